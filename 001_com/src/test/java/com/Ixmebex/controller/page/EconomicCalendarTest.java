/*
 * Checks the economic calendar page against the stub's calendar: which events the list keeps by
 * importance and country, an event's detail with its history, the related signal tiles, a reload
 * of the calendar settings, and a release pushed through the stub's back office. The @BeforeAll
 * method signs in, clears the stored countries and opens the page twice, the second time with only
 * importances 3 and 1 stored; the tests then share that list and the static db handle. Tests that
 * open panels in the main window's fader overlay close them again, so later tests find it empty,
 * and @AfterAll stores all three importances again.
 */
package com.Ixmebex.controller.page;

import static com.Ixmebex.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import com.Ixmebex.Main;
import com.Ixmebex.model.economicCalendar.CountryType;
import com.Ixmebex.model.economicCalendar.EventHistory;
import com.Ixmebex.model.economicCalendar.Row;
import com.Ixmebex.repository.dbHelperSQLite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.controlsfx.control.ToggleSwitch;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The calendar page opened from the menu, against the stand-in's calendar (data/calendar.json).
 */
class EconomicCalendarTest {
    /**
     * Shared by all tests to read and overwrite the stored calendar settings and events.
     */
    static dbHelperSQLite db;

    /**
     * Opens the page with no countries stored yet (the demo account has Canada switched off), then
     * showing importances 3 and 1 only; opened again while the user's settings, fetched once more
     * when the push connection opens, put back all importances.
     */
    @BeforeAll
    static void signInAndOpenOnlyImportantEvents() throws Exception {
        signIn();
        db = dbHelperSQLite.getInstance();
        db.deleteECCountries();
        fx(() -> {
            ListView<?> menu = lookup("lstMainMenu");
            // Row 7 and then row 4, so the second selection is a change each time and the page
            // opens again.
            menu.getSelectionModel().select(7);
            menu.getSelectionModel().select(4);
            return null;
        });
        // Payrolls present with Building Permits absent shows the country filter applied, and a
        // hidden loading indicator shows the download has finished.
        waitFor(() -> names().contains("Nonfarm Payrolls") && !names().contains("Building Permits") && !lookup("loading").isVisible());
        // The importance is written and the page reopened on each poll, because a settings fetch
        // can overwrite ecImp in between; it ends once the list shows only 3 and 1.
        waitFor(() -> {
            db.updateOrSaveData("ecImp", "3,1");
            ListView<?> menu = lookup("lstMainMenu");
            menu.getSelectionModel().select(7);
            menu.getSelectionModel().select(4);
            // and no download left to refill the list later
            return names().contains("Nonfarm Payrolls") && !names().contains("Unemployment Rate") && !lookup("loading").isVisible();
        });
    }

    @AfterAll
    static void showAllImportances() {
        // Stores all three importances again, so later test classes see the full list.
        db.updateOrSaveData("ecImp", "3,2,1");
    }

    @SuppressWarnings("unchecked")
    static ListView<Row> list() {
        return (ListView<Row>) lookup("lstEvents");
    }

    static List<String> names() {
        // Event names of the non-head rows; empty while the page is not in the window.
        return list() == null ? List.of() : list().getItems().stream().filter(r -> !r.isHead()).map(Row::getEvent).toList();
    }

    static void click(Node node) {
        // Fires a synthetic primary single click at the node; it must run on the FX thread.
        Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    @Test
    void listHoldsTodaysHolidaysAndOnlyTheChosenImportance() throws Exception {
        List<String> names = fx(EconomicCalendarTest::names);
        assertTrue(names.containsAll(List.of("Nonfarm Payrolls", "ECB Press Conference", "Bank Holiday")), names.toString());
        // Not shown, although the last check below finds it stored.
        assertFalse(names.contains("Unemployment Rate"));
        // Canada's importance-1 event is left out by its country
        assertFalse(names.contains("Building Permits"));
        // Any importance-2 row must be a holiday: holidays are kept whatever importance is chosen.
        assertTrue(fx(() -> list().getItems().stream().allMatch(r -> r.isHead() || r.getImp() != 2 || r.getEventType() != null
                && r.getEventType().name().equals("Holiday"))));
        // the filtered-out events were stored all the same
        assertEquals("3.9%", db.searchECEvents("Unemployment Rate").get(0).getForecast());
    }

    @Test
    @SuppressWarnings("unchecked")
    void eventDetailShowsItsHistoryAndCloses() throws Exception {
        fx(() -> {
            // A click on the list after the selection opens the selected row's detail in the fader
            // overlay.
            list().getSelectionModel().select(list().getItems().stream().filter(r -> "Nonfarm Payrolls".equals(r.getEvent())).findFirst().get());
            click(list());
            return null;
        });
        waitFor(() -> {
            TableView<EventHistory> table = (TableView<EventHistory>) MainLayoutController.faderPane.lookup("#tblHis");
            // Four history rows and a visible scroll content mean the detail has finished loading.
            return table != null && table.getItems().size() == 4 && MainLayoutController.faderPane.lookup("#scrollContent").isVisible();
        });
        fx(() -> {
            List<EventHistory> history = ((TableView<EventHistory>) MainLayoutController.faderPane.lookup("#tblHis")).getItems();
            assertEquals("175K", history.get(1).getActual());
            assertEquals("170K", history.get(1).getForecast());
            Row payrolls = list().getSelectionModel().getSelectedItem();
            // The second history row is the release 30 days earlier: the event's time minus 30 ×
            // 24 × 60 × 60 × 1000 ms, formatted yyyy-MM-dd in the default time zone.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(payrolls.getDate().getTime() - 30L * 24 * 60 * 60 * 1000)),
                    history.get(1).getDateString());
            // The detail shows the selected event's own forecast, 180K, apart from the earlier
            // release's 170K.
            assertEquals("180K", ((Labeled) MainLayoutController.faderPane.lookup("#lblForecast")).getText());
            click(MainLayoutController.faderPane.lookup("#paneClose"));
            return null;
        });
        // Closing removes the panel, leaving the overlay empty for the next test.
        waitFor(() -> MainLayoutController.faderPane.getChildren().isEmpty());
    }

