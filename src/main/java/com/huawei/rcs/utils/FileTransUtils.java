/*
 * Maps file paths to a display name, a MIME-style content type and a percent progress, and deletes
 * files either at once or on a background queue. getFileType lowercases the path, takes the text
 * after the last dot and runs it through a fixed series of tests, so the last test that matches
 * decides the type. The nested Callable deletes one file for deleteFileList. All of those deletes
 * share one single-thread executor, so they run one at a time in the order they were submitted.
 */
package com.huawei.rcs.utils;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileTransUtils {
    public static final String CONTENT_TYPE_AUDIO = "audio/*";
    public static final String CONTENT_TYPE_IMAGE = "image/*";
    public static final String CONTENT_TYPE_OTHER = "*/*";
    public static final String CONTENT_TYPE_TEXT = "text/*";
    public static final String CONTENT_TYPE_VIDEO = "video/*";
    private static final String TAG = FileTransUtils.class.getSimpleName();
    private static final String audioFileSuffix = "mp3|wma|wmv|wav|ogg|amr";
    private static final String imageFileSuffix = "png|jpg|jpeg|bmp|gif";
    private static final String powerpointFileSuffix = "ppt|pps";
    private static final String textFileSuffix = "txt|xml|java|html|htm|sh|log|h|c|cpp";
    private static final String videoFileSuffix = "3gp|avi|mp4|mpeg|asf";

    /**
     * Splits on "/" and keeps the last piece, so "a/b/c.txt" gives "c.txt" and a path with no
     * slash comes back whole; a null path gives "unknown".
     */
    public static String getFileName(String filePath) {
        String fileName = "unknown";
        if (filePath != null) {
            String[] fileNames = filePath.split("\\/");
            fileName = fileNames[fileNames.length - 1];
        }
        return fileName;
    }

    /**
     * Integer percent truncated toward zero: 50 of 200 gives 25 and 199 of 200 gives 99; a total
     * of zero or below gives 0 rather than dividing by zero.
     */
    public static long getFileProgress(long current, long total) {
        return total > 0 ? current * 100 / total : 0;
    }


    public static String getFileType(String filePath) {
        String newType = CONTENT_TYPE_OTHER;
        if (filePath == null) {
            return newType;
        }
        String fileName = filePath.toLowerCase();
        // With no dot, lastIndexOf returns -1 and the +1 makes this the whole lowercased path.
        String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
        // The suffix lists are pipe-joined strings tested with contains, so this is a substring
        // test; "jpg" matches the image list. Each later match overwrites newType, so the order of
        // these checks matters.
        if (audioFileSuffix.contains(fileType)) {
            newType = CONTENT_TYPE_AUDIO;
        }
        if (textFileSuffix.contains(fileType)) {
            newType = CONTENT_TYPE_TEXT;
        }
        // The pdf, zip and doc checks test the end of the full name rather than the extracted
        // suffix.
        if (fileName.endsWith(".pdf")) {
            newType = "application/pdf";
        }
        if (fileName.endsWith(".zip")) {
            newType = "application/zip";
        }
        if (imageFileSuffix.contains(fileType)) {
            newType = CONTENT_TYPE_IMAGE;
        }
        if (videoFileSuffix.contains(fileType)) {
            newType = CONTENT_TYPE_VIDEO;
        }
        if (fileName.endsWith(".doc")) {
            newType = "application/msword";
        }
        if (powerpointFileSuffix.contains(fileType)) {
            newType = "application/vnd.ms-powerpoint";
        }

        return newType;
    }

    /**
     * Each instance holds one path and deletes it when the shared executor runs call(); the static
     * block creates that executor once, when the class loads.
     */
    public static class FileDeleteUtils implements Callable<Integer> {
        private static final int FAILED = 1;
        private static final int FILE_NOT_EXIST = 2;
        private static final int FILE_PATH_ERROR = 3;
        private static final int IS_NOT_FILE = 3;
        private static final int OK = 0;
        private static ExecutorService mService = null;

        static {
            mService = Executors.newSingleThreadExecutor();
        }

        private String filePath;

        private FileDeleteUtils() {
        }

        private FileDeleteUtils(String filePath) {
            this.filePath = filePath;
        }

        /**
         * Runs on the caller's thread and stops with an error log on an empty path, a missing file
         * or something that is not a regular file, such as a directory; the boolean from delete is
         * not checked.
         */
        public static void deleteFile(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                LogApi.e(TAG, "deleteFile filePath is null");
                return;
            }

            File file = new File(filePath);
            if (!file.exists()) {
                LogApi.e(TAG, "deleteFile file does not exist, filePath : " + filePath);
                return;
            }

            if (!file.isFile()) {
                LogApi.e(TAG, "deleteFile this is not a file, filePath : " + filePath);
                return;
            }

            LogApi.i(TAG, "deleteFile filePath : " + filePath);
            file.delete();
        }

        public static void deleteFileList(List<String> fileList) {

            if (fileList == null) {
                LogApi.e(TAG, "deleteFileList fileList is null");
                return;
            }

            long startTime = System.currentTimeMillis();

            // Each path becomes its own task. submit returns at once and the Future is not kept,
            // so the codes from call() are not read here, and the logged duration covers only the
            // queuing, not the deletes.
            for (String filePath : fileList) {
                mService.submit(new FileDeleteUtils(filePath));
            }

            long endTime = System.currentTimeMillis();
            LogApi.i(TAG, "deleteFileList duration : " + (endTime - startTime));
        }

        @Override
        public Integer call() throws Exception {
            if (TextUtils.isEmpty(filePath)) {
                return FILE_PATH_ERROR;
            }

            File file = new File(filePath);
            if (!file.exists()) {
                LogApi.e(TAG, "deleteFileList file does not exist, filePath : " + filePath);
                return FILE_NOT_EXIST;
            }

            if (!file.isFile()) {
                LogApi.e(TAG, "deleteFileList this is not a file, filePath : " + filePath);
                return IS_NOT_FILE;
            }

            LogApi.i(TAG, "deleteFileList filePath : " + filePath);
            file.delete();

            return OK;
        }
    }

}
