package com.Ixmebex.controller.page;

import com.Ixmebex.Main;
import com.Ixmebex.Service.InterestManager;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.controller.cellFactory.ECCellFactory;
import com.Ixmebex.json.ECEventParser;
import com.Ixmebex.model.economicCalendar.CountryType;
import com.Ixmebex.model.economicCalendar.EventType;
import com.Ixmebex.model.economicCalendar.Row;
import com.Ixmebex.repository.dbHelperSQLite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

import org.controlsfx.control.MaskerPane;

/**
 * Economic calendar page (controller of ECLayout.fxml): the current week day by day from the ec
 * table, filtered by the calendar settings, or the search results when the search field has text.
 * The week is downloaded again when nextECRefresh has passed or the table holds nothing for it.
 */
public class ECController {
    /**
     * Calendar list path under LocationManager.economicCalendar.
     */
    private static final String EVENTS_PATH = "events";
    /**
     * One hour in ms: 60 * 60 * 1000 = 3,600,000. It is added to the time of a successful download
     * to give nextECRefresh.
     */
    private static final long REFRESH_INTERVAL = 60 * 60 * 1000;

    @FXML
    private ListView<Row> lstEvents;
    @FXML
    private TextField txtSearch;
    @FXML
    private MaskerPane loading;

    private dbHelperSQLite db;
    /**
     * Zone of the "timezone" setting, the same one the list cells format with; days start at its
     * midnight.
     */
    private TimeZone timeZone;
    /**
     * Bounds of the current week in epoch ms, fixed when the page opens. They are sent as from and
     * to and bound the day queries.
     */
    private long weekStart, weekEnd;

