/*
 * Shows the settings screen for an RCS group chat, used either to set up a new group from picked
 * phone numbers or to manage an existing GroupConversation passed in the launch intent; the
 * ENTRANCE extra picks the mode. initViews builds a header grid of member avatars and a list of
 * setting rows, and row taps are routed by row id to topic editing, notification and pin toggles,
 * save-to-contacts, message search or history clearing. To create a group, onClick_startGroupChat
 * checks network, login and members, calls GroupConversation.createGroup, then waits for a local
 * broadcast that matches groupId, with a 30-second timeout that shows a failure dialog. The
 * members list is read by both adapters, and results go back to the caller through setResult.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone.android.util.TextFormatUtil;
import by.pribevia.maxiphone.android.widget.GridViewNoScroll;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.GroupConversation;

import java.util.ArrayList;
import java.util.List;

public class ACT_ChatGroupChatSetting extends ACT_AnalysisBase {
   private static final String TAG = "IM_" + ACT_ChatGroupChatSetting.class.getSimpleName();

   /**
    * Set again on every checkNetwork call and read only there; being static, it is shared by every
    * instance of the screen.
    */
   private static NetworkInfo networkInfo;
   private GridViewNoScroll atGridView;
   private LinearLayout atRootLayout;
   private ListView listView;
   /**
    * Phone numbers shown in the avatar grid, one cell each. Each add path skips a value already in
    * the list, and the groupChatNumber returned to the caller is this size plus one.
    */
   private List<String> members = new ArrayList<String>();
   private String groupTopic;
   /**
    * When true, AvatarAdapter.getView shows the delete icon on member cells; a touch on the root
    * layout and onResume both clear it.
    */
   private boolean avatarEditMode = false;
   private DialogUtil dialogUtil;
   private SettingsAdapter settingsAdapter;
   /**
    * Row ids taken from the SettingsAdapter constants, in display order. SettingsAdapter holds
    * this same list, so rows appended here appear after notifyDataSetChanged.
    */
   private List<Integer> settingItems = new ArrayList<Integer>();
   /**
    * Id returned by createGroup; both GroupCreateReceiver handlers compare a broadcast's group_id
    * with it and ignore events for any other group.
    */
   private String groupId;
   /**
    * Registered on each start tap and unregistered in releaseGroupCreate and onDestroy.
    */
   private GroupCreateReceiver createReceiver = null;
   /**
    * Pin choice made before the group exists; handleGroupCreated applies it once the new
    * conversation can be fetched.
    */
   private boolean topPending = false;
   /**
    * Created with the activity, so timeoutRunnable runs on the UI thread; onDestroy nulls it, and
    * every later post is then skipped by the null checks.
    */
   private Handler handler = new Handler();

   /**
    * Runs 30 seconds after a start tap, or at once when a failure broadcast for this groupId
    * arrives, so a timeout and an explicit failure lead the user through the same steps. It hides
    * the progress dialog, re-enables the start button, drops the receiver, timer and conversation,
    * and offers OK or a jump to the device settings.
    */
   private Runnable timeoutRunnable = new Runnable() {
      @Override
      public void run() {
         dialogUtil.dismissProgressDialog();
         startButton.setEnabled(true);
         releaseGroupCreate();
         dialogUtil.showConfigurableDialog(getString(R.string.im_create_group_chat_failed),
                      getString(R.string.im_create_failed_tips),
                      R.string.OK,
                      R.string.settings,
                      failureDismissListener,
                      openSettingsListener);
      }
   };

   /**
    * The avatar grid is a list header and shifts every row position by one, so the switch uses the
    * id, which SettingsAdapter.getItemId gives as the row's constant.
    */
   private OnItemClickListener itemClickListener = new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

         switch ((int) id) {
            case SettingsAdapter.TOPIC_SETTINGS:
               openTopicSetting();
               break;
            case SettingsAdapter.NOTITFICATION:
               toggleNotification();
               break;
            case SettingsAdapter.CLEAR_CHAT_HISTORY:
               // Clearing needs confirmation; clearHistoryListener deletes the messages only after
               // the user confirms.
               if ("ENTER_CHAT_FROM_GROUP_CHAT_MANAGEMENT".equals(entrance)) {
                  dialogUtil.showConfigurableDialog(getString(R.string.im_clear_chat_history),
                               getString(R.string.clear_tips),
                               R.string.cancel,
                               R.string.clear,
                               dismissListener,
                               clearHistoryListener);
                  break;
               }
               // otherwise falls through to the top toggle
            case SettingsAdapter.TOP:
               // An existing conversation is pinned at once; in create mode there is no
               // conversation yet, so the choice waits in topPending until the group exists.
               if (null != conversation) {
                  conversation.toggleTop();
               } else {
                  topPending = topPending ? false : true;
               }

               // Redraws the row so the checkbox shows isTop or topPending.
               settingsAdapter.notifyDataSetChanged();
               break;
            case SettingsAdapter.SETTINGS_LIST_SEARCH_MESSAGE:
               // finish only schedules the close, so the search screen below is still started and
               // this screen does not stay behind it.
               finish();

               if (null != conversation) {
                  LogApi.d(TAG, "getMemberCount=" + conversation.getMemberCount() + ", getMessageCount=" + conversation.getMessageCount());
               }

               // Search opens only for a conversation that has both members and messages;
               // otherwise the tap just closes this screen and logs the counts.
               if (null != conversation && conversation.getMemberCount() > 0 && conversation.getMessageCount() > 0) {
                  Intent intent = new Intent(ACT_ChatGroupChatSetting.this, ACT_SearchMessage.class);
                  intent.putExtra("CONVERSATION", conversation);
                  intent.putExtra("param_show_mode", 0);
                  intent.putExtra("param_group_name", groupTopic);
                  startActivity(intent);
               } else {
                  LogApi.d(TAG, "SETTINGS_LIST_SEARCH_MESSAGE number count is 0 or message count is 0.");
               }

               break;
            case SettingsAdapter.SAVETOCONTACT:
               // Toggles the saved-to-contacts state of an existing conversation; in create mode
               // nothing is saved, and only the row is redrawn.
               if (null != conversation) {
                  if (conversation.isSavedToContact()) {
                     conversation.deleteFromContact();
                  } else {
                     conversation.saveToContact();
                  }
               }

               settingsAdapter.notifyDataSetChanged();
         }
      }

   };

   /**
    * Closes the confirm dialog without acting; used by the clear-history and quit dialogs.
    */
   private OnClickListener dismissListener = new OnClickListener() {
      @Override
      public void onClick(View view) {
         dialogUtil.dismissDialog();
      }
   };

   private OnClickListener failureDismissListener = new OnClickListener() {
      @Override
      public void onClick(View view) {
         dialogUtil.dismissDialog();
      }
   };

   /**
    * Removes every message of the open conversation, logs its group id, then closes the dialog.
    */
   private OnClickListener clearHistoryListener = new OnClickListener() {
      @Override
      public void onClick(View view) {
         conversation.removeAllMessage();
         LogApi.d(TAG, "clearHistory() mGroupID:" + conversation.getGroupID());
         dialogUtil.dismissDialog();
      }
   };

   private OnClickListener openSettingsListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
         dialogUtil.dismissDialog();

         Intent intentSettings = null;

         // API 14 is Ice Cream Sandwich: from then on this opens the main settings screen, and on
         // older releases the wireless settings screen.
         if (Build.VERSION.SDK_INT >= 14) {
            intentSettings = new Intent(Settings.ACTION_SETTINGS);
         } else {
            intentSettings = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
         }

         startActivity(intentSettings);
      }
   };

   /**
    * Cancelling the progress dialog stops the wait: it hides the dialog and releases the receiver,
    * the timeout and the conversation.
    */
   private OnCancelListener createCancelListener = new OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
         dialogUtil.dismissProgressDialog();
         releaseGroupCreate();
      }
   };
   private String entrance;
   private GroupConversation conversation;
   private View footView;
   private TextView startButton;
   /**
    * Position members.size() is the add cell that AvatarAdapter appends last while the group has
    * fewer than 39 members. Any other cell opens the contact detail when the number maps to a
    * saved contact (contact id above zero); otherwise it opens the call log details, with spaces
    * and dashes removed from the number.
    */
   private OnItemClickListener avatarItemClickListener = new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

         if (position == members.size()) {
            onClick_addRCSContact(null);
         } else {
            String phoneNumber = (String) members.get(position);
            if (!TextUtils.isEmpty(phoneNumber)) {
               Phone phone = ContactApi.getPhone(phoneNumber);
               if (phone == null || phone.getContactId() <= 0) {
                  Intent intent = new Intent(ACT_ChatGroupChatSetting.this, ACT_CallLogDetails.class);
                  intent.putExtra("fromChat", true);
                  intent.putExtra("NUMBER", phoneNumber.replace(" ", "").replace("-", ""));
                  startActivity(intent);
               } else {
                  ACT_ContactDetail.startWithNumber(ACT_ChatGroupChatSetting.this,
                                                    phone.getContactId(),
                                                    phone.getNumber());
               }
            }
         }
      }

   };
   private AvatarAdapter avatarAdapter;

   /**
    * Entry for managing an existing group; the caller receives the topic, member count and
    * conversation in onActivityResult under requestCode.
    */
   public static void launch(Activity activity, String entrance, int requestCode, GroupConversation groupConversation) {
      LogApi.d(TAG, "launch() groupName:" + groupConversation.getGroupID());
      Intent intent = new Intent(activity, ACT_ChatGroupChatSetting.class);
      intent.putExtra("ENTRANCE", entrance);
      intent.putExtra("CONVERSATION", groupConversation);
      activity.startActivityForResult(intent, requestCode);
   }

   /**
    * Entry for creating a group from numbers already chosen; it starts without a result, and
    * initData reads the "phone number" array only when entrance is
    * ENTER_CHAT_FROM_SELECT_CONTACTS.
    */
   public static void launchWithMembers(Context context, String[] participants, String entrance) {
      Intent intent = new Intent(context, ACT_ChatGroupChatSetting.class);
      intent.putExtra("ENTRANCE", entrance);
      intent.putExtra("phone number", participants);
      context.startActivity(intent);
   }

   /**
    * Opens the multi-contact picker, allowing 39 minus the current count, floored at 0: 10 members
    * allow 29 more, and 45 allow 0. The current members are passed as an array sized to the list,
    * and the picker's result comes back under request code 3.
    */
   private void addRcsContact(View view) {
      int channelAdded = members.size();
      String[] participants = new String[channelAdded];
      ACT_SelectMultiRCSPhone.start(this,
                                    39 - (channelAdded <= 39 ? channelAdded : 39),
                                    0,
                                    3,
                                    members.toArray(participants),
                                    "ENTER_FROM_GROUP_CHAT");
   }

   /**
    * Copies the conversation's members into this.members, skipping any already present; a null
    * conversation shows a toast and closes the screen.
    */
   private void loadMembers(GroupConversation conversation) {
      if (null == conversation) {
         Toast.makeText(getApplicationContext(), "invalid group", Toast.LENGTH_SHORT).show();
         finish();
      } else {
         List<String> members = conversation.getMembers();
         if (null != members) {
            for (String member : members) {
               if (!this.members.contains(member)) {
                  this.members.add(member);
               }
            }
         }
      }
   }

   /**
    * Merges the picked numbers without duplicates; a null array shows a toast and closes the
    * screen.
    */
   private void loadMembersFromArray(String[] membersArray) {
      if (null == membersArray) {
         Toast.makeText(getApplicationContext(), "no members", Toast.LENGTH_SHORT).show();
         finish();
      } else {
         for (String member : membersArray) {
            if (!members.contains(member)) {
               members.add(member);
            }
         }
      }
   }

   private void startCreateTimeout() {
      if (null != handler) {
         // 30 * 1000 ms is 30 seconds; once onDestroy has nulled the handler, no timeout is
         // posted.
         handler.postDelayed(timeoutRunnable, 30 * 1000);
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before initViews looks up its views.
      setContentView(R.layout.im_group_chat_settting);
      LogApi.d(TAG, "onCreate()");
      initViews();
   }

   /**
    * Order matters: listView must exist before initData adds the footer, and both footer and
    * header are added before setAdapter, since older Android releases reject header or footer
    * views added after an adapter is set.
    */
   private void initViews() {
      dialogUtil = new DialogUtil(this);
      listView = (ListView) this.findViewById(R.id.lvMessageList);
      initData();
      initAvatarGrid();
      settingsAdapter = new SettingsAdapter(this, settingItems);
      listView.setAdapter(settingsAdapter);
      listView.setOnItemClickListener(itemClickListener);
   }

   /**
    * The first four rows are common to both modes; each mode then appends its own rows and adds
    * the footer holding the start or quit button.
    */
   private void initData() {
      entrance = getIntent().getStringExtra("ENTRANCE");
      footView = LayoutInflater.from(this).inflate(R.layout.im_group_chat_btn_footview, null);
      startButton = (TextView) footView.findViewById(R.id.start_group_chat);

      // 拼装list
      settingItems.add(SettingsAdapter.TOPIC_SETTINGS);
      settingItems.add(SettingsAdapter.NOTITFICATION);
      settingItems.add(SettingsAdapter.TOP);
      settingItems.add(SettingsAdapter.SAVETOCONTACT);

      // Create mode: members come from the picked numbers, and the footer's start button stays
      // visible.
      if ("ENTER_CHAT_FROM_SELECT_CONTACTS".equals(entrance)) {
         // 从选择联系人 进入，初始化数据
         loadMembersFromArray(getIntent().getStringArrayExtra("phone number"));
         listView.addFooterView(footView);
      } else if ("ENTER_CHAT_FROM_GROUP_CHAT_MANAGEMENT".equals(entrance)) {
         // 群聊管理 进入，初始化数据
         conversation = (GroupConversation) getIntent().getSerializableExtra("CONVERSATION");
         // Management mode: members come from the conversation, and search and clear-history rows
         // follow the common ones.
         loadMembers(conversation);

         if (null != conversation) {
            if (conversation.getMemberCount() > 0 && conversation.getMemberCount() > 0) {
               // The search row is offered only while the conversation reports members.
               settingItems.add(SettingsAdapter.SETTINGS_LIST_SEARCH_MESSAGE);
               LogApi.d(TAG, "getMemberCount=" + conversation.getMemberCount() + ", getMessageCount=" + conversation.getMessageCount());
            }
         }
         settingItems.add(SettingsAdapter.CLEAR_CHAT_HISTORY);

         // This topic fills the topic row and is returned to the caller on back or home.
         groupTopic = conversation.getTopic();
         // An existing group gets the quit button in place of the start button.
         footView.findViewById(R.id.quit_group_chat).setVisibility(View.VISIBLE);
         startButton.setVisibility(View.GONE);
         listView.addFooterView(footView);

      }
   }

   /**
    * Undoes a start attempt: stops listening for the create broadcast, cancels the pending timeout
    * and exits any conversation held by this screen.
    */
   private void releaseGroupCreate() {
      if (null != createReceiver) {
         LocalBroadcastManager.getInstance(this).unregisterReceiver(createReceiver);
      }

      if (null != handler) {
         handler.removeCallbacks(timeoutRunnable);
      }

      if (null != conversation) {
         conversation.exit();
      }
   }

   @SuppressWarnings("deprecation")
   @Override
   public void onDestroy() {
      // Shuts down any create attempt still running, so a late broadcast or timeout cannot touch a
      // destroyed activity.
      if (null != createReceiver) {
         LocalBroadcastManager.getInstance(this).unregisterReceiver(createReceiver);
      }

      dialogUtil.dismissProgressDialog();

      if (null != handler) {
         handler.removeCallbacks(timeoutRunnable);
         handler = null;
      }

      LogApi.d(TAG, " onDestroy...........");

      super.onDestroy();
   }

   /**
    * On the first press of Back (repeat count 0) it sets the same result as onClick_home;
    * returning the superclass result keeps normal Back handling, which then finishes the screen.
    */
   public boolean dispatchKeyEvent(KeyEvent event) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
         switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
               if (event.getRepeatCount() == 0) {
                  Intent intent = new Intent();
                  intent.putExtra("GroupTopic", groupTopic);
                  intent.putExtra("groupChatNumber", members.size() + 1);
                  intent.putExtra("CONVERSATION", conversation);
                  setResult(RESULT_OK, intent);
               }
               break;
         }
      }
      return super.dispatchKeyEvent(event);
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // Request code 3 is the contact picker started in addRcsContact.
      if (requestCode == 3) {
         if (null == data) {
            return;
         }

         // Each new number has its spaces and dashes removed before it is stored; the display name
         // is empty when the number is not a saved contact.
         String[] participantsId = data.getStringArrayExtra("NUMBER");
         List<PeerInfo> mPeerInfos = new ArrayList<PeerInfo>();
         for (int i = 0; i < participantsId.length; i++) {
            if (null != participantsId[i] && !members.contains(participantsId[i])) {
               String number = participantsId[i].trim().replace(" ", "").replace("-", "");
               LogApi.d(TAG, " Add participantsId: " + number);
               members.add(number);
               Phone phone = ContactApi.getPhone(number);
               mPeerInfos.add(new PeerInfo(phone == null ? "" : phone.getDisplayname(), number));
            }
         }

         // Added members may push the grid past 15 cells, so its height limit is checked again
         // before the grid redraws.
         limitAvatarGridHeight();
         avatarAdapter.notifyDataSetChanged();

         // Only an existing group sends the new members to the conversation; in create mode they
         // wait in members until createGroup.
         if ("ENTER_CHAT_FROM_GROUP_CHAT_MANAGEMENT".equals(entrance)) {
            if (mPeerInfos.size() > 0) {
               conversation.addMembers(mPeerInfos);
            }
         }

         updateStartButton();
         settingsAdapter.notifyDataSetChanged();
      }

      // Request code 911 is the topic editor opened by openTopicSetting.
      if (requestCode == 911) {
         if (null != data) {
            // The new topic is stored locally; in create mode createGroup uses it as the group
            // name.
            groupTopic = data.getStringExtra("GroupTopic");
            settingsAdapter.notifyDataSetChanged();
         }
      }
   }

   public void onClick_addRCSContact(View view) {
      addRcsContact(view);
   }

   public void onClick_deleteAvatar(View v) {
      // The tag is the phone number AvatarAdapter.getView set on the delete button.
      String phoneNumber = (String) v.getTag();
      members.remove(phoneNumber);
      avatarAdapter.notifyDataSetChanged();
      // Removing the last member disables the start button.
      updateStartButton();
   }

   /**
    * Returns the topic, member count plus one and conversation to the caller, then closes.
    */
   public void onClick_home(View v) {
      Intent intent = new Intent();
      intent.putExtra("GroupTopic", groupTopic);
      intent.putExtra("groupChatNumber", members.size() + 1);
      intent.putExtra("CONVERSATION", conversation);
      setResult(RESULT_OK, intent);
      finish();
   }

   /**
    * This screen only reports the quit request to the caller through the "action" extra of the
    * result; it does not leave the group itself.
    */
   public void onClick_quitGroupChat(View v) {
      LogApi.d(TAG, "onClick_quitGroupChat()");
      dialogUtil.showConfigurableDialog(getString(R.string.quit_title), getString(R.string.quit_tips), R.string.cancel, R.string.quit, dismissListener, new OnClickListener() {
         @Override
         public void onClick(View v) {
            dialogUtil.dismissDialog();
            Intent intent = new Intent();
            intent.putExtra("action", "quit group chat");
            intent.putExtra("CONVERSATION", conversation);
            setResult(RESULT_OK, intent);
            finish();
         }
      });

   }

   public void onClick_startGroupChat(View v) {
      LogApi.d(TAG, "onClick_startGroupChat()");

      // Disabled at once so a second tap cannot start a second creation; every failed check below
      // re-enables it.
      startButton.setEnabled(false);

      // Checks run in order and stop at the first failure: network, then login, then an empty
      // member list.
      if ((!checkNetwork()) || (!checkLogin()) || checkMembersEmpty()) {
         return;
      }

      createGroup();

      createReceiver = new GroupCreateReceiver();
      // The receiver listens on the app-local broadcast bus for the create event, and the progress
      // dialog and 30-second timeout run until the event arrives, the user cancels, or the timer
      // fires.
      LocalBroadcastManager.getInstance(this)
                           .registerReceiver(createReceiver, new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_CREATE"));
      dialogUtil.showProgressDialog(R.string.im_group_chat_processing, createCancelListener);
      startCreateTimeout();
   }

   /**
    * An empty member list shows a flat grey disabled button; otherwise the selector background and
    * tap handling come back.
    */
   private void updateStartButton() {
      if (members.isEmpty()) {
         startButton.setBackgroundColor(getResources().getColor(R.color.color_6));
         startButton.setEnabled(false);
      } else {
         startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.im_start_bt_seletor));
         startButton.setEnabled(true);
      }
   }

   /**
    * <br>功能简述: 检查网络状态<br>
    *
    * @return 网络可用返回true，网络不可用返回false
    */
   private boolean checkNetwork() {
      // A missing or unavailable active network fails the check, shows a toast and re-enables the
      // start button.
      networkInfo = AndroidUtils.getActiveNetworkInfo(this);
      if ((null == networkInfo) || (!networkInfo.isAvailable())) {
         Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
         startButton.setEnabled(true);
         return false;
      }

      return true;
   }

   /**
    * <br>功能简述: 检查登录是否正常<br>
    */
   private boolean checkLogin() {
      // Fails when the IMS connection is down, with the same toast-and-re-enable handling as
      // checkNetwork.
      if (!LoginApi.isImsConnected()) {
         Toast.makeText(this, getString(R.string.can_not_connect_to_sevver), Toast.LENGTH_SHORT).show();
         startButton.setEnabled(true);
         return false;
      }

      return true;
   }

   /**
    * Returns true, the failing case, for a null or empty list.
    */
   private boolean checkMembersEmpty() {
      if (null == members || members.isEmpty()) {
         Toast.makeText(this, getString(R.string.im_group_chat_creation_fails), Toast.LENGTH_SHORT).show();
         startButton.setEnabled(true);
         return true;
      }

      return false;
   }

   /**
    * Builds a PeerInfo per member, with spaces and dashes stripped from the number and the contact
    * display name or an empty string. An empty topic falls back to the default group name, and a
    * null groupId means creation was refused.
    */
   private void createGroup() {
      String groupTopic = this.groupTopic;

      List<PeerInfo> peerInfos = new ArrayList<PeerInfo>();

      for (String member : this.members) {
         member = member.trim().replace(" ", "").replace("-", "");
         Phone phone = ContactApi.getPhone(member);
         peerInfos.add(new PeerInfo(phone == null ? "" : phone.getDisplayname(), member));
      }

      groupId = GroupConversation.createGroup(TextUtils.isEmpty(groupTopic) ? getString(R.string.topic_group_chat) : groupTopic,
                                              peerInfos);
      if (null == groupId) {
         Toast.makeText(this, getString(R.string.im_group_chat_creation_fails), Toast.LENGTH_SHORT).show();
         startButton.setEnabled(true);
         return;
      }
   }

   /**
    * Flips one app-wide preference, default true, that is shared by every group rather than stored
    * per conversation.
    */
   private void toggleNotification() {
      SharedPrefsHelper.putBoolean("key_request_notify_group_chat", !SharedPrefsHelper.getBoolean("key_request_notify_group_chat", true));
      settingsAdapter.notifyDataSetChanged();
   }

   private void openTopicSetting() {
      // The editor starts with the current topic, and its result comes back under request code
      // 911.
      ACT_ChatGroupTopicSet.start(this, 911, groupTopic);
   }

   /**
    * The grid is inflated into a header view of the list, so avatars scroll with the settings
    * rows.
    */
   private void initAvatarGrid() {
      View headView = LayoutInflater.from(this).inflate(R.layout.im_group_chat_headview_avatars, null);
      atGridView = (GridViewNoScroll) headView.findViewById(R.id.im_group_chat_Avatar);
      avatarAdapter = new AvatarAdapter(this);
      limitAvatarGridHeight();
      atGridView.setAdapter(avatarAdapter);
      // A transparent ColorDrawable (color 0) removes the grid's pressed highlight.
      atGridView.setSelector(new ColorDrawable(0));
      listView.addHeaderView(headView);
      atGridView.setOnItemClickListener(avatarItemClickListener);

      // view区域内带有该事件，防止list无法上下滑动
      atGridView.setOnTouchListener(new OnTouchListener() {

         @Override
         public boolean onTouch(View v, MotionEvent event) {
            // Stops the list from taking over gestures that start on the grid; returning false
            // lets the grid still handle the touch.
            listView.requestDisallowInterceptTouchEvent(true);
            return false;
         }
      });

      atRootLayout = (LinearLayout) findViewById(R.id.im_group_layout_root);
      atRootLayout.setOnTouchListener(new OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            // A touch anywhere on the root leaves edit mode; setting the adapter again rebuilds
            // every cell, so their delete icons are redrawn in the non-edit state.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               if (avatarEditMode) {
                  avatarEditMode = false;
                  atGridView.setAdapter(avatarAdapter);
               }
            }
            return false;
         }
      });

   }

   protected void onResume() {
      super.onResume();
      resetAvatarEdit();
      LogApi.d(TAG, " onResume...........");
   }

   /**
    * The loop stops one short of getChildCount, leaving the last visible cell, which is the add
    * cell when it is shown, untouched.
    */
   private void resetAvatarEdit() {
      avatarEditMode = false;
      for (int i = 0, count = atGridView.getChildCount() - 1; i < count; i++) {
         View view = atGridView.getChildAt(i);
         view.findViewById(R.id.delete_avatar).setVisibility(View.INVISIBLE);
      }
   }

   /**
    * Reads the "status" and "group_id" extras; events for a group id other than this screen's
    * groupId are ignored by both handlers.
    */
   class GroupCreateReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         boolean isCreateOk = intent.getBooleanExtra("status", false);
         String groupId = intent.getStringExtra("group_id");
         LogApi.d(TAG, "GroupCreateReceiver onReceive() groupId:" + groupId + ",isCreateOk:" + isCreateOk);
         if (isCreateOk) {
            handleGroupCreated(groupId);
         } else {
            handleGroupCreateFailed(groupId);
         }
      }

      /**
       * On a match it fetches the new conversation, applies the pending pin choice, opens the
       * group chat, cancels the timeout and closes this screen.
       */
      private void handleGroupCreated(String groupId) {
         if ((null != ACT_ChatGroupChatSetting.this.groupId) && ACT_ChatGroupChatSetting.this.groupId.equals(groupId)) {
            GroupConversation conversation = GroupConversation.getConversationByGroupId(groupId);
            if (topPending) {
               conversation.toggleTop();
            }

            ACT_ChatGroupChat.startWithSearchMsg(ACT_ChatGroupChatSetting.this, conversation);
            LogApi.d(TAG, "GroupChatEventListener onGroupChatCreated() topicName:" + groupTopic);
            if (null != handler) {
               handler.removeCallbacks(timeoutRunnable);
            }

            finish();
         }
      }

      private void handleGroupCreateFailed(String groupId) {
         if ((null != ACT_ChatGroupChatSetting.this.groupId) && ACT_ChatGroupChatSetting.this.groupId.equals(groupId)) {
            if (null != handler) {
               // Posted rather than run inline, so the failure dialog appears from the handler
               // like a real timeout.
               handler.post(timeoutRunnable);
            }
         }
      }
   }

   /**
    * The constants are row ids stored in items, not positions, and getItemId hands them to
    * itemClickListener.
    */
   private class SettingsAdapter extends BaseAdapter {
      public static final int TOPIC_SETTINGS = 1;
      public static final int NOTITFICATION = 2;
      public static final int CLEAR_CHAT_HISTORY = 3;
      public static final int TOP = 4;
      public static final int SETTINGS_LIST_SEARCH_MESSAGE = 5;
      public static final int SAVETOCONTACT = 6;

      private List<Integer> items;
      private LayoutInflater inflater;

      class SettingsItemHolder {
         private TextView titleName; // 标题栏的文字

         private TextView tipView; // 小标题

         private TextView bigTitle; // 大标题（独占一行）

         private CheckBox checkBox; // 右侧多选框

         public SettingsItemHolder(View view) {
            titleName = (TextView) view.findViewById(R.id.tv_title_name);
            tipView = (TextView) view.findViewById(R.id.tv_title_tip);
            bigTitle = (TextView) view.findViewById(R.id.tv_big_title);
            checkBox = (CheckBox) view.findViewById(R.id.cb_checkbox);
         }

         /**
          * A recycled row may carry views shown for another row type, so every part is hidden
          * first and each case shows only what it needs.
          */
         public void reset() {
            AndroidUtils.setVisibilityIfChanged(titleName, View.GONE);
            AndroidUtils.setVisibilityIfChanged(tipView, View.GONE);
            AndroidUtils.setVisibilityIfChanged(bigTitle, View.GONE);
            AndroidUtils.setVisibilityIfChanged(checkBox, View.GONE);

         }
      }

      public SettingsAdapter(Context context, List<Integer> items) {
         super();

         inflater = LayoutInflater.from(context);
         this.items = items;
      }

      @Override
      public int getCount() {
         return items.size();
      }

      @Override
      public Object getItem(int position) {
         return items.get(position);
      }

      @Override
      public long getItemId(int position) {
         return items.get(position);
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         // Guards against positions past the list end.
         if (position >= items.size()) {
            return null;
         }

         SettingsItemHolder holder;

         if (null == convertView) {
            convertView = inflater.inflate(R.layout.im_group_chat_settings_item, null);
            holder = new SettingsItemHolder(convertView);
            convertView.setTag(holder);
         } else {
            holder = (SettingsItemHolder) convertView.getTag();
         }

         holder.reset();

         switch (items.get(position)) {
            case TOPIC_SETTINGS:
               holder.titleName.setVisibility(View.VISIBLE);

               if (!TextUtils.isEmpty(groupTopic)) {
                  holder.titleName.setText(TextFormatUtil.getInstance(ACT_ChatGroupChatSetting.this).format(ACT_ChatGroupChatSetting.this.groupTopic,
                                                                                              false));
               }

               holder.tipView.setVisibility(View.VISIBLE);
               holder.tipView.setText(R.string.topic);
               break;
            case NOTITFICATION:
               holder.titleName.setVisibility(View.VISIBLE);
               holder.titleName.setText(R.string.im_group_chat_IsNotification);
               holder.checkBox.setVisibility(View.VISIBLE);
               // Default true matches the default read in toggleNotification.
               holder.checkBox.setChecked(SharedPrefsHelper.getBoolean("key_request_notify_group_chat", true));
               break;
            case CLEAR_CHAT_HISTORY:
               holder.bigTitle.setVisibility(View.VISIBLE);
               holder.bigTitle.setText(R.string.im_clear_chat_history);
               break;
            case TOP:
               holder.titleName.setVisibility(View.VISIBLE);
               holder.titleName.setText(R.string.topConversation_add);
               holder.checkBox.setVisibility(View.VISIBLE);
               // Same source as the TOP tap: the conversation's state when it exists, otherwise
               // topPending.
               if (null != conversation) {
                  holder.checkBox.setChecked(conversation.isTop());
               } else {
                  holder.checkBox.setChecked(topPending);
               }

               break;
            case SETTINGS_LIST_SEARCH_MESSAGE:
               holder.titleName.setVisibility(View.VISIBLE);
               holder.titleName.setText(R.string.im_search_group_message);
               break;
            case SAVETOCONTACT:
               holder.titleName.setVisibility(View.VISIBLE);
               holder.titleName.setText(R.string.save_to_contact);
               holder.checkBox.setVisibility(View.VISIBLE);
               if (null != conversation) {
                  holder.checkBox.setChecked(conversation.isSavedToContact());
               }

               break;
         }

         return convertView;
      }

   }

   private static class AvatarHolder {
      public ImageView avatar;
      public RelativeLayout avatarLayout;
      public TextView nameView;
      public ImageView statusView;
      public ImageView deleteButton;
   }

   /**
    * Reads members directly, so notifyDataSetChanged is needed after every change to the list.
    */
   private class AvatarAdapter extends BaseAdapter {
      LayoutInflater mInflater;

      public AvatarAdapter(Context context) {
         mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      }

      /**
       * One cell per member plus an add cell while under 39: 10 members give 11 cells, while 39
       * give 39 and no add button.
       */
      public int getCount() {
         int count = members.size();

         // extra cell for the "add contact" button while the group is not full
         if (count < 39) {
            count++;
         }

         return count;
      }

      /**
       * Valid only for member positions; the add cell at members.size() has no item.
       */
      public Object getItem(int position) {
         return members.get(position);
      }

      public long getItemId(int position) {
         return position;
      }


      public View getView(final int position, View convertView, ViewGroup parent) {
         AvatarHolder holder = null;

         if (null == convertView) {
            convertView = mInflater.inflate(R.layout.im_group_chat_headerview_favorites, null);
            holder = new AvatarHolder();
            holder.avatarLayout = (RelativeLayout) convertView.findViewById(R.id.avatar_layout);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.statusView = (ImageView) convertView.findViewById(R.id.group_chat_status);
            convertView.setTag(holder);
         } else {
            holder = (AvatarHolder) convertView.getTag();
         }

         // load the user avatar
         if (members.size() == position) {
            holder.avatar.setImageResource(R.drawable.group_chatadd_contact);
            holder.avatarLayout.setBackgroundDrawable(null);
            holder.nameView.setText("");
            holder.statusView.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
         } else {
            final String phoneNumber = (String) members.get(position);
            Phone phone = ContactApi.getPhone(phoneNumber);
            // Loads the photo and presence for the number; the shown name falls back to the raw
            // number when there is no contact or its display name is empty.
            AvatarLoader.loadPhoneAvatar(phone, 0f, holder.avatar, ACT_ChatGroupChatSetting.this);

            AvatarLoader.setPhonePresence(phone, 0L, holder.statusView);

            String name = phone == null ? phoneNumber : phone.getDisplayname();
            if (TextUtils.isEmpty(name)) {
               holder.nameView.setText(phoneNumber);
            } else {
               holder.nameView.setText(name);
            }

            // onClick_deleteAvatar reads this tag to know which number to remove.
            holder.deleteButton.setTag(phoneNumber);

            if (avatarEditMode) {
               holder.deleteButton.setVisibility(View.VISIBLE);
            }
         }

         return convertView;
      }
   }

   /**
    * Above 15 cells the grid is fixed at 370 dp and told it has more than four rows: 15 members
    * plus the add cell give 16 and are limited, while 14 members give 15 and are left as is.
    */
   public void limitAvatarGridHeight() {
      if (15 < avatarAdapter.getCount()) {
         atGridView.setMoreThan4Rows(true);
         LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                      AndroidUtils.dpToPx(this, 370.0F));
         atGridView.setLayoutParams(lp);
      }
   }
}
