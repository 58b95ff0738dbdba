/*
 * Pairs a last Date with an int period; nothing here relates the two.
 */
package com.Ixmebex.model.push;

import java.util.Date;

public class PushTime {
    private Date lastTime;
    private int period;

    // getters and setters
    public Date getLastTime() {
        return lastTime;
    }

    /**
     * Keeps the caller's Date object itself, not a copy.
     */
    public void setLastTime(Date lastTime) {
        this.lastTime = lastTime;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
