/*
 * Exposes a native meeting library to Java through static JNI methods and the integer keys they
 * take. initial() loads the library and then runs the private native init. The other native
 * methods carry login, conference control, scheduling, agenda, template and query requests, and
 * most return an int status. Many take an opaque long lHandle that Java passes through unread. The
 * constants give the key numbers for setCfgValue/getCfgValue and the getInfo* family, plus element
 * IDs offset from CSF_IE_MEETING_BEGIN. No Java state is kept, so all session state lives on the
 * native side.
 */
package com.huawei.sci;

/**
 * Every member is static, so callers reach the API through the class name and never need an
 * instance.
 */
public class SciMeeting
{
    /**
     * Kept private so the only way to run it is through initial(), which loads the library first.
     */
    private native static int init();
    /**
     * Entry point to call before any other native method here, because JNI resolves a native
     * method only once its library is loaded; calling another method first would fail to link.
     */
    public static int initial()
    {
        // The library name "sci_meeting" goes to SciSys.loadLib before init runs; swapping these
        // two lines would make the init call fail to link.
        SciSys.loadLib("sci_meeting");
        // The native status is returned as is, with no check, so the caller decides what a
        // non-success value means.
        return init();
    }
    
    /**
     * 回收资源
     */
    public native static int destroy();
    
    /**
     * 无状态上报登录
     */
    public native static int loginWithoutStatusReport(String sAddr,
            String sUsername, String sPwd);
    
    /**
     * 申请会控权限。
     */
    public native static int applyChairRight(long lHandle);
    /**
     * 取消申请主席权限。
     */
    public native static int cancelApplyChairRight(long lHandle);
    /**
     * 批准主席权限申请。
     */
    public native static int approveChairRightApplication(long lHandle);
    /**
     * 拒绝主席权限申请。
     */
    public native static int refuseChairRightApplication(long lHandle);
    /**
     * 拒绝所有主席权限申请。
     */
    public native static int refuseAllChairRightApplication(long lHandle);
    /**
     * 转移主席权限给与会方。
     */
    public native static int transferChairRightToParticipant(String sConfID,
            long partId, long lHandle);
    /**
     * 释放共享令牌。
     */
    public native static int freeShareToken(String sConfID, long lHandle);
    /**
     * 设置自主广播。
     */
    public native static int setFreeMode(String sConfID, long lHandle);
    /**
     * 锁定会议。
     */
    public native static int lock(String sConfID, long lHandle);
    /**
     * 解锁会议。
     */
    public native static int unLock(String sConfID, long lHandle);
    /**
     * 会议静音。
     */
    public native static int muteAll(String sConfID, long lHandle);
    /**
     * 会议取消静音。
     */
    public native static int unMuteAll(String sConfID, long lHandle);
    /**
     * 与会方静音。
     */
    public native static int mutePart(String sConfID, long partId,
            long lHandle);
    /**
     * 与会方取消静音。
     */
    public native static int unMutePart(String sConfID, long partId,
            long lHandle);
    /**
     * 举手。
     */
    public native static int handsUp(long lHandle);
    /**
     * 放下举手。
     */
    public native static int handsDown(long lHandle);
    /**
     * 挂断与会方。
     */
    public native static int hungupPart(String sConfID, long partId,
            long lHandle);
    /**
     * 开始录像。
     */
    public native static int startRecording(String sConfID, long lHandle);
    /**
     * 停止录像。
     */
    public native static int stopRecording(String sConfID, long lHandle);
    /**
     * 删除脱机与会方。
     */
    public native static int deleteOfflineParticipant(String sConfID,
            long partId, long lHandle);
    /**
     * 广播单方视图。
     */
    public native static int selectVideo(String sConfID, long partId,
            long screenId, long lHandle);
    /**
     * 广播多画面视图。
     */
    public native static int setMixedPicture(String sConfID, long partId,
            long lHandle);
    /**
     * 设置自动轮询视图。
     */
    public native static int setAutoBrowseMode(String sConfID, long partId,
            long lHandle);
    /**
     * 设置VAS视图。
     */
    public native static int setVASMode(String sConfID, long lHandle);
    /**
     * 与会方单方视图。
     */
    public native static int setFixedMode(String sConfID, long partId,
            String sPartName);
    
    /**
     * Takes only lHandle, so its Java parameters carry no conference ID or invitee data, unlike
     * addPart below.
     */
    public native static int inviteParts(long lHandle);
    /**
     * Also handle-only, matching inviteParts.
     */
    public native static int cancelInvitingParticipant(long lHandle);
    /**
     * Passes the conference ID, participant name and number as plain strings rather than through a
     * handle.
     */
    public native static int addPart(String sConfID, String sPartName,
            String sNumber);
    
    /**
     * Uses the same (conference ID, participant ID, handle) triple as the mute and hang-up calls
     * above.
     */
    public native static int getRight(String sConfID, long partId, long lHandle);
    /**
     * Takes only the conference ID, while close below also takes a handle.
     */
    public native static int logout(String sConfID);
    public native static int close(String sConfID, long lHandle);
    
    /**
     * 查询地址本。
     */
    public native static int qryEnAddrBook(long lHandle);
    /**
     * Handle-only, like the other requests whose details do not appear in their Java parameters.
     */
    public native static int changeMediaType(long lHandle);
    public native static int selectParticipantVideo(long lHandle);
    
