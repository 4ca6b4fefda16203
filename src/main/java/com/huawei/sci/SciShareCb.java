/*
 * Relays file-share events to two application-registered receivers kept in static fields.
 * mCallback handles one-to-one receive events plus accept, reject, progress, success, failure and
 * cancel notices, while mGrpShareCallback handles only the four group receive events. Every
 * shareCb* method starts from a result of 1 and replaces it with the receiver's return value only
 * when the field it checks is non-null, passing all arguments through in the same order. The
 * fields are independent: with only setCallback called, shareCbSetRecvImage returns the receiver's
 * value while shareCbSetRecvGrpImage returns 1.
 */
package com.huawei.sci;

public class SciShareCb {
    /**
     * Receiver for non-group events; it is read on every dispatch, so replacing it takes effect on
     * the next event.
     */
    static Callback mCallback;
    /**
     * Receiver for the four group receive events; only the shareCbSetRecvGrp* methods consult it.
     */
    static GrpShareCallback mGrpShareCallback;
    /**
     * Arguments are positional and many neighbours share a type, such as two adjacent long ids or
     * runs of Strings. A reordering here must be matched in the wrapper below, or values land in
     * the wrong parameter with no compile error.
     */
    public interface Callback {
        int sciShareCbSetAccepted(long xShareId, long xSessionId, String sFileName, String sFileHash);
        int sciShareCbSetHttpThumbOk(long xShareId, String sThumbPath, String sGlobalTransId, String sThumbUrl);
        int sciShareCbSetRecvCanceled(long xSessionId, long xShareId, String sInfo);
        int sciShareCbSetRecvFailed(long xSessionId, long xShareId, long ulStatus);
        int sciShareCbSetRecvFile(String sFilePath, long xSessionId, String sSender, String sDesc, String sFileName, String sMime, long ulFileSize, String sThumbPath, String sGlobalTransId, String sSipInstance, long xShareId, long ulDuration, String sThumbUrl, long ulThumbSize, int iTransferMode, String sStatus, String sCategory, String sSubject, boolean bAutoAccept, String sUrl, int iType, String sExtInfo);
        int sciShareCbSetRecvImage(long xShareId, String sSender, String sFileName, String sMime, String sDesc, long ulFileSize, String sThumbPath, String sGlobalTransId, String sSipInstance, String sFileHash, String sUrl, String sThumbUrl, boolean bAutoAccept, int iTransferMode, String sExtInfo);
        int sciShareCbSetRecvOk(long xSessionId, long xShareId);
        int sciShareCbSetRecvPtt(long xShareId, String sSender, String sFileName, String sMime, String sDesc, long ulFileSize, long ulDuration, String sFilePath, String sGlobalTransId, String sSipInstance, String sFileHash, String sUrl, String sExtInfo, boolean bAutoAccept, int iTransferMode);
        int sciShareCbSetRecvVideo(long xShareId, String sSender, String sFileName, String sMime, String sDesc, long ulFileSize, long ulDuration, String sThumbPath, String sGlobalTransId, String sSipInstance, String sFileHash, String sUrl, String sThumbUrl, boolean bAutoAccept, int iTransferMode);
        int sciShareCbSetRecving(long xSessionId, long xShareId, long ulOffset, long ulFileSize);
        int sciShareCbSetRejected(long xSessionId, long xShareId, long ulStatus);
        int sciShareCbSetSendCanceled(long xSessionId, long xShareId, String sInfo);
        int sciShareCbSetSendFailed(long xSessionId, long xShareId, long ulStatus);
        int sciShareCbSetSendOk(long xSessionId, long xShareId);
        int sciShareCbSetSending(long xSessionId, long xShareId, long ulOffset, long ulFileSize);
    }

    /**
     * Group variants carry the group URI and file hash alongside the sender. PTT and video add a
     * trailing sType, and only the file variant carries ulTime and ulThumbSize.
     */
    public interface GrpShareCallback {
        int sciShareCbSetRecvGrpFile(long xSessionId, String sGroupUri, String sSender, String sFileName, String sMime, long ulFileSize, String sFilePath, String sDesc, String sThumbPath, String sGlobalTransId, String sSipInstance, String sFileHash, long xShareId, long ulDuration, long ulThumbSize, String sThumbUrl, long ulTime, int iTransferMode, String sUrl, String sStatus, String sCategory, String sSubject);

