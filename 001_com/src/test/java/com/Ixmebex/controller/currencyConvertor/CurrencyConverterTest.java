/*
 * Drives the currency converter page in the signed-in main window against the stub's rates,
 * checking conversion both ways, the picker's search box, a failed rates download, the stored wall
 * of currencies and the pair detail with its charts. The @BeforeAll method signs in and stores a
 * six-currency wall. Each test calls open(), which rebuilds the page and turns the advanced switch
 * on. The tests share the static db handle and the program's one window, so each one writes or
 * reopens the state it needs instead of relying on test order; @AfterAll restores the wall and
 * empties the fader overlay.
 */
package com.Ixmebex.controller.currencyConvertor;

import static com.Ixmebex.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.controller.page.MainLayoutController;
import com.Ixmebex.model.currencyConverter.Currency;
import com.Ixmebex.repository.dbHelperSQLite;

import java.util.List;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import org.controlsfx.control.ToggleSwitch;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The converter page opened from the menu, against the stand-in's rates (data/rates.json: USD 1,
 * EUR 1.08, GBP 1.27, JPY 0.0067, CHF 1.12, ...).
 */
class CurrencyConverterTest {
    /**
     * Set once after sign-in and used by the tests to read and overwrite the stored
     * selectedCurrencies entry.
     */
    static dbHelperSQLite db;

    @BeforeAll
    static void signInWithTheDefaultWall() throws Exception {
        signIn();
        db = dbHelperSQLite.getInstance();
        // Slots are counted from 0, so slot 3 holds JPY here; the wall test changes it, which is
        // why later code writes it again.
        db.updateOrSaveData("selectedCurrencies", "USD,EUR,GBP,JPY,CNY,RUB");
    }

    @AfterAll
    static void restoreTheWall() throws Exception {
        // Restoring the wall and clearing the overlay leaves no open detail panel and no changed
        // wall for test classes that run later in the same program.
        db.updateOrSaveData("selectedCurrencies", "USD,EUR,GBP,JPY,CNY,RUB");
        fx(() -> {
            MainLayoutController.faderPane.getChildren().clear();
            MainLayoutController.faderPane.setVisible(false);
            return null;
        });
    }

    /** Opens the converter afresh (a new CCController), waits for its rates and shows the wall. */
    static void open() throws Exception {
        fx(() -> {
            ListView<?> menu = lookup("lstMainMenu");
            // Selecting row 4 first makes the selection of row 9 a real change every time, even
            // when row 9 was already selected.
            menu.getSelectionModel().select(4);
            menu.getSelectionModel().select(9);
            return null;
        });
        // lookup gives null until the page's layout is in the window, so the null check must come
        // before isVisible.
        waitFor(() -> lookup("layRoot") != null && lookup("layRoot").isVisible());
        // The wall tiles (lblC*, lblR*, imgTo*) that the later tests click are used only after
        // this switch is on.
        fx(() -> {
            ((ToggleSwitch) lookup("swAdvanced")).setSelected(true);
            return null;
        });
    }

