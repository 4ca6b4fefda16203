/*
 * One static listener is read by all four forwarders, so a single Callback must handle the
 * file-closed, URL, result and error-code events together. Events that arrive before setCallback,
 * or after it is given null, are logged and dropped, not queued. Arguments are passed on exactly
 * as the native side gives them.
 */
package com.huawei.sci;

/**
 * Native-to-Java bridge for log upload events. Each method forwards to the one registered
 * Callback; with none set the event is only logged.
 */
public class SciUplogCb {
    private static final String TAG = "SciUplogCb";

    /**
     * Package-private, so other classes in com.huawei.sci can read or replace the listener without
     * going through setCallback.
     */
    static Callback mCallback = null;

    public interface Callback {
        void sciUplogCbUplogFileClosed(String logFileName);

        void sciUplogCbUplogNotify(String logUrl);

        void sciUplogCbUplogResult(int result, boolean b);

        void sciUplogCbLogErrorCode(String flags, String time, String desc);
    }

    public static void setCallback(Callback cb) {
        mCallback = cb;
    }

    public static void uplogCbUplogFileClosed(String logFileName) {
        if (null == mCallback) {
            SciLog.e(TAG, "uplogCbUplogFileClosed null == SciUplogCb.mCallback");
            return;
        }
        mCallback.sciUplogCbUplogFileClosed(logFileName);
    }

    public static void uplogCbUplogNotify(String logUrl) {
        if (null == mCallback) {
            SciLog.e(TAG, "uplogCbUplogNotify null == SciUplogCb.mCallback");
            return;
        }
        mCallback.sciUplogCbUplogNotify(logUrl);
    }

    public static void uplogCbUplogResult(int result, boolean b) {
        if (null == mCallback) {
            SciLog.e(TAG, "uplogCbUplogResult null == SciUplogCb.mCallback");
            return;
        }
        mCallback.sciUplogCbUplogResult(result, b);
    }

    /**
     * The error details arrive as three separate strings, including the time, and are forwarded
     * without being parsed.
     */
    public static void uplogCbLogErrorCode(String flags, String time, String desc) {
        if (null == mCallback) {
            SciLog.e(TAG, "uplogCbLogErrorCode null == SciUplogCb.mCallback");
            return;
        }
        mCallback.sciUplogCbLogErrorCode(flags, time, desc);
    }
}
