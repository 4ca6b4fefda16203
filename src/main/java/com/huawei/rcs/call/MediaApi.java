/*
 * Links the native media layer to Android. init stores a Context and registers mOnRecvMsg for the
 * solution instance of the current login. That callback turns a camera-error message into a local
 * broadcast carrying the result code. setConfigInt and setConfigString write media settings
 * through UspCfg for the same login instance and return its status code. init has to run before a
 * camera error arrives, because the broadcast needs the stored Context.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

public class MediaApi {

	private static final String TAG = "MediaApi";

	public static final int MEDIA_CAMERA_ERR_CAPTURE = 0;// 采集失败
	public static final int MEDIA_CAMERA_ERR_DECODER = 1;// 解码失败

	public static final int MEDIA_MAXENCODER_INCONF_720P = 1;

	public static final int VEDIO_RENDER_LAYER_UP = 1;
	public static final int VEDIO_RENDER_LAYER_DOWN = 3;
	public static final int VEDIO_RENDER_LAYER_TOP = 0;
	public static final int VEDIO_RENDER_LAYER_BOTTOM = 2;
	public static final String MEDIA_EVENT_CAMERA_ERROR = "MEDIA_EVENT_CAMERA_ERROR";
	public static final String MEDIA_PARAM_RESULT = "MEDIA_PARAM_RESULT";
	public static final int MEDIA_CFG_HME_LOGPATH = 1;
	public static final int MEDIA_CFG_VLOGLEVEL = 11;
	public static final int MEDIA_CFG_ALOGLEVEL = 10;
	public static final int MEDIA_CFG_CONF_MAX_ENCLEVEL = 12;
	public static final int MEDIA_CFG_REMOTE_VIDEO_DISPLAY_MODE = 5;
	
	public static final int TYPE_HISI_CAMERA = 0;
	public static final int TYPE_HISI_ASSIST = 1;
	
	public static final int MEDIA_CFG_PAUSE_MODE = 0;
	
	/**
	 * Message id compared with msg.getMsg(), unlike JEN_UMME_IE_RESULT_STATE below, which is the
	 * field read for the result despite having the same value.
	 */
	private static final int JUMME_CAMERA_ERROR = 0;
	private static final int JEN_UMME_IE_RESULT_STATE = 0;

	private static Context mContext;

	public static void init(Context context) {
		mContext = context;
		setCallback(UspSys.instanceSolutionGet(_LoginApi.getInstanceId()), mOnRecvMsg);
	}

	/**
	 * Sends the camera error event with the native result code.
	 */
	private static void sendCameraErrorBroadcast(int result) {
		Intent intent = new Intent(MEDIA_EVENT_CAMERA_ERROR);
		intent.putExtra(MEDIA_PARAM_RESULT, result);
		// LocalBroadcastManager reaches only receivers registered with it in this process, so
		// listeners must register for MEDIA_EVENT_CAMERA_ERROR there, not as system-wide
		// receivers.
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		SciLog.logNty(TAG, MEDIA_EVENT_CAMERA_ERROR + ": result:" + result);
	}

	private static UspSysCb mOnRecvMsg = new UspSysCb() {

		@Override
		public int onRecvMsg(UspMessage msg) {

			int errorcode;

			// Read before the switch, so the result field is fetched for every message, even one
			// that is only logged.
			errorcode = msg.getUint(JEN_UMME_IE_RESULT_STATE, 0);

			switch (msg.getMsg()) {
			case JUMME_CAMERA_ERROR:
				sendCameraErrorBroadcast(errorcode);
				break;
			default:
				LogApi.e(TAG, "recive undefine msg:" + msg.getMsg());
				break;
			}

			// Returns 0 for both handled and unknown messages.
			return 0;
		}
	};

	public static int setCallback(int solutionId, UspSysCb callback) {
		int ret = UspSys.registerCallBack(63, solutionId, callback);
		return ret;
	}

	public static int setConfigInt(int cfgTag, int value) {
		SciLog.logApi(TAG, "setConfigInt type " + cfgTag + " value " + value);

		int ret = new UspCfg(_LoginApi.getInstanceId(), 40).setUint(cfgTag, value);
		return ret;
	}

	public static int setConfigString(int cfgTag, String value) {
		SciLog.logApi(TAG, "setConfigString type " + cfgTag + " value " + value);

		int ret = new UspCfg(_LoginApi.getInstanceId(), 40).setString(cfgTag, value);
		return ret;
	}

}
