/*
 * Five kinds of notification data, from totals to sound settings.
 */
package com.Ixmebex.enumIxmebex;

public enum NotificationFileType {
    total,
    user,
    limit,
    timeFrameAccessLevel,
    soundSetting
}
