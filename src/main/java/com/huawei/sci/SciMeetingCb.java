/*
 * Routes notifications, each carrying a single long value, to one of two listener objects held in
 * static fields, and defines the integer keys, command identifiers and stage values those
 * notifications use. The two setters store the listeners. Each meetingCb method then reads its
 * field, passes the long unchanged to the matching interface method and returns that method's int.
 * When the field it reads is still null, the method logs an error under the tag "SCI_MEETING" and
 * returns 1 instead, so listeners must be set before notifications arrive. Many key groups reuse
 * the same numbers, so a key has meaning only together with the notification it came with.
 */
package com.huawei.sci;

public class SciMeetingCb
{
    /**
     * Receives the 24 conference-control notifications, from state, participant and speaker
     * changes to recording, login and agenda results. It starts as null and changes only through
     * setMeetingControlCallback. While it is null, every dispatcher that reads it logs and returns
     * 1. Address-book query results come here, not to the manage listener.
     */
    static MeetingControlCallBack meetingControlCallBack;
    
    /**
     * Receives the 11 management notifications: scheduling, conference and template queries, web
     * login, log configuration, version management and participant deletion. It is set only
     * through setMeetingManageCallback and is independent of the control field, so one listener
     * may be set while the other is still null.
     */
    static MeetingManageCallBack meetingManageCallBack;
    
    /**
     * Marks an unknown command. At 0xFF, that is 255, it lies well above the highest command
     * identifier, 67, so it cannot be mistaken for a real command.
     */
    public static final int EN_CMS_CMD_UNKNOWN                           = 0xFF;
    
    /* 通用参数                                                       */
    public static final int EN_CSF_NTY_PARA_MAX                          = 100;
    
    /**
     * Keys shared by notifications of every kind run from 101 to 111. This is above the general
     * limit of 100 and below the base limit of 200, so none of them collides with the
     * type-specific keys, which start at 201.
     */
    public static final int EN_MEETING_BASE_NTY_PARA_CONFID              = 101;
    public static final int EN_MEETING_BASE_NTY_PARA_PARTID              = 102;
    public static final int EN_MEETING_BASE_NTY_PARA_COOKIE              = 103;
    public static final int EN_MEETING_BASE_NTY_PARA_CMDID               = 104;
    public static final int EN_MEETING_BASE_NTY_PARA_CMDRESULT           = 105;
    public static final int EN_MEETING_BASE_NTY_PARA_CMDRSTCODE          = 106;
    public static final int EN_MEETING_BASE_NTY_PARA_CMDSTAGE            = 107;
    public static final int EN_MEETING_BASE_NTY_PARA_TEMP_PASSWORD       = 108;
    public static final int EN_MEETING_BASE_NTY_PARA_ACCOUNT_ID          = 109;
    public static final int EN_MEETING_BASE_NTY_PARA_SERVER_VERSION      = 110;
    public static final int EN_MEETING_BASE_NTY_PARA_WAITING_TIME        = 111;
    
    /**
     * Upper bound of the base range. Every group of type-specific parameter or condition keys
     * below starts at 201 or later, just past this value.
     */
    public static final int EN_MEETING_BASE_NTY_PARA_MAX                 = 200;

    /**
     * Conference state keys run from 201 to 221. They share numbers with the participant keys that
     * follow; for example, 201 is both the conference title here and the participant name there. A
     * reader must therefore choose the group by the notification being handled.
     */
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_CONF_TITLE     = 201;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_CONF_SIZE      = 202;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_START_TIME     = 203;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_TIME_LENGTH    = 204;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_CONF_STATE     = 205;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_CONF_MODE      = 206;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_IS_MUTE        = 207;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_IS_LOCK        = 208;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_IS_RECORDING   = 209;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_RECORD_ID      = 210;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_RECORD_FILE_URI = 211;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_RECORD_FILE_TOKEN = 212;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_RECORD_FILE_USERID = 213;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_SPEAKERCOUNT   = 214;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_SUMMERTIME     = 215;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_TIMEZONE       = 216;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_IS_PERMITGUEST = 217;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_REMAINNING_TIME    = 218;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_MULTI_STREAM_FLAG  = 219;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_IMAGE_TYPE     = 220;
    public static final int EN_MEETING_CONFSTATE_NTY_PARA_IS_CLOUDMCUCONf = 221;

    /**
     * Holds 213, the same value as the recording file user id key above and the roll-call
     * participant key below. Which meaning applies depends on the notification being read.
     */
    public static final int EN_MEETING_DOWNLOAD_URL = 213;
    
    /**
     * Participant state keys run from 201 to 225 with no gaps. They overlap the conference state
     * keys number for number from 201 to 221, and only 222 to 225 are unique to this group.
     */
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_NAME           = 201;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_NUMBER         = 202;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_EMAIL          = 203;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_ROLE           = 204;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_STATE          = 205;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_SCREEN_TYPE    = 206;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_MAINID         = 207;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_SERVER_ID      = 208;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_MEDIA_TYPE     = 209;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_IS_MUTE        = 210;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_IS_HOLD        = 211;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_IS_HAND        = 212;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_IS_ROLECALL    = 213;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_HAS_BFCPTOKEN  = 214;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_IS_SHARING     = 215;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_IS_BROADCAST   = 216;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_CALLID         = 217;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_VIEWCALLID     = 218;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_FAILED_CODE    = 219;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_IS_SPEAKING    = 220;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_IS_ATTENDE     = 221;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_IS_REQ_MODERATOR = 222;    
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_COUNT          = 223;    
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_HAS_CAMERA     = 224;
    public static final int EN_MEETING_PARTSTATE_NTY_PARA_MULTI_STREAM_FLAG  = 225;

