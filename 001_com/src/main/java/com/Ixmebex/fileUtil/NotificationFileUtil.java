/*
 * Maps each NotificationFileType to a fixed file in a notification subdirectory of
 * FileConstant.Main_Directory, and offers exist, locate, delete, write and read on that file. Five
 * types are handled: total, user, limit, timeFrameAccessLevel and soundSetting. Each method
 * repeats the same if-else chain, so a new type needs a branch in all three chains. Write and read
 * get the path from createNotificationFile, which also makes the directories, and then pass the
 * data to FileUtil. Every method except the read is synchronized on the class, so those methods do
 * not interleave with one another.
 */
package com.Ixmebex.fileUtil;

import com.Ixmebex.constant.FileConstant;
import com.Ixmebex.enumIxmebex.NotificationFileType;

import java.io.File;

public class NotificationFileUtil {
	
	/**
	 * Builds the path without creating anything. A type with no branch reports false instead of
	 * throwing.
	 */
	public synchronized static boolean notificationFileExist(NotificationFileType notificationFileType) {
		if (notificationFileType == NotificationFileType.total) {
			File totalNotification = new File(FileConstant.Main_Directory + File.separator + "notification"
					+ File.separator + "totalNotification.txt");
			return totalNotification.exists();
		} else if (notificationFileType == NotificationFileType.user) {
			File userNotification = new File(FileConstant.Main_Directory + File.separator + "notification"
					+ File.separator + "userNotification.txt");
			return userNotification.exists();
		} else if (notificationFileType == NotificationFileType.limit) {
			File limitNotification = new File(FileConstant.Main_Directory + File.separator + "notification"
					+ File.separator + "limitValue.txt");
			return limitNotification.exists();
		} else if (notificationFileType == NotificationFileType.timeFrameAccessLevel) {
			File timeFrameAccessLevel = new File(FileConstant.Main_Directory + File.separator + "notification"
					+ File.separator + "timeFrameAccessLevel.txt");
			return timeFrameAccessLevel.exists();
		} else if (notificationFileType == NotificationFileType.soundSetting) {
			File soundSetting = new File(FileConstant.Main_Directory + File.separator + "notification"
					+ File.separator + "soundSetting");
			return soundSetting.exists();
		} else {
			return false;
		}
	}
	
	/**
	 * Both directory calls run before the type check, so a type with no branch still leaves the
	 * notification directory in place before null is returned. Example: type user gives
	 * Main_Directory/notification/userNotification.txt as a path only.
	 */
	public synchronized static File createNotificationFile(NotificationFileType notificationFileType) {
		FileUtil.createDirectory(FileConstant.Main_Directory);
		FileUtil.createDirectory(FileConstant.Main_Directory + File.separator + "notification");
		if (notificationFileType == NotificationFileType.total) {
			File totalNotification = new File(FileConstant.Main_Directory + File.separator + "notification"
					+ File.separator + "totalNotification.txt");
			return totalNotification;
		} else if (notificationFileType == NotificationFileType.user) {
			File userNotification = new File(FileConstant.Main_Directory + File.separator + "notification"
					+ File.separator + "userNotification.txt");
			return userNotification;
		} else if (notificationFileType == NotificationFileType.limit) {
			File limitNotification = new File(FileConstant.Main_Directory + File.separator + "notification"
					+ File.separator + "limitValue.txt");
			return limitNotification;
		} else if (notificationFileType == NotificationFileType.timeFrameAccessLevel) {
			File timeFrameAccessLevel = new File(FileConstant.Main_Directory + File.separator + "notification"
					+ File.separator + "timeFrameAccessLevel.txt");
			return timeFrameAccessLevel;
		} else if (notificationFileType == NotificationFileType.soundSetting) {
			File soundSetting = new File(FileConstant.Main_Directory + File.separator + "notification"
					+ File.separator + "soundSetting");
			return soundSetting;
		} else {
			return null;
		}
	}
	
	/**
	 * The boolean result of File.delete is dropped, so a missing file and a failed delete both
	 * pass silently. Unmatched types do nothing.
	 */
	public synchronized static void deleteNotificationFile(NotificationFileType notificationFileType) {
		if (notificationFileType == NotificationFileType.total) {
			File totalNotification = new File(FileConstant.Main_Directory + File.separator + "notification"
					+ File.separator + "totalNotification.txt");
			totalNotification.delete();
		} else if (notificationFileType == NotificationFileType.user) {
			File userNotification = new File(FileConstant.Main_Directory + File.separator + "notification"
					+ File.separator + "userNotification.txt");
			userNotification.delete();
		} else if (notificationFileType == NotificationFileType.limit) {
			File limitNotification = new File(FileConstant.Main_Directory + File.separator + "notification"
					+ File.separator + "limitValue.txt");
			limitNotification.delete();
		} else if (notificationFileType == NotificationFileType.timeFrameAccessLevel) {
			File timeFrameAccessLevel = new File(FileConstant.Main_Directory + File.separator + "notification"
					+ File.separator + "timeFrameAccessLevel.txt");
			timeFrameAccessLevel.delete();
		} else if (notificationFileType == NotificationFileType.soundSetting) {
			File soundSetting = new File(FileConstant.Main_Directory + File.separator + "notification"
					+ File.separator + "soundSetting");
			soundSetting.delete();
		}
	}
	
	/**
	 * The append flag goes straight to FileUtil.writeToFile, which decides whether content is
	 * added to the file or replaces it.
	 */
	public synchronized static void writeNotificationFile(String content, NotificationFileType notificationFileType,
			boolean append) {
		File notificationFile = createNotificationFile(notificationFileType);
		FileUtil.writeToFile(notificationFile, content, append);
	}
	
	/**
	 * This method is not synchronized, so it can run while another thread holds the class lock for
	 * a write.
	 */
	public static String readNotificationFile(NotificationFileType notificationFileType) {
		File notificationFile = createNotificationFile(notificationFileType);
		return FileUtil.readFromFile(notificationFile);
	}
	
	
}
