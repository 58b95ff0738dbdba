/*
 * Shows each symbol in a list as a row with a checkbox loaded from FXML, where the tick mirrors
 * membership in one of the three shared symbol sets on SignalController. Which set is used, and
 * which database key stores it, is chosen by the filter set name given at construction. Each tick
 * change updates the set and saves the whole set. Checking a symbol also calls deleteSignals for
 * the filter set.
 */
package com.Ixmebex.controller.cellFactory;

import com.Ixmebex.Main;
import com.Ixmebex.controller.page.SignalController;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.NotificationUtil;
import com.Ixmebex.util.StringUtil;

import java.io.IOException;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ListCell;
import javafx.scene.layout.HBox;

import tray.notification.NotificationType;

class SymbolFilterCell extends ListCell<String> {
	String selectedFilterSet;
	@FXML
    private HBox root;
    @FXML
    private CheckBox chkSymbol;

	ChangeListener<Boolean> listener;

    SymbolFilterCell(String selectedFilterSet){
    	this.selectedFilterSet = selectedFilterSet;
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/view/listItem/SymbolFilterCell.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setResources(Main.bundle);
        try {
			fxmlLoader.load();
	        // A click anywhere on the row toggles the checkbox, which fires the selection listener
	        // just as a direct click would.
	        root.setOnMouseClicked(event -> chkSymbol.setSelected(!chkSymbol.isSelected()));

		} catch (IOException e) {
			e.printStackTrace();
		}
		listener = new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// A checkbox can only be unchecked down to one symbol: with the set holding only
				// "A", unchecking "A" shows a notice and re-ticks it, so the set never becomes
				// empty.
				if(oldValue && getCurrentSymbolFilter().size() == 1) {
					NotificationUtil.showNotification("Selected Symbols","At least one symbol must be selected", NotificationType.INFORMATION);
					// Re-check the last selected symbol without firing this listener again
					Platform.runLater(() -> {
						chkSymbol.selectedProperty().removeListener(this);
						chkSymbol.setSelected(true);
	        			chkSymbol.selectedProperty().addListener(this);
					});
					return;
				} else if(newValue) {
					dbHelperSQLite.getInstance().deleteSignals(selectedFilterSet);
					getCurrentSymbolFilter().add(chkSymbol.getText());
				} else
	        		getCurrentSymbolFilter().remove(chkSymbol.getText());
				
				// The full set, joined into one string, is saved under the key for this filter set
				// after every add or remove.
				dbHelperSQLite.getInstance().updateOrSaveData(getCurrentKey(), StringUtil.concatList(getCurrentSymbolFilter()));
			}
		};
        chkSymbol.selectedProperty().addListener(listener);
    }

    @Override
    public void updateItem(String symbol, boolean empty){
        super.updateItem(symbol, empty);
        // A non-empty cell with a null item keeps whatever graphic it had.
        if(empty)
            setGraphic(null);
        else if(symbol != null) {
            update(symbol);
            setGraphic(root);
        }
    }
    private void update(String symbol){
        chkSymbol.setText(symbol);
        // The listener is detached while the tick is restored, so reusing this cell for another
        // symbol does not change the shared set or the database.
        chkSymbol.selectedProperty().removeListener(listener);
        chkSymbol.setSelected(getCurrentSymbolFilter().contains(symbol));
        chkSymbol.selectedProperty().addListener(listener);
    }
    
    private Set<String> getCurrentSymbolFilter(){
    	// Any name other than "BinaryOptions" or "TechnicalAnalysis" falls through to the trading
    	// set.
    	return selectedFilterSet.equals("BinaryOptions") ? SignalController.symbolFilterSelectedBinary
    			: selectedFilterSet.equals("TechnicalAnalysis") ? SignalController.symbolFilterSelectedTechnical 
        		: SignalController.symbolFilterSelectedTrading;
    }
    
    private String getCurrentKey(){
    	return selectedFilterSet.equals("BinaryOptions") ? "symbolFilterSelectedBinary"
    			: selectedFilterSet.equals("TechnicalAnalysis") ? "symbolFilterSelectedTechnical"
    					: "symbolFilterSelectedTrading";
    }
}
