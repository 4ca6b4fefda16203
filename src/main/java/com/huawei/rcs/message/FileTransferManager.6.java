package com.huawei.rcs.message;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.FileTransUtils;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import java.util.ArrayList;
import java.util.List;

public class FileTransferManager implements FileTransferFeatureEventListener {
    private Logger logger = Logger.getLogger("IM_FileTransferManager");

    private static final List<FileTransferManagerEventListener> mFtmListeners = new ArrayList<FileTransferManagerEventListener>();

    private static ResendManager mResendManager = null;

    private static boolean bIsaddAfterCompleted = true;

    private static Context mContext;

    private boolean bIsVcardNotToAnalysis = false;

    private boolean mFileAutoAccept = false;

    @Override
    public void onReceiveFileTransfer(long transferId, String senderUri, String senderName,
            String fileName, int state, String pcGlobalMsgId, String pcConvId, String globalTransId,
            String previewImage, String fileDownloadUrl, long fileValidity, int transferType,
            String pcExt1, String pcExt2, boolean isCpim, String pcFileId, int serviceKind,
            long fileSize, String textImage) {
        logger.debug("onReceiveFileTransfer  globalTransId= " + globalTransId + " filename = "
                + fileName + " pcGlobalMsgId = " + pcGlobalMsgId + " fileDownloadUrl ="
                + fileDownloadUrl + " transferType =" + transferType + " pcFileId : " + pcFileId
                + " serviceKind = " + serviceKind);
        // A non-empty pcFileId sends the whole event to fileExtIncoming; none of the vCard,
        // duplicate or auto-accept handling below runs for it.
        if (!TextUtils.isEmpty(pcFileId)) {
            fileExtIncoming(transferId, senderUri, senderName, fileName, state, pcGlobalMsgId,
                    pcConvId, globalTransId, previewImage, fileDownloadUrl, fileValidity,
                    transferType, pcExt1, pcExt2, isCpim, pcFileId);
            return;
        }
        // When vCard analysis is switched off, a .vcf is treated as an ordinary file rather than
        // routed to onReceiveVcardTransfer.
        boolean checkIsVcard = isVcardNotToAnaylyze() ? false : checkIsVcard(fileName);

        if (checkIsVcard) {
            onReceiveVcardTransfer(transferId, senderUri, senderName, fileName, state,
                    pcGlobalMsgId, pcConvId, globalTransId, previewImage, fileDownloadUrl,
                    fileValidity, transferType, pcExt1, pcExt2, isCpim, serviceKind);
            return;
        }

        FileTransferEntry oldFileEntry = null;
        // Lookup by globalTransId finds an earlier row for the same transfer, such as a redelivery
        // or a resumed download; without an id oldFileEntry stays null and a new row is always
        // made.
        if (!TextUtils.isEmpty(globalTransId)) {
            oldFileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }

        // checkFileState decides from any earlier row whether this event is new or stale; every
        // receive handler stops here before touching contacts or the database.
        if (!checkFileState(oldFileEntry, transferId, state, globalTransId, previewImage)) {
            return;
        }

        String readableName = "rcs.file";
        if (SciCfg.getSdkVersion() != 0) {
            mFileAutoAccept = getFileAutoAccept(mContext);
            String fileType = FileTransUtils.getFileType(fileName);
            if ("image/*".equals(fileType)) {
                readableName = "rcs.image";
            }
        }

        String uri = MessageUtil.getUriUserPart(senderUri);

        // Caches the mapping from user part to full sender URI before the row is written, so later
        // lookups by the short uri can find the full URI.
        ChatManager.setContactUri(uri, senderUri);

        boolean isIconMode = true;
        // An empty preview means icon mode is off; null is normalised to "" so the database write
        // never gets a null thumbnail.
        if (TextUtils.isEmpty(previewImage)) {
            isIconMode = false;
            previewImage = "";
        }
        boolean isNeedAddToSMS = true;

        // This overwrites the value read from getFileAutoAccept a few lines up, so the SDK-version
        // branch only affects readableName; the SciIm setting is what decides auto-accept here.
        mFileAutoAccept = SciIm.imShareIsAutoAccept();
        // an auto-accepted file without thumbnail is not added to the sms list yet
        isNeedAddToSMS = !bIsaddAfterCompleted || !mFileAutoAccept || isIconMode;
        
        logger.debug("onReceiveFileTransfer  mIsAutoAccept:" + mFileAutoAccept
                + ", bIsaddAfterCompleted:" + bIsaddAfterCompleted + ", isIconMode:" + isIconMode);

        // transfer type 1 always waits for the user to accept
        if (transferType == 1) {
            isNeedAddToSMS = true;
        }

        // fileSize is narrowed to int, so sizes above Integer.MAX_VALUE wrap to a negative or
        // wrong value in the stored row.
        long recordId = addIncomingFileToDB(transferId, fileName, state, pcGlobalMsgId, pcConvId,
                globalTransId, previewImage, oldFileEntry, uri, senderName, readableName, "[File]",
                (int) fileSize, isNeedAddToSMS, fileDownloadUrl, fileValidity, transferType, pcExt1,
                pcExt2, null, isCpim, serviceKind, textImage);

        logger.debug("onReceiveFileTransfer recordId = " + recordId + " transferId = "
                + transferId + ",isNeedAddToSMS = " + isNeedAddToSMS + " fileDownloadUrl = "
                + fileDownloadUrl + ",fileValidity = " + fileValidity + " transferType = "
                + transferType);

        // Exactly one path runs: either the UI is told about a pending incoming file, or the
        // transfer is accepted silently and the UI learns of it when it completes. Moving the
        // accept out of this else would accept files the user was meant to confirm.
        if (isNeedAddToSMS)
            broadCastMessageIncomingEvent(recordId, false, textImage);
        else {
            try {
                FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(
                        recordId);
                // The entry is reloaded by recordId so the accept acts on the row just written,
                // not on oldFileEntry. A failure is only logged, so the row stays in the database
                // unlisted and not accepted.
                acceptFileTransferSession(entry, true);
            } catch (Exception e) {
                LogApi.e("IM_FileTransferManager", "accept file transfer exception:" + e.getMessage());
            }
        }
    }

