// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.runtime.installer.helper;

import java.io.Serializable;

/**
 * Base of the compiled expression scripts (com.install4j.script.I4jScript_Internal_N). The
 * installer calls evaluate with the element's arguments, context first, and reads the result.
 */
public abstract class Script implements Serializable {

    protected abstract Object evaluate(Object[] args) throws Exception;
}
