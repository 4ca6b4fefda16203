package com.huawei.rcs.message;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciShare;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds file transfer records in MessageTable and hands them to the SCI layer; each send path
 * writes the database first, registers the global transfer id for resend, then transmits only if
 * network and IMS are up.
 */
public class FileTransferManager implements FileTransferFeatureEventListener {
    private static ResendManager mResendManager = null;
    private String DM_IM_AS_URI = "./IM/RCS/AS_URI";
    private static Context mContext;
    private Logger logger = Logger.getLogger("IM_FileTransferManager");
    private NodeSciAdapter mMessagingProcesser = null;
    public long transferFileExt(String contact, String filePath, long  msgId, String commonFormat,
        String globalTransId, String shareMsgId, String generatedMessageId) {

        File file = new File(filePath);
        LogApi.d("IM_FileTransferManager", "transferFileExt filePath:" + filePath + ", contact:" + contact + ", msgId:"  + msgId);

        // Database change broadcasts are suppressed while the thread and the entry are written,
        // then re-enabled and sent once, so listeners see a single change instead of one per
        // write.
        MessagingApi.isNeedBroadCastDBChanged = false;

        long threadId = MessageTable.getInstance().getOrCreateThreadId(contact);
        long fileSize = file.length();

        long recordId = MessageTable.getInstance().addFileTransferEntryExt(threadId, msgId, contact,
                null, 2, filePath, null, commonFormat,
                fileSize, null, 0, 0L, null, SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), globalTransId,
                1, null, 0L, 2,
                null, null, null, null, false, shareMsgId);

        MessagingApi.isNeedBroadCastDBChanged = true;
        MessagingApi.broadcastDbChanged();

        // Register with the resend list before sending so the transfer can be retried even when
        // IMS is down and nothing is sent below.
        if (mResendManager != null) {
            mResendManager.addToResendList(globalTransId, 4,
                    1);
        }
        // The record is stored and marked for resend regardless of connectivity; the overload only
        // hands it to the stack when IMS is connected.
        transferFileExt(recordId, contact, filePath, shareMsgId, generatedMessageId);