    /**
     * Fires a synthetic single primary click straight at the node, so its onMouseClicked handler
     * runs without a real pointer or a laid-out position; callers run it on the FX thread.
     */
    static void click(Node node) {
        Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    static double number(String id) {
        // Drops grouping commas before parsing, so a label of "1,611.94" parses as 1611.94.
        return Double.parseDouble(((Label) lookup(id)).getText().replace(",", ""));
    }

    @Test
    @SuppressWarnings("unchecked")
    void convertsWithTheRatesBothWaysAndRefusesABadAmount() throws Exception {
        open();
        fx(() -> {
            ComboBox<Currency> from = lookup("comboFrom"), to = lookup("comboTo");
            // The items are Currency objects, so EUR and JPY are found by code; get() fails the
            // test if either one is missing from the list.
            from.getSelectionModel().select(from.getItems().stream().filter(c -> c.getCurrency().equals("EUR")).findFirst().get());
            to.getSelectionModel().select(to.getItems().stream().filter(c -> c.getCurrency().equals("JPY")).findFirst().get());
            ((TextField) lookup("txtAmount")).setText("10");
            // 10 EUR to JPY at USD rates of 1.08 and 0.0067 is 10 × 1.08 / 0.0067 ≈ 1611.940299,
            // checked to 1e-5.
            assertEquals(10 * 1.08 / 0.0067, number("lblRate"), 1e-5);
            // One JPY in EUR is 0.0067 / 1.08 = 0.0062037…, shown rounded to six decimals as
            // 0.006204.
            assertEquals("1 JPY = 0.006204 EUR", ((Label) lookup("lblConvertReverse")).getText());

            // Clicking the swap box exchanges the two currencies, so the amount of 10 now runs
            // from JPY to EUR: 10 × 0.0067 / 1.08 ≈ 0.062037.
            click(lookup("revertBox"));
            assertEquals("JPY", from.getValue().getCurrency());
            assertEquals(10 * 0.0067 / 1.08, number("lblRate"), 1e-5);

            ((TextField) lookup("txtAmount")).setText("ten");
            // A non-numeric amount gives this fixed text instead of a number or an exception.
            assertEquals("Not Available!", ((Label) lookup("lblRate")).getText());
            return null;
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    void aSearchMatchingNothingClosesBackToTheFullList() throws Exception {
        open();
        // The popup is opened in a call of its own, so its showing has been processed before the
        // next call types into the search field.
        fx(() -> {
            ((ComboBox<?>) lookup("comboFrom")).show();
            return null;
        });
        fx(() -> {
            ComboBox<Currency> from = lookup("comboFrom");
            ((TextField) lookup("txtSearchFrom")).setText("zzz");
            // "zzz" matches no code, so the filtered item list is empty while the popup is open.
            assertTrue(from.getItems().isEmpty());
            // Hiding the popup with nothing matched brings back all nine currencies, keeps USD as
            // the value and hides the search field again.
            from.hide();
            assertEquals(9, from.getItems().size());
            assertEquals("USD", from.getValue().getCurrency());
            assertFalse(lookup("txtSearchFrom").isVisible());
            return null;
        });
    }

    @Test
    void aFailedRatesDownloadStillShowsThePage() throws Exception {
        String service = LocationManager.currencyConvertor;
        // An unknown path under the rates service makes the download fail; finally restores the
        // URL even if open() times out, so other tests reach the real rates.
        LocationManager.currencyConvertor = service + "missing/";
        try {
            open();
        } finally {
            LocationManager.currencyConvertor = service;
        }
        // The loading indicator must be hidden even though no rates arrived; open() has already
        // waited for layRoot to be visible.
        assertFalse(fx(() -> lookup("loading").isVisible()));
    }

    @Test
    @SuppressWarnings("unchecked")
    void wallChangeIsKeptAndUnfilledSlotsDiffer() throws Exception {
        open();
        fx(() -> {
            // imgTo3 opens the country list for slot 3, which holds JPY in the default wall.
            click(lookup("imgTo3"));
            ListView<Currency> countries = lookup("lstCountries");
            countries.getSelectionModel().select(countries.getItems().stream().filter(c -> c.getCurrency().equals("CHF")).findFirst().get());
            // The click on the list, made after the selection is set, commits CHF to slot 3.
            click(countries);
            // The tile shows 1 / 1.12 ≈ 0.892857 for CHF's rate of 1.12.
            assertEquals(1 / 1.12, number("lblR3"), 1e-5);
            return null;
        });
        // The change is written at once as comma-joined codes with a trailing comma.
        assertEquals("USD,EUR,GBP,CHF,CNY,RUB,", db.getData("selectedCurrencies"));
        open();
        // A fresh page reads the stored wall, so slot 3 still shows CHF after reopening.
        assertEquals("CHF", fx(() -> ((Label) lookup("lblC3")).getText()));

        // only two stored slots: the others take the next distinct currencies of the list
        db.updateOrSaveData("selectedCurrencies", "USD,EUR");
        open();
        assertEquals(List.of("GBP", "JPY", "CNY", "RUB"), fx(() -> List.of(((Label) lookup("lblC2")).getText(),
                ((Label) lookup("lblC3")).getText(), ((Label) lookup("lblC4")).getText(), ((Label) lookup("lblC5")).getText())));
    }

    @Test
    @SuppressWarnings("unchecked")
    void pairDetailLoadsEachRangeAndTheRelatedSignals() throws Exception {
        // Written again because the wall test may have left only two stored slots or CHF in slot
        // 3, and slot 2 must be GBP below.
        db.updateOrSaveData("selectedCurrencies", "USD,EUR,GBP,JPY,CNY,RUB");
        open();
        fx(() -> {
            // Clicking the slot 2 tile opens that pair's detail in the main window's fader
            // overlay.
            click(lookup("lblR2"));
            return null;
        });
        // Both the related box and a first chart must exist before anything is read from them.
        waitFor(() -> MainLayoutController.faderPane.lookup("#boxRelated") != null
                && !((StackPane) MainLayoutController.faderPane.lookup("#chartContainer")).getChildren().isEmpty());
        fx(() -> {
            XYChart<String, Number> chart = (XYChart<String, Number>) ((StackPane) MainLayoutController.faderPane.lookup("#chartContainer")).getChildren().get(0);
            List<XYChart.Data<String, Number>> points = chart.getData().get(0).getData();
            // The default range plots 13 points, and the last one equals 1 / 1.27 ≈ 0.787402, the
            // inverse of GBP's rate of 1.27.
            assertEquals(13, points.size());
            assertEquals(1 / 1.27, points.get(12).getYValue().doubleValue(), 1e-9);
            assertEquals("Head and Shoulders (EURUSD)", ((Label) MainLayoutController.faderPane.lookup("#lblTA1")).getText());
            assertEquals("Engulfing (EURUSD)", ((Label) MainLayoutController.faderPane.lookup("#lblTS1")).getText());
            // Another range is asked for; the wait below knows its chart by labels made of two
            // two-digit numbers joined by a slash, such as 03/14.
            click(MainLayoutController.faderPane.lookup("#btnY1"));
            return null;
        });
        waitFor(() -> {
            StackPane charts = (StackPane) MainLayoutController.faderPane.lookup("#chartContainer");
            return !charts.getChildren().isEmpty() && ((XYChart<String, Number>) charts.getChildren().get(0)).getData().get(0)
                    .getData().get(0).getXValue().matches("\\d\\d/\\d\\d");
        });

        // two ranges picked at once: only the later one's chart is shown, whichever answers last
        fx(() -> {
            click(MainLayoutController.faderPane.lookup("#btnH4"));
            click(MainLayoutController.faderPane.lookup("#btnW1"));
            return null;
        });
        // Connection objects are threads, so once none is alive both range downloads have
        // finished, whatever order they answered in.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof Connection && t.isAlive()));
        fx(() -> {
            StackPane charts = (StackPane) MainLayoutController.faderPane.lookup("#chartContainer");
            // Only one chart may be in the container, and its labels carry a time of day as well,
            // such as 03/14 09:30.
            assertEquals(1, charts.getChildren().size());
            assertTrue(((XYChart<String, Number>) charts.getChildren().get(0)).getData().get(0).getData().get(0).getXValue()
                    .matches("\\d\\d/\\d\\d \\d\\d:\\d\\d"));
            return null;
        });
    }
}
