/*
 * Builds the home screen: a scrolling list of conversations whose header holds a ViewPager with a
 * favorites grid and one or two call-log grids, plus a nav bar that switches layout as the list
 * scrolls. Data loads run as TaskExecutor tasks that fill the callLogs, favorites and
 * conversations fields and then post a message to homeHandler, which rebinds the views on the
 * handler's thread. Most handler cases check the contacts permissions again before touching data.
 * Conversation reloads are throttled through the refreshDelaying and needRefreshData flags and a
 * delayed end message. The host activity passes in activity results and change events through the
 * public methods so the grids and list stay current.
 */
package by.pribevia.maxiphone.android.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
import by.pribevia.maxiphone.android.activity.ACT_ChatGroupChat;
import by.pribevia.maxiphone.android.activity.ACT_ContactDetail;
import by.pribevia.maxiphone.android.activity.ACT_FileTransfer;
import by.pribevia.maxiphone.android.activity.ACT_Home_Chat;
import by.pribevia.maxiphone.android.activity.ACT_Login;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_MyInfoDetail;
import by.pribevia.maxiphone.android.activity.ACT_NetDetail;
import by.pribevia.maxiphone.android.activity.ACT_SelectMultiContact;
import by.pribevia.maxiphone.android.activity.ACT_SelectMultiRCSPhone;
import by.pribevia.maxiphone.android.activity.ACT_Settings;
import by.pribevia.maxiphone.android.adapter.Home_BlankChatAdapter;
import by.pribevia.maxiphone.android.adapter.GuidePageAdapter;
import by.pribevia.maxiphone.android.adapter.Home_ConversationAdapter;
import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.ConfigUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.util.MessageHelper;
import by.pribevia.maxiphone.android.util.PhoneUtil;
import by.pribevia.maxiphone.android.util.TaskExecutor;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.call.CallLogApi;
import com.huawei.rcs.call.ContactCallLog;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.system.SysApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receives every registered button click through the single onClick switch at the bottom, which
 * routes by view id, so a new clickable view needs both setOnClickListener(this) and a case there.
 */
public class MainHomeView extends RelativeLayout implements View.OnClickListener {
    private final String TAG = "MainHomeView";
    private Context context;
    private View headerView;
    private View footerView;
    /**
     * Rebuilt on each onClick_showMenu call; the myinfo, setting and file transfer handlers
     * dismiss it before starting their activity.
     */
    private PopupWindow navMenuPopup;
    private View homeMenuNavView;
    /**
     * These nav bar views are shown or hidden only by updateNavBarByScroll, depending on whether
     * the list is at its top.
     */
    private View contactsNavView;
    private View callNavView;
    private View chatAddNavView;
    private View chatSearchNavView;
    private View homeChatNavView;
    private View gotoTopNavView;
    /**
     * Empty-state label on call log page 1, toggled by updateBlankTips.
     */
    private TextView blankLogsText;
    private TextView blankFavoritesText;

    /**
     * The eight cells of the first call log page show entries 0 to 7; callLogViews2 shows entries
     * 8 to 15.
     */
    private View[] callLogViews1;
    private View[] callLogViews2;
    /**
     * Eight favorite cells; the cell at index favorites.size(), when one exists, becomes the "add
     * favorite" button.
     */
    private View[] favoriteViews;
    /**
     * The avatar action popup; a new one is built on each avatar tap after any showing one is
     * dismissed.
     */
    private PopupWindow avatarMenuPopup;
    private ImageView gotoTopButton;
    private TextView navHomeMenuView;
    private ImageButton chatAddButton;
    private ImageButton chatSearchButton;
    private ImageButton navHomeButton;
    private ImageButton tipBarCancelButton;
    private Button tipBarRetryButton;
    private DialogUtil dialogUtil;

    /**
     * Running index into callLogs that keeps counting across both page fills, so page 2 continues
     * where page 1 stopped; it goes back to 0 only when resetCallLogIndex is set.
     */
    private int callLogIndex = 0;
    private View callLogPage1;
    private View callLogPage2;

    private ListView listView;
    /**
     * Edit mode is tracked per grid; any of the three flags being true makes the next tap
     * elsewhere only leave edit mode.
     */
    private boolean callLogEditMode1 = false;
    private boolean callLogEditMode2 = false;
    /**
     * Set by loadAllCallLogs so the first refreshCallLogViews call starts at entry 0;
     * refreshCallLogViews clears it at its end, so the second call for page 2 goes on from entry
     * 8.
     */
    private boolean resetCallLogIndex = false;
    /**
     * Pager index that showCurrentPage selects when addPages builds the pages: 1 is the first call
     * log page, and syncFavorites sets it to 0, the favorites page.
     */
    private int initialPage = 1;
    /**
     * Replaced as a whole by the worker task in loadCallLogsAsync; it is read on the UI thread
     * only after the WHAT_CALLLOG_LOAD_DONE message.
     */
    private List<ContactCallLog> callLogs = new ArrayList<ContactCallLog>();
    private List<ContactSummary> favorites = new ArrayList<ContactSummary>();
    /**
     * Stays null until a load with permissions runs; updateConversationData swaps in a new list
     * rather than editing this one.
     */
    private List<Conversation> conversations = null;
    /**
     * Null while the blank adapter is installed; refreshConversationList creates it again once the
     * list is non-empty.
     */
    private Home_ConversationAdapter conversationAdapter;
    private View favoritesPage;
    private boolean favoritesEditMode = false;
    /**
     * True while the favorites picker is open, so reloadFavorites skips reloads until
     * onActivityResult clears it.
     */
    private boolean awaitingFavoritesResult;

    /**
     * Set on each scroll callback when the last item is visible; the scroll state handler reads it
     * to decide on loading another page.
     */
    private boolean atListEnd = false;
    /**
     * Number of 50-item pages asked for; each load requests 50 * conversationPage items, so page 3
     * asks for 150.
     */
    private int conversationPage = 1;

