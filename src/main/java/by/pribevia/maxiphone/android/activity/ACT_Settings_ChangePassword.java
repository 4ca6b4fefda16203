/*
 * Screen where the user changes their account password. onClick_Submit checks the three trimmed
 * fields locally, strips the stored country code from the username, sends the request through
 * ProvisionApi and shows a progress dialog. The outcome arrives as a local broadcast that
 * statusReceiver reads. It hides the progress dialog, then maps the status code to a toast, a
 * dialog, or logout on success. Repeated status 315 failures lock the submit button for
 * lockDurationMillis. The lock start time is kept in shared preferences so PasswordWatcher keeps
 * the button disabled until the window passes. A second receiver closes the screen and opens
 * ACT_Main with force_logout when the connection drops for reason 4 or 8.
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
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import by.pribevia.maxiphone.android.push.PushManager;
import by.pribevia.maxiphone.android.util.CountryUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.provision.ProvisionApi;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 密码修改界面
 */
public class ACT_Settings_ChangePassword extends ACT_AnalysisBase {
    /**
     * Created lazily by showProgressDialog and reused afterwards, so it stays null until the first
     * submit or success.
     */
    private ProgressDialog progressDialog;
    private String username;
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private ProvisionApi provisionApi;
    /**
     * Recomputed by PasswordWatcher on every keystroke and used only to decide whether all three
     * fields are non-empty.
     */
    private int oldPasswordLength;
    private int newPasswordLength;
    private int confirmPasswordLength;
    private Button submitButton;
    /**
     * Mirrors the button's enabled state so PasswordWatcher swaps the background drawable only on
     * a real transition; onCreate seeds it from the layout.
     */
    private boolean submitButtonEnabled;

    private DialogUtil dialogUtil;

    private final String logTag = ACT_Settings_ChangePassword.class.getName();
    /**
     * Raised only by status 315 and reset to 0 on success or when unlockHandler ends a lock.
     */
    private int failCount = 0;
    private int maxFailCount = 3;
    /**
     * 180 * 1000 = 180000 ms, i.e. a three-minute lock.
     */
    private long lockDurationMillis = 180 * 1000;
    /**
     * TimerTask bodies run on the timer's own thread, not the main thread, which is why the unlock
     * goes through unlockHandler.
     */
    private Timer timer = new Timer();

