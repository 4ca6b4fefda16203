/*
 * Lets the user tick several contacts from the RCS contact list and returns their numbers to the
 * calling activity. The `start` helpers pack the limits, the preselected numbers and an entry tag
 * into the intent, which `loadData` reads back. The contact rows that `loadData` and
 * `searchContacts` build in `items` are shared with the adapter and the listeners. Taps move rows
 * in and out of `selectedItems`, bounded by `maxSelected`. `onClick_done` enforces `minSelected`
 * and fills `resultIntent`. Depending on the entry tag it either finishes at once or first shows a
 * topic dialog whose text goes back as `GROUP_TOPIC`.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.ContactListLetterListView;
import by.pribevia.maxiphone.android.util.MessageHelper;
import by.pribevia.maxiphone.android.widget.ContactImageLoader;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ACT_SelectMultiRCSPhone extends ACT_AnalysisBase{

	private ListView listView;
	private ContactListAdapter2 adapter;
	/**
	 * Maps the upper-cased first character of a sort key to the index in `phones` of the first
	 * phone with that initial. `"#"` is always mapped to 0, so the letter bar can jump to the top.
	 */
	private HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();
	private TextView overlayText;
	private TextView titleView;
	private Button doneButton;
	private ContactListLetterListView letterListView;
	/**
	 * Rows the adapter shows; `searchContacts` rebuilds it in place, so the adapter keeps reading
	 * the same list object.
	 */
	private List<ContactItem> items = new ArrayList<ContactItem>();
	private List<Phone> phones;
	/**
	 * Rows ticked in this session, in tick order. Its size drives the maximum check, the minimum
	 * check and the count on the done button.
	 */
	private List<ContactItem> selectedItems = new ArrayList<ContactItem>();
	private Intent resultIntent;
	/**
	 * -1 means no upper bound, as checked in `itemClickListener`.
	 */
	private int maxSelected;
	private int minSelected;
	private String[] preselected;
	private String currentUsername = null;
	private final String logTag = getClass().getName();
	private ContactImageLoader imageLoader;
	private boolean searchMode = false;
	private EditText searchEdit;
	/**
	 * Only the walk-back loop in `LetterTouchListener` updates this. The overlay shows it, and
	 * `"#"` suppresses the overlay.
	 */
	private char currentLetter = '#';
	// group topic dialog state
	private String topicText;
	/**
	 * Assigned each time `showTopicDialog` inflates a new dialog, and null until then, which
	 * `finishWithResult` checks.
	 */
	private EditText topicEdit;
	private AlertDialog topicDialog;

	/**
	 * Order matters: `loadData` fills `items` before `setupList` gives the adapter to the list,
	 * `bindViews` assigns `listView` before `setupList` uses it, and `createOverlay` creates
	 * `overlayText` before any scroll or letter callback can touch it.
	 */
	private void init() {
		loadData();
		createOverlay();
		bindViews();
		setupSearch();
		setupList();
	}

	/**
	 * Passes an empty preselection, so only the current user's own number is hidden.
	 */
	public static void start(Activity activity, int maxSelected, int minSelected, int requestCode, String fromWhere) {
		start(activity, maxSelected, minSelected, requestCode, new String[] {}, fromWhere);
	}

	/**
	 * An empty entry tag makes `onClick_done` take its last branch and finish without the topic
	 * dialog.
	 */
	public static void start(Activity activity, int maxSelected, int minSelected, int requestCode, String[] preselectedNumbers) {
		start(activity, maxSelected, minSelected, requestCode, preselectedNumbers, "");

	}

	/**
	 * The caller gets the result in `onActivityResult` under `requestCode`. The extras are
	 * `NUMBER` (`String[]`), plus `ONE_TO_ONE` and `GROUP_TOPIC` on some paths.
	 */
	public static void start(Activity activity, int maxSelected, int minSelected, int requestCode, String[] preselectedNumbers, String fromWhere) {
		Intent intent = new Intent(activity, ACT_SelectMultiRCSPhone.class);
		intent.putExtra("MAX_SELECTED", maxSelected);
		intent.putExtra("MIN_SELECTED", minSelected);
		intent.putExtra("SELECTED_ARR", preselectedNumbers);
		intent.putExtra("ENTER_FROM_WHERE", fromWhere);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Copies the list into an array and asks for at least one pick with no upper bound; the given
	 * numbers are hidden from the list.
	 */
	public static void startWithList(Activity activity, List<String> preselectedNumbers, int requestCode) {
		String[] arr = new String[preselectedNumbers.size()];
		for (int i = 0; i < preselectedNumbers.size(); i++) {
			arr[i] = preselectedNumbers.get(i);
		}
		start(activity, -1, 1, requestCode, arr, "");
	}

	/**
	 * Search stores a match range on the `Phone`; equal begin and end means no match, and the
	 * plain text from `getView` stays. If the matched content equals the display name (ignoring
	 * case) the name view is colored, otherwise the number view. For example, begin 0 and end 3 on
	 * "Annabel" color "Ann".
	 */
	private void highlightMatch(ViewHolder holder, Phone phone) {
		// has matched item
		if (phone.getSearchMatchBegin() != phone.getSearchMatchEnd()) {
			TextView matchTextView;
			if (phone.getDisplayname().equalsIgnoreCase(phone.getSearchMatchContent())) {
				matchTextView = holder.nameView;
			} else {
				matchTextView = holder.numberView;
			}
			SpannableString s = new SpannableString(phone.getSearchMatchContent());
			s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_15)), phone.getSearchMatchBegin(), phone.getSearchMatchEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			matchTextView.setText(s);
		}

	}

	/**
	 * With a topic required and a dialog created, a blank or whitespace-only topic shows a toast
	 * and returns without finishing. The confirm listener has already dismissed the dialog, so the
	 * user is back on the list and must press done again. This relies on `resultIntent` having
	 * been built by `onClick_done`.
	 */
	private void finishWithResult(boolean isNeedGroupTopic) {
		if (isNeedGroupTopic && topicEdit != null) {
			String groupTopic = topicEdit.getText().toString();
			if ("".equals(groupTopic.trim())) {
				AvatarLoader.showToast(this, R.string.topic_input_tip, Toast.LENGTH_SHORT);
				return;
			} else
				resultIntent.putExtra("GROUP_TOPIC", groupTopic);
		}
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * Kept in the row's tag so the child lookups run only when a row is first inflated.
	 */
	class ViewHolder {
		TextView nameView;
		TextView numberView;
		ImageView avatarView;
		ImageView onlineFlagView;
		CheckBox checkBox;
	}

	/**
	 * Creates the shared `imageLoader` field, which `getView` uses and `onDestroy` clears.
	 */
	class ContactListAdapter2 extends BaseAdapter {
		public ContactListAdapter2(Context context) {
			imageLoader = new ContactImageLoader(context,true);
		}

		@Override
		public int getCount() {
			if (items == null || items.size() == 0)
				return 0;
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the `ContactItem`.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (items == null || items.size() == 0)
				return null;

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ACT_SelectMultiRCSPhone.this).inflate(R.layout.im_contactlist_checkbox_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.im_name);
				holder.numberView = (TextView) convertView.findViewById(R.id.im_number);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.im_avatar);
				holder.onlineFlagView = (ImageView) convertView.findViewById(R.id.online_flag);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.im_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Name and number are reset on every call because recycled rows may still carry
			// another row's text or highlight span; `highlightMatch` then overwrites one of them.
			holder.nameView.setText(items.get(position).phone.getDisplayname());
			holder.numberView.setText(items.get(position).phone.getNumber());
			imageLoader.displayContact(items.get(position).phone, holder.avatarView);
			AvatarLoader.setPhonePresence(items.get(position).phone, 0L, holder.onlineFlagView);
			// highlight searched match
			highlightMatch(holder, items.get(position).phone);

			// Set from the item every time, since a recycled checkbox keeps the previous row's
			// state.
			holder.checkBox.setChecked(items.get(position).selected);

			return convertView;
		}
	}

	private void setSearchMode(boolean mode) {	
		searchMode = mode;
		findViewById(R.id.im_nav_bar).setVisibility(mode ? View.INVISIBLE : View.VISIBLE);
		findViewById(R.id.im_search_bar).setVisibility(mode ? View.VISIBLE : View.GONE);
		// The hint includes `phones.size()`, so `phones` must be non-null; `onClick_search` checks
		// this before calling.
		searchEdit.setHint(getString(R.string.contact_list_search_hint_head, phones.size()));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back pressed in search mode is consumed here. Clearing the text fires
		// `afterTextChanged`, which reruns `searchContacts` with an empty query. A repeat count of
		// 0 means a held key is handled only once.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && searchMode) {
			searchEdit.setText("");
			setSearchMode(false);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			// Deselecting removes every selected entry with this number and then clears the row's
			// flag and checkbox.
			if (items.get(position).selected) {
				removeSelectedNumber(items.get(position).phone.getNumber());
				items.get(position).selected = !items.get(position).selected;
				((CheckBox) view.findViewById(R.id.im_checkbox)).setChecked(items.get(position).selected);
			} else {
				// For example, with `maxSelected` 3 and three already picked, the tap only shows
				// the toast and changes nothing.
				if (maxSelected == -1 || selectedItems.size() < maxSelected) {
					selectedItems.add(items.get(position));
					items.get(position).selected = items.get(position).selected ? false :true;
					((CheckBox) view.findViewById(R.id.im_checkbox)).setChecked(items.get(position).selected);
				} else {
					Toast.makeText(ACT_SelectMultiRCSPhone.this, getString(R.string.toast_max_selected, 40), Toast.LENGTH_SHORT).show();
				}
			}
			// The done label is followed by the current count in parentheses, refreshed after
			// every tap, including refused ones.
			doneButton.setText(getString(R.string.done) + "(" + selectedItems.size() + ")");

		}
	};

	public void onClick_Back(View v) {
		finish();
	}

	public void onClick_done(View v) {
		// For example, `startWithList` sets the minimum to 1, so pressing done with nothing ticked
		// only shows a toast.
		if (minSelected > selectedItems.size()) {
			Toast.makeText(ACT_SelectMultiRCSPhone.this, getString(R.string.toast_min_selected, minSelected), Toast.LENGTH_SHORT).show();
		} else {
			LogApi.d(logTag, "selectedList.size" + selectedItems.size());
			String[] selectedPhones = getSelectedNumbers();
			String fromwhereTag = getIntent().getStringExtra("ENTER_FROM_WHERE");
			resultIntent = new Intent();
			resultIntent.putExtra("NUMBER", selectedPhones);
			// From home, exactly one number finishes at once as one-to-one, and more numbers open
			// the topic dialog. From a single chat the dialog always opens. Any other tag finishes
			// directly. `ONE_TO_ONE` is set only on the home path.
			if ("ENTER_FROM_HOME".equals(fromwhereTag)) {
				if (1 == selectedPhones.length) {
					resultIntent.putExtra("ONE_TO_ONE", true);
					finishWithResult(false);

				}
				else {
					resultIntent.putExtra("ONE_TO_ONE", false);
					showTopicDialog();
				}
			} else if ("ENTER_FROM_SINGLE_CHAT".equals(fromwhereTag)) {
				showTopicDialog();
			} else if ("ENTER_FROM_GROUP_CHAT".equals(fromwhereTag)) {
				LogApi.i(logTag, "ENTER_FROM_GROUP_CHAT.equals(fromWhere)");
				finishWithResult(false);
			} else {
				finishWithResult(false);
			}
		}
	}

	public void onClick_search(View v) {
		if (searchEdit == null || phones == null) {
			return;
		}
		setSearchMode(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_contactlist_checkbox);
		// `requiredPermissions` comes from the base class. Without the permissions, `init` never
		// runs, so no views are bound and no list is shown.
		if (PermissionChecker.hasPermissions(this, requiredPermissions)) {
			init();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The overlay was added straight to the window manager rather than to the layout, so it
		// has to be removed explicitly.
		if (overlayText != null) {
			getWindowManager().removeView(overlayText);
		}
		letterIndex.clear();
		letterIndex = null;
		// release all resources
		release();
		if(imageLoader != null){
			imageLoader.clearCache();
		}
		
	}

	private void loadData() {
		// Defaults: no upper bound and no minimum when the extras are absent.
		maxSelected = getIntent().getIntExtra("MAX_SELECTED", -1);
		minSelected = getIntent().getIntExtra("MIN_SELECTED", 0);
		preselected = getIntent().getStringArrayExtra("SELECTED_ARR");
		// The logged-in user's own number is kept in `currentUsername` so `isPreselected` can hide
		// it.
		UserInfo ui = LoginApi.getUserInfo(LoginApi.getLastUserName());
		if (ui != null && ui.username != null) {
			currentUsername = ui.username;
		}
		// `loadContacts` must fill `phones` first. Rows flagged by `isPreselected` are dropped, so
		// every row added here starts unticked.
		loadContacts();
		for (int i = 0; i < phones.size(); i++) {
			boolean isChecked = isPreselected(phones.get(i).getNumber());
			ContactItem contactItem = new ContactItem(phones.get(i), isChecked, i);
			if (false == isChecked) {
				items.add(contactItem);
			}

		}
	}

	/**
	 * True for the current user's number or any preselected number, compared through
	 * `AndroidUtils.compareNumbers`; a null or empty preselection only hides the user's own
	 * number.
	 */
	private boolean isPreselected(String number) {
		if (AndroidUtils.compareNumbers(currentUsername, number))
			return true;
		if (preselected == null || preselected.length <= 0)
			return false;

		for (int i = 0; i < preselected.length; i++) {
			if (AndroidUtils.compareNumbers(preselected[i], number)) {
				LogApi.d(logTag, "check isChecked");
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike `isPreselected`, this uses exact string equality against numbers ticked this session,
	 * so a rebuilt search list can show those rows as ticked.
	 */
	private boolean isCheckedNow(String calleeNumber) {
		if (selectedItems == null || selectedItems.size() <= 0) {
			return false;
		}

		for (int i = 0; i < selectedItems.size(); i++) {
			if (selectedItems.get(i).phone.getNumber().equals(calleeNumber)) {
				LogApi.d(logTag, "isCheckedNow");
				return true;
			}
		}
		return false;
	}

	/**
	 * `phones` is assigned only when the permission check passes. Each initial is stored once
	 * because `put` runs only while the key is absent, and blank sort keys are skipped. For
	 * example, sort keys "adam", "alex", "bob" give A→0 and B→2.
	 */
	private void loadContacts() {
		clearContacts();
		if (PermissionChecker.hasPermissions(this, requiredPermissions)) {
			phones = ContactApi.searchPhone("", 2, false);
		}
		LogApi.d(logTag, "allRcsContacts?" + phones);
		letterIndex.put("#", 0);
		for (int i = 0; i < phones.size(); i++) {
			String sortKey = phones.get(i).getSortkey();
			if (sortKey == null || sortKey.trim().equals("")) {
				continue;
			}
			if (letterIndex.get(sortKey.substring(0, 1).toUpperCase(Locale.getDefault())) == null) {
				letterIndex.put(sortKey.substring(0, 1).toUpperCase(Locale.getDefault()), i);
			}

		}
	}

	private class LetterTouchListener implements ContactListLetterListView.LetterChangeListener {
		@Override
		public void onLetterChanged(String letter) {
			int position = 0;
			if (letterIndex.get(letter) == null) {
				char curChar = letter.toUpperCase(Locale.getDefault()).charAt(0);
				// walk back to the nearest letter that has contacts
				for (int i = curChar; i >= 'A'; i--) {
					currentLetter = (char) i;
					if (letterIndex.get(String.valueOf(currentLetter)) != null) {
						position = letterIndex.get(String.valueOf(currentLetter));
						break;
					}
				}
			} else {
				position = letterIndex.get(letter);
			}
			listView.setSelection(position);
			if (!String.valueOf(currentLetter).equals("#")) {
				overlayText.setVisibility(View.VISIBLE);
				overlayText.setText(String.valueOf(currentLetter));
			}

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					overlayText.setVisibility(View.GONE);
				}
			}, 1500);
		}
	}

	/**
	 * Pairs a `Phone` with its tick state; `index` is the phone's position in the list it was
	 * built from.
	 */
	class ContactItem {
		public ContactItem(Phone phoneContact, boolean isSelected, int idx) {
			this.phone = phoneContact;
			this.selected = isSelected;
			this.index = idx;
		}

		private Phone phone;
		private boolean selected = false;
		private int index = -1;
	}

	/**
	 * Called from `onDestroy`. Each list is cleared and nulled only when it is non-empty.
	 */
	private void release() {
		clearContacts();
		if (items != null && !items.isEmpty()) {
			items.clear();
			items = null;
		}
		if (selectedItems != null && !selectedItems.isEmpty()) {
			selectedItems.clear();
			selectedItems = null;
		}
	}

	/**
	 * An empty list is left as it is, not nulled.
	 */
	private void clearContacts() {
		if (phones != null && !phones.isEmpty()) {
			phones.clear();
			phones = null;
		}
	}

	private final class ScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int first, int count, int total) {
			String firstChar;
			if (items.size() > 0) {
				String str = items.get(first).phone.getSortkey();
				if (str == null || str.length() == 0) {
					return;
				}
				firstChar = items.get(first).phone.getSortkey().substring(0, 1).toUpperCase(Locale.getDefault());
				if (!firstChar.equals("#")) {
					overlayText.setText(firstChar);
				}
				if (Character.isDigit(firstChar.charAt(0))) {
					letterListView.setSelectedIndex(0);
					return;
				}
				for (int i = 0; i < letterListView.getLetters().length; i++) {
					if (letterListView.getLetters()[i].equals(firstChar)) {
						letterListView.setSelectedIndex(i);
						break;
					}
				}

			}
		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int scrollState) {
			// 1 and 2 are `AbsListView`'s touch-scroll and fling states, so the overlay shows
			// while the list moves and hides when it is idle.
			if (2 == scrollState || 1 == scrollState) {
				overlayText.setVisibility(View.VISIBLE);
			} else {
				overlayText.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void createOverlay() {
		overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.contacts_overlay, null);
		// A wrap-content application window that is neither focusable nor touchable, so touches
		// pass through to the list beneath.
		WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		getWindowManager().addView(overlayText, overlayParams);
	}

	private void bindViews() {
		listView = (ListView) findViewById(R.id.im_listview);
		titleView = (TextView) findViewById(R.id.im_navbar_home_menu);
		doneButton = (Button) findViewById(R.id.im_btn_done);
		letterListView = (ContactListLetterListView) findViewById(R.id.im_MyLetterListView01);
		titleView.setText(R.string.select_contact);
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener(), letterListView);
	}

	private void setupSearch() {
		searchEdit = (EditText) findViewById(R.id.im_search_edit);
		final ImageButton clearButton = (ImageButton) findViewById(R.id.im_search_clear);

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clearButton.setVisibility((s != null) && (s.length() >= 1) ? View.VISIBLE : View.GONE);
				// The search runs on every edit except when the text is exactly one space, and
				// only with permissions granted.
				if (!searchEdit.getText().toString().equals(" ") && PermissionChecker.hasPermissions(ACT_SelectMultiRCSPhone.this, requiredPermissions)) {
					searchContacts();
				}
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});
	}

	private void setupList() {
		adapter = new ContactListAdapter2(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ScrollListener());
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Only results with `isRcsUser` are kept. Preselected numbers stay hidden, and numbers ticked
	 * earlier come back ticked. The new `ContactItem` objects are not the ones held in
	 * `selectedItems`, which is why removal and `isCheckedNow` match by number rather than by
	 * object.
	 */
	private void searchContacts() {
		List<Phone> searchedAllPhones = ContactApi.searchPhone(searchEdit.getText().toString(), 2, false);
		List<Phone> searchedRcsPhoneList = new ArrayList<Phone>();
		boolean isChecked = false;
		boolean isCheckedNow = false;
		for (int i = 0; i < searchedAllPhones.size(); i++) {
			if (searchedAllPhones.get(i).isRcsUser()) {
				searchedRcsPhoneList.add(searchedAllPhones.get(i));
			}
		}
		items.clear();
		for (int i = 0; i < searchedRcsPhoneList.size(); i++) {
			isChecked = isPreselected(searchedRcsPhoneList.get(i).getNumber());
			isCheckedNow = isCheckedNow(searchedRcsPhoneList.get(i).getNumber());
			ContactItem contactItem = new ContactItem(searchedRcsPhoneList.get(i), isChecked || isCheckedNow, i);
			// preselected numbers are hidden; others are kept with their current selection
			if (false == isChecked) {
				items.add(contactItem);
			}
		}
		adapter.notifyDataSetChanged();
		searchedAllPhones.clear();
		searchedRcsPhoneList.clear();

	}

	/**
	 * Numbers come out in the order they were ticked.
	 */
	private String[] getSelectedNumbers() {
		String[] res = new String[selectedItems.size()];
		for (int i = 0; i < selectedItems.size(); i++) {
			res[i] = selectedItems.get(i).phone.getNumber();
			LogApi.d(logTag, "selectedList number" + res[i]);
		}
		return res;
	}

	/**
	 * Matches are collected first and removed afterwards, because removing from `selectedItems`
	 * while iterating it with for-each would throw `ConcurrentModificationException`. A null or
	 * empty number does nothing.
	 */
	private void removeSelectedNumber(String phoneNumber) {
		if (phoneNumber != null && !"".equals(phoneNumber)) {
			List<ContactItem> preRemovedSelected = new ArrayList<ContactItem>();
			for (ContactItem item : selectedItems) {
				if (item.phone != null) {
					if (phoneNumber.equals(item.phone.getNumber())) {
						preRemovedSelected.add(item);
					}
				}
			}
			for (ContactItem item : preRemovedSelected) {
				selectedItems.remove(item);
			}
			preRemovedSelected.clear();
		}
	}

	private void showTopicDialog() {
		// The dialog is shown before its window content is replaced with the custom view.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alter_dialog_theme);
		View view = LayoutInflater.from(this).inflate(R.layout.im_group_chat_topic_dialog, null);
		// to create a base dialog
		topicDialog = builder.create();
		topicDialog.show();
		// Clearing `FLAG_ALT_FOCUSABLE_IM` lets the edit text in an `AlertDialog` bring up the
		// soft keyboard, which the next line asks to keep visible.
		topicDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		topicDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		topicDialog.getWindow().setContentView(view);
		// find the cancel and confirm buttons
		Button cancleOption = (Button) view.findViewById(R.id.topic_cancle);
		Button enableOption = (Button) view.findViewById(R.id.topic_enable);
		topicEdit = (EditText) view.findViewById(R.id.topic_dialog_edit);
		topicEdit.addTextChangedListener(topicWatcher);
		// load input filter
		topicEdit.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

				// `MessageHelper` applies a byte-length limit to what is typed or pasted.
				return MessageHelper.filterMaxBytes(ACT_SelectMultiRCSPhone.this, source, start, end, dest, dstart, dend);
			}
		} });
		// Restores text typed in an earlier dialog, which `topicWatcher` kept in `topicText`.
		topicEdit.setText(topicText);
		// to listen option
		cancleOption.setOnClickListener(cancelClickListener);
		enableOption.setOnClickListener(confirmClickListener);
	}

	/**
	 * Cancel still finishes with `RESULT_OK` and the numbers, but without `GROUP_TOPIC`.
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (topicDialog != null && topicDialog.isShowing())
				topicDialog.dismiss();
			topicEdit.setText("");
			finishWithResult(false);
		}
	};

	/**
	 * Confirm dismisses first, then requires a non-blank topic in `finishWithResult`.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (topicDialog != null && topicDialog.isShowing())
				topicDialog.dismiss();
			finishWithResult(true);
		}
	};

	private TextWatcher topicWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Kept so that a reopened dialog starts with the last text typed.
			topicText = s.toString();
		}
	};

}