    /**
     * These six values, 0 to 5, are list-information positions rather than parameter keys, so they
     * sit outside the 101-and-up key ranges. The authorized terminal list further down repeats the
     * same six positions and adds a seventh.
     */
    public static final int EN_MEETING_NTY_LIST_INFO_INDEX               = 0;
    public static final int EN_MEETING_NTY_LIST_INFO_TOTAL               = 1;
    public static final int EN_MEETING_NTY_LIST_INFO_HASPREV             = 2;
    public static final int EN_MEETING_NTY_LIST_INFO_HASNEXT             = 3;
    public static final int EN_MEETING_NTY_LIST_INFO_HASFIRST            = 4;
    public static final int EN_MEETING_NTY_LIST_INFO_HASLAST             = 5;

    /**
     * Web login keys take 201 to 206, and the SVN keys right after them continue at 207 to 211.
     * Together the two groups form one unbroken run with no number used twice between them.
     */
    public static final int EN_MEETING_WEBLOGIN_NTY_PARA_SERVICE_DOMAIN  = 201;
    public static final int EN_MEETING_WEBLOGIN_NTY_PARA_PROXY_SERVER    = 202;
    public static final int EN_MEETING_WEBLOGIN_NTY_PARA_USER_NAME       = 203;
    public static final int EN_MEETING_WEBLOGIN_NTY_PARA_USER_PASSWORD   = 204;
    public static final int EN_MEETING_WEBLOGIN_NTY_PARA_AUTHORIZED_NAME = 205;
    public static final int EN_MEETING_WEBLOGIN_NTY_PARA_TMS_SERVER      = 206;

    public static final int EN_MEETING_SVNINFO_NTY_PARA_SVN_MODE         = 207;
    public static final int EN_MEETING_SVNINFO_NTY_PARA_SVN_ADDR         = 208;
    public static final int EN_MEETING_SVNINFO_NTY_PARA_SVN_ADDR_COUNT   = 209;
    public static final int EN_MEETING_SVNINFO_NTY_PARA_SVN_ACCOUNT      = 210;
    public static final int EN_MEETING_SVNINFO_NTY_PARA_SVN_PASSWORD     = 211;

    /**
     * Capability flags continue the same run at 212 to 218, after the SVN keys, so none of them
     * repeats a web login or SVN number.
     */
    public static final int EN_MEETING_NTY_PARA_IS_SUPPORT_VOICE         = 212;
    public static final int EN_MEETING_NTY_PARA_IS_SUPPORT_VOICE_WITHDATA = 213;
    public static final int EN_MEETING_NTY_PARA_IS_SUPPORT_VIDEO          = 214;
    public static final int EN_MEETING_NTY_PARA_IS_SUPPORT_VIDEO_WITHDATA = 215;
    public static final int EN_MEETING_NTY_PARA_IS_SUPPORT_HDVIDEO        = 216;
    public static final int EN_MEETING_NTY_PARA_IS_SUPPORT_HDVIDEO_WITHDATA = 217;
    public static final int EN_MEETING_NTY_PARA_IS_SUPPORT_DESKTOPSHARING   = 218;

    /**
     * Version update keys use 212 and 214, and 213 is held by the download URL key, so the three
     * fit together without clashing. All three overlap the capability flags above, so each set
     * applies only to its own notification.
     */
    public static final int EN_MEETING_UPDATE_VERSION = 212;
    public static final int EN_MEETING_UPDATE_DESC = 214;

    /**
     * Log configuration keys run from 212 to 215, starting where the version keys start rather
     * than at 201. They overlap both the capability flags and the version keys.
     */
    public static final int EN_MEETING_LOG_CFG_RECV_EMAIL_ADDR  = 212;
    public static final int EN_MEETING_LOG_CFG_SEND_EMAIL_SERVER = 213;
    public static final int EN_MEETING_LOG_CFG_SEND_EMAIL_ADDR  = 214;
    public static final int EN_MEETING_LOG_CFG_SEND_EMAIL_PWD  = 215;

    /**
     * This contact group starts again at 201 and runs to 210 with no gaps.
     */
    public static final int EN_MEETING_ENCONTACT_NTY_PARA_COUNT = 201;
    public static final int EN_MEETING_ENCONTACT_NTY_PARA_TOTALCOUNT = 202;
    public static final int EN_MEETING_ENCONTACT_NTY_PARA_NAME = 203;
    public static final int EN_MEETING_ENCONTACT_NTY_PARA_NUMBERS = 204;
    public static final int EN_MEETING_ENCONTACT_NTY_PARA_SMS_NUMBERS = 205;
    public static final int EN_MEETING_ENCONTACT_NTY_PARA_EMAILS = 206;
    public static final int EN_MEETING_ENCONTACT_NTY_PARA_POSITION = 207;
    public static final int EN_MEETING_ENCONTACT_NTY_PARA_ACCOUNT = 208;
    public static final int EN_MEETING_ENCONTACT_NTY_PARA_PHONEMODE = 209;
    public static final int EN_MEETING_ENCONTACT_NTY_PARA_DESC = 210;

