/*
 * Turns a list of messaging-SDK Message objects into chat list rows. getView asks getItemViewType,
 * which maps each message's data type and direction to one of 19 row types. getItemView then
 * either reuses a recycled view whose tagged holder matches that type, or inflates the shared
 * im_item layout and reveals the stubs for it. The holder stored as the view's tag binds the
 * message, and getView then adds the date header and, for chat type 1, the SMS/IM separator by
 * comparing with the previous row. Holders share adapter state (an ImageCache of rounded, scaled
 * previews, the fileTransferStates progress map, and playingKeyId), and every click listener reads
 * its Message from the clicked view's tag, which bind sets. setMessages must be called before the
 * list asks for row types, because getItemViewType reads messages directly.
 */
package by.pribevia.maxiphone.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.activity.ACT_Chat_Base;
import by.pribevia.maxiphone.android.activity.ACT_Chat_DownloadImage;
import by.pribevia.maxiphone.android.activity.ACT_Chat_FileDownloadView;
import by.pribevia.maxiphone.android.activity.ACT_Chat_ShowImage;
import by.pribevia.maxiphone.android.activity.ACT_Chat_ShowVideo;
import by.pribevia.maxiphone.android.activity.ACT_ContactDetail;
import by.pribevia.maxiphone.android.activity.ACT_FileBrowser;
import by.pribevia.maxiphone.android.activity.ACT_SelectSinglePhone;
import by.pribevia.maxiphone.android.activity.ACT_VcardDetail;
import by.pribevia.maxiphone.android.model.CallRecord;
import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.AvatarUtil;
import by.pribevia.maxiphone.android.util.BitmapTools;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.DateFormatUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.util.ImageCache;
import by.pribevia.maxiphone.android.util.MessageTextFormatter;
import by.pribevia.maxiphone.android.util.MessageHelper;
import by.pribevia.maxiphone.android.util.MimeUtil;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone.android.util.TextFormatUtil;
import by.pribevia.maxiphone.android.util.VoicePlayer;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.location.HuaweiMapActivity;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.LocationMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.TextMessage;
import com.huawei.rcs.message.VcardMessage;
import com.huawei.rcs.message.VideoMessage;
import com.huawei.rcs.message.VoiceMessage;
import com.huawei.rcs.system.SysApi;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The adapter be used by the chat list component. The adapter can calculate the
 * item type of all data automatically.
 * 
 */
public class BaseMessageAdapter extends BaseAdapter {

    /**
     * Log tag built from the runtime class, so a subclass logs under its own simple name with the
     * IM_ prefix.
     */
    private final String tag = "IM_" + this.getClass().getSimpleName();
    /**
     * A quarter of the maximum heap, divided by 1024, passed to each ImageCache. Example: a 256 MB
     * heap is 268435456 bytes; times 0.25 is 67108864, and divided by 1024 is 65536. Because it is
     * static, it is computed once per process and shared by every adapter.
     */
    private static final int sImageCacheSize = Math.round(0.25F * (float) Runtime
            .getRuntime().maxMemory() / 1024);
    /**
     * Static, so the value set through setSelectMode is shared by every adapter instance in the
     * process rather than held per list.
     */
    private static boolean sSelectMode = false;
    private static boolean sBreviaryMode = false;
    /**
     * Set by messageActionListener just before it starts the phone-selection or image screens, so
     * those screens can fetch the chosen message through getCurrentMessage. Being static, it
     * outlives the adapter that set it.
     */
    private static Message sCurrentMessage;
    /**
     * Replaced by a new AlertDialog on every detail click; only the most recent one is held here.
     */
    private AlertDialog alertDialog;
    protected Context context;
    /**
     * The message that comes before the first row. getView compares position 0 against it when
     * deciding whether to show a date header; when it is null, the first row always shows its
     * date.
     */
    private Message lastMessage;
    protected List<Message> messages;
    protected View.OnClickListener longClickListener;
    protected View.OnLongClickListener itemLongClickListener;
    /**
     * Key id of the row that should blink when it is next bound; -1 means no row. setPlayingKeyId
     * sets it, and PressFeedbackTimer.onFinish puts it back to -1, so a row blinks only once and
     * not on every later rebind.
     */
    private long playingKeyId = -1;
    /**
     * Transfer progress per message key id, filled from outside the adapter. The CallRecord's id
     * field is read as a percentage by updateSendStateWithText and by FileReceiveHolder for status
     * 32; a message with no entry shows zero progress.
     */
    public HashMap<Long, CallRecord> fileTransferStates = new HashMap<Long, CallRecord>();
    /**
     * Per-instance preview cache. Image entries are keyed "chatType_keyId" and video entries by
     * the key id alone, so removeCachedImage reaches only the image form.
     */
    private ImageCache imageCache = new ImageCache(sImageCacheSize);
    /**
     * Chat type of the whole list, given to the constructor. It is part of the image cache key,
     * messageActionListener acts only when it is 1 or 2, and fileClickListener marks files read
     * only when it is 1.
     */
    protected int chatType;
    /**
     * When this is 1, getView skips showDate, so rows get no date header.
     */
    protected int viewMode = 0;
    protected LayoutInflater inflater;
    /**
     * Length of the "tel:" prefix that LinkSpan cuts off before it shows the number dialog.
     */
    private int numberPrefixLength = 4;
    /**
     * Number from the last tapped tel: link. LinkSpan writes it, and the call, insert-contact and
     * add-contact listeners read it later when a dialog button is pressed.
     */
    private String selectedNumber = null;
    private boolean editMode = false;
    /**
     * Marker strings that FileReceiveHolder compares with equals: breviaryMode when the file
     * message carries a preview image, notBreviaryMode otherwise.
     */
    private String breviaryMode = "breviary_mode";
    private String notBreviaryMode = "not_breviary_mode";

    /**
     * Every one of these permissions must be granted before SearchTimeHolder reads the user's own
     * presence name. The constants are declared further down; static final String constants are
     * compile-time constants, so they can be used here.
     */
    protected final String[] permissions = { PERMISSION_READ_CONTACTS,
            PERMISSION_WRITE_CONTACTS, PERMISSION_WRITE_CALL_LOG,
            PERMISSION_READ_CALL_LOG,
            PERMISSION_WRITE_EXTERNAL_STORAGE,
            PERMISSION_READ_SMS,PERMISSION_SEND_SMS};

    /**
     * @category clipboard copy.
     */
    protected ClipboardManager clipboard;
    /**
     * Text highlighted in SearchTimeHolder contact names. A null or empty keyword turns
     * highlighting off.
     */
    private String searchKeyword = null;

    /**
     * Static, so it changes the mode for every adapter instance at once, not only this one.
     */
    public static void setSelectMode(boolean enable) {
        sSelectMode = enable;
    }

    /**
     * Static like setSelectMode; the flag is shared by all adapters.
     */
    public static void setBreviaryMode(boolean enable) {
        sBreviaryMode = enable;
    }

    /**
     * Returns whatever messageActionListener stored last, or null if nothing has been stored in
     * this process.
     */
    public static Message getCurrentMessage() {
        return sCurrentMessage;
    }

    /**
     * Lets other screens replace or clear the shared message; the adapter itself sets it only in
     * messageActionListener.
     */
    public static void setCurrentMessage(Message currentMessage) {
        sCurrentMessage = currentMessage;
    }

