/*
 * A multi-select contact picker screen: it loads contact summaries, marks the ones whose ids came
 * in the starting intent, and lets the user tick rows up to a maximum. displayedContacts feeds the
 * list adapter, while selectedContacts holds the ticked entries; both share the same
 * SelectableContact objects, so a ticked contact keeps its state across searches and list
 * rebuilds. A side letter bar and a floating overlay jump to and show the first letter of sort
 * keys, using letterPositions built at load time. Pressing done checks the minimum count and
 * returns the chosen ids as a long array under "CONTACTID".
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.ContactListLetterListView;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ACT_SelectMultiContact extends ACT_AnalysisBase {
	private ListView listView;

	private TextView titleView;

	private Button doneButton;

	private ContactListLetterListView letterListView;
	
	/**
	 * Maps an upper-cased first sort-key character to the index of the first contact carrying it;
	 * "#" is always mapped to 0.
	 */
	private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
	private ContactAdapter adapter;
	private TextView overlayView;
	
	// 需要选择的最大联系人个数
	private int maxSelected;
	// 需要选择的最小联系人个数
	private int minSelected;
	// 是否为选择标题模式
	private static boolean selectTitleMode = false;
	/**
	 * Static, so it is set by the latest launch and read by isSelected only while initContacts
	 * builds the first list.
	 */
	private static long[] selectedIds;

    private List<ContactSummary> contactSummaries = new ArrayList<ContactSummary>();
	/**
	 * Entries here are the same objects as in selectedContacts for ticked contacts, which is what
	 * lets remove() and the selected flag stay in step.
	 */
	private List<SelectableContact> displayedContacts = new ArrayList<SelectableContact>();//显示的联系人列表
	private List<SelectableContact> selectedContacts = new ArrayList<SelectableContact>();//选择的联系人列表
	
	/**
	 * Must run before the adapter is created and before refreshDoneButton, since both read the
	 * lists filled here. When no maximum was passed, maxSelected is -1, so the size check in the
	 * item click handler refuses every new pick.
	 */
	private void initContacts(){
		maxSelected = getIntent().getIntExtra("MAX_SELECTED", -1);
		minSelected = getIntent().getIntExtra("MIN_SELECTED", 0);
		selectedIds = getIntent().getLongArrayExtra("SELECTED_ARR");
		loadContactSummaries();

        // Each summary becomes one SelectableContact whose position is its index; preselected ones
        // are also added to selectedContacts, so for ids {7, 9} and contacts 7, 8, 9 the done
        // count starts at 2.
        for (int i = 0; i < contactSummaries.size(); i++) {
            boolean isSelected = isSelected(contactSummaries.get(i).getContactId());
            SelectableContact contact = new SelectableContact(
                    contactSummaries.get(i), isSelected, i);
            displayedContacts.add(contact);
            if (isSelected) {
                selectedContacts.add(contact);
            }
        }
	}
	
	/**
	 * 查看联系人列表的入口，需通过startActivityForResult调用
	 *
	 * @param activity
	 * @param maxSelected 最大选择个数
	 * @param requestCode 请求码
	 */
	public static void startWithTitle(Activity activity, int maxSelected, int minSelected, int requestCode,
			boolean isSelectMode) {
		// The flag is static so onCreate of the new instance can read it to change the title; the
		// empty id array means nothing starts ticked.
		ACT_SelectMultiContact.selectTitleMode = isSelectMode;
		start(activity, maxSelected, minSelected, requestCode, new long[] {});
	}
	
	/**
	 * 开始联系人列表
	 * 
	 * @param activity
	 * @param maxSelected 最大选择个数
	 * @param requestCode 请求码
	 * @param selectedIds 已经选择的联系人编号
	 */
	public static void start(Activity activity, int maxSelected, int minSelected, int requestCode, long[] selectedIds) {
		Intent i = new Intent(activity, ACT_SelectMultiContact.class);
		i.putExtra("MAX_SELECTED", maxSelected);
        i.putExtra("MIN_SELECTED", minSelected);
        i.putExtra("SELECTED_ARR", selectedIds);
		activity.startActivityForResult(i, requestCode);
	}
	
	private boolean searchMode = false;
	private EditText searchEdit;
	/**
	 * Entering search hides the nav bar, shows the search bar and raises the keyboard; leaving it
	 * clears the query and reloads the whole contact list.
	 */
	private void setSearchMode(boolean searchMode){
		this.searchMode = searchMode;
		findViewById(R.id.nav_bar).setVisibility(searchMode?View.INVISIBLE:View.VISIBLE);
		findViewById(R.id.search_bar).setVisibility(searchMode?View.VISIBLE:View.GONE);
		if(searchMode){
			searchEdit.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}else{
			// Leaving search rebuilds the full list. The selected flags come from
			// selectedContacts.
			searchEdit.setText("");
			displayedContacts.clear();
            loadContactSummaries();

            // Ticked contacts are reused from selectedContacts with their position reset to the
            // new index, so onClick_deselect can still index displayedContacts by position.
            for (int i = 0; i < contactSummaries.size(); i++) {
                SelectableContact contact = findSelected(contactSummaries.get(i).getContactId());
                if (contact != null) {
                    contact.position = i;
                } else {
                    contact = new SelectableContact(
                        contactSummaries.get(i), false, i);
                }
                displayedContacts.add(contact);
            }

			refreshDoneButton();
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Linear scan by contact id; returns the shared object so callers keep its selected flag and
	 * identity.
	 */
	private SelectableContact findSelected(long contactId) {
		for (SelectableContact c : selectedContacts) {
			if (c.contact.getContactId() == contactId) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Null or empty selectedIds means nothing is preselected; otherwise a plain linear search over
	 * the passed ids.
	 */
	private boolean isSelected(long contactId) {
		if (selectedIds == null || selectedIds.length <= 0) {
            return false;
        }

        for (int i = 0; i < selectedIds.length; i++) {
            if (selectedIds[i] == contactId) {
                return true;
            }
        }

        return false;
	}

	/**
	 * Reassigns contactSummaries from ContactApi and records the first index of each first letter.
	 * Example: sort keys "anna", "alex", "bob" give A at 0 and B at 2, since later indexes with a
	 * known letter are skipped.
	 */
	private void loadContactSummaries() {
        clearContacts();
        contactSummaries = ContactApi
                .getContactSummaryList(1);
        letterPositions.put("#", 0);
        for (int i = 0; i < contactSummaries.size(); i++) {
            String sortKey = contactSummaries.get(i).getSortkey();
            // Blank or null sort keys add no letter entry, so those contacts can only be reached
            // by scrolling.
            if (sortKey != null && !sortKey.trim().equals("")) {
                String letter = sortKey.substring(0, 1).toUpperCase(
                        Locale.getDefault());
                Integer position = letterPositions.get(letter);
                if (position == null) {
                    letterPositions.put(letter, i);
                }
            }
        }
	}

	/**
	 * Updated only while LetterSelectListener walks back to an earlier letter; it is then shown in
	 * the overlay unless it is still "#".
	 */
	private char currentLetter = '#';
	private void refreshDoneButton() {
		LayoutInflater inflater = getLayoutInflater();
		for(int i=0;i<selectedContacts.size();i++){
			Button selectedItem = (Button)inflater.inflate(R.layout.contactlist_checkbox_selected_item, null);
			selectedItem.setText(selectedContacts.get(i).contact.getDisplayName());
			selectedItem.setTag(selectedContacts.get(i));
		}
		// Shows the done label followed by the count, for example "(3)" when three contacts are
		// ticked.
		doneButton.setText(getString(R.string.done)+"("+selectedContacts.size()+")");
	}
	
	/**
	 * 添加一个透明的，不可获得焦点的悬浮窗口 用来显示手指按下字母时，悬浮在屏幕中央的首字母
	 */
	private void addOverlay() {
		// The overlay is a separate window that cannot take focus or touches, so it floats over
		// the list without blocking scrolling; onDestroy removes it again.
		overlayView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.contacts_overlay, null);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = getWindowManager();
		windowManager.addView(overlayView, lp);
	}
	
	public void onClick_search(View view){
		setSearchMode(true);
	}
	
	private void bindSearchViews(){
		searchEdit = (EditText)findViewById(R.id.search_edit);
		final ImageButton searchClear = (ImageButton)findViewById(R.id.search_clear);
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows as soon as the field has at least one character.
				searchClear.setVisibility(s!=null && s.length()>=1?View.VISIBLE:View.GONE);
				// A query made of a single space does not trigger a search; every other change,
				// including clearing, reruns performSearch.
				if(!searchEdit.getText().toString().equals(" "))
					performSearch();
			}
		});
		
		searchClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});
	}
	
	private void performSearch(){
		//搜索联系人
		String query = searchEdit.getText().toString();
		List<ContactSummary> searchedSummary = null;
		// The search runs only when the inherited required permissions are granted; otherwise
		// searchedSummary stays null and the list shows empty.
		if (PermissionChecker.hasPermissions(this, requiredPermissions))
		{	
			searchedSummary = ContactApi.searchContact(query, 1);
		}
		displayedContacts.clear();
		if (searchedSummary != null) {
	        for (int i = 0; i < searchedSummary.size(); i++) {
	            // As when leaving search, ticked matches reuse their selectedContacts object with
	            // position set to the index in the search results.
	            SelectableContact contact = findSelected(searchedSummary.get(i).getContactId());
	            boolean isSelected = contact != null;
	            if (isSelected) {
	                contact.position = i;
	            } else {
	                contact = new SelectableContact(searchedSummary.get(i), false, i);
	            }
	            displayedContacts.add(contact);
	            //如果已被选择，则默认选择
	            if (isSelected){
	                contact.selected = isSelected;
	            }
	        }
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Called from onDestroy after letterPositions is dropped; a list is cleared and nulled only
	 * when it is not empty.
	 */
	private void releaseLists(){
		clearContacts();
		if (displayedContacts != null && !displayedContacts.isEmpty()) {
			displayedContacts.clear();
			displayedContacts = null;
		}
			
		if (selectedContacts != null && !selectedContacts.isEmpty()) {
			selectedContacts.clear();
			selectedContacts = null;
		}
	}
	
	private void clearContacts() {
		if (contactSummaries != null) {
			contactSummaries.clear();
			contactSummaries = null;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The first back press (repeat count 0) while searching only leaves search mode and
		// consumes the event; otherwise the default handling closes the screen.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0){
				if(searchMode){
					setSearchMode(false);
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	public void onClick_Back(View view) {
		finish();
	}

	public void onClick_deselect(View view){
		// The tag holds a SelectableContact, and its position indexes the currently displayed
		// list, which setSearchMode and performSearch keep up to date.
		SelectableContact contact = (SelectableContact) view.getTag();
		selectedContacts.remove(contact);
		displayedContacts.get(contact.position).selected = false;
		refreshDoneButton();

		adapter.notifyDataSetChanged();
	}

	public void onClick_done(View view) {
		// With minSelected 2 and one contact ticked, a toast shows and the screen stays open.
		if(minSelected > selectedContacts.size()){
			Toast.makeText(this, getString(R.string.toast_min_selected, minSelected), Toast.LENGTH_SHORT).show();
			return;
		}

		// The ids follow the order in which contacts were ticked, since selectedContacts is
		// appended to on each pick.
		long[]contacts = new long[selectedContacts.size()];

		for(int i=0;i<selectedContacts.size();i++){
			contacts[i] = selectedContacts.get(i).contact.getContactId();
		}
		Intent i = new Intent();
		i.putExtra("CONTACTID", contacts);

		setResult(Activity.RESULT_OK, i);
		finish();
	}

    class ContactAdapter extends BaseAdapter {

		/**
		 * Taken from the enclosing activity when the adapter is built in onCreate.
		 */
		LayoutInflater inflater = getLayoutInflater();

		public ContactAdapter() {
		}

		public SelectableContact getContact(int position) {
			return displayedContacts.get(position);
		}

		public int getCount() {
			return displayedContacts.size();
		}

		public Object getItem(int position) {
			return this.getContact(position);
		}

		/**
		 * Ids are just row positions, so they change whenever displayedContacts is rebuilt by a
		 * search.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows reuse convertView with a ViewHolder in its tag so findViewById runs only when a row
		 * is first inflated; the checkbox mirrors the selected flag of the shared entry.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// Check if an existing view is being reused, otherwise inflate the view
			ViewHolder viewHolder; // view lookup cache stored in tag
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contactlist_checkbox_item, null);
				viewHolder = new ViewHolder();
				viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                viewHolder.onlineIcon = (ImageView) convertView.findViewById(R.id.rcs_online);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}

            viewHolder.contactId = displayedContacts.get(position).contact
                    .getContactId();
            viewHolder.nameView.setText(displayedContacts.get(position).contact
                    .getDisplayName());
            AvatarLoader.loadSummaryAvatar(
                    displayedContacts.get(position).contact,
                    0.0F, viewHolder.avatarView, ACT_SelectMultiContact.this);
            AvatarLoader.setSummaryPresence(
                    displayedContacts.get(position).contact,
                    0L, viewHolder.onlineIcon);
			viewHolder.checkBox.setChecked(displayedContacts.get(position).selected);

			return convertView;
		}
	}
	
	/**
	 * Caches the child views of one row; contactId records which contact the row last showed.
	 */
	static class ViewHolder {
		public ImageView avatarView;
        public TextView nameView;
        public CheckBox checkBox;
		public ImageView onlineIcon;
        public long contactId;
	}
	
	/**
	 * 可被选中的联系人类
	 *
	 */
	class SelectableContact {
		public ContactSummary contact;//联系人
		public boolean selected = false;//是否已选
		/**
		 * Index in the displayed list, not in the full contact list, once a search has run.
		 */
		public int position = -1;//在联系人列表中的位置
		
		public SelectableContact(ContactSummary contact, boolean selected, int position) {
			this.contact = contact;
			this.selected = selected;
			this.position = position;
		}
	}
	
	private final class ContactScrollListener implements
			AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Reads the first visible contact's sort key, upper-cases its first character and
			// shows it in the overlay unless it is "#". Digits select index 0 of the letter bar;
			// any other letter selects the matching bar entry if one exists.
			if(contactSummaries.size()>0){
				String sortKey = contactSummaries.get(firstVisibleItem).getSortkey();
				
				if(sortKey==null || sortKey.length()==0)
					return;
				
				String prefix = contactSummaries.get(firstVisibleItem).getSortkey().substring(0, 1).toUpperCase(Locale.getDefault());
				
				if(!prefix.equals("#"))
					overlayView.setText(prefix);
				if (!Character.isDigit(prefix.charAt(0))) {
					for (int i = 0; i < letterListView.getLetters().length; i++) {
						String letter = letterListView.getLetters()[i];
						if (letter.equals(prefix)) {
							letterListView.setSelectedIndex(i);
							break;
						}
					}
				}else{
					letterListView.setSelectedIndex(0);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The overlay is shown only while the user drags or the list flings, and hidden as
			// soon as scrolling goes idle.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
					|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				overlayView.setVisibility(View.VISIBLE);
			} else {
				overlayView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private class LetterSelectListener implements ContactListLetterListView.LetterChangeListener {
		@Override
		public void onLetterChanged(String letter) {
			// A letter with no contacts scrolls to the nearest earlier letter that has some,
			// walking down character codes to 'A'. Example: tapping "D" when only A at 0 and C at
			// 12 exist lands on 12; if nothing down to 'A' is found, position stays 0.
			int position = 0;
			if (letterPositions.get(letter) == null) {
				// 向前查找最近的有联系人的字母
				int searchPosition = (int) letter.toUpperCase(Locale.getDefault()).charAt(0);
				while (searchPosition >= 65) {
					currentLetter = (char) searchPosition;
					if (letterPositions.get(String.valueOf(currentLetter)) != null) {
						position = letterPositions
								.get(String.valueOf(currentLetter));
						break;
					}
					searchPosition -= 1;
				}
				
			} else {
				position = letterPositions.get(letter);
			}
			listView.setSelection(position);
			
			if(!String.valueOf(currentLetter).equals("#")){
				overlayView.setVisibility(View.VISIBLE);
				overlayView.setText(String.valueOf(currentLetter));
			}
			
			// The overlay hides 1.5 seconds after each letter change, whatever the scroll state.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					overlayView.setVisibility(View.GONE);
				}
			}, 1500L);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlist_checkbox);
		listView = (ListView) findViewById(R.id.listview);
		titleView = (TextView) findViewById(R.id.navbar_home_menu);
		doneButton = (Button) findViewById(R.id.btn_done);
		letterListView = (ContactListLetterListView) findViewById(R.id.MyLetterListView01);
		
		if (selectTitleMode) {
			titleView.setText(R.string.contactlist_checkbox_select_contact);
		}

		// initContacts fills the lists that refreshDoneButton and the adapter read, and addOverlay
		// must run before the scroll listener is attached because it writes to overlayView.
		initContacts();

		addOverlay();

		bindSearchViews();

		refreshDoneButton();

		adapter = new ContactAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ContactScrollListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Unticking removes the shared object by reference; ticking first checks the
				// maximum, then appends. Only the tapped row's checkbox is updated directly,
				// without notifying the adapter.
				if(displayedContacts.get(position).selected){//反选
					selectedContacts.remove(displayedContacts.get(position));
					displayedContacts.get(position).selected = !displayedContacts.get(position).selected;
					refreshDoneButton();
					CheckBox checkbox = (CheckBox)view.findViewById(R.id.checkbox);
					checkbox.setChecked(displayedContacts.get(position).selected);
				}else{//选择
					if(selectedContacts.size()>=maxSelected){
						Toast.makeText(ACT_SelectMultiContact.this, getString(R.string.toast_max_selected, maxSelected), Toast.LENGTH_SHORT).show();
						return;
					}
					selectedContacts.add(displayedContacts.get(position));
					displayedContacts.get(position).selected = !displayedContacts.get(position).selected;
					refreshDoneButton();
					CheckBox checkbox = (CheckBox)view.findViewById(R.id.checkbox);
					checkbox.setChecked(displayedContacts.get(position).selected);
				}
			}
		});
		
		letterListView.setOnTouchingLetterChangedListener(new LetterSelectListener(), letterListView);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		WindowManager windowManager = getWindowManager();
		// Removes the overlay window that addOverlay attached to this activity's window manager.
		windowManager.removeView(overlayView);
		letterPositions.clear();
		letterPositions = null;
		releaseLists();
	}
}
