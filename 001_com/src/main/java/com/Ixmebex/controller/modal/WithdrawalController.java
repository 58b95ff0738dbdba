/*
 * Builds and sends a withdrawal request for the payment method given at construction,
 * authenticated with the current user's bearer token. Pressing OK disables the button, adds a
 * fixed flag, then adds the amount and the method's fields through setParams, and posts the result
 * to addWithdrawal. The button is enabled again after every outcome except success, where the
 * modal closes instead. The server's verdict goes back to the caller through onWithdrawalListener.
 * A transport failure only shows a notification and calls neither listener method. Closing clears
 * the main page's shared fader pane.
 */
package com.Ixmebex.controller.modal;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.controller.page.MainLayoutController;
import com.Ixmebex.enumIxmebex.WithdrawalType;
import com.Ixmebex.json.WithdrawalParser;
import com.Ixmebex.util.NotificationUtil;

import java.util.Map;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;

import tray.notification.NotificationType;

public class WithdrawalController {
    @FXML
    private TextField ownerName;

    @FXML
    private TextField emailAddress;

    @FXML
    private TextField amount;

    @FXML
    private TextField beneficiaryName;

    @FXML
    private TextField bankName;

    @FXML
    private TextField bankAddress;

    @FXML
    private TextField phoneNumber;

    @FXML
    private TextField account;

    @FXML
    private TextField iban;

    @FXML
    private TextField swift;

    @FXML
    private TextField wmid;

    @FXML
    private TextField wmz;

    @FXML
    private Button btnCancel;

    @FXML
    private Button btnOk;

    /**
     * type picks which fields setParams requires and which keys it sends; listener receives the
     * server's verdict.
     */
    private WithdrawalType type;
    private onWithdrawalListener listener;

    /**
     * There is no no-argument constructor, so the FXML loader cannot create this controller itself
     * and must be handed an instance built here.
     */
    public WithdrawalController(WithdrawalType type, onWithdrawalListener listener) {
        this.listener = listener;
        this.type = type;
    }

    @FXML
    private void initialize() {
        btnCancel.setOnAction(event -> closeModal());
        btnOk.setOnAction(event -> sendRequest());
    }

    private void sendRequest() {
        // Disabled first so a second click cannot send another withdrawal while one is pending;
        // every path that keeps the modal open enables it again.
        btnOk.setDisable(true);

        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.membersAPI + "addWithdrawal");
        // Main.user must already hold a logged-in user, because the token is read at the moment of
        // sending.
        rp.setHeader("Authorization", "Bearer " + Main.user.getToken());

        //Set fixed param
        rp.setParam("isDesktop", "true");

        // When setParams fails partway, the amount may already be on the request, but the request
        // is dropped without being sent.
        if (!setParams(rp)) {
            NotificationUtil.showNotification("Error", "Please fill all required fields.", NotificationType.ERROR);
            btnOk.setDisable(false);
            return;
        }
        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                Map<String, String> map = WithdrawalParser.getWithdrawalmessage(content);
                Platform.runLater(() -> {
                    // Matches "success" ignoring case; any other status, for example "failed",
                    // shows the server's msg field and reports failure.
                    if (map.get("status").equalsIgnoreCase("success")) {
                        String message = "Kindly check your email to confirm your \nwithdrawal request.";
                        NotificationUtil.showNotification("Withdrawal Request Success", message, NotificationType.SUCCESS);
                        listener.onWithdrawalSuccess();
                        closeModal();
                    } else {
                        NotificationUtil.showNotification("Error", map.get("msg"), NotificationType.ERROR);
                        listener.onWithdrawalFailed();
                        btnOk.setDisable(false);
                    }
                });
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                String msg;

                // Codes -2 and -20 get the connection message; every other code, including HTTP
                // status codes, gets the generic text.
                if (responseCode == -2 || responseCode == -20)
                    msg = "Please check your Internet connection.";
                else
                    msg = "Error in requesting withdrawal. Please try again later.";

