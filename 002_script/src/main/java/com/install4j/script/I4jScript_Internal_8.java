/*
 * Yields true for a run that is not an update, and for an update whose registry entry for the
 * installation directory has a version below 1.2, judged by its major and minor numbers only.
 */
package com.install4j.script;

import com.install4j.api.ApplicationRegistry;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_8 extends Script {

  private static final long serialVersionUID = 1L;

  private boolean eval(InstallerContext context, InstallerScreen installerScreen) throws Exception {
    if (!context.isUpdateInstallation()) {
      return true;
    }
    ApplicationRegistry.ApplicationInfo applicationInfo = ApplicationRegistry.getApplicationInfoByDir(context.getInstallationDirectory());
    if (applicationInfo == null) {
      return false;
    }
    // Compared number by number: "1.1" and "1.1.5" give true, "1.2", "1.2.3" and "1.10" give
    // false; an installation without a version gives false, as one without a registry entry does.
    String version = applicationInfo.getVersion();
    if (version == null || version.isEmpty()) {
      return false;
    }
    String[] numbers = version.split("\\.");
    // A non-numeric major or minor part, such as "1.x", makes parseInt throw
    // NumberFormatException, which eval passes on to its caller.
    int major = Integer.parseInt(numbers[0]);
    // A version with a single part, such as "1", takes minor 0 and so gives true.
    int minor = numbers.length > 1 ? Integer.parseInt(numbers[1]) : 0;
    if (major < 1 || (major == 1 && minor < 2)) {
      return true;
    } else {
      return false;
    }
  }

  protected Object evaluate(Object[] args) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallerScreen) args[1]));
  }
}
