/*
 * Runs the sign-in screen. It gathers a country, an account and a password, then starts
 * LoginApi.login and waits for a local "com.huawei.rcs.login.STATUS_CHANGED" broadcast to learn
 * the result. onCreate builds a ResizeLayout around the inflated form, fills in the last user and
 * country, registers the status receiver, and may jump straight to a forced upgrade. On a
 * connected status, onImsConnected saves the country name and marks RCS on. It then opens the main
 * screen, or a share target when media URIs were passed in, and sets up push. Other statuses go to
 * handleLoginResult, which shows an error dialog and counts failed attempts for each account. A
 * flag that the progress dialog's cancel sets makes the code ignore the next result. Keyboard
 * resizes scroll the form so that the focused field stays visible.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.push.PushManager;
import by.pribevia.maxiphone.android.receiver.UpgradeReceiver;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.ConfigUtil;
import by.pribevia.maxiphone.android.util.CountryUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.util.PushRegistrationUtil;
import by.pribevia.maxiphone.android.widget.ConnectStatusHelper;
import by.pribevia.maxiphone.android.widget.ResizeLayout;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.MyInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.social.model.Connection;
import com.huawei.rcs.social.model.Connections;
import com.huawei.rcs.social.client.cache.CacheUtils;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.upgrade.UpgradeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ACT_Login extends ACT_AnalysisBase
{
    private final String logTag =
        "active_view: " + this.getClass().getName();

    /**
     * Set when the user cancels the progress dialog. handleLoginResult clears it on the next
     * failure status, but onImsConnected only reads it.
     */
    private boolean loginCancelled = false;

    /**
     * keyboardShown is true when the last resize made the layout shorter. currentHeight is the
     * latest height, and fullHeight is the first height seen with no keyboard shown (0 until
     * then).
     */
    private boolean keyboardShown = false;
    private int currentHeight = 0;
    private int fullHeight = 0;

    private Handler handler = new Handler();

    private ResizeLayout resizeLayout;
    private ScrollView scrollView;

    private DialogUtil dialogUtil;

    /**
     * Read from the "dmUpgradeInfo" intent extra in initData. It may be null.
     */
    private UpgradeInfo upgradeInfo;

    private EditText accountEdit;
    private EditText passwordEdit;
    private Button loginButton;

    // country
    private TextView countryText;
    /**
     * countryName and countryCode together make up the "(code)name" text shown in countryText.
     * When either one is empty, no text is built.
     */
    private String countryName;
    private String countryCode;

    // last login user name
    private String lastUserName;

    private TextView registerLink;
    private TextView resetPasswordLink;

    /**
     * Acts only when upgrade info came with the intent and its force flag is exactly 1. It then
     * dismisses any dialog, saves the new version, and opens the upgrade screen.
     */
    private void showForceUpgradeIfNeeded()
    {
        // show upgrade if needed
        if (null == upgradeInfo)
        {
            return;
        }
        if (1 != upgradeInfo.getForceUpgradeFlag())
        {
            return;
        }
        dialogUtil.dismissDialog();
        saveUpgradeInfo();
        ACT_Upgrade.launch(this, upgradeInfo);
    }



    private void scrollToPosition(final int x, final int y)
    {
        if ((this.scrollView == null) || (this.handler == null))
        {
            return;
        }
        // The scroll is posted to the handler rather than done at once, so it runs after the
        // resize that caused it has been handled.
        handler.post(new Runnable()
        {
            public void run()
            {
                ACT_Login.this.scrollView.scrollTo(x, y);
            }
        });
    }



    // handle login result
    private void handleLoginResult(long reasonCode)
    {
        // The progress dialog is closed first, so it goes away even when the result is then
        // ignored.
        dialogUtil.dismissProgressDialog();

        // cancel login
        if (loginCancelled)
        {
            loginCancelled = false;
            return;
        }

        // Reason 0 is handled as an authentication failure and 10 as no network. Any other code,
        // including the -1 default from the broadcast, shows the server failure dialog.
        switch ((int)reasonCode)
        {
            case 0:
                // count the failed attempt for this account
                ConnectStatusHelper.showAuthFailedDialog(this);
                // The key is the account text as typed, without trimming, so "abc" and "abc " are
                // counted apart.
                recordFailedAttempt(accountEdit.getText().toString());
                break;

            case 10:
                // no network
                dialogUtil.showConfigurableDialog(ACT_Login.this.getString(R.string.login_no_network),
                            ACT_Login.this.getString(R.string.login_no_network_msg),
                            R.string.nav_bar_home_menu_setting,
                            R.string.login_common_ok_button,
                            settingsListener,
                            retryListener);
                break;

            default:
                dialogUtil.showConfigurableDialog(ACT_Login.this.getString(R.string.login_connect_server_failed),
                            ACT_Login.this.getString(R.string.login_connect_server_failed_msg),
                            R.string.nav_bar_home_menu_setting,
                            R.string.login_common_ok_button,
                            settingsListener,
                            retryListener);
                break;
        }
    }



    //modify The third-party related information in Connections object
    private void syncConnection(com.huawei.rcs.plugin.PluginInfo plugin) {
        // Runs on the background thread started by loadConnectionsInBackground. The cached list is
        // used first; when none is cached, it is rebuilt from item 3 of the user's own presence,
        // and only if the permissions are held.
        Connections connections = CacheUtils.readCacheObject(this, "/connections", Connections.class);
        if (connections == null) {
            MyInfo myInfo = null;
            if (PermissionChecker.hasPermissions(this, requiredPermissions)) {
                myInfo = ContactApi.getMyInfo();
            }
            if (myInfo != null) {
                connections = Connections.parse(myInfo.getMyPresence().getItemString(3));
                if (connections == null) {
                    connections = new Connections();
                    connections.setConnections(new ArrayList<Connection>());
                }
                // Writes back what was built; nothing is cached when no profile could be read.
                CacheUtils.writeCacheObject(this, connections, "/connections");
            }
        }
        if (connections != null) {
            for (Connection connection : connections.getConnections()) {
                // Only the first connection whose domain equals the plugin's custom attribute 1 is
                // reset. Its state, token and user id are cleared, so the account that just signed
                // in does not inherit them.
                if (connection.getDomain().equals(plugin.getCustomAttr(1))) {
                    connection.setState(Connection.STATE_UNKNOWN);
                    connection.setCredentialToken(null);
                    connection.setUserId(null);
                    break;
                }
            }
            // The profile item is updated only with permissions, but the cache is rewritten either
            // way.
            if (PermissionChecker.hasPermissions(this, requiredPermissions)) {
                ContactApi.getMyInfo().updateItem(this, 3L, connections.toString());
            }
            CacheUtils.writeCacheObject(this, connections, "/connections");
        } else {
            // With no cached or profile data, the plugin is reinstalled instead.
            com.huawei.rcs.plugin.PluginManager.uninstall(plugin);
            com.huawei.rcs.plugin.PluginManager.install(plugin);
        }
    }

    /**
     * Counts failed sign-ins per account key. onClick_login refuses to log in while a key's count
     * equals maxLoginAttempts (3). lockDurationMillis is 180 000 ms, which is 3 minutes. It is the
     * delay before the timer task empties the whole map.
     */
    private HashMap<String, Integer> failedAttempts = new HashMap<String, Integer>();
    private int maxLoginAttempts = 3;
    private long lockDurationMillis = 180 * 1000;
    private Timer timer = new Timer();

    /**
     * For example, three failures for "abc" give counts 1, 2 and 3. At 3, the next tap on login is
     * refused.
     */
    private void recordFailedAttempt(String username) {
        if (failedAttempts.containsKey(username)) {
            failedAttempts.put(username, failedAttempts.get(username) + 1);
        } else {
            failedAttempts.put(username, 1);
        }
    }

    private void saveUpgradeInfo()
    {
        // The "upgrade_name" preferences also hold "last_user_country_name", which initCountry and
        // onImsConnected use.
        SharedPreferences settings = getSharedPreferences("upgrade_name", Context.MODE_PRIVATE);


        // save upgrade info to prefs
        if (null == upgradeInfo)
        {
            LogApi.d(logTag, "saveUpgradeInfo(),mUpgradeInfoBean is null.");
            return;
        }
        String newVersion = upgradeInfo.getNewVersion();
        // Both keys end with the current user name, so each user gets their own version record.
        // The don't-remind flag is reset to false so that the upgrade prompt can show again.
        settings.edit().putString("key_version" + UpgradeReceiver.getCurrentUserName(),
                    newVersion).commit();
        settings.edit().putBoolean("key_dont_remind" + UpgradeReceiver.getCurrentUserName(),
                    false).commit();
    }

    private void adjustScrollForKeyboard()
    {
        if (scrollView == null)
        {
            LogApi.d(logTag, "mResizeListener,OnResize(), error msg : mScrollView is null.");
            return;
        }
        // With the keyboard up, the form is scrolled so that the focused field sits above it. The
        // scroll is fullHeight - currentHeight minus 100 dp for the account field, or minus 40 dp
        // for the password field. For example, 1200 - 700 - 300 px (100 dp at 3x) = 200.
        if (keyboardShown)
        {
            InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
            boolean isAccountFocus = imm.isActive(accountEdit);
            boolean isPasswordFocus = imm.isActive(passwordEdit);
            if (isAccountFocus)
            {
                scrollToPosition(0, fullHeight - currentHeight
                            - AndroidUtils.dpToPx(this, 100f));
            } else if (isPasswordFocus)
            {
                scrollToPosition(0,
                            fullHeight - currentHeight
                                        - AndroidUtils.dpToPx(this, 40f));
            }
        } else
        {
            // fullHeight is taken only once, on the first call without the keyboard shown. Until
            // then, the offsets above are based on 0.
            if (fullHeight == 0)
            {
                fullHeight = scrollView.getMeasuredHeight();
            }
        }
    }



    private TextWatcher countryTextWatcher = new TextWatcher()
    {
        public void afterTextChanged(Editable s)
        {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                    int count)
        {
            updateLoginButton();
        }
    };

    private TextWatcher accountTextWatcher = new TextWatcher()
    {
        public void afterTextChanged(Editable s)
        {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
        {
        }

        // Any edit to the account clears the password, and that clearing in turn fires the
        // password watcher. When both fields are set in code, the account has to be set first, as
        // onActivityResult does.
        public void onTextChanged(CharSequence s, int start, int before,
                    int count)
        {
            String pudString = passwordEdit.getText().toString();
            if (null != pudString && pudString.length() > 0)
            {
                passwordEdit.setText("");
            }
            updateLoginButton();
        }
    };

    private TextWatcher passwordTextWatcher = new TextWatcher()
    {
        public void afterTextChanged(Editable s)
        {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                    int count)
        {
            updateLoginButton();
        }
    };



    // handle listerner
    private View.OnLongClickListener networkSettingsLongClick = new View.OnLongClickListener()
    {
        public boolean onLongClick(View v)
        {
            Intent intentActNetworkSetting = new Intent(
                        ACT_Login.this,
                        ACT_LoginNetworkSetting.class);
            startActivity(intentActNetworkSetting);
            // Returns false, so the long press is not consumed.
            return false;
        }
    };

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
    {
        @Override
        public void onCancel(DialogInterface dialog)
        {
            LogApi.d(logTag, "onCancel(), the user cancel login.");
            // The flag is set before logout is called, so the failure status that follows is
            // ignored rather than shown as an error. The plain progress dialog is swapped for a
            // "cancelling" one.
            loginCancelled = true;
            dialogUtil.dismissProgressDialog();
            dialogUtil.showCancelableProgressDialog(R.string.login_msg_cancel_login, false);
            LoginApi.logout();
        }
    };

    private View.OnClickListener retryListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            dialogUtil.dismissDialog();
        }
    };

    private View.OnClickListener settingsListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            dialogUtil.dismissDialog();
            Intent intent = null;
            // From API level 14, the general Settings screen opens; below that, the wireless
            // settings open.
            if (android.os.Build.VERSION.SDK_INT >= 14)
            {
                intent = new Intent(Settings.ACTION_SETTINGS);
            } else
            {
                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            }
            startActivity(intent);
        }
    };

    private BroadcastReceiver imsStatusReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            int newStatus = intent.getIntExtra("new_status", -1);
            int reason = intent.getIntExtra("reason", -1);
            int oldStatus = intent.getIntExtra("old_status", -1);
            LogApi.d(logTag, "Receivte ims connection staus change broadcast: newStatus = " + newStatus +
                        "reason code = " + reason);
            // Status 3 is ignored, and 1 counts as connected. Any other value is passed on with
            // its reason code as a failed sign-in.
            switch (newStatus)
            {
                case 3:
                    break;

                case 1:
                    onImsConnected();
                    break;

                default:
                    handleLoginResult(reason);
                    break;
            }
        }
    };

    private ResizeLayout.OnResizeListener resizeListener = new ResizeLayout.OnResizeListener()
    {
        @Override
        public void onResize(int w, int h, int oldw, int oldh)
        {
            LogApi.d(logTag, "mOnResizeListener.OnResize() enter, w = "
                        + w + ", oldw = " + oldw + ",||------|| h= "
                        + h + ", oldh = " + oldh);

            // The keyboard counts as shown when the new height is smaller than the old one. For
            // example, 1200 to 700 gives true, and 700 to 1200 gives false.
            keyboardShown = oldh - h > 0 ? true : false;
            currentHeight = h;
            adjustScrollForKeyboard();
        };
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener()
    {

        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                // Refocusing between fields scrolls again, using the heights saved by the last
                // resize.
                adjustScrollForKeyboard();
            }
        }
    };

    private void initData()
    {
        dialogUtil = new DialogUtil(this);
        upgradeInfo = (UpgradeInfo)getIntent().getSerializableExtra("dmUpgradeInfo");
    }

    private void createLayout()
    {
        // The ResizeLayout is what reports keyboard-driven height changes to resizeListener. The
        // form's ScrollView is its only child.
        resizeLayout = new ResizeLayout(this, null);

        ViewGroup.LayoutParams fillParentLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        resizeLayout.setLayoutParams(fillParentLayout);
        resizeLayout.setBackgroundResource(R.color.color_14);

        scrollView = (ScrollView)getLayoutInflater().inflate(R.layout.login,
                    null);
        resizeLayout.addView(scrollView);
        resizeLayout.setOnResizeListener(resizeListener);
    }

    private void initCountry()
    {
        // The saved country name is tried first. If it gives no name or no code, the SIM's ISO
        // country is upper-cased and looked up instead.
        SharedPreferences prefs = getSharedPreferences("upgrade_name",
                    Context.MODE_PRIVATE);
        countryName = prefs.getString("last_user_country_name",
                    "");
        countryCode = CountryUtil.getCountryCode(this, countryName);

        if (TextUtils.isEmpty(buildCountryText()))
        {
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeStr = tm.getSimCountryIso();
            if (null != countryCodeStr && countryCodeStr.length() > 0)
            {
                countryName = CountryUtil.getCountryName(this, countryCodeStr.toUpperCase(Locale.getDefault()));
            }
            countryCode = CountryUtil.getCountryCode(this, countryName);
        }

        // The field is filled only when both parts were found. Setting it fires the country
        // watcher, which updates the login button.
        if (!TextUtils.isEmpty(buildCountryText()))
        {
            countryText.setText(buildCountryText());
        }
    }

    private void loadConnectionsInBackground()
    {
        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                // Each plugin of type 1 is synced in turn on one new thread, off the UI thread.
                for (com.huawei.rcs.plugin.PluginInfo plugin : com.huawei.rcs.plugin.PluginManager.getPluginsByType(1)) {
                    syncConnection(plugin);
                }
            }
        });
        t.start();
    }

    private void onImsConnected()
    {
        LogApi.d(logTag, "handle connect to ims server");
        if (loginCancelled)
        {
            LogApi.d(logTag,
                        "handleConnectToServer(), user cancel login.");
            return;
        }

        // Connections are reset only when a different account from the last stored user has signed
        // in.
        if (isAccountChanged())
        {
            loadConnectionsInBackground();
        }

        // save login user country info last contry name
        SharedPreferences settings = getSharedPreferences("upgrade_name", Context.MODE_PRIVATE);
        String countryCity = countryText.getText().toString();
        // Keeps the text after the first ")". For example, "(+44)UK" becomes "UK". If the field
        // has no ")", indexOf returns -1 and the whole text is kept.
        String lastCountryName = countryCity.substring(countryCity.indexOf(")") + 1);
        settings.edit().putString("last_user_country_name", lastCountryName).commit();
        // RCS is on once a sign-in connects; the switch in Settings reads this.
        ImSettings.setJoynEnabled(this, true);
        Intent intent;
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra("intent_extras_media_uri");
        // When media URIs came in with this intent, the user goes on to pick a recipient, and the
        // URIs and media type (default 0) are forwarded. Otherwise the main screen opens.
        if ((uris != null) && (!uris.isEmpty()))
        {
            intent = new Intent(this, ACT_SelectSinglePhone.class);
            intent.putParcelableArrayListExtra("intent_extras_media_uri", uris);
            intent.putExtra("intent_extras_media_type", getIntent().getIntExtra("intent_extras_media_type", 0));
        }
        else
        {
            intent = new Intent(this, ACT_Main.class);
        }
        startActivity(intent);


        PushRegistrationUtil.initPushFromDm(this);

        // On the first sign-in ACT_Main has not run PushManager.init yet, which stores the Play
        // services flag that enablePush reads.
        PushManager.init(this);
        PushManager.enablePush(this);
        finish();
    }

    private boolean isAccountChanged()
    {
        // With no stored last user, it reports no change. An empty or different trimmed account
        // reports a change.
        if (TextUtils.isEmpty(ACT_Login.this.lastUserName))
        {
            return false;
        }
        String accountStringTrim = ACT_Login.this.accountEdit.getText()
                    .toString().trim();
        if (!TextUtils.isEmpty(accountStringTrim)
                    && accountStringTrim
                                .equals(ACT_Login.this.lastUserName))
        {
            return false;
        }
        return true;
    }

    /**
     * initViews must run before initAccount, because filling the last user and country writes into
     * the fields bound here.
     */
    private void initViews()
    {
        bindNetworkSettingsLongClick();
        bindCountryText();
        bindEditTexts();
        bindLoginButton();
        bindRegisterLinks();
    }


    private void initAccount()
    {
        fillLastUser();
        initCountry();
    }

    private void fillLastUser()
    {
        String lastUserName = LoginApi.getLastUserName();
        UserInfo lastUserInfo = LoginApi.getUserInfo(lastUserName);
        if (lastUserInfo != null
                    && lastUserInfo.countryCode != null
                    && lastUserInfo.username != null)
        {
            // A stored name starting with "+" has as many leading characters removed as the
            // country code has. For example, code "+375" turns "+375291234567" into "291234567".
            if (lastUserInfo.username.startsWith("+"))
            {
                // strip the country code from the stored user name
                this.lastUserName = lastUserInfo.username.substring(lastUserInfo.countryCode.length());
                this.accountEdit.setText(this.lastUserName);
            } else
            {
                this.lastUserName = lastUserInfo.username;

                this.accountEdit.setText(lastUserInfo.username);
            }
        }
    }

    private void bindLoginButton()
    {
        this.loginButton = (Button)findViewById(R.id.login_btn_login);
    }

    private void bindEditTexts()
    {
        this.accountEdit = (EditText)findViewById(R.id.login_edit_account);
        this.passwordEdit = (EditText)findViewById(R.id.login_edit_password);

        this.accountEdit.setOnFocusChangeListener(focusListener);
        this.passwordEdit.setOnFocusChangeListener(focusListener);

        this.accountEdit.addTextChangedListener(accountTextWatcher);
        this.passwordEdit.addTextChangedListener(passwordTextWatcher);
    }

    private void bindCountryText()
    {
        this.countryText = ((TextView)findViewById(R.id.login_countrytext));
        this.countryText.addTextChangedListener(countryTextWatcher);
    }

    private void bindNetworkSettingsLongClick()
    {
        // The long-press shortcut to network settings is wired only when isCommercialVersion
        // returns false.
        AndroidUtils.isCommercialVersion();
        if (!AndroidUtils.isCommercialVersion())
            findViewById(R.id.icon_login_main).setOnLongClickListener(
                    networkSettingsLongClick);
    }

    private void bindRegisterLinks()
    {
        registerLink = (TextView)findViewById(R.id.register);
        registerLink.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                LogApi.d(logTag, "clicked register link");
                Intent intent = new Intent();
                intent.setClass(ACT_Login.this, ACT_Register.class);
                // Request codes 1 (register) and 2 (reset password) are matched in
                // onActivityResult, as is 0 from the country picker.
                startActivityForResult(intent, 1);
            }
        });

        resetPasswordLink = (TextView)findViewById(R.id.resetPassword_id);
        resetPasswordLink.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LogApi.d(logTag, "clicked forget password link");
                Intent intent = new Intent(ACT_Login.this,
                            ACT_Settings_ResetPassword.class);
                startActivityForResult(intent, 2);
            }
        });

        // A "show_self_register" setting of "0" hides both links but keeps their space in the
        // layout.
        if (ConfigUtil.getSetting("show_self_register").equals("0"))
        {
            registerLink.setVisibility(View.INVISIBLE);
            resetPasswordLink.setVisibility(View.INVISIBLE);
        }
    }

    private void updateLoginButton()
    {
        // The button is never disabled. It is made unclickable and restyled instead, so a tap on
        // invalid input does nothing.
        if (this.isInputValid())
        {
            this.loginButton.setClickable(true);
            this.loginButton.setBackgroundResource(R.drawable.login_bg_button_selector);
            this.loginButton.setTextColor(ACT_Login.this.getResources().getColor(R.color.color_6));
        } else
        {
            this.loginButton.setClickable(false);
            this.loginButton.setBackgroundResource(R.drawable.login_bg_button_press);
            this.loginButton.setTextColor(ACT_Login.this.getResources().getColor(R.color.color_5));
        }
    }

    private boolean isInputValid()
    {
        String countryCity = this.countryText.getText().toString();
        String accountStr = this.accountEdit.getText().toString();
        String passwordStr = this.passwordEdit.getText().toString();
        // Requires a country text, an account and a password longer than five characters. For
        // example, "12345" is rejected and "123456" is accepted.
        if (countryCity == null
                    || countryCity.length() <= 0
                    || accountStr == null
                    || accountStr.length() <= 0
                    || passwordStr == null
                    || 5 >= passwordStr.length())
        {
            return false;
        }
        return true;
    }

    private String buildCountryText()
    {
        // Returns null, not "", when either part is missing. Callers test the result with
        // TextUtils.isEmpty.
        if (TextUtils.isEmpty(countryName) || TextUtils.isEmpty(countryCode))
        {
            return null;
        }
        StringBuffer sbBuilder = new StringBuffer();
        sbBuilder.append("(").append(countryCode).append(')')
                    .append(countryName);
        return sbBuilder.toString();
    }

    // clear app session
    private void clearSession()
    {
        if (AndroidUtils.getSecretaryNumber() != null)
        {
            AndroidUtils.setSecretaryNumber(null);
        }
    }

    private boolean checkNetwork() {
        boolean isNetworkAvailable = SysApi.NetUtils.isNetworkAvailable(this);
        if (!isNetworkAvailable)
        {
            dialogUtil.showConfigurableDialog(getString(R.string.login_no_network),
                                              getString(R.string.login_no_network_msg),
                                              R.string.nav_bar_home_menu_setting,
                                              R.string.login_common_ok_button,
                                              settingsListener,
                                              retryListener);
            return false;
        }

        return true;
    }

    private UserInfo buildUserInfo()
    {
        // Both the account and the password are trimmed, so surrounding spaces never reach the
        // login call.
        UserInfo userInfo = new UserInfo();
        userInfo.countryCode = countryCode;
        userInfo.username = this.accountEdit.getText().toString().trim();
        userInfo.password = this.passwordEdit.getText().toString().trim();

        return userInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        LogApi.d(logTag, "onActivityResult requestCode= " + requestCode
                    + "resultCode= " + resultCode);
        // Results other than RESULT_OK, such as a back press on the child screen, leave the fields
        // unchanged.
        if (resultCode != RESULT_OK) return;

        switch (requestCode)
        {
            case 0:
                // select country
                this.countryName = intent.getExtras().getString("extra_select_country");
                // When the returned name is empty, the old code is kept and buildCountryText
                // returns null, which clears the field.
                if(!TextUtils.isEmpty(this.countryName)){
                    this.countryCode = CountryUtil.getCountryCode(this,
                            this.countryName);
                }
                this.countryText.setText(buildCountryText());
                break;

            case 1:
                this.countryName = intent.getStringExtra(this.getString(R.string.REGISTER_COUNTRY_CODE));
                String userName = intent.getStringExtra(this.getString(R.string.REGISTER_USER_NAME));
                String password = intent.getStringExtra(this.getString(R.string.REGISTER_USER_PASSWORD));

                if(!TextUtils.isEmpty(this.countryName)){
                    this.countryCode = CountryUtil.getCountryCode(this,
                            this.countryName);
                }
                this.countryText.setText(buildCountryText());
                // The account is set before the password, because setting the account clears the
                // password through the account watcher.
                this.accountEdit.setText(userName);
                this.passwordEdit.setText(password);
                updateLoginButton();
                break;

            case 2:
                // reset password callback
                String phoneNumber = intent.getExtras().getString("PHONENUMBER");
                // Setting the account here clears any typed password.
                this.accountEdit.setText(phoneNumber);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        LogApi.d(logTag, "onBackPressed(), the user press the back key.");
        ConnectStatusHelper.hideTipBar();
        // Opens the launcher home screen before the default back handling finishes this activity.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.HOME");
        startActivity(intent);
        super.onBackPressed();
    }

    //  Select country click method
    public void onClick_expandCountryCode(View view)
    {
        LogApi.d(logTag, "onClick_expandCountryCode.........");
        Intent intent = new Intent(this, ACT_LoginCountryCode.class);
        intent.putExtra("extra_select_country", countryName);
        startActivityForResult(intent, 0);
    }

    //  Click method to login
    public void onClick_login(View view)
    {
        LogApi.d(logTag, "onClick_login(),enter.");
        // When the session is already connected, no new login is sent. The app session is cleared
        // and the main screen opens.
        if (LoginApi.isImsConnected())
        {
            clearSession();
            startActivity(new Intent(this, ACT_Main.class));
            finish();

            return;
        }

        if (!checkNetwork()) {
            LogApi.d(logTag, "onClick_login(), no net work.");
            return;
        }

        String accountStringTrim = this.accountEdit.getText().toString().trim();
        // An account typed with a leading "+" must start with the selected country code. For
        // example, with code "+44", "+44700" passes and "+375700" is rejected.
        if (accountStringTrim.startsWith("+")
                    && !accountStringTrim.startsWith(this.countryCode))
        {
            Toast.makeText(this, R.string.country_code_doesnot_accord_with_account,
                        Toast.LENGTH_LONG).show();
            LogApi.d(logTag, "onClick_login(), Country code doesnot accord with account.");
            return;
        }

        // the auto login flag is always true;
        boolean isAutoLogin = true;
        UserInfo userInfo = this.buildUserInfo();
        LoginCfg loginCfg = new LoginCfg();
        loginCfg.isAutoLogin = isAutoLogin;
        loginCfg.isRememberPassword = true;
        loginCfg.isVerified = false;
        if (userInfo == null)
        {
            LogApi.d(logTag, "onClick_login(), userInfo is null.");
            return;
        }

        // When this account's count has reached the limit, a task is scheduled to empty all counts
        // after lockDurationMillis, and login is refused for now. Each refused tap schedules
        // another such task.
        if(failedAttempts.containsKey(accountEdit.getText().toString())) {
        	if(failedAttempts.get(accountEdit.getText().toString()) == maxLoginAttempts) {
        		timer.schedule(new TimerTask() {
					@Override
					public void run() {
						failedAttempts.clear();
					}
        		}, lockDurationMillis);
        		Toast.makeText(this, getResources().getString(R.string.input_password_error),
                        Toast.LENGTH_LONG).show();
        		return;
        	}
        }

        // The result arrives later through imsStatusReceiver. The progress dialog's cancel
        // listener can abort it.
        LoginApi.login(userInfo, loginCfg);
        LogApi.d(logTag, "onClick_login(), login started");
        dialogUtil.showProgressDialog(R.string.login_msg_loging,
                    cancelListener);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        LogApi.d(logTag, "onCreate...........");
        super.onCreate(savedInstanceState);
        // The layout has to be built before setContentView, and the views bound before initAccount
        // fills them.
        createLayout();
        setContentView(resizeLayout);

        initData();

        initViews();

        initAccount();
        // The receiver is registered before the upgrade check. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                    imsStatusReceiver,
                    new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));

        showForceUpgradeIfNeeded();
    }

    protected void onDestroy()
    {
        LogApi.d(logTag, "onDestroy...........");
        // The progress dialog and the tip bar are closed before the receiver is removed.
        dialogUtil.dismissProgressDialog();
        ConnectStatusHelper.hideTipBar();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    imsStatusReceiver);
        super.onDestroy();
    }
}
