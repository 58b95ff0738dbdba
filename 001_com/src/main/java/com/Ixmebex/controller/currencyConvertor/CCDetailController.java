package com.Ixmebex.controller.currencyConvertor;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.controller.page.MainLayoutController;
import com.Ixmebex.controller.page.SignalDetailController;
import com.Ixmebex.json.SignalParser;
import com.Ixmebex.model.Signal;
import com.Ixmebex.model.currencyConverter.Currency;
import com.Ixmebex.model.currencyConverter.HistoryInterval;
import com.Ixmebex.model.currencyConverter.RateC;
import com.Ixmebex.model.currencyConverter.StdRate;
import com.Ixmebex.repository.dbHelperSQLite;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.StackedAreaChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.controlsfx.control.MaskerPane;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the pair as fromCurrency and toCurrency; every request, series name and chart title below
 * reads them, so both must be non-null before initialize runs.
 */
class CCDetailController {
    @FXML AnchorPane detailRoot;
    @FXML StackPane chartContainer;
    @FXML Pane paneClose;
    @FXML VBox boxScrolRoot;
    @FXML VBox boxRelated;
    @FXML ProgressIndicator loadingChart;
    @FXML MaskerPane loading;
    @FXML ScrollPane scrolPane;
    /**
     * The seven range labels act as buttons; selectInterval bolds the one for the chosen range and
     * dims the rest to 0.8 opacity.
     */
    @FXML Label btnH1, btnH4, btnH12, btnD1, btnW1, btnM1, btnY1;

    /**
     * TA widgets are filled from the TechnicalAnalysis array and TS widgets from the TradingSignal
     * array, in index order 1 to 3, by getRelatedSignals.
     */
    @FXML ImageView imgTA1;
    @FXML ImageView imgTA2;
    @FXML ImageView imgTA3;
    @FXML ImageView imgTS1;
    @FXML ImageView imgTS2;
    @FXML ImageView imgTS3;

    @FXML Label lblTA1;
    @FXML Label lblTA2;
    @FXML Label lblTA3;
    @FXML Label lblTS1;
    @FXML Label lblTS2;
    @FXML Label lblTS3;

    /**
     * Holds signal detail panes added by openSignalDetail; while it has children, paneClose
     * empties it instead of closing the whole view.
     */
    @FXML private AnchorPane signalContainer;

    private Currency fromCurrency;
    private Currency toCurrency;
    /**
     * Read only by the no-argument calculateExRates, which needs both arrays in ascending
     * timestamp order.
     */
    RateC[] fromRates;
    RateC[] toRates;
    /**
     * Range whose chart is shown or loading; null until the first selectRange call, and checked by
     * each history response to drop ones for an older range.
     */
    private HistoryInterval selectedRange;

    CCDetailController(Currency fromCurrency, Currency toCurrency) {
        this.fromCurrency = fromCurrency;
        this.toCurrency = toCurrency;
    }

    @FXML
    private void initialize() {
        boxScrolRoot.getChildren().remove(boxRelated);

        selectRange(HistoryInterval.H1);

        getRelatedSignals();

        // Closing works in two levels: an open signal detail is removed first, and only a click
        // with no detail open clears and hides MainLayoutController.faderPane, a static pane
        // shared with the main layout.
        paneClose.setOnMouseClicked(event->{
            if (signalContainer.getChildren().size() > 0) {
                signalContainer.getChildren().clear();
                signalContainer.setVisible(false);

                return;
            }

            MainLayoutController.faderPane.getChildren().clear();
            MainLayoutController.faderPane.setVisible(false);
        });

        btnH1.setOnMouseClicked(event->selectRange(HistoryInterval.H1));
        btnH4.setOnMouseClicked(event->selectRange(HistoryInterval.H4));
        btnH12.setOnMouseClicked(event->selectRange(HistoryInterval.H12));
        btnD1.setOnMouseClicked(event->selectRange(HistoryInterval.D1));
        btnW1.setOnMouseClicked(event->selectRange(HistoryInterval.W1));
        btnM1.setOnMouseClicked(event->selectRange(HistoryInterval.M1));
        btnY1.setOnMouseClicked(event->selectRange(HistoryInterval.Y1));
    }

