/*
 * Drives the running program through its account flows and checks each result in two places: in
 * the program, through Main.user, UserManager and window contents, and on the server side, through
 * the records in Accounts. The tests share one program started in startProgram and the signed-in
 * state in Main.user, so each test first puts that state where it needs it: loginWindow signs out,
 * signIn signs in, and signDemoIn leaves the demo user signed in at the end. Modals are opened
 * with their buttons and taken from the fader pane. Mail is read from the Accounts outbox. getUser
 * sends a raw request through Connection to observe token refresh.
 */
package com.Ixmebex;

import static com.Ixmebex.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.Ixmebex.Service.AuthenticationManager;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.Service.UserManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.controller.modal.FacebookLoginController;
import com.Ixmebex.enumIxmebex.SocialProvider;
import com.Ixmebex.enumIxmebex.UserPlan;
import com.Ixmebex.model.primary.User;
import com.Ixmebex.repository.dbHelperSQLite;

import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import stub.server.Accounts;

/** Sign-up, forgot password, resend activation, social sign-in, logout and token refresh. */
class AccountTest {

    /**
     * Starts the program once for the whole class; every test then works on that same running
     * program and on the signed-in state it keeps in Main.user.
     */
    @BeforeAll
    static void startProgram() throws Exception {
        start();
    }

    /** Leaves the demo user signed in. */
    @AfterAll
    static void signDemoIn() throws Exception {
        // Signs out only when another account is signed in; signIn below runs either way, so the
        // next class finds the demo account signed in even if the last test left it signed out or
        // signed in as someone else.
        if (Main.user != null && !EMAIL.equals(Main.user.getEmail()))
            logOut();
        signIn();
    }

    @Test
    void signUpThenActivateThenLogIn() throws Exception {
        loginWindow();
        String email = "new" + System.nanoTime() + "@example.com";
        Parent modal = openModal("btnSignUp");
        fx(() -> {
            type(modal, "firstName", "Nora");
            type(modal, "lastName", "New");
            type(modal, "email", email);
            type(modal, "password", "NewPass123");
            type(modal, "re_password", "NewPass123");
            ((Button) modal.lookup("#create")).fire();
            return null;
        });
        // The modal sits inside the fader pane (see openModal), so waiting for the fader to hide
        // waits for the sign-up to finish before the outbox is read.
        waitFor(() -> !lookup("fader").isVisible());
        String link = mailTo(email).getString("link");
        // The account now exists on the server but stays unverified until the mailed link is
        // opened.
        assertFalse(Accounts.byEmail(email).verified);
        // Opening the stream sends a GET to the activation link; the body is not needed, so the
        // stream is closed at once.
        new URL(link).openStream().close();
        signIn(email, "NewPass123");
        assertEquals(email, Main.user.getEmail());
        // The id UserManager stored for the signed-in user must be the server's id for this new
        // account.
        assertEquals(Accounts.byEmail(email).userId, UserManager.getUser().getId());
    }

    @Test
    void forgotPasswordAndResendActivationAreAnswered() throws Exception {
        loginWindow();
        Parent forgot = openModal("btnForgotPassword");
        // An unknown address keeps the modal open and shows its message there, while a known one
        // closes the modal and mails a reset, so the two steps wait on different signs.
        submit(forgot, "nobody@example.com");
        waitFor(() -> ((Label) forgot.lookup("#message")).getText().startsWith("No account"));
        submit(forgot, "free@example.com");
        waitFor(() -> !lookup("fader").isVisible());
        assertEquals("Reset your password", mailTo("free@example.com").getString("subject"));

        Parent resend = openModal("btnResendActivation");
        submit(resend, EMAIL);
        waitFor(() -> ((Label) resend.lookup("#message")).getText().contains("already activated"));
        // An account still pending gets a mail with an activation link, recognised by its
        // verifyEmail?code= part.
        submit(resend, "pending@example.com");
        waitFor(() -> !lookup("fader").isVisible());
        assertTrue(mailTo("pending@example.com").getString("link").contains("verifyEmail?code="));
    }

    @Test
    void linkedInSignInThroughItsWindowOpensMainWindow() throws Exception {
        loginWindow();
        // The main menu appears only once the LinkedIn sign-in has finished, so its arrival marks
        // the end of the flow.
        fx(() -> { ((Button) lookup("btnLinkedIn")).fire(); return null; });
        waitFor(() -> lookup("lstMainMenu") != null);
        assertEquals("lena.linked@example.com", Main.user.getEmail());
        assertEquals(SocialProvider.linkedin, UserManager.getUser().getSocialProvider());
        // The token the program holds must belong, on the server, to the same account as the
        // LinkedIn address.
        assertEquals(Accounts.byEmail("lena.linked@example.com").userId, Accounts.ofToken(Main.user.getToken()).userId);
    }

