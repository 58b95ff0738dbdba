/*
 * Checks that in Persian the Brokers and Binary Options menu rows split one broker list by its
 * isBroker flag, keeping the data's order. The language is switched to Persian before the menu is
 * used and back to English in a finally block, so later tests run in English even when an
 * assertion fails. For each flag value, the expected names come from farsiBrokers.json, the row is
 * opened through EducationTest.openMenu, and the names are read from the page shown in
 * dynamicContent.
 */
package com.Ixmebex.controller.page;

import static com.Ixmebex.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.Ixmebex.Main;
import com.Ixmebex.enumIxmebex.Languages;
import com.Ixmebex.model.FarsiBroker;

import javafx.scene.control.ListView;
import javafx.scene.layout.AnchorPane;
import stub.server.Data;

/** The Persian menu's Brokers and Binary Options rows: one list from the stand-in, split by isBroker. */
class FarsiBrokerListTest {

    @Test
    void persianListIsSplitIntoBrokersAndBinaryOptions() throws Exception {
        signIn();
        try {
            fx(() -> {
                Main.main.setLanguage(Languages.Persian, false);
                return null;
            });
            // true checks the Brokers row, false the Binary Options row.
            for (boolean broker : new boolean[]{true, false}) {
                List<String> expected = new ArrayList<>();
                Data.array("farsiBrokers.json").forEach(o -> {
                    if (((JSONObject) o).getBoolean("isBroker") == broker)
                        expected.add(((JSONObject) o).getString("name"));
                });
                EducationTest.openMenu(broker ? "Brokers" : "Binary_Options");
                // Waiting on the count lets the page load; the next line then checks names and
                // order.
                waitFor(() -> shown().size() == expected.size());
                assertEquals(expected, fx(FarsiBrokerListTest::shown));
            }
        } finally {
            fx(() -> {
                Main.main.setLanguage(Languages.English, false);
                return null;
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> shown() {
        // The open page is the first child of dynamicContent. Any other page type yields an empty
        // list, which the size wait treats as not loaded unless no names are expected.
        Object page = ((AnchorPane) lookup("dynamicContent")).getChildren().get(0);
        List<String> names = new ArrayList<>();
        if (page instanceof ListView)
            ((ListView<FarsiBroker>) page).getItems().forEach(b -> names.add(b.getName()));
        return names;
    }
}