    /**
     * 添加议程。
     */
    public native static int addAgenda(long lHandle);
    /**
     * modifyAgenda, setAgendaStatus and deleteAgenda all take only a handle, as addAgenda does.
     */
    public native static int modifyAgenda(long lHandle);
    public native static int setAgendaStatus(long lHandle);
    public native static int deleteAgenda(long lHandle);
    
    /**
     * Returns a long rather than an int status, and its meaning is set by the native side;
     * getCurPartsInfo below does the same for participants.
     */
    public native static long getCurConfInfo(String sConfID);
    public native static long getCurPartsInfo(String sConfID);
    /**
     * Shorter login than login() below: address, user name, password and handle only, with no
     * conference ID or HTTPS flag.
     */
    public native static int weblogin(String sAddr, String sUsername,
            String sPassword, long lHandle);
    /**
     * Takes no arguments, unlike logout, which names a conference.
     */
    public native static int weblogout();
    /**
     * Plain int mode; the EN_SCI_MEETING_SVN_MODE_* constants below define the values 0 to 4 under
     * the same name.
     */
    public native static int setSvnMode(int svnMode);
    /**
     * modifyUserPassword and createTemplate take only a handle, like the other handle-based
     * requests.
     */
    public native static int modifyUserPassword(long lHandle);
    public native static int createTemplate(long lHandle);
    
    /**
     * Looks up a conference by name plus an int index, while queryConferenceList takes a handle
     * instead.
     */
    public native static int queryConferenceDetail(String sName, int index);
    public native static int queryConferenceList(long lHandle);
    /**
     * The template list query takes no arguments; queryTemplateDetail and removeTemplate then
     * select an entry by int index.
     */
    public native static int queryTemplateList();
    public native static int queryTemplateDetail(int index);
    public native static int queryAuthTerminalList(long lHandle);
    public native static int removeTemplate(int index);
    /**
     * Removes a conference by name, the same key queryConferenceDetail uses.
     */
    public native static int removeConference(String sName);
    /**
     * Takes a conference ID, user name and regular password; loginWithTmpPwd and
     * loginConfWithTempPwd below take a conference ID, user name and temporary password.
     */
    public native static int getTempPwd(String sConfId, String sUsername,
            String sPassword);
    /**
     * scheduleConference, modifyConference, startDataConference, schedulePriConference and
     * modifyTemplate all take only a handle.
     */
    public native static int scheduleConference(long lHandle);
    public native static int modifyConference(long lHandle);
    public native static int startDataConference(long lHandle);
    public native static int schedulePriConference(long lHandle);
    public native static int modifyTemplate(long lHandle);
    /**
     * The private-conference queries mirror the regular ones: detail by name and index, template
     * list with no arguments, and template detail by index.
     */
    public native static int queryPriConferenceDetail(String sName, int index);
    public native static int queryPriConfTemplateList();
    public native static int queryPriConfTemplateDetail(int index);
    /**
     * The fullest login: server, user credentials, conference ID and password, an HTTPS flag, the
     * IsReBuild flag, a creditValue string and a handle, all passed straight to native code.
     */
    public native static int login(String sServer, String sUserName,
            String sPassword, String sConfId, String sConfPassword,
            boolean bSupportHttps, boolean IsReBuild, String creditValue,
            long lHandle);
    
    /**
     * The control and slave server addresses are set with two separate calls, each taking one
     * address string.
     */
    public native static int setConfControlServerAddr(String addr);
    public native static int setConfSlaveServerAddr(String addr);
    /**
     * Takes the same conference ID, participant ID and handle as the per-participant control
     * calls.
     */
    public native static int proLong(String confId, long partId, long lHandle);
    /**
     * Handle-only, unlike handsDown, which also takes a handle but acts through a separate call.
     */
    public native static int allParticipantsHandsDown(long lHandle);
    
    /**
     * Takes no arguments and returns only a status.
     */
    public native static int getLogCfg();
    /**
     * Handle-only like applyChairRight; any password must come from outside the Java parameters.
     */
    public native static int applyChairRightWithPassword(long lHandle);
    /**
     * Differs from loginConfWithTempPwd below only in lacking the bSupportHttps flag.
     */
    public native static int loginWithTmpPwd(String sConfationID,
            String sUsername,String sTmpPwd);
    
    public native static int loginConfWithTempPwd(String sConfationID,
            String sUsername,String sTmpPwd,boolean bSupportHttps);
    
    public native static int termVerMgmt(String k, String version);
    
    /**
     * 当前会议状态.
     */
    public native static int ntyCurConfState(String confId);
    
    /**
     * 当前与会方状态.
     */
    public native static int ntyCurPartState(String confId);
    
    /**
     * 设置配置文件的值
     * @param major 模块
     * @param minor 子配置项
     * @param value 值，字符串型
     */
    public native static int setCfgValue(int major, int minor, String value);
    
