package com.huawei.sci;

/**
 * @ingroup SciInt
 * @defgroup SciShare The Share Module.
 * As a receiver, it can Accept/Reject/Cancel receive a file
 * as a sender, it can send/resend/cancel send a file
*/
public class SciShare {
    /** file share protocol type, used by {@link SciShare#getTransferMode(long)} */
    public static final int SHARE_TRANSFER_MSRP = 0;
    /**
     * Returned by getTransferMode; anything other than MSRP or HTTP is reported as UNKNOWN.
     */
    public static final int SHARE_TRANSFER_HTTP = 1;
    public static final int SHARE_TRANSFER_UNKNOWN = 2;

    /** file share type */
    public static final int SHARE_TYPE_IMAGE = 0;
    public static final int SHARE_TYPE_FILE = 1;
    public static final int SHARE_TYPE_PTT = 2;
    public static final int SHARE_TYPE_GRP_FILE = 3;
    public static final int SHARE_TYPE_GRP_IMAGE = 4;
    public static final int SHARE_TYPE_GRP_PTT = 5;
    public static final int SHARE_TYPE_VIDEO = 6;
    public static final int SHARE_TYPE_LOCATION = 7;


    /** file share status */
    public static final int SHARE_STATUS_ACCEPTED = 0;
    public static final int SHARE_STATUS_RECEIVING = 1;
    public static final int SHARE_STATUS_RECV_OK = 2;
    public static final int SHARE_RECV_FAIL = 3;
    /**
     * The send and receive statuses share numbers: SENDING and RECEIVING are both 1, SEND_OK and
     * RECV_OK are both 2, and the FAIL values are both 3. A value can only be read once the
     * direction is known.
     */
    public static final int SHARE_STATUS_SENDING = 1;
    public static final int SHARE_STATUS_SEND_OK = 2;
    public static final int SHARE_SEND_FAIL = 3;
    /**
     * CANCEL is 0, the same as ACCEPTED, so a status of 0 can mean either one.
     */
    public static final int SHARE_STATUS_CANCEL = 0;
    public static final int SHARE_STATUS_REJECTED = 4;

    /** share in group IM mode, used by {@link SciShare#getImMode()} */
    public static final int SHARE_IM_MODE_PAGE = 0;
    /**
     * Values returned by getImMode.
     */
    public static final int SHARE_IM_MODE_SESSION = 1;
    public static final int SHARE_IM_MODE_MSX = 2;

    /**
    * @par Description
    *   before receiving a file, this method can be used to Accept a file invitation event
    *
    * @param xSessionId
    *           [in,M],session id of the file
    *
    * @param shareId
    *           [in,M],id of the file that will be received
    *
    * @param sRecvPath
    *           [in,M],path to save the received file
    *
    */
    public static native int accept(long xSessionId, long shareId, String sRecvPath);

    /**
    * @par Description
    *   cancel the transfer of a file,include sending/resending/receiving
    *
    * @param shareId
    *           [in,M],id of the file(sending/resending/receiving)
    *
    */
    public static native int cancel(long shareId);

    /**
    * @par Description
    *   downloadFile
    *
    * @param sUrl
    *           [in,M],下载url
    *
    * @param xSession
    *           [in,M], session ID
    *
    * @param sSender
    *           [in,M], sender
    *
    * @param sGlobalTransID
    *           [in,M], globalTransID
    *
    * @param ulFileSize
    *           [in,M], ulFileSize
    *
    * @param ulDuration
    *           [in,M], ulDuration
    *
    * @param sThumbUrl
    *           [in,M], sThumbUrl
    *
    * @param ulThumbSize
    *           [in,M], ulThumbSize
    *
    * @param iTransferProtocolId
    *           [in,M], iTransferProtocolId
    *
    * @param xShareID
    *           [out,M], xShareID
    *
    * @param sSavePath
    *           [out,M], sSavePath
    *
    * @param sOrgFileName
    *           [out,M], sOrgFileName
    *
    * @param sType
    *           [out,M], sType
    *
    */
    public static native int downloadFile(String sUrl, long xSession, String sSender,String sGlobalTransID, long ulFileSize, long ulDuration, String sThumbUrl, long ulThumbSize, int iTransferProtocolId, long[] xShareID, String sSavePath, String sOrgFileName, String sType);

