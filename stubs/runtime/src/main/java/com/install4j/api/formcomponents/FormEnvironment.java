// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.api.formcomponents;

/**
 * The form screen that holds a form component.
 */
public interface FormEnvironment {
}
