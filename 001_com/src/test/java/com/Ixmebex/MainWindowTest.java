/*
 * Checks the main window's own behaviour once the demo user is signed in: the menu rows and the
 * pages they open, badge counts, the connection icon and reconnecting, update checks, banners,
 * crash reports, and closing. The tests share the running program and its static state in Main,
 * ConnectionHolder and MainLayoutController, so each test puts back what it changes, such as the
 * language, system properties or the fader pane. restart closes the socket and starts a new Main
 * on the same stage, to exercise what happens at startup. For the close test, main runs the
 * program in a separate JVM on a copied data folder, and child reads the badge line it prints.
 */
package com.Ixmebex;

import static com.Ixmebex.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.Ixmebex.controller.page.BrokerBinaryController;
import com.Ixmebex.controller.page.MainLayoutController;
import com.Ixmebex.enumIxmebex.Languages;
import com.Ixmebex.model.Signal;
import com.Ixmebex.model.template.Education;
import com.Ixmebex.model.template.Video;
import com.Ixmebex.model.view.CellParent;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.websocket.ConnectionHolder;
import com.Ixmebex.websocket.WebSocketClientEndPoint;
import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.update.UpdateChecker;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import stub.server.Accounts;
import stub.server.AdRoutes;

/** The main window's own jobs: menu, badges, connection state, updates, ads, crash report, close. */
class MainWindowTest {

    @BeforeAll
    static void signInFirst() throws Exception {
        // Signed in once for the whole class; the tests that sign out sign the demo user back in.
        signIn();
    }

    @Test
    void everyMenuRowReachesItsPageInEnglishAndPersian() throws Exception {
        // The labels are looked up in Main.bundle for these keys, in this order. rowNames skips
        // the user box at menu index 0, so list position n is menu index n+1; select(5) therefore
        // opens the fifth label, Brokers.
        assertEquals(List.of("Technical_Analysis", "Signals", "Binary_Option_Signals", "Economic_Calendar", "Brokers", "Binary_Options",
                "Training", "Trading_tools", "Currency_Converter", "Setting", "Contact_Us", "Logout").stream()
                .map(Main.bundle::getString).toList(), rowNames());
        select(5);
        assertTrue(BrokerBinaryController.isBroker);
        // Index 6, Binary_Options, sets isBroker false.
        select(6);
        assertFalse(BrokerBinaryController.isBroker);
        // Selecting the user box at index 0 is expected to leave the selection back on the page
        // row that was open before, index 6.
        fx(() -> { menu().getSelectionModel().select(0); return null; });
        waitFor(() -> menu().getSelectionModel().getSelectedIndex() == 6);

        fx(() -> { Main.main.setLanguage(Languages.Persian, false); return null; });
        try {
            // The Persian labels differ, so only the count of twelve rows is checked.
            assertEquals(12, rowNames().size());
            select(5);
            // In Persian, index 5 is expected to put a ListView first in dynamicContent.
            assertTrue(fx(() -> ((AnchorPane) lookup("dynamicContent")).getChildren().get(0) instanceof ListView));
        } finally {
            // English is restored in finally, since later tests compare English labels such as
            // Update Now.
            fx(() -> { Main.main.setLanguage(Languages.English, false); return null; });
        }
    }

    @Test
    void brokerAccountHasNoContactUsAndItsLastRowLogsOut() throws Exception {
        // Signs the demo user out directly so that the broker account can sign in.
        fx(() -> { Main.main.logOut(false); return null; });
        waitFor(() -> lookup("btnLogin") != null);
        try {
            signIn("client@broker.example", "BrokerPass123");
            List<String> rows = rowNames();
            assertFalse(rows.contains(Main.bundle.getString("Contact_Us")));
            assertEquals(Main.bundle.getString("Logout"), rows.get(rows.size() - 1));
            // rowNames leaves out the user box, so the last row, Logout, is at menu index
            // rows.size(), e.g. 10 when there are ten named rows.
            select(rows.size());
            waitFor(() -> Main.user == null && lookup("btnLogin") != null);
        } finally {
            // Signs the demo user back in even if a check failed.
            signIn();
        }
        // Once the broker account is gone, brokerName is expected to be back to "public".
        assertEquals("public", MainLayoutController.brokerName);
    }

