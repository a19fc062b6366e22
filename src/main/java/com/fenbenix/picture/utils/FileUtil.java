package com.fenbenix.picture.utils;

import com.fenbenix.picture.bean.FileInfo;

import java.io.File;
import java.util.Locale;

public class FileUtil {

    /**
     * Path, length and last-modified time of the file, read when called.
     */
    public static FileInfo getFileInfoFromFile(File file) {
        // File.length and lastModified return 0 for a missing file, so a missing path yields size
        // 0 and time 0 rather than an error.
        return new FileInfo(file.getAbsolutePath(), file.length(), file.lastModified());
    }

    /**
     * True when the name ends with one of the suffixes, ignoring case ("jpg" matches "A.JPG").
     */
    public static boolean checkSuffix(String name, String[] exts) {
        if (name == null || exts == null) {
            return false;
        }
        // Locale.US keeps case folding independent of the device language; under a Turkish locale
        // "I" would not lower to "i".
        String lower = name.toLowerCase(Locale.US);
        for (String ext : exts) {
            if (ext != null && lower.endsWith(ext.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Size as text with one decimal: 512 → "512B", 12600 → "12.3KB", then MB and GB (1024 steps).
     */
    public static String FormetFileSize(long size) {
        // Boundaries: 1023 → "1023B", 1024 → "1.0KB", 1048576 → "1.0MB". A negative size falls
        // into this first branch.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
    }
}
