/*
 * Draws a live forex market-hours view: a world map in a WebView overlaid with hourly grid lines,
 * a strip of two-hour labels shifted to the machine's local time zone, and a vertical line that
 * marks the current GMT time. Control flows from initialize to drawLines once the scene is laid
 * out, then to getMarkets. Its download fills the shared markets map and runs update on the FX
 * thread, after which the one-thread scheduler repeats update every 60 seconds. Each update
 * highlights which of Sydney, Tokyo, London and New York are open, shows holiday text for closed
 * ones, refreshes their local clocks and rebinds hover handlers that report the time to opening.
 */
package com.Ixmebex.controller.tradingTools;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.json.GeneralParser;
import com.Ixmebex.model.tradingTools.Market;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.VLineTo;
import javafx.scene.web.WebView;

public class LiveForexMarketHoursController extends tradingToolsController {

    @FXML
    AnchorPane anchorMap;
    @FXML
    AnchorPane anchorTicks;
    @FXML
    WebView wvMap;
    @FXML
    HBox boxTimeLine;
    @FXML
    private Label lblNewYork, lblNewYork2, lblLondon, lblTokyo, lblSydney;
    @FXML
    private Label lblNewYorkEvent, lblLondonEvent, lblTokyoEvent, lblSydneyEvent;
    @FXML
    private Label lblNewYorkHoliday, lblNewYork2Holiday, lblLondonHoliday, lblTokyoHoliday, lblSydneyHoliday;
    @FXML
    private Label lblt0, lblt1, lblt2, lblt3, lblt4, lblt5, lblt6, lblt7, lblt8, lblt9, lblt10, lblt11;
    @FXML
    private Label lblHelp;
    @FXML
    private Line timeLine;
    /**
     * Milliseconds of daylight saving in effect for the default time zone when drawLines ran, or 0
     * outside daylight time; it is added to the raw offset to get the current offset.
     */
    private int dayLightSaving;
    /**
     * Filled by the markets download under the keys TOKYO, SYDNEY, LONDON and NEWYORK and null
     * until then, so update may run only after the download completes, which getMarkets and the
     * scheduler arrange.
     */
    private Map<String, Market> markets;
    /**
     * Runs the per-minute refresh; its thread starts with the first task.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    @FXML
    private void initialize() {
        // getResource returns null if /img/map.svg is not on the classpath, and toExternalForm
        // then throws.
        wvMap.getEngine().load(LiveForexMarketHoursController.class.getResource("/img/map.svg").toExternalForm());
        // Leaving the page discards this view (the page is loaded anew on each visit), so the
        // refresh stops once the view leaves its scene.
        anchorMap.sceneProperty().addListener((observable, oldValue, newValue) -> {
            // newValue is null on removal; by default a ScheduledThreadPoolExecutor cancels
            // periodic tasks at shutdown, which is what ends the ticks.
            if (newValue == null)
                scheduler.shutdown();
        });
        // Deferred until the view is in the scene, which is then laid out so that the WebView has its
        // size; otherwise its width and height read as 0 and every grid line collapses onto x = 0.
        Platform.runLater(() -> {
            anchorMap.getScene().getRoot().layout();
            drawLines();
        });
        lblHelp.setText(Main.bundle.getString("TTMarketKey"));
    }

    @Override
    public void setSymbols(List<String> symbols) {
    }

    private void drawLines() {
        Path path = new Path();
        path.setStroke(Color.color(1, 1, 0.6, 0.5));
        // The map width is split into 26 equal columns and the loop draws the 25 inner boundaries;
        // a 780 px map gives step 30 and lines at x = 30, 60 … 750.
        double step = wvMap.getWidth() / 26;
        double y = wvMap.getLayoutY();
        // h is an absolute y, so each VLineTo runs from the map's top edge down to its bottom
        // edge.
        double h = wvMap.getHeight() + y;

        for (int i = 1; i < 26; i++) {
            path.getElements().add(new MoveTo(i * step, y));
            path.getElements().add(new VLineTo(h));
        }

        // Index 1 places the grid just above the first child of anchorMap and under every later
        // child; anchorMap must already hold at least one child or add throws
        // IndexOutOfBoundsException.
        anchorMap.getChildren().add(1, path);

        path = new Path();
        path.setStroke(Color.web("#ffffffff"));
        path.setStrokeWidth(1);

        // Ticks reuse the grid's x positions, 4 px tall from the top of anchorTicks.
        for (int i = 1; i < 26; i++) {
            path.getElements().add(new MoveTo(i * step, 0));
            path.getElements().add(new VLineTo(4));
        }

        anchorTicks.getChildren().add(path);

        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // Calendar.getInstance uses the default time zone, so this reads that zone's daylight
        // saving at this instant.
        this.dayLightSaving = c.getTimeZone().inDaylightTime(date) ? c.getTimeZone().getDSTSavings() : 0;

        int offset = c.getTimeZone().getRawOffset() + this.dayLightSaving;
        // shift is the offset in whole hours truncated toward zero, while temp keeps fractions:
        // +5:30 gives shift 5 and temp 5.5, and -5:00 gives -5 and -5.0.
        int shift = offset / 3600000;
        double temp = offset / (60.0 * 60.0 * 1000.0);

        Label[] labels = {lblt0, lblt1, lblt2, lblt3, lblt4, lblt5, lblt6, lblt7, lblt8, lblt9, lblt10, lblt11};
        String[] timeLabels = {"0am", "2am", "4am", "6am", "8am", "10am", "12pm", "2pm", "4pm", "6pm", "8pm", "10pm"};

        for (int i = 0; i < 12; i++) {
            // Each label spans two hours, so the list is rotated by half the whole-hour shift,
            // plus one step when the offset is a positive odd or fractional number of hours. For
            // +3 h, 0 + 1 + 1 = 2 and the first label reads 4am; for -5 h, 0 - 2 + 0 = -2 wraps to
            // 10, giving 8pm; for +2 h it reads 2am.
            int index = i + (shift / 2) + ((temp % 2) > 0.01 ? 1 : 0);
            // For offsets between -12 h and +14 h the raw index stays within -6 to 19, so a single
            // wrap by 12 brings it into 0..11.
            if (index < 0)
                index += 12;
            else if (index > 11)
                index -= 12;

            labels[i].setText(timeLabels[index]);

        }

        double padding = 0;

        // padding is how far, at 30 px per hour, the label strip must move so its labels meet the
        // local hours when the offset is not a multiple of two hours: +3 h gives 30 * (2 - 1) =
        // 30, +5:30 gives 30 * 0.5 = 15, -5 h gives 30 * 1 = 30, and +2 h leaves 0.
        if ((temp % 2) > 0.01)
            padding = 30 * (2 - (temp % 2));
        else if ((temp % 2) < -0.01)
            padding = 30 * (0 - (temp % 2));

        // With padding 0 the anchors from the FXML stay as they are; otherwise the strip starts at
        // 60 - padding and the ticks move by padding % 30, so +5:30 gives 45 and 15 while +3 h
        // gives 30 and 0.
        if (padding != 0) {
            AnchorPane.setLeftAnchor(boxTimeLine, 60 - padding);
            AnchorPane.setLeftAnchor(anchorTicks, padding % 30);
        }
        timeLine.setStroke(Color.web("#87D687"));
        timeLine.setStrokeWidth(3);
        timeLine.setStartY(0);
        // anchorMap's height is valid here only because the root was laid out before drawLines
        // ran.
        timeLine.setEndY(anchorMap.getHeight());

        // Fetched only after the grid and labels exist, since its callback starts the updates that
        // move timeLine.
        getMarkets();
    }

    private void update() {
        Date date = new Date();

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Setting the zone after setTime keeps the instant and makes the fields read GMT, the
        // scale for the line position and for the hour that isOpen compares with each market's
        // open and close.
        c.setTimeZone(TimeZone.getTimeZone("GMT"));

        // The timeline x position from the GMT time, at 2 minutes per pixel from 0:00 GMT at x = 60
        // (the start of the hour strip). At 12:00 GMT, 360 + 60 = 420.
        long x = ((((c.get(Calendar.HOUR_OF_DAY) * 60) + c.get(Calendar.MINUTE)) / 2) + 60) % (24 * 60);
        // Integer division by 2 moves the line only every second minute; 23:59 GMT gives 1439 / 2
        // + 60 = 779.
        timeLine.setStartX(x);
        timeLine.setEndX(x);
        Market market;
        int hour = c.get(Calendar.HOUR_OF_DAY);

        // Each lookup must find its market; a missing key gives null and isOpen throws
        // NullPointerException.
        market = markets.get("SYDNEY");

        // SYDNEY
        if (isOpen(market, hour)) {
            // A style-class list can hold duplicates, so the class is added only when absent,
            // while remove below takes out one occurrence.
            if (!lblSydney.getStyleClass().contains("cityLableSelected"))
                lblSydney.getStyleClass().add("cityLableSelected");
        } else {
            lblSydney.getStyleClass().remove("cityLableSelected");
            // Holiday text is rechecked only while the market is closed; while it is open, the
            // holiday label keeps whatever visibility it last had.
            checkHoliday(market, hour, lblSydneyHoliday);
        }

        // TOKYO
        market = markets.get("TOKYO");
        if (isOpen(market, hour)) {
            if (!lblTokyo.getStyleClass().contains("cityLableSelected"))
                lblTokyo.getStyleClass().add("cityLableSelected");
        } else {
            lblTokyo.getStyleClass().remove("cityLableSelected");
            checkHoliday(market, hour, lblTokyoHoliday);
        }

        // LONDON
        market = markets.get("LONDON");
        if (isOpen(market, hour)) {
            if (!lblLondon.getStyleClass().contains("cityLableSelected"))
                lblLondon.getStyleClass().add("cityLableSelected");
        } else {
            lblLondon.getStyleClass().remove("cityLableSelected");
            checkHoliday(market, hour, lblLondonHoliday);
        }

        // NEWYORK
        market = markets.get("NEWYORK");
        if (isOpen(market, hour)) {
            if (!lblNewYork.getStyleClass().contains("cityLableSelected"))
                lblNewYork.getStyleClass().add("cityLableSelected");
            if (!lblNewYork2.getStyleClass().contains("cityLableSelected"))
                lblNewYork2.getStyleClass().add("cityLableSelected");
        } else {
            lblNewYork.getStyleClass().remove("cityLableSelected");
            lblNewYork2.getStyleClass().remove("cityLableSelected");

            checkHoliday(market, hour, lblNewYorkHoliday);
        }

        // The clock texts follow in a later pass of the FX thread.
        Platform.runLater(() -> {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

            dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/London"));
            lblLondon.setText(Main.bundle.getString("TTLondon") + " " + dateFormat.format(c.getTime()) + " Local");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));
            lblSydney.setText(Main.bundle.getString("TTSydney") + " " + dateFormat.format(c.getTime()) + " Local");
            dateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
            lblNewYork.setText(Main.bundle.getString("TTNewYork") + " " + dateFormat.format(c.getTime()) + " Local");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            lblTokyo.setText(Main.bundle.getString("TTTokyo") + " " + dateFormat.format(c.getTime()) + " Local");
        });

        // Handlers are set again on every tick, each replacing the previous one, and each captures
        // this tick's calendar c, so the countdown is measured from the last tick, up to a minute
        // old, not from the moment of hovering.
        lblNewYork.setOnMouseEntered(event -> {
            if (!lblNewYork.getStyleClass().contains("cityLableSelected")) {
                lblNewYorkEvent.setText("Opens in " + getTimeToOpen(markets.get("NEWYORK"), c.getTimeInMillis(), "America/New_York"));
                lblNewYorkEvent.setVisible(true);
            }
        });
        lblNewYork.setOnMouseExited(event -> lblNewYorkEvent.setVisible(false));

        lblNewYork2.setOnMouseEntered(event -> {
            // Checks lblNewYork rather than lblNewYork2; update gives and removes the class on
            // both together, so the result is the same.
            if (!lblNewYork.getStyleClass().contains("cityLableSelected")) {
                lblNewYorkEvent.setText("Opens in " + getTimeToOpen(markets.get("NEWYORK"), c.getTimeInMillis(), "America/New_York"));
                lblNewYorkEvent.setVisible(true);
            }
        });
        lblNewYork2.setOnMouseExited(event -> lblNewYorkEvent.setVisible(false));

        lblLondon.setOnMouseEntered(event -> {
            if (!lblLondon.getStyleClass().contains("cityLableSelected")) {
                lblLondonEvent.setText("Opens in " + getTimeToOpen(markets.get("LONDON"), c.getTimeInMillis(), "Europe/London"));
                lblLondonEvent.setVisible(true);
            }
        });
        lblLondon.setOnMouseExited(event -> lblLondonEvent.setVisible(false));

        lblTokyo.setOnMouseEntered(event -> {
            if (!lblTokyo.getStyleClass().contains("cityLableSelected")) {
                lblTokyoEvent.setText("Opens in " + getTimeToOpen(markets.get("TOKYO"), c.getTimeInMillis(), "Asia/Tokyo"));
                lblTokyoEvent.setVisible(true);
            }
        });
        lblTokyo.setOnMouseExited(event -> lblTokyoEvent.setVisible(false));

        lblSydney.setOnMouseEntered(event -> {
            if (!lblSydney.getStyleClass().contains("cityLableSelected")) {
                lblSydneyEvent.setText("Opens in " + getTimeToOpen(markets.get("SYDNEY"), c.getTimeInMillis(), "Australia/Sydney"));
                lblSydneyEvent.setVisible(true);
            }
        });
        lblSydney.setOnMouseExited(event -> lblSydneyEvent.setVisible(false));
    }

    private boolean isOpen(Market market, int hour) {
        // Open when the GMT hour lies in [open, close) or, for a session that wraps past midnight,
        // at or after open or before close; open equal to close never counts as open. Hours 22 to
        // 7 are open at hour 23 and at 3 but closed at 7. The weekend test is a substring match on
        // the day number, and any event today also closes the market.
        return (((market.getOpen() < market.getClose()) && (hour >= market.getOpen() && hour < market.getClose()))
                || (market.getOpen() > market.getClose() && (hour >= market.getOpen() || hour < market.getClose())))
                && !market.getWeekend().contains(String.valueOf(market.getDayOfWeek()))
                && market.getEvent() == null;
    }

    /**
     * Builds the hover text by counting minutes to 08:00 in the market's own time zone, not to the
     * market's open hour, and adding whole days for weekends and events.
     */
    private String getTimeToOpen(Market market, long now, String timezone) {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone(timezone));
        c.setTime(new Date(now));

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minuteOfDay = (hour * 60) + c.get(Calendar.MINUTE);
        // 480 minutes is 08:00; a negative value means 08:00 has passed and is wrapped into the
        // next day below.
        int minutesToOpen = 480 - minuteOfDay;
        String[] weekendsString = market.getWeekend().split(",");
        // getWeekend must hold at least two comma-separated day numbers in Calendar.DAY_OF_WEEK
        // form, Sunday being 1; only the first two are read, fewer throws
        // ArrayIndexOutOfBoundsException and non-numbers NumberFormatException.
        int[] weekends = {Integer.parseInt(weekendsString[0]), Integer.parseInt(weekendsString[1])};
        int today = c.get(Calendar.DAY_OF_WEEK);
        // The calendar is rolled forward one day at a time to read the weekdays of the next three
        // days.
        c.add(Calendar.DAY_OF_MONTH, 1);
        int tomorrow = c.get(Calendar.DAY_OF_WEEK);
        c.add(Calendar.DAY_OF_MONTH, 1);
        int dayAfterTomorrow = c.get(Calendar.DAY_OF_WEEK);
        c.add(Calendar.DAY_OF_MONTH, 1);
        int twoDayAfterTomorrow = c.get(Calendar.DAY_OF_WEEK);
        int days = 0;

