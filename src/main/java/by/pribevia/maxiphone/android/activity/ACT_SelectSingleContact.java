/*
 * Shows the device contacts as a list with radio buttons, lets the user pick one, and returns its
 * id to the calling activity as a result. The caller uses launch, and onCreate then loads the
 * contacts and builds letterIndex, a map from first character to list position used by the side
 * letter strip. It also adds a floating overlay letter, wires up the search bar and installs the
 * adapter and listeners. The contacts field is replaced wholesale by loadContacts or
 * searchContacts, and the adapter reads it directly but caches its size, so each replacement must
 * be followed by adapter.notifyDataSetChanged(). Tapping a row stores selectedContactId, and the
 * done button returns it under "contactId".
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.ContactListLetterListView;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ACT_SelectSingleContact extends ACT_AnalysisBase {
    private static final String TAG = ACT_SelectSingleContact.class
            .getSimpleName();

    private ListView listView;
    private TextView titleView;
    private ContactAdapter adapter;
    private ContactListLetterListView letterListView;
    private TextView overlayText;
    /**
     * Maps the uppercase first character of a contact's sort key to the first list position where
     * that character appears; "#" is always mapped to position 0.
     */
    private HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();
    private List<ContactSummary> contacts = new ArrayList<ContactSummary>();
    private boolean searchMode = false;
    private EditText searchEdit;
    /**
     * Letter shown in the overlay after a touch on the letter strip; it starts as '#', which keeps
     * the overlay text unchanged.
     */
    private char lastLetter = '#';
    /**
     * -1 means nothing is selected yet; onClick_done refuses to finish while it holds that value.
     */
    private long selectedContactId = -1l;
    private String title;

    /**
     * Fetches a fresh list and records the first index of each initial. For example, sort keys
     * "anna", "Bob", "bill" give "#"→0, "A"→0 and "B"→1; "bill" is skipped because "B" is already
     * present. Null or blank keys are skipped entirely.
     */
    private void loadContacts() {
        clearContacts();
        contacts = ContactApi.getContactSummaryList(1);
        letterIndex.put("#", 0);
        for (int i = 0; i < contacts.size(); i++) {
            String sortkey = contacts.get(i).getSortkey();
            if ((sortkey != null && !sortkey.trim().equals(""))
                    && letterIndex.get(sortkey.substring(0, 1).toUpperCase(
                    Locale.getDefault())) == null) {
                letterIndex.put(
                        sortkey.substring(0, 1)
                                .toUpperCase(Locale.getDefault()), i);
            }
        }
    }

    /**
     * The title extra is optional, and the chosen id comes back to the caller's onActivityResult
     * with the given requestCode.
     */
    public static void launch(Activity activity, String title, int requestCode) {
        Intent intent = new Intent(activity, ACT_SelectSingleContact.class);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Entering search mode hides the nav bar but keeps its space (INVISIBLE), then focuses the
     * field and raises the keyboard. Leaving it clears the text, which fires afterTextChanged and
     * runs a search on "". The loadContacts call that follows then replaces that result with the
     * full list.
     */
    private void setSearchMode(boolean mode) {
        this.searchMode = mode;

        findViewById(R.id.nav_bar).setVisibility(mode ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.search_bar).setVisibility(mode ? View.VISIBLE : View.GONE);

        if (mode) {
            searchEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            searchEdit.setText("");

            loadContacts();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The overlay is added straight to the window manager rather than to the content view. It is
     * non-focusable and non-touchable, so it floats over the list without taking input, and
     * onDestroy has to remove it.
     */
    private void addOverlayView() {
        overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.contacts_overlay, null);

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        getWindowManager().addView(overlayText, lp);
    }

    /**
     * The clear button is visible only while the field holds text. Every text change, except a
     * text of exactly one space, reruns the search, including the change made by the clear button.
     */
    private void initSearchBar() {
        searchEdit = (EditText) findViewById(R.id.search_edit);
        final ImageButton clearButton = (ImageButton) findViewById(R.id.search_clear);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s != null && s.length() >= 1 ? View.VISIBLE
                        : View.GONE);
                if (!searchEdit.getText().toString().equals(" ")) {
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

    /**
     * Runs only when the permissions in requiredPermissions are held; otherwise the list stays
     * unchanged.
     */
    private void searchContacts() {
        String keyWord = searchEdit.getText().toString();
        if (PermissionChecker.hasPermissions(this, requiredPermissions)) {
            contacts = ContactApi.searchContact(keyWord, 1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the list in place and drops the reference. Until notifyDataSetChanged is called, the
     * adapter still reports the old count.
     */
    private void clearContacts() {
        if (contacts != null) {
            contacts.clear();
            contacts = null;
        }
    }

    /**
     * The first, non-repeated Back press during a search only leaves search mode and consumes the
     * event. Otherwise the default handling applies, which can close the activity.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0 && searchMode) {
            setSearchMode(false);

            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public void onClick_Back(View view) {
        finish();
    }

    /**
     * The result carries the selected id as a long extra named "contactId".
     */
    public void onClick_done(View view) {
        if (-1l == selectedContactId) {
            AndroidUtils.showToastFromResource(this, R.string.im_vcard_choose_contact);
        } else {
            Intent intent = new Intent();
            intent.putExtra("contactId", selectedContactId);
            setResult(Activity.RESULT_OK, intent);
            LogApi.d(TAG, "onClick_done() mSelectContactId:" + selectedContactId);
            finish();
        }
    }

    public void onClick_search(View view) {
        setSearchMode(true);
    }

    /**
     * loadContacts must run before the adapter is built, because ContactAdapter reads the contacts
     * size when it is constructed. initSearchBar must run before any setSearchMode call, since
     * that method uses searchEdit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_contact_single_select);
        title = getIntent().getStringExtra("title");

        listView = (ListView) findViewById(R.id.listview);
        titleView = (TextView) findViewById(R.id.navbar_home_menu);
        letterListView = (ContactListLetterListView) findViewById(R.id.MyLetterListView01);
        // The layout's default title is replaced only when a non-empty title extra was passed.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        loadContacts();
        addOverlayView();
        initSearchBar();
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ContactScrollListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
                // The position indexes the current contacts list, which may hold search results.
                // Refreshing the adapter moves the radio check to the tapped row.
                selectedContactId = contacts.get(positon).getContactId();
                adapter.notifyDataSetChanged();
            }
        });
        letterListView
                .setOnTouchingLetterChangedListener(new LetterTouchListener(),
                        letterListView);
    }

    /**
     * The overlay belongs to the window manager, not the view tree, so it must be removed
     * explicitly when the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindowManager().removeView(overlayText);
        letterIndex.clear();
        letterIndex = null;
        clearContacts();
    }

    /**
     * Keeps the overlay text and the highlighted strip letter in step with the first visible row.
     * For example, a first row with key "bob" gives "B", so the overlay shows B and the strip
     * entry equal to "B" is highlighted.
     */
    private final class ContactScrollListener implements
            AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Rows with a null or empty sort key leave the overlay and strip unchanged.
            if (contacts.size() > 0) {
                String sortKey = contacts.get(firstVisibleItem).getSortkey();
                if (sortKey == null || sortKey.length() == 0) {
                    return;
                }
                CharSequence text = contacts.get(firstVisibleItem).getSortkey()
                        .substring(0, 1).toUpperCase(Locale.getDefault());
                // "#" is never written to the overlay, and a leading digit selects strip index 0.
                if (!text.equals("#")) {
                    overlayText.setText(text);
                }
                if (!Character.isDigit(text.charAt(0))) {
                    for (int i = 0; i < letterListView.getLetters().length; i++) {
                        if (letterListView.getLetters()[i].equals(text)) {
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
         * The overlay is visible only while the user drags or flings the list, and it is hidden
         * once scrolling stops.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState
                    || AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                overlayText
                        .setVisibility(android.view.View.VISIBLE);

            } else {
                overlayText
                        .setVisibility(android.view.View.INVISIBLE);
            }
        }
    }

    /**
     * Jumps the list to the touched letter. When no contact starts with that letter, it walks
     * backwards to the nearest earlier letter that has one. For example, touching "D" when only
     * "A" and "B" are indexed checks D, then C, then B, and jumps to B's position with lastLetter
     * set to 'B'. If nothing down to 'A' matches, the list goes to position 0.
     */
    private class LetterTouchListener implements
            ContactListLetterListView.LetterChangeListener {
        @Override
        public void onLetterChanged(String s) {
            int position;
            if (letterIndex.get(s) == null) {
                // fall back to the nearest preceding letter that has contacts
                int c = s.toUpperCase(Locale.getDefault()).charAt(0);
                position = 0;
                for (; c >= 'A'; c--) {
                    lastLetter = (char) c;
                    if (letterIndex.get(String.valueOf(lastLetter)) != null) {
                        position = letterIndex.get(String.valueOf(lastLetter));
                        break;
                    }
                }
            } else {
                position = letterIndex.get(s);
            }
            listView.setSelection(position);
            // lastLetter changes only in the fallback branch above, so a direct hit shows whatever
            // letter was stored before.
            if (!String.valueOf(lastLetter).equals("#")) {
                overlayText.setVisibility(View.VISIBLE);
                overlayText.setText(String.valueOf(lastLetter));
            }
            // Each touch posts its own hide request on the current thread's looper, so the overlay
            // disappears 1500 ms after the touch that posted it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    overlayText.setVisibility(View.GONE);
                }
            }, 1500);
        }
    }

    /**
     * count is cached when the adapter is built and refreshed only in the notifyDataSetChanged
     * override below. This keeps the size the ListView sees tied to explicit refreshes, even when
     * contacts is swapped or set to null.
     */
    class ContactAdapter extends BaseAdapter {
        LayoutInflater inflater = getLayoutInflater();
        int count = contacts == null ? 0 : contacts.size();

        public ContactSummary getContactSummary(int position) {
            return contacts.get(position);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return getContactSummary(position);
        }

        /**
         * Returns the row position, not the contact id; selection uses getContactId from the list
         * instead.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled, with their views cached in a ContactViewHolder stored in the row's
         * tag. Each call rebinds the holder to the contact at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.act_contact_single_select_item, null);
                holder = new ContactViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }
            holder.bind(getContactSummary(position));
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            count = contacts == null ? 0 : contacts.size();
            super.notifyDataSetChanged();
        }
    }

    /**
     * Caches the child views of one row so that recycled rows skip repeated findViewById lookups.
     */
    class ContactViewHolder {
        public ImageView avatar;
        public TextView nameView;
        public ImageView onlineIcon;
        public RadioButton checkBox;

        ContactViewHolder(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.avatar);
            nameView = (TextView) convertView.findViewById(R.id.name);
            checkBox = (RadioButton) convertView.findViewById(R.id.checkbox);
            onlineIcon = (ImageView) convertView
                    .findViewById(R.id.rcs_online);
        }

        /**
         * The radio button is checked only for the contact whose id equals selectedContactId, so
         * at most one visible row shows as chosen after a refresh.
         */
        public void bind(ContactSummary cs) {
            nameView.setText(cs.getDisplayName());
            AvatarLoader.loadSummaryAvatar(cs, 0.0f,
                    avatar, ACT_SelectSingleContact.this);
            AvatarLoader.setSummaryPresence(cs, 0L, onlineIcon);
            checkBox.setChecked(selectedContactId == cs.getContactId());
        }
    }

}
