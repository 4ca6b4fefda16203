/*
 * Logging front end in which e, w, i and d each forward to the native println with a fixed level,
 * while setLogLevel, flush and addFilter go straight to native code.
 */
package com.huawei.usp;

public class UspLog {
    /**
     * Each level is a distinct power of two (1, 2, 4, 8).
     */
    private static final int JEN_LOG_LEVEL_ERROR = 1;
    private static final int JEN_LOG_LEVEL_WARN = 2;
    private static final int JEN_LOG_LEVEL_INFO = 4;
    private static final int JEN_LOG_LEVEL_DEBUG = 8;
    public static final int JEN_LOG_FILTER_MARK = 0;

    /**
     * Returns the native println result unchanged, and passes module and message through as given.
     */
    public static int e(String module, String message) {
        return println(module, JEN_LOG_LEVEL_ERROR, message);
    }

    public static int w(String module, String message) {
        return println(module, JEN_LOG_LEVEL_WARN, message);
    }

    public static int i(String module, String message) {
        return println(module, JEN_LOG_LEVEL_INFO, message);
    }

    public static int d(String module, String message) {
        return println(module, JEN_LOG_LEVEL_DEBUG, message);
    }

    public static native int setLogLevel(int level);

    public static native int flush();

    public static native int println(String module, int priority, String message);

    public static native int addFilter(String module, int level, int filterId, int fileCnt, int fileSize);
}
