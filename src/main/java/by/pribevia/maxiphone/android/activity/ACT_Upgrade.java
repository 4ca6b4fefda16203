/*
 * Asks the user to upgrade, using the UpgradeInfo that launch passes in the dmUpgradeInfo extra.
 * onCreate reads that info and clears the upgrade notifications. Each onResume builds the message
 * text and shows either a forced single-button dialog or an optional two-button one. Download
 * opens the package URL in a viewer app. Dismissing, or pressing Back in the activity, stores the
 * user's choice per user through recordUpgradeDecision. The dialog field holds at most one dialog,
 * because every show path and onDestroy calls closeDialog first.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.receiver.UpgradeReceiver;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.upgrade.UpgradeApi;
import com.huawei.rcs.upgrade.UpgradeInfo;

public class ACT_Upgrade extends ACT_AnalysisBase {
	
	private static String logTag = "ACT_Upgrade";
	/**
	 * Set in onCreate from the dmUpgradeInfo extra. onResume, the listeners and
	 * recordUpgradeDecision dereference it without a null check, so the activity must be started
	 * with that extra.
	 */
	UpgradeInfo upgradeInfo = null;
	private AlertDialog dialog;
	
	/**
	 * Returns without starting anything if either argument is null. FLAG_ACTIVITY_NEW_TASK is
	 * needed because the context may not be an Activity.
	 */
	public static void launch(Context context, UpgradeInfo info) {
		if(context == null || info == null) {
			LogApi.d(logTag, "launch(), context is null.");
			return;
		}
		
		Intent notificationIntent = new Intent(context, ACT_Upgrade.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra("dmUpgradeInfo", info);
		context.startActivity(notificationIntent);
	}
	
	/**
	 * Marks the upgrade as dismissed, which also sends result 902, then closes the screen.
	 */
	private View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeDialog();
			recordUpgradeDecision(true);
			finish();
		}
	};
	
	/**
	 * Tries getUrlStr first and falls back to getUrl2Str. If both are empty, it returns with the
	 * dialog closed and the activity still open, and nothing is recorded.
	 */
	private View.OnClickListener downloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeDialog();
			String url = upgradeInfo.getUrlStr();
			LogApi.d(logTag, "url = " + url);
			if(TextUtils.isEmpty(url)) {
				url = upgradeInfo.getUrl2Str();
				LogApi.d(logTag, "url2 = " + url);
				if(TextUtils.isEmpty(url)) {
					LogApi.d(logTag, "onClick(), there are not url for upgrade apk.");
					return;
				}
			}
			// Stores the new version with key_dont_remind set to false before handing the URL off.
			recordUpgradeDecision(false);
			// Any exception from parsing or starting the viewer, for example when no app handles
			// the URL, shows a toast instead. The finally block closes the screen in both cases.
			try{
				Uri briURL = Uri.parse(url);
				Intent brI = new Intent(Intent.ACTION_VIEW,briURL);
				startActivity(brI);
			}catch(Exception e){
				//无可以处理的browse客户端
				Toast.makeText(ACT_Upgrade.this, R.string.upgrade_check_failed, Toast.LENGTH_LONG).show();
			} finally {
				finish();
			}
		}
	};
	
	/**
	 * Builds the same dialog as showUpgradeDialog, but hides delete_cancel, leaving delete_sure as
	 * the only button. The key listener consumes Back and finishes the activity directly, so
	 * onBackPressed is not reached while the dialog has focus.
	 */
	private void showForceUpgradeDialog(String title, String msg, int okTextId, View.OnClickListener okListener) {
		closeDialog();

		dialog = new AlertDialog.Builder(this).create();
		// show() comes before setContentView because AlertDialog installs its own content when
		// first shown; setting the window content afterwards replaces it.
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ACT_Upgrade.this.finish();
					return true;
				}
				return false;
			}
		});

		Window window = dialog.getWindow();
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		WindowManager.LayoutParams windowParam = window.getAttributes();
		windowParam.width = (int) (screenWidth - screenWidth * 0.1);

		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The final width is the screen width minus 10% of the display-metrics width. For example,
		// 1080 - 1080 * 0.1 gives 972 pixels.
		windowParam.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(windowParam);

		window.setContentView(R.layout.public_alert_dialog);

		TextView alertDialogTitle = (TextView) window
				.findViewById(R.id.alert_dialog_title);

		TextView alertDialogMessageWithScroll = (TextView) window
				.findViewById(R.id.alert_dialog_message);
		// The layout has two message views. The plain one is hidden and the scrolling one is used,
		// so long release notes can scroll.
		alertDialogMessageWithScroll.setVisibility(View.GONE);

		alertDialogMessageWithScroll = (TextView) window
				.findViewById(R.id.alert_dialog_message_whit_scroll);
		alertDialogMessageWithScroll.setVisibility(View.VISIBLE);
		alertDialogMessageWithScroll.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		alertDialogMessageWithScroll.setText(msg);
		
		// delete_sure carries the confirming action, with okTextId and okListener. delete_cancel
		// is hidden in this variant.
		Button alertDialogOk = (Button) window.findViewById(R.id.delete_cancel);
		Button alertDialogCancle = (Button) window.findViewById(R.id.delete_sure);
		
		alertDialogOk.setVisibility(View.GONE);
		alertDialogTitle.setText(title);
		alertDialogCancle.setText(okTextId); 
		alertDialogCancle.setOnClickListener(okListener);
	}
	
	/**
	 * Writes two entries to the private "upgrade_name" preferences, each key suffixed with the
	 * current user name: key_version holds the offered version and key_dont_remind holds
	 * isDismissed. Result 902 is sent to UpgradeApi only when the user dismissed.
	 */
	private void recordUpgradeDecision(boolean isDismissed) {
		if(isDismissed) {
			UpgradeApi.notifyUpgradeResult(902);
		}
		
		SharedPreferences sharedPreferences = getSharedPreferences(
				"upgrade_name", 0);

		String newVersion = upgradeInfo.getNewVersion();
		sharedPreferences.edit()
				.putString("key_version" + UpgradeReceiver.getCurrentUserName(), newVersion).commit();
		sharedPreferences
				.edit()
				.putBoolean("key_dont_remind" + UpgradeReceiver.getCurrentUserName(),
						isDismissed).commit();
	}
	
	/**
	 * Hides and then dismisses the dialog and clears the field, so repeated calls do nothing.
	 */
	public void closeDialog() {
		if(dialog != null) {
			if(dialog.isShowing()) {
				dialog.hide();
			}
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * delete_cancel gets cancelTextId and cancelListener, and delete_sure gets okTextId and
	 * okListener. Back inside the dialog finishes the activity through the key listener.
	 */
	public void showUpgradeDialog(String title, String msg, int cancelTextId,
			int okTextId, View.OnClickListener cancelListener,
			View.OnClickListener okListener) {
		closeDialog();

		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ACT_Upgrade.this.finish();
					return true;
				}
				return false;
			}
		});

		Window window = dialog.getWindow();
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		WindowManager.LayoutParams windowParam = window.getAttributes();
		windowParam.width = (int) (screenWidth - screenWidth * 0.1);
		
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowParam.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(windowParam);

		window.setContentView(R.layout.public_alert_dialog);

		TextView alertDialogTitle = (TextView) window
				.findViewById(R.id.alert_dialog_title);
		
		TextView alertDialogMessageWithScroll = (TextView) window
				.findViewById(R.id.alert_dialog_message);
		alertDialogMessageWithScroll.setVisibility(View.GONE);
		
		alertDialogMessageWithScroll = (TextView) window
				.findViewById(R.id.alert_dialog_message_whit_scroll);
		alertDialogMessageWithScroll.setVisibility(View.VISIBLE);
		alertDialogMessageWithScroll.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		alertDialogMessageWithScroll.setText(msg);
		
		Button alertDialogOk = (Button) window.findViewById(R.id.delete_cancel);
		Button alertDialogCancle = (Button) window
				.findViewById(R.id.delete_sure);

		alertDialogTitle.setText(title);
		alertDialogOk.setText(cancelTextId);
		alertDialogCancle.setText(okTextId);
		alertDialogOk.setOnClickListener(cancelListener);
		alertDialogCancle.setOnClickListener(okListener);
	}
	
	/**
	 * Reached only when no dialog holds key focus. Counts as a dismissal, so it records the choice
	 * and sends 902.
	 */
	@Override
	public void onBackPressed() {
		recordUpgradeDecision(true);
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);
		upgradeInfo = (UpgradeInfo)getIntent().getSerializableExtra("dmUpgradeInfo");
	
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Clears the upgrade notifications now that the screen is open; the "checking" one is
		// posted under app_name (HwRCSApplication.showNotification).
		nm.cancel(R.string.app_name);
		nm.cancel(R.string.New_Version_Available);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDialog();
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so the dialog is rebuilt each time the screen returns. The show
		// methods close any earlier dialog first.
		super.onResume();
		// The version text keeps the part before the first "-" and drops its first character. For
		// example, "V2.0.1-5" splits into "V2.0.1" and "5", which gives "2.0.1".
		String[] versionStrArray = upgradeInfo.getNewVersion().split("-");
		String version0 = null;
		if(versionStrArray[0] != null) {
			version0 = versionStrArray[0].substring(1);
		}

		String info = "  \n" + getString(R.string.upgrade_version) + " "
				+ version0 + "\n ";
		String descStr = upgradeInfo.getNewVersionDesc();
		// The description is added only when it is non-empty. Both forms keep the leading "  \n"
		// and trailing "\n " padding.
		if (descStr != null && descStr.length() > 0) {
			info = "  \n" + getString(R.string.upgrade_version) + " " + version0
			+ "\n" + descStr + "\n ";
		}
		
		// A flag of exactly 1 gives the forced dialog, which has no dismiss choice. Any other
		// value gives the two-button dialog.
		if(upgradeInfo.getForceUpgradeFlag() == 1) {
			showForceUpgradeDialog(
					getString(R.string.upgrade_dialog_title),
					info,
					R.string.upgrade_dialog_btn_yes,
					downloadListener
					);
		} else {
			showUpgradeDialog(
					getString(R.string.upgrade_dialog_title),
					info,
					R.string.upgrade_dialog_btn_no,
					R.string.upgrade_dialog_btn_yes,
					dismissListener,
					downloadListener
					);
		}
	}
}
