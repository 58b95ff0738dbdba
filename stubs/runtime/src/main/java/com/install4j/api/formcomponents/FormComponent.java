// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.api.formcomponents;

/**
 * A component on an installer form screen, passed to its condition script.
 */
public interface FormComponent {
}