    @FXML
    private void initialize() {
        db = dbHelperSQLite.getInstance();

        String timezoneId = db.getData("timezone");
        // A missing setting falls back to the JVM's default zone. TimeZone.getTimeZone gives GMT
        // for an id it does not know.
        timeZone = (timezoneId != null) ? TimeZone.getTimeZone(timezoneId) : TimeZone.getDefault();

        // The week holding today, from the locale's first day of the week.
        Calendar c = Calendar.getInstance(timeZone);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Days back to the week's first day. For a Wednesday (4) with Sunday first (1): (4 - 1 +
        // 7) % 7 = 3. The + 7 keeps the value non-negative when today sorts before the first day:
        // for a Sunday (1) with Monday first (2), (1 - 2 + 7) % 7 = 6.
        c.add(Calendar.DAY_OF_YEAR, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
        weekStart = c.getTimeInMillis();
        // Adding calendar days rather than 7 * 24 h keeps the end on midnight when a
        // daylight-saving change falls inside the week.
        c.add(Calendar.DAY_OF_YEAR, 7);
        weekEnd = c.getTimeInMillis();

        lstEvents.setCellFactory(new ECCellFactory());
        lstEvents.setOnMouseClicked(event -> {
            Row row = lstEvents.getSelectionModel().getSelectedItem();
            // Headers and holidays have no detail.
            if (row != null && !row.isHead() && row.getEventType() != EventType.Holiday)
                showDetail(row);
        });

        // Every keystroke runs the query again. Emptying the field returns to the week view.
        txtSearch.textProperty().addListener((observable, oldValue, newValue) -> showItems());

        // Whatever the table already holds is shown before any download.
        showItems();

        // Until the calendar settings page has been opened, the account's countries are not stored.
        // They are fetched first, so that their write and the week's do not share the connection.
        if (db.getECCountries(false, false).isEmpty())
            new InterestManager().getECCountries(countries -> {
                showItems();
                // Runs only after the countries callback, so the week's request never overlaps the
                // countries write.
                refreshIfDue();
            });
        else
            refreshIfDue();
    }

    /**
     * A language change empties the table without resetting nextECRefresh, so an empty week is
     * downloaded as well.
     */
    private void refreshIfDue() {
        // A missing key reads as "0", so the first open always downloads.
        long nextRefresh = Long.parseLong(db.getData("nextECRefresh", "0"));
        if (System.currentTimeMillis() >= nextRefresh || db.getECEvents(weekStart, weekEnd, true).isEmpty())
            refresh();
    }

    /**
     * POSTs language and the week (from, to in epoch ms) and stores the reply's events and
     * holidays; a reply that does not parse leaves nextECRefresh as it was.
     */
    private void refresh() {
        loading.setVisible(true);

        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.economicCalendar + EVENTS_PATH);
        rp.setParam("language", String.valueOf(Main.selectedLang.getEcId()));
        rp.setParam("from", String.valueOf(weekStart));
        rp.setParam("to", String.valueOf(weekEnd));

        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                // A null list means the reply did not parse. Nothing is stored, but the masker is
                // still hidden and the list redrawn.
                List<Row> rows = ECEventParser.getRows(content);
                if (rows != null) {
                    db.updateECEvents(rows);
                    long now = System.currentTimeMillis();
                    db.updateOrSaveData("ecLastRefresh", String.valueOf(now));
                    db.updateOrSaveData("nextECRefresh", String.valueOf(now + REFRESH_INTERVAL));
                }
                // The masker and list are changed on the FX thread.
                Platform.runLater(() -> {
                    loading.setVisible(false);
                    showItems();
                });
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                // nextECRefresh is left as it was, so a refresh that was due is due again on the
                // next open.
                System.out.println("ec events failed " + responseCode);
                Platform.runLater(() -> loading.setVisible(false));
            }
        }).start();
    }

    private void showItems() {
        List<Row> items = txtSearch.getText().isEmpty() ? getWeekItems() : getSearchItems(txtSearch.getText());

        // The "now" mark goes on the first event at or after the current time.
        long now = System.currentTimeMillis();
        for (Row row : items) {
            if (!row.isHead() && row.getEventType() != EventType.Holiday && row.getDate().getTime() >= now) {
                row.setNext(true);
                break;
            }
        }
        lstEvents.setItems(FXCollections.observableArrayList(items));
    }

    /**
     * Each day of the week: a date header, then its holidays and events, or a "no item" row.
     */
    private List<Row> getWeekItems() {
        List<Row> items = new ArrayList<>();
        Set<String> hidden = getHiddenCountries();
        // Importance levels to show, as comma-separated digits; the default shows all three. Each
        // event's level is tested as a substring of this text.
        String imp = db.getData("ecImp", "3,2,1");

        Calendar day = Calendar.getInstance(timeZone);
        day.setTimeInMillis(weekStart);
        for (int i = 0; i < 7; i++) {
            long start = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_YEAR, 1);
            long end = day.getTimeInMillis();

            List<Row> dayRows = new ArrayList<>();
            // The map is keyed by the JVM zone's day; queried per day, all of it is this day's.
            for (List<Row> holidays : db.getECHolidays(start, end).values()) {
                for (Row row : holidays) {
                    // Lower-cased to match the hidden set, which getHiddenCountries builds in
                    // lower case.
                    if (!hidden.contains(row.getCountryId().toLowerCase()))
                        dayRows.add(row);
                }
            }
            for (Row row : db.getECEvents(start, end, false)) {
                // Unlike holidays, events are also filtered by importance.
                if (!hidden.contains(row.getCountryId().toLowerCase()) && imp.contains(String.valueOf(row.getImp())))
                    dayRows.add(row);
            }

            // The header comes first. If no rows pass the filters, a "no item" row for the same
            // date follows it.
            items.add(new Row(new Date(start), false));
            if (dayRows.isEmpty())
                items.add(new Row(new Date(start), true));
            items.addAll(dayRows);
        }
        return items;
    }

    /**
     * Matches of the event name on all stored dates, under a header for each day they fall on.
     */
    private List<Row> getSearchItems(String text) {
        List<Row> items = new ArrayList<>();
        Set<String> hidden = getHiddenCountries();
        String imp = db.getData("ecImp", "3,2,1");

        // The settings zone decides which day a match falls on, the same zone the week view uses.
        Calendar c = Calendar.getInstance(timeZone);
        int lastYear = -1, lastDay = -1;
        for (Row row : db.searchECEvents(text)) {
            if (hidden.contains(row.getCountryId().toLowerCase()))
                continue;
            // Holidays pass whatever their importance.
            if (row.getEventType() != EventType.Holiday && !imp.contains(String.valueOf(row.getImp())))
                continue;
            c.setTime(row.getDate());
            // The year is compared too, because DAY_OF_YEAR repeats across years. A header starts
            // whenever the day differs from the previous kept row, so only consecutive rows share
            // one.
            if (c.get(Calendar.YEAR) != lastYear || c.get(Calendar.DAY_OF_YEAR) != lastDay) {
                lastYear = c.get(Calendar.YEAR);
                lastDay = c.get(Calendar.DAY_OF_YEAR);
                items.add(new Row(row.getDate(), false));
            }
            items.add(row);
        }
        // No match, or everything filtered out, still shows one "no item" row dated now.
        if (items.isEmpty())
            items.add(new Row(new Date(), true));
        return items;
    }

    /**
     * Country ids (lower case) switched off in the calendar settings; countries the table does not
     * list are shown.
     */
    private Set<String> getHiddenCountries() {
        Set<String> hidden = new HashSet<>();
        for (CountryType country : db.getECCountries(false, false)) {
            if (!country.isShow())
                hidden.add(country.getId().toLowerCase());
        }
        return hidden;
    }

    private void showDetail(Row row) {
        FXMLLoader loader = new FXMLLoader(ECController.class.getResource("/view/ECDetail.fxml"));
        loader.setResources(Main.bundle);
        loader.setController(new ECDetailController(row));
        Parent root;
        try {
            root = loader.load();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The detail opens in the main layout's overlay, not in a separate window.
        MainLayoutController.faderPane.getChildren().add(root);
        MainLayoutController.faderPane.setVisible(true);
    }
}
