/*
 * Lets the user pick a single phone number from the device contacts and hands it back to the
 * calling activity as the "RESULT" extra with RESULT_OK. On create it queries contacts and wraps
 * each one in a ContactItem that carries a selection flag. It also maps each first sort-key letter
 * to the first list position, then wires up the list, a side letter bar, a floating letter overlay
 * and a search box. Each edit of the search text re-queries contacts and rebuilds the items, so
 * contacts, items and the adapter are refreshed together. Back leaves search mode first; otherwise
 * it cancels.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.huawei.rcs.contact.Phone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ACT_CallSelectMultiPhone extends ACT_AnalysisBase
{

    /**
     * Extra key under which start stores the request code alongside the startActivityForResult
     * request code.
     */
    static final String REQUEST_CODE = "REQUEST_CODE";

    private TextView overlayText;

    /**
     * Rows currently shown; replaced on every query or filter, and index i here matches index i in
     * items and list position i.
     */
    private List<Phone> contacts;

    private ContactListLetterListView letterListView;

    private ListView listView;

    private EditText searchEdit;

    /**
     * Set by the search button and cleared by the first back press, which dispatchKeyEvent
     * intercepts.
     */
    private boolean searchMode = false;

    /**
     * Null means no row is selected, in which case onClick_done shows a toast instead of
     * returning.
     */
    private String selectedNumber;

    /**
     * Position in items of the last row selected, starting at 0; used to clear that row's flag
     * when another row is picked.
     */
    private int selectedIndex;

    /**
     * Letter shown in the overlay by the letter bar; the value '#' suppresses the overlay text.
     */
    private char currentLetter = '#';

    /**
     * Maps an uppercase first sort-key character to the position of the first contact starting
     * with it; "#" is always mapped to 0.
     */
    private HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();

    private ContactAdapter adapter;

    /**
     * One wrapper per contact in the same order, holding the per-row selected flag that the
     * checkboxes show.
     */
    private List<ContactItem> items = new ArrayList<ContactItem>();

    public void onClick_Back(View v)
    {
        finish();
    }

    /**
     * Requires a selection; the toast text is formatted with a minimum of 1.
     */
    public void onClick_done(View v)
    {
        if (selectedNumber == null)
        {
            Toast.makeText(
                ACT_CallSelectMultiPhone.this,
                getString(R.string.toast_min_selected, 1),
                Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent intent = new Intent();
            intent.putExtra("RESULT", selectedNumber);
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void onClick_search(View v)
    {
        setSearchMode(true);
    }

    /**
     * The nav bar becomes INVISIBLE and keeps its space, while the search bar is removed from
     * layout with GONE when hidden.
     */
    private void setSearchMode(boolean mode)
    {
        this.searchMode = mode;
        this.findViewById(R.id.im_nav_bar).setVisibility(
            mode ? View.INVISIBLE : View.VISIBLE);
        this.findViewById(R.id.im_search_bar).setVisibility(
            mode ? View.VISIBLE : View.GONE);

    }

    /**
     * The context is cast to Activity, so it must be one; the result comes back to that activity's
     * onActivityResult under requestCode.
     */
    public static void start(Context context, int requestCode)
    {
        Intent intent = new Intent(context, ACT_CallSelectMultiPhone.class);
        intent.putExtra(REQUEST_CODE, requestCode);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    /**
     * Order matters: loadData runs first because initSearch reads contacts.size() for the hint,
     * and the overlay exists before any listener that writes to overlayText is attached.
     */
    private void init()
    {
        loadData();
        initOverlay();
        initListView();
        initSearch();
        initAdapter();
    }

    private void loadData()
    {
        queryContacts();
        buildItems();
    }

    /**
     * Every rebuild creates the wrappers with selected false, so row flags are lost on each filter
     * while selectedNumber keeps its value.
     */
    private void buildItems()
    {
        if ((items != null) && !items.isEmpty())
        {
            items.clear();
        }
        for (int i = 0; i < contacts.size(); i++)
        {
            ContactItem child = new ContactItem(contacts.get(i), false, i);
            items.add(child);
        }
    }

    private void initListView()
    {
        listView = (ListView) findViewById(R.id.im_listview);
        letterListView = (ContactListLetterListView) findViewById(R.id.im_MyLetterListView01);
        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener(),
            letterListView);
    }

    private void initAdapter()
    {
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(new ContactScrollListener());
    }

    /**
     * Fills contacts and letterIndex together; letterIndex is only built here, on the initial
     * load.
     */
    private void queryContacts()
    {
        clearContacts();
        // Without the permission, contacts is set to an empty list so the loop below has nothing
        // to read.
        if (PermissionChecker.hasPermissions(this, requiredPermissions))
        {
            contacts = ContactApi.searchPhone(null, 1, false);
        }
        else
        {
            contacts = new ArrayList<Phone>();
        }
        // Puts "#" at position 0 so the bar's "#" entry scrolls to the top.
        letterIndex.put("#", 0);
        for (int i = 0; i < contacts.size(); i++)
        {
            String sortkey = contacts.get(i).getSortkey();
            // Blank sort keys are skipped, and an existing key is not overwritten, so each letter
            // keeps its first position; sort keys "anna", "Bob", "ben" give A→0 and B→1.
            if (sortkey != null && !sortkey.trim().equals("")
                && letterIndex.get(sortkey.substring(0, 1).toUpperCase(
                    Locale.getDefault())) == null)
            {
                letterIndex.put(sortkey.substring(0, 1).toUpperCase(
                    Locale.getDefault()), i);
            }
        }
    }

    private void clearContacts()
    {
        if ((contacts != null) && !contacts.isEmpty())
        {
            contacts.clear();
            contacts = null;
        }
        if ((items != null) && !items.isEmpty())
        {
            items.clear();
            items = null;
        }
    }

    /**
     * Scrolls the list when the user touches a letter in the side bar and briefly shows that
     * letter in the overlay.
     */
    private class LetterTouchListener implements
        ContactListLetterListView.LetterChangeListener
        {

            @Override
            public void onLetterChanged(String letter)
            {
                int position;

                // A letter with no contacts falls back to the nearest lower letter down to 'A'
                // (65); for example, touching "D" with no D or C entries but B at 3 scrolls to 3
                // and shows "B", and finding nothing scrolls to 0.
                if (letterIndex.get(letter) == null)
                {
                    position = 0;
                    // fall back to the nearest preceding letter that has contacts
                    char oria[] = letter.toUpperCase(Locale.getDefault())
                        .toCharArray();
                    int ormix = oria[0];
                    while (ormix >= 65)
                    {
                        currentLetter = (char) ormix;
                        if (letterIndex.get(String.valueOf(currentLetter)) != null)
                        {
                            position = letterIndex
                                .get(String.valueOf(currentLetter));
                            break;
                        }
                        ormix--;
                    }
                }
                else
                {
                    position = letterIndex.get(letter);
                }
                // scroll to the letter and show it in the overlay
                listView.setSelection(position);
                // The overlay text is updated only when currentLetter is not '#'.
                if (!String.valueOf(currentLetter).equals("#"))
                {
                    overlayText.setVisibility(View.VISIBLE);
                    overlayText.setText(String.valueOf(currentLetter));
                }
                // Every touch posts its own hide after 1500 ms, so the overlay disappears 1.5 s
                // after each touch.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run()
                    {
                        overlayText.setVisibility(View.GONE);
                    }
                }, 1500);

            }
        };

    /**
     * The overlay is its own window added through the WindowManager; FLAG_NOT_FOCUSABLE and
     * FLAG_NOT_TOUCHABLE let touches pass through to the list, and onDestroy must remove this
     * window again.
     */
    private void initOverlay()
    {
        overlayText = (TextView) LayoutInflater.from(this).inflate(
            R.layout.contacts_overlay, null);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,// w
            WindowManager.LayoutParams.WRAP_CONTENT,// h
            WindowManager.LayoutParams.TYPE_APPLICATION,// type
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,// flag
            PixelFormat.TRANSLUCENT // format
        );
        WindowManager wm = getWindowManager();
        wm.addView(overlayText, lp);
    }

    /**
     * Shows the overlay only while the list is moving, and keeps the overlay text and the side bar
     * highlight in step with the first visible row.
     */
    private class ContactScrollListener implements AbsListView.OnScrollListener
    {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            // The overlay is visible during a fling or finger drag and hidden once scrolling goes
            // idle.
            if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState
                || AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState)
            {
                overlayText.setVisibility(View.VISIBLE);
            }
            else
            {
                overlayText.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
        {
            // Reads the first visible row's sort key; for example, "bob" yields "B", which becomes
            // the overlay text and then the highlighted entry in the bar.
            if (contacts.size() > 0)
            {
                String sortKey = contacts.get(firstVisibleItem).getSortkey();
                if (sortKey == null || sortKey.length() == 0)
                {
                    return;
                }
                // get the first char
                CharSequence chars = contacts.get(firstVisibleItem).getSortkey()
                    .substring(0, 1).toUpperCase(Locale.getDefault());
                // show the letter in the overlay
                if (!chars.toString().equals("#"))
                {
                    overlayText.setText(chars);
                }
                // Sort keys starting with a digit highlight the bar's first entry.
                if (Character.isDigit(chars.charAt(0)))
                {
                    letterListView.setSelectedIndex(0);
                    return;
                }
                // Finds the bar entry equal to the letter with a linear search; when nothing
                // matches, the previous highlight stays.
                for (int i = 0; i < letterListView.getLetters().length; i++)
                {

                    if (letterListView.getLetters()[i].equals(chars))
                    {
                        letterListView.setSelectedIndex(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Binds the search box: the clear button is shown only while there is text, and each change
     * refilters the list.
     */
    private void initSearch()
    {
        searchEdit = (EditText) findViewById(R.id.im_search_edit);
        final ImageButton clearButton = (ImageButton) findViewById(R.id.im_search_clear);
        // This watcher only toggles the clear button during the change, and the second watcher
        // repeats the toggle after it.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                int count)
            {
                if ((s == null) || (s.length() < 1))
                {
                    clearButton.setVisibility(View.GONE);
                }
                else
                {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before,
                int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Setting empty text fires both watchers, so clearing also refilters with an empty
                // key.
                searchEdit.setText("");

            }
        });

        // Every edit, including each typed character, runs a full new contact search through
        // filterContacts.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if ((s == null) || (s.length() < 1))
                {
                    clearButton.setVisibility(View.GONE);
                }
                else
                {
                    clearButton.setVisibility(View.VISIBLE);
                }
                filterContacts();
            }
        });
        // The hint shows the number of contacts loaded.
        searchEdit.setHint(getString(R.string.contact_list_search_hint_head,
            contacts.size()));
    }

    /**
     * Searches with the current text, rebuilds the wrappers, redraws the list and updates the hint
     * count.
     */
    private void filterContacts()
    {
        String key = searchEdit.getText().toString();
        clearFilteredContacts();
        if (PermissionChecker.hasPermissions(this, requiredPermissions))
        {
            contacts = ContactApi.searchPhone(key, 1, false);
        }
        buildItems();
        adapter.notifyDataSetChanged();
        searchEdit.setHint(getString(R.string.contact_list_search_hint_head,
            contacts.size()));
    }

    private void clearFilteredContacts()
    {
        if (contacts != null)
        {
            contacts.clear();
            contacts = null;
        }
    }

    /**
     * This runs before onKeyDown, so in search mode the first back press only closes the search
     * bar and never reaches onKeyDown; repeat count 0 ignores auto-repeat from a held key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev)
    {
        if ((ev.getAction() == KeyEvent.ACTION_DOWN)
            && (ev.getKeyCode() == KeyEvent.KEYCODE_BACK)
            && (ev.getRepeatCount() == 0))
        {
            if (searchMode)
            {
                setSearchMode(false);
                return true;
            }
        }
        return super.dispatchKeyEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_add_second_rcs_voice);
        init();
    }

    /**
     * Removes the overlay window added in initOverlay and drops the cached lists.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        getWindowManager().removeView(overlayText);
        letterIndex.clear();
        letterIndex = null;
        clearContacts();
    }

    /**
     * A back press that reaches here, outside search mode, ends the screen with RESULT_CANCELED.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps at most one row selected: tapping the selected row clears it and selectedNumber, and
     * tapping another row clears the row at selectedIndex and selects the new one, so tapping 2
     * then 5 leaves only 5 checked.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
        {
            if (items.get(position).selected)
            {
                selectedNumber = null;
                items.get(position).selected = false;
                adapter.notifyDataSetChanged();
            }
            else
            {
                // the previous index may be out of range after filtering
                if (selectedIndex < items.size())
                {
                    items.get(selectedIndex).selected = false;
                }
                selectedIndex = position;
                selectedNumber = items.get(position).contact.getNumber();
                items.get(position).selected = true;
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Row count comes from contacts while row contents come from items; buildItems keeps both the
     * same length.
     */
    class ContactAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return contacts == null
                && (contacts != null) && (contacts.size() != 0) ? 0 : contacts
                    .size();
        }

        /**
         * Returns the position itself rather than the contact.
         */
        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in the view's tag, so findViewById
         * runs only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = null;
            ViewHolder holder = null;
            if ((contacts != null) && (contacts.size() != 0))
            {
                if (convertView == null)
                {
                    holder = new ViewHolder();
                    v = LayoutInflater.from(ACT_CallSelectMultiPhone.this)
                        .inflate(R.layout.call_add_contactlist_checkbox_item,
                            null);
                    holder.nameView = (TextView) v.findViewById(R.id.im_name);
                    holder.numberView = (TextView) v.findViewById(R.id.im_number);
                    holder.avatarView = (ImageView) v
                        .findViewById(R.id.im_avatar);
                    holder.onlineFlag = (ImageView) v
                        .findViewById(R.id.online_flag);
                    holder.checkBox = (CheckBox) v
                        .findViewById(R.id.im_checkbox);
                    v.setTag(holder);
                }
                else
                {
                    v = convertView;
                    holder = (ViewHolder) v.getTag();
                }

                holder.nameView.setText(items.get(position).contact
                    .getDisplayname());
                holder.numberView.setText(items.get(position).contact
                    .getNumber());
                AvatarLoader.loadPhoneAvatar(items.get(position).contact, 0.0f,
                    holder.avatarView, ACT_CallSelectMultiPhone.this);
                AvatarLoader.setPhonePresence(items.get(position).contact, 0L, holder.onlineFlag);
                // The checkbox is set on every bind because recycled rows keep the previous row's
                // checked state.
                holder.checkBox.setChecked(items.get(position).selected);
                return v;
            }
            return v;
        }
    }

    // views of one list row
    class ViewHolder
    {
        TextView nameView;

        TextView numberView;

        ImageView avatarView;

        ImageView onlineFlag;

        CheckBox checkBox;

    }

    /**
     * Pairs a contact with its selection flag; the outer activity reads and writes both fields
     * directly.
     */
    class ContactItem
    {
        public ContactItem(Phone contact, boolean selected, int position)
        {
            this.contact = contact;
            this.selected = selected;
        }

        private Phone contact;

        private boolean selected = false;

    }
}
