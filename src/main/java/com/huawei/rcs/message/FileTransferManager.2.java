package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.FileTransUtils;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciShare;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Receives file-transfer feature events, records incoming and outgoing file messages in
 * MessageTable, and publishes progress, incoming and status changes as local broadcasts. mContext
 * must be set before any broadcast method runs, since every one of them passes it to
 * LocalBroadcastManager.getInstance.
 */
public class FileTransferManager implements FileTransferFeatureEventListener
{
  private Logger logger = Logger.getLogger("IM_FileTransferManager");
  /**
   * Shared by every instance. Incoming group transfers are handed to each listener in this list in
   * order, so a listener added twice is notified twice.
   */
  private static final List<FileTransferManagerEventListener> mFtmListeners = new ArrayList<FileTransferManagerEventListener>();
  private static Context mContext = null;
  private static boolean bAutoAcceptGroupVcard = false;
  private boolean mFileAutoAccept = false;
  private static ResendManager mResendManager = null;
  
  private static boolean bIsaddAfterCompleted = true;
  
  private long addIncomingGroupFileToDB(FileTransferEntry fileEntry, long sessionId, String from, String remoteFileName,
      long fileSize, String chatSession, String remoteUri, String pcGlobalTransId, String thumb, ChatGroupEntry groupChatEntry,
      boolean isAutoAccept, String groupSubject, int msgType, int serviceType, String content, int media_type, String filetype,
      long audiotime, int chatType, String mappedId, String mappedUri, String conversationId)
  {
    long date = System.currentTimeMillis();
    long threadId = groupChatEntry.getThreadId();
    LogApi.d("IM_FileTransferManager", "addIncomingGroupFileToDB thread_id:" + threadId + ",recordId:0, fileName:"
        + remoteFileName + ",pcGlobalTransId:" + pcGlobalTransId);

    // DB-changed broadcasts stay off until both the message row and the file-transfer row exist.
    // They are switched back on and fired once afterwards, so observers never see a message
    // without its file entry.
    MessagingApi.isNeedBroadCastDBChanged = false;

    long messageId = MessageTable.getInstance().addIncomingAttachGroupMessage(groupChatEntry, msgType, from, content,
        chatSession, date, false, isAutoAccept, remoteUri, mappedId, mappedUri, conversationId, 0);


    LogApi.d("IM_FileTransferManager", "addIncomingGroupFileToDB thread_id:" + threadId + " fileEntry = " + fileEntry);
    // A non-null fileEntry means a transfer for the same file already exists. Its record and old
    // message are deleted so the resumed transfer is stored only once, under the new messageId.
    if (fileEntry != null)
    {
      long delRecoreId = fileEntry.getRecordId();
      long oldMsgId = fileEntry.getMessageID();
      String delFilename = fileEntry.getFileName();
      MessageTable.deleteMessageForResume(delRecoreId, oldMsgId, 2);
      logger.debug("addIncomingGroupFileToDB filename exist then delete recordId = " + delRecoreId + " filename = "
          + delFilename + ",oldMsgId:" + oldMsgId);
    }

    String fileHash = null;
    // The hash is looked up only when a thumbnail came with the transfer. Without one it stays
    // null in the stored entry.
    if (TextUtils.isEmpty(thumb) == false)
    {
        fileHash = SciShare.getFileHash(sessionId);
    }

    // msgType 1 is a location message sent as a file transfer. It is stored with extended status 6
    // and is always passed to the listeners, whatever the auto-accept settings are.
    int MsgExtStatus = 0;
    if (msgType == 1) {
      logger.info("addIncomingGroupFileToDB this message is a location message via ft, serviceKind = 6");
      MsgExtStatus = 6;
    }
    LogApi.d("IM_FileTransferManager", "addIncomingGroupFileToDB fileHash:" + fileHash);
    long recordId = MessageTable.getInstance().addFileTransferEntry(threadId, messageId, from, null, 1, remoteFileName,
        thumb, groupSubject, fileSize, null, media_type, sessionId, chatSession, remoteUri, pcGlobalTransId, 2,
        filetype, audiotime, chatType, mappedId, mappedUri, conversationId, fileHash, false, MsgExtStatus, null);

    
      MessagingApi.isNeedBroadCastDBChanged = true;
      MessagingApi.broadcastDbChanged();


    if (msgType == 1) {
      logger.info("addIncomingGroupFileToDB this message is a location message via ft, so auto accept");
      for (FileTransferManagerEventListener listener : mFtmListeners)
      {
        listener.onReceiveIncomingGroupTransfer(recordId, messageId, from, remoteFileName,
            serviceType, thumb);
      }
    } else {
      // The group vCard auto-accept flag counts only for msgType 107. Any other type falls back to
      // the group setting or the stack-wide auto-accept flag, and if none of the three is set, no
      // listener is told.
      boolean isAutoAccept2 = msgType == 107 ? bAutoAcceptGroupVcard : false;
      mFileAutoAccept = SciIm.imShareIsAutoAccept();
      logger.info("addIncomingGroupFileToDB mIsAutoAccept = " + mFileAutoAccept
          + " isAutoAcceptGroupVcard : " + isAutoAccept2);
      if (isAutoAccept2 || getGroupFileAutoAccept() || mFileAutoAccept) {
        for (FileTransferManagerEventListener listener : mFtmListeners)
        {
          listener.onReceiveIncomingGroupTransfer(recordId, messageId, from, remoteFileName,
              serviceType, thumb);
        }
      }
    }
    /* 建立灾备备份信息 */
    boolean isBackupFlag = true == SciIm.getIMBackUpFlag();
    // When the backup flag is set, the message is copied into temporary tables under a newly
    // created group thread. A failure here returns 1 or 0 instead of recordId, so callers cannot
    // tell those results from a real record id.
    if (isBackupFlag) {
      ChatGroupEntry imbChatGroupEntry = MessageTable.getInstance().getGroupChatEntryByThreadId(threadId);
      if (null == imbChatGroupEntry) {
        return 1;
      }
      /* 备份时，新建一群，使用新的群ID */
      ChatGroupEntry chatGroup = MessageTable.fillChatGroupEntry(MessageTable.getInstance().getMyAddress(), 0, 0,
          mappedId, imbChatGroupEntry.getChatUri(), date, imbChatGroupEntry.getName(),
          imbChatGroupEntry.getServerSubject(), imbChatGroupEntry.getType(), imbChatGroupEntry.getStatus(),
          imbChatGroupEntry.getIsSavedToContact(), imbChatGroupEntry.getIsDispInChatList(),
          imbChatGroupEntry.getConversationId(), mappedId, mappedUri);

      long imbGroupThreadId = MessageTable.addTempGroupChat(chatGroup);
      SciLog.d("IM_FileTransferManager", "backup message group threadId:" + imbGroupThreadId);
      if (imbGroupThreadId <= 0) {
        return 1;
      }

      // The new temporary group's thread id is reset to its own value before the message is added
      // under it.
      MessageTable.resetImbGroupThreadId(imbGroupThreadId, imbGroupThreadId);
      // The backup row uses the file name as its text. It falls back to content only when the name
      // is empty.
      messageId = MessageTable.addTmpGroupChatMessage(MessageTable.fillGroupMessageEntry(2, imbGroupThreadId, msgType,
          from, date, false, 4, TextUtils.isEmpty(remoteFileName) ? content : remoteFileName, chatSession, 0,
          null, remoteUri, 2, mappedId, mappedUri, conversationId, null, MsgExtStatus));

      SciLog.d("IM_FileTransferManager", "backup message group msgId:" + messageId);

      List<ChatMemberEntry> chatMemList = MessageTable.getInstance().getGroupMemberListByThreadId(threadId, -1);
      if (null == chatMemList) {
        SciLog.d("IM_FileTransferManager", "addIncomingGroupFileToDB:failed to get members");
        return 0;
      }
      Iterator<ChatMemberEntry> iter = chatMemList.iterator();

      if (null == iter) {
        return 0;
      }

      ChatMemberEntry entry;
      /* 如果群ID已经被用不重新加入 */
      if (false == MessageTable.chatMemberIsExistInTmpTable(imbGroupThreadId)) {
        while (true == iter.hasNext()) {
          entry = iter.next();

          if (null == entry) {
            return 0;
          }
          MessageTable.addTmpChatMember(MessageTable.fillChatMemberEntry(imbGroupThreadId, 0, null, entry.getRcsUri(),
              0, 0));

        }
      }

      /* 备份文件信息 */
      if (false == TextUtils.isEmpty(remoteFileName)) {
        SciLog.d("IM_FileTransferManager", "backup message group fileName:" + remoteFileName + " prevImage:" + thumb);
        MessageTable.addTempFileShare(MessageTable.fillFileTransferEntryValues(messageId, imbGroupThreadId, 1,
            remoteFileName, thumb, FileTransUtils.getFileType(remoteFileName), fileSize, content, media_type, sessionId,
            3, null, from, chatSession, remoteUri, pcGlobalTransId, 2, filetype, audiotime, chatType, mappedId,
            mappedUri, conversationId, null, false, null, MsgExtStatus));
      }

      /* 灾备备份信息结束 */
    }

    return recordId;
  }

