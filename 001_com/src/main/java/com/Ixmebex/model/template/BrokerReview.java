package com.Ixmebex.model.template;

/**
 * A review of type BROKER with the maximum leverage and whether scalping is allowed.
 */
public class BrokerReview extends Review {

    /**
     * 0 when unset, since an int cannot be null. A missing leverage and 0 look the same.
     */
    private int maxLeverage;
    private boolean scalping;

    public int getMaxLeverage() {
        return maxLeverage;
    }

    public void setMaxLeverage(int maxLeverage) {
        this.maxLeverage = maxLeverage;
    }

    public boolean isScalping() {
        return scalping;
    }

    public void setScalping(boolean scalping) {
        this.scalping = scalping;
    }

    /**
     * Fixed per subclass, so code can branch on the type without instanceof.
     */
    @Override
    public ReviewType getType() {
        return ReviewType.BROKER;
    }
}