    /**
     * handles the server's response to a password change request
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", -1);
            int status = intent.getIntExtra("status", -1);
            String message = intent.getStringExtra("message");

            // Only type 102 is handled; broadcasts of any other type are ignored and leave the
            // progress dialog as it is.
            if (102 == type) {
                // The dismiss goes through progressHandler as message what = 0, so it is queued on
                // the main looper instead of running inline.
                Message msg = new Message();
                msg.what = 0;
                progressHandler.sendMessage(msg);
                switch (status) {
                    case 200: {

                        // On success the progress dialog is shown again while the session is
                        // logged out and auto-login settings are cleared.
                        showProgressDialog();
                        LoginApi.logout();
                        clearLoginFlags();
                        PushManager.disablePush(ACT_Settings_ChangePassword.this);

                        Toast.makeText(ACT_Settings_ChangePassword.this, getResourceString(R.string.change_password_succeeded),
                                Toast.LENGTH_LONG).show();

                        failCount = 0;

                        break;
                    }
                    // Status 203 and 205 to 209 all show the same no-network dialog: one button
                    // opens system settings, the OK button goes through retryLimitListener.
                    case 203: {

                        dialogUtil.showConfigurableDialog(getString(R.string.Change_Password_Failed),
                                getString(R.string.login_no_network_msg),
                                R.string.nav_bar_home_menu_setting,
                                R.string.login_common_ok_button,
                                openSettingsListener, retryLimitListener);

                        break;
                    }
                    case 204: {
                        // Toast text is status_204 followed by the code, e.g. "...204".
                        showStatusToast(R.string.status_204, status);

                        break;
                    }
                    // The only status that counts toward the lock. Example: a third 315 brings
                    // failCount to 3, so pressing OK on this dialog locks the button.
                    case 315: {

                        dialogUtil.showSingleButtonMessageDialog(getResourceString(R.string.Change_Password_Failed),
                                getResourceString(R.string.status_203), R.string.login_common_ok_button, retryLimitListener);

                        failCount++;

                        break;
                    }
                    case 205: {

                        dialogUtil.showConfigurableDialog(getString(R.string.Change_Password_Failed),
                                getString(R.string.login_no_network_msg),
                                R.string.nav_bar_home_menu_setting,
                                R.string.login_common_ok_button,
                                openSettingsListener, retryLimitListener);

                        break;
                    }
                    case 206: {

                        dialogUtil.showConfigurableDialog(getString(R.string.Change_Password_Failed),
                                getString(R.string.login_no_network_msg),
                                R.string.nav_bar_home_menu_setting,
                                R.string.login_common_ok_button,
                                openSettingsListener, retryLimitListener);

                        break;
                    }
                    case 207: {

                        dialogUtil.showConfigurableDialog(getString(R.string.Change_Password_Failed),
                                getString(R.string.login_no_network_msg),
                                R.string.nav_bar_home_menu_setting,
                                R.string.login_common_ok_button,
                                openSettingsListener, retryLimitListener);

                        break;
                    }
                    case 208: {

                        dialogUtil.showConfigurableDialog(getString(R.string.Change_Password_Failed),
                                getString(R.string.login_no_network_msg),
                                R.string.nav_bar_home_menu_setting,
                                R.string.login_common_ok_button,
                                openSettingsListener, retryLimitListener);

                        break;
                    }
                    case 209: {

                        dialogUtil.showConfigurableDialog(getString(R.string.Change_Password_Failed),
                                getString(R.string.login_no_network_msg),
                                R.string.nav_bar_home_menu_setting,
                                R.string.login_common_ok_button,
                                openSettingsListener, retryLimitListener);

                        break;
                    }
                    // An invalid phone number does not change failCount.
                    case 317: {

                        dialogUtil.showSingleButtonMessageDialog(getResourceString(R.string.Change_Password_Failed),
                                getResourceString(R.string.phoneNumInvalid), R.string.login_common_ok_button, retryLimitListener);

                        break;
                    }
                    case 319: {

                        // Shows the status_209 text with "319" appended.
                        showStatusToast(R.string.status_209, status);

                        break;
                    }
                    default:
                        break;
                }


            }
        }
    };

    /**
     * hides the progress dialog
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // progressDialog is created by showProgressDialog, which onClick_Submit calls right
            // after sending the request.
            if (msg.what == 0) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * timer to recovery the submit button state
     */
    private Handler unlockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Runs on the main thread because the handler was created with the activity. It
            // re-enables the button and clears the count but leaves the background drawable
            // unchanged.
            submitButton.setEnabled(true);

