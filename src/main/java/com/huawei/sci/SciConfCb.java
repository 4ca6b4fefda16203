/*
 * Forwards conference and participant events to one static listener registered with setCallback.
 * Each confCb method calls the matching Callback method with its own arguments and returns that
 * int result, or returns 1 when no listener is set.
 */
package com.huawei.sci;

public class SciConfCb {

    /**
     * Participant states 0 to 5 run from idle through booked, calling, alerting and connected to
     * disconnected; 0 is also what an unset int holds.
     */
    public static final int CONF_PTPT_STATUS_IDLE = 0;
    public static final int CONF_PTPT_STATUS_BOOKED = 1;
    public static final int CONF_PTPT_STATUS_CALLING = 2;
    public static final int CONF_PTPT_STATUS_ALERTING = 3;
    public static final int CONF_PTPT_STATUS_CONNED = 4;
    public static final int CONF_PTPT_STATUS_DISCED = 5;

    public static interface Callback {
        int sciConfCbOutgoing(long uiConfId, long uiPtptId);
        int sciConfCbIncoming(long uiConfId, long uiPtptId);
        int sciConfCbTalking(long uiConfId, long uiPtptId);
        int sciConfCbPtptUpdt(long uiConfId, long uiConfStatus, String pcIds, long uiPtptNum);
        int sciConfCbTermed(long uiConfId, long uiReason, long uiPtptNum);
        int sciConfCbConfUpdt(long uiConfId, long uiMgmtStatus, long uiPtptNum);
    }

    /**
     * Read by every confCb method and null until setCallback runs; setting it back to null makes
     * each method return 1 again.
     */
    static Callback mCallback = null;

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * The null check stops an unregistered listener from causing a NullPointerException; the 1
     * returned then is a fixed value, not a listener result.
     */
    public static int confCbOutgoing(long uiConfId, long uiPtptId) {
        if (null != mCallback) {
            return mCallback.sciConfCbOutgoing(uiConfId, uiPtptId);
        } else {
            return 1;
        }
    }

    public static int confCbIncoming(long uiConfId, long uiPtptId) {
        if (null != mCallback) {
            return mCallback.sciConfCbIncoming(uiConfId, uiPtptId);
        } else {
            return 1;
        }
    }

    public static int confCbTalking(long uiConfId, long uiPtptId) {
        if (null != mCallback) {
            return mCallback.sciConfCbTalking(uiConfId, uiPtptId);
        } else {
            return 1;
        }
    }

    /**
     * Passes its four arguments to sciConfCbPtptUpdt in the same order it received them.
     */
    public static int confCbPtptUpdt(long ulCookie,
                                     long uiConfId,
                                     String pcCtn,
                                     long uiConfStatus) {
        if (null != mCallback) {
            return mCallback.sciConfCbPtptUpdt(ulCookie, uiConfId, pcCtn, uiConfStatus);
        } else {
            return 1;
        }
    }

    public static int confCbTermed(long ulCookie,
                                   long uiConfId,
                                   long uiResCode) {
        if (null != mCallback) {
            return mCallback.sciConfCbTermed(ulCookie, uiConfId, uiResCode);
        } else {
            return 1;
        }
    }

    public static int confCbConfUpdt(long ulCookie,
                                     long uiConfId,
                                     long uiResCode) {

        if (null != mCallback) {
            return mCallback.sciConfCbConfUpdt(ulCookie, uiConfId, uiResCode);
        } else {
            return 1;
        }
    }

}
