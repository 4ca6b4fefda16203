/*
 * Passes call events from the calling layer to one listener held in a static field, set with
 * setCallback; until it is set, events are dropped. Each int relay checks the listener first and
 * returns 1 when none is set; otherwise it forwards its arguments unchanged and returns the
 * listener's result. callCbCheckReferredCall answers false instead, and callCbSipInfo decodes its
 * byte body to UTF-8 text before forwarding. resetSpk is the one method that does not touch the
 * listener: it asks SciMedia and SciCall for the current speaker position, call type, status and
 * count, picks a position and switches to it.
 */
package com.huawei.sci;

public class SciCallCb {

	/**
	 * Distinct int codes 0 to 3, kept as public constants so callers can compare against names
	 * rather than literal numbers.
	 */
	public static final int NET_QTY_GOOD = 0;
	public static final int NET_QTY_NORMAL = 1;
	public static final int NET_QTY_BAD = 2;
	public static final int LONG_TIME_NORTP = 3;
	
    /**
     * The listener contract the relays forward to. Each method gets the same arguments as its
     * callCb relay, and its int (or boolean) result becomes that relay's return value.
     * Implementations run on whatever thread calls the relay, since nothing here switches threads.
     */
    public static interface Callback {
        public int sciCallCbIncoming(long lCallID,
                boolean bOfferVideo,
                boolean bSecond,
                boolean bIsEmergency,
                boolean bForward,
                String pcPeerInfo,
                String pcPeerDispName,
                String pcPeerNumber,
                String pcPeerUri,
                String pcReferTo,
                String pcCallInfo);

        public int sciCallCbOutgoing(long lCallID, long lCallStatus);

        public int sciCallCbAlerting(long lCallID, long lCallStatus, boolean bOfferVideo,
                boolean bEarlyMedia);

        public int sciCallCbTalking(long lCallID, long lCallStatus, boolean bOfferVideo,
                boolean bRingBackTones, String sPeerDispName);

        public int sciCallCbTermed(long lCallID, long lFromStatus, long lToStatus,
                long lTransStatus, long lCallTime, long lVTime, String pcTermCause,
                String pcTermSubCause);

        public int sciCallCbHeld(long lCallID, long iCallStatus);

        public int sciCallCbUnHeld(long lCallID, long iCallStatus, boolean bOfferVideo);

        public int sciCallCbForwarded(long lFromCallID, long lToCallID);

        public int sciCallCbHoldResult(long lCallID, long lCauseValue, long lItemNum);

        public int sciCallCbUnHoldResult(long lCallID, long lCauseValue, long lItemNum,
                boolean bOfferVideo);

        public int sciCallCbTransferResult(long lCallID, long lCauseValue, long lItemNum);

        public int sciCallCbTransferTermed(long lCallID, long lCauseValue, long lItemNum);

        public int sciCallCbVideoAddReq(long lCallID, long lCallStatus);

        public int sciCallCbVideoAdded(long lCallID, long lCallStatus);

        public int sciCallCbVideoRejected(long lCallID, long lCallStatus);

        public int sciCallCbVideoCanceled(long lCallID, long lCallStatus);

        public int sciCallCbVideoRemoved(long lCallID, long lCallStatus);

        public int sciCallCbConfEnter(long lCallID, long lCallStatus, long dwRoomID);

        public int sciCallCbResolutionChange(long lCallID, int usHeight, int usWidth,
                int ucFrameRate);

        public int sciCallCbEncodeResolutionChange(long lCallID, int usHeight, int usWidth,
                int ucFrameRate, boolean bEncodePicChanged);

        public int sciCallCbMediaModified(long lCallID);

        public int sciCallCbVideoStarted(long lCallID, long lCallStatus);

        public int sciCallCbVideoArrived(long lCallID, long lCallStatus, long iErrCode);

        public int sciCallCbFirstFrameArrived(long lCallID, long lCallStatus);

        public int sciCallCbAssistFirstFrameArrived(long lCallID, long lCallStatus);

        public int sciCallCbCameraStarted(long lCallID, long lCallStatus);

        public int sciCallCbStopPictureDisplay(long lCallID, long lCallStatus);

        public int sciCallCbAssistantStatusChange(long lCallID, long lCallStatus);