    /**
    * @par Description
    *   downloadImage
    *
    * @param sUrl
    *           [in,M],下载url
    *
    * @param xSessionID
    *           [in,M], session ID
    *
    * @param sSender
    *           [in,M], sSender
    *
    * @param sGlobalTransID
    *           [in,M], sGlobalTransID
    *
    * @param ulFileSize
    *           [in,M], ulFileSize
    *
    * @param sSavePath
    *           [in,M], sSavePath
    *
    * @param xShareID
    *           [out,M], xShareID
    *
    * @param sOrgFileName
    *           [out,M], sOrgFileName
    *
    */
    public static native int downloadImage(String sUrl, long xSessionID, String sSender,String sGlobalTransID, long ulFileSize, String sSavePath, long[] xShareID, String sOrgFileName);

    /**
    * @par Description
    *   downloadThumb
    *
    * @param sUrl
    *           [in,M],下载url
    *
    * @param sSave
    *           [in,M], sSave
    *
    * @param sGlobalTransID
    *           [in,M], sGlobalTransID
    *
    * @param sOrgFileName
    *           [in,M], sOrgFileName
    *
    */
    public static native int downloadThumb(String sUrl,String sSave, String sGlobalTransID, String sOrgFileName);

    /**
    * @par Description
    *   downloadVideo
    *
    *
    * @param sUrl
    *           [in,M],下载url
    *
    * @param xSessionID
    *           [in,M], session ID
    *
    * @param sSender
    *           [in,M], sSender
    *
    * @param sGlobalTransID
    *           [in,M], sGlobalTransID
    *
    * @param ulFileSize
    *           [in,M], ulFileSize
    *
    * @param ulDuration
    *           [in,M], ulDuration
    *
    * @param sThumb
    *           [in,M], sThumb
    *
    * @param xShareID
    *           [out,M], xShareID
    *
    * @param sOrgFileName
    *           [out,M], sOrgFileName
    *
    */
    public static native int downloadVideo(String sUrl,long xSessionID,String sSender, String sGlobalTransID,long ulFileSize,long ulDuration,String sThumb,long[] xShareID, String sOrgFileName);


   /**
    * @par Description
    *   genGlobalTransferId
    *
    * @return
    * @li  global transfer id string
    *
    */
    public static native String genGlobalTransferId();

    /**
    * @par Description
    *   getFileHash
    *
    * @param xShareId
    *           [in,M]
    *
    */
    public static native String getFileHash(long xShareId);

    /**
    * @par Description
    *   message transport mode
    *
    * @return
    * @li {@link SciShare#SHARE_IM_MODE_PAGE}
    * @li {@link SciShare#SHARE_IM_MODE_SESSION}
    * @li {@link SciShare#SHARE_IM_MODE_MSX}
    *
    */
    public static native int getImMode();

    /**
    * @par Description
    *   getOrgFile
    *
    * @param xShareId
    *           [in,M]
    *
    */
    public static native String getOrgFile(long xShareId);

   /**
    * @par Description
    *   getSipInstance, Contact sipstance
    *
    * @param shareId
    *           [in,M]
    *
    */
    public static native String getSipInstance(long shareId);

    /**
    * @par Description
    *   getThumbnail
    *
    * @param xShareId
    *           [in,M]
    *
    */
    public static native String getThumbnail(long xShareId);

    /**
    * @par Description
    *   getTransferMode
    *
    * @param xShareId
    *           [in,M]
    *
    * @return
    * @li  SHARE_TRANSFER_MSRP
    * @li  SHARE_TRANSFER_HTTP
    * @li  SHARE_TRANSFER_UNKNOWN
    *
    */
    public static native int getTransferMode(long xShareId);

    /**
    * @par Description
    *   whether icons are supported
    *
    */
    public static native boolean isSupIcon();

