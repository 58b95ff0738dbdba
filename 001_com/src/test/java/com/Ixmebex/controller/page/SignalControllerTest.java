/*
 * Exercises the signal pages opened from main menu rows 1 to 3 against the server's signals. It
 * covers fetching, storing and filtering by tab, the detail view, likes, symbol filters, and
 * signals published while a page is open. All tests share one signed-in window and one
 * dbHelperSQLite instance, so several of them clear or restore state that later tests rely on:
 * stored signals or lessons, the EURUSD filter, a lesson player. Clicks are MouseEvents fired on
 * the FX thread, and a tab is chosen by selecting a row of talListView and firing a click on it.
 * Each list ends with a LOADMORE row, which ids() leaves out.
 */
package com.Ixmebex.controller.page;

import static com.Ixmebex.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import com.Ixmebex.Main;
import com.Ixmebex.Service.InterestManager;
import com.Ixmebex.connection.SignalDownloader;
import com.Ixmebex.enumIxmebex.SignalStatus;
import com.Ixmebex.model.Signal;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.websocket.ConnectionHolder;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.media.MediaView;
import javafx.scene.web.WebView;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The signal pages as the menu opens them, against the stand-in's signals (data/signals.json). */
class SignalControllerTest {

    /**
     * The single shared database helper; tests read from it, clear it and compare it with what the
     * pages show.
     */
    private final dbHelperSQLite db = dbHelperSQLite.getInstance();

    @BeforeAll
    static void signInDemo() throws Exception {
        signIn();
    }

    @Test
    void listIsFetchedStoredAndFilteredByTab() throws Exception {
        // Row 2 is the page checked below against TradingSignal rows and the trading symbol
        // filter.
        openMenu(2);
        waitFor(() -> listed().contains("2001"));
        // Index 0 is the Symbols tab, index 1 is All, and each later index is one pattern, so
        // index 3 is Hammer.
        assertEquals(List.of("Symbols", "All", "Engulfing", "Hammer", "Moving Average Cross"), fx(() -> ((ListView<?>) lookup("talListView"))
                .getItems().stream().map(l -> ((Label) l).getText()).collect(Collectors.toList())));
        // The stored signals under the page's current symbol filter must match the shown list, in
        // the same order.
        List<Signal> stored = db.getSignals("TradingSignal", "ALL", SignalController.symbolFilterSelectedTrading, 30, 0, Long.MAX_VALUE);
        assertEquals(ids(stored), fx(this::listed));
        // The order is the page's ordering, not id order: 2005 comes before 2003.
        assertEquals(List.of("2001", "2002", "2005", "2003", "2004"), ids(stored));

        // Tab 3 is Hammer, which lists 2002 and 2005. The wait also needs the Load More row at
        // index 2 to be unmarked, meaning the tab's reply has arrived.
        openTab(3);
        // and the tab's request answered (the Load More row is marked read while one is pending)
        waitFor(() -> listed().equals(List.of("2002", "2005")) && !signalList().getItems().get(2).isIsRead());
        fx(() -> {
            // Selecting the last item, the Load More row, asks for more; with no further Hammer
            // signals, only the two signals remain.
            signalList().getSelectionModel().select(signalList().getItems().size() - 1);
            return null;
        });
        waitFor(() -> signalList().getItems().size() == 2);
    }

    @Test
    void replyForATabLeftMeanwhileLeavesTheShownTabAlone() throws Exception {
        openMenu(2);
        openTab(1);
        // Makes sure no earlier reply for tab 1 is still pending before the race below.
        listedAndSettled("2001");
        CompletableFuture<Boolean> pending = new CompletableFuture<>();
        fx(() -> {
            // The whole block runs on the FX thread, so the update from tab 1's reply cannot run
            // until the block returns, by which time tab 3 has been chosen.
            chooseTab(1);
            // the tab's reply comes in while this thread is held, and the next tab is chosen before its update runs
            Thread.sleep(1500);
            chooseTab(3);
            // Queued behind the pending updates, this reads the Load More row's read flag only
            // after they have run.
            Platform.runLater(() -> pending.complete(signalList().getItems().get(signalList().getItems().size() - 1).isIsRead()));
            return null;
        });
        assertTrue(pending.get(30, TimeUnit.SECONDS), "the Load More row stays marked while the shown tab's request is out");
        // Once settled, the Hammer tab's own reply still shows 2002.
        listedAndSettled("2002");
    }

