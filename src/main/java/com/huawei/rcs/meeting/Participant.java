/*
 * Represents one member of a meeting and sends control requests about that member to the native
 * SciMeeting layer. The three values given to the public constructor (meeting id, part id and
 * cookie) are what the requests use to name the member. The long protected constructor also fills
 * the descriptive fields that the getters return. Most requests build a SciXBuffer, add tagged
 * fields and pass the buffer handle to a SciMeeting call. mute, unMute, hangup, transferChairRight
 * and deleteOfflineParticipant pass the id values directly instead. Each request returns 1 without
 * reaching the native layer when meetingId is null; otherwise it returns the native result.
 */
package com.huawei.rcs.meeting;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciMeeting;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is a primitive or a String, so default Java serialization covers the whole state
 * with no custom hooks.
 */
public class Participant implements Serializable {
    /**
     * The fixed value keeps serialized instances readable while it stays unchanged. Changing it
     * makes older serialized data fail with InvalidClassException on deserialization.
     */
    private static final long serialVersionUID = -3045963092562996868L;

    /**
     * The log tag passed to every LogApi call in this class.
     */
    private static String MEETING_LOG = "SA_MEETING";

    /**
     * The operation flags are distinct single-bit values from 1 to 65536, so several can share one
     * int through | and be tested with &. For example, 1 | 4 = 5 holds INVITE_PART and MUTE_PART.
     * HOLD_PART (8) is declared after CONTROL_PART (16), so declaration order is not bit order.
     */
    public static final int MEETING_PARTOPT_INVITE_PART = 1;

    public static final int MEETING_PARTOPT_HANGUP_PART = 2;

    public static final int MEETING_PARTOPT_MUTE_PART = 4;

    public static final int MEETING_PARTOPT_CONTROL_PART = 16;

    public static final int MEETING_PARTOPT_HOLD_PART = 8;

    public static final int MEETING_PARTOPT_DEPRIVE_TOKEN = 32;

    public static final int MEETING_PARTOPT_INVITE_PART_INSUB = 64;

    public static final int MEETING_PARTOPT_HANGUP_PART_INSUB = 128;

    public static final int MEETING_PARTOPT_MUTE_PART_INSUB = 256;

    public static final int MEETING_PARTOPT_MOVE_PART = 512;

    public static final int MEETING_PARTOPT_HANGUP_SELF = 1024;

    public static final int MEETING_PARTOPT_MUTE_SELF = 2048;

    public static final int MEETING_PARTOPT_HOLD_SELF = 4096;

    public static final int MEETING_PARTOPT_CONTROLVIDEO_SELF = 8192;

    public static final int MEETING_PARTOPT_DEPRIVETOKEN_SELF = 16384;

    public static final int MEETING_PARTOPT_SELECTVIDEO_SELF = 32768;

    public static final int MEETING_PARTOPT_SELFMUTE_INSUB = 65536;

    /**
     * Codes for the state field. This class only stores and returns state; it never compares it
     * against these values.
     */
    public static final int MEETING_PART_STATE_OFFLINE = 0;

    public static final int MEETING_PART_STATE_ONLINE = 1;

    public static final int MEETING_PART_STATE_JOINING = 2;

    /**
     * Codes for screenType. They are plain enumerated values, not bits.
     */
    public static final int MEETING_PART_SCREENTYPE_NO = 0;

    public static final int MEETING_PART_SCREENTYPE_LEFT = 1;

    public static final int MEETING_PART_SCREENTYPE_MAIN = 2;

    public static final int MEETING_PART_SCREENTYPE_RIGHT = 3;

    /**
     * Media codes 0 to 9 for mediaType. They are sequential values and cannot be combined like the
     * flags above.
     */
    public static final int MEETING_PART_MEDIA_VOICE = 0;

    public static final int MEETING_PART_MEDIA_VIDEO = 1;

    public static final int MEETING_PART_MEDIA_HDVIDEO = 2;

