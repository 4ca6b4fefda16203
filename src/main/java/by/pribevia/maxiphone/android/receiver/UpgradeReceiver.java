/*
 * Handles two upgrade broadcasts from the RCS library and decides whether and where to show an
 * upgrade prompt. For a new-version broadcast it keeps the received UpgradeInfo in a static field,
 * drops it when both download URLs are empty, and then either forces the upgrade through ACT_Main
 * or, based on per-user preferences, opens ACT_Upgrade when the home or settings screen is the top
 * activity of a task. For a check-result broadcast it shows a toast chosen by the result code, but
 * only when the check was manual and the network is up. Both paths read the "upgrade_name"
 * preferences, with keys suffixed by getCurrentUserName().
 */
package by.pribevia.maxiphone.android.receiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_Upgrade;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.upgrade.UpgradeInfo;

import java.util.List;

public class UpgradeReceiver extends BroadcastReceiver {

	/**
	 * Static, so it outlives this receiver instance; the non-forced path clears it after launching
	 * ACT_Upgrade and keeps it only when the login screen is on top and IMS is not connected, or
	 * when the prompt is suppressed.
	 */
	private static UpgradeInfo upgradeInfo = null;
	NotificationManager notificationManager = null;
	private boolean manualUpgrade = false;
	private int checkResult = 0;
	private final String logTag = "active_view: " + getClass().getName();
	private final String homeActivityName = "by.pribevia.maxiphone.android.activity.ACT_Main";
	private final String settingsActivityName = "by.pribevia.maxiphone.android.activity.ACT_Settings";
	private final String loginActivityName = "by.pribevia.maxiphone.android.activity.ACT_Login";
	/**
	 * Codes returned by getUpdateReadyState: 0 for home or settings, 1 for login, -1 for anything
	 * else.
	 */
	private int homePageState = 0;
	private int loginPageState = 1;
	private int otherPageState = -1;

    /**
     * Falls back to "default" when no user name is set, so preference keys such as "key_version"
     * become "key_versiondefault" rather than a bare key.
     */
    public static String getCurrentUserName()
    {
        String curUserName = LoginApi.getCurUserName();
        return TextUtils.isEmpty(curUserName) ? "default" : curUserName;
    }

	/**
	 * Returns null when the package lookup fails; the caller stores the result as the remembered
	 * version.
	 */
	private String getVersionName(Context context) {
		String curVersionName = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager
				.getPackageInfo(context.getPackageName(), 0);
			curVersionName = packageInfo.versionName;
			LogApi.d(logTag, "current version = " + curVersionName);
		}
		catch (PackageManager.NameNotFoundException e) {
			LogApi.d(logTag, "NameNotFoundException ");
		}

