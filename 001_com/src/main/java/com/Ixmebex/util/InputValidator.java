/*
 * Checks numeric text against regular expressions and validates TextFields in place. When a field
 * fails, its text is cleared, a localized error from Main.bundle becomes its prompt and the
 * "floatNumber" style class is added; when it passes, that class is removed. validatePipValue
 * checks a numeric range and does not touch the style class.
 */
package com.Ixmebex.util;

import com.Ixmebex.Main;

import javafx.scene.control.TextField;

public class InputValidator {
    /**
     * String.matches must match the whole text. Example: "-1.5", ".5" and "3" pass; "1.", "1e3"
     * and "" fail. A null text throws a NullPointerException.
     */
    public static boolean validateFloat(String text) {
        String regex = "[+-]?([0-9]*[.])?[0-9]+";
        return text.matches(regex);
    }

    public static boolean validatePositiveFloat(String text) {
        String regex = "[+]?([0-9]*[.])?[0-9]+";
        return text.matches(regex);
    }

    /**
     * Accepts zero and leading zeros, so "+0" and "007" pass.
     */
    public static boolean validatePositiveInteger(String text) {
        String regex = "[+]?[0-9]+";
        return text.matches(regex);
    }

    public static boolean validatePositiveFloat(TextField textField) {
        if (!validatePositiveFloat(textField.getText())) {
            textField.setText("");
            textField.promptTextProperty().setValue(Main.bundle.getString("TTErrAllFields"));
            // Guarded so repeated failures add the class only once, and the single remove call on
            // success is enough.
            if (!textField.getStyleClass().contains("floatNumber")) {
                textField.getStyleClass().add("floatNumber");
            }
            return false;
        } else {
            textField.getStyleClass().remove("floatNumber");
            return true;
        }
    }

    /**
     * The text must already be numeric, or Float.valueOf throws a NumberFormatException. The
     * bounds are inclusive: "0.1" passes, because the float 0.1f is slightly above the double 0.1,
     * while "0.05" fails.
     */
    public static boolean validatePipValue(TextField textField) {
        float value = Float.valueOf(textField.getText());
        if (value < 0.1 || value > 100000000) {
            textField.setText("");
            textField.promptTextProperty().setValue(Main.bundle.getString("TTErrAllFields"));
            return false;
        }
        return true;
    }

    public static boolean validatePercent(TextField textField) {
        // A failed integer check has already cleared the field and set its own prompt, so this
        // returns false without a second message.
        if (InputValidator.validatePositiveInt(textField)) {
            // Text of digits too large for an int passes the regex, but Integer.valueOf then
            // throws a NumberFormatException.
            if (Integer.valueOf(textField.getText()) > 100) {
                textField.setText("");
                textField.promptTextProperty().setValue(Main.bundle.getString("TTErr100"));
                if (!textField.getStyleClass().contains("floatNumber")) {
                    textField.getStyleClass().add("floatNumber");
                }
                return false;
            } else {
                textField.getStyleClass().remove("floatNumber");
                return true;
            }
        } else {
            return false;
        }
    }

    public static boolean validatePositiveInt(TextField textField) {
        if (!validatePositiveInteger(textField.getText())) {
            textField.setText("");
            textField.promptTextProperty().setValue(Main.bundle.getString("TTErrAllFields"));
            if (!textField.getStyleClass().contains("floatNumber")) {
                textField.getStyleClass().add("floatNumber");
            }
            return false;
        } else {
            textField.getStyleClass().remove("floatNumber");
            return true;
        }
    }
}