    /* 创建会议 修改会议参数*/
    public static final int EN_MEETING_ATTENDEE_NTY_PARA_COUNT = 201;
    /**
     * Attendee keys run from 201 to 210. The final entry, 211, is one past the last attendee key,
     * so a new key added before it must shift that value.
     */
    public static final int EN_MEETING_ATTENDEE_NTY_PARA_NAME = 202;
    public static final int EN_MEETING_ATTENDEE_NTY_PARA_ROLE = 203;
    public static final int EN_MEETING_ATTENDEE_NTY_PARA_NUMBER = 204;
    public static final int EN_MEETING_ATTENDEE_NTY_PARA_LEFTNUMBER = 205;
    public static final int EN_MEETING_ATTENDEE_NTY_PARA_RIGHTNUMBER = 206;
    public static final int EN_MEETING_ATTENDEE_NTY_PARA_EMAIL = 207;
    public static final int EN_MEETING_ATTENDEE_NTY_PARA_SMS = 208;
    public static final int EN_MEETING_ATTENDEE_NTY_PARA_ACCOUNTID = 209;
    public static final int EN_MEETING_ATTENDEE_NTY_PARA_PINCODE = 210;
    public static final int EN_MEETING_ATTENDEE_NTY_PARA_BUTT = 211;    

    /* Meeting CMD Command ID*/
    public static final int EN_MEETING_CMD_MUTE_CONF      = 0;
    /**
     * Command identifiers run from 0 to 67 with no gaps or repeats, so each value names a single
     * command. The unknown-command value 255 sits outside this range.
     */
    public static final int EN_MEETING_CMD_UNMUTE_CONF    = 1;
    public static final int EN_MEETING_CMD_CLOSE_CONF     = 2;
    public static final int EN_MEETING_CMD_FREE_SHARETOKEN = 3;
    public static final int EN_MEETING_CMD_MUTE_PART      = 4;
    public static final int EN_MEETING_CMD_UNMUTE_PART    = 5;
    public static final int EN_MEETING_CMD_INVITE_PART    = 6;
    public static final int EN_MEETING_CMD_HANGUP_PART    = 7;
    public static final int EN_MEETING_CMD_QRY_ENBOOK     = 8;
    public static final int EN_MEETING_CMD_QRY_PERSONBOOK = 9;
    public static final int EN_MEETING_CMD_QRY_UABOOK     = 10;
    public static final int EN_MEETING_CMD_DSP_CONF       = 11;
    public static final int EN_MEETING_CMD_LOGIN_CONF     = 12;
    public static final int EN_MEETING_CMD_JOIN_CONF      = 13;
    public static final int EN_MEETING_CMD_GET_LOGCFG     = 14;
    public static final int EN_MEETING_CMD_LOGOUT_CONF    = 15;
    public static final int EN_MEETING_CMD_ENABLE_SPEAKER = 16;
    public static final int EN_MEETING_CMD_LOCK_CONF      = 17;
	public static final int EN_MEETING_CMD_UNLOCK_CONF    = 18;
    public static final int EN_MEETING_CMD_PROLONG_CONF   = 19;
    public static final int EN_MEETING_CMD_DELETE_LEFTPART = 20;
    public static final int EN_MEETING_CMD_MODERATE_PART   = 21;
    public static final int EN_MEETING_CMD_GET_PART_RIGHT  = 22;
    public static final int EN_MEETING_CMD_DSP_PRICONF     = 23;
    public static final int EN_MEETING_CMD_SET_VEDIO_MODE_POLL = 24;    