    @Test
    void logOutFromMenuReturnsToLoginAndEndsSession() throws Exception {
        signIn();
        // Read before logOut, since Main.user is null afterwards.
        String token = Main.user.getToken();
        logOut();
        assertNull(Main.user);
        assertNull(UserManager.getUser());
        // The server ends the session on its own time, so its token is polled until no account
        // maps to it.
        waitFor(() -> Accounts.ofToken(token) == null);
    }

    @Test
    void unauthorizedRequestRefreshesTokenAndRetries() throws Exception {
        signIn();
        String refreshToken = Main.user.getRefreshToken();
        // The server does not know this token, so the first reply is a 401. Connection is expected
        // to refresh, store a new refresh token and retry, so getUser still returns the user's
        // JSON with the right userId.
        Main.user.setToken("stale");
        assertEquals(Main.user.getId(), new JSONObject(getUser()).getLong("userId"));
        assertNotEquals(refreshToken, Main.user.getRefreshToken());
        assertEquals(Main.user.getId(), Accounts.ofToken(UserManager.getUser().getToken()).userId);

        // a request still carrying the replaced token is retried with the new one, not refreshed again
        String token = Main.user.getToken();
        // getUser("stale") sends the old token explicitly while Main.user already holds the new
        // one; the next check proves the stored token was not replaced again.
        assertEquals(Main.user.getId(), new JSONObject(getUser("stale")).getLong("userId"));
        assertEquals(token, Main.user.getToken());

        // a token still refused within 10 s of that refresh is not refreshed again: after the retries the 401 is reported
        Main.user.setToken("refused");
        // The finally puts the working token back even when the assertion fails, so later tests
        // are not left holding a refused token.
        try {
            assertEquals("401", getUser());
        } finally {
            Main.user.setToken(token);
        }
    }

    @Test
    void expiredRefreshTokenLogsOut() throws Exception {
        signIn();
        User user = Main.user;
        String refreshToken = user.getRefreshToken();
        // the program's own refresh hands the signed-in user a refresh token that expires at once; a refresh
        // within 10 s of the last one is not sent (AuthenticationManager), so it is tried until one is
        System.setProperty("stub.refreshTokenSeconds", "0");
        try {
            // Tries every 500 ms for up to 30 s until the refresh token changes, since a refresh
            // inside the 10 s window is not sent.
            long end = System.currentTimeMillis() + 30000;
            while (refreshToken.equals(user.getRefreshToken()) && System.currentTimeMillis() < end) {
                Thread.sleep(500);
                // Both callbacks are empty; success is read from the changed refresh token
                // instead.
                AuthenticationManager.getInstance().refreshToken(new AuthenticationManager.onRefreshTokenListener() {
                    @Override
                    public void onRefreshTokenSuccess() {
                    }

                    @Override
                    public void onRefreshTokenExpired() {
                    }
                });
            }
        } finally {
            // Cleared in finally so refreshes made later get the normal lifetime again.
            System.clearProperty("stub.refreshTokenSeconds");
        }
        assertNotEquals(refreshToken, user.getRefreshToken());
        Thread.sleep(10500); // past that window, so the next 401 refreshes
        Main.user.setToken("stale");
        // -1, or 401 when a request of the program's own found the refresh token expired first and logged out
        assertTrue(List.of("-1", "401").contains(getUser()));
        // Signing out returns the program to the login window, which btnLogin marks.
        waitFor(() -> lookup("btnLogin") != null);
        assertNull(Main.user);
        assertNull(UserManager.getUser());
    }

    @Test
    void signUpFieldChecksStopAtFirstFailure() throws Exception {
        // Each row holds the five field values followed by the expected message. Every field
        // before the failing one is valid, so each row proves the checks run in order and stop at
        // the first failure. For example, the third row shows that a first name with a space
        // passes, and only the empty last name is reported.
        String[][] cases = {
                {"", "New", "a@b.com", "NewPass123", "NewPass123", "Please fill Firstname"},
                {"Nora2", "New", "a@b.com", "NewPass123", "NewPass123", "Please Enter only English alphabet"},
                {"Nora Ann", "", "a@b.com", "NewPass123", "NewPass123", "Please fill Lastname"},
                {"Nora", "New", "a@b", "NewPass123", "NewPass123", "Email format is wrong!"},
                {"Nora", "New", "a@b.com", "NewPass", "NewPass", "Password must contain at least 8 character"},
                {"Nora", "New", "a@b.com", "NewPass123", "NewPass12", "Password and Re-Password must match!"}};
        // Loaded on its own, with no window. The same instance serves every row, and each row
        // overwrites all five fields before firing.
        Parent modal = fx(() -> FXMLLoader.load(getClass().getResource("/view/SingUpLayout.fxml")));
        for (String[] c : cases) {
            assertEquals(c[5], fx(() -> {
                String[] ids = {"firstName", "lastName", "email", "password", "re_password"};
                for (int i = 0; i < ids.length; i++)
                    type(modal, ids[i], c[i]);
                ((Button) modal.lookup("#create")).fire();
                // The message is read right after fire in the same block, so these checks must set
                // it before any request is sent.
                return ((Label) modal.lookup("#message")).getText();
            }));
        }
    }