    /**
     * Resets all seven labels to plain style at 0.8 opacity, then bolds the matching one at full
     * opacity; it only changes styling and leaves selectedRange alone.
     */
    private void selectInterval(HistoryInterval interval) {
        btnH1.setStyle("");
        btnH1.setOpacity(0.8);
        btnH4.setStyle("");
        btnH4.setOpacity(0.8);
        btnH12.setStyle("");
        btnH12.setOpacity(0.8);
        btnD1.setStyle("");
        btnD1.setOpacity(0.8);
        btnW1.setStyle("");
        btnW1.setOpacity(0.8);
        btnM1.setStyle("");
        btnM1.setOpacity(0.8);
        btnY1.setStyle("");
        btnY1.setOpacity(0.8);
        switch (interval) {
            case H1:
                btnH1.setStyle("-fx-font-weight: bold;");
                btnH1.setOpacity(1);
                break;
            case H4:
                btnH4.setStyle("-fx-font-weight: bold;");
                btnH4.setOpacity(1);
                break;
            case H12:
                btnH12.setStyle("-fx-font-weight: bold;");
                btnH12.setOpacity(1);
                break;
            case D1:
                btnD1.setStyle("-fx-font-weight: bold;");
                btnD1.setOpacity(1);
                break;
            case W1:
                btnW1.setStyle("-fx-font-weight: bold;");
                btnW1.setOpacity(1);
                break;
            case M1:
                btnM1.setStyle("-fx-font-weight: bold;");
                btnM1.setOpacity(1);
                break;
            case Y1:
                btnY1.setStyle("-fx-font-weight: bold;");
                btnY1.setOpacity(1);
                break;
        }
    }

