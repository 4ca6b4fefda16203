/*
 * Runs one group chat screen: it loads the group's messages 20 at a time, sends text, media,
 * location, contact cards and forwarded messages through the GroupConversation, and keeps the
 * list, member count and input bar in step with broadcasts. Launch extras are read in
 * initVoicePlayer before initViews uses them. showMessageList then creates messageAdapter, which
 * later steps in onCreate, disableInputBar and onDestroy depend on. Background threads reload the
 * message list and post results to uiHandler, which recordImStart handles on the UI thread. Once
 * the group turns invalid (ended, deleted or disconnected), sending is blocked, the input bar is
 * disabled and no draft is saved on exit.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.adapter.BaseMessageAdapter;
import by.pribevia.maxiphone.android.adapter.CameraAdapter;
import by.pribevia.maxiphone.android.adapter.ChatMenuAdapter;
import by.pribevia.maxiphone.android.adapter.ChatMenuAdapter.MenuItem;
import by.pribevia.maxiphone.android.adapter.GroupChatMessageAdapter;
import by.pribevia.maxiphone.android.receiver.MessageReceiver;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.BitmapTools;
import by.pribevia.maxiphone.android.util.ConfigUtil;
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
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.LocationMessage;
import com.huawei.rcs.message.TextMessage;
import com.huawei.rcs.message.VcardMessage;
import com.huawei.rcs.message.VideoMessage;
import com.huawei.rcs.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ACT_ChatGroupChat extends ACT_Chat_Base implements View.OnClickListener, View.OnLongClickListener,
        AdapterView.OnItemLongClickListener {
    private static final String logTag3 = ACT_ChatGroupChat.class.getSimpleName();
    /**
     * Nonzero when launched through startWithSearchMsg with a key id. showMessageList then loads
     * the whole history and scrolls to that message instead of loading one page; the launch
     * default of 0 means no search.
     */
    private long searchMsgId;
    protected ImageView editingImageView;
    protected AnimationDrawable editingAnimation;
    /**
     * Copied from the conversation in initVoicePlayer. GroupEventReceiver ignores events whose
     * group_id differs from it, and onResume publishes it as the chatting user.
     */
    private String groupId;
    private GroupConversation conversation;
    private String topic;
    /**
     * Draft loaded from the conversation at start-up and restored into the input. removeDraftAsync
     * acts only while this is non-null and sets it back to null once the draft is removed.
     */
    private String draft;
    /**
     * A count of 1 makes each send path show the "no one else in the group" toast, but the message
     * is still sent. It is set to 0 whenever the group becomes invalid.
     */
    private int memberCount = 0;
    /**
     * Set when the conversation is already invalid at launch, when IMS disconnects for a
     * non-permanent group, or when the group is deleted. When true, onClick_Send refuses to send
     * and onDestroy skips saving the draft.
     */
    private boolean isGroupInvalid = false;

    private TextView topicView;
    private TextView memberCountView;
    private ImageView aphoniaView;

    private ImageButton attachButton;

    private GroupEventReceiver groupEventReceiver = null;

    /**
     * Index in messageList of the last message on screen, with the load-more header left out.
     * isNearBottom compares it with the last index to decide whether new messages scroll into
     * view.
     */
    private int lastVisiblePosition;
    /**
     * Lets the first keyboard state callback seed lastVisiblePosition with the newest message's
     * index before any scroll has set it.
     */
    private boolean isFirstLayout = true;
    /**
     * Adapter position of the first visible row, header included, so 0 means the load-more header
     * is at the top of the list.
     */
    private int firstVisibleItem;
    /**
     * Number of 20-message pages currently loaded; page 1 asks for 20 messages and page 2 for 40.
     */
    private int pageIndex = 1;
    private View loadMoreView;

    /**
     * Static, so it is shared by every instance of this screen; it is refreshed from the active
     * network in initVoicePlayer.
     */
    private static NetworkInfo imNetworkInfo;
    private ArrayList<Uri> mediaUris;

    /**
     * Taken from the PAPAM_MEDIA_TYPE extra, default -1. sendSharingMedias sends images for 0,
     * videos for 1 and a forwarded message for 902; other values send nothing.
     */
    private int mediaType;

    /**
     * Permanent groups are left untouched by onConnectStatusChange when IMS disconnects, so they
     * stay usable.
     */
    private boolean isPermanent = false;
    /**
     * Serves as a busy flag for updateMessageData: while one reload thread runs, further calls
     * return at once, and the thread clears the flag when it has posted its result.
     */
    private boolean needsAutoScroll = false;
    private CameraAdapter cameraHelper;

    /**
     * Hides the attach panel, then starts video capture with takeVideo.
     */
    private final View.OnClickListener attachClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            onClick_hideAttach(view);
            takeVideo(ACT_ChatGroupChat.this);
        }
    };

    private final View.OnClickListener videoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // Build.VERSION.SDK is the API level as a string; it is parsed so that devices below
            // API 9 get a toast instead of the video picker.
            if (Integer.parseInt(Build.VERSION.SDK) < 9) {
                AndroidUtils.showToastFromResource(ACT_ChatGroupChat.this, R.string.can_not_take_video);
            } else {
                onClick_hideAttach(view);
                startVideoPick();
            }
        }
    };

    /**
     * Closes the popup and sets the field to null so that the next onClick_more builds a fresh
     * one, then shows the "not supported" toast.
     */
    private final View.OnClickListener unsupportedClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            if (attachPopup != null) {
                attachPopup.dismiss();
                attachPopup = null;
            }
            AndroidUtils.showToastFromResource(ACT_ChatGroupChat.this, R.string.not_supported);
        }
    };

    private final View.OnClickListener unsupportedClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (attachPopup != null) {
                attachPopup.dismiss();
                attachPopup = null;
            }
            AndroidUtils.showToastFromResource(ACT_ChatGroupChat.this, R.string.not_supported);
        }
    };

    private final View.OnClickListener locationClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // The view may be null when this listener is called directly, so the attach panel is
            // hidden only for a real view.
            if (null != view) {
                onClick_hideAttach(view);
            }

            if (!isFinishing()) {

                // Without an available map activity a long toast is shown; otherwise the picker
                // starts with request code 3, whose result onActivityResult passes to
                // onLocationPicked.
                if (!com.huawei.rcs.location.LocateUtils.checkMapActivity()) {
                    Toast.makeText(ACT_ChatGroupChat.this, R.string.im_dissupport_gmap, Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ACT_ChatGroupChat.this, HuaweiMapActivity.class);
                    intent.putExtra("is_location_view", false);
                    intent.putExtra("is_geo_location_mode", MessageHelper.isGeoLocationModeOpen());
                    startActivityForResult(intent, 3);
                }
            }
        }
    };

    private final View.OnClickListener contactClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            final Activity activity = ACT_ChatGroupChat.this;

            // Does nothing while the activity is finishing. Both the attach panel and the popup
            // are closed before the picker opens.
            if (null != activity && activity.isFinishing()) {
                return;
            }

            if (null != view) {
                onClick_hideAttach(view);
            }
            if (attachPopup != null) {
                attachPopup.dismiss();
                attachPopup = null;
            }

            // The contact picker opens only when the SD card check passes; onActivityResult case 1
            // turns the chosen contact into a vCard through onContactPicked.
            if (null != activity && AndroidUtils.checkSdCard(activity)) {
                ACT_SelectSingleContact.launch(activity,
                        getString(R.string.contactlist_checkbox_select_contact),
                        1);
            }
        }
    };

    private final View.OnClickListener fileClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            final Activity activity = ACT_ChatGroupChat.this;
            if (null != activity && activity.isFinishing()) {
                return;
            }

            // Checks run in this order: finishing, then SD card, then the panels close. When the
            // SDK version setting is on, isAppOnTop is called instead of opening the file
            // selector.
            if (!AndroidUtils.checkSdCard(ACT_ChatGroupChat.this)) {
                return;
            }

            if (null != view) {
                onClick_hideAttach(view);
            }

            if (attachPopup != null) {
                attachPopup.dismiss();
                attachPopup = null;
            }

            if (ImSettings.isSdkVersionSet()) {
                if (activity != null) {
                    isAppOnTop(activity);
                }
            } else {
                startFileSelect();
            }
        }
    };

    // length of the input text after the last change, used to detect a newly typed "@"
    public int lastInputLength;

    /**
     * Cancel button for the video and file confirmation dialogs; it only closes the dialog, so
     * nothing is sent.
     */
    public View.OnClickListener draftDialogCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();
        }
    };

    /**
     * Opens the profile editor with the nameEdit extra set to "Name", then closes the dialog.
     */
    public View.OnClickListener nameEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ACT_ChatGroupChat.this, ACT_MyInfoDetailEdit.class);
            intent.putExtra("nameEdit", "Name");
            startActivity(intent);
            dialogUtil.dismissDialog();
        }
    };

    public View.OnClickListener sendVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();
            // Sends whatever sharedFilePath holds at the moment of the click, not a path captured
            // when the dialog was built.
            sendVideoFile(sharedFilePath);
        }
    };
    public View.OnClickListener sendFileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUtil.dismissDialog();
            sendFileToGroup(sharedFilePath);
        }
    };

    /**
     * Handles only IME_ACTION_DONE, hiding the keyboard and consuming the action; every other
     * action returns false so the default handling runs. It never sends a message.
     */
    TextView.OnEditorActionListener editorActionListener =
            new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean shoSend = false;

                    LogApi.d(logTag, "onEditorAction actionId =  " + actionId + "event = " + event);

                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        LogApi.d(logTag, "onEditorAction done ");
                        if (null != inputMethodManager) {
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        shoSend = true;
                    }

                    return shoSend;
                }
            };

    private final BroadcastReceiver connectStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean status = false;

            // A new_status of 1 counts as connected; any other value, including the -1 default for
            // a missing extra, is treated as disconnected.
            if (intent.getIntExtra("new_status", -1) == 1) {
                status = true;
            }

            final int result = intent.getIntExtra("reason", -1);

            LogApi.i("RCS", "Receivte ims connection staus change broadcast: " + "status = " + status
                    + "result code = " + result);
            onConnectStatusChange(status, result);
            Log.i(logTag, "-------->onConnectStatusChange()");
        }
    };

    private final BroadcastReceiver sendErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int msgErrType = intent.getIntExtra("PARAM_MESSAGE_ERROR_TYPE", -1);
            LogApi.d(logTag, "mSendErrorReceiver msgErrType = " + msgErrType);
            // Only error type 6 is acted on, with a toast whose text depends on the SDK version
            // setting; other types are only logged.
            switch (msgErrType) {
                case 6:
                    if (ImSettings.isSdkVersionSet()) {
                        AndroidUtils.showToastFromResource(ACT_ChatGroupChat.this, R.string.beyond_file_max_size);
                    } else {
                        AndroidUtils.showToastFromResource(ACT_ChatGroupChat.this, R.string.file_max_size);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private final TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Keeps the send button state in line with the current text before the composing and
            // mention checks run.
            updateSendButton(editable);
            // A composing indication goes to the group only with the SDK version setting on, for
            // non-empty text and an existing conversation.
            if (ImSettings.isSdkVersionSet() && !TextUtils.isEmpty(editable) && conversation != null) {
                conversation.sendComposing();
            }
            // a newly typed "@" opens the member list to pick whom to mention
            if (lastInputLength < editable.toString().length() && dismissLatestPhoto()) {
                Intent intent = new Intent(ACT_ChatGroupChat.this, ACT_ChatGroupChatMembersList.class);
                intent.putExtra("CONVERSATION", conversation);
                startActivityForResult(intent, 26);
            }
            // Updated after every change so that deletions and setText calls that shorten the text
            // never count as a new "@".
            lastInputLength = editable.toString().length();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private final View.OnClickListener inputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping the input ends a pending mention, so later keyboard state changes scroll the
            // list again.
            isMentionPending = false;
            onClick_hideAttach(view);
        }
    };

    private final View.OnClickListener expressionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            messageAttachHandler.showFaceMode();
        }
    };

    private final View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Any touch on the list hides the keyboard and the attach panel. Returning false
            // leaves the event to the list so it still scrolls.
            hideSoftInput();
            onClick_hideAttach(view);
            return false;
        }
    };

    private final BroadcastReceiver composingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PeerInfo peerInfo = (PeerInfo) intent.getSerializableExtra("peer_info");

            boolean isComposing = intent.getBooleanExtra(
                    "composing_status", false);

            // Registered only when the SDK version setting is on. A missing peer is logged and
            // leaves the indicator as it is.
            if (null == peerInfo) {
                LogApi.d(logTag, "mComposingReceiver PeerInfo is null");
            } else {
                LogApi.d(logTag, "mComposingReceiver isComposing = " + isComposing + ", peer=" + peerInfo.getNumber()
                        + ", number list=" + conversation.getMembers());
                // The animated typing indicator appears only while the peer is composing and its
                // number matches a group member by suffix; otherwise it is hidden.
                if (isComposing && containsMember(conversation.getMembers(), peerInfo.getNumber())) {
                    editingImageView.setVisibility(View.VISIBLE);
                    editingImageView.setBackgroundResource(R.drawable.im_editing);
                    editingAnimation = (AnimationDrawable) editingImageView.getBackground();
                    editingAnimation.start();
                } else {
                    editingImageView.setVisibility(View.GONE);
                }
            }
        }
    };

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this screen when the app broadcasts FinishGroupChatActivity.
            finish();
        }
    };


    /**
     * Set by a long-click mention so that the keyboard opening does not scroll the list away from
     * where the user is; tapping the input clears it.
     */
    private boolean isMentionPending = false;

    /**
     * Receivers go through LocalBroadcastManager, so only broadcasts sent inside this process
     * reach them. Each has a matching unregister in onDestroy, where the composing receiver
     * depends on the same SDK setting check. The adapter's voice-play receiver is registered
     * separately in showMessageList.
     */
    private void registerReceivers() {
        LocalBroadcastManager.getInstance(ACT_ChatGroupChat.this).registerReceiver(connectStatusReceiver,
                new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
        LocalBroadcastManager.getInstance(ACT_ChatGroupChat.this).registerReceiver(sendErrorReceiver,
                new IntentFilter("EVENT_MESSAGE_ERROR_NOTIFY"));
        groupEventReceiver = new GroupEventReceiver();
        IntentFilter intentFilter = new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_DELETED");
        intentFilter.addAction("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE");
        LocalBroadcastManager.getInstance(ACT_ChatGroupChat.this).registerReceiver(groupEventReceiver, intentFilter);

        if (ImSettings.isSdkVersionSet()) {
            LocalBroadcastManager.getInstance(ACT_ChatGroupChat.this).registerReceiver(composingReceiver,
                    new IntentFilter("com.huawei.rcs.message.COMPOSING"));
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
                new IntentFilter("com.huawei.rcs.FinishGroupChatActivity"));

    }

    /**
     * "scroll to bottom" only if last message in sight
     */
    private boolean isNearBottom() {
        // True when the last visible message is within 3 of the newest. With 30 messages the last
        // index is 29, so positions 26 to 29 count as near; a missing list view or an empty list
        // gives false.
        return null != chatListView && !messageList.isEmpty()
                ? (lastVisiblePosition >= messageList.size() - 1 - 3) : false;
    }

    /***
     * load more message
     **/
    private void loadMoreMessages() {
        // total messages need load
        pageIndex += 1;
        // One more message than the page size is requested to tell whether older ones remain: on
        // page 2, loadSize is 40 and 41 are requested.
        int loadSize = pageIndex * 20;
        List<com.huawei.rcs.message.Message> tempMessages = conversation.getMessageList(loadSize + 1);
        // A null result, or one smaller than the list already shown, leaves the current list as it
        // is.
        if (tempMessages == null || tempMessages.size() < messageList.size()) {
            return;
        }

        // With 41 requested, a result of 40 or 41 keeps the load-more header; fewer hides it.
        boolean haveMore = tempMessages.size() >= loadSize ? true : false;

        LogApi.d(logTag3, " loadMoreMessage() " + "MessageCount()="
                + conversation.getMessageCount() + " mMessages.size()="
                + messageList.size() + "  loadSize = " + loadSize
                + " tempMessages.size()=" + tempMessages.size()
                + " haveMore=" + haveMore);

        takeFirstMessage(tempMessages, loadSize);
        if (!haveMore) {
            loadMoreView.setVisibility(View.GONE);
        }
        // The offset of child 1, the first message row under the header, is saved so that the same
        // row can be put back at the same height after the reload.
        int top = 0;
        if (chatListView.getChildCount() > 1) {
            top = chatListView.getChildAt(1).getTop();
        }
        // Number of older messages added at the front. For example, going from 20 to 41 gives 21;
        // the old first message is now at list index 21, which is adapter position 22 once the
        // header is counted, hence position + 1.
        int position = tempMessages.size() - messageList.size();
        messageList = tempMessages;
        messageAdapter.setMessages(messageList);
        messageAdapter.notifyDataSetChanged();

        // keep the previously visible messages in place after the older ones were added
        if (position > 0) {
            chatListView.setSelectionFromTop(position + 1, top);
        }
    }


    private boolean isGroupActive() {
        return !isGroupInvalid;
    }

    private void saveDraft() {
        // The text is read on the UI thread before the thread starts; the thread only writes it to
        // the conversation. Empty input removes an existing draft instead.
        final String text = inputEditText.getText().toString();
        if (!TextUtils.isEmpty(text)) {

            new Thread() {
                @Override
                public void run() {
                    conversation.saveDraft(text);
                }
            }.start();
        } else {
            removeDraftAsync();
        }
    }

    private void sendImageFiles() {
        // A single-thread executor sends the images one at a time in URI order, each after a 300
        // ms pause, all off the UI thread. shutdown lets the queued tasks finish but accepts no
        // new ones.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        for (final Uri uri : mediaUris) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    pauseBetweenSends();
                    String fileName = getImageFilePathFromUri(uri);
                    String imagePath = BitmapTools.compressTransferImage(ACT_ChatGroupChat.this, fileName, false);
                    // This marker string from compressTransferImage means compression failed.
                    // That image is skipped with a low-memory dialog, and the remaining images
                    // still go out.
                    if ("compress_image_failed".equals(imagePath)) {
                        dialogUtil.showConfirmDialog(R.string.im_lack_memory_title, R.string.im_lack_memory_content);
                    } else {
                        sendImageFile(null, imagePath);
                    }
                }
            });
        }
        executorService.shutdown();
    }

    private void sendVideoFiles() {
        // Same single-thread pattern as sendImageFiles: each shared video is size-checked and sent
        // in turn on the worker thread.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        for (final Uri uri : mediaUris) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    pauseBetweenSends();
                    int fileSize = getFileSizeFromUri(uri);
                    // A maxFileSize of 0 means no limit. Oversized videos post message 21, which
                    // shows the size-limit toast on the UI thread.
                    if (maxFileSize != 0 && fileSize > maxFileSize) {
                        Message msg = new Message();
                        msg.what = 21;
                        uiHandler.sendMessage(msg);
                    } else {
                        sendVideoFile(sharedFilePath);
                    }
                }
            });
        }
        executorService.shutdown();
    }

    private void pauseBetweenSends() {
        try {
            // Pauses 300 ms before each queued send. An interrupt is logged and the send still
            // goes ahead.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            LogApi.e(logTag, "sendGallerySharingImage---InterruptedException");
        }
    }

    /**
     * Called once from onCreate for a fresh launch. The launch extras decide which of the three
     * paths runs, or none.
     */
    private void sendSharingMedias() {
        com.huawei.rcs.message.Message message = null;
        switch (mediaType) {
            case 0:
                sendImageFiles();
                break;

            case 1:
                sendVideoFiles();
                break;

            case 902:
                // Comes from the PARAM_MESSAGE extra that startWithMessage sets together with
                // media type 902.
                com.huawei.rcs.message.Message sourceMessage =
                        (com.huawei.rcs.message.Message) this.getIntent().getSerializableExtra("PARAM_MESSAGE");
                if (sourceMessage != null) {
                    // Message types are mapped to the matching send call: 1 text, 3 location, 4
                    // file, 5 image, 6 voice, 7 video, 8 vcard. Any other type leaves message null
                    // for addNewMessageToList.
                    switch (sourceMessage.getType()) {
                        case 1:
                            TextMessage textMessage = (TextMessage) sourceMessage;
                            // A text message holding a location is resent through
                            // sendForwardGeolocationMessage, which leaves message null for the
                            // addNewMessageToList call below.
                            if (MessageHelper.isLocationMessage(textMessage)) {
                                LogApi.d(logTag, "sendSharingMedias() forward GeoLocation");
                                sendForwardGeolocationMessage(conversation, textMessage);
                            } else {
                                message = conversation.sendText(textMessage.getBody());
                            }
                            break;

                        case 5:
                            ImageMessage imageMessage = (ImageMessage) sourceMessage;
                            message = conversation.sendImage(imageMessage
                                    .getFileName());
                            break;

                        case 7:
                            VideoMessage videoMessage = (VideoMessage) sourceMessage;
                            message = conversation.sendVideo(videoMessage.getFileName());
                            break;

                        case 6:
                            VoiceMessage voiceMessage = (VoiceMessage) sourceMessage;
                            message = conversation.sendVoice(voiceMessage.getFileName(), voiceMessage.getDuration());
                            break;

                        case 4:
                            FileMessage fileMessage = (FileMessage) sourceMessage;
                            message = conversation.sendFile(fileMessage.getFileName());
                            break;

                        case 8:
                            VcardMessage vcardMessage = (VcardMessage) sourceMessage;
                            message = conversation.sendVcard(vcardMessage.getFileName());
                            break;

                        case 3:
                            LocationMessage location = (LocationMessage) sourceMessage;
                            message = conversation.sendLocation(location.getLatitude(),
                                    location.getLongitude(), location.getTitle(),
                                    location.getSubTitle());
                            break;

                        default:
                            break;
                    }

                    addNewMessageToList(message);
                }

                break;

            default:
                break;
        }
    }

    /***
     * Show message list
     */
    private void showMessageList() {
        LogApi.d(logTag, "showMessageListView()");

        int totalMsgs = 0; // to decide load more if or not
        boolean haveMore = false; // to decide load more if or not
        // Search mode loads the whole history so the searched message is sure to be in the list;
        // totalMsgs stays 0, which skips takeFirstMessage, and haveMore stays false.
        if (0 != searchMsgId) { // if search msg
            messageList = conversation.getAllMessageList();
        } else {
            // Page mode asks for one extra message to detect more history: on page 1 it asks for
            // 21, and 20 or more results mean more remain.
            totalMsgs = pageIndex * 20;
            messageList = conversation.getMessageList(totalMsgs + 1);
            haveMore = messageList.size() >= totalMsgs ? true : false;
        }

        // A new adapter is built on every call, so a member change, which calls this method again,
        // also rebuilds the adapter with the current invalid flag.
        messageAdapter = new GroupChatMessageAdapter(ACT_ChatGroupChat.this,
                groupId,
                isGroupInvalid, this);

        // The receiver belongs to this adapter; onDestroy unregisters the one on the current
        // messageAdapter.
        LocalBroadcastManager.getInstance(ACT_ChatGroupChat.this).registerReceiver(messageAdapter.playStatusReceiver,
                new IntentFilter("com.huawei.rcs.message.EVENT_VOICE_PLAY"));
        messageAdapter.setMessages(messageList);
        chatListView.setAdapter(messageAdapter);

        if (totalMsgs > 0) {
            takeFirstMessage(messageList, totalMsgs);
        }


        int messagesSize = messageList.size();

        if (0 != searchMsgId) { // if search msg
            // set searched msg id as playing key id
            messageAdapter.setPlayingKeyId(searchMsgId);
            // scroll to searched msg
            for (int index = 0; index < messagesSize; index++) {
                if (searchMsgId == messageList.get(index).getKeyId()) {
                    chatListView.setSelection(index);
                    break;
                }
            }
        } else {
            // scroll to bottom
            if (!haveMore && chatListView.getHeaderViewsCount() > 0) {
                loadMoreView.setVisibility(View.GONE);
            }
            if (messagesSize > 0) {
                // With the header at adapter position 0, message i sits at i + 1, so messagesSize
                // selects the newest message.
                chatListView.setSelection(messagesSize);
            }
        }

        messageAdapter.notifyDataSetChanged();
    }

    private void sendLocation(double latitude, double longitude, String title, String subTitle) {
        if (null == conversation) {
            LogApi.e(logTag3, "onDoTransLocation mMessaging is null");
            return;
        }
        LogApi.d(logTag3, "onDoTransLocation mediaBody = " + compressedImagePath + " subTitle = " + subTitle);
        // Warns when the user is the only member, but the location is sent regardless.
        if (1 == memberCount) {
            AndroidUtils.showToastFromResource(this, R.string.im_group_no_one_else);
        }
        com.huawei.rcs.message.Message message = conversation.sendLocation(latitude, longitude, title, subTitle);
        addNewMessageToList(message);
    }

    /**
     * update the UI when the message list is modified
     */
    private void refreshMessageListView(final int events, long keyId) {
        messageAdapter.setMessages(messageList);
        messageAdapter.notifyDataSetChanged();
        if (events >= 0) {
            if ((events == 0) && (chatListView.getHeaderViewsCount() > 0)) {
                loadMoreView.setVisibility(View.GONE);
            } else if (chatListView.getHeaderViewsCount() > 0) {
                loadMoreView.setVisibility(View.VISIBLE);
            }
        }
        if (!messageList.isEmpty()) {
            com.huawei.rcs.message.Message newestMessage = messageList.get(messageList.size() - 1);
            // Scrolls only when the newest message changed and the user was near the bottom or
            // sent it. For example, if a peer's message 51 arrives after 50 while the user reads
            // far up, the list stays where it is.
            if (messageList.get(messageList.size() - 1).getKeyId() != keyId) {
                if (isNearBottom() || newestMessage.isSender()) {
                    chatListView.setSelection(messageList.size());
                }
            }
        }
        LogApi.d(logTag3, "refreshMessageListView" + " Group:" + groupId + " Messages Size: " + messageList.size());
    }


    private void handleFileResult(int requestCode, Intent intent) {
        String recordFilePath = intent.getStringExtra("fileName");
        if (!TextUtils.isEmpty(recordFilePath)) {
            String type = MimeUtil.getMimeType(recordFilePath);
            if ("image/*".equals(type)) {
                onImageResult(intent);
            } else if ("video/*".equals(type)) {
                onVideoPicked(intent);
            } else {
                sendFileToGroup(recordFilePath);
            }
        }
    }


    public static void startWithSearchMsg(Context context, GroupConversation conv) {
        // A key id of 0 means no search, so the screen opens on the latest page.
        startWithSearchMsg(context, conv, 0L);
    }

    public static void startWithSearchMsg(Context context, GroupConversation conv, long keyId) {
        Intent intent = new Intent(context, ACT_ChatGroupChat.class);
        // The conversation and search id are read back in initVoicePlayer as CONVERSATION and
        // PARAM_SEARCH_MSG_ID.
        intent.putExtra("CONVERSATION", conv);
        intent.putExtra("PARAM_SEARCH_MSG_ID", keyId);
        context.startActivity(intent);
    }

    public static void startWithMessage(Context context, GroupConversation conversation,
                                        com.huawei.rcs.message.Message message) {
        Intent intent = new Intent(context, ACT_ChatGroupChat.class);
        intent.putExtra("CONVERSATION", conversation);
        intent.putExtra("PARAM_MESSAGE", message);
        // Media type 902 makes sendSharingMedias forward PARAM_MESSAGE once the screen has been
        // created.
        intent.putExtra("PAPAM_MEDIA_TYPE", 902);
        context.startActivity(intent);
    }

    public static void startWithMedia(Context context, GroupConversation conversation, List<Uri> imageUris, int type) {
        Intent intent = new Intent(context, ACT_ChatGroupChat.class);
        intent.putExtra("CONVERSATION", conversation);
        // The cast means the caller's list must be an ArrayList at runtime; any other List type
        // throws ClassCastException here.
        intent.putParcelableArrayListExtra("PAPAM_MEDIA_URI", (ArrayList<Uri>) imageUris);
        intent.putExtra("PAPAM_MEDIA_TYPE", type);
        context.startActivity(intent);
    }

    private void handleGroupSettingsResult(Intent data) {
        String action = data.getStringExtra("action");
        String topic = data.getStringExtra("GroupTopic");
        int memberCount = data.getIntExtra("groupChatNumber", this.memberCount);
        GroupConversation conversation = (GroupConversation) data.getSerializableExtra("CONVERSATION");
        // The settings screen may return an updated conversation, which replaces the current one
        // before the topic comparison below.
        if (null != conversation) {
            this.conversation = conversation;
        }
        // The topic is renamed only when the new one is non-empty and differs after trimming; the
        // header text and the conversation are updated together.
        if (!TextUtils.isEmpty(topic) && !topic.trim().equals(this.conversation.getTopic().trim())) {
            this.topic = topic;
            topicView.setText(TextFormatUtil.getInstance(this).formatText(this.topic, false));
            this.conversation.updateTopic(topic);
        }
        if (this.memberCount != memberCount) {
            this.memberCountView.setText("(" + memberCount + ")");
        }
        // Quitting removes the conversation, deletes it from contacts if it was saved there, and
        // closes the screen.
        if ((action != null) && action.equals("quit group chat")) {
            this.conversation.remove();
            if (this.conversation.isSavedToContact()) {
                this.conversation.deleteFromContact();
            }
            finish();
        }
    }

    /**
     * Only mediaBody is sent; imagePath is used just for logging. When connected it is sent
     * normally; otherwise a failed message is stored and shown, with a disconnect toast.
     */
    private void sendImageFile(String imagePath, String mediaBody) {
        if (null == conversation) {
            LogApi.e(logTag3, "onDoTransImageFile mMessaging is null");
            return;
        }
        LogApi.d(logTag3, "onDoTransImageFile imagePath = " + imagePath + " mediaBody = " + mediaBody);
        if (!isImsDisconnected()) {
            if (1 == memberCount) {
                AndroidUtils.showToastFromResource(this, R.string.im_group_no_one_else);
            }
            com.huawei.rcs.message.Message message = conversation.sendImage(mediaBody);
            addNewMessageToList(message);
        } else {
            com.huawei.rcs.message.Message message = conversation.sendImageAsFailed(mediaBody);
            addNewMessageToList(message);
            AndroidUtils.showToastFromResource(this, R.string.im_disconnect);
        }
    }

    private void onConnectStatusChange(boolean isConnected, int reason) {
        // Acts only on disconnection of a non-permanent group: resources are released, the group
        // is marked invalid, the count goes to 0 and the input is disabled. A later reconnection
        // does not undo this.
        if (!isConnected && conversation != null && !isPermanent) {
            conversation.releaseResource();
            isGroupInvalid = true;
            memberCount = 0;
            if (memberCountView != null) {
                memberCountView.setText("(" + memberCount + ")");
            }
            disableInputBar();
        }
    }

    public static boolean isImsDisconnected() {
        if (imNetworkInfo != null && imNetworkInfo.isAvailable() && !LoginApi.isImsConnected()) {
        }
        return false;
    }

    /**
     * Numbers match if either one ends with the other, so "+375291234567" and "291234567" count as
     * the same member. A null or empty list, or an empty member, gives false.
     */
    private boolean containsMember(List<String> numbers, String member) {
        if (numbers == null || numbers.size() == 0 || TextUtils.isEmpty(member)) {
            return false;
        }
        for (String number : numbers) {
            if (number.endsWith(member) || member.endsWith(number)) {
                return true;
            }
        }
        return false;
    }

    private void sendFileToGroup(String recordFilePath) {
        if (null == conversation) {
            LogApi.e(logTag3, "onDoTransVcardFile mMessaging is null");
            return;
        }
        LogApi.d(logTag3, "onDoTransFile recordFilePath = " + recordFilePath);
        if (!isImsDisconnected()) {
            if (1 == memberCount) {
                AndroidUtils.showToastFromResource(this, R.string.im_group_no_one_else);
            }
            // Calls the two-argument base sendFile, not the one-argument override in this class
            // that shows a confirmation dialog.
            sendFile(conversation, recordFilePath);
        } else {
            com.huawei.rcs.message.Message message = conversation.sendFileAsFailed(recordFilePath);
            addNewMessageToList(message);
            AndroidUtils.showToastFromResource(this, R.string.im_disconnect);
        }
    }

    private void sendVcardFile(String recordFilePath) {
        if (null == conversation) {
            LogApi.e(logTag3, "onDoTransVcardFile mMessaging is null");
            return;
        }
        LogApi.d(logTag3, "onDoTransVcardFile recordFilePath = " + recordFilePath);

        // Same connected and failed split as the other senders: a failed vCard is still added to
        // the list so the user sees it.
        if (!isImsDisconnected()) {
            if (1 == memberCount) {
                AndroidUtils.showToastFromResource(this, R.string.im_group_no_one_else);
            }
            com.huawei.rcs.message.Message message = conversation.sendVcard(recordFilePath);
            addNewMessageToList(message);
        } else {
            com.huawei.rcs.message.Message message = conversation.sendVcardAsFailed(recordFilePath);
            addNewMessageToList(message);
            AndroidUtils.showToastFromResource(this, R.string.im_disconnect);
        }
    }

    private void onMembersPicked(Intent data) {
        String atMemebers = data.getStringExtra("REQUEST_GROUPCHAT_MEMEBERS_RESULT");
        LogApi.d(logTag, "------>onActivityResultRequestGroupMembers:" + atMemebers);

        Editable editable = inputEditText.getText();
        String text = editable != null ? editable.toString() : "";
        // The picked name and a trailing space are appended after the "@" that opened the picker.
        // The cursor moves to the end and message 25 is posted to uiHandler after 50 ms.
        text += atMemebers + " ";
        inputEditText.setText(text);
        inputEditText.setSelection(text.length());
        inputEditText.requestFocus();
        uiHandler.sendEmptyMessageDelayed(25, 50);
    }

    private void sendVideoFile(String path) {
        // The file is copied with type 7, the same value the forward switch uses for video
        // messages, before the conversation null check, and the copy's path is what gets sent.
        String recordFilePath = MessageHelper.copyMediaFile(7, path);
        if (null == conversation) {
            LogApi.e(logTag3, "onDoTransVcardFile mMessaging is null");
            return;
        }
        LogApi.d(logTag3, "onDoTransVideo recordFilePath = " + recordFilePath);
        if (!isImsDisconnected()) {
            if (1 == memberCount) {
                AndroidUtils.showToastFromResource(this, R.string.im_group_no_one_else);
            }
            com.huawei.rcs.message.Message message = conversation.sendVideo(recordFilePath);
            addNewMessageToList(message);
        } else {
            com.huawei.rcs.message.Message message = conversation.sendVideoAsFailed(recordFilePath);
            addNewMessageToList(message);
            AndroidUtils.showToastFromResource(this, R.string.im_disconnect);
        }
    }


    private void onLocationPicked(Intent intent) {
        if (null == intent) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.get_location_failed),
                    Toast.LENGTH_SHORT).show();
        } else {
            String latitude = intent
                    .getStringExtra("key_location_latitude");
            String longitude = intent
                    .getStringExtra("key_location_longitude");

            LogApi.d(logTag, "onActivityResultSendLocation() latitude = " + latitude
                    + " longitude = " + longitude);

            // Both coordinates must be present as strings. Geo-location mode sends them unparsed,
            // together with accuracy and description; otherwise they are parsed to doubles for
            // sendLocation.
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                boolean isGeoLocationMode = intent.getBooleanExtra("is_geo_location_mode", false);
                if (isGeoLocationMode) {
                    String accuracy = intent.getStringExtra("geo_location_accuracy");
                    String description = intent.getStringExtra("geo_location_description");
                    sendGeoLocationMessage(conversation, accuracy, latitude, longitude, description);
                } else {
                    String titleName = intent.getStringExtra("key_title_name");
                    String subTitleNAme = intent.getStringExtra("key_subtitle_name");

                    sendLocation(Double.parseDouble(latitude), Double.parseDouble(longitude),
                            titleName, subTitleNAme);
                }
            }
        }
    }

    private void onContactPicked(Intent data) {
        // The first id in the CONTACTID array wins; without that array the single contactId extra
        // is used, default -1. A negative id sends nothing.
        final long[] checkedId = data.getExtras().getLongArray("CONTACTID");
        long id;
        if (checkedId != null && checkedId.length > 0) {
            id = checkedId[0];
        } else {
            id = data.getExtras().getLong("contactId", -1L);
        }

        if (id >= 0) {
            // A vCard file is built from the contact id; an empty path means none was made and
            // nothing is sent.
            final String filePath = ContactApi.makeVcard(id);
            if (!TextUtils.isEmpty(filePath)) {
                sendVcardFile(filePath);

            }
        }
    }

    private void onVideoPicked(Intent data) {
        String path = data.getStringExtra("fileName");
        if (!TextUtils.isEmpty(path)) {
            sendVideoFile(path);
        }
    }

    private void loadGroupBuddies() {
        // Runs only when presence is enabled and the add_group_buddy setting is not "0". The
        // worker thread collects members whose Phone has an id of 0 or less and posts them as
        // message 23, and recordImStart adds them as buddies on the UI thread.
        if (ContactApi.isPresenceEnable() && !ConfigUtil.getSetting("add_group_buddy").equals("0")) {
            new Thread() {
                @Override
                public void run() {
                    final List<String> members = conversation.getMembers();
                    List<Phone> buddyList = new ArrayList<Phone>();
                    for (final String member : members) {
                        final Phone phone = ContactApi.getPhone(member);
                        if (phone != null && phone.getId() <= 0) {
                            buddyList.add(phone);
                        }
                    }
                    uiHandler.obtainMessage(23, buddyList).sendToTarget();
                }
            }.start();
        }
    }

    private void onCameraResult(Intent data) {
        // The image path comes from cameraHelper, not from the result intent. The compressed copy
        // is stored in compressedImagePath and is the file that gets sent.
        String imagePath = cameraHelper.getImagePath();

        if (imagePath == null) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.init_iamge_failed),
                    Toast.LENGTH_SHORT).show();
        } else {
            LogApi.d(logTag, "requestCode Camera imagePath = " + imagePath);
            compressedImagePath = BitmapTools.compressTransferImage(ACT_ChatGroupChat.this, imagePath, true);
            sendImageFile(imagePath, compressedImagePath);
        }
    }

    private void onFileResult(Intent data) {
        String path = data.getStringExtra("filepath");
        // The filepath extra from request 9 is sent as a video; an empty path does nothing.
        if (!TextUtils.isEmpty(path)) {
            sendVideoFile(path);
        }
    }

    private void onVideoChosen(Intent data) {
        LogApi.e(logTag, "requestCode == VIDEO_CHOOSE");
        Uri selectedVideo = data.getData();
        if (null != selectedVideo) {
            int fileSizeKByte = getFileSizeFromUri(selectedVideo);
            // A maxFileSize of 0 disables the limit. Otherwise an oversized file gets a toast
            // naming the limit, and an allowed one gets a confirmation dialog whose send button
            // runs sendVideoListener.
            if (maxFileSize != 0 && fileSizeKByte > maxFileSize) {
                AndroidUtils.showToast(
                        ACT_ChatGroupChat.this,
                        String.format(
                                getResources().getString(R.string.beyond_file_size),
                                maxFileSizeText));
            } else {
                // The size is shown divided by 1024 with a "K" suffix, so a value of 2048 displays
                // as "2K".
                String message = String.format(
                        getResources().getString(
                                R.string.takevideo_sure_to_send), fileSizeKByte / 1024
                        + "K");
                dialogUtil.showVideoSendDialog(message, draftDialogCancelListener, sendVideoListener);
            }
        }
    }

    private void removeDraftAsync() {
        // Does nothing when no draft was loaded. The thread removes the stored draft and then
        // clears the field.
        if (draft != null) {
            new Thread() {
                @Override
                public void run() {
                    conversation.removeDraft();
                    draft = null;
                }
            }.start();
        }
    }

    private void disableInputBar() {
        // Greys out and disables the menu, voice, send and text controls, hides the bottom bar and
        // switches the adapter to read-only. The cast needs the adapter built by showMessageList,
        // so this must run after it.
        ImageButton chatMenu = (ImageButton) findViewById(R.id.navbar_setting);
        chatMenu.setImageDrawable(getResources().getDrawable(
                R.drawable.nav_bar_more_disable));
        chatMenu.setEnabled(false);
        findViewById(R.id.ibChatVoice).setEnabled(false);
        findViewById(R.id.btnSend).setEnabled(false);
        findViewById(R.id.etIMMsg).setEnabled(false);
        findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        GroupChatMessageAdapter adapter = (GroupChatMessageAdapter) messageAdapter;
        adapter.setReadOnly(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void updateMessageData(final int what) {
        // Returns at once while a reload is running or the screen is stopped; otherwise it marks
        // the reload busy and does the work on a new thread.
        if (needsAutoScroll || isStopped) return;
        needsAutoScroll = true;
        isRefreshDelaying = true;
        new Thread() {
            @Override
            public void run() {
                LogApi.d(logTag, "updateMessageData() what:" + what);

                int events = 0;
                Long newestMessageKeyId = null;
                switch (what) {
                    // Only what 19 reloads messages; any other value just posts back with events 0
                    // and a null key id.
                    case 19:
                        int previousMessageSize = 0;
                        long lastMessageId = 0;
                        if (!messageList.isEmpty()) {
                            previousMessageSize = messageList.size();
                            lastMessageId = messageList.get(previousMessageSize - 1).getKeyId();
                        }

                        // Leaving edit mode reloads as many messages as were shown, or 20 for an
                        // empty list, and moves lastVisiblePosition back by one.
                        if (messageAdapter != null && messageAdapter.isEditMode()) {
                            messageAdapter.setEditMode(false);

                            boolean haveMore = false; // know have message or not
                            int totalMsgs; // total messages need load
                            if (messageList.isEmpty()) {
                                totalMsgs = 20;
                            } else {
                                totalMsgs = messageList.size();
                            }
                            messageList = conversation.getMessageList(totalMsgs + 1);
                            haveMore = messageList.size() >= totalMsgs ? true : false;
                            takeFirstMessage(messageList, totalMsgs);
                            lastVisiblePosition--;
                            events = haveMore ? 1 : 0;
                        } else if (messageList.isEmpty()) { // if Message list is empty
                            boolean haveMore = false; // know have message or not
                            int totalMsgs = pageIndex * 20; // total messages need load
                            messageList = conversation.getMessageList(totalMsgs + 1);

                            haveMore = messageList.size() >= totalMsgs ? true : false;
                            takeFirstMessage(messageList, totalMsgs);
                            events = haveMore ? 1 : 0;
                        } else { // if Message list is not empty, update Message list
                            // A non-empty list is reloaded starting from its current first
                            // message. events -1 leaves the header alone, and lastVisiblePosition
                            // moves forward one when the list grew.
                            com.huawei.rcs.message.Message nextMessage = messageList.get(0);
                            messageList = conversation.getMessageList(nextMessage);
                            events = messageList.isEmpty() ? 0 : -1;
                            if (messageList.size() > previousMessageSize) {
                                lastVisiblePosition++;
                            }
                        }
                        // The newest key id from before the reload, or 0 for an empty list, lets
                        // refreshMessageListView tell whether something new arrived.
                        newestMessageKeyId = lastMessageId;
                        break;
                    default:
                        break;
                }

                LogApi.d(logTag, "updateMessageData() what: " + what + ",flag:" + true + ",messages:" + (messageList == null ? "null" : messageList.size()));

                // Passes events in arg1 and the old newest key id in obj to recordImStart case 19.
                // The busy flag is then cleared and message 20 is posted after 200 ms.
                uiHandler.obtainMessage(what, events, 0, newestMessageKeyId).sendToTarget();

                needsAutoScroll = false;
                uiHandler.sendEmptyMessageDelayed(20, 200);
            }
        }.start();

    }


    /**
     * Runs uiHandler messages on the UI thread: 19 redraws the list after a reload, 21 shows the
     * file-size toast from sendVideoFiles, and 23 adds the buddies found by loadGroupBuddies.
     */
    @Override
    public void recordImStart(Message msg) {
        switch (msg.what) {
            case 19:
                long keyId = (Long) msg.obj;
                refreshMessageListView(msg.arg1, keyId);
                break;
            case 21:
                AndroidUtils.showToast(
                        this,
                        String.format(
                                getResources().getString(R.string.beyond_file_size),
                                maxFileSizeText));
                break;
            case 23:
                ArrayList<Phone> phones = (ArrayList<Phone>) msg.obj;
                for (Phone phone : phones) {
                    phone.addBuddy(this);
                }
                messageAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    //Title buttons events
    public void onClick_home(View view) {
        // Opens the main screen without finishing this one.
        startActivity(new Intent(this, ACT_Main.class));
    }

    public void onClick_backButton(View view) {
        finish();
    }

    public void onClick_AddContact(View view) {
        ACT_SelectMultiContact.startWithTitle(this,
                1, 1, 2, true);
    }

    /**
     * Request code 901 comes back to handleGroupSettingsResult. The popup is dismissed here but
     * the field keeps its reference.
     */
    public void onClick_chatSetting(View view) {
        if (attachPopup != null) {
            attachPopup.dismiss();
        }
        ACT_ChatGroupChatSetting.launch(this,
                "ENTER_CHAT_FROM_GROUP_CHAT_MANAGEMENT", 901,
                conversation);
    }

    //Input bar buttons
    public void onClick_voice(View v) {
        // Voice input is not offered here: the panel is closed and a "not supported" toast is
        // shown.
        onClick_hideAttach(v);
        AndroidUtils.showToastFromResource(ACT_ChatGroupChat.this, R.string.not_supported);
    }

    public void onClick_Send(View v) {
        onClick_hideAttach(v);
        // Checks run in order: a missing conversation or an invalid group shows "group chat
        // ended", then empty text shows the input tip.
        if (null == conversation) {
            AndroidUtils.showToastFromResource(ACT_ChatGroupChat.this, R.string.group_chat_end);
        } else {
            if (isGroupInvalid) {
                AndroidUtils.showToastFromResource(ACT_ChatGroupChat.this, R.string.group_chat_end);
            } else {
                String text = inputEditText.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    AndroidUtils.showToastFromResource(ACT_ChatGroupChat.this, R.string.null_input_tips);
                } else {
                    if (1 == memberCount) {
                        AndroidUtils.showToastFromResource(ACT_ChatGroupChat.this, R.string.im_group_no_one_else);
                    }
                    // Whitespace-only text is sent as one message without splitting.
                    if (!"".equals(text) && "".equals(text.trim())) {
                        addNewMessageToList(conversation.sendText(text));
                    } else if (text.length() <= 400) {
                        addNewMessageToList(conversation.sendText(text));
                    } else {
                        final List<String> messageList = splitMessageText(text, new ArrayList<String>());
                        final ExecutorService executorService = Executors.newSingleThreadExecutor();
                        for (final String messageText : messageList) {
                            if (!"".equals(text.trim())) {
                                executorService.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        conversation.sendText(messageText);
                                        tryRefreshDataList();
                                    }
                                });
                            }
                        }
                        executorService.shutdown();
                    }

                    // The input is cleared and the draft removed right after the parts are queued;
                    // each task has already captured its own part, so clearing does not affect
                    // them.
                    inputEditText.getText().clear();
                    removeDraftAsync();
                }
            }
        }
    }

    public void onClick_more(final View v) {
        if (attachPopup != null && attachPopup.isShowing()) {
            attachPopup.dismiss();
        }
        onClick_hideAttach(v);
        // A new focusable popup is built on each call. Setting a background drawable lets a
        // PopupWindow close on outside touches and the back key.
        attachPopup = new PopupWindow(menuContentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        attachPopup.setBackgroundDrawable(new BitmapDrawable());
        attachPopup.showAsDropDown(v, 0, 0);
    }

    @Override
    protected void initVoicePlayer() {
        // Besides the base setup, reads every launch extra and caches the conversation's topic,
        // group id, member count, draft and permanence for initViews and the senders.
        super.initVoicePlayer();

        dialogUtil = new DialogUtil(this);
        imNetworkInfo = AndroidUtils.getActiveNetworkInfo(this);
        cameraHelper = new CameraAdapter(this);

        searchMsgId = getIntent().getLongExtra("PARAM_SEARCH_MSG_ID", 0L);
        mediaUris = getIntent().getParcelableArrayListExtra("PAPAM_MEDIA_URI");
        mediaType = getIntent().getIntExtra("PAPAM_MEDIA_TYPE", -1);
        conversation = (GroupConversation) getIntent().getSerializableExtra("CONVERSATION");
        if (conversation != null) {
            topic = conversation.getTopic();
            // An empty topic falls back to the generic group chat title.
            if (TextUtils.isEmpty(topic)) {
                topic = getString(R.string.topic_group_chat);
            }

            groupId = conversation.getGroupID();
            memberCount = conversation.getMemberCount();
            // Opening the chat marks the conversation as read; onResume does this again on each
            // return.
            conversation.read();
            draft = conversation.getDraft();
            isPermanent = conversation.isPermanent();
            LogApi.d(logTag, logTag + "Group:" + groupId + " subject:" + topic);

            // An already invalid group starts with a count of 0, and onCreate disables its input
            // bar.
            if (conversation.isInvalid()) {
                isGroupInvalid = true;
                memberCount = 0;
                Log.i(logTag, "-------->mGroupConversation.isInvalid()");
            }

        } else {
            LogApi.d(logTag3, "Group Error, mGroupConversation = null");
            finish();
        }
    }

    @Override
    public void initSubclass() {
        super.initSubclass();
        // Keyboard state changes are ignored while a mention is pending, so inserting "@name" does
        // not move the list.
        keyboardListener = new ResizableLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                if (!isMentionPending) {
                    if (null != chatListView) {
                        chatListView.setSelection(chatListView.getCount() - 1);
                    }
                    if (isFirstLayout) {
                        isFirstLayout = false;
                        // The first callback takes the newest message's index as the last visible
                        // one.
                        lastVisiblePosition = messageList.size() - 1;
                    }
                    switch (state) {
                        // For state -3 the list jumps to the end only if the user was already near
                        // the bottom; state -2 stores the current last visible index.
                        case -3:
                            if (isNearBottom()) {
                                if (null != chatListView && null != messageAdapter) {
                                    chatListView.setSelection(messageAdapter.getCount());
                                }
                            }
                            break;
                        case -2:
                            lastVisiblePosition = getLastVisibleIndex();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    @Override
    protected void initViews() {
        // Uses topic, memberCount and draft, so it must run after initVoicePlayer has read them.
        super.initViews();

        topicView = (TextView) findViewById(R.id.group_chat_topic);
        memberCountView = (TextView) findViewById(R.id.group_chat_num);
        aphoniaView = (ImageView) findViewById(R.id.aphonia);

        topicView.setText(TextFormatUtil.getInstance(this).formatText(topic, false));
        memberCountView.setText("(" + memberCount + ")");

        findViewById(R.id.ibChatVoice).setEnabled(false);

        initInputViews();

        initMessageListView();

        initAttachButton();

        initPttAttachButton();

        // The send button state follows the restored draft; the voice button is disabled and given
        // the "no voice" background.
        updateSendButton(draft);
        inputPanel.voiceButton.setBackgroundResource(R.drawable.voice_non);
        inputPanel.voiceButton.setEnabled(false);
    }

    private void initInputViews() {
        textInputLayout = (LinearLayout) findViewById(R.id.bottom_bar_text);

        inputEditText = (EditText) findViewById(R.id.etIMMsg);
        FacePanel facePanel = new FacePanel(this);
        facePanel.bindInput(inputEditText);
        // The watcher is attached before the draft is restored, so restoring it goes through
        // afterTextChanged like typed text.
        inputEditText.addTextChangedListener(inputTextWatcher);
        inputEditText.setOnEditorActionListener(editorActionListener);
        inputEditText.requestFocus();
        inputEditText.setFocusableInTouchMode(true);
        sendButton = (Button) findViewById(R.id.btnSend);

        inputEditText.setOnClickListener(inputClickListener);
        // Replaces any other input filters with passThroughFilter alone.
        inputEditText.setFilters(new InputFilter[]{passThroughFilter});
        if (!TextUtils.isEmpty(draft)) {
            inputEditText.setText(TextFormatUtil.getInstance(this).formatText(draft, false));
            inputEditText.setSelection(inputEditText.length());
        }

        editingImageView = (ImageView) findViewById(R.id.imEditing);
    }

    private void initAttachButton() {
        attachButton = (ImageButton) findViewById(R.id.ibGCBottomAttach);
        // Both the attach button and the push-to-talk button use latestPhotoClickListener.
        attachButton.setOnClickListener(latestPhotoClickListener);
    }

    private void initChatMenu() {
        List<MenuItem> chatMenu = new ArrayList<MenuItem>();

        // An invalid group gets a toast and an empty menu; otherwise the expression panel is the
        // single menu item. inputEditText must already exist.
        if (isGroupInvalid) {
            AndroidUtils.showToastFromResource(this, R.string.group_chat_end);
        } else {
            chatMenu.add(new MenuItem(R.drawable.im_menu_expression_selector, R.string.im_menu_Expression, expressionClickListener));
        }

        messageAttachHandler = new ChatMenuAdapter(ACT_ChatGroupChat.this, 4,
                inputEditText, chatMenu);
    }

    private void initMessageListView() {
        chatListView = (ChatListView) findViewById(R.id.lvMessageDetail);

        LayoutInflater lay = getLayoutInflater();
        // The load-more header is added before showMessageList sets the adapter. It shifts every
        // adapter position by one, which getLastVisibleIndex and loadMoreMessages allow for.
        loadMoreView = lay.inflate(R.layout.progress_list_load_more, null);

        chatListView.addHeaderView(loadMoreView);

        chatListView.setOnCreateContextMenuListener(this);
        registerForContextMenu(chatListView);

        chatListView.setOnScrollListener(new ChatScrollListener());
        chatListView.setOnTouchListener(listTouchListener);
        chatListView.setOnCreateContextMenuListener(this);
        registerForContextMenu(chatListView);
    }

    private void initMenuView() {
        // Inflates the popup content that onClick_more shows.
        menuContentView = this.getLayoutInflater().inflate(
                R.layout.nav_bar_group_chat_menu, null);
        initAttachMenu();

    }

    private void initPttAttachButton() {
        switchButton = (ImageButton) findViewById(R.id.ibGCPttBottomAttach);
        switchButton.setOnClickListener(latestPhotoClickListener);
    }

    class ChatScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int first, int visibleCount,
                             int total) {
            // lastVisiblePosition is recomputed only when the first visible row changes, not on
            // every scroll callback.
            if (firstVisibleItem != first) {
                firstVisibleItem = first;
                lastVisiblePosition = getLastVisibleIndex();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    // When scrolling stops or flings with the header at the top and still shown,
                    // the next page of older messages loads.
                    if (firstVisibleItem == 0) {
                        if (loadMoreView.isShown()) {
                            loadMoreMessages();
                        }
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // Starting a finger scroll hides the keyboard.
                    ACT_ChatGroupChat.this.hideSoftInput();
                    break;
                default:
                    break;
            }
        }
    }

    class GroupEventReceiver extends BroadcastReceiver {

        private void onGroupMemberChange(String groupId,
                                          int newMemberCount) {
            LogApi.d(logTag, "GroupEventReceiver onGroupMemberChange()"
                    + " groupId:" + groupId + ",memberCount:"
                    + newMemberCount);
            // Events for other groups, or any event before groupId is set, are ignored.
            if (null == ACT_ChatGroupChat.this.groupId
                    || !ACT_ChatGroupChat.this.groupId.equals(groupId)) {
                return;
            } else {
                LogApi.d(logTag3, "onGroupMemberChange old count: "
                        + ACT_ChatGroupChat.this.memberCount + ",new count:"
                        + newMemberCount);

                int oldMemberCount = ACT_ChatGroupChat.this.memberCount;
                ACT_ChatGroupChat.this.memberCount = newMemberCount;
                ACT_ChatGroupChat.this.memberCountView.setText("("
                        + ACT_ChatGroupChat.this.memberCount + ")");
                // Only a larger member count triggers a buddy lookup; the list is rebuilt after
                // any change for this group.
                if (newMemberCount > oldMemberCount) {
                    loadGroupBuddies();
                }

                showMessageList();
            }
        }

        private void onGroupDelete(String groupId, boolean isOK) {
            LogApi.d(logTag, "GroupEventReceiver onGroupDelete()"
                    + " groupId:" + groupId + ",isOK:" + isOK);
            if (null == ACT_ChatGroupChat.this.groupId
                    || !ACT_ChatGroupChat.this.groupId.equals(groupId)) {
                return;
            } else {
                LogApi.d(logTag3, "onGroupDelete groupName:" + groupId);
                // Only a deletion reported as successful ends the group: it disables input and
                // sets the count to 0. A false status changes nothing.
                if (isOK) {
                    ACT_ChatGroupChat.this.isGroupInvalid = true;
                    ACT_ChatGroupChat.this.disableInputBar();
                    ACT_ChatGroupChat.this.memberCount = 0;
                    ACT_ChatGroupChat.this.memberCountView.setText("("
                            + ACT_ChatGroupChat.this.memberCount + ")");
                    Log.i(logTag, "-------->onGroupDelete");
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            int reason = intent.getIntExtra("reason", 0);
            Log.i(logTag, "------------>" + reason);
            final String groupId = intent.getStringExtra("group_id");
            // A deletion broadcast whose reason is 1 is ignored. A member change without a count
            // extra reports 0.
            if (action.equals("com.huawei.rcs.message.EVENT_GROUP_DELETED")
                    && reason != 1) {
                final boolean isOK = intent.getBooleanExtra("status", false);
                onGroupDelete(groupId, isOK);
            } else if (action.equals("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE")) {
                final int count = intent.getIntExtra("count", 0);
                onGroupMemberChange(groupId, count);
            }
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        switch (v.getId()) {
            case R.id.imContactIcon:
                LogApi.i(logTag, "ContactIcon's onLongClick ...");
                // The icon's tag must hold the message so its sender's name can be appended as
                // "@name ". Because the text then ends in a space, the watcher does not open the
                // member picker.
                Editable editable = inputEditText.getText();
                String text = editable != null ? editable.toString() : "";
                text += "@" + MessageHelper.getSenderDisplayName((com.huawei.rcs.message.Message) v.getTag()) + " ";
                inputEditText.setText(text);
                inputEditText.setSelection(text.length());
                isMentionPending = true;
                AndroidUtils.showSoftInput(inputEditText, this);
                break;

            default:
                break;
        }
        // Long clicks on every view are reported as handled, including views other than the
        // contact icon.
        return true;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position,
                                   final long id) {

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker does nothing here, after the
        // base class has seen it.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case 901:
                handleGroupSettingsResult(data);
                break;

            case 26:
                onMembersPicked(data);
                break;

            case 7:
                // Sends the compressed image path prepared before the request was started.
                sendImageFile(null, compressedImagePath);
                break;

            case 1:
                onContactPicked(data);
                break;

            case 3:
                onLocationPicked(data);
                break;

            case 201:
                onImageResult(data);
                break;

            case 202:
                onCameraResult(data);
                break;

            case 9:
                onFileResult(data);
                break;

            case 10:
                onVideoChosen(data);
                break;

            case 12:
                onShareFileResult(data);
                break;
            case 5:
                handleFileResult(requestCode, data);
                break;
            case 902:
                // Forwarding finishes this screen and opens a one-to-one chat with the chosen
                // contact, carrying the adapter's current message.
                finish();
                String defaultNumber = data.getStringExtra("contactId");
                ACT_Chat.launchByForward(this, defaultNumber, BaseMessageAdapter
                        .getCurrentMessage());
                break;
            default:
                // Request codes above 65280 are treated as image results whose filePath extra is
                // sent as an image.
                if (requestCode > 65280) {
                    String tempMediaBody = data.getStringExtra("filePath");
                    sendImageFile(null, tempMediaBody);
                }
                break;
        }
    }

    @Override
    protected void sendFile(final String draft) {
        // The argument is shown as the dialog's text; confirming runs sendFileListener, which
        // sends sharedFilePath.
        dialogUtil.showVideoSendDialog(draft, draftDialogCancelListener, sendFileListener);
    }

    @Override
    protected void onFileStatus(String recordFilePath, int duration) {
        if (null == conversation) {
            LogApi.e(logTag3, "onDoTransPttFile mMessaging is null");
            return;
        }

        LogApi.d(logTag3, "onDoTransPttFile strUtfPath = " + recordFilePath);
        // Sends a voice clip with its duration, following the same connected and failed split as
        // the other senders.
        if (!isImsDisconnected()) {
            if (1 == memberCount) {
                AndroidUtils.showToastFromResource(ACT_ChatGroupChat.this, R.string.im_group_no_one_else);
            }
            com.huawei.rcs.message.Message message = conversation.sendVoice(recordFilePath, duration);
            addNewMessageToList(message);
        } else {
            com.huawei.rcs.message.Message message = conversation.sendVoiceAsFailed(recordFilePath, duration);
            addNewMessageToList(message);
            AndroidUtils.showToastFromResource(this, R.string.im_disconnect);
        }
    }

    @Override
    public int getLastVisibleIndex() {
        // Takes one off for the load-more header and stores the result too: a last visible
        // position of 20 with the header present gives message index 19.
        int lastVisibleItem = chatListView.getLastVisiblePosition();
        // 'load more' header
        lastVisiblePosition = chatListView.getHeaderViewsCount() > 0 ? lastVisibleItem - 1 : lastVisibleItem;

        return lastVisiblePosition;
    }

    // true when the input ends with an "@" that starts a new word
    public boolean dismissLatestPhoto() {
        boolean isNeedShow = false;
        LogApi.d(logTag, "isNeedShowGroupContactList, etIMMsg= "
                + inputEditText);
        if (null != inputEditText) {
            String filterStr = inputEditText.getText().toString();
            LogApi.d(logTag, "isNeedShowGroupContactList, filterStr= "
                    + filterStr);
            // Examples: "@" and "hi @" return true, "mail@" returns false because the character
            // before the "@" is not a space, and text that does not end in "@" returns false.
            if (filterStr.endsWith("@")) {
                if (filterStr.length() > 1) {
                    if (filterStr.substring(filterStr.length() - 2,
                            filterStr.length() - 1).equals(" ")) {
                        isNeedShow = true;
                    } else {
                        isNeedShow = false;
                    }
                } else {
                    isNeedShow = true;
                }
            }
        }

        return isNeedShow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogApi.d(logTag3, "ACT_ChatGroupChat onCreate");

        // chatType 2 marks this screen as a group chat for the base class.
        chatType = 2;

        setContentView(R.layout.im_group_chat_detail);
        // The order matters: extras are read before the views use them, the adapter exists before
        // fileTransferStates, disableInputBar and onDestroy touch it, and the input exists before
        // initChatMenu takes it.
        initVoicePlayer();
        initViews();
        registerReceivers();
        showMessageList();
        initMenuView();
        initChatMenu();
        inputPanel.setConversation(conversation);
        messageAdapter.fileTransferStates = progressMap;

        if (isGroupInvalid) {
            disableInputBar();
        }
        loadGroupBuddies();

        // Shared or forwarded media is sent last, once the conversation, list and adapter exist to
        // display the new messages. A recreated activity keeps its launch extras; they were sent on
        // the first creation.
        if (savedInstanceState == null) {
            sendSharingMedias();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogApi.d(logTag, "onKeyDown keyCode = " + keyCode);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open attach layout and consumes the key.
            if (messageAttachHandler.getAttachLayout().isShown()) {
                messageAttachHandler.hideAttach();
                return true;
            }
            // For an active group with text in the input, a "saved as draft" toast appears; the
            // save itself happens in onDestroy through saveDraft. The key then goes to the default
            // handling.
            if (isGroupActive()) {
                String inputText = inputEditText.getText().toString();

                if (inputText != null && !"".equals(inputText)) {
                    Toast.makeText(ACT_ChatGroupChat.this, R.string.has_saved_by_draft,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        LogApi.d(logTag3, "onMenuOpened-");

        // The popup is reopened only when one was built before and is not showing; returning false
        // keeps the system menu from opening.
        if (null != attachPopup &&
                !attachPopup.isShowing()
                && null != this && !this.isFinishing()) {
            onClick_more(findViewById(R.id.navbar_setting));
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogApi.d(logTag3, "ACT_ChatGroupChat onResume");

        // Publishes this group as the chat in use and clears notifications. The mute icon shows
        // when group notifications are turned off.
        SharedPrefsHelper.putString("key_Chatting_user", groupId);
        currentConversation = conversation;
        MessageReceiver.clearNotifications(getApplicationContext());
        if (SharedPrefsHelper.getBoolean("key_request_notify_group_chat", true)) {
            AndroidUtils.setVisibilityIfChanged(aphoniaView, View.GONE);
        } else {
            AndroidUtils.setVisibilityIfChanged(aphoniaView, View.VISIBLE);
        }

        if (conversation != null) {
            conversation.setIsActive(true);
            conversation.read();
        }

        SharedPrefsHelper.putBoolean("is_taking_picture_from_attach", false);
        // Text already in the input on return is not counted as newly typed, so an existing
        // trailing "@" does not reopen the member picker.
        lastInputLength = inputEditText.getText().toString().length();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogApi.d(logTag3, "ACT_ChatGroupChat onPause");
        if (conversation != null) {
            // Marks the conversation inactive and clears the chat-in-use value that onResume set.
            conversation.setIsActive(false);
        }
        SharedPrefsHelper.putString("key_Chatting_user", "");
    }

    @Override
    protected void onDestroy() {
        LogApi.d(logTag3, "ACT_ChatGroupChat onDestroy");
        // A draft is kept only for a group that is still valid.
        if (!isGroupInvalid) {
            saveDraft();
        }

        if (null != groupEventReceiver) {
            LocalBroadcastManager.getInstance(ACT_ChatGroupChat.this).unregisterReceiver(groupEventReceiver);
        }
        /** 注销播放接收器 */
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageAdapter.playStatusReceiver);
        // These unregister calls mirror registerReceivers, with the composing receiver behind the
        // same SDK setting check.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectStatusReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sendErrorReceiver);
        if (ImSettings.isSdkVersionSet()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(composingReceiver);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        // The adapter is reset before the base class tears down.
        messageAdapter.reset();
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogApi.d(logTag3, "ACT_ChatGroupChat onNewIntent");
        // A new intent replaces this screen: it finishes and starts a fresh instance, so every
        // launch extra is read again from the start.
        finish();
        startActivity(intent);

    }

}