            failCount = 0;

        }

    };

    /**
     * dismiss the dialog and lock the submit button after too many failures
     */
    private View.OnClickListener retryLimitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            dialogUtil.dismissDialog();

            // Locks only when the count equals the limit exactly at the moment a failure dialog is
            // dismissed.
            if (failCount == maxFailCount) {

                submitButton.setEnabled(false);

                Toast.makeText(ACT_Settings_ChangePassword.this, getResourceString(R.string.input_password_error), Toast.LENGTH_LONG).show();

                // Stores the lock start in the "modify_password" preferences so PasswordWatcher
                // can enforce the window, even if the screen is opened again.
                saveStartTime(getCurrentTime());

                // Fires once, 180000 ms later, and hands the unlock to unlockHandler on the main
                // thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        unlockHandler.sendEmptyMessage(0);
                    }
                }, lockDurationMillis);
            }
        }
    };

    /**
     * dismiss the dialog and open the system settings
     */
    private View.OnClickListener openSettingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            dialogUtil.dismissDialog();

            Intent intent;

            // API level 14 and above open the general settings screen; older levels open the
            // wireless settings.
            if (Build.VERSION.SDK_INT >= 14) {
                intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            } else {
                intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            }

            startActivity(intent);
        }
    };


    private String getResourceString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Clears auto-login, remembered password and verified flags for the
     * current user.
     */
    private void clearLoginFlags() {
        // A fresh LoginCfg is built with all three flags false and set as the current user's
        // configuration.
        LoginCfg loginCfg = new LoginCfg();
        loginCfg.isAutoLogin = false;
        loginCfg.isRememberPassword = false;
        loginCfg.isVerified = false;
        LoginApi.setCurrentUserLoginCfg(loginCfg);
    }

    private void saveStartTime(long startTime) {

        SharedPreferences sp = getSharedPreferences("modify_password", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        // commit() writes synchronously before returning.
        editor.putLong("start_time", startTime).commit();

    }


    /**
     * Converts the last stored country name to a code through CountryUtil; returns null when
     * nothing is stored or the stored name is empty.
     */
    private String getLastCountryName() {

        SharedPreferences sp = getSharedPreferences("upgrade_name", Context.MODE_PRIVATE);

        String countryName = sp.getString("last_user_country_name", "");

        if (!TextUtils.isEmpty(countryName)) {
            countryName = CountryUtil.getCountryCode(this, countryName);
        } else {
            countryName = null;
        }

        return countryName;
    }

    private void showProgressDialog() {

        // Built once as a non-cancelable, indeterminate dialog and reused; show() is called only
        // if it is not already visible.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.Processing));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private long getStartTime() {

        SharedPreferences sp = getSharedPreferences("modify_password", Context.MODE_PRIVATE);

        // 0 means no lock has ever been recorded.
        long startTime = sp.getLong("start_time", 0);

        return startTime;
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    void showStatusToast(int resId, int status) {
        // The code is appended directly to the text, e.g. status_204 text + 204.
        Toast.makeText(this, getResourceString(resId) + status, Toast.LENGTH_LONG).show();
    }

    /**
     * One instance is attached to each field, and each re-reads all three fields, so the result
     * does not depend on which field changed.
     */
    class PasswordWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            oldPassword = oldPasswordEdit.getText().toString().trim();
            newPassword = newPasswordEdit.getText().toString().trim();
            confirmPassword = confirmPasswordEdit.getText().toString().trim();

            oldPasswordLength = oldPassword.length();
            newPasswordLength = newPassword.length();
            confirmPasswordLength = confirmPassword.length();


            // Lock window: a start time exists and elapsed <= 180000. Example: start at T, typing
            // at T+60000 leaves the button disabled. At exactly T+180000 the outer test passes but
            // the inner one fails, so nothing changes. Later, the normal rule applies.
            if (getStartTime() != 0 && (getCurrentTime() - getStartTime()) <= lockDurationMillis) {

                if (getCurrentTime() - getStartTime() < lockDurationMillis) {

                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.d_button_hui_);
                    submitButtonEnabled = false;
                }
            } else {
                // Outside the lock, the button is enabled only when all three trimmed fields are
                // non-empty.
                if (oldPasswordLength != 0
                        && newPasswordLength != 0
                        && confirmPasswordLength != 0) {

                    if (submitButtonEnabled == false) {
                        submitButton.setEnabled(true);
                        submitButton.setBackgroundResource(R.drawable.change_pwd_button);
                        submitButtonEnabled = true;
                    }

                } else {

                    if (submitButtonEnabled) {
                        submitButton.setEnabled(false);
                        submitButton.setBackgroundResource(R.drawable.d_button_hui_);
                        submitButtonEnabled = false;
                    }

                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * if Any special characters:true,otherwise false;
     */
    public boolean containsSpecialChars(String pwd) {
        // \W matches any character outside [a-zA-Z0-9_], so "abc_123" passes and "abc-123" is
        // rejected. find() returns true on the first match.
        String patternStr = "\\W";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(pwd);

        return matcher.find();

    }

    /**
     * validate the entered passwords and submit the change request
     */
    public void onClick_Submit(View v) {

        // check the length of the pwd

        oldPassword = oldPasswordEdit.getText().toString().trim();
        newPassword = newPasswordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();

        int len_old_password = oldPassword.length();
        int len_new_password = newPassword.length();
        int len_confirm_password = confirmPassword.length();


        // Checks run in order (length, match, special characters, unchanged password), and only
        // the first failing one shows its toast. Each trimmed field must be 6 to 16 characters
        // inclusive, so a 5-character old password stops here.
        if (len_old_password < 6
                || len_old_password > 16
                || len_new_password < 6
                || len_new_password > 16
                || len_confirm_password < 6
                || len_confirm_password > 16) {

            Toast.makeText(ACT_Settings_ChangePassword.this, getResources().getString(R.string.passwordCount), Toast.LENGTH_LONG).show();

        } else if (!newPassword.equals(confirmPassword)) {

            Toast.makeText(ACT_Settings_ChangePassword.this, getResources().getString(R.string.passwordNoMatch), Toast.LENGTH_LONG).show();

        } else if (containsSpecialChars(oldPassword)
                || containsSpecialChars(newPassword)
                || containsSpecialChars(confirmPassword)) {
            Toast.makeText(ACT_Settings_ChangePassword.this, getResources().getString(R.string.passwordInvalid), Toast.LENGTH_SHORT).show();
        } else if (newPassword.equals(oldPassword)) {
            Toast.makeText(ACT_Settings_ChangePassword.this, getResources().getString(R.string.reset_password_not_change), Toast.LENGTH_SHORT).show();
        } else {
            // The username comes from the "username" extra of the intent that started this screen.
            username = getIntent().getExtras().getString("username");
            String countryName = getLastCountryName();

            if (!TextUtils.isEmpty(countryName)) {
                // Removes a leading country code. Example: code "44" and username "447700" leave
                // "7700". When no code is stored, the username is sent as is.
                if (username.startsWith(countryName)) {
                    username = username.substring(countryName.length());

                }
            }
            // confirmPassword equals newPassword at this point; countryName may be null.
            provisionApi.changePwd(countryName, username, oldPassword, confirmPassword);
            showProgressDialog();
        }
    }

    /**
     * jump to home page
     */
    public void onClick_gotoHome(View v) {
        finish();
    }

    /**
     * create the interface for change password
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_changepassword);

        provisionApi = new ProvisionApi(getApplicationContext());

        // Watches connection status changes; both receivers are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(imsStatusReceiver,
                new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));

        oldPasswordEdit = (EditText) findViewById(R.id.old_password);
        oldPasswordEdit.setTypeface(Typeface.SANS_SERIF);
        newPasswordEdit = (EditText) findViewById(R.id.new_password);
        newPasswordEdit.setTypeface(Typeface.SANS_SERIF);
        confirmPasswordEdit = (EditText)findViewById(R.id.confirm_password);
        confirmPasswordEdit.setTypeface(Typeface.SANS_SERIF);
        oldPasswordEdit.addTextChangedListener(new PasswordWatcher());
        newPasswordEdit.addTextChangedListener(new PasswordWatcher());
        confirmPasswordEdit.addTextChangedListener(new PasswordWatcher());
        submitButton = (Button) findViewById(R.id.button_submit);
        // Seeds the tracked state from the enabled state the layout gives the button.
        submitButtonEnabled = submitButton.isEnabled();

        dialogUtil = new DialogUtil(this);

        IntentFilter intentFilter = new IntentFilter("com.huawei.rcs.ACCOUNT");

        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, intentFilter);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(imsStatusReceiver);
    }


    private BroadcastReceiver imsStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int newStatus = intent.getIntExtra("new_status", -1);
            // Only new_status 1 counts as connected; a missing extra reads as -1, i.e.
            // disconnected.
            boolean status = newStatus == 1;

            int resultCode = intent.getIntExtra("reason", -1);
            LogApi.d(logTag, "Receivte ims connection staus change broadcast: status = " + status
                    + "result code = "
                    + resultCode);

            if (status == false) {
                // Disconnection with reason 4 or 8 closes any progress dialog, opens ACT_Main with
                // force_logout true and finishes this screen; other reasons are only logged.
                if (4 == resultCode || 8 == resultCode) {

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    Intent i = new Intent(ACT_Settings_ChangePassword.this, ACT_Main.class);
                    i.putExtra("force_logout", true);
                    startActivity(i);
                    finish();
                }
            }
        }

    };
}