    @Test
    void liveSignalAddsToItsBadgeUntilItsListOpens() throws Exception {
        // Index 4, Economic_Calendar, is open, so the trading signal list is not showing while the
        // signals arrive.
        select(4);
        int trading = badges().get("tradingBadgCount");
        fx(() -> {
            // Two signals arrive but the badge is expected to grow by one, so the call with both
            // flags false must not count.
            ConnectionHolder.mainLayoutController.newSignalReceived(signal("TradingSignal"), true, true);
            ConnectionHolder.mainLayoutController.newSignalReceived(signal("TradingSignal"), false, false);
            return null;
        });
        assertEquals(trading + 1, badges().get("tradingBadgCount"));
        // Opening index 2, Signals, is expected to clear the trading badge to 0.
        select(2);
        assertEquals(0, badges().get("tradingBadgCount"));
    }

    @Test
    void missingPongsShowTheIconAndTheCheckReconnects() throws Exception {
        // Kept so a new session can be told apart from the one being replaced.
        Object lost = ConnectionHolder.ixmebexSession;
        // the timer's check shows and hides the icon on the FX thread
        AtomicBoolean offFxThread = new AtomicBoolean();
        // Records true if any change of the icon's visibility happens off the FX thread;
        // compareAndSet from false keeps the first true.
        ChangeListener<Boolean> thread = (o, was, is) -> offFxThread.compareAndSet(false, !Platform.isFxApplicationThread());
        fx(() -> { lookup("lblConStat").visibleProperty().addListener(thread); return null; });
        try {
            waitFor(() -> {
                // lastPong is reset on every poll, so each run of the check sees the pongs as
                // missing until the icon shows.
                WebSocketClientEndPoint.lastPong = 0;
                return lookup("lblConStat").isVisible();
            });
            // A reconnect means a different session object that is open.
            waitFor(() -> ConnectionHolder.ixmebexSession != null && ConnectionHolder.ixmebexSession != lost
                    && ConnectionHolder.ixmebexSession.isOpen());
            waitFor(() -> !lookup("lblConStat").isVisible());
        } finally {
            fx(() -> { lookup("lblConStat").visibleProperty().removeListener(thread); return null; });
        }
        assertFalse(offFxThread.get());

        select(1);
        // Reports a failed signal load directly, which is expected to show the main window's retry
        // box.
        fx(() -> { ConnectionHolder.mainLayoutController.getNewSignalsFailed(); return null; });
        waitFor(() -> tryAgain().isVisible());
        click(fx(() -> tryAgain().lookup("#btnTryAgain")));
        // The button is expected to be disabled right after the click.
        assertTrue(fx(() -> tryAgain().lookup("#btnTryAgain").isDisabled()));
    }

    /** The main window's retry box; the signal page before it in dynamicContent has a box of the same fx:id. */
    private static Node tryAgain() {
        // Only direct children are searched, so the signal page's nested box with the same id is
        // never matched.
        return ((AnchorPane) lookup("dynamicContent")).getChildren().stream().filter(n -> "boxTryAgain".equals(n.getId())).findFirst().get();
    }

    @Test
    void newerCriticalVersionOpensTheCriticalPanelAndNewerDatesClearTheirCache() throws Exception {
        dbHelperSQLite db = dbHelperSQLite.getInstance();
        // lastUpdateCheck 0 makes the next start check for updates, and lastEducation is set to an
        // old date.
        db.updateOrSaveData("lastUpdateCheck", "0");
        db.updateOrSaveData("lastEducation", "2024-01-01 00:00:00");
        Education education = new Education();
        education.setId(77);
        education.setTitle("Cached");
        education.setVideo(new Video());
        // One education is cached so that clearing the cache can be seen afterwards.
        db.insertEducation(education);
        // Set before the restart so that the update check at the next start sees 0.9 as the
        // program's version.
        System.setProperty("sys.version", "0.9");
        try {
            // Waits for the running program's update check to finish before restarting.
            waitFor(() -> MainLayoutController.updateReady.get());
            restart();
            waitFor(() -> MainLayoutController.criticalUpdateAvailable.get());
            waitFor(() -> Long.parseLong(db.getData("lastUpdateCheck")) > 0);
            // The critical panel is expected in faderPane, carrying its update button.
            waitFor(() -> MainLayoutController.faderPane.isVisible() && MainLayoutController.faderPane.lookup("#btnUpdate") != null);
        } finally {
            System.clearProperty("sys.version");
            // The critical flag and faderPane are reset so that later tests do not see the panel.
            fx(() -> {
                MainLayoutController.criticalUpdateAvailable.set(false);
                MainLayoutController.faderPane.getChildren().clear();
                MainLayoutController.faderPane.setVisible(false);
                return null;
            });
        }
        // lastEducation now holds the education-last-version from the appVersion.json the server
        // answers with, and the cached education is gone.
        assertEquals(new JSONObject(stub.server.Data.text("appVersion.json")).getJSONObject("common").getString("education-last-version"),
                db.getData("lastEducation"));
        assertTrue(db.getEducations().isEmpty());
    }