    /**
    * @par Description
    *   reSendFile
    *
    * @param szFileName
    *           [in,M]
    *
    * @param xSessionId
    *           [in,M]
    *
    * @param pcReceiverName
    *           [in,M]
    *
    * @param pcDesc
    *           [in,M]
    *
    * @param uSendReqId
    *           [out,M]
    *
    */
    public static native int reSendFile(String szFileName, long xSessionId, String pcReceiverName, String pcDesc,long[] uSendReqId);

    /**
     * The label, address, latitude and longitude are out parameters; each one is written into
     * element 0 of its array.
     */
    public static native int readRcsLocFile(String[] szLabel,String[] szAddress,String[] szLatitude,String[] szLongitude,String szFileName);

    /**
    * @par Description
    *   reject a file invitation when receiving a new request
    *
    * @param shareId
    *           [in,M],id of the file that require acceptance or reject
    *
    */
    public static native int reject(long shareId);

    /**
    * @par Description
    *   saveIconFile
    *
    * @param xShareId
    *           [in,M]
    *
    * @param sSaveFile
    *           [in,M]
    *
    */
    public static native int saveIconFile(long xShareId,String sSaveFile);
    /**
     * Writes the location fields to szFileName; readRcsLocFile reads them back from the same file.
     */
    public static native int saveRcsLocFile(String szLabel,String szAddress,String szLatitude,String szLongitude,String szDesc,String szFileName);

    /**
    * @par Description
    *   send a normal file
    *
    * @param szFileName
    *           [in,M],name & path of the file to be sent
    *
    * @param xSessionId
    *           [in,M],session Id of the im session that the file belongs to
    *
    * @param pcReceiverName
    *           [in,M],recipient user
    *
    * @param ulFileSize
    *           [in,M],file size
    *
    * @param pcDesc
    *           [in,M],description info of the file
    *
    * @param uSendReqId
    *           [out,M],id of the file that will be sent
    *
    * @param sThumbPath
    *           [in,M],thumbnail path
    *
    */
    public static native int sendFile(String szFileName, long xSessionId, String pcReceiverName, long ulFileSize, String pcDesc,long[] uSendReqId, String sThumbPath, boolean ucMode, int sendMode, String sStatus, String sCategoryTag, String sSubjectTag, int sLong, String sShort, int xCloseGroupID);
    /**
     * Takes the same trailing options as sendFile, but with a mass session, a receiver count and
     * no close-group id.
     */
    public static native int sendFileForMass(String szFileName, long xMassSessionId, long pcReceiverCount, String pcReceiverName, long ulFileSize, String pcDesc,long[] uSendReqId, String sThumbPath, boolean ucMode, int sendMode, String sStatus, String sCategoryTag, String sSubjectTag);

    /**
    * @par Description
    *   send a file with status/category/subject specified
    *
    * @param szPfdFileName
    *           [in,M],name & path of the file to be sent
    *
    * @param szRecipient
    *           [in,M],recipient user
    *
    * @param xSessionId
    *           [in,M],session Id of the im session that the file belongs to
    *
    * @param szFileName
    *           [in,M],name of the file
    *
    * @param sThumbPath
    *           [in,M],thumbnail path
    *
    * @param sStatus
    *           [in,M],status of the file
    *
    * @param sCateg
    *           [in,M],category of the file
    *
    * @param sSubject
    *           [in,M],subject of the file
    *
    */
    public static native int sendFileMXExt(String szPfdFileName, String szRecipient, long xSessionId, String szFileName,String szCCLinkFeature, String szOtherPartyCCLinkFeature, String szAccesstokenStr,String sThumbPath, String sStatus, String sCateg, String sSubject);

    /**
    * @par Description
    *   sendFileX
    *
    * @param szFileName
    *           [in,M],szFileName
    *
    * @param xShareId
    *           [in,M],xShareId
    *
    * @param pcReceiverName
    *           [in,M],pcReceiverName
    *
    * @param pcDesc
    *           [in,M],pcDesc
    *
    * @param uFileHandle
    *           [out,M],uFileHandle
    *
    * @param sType
    *           [in,M],sType
    *
    */
    public static native int sendFileX(String szFileName, long xShareId, String pcReceiverName, String pcDesc, long[] uFileHandle, String sType);

