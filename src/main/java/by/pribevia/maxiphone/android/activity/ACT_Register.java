/*
 * Sign-up screen that collects a country, a phone number, a password typed twice and acceptance of
 * the terms of service. Text watchers and the checkbox keep the verify button clickable only while
 * every field is filled. A click validates the formats, checks the network, asks the user to
 * confirm the number, then requests a verification code through ProvisionApi while a progress
 * dialog shows. The reply arrives as a local broadcast, handled by RegisterReceiver, which is
 * registered only between onStart and onStop. On success the verification-code screen opens under
 * request code 0, and its OK result is handed back to this screen's caller together with the
 * credentials. The country comes from the SIM, else from the last saved country, else from the
 * picker under request code 1.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.util.CountryUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.provision.ProvisionApi;
import com.huawei.rcs.system.SysApi;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Register page
 */
public class ACT_Register extends ACT_AnalysisBase {
    //button
    private Button cancelButton;
    /**
     * Starts grey and not clickable; only enableVerifyButton and disableVerifyButton change it,
     * through updateVerifyButton.
     */
    private Button verifyButton;

    //the text of country name and country code
    private TextView countryText;

    //phone number
    private EditText phoneNumberInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    //term of service check box
    private CheckBox termCheckBox;
    private TextView serviceLink;//term of service link

    // user country name
    private String countryName;

    // user country code
    private String countryCode;

    /**
     * One helper shows every dialog on this screen; each dialog listener closes it with
     * dismissDialog before doing anything else.
     */
    private DialogUtil dialogUtil;

