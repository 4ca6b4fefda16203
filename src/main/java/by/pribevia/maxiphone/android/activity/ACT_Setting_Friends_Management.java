/*
 * Screen that starts the address-book match upload through CabManager and follows its outcome.
 * When ContactApi.isSupportCabDiscovery() is true, it listens for local broadcasts of sync
 * success, failure and device change and passes each to CabManager. Otherwise, or once an upload
 * has already finished, the submit button is disabled and greyed. The static syncing flag is
 * shared through setSyncing and isSyncing: a click sets it, and a success or failure broadcast for
 * service type 1, or onResume with no upload running, clears it.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import by.pribevia.maxiphone.android.util.CabManager;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.log.LogApi;

/*好友管理界面*/
public class ACT_Setting_Friends_Management extends ACT_AnalysisBase
{
    private CabManager cabManager;
    private Button syncButton;
    /**
     * Log tag for the receivers; it holds the runtime class name.
     */
    private String className = getClass().getName();
    /**
     * Static, so its value outlives any one instance of this screen.
     */
    private static boolean syncing = false;

    private BroadcastReceiver syncOkReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            int serviceType = intent.getIntExtra("PARAM_CONTACTSYNC_SERVICE_TYPE", -1);
            LogApi.d(className, "nabSyncOKReceiver(), serviceType is " + serviceType);
            // Only service type 1 ends the match; other types are just logged.
            if (serviceType == 1)
            {
                syncing = false;
                cabManager.onUploadDone(syncButton);
            }
        }

    };

    private BroadcastReceiver syncFailedReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            int serviceType = intent.getIntExtra("PARAM_CONTACTSYNC_SERVICE_TYPE", -1);
            LogApi.d(className, "nabSyncFailedReceiver(), serviceType is " + serviceType);
            if (serviceType == 1)
            {
                // Missing extras arrive as -1 and are still handed to CabManager.
                int failedType = intent.getIntExtra("PARAM_CONTACTSYNC_FAILED_TYPE", -1);
                int code = intent.getIntExtra("PARAM_CONTACTSYNC_FAILED_CODE", -1);
                syncing = false;
                cabManager.onMatchFailed(failedType, code);
            }
        }

    };

    private BroadcastReceiver deviceChangeReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogApi.d(className, "nabSyncDeviceChangeReceiver(), enter ");
            // Runs for every such broadcast, with no service-type check.
            cabManager.onDeviceChange();
        }

    };

	/**
	 * 设置是否正在匹配通讯录
	 */
	public static void setSyncing(boolean isSyncinging) {
		syncing = isSyncinging;
	}

	/**
	 * 是否正在匹配通讯录
	 */
	public static boolean isSyncing() {
		return syncing;
	}

	/**
	 * 匹配通讯录点击事件
	 */
	public void onClick_CheckMatchAddressBookBtn(View view) {
		cabManager.startUpload(syncButton);
		// Marks the match as running until a type-1 result broadcast arrives or onResume finds no
		// upload running.
		syncing = true;
	}

	/**
	 * 返回点击事件
	 */
	public void onClick_gotoBack(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_friends_management);
		cabManager = new CabManager(this);
		if (ContactApi.isSupportCabDiscovery()) {
			// 注册通讯录匹配成功广播
			LocalBroadcastManager.getInstance(this).registerReceiver(syncOkReceiver, new IntentFilter("EVENT_CONTACTSYNC_OK"));
			// 注册通讯录匹配失败广播
			LocalBroadcastManager.getInstance(this).registerReceiver(syncFailedReceiver, new IntentFilter("EVENT_CONTACTSYNC_FAILED"));
			// 注册通讯录更换设备广播
			LocalBroadcastManager.getInstance(this).registerReceiver(deviceChangeReceiver,
					new IntentFilter("EVENT_CONTACTSYNC_DEVICE_CHANGE"));
			syncButton = (Button) findViewById(R.id.button_submit);

			// An upload that already finished leaves the button disabled and greyed, and any open
			// dialog is closed.
			if (CabManager.isUploaded()) {
				syncButton.setClickable(false);
				cabManager.dismissDialog();
				syncButton.setBackgroundResource(R.drawable.d_button_hui_);
			}
		} else {
			// Without discovery support no receivers are registered, and the button is disabled
			// and greyed.
			syncButton = (Button) findViewById(R.id.button_submit);
			syncButton.setClickable(false);
			syncButton.setBackgroundResource(R.drawable.d_button_hui_);
		}
	}

    @Override
    protected void onDestroy()
    {
        cabManager.dismissDialog();
        // After this, success, failure and device-change broadcasts no longer reach this screen's
        // CabManager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncOkReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncFailedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceChangeReceiver);
        super.onDestroy();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog is shown again while an upload is still running. The local flag is cleared
		// when CabManager runs none, as a match that ended while this screen was closed left it set.
		if (CabManager.isUploading()) {
			cabManager.showMatchingDialog();
		} else {
			syncing = false;
		}
	}
}