  /**
   * Stores an outgoing group file. messageId must have length at least 1, and element 0 receives
   * the new message id. Returns -1 when groupChatEntry is null, otherwise the file-transfer record
   * id.
   */
  private long addTransferGroupFileToDb(ChatGroupEntry groupChatEntry, String file, int fileType, int isFlashMode,
      long[] messageId, String compress_image, String pcGlobalTransId, String mappedId,
      String mappedUri, String conversationId)
  {
    if (groupChatEntry == null) {
      LogApi.e("IM_FileTransferManager", "addTransferGroupFileToDb entry is empty");
      return -1;
    }
    long threadId = groupChatEntry.getThreadId();
    LogApi.d("IM_FileTransferManager", "addTransferGroupFileToDb thread_id:" + threadId + ",file:" + file
        + ", compress_image:" + compress_image);

    String content = null;
    String fileContent = null;
    String filetype = null;
    int msg_type = 0;
    String thumb = compress_image;
    switch (fileType)
    {
      case 0 :
        content = "[Image]";
        filetype = "rcs.image";
        msg_type = 102;
        break;
      case 1 :
        content = "[Voice message]";
        filetype = "rcs.ptt";
        msg_type = 104;
        break;
      case 2 :
        content = "[vCard]";
        filetype = "rcs.vcard";
        msg_type = 106;
        VCardEntry vCardEntry = MessageUtil.readVCard(file);
        logger.debug("addTransferGroupFileToDb type is vcard, vCardEntry = " + vCardEntry + "," + "file:" + file);
        if (null != vCardEntry) {
          fileContent = vCardEntry.toString();
        } else {
          logger.error("addTransferGroupFileToDb type is vcard, vCardEntry is null ");
        }
        break;
      case 4 :
        content = "[Video]";
        filetype = "rcs.video";
        msg_type = 110;
        break;
      // Type 5 carries its text in compress_image. That text becomes both the content and the file
      // content, and no thumbnail is stored.
      case 5 :
        content = compress_image;
        fileContent = compress_image;
        thumb = null;
        filetype = "rcs.im";
        msg_type = 4;
        break;
      default:
        content = "[File]";
        filetype = "rcs.file";
        msg_type = 100;
        break;
    }
    MessagingApi.isNeedBroadCastDBChanged = false;
    messageId[0] = MessageTable.getInstance().addOutgoingAttachGroupMessage(threadId, msg_type, content,
        groupChatEntry.getChatUri(), 0, null, null);
    File f = new File(file);
    // File.length() returns 0 for a missing file, so such a file is recorded with size 0 and no
    // error.
    long file_size = f.length();

    int MsgExtStatus = 0;
    // Message type 4 (file type 5) is stored with extended status 6, the same value the incoming
    // path uses for location messages.
    if (msg_type == 4) {
      MsgExtStatus = 6;
    }
    long recordId = MessageTable.getInstance().addFileTransferEntry(threadId, messageId[0], "", null, 2, file,
        thumb, filetype, file_size, fileContent, isFlashMode, 0L, null,
        SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), pcGlobalTransId, 2, null, 0L, 0, mappedId,
        mappedUri, conversationId, null, false, MsgExtStatus, null);

    
      MessagingApi.isNeedBroadCastDBChanged = true;
      MessagingApi.broadcastDbChanged();
    