    /**
     * 获取配置文件的值
     * @param major 模块
     * @param minor 子配置项
     */
    public native static String getCfgValue(int major, int minor);
    
    
    /**
     * 基础信息查询
     * @param major 模块
     * @param minor 子配置项
     */    
    public native static int getInfoInt(int major, int minor, String confId);
    /**
     * The getInfo* family shares one key of (major, minor, confId) and differs only in return
     * type, so the caller picks the variant that matches the item's type.
     */
    public native static String getInfoStr(int major, int minor, String confId);
    public native static long getInfoLong(int major, int minor, String confId);
    public native static boolean getInfoBool(int major, int minor, String confId);
    
    
    /**
     * 会议信元起始值
     */
    public final static int CSF_IE_MEETING_BEGIN = 0x900;
    
    
    /**
     * cfg
     */
    public final static int EN_MEETING_CFG_MAJOR_SERVER_IP = 0;
    /**
     * The major configuration items run consecutively from 0 to 10.
     */
    public final static int EN_MEETING_CFG_MAJOR_SERVER_PORT = 1;
    public final static int EN_MEETING_CFG_MAJOR_USE_HTTPS = 2;
    public final static int EN_MEETING_CFG_MAJOR_URI = 3;
    public final static int EN_MEETING_CFG_MAJOR_SUPPORT_PRIVATE_MEETING = 4;
    public final static int EN_MEETING_CFG_MAJOR_QUERY_TIME = 5;
    public final static int EN_MEETING_CFG_MAJOR_SUPPORT_NEW_VERSION = 6;
    public final static int EN_MEETING_CFG_MAJOR_SERVER_VERSION = 7;
    public final static int EN_MEETING_CFG_MAJOR_WAIT_RSP_LEN = 8;
    public final static int EN_MEETING_CFG_MAJOR_SERVER_ADDR = 9;
    public final static int EN_MEETING_CFG_MAJOR_SUPT_WAITING_JOIN = 10;
    /**
     * Set to 0x7fffffff, the largest int, so it sits above every real major item number.
     */
    public final static int EN_MEETING_CFG_MAJOR_BUTT = 0x7fffffff;
    /**
     * Same largest-int value, for the minor items.
     */
    public final static int EN_MEETING_CFG_MINOR_BUTT = 0x7fffffff;
    
    
    /**
     * Offsets in this group are written in decimal: 120 to 132 from 0x900 (2304), so this one is
     * 2424 (0x978) and the scheduler name is 2436 (0x984).
     */
    public final static int EN_MEETING_XEVNT_IE_SUBCONF_ID = CSF_IE_MEETING_BEGIN + 120;
    //会议开始时间
    public final static int EN_MEETING_XEVNT_IE_START_TIME = CSF_IE_MEETING_BEGIN + 121;
    public final static int EN_MEETING_XEVNT_IE_TIME_ZONE = CSF_IE_MEETING_BEGIN + 122;
    // 时间长度
    public final static int EN_MEETING_XEVNT_IE_TIME_LENGTH = CSF_IE_MEETING_BEGIN + 123;
    //大小
    public final static int EN_MEETING_XEVNT_IE_SIZE = CSF_IE_MEETING_BEGIN + 124;
    //角色
    public final static int EN_MEETING_XEVNT_IE_ROLE = CSF_IE_MEETING_BEGIN + 125;
    //主题
    public final static int EN_MEETING_XEVNT_IE_SUBJECT = CSF_IE_MEETING_BEGIN + 126;
    /**
     * Media type through scheduler name take offsets 127 to 132, ending below the attendee group
     * that starts at 0x8c (140), so the two ranges do not overlap.
     */
    public final static int EN_MEETING_XEVNT_IE_MEDIA_TYPE = CSF_IE_MEETING_BEGIN + 127;
    public final static int EN_MEETING_XEVNT_IE_LANGUAGE = CSF_IE_MEETING_BEGIN + 128;
    public final static int EN_MEETING_XEVNT_IE_ENCRYPT_TYPE = CSF_IE_MEETING_BEGIN + 129;
    public final static int EN_MEETING_XEVNT_IE_USER_TYPE =CSF_IE_MEETING_BEGIN + 130;
    public final static int EN_MEETING_XEVNT_IE_ROLE_TAGS = CSF_IE_MEETING_BEGIN + 131;
    public final static int EN_MEETING_XEVNT_IE_SCHEDULER_NAME = CSF_IE_MEETING_BEGIN + 132;
    //会议ID
    public final static int EN_SCI_MEETING_XEVNT_IE_CONF_ID = CSF_IE_MEETING_BEGIN + 0x0000000;
    /**
     * The conference element group uses offsets 0 to 0xa, so the PIN code is 0x901 and the
     * password is 0x90a.
     */
    public final static int EN_SCI_MEETING_XEVNT_IE_CONF_PINCODE = CSF_IE_MEETING_BEGIN + 0x0000001;
    public final static int EN_SCI_MEETING_XEVNT_IE_MUTE_STATE = CSF_IE_MEETING_BEGIN + 0x0000002;
    public final static int EN_SCI_MEETING_XEVNT_IE_LOCK_STATE = CSF_IE_MEETING_BEGIN + 0x0000003;
    public final static int EN_SCI_MEETING_XEVNT_IE_SERVER_PARTID = CSF_IE_MEETING_BEGIN + 0x0000004;
    public final static int EN_SCI_MEETING_XEVNT_IE_PROLONG_LENGTH = CSF_IE_MEETING_BEGIN + 0x0000005;
    public final static int EN_SCI_MEETING_XEVNT_IE_COOKIE = CSF_IE_MEETING_BEGIN + 0x0000006;
    public final static int EN_SCI_MEETING_XEVNT_IE_SERVER_PARTIDLIST = CSF_IE_MEETING_BEGIN + 0x0000007;
    public final static int EN_SCI_MEETING_XEVNT_IE_IS_AUTO_INVITE = CSF_IE_MEETING_BEGIN + 0x0000008;
    public final static int EN_SCI_MEETING_XEVNT_IE_IS_ALLOW_RECORD = CSF_IE_MEETING_BEGIN + 0x0000009;
    public final static int EN_SCI_MEETING_XEVNT_IE_CONF_PASSWORD = CSF_IE_MEETING_BEGIN + 0x000000a;
    /*
     * 与会方个数
     */
    public final static int EN_MEETING_XEVNT_IE_ATTENDEE_COUNT = CSF_IE_MEETING_BEGIN + 0x000008c;
    /**
     * 与会方名称
     */
    public final static int EN_MEETING_XEVNT_IE_ATTENDEE_NAME = CSF_IE_MEETING_BEGIN + 0x000008d;
    /**
     * 与会方号码
     */
    public final static int EN_MEETING_XEVNT_IE_ATTENDEE_NUMBER = CSF_IE_MEETING_BEGIN + 0x000008e;
    /**
     * Attendee numbering continues from 0x8c: left number is 0x98f, right number 0x990 and SMS
     * number 0x991.
     */
    public final static int EN_MEETING_XEVNT_IE_ATTENDEE_LEFTNUMBER = CSF_IE_MEETING_BEGIN + 0x000008f;
    public final static int EN_MEETING_XEVNT_IE_ATTENDEE_RIGHTNUMBER = CSF_IE_MEETING_BEGIN + 0x0000090;
    public final static int EN_MEETING_XEVNT_IE_ATTENDEE_SMSNUMBER = CSF_IE_MEETING_BEGIN + 0x0000091;
    /**
     * 与会方邮箱
     */
    public final static int EN_MEETING_XEVNT_IE_ATTENDEE_EMAIL = CSF_IE_MEETING_BEGIN + 0x0000092;
    /**
     * 与会方角色
     */
    public final static int EN_MEETING_XEVNT_IE_ATTENDEE_ROLE = CSF_IE_MEETING_BEGIN + 0x0000093;
    /**
     * The account ID and PIN code finish the attendee block at 0x994 and 0x995, and the template
     * ID and name follow at 0x996 and 0x997.
     */
    public final static int EN_MEETING_XEVNT_IE_ATTENDEE_ACCOUNTID = CSF_IE_MEETING_BEGIN + 0x0000094;
    public final static int EN_MEETING_XEVNT_IE_ATTENDEE_PINCODE = CSF_IE_MEETING_BEGIN + 0x0000095;
    public final static int EN_MEETING_XEVNT_IE_TEMPLATE_ID = CSF_IE_MEETING_BEGIN + 0x0000096;
    public final static int EN_MEETING_XEVNT_IE_TEMPLATE_NAME = CSF_IE_MEETING_BEGIN + 0x0000097;
    /**
     * The agenda elements take offsets 0xb4 to 0xba (0x9b4 to 0x9ba), in the same field order as
     * the agenda parameter groups further down.
     */
    public final static int EN_MEETING_XEVNT_IE_AGENDA_COUNT = CSF_IE_MEETING_BEGIN + 0x00000b4;
    public final static int EN_MEETING_XEVNT_IE_AGENDA_INDEX = CSF_IE_MEETING_BEGIN + 0x00000b5;
    public final static int EN_MEETING_XEVNT_IE_AGENDA_STARTTIME = CSF_IE_MEETING_BEGIN + 0x00000b6;
    public final static int EN_MEETING_XEVNT_IE_AGENDA_LENGTH = CSF_IE_MEETING_BEGIN + 0x00000b7;
    public final static int EN_MEETING_XEVNT_IE_AGENDA_CONTENT = CSF_IE_MEETING_BEGIN + 0x00000b8;
    public final static int EN_MEETING_XEVNT_IE_AGENDA_STATUS = CSF_IE_MEETING_BEGIN + 0x00000b9;
    /**
     * 0x9ba is the last agenda value; offsets 0xbb to 0xbd are not assigned in this class.
     */
    public final static int EN_MEETING_XEVNT_IE_IS_NO_DATA = CSF_IE_MEETING_BEGIN + 0x00000ba;
    /**
     * The account and password-change elements take offsets 0xbe to 0xc2 (0x9be to 0x9c2).
     */
    public final static int EN_MEETING_XEVNT_IE_ACCOUNT_NAME = CSF_IE_MEETING_BEGIN + 0x00000be;
    public final static int EN_MEETING_XEVNT_IE_ACCOUNT_TYPE = CSF_IE_MEETING_BEGIN + 0x00000bf;
    public final static int EN_MEETING_XEVNT_IE_OLD_PASSWORD = CSF_IE_MEETING_BEGIN + 0x00000c0;
    public final static int EN_MEETING_XEVNT_IE_NEW_PASSWORD = CSF_IE_MEETING_BEGIN + 0x00000c1;
    public final static int EN_MEETING_XEVNT_IE_NEW_PASSWORD_AFFIRM = CSF_IE_MEETING_BEGIN + 0x00000c2;
    