        public int sciCallCbAssistantErrStatusChange(long lCallID, long lCallStatus);

        public int sciCallCbAssistantVideoAddReq(long lCallID, long lCallStatus);

        public int sciCallCbAssistantVideoRmvReq(long lCallID, long lCallStatus);

        public int sciCallCbVolumeReport(int iVolume, int iMaxVolum);

        public int sciCallCbMicAlreadyUse();

        public int sciCallCbDtmfEventReport(long lCallID, int dtmfEvent);

        public int sciCallCbCameraSwitched(long lCallID, long lCallStatus);

        public int sciCallCbNetQty(long lCallID, long iQtyIndex, long iQtyValue);

        public int sciCallCbDiagnosesReport(long lCallID, int usDiagnostics, int diagnostics_val1);

        /**
         * This is the only hook that returns a boolean; its relay answers false when no listener
         * is set.
         */
        public boolean sciCallCbCheckReferredCall(String pTel);

        public int sciCallCbAudioDelay(int usDelayTime);

        /**
         * The body arrives here as text already decoded from UTF-8 by callCbSipInfo, not as the
         * raw bytes that relay receives.
         */
        public int sciCallCbSipInfo(long lCallID, int pci_mime_type , int pc_mime_subtype, String pc_sip_info_body);

        public int sciCallCbMediaErr(int errType, int errLevel, int errReason);

        public int sciCallCbNetStatusChange(long lCallID, int iNetworkType, int iState);
    };

    /**
     * One listener is shared by every relay method. While it is null, events are dropped and each
     * relay returns its no-listener value. It is a plain static field, read on every event with no
     * locking.
     */
    static Callback mCallback = null;

    /**
     * Replaces any previous listener, and passing null detaches it. Events raised before the first
     * call are not queued; they are just answered with 1.
     */
    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    static public int callCbIncoming(long lCallID,
            boolean bOfferVideo,
            boolean bSecond,
            boolean bIsEmergency,
            boolean bForward,
            String pcPeerInfo,
            String pcPeerDispName,
            String pcPeerNumber,
            String pcPeerUri,
            String pcReferTo,
            String pcCallInfo) {
        // Every int relay uses this guard. Without a listener it returns 1 and the event is lost,
        // so a caller can tell an unhandled event from a handled one only if the listener itself
        // never returns 1.
        if (mCallback == null)
            return 1;

        // Arguments pass through in declared order. Swapping any of the adjacent boolean or String
        // parameters would still compile but would deliver the wrong data.
        return mCallback.sciCallCbIncoming(lCallID,
                bOfferVideo,
                bSecond,
                bIsEmergency,
                bForward,
                pcPeerInfo,
                pcPeerDispName,
                pcPeerNumber,
                pcPeerUri,
                pcReferTo,
                pcCallInfo);
    }

    static public int callCbOutgoing(long lCallID, long lCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbOutgoing(lCallID, lCallStatus);
    }

