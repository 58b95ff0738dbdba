/*
 * Static regex checks on user-entered strings, each returning true or false. Passing null throws a
 * NullPointerException.
 */
package com.Ixmebex.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validation {
    private static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    public static boolean containDigit(String content) {
        // String.matches tests the whole string, so the .* on each side is what allows the digit
        // to appear anywhere in it.
        return (content.matches(".*[\\d].*"));
    }

    public static boolean containOnlyDigit(String content) {
        // The + makes an empty string fail.
        return (content.matches("[\\d]+"));
    }

    public static boolean containAlphabet(String content) {
        return (content.matches(".*[a-zA-Z]+.*"));
    }

    public static boolean containOnlyAlphabet(String content) {
        // Spaces are allowed, so "   " passes.
        return (content.matches("[a-zA-Z ]+"));
    }

    public static boolean isEmail(String content) {
        Matcher mat = VALID_EMAIL_ADDRESS_REGEX.matcher(content);
        return mat.find();
    }
}