                Platform.runLater(() -> {
                    NotificationUtil.showNotification("withdrawal request failed", msg, NotificationType.ERROR);
                    btnOk.setDisable(false);
                });

            }
        }).start();
    }

    /**
     * Returns false as soon as a field required for the selected method is empty, and true after
     * all of them are added. The amount is required for every method and is checked first. Only
     * emptiness is tested, so an amount such as " " or "abc" is sent unchanged.
     */
    private boolean setParams(RequestPackage rp) {
        if (amount.getText().isEmpty())
            return false;
        rp.setParam("amount", amount.getText());

        // A type with no case below adds only the amount and still returns true.
        switch (type) {
            // Bank wire needs all seven bank fields to be non-empty before any of them is added.
            case bankWire:
                //check if fields are not empty
                if (beneficiaryName.getText().isEmpty() || bankName.getText().isEmpty() || bankAddress.getText().isEmpty()
                        || phoneNumber.getText().isEmpty() || account.getText().isEmpty() || iban.getText().isEmpty()
                        || swift.getText().isEmpty())
                    return false;
                rp.setParam("paymentMethod", "BankWire");
                rp.setParam("bankWire.beneficiaryName", beneficiaryName.getText());
                rp.setParam("bankWire.bankName", bankName.getText());
                rp.setParam("bankWire.bankAddress", bankAddress.getText());
                rp.setParam("bankWire.phoneNumber", phoneNumber.getText());
                rp.setParam("bankWire.accountNumber", account.getText());
                rp.setParam("bankWire.IBAN", iban.getText());
                rp.setParam("bankWire.Swift", swift.getText());
                break;
            // Neteller, Skrill and PayPal reuse the same ownerName and emailAddress inputs but
            // send them under method-specific keys; for example, Skrill sends the email as
            // skrill.skrillAccount.
            case neteller:
                if (ownerName.getText().isEmpty() || emailAddress.getText().isEmpty())
                    return false;
                rp.setParam("paymentMethod", "Neteller");
                rp.setParam("nettler.ownerName", ownerName.getText());
                rp.setParam("nettler.nettlerAccount", emailAddress.getText());
                break;
            case skrill:
                if (ownerName.getText().isEmpty() || emailAddress.getText().isEmpty())
                    return false;
                rp.setParam("paymentMethod", "Skrill");
                rp.setParam("skrill.ownerName", ownerName.getText());
                rp.setParam("skrill.skrillAccount", emailAddress.getText());
                break;
            case paypal:
                if (ownerName.getText().isEmpty() || emailAddress.getText().isEmpty())
                    return false;
                rp.setParam("paymentMethod", "Paypal");
                rp.setParam("paypal.ownerName", ownerName.getText());
                rp.setParam("paypal.paypalAccount", emailAddress.getText());
                break;
            // WebMoney needs the owner name plus wmid and wmz, and does not use the email field.
            case webMoney:
                if (ownerName.getText().isEmpty() || wmid.getText().isEmpty() || wmz.getText().isEmpty())
                    return false;
                rp.setParam("paymentMethod", "WebMoney");
                rp.setParam("webMoney.ownerName", ownerName.getText());
                rp.setParam("webMoney.wmid", wmid.getText());
                rp.setParam("webMoney.wmz", wmz.getText());
                break;
        }
        return true;
    }

    /**
     * Removes every child of the fader pane that MainLayoutController holds statically, then hides
     * it, on the FX thread.
     */
    private void closeModal() {
        Platform.runLater(() -> {
            MainLayoutController.faderPane.getChildren().clear();
            MainLayoutController.faderPane.setVisible(false);
        });
    }

    /**
     * onWithdrawalSuccess runs after the success notification and before the modal closes;
     * onWithdrawalFailed runs when the server replies with any status other than success.
     */
    public interface onWithdrawalListener {
        void onWithdrawalSuccess();

        void onWithdrawalFailed();
    }
}
