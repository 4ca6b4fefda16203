/*
 * Chat settings screen. initViews loads the checkbox states from SharedPrefsHelper and ImSettings.
 * Four optional rows (group invite, blacklist messages, file auto-accept, session mode) are shown
 * only when ImSettings.isSdkVersionSet() is true. Click handlers only toggle the checkboxes;
 * onPause writes their states back. The session mode spinner is the exception and saves on every
 * selection.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.message.MessagingApi;

public class ACT_Settings_Chat extends ACT_AnalysisBase {

	private CheckBox notifyCheckBox;
	private CheckBox sendReportCheckBox;
	/**
	 * This and autoAcceptFileCheckBox are assigned only when their row exists and the SDK version
	 * is set; otherwise they stay null.
	 */
	private CheckBox autoGroupInviteCheckBox;
	private CheckBox autoAcceptFileCheckBox;

	private void initViews() {
		
		notifyCheckBox = (CheckBox) findViewById(R.id.notify_checkbox);
        sendReportCheckBox = (CheckBox) findViewById(R.id.send_report_checkbox);
        // Both flags default to true when no value has been stored yet.
        sendReportCheckBox.setChecked(SharedPrefsHelper.getBoolean("key_request_display_notify", true));
		notifyCheckBox.setChecked(SharedPrefsHelper.getBoolean("key_request_notify", true));
		View layout = findViewById(R.id.auto_group_invite_layout);
		View line = findViewById(R.id.auto_group_invite_line);
		// A row missing from the layout is skipped entirely, including the lookup of its checkbox.
		if (layout != null)
		{
		    if (ImSettings.isSdkVersionSet()) {
		        autoGroupInviteCheckBox = (CheckBox) findViewById(R.id.auto_group_invite_checkbox);
		        autoGroupInviteCheckBox.setChecked(SharedPrefsHelper.getBoolean("key_auto_accept_group_invite", true));
		        layout.setVisibility(View.VISIBLE);
		        line.setVisibility(View.VISIBLE);
		    } else {
		        layout.setVisibility(View.GONE);
		        line.setVisibility(View.GONE);
		    }
		}

        layout = findViewById(R.id.find_black_list_message_layout);
        line = findViewById(R.id.find_black_list_message_line);
        if (layout != null)
        {
            // This row has no checkbox; it only toggles visibility, and
            // onClick_FindBlackListMessage handles taps.
            if (ImSettings.isSdkVersionSet()) {
                layout.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        }

        layout = findViewById(R.id.auto_accept_file_layout);
        line = findViewById(R.id.auto_accept_file_line);
        if (layout != null)
        {
            if (ImSettings.isSdkVersionSet()) {
                autoAcceptFileCheckBox = (CheckBox) findViewById(R.id.auto_accept_file_checkbox);
                // Unlike the other checkboxes, this state is read from ImSettings rather than
                // SharedPrefsHelper.
                autoAcceptFileCheckBox.setChecked(ImSettings.getFileAutoAccept(this));
                layout.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        }

        layout = findViewById(R.id.im_session_mode_layout);
        line = findViewById(R.id.im_session_mode_line);
        if (layout != null)
        {
            if (ImSettings.isSdkVersionSet()) {
                initSessionModeSpinner();
                layout.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        }
	}

    private void initSessionModeSpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.im_session_mode_spinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.im_session_mode_array));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The spinner position is used directly as the stored session mode, so the order of
        // im_session_mode_array must match the mode values.
        spinner.setSelection(ImSettings.getImSessionMode(this));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saved immediately on selection instead of waiting for onPause.
                ImSettings.setImSessionMode(ACT_Settings_Chat.this, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_chat);
		initViews();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Runs every time the screen leaves the foreground. The send-display flag is passed to
		// MessagingApi and also stored under key_request_display_notify.
		boolean allowSendDisplay = sendReportCheckBox.isChecked();
		boolean allowNotify = notifyCheckBox.isChecked();

		MessagingApi.setAllowSendDisplayStatus(allowSendDisplay);
		SharedPrefsHelper.putBoolean("key_request_notify", allowNotify);
		SharedPrefsHelper.putBoolean("key_request_display_notify", allowSendDisplay);

		// Uses the same gate as initViews, which is where the two gated checkboxes are looked up.
		if (ImSettings.isSdkVersionSet()) {
		    SharedPrefsHelper.putBoolean("key_auto_accept_group_invite", autoGroupInviteCheckBox.isChecked());
		    ImSettings.setFileAutoAccept(this, autoAcceptFileCheckBox.isChecked());
		}
	}

	/**
	 * it is used to control selection and deselection operation.
	 * 
	 * @param v
	 */
	public void onClick_notify(View v) {
		// Tapping the row only flips the checkbox; the new value is saved in onPause.
		if (notifyCheckBox.isChecked()) {
			notifyCheckBox.setChecked(false);
		} else {
			notifyCheckBox.setChecked(true);
		}
	}

	/**
	 * it is used to control selection and deselection operation.
	 * 
	 * @param v
	 */
	public void onClick_send_report(View v) {
		if (sendReportCheckBox.isChecked()) {
			sendReportCheckBox.setChecked(false);
		} else {
			sendReportCheckBox.setChecked(true);
		}
	}

	public void onClick_AutoGroupInvite(View v) {
	    autoGroupInviteCheckBox.setChecked(!autoGroupInviteCheckBox.isChecked());
    }

	public void onClick_gotoHome(View v) {
		finish();
	}

    public void onClick_FindBlackListMessage(View v) {
        // Opens the blacklisted-messages screen on top of this one.
        Intent intent = new Intent(this, ACT_BlackListMessage.class);
        startActivity(intent);
    }

    public void onClick_AutoAcceptFile(View v) {
        autoAcceptFileCheckBox.setChecked(!autoAcceptFileCheckBox.isChecked());
    }
}
