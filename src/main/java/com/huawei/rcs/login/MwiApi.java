/*
 * Reads message-waiting counts from SciLogin. Each getMwiMessageCount call fetches the voice,
 * video and fax counts into three four-slot arrays and then picks one slot by the type code. Codes
 * 0-3 select from the voice array, 4-7 from video and 8-11 from fax, each group ordered new, old,
 * new emergent, old emergent. The account and the waiting flag are returned from SciLogin
 * unchanged.
 */
package com.huawei.rcs.login;

import com.huawei.sci.SciLogin;

public class MwiApi
{
    public static final String EVENT_SYS_MWI_RECV_MSG = "event_sys_mwi_recv_msg";

    public static final int TYPE_GET_VOICE_NEW_MESSAGE_COUNT = 0;

    public static final int TYPE_GET_VOICE_OLD_MESSAGE_COUNT = 1;

    public static final int TYPE_GET_VOICE_NEW_EMERGENT_MESSAGE_COUNT = 2;

    public static final int TYPE_GET_VOICE_OLD_EMERGENT_MESSAGE_COUNT = 3;

    public static final int TYPE_GET_VIDEO_NEW_MESSAGE_COUNT = 4;

    public static final int TYPE_GET_VIDEO_OLD_MESSAGE_COUNT = 5;

    public static final int TYPE_GET_VIDEO_NEW_EMERGENT_MESSAGE_COUNT = 6;

    public static final int TYPE_GET_VIDEO_OLD_EMERGENT_MESSAGE_COUNT = 7;

    public static final int TYPE_GET_FAX_NEW_MESSAGE_COUNT = 8;

    public static final int TYPE_GET_FAX_OLD_MESSAGE_COUNT = 9;

    public static final int TYPE_GET_FAX_NEW_EMERGENT_MESSAGE_COUNT = 10;

    public static final int TYPE_GET_FAX_OLD_EMERGENT_MESSAGE_COUNT = 11;

    public static int getMwiMessageCount(int type)
    {
        int count = 0;
        // Each array has four slots, one per new/old and normal/emergent pairing; the SciLogin
        // calls below receive these arrays, and the switch reads a slot from them afterwards.
        final int countArray[] = new int[4];
        final int videoArray[] = new int[4];
        final int faxArray[] = new int[4];
        // All three fetches run on every call, even though only one value is returned.
        SciLogin.getMwiVoiceMessageCount(countArray);
        SciLogin.getMwiVideoMessageCount(videoArray);
        SciLogin.getMwiFaxMessageCount(faxArray);

        switch (type)
        {
            case TYPE_GET_VOICE_NEW_MESSAGE_COUNT:
                count = countArray[TYPE_GET_VOICE_NEW_MESSAGE_COUNT];
                break;

            case TYPE_GET_VOICE_OLD_MESSAGE_COUNT:
                count = countArray[TYPE_GET_VOICE_OLD_MESSAGE_COUNT];
                break;

            case TYPE_GET_VOICE_NEW_EMERGENT_MESSAGE_COUNT:
                count = countArray[TYPE_GET_VOICE_NEW_EMERGENT_MESSAGE_COUNT];
                break;

            case TYPE_GET_VOICE_OLD_EMERGENT_MESSAGE_COUNT:
                count = countArray[TYPE_GET_VOICE_OLD_EMERGENT_MESSAGE_COUNT];
                break;

            // The video and fax cases reuse the voice constants 0-3 as slot indexes; for example,
            // type 6 reads videoArray[2] and type 9 reads faxArray[1].
            case TYPE_GET_VIDEO_NEW_MESSAGE_COUNT:
                count = videoArray[TYPE_GET_VOICE_NEW_MESSAGE_COUNT];
                break;

            case TYPE_GET_VIDEO_OLD_MESSAGE_COUNT:
                count = videoArray[TYPE_GET_VOICE_OLD_MESSAGE_COUNT];
                break;

            case TYPE_GET_VIDEO_NEW_EMERGENT_MESSAGE_COUNT:
                count = videoArray[TYPE_GET_VOICE_NEW_EMERGENT_MESSAGE_COUNT];
                break;

            case TYPE_GET_VIDEO_OLD_EMERGENT_MESSAGE_COUNT:
                count = videoArray[TYPE_GET_VOICE_OLD_EMERGENT_MESSAGE_COUNT];
                break;

            case TYPE_GET_FAX_NEW_MESSAGE_COUNT:
                count = faxArray[TYPE_GET_VOICE_NEW_MESSAGE_COUNT];
                break;

            case TYPE_GET_FAX_OLD_MESSAGE_COUNT:
                count = faxArray[TYPE_GET_VOICE_OLD_MESSAGE_COUNT];
                break;

            case TYPE_GET_FAX_NEW_EMERGENT_MESSAGE_COUNT:
                count = faxArray[TYPE_GET_VOICE_NEW_EMERGENT_MESSAGE_COUNT];
                break;

            case TYPE_GET_FAX_OLD_EMERGENT_MESSAGE_COUNT:
                count = faxArray[TYPE_GET_VOICE_OLD_EMERGENT_MESSAGE_COUNT];
                break;

            // Any type outside 0-11 leaves count at 0, so an unknown code returns the same value
            // as an empty mailbox.
            default:
                break;
        }

        return count;
    }

    public static String getMwiMessageAccount()
    {
        return SciLogin.getMwiMessageAccount();
    }

    public static boolean getMwiMessageWait()
    {
        return SciLogin.getMwiMessageWait();
    }
}
