// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.runtime.util;

import javax.swing.JTextArea;

/**
 * A read-only, transparent text area that wraps at word boundaries, used like a multi-line label.
 */
public class DisplayTextArea extends JTextArea {

    public DisplayTextArea() {
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setBorder(null);
    }
}
