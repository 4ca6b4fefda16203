package com.huawei.rcs.call;

import java.io.Serializable;
import java.util.List;

/**
 * Plain value holder for a meeting's settings and server-reported state. It is Serializable, so
 * renaming or retyping a field changes its serialized form; serialVersionUID stays fixed, so old
 * streams still load and leave any new field at its initializer default.
 */
public class MeetingParams implements Serializable {
    /**switch mode changeovervoice*/
    public final static int MEETING_PARAM_SWITCH_MODE_CHANGEOVERVOICE = 0;
    /**switch mode fixation*/
    public final static int MEETING_PARAM_SWITCH_MODE_FIXATION = 1;
    
    /**image type single*/
    public final static int MEETING_PARAM_IMAGE_TYPE_SINGLE = 0;
    /**image type two*/
    public final static int MEETING_PARAM_IMAGE_TYPE_TWO = 1;
    /**image type three*/
    public final static int MEETING_PARAM_IMAGE_TYPE_THREE = 2;
    /**image type four*/
    public final static int MEETING_PARAM_IMAGE_TYPE_FOUR = 3;
    /**image type six*/
    public final static int MEETING_PARAM_IMAGE_TYPE_SIX = 4;
    /**image type eight*/
    public final static int MEETING_PARAM_IMAGE_TYPE_EIGHT = 5;
    /**image type night*/
    public final static int MEETING_PARAM_IMAGE_TYPE_NIGHT = 6;
    /**image type thirteen*/
    public final static int MEETING_PARAM_IMAGE_TYPE_THIRTEENR = 7;
    /**image type thirteen*/
    public final static int MEETING_PARAM_IMAGE_TYPE_THIRTEENM = 8;
    /**image type sixteen*/
    public final static int MEETING_PARAM_IMAGE_TYPE_SIXTEEN = 9;
 
    /**
     * Kept constant so serialized instances stay readable across builds; change it only when old
     * serialized data should be rejected.
     */
    private static final long serialVersionUID = 46527746506469302L;
    /**
     * Every field starts at null, 0 or false, so a no-arg instance carries no meeting data until
     * setters run.
     */
    private String subject = null;
    private String startTime = null;
    private int timeZone = 0;
    private long length = 0;
    private int size = 0;
    private int mediaType = 0;
    private int encryptMode = 0;
    private String language = null;
    /**
     * The list reference is stored and returned as given, so the caller and this object share one
     * list instance.
     */
    private List<MeetingAttendee> attendeeList = null;
    private boolean isAutoInvite = false;
    private boolean isAllowRecord = false;
    private boolean isCycleType = false;
   
    //meeting infomation
    private String meetingId = null;
    /**
     * No initializer, so the state is 0 until setState is called.
     */
    private int state;
    private String scheduleName = null;
    private boolean isAutoProlong = false;
    private boolean isAutoRecord = false;
    private boolean isWaitChairman = false;
    private String userType = null;
    /**
         * 获取会议的多流状态
         * 
         * @return 会议的多流状态
         */
    public boolean isMultiStream() {
        // Reads a field declared further down; Java resolves fields by name regardless of
        // declaration order.
        return isMultiStream;
    }
    
    /**
     * 设置会议的多流状态
     * 
     * @param isMultiStream 会议的多流状态
     */
    public void setMultiStream(boolean isMultiStream) {
        this.isMultiStream = isMultiStream;
    }
    
    /**
     * 获取会议画面类型
     * 
     * @return 返回会议画面类型
     */
    public int getImageType() {
        // Holds one of the MEETING_PARAM_IMAGE_TYPE_* values, 0 to 9; the setter does not check
        // the range.
        return imageType;
    }
    
    /**
     * 设置会议画面类型
     * 
     * @param imageType 会议画面类型
     */
    public void setImageType(int imageType) {
        this.imageType = imageType;
    }
    
    /**
     * 获取会议的切换模式
     * 
     * @return 返回会议的切换模式
     */
    public int getSwitchMode() {
        // Holds MEETING_PARAM_SWITCH_MODE_CHANGEOVERVOICE (0) or
        // MEETING_PARAM_SWITCH_MODE_FIXATION (1); the setter does not check it.
        return switchMode;
    }
    
    /**
     * 设置会议的切换模式
     * 
     * @param switchMode 会议的切换模式
     */
    public void setSwitchMode(int switchMode) {
        this.switchMode = switchMode;
    }
    
