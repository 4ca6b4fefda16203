/*
 * Launch screen: on creation it requests a fixed set of runtime permissions, and any denial closes
 * it. One second after the grant it picks the next screen. If it was started with shared stream
 * URIs, it forwards them to a phone-selection or login screen. Otherwise it creates a launcher
 * shortcut and goes to the main screen, the login screen or the SIM-based setup screen, depending
 * on the remembered login and the auto-account setting.
 */
package by.pribevia.maxiphone.android.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import by.pribevia.maxiphone.android.permissions.PermissionCallback;
import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.system.SysApi;

import java.util.ArrayList;
import java.util.List;

public class ACT_LoginWelcome extends ACT_AnalysisBase{
	private final String logTag = getClass().getSimpleName();
	private DialogUtil dialogUtil = null;

	private int stateFlag = 1;
	private int counter = 0;
	private final String[] requiredPermissions2 = new String[] {
			Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
			Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS,
			Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CALL_LOG,
			Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_SMS,
			Manifest.permission.SEND_SMS,};

	/**
	 * Assumes dialogUtil is non-null, which holds only because the auto-account branch creates it
	 * before handleAutoAccount can show the dialog that uses this listener.
	 */
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dialogUtil.dismissDialog();
			finish();
		}
	};

	/**
	 * Only requests permissions and then decides the next screen;
	 * any denial closes the activity.
	 */
	private void checkPermissions() {
		PermissionChecker.requestPermissions(this, new PermissionCallback() {
			@Override
			public void onGranted(String[] paramAnonymousArrayOfString) {
				LogApi.d(logTag, "request permission successful");
				// Routing waits one second after the grant. Shared URIs take priority, so a share
				// launch never creates the shortcut or touches account handling.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						List<Uri> list = getSharedUris();
						// Null or empty means the activity was not started by a SEND or
						// SEND_MULTIPLE intent that carried a stream.
						if (list != null && list.size() > 0) {
							startShare(list);
						} else {
							createAppShortcut();
							if (SysApi.isAutoCreateAccount()) {
								LogApi.d(logTag, "The version is auto register!");
								// Created here because handleAutoAccount may show the IMSI error
								// dialog, and okClickListener dismisses it.
								dialogUtil = new DialogUtil(ACT_LoginWelcome.this);
								handleAutoAccount();
							} else {
								LogApi.d(logTag, "The version is not auto register!");
								goToHomeOrLogin();
							}
						}
					}
				}, 1000);
			}

			@Override
			public void onDenied(String[] paramAnonymousArrayOfString) {
				LogApi.d(logTag, "request permission fail");
				finish();
			}
		}, requiredPermissions2);
	}

	private void startShare(List<Uri> list) {
		// Caps a share at ten items: eleven URIs show a toast and close without starting anything.
		if (list.size() > 10) {
			AndroidUtils.showToastFromResource(this, R.string.exceed_max_share_amount);
			finish();
			return;
		}
		Intent intent = createTargetIntent();
		// The cast holds for lists built by getSharedUris, which makes an ArrayList itself or
		// returns the one from getParcelableArrayList.
		intent.putParcelableArrayListExtra("intent_extras_media_uri",
				(ArrayList<Uri>) list);
		if (getIntent().getType().indexOf("image/") != -1) {
			intent.putExtra("intent_extras_media_type", 0);
		} else if (getIntent().getType().indexOf("video/") != -1) {
			// Build.VERSION.SDK is the API level as a string; video sharing needs level 9 or
			// higher.
			if (9 > Integer.parseInt(Build.VERSION.SDK)) {
				AndroidUtils.showToastFromResource(this, R.string.can_not_take_video);
				finish();
				return;
			}
			intent.putExtra("intent_extras_media_type", 1);
		} else {
			AndroidUtils.showToastFromResource(this, R.string.can_not_share_mixed_files);
			finish();
			return;
		}
		startActivity(intent);
		finish();
	}

	private void createAppShortcut() {
		String name = getString(R.string.app_name);
		SysApi.createShortCut(this, name, R.drawable.ic_launcher);
	}

	/**
	 * 处理自动创建账号的流程
	 */
	private void handleAutoAccount() {
		String imsi = LoginApi.getImsiFromSim();
		if (TextUtils.isEmpty(imsi)) {
			dialogUtil.showCancelableSingleButtonDialog(getString(R.string.start_up_failed_notify),
					getString(R.string.imsi_is_error), android.R.string.ok, okClickListener, false);
		} else {
			LogApi.d(logTag, "handleACA(),go to Home Activity...isFollowingLogin()="
					+ isFollowingLogin());
			// A verified account with a remembered password skips IMSI setup and opens the main
			// screen directly.
			if (isFollowingLogin()) {
				Intent intent = new Intent(this, ACT_Main.class);
				startActivity(intent);
				finish();
			} else {
				handleImsi(imsi);
			}
		}
	}

	private void handleImsi(String imsi) {
		// ACT_LoginTip reads the IMSI itself and registers the SIM with the provisioning server.
		Intent intent = new Intent(this, ACT_LoginTip.class);
		intent.putExtra("is_from_welcome", true);
		startActivity(intent);
		finish();
	}

	private boolean isFollowingLogin() {
		LoginCfg loginCfg = LoginApi.getLoginCfg(LoginApi.getLastUserName());
		// Both flags must be set on the config of the last user name; a null config counts as not
		// logged in.
		if (loginCfg != null && loginCfg.isVerified && loginCfg.isRememberPassword) {
			return true;
		}
		return false;
	}

	private void goToHomeOrLogin() {
		if (isFollowingLogin()) {
			LogApi.d(logTag, "tip's version not change, go to home activity.");
			startActivity(new Intent(this, ACT_Main.class));
		} else {
			LogApi.d(logTag, "tip's version not change, go to login activity.");
			startActivity(new Intent(this, ACT_Login.class));
		}
		finish();
	}

	private List<Uri> getSharedUris() {
		String action = getIntent().getAction();
		Bundle extras = getIntent().getExtras();
		List<Uri> photoList = null;
		// 单选
		if (Intent.ACTION_SEND.equals(action)) {
			// A single shared item becomes a one-element list; ACTION_SEND without a stream leaves
			// the result null.
			if (extras.containsKey(Intent.EXTRA_STREAM)) {
				photoList = new ArrayList<Uri>();
				Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
				photoList.add(uri);
			}
		}
		// For multiple items the extra's list is returned as is; when neither action matches, the
		// method returns null.
		if (Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())
				&& getIntent().hasExtra(Intent.EXTRA_STREAM)) {
			photoList = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
		}
		return photoList;
	}

	/**
	 * 根据登陆状态创建想要跳转的Intent<br/>
	 * 未登录且未记住密码时，先到登陆页面
	 */
	private Intent createTargetIntent() {
		// Login status 1 or a remembered verified login goes straight to phone selection;
		// otherwise the user logs in first.
		Intent intent = 1 == LoginApi.getStatus() || isFollowingLogin() ? new Intent(this,
				ACT_SelectSinglePhone.class) : new Intent(this, ACT_Login.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_welcome);

		// All further navigation happens in the permission callbacks, so nothing after this call
		// may assume a next screen has been chosen.
		checkPermissions();

	}
}
