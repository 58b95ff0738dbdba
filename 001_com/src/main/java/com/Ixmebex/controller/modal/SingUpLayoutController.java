/*
 * Collects a new account's first name, last name, email and password, checks them in a fixed order
 * and posts them to the members service's addUser endpoint. The create button runs the checks,
 * stops at the first failure and shows its text in red in the message label; only when every check
 * passes is the request built. The reply is handled in the connection's callback, and the outcome
 * is shown as a notification on the FX thread. On success the modal closes by clearing and hiding
 * the login page's shared fader pane; the stage field is only stored and returned.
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
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import tray.notification.NotificationType;

public class SingUpLayoutController {

    @FXML
    private TextField firstName;

    @FXML
    private TextField lastName;

    @FXML
    private TextField email;

    @FXML
    private PasswordField password;

    @FXML
    private PasswordField re_password;

    @FXML
    private Button create;

    /**
     * Set by whoever opens this modal; nothing in this class reads it besides the getter.
     */
    private Stage stage;

    @FXML
    private Label message;

    @FXML
    private void initialize() {
        create.setOnAction(event -> createUser());
    }

    private void createUser() {
        // Clears the last error first, so a request that passes every check leaves no old message
        // behind.
        message.setText("");

        // Checks run in form order and each returns after writing its own message, so only the
        // first problem shows; for example, an empty first name together with a bad email reports
        // just the first name.
        if (firstName.getText().isEmpty()) {
            message.setText("Please fill Firstname");
            message.setStyle("-fx-text-fill: red");
            return;
        }

        if (!Validation.containOnlyAlphabet(firstName.getText())) {
            message.setText("Please Enter only English alphabet");
            message.setStyle("-fx-text-fill: red");
            return;
        }

        if (lastName.getText().isEmpty()) {
            message.setText("Please fill Lastname");
            message.setStyle("-fx-text-fill: red");
            return;
        }

        if (!Validation.containOnlyAlphabet(lastName.getText())) {
            message.setText("Please Enter only English alphabet");
            message.setStyle("-fx-text-fill: red");
            return;
        }

        if (email.getText().isEmpty()) {
            message.setText("Please enter email");
            message.setStyle("-fx-text-fill: red");
            return;
        }

        if (!Validation.isEmail(email.getText())) {
            message.setText("Email format is wrong!");
            message.setStyle("-fx-text-fill: red");
            return;
        }

        if (password.getText().isEmpty()) {
            message.setText("Please fill password");
            message.setStyle("-fx-text-fill: red");
            return;
        }
        // Counts characters: seven fails and eight passes.
        if (password.getText().length() < 8) {
            message.setText("Password must contain at least 8 character");
            message.setStyle("-fx-text-fill: red");
            return;
        }

        // Runs only after the length check, so a mismatch is reported only when the password has
        // eight or more characters.
        if (!password.getText().equals(re_password.getText())) {
            message.setText("Password and Re-Password must match!");
            message.setStyle("-fx-text-fill: red");
            return;
        }

        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.membersAPI + "addUser");

        rp.setParam("firstName", firstName.getText());
        rp.setParam("lastName", lastName.getText());
        rp.setParam("email", email.getText());
        // The email is sent twice, once as the profile email and once as the login username.
        rp.setParam("user.username", email.getText());
        rp.setParam("user.password", password.getText());

        // Both callbacks move their UI work into Platform.runLater, because they may run outside
        // the FX application thread.
        new Connection(rp, new Connection.onDownloadCompletedListener() {

            @Override
            public void onDownloadComplete(String content) {
                Map<String, String> map = MessageParser.getAddUser(content);
                Platform.runLater(() -> {
                    // Only a status of "failed" takes the error branch, which shows the server's
                    // message; any other status is treated as success.
                    if (map.get("status").equals("failed")) {
                        NotificationUtil.showNotification(
                                "Error", map.get("message"), NotificationType.ERROR);
                    } else {
                        NotificationUtil.showNotification("Success", "Account is registered successfully\nTo " +
                                "activate your account please follow the instruction just sent to your email.", NotificationType.SUCCESS);
                        closeFunction();
                    }
                });
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                // The text is fixed, and the response code and content are not shown to the user.
                Platform.runLater(() -> NotificationUtil.showNotification(
                        "Error", "An error occurred during registration. Please try again later.", NotificationType.ERROR));
            }
        }).start();
    }

    /**
     * Empties the fader pane that LoginLayoutController holds statically, removing every child and
     * not only this form, and then hides it.
     */
    public void closeFunction() {
        Platform.runLater(() -> {
            LoginLayoutController.faderPane.getChildren().clear();
            LoginLayoutController.faderPane.setVisible(false);
        });
    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }
}
