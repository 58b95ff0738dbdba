/*
 * Lists the watch categories, each tagged with a binary flag and a display title; four constants
 * are flagged false and five true.
 */
package com.Ixmebex.model;

public enum WatchType {
    AllSignals(false, "Signals"),
    TechnicalAnalysis(false, "Technical Analysis"),
    TradingSignal(false, "Trading Signal"),
    AllBinary(false, "Binary Options"),
    CallPut(true, "Call Put"),
    HigherLower(true, "Higher Lower"),
    Touch(true,"Touch"),
    Notouch(true, "Notouch"),
    SIXTYSeconds(true,"SIXTYSeconds");
    boolean isBinary;
    String title;

    WatchType(boolean isbinary, String title) {
        this.isBinary = isbinary;
        this.title = title;
    }

    /**
     * Matches the constant name exactly and case-sensitively, not the title: "CallPut" gives
     * CallPut, while "Call Put" or null gives null.
     */
    public static WatchType getByName(String watchType) {
        for (WatchType wt : WatchType.values()) {
            if (wt.toString().equals(watchType))
                return wt;
        }
        return null;
    }

    public boolean isBinary() {
        return isBinary;
    }

    /**
     * Changes the shared constant, so every later reader of that constant sees the new value.
     */
    public void setBinary(boolean binary) {
        isBinary = binary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