    static public int callCbAlerting(long lCallID, long lCallStatus, boolean bOfferVideo,
            boolean bEarlyMedia) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbAlerting(lCallID, lCallStatus, bOfferVideo, bEarlyMedia);
    }

    static public int callCbTalking(long lCallID, long lCallStatus, boolean bOfferVideo,
            boolean bRingBackTones, String sPeerDispName) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbTalking(lCallID, lCallStatus, bOfferVideo, bRingBackTones, sPeerDispName);
    }

    static public int callCbTermed(long lCallID, long lFromStatus, long lToStatus,
            long lTransStatus, long lCallTime, long lVTime, String pcTermCause,
            String pcTermSubCause) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbTermed(lCallID, lFromStatus, lToStatus, lTransStatus, lCallTime,
                lVTime, pcTermCause, pcTermSubCause);
    }

    static public int callCbHeld(long lCallID, long iCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbHeld(lCallID, iCallStatus);
    }

    static public int callCbUnHeld(long lCallID, long iCallStatus, boolean bOfferVideo) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbUnHeld(lCallID, iCallStatus, bOfferVideo);
    }

    static public int callCbForwarded(long lFromCallID, long lToCallID) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbForwarded(lFromCallID, lToCallID);
    }

    static public int callCbHoldResult(long lCallID, long lCauseValue, long lItemNum) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbHoldResult(lCallID, lCauseValue, lItemNum);
    }

    static public int callCbUnHoldResult(long lCallID, long lCauseValue, long lItemNum,
            boolean bOfferVideo) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbUnHoldResult(lCallID, lCauseValue, lItemNum, bOfferVideo);
    }

    static public int callCbTransferResult(long lCallID, long lCauseValue, long lItemNum) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbTransferResult(lCallID, lCauseValue, lItemNum);
    }

    static public int callCbTransferTermed(long lCallID, long lCauseValue, long lItemNum) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbTransferTermed(lCallID, lCauseValue, lItemNum);
    }

    static public int callCbVideoAddReq(long lCallID, long lCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbVideoAddReq(lCallID, lCallStatus);
    }

    static public int callCbVideoAdded(long lCallID, long lCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbVideoAdded(lCallID, lCallStatus);
    }

    /**
     * The relay and target names differ: a failed video add reaches the listener as
     * sciCallCbVideoRejected.
     */
    static public int callCbVideoAddFailed(long lCallID, long lCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbVideoRejected(lCallID, lCallStatus);
    }

    /**
     * Likewise, a canceled video add is forwarded to sciCallCbVideoCanceled.
     */
    static public int callCbVideoAddCanceled(long lCallID, long lCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbVideoCanceled(lCallID, lCallStatus);
    }

    static public int callCbVideoRemoved(long lCallID, long lCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbVideoRemoved(lCallID, lCallStatus);
    }

    static public int callCbConfEnter(long lCallID, long lCallStatus, long dwRoomID) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbConfEnter(lCallID, lCallStatus, dwRoomID);
    }

    /**
     * Height comes before width in both this relay and the listener. For example, a 1280x720
     * stream arrives as usHeight 720 and usWidth 1280.
     */
    static public int callCbResolutionChange(long lCallID, int usHeight, int usWidth, int ucFrameRate) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbResolutionChange(lCallID, usHeight, usWidth, ucFrameRate);
    }

    static public int callCbEncodeResolutionChange(long lCallID, int usHeight, int usWidth,
            int ucFrameRate, boolean bEncodePicChanged) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbEncodeResolutionChange(lCallID, usHeight, usWidth, ucFrameRate, bEncodePicChanged);
    }

    static public int callCbMediaModified(long lCallID) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbMediaModified(lCallID);
    }

    static public int callCbVideoStarted(long lCallID, long lCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbVideoStarted(lCallID, lCallStatus);
    }

    static public int callCbVideoArrived(long lCallID, long lCallStatus, long iErrCode) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbVideoArrived(lCallID, lCallStatus, iErrCode);
    }

    static public int callCbFirstFrameArrived(long lCallID, long lCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbFirstFrameArrived(lCallID, lCallStatus);
    }

    static public int callCbCameraStarted(long lCallID, long lCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbCameraStarted(lCallID, lCallStatus);
    }

    static public int callCbStopPictureDisplay(long lCallID, long lCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbStopPictureDisplay(lCallID, lCallStatus);
    }

    static public int callCbAssistantStatusChange(long lCallID, long lCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbAssistantStatusChange(lCallID, lCallStatus);
    }

    static public int callCbAssistantErrStatusChange(long lCallID, long lCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbAssistantErrStatusChange(lCallID, lCallStatus);
    }

    static public int callCbAssistantVideoAddReq(long lCallID, long lCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbAssistantVideoAddReq(lCallID, lCallStatus);
    }

    static public int callCbAssistantVideoRmvReq(long lCallID, long lCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbAssistantVideoRmvReq(lCallID, lCallStatus);
    }

    static public int callCbAssistFirstFrameArrived(long lCallID, long lCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbAssistFirstFrameArrived(lCallID, lCallStatus);
    }

    static public int callCbCameraSwitched(long lCallID, long lCallStatus) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbCameraSwitched(lCallID, lCallStatus);
    }

    static public int callCbVolumeReport(int iVolume, int iMaxVolum) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbVolumeReport(iVolume, iMaxVolum);
    }

    /**
     * Gives the same outcome as the guard-first relays: 1 without a listener, otherwise the
     * listener's result. It just uses a default-then-override variable instead.
     */
    static public int callCbMicAlreadyUse() {
        int ret = 1;
        if (mCallback != null) {
            ret = mCallback.sciCallCbMicAlreadyUse();
        }

        return ret;
    }

    static public int callCbDtmfEventReport(long lCallID, int dtmfEvent) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbDtmfEventReport(lCallID, dtmfEvent);
    }

    static public int callCbNetQty(long lCallID, long iQtyIndex, long iQtyValue) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbNetQty(lCallID, iQtyIndex, iQtyValue);
    }

    static public int callCbDiagnosesReport(long lCallID, int usDiagnostics, int diagnostics_val1) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbDiagnosesReport(lCallID, usDiagnostics, diagnostics_val1);
    }

	static public int callCbAudioDelay(int usDelayTime) {
        if (mCallback == null)
            return 1;

        return mCallback.sciCallCbAudioDelay(usDelayTime);
    }
	
	/**
	 * Defaults to false when no listener is set, unlike the int relays, which default to 1.
	 */
	static public boolean callCbCheckReferredCall(String pTel)
	{
		if (mCallback == null)
			return false;
		else
			return mCallback.sciCallCbCheckReferredCall(pTel);
		
	}

    /**
     * Unlike the other relays, this one receives the body as raw bytes and turns it into a String
     * before forwarding.
     */
    static public int callCbSipInfo(long lCallID, int pci_mime_type , int pc_mime_subtype, byte[] pc_sip_info_body)
    {
        String str;
        // The listener check comes first, so nothing is decoded when the event would be dropped
        // anyway.
        if (mCallback == null)
            return 1;

        try{
            // Decodes the bytes as UTF-8, and malformed byte sequences become replacement
            // characters rather than throwing. A null array makes this constructor throw
            // NullPointerException, which the catch below turns into a log line and a return of 1.
            // The charset-name overload also declares UnsupportedEncodingException, so a try block
            // is required here.
            str = new String(pc_sip_info_body, "utf-8");
        } catch (Exception e) {
            SciLog.d("SCI_CALL", "callCbSipInfo: get pcInfoBody failed.");
            return 1;
        }

        return mCallback.sciCallCbSipInfo(lCallID, pci_mime_type, pc_mime_subtype, str);
    }

    /**
     * Picks a speaker position for the given call and switches to it. It returns the
     * SciMedia.switchSpkTo result, where 0 is logged as success and anything else as failure.
     * Because it never reads mCallback, it behaves the same with or without a listener.
     */
    static public int resetSpk(long lCallID) {
        // This starting value stays 2 whenever no branch below picks another position.
        int spk = 2;
        // When the current position is 2, the call type decides: type 1 takes the video default,
        // types 0 and 3 take the audio default, and any other type keeps 2.
        if (2 == SciMedia.getSpkPos()) {
            int nType = SciCall.getCallType(lCallID);
            if (1 == nType) {
                spk = SciCall.getVideoCallDftSpkPos();
            } else if (0 == nType || 3 == nType) {
                spk = SciCall.getAudioCallDftSpkPos();
            }
        } else if (9 != SciCall.getCallStatus(lCallID) ||
                1 != SciCall.getCallCount()) {
            spk = SciMedia.getSpkPos();
        }

        // The switch is issued even when spk already equals the current position.
        int iRet = SciMedia.switchSpkTo(spk);
        if (0 != iRet) {
            SciLog.d("SCI_CALL", "resetSpk to %d failed.", spk);
        } else {
            SciLog.d("SCI_CALL", "resetSpk to %d ok.", spk);
        }

        return iRet;
    }

    /**
     * No call ID is passed, so these three codes alone cannot tie the error to a particular call.
     */
    static public int callCbMediaErr(int errType, int errLevel, int errReason) {
        if (mCallback == null) {
            return 1;
        }
        return mCallback.sciCallCbMediaErr(errType, errLevel, errReason);
    }

    /**
     * Uses the same guard and forwarding as the other int relays, written as if/else.
     */
    static public int callCbNetStatusChange(long lCallID, int iNetworkType, int iState) {
        if (mCallback == null) {
            return 1;
        } else {
            return mCallback.sciCallCbNetStatusChange(lCallID, iNetworkType, iState);
        }
    }
};