    public static final int MEETING_PART_MEDIA_TELEVIDEO = 3;

    public static final int MEETING_PART_MEDIA_DATA = 4;

    public static final int MEETING_PART_MEDIA_VOICE_WITHDATA = 5;

    public static final int MEETING_PART_MEDIA_VIDEO_WITHDATA = 6;

    public static final int MEETING_PART_MEDIA_HDVIDEO_WITHDATA = 7;

    public static final int MEETING_PART_MEDIA_TELEVIDEO_WITHDATA = 8;

    public static final int MEETING_PART_MEDIA_DESKTOPSHARING = 9;

    /**
     * Resolution codes. Only these five are translated by getResolution; any other code becomes an
     * empty label.
     */
    public static final int MEETING_RESOLUTION_TYPE_90P = 0;

    public static final int MEETING_RESOLUTION_TYPE_180P = 1;

    public static final int MEETING_RESOLUTION_TYPE_360P = 2;

    public static final int MEETING_RESOLUTION_TYPE_720P = 3;

    public static final int MEETING_RESOLUTION_TYPE_1080P = 4;

    /**
     * Codes 0 to 13 for inviteFailedCode. They are only stored and returned here.
     */
    public static final int MEETING_INVITE_FAILED_CODE_NORMAL = 0;

    public static final int MEETING_INVITE_FAILED_CODE_NO_RIGHT = 1;

    public static final int MEETING_INVITE_FAILED_CODE_NUMBER_NOTEXIST = 2;

    public static final int MEETING_INVITE_FAILED_CODE_CHAIRMAN_NOTEXIST = 3;

    public static final int MEETING_INVITE_FAILED_CODE_NO_ANSWER = 4;

    public static final int MEETING_INVITE_FAILED_CODE_NO_RESOURCE = 5;

    public static final int MEETING_INVITE_FAILED_CODE_CANNOT_REACH = 6;

    public static final int MEETING_INVITE_FAILED_CODE_BUSY = 7;

    public static final int MEETING_INVITE_FAILED_CODE_REJECT = 8;

    public static final int MEETING_INVITE_FAILED_CODE_UNSUPPORT_ENCRYPT = 9;

    public static final int MEETING_INVITE_FAILED_CODE_NO_ENCRYPT_RESOURCE = 10;

    public static final int MEETING_INVITE_FAILED_CODE_INVITING = 11;

    public static final int MEETING_INVITE_FAILED_CODE_JOINED = 12;

    public static final int MEETING_INVITE_FAILED_CODE_UNKOWN = 13;

    /**
     * When this is null, every request method logs the problem and returns 1 without contacting
     * SciMeeting.
     */
    private String meetingId;

    private long partId;

    /**
     * Sent with partId in most requests. cancelInvitingParticipant sends its own cookie argument
     * instead.
     */
    private long cookie;

    private String name;

    /**
     * Read by cancelInvitingParticipant, which names the invitee by this number rather than by
     * partId.
     */
    private String number;

    private int role;

    private int state;

    private int screenType;

    private int mediaType;

    private int inviteFailedCode;

    private long mainId;

    private boolean isMute;

    private boolean isHold;

    private boolean isHand;

    private boolean isRoleCall;

    private boolean hasShareToken;

    private boolean isSharing;

    private boolean isBroadcast;

    private boolean isAttendee;

    private String callId;

    private String viewCallId;

    private int multiStrmFlag;

    private String serverPartId;

    private boolean isApplyChairRight;

    /**
     * Held as an int, not a boolean, and returned unchanged by hasCamera().
     */
    private int hasCamera;

    /**
     * Sets only the three identifiers. Every other field keeps its Java default (null strings, 0,
     * false), so getName and getNumber return null and cancelInvitingParticipant sends a null
     * number for such an instance.
     */
    public Participant(String meetingId, long partId, long cookie) {
        this.meetingId = meetingId;
        this.partId = partId;
        this.cookie = cookie;
    }

