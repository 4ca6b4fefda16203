/*
 * Lets the user browse a group conversation's message history and search it, switching one screen
 * between three display modes held in displayMode: 0 shows the search bar over the history or an
 * empty-result view, 1 shows search results, and 2 shows the history list with its header bar.
 * Typing in the search box starts a background search whose results come back through uiHandler,
 * which switches the mode and refreshes the visible list via updateData. Both lists page in 20
 * messages at a time when scrolled to their ends, tracked by the hasMore flags. Tapping a result
 * opens mode 2 scrolled to that message, and back from mode 2 returns to the results. Broadcasts
 * of incoming or changed messages reload the history between onStart and onStop.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.adapter.BaseMessageAdapter;
import by.pribevia.maxiphone.android.adapter.GroupChatMessageAdapter;
import by.pribevia.maxiphone.android.adapter.SearchMessageAdapter;
import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.widget.ChatListView;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.message.GroupConversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ACT_SearchMessage
  extends Activity
{
  /**
   * Mode last set by switchMode; handleBack reads it to decide whether to finish or return to the
   * results.
   */
  private int displayMode = 0;
  private GroupConversation conversation = null;
  /**
   * Maps a member's display name to their number. It is built once in onCreate and searched by
   * findNumbersMatching, so a keyword can match senders by name or by number. A repeated display
   * name keeps only the last number put.
   */
  private HashMap<String, String> nameNumberMap = new HashMap();
  private ChatListView normalListView = null;
  private GroupChatMessageAdapter normalAdapter = null;
  /**
   * History shown in the normal list; loadMoreUp inserts older pages at the front and loadMoreDown
   * appends newer ones at the end.
   */
  private List<com.huawei.rcs.message.Message> normalMessages = new ArrayList();
  private View normalBar = null;
  private TextView groupTopic = null;
  private TextView groupNumView = null;
  private ImageView groupIcon = null;
  private View loadMoreHeader = null;
  private View loadMoreFooter = null;
  /**
   * Paging flags for the history list: each is true only while the last load in that direction
   * returned a full page of 20.
   */
  private boolean hasMoreUp = false;
  private boolean hasMoreDown = false;
  /**
   * Count of messages just inserted by loadMoreUp; goToPositionInNormalList consumes it and resets
   * it to zero.
   */
  private int prependedCount = 0;
  private View emptySearchView = null;
  private ChatListView searchListView = null;
  private SearchMessageAdapter searchAdapter = null;
  private List<com.huawei.rcs.message.Message> searchMessages = new ArrayList();
  private View searchBar = null;
  private ImageButton optionsButton = null;
  private ImageButton voiceButton = null;
  private EditText searchEditText = null;
  private ImageButton searchClearButton = null;
  private View searchLoadMoreFooter = null;
  /**
   * Starts true and is recomputed from each search result size, where a page shorter than 20 ends
   * paging.
   */
  private boolean hasMoreSearch = true;
  /**
   * Checked only in onCreate, where the user's own presence name is read from contacts only when
   * all of these are granted.
   */
  protected final String[] requiredPermissions = new String[] { "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.WRITE_CALL_LOG", "android.permission.READ_CALL_LOG", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_SMS", "android.permission.SEND_SMS" };
  /**
   * One listener is shared by both lists and pages whichever list is currently visible.
   */
  private ScrollListener scrollListener = new ScrollListener();
  /**
   * Main-thread dispatcher: message 100 refreshes the visible list, 101 switches to the mode in
   * arg1, and 102 selects list position arg1 in the history list.
   */
  private Handler uiHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      switch (msg.what)
      {
      case 100: 
        ACT_SearchMessage.this.updateData(-1);
        break;
      case 101: 
        ACT_SearchMessage.this.switchMode(msg.arg1);
        break;
      case 102: 
        LogApi.d("IM_ACT_SearchMessage", "GO_TO_POSITION=" + msg.arg1);
        ACT_SearchMessage.this.normalListView.setSelection(msg.arg1);
      }
    }
  };
  /**
   * Registered in onStart and unregistered in onStop, so the history is reloaded only while the
   * activity is started.
   */
  private BroadcastReceiver dbChangeReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      LogApi.d("IM_ACT_SearchMessage", "received DbChangeBroadcastReceiver at act_SearchMessage page");
      // When messages are loaded, the reload starts from the current first message so that earlier
      // pages stay in the list; otherwise it fetches the latest 20.
      if ((ACT_SearchMessage.this.normalMessages != null) && (ACT_SearchMessage.this.normalMessages.size() > 0)) {
        ACT_SearchMessage.this.normalMessages = ACT_SearchMessage.this.conversation.getMessageList((com.huawei.rcs.message.Message)ACT_SearchMessage.this.normalMessages.get(0));
      } else {
        ACT_SearchMessage.this.normalMessages = ACT_SearchMessage.this.conversation.getMessageList(20);
      }
      LogApi.d("IM_ACT_SearchMessage", "mDbObserver onChange() reload mNormalMessageList=" + ACT_SearchMessage.this.normalMessages.size());
      ACT_SearchMessage.this.updateData(-1);
    }
  };
  
  /**
   * Linear scan that returns the list index of the first message with the given key id, or -1 when
   * it is not loaded. Callers add 1 to account for the header row.
   */
  private int indexOfKeyId(long keyId)
  {
    int index = -1;
    for (int i = 0; i < this.normalMessages.size(); i++) {
      if (((com.huawei.rcs.message.Message)this.normalMessages.get(i)).getKeyId() == keyId)
      {
        index = i;
        break;
      }
    }
    return index;
  }
  
  /**
   * Returns the number of every member whose display name or number contains the keyword as a
   * case-sensitive substring. For example, keyword "An" matches the name "Anna", and her number is
   * added. Returns an empty list when nothing matches.
   */
  private ArrayList<String> findNumbersMatching(String searchKey)
  {
    ArrayList<String> result = new ArrayList();
    for (String key : this.nameNumberMap.keySet())
    {
      String value = (String)this.nameNumberMap.get(key);
      if ((key.contains(searchKey)) || (value.contains(searchKey))) {
        result.add(value);
      }
    }
    return result;
  }
  
  /**
   * All four views must exist before switchMode and updateData run, because those touch every one
   * of them.
   */
  private void initViews()
  {
    initHeader();
    initNormalList();
    initSearchBar();
    initSearchList();
  }
  
  /**
   * Hides every bar, list and the empty view first, then shows only those for the requested mode,
   * so modes never overlap. Mode 0 shows the empty-result view when the box has text, which is how
   * a search with no hits arrives here, and the history when the box is empty. An unknown mode
   * leaves everything hidden.
   */
  private void switchMode(int mode)
  {
    LogApi.d("IM_ACT_SearchMessage", "switchMode() mode=" + mode);
    this.displayMode = mode;
    this.normalBar.setVisibility(View.GONE);
    this.searchBar.setVisibility(View.GONE);
    this.normalListView.setVisibility(View.GONE);
    this.searchListView.setVisibility(View.GONE);
    this.emptySearchView.setVisibility(View.GONE);
    switch (mode)
    {
    case 1: 
      this.searchBar.setVisibility(View.VISIBLE);
      this.searchListView.setVisibility(View.VISIBLE);
      break;
    case 2: 
      this.normalBar.setVisibility(View.VISIBLE);
      this.normalListView.setVisibility(View.VISIBLE);
      break;
    case 0: 
      this.searchBar.setVisibility(View.VISIBLE);
      if (this.searchEditText.getText().length() > 0) {
        this.emptySearchView.setVisibility(View.VISIBLE);
      } else {
        this.normalListView.setVisibility(View.VISIBLE);
      }
      break;
    }
  }
  
  private void initNormalList()
  {
    this.normalListView = ((ChatListView)findViewById(R.id.normal_message_listview));
    
    // The header spinner, and upward paging with it, is enabled only when the first load returned
    // a full page of 20; a shorter page is treated as the start of the conversation.
    this.loadMoreHeader = getLayoutInflater().inflate(R.layout.progress_list_load_more, null);
    this.normalListView.addHeaderView(this.loadMoreHeader);
    if ((this.normalMessages == null) || (this.normalMessages.size() < 20))
    {
      this.loadMoreHeader.setVisibility(View.GONE);
      this.hasMoreUp = false;
    }
    else
    {
      this.loadMoreHeader.setVisibility(View.VISIBLE);
      this.hasMoreUp = true;
    }
    // The initial load is the latest page, so there is nothing newer to fetch and the footer
    // starts hidden.
    this.loadMoreFooter = getLayoutInflater().inflate(R.layout.progress_list_load_more, null);
    this.normalListView.addFooterView(this.loadMoreFooter);
    this.loadMoreFooter.setVisibility(View.GONE);
    this.hasMoreDown = false;
    
    this.normalAdapter = new GroupChatMessageAdapter(this, "aa", false);
    
    this.normalListView.setAdapter(this.normalAdapter);
    this.normalListView.setOnScrollListener(this.scrollListener);
    // Any touch dismisses the keyboard; returning false lets the list still handle the touch as a
    // scroll or click.
    this.normalListView.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        ACT_SearchMessage.this.hideKeyboard();
        return false;
      }
    });
    this.normalAdapter.notifyDataSetChanged();
  }
  
  /**
   * Positions here count the header as row 0, so message index i sits at list position i + 1. Mode
   * 0 selects position count, the newest message; with 20 messages that is position 20. Mode 2
   * follows an upward load: with 20 inserted, the former first message moves to position 21 and is
   * reselected at the pixel offset of the old top row, so the content does not jump. Other modes
   * leave the scroll alone.
   */
  private void goToPositionInNormalList(int scrollMode)
  {
    LogApi.d("IM_ACT_SearchMessage", "goToPositionInNormalListView flag=" + scrollMode);
    int count = this.normalMessages.size();
    int offset = 0;
    switch (scrollMode)
    {
    case 2: 
      if (this.normalListView.getChildCount() > 1) {
        // Child 1 is read because row 0 is the header when the list sits at its top, which is the
        // only way loadMoreUp is reached.
        View topChild = this.normalListView.getChildAt(1);
        offset = topChild.getTop();
      }
      if (this.prependedCount > 0) {
        this.normalListView.setSelectionFromTop(this.prependedCount + 1, offset);
      }
      this.prependedCount = 0;
      break;
    case 0: 
      // Falls through to the break, and nothing after it changes state.
      this.normalListView.setSelection(count);
    case 1: 
    default: 
      break;
    }
  }
  
  private void startSearch(final String keyword)
  {
    // An empty keyword skips the search and returns to mode 0, which shows the full history
    // because the box is empty.
    if ((keyword == null) || (keyword.length() == 0))
    {
      switchMode(0);
    }
    else
    {
      // The search runs off the UI thread; results are handed back only through uiHandler messages
      // 101 and 100, so views are touched on the main thread. The search list field is written
      // on the main thread, and results for a keyword that is no longer in the box are dropped.
      new Thread(new Runnable()
      {
        public void run()
        {
          ArrayList<String> searchUserNums = ACT_SearchMessage.this.findNumbersMatching(keyword);
          LogApi.d("IM_ACT_SearchMessage", " searchUserNums=" + searchUserNums.size());
          // A null anchor requests the first page of matches; loadMoreSearchResults passes its
          // last result instead.
          final List<com.huawei.rcs.message.Message> result = ACT_SearchMessage.this.conversation.searchMessage(keyword, searchUserNums, null, 20);
          
          LogApi.d("IM_ACT_SearchMessage", " mSearchMessageList=" + (result == null ? "null" : String.valueOf(result.size())));
          ACT_SearchMessage.this.uiHandler.post(new Runnable()
          {
            public void run()
            {
              // Each keystroke starts its own thread, so several searches can finish out of order.
              if (!keyword.equals(ACT_SearchMessage.this.searchEditText.getText().toString())) {
                return;
              }
              ACT_SearchMessage.this.searchMessages = result;
              // Fewer than 20 results means the search is exhausted, so the footer and further
              // paging are turned off.
              if ((ACT_SearchMessage.this.searchMessages == null) || (ACT_SearchMessage.this.searchMessages.size() < 20)) {
                ACT_SearchMessage.this.hasMoreSearch = false;
              } else {
                ACT_SearchMessage.this.hasMoreSearch = true;
              }
              // Non-empty results go to mode 1. Empty results go to mode 0, which shows the
              // empty-result view because text is still in the box.
              if ((ACT_SearchMessage.this.searchMessages != null) && (ACT_SearchMessage.this.searchMessages.size() > 0)) {
                ACT_SearchMessage.this.uiHandler.obtainMessage(101, 1, -1).sendToTarget();
              } else {
                ACT_SearchMessage.this.uiHandler.obtainMessage(101, 0, -1).sendToTarget();
              }
              // Sent after the mode switch, so updateData sees the correct list visible and fills it.
              ACT_SearchMessage.this.uiHandler.sendEmptyMessage(100);
            }
          });
        }
      }).start();
    }
  }
  
  /**
   * Fetches up to 20 messages newer than the current last one and appends them after always
   * dropping the first returned item. A page of fewer than 20 turns downward paging off.
   * updateData(-1) refreshes without moving the scroll position.
   */
  private void loadMoreDown()
  {
    if (!this.hasMoreDown)
    {
      LogApi.d("IM_ACT_SearchMessage", "loadMoreNurmalDataToDown() have not more message.");
    }
    else
    {
      com.huawei.rcs.message.Message message = this.normalAdapter.getMessageAt(this.normalMessages.size() - 1);
      List<com.huawei.rcs.message.Message> moreMessageList = this.conversation.getLatestMessages(message, 20);
      if (moreMessageList != null)
      {
        LogApi.d("IM_ACT_SearchMessage", "loadMoreNurmalDataToDown() moreMessageList=" + moreMessageList.size());
        if (moreMessageList.size() < 20) {
          this.hasMoreDown = false;
        }
        moreMessageList.remove(0);
        this.normalMessages.addAll(moreMessageList);
        updateData(-1);
      }
      else
      {
        LogApi.d("IM_ACT_SearchMessage", "loadMoreNurmalDataToDown() moreMessageList=null");
      }
    }
  }
  
  /**
   * Every refresh except one after a page append (mode 2) scrolls the results back to the top,
   * because a new keyword replaces the whole list.
   */
  private void resetSearchPosition(int scrollMode)
  {
    if (scrollMode != 2) {
      this.searchListView.setSelection(0);
    }
  }
  
  /**
   * Fetches up to 20 messages older than the current first one and inserts them at the front.
   * prependedCount records how many went in, so updateData(2) can keep the previously visible
   * messages in place. Fewer than 20 turns upward paging off.
   */
  private void loadMoreUp()
  {
    if (!this.hasMoreUp)
    {
      LogApi.d("IM_ACT_SearchMessage", "loadMoreNormalDataToUp() have not more message.");
    }
    else
    {
      com.huawei.rcs.message.Message message = this.normalAdapter.getMessageAt(0);
      List<com.huawei.rcs.message.Message> moreMessageList = this.conversation.getMoreMessageList(message, 20);
      if (moreMessageList != null)
      {
        LogApi.d("IM_ACT_SearchMessage", "loadMoreNormalDataToUp() moreMessageList=" + moreMessageList.size());
        this.prependedCount = moreMessageList.size();
        LogApi.d("IM_ACT_SearchMessage", "loadMoreNormalData() moreMessageList=" + moreMessageList.size());
        if (moreMessageList.size() < 20) {
          this.hasMoreUp = false;
        }
        this.normalMessages.addAll(0, moreMessageList);
        updateData(2);
      }
      else
      {
        LogApi.d("IM_ACT_SearchMessage", "loadMoreNormalDataToUp() moreMessageList=null");
      }
    }
  }
  
  /**
   * Refreshes whichever list is visible, so callers must switch mode first; with neither visible
   * it only logs. For the history, mode 0 jumps to the newest message, mode 2 holds the view after
   * an upward load, and -1 or 1 keep the position. Search results scroll to the top in every mode
   * except 2.
   */
  private void updateData(int scrollMode)
  {
    if (this.normalListView.getVisibility() == View.VISIBLE)
    {
      this.normalAdapter.setMessages(this.normalMessages);
      this.normalAdapter.notifyDataSetChanged();
      
      goToPositionInNormalList(scrollMode);
      LogApi.d("IM_ACT_SearchMessage", this.normalMessages.size() + " ----" + this.conversation.getMessageCount());
      // With nothing older left, the header is hidden and the adapter gets null; otherwise it gets
      // the oldest loaded message.
      if (!this.hasMoreUp)
      {
        this.loadMoreHeader.setVisibility(View.GONE);
        this.normalAdapter.setLastMessage(null);
      }
      else
      {
        this.normalAdapter.setLastMessage((com.huawei.rcs.message.Message)this.normalMessages.get(0));
      }
      // Mode 0, used from onStart, leaves the footer as it is.
      if (scrollMode != 0) {
        if (this.hasMoreDown) {
          this.loadMoreFooter.setVisibility(View.VISIBLE);
        } else {
          this.loadMoreFooter.setVisibility(View.GONE);
        }
      }
    }
    else if (this.searchListView.getVisibility() == View.VISIBLE)
    {
      this.searchAdapter.setMessages(this.searchMessages);
      this.searchAdapter.notifyDataSetChanged();
      
      resetSearchPosition(scrollMode);
      if (this.hasMoreSearch) {
        this.searchLoadMoreFooter.setVisibility(View.VISIBLE);
      } else {
        this.searchLoadMoreFooter.setVisibility(View.GONE);
      }
    }
    else
    {
      LogApi.d("IM_ACT_SearchMessage", "updateData() is error");
    }
  }
  
  /**
   * Pages search results using the last result as the anchor and the text currently in the box,
   * and an empty box stops paging. Matches are appended and shown without moving the scroll
   * position. Unlike startSearch, this search runs on the calling thread, here the scroll
   * listener's.
   */
  private void loadMoreSearchResults()
  {
    if (!this.hasMoreSearch)
    {
      LogApi.d("IM_ACT_SearchMessage", "loadMoreSearchData() have not more message.");
    }
    else
    {
      com.huawei.rcs.message.Message message = this.searchAdapter.getMessageAt(this.searchMessages.size() - 1);
      
      String searchText = this.searchEditText.getText().toString();
      if (TextUtils.isEmpty(searchText))
      {
        LogApi.d("IM_ACT_SearchMessage", "loadMoreSearchData() searchText is empty.");
      }
      else
      {
        ArrayList<String> searchUserNums = findNumbersMatching(searchText);
        LogApi.d("IM_ACT_SearchMessage", "loadMoreSearchData() searchUserNums=" + searchUserNums.size() + ", message id=" + message.getKeyId() + ", body=" + message.getBody());
        List<com.huawei.rcs.message.Message> moreSearchResult = this.conversation.searchMessage(searchText, searchUserNums, message, 20);
        if (moreSearchResult != null)
        {
          LogApi.d("IM_ACT_SearchMessage", "loadMoreSearchData() moreSearchResult=" + moreSearchResult.size());
          if (moreSearchResult.size() < 20) {
            this.hasMoreSearch = false;
          }
          this.searchMessages.addAll(moreSearchResult);
          updateData(2);
        }
        else
        {
          LogApi.d("IM_ACT_SearchMessage", "loadMoreSearchData() moreSearchResult=null");
        }
      }
    }
  }
  
  /**
   * Loads more only when scrolling goes idle (state 0) or flings (state 2); touch scrolling, state
   * 1, is ignored.
   */
  private class ScrollListener
    implements AbsListView.OnScrollListener
  {
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
      switch (scrollState)
      {
      case 0: 
      case 2: 
        if (ACT_SearchMessage.this.normalListView.getVisibility() == View.VISIBLE)
        {
          // Position 0 is the header and the last position is the footer, so a short list that
          // shows both ends can page in both directions in one call.
          if (ACT_SearchMessage.this.normalListView.getFirstVisiblePosition() == 0) {
            ACT_SearchMessage.this.loadMoreUp();
          }
          if (ACT_SearchMessage.this.normalListView.getLastVisiblePosition() == ACT_SearchMessage.this.normalListView.getCount() - 1) {
            ACT_SearchMessage.this.loadMoreDown();
          }
        }
        else if (ACT_SearchMessage.this.searchListView.getVisibility() == View.VISIBLE)
        {
          LogApi.d("IM_ACT_SearchMessage", "loadMoreSearchData() ===" + ACT_SearchMessage.this.searchListView.getLastVisiblePosition() + "--" + ACT_SearchMessage.this.searchListView.getCount());
          // The last position is the search footer, so reaching it pages in more results.
          if (ACT_SearchMessage.this.searchListView.getLastVisiblePosition() == ACT_SearchMessage.this.searchListView.getCount() - 1) {
            ACT_SearchMessage.this.loadMoreSearchResults();
          }
        }
        else
        {
          Toast.makeText(ACT_SearchMessage.this, "ListviewScrollListener onScrollStateChanged() is error", Toast.LENGTH_SHORT).show();
        }
        break;
      }
    }
    
    /**
     * Paging is driven only by scroll state changes, not by each scroll step.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
  }
  
  /**
   * The empty-result view is looked up here too, because switchMode shows and hides it.
   */
  private void initSearchList()
  {
    this.searchListView = ((ChatListView)findViewById(R.id.search_message_listview));
    
    this.searchLoadMoreFooter = getLayoutInflater().inflate(R.layout.progress_list_load_more, null);
    this.searchListView.addFooterView(this.searchLoadMoreFooter);
    
    this.searchAdapter = new SearchMessageAdapter(this, 2);
    this.searchAdapter.setItemClickListener(new View.OnClickListener()
    {
      // The row carries its message as a tag on its text view, and without one keyId stays 0.
      // History mode is shown first so that updateData refreshes the history list. A message that
      // is already loaded is selected at index + 1 for the header. Otherwise the history is
      // reloaded starting at that message, and position 1, its first row, is selected. The jump is
      // sent as message 102 after 500 ms.
      public void onClick(View v)
      {
        ACT_SearchMessage.this.hideKeyboard();
        
        com.huawei.rcs.message.Message message = null;
        long keyId = 0L;
        Object obj = v.findViewById(R.id.tvReceiveMessage).getTag();
        if ((obj != null) && ((obj instanceof com.huawei.rcs.message.Message)))
        {
          message = (com.huawei.rcs.message.Message)obj;
          keyId = message.getKeyId();
        }
        ACT_SearchMessage.this.switchMode(2);
        LogApi.d("IM_ACT_SearchMessage", "getPositionByMsgId() msgId=" + keyId);
        
        int position = ACT_SearchMessage.this.indexOfKeyId(keyId);
        LogApi.d("IM_ACT_SearchMessage", "getPositionByMsgId()=" + position);
        int selectPosition;
        if (position == -1)
        {
          ACT_SearchMessage.this.normalMessages = ACT_SearchMessage.this.conversation.getLatestMessages(message, 20);
          if ((ACT_SearchMessage.this.normalMessages == null) || (ACT_SearchMessage.this.normalMessages.size() < 20)) {
            ACT_SearchMessage.this.hasMoreDown = false;
          } else {
            ACT_SearchMessage.this.hasMoreDown = true;
          }
          ACT_SearchMessage.this.updateData(1);
          selectPosition = 1;
        }
        else
        {
          // If the history is already scrolled to its bottom, the next page of newer messages is
          // loaded before the jump.
          if (ACT_SearchMessage.this.normalListView.getLastVisiblePosition() == ACT_SearchMessage.this.normalListView.getCount() - 1) {
            ACT_SearchMessage.this.loadMoreDown();
          }
          selectPosition = position + 1;
        }
        ACT_SearchMessage.this.uiHandler.sendMessageDelayed(ACT_SearchMessage.this.uiHandler.obtainMessage(102, selectPosition, -1), 500L);
      }
    });
    this.searchListView.setAdapter(this.searchAdapter);
    this.searchListView.setOnScrollListener(this.scrollListener);
    this.searchListView.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        ACT_SearchMessage.this.hideKeyboard();
        return false;
      }
    });
    this.searchAdapter.notifyDataSetChanged();
    
    this.emptySearchView = findViewById(R.id.empty_search_list);
  }
  
  /**
   * The group name replaces the layout's text only when the launching intent passes a non-empty
   * value under "param_group_name".
   */
  private void initHeader()
  {
    this.normalBar = findViewById(R.id.normal_bar);
    
    this.groupTopic = ((TextView)findViewById(R.id.group_chat_topic));
    String parentGroupName = getIntent().getStringExtra("param_group_name");
    if (!TextUtils.isEmpty(parentGroupName)) {
      this.groupTopic.setText(parentGroupName);
    }
    this.groupNumView = ((TextView)findViewById(R.id.group_chat_num));
    this.groupIcon = ((ImageView)findViewById(R.id.aphonia));
  }
  
  private void initSearchBar()
  {
    this.searchBar = findViewById(R.id.search_bar);
    
    this.searchEditText = ((EditText)findViewById(R.id.search_editText));
    this.searchEditText.setHint(R.string.im_search_hint);
    
    // Every edit reruns the search with the full text in the box and gives the adapter that text
    // as the keyword to use.
    this.searchEditText.addTextChangedListener(new TextWatcher()
    {
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        if ((s != null) && (s.length() > 0)) {
          ACT_SearchMessage.this.searchClearButton.setVisibility(View.VISIBLE);
        } else {
          ACT_SearchMessage.this.searchClearButton.setVisibility(View.GONE);
        }
        String searchText = ACT_SearchMessage.this.searchEditText.getText().toString();
        ACT_SearchMessage.this.searchAdapter.setSearchKeyword(searchText);
        ACT_SearchMessage.this.startSearch(searchText);
      }
      
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      public void afterTextChanged(Editable s) {}
    });
    // Clearing sets the text to empty, which fires the watcher above and takes the empty-keyword
    // path of startSearch back to mode 0.
    this.searchClearButton = ((ImageButton)findViewById(R.id.search_clear));
    this.searchClearButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        ACT_SearchMessage.this.searchEditText.setText("");
      }
    });
  }
  
  /**
   * Back from the history opened from a result returns to the results (mode 1); from modes 0 and 1
   * it closes the activity.
   */
  private void handleBack()
  {
    switch (this.displayMode)
    {
    case 0: 
    case 1: 
      finish();
      break;
    case 2: 
      switchMode(1);
    }
  }
  
  /**
   * Hides the soft keyboard for the focused view's window using flag 2, HIDE_NOT_ALWAYS. It does
   * nothing when no view has focus or the input method is inactive.
   */
  private void hideKeyboard()
  {
    InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
    if (imm != null)
    {
      boolean isOPen = imm.isActive();
      if (isOPen)
      {
        View v = getCurrentFocus();
        if (v != null)
        {
          IBinder binder = v.getWindowToken();
          if (binder != null) {
            imm.hideSoftInputFromWindow(binder, 2);
          }
        }
      }
    }
  }
  
  /**
   * Acts only on RESULT_OK (-1) for request code 902. It sends the named local broadcast, closes
   * this screen and opens a chat with the returned contactId, carrying the adapter's current
   * message.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (-1 == resultCode) {
      switch (requestCode)
      {
      case 902: 
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.huawei.rcs.FinishGroupChatActivity"));
        finish();
        ACT_Chat.launchByForward(this, data.getStringExtra("contactId"), BaseMessageAdapter.getCurrentMessage());
      }
    }
  }
  
  public void onBackPressed()
  {
    handleBack();
  }
  
  /**
   * Bound from the layout, so the home button behaves like back.
   */
  public void onClick_gotoHome(View v)
  {
    handleBack();
  }
  
  /**
   * Finishes at once when the intent carries no conversation. Otherwise it loads the latest 20
   * messages and maps each member that has a known contact to their display name. It adds the
   * user's own number under their presence name or a fallback string, builds the views, and shows
   * the mode from "param_show_mode", which defaults to 0.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_message_activity);
    
    this.conversation = ((GroupConversation)getIntent().getSerializableExtra("CONVERSATION"));
    if (this.conversation == null)
    {
      LogApi.d("IM_ACT_SearchMessage", "ACT_SearchMessage error, mGroupConversation is null!!");
      finish();
    }
    else
    {
      this.normalMessages = this.conversation.getMessageList(20);
      LogApi.d("IM_ACT_SearchMessage", "mNormalMessageList=" + this.normalMessages);
      List<String> members = this.conversation.getMembers();
      for (String number : members)
      {
        Phone phone = ContactApi.getPhone(number);
        if (phone != null) {
          this.nameNumberMap.put(phone.getDisplayname(), number);
        }
      }
      UserInfo myInfo = LoginApi.getUserInfo(LoginApi.getLastUserName());
      String myName = null;
      if (PermissionChecker.hasPermissions(this, this.requiredPermissions)) {
        myName = ContactApi.getMyInfo().getMyPresence().getItemString(1);
      }
      if (TextUtils.isEmpty(myName)) {
        myName = getResources().getString(R.string.search_chat_message_item_name_me);
      }
      // The user's own entry is added only when a logged-in user with a non-empty username is
      // found.
      if ((myInfo != null) && (!TextUtils.isEmpty(myInfo.username)) && (!TextUtils.isEmpty(myName))) {
        this.nameNumberMap.put(myName, myInfo.username);
      }
      LogApi.d("IM_ACT_SearchMessage", "mNameAndNumberMap=" + this.nameNumberMap);
      initViews();
      
      int pramMode = getIntent().getIntExtra("param_show_mode", 0);
      
      switchMode(pramMode);
    }
  }
  
  protected void onPause()
  {
    super.onPause();
  }
  
  protected void onResume()
  {
    super.onResume();
  }
  
  protected void onStart()
  {
    super.onStart();
    
    // The first refresh jumps the history to its newest message; registering the receiver
    // afterwards pairs with the unregister in onStop.
    updateData(0);
    
    IntentFilter intentFilter = new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
    intentFilter.addAction("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
    LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.dbChangeReceiver, intentFilter);
  }
  
  protected void onStop()
  {
    super.onStop();
    if (this.dbChangeReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(this.dbChangeReceiver);
    }
  }
}
