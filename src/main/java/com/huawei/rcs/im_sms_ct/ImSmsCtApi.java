/*
 * Static front for the SMS path. init registers a single ImSmsCtCbImpl with SciImCb as the SMS
 * callback, and the send and length methods forward to SciIm.
 */
package com.huawei.rcs.im_sms_ct;

import android.content.Context;

import com.huawei.sci.SciIm;
import com.huawei.sci.SciImCb;

public class ImSmsCtApi {
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 65535;
    private static ImSmsCtCbImpl mImSmsCtCb = null;
    private static boolean mInitFlag = false;

    public static String getConfig(int majorType, int minorType) {
        return null;
    }

    public static int getMaxMsgLen() {
        return SciIm.smsCtGetMaxMsgLen();
    }

    public static int sendMsg(String pcDstNum, String pcMsgBody, SciIm.SmsCtSendMsg pStruSmsMsg) {
        return SciIm.smsCtSendMsg(pcDstNum, pcMsgBody, pStruSmsMsg);
    }

    public static int init(Context context) {
        // mInitFlag limits registration to the first call. Later calls keep the callback built
        // from the first context and still return 0.
        if (!mInitFlag) {
            mImSmsCtCb = new ImSmsCtCbImpl(context);
            SciImCb.setSmsCtCallback(mImSmsCtCb);
            mInitFlag = true;
        }
        return 0;
    }
}
