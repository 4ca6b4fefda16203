/*
 * Shows one contact's detail screen. It opens with a contact id for a saved contact, or with a
 * phone number for a stranger. loadData looks the contact up through ContactApi, then showContact
 * fills the header, the phone rows, the local fields and a row of social-network plugin icons. The
 * id-or-number choice in contactId and mNumber also decides whether the favorite star shows and
 * which popup menu createMenu builds. Menu actions hand off to the contacts editor, an SMS app,
 * the vCard picker or a plugin activity, and onActivityResult reacts by request code (1 create, 2
 * add to existing, 3 edit, 4 vCard, 5 plugin). refresh reloads everything on each onResume and
 * when a local broadcast reports a changed phone that matches a listed number.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Intents.Insert;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.AvatarUtil;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.ConfigUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.plugin.PluginManager;
import com.huawei.rcs.plugin.PluginInfo;
import com.huawei.rcs.contact.Contact;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.social.model.Connection;
import com.huawei.rcs.social.model.Connections;
import com.huawei.rcs.system.SysApi;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * State lives in fields that loadData fills and that showContact, fillPhoneList and the menu
 * handlers read. onCreate runs initUI before the first refresh in onResume, because loadData and
 * showContact write to the views that initUI looks up.
 */
public class ACT_ContactDetail extends ACT_AnalysisBase {
	/**
	 * Null when the lookup finds nothing, in which case showContact draws nothing and callContact
	 * and chatContact do nothing. It is replaced on each loadData and also by the favorite click
	 * handler.
	 */
	private Contact contact;
	private TextView nameTextView;
	private TextView companyTextView;
	private TextView jobTitleTextView;
	private TextView topCompanyTextView;
	private TextView remarksTextView;
	private TextView addressTextView;
	private TextView emailTextView;
	/**
	 * A new window is built on every createMenu call, and each onClick_ menu handler dismisses it.
	 */
	private PopupWindow mMenu;
	private Button chatBtn, videoBtn;
	private ImageView contactImageView;
	private ImageView favoriteImageView;
	private LinearLayout layout;

	private List<PluginInfo> plugins;
	/**
	 * The plugin being drawn. updatePlugins sets it before each addPluginView call, which reads
	 * the icon and the name from it.
	 */
	private PluginInfo plugin;
	private Connections connections;
	/**
	 * Taken from the "ID" extra, or -1 when that extra is absent. A value above zero means a saved
	 * contact; otherwise the screen looks up mNumber as a stranger. onActivityResult overwrites it
	 * with the id of a newly created or joined contact.
	 */
	private long contactId;
	/**
	 * Taken from the "NUMBER" extra, so it is null when the screen is opened through start. It is
	 * used for the stranger lookup, for highlighting the matching row, and as the phone extra when
	 * creating a contact or adding to one.
	 */
	private String mNumber;
	/**
	 * Copied from contactId just before the vCard picker starts, then passed along when the picked
	 * card is shared.
	 */
	private long rawId = -1;

	/**
	 * Parallel lists: index i of each one describes the same non-blank number, in the contact's
	 * phone order. loadData clears and refills all three together.
	 */
	private List<String> phoneList = new ArrayList<String>();
	private List<Integer> phoneType = new ArrayList<Integer>();
	private List<Integer> rcsTypeList = new ArrayList<Integer>();

	private DialogUtil dialogUtil;

	/**
	 * True when at least one listed phone reports an RCS user. It keeps the chat button visible,
	 * hides the invite menu item and enables the plugin row.
	 */
	private boolean isRcsNumber = false;
	private BroadcastReceiver receiver;

	/**
	 * Walks the phones in order, looks each number up again, and reads presence item 3 as a
	 * connection string, stopping at the first non-empty one. A phone with no lookup result leaves
	 * the previous string as it was, while a phone without presence resets it to null. For phones
	 * A (no presence) then B (string "x"), the loop breaks at B and "x" is parsed. If no string
	 * was found, or the list is empty, the method returns null.
	 */
	private Connections getContactConnection(List<Phone> phones) {
		Connections contactConnections = null;
		String connectionStr = null;
		for (int i = 0; i < phones.size(); i++) {
			Phone p = ContactApi.getPhone(phones.get(i).getNumber());
			if (p != null) {
				if (p.getPresence() == null)
					connectionStr = null;
				else
					connectionStr = p.getPresence().getItemString(3);
				if ((connectionStr != null) && !connectionStr.equalsIgnoreCase("")) {
					break;
				}
			}
		}
		if (connectionStr != null) {
			contactConnections = Connections.parse(connectionStr);
		}
		return contactConnections;

	}

