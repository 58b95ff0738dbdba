package com.Ixmebex;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;
import javafx.stage.Window;
import stub.server.ServiceStub;

/**
 * Test support: a fresh data folder, the service stand-in in this JVM, the JavaFX toolkit and the program
 * itself (Main started on its own stage, as the launcher starts it). Every test class calls start() first.
 */
public final class StandIn {
    public static final String EMAIL = "demo@example.com";
    public static final String PASSWORD = "DemoPass123";

    static {
        try {
            System.setProperty("sys.localAppdataDir", Files.createTempDirectory("ixmebex").toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ServiceStub.start();
        // Platform.startup may run only once per JVM; this static block runs once however many
        // test classes use it.
        Platform.startup(() -> {
        });
        // Without this, closing the last open window, as several tests do with their stages, would
        // end the toolkit and every later fx call would time out.
        Platform.setImplicitExit(false);
    }

    private StandIn() {
    }

    /** Starts the program once; later calls return at once. */
    public static synchronized void start() throws Exception {
        // Synchronized together with this check, so a second caller never builds a second Main.
        if (Main.main == null)
            fx(() -> {
                new Main().start(new Stage());
                return null;
            });
    }

    /** Runs the call on the JavaFX thread and waits for its result. */
    public static <T> T fx(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                // Any throwable, a failed assertion too, reaches the caller of get wrapped in an
                // ExecutionException rather than dying on the JavaFX thread.
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        // Bounded, so a blocked JavaFX thread fails the test with a TimeoutException instead of
        // hanging it.
        return result.get(30, TimeUnit.SECONDS);
    }

    /** Waits up to 30 seconds for the condition, checked on the JavaFX thread. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!fx(condition::getAsBoolean)) {
            // Checked after each evaluation, so the condition always gets one last try after the
            // deadline.
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(100);
        }
    }

    /** The node with this fx:id in the program's window. */
    public static <T extends Node> T node(String id) throws Exception {
        return fx(() -> lookup(id));
    }

    /** The same, on the JavaFX thread. */
    @SuppressWarnings("unchecked")
    public static <T extends Node> T lookup(String id) {
        // Must run on the JavaFX thread. Gives null when no node has this id. The unchecked cast
        // means a wrong type fails where the caller uses the result.
        return (T) Main.primaryStage.getScene().lookup("#" + id);
    }

    /** Whether a window (a notification's popup, say) shows this text. */
    public static boolean shown(String text) {
        return Window.getWindows().stream().anyMatch(w -> w.getScene() != null && shows(w.getScene().getRoot(), text));
    }

    private static boolean shows(Node node, String text) {
        // Only the whole text matches, not a part of it.
        if (node instanceof Labeled && text.equals(((Labeled) node).getText()))
            return true;
        return node instanceof Parent && ((Parent) node).getChildrenUnmodifiable().stream().anyMatch(n -> shows(n, text));
    }

    /** Types into the login window and presses Sign In; waits for the main window. */
    public static void signIn(String email, String password) throws Exception {
        start();
        fx(() -> {
            ((TextInputControl) lookup("txtUsername")).setText(email);
            ((TextInputControl) lookup("txtPassword")).setText(password);
            ((Button) lookup("btnLogin")).fire();
            return null;
        });
        // The main menu appears only once sign-in has succeeded; a failed sign-in ends in the
        // timeout.
        waitFor(() -> lookup("lstMainMenu") != null);
    }

    /** Posts to the stand-in's back office; a calendar reminder or release; its answer. */
    public static String publishEcEvent(String form) {
        try {
            // Failures are rethrown unchecked, so this can be called inside waitFor's
            // BooleanSupplier.
            return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost/admin/ecEvent"))
                    .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form))
                    .build(), HttpResponse.BodyHandlers.ofString()).body();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs the demo user in unless a user is signed in already. */
    public static void signIn() throws Exception {
        start();
        // A signed-in user is kept, so test classes share one session.
        if (Main.user == null)
            signIn(EMAIL, PASSWORD);
    }
}
