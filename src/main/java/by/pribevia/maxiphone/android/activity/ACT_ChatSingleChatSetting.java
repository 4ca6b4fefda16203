/*
 * A settings screen for a one-to-one chat shows the other party's avatar in a grid, placed as a
 * list header above three setting rows: notification toggle, pin-to-top toggle and clear history.
 * Phone numbers arrive in the "phone number" extra set by start, and initSettings copies them into
 * members, which both adapters read. Tapping the trailing add cell opens a multi-contact picker
 * with request code 4. onActivityResult then builds a group chat from the original number plus the
 * picked ones, opens it and finishes. Clearing history removes the conversation on a worker
 * thread, and handler closes the progress dialog when message 100 arrives.
 */
package by.pribevia.maxiphone.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.MessageHelper;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.MessageConversation;

import java.util.ArrayList;
import java.util.List;

public class ACT_ChatSingleChatSetting extends ACT_AnalysisBase {

    private static String TAG = "IM_" + ACT_Chat.class.getSimpleName();

    private ListView listView;
    private SettingsAdapter sAdapter;
    /**
     * Row type constants in display order. SettingsAdapter returns each one as its item id, and
     * the click listener switches on that id.
     */
    private List<Integer> settingItems = new ArrayList<>();

    private GridView avatarGrid;
    private LinearLayout rootLayout;
    private AvatarAdapter avatarAdapter;

    /**
     * Numbers shown in the avatar grid, in arrival order and without duplicates. An index equal to
     * members.size() refers to the extra add cell, not to a member.
     */
    private List<String> members = new ArrayList<>();
    private View avatarHeaderView;

    /**
     * Local pin state, used in place of group's pin state while group is null. onActivityResult
     * reads it to decide whether the newly created group conversation is toggled to top.
     */
    private boolean topFlag = false;
    /**
     * When true, member cells show their delete button. A touch down on the root layout clears it
     * and reattaches the adapter so the grid rebuilds its cells.
     */
    private boolean deleteMode = false;
    private GroupConversation group;

    /**
     * The "phone number" key must match the key read back in initSettings, selectContacts and
     * onActivityResult.
     */
    public static void start(Context context, String[] members) {
        Intent intent = new Intent(context, ACT_ChatSingleChatSetting.class);
        intent.putExtra("phone number", members);
        context.startActivity(intent);
    }

    /**
     * Opens the contact picker with request code 4, which is the only code onActivityResult acts
     * on. It passes the numbers originally given to this screen, not members. The 39 here is the
     * same figure at which AvatarAdapter stops offering the add cell.
     */
    private void selectContacts(View v) {
        String[] mumber = new String[members.size()];
        members.toArray(mumber);
        ACT_SelectMultiRCSPhone.start(
                this,
                39,
                0, 4,
                getIntent().getStringArrayExtra("phone number"),
                "ENTER_FROM_SINGLE_CHAT");
    }

