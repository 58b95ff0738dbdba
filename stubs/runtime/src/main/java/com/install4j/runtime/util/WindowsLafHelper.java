// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.runtime.util;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Gives Swing components the look of native Windows dialogs.
 */
public class WindowsLafHelper {

    /**
     * The look and feel's dialog message font.
     */
    public static Font getNativeDialogFont() {
        return UIManager.getFont("OptionPane.font");
    }

    /**
     * Sets the native dialog font on component and returns it.
     */
    public static <T extends JComponent> T nativeWindowsFont(T component) {
        component.setFont(getNativeDialogFont());
        return component;
    }

    /**
     * Styles component as a dialog's main instruction: a larger font in dark blue.
     */
    public static void makeWindowsTitleLabel(JComponent component) {
        component.setFont(component.getFont().deriveFont(component.getFont().getSize2D() * 4 / 3));
        component.setForeground(new Color(0x003399));
    }

    /**
     * Draws the light grey line that separates a dialog's content area from its buttons.
     */
    public static void applyWindowsBottomSeparator(JComponent component) {
        component.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0xDFDFDF)));
    }
}
