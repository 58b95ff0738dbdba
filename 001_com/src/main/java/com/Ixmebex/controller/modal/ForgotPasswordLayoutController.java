/*
 * Collects an email address in a modal on the login layout and asks the server to start a password
 * reset for it. changePasswordAction checks the address locally and posts it with no authorization
 * header. The server's failure message is shown in the dialog; a success shows a notification and
 * closes the modal. A reply that cannot be parsed and a failed request are both handled as a
 * generic error that closes the modal.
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

public class ForgotPasswordLayoutController {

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

        // Empty input is rejected before the format check, so only one error is shown per click.
        if (email.getText().isEmpty()) {
            message.setText("Please fill email");
            message.setStyle("-fx-text-fill: red");
            return;
        }
        if (!Validation.isEmail(email.getText())) {
            message.setText("email format is wrong");
            message.setStyle("-fx-text-fill: red");
            return;
        }


        //send to server
        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.membersAPI + "forgotPassword");
        rp.setParam("emailAddress", email.getText());

        Connection dataLoader = new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                Map<String, String> map;

                // A parse exception is treated like a failed request: an error notification, then
                // the modal closes.
                try {
                    map = MessageParser.getChangePassword(content);
                } catch (Exception e) {
                    Platform.runLater(() -> {
                        NotificationUtil.showNotification("Forgotten password", "An error occurred during restoring password. Please try again later.", NotificationType.ERROR);
                        closeFunction();
                    });
                    return;
                }

                Platform.runLater(() -> {
                    // A "failed" status keeps the modal open with the server's text, so the user
                    // can correct the address and send again.
                    if (map.get("status").equals("failed")) {
                        message.setText(map.get("message"));
                        message.setStyle("-fx-text-fill: red");
                    } else {

                        // The notification and the close are posted as one more runLater, so they
                        // run after the current FX task.
                        Platform.runLater(()->{
                            NotificationUtil.showNotification("Forgotten password", "To reset your password, please check your email.", NotificationType.SUCCESS);
                            closeFunction();
                        });

                    }
                });

            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                Platform.runLater(() -> {
                    NotificationUtil.showNotification("Forgotten password", "An error occurred during restoring password. Please try again later.", NotificationType.ERROR);


                    closeFunction();
                });
            }
        });
        dataLoader.start();
    }

    /**
     * The modal lives on the login layout's static fader pane; clearing and hiding that pane
     * closes the dialog.
     */
    public void closeFunction() {

        Platform.runLater(() -> {
            LoginLayoutController.faderPane.getChildren().clear();
            LoginLayoutController.faderPane.setVisible(false);
        });

    }
}
