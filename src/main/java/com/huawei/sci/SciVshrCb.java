/*
 * Routes call events (incoming, alerting, talking and terminated) to one registered Callback, with
 * each static method passing its arguments through unchanged.
 */
package com.huawei.sci;

public class SciVshrCb {

    /**
     * One listener serves all four events; setCallback overwrites it, and null makes every method
     * return 1.
     */
    static Callback mCallback = null;

    public static void setCallback(Callback cb) {
        mCallback = cb;
    }

    /**
     * The incoming event carries the call identifier as a String, while alerting, talking and
     * termination carry it as a long.
     */
    public static int vshrCbIncoming(long usrData, String call_id, String callee_uri, String callee_number,
            int media_type, String caller_uri, String caller_number) {
        return mCallback != null
                ? mCallback.sciVshrCbIncoming(usrData, call_id, callee_uri, callee_number, media_type, caller_uri,
                        caller_number)
                : 1;
    }

    public static int vshrCbAlerting(long usrData, long callId, boolean earlyMedia, boolean remoteAlerting) {
        return mCallback != null ? mCallback.sciVshrCbAlerting(usrData, callId, earlyMedia, remoteAlerting)
                : 1;
    }

    public static int vshrCbTalking(long usrData, long callId, String pAddition) {
        return mCallback != null ? mCallback.sciVshrCbTalking(usrData, callId, pAddition) : 1;
    }

    /**
     * Returns 1 without forwarding when no listener is set, otherwise the listener's own result,
     * with all four status values passed as given.
     */
    public static int vshrCbTermed(long usrData, long callId, long status, long ipcStatus, long terminateReason,
            long mediaTimeNoDataStatus) {
        return mCallback != null
                ? mCallback.sciVshrCbTermed(usrData, callId, status, ipcStatus, terminateReason, mediaTimeNoDataStatus)
                : 1;
    }



    public interface Callback {
        public int sciVshrCbIncoming(long usrData, String call_id, String callee_uri, String callee_number,
                int media_type, String caller_uri, String caller_number);
        public int sciVshrCbAlerting(long usrData, long callId, boolean bEarlyMedia, boolean bRemoteAlerting);
        public int sciVshrCbTalking(long userData, long callId, String pAddition);
        public int sciVshrCbTermed(long userData, long callId, long status, long ipcStatus, long terminateReason,
                long mediaTimeNoDataStatus);
    }
}
