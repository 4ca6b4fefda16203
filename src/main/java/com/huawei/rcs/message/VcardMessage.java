/*
 * Exposes the contact fields of a vCard file message, filling them lazily from JSON text. Each
 * public getter first calls init when no JSON has been stored yet. init reloads the message
 * through the parent class and copies that copy's JSON into this object, and setvCardJsonData
 * parses it into a VCardEntry. Once any JSON, even an empty one, has been stored, later getters
 * skip the reload. reSend repeats the vCard transfer through Messaging to either a single peer or
 * a group.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.sci.SciLog;

import java.util.List;

public class VcardMessage extends FileMessage {

	private static final long serialVersionUID = -2578971526950811353L;

	/**
	 * Null means not loaded yet; the setter turns null into an empty string, so a record that
	 * loaded with no JSON is not reloaded on every call.
	 */
	private String vCardJsonData;

	/**
	 * Stays null when the stored JSON is empty, and then every getter returns null.
	 */
	private VCardEntry vCardEntry;

	protected VcardMessage(long id, boolean isSend, PeerInfo peer, String fileName, String previewfile, int serviceKind) {
		super(id, isSend, peer, fileName, previewfile, 8, serviceKind);
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	public String getFamilyName() {
		if (vCardJsonData == null) {
			init();
		}
		return vCardEntry == null ? null : vCardEntry.familyName;
	}

	public String getFirstName() {
		if (vCardJsonData == null) {
			init();
		}
		return vCardEntry == null ? null : vCardEntry.firstName;
	}

	public String getHomeTel() {
		if (vCardJsonData == null) {
			init();
		}
		// Returns the first home number, e.g. the list ["111", "222"] gives "111"; an empty list
		// gives null.
		return vCardEntry != null && vCardEntry.homeTelList.size() > 0 ? vCardEntry.homeTelList.get(0) : null;
	}

	public List<String> getHomeTelList() {
		if (vCardJsonData == null) {
			init();
		}
		return vCardEntry == null ? null : vCardEntry.homeTelList;
	}

	public String getMobileTel() {
		if (vCardJsonData == null) {
			init();
		}
		return vCardEntry != null && vCardEntry.mobileTelList.size() > 0 ? vCardEntry.mobileTelList.get(0) : null;
	}

	public List<String> getMobileTelList() {
		if (vCardJsonData == null) {
			init();
		}
		return vCardEntry == null ? null : vCardEntry.mobileTelList;
	}

	public String getName() {
		if (vCardJsonData == null) {
			init();
		}
		return vCardEntry == null ? null : vCardEntry.vcardName;
	}

	public String getNumber() {
		if (vCardJsonData == null) {
			init();
		}
		return vCardEntry == null ? null : vCardEntry.getVcardNumber();
	}

	public String getWorkTel() {
		if (vCardJsonData == null) {
			init();
		}
		return vCardEntry != null && vCardEntry.workTelList.size() > 0 ? vCardEntry.workTelList.get(0) : null;
	}

	public List<String> getWorkTelList() {
		if (vCardJsonData == null) {
			init();
		}
		return vCardEntry == null ? null : vCardEntry.workTelList;
	}

	protected String getvCardJsonData() {
		return vCardJsonData;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	protected FileMessage init() {
		// If the parent returns null nothing is stored, so vCardJsonData stays null and the next
		// getter calls init again.
		FileMessage msg = super.init();
		if (msg != null) {
			setvCardJsonData(((VcardMessage) msg).getvCardJsonData());
		}
		return msg;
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
			msging.transferVcardFile(getPeer().getNumber(), getFileName(), msgId, getPreviewfile());
			break;
		case 2:
			// A group resend finds the group name through this message's thread and passes the
			// file record id from MessageTable instead of msgId; without a group name nothing is
			// sent.
			long threadId = GroupMessageTable.getGroupThreadIdByMsgId(context, msgId);
			String groupName = GroupChatTable.getChatGroupNameByThreadId(context, threadId);
			long msgID = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 2);
			if (groupName != null) {
				msging.transferGroupVcardFile(groupName, getFileName(), msgID, getPreviewfile());
			}
			break;
		default:
			break;
		}
	}

	protected void setvCardJsonData(String vCardJsonData) {
		this.vCardJsonData = vCardJsonData == null ? "" : vCardJsonData;
		if (!TextUtils.isEmpty(vCardJsonData)) {
			vCardEntry = VCardEntry.parse(vCardJsonData);
		}
	}

}
