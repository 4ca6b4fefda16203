/*
 * Represents a video file message and resends it. reSend skips a message in status 32, which its
 * log calls progressing, then checks the message id, the Messaging instance and the file. It then
 * sends to the peer number or to a group found through the message's thread.
 */
package com.huawei.rcs.message;

import android.content.Context;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.sci.SciLog;

public class VideoMessage extends FileMessage {

	private static final long serialVersionUID = 1L;
	private static final String TAG = "IM_VideoMessage";

	protected VideoMessage(long id, boolean isSend, PeerInfo peer, String fileName, String previewfile,
			String thumbnail, int serviceKind) {
		super(id, isSend, peer, fileName, previewfile, 7, serviceKind);
		// Replaces the fileName passed to super with the thumbnail argument, so getFileName, and
		// the file that reSend transfers, come from thumbnail.
		setFileName(thumbnail);
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public int getDuration() {
		return super.getDuration();
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public void reSend(Context context) {
		SciLog.logApi(TAG, "reSend keyId : " + getKeyId() + " chatType : " + chatType);
		if (getStatus() == 32) {
			SciLog.logApi(TAG, "reSend now is progressing, so return.");
			return;
		}
		long msgId = getMsgId();
		Messaging msging = Messaging.getInstance();
		if (msgId <= 0 || null == msging) {
			return;
		}
		if (MessagingApi.checkShareFileError(getFileName(), false)) {
			return;
		}
		switch (getChatType()) {
		case 1:
			msging.transferVideoFile(getPeer().getNumber(), getFileName(), msgId, getPreviewfile(),
					getServiceKind(), 0);
			break;

		case 2:
			long threadId = GroupMessageTable.getGroupThreadIdByMsgId(context, msgId);
			String groupName = GroupChatTable.getChatGroupNameByThreadId(context, threadId);
			// The group transfer takes the file record id from MessageTable instead of msgId.
			long msgID = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 2);
			if (groupName != null) {
				msging.transferGroupVideoFile(groupName, getFileName(), msgID, getPreviewfile());
			}

			break;
		default:
			break;
		}
	}
}