    @Test
    void detailIsBuiltForTheSelectedSignalAndForbiddenOutsideThePlan() throws Exception {
        openMenu(2);
        openTab(1);
        waitFor(() -> listed().contains("2002"));
        fx(() -> {
            // Selecting the signal is enough to build its detail; get() throws if 2002 is not
            // listed.
            signalList().getSelectionModel().select(signalList().getItems().stream().filter(s -> s.getId().equals("2002")).findFirst().get());
            return null;
        });
        // Four detail rows mean the detail has been filled.
        waitFor(() -> ((VBox) lookup("vBoxDetailRows")).getChildren().size() == 4);
        assertEquals("Gold", fx(() -> ((Label) lookup("lblTopLeft1Val")).getText()));
        assertEquals("Bearish", fx(() -> ((Label) lookup("lblTopLeft2Val")).getText()));
        // Only membership is checked, so the order of the three right-hand values among the labels
        // is not fixed.
        assertTrue(fx(() -> List.of(((Label) lookup("lblTopRight1Val")).getText(), ((Label) lookup("lblTopRight2Val")).getText(),
                ((Label) lookup("lblTopRight3Val")).getText())).containsAll(List.of("2352.0", "2318.0", "H1")));
        waitFor(() -> lookup("webView") != null && ((WebView) lookup("webView")).getEngine().getLocation()
                .equals("https://apis.fxhub.example/signal/2002?watchType=TradingSignal"));
        // Opening the detail stores the signal as read and keeps its raw JSON.
        assertTrue(db.getSignal("2002").isIsRead());
        assertNotNull(db.getSignal("2002").getRowJSON());

        Signal locked = db.getSignal("2001");
        // An access level listing only Free and TradingPro is expected to make the detail show
        // boxForbidden for the signed-in plan.
        locked.setAccessLevel("Free,TradingPro");
        Node forbidden = fx(() -> {
            FXMLLoader loader = new FXMLLoader(Main.class.getResource("/view/nativeDetail/SignalDetail.fxml"), Main.bundle);
            loader.setController(new SignalDetailController(locked));
            return loader.<Node>load();
        });
        assertTrue(forbidden.lookup("#boxForbidden").isVisible());
    }

    @Test
    void detailThatCannotBeFetchedShowsAnError() throws Exception {
        // A signal with an id the server does not know, so fetching its detail fails.
        Signal unknown = new Signal();
        unknown.setId("9999");
        unknown.setCategory("TradingSignal");
        unknown.setPatternID("Hammer");
        unknown.setAccessLevel("VIP");
        unknown.setStatus(SignalStatus.PENDING);
        Node detail = fx(() -> {
            FXMLLoader loader = new FXMLLoader(Main.class.getResource("/view/nativeDetail/SignalDetail.fxml"), Main.bundle);
            loader.setController(new SignalDetailController(unknown));
            Parent root = loader.load();
            // in a scene, so the split pane's items are its children
            new Scene(root).getRoot().applyCss();
            return root;
        });
        // Loading has ended and the detail scroll pane is shown; the error text must name the id.
        waitFor(() -> !detail.lookup("#templateLoading").isVisible() && detail.lookup("#scrlDetail").isVisible());
        assertTrue(fx(() -> ((Label) detail.lookup("#lblError")).getText().contains("9999")));
    }