    /**
     * A null array shows a toast and closes the screen. Otherwise numbers are appended in order
     * and repeats are skipped, so ["A","B","A"] leaves members as [A, B].
     */
    private void addMembers(String[] members) {
        if (members == null) {
            Toast.makeText(getApplicationContext(), "no members", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        for (String m : members) {
            if (!this.members.contains(m)) {
                this.members.add(m);
            }
        }
    }

    private DialogUtil dialogUtil = new DialogUtil(this);

    /**
     * Message 100 is posted by the clear-history thread after conversation.remove(). The
     * no-argument Handler is bound to the thread that builds the activity, so
     * dismissProgressDialog runs on that thread rather than on the worker.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    dialogUtil.dismissProgressDialog();

                    break;
            }
        }

    };

    /**
     * listView must be found before initAvatarHeader, which adds the header to it. initSettings
     * must run before initAvatarHeader, because limitAvatarGridHeight reads a count based on
     * members. The header is also added before setAdapter, which older ListView versions require.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.lvMessageList);

        initSettings();

        initAvatarHeader();

        sAdapter = new SettingsAdapter(this, settingItems);
        listView.setAdapter(sAdapter);
        listView.setOnItemClickListener(settingItemClickListener);
    }

    private void initSettings() {
        settingItems.add(DOT_LIST_DATE_TYPE);
        settingItems.add(TOGGLE_LIST_TOP_TYPE);
        settingItems.add(SETTINGS_LIST_DATA_CLEAR);
        addMembers(getIntent().getStringArrayExtra("phone number"));
    }

    private void initAvatarHeader() {
        avatarHeaderView = LayoutInflater.from(this).inflate(R.layout.im_group_chat_headview_avatars, null);

        avatarGrid = (GridView) avatarHeaderView.findViewById(R.id.im_group_chat_Avatar);
        avatarAdapter = new AvatarAdapter(this);
        limitAvatarGridHeight();
        avatarGrid.setAdapter(avatarAdapter);
        // A fully transparent selector, so tapping an avatar cell shows no highlight.
        avatarGrid.setSelector(new ColorDrawable(0));
        listView.addHeaderView(avatarHeaderView);
        avatarGrid.setOnItemClickListener(avatarItemClickListener);
        rootLayout = (LinearLayout) findViewById(R.id.im_group_layout_root);
        // Returning false leaves the touch unconsumed, so children still receive it. The listener
        // only uses ACTION_DOWN to leave delete mode.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (deleteMode) {
                        deleteMode = false;
                        avatarGrid.setAdapter(avatarAdapter);
                    }

                }
                return false;
            }
        });

    }

    /**
     * The three values are distinct because each serves both as a list entry and as the item id
     * that the click listener switches on.
     */
    private static final int TOGGLE_LIST_TOP_TYPE = 0x04;
    private static final int DOT_LIST_DATE_TYPE = 0x02;
    private static final int SETTINGS_LIST_DATA_CLEAR = 0x05;

    /**
     * Flips the stored flag, whose default is true, so the first tap on a fresh store writes
     * false. The adapter is then refreshed so the checkbox shows the new value.
     */
    private void toggleNotify() {
        SharedPrefsHelper.putBoolean("key_request_notify_group_chat", !SharedPrefsHelper.getBoolean("key_request_notify_group_chat", true));
        sAdapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener avatarItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position can equal members.size() only while the add cell exists, that is with
            // fewer than 39 members.
            if (position == members.size()) {
                onClick_addRCSContact(null);
            } else {
                String number = members.get(position);
                if (!TextUtils.isEmpty(number)) {
                    Phone p = ContactApi.getPhone(number);
                    // A number linked to a stored contact with a positive id opens the contact
                    // detail. Any other number opens the call log detail with spaces and hyphens
                    // removed, so "12 34-56" is sent as "123456".
                    if (p != null && p.getContactId() > 0) {
                        ACT_ContactDetail.startWithNumber(ACT_ChatSingleChatSetting.this, p.getContactId(), p.getNumber());
                    } else { //show call details
                        Intent intent = new Intent(ACT_ChatSingleChatSetting.this, ACT_CallLogDetails.class);
                        intent.putExtra("fromChat", true);
                        number = number.replace(" ", "");
                        number = number.replace("-", "");
                        intent.putExtra("NUMBER", number);
                        startActivity(intent);
                    }
                }
            }
        }
    };
    private AdapterView.OnItemClickListener settingItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The switch uses id, not position, because the list has a header view. Its wrapped
            // adapter shifts positions by one and reports -1 as the header's id, and -1 falls
            // through to default.
            switch ((int) id) {
                case DOT_LIST_DATE_TYPE:
                    toggleNotify();
                    break;
                case TOGGLE_LIST_TOP_TYPE:
                    if (group != null) {
                        group.toggleTop();
                    } else {
                        topFlag = !topFlag;
                    }
                    sAdapter.notifyDataSetChanged();
                    break;
                case SETTINGS_LIST_DATA_CLEAR:
                    LogApi.d(TAG, "onItemClick() SETTINGS_LIST_DATA_CLEAR mMemberListBySingle=" + members);
                    // The conversation is looked up by the first member's number. If none exists,
                    // the row does nothing and only logs.
                    final MessageConversation conversation = MessageConversation.getConversationByNumber(members.get(0));

                    if (conversation == null) {
                        LogApi.d(TAG, "onItemClick() SETTINGS_LIST_DATA_CLEAR conversation==null");
                        break;
                    }
                    Phone p = ContactApi.getPhone(conversation.getNumber());
                    // The dialog names the contact's display name, or falls back to the raw number
                    // when there is no contact or its name is empty.
                    String name = (p == null) ? conversation.getNumber() : p.getDisplayname();
                    if (TextUtils.isEmpty(name)) {
                        name = conversation.getNumber();
                    }
                    String content = String.format(getString(R.string.single_chat_clear_tips), name);
                    dialogUtil.showConfigurableDialog(getString(R.string.im_clear_chat_history), content, R.string.cancel, R.string.clear, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUtil.dismissDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If there are no members, the handler returns before dismissing the
                            // confirm dialog, so that dialog stays open.
                            if (members == null || members.size() <= 0) {
                                return;
                            }
                            dialogUtil.dismissDialog();
                            dialogUtil.showProgressDialog(R.string.dial_deleting, null);
                            // remove() runs off the UI thread. The handler message brings
                            // completion back to close the progress dialog opened just above.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (conversation != null) {
                                        conversation.remove();
                                        handler.sendEmptyMessage(100);
                                    }
                                }
                            }).start();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    private static class AvatarViewHolder {
        public RelativeLayout avatarLayout;
        public ImageView avatar;
        public ImageView deleteButton;
        public TextView nameText;
        public ImageView statusIcon;
    }

    private class AvatarAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public AvatarAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * For example, 2 members give 3 cells, and index 2 is the add cell.
         */
        @Override
        public int getCount() {
            int size = members.size();
            // the trailing "add contact" cell is shown only below 39 members
            if (39 <= size) {
                return size;
            } else {
                return (size + 1);
            }
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AvatarViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.im_group_chat_headerview_favorites, null);
                holder = new AvatarViewHolder();
                holder.avatarLayout = (RelativeLayout) convertView.findViewById(R.id.avatar_layout);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_avatar);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.group_chat_status);
                convertView.setTag(holder);
            } else {
                holder = (AvatarViewHolder) convertView.getTag();
            }

            // The add cell resets background, name, status and delete button, because a recycled
            // convertView may still carry a member's state.
            if (members.size() == position) {
                holder.avatar.setImageResource(R.drawable.group_chatadd_contact);
                holder.avatarLayout.setBackgroundDrawable(null);
                holder.nameText.setText("");
                holder.statusIcon.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                // The name falls back to the number when there is no contact or its display name
                // is empty.
                String number = members.get(position);
                Phone member = ContactApi.getPhone(number);
                AvatarLoader.loadPhoneAvatar(member, 0.0F, holder.avatar, ACT_ChatSingleChatSetting.this);
                AvatarLoader.setPhonePresence(member, 0L, holder.statusIcon);
                String name = member == null ? number : member.getDisplayname();
                if (TextUtils.isEmpty(name)) {
                    holder.nameText.setText(number);
                } else {
                    holder.nameText.setText(name);
                }
                // The number is stored on the delete button as its tag, so a handler on that
                // button can tell which member it belongs to.
                holder.deleteButton.setTag(number);
                if (deleteMode) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    }

    private class SettingsAdapter extends BaseAdapter {
        private List<Integer> items;
        private LayoutInflater inflater;

        public SettingsAdapter(Context ctx, List<Integer> data) {
            this.inflater = LayoutInflater.from(ctx);
            this.items = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Positions beyond the item list yield no view.
            if (position >= items.size()) {
                convertView = null;
                return convertView;
            }
            SettingViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.im_group_chat_settings_item, null);
                holder = new SettingViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SettingViewHolder) convertView.getTag();
            }
            // All four views are hidden first, because a recycled row may still show views from
            // another row type. Each case below then makes only its own views visible.
            holder.hideTitles();

            switch (items.get(position)) {
                case SETTINGS_LIST_DATA_CLEAR:
                    holder.bigTitle.setVisibility(View.VISIBLE);
                    holder.bigTitle.setText(R.string.im_clear_chat_history);
                    break;
                case TOGGLE_LIST_TOP_TYPE:
                    holder.titleName.setVisibility(View.VISIBLE);
                    holder.titleName.setText(R.string.topConversation_add);

                    holder.checkBox.setVisibility(View.VISIBLE);
                    // The checkbox shows the group's pin state when a group is set, otherwise the
                    // local topFlag. This is the same split the click listener uses when toggling.
                    if (group != null) {
                        holder.checkBox.setChecked(group.isTop());
                    } else {
                        holder.checkBox.setChecked(topFlag);
                    }
                    break;
                case DOT_LIST_DATE_TYPE:
                    holder.titleName.setVisibility(View.VISIBLE);
                    holder.titleName.setText(R.string.im_group_chat_IsNotification);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    boolean isSetNotify = SharedPrefsHelper.getBoolean("key_request_notify_group_chat", true);
                    holder.checkBox.setChecked(isSetNotify);
                    break;
                default:
                    break;
            }
            return convertView;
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
            // The id is the row type constant, not the position. settingItemClickListener depends
            // on this.
            return items.get(position);
        }

        class SettingViewHolder {
            private CheckBox checkBox;
            private TextView titleTip;
            private TextView bigTitle;
            private TextView titleName;

            public SettingViewHolder(View commonRootView) {
                titleName = (TextView) commonRootView.findViewById(R.id.tv_title_name);
                titleTip = (TextView) commonRootView.findViewById(R.id.tv_title_tip);
                bigTitle = (TextView) commonRootView.findViewById(R.id.tv_big_title);
                checkBox = (CheckBox) commonRootView.findViewById(R.id.cb_checkbox);
            }

            public void hideTitles() {
                AndroidUtils.setVisibilityIfChanged(titleName, View.GONE);
                AndroidUtils.setVisibilityIfChanged(titleTip, View.GONE);
                AndroidUtils.setVisibilityIfChanged(bigTitle, View.GONE);
                AndroidUtils.setVisibilityIfChanged(checkBox, View.GONE);
            }
        }
    }

    /**
     * With more than 15 grid cells, the grid gets a fixed height of 370 dp. Otherwise the layout's
     * own height is kept. For example, 15 members plus the add cell make 16 cells and trigger the
     * cap. It is called once, after members is filled.
     */
    public void limitAvatarGridHeight() {
        if (15 < avatarAdapter.getCount()) {
            avatarGrid.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    AndroidUtils.dpToPx(this, 370.0F)));
        }
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        LogApi.d(TAG, "onActivityResult() requestCode:" + req + ",resultCode:" + res);
        String[] mNewMembers;
        String[] group;
        // Only a successful result for request code 4 that carries data is handled. Any other
        // result leaves the screen unchanged.
        if (res == Activity.RESULT_OK && req == 4 && data != null) {
            String[] numbers = data.getStringArrayExtra("NUMBER");
            if (numbers != null) {
                String[] phone = getIntent().getStringArrayExtra("phone number");
                // The original first number goes in slot 0, followed by the picked numbers. For
                // example, an intent holding ["A"] and picked ["B","C"] give ["A","B","C"].
                mNewMembers = new String[1 + numbers.length];
                mNewMembers[0] = phone[0];
                int i = 1;
                for (String s : numbers) {
                    mNewMembers[i++] = s;
                }

                group = MessageHelper.createGroupChat(
                        this, mNewMembers, data.getStringExtra("GROUP_TOPIC"));
                // The first element returned by createGroupChat is used as the group id to fetch
                // the new conversation. A pin chosen here through topFlag is carried over before
                // the group chat opens and this screen closes. A null result keeps the screen
                // open.
                if (group != null) {
                    GroupConversation gm = GroupConversation.getConversationByGroupId(group[0]);
                    if (topFlag) {
                        gm.toggleTop();
                    }
                    ACT_ChatGroupChat.startWithSearchMsg(this, gm);
                    finish();
                }
            }
        }
    }

    /**
     * The method is public and takes a View, so a layout onClick attribute can bind to it. The
     * avatar listener calls it with null, and selectContacts does not use the argument.
     */
    public void onClick_addRCSContact(View v) {
        selectContacts(v);
    }

    public void onClick_home(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // The content view must be set before initViews, because initViews looks up views in it.
        super.onCreate(arg0);

        setContentView(R.layout.im_group_chat_settting);
        initViews();
    }

}