    /**
     * Copies each argument into the field of the same name. Near the end the parameter order
     * (serverPartId, isApplyChairRight, hasCamera, multiStrmFlag) differs from the field order.
     * Many neighbouring parameters share a type, so swapped arguments still compile; callers must
     * match this order exactly.
     */
    protected Participant(String meetingId, long partId, long cookie, String name, String number, int role,
            int state, int screenType, int mediaType, int inviteFailedCode, long mainId, boolean isMute,
            boolean isHold, boolean isHand, boolean isRoleCall, boolean hasShareToken, boolean isSharing,
            boolean isBroadcast, boolean isAttendee, String callId, String viewCallId, String serverPartId,
            boolean isApplyChairRight, int hasCamera, int multiStrmFlag) {
        this.meetingId = meetingId;
        this.partId = partId;
        this.cookie = cookie;
        this.name = name;
        this.number = number;
        this.role = role;
        this.state = state;
        this.screenType = screenType;
        this.mediaType = mediaType;
        this.inviteFailedCode = inviteFailedCode;
        this.mainId = mainId;
        this.isMute = isMute;
        this.isHold = isHold;
        this.isHand = isHand;
        this.isRoleCall = isRoleCall;
        this.hasShareToken = hasShareToken;
        this.isSharing = isSharing;
        this.isBroadcast = isBroadcast;
        this.isAttendee = isAttendee;
        this.callId = callId;
        this.viewCallId = viewCallId;
        this.serverPartId = serverPartId;
        this.isApplyChairRight = isApplyChairRight;
        this.hasCamera = hasCamera;
        this.multiStrmFlag = multiStrmFlag;
    }

    /**
     * Turns a resolution code into the label written into the buffer. For example, 3 gives "720P".
     * An unknown code such as 9 gives "" and an error log, so the result is never null.
     */
    private String getResolution(int resolutionType) {
        String resolution;
        switch (resolutionType) {
            case MEETING_RESOLUTION_TYPE_90P:
                resolution = "90P";
                break;
            case MEETING_RESOLUTION_TYPE_180P:
                resolution = "180P";
                break;
            case MEETING_RESOLUTION_TYPE_360P:
                resolution = "360P";
                break;
            case MEETING_RESOLUTION_TYPE_720P:
                resolution = "720P";
                break;
            case MEETING_RESOLUTION_TYPE_1080P:
                resolution = "1080P";
                break;
            default:
                resolution = "";
                LogApi.e(MEETING_LOG, "getResolution unknown resolution type " + resolutionType);
                break;
        }

        return resolution;
    }

    // returns 0 on success, 1 as soon as a window parameter is out of range
    private int getVideoWinParams(List<MeetingVideoWinParams> meetingVideoWinParamsList, long xBuf) {
        // Starts at 0 so that a list where every entry passes all four checks reports success.
        int ret = 0;

        // add list size
        SciXBuffer.XBufAddInt(xBuf, 2504, meetingVideoWinParamsList.size());

        // add meeting params
        for (int i = 0; i < meetingVideoWinParamsList.size(); i++) {
            // Each entry is checked and then its six fields are appended, so entries land in the
            // buffer in list order after the count.
            MeetingVideoWinParams params = meetingVideoWinParamsList.get(i);

            // Accepts streamId from 0x60 to 0x7F inclusive (96 to 127). For example, 95 and 128
            // are both rejected.
            if (params.getStreamId() > 0x7F || params.getStreamId() < 0x60) {
                ret = 1;
                LogApi.e(MEETING_LOG, "getVideoWinParams streamId is out range");
                // On any failed check the loop stops. The count and any earlier entries are
                // already in the buffer, and the caller does not send it once 1 is returned.
                break;
            }
            // Only the upper bound of 32767 is checked; a negative area passes this test.
            if (params.getArea() > 32767) {
                ret = 1;
                LogApi.e(MEETING_LOG, "getVideoWinParams area is out range");
                break;
            }
            // Compares the raw codes, so min 1 (180P) with max 3 (720P) passes, and equal codes
            // pass. Min 4 with max 2 fails. The range of each code is not checked here: an unknown
            // code only becomes "" later.
            if (params.getMinResolution() > params.getMaxResolution()) {
                ret = 1;
                LogApi.e(MEETING_LOG, "getVideoWinParams minResolution is bigger than maxResolution");
                break;
            }
            // Priority must be 1 to 254. Both 0 and 255 are rejected.
            if (params.getPriority() <= 0 || params.getPriority() >= 255) {
                ret = 1;
                LogApi.e(MEETING_LOG, "getVideoWinParams priority is out range");
                break;
            }

            // The resolutions are written as text labels produced by getResolution, not as their
            // numeric codes.
            SciXBuffer.XBufAddStr(xBuf, 2505, params.getAttendName());
            SciXBuffer.XBufAddLong(xBuf, 2506, params.getStreamId());
            SciXBuffer.XBufAddLong(xBuf, 2507, params.getArea());
            SciXBuffer.XBufAddStr(xBuf, 2508,
                    getResolution(params.getMinResolution()));
            SciXBuffer.XBufAddStr(xBuf, 2509,
                    getResolution(params.getMaxResolution()));
            SciXBuffer.XBufAddLong(xBuf, 2510, params.getPriority());
        }

        return ret;
    }

