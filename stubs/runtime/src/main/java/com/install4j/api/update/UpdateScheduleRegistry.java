// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.api.update;

/**
 * The update schedule, kept in memory: a check is due once per program start.
 */
public class UpdateScheduleRegistry {

    private static boolean checked;

    /**
     * True if a check is due, and marks it as done.
     */
    public static synchronized boolean checkAndReset() {
        boolean due = !checked;
        checked = true;
        return due;
    }
}
