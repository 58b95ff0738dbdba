// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.runtime.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Keyboard shortcuts for Swing components.
 */
public class KeyboardUtil {

    /**
     * Binds keyCode+modifiers on component (with the JComponent.WHEN_* condition) to listener; the
     * listener's events come from source.
     */
    public static void addAccelerator(int condition, JComponent component, final JComponent source, final ActionListener listener,
                                      int keyCode, int modifiers) {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, modifiers);
        component.getInputMap(condition).put(keyStroke, keyStroke);
        component.getActionMap().put(keyStroke, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                listener.actionPerformed(new ActionEvent(source, e.getID(), e.getActionCommand(), e.getWhen(), e.getModifiers()));
            }
        });
    }
}
