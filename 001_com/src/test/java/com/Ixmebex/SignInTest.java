/*
 * Checks sign-in from the login screen, with the program started once for the class. Any earlier
 * session is logged out first; then a wrong password must show a message and leave no user, and
 * the right password must sign in with a token.
 */
package com.Ixmebex;

import static com.Ixmebex.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.Ixmebex.Service.UserManager;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextInputControl;

class SignInTest {

    @BeforeAll
    static void startProgram() throws Exception {
        start();
    }

    @Test
    void wrongPasswordStaysOnLoginThenRightOneOpensMainWindow() throws Exception {
        // Logs out any session left by earlier tests so the login form comes up.
        if (Main.user != null)
            fx(() -> { Main.main.logOut(false); return null; });
        waitFor(() -> lookup("btnLogin") != null);

        fx(() -> {
            ((TextInputControl) lookup("txtUsername")).setText(EMAIL);
            ((TextInputControl) lookup("txtPassword")).setText("wrong-password");
            ((Button) lookup("btnLogin")).fire();
            return null;
        });
        // A message in the label shows that the failed reply has arrived.
        waitFor(() -> !((Label) lookup("lblMessage")).getText().isEmpty());
        assertNull(Main.user);
        assertNotNull(node("btnLogin"));

        signIn(EMAIL, PASSWORD);
        assertEquals(EMAIL, UserManager.getUser().getEmail());
        assertNotNull(UserManager.getUser().getToken());
    }
}
