/*
 * Reacts to log-upload broadcasts. An upload request sets the "dm_requst_tag" flag and, when the
 * settings screen is a task's top activity and the app is in front, sends a local CHECK_RESULT
 * broadcast. An upload result goes to handleUploadResult, which clears "is_uploading_logs", treats
 * 900 as success and anything else as failure, shows a toast and tells whichever app screen is
 * open through local broadcasts. Whether a screen is open is judged by scanning the top activity
 * of each running task.
 */
package by.pribevia.maxiphone.android.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;

import java.util.List;

public class UploadLogReceiver extends BroadcastReceiver {

	private String logTag = getClass().getName();
	private final String settingsActivityName = "by.pribevia.maxiphone.android.activity.ACT_Settings";
	private final String uploadLogActivityName = "by.pribevia.maxiphone.android.activity.ACT_UploadLog";
	
	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		LogApi.d(logTag, "intent.getAction() = " + paramIntent.getAction());
		if ("com.huawei.rcs.log.UPLOAD_REQUEST".equalsIgnoreCase(paramIntent.getAction())) {
			try {
				// The flag is written before the screen check, so it stays set even when no
				// broadcast is sent.
				paramContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE).edit().putBoolean("dm_requst_tag", true).commit();
				if (isActivityRunning(paramContext, settingsActivityName) && !isTopActivityOutsideApp(paramContext)) {
					Intent localIntent1 = new Intent("com.huawei.rcs.feedback.CHECK_RESULT");
					LocalBroadcastManager.getInstance(paramContext).sendBroadcast(localIntent1);
				}
			}
			catch (Exception e) {
				LogApi.e(logTag, "onReceive(), exception " + e);
			}
		}
		else if ("com.huawei.rcs.log.UPLOAD_RESULT".equalsIgnoreCase(paramIntent.getAction())) {
			// A missing result reads as -1 and takes the failure path.
			handleUploadResult(paramIntent.getIntExtra("upload_result", -1), paramContext);
		}
	}

	private void clearUploadingFlag(Context mContext) {
		SharedPreferences localSharedPreferences = mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
		localSharedPreferences.edit().putBoolean("is_uploading_logs", false).commit();
	}

	/**
	 * Returns true if the top activity of any running task has exactly this class name; activities
	 * below the top of a task are not seen.
	 */
	private boolean isActivityRunning(Context mContext, String activityName) {
		boolean isRunning = false;
		ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
		int i = 0;
		for (;;) {
			if (i >= runningTasks.size()) {
				break;
			}

			ComponentName componentName = runningTasks.get(i).topActivity;
			LogApi.d(logTag, "isReadyToGoUpLogPage current activity name is " + componentName.getClassName());
			if (componentName.getClassName().equals(activityName)) {
				isRunning = true;
				break;
			}
			i++;
		}

		return isRunning;
	}

	private void notifyUploadFailed(Context paramContext) {
		Toast.makeText(paramContext, paramContext.getResources().getString(R.string.uplog_result_failed), Toast.LENGTH_SHORT).show();
		// Failure is reported with result 1 only to the upload-log screen; the settings screen
		// gets no broadcast.
		if (isActivityRunning(paramContext, uploadLogActivityName)) {
            Intent localIntent = new Intent("upload_result_receiver");
            localIntent.putExtra("result", 1);
			LocalBroadcastManager.getInstance(paramContext).sendBroadcast(localIntent);
		}
	}

	private void notifyUploadSucceeded(Context paramContext) {
		Toast.makeText(paramContext, paramContext.getResources().getString(R.string.uplog_result_success), Toast.LENGTH_SHORT).show();
		// The request flag is cleared only on success, so after a failure it stays set.
		paramContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE).edit().putBoolean("dm_requst_tag", false).commit();
        // Settings takes precedence: if it is open but another app is in front, nothing is sent
        // and the upload-log screen is not notified either.
        if (isActivityRunning(paramContext, settingsActivityName)) {
        	if (!isTopActivityOutsideApp(paramContext)) {
        		Intent localIntent1 = new Intent("com.huawei.rcs.feedback.CHECK_RESULT");
                LocalBroadcastManager.getInstance(paramContext).sendBroadcast(localIntent1);
        	}
        }
        else if (isActivityRunning(paramContext, uploadLogActivityName)) {
            Intent localIntent2 = new Intent("upload_result_receiver");
            localIntent2.putExtra("result", 0);
			LocalBroadcastManager.getInstance(paramContext).sendBroadcast(localIntent2);
        }
	}

	/**
	 * Checks only the first task returned; an empty list leaves the name empty, indexOf gives -1,
	 * and the top is treated as outside the app.
	 */
	private boolean isTopActivityOutsideApp(Context mContext) {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(10);
		String activityName = "";
		if (runningTasks.size() >= 1) {
			activityName = runningTasks.get(0).topActivity.getClassName();
		}
		// A substring match anywhere in the class name counts as inside the app.
		return (activityName.indexOf("by.pribevia.maxiphone.android.activity") < 0);
	}

	public void handleUploadResult(int paramInt, Context paramContext) {
		LogApi.d(logTag, "dealWithResult() start! result = " + paramInt);
		// The uploading flag is cleared before branching, so both outcomes end the upload state.
		clearUploadingFlag(paramContext);
		if (900 == paramInt) {
			notifyUploadSucceeded(paramContext);
		}
		else {
			notifyUploadFailed(paramContext);
		}
	}
}
