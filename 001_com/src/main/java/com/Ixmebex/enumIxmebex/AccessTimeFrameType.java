/*
 * Four access states for a time frame, from selected to not offered.
 */
package com.Ixmebex.enumIxmebex;

public enum AccessTimeFrameType {
    selected,
    notSelected,
    notAllowed,
    notOfferred
}
