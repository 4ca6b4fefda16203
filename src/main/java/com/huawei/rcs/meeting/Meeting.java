/*
 * Represents one conference, identified by meetingId plus a cookie, both as a serializable
 * snapshot of its state and as a set of control commands. The getters only return values fixed at
 * construction, and nothing in the class changes them, so a command that succeeds does not update
 * this object. Each command method first returns 1 if meetingId is null, then logs through
 * SciLog.logApi and calls one SciMeeting function. It passes meetingId and cookie either as
 * arguments or packed into a SciXBuffer. A result of 0 means success; setMixedPicture and
 * selectVideo turn any nonzero native result into 1.
 */
package com.huawei.rcs.meeting;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMeeting;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;

public class Meeting implements Serializable {
    /**
     * Changing this value makes instances serialized under the current value fail to deserialize.
     */
    private static final long serialVersionUID = -3379003558922769256L;

    private static String MEETING_LOG = "Meeting";
    /**
     * Every command method checks this for null before doing anything, and it is the key passed to
     * SciMeeting in every call.
     */
    private String meetingId;
    private String title;
    private String startTime;
    private String remainningTime;
    private boolean isMute;
    private boolean isLock;
    private boolean isRecording;
    private boolean isPermitGuest;
    private int state;
    private int size;
    private int timeLength;
    private int videoMode;
    /**
     * Passed alongside meetingId to every SciMeeting call except logout, either as an argument or
     * under buffer tag 2310.
     */
    private long cookie;

    /**
     * 会议多流扩展标志
     */
    private int multiStrmFlag;

    /**
     * 云会议类型
     */
    private boolean isCloudMcuConf;

    /**
     * 多画面模式
     */
    private int imageType;
    
    /**
     * 会议视频模式
     */
    public static final int MEETING_VIDEO_MODE_FREE              = 0;
    /**
     * Together with FREE above, the video modes are plain ints 0 to 4 to compare against
     * getVideoMode; the two-argument constructor leaves videoMode at 0, which equals FREE.
     */
    public static final int MEETING_VIDEO_MODE_FIXED             = 1;
    public static final int MEETING_VIDEO_MODE_AUTOBROWSER       = 2;
    public static final int MEETING_VIDEO_MODE_VAS               = 3;
    public static final int MEETING_VIDEO_MODE_ROLLCALL          = 4;
    
 
    /**
     * 会议权限
     */
    public static final int MEETING_CONFOPT_RIGHT_DATA_CHAIR        =0x00000001;
    /**
     * Each right is a distinct single bit, so rights combine with | and are tested with &; for
     * example CLOSE_CONF | LOCK_CONF = 0x04 | 0x08 = 0x0C.
     */
    public static final int MEETING_CONFOPT_RIGHT_DATA_GUEST        =0x00000002;
    public static final int MEETING_CONFOPT_RIGHT_CLOSE_CONF        =0x00000004;
    public static final int MEETING_CONFOPT_RIGHT_LOCK_CONF         =0x00000008;
    public static final int MEETING_CONFOPT_RIGHT_PROLONG_CONF      =0x00000010;
    public static final int MEETING_CONFOPT_RIGHT_CHANGE_MODE       =0x00000020;
    /**
     * MUTE is 0x80 and RECORD is 0x40, so the list is not in bit order; a new right must use a bit
     * not taken by any of these.
     */
    public static final int MEETING_CONFOPT_RIGHT_MUTE              =0x00000080;
    public static final int MEETING_CONFOPT_RIGHT_RECORD            =0x00000040;
    public static final int MEETING_CONFOPT_RIGHT_ROLL_CALL         =0x00000100;
    public static final int MEETING_CONFOPT_RIGHT_RUN_AGENDA        =0x00000200;
    
