/*
 * Drives the Training page through the main menu and checks it against the lessons in
 * educations.json. Each scenario that opens the page first empties the local lesson table, so the
 * page has to fetch the lessons again. The list then holds one header item per category, followed
 * by that category's lessons, in the same category-then-session order that lessons() builds.
 * openLesson reuses a list that is already shown, selects a lesson by id and fires the list's
 * click handler. The detail column is then read back by node ids such as lblTitle, lblContent and
 * mediaView.
 */
package com.Ixmebex.controller.page;

import static com.Ixmebex.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.Ixmebex.Main;
import com.Ixmebex.model.template.Education;
import com.Ixmebex.model.view.HBoxCell;
import com.Ixmebex.repository.dbHelperSQLite;

import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Region;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.util.Duration;
import stub.server.Data;

/** The Training page: lessons fetched from the stand-in, stored, grouped; a lesson's detail and video. */
class EducationTest {

    @BeforeAll
    static void signedIn() throws Exception {
        // Every test works in the signed-in main window, so sign-in runs once before the first
        // test.
        signIn();
    }

    /** The stand-in's lessons in its order: by category, then session. */
    private static List<JSONObject> lessons() {
        List<JSONObject> lessons = new ArrayList<>();
        // Each array element is cast to JSONObject; an element of any other type fails here with a
        // ClassCastException.
        Data.array("educations.json").forEach(o -> lessons.add((JSONObject) o));
        // Category first, session number second: category 2 session 1 comes before category 2
        // session 3, and both come after every category 1 lesson. The tests expect both the page
        // and the stored table to use this order.
        lessons.sort(Comparator.comparingInt((JSONObject o) -> o.getInt("category")).thenComparingInt(o -> o.getInt("sessionNumber")));
        return lessons;
    }

    /** Selects the menu row with this bundle key, leaving it first if it is the open page. */
    static void openMenu(String key) throws Exception {
        // The selection model belongs to the UI, so it is changed inside fx. The loop checks every
        // row, so if two rows carried the same label each would be selected in turn, and the last
        // one would win.
        fx(() -> {
            ListView<?> menu = lookup("lstMainMenu");
            for (int i = 0; i < menu.getItems().size(); i++) {
                // Only HBoxCell rows carry a label, and they are matched by the text the current
                // bundle gives the key. The key must therefore exist in Main.bundle, or getString
                // throws.
                if (menu.getItems().get(i) instanceof HBoxCell && ((HBoxCell) menu.getItems().get(i)).getLabel().getText().equals(Main.bundle.getString(key))) {
                    // Selecting the row that is already selected changes nothing, so another row
                    // is selected first: row 1, or row 2 when the target is row 1. The page is
                    // then opened afresh.
                    if (menu.getSelectionModel().getSelectedIndex() == i)
                        menu.getSelectionModel().select(i == 1 ? 2 : 1);
                    menu.getSelectionModel().select(i);
                }
            }
            // fx takes a callable, so the block returns null.
            return null;
        });
    }

    private static ListView<Education> openTraining() throws Exception {
        // With the table emptied, opening the page has to fetch the lessons rather than read
        // stored ones.
        dbHelperSQLite.getInstance().deleteEducations();
        openMenu("Training");
        // The list is looked up and must be non-empty, which it is only once the fetched items are
        // shown.
        waitFor(() -> lookup("educationList") != null && !((ListView<?>) lookup("educationList")).getItems().isEmpty());
        return node("educationList");
    }

    @Test
    void lessonsAreFetchedStoredAndGroupedUnderTheirCategories() throws Exception {
        ListView<Education> list = openTraining();
        List<Education> items = fx(() -> new ArrayList<>(list.getItems()));

        List<String> expected = new ArrayList<>();
        // Starting at -1 makes the first lesson open a header, provided no category is -1.
        int category = -1;
        for (JSONObject lesson : lessons()) {
            // A header is expected whenever the category changes. Because the lessons are sorted,
            // each category gets exactly one: categories 1, 1, 2 give head 1, two lessons, head 2,
            // one lesson.
            if (lesson.getInt("category") != category)
                expected.add("head " + lesson.getInt("category"));
            expected.add(lesson.getLong("id") + " " + lesson.getString("title"));
            category = lesson.getInt("category");
        }
        List<String> shown = new ArrayList<>();
        // A header item carries its category in its id, so it is rendered as "head <id>" to match
        // the expected strings.
        items.forEach(e -> shown.add(e.isHead() ? "head " + e.getId() : e.getId() + " " + e.getTitle()));
        assertEquals(expected, shown);

        List<Long> stored = new ArrayList<>();
        // The stored rows must hold exactly the data's ids in sorted order, with no header rows
        // among them.
        dbHelperSQLite.getInstance().getEducations().forEach(e -> stored.add(e.getId()));
        assertEquals(lessons().stream().map(o -> o.getLong("id")).toList(), stored);
    }