        // Returns the database record id, not a transfer id.
        return recordId;
    }
    /**
     * Resets the record to status 0 before each attempt so a retry of an earlier failure starts
     * clean; with no IMS connection the record stays at 0 for the resend list to pick up.
     */
    public void transferFileExt(long recordId, String contact, String filePath, String shareMsgId, String generatedMessageId) {
        MessageTable.getInstance().updateFileTransferStatus(recordId,
                0);

        boolean isImsConnected = getNetAndImsStatus();
        if (isImsConnected) {
            mMessagingProcesser.transferFileExt(recordId, contact, filePath, shareMsgId, generatedMessageId);
        }
    }

    public long transferGenericFile(String contact, String filePath, long[] recordId,
            long messageId, String previewImage, int hadAccept, int duration, String shareMsgId) {
        return transferFile(contact, filePath, recordId, messageId,
                "rcs.file", "[File]", duration,
                null, previewImage, SciShare.genGlobalTransferId(), hadAccept,
                shareMsgId, 0);
    }

    public long transferGenericFileExt(String contact, String filePath, long messageId, String shareMsgId) {
        return transferFileExt(contact, filePath, messageId, "rcs.file",
                SciShare.genGlobalTransferId(), shareMsgId, SciIm.imGenerateGlobalMsgIdExt());
    }

    public long transferGroupFile(String groupName, String file, int type, int duration,
            long fileDbId, long[] recordIdInfo, String vcardFormat, String generatedMessageId,
            String conversationId) {

        LogApi.d("IM_FileTransferManager", "transferGroupFile groupName:" + groupName + ", file:" + file
                + ", fileDbId:" + fileDbId + ",filetype:" + type);
        long recordId = 0;
        ChatGroupEntry groupEntry =
                MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (groupEntry == null) return recordId;

        String shareMsgId;
        if (fileDbId > 0) {
            // resend an existing record
            FileTransferEntry fileEntry =
                    MessageTable.getInstance().getFileTransferEntryByRecordId(fileDbId);
            if (fileEntry == null) {
                logger.debug("transferGroupFile Error fileDbId = " + fileDbId
                        + " groupName = " + groupName);
                return recordId;
            }

            LogApi.d("IM_FileTransferManager", "transferGroupFile fileEntry.file:" + fileEntry.getFileName());

            MessageTable.getInstance().markGroupMessageStatus(fileEntry.getMessageID(),
                    0);

            FileMessage fileMsg = getFileMessageByFileEntry(fileEntry);

            long primary_id = MessageTable.queryFileRecordIdByMsgId(Long.toString(fileEntry.getMessageID()),
                    2);
            MessageTable.getInstance().updateFileTransferStatus(primary_id,
                    0);

            if (fileMsg != null) {
                MessageTable.getInstance().markGroupMessageDataTime(fileMsg.getMsgId(), System.currentTimeMillis());

            }
            if (5 != type) {
                // fileMsg may be null if getFileMessageByFileEntry finds nothing; the broadcast
                // helper receives it as is.
                broadCastMessageStatusChangeEvent(fileMsg, 32);
            } else {
                // Sticker resends (type 5) broadcast the full Message loaded by message id instead
                // of a FileMessage; getMessageByMessageId must return non-null here, since its
                // status is read before any check.
                Message stickerMsg = MessageTable.getInstance().getMessageByMessageId(fileEntry.getMessageID(),
                        2);
                SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_STATUS_CHANGED transferFile status : "
                        + stickerMsg.getStatus());
                Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
                intent.putExtra("message", stickerMsg);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            duration = fileEntry.getDuration();
            shareMsgId = fileEntry.getGlobalTransId();
            // recordIdInfo is an out-parameter and must have at least one slot; on resend it
            // carries back the existing message id, on a new send addTransferGroupFileToDb fills
            // it.
            recordIdInfo[0] = fileEntry.getMessageID();
        } else {
            shareMsgId = SciShare.genGlobalTransferId();
            fileDbId = addTransferGroupFileToDb(groupEntry, file, type, duration, recordIdInfo,
                    vcardFormat, shareMsgId, generatedMessageId, conversationId, null);
        }
        if (mResendManager != null) {
            mResendManager.addToResendList(shareMsgId, 4,
                    2);
        }
        long threadId = groupEntry.getThreadId();
        //update ChatList display status.
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
        recordId = transferGroupFileByEntry(groupEntry, fileDbId, file, type, duration,
                shareMsgId, vcardFormat, generatedMessageId, conversationId);
        return recordId;
    }

    public long transferGroupLocationFile(String groupName, String file, int type, int duration,
                                          long fileDbId, long[] recordIdInfo, String vcardFormat, String generatedMessageId,
                                          String conversationId, String jsonItem, int activityType) {

        LogApi.d("IM_FileTransferManager", "transferGroupFile groupName:" + groupName + ", file:" + file
                + ", fileDbId:" + fileDbId + ",");
        long recordId = 0;
        ChatGroupEntry groupEntry =
                MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (groupEntry == null) return recordId;

        String shareMsgId;

        shareMsgId = SciShare.genGlobalTransferId();
        // Location sends always create a new record; unlike transferGroupFile there is no resend
        // branch, so any incoming fileDbId is replaced.
        fileDbId = addTransferGroupFileToDb(groupEntry, file, type, duration, recordIdInfo,
                jsonItem, shareMsgId, generatedMessageId, conversationId, null);
        String jsonTitle = null;
        String longitude = null;
        String latitude = null;
        String accuracy =null;
        try {
            // A null or malformed jsonItem, or one without "longitude", throws JSONException; it
            // is only logged and the location file is still saved with whatever fields stayed
            // null.
            JSONObject object = new JSONObject(jsonItem);
            longitude = object.getString("longitude");
            if (TextUtils.isEmpty(longitude)) {
                LogApi.e("transferGroupLocationFile", "longitude is null");
            }
            // Missing optional fields default to an empty title, empty latitude and accuracy "0".
            jsonTitle= object.optString("body", "");
            latitude = object.optString("latitude", "");
            accuracy= object.optString("accuracy", "0");
            LogApi.d("IM_FileTransferManager", "transferGroupLocationFile longitude:" + longitude
                    + ",latitude:" + latitude+",accuracy:"+accuracy);
        } catch (JSONException e) {
            LogApi.e("transferGroupLocationFile", "longitude is null");
        }
        // The location file is written under shareMsgId, the same id registered for resend below,
        // so a retry finds the same file.
        SciShare.saveRcsLocFile(jsonTitle, longitude, latitude, accuracy, file, shareMsgId);

        if (mResendManager != null) {
            mResendManager.addToResendList(shareMsgId, 4,
                    2);
        }
        long threadId = groupEntry.getThreadId();
        //update ChatList display status.
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
        recordId = transferGroupFileByEntry(groupEntry, fileDbId, file, type, duration,
                shareMsgId, vcardFormat, generatedMessageId, conversationId);
        return recordId;
    }

    public long transferImageFile(String contact, String filePath, long[] recordId,
            long messageId, String previewImage, int hadAccept,
            String sharingMsgId, int sendMode) {
        // A compressed preview is built only for a first send (messageId <= 0) with no preview
        // supplied and hadAccept not 4; resends reuse what is stored.
        if (messageId <= 0 && TextUtils.isEmpty(previewImage) && hadAccept != 4) {
            // need to make the bigger picture to smaller and save to cache.
            previewImage = SysApi.BitmapUtils.createBitMapCompressFile(mContext, filePath);
        }
        logger.debug("transferImageFile() previewImage = " + previewImage
                + ",file:" + filePath + ",msgId:" + messageId);

        return transferFile(contact, filePath, recordId, messageId,
                "rcs.image", "[Image]", 0,
                null, previewImage, SciShare.genGlobalTransferId(), hadAccept,
                sharingMsgId, sendMode);
    }

    public long transferLocationFile(String contact, String jsonItem, String filePath, long[] recordId,
                                     long messageId,  int hadAccept) {
        String jsonTitle = null;
        String longitude = null;
        String latitude = null;
        String accuracy =null;
        logger.debug("transferLocationFile() msgId = " + messageId+",file:"
                + filePath);
        try {
            JSONObject object = new JSONObject(jsonItem);
            longitude = object.getString("longitude");
            if (TextUtils.isEmpty(longitude)) {
                LogApi.e("transferMassFile", "longitude is null");
            }
            jsonTitle= object.optString("body", "");
            latitude = object.optString("latitude", "");
            accuracy= object.optString("accuracy", "0");
            LogApi.d("IM_FileTransferManager", "transferLocationFile longitude:" + longitude
                    + ",latitude:" + latitude+",accuracy:"+accuracy);
        } catch (JSONException e) {
            LogApi.e("transferLocationFile", "longitude is null");
        }
        // The transfer id is generated before saving so the location file and the transfer share
        // it.
        String shareMsgId = SciShare.genGlobalTransferId();
        SciShare.saveRcsLocFile(jsonTitle, longitude, latitude, accuracy, filePath, shareMsgId);
        return transferFile(contact, filePath, recordId, messageId,
                "rcs.im", "[Location]", 0,
                jsonItem, null, shareMsgId, hadAccept,
                null, 0);
    }

    public long transferMassFile(long threadId, List<String> recipients, String file, int type,
            int duration, long fileDbId, long[] recordIdInfo, String shareMsgId,
             String caption, String jsonItem) {

        LogApi.d("IM_FileTransferManager", "transferMassFile threadId:" + threadId + ", file:" + file
                + ", fileDbId:" + fileDbId + ",");
        long recordId = 0;
        ChatGroupEntry groupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (groupEntry == null) return recordId;
        String conversationId = groupEntry.getConversationId();
        LogApi.d("IM_FileTransferManager", "transferMassFile conversationId:" + conversationId);

        // A group with no stored conversation id gets a freshly generated one for this send only;
        // it is not written back here.
        if (TextUtils.isEmpty(conversationId)) {
            conversationId = SciIm.imGenerateGlobalGrpId();
        }
        String serverUri = SciCfg.getDmParam(DM_IM_AS_URI);
        // An absent or empty DM AS URI falls back to the built-in server URI.
        if (serverUri == null || serverUri.equals("")) {
            serverUri = "sip:msg.psi.operator-ims.example";
        }

        String globalTransferId;
        if (fileDbId > 0) {
            // resend an existing record
            FileTransferEntry fileEntry =
                    MessageTable.getInstance().getFileTransferEntryByRecordId(fileDbId);
            if (fileEntry == null) {
                logger.debug("transferMassFile Error fileDbId = " + fileDbId);
                return recordId;
            }

            LogApi.d("IM_FileTransferManager", "transferMassFile fileEntry.file:" + fileEntry.getFileName());

            MessageTable.getInstance().markGroupMessageStatus(fileEntry.getMessageID(),
                    0);
            // The record type passed is 3 here and 2 in transferGroupFile; the lookup key must
            // match the kind of send that created the record.
            long primary_id = MessageTable.queryFileRecordIdByMsgId(Long.toString(fileEntry.getMessageID()),
                    3);
            MessageTable.getInstance().updateFileTransferStatus(primary_id,
                    0);
            FileMessage fileMsg = getFileMessageByFileEntry(fileEntry);
            broadCastMessageStatusChangeEvent(fileMsg, 32);
            duration = fileEntry.getDuration();
            globalTransferId = fileEntry.getGlobalTransId();
            recordIdInfo[0] = fileEntry.getMessageID();
        } else {
            globalTransferId = SciShare.genGlobalTransferId();
            fileDbId = addTransferMassFileToDb(threadId, null, file, type, duration,
                    recordIdInfo, shareMsgId, globalTransferId, caption, jsonItem);
        }
        if (mResendManager != null) {
            mResendManager.addToResendList(globalTransferId, 4,
                    3);
        }
        int sciType = getSciShareTypeBySaShareType(type);
        boolean isImsConnected = getNetAndImsStatus();

        if (isImsConnected) {
            mMessagingProcesser.transferMassFile(fileDbId, serverUri, recipients, file, duration,
                    globalTransferId, shareMsgId, sciType, conversationId, caption, jsonItem);
        }
        // Returns the file record id; 0 means the thread had no group entry or the resend record
        // was missing.
        return fileDbId;
    }
    public long transferMassLocationFile(long threadId, List<String> recipients, String jsonItem, String file, int type,
                                         int duration, long fileDbId, long[] recordIdInfo, String shareMsgId,
                                         String caption, String locationTitle ) {

        LogApi.d("IM_FileTransferManager", "transferMassFile threadId:" + threadId + ", file:" + jsonItem
                + ", fileDbId:" + fileDbId + ",");
        long recordId = 0;
        ChatGroupEntry groupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (groupEntry == null) return recordId;
        String conversationId = groupEntry.getConversationId();
        LogApi.d("IM_FileTransferManager", "transferMassFile conversationId:" + conversationId);

        if (TextUtils.isEmpty(conversationId)) {
            conversationId = SciIm.imGenerateGlobalGrpId();
        }
        String serverUri = SciCfg.getDmParam(DM_IM_AS_URI);
        if (serverUri == null || serverUri.equals("")) {
            serverUri = "sip:msg.psi.operator-ims.example";
        }

        String globalTransferId;

        globalTransferId = SciShare.genGlobalTransferId();
        fileDbId = addTransferMassFileToDb(threadId, jsonItem, file, type, duration,
                recordIdInfo, shareMsgId, globalTransferId, caption, locationTitle);

        String jsonTitle = null;
        String longitude = null;
        String latitude = null;
        String accuracy =null;
        try {
            JSONObject object = new JSONObject(jsonItem);
            longitude = object.getString("longitude");
            if (TextUtils.isEmpty(longitude)) {
                LogApi.e("transferMassFile", "longitude is null");
            }
            jsonTitle= object.optString("body", "");
            latitude = object.optString("latitude", "");
            accuracy= object.optString("accuracy", "0");
            LogApi.d("IM_FileTransferManager", "transferMassFile longitude:" + longitude
                    + ",latitude:" + latitude+",accuracy:"+accuracy);
        } catch (JSONException e) {
            LogApi.e("transferMassFile", "longitude is null");
        }
        // Here the location file is keyed by globalTransferId, whereas the group path uses its
        // shareMsgId; the key must be the id later used for the transfer.
        SciShare.saveRcsLocFile(jsonTitle, longitude, latitude, accuracy, file, globalTransferId);

        int sciType = getSciShareTypeBySaShareType(type);
        boolean isImsConnected = getNetAndImsStatus();

        if (isImsConnected) {
            mMessagingProcesser.transferMassFile(fileDbId, serverUri, recipients, file, duration,
                    globalTransferId, shareMsgId, sciType, conversationId, caption, locationTitle);
        }
        return fileDbId;
    }

    public long transferPttFile(String contact, String filePath, long[] recordId, int duration,
            long messageId, int hadAccept) {
        logger.debug("transferPttFile() duration = " + duration + ",file:" + filePath);
        return transferFile(contact, filePath, recordId, messageId,
                "rcs.ptt", "[Voice message]", duration,
                null, null, SciShare.genGlobalTransferId(), hadAccept,
                null, 0);
    }

    public long transferShareFileAsFailed(String contact, String filePath, int duration,
            int shareType, String description) {
        File file = new File(filePath);
        String file_type = "";
        logger.debug("transferShareFileAsFailed file = " + filePath + " shareType = "
                + shareType + " description =  contact = " + contact);
        // Maps the share type to the bracketed label used in the body text; unknown types leave
        // the label empty, giving a body that starts with " file:/".
        switch (shareType) {
            case 4: {
                file_type = "[File]";
                break;
            }
            case 5: {
                file_type = "[Image]";
                break;
            }
            case 6: {
                file_type = "[Voice message]";
                break;
            }
            case 7: {
                file_type = "[Video]";
                break;
            }
            case 8: {
                file_type = "[vCard]";
                break;
            }
            default:
                break;
        }
        String body = file_type + " file:/" + filePath;
        MessagingApi.isNeedBroadCastDBChanged = false;

        long threadId = MessageTable.getInstance().getOrCreateThreadId(contact);
        boolean existConv = MessageTable.getInstance().checkChatConversationByThreadId(threadId, false);
        logger.debug("transferShareFileAsFailed from db thread_id:" + threadId + " existConv = " + existConv);
        // Makes sure a single-chat conversation exists and has a conversation id before the failed
        // message is stored under it.
        if (!existConv){
            String conversationId = SciIm.imGenerateGlobalGrpId();
            MessageTable.getInstance().addSingleChatConversation(
                    threadId, conversationId, contact, null, System.currentTimeMillis(), 0, null, null);
        } else {
            String converId = MessageTable.getInstance().getChatConversationIdByThreadId(threadId);
            if (TextUtils.isEmpty(converId)) {
                String conversationId = SciIm.imGenerateGlobalGrpId();
                MessageTable.getInstance().updateSingleChatConversationId(threadId,
                        conversationId);
            }
        }

        String generatedMessageId = SciIm.imGenerateGlobalGrpId();
        long messageId =
                MessageTable.getInstance().addOutgoingFileTransferAttachedTextMessage(threadId,
                        contact, body, MessageTable.mapMessageTypeToService(shareType),
                        generatedMessageId, null, null, 0);
        long fileSize = file.length();
        String vcardString = null;
        switch (shareType) {
            case 8: {
                VCardEntry vcardEntry = MessageUtil.readVCard(filePath);
                if (vcardEntry != null) {
                    vcardString = vcardEntry.toString();
                }
                break;
            }
            default:
                break;
        }

        long recordId =
                MessageTable.getInstance().addFileTransferEntry(threadId, messageId, contact, null,
                        2, filePath, description,
                        MessageTable.mapMessageTypeToService(shareType), fileSize, vcardString, duration, 0L,
                        null, null, null, 1, null, 0L,
                        2, generatedMessageId, null,
                        null, null,false, 0, null);

        MessagingApi.isNeedBroadCastDBChanged = true;
        MessagingApi.broadcastDbChanged();
        logger.debug("transferShareFileAsFailed record_id = " + recordId
                + " message_id = " + messageId + " thread_id = " + threadId);
        // The message and entry are stored first and then marked failed (file status 7), so the
        // share appears in the chat as a failed send without any transmission.
        MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(messageId);
        MessageTable.getInstance().updateFileTransferStatus(recordId,
                7);
        return recordId;
    }

    public long transferVcardFile(String contact, String filePath, long[] recordId,
        long messageId, String previewImage) {
        VCardEntry vCardEntry = MessageUtil.readVCard(filePath);
        logger.debug("transferVcardFile() vCardEntry = " + vCardEntry
                + ",file:" + filePath + ",previewImage:" + previewImage);
        // An unreadable vCard aborts with -1 before anything is written.
        if (vCardEntry == null) {
            return -1L;
        }
        String shareMsgId = SciShare.genGlobalTransferId();
        return transferFile(contact, filePath, recordId, messageId,
                "rcs.vcard", "[vCard]", 0,
                vCardEntry.toString(), previewImage, shareMsgId, 0,
                null, 0);
    }

    public long transferVideoFile(String contact, String filePath, long[] recordId, long messageId,
            String previewImage, int hadAccept, int sendMode) {
        logger.debug("transferVideoFile() msgId = " + messageId+",file:" + filePath);
        // An empty path returns -1 before any database work.
        if (TextUtils.isEmpty(filePath)) {
            return -1L;
        }

        int duration = 0;
        // Duration and preview are read from the video only on a first send; values must hold the
        // preview path at index 0 and an Integer duration at index 1, or the casts fail.
        if (messageId <= 0) {
            Object[] values = FileTransferManager.getVideoImageAndDuration(mContext, filePath);
            duration = (Integer) values[1];
            if (TextUtils.isEmpty(previewImage)) {
                previewImage = (String) values[0];
            }
        }
        logger.debug("transferVideoFile() duration = " + duration + ",file:" + filePath+",previewImage:"+previewImage);

        return transferFile(contact, filePath, recordId, messageId,
                "rcs.video", "[Video]", duration,
                null, previewImage, SciShare.genGlobalTransferId(), hadAccept,
                null, sendMode);
    }



}