    @Test
    void offeredUpdateShowsUpdateNowWhichStartsTheDownload() throws Exception {
        waitFor(() -> MainLayoutController.updateReady.get());
        // The user box, item 0, carries the update button, found by its style class.
        Button update = fx(() -> (Button) ((Parent) menu().getItems().get(0)).lookup(".update_button"));
        assertEquals("Update Now", update.getText());
        click(update);
        waitFor(() -> UpdateChecker.lastUpdateArguments != null);
        // The launcher's recorded call is compared as text.
        assertEquals("624 []", ApplicationLauncher.lastLaunch);
    }

    @Test
    void bannersComeFromTheAdServiceAndAClickIsLogged() throws Exception {
        // Waits until a banner image has loaded before clicking it.
        waitFor(() -> ((ImageView) lookup("imgAds1")).getImage() != null);
        // The count before the click, so only the new entry is read.
        int clicks = AdRoutes.clicks.size();
        click(node("imgAds1"));
        waitFor(() -> AdRoutes.clicks.size() > clicks);
        JSONObject click = AdRoutes.clicks.get(clicks);
        assertEquals(String.valueOf(Main.user.getId()), click.getString("userId"));
        // Either banner may be showing; the click JSON is printed on failure.
        assertTrue(List.of("b101", "b102").contains(click.getString("bannerId")), click.toString());
    }

    @Test
    void storedCrashIsReportedOnceAtTheNextStart() throws Exception {
        // nanoTime keeps the marker unique, so reports from earlier runs are not counted.
        String marker = "crash " + System.nanoTime();
        // An uncaught exception on a separate thread, which the program is expected to store under
        // "exception".
        crash(marker);
        // String.valueOf turns a missing entry into "null" instead of throwing.
        waitFor(() -> String.valueOf(dbHelperSQLite.getInstance().getData("exception")).contains(marker));
        restart();
        // The restart sends the stored crash and deletes it; exactly one report must carry the
        // marker.
        waitFor(() -> dbHelperSQLite.getInstance().getData("exception") == null);
        waitFor(() -> reports(marker) == 1);

        // A second crash with the same marker is deleted at the next start without a second
        // report, checked again one second later.
        crash(marker);
        waitFor(() -> String.valueOf(dbHelperSQLite.getInstance().getData("exception")).contains(marker));
        restart();
        assertNull(dbHelperSQLite.getInstance().getData("exception"));
        Thread.sleep(1000);
        assertEquals(1, reports(marker));
    }

    @Test
    void closingSavesTheBadgesAndExitsAndTheNextStartRestoresThem() throws Exception {
        // The data folder is copied so that the two child runs do not touch this run's data.
        Path data = Files.createTempDirectory("ixmebex-close");
        FileUtils.copyDirectory(new File(System.getProperty("sys.localAppdataDir"), "IXMEBEX"), data.resolve("IXMEBEX").toFile());
        // The first child run opens index 4, adds a signal and closes the window; the second only
        // prints the badges it restored.
        String before = child(data, "close");
        String after = child(data);
        // Pulls the number out of the printed map, e.g. "badges {tradingBadgCount=3, ...}" gives
        // 3.
        int saved = Integer.parseInt(before.replaceAll("(?s).*tradingBadgCount=(\\d+).*", "$1"));
        // At least one more than the saved count, since the closing run added a signal before
        // closing.
        assertTrue(Integer.parseInt(after.replaceAll("(?s).*tradingBadgCount=(\\d+).*", "$1")) >= saved + 1, before + " / " + after);
    }

