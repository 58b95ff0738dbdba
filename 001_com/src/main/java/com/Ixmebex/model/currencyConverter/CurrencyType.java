/*
 * Tags a currency as either a forex or a crypto kind.
 */
package com.Ixmebex.model.currencyConverter;

public enum CurrencyType {
    FOREX, CRYPTO
}
