/*
 * Signs a user in, either by email and password or by an authorization code from a Google,
 * Facebook or LinkedIn sign-in window, and both paths finish in loadUser. loadUser reads the
 * account with the new access token, stores it as Main.user and opens the main layout. UI changes
 * made from network callbacks go through Platform.runLater. setBusy locks the sign-in buttons
 * while a request is pending and unlocks them only on a failure path, because on success the main
 * layout takes over the window. The static faderPane is shared with the modals that showModal
 * places on it.
 */
package com.Ixmebex.controller.page;

import com.Ixmebex.Main;
import com.Ixmebex.Service.AuthenticationManager;
import com.Ixmebex.Service.InterestManager;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.Service.UserManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.controller.modal.FacebookLoginController;
import com.Ixmebex.controller.modal.GoogleLoginController;
import com.Ixmebex.controller.modal.LinkedInLoginController;
import com.Ixmebex.enumIxmebex.SocialProvider;
import com.Ixmebex.json.UserParser;
import com.Ixmebex.model.primary.User;
import com.Ixmebex.util.IconCreator;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.json.JSONObject;

/**
 * Controller of LoginLayout.fxml: password sign-in, the sign-up, forgot-password and
 * resend-activation modals (shown in faderPane) and the Google, Facebook and LinkedIn sign-in
 * windows.
 */
public class LoginLayoutController {

    /**
     * Redirect targets the social sign-in controllers watch for.
     */
    private static final String GOOGLE_REDIRECT = "https://assist-site.example/";
    private static final String LINKEDIN_REDIRECT = "https://trade-site.example/";
    private static final String FACEBOOK_REDIRECT = "https://www.facebook.com/connect/login_success.html";

    /**
     * Each address embeds its redirect in encoded form, and socialSignIn later sends the same
     * unencoded redirect with the code, because an OAuth code exchange is checked against the
     * redirect used to obtain it. The redirect constants are declared above, so they are set
     * before these initializers run.
     */
    private static final String GOOGLE_AUTH = "https://accounts.google.com/o/oauth2/v2/auth?response_type=code"
            + "&client_id=YOUR_GOOGLE_CLIENT_ID&scope=email%20profile&redirect_uri=" + encode(GOOGLE_REDIRECT);
    private static final String LINKEDIN_AUTH = "https://www.linkedin.com/oauth/v2/authorization?response_type=code"
            + "&client_id=YOUR_LINKEDIN_CLIENT_ID&scope=r_liteprofile%20r_emailaddress&redirect_uri=" + encode(LINKEDIN_REDIRECT);
    private static final String FACEBOOK_AUTH = "https://www.facebook.com/v6.0/dialog/oauth?response_type=code"
            + "&client_id=YOUR_FACEBOOK_APP_ID&scope=email&redirect_uri=" + encode(FACEBOOK_REDIRECT);

    /**
     * Overlay that hosts the modals; they clear and hide it when they close.
     */
    public static StackPane faderPane;

    @FXML
    private StackPane fader;
    @FXML
    private TextField txtUsername;
    @FXML
    private PasswordField txtPassword;
    @FXML
    private Button btnLogin;
    @FXML
    private Label lblMessage;
    @FXML
    private Button btnSignUp;
    @FXML
    private Button btnForgotPassword;
    @FXML
    private Button btnResendActivation;
    @FXML
    private Button btnGoogle;
    @FXML
    private Button btnFacebook;
    @FXML
    private Button btnLinkedIn;

    @FXML
    private void initialize() {
        // This is kept static so the modal controllers can reach the overlay without a reference
        // to this controller; loading this view again replaces it.
        faderPane = fader;

        btnLogin.setOnAction(event -> login());
        // Pressing Enter in the password field signs in just as the button does.
        txtPassword.setOnAction(event -> login());

        btnSignUp.setOnAction(event -> showModal("/view/SingUpLayout.fxml"));
        btnForgotPassword.setOnAction(event -> showModal("/view/ForgotPasswordLayout.fxml"));
        btnResendActivation.setOnAction(event -> showModal("/view/ResendEmailActivation.fxml"));

        btnGoogle.setGraphic(IconCreator.createIconForLogin(IconCreator.FO_GOOGLE));
        btnFacebook.setGraphic(IconCreator.createIconForLogin(IconCreator.FO_FACEBOOK));
        btnLinkedIn.setGraphic(IconCreator.createIconForLogin(IconCreator.FO_LINKEDIN));
        btnGoogle.setOnAction(event -> openGoogle());
        btnFacebook.setOnAction(event -> openFacebook());
        btnLinkedIn.setOnAction(event -> openLinkedIn());
    }

