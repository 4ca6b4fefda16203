/*
 * Lets the user submit logs once they have ticked the terms checkbox. Submit is disabled until the
 * box is checked, and the terms link opens ACT_TermServiceActivity. A persisted is_uploading_logs
 * flag in "setting_config" decides whether Submit asks for confirmation or just reports that an
 * upload is running. Confirming sets that flag, calls LogApi.uploadLog and shows a progress
 * dialog. The result arrives as an "upload_result_receiver" local broadcast, which dismisses the
 * progress and closes the screen on success.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;

public class ACT_UploadLog extends ACT_AnalysisBase {
	
	/**
	 * Assigned in onCreate for registering. onDestroy fetches the instance again for
	 * unregistering.
	 */
	private static LocalBroadcastManager	localBroadcastManager	=	null;
	private Context context;
	private Button submitButton = null;
	/**
	 * Built per instance from the runtime class name and used as the log tag.
	 */
	private final String activeViewTag = "active_view: " + getClass().getName();
	
	private DialogUtil dialogUtil = null;

	/**
	 * A missing result extra defaults to 1. Any value other than 0 only dismisses the progress and
	 * leaves the screen open.
	 */
	private BroadcastReceiver uploadResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("upload_result_receiver".equals(intent.getAction())) {
				int result = intent.getIntExtra("result", 1);
				if(dialogUtil != null) {
					dialogUtil.dismissProgressDialog();
				}
				switch(result) {
				// upload succeed
				case 0:
					finish();
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Starts unchecked with Submit disabled, after which the checkbox drives Submit's enabled
	 * state. It relies on bindSubmitButton having run first so that submitButton is set.
	 */
	private void setupTermsLink() {
		CheckBox checkBox = (CheckBox)findViewById(R.id.termOfService);
		checkBox.setChecked(false);
		if (submitButton != null) {
			submitButton.setEnabled(false);
		}
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (submitButton != null) {
					submitButton.setEnabled(isChecked);
				}
			}
		});
		
		TextView linkView = (TextView) findViewById(R.id.register_service_link);
		TextView linkRUView = (TextView) findViewById(R.id.register_service_link_ru);
		Locale locale = getResources().getConfiguration().locale;
		String country = locale.getCountry();
		// The country match ignores case. The RU view and the default view both open
		// ACT_TermServiceActivity without is_show_accept_button, so that screen shows no accept or
		// reject buttons.
		if (country.equalsIgnoreCase("RU")) {
			linkView.setVisibility(View.GONE);
			linkRUView.setVisibility(View.VISIBLE);
			// Wraps the view's current text in <u> so the link appears underlined. Any existing
			// spans are flattened to plain text by the string concatenation.
			linkRUView.setText(Html.fromHtml("<u>" + linkRUView.getText() + "</u>"));
			linkRUView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ACT_UploadLog.this, ACT_TermServiceActivity.class);
					startActivity(intent);
				}
			});
		} else {
			linkView.setVisibility(View.VISIBLE);
			linkRUView.setVisibility(View.GONE);
			linkView.setText(Html.fromHtml("<u>" + linkView.getText() + "</u>"));
			linkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ACT_UploadLog.this, ACT_TermServiceActivity.class);
					startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * The flag persists across activity instances and defaults to false when it has never been
	 * written.
	 */
	private boolean isUploading() {
		SharedPreferences prefs = getSharedPreferences("setting_config", 0);
		return prefs.getBoolean("is_uploading_logs", false);
	}
	
	private void startUpload() {
		SharedPreferences prefs = getSharedPreferences("setting_config", 0);
		// commit writes synchronously before the upload starts, so a recreated activity sees the
		// flag in onStart.
		prefs.edit().putBoolean("is_uploading_logs", true).commit();
		LogApi.uploadLog(524288);
		showUploadProgress();
	}
	
	/**
	 * Cancelling the progress dialog closes the screen but leaves is_uploading_logs unchanged.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if(dialogUtil != null) {
				dialogUtil.dismissProgressDialog();
				finish();
			}
		}
	};
	@Override
	protected void onStart() {
		super.onStart();
		// Restores the in-progress state. Checking the box fires the listener, which enables
		// Submit, and the progress dialog is shown again.
		if (isUploading()) {
			CheckBox checkBox = (CheckBox)findViewById(R.id.termOfService);
			checkBox.setChecked(true);
			showUploadProgress();
		}
	}
	
	private void bindSubmitButton() {
		submitButton = (Button)findViewById(R.id.btn_upload_submit);
		if (submitButton != null) {
			submitButton.setOnClickListener(submitClickListener);
		}
	}
	
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogApi.d(activeViewTag, "onClick(), the user click upload log button.");
			// While the flag is set, a toast replaces the confirmation dialog, so a second upload
			// cannot be started from here.
			if (!isUploading()) {
				// Shows the confirmation dialog.
				showUploadConfirmDialog();
			} else {
				Toast.makeText(context, R.string.upload_log_ing, Toast.LENGTH_SHORT).show();
				LogApi.d(activeViewTag, "onClick(), Uploading, please wait.");
			}
		}
	};
	
	private void showUploadProgress() {
		if(dialogUtil != null) {
			dialogUtil.showProgressDialog(R.string.FeedBack_Progress_msg, cancelListener);
		}
	}
	
	/**
	 * Cancel only dismisses the dialog, while Submit dismisses it and then calls startUpload.
	 * Nothing is shown when dialogUtil is null.
	 */
	protected void showUploadConfirmDialog() {
		if(dialogUtil != null) {
			View.OnClickListener dismissClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialogUtil != null) {
						dialogUtil.dismissDialog();
					}
				}
			};
			
			View.OnClickListener uploadClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialogUtil != null) {
						dialogUtil.dismissDialog();
					}
					startUpload();
				}
			};
			
			dialogUtil.showDialogWithButtons(
					R.string.FeedBack_title,
					R.string.upload_log_dialog_info,
					android.R.string.cancel,
					R.string.submit,
					dismissClickListener,
					uploadClickListener
					);
		}
	}
	
	/**
	 * Public and taking a View, which is the signature an android:onClick layout attribute needs.
	 */
	public void onClick_gotoBack(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//要在显示前调用
		this.context	=	this;

		setContentView(R.layout.activity_upload_log_popup);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Registered here and unregistered in onDestroy, so a result that arrives while the screen
		// is stopped is still handled.
		localBroadcastManager.registerReceiver(uploadResultReceiver, new IntentFilter("upload_result_receiver"));
		dialogUtil = new DialogUtil(this);
		
		// Must run before setupTermsLink, which disables the button it binds.
		bindSubmitButton();
		
		setupTermsLink();
	}
	
	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before the activity goes away, and the receiver is
		// unregistered before super.onDestroy.
		if(dialogUtil != null) {
			dialogUtil.dismissProgressDialog();
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadResultReceiver);
		super.onDestroy();
	}
}
