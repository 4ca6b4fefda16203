/*
 * Forwards server connection and provisioning events to a single registered listener, with one
 * static cb method per event, each matching the Callback method that takes the same arguments.
 */
package com.huawei.sci;

public class SciUportalCb {
    /**
     * Shared by every cb method; setCallback replaces it, and passing null turns forwarding off.
     */
    static Callback mCallback = null;

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Returns the listener's result, or 1 when no listener is set; every cb method here uses that
     * same fallback.
     */
    public static int cbServerConnected(String serverType, int errorCode) {
        return mCallback != null ? mCallback.sciServerConnected(serverType, errorCode) : 1;
    }

    public static int cbServerDisconnected(long  LoginId) {
        return mCallback != null ? mCallback.sciServerDisconnected(LoginId) : 1;
    }

    public static int cbServerConnecting(long LoginId ) {
        return mCallback != null ? mCallback.sciServerConnecting(LoginId) : 1;
    }

    public static int cbServerTempUnavailable(long LoginId) {
        return mCallback != null ? mCallback.sciServerTempUnavailable(LoginId) : 1;
    }

    public static int cbNotifyProvisionResult(int reason, long reserved) {
        return mCallback != null ? mCallback.sciNotifyProvisionResult(reason, reserved) : 1;
    }

    public interface Callback {
        int sciServerConnected(String serverType, int errorCode);
        int sciServerDisconnected(long LoginId);
        int sciServerConnecting(long LoginId);
        int sciServerTempUnavailable(long LoginId);
        int sciNotifyProvisionResult(int Reason, long Reserved);
    }
}