    /**
     * These three fields belong only to the longer constructor; the 16-argument constructor leaves
     * them at false, 0 and 0.
     */
    private boolean isMultiStream = false;
    private int imageType = 0;
    private int switchMode = 0;
    /**
     * <br>
     *<p>功能描述:获取会议与会人员列表</p>
     * @return List<MeetingAttendee>
     */
    public List<MeetingAttendee> getAttendeeList() {
        // Returns the stored list itself, so changes made through the result affect this object.
        return attendeeList;
    }

    /**
     * <br>
     *<p>功能描述:会议加密模式</p>
     * @return int
     */
    public int getEncryptMode() {
        return encryptMode;
    }

    /**
     * <br>
     *<p>功能描述:语言</p>
     * @return String
     */
    public String getLanguage() {
        return language;
    }

    /**
     * <br>
     *<p>功能描述:会议长度</p>
     * @return long
     */
    public long getLength() {
        return length;
    }

    /**
     * <br>
     *<p>功能描述:会议媒体类型</p>
     * @return int
     */
    public int getMediaType() {
        return mediaType;
    }

    /**
     * <br>
     *<p>功能描述:会议ID</p>
     * @return String
     */
    public String getMeetingId() {
        return meetingId;
    }

    /**
     * <br>
     *<p>功能描述:日程表名字</p>
     * @return String
     */
    public String getScheduleName() {
        return scheduleName;
    }

    /**
     * <br>
     *<p>功能描述:会议大小</p>
     * @return int
     */
    public int getSize() {
        return size;
    }

    /**
     * <br>
     *<p>功能描述:会议开始时间</p>
     * @return String
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * <br>
     *<p>功能描述:状态</p>
     * @return int
     */
    public int getState() {
        return state;
    }

    /**
     * <br>
     *<p>功能描述:会议主题</p>
     * @return String
     */
    public String getSubject() {
        return subject;
    }

    /**
     * <br>
     *<p>功能描述:会议时区</p>
     * @return int
     */
    public int getTimeZone() {
        return timeZone;
    }

    /**
     * <br>
     *<p>功能描述:用户角色</p>
     * @return String
     */
    public String getUserType() {
        return userType;
    }

    /**
     * <br>
     *<p>功能描述:是否允许录制</p>
     * @return boolean
     */
    public boolean isAllowRecord() {
        return isAllowRecord;
    }

    /**
     * <br>
     *<p>功能描述:是否自动邀请</p>
     * @return boolean
     */
    public boolean isAutoInvite() {
        return isAutoInvite;
    }

    /**
     * Empty constructor for building an instance through setters and for serialization frameworks
     * that need one.
     */
    public MeetingParams() {

    }

    /**
     * Full constructor: it delegates the shared fields to the 16-argument form, then sets the
     * multi-stream and layout fields.
     */
    public MeetingParams(String subject,
            String startTime,
            int timeZone,
            long length,
            int size,
            int mediaType,
            int encryptMode,
            String language,
            String userType,
            List<MeetingAttendee> attendeeList,
            boolean isAutoProlong,
            boolean isAutoInvite,
            boolean isAllowRecord,
            boolean isAutoRecord,
            boolean isWaitChairman,
            boolean isCycleType,
            boolean isMultiStream,
            int imageType,
            int switchMode) {
        // Must stay the first statement; only after it can the extra three fields be assigned.
        this(subject,
                startTime,
                timeZone,
                length,
                size,
                mediaType,
                encryptMode,
                language,
                userType,
                attendeeList,
                isAutoProlong,
                isAutoInvite,
                isAllowRecord,
                isAutoRecord,
                isWaitChairman,
                isCycleType);
        this.isMultiStream = isMultiStream;
        this.imageType = imageType;
        this.switchMode = switchMode;
    }
    /**
     * meetingId, state and scheduleName are not set here; they stay null, 0 and null until their
     * setters run.
     */
    public MeetingParams(String subject,
            String startTime,
            int timeZone,
            long length,
            int size,
            int mediaType,
            int encryptMode,
            String language,
            String userType,
            List<MeetingAttendee> attendeeList,
            boolean isAutoProlong,
            boolean isAutoInvite,
            boolean isAllowRecord,
            boolean isAutoRecord,
            boolean isWaitChairman,
            boolean isCycleType) {
        this.subject = subject;
        this.startTime = startTime;
        this.timeZone = timeZone;
        this.length = length;
        this.size = size;
        this.mediaType = mediaType;
        this.encryptMode = encryptMode;
        this.language = language;
        // The caller's list is kept by reference, not copied.
        this.attendeeList = attendeeList;
        this.isAutoInvite = isAutoInvite;
        this.isAllowRecord = isAllowRecord;
        this.isAutoProlong = isAutoProlong;
        this.isAutoRecord = isAutoRecord;
        this.isWaitChairman = isWaitChairman;
        this.isCycleType = isCycleType;
        this.userType = userType;
    }

