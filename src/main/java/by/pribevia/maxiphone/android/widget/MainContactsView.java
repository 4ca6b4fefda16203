/*
 * Shows the contact list screen as a layout with a title bar whose text picks the list (all
 * contacts, RCS, online or blacklist), a search bar, a letter side index and a floating letter
 * overlay. Refreshes are requested by posting message codes to uiHandler; it rebuilds `contacts`
 * through the refresh or search methods, rebuilds letterPositions, and hands the list plus the
 * group row range groupStart..groupEnd to the adapter. Group chat rows sit first in `contacts`,
 * followed by an optional secretary row and then the contacts. selectedContactId and
 * pendingContactId are set by list taps and read later by the menu listeners and onActivityResult.
 * The host must be an ACT_Main, must forward its activity results here and must call
 * releaseOverlay before its window goes away.
 */
package by.pribevia.maxiphone.android.widget;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.activity.ACT_Chat;
import by.pribevia.maxiphone.android.activity.ACT_ChatGroupChat;
import by.pribevia.maxiphone.android.activity.ACT_ContactDetail;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_SelectMultiRCSPhone;
import by.pribevia.maxiphone.android.activity.ACT_SelectSinglePhone;
import by.pribevia.maxiphone.android.activity.ACT_Setting_Friends_Management;
import by.pribevia.maxiphone.android.adapter.ContactListAdapter;
import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.util.AvatarUtil;
import by.pribevia.maxiphone.android.util.CabManager;
import by.pribevia.maxiphone.android.util.ConfigUtil;
import by.pribevia.maxiphone.android.util.ContactListLetterListView;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.Contact;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.system.SysApi;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainContactsView extends RelativeLayout implements View.OnClickListener {
	private final String logTag = getClass().getName();
	private Context context;
	private EditText searchEdit;
	private LruCache<String, Bitmap> avatarCache;
	private PopupWindow menuPopup;
	private Button submitButton;
	private RelativeLayout findFriendButton;
	private RelativeLayout noDataFrame;
	private ListView listView;
	private TextView navMenuText;
	private View footerView;
	private ContactListLetterListView letterListView;
	private TextView overlayView;
	private RelativeLayout navBar;
	private TextView navMenuView;
	private ImageButton addContactButton;
	private ImageButton contactsButton;
	private ImageButton searchHomeButton;
	private ImageButton searchClearButton;
	private InputMethodManager inputMethodManager;
	private ContactListAdapter adapter;
	private DialogUtil dialogUtil;
	/**
	 * Contact id of the last tapped or long-pressed row; the context menu listeners and the edit
	 * result act on this id.
	 */
	private long selectedContactId;
	
	/**
	 * Last letter picked on the side index; the overlay shows it and onScroll reuses it once after
	 * a touch.
	 */
	private char currentLetter = '#';
	
	/**
	 * One-shot flag: after a letter touch, the next onScroll shows currentLetter instead of the
	 * first visible row's letter, then clears it.
	 */
	private boolean letterTouched = false;
	
	/**
	 * Rows handed to the adapter. Each refresh replaces this list, so code must not keep a
	 * reference to an older instance across a refresh.
	 */
	private List<ContactSummary> contacts = new ArrayList<ContactSummary>();
	private List<GroupConversation> groupConversations = new ArrayList<GroupConversation>();
	private boolean searchMode = false;
	/**
	 * Maps the upper-cased first character of a sort key to the first row index with that
	 * character; "#" is always mapped to 0.
	 */
	private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
	private String rcsTitle = null;
	private String contactsTitle = null;
	private String onlineTitle = null;
	private String blacklistTitle = null;
	/**
	 * Refresh flags: modeOne also updates the footer and find-friend button state, modeThree
	 * (message 5) reloads the list without touching the footer.
	 */
	private final long modeOne = 1;
	private final long modeThree = 3;
	/**
	 * Photo of the long-pressed contact, captured before the menu opens so the edit listener can
	 * pass it to the contact editor.
	 */
	private Bitmap pendingPhoto = null;
	/**
	 * Contact chosen for sharing, held until the phone picker result reaches onActivityResult; -1
	 * means none.
	 */
	private long pendingContactId = -1;
	
	/**
	 * Index into groupConversations of the last tapped group row, computed as list position minus
	 * groupStart.
	 */
	private int selectedGroupPos = -1;
	
	public MainContactsView(Context context) {
		this(context, null);
	}

	public MainContactsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Half-open range of group rows inside `contacts` passed to the adapter; both stay -1 until a
	 * load finds groups.
	 */
	int groupStart = -1;
	int groupEnd = -1;

	/**
	 * Bound to the looper of the thread that builds the view, so every refresh and overlay change
	 * runs there, one message at a time.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages can still arrive after the host starts finishing; doing nothing then avoids
			// touching views that are being torn down.
			if (((Activity) context).isFinishing()) {
				return;
			}
			// When the permissions were missing at construction, no footer or adapter exists yet;
			// it is created here on the first message after they are granted, since every branch
			// below uses adapter.
			if (adapter == null && PermissionChecker.hasPermissions(context, permissions)) {
				addFooter(0);
			}
			switch (msg.what) {
			// Codes 1 and 2 do the same work: search again in search mode, otherwise reload
			// whichever list the title bar currently shows.
			case 1:
			case 2:
				LogApi.d("TAG", "real refresh contact list");
				updateBlacklistButton();
				if (searchMode) {
					if (PermissionChecker.hasPermissions(context, permissions)) {
						searchContacts();
					}
					
				} else if (navMenuText.getText().equals(contactsTitle)) {
					if (PermissionChecker.hasPermissions(context, permissions)) {
						refreshAllContacts(modeOne, 0);
					}
					
				} else if (navMenuText.getText().equals(rcsTitle)) {
					if (PermissionChecker.hasPermissions(context, permissions)) {
						refreshRcsContacts(modeOne, 0);
					}
					
				} else if (navMenuText.getText().equals(onlineTitle)) {
					if (PermissionChecker.hasPermissions(context, permissions)) {
						refreshOnlineContacts(modeOne, 0);
					}
					
				} else if (navMenuText.getText().equals(blacklistTitle)) {
					if (PermissionChecker.hasPermissions(context, permissions)) {
						refreshBlacklist(modeOne);
					}
				}
				break;
				
			// Posted 1500 ms after a side index touch to hide the floating letter.
			case 3:
				overlayView.setVisibility(View.GONE);
				break;
			// Like code 1 for the RCS and online lists, but with modeThree so the footer and
			// find-friend button are left as they are.
			case 5:
				if (navMenuText.getText().equals(rcsTitle)) {
					if (PermissionChecker.hasPermissions(context, permissions)) {
						refreshRcsContacts(modeThree, 0);
					}
					
				} else if (navMenuText.getText().equals(onlineTitle)) {
					if (PermissionChecker.hasPermissions(context, permissions)) {
						refreshOnlineContacts(modeThree, 0);
					}
				}
				break;
			// Ends the upload state and closes the host's upload dialog.
			case 4:
				CabManager.setUploading(false);
				((ACT_Main) context).getCabManager().dismissDialog();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Rebuilds `contacts` from scratch. With lessMode 0 the group conversations are reloaded and
	 * initAvatarCache appends one row per group before the contact summaries, so groups occupy
	 * indices 0 to groups-1; e.g. 2 groups and 5 contacts give 7 rows with groups at 0 and 1. With
	 * any other lessMode groupConversations stays empty.
	 */
	private void loadContactList(int mode, int lessMode) {
		clearContacts();
		groupConversations.clear();
		if (contacts == null) {
			contacts = new ArrayList<ContactSummary>();
		}
		if (lessMode == 0) {
			groupConversations = getGroupContacts();
			initAvatarCache();
		}
		List<ContactSummary> tempList = ContactApi.getContactSummaryList(mode);
		contacts.addAll(tempList);
		// When isSdkVersionSet is true, the list is replaced by the filtered list ImSettings
		// returns.
		if (ImSettings.isSdkVersionSet()) {
			contacts = ImSettings.excludeExistingContacts(context, contacts);
		}
	}
	
	/**
	 * Reloads the all-contacts list (API mode 1). The hint count is contacts.size(), so it
	 * includes any group rows.
	 */
	private void refreshAllContacts(long mode, int lessMode) {
		loadContactList(1, lessMode);
		searchEdit.setHint(context
				.getString(R.string.contact_list_search_hint_head, contacts
						.size()));
		setFindFriendButton(contacts.size());
		buildLetterIndex(contacts);

		footerView.setVisibility(View.GONE);

		// Groups start at row 0 because loadContactList adds them before the contacts.
		groupStart = 0;
		groupEnd = groupConversations.size();

		adapter.updateData(contacts, 0, groupEnd);
		adapter.setHeaderResId(R.string.nav_bar_contactlist_menu_contacts);
		adapter.notifyDataSetChanged();

		setNoDataVisible(contacts.size() == 0);
	}
	
	/**
	 * Handles the result for request code 901 carrying a group conversation: applies a changed
	 * topic, removes the group when the action is "quit group chat", then posts a refresh.
	 */
	private void handleGroupIntent(Intent data) {
		String action = data.getStringExtra("action");
		String newTopic = data.getStringExtra("GroupTopic");
		final GroupConversation groupConversation = (GroupConversation) data
				.getSerializableExtra("CONVERSATION");
		if (null != groupConversation) {
			if (!TextUtils.isEmpty(newTopic)) {
				// Topics are compared after trimming, so a change only in surrounding spaces is
				// not saved.
				if (!newTopic.trim().equals(groupConversation.getTopic().trim())) {
					groupConversation.updateTopic(newTopic);
				}
			}
			if (action != null && action.equals("quit group chat")) {
				// 数据删除
				groupConversation.remove();
				if (groupConversation.isSavedToContact()) {
					groupConversation.deleteFromContact();
				}
			}
			uiHandler.sendEmptyMessage(2);
		}
	}
	
	private void onNavBarClick(View v) {
		setSearchMode(false);
	}

	/**
	 * Builds letterPositions only for Chinese and English locales, the only ones that show the
	 * side index. Only the first row per character is recorded, so this assumes rows are sorted by
	 * sort key: keys "anna", "Bob", "alex" at rows 0..2 give {"#":0, "A":0, "B":1}. An empty list
	 * leaves only "#".
	 */
	private void buildLetterIndex(List<ContactSummary> contacts) {
		String curLang = getLocaleDefaultLanguage();
		if ("zh".equals(curLang) || "en".equals(curLang)) {
			if (letterPositions == null) {
				letterPositions = new HashMap<String, Integer>();
			} else {
				letterPositions.clear();
			}
			letterPositions.put("#", 0); // 以#开头的固定在列表顶部
			for (int i = 0; i < contacts.size(); i++) {
				String sortKey = contacts.get(i).getSortkey();
				// A first row with contact id -1 (the secretary row when there are no groups) is
				// left out of the index.
				if (i == 0 && -1 == contacts.get(0).getContactId()) {
					continue;
				}
				if (sortKey != null && !sortKey.trim().equals("")
						&& letterPositions.get(sortKey.substring(0, 1)
								.toUpperCase(Locale.getDefault())) == null) {
					letterPositions.put(sortKey.substring(0, 1).toUpperCase(
							Locale.getDefault()), i);
				}
			}
			letterListView.setSelectedIndex(0);
		}
	}

	/**
	 * @param flag
	 *            true,设置无数据；false,设置有数据
	 */
	private void setNoDataVisible(boolean flag) {
		if (flag) {
			noDataFrame.setVisibility(View.VISIBLE);
		} else {
			noDataFrame.setVisibility(View.GONE);
		}
	}

	/**
	 * Id -1 marks the secretary row built by getSecretary; rows with it have no contact record
	 * behind them.
	 */
	private boolean isInvalidContact(long contactId) {
		return -1 == contactId;
	}

	/**
	 * Uses the phone's stored photo, or a default avatar picked by AvatarUtil from the current
	 * time, then rounds its corners with radius 13. Runs on a worker thread from initAvatarCache
	 * and on the caller's thread from getCachedAvatar.
	 */
	private Bitmap loadAvatarBitmap(String phoneNumber) {
		Bitmap bitmap = ContactApi.getPhone(phoneNumber).getPhoto(context);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					AvatarUtil.getAvatarResId(System.currentTimeMillis()));
		}
		return SysApi.BitmapUtils.getRoundedCornerBitmap(bitmap, 13);
	}


	/**
	 * Shows the stored blacklist. It has no group rows, so the group range is 0..0, and in modeOne
	 * the footer is hidden.
	 */
	private void refreshBlacklist(long mode) {
		clearContacts();
		contacts = ImSettings.getBlackListContacts(context);
		LogApi.d("refreshContactsBlackList", "size---" + contacts.size());
		if (modeOne == mode) {
			footerView.setVisibility(View.GONE);
			setFooterVisibility(contacts.size());
		}
		searchEdit
				.setHint(context.getResources().getString(
						R.string.contact_list_search_hint_head,
						contacts.size()));
		buildLetterIndex(contacts);
		groupStart = 0;
		groupEnd = 0;

		adapter.updateData(contacts, groupStart, groupEnd);
		adapter.setHeaderResId(R.string.nav_bar_contactlist_menu_contacts);
		adapter.notifyDataSetChanged();

		setNoDataVisible(contacts.size() == 0);
		setFindFriendButton(contacts.size());
	}

	
	/**
	 * Reloads the RCS list (API mode 2). When the "show_secretary" setting is "1", the secretary
	 * row is inserted at index groupEnd, after the groups and before the contacts: with 2 groups
	 * and 3 contacts it lands at index 2 of 6 rows.
	 */
	private void refreshRcsContacts(long mode, int lessMode) {
		loadContactList(2, lessMode);
		LogApi.d("refreshContactsRCS", "size---" + contacts.size());
		groupStart = 0;
		groupEnd = groupConversations.size();
		if (ConfigUtil.getSetting("show_secretary").equals("1")) {
			ContactSummary cs = getSecretary();
			contacts.add(groupEnd, cs);
		}

		// Unlike the all-contacts and blacklist views, these lists show the footer with its invite
		// button in modeOne.
		if (modeOne == mode) {
			footerView.setVisibility(View.VISIBLE);
			setFooterVisibility(contacts.size());
		}

		searchEdit.setHint(context
				.getString(R.string.contact_list_search_hint_head, contacts
						.size()));
		buildLetterIndex(contacts);

		adapter.updateData(contacts, groupStart, groupEnd);
		adapter.setHeaderResId(R.string.nav_bar_contactlist_menu_rcs);
		adapter.notifyDataSetChanged();
		setNoDataVisible(contacts.size() == 0);
		setFindFriendButton(contacts.size());
	}
	

	/**
	 * Same steps as refreshRcsContacts but for the online list (API mode 3) and its header.
	 */
	private void refreshOnlineContacts(long mode, int lessMode) {
		loadContactList(3, lessMode);
		LogApi.d("refreshContactsOnline", "size---" + contacts.size());
		groupStart = 0;
		groupEnd = groupConversations.size();
		if (ConfigUtil.getSetting("show_secretary").equals("1")) {
			ContactSummary cs = getSecretary();
			contacts.add(groupEnd, cs);
		}

		if (modeOne == mode) {
			footerView.setVisibility(View.VISIBLE);
			setFooterVisibility(contacts.size());
		}

		searchEdit.setHint(context
				.getString(R.string.contact_list_search_hint_head, contacts
						.size()));
		buildLetterIndex(contacts);

		adapter.updateData(contacts, groupStart, groupEnd);
		adapter.setHeaderResId(R.string.nav_bar_contactlist_menu_online);
		adapter.notifyDataSetChanged();
		setNoDataVisible(contacts.size() == 0);
		setFindFriendButton(contacts.size());
	}
	
	/**
	 * Inflates the layout into this view and wires every child. The title strings are read first
	 * because the click and refresh logic compares the title bar text against them.
	 */
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.contactlist, this, true);
		
		rcsTitle = getResources().getString(
				R.string.nav_bar_contactlist_menu_rcs);
		contactsTitle = getResources().getString(
				R.string.nav_bar_contactlist_menu_contacts);
		onlineTitle = getResources().getString(
				R.string.nav_bar_contactlist_menu_online);
		blacklistTitle = getResources().getString(
				R.string.nav_bar_contactlist_menu_blacklist);

		bindNavViews();
		findFriendButton = (RelativeLayout) findViewById(R.id.find_friend_btn);
		noDataFrame = (RelativeLayout) findViewById(R.id.rl_contactList_noDataFrame);
		listView = (ListView) findViewById(R.id.listview);

		letterListView = (ContactListLetterListView) findViewById(R.id.MyLetterListView01);
		navMenuText = (TextView) findViewById(R.id.navbar_contactlist_menu);

		
		
		submitButton = (Button) findViewById(R.id.button_submit);
		submitButton.setOnClickListener(this);
		
		updateBlacklistButton();
		String curLang = getLocaleDefaultLanguage();
		// For other languages the side index is hidden, the list's right margin is set to 12 dp,
		// and no scroll listener is attached, so the overlay letter only changes through touches.
		if (!"zh".equals(curLang) && !"en".equals(curLang)) {
			// 隐藏掉letterListView
			LayoutParams tempPars = (LayoutParams) listView.getLayoutParams();
			tempPars.setMargins(tempPars.leftMargin, tempPars.topMargin,
					AndroidUtils.dpToPx(context, 12.0F), tempPars.bottomMargin);
			listView.setLayoutParams(tempPars);
			letterListView.setVisibility(View.GONE);
		} else {
			letterListView.setOnTouchingLetterChangedListener(
					new LetterChangeHandler(), letterListView);
			listView.setOnScrollListener(new ContactScrollListener());
		}
		

		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 根据动态请求的权限决定是否增加footer
		if (PermissionChecker.hasPermissions(context, permissions)) {
			// Without contact permissions, creating the footer and adapter waits until the handler
			// or the search watcher runs after permission is granted.
			addFooter(0);
		}
		
		createOverlay();
		setupSearch();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Positions at or past contacts.size() belong to the footer row and are ignored. Group
			// rows (status -11 with the group marker note) open the group chat, the secretary row
			// opens a chat with the services number, and other rows open the contact detail
			// screen.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				if (contacts.size() == 0 || postion >= contacts.size()) {
					return;
				}

				ContactSummary contactSummary = contacts.get(postion);
				if (-11 == contactSummary
						.getStatus()
						&& "this_is_group_contact!@_#$"
								.equals(contactSummary.getNote())) {
					selectedGroupPos = postion - groupStart;
					ACT_ChatGroupChat.startWithSearchMsg(context,
							getGroupConversation(selectedGroupPos));
				} else {
					selectedContactId = contactSummary.getContactId();
					if (!isInvalidContact(selectedContactId)) {
						if (inputMethodManager.isActive()) {
							inputMethodManager
									.hideSoftInputFromWindow(searchEdit
											.getWindowToken(), 0);
						}
						ACT_ContactDetail.start(context, selectedContactId);
					} else {
						String secretaryId = ContactApi.getServicesNumber();
						if (!TextUtils.isEmpty(secretaryId)) {
							ACT_Chat.launch(context, secretaryId);
						}
					}
					// When isSdkVersionSet is true, a capability check is started for each phone
					// of the tapped contact.
					if (ImSettings.isSdkVersionSet()) {
						Contact contact = ContactApi
								.getContact(selectedContactId);
						if (contact != null) {
							for (Phone phone : contact.getPhones()) {
								if (phone != null) {
									// Check user capabilities.
									LogApi.i(logTag,
											"gsma checkRcsUser()");
									phone.checkRcsUser(context);
								}
							}
						}
					}
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {

						// Group rows return false so the long press is not consumed. The secretary
						// row consumes it without a menu. Other rows open a menu whose favourite
						// item reads "remove" when starred is 1.
						ContactSummary contactSummary = contacts
								.get(position);

						if (-11 == contactSummary
								.getStatus()
								&& "this_is_group_contact!@_#$"
										.equals(contactSummary.getNote())) {
							return false;
						}
						selectedContactId = contacts.get(position)
								.getContactId();
						// The photo is captured before the id check so the edit listener always
						// finds the photo of the last long-pressed row.
						pendingPhoto = contacts.get(position).getPhoto(context);
						if (isInvalidContact(selectedContactId)) {
							return true;
						}

						int favoriteStatus = ContactApi.getContact(
								selectedContactId).getStarred();

						int favoriteString = favoriteStatus == 1 ? R.string.removefromfavorite
								: R.string.addfavorite;

						// The blacklist view adds a "remove from blacklist" item, handled by
						// sendListener.
						if (ImSettings.isSdkVersionSet() && blacklistTitle != null
								&& blacklistTitle.equals(navMenuText.getText())) {
							dialogUtil
									.showContactMenuDialog(
											((ContactSummary) contacts
													.get(position))
													.getDisplayName(),
											R.string.edit,
											R.string.delete,
											favoriteString,
											R.string.send,
											R.string.delete_contact_from_blacklist,
											editContactListener,
											deleteContactPromptListener,
											favoriteListener,
											sendShareListener, sendListener);
						} else {
							dialogUtil
									.showContactMenuWithoutBlacklist(
											((ContactSummary) contacts
													.get(position))
													.getDisplayName(),
											R.string.edit,
											R.string.delete,
											favoriteString,
											R.string.send,
											editContactListener,
											deleteContactPromptListener,
											favoriteListener,
											sendShareListener);
						}
						return true;
					}

				});
		// Created last; the list listeners only use it on later user input.
		dialogUtil = new DialogUtil(context);
	}

	/**
	 * Adds the invite footer, loads the all-contacts list and creates the adapter. The footer is
	 * added before setAdapter because older platform versions reject addFooterView after an
	 * adapter is set.
	 */
	private void addFooter(int lessMode) {
		footerView = LayoutInflater.from(context).inflate(
				R.layout.contactlist_listview_footer, null);
		listView.addFooterView(footerView);
		if (PermissionChecker.hasPermissions(context, permissions)) {
			loadContactList(1, lessMode);
		}

		buildLetterIndex(contacts);

		footerView.setVisibility(View.GONE);
		footerView.findViewById(R.id.tell).setOnClickListener(this);

		// With no groups, groupStart and groupEnd keep their current values, which start at -1.
		if (groupConversations.size() > 0) {
			groupStart = 0;
			groupEnd = groupConversations.size();
		}

		adapter = new ContactListAdapter((Activity) context, contacts,
				groupStart, groupEnd);
		listView.setAdapter(adapter);

		setNoDataVisible(contacts.size() == 0);
	}

	/**
	 * 初始化图像缓存
	 */
	private void initAvatarCache() {
		// The cache is created once. maxMemory()/1024 is the heap limit in KB and an eighth of it
		// is the budget: a 64 MB heap gives 65536 KB and an 8192 KB cache.
		if (avatarCache == null) {
			final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
			final int cacheSize = memClass / 8;

			// The cache counts each bitmap in kilobytes, so the limit matches the cache size above.
			avatarCache = ContactImageLoader.newBitmapCache(cacheSize);

			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.avatar_3);
			avatarCache.put("DEFAULT_HEAD", bitmap);
		}

		// put group contacts
		for (GroupConversation gc : groupConversations) {
			// The group id with the "Group_" prefix removed becomes the row's contact id;
			// Long.valueOf throws NumberFormatException if the rest is not numeric.
			long groupContactId = Long
					.valueOf(gc.getGroupID().replace("Group_", ""));
			String contactName = gc.getTopic();

			ContactSummary newGroup = new ContactSummary(groupContactId,
					contactName, groupContactId, "", true,
					-11,
					"this_is_group_contact!@_#$");
			contacts.add(newGroup);
		}
		
		// The worker thread iterates this copy because groupConversations is replaced or cleared
		// by the next refresh on the UI thread.
		final List<GroupConversation> listCopy = new ArrayList<GroupConversation>(groupConversations);
		// load avatars of the group members
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap memberBmp;
				for (GroupConversation gc : listCopy) {
					for (String phoneNumber : gc.getMembers()) {
						memberBmp = loadAvatarBitmap(phoneNumber);
						avatarCache.put(phoneNumber, memberBmp);
					}
				}
			}
		}).start();

	}

	/**
	 * Returns null until the first full load has created the cache; on a miss it loads the avatar
	 * on the calling thread and caches it.
	 */
	public Bitmap getCachedAvatar(String phoneNumber) {
		if (avatarCache == null) {
			return null;
		} else {
			Bitmap bmp = (Bitmap) avatarCache.get(phoneNumber);
			if (bmp == null) {
				bmp = loadAvatarBitmap(phoneNumber);
				avatarCache.put(phoneNumber, bmp);
			}
			return bmp;
		}
	}
	
	/**
	 * Takes the group index (list position minus groupStart), not the list position.
	 */
	public GroupConversation getGroupConversation(int index) {
		return groupConversations.get(index);
	}

	/**
	 * Shows the find-friend button only when the list has exactly one row, and shows or hides the
	 * host's matching dialog depending on whether an upload is running and friend management is
	 * not syncing. Once the upload is done, the submit button is greyed out and made unclickable.
	 */
	private void updateFindFriendButton(int size) {
		if (size == 1) {
			if (CabManager.isUploading()
					&& !ACT_Setting_Friends_Management.isSyncing()) {
				// 防止在提交过程中卸载右边按钮
				((ACT_Main) context).getCabManager().showMatchingDialog();
			} else {
				((ACT_Main) context).getCabManager().dismissDialog();
			}
			findFriendButton.setVisibility(View.VISIBLE);
			
			if (CabManager.isUploaded()) {
				submitButton
						.setBackgroundResource(R.drawable.find_friend_white_btm_disable);
				submitButton.setTextColor(getResources().getColor(R.color.color_3));
				submitButton.setClickable(false);
			}
		} else {
			findFriendButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Adds the letter overlay to the host activity's window as non-focusable and non-touchable so
	 * it never takes input; releaseOverlay must remove it before that window is destroyed.
	 */
	private void createOverlay() {
		overlayView = (TextView) LayoutInflater.from(context).inflate(
				R.layout.contacts_overlay, null);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		((Activity) context).getWindowManager().addView(overlayView, lp);
	}

	/**
	 * Once the list holds more than one row, hides the find-friend button and closes a running
	 * upload dialog, clearing the uploading flag only if the upload has already finished.
	 */
	private void setFooterVisibility(int size) {
		if (size > 1) {
			findFriendButton = (RelativeLayout) findViewById(R.id.find_friend_btn);
			if (findFriendButton.getVisibility() == View.VISIBLE) {
				findFriendButton.setVisibility(View.INVISIBLE);
			}

			if (CabManager.isUploading()) {
				((ACT_Main) context).getCabManager().dismissDialog();
				if (CabManager.isUploaded()) {
					CabManager.setUploading(false);
				}
			}
		}
	}

	/**
	 * Every text change reruns the search right away on the UI thread. Without permissions the
	 * change is ignored, and the adapter is created first if it does not exist yet.
	 */
	private void setupSearch() {
		searchEdit = (EditText) this.findViewById(R.id.search_edit);
		final ImageButton clearButton = (ImageButton) this
				.findViewById(R.id.search_clear);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (PermissionChecker.hasPermissions(context, permissions)) {
					clearButton.setVisibility(s == null || s.length() < 1 ? View.GONE
							: View.VISIBLE);
					if (adapter == null) {
						addFooter(0);
					}
					searchContacts();
				}
			}
		});
	}

	/**
	 * Switches between the title bar and the search bar and shows or hides the keyboard. The hint
	 * count subtracts the group rows, which searches never return: 7 rows with 2 groups give 5.
	 * The posted message 1 then runs a search or a title refresh depending on the new mode.
	 */
	private void setSearchMode(boolean searchMode) {
		this.searchMode = searchMode;
		this.findViewById(R.id.nav_bar).setVisibility(
				searchMode ? View.INVISIBLE : View.VISIBLE);
		this.findViewById(R.id.search_bar).setVisibility(
				searchMode ? View.VISIBLE : View.GONE);
		searchEdit.requestFocus();
		if (searchMode) {
			inputMethodManager.showSoftInput(searchEdit,
					InputMethodManager.SHOW_FORCED);
		} else {
			inputMethodManager.hideSoftInputFromWindow(
					searchEdit.getWindowToken(), 0);
		}
		if (searchMode) {
			searchEdit
					.setHint(context
							.getString(R.string.contact_list_search_hint_head,
									contacts.size() - groupConversations.size()));
		}
		
		uiHandler.sendEmptyMessage(1);
	}

	/**
	 * Only reached from the popup items, after onClick_showMenu has created menuPopup. The refresh
	 * is only queued, so setSelection(0) runs before the new rows arrive.
	 */
	private void switchListTitle(int resId) {
		menuPopup.dismiss();
		navMenuText.setText(resId);

		uiHandler.sendEmptyMessage(1);
		listView.setSelection(0);
	}
	
	/**
	 * Returns null when permissions are missing, so callers must check permissions first; each
	 * conversation is cast to GroupConversation.
	 */
	private List<GroupConversation> getGroupContacts() {
		List<GroupConversation> groups = null;
		if (PermissionChecker.hasPermissions(context, permissions)) {
			List<Conversation> groupConversationInContact = MessagingApi
					.getGroupListInContact();
			groups = new ArrayList<GroupConversation>();
			for (Conversation conv : groupConversationInContact) {
				groups.add((GroupConversation) conv);
			}
		}
		
		return groups;
	}

	private final class LetterChangeHandler implements ContactListLetterListView.LetterChangeListener {

		@Override
		public void onLetterChanged(String s) {
			int position = 0;
			inputMethodManager.hideSoftInputFromWindow(
					searchEdit.getWindowToken(), 0);
			if (letterPositions.get(s.toUpperCase(Locale.getDefault())) == null) {
				char tempChar = s.toUpperCase(Locale.getDefault()).charAt(0);
				// fall back to the nearest preceding letter that has contacts
				for (int i = tempChar; i >= 'A'; i--) {
					currentLetter = (char) i;
					if (letterPositions.get(String.valueOf(currentLetter)) != null) {
						position = letterPositions.get(String
								.valueOf(currentLetter));
						break;
					}
				}
			} else {
				position = letterPositions.get(s
						.toUpperCase(Locale.getDefault()));
				char tempChar = s.toUpperCase(Locale.getDefault()).charAt(0);
				currentLetter = tempChar;
			}
			listView.setSelection(position);
			overlayView.setVisibility(View.VISIBLE);
			overlayView.setText(String.valueOf(currentLetter));
			if (!String.valueOf(currentLetter).equals("#")) {
				overlayView.setVisibility(View.VISIBLE);
				overlayView.setText(String.valueOf(currentLetter));
			}
			letterTouched = true;
			// Posts message 3, which hides the overlay 1.5 s after the touch.
			uiHandler.sendEmptyMessageDelayed(3, 1500);
		}

	}

	private final class ContactScrollListener implements AbsListView.OnScrollListener {

		/**
		 * The overlay shows while the list is dragged or flung, is hidden during a fling that is
		 * at either end of the list, and is hidden once scrolling stops.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			inputMethodManager.hideSoftInputFromWindow(
					searchEdit.getWindowToken(), 0);
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				overlayView.setVisibility(View.VISIBLE);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				overlayView.setVisibility(View.VISIBLE);
				if (listView.getFirstVisiblePosition() == 0
						|| listView.getLastVisiblePosition() == listView
								.getCount() - 1) {
					overlayView.setVisibility(View.GONE);
				}
				break;

			default:
				overlayView.setVisibility(View.GONE);
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Takes the first character of the top row's sort key and highlights it on the side
			// index. Characters not on the index, and the value "RCS Team" that getSecretary
			// passes when building its row, fall back to the index's first entry, and digits
			// select index 0.
			if (contacts.size() <= 0) {
				return;
			}
			String name = contacts.get(firstVisibleItem).getSortkey();
			if (name == null || name.length() <= 0) {
				return;
			}
			String letter = contacts.get(firstVisibleItem).getSortkey()
					.substring(0, 1).toUpperCase(Locale.getDefault());

			if (!Arrays.asList(letterListView.getLetters()).contains(letter)
					|| "RCS Team".equals(name)) {
				letter = letterListView.getLetters()[0];
			}

			if (letterTouched) {
				letterTouched = false;
				letter = "" + currentLetter;
			}

			overlayView.setText(letter);
			if (!Character.isDigit(letter.charAt(0))) {
				for (int i = 0; i < letterListView.getLetters().length; i++) {
					if (letterListView.getLetters()[i].equals(letter)) {
						letterListView.setSelectedIndex(i);
						break;
					}
				}
			} else {
				letterListView.setSelectedIndex(0);
			}
		}
	}

	/**
	 * Language code of the default locale, e.g. "zh" or "en"; it decides whether the letter index
	 * is used.
	 */
	private String getLocaleDefaultLanguage() {
		String curLang;
		Locale curLocale = Locale.getDefault();
		curLang = curLocale.getLanguage();
		return curLang;
	}

	/**
	 * Builds the secretary row with contact id -1, which isInvalidContact and the click handler
	 * treat as the secretary chat entry.
	 */
	private ContactSummary getSecretary() {
		String name = context.getString(R.string.secretary);
		ContactSummary cs = new ContactSummary(-1, name, -1, "RCS Team", true,
				0, null);
		return cs;
	}
	
	/**
	 * Leaves `contacts` null; every caller must assign a new list before reading it.
	 */
	private void clearContacts() {
		if (contacts != null) {
			contacts.clear();
			contacts = null;
		}
	}

	/**
	 * An empty query in the RCS or online view falls back to a full refresh with lessMode 1, which
	 * keeps groups out. The all-contacts and blacklist views always search with API mode 1, even
	 * for empty text. Search results have no group rows, so the range is 0..0.
	 */
	private void searchContacts() {
		String searchText = searchEdit.getText().toString();

		clearContacts();

		if (rcsTitle.equals(navMenuText.getText().toString())) {
			if ("".equals(searchEdit.getText().toString())) {
				refreshRcsContacts(modeOne, 1);
				return;
			} else {
				contacts = ContactApi.searchContact(searchText, 2);
			}
		} else if (onlineTitle.equals(navMenuText.getText().toString())) {
			if ("".equals(searchEdit.getText().toString())) {
				refreshOnlineContacts(modeOne, 1);
				return;
			} else {
				contacts = ContactApi.searchContact(searchText, 3);
			}
		} else {
			contacts = ContactApi.searchContact(searchText, 1);
		}
		if (ImSettings.isSdkVersionSet()) {
			contacts = ImSettings.excludeExistingContacts(context, contacts);
		}
		setFindFriendButton(contacts.size());
		groupStart = 0;
		groupEnd = 0;

		adapter.updateData(contacts, groupStart, groupEnd);
		adapter.notifyDataSetChanged();

		setNoDataVisible(contacts.size() == 0);

		searchEdit.setHint(context
				.getString(R.string.contact_list_search_hint_head, contacts
						.size()));
	}

	/**
	 * The add-to-blacklist button is shown only when isSdkVersionSet is true and the title is the
	 * blacklist title; in every other case it is hidden.
	 */
	private void updateBlacklistButton() {
		View addToBlackListBtn = findViewById(R.id.navbar_contactlist_add_to_blacklist);
		if (ImSettings.isSdkVersionSet() && addToBlackListBtn != null
				&& navMenuText.getText().equals(blacklistTitle)) {
			addToBlackListBtn.setOnClickListener(this);
			addToBlackListBtn.setVisibility(View.VISIBLE);
		} else if (addToBlackListBtn != null) {
			addToBlackListBtn.setVisibility(View.GONE);
		}

	}

	private void bindNavViews() {
		navBar = (RelativeLayout) findViewById(R.id.nav_bar);
		navBar.setOnClickListener(this);
		navMenuView = (TextView) findViewById(R.id.navbar_contactlist_menu);
		navMenuView.setOnClickListener(this);
		addContactButton = (ImageButton) findViewById(R.id.navbar_contact_add);
		addContactButton.setOnClickListener(this);
		contactsButton = (ImageButton) findViewById(R.id.navbar_contactlist_contacts);
		contactsButton.setOnClickListener(this);
		searchHomeButton = (ImageButton) findViewById(R.id.navbar_search_home);
		searchHomeButton.setOnClickListener(this);
		searchClearButton = (ImageButton) findViewById(R.id.search_clear);
		searchClearButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Also receives clicks from the popup items and the footer's invite button, which register
		// this view as their listener.
		switch (v.getId()) {
		case R.id.nav_bar:
			onClick_gotop(v);
			break;
		case R.id.navbar_contactlist_menu:
			onClick_showMenu(v);
			break;
		case R.id.navbar_contact_add:
			onClick_addContact(v);
			break;
		case R.id.navbar_contactlist_contacts:
			onClick_search(v);
			break;
		case R.id.navbar_search_home:
			onNavBarClick(v);
			break;
		case R.id.search_clear:
			onClick_clearSearch(v);
			break;
		case R.id.menu_contacts:
			onClick_contacts(v);
			break;
		case R.id.menu_rcs:
			onClick_rcs(v);
			break;
		case R.id.menu_online:
			onClick_online(v);
			break;
		case R.id.menu_blacklist:
			onClick_blacklist(v);
			break;
		case R.id.navbar_contactlist_add_to_blacklist:
			onClick_addToBlackList(v);
			break;
		case R.id.button_submit:
			onClick_CheckMatchAddressBookBtn(v);
			break;
		case R.id.tell:
			sendInviteSms(v);
			break;
		}
	}

	/**
	 * Opens an SMS composer with the configured invite text, or the default string when that text
	 * is empty. Any exception, such as no activity handling the intent, ends in a "no SMS app"
	 * toast.
	 */
	private void sendInviteSms(View arg0) {
		try {

			String smsbody = TextUtils.isEmpty(SysApi
					.getInviteFriendSmsContent()) ? context
					.getString(R.string.tell_friendcontent) : SysApi
					.getInviteFriendSmsContent();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", smsbody);
			intent.setType("vnd.android-dir/mms-sms");
			context.startActivity(intent);

		} catch (Exception e) {
			AvatarLoader.showToast(context, R.string.no_mms_sms, Toast.LENGTH_SHORT);
		}
	}

	private void onClick_CheckMatchAddressBookBtn(View v) {
		((ACT_Main) context).getCabManager()
				.startUpload(submitButton);
	}

	private void onClick_addContact(View v) {
		Intent intent = new Intent(Intent.ACTION_INSERT,
				ContactsContract.Contacts.CONTENT_URI);
		// Asks the contact editor to close and return here after the contact is saved.
		intent.putExtra("finishActivityOnSaveCompleted", true);
		context.startActivity(intent);
	}

	/**
	 * Result codes 2001, 2002, 2003 and 901 reach this view only if the host forwards them to
	 * onActivityResult.
	 */
	private static final int REQUEST_SELECT_BLACKlIST = 2003;

	private void onClick_addToBlackList(View v) {
		ACT_SelectMultiRCSPhone.startWithList((ACT_Main) context,
				ImSettings.getBlackList(context), REQUEST_SELECT_BLACKlIST);
	}

	private void onClick_blacklist(View v) {
		switchListTitle(R.string.lb_contactlist_title_blacklist);
	}

	private void onClick_clearSearch(View v) {
		searchEdit.setText("");
	}

	private void onClick_contacts(View v) {
		switchListTitle(R.string.lb_contactlist_title_contacts);
	}

	private void onClick_gotop(View v) {
		listView.setSelection(0);
	}

	private void onClick_online(View v) {
		switchListTitle(R.string.lb_contactlist_title_online);
	}

	private void onClick_rcs(View v) {
		switchListTitle(R.string.lb_contactlist_title_rcs);
	}

	private void onClick_search(View v) {
		setSearchMode(true);
	}

	/**
	 * A fresh menu layout is inflated on every tap, so the isShown check always passes. The online
	 * item is hidden when presence is off, and the RCS item then gets the last-item background;
	 * the blacklist item only appears when isSdkVersionSet is true.
	 */
	private void onClick_showMenu(View v) {
		View menuLayout = ((Activity) context).getLayoutInflater().inflate(
				R.layout.nav_bar_contactlist_menu, null);

		if (!menuLayout.isShown()) {
			((TextView) menuLayout.findViewById(R.id.menu_contacts))
					.setOnClickListener(this);
			((TextView) menuLayout.findViewById(R.id.menu_rcs))
					.setOnClickListener(this);
			((TextView) menuLayout.findViewById(R.id.menu_online))
					.setOnClickListener(this);
			if (PermissionChecker.hasPermissions(context, permissions)) {
				if (ContactApi.isPresenceEnable()) {
					menuLayout.findViewById(R.id.menu_online).setVisibility(
							View.VISIBLE);
				} else {
					menuLayout.findViewById(R.id.menu_online).setVisibility(
							View.GONE);
					menuLayout
							.findViewById(R.id.menu_rcs)
							.setBackgroundResource(
									R.drawable.popwindow_last_item_bg_selector);
				}
			}
			View blacklistBtn = menuLayout.findViewById(R.id.menu_blacklist);
			if (ImSettings.isSdkVersionSet()) {
				blacklistBtn.setOnClickListener(this);
				blacklistBtn.setVisibility(View.VISIBLE);
			} else {
				blacklistBtn.setVisibility(View.GONE);
			}
			// A focusable popup with a background drawable is dismissed by touches outside it.
			menuPopup = new PopupWindow(menuLayout, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			menuPopup.setBackgroundDrawable(new BitmapDrawable());
			menuPopup.showAsDropDown(v, -6, 0);
		}
	}

	/**
	 * Confirm step of the delete menu item: runs the capability check when isSdkVersionSet is
	 * true, deletes the selected contact, then queues a refresh.
	 */
	private OnClickListener deleteListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (ImSettings.isSdkVersionSet()) {
				Contact contact = ContactApi.getContact(selectedContactId);
				if (contact != null) {
					for (Phone phone : contact.getPhones()) {
						if (phone != null) {
							// Check user capabilities.
							LogApi.i(logTag,
									"gsma checkRcsUser()");
							phone.checkRcsUser(context);
						}
					}
				}
			}

			ContactApi.deleteContact(selectedContactId);
			uiHandler.sendEmptyMessage(1);
			dialogUtil.dismissDialog();

		}
	};

	private OnClickListener deleteContactPromptListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			dialogUtil.dismissDialog();
			dialogUtil.showSingleButtonDialogByRes(R.string.delete,
					R.string.delete_contact_sure, deleteListener);

		}
	};

	/**
	 * Copies the selected id before the picker opens so a later long press cannot change which
	 * contact is shared; the result arrives under request code 2002.
	 */
	private OnClickListener sendShareListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			dialogUtil.dismissDialog();

			pendingContactId = selectedContactId;
			if (pendingContactId >= 0) {
				ACT_SelectSinglePhone.start(
						(Activity) context,
						REQUEST_SELECT_SINGLE_PHONE_FROM_SHARE);
			}

		}
	};
	private static final int REQUEST_SELECT_SINGLE_PHONE_FROM_SHARE = 2002;

	/**
	 * Opens the system editor for the selected contact. The long-pressed photo, PNG-compressed at
	 * quality 100, is passed as a photo data row; the result under 2001 refreshes the stored
	 * photo.
	 */
	private OnClickListener editContactListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			dialogUtil.dismissDialog();
			ArrayList<ContentValues> data = new ArrayList<ContentValues>();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Convert the image to byte array
			if (pendingPhoto != null) {
				pendingPhoto.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] photo = baos.toByteArray();
				ContentValues cv = new ContentValues();
				cv.put(ContactsContract.CommonDataKinds.Email.MIMETYPE,
						ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
				cv.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
				data.add(cv);
			}
			Intent i = new Intent(Intent.ACTION_EDIT, Uri
					.parse("content://com.android.contacts/contacts/"
							+ selectedContactId));
			i.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA,
					data);

			i.putExtra("finishActivityOnSaveCompleted", true);
			((Activity) context).startActivityForResult(i,
					REQUEST_EDIT_CONTACT_IN_LIST);
		}
	};
	private static final int REQUEST_EDIT_CONTACT_IN_LIST = 2001;

	/**
	 * Toggles the star on the selected contact. Adding is refused with a toast once 8 favourites
	 * exist.
	 */
	private OnClickListener favoriteListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int favoriteStatus = ContactApi.getContact(selectedContactId)
					.getStarred();
			if (favoriteStatus == 0) {
				if (ContactApi.getFavoriteContactCount() < 8) {
					ContactApi.addFavoriteContact(selectedContactId);
				} else {
					AvatarLoader.showToast(context.getApplicationContext(),
							R.string.favorite_over_eight,
							Toast.LENGTH_LONG);
				}
			} else {
				ContactApi.deleteFavoriteContact(selectedContactId);
			}
			dialogUtil.dismissDialog();
			if (favoriteStatus == 0) {
				AvatarLoader.showToast(context, R.string.Successfully_added,
						Toast.LENGTH_SHORT);
			} else {
				AvatarLoader.showToast(context, R.string.Successfully_removed,
						Toast.LENGTH_SHORT);
			}
		}
	};
	/**
	 * Bound to the "remove from blacklist" item of the blacklist menu: drops the contact's first
	 * phone number from the stored blacklist and queues a refresh.
	 */
	private OnClickListener sendListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			dialogUtil.dismissDialog();
			List<Phone> phones = ContactApi.getContact(selectedContactId)
					.getPhones();
			ImSettings.removeFromBlackList(context, phones.get(0)
					.getNumber());
			uiHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * Must be called before the host window is torn down, since the overlay was added to that
	 * window in createOverlay.
	 */
	public void releaseOverlay() {
		((Activity) context).getWindowManager().removeView(overlayView);
	}

	/**
	 * Each request code is checked separately. For 2003 the picked numbers are appended to the
	 * saved blacklist without removing duplicates, and only a non-empty pick is saved.
	 */
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (requestCode == REQUEST_SELECT_SINGLE_PHONE_FROM_SHARE) {
			if (data == null) {
				return;
			}
			String choosePhone = data.getStringExtra("contactId");

			ACT_Chat.launchByShareVcard(context, choosePhone, pendingContactId);
		}

		if (REQUEST_EDIT_CONTACT_IN_LIST == requestCode) {
			ContactApi.refreshContactPhoto(selectedContactId);
		}

		if (REQUEST_SELECT_BLACKlIST == requestCode) {
			if (data != null) {
				String[] tmpNumbers = data
						.getStringArrayExtra("NUMBER");
				if (tmpNumbers != null && tmpNumbers.length > 0) {
					List<String> numbers = new ArrayList<String>();
					numbers.addAll(ImSettings.getBlackList(context));
					numbers.addAll(Arrays.asList(tmpNumbers));
					ImSettings.saveBlackList(context, numbers);
					uiHandler.sendEmptyMessage(1);
				}
			} else {
				LogApi.i(logTag,
						"onActivityResult() "
								+ "REQUEST_SELECT_BLACKlIST data == null");
			}
		}

		if (requestCode == 901) {
			handleGroupIntent(data);
		}
	}

	/**
	 * Safe to call before the views exist, since each field is checked for null first.
	 */
	public void hideKeyboard() {
		if (inputMethodManager != null && inputMethodManager.isActive()
				&& searchEdit != null) {
			inputMethodManager.hideSoftInputFromWindow(
					searchEdit.getWindowToken(), 0);
		}
	}

	/**
	 * Coalesces bursts: if a message of this type is still queued, it is replaced by one delayed
	 * 3000 ms; otherwise one is sent at once. Repeated calls inside 3 s keep pushing the refresh
	 * back.
	 */
	public void tryRefreshList(int type) {
		LogApi.d("TAG", "tryRefreshList mHandler.hasMessages(type)="
				+ uiHandler.hasMessages(type) + ", type=" + type);
		if (uiHandler.hasMessages(type)) {
			uiHandler.removeMessages(type);
			uiHandler.sendEmptyMessageDelayed(type, 3000);
		} else {
			uiHandler.sendEmptyMessage(type);
		}
	}
	
	public void clearAdapterImages() {
		adapter.clearImageCache();
	}

	/**
	 * Unlike tryRefreshList, always queues at once, even when the same type is already pending.
	 */
	public void refreshList(int type) {
		LogApi.d("TAG", "refreshList mHandler.hasMessages(type)="+type);
		uiHandler.sendEmptyMessage(type);
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back in search mode leaves search. Clearing the text afterwards runs the watcher, and so
		// searchContacts, right away; the message queued by setSearchMode then reloads the list
		// for the title.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (searchMode) {
				setSearchMode(false);
				searchEdit.setText("");
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}


	public Button getButtonSubmit() {
		return submitButton;
	}

	public TextView getTvOverlay() {
		return overlayView;
	}

	/**
	 * Only acts when CAB discovery is supported. It hides the button when the all-contacts list
	 * (API mode 1) is empty and outside the RCS and online titles; otherwise
	 * updateFindFriendButton decides from the given size.
	 */
	public void setFindFriendButton(int size) {
		if (ContactApi.isSupportCabDiscovery()) { // 是否支持CAB发现
			findFriendButton = (RelativeLayout) findViewById(R.id.find_friend_btn);

			if (ContactApi.getContactSummaryList(1).size() == 0) {
				findFriendButton.setVisibility(View.INVISIBLE);
			} else if (onlineTitle
					.equals(navMenuText.getText().toString()) == true) {
				if (ContactApi.getContactSummaryList(1).size() > 0) {
					findFriendButton.setVisibility(View.INVISIBLE);
				} else {
					updateFindFriendButton(size);
				}
			} else {
				if (rcsTitle.equals(navMenuText.getText().toString()) == true) {
					updateFindFriendButton(size);
				} else {
					findFriendButton.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Contact read and write permissions, checked before every contact query in this view.
	 */
	private String[] permissions = {
			"android.permission.READ_CONTACTS", 
			"android.permission.WRITE_CONTACTS"};

}
