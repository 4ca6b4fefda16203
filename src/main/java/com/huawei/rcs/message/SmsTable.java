package com.huawei.rcs.message;

import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;

/**
 * Where SMS rows live: the system Telephony provider (content://sms) when the "use system SMS"
 * setting is on, otherwise the sms table of the app's own message database, served by
 * SmsProvider under MessageProvider's authority.
 */
public class SmsTable {
    /**
     * Assigning this directly leaves the Sms URIs on the old provider until Sms.resetUris runs.
     */
    public static boolean IS_SYSTEM_SMS = false;

    public static boolean isSystemSms() {
        return IS_SYSTEM_SMS;
    }

    /**
     * Sets the flag only; the URIs are not switched until setIsSystemSms runs.
     */
    public static void InitSetSystemSms(boolean isSystemSms) {
        IS_SYSTEM_SMS = isSystemSms;
    }

    /**
     * Applies the saved setting (MessagingApi.TYPE_USE_SYS_SMS, the current flag when never saved)
     * and points the Sms URIs at the matching provider.
     */
    public static void setIsSystemSms() {
        IS_SYSTEM_SMS = BasePreference.getBoolean(MessagingApi.TYPE_USE_SYS_SMS, IS_SYSTEM_SMS);
        Sms.resetUris();
    }

    public static class Sms {
        public static Uri CONTENT_URI;

        public static Uri RAW_QUERY_CONTENT_URI;

        static {
            // Runs on first use of Sms, so InitSetSystemSms called before then takes effect
            // without a reset.
            resetUris();
        }

        public static void resetUris() {
            Uri base = IS_SYSTEM_SMS ? Uri.parse("content://sms") : Uri.withAppendedPath(MessageProvider.CONTENT_URI, "sms");
            CONTENT_URI = base;
            Inbox.CONTENT_URI = Uri.withAppendedPath(base, "inbox");
            Conversations.CONTENT_URI = Uri.withAppendedPath(base, "conversations");
            // Raw queries always go to the app's own provider, even in system mode.
            RAW_QUERY_CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, MessageProvider.MESSAGE_RAW_QUERY_PATH);
        }

        public static class Inbox {
            public static Uri CONTENT_URI;
        }

        public static class Conversations {
            public static Uri CONTENT_URI;
        }
    }
}