    /**
     * While true, loadConversations returns at once without loading.
     */
    boolean suspended = false;
    /**
     * Created at the end of init, after loadAllContent; the first synchronous call log fill sees
     * an empty callLogs list, so every cell takes the hidden branch and the loader is not needed
     * before it exists.
     */
    private ContactImageLoader avatarLoader;
    /**
     * Views backing the pager, in order: favorites page, call log page 1, and call log page 2 only
     * when there are more than 8 logs.
     */
    private List<View> pages;
    GuidePageAdapter pagerAdapter;
    /**
     * True while the list is scrolled to its top; updateNavBarByScroll rearranges the nav bar only
     * when this value flips.
     */
    private boolean tipBarShown = true;
    private RcsViewPager pager;
    /**
     * Makes updateNavBarByScroll lay the bar out on the first scroll callback even when
     * tipBarShown already matches the position.
     */
    private boolean firstScrollPending = true;
    /**
     * Keeps a second favorites load from starting while one is running; it is cleared only at the
     * end of refreshFavoritesPages.
     */
    private boolean refreshingFavorites = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so every
     * worker task posts here to get back to that thread before touching views.
     */
    private Handler homeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogApi.d(TAG, "MainHomeView handleMessage msg.what=" + msg.what);
            switch (msg.what) {
                // Both codes only rebind: the worker in loadConversations has already replaced the
                // conversations field before posting them.
                case WHAT_CONVERSACTION_LOAD_MORE:
                case WHAT_CONVERSACTION_REFRESH:
                	if (PermissionChecker.hasPermissions(context, permissions)){
                		refreshConversationList();
                	}
                    break;
                // Posted by loadCallLogsAsync once callLogs holds the fresh list; the cells and
                // page count are rebuilt from it.
                case WHAT_CALLLOG_LOAD_DONE:
                	if (PermissionChecker.hasPermissions(context, permissions)){
                		refreshCallLogPages();
                	}
                    break;
                // Sent with a delay by onCallLogChange, so a burst of changes turns into one
                // background fetch.
                case WHAT_CALLLOG_CHANGE:
                	if (PermissionChecker.hasPermissions(context, permissions)){
                		loadCallLogsAsync();
                	}
                    break;
                // Sent with a delay by onContactListChange or by callers through getHomeHandler.
                case WHAT_HOME_REFRESH_FAVORITE:
                	if (PermissionChecker.hasPermissions(context, permissions)){
                		 loadFavorites();
                	}
                    break;
                case WHAT_FAV_LOAD_DONE:
                	if (PermissionChecker.hasPermissions(context, permissions)){
                		refreshFavoritesPages();
                	}
                    break;
                // The object is the position-to-Phone map built by locateFavoritePhones; the
                // instanceof check drops messages with this code that carry anything else.
                case WHAT_FAV_AVATAR_REFRESH:
                    if (msg.obj instanceof Map<?, ?>) {
                    	if (PermissionChecker.hasPermissions(context, permissions)){
                            @SuppressWarnings("unchecked")
                            Map<Integer, Phone> map = (Map<Integer, Phone>) msg.obj;
                            refreshFavoriteAvatars(map);
                    	}
                    }
                    break;
                // Ends the throttle window started by loadConversations or tryRefreshDataList; a
                // refresh asked for during the window runs now through tryRefreshDataList.
                case WHAT_REFRESH_DATALIST_DELAY_END:
                    refreshDelaying = false;
                    if (needRefreshData) {
                        if (PermissionChecker.hasPermissions(context, permissions)){
                            tryRefreshDataList();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Both contacts permissions; contact and message queries and most handler refreshes run only
     * when hasPermissions reports both granted.
     */
    private final String[] permissions = new String[]{
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS
    };

    /**
     * True from the start of a conversation load until WHAT_REFRESH_DATALIST_DELAY_END arrives
     * 1500 ms after the load ends; tryRefreshDataList defers while it is set.
     */
    boolean refreshDelaying = false;
    /**
     * Records that a refresh was asked for; tryRefreshDataList and the delay-end message work
     * through it together.
     */
    boolean needRefreshData = false;

    public MainHomeView(Context context) {
        this(context, null);
    }

    /**
     * Constructor used for layout inflation; init inflates the layout, wires every listener and
     * starts the first data loads, so the view begins loading as soon as it is built.
     */
    public MainHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Shows the empty-state label of the visible page: index 0 is favorites, any higher index is a
     * call log page. For example, with page 1 showing and callLogs empty, blankLogsText becomes
     * visible.
     */
    private void updateBlankTips() {
        if (pager == null || favorites == null || callLogs == null) {
            LogApi.d(TAG, "handleBlankLogTips err");
            return;
        }
        if (pager.getCurrentItem() <= 0) {
            if (favorites.size() == 0) {
                blankFavoritesText.setVisibility(View.VISIBLE);
            } else {
                blankLogsText.setVisibility(View.GONE);
                blankFavoritesText.setVisibility(View.GONE);
            }
        } else {
            if (pager.getCurrentItem() > 0 && callLogs.size() == 0) {
                blankLogsText.setVisibility(View.VISIBLE);
            } else {
                blankLogsText.setVisibility(View.GONE);
                blankFavoritesText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True when any of the three grids is in delete mode; click, touch and scroll handlers check
     * this first so a tap only leaves edit mode.
     */
    private boolean isAnyEditMode() {
        if (callLogEditMode1 || callLogEditMode2 || favoritesEditMode) {
            return true;
        }
        return false;
    }

    /**
     * Hides every delete badge and clears all three edit flags. With 8 or fewer logs, page 2 is
     * not in the pager, so only page 1 badges are hidden; favorite badges are always hidden.
     */
    private void exitEditMode() {
        if (callLogEditMode1 || callLogEditMode2 || favoritesEditMode) {
            if (callLogs.size() <= 8) {
                for (int i = 0; i < callLogViews1.length; i++) {
                    callLogViews1[i].findViewById(R.id.delete).setVisibility(View.INVISIBLE);
                }
            } else {
                for (int i = 0; i < callLogViews1.length; i++) {
                    callLogViews1[i].findViewById(R.id.delete).setVisibility(View.INVISIBLE);
                }
                for (int i = 0; i < callLogViews2.length; i++) {
                    callLogViews2[i].findViewById(R.id.delete).setVisibility(View.INVISIBLE);
                }
            }
            callLogEditMode1 = false;
            callLogEditMode2 = false;
            favoritesEditMode = false;
            for (int i = 0; i < favoriteViews.length; i++) {
                favoriteViews[i].findViewById(R.id.delete_fav).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Rebinds the call log cells from the current list, then matches the pager to the count. For
     * example, 9 logs with a two-page pager adds page 2 to make three pages, and dropping back to
     * 8 logs removes it again. If the pager is not built yet, addPages builds it instead.
     */
    private void refreshCallLogPages() {
        loadAllCallLogs();
        if ((pages != null) && (pagerAdapter != null)) {
            if (callLogs.size() <= 8) {
                headerView.findViewById(R.id.indicator_calllog02).setVisibility(View.GONE);
                // List.remove returns false when page 2 is absent, so calling this with 8 or fewer
                // logs and no page 2 does nothing.
                pages.remove(callLogPage2);
            } else {
                headerView.findViewById(R.id.indicator_calllog02).setVisibility(View.VISIBLE);
                // The size check keeps page 2 from being added a second time when it is already
                // the third page.
                if (2 == pages.size()) {
                    pages.add(callLogPage2);
                }
            }
            pagerAdapter.notifyDataSetChanged();
        } else {
            LogApi.d(TAG, "refreshPages:pages||contactPagerAdapter == null");
            addPages();
        }
    }

    /**
     * Binds cells from whatever callLogs holds right now and fetches nothing; loadCallLogsAsync
     * does the fetching.
     */
    private void loadAllCallLogs() {
        LogApi.d(TAG, "home==loadAllCalllog==CallLogs.getInstance().getAllCallLogs");
        if (callLogs == null) {
            return;
        }
        updateBlankTips();

        // Makes the page 1 fill start at entry 0; because the index keeps running, the page 2 fill
        // that follows starts at entry 8.
        resetCallLogIndex = true;

        if (callLogs.size() <= 8) {
            refreshCallLogViews(callLogViews1);
        } else {
            refreshCallLogViews(callLogViews1);
            refreshCallLogViews(callLogViews2);
        }
    }

    /**
     * Fetches on a worker thread with arguments 0 and 16, matching the sixteen cells of the two
     * pages, then posts WHAT_CALLLOG_LOAD_DONE so binding happens on the handler's thread.
     */
    private void loadCallLogsAsync() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callLogs = CallLogApi.getContactCallLogList(0, 16);
                homeHandler.sendEmptyMessage(WHAT_CALLLOG_LOAD_DONE);
            }
        });
    }

    /**
     * Adds the favorites page and the call log pages to the ViewPager.
     */
    private void addPages() {
        LogApi.d(TAG, "home==addPagesOnViewPager");
        // A new list and a new adapter are made on each call. For example, with 5 logs the pager
        // gets favorites and page 1 only, and the second call log indicator is hidden.
        pages = new ArrayList<View>();
        int calllogCount = callLogs.size();
        LogApi.d(TAG, "home==addPagesOnViewPager==calllogCount==" + calllogCount);

        pages.add(favoritesPage);
        pages.add(callLogPage1);
        headerView.findViewById(R.id.indicator_calllog01).setVisibility(View.VISIBLE);

        if (calllogCount <= 8) {
            headerView.findViewById(R.id.indicator_calllog02).setVisibility(View.GONE);
        } else {
            pages.add(callLogPage2);
            headerView.findViewById(R.id.indicator_calllog02).setVisibility(View.VISIBLE);
        }
        pagerAdapter = new GuidePageAdapter(context, pages);
        pager.setAdapter(pagerAdapter);
        // Selects initialPage, so the pager opens on call log page 1 unless syncFavorites set the
        // index to the favorites page.
        showCurrentPage();
    }

    private void showCurrentPage() {
        pager.setCurrentItem(initialPage);
        pager.getAdapter().notifyDataSetChanged();
    }

    /**
     * True while a conversation load is in flight; loadConversations ignores calls until the
     * worker clears it.
     */
    private boolean loadingConversations = false;
    /**
     * The public codes can be posted by holders of getHomeHandler; the private ones are used only
     * inside this view.
     */
    private static final int WHAT_CONVERSACTION_LOAD_MORE = 0x03;
    public static final int WHAT_CONVERSACTION_REFRESH = 0x05;

    private static final int WHAT_REFRESH_DATALIST_DELAY_END = 0x06;
    public static final int WHAT_HOME_REFRESH_FAVORITE = 0x0a;
    public static final int WHAT_CALLLOG_CHANGE = 0x0b;
    private static final int WHAT_CALLLOG_LOAD_DONE = 0x0c;
    private static final int WHAT_FAV_LOAD_DONE = 0x0d;
    private static final int WHAT_FAV_AVATAR_REFRESH = 0x0e;

    /**
     * Starts at most one conversation load at a time. The worker fetches, posts the same code back
     * to the handler to rebind the list, clears the in-flight flag, and 1500 ms later posts the
     * delay-end message that reopens tryRefreshDataList. Load more first raises the page, so page
     * 1 becomes 2 and the request size goes from 50 to 100.
     */
    private void loadConversations(final int what) {
        if (loadingConversations || this.suspended) {
            return;
        }

        loadingConversations = true;
        // Opens the throttle window before the task starts, so refreshes asked for during the load
        // are only recorded.
        refreshDelaying = true;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // oldSize is used only in the log lines below.
                int oldSize = 0;
                if (conversations == null) {
                    oldSize = 0;
                } else {
                    oldSize = conversations.size();
                }
                switch (what) {
                    case WHAT_CONVERSACTION_LOAD_MORE:
                        LogApi.d(TAG, "updateConversatonData() CONVERSACTION_LOAD_MORE oldSize = " + oldSize);
                        conversationPage++;
                        updateConversationData();
                        break;
                    case WHAT_CONVERSACTION_REFRESH:
                        LogApi.d(TAG, "updateConversatonData() CONVERSACTION_LOAD_MORE oldSize = " + oldSize);
                        updateConversationData();
                        break;
                }
                // Posting the code it was given sends both load kinds to the same rebinding branch
                // of the handler.
                homeHandler.obtainMessage(what, 0, 0).sendToTarget();
                loadingConversations = false;
                homeHandler.sendEmptyMessageDelayed(WHAT_REFRESH_DATALIST_DELAY_END, 1500);
            }
        });
    }


    /*
     * Applies the contacts picked as favorites: removes the deselected ones and adds the new ones.
     */
    private void syncFavorites(Intent intent) {
        // Diffs the favorite ids shown now against the ids the picker returned under "CONTACTID"
        // and applies only the changes. For example, old {1, 2, 3} and new {2, 3, 4} remove 1 and
        // add 4. It needs the intent to carry that extra.
        List<Long> oldFavs = new ArrayList<Long>();
        for (ContactSummary boContact : favorites) {
            oldFavs.add(boContact.getContactId());
        }

        List<Long> newFavs = new ArrayList<Long>();
        long[] contactIds = intent.getExtras().getLongArray("CONTACTID");
        for (int i = 0; i < contactIds.length; i++) {
            newFavs.add(contactIds[i]);
        }

        List<Long> removedFavs = new ArrayList<Long>();

        // List.contains is a linear scan, which stays small here because there are at most eight
        // favorites.
        for (long contactId : oldFavs) {
            if (!newFavs.contains(contactId)) {
                removedFavs.add(contactId);
            }
        }

        List<Long> addedFavs = new ArrayList<Long>();

        for (long contactId : newFavs) {
            if (!oldFavs.contains(contactId)) {
                addedFavs.add(contactId);
            }
        }

        LogApi.i(TAG, "removedFavoriteList=" + removedFavs
                + ", addedFavoriteList=" + addedFavs);

        for (Long removedFav : removedFavs) {
            ContactApi.deleteFavoriteContact(removedFav);
        }

        for (Long addedFav : addedFavs) {
            ContactApi.addFavoriteContact(addedFav);
        }

        // Makes the pager open on the favorites page the next time addPages builds it.
        initialPage = 0;
    }

    private void hideTipBar(View view) {
        LogApi.d("active_view: MainHomeView", "onClick_hideTipBar(), the user cancel tipBar.");
        ConnectStatusHelper.hideTipBar();
    }

    /**
     * Taps are handled in order: leaving edit mode, a call log with unread missed calls going
     * straight to its details, the add-favorites cell opening the picker, then the action popup
     * for a bound cell. isClosePortrait picks which side of the avatar the popup opens on.
     */
    private void onAvatarClick(final View v, boolean isClosePortrait) {
        LogApi.d(TAG, "on click contact portrait of call log or favorite contact");

        if (isAnyEditMode() == true) {
            exitEditMode();
            return;
        }

        Object obj = v.getTag();

        if ((obj instanceof ContactCallLog) && (((ContactCallLog) obj).getTotalUnReadMissing() > 0)) {
            ACT_CallLogDetails.launch(context, ((ContactCallLog) obj).getPeerInfo().getNumber());
            return;
        }

        // The tag is this string only on the add cell that refreshFavoritesPages sets up; the
        // current favorite ids go to the picker so it can show them already selected.
        if ("GOTO_ADD_FAVORITES".equals(obj)) {
            // Blocks reloadFavorites until onActivityResult handles the picker result.
            awaitingFavoritesResult = true;
            long[] prevFavoriteContactIds = new long[favorites.size()];
            for (int i = 0; i < prevFavoriteContactIds.length; i++) {
                ContactSummary boContact = favorites.get(i);
                prevFavoriteContactIds[i] = boContact.getContactId();
            }

            ACT_SelectMultiContact.start((Activity) context, favoriteViews.length, 0, 1, prevFavoriteContactIds);
            return;
        }

        // Hidden cells have a null tag, so tapping an empty slot does nothing.
        if (obj == null) {
            return;
        }

        if (avatarMenuPopup != null && avatarMenuPopup.isShowing()) {
            avatarMenuPopup.dismiss();
        }

        // Each button carries the same tag as the tapped cell, so the popup handlers know which
        // call log or contact to act on.
        View popupView = LayoutInflater.from(context).inflate(R.layout.home_avatar_menu, null);
        //popup menu item click action
        popupView.findViewById(R.id.btnChat).setTag(obj);
        popupView.findViewById(R.id.btnChat).setOnClickListener(this);
        popupView.findViewById(R.id.btnCall).setTag(obj);
        popupView.findViewById(R.id.btnCall).setOnClickListener(this);
        popupView.findViewById(R.id.btnVideo).setTag(obj);
        popupView.findViewById(R.id.btnVideo).setOnClickListener(this);
        popupView.findViewById(R.id.btnDetail).setTag(obj);
        popupView.findViewById(R.id.btnDetail).setOnClickListener(this);

        //hide the chat entry for non-RCS numbers when CS SMS is disabled
        if (obj instanceof ContactCallLog) {
            if (!ContactApi.getPhone(((ContactCallLog) obj).getPeerInfo().getNumber()).isRcsUser()
                    && ConfigUtil.getSetting("show_cs_sms").equals("0")) {
                popupView.findViewById(R.id.btnChat).setVisibility(View.GONE);
            }
        } else if (obj instanceof ContactSummary) {
            if (!((ContactSummary) obj).isRcsUser() && ConfigUtil.getSetting("show_cs_sms").equals("0")) {
                popupView.findViewById(R.id.btnChat).setVisibility(View.GONE);

            }
        }

        //get image width and height
        ImageView avatarImageView = (ImageView) v.findViewById(R.id.avatar);
        
        // showAsDropDown places the popup below the anchor's left edge plus offsets. A y offset of
        // -avatarHeight lifts it to the avatar's top; x is +avatarWidth to open on the right, or
        // minus the menu icon width to open on the left. For example, a 120 px avatar puts the
        // popup 120 px right and 120 px up.
        int avatarWidth = ((ImageView) v.findViewById(R.id.avatar)).getWidth();
        int avatarHeight = ((ImageView) v.findViewById(R.id.avatar)).getHeight();
        int menuWidth = getResources().getDrawable(R.drawable.chat).getMinimumWidth();
        // The mask stays visible while the popup is up; the dismiss listener hides it again.
        final ImageView maskView = (ImageView) v.findViewById(R.id.avatar_mask);
        maskView.setVisibility(View.VISIBLE);
        avatarMenuPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the focusable popup close on an outside touch or back press.
        avatarMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        avatarMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                maskView.setVisibility(View.INVISIBLE);

            }
        });
        avatarMenuPopup.showAsDropDown(avatarImageView, isClosePortrait ? avatarWidth : -menuWidth, -avatarHeight);
    }
    
    /**
     * Offers two ways to call the number: the first button calls PhoneUtil.callNumber and the
     * second CallUtil.launchCall for a voice call; each dismisses the dialog first.
     */
    private void showCallTerminateDialog(final String number) {
        dialogUtil.showContactEditDialog(context.getString(R.string.dial_longclick_title),
                R.string.call_terminate_cs_call, R.string.call_terminate_rcs_call,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogUtil.dismissDialog();
                        PhoneUtil.callNumber(context, number);
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogUtil.dismissDialog();
                        CallUtil.launchCall(context, number, false);

                    }
                });
    }

    /**
     * Fills one page of eight cells from callLogs. callLogIndex / 8 * 8 is where the page starts.
     * For example, with 11 logs page 1 shows entries 0 to 7 and leaves the index at 8; page 2 then
     * has threshold 11 - 8 = 3, so cells 0 to 2 show entries 8 to 10 and cells 3 to 7 are hidden.
     * A shown cell always has callLogIndex below callLogs.size().
     */
    private void refreshCallLogViews(View[] views) {
        if (resetCallLogIndex) {
            callLogIndex = 0;
        }
        for (int i = 0; i < views.length; i++) {
            boolean needHide;
            if (i < (callLogs.size() - callLogIndex / 8 * 8)) {
                needHide = false;
            } else {
                needHide = true;
            }
            // The cell and both delete targets carry the entry, so the avatar and delete handlers
            // read it from the tag; hidden cells get null, which those handlers ignore.
            views[i].setTag((needHide ? null : callLogs.get(callLogIndex)));
            views[i].setEnabled(!needHide);
            views[i].findViewById(R.id.delete).setTag(needHide ? null : callLogs.get(callLogIndex));
            views[i].findViewById(R.id.delete_button).setTag(needHide ? null : callLogs.get(callLogIndex));

            RelativeLayout layout = (RelativeLayout) views[i].findViewById(R.id.avatar_layout);
            ImageView imageView = (ImageView) views[i].findViewById(R.id.avatar);
            ImageView onlineIndicator = (ImageView) views[i].findViewById(R.id.avatar_online);
            TextView cellNameView = (TextView) views[i].findViewById(R.id.name);
            TextView callInCountView = (TextView) views[i].findViewById(R.id.count);

            imageView.setVisibility(View.VISIBLE);
            // Empty cells show the watermark and get the edit-exit touch listener, so tapping one
            // only ends edit mode.
            if (needHide) {
                onlineIndicator.setVisibility(View.GONE);
                imageView.setImageBitmap(null);
                layout.setBackgroundResource(R.drawable.watermark_call_log);
                layout.setOnTouchListener(touchListener);
                cellNameView.setText("");

                callInCountView.setVisibility(View.INVISIBLE);
                views[i].findViewById(R.id.delete).setVisibility(View.INVISIBLE);
            } else {
                layout.setBackgroundResource(R.drawable.avatar_bg_normal);
                // The phone lookup can return null; it is only logged here and still passed to the
                // avatar loader and the presence helper.
                Phone boPhone = ContactApi.getPhone(callLogs.get(callLogIndex).getPeerInfo().getNumber());
                if (null == boPhone) {
                    LogApi.d(TAG, "null == boPhone");
                }
                avatarLoader.displayContact(boPhone, imageView);
                AvatarLoader.setPhonePresence(boPhone, 0, onlineIndicator);

                int count = callLogs.get(callLogIndex).getTotalUnReadMissing();
                callInCountView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
                // Counts up to 9 are shown as digits, and 10 or more use the call_in_count string,
                // so 12 shows that string. A count of 0 is set as "0" but left invisible.
                if (count < 10) {
                    callInCountView.setText(count + "");
                } else {
                    callInCountView.setText(R.string.call_in_count);
                }

                String name = "";
                // Numbers starting with "-" or equal to "0" are shown with the unknown label
                // instead of a number.
                if (callLogs.get(callLogIndex).getPeerInfo().getNumber().startsWith("-") ||
                        callLogs.get(callLogIndex).getPeerInfo().getNumber().equals("0")) {
                    name = context.getString(R.string.unknow);
                    cellNameView.setText(name);
                } else {
                    // A stored contact (id above 0) with a non-empty display name shows that name;
                    // otherwise the raw number is shown.
                    if((null != boPhone) && (boPhone.getId() > 0)){
                        name = null == boPhone.getDisplayname()?"":boPhone.getDisplayname();
                        if ("".equals(name)) {
                            cellNameView.setText(callLogs.get(callLogIndex).getPeerInfo().getNumber());
                        } else {
                            cellNameView.setText(name);
                            LogApi.d(TAG, "initCalllogView()-->display name");
                        }
                    }else{
                        cellNameView.setText(callLogs.get(callLogIndex).getPeerInfo().getNumber());
                    }
                }
            }
            callLogIndex++;
        }
        resetCallLogIndex = false;
    }

    /**
     * Fills the first eight slots with the avater1 to avater8 views of the given page, so the
     * array needs at least eight entries.
     */
    private void initAvatarViewArray(View[] contactViewArray, View parentView) {
        LogApi.d(TAG, "home==initAvatarViewArray");
        contactViewArray[0] = parentView.findViewById(R.id.avater1);
        contactViewArray[1] = parentView.findViewById(R.id.avater2);
        contactViewArray[2] = parentView.findViewById(R.id.avater3);
        contactViewArray[3] = parentView.findViewById(R.id.avater4);
        contactViewArray[4] = parentView.findViewById(R.id.avater5);
        contactViewArray[5] = parentView.findViewById(R.id.avater6);
        contactViewArray[6] = parentView.findViewById(R.id.avater7);
        contactViewArray[7] = parentView.findViewById(R.id.avater8);
    }

    /**
     * Changes the nav bar only when the top-of-list state flips. For example, scrolling to item 3
     * while tipBarShown is true sets it false: go-to-top, chat add, chat search and home chat
     * appear, the home menu hides, and connect_ll becomes centered with no padding.
     */
    private void updateNavBarByScroll(int firstVisibleItem) {
        // switch the nav bar between its top-of-list and scrolled layouts
        boolean isChanged = false;
        if (firstVisibleItem > 0 && tipBarShown) {
            isChanged = true;
            tipBarShown = false;
        } else if (firstVisibleItem == 0 && !tipBarShown) {
            isChanged = true;
            tipBarShown = true;
        } else if (firstScrollPending) {
            isChanged = true;
            firstScrollPending = false;
            tipBarShown = (firstVisibleItem == 0);
        }
        if (isChanged) {
            gotoTopNavView.setVisibility(tipBarShown ? View.GONE : View.VISIBLE);
            contactsNavView.setVisibility(View.GONE);
            callNavView.setVisibility(View.GONE);
            chatAddNavView.setVisibility(tipBarShown ? View.GONE : View.VISIBLE);
            chatSearchNavView.setVisibility(tipBarShown ? View.GONE : View.VISIBLE);
            homeMenuNavView.setVisibility(tipBarShown ? View.VISIBLE : View.GONE);
            homeChatNavView.setVisibility(tipBarShown ? View.GONE : View.VISIBLE);
            LinearLayout layout = (LinearLayout) findViewById(R.id.connect_ll);
            if (tipBarShown) {
                layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                layout.setPadding(0, 0, AndroidUtils.dpToPx(context, 13.0F), 0);
            } else {
                layout.setGravity(Gravity.CENTER);
                layout.setPadding(0, 0, 0, 0);
            }
        }
    }

    private void onNetStatusRetry(View view) {
        LogApi.d("active_view: MainHomeView", "onClick_netStatus(), the user press retry button of the tipBar.");
        if (isNetworkAvailable() == false) {
            Intent intent;
            // Below API 14 the wireless settings screen is opened instead of the general settings
            // screen.
            if (Build.VERSION.SDK_INT >= 14) {
                intent = new Intent("android.settings.SETTINGS");
            } else {
                intent = new Intent("android.settings.WIRELESS_SETTINGS");
            }
            context.startActivity(intent);
        } else {
            openNetDetail();
        }
    }

    /**
     * Page 0 highlights the favorites indicator, page 2 the second log indicator, and any other
     * page the first log indicator.
     */
    private void updateIndicator(int page) {
        resetIndicators();
        if (page == 0) {
            headerView.findViewById(R.id.indicator_favorites).setBackgroundResource(R.drawable.favorite_press);
        } else {
            if (2 == page) {
                headerView.findViewById(R.id.indicator_calllog02).setBackgroundResource(R.drawable.log_press);
            } else {
                headerView.findViewById(R.id.indicator_calllog01).setBackgroundResource(R.drawable.log_press);
            }
        }
    }

		
	/**
	 * Re-renders only the favorite cells named in the map; positions outside 0 to 7 are skipped,
	 * so stale indexes cannot reach past the grid.
	 */
	private void refreshFavoriteAvatars(Map<Integer, Phone> positionPhoneMap) {
        if (positionPhoneMap == null || positionPhoneMap.size() == 0) {
            return;
        }
        
        Set<Map.Entry<Integer, Phone>> set = positionPhoneMap.entrySet();
		for(Map.Entry<Integer, Phone> entry: set){
	        int position = entry.getKey();
	        LogApi.i(TAG, "refreshOneFavoriteStatus() position=" + position);
	        if (position < 0 || position >= favoriteViews.length) {
	            continue;
	        }
	        View itemView = favoriteViews[position];
	        ImageView imageView = (ImageView) itemView.findViewById(R.id.avatar);
	        ImageView onlineIndicator = (ImageView) itemView.findViewById(R.id.avatar_online);
	        
	        Phone phone = entry.getValue();
	        avatarLoader.displayContact(phone, imageView);
	        AvatarLoader.setPhonePresence(phone, 0, onlineIndicator);
		}
    }

    /**
     * A result smaller than the requested 50 * conversationPage means nothing more is left, so the
     * load-more footer is removed. For example, asking for 50 and getting 37 removes it, while
     * getting exactly 50 keeps it. Nothing here adds it back.
     */
    private void hideLoadMoreFooter(int oldSize) {
        if (oldSize < conversationPage * 50) {
            listView.removeFooterView(footerView);
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the loader's worker thread. Without permissions the previous list is kept; when
     * ImSettings.isSdkVersionSet() is true, black-listed entries are filtered out, and names are
     * preloaded through the adapter before the handler rebinds.
     */
    private void updateConversationData() {
        int loadSize = 50 * conversationPage;
        LogApi.d(TAG, "updateConversatonData() WHAT_CONVERSACTION_REFRESH loadSize:" + loadSize);
        if (PermissionChecker.hasPermissions(context, permissions)){
        	 conversations = MessagingApi.getConversations(loadSize);
        }    

        if (ImSettings.isSdkVersionSet()) {
            conversations = ImSettings.filterBlackListed(context, conversations);
        }
        if (conversationAdapter != null) {
            conversationAdapter.loadContactNames(conversations);
        }
    }

    /**
     * The order matters: the layout must be inflated before any findViewById, initNavBarViews
     * supplies the chat buttons and initListView the header view that setupLongClickListeners
     * uses, and the list must exist before initConversationList sets its adapter.
     */
    private void init() {
        LogApi.d(TAG, "init()");
        LogApi.d(TAG, "active_view: MainHomeView  init");

        LayoutInflater.from(context).inflate(R.layout.home, this, true);
        dialogUtil = new DialogUtil(context);
        initNavBarViews();
        findNavBarViews();
        initListView();

        setupLongClickListeners();

        initConversationList();
        loadAllContent();

        // register welcome secretary
        if (AndroidUtils.checkAndUpdateApkVersion(context)) {
            if (ConfigUtil.getSetting("show_secretary").equals("1")) {
                if (PermissionChecker.hasPermissions(context, permissions)){
                	MessagingApi.setWelcomeMessage(ContactApi.getServicesNumber(), context.getString(R.string.welcome_to_use_rcs));
                }
            }
        }
        avatarLoader = new ContactImageLoader(context);
    }

    /**
     * First binds call log cells from the current list (still empty in init), starts the
     * background call log and favorites loads, then builds the pager; their results arrive later
     * through the handler.
     */
    private void loadAllContent() {
        loadAllCallLogs();
        loadCallLogsAsync();
        loadFavorites();
        addPages();
    }

    /**
     * Finds the nav bar and tip bar controls and sends their clicks to onClick.
     */
    private void initNavBarViews() {
        gotoTopButton = (ImageView) findViewById(R.id.gotoTop);
        gotoTopButton.setOnClickListener(this);
        navHomeButton = (ImageButton) findViewById(R.id.navbar_home);
        navHomeButton.setOnClickListener(this);
        navHomeMenuView = (TextView) findViewById(R.id.navbar_home_menu);
        navHomeMenuView.setOnClickListener(this);
        chatAddButton = (ImageButton) findViewById(R.id.navbar_chat_add);
        chatAddButton.setOnClickListener(this);
        chatSearchButton = (ImageButton) findViewById(R.id.navbar_chat_search);
        chatSearchButton.setOnClickListener(this);

        // tip bar listeners
        tipBarCancelButton = (ImageButton) findViewById(R.id.login_tip_bar_cancel);
        tipBarCancelButton.setOnClickListener(this);
        tipBarRetryButton = (Button) findViewById(R.id.login_tip_bar_retry);
        tipBarRetryButton.setOnClickListener(this);

        // Only when debug_mode is "1", a long press logs the conversation numbers and cached names
        // the list uses, next to a fresh query and name lookup, so the two can be compared.
        gotoTopButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (ConfigUtil.getSetting("debug_mode").equals("1")) {
                    for (int i = 0; i < conversations.size(); i++) {
                        Conversation tmp = conversations.get(i);
                        LogApi.d(TAG, "findbug ui mConversationList NUMBER: " + tmp.getNumber());
                    }
                    Map<String, String> mNumber2Names = Home_ConversationAdapter.getContactNameCache();
                    for (Map.Entry<String, String> entry : mNumber2Names.entrySet()) {
                        LogApi.d(TAG, "findbug ui mNumber2Names key: " + entry.getKey() + " value:" + entry.getValue());
                    }
                    List<Conversation> conversations;
                    if (PermissionChecker.hasPermissions(context, permissions)) {
						conversations = MessagingApi.getConversations(50 * conversationPage);
                    } else {
                    	conversations = null;
                    }

                    List<String> numberList = new ArrayList<String>();

                    for (int i = 0; i < conversations.size(); i++) {
                        Conversation tmp = conversations.get(i);
                        String number = tmp.getNumber();
                        numberList.add(number);
                        LogApi.d(TAG, "findbug sa Conversaions NUMBER: " + number);
                    }

                    mNumber2Names = ContactApi.lookupPhonesName(numberList);
                    for (Map.Entry<String, String> entry : mNumber2Names.entrySet()) {
                        LogApi.d(TAG, "findbug sa mNumber2Names key: " + entry.getKey() + " value:" + entry.getValue());
                    }
                }

                return true;
            }
        });
    }

    /**
     * One listener serves four views. Only the nav bar ids match a case, sending setConfig(200, 0,
     * ...) with "1" or "0" and showing a toast; the header button ids match neither case. Every
     * long press then asks for a throttled list refresh.
     */
    private void setupLongClickListeners() {
        View.OnLongClickListener l = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                switch (v.getId()) {
                    case R.id.navbar_chat_add:
                        MessagingApi.setConfig(200, 0, "1");
                        Toast.makeText(context, "\u540c\u6e90\u6a21\u5f0f", Toast.LENGTH_LONG).show();
                        break;
                    case R.id.navbar_chat_search:
                        MessagingApi.setConfig(200, 0, "0");
                        Toast.makeText(context, "\u4e0d\u540c\u6e90\u6a21\u5f0f", Toast.LENGTH_LONG).show();
                        break;
                }
                tryRefreshDataList();
                return true;
            }
        };
        headerView.findViewById(R.id.btn_chat_search).setOnLongClickListener(l);
        headerView.findViewById(R.id.btn_chat_add).setOnLongClickListener(l);
        chatAddButton.setOnLongClickListener(l);
        chatSearchButton.setOnLongClickListener(l);
    }

    /**
     * Opens the network detail screen; used by the tip bar retry when the network is available.
     */
    private void openNetDetail() {
        Intent intent = new Intent(context, ACT_NetDetail.class);
        context.startActivity(intent);
    }

    private boolean isNetworkAvailable() {
        if (!SysApi.NetUtils.isNetworkAvailable(context)) {
            LogApi.d(TAG, "isNetworkAvailable(), the net work is bad.");
            return false;
        }
        return true;
    }

    /**
     * gotoTopNavView is the same view as gotoTopButton; these fields are used only for showing and
     * hiding.
     */
    private void findNavBarViews() {
        gotoTopNavView = findViewById(R.id.gotoTop);
        contactsNavView = findViewById(R.id.navbar_home_contacts);
        callNavView = findViewById(R.id.navbar_call);
        chatAddNavView = findViewById(R.id.navbar_chat_add);
        chatSearchNavView = findViewById(R.id.navbar_chat_search);
        homeMenuNavView = findViewById(R.id.navbar_home_menu);
        homeChatNavView = findViewById(R.id.navbar_home_chat);
    }

    /**
     * The tag comes from the popup button. A call log dials its peer number, through the choice
     * dialog when ImSettings.isSdkVersionSet() is true. A contact with no phones gets a toast, one
     * phone is called directly, and several open the chooser.
     */
    private void onClick_Call(View v) {
        LogApi.d(TAG, "MainHomeView onClick_Call");
        avatarMenuPopup.dismiss();
        Object obj = v.getTag();
        if (obj instanceof ContactCallLog) {
            String number = ((ContactCallLog) obj).getPeerInfo().getNumber();
            if (ImSettings.isSdkVersionSet()) {
                showCallTerminateDialog(number);
            } else {
                CallUtil.launchCall(context, number, false);
            }
        } else if (obj instanceof ContactSummary) {
            long contactId = ((ContactSummary) obj).getContactId();
            List<Phone> phones = ContactApi.getContact(contactId).getPhones();
            int phoneCount = phones.size();
            if (phoneCount < 1) {
                Toast.makeText(context, R.string.no_phone, Toast.LENGTH_SHORT).show();
            } else if (phoneCount == 1) {
                CallUtil.launchCall(context, phones.get(0).getNumber(), false);
            } else {
                showRcsPhoneChooser(phones);
            }
        }
    }


    /**
     * Same phone-count rules as onClick_Call: none gets a toast, one opens a chat, several open
     * the chat chooser.
     */
    private void onClick_Chat(View v) {
        LogApi.d(TAG, "MainHomeView onClick_Chat");
        avatarMenuPopup.dismiss();
        Object obj = v.getTag();
        if (obj instanceof ContactCallLog) {
            ACT_Chat.launch(context, ((ContactCallLog) obj).getPeerInfo().getNumber());
        } else if (obj instanceof ContactSummary) {
            long contactId = ((ContactSummary) obj).getContactId();
            List<Phone> phones = ContactApi.getContact(contactId).getPhones();
            int phoneCount = phones.size();
            if (phoneCount < 1) {
                Toast.makeText(context, R.string.no_phone, Toast.LENGTH_SHORT).show();
            } else if (phoneCount == 1) {
                ACT_Chat.launch(context, phones.get(0).getNumber());
            } else {
                showChatPhoneChooser(phones);
            }
        } else {
            LogApi.e(TAG, "onClick_Chat(), failed, obj is " + obj.toString());
        }
    }
    /**
     * Call logs open the call log details for the peer number; favorites open the contact detail
     * screen by contact id.
     */
    private void onClick_Detail(View v) {
        LogApi.d(TAG, "MainHomeView onClick_Detail");
        avatarMenuPopup.dismiss();
        Object obj = v.getTag();
        if (obj instanceof ContactCallLog) {
            ACT_CallLogDetails.launch(context, ((ContactCallLog) obj).getPeerInfo().getNumber());
        } else if (obj instanceof ContactSummary) {
            long contactId = ((ContactSummary) obj).getContactId();
            ACT_ContactDetail.start(context, contactId);
        }
    }

    /**
     * Follows the onClick_Call rules but passes true to launchCall where the voice paths pass
     * false, and has no choice dialog for call logs.
     */
    private void onClick_Video(View v) {
        LogApi.d(TAG, "MainHomeView onClick_Video");
        avatarMenuPopup.dismiss();
        Object obj = v.getTag();
        if (obj instanceof ContactCallLog) {
            String number = ((ContactCallLog) obj).getPeerInfo().getNumber();
            CallUtil.launchCall(context, number, true);
        } else if (obj instanceof ContactSummary) {
            long contactId = ((ContactSummary) obj).getContactId();
            List<Phone> phones = ContactApi.getContact(contactId).getPhones();
            int phoneCount = phones.size();
            if (phoneCount < 1) {
                Toast.makeText(context, R.string.no_phone, Toast.LENGTH_SHORT).show();
            } else if (phoneCount == 1) {
                String number = phones.get(0).getNumber();
                CallUtil.launchCall(context, number, true);
            } else {
                showVideoPhoneChooser(phones);
            }
        }
    }

    /**
     * The context is cast to ACT_Main, so this works only when that activity hosts the view;
     * nothing starts while it is finishing.
     */
    private void onClick_addChat(View v) {
        LogApi.d(TAG, "MainHomeView onClick_addChat");
        if (((ACT_Main) context).isFinishing()) {
            return;
        }

        if (navMenuPopup != null && navMenuPopup.isShowing()) {
            navMenuPopup.dismiss();
        }
        ACT_SelectMultiRCSPhone.start((ACT_Main) context, 39, 1, 4, "ENTER_FROM_HOME");
    }
	
    /**
     * Removes every call log entry for the peer number; the grid is not rebound here.
     */
    private void onClick_deleteCalllog(View v) {
        LogApi.d(TAG, "MainHomeView onClick_deleteCalllog");
        if (v.getTag() == null) {
            return;
        }

        ContactCallLog callLog = (ContactCallLog) v.getTag();
    	if(callLog != null){
    		CallLogApi.removeAllByNumber((callLog)
                    .getPeerInfo().getNumber());
    	}
    }

    /**
     * Removes the contact from favorites; the grid is not rebound here.
     */
    private void onClick_deleteFavorite(View v) {
        LogApi.d(TAG, "MainHomeView onClick_deleteFavorite");
        if (v.getTag() == null) {
            return;
        }

        Object obj = v.getTag();
        if(obj instanceof ContactSummary){
        	ContactSummary summary = (ContactSummary) obj;
        	if (summary != null) {
                ContactApi.deleteFavoriteContact(summary.getContactId());
            }
        }
    }
	
    /**
     * In edit mode the first tap only leaves edit mode; otherwise it jumps to the top and updates
     * the nav bar right away instead of waiting for a scroll callback.
     */
    private void onClick_gotoHome(View v) {
        LogApi.d(TAG, "MainHomeView onClick_gotoHome");
        if (isAnyEditMode()) {
            exitEditMode();
            return;
        }
        listView.setSelection(0);
        updateNavBarByScroll(0);
    }

    /**
     * Unlike onClick_gotoHome, this jumps to the top even while a grid is in edit mode.
     */
    private void onClick_gotoTop(View v) {
        LogApi.d(TAG, "MainHomeView onClick_gotoTop");
        listView.setSelection(0);
        updateNavBarByScroll(0);
    }

    private void onClick_myinfo(View v) {
        LogApi.d(TAG, "MainHomeView onClick_myinfo");
        navMenuPopup.dismiss();
        Intent intent = new Intent(context, ACT_MyInfoDetail.class);
        context.startActivity(intent);
    }

    private void onClick_search(View v) {
        LogApi.d(TAG, "MainHomeView onClick_search");
        if (isAnyEditMode()) {
            exitEditMode();
            return;
        }

        Intent intent = new Intent(context, ACT_Home_Chat.class);
        intent.putExtra("iFromHome", true);
        context.startActivity(intent);
    }

    private void onClick_setting(View v) {
        LogApi.d(TAG, "MainHomeView onClick_setting");
        navMenuPopup.dismiss();
        Intent intent = new Intent(context, ACT_Settings.class);
        context.startActivity(intent);
    }

    /**
     * Builds a new menu popup on each call. The myinfo item is shown or hidden by presence support
     * only when permissions are granted, and the file transfer item appears only when
     * ImSettings.isNotSupported() returns true.
     */
    private void onClick_showMenu(View v) {
        LogApi.d(TAG, "MainHomeView onClick_showMenu");
        if (isAnyEditMode()) {
            exitEditMode();
            return;
        }

        View popupView = LayoutInflater.from(context).inflate(R.layout.nav_bar_home_menu, null);
        popupView.findViewById(R.id.myinfo).setOnClickListener(this);
        popupView.findViewById(R.id.setting).setOnClickListener(this);

        if (PermissionChecker.hasPermissions(context, permissions)){
            if (ContactApi.isPresenceEnable()) {
                popupView.findViewById(R.id.myinfo).setVisibility(View.VISIBLE);
            }else {
                popupView.findViewById(R.id.myinfo).setVisibility(View.GONE);
            }
        }
        
        View fileTransferView = (View) popupView.findViewById(R.id.fileTransfer);
        if (ImSettings.isNotSupported()) {
        	fileTransferView.setOnClickListener(this);
        	fileTransferView.setVisibility(View.VISIBLE);
        } else {
        	fileTransferView.setVisibility(View.GONE);
        }
        
        navMenuPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        navMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        navMenuPopup.showAsDropDown(v, -6, 0);
    }

    /**
     * Header and footer are added here, before initConversationList sets an adapter, which
     * ListView on API levels before 19 requires.
     */
    private void initListView() {
        listView = (ListView) findViewById(R.id.lvMessageList);
        ///Add FooterView
        footerView = LayoutInflater.from(context).inflate(R.layout.progress_list_load_more, null);
        initHeaderView();
        listView.addFooterView(footerView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isAnyEditMode()) {
                    exitEditMode();
                    return;
                }
                
                if(conversations != null){	
                	Conversation conversation;
                	
                	LogApi.d(TAG, "onItemClick position = " + position + " size = " + conversations.size());
                	// Position 0 is the pager header, so position p maps to conversations[p - 1].
                	// Positions at or past the list size, the footer included, are clamped to the
                	// last conversation; with 3 items, positions 3 and 4 both open index 2.
                	if(position < 1 || conversations.isEmpty())
                		return;
                	if(position >= conversations.size())
                		position = conversations.size() - 1;
                	else
                	    position--;
                	
        	        conversation = conversations.get(position);
                    if (conversation.isGroup()) {
        	            ACT_ChatGroupChat.startWithSearchMsg(context, (GroupConversation) conversation);
        	        } else {
        	            ACT_Chat.launchWithConversation(context, (MessageConversation) conversation, 0L);
        	        }
                }
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, 53 items total, first visible 45 and 8 visible gives 45 + 8 = 53,
                // so the end counts as reached.
                updateNavBarByScroll(firstVisibleItem);
                atListEnd = totalItemCount == (firstVisibleItem + visibleItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Another page loads only when the list stopped at its end and the footer is
                    // still showing; once hideLoadMoreFooter removes it, no more pages are asked
                    // for.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (atListEnd) {
                            if (footerView.isShown()) {
                                loadConversations(WHAT_CONVERSACTION_LOAD_MORE);
                            }
                        }
                        break;
                    // Any drag ends delete mode in the grids.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        exitEditMode();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        exitEditMode();
                        if (atListEnd) {
                            if (footerView.isShown()) {
                                loadConversations(WHAT_CONVERSACTION_LOAD_MORE);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (isAnyEditMode()) {
                    exitEditMode();
                    return true;
                }
                // Position 0 is the header and positions above the list size are the footer; both
                // are consumed without opening a menu.
                if (position < 1) {
                    return true;
                }
                if (conversations == null || position > conversations.size()) {
                    return true;
                }
                final Conversation conversation = conversations.get(position - 1);
                View.OnClickListener deleteListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogUtil.dismissDialog();
                        final boolean isGroup = conversation.isGroup();

                        // Group chats are hidden from the list at once and refreshed through the
                        // throttle; one-to-one chats first ask for confirmation, then remove on a
                        // worker thread and post a rebind.
                        if (isGroup) {
                            ((GroupConversation) conversation).hideFromConversationList();
                            tryRefreshDataList();
                        } else {

                            int tipsResID = isGroup ? R.string.im_group_delete_title : R.string.delete_conversation;
                            int contentResID = isGroup ? R.string.im_group_delete_tips : R.string.sure_delete_conversation;
                            dialogUtil.showDialogWithButtons(tipsResID, contentResID, R.string.cancel, R.string.delete_sure, dismissDialogClick, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogUtil.dismissDialog();
                                    TaskExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogApi.d(TAG, "baseConversation.remove() begin");
                                            conversation.remove();
                                            // Removing from the local list lets the rebind show
                                            // the change without a fresh query.
                                            conversations.remove(conversation);
                                            homeHandler.sendEmptyMessage(WHAT_CONVERSACTION_REFRESH);
                                            LogApi.d(TAG, "baseConversation.remove() end");
                                        }
                                    });
                                }
                            });

                        }
                    }
                };

                // The menu title is the group topic, falling back to the generic group label when
                // it is empty, or the display name for the peer number.
                String contactName;
                if (conversation.isGroup()) {
                    contactName = ((GroupConversation) conversation).getTopic();
                    if (TextUtils.isEmpty(contactName)) {
                        contactName = context.getString(R.string.topic_group_chat);
                    }
                } else {
                    contactName = AndroidUtils.getDisplayName(context, conversation.getNumber());
                }

                OnClickListener toggleTopListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogUtil.dismissDialog();
                        conversation.toggleTop();
                        loadConversations(WHAT_CONVERSACTION_REFRESH);
                    }
                };

                // Menu item 0 is delete; item 1 toggles pinning and is labelled by the current
                // isTop state. Toggling reloads the conversations so the list order follows.
                Integer[] labels = new Integer[2];
                labels[0] = R.string.delete_sure;
                if (conversation.isTop()) {
                    labels[1] = R.string.topConversation_cancel;
                } else {
                    labels[1] = R.string.topConversation_add;
                }

                OnClickListener[] listeners = new OnClickListener[2];
                listeners[0] = deleteListener;
                listeners[1] = toggleTopListener;
                dialogUtil.showPopupMenu(contactName, labels, listeners, null);
                return true;
            }
        });
        
        // Touching the page body leaves edit mode through the shared touch listener.
        View body = findViewById(R.id.home_layout);
        body.setOnTouchListener(touchListener);
    }
    
    /**
     * Add headerview to listview
     */
    private void initHeaderView() {
        // Inflates the header, builds the favorites and call log pages, and attaches the pager
        // listener. Whenever the pager's scroll state changes, the list is told not to intercept
        // touches, so horizontal swipes stay with the pager.
        headerView = LayoutInflater.from(context).inflate(R.layout.home_headerview, null);
        headerView.findViewById(R.id.btn_chat_search).setOnClickListener(this);
        headerView.findViewById(R.id.btn_chat_add).setOnClickListener(this);
        pager = (RcsViewPager) headerView.findViewById(R.id.pages);
        initFavoritesPage();
        initViewPages();
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                listView.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // A page change ends edit mode and updates the indicator and the empty-state label
                // for the new page.
                exitEditMode();
                updateIndicator(position);
                updateBlankTips();
            }
        });

        listView.addHeaderView(headerView);
        headerView.setOnTouchListener(touchListener);
    }

    /**
     * Sets all three indicators back to their normal background before updateIndicator highlights
     * one.
     */
    private void resetIndicators() {
        headerView.findViewById(R.id.indicator_favorites).setBackgroundResource(R.drawable.favorite);
        headerView.findViewById(R.id.indicator_calllog01).setBackgroundResource(R.drawable.log);
        headerView.findViewById(R.id.indicator_calllog02).setBackgroundResource(R.drawable.log);
    }

    private void initViewPages() {
        initCallLogPage1();
        initCallLogPage2();
    }

    /**
     * Page 1 cells get delete listeners and a long press that toggles page 1 edit mode, showing
     * badges on at most eight cells. The fourth and eighth cells use callLogItemClick, whose popup
     * opens to the left; the rest open it to the right.
     */
    private void initCallLogPage1() {
        LogApi.d(TAG, "home==addCalllogViewPage1");
        callLogPage1 = LayoutInflater.from(context).inflate(R.layout.home_headerview_calllog_page1, null);
        blankLogsText = (TextView) callLogPage1.findViewById(R.id.home_blank_logs_text);
        callLogViews1 = new View[8];
        initAvatarViewArray(callLogViews1, callLogPage1);
        for (int i = 0; i < callLogViews1.length; i++) {
            callLogViews1[i].findViewById(R.id.delete).setOnClickListener(this);
            callLogViews1[i].findViewById(R.id.delete_button).setOnClickListener(this);
            callLogViews1[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    callLogEditMode1 = !callLogEditMode1;

                    // Only cells that hold a log get a badge; with 3 logs, cells 0 to 2 toggle.
                    int count = callLogs.size();
                    for (int j = 0; j < count; j++) {
                        if (j < callLogViews1.length) {
                            if (callLogEditMode1) {
                                callLogViews1[j].findViewById(R.id.delete).setVisibility(View.VISIBLE);
                            } else {
                                callLogViews1[j].findViewById(R.id.delete).setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    return true;
                }
            });

            int pos = i + 1;
            if (pos % 4 == 0) {
                callLogViews1[i].setOnClickListener(callLogItemClick);
            } else {
                callLogViews1[i].setOnClickListener(callLogItemLongClick);
            }
        }
        callLogPage1.setOnTouchListener(touchListener);

    }

    /**
     * Same wiring as page 1 for the second eight cells. The long press counts only logs past the
     * first eight, so with 11 logs cells 0 to 2 of this page toggle.
     */
    private void initCallLogPage2() {
        callLogPage2 = LayoutInflater.from(context).inflate(R.layout.home_headerview_calllog_page2, null);
        callLogViews2 = new View[8];
        initAvatarViewArray(callLogViews2, callLogPage2);
        for (int i = 0; i < callLogViews2.length; i++) {
            callLogViews2[i].findViewById(R.id.delete).setOnClickListener(this);
            callLogViews2[i].findViewById(R.id.delete_button).setOnClickListener(this);
            callLogViews2[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    callLogEditMode2 = !callLogEditMode2;
                    int count = callLogs.size();
                    for (int j = 0; j < (count - callLogViews1.length); j++) {
                        if (j < callLogViews2.length) {
                            if (callLogEditMode2) {
                                callLogViews2[j].findViewById(R.id.delete).setVisibility(View.VISIBLE);
                            } else {
                                callLogViews2[j].findViewById(R.id.delete).setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    return true;
                }
            });

            int pos = i + 1;
            if (pos % 4 == 0) {
                callLogViews2[i].setOnClickListener(callLogItemClick);
            } else {
                callLogViews2[i].setOnClickListener(callLogItemLongClick);
            }
        }
        callLogPage2.setOnTouchListener(touchListener);
    }

    /**
     * Same wiring for the eight favorite cells. The long press hides badges with GONE, while
     * exitEditMode and refreshFavoritesPages use INVISIBLE.
     */
    private void initFavoritesPage() {
        favoritesPage = LayoutInflater.from(context).inflate(R.layout.home_headerview_favorites, null);
        blankFavoritesText = (TextView) favoritesPage.findViewById(R.id.home_blank_fav_text);
        favoriteViews = new View[8];
        initAvatarViewArray(favoriteViews, favoritesPage);

        for (int i = 0; i < favoriteViews.length; i++) {

            favoriteViews[i].findViewById(R.id.delete_fav).setOnClickListener(this);
            favoriteViews[i].findViewById(R.id.delete_fav_button).setOnClickListener(this);
            favoriteViews[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    favoritesEditMode = !favoritesEditMode;
                    int count = favorites.size();
                    for (int j = 0; j < count; j++) {
                        if (j < favoriteViews.length) {
                            if (favoritesEditMode) {
                                favoriteViews[j].findViewById(R.id.delete_fav).setVisibility(View.VISIBLE);
                            } else {
                                favoriteViews[j].findViewById(R.id.delete_fav).setVisibility(View.GONE);
                            }

                        }

                    }

                    return true;
                }
            });
            int pos = i + 1;
            if (pos % 4 == 0) {
                favoriteViews[i].setOnClickListener(callLogItemClick);
            } else {
                favoriteViews[i].setOnClickListener(callLogItemLongClick);
            }
        }
        favoritesPage.setOnTouchListener(touchListener);
    }

    /**
     * Runs the first query on the calling thread during init. An empty or unloaded list gets the
     * blank adapter and leaves conversationAdapter null.
     */
    private void initConversationList() {
    	if (PermissionChecker.hasPermissions(context, permissions)){
    		conversations = MessagingApi.getConversations(50 * conversationPage);
    	}

        int size = 0;
        if (null != conversations) {
            size = conversations.size();
        }
        if (size == 0) {
            listView.setAdapter(new Home_BlankChatAdapter(context));
        } else {
            conversationAdapter = new Home_ConversationAdapter(context, conversations);
            listView.setAdapter(conversationAdapter);
        }
        hideLoadMoreFooter(size);
    }

    /**
     * Rebinds from the conversations field. A non-empty list reuses the existing adapter when
     * there is one; an empty list installs the blank adapter and drops the old one, so the next
     * non-empty load creates a new one.
     */
    private void refreshConversationList() {
        int size = 0;

        if (null != conversations) {
            size = conversations.size();
        }

        if (size == 0) {
            listView.setAdapter(new Home_BlankChatAdapter(context));
            conversationAdapter = null;
        } else {
            if (conversationAdapter == null) {
                conversationAdapter = new Home_ConversationAdapter(context, conversations);
                listView.setAdapter(conversationAdapter);
            } else {
                conversationAdapter.setConversations(conversations);
                conversationAdapter.notifyDataSetChanged();
            }
        }
        hideLoadMoreFooter(size);
    }

    /**
     * Clears the list, then asks for the favorites with argument 8, matching the eight cells, and
     * posts WHAT_FAV_LOAD_DONE. Without permissions the list stays empty, so the grid shows only
     * the add cell.
     */
    private void loadFavorites() {
        LogApi.d(TAG, "loadFavoritesContent() mIsRefreshingFavorites=" + refreshingFavorites);
        if (refreshingFavorites) {
            return;
        }

        refreshingFavorites = true;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
            	if((favorites != null) && (!favorites.isEmpty())){
            		favorites.clear();
            	}
            	
            	if (PermissionChecker.hasPermissions(context, permissions)){
                    favorites = ContactApi.getFavoriteContactList(8);
            	}

                homeHandler.sendEmptyMessage(WHAT_FAV_LOAD_DONE);
            }
        });
    }

    /**
     * Binds cell i to favorites[i] for i below the size. The next cell becomes the add button,
     * tagged with the add string; the rest stay empty and disabled. For example, 3 favorites bind
     * cells 0 to 2, make cell 3 the add button and leave 4 to 7 empty. With 8 favorites there is
     * no add cell.
     */
    private void refreshFavoritesPages() {
        LogApi.d(TAG, "refreshFavoritesPages() start");


        int size = favorites.size();

        updateBlankTips();

        for (int i = 0; i < favoriteViews.length; i++) {
            boolean hide;
            if (i >= size) {
                hide = true;
            } else {
                hide = false;
            }
            favoriteViews[i].setTag(hide ? null : favorites.get(i));
            favoriteViews[i].setEnabled(!hide);
            favoriteViews[i].findViewById(R.id.delete_fav).setTag(hide ? null : favorites.get(i));
            favoriteViews[i].findViewById(R.id.delete_fav_button).setTag(hide ? null : favorites.get(i));
            boolean visible = !hide && favoritesEditMode;
            favoriteViews[i].findViewById(R.id.delete_fav).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

            RelativeLayout layout = (RelativeLayout) favoriteViews[i].findViewById(R.id.avatar_layout);
            ImageView avtarView = (ImageView) favoriteViews[i].findViewById(R.id.avatar);
            ImageView onlineIndicator = (ImageView) favoriteViews[i].findViewById(R.id.avatar_online);
            avtarView.setVisibility(View.VISIBLE);
            if (hide) {
                avtarView.setImageBitmap(null);
                layout.setBackgroundResource(R.drawable.watermark_favorite);
                layout.setOnTouchListener(touchListener);
                onlineIndicator.setVisibility(View.GONE);
            } else {
                layout.setBackgroundResource(R.drawable.avatar_bg_normal);
                avatarLoader.displayContact(favorites.get(i), avtarView);
                AvatarLoader.setSummaryPresence(favorites.get(i), 0, onlineIndicator);
            }
            TextView cellNameView = (TextView) favoriteViews[i].findViewById(R.id.name);
            cellNameView.setText(hide ? "" : favorites.get(i).getDisplayName());
        }

        if (favoriteViews.length > favorites.size()) {
            View view = favoriteViews[favorites.size()];
            view.setEnabled(true);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.avatar_layout);
            ImageView avtarView = (ImageView) view.findViewById(R.id.avatar);
            avtarView.setVisibility(View.VISIBLE);
            layout.setBackgroundResource(R.drawable.btn_home_add_favorite);
            view.setTag("GOTO_ADD_FAVORITES");
        }

        // Cleared only here, so a failed or unfinished load keeps blocking later loadFavorites
        // calls.
        refreshingFavorites = false;

        LogApi.d(TAG, "refreshFavoritesPages() end");
    }

	/**
	 * Refreshes go in steps. The first call only sets needRefreshData and posts the delay-end
	 * message in 200 ms. The handler then clears refreshDelaying and calls back here, which starts
	 * loadConversations. Calls during the following 1500 ms window are collapsed, and the window's
	 * end message runs one more load.
	 */
	public void tryRefreshDataList() {
        LogApi.d(TAG, "tryRefreshDataList mIsRefreshDataDelaying = " + refreshDelaying
						+ ",mIsNeedRefreshData:" + needRefreshData);
        if (!needRefreshData) {
            needRefreshData = true;
            homeHandler.sendEmptyMessageDelayed(WHAT_REFRESH_DATALIST_DELAY_END, 200);
            return;
        }
        if (refreshDelaying) {
            needRefreshData = true;
            return;
        }
        needRefreshData = false;
		LogApi.d(TAG, "tryRefreshDataList start updateConversatonData");
		loadConversations(WHAT_CONVERSACTION_REFRESH);
	}

    /**
     * Request code 1 is the favorites picker: on OK the changes are applied and reloaded, and the
     * waiting flag is cleared either way. Code 0 with OK opens login. Code 4 with an intent opens
     * a one-to-one chat with the first number, or creates a group chat from the numbers and topic
     * and opens it by the id in slot 0 of the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                syncFavorites(intent);
                loadFavorites();
            }
            awaitingFavoritesResult = false;
        }

        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Intent intentToLogin = new Intent(context, ACT_Login.class);
            context.startActivity(intentToLogin);
        }

	    if(requestCode == 4 && intent != null){
	    	String [] selectedNumbers = intent.getStringArrayExtra("NUMBER");
	    	if(intent.getBooleanExtra("ONE_TO_ONE", false)){
	    		ACT_Chat.launch(context, selectedNumbers[0]);
	    	}else if(selectedNumbers != null){
	            String topic = intent.getStringExtra("GROUP_TOPIC");
	            String[] conversationData = MessageHelper.createGroupChat(context, selectedNumbers, topic);
	            if (conversationData != null) {
	                String conversationId = conversationData[0];
	                GroupConversation groupBaseConversation = GroupConversation.getConversationByGroupId(conversationId);
	                ACT_ChatGroupChat.startWithSearchMsg(context, groupBaseConversation);
	            }
	    	}
	    }
    }

    /**
     * Dismisses any open dialog before showing the phone list; it differs from the chat and video
     * choosers only in the integer passed.
     */
    protected void showRcsPhoneChooser(List<Phone> phoneList) {
        dialogUtil.dismissDialog();
        dialogUtil.showPhoneListDialog(R.string.choose_rcs_phone, 2, phoneList);
    }

    /**
     * The map keys are phone numbers. Each call log whose number matches a key under
     * compareNumbers gets its avatar and presence redrawn; index i maps to page 1 cell i when
     * below 8 and to page 2 cell i - 8 otherwise, so 10 maps to page 2 cell 2.
     */
    public void refreshAvatarsByPhones(Map<String, Phone> positionPhoneMap) {
        int count = callLogs.size();
        for (int i = 0; i < count; i++) {
            for (Iterator<Map.Entry<String, Phone>> iterator = positionPhoneMap.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, Phone> entry = iterator.next();
                String number = entry.getKey();
                if (!AndroidUtils.compareNumbers(number, callLogs.get(i).getPeerInfo().getNumber())) {
                    continue;
                }

                View view;
                if (i < 8) {
                    view = callLogViews1[i];
                } else {
                    view = callLogViews2[i - 8];
                }
                ImageView imageView = (ImageView) view.findViewById(R.id.avatar);
                ImageView onlineIndicator = (ImageView) view.findViewById(R.id.avatar_online);

                Phone phone = entry.getValue();
                avatarLoader.displayContact(phone, imageView);
                AvatarLoader.setPhonePresence(phone, 0, onlineIndicator);
            }
        }
    }

    /**
     * The null check covers calls before init has created the loader.
     */
    public void clearAvatarCache() {
        if (avatarLoader != null) {
            avatarLoader.clearCache();
        }
    }

    /**
     * Passes 1 where the call and video choosers pass 2 and 5.
     */
    protected void showChatPhoneChooser(List<Phone> numberList) {

        dialogUtil.dismissDialog();
        dialogUtil.showPhoneListDialog(R.string.choose_rcs_phone, 1, numberList);
    }
	
	/**
	 * Copies the map before handing it to the worker, so later changes to the caller's map are not
	 * seen. The worker fetches each favorite's phones and maps the favorite's index to the Phone
	 * of any key that matches; a later match for the same index replaces an earlier one. Only a
	 * non-empty result is posted.
	 */
	public void locateFavoritePhones(Map<String, Phone> positionPhoneMap) {
        final Map<String, Phone> newList = new HashMap<String, Phone>();
        newList.putAll(positionPhoneMap);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<Integer, Phone> positionPhoneMap = new HashMap<Integer, Phone>();
                for (int i = 0; i < favorites.size(); i++) {
                    List<Phone> phones = ContactApi.getContact(favorites.get(i).getContactId()).getPhones();
                    if (phones == null || phones.size() == 0) {
                        continue;
                    }
                    for (Iterator<Map.Entry<String, Phone>> iterator = newList
                            .entrySet()
                            .iterator();
                            iterator
                            .hasNext();
                    ) {
                        Map.Entry<String, Phone> entry = iterator
                                .next();
                        for (Phone phone : phones) {
                            String number = entry.getKey();
                            if (!AndroidUtils.compareNumbers(number, phone.getNumber())) {
                                continue;
                            }
                            positionPhoneMap.put(i, entry.getValue());
                        }
                    }
                }
                LogApi.i(TAG, "positionPhoneMap=" + positionPhoneMap.size());
                if (positionPhoneMap.size() > 0) {
                    homeHandler.obtainMessage(WHAT_FAV_AVATAR_REFRESH, positionPhoneMap).sendToTarget();
                }
            }
        });
    }

    public void removePendingMessages() {
        homeHandler.removeMessages(4);
    }

    protected void showVideoPhoneChooser(List<Phone> numberList) {
        dialogUtil.dismissDialog();
        dialogUtil.showPhoneListDialog(R.string.choose_rcs_phone, 5, numberList);
    }

    /**
     * Debounces: while a change message is already queued, more changes add nothing, so ten
     * changes within 500 ms cause one reload.
     */
    public void onCallLogChange() {
        LogApi.d(TAG, "onCallLogChange");
        if (!homeHandler.hasMessages(WHAT_CALLLOG_CHANGE)) {
            homeHandler.sendEmptyMessageDelayed(WHAT_CALLLOG_CHANGE, 500);
        }
    }

    /**
     * Skipped while the favorites picker is open, because onActivityResult reloads after applying
     * the picks.
     */
    public void reloadFavorites() {
        if (!awaitingFavoritesResult) {
            loadFavorites();
        }
    }

    /**
     * The first change schedules a reload in 500 ms; a change arriving while one is queued
     * replaces it with a 10 second delay, so a burst of contact edits pushes the reload back.
     */
    public void onContactListChange() {
        LogApi.d(TAG, "onContactListChange");
        if (homeHandler.hasMessages(WHAT_HOME_REFRESH_FAVORITE)) {
            homeHandler.removeMessages(WHAT_HOME_REFRESH_FAVORITE);
            homeHandler.sendEmptyMessageDelayed(WHAT_HOME_REFRESH_FAVORITE, 10000);
        } else {
            homeHandler.sendEmptyMessageDelayed(WHAT_HOME_REFRESH_FAVORITE, 500);
        }
    }

    public void requestRefresh() {
        tryRefreshDataList();
    }

    /**
     * Holders can post the public codes here, for example WHAT_CALLLOG_CHANGE to start a call log
     * fetch.
     */
    public Handler getHomeHandler() {
        return homeHandler;
    }

    private OnClickListener dismissDialogClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();
        }
    };
    /**
     * Set on the fourth and eighth cells of each grid; it opens the avatar popup to the left of
     * the avatar.
     */
    private OnClickListener callLogItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onAvatarClick(v, false);
        }
    };
    /**
     * A click listener, set on every other grid cell; it opens the avatar popup to the right of
     * the avatar.
     */
    private OnClickListener callLogItemLongClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onAvatarClick(v, true);
        }
    };
    /**
     * In edit mode the touch is consumed after leaving edit mode, so the first tap only ends
     * deletion; otherwise it returns false and the touch carries on as normal.
     */
    OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isAnyEditMode()) {
                exitEditMode();
                return true;
            }
            return false;
        }
    };

    /**
     * Several ids share one handler (header and nav bar search or add, both delete targets), and
     * the settings entry opens only when both contacts permissions are granted.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chat_search:
            case R.id.navbar_chat_search:
                onClick_search(v);
                break;
            case R.id.btnChat:
                onClick_Chat(v);
                break;
            case R.id.btn_chat_add:
            case R.id.navbar_chat_add:
                onClick_addChat(v);
                break;
            case R.id.btnCall:
                onClick_Call(v);
                break;
            case R.id.btnVideo:
                onClick_Video(v);
                break;
            case R.id.btnDetail:
                onClick_Detail(v);
                break;
            case R.id.navbar_home:
                onClick_gotoHome(v);
                break;
            case R.id.gotoTop:
                onClick_gotoTop(v);
                break;
            case R.id.myinfo:
                onClick_myinfo(v);
                break;
            case R.id.navbar_home_menu:
                onClick_showMenu(v);
                break;
            case R.id.setting:
                if (PermissionChecker.hasPermissions(context, permissions)){
                    onClick_setting(v);
                }
                break;
            case R.id.delete_button:
            case R.id.delete:
                onClick_deleteCalllog(v);
                break;
            case R.id.delete_fav_button:
            case R.id.delete_fav:
                onClick_deleteFavorite(v);
                break;
            case R.id.login_tip_bar_cancel:
                hideTipBar(v);
                break;
            case R.id.login_tip_bar_retry:
                onNetStatusRetry(v);  
                break;
            case R.id.fileTransfer:
            	onClick_fileTransfer(v);
            	break;
            default:
                break;
        }
    }

    /**
     * Dismisses the nav menu before opening the file transfer screen; its item is clickable only
     * when onClick_showMenu showed it.
     */
    public void onClick_fileTransfer(View v) {
        LogApi.d(TAG, "MainHomeView onClick_fileTransfer");
        navMenuPopup.dismiss();
        Intent intent = new Intent(context, ACT_FileTransfer.class);
        context.startActivity(intent);
    }
}
