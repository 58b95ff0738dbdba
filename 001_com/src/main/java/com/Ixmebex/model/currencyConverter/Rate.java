package com.Ixmebex.model.currencyConverter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of the rates list: the value of one unit of the currency in a common base, so any
 * pair converts as amount * rate[from] / rate[to].
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rate {
    private String currency;
    /**
     * Example: 100 units with rate[from] = 2.0 and rate[to] = 0.5 give 100 * 2.0 / 0.5 = 400.
     */
    private double rate;
    private String currencyName;
    private CurrencyType currencyType;

    /**
     * Jackson needs this constructor and fills the fields through the getters' property names.
     */
    public Rate() {
    }

    public String getCurrency() {
        return currency;
    }

    public double getRate() {
        return rate;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public CurrencyType getCurrencyType() {
        return currencyType;
    }
}
