/*
 * Locates, checks, deletes, writes and reads a single JSON file, plans.json, in a membershipPlan
 * subdirectory of FileConstant.Main_Directory. Writing and reading both go through
 * createMembershipPlanFile, which makes the parent directories and returns the path, and then hand
 * that File to FileUtil.
 */
package com.Ixmebex.fileUtil;

import com.Ixmebex.constant.FileConstant;

import java.io.File;

public class MembershipPlanFileUtil {
	
	public synchronized static boolean membershipPlanFileExist() {
		File file = new File(FileConstant.Main_Directory + File.separator + "membershipPlan" + File.separator
				+ "plans.json");
		return file.exists();
	}
	
	/**
	 * Only the directories are made here. The returned File may still not exist on disk until
	 * FileUtil writes to it.
	 */
	public synchronized static File createMembershipPlanFile() {
		FileUtil.createDirectory(FileConstant.Main_Directory);
		FileUtil.createDirectory(FileConstant.Main_Directory + File.separator + "membershipPlan");
		File file = new File(FileConstant.Main_Directory + File.separator + "membershipPlan" + File.separator
				+ "plans.json");
		return file;
	}
	
	public synchronized static void deleteMembershipPlanFile() {
		File file = new File(FileConstant.Main_Directory + File.separator + "membershipPlan" + File.separator
				+ "plans.json");
		file.delete();
	}
	
	public synchronized static void writeMembershipPlanFile(String content, boolean append) {
		File file = createMembershipPlanFile();
		FileUtil.writeToFile(file, content, append);
	}
	
	public static String readMembershipPlanFile() {
		File file = createMembershipPlanFile();
		return FileUtil.readFromFile(file);
	}
	
}
