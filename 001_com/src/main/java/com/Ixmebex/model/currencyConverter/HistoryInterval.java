/*
 * Pairs each history range constant with two fixed int values, an interval and a minutes count,
 * read through the getters.
 */
package com.Ixmebex.model.currencyConverter;

public enum HistoryInterval {
    H1(1000, 60),
    H4(160000, 240),
    H12(480000, 720),
    D1(960000, 1440),
    W1(6720000, 10080),
    M1(28800000, 43200),
    Y1(345600,525600);

    /**
     * The setters overwrite these on the shared constant, so a change made anywhere holds for
     * every later use of that constant during the run.
     */
    private int interval;
    private int minutes;

    HistoryInterval(int interval , int minutes){
        this.interval = interval;
        this.minutes = minutes;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }
}