    /**
     * These query elements are declared after the password group but numbered lower, 0xa0 to 0xa8
     * (0x9a0 to 0x9a8), between the template block and the agenda block; only the values matter,
     * not the order of declaration.
     */
    public final static int EN_MEETING_XEVNT_IE_QRY_KEY = CSF_IE_MEETING_BEGIN + 0x00000a0;
    public final static int EN_MEETING_XEVNT_IE_QRY_VALUE = CSF_IE_MEETING_BEGIN + 0x00000a1;
    public final static int EN_MEETING_XEVNT_IE_QRY_MATCH_TYPE = CSF_IE_MEETING_BEGIN + 0x00000a2;
    public final static int EN_MEETING_XEVNT_IE_QRY_PAGEINDEX = CSF_IE_MEETING_BEGIN + 0x00000a3;
    public final static int EN_MEETING_XEVNT_IE_QRY_PAGESIZE = CSF_IE_MEETING_BEGIN + 0x00000a4;
    public final static int EN_MEETING_XEVNT_IE_QRY_RESULTFIELD = CSF_IE_MEETING_BEGIN + 0x00000a5;
    public final static int EN_MEETING_XEVNT_IE_QRY_RESULTFIELD_COUNT = CSF_IE_MEETING_BEGIN + 0x00000a6;
    public final static int EN_MEETING_XEVNT_IE_QRY_RESULTFIELD_ISASCEND = CSF_IE_MEETING_BEGIN + 0x00000a7;
    public final static int EN_MEETING_XEVNT_IE_QRY_IS_INCLUDE_INVITED_MEETING = CSF_IE_MEETING_BEGIN + 0x00000a8;
    /**
     * The video selection elements use offsets 0xC8 to 0xCF (0x9c8 to 0x9cf), the highest offsets
     * in this class.
     */
    public final static int EN_MEETING_XEVNT_IE_MRP_SELECT_VIDEO_COUNT = CSF_IE_MEETING_BEGIN + 0x00000C8;
    public final static int EN_MEETING_XEVNT_IE_MRP_SELECT_VIDEO_ATTENTDEE_NAME = CSF_IE_MEETING_BEGIN + 0x00000C9;
    public final static int EN_MEETING_XEVNT_IE_MRP_SELECT_VIDEO_STREAMID = CSF_IE_MEETING_BEGIN + 0x00000CA;
    public final static int EN_MEETING_XEVNT_IE_MRP_SELECT_VIDEO_AREA = CSF_IE_MEETING_BEGIN + 0x00000CB;
    public final static int EN_MEETING_XEVNT_IE_MRP_SELECT_VIDEO_MINRESOLUTION = CSF_IE_MEETING_BEGIN + 0x00000CC;
    public final static int EN_MEETING_XEVNT_IE_MRP_SELECT_VIDEO_MAXRESOLUTION = CSF_IE_MEETING_BEGIN + 0x00000CD;
    public final static int EN_MEETING_XEVNT_IE_MRP_SELECT_VIDEO_PRIORITY = CSF_IE_MEETING_BEGIN + 0x00000CE;
    public final static int EN_MEETING_XEVNT_IE_MRP_SELECT_VIDEO_IS_RECEIVE_ASS_STREAM = CSF_IE_MEETING_BEGIN + 0x00000CF;
    
    
    /**
     * The info item numbers are plain small ints, not offset by CSF_IE_MEETING_BEGIN, and run
     * consecutively from 0 to 47.
     */
    public final static int EN_SCI_MEETING_INFO_CONF_TITLE = 0;
    public final static int EN_SCI_MEETING_INFO_CONF_LANGUAGE = 1;
    public final static int EN_SCI_MEETING_INFO_CONF_SERVERIP = 2;
    public final static int EN_SCI_MEETING_INFO_CONF_ADAPTMODE = 3;
    public final static int EN_SCI_MEETING_INFO_CONF_MEDIATYPE = 4;
    public final static int EN_SCI_MEETING_INFO_USER_NAME = 5;
    public final static int EN_SCI_MEETING_INFO_USER_ROLE = 6;
    public final static int EN_SCI_MEETING_INFO_USER_CONFRIGHT = 7;
    public final static int EN_SCI_MEETING_INFO_USER_PARTRIGHT = 8;
    public final static int EN_SCI_MEETING_INFO_USER_USEAUDIO = 9;
    public final static int EN_SCI_MEETING_INFO_ACCESS_NUMBER = 10;
    public final static int EN_SCI_MEETING_INFO_ACCESS_PASSWORD = 11;
    public final static int EN_SCI_MEETING_INFO_ACCESS_PINCODE = 12;
    public final static int EN_SCI_MEETING_INFO_SERVER_URL = 13;
    public final static int EN_SCI_MEETING_INFO_SERVER_RESTVERSION = 14;
    public final static int EN_SCI_MEETING_INFO_SERVER_HTTPSMODE = 15;
    public final static int EN_SCI_MEETING_INFO_SVN_ADDR = 16;
    public final static int EN_SCI_MEETING_INFO_SVN_ACOUNT = 17;
    public final static int EN_SCI_MEETING_INFO_SVN_PASSWORD = 18;
    public final static int EN_SCI_MEETING_INFO_SVN_MODE = 19;
    public final static int EN_SCI_MEETING_INFO_ACCOUNT_NAME = 20;
    public final static int EN_SCI_MEETING_INFO_ACCOUNT_PASSWORD = 21;
    public final static int EN_SCI_MEETING_INFO_ACCOUNT_AUTHORNAME = 22;
    public final static int EN_SCI_MEETING_INFO_ACCOUNT_PROXYADDR = 23;
    public final static int EN_SCI_MEETING_INFO_ACCOUNT_DOMAIN = 24;
    public final static int EN_SCI_MEETING_INFO_ENABLE_ASY = 25;
    public final static int EN_SCI_MEETING_INFO_VIDEO_UPRES = 26;
    public final static int EN_SCI_MEETING_INFO_VIDEO_DOWNRES = 27;
    public final static int EN_SCI_MEETING_INFO_VIDEO_UPBANDWIDTH = 28;
    public final static int EN_SCI_MEETING_INFO_VIDEO_DOWNBANDWIDTH = 29;
    public final static int EN_SCI_MEETING_INFO_VIDEO_UPFRAME = 30;
    public final static int EN_SCI_MEETING_INFO_VIDEO_DOWNFRAME = 31;
    public final static int EN_SCI_MEETING_INFO_AUTHENCODE = 32;
    public final static int EN_SCI_MEETING_INFO_LOG_RECVEMAIL_ADDR = 33;
    public final static int EN_SCI_MEETING_INFO_LOG_SENDEMAIL_SERVER = 34;
    public final static int EN_SCI_MEETING_INFO_LOG_SENDEMAIL_ADDR = 35;
    public final static int EN_SCI_MEETING_INFO_LOG_SENDEMAIL_PWD = 36;
    public final static int EN_SCI_MEETING_INFO_ENCRYPT_MODE = 37;
    public final static int EN_SCI_MEETING_INFO_CREATER_NAME = 38;
    public final static int EN_SCI_MEETING_INFO_BUSINESS_TYPE = 39;
    public final static int EN_SCI_MEETING_INFO_MULTIPICTURE_NUMBER = 40;
    public final static int EN_SCI_MEETING_INFO_DATA_CONF_SERVER_ADDR = 41;
    public final static int EN_SCI_MEETING_INFO_HAS_DATA_RESOURCE = 42;
    public final static int EN_SCI_MEETING_INFO_DATA_CONF_ID = 43;
    public final static int EN_SCI_MEETING_INFO_DATA_CONF_TOKEN = 44;
    public final static int EN_SCI_MEETING_INFO_DATA_CONF_PARTID = 45;
    public final static int EN_SCI_MEETING_INFO_DATA_CONF_MODE = 46;
    public final static int EN_SCI_MEETING_INFO_DATA_CONF_URL = 47;
    
