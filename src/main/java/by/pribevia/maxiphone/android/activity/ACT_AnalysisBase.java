/*
 * Base activity that tells SysApi when the app enters or leaves the foreground, and records the
 * first-seen start time of call sessions and of chat-type-1 messages. onResume and onStop each
 * check whether this package owns the top running task, and SysApi is called only when that result
 * differs from a cached static flag, so it hears about each transition once. The flag and both
 * timestamp maps are static, so every activity that inherits from this class shares them.
 * Subclasses also get a list of contact, call-log and storage permissions to check before touching
 * that data.
 */
package by.pribevia.maxiphone.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;

import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.system.SysApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName ACT_AnalysisBase 此类用于公共逻辑分析，该类被其他界面继承，以实现其他的功能。
 */
public class ACT_AnalysisBase extends ACT_ScreenAdapter {
	 /**
	  * Shared by every instance; starting at false means the first onResume with the app on top
	  * reports true to SysApi.
	  */
	 private static boolean inForeground  = false;
	 /**
	  * Maps a call session id to the time in milliseconds when recordCallStart first saw it;
	  * static, so it outlives any one activity.
	  */
	 private static Map<Long, Long> callStartTimes = new HashMap();
	 /**
	  * Maps a message key id to the time in milliseconds when recordImStart first saw it.
	  */
	 private static Map<Long, Long> imStartTimes = new HashMap();
	 protected final String[] requiredPermissions = {
			 Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_EXTERNAL_STORAGE
     };
	/**
	 * Description: 应用前台状态变化时通知SysApi
	 */
	private void updateForegroundState() {
		// A call happens only when the live result differs from the cached flag, so repeated
		// resumes while already on top send nothing.
		if (isAppOnTop(this) != inForeground) {
			inForeground = !inForeground;
			SysApi.setAppOnForeGround(inForeground);
		}
	}
	/**
	 * Description: 判断应用是否位于任务栈顶
	 * @param activity Activity
	 * @return true:位于前台  false:不在前台
	 */
	private boolean isAppOnTop(Activity activity) {
		String pkgName= activity.getPackageName();
		ActivityManager mActivityManager= (ActivityManager) activity.getSystemService(ACTIVITY_SERVICE);
		// Asks for at most one task, the one on top; the list can be empty, which the size check
		// below treats as not in the foreground.
		List<RunningTaskInfo> taskList= mActivityManager.getRunningTasks(1);
		return (taskList.size() > 0 && pkgName.equals(taskList.get(0).topActivity.getPackageName()));
	}
	/**
	 * Description: 记录通话会话开始时间
	 * @param callSession
	 */
	public void recordCallStart(CallSession callSession) {
		if (callSession == null)
			return;
		long id = callSession.getSessionId();
		// Only the first call for a given session id stores a time; later calls for the same id
		// keep the original timestamp.
		if (callStartTimes.get(id) == null) {
			long currentTime = System.currentTimeMillis();
			callStartTimes.put(id, currentTime);
			LogApi.d("ACT_AnalysisBase", " CallStart id :" + id + " currentTime:" + currentTime);
		}
	}
	/**
	 * Description: 记录文本会话开始时间
	 * @param msg
	 */
	public void recordImStart(Message msg) {
		// Null messages and messages with any chat type other than 1 are ignored, so only chat
		// type 1 gets a start time.
		if (msg == null || msg.getChatType() != 1) {
			return;
		}
		long id = msg.getKeyId();
		// As with calls, a key id that is already present keeps its first timestamp.
		if (imStartTimes.get(id) == null) {
			long currentTime = System.currentTimeMillis();
			imStartTimes.put(id, currentTime);
			LogApi.d("ACT_AnalysisBase", " IMStart id :" + id + " currentTime:" + currentTime);
		}
	}
    @Override
    protected void onPause() {
        super.onPause(); 
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Checked after super.onResume, when this activity's task has just come to the front.
        updateForegroundState();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Checked on stop so that leaving the app, or covering it with another app, clears the
        // foreground flag.
        updateForegroundState();
    }
}
