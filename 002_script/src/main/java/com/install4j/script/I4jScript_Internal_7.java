/*
 * Yields true when the context returns no value for the variable sys.responseFile, and false when
 * it returns any value; the install action argument is not read.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_7 extends Script {

  private static final long serialVersionUID = 1L;

  private boolean eval(InstallerContext context, InstallAction installAction) throws Exception {
    if (context.getVariable("sys.responseFile") == null) {
      return true;
    } else {
      return false;
    }
  }

  protected Object evaluate(Object[] args) throws Exception {
    // The argument order is context, then action.
    return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallAction) args[1]));
  }
}