    @Test
    void userIsStoredEncryptedAndReadBack() throws Exception {
        signIn();
        User saved = Main.user;
        // Every field gets a distinct value, so a field lost or swapped on saving shows up in the
        // joined string below.
        User u = new User();
        u.setUsername("x@example.com");
        u.setSocialProvider(SocialProvider.google);
        u.setId(7);
        u.setUserPlan(UserPlan.OptionPro);
        u.setToken("t");
        u.setRefreshToken("r");
        u.setRole("USER");
        u.setBrokerName("B");
        u.setEmail("x@example.com");
        try {
            UserManager.saveUser(u);
            // The raw text stored under "user" must not contain the email in readable form.
            assertFalse(dbHelperSQLite.getInstance().getData("user").contains("x@example.com"));
            User back = UserManager.getUser();
            // All nine fields are joined into one string, so a mismatch shows every value at once.
            assertEquals("x@example.com|google|7|OptionPro|t|r|USER|B|x@example.com", back.getUsername() + "|" + back.getSocialProvider()
                    + "|" + back.getId() + "|" + back.getUserPlan() + "|" + back.getToken() + "|" + back.getRefreshToken()
                    + "|" + back.getRole() + "|" + back.getBrokerName() + "|" + back.getEmail());
        } finally {
            // Puts the signed-in user's record back even if an assertion fails.
            UserManager.saveUser(saved);
        }
    }

    @Test
    void facebookWindowExchangesTheRedirectsCodeAndReportsADenial() throws Exception {
        // Starts signed out, so Main.user becoming non-null below can only come from the Facebook
        // window.
        loginWindow();
        // with no listener set the window exchanges the code itself and signs the Facebook profile in
        Stage window = facebookWindow("https://www.facebook.com/v6.0/dialog/oauth?response_type=code&client_id=YOUR_FACEBOOK_APP_ID&scope=email"
                + "&redirect_uri=" + URLEncoder.encode("https://www.facebook.com/connect/login_success.html", StandardCharsets.UTF_8), null);
        try {
            waitFor(() -> Main.user != null);
            assertEquals("facebook|demo@example.com|demo@example.com", Main.user.getSocialProvider() + "|" + Main.user.getUsername()
                    + "|" + Main.user.getEmail());
        } finally {
            // Main.user is cleared before the window closes, so the next loginWindow call sees
            // nobody signed in and does not try to sign out through the menu.
            Main.user = null;
            fx(() -> { window.close(); return null; });
        }

        // a denied sign-in returns to the success page with an error, which the listener hears as a failure
        CompletableFuture<Boolean> failed = new CompletableFuture<>();
        // about:blank loads nothing, so the only redirect the controller sees is the denial page
        // loaded by hand below.
        Stage denied = facebookWindow("about:blank", new FacebookLoginController.onUserLoginListener() {
            @Override
            public void onUserLoginSuccess() {
            }

            @Override
            public void onUserLoginFailed() {
                failed.complete(true);
            }

            @Override
            public void onGotAuthCode(String code) {
                // A code arriving instead of a failure completes the future with false, which
                // fails the assertion.
                failed.complete(false);
            }
        });
        fx(() -> { ((WebView) denied.getScene().lookup("#webView")).getEngine()
                .load("https://www.facebook.com/connect/login_success.html?error=access_denied&error_reason=user_denied"); return null; });
        try {
            assertTrue(failed.get(30, TimeUnit.SECONDS));
        } finally {
            fx(() -> { denied.close(); return null; });
        }
    }