	/**
	 * Returns the first value the map's iterator yields, or "" for a null or empty map. HashMap
	 * defines no order, so with several emails any one of them may be shown. Callers compare the
	 * result with "" to decide visibility.
	 */
	private String getValue(HashMap<String, String> i) {
		String emailString = "";
		if ((i != null) && (i.size() != 0)) {
			Iterator<String> iterator = i.values().iterator();
			emailString = iterator.next();
		}
		return emailString;
	}

	/**
	 * Sets no number, so mNumber stays null.
	 */
	public static void start(Context ctx, long rawId) {
		Intent intent = new Intent(ctx, ACT_ContactDetail.class);
		intent.putExtra("ID", rawId);
		ctx.startActivity(intent);
	}

	/**
	 * Pass an id of zero or less to open a number that is not a saved contact.
	 */
	public static void startWithNumber(Context ctx, long rawId, String number) {
		Intent intent = new Intent(ctx, ACT_ContactDetail.class);
		intent.putExtra("ID", rawId);
		intent.putExtra("NUMBER", number);
		ctx.startActivity(intent);
	}

	/**
	 * Rebuilds the popup each time so that it matches the current contactId and isRcsNumber, then
	 * anchors it below the tapped view.
	 */
	private void showMenu(View v) {
		this.createMenu();
		mMenu.showAsDropDown(v, 0, 0);
	}

