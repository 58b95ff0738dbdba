// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.api.launcher;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Compiler and installer variables. A system property of the same name wins; otherwise the
 * defaults below stand for what the installer would have recorded.
 */
public class Variables {

    private static final boolean WINDOWS = System.getProperty("os.name").toLowerCase(Locale.ROOT).contains("windows");

    /**
     * sys.version is the build's version, sys.platform the lower-case os.name and sys.updatesUrl the
     * update descriptor on the service host. Other names give null.
     */
    public static String getCompilerVariable(String name) throws IOException {
        String value = System.getProperty(name);
        if (value != null) {
            return value;
        }
        switch (name) {
            case "sys.version": return "1.2";
            case "sys.platform": return System.getProperty("os.name").toLowerCase(Locale.ROOT);
            case "sys.updatesUrl": return "https://apis.fxhub.example/updates.xml";
            default: return null;
        }
    }

    /**
     * sys.localAppdataDir is the per-user data folder (%LOCALAPPDATA% on Windows, ~/.local/share
     * elsewhere) and sys.startupDir the folder of programs started at login. Other names give null.
     */
    public static Object getInstallerVariable(String name) {
        String value = System.getProperty(name);
        if (value != null) {
            return value;
        }
        String home = System.getProperty("user.home");
        switch (name) {
            case "sys.localAppdataDir":
                return WINDOWS ? System.getenv("LOCALAPPDATA") : home + File.separator + ".local" + File.separator + "share";
            case "sys.startupDir":
                return WINDOWS ? System.getenv("APPDATA") + "\\Microsoft\\Windows\\Start Menu\\Programs\\Startup"
                        : home + File.separator + ".config" + File.separator + "autostart";
            default: return null;
        }
    }
}
