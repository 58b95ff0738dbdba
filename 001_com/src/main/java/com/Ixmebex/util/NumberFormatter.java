package com.Ixmebex.util;

import java.text.NumberFormat;

/**
 Min value of each double num is 0.000001 . anything lower than it will treat as zero!
 if in any case user request more than 1E-06 decimal is provided ,change its number {decimal digit}
 */

public class NumberFormatter {
    /**
     * Shared formatter; format() is synchronized, as it can be called from several threads at once.
     */
    private static NumberFormat fmt = NumberFormat.getInstance();

    static {
        // Turning off grouping keeps thousands separators out, so 1234567.5 is written as
        // "1234567.5".
        fmt.setGroupingUsed(false);
        fmt.setMaximumIntegerDigits(999);
        // Values are rounded to 6 decimals, so 0.0000004 prints as "0".
        fmt.setMaximumFractionDigits(6);
    }

    public static synchronized String format(Number number) {
        return fmt.format(number);
    }
}
