/*
 * Shows every messaging conversation in a list with a search box that filters it. onStart loads
 * the conversations and a number-to-name map of contacts on a worker thread, then sends message 1
 * to the handler. The handler fills the adapter and restores the last saved search text, which
 * fires the text watcher and so runs a search. Each search runs MessagingApi.searchConversations
 * on its own thread and posts its results back to the main thread, where refreshList shows them or
 * the empty view. onStop saves the scroll position and search text, and onResume restores them or
 * opens the keyboard.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import by.pribevia.maxiphone.android.adapter.Home_ChatAdapter;
import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone.android.widget.ChatListView;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.MessagingApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ACT_Home_Chat extends ACT_AnalysisBase {

    private Home_ChatAdapter adapter; // 会话适配器
    private DialogUtil dialogUtil; // 对话框工具类
    private boolean fromHome; // 是否是从home界面过来的
    private String searchKeyword; // 搜索关键字
    private ImageButton clearButton; // 清除搜索内容按钮
    private EditText searchEditText;
    private TextView emptyView;
    private ChatListView listView;
    private InputMethodManager inputMethodManager;
    // 搜索结果集
    private List<Conversation> searchResults = new ArrayList<Conversation>();

    // 所有会话集合
    private List<Conversation> conversations = new ArrayList<Conversation>();

    // 通讯录中的联系人，电话号码为key，对应的value为该联系人对应的姓名
    private HashMap<String, String> contactNames = new HashMap<String, String>(400);

    /**
     * First visible row saved in onStop and restored in onResume when the screen was not opened
     * from home.
     */
    private int listPosition = 0;

    /**
     * Runs the delayed keyboard toggle on the timer's own thread rather than the main thread.
     */
    private Timer timer = new Timer();

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread and may touch views. Message 1 is sent after onStart's load finishes.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshList();
                    break;
                case 1:
                    // conversations was replaced in onStart, so the adapter is pointed at the
                    // freshly loaded list here.
                    adapter.setData(conversations, null);
                    adapter.notifyDataSetChanged();
                    if (searchEditText != null) {
                        String lastsearchStr = SharedPrefsHelper.getString("last_time_search_content", "");
                        if (!TextUtils.isEmpty(lastsearchStr)) {
                            // Setting the text fires searchTextWatcher, which re-runs the search
                            // over the list just loaded.
                            searchEditText.setText(lastsearchStr);
                            searchEditText.setSelection(lastsearchStr.length());
                        }
                    }
                    break;
                default:
                    break;
            }

        }

    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Conversation conversation = (Conversation) adapter.getItem(position);
            TextView tv_flag = (TextView) view.findViewById(R.id.flag);
            // The row's flag view carries a Boolean tag that decides whether the chat opens at the
            // conversation's last message.
            boolean isSendLastMsg = (Boolean) tv_flag.getTag();

            long msgID = -1;
            // getLastMsg is only read when the row asks to jump to it. Otherwise msgID stays -1.
            if (isSendLastMsg)  msgID = conversation.getLastMsg().getKeyId();
            if (conversation.isGroup()) {
				/*
				 * 是群组消息：若标记为最后一条消息，定位到该消息，否则传0
				 */
                ACT_ChatGroupChat.startWithSearchMsg(ACT_Home_Chat.this, (GroupConversation) conversation, isSendLastMsg ? msgID : 0);
            } else {
				/*
				 * 不是群组消息：若标记为最后一条消息，定位到该消息，否则传-1
				 */
                if (!isSendLastMsg)
                    msgID = -1;
                
                ACT_Chat.launchWithConversation(ACT_Home_Chat.this, (MessageConversation) conversation, msgID);
            }

        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 取消键盘
            hideKeyboard();
            // Returning false leaves the touch unconsumed, so the list still scrolls and its item
            // clicks still fire.
            return false;
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final Conversation dto = (Conversation) adapter.getItem(position);
            //show delete dialog
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 先取消对话框
                    dialogUtil.dismissDialog();
                    // Group conversations are only hidden from the list, with no second prompt.
                    // Other conversations are deleted after a second confirmation.
                    boolean isRemoveGroup = dto.isGroup();
                    if (isRemoveGroup) {
                        ((GroupConversation) dto).hideFromConversationList();
                        if (TextUtils.isEmpty(searchKeyword)) {
                            // Removes the group from whichever list the adapter is showing: the
                            // full list when no keyword is set, otherwise the search results.
                            conversations.remove(dto);
                        } else {
                            searchResults.remove(dto);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // isRemoveGroup is false in this branch, so the conversation-deletion
                        // title and prompt are chosen.
                        int title = isRemoveGroup ? R.string.im_group_delete_title : R.string.delete_conversation;
                        int prompt = isRemoveGroup ? R.string.im_group_delete_tips : R.string.sure_delete_conversation;
                        dialogUtil.showDialogWithButtons(title, prompt, R.string.cancel, R.string.delete_sure, cancelListener,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogUtil.dismissDialog();
                                        //删除会话
                                        dto.remove();
                                        // The conversation leaves the full list in all cases, and
                                        // it also leaves the results when a search is active, so
                                        // that clearing the search does not bring it back.
                                        conversations.remove(dto);
                                        if (!TextUtils.isEmpty(searchKeyword)) {
                                            searchResults.remove(dto);
                                        }
                                        //刷新
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                    }
                }
            };
            String name = "";
            //获取显示名称
            if (dto.isGroup()) {
                name = ((GroupConversation) dto).getTopic();
                // 组名为空时显示群聊天默认名称
                if (TextUtils.isEmpty(name)) {
                    name = getString(R.string.topic_group_chat);
                }
            } else {
                name = AndroidUtils.getDisplayName(ACT_Home_Chat.this, dto.getNumber());
                // 显示名称为空显示电话号码
                if (TextUtils.isEmpty(name)) {
                    name = dto.getNumber();
                }
            }
            //显示删除对话框
            int deleteSure = R.string.delete_sure;
            dialogUtil.showContactDeleteDialog(name, deleteSure, listener);
            // Returning true consumes the long press, so the item click listener does not also
            // open the chat.
            return true;
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();
        }
    };

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is shown only while the box holds at least one character. Every
            // change, including clearing, runs a new search.
            if (s != null) {
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            } else {
                clearButton.setVisibility(View.GONE);
            }
            searchAndRefresh();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // 清除最后一次搜索记录
    public static void clearLastSearch() {
        // Storing an empty string means message 1 finds nothing to restore, because it skips empty
        // values.
        SharedPrefsHelper.putString("last_time_search_content", "");
    }

    // 隐藏输入键盘
    private void hideKeyboard() {
        // Hides the keyboard only when the input method is active and a focused view has a window
        // token to hide it from.
        if ((inputMethodManager != null) && (inputMethodManager.isActive())) {
            View localView = getCurrentFocus();
            if (localView != null) {
                IBinder icb = localView.getWindowToken();
                if (icb != null) {
                    inputMethodManager.hideSoftInputFromWindow(icb, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    // 延迟1秒后切换输入键盘
    private void showKeyboardDelayed() {
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (inputMethodManager != null) {
                        // toggleSoftInput flips the keyboard's state, so it shows the keyboard
                        // only if it is hidden when the one-second delay ends.
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }, 1000);
        } catch (Exception e) {
            LogApi.e("IM_ACT_Home_Chat", "showSoftKeybord()-->toggleSoftInput fail!");
        }
    }

    private void clearSearchResults() {
        if (searchResults != null) {
            searchResults.clear();
            // A search that finishes after onDestroy sets a list of its own.
            searchResults = null;
        }
    }

    // 刷新搜索界面，如果没有结果数据显示的为没有，反之为结果得到的做记录集
    private void refreshList() {
        // No results: show the empty view and hide the list. Otherwise scroll to the top and hand
        // the adapter the results together with the current keyword.
        if (searchResults.size() == 0) {
            if (!emptyView.isShown()) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else {
            if (emptyView.isShown()) {
                emptyView.setVisibility(View.GONE);
            }

            listView.setSelection(0);
            adapter.setData(searchResults, searchKeyword);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
        }
    }

    // 根据搜索框内容搜索会话并刷新列表
    public void searchAndRefresh() {
        // The text is trimmed, so a box holding only spaces is treated as empty and shows the full
        // list.
        searchKeyword = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(searchKeyword)) {
            // With an empty keyword, the full conversation list always comes back and the list is
            // made visible again.
            adapter.setData(conversations, null);
            adapter.notifyDataSetChanged();
            searchResults.clear();
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            // The search runs off the main thread. The results reach the UI through the handler,
            // because views may only be touched on the main thread. Results for a keyword that is
            // no longer current are dropped.
            final String keyword = searchKeyword;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    // 并且更新适配器中显示的内容
                    final List<Conversation> results = MessagingApi.searchConversations(keyword, conversations, contactNames);
                    LogApi.d("IM_ACT_Home_Chat",
                            "searchAndRefresh() size:" + results.size() + ",userTime:" + (System.currentTimeMillis() - startTime));
                    LogApi.d("IM_ACT_Home_Chat",
                            "  condition = " + keyword + " mSearchResults.size() = " + results.size());
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // For example, if "ab" is typed and the "a" search finishes last, "a"
                            // no longer equals searchKeyword, so its results are discarded.
                            if (keyword.equals(searchKeyword)) {
                                searchResults = results;
                                refreshList();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    public void onClick_clearSearch(View view) {
        // The empty text fires the watcher, which takes the empty-keyword branch and restores the
        // full list.
        searchEditText.setText("");
    }

    public void onClick_gotoHome(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_chat);
        searchEditText = (EditText) findViewById(R.id.search_editText);
        searchEditText.setHint(R.string.im_search_hint);
        emptyView = (TextView) findViewById(R.id.empty);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        listView = (ChatListView) findViewById(R.id.lvMessageList);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnTouchListener(touchListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        searchEditText.addTextChangedListener(searchTextWatcher);

        dialogUtil = new DialogUtil(this);

        // The adapter starts on the empty initial list. Message 1 gives it the loaded
        // conversations later.
        adapter = new Home_ChatAdapter(getApplicationContext(), conversations);
        listView.setAdapter(adapter);
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. A search still running can still post results through the
        // handler.
        clearSearchResults();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 请求光标聚焦到搜索框上
        searchEditText.requestFocus();

        // fromHome is read in onStart, which runs before onResume, so it reflects the intent used
        // to start this activity.
        if (fromHome) {
            showKeyboardDelayed();
            fromHome = false;
        } else {
            adapter.notifyDataSetChanged();
            listView.setSelection(listPosition);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Defaults to false when the intent has no "iFromHome" extra.
        fromHome = getIntent().getBooleanExtra("iFromHome", false);
        // 在后台线程中加载所有会话和联系人名称
        new Thread() {
            public void run() {
                long startTime = System.currentTimeMillis();
                // Without the required permissions nothing is loaded, no message is sent, and the
                // list keeps its current contents.
                if (PermissionChecker.hasPermissions(ACT_Home_Chat.this, requiredPermissions)) {
                    conversations = MessagingApi.getAllConversations();
                    // Each phone's number becomes a key in contactNames and its display name the
                    // value, so the search can also match conversations by contact name.
                    List<Phone> phones = ContactApi.searchPhone(null, 1, false);
                    for (Phone phone : phones) {
                        contactNames.put(phone.getNumber(), phone.getDisplayname());
                    }
                    LogApi.d("IM_ACT_Home_Chat",
                            "getAllConversation() size:" + conversations.size() + ",userTime:" + (System.currentTimeMillis() - startTime));
                    messageHandler.sendEmptyMessage(1);
                }
                
            }
        }.start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The position is saved before the activity is hidden, so that onResume can scroll back to
        // the same row.
        listPosition = listView.getFirstVisiblePosition();
        if (searchEditText != null) {
            String searchStr = searchEditText.getText().toString();
            // Only non-empty text is saved. An empty box leaves the previously stored search in
            // place.
            if (!TextUtils.isEmpty(searchStr)) {
                SharedPrefsHelper.putString("last_time_search_content", searchStr);
            }
        }
    }

}