    @Test
    void failedSignUpAndPasswordChangeRequestsAreShown() throws Exception {
        // Saved so the real address can be put back after each broken request.
        String membersAPI = LocationManager.membersAPI;
        loginWindow();
        Parent modal = openModal("btnSignUp");
        fx(() -> {
            type(modal, "firstName", "Nora");
            type(modal, "lastName", "New");
            type(modal, "email", "failed" + System.nanoTime() + "@example.com");
            type(modal, "password", "NewPass123");
            type(modal, "re_password", "NewPass123");
            // the service answers 404 to an address it does not have
            LocationManager.membersAPI = membersAPI + "missing/";
            ((Button) modal.lookup("#create")).fire();
            // Put back inside the same block, right after fire, so no later request goes to the
            // missing address.
            LocationManager.membersAPI = membersAPI;
            return null;
        });
        waitFor(() -> shown("An error occurred during registration. Please try again later."));

        signIn();
        Parent member = fx(() -> FXMLLoader.load(getClass().getResource("/view/MemberLayout.fxml"), Main.bundle));
        fx(() -> {
            type(member, "txtCurrPass", PASSWORD);
            type(member, "txtNewPass", "Changed12345");
            type(member, "txtConfNewPass", "Changed12345");
            LocationManager.membersAPI = membersAPI + "missing/";
            // The change-password control is driven by a primary-button single-click MouseEvent
            // fired on it, not by fire().
            Event.fireEvent(member.lookup("#btnChangePass"), new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, false, null));
            LocationManager.membersAPI = membersAPI;
            return null;
        });
        waitFor(() -> shown("An error occurred during changing password. Please try again later."));
        // After the failure the loading pane must be hidden again.
        assertFalse(fx(() -> member.lookup("#loadingPane").isVisible()));
        // The server still holds the old password, so the failed request changed nothing.
        assertEquals(PASSWORD, Accounts.byEmail(EMAIL).password);
    }

    /** Shows the Facebook sign-in view with its controller in a window, as the login window does, and opens the address. */
    private static Stage facebookWindow(String address, FacebookLoginController.onUserLoginListener listener) throws Exception {
        return fx(() -> {
            FXMLLoader loader = new FXMLLoader(AccountTest.class.getResource("/view/FacebookLogin.fxml"));
            Stage stage = new Stage();
            stage.setScene(new Scene(loader.load()));
            FacebookLoginController controller = loader.getController();
            controller.setSiteAddress(address);
            controller.setOnUserLoginListener(listener);
            controller.loadSite();
            stage.show();
            return stage;
        });
    }

    private static void loginWindow() throws Exception {
        // Does nothing when nobody is signed in.
        if (Main.user != null)
            logOut();
    }

    /** Selects the menu's last row, Logout, and waits for the login window. */
    private static void logOut() throws Exception {
        waitFor(() -> lookup("lstMainMenu") != null);
        fx(() -> {
            ListView<?> menu = lookup("lstMainMenu");
            // Logout is always the last row, so its index is the item count minus one, e.g. 12
            // when the menu holds the user box and twelve rows.
            menu.getSelectionModel().select(menu.getItems().size() - 1);
            return null;
        });
        waitFor(() -> lookup("btnLogin") != null);
    }

    private static Parent openModal(String button) throws Exception {
        return fx(() -> {
            ((Button) lookup(button)).fire();
            // The fader pane holds the open modal as its first child, which is returned for the
            // caller to fill.
            return (Parent) ((Parent) lookup("fader")).getChildrenUnmodifiable().get(0);
        });
    }

    private static void submit(Parent modal, String email) throws Exception {
        fx(() -> {
            // The forgot-password and resend-activation modals share the #email field and the
            // #resetPassword button, so this one helper serves both.
            type(modal, "email", email);
            ((Button) modal.lookup("#resetPassword")).fire();
            return null;
        });
    }

    private static void type(Parent modal, String id, String text) {
        ((TextInputControl) modal.lookup("#" + id)).setText(text);
    }

    /** The newest mail to email, waiting up to 30 seconds for the stand-in to send one. */
    private static JSONObject mailTo(String email) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Scans newest first, holding the outbox's lock because mail may be added from another
            // thread, and sleeps 100 ms between scans until 30 s pass.
            synchronized (Accounts.outbox) {
                for (int i = Accounts.outbox.size() - 1; i >= 0; i--)
                    if (Accounts.outbox.get(i).getString("to").equals(email))
                        return Accounts.outbox.get(i);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no mail to " + email);
    }

    /** GET getUser through Connection with Main.user's token: the reply, or the failure code. */
    private static String getUser() throws Exception {
        return getUser(Main.user.getToken());
    }

    private static String getUser(String token) throws Exception {
        RequestPackage rp = new RequestPackage();
        rp.setMethod("GET");
        rp.setUri(LocationManager.membersAPI + "getUser");
        // The token is sent as a Bearer header, so a test can send a token other than the one
        // Main.user holds.
        rp.setHeader("Authorization", "Bearer " + token);
        CompletableFuture<String> result = new CompletableFuture<>();
        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                result.complete(content);
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                // A failure becomes its response code as text, e.g. "401", so callers compare a
                // single string for both outcomes.
                result.complete(String.valueOf(responseCode));
            }
        }).start();
        // Waits at most 30 s; a reply or a failure completes the future.
        return result.get(30, TimeUnit.SECONDS);
    }
}
