/*
 * Renders Currency items as a flag next to a currency code. Each cell loads ComboCurrencyCell.fxml
 * once, and every update fills the ImageView and Label found at child positions 0 and 1. Flags are
 * loaded from classpath images named after the code, with a generic flag used as the fallback.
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
import javafx.util.Callback;

public class ComboCurrencyCellFactory implements Callback<ListView<Currency>, ListCell<Currency>> {
    @Override
    public ListCell<Currency> call(ListView<Currency> param) {
        return new currencyCell();
    }

    public class currencyCell extends ListCell<Currency> {

        private HBox root;

        /**
         * The HBox is kept in root with no controller; a load failure is rethrown unchecked.
         */
        currencyCell() {
            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/view/listItem/ComboCurrencyCell.fxml"));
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
            // An empty cell drops its graphic, while a non-empty cell with a null item keeps its
            // old one.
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
         * This relies on the child order of ComboCurrencyCell.fxml: the ImageView comes first and
         * the code Label second.
         */
        private void update(HBox root, Currency currency) {
            ((ImageView) root.getChildren().get(0)).setImage(getImage(currency.getCurrency()));
            ((Label) root.getChildren().get(1)).setText(currency.getCurrency());
        }

        /**
         * A code such as "EUR" loads /img/CCCountries/EUR.png. Any exception while building that
         * image, such as one caused by a missing file, falls back to flag.png.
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
