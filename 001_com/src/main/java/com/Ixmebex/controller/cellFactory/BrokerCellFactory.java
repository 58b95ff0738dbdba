/*
 * Returns a new BrokerCell each time the ListView asks for a cell; all reuse and refilling happen
 * inside BrokerCell itself.
 */
package com.Ixmebex.controller.cellFactory;

import com.Ixmebex.model.template.Review;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

public class BrokerCellFactory implements Callback<ListView<Review>, ListCell<Review>> {

    @Override
    public ListCell<Review> call(ListView<Review> param) {
            return new BrokerCell();
    }
}
