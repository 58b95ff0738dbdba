/*
 * Shows the detail view of one economic-calendar row and keeps two banner ads rotating while it is
 * open. initialize posts the row id and language to the calendar detail endpoint, and the callback
 * parses the main object, the history array and the optional technical-analysis and trading-signal
 * arrays. It then fills labels, signal thumbnails, importance icons, the flag, a bar chart and the
 * history table on the FX thread. Clicking a thumbnail opens a signal detail inside
 * signalContainer, read from the local SQLite store or else fetched from the API. closeFunction
 * stops the ad timer and closes either that signal overlay or the whole view.
 */
package com.Ixmebex.controller.page;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.enumIxmebex.BannerPosition;
import com.Ixmebex.json.ECEventParser;
import com.Ixmebex.json.GeneralParser;
import com.Ixmebex.json.SignalParser;
import com.Ixmebex.model.AdModel;
import com.Ixmebex.model.Signal;
import com.Ixmebex.model.economicCalendar.EventHistory;
import com.Ixmebex.model.economicCalendar.Row;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.AdManager;
import com.Ixmebex.util.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.controlsfx.control.MaskerPane;
import org.json.JSONObject;

public class ECDetailController {
    /**
     * Set by the constructor and read by initialize, so it must be non-null before FXML loading
     * runs initialize: its id selects the server record, and its imp and flag pick the importance
     * icons and flag image.
     */
    private Row row;
    @FXML
    private StackPane chartContainer;
    @FXML
    private ImageView imgSig1;
    @FXML
    private Label lblActual;
    @FXML
    private ImageView imgSig3;
    @FXML
    private ImageView imgSig2;
    @FXML
    private Label lblDesc;
    @FXML
    private Label lblDate;
    @FXML
    private ImageView imgTech1;
    @FXML
    private ImageView imgTech2;
    @FXML
    private ImageView imgTech3;
    @FXML
    private Label lblForecast;
    @FXML
    private Label lblSig1;
    @FXML
    private Label lblSig2;
    @FXML
    private Label lblSig3;
    @FXML
    private Label lblTech1;
    @FXML
    private Label lblTech2;
    @FXML
    private Label lblTech3;
    @FXML
    private ImageView imgImp1;
    @FXML
    private ImageView imgFlag;
    @FXML
    private ImageView imgImp2;
    @FXML
    private ImageView imgImp3;
    @FXML
    private Label lblEffect;
    @FXML
    private Label lblPrev;
    @FXML
    private Label lblCurrency;
    @FXML
    private MaskerPane loading;
    @FXML
    private ImageView imgAds2;
    @FXML
    private ImageView imgAds1;
    @FXML
    private TableView<EventHistory> tblHis;
    @FXML
    private ScrollPane scrollContent;
    @FXML
    private Pane paneSep;
    @FXML
    private TableColumn<EventHistory, String> colDate;
    @FXML
    private TableColumn<EventHistory, String> colTime;
    @FXML
    private TableColumn<EventHistory, String> colActual;
    @FXML
    private TableColumn<EventHistory, String> colPrev;
    @FXML
    private TableColumn<EventHistory, String> colForecast;
    @FXML
    private VBox boxRows;
    @FXML
    private Pane paneClose;
    @FXML
    private AnchorPane signalContainer;

    /**
     * leftAdvertise and rightAdvertise stay null until the first ad for that side arrives; they
     * are written on the timer thread and read by the click handlers on the FX thread.
     */
    private AdManager adManager;
    private Timer adsTimer;
    private AdModel leftAdvertise, rightAdvertise;

    ECDetailController(Row row) {
        this.row = row;
    }

    @FXML
    private void initialize() {
        // Created first because the click handlers and the ad tasks scheduled at the end of
        // initialize all go through it.
        adManager = new AdManager();

        paneClose.setOnMouseClicked(mouseEvent -> closeFunction());
        imgAds1.setOnMouseClicked(mouseEvent -> {
            if (leftAdvertise.getUrl() != null) {
                com.Ixmebex.Main.hostServices.showDocument(leftAdvertise.getUrl());
            }
            adManager.logClick(leftAdvertise);
        });

        imgAds2.setOnMouseClicked(mouseEvent -> {
            if (rightAdvertise.getUrl() != null) {
                Main.hostServices.showDocument(rightAdvertise.getUrl());
            }
            adManager.logClick(rightAdvertise);
        });

        // The request body carries the selected language's calendar id and the row id, posted to
        // the calendar base URI plus "detail".
        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.economicCalendar + "detail");
        rp.setParam("language", String.valueOf(Main.selectedLang.getEcId()));
        rp.setParam("id", String.valueOf(row.getId()));

