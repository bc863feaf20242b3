/*
 * Measures and empties the app's internal cache directory and, only while external storage is
 * mounted, the external one too. File sizes are summed recursively and then formatted as a
 * one-decimal figure in the largest unit that keeps it under 1024. Clearing deletes everything
 * inside each cache directory but keeps the directories themselves.
 */
package com.belretra.baijinka.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache directories (internal, and external when mounted).
 */
public class DataCleanManager {

    /** The total size of the cache directories as text, e.g. "0KB", "512.0KB", "1.2MB". */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // External storage that is unmounted or read-only is skipped, so only the internal cache
        // is counted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // A null directory, or one whose listFiles returns null (not a directory, or unreadable),
        // is left alone.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subdirectories are emptied first because File.delete fails on a directory that still
            // has entries.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles is null for a plain file, so a file passed in directly counts as its own
            // length.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    private static String getFormatSize(double size) {
        // Example: 1,572,864 bytes gives 1536 KB, and the loop divides once to 1.5, giving
        // "1.5MB". Anything under 1024 bytes gives "0KB".
        double kb = size / 1024;
        if (kb < 1) {
            return "0KB";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        // The unit index stops at TB, so even larger totals stay in TB with a figure of 1024 or
        // more.
        while (kb >= 1024 && unit < units.length - 1) {
            kb /= 1024;
            unit++;
        }
        return new BigDecimal(kb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