    /**
     * Values 24 to 28 form one contiguous block of video mode commands. It is followed by 29 for
     * video selection, which is a separate command rather than a mode.
     */
    public static final int EN_MEETING_CMD_SET_VEDIO_MODE_VAS  = 25;
    public static final int EN_MEETING_CMD_SET_VEDIO_MODE_FREE = 26;
    public static final int EN_MEETING_CMD_SET_VEDIO_MODE_FIXED = 27;
    public static final int EN_MEETING_CMD_SET_VEDIO_MODE_MIXEDPIC = 28;
    public static final int EN_MEETING_CMD_SELECT_VEDIO    = 29;
    public static final int EN_MEETING_CMD_LOGIN_WEB       = 30;
    public static final int EN_MEETING_CMD_CREATE_CONF     = 31;
    public static final int EN_MEETING_CMD_MODIFY_CONF     = 32;
    public static final int EN_MEETING_CMD_CANCEL_CONF     = 33;
    public static final int EN_MEETING_CMD_LIST_CONF       = 34;
    public static final int EN_MEETING_CMD_DISP_CONFDETAIL = 35;
    public static final int EN_MEETING_CMD_CREATE_TEMPLATE  = 36;
	public static final int EN_MEETING_CMD_MODIFY_TEMPLATE  = 37;
	public static final int EN_MEETING_CMD_REMOVE_TEMPLATE  = 38;
	public static final int EN_MEETING_CMD_LIST_TEMPLATE    = 39;
	public static final int EN_MEETING_CMD_DISP_TEMPLATEDETAIL = 40;
	public static final int EN_MEETING_CMD_GET_VERSION      = 41;
	public static final int EN_MEETING_CMD_GET_TMPPWD       = 42;
    public static final int EN_MEETING_CMD_START_DATA_CONFREENCE = 43;
    public static final int EN_MEETING_CMD_START_RECORDING  = 44;
    public static final int EN_MEETING_CMD_STOP_RECORDING   = 45;
    public static final int EN_MEETING_CMD_DOWNLOAD_RECORDFILE = 46;
    public static final int EN_MEETING_CMD_PLAY_RECORDFILE  = 47;
    public static final int EN_MEETING_CMD_REMOVE_RECORDFILE = 48;
    /**
     * The two login variants, 49 and 50, are separate identifiers from the plain login command 12.
     * A result must be matched on the exact value, not on a login range.
     */
    public static final int EN_MEETING_CMD_LOGIN_CONF_WITH_TMPPWD = 49;
    public static final int EN_MEETING_CMD_LOGIN_CONF_WITHOUT_STATUS_REPORT = 50;

    /**
     * This block continues the numbering directly after 50 and ends at 67. A new command would
     * take 68, because reusing any lower value would make two commands indistinguishable.
     */
    public static final int EN_MEETING_CMD_APPROVE_CHARI_RIGHT_APP     = 51;
    public static final int EN_MEETING_CMD_APPLY_CHAIR_RIGHT     = 52;
    public static final int EN_MEETING_CMD_APPLY_CHAIR_RIGHT_WITH_PASSWORD = 53;
    public static final int EN_MEETING_CMD_CANCEL_APPLY_CHAIR_RIGHT = 54;
    public static final int EN_MEETING_CMD_REFUSE_CHARI_RIGHT_APPLY = 55;
    public static final int EN_MEETING_CMD_DISPLAY_AUTH_TERM_LIST = 56;
    public static final int EN_MEETING_CMD_HANDS_UP            = 57;
    public static final int EN_MEETING_CMD_HANDS_DOWN          = 58;
    public static final int EN_MEETING_CMD_ALL_HANDS_DOWN      = 59;
    public static final int EN_MEETING_CMD_ADD_AGENDA          = 60;
    public static final int EN_MEETING_CMD_MODIFY_AGENDA 	   = 61;
    public static final int EN_MEETING_CMD_DELETE_AGENDA       = 62;
    public static final int EN_MEETING_CMD_DISPLAY_AGENDA      = 63;
    public static final int EN_MEETING_CMD_SET_AGENDA_STATUS   = 64;
    public static final int EN_MEETING_CMD_CHANGE_MEDIA_TYPE   = 65;
    public static final int EN_MEETING_CMD_SELECT_PARTICIPANT_VIDEO = 66;
    public static final int EN_MEETING_CMD_MODIFY_USER_PASSWORD = 67;

    /**
     * Login stages run from 0 to 4. They share small numbers with the command identifiers; for
     * example, 1 is both the join stage and the unmute-conference command. Stage and command
     * values must therefore never be compared with each other.
     */
    public static final int EN_MEETING_LOGIN_STAGE_LOGIN    = 0;
    public static final int EN_MEETING_LOGIN_STAGE_JOIN     = 1;
    public static final int EN_MEETING_LOGIN_STAGE_GETCONFIG = 2;
    public static final int EN_MEETING_LOGIN_STAGE_DISPLAY = 3;
    public static final int EN_MEETING_LOGIN_STAGE_GUESTWAITING = 4;


    /* display authorized terminal list*/
    public static final int EN_MEETING_NTY_DSP_AUTH_TERM_INDEX      = 0;
    /**
     * The authorized terminal list reuses the list positions 0 to 5 defined earlier and adds 6 for
     * a current count.
     */
    public static final int EN_MEETING_NTY_DSP_AUTH_TERM_TOTAL      = 1;
    public static final int EN_MEETING_NTY_DSP_AUTH_TERM_HASPREV    = 2;
    public static final int EN_MEETING_NTY_DSP_AUTH_TERM_HASNEXT    = 3;
    public static final int EN_MEETING_NTY_DSP_AUTH_TERM_HASFIRST   = 4;
    public static final int EN_MEETING_NTY_DSP_AUTH_TERM_HASLAST    = 5;
    public static final int EN_MEETING_NTY_DSP_AUTH_TERM_CURRENT_COUNT  = 6;

