/*
 * Shows a modal, Windows-styled alert and returns the index of the button that closed it. show
 * builds the dialog, and init measures the native dialog font and shortens any long run of text in
 * the messages. init then sizes both text blocks to one common width and lays out a white message
 * area above a row of buttons. setVisible blocks until a button, Enter, Escape or the close box
 * records an index and hides the dialog. The checkbox is static, so its state stays readable
 * through isDoNotShowAgain after show returns.
 */
package com.install4j.runtime.alert;

import com.welneria.framework.util.CommonStringUtil;
import com.install4j.runtime.util.ButtonBoxLayout;
import com.install4j.runtime.util.CustomDialog;
import com.install4j.runtime.util.DisplayTextArea;
import com.install4j.runtime.util.KeyboardUtil;
import com.install4j.runtime.util.WindowsLafHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicOptionPaneUI;

public class WindowsSwingAlertDialog extends CustomDialog {
    private static final int MIN_MESSAGE_WIDTH = 300;
    private static final int MAX_MESSAGE_WIDTH = 600;

    private static final int REL_HORIZONTAL = 4;
    private static final int UNREL_HORIZONTAL = 7;
    private static final int PARA = 14;

    /**
     * Shared by every dialog and created at most once; each dialog that offers the option clears
     * it first, so it keeps whatever was last chosen in such a dialog.
     */
    private static JCheckBox chkDoNotShowAgain;

    private int defaultButtonIndex;
    private int cancelButtonIndex;
    /**
     * Left at 0 unless a button, Enter, Escape or closing the window sets it before the dialog
     * hides.
     */
    private int selectedButtonIndex;

    private int width;
    private FontMetrics fontMetrics;
    /**
     * Character limit passed when shortening long runs, derived in init from the font.
     */
    private int maxCharsPerLine;

    /**
     * Safe to call before any dialog has offered the checkbox: it then returns false.
     */
    public static boolean isDoNotShowAgain() {
        return chkDoNotShowAgain != null && chkDoNotShowAgain.isSelected();
    }

    /**
     * Because init makes the dialog modal, setVisible(true) does not return until the dialog is
     * hidden, so the index read after dispose is the one that closed it. With a cancelButtonIndex
     * of -1, closing the window or pressing Escape returns -1.
     */
    public static int show(Window parentWindow, AlertType alertType, String windowTitle, String mainMessage, String contentMessage, List<String> buttonTitles,
                           int defaultButtonIndex, int cancelButtonIndex, boolean doNotShowAgainOption) {

        WindowsSwingAlertDialog dialog = new WindowsSwingAlertDialog(parentWindow);
        dialog.init(windowTitle, alertType, mainMessage, contentMessage, buttonTitles, defaultButtonIndex, cancelButtonIndex, doNotShowAgainOption);
        dialog.setVisible(true);
        dialog.dispose();

        return dialog.selectedButtonIndex;
    }

    private WindowsSwingAlertDialog(Window parentWindow) {
        super(parentWindow);
    }

    /**
     * Reports -1 here and for the height, not a fixed frame size.
     */
    @Override
    protected int getFrameWidth() {
        return -1;
    }

    @Override
    protected int getFrameHeight() {
        return -1;
    }

