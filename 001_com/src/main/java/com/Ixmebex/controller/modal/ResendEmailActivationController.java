/*
 * Asks the server to send the account activation link again to an email address typed into a modal
 * on the login layout. changePasswordAction clears the message label, checks the address locally
 * and posts it. A reply with status "failed" keeps the dialog open with the server's text; success
 * shows the server's message as a notification and closes the modal. A reply that cannot be parsed
 * and a failed request both show a generic error and close it.
 */
package com.Ixmebex.controller.modal;

import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.controller.page.LoginLayoutController;
import com.Ixmebex.json.MessageParser;
import com.Ixmebex.util.NotificationUtil;
import com.Ixmebex.util.Validation;

import java.util.Map;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import tray.notification.NotificationType;

public class ResendEmailActivationController {

    @FXML
    private Button resetPassword;
    @FXML
    private TextField email;
    @FXML
    private Label message;

    @FXML
    private void initialize() {
        resetPassword.setOnAction(event -> changePasswordAction());
    }

    private void changePasswordAction() {
        message.setText("");
        if (email.getText().isEmpty()) {
            message.setText("Please fill email");
            message.setStyle("-fx-text-fill: red");
            return;
        }
        // Validation.isEmail runs only on non-empty input, so each click shows at most one error.
        if (!Validation.isEmail(email.getText())) {
            message.setText("email format is wrong");
            message.setStyle("-fx-text-fill: red");
            return;
        }


        //send to server
        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.membersAPI + "resendVerificationLink");
        rp.setParam("emailAddress", email.getText());

        Connection dataLoader = new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                Map<String, String> map;

                try {
                    // A parse exception is handled the same way as a failed request: a generic
                    // error, then the modal closes.
                    map = MessageParser.resendVerificationLinkMessage(content);
                } catch (Exception e) {
                    Platform.runLater(() -> {
                        NotificationUtil.showNotification("Activation Link", "An error occurred during sending activation mail. Please try again later.", NotificationType.ERROR);
                        closeFunction();
                    });
                    return;
                }

                Platform.runLater(() -> {
                    if (map.get("status").equals("failed")) {
                        message.setText(map.get("message"));
                        message.setStyle("-fx-text-fill: red");
                    } else {

                        // The success text comes from the server reply rather than a fixed string,
                        // so it is shown as sent.
                        Platform.runLater(()->{
                            NotificationUtil.showNotification("Activation Link", map.get("message"), NotificationType.SUCCESS);
                            closeFunction();
                        });

                    }
                });

            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                Platform.runLater(() -> {
                    NotificationUtil.showNotification("Activation Link", "An error occurred during sending activation mail. Please try again later.", NotificationType.ERROR);


                    closeFunction();
                });
            }
        });
        dataLoader.start();
    }

    /**
     * Clearing and hiding the login layout's static fader pane is what removes this modal.
     */
    public void closeFunction() {

        Platform.runLater(() -> {
            LoginLayoutController.faderPane.getChildren().clear();
            LoginLayoutController.faderPane.setVisible(false);
        });

    }

}
