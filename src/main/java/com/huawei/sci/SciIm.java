/*
 * Wraps a native messaging library. Apart from imInital and the SmsCtSendMsg accessors, every
 * method is static native, so each call goes straight to native code with ints, longs, booleans,
 * strings, long arrays or one holder object as arguments. Most of these calls return an int. The
 * public static final int constants give names to small integer codes, and some groups of them
 * reuse the same values. imInital is the only Java-bodied path to the private native imInit, which
 * it calls after three SciSys.loadLib calls. SmsCtSendMsg is a mutable holder that smsCtSendMsg
 * takes as its last argument.
 */
package com.huawei.sci;

/**
 * Holds only static members, so an instance made with the implicit public constructor carries no
 * state of its own.
 */
public class SciIm {
    public static final int CHAT_TYPE_GROUP = 1;
    public static final int CHAT_TYPE_SINGLE = 0;
    /**
     * The IM_CFG_MAJOR codes are declared in name order, not value order. Their values cover 0 to
     * 40 with 35 absent, plus 45, so a loop over a plain numeric range would reach numbers that no
     * constant names.
     */
    public static final int IM_CFG_MAJOR_COMPOSING_RECV_REFRESH_DELAY_TIME_LEN = 14;
    public static final int IM_CFG_MAJOR_COMPOSING_REFRESH_TIMEOUT_LEN = 13;
    public static final int IM_CFG_MAJOR_COMPOSING_TIMEOUT_LEN = 12;
    public static final int IM_CFG_MAJOR_CPIM_ANONYMOUS = 23;
    public static final int IM_CFG_MAJOR_FILE_AUTO_ACCEPT = 25;
    public static final int IM_CFG_MAJOR_GROUP_AUTO_ACCEPT = 24;
    public static final int IM_CFG_MAJOR_GROUP_DEPARTED = 30;
    public static final int IM_CFG_MAJOR_GROUP_PARTP_LEAVE_IN_FULL_NTY = 37;
    public static final int IM_CFG_MAJOR_GROUP_REPORT = 26;
    public static final int IM_CFG_MAJOR_GROUP_WITH_PARTP_LIST = 33;
    public static final int IM_CFG_MAJOR_IM_FT_DEFAULT_MECH = 40;
    public static final int IM_CFG_MAJOR_IM_FT_HTTP_CS_URI = 38;
    public static final int IM_CFG_MAJOR_IM_FT_HTTP_CS_USER = 39;
    public static final int IM_CFG_MAJOR_IM_GROUP_FACTORY = 7;
    public static final int IM_CFG_MAJOR_IM_GROUP_IS_SUP_PERM = 8;
    public static final int IM_CFG_MAJOR_IM_IS_SUP_OFFLINE_SEND = 6;
    public static final int IM_CFG_MAJOR_IM_IS_SUP_QUICK_MODE = 4;
    public static final int IM_CFG_MAJOR_IM_MAX_PAGE_MSG_SIZE = 5;
    public static final int IM_CFG_MAJOR_IM_MODE = 3;
    public static final int IM_CFG_MAJOR_IM_MSG_TECH = 27;
    public static final int IM_CFG_MAJOR_IM_PAGE_TO_LARGE_RULE = 32;
    public static final int IM_CFG_MAJOR_IM_STANDALONE_MSG = 28;
    public static final int IM_CFG_MAJOR_IM_USE_BASE64 = 31;
    public static final int IM_CFG_MAJOR_IS_SUP_FILE_RESUME = 34;
    public static final int IM_CFG_MAJOR_IS_SUP_IM_EXT = 29;
    public static final int IM_CFG_MAJOR_NEED_DELIVER_NTY = 9;
    public static final int IM_CFG_MAJOR_NEED_DISPLAY_NTY = 10;
    public static final int IM_CFG_MAJOR_REFUSE_DISPLAY_NTY = 11;
    public static final int IM_CFG_MAJOR_REJECT_INVITATION_WEHN_EXIT_GROUP = 36;
    public static final int IM_CFG_MAJOR_SHARE_IS_SUP_AT_2G = 18;
    public static final int IM_CFG_MAJOR_SHARE_IS_SUP_ICON = 19;
    public static final int IM_CFG_MAJOR_SHARE_IS_SUP_OFFLINE = 17;
    public static final int IM_CFG_MAJOR_SHARE_MAX_FILE_SIZE = 16;
    public static final int IM_CFG_MAJOR_SHARE_MAX_IMAGE_SIZE = 15;
    public static final int IM_CFG_MAJOR_SHARE_SERIAL_SEND = 45;
    public static final int IM_CFG_MAJOR_SILENCE = 21;

