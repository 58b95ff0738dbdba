// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.api.screens;

/**
 * A screen of the installer, passed to its condition script.
 */
public interface InstallerScreen {
}
