/*
 * Builds list cells for a symbol list view, giving each new cell the filter set name passed in
 * here, so every row reads and saves that same set.
 */
package com.Ixmebex.controller.cellFactory;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

public class SymbolFilterCellFactory implements Callback<ListView<String>, ListCell<String>> {
	String selectedFilterSet;
	public SymbolFilterCellFactory(String selectedFilterSet){
		this.selectedFilterSet = selectedFilterSet;
	}
    @Override
	public ListCell<String> call(ListView<String> param) {
		return new SymbolFilterCell(selectedFilterSet);
	}
}
