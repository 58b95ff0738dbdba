/*
 * Finds how strongly other currency pairs move with a chosen pair over a timeframe and bar count,
 * and lets the user compare them on small web charts. calculate posts the choices to the
 * tradingTools/getCorelations endpoint, turns the returned symbol-to-value map into table rows,
 * draws a chart of the base pair and checks the first row. Each row's checkbox is bound to the
 * row's selected property, whose changes feed chartSelectListener; that listener passes the
 * checked rows to updateCharts, which adds or removes one chart per change. chartsMap tracks the
 * optional charts by symbol and caps them at three; the base pair's chart stays outside it.
 */
package com.Ixmebex.controller.tradingTools;

import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.model.tradingTools.TradingToolsCorrelation;
import com.Ixmebex.util.ComboBoxAutoComplete;
import com.Ixmebex.util.MathUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;
import javafx.util.Callback;

public class CorrelationController extends tradingToolsController {

    @FXML
    private ComboBox<String> comboTF;
    @FXML
    private ComboBox<Integer> comboPeriod;
    @FXML
    private ComboBox<String> comboCPair;
    @FXML
    private Button btnCalculate;
    @FXML
    private TableView<TradingToolsCorrelation> tblResult;
    @FXML
    private TableColumn<TradingToolsCorrelation, String> colCorrelation, colSymbol;
    @FXML
    private TableColumn<TradingToolsCorrelation, BooleanProperty> colChecked;
    @FXML
    private FlowPane chartContainer;
    @FXML
    private ScrollPane scrlCharts;

    private List<TradingToolsCorrelation> tblResultItems;
    private Integer[] periods;
    private ChangeListener<Boolean> chartSelectListener;
    /**
     * Maps symbol2 to the box holding its chart; only row-driven charts are kept here, not the
     * base pair's.
     */
    private Map<String, VBox> chartsMap;

    @Override
    public void setSymbols(List<String> symbols) {
        comboCPair.setItems(FXCollections.observableList(symbols));
        // Preselects the entry at the index findPosition returns for EURUSD.
        comboCPair.getSelectionModel().select(findPosition(symbols, new String[]{"EURUSD"}));
        new ComboBoxAutoComplete<>(comboCPair);
    }

    @FXML
    private void initialize() {
        chartSelectListener = (observable, oldValue, newValue) -> {
            List<TradingToolsCorrelation> selectedCharts = new ArrayList<>();
            for (TradingToolsCorrelation item : tblResultItems)
                if (item.isSelected().get())
                    selectedCharts.add(item);

            // If the chart limit refused the new row, it is unchecked later through
            // Platform.runLater instead of inside this listener; the uncheck fires the listener
            // again, which then finds counts equal and does nothing.
            TradingToolsCorrelation notAdded = updateCharts(selectedCharts);
            if (notAdded != null)
                Platform.runLater(() -> notAdded.setSelected(false));
        };

        chartsMap = new HashMap<>();

        periods = new Integer[]{10, 25, 50, 100, 200, 300};
        comboPeriod.setItems(FXCollections.observableArrayList(Arrays.asList(periods)));

        String[] tfs = {"M1", "M5", "M15", "M30", "H1", "H4", "D1", "W1", "MN"};
        comboTF.setItems(FXCollections.observableArrayList(Arrays.asList(tfs)));

        Callback<TableColumn<TradingToolsCorrelation, BooleanProperty>, TableCell<TradingToolsCorrelation, BooleanProperty>> booleanCellFactory =
                p -> new BooleanCell();
        colChecked.setCellFactory(booleanCellFactory);
        colChecked.setCellValueFactory(new PropertyValueFactory("Selected"));

        colSymbol.setCellValueFactory(new PropertyValueFactory("symbol2"));
        colCorrelation.setCellValueFactory(new PropertyValueFactory("correlation"));

        btnCalculate.setOnMouseClicked(event -> calculate());

        // Index 3 is M30 and index 0 is a period of 10 bars.
        comboTF.getSelectionModel().select(3);
        comboPeriod.getSelectionModel().select(0);
    }

    // Syncs the shown charts with the selection; returns the item that could not be added because the chart limit is reached
    private TradingToolsCorrelation updateCharts(List<TradingToolsCorrelation> charts) {

        // Each checkbox toggle changes the selection by one, so comparing sizes tells whether a
        // chart must be removed, added or left alone.
        if (charts.size() == chartsMap.size()) return null;

        if (charts.size() < chartsMap.size()) {
            // Removes the first mapped symbol no longer checked; the break limits this to one
            // removal per call.
            for (String symbol : chartsMap.keySet()) {
                boolean shouldDelete = true;
                for (TradingToolsCorrelation item : charts) {
                    if (item.getSymbol2().equals(symbol)) {
                        shouldDelete = false;
                        break;
                    }
                }
                if (shouldDelete) {
                    removeChart(symbol);
                    break;
                }
            }
            return null;
        }

        for (TradingToolsCorrelation item : charts) {
            if (!chartsMap.containsKey(item.getSymbol2())) {
                // Up to three optional charts: with three shown, checking a fourth row returns it
                // so the caller unchecks it, and the map stays at three.
                if (chartsMap.size() < 3) {
                    addChart(item, false);
                    break;
                } else return item;
            }
        }

        return null;
    }

