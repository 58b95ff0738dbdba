/*
 * Supplies signal lists with cells: each call returns a new SignalCell, which then draws and
 * updates its items.
 */
package com.Ixmebex.controller.cellFactory;

import com.Ixmebex.model.Signal;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

public class SignalCellFactory implements Callback<ListView<Signal>, ListCell<Signal>> {
    @Override
    public ListCell<Signal> call(ListView<Signal> param) {
        return new SignalCell();
    }
}
