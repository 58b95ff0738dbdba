/*
 * Extends Review with three boolean features and three int figures for a binary option review.
 * getType is fixed to BINARY_OPTION, so callers can branch on the enum instead of the class.
 */
package com.Ixmebex.model.template;

public class BinaryOptionReview extends Review {

    private boolean webMoney;
    private boolean oneTouch;
    private boolean higherLower;
    /**
     * The int fields default to 0 when never set, so a stored 0 cannot be told apart from a
     * missing value.
     */
    private int minTrade, maxReturned;
    private int assets;

    public boolean isWebMoney() {
        return webMoney;
    }

    public void setWebMoney(boolean webMoney) {
        this.webMoney = webMoney;
    }

    public boolean isOneTouch() {
        return oneTouch;
    }

    public void setOneTouch(boolean oneTouch) {
        this.oneTouch = oneTouch;
    }

    public boolean isHigherLower() {
        return higherLower;
    }

    public void setHigherLower(boolean higherLower) {
        this.higherLower = higherLower;
    }

    public int getMinTrade() {
        return minTrade;
    }

    public void setMinTrade(int minTrade) {
        this.minTrade = minTrade;
    }

    public int getMaxReturned() {
        return maxReturned;
    }

    public void setMaxReturned(int maxReturned) {
        this.maxReturned = maxReturned;
    }

    public int getAssets() {
        return assets;
    }

    public void setAssets(int assets) {
        this.assets = assets;
    }

    /**
     * Constant for every instance; no setter changes it.
     */
    @Override
    public ReviewType getType() {
        return ReviewType.BINARY_OPTION;
    }
}