    private void selectRange(HistoryInterval interval) {

        // Clicking the range already shown does nothing, so no duplicate request is sent. On the
        // first call selectedRange is null and the check lets it through.
        if (selectedRange != null && selectedRange == interval) return;

        // The old chart is removed and the spinner shown before the request, so while loading the
        // view never shows a chart for the wrong range.
        chartContainer.getChildren().clear();
        loadingChart.setVisible(true);

        selectInterval(interval);

        // Set before the request starts so a response can tell whether another range has been
        // chosen in the meantime.
        selectedRange = interval;

        RequestPackage rp = new RequestPackage();
        rp.setUri(LocationManager.currencyConvertor + "historical");
        rp.setMethod("GET");
        rp.setParam("fromCurrency", fromCurrency.getCurrency());
        rp.setParam("toCurrency", toCurrency.getCurrency());
        rp.setParam("interval", interval.name());
        // A response is drawn only while its interval is still the selected one, and it replaces
        // the container's chart, so a slower earlier response cannot add a second or stale chart.
        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    // Jackson parses the body as a JSON array of StdRate; parsing runs in the
                    // callback and only the UI update is posted to the JavaFX thread.
                    List<StdRate> rates = mapper.readValue(content, new TypeReference<List<StdRate>>(){});
                    Platform.runLater(()->{
                        if (selectedRange != interval) return;
                        chartContainer.getChildren().setAll(createHistoryChart(rates));
                        loadingChart.setVisible(false);
                        loading.setVisible(false);
                        scrolPane.setVisible(true);
                    });
                } catch (IOException e) {
                    // A parse error is handled as a failed download, so the spinner is hidden.
                    e.printStackTrace();
                    onDownloadFailed(-99, null, content);
                }
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                System.out.println("selectRange failed " + responseCode);
                Platform.runLater(()->{
                    loadingChart.setVisible(false);
                    loading.setVisible(false);
                    scrolPane.setVisible(true);
                });
            }
        }).start();
    }

    /**
     * Builds the pair's cross rate from two rate arrays sorted by ascending timestamp; on a
     * mismatch the index pointing at the smaller timestamp advances, so neither array is
     * rescanned.
     */
    private void calculateExRates() {
        List<StdRate> rates = new ArrayList<>();
        int fromIndex = 0;
        int toIndex = 0;
        // Walk both sorted rate lists and keep only entries with matching timestamps
        while (fromIndex < fromRates.length && toIndex < toRates.length) {
            if (fromRates[fromIndex].getTimestamp() == toRates[toIndex].getTimestamp()) {
                // Cross rate is toRate divided by fromRate: rates 0.5 and 1.0 give 2.0. From
                // timestamps 1, 2, 4 and to timestamps 2, 3, 4 yield points at 2 and 4 only.
                rates.add(new StdRate(toRates[toIndex].getRate() / fromRates[fromIndex].getRate(), fromRates[fromIndex].getTimestamp()));
                fromIndex++;
                toIndex++;
            } else if (fromRates[fromIndex].getTimestamp() < toRates[toIndex].getTimestamp()) {
                fromIndex++;
            } else {
                toIndex++;
            }
        }

        Platform.runLater(()->{
            chartContainer.getChildren().add(createHistoryChart(rates));
            loadingChart.setVisible(false);
            loading.setVisible(false);
            scrolPane.setVisible(true);
        });
    }

    /**
     * Takes each element's rate and timestamp fields as they come, in array order, so the chart
     * keeps the array's order; a missing field makes org.json throw before any chart is added.
     */
    private void calculateExRates(JSONArray ratesArray) {
        List<StdRate> rates = new ArrayList<>();

        for (int i = 0; i < ratesArray.length(); i++) {
            rates.add(new StdRate(ratesArray.getJSONObject(i).getDouble("rate"), ratesArray.getJSONObject(i).getLong("timestamp")));
        }

        Platform.runLater(()->{
            chartContainer.getChildren().add(createHistoryChart(rates));
            loadingChart.setVisible(false);
            loading.setVisible(false);
            scrolPane.setVisible(true);
        });
    }

    /**
     * Scales the y-axis so the data fills its middle third: the margin below and above equals the
     * data's own spread. Rates 1.10 and 1.14 give step 0.04 and an axis from 1.06 to 1.18 with
     * ticks every 0.04.
     */
    private XYChart<CategoryAxis, NumberAxis> createHistoryChart(List<StdRate> rates) {
        final CategoryAxis xAxis = new CategoryAxis();

        // Double.MIN_VALUE is the smallest positive double, not the most negative one, so with
        // all-negative input max stays near zero. An empty list gets the flat axis around zero.
        double max = Double.MIN_VALUE;
        double min = Double.MAX_VALUE;
        for (StdRate r : rates) {
            if (r.getValue() > max) {
                max = r.getValue();
            }
            if (r.getValue() < min) {
                min = r.getValue();
            }
        }
        if (rates.isEmpty()) min = max = 0;

        double step = max - min;

        // A flat series would give a zero-width axis, so a fixed step of 0.1 is used; a single
        // rate of 1.2 gives an axis from 1.1 to 1.3.
        if (step == 0) {
            step = 0.1;
        }

        final NumberAxis yAxis = new NumberAxis(min - step, max + step, step);

        // Only one series is added, so the stacked chart draws as a single filled area; the
        // ECHistoryChart style class lets the stylesheet style it.
        StackedAreaChart sac = new StackedAreaChart(xAxis, yAxis);
        sac.setData(getHistoryData(rates));
        sac.setTitle(fromCurrency.getName() + " - " + toCurrency.getName());
        sac.getStyleClass().add("ECHistoryChart");
        return sac;
    }

    /**
     * Each rate becomes one point whose x value is its formatted time string, so the category axis
     * places points in list order, not spaced by real time. new Date takes milliseconds since the
     * epoch, so getTime must return milliseconds; formatting uses the default time zone.
     */
    private ObservableList<XYChart.Series<String, Double>> getHistoryData(List<StdRate> rates) {
        ObservableList<XYChart.Series<String, Double>> data = FXCollections.observableArrayList();
        XYChart.Series<String, Double> as = new XYChart.Series();
        // The series name joins the two codes with no separator, so EUR and USD give EURUSD.
        as.setName(fromCurrency.getCurrency() + toCurrency.getCurrency());

        SimpleDateFormat formatter = new SimpleDateFormat(getXAxisLabelFormat());

        for (StdRate r : rates) {
            as.getData().add(new XYChart.Data(formatter.format(new Date(r.getTime())), r.getValue()));
        }
        data.addAll(as);
        return data;
    }

    /**
     * Reads selectedRange, so it must run after selectRange has set it. Ranges up to one day show
     * hours and minutes only, week and month add the date, and a year shows the date alone; any
     * other constant falls back to date and time.
     */
    private String getXAxisLabelFormat() {
        switch (selectedRange) {
            case H1:
            case H4:
            case H12:
            case D1:
                return "HH:mm";
            case W1:
            case M1:
                return "MM/dd HH:mm";
            case Y1:
                return "MM/dd";
        }
        return "MM/dd HH:mm";
    }

    /**
     * Asks the API for three trading and three technical signals tied to either currency; the
     * currencies parameter is set once per currency.
     */
    private void getRelatedSignals() {
        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.api + "relativeSignalsByCurrency");
        rp.setArrayParams("currencies", fromCurrency.getCurrency());
        rp.setArrayParams("currencies", toCurrency.getCurrency());
        rp.setParam("tradingCount", "3");
        rp.setParam("technicalCount", "3");

        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                JSONObject relateds = new JSONObject(content);
                // The first three go to the TA widgets and the last three to the TS widgets.
                JSONArray technicalArray = relateds.getJSONArray("TechnicalAnalysis");
                JSONArray tradingArray = relateds.getJSONArray("TradingSignal");

                Image[] images = new Image[6];
                String[] labels = new String[6];
                String[] ids = new String[6];

                // Each array must hold at least three entries: org.json throws on a missing index,
                // and then no widget is filled and boxRelated stays detached. Each label reads as
                // the subtype name followed by the symbol title in parentheses.
                JSONObject signal = technicalArray.getJSONObject(0);
                String labelString = signal.getJSONObject("subType").getString("name") + " ("+ signal.getJSONObject("symbol").getString("title")+ ")";
                labels[0] = labelString;
                Image chart = new Image(LocationManager.api + "chart/" + signal.getJSONObject("timeframe").getString("name") + "/" + signal.getString("id") + "?client=web");
                chart = new Image("http://asset."+ LocationManager.domain +"/signal/" + signal.getJSONObject("timeframe").getString("name") + "/" + signal.getString("id") + "?client=desktop");
                images[0] = chart;
                ids[0] =  signal.getString("id");

                signal = technicalArray.getJSONObject(1);
                labelString = signal.getJSONObject("subType").getString("name") + " ("+ signal.getJSONObject("symbol").getString("title")+ ")";
                labels[1] = labelString;
                chart = new Image("http://asset."+ LocationManager.domain +"/signal/" + signal.getJSONObject("timeframe").getString("name") + "/" + signal.getString("id") + "?client=desktop");
                images[1] = chart;
                ids[1] =  signal.getString("id");

                signal = technicalArray.getJSONObject(2);
                labelString = signal.getJSONObject("subType").getString("name") + " ("+ signal.getJSONObject("symbol").getString("title")+ ")";
                labels[2] = labelString;
                chart = new Image("http://asset."+ LocationManager.domain +"/signal/" + signal.getJSONObject("timeframe").getString("name") + "/" + signal.getString("id") + "?client=desktop");
                images[2] = chart;
                ids[2] =  signal.getString("id");

                signal = tradingArray.getJSONObject(0);
                labelString = signal.getJSONObject("subType").getString("name") + " ("+ signal.getJSONObject("symbol").getString("title")+ ")";
                labels[3] = labelString;
                chart = new Image("http://asset."+ LocationManager.domain +"/signal/" + signal.getJSONObject("timeframe").getString("name") + "/" + signal.getString("id") + "?client=desktop");
                images[3] = chart;
                ids[3] = signal.getString("id");

                signal = tradingArray.getJSONObject(1);
                labelString = signal.getJSONObject("subType").getString("name") + " ("+ signal.getJSONObject("symbol").getString("title")+ ")";
                labels[4] = labelString;
                chart = new Image("http://asset."+ LocationManager.domain +"/signal/" + signal.getJSONObject("timeframe").getString("name") + "/" + signal.getString("id") + "?client=desktop");
                images[4] = chart;
                ids[4] =  signal.getString("id");

                signal = tradingArray.getJSONObject(2);
                labelString = signal.getJSONObject("subType").getString("name") + " ("+ signal.getJSONObject("symbol").getString("title")+ ")";
                labels[5] = labelString;
                chart = new Image("http://asset."+ LocationManager.domain +"/signal/" + signal.getJSONObject("timeframe").getString("name") + "/" + signal.getString("id") + "?client=desktop");
                images[5] = chart;
                ids[5] =  signal.getString("id");


                // All widget updates and click handlers are set on the JavaFX thread together;
                // each handler captures its own index into ids, so a click opens that tile's
                // signal.
                Platform.runLater(()->{
                    lblTA1.setText(labels[0]);
                    imgTA1.setImage(images[0]);
                    imgTA1.setOnMouseClicked(event->{
                        showRelatedSignal(ids[0]);
                    });

                    lblTA2.setText(labels[1]);
                    imgTA2.setImage(images[1]);
                    imgTA2.setOnMouseClicked(event->{
                        showRelatedSignal(ids[1]);
                    });

                    lblTA3.setText(labels[2]);
                    imgTA3.setImage(images[2]);
                    imgTA3.setOnMouseClicked(event->{
                        showRelatedSignal(ids[2]);
                    });



                    lblTS1.setText(labels[3]);
                    imgTS1.setImage(images[3]);
                    imgTS1.setOnMouseClicked(event->{
                        showRelatedSignal(ids[3]);
                    });

                    lblTS2.setText(labels[4]);
                    imgTS2.setImage(images[4]);
                    imgTS2.setOnMouseClicked(event->{
                        showRelatedSignal(ids[4]);
                    });

                    lblTS3.setText(labels[5]);
                    imgTS3.setImage(images[5]);
                    imgTS3.setOnMouseClicked(event->{
                        showRelatedSignal(ids[5]);
                    });

                    // Appended at the end of boxScrolRoot, so the section sits after the box's
                    // other children.
                    boxScrolRoot.getChildren().add(boxRelated);
                    loading.setVisible(false);
                    scrolPane.setVisible(true);

                });
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {

            }
        }).start();
    }

    /**
     * Opens the detail at once with the signal cached by the local SQLite helper, or with null
     * when it is not cached; in that case the signal is fetched and either pushed into the open
     * detail or, if opening failed and returned null, opened afresh with the parsed signal.
     */
    private void showRelatedSignal(String signalId) {
        Signal signal = dbHelperSQLite.getInstance().getSignal(signalId);
        SignalDetailController detailController = openSignalDetail(signal);
        if (signal == null) {
            RequestPackage rp = new RequestPackage();
            rp.setMethod("POST");
            rp.setUri(LocationManager.api + "signal/" + signalId);

            new Connection(rp, new Connection.onDownloadCompletedListener() {
                @Override
                public void onDownloadComplete(String content) {
                    // detailController is captured from the enclosing call; it is null only when
                    // loading the detail FXML threw an IOException.
                    if (detailController != null) {
                        Signal newSig = SignalParser.getSignal(content);
                        // Parsing runs in the callback; only changeSignalContent is posted to the
                        // JavaFX thread.
                        Platform.runLater(()-> detailController.changeSignalContent(newSig));
                    }else {
                        Platform.runLater(()->{
                            openSignalDetail(SignalParser.getSignal(content));
                        });
                    }


                }

                @Override
                public void onDownloadFailed(int responseCode, String responseMessage, String content) {

                }
            }).start();
        }
    }

    //region NavigateToDetail
    private SignalDetailController openSignalDetail(Signal signal) {
        // Loads SignalDetail.fxml with Main.bundle as resources and a controller built here, set
        // before load so the loader uses that instance. On IOException it returns null and adds
        // nothing; otherwise the pane is added to signalContainer, so repeated calls stack panes,
        // which paneClose removes all at once.
        FXMLLoader detailLoader = new FXMLLoader();
        detailLoader.setResources(Main.bundle);
        // The FXML is looked up through CCController's class resources; the leading slash makes
        // the path absolute from the classpath root.
        detailLoader.setLocation(CCController.class.getResource("/view/nativeDetail/SignalDetail.fxml"));
        SignalDetailController signalDetailController = new SignalDetailController(signal);

        detailLoader.setController(signalDetailController);

        AnchorPane anchorPane;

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
    //endregion
}