    /*查询条件*/
    public static final int EN_MEETING_CONF_CONDITION_DIRENTORY_ID       = 201;
    /**
     * Query condition keys run from 201 to 209, and 210 closes the group. The conference
     * information keys below begin right after it, at 211, so these two groups never share a
     * number.
     */
    public static final int EN_MEETING_CONF_CONDITION_DIRECTORY_NAME     = 202;
    public static final int EN_MEETING_CONF_CONDITION_TERMINAL_ID        = 203;
    public static final int EN_MEETING_CONF_CONDITION_TERMINAL_NAME      = 204;
    public static final int EN_MEETING_CONF_CONDITION_TERMINAL_TYPE      = 205;
    public static final int EN_MEETING_CONF_CONDITION_TERMINAL_PHONE     = 206;
    public static final int EN_MEETING_CONF_CONDITION_TERMINAL_LEFTPHONE = 207;
    public static final int EN_MEETING_CONF_CONDITION_TERMINAL_RIGHTPHONE   = 208;
    public static final int EN_MEETING_CONF_CONDITION_TERMINAL_DESCRIPTION  = 209;
    public static final int EN_MEETING_CONF_CONDITION_BUTT               = 210;
    
    /* conf info*/
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_START_TIME    = 211;
    /**
     * Conference information keys run from 211 to 234 with no gaps. They overlap the web login,
     * capability, version, log configuration and template numbers in that span.
     */
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_TIME_ZONE     = 212;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_TIME_LENGTH   = 213;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_SIZE           = 214;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_ROLE           = 215;

    public static final int EN_MEETING_CONF_INFO_NTY_PARA_TITLE          = 216;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_MEDIA_TYPE     = 217;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_SUB_ID         = 218;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_CHAIR_PWD      = 219;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_GUEST_PWD      = 220;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_LANGUAGE       = 221;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_REMAIN_TIME    = 222;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_ENCRYPT_MODE   = 223;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_STATE          = 224;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_IS_CYCLE_TYPE  = 225;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_MEETING_COUNT  = 226;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_SCHEDULER_NAME = 227;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_ACCOUNT_ID     = 228;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_ACCESS_NUMBER  = 229;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_IS_AUTO_INVITE = 230;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_IS_ALLOW_RECORD = 231;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_MULTI_STREAM_FLAG = 232;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_CONF_TYPE = 233;
    public static final int EN_MEETING_CONF_INFO_NTY_PARA_IS_CLOUD_MCU_CONF = 234;

    /**
     * Template keys use each number from 211 to 224 exactly once, but not in the order listed; for
     * example, the count is 223 and the identifier is 211. Every one of these numbers is also a
     * conference information key, so a template notification must be read with this group only.
     */
    public static final int EN_MEETING_TEMPLATE_NTY_PARA_COUNT    = 223;
    public static final int EN_MEETING_TEMPLATE_NTY_PARA_SIZE = 216;
    public static final int EN_MEETING_TEMPLATE_NTY_PARA_TEMPID = 211;            
    public static final int EN_MEETING_TEMPLATE_NTY_PARA_NAME = 212;            
    public static final int EN_MEETING_TEMPLATE_NTY_PARA_USERID = 213;            
    public static final int EN_MEETING_TEMPLATE_NTY_PARA_TIME_ZONE = 214;         
    public static final int EN_MEETING_TEMPLATE_NTY_PARA_TIME_LENGTH = 215;       
    public static final int EN_MEETING_TEMPLATE_NTY_PARA_MEDIA_TYPE = 218;        
    public static final int EN_MEETING_TEMPLATE_NTY_PARA_LANGUAGE = 219;          
    public static final int EN_MEETING_TEMPLATE_NTY_PARA_SCHEDULE_NAME = 220;      
    public static final int EN_MEETING_TEMPLATE_NTY_PARA_IS_CYCLE_TYPE = 222;     
    public static final int EN_MEETING_TEMPLATE_NTY_PARA_AUTO_IVT = 224;                   
    public static final int EN_MEETING_TEMPLATE_NTY_PARA_TITLE = 217;             
    public static final int EN_MEETING_TEMPLATE_NTY_PARA_ENCRYPT_MODE = 221;      
    
    /**
     * Speaker and media status notifications each define a single key, 201, the first number of
     * the type-specific range.
     */
    public static final int EN_MEETING_SPEAKER_NTY_PARA_COUNT = 201;
    
    public static final int EN_MEETING_MEDIA_STATUS_NTY_PARA_STATUS = 201;
    
