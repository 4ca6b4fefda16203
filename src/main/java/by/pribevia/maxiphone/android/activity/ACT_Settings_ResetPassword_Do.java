/*
 * Lets a user finish a password reset: they type the code they were sent, and the activity submits
 * it through ProvisionApi together with the new password, country code and user name from the
 * launching intent. Results arrive later as local broadcasts. accountReceiver maps each status
 * either to success (result set, activity finished), to a failure dialog, or to a restart of the
 * resend countdown. A 180-second ResendTimer keeps the resend link disabled and redraws its text
 * each second until it finishes. The progress dialog shown on submit or resend is dismissed by
 * whichever account broadcast answers it, and both receivers live from onCreate to onDestroy.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.provision.ProvisionApi;
import com.huawei.rcs.system.SysApi;

public class ACT_Settings_ResetPassword_Do extends ACT_AnalysisBase{

	/**
	 * Length of the resend lockout in seconds; onCreate multiplies it by 1000 for the timer, so
	 * 180 gives 180000 ms.
	 */
	private static final int RESEND_COUNTDOWN = 180;

	private TextView verifyCodeView;
	private TextView resendView;

	private Button submitButton;
	private ProgressDialog progressDialog;
	private DialogUtil dialogUtil;

	/**
	 * Seconds left before a resend is allowed; timer ticks write it, and it is reset to 0 whenever
	 * the timer is started or finishes.
	 */
	private int resendSeconds = 0;
	private ResendTimer resendTimer;
	/**
	 * Read from the launching extras in onCreate and sent with both the resend and the submit
	 * requests.
	 */
	private String userName;
	private ProvisionApi provisionApi;

	private final String logTag = ACT_Settings_ChangePassword.class.getName();

	/**
	 * Handles account results, but only for type 101; within it the status picks the outcome.
	 * Every status branch first dismisses the progress dialog if it is showing, so the spinner
	 * never outlives the request that raised it.
	 */
	private BroadcastReceiver accountReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing type extra becomes -1, which matches no case, so such a broadcast is
			// ignored entirely.
			int type = intent.getIntExtra("type",
					-1);
			int status = intent.getIntExtra("status", -1);

			switch (type) {
			case 101:
				switch (status) {
				// Success: set RESULT_OK with an intent addressed to ACT_Settings_ResetPassword so
				// the caller sees the reset completed, show a toast, then finish.
				case 200:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					Intent newIntent = new Intent(
							ACT_Settings_ResetPassword_Do.this,
							ACT_Settings_ResetPassword.class);
					ACT_Settings_ResetPassword_Do.this.setResult(RESULT_OK, newIntent);
					String strAuto = context
							.getString(R.string.Reset_Password_succeeded);
					Toast.makeText(ACT_Settings_ResetPassword_Do.this, strAuto,
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				// Statuses 203 to 209, 318 and 320 all show the same connection failure dialog;
				// its first button opens system settings through settingsListener and its second
				// only closes it.
				case 203:

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					dialogUtil
							.showConfigurableDialog(
									getString(R.string.Reset_Password_Failed),
									getString(R.string.login_connect_server_failed_msg),
									R.string.nav_bar_home_menu_setting,
									R.string.login_common_ok_button,
									settingsListener, cancelListener);

					break;
				case 204:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					dialogUtil
							.showConfigurableDialog(
									getString(R.string.Reset_Password_Failed),
									getString(R.string.login_connect_server_failed_msg),
									R.string.nav_bar_home_menu_setting,
									R.string.login_common_ok_button,
									settingsListener, cancelListener);

					break;
				case 205:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					dialogUtil
							.showConfigurableDialog(
									getString(R.string.Reset_Password_Failed),
									getString(R.string.login_connect_server_failed_msg),
									R.string.nav_bar_home_menu_setting,
									R.string.login_common_ok_button,
									settingsListener, cancelListener);

					break;
				case 206:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					dialogUtil
							.showConfigurableDialog(
									getString(R.string.Reset_Password_Failed),
									getString(R.string.login_connect_server_failed_msg),
									R.string.nav_bar_home_menu_setting,
									R.string.login_common_ok_button,
									settingsListener, cancelListener);

					break;
				case 207:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					dialogUtil
							.showConfigurableDialog(
									getString(R.string.Reset_Password_Failed),
									getString(R.string.login_connect_server_failed_msg),
									R.string.nav_bar_home_menu_setting,
									R.string.login_common_ok_button,
									settingsListener, cancelListener);

					break;
				case 208:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					dialogUtil
							.showConfigurableDialog(
									getString(R.string.Reset_Password_Failed),
									getString(R.string.login_connect_server_failed_msg),
									R.string.nav_bar_home_menu_setting,
									R.string.login_common_ok_button,
									settingsListener, cancelListener);

					break;
				case 209:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					dialogUtil
							.showConfigurableDialog(
									getString(R.string.Reset_Password_Failed),
									getString(R.string.login_connect_server_failed_msg),
									R.string.nav_bar_home_menu_setting,
									R.string.login_common_ok_button,
									settingsListener, cancelListener);

					break;
				// 314 and 316 show the generic error code message and 317 and 319 the invalid
				// phone number message, each with a single OK button that closes the dialog.
				case 314:

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					dialogUtil.showSingleButtonMessageDialog(
							resolveString(R.string.Reset_Password_Failed),
							resolveString(R.string.errorCode),
							R.string.login_common_ok_button, cancelListener);

					break;
				case 315:

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					dialogUtil
							.showSingleButtonMessageDialog(
									resolveString(R.string.Change_Password_Failed),
									resolveString(R.string.status_203),
									R.string.login_common_ok_button,
									cancelListener);

					break;
				case 316:

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					dialogUtil.showSingleButtonMessageDialog(
							resolveString(R.string.Reset_Password_Failed),
							resolveString(R.string.errorCode),
							R.string.login_common_ok_button, cancelListener);

					break;
				case 317:

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					dialogUtil.showSingleButtonMessageDialog(
							resolveString(R.string.Reset_Password_Failed),
							resolveString(R.string.phoneNumInvalid),
							R.string.login_common_ok_button, cancelListener);

					break;
				case 318:

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					dialogUtil
							.showConfigurableDialog(
									getString(R.string.Reset_Password_Failed),
									getString(R.string.login_connect_server_failed_msg),
									R.string.nav_bar_home_menu_setting,
									R.string.login_common_ok_button,
									settingsListener, cancelListener);

					break;
				case 319:

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					dialogUtil.showSingleButtonMessageDialog(
							resolveString(R.string.Reset_Password_Failed),
							resolveString(R.string.phoneNumInvalid),
							R.string.login_common_ok_button, cancelListener);

					break;
				case 320:

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					dialogUtil
							.showConfigurableDialog(
									getString(R.string.Reset_Password_Failed),
									getString(R.string.login_connect_server_failed_msg),
									R.string.nav_bar_home_menu_setting,
									R.string.login_common_ok_button,
									settingsListener, cancelListener);

					break;
				// A resend request was accepted: restart the full countdown and disable the link
				// again, so the user must wait another 180 seconds.
				case 321:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					resendSeconds = 0;
					// CountDownTimer.start runs from the full duration given in the constructor,
					// so this resets the countdown rather than resuming it.
					resendTimer.start();
					resendView.setEnabled(false);
					break;
				// Any other status only removes the spinner and leaves the screen as it is.
				default:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				}

				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Requests a new code using the country code from the intent and the stored user name; the
	 * reply comes back as a type 101 broadcast, which clears the spinner shown here. The link is
	 * clickable only after the timer has finished.
	 */
	private OnClickListener resendClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			provisionApi.requestVeriyCodeForResetPwd(getIntent().getStringExtra("countryCode"), userName);
			showProgressDialog();
		}

	};
	
	private OnClickListener cancelListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dialogUtil.dismissDialog();
		}
	};
	
	private OnClickListener finishListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Closes the current dialog and opens device settings so the user can fix connectivity; API
	 * level 14 and above get the general settings screen, older levels the wireless settings
	 * screen.
	 */
	private OnClickListener settingsListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			dialogUtil.dismissDialog();
			Intent settingsIntent = null;
			if (Build.VERSION.SDK_INT >= 14) {
				settingsIntent = new Intent(Settings.ACTION_SETTINGS);
			} else {
				settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			}
			startActivity(settingsIntent);

		}
	};

	/**
	 * Builds the non-cancelable spinner once and reuses it; the isShowing check avoids calling
	 * show on a dialog already visible. Because the user cannot cancel it, it goes away only when
	 * a handler dismisses it.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(
					R.string.Processing));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Rebuilds the resend line: part1, the countdown in color_15, the seconds label, then part2
	 * underlined, and a closing period. A positive enabled value also colors part2 with color_15,
	 * while zero leaves it plain. For example showResendCountdown(179, 0) shows 179 colored and
	 * part2 plain underlined.
	 */
	private void showResendCountdown(int countdown, int enabled) {
		String resendPart1 = String.format(getString(R.string.register_code_resend_part1)) + " ";
		String resendPart2 = String.format(getString(R.string.register_code_resend_part2));

		// setText replaces the whole previous line, so the appends below never pile up across
		// ticks.
		resendView.setText(resendPart1);
		resendView.append(
				Html.fromHtml("<font color='"
						+ getResources().getColor(R.color.color_15)
						+ "'> " + countdown+ "</font>"));
		resendView.append(getString(R.string.verify_seconds));
		
		if (enabled > 0) {			
			resendView.append(Html.fromHtml("<font color='" + getResources().getColor(R.color.color_15) + "'><u>" + resendPart2 + "</u></font>"));
		} else {
			resendView.append(Html.fromHtml("<u>" + resendPart2 + "</u>"));
		}
		resendView.append(".");		
	}
	
	private String resolveString(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * Click ActionBar — asks whether to quit resetting the password
	 */
	public void onClick_gotoHome(View view) {		
		// Same quit confirmation as the Back key: Cancel closes the dialog, and Quit finishes the
		// activity without setting a result.
		dialogUtil.showConfigurableDialog(
				getString(R.string.quitResetPassword),
				getString(R.string.quitResetPasswordDesc),
				R.string.cancel, R.string.Quit,
                cancelListener, finishListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_resetpassword_do);

		verifyCodeView = (TextView) this.findViewById(R.id.verifyCode);
		verifyCodeView.addTextChangedListener(new VerifyCodeWatcher());

		dialogUtil = new DialogUtil(this);
        submitButton = (Button) findViewById(R.id.button_submit);
        submitButton.setOnClickListener(new SubmitClickListener());
		// Submit starts disabled; VerifyCodeWatcher enables it once the code field has text.
		submitButton.setEnabled(false);
		submitButton.setBackgroundResource(R.drawable.change_pwd_button);
		Bundle extras = getIntent().getExtras();
		// The extras key is the text of a string resource, so the launching activity must store
		// the user name under that same text.
		userName = extras.getString(getString(R.string.REGISTER_USER_NAME));
		resendView = (TextView) findViewById(R.id.reObtainCode);
		// Resend stays disabled until ResendTimer.onFinish enables it.
		resendView.setEnabled(false);
		resendView.setOnClickListener(resendClickListener);

		// Draws the full 180 before the first tick arrives, so the line is never blank.
		showResendCountdown(180, 0);
		
		provisionApi = new ProvisionApi(getApplicationContext());

		resendSeconds = 0;
		// 180000 ms in total with a tick every 1000 ms; each tick redraws the remaining seconds.
		resendTimer = new ResendTimer(RESEND_COUNTDOWN * 1000, 1000);
		resendTimer.start();

		// Account results and login status changes come on two separate local broadcast actions;
		// both are registered here and unregistered in onDestroy.
		IntentFilter loginFilter = new IntentFilter("com.huawei.rcs.ACCOUNT");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				accountReceiver, loginFilter);

		IntentFilter filter = new IntentFilter(
				"com.huawei.rcs.login.STATUS_CHANGED");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				imsStatusReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				accountReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				imsStatusReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the quit confirmation and consumes the key event, so super never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialogUtil.showConfigurableDialog(
					getString(R.string.quitResetPassword),
					getString(R.string.quitResetPasswordDesc),
					R.string.cancel, R.string.Quit,
	                cancelListener, finishListener);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class VerifyCodeWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Only emptiness is checked, so any text, even spaces, enables submit; the value sent
			// is trimmed.
			if (s.length() == 0) {
				submitButton.setEnabled(false);
			} else {
				submitButton.setEnabled(true);
			}
		}
	}

	private class SubmitClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Without a network no request is sent; instead a dialog offers the device settings.
			if (!SysApi.NetUtils.isNetworkAvailable(ACT_Settings_ResetPassword_Do.this))
			{
				dialogUtil.showConfigurableDialog(
						getString(R.string.Reset_Password_Failed),
						getString(R.string.reset_password_network_faild),
						R.string.nav_bar_home_menu_setting,
						R.string.login_common_ok_button, settingsListener,
						cancelListener);
			} else {
				// The spinner goes up before commitResetPwd so it covers the wait for the account
				// broadcast.
				showProgressDialog();
				String verifyCode = verifyCodeView.getText().toString().trim();
				Bundle extras = getIntent().getExtras();
				// The new password comes from the extras under the text of the
				// REGISTER_USER_PASSWORD resource.
				String newPassword = extras.getString(getString(R.string.REGISTER_USER_PASSWORD));
				String countryCode = extras.getString("countryCode");
				provisionApi.commitResetPwd(countryCode, userName, newPassword, verifyCode);
			}
		}
	}

	/**
	 * Drives the resend lockout: each tick stores and redraws the whole seconds remaining, and
	 * onFinish enables the resend link.
	 */
	class ResendTimer extends CountDownTimer {

		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			resendSeconds = 0;
			// The color resource id is passed as the flag; because it is above zero, the colored
			// link style is chosen.
			showResendCountdown(resendSeconds, R.color.color_15);
			resendView.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so with 179600 ms left the line shows 179.
			resendSeconds = Integer.parseInt(Long.toString(millisUntilFinished / 1000));
			showResendCountdown(resendSeconds, 0);
		}
	}
	
	/**
	 * Watches login status changes. When the new status is not 1 and the reason is 4 or 8, it
	 * opens ACT_Login and closes this screen; any other combination is only logged.
	 */
	private BroadcastReceiver imsStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing new_status extra reads as -1 and so counts as false; a missing reason
			// reads as -1, which matches neither 4 nor 8.
			boolean status = (intent.getIntExtra(
					"new_status", -1) == 1);
			int resultCode = intent.getIntExtra("reason", -1);
			LogApi.d(logTag, "Receivte ims connection staus change broadcast: status = "
							+ status + "result code = " + resultCode);
			if (!status
					&& (4 == resultCode || 8 == resultCode)) {
				Intent newIntent = new Intent(ACT_Settings_ResetPassword_Do.this,
						ACT_Login.class);
				startActivity(newIntent);
				finish();
			}
		}

	};
}
