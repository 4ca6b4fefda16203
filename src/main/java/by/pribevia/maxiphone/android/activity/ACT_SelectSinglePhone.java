/*
 * Lets the user pick exactly one target, either a group conversation or a phone contact, from one
 * list in which group rows come first and contact rows follow. refreshContacts rebuilds the shared
 * contacts list, the two header positions and the letter index. The adapter, the scroll listener
 * and the letter bar all read these fields, so the adapter's notifyDataSetChanged must run after
 * contacts is replaced to keep its cached count current. Typing in the search box swaps the list
 * for contact search results, which have no group rows. The done button either returns the chosen
 * number to the caller or forwards to a chat screen: shared media, or for a group without media
 * the current message.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import by.pribevia.maxiphone.android.adapter.BaseMessageAdapter;
import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.AvatarUtil;
import by.pribevia.maxiphone.android.util.ContactListLetterListView;
import by.pribevia.maxiphone.android.widget.ContactImageLoader;
import by.pribevia.maxiphone.android.widget.ContactListHeadView;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.system.SysApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ACT_SelectSinglePhone extends ACT_AnalysisBase {

	private static final String TAG = ACT_SelectSinglePhone.class.getSimpleName();

	private TextView titleView;
	private EditText searchEdit;
	private ListView listView;
	private ContactListLetterListView letterListView;
	private ContactAdapter adapter;
	private TextView overlayView;
	private Handler handler;
	private Button doneButton;

	/**
	 * Media to forward; null when the starting intent has no such extra, as with start().
	 */
	private ArrayList<Uri> mediaUris;
	/**
	 * Stays -1 when the intent carries no media type.
	 */
	private int mediaType;
	/**
	 * Created once in buildRows and keyed by member number. It is filled from a background thread
	 * and read by bindGroup.
	 */
	private LruCache<String, Bitmap> avatarCache;

	/**
	 * Used only in the toast shown when done is pressed with nothing chosen.
	 */
	private int minSelected = 1;
	/**
	 * Maps an upper-cased first sort-key character to the first row that starts with it. "#"
	 * always maps to row 0, and LetterTouchListener reads this map to jump the list.
	 */
	private HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();
	/**
	 * Rows shown by the adapter. In the full list, group placeholders come first and contacts
	 * follow; in search mode it holds only the search results.
	 */
	private List<Phone> contacts;
	private List<GroupConversation> groupConversations = new ArrayList<GroupConversation>();
	private boolean searchMode = false;
	/**
	 * Letter shown on the overlay by LetterTouchListener; it changes only when the touched letter
	 * has to be found by walking back.
	 */
	private char currentLetter = '#';
	/**
	 * Number of the chosen contact. It is set to "" when a group is chosen, so onClick_done uses
	 * selectedGroupPos to detect a group pick.
	 */
	private String selectedContactId = null;
	/**
	 * List position of the chosen group row, or -1. It is also used directly as an index into
	 * groupConversations, which matches because group rows start at row 0.
	 */
	private int selectedGroupPos = -1;
	/**
	 * Group rows fill the range from groupHeaderPos up to, but not including, contactHeaderPos;
	 * for example, two groups give 0 and 2. In search mode both are -1, so no row counts as a
	 * group and no header is drawn.
	 */
	int groupHeaderPos = -1;
	int contactHeaderPos = -1;

	/**
	 * A missing photo, or a number that is no saved contact, falls back to a built-in avatar chosen
	 * from the current time, so the fallback image can differ between calls for the same number.
	 */
	private Bitmap loadAvatar(String number) {
		Phone p = ContactApi.getPhone(number);
		Bitmap bm = p != null ? p.getPhoto(this) : null;
		if (bm == null) {
			long since = System.currentTimeMillis();
			bm = BitmapFactory.decodeResource(getResources(), AvatarUtil.getAvatarResId(since));
		}
		// The corner radius 13 is passed to SysApi's rounded-corner helper; the result is what
		// buildRows caches per member number.
		return SysApi.BitmapUtils.getRoundedCornerBitmap(bm, 13);
	}

	/**
	 * No media extras are added here, so picking a contact and pressing done hands the number back
	 * under "contactId" with RESULT_OK.
	 */
	public static void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, ACT_SelectSinglePhone.class);
		activity.startActivityForResult(intent, requestCode);		
	}
	
	private void setSearchMode(boolean b) {
		searchMode = b;
		// Search mode hides the navigation bar and shows the search bar.
		findViewById(R.id.nav_bar).setVisibility(b ? View.INVISIBLE : View.VISIBLE);
		findViewById(R.id.search_bar).setVisibility(b ? View.VISIBLE : View.GONE);
		// In the full list this count includes the group placeholder rows.
		searchEdit.setHint(getString(R.string.contact_list_search_hint_head, contacts.size()));
		if (b) {
			searchEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) 
					getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard so typing can start at once.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			searchEdit.setText("");
			// Leaving search restores the group-plus-contact rows, since search results carry no
			// groups; notifying also refreshes the adapter's cached count.
			refreshContacts();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 读取要分享的媒体 URI 及媒体类型
	 */
	private void readIntentExtras() {
		// 初始化界面数据
		mediaUris = getIntent().getParcelableArrayListExtra("intent_extras_media_uri");
		mediaType = getIntent().getIntExtra("intent_extras_media_type", -1);
	}

	/**
	 * Returns null when permissions are missing; buildRows then treats a null result as
	 * an empty group list.
	 */
	private List<GroupConversation> loadGroupConversations() {
		List<GroupConversation> list = null;
		if (PermissionChecker.hasPermissions(this, requiredPermissions)) {
			List<Conversation> conversationList = MessagingApi.getGroupListInContact();
			list = new ArrayList<GroupConversation>();
			for (Conversation conversation : conversationList) {
				// Every entry is cast, so a Conversation that is not a GroupConversation would
				// throw ClassCastException here.
				list.add((GroupConversation) conversation);
			}
		}
		return list;

	}

	private void refreshContacts() {
		// Nulling both lists first makes buildRows start from empty, which puts the first group
		// row at 0.
		clearContacts();
		groupConversations = loadGroupConversations();
		buildRows();

		// For example, rows with sort keys "Anna", "Bob", "ben" give A→0 and B→1. Row 2 leaves B
		// at 1 because only the first row per character is kept, and rows with a null or blank key
		// are skipped.
		letterIndex.put("#", 0);
		for (int i = 0; i < contacts.size(); i++) {
			String display_name = contacts.get(i).getSortkey();
			if (display_name == null || "".equals(display_name.trim())) {
				continue;
			}
			if (letterIndex.get(display_name.substring(0, 1).toUpperCase(Locale.getDefault())) == null) {
				letterIndex.put(display_name.substring(0, 1).toUpperCase(Locale.getDefault()), i);
			}
		}		
	}

	private void showOverlay() {
		// The letter overlay goes straight into the window manager as a window that neither takes
		// focus nor receives touches, so the list below keeps all input. onDestroy must remove it.
		overlayView = (TextView) LayoutInflater.from(this).inflate(R.layout.contacts_overlay, null);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = getWindowManager();
		windowManager.addView(overlayView, lp);
	}

	private void initSearch() {
		searchEdit = (EditText) findViewById(R.id.search_edit);
		final ImageButton clearBtn = (ImageButton) findViewById(R.id.search_clear);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while there is text.
				clearBtn.setVisibility(s == null || s.length() < 1 ? View.GONE : View.VISIBLE);
				// 当搜索框为空时，显示全部好友列表
				if ("".equals(searchEdit.getText().toString())) {
					refreshContacts();
					adapter.notifyDataSetChanged();
				} else if (!searchEdit.getText().toString().equals(" ")) {
					// Runs for any text other than empty or exactly one space; a single space
					// leaves the list as it was.
					searchContacts();
				}
			}
		});

		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text goes through afterTextChanged, which restores the full list.
				searchEdit.setText("");
			}
		});
	}

	private void searchContacts() {
		String keyword = searchEdit.getText().toString();
		// With both header positions at -1, every result row binds as a contact and neither
		// section header is shown.
		groupHeaderPos = -1;
		contactHeaderPos = -1;
		// Without permissions, contacts keeps its previous rows, but the header positions are
		// still cleared.
		if (PermissionChecker.hasPermissions(this, requiredPermissions)) {
			contacts = ContactApi.searchPhone(keyword, 1, false);
		}
		adapter.notifyDataSetChanged();
	}

	private void clearContacts() {
		// Each list is cleared in place before it is dropped, so any other reference to the same
		// list object also sees it empty.
		if (contacts != null) {
			contacts.clear();
			contacts = null;
		}

		if (groupConversations != null) {
			groupConversations.clear();
			groupConversations = null;
		}
	}

	/**
	 * Builds the combined group-plus-contact rows and starts avatar
	 * prefetching for group members.
	 */
	protected void buildRows() {
		if (avatarCache == null) {
			// Sized at an eighth of the maximum heap in kilobytes. For example, a 256 MB heap
			// gives 262144 / 8 = 32768.
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			final int cacheSize = maxMemory / 8;
			avatarCache = ContactImageLoader.newBitmapCache(cacheSize);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_3);
			avatarCache.put("DEFAULT_HEAD", bitmap);
		}

		if (contacts == null) {
			contacts = new ArrayList<Phone>();
		}

		if (groupConversations == null) {
			groupConversations = new ArrayList<GroupConversation>();
		}

		// Group rows start after whatever contacts already holds, which is 0 after clearContacts.
		groupHeaderPos = contacts.size();
		for (GroupConversation cov : groupConversations) {
			String headerName = cov.getTopic();
			// Each group becomes a placeholder Phone built from its topic so all rows live in one
			// list; bindGroup reads the real group by position.
			Phone g = new Phone(headerName);
			contacts.add(g);
		}
		// Contact rows begin right after the last group row.
		contactHeaderPos = contacts.size();
		List<Phone> list = new ArrayList<Phone>();
		if (PermissionChecker.hasPermissions(this, requiredPermissions)) {
			list = ContactApi.searchPhone("", 2, false);
		}
		contacts.addAll(list);

		// The thread iterates a copy because the next refresh clears groupConversations in place
		// and would otherwise change the list during iteration.
		final List<GroupConversation> groupsCopy = new ArrayList<GroupConversation>(groupConversations);
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (GroupConversation cov : groupsCopy) {
					List<String> members = cov.getMembers();
					for (String number : members) {
						// Avatars are loaded off the main thread and cached by member number.
						Bitmap avatarBitmap = loadAvatar(number);
						avatarCache.put(number, avatarBitmap);
					}
				}
				// One redraw is posted after all members are loaded. handler is created in
				// onCreate before the first refresh, and adapter may still be null while onCreate
				// runs, hence the check.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}).start();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back first leaves search mode. Only outside search mode does the key go to the default
		// handling that closes the screen.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && searchMode) {
			setSearchMode(false);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public void onClick_Back(View v) {
		finish();
	}

	public void onClick_done(View v) {
		// After a group pick selectedContactId is "", so the group position decides whether
		// anything is chosen.
		if (TextUtils.isEmpty(selectedContactId) && selectedGroupPos < 0) {
			AndroidUtils.showToast(ACT_SelectSinglePhone.this, getString(R.string.toast_min_selected, minSelected));
			return;
		}
		// Forwarding case: there is media to share, or a group was chosen.
		if ((mediaUris != null && !mediaUris.isEmpty()) || selectedGroupPos >= 0) {
			// True unless a group was chosen and there is no media.
			if ((mediaUris != null && !mediaUris.isEmpty()) || selectedGroupPos < 0) {
				if (selectedGroupPos < 0) {
					// Contact plus media: opens the chat for that number with the media, and the
					// caller gets RESULT_CANCELED.
					ACT_Chat.launchByGalleryShare(ACT_SelectSinglePhone.this, selectedContactId, mediaUris, mediaType);
					setResult(Activity.RESULT_CANCELED, new Intent());
				} else {
					Intent intent = new Intent();
					// selectedGroupPos indexes groupConversations directly because group rows
					// start at row 0.
					ACT_ChatGroupChat.startWithMedia(ACT_SelectSinglePhone.this, groupConversations.get(selectedGroupPos), mediaUris, mediaType);
					setResult(Activity.RESULT_CANCELED, intent);
				}
			} else {
				// Group without media: the group chat opens with BaseMessageAdapter's current
				// message.
				ACT_ChatGroupChat.startWithMessage(this, groupConversations.get(selectedGroupPos), BaseMessageAdapter.getCurrentMessage());
				setResult(Activity.RESULT_CANCELED, new Intent());
			}
		} else {
			// No media and a contact: the number goes back to the caller under "contactId".
			Intent intent = new Intent();
			intent.putExtra("contactId", selectedContactId);
			setResult(Activity.RESULT_OK, intent);
			LogApi.d(TAG, "onClick_done() mSelectContactId:" + selectedContactId);
		}
		finish();
	}

	public void onClick_search(View v) {
		setSearchMode(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_contact_single_select);
		doneButton = (Button) findViewById(R.id.btn_done);
		handler = new Handler();
		readIntentExtras();
		// Any non-null media list, even an empty one, labels the button "send"; otherwise it reads
		// "next".
		if (mediaUris != null) {
			doneButton.setText(R.string.btn_send);
		} else {
			doneButton.setText(R.string.btn_next);
		}
		listView = (ListView) findViewById(R.id.listview);
		titleView = (TextView) findViewById(R.id.navbar_home_menu);
		letterListView = (ContactListLetterListView) findViewById(R.id.MyLetterListView01);

		titleView.setText(R.string.contactlist_checkbox_select_contact);

		// The rows are built before the adapter exists, so the adapter takes its first count from
		// them.
		refreshContacts();
		showOverlay();
		initSearch();

		adapter = new ContactAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ContactScrollListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In search mode both bounds are -1, so every tap selects a contact.
				if (position >= groupHeaderPos && position < contactHeaderPos) {
					selectedGroupPos = position;
					// Choosing a group clears the contact choice, and the other branch clears the
					// group, so at most one target is selected.
					selectedContactId = "";
				} else {
					selectedGroupPos = -1;
					selectedContactId = contacts.get(position).getNumber();
				}
				// Redraws so the radio buttons follow the new choice.
				adapter.notifyDataSetChanged();
			}
		});
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener(), letterListView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the overlay window added by showOverlay.
		getWindowManager().removeView(overlayView);
		letterIndex.clear();
		letterIndex = null;

		clearContacts();
	}

	private class LetterTouchListener implements ContactListLetterListView.LetterChangeListener {
		@Override
		public void onLetterChanged(String s) {
			// Stays at row 0 if no indexed letter is found.
			int position = 0;
			if (letterIndex.get(s) == null) {
				// An unindexed letter walks back through the alphabet to the nearest earlier
				// letter that has rows. For example, touching D with no D rows but some C rows
				// jumps to the first C row. The loop stops below 'A' (65), so a character such as
				// '#' skips it.
				int tempChar = s.toUpperCase(Locale.getDefault()).charAt(0);
				while (tempChar >= 65) {
					currentLetter = (char) tempChar;
					if (letterIndex.get(String.valueOf(currentLetter)) != null) {
						position = letterIndex.get(String.valueOf(currentLetter));
						break;
					}
					tempChar--;
				}
			} else {
				position = letterIndex.get(s);
			}

			listView.setSelection(position);
			// Nothing is shown on the overlay while currentLetter is '#'.
			if (!String.valueOf(currentLetter).equals("#")) {
				overlayView.setVisibility(View.VISIBLE);
				overlayView.setText(String.valueOf(currentLetter));
			}
			// Hides the overlay 1.5 seconds after each touch; each touch posts its own timer.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					overlayView.setVisibility(View.GONE);
				}
			}, 1500);
		}
	}

	private final class ContactScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Reads the first visible row's sort key to set the overlay letter and highlight the
			// same letter in the side bar. A row with no sort key changes nothing.
			if (contacts.size() > 0) {
				String display_name = contacts.get(firstVisibleItem).getSortkey();
				if (display_name == null || display_name.length() == 0) {
					return;
				}
				String firstCharacter = contacts.get(firstVisibleItem).getSortkey().substring(0, 1)
						.toUpperCase(Locale.getDefault());
				if (!firstCharacter.equals("#")) {
					overlayView.setText(firstCharacter);
				}
				// A digit selects entry 0 of the letter bar. A non-digit with no matching entry
				// leaves the selection unchanged.
				if (!Character.isDigit(firstCharacter.charAt(0))) {
					for (int i = 0; i < letterListView.getLetters().length; i++) {
						if (letterListView.getLetters()[i].equals(firstCharacter)) {
							letterListView.setSelectedIndex(i);
							return;
						}
					}
				} else {
					letterListView.setSelectedIndex(0);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The overlay is visible only while the list is being flung or dragged.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
					|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				overlayView.setVisibility(View.VISIBLE);
			} else {
				overlayView.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * Holds one row's views and is stored as the row's tag, so recycled rows skip the view
	 * lookups.
	 */
	class ContactRowHolder {
		public ImageView avatarView;
		public TextView nameView;
		public RadioButton checkBox;
		public ImageView onlineIcon;
		public TextView numberView;
		public ContactListHeadView headView;
		public TextView tagView;
		public LinearLayout titleLayout;

		ContactRowHolder(View view) {
			avatarView = (ImageView) view.findViewById(R.id.avatar);
			nameView = (TextView) view.findViewById(R.id.name);
			checkBox = (RadioButton) view.findViewById(R.id.checkbox);
			onlineIcon = (ImageView) view.findViewById(R.id.rcs_online);
			numberView = (TextView) view.findViewById(R.id.number);
			headView = (ContactListHeadView) view.findViewById(R.id.head);
			tagView = (TextView) view.findViewById(R.id.contact_tag);
			titleLayout = (LinearLayout) view.findViewById(R.id.contact_title);
		}

		public void bindGroup(int position) {
			// position doubles as the groupConversations index, which matches because group rows
			// start at row 0.
			GroupConversation gc = groupConversations.get(position);

			nameView.setText(gc.getTopic());
			numberView.setVisibility(View.GONE);
			avatarView.setVisibility(View.GONE);
			onlineIcon.setVisibility(View.GONE);
			checkBox.setChecked(selectedGroupPos == position);

			headView.setVisibility(View.VISIBLE);
			List<Bitmap> headList = new ArrayList<Bitmap>();
			List<String> members = gc.getMembers();
			// Each member gets its cached avatar, or a built-in one chosen from the current time
			// if it is not loaded yet. The background load in buildRows redraws once real avatars
			// are cached.
			if (avatarCache != null) {
				for (String member : members) {
					Bitmap bitmap = avatarCache.get(member);
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(ACT_SelectSinglePhone.this.getResources(),
								AvatarUtil.getAvatarResId(System.currentTimeMillis()));
					}
					headList.add(bitmap);
				}
				headView.setBitmaps(headList);
			}
		}

		public void bindContact(Phone c) {
			// Undoes what bindGroup hid, since a recycled row may last have shown a group.
			headView.setVisibility(View.GONE);
			onlineIcon.setVisibility(View.VISIBLE);
			avatarView.setVisibility(View.VISIBLE);
			numberView.setVisibility(View.VISIBLE);
			nameView.setText(c.getDisplayname());
			numberView.setText(c.getNumber());
			AvatarLoader.loadPhoneAvatar(c, 0, avatarView, ACT_SelectSinglePhone.this);
			AvatarLoader.setPhonePresence(c, 0, onlineIcon);
			// After a group pick the chosen id is "", so no contact row shows as checked.
			checkBox.setChecked(c.getNumber().equals(selectedContactId));
		}
	}

	class ContactAdapter extends BaseAdapter {
		LayoutInflater inflater = ACT_SelectSinglePhone.this.getLayoutInflater();
		/**
		 * Row count is taken at construction and refreshed only by the notifyDataSetChanged
		 * override, so every change to contacts must be followed by that call.
		 */
		int count = contacts == null ? 0 : contacts.size();

		public ContactAdapter() {

		}

		private void updateHeader(ContactRowHolder holder, int position) {
			// With no groups both headers fall on row 0, which then starts the contacts.
			if (position == contactHeaderPos) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.tagView.setText(R.string.nav_bar_contactlist_menu_rcs);
			} else if (position == groupHeaderPos) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.tagView.setText(R.string.nav_bar_contactlist_group);
			} else {
				holder.titleLayout.setVisibility(View.GONE);
			}
		}

		public Phone getContact(int position) {
			return contacts.get(position);
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return getContact(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactRowHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.act_transfer_contact_single_select_item, null);
				holder = new ContactRowHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ContactRowHolder) (convertView.getTag());
			}
			// Headers are set on every bind because a recycled row may still carry a header from
			// an earlier position.
			updateHeader(holder, position);
			// Rows in the group range bind as groups; all others, and every row in search mode,
			// bind as contacts.
			if (position >= groupHeaderPos && position < contactHeaderPos) {
				holder.bindGroup(position);
			} else {
				holder.bindContact(getContact(position));
			}

			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			// Recounts before notifying so the list view sees the new size.
			count = contacts == null ? 0 : contacts.size();
			super.notifyDataSetChanged();
		}
	}
}