        int sciShareCbSetRecvGrpImage(long xSessionId, String sGroupUri, String sSender, String sFileName, String sMime, long ulFileSize, String sFilePath, String sDesc, String sThumbPath, String sGlobalTransId, String sSipInstance, String sFileHash, long xShareId, String sUrl, String sThumbUrl, String sStatus, String sExtInfo);

        int sciShareCbSetRecvGrpPtt(long xSessionId, String sGroupUri, String sSender, String sFileName, String sMime, long ulFileSize, long ulDuration, String sFilePath, String sDesc, String sGlobalTransId, String sSipInstance, String sFileHash, String sUrl, long xShareId, String sThumbUrl, String sStatus, String sExtInfo, String sType);

        int sciShareCbSetRecvGrpVideo(long xSessionId, String sGroupUri, String sSender, String sFileName, String sMime, long ulFileSize, long ulDuration, String sFilePath, String sDesc, String sGlobalTransId, String sSipInstance, String sFileHash, String sUrl, long xShareId, String sThumbUrl, String sStatus, String sExtInfo, String sType);
    }

    /**
     * No null check: passing null restores the fallback of 1 for every non-group event.
     */
    public static void setCallback(Callback cb) {
        mCallback = cb;
    }

    /**
     * Setting this leaves mCallback untouched; group events need it even when a Callback is
     * already registered.
     */
    public static void setGrpShareCallback(GrpShareCallback cb) {
        mGrpShareCallback = cb;
    }

    /**
     * Takes xShareId before xSessionId, the reverse of the other status wrappers such as
     * shareCbSetRecvOk; keep that order on both sides when editing.
     */
    public static int shareCbSetAccepted(long xShareId, long xSessionId, String sFileName, String sFileHash) {
        int iRet = 1;
        if (null != mCallback) {
            iRet = mCallback.sciShareCbSetAccepted(xShareId, xSessionId, sFileName, sFileHash);
        }

        return iRet;
    }

    /**
     * Goes through mCallback although it concerns a thumbnail, and reports 1 when no receiver is
     * set, like the rest.
     */
    public static int shareCbSetHttpThumbOk(long xShareId, String sThumbPath, String sGlobalTransId, String sThumbUrl) {
        int iRet = 1;
        if (null != mCallback) {
            iRet = mCallback.sciShareCbSetHttpThumbOk(xShareId, sThumbPath, sGlobalTransId, sThumbUrl);
        }

        return iRet;
    }

    /**
     * Cancel events pass a free-text sInfo, whereas the failed and rejected events pass a numeric
     * ulStatus.
     */
    public static int shareCbSetRecvCanceled(long xSessionId, long xShareId, String sInfo) {
        int iRet = 1;
        if (null != mCallback) {
            iRet = mCallback.sciShareCbSetRecvCanceled(xSessionId, xShareId, sInfo);
        }

        return iRet;
    }

    /**
     * ulStatus is forwarded as a raw long; nothing here maps it to the SciShare status constants.
     */
    public static int shareCbSetRecvFailed(long xSessionId, long xShareId, long ulStatus) {
        int iRet = 1;
        if (null != mCallback) {
            iRet = mCallback.sciShareCbSetRecvFailed(xSessionId, xShareId, ulStatus);
        }

        return iRet;
    }

    /**
     * All 22 arguments are forwarded one to one. Nothing here acts on bAutoAccept or
     * iTransferMode; they reach the receiver exactly as given.
     */
    public static int shareCbSetRecvFile(String sFilePath, long xSessionId, String sSender, String sDesc, String sFileName, String sMime, long ulFileSize, String sThumbPath, String sGlobalTransId, String sSipInstance, long xShareId, long ulDuration, String sThumbUrl, long ulThumbSize, int iTransferMode, String sStatus, String sCategory, String sSubject, boolean bAutoAccept, String sUrl, int iType, String sExtInfo) {
        int iRet = 1;
        if (null != mCallback) {
            iRet = mCallback.sciShareCbSetRecvFile(sFilePath, xSessionId, sSender, sDesc, sFileName, sMime, ulFileSize,
                    sThumbPath, sGlobalTransId, sSipInstance, xShareId, ulDuration, sThumbUrl, ulThumbSize, iTransferMode,
                    sStatus, sCategory, sSubject, bAutoAccept, sUrl, iType, sExtInfo);
        }

        return iRet;
    }

