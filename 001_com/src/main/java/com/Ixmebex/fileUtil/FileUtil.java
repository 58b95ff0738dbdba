package com.Ixmebex.fileUtil;

import com.Ixmebex.constant.FileConstant;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * Plain UTF-8 file helpers for the cache folders under FileConstant.Main_Directory. FileConstant's
 * static init calls this class, so nothing here reads FileConstant at class load.
 */
public class FileUtil {

    /**
     * False both for a missing path and for a path that is a regular file.
     */
    public static boolean dirExist(String path) {
        return new File(path).isDirectory();
    }

    /**
     * Creates the folder and any missing parents; an existing folder is left as is.
     */
    public static void createDirectory(String path) {
        // The mkdirs result is ignored, so a failure is silent. writeToFile creates missing
        // parents itself anyway.
        new File(path).mkdirs();
    }

    /**
     * Writes or appends the content, creating missing parent folders. Errors are only printed.
     */
    public static void writeToFile(File file, String content, boolean append) {
        try {
            // With append false the file's whole content is replaced.
            FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8, append);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole file, or "" when it is missing or unreadable.
     */
    public static String readFromFile(File file) {
        // A missing file and an empty file both give "". Only a read error prints a trace.
        if (!file.exists()) {
            return "";
        }
        try {
            return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The file of that name in the main folder, e.g. "error" for the error log; it is not created
     * on disk until written.
     */
    public static File createFile(String name) {
        // FileConstant is read on each call, not when the class loads, so its static init can call
        // this class safely.
        return new File(FileConstant.Main_Directory + File.separator + name);
    }
}