    private void login() {
        lblMessage.setText("");

        // Nothing is sent and busy is never set here, so the buttons stay enabled for another try.
        if (txtUsername.getText().isEmpty() || txtPassword.getText().isEmpty()) {
            showMessage("Please enter email and password");
            return;
        }

        // The buttons stay disabled until a failure branch clears them; a successful sign-in
        // leaves them disabled while the main layout loads.
        setBusy(true);
        AuthenticationManager.getInstance().Authenticate(txtUsername.getText(), txtPassword.getText(),
                (success, accessToken, refreshToken, role) -> {
                    if (success) {
                        // A password sign-in is recorded with SocialProvider.none, which tells it
                        // apart from the social providers.
                        loadUser(SocialProvider.none, accessToken, refreshToken, role);
                    } else {
                        Platform.runLater(() -> {
                            setBusy(false);
                            showMessage("Wrong email or password, or no connection to the server");
                        });
                    }
                });
    }

    /**
     * Reads the account behind a fresh token, stores it as the current user, fetches the user's
     * settings and opens the main layout. The reply is UserParser.getUser's JSON plus "status"
     * and "username".
     */
    private void loadUser(SocialProvider provider, String accessToken, String refreshToken, String role) {
        RequestPackage rp = new RequestPackage();
        rp.setMethod("GET");
        rp.setUri(LocationManager.membersAPI + "getUser");
        // The token is passed in directly because Main.user is not set until this reply is parsed.
        rp.setHeader("Authorization", "Bearer " + accessToken);

        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                // A reply that is not an account is routed through onDownloadFailed with code 200,
                // so the buttons are reset and the message is shown in one place.
                if (!UserParser.isIxmebexUser(content)) {
                    onDownloadFailed(200, null, content);
                    return;
                }

                User user = UserParser.getUser(content);
                // The username is read from the raw reply; org.json's getString throws if the key
                // is missing.
                user.setUsername(new JSONObject(content).getString("username"));
                user.setSocialProvider(provider);
                user.setToken(accessToken);
                user.setRefreshToken(refreshToken);
                user.setRole(role);
                // The tokens and role are set on the user before it is saved, so the stored copy
                // carries them.
                UserManager.saveUser(user);
                Main.user = user;

                // The signal pages read the filter and settings keys as soon as the main layout
                // loads, so they are stored first; a failure still opens the main layout.
                new InterestManager().getMySettings(success -> Platform.runLater(() -> Main.main.initRootLayout()));
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                // This re-enables the buttons that socialSignIn or login disabled.
                Platform.runLater(() -> {
                    setBusy(false);
                    showMessage("Could not load your account, please try again");
                });
            }
        }).start();
    }

    private void socialSignIn(SocialProvider provider, String code, String redirectUri) {
        // A window that produced no code is reported at once, before any request is made or any
        // button is disabled.
        if (code == null) {
            socialSignInFailed();
            return;
        }

        setBusy(true);
        // The redirect must be the same one built into the auth address, for example
        // GOOGLE_REDIRECT for GOOGLE_AUTH.
        AuthenticationManager.getInstance().socialSignIn(provider, code, redirectUri,
                (success, accessToken, refreshToken, role) -> {
                    if (success) {
                        loadUser(provider, accessToken, refreshToken, role);
                    } else {
                        Platform.runLater(() -> {
                            setBusy(false);
                            showMessage("Sign in failed, please try again");
                        });
                    }
                });
    }

    private void socialSignInFailed() {
        showMessage("Sign in failed, please try again");
    }

    private void openGoogle() {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/view/GoogleLogin.fxml"));
        // The stage must be created first, because loader.getController returns the controller
        // only after createStage has run load.
        Stage stage = createStage(loader, "Google");

        if (stage == null) {
            return;
        }

        GoogleLoginController controller = loader.getController();
        controller.setStage(stage);
        controller.setMain(Main.main);
        controller.setSiteAddress(GOOGLE_AUTH);
        // Both the failure callback and the code callback close the window before reporting or
        // exchanging the code.
        controller.setOnUserLoginListener(new GoogleLoginController.onUserLoginListener() {
            @Override
            public void onUserLoginSuccess() {
                // not reported when the code is handed over
            }

            @Override
            public void onUserLoginFailed() {
                stage.close();
                socialSignInFailed();
            }

            @Override
            public void onGotAuthCode(String code) {
                stage.close();
                socialSignIn(SocialProvider.google, code, GOOGLE_REDIRECT);
            }
        });
        // The listener is set before loadSite so that any callback from the loaded page finds it
        // in place; the window is shown last.
        controller.loadSite();
        stage.show();
    }

    /**
     * Follows the same flow as openGoogle, using the Facebook view, auth address, redirect and
     * provider.
     */
    private void openFacebook() {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/view/FacebookLogin.fxml"));
        Stage stage = createStage(loader, "Facebook");

        if (stage == null) {
            return;
        }

        FacebookLoginController controller = loader.getController();
        controller.setStage(stage);
        controller.setMain(Main.main);
        controller.setSiteAddress(FACEBOOK_AUTH);
        controller.setOnUserLoginListener(new FacebookLoginController.onUserLoginListener() {
            @Override
            public void onUserLoginSuccess() {
                // not reported when the code is handed over
            }

            @Override
            public void onUserLoginFailed() {
                stage.close();
                socialSignInFailed();
            }

            @Override
            public void onGotAuthCode(String code) {
                stage.close();
                socialSignIn(SocialProvider.facebook, code, FACEBOOK_REDIRECT);
            }
        });
        controller.loadSite();
        stage.show();
    }

    /**
     * Follows the same flow as openGoogle, using the LinkedIn view, auth address, redirect and
     * provider.
     */
    private void openLinkedIn() {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/view/LinkedInLogin.fxml"));
        Stage stage = createStage(loader, "LinkedIn");

        if (stage == null) {
            return;
        }

        LinkedInLoginController controller = loader.getController();
        controller.setStage(stage);
        controller.setMain(Main.main);
        controller.setSiteAddress(LINKEDIN_AUTH);
        controller.setOnUserLoginListener(new LinkedInLoginController.onUserLoginListener() {
            @Override
            public void onUserLoginSuccess() {
                // not reported when the code is handed over
            }

            @Override
            public void onUserLoginFailed() {
                stage.close();
                socialSignInFailed();
            }

            @Override
            public void onGotAuthCode(String code) {
                stage.close();
                socialSignIn(SocialProvider.linkedin, code, LINKEDIN_REDIRECT);
            }
        });
        controller.loadSite();
        stage.show();
    }

    /**
     * Loads a sign-in view into a window owned by the main window; null if the view fails to
     * load.
     */
    private Stage createStage(FXMLLoader loader, String provider) {
        Parent root;

        try {
            root = loader.load();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        Stage stage = new Stage();
        // The owner has to be set before the stage is shown; the caller shows it.
        stage.initOwner(Main.primaryStage);
        // WINDOW_MODAL blocks input to the owning main window only while the sign-in window is
        // open.
        stage.initModality(Modality.WINDOW_MODAL);
        stage.setTitle("Sign in with " + provider);
        stage.setScene(new Scene(root));
        return stage;
    }

    /**
     * The modal's view names its controller (fx:controller).
     */
    private void showModal(String view) {
        try {
            // Each call loads a fresh node and controller and adds it on top of whatever faderPane
            // already holds.
            Node modal = FXMLLoader.load(getClass().getResource(view));
            faderPane.getChildren().add(modal);
            faderPane.setVisible(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The social buttons are locked along with Login so a second sign-in cannot start while one is
     * pending; the sign-up, forgot-password and resend buttons stay usable.
     */
    private void setBusy(boolean busy) {
        btnLogin.setDisable(busy);
        btnGoogle.setDisable(busy);
        btnFacebook.setDisable(busy);
        btnLinkedIn.setDisable(busy);
    }

    private void showMessage(String text) {
        lblMessage.setText(text);
        // Every message is styled red, and login clears only the text, so the style stays in place
        // between messages.
        lblMessage.setStyle("-fx-text-fill: red");
    }

    private static String encode(String value) {
        // This form escapes ':' and '/' and turns spaces into '+', so "a b/c" becomes "a+b%2Fc".
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
