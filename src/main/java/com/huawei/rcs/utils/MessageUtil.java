/*
 * Messaging helpers: preference keys and broadcast names as constants, a timestamp format that
 * depends on how far the time lies from now, the user part of a URI and an invite text from
 * SciCfg, vCard parsing into a VCardEntry through a SciVcard handle, and swapping the coordinates
 * in a map link. The methods are independent of each other; the only state they share is the
 * logger.
 */
package com.huawei.rcs.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.huawei.rcs.message.VCardEntry;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciVcard;

public class MessageUtil {
    public static final String AUTO_ACCEPT_PICTURE = "key_auto_accept_picture";
    public static final String GSMA_JOYN_PREFERENCES = "gsma.joyn.preferences";
    public static final int IMAGE_COMPRESSION_QUALITY = 95;
    public static final String IM_SYSIM_NAME = "key_im_sys_message_name";
    public static final String IS_MAIN_DEVICE = "key_is_main_device";
    public static final String KEY_GSMA_JOYN_ENABLED = "gsma.joyn.enabled";
    public static final String KEY_HAS_ACCEPT_DM_TERM = "key_has_accept_dm_term";
    public static final String KEY_IMAGE_NAME = "key_image_name";
    public static final String LOCATION_MAP_SUBTITLE = "&subTitle=";
    public static final String LOCATION_MAP_TITLE = "&title=";
    public static final String LOCATION_MAP_VERSION = "&version=1.0";
    public static final String LOCATION_SEPARATOR = "&";

    public static final String MAP_HEADER = "http://maps.google.com/?q=";

    public static final String MESSAGE_MISSCALL_RECEIVED = "com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED";

    public static final String MESSAGE_MISSCALL_RECEIVED_KEY_CALLEE = "callee";

    public static final String MESSAGE_MISSCALL_RECEIVED_KEY_CALLER = "caller";
    public static final String MESSAGE_MISSCALL_RECEIVED_KEY_REASON = "reason";
    public static final String MESSAGE_MISSCALL_RECEIVED_KEY_TIMESEC = "timesec";
    public static final int MESSAGE_OVERHEAD = 5 * 1000;
    // image compression quality
    public static final int MINIMUM_IMAGE_COMPRESSION_QUALITY = 50;
    public static final String PICTURE_SCALE = "key_picture_scale";
    public static final String RCS_UNINSTALLED = "rcs_uninstalled";
    public static final String REQUEST_DISPLAY_NOTIFY = "key_request_display_notify";
    public static final String REQUEST_NOTIFY = "key_request_notify";
    public static final String REQUEST_NOTIFY_GROUP_CHAT = "key_request_notify_group_chat";
    public static final String REQUEST_POPUP_NOTIFY = "key_request_popup_notify";
    public static final String REQUEST_SOUND_NOTIFY = "key_request_sound_notify";
    public static final String REQUEST_VIBRATE_NOTIFY = "key_request_vibrate_notify";
    public static final String SEND_REQUEST_DISPLAY_NOTIFY = "key_send_request_display_notify";
    // flags for android.text.format.DateUtils.formatDateTime
    public static final int TIME_DEFAULT_FLAGS = 527104;

    private static Logger logger = Logger.getLogger(MessageUtil.class.getName());

    public static String formatTimeStampString(Context context, long when) {
        Time then = new Time();
        then.set(when);
        Time now = new Time();
        now.setToNow();
        int formatFlags = TIME_DEFAULT_FLAGS;
        // Flags are chosen by comparing with now: a different year adds year and date, the same
        // year on another day adds the date, and the same day adds only the time. A timestamp from
        // earlier today therefore shows just the time.
        if (then.year != now.year) {
            formatFlags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        } else if (then.yearDay != now.yearDay) {
            formatFlags |= DateUtils.FORMAT_SHOW_DATE;
        } else {
            formatFlags |= DateUtils.FORMAT_SHOW_TIME;
        }
        return DateUtils.formatDateTime(context, when, formatFlags);
    }

