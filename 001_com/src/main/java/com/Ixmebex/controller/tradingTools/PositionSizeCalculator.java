/*
 * Runs a position-size calculator screen. The host passes the pair list through setSymbols, and
 * each pair selection then asks the server for that pair's account currencies and refills the
 * currency box. A click validates the three text inputs, blanks the five result labels, disables
 * the button and posts the inputs on a Connection. The reply fills the labels and re-enables the
 * button. Every UI change made from a network callback is posted with Platform.runLater.
 */
package com.Ixmebex.controller.tradingTools;

import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.json.GeneralParser;
import com.Ixmebex.util.ComboBoxAutoComplete;
import com.Ixmebex.util.InputValidator;
import com.Ixmebex.util.NumberFormatter;

import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public class PositionSizeCalculator extends tradingToolsController {
    @FXML private TextField txtPercent;
    @FXML private TextField txtSL;
    @FXML private Label lblStdLots;
    @FXML private ComboBox<String> comboCurrency;
    @FXML private TextField txtAmount;
    @FXML private ComboBox<String> comboCPair;
    @FXML private Label lblPosition;
    @FXML private Label lblAmount;
    @FXML private Label lblMicroLots;
    @FXML private Label lblMiniLots;
    @FXML private Button btnCalculate;

    /**
     * The FXML loader calls this after injecting the fields. The currency reply is handled inside
     * runLater, and the default currency is USD, then EUR, else the first item.
     */
    @FXML private void initialize() {
        comboCPair.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            getAccountCurrencies(comboCPair.getSelectionModel().getSelectedItem(), "positionSize", accCurrencies -> {
                Platform.runLater(() -> {
                    comboCurrency.setItems(FXCollections.observableList(accCurrencies));
                    comboCurrency.getSelectionModel().select(findPosition(accCurrencies, new String[]{"USD","EUR"}));
                    new ComboBoxAutoComplete<>(comboCurrency);
                });
            });
        });

        btnCalculate.setOnMouseClicked(event -> {
            calculate();
        });
    }

    private void calculate(){
        // Each validator is called before the &&, so all three validators always run, even after
        // one has failed. isValid is true only if all three pass.
        boolean isValid = InputValidator.validatePositiveFloat(txtAmount);
        isValid = InputValidator.validatePercent(txtPercent) && isValid;
        isValid = InputValidator.validatePositiveInt(txtSL) && isValid;

        if(isValid){
            // The button stays disabled until the success, non-success or failure path re-enables
            // it, so a second request cannot start from this button while one is pending. The
            // labels show -- meanwhile.
            btnCalculate.setDisable(true);
            lblPosition.setText("--");
            lblStdLots.setText("--");
            lblMiniLots.setText("--");
            lblMicroLots.setText("--");
            lblAmount.setText("--");


            // The raw field texts are sent. The pair and currency are the current combo
            // selections, which are null when nothing is selected.
            final RequestPackage rp = new RequestPackage();
            rp.setMethod("POST");
            rp.setUri(LocationManager.api + "tradingTools/positionSize");
            rp.setParam("symbolId", comboCPair.getSelectionModel().getSelectedItem());
            rp.setParam("accountCurrency", comboCurrency.getSelectionModel().getSelectedItem());
            rp.setParam("accountBalance", txtAmount.getText());
            rp.setParam("riskPercentage", txtPercent.getText());
            rp.setParam("stopLoss", txtSL.getText());

            new Connection(rp, new Connection.onDownloadCompletedListener() {
                @Override
                public void onDownloadComplete(String content) {
                    Map<String, Object> result = GeneralParser.parseObject(content);
                    // Only a status of success fills the labels. Any other status is printed and
                    // only re-enables the button, so the -- placeholders stay.
                    if (result.get("status").equals("success")) {
                        Platform.runLater(() -> {
                            lblPosition.setText(NumberFormatter.format((Number) result.get("positionSize")));
                            lblStdLots.setText(NumberFormatter.format((Number) result.get("standardLots")));
                            lblMiniLots.setText(NumberFormatter.format((Number) result.get("miniLots")));
                            lblMicroLots.setText(NumberFormatter.format((Number) result.get("microLots")));
                            lblAmount.setText(NumberFormatter.format((Number) result.get("amountAtRisk")));
                            // Re-enabling in the same runLater keeps the button off until the new
                            // values are shown.
                            btnCalculate.setDisable(false);
                        });

                    } else {
                        System.out.println(result.get("status"));
                        Platform.runLater(() -> {
                            btnCalculate.setDisable(false);
                        });
                    }
                }
                @Override
                public void onDownloadFailed(int responseCode, String responseMessage, final String content) {
                    // A failed download prints only the response code and re-enables the button.
                    // The labels keep --.
                    System.out.println(responseCode);
                    Platform.runLater(() -> btnCalculate.setDisable(false));
                }
            }).start();
        }
    }
    /**
     * Loads the pairs, defaulting to EURUSD or else the first entry. If initialize has already
     * added the pair listener, this selection fires it and loads the currencies for that pair.
     */
    @Override
    public void setSymbols(List<String> symbols) {
        comboCPair.setItems(FXCollections.observableList(symbols));
        comboCPair.getSelectionModel().select(findPosition(symbols,new String[]{"EURUSD"}));
        new ComboBoxAutoComplete<>(comboCPair);
    }
}