    @Test
    void relatedSignalTileOpensThatSignal() throws Exception {
        fx(() -> {
            list().getSelectionModel().select(list().getItems().stream().filter(r -> "Nonfarm Payrolls".equals(r.getEvent())).findFirst().get());
            click(list());
            return null;
        });
        // The tile may be in place before it gets its click handler, so the wait checks for both.
        waitFor(() -> MainLayoutController.faderPane.lookup("#imgSig2") != null
                && MainLayoutController.faderPane.lookup("#imgSig2").getOnMouseClicked() != null);
        // The tile's label is read in the same call as the click, before the overlay changes.
        String tile = fx(() -> {
            click(MainLayoutController.faderPane.lookup("#imgSig2"));
            return ((Labeled) MainLayoutController.faderPane.lookup("#lblSig2")).getText();
        });
        waitFor(() -> {
            Labeled title = (Labeled) MainLayoutController.faderPane.lookup("#signalContainer").lookup("#lblTitle");
            return title != null && title.getText() != null && !title.getText().isEmpty();
        });
        // e.g. the tile "Hammer (XAUUSD)" opens "Gold Hammer"
        String title = fx(() -> ((Labeled) MainLayoutController.faderPane.lookup("#signalContainer").lookup("#lblTitle")).getText());
        // The title must end with a space and the part of the tile before " (".
        assertTrue(title.endsWith(" " + tile.substring(0, tile.indexOf(" ("))), tile + " opened " + title);
        // Clicks the top close pane on each poll until the overlay is empty, since more than one
        // panel may be open.
        waitFor(() -> {
            Node close = MainLayoutController.faderPane.lookup("#paneClose");
            if (close != null)
                click(close);
            return MainLayoutController.faderPane.getChildren().isEmpty();
        });
    }

    /**
     * The calendar settings, loaded as SettingController loads them, read again after the stored ones
     * were replaced: only high importance instead of only low, and no country shown or notified.
     */
    @Test
    void calendarSettingsReloadShowTheReplacedSettings() throws Exception {
        // Saves the shown and notified countries and the importance and reminder entries, so
        // finally can put them back.
        List<String> shown = db.getECCountries(true, true).stream().map(CountryType::getId).toList();
        List<String> notified = db.getECCountries(false, true).stream().filter(CountryType::isNotify).map(CountryType::getId).toList();
        String imp = db.getData("ecImp"), rem = db.getData("ecRem");
        try {
            // The starting settings: importance 1 only and an empty reminder entry, read by the
            // controller when the FXML loads.
            db.updateOrSaveData("ecImp", "1");
            db.updateOrSaveData("ecRem", "");
            ECSettingController settings = new ECSettingController();
            Parent root = fx(() -> {
                FXMLLoader loader = new FXMLLoader(ECSettingController.class.getResource("/view/ECSettings.fxml"), Main.bundle);
                loader.setController(settings);
                return loader.load();
            });
            // Then the store changes to importance 3 only and every shown and notified country is
            // set with false, which finally undoes with true.
            db.updateOrSaveData("ecImp", "3");
            db.updateECCountryShow(shown, false, true);
            db.updateECCountryNotify(notified, false, true);
            fx(() -> {
                settings.reload();
                // reload() reads the changed store: High is checked, Low is not, and the static
                // count of selected countries drops to 0.
                assertTrue(((CheckBox) root.lookup("#chkHigh")).isSelected());
                assertFalse(((CheckBox) root.lookup("#chkLow")).isSelected());
                assertEquals(0, ECSettingController.countrySelectedCount);
                // reminders need a notified country
                ((ToggleSwitch) root.lookup("#switchReminder")).setSelected(true);
                // The switch is turned back off at once.
                assertFalse(((ToggleSwitch) root.lookup("#switchReminder")).isSelected());
                return null;
            });
        } finally {
            // Puts the saved settings back even when an assertion failed, so the other tests keep
            // their stored state.
            db.updateOrSaveData("ecImp", imp);
            db.updateOrSaveData("ecRem", rem);
            db.updateECCountryShow(shown, true, true);
            db.updateECCountryNotify(notified, true, true);
        }
    }

    @Test
    void publishedReleaseIsStoredAndNotified() throws Exception {
        // until the program's websocket is connected
        waitFor(() -> !publishEcEvent("id=102&reminder=0&actual=3.7%25&text=Calendar").equals("{\"sent\":0}"));
        // the program replaces the stored row (delete, then insert), so a read may find none for a moment
        List<Row> stored = new ArrayList<>();
        waitFor(() -> {
            stored.clear();
            stored.addAll(db.searchECEvents("Unemployment Rate"));
            return !stored.isEmpty() && stored.get(0).getActual().equals("3.7%");
        });
        // The stored forecast was 3.9%, and the release of 3.7% is expected to be marked Worse.
        assertEquals("Worse", stored.get(0).getReviseType().name());
        // shown() searches every open window, which takes in the notification popup with its
        // two-line text.
        waitFor(() -> shown("Unemployment Rate\nActual Value: 3.7%"));
    }
}
