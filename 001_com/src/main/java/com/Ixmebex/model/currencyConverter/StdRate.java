package com.Ixmebex.model.currencyConverter;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One point of a pair's price history: the value at a time (epoch milliseconds).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StdRate {
    /**
     * The aliases let this class also read JSON written with rate/timestamp keys, such as a RateC
     * series.
     */
    @JsonAlias("rate")
    private double value;
    @JsonAlias("timestamp")
    private long time;

    public StdRate() {
    }

    public StdRate(double value, long time) {
        this.value = value;
        this.time = time;
    }

    public double getValue() {
        return value;
    }

    public long getTime() {
        return time;
    }
}