    /**
     * These continue the single-bit sequence from 0x400 up to 0x10000.
     */
    public static final int MEETING_CONFOPT_RIGHT_VIDEO_CONTROL      =0x00000400;
    public static final int MEETING_CONFOPT_RIGHT_SPEAKER_CONTROL    =0x00000800;
    public static final int MEETING_CONFOPT_RIGHT_NET_CONTROL        =0x00001000;
    public static final int MEETING_CONFOPT_RIGHT_SET_CHAIRMAN       =0x00002000;
    public static final int MEETING_CONFOPT_RIGHT_QRY_ENADDRBOOK     =0x00004000;
    public static final int MEETING_CONFOPT_RIGHT_CREATE_SUBCONF     =0x00008000;
    public static final int MEETING_CONFOPT_RIGHT_CLOS_SUBCONF       =0x00010000;
    
    /**
     * meeting登录阶段定义
     */
    public static final int MEETING_LOGIN_STAGE_LOGIN          = 0;
    /**
     * Together with LOGIN above, the login stages run 0 to 4, the same numbers as the video modes,
     * so an int alone does not say which set it belongs to.
     */
    public static final int MEETING_LOGIN_STAGE_JOIN           = 1;
    public static final int MEETING_LOGIN_STAGE_GETCONFIG      = 2;
    public static final int MEETING_LOGIN_STAGE_DISPLAY        = 3;
    public static final int MEETING_LOGIN_STAGE_GUESTWAITING   = 4;
    
    /**
     * Stores every argument as given, with no validation; callers must keep this long positional
     * order, in which several adjacent parameters share a type and a swap would still compile.
     */
    protected Meeting(String aMeetingId, String aTitle, String aStartTime, String aRemainningTime, int aSize, int aTimeLength,
                      int aState, int aVideoMode, boolean aIsMute, boolean aIsLock, boolean aIsRecording, boolean aIsPermitGuest,
                      long aCookie, int aMultiStrmFlag, int aImageType, boolean isCloudMcuConf) {
        meetingId = aMeetingId;
        title = aTitle;
        startTime = aStartTime;
        remainningTime = aRemainningTime;
        size = aSize;
        timeLength = aTimeLength;
        state = aState;
        videoMode = aVideoMode;
        isMute = aIsMute;
        isLock = aIsLock;
        isRecording = aIsRecording;
        isPermitGuest = aIsPermitGuest;
        cookie = aCookie;
        multiStrmFlag=aMultiStrmFlag;
        imageType=aImageType;
        this.isCloudMcuConf = isCloudMcuConf;
    }
    
    /**
     * Sets only the identity: strings stay null, ints 0, flags false. This is enough for the
     * command methods, which read only meetingId and cookie.
     */
    public Meeting(String aMeetingId, long aCookie) {
        meetingId = aMeetingId;
        cookie = aCookie;
    }
    
