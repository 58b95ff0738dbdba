// Stand-in for tray.notification's NotificationType (TrayNotification library), written from its callers.
package tray.notification;

/**
 * Kind of a desktop notification; NotificationUtil picks the icon and style from it.
 */
public enum NotificationType {
    INFORMATION, SUCCESS, WARNING, ERROR, CUSTOM
}
