// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.runtime.alert;

import javax.swing.JOptionPane;

/**
 * Kind of an alert; it picks the dialog's icon.
 */
public enum AlertType {
    INFORMATION(JOptionPane.INFORMATION_MESSAGE),
    WARNING(JOptionPane.WARNING_MESSAGE),
    QUESTION(JOptionPane.QUESTION_MESSAGE);

    private final int optionType;

    AlertType(int optionType) {
        this.optionType = optionType;
    }

    /**
     * The JOptionPane message type, e.g. JOptionPane.WARNING_MESSAGE.
     */
    public int getOptionType() {
        return optionType;
    }
}
