package com.huawei.sci;

import android.util.Log;

/**
 * Log facade of the SDK layers. The levels and the API/notify trace go to the Android log under
 * the caller's tag; QoE records go to the native stack, which keeps the QoE log files
 * (SciSys.getCurLogQoePath).
 */
public class SciLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * printf-style form: the message is built with String.format, e.g. ("%d", 5) gives "5".
     */
    public static void d(String tag, String format, Object... args) {
        // String.format uses the default locale. A format that does not match its arguments throws
        // IllegalFormatException in the caller.
        Log.d(tag, String.format(format, args));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /** Trace of the calls the application makes into the SDK. */
    public static void logApi(String tag, String msg) {
        // Logged at info level, the same as i. Only the method name marks the trace.
        Log.i(tag, msg);
    }

    /** Trace of the notifications the SDK hands to the application. */
    public static void logNty(String tag, String msg) {
        // Also logged at info level.
        Log.i(tag, msg);
    }

    /**
     * Goes through the native stack, so its library must already be loaded. The result is the
     * stack's status code.
     */
    public static native int logQoePrint(String msg);
}
