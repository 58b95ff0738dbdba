/*
 * Opens the broker review list on its own stage and walks it through paging, storage, logos, tab
 * changes, searches and failing requests against the stub's reviews.json. It first clears the
 * stored brokers, the broker-0 entry and the cached logo files, so every page and image comes from
 * the service. The expected order is the file's brokers sorted by status and then by rate, highest
 * first. Failures are produced by offline(), which points LocationManager.api at an unresolvable
 * host while an action starts its requests. All UI work goes through fx, and the helpers ending in
 * Now expect to run on the FX thread already.
 */
package com.Ixmebex.controller.page;

import static com.Ixmebex.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.controlsfx.control.MaskerPane;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.constant.FileConstant;
import com.Ixmebex.model.template.Review;
import com.Ixmebex.repository.dbHelperSQLite;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;
import stub.server.Data;

/** The broker review list as the main window's non-Persian branch opens it, against the stand-in. */
class BrokerBinaryTest {

    @Test
    void pagesAreFetchedStoredAndReviewsOpenAlsoFromASearch() throws Exception {
        signIn();
        dbHelperSQLite db = dbHelperSQLite.getInstance();
        // broker-0 holds "10" once the first page is stored, so it is removed together with the
        // rows to start from nothing.
        db.deleteBrokers();
        db.deleteData("broker-0");
        // mkdirs runs first because listFiles returns null for a folder that does not exist.
        File imageCache = new File(FileConstant.Main_Directory, FileConstant.Image);
        imageCache.mkdirs();
        for (File cached : imageCache.listFiles())
            cached.delete();
        List<JSONObject> brokers = new ArrayList<>();
        Data.object("reviews.json").getJSONArray("broker").forEach(o -> brokers.add((JSONObject) o));
        // For example, two status-0 brokers rated 5 and 3 come as 5 then 3, before any status-1
        // broker.
        brokers.sort(Comparator.comparingInt((JSONObject o) -> o.getInt("status")).thenComparingInt(o -> -o.getInt("rate")));

        Stage stage = fx(() -> {
            FXMLLoader loader = new FXMLLoader(Main.class.getResource("/view/BrokerBinaryLayout.fxml"), Main.bundle);
            loader.setController(new BrokerBinaryController(true));
            Stage s = new Stage();
            s.setScene(new Scene(loader.<AnchorPane>load(), 1000, 700));
            s.show();
            return s;
        });
        try {
            ListView<Review> items = fx(() -> (ListView<Review>) stage.getScene().lookup("#lstItems"));
            // the page is shown before it is stored: wait for its last row
            waitFor(() -> items.getItems().size() == 10 && db.getReviewDetail(true, brokers.get(9).getLong("id")) != null);
            // The first page holds exactly the first ten sorted ids, in that order.
            assertEquals(brokers.subList(0, 10).stream().map(o -> o.getLong("id")).toList(), fx(() -> ids(items)));
            assertEquals("10", db.getData("broker-0"));
            // Each stored detail carries the broker's name as its focus keyword.
            for (JSONObject broker : brokers.subList(0, 10))
                assertEquals(broker.getString("name"), db.getReviewDetail(true, broker.getLong("id")).getFocusKeyWord());
            // each logo shown, none left on the loading placeholder or read from a cache file still being written
            waitFor(() -> items.lookupAll("#imgPic").stream().map(n -> ((ImageView) n).getImage()).allMatch(image -> image != null
                    && !image.isError() && (image.getUrl() == null || !image.getUrl().endsWith("/icon/loading.png"))));

            // a tab's first page that fails hides the masker
            MaskerPane masker = fx(() -> (MaskerPane) stage.getScene().lookup("#loadingPane"));
            // Tab 1's first page is requested with the host unreachable; the masker must still be
            // hidden after the failure.
            fx(() -> offline(() -> tabNow(stage, 1)));
            waitFor(() -> !masker.isVisible());
            // Back on tab 0, the list fills again with its ten rows.
            fx(() -> tabNow(stage, 0));
            waitFor(() -> items.getItems().size() == 10);

            // a search whose text is cleared before its reply, then a next page that fails, leave the paging open
            fx(() -> {
                TextField search = (TextField) stage.getScene().lookup("#txtSearch");
                search.setText(brokers.get(0).getString("name"));
                // The handler is called directly with a null event, so it must not read its event.
                stage.getScene().lookup("#lblStartSearch").getOnMouseClicked().handle(null);
                search.setText("");
                return null;
            });
            // Every poll fires a downward scroll offline; 11 rows means one row beyond the page
            // was added for the next page's request.
            waitFor(() -> offline(() -> scrollNow(items)) && items.getItems().size() == 11);
            // The list shrinks back to ten rows once that request has failed, and paging stays
            // open for the scroll below.
            waitFor(() -> items.getItems().size() == 10);

            // the next page on a downward scroll; its short page ends the paging
            scroll(items);
            // The whole file is listed, and the last row is a real review, not a loading row.
            waitFor(() -> items.getItems().size() == brokers.size() && !items.getItems().get(brokers.size() - 1).isLoadingListItem());
            // A further scroll after the short page must add nothing; the one-second pause gives a
            // request started by mistake time to show.
            scroll(items);
            Thread.sleep(1000);
            // The full list must match the sorted expectation, with no duplicated or missing ids
            // across the pages.
            assertEquals(brokers.stream().map(o -> o.getLong("id")).toList(), fx(() -> ids(items)));

            // a hit of a keyword search opens its review
            JSONObject last = brokers.get(brokers.size() - 1);
            // The stored reviews are removed, so opening the hit cannot rely on rows stored by the
            // paging above.
            db.deleteBrokers();
            fx(() -> {
                ((TextField) stage.getScene().lookup("#txtSearch")).setText(last.getString("name"));
                stage.getScene().lookup("#lblStartSearch").getOnMouseClicked().handle(null);
                return null;
            });
            // Waits for the single hit and for its rendered cell holding the review button.
            waitFor(() -> ids(items).equals(List.of(last.getLong("id"))) && cell(items, 0) != null);
            fx(() -> {
                ((Button) cell(items, 0).lookup("#btnRev")).getOnMouseClicked().handle(null);
                return null;
            });
            // The review opens in the main window's fader overlay, titled with the broker's name.
            waitFor(() -> MainLayoutController.faderPane.lookup("#lblRebateCashback") != null);
            assertEquals(last.getString("name") + " Rebate & CashBack",
                    fx(() -> ((Label) MainLayoutController.faderPane.lookup("#lblRebateCashback")).getText()));
        } finally {
            // Empties the overlay and closes the stage even after a failure, so later tests find a
            // clean main window.
            fx(() -> {
                MainLayoutController.faderPane.getChildren().clear();
                MainLayoutController.faderPane.setVisible(false);
                stage.close();
                return null;
            });
        }
    }