    /**
     * The listener fields have already been initialized before this body runs, but they use
     * dialogUtil and playbackController only when clicked, by which time both are set here. This
     * constructor leaves extraLongClickListener null, so avatars get no long-click handler.
     */
    protected BaseMessageAdapter(Context context, int chattype) {
        this.chatType = chattype;
        this.context = context;
        dialogUtil = new DialogUtil(this.context);
        this.inflater = LayoutInflater.from(this.context);
        playbackController = new VoicePlayer(this);
        this.clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * 带有列表监听的构造方法
     */
    protected BaseMessageAdapter(Context context, int chattype, View.OnLongClickListener l) {

        this.chatType = chattype;
        this.context = context;
        dialogUtil = new DialogUtil(this.context);
        this.inflater = LayoutInflater.from(this.context);
        playbackController = new VoicePlayer(this);
        this.clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The only place extraLongClickListener is set; AvatarHolder attaches it to every avatar
        // it binds a click listener to.
        extraLongClickListener = l;
    }

    /**
     * The keyword is read only while rows are bound, so rows already on screen keep their old
     * highlight until the list is redrawn.
     */
    public void setSearchKeyword(String searchkeyword) {
        searchKeyword = searchkeyword;
    }

    /**
     * Returns an empty string instead of throwing when the adapter has no context.
     */
    protected String getStringRes(int resId) {
        if (context == null) {
            return "";
        }
        return context.getResources().getString(resId);
    }

    /**
     * Maps a message's data type and its direction to a row type. Sent and received messages of
     * the same data type always get different row types. Unknown data types fall back to 12, the
     * notice row. Data types 1 and 2 split into a location row (8/9) or a text row (10/11),
     * depending on MessageHelper.isLocationMessage. Every value returned must stay below
     * getViewTypeCount() and must have a matching case in getItemView and isViewHolderOfType.
     */
    public int getViewTypeForMessage(Message item) {
        // The starting 8 is always overwritten, since both switches below end in a default branch.
        int type = 8;
        if (item.isSender()) {
            switch (item.getType()) {
            case 0:
            case 17:
                type = 1;
                break;
            case 1:
            case 2:
                // Example: a sent message of data type 1 that MessageHelper does not see as a
                // location gets 10, the IM send row (SmsSendHolder with its im flag true). A sent
                // data type 0 or 17 gets 1, the SMS send row.
                type = MessageHelper.isLocationMessage(item) ? 8
                        : 10;
                break;
            case 3:
                type = 8;
                break;
            case 4:
                type = 16;
                break;
            case 5:
                type = 2;
                break;
            case 6:
                type = 4;
                break;
            case 7:
                type = 14;
                break;
            case 8:
                type = 6;
                break;
            default:
                type = 12;
                break;
            }
        } else {
            switch (item.getType()) {
            case 0:
            case 17:
                type = 0;
                break;
            case 1:
            case 2:
                // Example: a received data type 2 that is not a location gets 11, and a received 0
                // or 17 gets 0; both are drawn by TextReceiveGroupHolder.
                type = !MessageHelper.isLocationMessage(item) ? 11
                        : 9;
                break;
            case 3:
                type = 9;
                break;
            case 4:
                type = 17;
                break;
            case 5:
                type = 3;
                break;
            case 6:
                type = 5;
                break;
            case 7:
                type = 15;
                break;
            case 8:
                type = 7;
                break;
            default:
                type = 12;
                break;
            }
        }
        return type;
    }

    /**
     * Permission names listed in the permissions array above and checked through
     * PermissionChecker.hasPermissions.
     */
    private static final String PERMISSION_READ_CONTACTS = "android.permission.READ_CONTACTS";
    private static final String PERMISSION_WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";
    private static final String PERMISSION_WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";
    private static final String PERMISSION_READ_CALL_LOG = "android.permission.READ_CALL_LOG";
    private static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String PERMISSION_READ_SMS = "android.permission.READ_SMS";
    private static final String PERMISSION_SEND_SMS = "android.permission.SEND_SMS";

    /**
     * Decides whether a recycled convertView can be kept for viewType: it returns true only when
     * the view's tag is a holder of the class that getItemView would create for that type.
     * instanceof also accepts subclasses. Types 12 and 13 have no case, so a notice row is
     * inflated afresh every time it is asked for.
     */
    protected boolean isViewHolderOfType(View view, int viewType) {
        if (view == null) {
            return false;
        }
        Object tag = view.getTag();
        if (tag == null) {
            return false;
        }

        // The cast assumes that any tagged view came from getItemView, where every tag is a
        // MessageHolder.
        MessageHolder holder = (MessageHolder) tag;
        switch (viewType) {
        case 10:
        case 1:
            return holder instanceof SmsSendHolder;
        case 0:
        case 11:
            return holder instanceof TextReceiveGroupHolder;
        case 2:
            return holder instanceof ImageSendHolder;
        case 3:
            return holder instanceof ImageReceiveGroupHolder;
        case 4:
            return holder instanceof PttHolder;
        case 5:
            return holder instanceof PttReceiveGroupHolder;
        case 6:
            return holder instanceof VcardHolder;
        case 7:
            return holder instanceof VcardReceiveGroupHolder;
        case 8:
            return holder instanceof LocationHolder;
        case 14:
            return holder instanceof VideoSendHolder;
        case 15:
            return holder instanceof VideoReceiveHolder;
        case 16:
            return holder instanceof FileSendHolder;
        case 17:
            return holder instanceof FileReceiveGroupHolder;
        case 9:
            return holder instanceof GeoReceiveHolder;
        case 18:
            return holder instanceof SearchTimeHolder;
        }
        return false;
    }

    /**
     * Drops every cached preview; the next bind of an image or video row builds it again from the
     * message's preview image.
     */
    public void clearImageCache() {
        if (imageCache != null) {
            imageCache.evictAll();
        }
    }

    public void reset() {
    }

    /**
     * The Message items of the list.
     * 
     * @return The Message items of the list.
     */
    public List<Message> getMessages() {
        return messages;
    }

    /**
     * The activity' context whom use the list view.
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * Only the date header of position 0 uses this; later rows compare against the row before
     * them.
     */
    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public int getCount() {
        // With no list set, the adapter reports zero rows and getView is never asked for anything.
        if (null != messages) {
            return messages.size();
        }
        return 0;
    }

    /**
     * Corner radius is 12 on 480 dpi screens and 6 otherwise. When SysApi returns a rounded copy,
     * that copy is returned; when it returns null, the bitmap passed in is returned unchanged.
     */
    protected Bitmap roundCorners(Bitmap newBitmap) {
        Bitmap result = SysApi.BitmapUtils.getRoundedCornerBitmap(newBitmap,
                isHighDensity() ? 12 : 6);

        if (result != null) {
            newBitmap.isRecycled();
            newBitmap = result;
        }

        return newBitmap;
    }

    @Override
    public long getItemId(int position) {
        // Uses the message key id as the row id; positions at or past the end give 0.
        return position < getCount() ? messages.get(position).getKeyId() : 0;
    }

    /**
     * Returns null for any index outside 0..count-1 instead of throwing.
     */
    public Message getMessageAt(int position) {
        return (position < 0 || position >= getCount()) ? null : messages
                .get(position);
    }

    @Override
    public Object getItem(int position) {
        return getMessageAt(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A negative position or a null entry is drawn as type 10, the IM send row. Any other
        // entry goes through getViewTypeForMessage.
        return (position < 0 || null == messages.get(position)) ? 10
                : getViewTypeForMessage(messages.get(position));
    }

    @Override
    public int getViewTypeCount() {
        // Row types run from 0 to 18, so 19 slots are declared. Every type that getItemViewType
        // returns must stay below this value, or ListView recycling breaks.
        return 19;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled this turns off ListView item selection; taps are handled only by
        // listeners on views inside each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is ever enabled, so the ListView draws no selector and delivers no item clicks
        // for it.
        return false;
    }

    /**
     * Returns a view for itemType whose tag is the matching holder. A recycled view is kept only
     * when isViewHolderOfType accepts it; otherwise the single im_item layout, which holds the
     * stubs for every row kind, is inflated and only the stubs for this type are made visible.
     */
    protected View getItemView(View convertView, int itemType) {
        View view = convertView;
        // A null convertView or a holder of the wrong class both lead to a fresh inflate.
        if (view == null || !isViewHolderOfType(view, itemType)) {
            view = inflater.inflate(R.layout.im_item, null);
            switch (itemType) {
            // Type 18 is the search result row; getViewTypeForMessage never returns it.
            case 18:
                View searchTimeStub = view
                        .findViewById(R.id.im_item_search_mode_message_stub);
                searchTimeStub.setVisibility(View.VISIBLE);
                view.setTag(new SearchTimeHolder(view));
                break;
            // Received rows show two stubs: the shared group_receive part, which holds the avatar
            // and name that AvatarHolder binds, and the content stub for the kind of message.
            case 0:
            case 11:
                View textReceiveGroupStub = view
                        .findViewById(R.id.im_item_group_receive_stub);
                textReceiveGroupStub.setVisibility(View.VISIBLE);
                View textReceiveGroupContent = view
                        .findViewById(R.id.im_item_sms_receive_group_stub);
                textReceiveGroupContent.setVisibility(View.VISIBLE);
                view.setTag(new TextReceiveGroupHolder(view));
                break;
            // Types 1 and 10 share SmsSendHolder but reveal different stubs; the boolean flag
            // tells the holder which background colours to blink with.
            case 1:
                View smsSendStub = view
                        .findViewById(R.id.im_item_sms_send_stub);
                smsSendStub.setVisibility(View.VISIBLE);
                view.setTag(new SmsSendHolder(view, false));
                break;

            case 10:
                View imSendStub = view
                        .findViewById(R.id.im_item_im_send_stub);
                imSendStub.setVisibility(View.VISIBLE);
                view.setTag(new SmsSendHolder(view, true));
                break;
            case 3:
                View imageReceiveGroupStub = view
                        .findViewById(R.id.im_item_group_receive_stub);
                imageReceiveGroupStub.setVisibility(View.VISIBLE);
                View imageReceiveGroupContent = view
                        .findViewById(R.id.im_item_image_receive_group_stub);
                imageReceiveGroupContent.setVisibility(View.VISIBLE);
                view.setTag(new ImageReceiveGroupHolder(view));
                break;
            case 2:
                View imageSendStub = view
                        .findViewById(R.id.im_item_image_send_stub);
                imageSendStub.setVisibility(View.VISIBLE);
                view.setTag(new ImageSendHolder(view));
                break;
            case 4:
                View pttSendStub = view
                        .findViewById(R.id.im_item_ptt_send_stub);
                pttSendStub.setVisibility(View.VISIBLE);
                view.setTag(new PttHolder(view, true));
                break;
            case 5:
                View pttReceiveGroupStub = view
                        .findViewById(R.id.im_item_group_receive_stub);
                pttReceiveGroupStub.setVisibility(View.VISIBLE);
                View pttReceiveGroupContent = view
                        .findViewById(R.id.im_item_ptt_receive_group_stub);
                pttReceiveGroupContent.setVisibility(View.VISIBLE);
                view.setTag(new PttReceiveGroupHolder(view, false));
                break;
            case 6:
                View vcardSendStub = view
                        .findViewById(R.id.im_item_vcard_send_stub);
                vcardSendStub.setVisibility(View.VISIBLE);
                view.setTag(new VcardHolder(view, true));

                break;
            case 7:
                View vcardReceiveGroupStub = view
                        .findViewById(R.id.im_item_group_receive_stub);
                vcardReceiveGroupStub.setVisibility(View.VISIBLE);
                View vcardReceiveGroupContent = view
                        .findViewById(R.id.im_item_vcard_receive_group_stub);
                vcardReceiveGroupContent.setVisibility(View.VISIBLE);
                view.setTag(new VcardReceiveGroupHolder(view, false));
                break;
            case 8:
                View geoSendStub = view
                        .findViewById(R.id.im_item_geo_send_stub);
                geoSendStub.setVisibility(View.VISIBLE);
                view.setTag(new LocationHolder(view, true));
                break;
            case 9:
                View geoReceiveGroupStub = view
                        .findViewById(R.id.im_item_group_receive_stub);
                geoReceiveGroupStub.setVisibility(View.VISIBLE);
                View geoReceiveGroupContent = view
                        .findViewById(R.id.im_item_geo_receive_group_stub);
                geoReceiveGroupContent.setVisibility(View.VISIBLE);
                view.setTag(new GeoReceiveHolder(view, false));
                break;
            case 14:
                View videoSendStub = view
                        .findViewById(R.id.im_item_video_send_stub);
                videoSendStub.setVisibility(View.VISIBLE);
                view.setTag(new VideoSendHolder(view));
                break;
            case 15:
                View videoReceiveGroupStub = view
                        .findViewById(R.id.im_item_group_receive_stub);
                videoReceiveGroupStub.setVisibility(View.VISIBLE);
                View videoReceiveGroupContent = view
                        .findViewById(R.id.im_item_video_receive_group_stub);
                videoReceiveGroupContent.setVisibility(View.VISIBLE);
                view.setTag(new VideoReceiveGroupHolder(view, false));
                break;
            case 16:
                View fileSendStub = view
                        .findViewById(R.id.im_item_file_send_stub);
                fileSendStub.setVisibility(View.VISIBLE);
                view.setTag(new FileSendHolder(view));
                break;
            case 17:
                View fileReceiveGroupStub = view
                        .findViewById(R.id.im_item_group_receive_stub);
                fileReceiveGroupStub.setVisibility(View.VISIBLE);
                View fileReceiveGroupContent = view
                        .findViewById(R.id.im_item_file_receive_group_stub);
                fileReceiveGroupContent.setVisibility(View.VISIBLE);
                view.setTag(new FileReceiveGroupHolder(view));
                break;
            // Type 12 and any type without its own case, such as 13, become a notice row.
            default:
                View systemNoticeStub = view
                        .findViewById(R.id.im_item_chat_notice_stub);
                systemNoticeStub.setVisibility(View.VISIBLE);
                view.setTag(new NoticeHolder(view));
                break;
            }

        }
        return view;
    }

    /**
     * Binds the message at position into a row view. Positions at or past the end get null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= getCount()) {
            return null;
        }
        View view = null;
        Message item = getMessageAt(position);
        // The previous message for the date check: the row before this one, or lastMessage when
        // this is position 0.
        Message lastItem = position > 0 ? getMessageAt(position - 1)
                : lastMessage;
        int itemType = getItemViewType(position);
        view = getItemView(convertView, itemType);

        // bind the data with the holder.
        Object tag = view.getTag();
        // getItemView always sets a tag, so this only matters if getItemView is overridden to
        // return an untagged view.
        if (tag == null) {
            return null;
        }
        LogApi.d(
                BaseMessageAdapter.this.tag,
                "getView() position = " + position + ",viewItemType = "
                        + itemType + ",id = " + item.getKeyId()
                        + ",dataType = " + item.getType() + " localtime = "
                        + item.getLocalDateTime() + ",isSender:"
                        + item.isSender() + ",status:" + item.getStatus());
        // bind runs on every call, including for recycled views, so each holder must reset any
        // view state it changes for some messages.
        MessageHolder holder = (MessageHolder) tag;
        holder.bind(item);

        // add it for time show
        if (viewMode != 1) {
            // The date header appears only when showDate decides enough time lies between this
            // message and the previous one.
            showDate(holder.dateView, lastItem, item, position);
        }

        // add it for differing sms and im group.
        if (item.getChatType() == 1) {
            // Separators are only managed for chat type 1; rows of other chat types leave typeView
            // as the layout or an earlier bind left it.
            updateSeparator(holder, itemType, position);
        }
        return view;
    }

    /**
     * @Title updateSeperator
     * @Category set the separator visibility; item types 0 and 1 are the SMS items.
     */
    private void updateSeparator(MessageHolder holder, int itemType,
            int position) {
        // 13 stands for "no previous row". It is neither an SMS type (0, 1) nor compared
        // elsewhere, so the first row shows the SMS separator only when it is itself an SMS row.
        // Example: previous row 10 (IM send), current row 0 (SMS receive) shows the SMS separator.
        // Previous row 0, current row 11 shows the IM separator. Previous row 1, current row 0
        // shows nothing, since both are SMS.
        int lastItemType = 13;
        if (position > 0) {
            lastItemType = getItemViewType(position - 1);
        }
        if (itemType == lastItemType) {
            holder.setSeparatorVisible(false, false);

        } else if ((itemType == 1 || itemType == 0)
                && (lastItemType == 1 || lastItemType == 0)) {
            holder.setSeparatorVisible(false, false);
        } else if (itemType == 1 || itemType == 0) {
            holder.setSeparatorVisible(true, false);
        } else if (itemType != 1 && itemType != 0
                && (lastItemType == 1 || lastItemType == 0)) {
            holder.setSeparatorVisible(true, true);
        } else {
            holder.setSeparatorVisible(false, false);
        }
    }

    /**
     * The holders of the ChatView list been used in the adapter;
     * 
     */
    public abstract class MessageHolder {
        /**
         * Base of every row holder. All holders are built from the same im_item layout, so the
         * date and type views exist for every row. Subclasses find their own views once in the
         * constructor and refill them in bind each time the row is reused.
         */
        public TextView dateView;
        public TextView typeView;

        public MessageHolder(View view) {
            dateView = (TextView) view.findViewById(R.id.tvIMItemDate);
            typeView = (TextView) view.findViewById(R.id.tvIMItemType);
        }

        /**
         * enable false hides the separator whatever isIm says. When enable is true, isIm picks the
         * IM or SMS label before the view is shown.
         */
        void setSeparatorVisible(boolean enable, boolean isIm) {
            if (enable) {
                if (isIm) {
                    typeView.setText(R.string.im_item_separator_im);

                } else {
                    typeView.setText(R.string.im_item_separator_sms);

                }
                AndroidUtils.setVisibilityIfChanged(typeView, View.VISIBLE);
            }
            else {
                AndroidUtils.setVisibilityIfChanged(typeView, View.GONE);
            }
        }

        /**
         * @param item
         * @Category bind the Message data with all the type message holder.
         * it will be overrided by child class.
         */
        abstract void bind(Message item);
    }

    /**
     * Received text row. The cast of the row root to LinearLayout requires the root of im_item to
     * be a LinearLayout.
     */
    class TextReceiveHolder extends MessageHolder {
        public LinearLayout container;
        public TextView messageText;

        public TextReceiveHolder(View view) {
            super(view);
            container = (LinearLayout) view;
            messageText = (TextView) view.findViewById(R.id.tvReceiveMessage);
        }

        /**
         * The body is set as SPANNABLE so that getText returns a Spannable; linkifyText does
         * nothing otherwise. The message goes into the tag so the long-click listener can read it.
         * The blink starts only if this message's key id equals playingKeyId.
         */
        @Override
        void bind(Message item) {
            messageText.setTag(item);

            messageText.setOnLongClickListener(itemLongClickListener);

            messageText.setText(item.getBody(),
                    TextView.BufferType.SPANNABLE);
            CharSequence oldtext = messageText.getText();
            BaseMessageAdapter.this.linkifyText(oldtext, messageText);
            BaseMessageAdapter.this.startPressFeedback(item.getKeyId(),
                    messageText, true, true);

        }
    }

    /**
     * @Category used for feedback on the clicking action of the item;
     */
    private void startPressFeedback(long id, View view, boolean isReceived,
            boolean isIm) {
        // Only the row whose key id was set through setPlayingKeyId blinks: 2500 ms in total, with
        // a tick every 500 ms.
        if (playingKeyId == id) {
            PressFeedbackTimer timer = new PressFeedbackTimer(2500, 500, view,
                    isReceived, isIm);
            timer.start();
        }
    }

    /**
     * Makes a row blink by switching its background between the normal and pressed drawables, then
     * restores the selector and clears playingKeyId. receive picks the received drawables; for
     * sent rows, im picks the IM drawables over the SMS ones.
     */
    class PressFeedbackTimer extends CountDownTimer {

        private int tickCount = 0;
        private boolean receive;
        private boolean im;
        private View view;

        /**
         * updateBackground runs at construction, so the row shows its selector background before
         * the first tick arrives.
         */
        public PressFeedbackTimer(long millisInFuture,
                long countDownInterval, View v, boolean isReceived, boolean isIm) {
            super(millisInFuture, countDownInterval);
            receive = isReceived;
            im = isIm;
            view = v;
            updateBackground();
        }

        /**
         * Puts back the selector drawable for the row's kind. Used both when the timer starts and
         * when it finishes.
         */
        public void updateBackground() {
            if (receive) {
                view.setBackgroundResource(R.drawable.im_item_receive_selector);
            }
            else {
                if (!im) {
                    view.setBackgroundResource(R.drawable.im_item_send_sms_selector);
                }
                else {
                    view.setBackgroundResource(R.drawable.im_item_send_im_selector);
                }
            }
        }

        /**
         * Clearing playingKeyId here means later binds of the same row do not blink again.
         */
        @Override
        public void onFinish() {
            this.tickCount = 0;
            playingKeyId = -1;
            updateBackground();
        }

        /**
         * Ticks 1 and 3 set the normal drawable and ticks 2 and 4 the pressed one, which gives two
         * blinks. Any tick after the fourth changes nothing, and onFinish restores the selector.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            tickCount++;

            if ((2 == tickCount) || (4 == tickCount)) {
                if (receive) {
                    view.setBackgroundResource(R.drawable.im_item_receive_pressed);
                }
                else {
                    if (!im) {
                        view.setBackgroundResource(R.drawable.im_item_send_sms_pressed);
                    }
                    else {
                        view.setBackgroundResource(R.drawable.im_item_send_im_pressed);
                    }
                }
            }
            else if ((1 == tickCount) || (3 == tickCount)) {
                if (receive) {
                    view.setBackgroundResource(R.drawable.im_item_receive_normal);
                }
                else {
                    if (!im) {
                        view.setBackgroundResource(R.drawable.im_item_send_sms_normal);
                    }
                    else {
                        view.setBackgroundResource(R.drawable.im_item_send_im_normal);
                    }
                }
            }
        }

    }

    /**
     * @Category make the links in the text clickable.
     */
    private void linkifyText(CharSequence text, TextView messageText) {
        // Swaps every URLSpan on the TextView's text for a LinkSpan at the same range, so taps go
        // to this adapter's handling, then runs the result through TextFormatUtil. Callers pass
        // the TextView's own current text as text.
        if (text instanceof Spannable) {

            int end = text.length();

            // Spans are read from the TextView's current text; the ranges are then copied onto the
            // new builder, which holds the same characters.
            Spannable p = (Spannable) messageText.getText();
            URLSpan[] urls = p.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans removes every span, including any added by an earlier format call. That
            // is why the text is formatted once more at the end.
            style.clearSpans();

            // Example: a body containing "tel:12345" as a URLSpan over characters 6 to 15 gets a
            // LinkSpan over the same characters. With no URLSpans, the loop adds nothing and the
            // text stays plain until it is formatted.
            for (URLSpan url : urls) {

                String number = url.getURL();
                LinkSpan myURLSpan = new LinkSpan(number);

                style.setSpan(myURLSpan, p.getSpanStart(url), p.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            messageText.setText(style, TextView.BufferType.SPANNABLE);
            Spannable spannableText = (Spannable) messageText.getText();
            // The final text set is the formatted one, so the LinkSpans survive only if
            // TextFormatUtil keeps the spans of the Spannable it is given.
            messageText.setText(TextFormatUtil.getInstance(context).format(spannableText, false));
        }

    }

    /**
     * @Category handle clicks on phone numbers, web links and mail links; a phone
     * number shows a dial box.
     */
    class LinkSpan extends ClickableSpan {
        private String url;

        public LinkSpan(String url) {
            super();
            this.url = url;
        }

        /**
         * Ignores taps while DialogUtil already has a dialog showing. The three prefix checks
         * exclude one another, so at most one branch runs, and a URL with any other scheme does
         * nothing.
         */
        @Override
        public void onClick(View widget) {

            if (!dialogUtil.isDialogShowing()) {

                // Example: "tel:12345" with numberPrefixLength 4 leaves "12345". That number is
                // kept in selectedNumber for the dialog's buttons.
                if (url.startsWith("tel:")) {
                    String number = url.substring(numberPrefixLength, url.length());
                    selectedNumber = number;
                    LogApi.d(tag, "the number is a telephonenumber");
                    dialogUtil.showContactNumberDialog(selectedNumber,
                            R.string.nav_bar_im_menu_voice,
                            R.string.pres_friend_you_know_select_action_create,
                            R.string.pres_friend_you_know_select_action_add,
                            R.string.delete_cancel,
                            callListener,
                            insertContactListener,
                            addNewContactListener,
                            cancelListener);
                }

                // Web links open in whatever app handles ACTION_VIEW for the URI.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }

                // Mail links start ACTION_SENDTO through a chooser, with an empty subject and a
                // fixed body text.
                if (url.startsWith("mailto:")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra(Intent.EXTRA_SUBJECT, ""); // 主题
                    intent.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分");
                    context.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
                }

            }

        }

        /**
         * super is not called, so neither the underline nor the link colour that ClickableSpan
         * applies by default is used; the link keeps the text's own colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // needn't underline for the link in the textview.
            ds.setUnderlineText(false);
        }

    }

    /**
     * Marks the row to blink on its next bind. The row blinks only after the list is redrawn and
     * its getView runs.
     */
    public void setPlayingKeyId(long keyId) {
        this.playingKeyId = keyId;
    }

    /**
     * Voice message row. send decides which views exist: progressBar and stateIcon only for sent
     * rows, notReadIcon only for received rows; the others stay null. isPlaying records what the
     * play icon currently shows, so the animation restarts only when the message's playing state
     * changes.
     */
    public class PttHolder extends MessageHolder {
        public RelativeLayout contentLayout;
        public TextView durationText;
        public ImageView stateIcon;
        public ProgressBar progressBar;
        public ImageView playIcon;
        private boolean isSend;
        public LinearLayout container;
        public boolean isPlaying;
        public ImageView notReadIcon;
        
        /**
         * The row root is cast to LinearLayout and each view is found once here, then reused
         * across binds.
         */
        public PttHolder(View view, boolean send) {
            super(view);
            isSend = send;
            container = (LinearLayout) view;
            contentLayout = (RelativeLayout) view
                    .findViewById(R.id.sendPttMessage);
            playIcon = (ImageView) view.findViewById(R.id.ivPTTPlay);
            durationText = (TextView) view.findViewById(R.id.tvPTTDuration);
            if (send) {
                progressBar = (ProgressBar) view
                        .findViewById(R.id.pbPttSending);
                stateIcon = (ImageView) view.findViewById(R.id.ivSendState);
            }
            else {
                notReadIcon = (ImageView) view.findViewById(R.id.notReadPtt);
            }

        }

        @Override
        void bind(Message item) {
            VoiceMessage data = (VoiceMessage) item;
            // Example: a duration of 7 is shown as 7 followed by a double quote mark.
            durationText.setText(data.getDuration() + "\"");
            contentLayout.setTag(item);
            contentLayout.setOnLongClickListener(itemLongClickListener);
            contentLayout.setOnClickListener(pttClickListener);
            AndroidUtils.setVisibilityIfChanged(container, View.VISIBLE);
            // Only sent rows have state views to update; received rows have none.
            if (isSend) {
                BaseMessageAdapter.this.updateSendState(item, stateIcon,
                        progressBar, null);
            }

            if (isSend) {
                this.setPlayingUiRight(data);
            }
            else {
                this.setPlayingUiLeft(data);
            }
        }

        /**
         * When the message starts playing, the animated drawable is set and restarted with stop
         * then start, so it runs from the first frame. When it stops, the still icon returns. Both
         * changes happen only when isPlaying differs from the message's state.
         */
        public void setPlayingUiLeft(VoiceMessage voiceMessage) {
            LogApi.d(tag, "PTTViewHolder setPttUiPlay isPalying = "
                    + isPlaying);

            if (voiceMessage.isPlaying()) {
                if (!isPlaying) {
                    playIcon.setBackgroundResource(R.drawable.im_playing_left);
                    AnimationDrawable anim = (AnimationDrawable) playIcon
                            .getBackground();
                    // stop before start is needed because AnimationDrawable.start does nothing
                    // while the animation is already running.
                    anim.stop();
                    anim.start();
                    isPlaying = true;
                }
            }
            else {
                if (isPlaying) {
                    playIcon.setBackgroundResource(R.drawable.im_talk_play_left);
                    isPlaying = false;
                }
            }
            // For received rows: an unread message that is not playing shows the unread dot and a
            // still frame. A read message hides the dot and shows the default icon. Example:
            // unread and playing hides the dot and leaves the animation alone.
            if(!isSend && null != notReadIcon){
                if(!voiceMessage.isRead()){
                    AndroidUtils.setVisibilityIfChanged(notReadIcon,
                            isPlaying ? View.GONE : View.VISIBLE);
                    if(!isPlaying){
                        playIcon.setBackgroundResource(R.drawable.im_talk_left_playing3);
                    }
                } else {
                    AndroidUtils
                            .setVisibilityIfChanged(notReadIcon, View.GONE);
                    if(!isPlaying){
                        playIcon.setBackgroundResource(R.drawable.im_talk_play_left);
                    }
                }
            }
        }
        
        /**
         * Same state switch as setPlayingUiLeft, using the right-side drawables, with no unread
         * handling, since only sent rows use it.
         */
        public void setPlayingUiRight(VoiceMessage voiceMessage) {
            LogApi.d(tag, "PTTViewHolder setPttUiPlay isPalying = "
                    + isPlaying);

            if (voiceMessage.isPlaying()) {
                if (!isPlaying) {
                    playIcon.setBackgroundResource(R.drawable.im_playing_right);
                    AnimationDrawable anim = (AnimationDrawable) playIcon
                            .getBackground();
                    anim.stop();
                    anim.start();
                    isPlaying = true;
                }
            }
            else {
                if (isPlaying) {
                    playIcon.setBackgroundResource(R.drawable.im_talk_play_right);
                    isPlaying = false;
                }
            }
        }

    }

    /**
     * Received voice row: binds the voice content through PttHolder, then the sender's avatar and
     * name.
     */
    class PttReceiveGroupHolder extends PttHolder {

        private AvatarHolder avatarHolder;

        public PttReceiveGroupHolder(View view, boolean send) {
            super(view, send);
            avatarHolder = new AvatarHolder(view);
        }

        @Override
        void bind(Message item) {
            super.bind(item);
            avatarHolder.bind(item);
        }
    }

    /**
     * Sent text row, for both SMS (type 1) and IM (type 10); isIm only changes which background
     * drawables the blink uses.
     */
    class SmsSendHolder extends MessageHolder {

        public TextView contentText;
        public ProgressBar progressBar;
        public ImageView stateIcon;
        private boolean isIm;

        public SmsSendHolder(View view, boolean im) {
            super(view);
            isIm = im;
            contentText = (TextView) view.findViewById(R.id.tvSMSSendContent);
            progressBar = (ProgressBar) view.findViewById(R.id.pbImsending);
            stateIcon = (ImageView) view.findViewById(R.id.ivSendState);
        }

        /**
         * The body is formatted before linkifyText runs. linkifyText clears spans and formats
         * again, so the formatting survives the link swap.
         */
        @Override
        void bind(Message item) {
            contentText.setText(TextFormatUtil.getInstance(context).format(item.getBody(), false));
            contentText.setTag(item);
            contentText.setOnLongClickListener(itemLongClickListener);
            BaseMessageAdapter.this.updateSendState(item, stateIcon,
                    progressBar, null);
            CharSequence oldtext = contentText.getText();
            BaseMessageAdapter.this.linkifyText(oldtext, contentText);
            BaseMessageAdapter.this.startPressFeedback(item.getKeyId(),
                    contentText, false, isIm);

        }
    }

    /**
     * Sent video row: a preview thumbnail with duration, size, send state and upload progress
     * text.
     */
    class VideoSendHolder extends MessageHolder {

        public LinearLayout container;
        public ImageView videoContent;
        public ImageView stateIcon;
        public ProgressBar progressBar;
        public TextView progressText;
        public ImageView startIcon;
        private TextView innerBackground;
        public TextView timeText;
        public TextView sizeText;

        public VideoSendHolder(View view) {
            super(view);
            container = (LinearLayout) view;
            videoContent = (ImageView) view
                    .findViewById(R.id.ivSendVideoContent);
            startIcon = (ImageView) view.findViewById(R.id.ivChatInnerStart);
            innerBackground = (TextView) view
                    .findViewById(R.id.ivInnerBackground);
            sizeText = (TextView) view.findViewById(R.id.tvInnerSizeSend);
            timeText = (TextView) view.findViewById(R.id.tvInnerTimeSend);
            stateIcon = (ImageView) view.findViewById(R.id.ivSendState);
            progressText = (TextView) view
                    .findViewById(R.id.tvVideoSendProgressValue);
            progressBar = (ProgressBar) view.findViewById(R.id.pbVideoSend);

        }

        @Override
        void bind(Message item) {
            VideoMessage data = (VideoMessage) item;

            BaseMessageAdapter.this.setVideoInfo(timeText, sizeText,
                    (VideoMessage) item);
            // 153 out of 255 makes the background behind the duration and size about 60 % opaque.
            innerBackground.getBackground().setAlpha(153);

            // Listeners are cleared first because the holder is reused. They are attached again
            // only when a preview loads, so a row that failed to load is not clickable.
            videoContent.setOnClickListener(null);
            videoContent.setOnLongClickListener(null);

            if (BaseMessageAdapter.this.loadVideoPreview(videoContent, data)) {
                videoContent.setTag(item);
                videoContent.setOnClickListener(videoClickListener);
                videoContent.setOnLongClickListener(itemLongClickListener);
                // Progress text is passed because updateSendStateWithText shows it for video (type
                // 7) during status 32.
                BaseMessageAdapter.this.updateSendStateWithText(item, stateIcon,
                        progressBar, null, progressText);
            }
        }
    }

    /**
     * Received video row with avatar; video binding comes from VideoReceiveHolder and the avatar
     * and name from AvatarHolder.
     */
    class VideoReceiveGroupHolder extends VideoReceiveHolder {

        private AvatarHolder avatarHolder;

        public VideoReceiveGroupHolder(View view, boolean send) {
            super(view);
            avatarHolder = new AvatarHolder(view);
        }

        @Override
        void bind(Message item) {
            super.bind(item);
            avatarHolder.bind(item);
        }
    }

    /**
     * Received video row without send state: it shows preview, duration and size, and the size is
     * shown only while the message is unread.
     */
    class VideoReceiveHolder extends MessageHolder {
        public LinearLayout container;
        public ImageView videoContent;
        public ImageView startIcon;
        private TextView innerBackground;
        public TextView timeText;
        public TextView sizeText;

        public VideoReceiveHolder(View view) {
            super(view);
            container = (LinearLayout) view;
            videoContent = (ImageView) view
                    .findViewById(R.id.ivReceiveVideoContent);
            startIcon = (ImageView) view.findViewById(R.id.chat_video_start);
            innerBackground = (TextView) view
                    .findViewById(R.id.video_inner_background);
            sizeText = (TextView) view.findViewById(R.id.tvInnerSize);
            timeText = (TextView) view.findViewById(R.id.tvInnerTime);

        }

        /**
         * As in the send holder, listeners are cleared and then set again only when
         * loadVideoPreview returns true.
         */
        @Override
        void bind(Message item) {
            LogApi.i(tag, "VideoReceiveViewHolder() setData()");

            BaseMessageAdapter.this.setVideoInfo(timeText, sizeText,
                    (VideoMessage) item);
            innerBackground.getBackground().setAlpha(153);

            videoContent.setOnClickListener(null);
            videoContent.setOnLongClickListener(null);

            if (BaseMessageAdapter.this.loadVideoPreview(videoContent,
                    (VideoMessage) item)) {
                videoContent.setTag(item);
                videoContent.setOnLongClickListener(itemLongClickListener);
                videoContent.setOnClickListener(videoClickListener);
            }
        }
    }

    /**
     * Sent file row: type icon, name, size, upload progress and a cancel icon.
     */
    class FileSendHolder extends MessageHolder {

        public LinearLayout container;
        public ProgressBar progressBar;
        public TextView progressText;
        public Button cancelButton;
        public ImageView stateIcon;
        public ImageView cancelSendIcon;
        public RelativeLayout contentLayout;
        public ImageView fileBitmap;
        public TextView fileNameText;
        public TextView fileInfoText;

        public FileSendHolder(View view) {
            super(view);
            container = (LinearLayout) view;

            progressBar = (ProgressBar) view.findViewById(R.id.pbFileSend);
            progressText = (TextView) view
                    .findViewById(R.id.tvFileSendProgressValue);
            // Hidden once here; updateSendStateWithText makes progress text visible only for image
            // and video messages (types 5 and 7), so for files it stays hidden.
            AndroidUtils.setVisibilityIfChanged(progressText, View.GONE);
            stateIcon = (ImageView) view.findViewById(R.id.ivSendState);
            cancelButton = (Button) view.findViewById(R.id.cancel_button);
            cancelSendIcon = (ImageView) view.findViewById(R.id.ivCancelSend);
            contentLayout = (RelativeLayout) view
                    .findViewById(R.id.rlSendFileContent);
            fileBitmap = (ImageView) view.findViewById(R.id.ivFileBitmap);
            fileNameText = (TextView) view.findViewById(R.id.tvFileName);
            fileInfoText = (TextView) view.findViewById(R.id.tvFileInfo);

        }

        @Override
        void bind(Message item) {
            if (item instanceof FileMessage) {
                final FileMessage fileMessage = (FileMessage) item;

                // Cancelling the transfer is always wired up, but updateSendStateWithText shows
                // this icon, passed in as extraView, only while the status is 32.
                cancelSendIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fileMessage.cancel();

                    }
                });
                // Cleared first so a recycled row does not keep the previous file's handlers if
                // setFileViewInfo fails.
                contentLayout.setOnClickListener(null);
                contentLayout.setOnLongClickListener(null);
                if (BaseMessageAdapter.this.setFileViewInfo(fileBitmap,
                        fileNameText, fileInfoText, (FileMessage) item)) {

                    contentLayout.setTag(item);
                    contentLayout.setOnClickListener(fileClickListener);
                    contentLayout.setOnLongClickListener(itemLongClickListener);
                    LogApi.d(tag, "setSendImageView msg.getStatus() = "
                            + item.getStatus() + " type = " + item.getType());

                    // Reset to 0 so a recycled row does not show the last file's progress when
                    // fileTransferStates has no entry for this key id.
                    progressBar.setProgress(0);
                    BaseMessageAdapter.this.updateSendStateWithText(item,
                            stateIcon, progressBar, cancelSendIcon,
                            progressText);

                    // The separate cancel button is shown only when the SDK version is set and the
                    // status is 32, the state getSendStatusText labels as sending.
                    if (ImSettings.isSdkVersionSet()) {
                        if (item.getStatus() == 32) {
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fileMessage.cancel();

                                }
                            });
                            cancelButton.setVisibility(View.VISIBLE);
                        }
                        else {
                            cancelButton.setVisibility(View.GONE);
                        }
                    }

                }
            }
        }
    }

