/*
 * Drives the member profile page. When the FXML is loaded, it fills the gender choices and links
 * the residence choice to the phone-code labels. It then fetches the profile with a POST carrying
 * the user's bearer token and fills the combos and text fields on the FX thread. Saving sends only
 * the non-empty fields, after a digit check on both phone numbers, and reports the server's answer
 * as a notification. A password change posts both passwords, then logs in again with the new one
 * to refresh and save the stored tokens. The modal openers load a view with a given controller
 * into the main layout's shared fader pane.
 */
package com.Ixmebex.controller.page;

import com.Ixmebex.Main;
import com.Ixmebex.Service.AuthenticationManager;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.Service.UserManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.controller.modal.AddAccountLayoutController;
import com.Ixmebex.controller.modal.WithdrawalController;
import com.Ixmebex.enumIxmebex.Gender;
import com.Ixmebex.enumIxmebex.SocialProvider;
import com.Ixmebex.enumIxmebex.WithdrawalType;
import com.Ixmebex.json.ErrorParser;
import com.Ixmebex.json.ProfileParser;
import com.Ixmebex.model.primary.Country;
import com.Ixmebex.model.primary.Profile;
import com.Ixmebex.util.NotificationUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;

import org.apache.commons.lang3.StringUtils;
import org.controlsfx.control.MaskerPane;

import tray.notification.NotificationType;

public class MemberLayoutController {
    @FXML
    private ComboBox<Gender> gender;
    @FXML
    private ComboBox<Country> nationality;
    @FXML
    private ComboBox<Country> residence;
    @FXML
    private TextField firstName;
    @FXML
    private TextField lastName;
    @FXML
    private TextField city;

    @FXML
    private TextField telephone;
    @FXML
    private TextField mobile;
    @FXML
    private TextField skype;
    @FXML
    private TextField viber;
    @FXML
    private TextField icq;
    @FXML
    private TextField yahooId;
    @FXML
    private TextField linkedIn;
    @FXML
    private TextField line;
    @FXML
    private TextField whatsApp;
    @FXML
    private TextField txtCurrPass;
    @FXML
    private TextField txtNewPass;
    @FXML
    private TextField txtConfNewPass;
    @FXML
    private Label telephoneCode;
    @FXML
    private Label mobileCode;

    @FXML
    private Button btnChangePass;

    @FXML
    private Button update;

    /**
     * Masks the page while the profile load or a password change is running; the profile update
     * does not show it.
     */
    @FXML MaskerPane loadingPane;
    /**
     * Its child at index 1 is removed for social logins, so the order of its children in the FXML
     * decides what disappears.
     */
    @FXML HBox boxChangePassContainer;



