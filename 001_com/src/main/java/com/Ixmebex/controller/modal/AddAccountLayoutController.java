/*
 * Lets a signed-in user register a trading account with a broker, shown as a modal on the main
 * layout's shared fader pane. initialize wires the controls: picking a broker type loads that
 * type's broker list into the combo, picking a broker stores it in selected, and the button runs
 * createAccounAction. Broker lists are fetched with the user's bearer token and cached per type in
 * brokersList or binaryOptionsList. Submitting validates the form, posts the account, reports the
 * outcome to the addAccountListener given to the constructor and, on success, closes the modal.
 */
package com.Ixmebex.controller.modal;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.controller.page.MainLayoutController;
import com.Ixmebex.enumIxmebex.BrokerType;
import com.Ixmebex.json.BrokerParser;
import com.Ixmebex.json.MessageParser;
import com.Ixmebex.model.primary.Broker;
import com.Ixmebex.util.NotificationUtil;

import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import tray.notification.NotificationType;

public class AddAccountLayoutController {

    @FXML
    private ChoiceBox<String> brokerType;
    @FXML
    private ComboBox<Broker> brokerName;
    @FXML
    private TextField ownerName;
    @FXML
    private TextField accountNumber;
    @FXML
    private Button createAccount;
    @FXML
    private Label message;
    /**
     * Per-type caches of the server's broker list; null means not loaded yet or the last load
     * failed, and either way changeList fetches again.
     */
    private List<Broker> brokersList;
    private List<Broker> binaryOptionsList;
    /**
     * The broker the request is sent for; it is set only on a non-null combo selection, so
     * emptying the combo items does not reset it by itself.
     */
    private Broker selected;
    private addAccountListener listener;


    /**
     * There is no no-argument constructor, so this instance has to be handed to the FXML loader
     * rather than created by it.
     */
    public AddAccountLayoutController(addAccountListener listener) {
        this.listener = listener;
    }

