/*
 * Stores template files in a template subdirectory of FileConstant.Main_Directory. There is one
 * file per language for signals, review and education templates, plus a single ec_en file and a
 * single upgradePlan.html. Per-language names are built as prefix + "_" + language, so write, read
 * and exist reach the same file only when they are given exactly the same string. Write and read
 * first call a create helper that returns the File, then pass it to FileUtil. The delete methods
 * loop over Languages.values() and remove the matching file for each enum constant.
 */
package com.Ixmebex.fileUtil;

import com.Ixmebex.constant.FileConstant;
import com.Ixmebex.enumIxmebex.Languages;

import java.io.File;

public class TemplateFileUtil {
	/**
	 * @param language suffix of the template file name, written as "template" + "_" + language
	 */
	public static boolean signalsTemplateExist(String language) {
		// Example: language "en" resolves to Main_Directory/template/template_en.
		File file = new File(FileConstant.Main_Directory + File.separator + "template" + File.separator
				+ "template" + "_" + language);
		return file.exists();
	}
	
	private static File createSignalsTemplate(String language) {
		FileUtil.createDirectory(FileConstant.Main_Directory);
		FileUtil.createDirectory(FileConstant.Main_Directory + File.separator + "template");
		return new File(FileConstant.Main_Directory + File.separator + "template" + File.separator
				+ "template" + "_" + language);
	}
	
	public static void writeTemplateFile(String content, String language) {
		File template = createSignalsTemplate(language);
		// Always overwrites, since append is false.
		FileUtil.writeToFile(template, content, false);
	}
	
	public static String readTemplateFile(String language) {
		File template = createSignalsTemplate(language);
		return FileUtil.readFromFile(template);
	}
	
	public static void deleteSignalsTemplate() {
		// The suffix comes from lang.getLanguage(), so only files named with those values are
		// deleted. Delete failures are ignored.
		for (Languages lang : Languages.values()) {
			File file = new File(FileConstant.Main_Directory + File.separator + "template" + File.separator
					+ "template" + "_" + lang.getLanguage());
			file.delete();
		}
	}
	
	public static boolean reviewTemplateExist(String lang) {
		File file = new File(FileConstant.Main_Directory + File.separator + "template" + File.separator
				+ "reviewTemplate" + "_" + lang);
		return file.exists();
	}
	
	public static void deleteReviewTemplate() {
		for (Languages lang : Languages.values()) {
			// Here the suffix is the enum constant concatenated directly, which uses its
			// toString() rather than getLanguage().
			File file = new File(FileConstant.Main_Directory + File.separator + "template" + File.separator
					+ "reviewTemplate" + "_" + lang);
			file.delete();
		}
	}
	
	private synchronized static File createReviewTemplate(String lang) {
		FileUtil.createDirectory(FileConstant.Main_Directory);
		FileUtil.createDirectory(FileConstant.Main_Directory + File.separator + "template");
		return new File(FileConstant.Main_Directory + File.separator + "template" + File.separator
				+ "reviewTemplate" + "_" + lang);
	}
	
	public synchronized static void writeReviewTemplateFile(String content, String lang) {
		File template = createReviewTemplate(lang);
		FileUtil.writeToFile(template, content, false);
	}
	
	public static String readReviewTemplateFile(String lang) {
		File template = createReviewTemplate(lang);
		return FileUtil.readFromFile(template);
	}
	
	/**
	 * Sets up the same directories as the create helpers, then overwrites the single ec_en file,
	 * whatever the language.
	 */
	public synchronized static void saveECTemplate(String content) {
		FileUtil.createDirectory(FileConstant.Main_Directory);
		FileUtil.createDirectory(FileConstant.Main_Directory + File.separator + "template");
		File template = new File(FileConstant.Main_Directory + File.separator + "template" + File.separator
				+ "ec_en");
		FileUtil.writeToFile(template, content, false);
	}
	
	/**
	 * Reads without making any directories first, so the result for a missing file depends on
	 * FileUtil.readFromFile.
	 */
	public static String getECTemplate() {
		return FileUtil.readFromFile(new File(FileConstant.Main_Directory + File.separator + "template"
				+ File.separator + "ec_en"));
	}
	
	
	public static boolean upgradePlanTemplateExist() {
		File file = new File(FileConstant.Main_Directory + File.separator + "template" + File.separator
				+ "upgradePlan" + ".html");
		return file.exists();
	}
	
	public synchronized static File createUpgradePlanTemplateHtmlFile() {
		FileUtil.createDirectory(FileConstant.Main_Directory);
		FileUtil.createDirectory(FileConstant.Main_Directory + File.separator + "template");
		return new File(FileConstant.Main_Directory + File.separator + "template" + File.separator
				+ "upgradePlan" + ".html");
	}
	
	/**
	 * Unlike the language templates, this one adds to the existing HTML when append is true.
	 */
	public synchronized static void writeUpgradePlanTemplateHtmlFile(String content, boolean append)  {
		File template = createUpgradePlanTemplateHtmlFile();
		FileUtil.writeToFile(template, content, append);
	}
	
	public static String readUpgradePlanTemplateHtmlFile() {
		File template = createUpgradePlanTemplateHtmlFile();
		return FileUtil.readFromFile(template);
	}
	
	public synchronized static boolean educationTemplateExist(String lang) {
		File file = new File(FileConstant.Main_Directory + File.separator + "template" + File.separator
				+ "educationTemplate" + "_" + lang);
		return file.exists();
	}
	
	/**
	 * Only builds the path. Unlike the other create helpers, it makes no directories.
	 */
	public synchronized static File createEducationTemplateFile(String lang) {
		File file = new File(FileConstant.Main_Directory + File.separator + "template" + File.separator
				+ "educationTemplate" + "_" + lang);
		return file;
	}
	
	/**
	 * Instance method with the same body as the static readEducationTemplateFile below.
	 */
	public String readEducationTemplatFile(String lang) {
		File file = createEducationTemplateFile(lang);
		return FileUtil.readFromFile(file);
	}
	
	public synchronized static void writeEducationTemplateFile(String content, String lang) {
		File file = createEducationTemplateFile(lang);
		FileUtil.writeToFile(file, content, false);
	}
	
	public static String readEducationTemplateFile(String lang) {
		File file = createEducationTemplateFile(lang);
		return FileUtil.readFromFile(file);
	}
	
	public static void deleteEducationTemplate() {
		// As in deleteReviewTemplate, the suffix comes from the enum's toString().
		for (Languages lang : Languages.values()) {
			File file = new File(FileConstant.Main_Directory + File.separator + "template" + File.separator
					+ "educationTemplate" + "_" + lang);
			file.delete();
		}
	}
	
}
