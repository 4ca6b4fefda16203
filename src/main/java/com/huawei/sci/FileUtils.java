package com.huawei.sci;

import android.content.Context;

import java.io.File;

/**
 * File helpers of the SDK: the application's data directory (holding files/ and databases/) and
 * plain file operations.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * The application's private data directory, e.g. /data/data/<package>, without a trailing
     * separator.
     */
    public static String getAppPath(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    public static boolean isFileExist(String filePath) {
        // A null path gives false instead of throwing.
        return null != filePath && new File(filePath).exists();
    }

    /**
     * Size in bytes; 0 for a missing file.
     */
    public static long getFileSize(String filePath) {
        if (null == filePath) {
            return 0;
        }
        // File.length also returns 0 for a missing file. For a directory, its value is not
        // specified.
        return new File(filePath).length();
    }

    /**
     * Creates the directory and any missing parents; an existing directory is left as it is.
     */
    public static boolean createDir(String dirPath) {
        if (null == dirPath) {
            return false;
        }
        File dir = new File(dirPath);
        // A path that exists as a plain file is not a directory, so mkdirs fails below and false
        // is returned.
        if (dir.isDirectory()) {
            return true;
        }
        // mkdirs also returns false if the directory appeared after the check above.
        if (!dir.mkdirs()) {
            SciLog.e(TAG, "createDir failed: " + dirPath);
            return false;
        }
        return true;
    }

    public static boolean deleteFile(String filePath) {
        if (null == filePath) {
            return false;
        }
        File file = new File(filePath);
        // A file that is already missing counts as deleted, and true is returned.
        if (file.exists() && !file.delete()) {
            SciLog.e(TAG, "deleteFile failed: " + filePath);
            return false;
        }
        return true;
    }
}
