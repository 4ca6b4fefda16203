package com.huawei.rcs.imb;

import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;

/**
 * Backup/restore ("IMB") twin of a live message table: rows are written to the msgext_temp path of
 * MessageProvider and swapped over the live table on restore.
 */
public class ImbSmsExtTable {
    /**
     * Resolves to the "msgext_temp" path under MessageProvider.CONTENT_URI, built when the class
     * loads.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "msgext_temp");
}
