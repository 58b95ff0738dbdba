// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.runtime.util;

/**
 * Boxes a script's primitive result.
 */
public class PrimitiveWrapper {

    public static Object wrap(boolean value) {
        return Boolean.valueOf(value);
    }
}