    private void addChart(TradingToolsCorrelation item, boolean isDefault) {
        VBox box = new VBox();
        box.setSpacing(10);
        Label lblTitle = new Label();
        lblTitle.setText(item.getSymbol2());
        box.getChildren().add(lblTitle);

        WebView wv = new WebView();
        wv.setPrefWidth(260);
        wv.setPrefHeight(147);
        // Builds, e.g., api + "candle/chart/GBPUSD/M30?count=10" from the row's symbol and the
        // current timeframe and period choices.
        wv.getEngine().load(LocationManager.api + "candle/chart/" + item.getSymbol2() + "/" + comboTF.getSelectionModel().getSelectedItem() +
                "?count=" + periods[comboPeriod.getSelectionModel().getSelectedIndex()]);
        box.getChildren().add(wv);
        chartContainer.getChildren().add(box);

        // Default charts stay out of chartsMap, so they do not count toward the limit and
        // updateCharts never removes them; only calculate clears them.
        if (!isDefault)
            chartsMap.put(item.getSymbol2(), box);
    }

    private void removeChart(String symbol) {
        chartContainer.getChildren().remove(chartsMap.get(symbol));
        chartsMap.remove(symbol);
    }

    private void calculate() {
        // The button stays disabled until the response is handled; each outcome (bad status, parse
        // error, failure, success) re-enables it through Platform.runLater.
        btnCalculate.setDisable(true);
        // Clears the old charts, the map and the rows before the request, so a new result never
        // mixes with the previous one.
        chartsMap.clear();
        chartContainer.getChildren().clear();
        tblResult.getItems().clear();
        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.api + "tradingTools/getCorelations");
        rp.setParam("symbolId", comboCPair.getSelectionModel().getSelectedItem());
        rp.setParam("tf", comboTF.getSelectionModel().getSelectedItem());
        rp.setParam("count", String.valueOf(periods[comboPeriod.getSelectionModel().getSelectedIndex()]));

        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                Map<String, Double> correlations;
                try {
                    Map<String, Object> result = new ObjectMapper().readValue(content, new TypeReference<Map<String, Object>>() {
                    });
                    if (!result.get("status").equals("OK")) {
                        Platform.runLater(() -> btnCalculate.setDisable(false));
                        return;
                    }
                    // Jackson reads JSON objects into LinkedHashMap, so iterating this map keeps
                    // the server's symbol order and the order of rows.
                    correlations = (LinkedHashMap) result.get("correlations");
                } catch (IOException e) {
                    e.printStackTrace();
                    Platform.runLater(() -> btnCalculate.setDisable(false));
                    return;
                }

                tblResultItems = new ArrayList<>();
                for (String symbol : correlations.keySet()) {
                    // Each row pairs the selected base pair with one correlated symbol, its value
                    // rounded by MathUtil.round to 2 places.
                    TradingToolsCorrelation newItem = new TradingToolsCorrelation(false, comboCPair.getSelectionModel().getSelectedItem(),
                            symbol, MathUtil.round(correlations.get(symbol), 2));
                    // The listener is attached before the row reaches the table, so toggling any
                    // row's checkbox updates the charts.
                    newItem.isSelected().addListener(chartSelectListener);
                    tblResultItems.add(newItem);
                }

                Platform.runLater(() -> {
                    addChart(new TradingToolsCorrelation(false, comboCPair.getSelectionModel().getSelectedItem(),
                            comboCPair.getSelectionModel().getSelectedItem(), 0.0), true);
                    // The correlation column header shows the base pair's name.
                    colCorrelation.setText(comboCPair.getSelectionModel().getSelectedItem());
                    tblResult.setItems(FXCollections.observableArrayList(tblResultItems));
                    // Checking the first row fires chartSelectListener, so the first correlated
                    // pair gets a chart; with no correlations no row is checked.
                    if (!tblResultItems.isEmpty())
                        tblResultItems.get(0).setSelected(true);
                    btnCalculate.setDisable(false);
                });
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                System.out.println("failed: " + responseCode);
                Platform.runLater(() -> btnCalculate.setDisable(false));
            }
        }).start();
    }


    /**
     * Shows a checkbox bound to the row's selected property, so clicking it changes the row's
     * state and, through chartSelectListener, the charts.
     */
    class BooleanCell extends TableCell<TradingToolsCorrelation, BooleanProperty> {
        @Override
        public void updateItem(BooleanProperty item, boolean empty) {
            super.updateItem(item, empty);
            // Empty cells drop their graphic so a reused cell shows no stale checkbox.
            if (isEmpty())
                setGraphic(null);
            if (!isEmpty()) {
                CheckBox checkBox = new CheckBox();
                setGraphic(checkBox);
                setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
                // A new checkbox is made on every non-empty update and bound both ways, so
                // unchecking the property from code also unticks the box.
                checkBox.selectedProperty().bindBidirectional(item);
            }
        }
    }
}