    /**
     * Log tag used for the ProvisionApi request and the broadcast messages.
     */
    private String tag = ACT_Register.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views. initCountry runs after initViews
        // because it writes into countryText.
        setContentView(R.layout.register);
        initViews();
        initCountry();

    }

    private void initViews() {
        cancelButton = (Button) findViewById(R.id.register_cancel);
        cancelButton.setOnClickListener(new CancelClickListener());

        countryText = (TextView) findViewById(R.id.login_countrytext);
        // Watching the country text means that setting a country in code also re-evaluates the
        // verify button.
        countryText.addTextChangedListener(new FieldTextWatcher());

        phoneNumberInput = (EditText) findViewById(R.id.register_phone_number);
        phoneNumberInput.addTextChangedListener(new FieldTextWatcher());

        passwordInput = (EditText) findViewById(R.id.register_password);
        passwordInput.setTypeface(Typeface.SANS_SERIF);
        passwordInput.addTextChangedListener(new FieldTextWatcher());

        confirmPasswordInput = (EditText) findViewById(R.id.register_confirm_password);
        confirmPasswordInput.setTypeface(Typeface.SANS_SERIF);
        confirmPasswordInput.addTextChangedListener(new FieldTextWatcher());

        //term of service
        termCheckBox = (CheckBox) findViewById(R.id.termOfService);
        termCheckBox.setOnClickListener(new TermCheckListener());

        serviceLink  = (TextView) findViewById(R.id.register_service_link);
        serviceLink.setOnClickListener(new TermOfServiceListener());

        String termOfServiceString = serviceLink.getText().toString();
        // The link text from the layout is wrapped in an underline tag so it looks like a link.
        serviceLink.setText(Html.fromHtml("<u>" + termOfServiceString + "</u>"));

        verifyButton  = (Button) findViewById(R.id.verification_button);
        verifyButton.setOnClickListener(new VerifyClickListener());
        verifyButton.setBackgroundResource(R.drawable.d_button_hui_);
        verifyButton.setClickable(false);

        countryText = (TextView)findViewById(R.id.login_countrytext);

        dialogUtil = new DialogUtil(this);

    }

    /**
     * cancel button listener if user dismiss register
     */
    private class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closes without calling setResult, so the caller gets the default cancelled result.
            finish();
        }
    }

    /**
     * term of service listener.
     * enable verify button if term of service is checked.
     */
    private class TermCheckListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Reads the checkbox state at the moment of the click, which has already been toggled
            // by then.
            updateVerifyButton();

        }
    }

    //text change listener.
    private class FieldTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Each field has its own watcher instance, but all of them call the same check, so a
            // change in any field re-evaluates the button.
            updateVerifyButton();

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

    }

    // verify user input phoneNumber and Password is valid before sending verification code request
    private class VerifyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The checks short-circuit, so password errors appear only once the phone number
            // passes. Each failing check shows a single toast, and the network is checked only
            // after both checks pass.
            if(isPhoneNumberValid() && isPasswordValid()){
                if (!isNetworkAvailable()) {
                    dialogUtil.showConfigurableDialog(getString(R.string.sign_up_failed), getString(R.string.sign_up_network_faild), R.string.settings,
                            R.string.OK, settingsListener, cancelDialogListener);
                } else {
                    showVerifyDialog();
                }
            }
        }
    }

    //check if phone number text of character match with rules
    //return true if proper number is entered.
    private boolean isPhoneNumberValid(){
        boolean result = false;

        String phoneNumber = getPhoneNumber();
        // The length limit is tested before the format, so a 21-digit number gets the length
        // message and not the format message.
        if (phoneNumber.length() > 20) {
            Toast.makeText(ACT_Register.this, R.string.phonenumber_length, Toast.LENGTH_SHORT)
                    .show();
        } else {
            // matches() must cover the whole input, so "+375291234567" passes while "29-123" or
            // "+" fails.
            Pattern pn = Pattern.compile("^\\+?\\d+");
            if (!pn.matcher(phoneNumber).matches()) {
                Toast.makeText(ACT_Register.this, R.string.STATUS_WRONG_USERNAME_FORMAT, Toast.LENGTH_SHORT)
                        .show();
            } else {

                result = true;

            }
        }

        return result;
    }

    //check if inputted password content is valid.
    //return true if content is valid
    private boolean isPasswordValid(){
        boolean result = false;

        String password = getPassword();
        // The order is match, then length, then characters. "abc12" typed twice fails on length (5
        // < 6), and "abc 123" fails the letters-and-digits pattern.
        if (!password.equals(getConfirmPassword())) {
            Toast.makeText(ACT_Register.this, R.string.passwordNoMatch, Toast.LENGTH_SHORT).show();
        } else if (6 > password.length() || 16 < password.length()) {
            Toast.makeText(ACT_Register.this, R.string.password_length, Toast.LENGTH_SHORT).show();
        }else {
            Pattern pn=Pattern.compile("^[0-9a-zA-Z]+");
            if(!pn.matcher(password).matches()){
                Toast.makeText(ACT_Register.this, R.string.password_content, Toast.LENGTH_SHORT).show();
            } else {
                result = true;
            }
        }

        return result;
    }

    private void disableVerifyButton() {
        verifyButton.setClickable(false);
        verifyButton.setBackgroundResource(R.drawable.d_button_hui_);
    }

    private void enableVerifyButton() {
        verifyButton.setClickable(true);
        verifyButton.setBackgroundResource(R.drawable.change_pwd_button);
    }

    /**
     * Enable verify button when phone number, password and term of service condition are satisfied.
     * Disable verify button otherwise.
     */
    private void updateVerifyButton(){
        String phoneNumber = getPhoneNumber();
        String password = getPassword();
        String confirmPassword = getConfirmPassword();
        String country = getCountryText();
        // Lengths are not trimmed, so a field of spaces counts as filled; formats are only checked
        // on the click.
        if(phoneNumber.length() > 0 && password.length() > 0
                && confirmPassword.length() > 0 && termCheckBox.isChecked() && country.length() > 0){
            enableVerifyButton();
        }else {
            disableVerifyButton();
        }
    }

    private String getCountryText(){
        return countryText.getText().toString();
    }

    private String getPhoneNumber(){
        return phoneNumberInput.getText().toString();
    }

    private String getPassword(){
        return passwordInput.getText().toString();
    }

    private String getConfirmPassword(){
        return confirmPasswordInput.getText().toString();
    }

    /**
     * Show popup dialog to send verification code with phone number
     */
    private void showVerifyDialog() {

        String msg = String.format(getString(R.string.verifyPhoneNumber));

        // The number is put on its own line inside the localized confirmation text.
        String verifyNumber = String.format(getString(R.string.register_popup_msg), "\n" + getPhoneNumber());
        // The cancel listener is paired with the first label and the send listener with the
        // second, in the same order the labels are passed.
        dialogUtil.showConfigurableDialog(msg, verifyNumber, R.string.sendmsg_cancle,R.string.sendmsg_sure, cancelDialogListener, verifyCodeListener);
    }

    /**
     * Created on first use by showProgress and reused after that; RegisterReceiver dismisses it
     * when any account broadcast arrives.
     */
    private ProgressDialog progressDialog = null;
    private View.OnClickListener verifyCodeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();
            showProgress();
            ProvisionApi provisionApi = new ProvisionApi(getApplicationContext());
            // The return code is only logged; the outcome is handled when RegisterReceiver gets
            // the account broadcast.
            int iResult = provisionApi.requestVeriyCodeForRegister(countryCode, getPhoneNumber());
            LogApi.d(tag, "confirmDialogListener, iResult = " + iResult);
        }
    };

    private View.OnClickListener settingsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();

            Intent intent;
            // API 14 and later open the main settings screen; older versions open the wireless
            // settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // ICE_CREAM_SANDWICH and above
                intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            } else {
                // Below ICE_CREAM_SANDWICH
                intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            }

            startActivity(intent);

        }
    };

    private View.OnClickListener cancelDialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();

        }
    };

    private boolean isNetworkAvailable() {
        return SysApi.NetUtils.isNetworkAvailable(this);
    }

    private class RegisterReceiver extends BroadcastReceiver {

        public void handleRegisterError(int status) {
            String title = getString(R.string.sign_up_failed);
            String msg;
            // Status codes are grouped by the message shown. 314 and 316 mean a wrong or expired code, 204 and
            // 317 a bad user name, and 313 an already registered number that offers a password
            // reset. Any other status points the user to settings.
            switch (status) {
            case 314:
            case 316:
                msg = getString(R.string.STATUS_REQUEST_TIMEOUT);
                dialogUtil.showSingleButtonMessageDialog(title, msg, R.string.OK, cancelDialogListener);
                break;

            case 204:
            case 317:
                msg = getString(R.string.STATUS_WRONG_USERNAME_FORMAT);
                dialogUtil.showSingleButtonMessageDialog(title, msg, R.string.OK, cancelDialogListener);
                break;

            case 313:
                msg = getString(R.string.STATUS_DUPLICATE_REGISTER);

                dialogUtil.showConfigurableDialog(title, msg, R.string.Forgot_Password, R.string.OK,
                        resetPasswordListener, cancelDialogListener);
                break;

            default:
                msg = getString(R.string.other_Error);
                dialogUtil.showConfigurableDialog(title, msg, R.string.settings, R.string.OK,
                        settingsListener, cancelDialogListener);
                break;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            LogApi.d(tag, "receive ProvisionApi broadcast.");

            // The progress dialog is dismissed for every broadcast, before the type is checked.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (intent != null) {
                // A missing extra reads as -1, and such a type is ignored because only type 100 is
                // handled.
                int type = intent.getIntExtra("type", -1);
                Integer status = Integer.valueOf(intent.getIntExtra("status", -1));

                LogApi.d(tag, "receive ProvisionApi broadcast., type = " + type + ", status = " + status);

                // type 100: register request; status 321: verification code sent
                if (100 == type) {
                    if (status == 321) {
                        Intent ver_intent = new Intent(ACT_Register.this, ACT_VerificationCode.class);
                        String country = getCountryText();
                        String countryName = country.substring(country.indexOf(")")+1);
                        ver_intent.putExtra(getString(R.string.REGISTER_COUNTRY_CODE), countryCode);
                        ver_intent.putExtra(getString(R.string.REGISTER_USER_NAME), getPhoneNumber());
                        ver_intent.putExtra(getString(R.string.REGISTER_USER_PASSWORD), getPassword());
                        ver_intent.putExtra(getString(R.string.IS_FROM_REGISTER), true);
                        // Request code 0 sends the verification screen's result to
                        // onActivityResult, which closes this screen on both OK and cancel.
                        startActivityForResult(ver_intent, 0);
                    } else {
                        handleRegisterError(status);
                    }
                }
            }
        }
    }

    private View.OnClickListener resetPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();
            Intent intent = new Intent();
            intent.setClass(ACT_Register.this, ACT_Settings_ResetPassword.class);
            startActivity(intent);
            // Finishing this screen means returning from password reset does not come back to
            // sign-up.
            finish();
        }
    };

    /**
     * show term of service page.
     */
    private class TermOfServiceListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(ACT_Register.this, ACT_TermServiceActivity.class);
            startActivity(intent);
        }
    }

    //update country name and country code
    private void initCountry(){
        // The SIM country wins; the saved country is tried only when the SIM gives no usable name
        // and code.
        boolean hasSelected = detectSimCountry();
        if(!hasSelected){
            restoreLastCountry();
        }
    }

    private boolean detectSimCountry() {
        boolean result = false;
        TelephonyManager tm = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        // The SIM ISO code is upper-cased before lookup, so "by" becomes "BY". Both the mapped
        // name and its code must be non-empty for the result to count.
        String simCountry = tm.getSimCountryIso();
        if(!TextUtils.isEmpty(simCountry)) {
            countryName = CountryUtil.getCountryName(this, simCountry.toUpperCase(Locale.getDefault()));
            countryCode = CountryUtil.getCountryCode(this, countryName);
            if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countryCode)) {
                countryText.setText(formatCountryText());
                result = true;
            }
        }
        return result;
    }

    private boolean restoreLastCountry() {
        boolean result = false;
        // Reads the country name saved under "last_user_country_name"; an empty default leaves the
        // code empty, so the result is false.
        SharedPreferences settings=getSharedPreferences("upgrade_name", MODE_PRIVATE);
        countryName =settings.getString("last_user_country_name", "");
        countryCode = CountryUtil.getCountryCode(this, countryName);

        if(!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countryCode)){
            countryText.setText(formatCountryText());
            result = true;
        }

        return result;
    }
    
    /*
     * Description:
     * Expand country code list
     */
    public void onClick_expandCountryCode(View v){
        Intent intent = new Intent(ACT_Register.this, ACT_LoginCountryCode.class);
        intent.putExtra("extra_select_country", countryName);
        // The current name is passed so the picker can preselect it; the choice comes back under
        // request code 1.
        startActivityForResult(intent, 1);
    }

    private String formatCountryText(){
                StringBuffer tmp = new StringBuffer();
                // With code "44" and name "United Kingdom" this gives "(44)United Kingdom". If
                // either value is empty the result is "", which keeps the verify button disabled.
                if(!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(countryName)){
                        tmp.append("(")
                                        .append(countryCode)
                                        .append(")")
                                        .append(countryName);
                }
                return tmp.toString();
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 0 && resultCode ==  RESULT_OK){
            Intent intent = new Intent(ACT_Register.this, ACT_Login.class);
            // The extras returned to the caller use the same keys that were passed to the
            // verification screen.
            intent.putExtra(getString(R.string.REGISTER_COUNTRY_CODE), countryName);
            intent.putExtra(getString(R.string.REGISTER_USER_NAME), getPhoneNumber());
            intent.putExtra(getString(R.string.REGISTER_USER_PASSWORD), getPassword());
            setResult(RESULT_OK, intent);
            finish();
        }
        if(requestCode == 0 && resultCode ==  RESULT_CANCELED){
            finish();
        }
        if(requestCode == 1 && resultCode ==  RESULT_OK){
            // The picked name is mapped back to its code, and the country text is rebuilt, which
            // also re-runs updateVerifyButton through its watcher.
            countryName = data.getExtras().getString("extra_select_country");
            countryCode = CountryUtil.getCountryCode(this, countryName);
            countryText.setText(formatCountryText());
        }
    }

    private void showProgress() {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.Processing));
            progressDialog.setIndeterminate(true);
            // The user can back out of the progress dialog; a later broadcast is still handled
            // while the screen is started.
            progressDialog.setCancelable(true);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private RegisterReceiver accountReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        //register the receiver for provisionApi event
        accountReceiver = new RegisterReceiver();
        IntentFilter myIntentFilter = new IntentFilter("com.huawei.rcs.ACCOUNT");

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.registerReceiver(accountReceiver, myIntentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != accountReceiver) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
            lbm.unregisterReceiver(accountReceiver);
        }
    }
}
