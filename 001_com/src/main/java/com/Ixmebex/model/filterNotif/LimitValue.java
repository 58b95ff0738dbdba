/*
 * Carries a pip range and a minimum quality as three ints with direct accessors. Each is 0 until
 * set, and minPip may exceed maxPip unchecked.
 */
package com.Ixmebex.model.filterNotif;

/**Limit value of the signals
 *
 */
public class LimitValue {
    private int minPip;
    private int maxPip;
    private int minQuality;

    public int getMinPip() {
        return minPip;
    }

    public void setMinPip(int minPip) {
        this.minPip = minPip;
    }

    public int getMaxPip() {
        return maxPip;
    }

    public void setMaxPip(int maxPip) {
        this.maxPip = maxPip;
    }

    public int getMinQuality() {
        return minQuality;
    }

    public void setMinQuality(int minQuality) {
        this.minQuality = minQuality;
    }
}
