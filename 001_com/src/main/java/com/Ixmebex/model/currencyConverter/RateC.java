package com.Ixmebex.model.currencyConverter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A rate of one currency at a time (epoch milliseconds); two such series are joined on equal
 * timestamps into a pair's history.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RateC {
    private double rate;
    private long timestamp;

    /**
     * Jackson builds the object with this constructor. There are no setters, so Jackson fills the
     * private fields it finds through the getters; a missing key leaves 0.
     */
    public RateC() {
    }

    public double getRate() {
        return rate;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
