// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.runtime.alert;

import java.util.regex.Pattern;

/**
 * Shared text rules of the alert dialogs.
 */
public class Alert {

    /**
     * A run of text that must not be wrapped (anything between white space), e.g. a word or a path.
     */
    public static final Pattern NO_WRAP_PATTERN = Pattern.compile("\\S+");
}
