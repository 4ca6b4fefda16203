/*
 * Static helpers that fill Android views from RCS contact data (summaries, contacts, phones and
 * recommendations): avatars, presence overlays, notes, domain icons, unread badges and status
 * text. The avatar loaders all end in setAvatarImage, the presence setters in setPresenceIcon and
 * the note setters in setNoteText, so each kind of entity is shown the same way.
 * getConnectionStatus produces a code that showStatusError turns into a toast. All toasts go
 * through one shared Toast instance.
 */
package by.pribevia.maxiphone.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.Capability;
import com.huawei.rcs.contact.Contact;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.contact.Presence;
import com.huawei.rcs.contact.Recommend;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;

import java.util.HashMap;

public class AvatarLoader {
    /**
     * File log tag
     */
    private static final String TAG = AvatarLoader.class.getSimpleName();
    /**
     * Shared by every showToast call, so a new message replaces the one on screen instead of
     * queueing behind it.
     */
    private static Toast toast;

    /**
     * Returns 2 when SysApi reports network type 4 and 3 when the login status is not 1, otherwise
     * 0. The network check runs first, so 2 wins when both apply. showStatusError shows a toast
     * for 2 and 3 and shows nothing for 0.
     */
    public static int getConnectionStatus(Context context) {
        int connectStatus = 0;
        if (4 == SysApi.NetUtils.getNetworkType(context)) {
            connectStatus = 2;
        } else if (1 != LoginApi.getStatus()) {
            connectStatus = 3;
        }
        return connectStatus;
    }