    @Test
    void symbolTabChosenWhileTheListIsFetchedShowsNoFailure() throws Exception {
        openMenu(1);
        // Another signal page is opened first and the signals are cleared, so moving to row 2 has
        // to fetch everything while the Symbols tab is chosen at once.
        db.deleteSignals();
        fx(() -> {
            ((ListView<?>) lookup("lstMainMenu")).getSelectionModel().select(2);
            ListView<?> tabs = (ListView<?>) lookup("talListView");
            tabs.getSelectionModel().select(0);
            fire(tabs);
            return null;
        });
        // Waits until the fetch has stored trading signals.
        waitFor(() -> !db.getSignals("TradingSignal", "ALL", SignalController.symbolFilterSelectedTrading, 30, 0, Long.MAX_VALUE).isEmpty());
        Thread.sleep(1000);
        // The retry box sits in the page around splitContent and must stay hidden.
        assertFalse(fx(() -> lookup("splitContent").getParent().lookup("#boxTryAgain").isVisible()));
        // Back on All, the fetched signals are listed.
        openTab(1);
        waitFor(() -> listed().contains("2001"));
    }

    @Test
    void relatedTutorialLinkOpensThatLesson() throws Exception {
        // as before the Training page was opened: the lesson is fetched
        db.deleteEducations();
        openMenu(1);
        openTab(1);
        waitFor(() -> listed().contains("1002"));
        fx(() -> {
            signalList().getSelectionModel().select(signalList().getItems().stream().filter(s -> s.getId().equals("1002")).findFirst().get());
            return null;
        });
        // The related-tutorial link is the detail-row label styled with an underline.
        waitFor(() -> lookup("vBoxDetailRows").lookupAll(".label").stream().anyMatch(l -> l.getStyle().contains("-fx-underline")));
        String link = fx(() -> {
            Node label = lookup("vBoxDetailRows").lookupAll(".label").stream().filter(l -> l.getStyle().contains("-fx-underline")).findFirst().get();
            // The click is fired on the label's parent row, and the label's text is kept as the
            // expected lesson title.
            fire(label.getParent());
            return ((Label) label).getText();
        });
        // The lesson opens in faderPane; it is ready once its title equals the link text.
        waitFor(() -> MainLayoutController.faderPane.lookup("#lblContent") != null
                && link.equals(((Label) MainLayoutController.faderPane.lookup("#lblTitle")).getText()));
        // closing only stops the lesson's player, which then holds on to the stand-in; later tests need it free
        fx(() -> {
            ((MediaView) MainLayoutController.faderPane.lookup("#mediaView")).getMediaPlayer().dispose();
            return null;
        });
        // Closing is expected to remove the lesson from faderPane.
        click(MainLayoutController.faderPane.lookup("#paneClose"));
        waitFor(() -> MainLayoutController.faderPane.getChildren().isEmpty());
    }

    @Test
    void uncheckingASymbolDropsItsSignalsFromTheListAndIsKept() throws Exception {
        openMenu(1);
        openTab(1);
        waitFor(() -> listed().contains("1001"));
        // Unchecks EURUSD; the finally block checks it again, so later tests see every symbol.
        toggleSymbol("EURUSD");
        try {
            waitFor(() -> !SignalController.symbolFilterSelectedTechnical.contains("EURUSD"));
            // The filter is also saved under the symbolFilterSelectedTechnical key.
            assertFalse(db.getData("symbolFilterSelectedTechnical").contains("EURUSD"));
            openTab(1);
            waitFor(() -> !listed().isEmpty());
            // With EURUSD off, the list must equal the stored technical signals for GBPUSD and
            // XAUUSD.
            assertEquals(ids(db.getSignals("TechnicalAnalysis", "ALL", Set.of("GBPUSD", "XAUUSD"), 30, 0, Long.MAX_VALUE)), fx(this::listed));
            assertFalse(fx(() -> signalList().getItems().stream().anyMatch(s -> "EURUSD".equals(s.getSymbol()))));
        } finally {
            toggleSymbol("EURUSD");
            waitFor(() -> SignalController.symbolFilterSelectedTechnical.contains("EURUSD"));
            openTab(1);
        }
    }

