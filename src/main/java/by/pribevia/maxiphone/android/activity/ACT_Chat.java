/*
 * Runs a one-to-one chat screen over a single message conversation. It resolves the peer and
 * conversation from launch extras, shows the newest messages in pages of twenty, and sends text,
 * voice, images, videos, locations, contact cards, files and forwarded messages through that
 * conversation. New messages reach the list either directly through addNewMessageToList or through
 * updateMessageData, whose background thread posts a fresh list that recordImStart applies on the
 * UI thread. onCreate must run initVoicePlayer before initViews and showMessageList, because those
 * read the conversation, number and draft it sets; if no conversation is found, the activity
 * finishes before any view or receiver is set up. Paging, refresh and scroll code share
 * messageList, pageIndex and lastVisiblePosition.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.adapter.BaseMessageAdapter;
import by.pribevia.maxiphone.android.adapter.ChatMenuAdapter;
import by.pribevia.maxiphone.android.adapter.ChatMenuAdapter.MenuItem;
import by.pribevia.maxiphone.android.adapter.MessageAdapter;
import by.pribevia.maxiphone.android.receiver.MessageReceiver;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.BitmapTools;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.util.MessageHelper;
import by.pribevia.maxiphone.android.util.MimeUtil;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone.android.util.TextFormatUtil;
import by.pribevia.maxiphone.android.widget.ChatListView;
import by.pribevia.maxiphone.android.widget.FacePanel;
import by.pribevia.maxiphone.android.widget.ResizableLayout;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.location.HuaweiMapActivity;
import com.huawei.rcs.location.LocateUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.LocationMessage;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.message.TextMessage;
import com.huawei.rcs.message.VcardMessage;
import com.huawei.rcs.message.VideoMessage;
import com.huawei.rcs.message.VoiceMessage;
import com.huawei.rcs.system.SysApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one-to-one chat screen, ACT_ChatGroupChat's sibling over a MessageConversation. It uses the
 * group chat layout: the title shows the peer instead of the topic, and the voice button records.
 */
public class ACT_Chat extends ACT_Chat_Base {
    private static final String logTag3 = ACT_Chat.class.getSimpleName();
    /**
     * Set in initVoicePlayer from the CONVERSATION extra or looked up by number. When it stays
     * null, onCreate finishes, so the code after onCreate reads it without a null check, except
     * onDestroy.
     */
    private MessageConversation conversation;
    private String number;
    private String draft;
    /**
     * Key id of a message to jump to. Any nonzero value makes showMessageList load the whole
     * conversation instead of pages.
     */
    private long searchMsgId;
    /**
     * Share extras are read once in initVoicePlayer and acted on by sendSharingMedias. The
     * defaults of -1 for type and contact id mean there is nothing to share.
     */
    private ArrayList<Uri> mediaUris;
    private int mediaType;
    private long vcardContactId;
    /**
     * Number of 20-message pages shown. It starts at 1 and grows only in loadMoreMessages, and the
     * refresh reuses it to size a first fetch.
     */
    private int pageIndex = 1;
    /**
     * Kept by the scroll listener. lastVisiblePosition excludes the load-more header and decides
     * in recordImStart whether a newly arrived message scrolls the list.
     */
    private int firstVisibleItem;
    private int lastVisiblePosition;
    /**
     * Set on the UI thread in updateMessageData and cleared by the refresh thread after its result
     * is posted.
     */
    private boolean isUpdating = false;
    /**
     * Header row of the list. It is hidden once a fetch returns fewer messages than the pages
     * asked for.
     */
    private View loadMoreView;
    private ImageView editingImageView;