    public static final int IM_CFG_MAJOR_SMS_CT_MAX_MSG_SIZE = 2;
    public static final int IM_CFG_MAJOR_SMS_MODE = 1;
    public static final int IM_CFG_MAJOR_SMS_PREFERRED_DOVER_IP = 0;
    public static final int IM_CFG_MAJOR_SYS_NOTIFY_TYPE = 22;
    public static final int IM_CFG_MAJOR_USER_AGENT = 20;
    /**
     * Set to Integer.MAX_VALUE, 2147483647, the largest int; adding 1 to it wraps to
     * Integer.MIN_VALUE, so it cannot be used as an exclusive upper bound that is later
     * incremented.
     */
    public static final int IM_CFG_MINOR_BUTT = Integer.MAX_VALUE;
    /**
     * The ten MODE codes take each value from 0 to 9 exactly once, so they can serve as distinct
     * switch labels or as indexes into a ten-slot array.
     */
    public static final int MODE_AUTO = 0;
    public static final int MODE_FORCE_SESS = 8;
    public static final int MODE_FORCE_SMS = 5;
    public static final int MODE_IP_SMS_TLI = 3;
    public static final int MODE_MASS = 9;
    public static final int MODE_OFFLINE_SMS = 6;
    public static final int MODE_OFF_STORE = 7;
    public static final int MODE_PAGE = 1;
    public static final int MODE_SESS = 4;
    public static final int MODE_SMS = 2;
    public static final int SHARE_FILE = 1;
    public static final int SHARE_IMAGE = 0;
    public static final int SHARE_PTT = 2;
    /**
     * The five STATUS codes use each value from 0 to 4 exactly once, although they are declared
     * out of numeric order.
     */
    public static final int STATUS_DELIVER_FAILED = 3;

    public static final int STATUS_DELIVER_OK = 2;
    public static final int STATUS_DISPLAY_OK = 4;
    public static final int STATUS_SEND_FAILED = 1;
    public static final int STATUS_SEND_OK = 0;

    /**
     * Mutable holder with public fields and matching getters and setters, so writing a field
     * directly has the same effect as calling its setter. Until set, the fields hold Java
     * defaults: 0 for ints, false for the boolean and null for the array and strings. Nothing in
     * the class validates any field or links one field to another.
     */
    public static class SmsCtSendMsg {
        public byte[] array;
        public boolean bRequestDeliverReport;
        /**
         * iLongMsgId, iLongMsgSeq and iLongMsgSum are three independent ints; nothing here checks
         * that a sequence number stays within the sum, so seq 5 with sum 3 is stored as given.
         */
        public int iLongMsgId;
        public int iLongMsgSeq;
        public int iLongMsgSum;
        public int iMsgClass;
        /**
         * Changed only by setMsgLen or a direct write. It is never derived from array or pcSmsMsg,
         * so it can disagree with array.length or the string's length.
         */
        public int iMsgLen;
        public int iPriority;
        public String pcDataCoding;
        public String pcScheduleDeliverTime;
        public String pcSmsMsg;
        public String pcValidEndTime;

        public String getDataCoding() {
            return this.pcDataCoding;
        }

        public int getLongMsgId() {
            return this.iLongMsgId;
        }

        public int getLongMsgSeq() {
            return this.iLongMsgSeq;
        }

        public int getLongMsgSum() {
            return this.iLongMsgSum;
        }

        public int getMsgClass() {
            return this.iMsgClass;
        }

        public int getMsgLen() {
            return this.iMsgLen;
        }

        public int getPriority() {
            return this.iPriority;
        }

        public boolean getRequestDeliverReport() {
            return this.bRequestDeliverReport;
        }

        public String getScheduleDeliverTime() {
            return this.pcScheduleDeliverTime;
        }

        public String getValidEndTime() {
            return this.pcValidEndTime;
        }

        /**
         * Hands back the stored reference itself, so a caller that changes the returned array
         * changes the holder's contents too.
         */
        public byte[] getarray() {
            return this.array;
        }

        public String getsmsMsg() {
            return this.pcSmsMsg;
        }

        public void setDataCoding(String pcDataCoding) {
            this.pcDataCoding = pcDataCoding;
        }

        public void setLongMsgId(int iLongMsgId) {
            this.iLongMsgId = iLongMsgId;
        }

