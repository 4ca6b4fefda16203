/*
 * Static wrapper for the video engine. Each method forwards to the matching SciHmeVideo call and
 * returns that call's result unchanged. setup and setVideoMode log through SciLog first, and
 * setVideoMode adds one step of its own for a single mode.
 */
package com.huawei.rcs.hme;

import android.content.Context;

import com.huawei.rcs.call._CallApi;
import com.huawei.sci.SciHmeVideo;
import com.huawei.sci.SciLog;

public class HmeVideo {
    public static final int CALL_HME_V_LOG_ALL = 4;
    public static final int CALL_HME_V_LOG_API = 1;
    public static final int CALL_HME_V_LOG_ERROR = 2;
    public static final int CALL_HME_V_LOG_IO = 3;
    public static final int CALL_HME_V_LOG_NONE = 0;
    private static final String TAG = "HmeVideo";
    public static final int VIDEO_MODE_DEFAULT = 0;
    public static final int VIDEO_MODE_H264_CAMERA = 4;
    public static final int VIDEO_MODE_NATIVE_RCS = 2;
    public static final int VIDEO_MODE_STB = 3;
    public static final int VIDEO_MODE_VT = 1;

    public static int setup(Context context) {
        SciLog.logApi(TAG, "setup");
        return SciHmeVideo.setup(context);
    }

    public static int setVideoMode(int mode) {
        SciLog.logApi(TAG, "setVideoMode " + mode);
        // Mode 4 is VIDEO_MODE_H264_CAMERA. For that mode only, _CallApi.setOpenGles(false) runs
        // before the mode is passed on; other modes leave that setting as it is.
        if (mode == 4) {
            _CallApi.setOpenGles(false);
        }
        return SciHmeVideo.setVideoMode(mode);
    }

    public static int loglevel(long logLevel) {
        return SciHmeVideo.loglevel(logLevel);
    }

    public static int setModeNativeRcs() {
        return SciHmeVideo.setModeNativeRcs();
    }

    public static String getVersion() {
        return SciHmeVideo.getVersion();
    }
}
