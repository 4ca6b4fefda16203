/*
 * Static entry points for the audio engine. setup logs the call, runs SciHmeAudio.setup and then
 * hands the context to Audio.onCreate. destroy calls Audio.onDestroy, and loglevel passes both
 * values to SciHmeAudio. Each method returns 0 whatever its callees report.
 */
package com.huawei.rcs.hme;

import android.content.Context;

import com.huawei.hme.Audio;
import com.huawei.sci.SciHmeAudio;
import com.huawei.sci.SciLog;

public class HmeAudio {
    public static final int CALL_HME_LOG_LEVEL_ERR = 1;
    public static final int CALL_HME_LOG_LEVEL_INFO = 2;
    public static final int CALL_HME_LOG_LEVEL_NONE = 0;
    public static final int CALL_LOG_MODE_DEFAULT = 3;
    public static final String TAG = "HmeAudio";

    public static int setup(Context context) {
        SciLog.logApi(TAG, "setup");
        SciHmeAudio.setup();
        Audio.onCreate(context);
        return 0;
    }

    public static int destroy() {
        Audio.onDestroy();
        return 0;
    }

    public static int loglevel(long level, long logMode) {
        SciHmeAudio.loglevel(level, logMode);
        return 0;
    }
}