    /**
     * <br>
     *<p>功能描述:设置是否允许录制</p>
     * @param isAllowRecord 是否允许录制
     */
    public void setAllowRecord(boolean isAllowRecord) {
        this.isAllowRecord = isAllowRecord;
    }

    /**
     * <br>
     *<p>功能描述:设置会议与会人员列表</p>
     * @param attendeeList 会议与会人员列表
     */
    public void setAttendeeList(List<MeetingAttendee> attendeeList) {
        this.attendeeList = attendeeList;
    }

    /**
     * <br>
     *<p>功能描述:设置是否自动邀请</p>
     * @param isAutoInvite 是否自动邀请
     */
    public void setAutoInvite(boolean isAutoInvite) {
        this.isAutoInvite = isAutoInvite;
    }

    /**
     * <br>
     *<p>功能描述:设置是否自动延长</p>
     * @param isAutoProlong 是否自动延长
     */
    public void setAutoProlong(boolean isAutoProlong) {
        this.isAutoProlong = isAutoProlong;
    }

    /**
     * <br>
     *<p>功能描述:设置是否自动录制</p>
     * @param isAutoRecord 是否自动录制
     */
    public void setAutoRecord(boolean isAutoRecord) {
        this.isAutoRecord = isAutoRecord;
    }

    /**
     * <br>
     *<p>功能描述:设置会议是否为循环会议</p>
     * @param isCycleType 是否为循环会议
     */
    protected void setCycleType(boolean isCycleType) {
        this.isCycleType = isCycleType;
    }

    /**
     * <br>
     *<p>功能描述:设置加密模式</p>
     * @param encryptMode 
     */
    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    /**
     * <br>
     *<p>功能描述:设置语言</p>
     * @param language 
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * <br>
     *<p>功能描述:设置会议长度</p>
     * @param length
     */
    public void setLength(long length) {
        this.length = length;
    }

    /**
     * <br>
     *<p>功能描述:设置会议类型</p>
     * @param mediaType 会议类型
     */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * <br>
     *<p>功能描述:设置会议ID</p>
     * @param meetingId 会议ID
     */
    protected void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * <br>
     *<p>功能描述:设置日程表名字</p>
     * @param scheduleName 日程表名字
     */
    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    /**
     * <br>
     *<p>功能描述:设置会议大小</p>
     * @param size
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * <br>
     *<p>功能描述:设置会议开始时间</p>
     * @param startTime
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * <br>
     *<p>功能描述:设置状态</p>
     * @param state 状态
     */
    protected void setState(int state) {
        this.state = state;
    }

    /**
     * <br>
     *<p>功能描述:设置会议主题</p>
     * @param subject 主题
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * <br>
     *<p>功能描述:设置会议时区</p>
     * @param timeZone 时区
     */
    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * <br>
     *<p>功能描述:设置用户类型</p>
     * @param userType 用户类型
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * <br>
     *<p>功能描述:设置与会人员是否需要等待会议创建者</p>
     * @param isWaitChairman 是否需要等待
     */
    public void setWaitChairman(boolean isWaitChairman) {
        this.isWaitChairman = isWaitChairman;
    }

    /**
     * 
     * <br>功能描述:是否为循环会议
     * <br>输入参数
     * @return true-循环会议, false-非循环会议
     */
    public boolean isCycleType() {
        return isCycleType;
    }

    /**
     * 
     * <br>功能描述: 是否允许自动延长
     * <br>输入参数
     * @return true-允许, false-不允许
     */
    public boolean isAutoProlong() {
        return isAutoProlong;
    }

    /**
     * 
     * <br>功能描述:是否允许自动录制
     * <br>输入参数
     * @return true-允许, false-不允许
     */
    public boolean isAutoRecord() {
        return isAutoRecord;
    }

    /**
     * 
     * <br>功能描述:获取serialversionuid
     * <br>输入参数
     * @return serialVersionUID
     */
    public static long getSerialversionuid() {
        // Exposes the fixed serialVersionUID value to callers.
        return serialVersionUID;
    }

    /**
     * 
     * <br>功能描述:获取与会人员是否需要等待
     * <br>输入参数
     * @return true-等待, false-不等待
     */
    public boolean isWaitChairman() {
        return isWaitChairman;
    }
}
