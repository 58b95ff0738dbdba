package com.Ixmebex.model.economicCalendar;

/**
 * One past release of an event, shown in the detail table and chart. The table columns read the
 * getters by property name (dateString, timeString, actual, previous, forecast).
 */
public class EventHistory {
    private String actual;
    private String previous;
    private String forecast;
    /**
     * "Better" or "Worse" colour the actual value; any other text leaves it plain.
     */
    private String actualRevise;
    private String dateString;
    private String timeString;
    /**
     * Epoch milliseconds the two strings were formatted from.
     */
    private long releaseDate;

    /**
     * The constructor is the only place the fields are set, so a changed release needs a new
     * object. releaseDate has no getter.
     */
    public EventHistory(String actual, String previous, String forecast, String actualRevise, String dateString,
                        String timeString, long releaseDate) {
        this.actual = actual;
        this.previous = previous;
        this.forecast = forecast;
        this.actualRevise = actualRevise;
        this.dateString = dateString;
        this.timeString = timeString;
        this.releaseDate = releaseDate;
    }

    /**
     * Unlike Row's getters, these return the value as passed in, null included.
     */
    public String getActual() {
        return actual;
    }

    public String getPrevious() {
        return previous;
    }

    public String getForecast() {
        return forecast;
    }

    public String getActualRevise() {
        return actualRevise;
    }

    public String getDateString() {
        return dateString;
    }

    public String getTimeString() {
        return timeString;
    }
}
