/*
 * Holds the main data directory path and the file and folder names used under it for the database,
 * notifications, education content, templates and membership plans. Loading the class creates the
 * main directory if it is missing.
 */
package com.Ixmebex.constant;

import com.Ixmebex.fileUtil.FileUtil;
import com.install4j.api.launcher.Variables;

import java.io.File;

public class FileConstant {

  /**
   * The installer's local app data folder plus IXMEBEX, for example <localAppdata>/IXMEBEX; every
   * cached file lives under it.
   */
  public static String Main_Directory = Variables.getInstallerVariable("sys.localAppdataDir") + File.separator + "IXMEBEX";

  /**
   * These names are relative; callers join them to Main_Directory or one of its subfolders. The
   * literal folders education and img in EducationImageDownloader match Education_Directory and
   * Education_Image.
   */
  public static final String database_Directory = "data.db";

  public static final String Notification_Directory = "notification";
  public static final String User_Notification = "userNotification.txt";
  public static final String Total_Notification = "totalNotification.txt";
  public static final String Limit_Value_Notification = "limitValue.txt";
  public static final String Time_Frame_Access_Level = "timeFrameAccessLevel.txt";
  public static final String Sound_Setting = "soundSetting";
  public static final String Image = "imgCache";

  public static final String Education_Directory = "education";
  public static final String Education_List = "educationList.txt";
  public static final String Education_Template = "educationTemplate";
  public static final String Education_Html = "education.html";
  public static final String Education_Image = "img";

  public static final String Template_Directory = "template";
  public static final String Template_File = "template";
  public static final String Template_Html = "load";


  public static final String Review_Template_File = "reviewTemplate";
  public static final String EC_Template_File = "ec_en";
  public static final String Review_Template_Html = "reviewLoad";

  public static final String Upgrade_Plan_Html = "upgradePlan";

  public static final String MembershipPlan_Directory = "membershipPlan";
  public static final String MembershipPlan_File = "plans.json";
  static {

    // javac inlines compile-time String constants, so only reading Main_Directory runs this block;
    // using the final names alone does not create the folder.
    if (!FileUtil.dirExist(Main_Directory)) {
      FileUtil.createDirectory(Main_Directory);
    }

  }

}
