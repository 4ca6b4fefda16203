/*
 * Wraps the native SciPush push layer with static methods that pass config reads and writes, the
 * support check and enable or disable requests straight to SciPush. The outcome of enable and
 * disable arrives later through the SciPushCb callback, which rebroadcasts each result locally as
 * EVENT_PUSH_RESULT with the state and the request type. init must run first: it initializes
 * SciPush, installs the callback and stores the LocalBroadcastManager that the callback sends
 * through.
 */
package com.huawei.rcs.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciPush;
import com.huawei.sci.SciPushCb;

public class PushApi {
    private static final String TAG = "PushApi";

    /**
     * Action shared by enable and disable results; listeners tell them apart by PARAM_PUSH_TYPE
     * and read the outcome from PARAM_PUSH_STATE.
     */
    public static final String EVENT_PUSH_RESULT = "com.huawei.rcs.push.PUSH_RESULT";


    public static final String PARAM_PUSH_STATE = "push_state"; /*int*/
    public static final String PARAM_PUSH_TYPE = "push_type"; /*int*/

    public static final int PUSH_TYPE_ENABLE = 0;
    public static final int PUSH_TYPE_DISABLE = 1;

    public static final int PUSH_STATE_RESULT_OK = 0;
    public static final int PUSH_STATE_RESULT_FAIL = 1;

    public static final int PUSH_LANG_ENGLISH = 0;
    public static final int PUSH_LANG_CHINESE = 1;
    public static final int PUSH_LANG_CHINESE_TRADITIONAL = 200;
    public static final int PUSH_LANG_FRENCH = 2;
    public static final int PUSH_LANG_GERMAN = 3;
    public static final int PUSH_LANG_GREEK = 4;
    public static final int PUSH_LANG_ITALIAN = 5;
    public static final int PUSH_LANG_RUSSIAN = 6;
    public static final int PUSH_LANG_SPANISH = 7;

    public static final String DM_OPENAPI_SENDERID = "./HuaweiExt/OpenApi/SenderID";

    public static final int CONFIG_MAJOR_TYPE_PUSH_CONFIG = 0;
    public static final int CONFIG_MINOR_TYPE_SUPPORT_PUSH = 0;
    public static final int CONFIG_MINOR_TYPE_PUSH_SERVER_URL = 1;
    public static final int CONFIG_MINOR_TYPE_PUSH_PUSH_EXPIRE = 2;
    public static final int CONFIG_MINOR_TYPE_PUSH_SERVER_URL_BACKUP = 3;
    public static final int CONFIG_MINOR_TYPE_PUSH_OSTYPE = 4;

    public static final String VALUE_MINOR_TYPE_SUPPORT_PUSH = "1";
    public static final String VALUE_MINOR_TYPE_NOT_SUPPORT_PUSH = "0";

    public static final String VALUE_OSTYPE_HUAWEI = "Android_Huawei";
    public static final String VALUE_OSTYPE_XIAOMI = "Android_Xiaomi";
    public static final String VALUE_OSTYPE_BAIDU = "Android_Baidu";


    /**
     * Set only by init and used by both callbacks, so init must have run before any push result is
     * delivered.
     */
    private static LocalBroadcastManager mLocalBroadcastManager = null;

    public static boolean isSupportPush() {
        return SciPush.getIsSupportPush();
    }

    public static String getConfig(int majorType, int minorType) {
        return SciPush.getCfgValue(majorType, minorType);
    }

    public static int setConfig(int majorType, int minorType, String v) {
        return SciPush.setCfgValue(majorType, minorType, v);
    }

    public static void enablePush(int lang, String rand) {
        SciLog.logApi(TAG, "enablePush");
        SciPush.enablePush(lang, rand);
    }

    public static void disablePush(int lang, String rand) {
        SciLog.logApi(TAG, "disablePush");
        // A null rand is replaced by the literal string "NULL", so SciPush never receives null
        // from this method; any other value passes through unchanged.
        if (null == rand)
        {
            SciPush.disablePush(lang, "NULL");
        }
        else
        {
            SciPush.disablePush(lang, rand);
        }
    }

    public static void init(Context context)
    {
        SciLog.logApi(TAG, "init");
        // A nonzero return from SciPush.initial is only logged; the callback and broadcast manager
        // are still installed afterwards.
        if (SciPush.initial() != 0)
        {
            SciLog.e(TAG, "init:  SciPush.initial failed");
        }
        SciPushCb.setCallback(sciPushCb);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    //push 异步处理通知
    private static SciPushCb.Callback sciPushCb = new SciPushCb.Callback() {
        // Called by SciPush when an enable request finishes; the long result is narrowed to int
        // for the push_state extra, and 0 is what this handler returns to SciPush.
        public int sciPushCbSetPush(long ret) {
            Intent intent = new Intent(EVENT_PUSH_RESULT);
            intent.putExtra(PARAM_PUSH_STATE, (int)ret);
            intent.putExtra(PARAM_PUSH_TYPE, PUSH_TYPE_ENABLE);
            mLocalBroadcastManager.sendBroadcast(intent);
            SciLog.logNty(TAG, "EVENT_PUSH_RESULT: push enable. state:" + ret);
            return 0;
        }
        // Mirrors the enable handler for disable results, tagging the broadcast PUSH_TYPE_DISABLE
        // instead.
        public int sciPushCbSetUnPush(long ret) {
            Intent intent = new Intent(EVENT_PUSH_RESULT);
            intent.putExtra(PARAM_PUSH_STATE, (int)ret);
            intent.putExtra(PARAM_PUSH_TYPE, PUSH_TYPE_DISABLE);
            mLocalBroadcastManager.sendBroadcast(intent);
            SciLog.logNty(TAG, "EVENT_PUSH_RESULT: push disable. state:" + ret);
            return 0;
        }
    };

}