        public void setLongMsgSeq(int iLongMsgSeq) {
            this.iLongMsgSeq = iLongMsgSeq;
        }

        public void setLongMsgSum(int iLongMsgSum) {
            this.iLongMsgSum = iLongMsgSum;
        }

        public void setMsgClass(int iMsgClass) {
            this.iMsgClass = iMsgClass;
        }

        public void setMsgLen(int iMsgLen) {
            this.iMsgLen = iMsgLen;
        }

        public void setPriority(int iPriority) {
            this.iPriority = iPriority;
        }

        public void setRequestDeliverReport(boolean bRequestDeliverReport) {
            this.bRequestDeliverReport = bRequestDeliverReport;
        }

        public void setScheduleDeliverTime(String pcScheduleDeliverTime) {
            this.pcScheduleDeliverTime = pcScheduleDeliverTime;
        }

        public void setSmsMsg(String pcSmsMsg) {
            this.pcSmsMsg = pcSmsMsg;
        }

        public void setValidEndTime(String pcValidEndTime) {
            this.pcValidEndTime = pcValidEndTime;
        }

        /**
         * Stores the caller's array reference rather than a copy, so later writes to that array by
         * the caller show up through getarray.
         */
        public void setarray(byte[] array) {
            this.array = array;
        }
    }

    /**
     * The two SESS_REJECT codes are 0 and 1.
     */
    public static final int SESS_REJECT_NO_REASON = 0;
    public static final int SESS_REJECT_SESS_END = 1;
    /**
     * Several share codes overlap: SHARE_RECV_FAIL and SHARE_SEND_FAIL are both 3, ACCEPTED and
     * CANCEL are both 0, RECEIVING and SENDING are both 1, and RECV_OK and SEND_OK are both 2. A
     * value alone cannot tell the members of each pair apart, and putting both constants of a pair
     * as case labels in one switch fails to compile as a duplicate label.
     */
    public static final int SHARE_RECV_FAIL = 3;
    public static final int SHARE_SEND_FAIL = 3;
    public static final int SHARE_STATUS_ACCEPTED = 0;
    public static final int SHARE_STATUS_CANCEL = 0;
    public static final int SHARE_STATUS_RECEIVING = 1;
    public static final int SHARE_STATUS_RECV_OK = 2;
    public static final int SHARE_STATUS_REJECTED = 4;
    public static final int SHARE_STATUS_SENDING = 1;
    public static final int SHARE_STATUS_SEND_OK = 2;

    /**
     * Each static native method from here on has its body outside Java. Calling one whose
     * implementation has not been linked throws UnsatisfiedLinkError at the call.
     */
    public static native String UTCToLocalTime(long utcTime);

    /**
     * Takes the same long input as UTCToLocalTime, but returns a long instead of a String.
     */
    public static native long UTCToLocalTimeSec(long utcTime);

    public static native long convertGMTToUTC(String gmtTime);

    /**
     * Returns a String for any pair of major and minor ints; setCfgValue below also takes the new
     * value as a String, so any parsing is up to the caller.
     */
    public static native String getCfgValue(int major, int minor);

    public static native String getGlobalMsgIdBySessId(long sessId);

    public static native long getGroupByIndex(int index);

    public static native int getGroupCount();

    public static native boolean getIMBackUpFlag();

    public static native int getImSessionStartMode();

    public static native int groupInviteAccept(long id1, long id2, String text1, String text2);

    public static native int groupInviteReject(long id1, long id2, String text1, long reason, String text2);

    public static native int imAddMember(long groupId, String member);

    public static native int imAddMemberX(long groupId, long partpLstId);

    public static native int imChatLeave(String peer);

    public static native int imClearRecord(String peer);

    public static native int imCreateGroup(long id1, String subject, long id2, long[] ids);

    public static native int imCreateGroupX(long id1, String subject, long id2, String text1, String text2, String text3, String text4, String text5, long[] ids);

    public static native int imDeleteGroup(long groupId, String text);

    public static native int imDestroy();

    public static native int imDismissGroup(long groupId, String text);

    public static native int imDismissGroupByGlobalId(String text1, String text2, String text3, String text4);

    public static native int imExitGroup(long groupId, String text);

    public static native int imExitGroupX(String text1, String text2, String text3, String text4);

    public static native String imGenerateGlobalGrpId();

    public static native String imGenerateGlobalMsgId();

    public static native String imGenerateGlobalMsgIdExt();

    public static native long imGetPartpLstIdC(long groupId);

    public static native long imGetPartpLstIdS(long groupId);