    /**
     * Sends meetingId, partId, cookie and the waitResponse flag, then returns SciMeeting's result.
     * It returns 1 when meetingId is null or the buffer cannot be created.
     */
    public int allParticipantsHandsDown(boolean waitResponse) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting allParticipantsHandsDown: meetingId is null.");
        } else {
            long xBuf = SciXBuffer.XBufCreate("allParticipantsHandsDown");
            // A zero handle means XBufCreate failed. In that case no field is added, the native
            // call is skipped and ret stays 1.
            if (0 != xBuf) {
                SciXBuffer.XBufAddStr(xBuf, 2304, meetingId);
                SciXBuffer.XBufAddLong(xBuf, 2308, partId);
                SciXBuffer.XBufAddLong(xBuf, 2310, cookie);
                SciXBuffer.XBufAddBool(xBuf, 2490, waitResponse);
                ret = SciMeeting.allParticipantsHandsDown(xBuf);
            } else {
                LogApi.e(MEETING_LOG, "allParticipantsHandsDown create xbuf failed");
            }
        }
        return ret;
    }

    /**
     * Uses the same buffer layout as allParticipantsHandsDown. Only the label given to XBufCreate
     * and the SciMeeting entry point differ.
     */
    public int applyChairRight(boolean waitResponse) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting applyChairRight: meetingId is null.");
        } else {
            long xBuf = SciXBuffer.XBufCreate("applyChairRight");
            if (0 != xBuf) {
                SciXBuffer.XBufAddStr(xBuf, 2304, meetingId);
                SciXBuffer.XBufAddLong(xBuf, 2308, partId);
                SciXBuffer.XBufAddLong(xBuf, 2310, cookie);
                SciXBuffer.XBufAddBool(xBuf, 2490, waitResponse);
                ret = SciMeeting.applyChairRight(xBuf);
            } else {
                LogApi.e(MEETING_LOG, "applyChairRight create xbuf failed");
            }
        }
        return ret;
    }

    /**
     * Adds the password as one extra string field between cookie and waitResponse. pwd is passed
     * on as given, with no null or empty check.
     */
    public int applyChairRightWithPassword(String pwd, boolean waitResponse) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting applyChairRightWithPassword: meetingId is null.");
        } else {
            long xBuf = SciXBuffer.XBufCreate("applyChairRightWithPassword");
            if (0 != xBuf) {
                SciXBuffer.XBufAddStr(xBuf, 2304, meetingId);
                SciXBuffer.XBufAddLong(xBuf, 2308, partId);
                SciXBuffer.XBufAddLong(xBuf, 2310, cookie);
                SciXBuffer.XBufAddStr(xBuf, 2314, pwd);
                SciXBuffer.XBufAddBool(xBuf, 2490, waitResponse);
                ret = SciMeeting.applyChairRightWithPassword(xBuf);
            } else {
                LogApi.e(MEETING_LOG, "applyChairRightWithPassword create xbuf failed");
            }
        }
        return ret;
    }

    /**
     * Same four-field layout as applyChairRight, sent to the approval entry point.
     */
    public int approveChairRightApplication(boolean waitResponse) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting approveChairRightApplication: meetingId is null.");
        } else {
            long xBuf = SciXBuffer.XBufCreate("approveChairRightApplication");
            if (0 != xBuf) {
                SciXBuffer.XBufAddStr(xBuf, 2304, meetingId);
                SciXBuffer.XBufAddLong(xBuf, 2308, partId);
                SciXBuffer.XBufAddLong(xBuf, 2310, cookie);
                SciXBuffer.XBufAddBool(xBuf, 2490, waitResponse);
                ret = SciMeeting.approveChairRightApplication(xBuf);
            } else {
                LogApi.e(MEETING_LOG, "approveChairRightApplication create xbuf failed");
            }
        }
        return ret;
    }

    /**
     * Same four-field layout, sent to the cancel entry point.
     */
    public int cancelApplyChairRight(boolean waitResponse) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting cancelApplyChairRight: meetingId is null.");
        } else {
            long xBuf = SciXBuffer.XBufCreate("cancelApplyChairRight");
            if (0 != xBuf) {
                SciXBuffer.XBufAddStr(xBuf, 2304, meetingId);
                SciXBuffer.XBufAddLong(xBuf, 2308, partId);
                SciXBuffer.XBufAddLong(xBuf, 2310, cookie);
                SciXBuffer.XBufAddBool(xBuf, 2490, waitResponse);
                ret = SciMeeting.cancelApplyChairRight(xBuf);
            } else {
                LogApi.e(MEETING_LOG, "cancelApplyChairRight create xbuf failed");
            }
        }
        return ret;
    }

    /**
     * Unlike the other buffer requests, it names the invitee by number instead of partId and uses
     * the dwCookie argument rather than this.cookie. It adds no waitResponse field. The cookie is
     * logged at info level before any check.
     */
    public int cancelInvitingParticipant(long dwCookie) {
        int ret = 1;
        LogApi.i(MEETING_LOG, "cancelInvitingParticipant dwCookie : " + dwCookie);
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting cancelInvitingParticipant: meetingId is null.");
        } else {
            long xBuf = SciXBuffer.XBufCreate("cancelInvitingParticipant");
            if (0 != xBuf) {
                SciXBuffer.XBufAddStr(xBuf, 2304, meetingId);
                SciXBuffer.XBufAddStr(xBuf, 2326, number);
                SciXBuffer.XBufAddLong(xBuf, 2310, dwCookie);
                ret = SciMeeting.cancelInvitingParticipant(xBuf);
            } else {
                LogApi.e(MEETING_LOG, "cancelInvitingParticipant create xbuf failed");
            }
        }
        return ret;
    }

    /**
     * A direct native call with no buffer. Arguments go in the order meetingId, cookie, partId,
     * which differs from the partId-then-cookie order used in the buffers.
     */
    public int deleteOfflineParticipant() {
        int ret = 1;
        if (meetingId == null) {
            ret = 1;
            LogApi.e(MEETING_LOG, "Meeting lock: meetingId is null.");
        } else {
            ret = SciMeeting.deleteOfflineParticipant(meetingId, cookie, partId);
        }
        return ret;
    }

    public String getCallId() {
        return callId;
    }

    public long getCookie() {
        return cookie;
    }

    public int getInviteFailedCode() {
        return inviteFailedCode;
    }

    public long getMainId() {
        return mainId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public int getMultiStrmFlag() {
        return multiStrmFlag;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public long getPartId() {
        return partId;
    }

    public int getRole() {
        return role;
    }

    public int getScreenType() {
        return screenType;
    }

    public String getServerPartId() {
        return serverPartId;
    }

    public int getState() {
        return state;
    }

    public String getViewCallId() {
        return viewCallId;
    }

    /**
     * Same four-field layout as the chair-right requests, sent to SciMeeting.handsDown.
     */
    public int handsDown(boolean waitResponse) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting handsDown: meetingId is null.");
        } else {
            long xBuf = SciXBuffer.XBufCreate("handsDown");
            if (0 != xBuf) {
                SciXBuffer.XBufAddStr(xBuf, 2304, meetingId);
                SciXBuffer.XBufAddLong(xBuf, 2308, partId);
                SciXBuffer.XBufAddLong(xBuf, 2310, cookie);
                SciXBuffer.XBufAddBool(xBuf, 2490, waitResponse);
                ret = SciMeeting.handsDown(xBuf);
            } else {
                LogApi.e(MEETING_LOG, "handsDown create xbuf failed");
            }
        }

        return ret;
    }

    /**
     * Mirror of handsDown, sent to SciMeeting.handsUp.
     */
    public int handsUp(boolean waitResponse) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting handsUp: meetingId is null.");
        } else {
            long xBuf = SciXBuffer.XBufCreate("handsUp");
            if (0 != xBuf) {
                SciXBuffer.XBufAddStr(xBuf, 2304, meetingId);
                SciXBuffer.XBufAddLong(xBuf, 2308, partId);
                SciXBuffer.XBufAddLong(xBuf, 2310, cookie);
                SciXBuffer.XBufAddBool(xBuf, 2490, waitResponse);
                ret = SciMeeting.handsUp(xBuf);
            } else {
                LogApi.e(MEETING_LOG, "handsUp create xbuf failed");
            }
        }

        return ret;
    }

    /**
     * A direct call with the same argument order as deleteOfflineParticipant. A null meetingId is
     * logged at debug level here rather than at error level.
     */
    public int hangup() {
        int ret = 1;
        if (meetingId == null) {
            ret = 1;
            LogApi.d(MEETING_LOG, "Participant hangup: meetingId is null.");
        } else {
            ret = SciMeeting.hungupPart(meetingId, cookie, partId);
        }
        return ret;
    }

    /**
     * Returns the raw int stored by the protected constructor. It is 0 when the public constructor
     * was used.
     */
    public int hasCamera() {
        return this.hasCamera;
    }

    public boolean hasShareToken() {
        return hasShareToken;
    }

    public boolean isApplyChairRight() {
        return isApplyChairRight;
    }

    public boolean isAttendee() {
        return isAttendee;
    }

    public boolean isBroadcast() {
        return isBroadcast;
    }

    public boolean isHand() {
        return isHand;
    }

    public boolean isHold() {
        return isHold;
    }

    public boolean isMute() {
        return isMute;
    }

    public boolean isRoleCall() {
        return isRoleCall;
    }

    public boolean isSharing() {
        return isSharing;
    }

    /**
     * A direct call like hangup, with its null case also logged at debug level.
     */
    public int mute() {
        int ret = 1;
        if (meetingId == null) {
            ret = 1;
            LogApi.d(MEETING_LOG, "Participant mute: meetingId is null.");
        } else {
            ret = SciMeeting.mutePart(meetingId, cookie, partId);
        }
        return ret;
    }

    /**
     * Same four-field layout, sent to the refuse-all entry point.
     */
    public int refuseAllChairRightApplication(boolean waitResponse) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting refuseAllChairRightApplication: meetingId is null.");
        } else {
            long xBuf = SciXBuffer.XBufCreate("refuseAllChairRightApplication");
            if (0 != xBuf) {
                SciXBuffer.XBufAddStr(xBuf, 2304, meetingId);
                SciXBuffer.XBufAddLong(xBuf, 2308, partId);
                SciXBuffer.XBufAddLong(xBuf, 2310, cookie);
                SciXBuffer.XBufAddBool(xBuf, 2490, waitResponse);
                ret = SciMeeting.refuseAllChairRightApplication(xBuf);
            } else {
                LogApi.e(MEETING_LOG, "refuseAllChairRightApplication create xbuf failed");
            }
        }
        return ret;
    }

    /**
     * Same four-field layout, sent to the single-refusal entry point.
     */
    public int refuseChairRightApplication(boolean waitResponse) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting refuseChairRightApplication: meetingId is null.");
        } else {
            long xBuf = SciXBuffer.XBufCreate("refuseChairRightApplication");
            if (0 != xBuf) {
                SciXBuffer.XBufAddStr(xBuf, 2304, meetingId);
                SciXBuffer.XBufAddLong(xBuf, 2308, partId);
                SciXBuffer.XBufAddLong(xBuf, 2310, cookie);
                SciXBuffer.XBufAddBool(xBuf, 2490, waitResponse);
                ret = SciMeeting.refuseChairRightApplication(xBuf);
            } else {
                LogApi.e(MEETING_LOG, "refuseChairRightApplication create xbuf failed");
            }
        }
        return ret;
    }

    /**
     * Checks meetingId, creates the buffer, rejects a null or empty list, and adds meetingId,
     * partId and the auto-speaker flag. It then appends the validated window list and sends the
     * buffer. Any failure along the way returns 1.
     */
    public int selectParticipantVideo(List<MeetingVideoWinParams> meetingVideoWinParamsList, boolean isAutoSpeaker) {
        LogApi.e(MEETING_LOG, "selectParticipantVideo enter");
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting selectParticipantVideo: meetingId is null.");
            return 1;
        }

        long xBuf = SciXBuffer.XBufCreate("selectParticipantVideo");
        // The do/while(false) acts as a block that can be left early. Each break falls through to
        // the final return 1, and only full success returns from inside the block.
        do {
            if (xBuf == 0) {
                LogApi.e(MEETING_LOG, "selectParticipantVideo create xbuf failed");
                return 1;
            }

            // This check runs after the buffer has been created, so an empty list still costs one
            // XBufCreate call.
            if (meetingVideoWinParamsList == null || meetingVideoWinParamsList.size() <= 0) {
                LogApi.e(MEETING_LOG, "selectParticipantVideo meetingVideoWinParamsList is null");
                break;
            }

            // No cookie is added here, unlike the other buffer requests. isAutoSpeaker is written
            // as a long, 1 or 0.
            SciXBuffer.XBufAddStr(xBuf, 2304, meetingId);
            SciXBuffer.XBufAddLong(xBuf, 2308, partId);
            SciXBuffer.XBufAddLong(xBuf, 2511, isAutoSpeaker ? 1 : 0);

            // Only a result of 0 from the validation reaches the native call.
            if (0 != getVideoWinParams(meetingVideoWinParamsList, xBuf)) {
                LogApi.e(MEETING_LOG, "selectParticipantVideo get params failed");
                break;
            }

            return SciMeeting.selectParticipantVideo(xBuf);
        } while (false);

        return 1;
    }

    /**
     * A direct call with the arguments meetingId, cookie, partId, passed to
     * SciMeeting.transferChairRightToParticipant.
     */
    public int transferChairRight() {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting transferChairRightToParticipant: meetingId is null.");
            ret = 1;
        } else {
            ret = SciMeeting.transferChairRightToParticipant(meetingId, cookie, partId);
        }
        return ret;
    }

    /**
     * The counterpart of mute. It uses the same argument order and the same debug-level log for a
     * null meetingId.
     */
    public int unMute() {
        int ret = 1;
        if (meetingId == null) {
            ret = 1;
            LogApi.d(MEETING_LOG, "Participant unMute: meetingId is null.");
        } else {
            ret = SciMeeting.unMutePart(meetingId, cookie, partId);
        }
        return ret;
    }
}
