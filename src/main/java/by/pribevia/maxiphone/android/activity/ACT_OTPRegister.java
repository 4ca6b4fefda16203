/*
 * Registers the device's phone number with a one-time code: on creation it either asks the DM
 * service to start (when opened from the welcome screen) or tries the SIM's own number, and the
 * outcome arrives as local broadcasts handled by imsStatusReceiver. Status 1 stores the country
 * and leaves for the terms or main screen, while other statuses pass their reason to
 * handleErrorCode, which shows a dialog, the phone entry page or the code entry page. Page
 * switches, server requests and the one-second resend countdown all go through uiHandler messages
 * 100 to 106, so they run in order on the UI thread. A data SMS receiver fills the code field with
 * the first run of digits in the message, and the check button sends that code. Both receivers
 * live only between onStart() and onStop().
 */
package by.pribevia.maxiphone.android.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.util.CountryUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.widget.ConnectStatusHelper;
import by.pribevia.maxiphone.android.widget.LinkableTextView;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCfg;
import com.huawei.usp.UspDma;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ACT_OTPRegister extends ACT_AnalysisBase {

	private String logTag = this.getClass().getName();

	private ProgressDialog progressDialog = null;

	/**
	 * When true, handleErrorCode() clears it and returns without showing anything, and
	 * connectToIms() returns without leaving the screen.
	 */
	private boolean suppressNextEvent = false;
    /**
     * Read from ImSettings in onCreate(); it decides whether the SIM line number is tried and
     * which toast appears on reason 25.
     */
    private boolean isMainDevice = true;
    /**
     * Seconds left before a resend is allowed; reset to 60 by showCheckCodePage() and lowered once
     * per message 105.
     */
    private int resendCountdown = 60;

	// States
	private View waitingBackground = null;
	private TextView verifyInfoText;
	private View termsServiceBackground = null;
	private View phoneNumberLayout;
	private View checkCodeLayout;

	// Phone number page member
	private TextView countryText;
	private CheckBox termsCheckBox;
	private EditText phoneNumberInput;

	// Second page member (check code)
	private EditText checkCodeInput;

	// Buttons
	private Button verificationButton;
	private Button checkCodeButton;

	/**
	 * Country value passed to and returned by the country picker, or derived from the SIM ISO
	 * code; also forwarded to ACT_Login.
	 */
	private String countryCode;
	/**
	 * Set only as a side effect of formatWithCountryPrefix(); getFullPhoneNumber() prepends it to
	 * the typed number.
	 */
	private String countryDialCode;
	private LinkableTextView resendTimerView = null;

	private DialogUtil dialogUtil;

	/**
	 * Taken from the "is_go_check_code_page" extra; picks which layout initViews() shows first.
	 */
	private boolean isCheckCodePage;
	/**
	 * Static flag shared across instances; set by start() and onCreate(), cleared by
	 * openNextScreen() and onDestroy(), and read through the static isActive().
	 */
	private static boolean sIsActive = false;

	/**
	 * Built during activity construction on the main thread, so every message below runs on the UI
	 * thread. Codes: 100 start DM, 101 phone page, 102 code page, 103 send number, 105 countdown
	 * tick, 106 send code.
	 */
	private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 100: {
                startDmHttp();
                break;
            }
            case 101: {
                showPhonePage();
                break;
            }
            case 102: {
                LogApi.d(logTag, "handleMessage() MSG_GO_TO_SECOND_PAGE");
                showCheckCodePage();
                break;
            }
            case 103: {
                // requestVerificationCode() and tryReadLine1Number() both put the number in obj; a
                // message without a String obj does nothing.
                if (msg.obj != null && msg.obj instanceof String) {
                    _LoginApi.sendMsisdnCmdToDma((String) msg.obj, "",
                            UspDma.JEN_UDMA_MSG_START_HTTPS_WITH_MSISDN, "");
                }
                break;
            }
            case 105: {
                updateResendCountdown();
                // Reschedules itself every second until the counter drops below zero, or until a
                // resend or the check code page clears pending 105 messages.
                if (resendCountdown >= 0) {
                    sendEmptyMessageDelayed(105, 1000);
                }
                break;
            }
            // The msisdn value only feeds the log line; the request itself carries an empty first
            // argument and the typed code.
            case 106: {
                showProgress(true);
                String phoneNumber = getFullPhoneNumber();
                String msisdn = phoneNumber.length() == 0 ? null : phoneNumber;
                String checkCode = checkCodeInput.getText().toString();
                LogApi.d(logTag, "startHttpsWithOTP() phoneNumber=" + msisdn
                        + ", checkCode length=" + checkCode.length());
                SciCfg.startHttpsWithOTP("", checkCode);
                break;
            }
            default:
                break;
            }
        }
    };

	/**
	 * Joins the user data of every PDU in the "pdus" extra into one body and returns its first run
	 * of decimal digits, e.g. "Your code 4821, valid 5 min" gives "4821". Returns null when there
	 * are no extras, no "pdus", an empty body or no digits.
	 */
	private String parseVerifyCodeFromSms(Intent paramIntent) {
		LogApi.d(logTag, "parseVerifyCodeSms() intent=" + paramIntent);
		String msgBody = "";
		Bundle bundle = paramIntent.getExtras();
		LogApi.d(logTag, "parseVerifyCodeSms() bundle=" + bundle);
		if (bundle != null) {
			Object[] pdusObjs = (Object[]) bundle
					.get("pdus");
			if (pdusObjs == null) {
				return null;
			}
			SmsMessage[] msgs = new SmsMessage[pdusObjs.length];
			LogApi.d(logTag, "parseVerifyCodeSms() msgs=" + msgs.length);
			for (int i = 0; i < msgs.length; ++i) {
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObjs[i]);
				if (msgs[i] != null && msgs[i].getUserData() != null) {
					// new String(byte[]) decodes with the platform default charset.
					msgBody += (new String(msgs[i].getUserData()));
					LogApi.d(logTag, "parseVerifyCodeSms() msgBody length = "
							+ msgBody.length());
				}

			}
			LogApi.d(logTag, "parseVerifyCodeSms() msgBody length=" + msgBody.length());
		}
		if (msgBody != null && msgBody.length() > 0) {
			Pattern p = Pattern.compile("\\d+");
			Matcher m = p.matcher(msgBody);
			if (m.find()) {
				return m.group();
			} else {
				return null;
			}
		}

		return null;
	}

	/**
	 * With dial code "D" for country "N" this returns "(D)N"; when no dial code is found it
	 * returns an empty string and countryDialCode becomes null, so later numbers get no prefix.
	 */
	private String formatWithCountryPrefix(String paramString) {
		StringBuffer localStringBuffer = new StringBuffer();
		this.countryDialCode = CountryUtil.getCountryCode(this, paramString);
		if (this.countryDialCode != null)
			localStringBuffer.append("(").append(this.countryDialCode)
					.append(")").append(paramString);
		return localStringBuffer.toString();
	}

	/**
	 * Progress is dismissed before anything else, so every reason ends the waiting state even when
	 * suppressNextEvent swallows it.
	 */
	private void handleErrorCode(long paramLong) {
		dialogUtil.dismissProgressDialog();
		if (suppressNextEvent) {
			suppressNextEvent = false;
			return;
		}
		// Callers pass an int widened to long, so the cast loses nothing; unknown reasons,
		// including the receiver's default of -1, fall to the generic connection failure dialog.
		switch ((int) paramLong) {

		case 0:
		case 7:
			ConnectStatusHelper.showAuthFailedDialog(this);
			break;
		case 10:
			dialogUtil.showConfigurableDialog(
					getString(R.string.login_no_network),
					getString(R.string.login_no_network_msg),
					R.string.nav_bar_home_menu_setting,
					R.string.login_common_ok_button, openWirelessSettingsListener,
					dismissDialogListener);

			break;
		// Tries the SIM number again, falling back to the phone entry page.
		case 19:
			tryReadLine1Number();
			break;
		// Posted rather than called directly, so the page switch runs after the current broadcast
		// returns.
		case 20:
			uiHandler.sendEmptyMessage(102);
			break;
		case 25:
			showInputErrorAndFallback();
			break;
		default:
			dialogUtil.showConfigurableDialog(
					getString(R.string.login_connect_server_failed),
					getString(R.string.login_connect_server_failed_msg),
					R.string.nav_bar_home_menu_setting,
					R.string.login_common_ok_button, openWirelessSettingsListener,
					dismissDialogListener);
			break;
		}
	}

	/**
	 * Sets the flag before launching, so isActive() is already true before onCreate() runs;
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
	 */
	public static void start(Context context) {
		sIsActive = true;
		Intent intent = new Intent(context, ACT_OTPRegister.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The dialog is created on first use and then reused, so show and hide calls always act on the
	 * same instance.
	 */
	private void showProgress(boolean show) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(
					R.string.Processing));
			progressDialog.setIndeterminate(true);
		}
		if (show) {
			progressDialog.show();
		} else {
			progressDialog.dismiss();
		}

	}

	/**
	 * Only reports the static active flag.
	 */
	public static boolean isActive() {
		return sIsActive;
	}

	/**
	 * Saves the country name without its "(code)" prefix, e.g. "(D)N" is stored as "N"; with no
	 * ")" indexOf gives -1 and the whole text is kept. commit() writes synchronously before the
	 * screen is left.
	 */
	private void connectToIms() {

		LogApi.d(logTag, "handle connect to ims server");
		if (suppressNextEvent) {
			return;
		}

		SharedPreferences sharedPreferences = getSharedPreferences(
				"upgrade_name", MODE_PRIVATE);
		String countryName = countryText.getText().toString();
		countryName = countryName.substring(countryName.indexOf(")") + 1);
		sharedPreferences.edit()
				.putString("last_user_country_name", countryName)
				.commit();

		openNextScreen();
		finish();
	}

	/**
	 * Clears the active flag, then opens the terms screen with its accept button if the DM terms
	 * are not yet accepted, otherwise the main screen.
	 */
	private void openNextScreen() {
        sIsActive = false;
        Intent intent;
        if (!ImSettings.hasAcceptDmTerm(this)) {
            intent = new Intent(this, ACT_TermServiceActivity.class);
            intent.putExtra("is_show_accept_button", true);
        } else {
            intent = new Intent(this, ACT_Main.class);
        }
        this.startActivity(intent);
    }

	/**
	 * The IMSI is set before the start DM command is sent, and the outcome returns through
	 * imsStatusReceiver.
	 */
	private void startDmHttp() {
		LogApi.i(logTag, "dmHttpStart() start");
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		SciCfg.setImsi(telephonyManager.getSubscriberId());
		_LoginApi.sendMsisdnCmdToDma("", "", UspDma.JEN_UDMA_MSG_START_DM, "");
		LogApi.i(logTag, "dmHttpStart() end");
	}

	/**
	 * Returns 0 while the waiting view is visible, 1 when only the phone layout shows, 2 when only
	 * the code layout shows, and -1 otherwise; inputWatcher uses it to choose which button to
	 * update.
	 */
	private int getPageState() {
		if (waitingBackground.getVisibility() == View.VISIBLE) {
			return 0;
		} else if (((phoneNumberLayout.getVisibility() == View.VISIBLE))
				&& checkCodeLayout.getVisibility() == View.GONE) {
			return 1;
		} else if ((checkCodeLayout.getVisibility() == View.VISIBLE)
				&& (phoneNumberLayout.getVisibility() == View.GONE)) {
			return 2;
		}
		return -1;
	}

	/**
	 * Null checks allow this to run before initViews() has found the views.
	 */
	private void showPhonePage() {
		if (waitingBackground != null) {
			waitingBackground.setVisibility(View.GONE);
		}

		if (termsServiceBackground != null) {
			termsServiceBackground.setVisibility(View.VISIBLE);
		}

		if (checkCodeLayout != null) {
			checkCodeLayout.setVisibility(View.GONE);
		}

		if (phoneNumberLayout != null) {
			phoneNumberLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removing pending 105 messages before resetting to 60 keeps a single timer chain. The
	 * immediate 105 shows 60 and lowers the counter to 59; after 61 ticks the label shows 0, the
	 * counter is -1 and the handler stops rescheduling.
	 */
	private void showCheckCodePage() {
		showProgress(false);
		if (waitingBackground != null) {
			waitingBackground.setVisibility(View.GONE);
		}

		if (termsServiceBackground != null) {
			termsServiceBackground.setVisibility(View.VISIBLE);
		}

		if (phoneNumberLayout != null) {
			phoneNumberLayout.setVisibility(View.GONE);
		}

		if (checkCodeLayout != null) {
			checkCodeLayout.setVisibility(View.VISIBLE);
		}

		if (verifyInfoText != null) {
			verifyInfoText.setText(getString(R.string.register_verify_info,
					getFullPhoneNumber()));
		}

        if (resendTimerView != null) {
            uiHandler.removeMessages(105);
            resendCountdown = 60;
            resendTimerView.setLinkableText(
                    String.format(getString(R.string.register_code_resend_part1), 60),
                    getString(R.string.register_code_resend_part2), R.color.color_16, R.color.color_17,
                    new LinkableTextView.OnLinkClickListener() {
                @Override
                public void onLinkClick() {
                    onResendClick();
                }
            });
        }
        uiHandler.sendEmptyMessage(105);
	}
	
	/**
	 * The post-decrement shows the current value and then lowers it. Each tick rebuilds the label
	 * with a fresh link listener.
	 */
	private void updateResendCountdown() {
	    if (resendCountdown >= 0) {
	        resendTimerView.setLinkableText(
	                    String.format(getString(R.string.register_code_resend_part1), resendCountdown--),
	                    getString(R.string.register_code_resend_part2), R.color.color_16, R.color.color_17,
	                    new LinkableTextView.OnLinkClickListener() {
	                @Override
	                public void onLinkClick() {
	                    onResendClick();
	                }
	            });
	    } else {
	        uiHandler.removeMessages(105);
	    }
	}
	
	private void onResendClick() {
        // Resend is accepted only once the counter has reached 0 or below.
        if (resendCountdown > 0) {
            Toast.makeText(this, R.string.waitting_60s_retry, Toast.LENGTH_SHORT).show();
        } else {
            requestVerificationCode();
        }
	}

    /**
     * Stops the countdown and posts message 103 with the full number; the countdown starts again
     * only when a later reason 20 reopens the code page.
     */
    private void requestVerificationCode() {
        dialogUtil.dismissDialog();
        uiHandler.removeMessages(105);
        showProgress(true);
        LogApi.d(logTag, "on click button --> startHttpsWithMsisdn()");
        uiHandler.sendMessage(Message.obtain(uiHandler,
                103, getFullPhoneNumber()));
    }
    
    /**
     * The SIM number is used only on the main device and only when it is non-empty; any other case
     * falls back to the phone entry page.
     */
    private void tryReadLine1Number() {
        if (isMainDevice) {
            String line1Number = readLine1Number();
            if (line1Number != null && line1Number.length() > 0) {
                uiHandler.sendMessage(Message.obtain(uiHandler,
                        103, line1Number));
                return;
            }
        }
        uiHandler.sendEmptyMessage(101);
    }
	
    /**
     * Both branches return to the phone entry page; only the toast text differs by device role.
     */
    private void showInputErrorAndFallback() {
        if (isMainDevice) {
            Toast.makeText(this, R.string.input_msisdn, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.msisdn_error, Toast.LENGTH_SHORT).show();
        }
        uiHandler.sendEmptyMessage(101);
    }

    private String readLine1Number() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getLine1Number();
    }

	/**
	 * The screen starts in its waiting state: waiting view shown, terms area hidden and both
	 * buttons grey and unclickable. A long press on the waiting view closes this screen and opens
	 * the login network settings screen.
	 */
	private void initViews() {

		waitingBackground = findViewById(R.id.waitting_bg);
		waitingBackground.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				finish();

				Intent intent = new Intent(ACT_OTPRegister.this,
						ACT_LoginNetworkSetting.class);
				startActivity(intent);
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		termsServiceBackground = findViewById(R.id.terms_service_bg);
		waitingBackground.setVisibility(View.VISIBLE);
		termsServiceBackground.setVisibility(View.GONE);
		phoneNumberLayout = findViewById(R.id.phone_number_layout);

		checkCodeLayout = findViewById(R.id.check_code_layout);
		if (isCheckCodePage) {
			phoneNumberLayout.setVisibility(View.GONE);
			checkCodeLayout.setVisibility(View.VISIBLE);
		} else {
			checkCodeLayout.setVisibility(View.GONE);
			phoneNumberLayout.setVisibility(View.VISIBLE);
		}
		countryText = ((TextView) findViewById(R.id.login_countrytext));
		countryText.addTextChangedListener(inputWatcher);

		phoneNumberInput = (EditText) findViewById(R.id.register_phone_number);
		phoneNumberInput.addTextChangedListener(inputWatcher);

		termsCheckBox = (CheckBox) findViewById(R.id.termOfService);
		termsCheckBox.setOnClickListener(new TermsCheckListener());

		TextView termsButton = (TextView) findViewById(R.id.register_service_link);
		termsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ACT_OTPRegister.this,
						ACT_TermServiceActivity.class);
				startActivity(intent);
			}
		});
		// The link text is wrapped in <u> so it renders underlined; the leading "&nbsp" adds a
		// space before it.
		termsButton.setText(Html.fromHtml("&nbsp<u>"
				+ termsButton.getText() + "</u>"));

		verificationButton = (Button) findViewById(R.id.verification_button);
		verificationButton.setOnClickListener(actionClickListener);
		verificationButton.setBackgroundResource(R.drawable.button_orange_normal_gray);
		verificationButton.setClickable(false);

		dialogUtil = new DialogUtil(this);

		verifyInfoText = ((TextView) findViewById(R.id.verify_info));
		checkCodeInput = (EditText) findViewById(R.id.edit_check_code);
		checkCodeInput.addTextChangedListener(inputWatcher);

		checkCodeButton = (Button) findViewById(R.id.check_code_button);
		checkCodeButton.setClickable(false);
		checkCodeButton
				.setBackgroundResource(R.drawable.button_orange_normal_gray);

		checkCodeButton.setOnClickListener(actionClickListener);

		// Until showCheckCodePage() runs, the resend label shows 60 with no link listener.
		resendTimerView = (LinkableTextView) findViewById(R.id.waitting_sms_timer_view);
        resendTimerView.setLinkableText(String.format(getString(R.string.register_code_resend_part1),
                60), getString(R.string.register_code_resend_part2),
                R.color.color_16, R.color.color_17, null);
	}

	/**
	 * Checks the full number, dial code included: longer than 20 characters is rejected, and
	 * otherwise it must be an optional '+' followed only by digits, e.g. "+3751234" passes and
	 * "375-12" fails.
	 */
	private boolean validatePhoneNumber() {
		boolean result = false;
		String phoneNumber = getFullPhoneNumber();
		if (phoneNumber.length() > 20) {
			Toast.makeText(this, R.string.phonenumber_length,
					Toast.LENGTH_SHORT).show();
		} else {
			Pattern localPattern = Pattern.compile("^\\+?\\d+");
			if (!localPattern.matcher(phoneNumber).matches()) {
				Toast.makeText(this, R.string.STATUS_WRONG_USERNAME_FORMAT,
						Toast.LENGTH_SHORT).show();
			} else {
				result = true;
			}
		}
		return result;
	}

	private class TermsCheckListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			updateVerifyButtonState();
		}

	}

	private void updateVerifyButtonState() {
		// The length counts the prepended dial code, so when a dial code is set only the checkbox
		// decides the button state.
		if (getFullPhoneNumber().length() > 0 && termsCheckBox.isChecked()) {
			verificationButton.setClickable(true);
			verificationButton
					.setBackgroundResource(R.drawable.change_pwd_button);
		} else {
			verificationButton.setClickable(false);
			verificationButton
					.setBackgroundResource(R.drawable.button_orange_normal_gray);
		}
	}

	/**
	 * Clears two DM parameters to "0" before parsing. Setting the code field fires inputWatcher,
	 * which enables the check button when the code page is showing.
	 */
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (intent != null) {
				SciCfg.setDmParam("./HuaweiExt/VERS/version", "0");
				SciCfg.setDmParam("./HuaweiExt/VERS/validity", "0");

				String verifityCode = parseVerifyCodeFromSms(intent);
				if (checkCodeInput != null) {
					checkCodeInput.setText(verifityCode);
				}

			}

		}

	};

	/**
	 * With dial code "D", input "123" gives "D123", while input already starting with "D" is
	 * returned unchanged.
	 */
	private String getFullPhoneNumber() {
		String number = phoneNumberInput.getText().toString();
		if (!TextUtils.isEmpty(countryDialCode) && number != null
				&& !number.startsWith(countryDialCode)) {
			number = countryDialCode + number;
		}
		return number;
	}

	private View.OnClickListener dismissDialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialogUtil.dismissDialog();
		}
	};

	/**
	 * API 14 and above opens the general settings screen; older versions open the wireless
	 * settings screen.
	 */
	private View.OnClickListener openWirelessSettingsListener = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			dialogUtil.dismissDialog();
			Intent localIntent;
			if (Build.VERSION.SDK_INT >= 14) {
				localIntent = new Intent("android.settings.SETTINGS");
			} else {
				localIntent = new Intent("android.settings.WIRELESS_SETTINGS");
			}
			startActivity(localIntent);
		}
	};

	/**
	 * Confirming calls requestVerificationCode() through sendCodeListener; cancelling only closes
	 * the dialog.
	 */
	private void showConfirmPhoneDialog() {
		String title = String
				.format(getString(R.string.title_confirm_phone_number));
        String msg = getResources().getString(R.string.content_confirm_phone_number) + "\n"
                + getFullPhoneNumber();
        dialogUtil.showConfigurableDialog(title, msg, R.string.cancle_phone_number,
                R.string.commit_phone_number, cancelDialogListener, sendCodeListener);
	}

	/**
	 * Shared by the country text, phone input and code input, and only onTextChanged acts. Page 1
	 * updates the verify button, page 2 enables the check button when the code is non-empty, and
	 * the waiting state changes nothing.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence delta, int arg1, int arg2,
				int arg3) {
			if (getPageState() == 1) {
				updateVerifyButtonState();
			} else if (getPageState() == 2)
			{
				if (checkCodeInput != null
						&& checkCodeInput.getText().length() > 0) {
					checkCodeButton.setClickable(true);
					checkCodeButton
							.setBackgroundResource(R.drawable.change_pwd_button);
				} else {
					checkCodeButton.setClickable(false);
					checkCodeButton
							.setBackgroundResource(R.drawable.button_orange_normal_gray);
				}

			}
		}
	};

	private View.OnClickListener sendCodeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            requestVerificationCode();
		}
	};

	/**
	 * The verify button validates the number, checks the network and then asks for confirmation;
	 * the check button posts message 106 only when a code has been typed.
	 */
	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.verification_button:
				if (!validatePhoneNumber()) {
					return;
				}
                if (!SysApi.NetUtils.isNetworkAvailable(ACT_OTPRegister.this)) {
                    dialogUtil.showConfigurableDialog(getString(R.string.sign_up_failed),
                            getString(R.string.sign_up_network_faild), R.string.settings,
                            R.string.OK, openSettingsListener, cancelDialogListener);
                } else {
                    showConfirmPhoneDialog();
                }
				break;
			case R.id.check_code_button:
				if ((checkCodeInput != null)
						&& (checkCodeInput.getText().length() > 0)) {
                    uiHandler.sendEmptyMessage(106);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Request 0 with result -1 returns the country and full number to the caller and finishes;
	 * request 0 with result 0 just finishes; request 1 with result -1 applies the country chosen
	 * in the picker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 0) && (resultCode == -1)) {
			Intent intent = new Intent(this, ACT_Login.class);
			intent.putExtra(getString(R.string.REGISTER_COUNTRY_CODE), countryCode);
			intent.putExtra(getString(R.string.REGISTER_USER_NAME), getFullPhoneNumber());
			setResult(-1, intent);
			finish();
		}
		if ((requestCode == 0) && (resultCode == 0)) {
			finish();
		}
		if ((requestCode == 1) && (resultCode == -1)) {
			Bundle bundle = data.getExtras();
			countryCode = bundle.getString("extra_select_country");
			countryText.setText(formatWithCountryPrefix(countryCode));
		}
	}

	/**
	 * Same choice of settings screen as openWirelessSettingsListener, used by the no-network
	 * dialog of the verify button.
	 */
	private View.OnClickListener openSettingsListener = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			dialogUtil.dismissDialog();
			Intent localIntent;
			if (Build.VERSION.SDK_INT >= 14) {
				localIntent = new Intent("android.settings.SETTINGS");
			} else {
				localIntent = new Intent("android.settings.WIRELESS_SETTINGS");
			}
			startActivity(localIntent);
		}
	};
	private View.OnClickListener cancelDialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialogUtil.dismissDialog();

		}
	};

	/**
	 * Sends the current selection so the picker can show it; the answer returns as request 1 in
	 * onActivityResult().
	 */
	public void onClick_expandCountryCode(View v) {
		Intent intent = new Intent(this, ACT_LoginCountryCode.class);
		intent.putExtra("extra_select_country", countryCode);
		startActivityForResult(intent, 1);
	}

	/**
	 * isMainDevice and isCheckCodePage must be read before initViews() and tryReadLine1Number()
	 * use them, and detectCountryFromSim() must run after initViews() because it writes
	 * countryText.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otp_register);
		isMainDevice = ImSettings.isMainDevice(this);
		LogApi.d(logTag, "mIsMainDevice=" + isMainDevice);
		isCheckCodePage = getIntent().getBooleanExtra(
				"is_go_check_code_page", false);
		initViews();
		detectCountryFromSim();
		sIsActive = true;

		// From the welcome screen the DM flow starts without a number; otherwise the SIM number is
		// tried, which posts 103 or 101.
		if (getIntent().getBooleanExtra("is_from_welcome", false)) {
            uiHandler.sendEmptyMessage(100);
		} else {
		    tryReadLine1Number();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sIsActive = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() is called and the key still passes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The SIM ISO code is uppercased before lookup; an empty or null code leaves countryCode and
	 * countryDialCode unset, so no prefix is added to numbers.
	 */
	private void detectCountryFromSim() {
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simCountryIso = telephonyManager.getSimCountryIso();
		if (simCountryIso != null && simCountryIso.length() > 0) {
			countryCode = CountryUtil.getCountryName(this, simCountryIso
					.toUpperCase(Locale.getDefault()));
			countryText.setText(formatWithCountryPrefix(countryCode));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogApi.i("0726", "onStart()");

		// Only data SMS with scheme "sms", authority "localhost" and port "37273" match, and the
		// sender must hold BROADCAST_SMS.
		IntentFilter smsFilter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
		smsFilter.addDataScheme("sms");
		smsFilter.addDataAuthority("localhost",
				"37273");
		registerReceiver(this.smsReceiver, smsFilter,
				"android.permission.BROADCAST_SMS", null);

		// The DM results that need the user (reasons 19, 20 and 25 of handleErrorCode) come on their
		// own broadcasts, without a new status.
		IntentFilter statusFilter = new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED");
		statusFilter.addAction("com.huawei.rcs.login.NETWORK_AUTH_FAILED");
		statusFilter.addAction("com.huawei.rcs.login.PASSWORD_MISSED");
		statusFilter.addAction("com.huawei.rcs.login.MSISDN_INVALID");
		LocalBroadcastManager.getInstance(this).registerReceiver(imsStatusReceiver, statusFilter);
	}

	/**
	 * Unregistering here pairs with onStart(), so results that arrive while the screen is stopped
	 * are not handled.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				imsStatusReceiver);
	}

	/**
	 * Progress is hidden for every broadcast. Status 1 moves on, status 3 is ignored, and any
	 * other status, including a missing one read as -1, goes to handleErrorCode() with its reason.
	 */
	private BroadcastReceiver imsStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			showProgress(false);
			int newStatus = intent.getIntExtra("new_status", -1);
			int reasonCode = intent.getIntExtra("reason", -1);
			LogApi.i(logTag,
					"Receivte ims connection staus change broadcast: newStatus = "
							+ newStatus + "reason code = " + reasonCode);
			switch (newStatus) {

			case 1: // connected
				connectToIms();
				break;
			case 3:
				break;
			default:
				handleErrorCode(reasonCode);
				break;
			}
		}
	};

}