    /** Runs the program in its own JVM on a data folder; prints its badges, then closes the window or exits. */
    public static void main(String[] args) throws Exception {
        // Starts the JavaFX toolkit and the program on a new stage, outside any JUnit run.
        Platform.startup(() -> new Main().start(new Stage()));
        // Polls until the window and its menu exist, then waits 2 s more before reading the
        // badges.
        while (Main.primaryStage == null || Main.primaryStage.getScene() == null || menu() == null)
            Thread.sleep(100);
        Thread.sleep(2000);
        Platform.runLater(() -> {
            System.out.println("badges " + ConnectionHolder.mainLayoutController.getBadgeCounts());
            // With no arguments the run prints its badges and exits with 0 at once.
            if (args.length == 0)
                System.exit(0);
            menu().getSelectionModel().select(4);
            ConnectionHolder.mainLayoutController.newSignalReceived(signal("TradingSignal"), true, true);
            // A close request is expected to make the program save the badges and exit by itself;
            // child fails if it has not exited within 60 s.
            Main.primaryStage.fireEvent(new WindowEvent(Main.primaryStage, WindowEvent.WINDOW_CLOSE_REQUEST));
        });
    }

    private static String child(Path data, String... args) throws Exception {
        // Uses the same java and class path, with the copied data folder as sys.localAppdataDir.
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Dsys.localAppdataDir=" + data));
        // The hosts file and trust store settings are passed on so that the child reaches the same
        // server as this run.
        for (String p : List.of("jdk.net.hosts.file", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword"))
            command.add("-D" + p + "=" + System.getProperty(p));
        command.add(MainWindowTest.class.getName());
        command.addAll(List.of(args));
        // Standard error is merged into out.txt.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(data.resolve("out.txt").toFile()).start();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the program did not exit");
        String out = Files.readString(data.resolve("out.txt"));
        // A non-zero exit fails the test and shows the whole output.
        assertEquals(0, process.exitValue(), out);
        // Only the first line starting with "badges " is returned.
        return out.lines().filter(l -> l.startsWith("badges ")).findFirst().orElseThrow();
    }

    /** Closes the socket as closing the window does and starts the program again on the same stage. */
    private static void restart() throws Exception {
        // Waits for an open socket, since it is closed below.
        waitFor(() -> ConnectionHolder.ixmebexSession != null && ConnectionHolder.ixmebexSession.isOpen());
        fx(() -> {
            ConnectionHolder.mainLayoutController.exit();
            ConnectionHolder.socketConnected = false;
            ConnectionHolder.ixmebexSession.close();
            return null;
        });
        // The session field is expected to become null once the close is handled.
        waitFor(() -> ConnectionHolder.ixmebexSession == null);
        fx(() -> {
            // A new Main starts on the existing stage.
            new Main().start(Main.primaryStage);
            return null;
        });
        waitFor(() -> lookup("lstMainMenu") != null);
    }

    private static void crash(String marker) throws Exception {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(marker);
        });
        // join waits until the thread has ended through its exception.
        thread.start();
        thread.join();
    }

    private static long reports(String marker) {
        // Read under the list's lock, since reports may be added from another thread.
        synchronized (Accounts.crashReports) {
            return Accounts.crashReports.stream().filter(r -> r.getString("content").contains(marker)).count();
        }
    }

    private static Signal signal(String category) {
        Signal signal = new Signal();
        // nanoTime gives each signal its own id, so two signals made one after another differ.
        signal.setId("badge-" + System.nanoTime());
        signal.setCategory(category);
        return signal;
    }

    @SuppressWarnings("unchecked")
    private static ListView<CellParent> menu() {
        // Looked up by id on the primary stage's scene; null until the main window is shown.
        return (ListView<CellParent>) Main.primaryStage.getScene().lookup("#lstMainMenu");
    }

    /** The names of the menu rows after the user box. */
    private static List<String> rowNames() throws Exception {
        // Skips item 0, the user box, and reads each row's text through its .PF_main_list_label
        // style class.
        return fx(() -> menu().getItems().stream().skip(1).map(c -> ((Label) ((Node) c).lookup(".PF_main_list_label")).getText()).toList());
    }

    private static void select(int row) throws Exception {
        fx(() -> { menu().getSelectionModel().select(row); return null; });
    }

    private static Map<String, Integer> badges() throws Exception {
        return fx(() -> ConnectionHolder.mainLayoutController.getBadgeCounts());
    }

    private static void click(Node node) throws Exception {
        fx(() -> {
            // A primary-button single click with stillSincePress true, fired on the node directly.
            node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, false, null));
            return null;
        });
    }
}