    /**
     * Checks mGrpShareCallback, not mCallback. Unlike the one-to-one file event it has no
     * bAutoAccept flag, and ulTime is passed through unconverted.
     */
    public static int shareCbSetRecvGrpFile(long xSessionId, String sGroupUri, String sSender, String sFileName, String sMime, long ulFileSize, String sFilePath, String sDesc, String sThumbPath, String sGlobalTransId, String sSipInstance, String sFileHash, long xShareId, long ulDuration, long ulThumbSize, String sThumbUrl, long ulTime, int iTransferMode, String sUrl, String sStatus, String sCategory, String sSubject) {
        int iRet = 1;
        if (null != mGrpShareCallback) {
            iRet = mGrpShareCallback.sciShareCbSetRecvGrpFile(xSessionId, sGroupUri, sSender, sFileName, sMime,
                    ulFileSize, sFilePath, sDesc, sThumbPath, sGlobalTransId, sSipInstance, sFileHash, xShareId,
                    ulDuration, ulThumbSize, sThumbUrl, ulTime, iTransferMode, sUrl, sStatus, sCategory, sSubject);
        }

        return iRet;
    }

    /**
     * The group image event carries sStatus and sExtInfo but, unlike the group file event, no
     * transfer mode.
     */
    public static int shareCbSetRecvGrpImage(long xSessionId, String sGroupUri, String sSender, String sFileName, String sMime, long ulFileSize, String sFilePath, String sDesc, String sThumbPath, String sGlobalTransId, String sSipInstance, String sFileHash, long xShareId, String sUrl, String sThumbUrl, String sStatus, String sExtInfo) {
        int iRet = 1;
        if (null != mGrpShareCallback) {
            iRet = mGrpShareCallback.sciShareCbSetRecvGrpImage(xSessionId, sGroupUri, sSender, sFileName, sMime,
                    ulFileSize, sFilePath, sDesc, sThumbPath, sGlobalTransId, sSipInstance, sFileHash, xShareId,
                    sUrl, sThumbUrl, sStatus, sExtInfo);
        }

        return iRet;
    }

    /**
     * sType is the last argument here and in the video variant, and sUrl precedes xShareId, the
     * opposite of the group file order.
     */
    public static int shareCbSetRecvGrpPtt(long xSessionId, String sGroupUri, String sSender, String sFileName, String sMime, long ulFileSize, long ulDuration, String sFilePath, String sDesc, String sGlobalTransId, String sSipInstance, String sFileHash, String sUrl, long xShareId, String sThumbUrl, String sStatus, String sExtInfo, String sType) {
        int iRet = 1;
        if (null != mGrpShareCallback) {
            iRet = mGrpShareCallback.sciShareCbSetRecvGrpPtt(xSessionId, sGroupUri, sSender, sFileName, sMime,
                    ulFileSize, ulDuration, sFilePath, sDesc, sGlobalTransId, sSipInstance, sFileHash, sUrl,
                    xShareId, sThumbUrl, sStatus, sExtInfo, sType);
        }

        return iRet;
    }

    /**
     * Same parameter list and order as the group PTT event, dispatched to its own receiver method.
     */
    public static int shareCbSetRecvGrpVideo(long xSessionId, String sGroupUri, String sSender, String sFileName, String sMime, long ulFileSize, long ulDuration, String sFilePath, String sDesc, String sGlobalTransId, String sSipInstance, String sFileHash, String sUrl, long xShareId, String sThumbUrl, String sStatus, String sExtInfo, String sType) {
        int iRet = 1;
        if (null != mGrpShareCallback) {
            iRet = mGrpShareCallback.sciShareCbSetRecvGrpVideo(xSessionId, sGroupUri, sSender, sFileName, sMime,
                    ulFileSize, ulDuration, sFilePath, sDesc, sGlobalTransId, sSipInstance, sFileHash, sUrl,
                    xShareId, sThumbUrl, sStatus, sExtInfo, sType);
        }

        return iRet;
    }

    /**
     * One-to-one image, PTT and video events identify the transfer by xShareId alone, with no
     * session id argument.
     */
    public static int shareCbSetRecvImage(long xShareId, String sSender, String sFileName, String sMime, String sDesc, long ulFileSize, String sThumbPath, String sGlobalTransId, String sSipInstance, String sFileHash, String sUrl, String sThumbUrl, boolean bAutoAccept, int iTransferMode, String sExtInfo) {
        int iRet = 1;
        if (null != mCallback) {
            iRet = mCallback.sciShareCbSetRecvImage(xShareId, sSender, sFileName, sMime, sDesc, ulFileSize, sThumbPath,
                    sGlobalTransId, sSipInstance, sFileHash, sUrl, sThumbUrl, bAutoAccept, iTransferMode, sExtInfo);
        }

        return iRet;
    }

