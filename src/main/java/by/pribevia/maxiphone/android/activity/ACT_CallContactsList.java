/*
 * Contact picker for calls, with a search bar, a side alphabet index and a floating letter
 * overlay. onCreate runs initViews, which first loads the contacts into one list. Then it builds
 * the overlay window, navigation, search box and adapter, and later steps rely on fields set by
 * earlier ones. loadContacts also builds letterPositions, which maps the uppercase first character
 * of each sort key to the list index of its first contact. The letter index and the scroll
 * listener use that map to move the list and to highlight letters. Search clears and refills the
 * same contacts list in place so the adapter keeps reading it. The overlay is added to the
 * WindowManager here and removed in onDestroy.
 */
package by.pribevia.maxiphone.android.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.ContactListLetterListView;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName ACT_CallContactsList 显示可拨打的联系人列表
 */
public class ACT_CallContactsList extends ACT_AnalysisBase {

    /**
     * The one list the adapter reads; filterContacts refills it in place, and it is null only
     * after releaseContacts.
     */
    private List<Phone> contacts;
    private final String logTag = "V2OIP";
    /**
     * Uppercase first letter of a sort key mapped to the list index of its first contact; "#" is
     * always mapped to 0.
     */
    private HashMap<String, Integer> letterPositions = new HashMap();
    /**
     * True while the search bar replaces the navigation bar; the back key leaves search mode
     * before it can close the activity.
     */
    private boolean searchMode = false;
    private Button doneButton;
    private TextView overlayView;
    private TextView titleView;
    private ListView listView;
    private ContactAdapter contactAdapter;
    private ImageButton searchClearButton;
    private EditText searchEdit;
    /**
     * Letter shown in the overlay; only the fallback walk in LetterListener assigns it, and while
     * it is '#' the overlay is not shown on a letter touch.
     */
    private char currentLetter = '#';
    private ContactListLetterListView letterListView;

