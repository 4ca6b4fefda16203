/*
 * Read-mostly summary of one contact's calls: the peer, the last call's time as text and as a
 * long, its duration, type and record id, plus unread-missed and audio and video counters by
 * direction. The constructor and setters are protected, so only this package or subclasses build
 * and change it, while the getters are public. remove acts on stored call logs, not on this
 * object: it deletes every call log of the peer's number through the CallLogs singleton.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

public class ContactCallLog {

	private PeerInfo peerInfo;
	private String lastCallTime;
	private String lastCallDuration;

	private int lastCallType;

	private String lastCallLogId;

	private int totalUnReadMissing;

	private int totalAudioIncoming;
	private int totalAudioOutgoing;
	private int totalAudioMissing;

	private int totalVideoIncoming;
	private int totalVideoOutgoing;
	private int totalVideoMissing;

	private long lastCallTimeLong;

	/**
	 * Both time forms come in together, text then long, and the counters follow as unread-missed,
	 * then audio incoming, outgoing, missing, then video in the same order.
	 */
	protected ContactCallLog(PeerInfo peer, String lastCallTime, long lastCallTimelong_value, String lastCallDuration,
			Integer lastCallType, String lastCallLogId_value, int totalUnReadMissing_value,
			int totalAudioIncoming_value, int totalAudioOutgoing_value, int totalAudioMissing_value,
			int totalVideoIncoming_value, int totalVideoOutgoing_value, int totalVideoMissing_value) {

		peerInfo = peer;
		this.lastCallTime = lastCallTime;
		this.lastCallDuration = lastCallDuration;

		// Unboxing: a null lastCallType throws NullPointerException here, so the stored type is
		// always a plain int.
		this.lastCallType = lastCallType;

		totalUnReadMissing = totalUnReadMissing_value;

		totalAudioIncoming = totalAudioIncoming_value;
		totalAudioOutgoing = totalAudioOutgoing_value;
		totalAudioMissing = totalAudioMissing_value;

		totalVideoIncoming = totalVideoIncoming_value;
		totalVideoOutgoing = totalVideoOutgoing_value;
		totalVideoMissing = totalVideoMissing_value;
		
		lastCallTimeLong =lastCallTimelong_value;

	}

	public String getLastCallDuration() {
		return lastCallDuration;
	}

	public String getLastCallLogId() {
		return lastCallLogId;
	}

	public String getLastCallTime() {
		return lastCallTime;
	}

	public long getLastCallTimeLong() {
		return lastCallTimeLong;
	}
	
	/**
	 * Boxes the stored int, so the result is never null even though the return type allows it.
	 */
	public Integer getLastCallType() {
		return lastCallType;
	}

	public PeerInfo getPeerInfo() {
		return peerInfo;
	}

	public int getTotalAudioIncoming() {
		return totalAudioIncoming;
	}

	public int getTotalAudioMissing() {
		return totalAudioMissing;
	}

	public int getTotalAudioOutgoing() {
		return totalAudioOutgoing;
	}

	public int getTotalUnReadMissing() {
		return totalUnReadMissing;
	}

	public int getTotalVideoIncoming() {
		return totalVideoIncoming;
	}

	public int getTotalVideoMissing() {
		return totalVideoMissing;
	}

	public int getTotalVideoOutgoing() {
		return totalVideoOutgoing;
	}

	public void remove() {
		// Deletes by number, so every record for that number goes, not only the last call; a null
		// peerInfo throws NullPointerException, and the counters held here are not reset.
		CallLogs.getInstance().deleteAllCalllogByContact(peerInfo.getNumber());
	}

	protected void setLastCallDuration(String lastCallDuration) {
		this.lastCallDuration = lastCallDuration;
	}

	protected void setLastCallLogId(String lastCallLogId) {
		this.lastCallLogId = lastCallLogId;
	}

	protected void setLastCallTime(String lastCallTime) {
		this.lastCallTime = lastCallTime;
	}

	protected void setLastCallTimeLong(long lastCallTimeLong) {
		this.lastCallTimeLong = lastCallTimeLong;
	}

	/**
	 * Unboxes like the constructor, so passing null throws NullPointerException.
	 */
	protected void setLastCallType(Integer lastCallType) {
		this.lastCallType = lastCallType;
	}

	protected void setPeer(PeerInfo peer) {
		peerInfo = peer;
	}

	protected void setTotalAudioIncoming(int totalAudioIncoming) {
		this.totalAudioIncoming = totalAudioIncoming;
	}

	protected void setTotalAudioMissing(int totalAudioMissing) {
		this.totalAudioMissing = totalAudioMissing;
	}

	protected void setTotalAudioOutgoing(int totalAudioOutgoing) {
		this.totalAudioOutgoing = totalAudioOutgoing;
	}

	protected void setTotalUnReadMissing(int totalUnReadMissing) {
		this.totalUnReadMissing = totalUnReadMissing;
	}

	protected void setTotalVideoIncoming(int totalVideoIncoming) {
		this.totalVideoIncoming = totalVideoIncoming;
	}

	protected void setTotalVideoMissing(int totalVideoMissing) {
		this.totalVideoMissing = totalVideoMissing;
	}

	protected void setTotalVideoOutgoing(int totalVideoOutgoing) {
		this.totalVideoOutgoing = totalVideoOutgoing;

	}

}
