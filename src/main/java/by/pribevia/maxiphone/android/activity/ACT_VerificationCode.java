/*
 * Lets the user enter an SMS-style verification code for either account registration or a password
 * reset; the IS_FROM_REGISTER extra chooses which. onCreate builds the views, registers a local
 * receiver for "com.huawei.rcs.ACCOUNT" and starts a three-minute resend countdown. The verify
 * button turns on only while the code field has text. Submitting or resending shows a progress
 * dialog and calls ProvisionApi, and the result comes back asynchronously as a broadcast with a
 * type and a status. AccountStatusReceiver dismisses the progress dialog and then restarts the
 * countdown, finishes with a result, or shows an error dialog. The back key and the cancel button
 * both ask before quitting, and quitting returns result -2.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.provision.ProvisionApi;
import com.huawei.rcs.system.SysApi;

public class ACT_VerificationCode extends ACT_AnalysisBase {
	/**
	 * Log tag for the LogApi calls in this activity.
	 */
	private String tag = this.getClass().getName();

	private String userName;

	private String password;

	private String countryCode;

	private ProgressDialog progressDialog = null;

	private ProgressDialog secondProgressDialog = null;

	private AccountStatusReceiver accountReceiver = new AccountStatusReceiver();

	/**
	 * Seconds left on the resend countdown; it is shared by the timer, the receiver and
	 * showResendCountdown, and 0 makes the resend link clickable.
	 */
	private int times = 0;

	private EditText etCode;

	private Button bCansel;

	private Button bVerification;

	private TextView verification_title;

	private TextView verification_code_explain2;

	private ResendCountdownTimer countdownTimer;

	/**
	 * Chooses the title, the extra keys, the progress message and which ProvisionApi calls are
	 * made; it defaults to false, which selects the reset flow.
	 */
	private boolean isFromRegister;

	private DialogUtil dialogUtil;

	private android.view.View.OnClickListener cancelButtonListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			dialogUtil.dismissDialog();
		}
	};

	private android.view.View.OnClickListener forgotListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			dialogUtil.dismissDialog();
			Intent intent = new Intent();
			intent.setClass(ACT_VerificationCode.this,
					ACT_Settings_ResetPassword.class);
			startActivity(intent);
			finish();
		}
	};

	private android.view.View.OnClickListener quiteListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			dialogUtil.dismissDialog();

			Intent intent = new Intent(ACT_VerificationCode.this,
					ACT_Register.class);
			// Result -2 tells the caller the user gave up, distinct from the -1 that the success
			// path sets.
			setResult(-2, intent);
			finish();
		}
	};

	private android.view.View.OnClickListener settingListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			dialogUtil.dismissDialog();

			Intent intent;
			// API level 14 and above opens the general settings screen, and older devices open the
			// wireless settings.
			if (Build.VERSION.SDK_INT >= 14) {
				intent = new Intent(Settings.ACTION_SETTINGS);
			} else {
				intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			}
			startActivity(intent);
		}
	};

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			String userNameKey = getString(R.string.REGISTER_USER_NAME);
			String passwordKey = getString(R.string.REGISTER_USER_PASSWORD);
			String countryCodeKey = getString(R.string.REGISTER_COUNTRY_CODE);
			String isFromRegisterKey = getString(R.string.IS_FROM_REGISTER);

			isFromRegister = intent.getBooleanExtra(isFromRegisterKey, false);
			// countryCode is read in both flows; the user name and password keys differ by flow.
			countryCode = intent.getStringExtra(countryCodeKey);
			if (isFromRegister) {
				userName = intent.getStringExtra(userNameKey);
				password = intent.getStringExtra(passwordKey);
				verification_title.setText(R.string.register_title);
			} else {
				userName = intent
						.getStringExtra(getString(R.string.RESET_USER_NAME));
				password = intent
						.getStringExtra(getString(R.string.RESET_USER_PASSWORD));
				verification_title.setText(R.string.reset_password_title);
			}
		}
	}

	/**
	 * Builds the line as prefix, the seconds in color_15, the seconds label, and the resend word.
	 * For example, times 42 gives the prefix, a colored 42, the seconds text, then a plain
	 * underlined resend word that cannot be tapped.
	 */
	private void showResendCountdown(int times) {
		String prefix = getString(R.string.register_code_resend_part1) + " ";
		String resend = getString(R.string.register_code_resend_part2);
		verification_code_explain2.setText(prefix);
		verification_code_explain2.append(Html.fromHtml("<font color='"
				+ getResources().getColor(R.color.color_15) + "'>" + times
				+ "</font>"));
		verification_code_explain2.append(" "
				+ getString(R.string.verify_seconds));
		// Only at zero does the resend word get colored and the text become clickable, with a
		// fresh ResendListener attached.
		if (times == 0) {
			verification_code_explain2.append(Html.fromHtml("<font color='"
					+ getResources().getColor(R.color.color_15) + "'><u>"
					+ resend + "</u></font>"));
			verification_code_explain2.append(".");
			verification_code_explain2.setClickable(true);
			verification_code_explain2
					.setOnClickListener(new ResendListener());
		} else {
			verification_code_explain2
					.append(Html.fromHtml("<u>" + resend + "</u>"));
			verification_code_explain2.append(".");
			verification_code_explain2.setClickable(false);
		}
	}

	private class ResendCountdownTimer extends CountDownTimer {

		public ResendCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			times = 0;
			showResendCountdown(times);
		}

		@Override
		public void onTick(long miilisUntilFinish) {
			// For example, 179500 ms left gives 179, since the division truncates; the string
			// round-trip converts the long to an int.
			times = Integer.parseInt(Long.toString(miilisUntilFinish / 1000));
			showResendCountdown(times);
		}
	}

	/**
	 * Asks for a new code in the current flow; the progress dialog stays up until
	 * AccountStatusReceiver gets the answer, and status 321 there restarts the countdown.
	 */
	private class ResendListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {
			showProgressDialog();
			if (isFromRegister) {
				new ProvisionApi(getApplicationContext())
						.requestVeriyCodeForRegister(countryCode, userName);
			} else {
				new ProvisionApi(getApplicationContext())
						.requestVeriyCodeForResetPwd(countryCode, userName);
			}
		}
	}

	private void initViews() {
		etCode = (EditText) findViewById(R.id.verification_code);
		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty field disables the verify button and any text enables it; the content
				// is not checked here.
				if (s.length() == 0) {
					disableVerifyButton();
				} else {
					enableVerifyButton();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		bCansel = (Button) findViewById(R.id.register_cancel);
		bCansel.setOnClickListener(new CancelClickListener());

		bVerification = (Button) findViewById(R.id.verification_button);
		// The button starts grey and unclickable until the field gets text.
		bVerification.setClickable(false);
		bVerification.setBackgroundResource(R.drawable.d_button_hui_);
		verification_title = (TextView) findViewById(R.id.verification_title);
		verification_code_explain2 = (TextView) findViewById(R.id.verification_code_explain2);

		dialogUtil = new DialogUtil(this);
	}

	private void showProgressDialog() {
		String msg = null;
		if (isFromRegister) {
			msg = getString(R.string.register_msg_registering);
		} else {
			msg = getString(R.string.reset_password_msg_resetting);
		}

		// The dialog is built once, so its message is fixed by isFromRegister on first use. That
		// is already known, since readIntentExtras runs in onCreate before any click.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(msg);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

	}

	private void showQuitDialog() {
		String str1 = getString(R.string.Quit_Sign_up);
		String str2 = getString(R.string.give_up_sign_up);
		dialogUtil.showConfigurableDialog(str1, str2,
				R.string.sendmsg_cancle, R.string.Quit,
				cancelButtonListener, quiteListener);
	}

	private class SubmitClickListener implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {

			// Without a network the request is not sent and no progress dialog appears; the dialog
			// offers settings or OK instead.
			if (!isNetworkAvailable()) {
				String title = getString(R.string.sign_up_failed);
				String msg = getString(R.string.sign_up_network_faild);
				dialogUtil.showConfigurableDialog(title, msg,
						R.string.nav_bar_home_menu_setting,
						R.string.login_common_ok_button, settingListener,
						cancelButtonListener);
				return;
			}

			// The code is read from the field at click time; the progress dialog is not
			// cancelable, so only the receiver's dismiss closes it.
			showProgressDialog();
			if (isFromRegister) {
				new ProvisionApi(getApplicationContext()).commitRegister(
						countryCode, userName, password, etCode.getText()
								.toString());
			} else {
				new ProvisionApi(getApplicationContext()).commitResetPwd(
						countryCode, userName, password, etCode.getText()
								.toString());
			}
		}

	}

	private void disableVerifyButton() {
		bVerification.setClickable(false);
		bVerification.setBackgroundResource(R.drawable.d_button_hui_);
	}

	private void enableVerifyButton() {
		bVerification.setClickable(true);
		// A new SubmitClickListener is attached each time text appears, replacing the previous
		// one.
		bVerification.setOnClickListener(new SubmitClickListener());
		bVerification.setBackgroundResource(R.drawable.change_pwd_button);
	}

	private class CancelClickListener implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			showQuitDialog();
		}
	}

	private boolean isNetworkAvailable() {
		return SysApi.NetUtils.isNetworkAvailable(this);
	}

	private class AccountStatusReceiver extends BroadcastReceiver {

		/**
		 * Picks the message and buttons for a failed status; only 313 links to the password reset
		 * screen and only the default case offers settings.
		 */
		public void showErrorDialog(int status) {
			String title = getString(R.string.sign_up_failed);
			String msg = null;

			switch (status) {
			// 313 (duplicate registration) offers a path to ACT_Settings_ResetPassword. Codes
			// 204/317 report a username format error, and 314/316 a wrong or expired code. Any other code
			// offers the system settings.
			case 313:
				msg = getString(R.string.STATUS_DUPLICATE_REGISTER);
				dialogUtil.showConfigurableDialog(title, msg,
						R.string.Forgot_Password, R.string.OK,
						forgotListener, cancelButtonListener);
				break;
			case 204:
			case 317:
				msg = getString(R.string.STATUS_WRONG_USERNAME_FORMAT);
				dialogUtil.showSingleButtonMessageDialog(title, msg,
						R.string.OK, cancelButtonListener);
				break;
			case 314:
			case 316: {
				msg = getString(R.string.STATUS_REQUEST_TIMEOUT);
				dialogUtil.showSingleButtonMessageDialog(title, msg,
						R.string.OK, cancelButtonListener);
				break;
			}
			default:
				msg = getString(R.string.other_Error);
				dialogUtil.showConfigurableDialog(title, msg,
						R.string.settings, R.string.OK, settingListener,
						cancelButtonListener);
				break;
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The progress dialog is dismissed for every broadcast on this action, before type or
			// status are checked.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (intent != null) {
				// Missing extras default to -1; a type of -1 matches no case and is only logged.
				int type = intent.getIntExtra("type", -1);
				int status = Integer.valueOf(intent.getIntExtra("status", -1));
				LogApi.d(tag, "receive ProvisionApi broadcast., type = " + type
						+ ", status = " + status);
				switch (type) {
				// 100 answers the register flow, 101 the reset flow
				case 100:
				case 101: {
					// 321: a new code was sent, 200: verification succeeded
					if (321 == status) {
						// The countdown text is reset to zero and the timer restarted from the
						// full three minutes, so the next tick overwrites times.
						times = 0;
						showResendCountdown(times);
						countdownTimer.start();
					} else if (200 == status) {
						String msgOfSuccess = context
								.getString(R.string.sign_up_succeeded);
						Toast.makeText(ACT_VerificationCode.this,
								msgOfSuccess, Toast.LENGTH_SHORT).show();

						Intent intentToReturn = new Intent(
								ACT_VerificationCode.this, ACT_Register.class);
						// Result -1 is Activity.RESULT_OK, which tells the caller verification
						// succeeded.
						ACT_VerificationCode.this.setResult(-1,
								intentToReturn);
						finish();
					} else {
						showErrorDialog(status);
					}
				}
					break;

				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.vertification_code);

		// Must come before readIntentExtras, which writes to verification_title, and before
		// disableVerifyButton, which uses bVerification.
		initViews();

		// The receiver is registered with LocalBroadcastManager, so it only gets broadcasts sent
		// in-process through that manager; it is unregistered in onDestroy.
		accountReceiver = new AccountStatusReceiver();
		IntentFilter filter = new IntentFilter("com.huawei.rcs.ACCOUNT");
		LocalBroadcastManager lbroadcastManager = LocalBroadcastManager
				.getInstance(this);
		lbroadcastManager.registerReceiver(accountReceiver, filter);

		// 180000 ms ticking every 1000 ms means the resend link becomes clickable after three
		// minutes.
		countdownTimer = new ResendCountdownTimer(180000, 1000);
		times = 0;
		countdownTimer.start();
		disableVerifyButton();
		readIntentExtras();

		if (userName == null) {
			LogApi.e(tag, "userName is null");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (accountReceiver != null) {
			LocalBroadcastManager lbroadcastManager = LocalBroadcastManager
					.getInstance(this);
			lbroadcastManager.unregisterReceiver(accountReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, returning true, so the activity is not closed directly;
		// leaving goes through the quit dialog instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showQuitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
