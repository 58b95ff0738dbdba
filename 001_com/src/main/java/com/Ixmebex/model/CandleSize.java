/*
 * Three candle sizes, each with a package-visible display title.
 */
package com.Ixmebex.model;

public enum CandleSize {
    S("Small"),
    M("Medium"),
    L("Large");

    String title;

    CandleSize(String val) {
        title = val;
    }
}
