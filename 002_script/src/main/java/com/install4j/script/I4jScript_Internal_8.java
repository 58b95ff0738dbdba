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
    // Looks up the installed application in the target directory; an update with no registry entry
    // there yields false.
    ApplicationRegistry.ApplicationInfo applicationInfo = ApplicationRegistry.getApplicationInfoByDir(context.getInstallationDirectory());
    if (applicationInfo == null) {
      return false;
    }
    // Float.valueOf throws NumberFormatException for versions like "1.2.3", failing the script;
    // "1.1" gives true, "1.2" gives false.
    Float version = Float.valueOf(applicationInfo.getVersion());
    if (version.floatValue() < 1.2) {
      return true;
    } else {
      return false;
    }
  }

  protected Object evaluate(Object[] args) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallerScreen) args[1]));
  }
}