    return recordId;
  }

  private long addTransferMassFileToDb(long threadId, String amsg, String file, int fileType, int isFlashMode,
      long[] messageId, String compress_image, String pcGlobalTransId, String mappedId, String mappedUri)
  {
    String content = null;
    String fileContent = null;
    String filetype = null;
    int msg_type = 0;
    LogApi.d("IM_FileTransferManager", "addTransferMassFileToDb thread_id:" + threadId + ",file:" + file
        + ", compress_image:" + compress_image);
    String thumb = compress_image;
    switch (fileType)
    {
      case 0 :
        content = "[Image]";
        filetype = "rcs.image";
        msg_type = 102;
        break;
      case 1 :
        content = "[Voice message]";
        filetype = "rcs.ptt";
        msg_type = 104;
        break;
      case 2 :
        content = "[vCard]";
        filetype = "rcs.vcard";
        msg_type = 106;
        VCardEntry vCardEntry = MessageUtil.readVCard(file);
        logger.debug("addTransferMassFileToDb type is vcard, vCardEntry = " + vCardEntry + "," + "file:" + file);
        if (null != vCardEntry) {
          fileContent = vCardEntry.toString();
        } else {
          logger.error("addTransferMassFileToDb type is vcard, vCardEntry is null ");
        }
        break;
      case 4 :
        content = "[Video]";
        filetype = "rcs.video";
        msg_type = 110;
        break;
      case 5 :
        content = "[Location]";
        filetype = "rcs.im";
        msg_type = 4;
        break;
      default:
        content = "[File]";
        filetype = "rcs.file";
        msg_type = 100;
        break;
    }
    MessagingApi.isNeedBroadCastDBChanged = false;
    messageId[0] = MessageTable.getInstance().addAttachMassMessage(threadId, msg_type,
        (amsg != null ? amsg : (content + " file:/" + file)), mappedId, mappedUri, null);
    File f = new File(file);
    long file_size = f.length();
    long recordId = MessageTable.getInstance().addFileTransferEntry(threadId, messageId[0], "", null, 2, file,
        thumb, filetype, file_size, fileContent, isFlashMode, 0L, null,
        SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), pcGlobalTransId, 3, null, 0L, 0, mappedId,
        mappedUri, null, null, false, 0, null);

    
      MessagingApi.isNeedBroadCastDBChanged = true;
      MessagingApi.broadcastDbChanged();
    

    return recordId;
  }

  /**
   * sessionId is a file-transfer record id. Progress is never broadcast for "rcs.im" entries.
   */
  private void broaCastMessageProcessEvent(long sessionId, int total, int current, int process)
  {
    FileTransferEntry fileTransfer = MessageTable.getInstance().getFileTransferEntryByRecordId(sessionId);
    if (fileTransfer == null)
    {
      logger.debug("onFileTransferAccepted Error recordId = " + sessionId);
      return;
    } else {
      if (fileTransfer.getFiletype().equals("rcs.im"))
      {
        return;
      }
    }
    
    FileMessage fileInfo = MessageTable.getInstance().getFileMessageByRecordId(sessionId);
    if (fileInfo == null)
    {
      SciLog.logNty("IM_FileTransferManager", "broaCastMessageProcessEvent() failed to getFileMessageByRecordId = "
          + sessionId);
      return;
    }
    
    // For type 2 entries, the transfer is re-queued whenever current is below total - 1. For
    // example, with total 1000 it is re-queued up to and including 998, and not at 999 or 1000.
    // The removal comes first so the id is not listed twice.
    if (fileTransfer.getType() == 2
        && current < total - 1) 
    {
        logger.debug("broaCastMessageProcessEvent() entry.getGlobalTransId()=" + fileTransfer.getGlobalTransId()
            + " entry.getChatType()=" + fileTransfer.getChatType());
        if(mResendManager != null)
        {
            ResendManager.removeFromResendList(fileTransfer.getGlobalTransId());
            mResendManager.addToResendList(fileTransfer.getGlobalTransId(), 4, fileTransfer.getChatType());
        }
    }
    
    SciLog.logNty("IM_FileTransferManager",
        "EVENT_MESSAGE_PROGRESS_CHANGED broaCastMessageProcessEvent " + " recordId : " + sessionId
            + " msgId:" + fileInfo.getKeyId() + " totalSize : " + total + " transferredSize : " + current);
    fileInfo.setFileCurSize(current);
    fileInfo.setFileTotalSize(total);
    fileInfo.setStatus(process);

    Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED");
    intent.putExtra("message", fileInfo);
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
  }

  /**
   * 一对一文件消息的接收通知广播
   */
  private void broadCastMessageIncomingEvent(long sessionId, boolean isAutoAccept, String content)
  {
    FileMessage message = MessageTable.getInstance().getFileMessageByRecordId(sessionId);
    if (message == null)
    {
      logger.error("broadCastMessageIncomingEvent failed to getFileMessageByRecordId = " + sessionId);
      return;
    } else {
      if (message.isSender)
      {//发送消息不在此处理
        return;
      }
    }
    
    SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_INCOMING isAutoAccept:" + isAutoAccept + " recordId = "
        + sessionId + ", messgeid:" + message.getKeyId() + ",msgType:" + message.getType() + ",msgDuration:"
        + message.getDuration() + ", pcTextInImage:" + content);
    Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
    intent.putExtra("message", message);
    intent.putExtra("autoaccept", isAutoAccept);
    intent.putExtra("textInImage", content);
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
  }

  /**
   * 群聊文件消息的接收通知广播
   * @param haveComplete
   * @param isIconMode
   * @param content
   */
  private void broadCastMessageIncomingEvent(long sessionId, boolean haveComplete, boolean isIconMode,
      String content, ChatGroupEntry chatEntry)
  { //sessionId=recordId
    LogApi.d("IM_FileTransferManager",
        "broadCastMessageIncomingEvent,  recordId : " + sessionId + " haveComplete : " + haveComplete
            + " isIconMode : " + isIconMode + " bIsaddAfterCompleted : " + bIsaddAfterCompleted
            + " textInImage : " + content);
    FileMessage message = MessageTable.getInstance().getFileMessageByRecordId(sessionId);
    if (null == message) {
      LogApi.e("IM_FileTransferManager",
          "broadCastMessageIncomingEvent, failed to getFileMessageByRecordId recordId : " + sessionId);
      return;
    }
    LogApi.i("IM_FileTransferManager",
        "broadCastMessageIncomingEvent,  msgType : " + message.getType() + " chatType : " + message.getChatType());
    /* VCARD消息 */
    if (message.getType() == 8) {
      broadCastVcardMessageIncomingEvent(sessionId, haveComplete, isIconMode,
              (message.getChatType() == 2 ? true : false));

    }
    else if (message.isSender)
    {
      LogApi.i("IM_FileTransferManager", "broadCastMessageIncomingEvent, the message is sent by self");
    } else if (isNeedToNotify(isIconMode, haveComplete)) {
      String groupId = null;
      if (null != chatEntry) {
        groupId = chatEntry.getName();
      }
      SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_INCOMING,  keyId : " + message.getKeyId() + " msgType : "
          + message.getType() + " msgDuration : " + message.getDuration() + " groupId : " + groupId + " msgStatus : "
          + message.getStatus());
      Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
      intent.putExtra("message", message);
      intent.putExtra("autoaccept", false);
      intent.putExtra("textInImage", content);
      intent.putExtra("group_id", groupId);
      LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
  }

  /**
   * Marks the entry as failed (status 64) and notifies the peer-failure listeners. The filetype
   * must not be null, and for non-"rcs.im" entries getFileMessageByFileEntry must return non-null,
   * because its result is used directly. Always returns 64.
   */
  private int broadCastMessageStatusAsFail(FileTransferEntry entry)
  {
    long recordId = entry.getRecordId();
    String filetype = entry.getFiletype();
    long stateCode = entry.getStateCode();
    if (filetype.equals("rcs.im"))
    {
      broadCastTextMessageStatusChangeEvent(MessageTable.getInstance().getFileMessageToTextMessageByRecordId(recordId),
          64);
    } else {
      FileMessage fileMessage = getFileMessageByFileEntry(entry);
      fileMessage.setStateCode(stateCode);
      broadCastMessageStatusChangeEvent(fileMessage, 64);
    }
    LogApi.d("IM_FileTransferManager", "broadCastMessageStatusAsFail peerUri = " + entry.getPeerUri());

    Intent intent = new Intent("com.huawei.rcs.MESSAGE_FAILED_OPTION");
    intent.putExtra("com.huawei.rcs.MESSAGE_FAILED_PEERURI", entry.getPeerUri());
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    return 64;
  }

  protected static void broadCastMessageStatusChangeEvent(FileMessage message, int status)
  {
    if (message == null)
    {
      SciLog.logNty("IM_FileTransferManager",
          "broadCastMessageStatusChangeEvent() failed fileMessage == null");
      return;
    }

    SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_STATUS_CHANGED broadCastMessageStatusChangeEvent "
        + " msgId : " + message.getKeyId() + " msgType : " + message.getType() + " status:" + status
        + " stateCode:" + message.getStateCode() + " chatType:" + message.getChatType());

    message.setStatus(status);
    String fileId = message.getFileId();
    // The file status is saved only when a fileId is present and the mapped status is not 8.
    // Status 8 is never written here.
    if (!TextUtils.isEmpty(fileId))
    {
      LogApi.i("IM_FileTransferManager", " broadCastMessageStatusChangeEvent fileId : " + fileId);
      int fileStatus = getFileMsgExtStatus(status, message.isSender());
      if (fileStatus != 8) {
        MessageTable.getInstance().saveFileStatusByFileId(fileId, fileStatus);
      }
    }
    Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
    intent.putExtra("message", message);
    
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
  }

  private void broadCastTextMessageStatusChangeEvent(Message message, int status)
  {
    if (message == null)
    {
      SciLog.logNty("IM_FileTransferManager",
          "broadCastTextMessageStatusChangeEvent() failed fileMessage == null");
      return;
    }

    SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_STATUS_CHANGED broadCastTextMessageStatusChangeEvent"
        + " msgId : " + message.getKeyId() + " msgType : " + message.getType() + " tatus " + status);
    message.setStatus(status);
    Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
    intent.putExtra("message", message);
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
  }

  /**
   * VCARD消息的接收消息通知广播
   * @param sessionId
   * @param haveComplete
   * @param isIconMode
   * @param isGroupMsg
   */
  private void broadCastVcardMessageIncomingEvent(long sessionId, boolean haveComplete, boolean isIconMode,
      boolean isGroupMsg)
  {
    LogApi.i("IM_FileTransferManager", "broadCastVcardMessageIncomingEvent  haveComplete:" + haveComplete
        + ", isIconMode : " + isIconMode + " , bIsaddAfterCompleted:" + bIsaddAfterCompleted
        + " bAutoAcceptGroupVcard : " + bAutoAcceptGroupVcard + " isGroupMsg : " + isGroupMsg);
    FileMessage message = MessageTable.getInstance().getFileMessageByRecordId(sessionId);
    if (message == null)
    {
      logger.error("broadCastMessageIncomingEvent failed to getFileMessageByRecordId = " + sessionId);
      return;
    }
    
    // In icon mode the broadcast is sent only before completion. Otherwise it is sent on
    // completion when group vCards are auto-accepted or bIsaddAfterCompleted is true, and sent
    // before completion only when both are false.
    boolean needBroadCast = false;
     if (isIconMode)
    {
      needBroadCast= !haveComplete;//传输未完成时通知
    }
    else
    {
    	if(bAutoAcceptGroupVcard)
    	{
    		needBroadCast=haveComplete;
    	}
    	else if (!bIsaddAfterCompleted)
        {
          needBroadCast= !haveComplete;
        }else{
        	needBroadCast=haveComplete;
        }
    }

    /* only notify when the message is not sent by me */
    if (needBroadCast && !message.isSender)
    {
      SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_INCOMING" + " keyId : " + message.getKeyId()
          + " msgType : " + message.getType() + " duration :" + message.getDuration());
      Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
      intent.putExtra("message", message);
      intent.putExtra("autoaccept", false);
      LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
  }
  
  
}
