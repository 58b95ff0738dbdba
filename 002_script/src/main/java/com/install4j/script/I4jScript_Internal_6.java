/*
 * Gives true unless the context reports an update installation, and false for updates; only the
 * context is read, and the screen argument is ignored.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_6 extends Script {

  private static final long serialVersionUID = 1L;

  private boolean eval(InstallerContext context, InstallerScreen installerScreen) throws Exception {
    return !context.isUpdateInstallation();
  }

  protected Object evaluate(Object[] args) throws Exception {
    // The argument order is context, then screen; a shorter array fails with
    // ArrayIndexOutOfBoundsException before eval runs.
    return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallerScreen) args[1]));
  }
}