    /**
     * After 48 the numbering skips, giving 50, 52, 53 and 54; 49 and 51 are not assigned here.
     */
    public final static int EN_SCI_MEETING_INFO_DATA_CONF_TMP_TOKEN = 48;
    public final static int EN_SCI_MEETING_INFO_DATA_MEDIA_SECRET_KEY = 50;
    public final static int EN_SCI_MEETING_INFO_MULTI_STREAM_FLAG = 52;
    public final static int EN_SCI_MEETING_INFO_IMAGE_TYPE = 53;
    public final static int EN_SCI_MEETING_INFO_CONF_STATE = 54;
    
    /**
       适配模式
    */
    public final static int EN_SCI_MEETING_ADAPT_MODE_NOADAPT = 0X00000000;
    /**
     * The adapt modes are 0 (no adaptation) and 1 (full adaptation).
     */
    public final static int EN_SCI_MEETING_ADAPT_MODE_FULLADAPT = 0X00000001;
    
    /**
       加密模式
     */
    public final static int EN_SCI_MEETING_ENCRYPT_MODE_NO = 0x00000000;
    /**
     * The encrypt modes run 0 to 2, no, auto and force.
     */
    public final static int EN_SCI_MEETING_ENCRYPT_MODE_AUTO = 0x00000001;
    public final static int EN_SCI_MEETING_ENCRYPT_MODE_FORCE = 0x00000002;
    