    /**
     * Counts the recommendations whose read flag is not set and shows that count in the badge. For
     * example, 42 unread shows "42" and 150 shows "99+". A count of zero hides the badge. A null
     * view is only logged.
     */
    public static void showNotReadNum(Context context, TextView notReadNumView) {
        if (null == notReadNumView) {
            LogApi.d(TAG, "showNotReadNum(), notReadNumView is null");
            return;
        }
        long helper = 0;
        for (Recommend recommend : ContactApi.getRecommendList()) {
            helper = !recommend.hasReadFlag() ? helper + 1 : helper;
        }
        if (helper == 0) {
            notReadNumView.setVisibility(View.GONE);
        } else {
            String number = String.valueOf(helper);
            if (helper > 99) {
                number = String.valueOf(99) + "+";
            }
            notReadNumView.setText(number);
            notReadNumView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only status 0 and status 4 get an overlay; any other status hides it. A personalization of 0
     * picks the "overlap" drawable and any other value picks the "alone" variant, so callers pass
     * the same flag for every row to get matching icons.
     */
    public static void setPresenceIcon(int status, long personalization, ImageView avatarStatus) {
        if (status == 0) {
            avatarStatus.setVisibility(View.VISIBLE);
            if (personalization == 0L) {
                avatarStatus.setImageResource(R.drawable.pres_overlap_online);
            } else {
                avatarStatus.setImageResource(R.drawable.pres_alone_online);
            }
        } else if (4 == status) {
            avatarStatus.setVisibility(View.VISIBLE);
            if (personalization == 0L) {
                avatarStatus.setImageResource(R.drawable.pres_overlap_offline);
            } else {
                avatarStatus.setImageResource(R.drawable.pres_alone_offline);
            }
        } else {
            avatarStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Status 1 gets its own message here although getConnectionStatus never returns it. Unknown
     * codes show nothing. Each toast is passed duration 0.
     */
    public static void showStatusError(Context context, int status) {
        if (2 == status) {
            showToast(context, R.string.login_no_network, 0);
        } else if (3 == status) {
            showToast(context, R.string.login_cannot_connect_server, 0);
        } else if (1 == status) {
            showToast(context, R.string.pres_operate_err, 0);
        }
    }

    /**
     * Synchronized because the static toast is created and changed here. Only the first call
     * builds the Toast from the given context. Later calls change only its text and duration, so
     * the context from that first call is kept.
     */
    public static synchronized void showToast(Context context, int resourceId, int duration) {
        if (toast != null) {
            toast.setText(resourceId);
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(context, resourceId, duration);
        }
        toast.show();
    }

    /**
     * A null summary still shows a placeholder, the default avatar for id 0, so the view never
     * keeps a stale image from a recycled row.
     */
    public static void loadSummaryAvatar(ContactSummary contact, float avatarSize, ImageView avatar, Context context) {
        avatar.setVisibility(View.VISIBLE);
        if (contact == null) {
            avatar.setImageResource(AvatarUtil.getAvatarResId(0L));
        } else {
            setAvatarImage(contact.getPhoto(context), contact.getContactId(), avatarSize, avatar);
        }
    }

    public static void setSummaryPresence(ContactSummary contact, long personalization, ImageView avatarStatus) {
        if (contact == null) {
            avatarStatus.setVisibility(View.GONE);
        } else {
            setPresenceIcon(contact.getStatus(), personalization, avatarStatus);
        }
    }

    /**
     * Formats with the boolean overload of formatText, not the int overload that setNoteText uses.
     */
    public static void setFormattedText(Context context, String text, TextView textView) {
        textView.setText(TextFormatUtil.getInstance(context).formatText(text, false));
    }

    public static void setSummaryNote(Context context, ContactSummary contact, TextView extraView) {
        if (contact == null) {
            extraView.setVisibility(View.GONE);
        } else {
            setNoteText(context, contact.getNote(), extraView);
        }
    }

    /**
     * Same fallback as loadSummaryAvatar, but the id comes from Contact.getId instead of a contact
     * id field.
     */
    public static void loadContactAvatar(Contact contact, float avatarSize, ImageView avatar, Context context) {
        avatar.setVisibility(View.VISIBLE);
        if (contact == null) {
            avatar.setImageResource(AvatarUtil.getAvatarResId(0L));
        } else {
            setAvatarImage(contact.getPhoto(context), contact.getId(), avatarSize, avatar);
        }
    }

    public static void setContactNote(Context context, Contact contact, TextView extraView) {
        if (contact == null) {
            extraView.setVisibility(View.GONE);
        } else {
            setNoteText(context, contact.getNote(), extraView);
        }
    }

    /**
     * The contact must be non-null, unlike in the other helpers. Old icons are cleared first so a
     * reused layout does not pile up icons. The view is made visible only when the contact is an
     * RCS user with at least one domain; otherwise its visibility is left as it was. Icons are
     * added in a fixed order (facebook, weibo, twitter), each with wrap_content size (-2) and a
     * 4px right margin.
     */
    public static void showDomainIcons(Context context, ContactSummary contact, LinearLayout sdkView) {
        sdkView.removeAllViews();
        if (contact.isRcsUser()) {
            HashMap<String, String> domains = contact.getDomains();
            if (domains != null && !domains.isEmpty()) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                layoutParams.setMargins(0, 0, 4, 0);
                sdkView.setVisibility(View.VISIBLE);
                if (domains.containsKey("facebook.com")) {
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageResource(R.drawable.pres_facebook);
                    sdkView.addView(imageView);
                }
                if (domains.containsKey("weibo.com")) {
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageResource(R.drawable.pres_sina);
                    sdkView.addView(imageView);
                }
                if (domains.containsKey("twitter.com")) {
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageResource(R.drawable.pres_twitter);
                    sdkView.addView(imageView);
                }
            }
        }
    }

    public static void loadPhoneAvatar(Phone phone, float avatarSize, ImageView avatar, Context context) {
        avatar.setVisibility(View.VISIBLE);
        if (phone == null) {
            avatar.setImageResource(AvatarUtil.getAvatarResId(0L));
        } else {
            setAvatarImage(phone.getPhoto(context), phone.getContactId(), avatarSize, avatar);
        }
    }

    public static void setPhonePresence(Phone phone, long personalization, ImageView avatarStatus) {
        if (phone == null) {
            avatarStatus.setVisibility(View.GONE);
        } else {
            setPresenceIcon(phone.getStatus(), personalization, avatarStatus);
        }
    }

    /**
     * Recommendation photos are read without a Context, unlike the other entity types.
     */
    public static void loadRecommendAvatar(Recommend recommend, float avatarSize, ImageView avatar) {
        avatar.setVisibility(View.VISIBLE);
        if (recommend == null) {
            avatar.setImageResource(AvatarUtil.getAvatarResId(0L));
        } else {
            setAvatarImage(recommend.getPhoto(), recommend.getId(), avatarSize, avatar);
        }
    }

    public static void setRecommendPresence(Recommend recommend, long personalization, ImageView avatarStatus) {
        if (recommend == null) {
            avatarStatus.setVisibility(View.GONE);
        } else {
            setPresenceIcon(recommend.getStatus(), personalization, avatarStatus);
        }
    }

    /**
     * Shows the "has your number" text when the recommendation or its presence is missing or the
     * friend relation is 3. In every other case it sets the "used contact" text and then hides the
     * view, so that text is never visible.
     */
    public static void setRecommendStatusText(Recommend recommend, TextView status) {
        status.setVisibility(View.VISIBLE);
        if (recommend == null) {
            status.setText(R.string.pres_friend_you_know_hasyournumber);
            return;
        }
        Presence presence = recommend.getPresence();
        if (presence == null) {
            status.setText(R.string.pres_friend_you_know_hasyournumber);
        } else if (presence.getFriendRelation() == 3) {
            status.setText(R.string.pres_friend_you_know_hasyournumber);
        } else {
            status.setText(R.string.pres_friend_you_know_usedcontact);
            status.setVisibility(View.GONE);
        }
    }

    /**
     * An id of -1 always shows the secretary drawable, even when a bitmap exists. Otherwise a
     * non-null bitmap wins, and a missing bitmap falls back to AvatarUtil's default for that id.
     */
    private static void setAvatarImage(Bitmap avatar, long id, float avatarSize, ImageView view) {
        if (id == -1L) {
            view.setImageResource(R.drawable.secretary);
        } else if (avatar == null) {
            view.setImageResource(AvatarUtil.getAvatarResId(id));
        } else {
            view.setImageBitmap(avatar);
        }
    }

    /**
     * Notes that are null, empty or only whitespace hide the view, so blank notes take up no space
     * in the row.
     */
    private static void setNoteText(Context context, String note, TextView noteView) {
        if (note == null || note.trim().equals("")) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setText(TextFormatUtil.getInstance(context).formatText(note, 0));
            noteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the capability's last check time as formatted by SysApi.TimeUtils.getDateTime. The
     * view is hidden when there is no recommendation or no capability.
     */
    public static void setLastCheckTime(Recommend recommend, TextView checkTime) {
        if (recommend == null) {
            checkTime.setVisibility(View.GONE);
        } else {
            Capability capability = recommend.getCapability();
            if (capability == null) {
                checkTime.setVisibility(View.GONE);
            } else {
                checkTime.setText(SysApi.TimeUtils.getDateTime(capability.getLastCheckTime()));
                checkTime.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The badge is visible only for a recommendation that is present and still unread.
     */
    public static void setUnreadVisibility(Recommend recommend, TextView messageNum) {
        if (recommend == null) {
            messageNum.setVisibility(View.GONE);
        } else if (recommend.hasReadFlag()) {
            messageNum.setVisibility(View.GONE);
        } else {
            messageNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Falls back to the phone number when the display name is null or blank, so the row always
     * shows some identifier.
     */
    public static void setDisplayName(Recommend recommend, TextView username) {
        if (recommend == null) {
            username.setVisibility(View.GONE);
            return;
        }
        String name = recommend.getDisplayname();
        if (name == null || name.trim().equals("")) {
            name = recommend.getNumber();
        }
        username.setText(name);
        username.setVisibility(View.VISIBLE);
    }
}
