/*
 * Serializable record for one meeting in a list result: ID, sub-meeting ID, subject, scheduler,
 * start time, access number, account, time zone, length, size, media type, state and a multistream
 * flag. Getters are public. Setters are protected, except setMultistreamFlag, so only this package
 * or subclasses can fill most fields. The multistream flag is set only through its public setter
 * and never through the constructor.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * List meeting result information
 * @see ListMeetingResult#getResultInfoList()
 * @see ListMeetingResult#setListMeetingResultInfo
 */
public class ListMeetingResultInfo implements Serializable {
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 6521150261673688218L;
    /**
     * Start time.
     * @see #getStartTime()
     * @see #setStartTime
     */
    private String startTime;
    /**
     * Meeting ID.
     * @see #getMeetingId()
     * @see #setMeetingId
     */
    private String meetingId;
    /**
     * Sub meeting ID.
     * @see #getSubMeetingId()
     * @see #setSubMeetingId
     */
    private int subMeetingId;
    /**
     * Subject.
     * @see #getSubject()
     * @see #setSubject
     */
    private String subject;
    /**
     * Scheduler name.
     * @see #getSchedulerName()
     * @see #setSchedulerName
     */
    private String schedulerName;
    /**
     * State.
     * @see #getState()
     * @see #setState
     */
    private int state;
    /**
     * Length.
     * @see #getLength()
     * @see #setLength
     */
    private long length;
    /**
     * Time Zone.
     * @see #getTimeZone()
     * @see #setTimeZone
     */
    private int timeZone;
    /**
     * Media type.
     * @see #getMediaType()
     * @see #setMediaType
     */
    private int mediaType;
    /**
     * Total size.
     * @see #getSize()
     * @see #setSize
     */
    private int size;
    /**
     * Account ID.
     * @see #getAccountId()
     * @see #setAccountId
     */
    private String accountId;
    /**
     * Access number.
     * @see #getAccessNumber()
     * @see #setAccessNumber
     */
    private String accessNumber;
    /**
     * Multistream Flag
     */
    private int multistreamFlag;

    /**
     * Leaves strings null and numbers 0 until the protected setters fill them.
     */
    public ListMeetingResultInfo() {
    }

    /**
     * Parameter order differs from field order. accountId is the seventh argument but is assigned
     * last, and multistreamFlag keeps its default of 0.
     */
    protected ListMeetingResultInfo(String meetingId, int subMeetingId, String subject, String schedulerName,
            String startTime, String accessNumber, String accountId, int timeZone, long length, int size, int mediaType,
            int state) {
        this.meetingId = meetingId;
        this.subMeetingId = subMeetingId;
        this.subject = subject;
        this.schedulerName = schedulerName;
        this.startTime = startTime;
        this.accessNumber = accessNumber;
        this.timeZone = timeZone;
        this.length = length;
        this.size = size;
        this.mediaType = mediaType;
        this.state = state;
        this.accountId = accountId;
    }

    public String getAccessNumber() {
        return this.accessNumber;
    }

    public String getAccountId() {
        return this.accountId;
    }

    /**
     * Held as a long while size, time zone and media type are ints, so callers must not narrow it
     * without checking the range.
     */
    public long getLength() {
        return this.length;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public String getMeetingId() {
        return this.meetingId;
    }

    /**
     * Returns 0 unless setMultistreamFlag was called, because no constructor sets it.
     */
    public int getMultistreamFlag() {

        return this.multistreamFlag;
    }

    public String getSchedulerName() {
        return this.schedulerName;
    }

    public int getSize() {
        return this.size;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public int getState() {
        return this.state;
    }

    /**
     * A primitive int, so an unset sub-meeting ID reads as 0 rather than null.
     */
    public int getSubMeetingId() {
        return subMeetingId;
    }

    public String getSubject() {
        return this.subject;
    }

    public int getTimeZone() {
        return this.timeZone;
    }

    protected void setAccessNumber(String accessNumber) {
        this.accessNumber = accessNumber;
    }

    protected void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    protected void setLength(long length) {
        this.length = length;
    }

    protected void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    protected void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * Public, unlike the other setters, so code outside the package can change this flag after
     * construction.
     */
    public void setMultistreamFlag(int multistreamFlag) {

        this.multistreamFlag = multistreamFlag;
    }

    protected void setSchedulerName(String schedulerName) {
        this.schedulerName = schedulerName;
    }

    protected void setSize(int size) {
        this.size = size;
    }

    protected void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    protected void setState(int state) {
        this.state = state;
    }

    /**
     * Takes an int to match the field; meetingId, by contrast, is a String.
     */
    protected void setSubMeetingId(int subMeetingId) {
        this.subMeetingId = subMeetingId;
    }

    protected void setSubject(String subject) {
        this.subject = subject;
    }

    protected void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

}
