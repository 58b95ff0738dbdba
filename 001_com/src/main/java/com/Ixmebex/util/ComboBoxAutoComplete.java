package com.Ixmebex.util;

import javafx.scene.control.ComboBox;

/**
 * AutoCompleteBox under the name the trading tools use. It filters into a new item list, so the
 * symbols list the tools share is never changed.
 */
public class ComboBoxAutoComplete<T> extends AutoCompleteBox {

    public ComboBoxAutoComplete(ComboBox<T> comboBox) {
        // Adds nothing to AutoCompleteBox. The type parameter T is not passed on to it.
        super(comboBox);
    }
}
