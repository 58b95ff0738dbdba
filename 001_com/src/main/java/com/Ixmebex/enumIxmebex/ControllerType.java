/*
 * Three controller kinds: main, setting and member.
 */
package com.Ixmebex.enumIxmebex;

public enum ControllerType {
    main,
    setting,
    member
}
