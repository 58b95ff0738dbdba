/*
 * Drives the trading tools page through its widgets and checks what each tool shows. A one-time
 * setup opens the page and every tab, and each test then finds controls by tab index and fx:id
 * through `in`. Tests fire clicks and set text and selections inside `fx` calls, then poll with
 * `waitFor` until labels or lists change, since results arrive later. Tests share the one page and
 * its inputs. A test that reloads the page ends by running the setup again, so later tests still
 * find their controls.
 */
package com.Ixmebex.controller.tradingTools;

import static com.Ixmebex.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.controlsfx.control.ToggleSwitch;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.Ixmebex.model.tradingTools.Market;
import com.Ixmebex.model.tradingTools.TradingToolsCorrelation;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Line;

/**
 * The trading tools page opened from the menu, each tool against the stand-in's price data (data/prices.json:
 * EURUSD 1.085, GBPUSD 1.27, USDJPY 150.2), and the input and market-open rules.
 */
class TradingToolsTest {

    /** Opens Trading tools from the menu and, before the pair list arrives, every other tab. */
    @BeforeAll
    static void openTradingTools() throws Exception {
        signIn();
        fx(() -> {
            ListView<?> menu = lookup("lstMainMenu");
            // Selecting an index that is already selected fires no change, so a detour through
            // index 1 makes the select of 8 load the page again.
            if (menu.getSelectionModel().getSelectedIndex() == 8)
                menu.getSelectionModel().select(1);
            menu.getSelectionModel().select(8);
            TabPane tabs = lookup("tabs");
            // styled as when shown, before a click can reach a tab, so each tab's view joins the scene as it loads
            tabs.applyCss();
            // Tab 0 is already selected on load, so the loop visits tabs 1 to 5.
            for (int i = 1; i < 6; i++)
                tabs.getSelectionModel().select(i);
            return null;
        });
    }

    /**
     * The content lookup returns Node, so the cast to the caller's type is unchecked. A wrong type
     * fails only where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    static <T extends Node> T in(int tab, String id) throws Exception {
        return fx(() -> (T) ((TabPane) lookup("tabs")).getTabs().get(tab).getContent().lookup("#" + id));
    }

    static void click(Node button) throws Exception {
        // Firing at a disabled button would do nothing, so this waits until the button is enabled.
        waitFor(() -> !button.isDisabled());
        fx(() -> {
            // Fires one synthesized primary-button click, with a click count of 1, straight at the
            // node. It reaches mouse-clicked handlers, but not action handlers.
            Event.fireEvent(button, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, true, null));
            return null;
        });
    }

    static void text(TextField field, String text) throws Exception {
        fx(() -> {
            field.setText(text);
            return null;
        });
    }

    /** Selects the pair, then waits for its account currencies and selects the currency. */
    static void choose(int tab, String pair, String currency) throws Exception {
        ComboBox<String> comboPair = in(tab, "comboCPair");
        ComboBox<String> comboCurrency = in(tab, "comboCurrency");
        // Both lists must be filled before a pick, with 8 pairs and 7 account currencies.
        waitFor(() -> comboPair.getItems().size() == 8 && comboCurrency.getItems().size() == 7);
        fx(() -> {
            if (!pair.equals(comboPair.getValue())) {
                // Clearing the currencies before changing pair means the wait below passes only
                // when the new pair's currencies have been loaded. Without the clear, the old list
                // of 7 would pass at once. When the pair is already selected, nothing is cleared
                // and the wait returns right away.
                comboCurrency.getItems().clear();
                comboPair.getSelectionModel().select(pair);
            }
            return null;
        });
        waitFor(() -> comboCurrency.getItems().size() == 7);
        fx(() -> {
            comboCurrency.getSelectionModel().select(currency);
            return null;
        });
    }

    static void waitText(Label label, String text) throws Exception {
        waitFor(() -> text.equals(label.getText()));
    }

