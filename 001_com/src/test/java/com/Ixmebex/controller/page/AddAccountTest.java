/*
 * Builds the add-account modal on its own stage, with a listener that ignores both results, and
 * checks how choosing a broker type fills the broker combo from the members service. When a type's
 * list fails to download, the combo is left empty, so no broker of the previous type can be
 * submitted, and choosing a type again downloads its list anew. The expected names are read from
 * the stub's memberBrokers.json and filtered by brokerType, in file order.
 */
package com.Ixmebex.controller.page;

import static com.Ixmebex.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.controller.modal.AddAccountLayoutController;
import com.Ixmebex.model.primary.Broker;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import stub.server.Data;

/** The add-account modal as the member page opens it, with its broker lists from the stand-in. */
class AddAccountTest {

    @Test
    @SuppressWarnings("unchecked")
    void aBrokerListThatFailsLeavesNoBrokerOfTheOtherType() throws Exception {
        signIn();
        Stage stage = fx(() -> {
            // The controller is given by hand before load(), so the FXML must not name its own
            // controller class.
            FXMLLoader loader = new FXMLLoader(Main.class.getResource("/view/AddAccountLayout.fxml"), Main.bundle);
            loader.setController(new AddAccountLayoutController(new AddAccountLayoutController.addAccountListener() {
                public void onAddAccountSuccess() {}
                public void onAddAccountFailed() {}
            }));
            Stage s = new Stage();
            s.setScene(new Scene(loader.<VBox>load()));
            s.show();
            return s;
        });
        try {
            ChoiceBox<String> type = fx(() -> (ChoiceBox<String>) stage.getScene().lookup("#brokerType"));
            ComboBox<Broker> combo = fx(() -> (ComboBox<Broker>) stage.getScene().lookup("#brokerName"));
            // The modal starts on the forex type; equals is order-sensitive, so the combo must
            // list every FOREXBROKER name in file order.
            waitFor(() -> names(combo).equals(brokers("FOREXBROKER")));

            // the binary list fails to download: the forex brokers go and none is sent
            String members = LocationManager.membersAPI;
            // A host under .invalid never resolves, so the binary list request fails.
            LocationManager.membersAPI = "https://members.invalid/api/";
            try {
                fx(() -> {
                    type.getSelectionModel().select("Binary Options");
                    return null;
                });
                // This empty call waits until the events of the selection have run, so the request
                // has started with the bad URL before finally restores it.
                fx(() -> null);
            } finally {
                LocationManager.membersAPI = members;
            }
            // The failed download clears the forex brokers instead of keeping them under the
            // binary type.
            waitFor(() -> combo.getItems().isEmpty());
            fx(() -> {
                ((TextField) stage.getScene().lookup("#ownerName")).setText("Jane Doe");
                ((TextField) stage.getScene().lookup("#accountNumber")).setText("12345");
                ((Button) stage.getScene().lookup("#createAccount")).fire();
                return null;
            });
            // The submit is refused for the missing broker, which shows that no stale broker
            // stayed selected.
            assertEquals("Please selected Broker Name", fx(() -> ((Label) stage.getScene().lookup("#message")).getText()));

            // choosing the type again downloads its list
            fx(() -> {
                // With the URL restored, selecting each type downloads its list again rather than
                // keeping the emptied one.
                type.getSelectionModel().select("Forex Broker");
                return null;
            });
            waitFor(() -> names(combo).equals(brokers("FOREXBROKER")));
            fx(() -> {
                type.getSelectionModel().select("Binary Options");
                return null;
            });
            waitFor(() -> names(combo).equals(brokers("BINARYOPTION")));
        } finally {
            fx(() -> {
                stage.close();
                return null;
            });
        }
    }

    private static List<String> names(ComboBox<Broker> combo) {
        // Compared with brokerName values, so a Broker's toString must give its name.
        return combo.getItems().stream().map(Broker::toString).toList();
    }

    private static List<String> brokers(String type) {
        // Names of the stub file's brokers of one type, kept in file order.
        List<String> names = new ArrayList<>();
        Data.array("memberBrokers.json").forEach(o -> {
            if (((JSONObject) o).getString("brokerType").equals(type))
                names.add(((JSONObject) o).getString("brokerName"));
        });
        return names;
    }
}
