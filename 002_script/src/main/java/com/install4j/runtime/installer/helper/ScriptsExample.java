// Stand-in for the install4j host: it evaluates the installer condition scripts the way the
// installer does and prints each result. It sits in Script's package because evaluate is protected.
package com.install4j.runtime.installer.helper;

import com.install4j.api.ApplicationRegistry;
import com.install4j.api.context.InstallerContext;
import com.install4j.script.I4jScript_Internal_5;
import com.install4j.script.I4jScript_Internal_6;
import com.install4j.script.I4jScript_Internal_7;
import com.install4j.script.I4jScript_Internal_8;
import com.install4j.script.I4jScript_Internal_9;

import java.io.File;
import java.util.Map;

/**
 * Prints one row per run and one column per script, each cell showing the script's result.
 */
public class ScriptsExample {

    /**
     * One installer run as the scripts see it.
     */
    static class Context implements InstallerContext {

        private final boolean update;
        private final boolean console;
        private final File installationDirectory;
        private final Map<String, Object> variables;

        Context(boolean update, boolean console, File installationDirectory, Map<String, Object> variables) {
            this.update = update;
            this.console = console;
            this.installationDirectory = installationDirectory;
            this.variables = variables;
        }

        @Override
        public boolean isUpdateInstallation() {
            return update;
        }

        @Override
        public Object getVariable(String name) {
            // Unset names give null. Map.of maps throw NullPointerException for a null name.
            return variables.get(name);
        }

        @Override
        public File getInstallationDirectory() {
            return installationDirectory;
        }

        @Override
        public boolean isConsole() {
            return console;
        }
    }

    public static void main(String[] args) throws Exception {
        // These paths serve only as registry keys and are not created here. newDir stays
        // unregistered.
        File newDir = new File("ixmebex-new");
        File dir11 = new File("ixmebex-1.1");
        File dir12 = new File("ixmebex-1.2");
        // The update runs look up the version registered for their directory.
        ApplicationRegistry.register(dir11, "1.1");
        ApplicationRegistry.register(dir12, "1.2");

        // names[i] labels runs[i], so both arrays must keep the same length and order.
        String[] names = {"fresh install, GUI", "update of 1.1, GUI", "update of 1.2, GUI",
                "fresh install, response file", "fresh install, console"};
        Context[] runs = {
                new Context(false, false, newDir, Map.of()),
                new Context(true, false, dir11, Map.of()),
                new Context(true, false, dir12, Map.of()),
                new Context(false, false, newDir, Map.of("sys.responseFile", new File("response.varfile"))),
                new Context(false, true, newDir, Map.of())};
        Script[] scripts = {new I4jScript_Internal_5(), new I4jScript_Internal_6(), new I4jScript_Internal_7(),
                new I4jScript_Internal_8(), new I4jScript_Internal_9()};

        // Columns are 30 wide for the run and 7 per script. Headers follow the order of scripts.
        System.out.printf("%-30s%-7s%-7s%-7s%-7s%-7s%n", "run", "_5", "_6", "_7", "_8", "_9");
        for (int i = 0; i < runs.length; i++) {
            System.out.printf("%-30s", names[i]);
            for (Script script : scripts) {
                // The context comes first; the screen, action or form component (and for _9 its
                // form environment and text area) follow. The scripts read only the context.
                Object[] arguments = new Object[script instanceof I4jScript_Internal_9 ? 4 : 2];
                // The other slots stay null.
                arguments[0] = runs[i];
                System.out.printf("%-7s", script.evaluate(arguments));
            }
            System.out.println();
        }
    }
}
