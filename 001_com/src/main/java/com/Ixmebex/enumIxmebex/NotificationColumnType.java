/*
 * Checked, unchecked, unlocked and locked states of a notification column.
 */
package com.Ixmebex.enumIxmebex;

public enum NotificationColumnType {
    check,
    unCheck,
    unLock,
    lock
}
