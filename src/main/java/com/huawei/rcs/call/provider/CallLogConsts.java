package com.huawei.rcs.call.provider;

import android.net.Uri;

/**
 * Content URI of the calls table that CallLogsProvider creates; the RCS counterpart of
 * android.provider.CallLog.Calls, used when the platform call log is not.
 */
public class CallLogConsts
{
    /**
     * The authority is read from CallLogsProvider when the class loads, so this URI follows the
     * provider.
     */
    public static class Calls
    {
        /** content uri */
        public static final Uri CONTENT_URI = Uri.parse("content://" + CallLogsProvider.getAuthority() + "/calls");
    }
}
