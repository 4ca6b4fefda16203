/*
 * Receives file-share events from the SCI share layer through SciShareCb.Callback and passes each
 * one to a single FileTransferFeatureEventListener, returning ZOK or ZFAILED to the caller. The
 * singleton from getInstance holds the listener set by setFileTransferFeatureEventListener, and
 * every callback returns ZFAILED without notifying anyone while that listener is null. Status
 * callbacks (accept, progress, done, cancel, fail, reject) read dwCookie as the local message id,
 * and several of them refuse MSGID_NULL. Incoming-offer callbacks may first save a preview icon
 * through getPreviewImage. When a conversation id arrives, they also create or update a
 * single-chat conversation row in MessageTable, keyed by thread id, before the listener is told.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciShare;
import com.huawei.sci.SciShareCb;

public final class SciImShareCbImpl implements SciShareCb.Callback {
	/**
	 * Tag shared by the static LogApi calls and the per-instance Logger, so both kinds of log line
	 * can be filtered together.
	 */
	static final String TAG = "IM_SciImShareCbImpl";
	/**
	 * Result code returned to the share layer on success; getPreviewImage also compares the
	 * saveIconFile result against it.
	 */
	public static final int ZOK = 0;
	/**
	 * Result code for any callback that could not deliver its event, including the case where no
	 * listener is set.
	 */
	public static final int ZFAILED = 1;
	/**
	 * Sentinel for an unknown local message id; callbacks that check the cookie against it return
	 * ZFAILED instead of notifying the listener.
	 */
	public static final long MSGID_NULL = -1;
	/**
	 * Largest unsigned 32-bit value; only sciShareCbSetAccepted treats a cookie equal to it as
	 * missing, just like MSGID_NULL.
	 */
	public static final long MSGID_MAX = 0xFFFFFFFFL;
	
	/**
	 * Single downstream target for all events; it stays null until
	 * setFileTransferFeatureEventListener runs, and each callback returns ZFAILED while it is
	 * null.
	 */
	private FileTransferFeatureEventListener mFileTransferFeatureListener;
	/**
	 * Created lazily by getInstance under the class lock taken there.
	 */
	private static SciImShareCbImpl sInstance = null;
	private Logger logger = Logger.getLogger(TAG);

	/**
	 * Private so getInstance is the only way to obtain the callback object.
	 */
	private SciImShareCbImpl() {
	}

	/**
	 * Synchronized so two threads asking at once still share one instance, and with it one
	 * listener field.
	 */
	static synchronized SciImShareCbImpl getInstance() {
		if(sInstance == null) {
			sInstance = new SciImShareCbImpl();
		}
		return sInstance;
	}
	
	// 返回预览图路径，不支持或生成失败时返回null
	protected static String getPreviewImage(String filename,
			long fileShareId) {
		String previewImage = null;
		boolean havePreviewImage = false;
		// The device-side support check gates both the path creation and the icon write, so
		// nothing is created or written when it is false.
		if(NodeSciAdapter.isSupIconByDM()) {
			// 生成预览图的全路径
			String previewImgFullpath = SysApi.BitmapUtils
					.createPreviewImagePath(filename);

			// 生成预览图
			int ztRet = SciShare.saveIconFile(fileShareId,
					previewImgFullpath);
			// Only an exact ZOK from saveIconFile counts; for example a return of 1 leaves
			// previewImage null even though the path was built.
			havePreviewImage = ztRet == ZOK;
			LogApi.d(TAG, "getPreviewImage havePreviewImage:"
					+ havePreviewImage);

			if (havePreviewImage) {
				previewImage = previewImgFullpath;
			}
		}

		return previewImage;
	}
	
	/**
	 * Resolves a global message id to a local one through the listener; without a listener it
	 * returns MSGID_NULL, which callers read the same as an unknown id.
	 */
	private long sciImCbQueryMsgId(String pcGlobalMsgId) {
		long msgId = MSGID_NULL;
		
		if (mFileTransferFeatureListener == null) {
			logger.error("share feature event listener is NOT ready. Please check.");
			return msgId;
		}
		
		msgId = mFileTransferFeatureListener.queryFileMsgId(pcGlobalMsgId);
		return msgId;
	}
	
	/**
	 * Stores the local-id-to-global-id mapping through the listener, narrowing its result to int;
	 * gives ZFAILED when no listener is set.
	 */
	private int sciImCbSaveGlobalMsgId(long msgId, String pcGlobalMsgId) {
		int ret = ZOK;
		if (mFileTransferFeatureListener == null) {
			logger.error("share feature event listener is NOT ready. Please check.");
			return ZFAILED;
		}

		ret = (int) mFileTransferFeatureListener
				.saveGlobalMsgId(msgId, pcGlobalMsgId);
		return ret;
	}

	@Override
	public int sciShareCbSetAccepted(long dwShareId, long dwCookie,
			String pcGlobalMsgId, String pcGlobalTransId) {
		logger.debug("sciShareCbSetAccepted dwCookie = " + dwCookie
				+ ", dwShareId=" + dwShareId + ",pcGlobalTransId="
				+ pcGlobalTransId + ",pcGlobalMsgId:" + pcGlobalMsgId);

		int ret = ZOK;

		if (mFileTransferFeatureListener == null) {
			logger.error("File Transfer Feature Listener is NOT ready. Please check.");
			return ZFAILED;
		}

		// The cookie is taken as the local message id of the transfer.
		long msgId = dwCookie;

		// Both sentinels mean the cookie carries no id. Example: cookie 0xFFFFFFFF with global id
		// "g1" leads to a lookup of "g1"; if that yields MSGID_NULL, the method ends with ZFAILED
		// below.
		if ((msgId == MSGID_NULL || msgId == MSGID_MAX)) {
			// msgId无效时，按全局消息ID查找对应的消息
			if (pcGlobalMsgId == null || pcGlobalMsgId.equals("")) {
				// With neither a cookie nor a global id there is nothing to look the message up
				// by, so the accept is refused and the listener is not told.
				return ZFAILED;
			}

			msgId = sciImCbQueryMsgId(pcGlobalMsgId);
		}

		// A valid id, from the cookie or from the lookup, is required before anything is stored or
		// announced.
		if (msgId != MSGID_NULL) {
			if (msgId != MSGID_NULL
					&& (pcGlobalMsgId != null && !pcGlobalMsgId.equals(""))) {
				// 保存globalMsgId
				if (!TextUtils.isEmpty(pcGlobalMsgId)) {
					// The save result is ignored; the accept notification follows regardless.
					sciImCbSaveGlobalMsgId(msgId, pcGlobalMsgId);
				}

				// 保存全局消息transferId
				if (!TextUtils.isEmpty(pcGlobalTransId)) {
					// The transfer id is stored only alongside a non-empty global message id,
					// because this block is skipped when pcGlobalMsgId is empty.
					mFileTransferFeatureListener.saveFileGlobalTransferId(
							msgId, pcGlobalTransId);
				}
			}

			// Sent for every valid id, even when both global ids were empty and nothing was saved.
			mFileTransferFeatureListener.onFileTransferAccepted(msgId,
					dwShareId);
		} else {
			ret = ZFAILED;
		}

		return ret;
	}

	/**
	 * Unlike the other callbacks, this one ignores the saveIconFile
	 * result. The listener gets the path whether or not the icon was written.
	 */
	@Override
	public int sciShareCbSetHttpThumbOk(long dwShareId, String pcFileName,
			String pcGlobalMsgId, String pcGlobalGrpId) {
		LogApi.i(TAG, "sciShareCbSetHttpThumbOk dwShareId : " + dwShareId
				+ " pcFileName : " + pcFileName + " pcGlobalMsgId : "
				+ pcGlobalMsgId + " pcGlobalGrpId : " + pcGlobalGrpId);
		if (mFileTransferFeatureListener == null) {
			logger.error("File Transfer Feature Listener is NOT ready. Please check.");
			return ZFAILED;
		}
		// 生成预览图的路径
		String previewImg = SysApi.BitmapUtils.createPreviewImagePath(pcFileName);

		SciShare.saveIconFile(dwShareId, previewImg);

		// 通知缩略图下载完成
		mFileTransferFeatureListener.onHttpThumbDownloadOk(pcGlobalMsgId,
				previewImg);

		return ZOK;
	}

	@Override
	public int sciShareCbSetRecvCanceled(long dwShareId, long dwCookie,
			String pcGlobalMsgId) {

		logger.debug("sciShareCbSetSendCanceled dwCookie = " + dwCookie
				+ ", dwShareId=" + dwShareId);

		int ret = ZOK;
		if (mFileTransferFeatureListener == null) {
			logger.error("File Transfer Feature Listener is NOT ready. Please check.");
			return ZFAILED;
		}
		long msgId = dwCookie;

		// Only MSGID_NULL is refused here; a cookie of MSGID_MAX is passed on as a message id.
		if (msgId != MSGID_NULL) {
			mFileTransferFeatureListener.onFileTransferCanceled(msgId,
					dwShareId);
		} else {
			ret = ZFAILED;
		}

		return ret;
	}

	@Override
	public int sciShareCbSetRecvFailed(long dwShareId, long dwCookie,
			long dwStateCode) {

		logger.debug("sciShareCbSetRecvFailed dwCookie = " + dwCookie
				+ ", dwShareId=" + dwShareId + ", dwStateCode="
				+ dwStateCode);

		int ret = ZOK;
		if (mFileTransferFeatureListener == null) {
			logger.error("File Transfer Feature Listener is NOT ready. Please check.");
			return ZFAILED;
		}

		// The cookie is forwarded without a MSGID_NULL check, unlike sciShareCbSetSendFailed, so
		// the listener can receive -1.
		long msgId = dwCookie;
		mFileTransferFeatureListener.onFileTransferFailed(msgId, dwShareId,
				dwStateCode);
		return ret;
	}

	@Override
	public int sciShareCbSetRecvFile(String pcReserved, long dwShareId,
			String pcPeerDispName, String pcUri, String pcSpare,
			String pcFileName, long dwFileSize,
			String pcGlobalMsgId, String pcGlobalMsgTime,
			String pcGlobalTransId, long dwTimeLen, long dwShareType,
			String pcFileDownloadUrl, long dwFileValidity, int iTransferType,
			String pcConvId, String pcContId, String pcReplyToContId,
			boolean bNeedDisp, String pcFileId, int iServiceKind, String pcExtra) {

		int ret = ZOK;
		if (mFileTransferFeatureListener == null) {
			logger.error("File Transfer Feature Listener is NOT ready. Please check.");
			return ZFAILED;
		}

		// The icon is written before the conversation checks, so it can exist on disk even when
		// the method later returns ZFAILED for a bad thread id.
		String previewImage = getPreviewImage(pcFileName, dwShareId);

		logger.debug("sciShareCbSetRecvFile pcPeerDispName = "
				+ pcPeerDispName + ",dwShareId = " + dwShareId + ",pcUri = "
				+ pcUri + ",pcFileName = " + pcFileName + " pcGlobalMsgId = "
				+ pcGlobalMsgId + " pcGlobalTransId= " + pcGlobalTransId
				+ " pcGlobalMsgTime = " + pcGlobalMsgTime + ", previewImage:"
				+ previewImage + ", dwShareType" + dwShareType
				+ ", pcFileDownloadUrl = " + pcFileDownloadUrl
				+ " dwFileValidity = " + dwFileValidity + ", iTransferType = "
				+ iTransferType + ", convId = " + pcConvId + ", contId = "
				+ pcContId + ", replyToContId = " + pcReplyToContId
				+ " bNeedDisp = " + bNeedDisp + " pcFileId = " + pcFileId
				+ " iServiceKind = " + iServiceKind + " dwTimeLen = "
				+ dwTimeLen);

		// Conversation bookkeeping runs only when the sender supplied a conversation id; otherwise
		// the event goes straight to the listener.
		if (!TextUtils.isEmpty(pcConvId)) {
			// Threads are keyed by the user part of the peer URI rather than by the full URI.
			String peerUri = MessageUtil.getUriUserPart(pcUri);

			long threadId = MessageTable.getInstance().getOrCreateThreadId(peerUri);
			// A thread id of zero or below means there is no usable thread; the transfer is
			// dropped with ZFAILED and the listener never hears of it.
			if(threadId <= 0){
				logger.debug("sciShareCbSetRecvFile exception thread_id:" + threadId);
				return ZFAILED;
			}
			boolean existConv = MessageTable.getInstance().checkChatConversationByThreadId(threadId, false);
			logger.debug("sciShareCbSetRecvFile from db thread_id:" + threadId + " existConv = " + existConv);
			// A new conversation row records the conversation id against the thread; an existing
			// row just has its conversation id replaced with the latest value.
			if (!existConv) {
				MessageTable.getInstance().addSingleChatConversation(threadId, pcConvId, peerUri,
						null, System.currentTimeMillis(), 0, null, null);
			} else {
				MessageTable.getInstance().updateSingleChatConversationId(threadId, pcConvId);
			}
		}

		// dwShareType picks the listener method. The values 0, 6, 2 and 7 have their own handlers,
		// and any other value, such as 3, falls through to the generic file handler. Only the
		// generic branch passes pcFileId and pcExtra. The image branch passes null as its extra,
		// and the branch for type 2 gets no preview path. The size is narrowed to int in every
		// branch.
		if (dwShareType == 0) {
			// 图片
			mFileTransferFeatureListener.onReceiveImageFileTransfer(dwShareId,
					pcUri, pcPeerDispName, pcFileName, (int) dwFileSize,
					pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId,
					previewImage, pcFileDownloadUrl, dwFileValidity,
					iTransferType, pcContId, pcReplyToContId, bNeedDisp,
					iServiceKind, null);
		} else if (dwShareType == 6) {
			// 视频
			mFileTransferFeatureListener.onReceiveVideoFileTransfer(dwShareId,
					pcUri, pcPeerDispName, pcFileName, (int) dwFileSize,
					pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId, dwTimeLen,
					previewImage, pcFileDownloadUrl, dwFileValidity,
					iTransferType, pcContId, pcReplyToContId, bNeedDisp,
					iServiceKind);
		} else if (dwShareType == 2) {
			// 语音
			mFileTransferFeatureListener.onReceivePttFileTransfer(dwShareId, pcUri,
					pcPeerDispName, pcFileName, (int) dwFileSize, dwTimeLen,
					pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId,
					pcFileDownloadUrl, dwFileValidity, iTransferType, pcContId,
					pcReplyToContId, bNeedDisp, iServiceKind);
		} else if (dwShareType == 7) {
			// 位置
			mFileTransferFeatureListener.onReceiveLocationTransfer(dwShareId, pcUri,
					pcPeerDispName, pcFileName, (int) dwFileSize, pcGlobalMsgId,
					pcGlobalMsgTime, pcGlobalTransId, previewImage,
					pcFileDownloadUrl, dwFileValidity, iTransferType, pcContId,
					pcReplyToContId, bNeedDisp, iServiceKind);
		} else {
			// 文件
			mFileTransferFeatureListener.onReceiveFileTransfer(dwShareId, pcUri,
					pcPeerDispName, pcFileName, (int) dwFileSize, pcGlobalMsgId,
					pcGlobalMsgTime, pcGlobalTransId, previewImage,
					pcFileDownloadUrl, dwFileValidity, iTransferType,
					pcContId, pcReplyToContId, bNeedDisp, pcFileId,
					iServiceKind, dwTimeLen, pcExtra);
		}

		// ZOK here only means the event was handed to a listener method; it carries no result from
		// the listener.
		return ret;
	}

	@Override
	public int sciShareCbSetRecvImage(long dwShareId, String pcPeerDispName,
			String pcUri, String pcSpare, String pcImageName, long dwImageSize,
			String pcGlobalMsgId, String pcGlobalMsgTime,
			String pcGlobalTransId, String pcConvId, String pcContId,
			String pcReplyToContId, boolean bNeedDisp, int iServiceKind,
			String pcExtra) {

		int ret = ZOK;
		if (mFileTransferFeatureListener == null) {
			logger.error("File Transfer Feature Listener is NOT ready. Please check.");
			return ZFAILED;
		}

		// 生成缩略图路径
		String previewImage = getPreviewImage(pcImageName, dwShareId);

		// Same conversation bookkeeping as sciShareCbSetRecvFile, keyed by the user part of pcUri.
		if (!TextUtils.isEmpty(pcConvId)) {
			String userPart = MessageUtil.getUriUserPart(pcUri);
			long threadId = MessageTable.getInstance().getOrCreateThreadId(userPart);
			if(threadId <= 0){
				logger.debug("sciShareCbSetRecvImage exception thread_id:" + threadId);
				return ZFAILED;
			}
			boolean existConv = MessageTable.getInstance().checkChatConversationByThreadId(threadId, false);
			logger.debug("sciShareCbSetRecvImage from db thread_id:" + threadId + " existConv = " + existConv);
			if (!existConv) {
				MessageTable.getInstance().addSingleChatConversation(threadId,
						pcConvId, userPart, null, System.currentTimeMillis(), 0,
						null, null);
			} else {
				MessageTable.getInstance().updateSingleChatConversationId(threadId, pcConvId);
			}
		}

		logger.debug("sciShareCbSetRecvImage() pcPeerDispName:"
				+ pcPeerDispName + ",dwShareId:" + dwShareId + ",pcUri: "
				+ pcUri + ",pcImageName:" + pcImageName + " pcGlobalMsgId:"
				+ pcGlobalMsgId + " pcGlobalTransId= " + pcGlobalTransId
				+ " pcGlobalMsgTime = " + pcGlobalMsgTime + ",previewImage:"
				+ previewImage + " pcConvId = " + pcConvId + " pcContId = "
				+ pcContId + " iServiceKind = " + iServiceKind);

		// This path has no download URL, validity or transfer type, so null and two zeros are
		// passed, while pcExtra is forwarded, unlike the image branch of sciShareCbSetRecvFile.
		mFileTransferFeatureListener.onReceiveImageFileTransfer(dwShareId, pcUri,
				pcPeerDispName, pcImageName, (int) dwImageSize, pcGlobalMsgId,
				pcGlobalMsgTime, pcGlobalTransId, previewImage, null, 0, 0,
				pcContId, pcReplyToContId, bNeedDisp, iServiceKind, pcExtra);

		return ret;
	}

	@Override
	public int sciShareCbSetRecvOk(long dwShareId, long dwCookie) {

		int ret = ZOK;
		if (mFileTransferFeatureListener == null) {
			logger.error("File Transfer Feature Listener is NOT ready. Please check.");
			return ZFAILED;
		}

		logger.debug("sciShareCbSetRecvOk dwCookie = " + dwCookie
				+ ", dwShareId=" + dwShareId);

		// As with receive failure, the cookie reaches the listener without a sentinel check.
		long msgId = dwCookie;
		logger.debug("sa_shareReceiveShareOK::shareId = " + dwShareId
				+ " msgId = " + msgId);

		mFileTransferFeatureListener.onFileTransferCompleted(msgId, dwShareId);

		return ret;
	}

	@Override
	public int sciShareCbSetRecvPtt(long dwShareId, String pcPeerDispName,
			String pcUri, String pcSpare, String pcImageName, long dwImageSize,
			long dwTimeLen, String pcGlobalMsgId, String pcGlobalMsgTime,
			String pcGlobalTransId, String pcConvId, String pcContId,
			String pcReplyToContId, boolean bNeedDisp, int iServiceKind) {

		int ret = ZOK;
		if (mFileTransferFeatureListener == null) {
			logger.error("File Transfer Feature Listener is NOT ready. Please check.");
			return ZFAILED;
		}

		logger.debug("sciShareCbSetRecvPtt pcPeerDispName = "
				+ pcPeerDispName + ",dwShareId = " + dwShareId + ",pcUri = "
				+ pcUri + ",pcImageName = " + pcImageName
				+ " pcGlobalMsgId = " + pcGlobalMsgId + " pcGlobalTransId= "
				+ pcGlobalTransId + " pcGlobalMsgTime = " + pcGlobalMsgTime
				+ " pcConvId = " + pcConvId + " pcContId = " + pcContId
				+ " iServiceKind = " + iServiceKind);
		// Conversation handling matches the other receive callbacks, but no preview icon is
		// requested in this callback.
		if (!TextUtils.isEmpty(pcConvId)) {
			String userPart = MessageUtil.getUriUserPart(pcUri);
			long threadId = MessageTable.getInstance().getOrCreateThreadId(userPart);
			if(threadId <= 0){
				logger.debug("sciShareCbSetRecvPtt exception thread_id:" + threadId);
				return ZFAILED;
			}
			boolean existConv = MessageTable.getInstance().checkChatConversationByThreadId(threadId, false);
			logger.debug("sciShareCbSetRecvPtt from db thread_id:" + threadId + " existConv = " + existConv);
			if (!existConv) {
				MessageTable.getInstance().addSingleChatConversation(threadId,
						pcConvId, userPart, null, System.currentTimeMillis(), 0,
						null, null);
			} else {
				MessageTable.getInstance().updateSingleChatConversationId(threadId, pcConvId);
			}
		}
		// Size and duration are both narrowed to int; URL, validity and transfer type are not
		// available on this path and go out as null, 0 and 0.
		mFileTransferFeatureListener.onReceivePttFileTransfer(dwShareId, pcUri,
				pcPeerDispName, pcImageName, (int) dwImageSize, (int) dwTimeLen,
				pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId, null, 0, 0,
				pcContId, pcReplyToContId, bNeedDisp, iServiceKind);

		return ret;
	}

	@Override
	public int sciShareCbSetRecvVideo(long dwShareId, String pcPeerDispName,
			String pcUri, String pcSpare, String pcImageName, long dwImageSize,
			long dwTimeLen, String pcGlobalMsgId, String pcGlobalMsgTime,
			String pcGlobalTransId, String pcConvId, String pcContId,
			String pcReplyToContId, boolean bNeedDisp, int iServiceKind) {

		int ret = ZOK;
		if (mFileTransferFeatureListener == null) {
			logger.error("File Transfer Feature Listener is NOT ready. Please check.");
			return ZFAILED;
		}

		// 获取视频文件的缩略图
		String previewImage = getPreviewImage(pcImageName, dwShareId);
		// Same conversation logic; the preview saved just above stays even if the thread check
		// then fails.
		if (!TextUtils.isEmpty(pcConvId)) {
			String userPart = MessageUtil.getUriUserPart(pcUri);
			long threadId = MessageTable.getInstance().getOrCreateThreadId(userPart);
			if(threadId <= 0){
				logger.debug("sciShareCbSetRecvVideo exception thread_id:" + threadId);
				return ZFAILED;
			}
			boolean existConv = MessageTable.getInstance().checkChatConversationByThreadId(threadId, false);
			logger.debug("sciShareCbSetRecvVideo from db thread_id:" + threadId + " existConv = " + existConv);
			if (!existConv) {
				MessageTable.getInstance().addSingleChatConversation(threadId,
						pcConvId, userPart, null, System.currentTimeMillis(), 0,
						null, null);
			} else {
				MessageTable.getInstance().updateSingleChatConversationId(threadId, pcConvId);
			}
		}
		logger.debug("sciShareCbSetRecvVideo pcPeerDispName = "
				+ pcPeerDispName + ",dwShareId = " + dwShareId + ",pcUri = "
				+ pcUri + ",pcImageName = " + pcImageName + " pcGlobalMsgId = "
				+ pcGlobalMsgId + " pcGlobalTransId= " + pcGlobalTransId
				+ " pcGlobalMsgTime = " + pcGlobalMsgTime + ",previewImage:"
				+ previewImage + ",iServiceKind:" + iServiceKind);

		// Duration stays a long here, and the same null URL, zero validity and zero transfer type
		// are passed.
		mFileTransferFeatureListener.onReceiveVideoFileTransfer(dwShareId, pcUri,
				pcPeerDispName, pcImageName, (int) dwImageSize, pcGlobalMsgId,
				pcGlobalMsgTime, pcGlobalTransId, dwTimeLen, previewImage, null,
				0, 0, pcContId, pcReplyToContId, bNeedDisp, iServiceKind);

		return ret;
	}

	@Override
	public int sciShareCbSetRecving(long dwShareId, long dwCookie,
			long dwTransfered, long dwTotal) {

		int ret = ZOK;
		if (mFileTransferFeatureListener == null) {
			logger.error("File Transfer Feature Listener is NOT ready. Please check.");
			return ZFAILED;
		}

		logger.debug("sciShareCbSetRecving dwCookie = " + dwCookie);
		long msgId = dwCookie;
		// Progress counts are narrowed to int and the cookie is not checked, so -1 can reach the
		// listener during receive.
		mFileTransferFeatureListener.onUpdateFileTransferProgress(msgId,
				dwShareId, (int) dwTransfered, (int) dwTotal);
		return ret;
	}

	@Override
	public int sciShareCbSetRejected(long dwShareId, long dwCookie,
			long dwStateCode) {

		int ret = ZOK;

		logger.debug("sciShareCbSetRejected dwCookie = " + dwCookie
				+ ", dwShareId=" + dwShareId + " dwStateCode : "
				+ dwStateCode);

		if (mFileTransferFeatureListener == null) {
			logger.error("File Transfer Feature Listener is NOT ready. Please check.");
			return ZFAILED;
		}
		long msgId = dwCookie;

		// Only MSGID_NULL blocks the notification and turns the result into ZFAILED.
		if (msgId != MSGID_NULL) {
			mFileTransferFeatureListener.onFileTransferRejected(msgId,
					dwShareId, dwStateCode);
		} else {
			ret = ZFAILED;
		}

		return ret;
	}

	@Override
	public int sciShareCbSetSendCanceled(long dwShareId, long dwCookie,
			String pcGlobalMsgId) {

		logger.debug("sciShareCbSetSendCanceled dwCookie = " + dwCookie
				+ ", dwShareId=" + dwShareId);

		int ret = ZOK;

		if (mFileTransferFeatureListener == null) {
			logger.error("File Transfer Feature Listener is NOT ready. Please check.");
			return ZFAILED;
		}

		long msgId = dwCookie;
		// Send cancellation forwards the cookie without a sentinel check.
		mFileTransferFeatureListener.onFileTransferCanceled(msgId, dwShareId);

		return ret;
	}

	@Override
	public int sciShareCbSetSendFailed(long dwShareId, long dwCookie,
			long dwStateCode) {
		int ret = ZOK;
		logger.debug("sciShareCbSetSendFailed dwCookie = " + dwCookie
				+ ", dwShareId = " + dwShareId + ", dwStateCode = "
				+ dwStateCode);

		if (mFileTransferFeatureListener == null) {
			logger.error("File Transfer Feature Listener is NOT ready. Please check.");
			return ZFAILED;
		}

		long msgId = dwCookie;

		// Same sentinel rule as rejection: -1 yields ZFAILED with no notification.
		if (msgId != MSGID_NULL) {
			mFileTransferFeatureListener.onFileTransferFailed(msgId, dwShareId,
					dwStateCode);
		} else {
			ret = ZFAILED;
		}

		return ret;
	}

	@Override
	public int sciShareCbSetSendOk(long dwShareId, long dwCookie) {
		int ret = ZOK;
		logger.debug("sciShareCbSetSendOk dwCookie = " + dwCookie
				+ ", dwShareId=" + dwShareId);

		if (mFileTransferFeatureListener == null) {
			logger.error("File Transfer Feature Listener is NOT ready. Please check.");
			return ZFAILED;
		}

		long msgId = dwCookie;
		// Completion is reported only for a known id; the receive-side counterpart skips this
		// check.
		if (msgId == MSGID_NULL) {
			return ZFAILED;
		}

		logger.debug("sa_shareSendOK::shareId = " + dwShareId + " msgId = "
				+ msgId);
		// 通知文件发送完成
		mFileTransferFeatureListener.onFileTransferCompleted(msgId, dwShareId);

		return ret;
	}

	@Override
	public int sciShareCbSetSending(long dwShareId, long dwCookie,
			long dwTransfered, long dwTotal) {
		logger.debug("sciShareCbSetSending dwCookie = " + dwCookie
				+ ", dwShareId=" + dwShareId);
		if (mFileTransferFeatureListener == null) {
			logger.error("File Transfer Feature Listener is NOT ready. Please check.");
			return ZFAILED;
		}

		long msgId = dwCookie;
		// Unlike sciShareCbSetRecving, sending progress with no id is refused with ZFAILED.
		if (msgId == MSGID_NULL) {
			return ZFAILED;
		}

		// 更新发送进度 传入的参数 dwTransfered dwTotal
		mFileTransferFeatureListener.onUpdateFileTransferProgress(msgId,
				dwShareId, (int) dwTransfered, (int) dwTotal);

		return ZOK;
	}

	/**
	 * Installs the target for all callbacks. Call it before the share layer starts delivering
	 * events, since earlier events return ZFAILED and are not kept. Passing null makes every
	 * callback fail again.
	 */
	public void setFileTransferFeatureEventListener(
			FileTransferFeatureEventListener listener) {
		mFileTransferFeatureListener = listener;
	}
}