    /**
     * Received file row with avatar; file binding comes from FileReceiveHolder and the avatar and
     * name from AvatarHolder.
     */
    class FileReceiveGroupHolder extends FileReceiveHolder {
        private AvatarHolder avatarHolder;

        public FileReceiveGroupHolder(View view) {
            super(view);
            avatarHolder = new AvatarHolder(view);
        }

        @Override
        void bind(Message item) {
            super.bind(item);
            avatarHolder.bind(item);
        }
    }

    /**
     * Received file row with two sets of controls. When the SDK version is set, it uses the
     * accept, reject and cancel buttons and sends a refresh broadcast. Otherwise it uses the
     * accept-file and reject-file buttons, a receive progress bar, a status text, a failure icon
     * and a cancel icon, picked by status.
     */
    class FileReceiveHolder extends MessageHolder {
        private Button acceptButton;
        private Button rejectButton;
        private Button cancelButton;

        public LinearLayout container;
        public ProgressBar progressBar;
        public TextView progressText;
        public ImageView stateView;
        private Button acceptFileButton;
        private Button rejectFileButton;
        private ProgressBar receiveProgress;
        public TextView statusText;
        public ImageView cancelReceiveIcon;
        public ImageView receiveIcon;
        public TextView fileNameText;
        public TextView fileInfoText;
        public ImageView failedIcon;
        public RelativeLayout contentLayout;