	/**
	 * Adds one tile: a 48dp icon centered above the plugin name. The icon's tag holds the plugin
	 * and the connection, because the plugin field is overwritten on the next loop turn and the
	 * click handler needs this tile's own pair. The method returns true.
	 */
	private boolean addPluginView(LinearLayout layout2, Connection connection) {

		RelativeLayout mRelativeLayout = new RelativeLayout(this);
		mRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ImageView iconImage = new ImageView(this);
		iconImage.setImageDrawable(getResources().getDrawable(plugin.getIcon()));

		LayoutParams layoutParamsOfIconImage = new LayoutParams(AndroidUtils.dpToPx(this, 48f), AndroidUtils
				.dpToPx(this, 48f));
		layoutParamsOfIconImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParamsOfIconImage.setMargins(AndroidUtils.dpToPx(this, 10f),
				AndroidUtils.dpToPx(this, 5f), 0, AndroidUtils.dpToPx(this, 5f));

		iconImage.setLayoutParams(layoutParamsOfIconImage);

		List<Object> details = new ArrayList<Object>();
		details.add(plugin);
		details.add(connection);
		iconImage.setTag(details);

		// This id lets the name's BELOW rule find the icon. The rule resolves inside each tile's
		// own RelativeLayout, so the same id in different tiles does not clash.
		iconImage.setId(R.id.contactDetail_plugin_img_base);

		iconImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network, only a toast appears. Otherwise the plugin's main activity
				// opens with the domain attribute, the connection text and the contact's id, photo
				// and name. Any exception is printed and the tap is dropped.
				try {
					if (!SysApi.NetUtils.isNetworkAvailable(getApplicationContext())) {
						String text = getResources().getString(R.string.no_net);
						Toast.makeText(ACT_ContactDetail.this, text, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();

						// Index 0 is the plugin and index 1 the connection, matching the order in
						// which the list was filled.
						List<Object> details = (List<Object>) v.getTag();

						Connection connection = (Connection) details.get(1);
						PluginInfo plugin = (PluginInfo) details.get(0);

						intent.setClassName(ACT_ContactDetail.this, plugin.getMainActivity());
						intent.putExtra("domain", plugin.getCustomAttr(1));
						intent.putExtra("friendConnections", connection.toString());
						intent.putExtra("friendUserId", String.valueOf(contact.getId()));
						Bundle bundle = new Bundle();
						bundle.putParcelable("friendIcon", contact.getPhoto(getApplicationContext()));
						intent.putExtras(bundle);
						intent.putExtra("friendDisplayName", contact.getDisplayName());

						startActivityForResult(intent, 5);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		TextView nameTextView = new TextView(this);
		String name = getResources().getString(plugin.getName());
		nameTextView.setText(name);

		nameTextView.setTextColor(getResources().getColor(R.color.color_6));
		LayoutParams layoutParamsOfNameText = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParamsOfNameText.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParamsOfNameText.addRule(RelativeLayout.BELOW, R.id.contactDetail_plugin_img_base);

		nameTextView.setLayoutParams(layoutParamsOfNameText);

		mRelativeLayout.addView(iconImage);
		mRelativeLayout.addView(nameTextView);

		layout2.addView(mRelativeLayout);

		return true;
	}

	/**
	 * Clears and redraws the plugin row. The flag passed in comes back unchanged unless a view is
	 * added. Because addPluginView returns true, one active social-network connection makes the
	 * result true, and showContact then shows the social block.
	 */
	private boolean updatePlugins(boolean social_info_is_empty) {
		LinearLayout layout2 = (LinearLayout) findViewById(R.id.social_info_item_objects);
		layout2.removeAllViews();

		for (int i = 0; i < plugins.size(); i++) {
			plugin = plugins.get(i);
			// Matches the connection by the plugin's custom attribute 1, the same value that is
			// sent as the domain extra.
			Connection theConnection = connections.getConnection(plugin.getCustomAttr(1));
			// Only social network plugins whose connection is active get a view.
			if (plugin.getType() == PluginInfo.PLUGIN_TYPE_SOCIAL_NETWORK) {
				if ((theConnection != null) && (theConnection.getState() == Connection.STATE_ACTIVE)) {
					social_info_is_empty = addPluginView(layout2, theConnection);
				}
			}

		}

		return social_info_is_empty;
	}

	/**
	 * Looks up the views once and wires the favorite, chat and video buttons.
	 */
	private void initUI() {

		layout = (LinearLayout) findViewById(R.id.layout);

		contactImageView = (ImageView) findViewById(R.id.contact_pic);
		nameTextView = (TextView) findViewById(R.id.contact_name);

		favoriteImageView = (ImageView) findViewById(R.id.collection_fav);
		emailTextView = (TextView) findViewById(R.id.local_email);
		companyTextView = (TextView) findViewById(R.id.local_company);
		jobTitleTextView = (TextView) findViewById(R.id.local_job_title);

		topCompanyTextView = (TextView) findViewById(R.id.top_company);
		remarksTextView = (TextView) findViewById(R.id.local_remarks);
		addressTextView = (TextView) findViewById(R.id.local_address);

		chatBtn = (Button) findViewById(R.id.contactdetail_chat);
		videoBtn = (Button) findViewById(R.id.contactdetail_video);

		favoriteImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads the contact so that the starred check uses fresh data rather than the
				// copy from the last refresh.
				contact = ContactApi.getContact(contactId);
				if (contact != null) {
					if (contact.getStarred() == 0) { // 未星标
						// Allows at most eight favorites. With seven, the contact is added and the
						// star turns pressed; with eight, a toast refuses.
						if (ContactApi.getFavoriteContactCount() < 8) {
							ContactApi.addFavoriteContact(contactId);
							favoriteImageView.setImageResource(R.drawable.contactdetail_favorite_press);
						} else {
							Toast.makeText(getApplicationContext(), R.string.favorite_over_eight,
									Toast.LENGTH_LONG).show();
						}

					} else {
						ContactApi.deleteFavoriteContact(contactId);
						favoriteImageView.setImageResource(R.drawable.contactdetail_favorite);
					}
				}

			}
		});

		chatBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chatContact();
			}
		});

		videoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callContact();
			}
		});

	}

	/**
	 * Reloads the data before redrawing. showContact reads the lists and flags that
	 * loadData fills.
	 */
	private void refresh() {
		// Called from onResume, from the broadcast receiver, and after a create or add-to-contact
		// result.
		loadData();
		showContact();
	}

	/**
	 * A stranger has no saved contact to star, so the favorite icon is hidden. When the lookup
	 * fails, the lists and flags keep their previous values.
	 */
	private void loadData() {
		if (contactId > 0) {// directly open contact detail
			contact = ContactApi.getContact(contactId);
			favoriteImageView.setVisibility(View.VISIBLE);

		} else { // from "stranger"
			contact = ContactApi.getContact(mNumber);
			favoriteImageView.setVisibility(View.GONE);

		}

		if (contact != null) {
			phoneList.clear();
			phoneType.clear();
			rcsTypeList.clear();

			List<Phone> phones = contact.getPhones();
			List<Phone> rcsPhones = new ArrayList<Phone>();
			isRcsNumber = false;

			// Blank numbers are skipped, so the lists can be shorter than contact.getPhones().
			if (phones != null) {
				for (int i = 0; i < phones.size(); i++) {
					if (!phones.get(i).getNumber().trim().equals("")) {
						phoneList.add(phones.get(i).getNumber());
						phoneType.add(phones.get(i).getType());
						rcsTypeList.add(phones.get(i).getRCSType());
						if (phones.get(i).isRcsUser()) {
							isRcsNumber = true;
							rcsPhones.add(phones.get(i));
						}
					}
				}
			}

			ImageView line_chat = (ImageView) findViewById(R.id.contactdetail_chat_line);
			LinearLayout padding = (LinearLayout) findViewById(R.id.contactdetail_padding);
			// The chat button is hidden only when no number is RCS and the show_cs_sms setting is
			// "0". Its divider goes with it, and a padding view takes its place.
			if (!isRcsNumber && ConfigUtil.getSetting("show_cs_sms").equals("0")) {
				chatBtn.setVisibility(View.GONE);
				line_chat.setVisibility(View.GONE);
				padding.setVisibility(View.VISIBLE);
			} else {
				chatBtn.setVisibility(View.VISIBLE);
				line_chat.setVisibility(View.VISIBLE);
				padding.setVisibility(View.GONE);
			}

			// Only the RCS phones are searched for social connections.
			connections = getContactConnection(rcsPhones);

			// 获得Plugin
			plugins = PluginManager.getPluginsByHome(2);

		}
	}

	/**
	 * Must run after loadData, since it reads phoneList and phoneType. Each row shows a presence
	 * icon, the number and a type label, and a tap places a call.
	 */
	private void fillPhoneList() {
		layout.removeAllViews();

		List<Phone> phoneInfo = contact.getPhones();
		for (int i = 0; i < phoneList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.contact_detail_phonelist, null);

			final TextView numberView = (TextView) view.findViewById(R.id.phone);
			final TextView typetextView = (TextView) view.findViewById(R.id.phonetype);
			final ImageView dialImg = (ImageView) view.findViewById(R.id.imageDialog);

			if (phoneInfo != null) {
				AvatarLoader.setPhonePresence(phoneInfo.get(i), 1L, dialImg);
			}

			numberView.setText(phoneList.get(i));

			String number = phoneList.get(i);

			// With two or more numbers, the one matching mNumber under PhoneNumberUtils.compare is
			// drawn in a highlight color. A single number is never highlighted.
			if (phoneList.size() > 1 && mNumber != null && number != null
					&& PhoneNumberUtils.compare(number, mNumber)) {
				numberView.setTextColor(getResources().getColor(R.color.color_15));
			}

			// Type 1 shows home, 2 mobile and 7 other. Every other code shows work.
			if (phoneType.get(i) == 1) {
				typetextView.setText(R.string.home);
			} else if (phoneType.get(i) == 2) {
				typetextView.setText(R.string.mobile);
			} else if (phoneType.get(i) == 7) {
				typetextView.setText(R.string.other);
			} else {
				typetextView.setText(R.string.work);
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CallUtil.launchCall(ACT_ContactDetail.this, numberView.getText().toString(), false);
				}
			});
			layout.addView(view);
		}
	}

	/**
	 * Saved contacts get the full menu, with invite hidden for RCS contacts; strangers get the
	 * other layout. The view is made focusable in touch mode so that its key listener receives
	 * keys.
	 */
	private void createMenu() {
		View mPopView;
		if (contactId > 0) {// Contact Detail Menu
			mPopView = getLayoutInflater().inflate(R.layout.nav_bar_contactdetail_menu, null);
			View inviteView = mPopView.findViewById(R.id.menu_invite);
			inviteView.setVisibility(isRcsNumber ? View.GONE : View.VISIBLE);

		} else { // Stranger menu
			mPopView = getLayoutInflater().inflate(R.layout.nav_bar_contactdetail_menu_pres, null);
		}

		mPopView.setFocusableInTouchMode(true);
		mPopView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				// Back or menu, pressed down while the popup shows, closes it and consumes the
				// key. Other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK && mMenu.isShowing()
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					mMenu.dismiss();
					ret = true;
				} else if (keyCode == KeyEvent.KEYCODE_MENU && mMenu.isShowing()
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					mMenu.dismiss();
					ret = true;
				}
				return ret;
			}
		});
		mMenu = new PopupWindow(mPopView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mMenu.setBackgroundDrawable(new BitmapDrawable());
	}

	private void cleanDataList() {
		if (phoneList != null) {
			phoneList.clear();
		}
		if (phoneType != null) {
			phoneType.clear();
		}
		if (rcsTypeList != null) {
			rcsTypeList.clear();
		}
	}

	/**
	 * Hides each block whose data is blank. Returns at once when no contact is loaded, leaving the
	 * previous content on screen.
	 */
	public void showContact() {
		if (contact == null) {
			return;
		}
		// photo
		AvatarLoader.loadContactAvatar(contact, 0, contactImageView, getApplicationContext());

		// setup rcs_mood
		TextView rcs_mood = (TextView) findViewById(R.id.rcs_mood_id);
		AvatarLoader.setContactNote(this, contact, rcs_mood);
		fillPhoneList();
		if (contact.getStarred() == 1) {
			favoriteImageView.setImageResource(R.drawable.contactdetail_favorite_press);
		} else {
			favoriteImageView.setImageResource(R.drawable.contactdetail_favorite);
		}

		String name = contact.getDisplayName();
		// A stranger whose display name is just their number, or any blank name, shows the
		// unknown-name string instead.
		if ((name == null) || name.trim().equals("")
				|| (contactId < 0 && AndroidUtils.compareNumbers(name, mNumber))) {
			name = getString(R.string.unknow);
		}

		nameTextView.setText(name);
		((LinearLayout) findViewById(R.id.email))
				.setVisibility("".equals(getValue(contact.getEmails())) ? View.GONE : View.VISIBLE);
		emailTextView.setText(getValue(contact.getEmails()));

		String country = contact.getCountry();
		String state = contact.getState();
		String city = contact.getCity();
		String street = contact.getStreet();

		// when 4 items are all empty, the block also should be gone
		boolean isAddressNotEmpty = false;
		// The address block shows when any of the four parts has non-blank text.
		if (((country != null) && !"".equals(country.trim()))
				|| ((state != null) && !"".equals(state.trim()))
				|| ((city != null) && !"".equals(city.trim())) || ((street != null) && !""
				.equals(street.trim()))) {
			isAddressNotEmpty = true;
		}
		this.findViewById(R.id.address).setVisibility(isAddressNotEmpty ? View.VISIBLE : View.GONE);
		// Each non-null part except the street is followed by a space. Country "A" and city "C"
		// with a null state and street give "A C ". A blank but non-null part still adds its
		// space.
		final String address = (country == null ? "" : country + " ")
				+ (state == null ? "" : state + " ")
				+ (city == null ? "" : city + " ")
				+ (street == null ? "" : street);
		addressTextView.setText(address);

		boolean isCompanyNotEmpty = false;
		boolean isJobTitleNotEmpty = false;
		if (((contact.getOrganise() != null) && !"".equals(contact.getOrganise().trim()))) {
			isCompanyNotEmpty = true;
		}
		if (((contact.getOrganise_title() != null) && !"".equals(contact.getOrganise_title().trim()))) {
			isJobTitleNotEmpty = true;
		}

		this.findViewById(R.id.company).setVisibility(isCompanyNotEmpty ? View.VISIBLE : View.GONE);
		this.findViewById(R.id.job_title).setVisibility(isJobTitleNotEmpty ? View.VISIBLE : View.GONE);
		
		companyTextView.setText(contact.getOrganise());
		jobTitleTextView.setText(contact.getOrganise_title());

		// Company "X" with title "Y" gives "X Y", a title alone gives " Y", and the line is hidden
		// when the trimmed result is empty.
		String str = "";
		if (isCompanyNotEmpty) {
			str = contact.getOrganise();
		}
		if (isJobTitleNotEmpty) {
			str += (" " + contact.getOrganise_title());
		}

		topCompanyTextView.setText(str);
		topCompanyTextView.setVisibility(View.VISIBLE);
		if ("".equals(str.trim())) {
			topCompanyTextView.setVisibility(View.GONE);
		}

		// when remarks is empty ,the block (without title) should be gone
		boolean isRemarksNotEmpty = false;
		// Unlike the other fields, remarks are not trimmed, so remarks made only of whitespace
		// still show the block.
		if ((contact.getRemarks() != null) && !"".equals(contact.getRemarks())) {
			isRemarksNotEmpty = true;
		}

		this.findViewById(R.id.remarks).setVisibility(isRemarksNotEmpty ? View.VISIBLE : View.GONE);
		remarksTextView.setText(contact.getRemarks());

		boolean social_info_is_empty = false;
		// Plugins are drawn only for RCS contacts that have both parsed connections and a plugin
		// list.
		if ((isRcsNumber == true) && (connections != null) && (plugins != null)) {
			social_info_is_empty = updatePlugins(social_info_is_empty);
		}

		// The local block is hidden only when email, address, company, job title and remarks are
		// all absent.
		boolean isLocalNotEmpty = !"".equals(getValue(contact.getEmails()))
				|| isAddressNotEmpty
				|| isCompanyNotEmpty
				|| isJobTitleNotEmpty
				|| isRemarksNotEmpty;

		this.findViewById(R.id.local).setVisibility(isLocalNotEmpty ? View.VISIBLE : View.GONE);
		this.findViewById(R.id.social_info).setVisibility(social_info_is_empty ? View.VISIBLE : View.GONE);
	}

	/**
	 * Closes any open dialog first. The choice value is 5 from callContact and 1 from chatContact.
	 */
	protected void showPhoneChooser(List<Phone> phoneList, int choice) {
		dialogUtil.dismissDialog();
		dialogUtil.showPhoneListDialogWithTitle(R.string.choose_rcs_phone, choice, phoneList);
	}

	/**
	 * One phone is called directly, several open the chooser, and none shows a toast. This uses
	 * contact.getPhones(), so blank numbers that loadData skipped can still appear here.
	 */
	protected void callContact() {
		if (contact != null) {
			List<Phone> phone_list = contact.getPhones();
			if (phone_list.size() == 1) {
				CallUtil.launchCall(this, phone_list.get(0).getNumber(), true);
			} else if (phone_list.size() > 1) {
				showPhoneChooser(phone_list, 5);
			} else {
				Toast.makeText(this, R.string.contact_no_phone, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Same branching as callContact, but it opens a chat.
	 */
	protected void chatContact() {
		if (contact != null) {
			List<Phone> phone_list = contact.getPhones();
			if (phone_list.size() == 1) {
				ACT_Chat.launch(this, phone_list.get(0).getNumber());
			} else if (phone_list.size() > 1) {
				showPhoneChooser(phone_list, 1);
			} else {
				Toast.makeText(this, R.string.contact_no_phone, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every branch below needs RESULT_OK.
		if (RESULT_OK != resultCode) {
			return;
		}

		if (requestCode == 5) { // jump to Activity Plugin
			String text = getResources().getString(R.string.visit_without_binging_social);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}

		if (requestCode == 4) {// 发送个人电子名片
			// The picker returns the chosen card's id. This screen closes, and a chat opens to
			// share that card together with rawId.
			String contactID = data.getStringExtra("contactId");
			finish();
			ACT_Chat.launchByShareVcard(ACT_ContactDetail.this, contactID, rawId);
			return;

		}

		// Only the photo is refreshed here; onResume reloads the screen.
		if (3 == requestCode) {
			ContactApi.refreshContactPhoto(contactId);
			return;
		}

		// Create (1) and add-to-existing (2) return the contact's URI. Its last path segment
		// becomes contactId, so a data string ending in /42 sets contactId to 42, and the screen
		// becomes a saved-contact view.
		if ((1 == requestCode)
				|| (2 == requestCode)) {
			if (data == null) {
				LogApi.e("HRCS", "ACT_ContactDetail onActivityResult data is null, request code: 1 mContactID: "
						+ contactId);
				return;
			}
			String dataString = data.getDataString();

			contactId = Long.parseLong(dataString.substring(dataString.lastIndexOf("/") + 1, dataString.length()));

			// a newly created contact without a photo gets the avatar shown here
			if ((1 == requestCode)
					&& !AvatarUtil.isDefaultAvatar(this, contactImageView)) {
				Bitmap bitmap = ((BitmapDrawable) contactImageView.getDrawable()).getBitmap();
				if ((bitmap != null) && (contactId > 0)) {
					Cursor cursor = null;
					try {

						// The first phone row gives the raw contact id and whether a photo exists,
						// meaning PHOTO_ID is above zero. Only when no photo exists is a PNG of
						// the shown avatar inserted as a photo data row. The finally block closes
						// the cursor whether or not the insert fails.
						cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								new String[] { ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
										ContactsContract.CommonDataKinds.Phone.PHOTO_ID },
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
						if ((cursor != null) && cursor.moveToFirst()
								&& (cursor.getLong(cursor.getColumnIndex(
										ContactsContract.CommonDataKinds.Phone.PHOTO_ID)) <= 0)) {
							long rawid = cursor.getLong(cursor.getColumnIndex(
									ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(CompressFormat.PNG, 100, baos);
							byte[] photo = baos.toByteArray();
							ContentValues values = new ContentValues();
							values.put(Photo.PHOTO, photo);
							values.put(StructuredName.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
							values.put(Data.RAW_CONTACT_ID, rawid);
							getContentResolver().insert(Data.CONTENT_URI, values);

						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (null != cursor) {
							cursor.close();
						}
					}

				}
			}
			// Reloads using the new contactId.
			refresh();
			return ;

		}

	}

	public void onClick_Back(View v) {
		finish();
	}

	public void onClick_DeleteContact(View view) {
		mMenu.dismiss();
		dialogUtil.showSingleButtonDialogByRes(R.string.delete, R.string.delete_contact_sure,
				deleteListener);
	}

	/**
	 * Passes a non-default avatar as a photo data row so that the editor starts with it. Request 3
	 * leads to a photo refresh on return.
	 */
	public void onClick_EditContact(View view) {
		mMenu.dismiss();

		ArrayList<ContentValues> contactContactData1 = new ArrayList<ContentValues>();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		if (!AvatarUtil.isDefaultAvatar(this, contactImageView)) {
			Bitmap bitmap = ((BitmapDrawable) contactImageView.getDrawable()).getBitmap();
			if (bitmap != null) {
				bitmap.compress(CompressFormat.PNG, 100, baos);
				byte[] photo = baos.toByteArray();
				ContentValues row2 = new ContentValues();
				row2.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
				row2.put(Photo.PHOTO, photo);
				contactContactData1.add(row2);
			}
		}

		Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("content://com.android.contacts/contacts/"
				+ contactId));
		intent.putParcelableArrayListExtra(Insert.DATA, contactContactData1);
		intent.putExtra("finishActivityOnSaveCompleted", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Runs once deletion is confirmed, and closes the screen.
	 */
	private OnClickListener deleteListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dialogUtil.dismissDialog();
			ContactApi.deleteContact(contactId);
			ACT_ContactDetail.this.finish();
		}
	};

	public void onClick_SendVcard(View view) {
		mMenu.dismiss();

		rawId = contactId;
		// A negative id starts nothing; the picker's result arrives as request 4.
		if (rawId >= 0) {
			ACT_SelectSinglePhone.start(this, 4);
		}

	};

	/**
	 * Lets the user pick an existing contact or create one with mNumber as its phone.
	 */
	public void onClick_addToContact(View view) {
		mMenu.dismiss();

		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType("vnd.android.cursor.item/contact");
		intent.putExtra(Insert.PHONE, mNumber);
		intent.putExtra("finishActivityOnSaveCompleted", true);
		startActivityForResult(intent, 2);
	}

	public void onClick_createContact(View view) {
		mMenu.dismiss();

		ArrayList<ContentValues> contactContactData1 = new ArrayList<ContentValues>();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		if (!AvatarUtil.isDefaultAvatar(this, contactImageView)) {
			Bitmap bitmap = ((BitmapDrawable) contactImageView.getDrawable()).getBitmap();
			if (bitmap != null) {
				bitmap.compress(CompressFormat.PNG, 100, baos);
				byte[] photo = baos.toByteArray();
				ContentValues row2 = new ContentValues();
				row2.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
				row2.put(Photo.PHOTO, photo);
				contactContactData1.add(row2);
			}
		}

		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		String str = contact.getDisplayName();
		if (null != str) {
			str = str.trim();
			// The name is sent only when it is neither the number itself nor the unknown-name
			// string, so a stranger's placeholder never becomes a name.
			if (!str.equals(mNumber) && !str.equalsIgnoreCase(getString(R.string.unknow))) {
				intent.putExtra(Insert.NAME, str);
			}
		}
		intent.putParcelableArrayListExtra(Insert.DATA, contactContactData1);
		intent.putExtra(Insert.PHONE, mNumber);
		intent.putExtra("finishActivityOnSaveCompleted", true);
		startActivityForResult(intent, 1);

	}

	public void onClick_goBackMayKnow(View view) {
		mMenu.dismiss();

		Intent intentOfRqusetIM = new Intent();
		// Hands contactId back to the caller as mContactID.
		intentOfRqusetIM.putExtra("mContactID", contactId);
		setResult(RESULT_OK, intentOfRqusetIM);
		finish();
	}

	public void onClick_inviteContact(View view) {
		mMenu.dismiss();
		try {
			String smscontent = SysApi.getInviteFriendSmsContent();
			// Falls back to the app's invite text when the system text is empty. The message goes
			// to the first listed number, or to no recipient when the list is empty. A failure to
			// start the SMS app shows a toast.
			if ("".equals(smscontent)) {
				smscontent = getString(R.string.tell_friendcontent);
			}

			Uri uri = null;
			if (phoneList.size() > 0) {
				uri = Uri.parse("smsto:" + phoneList.get(0));
			} else {
				uri = Uri.parse("smsto:");
			}
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", smscontent);
			startActivity(it);
		} catch (Exception e) {
			Toast.makeText(this, R.string.call_no_mms_sms_msg, Toast.LENGTH_SHORT).show();
		}

	}

	public void onClick_showMenu(View v) {
		showMenu(v);
	}

	private BroadcastReceiver getBroadcastReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Ignores broadcasts once the screen is finishing. A missing phone extra is
				// compared as an empty string, and the loop stops after the first matching number,
				// so one broadcast causes at most one refresh.
				if (isFinishing())
					return;
				final Phone dbPhone = (Phone) intent.getSerializableExtra("phone");
				final String number = (dbPhone == null ? "" : dbPhone.getNumber());
				LogApi.d("tag", "detail number:" + number);
				for (String phoneNum : phoneList) {
					LogApi.d("tag", "detail number:" + number + " phoneNum:" + phoneNum);
					if (AndroidUtils.compareNumbers(number, phoneNum)) {
						refresh();
						break;
					}
				}

			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail);
		contactId = getIntent().getLongExtra("ID", -1);
		mNumber = getIntent().getStringExtra("NUMBER");
		dialogUtil = new DialogUtil(this);

		// 创建一个BroadcastReceiver
		receiver = getBroadcastReceiver();
		// 将BroadcastReceiver注册到LocalBroadcastManager中
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver,
				new IntentFilter("com.huawei.rcs.contact.PHONEINFO_CHANGED"));

		initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialogUtil.dismissDialog();
		LocalBroadcastManager.getInstance(ACT_ContactDetail.this.getApplicationContext())
				.unregisterReceiver(receiver);
		cleanDataList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.createMenu();
			// The menu key anchors the popup under the navigation-bar button, and the key still
			// goes to the superclass.
			ImageButton ib = (ImageButton) findViewById(R.id.navbar_detail_contacts);
			if (!mMenu.isShowing()) {
				mMenu.showAsDropDown(ib, 0, 0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so edits made in other screens appear when the user returns.
		refresh();

		if (contact != null) {
			List<Phone> phones = contact.getPhones();
			for (Phone person : phones) {
				// Asks each phone of the freshly loaded contact to recheck its RCS state.
				person.checkRcsUser(getApplicationContext());
			}
		}
	}
}