    public static String getUriUserPart(String uri) {
        String ret = SciCfg.getUriUserPart(uri);
        // Falls back to the unchanged uri when SciCfg returns null or an empty string.
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        } else {
            return uri;
        }
    }

    public static String inviteFriend() {
        return SciCfg.inviteFriend();
    }

    public static VCardEntry readVCard(String vcardFilePath) {
        VCardEntry vCardEntry = new VCardEntry();

        // The one-element array acts as an out-parameter: loadFile writes into it the handle id
        // that every getInfo call and the final delete use.
        long[] lVcardId = { 0 };
        logger.debug("readVCard vcardFilePath = " + vcardFilePath);
        SciVcard.loadFile(lVcardId, vcardFilePath);

        logger.debug("readVCard lVcardId[0] = " + lVcardId[0]);

        vCardEntry.vcardName = SciVcard.getInfo(lVcardId[0], 1, "FAMILYNAME");
        vCardEntry.firstName = SciVcard.getInfo(lVcardId[0], 0, "FIRSTNAME");
        vCardEntry.familyName = SciVcard.getInfo(lVcardId[0], 0, "FAMILYNAME");
        vCardEntry.middleName = SciVcard.getInfo(lVcardId[0], 0, "MIDDLENAME");

        String info = null;
        // Calls getInfo again and again for the same key until it returns null, adding each
        // non-empty value; an empty string is skipped but does not end the loop.
        do {
            info = SciVcard.getInfo(lVcardId[0], 2, "HOME");
            if (info != null && !TextUtils.isEmpty(info)) {
                vCardEntry.homeTelList.add(info);
            }
        } while (info != null);

        info = null;
        do {
            info = SciVcard.getInfo(lVcardId[0], 2, "CELL");
            if (info != null && !TextUtils.isEmpty(info)) {
                vCardEntry.mobileTelList.add(info);
            }
        } while (info != null);

        info = null;
        do {
            info = SciVcard.getInfo(lVcardId[0], 2, "WORK");
            if (info != null && !TextUtils.isEmpty(info)) {
                vCardEntry.workTelList.add(info);
            }
        } while (info != null);

        // The handle is freed before the emptiness check, so it is released on both return paths.
        SciVcard.delete(lVcardId[0]);

        // Null is returned when every name field is empty and all three number lists are empty, so
        // callers can tell a card with no data from one that has some.
        if (TextUtils.isEmpty(vCardEntry.vcardName) && TextUtils.isEmpty(vCardEntry.firstName)
                && TextUtils.isEmpty(vCardEntry.middleName) && TextUtils.isEmpty(vCardEntry.familyName)
                && vCardEntry.mobileTelList.size() == 0 && vCardEntry.homeTelList.size() == 0
                && vCardEntry.workTelList.size() == 0) {
            return null;
        }

        return vCardEntry;
    }

    /**
     * Rewrites a map link with its two comma-separated coordinates swapped.
     */
    public static String reverseLocation(String mLocation) {
        String location = "http://maps.google.com/?q=0.0,0.0";
        try {

            int start = mLocation.indexOf(MAP_HEADER) + MAP_HEADER.length();
            int end = mLocation.indexOf(LOCATION_SEPARATOR);

            String location_info = null;
            if (end == -1) {
                location_info = mLocation.substring(start);
            } else {
                location_info = mLocation.substring(start, end);
            }

            String[] split = location_info.split(",");
            // parseDouble also rewrites each number in Java's own form, so "20.250" comes back as
            // "20.25".
            location = MAP_HEADER + Double.parseDouble(split[1]) + "," + Double.parseDouble(split[0]);
        } catch (Exception e) {
            logger.error("reverseLocation fail, error: " + e.getMessage());
            location = MAP_HEADER + "0.0,0.0";

        }

        return location;
    }
}