    /**
     * Forwards a conference state notification to the control listener. The result starts at 1, so
     * with no listener the caller gets 1 and an error is logged. Otherwise the listener's return
     * value passes back unchanged, which means a listener that itself returns 1 looks the same to
     * the caller as a missing one.
     */
    public static int meetingCbConfStateChange(long meetingConfStateBody)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbConfStateChange(meetingConfStateBody);
        }
        else
        {
            SciLog.e("SCI_MEETING", "CbConfStateChange failed");
        }
        
        return result;
    }
    
    /**
     * Works the same way as the state dispatcher, for a media type change that has completed. The
     * in-progress notice arrives through meetingCbMediaTypeStatusChanging and reaches a separate
     * listener method, so the two can be told apart.
     */
    public static int meetingCbMediaTypeStatusChanged(long meetingMediaStatusBody)
    {
        int result = 1;
        if(null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbMediaTypeStatusChanged(meetingMediaStatusBody);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbMediaTypeStatusChanged failed");
        }
        return result;
    }
    
    /**
     * Reports a media type change still under way. With no control listener it logs and returns 1,
     * exactly like the completed-change dispatcher above.
     */
    public static int meetingCbMediaTypeStatusChanging(long meetingMediaStatusBody)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbMediaTypeStatusChanging(meetingMediaStatusBody);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbMediaTypeStatusChanging failed");
        }
        
        return result;
    }
    
    /**
     * Log configuration results go to the manage listener, not the control listener. This call
     * therefore fails with a logged error when only the control listener has been set.
     */
    public static int meetingCbGetLogCfgFinish(long parameterBody)
    {
        int result = 1;
        if (null != meetingManageCallBack)
        {
            result = meetingManageCallBack.sciMeetingCbGetLogCfgFinish(parameterBody);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbGetLogCfgFinish failed");
        }
        
        return result;
    }
    
    /**
     * A guest password change goes to the control listener, with the handle passed through as
     * received.
     */
    public static int meetingCbGuestPwdChanged(long meetingConfPassword)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbGuestPwdChanged(meetingConfPassword);
        }
        else
        {
            SciLog.e("SCI_MEETING", "CbGuestPwdChanged failed");
        }
        
        return result;
    }
    
    /**
     * Participant state changes go to the control listener. Deletion, further down, does not
     * follow this routing.
     */
    public static int meetingCbParticipantChange(long meetingPartStateBody)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbParticipantChange(meetingPartStateBody);
        }
        else
        {
            SciLog.e("SCI_MEETING", "CbParticipantChange failed");
        }
        
        return result;
    }
    
    /**
     * A participant joining goes to the control listener, like participant changes. The long is
     * forwarded as received and is not read here.
     */
    public static int meetingCbParticipantJoin(long meetingPartStateBody)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbParticipantJoin(meetingPartStateBody);
        }
        else
        {
            SciLog.e("SCI_MEETING", "CbParticipantJoin failed");
        }
        
        return result;
    }
    
    /**
     * Participant deletion goes to the manage listener, unlike join and change, which use the
     * control listener. A client that sets only the control listener will have this notification
     * logged and answered with 1.
     */
    public static int meetingCbParticipantDelete(long meetingDelPartInfo)
    {
        int result = 1;
        if (null != meetingManageCallBack)
        {
            result = meetingManageCallBack.sciMeetingCbParticipantDelete(meetingDelPartInfo);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbParticipantDelete failed");
        }
        
        return result;
    }
    
    /**
     * Results of control operations go to the control listener. Management operation results use
     * meetingCbManageOptFinish and the manage listener instead, so a handler must be registered on
     * each side to receive both.
     */
    public static int meetingCbCtrlOptFinish(long meetingConfOptInfo)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbCtrlOptFinish(meetingConfOptInfo);
        }
        else
        {
            SciLog.e("SCI_MEETING", "CbCtrlOptFinish failed");
        }
        
        return result;
    }
    
    /**
     * Login state updates go to the control listener. With no control listener, the login stage
     * reported in the handle is never seen, and the caller only gets 1.
     */
    public static int meetingCbLoginState(long meetingLoginState)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbLoginState(meetingLoginState);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbLoginState failed");
        }
        
        return result;
    }
    
    /**
     * Results of management operations go to the manage listener, the counterpart to
     * meetingCbCtrlOptFinish.
     */
    public static int meetingCbManageOptFinish(long meetingMngOptInfo)
    {
        int result = 1;
        if (null != meetingManageCallBack)
        {
            result = meetingManageCallBack.sciMeetingCbManageOptFinish(meetingMngOptInfo);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbManageOptFinish failed");
        }
        
        return result;
    }
    
    /**
     * Address-book query results go to the control listener, as do the two sibling queries below.
     * Only the authorized terminal list query is routed to the manage listener.
     */
    public static int meetingCbQryEnAddrFinish(long meetingOptList)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbQryEnAddrFinish(meetingOptList);
        }
        else
        {
            SciLog.e("SCI_MEETING", "CbQryEnAddrFinish failed");
        }

        return result;
    }
    
    /**
     * A second address-book query result, forwarded to the control listener in the same way as the
     * one above.
     */
    public static int meetingCbQryPersonAddrFinish(long meetingOptList)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbQryPersonAddrFinish(meetingOptList);
        }
        else
        {
            SciLog.e("SCI_MEETING", "CbQryPersonAddrFinish failed");
        }

        return result;
    }
    
    /**
     * The third address-book query result, also forwarded to the control listener.
     */
    public static int meetingCbQryUAAddrFinish(long meetingOptList)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbQryUAAddrFinish(meetingOptList);
        }
        else
        {
            SciLog.e("SCI_MEETING", "CbQryUAAddrFinish failed");
        }

        return result;
    }
    
    /**
     * Web login responses go to the manage listener, which must be set before the response arrives
     * or the response is only logged.
     */
    public static int meetingCbWebLoginRspFinish(long sciMeetingWebLoginRspInfo)
    {
        int result = 1;
        if (null != meetingManageCallBack)
        {
            result = meetingManageCallBack.sciMeetingCbWebLoginRspFinish(sciMeetingWebLoginRspInfo);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbWebLoginRspFinish failed");
        }
        
        return result;
    }
    
    
    /**
     * Speaker changes go to the control listener. The long is forwarded as received.
     */
    public static int meetingCbSpeakerChange(long meetingOptList)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbSpeakerChange(meetingOptList);
        }
        else
        {
            SciLog.e("SCI_MEETING", "CbSpeakerChange failed");
        }

        return result;
    }
    
        /**
         * Completion of cancelling an invitation goes to the control listener, with the same null
         * handling as the other dispatchers.
         */
        public static int meetingCbCancelInvitingParticipantFinish(long meetingOptList)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbCancelInvitingParticipantFinish(meetingOptList);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbCancelInvitingParticipantFinish failed");
        }
        
        return result;
    }
    
    /**
     * The authorized terminal list result goes to the manage listener, unlike the address-book
     * queries, which go to the control listener.
     */
    public static int meetingCbQueryAuthTerminalListFinish(long param)
    {
        int result = 1;
        if (null != meetingManageCallBack)
        {
            result = meetingManageCallBack.sciMeetingCbQueryAuthTerminalListFinish(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "CbQueryAuthTerminalListFinish failed");
        }

        return result;
    }
    
    /**
     * Conference scheduling results go to the manage listener. Without one, the result is dropped
     * after the error log and 1 is returned.
     */
    public static int meetingCbScheduleConferenceFinish(long param)
    {
        int result = 1;
        if (null != meetingManageCallBack)
        {
            result = meetingManageCallBack.sciMeetingCbScheduleConferenceFinish(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "CbScheduleConferenceFinish failed");
        }

        return result;
    }
    
    /**
     * The conference list query result goes to the manage listener. Its detail counterpart follows
     * right after.
     */
    public static int meetingCbQueryConferenceListFinish(long param)
    {
        int result = 1;
        if (null != meetingManageCallBack)
        {
            result = meetingManageCallBack.sciMeetingCbQueryConferenceListFinish(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "CbQueryConferenceListFinish failed");
        }
        
        return result;
    }
    
    /**
     * The conference detail query result goes to the manage listener.
     */
    public static int meetingCbQueryConferenceDetailFinish(long param)
    {
        int result = 1;
        if (null != meetingManageCallBack)
        {
            result = meetingManageCallBack.sciMeetingCbQueryConferenceDetailFinish(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "CbQueryConferenceDetailFinish failed");
        }
        
        return result;
    }
    
    /**
     * The template list query result goes to the manage listener. The template key group above
     * holds the numbers for the fields of this result type.
     */
    public static int meetingCbQueryTemplateListFinish(long param)
    {
        int result = 1;
        if (null != meetingManageCallBack)
        {
            result = meetingManageCallBack.sciMeetingCbQueryTemplateListFinish(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "CbQueryTemplateListFinish failed");
        }
        
        return result;        
    }
    
    /**
     * The template detail query result goes to the manage listener.
     */
    public static int meetingCbQueryTemplateDetailFinish(long param)
    {
        int result = 1;
        if (null != meetingManageCallBack)
        {
            result = meetingManageCallBack.sciMeetingCbQueryTemplateDetailFinish(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "CbQueryTemplateDetailFinish failed");
        }
        
        return result;        
    }
    
    /**
     * Terminal version management results go to the manage listener. This is the last of the 11
     * manage dispatchers.
     */
    public static int meetingCbTermVerMgmtFinish(long param)
    {
        int result = 1;
        if (null != meetingManageCallBack)
        {
            result = meetingManageCallBack.sciMeetingCbTermVerMgmtFinish(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "CbTermVerMgmtFinish failed");
        }
        
        return result;        
    }
    
    /**
     * The temporary password result goes to the control listener, even though the other
     * account-style queries use the manage listener.
     */
    public static int meetingCbGetTmpPwdRst(long param)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbGetTmpPwdRst(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbGetTmpPwdRst failed");
        }
        
        return result;
    }
    
    /**
     * Completion of starting a desktop-sharing conference goes to the control listener. It has its
     * own listener method, separate from the data conference start below.
     */
    public static int meetingCbStartDesktopSharingConferenceFinish(long param)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbStartDesktopSharingConferenceFinish(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbStartDesktopSharingConferenceFinish failed");
        }
        
        return result;
    }
    
    /**
     * Completion of starting a data conference goes to the control listener.
     */
    public static int meetingCbStartDataConferenceFinish(long param)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbStartDataConferenceFinish(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbStartDataConferenceFinish failed");
        }
        
        return result;
    }
    
    /**
     * Recording results go to the control listener, with one method covering whichever recording
     * operation finished.
     */
    public static int meetingCbConfRecordingFinish(long param)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbConfRecordingFinish(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbConfRecordingFinish failed");
        }
        
        return result;
    }
    
    /**
     * Completion of the login variant without status reports goes to the control listener. It is
     * separate from meetingCbLoginState, so a listener must handle both.
     */
    public static int meetingCbLoginWithoutStatusRptFinish(long param)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbLoginWithoutStatusRptFinish(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbLoginWithoutStatusRptFinish failed");
        }
        
        return result;
    }
    
    /**
     * The five agenda dispatchers that follow all go to the control listener, each to its own
     * listener method. This one forwards a general agenda change.
     */
    public static int meetingCbConfAgendaChanged(long param)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbConfAgendaChanged(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbConfAgendaChanged failed");
        }
        
        return result;
    }

    /**
     * Agenda status changes go to the control listener's sciMeetingCbConfAgendaStatus.
     */
    public static int meetingCbConfAgendaStatus(long param)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbConfAgendaStatus(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbConfAgendaChanged failed");
        }
        
        return result;
    }
    
    /**
     * An added agenda item goes to the control listener's sciMeetingCbConfAddAgenda.
     */
    public static int meetingCbConfAddAgenda(long param)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbConfAddAgenda(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbConfAgendaChanged failed");
        }
        
        return result;
    }
    
    /**
     * A deleted agenda item goes to the control listener's sciMeetingCbConfDeleteAgenda.
     */
    public static int meetingCbConfDeleteAgenda(long param)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbConfDeleteAgenda(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbConfAgendaChanged failed");
        }
        
        return result;
    }
    
    /**
     * A modified agenda item goes to the control listener's sciMeetingCbConfModifyAgenda.
     */
    public static int meetingCbConfModifyAgenda(long param)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbConfModifyAgenda(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbConfAgendaChanged failed");
        }
        
        return result;
    }
    
    /**
     * Forwards to the control listener's sciMeetingCbConf4UcAttended. It is the last of the 24
     * control dispatchers.
     */
    public static int meetingCbConf4UcAttended(long param)
    {
        int result = 1;
        if (null != meetingControlCallBack)
        {
            result = meetingControlCallBack.sciMeetingCbConf4UcAttended(param);
        }
        else
        {
            SciLog.e("SCI_MEETING", "meetingCbConf4UcAttended failed");
        }
        
        return result;
    }
    
    /**
     * Replaces the control listener, so later control notifications reach the new object. Passing
     * null switches all 24 control dispatchers back to logging and returning 1. A second call
     * silently overwrites the earlier listener.
     */
    public static void setMeetingControlCallback(MeetingControlCallBack callback)
    {
        meetingControlCallBack = callback;
    }
    
    /**
     * Replaces the manage listener for all 11 manage dispatchers. Passing null makes them log and
     * return 1 again.
     */
    public static void setMeetingManageCallback(MeetingManageCallBack callback)
    {
        meetingManageCallBack = callback;
    }
    
    /**
     * Each of these 24 methods is called by exactly one meetingCb dispatcher above and receives
     * that dispatcher's long unchanged. Its int return becomes the dispatcher's return value. A
     * method added here is reached only once a matching dispatcher is written.
     */
    public interface MeetingControlCallBack
    {
        int sciMeetingCbConfStateChange(long param);
        int sciMeetingCbQryEnAddrFinish(long param);
        int sciMeetingCbQryPersonAddrFinish(long param);
        int sciMeetingCbQryUAAddrFinish(long param);
        int sciMeetingCbCtrlOptFinish(long param);
        int sciMeetingCbParticipantJoin(long param);
        int sciMeetingCbParticipantChange(long param);
        int sciMeetingCbGuestPwdChanged(long param);
        int sciMeetingCbMediaTypeStatusChanged(long param);
        int sciMeetingCbMediaTypeStatusChanging(long param);
        int sciMeetingCbSpeakerChange(long param);
        int sciMeetingCbLoginState(long param);
        int sciMeetingCbCancelInvitingParticipantFinish(long param);
        int sciMeetingCbGetTmpPwdRst(long param);
        int sciMeetingCbStartDesktopSharingConferenceFinish(long param);
        int sciMeetingCbStartDataConferenceFinish(long param);
        int sciMeetingCbConfRecordingFinish(long param);
        int sciMeetingCbLoginWithoutStatusRptFinish(long param);
        int sciMeetingCbConfAgendaChanged(long param);
        int sciMeetingCbConfAgendaStatus(long param);
        int sciMeetingCbConfAddAgenda(long param);
        int sciMeetingCbConfDeleteAgenda(long param);
        int sciMeetingCbConfModifyAgenda(long param);
        int sciMeetingCbConf4UcAttended(long param);
    }
    
    /**
     * Each of these 11 methods is called by exactly one dispatcher above, with the same
     * pass-through of the long argument and of the int result. None of them is shared with the
     * control interface.
     */
    public interface MeetingManageCallBack
    {
        int sciMeetingCbGetLogCfgFinish(long param);
        int sciMeetingCbManageOptFinish(long param);
        int sciMeetingCbWebLoginRspFinish(long param);
        int sciMeetingCbParticipantDelete(long param);
        int sciMeetingCbQueryAuthTerminalListFinish(long param);
        int sciMeetingCbScheduleConferenceFinish(long param);
        int sciMeetingCbQueryConferenceListFinish(long param);
        int sciMeetingCbQueryConferenceDetailFinish(long param);
        int sciMeetingCbQueryTemplateListFinish(long param);
        int sciMeetingCbQueryTemplateDetailFinish(long param);
        int sciMeetingCbTermVerMgmtFinish(long param);
    }
}
