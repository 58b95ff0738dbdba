/*
 * Checks the compiled condition scripts by calling their protected evaluate directly, which this
 * package allows, with ScriptsExample.Context as the installer run. The version test registers
 * installations in ApplicationRegistry's static map. That map is keyed by absolute directory and
 * is never cleared, so each directory name is used for only one version.
 */
package com.install4j.runtime.installer.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.install4j.api.ApplicationRegistry;
import com.install4j.script.I4jScript_Internal_5;
import com.install4j.script.I4jScript_Internal_6;
import com.install4j.script.I4jScript_Internal_7;
import com.install4j.script.I4jScript_Internal_8;
import com.install4j.script.I4jScript_Internal_9;
import java.io.File;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ConditionScriptsTest {

    /**
     * DIR is never registered, so it counts as a fresh installation directory.
     */
    private static final File DIR = new File("test-install");

    private static ScriptsExample.Context run(boolean update, boolean console, File dir, Map<String, Object> variables) {
        return new ScriptsExample.Context(update, console, dir, variables);
    }

    private static Object screen(Script script, ScriptsExample.Context context) throws Exception {
        // Screen and action scripts take two arguments, the context and the screen or action,
        // which is left null here.
        return script.evaluate(new Object[] {context, null});
    }

    @Test
    void freshInstallScreensAreSkippedOnUpdate() throws Exception {
        for (Script script : new Script[] {new I4jScript_Internal_5(), new I4jScript_Internal_6()}) {
            assertEquals(true, screen(script, run(false, false, DIR, Map.of())));
            assertEquals(false, screen(script, run(true, false, DIR, Map.of())));
        }
    }

    @Test
    void versionScreenShowsForFreshInstallOrUpdateOfVersionBefore12() throws Exception {
        Script script = new I4jScript_Internal_8();
        File dir11 = new File("test-install-1.1");
        File dir12 = new File("test-install-1.2");
        ApplicationRegistry.register(dir11, "1.1");
        ApplicationRegistry.register(dir12, "1.2");
        assertEquals(true, screen(script, run(false, false, DIR, Map.of())));
        // Only an update from a version below 1.2 shows the version screen, so 1.1 gives true and
        // 1.2 gives false.
        assertEquals(true, screen(script, run(true, false, dir11, Map.of())));
        assertEquals(false, screen(script, run(true, false, dir12, Map.of())));
        // An update into a directory without a registered installation
        assertEquals(false, screen(script, run(true, false, new File("test-install-none"), Map.of())));
        // Versions of three numbers, a two-digit minor number and an installation without a version
        String[][] versions = {{"1.1.5", "true"}, {"1.2.1", "false"}, {"1.10", "false"}, {null, "false"}};
        for (String[] version : versions) {
            // A null version yields the directory "test-install-null", registered with no version.
            File dir = new File("test-install-" + version[0]);
            ApplicationRegistry.register(dir, version[0]);
            assertEquals(Boolean.valueOf(version[1]), screen(script, run(true, false, dir, Map.of())), version[0]);
        }
    }

    @Test
    void actionIsSkippedWithResponseFile() throws Exception {
        Script script = new I4jScript_Internal_7();
        assertEquals(true, script.evaluate(new Object[] {run(false, false, DIR, Map.of()), null}));
        // Setting sys.responseFile, here to a plain string, is enough to skip the action.
        assertEquals(false, script.evaluate(new Object[] {run(false, false, DIR, Map.of("sys.responseFile", "r.varfile")), null}));
    }

    @Test
    void textAreaIsHiddenInConsoleMode() throws Exception {
        Script script = new I4jScript_Internal_9();
        // Form-component scripts take four arguments; only the context is set.
        assertEquals(true, script.evaluate(new Object[] {run(false, false, DIR, Map.of()), null, null, null}));
        assertEquals(false, script.evaluate(new Object[] {run(false, true, DIR, Map.of()), null, null, null}));
    }
}