    /**
     * SVN模式
     */
    public final static int EN_SCI_MEETING_SVN_MODE_NO_SVN = 0;
    /**
     * The SVN modes run 0 to 4: 0 means none, then free and force pairs for SVN (1, 2) and SBC (3,
     * 4).
     */
    public final static int EN_SCI_MEETING_SVN_MODE_SVN_FREE = 1;
    public final static int EN_SCI_MEETING_SVN_MODE_SVN_FORCE = 2;
    public final static int EN_SCI_MEETING_SVN_MODE_SBC_FREE = 3;
    public final static int EN_SCI_MEETING_SVN_MODE_SBC_FORCE = 4;
    
    /**
     * 议程通知参数
     */
    public final static int EN_MEETING_AGENDA_NTY_PARA_COUNT = 201;
    /**
     * The agenda notification parameters run 201 to 206, in the same field order as the agenda
     * parameter group at 0 to 5 further down.
     */
    public final static int EN_MEETING_AGENDA_NTY_PARA_INDEX = 202;
    public final static int EN_MEETING_AGENDA_NTY_PARA_START_TIME = 203;
    public final static int EN_MEETING_AGENDA_NTY_PARA_LENGTH = 204;
    public final static int EN_MEETING_AGENDA_NTY_PARA_CONTENT = 205;
    public final static int EN_MEETING_AGENDA_NTY_PARA_STATUS = 206;
    /**
     * 207 is one past the last parameter, 206.
     */
    public final static int EN_MEETING_AGENDA_NTY_PARA_BUTT = 207;
    
    
    /**
     * The selection parameters are 0 to 3, but IDLE jumps to 0x10 (16).
     */
    public final static int EN_SCI_MEETING_CONF_VIDEOSELECT_EXPARA_VEDIOSELECT_COUNT = 0;
    public final static int EN_SCI_MEETING_CONF_VIDEOSELECT_EXPARA_SWITCHTIME = 0x00000001;
    public final static int EN_SCI_MEETING_CONF_VIDEOSELECT_EXPARA_BYSCREEN = 0x00000002;
    public final static int EN_SCI_MEETING_CONF_VIDEOSELECT_EXPARA_DSTSCREEN = 0x00000003;
    public final static int EN_SCI_MEETING_CONF_VIDEOSELECT_EXPARA_IDLE = 0x00000010;
    
