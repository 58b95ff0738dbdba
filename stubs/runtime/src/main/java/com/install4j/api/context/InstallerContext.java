// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.api.context;

import java.io.File;

/**
 * What the installer tells condition scripts about the current run.
 */
public interface InstallerContext {

    /**
     * True when this run updates an existing installation.
     */
    boolean isUpdateInstallation();

    /**
     * An installer variable such as sys.responseFile, or null when it is unset.
     */
    Object getVariable(String name);

    File getInstallationDirectory();

    /**
     * True when the installer runs in console mode.
     */
    boolean isConsole();
}
