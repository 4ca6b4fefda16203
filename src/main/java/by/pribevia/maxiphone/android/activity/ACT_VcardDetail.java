/*
 * Runs a detail screen for either a received vCard message or a bare phone number, both taken from
 * the starting intent. onCreate reads the "NUMBER" and "param_vcard" extras and calls initViews,
 * which puts a header into the list. Then bindVcard or bindContact fills the name, the avatar and
 * up to three phone rows. Each phone row is a stub that PhoneRow reveals on first use. The chat
 * and video buttons go through startCommunication, which acts on a single number directly or shows
 * a chooser built from phoneChoices. The add-contact button opens a two-choice dialog whose
 * listeners both call AndroidUtils.addContact.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.adapter.MultiPhonesDialogAdapter;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.VcardMessage;

import java.util.ArrayList;
import java.util.List;

public class ACT_VcardDetail extends ACT_AnalysisBase {

	/**
	 * Phone number from the "NUMBER" extra; it fills the screen when no vcard is passed and is
	 * handed to both add-contact listeners.
	 */
	private String number;

	/**
	 * When non-null, this selects bindVcard in onCreate and supplies the numbers that
	 * startCommunication collects.
	 */
	private VcardMessage vcard;

	/**
	 * Set only in bindContact, so in the vcard flow it is still null when bindVcard passes it to
	 * loadPhoneAvatar.
	 */
	private Phone phone;

	private DialogUtil dialogUtil;
	private ListView listView;
	private View headerView;
	private ImageView photoView;
	private TextView nameView;

	private ImageButton addContactButton;

	View phoneLayout;

	PhoneRow mobileStub;

	PhoneRow workStub;

	PhoneRow homeStub;

	/**
	 * Wraps one stub row inside phoneLayout; the views are looked up and made visible on the first
	 * ensureViews and then cached, so phoneLayout must be set by initViews before any row is used.
	 */
	class PhoneRow {
		public PhoneRow(int stubId) {
			this.stubId = stubId;
		}

		public void ensureViews() {
			if (phoneView == null) {
				rowView = phoneLayout.findViewById(stubId);
				rowView.setVisibility(View.VISIBLE);
				phoneView = (TextView) rowView.findViewById(R.id.phone);
				typeView = (TextView) rowView.findViewById(R.id.phonetype);
				imageView = (ImageView) rowView.findViewById(R.id.imageDialog);
			}
		}

		View rowView;

		TextView phoneView;

		TextView typeView;

		ImageView imageView;

		int stubId;
	}

	/**
	 * Filled by bindPhone in mobile, home, work order, matching the order startCommunication
	 * collects numbers in, and handed to the chooser dialog; it is created only in bindVcard.
	 */
	List<MultiPhonesDialogAdapter.PhoneEntry> phoneChoices;

	/**
	 * 作 用：xml初始化
	 */
	private void initViews() {
		headerView = LayoutInflater.from(this).inflate(
				R.layout.vcard_detail_header, null);
		listView = (ListView) findViewById(R.id.listview);
		// The header becomes the list's only visible content, since both bind methods later set a
		// null adapter.
		listView.addHeaderView(headerView);
		photoView = (ImageView) headerView.findViewById(R.id.contact_pic);
		nameView = (TextView) headerView.findViewById(R.id.contact_name);
		headerView.findViewById(R.id.calllog_collection_fav).setVisibility(
				View.GONE);
		addContactButton = (ImageButton) findViewById(R.id.add_contacts);
		phoneLayout = headerView.findViewById(R.id.ll_phone);
		// Mobile uses the first stub, home the second and work the third, whatever types the
		// numbers carry.
		mobileStub = new PhoneRow(R.id.tel_1_stub);
		homeStub = new PhoneRow(R.id.tel_2_stub);
		workStub = new PhoneRow(R.id.tel_3_stub);
		
		((TextView)findViewById(R.id.navbar_home_menu)).setText(R.string.contail_detail);

	}

    /**
	 * type值-->号码类型
	 */
	private void setPhoneType(TextView pv, int type) {
	
		// Type codes map 1 to home, 2 to mobile and 3 to work; any other value, for example 7,
		// shows the other label.
		if (type == Integer.parseInt("1")) {
			pv.setText(R.string.home);
		} else if (type == Integer.parseInt("2")) {
			pv.setText(R.string.mobile);
		} else if (type == Integer.parseInt("3")) {
			pv.setText(R.string.work);
		} else {
			pv.setText(R.string.other);
		}
	}

	private void bindPhone(PhoneRow row, String phoneNum, int type) {
		row.ensureViews();
		// The number is stored as the row's tag so the single shared phoneClickListener can read
		// back which row was tapped.
		row.rowView.setTag(phoneNum);
		row.rowView.setOnClickListener(phoneClickListener);
		row.phoneView.setText(phoneNum);
		setPhoneType(row.typeView, type);
		Phone phone = ContactApi.getPhone(phoneNum);
		// 0xFF is used as the status when there is no Phone record for the number; that value
		// feeds both the presence icon and the chooser entry.
		int status = phone != null ? phone.getStatus() : 0xFF;
		AvatarLoader.setPresenceIcon(status, 1L, row.imageView);
		// phoneChoices must already exist here, which holds because bindVcard creates it before
		// binding any row.
		phoneChoices.add(new MultiPhonesDialogAdapter.PhoneEntry(phoneNum,status));

	}

	View.OnClickListener phoneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String phoneNum = (String) v.getTag();
			CallUtil.launchCall(ACT_VcardDetail.this, phoneNum, false);
		}
	};

	private void bindVcard() {
		addContactButton.setVisibility(View.VISIBLE);
		AvatarLoader.loadPhoneAvatar(phone, 0.0F, photoView, ACT_VcardDetail.this);
		phoneChoices = new ArrayList<MultiPhonesDialogAdapter.PhoneEntry>();

		// A null or empty number leaves its stub row unrevealed and adds no chooser entry.
		if (!TextUtils.isEmpty(vcard.getMobileTel())) {
			bindPhone(mobileStub, vcard.getMobileTel(), Integer.parseInt("2"));
		}
		if (!TextUtils.isEmpty(vcard.getHomeTel())) {
			bindPhone(homeStub, vcard.getHomeTel(), Integer.parseInt("1"));
		}
		if (!TextUtils.isEmpty(vcard.getWorkTel())) {
			bindPhone(workStub, vcard.getWorkTel(), Integer.parseInt("3"));
		}
		
		if (TextUtils.isEmpty(vcard.getName())) {
			nameView.setText(R.string.unknow);
		} else {
			nameView.setText(vcard.getName());
		}
		listView.setAdapter(null);
	}

	private void bindContact() {
		mobileStub.ensureViews();
		// The mobile row is always revealed in this flow, even when the number itself is shown as
		// unknown.
		mobileStub.rowView.setTag(number);
		mobileStub.rowView.setOnClickListener(phoneClickListener);
		phone = ContactApi.getPhone(number);
		// A missing phone or a negative contact id means the number is not a saved contact. The
		// name becomes the "unknown" text and the add-contact button is shown. A saved contact
		// shows its name and the number's type.
		if (phone == null || phone.getContactId() < 0) {
			nameView.setText(R.string.unknow);
			addContactButton.setVisibility(View.VISIBLE);
			mobileStub.typeView.setText(R.string.other);
		} else {
			nameView.setText(phone.getDisplayname());
			setPhoneType(mobileStub.typeView, phone.getType());
		}

		AvatarLoader.loadPhoneAvatar(phone, 0.0F, photoView, ACT_VcardDetail.this);
		AvatarLoader.setPhonePresence(phone, 1L, mobileStub.imageView);

		// A null number, one starting with "-" such as "-1", or exactly "0" shows the unknown
		// text, while the row tag keeps the raw value.
		if (number != null && !number.startsWith("-") && !number.equals("0")) {
			mobileStub.phoneView.setText(number);
		} else {
			mobileStub.phoneView.setText(R.string.unknow);
		}

		listView.setAdapter(null);
	}

	/**
	 * The type is passed through unchanged, where 1 means chat and 5 means video from the buttons
	 * below. For example, a vcard with mobile and work numbers gives two entries and opens the
	 * chooser, one with only a home number calls startChatOrCall directly, and one with no numbers
	 * shows a toast.
	 */
	protected void startCommunication(int type) {
		List<String> arrayList = new ArrayList<String>();
		if (vcard != null) {
			if (!TextUtils.isEmpty(vcard.getMobileTel())) {
				arrayList.add(vcard.getMobileTel());
			}

			if (!TextUtils.isEmpty(vcard.getHomeTel())) {
				arrayList.add(vcard.getHomeTel());
			}

			if (!TextUtils.isEmpty(vcard.getWorkTel())) {
				arrayList.add(vcard.getWorkTel());
			}

		} else {
			arrayList.add(number);
		}
		
		if (arrayList.size() == 1) {
			startChatOrCall(arrayList.get(0), type);
		} else if (arrayList.size() > 1) {
			dialogUtil.showPhoneListPopup(R.string.choose_rcs_phone,
					type, phoneChoices);
		} else {
			Toast.makeText(this, R.string.contact_no_phone, Toast.LENGTH_SHORT).show();
		}
	}
	
	// type 1 opens a chat, anything else starts a call
	private void startChatOrCall(String phoneNum, int type){
		if (type==1) {
			ACT_Chat.launch(this, phoneNum);
		} else{
		    CallUtil.launchCall(ACT_VcardDetail.this, phoneNum, true);
		}
	}

	private View.OnClickListener createContactListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialogUtil.dismissDialog();
			String name = nameView.getText().toString();
			String unnameString = getResources().getString(R.string.unknow);
			// For example, if the name view shows the unknown string, or shows the number itself
			// when there is no vcard, a null name is passed so the raw text is not saved as the
			// contact name.
			if (!TextUtils.isEmpty(name)
					&& (name.equals(unnameString) || (vcard == null && name
							.equals(number)))) {
				name = null;
			}
			AndroidUtils
					.addContact(ACT_VcardDetail.this, name, number, vcard, true);
		}
	};

	private View.OnClickListener addExistingListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialogUtil.dismissDialog();
			AndroidUtils.addContact(ACT_VcardDetail.this, null, number, vcard,
					false);
		}
	};

	/**
	 * The dialog's two buttons map to createContactListener and addExistingListener, and each one
	 * dismisses the dialog before acting.
	 */
	public void onClick_AddContact(View v) {
		dialogUtil.showContactEditDialog(getResources().getString(
				R.string.save_to_contact), R.string.Create_new_contact,
				R.string.Add_to_existing_contact, createContactListener,
				addExistingListener);
	}

	public void onClick_Back(View v) {
		// This opens ACT_Main instead of finishing, unlike onClick_goHome below.
		ACT_VcardDetail.this.startActivity(new Intent(ACT_VcardDetail.this,
				ACT_Main.class));
	}

	public void onClick_Chat(View v) {
		startCommunication(1);
	}

	public void onClick_ContactDetail(View v) {

	}

	public void onClick_Video(View v) {
		startCommunication(5);
	}

	public void onClick_goHome(View view) {
		ACT_VcardDetail.this.finish();
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.act_vcard_detail);
		dialogUtil = new DialogUtil(this);
		// The extras are read before initViews, and whether vcard is null decides which bind
		// method fills the views.
		number = getIntent().getStringExtra("NUMBER");
		LogApi.d("IM_ACT_VcardDetail", "onCreate()");

		vcard = (VcardMessage) getIntent().getSerializableExtra("param_vcard");
		initViews();
		if (vcard != null) {
			bindVcard();
		} else {
			bindContact();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