    /**
     * The video mode parameters are 0 to 2, and IDLE is again 0x10.
     */
    public final static int EN_SCI_MEETING_CONF_VIDEOMODE_EXPARA_IMGTYPE = 0x00000000;
    public final static int EN_SCI_MEETING_CONF_VIDEOMODE_EXPARA_SWITCHMODE = 0x00000001;
    public final static int EN_SCI_MEETING_CONF_VIDEOMODE_EXPARA_SWITCHTIME = 0x00000002;
    public final static int EN_SCI_MEETING_CONF_VIDEOMODE_EXPARA_IDLE = 0x00000010;
    
    /**
     * 订阅与会方拓展.
     */
    public final static int EN_SCI_MEETING_CONF_SUB_IN_PIC_EXPARA_SUBSCRIBERINPIC_COUNT = 0x00000010;
    /**
     * These subscription parameters start at 0x10, the same number as the two IDLE values above,
     * so a bare number does not say which group it belongs to; each group is its own key space.
     */
    public final static int EN_SCI_MEETING_CONF_SUB_IN_PIC_EXPARA_SUBSCRIBERINPIC_INDEX = 0x00000011;
    public final static int EN_SCI_MEETING_CONF_SUB_IN_PIC_EXPARA_SUBSCRIBERINPIC_TYPE = 0x00000012;
    public final static int EN_SCI_MEETING_CONF_SUB_IN_PIC_EXPARA_SUBSCRIBERINPIC_SUBSCRIBER_COUNT = 0x00000013;
    public final static int EN_SCI_MEETING_CONF_SUB_IN_PIC_EXPARA_SUBSCRIBERINPIC_SUBSCRIBER = 0x00000014;
    public final static int EN_SCI_MEETING_CONF_SUB_IN_PIC_EXPARA_SUBSCRIBERINPIC_CURDISPSUBSCRIBER = 0x00000015;
    
    
    /**
     * The agenda parameter keys are 0 to 5, while the agenda notification keys use 201 to 206 for
     * the same field names.
     */
    public final static int EN_SCI_MEETING_CONF_AGENDA_EXPARA_COUNT = 0x00000000;
    public final static int EN_SCI_MEETING_CONF_AGENDA_EXPARA_INDEX = 0x00000001;
    public final static int EN_SCI_MEETING_CONF_AGENDA_EXPARA_START_TIME = 0x00000002;
    public final static int EN_SCI_MEETING_CONF_AGENDA_EXPARA_LENGTH = 0x00000003;
    public final static int EN_SCI_MEETING_CONF_AGENDA_EXPARA_CONTENT = 0x00000004;
    public final static int EN_SCI_MEETING_CONF_AGENDA_EXPARA_STATUS = 0x00000005;
    
    
    /**
     * The video modes run 0 to 5, so IDLE is 5 here but 0x10 in the parameter groups above.
     */
    public final static int EN_SCI_MEETING_CONF_VIDEO_MODE_FREE = 0x00000000;
    public final static int EN_SCI_MEETING_CONF_VIDEO_MODE_FIXED = 0x00000001;
    public final static int EN_SCI_MEETING_CONF_VIDEO_MODE_AUTOBROWSER = 0x00000002;
    public final static int EN_SCI_MEETING_CONF_VIDEO_MODE_VAS = 0x00000003;
    public final static int EN_SCI_MEETING_CONF_VIDEO_MODE_ROLLCALL = 0x00000004;
    public final static int EN_SCI_MEETING_CONF_VIDEO_MODE_IDLE = 0x00000005;
    
    
    
    /**
     * The agenda status values are 0 (to be done), 1 (ongoing) and 2 (done).
     */
    public final static int EN_SCI_MEETING_CONF_AGENDA_STATUS_TOBEDONE = 0;
    public final static int EN_SCI_MEETING_CONF_AGENDA_STATUS_ONGOING = 1;
    public final static int EN_SCI_MEETING_CONF_AGENDA_STATUS_DONE = 2;
    
    
    
