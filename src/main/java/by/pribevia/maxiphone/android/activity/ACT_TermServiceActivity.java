/*
 * Shows the terms-of-service screen and handles the user's accept or reject choice. Accept and
 * reject buttons appear only when the launching intent asks for them and ImSettings reports the
 * SDK version as set. Accepting stores two consent flags, opens ACT_Main and closes this screen.
 * Rejecting clears the consent flag, then logs out of the login service and disables push. A
 * disconnect broadcast with reason 4 or 8, or a 30-second timeout, then leads to exitAndCleanup,
 * which resets the login configuration and closes the screen.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import by.pribevia.maxiphone.android.push.PushManager;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.sci.SciCfg;

public class ACT_TermServiceActivity extends ACT_AnalysisBase{
	
	private String logTag = "ACT_TermAfterDmActivity";
	private ImageButton cancelButton;
	private Button acceptButton = null;
	private Button rejectButton = null;
	private String paramFilePath = "/data/data/by.pribevia.maxiphone.android/conf/param.plist";
	private String messageFilePath = "./HuaweiExt/MSG/message";
	private boolean showAcceptButton = false;
	private ProgressDialog progressDialog = null;
	
	/**
	 * Registered only in rejectTerms and unregistered in exitAndCleanup. A new_status of 1 means
	 * connected; any other value, including a missing extra (-1), counts as a disconnect. Only
	 * disconnects with reason 4 or 8 close the screen early. Other reasons are just logged, and
	 * the timeout still applies.
	 */
	private BroadcastReceiver imsStatusReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean status = false;
            if(intent.getIntExtra("new_status", -1) == 1) {
                status = true;
            }
            int resultCode = intent.getIntExtra("reason", -1);
            LogApi.d(logTag, "Receivte ims connection staus change broadcast: status = " + status + "result code = " + resultCode);
            if(!status) {
            	LogApi.d(logTag, "handle disconnect to ims server");
            	if(4 == resultCode || 8 == resultCode) {
            		exitAndCleanup();
            	}
            }
        }
	};
	
    /**
     * Message 100 is posted by rejectTerms and removed by exitAndCleanup, so the forced exit runs
     * only if no matching disconnect broadcast arrived first.
     */
    private Handler timeoutHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 100: // logout timed out
				exitAndCleanup();
				LogApi.d(logTag,"Switch Account  timeout  force logout(SC NO Response)");
				return;
			}
		}
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.term_service_layout);
		
		// Defaults to false. When the screen is opened without this extra, as ACT_UploadLog does,
		// the accept and reject buttons stay hidden and only the cancel button closes it.
		showAcceptButton = getIntent().getBooleanExtra("is_show_accept_button", false);
		
		initButtons();
		
		LogApi.d(logTag, "onCreate()");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogApi.d(logTag, "onDestroy()");
	}
	
	/**
	 * Binds the buttons and decides their visibility.
	 */
	private void initButtons() {
		TermClickListener termClickListener = new TermClickListener();
		cancelButton = (ImageButton) findViewById(R.id.register_cancel);
		cancelButton.setOnClickListener(termClickListener);
		
		TextView productDesView = (TextView) findViewById(R.id.terms_service_content);
		productDesView.setMovementMethod(LinkMovementMethod.getInstance());
		
		acceptButton = (Button) findViewById(R.id.btn_accept_term);
		acceptButton.setOnClickListener(termClickListener);
		rejectButton = (Button) findViewById(R.id.btn_reject_term);
		rejectButton.setOnClickListener(termClickListener);
		
		// Both conditions must hold. Otherwise the layout's own content text is kept and both
		// choice buttons are removed from the layout.
		if (ImSettings.isSdkVersionSet() && showAcceptButton) {
			String contentStr = getResources().getString(R.string.terms_service_content);
			// An empty string resource leaves the layout's text in place rather than blanking the
			// view.
			if(!TextUtils.isEmpty(contentStr)){
				productDesView.setText(contentStr);
			}
			
			acceptButton.setVisibility(View.VISIBLE);
			rejectButton.setVisibility(View.VISIBLE);
		} else {
			acceptButton.setVisibility(View.GONE);
			rejectButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * One instance serves all three buttons and dispatches on the view id. Cancel only finishes,
	 * without touching any stored flag.
	 */
	private class TermClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_cancel:
				finish();
				break;
			case R.id.btn_accept_term:
				acceptTerms();
				break;
			case R.id.btn_reject_term:
				rejectTerms();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Both flags are written before ACT_Main is started. Finishing here keeps the terms screen off
	 * the back stack.
	 */
	private void acceptTerms() {
		ImSettings.setTermsShown(ACT_TermServiceActivity.this, true);
		ImSettings.setHasAcceptDmTerm(ACT_TermServiceActivity.this, true);
		
		Intent intent = new Intent(ACT_TermServiceActivity.this, ACT_Main.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * The receiver is registered before LoginApi.logout is called, so a status broadcast that
	 * follows the logout request is not missed.
	 */
	private void rejectTerms() {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ACT_TermServiceActivity.this);
		IntentFilter intentFilter = new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED");
		localBroadcastManager.registerReceiver(imsStatusReceiver, intentFilter);
		ImSettings.setHasAcceptDmTerm(ACT_TermServiceActivity.this, false);
		
		SciCfg.setVers(0,0);
		
		showProgressDialog();
		
		// force the exit if the logout gets no response
		timeoutHandler.sendEmptyMessageDelayed(100,30000L);
		LoginApi.logout();
		PushManager.disablePush(ACT_TermServiceActivity.this);
	}
	
	/**
	 * Reached from either the receiver or the timeout. Unregistering the receiver and removing
	 * message 100 stop the other path from running this a second time.
	 */
	private void exitAndCleanup() {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ACT_TermServiceActivity.this);
		localBroadcastManager.unregisterReceiver(imsStatusReceiver);
		
		// Clearing the field lets showProgressDialog build a fresh dialog if it is called again.
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		clearLoginConfig();
		
		timeoutHandler.removeMessages(100);
		
		this.finish();
	}
	
	/**
	 * Builds a new LoginCfg with auto-login and verification turned off and remember-password kept
	 * on, then installs it as the current user's configuration.
	 */
	private void clearLoginConfig() {
		LoginCfg loginCfg = new LoginCfg();
        loginCfg.isAutoLogin = false;
        loginCfg.isRememberPassword = true;
        loginCfg.isVerified = false;
        LoginApi.setCurrentUserLoginCfg(loginCfg);
	}
	
	private void showProgressDialog() {
        // A dialog is created only when none exists, so repeated calls do not stack dialogs; a
        // second call just logs. It is indeterminate because logout reports no progress.
        if (null == progressDialog)
        {
        	progressDialog = new ProgressDialog(ACT_TermServiceActivity.this);
            
        	progressDialog.setMessage(getResources().getString(R.string.switch_account));
        	progressDialog.setIndeterminate(true);
        	progressDialog.show();
        }
        else
        {
            LogApi.i(logTag, "showProgressDialog() null == mProgressDialog");
        }
    }
}
