/*
 * Tests the alert dialog by showing it on the event thread and clicking its components from the
 * test thread. show starts the dialog and hands back a future for the chosen button's index. find
 * polls the event thread until a showing WindowsSwingAlertDialog contains components of the wanted
 * type, and collect walks the component tree for it. Each test then clicks a button inside
 * invokeAndWait and reads the index from the future.
 */
package com.install4j.runtime.alert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.runtime.util.DisplayTextArea;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Shows the dialog on the event thread, as its main does, and answers it from the test thread.
 * Needs a display (Xvfb on CI).
 */
class WindowsSwingAlertDialogTest {

    private static CompletableFuture<Integer> show(String contentMessage, boolean doNotShowAgainOption) {
        CompletableFuture<Integer> index = new CompletableFuture<>();
        // invokeLater returns at once, so the test thread keeps running while the dialog is open;
        // the future completes only when show returns a button index.
        EventQueue.invokeLater(() -> index.complete(WindowsSwingAlertDialog.show(null, AlertType.QUESTION, "Title", "Main message",
                contentMessage, List.of("Skip", "Retry", "Ignore"), 1, -1, doNotShowAgainOption)));
        return index;
    }

    /** The showing dialog's components of the given type; waits until the dialog shows. */
    private static <T extends Component> List<T> find(Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        // Loops until a showing dialog yields at least one match; if no dialog appears, only the
        // test's @Timeout ends the wait.
        while (found.isEmpty()) {
            Thread.sleep(50);
            // The window list and component tree are read inside invokeAndWait, on the event
            // thread, so they are never walked while Swing changes them.
            EventQueue.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof WindowsSwingAlertDialog && window.isShowing()) {
                        collect(window, type, found);
                    }
                }
            });
        }
        return found;
    }

    /**
     * Depth-first and parent before children, so list indexes follow the component tree's order.
     */
    private static <T extends Component> void collect(Component component, Class<T> type, List<T> found) {
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collect(child, type, found);
            }
        }
    }

    private static JButton button(String title) throws Exception {
        // orElseThrow fails the test when no button carries exactly this text.
        return find(JButton.class).stream().filter(b -> b.getText().equals(title)).findFirst().orElseThrow();
    }

    @Test
    @Timeout(30)
    void clickedButtonIndexAndDoNotShowAgainComeBack() throws Exception {
        CompletableFuture<Integer> index = show(null, true);
        JCheckBox doNotShowAgain = find(JCheckBox.class).get(0);
        JButton ignore = button("Ignore");
        // Both clicks run in one event-thread task, so the check box is ticked before Ignore
        // closes the dialog.
        EventQueue.invokeAndWait(() -> {
            doNotShowAgain.doClick();
            ignore.doClick();
        });
        // 2 is Ignore's position in the list Skip, Retry, Ignore.
        assertEquals(2, index.get());
        assertTrue(WindowsSwingAlertDialog.isDoNotShowAgain());
    }

    @Test
    @Timeout(30)
    void longPathsAndWordsAreEllipsized() throws Exception {
        String s = File.separator;
        // With "/" as separator the path reads /home/folder/folder/…/fileName.txt, with 40
        // folders.
        String path = s + "home" + s + String.join(s, Collections.nCopies(40, "folder")) + s + "fileName.txt";
        String content = "Cannot read " + path + " or " + "x".repeat(300) + " now.";
        CompletableFuture<Integer> index = show(content, false);
        // Index 1 picks the second DisplayTextArea in tree order; its text is read before Skip
        // closes the dialog.
        String shown = find(DisplayTextArea.class).get(1).getText();
        EventQueue.invokeAndWait(button("Skip")::doClick);
        assertEquals(0, index.get());

        // The assertions check that the start and end of the long path survive with "/.../" in
        // between, and that the 300-character word shrinks to "x...x" while its neighbours stay.
        assertTrue(shown.length() < content.length(), shown);
        assertTrue(shown.startsWith("Cannot read " + s + "home" + s + "folder" + s), shown);
        assertTrue(shown.contains(s + "..." + s), shown);
        assertTrue(shown.contains(s + "fileName.txt or x"), shown);
        assertTrue(shown.contains("x...x") && shown.endsWith("x now."), shown);
    }
}