    @Override
    public void onHttpThumbDownloadOk(String globalMsgId, String thumbPath) {
        LogApi.i("IM_FileTransferManager", "onHttpThumbDownloadOk globalMsgId : " + globalMsgId
                + " thumbPath : " + thumbPath);
        MessageTable.updateThumbPath(globalMsgId, thumbPath);
    }

    @Override
    public void onReceiveGroupFileTransfer(long transferId, String pcGlobalGrpId, String grpName,
            String pcSubject, String nickName, String memberUri, String fileName, long state,
            String pcGlobalMsgId, String pcConvId, String globalTransId, long groupNumId,
            String previewImage, String fileDownloadUrl, long fileValidity, int transferType,
            String convId, String contId, String pcExt1, String pcExt2, long fileSize) {
        logger.debug("onReceiveGroupFileTransfer:transferId = " + transferId + " pcGlobalGrpId="
                + pcGlobalGrpId + ",fileName:" + fileName + ",convId = " + convId + ",contId = "
                + contId);
        FileTransferEntry oldFileEntry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            oldFileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }
        if (!checkFileState(oldFileEntry, transferId, (int) state, globalTransId, previewImage)) {
            return;
        }
        ChatGroupEntry groupEntry = getGlobalGroupEntry(pcGlobalGrpId, grpName, pcSubject,
                groupNumId, convId);
        if (groupEntry == null) {
            return;
        }
        String readableName = "rcs.file";
        int msgType = 101;
        String content = "[File]";
        int fileClass = 3;
        boolean isVcard = checkIsVcard(fileName);
        // Unlike the one-to-one path, checkIsVcard runs first and its result is then overridden,
        // so the flag only changes the label, not whether the check runs.
        if (bIsVcardNotToAnalysis) {
            LogApi.i("IM_FileTransferManager",
                    "onReceiveGroupFileTransfer Vcard is not to analyze:false");
            isVcard = false;
        }
        LogApi.d("IM_FileTransferManager", "onReceiveGroupFileTransfer isVcard:" + isVcard);
        // A vCard changes four stored fields together: readable name, content tag, msgType 107
        // instead of 101, and fileClass 2 instead of 3. They must stay in step or list and detail
        // views will disagree.
        if (isVcard) {
            readableName = "rcs.vcard";
            content = "[vCard]";
            msgType = 107;
            fileClass = 2;
        }
        boolean isIconMode = true;
        if (TextUtils.isEmpty(previewImage)) {
            isIconMode = false;
            previewImage = "";
        }
        long recordId = addIncomingGroupFileToDB(oldFileEntry, transferId, memberUri, fileName,
                state, pcGlobalMsgId, pcConvId, globalTransId, previewImage, groupEntry, isIconMode,
                readableName, msgType, fileClass, content, (int) fileSize, fileDownloadUrl,
                fileValidity, transferType, contId, pcExt1, null);
        long threadId = groupEntry.getThreadId();
        // Marks the group thread for display in the chat list; it runs after the row is written,
        // so an early return above leaves the list unchanged.
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
        // Nickname updates need both nickName and memberUri. Listeners are told only when the
        // table reports changed members, with 2 as the change kind.
        if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(memberUri)) {
            List<PeerInfo> changedMembers = MessageTable.getInstance()
                    .updateSingleGroupMemberNickName(threadId, memberUri, nickName);
            if (changedMembers != null) {
                for (FileTransferManagerEventListener el : mFtmListeners) {
                    el.onFileChatGroupPartpInfoChange(groupEntry.getName(), 2, changedMembers);
                }
            }
        }
        if (isVcard) {
            broadCastVcardMessageIncomingEvent(recordId, false, isIconMode, true);
        } else {
            broadCastMessageIncomingEvent(recordId, false, true, null, groupEntry);
        }
    }

    @Override
    public void onReceiveGroupImageTransfer(long transferId, String pcGlobalGrpId, String grpName,
            String pcSubject, String nickName, String memberUri, String fileName, long state,
            String pcGlobalMsgId, String pcConvId, String globalTransId, long groupNumId,
            String previewImage, String fileDownloadUrl, long fileValidity, int transferType,
            String convId, String contId, String pcExt1, String pcExt2) {
        logger.debug("onReceiveGroupImageTransfer() transferId:" + transferId + ",pcGlobalGrpId:"
                + pcGlobalGrpId + ",filename:" + fileName + ",previewImage:" + previewImage
                + ",pcSubject:" + pcSubject + ",globalTransId:" + globalTransId + ",convId = "
                + convId + ",contId = " + contId);
        FileTransferEntry oldFileEntry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            oldFileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }
        if (!checkFileState(oldFileEntry, transferId, (int) state, globalTransId, previewImage)) {
            return;
        }
        ChatGroupEntry groupEntry = getGlobalGroupEntry(pcGlobalGrpId, grpName, pcSubject,
                groupNumId, convId);
        if (groupEntry == null) {
            return;
        }
        boolean isIconMode = true;
        if (TextUtils.isEmpty(previewImage)) {
            isIconMode = false;
            previewImage = "";
        }
        // The size is stored as 0 for group images because this callback carries no file size.
        long recordId = addIncomingGroupFileToDB(oldFileEntry, transferId, memberUri, fileName,
                state, pcGlobalMsgId, pcConvId, globalTransId, previewImage, groupEntry, isIconMode,
                "rcs.image", 103, 0, "[Image]", 0, fileDownloadUrl, fileValidity, transferType,
                contId, pcExt1, null);
        long threadId = groupEntry.getThreadId();
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
        broadCastMessageIncomingEvent(recordId, false, isIconMode, null, groupEntry);
    }

    @Override
    public void onReceiveGroupLocationTransfer(long transferId, String pcGlobalGrpId,
            String grpName, String pcSubject, String nickName, String memberUri, String fileName,
            long state, String pcGlobalMsgId, String pcConvId, String globalTransId,
            long groupNumId, String fileDownloadUrl, long fileValidity, int transferType,
            String convId, String contId, String pcExt1, String pcExt2) {
        logger.debug("onReceiveGroupLocationTransfer() transferId:" + transferId
                + ",pcGlobalGrpId:" + pcGlobalGrpId + ",filename:" + fileName + ",pcSubject:"
                + pcSubject + ",globalTransId:" + globalTransId + ",convId = " + convId
                + ",contId = " + contId);
        FileTransferEntry oldFileEntry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            oldFileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }
        if (!checkFileState(oldFileEntry, transferId, (int) state, globalTransId, null)) {
            return;
        }
        ChatGroupEntry groupEntry = getGlobalGroupEntry(pcGlobalGrpId, grpName, pcSubject,
                groupNumId, convId);
        if (groupEntry == null) {
            return;
        }
        // Group locations are stored with no recordId kept and no incoming broadcast, so only the
        // chat-list flag update below signals them.
        addIncomingGroupFileToDB(oldFileEntry, transferId, memberUri, fileName, state,
                pcGlobalMsgId, pcConvId, globalTransId, null, groupEntry, false, "rcs.im", 1, 5,
                "[Location]", 0, fileDownloadUrl, fileValidity, transferType, contId, pcExt1, null);
        long threadId = groupEntry.getThreadId();
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
    }

    @Override
    public void onReceiveGroupPttTransfer(long transferId, String pcGlobalGrpId, String grpName,
            String pcSubject, String nickName, String memberUri, String fileName, long state,
            long fileSize, String pcGlobalMsgId, String pcConvId, String globalTransId,
            long groupNumId, String fileDownloadUrl, long fileValidity, int transferType,
            String convId, String contId, String pcExt1, String pcExt2) {
        logger.debug("onReceiveGroupPttTransfer:transferId = " + transferId + " pcGlobalGrpId = "
                + pcGlobalGrpId + ",convId = " + convId + ",contId = " + contId);
        FileTransferEntry oldFileEntry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            oldFileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }
        if (!checkFileState(oldFileEntry, transferId, (int) state, globalTransId, null)) {
            return;
        }
        ChatGroupEntry groupEntry = getGlobalGroupEntry(pcGlobalGrpId, grpName, pcSubject,
                groupNumId, convId);
        if (groupEntry == null) {
            return;
        }
        long recordId = addIncomingGroupFileToDB(oldFileEntry, transferId, memberUri, fileName,
                state, pcGlobalMsgId, pcConvId, globalTransId, null, groupEntry, false, "rcs.ptt",
                105, 1, "[Voice message]", (int) fileSize, fileDownloadUrl, fileValidity,
                transferType, contId, pcExt1, null);
        long threadId = groupEntry.getThreadId();
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
        // Unlike the other group handlers, voice messages broadcast with no group entry and icon
        // mode off.
        broadCastMessageIncomingEvent(recordId, false, false, null, null);
    }

    @Override
    public void onReceiveGroupVideoTransfer(long transferId, String pcGlobalGrpId, String grpName,
            String pcSubject, String nickName, String memberUri, String fileName, long state,
            long fileSize, String pcGlobalMsgId, String pcConvId, String globalTransId,
            long groupNumId, String previewImage, String fileDownloadUrl, long fileValidity,
            int transferType, String convId, String contId, String pcExt1, String pcExt2) {
        logger.debug("onReceiveGroupVideoTransfer() transferId:" + transferId + ",pcGlobalGrpId:"
                + pcGlobalGrpId + ",filename:" + fileName + ",previewImage:" + previewImage
                + ",pcSubject:" + pcSubject + ",globalTransId:" + globalTransId + ",convId = "
                + convId + ",contId = " + contId);
        FileTransferEntry oldFileEntry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            oldFileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }
        if (!checkFileState(oldFileEntry, transferId, (int) state, globalTransId, previewImage)) {
            return;
        }
        ChatGroupEntry groupEntry = getGlobalGroupEntry(pcGlobalGrpId, grpName, pcSubject,
                groupNumId, convId);
        if (groupEntry == null) {
            return;
        }
        boolean isIconMode = true;
        if (TextUtils.isEmpty(previewImage)) {
            isIconMode = false;
            previewImage = "";
        }
        long recordId = addIncomingGroupFileToDB(oldFileEntry, transferId, memberUri, fileName,
                state, pcGlobalMsgId, pcConvId, globalTransId, previewImage, groupEntry, isIconMode,
                "rcs.video", 111, 4, "[Video]", (int) fileSize, fileDownloadUrl, fileValidity,
                transferType, contId, pcExt1, null);
        long threadId = groupEntry.getThreadId();
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
        broadCastMessageIncomingEvent(recordId, false, isIconMode, null, groupEntry);
    }

    @Override
    public void onReceiveImageFileTransfer(long transferId, String senderUri, String senderName,
            String fileName, int state, String pcGlobalMsgId, String pcConvId, String globalTransId,
            String previewImage, String fileDownloadUrl, long fileValidity, int transferType,
            String pcExt1, String pcExt2, boolean isCpim, int serviceKind, String textInImage) {
        LogApi.d("IM_FileTransferManager", "onReceiveImageFileTransfer transferId :" + transferId
                + " senderUri : " + senderUri + " filename : " + fileName + " previewImage :"
                + previewImage + " pcGlobalMsgId : " + pcGlobalMsgId + " globalTransId : "
                + globalTransId + " serviceKind : " + serviceKind + " textInImage : " + textInImage);
        FileTransferEntry oldFileEntry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            oldFileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }
        if (!checkFileState(oldFileEntry, transferId, state, globalTransId, previewImage)) {
            LogApi.i("IM_FileTransferManager",
                    "onReceiveImageFileTransfer, this image should be ignored");
            return;
        }

        String uri = MessageUtil.getUriUserPart(senderUri);

        ChatManager.setContactUri(uri, senderUri);

        boolean existThumbnail = false;
        if (!TextUtils.isEmpty(previewImage)) {
            SciLog.logQoePrint("Image_thumbnail_notify");
            existThumbnail = true;
        } else {
            previewImage = "";
        }
        boolean needAddToSms;
        // Same rule as for generic files: only an auto-accepted image without a thumbnail is kept
        // out of the SMS list until done.
        if (!existThumbnail && bIsaddAfterCompleted && getImageShareAutoAccept()) {
            needAddToSms = false;
        } else {
            needAddToSms = true;
        }
        LogApi.d("IM_FileTransferManager", "onReceiveImageFileTransfer, bIsaddAfterCompleted : "
                + bIsaddAfterCompleted + " existThumbnail : " + existThumbnail
                + " needAddToSms : " + needAddToSms);

        long recordId = addIncomingFileToDB(transferId, fileName, state, pcGlobalMsgId, pcConvId,
                globalTransId, previewImage, oldFileEntry, uri, senderName, "rcs.image", "[Image]",
                0, needAddToSms, fileDownloadUrl, fileValidity, transferType, pcExt1, pcExt2, null,
                isCpim, serviceKind, textInImage);

        // Without auto-accept the user must accept, so the pending-incoming event is sent and
        // nothing is accepted here.
        if (!getImageShareAutoAccept()) {
            broadCastMessageIncomingEvent(recordId, false, textInImage);
            return;
        }
        // With a thumbnail the entry is already visible and is not accepted here; without one the
        // full image is fetched at once.
        if (!existThumbnail) {
            try {
                FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(
                        recordId);
                acceptFileTransferSession(entry, true);
            } catch (Exception e) {
                LogApi.e("IM_FileTransferManager",
                        "onReceiveImageFileTransfer, accept file transfer Exception : "
                        + e.getMessage());
                // If the accept throws, no incoming broadcast is sent, so the row stays unlisted
                // and unannounced.
                return;
            }
        }
        broadCastMessageIncomingEvent(recordId, false, existThumbnail, textInImage, null);
    }

    @Override
    public void onReceiveLocationTransfer(long transferId, String senderUri, String senderName,
            String fileName, int state, String pcGlobalMsgId, String pcConvId, String globalTransId,
            String previewImage, String fileDownloadUrl, long fileValidity, int transferType,
            String pcExt1, String pcExt2, boolean isCpim, int serviceKind) {
        logger.debug("onReceiveLocationTransfer  globalTransId= " + globalTransId + " filename = "
                + fileName + " pcGlobalMsgId = " + pcGlobalMsgId);
        FileTransferEntry oldFileEntry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            oldFileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }
        if (!checkFileState(oldFileEntry, transferId, state, globalTransId, previewImage)) {
            return;
        }

        String uri = MessageUtil.getUriUserPart(senderUri);

        ChatManager.setContactUri(uri, senderUri);

        boolean isIconMode = true;
        if (TextUtils.isEmpty(previewImage)) {
            isIconMode = false;
            previewImage = "";
        }

        // Location is always stored with serviceKind 6, whatever serviceKind arrived; it is listed
        // at once when it has a preview or bIsaddAfterCompleted is off.
        long recordId = addIncomingFileToDB(transferId, fileName, state, pcGlobalMsgId, pcConvId,
                globalTransId, previewImage, oldFileEntry, uri, senderName, "rcs.im", "[Location]",
                0, !bIsaddAfterCompleted || isIconMode, fileDownloadUrl, fileValidity, transferType,
                pcExt1, pcExt2, null, isCpim, 6, null);

        logger.debug("onReceiveLocationTransfer recordId = " + recordId + " transferId = "
                + transferId + ",bIsaddAfterCompleted = " + bIsaddAfterCompleted + ",isIconMode = "
                + isIconMode);

        // Accepts whenever there is no preview, whether or not the entry was listed above.
        if (!isIconMode) {
            try {
                FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(
                        recordId);
                acceptFileTransferSession(entry, true);
            } catch (Exception e) {
                LogApi.e("IM_FileTransferManager", "accept file transfer exception:" + e.getMessage());
            }
        }
    }

    @Override
    public void onFileTransferRejected(long recordId, long transferId, long errorCode) {
        FileTransferEntry file = MessageTable.getInstance().getFileTransferEntryByRecordId(
                recordId);
        if (null == file) {
            logger.debug("onFileTransferRejected Error recordId = " + recordId + " transferId = "
                    + transferId);

            // The record id from the stack may not match a stored row, so the transfer id is tried
            // next; if both miss the event is dropped.
            file = MessageTable.getInstance().getFileTransferEntryByTransferId(transferId);
            if (null == file) {
                logger.debug("onFileTransferRejected() getFileTransferEntryByTransferId Error ");
                return;
            }
        }

        // need remove resend record in resend list
        if (mResendManager != null) {
            ResendManager.removeFromResendList(file.getGlobalTransId());
        }

        long fileRcdId = file.getRecordId();
        // Status 5 is written to the table, the message row and the in-memory entry before
        // listeners run, so they see a consistent state.
        boolean result = MessageTable.getInstance().updateFileTransferStatus(fileRcdId, 5);
        updateMessageStatus(file, 5);
        file.setStatus(5);
        for (FileTransferManagerEventListener el : mFtmListeners) {
            el.onFileTransferRejected(fileRcdId);
        }
        logger.debug("onFileTransferRejected Update file transfer status to REJECTED: _id="
                + fileRcdId + ", transferId=" + transferId + ", result=" + result);
        // Location entries ("rcs.im") are reported as text messages; everything else as a file
        // message carrying the error code. getFiletype() must not return null here, and
        // getFileMessageByRecordId is used without a null check.
        if (file.getFiletype().equals("rcs.im")) {
            Message fMessageToMessage = MessageTable.getInstance()
                    .getFileMessageToTextMessageByRecordId(fileRcdId);
            broadCastTextMessageStatusChangeEvent(fMessageToMessage, 64);
        } else {
            FileMessage fileMessage = MessageTable.getInstance()
                    .getFileMessageByRecordId(fileRcdId);
            fileMessage.setStateCode(errorCode);
            broadCastMessageStatusChangeEvent(fileMessage, 64);
        }
    }

    @Override
    public void onFileTransferTerminated(long recordId, long transferId) {
        FileTransferEntry file = MessageTable.getInstance().getFileTransferEntryByRecordId(
                recordId);
        if (null == file) {
            logger.debug("onFileTransferTerminated Error recordId = " + recordId + " transferId = "
                    + transferId);

            file = MessageTable.getInstance().getFileTransferEntryByTransferId(transferId);
            if (null == file) {
                logger.debug("onFileTransferTerminated() getFileTransferEntryByTransferId Error ");
                return;
            }
        }

        long fileRcdId = file.getRecordId();

        boolean bNeedCreate = false;
        boolean bNeedSend = false;

        // need deal with Group Create
        if (2 == file.getChatType()) {
            // For group chats a pending group creation or a queued retry both count as still in
            // progress.
            bNeedCreate = ResendManager.getGroupWaitCreateMap().get(file.getThreadId()) != null;
            bNeedSend = ResendManager.retrySend(file.getGlobalTransId(), file.getType(),
                    file.getChatType());
        }

        if (1 == file.getChatType()) {
            bNeedSend = ResendManager.retrySend(file.getGlobalTransId(), file.getType(),
                    file.getChatType());
        }

        logger.debug("onFileTransferFailed: threadId  " + file.getThreadId() + " bNeedCreate = "
                + bNeedCreate + " bNeedSend = " + bNeedSend);
        // do not report the fail notification
        if (file.getType() == 2 && (bNeedCreate || bNeedSend)) {
            return;
        }

        // Status 6 is written to the table, the message row and the in-memory entry before
        // listeners run and the fail broadcast is sent.
        boolean result = MessageTable.getInstance().updateFileTransferStatus(fileRcdId, 6);
        updateMessageStatus(file, 6);
        file.setStatus(6);
        for (FileTransferManagerEventListener el : mFtmListeners) {
            el.onFileTransferTerminated(fileRcdId);
        }
        int broadCastEvent = broadCastMessageStatusAsFail(file);
        logger.debug("onFileTransferTerminated() Update file transfer status to CANCELED: recordId="
                + fileRcdId + ", transferId=" + transferId + ", result=" + result
                + ",broadCastStatus:" + broadCastEvent);
    }

}
