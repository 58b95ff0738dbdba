/*
 * Drives a pip value form: a symbol, an account currency and a trade size are posted to the
 * tradingTools/pipValue endpoint, and the returned value is shown with the currency in the title.
 * Symbol selection loads currencies through getAccountCurrencies under the "pipValue" key, as in
 * the margin form, but there is no leverage and the trade size gets a second check. lblErrorPip is
 * kept out of pipErrorContainer and is added only while that check fails.
 */
package com.Ixmebex.controller.tradingTools;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.json.GeneralParser;
import com.Ixmebex.util.ComboBoxAutoComplete;
import com.Ixmebex.util.InputValidator;
import com.Ixmebex.util.NumberFormatter;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

public class PipValueCalculator extends tradingToolsController{
    @FXML private Label lblResultTitle;
    @FXML private Label lblResult;
    @FXML private TextField txtTSize;
    @FXML private ComboBox<String> comboCPair;
    @FXML private ComboBox<String> comboCurrency;
    @FXML private Button btnCalculate;
    @FXML private Label lblTradeSize;
    @FXML private Label lblHelp;
    @FXML private Label lblErrorPip;
    /**
     * Holds lblErrorPip only while a pip-value validation error is shown.
     */
    @FXML private StackPane pipErrorContainer;

    @FXML private void initialize(){
        // Starts with the error label detached, so it is hidden until calculate finds an invalid
        // size.
        pipErrorContainer.getChildren().remove(lblErrorPip);

        comboCPair.getSelectionModel().selectedItemProperty().addListener(
                (observable, oldValue, newValue) -> {
                    System.out.println("selected: "+newValue);
                    // Same currency refresh as the margin form, but it asks for the currencies of
                    // the "pipValue" tool.
                    getAccountCurrencies(comboCPair.getSelectionModel().getSelectedItem(), "pipValue", accCurrencies -> Platform.runLater(() -> {
                        comboCurrency.setItems(FXCollections.observableList(accCurrencies));
                        comboCurrency.getSelectionModel().select(findPosition(accCurrencies, new String[]{"USD", "EUR"}));
                        new ComboBoxAutoComplete<>(comboCurrency);
                    }));
                });

        btnCalculate.setOnMouseClicked(event -> calculate());

        //Show tooltip almost immediately by shortening its activation delay
        Tooltip tradeSizeToolTip = new Tooltip();
        tradeSizeToolTip.setText(Main.bundle.getString("TTTradeSizeDesc"));
        hackTooltipStartTiming(tradeSizeToolTip);
        lblHelp.setTooltip(tradeSizeToolTip);
    }

    private void calculate(){
        // Removing first clears the last run's error. It is a no-op when the label is absent, and
        // it keeps the later add from inserting the same node twice, which JavaFX rejects.
        pipErrorContainer.getChildren().remove(lblErrorPip);
        if(!InputValidator.validatePositiveFloat(txtTSize)) return;
        // Runs only after the positive-number check passes; if it fails, the error label is shown
        // and no request is made.
        if(!InputValidator.validatePipValue(txtTSize)) {
            pipErrorContainer.getChildren().add(lblErrorPip);
            return;
        }
        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.api+"tradingTools/pipValue");
        rp.setParam("symbolId",comboCPair.getSelectionModel().getSelectedItem());
        // Read now so the title shows the currency that was actually sent, even if the selection
        // changes before the reply arrives.
        String currency = comboCurrency.getSelectionModel().getSelectedItem();
        rp.setParam("accountCurrency",currency);
        rp.setParam("tradeSize",txtTSize.getText());
        // Disabled only once validation has passed, so the early returns above never leave the
        // button disabled.
        btnCalculate.setDisable(true);
        lblResult.setText("--");
        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                Map<String, Object> result = GeneralParser.parseObject(content);
                // On success the "pipValue" entry is cast to Number and formatted; any other
                // status shows "Not\nAvailable!" over two lines.
                if(result.get("status").equals("success")) Platform.runLater(() -> lblResult.setText(NumberFormatter.format((Number) result.get("pipValue"))));
                else {
                    Platform.runLater(() -> lblResult.setText("Not\nAvailable!"));
                    System.out.println(result.get("status"));
                }

                // Runs for both outcomes and is queued after the result update, so the title and
                // the re-enabled button follow the text. On a download failure only the button is
                // restored and the result stays "--".
                Platform.runLater(() -> {
                    lblResultTitle.setText(Main.bundle.getString("TTPipValueLbl")+" ("+ currency+")");
                    btnCalculate.setDisable(false);
                });
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                System.out.println(responseCode);
                Platform.runLater(() -> btnCalculate.setDisable(false));
            }
        }).start();
    }

    /**
     * Set the symbols list to comboCPair
     * @param symbols The list of the symbols
     */
    @Override
    public void setSymbols(List<String> symbols) {
        // Selecting the EURUSD position fires the listener set in initialize, which loads that
        // symbol's currencies.
        comboCPair.setItems(FXCollections.observableList(symbols));
        comboCPair.getSelectionModel().select(findPosition(symbols,new String[]{"EURUSD"}));

        new ComboBoxAutoComplete<>(comboCPair);
    }

    /**
     * Same reflective change as in MarginCalculator: Tooltip's private activationTimer gets a
     * single 1 ms key frame so the tooltip appears almost at once. Failures are printed and leave
     * the default delay.
     */
    private void hackTooltipStartTiming(Tooltip tooltip) {
        try {
            Field fieldBehavior = tooltip.getClass().getDeclaredField("BEHAVIOR");
            fieldBehavior.setAccessible(true);
            Object objBehavior = fieldBehavior.get(tooltip);

            Field fieldTimer = objBehavior.getClass().getDeclaredField("activationTimer");
            fieldTimer.setAccessible(true);
            Timeline objTimer = (Timeline) fieldTimer.get(objBehavior);

            objTimer.getKeyFrames().clear();
            objTimer.getKeyFrames().add(new KeyFrame(new Duration(1)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