    /**
     * The residence listener is registered before loadUser runs, so selecting the saved residence
     * later also fills the phone-code labels.
     */
    @FXML
    private void initialize() {
        // hide change pass box if user logged in with social media
        if (Main.user.getSocialProvider() != SocialProvider.none)
            boxChangePassContainer.getChildren().remove(1);

        //---------------------------------------- load fonts
        try (InputStream font = ContactUsController.class.getResourceAsStream("/font/fontello.woff")) {
            Font.loadFont(font, 72);
        } catch (IOException e) {
            e.printStackTrace();
        }



        gender.getItems().addAll(Gender.Male, Gender.Female);
        // The listener returns early on null, which can arrive when the selection is cleared, such
        // as when the items are replaced. Both labels show the same dialling code of the chosen
        // country.
        residence.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null)
                return;
            telephoneCode.setText(newValue.getPhoneNumber());
            mobileCode.setText(newValue.getPhoneNumber());
        });

        update.setOnAction(event -> {
            updateProfile();
        });


        // loadUser also installs the change-password click handler, so the button has no handler
        // until this call.
        loadUser();


    }

    private void loadUser(){
        loadingPane.setVisible(true);

        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setHeader("Authorization", "Bearer " + Main.user.getToken());
        rp.setUri(LocationManager.membersAPI + "getProfile");

        // Work on the UI inside the callbacks is wrapped in Platform.runLater so that it happens
        // on the FX application thread, while parsing stays on the calling thread.
        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String result) {
                Profile profile = ProfileParser.getProfile(result);

                List<Country> nationalityCountries = profile.getNationalityCountries();
                List<Country> resistanceCountries = profile.getResistanceCountries();

                Platform.runLater(() -> {
                    nationality.setItems(FXCollections.observableList(nationalityCountries));
                    residence.setItems(FXCollections.observableList(resistanceCountries));

                    // An id of 0 means no saved country. Otherwise the list is scanned for a
                    // matching id; for example, id 5 in a list with ids 3 and 5 selects the second
                    // entry. An id not in the list leaves nothing selected.
                    if (profile.getNationalityCountryId() != 0)
                        for(Country country : nationalityCountries)
                            if (country.getId() == profile.getNationalityCountryId()) {
                                nationality.getSelectionModel().select(country);
                                break;
                            }

                    // Selecting the residence here fires the listener from initialize, which fills
                    // telephoneCode and mobileCode.
                    if (profile.getResistanceCountryId() != 0)
                        for(Country country : resistanceCountries)
                            if (country.getId() == profile.getResistanceCountryId()) {
                                residence.getSelectionModel().select(country);
                                break;
                            }

                    // Index 0 is Male and 1 is Female, matching the order added in initialize; any
                    // other non-null gender selects index 1.
                    if (profile.getGender() != null)
                        gender.getSelectionModel().select((profile.getGender() == Gender.Male) ? 0 : 1);
                    // Null fields are skipped, so the text fields keep their current, initially
                    // empty, text.
                    if (profile.getFirstName() != null)
                        firstName.setText(profile.getFirstName());
                    if (profile.getLastName() != null)
                        lastName.setText(profile.getLastName());
                    if (profile.getCity() != null)
                        city.setText(profile.getCity());
                    if (profile.getTelephone() != null)
                        telephone.setText(profile.getTelephone());
                    if (profile.getMobile() != null)
                        mobile.setText(profile.getMobile());
                    if (profile.getSkype() != null)
                        skype.setText(profile.getSkype());
                    if (profile.getViber() != null)
                        viber.setText(profile.getViber());
                    if (profile.getIcq() != null)
                        icq.setText(profile.getIcq());
                    if (profile.getYahooId() != null)
                        yahooId.setText(profile.getYahooId());
                    if (profile.getLinkedIn() != null)
                        linkedIn.setText(profile.getLinkedIn());
                    if (profile.getLine() != null)
                        line.setText(profile.getLine());
                    if (profile.getWhatsApp() != null)
                        whatsApp.setText(profile.getWhatsApp());

                    loadingPane.setVisible(false);
                });
            }

            @Override
            public void onDownloadFailed(int code, String errorResponse, String result) {
                // On failure the mask is only hidden; the form stays unfilled and no notification
                // is shown.
                Platform.runLater(() -> loadingPane.setVisible(false));
            }
        }).start();


        btnChangePass.setOnMouseClicked(event -> {
            if (event.getEventType() == MouseEvent.MOUSE_CLICKED) {
                // The mismatch check runs before any request. The current password is not checked
                // locally, so two matching empty entries are still sent.
                if (!txtNewPass.getText().equals(txtConfNewPass.getText())) {
                    NotificationUtil.showNotification("Password change failed", "Passwords do not match", NotificationType.ERROR);
                    return;
                }

                loadingPane.setVisible(true);

                RequestPackage changePassRp = new RequestPackage();
                changePassRp.setHeader("Authorization", "Bearer " + Main.user.getToken());
                changePassRp.setUri(LocationManager.membersAPI + "changePassword");
                changePassRp.setMethod("POST");
                changePassRp.setParam("currentPassword", txtCurrPass.getText());
                changePassRp.setParam("newPassword", txtNewPass.getText());

                new Connection(changePassRp, new Connection.onDownloadCompletedListener() {
                    @Override
                    public void onDownloadComplete(String result) {
                        Platform.runLater(() -> {

                            loadingPane.setVisible(false);

                            // ErrorParser.check returning "0" means success. Any other string is
                            // shown as the reason, except "Password is wrong", which is replaced
                            // by fixed text.
                            String error = ErrorParser.check(result);
                            if (!error.equals("0")) {
                                if (error.equals("Password is wrong"))
                                    NotificationUtil.showNotification("Password change failed", "Passwords is wrong", NotificationType.ERROR);
                                else
                                    NotificationUtil.showNotification("Password change failed", error, NotificationType.ERROR);

                                return;
                            }

                            NotificationUtil.showNotification("Password change success", "Password changed", NotificationType.INFORMATION);

                            // After the change, the user logs in again with the new password to
                            // get fresh tokens. On success the tokens and role are stored, the
                            // provider is set to none, and the user is saved. A failed login
                            // changes nothing, so the old token stays in Main.user.
                            AuthenticationManager.getInstance().Authenticate(Main.user.getUsername(), txtNewPass.getText(), (success, accessToken, refreshToken, role) -> {
                                if (success) {
                                    Main.user.setToken(accessToken);
                                    Main.user.setRefreshToken(refreshToken);
                                    Main.user.setRole(role);
                                    Main.user.setSocialProvider(SocialProvider.none);
                                    UserManager.saveUser(Main.user);
                                }
                            });

                            // Clearing the fields is safe here because txtNewPass.getText() was
                            // already evaluated as an argument to Authenticate above.
                            txtCurrPass.setText("");
                            txtNewPass.setText("");
                            txtConfNewPass.setText("");
                        });
                    }

                    @Override
                    public void onDownloadFailed(int code, String errorResponse, String result) {
                        Platform.runLater(() -> {
                            loadingPane.setVisible(false);
                            NotificationUtil.showNotification("Password change failed", "An error occurred during changing password. Please try again later.", NotificationType.ERROR);
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Checks both phone fields first and returns with an error notification before any request is
     * sent; unlike the other requests, no loading mask is shown.
     */
    private void updateProfile(){

            RequestPackage rp = new RequestPackage();

            rp.setMethod("POST");
            rp.setUri(LocationManager.membersAPI + "updateProfile");
            rp.setHeader("Authorization", "Bearer " + Main.user.getToken());

            // isNumericSpace allows digits and spaces, so "555 1234" passes while "+1 555" or
            // "555-1234" is rejected; an empty field skips the check.
            if (!telephone.getText().isEmpty() && !StringUtils.isNumericSpace(telephone.getText())) {
                NotificationUtil.showNotification("Input is not valid", "Telephone number must be only digits!", NotificationType.ERROR);
                return;
            }
            if (!mobile.getText().isEmpty() && !StringUtils.isNumericSpace(mobile.getText())) {
                NotificationUtil.showNotification("Input is not valid", "Mobile number must be only digits!", NotificationType.ERROR);
                return;
            }

            // Each field is sent only when non-empty, so a field the user has emptied is simply
            // left out of the request.
            if (!firstName.getText().isEmpty())
                rp.setParam("firstName", firstName.getText());
            if (!lastName.getText().isEmpty())
                rp.setParam("lastName", lastName.getText());

            if (gender.getValue() != null)
                rp.setParam("gender", String.valueOf(gender.getValue()));

            if (!mobile.getText().isEmpty())
                rp.setParam("mobile", mobile.getText());
            if (!telephone.getText().isEmpty())
                rp.setParam("telephone", telephone.getText());
            if (!city.getText().isEmpty())
                rp.setParam("city", city.getText());
            if (!skype.getText().isEmpty())
                rp.setParam("skype", skype.getText());
            if (!viber.getText().isEmpty())
                rp.setParam("viber", viber.getText());
            if (!icq.getText().isEmpty())
                rp.setParam("icq", icq.getText());
            if (!yahooId.getText().isEmpty())
                rp.setParam("yahooId", yahooId.getText());
            if (!linkedIn.getText().isEmpty())
                rp.setParam("linkedIn", linkedIn.getText());
            if (!line.getText().isEmpty())
                rp.setParam("line", line.getText());
            if (!whatsApp.getText().isEmpty())
                rp.setParam("whatsApp", whatsApp.getText());
            // Country choices are sent by id under nested keys; "resistanceCountry" matches the
            // spelling the profile uses.
            if (nationality.getValue() != null)
                rp.setParam("nationalityCountry.id",  String.valueOf(nationality.getValue().getId()));
            if (residence.getValue() != null)
                rp.setParam("resistanceCountry.id", String.valueOf(residence.getValue().getId()));


            new Connection(rp, new Connection.onDownloadCompletedListener() {
                @Override
                public void onDownloadComplete(String result) {
                    // The result is parsed once for the check and again inside the runLater to get
                    // the message to show.
                    if (!ErrorParser.check(result).equals("0"))
                        Platform.runLater(() -> {
                            NotificationUtil.showNotification("Error", ErrorParser.check(result),
                                    NotificationType.ERROR);
                        });
                    else
                        Platform.runLater(() -> {
                            NotificationUtil.showNotification("Success", "Your profile has updated successfully",
                                    NotificationType.SUCCESS);
                        });
                }

                @Override
                public void onDownloadFailed(int code, String errorResponse, String result) {
                    // A code of -20 shows the bundle's msgNoInternet text; every other failure
                    // code shows the same fixed message.
                    Platform.runLater(() -> {
                        NotificationUtil.showNotification("Error",
                                code == -20 ? Main.bundle.getString("msgNoInternet") :
                                "An error occurred while saving profile. Please try again later.",
                                NotificationType.ERROR);
                    });
                }
            }).start();

    }

    /**
     * Opens the add-account modal in the main window's fader pane; the modal closes itself.
     */
    @FXML
    private void openAddAccount() {
        // Both listener callbacks are empty, so this page does nothing after the add-account modal
        // succeeds or fails.
        openModal("/view/AddAccountLayout.fxml", new AddAccountLayoutController(new AddAccountLayoutController.addAccountListener() {
            public void onAddAccountSuccess() {}
            public void onAddAccountFailed() {}
        }));
    }

    /**
     * Opens the withdrawal modal of the WithdrawalType named by the button's userData, e.g.
     * /view/withdrawal/bankWire.fxml.
     */
    @FXML
    private void openWithdrawal(ActionEvent event) {
        // The button's userData string serves as both the FXML file name and the enum name. A
        // value that names no WithdrawalType constant makes valueOf throw IllegalArgumentException
        // before anything is opened.
        String type = (String) ((Node) event.getSource()).getUserData();
        openModal("/view/withdrawal/" + type + ".fxml", new WithdrawalController(WithdrawalType.valueOf(type), new WithdrawalController.onWithdrawalListener() {
            public void onWithdrawalSuccess() {}
            public void onWithdrawalFailed() {}
        }));
    }

    /**
     * The controller is set on the loader in code, and the bundle resolves the view's resource
     * keys. If loading fails, the trace is printed and the fader pane is not shown. On success the
     * view is added on top of the pane's current children.
     */
    private void openModal(String view, Object controller) {
        FXMLLoader loader = new FXMLLoader(MemberLayoutController.class.getResource(view), Main.bundle);
        loader.setController(controller);
        try {
            MainLayoutController.faderPane.getChildren().add(loader.load());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        MainLayoutController.faderPane.setVisible(true);
    }
}
