/*
 * Drives a call-settings screen with two toggles, call waiting and showing the caller ID, and four
 * call-forwarding rules: always, no answer, busy and unreachable. onCreate loads saved state into
 * the checkboxes, into static value fields and into each forwarding row's tag, and onPause writes
 * the checkboxes and row tags back through SharedPrefsHelper. A row tap is accepted only while
 * isServiceReady passes, and it opens a dialog whose buttons call enableForward or disableForward.
 * Those methods update the row and send the change through CallUtil.launchSsopCall, with a
 * separate code for each rule and action. A contact picker started from the dialog fills the
 * number field through onActivityResult.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.PhoneUtil;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;

public class ACT_Settings_Call extends ACT_AnalysisBase implements View.OnClickListener {

	private static final String TAG = "V2OIP";

	/**
	 * Last number returned by the contact picker. It is static, so it outlives this instance and
	 * is reused when a later result carries no number.
	 */
	private static String selectedNumber;

	private CheckBox callWaitCheckBox;
	private CheckBox showIdCheckBox;

	private LinearLayout alwaysForwardLayout;
	private LinearLayout noAnswerForwardLayout;
	private LinearLayout busyForwardLayout;
	private LinearLayout unreachForwardLayout;

	private TextView alwaysForwardNumber;
	private TextView noAnswerForwardNumber;
	private TextView busyForwardNumber;
	private TextView unreachForwardNumber;

	/**
	 * Each rule's current value is either the sentinel "Disabled" or the forward-to text followed
	 * by the number. The fields are static, so every instance shares them, and showSavedSettings
	 * reloads them from the preferences in each onCreate.
	 */
	private static String alwaysForwardValue = "Disabled";
	private static String noAnswerForwardValue = "Disabled";
	private static String busyForwardValue = "Disabled";
	private static String unreachForwardValue = "Disabled";

	/**
	 * Views of the forwarding dialog that is currently open. showInputDialog replaces them each
	 * time it builds a new dialog, and the listeners null dialog on dismiss so later taps are
	 * ignored.
	 */
	private android.app.AlertDialog dialog;
	private EditText dialogEditText;
	private TextView dialogTitle;
	private Button disableButton;
	private Button updateButton;
	private Button enableButton;
	private Button cancelButton;
	private ImageView contactImage;

	private ViewGroup callWaitInfo;
	private ViewGroup showIdLayout;

	/**
	 * Needs findViews to have run first. A missing preference falls back to the checkbox being on
	 * and the rule being "Disabled". Every row tag is set here, which is what lets onClick and
	 * onPause call getTag().toString() without a null check.
	 */
	private void showSavedSettings() {

		callWaitCheckBox.setChecked(SharedPrefsHelper.getBoolean("key_call_waiting", true));
		showIdCheckBox.setChecked(SharedPrefsHelper.getBoolean("key_show_my_caller_id", true));

		alwaysForwardValue = SharedPrefsHelper.getString("CALL_FORWARD_ALWAYS_VALUE", "Disabled");
		noAnswerForwardValue = SharedPrefsHelper.getString("CALL_FORWARD_NOANSWER_VALUE", "Disabled");
		busyForwardValue = SharedPrefsHelper.getString("CALL_FORWARD_BUSY_VALUE", "Disabled");
		unreachForwardValue = SharedPrefsHelper.getString("CALL_FORWARD_UNREACH_VALUE", "Disabled");

		alwaysForwardLayout.setTag(alwaysForwardValue);
		noAnswerForwardLayout.setTag(noAnswerForwardValue);
		busyForwardLayout.setTag(busyForwardValue);
		unreachForwardLayout.setTag(unreachForwardValue);

		alwaysForwardNumber.setText(getDisplayText(alwaysForwardLayout.getTag().toString()));
		noAnswerForwardNumber.setText(getDisplayText(noAnswerForwardLayout.getTag().toString()));
		busyForwardNumber.setText(getDisplayText(busyForwardLayout.getTag().toString()));
		unreachForwardNumber.setText(getDisplayText(unreachForwardLayout.getTag().toString()));
	}

	/**
	 * Runs only when the rule is already set, after the hint has been set to the row tag. Update
	 * is turned off when the stored value equals the hint or is empty; after a load,
	 * alwaysForwardValue and the always row's tag hold the same string, so the match holds.
	 * Nothing here enables the button; the text watcher does that.
	 */
	private void refreshUpdateButton(int viewId) {

		switch (viewId) {

		case R.id.setting_call_always:
			if (alwaysForwardValue.equals(dialogEditText.getHint().toString())
					|| "".equals(alwaysForwardValue)) {
				updateButton.setEnabled(false);
			}
			break;

		case R.id.setting_call_unanswer:
			if (noAnswerForwardValue.equals(dialogEditText.getHint().toString())
					|| "".equals(noAnswerForwardValue)) {
				updateButton.setEnabled(false);
			}
			break;

		case R.id.setting_call_busy:
			if (busyForwardValue.equals(dialogEditText.getHint().toString())
					|| "".equals(busyForwardValue)) {
				updateButton.setEnabled(false);
			}
			break;

		case R.id.setting_call_unreach:
			if (unreachForwardValue.equals(dialogEditText.getHint().toString())
					|| "".equals(unreachForwardValue)) {
				updateButton.setEnabled(false);
			}
			break;
		}
	}

	private void showInputDialog(final int viewId, String tag) {

		LogApi.d(TAG, "showInputDialog viewId " + viewId + " tag " + tag);
		// While always-forwarding is on, the other three rules can't be edited. For example,
		// tapping busy while always forwards to a number only shows a tip, and no dialog opens.
		if (viewId != R.id.setting_call_always && !alwaysForwardValue.equals("Disabled")) {
			Toast.makeText(getApplicationContext(), R.string.callsetting_turnoff_always_forward_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View layout = LayoutInflater.from(this).inflate(R.layout.settings_call_dialog, null);
		dialog = builder.create();
		// The content view is set after show() because an AlertDialog installs its own layout when
		// first shown, and that layout would replace one set earlier.
		dialog.show();
		dialog.getWindow().setContentView(layout);

		dialogTitle = (TextView) layout.findViewById(R.id.alert_dialog_title);
		dialogEditText = (EditText) layout.findViewById(R.id.setting_call_dialog_edit);
		cancelButton = (Button) layout.findViewById(R.id.call_cancle);
		disableButton = (Button) layout.findViewById(R.id.call_disable);
		updateButton = (Button) layout.findViewById(R.id.call_update);
		enableButton = (Button) layout.findViewById(R.id.call_enable);
		contactImage = (ImageView) layout.findViewById(R.id.setting_call_dialog_contact);

		setupDialog(viewId, tag);
	}

	private View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checking that the dialog is non-null and showing stops a second tap after dismissal
			// from sending another request. The Update and Enable buttons both use this listener,
			// and the rule id comes from the edit text tag that setupDialog stored.
			if (isServiceReady() && dialog != null && dialog.isShowing()) {

				int viewId = (Integer) dialogEditText.getTag();
				String number = dialogEditText.getText().toString();

				dialog.dismiss();
				dialog = null;
				enableForward(viewId, number);
			}
		}
	};

	private View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
	};

	private View.OnClickListener disableListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same guard as saveListener. No number is read, because disabling sends an empty one.
			if (isServiceReady() && dialog != null && dialog.isShowing()) {

				int viewId = (Integer) dialogEditText.getTag();

				dialog.dismiss();
				dialog = null;
				disableForward(viewId);
			}
		}
	};

	private TextWatcher editTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable editable) {
			// Both action buttons follow the field: empty text disables them and any character
			// enables them, including text filled in by onActivityResult.
			if (TextUtils.isEmpty(editable)) {
				enableButton.setEnabled(false);
				updateButton.setEnabled(false);
			} else {
				enableButton.setEnabled(true);
				updateButton.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	private View.OnClickListener contactListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Request code 2 must match the check in onActivityResult, or the picked number is
			// never placed in the dialog.
			ACT_CallSelectMultiPhone.start(ACT_Settings_Call.this, 2);
		}
	};

	/**
	 * The IDs of the four rows also serve as the rule ids that onClick, setupDialog, enableForward
	 * and disableForward pass around.
	 */
	private void findViews() {
		callWaitCheckBox = (CheckBox) findViewById(R.id.checkbox);
		showIdCheckBox = (CheckBox) findViewById(R.id.show_checkbox);

		callWaitInfo = (ViewGroup) findViewById(R.id.setting_call_wait_info);
		alwaysForwardLayout = (LinearLayout) findViewById(R.id.setting_call_always);
		alwaysForwardNumber = (TextView) alwaysForwardLayout.findViewById(R.id.always_forward_number);
		busyForwardLayout = (LinearLayout) findViewById(R.id.setting_call_busy);
		busyForwardNumber = (TextView) busyForwardLayout.findViewById(R.id.busy_forward_number);
		noAnswerForwardLayout = (LinearLayout) findViewById(R.id.setting_call_unanswer);
		noAnswerForwardNumber = (TextView) noAnswerForwardLayout.findViewById(R.id.unanswered_forward_number);
		unreachForwardLayout = (LinearLayout) findViewById(R.id.setting_call_unreach);
		unreachForwardNumber = (TextView) unreachForwardLayout.findViewById(R.id.unreachable_forward_number);
		showIdLayout = (ViewGroup) findViewById(R.id.setting_call_show);
	}

	private void setDialogTitle(final int viewId) {

		switch (viewId) {
		case R.id.setting_call_always:
			dialogTitle.setText(R.string.callsetting_forward_always_title);
			break;
		case R.id.setting_call_unanswer:
			dialogTitle.setText(R.string.callsetting_forward_noanswer_title);
			break;
		case R.id.setting_call_busy:
			dialogTitle.setText(R.string.callsetting_forward_busy_title);
			break;
		case R.id.setting_call_unreach:
			dialogTitle.setText(R.string.callsetting_forward_unreach_title);
			break;
		}
	}

	/**
	 * The tag decides the dialog's mode. "Disabled" gives an empty hint with only Enable and
	 * Cancel. Any other value becomes the hint, and Disable and Update are shown in place of
	 * Enable.
	 */
	private void setupDialog(int viewId, String tag) {

		dialogEditText.setTag(viewId);
		if (tag.equals("Disabled")) {
			dialogEditText.setHint("");
			disableButton.setVisibility(View.GONE);
			updateButton.setVisibility(View.GONE);
		} else {
			dialogEditText.setHint(tag);
			enableButton.setVisibility(View.GONE);
			disableButton.setVisibility(View.VISIBLE);

			// set update button is disable when the editText is the same as the hint.
			refreshUpdateButton(viewId);
			disableButton.setOnClickListener(disableListener);
		}

		setDialogTitle(viewId);

		// Listeners and the initial disabled state are applied in both modes, so Update or Enable
		// becomes usable only once the watcher sees input. The watcher uses the button fields that
		// showInputDialog assigned just before this call.
		dialogEditText.addTextChangedListener(editTextWatcher);
		updateButton.setEnabled(false);
		enableButton.setEnabled(false);
		cancelButton.setOnClickListener(cancelListener);
		updateButton.setOnClickListener(saveListener);
		enableButton.setOnClickListener(saveListener);
		contactImage.setOnClickListener(contactListener);
	}

	private void setClickListeners() {
		callWaitInfo.setOnClickListener(this);
		alwaysForwardLayout.setOnClickListener(this);
		noAnswerForwardLayout.setOnClickListener(this);
		busyForwardLayout.setOnClickListener(this);
		unreachForwardLayout.setOnClickListener(this);
		showIdLayout.setOnClickListener(this);
	}

	/**
	 * Resets the row's tag and label to the disabled state and sends that rule's off code with an
	 * empty number. onPause persists the tag, so the rule reads back as "Disabled" on the next
	 * onCreate.
	 */
	private void disableForward(int viewId) {

		switch (viewId) {
		case R.id.setting_call_always:
			alwaysForwardValue = "Disabled";
			alwaysForwardLayout.setTag(alwaysForwardValue);
			alwaysForwardNumber.setText(getResources().getString(R.string.callsetting_call_disabled));
			CallUtil.launchSsopCall(this, 3, "");
			break;
		case R.id.setting_call_unanswer:
			noAnswerForwardLayout.setTag("Disabled");
			noAnswerForwardNumber.setText(getResources().getString(R.string.callsetting_call_disabled));
			CallUtil.launchSsopCall(this, 7, "");
			break;
		case R.id.setting_call_busy:
			busyForwardLayout.setTag("Disabled");
			busyForwardNumber.setText(getResources().getString(R.string.callsetting_call_disabled));
			CallUtil.launchSsopCall(this, 5, "");
			break;
		case R.id.setting_call_unreach:
			unreachForwardLayout.setTag("Disabled");
			unreachForwardNumber.setText(getResources().getString(R.string.callsetting_call_disabled));
			CallUtil.launchSsopCall(this, 9, "");
			break;
		}
	}

	/**
	 * Example: targetNo "5551234" on the busy row stores the forward-to text followed by "5551234"
	 * in busyForwardValue, the row tag and the label, then sends code 4 with the bare number.
	 * After onPause and the next onCreate, getDisplayText returns that string unchanged because it
	 * isn't the sentinel.
	 */
	private void enableForward(int viewId, String targetNo) {

		String callSettingForward = getResources().getString(R.string.callsetting_forward_to);

		switch (viewId) {
		case R.id.setting_call_always:
			alwaysForwardValue = callSettingForward + targetNo;
			alwaysForwardLayout.setTag(alwaysForwardValue);
			alwaysForwardNumber.setText(alwaysForwardValue);
			CallUtil.launchSsopCall(this, 2, targetNo);
			break;
		case R.id.setting_call_unanswer:
			noAnswerForwardValue = callSettingForward + targetNo;
			noAnswerForwardLayout.setTag(noAnswerForwardValue);
			noAnswerForwardNumber.setText(noAnswerForwardValue);
			CallUtil.launchSsopCall(this, 6, targetNo);
			break;
		case R.id.setting_call_busy:
			busyForwardValue = callSettingForward + targetNo;
			busyForwardLayout.setTag(busyForwardValue);
			busyForwardNumber.setText(busyForwardValue);
			CallUtil.launchSsopCall(this, 4, targetNo);
			break;
		case R.id.setting_call_unreach:
			unreachForwardValue = callSettingForward + targetNo;
			unreachForwardLayout.setTag(unreachForwardValue);
			unreachForwardNumber.setText(unreachForwardValue);
			CallUtil.launchSsopCall(this, 8, targetNo);
			break;
		}
	}

	/**
	 * Check if service is ready
	 */
	private boolean isServiceReady() {
		// Network type 4 is checked first, so when it matches, the server tip is not shown. Each
		// failure shows its own toast, so callers simply return on false.
		boolean isReady = false;

		if (SysApi.NetUtils.getNetworkType(getApplicationContext()) == 4) {
			Toast.makeText(getApplicationContext(), R.string.callsetting_no_internet_tip, Toast.LENGTH_SHORT).show();
		} else if (!LoginApi.isImsConnected()) {
			Toast.makeText(getApplicationContext(), R.string.callsetting_no_connect_to_server_tip, Toast.LENGTH_SHORT).show();
		} else {
			isReady = true;
		}
		return isReady;
	}

	String getDisplayText(String tag) {

		// Maps the sentinel to the localized disabled label. Any other tag is already display text
		// and passes through unchanged.
		return "Disabled".equals(tag) ? getResources().getString(R.string.callsetting_call_disabled) : tag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker's request code 2 with RESULT_OK is handled here.
		if (resultCode != RESULT_CANCELED) {

			if (requestCode == 2 && resultCode == RESULT_OK) {
				String s = data.getExtras().getString("RESULT");
				// A result without a "RESULT" string leaves selectedNumber unchanged, so the
				// previously picked number is used again.
				if (s != null) {
					selectedNumber = s;
					LogApi.d(TAG, "onActivityResult chooseContactNumber " + selectedNumber);
				}

				// A number that fails the validity check is put in the field as returned; only
				// valid ones are normalized.
				if (PhoneUtil.isValidPhoneNumber(selectedNumber)) {
					selectedNumber = PhoneUtil.normalizePhoneNumber(selectedNumber);
				}

				// Setting the text fires the watcher, which enables the dialog's action buttons.
				if (dialogEditText != null) {
					dialogEditText.setText(selectedNumber);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// settings can only be changed while the service is reachable
		if (!isServiceReady()) {
			return;
		}

		switch (view.getId()) {
		case R.id.setting_call_wait_info:
			onClick_callWait(view);
			break;
		case R.id.setting_call_always:
		case R.id.setting_call_busy:
		case R.id.setting_call_unanswer:
		case R.id.setting_call_unreach:
			// The row tag is either the "Disabled" sentinel or the full display value, as set in
			// showSavedSettings, enableForward and disableForward.
			showInputDialog(view.getId(), view.getTag().toString());
			break;
		case R.id.setting_call_show:
			onClick_showID(view);
			break;
		}
	}

	/**
	 * Unlike onClick, these per-row handlers skip the service check. They only require a non-null
	 * row tag before opening the dialog.
	 */
	public void onClick_alwaysForward(View v) {

		if (v.getTag() != null) {
			showInputDialog(v.getId(), v.getTag().toString());
		}
	}

	public void onClick_busyForward(View v) {

		if (v.getTag() != null) {
			showInputDialog(v.getId(), v.getTag().toString());
		}
	}

	public void onClick_callWait(View v) {
		// The checkbox flips as soon as the request is launched, and this code does not wait for a
		// result. Code 1 is sent when turning waiting off and 0 when turning it on; onPause saves
		// the new checkbox state.
		if (callWaitCheckBox.isChecked()) {
			CallUtil.launchSsopCall(this, 1, "");
			callWaitCheckBox.setChecked(false);

		} else {
			CallUtil.launchSsopCall(this, 0, "");
			callWaitCheckBox.setChecked(true);

		}
	}

	public void onClick_gotoHome(View v) {
		finish();
	}

	public void onClick_showID(View v) {

		// Same toggle pattern as onClick_callWait, with code 16 sent when hiding and 17 when
		// showing.
		if (showIdCheckBox.isChecked()) {
			CallUtil.launchSsopCall(this, 16, "");
			showIdCheckBox.setChecked(false);
		} else {
			CallUtil.launchSsopCall(this, 17, "");
			showIdCheckBox.setChecked(true);
		}
	}

	public void onClick_unansweredForward(View v) {

		if (v.getTag() != null) {
			showInputDialog(v.getId(), v.getTag().toString());
		}
	}

	public void onClick_unreachableForward(View v) {

		if (v.getTag() != null) {
			showInputDialog(v.getId(), v.getTag().toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters here. findViews must fill the fields before setClickListeners and
		// showSavedSettings use them, and showSavedSettings sets the row tags that onClick and
		// onPause read.
		setContentView(R.layout.setting_call);
		findViews();
		setClickListeners();
		showSavedSettings();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The state is saved on every pause and read back by showSavedSettings in the next
		// onCreate. The forward values saved here are the row tags, which keep the sentinel.
		boolean isCallWaitingEnable = callWaitCheckBox.isChecked();
		boolean isShowMyCallerId = showIdCheckBox.isChecked();
		SharedPrefsHelper.putBoolean("key_call_waiting", isCallWaitingEnable);
		SharedPrefsHelper.putBoolean("key_show_my_caller_id", isShowMyCallerId);

		// getTag() is non-null here because showSavedSettings set every row tag during onCreate.
		SharedPrefsHelper.putString("CALL_FORWARD_ALWAYS_VALUE", alwaysForwardLayout.getTag().toString());
		SharedPrefsHelper.putString("CALL_FORWARD_NOANSWER_VALUE", noAnswerForwardLayout.getTag().toString());
		SharedPrefsHelper.putString("CALL_FORWARD_BUSY_VALUE", busyForwardLayout.getTag().toString());
		SharedPrefsHelper.putString("CALL_FORWARD_UNREACH_VALUE", unreachForwardLayout.getTag()
				.toString());
	}
}
