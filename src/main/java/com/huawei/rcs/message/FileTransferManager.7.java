package com.huawei.rcs.message;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.FileTransUtils;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciShare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileTransferManager implements FileTransferFeatureEventListener {
	private static Context mContext;
	private static final List<FileTransferManagerEventListener> mFtmListeners = new ArrayList<FileTransferManagerEventListener>();
	private static ResendManager mResendManager = null;
	private static boolean bIsaddAfterCompleted = true;
	private Logger logger = Logger.getLogger("IM_FileTransferManager");
	private NodeSciAdapter mMessagingProcesser = null;
	private String mActiveGroupName = null;
	private boolean bIsVcardNotToAnalysis = false;
	private boolean mImageShareAutoAccept = true;
	private boolean mVideoShareAutoAccept = true;
	private boolean mGroupFileAutoAccept = true;
	private boolean mSupGroupLocationViaFt = false;

	@Override
	public void onReceivePttFileTransfer(long transferId, String uri, String displayName, String filename, int status,
			long duration, String pcGlobalMsgId, String msgExtra, String globalTransId, String thumbnail,
			long fileSize, int encryptType, String remoteUrl, String filetype, boolean isGroupChat, int serviceKind) {
		this.logger.debug("onReceivePttFileTransfer  globalTransId= " + globalTransId + " filename = " + filename
				+ " pcGlobalMsgId = " + pcGlobalMsgId);
		FileTransferEntry entry = null;
		if (!TextUtils.isEmpty(globalTransId)) {
			entry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
		}
		// Duplicate or stale events, judged by the stored entry with the same global id, stop here
		// before any row is written.
		if (!checkFileState(entry, transferId, status, globalTransId, null)) {
			return;
		}
		String senderuri = MessageUtil.getUriUserPart(uri);
		ChatManager.setContactUri(senderuri, uri);
		this.logger.debug("onReceivePttFileTransfer() bIsaddAfterCompleted:" + bIsaddAfterCompleted);
		// Voice messages are always accepted at once; the SMS-copy flag is the inverse of adding
		// after completion.
		long recordId = addIncomingFileToDB(transferId, filename, status, pcGlobalMsgId, msgExtra, globalTransId,
				null, entry, senderuri, displayName, "rcs.ptt", "[Voice message]", (int) duration,
				!bIsaddAfterCompleted, thumbnail, fileSize, encryptType, remoteUrl, filetype, null, isGroupChat,
				serviceKind, null);
		// Status is set to 0 before accepting, so the accept sees a fresh transfer.
		MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
		try {
			FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
			acceptFileTransferSession(fileTransferEntry, true);
		} catch (Exception e) {
			LogApi.e("IM_FileTransferManager", "accept file transfer exception:" + e.getMessage());
		}

		broadCastMessageIncomingEvent(recordId, false, false, null, null);
	}

	@Override
	public void onReceiveVcardTransfer(long transferId, String uri, String displayName, String filename, int status,
			String pcGlobalMsgId, String msgExtra, String globalTransId, String preview, String thumbNailPath,
			long fileSize, int encryptType, String orignalPath, String fileOriginalHash, boolean isGroupChat,
			int serviceKind) {
		this.logger.debug("onReceiveVcardTransfer  globalTransId= " + globalTransId + " filename = " + filename
				+ " pcGlobalMsgId = " + pcGlobalMsgId + " serviceKind = " + serviceKind);
		FileTransferEntry entry = null;
		if (!TextUtils.isEmpty(globalTransId)) {
			entry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
		}
		if (!checkFileState(entry, transferId, status, globalTransId, preview)) {
			return;
		}
		String senderuri = MessageUtil.getUriUserPart(uri);
		ChatManager.setContactUri(senderuri, uri);
		boolean isNeedAddToSMS = true;
		boolean isNeedAutoAccept = false;
		String encryptThumbData = "";
		// A vCard with no preview is accepted at once; one with a preview waits for the user and
		// keeps the preview as the thumbnail data.
		if (TextUtils.isEmpty(preview)) {
			isNeedAutoAccept = true;
		} else {
			encryptThumbData = preview;
		}
		// An auto-accepted vCard is added to SMS only if entries are not added after completion.
		if (bIsaddAfterCompleted && (isNeedAutoAccept)) {
			isNeedAddToSMS = false;
		}

		long recordId = addIncomingFileToDB(transferId, filename, status, pcGlobalMsgId, msgExtra, globalTransId,
				encryptThumbData, entry, senderuri, displayName, "rcs.vcard", "[vCard]", 0, isNeedAddToSMS,
				thumbNailPath, fileSize, encryptType, orignalPath, fileOriginalHash, null, isGroupChat, serviceKind,
				null);

		this.logger.debug("onReceiveVcardTransfer recordId = " + recordId + " transferId = " + transferId
				+ ",bIsaddAfterCompleted = " + bIsaddAfterCompleted + ",isNeedAddToSMS:" + isNeedAddToSMS);

		if (isNeedAutoAccept) {
			try {
				FileTransferEntry fileTransferEntry = MessageTable.getInstance()
						.getFileTransferEntryByRecordId(recordId);
				acceptFileTransferSession(fileTransferEntry, true);
			} catch (Exception e) {
				LogApi.e("IM_FileTransferManager", "accept file transfer exception:" + e.getMessage());
			}
		}
		broadCastVcardMessageIncomingEvent(recordId, false, !isNeedAutoAccept, false);
	}

	@Override
	public void onReceiveVideoFileTransfer(long transferId, String uri, String displayName, String filename,
			int status, String pcGlobalMsgId, String msgExtra, String globalTransId, long duration, String previewImageData,
			String thumbNailPath, long fileSize, int encryptType, String orignalPath, String fileOriginalHash,
			boolean isGroupChat, int serviceKind) {
		this.logger.debug("onReceiveVideoFileTransfer() transferId:" + transferId + ",senderUri:" + uri + ",filename:"
				+ filename + ",previewImage:" + previewImageData + ",pcGlobalMsgId:" + pcGlobalMsgId
				 + ",globalTransId:" + globalTransId + ",duration:" + duration + ",serviceKind:" + serviceKind);

		FileTransferEntry entry = null;
		if (!TextUtils.isEmpty(globalTransId)) {
			entry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
		}
		if (!checkFileState(entry, transferId, status, globalTransId, previewImageData)) {
			return;
		}
		// Video transfers are rejected on very old platform versions
		if (Build.VERSION.SDK_INT <= 8) {
			if (getNetAndImsStatus()) {
				this.mMessagingProcesser.rejectFileTransfer(-1L, transferId, 3);
			}
			return;
		}
		String senderuri = MessageUtil.getUriUserPart(uri);
		ChatManager.setContactUri(senderuri, uri);
		boolean isNeedAddToSMS = true;
		boolean isNeedReslut = false;
		String encryptThumbData = "";
		if (TextUtils.isEmpty(previewImageData)) {
			isNeedReslut = true;
		} else {
			encryptThumbData = previewImageData;
		}
		// The SMS copy is skipped only when entries are added after completion and the video has
		// no preview.
		if ((!bIsaddAfterCompleted) || (!isNeedReslut)) {
			isNeedAddToSMS = true;
		} else {
			isNeedAddToSMS = false;
		}
		long recordId = addIncomingFileToDB(transferId, filename, status, pcGlobalMsgId, msgExtra, globalTransId,
				encryptThumbData, entry, senderuri, displayName, "rcs.video", "[Video]", (int) duration, isNeedAddToSMS,
				thumbNailPath, fileSize, encryptType, orignalPath, fileOriginalHash, null, isGroupChat, serviceKind,
				null);
		// Only videos with no preview are accepted at once, and only while video auto-accept is
		// on.
		if ((isNeedReslut) && (getVideoShareAutoAccept())) {
			try {
				FileTransferEntry fileTransferEntry = MessageTable.getInstance()
						.getFileTransferEntryByRecordId(recordId);
				acceptFileTransferSession(fileTransferEntry, true);
			} catch (Exception e) {
				LogApi.e("IM_FileTransferManager", "accept file transfer Exception:" + e.getMessage());
				// On an accept failure the incoming broadcast is skipped, although the row already
				// exists.
				return;
			}
		}
		broadCastMessageIncomingEvent(recordId, false, !isNeedReslut, null, null);
	}

	@Override
	public void onUpdateFileTransferProgress(long recordId, long sciFileTransId, int sciTransferredSize,
			int sciTotalSize) {
		this.logger.info("onUpdateFileTransferProgress broascast transferredSize = " + sciTransferredSize
				+ " totalSize = " + sciTotalSize);
		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);

		// The record id from the stack may not match a row; the transfer id is tried next, and if
		// both miss the event is dropped.
		if (null == entry) {
			this.logger.debug("onUpdateFileTransferProgress Error recordId = " + recordId + " transferId = "
					+ sciFileTransId);

			entry = MessageTable.getInstance().getFileTransferEntryByTransferId(sciFileTransId);
			if (null == entry) {
				this.logger.debug("onUpdateFileTransferProgress() getFileTransferEntryByTransferId Error ");
				return;
			}
		}
		this.logger.info("onUpdateFileTransferProgress entry.getStatus = " + entry.getStatus());
		// Statuses 3, 4, 6 and 7 are final for this entry, so late progress events must not
		// overwrite them in the database.
		if ((4 == entry.getStatus()) || (7 == entry.getStatus()) || (3 == entry.getStatus())
				|| (6 == entry.getStatus())) {
			this.logger.debug("onUpdateFileTransferProgress() entry.getStatus == canceled or failed or completed no refresh db");

			return;
		}
		// A progress report one short of the total is recorded as status 10 and broadcast with
		// flag 128 instead of a normal progress update; e.g. 4095 of 4096 takes this branch, 4096
		// of 4096 does not.
		if (sciTransferredSize + 1 == sciTotalSize) {
			this.logger.info("onUpdateFileTransferProgress broascast STATUS_SEND_LAST recordId = " + recordId);
			MessageTable.getInstance().updateFileTransferProgress(recordId, 10, sciTransferredSize, sciTotalSize);
			broaCastMessageProcessEvent(recordId, sciTotalSize, sciTransferredSize, 128);
		} else {
			onUpdateFileTransferProgress_r(recordId, sciFileTransId, sciTransferredSize, sciTotalSize);
		}
	}

	@Override
	public long queryFileMsgId(String pcGlobalTransId) {
		long msgId = MessageTable.getInstance().queryFileTransferRecordId(pcGlobalTransId);
		this.logger.debug("queryFileMsgId: pcGlobalTransId=" + pcGlobalTransId + ", return: msgId = " + msgId);
		return msgId;
	}

	@Override
	public long queryFileStatus(String filetransId) {
		long status = MessageTable.getInstance().queryFileTransferStatus(filetransId);
		this.logger.debug("queryFileStatus: transferId=" + filetransId + ", return:status=" + status);
		return status;
	}

	@Override
	public long queryFileTransferRecordId(long transferId) {
		long recordId = MessageTable.getInstance().queryFileTransferRecordId(transferId);
		this.logger.debug("queryFileTransferRecordId: transferId=" + transferId + ", return:recordId=" + recordId);
		return recordId;
	}

	public void registerActiveGroup(String activeGroupName) {
		this.mActiveGroupName = activeGroupName;
	}

	public void rejectFileTransfer(long msgId, int result) {
		FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByMsgId(msgId, result);
		rejectFileTransferSession(fileTransferEntry, false);
	}

	/**
	 * A transfer id of -1 means no transfer is recorded, and nothing is done.
	 */
	public void rejectFileTransferSession(long recordId, int cause) {
		long filetransId = MessageTable.getInstance().queryFileTransferId(recordId);
		this.logger.debug("rejectFileTransferSession recordId = " + recordId + ", result:transferId = " + filetransId);

		if (filetransId != -1L) {
			FileTransferEntry fileEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
			// The row is read by record id and used without a null check.
			if (fileEntry.getTransferType() != 1) {
				if (getNetAndImsStatus()) {
					this.mMessagingProcesser.rejectFileTransfer(recordId, filetransId, cause);
				}
			} else {
				MessageTable.getInstance().updateFileTransferStatus(recordId, 5);
				if (fileEntry.getMessageID() > 0L)
					broadCastMessageStatusChangeEvent(getFileMessageByFileEntry(fileEntry), 64);
				this.logger
						.debug("rejectFileTransferSession: for File transfer via HTTP, don't need to reject request. recondId:"
								+ recordId + ", transferId = " + filetransId);
			}
		}
	}

	/**
	 * The entry is marked status 5 in the database before the stack reject is attempted, so it
	 * ends as rejected even when offline; a transfer id of -1 returns before any change.
	 */
	public void rejectFileTransferSession(FileTransferEntry fileTransferEntry, boolean isSendImdnError) {
		if (fileTransferEntry == null) {
			this.logger.debug("rejectFileTransferSession() fileTransferEntry is null ");
			return;
		}
		if (fileTransferEntry.getTransferId() == -1L) {
			this.logger.debug("rejectFileTransferSession() getTransferId() is null ");
			return;
		}

		int sciFileType = getSciFileTypeByFileServiceCenterType(fileTransferEntry.getFiletype());
		this.logger.debug("rejectFileTransferSession() Get transfer Id from database: recordId = "
				+ fileTransferEntry.getRecordId() + ", result:transferId = " + fileTransferEntry.getTransferId()
				+ " scifileType = " + sciFileType + ",msgId:" + fileTransferEntry.getMessageID());

		MessageTable.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 5);

		if (fileTransferEntry.getMessageID() > 0L) {
			broadCastMessageStatusChangeEvent(getFileMessageByFileEntry(fileTransferEntry), 64);
			this.logger.debug("rejectFileTransferSession: set group_message table status failed");
			updateMessageStatus(fileTransferEntry, 5);
			fileTransferEntry.setStatus(5);
		}

		// Transfer type 1 is treated as HTTP transfer, which has no session on the stack to
		// reject.
		if (fileTransferEntry.getTransferType() != 1) {
			if (getNetAndImsStatus())
				this.mMessagingProcesser.rejectFileTransfer(fileTransferEntry.getRecordId(),
						fileTransferEntry.getTransferId(), sciFileType);
		} else {
			this.logger.debug("rejectFileTransferSession() reject file transfer via http, do nothing.");
		}
	}

	public void removeActiveGroup(String groupName) {
		// Any group name clears the active group, not only the registered one.
		this.mActiveGroupName = null;
	}

	public void removeListener(FileTransferManagerEventListener iListener) {
		// The contains check makes removing a listener that was never added a no-op.
		if (mFtmListeners.contains(iListener))
			mFtmListeners.remove(iListener);
	}

	public long resetTransferGroupFileToDb(String groupName, long fileMessageId, long[] msgidArray, int reason) {

		LogApi.d("IM_FileTransferManager", "resetTransferGroupFileToDb groupName:" + groupName + ",fileDbId:" + fileMessageId);

		// A non-positive id or an unknown row returns 0 and leaves the array untouched; otherwise
		// the message id goes into the first slot and the input id is returned.
		if (fileMessageId <= 0L) {
			fileMessageId = 0L;
		} else {

			FileTransferEntry fileEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(fileMessageId);

			if (fileEntry == null) {
				this.logger.debug("transferGroupFile Error fileDbId = " + fileMessageId + " groupName = " + groupName);
				fileMessageId = 0L;
			} else {
				long msgId = fileEntry.getMessageID();

				MessageTable.getInstance().markGroupMessageStatus(msgId, 0);

				// The record id is looked up again from the message id with chat type 2 rather
				// than taken from the entry already loaded.
				long recordId = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 2);

				MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
				MessageTable.getInstance().markGroupMessageDataTime(msgId, System.currentTimeMillis());
				FileMessage fileMessage = getFileMessageByFileEntry(fileEntry);

				// Reason 5 broadcasts the plain message status change instead of the file status
				// change with flag 32.
				if (reason != 5) {
					broadCastMessageStatusChangeEvent(fileMessage, 32);
				} else {
					Message message = MessageTable.getInstance().getMessageByMessageId(
							fileEntry.getMessageID(), 2);
					SciLog.logNty("IM_FileTransferManager", "broadCastTextMessageStatusChangeEvent status : " + message.getStatus());
					Intent result = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
					result.putExtra("message", message);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(result);
				}
				if (mResendManager != null) {
					mResendManager.addToResendList(fileEntry.getGlobalTransId(), 4, 2);
				}
				msgidArray[0] = msgId;
			}
		}
		return fileMessageId;
	}

	public long retransferLocationFile(String contact, String filePath, long[] messageIDArr, long msgId,
			String thumbNailPath, int encryptType, int duration) {
		// Each resend of a location gets a fresh global transfer id and is sent through the im
		// service with the location label.
		return transferFile(contact, filePath, messageIDArr, msgId, "rcs.im", "[Location]", duration, null,
				thumbNailPath, SciShare.genGlobalTransferId(), encryptType, null, 0);
	}

	@Override
	public boolean saveFileGlobalTransferId(long recordId, String globalTransId) {
		FileTransferEntry fileEntry = new FileTransferEntry();
		fileEntry.setRecordId(recordId);
		fileEntry.setGlobalTransId(globalTransId);
		int size = FileTransferTable.updateFileTransfer(mContext.getContentResolver(), fileEntry,
				new String[] { "global_trans_id" });

		this.logger.debug("saveFileTransferId: recordId=" + recordId + ", transferId=" + globalTransId + ", result="
				+ size);
		// True when at least one row had its global transfer id updated.
		return size > 0 ? true : false;
	}

	@Override
	public boolean saveFileTransferId(long recordId, long filetransId) {
		boolean result = MessageTable.getInstance().saveFileTransferId(recordId, filetransId);
		this.logger.debug("saveFileTransferId: recordId=" + recordId + ", transferId=" + filetransId + ", result="
				+ result);
		return result;
	}

	@Override
	public long saveGlobalMsgId(long recordId, String pcGlobalMsgId) {
		long result = 0L;

		FileTransferEntry fileEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);

		if (null == fileEntry) {
			this.logger.debug("saveGlobalMsgId Error recordId = " + recordId + " pcGlobalMsgId = " + pcGlobalMsgId);
			// Zero means the record was not found; otherwise the count of updated rows is
			// returned.
			result = 0L;
		} else {
			int count = MessageTable.getInstance().saveFileGlobalMsgId(recordId, pcGlobalMsgId, fileEntry.getChatType(),
					fileEntry.getMessageID());
			this.logger.debug("saveGlobalMsgId: pcGlobalMsgId = " + pcGlobalMsgId + " recordId = " + recordId
					+ " conut = " + count);

			result = count;
		}

		return result;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setGroupFileAutoAccept(boolean isAutoAccept) {
		this.mGroupFileAutoAccept = isAutoAccept;
	}

	public void setImageShareAutoAccept(boolean isAutoAccept) {
		this.mImageShareAutoAccept = isAutoAccept;
	}

	public void setIsSupGroupLocationViaFt(boolean isDetermined) {
		this.mSupGroupLocationViaFt = isDetermined;
	}

	public void setVcardIsNotToAnalysis(boolean isVcardNotToAnalysis) {
		this.bIsVcardNotToAnalysis = isVcardNotToAnalysis;
	}

	public void setVideoShareAutoAccept(boolean isAutoAccept) {
		this.mVideoShareAutoAccept = isAutoAccept;
	}

	public long transferFile(String contact, String officialUri, long[] msgIdArray,
			long referredMessageId, String service, String action, int duration, String msgContext, String thumbnailPath,
			String globalTransId, int encryptType, String encryptThumbData, int serviceKind) {
		String strBody = "";
		File file = new File(officialUri);
		// For the im service the body is the caller's text; other services get the action label
		// followed by the file path.
		if (service.equals("rcs.im")) {
			strBody = msgContext;
		} else {
			strBody = action + " file:/" + officialUri;
		}
		LogApi.d("IM_FileTransferManager", "transferFile, file : " + officialUri + " contact : " + contact + " msgId : "
				+ referredMessageId + " textInImage : " + encryptThumbData);

		// A positive referred id means resend: the existing file row is reused and reset to status
		// 0 instead of creating new rows, and its record id is returned; -1 means no file row is
		// attached to that message.
		if (referredMessageId > 0L) {
			FileTransferEntry fileEntry = MessageTable.getInstance().getFileTransferEntryByAttachedMessageId(
					referredMessageId, 1);

			if (fileEntry == null) {
				LogApi.d("IM_FileTransferManager", "transferFile fileTransferEntry is null");
				return -1L;
			}

			MessageTable.markOutgoingTextMessageStatusAsSending(referredMessageId);
			MessageTable.getInstance().updateSmsDate(referredMessageId, System.currentTimeMillis());
			FileMessage fileMessage = getFileMessageByFileEntry(fileEntry);

			long recordId = MessageTable.queryFileRecordIdByMsgId(Long.toString(referredMessageId), 1);

			MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
			if (!"rcs.im".equals(service)) {
				broadCastMessageStatusChangeEvent(fileMessage, 32);
			} else {
				SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_STATUS_CHANGED transferFile msgId : " + referredMessageId);
				Message message = MessageTable.getInstance().getMessageByMessageId(referredMessageId, 1);
				Intent result = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
				result.putExtra("message", message);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(result);
			}
			if (mResendManager != null)
				mResendManager.addToResendList(fileEntry.getGlobalTransId(), 4, 1);
			transferFile(fileEntry.getRecordId(), contact, officialUri, fileEntry.getCompressPath(),
					fileEntry.getDuration(), service, encryptType, encryptThumbData, serviceKind);
			return fileEntry.getRecordId();
		}
		// Database-change broadcasts stay off while the message row and file row are inserted, so
		// listeners see one change after both exist; it must be turned back on before any return
		// below.
		MessagingApi.isNeedBroadCastDBChanged = false;

		// Images are stored under the image service type; the original service is still used for sending
		String storedService = service;
		// With SDK version 0 the stored service always equals the requested one.
		if (SciCfg.getSdkVersion() != 0) {
			String fileType = FileTransUtils.getFileType(officialUri);
			if ("image/*".equals(fileType)) {
				storedService = "rcs.image";
			}
		}
		long threadId = MessageTable.getInstance().getOrCreateThreadId(contact);
		boolean existConv = MessageTable.getInstance().checkChatConversationByThreadId(threadId, false);
		this.logger.debug("transferFile from db thread_id:" + threadId + " existConv = " + existConv);
		String convId = null;
		// A conversation id is needed before the message is added; a missing conversation is
		// created, and an existing one with an empty id gets a fresh id.
		if (!existConv) {
			convId = SciIm.imGenerateGlobalGrpId();
			MessageTable.getInstance().addSingleChatConversation(threadId, convId, contact, null,
					System.currentTimeMillis(), 0, null, null);
		} else {
			convId = MessageTable.getInstance().getChatConversationIdByThreadId(threadId);
			if (TextUtils.isEmpty(convId)) {
				convId = SciIm.imGenerateGlobalGrpId();
				MessageTable.getInstance().updateSingleChatConversationId(threadId, convId);
			}
		}
		String contId = SciIm.imGenerateGlobalGrpId();
		LogApi.d("IM_FileTransferManager", "transferFile convId = " + convId + " contId = " + contId);
		// The new message id is handed back through the first slot of the caller's array, so the
		// array must have at least one element.
		msgIdArray[0] = MessageTable.getInstance().addOutgoingFileTransferAttachedTextMessage(threadId, contact,
				strBody, storedService, contId, null, null, encryptType);
		long msgId = msgIdArray[0];
		// File.length() gives 0 for a missing file, so a bad path still inserts a row with size 0.
		long fileSize = file.length();
		long recordId = MessageTable.getInstance().addFileTransferEntry(
				threadId,
				msgId,
				contact,
				null,
				2,
				officialUri,
				thumbnailPath,
				storedService,
				fileSize,
				msgContext,
				duration,
				0L,
				null,
				SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), globalTransId, 1, null, 0L, 2,
				contId, null, null,null, false, encryptType, encryptThumbData);

		// Turned back on before the single broadcast, so the broadcast is not suppressed.
		MessagingApi.isNeedBroadCastDBChanged = true;
		MessagingApi.broadcastDbChanged();
		if (mResendManager != null)
			mResendManager.addToResendList(globalTransId, 4, 1);
		transferFile(recordId, contact, officialUri, thumbnailPath, duration, service, encryptType, encryptThumbData,
				serviceKind);
		return recordId;
	}

	public void transferFile(long recordId, String contact, String originalPath, String thumPath, int pttDuration,
			String service, int encryptType, String encryptThumbData, int serviceKind) {
		// The status is reset to 0 even when the network or IMS check fails and nothing is sent;
		// the resend list then holds the transfer.
		int call = getSciShareTypeBySaShareTypeString(service);
		MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
		if (getNetAndImsStatus())
			this.mMessagingProcesser.transferFile(recordId, contact, originalPath, thumPath, pttDuration, call,
					encryptType, encryptThumbData, serviceKind);
	}
}
