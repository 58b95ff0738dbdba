// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.api.update;

/**
 * How an update check shows itself; the stand-in shows no window in any mode.
 */
public enum ApplicationDisplayMode {
    GUI
}