    private static List<Long> ids(ListView<Review> items) {
        return items.getItems().stream().map(Review::getId).toList();
    }

    private static Node cell(ListView<Review> items, int index) {
        // Cells are reused across rows, so an index match is not enough; the cell must also show a
        // review button.
        for (Node node : items.lookupAll(".list-cell")) {
            if (((ListCell<?>) node).getIndex() == index && node.lookup("#btnRev") != null)
                return node;
        }
        return null;
    }

    private static void scroll(ListView<Review> items) throws Exception {
        fx(() -> scrollNow(items));
    }

    /** A downward scroll, on the JavaFX thread. */
    private static boolean scrollNow(ListView<Review> items) {
        // Calls the list's scroll handler directly with deltaY and textDeltaY of -40.
        items.getOnScroll().handle(new ScrollEvent(ScrollEvent.SCROLL, 0, 0, 0, 0, false, false, false, false, false, false,
                0, -40, 0, -40, ScrollEvent.HorizontalTextScrollUnits.NONE, 0, ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null));
        // Returns true so it can be used as a waitFor condition or inside offline().
        return true;
    }

    /** Clicks the list's tab at this index, on the JavaFX thread. */
    private static boolean tabNow(Stage stage, int index) {
        ListView<?> tabs = (ListView<?>) stage.getScene().lookup("#lstTabs");
        // The tab is selected first, then the list's click handler is called with a null event,
        // the order in which a real click would apply them.
        tabs.getSelectionModel().select(index);
        tabs.getOnMouseClicked().handle(null);
        return true;
    }

    /** Runs the action, on the JavaFX thread, with the review service's host unreachable for the requests it starts. */
    private static boolean offline(BooleanSupplier action) {
        // The URL is restored in finally, so only requests started while the action runs see the
        // bad host, and only if those requests read LocationManager.api as they start.
        String api = LocationManager.api;
        LocationManager.api = "https://reviews.invalid/api/";
        try {
            return action.getAsBoolean();
        } finally {
            LocationManager.api = api;
        }
    }
}
