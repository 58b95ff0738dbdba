/*
 * Drives a margin calculator form: the user picks a symbol, an account currency and a leverage
 * ratio, enters a trade size, and the server returns the required margin. Choosing a symbol in
 * comboCPair fetches that symbol's account currencies through getAccountCurrencies and refills
 * comboCurrency. setSymbols fills comboCPair, and its selection triggers the listener that
 * initialize set up. calculate validates the size, disables the button and posts four parameters
 * to the tradingTools/margin endpoint, with all UI updates from the reply posted to the FX
 * application thread.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.util.Duration;

public class MarginCalculator extends tradingToolsController{
    @FXML private Label lblResultTitle;
    @FXML private Label lblResult;
    @FXML private TextField txtTradeSize;
    @FXML private ComboBox<String> comboLeverage;
    @FXML private ComboBox<String> comboCPair;
    @FXML private ComboBox<String> comboCurrency;
    @FXML private Button btnCalculate;
    @FXML private Label lblHelp;
    /**
     * Leverage values in the same order as comboLeverage's "1:n" items, so a combo index maps
     * straight to the number sent; e.g. index 10 shows "1:50" and sends 50.
     */
    private int[] leverages;

    @FXML private void initialize(){
        leverages = new int[]{1,2,3,5,10,15,20,25,30,33,50,66,75,100,125,150,175,200,300,400,500};

        List<String> comboLevItems = new ArrayList<>();
        for (int i:leverages) comboLevItems.add("1:"+i);
        comboLeverage.setItems(FXCollections.observableArrayList(comboLevItems));
        // Preselecting index 0 ("1:1") gives calculate a valid index for its array lookup from the
        // start.
        comboLeverage.getSelectionModel().select(0);

        // Each symbol change requests the currencies offered for that symbol under the "margin"
        // tool and rebuilds comboCurrency; the list update goes through Platform.runLater because
        // it touches a live control.
        comboCPair.getSelectionModel().selectedItemProperty().addListener(
                (ObservableValue<? extends String> observable, String oldValue, String newValue) ->{
                    getAccountCurrencies(comboCPair.getSelectionModel().getSelectedItem(), "margin", accCurrencies -> Platform.runLater(() -> {
                        comboCurrency.setItems(FXCollections.observableList(accCurrencies));
                        // Selects the index that findPosition returns for the candidates USD and
                        // EUR within the fetched list.
                        comboCurrency.getSelectionModel().select(findPosition(accCurrencies, new String[]{"USD", "EUR"}));
                        // A new autocomplete helper is attached each time the items are replaced.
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

    /**
     * Uses reflection to reach Tooltip's private BEHAVIOR object and replaces the key frames of
     * its activationTimer with a single 1 ms frame, so the timer that delays showing finishes at
     * once. Any reflection failure, such as a missing field or blocked access, is caught and
     * printed, and the default delay stays in place.
     */
    private void hackTooltipStartTiming(Tooltip tooltip) {
        try {
            Field fieldBehavior = tooltip.getClass().getDeclaredField("BEHAVIOR");
            fieldBehavior.setAccessible(true);
            Object objBehavior = fieldBehavior.get(tooltip);

            Field fieldTimer = objBehavior.getClass().getDeclaredField("activationTimer");
            fieldTimer.setAccessible(true);
            Timeline objTimer = (Timeline) fieldTimer.get(objBehavior);

            // Clearing first leaves exactly one key frame, so the timeline lasts only the 1 ms of
            // the new frame.
            objTimer.getKeyFrames().clear();
            objTimer.getKeyFrames().add(new KeyFrame(new Duration(1)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent unless the trade size is a positive number. The button stays disabled while
     * a request is in flight and is re-enabled on success, on a non-success status and on a
     * download failure, so each of these paths must keep that call.
     */
    private void calculate() {
        if (!InputValidator.validatePositiveFloat(txtTradeSize)) return;
        btnCalculate.setDisable(true);
        // Resets the result so a failed request leaves a placeholder instead of the previous
        // figure.
        lblResult.setText("--");
        
        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.api+"tradingTools/margin");
        rp.setParam("symbolId",comboCPair.getSelectionModel().getSelectedItem());
        String currency = comboCurrency.getSelectionModel().getSelectedItem();
        rp.setParam("accountCurrency",currency);
        rp.setParam("tradeSize",txtTradeSize.getText());
        // Maps the combo's selected index back into leverages; e.g. "1:100" sits at index 13 and
        // sends "100".
        rp.setParam("leverageTo",String.valueOf(leverages[comboLeverage.getSelectionModel().getSelectedIndex()]));

        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                // Parses the body into a map; only the literal status "success" counts, and its
                // "margin" entry is cast to Number for formatting.
                Map<String, Object> result = GeneralParser.parseObject(content);
                if(result.get("status").equals("success")) Platform.runLater(() -> {
                    // The title names the currency the margin was asked in, even if the user has
                    // changed the selection meanwhile.
                    lblResultTitle.setText(Main.bundle.getString("TTRequiredMargin")+" ("+ currency+")");
                    lblResult.setText(NumberFormatter.format((Number) result.get("margin")));
                    btnCalculate.setDisable(false);
                });
                else {
                    // On any other status the status is printed, the result stays "--" and the
                    // title keeps its previous text.
                    System.out.println(result.get("status"));
                    Platform.runLater(() -> btnCalculate.setDisable(false));
                }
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
        // Selecting the EURUSD position changes the selection, which fires the comboCPair listener
        // and so loads that symbol's currencies.
        comboCPair.setItems(FXCollections.observableList(symbols));
        comboCPair.getSelectionModel().select(findPosition(symbols,new String[]{"EURUSD"}));
        new ComboBoxAutoComplete<>(comboCPair);
    }
}