        // Today adds a day only before 08:00; after 08:00 the wrap already carries the wait into
        // tomorrow.
        if (minutesToOpen > 0 && (today == weekends[0] || today == weekends[1] || market.getEvent() != null)) {
            days++;
        }

        // A weekend or event tomorrow adds a day, a weekend the day after adds another, and when
        // tomorrow has an event a weekend on the third day adds one more.
        if (tomorrow == weekends[0] || tomorrow == weekends[1] || market.getTomorrowEvent() != null) {
            days++;
            if (dayAfterTomorrow == weekends[0] || dayAfterTomorrow == weekends[1])
                days++;

            if (market.getTomorrowEvent() != null && (twoDayAfterTomorrow == weekends[0] || twoDayAfterTomorrow == weekends[1]))
                days++;
        }

        if (minutesToOpen < 0)
            minutesToOpen += 24 * 60;
        int openInHours = minutesToOpen / 60;
        int openInMinutes = minutesToOpen % 60;
        // Friday 20:15 with weekend 1,7: -735 wraps to 705 minutes and Saturday and Sunday add two
        // days, giving 2 Days and 11 Hours and 45 Minutes.
        return (days > 0 ? days + ((days > 1) ? " Days and " : " Day and ") : "") + (((openInHours > 0) ? openInHours + ((openInHours > 1) ? " Hours and " : " Hour and ") : "")) + openInMinutes + ((openInMinutes > 1) ? " Minutes" : " Minute");
    }

    private void checkHoliday(Market market, int hour, Label label) {
        // Runs on the FX thread after the current pass, so the holiday labels change later, as the
        // clock texts do.
        Platform.runLater(() -> {
            // Today's event takes precedence; tomorrow's event shows only once the GMT hour is
            // past the close hour, so with close 21 it appears from hour 22, not at 21.
            if (market.getEvent() != null || (market.getTomorrowEvent() != null && hour > market.getClose())) {
                label.setText(market.getEvent() != null ? market.getEvent() : market.getTomorrowEvent());
                label.setVisible(true);
                // The second New York holiday label only follows the first one's visibility; its
                // text is not set here.
                if (label == lblNewYorkHoliday)
                    lblNewYork2Holiday.setVisible(true);
            } else {
                label.setVisible(false);
                if (label == lblNewYorkHoliday)
                    lblNewYork2Holiday.setVisible(false);
            }
        });
    }

    private void getMarkets() {
        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        // The market list comes from the economic-calendar service, in the language of the
        // selected locale.
        rp.setUri(LocationManager.economicCalendar + "tradingTools/markets");
        rp.setParam("language", String.valueOf(Main.selectedLang.getEcId()));
        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                Map<String, Object> marketsMap = GeneralParser.parseObject(content);
                ObjectMapper mapper = new ObjectMapper();
                // The map is replaced before parsing; if a value fails to parse, the exception is
                // printed and the markets after it are left out, while the view updates below
                // still run.
                markets = new HashMap<>();
                try {
                    markets.put("TOKYO", mapper.readValue(marketsMap.get("TOKYO").toString(), Market.class));
                    markets.put("SYDNEY", mapper.readValue(marketsMap.get("SYDNEY").toString(), Market.class));
                    markets.put("LONDON", mapper.readValue(marketsMap.get("LONDON").toString(), Market.class));
                    markets.put("NEWYORK", mapper.readValue(marketsMap.get("NEWYORK").toString(), Market.class));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The view is updated on the FX thread, as every later tick is.
                Platform.runLater(() -> {
                    update();
                    lblLondon.setVisible(true);
                    lblSydney.setVisible(true);
                    lblTokyo.setVisible(true);
                    lblNewYork.setVisible(true);
                    lblNewYork2.setVisible(true);
                    timeLine.setVisible(true);
                    // The first tick is aimed at one second past the next minute: at second 45 the
                    // delay is 16 s, and later ticks follow every 60 s.
                    SchedulePeriodicUpdate(61 - Calendar.getInstance().get(Calendar.SECOND));
                });
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                // On failure only the code is printed; markets stays null and the city labels and
                // time line are not made visible here.
                System.out.println(responseCode);
            }
        }).start();
    }

    private void SchedulePeriodicUpdate(int delay) {
        // Each tick posts the update to the FX thread, as it changes the view; a view already
        // gone from its scene schedules none.
        Runnable runnable = () -> Platform.runLater(this::update);
        // scheduleAtFixedRate on a shut-down executor throws RejectedExecutionException.
        if (!scheduler.isShutdown())
            scheduler.scheduleAtFixedRate(runnable, delay, 60, TimeUnit.SECONDS);
    }
}