        // The callbacks change the UI only through Platform.runLater, so they may run off the FX
        // thread.
        Connection request = new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {

                // "main" and "history" are required: org.json's getJSONObject and getJSONArray
                // throw JSONException when a key is missing.
                JSONObject root = new JSONObject(content);
                Map<String, Object> event = GeneralParser.parseObject(root.getJSONObject("main"));
                List<EventHistory> history = ECEventParser.gethistory(root.getJSONArray("history"));

                List<Map<String, Object>> technicals;
                // Both signal arrays are optional; a missing key gives an empty list, so every
                // size check below skips its slot and the matching thumbnail stays empty.
                if (root.has("TechnicalAnalysis")) {
                    technicals = GeneralParser.parseArray(root.getJSONArray("TechnicalAnalysis"));

                } else {
                    technicals = new ArrayList<>();
                }
                List<Map<String, Object>> tradings;
                if (root.has("TradingSignals")) {
                    tradings = GeneralParser.parseArray(root.getJSONArray("TradingSignals"));
                } else {
                    tradings = new ArrayList<>();
                }


                // The labels and date come from the first history entry; with an empty history
                // array they stay blank.
                EventHistory eventParams = history.isEmpty() ? new EventHistory("", "", "", "", "", "", 0) : history.get(0);
                // Each list fills at most three slots and entries past the third are ignored. The
                // image path is "/signal/" + timeframe name + "/" + id, so timeframe name "H1" and
                // id "42" give ".../signal/H1/42?client=desktop". The label reads "subType name
                // (symbol title)". The casts assume the parser leaves nested objects as JSONObject
                // values and ids as strings.
                Platform.runLater(() -> {
                    if (technicals.size() > 0) {
                        ImageLoader.with(imgTech1).load("http://asset." + LocationManager.domain + "/signal/" + ((JSONObject) technicals.get(0).get("timeframe")).getString("name") + "/" + technicals.get(0).get("id") + "?client=desktop", false, null, 768, 432);
                        lblTech1.setText(((JSONObject) technicals.get(0).get("subType")).getString("name") + " (" + ((JSONObject) technicals.get(0).get("symbol")).getString("title") + ")");
                        // The handler reads the id when it is clicked, from the same list that was
                        // captured when the slot was filled.
                        imgTech1.setOnMouseClicked(mouseEvent -> showRelatedSignal((String) technicals.get(0).get("id")));
                    }
                    if (technicals.size() > 1) {
                        ImageLoader.with(imgTech2).load("http://asset." + LocationManager.domain + "/signal/" + ((JSONObject) technicals.get(1).get("timeframe")).getString("name") + "/" + technicals.get(1).get("id") + "?client=desktop", false, null, 768, 432);
                        lblTech2.setText(((JSONObject) technicals.get(1).get("subType")).getString("name") + " (" + ((JSONObject) technicals.get(1).get("symbol")).getString("title") + ")");
                        imgTech2.setOnMouseClicked(mouseEvent -> showRelatedSignal((String) technicals.get(1).get("id")));
                    }
                    if (technicals.size() > 2) {
                        ImageLoader.with(imgTech3).load("http://asset." + LocationManager.domain + "/signal/" + ((JSONObject) technicals.get(2).get("timeframe")).getString("name") + "/" + technicals.get(2).get("id") + "?client=desktop", false, null, 768, 432);
                        lblTech3.setText(((JSONObject) technicals.get(2).get("subType")).getString("name") + " (" + ((JSONObject) technicals.get(2).get("symbol")).getString("title") + ")");
                        imgTech3.setOnMouseClicked(mouseEvent -> showRelatedSignal((String) technicals.get(2).get("id")));
                    }
                    if (tradings.size() > 0) {
                        ImageLoader.with(imgSig1).load("http://asset." + LocationManager.domain + "/signal/" + ((JSONObject) tradings.get(0).get("timeframe")).getString("name") + "/" + tradings.get(0).get("id") + "?client=desktop", false, null, 768, 432);
                        lblSig1.setText(((JSONObject) tradings.get(0).get("subType")).getString("name") + " (" + ((JSONObject) tradings.get(0).get("symbol")).getString("title") + ")");
                        imgSig1.setOnMouseClicked(mouseEvent -> showRelatedSignal((String) tradings.get(0).get("id")));
                    }
                    if (tradings.size() > 1) {
                        ImageLoader.with(imgSig2).load("http://asset." + LocationManager.domain + "/signal/" + ((JSONObject) tradings.get(1).get("timeframe")).getString("name") + "/" + tradings.get(1).get("id") + "?client=desktop", false, null, 768, 432);
                        lblSig2.setText(((JSONObject) tradings.get(1).get("subType")).getString("name") + " (" + ((JSONObject) tradings.get(1).get("symbol")).getString("title") + ")");
                        imgSig2.setOnMouseClicked(mouseEvent -> showRelatedSignal((String) tradings.get(1).get("id")));
                    }
                    if (tradings.size() > 2) {
                        ImageLoader.with(imgSig3).load("http://asset." + LocationManager.domain + "/signal/" + ((JSONObject) tradings.get(2).get("timeframe")).getString("name") + "/" + tradings.get(2).get("id") + "?client=desktop", false, null, 768, 432);
                        lblSig3.setText(((JSONObject) tradings.get(2).get("subType")).getString("name") + " (" + ((JSONObject) tradings.get(2).get("symbol")).getString("title") + ")");
                        imgSig3.setOnMouseClicked(mouseEvent -> showRelatedSignal((String) tradings.get(2).get("id")));
                    }

                    lblActual.setText(eventParams.getActual());
                    // Only the exact values "Better" and "Worse" recolour the actual value; any
                    // other text keeps the FXML style.
                    if (eventParams.getActualRevise().equals("Better"))
                        lblActual.setStyle("-fx-text-fill: #00B16A");
                    else if (eventParams.getActualRevise().equals("Worse"))
                        lblActual.setStyle("-fx-text-fill: #ff0000");

                    lblForecast.setText(eventParams.getForecast());
                    lblPrev.setText(eventParams.getPrevious());

                    // The first flame is always lit, the second when imp is above 1, and the third
                    // only when imp is exactly 3; for example, imp 2 gives lit, lit, unlit.
                    imgImp1.setImage(new Image(ECDetailController.class.getResourceAsStream("/img/flame-on.png")));
                    imgImp2.setImage(new Image(ECDetailController.class.getResourceAsStream(row.getImp() > 1 ? "/img/flame-on.png" : "/img/flame-off.png")));
                    imgImp3.setImage(new Image(ECDetailController.class.getResourceAsStream(row.getImp() == 3 ? "/img/flame-on.png" : "/img/flame-off.png")));

                    lblCurrency.setText((String) event.get("currency"));
                    // If building the flag image fails, the catch clears the image view so the
                    // rest of this block still runs.
                    try {
                        imgFlag.setImage(new Image(ECDetailController.class.getResourceAsStream("/img/" + row.getFlag() + ".png")));
                    } catch (Exception e) {
                        System.out.println("flag not found: " + row.getCountry().toLowerCase());
                        imgFlag.setImage(null);
                    }

                    lblDate.setText(eventParams.getDateString());
                    // JSON nulls appear as the JSONObject.NULL singleton, so an identity check is
                    // enough; when description or effect is null, the label keeps its FXML text.
                    if (event.get("description") != JSONObject.NULL) {
                        lblDesc.setText((String) event.get("description"));
                    }
                    if (event.get("effect") != JSONObject.NULL) {
                        lblEffect.setText(!event.get("effect").equals(JSONObject.NULL) ? (String) event.get("effect") : "-");
                    }

                    // With fewer than two history entries, for example just one, the chart, table
                    // and separator are removed from boxRows and the return skips chart and table
                    // setup. The loading mask is still hidden, because that is done in a separate
                    // runLater.
                    if (history.size() < 2) {
                        boxRows.getChildren().remove(chartContainer);
                        boxRows.getChildren().remove(tblHis);
                        boxRows.getChildren().remove(paneSep);

                        return;
                    }
                    // The chart title is the event's title from the main object, not a history
                    // value.
                    drawChart(history, (String) event.get("title"));

                    // PropertyValueFactory finds getters by property name, so "dateString" reads
                    // getDateString() on each EventHistory row.
                    colDate.setCellValueFactory(new PropertyValueFactory<>("dateString"));
                    colTime.setCellValueFactory(new PropertyValueFactory<>("timeString"));
                    colActual.setCellValueFactory(new PropertyValueFactory<>("actual"));
                    colPrev.setCellValueFactory(new PropertyValueFactory<>("previous"));
                    colForecast.setCellValueFactory(new PropertyValueFactory<>("forecast"));

                    tblHis.setItems(FXCollections.observableArrayList(history));
                });

                // Queued after the UI block, so the content shows once it is filled.
                Platform.runLater(() -> {
                    loading.setVisible(false);
                    scrollContent.setVisible(true);
                });
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                // Only the mask is hidden here; scrollContent is made visible only on success.
                System.out.println("code " + responseCode);
                Platform.runLater(() -> loading.setVisible(false));
            }
        });
        request.start();

        // setOnMouseClicked replaces the handlers set at the start of initialize, so these are the
        // ones that take effect. A click before an ad has arrived does nothing; otherwise a URL is
        // opened only when the ad has one, but the click is logged either way.
        imgAds1.setOnMouseClicked(mouseEvent -> {
            if (leftAdvertise == null) return;
            if (leftAdvertise.getUrl() != null) {
                Main.hostServices.showDocument(leftAdvertise.getUrl());
            }
            adManager.logClick(leftAdvertise);
        });
        imgAds2.setOnMouseClicked(mouseEvent -> {
            if (rightAdvertise == null) return;
            if (rightAdvertise.getUrl() != null) {
                Main.hostServices.showDocument(rightAdvertise.getUrl());
            }
            adManager.logClick(rightAdvertise);
        });


        // Both tasks share one timer thread: the left banner loads at once and the right one 1000
        // ms later, and each repeats every 30000 ms until closeFunction cancels the timer.
        adsTimer = new Timer();
        adsTimer.schedule(new AdsScheduler(1), 0, 30000);
        adsTimer.schedule(new AdsScheduler(2), 1000, 30000);
    }

    /**
     * Opens the detail view at once with the cached signal, which may be null. With no cached
     * signal it also fetches the signal by id: a view that opened is refreshed with
     * changeSignalContent, and if opening failed (null controller) a new view is opened with the
     * fetched signal. Request failures are ignored, so a view opened with a null signal keeps that
     * content.
     */
    private void showRelatedSignal(String signalId) {
        Signal signal = dbHelperSQLite.getInstance().getSignal(signalId);
        SignalDetailController detailController = openSignalDetail(signal);


        if (signal == null) {
            RequestPackage rp = new RequestPackage();
            rp.setMethod("POST");

            rp.setUri(LocationManager.api + "signal/" + signalId);

            Connection request = new Connection(rp, new Connection.onDownloadCompletedListener() {
                @Override
                public void onDownloadComplete(String content) {
                    if (detailController != null) {
                        Signal newSig = SignalParser.getSignal(content);
                        Platform.runLater(() -> detailController.changeSignalContent(newSig));
                    } else {
                        Platform.runLater(() -> ECDetailController.this.openSignalDetail(SignalParser.getSignal(content)));
                    }
                }

                @Override
                public void onDownloadFailed(int responseCode, String responseMessage, String content) {

                }
            });
            request.start();
        }
    }

    /**
     * Loads SignalDetail.fxml with the application bundle and a controller built from the given
     * signal, then stacks the result in signalContainer and shows it. Each call adds another
     * child, which closeFunction clears all at once. It returns null when loading throws
     * IOException, and showRelatedSignal uses that null to choose its fallback.
     */
    private SignalDetailController openSignalDetail(Signal signal) {
        AnchorPane anchorPane;
        FXMLLoader detailLoader = new FXMLLoader();
        detailLoader.setResources(com.Ixmebex.Main.bundle);
        detailLoader.setLocation(ECController.class.getResource("/view/nativeDetail/SignalDetail.fxml"));
        SignalDetailController signalDetailController = new SignalDetailController(signal);
        detailLoader.setController(signalDetailController);
        try {
            anchorPane = detailLoader.load();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        signalContainer.setVisible(true);
        signalContainer.getChildren().add(anchorPane);

        return signalDetailController;
    }

    /**
     * The container is cleared first, so each call replaces the chart rather than adding a second
     * one.
     */
    private void drawChart(List<EventHistory> values, String title) {
        chartContainer.getChildren().clear();
        chartContainer.getChildren().add(createHistoryChart(values, title));
    }

    /**
     * Minor ticks are hidden on the value axis; the CSS class ECHistoryChart styles the chart from
     * the stylesheet.
     */
    private BarChart<String, Number> createHistoryChart(List<EventHistory> values, String title) {
        final CategoryAxis xAxis = new CategoryAxis();
        final NumberAxis yAxis = new NumberAxis();
        yAxis.setMinorTickVisible(false);

        final BarChart<String, Number> bc = new BarChart<>(xAxis, yAxis);

        bc.setData(getHistoryData(values, title));
        bc.getStyleClass().add("ECHistoryChart");
        bc.setTitle(title);

        return bc;
    }

    /**
     * Builds a single series in history order, one bar per entry, labelled by date, a space and
     * time. For example, an actual of "1,234.5K" is stripped to "1234.5" and plotted as 1234.5,
     * and "-0.3%" becomes -0.3. An entry whose actual is empty after stripping is left out; any
     * other non-numeric text makes Float.valueOf throw NumberFormatException.
     */
    private ObservableList<XYChart.Series<String, Number>> getHistoryData(List<EventHistory> values, String title) {
        ObservableList<XYChart.Series<String, Number>> data = FXCollections.observableArrayList();

        XYChart.Series<String, Number> as = new XYChart.Series<>();
        for (EventHistory ev : values) {
            // strip separators, percent signs and magnitude suffixes before parsing
            String val = ev.getActual().replaceAll("[,%BTMK]", "");
            if (!val.isEmpty())
                as.getData().add(new XYChart.Data<>(ev.getDateString() + " " + ev.getTimeString(), Float.valueOf(val)));
        }

        data.addAll(as);
        return data;
    }

    /**
     * The ad timer is cancelled on every call, including one that only closes the signal overlay.
     * With an overlay open, the first call clears it and returns, leaving this view in place; a
     * later call clears the shared static faderPane that holds this view and hides it.
     */
    public void closeFunction() {
        adsTimer.cancel();
        if (signalContainer.getChildren().size() > 0) {
            signalContainer.getChildren().clear();
            signalContainer.setVisible(false);
            return;
        }
        Platform.runLater(() -> {
            MainLayoutController.faderPane.getChildren().clear();
            MainLayoutController.faderPane.setVisible(false);
        });
    }

    /**
     * Timer task that asks the AdManager for a MIDDLE_CONTENT banner on each run; adId 1 feeds the
     * left slot and any other value feeds the right.
     */
    private class AdsScheduler extends TimerTask {
        private int adId;

        private AdsScheduler(int adId) {
            this.adId = adId;
        }

        @Override
        public void run() {
            // The callback stores the ad before queueing the image update, so the image is loaded
            // from the ad that was just stored. An impression is logged for each ad received,
            // including a repeat of the same ad on a later tick.
            adManager.getAd(ad -> {
                // A null ad keeps the previous ad and image in place, so a failed fetch does not
                // blank the banner.
                if (ad == null) {
                    return;
                }
                if (adId == 1) {
                    leftAdvertise = ad;
                    Platform.runLater(() -> ImageLoader.setImage(imgAds1, LocationManager.addrAds + leftAdvertise.getImageUrl()));
                    adManager.logImpression(leftAdvertise);
                } else {
                    rightAdvertise = ad;
                    Platform.runLater(() -> ImageLoader.setImage(imgAds2, LocationManager.addrAds + rightAdvertise.getImageUrl()));
                    adManager.logImpression(rightAdvertise);
                }
            }, BannerPosition.MIDDLE_CONTENT);
        }
    }
}
