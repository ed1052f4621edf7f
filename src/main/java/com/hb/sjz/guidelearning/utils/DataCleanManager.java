/*
 * Measures and empties the app's internal cache folder and, when external storage is mounted, its
 * external cache folder too. getTotalCacheSize walks both trees recursively, sums file lengths and
 * turns the byte count into text. clearAllCache deletes the contents of both trees recursively,
 * leaving the two top folders in place.
 */
package com.hb.sjz.guidelearning.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders (internal, and external when mounted).
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** Deletes what the folder holds; the folder itself stays. */
    private static void deleteDir(File dir) {
        // A null folder or a plain file, for which listFiles gives null, ends the recursion; each
        // child is emptied before it is deleted so that directories are empty when their delete
        // runs.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            deleteDir(file);
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] files = file == null ? null : file.listFiles();
        // A null file counts 0 bytes; a plain file, or a folder that cannot be listed, counts its
        // own length.
        if (files == null) return file == null ? 0 : file.length();
        long size = 0;
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** e.g. "0B", "12.50KB", "3.20MB". */
    private static String getFormatSize(long size) {
        if (size < 1024) return size + "B";
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int i = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB: 5,242,880 bytes gives
        // 5120.0 KB, then 5.00MB.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.CHINA, "%.2f%s", value, units[i]);
    }
}