    /**
     * Completion notice for a receive, carrying only the two ids.
     */
    public static int shareCbSetRecvOk(long xSessionId, long xShareId) {
        int iRet = 1;
        if (null != mCallback) {
            iRet = mCallback.sciShareCbSetRecvOk(xSessionId, xShareId);
        }

        return iRet;
    }

    /**
     * Here sExtInfo comes before bAutoAccept and iTransferMode, whereas the image event puts it
     * last, so mind the order when adding fields.
     */
    public static int shareCbSetRecvPtt(long xShareId, String sSender, String sFileName, String sMime, String sDesc, long ulFileSize, long ulDuration, String sFilePath, String sGlobalTransId, String sSipInstance, String sFileHash, String sUrl, String sExtInfo, boolean bAutoAccept, int iTransferMode) {
        int iRet = 1;
        if (null != mCallback) {
            iRet = mCallback.sciShareCbSetRecvPtt(xShareId, sSender, sFileName, sMime, sDesc, ulFileSize, ulDuration,
                    sFilePath, sGlobalTransId, sSipInstance, sFileHash, sUrl, sExtInfo, bAutoAccept, iTransferMode);
        }

        return iRet;
    }

    /**
     * Mirrors the image event's fields in the same order, adding ulDuration after ulFileSize and
     * dropping sExtInfo.
     */
    public static int shareCbSetRecvVideo(long xShareId, String sSender, String sFileName, String sMime, String sDesc, long ulFileSize, long ulDuration, String sThumbPath, String sGlobalTransId, String sSipInstance, String sFileHash, String sUrl, String sThumbUrl, boolean bAutoAccept, int iTransferMode) {
        int iRet = 1;
        if (null != mCallback) {
            iRet = mCallback.sciShareCbSetRecvVideo(xShareId, sSender, sFileName, sMime, sDesc, ulFileSize, ulDuration,
                    sThumbPath, sGlobalTransId, sSipInstance, sFileHash, sUrl, sThumbUrl, bAutoAccept, iTransferMode);
        }

        return iRet;
    }

    /**
     * Progress arrives as raw ulOffset and ulFileSize and no percentage is computed here; a
     * receiver wanting one divides them itself, for example 512 of 2048 gives 25.
     */
    public static int shareCbSetRecving(long xSessionId, long xShareId, long ulOffset, long ulFileSize) {
        int iRet = 1;
        if (null != mCallback) {
            iRet = mCallback.sciShareCbSetRecving(xSessionId, xShareId, ulOffset, ulFileSize);
        }

        return iRet;
    }

    /**
     * Rejection has the same session, share and status shape as the failure events.
     */
    public static int shareCbSetRejected(long xSessionId, long xShareId, long ulStatus) {
        int iRet = 1;
        if (null != mCallback) {
            iRet = mCallback.sciShareCbSetRejected(xSessionId, xShareId, ulStatus);
        }

        return iRet;
    }

    /**
     * Send-side counterpart of shareCbSetRecvCanceled, with the same arguments.
     */
    public static int shareCbSetSendCanceled(long xSessionId, long xShareId, String sInfo) {
        int iRet = 1;
        if (null != mCallback) {
            iRet = mCallback.sciShareCbSetSendCanceled(xSessionId, xShareId, sInfo);
        }

        return iRet;
    }

    /**
     * Send-side failure; as on the receive side, the status long is forwarded without
     * interpretation.
     */
    public static int shareCbSetSendFailed(long xSessionId, long xShareId, long ulStatus) {
        int iRet = 1;
        if (null != mCallback) {
            iRet = mCallback.sciShareCbSetSendFailed(xSessionId, xShareId, ulStatus);
        }

        return iRet;
    }

    /**
     * Send-side completion, matching shareCbSetRecvOk.
     */
    public static int shareCbSetSendOk(long xSessionId, long xShareId) {
        int iRet = 1;
        if (null != mCallback) {
            iRet = mCallback.sciShareCbSetSendOk(xSessionId, xShareId);
        }

        return iRet;
    }

    /**
     * Send progress; as with shareCbSetRecving, the receiver gets the raw offset and size, and 1
     * comes back when no Callback is registered.
     */
    public static int shareCbSetSending(long xSessionId, long xShareId, long ulOffset, long ulFileSize) {
        int iRet = 1;
        if (null != mCallback) {
            iRet = mCallback.sciShareCbSetSending(xSessionId, xShareId, ulOffset, ulFileSize);
        }

        return iRet;
    }

}