    @Test
    void everyTabOpenedBeforeThePairListArrivesGetsIt() throws Exception {
        // Tab 4 is left out because it has no pair box.
        for (int tab : new int[]{0, 1, 2, 3, 5}) {
            ComboBox<String> pairs = in(tab, "comboCPair");
            waitFor(() -> pairs.getItems().size() == 8 && "EURUSD".equals(pairs.getValue()));
        }
    }

    /** 100000 units × 0.01 JPY a pip / 150.2 = 6.6578 USD. */
    @Test
    void pipValue() throws Exception {
        // Each calculation waits for its result label instead of asserting at once, because the
        // result is filled in later.
        choose(0, "USDJPY", "USD");
        text(in(0, "txtTSize"), "100000");
        click(in(0, "btnCalculate"));
        waitText(in(0, "lblResultTitle"), "Pip Value (USD)");
        waitText(in(0, "lblResult"), "6.6578");
    }

    /** 2% of 10000 = 200 USD at risk; 200 / (50 pips × 0.0001) = 40000 units = 0.4 / 4 / 40 lots. */
    @Test
    void positionSize() throws Exception {
        choose(1, "EURUSD", "USD");
        text(in(1, "txtAmount"), "10000");
        text(in(1, "txtPercent"), "2");
        text(in(1, "txtSL"), "50");
        click(in(1, "btnCalculate"));
        waitText(in(1, "lblPosition"), "40000");
        // These labels are read only after lblPosition shows the result, so they are taken to be
        // set by then.
        assertEquals("0.4", ((Label) in(1, "lblStdLots")).getText());
        assertEquals("4", ((Label) in(1, "lblMiniLots")).getText());
        assertEquals("40", ((Label) in(1, "lblMicroLots")).getText());
        assertEquals("200", ((Label) in(1, "lblAmount")).getText());
    }

    /** 10000 GBP = 12700 USD = 11705.07 EUR (at 1.085); at 1:50 that is 234.10 EUR. */
    @Test
    void margin() throws Exception {
        choose(2, "GBPUSD", "EUR");
        text(in(2, "txtTradeSize"), "10000");
        ComboBox<String> leverage = in(2, "comboLeverage");
        // The leverage is chosen directly, without choose, because it is a separate box from the
        // pair and currency boxes.
        fx(() -> {
            leverage.getSelectionModel().select("1:50");
            return null;
        });
        click(in(2, "btnCalculate"));
        waitText(in(2, "lblResult"), "234.1");
        assertEquals("Required Margin (EUR)", ((Label) in(2, "lblResultTitle")).getText());
    }

    /**
     * High 1.1, low 1.08, open 1.085, close 1.09: Classic P 1.09, R3 = H + 2(P - L) = 1.12; Woodie P = (H + L
     * + 2C) / 4 = 1.09; Camarilla R1 = C + 0.02 × 1.1 / 12 = 1.09183; DeMark (C > O) X = 2H + L + C = 4.37, P
     * 1.0925, S1 = X/2 - H = 1.085; Fibonacci S2 = P - 0.618 × 0.02 = 1.07764. A low above the high is refused.
     */
    @Test
    void pivotPointsManual() throws Exception {
        VBox root = in(3, "rootBox");
        Node auto = in(3, "layAuto");
        // The row under the switch is child 1 of rootBox. It holds layAuto until the switch is
        // turned on, and then it is replaced by layManual.
        assertSame(auto, root.getChildren().get(1));
        ToggleSwitch manual = in(3, "swManual");
        fx(() -> {
            manual.setSelected(true);
            return null;
        });
        assertSame(in(3, "layManual"), root.getChildren().get(1));
        text(in(3, "txtHigh"), "1.1");
        text(in(3, "txtLow"), "1.08");
        text(in(3, "txtOpen"), "1.085");
        text(in(3, "txtClose"), "1.09");
        click(in(3, "btnCalculate"));
        // DeMark's pivot is awaited first. The other labels are then read without waiting.
        waitText(in(3, "lblPPC4"), "1.0925");
        String[][] expected = {{"lblPPC1", "1.09"}, {"lblR3C1", "1.12"}, {"lblPPC2", "1.09"}, {"lblR1C3", "1.09183"},
                {"lblS1C4", "1.085"}, {"lblS2C5", "1.07764"}};
        for (String[] e : expected)
            assertEquals(e[1], ((Label) in(3, e[0])).getText(), e[0]);

        // Low 1.2 is above high 1.1. The result is read only after the button is enabled again,
        // and then it must be "--".
        text(in(3, "txtLow"), "1.2");
        click(in(3, "btnCalculate"));
        Button button = in(3, "btnCalculate");
        waitFor(() -> !button.isDisabled());
        assertEquals("--", ((Label) in(3, "lblPPC1")).getText());
    }

