package com.huawei.sci;

/**
 * Native-to-Java bridge for system events: server connection state, foreground check, host name
 * lookup, message waiting and notify messages. Each method forwards to the one registered
 * Callback.
 */
public class SciSysCb {
    private static final String TAG = "SciSysCb";

    /**
     * Static, so setCallback affects all events. Null means no listener.
     */
    static Callback mCallback = null;

    /**
     * Each int result goes back unchanged to the native caller of the matching static method
     * below.
     */
    public interface Callback {
        boolean sysCbChkIfAppOnForeGround();

        int sciSysCbServerConnected();

        int sciSysCbServerDisconnected(long parameter);

        int sciSysCbServerTempUnavailable(long parameter);

        /** Puts the address found for serverName into ipAddress[0]. */
        int sciSysCbQueryIpByName(String serverName, String[] ipAddress);

        int sciSysCbMwiComing();

        int sciSysCbRecvNotifyMsg(String notifyEvent);
    }

    /**
     * Replaces any earlier callback. Passing null unregisters it, and every event then falls back
     * to its default result.
     */
    public static void setCallback(Callback cb) {
        mCallback = cb;
    }

    /**
     * Without a callback the application counts as in the background.
     */
    public static boolean sysCbChkIfAppOnForeGround() {
        // With no callback the application is reported as in the background.
        if (null == mCallback) {
            SciLog.e(TAG, "sysCbChkIfAppOnForeGround null == SciSysCb.mCallback");
            return false;
        }
        return mCallback.sysCbChkIfAppOnForeGround();
    }

    /**
     * The int events return 1 to the native side when no callback is set.
     */
    public static int sysCbServerConnected() {
        if (null == mCallback) {
            SciLog.e(TAG, "sysCbServerConnected null == SciSysCb.mCallback");
            return 1;
        }
        return mCallback.sciSysCbServerConnected();
    }

    public static int sysCbServerDisconnected(long parameter) {
        if (null == mCallback) {
            SciLog.e(TAG, "sysCbServerDisconnected null == SciSysCb.mCallback");
            return 1;
        }
        return mCallback.sciSysCbServerDisconnected(parameter);
    }

    public static int sysCbServerTempUnavailable(long parameter) {
        if (null == mCallback) {
            SciLog.e(TAG, "sysCbServerTempUnavailable null == SciSysCb.mCallback");
            return 1;
        }
        return mCallback.sciSysCbServerTempUnavailable(parameter);
    }

    /**
     * With no callback, ipAddress is left untouched and 1 is returned, the same as for the other
     * int events.
     */
    public static int sysCbQueryIpByName(String serverName, String[] ipAddress) {
        if (null == mCallback) {
            SciLog.e(TAG, "sysCbQueryIpByName null == SciSysCb.mCallback");
            return 1;
        }
        return mCallback.sciSysCbQueryIpByName(serverName, ipAddress);
    }

    public static int sysCbMwiComing() {
        if (null == mCallback) {
            SciLog.e(TAG, "sysCbMwiComing null == SciSysCb.mCallback");
            return 1;
        }
        return mCallback.sciSysCbMwiComing();
    }

    public static int sysCbRecvNotifyMsg(String notifyEvent) {
        if (null == mCallback) {
            SciLog.e(TAG, "sysCbRecvNotifyMsg null == SciSysCb.mCallback");
            return 1;
        }
        return mCallback.sciSysCbRecvNotifyMsg(notifyEvent);
    }
}
