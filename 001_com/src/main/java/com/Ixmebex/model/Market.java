/*
 * Four market sessions, each with open and close values, a country and a title. Sydney's close
 * value 7 is below its open value 22, so code comparing against these values cannot assume open is
 * lower than close.
 */
package com.Ixmebex.model;

public enum Market {
    TOKYO(0, 9, "Japan", "Tokyo"),
    LONDON(8, 17, "United Kingdom", "London"),
    NEWYORK(13, 22, "United States", "New York"),
    SYDNEY(22, 7, "Australia", "Sydney");

    int open;
    int close;
    String country;
    String title;

    Market(int open, int close, String country, String title) {
        this.open = open;
        this.close = close;
        this.country = country;
        this.title = title;
    }

    public int getOpen() {
        return open;
    }

    public int getClose() {
        return close;
    }

    public String getCountry() {
        return country;
    }

    public String getTitle() {
        return title;
    }
}
