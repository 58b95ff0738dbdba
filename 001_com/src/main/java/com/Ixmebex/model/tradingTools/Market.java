/*
 * Plain data holder for one market's trading times, weekday, weekend text and event strings, plus
 * an open flag; it only stores and returns values.
 */
package com.Ixmebex.model.tradingTools;

public class Market {

    /**
     * No range is enforced on open, close or dayOfWeek; each keeps whatever int the caller sets.
     */
    private int open;
    private int close;
    private int dayOfWeek;
    private String weekend;
    private String event;
    private String tomorrowEvent;
    /**
     * Written by setIsOpen and read by isOpen; setOpen(int) writes the separate open field
     * instead.
     */
    private boolean isOpen;

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public int getClose() {
        return close;
    }

    public void setClose(int close) {
        this.close = close;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getWeekend() {
        return weekend;
    }

    public void setWeekend(String weekend) {
        this.weekend = weekend;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getTomorrowEvent() {
        return tomorrowEvent;
    }

    public void setTomorrowEvent(String tomorrowEvent) {
        this.tomorrowEvent = tomorrowEvent;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean open) {
        isOpen = open;
    }
}
