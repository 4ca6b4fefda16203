/*
 * Shows ContactSummary entries in a contact list where group-chat rows can come before contact
 * rows, split by the indices groupStart and contactStart. getView chooses a row style, binds the
 * name and any search-match highlight, and attaches a click listener. There are three row styles:
 * the secretary entry (contact id -1); a group row (marker note plus status -11), drawn as a
 * composite of member avatars taken from the ACT_Main's MainContactsView; and an ordinary contact
 * with portrait, presence, note and domain icons. Tapping a contact portrait opens a
 * QuickActionWindow whose call, chat and video listeners collect the contact's non-empty numbers
 * into the shared selectedNumbers list. With one number they act at once, with several they open a
 * phone chooser, and with none they show a toast. Tapping a group row's composite head opens that
 * group's chat.
 */
package by.pribevia.maxiphone.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.activity.ACT_Chat;
import by.pribevia.maxiphone.android.activity.ACT_ChatGroupChat;
import by.pribevia.maxiphone.android.activity.ACT_ContactDetail;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.AvatarUtil;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.ConfigUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.widget.ContactImageLoader;
import by.pribevia.maxiphone.android.widget.ContactListHeadView;
import by.pribevia.maxiphone.android.widget.MainContactsView;
import by.pribevia.maxiphone.android.widget.QuickActionWindow;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.Contact;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.message.GroupConversation;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {
    private static final String TAG = ContactListAdapter.class.getSimpleName();

    /**
     * Cached child views of one row. contactId is rewritten at the start of each bind, before
     * bindName and the secretary check read it.
     */
    private static class ItemHolder {
        public long contactId;

        public ContactListHeadView headView;
        public ImageView portraitView;
        public TextView nameView;
        public TextView numberView;
        public TextView moodView;
        public ImageView onlineView;
        public LinearLayout titleLayout;
        public TextView tagView;
        public LinearLayout blogLayout;
    }

    private Activity activity;
    List<ContactSummary> contacts;
    private ContactImageLoader imageLoader;
    private DialogUtil dialogUtil;
    /**
     * Holds the name most recently written by bindName. It is shared across rows, so its value
     * only means something within a single bind.
     */
    private String displayName = "";
    /**
     * Numbers collected by the call, chat and video listeners. ActionClickListener clears it each
     * time it opens a menu, so a menu item then works only with numbers of the contact just
     * tapped.
     */
    private List<String> selectedNumbers = new ArrayList<String>();
    /**
     * Index in contacts where group rows begin; a group row's conversation index is position -
     * groupStart.
     */
    int groupStart;
    /**
     * Index in contacts where ordinary contact rows begin; rows at or after it get the
     * quick-action menu.
     */
    int contactStart;

    LayoutInflater inflater;

    /**
     * String resource shown as the contacts section header. It starts as the contacts label and
     * setHeaderResId can replace it.
     */
    private int headerResId;

    public ContactListAdapter(Activity activity, List<ContactSummary> contacts, int groupStart, int contactStart) {
        this.groupStart = groupStart;
        this.contactStart = contactStart;
        this.headerResId = R.string.nav_bar_contactlist_menu_contacts;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contacts = contacts;
        this.activity = activity;
        dialogUtil = new DialogUtil(this.activity);
        imageLoader = new ContactImageLoader(this.activity);
    }

    /**
     * Returns a header only for the first row of each section, and none when both sections start
     * at the same index. For example, with groupStart 0 and contactStart 3, position 0 gets the
     * group label when its note is the group marker, position 3 gets the headerResId label, and
     * every other position gets null.
     */
    private String getSectionTitle(ContactSummary contact, int position) {
        if (contactStart == groupStart) {
            return null;
        }
        if (position != contactStart && position != groupStart) {
            return null;
        }
        String note = contact.getNote();
        int resId = "this_is_group_contact!@_#$".equals(note) ? R.string.nav_bar_contactlist_group : headerResId;
        return activity.getResources().getString(resId);
    }

    /**
     * The secretary row (contact id -1) keeps its display name as is, even when null. Any other
     * row with a null name shows the unknown label. The name is vertically centred when the note
     * is empty or is the group marker. Otherwise the centring rule is removed, because addRule
     * with 0 clears it.
     */
    private void bindName(ItemHolder holder, ContactSummary contact) {
        String name;
        if (contact != null) {
            name = contact.getDisplayName();
            if (holder.contactId != -1) {
                if (name == null) {
                    displayName = activity.getString(R.string.unknow);
                } else {
                    displayName = name;
                }
            } else {
                displayName = name;
            }
            holder.nameView.setText(displayName);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
            String note = contact.getNote();
            if (TextUtils.isEmpty(note) || "this_is_group_contact!@_#$".equals(note)) {
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.nameView.setLayoutParams(lp);
            } else {
                lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                holder.nameView.setLayoutParams(lp);
            }
        }
    }

    /**
     * The secretary entry is the row whose contact id is -1.
     */
    private boolean isSecretaryId(final long contactid) {
        return -1 == contactid;
    }

    /**
     * A non-empty match range (begin differs from end) hides the mood line and colours characters
     * begin to end of the match content with color_15. If the match content equals the display
     * name, ignoring case, the highlight goes in the name view; otherwise it goes in the number
     * view, which is made visible. For example, content "Anna" with begin 0 and end 2 colours "An"
     * in the name view. With an empty range the number view is hidden.
     */
    private void bindSearchMatch(ItemHolder holder, ContactSummary contact) {
        if (contact.getSearchMatchBegin() != contact.getSearchMatchEnd()) {
            holder.moodView.setVisibility(View.GONE);
            boolean nameMatched = contact.getDisplayName().equalsIgnoreCase(contact.getSearchMatchContent());
            TextView target = nameMatched ? holder.nameView : holder.numberView;
            holder.numberView.setVisibility(nameMatched ? View.GONE : View.VISIBLE);
            if (nameMatched) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.nameView.setLayoutParams(lp);
            }
            SpannableString matchedText = new SpannableString(contact.getSearchMatchContent());
            matchedText.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_15)),
                                contact.getSearchMatchBegin(),
                                contact.getSearchMatchEnd(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            target.setText(matchedText);
        } else {
            holder.numberView.setVisibility(View.GONE);
        }
    }

    public void clearImageCache() {
        imageLoader.clearCache();
    }

    public void setHeaderResId(final int headerResId) {
        this.headerResId = headerResId;
    }

    /**
     * Dismisses any open dialog before showing the chooser. The chooser receives the contact's
     * full phone list, not selectedNumbers.
     */
    protected void showPhoneChooser(final List<Phone> phones, final int dialogId) {
        dialogUtil.dismissDialog();
        dialogUtil.showPhoneListDialogWithTitle(R.string.choose_rcs_phone, dialogId, phones);
    }

    /**
     * Replaces the data and section indices only; the list redraws after the caller notifies it of
     * the change.
     */
    public void updateData(final List<ContactSummary> data, int groupStart, int contactStart) {
        this.groupStart = groupStart;
        this.contactStart = contactStart;
        this.contacts = data;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contactlist_item, null);
            holder = new ItemHolder();
            holder.headView = (ContactListHeadView) convertView.findViewById(R.id.head);
            holder.portraitView = (ImageView) convertView.findViewById(R.id.portrait);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.numberView = (TextView) convertView.findViewById(R.id.number);
            holder.moodView = (TextView) convertView.findViewById(R.id.rcs_mood);
            holder.onlineView = (ImageView) convertView.findViewById(R.id.rcs_online);
            holder.blogLayout = (LinearLayout) convertView.findViewById(R.id.blog);
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.contact_title);
            holder.tagView = (TextView) convertView.findViewById(R.id.contact_tag);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // The id goes into the holder first, because the secretary check and bindName both read it
        // from there.
        holder.contactId = contacts.get(position).getContactId();
        final ContactSummary contact = contacts.get(position);
        String title = getSectionTitle(contact, position);
        if (!TextUtils.isEmpty(title)) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.tagView.setText(title);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }
        if (isSecretaryId(holder.contactId)) {
            holder.headView.setVisibility(View.GONE);
            holder.blogLayout.setVisibility(View.GONE);
            holder.portraitView.setVisibility(View.VISIBLE);
            holder.moodView.setVisibility(View.GONE);
            holder.onlineView.setVisibility(View.GONE);
            holder.moodView.setVisibility(View.GONE);
            holder.portraitView.setImageResource(R.drawable.secretary);
        } else if ("this_is_group_contact!@_#$".equals(contact.getNote()) && -11 == contact.getStatus()) {
            ACT_Main mainActivity = (ACT_Main) activity;
            MainContactsView contactsView = mainActivity.getContactsView();
            holder.portraitView.setVisibility(View.GONE);
            holder.onlineView.setVisibility(View.GONE);
            holder.moodView.setVisibility(View.GONE);
            holder.blogLayout.setVisibility(View.GONE);
            holder.headView.setVisibility(View.VISIBLE);
            int posGroup = position - groupStart;
            GroupConversation groupConv = contactsView.getGroupConversation(posGroup);
            List<String> memberList = groupConv.getMembers();
            List<Bitmap> bitmapList = new ArrayList<Bitmap>();
            for (String number : memberList) {
                Bitmap bitmap = contactsView.getCachedAvatar(number);
                bitmapList.add(bitmap);
            }
            if (bitmapList.size() == 0) {
                Bitmap bitmap = contactsView.getCachedAvatar("DEFAULT_HEAD");
                bitmapList.add(bitmap);
            }
            holder.headView.setBitmaps(bitmapList);
        } else {
            holder.headView.setVisibility(View.GONE);
            holder.portraitView.setVisibility(View.VISIBLE);
            // A placeholder resource chosen from the contact id is set before the image loader is
            // given the view, so a recycled row never keeps the previous contact's picture.
            holder.portraitView.setImageResource(AvatarUtil.getAvatarResId(contact.getContactId()));
            imageLoader.displayContact(contact, holder.portraitView);
            AvatarLoader.setSummaryPresence(contact, 0L, holder.onlineView);
            AvatarLoader.setSummaryNote(activity, contact, holder.moodView);
            AvatarLoader.showDomainIcons(activity, contact, holder.blogLayout);
        }
        // bindSearchMatch runs after bindName, so a name match's highlighted text replaces the
        // plain name just set.
        bindName(holder, contact);
        bindSearchMatch(holder, contact);
        // Rows at or after contactStart get the quick-action menu on the portrait. Earlier rows,
        // the group rows, open their group chat from the composite head. Each listener stores the
        // position at bind time.
        if (position >= contactStart) {
            holder.portraitView.setOnClickListener(new ActionClickListener(position));
        } else {
            holder.headView.setOnClickListener(new GroupChatClickListener(position));
        }
        return convertView;
    }

    /**
     * Collects the contact's non-empty numbers. With exactly one it places a voice call, with
     * several it opens the chooser with dialog id 2, and with none it shows the no-phone toast.
     */
    private final class CallClickListener implements View.OnClickListener {
        private final int position;
        private final QuickActionWindow window;

        private CallClickListener(final int position, final QuickActionWindow window) {
            this.position = position;
            this.window = window;
        }

        @Override
        public void onClick(View v) {
            window.dismiss();
            // Reads contacts at click time by the stored position, so it uses whatever list
            // updateData has installed since the row was bound.
            long contactId = contacts.get(position).getContactId();
            List<Phone> phones = ContactApi.getContact(contactId).getPhones();
            for (int i = 0; i < phones.size(); i++) {
                if (!"".equals(phones.get(i).getNumber())) {
                    selectedNumbers.add(phones.get(i).getNumber());
                }
            }
            if (selectedNumbers.size() == 1) {
                CallUtil.launchCall(activity, selectedNumbers.get(0), false);
            } else if (selectedNumbers.size() > 1) {
                showPhoneChooser(phones, 2);
            } else {
                AvatarLoader.showToast(activity, R.string.contact_no_phone, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Works like the call item but launches chat and uses dialog id 1. On the secretary row it
     * also appends the services number when that number is non-empty.
     */
    private final class ChatClickListener implements View.OnClickListener {
        private final int position;
        private final QuickActionWindow window;

        private ChatClickListener(final int position, final QuickActionWindow window) {
            this.position = position;
            this.window = window;
        }

        @Override
        public void onClick(View v) {
            window.dismiss();
            long contactId = contacts.get(position).getContactId();
            List<Phone> phones = ContactApi.getContact(contactId).getPhones();
            for (int i = 0; i < phones.size(); i++) {
                if (!"".equals(phones.get(i).getNumber())) {
                    selectedNumbers.add(phones.get(i).getNumber());
                }
            }
            // For example, a secretary entry with no phone numbers and a non-empty services number
            // ends with exactly one entry, so chat opens with the services number directly.
            if (isSecretaryId(contactId)) {
                String servicesNumber = ContactApi.getServicesNumber();
                if (!TextUtils.isEmpty(servicesNumber)) {
                    selectedNumbers.add(servicesNumber);
                }
            }
            if (selectedNumbers.size() == 1) {
                ACT_Chat.launch(activity, selectedNumbers.get(0));
            } else if (selectedNumbers.size() > 1) {
                showPhoneChooser(phones, 1);
            } else {
                AvatarLoader.showToast(activity, R.string.contact_no_phone, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Same as the call item, but launches a video call and uses dialog id 5 for the chooser.
     */
    private final class VideoClickListener implements View.OnClickListener {
        private final QuickActionWindow window;
        private final int position;

        private VideoClickListener(final QuickActionWindow window, final int position) {
            this.window = window;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            window.dismiss();
            long contactId = contacts.get(position).getContactId();
            List<Phone> phones = ContactApi.getContact(contactId).getPhones();
            for (int i = 0; i < phones.size(); i++) {
                if (!"".equals(phones.get(i).getNumber())) {
                    selectedNumbers.add(phones.get(i).getNumber());
                }
            }
            if (selectedNumbers.size() == 1) {
                CallUtil.launchCall(activity, selectedNumbers.get(0), true);
            } else if (selectedNumbers.size() > 1) {
                showPhoneChooser(phones, 5);
            } else {
                AvatarLoader.showToast(activity, R.string.contact_no_phone, Toast.LENGTH_SHORT);
            }
        }
    }

    private final class ActionClickListener implements View.OnClickListener {
        private final int position;

        private ActionClickListener(final int position) {
            this.position = position;
        }

        /**
         * When ImSettings reports the SDK version as set, each of the contact's phones runs
         * checkRcsUser before the menu is built. The shared number list is then cleared and the
         * window is anchored on the tapped view's rectangle in window coordinates.
         */
        @Override
        public void onClick(final View v) {
            if (ImSettings.isSdkVersionSet()) {
                Contact contact = ContactApi.getContact(contacts.get(position).getContactId());
                if (contact != null) {
                    for (Phone phone : contact.getPhones()) {
                        if (phone != null) {
                            phone.checkRcsUser(activity);
                        }
                    }
                }
            }
            selectedNumbers.clear();
            int[] view_positon = new int[2];
            v.getLocationInWindow(view_positon);
            Rect rect2 = new Rect(view_positon[0], view_positon[1], view_positon[0] + v.getWidth(), view_positon[1]
                    + v.getHeight());
            final QuickActionWindow window = new QuickActionWindow(activity, v, rect2);
            // The secretary row gets no call, video or details items, so its menu holds at most
            // the chat item. Other rows list call, optional chat, video, then details.
            if (!isSecretaryId(contacts.get(position).getContactId())) {
                window.addItem(activity.getResources().getDrawable(R.drawable.call), activity.getResources().getString(
                        R.string.lb_call), new CallClickListener(position, window));
            }
            // Chat is offered when the summary marks an RCS user or the "show_cs_sms" setting is
            // "1".
            if (contacts.get(position).isRcsUser() || ConfigUtil.getSetting("show_cs_sms").equals("1")) {
                window.addItem(activity.getResources().getDrawable(R.drawable.chat), activity.getResources().getString(
                        R.string.lb_chat), new ChatClickListener(position, window));
            }
            if (!isSecretaryId(contacts.get(position).getContactId())) {
                window.addItem(activity.getResources().getDrawable(R.drawable.video), activity.getResources().getString(
                        R.string.lb_video), new VideoClickListener(window, position));
            }
            if (!isSecretaryId(contacts.get(position).getContactId())) {
                window.addItem(activity.getResources().getDrawable(R.drawable.call_log), activity.getResources().getString(
                        R.string.Details), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        long contactId = contacts.get(position).getContactId();
                        ACT_ContactDetail.start(activity, contactId);
                    }
                });
            }
            window.show();
        }
    }

    /**
     * Turns the row position into a group index using groupStart and opens that group
     * conversation's chat. The activity must be an ACT_Main.
     */
    private class GroupChatClickListener implements View.OnClickListener {
        private final int position;

        private GroupChatClickListener(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(final View v) {
            ACT_Main parent = (ACT_Main) activity;
            MainContactsView contactListView = parent.getContactsView();
            int posGroup = position - groupStart;
            GroupConversation groupConv = contactListView.getGroupConversation(posGroup);
            ACT_ChatGroupChat.startWithSearchMsg(activity, groupConv);

        }
    }

}