    /**
     * The subscription elements use offsets 0x50 to 0x55 (0x950 to 0x955).
     */
    public final static int EN_SCI_MEETING_XEVNT_IE_SUBS_COUNT = CSF_IE_MEETING_BEGIN + 0x50;
    public final static int EN_SCI_MEETING_XEVNT_IE_SUBS_INDEX = CSF_IE_MEETING_BEGIN + 0x51;
    public final static int EN_SCI_MEETING_XEVNT_IE_SUBS_TYPE = CSF_IE_MEETING_BEGIN + 0x52;
    /**
     * The subscriber count is 0x54, and the current-display subscriber two lines down is 0x53,
     * even though it is declared last.
     */
    public final static int EN_SCI_MEETING_XEVNT_IE_SUBS_SURBSCRIBER_COUNT = CSF_IE_MEETING_BEGIN + 0x54;
    public final static int EN_SCI_MEETING_XEVNT_IE_SUBS_SUBSCRIBER = CSF_IE_MEETING_BEGIN + 0x55;
    public final static int EN_SCI_MEETING_XEVNT_IE_SUBS_CURDSPSUBSCRIBER = CSF_IE_MEETING_BEGIN + 0x53;
    
    
    /**
     * The selection elements use offsets 0x64 to 0x67 (0x964 to 0x967).
     */
    public final static int EN_SCI_MEETING_XEVNT_IE_SELECTED_COUNT = CSF_IE_MEETING_BEGIN + 0X64;
    public final static int EN_SCI_MEETING_XEVNT_IE_SELECTED_SWITCHTIME = CSF_IE_MEETING_BEGIN + 0X65;
    public final static int EN_SCI_MEETING_XEVNT_IE_SELECTED_ISSELECTIONBYSCREEN = CSF_IE_MEETING_BEGIN + 0X66;
    public final static int EN_SCI_MEETING_XEVNT_IE_SELECTED_DSTSCREEN = CSF_IE_MEETING_BEGIN + 0X67;
    
    /**
     * The image-type and switch elements use offsets 0x3c to 0x3e (0x93c to 0x93e).
     */
    public final static int EN_SCI_MEETING_XEVNT_IE_SET_IMAGETYPE = CSF_IE_MEETING_BEGIN + 0X3C;
    public final static int EN_SCI_MEETING_XEVNT_IE_SET_SWITCHMODE = CSF_IE_MEETING_BEGIN + 0X3D;
    public final static int EN_SCI_MEETING_XEVNT_IE_SET_SWITCHTIME = CSF_IE_MEETING_BEGIN + 0X3E;
    
    
    /**
     * The invite elements use offsets 0x14 to 0x1c (0x914 to 0x91c), from count through position.
     */
    public final static int EN_SCI_MEETING_XEVNT_IE_INVITE_COUNT = CSF_IE_MEETING_BEGIN + 0X14;
    public final static int EN_SCI_MEETING_XEVNT_IE_INVITE_NAME = CSF_IE_MEETING_BEGIN + 0X15;
    public final static int EN_SCI_MEETING_XEVNT_IE_INVITE_NUMBER = CSF_IE_MEETING_BEGIN + 0X16;
    public final static int EN_SCI_MEETING_XEVNT_IE_INVITE_EMAIL = CSF_IE_MEETING_BEGIN + 0X17;
    public final static int EN_SCI_MEETING_XEVNT_IE_INVITE_SMS = CSF_IE_MEETING_BEGIN + 0X18;
    public final static int EN_SCI_MEETING_XEVNT_IE_INVITE_ROLE = CSF_IE_MEETING_BEGIN + 0X19;
    public final static int EN_SCI_MEETING_XEVNT_IE_INVITE_MUTE = CSF_IE_MEETING_BEGIN + 0X1A;
    public final static int EN_SCI_MEETING_XEVNT_IE_INVITE_ACCOUNT = CSF_IE_MEETING_BEGIN + 0X1B;
    public final static int EN_SCI_MEETING_XEVNT_IE_INVITE_POSITION = CSF_IE_MEETING_BEGIN + 0X1C;
    
    /**
     * The query elements use offsets 0x28 to 0x2f (0x928 to 0x92f), separate from the 0x9a0 query
     * keys above.
     */
    public final static int EN_SCI_MEETING_XEVNT_IE_QRY_CONDITION = CSF_IE_MEETING_BEGIN + 0X28;
    public final static int EN_SCI_MEETING_XEVNT_IE_QRY_FIELD = CSF_IE_MEETING_BEGIN + 0X29;
    public final static int EN_SCI_MEETING_XEVNT_IE_QRY_SORTFIELD = CSF_IE_MEETING_BEGIN + 0X2A;
    public final static int EN_SCI_MEETING_XEVNT_IE_QRY_ORDER = CSF_IE_MEETING_BEGIN + 0X2B;
    public final static int EN_SCI_MEETING_XEVNT_IE_QRY_STARTINDEX = CSF_IE_MEETING_BEGIN + 0X2C;
    public final static int EN_SCI_MEETING_XEVNT_IE_QRY_RETURNCOUNT = CSF_IE_MEETING_BEGIN + 0X2D;
    public final static int EN_SCI_MEETING_XEVNT_IE_QRY_CONDITION_COUNT = CSF_IE_MEETING_BEGIN + 0X2E;
    /**
     * The phone mode takes the last offset in this group, 0x2f, written in lower case unlike the
     * others; its value is 0x92f.
     */
    public final static int EN_SCI_MEETING_XEVNT_IE_QRY_PHONEMODE = CSF_IE_MEETING_BEGIN + 0X2f;
    
    
}
