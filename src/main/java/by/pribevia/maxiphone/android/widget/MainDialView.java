/*
 * Implements a phone dialer screen as a custom layout: a keypad, a number field, a call log list
 * and a contact search list that replace each other as the user types. Key presses append to
 * inputBuffer and copy it into numberText, whose text watcher shows the call log when the field is
 * empty or holds a single digit. For longer input it queues one contact search through
 * MessageHandler, and the search adapter's observer then shows either the matching contacts or a
 * tip panel. Call logs are queried on TaskExecutor's background thread and handed back through
 * messageHandler, which installs a fresh adapter. The host must forward onActivityResult and
 * onObserverChange so that searches and lists refresh after contact edits and call log changes.
 */
package by.pribevia.maxiphone.android.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.activity.ACT_CallLogDetails;
import by.pribevia.maxiphone.android.activity.ACT_Chat;
import by.pribevia.maxiphone.android.activity.ACT_ContactDetail;
import by.pribevia.maxiphone.android.adapter.CallLogListAdapter;
import by.pribevia.maxiphone.android.adapter.DialContactSearchAdapter;
import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.TaskExecutor;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.call.CallLogApi;
import com.huawei.rcs.call.ContactCallLog;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own click and long-click listener, so keypad, backspace, menu and toggle-button
 * events all reach onClick or onLongClick and are dispatched by view id. The Context given to the
 * constructors must be an Activity, because several methods cast it to start activities, read
 * settings and set the volume stream.
 */
public class MainDialView extends ResizeLayout implements OnClickListener, OnLongClickListener {

    private static final String TAG = "V2OIP";

    /**
     * Message codes understood by MessageHandler: one reports that a background call log query
     * finished, the other runs a queued contact search.
     */
    private static final int MSG_KEY_LOAD_CALL_LOG_DONE = 1;
    private static final int MSG_KEY_SERACH_CONTACTS = 2;

    /**
     * Modes for switchView. MSG_LIST_CONTACT has the same value as MSG_KEY_LOAD_CALL_LOG_DONE, but
     * the two sets are read by different switches, so they never meet.
     */
    private static final int MSG_LIST_CALL_LOG = 0;
    private static final int MSG_LIST_CONTACT = 1;
    private static final int MSG_SHOW_CALL_TIPS = 2;

    /**
     * Each value serves both as a delay in milliseconds and as a selector in
     * scheduleBackspaceRepeat: 250 picks clearInput, while 200 and 95 pick deleteLastDigit.
     */
    private static final int REPEAT_INTERVAL_95 = 95;
    private static final int REPEAT_INTERVAL_200 = 200;
    private static final int REPEAT_INTERVAL_250 = 250;

    /**
     * Request code for the contact insert screens; onActivityResult matches it and reruns the
     * search for the current number.
     */
    private static final int REQ_ADD_CONTACT = 24076;

    private Context context;
    private DialContactSearchAdapter searchAdapter; // 搜索联系人的Adapter
    private CallLogListAdapter callLogAdapter; // 通话记录的Adapter

    /**
     * Guards creation of toneGenerator in initDtmfTone and its use in playDtmfTone.
     */
    private Object toneLock = new Object();
    private boolean dtmfToneEnabled; // 系统设置中是否开启了按键音
    private ToneGenerator toneGenerator; // 键盘的tone

    private MessageHandler messageHandler; // handler

    private List<ContactCallLog> callLogs; // 通话记录的List
    /**
     * Passed as the list type to CallLogApi when logs are reloaded, and read by removeCallLog to
     * choose between removing one entry and removing by number and type.
     */
    private int callLogType = 0;	//0:默认类型，3：未接
    private List<Phone> searchResults = new ArrayList<Phone>(); // 搜索联系人出来的List。
    /**
     * Set to false when a search message is queued and back to true when MSG_KEY_SERACH_CONTACTS
     * is handled. The watcher and onObserverChange both check it first, so between them at most
     * one search message is pending.
     */
    private boolean searchAllowed = true;// handler在搜索联系人是做延迟处理，此为防止用户频繁操作输入框，会连续发起搜索请求

    /**
     * Handler on the thread that builds the view, used for backspace repeat runnables and
     * resetDialpadRunnable, separate from messageHandler.
     */
    private final Handler handler = new Handler();
    private PopupWindow menuPopup; // 当点击右上角菜单时，显示的窗口
    /**
     * Written by the call log long-click listener and read later by confirmDeleteCallLogListener,
     * so the delete acts on the row that opened the menu.
     */
    private int selectedPosition = 0; // 当前长按点中的列表position
    private DialogUtil dialogUtil; // 对话框
    private ClipboardManager clipboard; // 粘贴或复制时调出
    /**
     * Text recorded after each change; onTextChanged compares against it to ignore updates that
     * leave the text unchanged.
     */
    private String lastText; // 用来存储文本框变化后的文本
    /**
     * Holds the digits typed so far and is copied into numberText after each edit. It stays null
     * until the first key press, paste or backspace, and long-press backspace does nothing while
     * it is null.
     */
    private StringBuffer inputBuffer;
    private ListView callLogList; // 通话记录list
    private ListView searchList; // 搜索联系人时显示的list
    private TextView hintText; // 键盘上，拨打电话时显示的提示文字
    private TextView numberText; // 键盘上，显示的支持拨打的电话号码
    private TextView dialMenuText; // 右上角菜单
    private ImageView dismissKeyboardButton; // 键盘收起时显示，点击可以展开键盘
    private ImageView callIcon; // 拨号按钮的图标
    private ViewGroup keyboardView; // 键盘部分的view
    private ViewGroup callView; // 拨号按钮的view
    private ImageButton backspaceButton;
    private ImageButton zeroButton;
    private ImageButton oneButton;
    private ImageButton twoButton;
    private ImageButton threeButton;
    private ImageButton fourButton;
    private ImageButton fiveButton;
    private ImageButton sixButton;
    private ImageButton sevenButton;
    private ImageButton eightButton;
    private ImageButton nineButton;
    private ImageButton starButton;
    private ImageButton sharpButton;
    private RelativeLayout dialKeyLayout;
    private LinearLayout callLogListLayout;
    private LinearLayout callLogEmptyLayout;


