/*
 * Account screen showing the last user's number and avatar, with actions to change the password or
 * switch account. Switching shows a progress dialog, stops push, logs out, ends any contact upload
 * and schedules a 30-second timer task. The status receiver, registered in onCreate and removed in
 * onDestroy, ends the wait early on a disconnect with reason 4 or 8. Otherwise the timer task
 * posts message 2 to the main-thread handler. Both paths reset the login config, open ACT_Main
 * with force_logout set and finish.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.push.PushManager;
import by.pribevia.maxiphone.android.util.CabManager;
import by.pribevia.maxiphone.android.util.ConfigUtil;
import by.pribevia.maxiphone.android.util.PushRegistrationUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact_sync.ContactSyncApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.system.SysApi;

import java.util.Timer;
import java.util.TimerTask;

public class ACT_Settings_Account_Management extends ACT_AnalysisBase {
    private final String logTag = getClass().getName();
    private TextView phoneNumView;
    private ImageView avatarView;
    private ProgressDialog progressDialog;
    private Handler handler;
    /**
     * Daemon timer created in onCreate and cancelled in onDestroy, which also drops any pending
     * switch timeout.
     */
    private Timer timer;
    /**
     * Replaced on each switch attempt. Both the receiver and the handler cancel it, so the forced
     * logout runs only once per attempt.
     */
    private SwitchAccountTimeoutTask switchTimeoutTask;
    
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
                    // Acting only when a dialog exists ties this handling to a switch started on
                    // this screen; a disconnect before any switch is ignored.
                    if(progressDialog != null){
                        if(progressDialog.isShowing()){
                            progressDialog.hide();
                        }
                        // Turns off auto login and verification but keeps the remembered password
                        // before ACT_Main is opened with force_logout.
                        resetLoginCfg();
                        switchTimeoutTask.cancel();
                        progressDialog.dismiss();
                        Intent intent1 = new Intent(ACT_Settings_Account_Management.this, ACT_Main.class);
                        intent1.putExtra("force_logout", true);
                        startActivity(intent1);
                        finish();
                    }
                }
            }
        }
    };

    private void showPhoneNumber() {
        UserInfo userInfo = LoginApi.getUserInfo(LoginApi.getLastUserName());
        // The view is found first, so onClick_ChangePassword has it even when incomplete user
        // info leaves the number empty.
        phoneNumView = (TextView) findViewById(R.id.contact_phonenum);
        // Requires user info with both a country code and a user name, though only the user name
        // is displayed.
        if(userInfo == null || userInfo.countryCode == null || userInfo.username == null) {
            return;
        }
        phoneNumView.setText(userInfo.username);
    }

    private void loadAvatar(){
    	Bitmap pic;
    	// Reads the user's own contact photo only when requiredPermissions are granted. Without
    	// them, or without a photo, avatar_1 is used. A photo is rounded with radius 8, falling
    	// back to the raw bitmap if rounding returns null.
    	if(PermissionChecker.hasPermissions(this, requiredPermissions)){
    		pic = ContactApi.getMyInfo().getPhoto(this);
    	}else{
    		pic=null;
    	}
        avatarView=(ImageView)findViewById(R.id.contact_pic);

        if(pic != null){
          Bitmap resizeBitmap = SysApi.BitmapUtils.getRoundedCornerBitmap(pic, 8.0F);
          if(resizeBitmap != null){
              avatarView.setImageBitmap(resizeBitmap);
          }else{
              avatarView.setImageBitmap(pic);
          }
        }else{
          avatarView.setImageResource(R.drawable.avatar_1);
        }
    }

    private void clearCacheIfNeeded(){
        // A registration id longer than one character counts as registered; an empty or
        // single-character id skips stopping push.
        if(PushRegistrationUtil.getRegistrationId(this).length() > 1){
            PushRegistrationUtil.stopPushInBackground();
        }
    }

    private void resetLoginCfg() {
        LoginCfg lastUserConfig = new LoginCfg();
        lastUserConfig.isAutoLogin = false;
        lastUserConfig.isRememberPassword = true;
        lastUserConfig.isVerified = false;
        LoginApi.setCurrentUserLoginCfg(lastUserConfig);
    }

    /**
     * this implicit method will be call when click the change-password button.
     * @param view  the change-password button view.
     */
    public void onClick_ChangePassword(View view) {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        // The number shown on screen is passed as username, so it is empty when showPhoneNumber
        // found no complete user info.
        String username = phoneNumView.getText().toString();
        data.putString("username", username);
        intent.setClass(this, ACT_Settings_ChangePassword.class);
        intent.putExtras(data);
        startActivity(intent);
        
    }

    public void onClick_gotoHome(View v) {
        finish();
    }

    /**
     * this implicit method will be called when click the switch account button at the account management view.
     * @param view  the switch account button view at the account management view.
     */
    public void onClick_loginOut(View view) {
        LogApi.d("active_view: " + logTag, "onClick_loginOut(), the user click switch account!");
        
        // A repeated tap while the dialog is showing is ignored, so only one logout and one
        // timeout run at a time.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(getResources().getString(R.string.switch_account));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        
        clearCacheIfNeeded();
        PushManager.disablePush(this);
        
        LoginApi.logout();
        if (CabManager.isUploading()) {
            ContactSyncApi.terminateSync(1);
        }
        // The upload flag is cleared whether or not a sync had to be terminated.
        CabManager.setUploading(false);
        
        // Force logout if the server does not respond within 30 seconds
        switchTimeoutTask = new SwitchAccountTimeoutTask();
        timer.schedule(switchTimeoutTask, 30000);
        
        ACT_Home_Chat.clearLastSearch();
    }

	/**
	 * Runs on the timer thread, so it only posts message 2; the UI work happens in handleMessage
	 * on the main thread.
	 */
	class SwitchAccountTimeoutTask extends TimerTask{
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.settings_account_management);
        
        timer = new Timer(true);
        
        // Created in onCreate on the main thread, so handleMessage runs there and may touch views
        // and the dialog.
        handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
				    switchTimeoutTask.cancel();
                    // If the receiver already handled the disconnect, it dismissed the dialog, so
                    // isShowing is false and the forced logout does not repeat.
                    if(progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            resetLoginCfg();
                            progressDialog.dismiss();
                            Intent intent = new Intent(ACT_Settings_Account_Management.this, ACT_Main.class);
                            intent.putExtra("force_logout", true);
                            startActivity(intent);
                            finish();
                        }
				    }
				    LogApi.d(logTag, "Switch Account  timeout" + "  force logout(SC NO Response)");
					break;
				default:
					break;
				}
			}
		};
        LocalBroadcastManager.getInstance(this).registerReceiver(imsStatusReceiver, new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
        showPhoneNumber();
        loadAvatar();

        // The change password button is hidden when show_self_register is "0"; any other value
        // leaves it visible.
        if(ConfigUtil.getSetting("show_self_register").equals("0")){
            Button changePassword = (Button)findViewById(R.id.change_password);
            changePassword.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressDialog != null){
            progressDialog.hide();
            progressDialog.dismiss();
        }
        timer.cancel();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(imsStatusReceiver);
    }
}