    /**
     * Description: 初始化数据
     */
    private void initViews() {
        // loadContacts must run first because initSearch reads contacts.size() for its hint, and
        // initNavigation must come before initAdapter, which uses the listView it assigns.
        loadContacts();
        initOverlay();
        initNavigation();
        initSearch();
        initAdapter();
    }
    /**
     * Description: 查询匹配项以及高亮显示
     * @param holder
     * @param phone
     */
    private void highlightMatch(ViewHolder holder, Phone phone) {
        // Equal begin and end means there is no match range, so the plain name and number set by
        // getView stay as they are.
        if (phone.getSearchMatchBegin() != phone.getSearchMatchEnd()) {
            TextView view;
            // If the matched text equals the display name, ignoring case, the name view is
            // highlighted; otherwise the number view's text is replaced by the matched content.
            if (phone.getDisplayname().equalsIgnoreCase(phone.getSearchMatchContent()))
                view = holder.nameView;
            else
                view = holder.numberView;
            SpannableString string = new SpannableString(phone.getSearchMatchContent());
            // The span covers [begin, end); for example begin 1 and end 3 on "Anna" colors "nn".
            string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_15)), phone.getSearchMatchBegin(), phone.getSearchMatchEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            view.setText(string);
        }
    }
    /**
     * Description: 设置搜索模式
     * @param value
     */
    private void setSearchMode(boolean value) {
        searchMode = value;
        // INVISIBLE keeps the navigation bar's space in the layout, while GONE lets the hidden
        // search bar take no room.
        findViewById(R.id.im_nav_bar).setVisibility(value ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.im_search_bar).setVisibility(value ? View.VISIBLE : View.GONE);
    }
    /**
     * Description: 初始化顶部导航栏
     */
    private void initNavigation() {
        listView = (ListView) findViewById(R.id.im_listview);
        titleView = (TextView) findViewById(R.id.im_navbar_home_menu);
        doneButton = (Button) findViewById(R.id.im_btn_done);
        doneButton.setVisibility(View.GONE);
        letterListView = (ContactListLetterListView) findViewById(R.id.im_MyLetterListView01);
        titleView.setText(R.string.all_contacts);
        // Touches on the side alphabet are routed to LetterListener, which uses letterPositions to
        // move the list.
        letterListView.setOnTouchingLetterChangedListener(new LetterListener(), letterListView);
    }
    /**
     * Description: 初始化联系人列表适配器
     */
    private void initAdapter() {
        contactAdapter = new ContactAdapter();
        listView.setAdapter(contactAdapter);
        listView.setOnScrollListener(new ContactScrollListener());
    }
    /**
     * Description: 加载所有的联系人，放入contacts集合中。
     */
    private void loadContacts() {
        // Without every permission in requiredPermissions, contacts is left as it is, which is
        // null on the first load, and is then replaced by an empty list below.
        if (PermissionChecker.hasPermissions(ACT_CallContactsList.this, requiredPermissions)) {
        	contacts = ContactApi.searchPhone(null, 1, false);
        }
        LogApi.d(logTag, "ACT_CallContactsList initContactInfo: allRcsContacts? " + contacts);
        if (contacts == null) {
            contacts = new ArrayList<Phone>();
        }
        // "#" is put before the loop, and later puts happen only for keys not yet present, so "#"
        // always stays at 0.
        letterPositions.put("#", Integer.valueOf(0));
        for (int i = 0 ; i < contacts.size(); i++ ) {
            String sortKey = contacts.get(i).getSortkey();
            // Null or blank sort keys are skipped and add no index entry.
            if (sortKey != null && !("".equals(sortKey.trim()))) {
                // Only the first index for each letter is stored; for example sort keys "adam",
                // "alex", "bob" give A→0 and B→2.
                if (letterPositions.get(sortKey.substring(0, 1).toUpperCase(Locale.getDefault())) == null) {
                    Integer value = Integer.valueOf(i);
                    letterPositions.put(sortKey.substring(0, 1).toUpperCase(Locale.getDefault()), value);
                }
            }
        }
    }
    /**
     * Description: 清理数据
     */
    private void releaseContacts() {
        if (contacts != null) {
            // Clearing also empties what the adapter reads; getCount treats the null that follows
            // as zero rows.
            contacts.clear();
            contacts = null;
        }
    }
    /**
     * Description: 用于初始化屏幕中央显示的点击字母的悬浮框
     */
    private void initOverlay() {
        overlayView = (TextView) LayoutInflater.from(this).inflate(R.layout.contacts_overlay, null);
        // Not focusable and not touchable, so the letter overlay floats over the list without
        // taking key or touch input.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        WindowManager mWindowManager = getWindowManager();
        // Added straight to the window manager, outside the layout, so onDestroy must remove it.
        mWindowManager.addView(overlayView, params);
    }
    /**
     * Description: 初始化搜索框
     */
    private void initSearch() {
        searchEdit = (EditText) findViewById(R.id.im_search_edit);
        searchClearButton = (ImageButton) findViewById(R.id.im_search_clear);
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // The clear button shows only while the box holds at least one character.
                searchClearButton.setVisibility(editable == null || editable.length() < 1 ? View.GONE : View.VISIBLE);
                // A text of exactly one space does not filter; any other text does, including the
                // empty text left after the clear button, which searches again with "".
                if (!searchEdit.getText().toString().equals(" ")) {
                    if (PermissionChecker.hasPermissions(ACT_CallContactsList.this, requiredPermissions)) {
                        // Filtering runs only when all required permissions are granted; otherwise
                        // the list stays unchanged.
                        filterContacts();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });
        
        // Update search bar hint text.
        searchEdit.setHint(getString(R.string.contact_list_search_hint_head, contacts.size()));
    }
    /**
     * Description: 用于过滤联系人: 获取搜索编辑框字符串，通过ContactApi查询，查询结果替换contacts中的内容并刷新
     */
    private void filterContacts() {
        // The query runs on the main thread at each text change, using the full current text of
        // the box.
        List<Phone> filtered = ContactApi.searchPhone(searchEdit.getText().toString(), 1, false);
        // Cleared and refilled in place, so the adapter and ContactScrollListener keep using the
        // same list object.
        contacts.clear();
        contacts.addAll(filtered);
        contactAdapter.notifyDataSetChanged();
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // Only the first down press of back, and only in search mode, is handled here: it leaves
        // search mode and empties the box, which filters again through afterTextChanged.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0 && searchMode) {
            setSearchMode(false);
            searchEdit.setText("");

        } else {
            // In every other case, including back outside search mode, the default handling runs,
            // so back then closes the activity.
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
    
    public void onClick_Back(View view) {
        finish();
    }
    
    public void onClick_done(View view) {

    }
    
    public void onClick_search(View view) {
        setSearchMode(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_contactlist_checkbox);
        initViews();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WindowManager mWindowManager = getWindowManager();
        // Removes the overlay view added to the window manager in initOverlay.
        mWindowManager.removeView(overlayView);
        letterPositions.clear();
        letterPositions = null;
        releaseContacts();
    }
    
    /**
     * 联系人适配器类
     */
    class ContactAdapter extends BaseAdapter {

        public int getCount() {
            // A null list, as after releaseContacts, counts as zero rows.
            return contacts != null ? contacts.size() : 0;
        }

        public Object getItem(int position) {
            // Returns the position itself, not the Phone; callers that need the contact must index
            // into contacts.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // With a non-empty list a row is built or reused; the null branch is reached only when
            // the list is null or empty.
            if ((contacts != null) && (contacts.size() != 0)) {
                // A new row is inflated only when there is no recycled view; the ViewHolder in the
                // tag saves the findViewById lookups on reuse.
                if (convertView == null) {
                    holder = new ViewHolder();
                    view = LayoutInflater.from(ACT_CallContactsList.this).inflate(R.layout.call_contactlist_item, null);
                    holder.nameView = (TextView) view.findViewById(R.id.im_name);
                    holder.numberView = (TextView) view.findViewById(R.id.im_number);
                    holder.avatarView = (ImageView) view.findViewById(R.id.im_avatar);
                    holder.rcsFlagView = (ImageView) view.findViewById(R.id.rcs_flag);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolder)view.getTag();
                }
                // Plain name and number are set before highlightMatch, so a recycled row loses any
                // highlight from its previous contact unless the new one has a match.
                holder.nameView.setText(contacts.get(position).getDisplayname());
                holder.numberView.setText(contacts.get(position).getNumber());
                highlightMatch(holder, contacts.get(position));
                // The flag stays INVISIBLE rather than GONE, so rows line up whether or not the
                // contact is an RCS user.
                holder.rcsFlagView.setVisibility(contacts.get(position).isRcsUser() ? View.VISIBLE : View.INVISIBLE);
                AvatarLoader.loadPhoneAvatar(contacts.get(position), 0.0f, holder.avatarView, ACT_CallContactsList.this);
            } else {
                view = null;
            }
            return view;
        }
    }
    /**
     * 联系人ViewHolder类
     */
    class ViewHolder {
        TextView nameView;
        TextView numberView;
        ImageView avatarView;
        ImageView rcsFlagView;
    }
    /**
     * 字母监听器
     */
    private class LetterListener implements ContactListLetterListView.LetterChangeListener {
        public void onLetterChanged(String str) {
            int position = 0;
            // When the touched letter has no entry, the loop walks back toward 'A' to the nearest
            // earlier letter that has one; for example touching "D" with only A and B present
            // gives B's index and sets currentLetter to 'B'. If none is found the position stays
            // 0.
            if (letterPositions.get(str) == null) {
                int temp = str.toUpperCase(Locale.getDefault()).charAt(0);
                for (; temp >= 'A'; temp--) {
                    currentLetter = (char)temp;
                    if (letterPositions.get(String.valueOf(currentLetter)) != null) {
                        position = (Integer)letterPositions.get(String.valueOf(currentLetter));
                        break;
                    }
                }
            } else {
                position = (Integer)letterPositions.get(str);
            }
            // The list jumps to the first contact of the chosen letter, or to the top when nothing
            // matched.
            listView.setSelection(position);
            // The overlay text comes from currentLetter rather than from the touched string.
            if (!String.valueOf(currentLetter).equals("#")) {
                overlayView.setVisibility(View.VISIBLE);
                overlayView.setText(String.valueOf(currentLetter));
            }
            // Each touch posts its own hide after 1500 ms; earlier posts are not cancelled, so the
            // overlay can be hidden by an older touch's timer.
            new Handler().postDelayed(new Runnable() {
                public void run() {overlayView.setVisibility(View.GONE);}
            }, 1500);
        }
    }
    /**
     * 监听器用于滑动滚轮时，更改字母
     */
    private final class ContactScrollListener implements AbsListView.OnScrollListener {

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // AbsListView reports 1 for touch scrolling and 2 for fling, which show the overlay;
            // idle hides it.
            if (2 != scrollState && 1 != scrollState) {
                overlayView.setVisibility(View.INVISIBLE);
            } else {
                overlayView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * position is the index of the first visible row, and that row's sort key drives the
         * overlay and the index highlight.
         */
        public void onScroll(AbsListView view, int position, int visibleItemCount, int totalItemCount) {
                // Guards an empty list, which a search with no results produces.
                if (contacts.size() > 0) {
                String sortKey = contacts.get(position).getSortkey();
                if (sortKey != null && sortKey.length() != 0) {
                    CharSequence sortString = contacts.get(position).getSortkey().substring(0, 1).toUpperCase(Locale.getDefault());
                    // "#" is never written to the overlay, which keeps its previous letter.
                    if (!sortString.toString().equals("#")) {
                        overlayView.setText(sortString);
                    }
                    // A leading digit selects index 0 of the side index; any other character
                    // selects the entry equal to it, and none is selected if no entry matches.
                    if (!Character.isDigit(sortString.charAt(0))) {
                        for (int i = 0; i < letterListView.getLetters().length; i ++) {
                            if (letterListView.getLetters()[i].equals(sortString)) {
                                letterListView.setSelectedIndex(i);
                                break;
                            }
                        }
                    } else {
                        letterListView.setSelectedIndex(0);
                    }
                }
            }
        }
    }
}