    @Test
    void likeThenUnlikeAPendingSignal() throws Exception {
        openMenu(3);
        openTab(1);
        listedAndSettled("3006");
        // Clicks the like icon inside the signal's cell.
        click(cell("3006").lookup("#imgStatChangeInterest"));
        waitFor(() -> db.getSignal("3006").isStatChangeInterest());
        // The server lists a binary signal's like under CallPut.
        assertEquals(List.of("3006"), statusInterests().get("CallPut"));

        click(cell("3006").lookup("#imgStatChangeInterest"));
        waitFor(() -> !db.getSignal("3006").isStatChangeInterest());
        // Unliking the only liked signal removes the key entirely rather than leaving an empty
        // list.
        assertNull(statusInterests().get("CallPut"));
    }

    /** Technical analysis likes come under the category, binary ones under the pattern id. */
    @ParameterizedTest
    @CsvSource({"1, 1001, TechnicalAnalysis", "3, 3006, CallPut"})
    void likeFetchedBeforeTheSignalsAreStoredStillMarksThem(int menu, String id, String key) throws Exception {
        // Row 1 is paired with TechnicalAnalysis and row 3 with CallPut, the key each kind of like
        // is listed under.
        openMenu(menu);
        openTab(1);
        listedAndSettled(id);
        click(cell(id).lookup("#imgStatChangeInterest"));
        waitFor(() -> db.getSignal(id).isStatChangeInterest());
        // as at the first visit after sign-in: the likes come before the signals are stored
        db.deleteSignals();
        // The likes are fetched while no signals are stored, so they must still be applied to the
        // signals stored later.
        statusInterests();
        openTab(1);
        // The refetched list must show the signal as liked, and so must the table.
        waitFor(() -> signalList().getItems().stream().anyMatch(s -> s.getId().equals(id) && s.isStatChangeInterest()));
        assertTrue(db.getSignal(id).isStatChangeInterest());

        click(cell(id).lookup("#imgStatChangeInterest"));
        waitFor(() -> !db.getSignal(id).isStatChangeInterest());
        // Unliking empties that key, so it is absent from the reply.
        assertNull(statusInterests().get(key));
    }

    @Test
    void publishedSignalIsStoredShownFirstAndUpdated() throws Exception {
        // as at the first start: nothing stored, so the catch-up has nothing to fetch
        db.deleteSignals();
        // The flag marks a catch-up as pending; the wait below relies on the downloader clearing
        // it when done.
        MainLayoutController.loadRecentSignalsPending = true;
        new SignalDownloader().getSignals();
        waitFor(() -> !MainLayoutController.loadRecentSignalsPending);
        openMenu(1);
        openTab(1);
        // The websocket session must be open for the published message to reach this client.
        waitFor(() -> !listed().isEmpty() && ConnectionHolder.ixmebexSession != null && ConnectionHolder.ixmebexSession.isOpen());
        // Publishes a new Triangle signal on XAUUSD; the reply carries the id given to it.
        JSONObject reply = publish("{\"subject\":\"newSignal\",\"notify\":true,\"signal\":{\"category\":\"TechnicalAnalysis\","
                + "\"patternId\":\"Triangle\",\"symbol\":\"XAUUSD\",\"timeframe\":6,\"quality\":77,\"isBullish\":true,"
                + "\"wasBullish\":true,\"status\":\"PENDING\",\"notify\":true,\"takeProfit\":\"2400\",\"stopLoss\":\"2300\"}}");
        String id = reply.getJSONObject("signal").getString("id");
        waitFor(() -> listed().get(0).equals(id));
        // The stored title joins the symbol's display name and the pattern: XAUUSD with Triangle
        // gives Gold Triangle.
        assertEquals("Gold Triangle", db.getSignal(id).getTitle());

        // An update carrying only the id and a status must change both the first shown row and the
        // stored status.
        publish("{\"subject\":\"signalUpdate\",\"notify\":false,\"signal\":{\"id\":\"" + id + "\",\"status\":\"OPEN\"}}");
        waitFor(() -> "OPEN".equals(signalList().getItems().get(0).getStatusProperty()));
        assertEquals("OPEN", db.getSignal(id).getStatus().name());
    }

    @SuppressWarnings("unchecked")
    private static ListView<Signal> signalList() {
        // Null until a signal page is open.
        return (ListView<Signal>) lookup("signalList");
    }