    /**
     * A long press first collapses the keypad, then stores the row and opens the row menu.
     * Returning true keeps the press from also counting as a normal item click.
     */
    private  OnItemLongClickListener callLogLongClickListener = new OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            LogApi.d(TAG,"MainDialView callLogItem long clicked");
            hideKeyboard();
            selectedPosition = position;
            showContactMenu(position);
            return true;
        }
    };

    private  OnScrollListener callLogScrollListener = new OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            LogApi.d(TAG,"MainDialView call log list long onScroll");
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            LogApi.d(TAG,"MainDialView call log list long onScrollStateChanged");
            // Any state other than idle (touch scrolling or fling) collapses the keypad, so
            // dragging the list frees screen space.
            if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                hideKeyboard();
            }
        }
    };

    private  OnItemClickListener contactClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogApi.d(TAG,"MainDialView contact item clicked");
            // The row position is used as an index into searchResults, so it relies on the adapter
            // rows being in the same order as that list.
            ACT_ContactDetail.start(context, searchResults.get(position).getContactId());
        }
    };

    private  OnScrollListener contactScrollListener = new OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            LogApi.d(TAG,"MainDialView contact list onScroll");
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            LogApi.d(TAG,"MainDialView contact list onScrollStateChanged");
            if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                hideKeyboard();
            }
        }
    };

    private android.view.View.OnClickListener addNewContactListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LogApi.d(TAG,"MainDialView create new contact clicked");
            // Opens the system contact insert screen prefilled with the typed number. The result
            // arrives in onActivityResult under REQ_ADD_CONTACT, which searches again so the new
            // contact can appear.
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, numberText.getText().toString());
            ((Activity)context).startActivityForResult(intent, REQ_ADD_CONTACT);
        }
    };

    private android.view.View.OnClickListener addToExistContactListener = new android.view.View.OnClickListener()
    {

        @Override
        public void onClick(View v) {
            LogApi.d(TAG,"MainDialView addToExitContact clicked");
            // Insert-or-edit lets the user pick an existing contact to receive the typed number;
            // it shares REQ_ADD_CONTACT so the search refreshes afterwards as well.
            Intent interToContact = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            interToContact.setType("vnd.android.cursor.item/contact");
            interToContact.putExtra(ContactsContract.Intents.Insert.PHONE, numberText.getText().toString());
            ((Activity)context).startActivityForResult(interToContact, REQ_ADD_CONTACT);
        }
    };

    private android.view.View.OnClickListener startChatListener = new android.view.View.OnClickListener()
    {

        @Override
        public void onClick(View v) {
            LogApi.d(TAG,"MainDialView startChat clicked");
            // Opens chat only when both contact permissions are granted; otherwise the click does
            // nothing.
            if(PermissionChecker.hasPermissions(context, requiredPermissions))
            {
                ACT_Chat.launch(context, numberText.getText().toString());
            }
        }
    };


    private android.view.View.OnClickListener clearAllCallLogsListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogApi.d(TAG,"MainDialView clearAllCallLogs clicked");
            // With no loaded call logs (null or empty), an informational dialog is shown instead
            // of the delete confirmation.
            if (callLogs == null || callLogs.size() == 0)
            {
                dialogUtil.showSingleButtonMessageDialog(getResources().getString(R.string.dial_calllog_null_title), getResources().getString(R.string.dial_calllog_null_msg), R.string.OK, cancelDialogListener);
            }
            else {
                dialogUtil.showSingleButtonDialogByRes(R.string.delete_call_logs_title, R.string.delete_call_logs_msg, confirmDeleteAllListener);
            }
        }
    };

    private View.OnClickListener cancelDialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();
        }
    };

    private android.view.View.OnClickListener confirmDeleteAllListener = new android.view.View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            LogApi.d(TAG,"MainDialView confirmDeleteAllCallLogs clicked");
            // The confirmation dialog is closed before deleteAllCallLogs shows its progress
            // dialog.
            dialogUtil.dismissDialog();
            deleteAllCallLogs();
        }
    };

    private android.view.View.OnClickListener confirmDeleteCallLogListener = new android.view.View.OnClickListener()
    {

        @Override
        public void onClick(View v) {
            LogApi.d(TAG,"MainDialView confirmDeleteCallLog clicked");
            dialogUtil.dismissDialog();
            // Removes the row stored in selectedPosition by the long press that opened this menu.
            removeCallLog(selectedPosition);
        }
    };

    /**
     * Chooses the visible panel from adapter notifications sent by searchContacts. onChanged
     * (results found) shows the contact list and onInvalidated (no results) shows the tip panel,
     * except that empty text or a single digit keeps the call log in both cases. Example: "12"
     * with matches shows contacts; "12" with none shows the tip panel.
     */
    private DataSetObserver searchObserver = new DataSetObserver()
    {
        public void onChanged()
        {
            // Empty text always returns to the call log, even if a late search notification
            // arrives.
            if (numberText.getText().length() == 0)
            {
                switchView(MSG_LIST_CALL_LOG);
            }
            else if(1==numberText.getText().length() && numberText.getText().toString().matches("[0-9]+")){
                switchView(MSG_LIST_CALL_LOG);
            }
            else
            {
                switchView(MSG_LIST_CONTACT);
            }

        }
        public void onInvalidated()
        {
            if (numberText.getText().length() == 0)
            {
                switchView(MSG_LIST_CALL_LOG);
            }
            else if(1==numberText.getText().length() && numberText.getText().toString().matches("[0-9]+")){
                switchView(MSG_LIST_CALL_LOG);
            }
            else
            {
                switchView(MSG_SHOW_CALL_TIPS);
            }
        }
    };

    /**
     * Drives the screen from the number field: empty text shows the hint and the call log, a
     * single digit shows the call log, and anything else queues a contact search.
     */
    private TextWatcher numberWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Records the settled text so the next onTextChanged can tell whether anything really
            // changed.
            lastText = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Skips the update when the new text equals the last recorded text, for example when
            // setText writes the same content again.
            if((lastText != null) && (lastText.equals(s.toString())))
            {
                return;
            }

            if (s.length() == 0) {
                hintText.setVisibility(View.VISIBLE);
                numberText.setVisibility(View.GONE);
                callIcon.setImageResource(R.drawable.dial_push_call_empty);
                // Posting the switch to the call log runs it on a later pass of the looper, after
                // this text callback has returned.
                handler.post(resetDialpadRunnable);
            }
            else {
                hintText.setVisibility(View.GONE);
                numberText.setVisibility(View.VISIBLE);
                callIcon.setImageResource(R.drawable.dial_push_call_inputing);
                // A lone digit is too short to search; the call log stays in view.
                if(1==s.length() && s.toString().matches("[0-9]+")){
                    switchView(MSG_LIST_CALL_LOG);
                }
                else
                {
                    // The search message is sent without delay, but the handler reads numberText
                    // when it runs, so it searches the latest text; further changes before then
                    // queue nothing because searchAllowed is false.
                    if (searchAllowed == true) {
                        searchAllowed = false;
                        messageHandler.sendEmptyMessage(MSG_KEY_SERACH_CONTACTS);

                    }
                }
            }

        }
    };

    /**
     * The runnables are kept as fields so the same instances can be cancelled with removeCallbacks
     * when the backspace key is released.
     */
    private Runnable resetDialpadRunnable = new Runnable() {
        public void run() {
            switchView(MSG_LIST_CALL_LOG);
        }
    };

    private Runnable deleteLastDigitRunnable = new Runnable() {
        public void run() {
            deleteLastDigit();
        }
    };

    private Runnable clearInputRunnable = new Runnable() {
        public void run() {
            clearInput();
        }
    };


    private android.view.View.OnClickListener callClickListener = new android.view.View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            LogApi.d(TAG,"MainDialView callBtn clicked");
            // A non-empty number opens the voice or video choice. Without both contact permissions
            // the click does nothing at all.
            final String calledNumber = numberText.getText().toString();
            if(PermissionChecker.hasPermissions(context, requiredPermissions))
            {
                if ((calledNumber != null) && (calledNumber.length() > 0)) {
                    showCallTypeDialog(calledNumber);
                }
                else
                {
                    CallLogApi.getLastOutGoingCallNumber();
                }
            }
        }
    };

    /**
     * Both contact permissions gate contact search, chat, calling and installing call log
     * adapters.
     */
    private final String[] requiredPermissions = new String[] {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };

    /**
     * Copy and paste menu items close the popup menu before acting.
     */
    private OnClickListener copyClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            LogApi.d(TAG, "MainDialView copy button cliccked");
            dialogUtil.dismissDialog();
            copyToClipboard();
        }
    };

    private OnClickListener pasteClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            LogApi.d(TAG, "MainDialView paste button cliccked");
            dialogUtil.dismissDialog();
            pasteFromClipboard();
        }
    };

    /**
     * Delegates to the two-argument constructor with no attributes, so both paths go through init.
     */
    public MainDialView(Context context) {
        this(context, null);

    }

    /**
     * context is stored before init, which inflates the layout and casts the context to Activity.
     */
    public MainDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Creates the buffer on first use and appends otherwise. Example: buffer "12" plus "3" gives
     * "123". setText then fires numberWatcher, which decides between call log and search.
     */
    private void appendDigit(String digit) {
        if (inputBuffer == null) {
            inputBuffer = new StringBuffer(digit);
        } else {
            inputBuffer.append(digit);
        }

        numberText.setText(inputBuffer);
    }

    /**
     * Looks up the menu title, backspace, the twelve keypad buttons and the dial key layout, and
     * routes their clicks to this view's onClick.
     */
    private void bindViews()
    {
        dialMenuText = (TextView) findViewById(R.id.navbar_dial_menu);
        dialMenuText.setOnClickListener(this);

        backspaceButton = (ImageButton) findViewById(R.id.dial_backspace_button);
        backspaceButton.setOnClickListener(this);

        zeroButton = (ImageButton) findViewById(R.id.dial_button_zero);
        zeroButton.setOnClickListener(this);

        oneButton = (ImageButton) findViewById(R.id.dial_button_one);
        oneButton.setOnClickListener(this);
        twoButton = (ImageButton) findViewById(R.id.dial_button_two);
        twoButton.setOnClickListener(this);

        threeButton = (ImageButton) findViewById(R.id.dial_button_three);
        threeButton.setOnClickListener(this);
        fourButton = (ImageButton) findViewById(R.id.dial_button_four);
        fourButton.setOnClickListener(this);
        fiveButton = (ImageButton) findViewById(R.id.dial_button_five);
        fiveButton.setOnClickListener(this);
        sixButton = (ImageButton) findViewById(R.id.dial_button_six);
        sixButton.setOnClickListener(this);
        sevenButton = (ImageButton) findViewById(R.id.dial_button_seven);
        sevenButton.setOnClickListener(this);
        eightButton = (ImageButton) findViewById(R.id.dial_button_eight);
        eightButton.setOnClickListener(this);
        nineButton = (ImageButton) findViewById(R.id.dial_button_nine);
        nineButton.setOnClickListener(this);
        starButton = (ImageButton) findViewById(R.id.dial_button_star);
        starButton.setOnClickListener(this);
        sharpButton = (ImageButton) findViewById(R.id.dial_button_sharp);
        sharpButton.setOnClickListener(this);

        dialKeyLayout = (RelativeLayout) findViewById(R.id.dial_dialkey);
        dialKeyLayout.setOnClickListener(this);
    }

    /**
     * Builds the long-press menu for a call log row from its peer number. If the number belongs to
     * a contact with a non-empty display name, the dialog offers delete and clear all. Otherwise
     * it offers add new contact, clear all, add to existing contact and delete, with the listeners
     * passed in the same order as the labels. These contact screens start with startActivity, not
     * for result, so onActivityResult does not run a search for them.
     */
    private void showContactMenu(final int index)
    {
        final String number = callLogs.get(index).getPeerInfo().getNumber();
        final Phone phone = ContactApi.getPhone(number);
        String contactName = null;
        if (phone != null)
        {
            contactName = phone.getDisplayname();
        }
        if (!TextUtils.isEmpty(contactName))
        {
            dialogUtil.showContactEditDialog(getResources().getString(R.string.dial_longclick_title), R.string.dial_Delete, R.string.dial_clear, confirmDeleteCallLogListener, clearAllCallLogsListener);
        }
        else
        {
            dialogUtil.showContactNumberDialog(getResources().getString(R.string.dial_longclick_title), R.string.dial_add_new_contact, R.string.dial_clear, R.string.Add_to_existing_contact, R.string.dial_Delete,
                    new View.OnClickListener()
            {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                    context.startActivity(intent);
                }
            }, clearAllCallLogsListener, new View.OnClickListener()
            {

                @Override
                public void onClick(View v) {
                    Intent interToContact = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    interToContact.setType("vnd.android.cursor.item/contact");
                    interToContact.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                    context.startActivity(interToContact);
                }

            }
            , confirmDeleteCallLogListener);
        }
    }

    /**
     * Offers voice or video for the given number; each choice closes the dialog, then calls
     * CallUtil.launchCall with false for voice or true for video.
     */
    private void showCallTypeDialog(final String number)
    {
        String dialog_title = getResources().getString(R.string.dial_choose_type_dialog);
        dialogUtil.showContactEditDialog(dialog_title, R.string.nav_bar_im_menu_voice, R.string.nav_bar_im_menu_video
                , new OnClickListener()
                {

                    @Override
                    public void onClick(View v) {
                        LogApi.d(TAG,"MainDialView audio call clicked");
                        dialogUtil.dismissDialog();
                        CallUtil.launchCall(context, number, false);
                    }
                }, new OnClickListener()
        {

            @Override
            public void onClick(View v) {
                LogApi.d(TAG,"MainDialView video call clicked");
                dialogUtil.dismissDialog();
                CallUtil.launchCall(context,  number, true);
            }
        });


    }

    /**
     * Shows the list by default, then swaps in the empty layout when callLogs is null or empty.
     * Which empty-state views appear depends on whether the keypad is on screen, so this is called
     * again whenever the keypad is shown or hidden.
     */
    private void updateCallLogVisibility()
    {
        callLogListLayout.setVisibility(View.VISIBLE);
        callLogEmptyLayout.setVisibility(View.GONE);
        if (callLogs == null || callLogs.isEmpty()) {
            callLogListLayout.setVisibility(View.GONE);
            callLogEmptyLayout.setVisibility(View.VISIBLE);
            if (keyboardView != null && keyboardView.isShown()) {
                callLogEmptyLayout.findViewById(R.id.calllog_empty1).setVisibility(View.VISIBLE);
                callLogEmptyLayout.findViewById(R.id.calllog_empty).setVisibility(View.GONE);
                callLogEmptyLayout.findViewById(R.id.calllog_empty_txt).setVisibility(View.GONE);
            } else {
                callLogEmptyLayout.findViewById(R.id.calllog_empty1).setVisibility(View.GONE);
                callLogEmptyLayout.findViewById(R.id.calllog_empty).setVisibility(View.VISIBLE);
                callLogEmptyLayout.findViewById(R.id.calllog_empty_txt).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In the all-calls view (type 0) only the selected entry is removed. In any other view every
     * log for that peer number is removed with the type from getCallLogRemoveType; for example, in
     * the missed view this calls removeCalllogsByNumberAndType(number, 3).
     */
    private void removeCallLog(int position)
    {
        if (callLogType == 0)
        {
            callLogs.get(position).remove();
        } else {
            CallLogApi.removeCalllogsByNumberAndType(callLogs.get(position).getPeerInfo().getNumber(),
                    getCallLogRemoveType());
        }
    }

    /**
     * Without both contact permissions the query is skipped and the previous searchResults are
     * passed to the adapter again. A non-empty result calls notifyDataSetChanged, which makes
     * searchObserver show the contact list; an empty one calls notifyDataSetInvalidated, which
     * makes it show the tip panel.
     */
    private void searchContacts(String number)
    {
        if (PermissionChecker.hasPermissions(context, requiredPermissions)) {
            searchResults = ContactApi.searchPhone(number, 1, true);
        }
        searchAdapter.setData(searchResults);
        if (searchResults.size() != 0) {
            searchList.setVisibility(View.GONE);
            searchAdapter.notifyDataSetChanged();
            searchList.setVisibility(View.VISIBLE);
        } else {
            searchAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Queries call logs of the given type on TaskExecutor's background thread and stores them in
     * callLogs there. MSG_KEY_LOAD_CALL_LOG_DONE then installs the adapter on the handler's
     * thread. Nothing runs if callLogList has not been bound yet.
     */
    private void loadCallLogs(final int type)
    {
        TaskExecutor.execute(new Runnable() {
            public void run() {
                if (callLogList != null)
                {
                    LogApi.d(TAG, "access MainDialView loadCallLogs");
                    callLogs = CallLogApi.getContactCallLogList(type,0);
                    // The handler is created lazily here for calls that arrive before init.
                    // Creating it on a background thread needs a Looper there.
                    if (messageHandler == null) {
                        messageHandler = new MessageHandler();
                    }
                    Message message = messageHandler.obtainMessage(MSG_KEY_LOAD_CALL_LOG_DONE);
                    messageHandler.sendMessage(message);
                }
            }
        });
    }


    /**
     * Order matters: the layout must be inflated before any findViewById. messageHandler is
     * created on the constructing thread before loadCallLogs starts, so the background task posts
     * to it rather than creating its own. The search adapter exists before the text watcher can
     * trigger switchView. dialogUtil and clipboard are set last, so nothing before them may use
     * those fields.
     */
    private void init()
    {
        LogApi.d(TAG,"init()");
        LayoutInflater.from(context).inflate(R.layout.dial, this, true);

        messageHandler = new MessageHandler();

        bindViews();
        initCallLogList();
        initContactSearchList();
        initKeyboardViews();
        initAddContactButtons();
        initDtmfTone();
        loadCallLogs(0);

        dialogUtil = new DialogUtil(context);

        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Handles background results and queued searches on the looper of the thread that created it;
     * in init that is the thread constructing the view.
     */
    private class MessageHandler extends Handler {
        public void handleMessage(Message paramMessage) {
            super.handleMessage(paramMessage);
            switch (paramMessage.what) {
                case MSG_KEY_LOAD_CALL_LOG_DONE:
                    LogApi.d(TAG, "access MainDialView handleMessage MSG_KEY_LOAD_CALL_LOG_DONE");
                    // Without both contact permissions the list keeps its previous adapter and the
                    // empty-state is not refreshed.
                    if (PermissionChecker.hasPermissions(context, requiredPermissions)) {
                        callLogAdapter = new CallLogListAdapter(context, callLogs , MainDialView.this);
                        callLogList.setAdapter(callLogAdapter);
                        updateCallLogVisibility();
                    }
                    break;
                case MSG_KEY_SERACH_CONTACTS:
                    LogApi.d(MainDialView.TAG, "access MainDialView handleMessage MSG_KEY_SERACH_CONTACTS");
                    // Resetting the flag first lets the next text change queue another search.
                    searchAllowed = true;
                    final String calledNumber = numberText.getText().toString();
                    // Rechecks the current text because it may have changed while the message
                    // waited. Empty text and a single digit are skipped: "7" is not searched, but
                    // "7*" and "*" are.
                    if ((calledNumber != null) && (calledNumber.length() != 0)
                            && ((1!=calledNumber.length()) || (!calledNumber.matches("[0-9]+"))))
                    {
                        searchContacts(numberText.getText().toString());
                    }
                    break;
            }
        }
    }

    /**
     * Wires row click to details, long click to the row menu and scrolling to hiding the keypad.
     */
    private void initCallLogList()
    {
        callLogListLayout = (LinearLayout) findViewById(R.id.dial_call_record_list_layout);
        callLogEmptyLayout = (LinearLayout) findViewById(R.id.calllog_empty_layout);
        callLogList = ((ListView) findViewById(R.id.dial_call_record_list));
        callLogList.setOnItemClickListener(callLogClickListener);
        callLogList.setOnItemLongClickListener(callLogLongClickListener);
        callLogList.setOnScrollListener(callLogScrollListener);

    }
    /**
     * MSG_LIST_CALL_LOG shows the nav bar and call log, hides the search list and clears the
     * search adapter, then refreshes the empty-state. MSG_LIST_CONTACT and MSG_SHOW_CALL_TIPS hide
     * the nav bar and the call log and show either the search list or the hint panel. Any other
     * value changes nothing.
     */
    private void switchView(int msg)
    {
        switch (msg) {
            case MSG_LIST_CALL_LOG:
                findViewById(R.id.dial_call_hint_msg).setVisibility(View.GONE);
                findViewById(R.id.nav_bar).setVisibility(View.VISIBLE);
                callLogList.setVisibility(View.VISIBLE);
                searchList.setVisibility(View.GONE);
                searchAdapter.clearData();
                updateCallLogVisibility();
                break;
            case MSG_LIST_CONTACT:
                findViewById(R.id.dial_call_hint_msg).setVisibility(View.GONE);
                findViewById(R.id.nav_bar).setVisibility(View.GONE);
                callLogList.setVisibility(View.GONE);
                searchList.setVisibility(View.VISIBLE);

                break;
            case MSG_SHOW_CALL_TIPS:
                findViewById(R.id.dial_call_hint_msg).setVisibility(View.VISIBLE);
                findViewById(R.id.nav_bar).setVisibility(View.GONE);
                callLogList.setVisibility(View.GONE);
                searchList.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The observer is registered before the adapter is attached, so every notification from
     * searchContacts reaches searchObserver. The adapter starts with the initially empty
     * searchResults list.
     */
    private void initContactSearchList()
    {
        searchList = ((ListView) findViewById(R.id.dial_call_search_list));
        searchList.setOnItemClickListener(contactClickListener);
        searchList.setOnScrollListener(contactScrollListener);
        searchAdapter = new DialContactSearchAdapter(context, searchResults , this);
        searchAdapter.registerDataSetObserver(this.searchObserver);
        searchList.setAdapter(searchAdapter);
    }

    /**
     * The interval also chooses the runnable, as noted at the constants; any other value schedules
     * nothing.
     */
    private void scheduleBackspaceRepeat(int paramInt)
    {
        switch (paramInt) {
            case REPEAT_INTERVAL_250:
                handler.postDelayed(clearInputRunnable, REPEAT_INTERVAL_250);
                break;
            case REPEAT_INTERVAL_200:
                handler.postDelayed(deleteLastDigitRunnable, REPEAT_INTERVAL_200);
                break;
            case REPEAT_INTERVAL_95:
                handler.postDelayed(deleteLastDigitRunnable, REPEAT_INTERVAL_95);
                break;
        }
    }

    /**
     * Attaches numberWatcher to the number field, sends long presses on backspace, zero and the
     * call button to onLongClick, and sends plain clicks on the call button to callClickListener.
     */
    private void initKeyboardViews()
    {
        this.dismissKeyboardButton = ((ImageView)findViewById(R.id.dial_btn_dismiss_keyboard));
        this.dismissKeyboardButton.setOnClickListener(this);
        this.keyboardView = ((ViewGroup)findViewById(R.id.dial_number_keyboard));
        this.callIcon= ((ImageView)findViewById(R.id.dial_keyboard_call_icon));
        this.numberText = ((TextView)findViewById(R.id.dial_keyboard_entered));
        this.numberText.addTextChangedListener(numberWatcher);
        findViewById(R.id.dial_backspace_button).setOnLongClickListener(this);
        findViewById(R.id.dial_button_zero).setOnLongClickListener(this);
        this.callView = ((ViewGroup)findViewById(R.id.dial_keyboard_call));
        this.hintText = ((TextView)findViewById(R.id.dial_keyboard_hint));
        this.callView.setOnClickListener(this.callClickListener);
        this.callView.setOnLongClickListener(this);
    }


    /**
     * Type 0 offers copy, 1 offers paste and 2 offers both. Labels and listeners are filled in
     * parallel, so entry i of one list belongs to entry i of the other. Any other type shows
     * nothing.
     */
    private void showClipboardMenu(int type)
    {
        ArrayList<Integer> stringRes = new ArrayList();
        ArrayList<OnClickListener> listener = new ArrayList();
        switch (type) {
            case 0:
                stringRes.add(R.string.dialpad_copy);
                listener.add(copyClickListener);
                dialogUtil.showPopupMenu(null, (Integer[])stringRes.toArray(new Integer[stringRes.size()]), (View.OnClickListener[])listener.toArray(new View.OnClickListener[listener.size()]), null);
                break;
            case 1:
                stringRes.add(R.string.dialpad_paste);
                listener.add(pasteClickListener);
                dialogUtil.showPopupMenu(null, (Integer[])stringRes.toArray(new Integer[stringRes.size()]), (View.OnClickListener[])listener.toArray(new View.OnClickListener[listener.size()]), null);

                break;
            case 2:
                stringRes.add(R.string.dialpad_copy);
                stringRes.add(R.string.dialpad_paste);
                listener.add(copyClickListener);
                listener.add(pasteClickListener);
                dialogUtil.showPopupMenu(null, (Integer[])stringRes.toArray(new Integer[stringRes.size()]), (View.OnClickListener[])listener.toArray(new View.OnClickListener[listener.size()]), null);

                break;
        }
    }

    /**
     * Opens the call log details for the row's peer number; a row whose number is null is ignored.
     */
    private OnItemClickListener callLogClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            String contact = callLogs.get(position).getPeerInfo().getNumber();
            LogApi.d(TAG,"MainDialView callLogItem clicked, contact = " + contact);
            if(contact != null)
            {
                ACT_CallLogDetails.launch(context, callLogs.get(position).getPeerInfo().getNumber());
            }
        }
    };

    /**
     * Returns 0, 1, 2 or 3 unchanged and turns any other callLogType into 0. Example: 3 gives 3,
     * while 7 gives 0.
     */
    private int getCallLogRemoveType() {
        int type = 0;
        switch (callLogType) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
        }
        return type;
    }

    /**
     * Hooks up the add-new, add-to-existing and chat buttons to act on the typed number.
     */
    private void initAddContactButtons()
    {
        findViewById(R.id.dial_call_add_new_contact).setOnClickListener(this.addNewContactListener);
        findViewById(R.id.dial_call_add_to_exist_contact).setOnClickListener(addToExistContactListener);
        findViewById(R.id.dial_call_to_chat).setOnClickListener(startChatListener);
    }

    /**
     * Plays nothing when tones are off in system settings or the generator could not be created.
     * The argument goes straight to ToneGenerator.startTone as the tone type, with a duration of
     * 150 ms, under the same lock used at creation.
     */
    private void playDtmfTone(int paramInt)
    {
        if ((dtmfToneEnabled) && (toneGenerator != null))
        {
            int ringerMode = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
            // 静音或振动模式下不播放
            if ((ringerMode == 0) || (ringerMode == 1)) {
                return;
            }
            synchronized (toneLock) {
                toneGenerator.startTone(paramInt, 150);
                return;
            }
        }
    }

    /**
     * Calls CallLogApi.removeAll between showing and dismissing the progress dialog, all on the
     * calling thread; the list itself is not reloaded here.
     */
    private void deleteAllCallLogs()
    {
        dialogUtil.showCancelableProgressDialog(R.string.dial_deleting, false);
        CallLogApi.removeAll();
        dialogUtil.dismissProgressDialog();
    }

    /**
     * Empties the current list and notifies the adapter, then drops the reference so
     * updateCallLogVisibility treats the log as empty until a reload assigns a new list. Does
     * nothing if callLogs is already null.
     */
    private void clearCallLogs()
    {
        if (callLogs != null)
        {
            callLogs.clear();
            if (callLogAdapter != null) {
                callLogAdapter.notifyDataSetChanged();
            }
            callLogs = null;
        }
    }


    /**
     * Installed on each long press of backspace, replacing any earlier touch listener. When the
     * finger lifts, pending single deletes and the pending clear are cancelled, which ends the
     * repeat. Returning false leaves click and long-click handling to run as usual.
     */
    private void setupBackspaceTouch()
    {
        findViewById(R.id.dial_backspace_button).setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogApi.d(TAG,"MainDialView backspaceBtn clicked");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(deleteLastDigitRunnable);
                        handler.removeCallbacks(clearInputRunnable);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds the buffer without its last character: "123" becomes "12" and an empty buffer stays
     * empty. A null buffer leaves the field untouched. setText fires numberWatcher.
     */
    private void deleteLastDigit()
    {
        if (this.inputBuffer != null) {
            if (this.inputBuffer.length() == 0) {
                this.inputBuffer = new StringBuffer("");
            } else {
                this.inputBuffer = new StringBuffer(this.inputBuffer.substring(0, this.inputBuffer.length() - 1));
            }
            this.numberText.setText(this.inputBuffer);
        }
    }

    /**
     * Empties both buffer and field. Through numberWatcher this brings back the hint and, after
     * the posted runnable, the call log.
     */
    private void clearInput()
    {
        this.inputBuffer = new StringBuffer("");
        this.numberText.setText(this.inputBuffer);
    }

    /**
     * Acts only while the keypad is hidden: shows it, sets the arrow image, hides the toggle
     * button and refreshes the empty-state views that depend on the keypad.
     */
    private void showKeyboard()
    {
        if (keyboardView != null && !keyboardView.isShown())
        {
            keyboardView.setVisibility(View.VISIBLE);
            if ((dismissKeyboardButton != null))
            {

                dismissKeyboardButton.setImageResource(R.drawable.dial_keyboard_up1);

                if (dismissKeyboardButton.isShown()) {
                    dismissKeyboardButton.setVisibility(View.GONE);
                }

            }
            updateCallLogVisibility();
        }
    }


    /**
     * Number present and clipboard text present give both items; empty number with clipboard text
     * gives paste only; number present without clipboard text gives copy only. Empty number with
     * no clipboard text shows no menu.
     */
    private void refreshClipboardMenu() {
        LogApi.d(TAG, "Method showClipboard()-mClipBoard.hasText()=" + clipboard.hasText()
                + "   Method showClipboard()-isTelNumEmpty()=" + isNumberEmpty());
        if ((!isNumberEmpty()) && (clipboard.hasText())) {
            showClipboardMenu(2);
        } else if ((isNumberEmpty()) && (clipboard.hasText())) {
            showClipboardMenu(1);
        } else if ((!isNumberEmpty()) && (!clipboard.hasText())) {
            showClipboardMenu(0);
        }
    }

    /**
     * Closes the popup, retitles the menu, drops the old list, then queries all call logs (type 0)
     * in the background and posts the result to messageHandler. callLogType becomes 0 only when
     * the adapter is installed, so without permission the previous type remains.
     */
    private void onClick_CallLogAll(View v)
    {
        LogApi.d(MainDialView.TAG, "MainDialView onClick_CallLogAll");
        menuPopup.dismiss();
        ((TextView)findViewById(R.id.navbar_dial_menu)).setText(R.string.call_history);

        // The old list is dropped before the reload. Until the new list arrives, the list shows
        // no rows, while callLogs is null.
        clearCallLogs();

        TaskExecutor.execute(new Runnable()
        {
            public void run() {
                // Assigned on the background thread; the posted runnable reads it on
                // messageHandler's thread.
                callLogs = CallLogApi.getContactCallLogList(0, 0);
                messageHandler.post(new Runnable()
                {
                    public void run()
                    {
                        if (PermissionChecker.hasPermissions(context, MainDialView.this.requiredPermissions)) {
                            callLogAdapter = new CallLogListAdapter(context, callLogs , MainDialView.this);
                            callLogList.setAdapter(callLogAdapter);
                            callLogType = 0;
                            updateCallLogVisibility();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as the all-calls action, but queries type 3 and sets callLogType to 3 when the
     * adapter is installed.
     */
    private void onClick_CallLogMissed(View v)
    {
        LogApi.d(TAG, "MainDialView onClick_CallLogMissed");
        menuPopup.dismiss();
        ((TextView)findViewById(R.id.navbar_dial_menu)).setText( R.string.call_logs_missed);
        clearCallLogs();

        TaskExecutor.execute(new Runnable()
        {
            public void run() {
                callLogs = CallLogApi.getContactCallLogList(3, 0);
                messageHandler.post(new Runnable()
                {
                    public void run() {
                        if (PermissionChecker.hasPermissions(context, requiredPermissions)) {
                            callLogAdapter = new CallLogListAdapter(context,callLogs, MainDialView.this);
                            callLogList.setAdapter(callLogAdapter);
                            callLogType = 3;
                            updateCallLogVisibility();
                        }
                    }
                });
            }
        });
    }

    /**
     * Works from the displayed text instead of the buffer, so it also trims pasted text, then
     * rebuilds the buffer from the result. Example: "12" becomes "1", and "1" becomes "". An empty
     * field only plays the tone.
     */
    private void onClick_deleteKeyboardEntered(View v)
    {
        LogApi.d(TAG,"MainDialView onClick_deleteKeyboardEntered");
        playDtmfTone(15);
        String str = numberText.getText().toString();
        if ((str == null) || (str.length() == 0)) {
            return;
        }
        if (1 == str.length()) {
            str = "";
        } else {
            str = str.substring(0, str.length() - 1);
        }
        inputBuffer = new StringBuffer(str);
        numberText.setText(inputBuffer);
    }

    /**
     * Each key plays its tone, then appends its character; digits pass their own value as the
     * tone, star passes 10 and sharp passes 11. Unknown ids do nothing.
     */
    private void onClick_keyboard(View v)
    {
        switch (v.getId()) {
            case R.id.dial_button_eight:
                LogApi.d(MainDialView.TAG, "MainDialView dial_button_eight clicked");
                playDtmfTone(8);
                appendDigit("8");
                break;
            case R.id.dial_button_five:
                LogApi.d(MainDialView.TAG, "MainDialView dial_button_five clicked");
                playDtmfTone(5);
                appendDigit("5");
                break;
            case R.id.dial_button_four:
                LogApi.d(MainDialView.TAG, "MainDialView dial_button_four clicked");
                playDtmfTone(4);
                appendDigit("4");
                break;
            case R.id.dial_button_nine:
                LogApi.d(MainDialView.TAG, "MainDialView dial_button_nine clicked");
                playDtmfTone(9);
                appendDigit("9");
                break;
            case R.id.dial_button_one:
                LogApi.d(MainDialView.TAG, "MainDialView dial_button_one clicked");
                playDtmfTone(1);
                appendDigit("1");
                break;
            case R.id.dial_button_seven:
                LogApi.d(MainDialView.TAG, "MainDialView dial_button_seven clicked");
                playDtmfTone(7);
                appendDigit("7");
                break;
            case R.id.dial_button_sharp:
                LogApi.d(MainDialView.TAG, "MainDialView dial_button_sharp clicked");
                playDtmfTone(11);
                appendDigit("#");
                break;
            case R.id.dial_button_six:
                LogApi.d(MainDialView.TAG, "MainDialView dial_button_six clicked");
                playDtmfTone(6);
                appendDigit("6");
                break;
            case R.id.dial_button_star:
                LogApi.d(MainDialView.TAG, "MainDialView dial_button_star clicked");
                playDtmfTone(10);
                appendDigit("*");
                break;
            case R.id.dial_button_three:
                LogApi.d(MainDialView.TAG, "MainDialView dial_button_three clicked");
                playDtmfTone(3);
                appendDigit("3");
                break;
            case R.id.dial_button_two:
                LogApi.d(MainDialView.TAG, "MainDialView dial_button_two clicked");
                playDtmfTone(2);
                appendDigit("2");
                break;
            case R.id.dial_button_zero:
                LogApi.d(MainDialView.TAG, "MainDialView dial_button_zero clicked");
                playDtmfTone(0);
                appendDigit("0");
                break;
            default:
                break;
        }
    }

    private void onClick_keyboardTopLayout(View v)
    {
    }

    /**
     * Toggles the dropdown: a visible popup is dismissed, otherwise a new one is inflated each
     * time. Its two items route back to onClick and switch between all and missed calls. Width and
     * height -2 are WRAP_CONTENT, the popup is focusable and it is shifted 6 px left of the
     * anchor.
     */
    private void onClick_menu(View v)
    {
        LogApi.d(TAG,"MainDialView onClick_menu");
        if((menuPopup != null) && (menuPopup.isShowing()))
        {
            menuPopup.dismiss();
        }
        else
        {
            View localView = LayoutInflater.from(context).inflate(R.layout.nav_bar_dial_menu, null);
            ((TextView) localView.findViewById(R.id.menu_call_log_all)).setOnClickListener(this);
            ((TextView) localView.findViewById(R.id.menu_call_log_missed)).setOnClickListener(this);
            menuPopup = new PopupWindow(localView, -2, -2, true);
            menuPopup.setBackgroundDrawable(new BitmapDrawable());
            menuPopup.showAsDropDown(v, -6, 0);
        }
    }

    private void onClick_showKeyborad(View v)
    {
        LogApi.d(TAG,"MainDialView onClick_showKeyborad");
        showKeyboard();
    }

    /**
     * True only when the text is non-null and has length 0.
     */
    private boolean isNumberEmpty()
    {
        return (numberText.getText() != null) && (numberText.getText().length() == 0);
    }

    /**
     * Passes the clipboard text through AndroidUtils.filterDialNumber and either replaces an empty
     * field or appends to the existing text. Example: field "12" and filtered clipboard "34" give
     * "1234". The buffer is rebuilt from the field so later key presses continue after the pasted
     * text. Null text on either side does nothing.
     */
    private void pasteFromClipboard() {
        CharSequence localCharSequence1 = numberText.getText();
        CharSequence localCharSequence2 = clipboard.getText();
        if ((localCharSequence1 == null) || (localCharSequence2 == null)) {
            return;
        }
        if (localCharSequence1.length() == 0) {
            numberText.setText(AndroidUtils.filterDialNumber(localCharSequence2));
            inputBuffer = new StringBuffer(numberText.getText());
            return;
        }
        numberText.setText(localCharSequence1.toString() + AndroidUtils.filterDialNumber((CharSequence) localCharSequence2.toString()));
        inputBuffer = new StringBuffer(numberText.getText());
    }

    /**
     * Puts the displayed number on the clipboard and confirms with a long toast.
     */
    private void copyToClipboard()
    {
        clipboard.setText(numberText.getText());
        Toast.makeText(context, R.string.dialpad_copy_tips, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the system "dtmf_tone" setting, treating a missing value as 1 (enabled). The generator
     * is created at most once on the music stream at volume 50 of ToneGenerator's 0–100 range, and
     * the activity's volume keys are pointed at that stream. If construction throws, the field
     * stays null and playDtmfTone stays silent.
     */
    private void initDtmfTone()
    {
        boolean bool = false;
        if (Settings.System.getInt(((Activity)context).getContentResolver(),
                "dtmf_tone", 1) == 1) {
            bool = true;
        }
        dtmfToneEnabled = bool;
        synchronized (toneLock)
        {
            if (toneGenerator != null) {
                return;
            }
            try
            {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 50);
                ((Activity)context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
                return;
            }
            catch (RuntimeException localRuntimeException)
            {
                toneGenerator = null;
            }

        }
    }


    /**
     * Closes this view's dialog and the call log adapter's own dialog, when each exists.
     */
    private void dismissDialogs()
    {
        if (dialogUtil != null) {
            dialogUtil.dismissDialog();
        }
        if ((callLogAdapter != null) && (callLogAdapter.getDialogUtil() != null))
            callLogAdapter.getDialogUtil().dismissDialog();
    }

    /**
     * Reverse of showKeyboard: acts only while the keypad is visible, hides it, shows the toggle
     * button with the down arrow and refreshes the empty-state views.
     */
    public void hideKeyboard() {
        if (this.keyboardView != null && this.keyboardView.isShown()) {
            this.keyboardView.setVisibility(View.GONE);
            if ((dismissKeyboardButton != null)) {
                dismissKeyboardButton.setImageResource(R.drawable.dial_keyboard_down1);
                if (!dismissKeyboardButton.isShown()) {
                    dismissKeyboardButton.setVisibility(View.VISIBLE);
                }
            }
            updateCallLogVisibility();
        }
    }

    /**
     * Type 0 reloads the current call log type and closes any open dialogs. Type 1 also reloads,
     * then, if there are current results and no search is pending, queues a search 10 s later.
     * Example: results on screen and searchAllowed true give one delayed search, and later type-1
     * calls queue nothing until it runs.
     */
    public void onObserverChange(int paramInt) {
        LogApi.d(TAG, "MainDialView onObeserverChange observerType: " + paramInt);
        switch (paramInt) {
            case 0:
                loadCallLogs(callLogType);
                dismissDialogs();
                break;
            case 1:
                loadCallLogs(callLogType);
                if (searchResults != null && searchResults.size() != 0 && searchAllowed) {
                    searchAllowed = false;
                    messageHandler.sendEmptyMessageDelayed(MSG_KEY_SERACH_CONTACTS, 10000L);
                }
                break;
        }
    }

    /**
     * The host activity forwards its results here. After a contact screen opened with
     * REQ_ADD_CONTACT returns, the search reruns with the current text so a newly added contact
     * can show up.
     */
    public void onActivityResult(final int requestCode, int paramInt, Intent paramIntent)
    {
        switch (requestCode) {
            case REQ_ADD_CONTACT:
                LogApi.d(TAG,
                        "ACT_Dial onActivityResult: txtKeyboardCall.getText(): "
                                + numberText.getText().toString());
                searchContacts(numberText.getText().toString());
                break;
        }
    }


    /**
     * Gives callers the dialog helper, which stays null until init has run.
     */
    public DialogUtil getDialogUtil() {
        return dialogUtil;
    }


    /**
     * Dispatches clicks by view id: menu, backspace, keypad toggle, popup menu items and the
     * twelve keypad keys. Other ids are ignored, and the dial key layout maps to an empty handler.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.navbar_dial_menu:
                onClick_menu(v);
                break;

            case R.id.dial_backspace_button:
                onClick_deleteKeyboardEntered(v);
                break;
            case R.id.dial_btn_dismiss_keyboard:
                onClick_showKeyborad(v);
                break;

            case R.id.dial_dialkey:
                onClick_keyboardTopLayout(v);
                break;

            case R.id.menu_call_log_all:
                onClick_CallLogAll(v);
                break;

            case R.id.menu_call_log_missed:
                onClick_CallLogMissed(v);
                break;

            case R.id.dial_button_zero:
            case R.id.dial_button_one:
            case R.id.dial_button_two:
            case R.id.dial_button_three:
            case R.id.dial_button_four:
            case R.id.dial_button_five:
            case R.id.dial_button_six:
            case R.id.dial_button_seven:
            case R.id.dial_button_eight:
            case R.id.dial_button_nine:
            case R.id.dial_button_star:
            case R.id.dial_button_sharp:
                onClick_keyboard(v);
                break;
        }
    }

    /**
     * Backspace long press deletes one character at once and schedules more by current length: 2
     * adds one delete at 95 ms, 3 adds deletes at 95 and 200 ms, and 4 or more also clears
     * everything at 250 ms. Example: "12345" becomes "1234", then "123" at 95 ms, "12" at 200 ms
     * and "" at 250 ms, unless lifting the finger cancels the rest. A null or empty buffer returns
     * false.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.dial_backspace_button:
                if (inputBuffer == null) return false;

                this.setupBackspaceTouch();

                switch (inputBuffer.length()) {
                    case 0:
                        return false;
                    case 1:
                        this.deleteLastDigit();
                        return true;

                    case 2:
                        this.deleteLastDigit();
                        scheduleBackspaceRepeat(REPEAT_INTERVAL_95);
                        break;
                    case 3:
                        this.deleteLastDigit();
                        scheduleBackspaceRepeat(REPEAT_INTERVAL_95);
                        scheduleBackspaceRepeat(REPEAT_INTERVAL_200);
                        break;
                    default:
                        this.deleteLastDigit();
                        scheduleBackspaceRepeat(REPEAT_INTERVAL_95);
                        scheduleBackspaceRepeat(REPEAT_INTERVAL_200);
                        scheduleBackspaceRepeat(REPEAT_INTERVAL_250);
                        break;

                }
                return true;
            case R.id.dial_button_zero:
                // Long-pressing zero appends "+". Returning true at the end consumes the press, so
                // the click that would add "0" does not follow.
                appendDigit("+");
                break;
            case R.id.dial_keyboard_call:
            case R.id.dial_keyboard_entered:
                // Long press on the call button or the number field opens the copy and paste menu.
                refreshClipboardMenu();
                break;

        }

        return true;
    }

}
