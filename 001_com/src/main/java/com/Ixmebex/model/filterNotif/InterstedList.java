/*
 * Holds signal filter choices as a plain mutable bean. A category, time frame and symbol id choose
 * what is listed, and a parallel set with the _notify suffix chooses what sends a notification.
 * Integer pip and quality thresholds sit alongside them. Each accessor reads or writes its field
 * directly.
 */
package com.Ixmebex.model.filterNotif;

public class InterstedList {
    private String catId; // Symbol category: indices, currencies , ...
    /**
     * The id strings are null until set, and their getters return null rather than a default.
     */
    private String timeFrameId;
    private String symbolId;
    private String catId_notify; // Symbol category: indices, currencies , ...
    private String timeFrameId_notify;
    private String symbolId_notify;

    // Pip
    private int maxPip;
    /**
     * Unset ints stay 0, so a new instance has a pip range of 0 to 0; setters never check that
     * minPip stays at or below maxPip.
     */
    private int minPip;
    // Market Condition
    private int minQuality;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getTimeFrameId() {
        return timeFrameId;
    }

    public void setTimeFrameId(String timeFrameId) {
        this.timeFrameId = timeFrameId;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    public String getCatId_notify() {
        return catId_notify;
    }

    public void setCatId_notify(String catId_notify) {
        this.catId_notify = catId_notify;
    }

    public String getTimeFrameId_notify() {
        return timeFrameId_notify;
    }

    public void setTimeFrameId_notify(String timeFrameId_notify) {
        this.timeFrameId_notify = timeFrameId_notify;
    }

    public String getSymbolId_notify() {
        return symbolId_notify;
    }

    public void setSymbolId_notify(String symbolId_notify) {
        this.symbolId_notify = symbolId_notify;
    }

    public int getMaxPip() {
        return maxPip;
    }

    public void setMaxPip(int maxPip) {
        this.maxPip = maxPip;
    }

    public int getMinPip() {
        return minPip;
    }

    public void setMinPip(int minPip) {
        this.minPip = minPip;
    }

    public int getMinQuality() {
        return minQuality;
    }

    public void setMinQuality(int minQuality) {
        this.minQuality = minQuality;
    }
}
