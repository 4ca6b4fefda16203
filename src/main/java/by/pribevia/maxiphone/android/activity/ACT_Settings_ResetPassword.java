/*
 * Lets a user reset an account password. The user picks a country, which defaults to the SIM's
 * country, then types a phone number and a new password twice, and the submit button becomes
 * usable only once all three fields have text. Submitting checks the phone format, the password
 * rules and network availability, then asks for confirmation before ProvisionApi requests a
 * verification code. The answer arrives as a local broadcast on the ACCOUNT action, which is
 * received only between onStart and onStop. It either opens the follow-up screen with the number,
 * password and country code, or shows an error dialog. When that screen returns RESULT_OK, the
 * number is handed back to the caller and this screen finishes.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.util.CountryUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.provision.ProvisionApi;
import com.huawei.rcs.system.SysApi;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reset password activity: validates the account and the new password,
 * then requests a verification code
 */
public class ACT_Settings_ResetPassword extends ACT_AnalysisBase
{

    /**
     * Display name of the chosen country, set from the SIM in loadSimCountry or from the picker
     * result, and turned into the label by formatCountryLabel.
     */
    private String countryName;

    /**
     * Stays null until formatCountryLabel resolves a country; it is then sent with the
     * verification request and forwarded to the follow-up screen.
     */
    private String countryCode;

    private TextView countryText;

    private EditText phoneNumField;

    private EditText newPasswordField;

    private EditText confirmPasswordField;

    private Button submitButton;

    /**
     * A new instance is created on every onStart, and onStop unregisters whichever instance is
     * current.
     */
    private AccountReceiver accountReceiver;

    /**
     * Created lazily by showProgress and shared with AccountReceiver, which dismisses it when a
     * result arrives.
     */
    private ProgressDialog progressDialog = null;

    private DialogUtil dialogUtil;

