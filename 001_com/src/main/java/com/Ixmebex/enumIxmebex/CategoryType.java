/*
 * Five category kinds, from symbols to binary options.
 */
package com.Ixmebex.enumIxmebex;

public enum CategoryType {
    Symbol,
    TimeFrame,
    TechnicalAnalysis,
    TradingSignals,
    BinaryOption
}