    public String getMeetingId() {
        return meetingId;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getStartTime() {
        return startTime;
    }
    
    public String getRemainnigTime() {
        return remainningTime;
    }
    
    public int getSize() {
        return size;
    }
    
    public int getTimeLength() {
        return timeLength;
    }
    
    public int getState() {
        return state;
    }
    
    public int getVideoMode() {
    	
    	
        return videoMode;
    }
    
    public long getCookie() {
        return cookie;
    }
    
    /**
     * 返回会议多流扩展标志
     */
    public int getMultiStrmFlag() {
        return multiStrmFlag;
    }

	public boolean getIsCloudMcuConf() {
		return isCloudMcuConf;
	}
    
    
    /**
     * 返回多画面类型
     */
    public int getImageType() {
        return imageType;
    }

	/**
     * 是否静音
     * 
     * @return true 已静音，false未静音
     */
    public boolean isMute() {
        return isMute;
    }

    /**
     * getIs Locked
     * 
     * @return true 已锁定，false未锁定
     */
    public  boolean isLocked() {
        return isLock;
    }

    /**
     * getIs Recording
     * 
     * @return true 已录制,false未录制
     */
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * getIs permit guest
     * 
     * @return true 支持,false不支持
     */
    public boolean isPermitGuest() {
        return isPermitGuest;
    }

    /**
     * 延长会议
     * 
     * @param aTimeLength
     *            时长
     * @return 0成功 其他失败
     */
    public int proLong(long aTimeLength) {
        // Returns 1 before any native call; proLong logs this case as an error, while mute,
        // unMute, logout and close log it at debug level.
        if (null == meetingId) {
            com.huawei.rcs.log.LogApi.e(MEETING_LOG, "Meeting proLong: meetingId is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "Meeting proLong " + meetingId);
        // The length is passed as a long, while the stored timeLength is an int; timeLength is not
        // updated here.
        return SciMeeting.proLong(meetingId, cookie, aTimeLength);
    }

    /**
     * mute conference members.
     * 
     * @return 0成功 其他失败
     */
    public int mute() {
        if (null == meetingId) {
            com.huawei.rcs.log.LogApi.d(MEETING_LOG, "Meeting mute: meetingId is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "Meeting mute " + meetingId);
        // The result is returned as is; the isMute field keeps its constructed value either way.
        return SciMeeting.muteAll(meetingId, cookie);
    }

    /**
     * unmute conference members.
     * 
     * @return 0成功 其他失败
     */
    public int unMute() {
        if (null == meetingId) {
            com.huawei.rcs.log.LogApi.d(MEETING_LOG, "Meeting unMute: meetingId is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "Meeting unMute " + meetingId);
        return SciMeeting.unMuteAll(meetingId, cookie);
    }

    /**
     * Lock conference
     * 
     * @return 0成功 其他失败
     */
    public int lock() {
        if (null == meetingId) {
            com.huawei.rcs.log.LogApi.e(MEETING_LOG, "Meeting lock: meetingId is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "Meeting lock " + meetingId);
        return SciMeeting.lock(meetingId, cookie);
    }

    /**
     * unLock conference
     * 
     * @return 0成功 其他失败
     */
    public int unLock() {
        if (null == meetingId) {
            com.huawei.rcs.log.LogApi.e(MEETING_LOG, "Meeting unLock: meetingId is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "Meeting unLock " + meetingId);
        return SciMeeting.unLock(meetingId, cookie);
    }

    /**
     * set video mode free
     * 
     * @return 0成功 其他失败
     */
    public int setFreeMode() {
        if (null == meetingId) {
            com.huawei.rcs.log.LogApi.e(MEETING_LOG, "Meeting setFreeMode: meetingId is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "Meeting setFreeMode " + meetingId);
        return SciMeeting.setFreeMode(meetingId, cookie);
    }

    /**
     * set video mode fixed
     * 
     * @param aCallIdDest
     *            目的端号码
     * @return 0成功 其他失败
     */
    public int setFixedMode(String aCallIdDest) {
        if (null == meetingId) {
            LogApi.e(MEETING_LOG, "Meeting setFixedMode: meetingId is null.");
            return 1;
        }
        // A null destination call id is rejected with the same result 1 as a null meetingId, so
        // the caller cannot tell the two apart from the return value.
        if (null == aCallIdDest) {
            LogApi.e(MEETING_LOG, "Meeting setFixedMode: callId is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "Meeting setFixedMode " + meetingId + " callId " + aCallIdDest);
        return SciMeeting.setFixedMode(meetingId, cookie, aCallIdDest);
    }

    /**
     * set video mode VAS
     * 
     * @return 0成功 其他失败
     */
    public int setVASMode() {
        if (null == meetingId) {
            LogApi.e(MEETING_LOG, "Meeting setVASMode: meetingId is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "Meeting setVASMode " + meetingId);
        return SciMeeting.setVASMode(meetingId, cookie);
    }

    /**
     * Change media type
     * 
     * @return 0成功 其他失败
     */
    public int changeMediaType(int aMediaType) {
        if (null == meetingId) {
            LogApi.e(MEETING_LOG, "Meeting changeMediaType: meetingId is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "Meeting changeMediaType " + meetingId);
        
        // A buffer id of 0 means creation failed, and the method returns 1 without calling
        // SciMeeting.
        long bufID = SciXBuffer.XBufCreate("changeMediaType");
        if (0 == bufID) {
            LogApi.e(MEETING_LOG, "changeMediaType create xbuf failed");
            return 1;
        }
        // Tags 2304 and 2310 carry meetingId and cookie here, the same tags startDataConference
        // uses for the same values; the int media type is widened to long under tag 2431.
        SciXBuffer.XBufAddStr(bufID, 2304, meetingId);
        SciXBuffer.XBufAddLong(bufID, 2431, aMediaType);
        SciXBuffer.XBufAddLong(bufID, 2310, cookie);
        // The buffer id is handed to SciMeeting and is not deleted in this method, unlike in
        // setMixedPicture and selectVideo.
        return SciMeeting.changeMediaType(bufID);
    }

    /**
     * 启动数据会议
     * 
     * @return 0成功 其他失败
     */
    public int startDataConference() {
        if (null == meetingId) {
            LogApi.e(MEETING_LOG, "Meeting startDataConference: meetingId is null.");
            return 1;
        }
        // Here the buffer is created before the log line, so a creation failure returns 1 without
        // an API log entry.
        long bufID = SciXBuffer.XBufCreate("bufID");
        if (0 == bufID) {
            LogApi.e(MEETING_LOG, "Meeting startDataConference: SciXBuffer.XBufCreate failed.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "Meeting startDataConference " + meetingId);
        SciXBuffer.XBufAddStr(bufID, 2304, meetingId);
        SciXBuffer.XBufAddLong(bufID, 2310, cookie);
        return SciMeeting.startDataConference(bufID);
    }

    /**
     * start recording
     * 
     * @return 0成功 其他失败
     */
    public int startRecording() {
        if (null == meetingId) {
            LogApi.e(MEETING_LOG, "Meeting startRecording: meetingId is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "Meeting startRecording " + meetingId);
        return SciMeeting.startRecording(meetingId, cookie);
    }

    /**
     * stop recording
     * 
     * @return 0成功 其他失败
     */
    public int stopRecording() {
        if (null == meetingId) {
            LogApi.e(MEETING_LOG, "Meeting stopRecording: meetingId is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "Meeting stopRecording " + meetingId);
        return SciMeeting.stopRecording(meetingId, cookie);
    }

    /**
     * logout from meeting
     * 
     * @return 0成功 其他失败
     */
    public int logout() {
        if (null == meetingId) {
            LogApi.d(MEETING_LOG, "Meeting logout: meetingId is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "Meeting logout " + meetingId);
        // Unlike the other commands, logout passes only meetingId and no cookie.
        return SciMeeting.logout(meetingId);
    }

    /**
     * close conference
     * 
     * @return 0成功 其他失败
     */
    public int close() {
        if (null == meetingId) {
            LogApi.d(MEETING_LOG, "Meeting close: meetingId is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "Meeting close " + meetingId);
        return SciMeeting.close(meetingId, cookie);
    }

    /**
     * free share token
     * 
     * @return 0成功 其他失败
     */
    public int freeShareToken() {
        if (null == meetingId) {
            LogApi.e(MEETING_LOG, "Meeting freeShareToken: meetingId is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "Meeting freeShareToken " + meetingId);
        return SciMeeting.freeShareToken(meetingId, cookie);
    }

    /**
     * 设置会议混屏
     * 
     * @param param
     *            混屏参数
     * @return 0成功 其他错误码
     */
    public int setMixedPicture(MeetingMixedPictureParam param) {
        // A null param or a null sub-picture array returns 1 without logging. Null elements, or a
        // null getSubCallIdArray on an element, are not checked and throw NullPointerException
        // inside the loops.
        if (null == meetingId) {
            LogApi.e(MEETING_LOG, "Meeting setMixedPicture: meetingId is null.");
            return 1;
        }

        if (null == param || null == param.getSubInPicInfoArray()) {
            return 1;
        }

        // The buffer is filled in a fixed order: the header (image type, picture count 0x0010,
        // switch mode 0x0001, switch time 0x0002), then one block per sub-picture.
        long mExtParasBufID = SciXBuffer.XBufCreate("mExtParasBufID");
        if (0 == mExtParasBufID) {
            LogApi.e(MEETING_LOG, "Meeting setMixedPicture: SciXBuffer.XBufCreate failed.");
            return 1;
        }

        SciLog.logApi(MEETING_LOG, "Meeting setMixedPicture " + meetingId);
        // 添加混屏类型
        SciXBuffer.XBufAddInt(mExtParasBufID, 0, param.getImageType());
        // 添加混屏数目
        SciXBuffer.XBufAddUInt(mExtParasBufID, 0x0010, param.getSubInPicInfoArray().length);
        // 添加子画面切换方式
        SciXBuffer.XBufAddInt(mExtParasBufID, 0x0001, param.getSwitchMode());
        // 添加子画面轮询间隔
        SciXBuffer.XBufAddInt(mExtParasBufID, 0x0002, param.getSwitchTime());
        // Example with two sub-pictures holding three and one call ids: 0x0010 gets 2. Picture 0
        // writes 0x0012, 0x0015, 0x0013=3, 0x0011, then three 0x0014 strings. Picture 1 writes the
        // same fields with 0x0013=1, then one 0x0014 string.
        for (int i = 0; i < param.getSubInPicInfoArray().length; i++) {
            // 添加指定画面类型, 每次添加一个画面的信息
            SciXBuffer.XBufAddInt(mExtParasBufID, 0x0012, param.getSubInPicInfoArray()[i].getType());
            // 添加当前显示画面对端号码
            SciXBuffer.XBufAddStr(mExtParasBufID, 0x0015, param.getSubInPicInfoArray()[i].getCurrentDispSubCallId());
            // 添加画面对端个数
            SciXBuffer.XBufAddUInt(mExtParasBufID, 0x0013, param.getSubInPicInfoArray()[i].getSubCallIdArray().length);
            // 添加画面的位置索引
            SciXBuffer.XBufAddInt(mExtParasBufID, 0x0011, param.getSubInPicInfoArray()[i].getIndex());
            // The count written under 0x0013 just above equals the number of 0x0014 strings
            // written here for this picture, because both come from the same array length.
            for (int j = 0; j < param.getSubInPicInfoArray()[i].getSubCallIdArray().length; j++) {
                // 添加画面中踢入会场的对端号码，每次添加一个号码
                SciXBuffer.XBufAddStr(mExtParasBufID, 0x0014, param.getSubInPicInfoArray()[i].getSubCallIdArray()[j]);
            }
        }

        // The buffer is deleted on both paths. A nonzero native result is reported as 1, so its
        // specific error code is not passed on to the caller.
        if (0 == SciMeeting.setMixedPicture(meetingId, cookie, mExtParasBufID)) {
            SciXBuffer.XBufDelete(mExtParasBufID);
            return 0;
        }
        LogApi.e(MEETING_LOG, "Meeting setMixedPicture: setMixedPicture failed.");
        SciXBuffer.XBufDelete(mExtParasBufID);
        return 1;
    }

    /**
     * 切换会议画面
     * 
     * @param param
     *            选频参数
     * @return 0成功 其他失败
     */
    public int selectVideo(long mediaType, MeetingVideoSelectParam param) {
        // mediaType goes to SciMeeting as a direct argument, not into the buffer.
        if (null == meetingId) {
            LogApi.e(MEETING_LOG, "Meeting selectVideo: meetingId is null.");
            return 1;
        }
        // As in setMixedPicture, only param and its outer array are null-checked; null screens,
        // sub-picture arrays or call id arrays throw NullPointerException in the loops.
        if (null == param || null == param.getVideoSelectInfoArray()) {
            return 1;
        }

        long mExtParasBufID = SciXBuffer.XBufCreate("mExtParasBufID");
        if (0 == mExtParasBufID) {
            LogApi.e(MEETING_LOG, "Meeting selectVideo: SciXBuffer.XBufCreate failed.");
            return 1;
        }

        SciLog.logApi(MEETING_LOG, "Meeting selectVideo " + meetingId);
        // 选屏的屏幕个数
        SciXBuffer.XBufAddUInt(mExtParasBufID, 0x0000, param.getVideoSelectInfoArray().length);
        // Tags mean different things here than in setMixedPicture. 0x0000 holds the screen count,
        // 0x0001 the switch time, 0x0002 the select-by-screen flag, and 0x0010 the sub-picture
        // count per screen rather than one overall total.
        for (int i = 0; i < param.getVideoSelectInfoArray().length; i++) {
            // 是否按屏幕序号选频,true表示按照屏幕序号选频;false表示按照对端号码选频
            SciXBuffer.XBufAddBool(mExtParasBufID, 0x0002, param.getVideoSelectInfoArray()[i].getSelectByScreen());
            // 多画面轮询间隔时间
            SciXBuffer.XBufAddInt(mExtParasBufID, 0x0001, param.getVideoSelectInfoArray()[i].getSwitchTime());
            // 目的屏幕的序号或对端号码
            SciXBuffer.XBufAddStr(mExtParasBufID, 0x0003, param.getVideoSelectInfoArray()[i].getDstScreenCallId());
            // 子画面个数
            SciXBuffer.XBufAddUInt(mExtParasBufID, 0x0010, param.getVideoSelectInfoArray()[i].getSubInPicInfoArray().length);
            // Each sub-picture block has the same layout as in setMixedPicture: 0x0012, 0x0015,
            // the call id count under 0x0013, 0x0011, then that many 0x0014 strings.
            for (int j = 0; j < param.getVideoSelectInfoArray()[i].getSubInPicInfoArray().length; j++) {
                // 添加指定画面类型, 每次添加一个画面的信息
                SciXBuffer.XBufAddInt(mExtParasBufID, 0x0012, param.getVideoSelectInfoArray()[i].getSubInPicInfoArray()[j].getType());
                // 添加当前显示画面对端号码
                SciXBuffer.XBufAddStr(mExtParasBufID, 0x0015, param.getVideoSelectInfoArray()[i].getSubInPicInfoArray()[j].getCurrentDispSubCallId());
                // 添加画面对端个数
                SciXBuffer.XBufAddUInt(mExtParasBufID, 0x0013, param.getVideoSelectInfoArray()[i].getSubInPicInfoArray()[j].getSubCallIdArray().length);
                // 添加画面的位置索引
                SciXBuffer.XBufAddInt(mExtParasBufID, 0x0011, param.getVideoSelectInfoArray()[i].getSubInPicInfoArray()[j].getIndex());
                for (int k = 0; k < param.getVideoSelectInfoArray()[i].getSubInPicInfoArray()[j].getSubCallIdArray().length; k++) {
                    // 添加画面中踢入会场的对端号码，每次添加一个号码
                    SciXBuffer.XBufAddStr(mExtParasBufID, 0x0014, param.getVideoSelectInfoArray()[i].getSubInPicInfoArray()[j].getSubCallIdArray()[k]);
                }
            }
        }

        // The buffer is deleted whether the call succeeds or fails, and any nonzero result becomes
        // 1.
        if (0 == SciMeeting.selectVideo(meetingId, cookie, mediaType, mExtParasBufID)) {
            SciXBuffer.XBufDelete(mExtParasBufID);
            return 0;
        }
        LogApi.e(MEETING_LOG, "Meeting selectVideo: selectVideo failed.");
        SciXBuffer.XBufDelete(mExtParasBufID);
        return 1;
    }
}
