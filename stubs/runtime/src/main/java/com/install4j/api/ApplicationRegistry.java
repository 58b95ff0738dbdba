// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.api;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The installations on this machine, kept in memory by installation directory.
 */
public class ApplicationRegistry {

    private static final Map<File, ApplicationInfo> INSTALLATIONS = new ConcurrentHashMap<>();

    /**
     * Records an installation of the given version in dir (what a finished install would leave).
     */
    public static void register(File dir, String version) {
        INSTALLATIONS.put(dir.getAbsoluteFile(), new ApplicationInfo(version));
    }

    /**
     * The installation in dir, or null when none is registered there.
     */
    public static ApplicationInfo getApplicationInfoByDir(File dir) {
        return INSTALLATIONS.get(dir.getAbsoluteFile());
    }

    public static class ApplicationInfo {

        private final String version;

        private ApplicationInfo(String version) {
            this.version = version;
        }

        /**
         * The installed version, e.g. "1.1".
         */
        public String getVersion() {
            return version;
        }
    }
}
