/*
 * Carries one contact's call-log summary as mutable fields: the peer, the last call's time as text
 * and as a long, that call's type and duration, a record id, a photo id, and a total. It also
 * holds per-direction voice and video counters and an unread-missed count. getContactCallLog
 * copies these field values into a new ContactCallLog and builds a fresh PeerInfo from name,
 * number and uri on each call, so setters applied afterwards do not reach a ContactCallLog already
 * returned. photoId and totalCalls are not carried into that ContactCallLog.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

public class CallLogUISummary {

    private String callLogId;

    /**
     * Boxed, so it can be null here; ContactCallLog stores an int, so getContactCallLog throws
     * NullPointerException while unboxing a null value.
     */
    private Integer lastCallType;

    private String lastTimeCallDuration;

    private String lastTimeCalled;

    /**
     * Kept apart from lastTimeCalled; nothing in this class keeps the two in step, so a setter on
     * one leaves the other as it was.
     */
    private long lastTimeCalled_Long;

    private String name;

    private String number;

    private long photoId;

    private int totalCalls;

    private int totalUnReadMissing;

    private int totalVoiceIncoming;

    private int totalVoiceMissing;

    private int totalVoiceOutgoing;

    private int totalVideoIncoming;

    private int totalVideoOutgoing;

    private int totalVideoMissing;

    private String uri;

    /**
     * Arguments arrive in a different order from the fields: re_id comes after totalCalls, each
     * voice and video group is given as missing, incoming, outgoing, and the long timestamp is
     * last, so a caller who lines values up with the field list swaps counters silently.
     */
    public CallLogUISummary(String name, String number, String uri, String lastTimeCalled, Integer lastCallType,
            String lastTimeCallDuration, long photoId, int totalCalls, java.lang.String re_id, int total_new_missing,
            int total_missing_audio, int total_incoming_audio, int totalOutgoing_audio, int total_missing_video,
            int total_incoming_video, int totalOutgoing_video,long lastTimeCalled_Long) {
        this.name = name;
        this.number = number;
        this.uri = uri;
        this.lastTimeCalled = lastTimeCalled;
        this.lastCallType = lastCallType;
        this.lastTimeCallDuration = lastTimeCallDuration;
        this.photoId = photoId;
        this.totalCalls = totalCalls;
        this.totalUnReadMissing = total_new_missing;
        this.totalVoiceMissing = total_missing_audio;
        this.totalVoiceIncoming = total_incoming_audio;
        this.totalVoiceOutgoing = totalOutgoing_audio;

        this.totalVideoIncoming = total_incoming_video;
        this.totalVideoOutgoing = totalOutgoing_video;
        this.totalVideoMissing = total_missing_video;

        this.callLogId = re_id;
        this.lastTimeCalled_Long = lastTimeCalled_Long;
    }

    public String getCallLogId() {
        return callLogId;
    }

    public ContactCallLog getContactCallLog() {
        PeerInfo pear = new PeerInfo(name, number, uri);

        // ContactCallLog expects the long time right after the text time, then the unread-missed
        // count after callLogId, then the counters as incoming, outgoing, missing for voice and
        // then for video.
        return new ContactCallLog(pear, lastTimeCalled, lastTimeCalled_Long, lastTimeCallDuration, lastCallType,
                callLogId, totalUnReadMissing, totalVoiceIncoming, totalVoiceOutgoing, totalVoiceMissing,
                totalVideoIncoming, totalVideoOutgoing, totalVideoMissing);
    }

    public Integer getLastCallType() {
        return lastCallType;
    }

    public String getLastTimeCallDuration() {
        return lastTimeCallDuration;
    }

    public String getLastTimeCalled() {
        return lastTimeCalled;
    }

    public long getLastTimeCalled_Long() {
        return lastTimeCalled_Long;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public long getPhotoId() {
        return photoId;
    }

    public int getTotalCalls() {
        return totalCalls;
    }

    /**
     * The unqualified totals read and write only the voice counters; video counts are reached
     * through the getTotalVideo and setTotalVideo methods.
     */
    public int getTotalIncoming() {
        return totalVoiceIncoming;
    }

    public int getTotalMissing() {
        return totalVoiceMissing;
    }

    public int getTotalOutgoing() {
        return totalVoiceOutgoing;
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

    public String getUri() {
        return uri;
    }

    public void setCallLogId(String callLogId) {
        this.callLogId = callLogId;
    }

    public void setLastCallType(Integer lastCallType) {
        this.lastCallType = lastCallType;
    }

    public void setLastTimeCallDuration(String lastTimeCallDuration) {
        this.lastTimeCallDuration = lastTimeCallDuration;
    }

    public void setLastTimeCalled(String lastTimeCalled) {
        this.lastTimeCalled = lastTimeCalled;
    }

    public void setLastTimeCalled_Long(long lastTimeCalled_Long) {
        this.lastTimeCalled_Long = lastTimeCalled_Long;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public void setTotalCalls(int totalCalls) {
        this.totalCalls = totalCalls;
    }

    public void setTotalIncoming(int totalVoiceIncoming) {
        this.totalVoiceIncoming = totalVoiceIncoming;
    }

    public void setTotalMissing(int totalVoiceMissing) {
        this.totalVoiceMissing = totalVoiceMissing;
    }

    public void setTotalOutgoing(int totalVoiceOutgoing) {
        this.totalVoiceOutgoing = totalVoiceOutgoing;
    }

    public void setTotalUnReadMissing(int totalUnReadMissing) {
        this.totalUnReadMissing = totalUnReadMissing;
    }

    public void setTotalVideoIncoming(int totalVideoIncoming) {
        this.totalVideoIncoming = totalVideoIncoming;
    }

    public void setTotalVideoMissing(int totalVideoMissing) {
        this.totalVideoMissing = totalVideoMissing;
    }

    public void setTotalVideoOutgoing(int totalVideoOutgoing) {
        this.totalVideoOutgoing = totalVideoOutgoing;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
