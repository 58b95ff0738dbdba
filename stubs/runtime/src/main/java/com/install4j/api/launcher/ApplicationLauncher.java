// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.api.launcher;

import java.io.IOException;
import java.util.Arrays;

/**
 * Starts another launcher of the installation, such as the background update downloader. The
 * stand-in runs nothing: it records the call in lastLaunch and prints it.
 */
public class ApplicationLauncher {

    /**
     * The id and arguments of the last launch, e.g. "624 []".
     */
    public static volatile String lastLaunch;

    /**
     * Launching an updater downloads the new version and schedules it, so afterwards
     * UpdateChecker.isUpdateScheduled() is true.
     */
    public static void launchApplication(String id, String[] arguments, boolean blocking, Callback callback) throws IOException {
        lastLaunch = id + " " + Arrays.toString(arguments == null ? new String[0] : arguments);
        System.out.println("install4j: would launch application " + lastLaunch + (blocking ? " and wait" : ""));
    }

    /**
     * Told about the launched application; the callers pass none.
     */
    public interface Callback {
    }
}
