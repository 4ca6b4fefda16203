/*
 * Settings hub screen. onCreate inflates the layout, hides optional rows based on ConfigUtil flags
 * and SysApi/ContactApi capabilities, and registers two local receivers for upgrade and feedback
 * check results; both stay registered until onDestroy. Each onResume refreshes the tip badges and
 * the new-version label, and registers a login status receiver that onPause removes, so status
 * changes are handled only while the screen is in front. Row taps start sub-screens through
 * onClick_ handlers bound from the layout. Confirming exit logs out, disables push and schedules
 * returnHomeTask, which opens ACT_Main after 30 seconds unless a matching status broadcast goes
 * home first and cancels it.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.HwRCSApplication;
import by.pribevia.maxiphone.android.push.PushManager;
import by.pribevia.maxiphone.android.receiver.UpgradeReceiver;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.ConfigUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.FeaturesTipsUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.upgrade.UpgradeApi;

import java.util.Locale;

public class ACT_Settings extends ACT_AnalysisBase{
    /**
     * Prefixed with "active_view: " and followed by the runtime class name, so subclasses log
     * under their own name; every LogApi call in this class uses it.
     */
    private final String logTag = "active_view: " + getClass().getName();
    /**
     * Shows a newer available version. onResume sets its text or hides it, and the upgrade
     * receiver hides it after a manual check finds nothing.
     */
    private TextView versionView;
    private DialogUtil dialogUtil;
    /**
     * Created in onCreate on the main thread. It carries the delayed returnHomeTask, so the status
     * receiver can remove that task through the same instance.
     */
    private Handler handler;
    private BroadcastReceiver upgradeCheckReceiver;
    private BroadcastReceiver feedbackCheckReceiver;
    /**
     * Registered in onResume and removed in onPause. A status extra of 1 counts as connected. Any
     * other value, including the -1 default when the extra is absent, is treated as a disconnect,
     * but only reasons 4 or 8 lead home.
     */
    private BroadcastReceiver imsStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra("new_status", -1);
            boolean isSuccess = (status == 1);
            int reason = intent.getIntExtra("reason", -1);
            LogApi.d(logTag, "Receivte ims connection staus change broadcast: status = " + isSuccess + "result code = " + reason);
            if (!isSuccess) {
                LogApi.d(logTag, "handle disconnect to ims server");
                if (4 == reason || 8 == reason) {
                    // Removing the pending timeout first keeps ACT_Main from being started a
                    // second time when the 30-second task would otherwise fire later.
                    handler.removeCallbacks(returnHomeTask);
                    Intent goHome = new Intent(ACT_Settings.this, ACT_Main.class);
                    // Uses the same extras as returnHomeTask, so both exit paths open ACT_Main in
                    // the same state.
                    goHome.putExtra("select_navigation_button", 1010);
                    goHome.putExtra("isShow", false);
                    startActivity(goHome);
                }
            }
        }
    };
    NotificationManager notificationManager;

    /**
     * Posts a notification titled with upgrade_check_begin that reopens this screen when tapped.
     * With request code 0 and FLAG_UPDATE_CURRENT, repeated checks update one pending intent
     * instead of creating another.
     */
    private void showUpgradeNotification(Context context) {
        String title = context.getString(R.string.upgrade_check_begin);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, ACT_Settings.class), PendingIntent.FLAG_UPDATE_CURRENT);
        HwRCSApplication.showNotification(context, title, title, contentIntent, R.drawable.logo_notify);
    }

    /**
     * Hides the plugins row and its divider only when show_plugin is exactly "0". Any other value
     * leaves the visibility set by the layout.
     */
    private void updatePluginsVisibility(){
        LinearLayout setting_plugin_item = (LinearLayout)findViewById(R.id.settings_plugins);
        ImageView settings_plugins_line = (ImageView)findViewById(R.id.settings_plugins_line);
        String value = ConfigUtil.getSetting("show_plugin");
        if(value.equals("0")){
        	settings_plugins_line.setVisibility(ImageView.GONE);
        	setting_plugin_item.setVisibility(View.GONE);
        }
    }
    
    /**
     * Follows the same rule for the call settings row, keyed by show_call_setting.
     */
    private void updateCallSettingsVisibility(){
    	LinearLayout setting_call_item = (LinearLayout)findViewById(R.id.settings_call);
        ImageView settings_call_line = (ImageView)findViewById(R.id.settings_call_line);
        String value = ConfigUtil.getSetting("show_call_setting");
        if(value.equals("0")){
        	settings_call_line.setVisibility(ImageView.GONE);
        	setting_call_item.setVisibility(View.GONE);
        }
    }
    
    /**
     * Unlike the rows above, this row is set both ways: hidden when accounts are created
     * automatically, shown otherwise. It is skipped entirely if the layout lacks either view.
     */
    private void updateAccountManagementVisibility(){
    	LinearLayout setting_account_management_item = (LinearLayout)findViewById(R.id.settings_account_management);
        ImageView settings_account_management_line = (ImageView)findViewById(R.id.settings_account_management_line);
        if(setting_account_management_item == null || settings_account_management_line == null){
        	return;
        }
        if(SysApi.isAutoCreateAccount()){
        	settings_account_management_line.setVisibility(ImageView.GONE);
        	setting_account_management_item.setVisibility(View.GONE);
        }else{
        	settings_account_management_line.setVisibility(ImageView.VISIBLE);
        	setting_account_management_item.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The receiver ignores the broadcast's extras and only re-reads the flags saved in
     * setting_config, so the badge reflects what is stored when the broadcast arrives.
     */
    private void registerFeedbackReceiver(){
        feedbackCheckReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateFeedbackTips();
            }
        };
        IntentFilter iFilter = new IntentFilter("com.huawei.rcs.feedback.CHECK_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(feedbackCheckReceiver, iFilter);
    }

    /**
     * The features row stays only when show_feature is "1" (case ignored) and the default language
     * code contains "zh" or "en". Its badge shows until FeaturesTipsUtil reports the features as
     * read. For example, language "fr" hides the row and its divider whatever the setting.
     */
    private void updateFeaturesTips(){
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        LogApi.i(logTag, "initFeatures()  locale = " + language);
        if("1".equalsIgnoreCase(ConfigUtil.getSetting("show_feature")) && (language.contains("zh") || language.contains("en"))){
            FeaturesTipsUtil featuresTipsUtil = new FeaturesTipsUtil(this);
            boolean isFeaturesRead  = featuresTipsUtil.isFeaturesRead();
            ImageView tips_feature = (ImageView)findViewById(R.id.act_setting_features_tips);
            if(isFeaturesRead){
                tips_feature.setVisibility(View.GONE);
            }else {
                tips_feature.setVisibility(View.VISIBLE);
            }
        }else {
            hideFeatures();
        }
    }

    private void hideFeatures(){
        LinearLayout features = (LinearLayout)findViewById(R.id.ll_features);
        ImageView line = (ImageView) findViewById(R.id.iv_features_line);
        features.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }
    
    /**
     * Hides the upgrade check row and its divider when is_using_dm_upgrade is "0", ignoring case.
     * It runs on every onResume but never makes them visible again.
     */
    private void updateUpgradeCheckVisibility(){
        if("0".equalsIgnoreCase(ConfigUtil.getSetting("is_using_dm_upgrade"))){
        	RelativeLayout setting_upgrade_check_item = (RelativeLayout)findViewById(R.id.upgrade_check);
        	ImageView settings_upgrade_check_line = (ImageView)findViewById(R.id.upgrade_check_line);
        	setting_upgrade_check_item.setVisibility(RelativeLayout.GONE);
        	settings_upgrade_check_line.setVisibility(ImageView.GONE);
        }
    }

    /**
     * The badge is visible when either crash_tag or dm_requst_tag is true in setting_config. Both
     * default to false, so without stored flags no badge shows.
     */
    private void updateFeedbackTips(){
        boolean saveCrashTag = getSharedPreferences("setting_config",0).getBoolean("crash_tag",false);
        boolean saveDmRequstTag = getSharedPreferences("setting_config",0).getBoolean("dm_requst_tag",false);
        ImageView tips = (ImageView)findViewById(R.id.act_setting_feedback_tips);
        if(saveCrashTag || saveDmRequstTag ){
            tips.setVisibility(View.VISIBLE);
        }else{
            tips.setVisibility(View.GONE);
        }
    }

    /**
     * Returns UpgradeReceiver's current user name; onResume appends it to "key_version" to build a
     * per-user preference key.
     */
    private String getUpgradeVersion() {
        return UpgradeReceiver.getCurrentUserName();
    }
    
    /**
     * Acts only on a manual check whose result is 255. Because manualUpgrade defaults to true, a
     * missing flag counts as manual. Any other result leaves the version label as it is.
     */
    private void registerUpgradeReceiver() {
        upgradeCheckReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle resultBundle = intent.getExtras();
                int checkResult = resultBundle.getInt("check_result", 0);
                boolean isManualUpgrade = getSharedPreferences("upgrade_name", 0).getBoolean("manualUpgrade", true);
                // 255: no new package available
                if(true == isManualUpgrade && checkResult == 255){
                	versionView.setVisibility(View.GONE);
                }
            }
        };
        // Being registered through LocalBroadcastManager, the receiver only gets broadcasts sent
        // within this process.
        IntentFilter iFilter = new IntentFilter("com.huawei.rcs.upgrade.CHECK_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(upgradeCheckReceiver, iFilter);
    }

    /**
     * Only hides the friends management entry and its divider when CAB
     * discovery is unsupported.
     */
    public void hideFriendsManagementIfUnsupported(){
    	if(!ContactApi.isSupportCabDiscovery()){
	        LinearLayout layout = (LinearLayout) findViewById(R.id.act_friends_management);
	        ImageView line = (ImageView) findViewById(R.id.act_friends_management_line);
	        if(layout == null || line == null) {
	        	return;
	        }
	        layout.setVisibility(View.GONE);
	        line.setVisibility(View.GONE);
    	}
    }

    public void showToast(int resId) {
    	Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void onClick_About(View v) {
        startActivity(new Intent(this, ACT_Settings_About.class));
    }

    /**
     * checkNewVersion returns a code: 0 posts the checking notification, 3 shows upgrade_checking,
     * 1 and 255 both show upgrade_check_failed, and 2 shows upgrade_check_disconnect. Any other
     * code gives no feedback.
     */
    public void onClick_CheckUpgrade(View v) {
        // Mark the check as manual before it starts, so the result broadcast is handled accordingly
        getSharedPreferences("upgrade_name", 0).edit().putBoolean("manualUpgrade", true).commit();
        
        int result = UpgradeApi.checkNewVersion();
        if (result == 0) {        //显示正在检查的通知
            showUpgradeNotification(this);
        } else if (result == 3) {
        	showToast(R.string.upgrade_checking);
        } else if (result == 1) {
        	showToast(R.string.upgrade_check_failed);
        } else if (result == 2) {
        	showToast(R.string.upgrade_check_disconnect);
        } else if (result == 255) {
        	showToast(R.string.upgrade_check_failed);
        }
    }

    /*
     * 退出app
     */
    public void onClick_Exit(View v) {
        // Cancel uses the delete_cancel string and only dismisses the dialog; Exit runs
        // exitConfirmListener, which starts the logout sequence.
        dialogUtil.showConfigurableDialog(getString(R.string.exit_dialog_title), getString(R.string.exit_dialog_msg), R.string.delete_cancel, R.string.Exit, cancelExitListener, exitConfirmListener);
    }

    /*
     * 功能特点
     */
    public void onClick_Features(View v) {
        Intent intent = new Intent(this, ACT_Settings_Url.class);
        // ACT_Settings_Url receives the page address under URL_DATA_STRING, taken from the
        // Features_URL resource.
        intent.putExtra("URL_DATA_STRING", getString(R.string.Features_URL));
        startActivity(intent);
    }

    public void onClick_FeedBack(View v) {
        Intent uploadLogIntent = new Intent(this, ACT_UploadLog.class);
        uploadLogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(uploadLogIntent);
    }

    /**
     * 插件
     */
    public void onClick_Plug_ins(View v) {
        startActivity(new Intent(this, ACT_Settings_Plugin.class));
    }

    public void onClick_findRCSContacts(View v) {
        startActivity(new Intent(this, ACT_Setting_Friends_Management.class));
    }

    /**
     * account management
     */
    public void onClick_accountManagement(View v) {
        startActivity(new Intent(this, ACT_Settings_Account_Management.class));
    }

    public void onClick_callSettings(View v) {
    	startActivity(new Intent(this, ACT_Settings_Call.class));
    }

    public void onClick_chatSettings(View v) {
        startActivity(new Intent(this, ACT_Settings_Chat.class));
    }

    public void onClick_contactsBackup(View v) {
        startActivity(new Intent(this, ACT_Settings_Contact_Management.class));
    }

    public void onClick_generalSettings(View v) {
    	startActivity(new Intent(this, ACT_Settings_General.class));
    }

    /**
     * Unlike the other rows, going home also finishes this screen, so it is not left beneath
     * ACT_Main.
     */
    public void onClick_gotoHome(View v) {
        startActivity(new Intent(this, ACT_Main.class));
        finish();
    }

   
    public void onClick_newFeatures(View v) {
    	Intent intent = new Intent(this, ACT_LoginTip.class);
    	intent.putExtra("is_from_setting",true);
    	startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        hideFriendsManagementIfUnsupported();
        versionView = (TextView)this.findViewById(R.id.tvVersion);
        // The handler and dialogUtil must exist before any receiver or click runs, since the
        // status receiver and both dialog listeners use them.
        handler = new Handler();
        dialogUtil = new DialogUtil(this);
        
        updatePluginsVisibility();
        updateCallSettingsVisibility();
        updateAccountManagementVisibility();
        
        
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // These two receivers stay registered until onDestroy, so results that arrive while
        // another screen is on top still update this one.
        registerUpgradeReceiver();
        registerFeedbackReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate. The status receiver is paired with
        // onResume and onPause instead.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(upgradeCheckReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(feedbackCheckReceiver);
    }
    
    @Override
    protected void onPause() {
        // Removed before super.onPause, so no status broadcast is handled in the background. A
        // pending returnHomeTask is not removed here and still fires.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(imsStatusReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(imsStatusReceiver, new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
        String currVerStr = null;
        updateFeedbackTips();
        updateFeaturesTips();
        
        updateUpgradeCheckVisibility();

        // The stored new version is kept per user under "key_version" plus the current user name.
        // The empty default hides the label.
        String newVerStr = getSharedPreferences("upgrade_name", 0).getString("key_version" + getUpgradeVersion(), "");
        try {
        	currVerStr = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            LogApi.e(logTag, "NameNotFoundException");
        }
        LogApi.i(logTag, "currVer = " + currVerStr + ",newVer = " + newVerStr);
        // The label shows only when both strings are non-empty and isNewerVersion reports the
        // stored one as newer. A failed package lookup leaves currVerStr null and hides it.
        if (TextUtils.isEmpty(currVerStr) || TextUtils.isEmpty(newVerStr) || !AndroidUtils.isNewerVersion(currVerStr, newVerStr)) {
            this.versionView.setVisibility(View.GONE);
        } else {
            // Only the part before the first hyphen is displayed: "3.2.1-build7" shows "3.2.1". A
            // string without a hyphen is shown whole.
            String[] array = newVerStr.split( "-" );
        	versionView.setText( array[0] );
        	this.versionView.setVisibility(View.VISIBLE);
        }
     }

    private View.OnClickListener cancelExitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();
        }
    };

    private View.OnClickListener exitConfirmListener = new View.OnClickListener() {
        /**
         * Called when the user confirms exit in the exit dialog.
         */
        @Override
        public void onClick(View v) {
            LogApi.d(logTag, "onClick(), the user click exit RCS button.");
            dialogUtil.dismissDialog();
            // The progress dialog replaces the confirm dialog while logout runs. The screen is
            // left only through the status receiver or the 30-second task.
            dialogUtil.showCancelableProgressDialog(R.string.exiting, false);
            
            LoginApi.logout();
            PushManager.disablePush(ACT_Settings.this);

            // Return to the home screen if logout has not completed within 30 seconds
            handler.postDelayed(returnHomeTask, 30000);

            // Clears ACT_Home_Chat's stored last search as part of exiting.
            ACT_Home_Chat.clearLastSearch();
        }
    };

    /**
     * Opens ACT_Main with the same extras the status receiver uses. Posted through handler, it
     * runs on the main thread 30 seconds after exit is confirmed, unless the receiver removed it
     * first.
     */
    private Runnable returnHomeTask = new Runnable() {
        @Override
        public void run() {
            Intent goHome = new Intent(ACT_Settings.this, ACT_Main.class);
            goHome.putExtra("select_navigation_button", 1010);
            goHome.putExtra("isShow", false);
            startActivity(goHome);
        }
    };
}