    /** Chooses the lesson in the Training list; the detail column once it shows the lesson. */
    private static Node openLesson(JSONObject lesson) throws Exception {
        // An open Training list is reused; only when none is shown is the table cleared and the
        // page opened.
        ListView<Education> list = lookup("educationList") == null ? openTraining() : node("educationList");
        fx(() -> {
            for (int i = 0; i < list.getItems().size(); i++) {
                // Ids are compared as long values. If no item matches, the earlier selection stays
                // and the title wait below is not met.
                if (list.getItems().get(i).getId() == lesson.getLong("id"))
                    list.getSelectionModel().select(i);
            }
            // Selecting alone does not open the detail; the page's click handler does. It is
            // called with a null event, so it must read the selection rather than the event.
            list.getOnMouseClicked().handle(null);
            return null;
        });
        Node detail = node("anchorDetail");
        // The detail counts as ready only once its title label shows the chosen lesson's title.
        waitFor(() -> lesson.getString("title").equals(((Label) detail.lookup("#lblTitle")).getText()));
        return detail;
    }

    @Test
    void choosingALessonShowsItsContentAndPlaysItsVideo() throws Exception {
        // The second-to-last lesson in sorted order is used, so the data needs at least two
        // lessons.
        JSONObject lesson = lessons().get(lessons().size() - 2);
        Node detail = openLesson(lesson);
        assertEquals(lesson.getString("content"), fx(() -> ((Label) detail.lookup("#lblContent")).getText()));

        MediaPlayer player = fx(() -> ((MediaView) detail.lookup("#mediaView")).getMediaPlayer());
        // Only the end of the media source is checked, so the server's host and port do not affect
        // the test.
        assertTrue(player.getMedia().getSource().endsWith("/media/lesson.mp4"));
        // Play is clicked only after the player reports READY.
        waitFor(() -> player.getStatus() == MediaPlayer.Status.READY);
        fx(() -> {
            ((Label) detail.lookup("#lblPlayBig")).getOnMouseClicked().handle(null);
            return null;
        });
        // Playback is proven by the current time moving past zero.
        waitFor(() -> player.getCurrentTime().greaterThan(Duration.ZERO));
    }

    @Test
    void leavingFullScreenPutsThePlayerBackAtTheColumnWidth() throws Exception {
        Node detail = openLesson(lessons().get(lessons().size() - 2));
        // The player region is the parent of anchorVideo; this region moves to the full-screen
        // window and back.
        Region player = fx(() -> (Region) detail.lookup("#anchorVideo").getParent());
        ScrollPane column = fx(() -> (ScrollPane) detail.lookup("#scrollContent"));
        waitFor(() -> player.isVisible() && ((MediaView) detail.lookup("#mediaView")).getMediaPlayer().getStatus() == MediaPlayer.Status.READY);
        fx(() -> {
            ((Label) detail.lookup("#lblFullScreen")).getOnMouseClicked().handle(null);
            return null;
        });
        // Full screen counts as reached when the player sits in another scene and is wider than
        // the column's viewport.
        waitFor(() -> player.getScene() != detail.getScene() && player.getWidth() > column.getViewportBounds().getWidth());
        // a window manager sizes the full-screen window to the screen meanwhile
        Thread.sleep(1000);
        fx(() -> {
            // An Escape key press fired on the player is what leaves full screen here.
            Event.fireEvent(player, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ESCAPE, false, false, false, false));
            return null;
        });
        waitFor(() -> player.getScene() == detail.getScene());
        // The second pause lets layout settle back at the column width before the sizes are
        // compared.
        Thread.sleep(1000);
        // the title and text under the video stay in view
        assertTrue(fx(() -> player.getWidth() <= column.getViewportBounds().getWidth() && player.getHeight() < column.getViewportBounds().getHeight()));
    }

    @Test
    void aLessonTheServiceDoesNotListIsAskedForOnce() throws Exception {
        // The table is emptied so that the detail for lesson 999, which the service does not list,
        // has to fetch the lessons itself, without the Training page.
        dbHelperSQLite.getInstance().deleteEducations();
        Node detail = fx(() -> {
            FXMLLoader loader = new FXMLLoader(Main.class.getResource("/view/nativeDetail/EducationDeteail.fxml"), Main.bundle);
            loader.setController(new EducationDetailController(999, true));
            return loader.load();
        });
        // Waits until a fetch has stored at least the full list.
        waitFor(() -> dbHelperSQLite.getInstance().getEducations().size() >= lessons().size());
        // The pause gives any further fetch time to store more rows. The count must still equal
        // the list size, showing the lessons were asked for once, and the loading indicator must
        // be hidden.
        Thread.sleep(1500);
        assertEquals(lessons().size(), dbHelperSQLite.getInstance().getEducations().size());
        assertFalse(fx(() -> detail.lookup("#loading").isVisible()));
    }

    @Test
    void aClickOnACategoryHeaderOpensNoLesson() throws Exception {
        ListView<Education> list = openTraining();
        Node detail = node("anchorDetail");
        // The detail column is built before its current title is captured for comparison.
        waitFor(() -> detail.lookup("#lblTitle") != null);
        String title = fx(() -> ((Label) detail.lookup("#lblTitle")).getText());
        fx(() -> {
            // The second-to-last item is the last category's header, which holds when that
            // category has a single lesson.
            list.getSelectionModel().select(list.getItems().size() - 2);
            list.getOnMouseClicked().handle(null);
            return null;
        });
        // After the pause, the title must be unchanged, and the table must hold no more rows than
        // the list.
        Thread.sleep(1000);
        assertEquals(title, fx(() -> ((Label) detail.lookup("#lblTitle")).getText()));
        assertEquals(lessons().size(), dbHelperSQLite.getInstance().getEducations().size());
    }
}
