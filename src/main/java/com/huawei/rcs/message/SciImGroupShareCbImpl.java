/*
 * Receives group file-share events from the SCI share layer and forwards them to one
 * FileTransferFeatureEventListener, which is set on the instance created by getInstance.
 * sciShareCbSetRecvGrpFile is the general path. It builds a preview, rejects shares for groups
 * listed in GroupConversation's exit list, and dispatches on dwColorSize to the image, video, PTT,
 * location or file handler. The image, PTT and video callbacks forward directly, with fixed values
 * in some argument positions. After a successful handoff, each callback deletes the participant
 * list. When no listener is set, every callback returns ZFAILED and does nothing else.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciPartp;
import com.huawei.sci.SciShare;
import com.huawei.sci.SciShareCb;

import java.util.HashMap;

public final class SciImGroupShareCbImpl implements SciShareCb.GrpShareCallback {

    /* callback result codes */
    public static final int ZOK = 0;
    /**
     * ZFAILED is returned only when no listener is set; the reject path in
     * sciShareCbSetRecvGrpFile still returns ZOK.
     */
    public static final int ZFAILED = 1;

    /**
     * Tag for LogApi, which only isNeedReject uses; the other messages go through logger.
     */
    private static final String TAG = "SciImGroupShareCbImpl";

    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static SciImGroupShareCbImpl sInstance = null;
    /**
     * Stays null until setFileTransferFeatureEventListener is called. While it is null, a callback
     * neither rejects the share nor deletes its participant list.
     */
    private FileTransferFeatureEventListener mFileTransferFeatureListener = null;

    private SciImGroupShareCbImpl() {

    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    synchronized static SciImGroupShareCbImpl getInstance() {
        if (null == sInstance) {
            sInstance = new SciImGroupShareCbImpl();
        }
        return sInstance;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciShareCb.GrpShareCallback#sciShareCbSetRecvGrpFile
     * (long, java.lang.String, java.lang.String, java.lang.String, java.lang.String,
     * long, java.lang.String, java.lang.String, java.lang.String, java.lang.String,
     * java.lang.String, java.lang.String, long, long, long, java.lang.String, long,
     * int, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public int sciShareCbSetRecvGrpFile(long dwShareId, String pcPeerDispName, String pcUri, String pcPeerUri,
            String pcFileName, long dwFileSize, String pcPeerFileId, String pcMime, String pcTransId,
            String pcPeerGlobalTransId, String pcPeerPublicId, String pcPeerPublicType, long dwPartpLstId,
            long dwRcsFlag, long dwColorSize, String pcGroupUri, long dwGroupId, int nSecretFlag, String dateTime,
            String selfgid, String libFileId, String libId) {
        int nRet = ZOK;
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            nRet = ZFAILED;
        } else {

            // The preview is built from the file name and the share id before the reject check, so
            // it is computed even for shares that are then rejected.
            String previewImage = SciImShareCbImpl.getPreviewImage(pcFileName, dwShareId);
            logger.debug("sciShareCbSetRecvGrpFile pcPeerDispName = " + pcPeerDispName
                    + ",dwShareId = " + dwShareId + ",pcUri = " + pcUri + ",pcFileName = " + pcFileName
                    + " pcGlobalGrpId = " + pcPeerGlobalTransId + " pcGlobalTransId= " + pcTransId
                    + " dwPartpLstId = " + dwPartpLstId + ",previewImage:" + previewImage + " contId = " + selfgid);

            // An empty preview becomes null, so every handler in this method receives either a
            // non-empty preview or null.
            if (TextUtils.isEmpty(previewImage)) {
                previewImage = null;
            }

            // A transfer for a group the user is leaving is rejected and processing stops: the
            // listener is not notified and only the participant list is released.
            if (isNeedReject(pcPeerGlobalTransId)) {
                // The early return reports ZOK, so the SCI layer sees success even though the
                // share was rejected.
                SciShare.reject(dwShareId);
                SciPartp.lstDelete(dwPartpLstId);
                return nRet;
            }

            // Dispatch depends only on the value: 0 goes to the image handler, 6 to video, 2 to
            // PTT and 7 to location. Any other value, such as 3, goes to the generic file handler.
            if (dwColorSize == 0) {
                mFileTransferFeatureListener.onReceiveGroupImageTransfer(dwShareId, pcPeerGlobalTransId,
                        pcPeerPublicId, pcPeerPublicType, pcPeerDispName, pcPeerUri, pcFileName, dwFileSize,
                        pcPeerFileId, pcMime, pcTransId, dwPartpLstId, previewImage, pcGroupUri, dwGroupId,
                        nSecretFlag, dateTime, selfgid, libFileId, libId);
            } else if (dwColorSize == 6) {
                // The video and PTT calls pass dwRcsFlag right after dwFileSize; the image and
                // location calls do not pass it at all.
                mFileTransferFeatureListener.onReceiveGroupVideoTransfer(dwShareId, pcPeerGlobalTransId,
                        pcPeerPublicId, pcPeerPublicType, pcPeerDispName, pcPeerUri, pcFileName, dwFileSize,
                        dwRcsFlag, pcPeerFileId, pcMime, pcTransId, dwPartpLstId, previewImage, pcGroupUri,
                        dwGroupId, nSecretFlag, dateTime, selfgid, libFileId, libId);
            } else if (dwColorSize == 2) {
                // PTT and location calls receive no preview image, even though one was built
                // above.
                mFileTransferFeatureListener.onReceiveGroupPttTransfer(dwShareId, pcPeerGlobalTransId,
                        pcPeerPublicId, pcPeerPublicType, pcPeerDispName, pcPeerUri, pcFileName, dwFileSize,
                        dwRcsFlag, pcPeerFileId, pcMime, pcTransId, dwPartpLstId, pcGroupUri, dwGroupId,
                        nSecretFlag, dateTime, selfgid, libFileId, libId);
            } else if (dwColorSize == 7) {
                mFileTransferFeatureListener.onReceiveGroupLocationTransfer(dwShareId, pcPeerGlobalTransId,
                        pcPeerPublicId, pcPeerPublicType, pcPeerDispName, pcPeerUri, pcFileName, dwFileSize, 
                        pcPeerFileId, pcMime, pcTransId, dwPartpLstId, pcGroupUri, dwGroupId, nSecretFlag, 
                        dateTime, selfgid, libFileId, libId);
            } else {
                // The generic handler gets dwRcsFlag as its last argument. Whichever of the five
                // handlers runs, the participant list is deleted after it returns.
                mFileTransferFeatureListener.onReceiveGroupFileTransfer(dwShareId, pcPeerGlobalTransId,
                        pcPeerPublicId, pcPeerPublicType, pcPeerDispName, pcPeerUri, pcFileName, dwFileSize,
                        pcPeerFileId, pcMime, pcTransId, dwPartpLstId, previewImage, pcGroupUri, dwGroupId,
                        nSecretFlag, dateTime, selfgid, libFileId, libId, dwRcsFlag);
            }
            /* 释放资源 */
            SciPartp.lstDelete(dwPartpLstId);
        }
        return nRet;
    }

    /**
     * Returns true only when the id is non-empty, the exit list exists, and the id is a key in it.
     * An empty id or a null list gives false, so the transfer goes ahead.
     */
    private boolean isNeedReject(String globalGrpid) {
        boolean needReject = false;
        if (TextUtils.isEmpty(globalGrpid)) {
            LogApi.e(TAG, "isNeedReject globalGrpid is empty");
        } else {
            // Only the keys are checked; the map's values are not read here.
            HashMap<String, String> exitGroupTempList = GroupConversation.getExitGroupTempList();
            if (exitGroupTempList == null) {
                LogApi.e(TAG, "isNeedReject exitGroupTempList is null");
            } else if (exitGroupTempList.containsKey(globalGrpid)) {
                LogApi.i(TAG, "isNeedReject the group exists in exitGroupTempList, just reject the invite, globalGrpid : " + globalGrpid);
                needReject = true;
            }
        }
        return needReject;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciShareCb.GrpShareCallback#sciShareCbSetRecvGrpImage
     * (long, java.lang.String, java.lang.String, java.lang.String, java.lang.String, long,
     * java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String,
     * java.lang.String, long, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public int sciShareCbSetRecvGrpImage(long dwShareId, String pcPeerDispName, String pcUri, String pcPeerUri,
                                         String pcFileName, long dwFileSize, String pcPeerFileId, String pcMime, String pcTransId,
                                         String pcPeerGlobalTransId, String pcPeerPublicId, String pcPeerPublicType, long dwPartpLstId,
                                         String pcGroupUri, String libFileId, String selfgid, String libId) {
        // Unlike sciShareCbSetRecvGrpFile, this callback does no reject check and no dispatch on
        // type.
        int nRet = ZOK;
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            nRet = ZFAILED;
        } else {
            String previewImage = SciImShareCbImpl.getPreviewImage(pcFileName, dwShareId);
            logger.debug("sciShareCbSetRecvGrpImage pcPeerDispName = " + pcPeerDispName
                    + ",dwShareId = " + dwShareId + ",pcUri = " + pcUri + ",pcImageName = " + pcFileName
                    + " pcGlobalGrpId = " + pcPeerGlobalTransId + " pcGlobalTransId= " + pcTransId
                    + " dwPartpLstId = " + dwPartpLstId + ",previewImage:" + previewImage);

            // The two calls differ only in the preview argument. They pass fixed null, 0, 0 values
            // before pcGroupUri, and this argument list differs from the one the file callback
            // uses for the same listener method name.
            if (TextUtils.isEmpty(previewImage)) {
                mFileTransferFeatureListener.onReceiveGroupImageTransfer(dwShareId, pcPeerGlobalTransId,
                        pcPeerPublicId, pcPeerPublicType, pcPeerDispName, pcPeerUri, pcFileName, dwFileSize,
                        pcPeerFileId, pcMime, pcTransId, dwPartpLstId, null, null, 0, 0, pcGroupUri, libFileId, selfgid, libId);
            } else {
                mFileTransferFeatureListener.onReceiveGroupImageTransfer(dwShareId, pcPeerGlobalTransId,
                        pcPeerPublicId, pcPeerPublicType, pcPeerDispName, pcPeerUri, pcFileName, dwFileSize,
                        pcPeerFileId, pcMime, pcTransId, dwPartpLstId, previewImage, null, 0, 0, pcGroupUri, libFileId, selfgid, libId);
            }

            /* 释放资源 */
            SciPartp.lstDelete(dwPartpLstId);
        }
        return nRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciShareCb.GrpShareCallback#sciShareCbSetRecvGrpPtt
     * (long, java.lang.String, java.lang.String, java.lang.String, java.lang.String,
     * long, long, java.lang.String, java.lang.String, java.lang.String, java.lang.String,
     * java.lang.String, java.lang.String, long, java.lang.String, java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    public int sciShareCbSetRecvGrpPtt(long dwShareId, String pcPeerDispName, String pcUri, String pcPeerUri,
                                       String pcPttFileName, long dwFileSize, long dwTimeLen, String pcPeerFileId, String pcMime, String pcTransId,
                                       String pcPeerGlobalTransId, String pcPeerPublicId, String pcPeerPublicType, long dwPartpLstId,
                                       String pcGroupUri, String libFileId, String selfgid, String libId) {
        int nRet = ZOK;
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            nRet = ZFAILED;
        } else {
            logger.debug("sciShareCbSetRecvGrpPtt pcPeerDispName = " + pcPeerDispName + ",dwShareId = " + dwShareId
                    + ",pcUri = " + pcUri + ",pcPttFileName = " + pcPttFileName + " dwTimeLen = " + dwTimeLen
                    + " pcGlobalGrpId = " + pcPeerGlobalTransId + " pcGlobalTransId= " + pcTransId
                    + " dwPartpLstId = " + dwPartpLstId);

            // PTT delivery includes dwTimeLen and no preview, and it is not checked against the
            // exit list.
            mFileTransferFeatureListener.onReceiveGroupPttTransfer(dwShareId, pcPeerGlobalTransId, pcPeerPublicId,
                    pcPeerPublicType, pcPeerDispName, pcPeerUri, pcPttFileName, dwFileSize, dwTimeLen,
                    pcPeerFileId, pcMime, pcTransId, dwPartpLstId, null, 0, 0, pcGroupUri, libFileId, selfgid, libId);

            /* 释放资源 */
            SciPartp.lstDelete(dwPartpLstId);
        }
        return nRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciShareCb.GrpShareCallback#sciShareCbSetRecvGrpVideo
     * (long, java.lang.String, java.lang.String, java.lang.String, java.lang.String,
     * long, long, java.lang.String, java.lang.String, java.lang.String, java.lang.String,
     * java.lang.String, java.lang.String, long, java.lang.String, java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    public int sciShareCbSetRecvGrpVideo(long dwShareId, String pcPeerDispName, String pcUri, String pcPeerUri,
                                       String pcFileName, long dwFileSize, long dwTimeLen, String pcPeerFileId, String pcMime, String pcTransId,
                                       String pcPeerGlobalTransId, String pcPeerPublicId, String pcPeerPublicType, long dwPartpLstId,
                                       String pcGroupUri, String libFileId, String selfgid, String libId) {
        int nRet = ZOK;
        if (null == mFileTransferFeatureListener) {
            logger.error("sciShareCbSetRecvGrpVideo File Transfer Feature Listener is NOT ready. Please check.");
            nRet = ZFAILED;
        } else {
            // The preview is forwarded as returned, so an empty string is not turned into null
            // here as it is in the file and image paths.
            String previewImage = SciImShareCbImpl.getPreviewImage(pcFileName, dwShareId);
            logger.debug("sciShareCbSetRecvGrpVideo pcPeerDispName = " + pcPeerDispName + ",dwShareId = " + dwShareId
                    + ",pcUri = " + pcUri + ",pcFileName = " + pcFileName + " pcGlobalGrpId = " + pcPeerGlobalTransId
                    + " pcGlobalTransId= " + pcTransId + " dwPartpLstId = " + dwPartpLstId + ",previewImage:"
                    + previewImage + ",dwTimeLen:" + dwTimeLen);

            mFileTransferFeatureListener.onReceiveGroupVideoTransfer(dwShareId, pcPeerGlobalTransId, pcPeerPublicId,
                    pcPeerPublicType, pcPeerDispName, pcPeerUri, pcFileName, dwFileSize, dwTimeLen, pcPeerFileId,
                    pcMime, pcTransId, dwPartpLstId, previewImage, null, 0, 0, pcGroupUri, libFileId, selfgid, libId);

            /* 释放资源 */
            SciPartp.lstDelete(dwPartpLstId);
        }
        return nRet;
    }

    /**
     * @param fileTransferFeatureListener the mFileTransferFeatureListener to set
     */
    public void setFileTransferFeatureEventListener(
            FileTransferFeatureEventListener fileTransferFeatureListener) {
        // Replaces any earlier listener. Passing null makes later callbacks return ZFAILED without
        // rejecting shares or deleting participant lists.
        mFileTransferFeatureListener = fileTransferFeatureListener;
    }
}