        public FileReceiveHolder(View view) {
            super(view);
            container = (LinearLayout) view;

            progressBar = (ProgressBar) view.findViewById(R.id.pbFileSend);
            progressText = (TextView) view
                    .findViewById(R.id.tvFileSendProgressValue);
            stateView = (ImageView) view.findViewById(R.id.ivRecvState);
            acceptButton = (Button) view.findViewById(R.id.rlSendFileContent);
            rejectButton = (Button) view.findViewById(R.id.reject_button);
            cancelButton = (Button) view.findViewById(R.id.cancel_button);
            acceptFileButton = (Button) view
                    .findViewById(R.id.accept_file_button);
            rejectFileButton = (Button) view
                    .findViewById(R.id.reject_file_button);
            receiveProgress = (ProgressBar) view
                    .findViewById(R.id.receive_file_progress);
            statusText = (TextView) view.findViewById(R.id.receive_file_statu);
            cancelReceiveIcon = (ImageView) view
                    .findViewById(R.id.ivCancelReceive);
            receiveIcon = (ImageView) view.findViewById(R.id.ivReceiveFile);
            fileNameText = (TextView) view.findViewById(R.id.tvReceiveFileName);
            fileInfoText = (TextView) view.findViewById(R.id.tvReceiveFileInfo);
            failedIcon = (ImageView) view.findViewById(R.id.ivFileReceiveFailed);
            contentLayout = (RelativeLayout) view
                    .findViewById(R.id.rlReceiveFileContent);
        }

