package com.huawei.sci;

/**
 * Native-to-Java bridge for provisioning results. It forwards to the one registered Callback;
 * with none set the result is only logged.
 */
public class SciProvisionCb {
    private static final String TAG = "SciProvisionCb";

    /**
     * Only one callback is held at a time. setCallback replaces it, and null stops the forwarding.
     */
    static Callback mCallback = null;

    public interface Callback {
        void sciProvCbPostProvisionResult(int type, int status, String message);
    }

    public static void setCallback(Callback cb) {
        mCallback = cb;
    }

    /**
     * Called from native code, so its name and signature form the native binding and must stay.
     */
    public static void provCbPostProvisionResult(int type, int status, String message) {
        if (null == mCallback) {
            SciLog.e(TAG, "provCbPostProvisionResult null == SciProvisionCb.mCallback");
            return;
        }
        mCallback.sciProvCbPostProvisionResult(type, status, message);
    }
}