    /**
     * xFileHandle is an input here, while sendGrpFileX returns one through uFileHandle, so the two
     * calls are not interchangeable.
     */
    public static native int sendGrpFile(long xShareId,String szSessionId, String pcDesc,String szFileName, long ulFileSize, String pcMime, long xFileHandle, String sThumbPath, long[] uSendReqId, String sType, boolean ucMode,int sendMode, String sStatus, String sCateg, String sSubject);
    /**
     * The X variants return a file handle in uFileHandle[0] instead of a send request id.
     */
    public static native int sendGrpFileX(long xShareId,String szSessionId, String pcDesc,String szFileName, long ulFileSize, String pcMime, String sThumbPath, long[] uFileHandle, String sType);

    /**
    * @par Description
    *   send a group image
    *
    * @param xSessionId
    *           [in,M],session Id of the im session that the file belongs to
    *
    */
    public static native int sendGrpImage(long xSessionId, String pcReceiverName, String pcDesc,String szFileName, long ulFileSize, String pcMime, String sThumbPath, long[] uSendReqId);


    /**
     * Takes both a numeric session handle and a string session id.
     */
    public static native int sendGrpImageX(long xSessionId, String szSessionId, String pcDesc,String szFileName, long ulFileSize, String pcMime, String sThumbPath, long[] uFileHandle, String sType);
    /**
     * Takes an existing file handle and returns the request id in uSendReqId[0].
     */
    public static native int sendGrpPtt(long xSessionId, String pcReceiverName, String pcDesc, String szFileName, long ulFileSize, String pcMime, long xFileHandle, String sType, long[] uSendReqId);
    /**
     * Like sendGrpPtt, it takes a file handle, plus a thumbnail path.
     */
    public static native int sendGrpVideoFile(long xSessionId, String szSessionId, String pcDesc,String szFileName, long ulFileSize, String pcMime, long xFileHandle, String sThumbPath, long[] uSendReqId, String sType);


    /**
    * @par Description
    *   send an image
    *
    * @param szFileName
    *           [in,M],name & path of the image to be sent
    *
    * @param xSessionId
    *           [in,M],session Id of the im session that the file belongs to
    *
    * @param pcReceiverName
    *           [in,M],recipient user
    *
    * @param uSendReqId
    *           [out,M],id of the file that will be sent
    *
    */
    public static native int sendImage(String szFileName, long xSessionId, String pcReceiverName, long[] uSendReqId);


    /**
    * @par Description
    *   send a voice message
    *
    * @param szFileName
    *           [in,M],name & path of the file to be sent
    *
    * @param xSessionId
    *           [in,M],session Id of the im session that the file belongs to
    *
    * @param pcReceiverName
    *           [in,M],recipient user
    *
    * @param ulFileSize
    *           [in,M],file size
    *
    * @param uSendReqId
    *           [out,M],id of the file that will be sent
    *
    */
    public static native int sendPtt(String szFileName, long xSessionId, String pcReceiverName, long ulFileSize, long[] uSendReqId);

    /**
    * @par Description
    *   send a video file
    *
    * @param szFileName
    *           [in,M],name & path of the file to be sent
    *
    * @param xSessionId
    *           [in,M],session Id of the im session that the file belongs to
    *
    * @param pcReceiverNameShare
    *           [in,M],recipient user
    *
    * @param ulFileSizeShare
    *           [in,M],file size
    *
    * @param pcDesc
    *           [in,M],description info of the file
    *
    * @param uSendReqId
    *           [out,M],id of the file that will be sent
    *
    * @param sThumbPath
    *           [in,M],thumbnail path
    *
    */
    public static native int sendVideoFile(String szFileName, long xSessionId, String pcReceiverNameShare, long ulFileSizeShare, String pcDesc,long[] uSendReqId, String sThumbPath);


    /**
    * @par Description
    *   set the file size to be received, used for transfer via http
    *
    */
    public static native int setDownFileSize(long xShareId,long ulFileSize);


    /**
    * Description
    *   set the file download address, used for transfer via http
    *
    */
    public static native int setDownRequestUrl(long xShareId,String url);


}