        /**
         * Nothing is bound for a message that is not a FileMessage, and the controls further down
         * are set up only when setFileViewInfo succeeds.
         */
        @Override
        void bind(Message item) {
            if (item instanceof FileMessage) {
                final FileMessage fileMessage = (FileMessage) item;
                // Messages with a preview image use breviaryMode. This changes what status 2 and
                // status 64 show in the non-SDK branch.
                String mode = notBreviaryMode;
                if (fileMessage.getPreviewImage() != null) {
                    mode = breviaryMode;
                }
                LogApi.d(tag, "FileReceiveViewHolder id = "
                        + fileMessage.getKeyId() + " messageMode = " + mode);
                contentLayout.setOnClickListener(null);
                contentLayout.setOnLongClickListener(null);
                if (BaseMessageAdapter.this.setFileViewInfo(receiveIcon,
                        fileNameText, fileInfoText, (FileMessage) item)) {

                    contentLayout.setTag(item);
                    contentLayout
                            .setOnLongClickListener(itemLongClickListener);
                    contentLayout.setOnClickListener(fileClickListener);

                    if (ImSettings.isSdkVersionSet()) {
                        // Status 2 shows reject and, if the file is small enough, accept. Any
                        // other status hides both.
                        if (item.getStatus() == 2) {
                            // Example: with a maximum of 10 and a total size of 12, only the
                            // reject button is shown. The comparison uses the units both getters
                            // return.
                            if (fileMessage.getFileTotalSize() > ImSettings
                                    .getMaxFileSize()) {
                                acceptButton.setVisibility(View.GONE);
                            }
                            else {
                                acceptButton.setVisibility(View.VISIBLE);
                            }
                            rejectButton.setVisibility(View.VISIBLE);
                            acceptButton
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Toast.makeText(context,
                                                    "accept file",
                                                    Toast.LENGTH_SHORT).show();
                                            fileMessage.accept();
                                            // After accepting, a local broadcast with the refresh
                                            // action is sent, so any receiver registered for it
                                            // can redraw the list with the new status.
                                            LocalBroadcastManager.getInstance(
                                                    context).sendBroadcast(
                                                    new Intent(
                                                            "com.huawei.rcs.ACTION_REFRESH_LISTVIEW"));
                                        }
                                    });
                            rejectButton
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Toast.makeText(context,
                                                    "reject file",
                                                    Toast.LENGTH_SHORT).show();
                                            fileMessage.reject();
                                            LocalBroadcastManager.getInstance(
                                                    context).sendBroadcast(
                                                    new Intent(
                                                            "com.huawei.rcs.ACTION_REFRESH_LISTVIEW"));
                                        }
                                    });
                        }
                        else {
                            acceptButton.setVisibility(View.GONE);
                            rejectButton.setVisibility(View.GONE);
                        }

                        // The cancel button shows only for status 32, the state
                        // getReceiveStatusText labels as sending.
                        if (item.getStatus() == 32) {
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(context, "cancel file",
                                            Toast.LENGTH_SHORT).show();
                                    fileMessage.cancel();
                                    LocalBroadcastManager.getInstance(context)
                                            .sendBroadcast(
                                                    new Intent(
                                                            "com.huawei.rcs.ACTION_REFRESH_LISTVIEW"));
                                }
                            });
                            cancelButton.setVisibility(View.VISIBLE);
                        }
                        else {
                            cancelButton.setVisibility(View.GONE);
                        }
                        // updateSendState may show the state icon or the progress bar; the state
                        // icon is then hidden, so in this branch only the status-32 progress bar
                        // stays visible.
                        BaseMessageAdapter.this.updateSendState(item,
                                stateView, progressBar, null);
                        stateView.setVisibility(View.GONE);
                    }
                    else {
                        // Everything is hidden first because the holder is reused; the switch
                        // below then reveals only the controls for the current status.
                        acceptButton.setVisibility(View.GONE);
                        rejectButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        AndroidUtils.setVisibilityIfChanged(acceptFileButton,
                                View.GONE);
                        AndroidUtils.setVisibilityIfChanged(rejectFileButton,
                                View.GONE);
                        AndroidUtils.setVisibilityIfChanged(receiveProgress,
                                View.GONE);
                        stateView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        AndroidUtils.setVisibilityIfChanged(statusText,
                                View.GONE);
                        AndroidUtils.setVisibilityIfChanged(failedIcon,
                                View.GONE);
                        AndroidUtils.setVisibilityIfChanged(cancelReceiveIcon,
                                View.GONE);
                        progressText.setVisibility(View.GONE);
                        // Statuses not listed here leave every control hidden.
                        switch (item.getStatus()) {
                        // Example: status 2 without a preview shows the accept-file and
                        // reject-file buttons; with a preview it shows the status text instead,
                        // and those buttons stay hidden.
                        case 2:
                            if (mode.equals(notBreviaryMode)) {

                                AndroidUtils.setVisibilityIfChanged(
                                        acceptFileButton, View.VISIBLE);
                                AndroidUtils.setVisibilityIfChanged(
                                        rejectFileButton, View.VISIBLE);
                            }

                            // In breviary mode the status text shows the im_file_statu string and
                            // no accept or reject controls appear.
                            if (mode.equals(breviaryMode)) {
                                AndroidUtils.setVisibilityIfChanged(statusText,
                                        View.VISIBLE);
                                statusText
                                        .setText(getStringRes(R.string.im_file_statu));
                            }

                            AndroidUtils.setVisibilityIfChanged(receiveProgress,
                                    View.GONE);
                            rejectFileButton
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            fileMessage.reject();
                                            LogApi.d(tag,
                                                    "rejectFileOnClickListener accept");
                                        }
                                    });
                            acceptFileButton
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            fileMessage.accept();

                                            LogApi.d(tag,
                                                    "acceptFileOnClickListener accept");

                                        }
                                    });
                            break;
                        case 4:
                            AndroidUtils.setVisibilityIfChanged(
                                    acceptFileButton, View.GONE);
                            AndroidUtils.setVisibilityIfChanged(
                                    rejectFileButton, View.GONE);
                            AndroidUtils.setVisibilityIfChanged(receiveProgress,
                                    View.GONE);
                            AndroidUtils.setVisibilityIfChanged(statusText,
                                    View.GONE);
                            break;
                        // While status is 32, the progress bar shows the percentage stored in
                        // fileTransferStates for this key id, or 0 when there is no entry, and the
                        // cancel icon is shown.
                        case 32:
                            AndroidUtils.setVisibilityIfChanged(
                                    acceptFileButton, View.GONE);
                            AndroidUtils.setVisibilityIfChanged(
                                    rejectFileButton, View.GONE);
                            cancelReceiveIcon
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            fileMessage.cancel();
                                        }
                                    });

                            AndroidUtils.setVisibilityIfChanged(receiveProgress,
                                    View.VISIBLE);
                            CallRecord fileTransferState = fileTransferStates
                                    .get(item.getKeyId());
                            if (fileTransferState != null) {
                                receiveProgress
                                        .setProgress((int) fileTransferState.id);
                            }
                            else {
                                receiveProgress.setProgress(0);
                            }

                            AndroidUtils.setVisibilityIfChanged(statusText,
                                    View.GONE);
                            AndroidUtils.setVisibilityIfChanged(
                                    cancelReceiveIcon, View.VISIBLE);
                            break;
                        // Status 64 shows the failure icon. With a preview, tapping it calls
                        // accept again; without one, it only shows a toast.
                        case 64:
                            AndroidUtils.setVisibilityIfChanged(
                                    acceptFileButton, View.GONE);
                            AndroidUtils.setVisibilityIfChanged(
                                    rejectFileButton, View.GONE);
                            AndroidUtils.setVisibilityIfChanged(receiveProgress,
                                    View.GONE);
                            AndroidUtils.setVisibilityIfChanged(statusText,
                                    View.GONE);
                            AndroidUtils.setVisibilityIfChanged(failedIcon,
                                    View.VISIBLE);
                            if (mode.equals(breviaryMode)) {
                                failedIcon
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                fileMessage.accept();
                                            }
                                        });
                            }
                            else {
                                failedIcon
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                AndroidUtils
                                                        .showToastFromResource(
                                                                context,
                                                                R.string.im_file_received_failed_tip);
                                            }
                                        });
                            }
                            break;

                        default:
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Contact-card row, sent or received. stateIcon and progressBar are looked up only when send
     * is true, so every use of them is guarded by isSend.
     */
    class VcardHolder extends MessageHolder {
        public TextView nameText;
        public TextView numberText;
        public ImageView avatarView;
        public ImageView stateIcon;
        public ProgressBar progressBar;
        public LinearLayout container;
        public LinearLayout contentLayout;
        private boolean isSend;

        public VcardHolder(View view, boolean send) {
            super(view);
            isSend = send;
            container = (LinearLayout) view;
            avatarView = (ImageView) view.findViewById(R.id.ivVCardAvatar);
            nameText = (TextView) view.findViewById(R.id.tvVcardName);
            numberText = (TextView) view.findViewById(R.id.tvVCardNumber);

            contentLayout = (LinearLayout) view.findViewById(R.id.linearLayout1);
            if (send) {
                stateIcon = (ImageView) view.findViewById(R.id.ivSendState);
                progressBar = (ProgressBar) view.findViewById(R.id.pbVcardSending);
            }
        }

        @Override
        void bind(Message item) {
            VcardMessage data = (VcardMessage) item;
            contentLayout.setOnClickListener(null);
            contentLayout.setOnLongClickListener(null);
            // Hidden first so a recycled row does not show an old state while the card is filled.
            // updateSendState sets the real state at the end of bind.
            if (isSend) {
                AndroidUtils.setVisibilityIfChanged(stateIcon, View.GONE);
            }
            contentLayout.setTag(item);
            contentLayout.setOnClickListener(vcardClickListener);
            contentLayout.setOnLongClickListener(itemLongClickListener);
            // AvatarUtil.getAvatarResId is given the constant 1L, so every contact card shows the
            // same placeholder picture.
            avatarView.setImageResource(AvatarUtil.getAvatarResId(1L));
            // An empty or null name shows the unknow string resource instead of blank text.
            if (TextUtils.isEmpty(data.getName())) {
                nameText.setText(R.string.unknow);
            }
            else {
                nameText.setText(data.getName());
            }
            numberText.setText(data.getNumber());

            AndroidUtils.setVisibilityIfChanged(container, View.VISIBLE);
            if (isSend) {
                BaseMessageAdapter.this.updateSendState(item, stateIcon,
                        progressBar, null);
            }

        }
    }

    /**
     * Received contact-card row; AvatarHolder adds the sender's avatar and name after the card is
     * bound.
     */
    class VcardReceiveGroupHolder extends VcardHolder {

        private AvatarHolder avatarHolder;

        public VcardReceiveGroupHolder(View view, boolean send) {
            super(view, send);
            avatarHolder = new AvatarHolder(view);
        }

        @Override
        void bind(Message item) {
            super.bind(item);
            avatarHolder.bind(item);
        }

    }

    /**
     * Location row, either a location message or a text message that MessageHelper sees as a
     * location. The click listener must match the message class: geoLocationClickListener casts
     * the tag to TextMessage and locationClickListener casts it to LocationMessage.
     */
    class LocationHolder extends MessageHolder {
        public ImageView mapIcon;
        public TextView locationText;
        public ImageView stateIcon;
        public ProgressBar progressBar;
        public LinearLayout container;
        public RelativeLayout mapLayout;
        boolean isSend = false;

        public LocationHolder(View view, boolean send) {
            super(view);
            isSend = send;
            container = (LinearLayout) view;
            mapLayout = (RelativeLayout) view.findViewById(R.id.layoutMapBackground);
            locationText = (TextView) view.findViewById(R.id.tvMapDetailLocation);
            mapIcon = (ImageView) view.findViewById(R.id.ivMapLocation);
            if (send) {
                progressBar = (ProgressBar) view.findViewById(R.id.pbLocationSending);
                stateIcon = (ImageView) view.findViewById(R.id.ivSendState);
            }
        }

        @Override
        void bind(Message item) {
            mapLayout.setTag(item);
            mapLayout.setOnLongClickListener(itemLongClickListener);
            // Text-based locations show the message body; an empty body sets empty text so a
            // recycled row does not keep the old place.
            if (MessageHelper.isLocationMessage(item)) {
                LogApi.d(tag, "LocationViewHolder set GeoLocation Data");

                TextMessage data = (TextMessage) item;
                mapLayout.setOnClickListener(geoLocationClickListener);
                String body = data.getBody();
                if (TextUtils.isEmpty(body)) {
                    locationText.setText("");
                }
                else {
                    locationText.setText(body);
                }
            }
            else {
                // LocationMessage rows show the subtitle, or empty text when it is empty.
                LocationMessage data = (LocationMessage) item;
                mapLayout.setOnClickListener(locationClickListener);
                if (TextUtils.isEmpty(data.getSubTitle())) {
                    locationText.setText("");
                }
                else {
                    locationText.setText(data.getSubTitle());
                }
            }

            if (isSend) {
                BaseMessageAdapter.this.updateSendState(item, stateIcon,
                        progressBar, null);
            }
        }
    }

    /**
     * The map opens only when com.huawei.rcs.location.LocateUtils.checkMapActivity() returns true. Otherwise a toast is
     * shown.
     */
    protected View.OnClickListener locationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LocationMessage location = (LocationMessage) v.getTag();
            if (location == null)
                return;
            if (com.huawei.rcs.location.LocateUtils.checkMapActivity()) {
                Intent intent = new Intent();
                intent.setClass(context, HuaweiMapActivity.class);
                // The map screen gets is_location_view true, is_geo_location_mode false, and the
                // message's latitude and longitude.
                intent.putExtra("is_location_view", true);
                intent.putExtra("is_geo_location_mode", false);
                intent.putExtra("latitude",
                        location.getLatitude());
                intent.putExtra("longitude",
                        location.getLongitude());
                context.startActivity(intent);
            }
            else {
                Toast.makeText(context, R.string.im_dissupport_gmap, Toast.LENGTH_LONG)
                        .show();
            }
        }
    };
    /**
     * For text-based locations: latitude and longitude come from the message's text parameters of
     * those names, the body is passed as the place description, and geo mode is true. Without a
     * map activity, a toast is shown as for locationClickListener.
     */
    protected View.OnClickListener geoLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextMessage dataMessage = (TextMessage) v.getTag();
            if (dataMessage == null)
                return;
            if (com.huawei.rcs.location.LocateUtils.checkMapActivity()) {
                Intent intent = new Intent();
                intent.setClass(context, HuaweiMapActivity.class);
                intent.putExtra("is_location_view", true);
                intent.putExtra("is_geo_location_mode", true);
                intent.putExtra("latitude",
                        dataMessage.getTextParam("latitude"));
                intent.putExtra("longitude",
                        dataMessage.getTextParam("longitude"));
                intent.putExtra("geo_location_description",
                        dataMessage.getBody());
                context.startActivity(intent);
            }
            else {
                Toast.makeText(context, R.string.im_dissupport_gmap, Toast.LENGTH_LONG)
                        .show();
            }
        }
    };

    /**
     * Received text row with avatar; SearchTimeHolder builds on this class.
     */
    class TextReceiveGroupHolder extends TextReceiveHolder {

        private AvatarHolder avatarHolder;

        public TextReceiveGroupHolder(View view) {
            super(view);
            avatarHolder = new AvatarHolder(view);
        }

        @Override
        void bind(Message item) {
            super.bind(item);
            avatarHolder.bind(item);
        }
    }

    /**
     * Fills the avatar and sender name of received rows. It finds tvContactName, the same view
     * SearchTimeHolder later looks up.
     */
    class AvatarHolder {
        public ImageView avatarView;
        public TextView nameView;

        public AvatarHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.imContactIcon);
            nameView = (TextView) view.findViewById(R.id.tvContactName);
        }

        void bind(Message item) {
            String number = item.getPeer().getNumber();
            Phone contact = ContactApi.getPhone(number);
            // Secretary numbers get a fixed picture and no avatar click or long-click handler.
            if(AndroidUtils.isSecretaryNumber(context,number)){
                avatarView.setImageResource(R.drawable.secretary);
            }else{
                // Without a contact, or when the contact has no photo, the placeholder is chosen
                // from number.hashCode(), so the same number always gets the same placeholder.
                if (contact == null) {
                    avatarView.setImageResource(AvatarUtil.getAvatarResId(number
                            .hashCode()));
                }
                else {
                    Bitmap bmap = contact.getPhoto(context);
                    if (null == bmap) {
                        avatarView.setImageResource(AvatarUtil.getAvatarResId(number
                                .hashCode()));
                    }
                    else {
                        avatarView.setImageBitmap(bmap);
                    }
                }
                // The tag lets avatarClickListener find the peer number of this row.
                avatarView.setTag(item);
                avatarView.setOnClickListener(avatarClickListener);

                //添加长按事件
                if (null != extraLongClickListener) {
                    avatarView.setOnLongClickListener(extraLongClickListener);
                }
            }

            // In chat type 1 the name is hidden; for any other chat type it is shown and set
            // through setContactName.
            if (item.getChatType() == 1) {
                AndroidUtils.setVisibilityIfChanged(nameView, View.GONE);

            } else {

                AndroidUtils.setVisibilityIfChanged(nameView, View.VISIBLE);
                setContactName(nameView, item);
            }
        }
    }

    /**
     * Search result row: a received text row plus a timestamp and a name in which the search
     * keyword is highlighted. Taps on the text or the whole row go to longClickListener instead of
     * a long click.
     */
    class SearchTimeHolder extends TextReceiveGroupHolder {
        private TextView timeText;
        private TextView contactNameText;
        
        public SearchTimeHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.msg_tv_time);
            contactNameText = (TextView) view.findViewById(R.id.tvContactName);
        }

        @Override
        void bind(Message item) {
            super.bind(item);
            // The long-click handler that super.bind set is removed, so a search row reacts only
            // to a plain click.
            messageText.setOnLongClickListener(null);
            messageText.setOnClickListener(longClickListener);
            container.setOnClickListener(longClickListener);
            timeText.setText(DateFormatUtil.formatTimestamp(item.getDateTime()));

            // contactNameText is the same view AvatarHolder hides in chat type 1; it is made
            // visible again here so search rows always show a name.
            if (contactNameText != null) {
                AndroidUtils
                        .setVisibilityIfChanged(contactNameText, View.VISIBLE);

                // With the SDK version set, the peer's name is used. Otherwise the text is filled
                // only when empty, for example in a fresh row whose name AvatarHolder did not set.
                // It then uses the user's own presence name, or the
                // search_chat_message_item_name_me string when the permissions are missing or the
                // name is empty.
                if (ImSettings.isSdkVersionSet()) {
                    setContactName(contactNameText, item);
                } else {
                    if (contactNameText.getText().length() == 0) {
                        String nameString = null;
                        if (PermissionChecker.hasPermissions(context, permissions)) {
                            nameString = ContactApi.getMyInfo().getMyPresence()
                                    .getItemString(1);
                        }
                        if (nameString != null && nameString.length() > 0) {
                            contactNameText.setText(nameString);
                        } else {
                            contactNameText
                                    .setText(getStringRes(R.string.search_chat_message_item_name_me));
                        }
                    }
                }
                // Only the first match is highlighted. Example: the name "Anna Lee" with keyword
                // "Lee" gives start 5 and end 8.
                String str = contactNameText.getText().toString();
                if (!TextUtils.isEmpty(str)
                        && !TextUtils.isEmpty(searchKeyword)) {
                    if (str.contains(searchKeyword)) {
                        int start = str.indexOf(searchKeyword);
                        int end = start + searchKeyword.length();

                        contactNameText.setText(highlightSpan(str, start, end));
                    }
                }
            }
        }
    }

    /**
     * Colours characters start to end-1 with color_15. SPAN_INCLUSIVE_EXCLUSIVE means text
     * inserted at start would join the span and text inserted at end would not.
     */
    private SpannableString highlightSpan(String contactName, int start,
            int end) {
        SpannableString stringBuilder = new SpannableString(contactName);

        stringBuilder.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(
                        R.color.color_15)), start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return stringBuilder;
    }

    /**
     * Shows the contact's display name, or the raw number when there is no contact or its display
     * name is empty.
     */
    private void setContactName(TextView nameView, Message item) {
        String number = item.getPeer().getNumber();
        Phone contact = ContactApi.getPhone(number);
        if (contact == null) {
            nameView.setText(number);
        } else {
            String displayName = contact.getDisplayname();
            if (TextUtils.isEmpty(displayName)) {
                nameView.setText(number);
            } else {
                nameView.setText(displayName);
            }
        }
    }

    /**
     * Received location row; adds the sender's avatar and name after LocationHolder binds the
     * place.
     */
    class GeoReceiveHolder extends LocationHolder {
        private AvatarHolder avatarHolder;

        public GeoReceiveHolder(View view, boolean send) {
            super(view, send);
            avatarHolder = new AvatarHolder(view);
        }

        @Override
        void bind(Message item) {
            super.bind(item);
            avatarHolder.bind(item);
        }
    }

    /**
     * Notice row for every message type that getViewTypeForMessage maps to 12.
     */
    class NoticeHolder extends MessageHolder {

        public TextView noticeView;

        public NoticeHolder(View view) {
            super(view);
            noticeView = (TextView) view.findViewById(R.id.tvNoticeMessage);
        }

        @Override
        void bind(Message item) {
            // The wording comes from MessageTextFormatter, chosen by the message's data type and
            // peer number, not from the message body.
            String text = MessageTextFormatter.getConversationText(context,
                    item.getPeer().getNumber(), item.getType());
            noticeView.setText(TextFormatUtil.getInstance(context).format(text, false));

        }
    }

    /**
     * Received image row without avatar; ImageReceiveGroupHolder builds on it.
     */
    class ImageReceiveHolder extends MessageHolder {

        public LinearLayout container;
        public ImageView imageContent;

        public ImageReceiveHolder(View view) {
            super(view);
            container = (LinearLayout) view;
            imageContent = (ImageView) view
                    .findViewById(R.id.ivReceiveImageContent);
        }

        @Override
        void bind(Message item) {

            LogApi.d(tag, "message.getstatu = " + item.getStatus());

            // Listeners are cleared so a failed preview leaves the recycled row untappable; they
            // are set again only when loadImagePreview returns true.
            imageContent.setOnClickListener(null);
            imageContent.setOnLongClickListener(null);

            if (BaseMessageAdapter.this.loadImagePreview(imageContent,
                    (ImageMessage) item)) {
                imageContent.setTag(item);
                imageContent.setOnLongClickListener(itemLongClickListener);
                imageContent.setOnClickListener(imageClickListener);

            }
        }
    }

    /**
     * Received image row with the sender's avatar and name.
     */
    class ImageReceiveGroupHolder extends ImageReceiveHolder {

        private AvatarHolder avatarHolder;

        public ImageReceiveGroupHolder(View view) {
            super(view);
            avatarHolder = new AvatarHolder(view);
        }

        @Override
        void bind(Message item) {
            super.bind(item);
            avatarHolder.bind(item);
        }
    }

    /**
     * Sent image row: preview, send state, and progress text that updateSendStateWithText shows
     * during status 32.
     */
    class ImageSendHolder extends MessageHolder {
        public LinearLayout container;
        public ImageView imageContent;
        public ProgressBar progressBar;
        public TextView progressText;
        public ImageView stateIcon;

        public ImageSendHolder(View view) {
            super(view);
            container = (LinearLayout) view;
            imageContent = (ImageView) view
                    .findViewById(R.id.ivSendImageContent);
            progressBar = (ProgressBar) view.findViewById(R.id.pbImageSend);
            progressText = (TextView) view
                    .findViewById(R.id.tvImageSendProgressValue);
            stateIcon = (ImageView) view.findViewById(R.id.ivSendState);
        }

        @Override
        void bind(Message item) {
            imageContent.setOnClickListener(null);
            imageContent.setOnLongClickListener(null);

            if (BaseMessageAdapter.this.loadImagePreview(imageContent,
                    (ImageMessage) item)) {
                imageContent.setTag(item);
                imageContent.setOnClickListener(imageClickListener);
                imageContent.setOnLongClickListener(itemLongClickListener);
                LogApi.d(tag, "setSendImageView msg.getStatus() = "
                        + item.getStatus() + " type = " + item.getType());
                BaseMessageAdapter.this.updateSendStateWithText(item,
                        stateIcon, progressBar, null, progressText);

            }

        }
    }

    /**
     * Fills a message detail dialog: a sent-time line, a status line, then type-specific lines.
     * dialog.show comes first because an AlertDialog builds its own content when first shown;
     * setting the content view afterwards lets v take its place.
     */
    public void showDetailDialog(final Message item, Dialog dialog, View v) {
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        Display d = window.getWindowManager().getDefaultDisplay();

        int widthPixels = d.getWidth();

        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);

        // Both widths describe the same display, so the dialog takes 90 % of it. Example: 1080 px
        // gives 1080 - 108 = 972.
        lp.width = (int) (widthPixels - dm.widthPixels * 0.1);

        window.setAttributes(lp);
        TextView itemDetail = (TextView) v.findViewById(R.id.tvItemDetail);
        StringBuilder detailText = new StringBuilder();

        // MessageHelper.formatTimestamp is called with mode 3, so the wording matches other places
        // that use that mode.
        String time = formatMessageTime(item);
        detailText.append(context.getString(R.string.sent) + time
                + "\r\n");

        // Sent messages always get a status line. Received messages get one only when the SDK
        // version is set.
        if (item.isSender()) {
            detailText.append(getSendStatusText(item) + "\r\n");
        } else {
            if (ImSettings.isSdkVersionSet()) {
                detailText.append(getReceiveStatusText(item) + "\r\n");
            }
        }

        StringBuilder strb = null;
        switch (item.getType()) {
        // Data type 0 is labelled SMS in chat type 1 and IM otherwise, followed by the body
        // length. Example: "Hello" gives a length of 5.
        case 0:
            strb = detailText
                    .append((context.getString(item.getChatType() == 1
                            ? R.string.type_SMS : R.string.type_IM) + "\r\n")
                            + context.getString(R.string.length)
                            + item.getBody().length()
                            + context.getString(R.string.characters));
            itemDetail.setText(strb.toString());
            break;
        // Data types 1 and 2 are always labelled IM, and the body length follows.
        case 1:
        case 2:
            strb = detailText
                    .append((context
                            .getString(R.string.type_IM) + "\r\n")
                            + context.getString(R.string.length)
                            + item.getBody().length()
                            + context
                                    .getString(R.string.characters));
            itemDetail.setText(strb.toString());
            break;
        case 3:
            appendLocationInfo(detailText, (LocationMessage) item);
            itemDetail.setText(detailText.toString());

            break;
        case 4:
            detailText.append(context.getString(R.string.type_File));
            // File details are added only when the message really is a FileMessage; otherwise only
            // the type label appears.
            if (item instanceof FileMessage) {
                appendFileInfo(detailText, (FileMessage) item);
            }
            itemDetail.setText(detailText.toString());

            break;
        case 5:
            detailText.append(context.getString(R.string.type_Image) + "\r\n");
            appendImageInfo(detailText, (ImageMessage) item);
            itemDetail.setText(detailText.toString());

            break;
        case 6:
            detailText.append(context.getString(R.string.type_PPT) + "\r\n");
            appendVoiceInfo(detailText, (VoiceMessage) item);
            itemDetail.setText(detailText.toString());
            break;
        case 7:
            detailText.append(context.getString(R.string.type_Video));

            appendVideoInfo(detailText, (VideoMessage) item);
            itemDetail.setText(detailText.toString());
            break;
        // Contact cards show only the type label, with no card contents.
        case 8:
            strb = detailText.append(context.getString(R.string.type_Vcard));
            itemDetail.setText(strb.toString());
            break;
        default:
            break;
        }
        // The content view is set after the text has been filled in, so the dialog shows the
        // finished detail text.
        window.setContentView(v);
    }

    /**
     * Mode 3 is passed unchanged to MessageHelper; its meaning is decided there.
     */
    private String formatMessageTime(Message item) {
        return MessageHelper.formatTimestamp(context, item.getDateTime(), 3);
    }

    /**
     * Adds a duration line and a size line; the size is formatted by AndroidUtils.formatMegabytes
     * and followed by the KB label string.
     */
    private void appendVoiceInfo(StringBuilder detailText, VoiceMessage VoiceItem) {
        if (VoiceItem != null) {
            detailText.append(context.getString(R.string.duration)
                    + String.valueOf(VoiceItem.getDuration())
                    + context.getString(R.string.detais_seconds) + "\r\n");

            detailText.append(context.getString(R.string.File_size)
                    + AndroidUtils.formatMegabytes(VoiceItem
                            .getFileTotalSize()) + context.getString(R.string.KB));
        }
    }

    /**
     * Adds name, duration and size lines, each beginning with a line break.
     */
    private void appendVideoInfo(StringBuilder detailText, VideoMessage VideoItem) {
        if (VideoItem != null) {
            int duration = VideoItem.getDuration();
            String fileName = VideoItem.getFileName();
            String videoName = null;
            if (fileName != null) {
                // Takes the part after the last slash. Example: "/sdcard/im/clip.mp4" gives
                // "clip.mp4"; a name with no slash has lastIndexOf -1, so the whole name is kept.
                videoName = fileName.substring(fileName.lastIndexOf("/") + 1);
            }
            else {
                videoName = fileName;
            }
            detailText.append("\r\n");
            detailText.append(context.getString(R.string.name));
            detailText.append(" ");
            detailText.append(videoName);
            detailText.append("\r\n");
            detailText.append(context.getString(R.string.duration));
            detailText.append(String.valueOf(duration));
            detailText.append(context.getString(R.string.detais_seconds));
            detailText.append("\r\n");
            detailText.append(context.getString(R.string.File_size));
            detailText.append(AndroidUtils.formatMegabytes(VideoItem
                    .getFileTotalSize()));
            detailText.append(context.getString(R.string.KB));
        }
    }

    /**
     * Name line then size line; the name is cut after the last slash as in appendVideoInfo, so
     * "/data/a/photo.jpg" gives "photo.jpg".
     */
    private void appendImageInfo(StringBuilder detailText,
            ImageMessage ImageItem) {
        if (ImageItem != null) {
            String fileName = ImageItem.getFileName();
            String imageName = null;
            if (fileName != null) {
                imageName = fileName.substring(fileName.lastIndexOf("/") + 1);
            }
            else {
                imageName = fileName;
            }

            detailText.append(context.getString(R.string.name) + " " + imageName
                    + "\r\n");
            detailText
                    .append(context.getString(R.string.File_size_image)
                            + AndroidUtils.formatMegabytes(ImageItem
                                    .getFileTotalSize())
                            + context.getString(R.string.KB));
        }
    }

    /**
     * Same name and size lines as appendImageInfo, with a leading line break because the file type
     * label is appended without one.
     */
    private void appendFileInfo(StringBuilder detailText, FileMessage item) {
        if (item != null) {
            String fileName = item.getFileName();
            String imageName = null;
            if (fileName != null) {
                imageName = fileName.substring(fileName.lastIndexOf("/") + 1);
            }
            else {
                imageName = fileName;
            }

            detailText.append("\r\n");
            detailText.append(context.getString(R.string.name) + " " + imageName
                    + "\r\n");
            detailText.append(context.getString(R.string.File_size_image)
                    + AndroidUtils.formatMegabytes(item.getFileTotalSize())
                    + context.getString(R.string.KB));
        }
    }

    /**
     * Adds the type label, then latitude and longitude between the coordinate, split and end
     * strings.
     */
    private void appendLocationInfo(StringBuilder detailText,
            LocationMessage LocationItem) {
        detailText.append(context.getString(R.string.type_Location) + "\r\n");
        detailText.append(context.getString(R.string.coordinate)
                + LocationItem.getLatitude()
                + context.getString(R.string.coordinate_split)
                + LocationItem.getLongitude()
                + context.getString(R.string.coordinate_end));

    }

    /**
     * Maps a received message's status to a label: 0 read, 4 and 8 received, 32 sending, 64
     * receive failed.
     */
    private String getReceiveStatusText(Message item) {
        String Status = null;
        switch (item.getStatus()) {
        case 0:
            Status = context.getString(R.string.Status_Read);
            break;
        case 4:
        case 8:
            Status = context.getString(R.string.Status_Recv);
            break;
        case 32:
            Status = context.getString(R.string.Status_Sending);
            break;
        case 64:
            Status = context.getString(R.string.Status_Failed_to_recv);
            break;
        // Unknown statuses get the Status_Failed_none text, followed by the raw number when the
        // SDK version is set. Example: status 2 shows that text followed by 2.
        default:
            if (ImSettings.isSdkVersionSet()) {
                Status = context.getString(R.string.Status_Failed_none) + item.getStatus();
            } else {
                Status = context.getString(R.string.Status_Failed_none);
            }

            break;
        }

        return Status;
    }

    /**
     * Maps a sent message's status to a label: 0 read, 8 and 16 sent, 32 sending, 64 send failed;
     * any other status is handled as in getReceiveStatusText.
     */
    private String getSendStatusText(Message item) {
        String Status = null;
        switch (item.getStatus()) {

        case 0:
            Status = context.getString(R.string.Status_Read);
            break;
        case 8:
        case 16:
            Status = context.getString(R.string.Status_Sent);
            break;
        case 32:
            Status = context.getString(R.string.Status_Sending);
            break;
        case 64:
            Status = context.getString(R.string.Status_Failed_to_send);
            break;
        default:

            if (ImSettings.isSdkVersionSet()) {
                Status = context.getString(R.string.Status_Failed_none) + item.getStatus();
            } else {
                Status = context.getString(R.string.Status_Failed_none);
            }

            break;
        }

        return Status;
    }

    /**
     * True only for exactly 480 dpi. The context is cast to Activity, so the adapter must be
     * created with an Activity context.
     */
    protected boolean isHighDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        boolean vaule = (480 == ((Activity) context).getResources()
                .getDisplayMetrics().densityDpi);
        return vaule;
    }

    /**
     * Rounds the corners, then scales, and stores the result under imageKey only if it exists and
     * is not recycled. A null bitmap stores nothing, so the later cache lookup misses.
     */
    protected void putImageInCache(Bitmap b, String imageKey) {
        if (b != null) {
            // Rounding comes before scaling, so the corner radius chosen in roundCorners is scaled
            // together with the picture.
            Bitmap newBitmap = roundCorners(b);

            newBitmap = getScaredBitmap(newBitmap);

            if ((newBitmap != null) && (!newBitmap.isRecycled())) {
                imageCache.put(imageKey, newBitmap);
            }
            else {
                LogApi.d(tag, "putInImageCatch is fail, newBitmap=" + newBitmap
                        + " is error!");
            }
        }
    }

    /**
     * Puts the image preview into imageView and returns whether a usable preview was shown.
     * Callers attach click handlers only when it returns true.
     */
    protected boolean loadImagePreview(ImageView imageView,
            ImageMessage item) {
        boolean result = true;
        // Without mounted external storage, the failed drawable is shown and false is returned
        // before the cache is checked.
        if (!Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            imageView.setImageResource(R.drawable.picture_download_faild);
            LogApi.d(tag, "setImageViewById() no sdcard");
            result = false;
            return result;
        }
        // The same "chatType_keyId" form as removeCachedImage, so deleting a message evicts its
        // preview.
        String imageKey = chatType + "_" + item.getKeyId();
        Bitmap b = (Bitmap) imageCache.get(imageKey);
        // A recycled cached bitmap counts as a miss and is built again.
        if (b == null || b.isRecycled()) {
            Bitmap source = item.getPreviewImage();

            // The preview is turned to match the EXIF orientation of the file, and only when a
            // file name exists.
            if (!TextUtils.isEmpty(item.getFileName()))
                source = BitmapTools.rotateBitmapByExif(source, item.getFileName());

            putImageInCache(source, imageKey);
            b = (Bitmap) imageCache.get(imageKey);
        }

        try {
            if ((b != null) && (!b.isRecycled())) {
                imageView.setImageBitmap(b);
            }
            else {
                imageView.setImageResource(R.drawable.picture_download_faild);
                LogApi.d(tag,
                        "setImageViewById() image is null or isRecycled");
                result = false;
            }
        }
        catch (Exception e) {
            imageView.setImageResource(R.drawable.picture_download_faild);
            LogApi.d(tag, "setImageViewById() Exception:" + e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Like loadImagePreview for videos. A missing bitmap shows video_cannot_get_bitmap but still
     * returns true; only missing storage or an exception returns false.
     */
    protected boolean loadVideoPreview(ImageView imageView,
            VideoMessage item) {
        boolean result = true;
        if (!Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            imageView.setImageResource(R.drawable.video_download_failed);
            LogApi.d(tag, "setImageViewById() no sdcard");
            result = false;
        }
        else {
            // The key is the key id alone, without the chat type prefix used for images.
            String imageKey = "" + item.getKeyId();
            Bitmap b = (Bitmap) imageCache.get(imageKey);
            if (b == null || b.isRecycled()) {
                putImageInCache(item.getPreviewImage(), imageKey);
                b = (Bitmap) imageCache.get(imageKey);
            }

            try {
                if ((b != null) && (!b.isRecycled())) {
                    imageView.setImageBitmap(b);
                }
                else {
                    imageView
                            .setImageResource(R.drawable.video_cannot_get_bitmap);
                    LogApi.d(tag,
                            "setImageViewById() image is null or isRecycled");
                }
            }
            catch (Exception e) {
                imageView.setImageResource(R.drawable.video_download_failed);
                LogApi.d(tag, "setImageViewById() Exception:" + e.getMessage());

                result = false;
            }
        }
        return result;
    }

    /**
     * Fills the file icon, name and info views. It returns false when storage is not mounted or
     * the text setup throws; callers then leave the row untappable.
     */
    protected boolean setFileViewInfo(ImageView imageView,
            TextView fileName, TextView fileInfo, FileMessage item) {
        boolean result = true;

        if (!Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            Bitmap unKnowFileBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.file_browser_ic_file);
            imageView.setImageBitmap(unKnowFileBitmap);
            LogApi.d(tag, "setImageViewById() no sdcard");
            result = false;
        }
        else {
            // Example used below: the file name "report.pdf".
            String filePath = item.getFileName();
            String mimeType = MimeUtil.getMimeType(filePath);
            String file_name = MimeUtil.getFileName(filePath);

            // For "report.pdf", lastIndexOf('.') is 6, so the suffix is "pdf". A name with no dot
            // gives -1, and the whole name becomes the suffix.
            String file_suffix = file_name.substring(file_name.lastIndexOf('.') + 1);
            try {
                // With the SDK version set, the icon follows the mime type: fixed icons for
                // images, audio and other files, and a MICRO_KIND video thumbnail, or a video icon
                // when none can be made. Without it, only image and video mime types change the
                // icon.
                if (ImSettings.isSdkVersionSet()) {
                    Bitmap bm;
                    if (mimeType.equals("image/*")) {
                        bm = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.filesmanage_pic_file);
                    } else if (mimeType
                            .equals("audio/*")) {
                        bm = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.filesmanage_music_file);
                    } else if (mimeType
                            .equals("video/*")) {
                        // ThumbnailUtils.createVideoThumbnail returns null when no frame can be
                        // read, which is why the fallback icon follows.
                        bm = ThumbnailUtils.createVideoThumbnail(filePath,
                                MediaStore.Images.Thumbnails.MICRO_KIND);
                        if (bm == null) {
                            bm = BitmapFactory.decodeResource(
                                    context.getResources(),
                                    R.drawable.filesmanage_video_file);
                        }
                    } else {
                        bm = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.file_browser_ic_file);
                    }
                    imageView.setImageBitmap(bm);
                }
                else {
                    if (mimeType.equals("image/*")) {
                        imageView
                                .setImageResource(R.drawable.im_image_file_bitmap);
                    }
                    else if (mimeType.equals("video/*")) {
                        imageView
                                .setImageResource(R.drawable.im_video_file_bitmap);
                    }
                }

                // The index is taken before the size is appended, so it still points at the dot of
                // the original name.
                int suffixIndex = file_name.lastIndexOf(".");
                if (ImSettings.isSdkVersionSet()) {
                    // Example: "report.pdf" becomes "report.pdf  <size>KB". Cutting out index 6 to
                    // 10 then leaves "report  <size>KB". Without the SDK version, "report.pdf"
                    // becomes just "report".
                    file_name += "  "
                            + AndroidUtils
                                    .formatMegabytes(item.getFileTotalSize())
                            + context.getString(R.string.KB);
                }

                // remove the suffix.
                fileName.setText(file_name.substring(0, suffixIndex)
                        + file_name.substring(suffixIndex + file_suffix.length() + 1));

                // Example: "PDF  <size>KB"; the suffix is upper-cased using the default locale.
                fileInfo.setText(file_suffix.toUpperCase(Locale.getDefault()) + "  "
                        + AndroidUtils.formatMegabytes(item.getFileTotalSize())
                        + context.getString(R.string.KB));
            }
            catch (Exception e) {
                // Reached, for instance, when the name has no dot: substring(0, -1) throws, so the
                // full name is shown and false is returned.
                fileName.setText(file_name);
                LogApi.d(tag, "setImageViewById() Exception:" + e.getMessage());
                result = false;
            }

        }
        return result;
    }

    /**
     * Enlarges previews for display. Example: an 80 px wide bitmap grows by 1.74 to 139 px, or by
     * 2.48 to 198 px on 480 dpi. A 200 px bitmap grows by 1.41 to 282 px only on 480 dpi, and is
     * otherwise left alone.
     */
    private Bitmap getScaredBitmap(Bitmap newBitmap) {

        float scaleNumber = 0;
        int preWidth = newBitmap.getWidth();
        int preHeight = newBitmap.getHeight();

        Bitmap scaleBitmap = null;

        boolean need = false;
        // Either side under 90 px counts as small, so a 300 by 60 bitmap is scaled too.
        if ((preWidth < 90) || (preHeight < 90)) {
            need = true;
            scaleNumber = isHighDensity() ? 2.48F : 1.74F;
        }
        else {
            need = isHighDensity();
            scaleNumber = 1.41F;
        }

        if (need) {
            LogApi.d(tag, "getScaredBitmap preWidth = " + preWidth + "preHeight = " + preHeight);
            scaleBitmap = Bitmap.createScaledBitmap(newBitmap,
                    (int) Math.round(preWidth * scaleNumber),
                    (int) Math.round(preHeight * scaleNumber), true);
        }

        // When a scaled copy was made, the input bitmap is recycled, so the caller must use only
        // the returned bitmap afterwards.
        if (null != scaleBitmap) {
            newBitmap.recycle();
            newBitmap = scaleBitmap;
        }

        return newBitmap;
    }

    /**
     * Builds the same "chattype_keyId" key as loadImagePreview, so only image entries are removed.
     */
    protected void removeCachedImage(long keyId, int chattype) {
        String imageKey = chattype + "_" + keyId;
        imageCache.remove(imageKey);
    }

    /**
     * A null dialog is ignored; a showing dialog is hidden, then dismissed.
     */
    protected void closeDialog(Dialog dialog) {
        if (dialog != null) {
            if (true == dialog.isShowing()) {
                dialog.hide();
            }
            dialog.dismiss();
        }
    }

    /**
     * Read back through isEditMode; deleteClickListener turns it on each time a message is
     * deleted.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    /**
     * Deletes the message in the clicked view's tag: closes the menu dialog, stops a playing voice
     * message, removes the message from storage and from the list, redraws, then evicts its cached
     * preview.
     */
    protected View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();
            Message item = (Message) v.getTag();
            if (item != null) {
                LogApi.d(tag, "deleteListener onClick()");
                setEditMode(true);

                // Playback is stopped before removal, so the player is not left playing a message
                // that no longer exists.
                if (item.getType() == 6) {
                    if (((VoiceMessage) item).isPlaying()) {
                        ((VoiceMessage) item).playOrStop();
                    }
                }
                item.remove();
                // The list must be changed before notifyDataSetChanged, or the ListView would
                // still count the deleted row.
                messages.remove(item);
                notifyDataSetChanged();
                removeCachedImage(item.getKeyId(), chatType);
            }
        }
    };

    /**
     * Forwards or opens the message in the clicked view's tag. It is blocked with a notice while
     * the shared preference is_chating_on_call is true, and does nothing unless chatType is 1 or
     * 2.
     */
    protected View.OnClickListener messageActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int TYPE_IN_GROUP=5;
            final int TYPE_IN_SINGLE_CHAT=902;
            if (SharedPrefsHelper.getBoolean("is_chating_on_call", false)) {
                dialogUtil.showTwoLineDialogByRes(
                        R.string.dial_calllog_null_title,
                        R.string.im_function_disabled_notice);
            } else {
                // Example: a received image (type 5) with status 32 in a list of chat type 1 opens
                // ACT_Chat_ShowImage. The same image with status 4 opens phone selection with code
                // 5.
                if (chatType == 2
                        || chatType == 1) {
                    final Message item = (Message) v.getTag();
                    dialogUtil.dismissDialog();
                    if (item != null) {
                        // Stored before any screen starts, so the started screen can read it
                        // through getCurrentMessage.
                        sCurrentMessage = item;
                        // Everything except images and videos goes straight to phone selection,
                        // with 902 when the message's chat type is 2 and 5 otherwise, the same
                        // values as the two local constants.
                        if (5 != item.getType()
                                && 7 != item.getType()) {

                            ACT_SelectSinglePhone
                                    .start(
                                            (Activity) context,
                                            (2 == item
                                                    .getChatType()) ? 902 : 5);
                        }
                        else {
                            // Images and videos that are received (status 4), read (status 0) or
                            // sent go to phone selection; the others open the viewer or download
                            // screen.
                            if (4 == item.getStatus()
                                    || 0 == item
                                            .getStatus() || item.isSender()) {
                                ACT_SelectSinglePhone
                                        .start(
                                                (Activity) context,
                                                (2 == item
                                                        .getChatType()) ? TYPE_IN_SINGLE_CHAT
                                                        : TYPE_IN_GROUP);
                            }
                            else if (5 == item
                                    .getType()) {
                                ACT_Chat_ShowImage.start(context, item,
                                        ACT_Chat_Base.getConversation());
                            }
                            else if (7 == item
                                    .getType()) {
                                ACT_Chat_DownloadImage.start(context, item);
                            }
                            else if (4 == item
                                    .getType()) {
                                FileMessage fileMessage = (FileMessage) item;
                                fileMessage.accept();
                            }

                        }
                    }

                }
            }
        }
    };

    /**
     * Copies the body of the message in the tag to the clipboard. It uses the older android.text
     * ClipboardManager taken in the constructor.
     */
    protected View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();
            Message item = (Message) v.getTag();
            if (item != null) {
                clipboard.setText(item.getBody());
            }
        }
    };

    /**
     * A new AlertDialog and a freshly inflated detail layout are made on every click, so earlier
     * dialogs are not reused.
     */
    protected View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();
            Message item = (Message) v.getTag();
            if (item != null) {
                alertDialog = new AlertDialog.Builder(context).create();
                View detailView = inflater
                        .inflate(R.layout.public_details_dialog, null);
                showDetailDialog(item, alertDialog, detailView);
            }
        }
    };

    /**
     * Passes the card's name and the card itself to AndroidUtils.addContact with true as the final
     * argument. saveVcardListener passes false and is otherwise the same.
     */
    protected View.OnClickListener addVcardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();
            VcardMessage vcard = (VcardMessage) v.getTag();
            AndroidUtils.addContact(context,
                    vcard.getName(), null, vcard, true);
        }
    };

    protected View.OnClickListener saveVcardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();
            VcardMessage vcard = (VcardMessage) v.getTag();
            AndroidUtils.addContact(context,  vcard.getName(), null, vcard, false);

        }
    };

    /**
     * The "save" entry of the file, image, voice and video menus: copies the message's file to the
     * save folder on the SD card.
     */
    protected View.OnClickListener saveClickListener = new View.OnClickListener() {
        // Only FileMessage tags are saved; other message types are ignored, and an IOException is
        // only logged.
        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();
            Message item = (Message) v.getTag();
            if (item instanceof FileMessage) {
                try {
                    AndroidUtils.saveImageToSdCard(context, ((FileMessage) item).getFileName());
                } catch (java.io.IOException e) {
                    LogApi.e(tag, "saveClickListener: " + e.getMessage());
                }
            }
        }
    };

    /**
     * Calls the number stored by the last tel: link tap, unless is_chating_on_call is set, in
     * which case it shows the disabled notice.
     */
    private View.OnClickListener callListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            dialogUtil.dismissDialog();
            if (SharedPrefsHelper.getBoolean("is_chating_on_call", false)) {
                dialogUtil.showTwoLineDialogByRes(R.string.dial_calllog_null_title,
                        R.string.im_function_disabled_notice);
            } else {
                CallUtil.launchCall(context, selectedNumber,
                        false);
            }

        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            dialogUtil.dismissDialog();
        }
    };

    /**
     * ACTION_INSERT_OR_EDIT with the contact item type lets the user pick an existing contact or
     * make a new one; the number is prefilled through Insert.PHONE.
     */
    private View.OnClickListener addNewContactListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            dialogUtil.dismissDialog();
            Intent addCantactIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            addCantactIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            addCantactIntent.putExtra(ContactsContract.Intents.Insert.PHONE,
                    selectedNumber);
            context.startActivity(addCantactIntent);

        }
    };

    /**
     * ACTION_INSERT on the contacts URI opens the new-contact form with selectedNumber prefilled.
     */
    private View.OnClickListener insertContactListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            dialogUtil.dismissDialog();
            Intent insertIntent = new Intent(Intent.ACTION_INSERT,
                    ContactsContract.Contacts.CONTENT_URI);
            insertIntent.putExtra(ContactsContract.Intents.Insert.PHONE,
                    selectedNumber);
            context.startActivity(insertIntent);

        }
    };

    /**
     * Set only by the three-argument constructor; null means avatars get no long-click handler.
     */
    private View.OnLongClickListener extraLongClickListener;
    /**
     * Created in both constructors and used by the link, call and menu listeners to show and
     * dismiss dialogs.
     */
    protected DialogUtil dialogUtil;
    /**
     * Opens the sender's contact page when a contact with a positive id exists, otherwise the card
     * screen with the number. It does nothing for an empty number or a missing tag, and is blocked
     * with a notice while is_chating_on_call is set.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (SharedPrefsHelper.getBoolean("is_chating_on_call", false)) {
                dialogUtil.showTwoLineDialogByRes(
                        R.string.dial_calllog_null_title,
                        R.string.im_function_disabled_notice);
                return;
            }

            final Message item = (Message) v.getTag();
            if (item == null) {
                return;
            }

            final String numberStr = item.getPeer().getNumber();
            if (TextUtils.isEmpty(numberStr)) {
                return;
            }
            Phone contact = ContactApi.getPhone(numberStr);
            if (contact != null && contact.getContactId() > 0) {
                ACT_ContactDetail.startWithNumber(context,
                        contact.getContactId(), numberStr);
            } else {
                Intent intent = new Intent(context, ACT_VcardDetail.class);
                intent.putExtra("NUMBER", numberStr);
                context.startActivity(intent);

            }
        }
    };

    /**
     * Opens the card screen with the whole message passed as the param_vcard extra.
     */
    private View.OnClickListener vcardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message item = (Message) v.getTag();
            if (item != null) {
                Intent intent = new Intent(context, ACT_VcardDetail.class);
                intent.putExtra("param_vcard", item);
                context.startActivity(intent);
            }
        }
    };

    /**
     * Opens the image viewer only for data type 5, with the conversation held by ACT_Chat_Base.
     */
    protected View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message item = (Message) v.getTag();
            if (item != null
                    && item.getType() == 5) {
                ACT_Chat_ShowImage.start(context, item,
                        ACT_Chat_Base.getConversation());
            }
        }
    };

    /**
     * Starts playback through the shared VoicePlayer for voice messages (data type 6), unless
     * is_chating_on_call is set. The tag set in PttHolder.bind must be present.
     */
    protected View.OnClickListener pttClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SharedPrefsHelper.getBoolean("is_chating_on_call", false)) {
                dialogUtil.showTwoLineDialogByRes(
                        R.string.dial_calllog_null_title,
                        R.string.im_function_disabled_notice);
            }
            else {
                Message item = (Message) v.getTag();
                if (item.getType() == 6) {
                    VoiceMessage ptt = (VoiceMessage) item;
                    playbackController.startPlayback(ptt);
                }
            }
        }
    };

    /**
     * Built in the constructor with this adapter; public so the owning screen can control
     * playback.
     */
    public VoicePlayer playbackController;

    /**
     * Not registered anywhere in this class; it reacts only after being registered for intents
     * that carry the status extra.
     */
    public BroadcastReceiver playStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status (−1) is ignored. Status 3 (playback completed) moves the player on before the list is
            // refreshed.
            int playStatus = intent.getIntExtra("status", -1);
            LogApi.d(tag, "onReceive() playStatus:" + playStatus);
            if (playStatus != -1) {
                if (playStatus == 3) {
                    playbackController.handleProximityChange();
                }
                // Redrawing makes each PttHolder compare its isPlaying flag with the message
                // again, so the animation starts or stops.
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Opens the file browser in mode 2, passing the tagged message when there is one. It does
     * nothing unless the context is an Activity, because startActivityForResult needs one.
     */
    protected View.OnClickListener fileBrowseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            dialogUtil.dismissDialog();
            if (context instanceof Activity) {
                final Activity aty = (Activity) context;
                Intent intent = new Intent(aty, ACT_FileBrowser.class);
                intent.putExtra("param_browse_mode", 2);
                Object tag = arg0.getTag();
                if (tag != null && tag instanceof Message) {
                    intent.putExtra("param_message_entry",
                            (Message) tag);
                }
                // The result comes back to the Activity's onActivityResult under
                // REQUEST_FILE_SEND.
                aty.startActivityForResult(intent, REQUEST_FILE_SEND);
            }
        }
    };

    /**
     * Request code the owning Activity matches in onActivityResult for the file browser's result.
     */
    private static final int REQUEST_FILE_SEND = 203;

    /**
     * Opens a file message: images in the download view, other files in an outside app. Received
     * files are opened only once their status is 4.
     */
    protected View.OnClickListener fileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FileMessage item = (FileMessage) v.getTag();
            LogApi.d(tag, "onclickFile isSender = " + item.isSender()
                    + ",status:" + item.getStatus() + ", filename:"
                    + item.getFileName());
            // A received file (status 4) that AndroidUtils says cannot be opened only shows a
            // toast.
            if ((4 == item.getStatus())
                    && (!AndroidUtils.isFileSupported(context, item.getFileName()))) {

                AndroidUtils.showToastFromResource(context,
                        R.string.files_cannot_open);
                return;
            }

            String fileType = MimeUtil.getMimeType(item.getFileName());
            if (item.isSender()) {
                if (fileType.equals("image/*")) {
                    openFileDownloadView(fileType, item);
                }
                else {
                    openFile(item);
                }
            }
            else {
                // A received file with a preview that is still at status 2 is accepted on tap.
                if ((null != item.getPreviewImage())
                        && (2 == item.getStatus())) {
                    item.accept();
                }

                // The open step is reached only when the status read here is 4. In chat type 1 the
                // message is also marked read first.
                if (4 == item.getStatus()) {
                    if (1 == chatType) {
                        item.read();
                    }
                    if (fileType.equals("image/*")) {
                        openFileDownloadView(fileType, item);
                    }
                    else {
                        openFile(item);
                    }
                }
            }
        }

        // Opens the file with ACTION_VIEW and its mime type; when no app handles it, the exception
        // is only logged.
        private void openFile(FileMessage item) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(item.getFileName())),
                        AndroidUtils.getMimeType(item.getFileName()));
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException e) {
                LogApi.d(tag, "onclickFile exception=" + e.getMessage());
            
            }
        }

        // Passes the message and its mime type to the download view screen.
        private void openFileDownloadView(String fileType, FileMessage item) {
            Intent intent = new Intent(context, ACT_Chat_FileDownloadView.class);
            intent.putExtra("filemessageinfo", item);
            intent.putExtra("filemessagetype", fileType);
            context.startActivity(intent);
        }
    };

    /**
     * Opens the video player or the download screen for the tagged video, unless
     * is_chating_on_call is set.
     */
    protected View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SharedPrefsHelper.getBoolean("is_chating_on_call", false)) {
                dialogUtil.showTwoLineDialogByRes(
                        R.string.dial_calllog_null_title,
                        R.string.im_function_disabled_notice);
            }
            else {
                VideoMessage item = (VideoMessage) v.getTag();
                LogApi.d(tag, "onclickVideo isSender = " + item.isSender()
                        + ",status:" + item.getStatus() + ",FileName:"
                        + item.getFileName());
                // Example: a received video at status 2 or 64, or any video at status 32, is
                // marked read and opens the download screen. A sent video at status 16 opens the
                // player.
                if ((!item.isSender() && ((64 == item
                        .getStatus()
                        || 2 == item.getStatus())))
                        || (32 == item.getStatus())) {
                    item.read();
                    ACT_Chat_DownloadImage.start(context, item);
                }
                else {
                    ACT_Chat_ShowVideo.launch(context, item);
                }
            }
        }
    };

    /**
     * The duration gets a trailing double quote mark. The size is shown only until the message is
     * read, so opening a video hides its size on the next redraw.
     */
    private void setVideoInfo(TextView duration, TextView size,
            VideoMessage item) {
        duration.setText(item.getDuration() + "\"");
        size.setText(AndroidUtils.formatFileSize(item.getFileTotalSize()).toString());
        if (item.isRead()) {
            LogApi.d(tag, "message.isRead() = " + item.isRead());
            AndroidUtils.setVisibilityIfChanged(size, View.GONE);
        }
        else {
            AndroidUtils.setVisibilityIfChanged(size, View.VISIBLE);
        }
    }

    /**
     * @Title updateSendState
     * @Category get the status of the send message.calculate it in the adapter
     *           directly, not in the messaging.update at itemView init.
     */
    private void updateSendState(Message item, ImageView stateIcon,
            ProgressBar progressBar, ImageView extraView) {

        // The null extra and progress views go to AndroidUtils.setVisibilityIfChanged and
        // setTextSafely unchanged.
        updateSendStateWithText(item, stateIcon, progressBar, extraView, null);
    }

    /**
     * @Title updateSendStateWithText
     * @Category update the state and progresssText of the send message.
     */
    private void updateSendStateWithText(Message item, ImageView stateIcon,
            ProgressBar progressBar, ImageView extraView, TextView progressText) {
        // All state views are reset first because holders are reused; the switch then shows only
        // what the current status needs.
        stateIcon.setOnClickListener(null);

        AndroidUtils.setVisibilityIfChanged(stateIcon, View.GONE);
        AndroidUtils.setVisibilityIfChanged(progressBar, View.GONE);
        AndroidUtils.setVisibilityIfChanged(extraView, View.GONE);
        AndroidUtils.setVisibilityIfChanged(progressText, View.GONE);
        int status = item.getStatus();
        // status 8 is shown as 16 unless the SDK version is set
        if (!ImSettings.isSdkVersionSet()) {
            // Without the SDK version, status 8 is treated as 16, so both show the same icon
            // level.
            if (status == 8) {
                status = 16;
            }
        }

        switch (status) {
        case 0:
        case 8:
        case 16:
            // The status number becomes the drawable's level, so the icon resource picks the
            // picture for 0, 8 or 16 by level.
            stateIcon.getDrawable().setLevel(status);
            AndroidUtils.setVisibilityIfChanged(stateIcon, View.VISIBLE);
            break;
        // Example: an entry whose id is 45 shows "45%" and sets the bar to 45. With no entry, the
        // text is empty and the bar keeps its current value. The text is shown only for images (5)
        // and videos (7).
        case 32:
            CallRecord fileTransferState = fileTransferStates.get(item
                    .getKeyId());
            if (fileTransferState != null) {
                LogApi.i(tag,
                        "STATUS_PROGRESSING fileTransferState.transferProgressValue="
                                + fileTransferState.id);
                AndroidUtils.setTextSafely(progressText, fileTransferState.id + "%");
                progressBar.setProgress((int) fileTransferState.id);
            } else {
                AndroidUtils.setTextSafely(progressText, "");
            }
            AndroidUtils.setVisibilityIfChanged(extraView, View.VISIBLE);
            AndroidUtils.setVisibilityIfChanged(progressBar, View.VISIBLE);
            if (item.getType() == 5
                    || item.getType() == 7) {
                AndroidUtils.setVisibilityIfChanged(progressText,
                        View.VISIBLE);
            }
            break;
        // A failed message makes the icon clickable; the click goes to longClickListener with the
        // message as the tag.
        case 64:
            stateIcon.setTag(item);
            stateIcon.setOnClickListener(longClickListener);
            stateIcon.getDrawable().setLevel(status);
            AndroidUtils.setVisibilityIfChanged(stateIcon, View.VISIBLE);
            break;
        default:
            break;
        }

        // In chat type 2 only failures keep the icon. The raw status is checked here, so an 8 that
        // was treated as 16 is also hidden.
        if (item.getChatType() == 2
                && (item.getStatus() != 64)) {
            AndroidUtils.setVisibilityIfChanged(stateIcon, View.GONE);
        }

    }

    /**
     * @Title showDate
     * @Category show the date of the specified Message in the list.
     */
    protected void showDate(TextView dateView,
            Message currentMessage, Message item, int position) {
        // Shows the date when there is no previous message or MessageHelper.shouldShowTime says
        // the gap needs one. The text is chosen by the number of days between the message and
        // today.
        try {
            if (position >= 0) {
                Date itemdate = new Date(item.getDateTime());

                Date currentDate = (currentMessage == null) ? null : new Date(
                        currentMessage.getDateTime());
                if ((currentDate == null)
                        || MessageHelper
                                .shouldShowTime(currentDate, itemdate)) {
                    String result = MessageHelper.formatDate(itemdate,
                            MessageHelper.compareDateDays(itemdate, new Date()));
                    dateView.setText(result);
                    AndroidUtils.setVisibilityIfChanged(dateView, View.VISIBLE);
                }
                else {
                    AndroidUtils.setVisibilityIfChanged(dateView, View.GONE);

                }
            }
        }
        catch (Exception e) {
            // Any exception while formatting hides the date header and does not stop the row from
            // being drawn.
            LogApi.e(tag, "showDate() error:" + e.getMessage());
            AndroidUtils.setVisibilityIfChanged(dateView, View.GONE);
        }
    }
}