    /** The listed signal ids, without the Load More row. */
    private List<String> listed() {
        return ids(signalList().getItems());
    }

    /**
     * Waits for the signal with no request of the tab pending (the Load More row is marked read
     * meanwhile), then for a likes round trip, so no earlier reply replaces the list or its likes
     * after a click.
     */
    private void listedAndSettled(String id) throws Exception {
        waitFor(() -> listed().contains(id) && signalList().getItems().stream().noneMatch(s -> s.getId().equals("LOADMORE") && s.isIsRead()));
        statusInterests();
    }

    /**
     * Removes the LOADMORE row and keeps the order of the rest.
     */
    private static List<String> ids(List<Signal> signals) {
        return signals.stream().map(Signal::getId).filter(id -> !id.equals("LOADMORE")).collect(Collectors.toList());
    }

    private static void openMenu(int row) throws Exception {
        fx(() -> {
            ((ListView<?>) lookup("lstMainMenu")).getSelectionModel().select(row);
            return null;
        });
        // Waits until signalList can be looked up after the row is selected.
        waitFor(() -> signalList() != null);
    }

    /** Selects a tab as a click on the tab strip does. */
    private static void openTab(int index) throws Exception {
        fx(() -> {
            chooseTab(index);
            return null;
        });
    }

    /** openTab's click, on the FX thread. */
    private static void chooseTab(int index) {
        ListView<?> tabs = (ListView<?>) lookup("talListView");
        tabs.getSelectionModel().select(index);
        fire(tabs);
    }

    private static void toggleSymbol(String symbol) throws Exception {
        // The symbol list lives on tab 0.
        openTab(0);
        // laid out at once, so cells of an earlier symbol tab (another page's filter) are replaced
        fx(() -> {
            ((Parent) lookup("symbolList")).layout();
            return null;
        });
        // Waits until a visible cell shows the symbol, since only laid-out cells are searched.
        waitFor(() -> lookup("symbolList").lookupAll(".list-cell").stream()
                .anyMatch(c -> symbol.equals(((ListCell<?>) c).getItem())));
        fx(() -> {
            ListCell<?> cell = (ListCell<?>) lookup("symbolList").lookupAll(".list-cell").stream()
                    .filter(c -> symbol.equals(((ListCell<?>) c).getItem())).findFirst().get();
            // The click goes to the cell's graphic, not to the cell itself.
            fire(cell.getGraphic());
            return null;
        });
    }

    private static Node cell(String id) throws Exception {
        // Only cells currently laid out are searched, so get() throws if the signal's cell is not
        // on screen.
        return fx(() -> signalList().lookupAll(".list-cell").stream().map(c -> (ListCell<?>) c)
                .filter(c -> c.getItem() != null && id.equals(((Signal) c.getItem()).getId())).findFirst().get());
    }

    private static void click(Node node) throws Exception {
        fx(() -> {
            fire(node);
            return null;
        });
    }

    /** A primary-button click on the node; on the FX thread. */
    private static void fire(Node node) {
        // Click count 1 with the primary button down; the event is marked synthesized and
        // still-since-press, and its pick result is null.
        Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, true, null));
    }

    private static Map<String, List<String>> statusInterests() throws Exception {
        CompletableFuture<Map<String, List<String>>> result = new CompletableFuture<>();
        // The success flag is ignored. If the callback never runs, get fails with a
        // TimeoutException after 30 seconds.
        new InterestManager().getStatusInterests((success, sigIds) -> result.complete(sigIds));
        return result.get(30, TimeUnit.SECONDS);
    }

    /** What the service's back office does: a POST to the stand-in's publish route. */
    private static JSONObject publish(String body) throws Exception {
        // A plain http URL on localhost, so the request goes to the default port 80.
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost/backoffice/publish"))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        JSONObject reply = new JSONObject(response.body());
        // A positive sent count shows that at least one open session received the message.
        assertTrue(reply.getInt("sent") > 0);
        return reply;
    }
}
