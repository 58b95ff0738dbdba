package com.Ixmebex.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers.
 */
public class MathUtil {

    /**
     * Rounds half up to the given number of decimal places, e.g. round(7.25, 1) is 7.3.
     */
    public static double round(double value, int places) {
        // valueOf goes through the double's text form, so round(2.675, 2) gives 2.68, not 2.67.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
