/*
 * Renders Currency items as a flag beside a stacked code and full name. Each cell loads
 * ComboCurrencySelectedCell.fxml once and, on every update, fills the nodes found by position. The
 * flag image comes from the classpath under the currency code, with a generic flag used when that
 * fails.
 */
package com.Ixmebex.controller.cellFactory;

import com.Ixmebex.Main;
import com.Ixmebex.controller.currencyConvertor.CCController;
import com.Ixmebex.model.currencyConverter.Currency;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class ComboCurrencySelectedFactory implements Callback<ListView<Currency>, ListCell<Currency>> {
    @Override
    public ListCell<Currency> call(ListView<Currency> param) {
        return new currencyCell();
    }

    public class currencyCell extends ListCell<Currency> {

        private HBox root;

        /**
         * The loaded HBox is kept in root without a controller; a load failure is rethrown
         * unchecked.
         */
        currencyCell() {
            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/view/listItem/ComboCurrencySelectedCell.fxml"));
            fxmlLoader.setResources(Main.bundle);
            try {
                root = fxmlLoader.load();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void updateItem(Currency currency, boolean empty) {
            super.updateItem(currency, empty);
            // An empty cell clears its graphic, while a non-empty cell holding null leaves its
            // graphic unchanged.
            if (empty) {
                setGraphic(null);
            } else {
                if (currency != null) {
                    update(root, currency);
                    setGraphic(root);
                }
            }
        }

        /**
         * This relies on the child order of ComboCurrencySelectedCell.fxml. Child 0 is the flag
         * ImageView, and child 1 is a VBox whose first Label gets the code and whose second Label
         * gets the name.
         */
        private void update(HBox root, Currency currency) {
            ((ImageView) root.getChildren().get(0)).setImage(getImage(currency.getCurrency()));
            VBox infoBox = (VBox) root.getChildren().get(1);
            ((Label) infoBox.getChildren().get(0)).setText(currency.getCurrency());
            ((Label) infoBox.getChildren().get(1)).setText(currency.getName());
        }

        /**
         * For example, the code "GBP" resolves to /img/CCCountries/GBP.png. Any exception while
         * building that image falls back to flag.png.
         */
        private Image getImage(String currency) {
            try {
                return new Image(CCController.class.getResourceAsStream("/img/CCCountries/" + currency + ".png"));
            } catch (Exception e) {
                return new Image(CCController.class.getResourceAsStream("/img/CCCountries/flag.png"));
            }
        }
    }
}