    private void init(String windowTitle, AlertType alertType, String mainMessage, String contentMessage, List<String> buttonTitles,
                      int defaultButtonIndex, int cancelButtonIndex, boolean doNotShowAgainOption) {
        this.defaultButtonIndex = defaultButtonIndex;
        this.cancelButtonIndex = cancelButtonIndex;
        // pack makes the window displayable first; getGraphics on a component that is not
        // displayable returns null, and the font metrics below depend on it.
        pack();
        fontMetrics = getGraphics().getFontMetrics(WindowsLafHelper.getNativeDialogFont());
        // Integer division by the width of 'o': if that glyph is 7 pixels wide, the limit is 600 /
        // 7 = 85 characters.
        maxCharsPerLine = MAX_MESSAGE_WIDTH / fontMetrics.charWidth('o');
        mainMessage = ellipsify(mainMessage);
        // width must be set before createMessagePanel runs, because createMessageLabel gives both
        // text blocks this same width.
        width = calculateWidth(mainMessage);
        if (contentMessage != null) {
            contentMessage = ellipsify(contentMessage);
            width = Math.max(width, calculateWidth(contentMessage));
        }

        setTitle(windowTitle);
        setModal(true);
        setResizable(false);
        // Closing the window counts as cancel and returns cancelButtonIndex.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = 0;
        gc.gridx = 0;
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        // Makes the panel able to hold focus, so the Enter and Escape bindings below, which fire
        // when the panel or a child has focus, can still respond.
        panel.setFocusable(true);
        panel.add(createMessagePanel(alertType, mainMessage, contentMessage), gc);
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.top = UNREL_HORIZONTAL;
        gc.insets.bottom = 8;
        gc.gridy++;
        panel.add(createButtonPanel(doNotShowAgainOption, buttonTitles), gc);

        // Enter picks the default button index even when the focused component would not trigger
        // the root pane's default button.
        KeyboardUtil.addAccelerator(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, panel, panel, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                defaultButton();
            }
        }, KeyEvent.VK_ENTER, 0);
        KeyboardUtil.addAccelerator(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, panel, panel, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        }, KeyEvent.VK_ESCAPE, 0);

        setContentPane(panel);
        setBounds(getFrameBounds());
        setBounds(getFrameBounds());
    }

    /**
     * Replaces each run found by Alert.NO_WRAP_PATTERN with a shortened form, limited by
     * maxCharsPerLine, and copies the text between runs unchanged. Runs containing the platform
     * file separator go to the file-name variant first; if that throws, the plain variant is used
     * instead. quoteReplacement keeps a '$' or backslash in the result, as in a Windows path, from
     * being read as a group reference.
     */
    private String ellipsify(String text) {
        Matcher matcher = Alert.NO_WRAP_PATTERN.matcher(text);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            String match = matcher.group();
            boolean ellipsedFile = false;
            if (match.contains(File.separator)) {
                try {
                    matcher.appendReplacement(buffer, Matcher.quoteReplacement(CommonStringUtil.ellipseFileName(new File(match), maxCharsPerLine)));
                    ellipsedFile = true;
                } catch (Exception e) {
                    // ignored
                }
            }
            if (!ellipsedFile) {
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(CommonStringUtil.ellipse(match, maxCharsPerLine)));
            }
        }
        matcher.appendTail(buffer);

        return buffer.toString();
    }

    /**
     * Result is never below 300: if every run is narrower, 300 is returned, while a run measuring
     * 420 pixels gives 420. Runs are measured after ellipsify, so their width stays near the
     * 600-pixel budget.
     */
    private int calculateWidth(String text) {
        int width = MIN_MESSAGE_WIDTH;
        Matcher matcher = Alert.NO_WRAP_PATTERN.matcher(text);
        while (matcher.find()) {
            String match = matcher.group();
            width = Math.max(width, fontMetrics.stringWidth(match));
        }

        return width;
    }

    private Component createMessagePanel(AlertType alertType, String mainMessage, String contentMessage) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = 0;
        gc.gridx = 0;
        // With content text the icon spans two rows, keeping both message blocks to its right.
        gc.gridheight = contentMessage != null ? 2 : 1;
        gc.anchor = GridBagConstraints.FIRST_LINE_START;
        gc.insets.right = 10;
        panel.add(new JLabel(getIcon(alertType)), gc);
        gc.gridheight = 1;
        gc.insets.right = 0;
        gc.gridx++;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createMessageLabel(mainMessage, true), gc);
        if (contentMessage != null) {
            // Only the content block gets this anchor and the PARA gap above it; the main message
            // stays in the first row.
            gc.anchor = GridBagConstraints.LINE_START;
            gc.gridy++;
            gc.insets.top = PARA;
            panel.add(createMessageLabel(contentMessage, false), gc);
        }
        panel.setOpaque(true);
        panel.setBackground(Color.WHITE);
        WindowsLafHelper.applyWindowsBottomSeparator(panel);
        Border border = panel.getBorder();
        // Adds 10/10/15/10 padding inside whatever border the separator helper set, rather than
        // replacing that border.
        panel.setBorder(new CompoundBorder(border, new EmptyBorder(10, 10, 15, 10)));

        return panel;
    }


    private DisplayTextArea createMessageLabel(String text, boolean title) {
        DisplayTextArea displayTextArea = WindowsLafHelper.nativeWindowsFont(new DisplayTextArea());
        displayTextArea.setText(text);
        if (title) {
            WindowsLafHelper.makeWindowsTitleLabel(displayTextArea);
        }
        // Keeps the preferred height but forces the shared width. Setting it as the minimum stops
        // GridBagLayout from shrinking the block below that size.
        Dimension preferredSize = displayTextArea.getPreferredSize();
        preferredSize.width = width;
        displayTextArea.setSize(preferredSize);
        displayTextArea.setMinimumSize(preferredSize);

        return displayTextArea;
    }

    /**
     * Borrows the look-and-feel's option-pane icon for the int that AlertType supplies.
     */
    private Icon getIcon(AlertType alertType) {
        return new WindowsSwingAlertDialog.CustomOptionPaneUI().getIconForType(alertType.getOptionType());
    }

    private JPanel createButtonPanel(boolean doNotShowAgainOption, List<String> buttonTitles) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = 0;
        // -1 is GridBagConstraints.RELATIVE, so each add below goes into the next column of row 0.
        gc.gridx = -1;

        // The checkbox sits at the left with a 7-pixel left inset and is cleared on every show, so
        // an earlier tick does not carry over.
        if (doNotShowAgainOption) {
            if (chkDoNotShowAgain == null) {
                chkDoNotShowAgain = WindowsLafHelper.nativeWindowsFont(new JCheckBox(" Don't show this dialog again"));
            }
            chkDoNotShowAgain.setSelected(false);
            gc.insets.left = UNREL_HORIZONTAL;
            panel.add(chkDoNotShowAgain, gc);
            gc.insets.right = UNREL_HORIZONTAL;
        }

        Insets insets = gc.insets;
        gc.insets.right = 10;
        insets.left = 10;
        JPanel buttonBox = new JPanel(new ButtonBoxLayout(REL_HORIZONTAL));
        // Buttons are added in list order, and each one's list index becomes the value show
        // returns when it is clicked.
        for(int i=0; i<buttonTitles.size(); i++) {
            JButton button = createButton(buttonTitles.get(i), i);
            buttonBox.add(button);
        }
        gc.fill = GridBagConstraints.HORIZONTAL;
        // LINE_END anchors the button box to the trailing edge of the row.
        gc.anchor = GridBagConstraints.LINE_END;
        panel.add(buttonBox, gc);

        return panel;
    }

    /**
     * The listener stores this button's index and hides the dialog, which lets the blocking
     * setVisible call in show return. A button whose index equals defaultButtonIndex also becomes
     * the root pane's default button.
     */
    private JButton createButton(String caption, final int index) {
        JButton button = WindowsLafHelper.nativeWindowsFont(new JButton(caption));
        ActionListener cancelListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectedButtonIndex = index;
                setVisible(false);
            }
        };
        button.addActionListener(cancelListener);
        if (index == defaultButtonIndex) {
            getRootPane().setDefaultButton(button);
        }

        return button;
    }

    private void cancel() {
        selectedButtonIndex = cancelButtonIndex;
        setVisible(false);
    }

    private void defaultButton() {
        selectedButtonIndex = defaultButtonIndex;
        setVisible(false);
    }

    /**
     * Subclass whose constructor installs the UI on a fresh JOptionPane, so the look-and-feel
     * icons are loaded before the protected getIconForType is called from this class.
     */
    private static class CustomOptionPaneUI extends BasicOptionPaneUI {
        private CustomOptionPaneUI() {
            installUI(new JOptionPane());
        }

        @Override
        protected Icon getIconForType(int messageType) {
            return super.getIconForType(messageType);
        }
    }

    /**
     * Manual demo that sets the system look and feel and then shows each sample dialog on the
     * event thread. Each show blocks until its dialog is dismissed, so the dialogs appear one
     * after another and each selected index is printed in turn.
     */
    public static void main(String[] argv) throws Exception {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                test1();
                test2();
                test3();
                testLongMessage();
                testLongFile();
                testLongText();
            }
        });
    }

    private static void test1() {
        int selectedButtonIndex = WindowsSwingAlertDialog.show(null, AlertType.INFORMATION, "Title", "Main message", "This is the content message",
                Arrays.asList(new String[] {"OK", "Cancel"}), 0, 1, true);
        System.out.println("selected index : " + selectedButtonIndex);
    }

    private static void test2() {
        int selectedButtonIndex = WindowsSwingAlertDialog.show(null, AlertType.WARNING, "Title", "Just a very long title message. Just a very long title message. Just a very long title message. Just a very long title message.", null,
                Arrays.asList(new String[]{"OK", "Cancel"}), 0, 1, false);
        System.out.println("selected index : " + selectedButtonIndex);
    }
    private static void test3() {
        // No cancel button here: closing the dialog or pressing Escape prints -1, and Enter
        // selects "Retry" at index 1.
        int selectedButtonIndex = WindowsSwingAlertDialog.show(null, AlertType.QUESTION, "Title", "Main message", "This is a long content message. This is a long content message. This is a long content message. This is a long content message. This is a long content message. " ,
                Arrays.asList(new String[]{"Skip", "Retry", "Ignore"}), 1, -1, true);
        System.out.println("selected index : " + selectedButtonIndex);
    }

    private static void testLongMessage() {
        int selectedButtonIndex = WindowsSwingAlertDialog.show(null, AlertType.INFORMATION, "Title", "Main message",
                "This is the content message. This is the content message. This is the content message. This is the content message. " +
                        "This is the content message. This is the content message. This is the content message. This is the content message. " +
                        "This is the content message. This is the content message. This is the content message. This is the content message. " +
                        "This is the content message. This is the content message. This is the content message. This is the content message. " +
                        "This is the content message. This is the content message. This is the content message. This is the content message. ",
                Arrays.asList(new String[]{"OK", "Cancel"}), 0, 1, true);
        System.out.println("selected index : " + selectedButtonIndex);
    }

    private static void testLongFile() {
        // The path contains backslashes, so on Windows, where that is the file separator, the
        // file-name shortening branch of ellipsify is used.
        int selectedButtonIndex = WindowsSwingAlertDialog.show(null, AlertType.INFORMATION, "Title", "Main message",
                "This is the content message width a file name of c:\\Users\\bob\\folder1\\folder2\\folder3\\folder4\\folder5\\" +
                        "folder6\\folder7\\folder8\\folder9\\folder10\\fileName.txt which is too long to be displayed.",
                Arrays.asList(new String[]{"OK", "Cancel"}), 0, 1, true);
        System.out.println("selected index : " + selectedButtonIndex);
    }

    private static void testLongText() {
        // A long run without a file separator, which exercises the plain shortening branch of
        // ellipsify.
        int selectedButtonIndex = WindowsSwingAlertDialog.show(null, AlertType.INFORMATION, "Title", "Main message",
                "This is the content message width a file name aaaaaaaaaaaaaaaaaaaaaaaabbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbcccccccccccccccccccccccccccccccccc" +
                        "ddddddddddddddddddddddddddddddddddddeeeeeeeeeeeeeeeeeee" +
                        " which is too long to be displayed.",
                Arrays.asList(new String[]{"OK", "Cancel"}), 0, 1, true);
        System.out.println("selected index : " + selectedButtonIndex);
    }
}