		return curVersionName;
	}

	/**
	 * Walks the running tasks in order and returns the state of the first task whose top activity
	 * matches; only the top activity of each task is checked, so a screen below another in the
	 * same task counts as -1.
	 */
	private int getUpdateReadyState(Context context) {
		ActivityManager am = (ActivityManager) context
			.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
		for (int i = 0; i < taskInfo.size(); i++) {
			String className = taskInfo.get(i).topActivity.getClassName();
			if (homeActivityName.equals(className) || settingsActivityName.equals(className)) {
				LogApi.d(logTag, "isReadyToGoUpdatePage(), current activity is home or setting.");
				return homePageState;
			}
			else if (loginActivityName.equals(className)) {
				LogApi.d(logTag, "isReadyToGoUpdatePage(), current activity is logining.");
				return loginPageState;
			}
		}

		return otherPageState;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		notificationManager = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);
		if ("com.huawei.rcs.upgrade.NEW_VERSION".equalsIgnoreCase(intent.getAction())) {
			upgradeInfo = (UpgradeInfo) intent
				.getSerializableExtra("upgrade_info");
			LogApi.d(logTag,
				"url1 = " + upgradeInfo.getUrlStr() + ", url2 = " + upgradeInfo.getUrl2Str()
					+ ", newVersion = " + upgradeInfo.getNewVersion() + ",ForceUpgradeFlag = "
					+ upgradeInfo.getForceUpgradeFlag());
			// With no download URL there is nothing to offer, so it returns before any preference
			// is read or written.
			if (TextUtils.isEmpty(upgradeInfo.getUrlStr())
				&& TextUtils.isEmpty(upgradeInfo.getUrl2Str())) {
				LogApi.d(logTag, "UpgradeReceiver,onReceive() url1 = null , url2 = null.");
				return;
			}

			SharedPreferences preferences = context.getSharedPreferences("upgrade_name",
				Context.MODE_PRIVATE);
			// The stored version falls back to a fixed string when nothing has been saved for this
			// user yet.
			String preferVersion = preferences
				.getString("key_version" + getCurrentUserName(), "V1.2.88.1-02230000");
			boolean dontRemind = preferences.getBoolean("key_dont_remind" + getCurrentUserName(), false);
			// Unlike the reminder and version keys, this flag is not per-user.
			manualUpgrade = preferences.getBoolean("manualUpgrade", false);
			LogApi.d(logTag, "dontRemind = " + dontRemind + ",SharedPreferences version = "
				+ preferVersion + ",manualUpgrade = " + manualUpgrade);
			// If mandatory upgrade version, for the mandatory logic
			if (upgradeInfo.getForceUpgradeFlag() == 1) {
				LogApi.d(logTag, "invoke force upgrade function");
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
				// context; this branch leaves the stored version untouched.
				Intent upgradeIntent = new Intent(context, ACT_Main.class);
				upgradeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				upgradeIntent.putExtra("dmUpgradeInfo", upgradeInfo);
				context.startActivity(upgradeIntent);
				// Cancel the notification bar prompt
				notificationManager.cancel(R.string.app_name);
			}
			else {
				// The new version is saved before the check below, but that check uses
				// preferVersion read earlier, so it compares against the previous value.
				preferences.edit()
					.putString("key_version" + getCurrentUserName(), upgradeInfo.getNewVersion()).commit();
				// Prompts when the check is manual, when reminders are not suppressed, or when the
				// version differs from the stored one; e.g. dontRemind true, stored "2.0", new
				// "2.1" still prompts, while the same version stays silent.
				if (manualUpgrade || (true != dontRemind
					|| !preferVersion.equalsIgnoreCase(upgradeInfo.getNewVersion()))) {
					int currentPage = getUpdateReadyState(context);
					LogApi.d(logTag, "isReadyToGoUpdatePage : " + currentPage);
					if (currentPage == homePageState) {
						// The static field is cleared before launch so the same info is not
						// offered again.
						UpgradeInfo tmpInfo = upgradeInfo;
						upgradeInfo = null;
						ACT_Upgrade.launch(context, tmpInfo);
					}
					else if (currentPage != loginPageState || LoginApi.isImsConnected()) {
						upgradeInfo = null;
					}
				}
			}
		}
		else if ("com.huawei.rcs.upgrade.CHECK_RESULT".equalsIgnoreCase(intent.getAction())) {
            // A missing "check_result" extra reads as 0, which shows the same toast as an
            // up-to-date result.
            checkResult = intent.getExtras().getInt("check_result", 0);
            SharedPreferences preferences = context.getSharedPreferences("upgrade_name",
                Context.MODE_PRIVATE);
            boolean dontRemind = preferences.getBoolean("key_dont_remind" + getCurrentUserName(), false);
            manualUpgrade = preferences.getBoolean("manualUpgrade", false);

            LogApi.d(logTag, "checkResult = " + checkResult + "dontRemind = " + dontRemind + ",manualUpgrade = " + manualUpgrade);
            // When reminders are suppressed and the check was automatic, nothing is shown and the
            // notification is left in place.
            if (manualUpgrade || !dontRemind) {
                if (manualUpgrade && SysApi.NetUtils.isNetworkAvailable(context)) {
                    switch (checkResult) {
                        case 1:
                            Toast.makeText(context, R.string.upgrade_check_disconnect, Toast.LENGTH_LONG).show();
                            notificationManager.cancel(R.string.app_name);
                            break;
                        case 0:
                            Toast.makeText(context, R.string.upgrade_newversion, Toast.LENGTH_LONG).show();
                            notificationManager.cancel(R.string.app_name);
                            break;
                        case 255:
                            // Code 255 also records the installed version as the remembered one,
                            // so a later new-version broadcast is compared against it.
                            preferences.edit().putString("key_version" + getCurrentUserName(), getVersionName(context)).commit();
                            Toast.makeText(context, R.string.upgrade_newversion, Toast.LENGTH_LONG).show();
                            notificationManager.cancel(R.string.app_name);
                            break;
                        // Any other code shows nothing and keeps the notification.
                        default:
                            break;

                    }
                }else{
                    // An automatic check, or one without network, only removes the notification.
                    notificationManager.cancel(R.string.app_name);
                }
            }else{
                LogApi.d(logTag, "onReceive(), manualUpgrade is false and dontRemind is true. will return do nothing.");
            }
        }
	}
}