    public static native boolean imGetRefuseSentDisp();

    public static native boolean imGetSentDeli();

    public static native boolean imGetSentDisp();

    /**
     * Private, so code outside this class can reach it only through imInital.
     */
    private static native int imInit();

    /**
     * Calls SciSys.loadLib with "hw_media", "im" and "sci_im", in that order, then returns
     * imInit's int result unchanged. No try block surrounds these calls, so an unchecked exception
     * from loadLib stops the sequence before imInit runs and reaches the caller.
     */
    public static int imInital() {
        SciSys.loadLib("hw_media");
        SciSys.loadLib("im");
        SciSys.loadLib("sci_im");
        return imInit();
    }

    public static native int imInviteAccept(long sessId, String text1, String text2);

    public static native int imInviteDecline(long sessId, String text1, String text2);

    public static native int imModifyDispName(long groupId, String dispName);

    public static native int imModifySubject(long groupId, String subject);

    /**
     * The long[] reaches native code as an array reference; an empty array is accepted at the Java
     * level, and so is a null one.
     */
    public static native int imReCreatePubGroup(long groupId, String text1, String text2, String text3, long[] ids);

    public static native int imReadMsg(String text1, String text2, String text3, String text4, String text5, String text6);

    public static native int imRemoveMember(long groupId, String member);

    public static native int imRemoveMemberX(long groupId, long partpLstId);

    public static native int imSendCompStatus(String peer);

    public static native int imSendFileMsgExt(String text1, String text2, long id1, String text3, String text4, String text5, int value, long id2);

    public static native int imSendGroupCompStatus(String text, boolean flag);

    public static native int imSendGrpMsg(long id1, long id2, String text);

    public static native int imSendGrpMsgExt(long id1, long id2, String text1, String text2, String text3, int value);

    public static native int imSendGrpMsgG(long id1, long id2, String text1, String text2, int value);

    public static native int imSendGrpRcsLoc(long id1, long id2, String text1, String text2, String text3, String text4, String text5);

    public static native int imSendLocPos(long id, String text1, String text2);

    public static native int imSendLocPosG(long id, String text1, String text2, String text3, int value);

    /**
     * With eleven positional parameters, several of them Strings in a row, swapping two same-typed
     * arguments still compiles. Only the parameter order keeps each value in its right slot, and
     * the same holds for imSendMsgSMS and imSendRcsLoc below.
     */
    public static native int imSendMassMsg(long id1, String text1, String text2, String text3, int value1, long id2, String text4, String text5, String text6, String text7, int value2);

    public static native int imSendMsg(long id, String text1, String text2, int value);

    public static native int imSendMsgG(long id, String text1, String text2, String text3, int value1, String text4, String text5, String text6, String text7, int value2);

    public static native int imSendMsgSMS(long id1, String text1, String text2, String text3, int value, long id2, long id3, long id4, String text4, String text5, String text6, String text7);

    public static native int imSendRcsLoc(long id, String text1, String text2, String text3, String text4, String text5, String text6, String text7, String text8, String text9, String text10);

    /**
     * Each of the three boolean setters here returns an int, while the imGet methods of matching
     * names above return a boolean.
     */
    public static native int imSetRefuseSentDisp(boolean enabled);

    public static native int imSetSentDeli(boolean enabled);

    public static native int imSetSentDisp(boolean enabled);

    /**
     * The share limits and thresholds below come back as long, so values above Integer.MAX_VALUE
     * fit without overflow.
     */
    public static native long imShareGetMaxFileSize();

    public static native long imShareGetMaxImageSize();

    public static native long imShareGetMaxTimeVideoShare();

    public static native long imShareGetWarnFileSize();

    public static native long imShareGetWarnImageSize();

    public static native boolean imShareIsAutoAccept();

    public static native boolean imShareIsSupAt2G();

    public static native boolean imShareIsSupOffline();

    public static native int imTransferChairmanRight(long groupId, String member);

    public static native boolean isSupOfflineSend();

    public static native int setCfgValue(int major, int minor, String value);

    public static native int setIMBackUpFlag(boolean enabled);

    public static native int smsCtGetMaxMsgLen();

    /**
     * Receives the SmsCtSendMsg object itself, so any field the caller never set holds 0, false or
     * null at the time of the call.
     */
    public static native int smsCtSendMsg(String text1, String text2, SmsCtSendMsg message);

    /**
     * Takes no arguments and returns an int, like most of the natives above.
     */
    public static native int subConfList();
}