    /**
     * The attach-menu listeners below are handed to ChatMenuAdapter in initChatMenu. Apart from
     * the expression one, they close the attach panel before acting.
     */
    private final View.OnClickListener expressionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            messageAttachHandler.showFaceMode();
        }
    };

    private final View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onClick_hideAttach(view);
            startImagePick();
        }
    };

    private final View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onClick_hideAttach(view);
            takeVideo(ACT_Chat.this);
        }
    };

    /**
     * Opens the map picker with request code 3, which onActivityResult routes to onLocationPicked.
     * The geolocation flag set here comes back in the result and chooses the kind of location
     * message.
     */
    private final View.OnClickListener locationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onClick_hideAttach(view);
            if (!LocateUtils.checkMapActivity()) {
                Toast.makeText(ACT_Chat.this, R.string.im_dissupport_gmap, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(ACT_Chat.this, HuaweiMapActivity.class);
                intent.putExtra("is_location_view", false);
                intent.putExtra("is_geo_location_mode", MessageHelper.isGeoLocationModeOpen());
                startActivityForResult(intent, 3);
            }
        }
    };

    /**
     * The contact picker answers with request code 1, which goes to onContactPicked. Nothing opens
     * when the SD card check fails.
     */
    private final View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onClick_hideAttach(view);
            if (AndroidUtils.checkSdCard(ACT_Chat.this)) {
                ACT_SelectSingleContact.launch(ACT_Chat.this,
                        getString(R.string.contactlist_checkbox_select_contact), 1);
            }
        }
    };

    private final View.OnClickListener fileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The SD card check comes before closing the panel, so a failed check leaves the panel
            // open.
            if (!AndroidUtils.checkSdCard(ACT_Chat.this)) {
                return;
            }
            onClick_hideAttach(view);
            // When the SDK version flag is set, isAppOnTop is called instead of the plain file
            // selector.
            if (ImSettings.isSdkVersionSet()) {
                isAppOnTop(ACT_Chat.this);
            } else {
                startFileSelect();
            }
        }
    };

    private final View.OnClickListener inputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onClick_hideAttach(view);
        }
    };

    /**
     * Returning false leaves the touch to the list, so scrolling and item clicks still work after
     * the keyboard and panel are hidden.
     */
    private final View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            hideSoftInput();
            onClick_hideAttach(view);
            return false;
        }
    };

    private final TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // The send button state follows every edit, including the clear done after sending.
            updateSendButton(editable);
            // As in the group chat, the peer is told about typing only when the SDK version flag
            // is set.
            if (ImSettings.isSdkVersionSet() && !TextUtils.isEmpty(editable)) {
                MessagingApi.sendComposing(number);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Registered in onCreate only when the SDK version flag is set, and unregistered under the
     * same condition in onDestroy.
     */
    private final BroadcastReceiver composingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PeerInfo peerInfo = (PeerInfo) intent.getSerializableExtra("peer_info");
            boolean isComposing = intent.getBooleanExtra("composing_status", false);
            // Only this chat's peer shows the typing indicator.
            if (peerInfo != null && isComposing && SysApi.PhoneUtils.compareUri(number, peerInfo.getNumber())) {
                // The background is set again before the cast, so the cast needs im_editing to be
                // an animation drawable; starting it runs the typing animation.
                editingImageView.setVisibility(View.VISIBLE);
                editingImageView.setBackgroundResource(R.drawable.im_editing);
                ((AnimationDrawable) editingImageView.getBackground()).start();
            } else {
                // Any other broadcast, including a stop-typing one for this peer, hides the
                // indicator.
                editingImageView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Opens a chat by peer number only, so initVoicePlayer looks the conversation up by that
     * number.
     */
    public static void launch(Context context, String number) {
        launch(context, number, false);
    }

    /**
     * newTask is for callers that are not in an activity task, such as a service or a popup.
     */
    public static void launch(Context context, String number, boolean newTask) {
        Intent intent = new Intent(context, ACT_Chat.class);
        intent.putExtra("papam_number", number);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added in that case even when newTask is false.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 902 marks the launch as forwarding the message passed in PARAM_MESSAGE, as in the group
     * chat.
     */
    public static void launchByForward(Context context, String number, com.huawei.rcs.message.Message message) {
        Intent intent = new Intent(context, ACT_Chat.class);
        intent.putExtra("papam_number", number);
        intent.putExtra("PARAM_MESSAGE", message);
        intent.putExtra("PAPAM_MEDIA_TYPE", 902);
        context.startActivity(intent);
    }

    /**
     * type 0 sends the uris as images, 1 as videos.
     */
    public static void launchByGalleryShare(Context context, String number, ArrayList<Uri> uris, int type) {
        Intent intent = new Intent(context, ACT_Chat.class);
        intent.putExtra("papam_number", number);
        // These are read back as mediaUris and sent one by one in sendMediaFiles.
        intent.putParcelableArrayListExtra("PAPAM_MEDIA_URI", uris);
        intent.putExtra("PAPAM_MEDIA_TYPE", type);
        context.startActivity(intent);
    }

    public static void launchByShareVcard(Context context, String number, long contactId) {
        Intent intent = new Intent(context, ACT_Chat.class);
        intent.putExtra("papam_number", number);
        // initVoicePlayer defaults this to -1 when absent, and sendSharingMedias only makes a card
        // for ids of 0 or more.
        intent.putExtra("PARAM_VCARD_CONTACT_ID", contactId);
        context.startActivity(intent);
    }

    /**
     * A key id of 0 means no search: the list pages normally.
     */
    public static void launchWithConversation(Context context, MessageConversation conversation, long keyId) {
        Intent intent = new Intent(context, ACT_Chat.class);
        // The conversation travels with the intent, so initVoicePlayer skips the lookup by number.
        intent.putExtra("CONVERSATION", conversation);
        intent.putExtra("papam_number", conversation.getNumber());
        intent.putExtra("PARAM_SEARCH_MSG_ID", keyId);
        context.startActivity(intent);
    }

    /**
     * Falls back to the raw number when the contact has no phone entry or an empty display name.
     */
    private String getPeerName() {
        Phone phone = ContactApi.getPhone(number);
        String name = phone == null ? null : phone.getDisplayname();
        return TextUtils.isEmpty(name) ? number : name;
    }

    /**
     * In search mode every message is loaded so the searched one can be selected. Otherwise
     * pageIndex pages of 20 are fetched, asking for one extra. For example, pageIndex 1 asks for
     * 21 messages: 20 or more coming back keeps the load-more header, while 12 coming back hides
     * it.
     */
    private void showMessageList() {
        int totalMsgs = 0;
        boolean haveMore = false;
        if (0 != searchMsgId) {
            messageList = conversation.getAllMessageList();
        } else {
            totalMsgs = pageIndex * 20;
            messageList = conversation.getMessageList(totalMsgs + 1);
            haveMore = messageList.size() >= totalMsgs;
        }
        // A new adapter is built on each call. Its playStatusReceiver is unregistered in
        // onDestroy.
        messageAdapter = new MessageAdapter(this);
        // As in the group chat, the list's voice bubbles follow playback through this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageAdapter.playStatusReceiver,
                new IntentFilter("com.huawei.rcs.message.EVENT_VOICE_PLAY"));
        messageAdapter.setMessages(messageList);
        chatListView.setAdapter(messageAdapter);
        // Only the paged path calls takeFirstMessage, with the page total; search mode leaves the
        // full list as loaded.
        if (totalMsgs > 0) {
            takeFirstMessage(messageList, totalMsgs);
        }
        if (0 != searchMsgId) {
            // The searched key id goes to the adapter, and the row holding it is selected. If no
            // message matches, the selection is left unchanged.
            messageAdapter.setPlayingKeyId(searchMsgId);
            for (int index = 0; index < messageList.size(); index++) {
                if (searchMsgId == messageList.get(index).getKeyId()) {
                    chatListView.setSelection(index);
                    break;
                }
            }
        } else {
            if (!haveMore) {
                loadMoreView.setVisibility(View.GONE);
            }
            if (!messageList.isEmpty()) {
                // Selecting size, one past the last message index, lands on the last row, because
                // the header shifts adapter positions by one.
                chatListView.setSelection(messageList.size());
            }
        }
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Grows the window by one page and re-reads from the newest end. Going from page 1 to 2, for
     * example, asks for 41 messages. A null result, or one shorter than what is shown, leaves the
     * page count raised but the list unchanged.
     */
    private void loadMoreMessages() {
        pageIndex += 1;
        int loadSize = pageIndex * 20;
        List<com.huawei.rcs.message.Message> tempMessages = conversation.getMessageList(loadSize + 1);
        if (tempMessages == null || tempMessages.size() < messageList.size()) {
            return;
        }
        boolean haveMore = tempMessages.size() >= loadSize;
        takeFirstMessage(tempMessages, loadSize);
        if (!haveMore) {
            loadMoreView.setVisibility(View.GONE);
        }
        // The top offset of the first message row (child 1, after the header) is saved so the view
        // can be put back where the user was.
        int top = chatListView.getChildCount() > 1 ? chatListView.getChildAt(1).getTop() : 0;
        // position counts the older messages that were added. Selecting position + 1 (past the
        // header) at the saved offset keeps the earlier first message in place. For example, with
        // 20 shown and a list of 40 at this point, position is 20 and row 21 is selected.
        int position = tempMessages.size() - messageList.size();
        messageList = tempMessages;
        messageAdapter.setMessages(messageList);
        messageAdapter.notifyDataSetChanged();
        if (position > 0) {
            chatListView.setSelectionFromTop(position + 1, top);
        }
    }

    /**
     * Acts on the launch extras once per creation. A contact card is sent when a contact id was
     * passed, and then images, videos or a forward are sent by mediaType, so one launch can do
     * both.
     */
    private void sendSharingMedias() {
        if (vcardContactId >= 0) {
            String filePath = ContactApi.makeVcard(vcardContactId);
            if (!TextUtils.isEmpty(filePath)) {
                addNewMessageToList(conversation.sendVcard(filePath));
            }
        }
        // Types 0 and 1 match launchByGalleryShare (1 means videos); 902 forwards the message
        // extra from launchByForward.
        switch (mediaType) {
            case 0:
            case 1:
                sendMediaFiles(mediaType == 1);
                break;
            case 902:
                com.huawei.rcs.message.Message sourceMessage =
                        (com.huawei.rcs.message.Message) getIntent().getSerializableExtra("PARAM_MESSAGE");
                if (sourceMessage != null) {
                    addNewMessageToList(forward(sourceMessage));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The same type mapping as the group chat's forward: 1 text, 3 location, 4 file, 5 image,
     * 6 voice, 7 video, 8 vcard.
     */
    private com.huawei.rcs.message.Message forward(com.huawei.rcs.message.Message source) {
        switch (source.getType()) {
            case 1:
                TextMessage textMessage = (TextMessage) source;
                // Text that MessageHelper recognises as a location is resent through
                // sendForwardGeolocationMessage, which returns nothing. Null is returned then and
                // for unknown types, and the caller passes the result straight to
                // addNewMessageToList.
                if (MessageHelper.isLocationMessage(textMessage)) {
                    sendForwardGeolocationMessage(conversation, textMessage);
                    return null;
                }
                return conversation.sendText(textMessage.getBody());
            case 3:
                LocationMessage location = (LocationMessage) source;
                return conversation.sendLocation(location.getLatitude(), location.getLongitude(),
                        location.getTitle(), location.getSubTitle());
            case 4:
                return conversation.sendFile(((FileMessage) source).getFileName());
            case 5:
                return conversation.sendImage(((ImageMessage) source).getFileName());
            case 6:
                VoiceMessage voiceMessage = (VoiceMessage) source;
                return conversation.sendVoice(voiceMessage.getFileName(), voiceMessage.getDuration());
            case 7:
                return conversation.sendVideo(((VideoMessage) source).getFileName());
            case 8:
                return conversation.sendVcard(((VcardMessage) source).getFileName());
            default:
                return null;
        }
    }

    /**
     * A single-thread executor sends the uris one after another, in list order, off the UI thread.
     * shutdown lets the queued tasks finish and then ends the thread.
     */
    private void sendMediaFiles(final boolean videos) {
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        for (final Uri uri : mediaUris) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Videos skip compression and go straight through sendVideoFile.
                    if (videos) {
                        sendVideoFile(getVideoFilePathFromUri(uri));
                        return;
                    }
                    String imagePath = BitmapTools.compressTransferImage(ACT_Chat.this,
                            getImageFilePathFromUri(uri), false);
                    // compressTransferImage signals failure with this marker string. A failed
                    // image is skipped without telling the user.
                    if (!"compress_image_failed".equals(imagePath)) {
                        sendImageFile(imagePath);
                    }
                }
            });
        }
        executorService.shutdown();
    }

    private void sendImageFile(String path) {
        addNewMessageToList(conversation.sendImage(path));
    }

    private void sendVideoFile(String path) {
        // The video is first copied with copyMediaFile under type 7, the video type in forward's
        // mapping, and the copy's path is what gets sent.
        addNewMessageToList(conversation.sendVideo(MessageHelper.copyMediaFile(7, path)));
    }

    /**
     * Routes a picked file by MIME type: images go through onImageResult with the same intent,
     * videos through sendVideoFile, and anything else is sent as a plain file. A missing or empty
     * path sends nothing.
     */
    private void handleFileResult(Intent intent) {
        String path = intent.getStringExtra("fileName");
        if (!TextUtils.isEmpty(path)) {
            String type = MimeUtil.getMimeType(path);
            if ("image/*".equals(type)) {
                onImageResult(intent);
            } else if ("video/*".equals(type)) {
                sendVideoFile(path);
            } else {
                // a file of another type has no preview to go with it (sendFile sends only those)
                addNewMessageToList(conversation.sendFile(path));
            }
        }
    }

    /**
     * If either coordinate is missing, a toast is shown. Otherwise the geolocation flag returned
     * by the map screen picks between a geolocation message and a plain location message. The
     * plain path parses the strings with Double.parseDouble, so they must be numeric.
     */
    private void onLocationPicked(Intent intent) {
        String latitude = intent.getStringExtra("key_location_latitude");
        String longitude = intent.getStringExtra("key_location_longitude");
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            Toast.makeText(this, R.string.get_location_failed, Toast.LENGTH_SHORT).show();
        } else if (intent.getBooleanExtra("is_geo_location_mode", false)) {
            sendGeoLocationMessage(conversation, intent.getStringExtra("geo_location_accuracy"), latitude, longitude,
                    intent.getStringExtra("geo_location_description"));
        } else {
            addNewMessageToList(conversation.sendLocation(Double.parseDouble(latitude), Double.parseDouble(longitude),
                    intent.getStringExtra("key_title_name"), intent.getStringExtra("key_subtitle_name")));
        }
    }

    private void onContactPicked(Intent data) {
        long[] checkedId = data.getLongArrayExtra("CONTACTID");
        // Takes the first id of the CONTACTID array when present, and otherwise the single
        // contactId extra. The default of -1 means no contact, so nothing is sent.
        long id = (checkedId != null && checkedId.length > 0) ? checkedId[0] : data.getLongExtra("contactId", -1L);
        if (id >= 0) {
            String filePath = ContactApi.makeVcard(id);
            if (!TextUtils.isEmpty(filePath)) {
                addNewMessageToList(conversation.sendVcard(filePath));
            }
        }
    }

    private void onVideoChosen(Intent data) {
        Uri selectedVideo = data.getData();
        if (null != selectedVideo) {
            int fileSize = getFileSizeFromUri(selectedVideo);
            // A maxFileSize of 0 turns the limit off. With a limit of 10 and a size of 12, for
            // example, the toast shows maxFileSizeText and nothing is sent.
            if (maxFileSize != 0 && fileSize > maxFileSize) {
                AndroidUtils.showToast(this, String.format(getString(R.string.beyond_file_size), maxFileSizeText));
            } else {
                sendVideoFile(sharedFilePath);
            }
        }
    }

    /**
     * The text is read on the UI thread, and the write runs on its own thread so onDestroy does
     * not wait on storage.
     */
    private void saveDraft() {
        final String text = inputEditText.getText().toString();
        new Thread() {
            @Override
            public void run() {
                // An empty text only removes the earlier draft.
                conversation.saveDraft(text);
            }
        }.start();
    }

    @Override
    protected void updateMessageData(final int what) {
        // One background refresh at a time; calls arriving meanwhile are dropped, as in the group
        // chat.
        if (isUpdating || isStopped || conversation == null) {
            return;
        }
        // Set before the thread starts, so a second call arriving before the result is posted
        // returns at the guard.
        isUpdating = true;
        isRefreshDelaying = true;
        // The shown list is captured now, so the thread works on what was on screen when the
        // refresh began.
        final List<com.huawei.rcs.message.Message> shown = messageList;
        new Thread() {
            @Override
            public void run() {
                List<com.huawei.rcs.message.Message> list;
                int events = -1;
                long lastKeyId = 0;
                // With nothing shown, the first pages are fetched, and arg1 reports whether the
                // full count came back (1) or not (0). Otherwise arg1 stays -1, and the newest
                // shown key id goes along so recordImStart can tell whether a message arrived.
                if (shown.isEmpty()) {
                    int totalMsgs = pageIndex * 20;
                    list = conversation.getMessageList(totalMsgs + 1);
                    events = list.size() >= totalMsgs ? 1 : 0;
                } else {
                    lastKeyId = shown.get(shown.size() - 1).getKeyId();
                    // Re-read from the oldest shown message, so the page grows only by arrivals.
                    list = conversation.getMessageList(shown.get(0));
                }
                // The result is posted before isUpdating is cleared, and message 20 is queued 200
                // ms later on the same handler.
                uiHandler.obtainMessage(what, events, 0, new Object[]{list, lastKeyId}).sendToTarget();
                isUpdating = false;
                uiHandler.sendEmptyMessageDelayed(20, 200);
            }
        }.start();
    }

    @Override
    public void recordImStart(Message msg) {
        if (msg.what != 19) {
            return;
        }
        // Unpacks the list and the last shown key id that updateMessageData packed into msg.obj.
        Object[] result = (Object[]) msg.obj;
        List<com.huawei.rcs.message.Message> list = (List<com.huawei.rcs.message.Message>) result[0];
        long keyId = (Long) result[1];
        // An arg1 of 0 or 1 marks a first-page fetch, so the header is shown or hidden from it; -1
        // leaves paging alone.
        if (msg.arg1 >= 0) {
            takeFirstMessage(list, pageIndex * 20);
            loadMoreView.setVisibility(msg.arg1 == 0 ? View.GONE : View.VISIBLE);
        }
        messageList = list;
        messageAdapter.setMessages(messageList);
        messageAdapter.notifyDataSetChanged();
        if (!messageList.isEmpty()) {
            com.huawei.rcs.message.Message newest = messageList.get(messageList.size() - 1);
            // Scroll to a new tail only when the user was near the bottom or sent it.
            if (newest.getKeyId() != keyId
                    && (lastVisiblePosition >= messageList.size() - 1 - 3 || newest.isSender())) {
                chatListView.setSelection(messageList.size());
            }
        }
    }

    @Override
    protected void onFileStatus(String recordFilePath, int duration) {
        // A finished voice recording is sent with its duration and added to the list at once.
        addNewMessageToList(conversation.sendVoice(recordFilePath, duration));
    }

    @Override
    public int getLastVisibleIndex() {
        int lastVisibleItem = chatListView.getLastVisiblePosition();
        // Subtracts the load-more header so the index counts in messageList terms. Adapter
        // position 15 with the header, for example, is message 14. The value is also stored for
        // recordImStart.
        lastVisiblePosition = chatListView.getHeaderViewsCount() > 0 ? lastVisibleItem - 1 : lastVisibleItem;
        return lastVisiblePosition;
    }

    @Override
    protected void initVoicePlayer() {
        super.initVoicePlayer();
        dialogUtil = new DialogUtil(this);
        Intent intent = getIntent();
        // Every launch extra is read here, before any view exists; initViews later uses draft and
        // number, and onCreate checks conversation right after this call.
        searchMsgId = intent.getLongExtra("PARAM_SEARCH_MSG_ID", 0L);
        mediaUris = intent.getParcelableArrayListExtra("PAPAM_MEDIA_URI");
        mediaType = intent.getIntExtra("PAPAM_MEDIA_TYPE", -1);
        vcardContactId = intent.getLongExtra("PARAM_VCARD_CONTACT_ID", -1L);
        conversation = (MessageConversation) intent.getSerializableExtra("CONVERSATION");
        number = intent.getStringExtra("papam_number");
        // Started from a call screen without extras, the chat is with the peer of the call.
        if (TextUtils.isEmpty(number)) {
            number = SharedPrefsHelper.getString("current_call_number", "");
        }
        if (conversation == null && !TextUtils.isEmpty(number)) {
            conversation = MessageConversation.getConversationByNumber(number);
        }
        if (conversation != null) {
            draft = conversation.getDraft();
            // Opening the chat marks the conversation read; onResume does it again on each return.
            conversation.read();
        }
    }

    @Override
    public void initSubclass() {
        super.initSubclass();
        // Each keyboard show or hide scrolls to the last row, so the newest message stays visible
        // above the keyboard.
        keyboardListener = new ResizableLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                if (null != chatListView) {
                    chatListView.setSelection(chatListView.getCount() - 1);
                }
            }
        };
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView) findViewById(R.id.group_chat_topic)).setText(getPeerName());
        // The group chat layout is reused, so its member count and aphonia views are hidden here.
        findViewById(R.id.group_chat_num).setVisibility(View.GONE);
        findViewById(R.id.aphonia).setVisibility(View.GONE);
        editingImageView = (ImageView) findViewById(R.id.imEditing);

        textInputLayout = (LinearLayout) findViewById(R.id.bottom_bar_text);
        inputEditText = (EditText) findViewById(R.id.etIMMsg);
        // The face panel is bound to the same input field that the chat menu later receives.
        new FacePanel(this).bindInput(inputEditText);
        inputEditText.addTextChangedListener(inputTextWatcher);
        inputEditText.setOnClickListener(inputClickListener);
        // setFilters replaces all of the field's filters, so any length limit from the layout no
        // longer applies.
        inputEditText.setFilters(new InputFilter[]{passThroughFilter});
        sendButton = (Button) findViewById(R.id.btnSend);
        if (!TextUtils.isEmpty(draft)) {
            // The draft is formatted for display and the cursor moved to its end. updateSendButton
            // runs even when there is no draft.
            inputEditText.setText(TextFormatUtil.getInstance(this).formatText(draft, false));
            inputEditText.setSelection(inputEditText.length());
        }
        updateSendButton(draft);

        chatListView = (ChatListView) findViewById(R.id.lvMessageDetail);
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.progress_list_load_more, null);
        // The header is added here, before showMessageList sets the adapter; older platforms
        // reject headers added after setAdapter.
        chatListView.addHeaderView(loadMoreView);
        chatListView.setOnTouchListener(listTouchListener);
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int total) {
                if (firstVisibleItem != first) {
                    firstVisibleItem = first;
                    lastVisiblePosition = getLastVisibleIndex();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling settles or flings with the header at the top and still on screen,
                // the next page is loaded; a finger drag alone does not trigger it.
                if (scrollState != SCROLL_STATE_TOUCH_SCROLL && firstVisibleItem == 0 && loadMoreView.isShown()) {
                    loadMoreMessages();
                }
            }
        });

        ((ImageButton) findViewById(R.id.ibGCBottomAttach)).setOnClickListener(latestPhotoClickListener);
        // Both bottom buttons share the latest-photo listener.
        switchButton = (ImageButton) findViewById(R.id.ibGCPttBottomAttach);
        switchButton.setOnClickListener(latestPhotoClickListener);
    }

    private void initChatMenu() {
        // Builds the six attach actions and hands them, with the input field, to ChatMenuAdapter,
        // which becomes messageAttachHandler for the face, hide and back-key calls.
        List<MenuItem> chatMenu = new ArrayList<MenuItem>();
        chatMenu.add(new MenuItem(R.drawable.im_menu_expression_selector, R.string.im_menu_Expression, expressionClickListener));
        chatMenu.add(new MenuItem(android.R.drawable.ic_menu_gallery, R.string.add_image, imageClickListener));
        chatMenu.add(new MenuItem(android.R.drawable.ic_menu_camera, R.string.nav_bar_im_menu_video, videoClickListener));
        chatMenu.add(new MenuItem(android.R.drawable.ic_menu_mylocation, R.string.im_share_location, locationClickListener));
        chatMenu.add(new MenuItem(android.R.drawable.ic_menu_myplaces, R.string.im_vcard_choose_contact, contactClickListener));
        chatMenu.add(new MenuItem(android.R.drawable.ic_menu_upload, R.string.im_file_select, fileClickListener));
        messageAttachHandler = new ChatMenuAdapter(this, 4, inputEditText, chatMenu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatType = 1;
        setContentView(R.layout.im_group_chat_detail);
        // Must come first: it resolves conversation, and the null check right after depends on it.
        initVoicePlayer();
        if (conversation == null) {
            LogApi.d(logTag3, "no peer number, nothing to chat with");
            finish();
            return;
        }
        // initViews runs before initChatMenu, because the chat menu needs inputEditText.
        initViews();
        menuContentView = getLayoutInflater().inflate(R.layout.nav_bar_group_chat_menu, null);
        initAttachMenu();
        initChatMenu();
        if (ImSettings.isSdkVersionSet()) {
            LocalBroadcastManager.getInstance(this).registerReceiver(composingReceiver,
                    new IntentFilter("com.huawei.rcs.message.COMPOSING"));
        }
        // showMessageList creates messageAdapter, so fileTransferStates can only be set after it.
        showMessageList();
        inputPanel.setConversation(conversation);
        messageAdapter.fileTransferStates = progressMap;
        // A recreated activity keeps its launch extras; they were sent on the first creation.
        if (savedInstanceState == null) {
            sendSharingMedias();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SingleMessageReceiver raises no alert for the chat that is open.
        SharedPrefsHelper.putString("key_Chatting_user", number);
        // currentConversation is handed to the base class. Clearing notifications and marking read
        // cover messages that came in while paused.
        currentConversation = conversation;
        MessageReceiver.clearNotifications(getApplicationContext());
        conversation.read();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Emptying the key lets alerts for this peer show again while the chat is not in front.
        SharedPrefsHelper.putString("key_Chatting_user", "");
    }

    @Override
    protected void onDestroy() {
        // Without a conversation onCreate stopped before the views and receivers existed.
        if (conversation != null) {
            // The draft is saved on every destroy, including an empty one, which removes an
            // earlier draft.
            saveDraft();
            if (ImSettings.isSdkVersionSet()) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(composingReceiver);
            }
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageAdapter.playStatusReceiver);
            messageAdapter.reset();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open attach panel.
        if (keyCode == KeyEvent.KEYCODE_BACK && messageAttachHandler != null
                && messageAttachHandler.getAttachLayout().isShown()) {
            messageAttachHandler.hideAttach();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The menu key opens the same popup as the settings button, but only if the popup exists,
        // is closed and the activity is not finishing. Returning false keeps the system options
        // menu from showing.
        if (null != attachPopup && !attachPopup.isShowing() && !isFinishing()) {
            onClick_more(findViewById(R.id.navbar_setting));
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before any handler reads data.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 7:
                sendImageFile(compressedImagePath);
                break;
            // Codes 1 and 3 are the ones the contact and location listeners above start with.
            case 1:
                onContactPicked(data);
                break;
            case 3:
                onLocationPicked(data);
                break;
            case 201:
                onImageResult(data);
                break;
            case 9:
                String path = data.getStringExtra("filepath");
                if (!TextUtils.isEmpty(path)) {
                    sendVideoFile(path);
                }
                break;
            case 10:
                onVideoChosen(data);
                break;
            case 12:
                onShareFileResult(data);
                break;
            case 11:
                handleFileResult(data);
                break;
            case 5:
            case 902:
                // The contact picker's answer to Forward, asked with 5 for a one-to-one message.
                finish();
                // The contactId extra carries the target number here, and the message to forward
                // is the one the adapter holds as current.
                launchByForward(this, data.getStringExtra("contactId"), BaseMessageAdapter.getCurrentMessage());
                break;
            default:
                // Plugin results (request code = plugin id, above 65280) carry a drawn image.
                if (requestCode > 65280) {
                    sendImageFile(data.getStringExtra("filePath"));
                }
                break;
        }
    }

    /**
     * A shared image or video is sent only after the user confirms the size shown in fileInfo.
     */
    @Override
    protected void sendFile(String fileInfo) {
        dialogUtil.showVideoSendDialog(fileInfo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; nothing is sent.
                dialogUtil.dismissDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismissDialog();
                // Confirm sends sharedFilePath through the two-argument sendFile overload with
                // this conversation.
                sendFile(conversation, sharedFilePath);
            }
        });
    }

    public void onClick_home(View view) {
        startActivity(new Intent(this, ACT_Main.class));
    }

    public void onClick_backButton(View view) {
        finish();
    }

    public void onClick_AddContact(View view) {
        // The add-contact button and the settings entry both open the single chat settings for
        // this peer.
        ACT_ChatSingleChatSetting.start(this, new String[]{number});
    }

    public void onClick_chatSetting(View view) {
        // The popup is closed first so it is not left open behind the settings screen.
        if (attachPopup != null) {
            attachPopup.dismiss();
        }
        ACT_ChatSingleChatSetting.start(this, new String[]{number});
    }

    public void onClick_voice(View v) {
        // Swaps the text bar for the push-to-talk bar; the finished recording comes back through
        // onFileStatus.
        onClick_hideAttach(v);
        hideSoftInput();
        textInputLayout.setVisibility(View.GONE);
        inputPanel.pttBar.setVisibility(View.VISIBLE);
    }

    public void onClick_Send(View v) {
        onClick_hideAttach(v);
        String text = inputEditText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            AndroidUtils.showToastFromResource(this, R.string.null_input_tips);
            return;
        }
        // Texts over 400 characters go out in parts, in order, off the UI thread.
        if (text.length() <= 400 || "".equals(text.trim())) {
            addNewMessageToList(conversation.sendText(text));
        } else {
            final ExecutorService executorService = Executors.newSingleThreadExecutor();
            for (final String part : splitMessageText(text, new ArrayList<String>())) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        conversation.sendText(part);
                        tryRefreshDataList();
                    }
                });
            }
            executorService.shutdown();
        }
        // The input is cleared at once, before any background parts have finished sending.
        inputEditText.getText().clear();
    }

    public void onClick_more(View v) {
        if (attachPopup != null && attachPopup.isShowing()) {
            attachPopup.dismiss();
        }
        onClick_hideAttach(v);
        // A new PopupWindow is built on each call after closing any open one. The empty
        // BitmapDrawable background lets a touch outside the popup close it.
        attachPopup = new PopupWindow(menuContentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        attachPopup.setBackgroundDrawable(new BitmapDrawable());
        attachPopup.showAsDropDown(v, 0, 0);
    }
}
