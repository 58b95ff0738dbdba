package com.Ixmebex.model.currencyConverter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A currency the converter offers: its code (also the flag file name), display name and kind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Currency {
    private String currency;
    private String name;
    private CurrencyType type;

    /**
     * Jackson needs this constructor. With no setters, it fills the private fields through the
     * names of their getters.
     */
    public Currency() {
    }

    /**
     * The type is stored as given; null is not checked here.
     */
    public Currency(String currency, String name, CurrencyType type) {
        this.currency = currency;
        this.name = name;
        this.type = type;
    }

    public String getCurrency() {
        return currency;
    }

    public String getName() {
        return name;
    }

    public CurrencyType getType() {
        return type;
    }

    /**
     * The code: the converter searches this text and saves it as the wall slot value.
     */
    @Override
    public String toString() {
        return currency;
    }
}
