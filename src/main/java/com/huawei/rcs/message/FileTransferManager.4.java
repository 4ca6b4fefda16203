package com.huawei.rcs.message;
import android.content.Context;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciShare;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Routes file-transfer events to the message tables and broadcasts. Each completion handler below
 * runs on its own new thread or single-thread executor and reports back through mHandler: what 2
 * carries is the entry type with an arg2 that is 0 everywhere except the location path, which
 * passes 5; what 1 carries is a flag that is 1 when the compressed-file or icon path applies.
 */
public class FileTransferManager implements FileTransferFeatureEventListener {

    /**
	 * Update status of file transfer to failed and broadcast with it.
	 * 
	 * @param recordId
	 */
	private void markFileAsFailedAndBroadCast(long recordId) {
		// The status is written to the table and to the in-memory entry before updateMessageStatus
		// runs, because that method reads the entry and the broadcast that follows carries it.
		FileTransferEntry fileEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);

		if (fileEntry == null) {
			logger.debug("markFileAsFailedAndBroadCast fileEntry == null ");
		} else {
			logger.debug("markFileAsFailedAndBroadCast messageID = " + fileEntry.getMessageID());
			MessageTable.getInstance().updateFileTransferStatus(fileEntry.getRecordId(), 7);
			fileEntry.setStatus(7);
			
			updateMessageStatus(fileEntry, 7);
			
			broadCastMessageStatusAsFail(fileEntry);
		}
		
	}
    
    
    
    public void acceptFileTransferSession(long recordId) {
		acceptFileTransferSession(MessageTable.getInstance().getFileTransferEntryByRecordId(recordId), true);
	}

    /**
     * Sends a file to a group. It returns the recordId, or 0 when the group has no chat URI. In
     * that case every sending message in the thread is marked failed and nothing is sent.
     */
    private long transferGroupFileByEntry(ChatGroupEntry chatGroupEntry, long recordId, String str, int i, int duration, String sendResult, String bundle,
    		String messageId, String mimeType) {
        long groupId = chatGroupEntry.getThreadId();
        String globalGroupId = chatGroupEntry.getGlobalGroupId();
        String rcsUri = chatGroupEntry.getChatUri();
        String subject = null;
        String LOG_TAG = "IM_FileTransferManager";
        String[] address = null;
        // The server subject is preferred once the table holds one for this thread. Otherwise the
        // locally set subject is used.
        if (null == MessageTable.getInstance().getServerSubjectByThreadId(groupId)) {
            subject = chatGroupEntry.getSubject();
        } else {
            subject = chatGroupEntry.getServerSubject();
        }
        String conversationId = chatGroupEntry.getConversationId();

        LogApi.d(LOG_TAG, "transferGroupFileByEntry recordId:" + recordId + ",serverSubject:"
                + subject + ",file:" + str + ", duration:" + duration + ",preview:" + bundle);
        
        if (rcsUri == null || "".equals(rcsUri)) {
            MessageTable.getInstance().markAllSendingGroupMessageStatusAsFailed(groupId);
            recordId = 0L;
            logger.debug("transferGroupFile thread_id:" + groupId + " no chatUri:" + rcsUri);
        } else {
            // Collect member URIs
            List<ChatMemberEntry> members = MessageTable.getInstance().getGroupMemberListByThreadId(groupId, 0);
            // With no members, address stays null and is passed on as null rather than as an empty
            // array.
            if(members.size()>0){
            	address = new String[members.size()];
            	Iterator<ChatMemberEntry> iterator = members.iterator();
            	int index = 0;
            	while (iterator.hasNext()) {
                    ChatMemberEntry member = iterator.next();
                    address[index] = member.getRcsUri();
                    index++;
                }
            }
            int type = getSciShareTypeBySaShareType(i);
            // The status is reset to 0 before sending. If network or IMS is down, the record stays
            // at 0 and no transfer is started.
            MessageTable.getInstance().updateFileTransferStatus(recordId, 0);

            if (getNetAndImsStatus()) {
                mMessagingProcesser.transferGroupFile(recordId, globalGroupId,
                        rcsUri, subject, address, str, duration, sendResult,
                        bundle, type, conversationId, messageId, mimeType);
            }
        }
        return recordId;
    }
    
    /**
     * Sends a mass file through the messaging AS URI. Unlike group sends, it does not check
     * network status, and it always returns the given record id.
     */
    private long transferMassFileByEntry(ChatGroupEntry chatGroupEntry, long l, String str, int i, int
            price, String bundle, String conversationId, String rcsUri, String mimeType) {
        long groupId = chatGroupEntry.getThreadId();
        String masssubject = chatGroupEntry.getConversationId();
        String mAsUri = SciCfg.getDmParam(DM_IM_AS_URI);
        String LOG_TAG = "IM_FileTransferManager";
        // A missing or empty DM parameter falls back to the fixed default PSI URI.
        if (mAsUri == null || mAsUri.equals("")) {
            mAsUri = "sip:msg.psi.carrier.example";
        }
        List<String> tmp = GroupMessageTable.getGroupMemberNumbers(groupId);

        LogApi.d(LOG_TAG, "transferMassFileByEntry recordId:" + l + ",file:" + str +
                ", duration:" + price + ",preview:" + conversationId);
        int type = getSciShareTypeBySaShareType(i);
        MessageTable.getInstance().updateFileTransferStatus(l, 0);

        mMessagingProcesser.transferMassFile(l, mAsUri, tmp, str, price, bundle,
                conversationId, type, masssubject, rcsUri, mimeType);

        return l;
    }
    
    public void acceptFileTransfer(long msgId, int isNeedAdd) {
        FileTransferEntry fileEntry;
        fileEntry = MessageTable.getInstance().getFileTransferEntryByMsgId(msgId, isNeedAdd);
        acceptFileTransferSession(fileEntry, false);
    }
    
    /**
     * Maps a file-transfer status onto the linked text or group message. The file status values
     * are 0-2 in progress, 3 done, 4-7 failed and 11 undelivered. Entry type 2 means outgoing and
     * 1 means incoming. The method returns false only when there is no entry or no linked message
     * (id -1), and true even when the chat type or status matched no case.
     */
    private boolean updateMessageStatus(FileTransferEntry fileEntry, int status) {
        boolean result = false;
        if (fileEntry == null) {
            return result;
        }

        long messageId = fileEntry.getMessageID();
        if (-1 == messageId) {
            return result;
        }

        logger.debug("markFileTransferStatus msgId = "
                + messageId
                + " status = "
                + status
                + " chatType = "
                + fileEntry.getChatType()
                + " type = "
                + fileEntry.getType());
        switch (fileEntry.getChatType()) {
        case 1:
            switch (status) {
            case 0:
            case 1:
            case 2:
                if (2 == fileEntry.getType()) {
                    MessageTable.markOutgoingTextMessageStatusAsSending(messageId);
                } else if (1 == fileEntry.getType()) {
                    MessageTable.markIncomingTextMessageStatusAsRecving(messageId);
                }
                break;
            case 3:
                if (2 == fileEntry.getType()) {
                    MessageTable.markOutgoingTextMessageStatusAsSent(messageId);
                } else {
                	MessageTable.markTextMessageStatus(messageId, 6);
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if (2 == fileEntry.getType()) {
                    MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(messageId);
                } else {
                	MessageTable.markTextMessageStatus(messageId, 64);
                }
                break;
            // Undelivered applies only to outgoing one-to-one messages. Incoming entries are left
            // unchanged.
            case 11:
                if (2 == fileEntry.getType()) {
                    MessageTable.markOutgoingTextMessageStatusAsUndelivered(messageId);
                }
                break;
            default:
                break;
            }
            break;
        // Chat types 2 and 3 share the group message table. There is no undelivered case here, so
        // status 11 leaves group messages unchanged.
        case 2:
        case 3:
            switch (status) {
            case 0:
            case 1:
            case 2:
                if (2 == fileEntry.getType()) {
                    MessageTable.getInstance().markGroupMessageStatus(messageId, 0);
                } else if (1 == fileEntry.getType()) {
                    MessageTable.getInstance().markGroupMessageStatus(messageId, 5);
                }
                break;
            case 3:
                if (2 == fileEntry.getType()) {
                    MessageTable.getInstance().markGroupMessageStatus(messageId, 1);
                } else {
                	MessageTable.getInstance().markGroupMessageStatus(messageId, 6);
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if (2 == fileEntry.getType()) {
                    MessageTable.getInstance().markSendingGroupMessageStatusAsFailed(messageId);
                } else {
                	MessageTable.getInstance().markGroupMessageStatus(messageId, 4);
                }
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
        result = true;
        return result;
    }
    
    /**
     * Runs after the stack reports that a transfer finished. The record is set to status 3 first,
     * keeping its progress, so that the type-specific handler that follows reads a completed
     * record.
     */
    private void onFileTransferCompleted_r(long recordId, long transferId) {
        FileTransferEntry fileEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
        if (fileEntry == null) {
            LogApi.i("IM_FileTransferManager", "onFileTransferCompleted_r Error recordId = " + recordId + " transferId = " + transferId);
            return;
        }
        boolean result = MessageTable.getInstance().updateFileTransferStatus(recordId,
                3, fileEntry.getProgress(), 0L);

        int mChatType = fileEntry.getChatType();
        // Group and mass transfers (chat types 2 and 3) always leave the resend list on
        // completion. One-to-one transfers leave it only when undelivered status is not supported,
        // because otherwise they stay listed.
        if (mResendManager != null 
                && (mChatType == 2
                || mChatType == 3
                || (mChatType == 1 && false == bFtIsSupportUndelivered))) {
            ResendManager.removeFromResendList(fileEntry.getGlobalTransId());
        }

        String fullFilename = fileEntry.getFileName();
        String filetype = fileEntry.getFiletype();
        LogApi.i("IM_FileTransferManager", "onFileTransferCompleted_r fullFilename = " + fullFilename + " filetype = " + filetype);
        updateMessageStatus(fileEntry, 3);
        
        LogApi.i("IM_FileTransferManager", "onFileTransferCompleted_r type : " + fileEntry.getType() + " fileName : " + fileEntry.getFileName());
        // Only incoming entries (type 1) were counted into the download buffer, so only they are
        // subtracted here. Without this check the total would drift negative.
        if (1 == fileEntry.getType()) {
            removeDownloadBufferSize(fileEntry.getFilesize());
        }

        // Location ("rcs.im") transfers are kept out of the analysis call. Every other file type
        // goes through it before dispatch.
        if (!filetype.equals("rcs.im")) {
			MessagingApi.ananlysis(recordId, false);
		}
        
        // Dispatches on the file type string. Any unrecognised type falls through to the generic
        // file handler.
        if ("rcs.image".equals(filetype)) {
            onImageTransferCompleted(fileEntry);
        } else if ("rcs.video".equals(filetype)) {
            onVideoTransferCompleted(fileEntry);
        } else if ("rcs.vcard".equals(filetype)) {
            onVCardTransferCompleted(fileEntry);
        } else if ("rcs.im".equals(filetype)) {
            onLocationTransferCompleted(fileEntry);
        } else if ("rcs.ptt".equals(filetype)) {
            onVoiceTransferCompleted(recordId, fileEntry);
        } else {
            onFileTransferCompleted(recordId, fileEntry);
        }

        LogApi.i("IM_FileTransferManager", "onFileTransferCompleted_r type:" + fileEntry.getType() + ",recordId:" + recordId + ",transferId:"
                + transferId + ", result:" + result);
    }
    
    /**
     * Generic file completion. A message is added to the SMS DB only when add-after-complete is
     * on, auto-accept is on, no compressed file exists, and the case is not an HTTP transfer with
     * multi-device support. Any single condition turns it off.
     */
    private void onFileTransferCompleted(long recordId, final FileTransferEntry fileEntry) {
        new Thread() {
            public void run() {
				boolean isNeedAddSmsDB = true;
				boolean fileCompressed = !TextUtils.isEmpty(fileEntry.getCompressPath())
						&& SysApi.FileUtils.isFileExist(fileEntry.getCompressPath());
				LogApi.i("IM_FileTransferManager", "onFileTransferCompleted fileCompressPath : " + fileEntry.getCompressPath()
						+ " bIsaddAfterCompleted : " + bIsaddAfterCompleted + " mFileAutoAccept : " + mFileAutoAccept + " transferType : "
						+ fileEntry.getTransferType());
				if ((1 == fileEntry.getTransferType())
						&& ChatManager.MessageConfig.getBool("CFG_IS_SUPT_MULTI_DEV")) {
					// With multi-device support, a file received over HTTP adds no message here.
					LogApi.i("IM_FileTransferManager", "onFileTransferCompleted SDK support Multi-Dev, file transfer via http should not add a message");
					isNeedAddSmsDB = false;
				}
                if (!bIsaddAfterCompleted) {
                    isNeedAddSmsDB = false;
                }
                if (!mFileAutoAccept) {
                    isNeedAddSmsDB = false;
                }
                if (fileCompressed) {
                    isNeedAddSmsDB = false;
                }
                
                // Only incoming one-to-one files are recorded here. Group files only get the
                // handler notifications.
                if (1 == fileEntry.getChatType() && 1 == fileEntry.getType()) {
                    dealSingleFileTransferCompleted(fileEntry,
                            isNeedAddSmsDB,
                            "[File]",
                			 null);
                }
                logger.debug("onFileTransferCompleted() isNeedAddSmsDB = " + isNeedAddSmsDB);
                mHandler.obtainMessage(2, fileEntry.getType(), 0,
                        Long.valueOf(recordId)).sendToTarget();

                if (isNeedAddSmsDB) {
                    mHandler.obtainMessage(1, 0, 0,
                            Long.valueOf(recordId)).sendToTarget();

                }
            }
        }.start();
    }
    
  
    /**
     * Image completion. For incoming images without an existing compressed file, a thumbnail file
     * is created and stored on the record. Whether a message is added then follows
     * bIsaddAfterCompleted.
     */
    private void onImageTransferCompleted(final FileTransferEntry fileEntry) {
        // Create compressed file for thumbnail show
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isSupIconMode = true;
                boolean isNeedAddSmsDB = bIsaddAfterCompleted;
                if (1 == fileEntry.getType()) {
                    if (!TextUtils.isEmpty(fileEntry.getCompressPath())
                            && SysApi.FileUtils.isFileExist(fileEntry.getCompressPath())) {
                        isSupIconMode = true;
                    } else {
                        isSupIconMode = false;
                        final String compressedFileName = SysApi.BitmapUtils.createBitMapCompressFile(mContext,
                                fileEntry.getFileName());
                        MessageTable.getInstance().updateTransferCompressedFilename(fileEntry.getRecordId(), compressedFileName);
                    }
                    // If a compressed file already existed, the message is taken as already shown,
                    // so adding it again is skipped.
                    if (isSupIconMode) {
                        isNeedAddSmsDB = false;
                    }
                    logger.debug("onImageTransferCompleted() isSupIconMode:" + isSupIconMode
                            + ",entry.getCompressPath():" + fileEntry.getCompressPath()
                            + ",file:" + fileEntry.getFileName());
                    SciLog.logQoePrint("ImageShare_downloadOK");
                    dealSingleFileTransferCompleted(fileEntry,
                            isNeedAddSmsDB,
                            "[Image]",
                			null);
                } else {
                    SciLog.logQoePrint("ImageShare_sendOK");
                }
                mHandler.obtainMessage(2, fileEntry.getType(),
                        0, Long.valueOf(fileEntry.getRecordId())).sendToTarget();
                mHandler.obtainMessage(1, isSupIconMode ? 1 : 0, 0,
                        Long.valueOf(fileEntry.getRecordId())).sendToTarget();
            }
        };

        Executors.newSingleThreadExecutor().submit(runnable);
    }

    /**
     * Location completion. It parses the received location file into JSON. A null body ends the
     * task before any handler notification is sent.
     */
    private void onLocationTransferCompleted(final FileTransferEntry fileEntry) {
        Runnable locationRunnable = new Runnable() {
            @Override
            public void run() {
                String thumbnailMode = "";
                String longtitude = "";
                String latitude = "";
                String magnitude = "";
				String content = "";

                if (1 == fileEntry.getType()) {
                    String[] arrya1 = new String[1];
                    String[] arrya2 = new String[1];
                    String[] arrya3 = new String[1];
                    String[] arrya4 = new String[1];
                    LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted FileName:" + fileEntry.getFileName());
                    SciShare.readRcsLocFile(arrya1, arrya2, arrya3, arrya4, fileEntry.getFileName());
                    thumbnailMode = arrya1[0];
                    longtitude = arrya2[0];
                    latitude = arrya3[0];
                    magnitude = arrya4[0];
                    LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted longitude:" + longtitude);
					content = Conversation.getTextLocationJson(thumbnailMode,longtitude, latitude,magnitude);
                    LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted body:" + content);
					if (content == null) {
						return;
					}
                    // Group chats (type 2) store the JSON in the file record and in the group
                    // message body. Other chat types add or update the single message, and that
                    // message is always added.
                    if (2 == fileEntry.getChatType()) {
                        MessageTable.getInstance().updateFileMsgIdAndFileContent(fileEntry.getRecordId(),
                                fileEntry.getMessageID(),content, fileEntry.getChatType());
                        LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted body:" + content
                                + ", result:"
                                + MessageTable.getInstance().updateGroupMessageBodyWithLocationInfo(fileEntry.getMessageID(),
                                		content));
                    } else {
                        dealSingleFileTransferCompleted(fileEntry,
                                true,
                                "[Location]",
                        		content);
                    }
                }

                mHandler.obtainMessage(2, fileEntry.getType(), 5,
                        Long.valueOf(fileEntry.getRecordId())).sendToTarget();
                mHandler.obtainMessage(1, 1, 0,
                        Long.valueOf(fileEntry.getRecordId())).sendToTarget();
            }
        };

        Executors.newSingleThreadExecutor().submit(locationRunnable);
    }

    /**
     * Progress updates mark the record as status 2 (in progress), then notify listeners, then
     * broadcast.
     */
    private void onUpdateFileTransferProgress_r(long recordId, long transferId, int progress, int total) {
        MessageTable.getInstance().updateFileTransferProgress(recordId, 2, progress, total);
        for (FileTransferManagerEventListener listener : mFtmListeners) {
            listener.onUpdateFileTransferProgress(recordId, progress, total);
        }
        broaCastMessageProcessEvent(recordId, total, progress, 32);
    }
    
    /**
     * Video completion. This mirrors the image path, but it extracts a preview frame when no
     * compressed file exists, and uses an empty name when extraction returns none.
     */
    private void onVideoTransferCompleted(final FileTransferEntry fileEntry) {
        Runnable vidoeRunnable = new Runnable() {
            public void run() {
                boolean isSupIconMode = true;
                if (1 == fileEntry.getType()) {
                    if (!TextUtils.isEmpty(fileEntry.getCompressPath())
                            && SysApi.FileUtils.isFileExist(fileEntry.getCompressPath())) {
                        isSupIconMode = true;
                    } else {
                        isSupIconMode = false;
                        Object[] videoCompressFile = getVideoImageAndDuration(mContext,
                                fileEntry.getFileName());
                        String videoCompressFileName = "";
                        if (videoCompressFile[0] != null) {
                            videoCompressFileName = (String) videoCompressFile[0];
                        }
                        MessageTable.getInstance().updateTransferCompressedFilename(fileEntry.getRecordId(), videoCompressFileName);
                    }

                    // Only one-to-one chats add a message here. Group videos get the compressed
                    // name and the notifications only.
                    if(1 == fileEntry.getChatType()) {
                        boolean isNeedAddSmsDB = bIsaddAfterCompleted;
                        if (isSupIconMode) {
                            isNeedAddSmsDB = false;
                        }
                        dealSingleFileTransferCompleted(fileEntry,
                                isNeedAddSmsDB,
                                "[Video]",
                				null);
                   }
                }
                mHandler.obtainMessage(2, fileEntry.getType(), 0,
                        Long.valueOf(fileEntry.getRecordId())).sendToTarget();
                mHandler.obtainMessage(1, isSupIconMode ? 1 : 0, 0,
                        Long.valueOf(fileEntry.getRecordId())).sendToTarget();
            }
        };

        Executors.newSingleThreadExecutor().submit(vidoeRunnable);

    }
    
  
    /**
     * vCard completion. It handles entry types 1 and 3. If the file cannot be read as a vCard, the
     * task ends before any notification.
     */
    private void onVCardTransferCompleted(final FileTransferEntry fileEntry) {

       Runnable vcardRunnable = new Runnable() {
            public void run() {
                String vCardFileName = fileEntry.getFileName();
                boolean fileCompressed = !TextUtils.isEmpty(fileEntry.getCompressPath())
                        && SysApi.FileUtils.isFileExist(fileEntry.getCompressPath());
                if (1 == fileEntry.getType()
                        || 3 == fileEntry.getType()) {

                    VCardEntry vCardEntry = MessageUtil.readVCard(vCardFileName);
                    LogApi.d("IM_FileTransferManager", "onVCardTransferCompleted vCardEntry:"
                            + vCardEntry
                            + ", chatType:" + fileEntry.getChatType());
                    if (vCardEntry == null) {
                        return;
                    }
                    boolean isNeedAddSmsDB = bIsaddAfterCompleted;
                    if (fileCompressed) {
                        isNeedAddSmsDB = false;
                    }
                    String globalMsgId = fileEntry.getGlobalMsgId();
                    long uid = MessageTable.getInstance().queryUIDByGlobalMsgId(globalMsgId);
                    int fileTransferType = fileEntry.getTransferType();
                    LogApi.i("IM_FileTransferManager", "onVCardTransferCompleted fileTransferType : " + fileTransferType
                            + " globalMsgId : " + globalMsgId + " uid : " + uid);
                    // An HTTP transfer whose global message id already maps to a stored message is
                    // not added again.
                    if (1 == fileTransferType
                            && uid > 0L) {
                        // if this vCard has been stored in our storage already, no need add it again.
                        isNeedAddSmsDB = false;
                    }
                    if (2 == fileEntry.getChatType()) {
                        MessageTable
						.getInstance()
						.updateFileMsgIdAndFileContent(
								fileEntry.getRecordId(),
								fileEntry.getMessageID(),
								vCardEntry.toString(), fileEntry.getChatType());
                    } else {
                        dealSingleFileTransferCompleted(fileEntry,
								isNeedAddSmsDB, "[vCard]",
								vCardEntry.toString());
                    }
                }
                mHandler.obtainMessage(2, fileEntry.getType(), 0,
                        Long.valueOf(fileEntry.getRecordId())).sendToTarget();
                mHandler.obtainMessage(1, fileCompressed ? 1 : 0, 0,
                        Long.valueOf(fileEntry.getRecordId())).sendToTarget();
            }
        };

        Executors.newSingleThreadExecutor().submit(vcardRunnable);
    }
    
    /**
	 * Handles a completed voice message transfer.
	 */
	 private void onVoiceTransferCompleted(long recordId, final FileTransferEntry fileEntry) {
	        new Thread() {
	            public void run() {
					String globalMsgId = fileEntry.getGlobalMsgId();
					long uid = MessageTable.getInstance()
							.queryUIDByGlobalMsgId(globalMsgId);
					int fileTransferType = fileEntry.getTransferType();
					LogApi.i("IM_FileTransferManager",
							"onVoiceTransferCompleted fileTransferType : "
									+ fileTransferType + " globalMsgId : "
									+ globalMsgId + " uid : " + uid);
					boolean isNeedAddSmsDB = bIsaddAfterCompleted;
					if (1 == fileTransferType
							&& uid > 0L) {
						// if this voice message has been stored in our storage
						// already, no need add it again.
						isNeedAddSmsDB = false;
					}
	                if (1 == fileEntry.getChatType() && (1 == fileEntry.getType() || 3 == fileEntry.getType()) ) {
	                    dealSingleFileTransferCompleted(fileEntry,
	                    		isNeedAddSmsDB, 
	                            "[Voice message]",
								null);
	                }

	                mHandler.obtainMessage(2, fileEntry.getType(), 0,
	                        Long.valueOf(recordId)).sendToTarget();
	                mHandler.obtainMessage(1, 0, 0,
	                        Long.valueOf(recordId)).sendToTarget();
	            }
	        }.start();
	    }
	
	
	/**
	 * Static running total shared by all instances and changed without locking. The log shows it
	 * in whole MB, for example 5,242,880 bytes gives 5.
	 */
	protected static void removeDownloadBufferSize(long fileSize) {
        mDownloadBufferSize -= fileSize;
        LogApi.i("IM_FileTransferManager", "removeDownloadBufferSize fileSize : " + fileSize
                + " mDownloadBufferSize : " + mDownloadBufferSize + " buffer size : "
                + mDownloadBufferSize / 1024L / 1024L + " MB");
    }
    
    /**
     * The default image path is changed only when a file exists at the given path. Otherwise the
     * previous value stays.
     */
    public static void setDefaultVideoImage(String path) {
        if (SysApi.FileUtils.isFileExist(path)) {
            DEFAULT_VIDEO_IMAGE_PATH = path;
        }
    }
    
	
	protected static void setIsAutoAcceptGroupVcard(boolean isAuto) {
		bAutoAcceptGroupVcard = isAuto;
	}
	
	
	public static void setFtIsSupportUndelivered(boolean isSupport){
		bFtIsSupportUndelivered=isSupport;
	}
	
	
	public static void setbIsaddAfterCompleted(boolean bIsaddAfterCompleted) {
		FileTransferManager.bIsaddAfterCompleted = bIsaddAfterCompleted;
	}
	
	private static Context mContext;
	private String DM_IM_AS_URI = "./IM/RCS/AS_URI";
	private NodeSciAdapter mMessagingProcesser = null;
	private final static List<FileTransferManagerEventListener> mFtmListeners = new ArrayList<FileTransferManagerEventListener>();

	/**
	 * Sum of sizes for incoming downloads that are still counted. It is reduced on each incoming
	 * completion.
	 */
	private static long mDownloadBufferSize = 0;
	private boolean mFileAutoAccept = false;

	private static String DEFAULT_VIDEO_IMAGE_PATH;
	private Logger logger = Logger.getLogger("IM_FileTransferManager");

	private static boolean bIsaddAfterCompleted = true;
	private static boolean bAutoAcceptGroupVcard = false;
	private static boolean bFtIsSupportUndelivered = false;
	private static ResendManager mResendManager = null;
}
