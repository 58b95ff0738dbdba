/*
 * Seven watch types, each with display text plus show and notification flags that all start true;
 * the setters change the shared constants for the whole program.
 */
package com.Ixmebex.model.template;

public enum WatchType {
    TechnicalAnalysis("Technical Analysis", true, true),
    TradingSignal("Trading Signal", true, true),
    CallPut("Call / Put", true, true),
    HigherLower("Higher / Lower", true, true),
    Touch("Touch", true, true),
    Notouch("No-Touch", true, true),
    SIXTYSeconds("60 Seconds", true, true);
    
    String name;
    boolean show;
    boolean notification;
    WatchType(String name, boolean show, boolean notification) {
        this.show = show;
        this.notification = notification;
        this.name = name;
    }

    /**
     * Matches the constant name, not the display text, and is case-sensitive: CallPut returns
     * CallPut, while Call / Put returns null, as does any unknown or null input.
     */
    public static WatchType getByName(String watchType) {
        for (WatchType wt : WatchType.values()) {
            if (wt.toString().equals(watchType))
                return wt;
        }
        return null;
    }

    public boolean show() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean notification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    /**
     * Returns the display text, not Enum.name(); for example, CallPut gives Call / Put.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