    /**
     * Serves as the OK or cancel button on every dialog this screen shows, and only closes the
     * current dialog.
     */
    private OnClickListener cancelListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            dialogUtil.dismissDialog();
        }
    };

    private OnClickListener settingsListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            dialogUtil.dismissDialog();
            Intent intent;
            // API 14 and later open the general settings screen and older versions the wireless
            // settings, so the user can turn on a network.
            if (Build.VERSION.SDK_INT >= 14)
            {
                intent = new Intent(Settings.ACTION_SETTINGS);
            }
            else
            {
                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            }
            startActivity(intent);

        }
    };

    private OnClickListener resendListener = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            dialogUtil.dismissDialog();
            showProgress();
            // Confirm button of the phone-number dialog: the spinner goes up first, then the code
            // is requested for the current country code and number, and the outcome comes back
            // through AccountReceiver.
            new ProvisionApi(ACT_Settings_ResetPassword.this.getApplicationContext()).requestVeriyCodeForResetPwd(countryCode, getPhoneNumber());
        }
    };

    /**
     * Sets the countryCode field as a side effect; a code C and a name N give the label "(C)N". A
     * name with no code yields an empty label and leaves countryCode null.
     */
    private String formatCountryLabel(String countryName)
    {
        StringBuffer sb = new StringBuffer();
        countryCode = CountryUtil.getCountryCode(this, countryName);
        if (countryCode != null)
        {
            sb.append("(").append(countryCode).append(")").append(countryName);
        }
        return sb.toString();
    }

    private void initViews()
    {

        countryText = (TextView) findViewById(R.id.login_countrytext);

        // One watcher serves all three fields because the submit state depends on all of them
        // together.
        PhoneTextWatcher tw = new PhoneTextWatcher();
        phoneNumField = (EditText) findViewById(R.id.phoneNum);
        phoneNumField.addTextChangedListener(tw);
        
        newPasswordField = (EditText) findViewById(R.id.new_password);
        newPasswordField.setTypeface(Typeface.SANS_SERIF);
        newPasswordField.addTextChangedListener(tw);

        confirmPasswordField = (EditText) findViewById(R.id.confirm_password);
        confirmPasswordField.setTypeface(Typeface.SANS_SERIF);
        confirmPasswordField.addTextChangedListener(tw);

        submitButton = (Button) findViewById(R.id.button_submit);
        submitButton.setOnClickListener(new SubmitClickListener());
        submitButton.setBackgroundResource(R.drawable.d_button_hui_);
        // setOnClickListener makes a view clickable, so clickability is switched off after the
        // listener is attached; the button starts grey and disabled until every field has text.
        submitButton.setClickable(false);

        dialogUtil = new DialogUtil(this);

    }

    private void loadSimCountry()
    {
        // load sim country by default
        TelephonyManager mTelephonyManager;

        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The ISO code is uppercased before the lookup. With no SIM it is empty, so no country is
        // preset and countryCode stays null.
        final String simCountryIso = mTelephonyManager.getSimCountryIso();

        if (!TextUtils.isEmpty(simCountryIso))
        {
            String iso = simCountryIso.toUpperCase(Locale.getDefault());
            countryName = CountryUtil.getCountryName(this, iso);
            if (!TextUtils.isEmpty(countryName))
            {
                countryText.setText(formatCountryLabel(countryName));
            }
        }
    }

    private void showProgress()
    {
        // The dialog is created once and reused; a broadcast in AccountReceiver dismisses it, and
        // Back does when no broadcast comes.
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.Processing));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
        }

        // A dialog that is already visible is not shown again, so repeated resends reuse the one
        // dialog.
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    private String getPhoneNumber()
    {
        return phoneNumField.getText().toString();
    }

    private String getNewPassword()
    {
        return newPasswordField.getText().toString();
    }

    private String getConfirmPassword()
    {
        return confirmPasswordField.getText().toString();
    }

    private void showResetConfirmDialog()
    {
        String title = String.format(getString(R.string.verifyPhoneNumber));
        // The number is placed on its own line inside the message.
        String msg = String.format(getString(R.string.register_popup_msg), "\n" + getPhoneNumber());
        dialogUtil.showConfigurableDialog(title, msg, R.string.sendmsg_cancle, R.string.sendmsg_sure, cancelListener, resendListener);
    }

    private class PhoneTextWatcher implements TextWatcher
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Runs on every edit of any of the three fields.
            updateSubmitState();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }

    }

    private void updateSubmitState()
    {
        String phoneNum = getPhoneNumber();
        String newPassword = getNewPassword();
        String confirmPassword = getConfirmPassword();

        // Only non-emptiness is checked here, and format and length rules wait for submit; a
        // one-character password enables the button but is rejected on tap.
        if (phoneNum.length() > 0 && newPassword.length() > 0 && confirmPassword.length() > 0)
        {
            enableSubmit();
        }
        else
        {
            disableSubmit();
        }
    }

    private void disableSubmit()
    {
        submitButton.setClickable(false);
        submitButton.setBackgroundResource(R.drawable.d_button_hui_);
    }

    private void enableSubmit()
    {
        submitButton.setClickable(true);
        submitButton.setBackgroundResource(R.drawable.change_pwd_button);
    }

    private class SubmitClickListener implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // Checks run in order and stop at the first failure, each with its own toast or
            // dialog: phone, then password, then network. Only when all pass does the confirm
            // dialog appear, and the request itself is sent from resendListener.
            if (isPhoneValid())
            {
                if (isPasswordValid())
                {
                    if (!SysApi.NetUtils.isNetworkAvailable(ACT_Settings_ResetPassword.this))
                    {
                        dialogUtil.showConfigurableDialog(getString(R.string.Reset_Password_Failed), getString(R.string.reset_password_network_faild),
                                R.string.settings, R.string.OK, settingsListener, cancelListener);
                    }
                    else
                    {
                        showResetConfirmDialog();
                    }
                }
            }
        }

    }

    private boolean isPasswordValid()
    {
        String password = getNewPassword();
        String confirmPassword = getConfirmPassword();

        // check whether the new password accord with the specification
        if (!password.equals(confirmPassword))
        {
            Toast.makeText(this, R.string.passwordNoMatch, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(password.length()<6 || password.length()>16)
        {
            Toast.makeText(this, R.string.password_length, Toast.LENGTH_SHORT).show();
            return false;
        }
        else
        {
            // matches() requires the whole string to fit, so only ASCII letters and digits are
            // allowed; "abc_123" fails on the underscore.
            Pattern pt = Pattern.compile("^[0-9a-zA-Z]+");
            Matcher mc = pt.matcher(password);
            if (!mc.matches())
            {
                Toast.makeText(this, R.string.password_content, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private boolean isPhoneValid()
    {
        String phoneNumber = getPhoneNumber();
        // More than 20 characters fails, and a leading plus counts toward the 20.
        if (phoneNumber.length() > 20)
        {
            Toast.makeText(this, R.string.phonenumber_length, Toast.LENGTH_SHORT).show();
            return false;
        }
        else
        {
            // Allows an optional leading plus followed by one or more digits and nothing else:
            // "+12345" passes, while "12 345" fails on the space.
            Pattern pt = Pattern.compile("^\\+?\\d+");
            Matcher mc = pt.matcher(phoneNumber);
            if (!mc.matches())
            {
                Toast.makeText(this, R.string.STATUS_WRONG_USERNAME_FORMAT, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 is the follow-up screen started after the code was sent; when it succeeds, the
        // typed number goes back to the caller under PHONENUMBER and this screen closes.
        if (requestCode == 3 && resultCode == RESULT_OK)
        {
            Intent intent = new Intent(ACT_Settings_ResetPassword.this, ACT_Login.class);
            intent.putExtra("PHONENUMBER", getPhoneNumber());
            setResult(RESULT_OK, intent);
            finish();
        }
        // Request 0 is the country picker; the chosen name arrives under extra_select_country and
        // also refreshes countryCode through formatCountryLabel.
        if (requestCode == 0 && resultCode == RESULT_OK)
        {
            Bundle resultExtras = data.getExtras();
            countryName = resultExtras.getString("extra_select_country");
            countryText.setText(formatCountryLabel(countryName));
        }
    }

    public void onClick_expandCountryCode(View v)
    {
        // Opens the country picker under request code 0, which onActivityResult handles.
        Intent intent = new Intent(ACT_Settings_ResetPassword.this, ACT_LoginCountryCode.class);
        startActivityForResult(intent, 0);
    }

    public void onClick_gotoHome(View v)
    {
        // Closes the screen without setting a result.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_resetpassword);

        initViews();

        // Runs after initViews because it writes into countryText.
        loadSimCountry();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Registered in onStart and unregistered in onStop so broadcasts reach only a visible
        // screen; a result arriving while stopped is lost, and Back then takes the spinner down.
        accountReceiver = new AccountReceiver();
        // Only local broadcasts on this action reach the receiver, so broadcasts from other apps
        // do not.
        IntentFilter intentAccount = new IntentFilter("com.huawei.rcs.ACCOUNT");
        LocalBroadcastManager.getInstance(ACT_Settings_ResetPassword.this).registerReceiver(accountReceiver, intentAccount);
    }

    private class AccountReceiver extends BroadcastReceiver
    {
        /**
         * Statuses 204, 317 and 319 report a bad user name, and 314 and 316 a wrong or expired code; any
         * other status offers a shortcut to settings.
         */
        public void showResultError(int status)
        {
            String title = getString(R.string.Reset_Password_Failed);
            String msg;
            switch (status)
            {
                case 204:
                case 317:
                case 319:
                {
                    msg = getString(R.string.STATUS_WRONG_USERNAME_FORMAT);
                    dialogUtil.showSingleButtonMessageDialog(title, msg, R.string.OK, cancelListener);
                    return;
                }

                case 316:
                case 314:
                {
                    msg = getString(R.string.STATUS_REQUEST_TIMEOUT);
                    dialogUtil.showSingleButtonMessageDialog(title, msg, R.string.OK, cancelListener);
                    return;
                }

                default:
                {
                    msg = getString(R.string.other_Error);
                    dialogUtil.showConfigurableDialog(title, msg, R.string.settings, R.string.OK, settingsListener, cancelListener);
                    return;
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The spinner is closed first for any broadcast, even a null or unrelated one, so
            // every reply ends the wait.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            if (intent == null)
            {
                return;
            }

            // A missing extra reads as -1. A reply with no type is ignored, while a type-101 reply
            // with no status falls through to the general error dialog.
            int ret = intent.getIntExtra("type", -1);
            int status = intent.getIntExtra("status", -1);
            // 101: reset password verification code request
            if (101 == ret)
            {
                switch (status)
                {

                    // 321: verification code sent
                    case 321:
                        // The follow-up screen receives the number, the new password and the
                        // country code, and its result comes back as request 3.
                        Intent inte = new Intent(ACT_Settings_ResetPassword.this, ACT_Settings_ResetPassword_Do.class);
                        inte.putExtra(getString(R.string.REGISTER_USER_NAME), getPhoneNumber());
                        inte.putExtra(getString(R.string.REGISTER_USER_PASSWORD), getNewPassword());
                        inte.putExtra("countryCode", countryCode);
                        startActivityForResult(inte, 3);
                        break;
                    default:
                        showResultError(status);
                        break;
                }
            }

        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (accountReceiver != null)
        {
            // This pairs with the registration in onStart; after it, broadcasts no longer reach
            // this receiver.
            LocalBroadcastManager.getInstance(ACT_Settings_ResetPassword.this).unregisterReceiver(accountReceiver);
        }
    }

}