    /**
     * The marker sits at 60 + GMT minutes / 2 and spans the map; London (8-17 GMT, weekend and holidays of data/markets.json) is
     * highlighted when its session is open, and its clock shows local time.
     */
    @Test
    void marketHours() throws Exception {
        Label london = in(4, "lblLondon");
        waitFor(london::isVisible);
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Line marker = in(4, "timeLine");
        double x = marker.getStartX();
        assertEquals(((Pane) in(4, "anchorMap")).getHeight(), marker.getEndY());
        // Integer division drops the half pixel. For example, 13:45 GMT gives 825 / 2 = 412, plus
        // 60 = 472.
        double expected = 60 + (gmt.get(Calendar.HOUR_OF_DAY) * 60 + gmt.get(Calendar.MINUTE)) / 2;
        // A tolerance of 1 covers the truncation and a minute passing between the view's update
        // and this reading, since one minute is half a pixel.
        assertTrue(Math.abs(x - expected) <= 1, x + " vs " + expected);
        assertTrue(((Pane) in(4, "anchorMap")).getWidth() > x);

        int day = gmt.get(Calendar.DAY_OF_WEEK), hour = gmt.get(Calendar.HOUR_OF_DAY);
        // The month is 0-based in Calendar, hence +1, to give "MM-dd" keys such as "12-25".
        String date = String.format("%02d-%02d", gmt.get(Calendar.MONTH) + 1, gmt.get(Calendar.DAY_OF_MONTH));
        boolean londonOpen = day != Calendar.SATURDAY && day != Calendar.SUNDAY && hour >= 8 && hour < 17
                && !Set.of("01-01", "12-25", "12-26").contains(date);
        assertEquals(londonOpen, london.getStyleClass().contains("cityLableSelected"));
        assertTrue(london.getText().matches("London \\d\\d:\\d\\d Local"), london.getText());
    }

    /**
     * The market-hours view is updated on the FX thread, and its per-minute refresh stops when the page is
     * left (the page is loaded anew on each visit).
     */
    @Test
    void marketHoursUpdateOnTheFxThreadAndStopWithThePage() throws Exception {
        // Refresh threads that already exist before this test's page load are set aside, so new
        // ones can be seen.
        Set<Thread> before = refreshThreads();
        List<Thread> writers = new CopyOnWriteArrayList<>();
        ListView<?> menu = node("lstMainMenu");
        fx(() -> {
            // Index 1 first, so that selecting 8 reloads the page, as in the setup.
            menu.getSelectionModel().select(1);
            menu.getSelectionModel().select(8);
            TabPane tabs = lookup("tabs");
            tabs.applyCss();
            tabs.getSelectionModel().select(4);
            // Records the thread on which the refresh replaces lblLondon's mouse-entered handler.
            // Every recorded thread must be the FX thread.
            tabs.getTabs().get(4).getContent().lookup("#lblLondon").onMouseEnteredProperty()
                    .addListener((observable, oldValue, newValue) -> writers.add(Thread.currentThread()));
            return null;
        });
        Label london = in(4, "lblLondon");
        waitFor(london::isVisible);
        // A scheduled thread not in `before` shows that the new page's refresh has started.
        waitFor(() -> !before.containsAll(refreshThreads()));
        assertEquals(Set.of("JavaFX Application Thread"), writers.stream().map(Thread::getName).collect(Collectors.toSet()));
        fx(() -> {
            ((TabPane) lookup("tabs")).getSelectionModel().select(5);
            return null;
        });
        // Read once, without polling, right after switching tabs.
        assertFalse(before.containsAll(refreshThreads()));

        fx(() -> {
            menu.getSelectionModel().select(1);
            return null;
        });
        // Leaving the page through the menu must end the new refresh threads.
        waitFor(() -> before.containsAll(refreshThreads()));
        // Reopens the page so that later tests find their controls again.
        openTradingTools();
    }

