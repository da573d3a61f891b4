/*
 * Stand-in for blankj utilcode 1.x (com.blankj.utilcode.utils.FileUtils), a library no Maven
 * registry serves. Here it gives the extension of a media file's name (the part after the last '.',
 * e.g. "mp4") for the course video upload.
 */
package com.blankj.utilcode.utils;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** The text after the last '.' of the file name in filePath, "" if the name has none. */
    public static String getFileExtension(String filePath) {
        // A path of only spaces goes on here and gives ""; utilcode returns it unchanged.
        if (filePath == null || filePath.isEmpty()) {
            return filePath;
        }
        int lastDot = filePath.lastIndexOf('.');
        int lastSeparator = filePath.lastIndexOf(File.separatorChar);
        if (lastDot == -1 || lastSeparator >= lastDot) {
            return "";
        }
        return filePath.substring(lastDot + 1);
    }
}