    @FXML
    private void initialize() {
        // The label strings double as keys: changeList and the download callbacks compare the
        // chosen value with "Forex Broker", so any other value counts as binary options.
        brokerType.getItems().addAll("Forex Broker", "Binary Options");
        brokerType.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // Null comes from a cleared selection; a real choice is loaded through runLater
                // instead of inside the selection event.
                if (newValue != null)
                    Platform.runLater(() -> changeList(newValue.equals("Forex Broker")));
            }
        });

        brokerName.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Broker>() {
            @Override
            public void changed(ObservableValue<? extends Broker> observable, Broker oldValue, Broker newValue) {
                if (newValue != null)
                    selected = newValue;
            }
        });

        createAccount.setOnAction(event -> createAccounAction());
        // Selecting the first type last, after all listeners are attached, fires the type listener
        // and so triggers the initial Forex broker load.
        brokerType.getSelectionModel().select(0);
    }

    private void changeList(boolean isBrokers) {
        // Only a missing cache triggers a request; e.g. switching Forex, then Binary, then Forex
        // fetches twice and then reuses brokersList.
        if ((isBrokers && brokersList == null) || (!isBrokers && binaryOptionsList == null)) {
            RequestPackage rp = new RequestPackage();
            rp.setMethod("POST");
            rp.setHeader("Authorization", "Bearer " + Main.user.getToken());
            rp.setUri(LocationManager.membersAPI + "getBrokerList");
            // The server receives the BrokerType enum name that matches the chosen label.
            rp.setParam("brokerType", isBrokers ? BrokerType.FOREXBROKER.name() : BrokerType.BINARYOPTION.name());
            Connection downloadData = new Connection(rp, new Connection.onDownloadCompletedListener() {
                @Override
                public void onDownloadComplete(String content) {
                    // The cache is written on the callback's thread before the UI update is
                    // posted, so it is filled even if the user has moved to the other type
                    // meanwhile.
                    if (isBrokers)
                        brokersList = BrokerParser.getBrokers(content);
                    else
                        binaryOptionsList = BrokerParser.getBrokers(content);


                    Platform.runLater(() -> {
                        // A reply for a type no longer chosen only fills its cache.
                        if (isBrokers != brokerType.getValue().equals("Forex Broker"))
                            return;
                        brokerName.setItems(FXCollections.observableArrayList(
                                isBrokers ? brokersList : binaryOptionsList
                        ));
                        // Selecting index 0 fires the broker listener, which makes the first
                        // broker of the list the selected one.
                        brokerName.getSelectionModel().select(0);
                    });


                }

                // A failed download leaves the cache null, so selecting the same type again
                // retries the request; the combo is emptied so no broker of the other type is sent.
                @Override
                public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                    Platform.runLater(() -> {
                        if (isBrokers != brokerType.getValue().equals("Forex Broker"))
                            return;
                        brokerName.getItems().clear();
                        selected = null;
                        NotificationUtil.showNotification("Error", "The broker list could not be loaded. Please try again later.", NotificationType.ERROR);
                    });
                }
            });
            downloadData.start();
        } else {
            // Cached path: the combo is refilled from the stored list with no request, and the
            // first broker becomes selected.
            brokerName.setItems(FXCollections.observableArrayList(
                    isBrokers ? brokersList : binaryOptionsList
            ));
            brokerName.getSelectionModel().select(0);
        }
    }

    private void createAccounAction() {
        // The label is cleared first so an old error does not linger; the checks then run in form
        // order and stop at the first problem, showing it in red.
        message.setText("");
        if (brokerType.getValue() == null) {
            message.setText("Please selected Broker Type");
            message.setStyle("-fx-text-fill: red");
            return;
        }
        if (selected == null) {
            message.setText("Please selected Broker Name");
            message.setStyle("-fx-text-fill: red");
            return;
        }
        if (ownerName.getText().isEmpty()) {
            message.setText("Please Enter Owner Name");
            message.setStyle("-fx-text-fill: red");
            return;
        }
        if (accountNumber.getText().isEmpty()) {
            message.setText("Please Enter Account Number");
            message.setStyle("-fx-text-fill: red");
            return;
        }

        // The button stays disabled while the request runs, so a second click cannot post the same
        // account twice; only a transport failure re-enables it here.
        createAccount.setDisable(true);
        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.membersAPI + "addBrokerAccount");
        rp.setHeader("Authorization", "Bearer " + Main.user.getToken());
        rp.setParam("accountOwner", ownerName.getText());
        rp.setParam("accountNumber", accountNumber.getText());
        // Only the broker's id is sent, as the broker.id parameter, next to the owner name and
        // account number typed in.
        rp.setParam("broker.id", String.valueOf(selected.getId()));

        Connection dataDownload = new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                // The reply is parsed into a status/message map; a status of "failed" is a
                // server-side rejection and is shown with the server's own message.
                Map<String, String> map = MessageParser.getAddUser(content);

                Platform.runLater(() -> {
                    if (map.get("status").equals("failed")) {
                        String title = "Error";
                        NotificationUtil.showNotification(title, map.get("message"), NotificationType.ERROR);
                        listener.onAddAccountFailed();
                    } else {
                        // On success the fields are emptied before the listener is told and the
                        // modal is closed.
                        ownerName.setText(null);
                        accountNumber.setText(null);
                        NotificationUtil.showNotification(" ", "The trading account has been submitted successfully", NotificationType.SUCCESS);
                        listener.onAddAccountSuccess();
                        closeFunction();
                    }
                });
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                String msg = "Error in adding new account. Please try again later.";
                // Response codes -2 and -20 get the connection hint; every other failure code
                // keeps the generic text.
                if (responseCode == -2 || responseCode == -20)
                    msg = "Please check your Internet connection.";

                // msg is reassigned above, so the lambda needs this effectively final copy to
                // capture.
                String finalMsg = msg;

                Platform.runLater(() -> {
                    NotificationUtil.showNotification("Add account failed", finalMsg, NotificationType.ERROR);
                    createAccount.setDisable(false);
                });

            }
        });

        dataDownload.start();
    }


    /**
     * Removing every child of the shared fader pane and hiding it takes this modal off screen;
     * anything else on that pane is removed as well.
     */
    public void closeFunction() {

        Platform.runLater(() -> {
            MainLayoutController.faderPane.getChildren().clear();
            MainLayoutController.faderPane.setVisible(false);
        });

    }

    /**
     * Outcome callbacks for a submission; both are called from inside Platform.runLater, on the FX
     * thread.
     */
    public interface addAccountListener {
        void onAddAccountSuccess();

        void onAddAccountFailed();
    }

}