    /** The threads of the scheduled executors now waiting for their next run. */
    static Set<Thread> refreshThreads() {
        // Matches threads whose stack holds the delayed work queue of a scheduled pool, which
        // means they are parked until their next run. A pool thread that is running its task at
        // this moment is not matched.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey().isAlive() && List.of(e.getValue()).stream()
                .anyMatch(f -> f.getClassName().endsWith("ScheduledThreadPoolExecutor$DelayedWorkQueue"))).map(e -> e.getKey())
                .collect(Collectors.toSet());
    }

    /** Pearson of the last 10 M30 closes: GBPUSD 0.9165 first, USDCHF -0.9536 last; three checked charts at most. */
    @Test
    void correlation() throws Exception {
        ComboBox<String> pairs = in(5, "comboCPair");
        waitFor(() -> pairs.getItems().size() == 8);
        // Calculates with the pair box's own preselected pair, EURUSD per the test above.
        click(in(5, "btnCalculate"));
        TableView<TradingToolsCorrelation> table = in(5, "tblResult");
        waitFor(() -> table.getItems() != null && table.getItems().size() == 7);
        assertEquals("GBPUSD", table.getItems().get(0).getSymbol2());
        // The correlation is shown as a whole percent after a % sign. For example, 0.9165 gives
        // 91.65, which rounds to %92.
        assertEquals("%92", table.getItems().get(0).getCorrelation());
        assertEquals("%-95", table.getItems().get(6).getCorrelation());
        FlowPane charts = in(5, "chartContainer");
        // Two charts come after the first calculation. Child 1 is checked below to carry GBPUSD,
        // the first row's pair.
        waitFor(() -> charts.getChildren().size() == 2);
        for (int i = 1; i < 4; i++) {
            int row = i;
            fx(() -> {
                // Checking rows 1 to 3 adds charts for rows 1 and 2 only. Row 3 is then unchecked,
                // which leaves four charts.
                table.getItems().get(row).setSelected(true);
                return null;
            });
        }
        waitFor(() -> !table.getItems().get(3).isSelected().get());
        assertEquals(4, charts.getChildren().size());
        assertEquals("GBPUSD", ((Label) ((VBox) charts.getChildren().get(1)).getChildren().get(0)).getText());

        // a second Calculate with another pair draws its own rows and charts
        ComboBox<String> timeFrames = in(5, "comboTF");
        ComboBox<Integer> periods = in(5, "comboPeriod");
        fx(() -> {
            ((TabPane) lookup("tabs")).getSelectionModel().select(5);
            pairs.getSelectionModel().select("USDJPY");
            timeFrames.getSelectionModel().select("H4");
            periods.getSelectionModel().select(Integer.valueOf(100));
            return null;
        });
        click(in(5, "btnCalculate"));
        // The chosen pair is never among its own seven rows, so the absence of USDJPY shows that
        // the new result has arrived.
        waitFor(() -> table.getItems() != null && table.getItems().size() == 7 && table.getItems().stream().noneMatch(c -> c.getSymbol2().equals("USDJPY")));
        List<String> rows = fx(() -> table.getItems().stream().map(c -> c.getSymbol2() + " " + c.getCorrelation()).toList());
        // Checks that the drawn cells show the new items, not only the table's item list.
        waitFor(() -> drawnRows(table).equals(rows));
        // Waits until the first chart has been laid out, with a width above 0, before reading its
        // title.
        waitFor(() -> charts.getChildren().size() == 2 && charts.getChildren().get(0).getLayoutBounds().getWidth() > 0);
        assertEquals("USDJPY", ((Label) ((VBox) charts.getChildren().get(0)).getChildren().get(0)).getText());
    }

    /** The texts of the table's drawn rows, each row's cells joined by a space. */
    private static List<String> drawnRows(TableView<?> table) {
        // lookupAll gives an unordered set of row cells, and empty rows are reused cells with no
        // item, so rows are filtered and then sorted by index.
        return table.lookupAll(".table-row-cell").stream().map(n -> (TableRow<?>) n).filter(r -> !r.isEmpty())
                .sorted(Comparator.comparingInt(TableRow::getIndex))
                .map(r -> r.getChildrenUnmodifiable().stream().map(c -> ((TableCell<?, ?>) c).getText())
                        .filter(t -> t != null && !t.isEmpty()).collect(Collectors.joining(" ")))
                .toList();
    }

    /** Sizes must be positive numbers, the pip-value size 0.1..100000000, the risk a whole percentage up to 100. */
    @Test
    void inputChecks() throws Exception {
        TextField size = in(0, "txtTSize");
        Pane pipError = in(0, "pipErrorContainer");
        // Text that is not a number is cleared and the field is marked with floatNumber.
        text(size, "abc");
        click(in(0, "btnCalculate"));
        assertEquals("", size.getText());
        assertTrue(size.getStyleClass().contains("floatNumber"));
        // 0.05 is a number but below 0.1, so the error shows in the container instead.
        text(size, "0.05");
        click(in(0, "btnCalculate"));
        assertEquals(1, pipError.getChildren().size());
        // A valid size removes both the error and the floatNumber mark.
        text(size, "5");
        click(in(0, "btnCalculate"));
        assertEquals(0, pipError.getChildren().size());
        assertFalse(size.getStyleClass().contains("floatNumber"));

        TextField percent = in(1, "txtPercent");
        // Both 2.5, which is not whole, and 150, which is over 100, are rejected the same way.
        for (String wrong : new String[]{"2.5", "150"}) {
            text(percent, wrong);
            click(in(1, "btnCalculate"));
            assertEquals("", percent.getText());
            assertTrue(percent.getStyleClass().contains("floatNumber"));
        }
        assertEquals("Enter at most 100", percent.getPromptText());
    }

    /** A session open 22-7 GMT passes midnight; a weekend day or an event keeps a market closed. */
    @Test
    void marketOpenRule() throws Exception {
        // isOpen is private and takes a market and a GMT hour, so it is reached through
        // reflection.
        Method isOpen = LiveForexMarketHoursController.class.getDeclaredMethod("isOpen", Market.class, int.class);
        isOpen.setAccessible(true);
        LiveForexMarketHoursController hours = new LiveForexMarketHoursController();
        Market sydney = market(22, 7, Calendar.MONDAY, null);
        // An open of 22 and a close of 7 wraps past midnight. Hours 23 and 3 are inside, while 7
        // (the close is exclusive) and 12 are outside.
        assertTrue((Boolean) isOpen.invoke(hours, sydney, 23));
        assertTrue((Boolean) isOpen.invoke(hours, sydney, 3));
        assertFalse((Boolean) isOpen.invoke(hours, sydney, 7));
        assertFalse((Boolean) isOpen.invoke(hours, sydney, 12));
        Market london = market(8, 17, Calendar.FRIDAY, null);
        assertTrue((Boolean) isOpen.invoke(hours, london, 16));
        assertFalse((Boolean) isOpen.invoke(hours, london, 17));
        assertFalse((Boolean) isOpen.invoke(hours, market(8, 17, Calendar.SATURDAY, null), 10));
        assertFalse((Boolean) isOpen.invoke(hours, market(8, 17, Calendar.SUNDAY, null), 10));
        assertFalse((Boolean) isOpen.invoke(hours, market(8, 17, Calendar.MONDAY, "Bank Holiday"), 10));
    }

    static Market market(int open, int close, int dayOfWeek, String event) {
        Market market = new Market();
        market.setOpen(open);
        market.setClose(close);
        market.setDayOfWeek(dayOfWeek);
        // "7,1" are Calendar's Saturday (7) and Sunday (1), so the Saturday and Sunday markets
        // below fall on weekend days.
        market.setWeekend("7,1");
        market.setEvent(event);
        return market;
    }
}
