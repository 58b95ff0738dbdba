/*
 * Yields true unless the installer runs in console mode; evaluate casts its four arguments to
 * context, form component, form environment and text area, but only the context is read.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JTextArea;

public class I4jScript_Internal_9 extends Script {

  private static final long serialVersionUID = 1L;

  private boolean eval(InstallerContext context, FormComponent formComponent, FormEnvironment env, JTextArea textArea) throws Exception {
    return !context.isConsole();
  }

  protected Object evaluate(Object[] args) throws Exception {
    // A call with fewer than four arguments fails with ArrayIndexOutOfBoundsException before eval
    // runs.
    return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (FormComponent) args[1], (FormEnvironment) args[2], (JTextArea) args[3]));
  }
}
