/*
 * Runs a chat screen: it keeps the shown message list, the text input with its send button, the
 * attach menu and a popup offering the most recent camera photo, and it sends text, location,
 * image and file messages through the messaging SDK's Conversation. Broadcasts about incoming
 * messages, status changes, transfer progress and list refreshes all end in tryRefreshDataList.
 * That method debounces them with uiHandler message 20 and then calls the updateMessageData hook,
 * which subclasses fill in along with onFileStatus, sendFile(String), recordImStart and
 * initSubclass. Subclasses must call initViews and initVoicePlayer before the lifecycle methods
 * run, because onPause, onStop and onDestroy use the objects those two create. The static
 * currentConversation is shared by every instance and read by the receivers to drop events that
 * belong to other chats.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import by.pribevia.maxiphone.android.adapter.BaseMessageAdapter;
import by.pribevia.maxiphone.android.adapter.ChatMenuAdapter;
import by.pribevia.maxiphone.android.listener.ChatActionListener;
import by.pribevia.maxiphone.android.model.CallRecord;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.BitmapTools;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.EarpieceSpeakerController;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.util.MessageHelper;
import by.pribevia.maxiphone.android.util.MimeUtil;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone.android.util.UriPathResolver;
import by.pribevia.maxiphone.android.util.VoiceTalkController;
import by.pribevia.maxiphone.android.widget.ChatListView;
import by.pribevia.maxiphone.android.widget.ResizableLayout;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.Conversation;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ACT_Chat_Base extends ACT_AnalysisBase {
    protected ChatListView chatListView;
    protected BaseMessageAdapter messageAdapter;
    public EarpieceSpeakerController voicePlayer;
    /**
     * Built from the runtime subclass name, so each subclass logs under its own tag with the same
     * prefix.
     */
    protected String logTag = "IM_" + getClass().getSimpleName();
    /**
     * The list handed to the adapter; addNewMessageToList appends to it and updateProgress
     * re-sends it to the adapter before each redraw.
     */
    protected List<Message> messageList = new ArrayList<>();
    /**
     * Transfer progress keyed by message key id; each record's id field holds the latest
     * percentage and its type field the chat type, filled in by updateProgress.
     */
    protected HashMap<Long, CallRecord> progressMap = new HashMap<>();
    /**
     * Set by the long-press gesture and read by handler message 17 to decide whether the delete
     * key repeats.
     */
    private boolean isLongPressing = false;
    protected boolean hasProgressEntry = false;
    /**
     * True between onStop and the next onStart; while it is set, messageChangedReceiver drops
     * every event.
     */
    protected boolean isStopped = false;
    /**
     * Checked by tryRefreshDataList; this class only ever clears it, in handler message 20.
     */
    protected boolean isRefreshDelaying = false;
    /**
     * True while a refresh is owed, from the first tryRefreshDataList call until updateMessageData
     * runs.
     */
    protected boolean needRefreshData = false;
    protected boolean statusFlag = false;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private GestureDetector gestureDetector = null;
    /**
     * A request marker set to 5 by sendImageFromUri and to 4 by onShareFileResult; it is separate
     * from the request codes passed to startActivityForResult.
     */
    protected int requestCode = -1;
    /**
     * How long, in milliseconds, the latest-photo popup stays up before message 24 closes it.
     */
    private int latestPhotoTimeout = 10000;
    private final int lowDensityDpi;
    private final int mediumDensityDpi;
    private final int highDensityDpi;
    /**
     * Created with no looper, so it runs on the thread that builds the activity; message 17
     * repeats deletion, 20 ends the refresh debounce, 24 closes the photo popup, 25 shows the
     * keyboard, and every other code goes to recordImStart.
     */
    public Handler uiHandler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case 17:
                    // Deletes one character from the focused view per message, repeating every 100
                    // ms while the long press flag stays set; once the text is empty the
                    // repetition stops.
                    if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                        View currenFocus = getCurrentFocus();
                        if (currenFocus != null) {
                            currenFocus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        }
                        if (isLongPressing) {
                            uiHandler.sendEmptyMessageDelayed(17, 100);
                        }
                        return;
                    }
                    break;
                // This is the end of the refresh debounce that tryRefreshDataList starts. If a
                // refresh is still pending, calling tryRefreshDataList again now reaches its final
                // branch and runs updateMessageData.
                case 20:
                    LogApi.d(logTag, "handleSubClassMessage  WHAT_DATA_DELAY ");
                    isRefreshDelaying = false;
                    if (needRefreshData) {
                        LogApi.d(logTag, "handleMessage() NeedRefreshConversaton");
                        tryRefreshDataList();
                        return;
                    }
                    break;
                // Sent with a delay by showLatestPhoto, so the photo offer disappears by itself
                // after latestPhotoTimeout.
                case 24:
                    dismissLatestPhoto();
                    break;
                case 25:
                    LogApi.e(logTag, "WHAT_INPUTSOFT_SHOW  begin...");
                    AndroidUtils.showSoftInput(inputEditText, ACT_Chat_Base.this);
                    LogApi.e(logTag, "WHAT_INPUTSOFT_SHOW  end...");
                    break;
                // Codes not handled above are passed to the recordImStart hook, which does nothing
                // in this class.
                default:
                    recordImStart(msg);
                    return;
            }
        }
    };
    protected ResizableLayout keyboardLayout;
    protected Button sendButton;
    protected EditText inputEditText;
    protected LinearLayout textInputLayout;
    protected VoiceTalkController inputPanel;
    protected ImageButton switchButton;
    protected DialogUtil dialogUtil;
    protected PopupWindow attachPopup;
    protected InputMethodManager inputMethodManager;
    protected View menuContentView;
    protected View latestPhotoView;
    protected PopupWindow latestPhotoPopup;
    protected ImageView latestPhotoImage;
    protected Uri latestPhotoUri;
    protected ResizableLayout.KeyboardStateListener keyboardListener;
    protected ChatMenuAdapter messageAttachHandler;
    protected int visibleIndex;
    protected int chatType;
    /**
     * Handles the attach button: it first switches from voice to text input when the switch button
     * is visible, then either prepares the recent-photo offer or toggles the attach panel.
     */
    protected View.OnClickListener latestPhotoClickListener=new View.OnClickListener() {
        public void onClick(View v) {
            if (switchButton.isShown()) {
                onClick_text(v);
            }
            hideSoftInput();
            // latestPhotoId is cleared first, so a photo is shown only if hasLatestPhoto sets it
            // again during this click.
            int visibility = messageAttachHandler.getAttachVisibility();
            latestPhotoId = 0;
            showLatestPhotoOnMenu = false;
            // hasLatestPhoto runs first in this condition, so it sets latestPhotoId whenever a
            // photo was added in the last ten minutes, even if the panel state or the preference
            // then sends the click to toggleAttach.
            if (hasLatestPhoto() && visibility == 0 && SharedPrefsHelper.getBoolean("is_allowed_show_latest_photo", false)) {
                showLatestPhotoOnMenu = true;
            } else {
                messageAttachHandler.toggleAttach();
            }
            if (SharedPrefsHelper.getBoolean("is_allowed_show_latest_photo", false)) {
                // The density is read once and cached; showLatestPhoto uses it to pick the popup
                // offset.
                if (screenDensityDpi == 0) {
                    screenDensityDpi = AndroidUtils.getScreenDensityDpi(getApplicationContext());
                }
                LogApi.d(logTag, "ori_Id = " + latestPhotoId + " densityDpi = " + screenDensityDpi);
                if (0 != latestPhotoId) {
                    showLatestPhoto(v, latestPhotoId);
                }
            }
        }
    };
    protected String compressedImagePath;
    /**
     * Static, so all instances and the static getConversation share one value; the receivers
     * compare incoming messages against its key id.
     */
    static Conversation currentConversation;
    protected Message lastMessage;
    private int screenDensityDpi;
    /**
     * MediaStore id of the newest recent image; 0 means none was found.
     */
    private long latestPhotoId;
    /**
     * When true, a 240 dpi screen also uses the lower popup offset in showLatestPhoto.
     */
    private boolean showLatestPhotoOnMenu;
    /**
     * Offsets in dp used to shift the photo popup left and up from its anchor; setBubbleOffset
     * overwrites them and nothing here restores the starting values.
     */
    private int latestPhotoOffsetX=40;
    private int latestPhotoOffsetY=373;
    /**
     * Maximum transfer size in bytes, read in onCreate from a value in kilobytes; 0 when that
     * value cannot be parsed, which turns the size check in onShareFileResult off.
     */
    protected int maxFileSize;
    protected String maxFileSizeText;
    /**
     * Set as a side effect of getFileSizeFromUri and read right after it by onShareFileResult.
     */
    protected String sharedFilePath=null;
    /**
     * Click on the photo popup itself: it closes the popup and the attach panel, then sends the
     * photo found by hasLatestPhoto through the image preview flow.
     */
    private View.OnClickListener attachMenuClickListener=new View.OnClickListener() {
        public void onClick(View v) {
            dismissLatestPhoto();
            onClick_hideAttach(v);
            if (latestPhotoUri != null) {
                sendImageFromUri(latestPhotoUri);
            }
        }
    };
    /**
     * Each close of the photo popup, by timeout, tap or replacement, clears the preference, so
     * later attach clicks skip the offer until that preference is set true again.
     */
    private PopupWindow.OnDismissListener popupDismissListener=new PopupWindow.OnDismissListener() {
        public void onDismiss() {
            LogApi.d(logTag, "ACT_Chat_Base sendLatestPhotoDismissListener");
            SharedPrefsHelper.putBoolean("is_allowed_show_latest_photo", false);
        }
    };
    /**
     * Only long press acts; it starts the repeated deletion of handler message 17.
     */
    private GestureDetector.OnGestureListener gestureListener=new GestureDetector.OnGestureListener() {
        public boolean onDown(MotionEvent e) {
            return false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float x, float y) {
            return false;
        }

        public void onLongPress(MotionEvent e) {
            isLongPressing = true;
            uiHandler.sendEmptyMessage(17);
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };

    /**
     * Callback given to the voice input and voice player controllers so they can reach this screen
     * without holding its views.
     */
    ChatActionListener chatActionListener=new ChatActionListener() {
        @Override
        public void onFileStatusChanged(int mStatus, String mUriPath, int mFileSize) {
            // Only file status 6 is forwarded to the onFileStatus hook; other statuses are
            // ignored.
            if (6 == mStatus) {
                onFileStatus(mUriPath, mFileSize);
            }
        }

        @Override
        public void onAction(int msgId, int totalBytes, int currentBytes, Object obj) {
            // totalBytes carries the argument for each action: a string resource id for action 1,
            // a stream type for action 3 and the fullscreen switch for action 4.
            switch (msgId) {
                case 1:
                    AndroidUtils.showToastFromResource(ACT_Chat_Base.this, totalBytes);
                    break;
                case 2:
                    AndroidUtils.acquireWakeLock(ACT_Chat_Base.this);
                    break;
                case 3:
                    setVolumeControlStream(totalBytes);
                    break;
                case 4:
                    // A value of 0 leaves fullscreen, and any other value enters it.
                    if (totalBytes == 0) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        break;
                    }
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                case 5:
                    messageAttachHandler.hideAttach();
                    break;
                case 6:
                    messageAdapter.notifyDataSetChanged();
                    break;
            }
        }

        // Lets the controllers stop work once the activity is finishing.
        @Override
        public boolean isFinished() {
            return ACT_Chat_Base.this==null || isFinishing();
        }
    };
    /**
     * Only takes effect together with ImSettings.isSdkVersionSet(); when both are true, onDestroy
     * skips all unregistering and cache clearing.
     */
    protected boolean skipCleanup=false;
    /**
     * Tracks transfer progress for files of the current conversation only; the file's total size
     * must be nonzero, since the percentage divides by it.
     */
    private BroadcastReceiver progressReceiver=new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String progressValue;
            long currentProgress;
            FileMessage message = (FileMessage) intent.getSerializableExtra("message");
            if (message == null || message.getConversationId() != currentConversation.getKeyId()) {
                LogApi.d(logTag, "mMessageChangedReceiver onReceive message is null or its ConversationId is invalid");
                return;
            }
            progressValue = MimeUtil.percentOf(message.getFileCurSize(), message.getFileTotalSize()) + "%";
            // Integer percentage, for example 512 of 2048 bytes gives 51200 / 2048 = 25.
            currentProgress = (message.getFileCurSize() * 100) / message.getFileTotalSize();
            LogApi.d(logTag, "mProgressChangedReceiver-->sendSize = " + message.getFileCurSize() + " total = " + message.getFileTotalSize() + " msgId = " + message.getKeyId() + ",progressValue:" + progressValue + ",currentProgress:" + currentProgress);
            // Stored with chat type 1 for every message, whatever the screen's chat type is.
            updateProgress(message.getKeyId(), 1, currentProgress);
        }
    };
    /**
     * 收到列表刷新广播后刷新消息数据
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes through the debounce, so bursts of refresh broadcasts lead to few list reloads.
            tryRefreshDataList();

        }
    };
    /**
     * Asks the user whether to take a file that is over the warning size; either button closes the
     * dialog, answers the transfer and refreshes the list.
     */
    private BroadcastReceiver fileWarnReceiver=new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final FileMessage message = (FileMessage) intent.getSerializableExtra("message");
            if (message != null) {
                String title = getString(by.pribevia.maxiphone2.R.string.filesize_warn_title);
                String content = String.format(getString(by.pribevia.maxiphone2.R.string.filesize_warn_auto_accept_file), new Object[]{message.getFileName()});
                final DialogUtil dialog = new DialogUtil(ACT_Chat_Base.this);
                int rightBtnId = by.pribevia.maxiphone2.R.string.file_accept_button;
                // Only when the SDK version flag is set and the file is above the configured
                // maximum is -1 passed in place of the accept button's label.
                if (ImSettings.isSdkVersionSet()) {
                    LogApi.d(logTag, "message.getFileTotalSize()=" + message.getFileTotalSize() + ", GsmaUtils.getFileMaxSize()=" + ImSettings.getMaxFileSize());
                    if (message.getFileTotalSize() > ImSettings.getMaxFileSize()) {
                        rightBtnId = -1;
                    }
                }
                dialog.showConfigurableDialog(title, content, by.pribevia.maxiphone2.R.string.file_reject_button, rightBtnId, new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismissDialog();
                        message.reject();
                        tryRefreshDataList();
                    }
                }, new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismissDialog();
                        message.accept();
                        tryRefreshDataList();
                    }
                });
            }
        }
    };

    /**
     * Hook for subclasses, called through chatActionListener when a file reaches status 6.
     */
    protected void onFileStatus(String mUriPath, int mFileSize) {
    }


    /**
     * Returns the typed text unchanged, so an input field using this filter keeps whatever is
     * entered.
     */
    protected InputFilter passThroughFilter=new InputFilter() {
        public CharSequence filter(CharSequence s, int i, int i2, Spanned spanned, int i3, int i4) {
            return s;
        }
    };
    /**
     * Handles incoming, progress and status events for any conversation and passes on to the
     * refresh only those that belong to this screen.
     */
    private BroadcastReceiver messageChangedReceiver=new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action=  intent.getAction();
            LogApi.d(logTag, "mMessageChangedReceiver-->onReceive action == "+action);
            if(isStopped){
                LogApi.d(logTag, "mMessageChangedReceiver is Activity Stop");
                return;
            }
            Message message = (Message) intent.getSerializableExtra("message");
            if (message == null) {
                LogApi.d(logTag, "mMessageChangedReceiver onReceive message is null");
                return;
            }
            // Progress events are only logged here; the percentage shown in the list is kept by
            // progressReceiver, and the event still goes on to the conversation check and refresh
            // below.
            if("com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED".equals(action)){
                FileMessage progressMsg = (FileMessage) message;
                String progressValue = MimeUtil.percentOf(progressMsg.getFileCurSize(), progressMsg.getFileTotalSize()) + "%";
                long currentProgress = (progressMsg.getFileCurSize() * 100) / progressMsg.getFileTotalSize();
                LogApi.d(logTag, "mMessageChangedReceiver--> MessagingApi.EVENT_MESSAGE_PROGRESS_CHANGED sendSize = " + progressMsg.getFileCurSize() + " total = " + progressMsg.getFileTotalSize() + " msgId = " + progressMsg.getKeyId() + ",progressValue:" + progressValue + ",currentProgress:" + currentProgress);
            }else if((message instanceof FileMessage) && "com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED".equals(action)){
                FileMessage statusMsg=(FileMessage)message;
                String filepath=statusMsg.getFileName();
                LogApi.d(logTag, "mMessageChangedReceiver-->MessagingApi.EVENT_MESSAGE_STATUS_CHANGED message.getStatus()=="+statusMsg.getStatus()+ "sendfileListener handleFileTransfered fileName = " +filepath+ " msgId = " + statusMsg.getKeyId());
                // On a chat of type 1, a plain file (not voice, video, image, vCard or location)
                // that reaches status 4 and has media type 3 is marked read at once.
                if(1 == chatType){
                    if (filepath != null && !(message instanceof VoiceMessage) && !(message instanceof VideoMessage)
                            && !(message instanceof ImageMessage) && !(message instanceof VcardMessage) && !(message instanceof LocationMessage)) {
                        if ((4 == statusMsg.getStatus()) && (3 == MessageHelper.getMediaType(filepath))) {
                            statusMsg.read();
                        }
                    }
                }

            }

            // A message with another conversation id is dropped unless the current conversation
            // has no positive key id and its number matches the message peer's number.
            if ((message.getConversationId() != currentConversation.getKeyId())&&((currentConversation.getKeyId()>0)||(!SysApi.PhoneUtils.compareUri(currentConversation.getNumber(),message.getPeer().getNumber())))) {
                LogApi.d(logTag, "mMessageChangedReceiver onReceive conversationId :"+message.getConversationId()+"," +currentConversation.getKeyId());
                return;
            }
            if (message.getChatType() != chatType) {
                LogApi.d(logTag, "mMessageChangedReceiver onReceive chatType:"+message.getChatType()+"," +chatType);
                return;
            }

            // Events that pass both checks only request a refresh; the list is rebuilt by
            // updateMessageData, not patched from the event.
            tryRefreshDataList();

        }
    };

    /**
     * Sets the density breakpoints and the starting popup offset, the tall offset used until
     * showLatestPhoto switches to the lower one.
     */
    public ACT_Chat_Base() {
        this.lowDensityDpi = 240;
        this.mediumDensityDpi = 320;
        this.highDensityDpi = 480;


        this.latestPhotoOffsetX = 40;
        this.latestPhotoOffsetY = 373;
    }

    /**
     * Called from onCreate; onDestroy unregisters the same receivers plus the voice player's, so
     * both lists must change together.
     */
    private void registerMessageReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(this.progressReceiver, new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.fileWarnReceiver, new IntentFilter("com.huawei.rcs.ACTION_FILE_BEYOND_WARNNING_SIZE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.refreshReceiver, new IntentFilter("com.huawei.rcs.ACTION_REFRESH_LISTVIEW"));
        IntentFilter intentFilter = new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        intentFilter.addAction("com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED");
        intentFilter.addAction("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
        // The change receiver listens for progress events too, so every progress event is seen
        // both by progressReceiver and by this receiver.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.messageChangedReceiver, intentFilter);
    }
    private void setBubbleOffset(int offsetX, int offsetY) {
        latestPhotoOffsetX = offsetX;
        latestPhotoOffsetY = offsetY;
    }
    /**
     * Creates the record on the first update for a message and reuses it afterwards, so
     * hasProgressEntry becomes true from the second update of any message on.
     */
    private void updateProgress(long messageId, int chatType, long currentProgress) {
        CallRecord progress = null;
        progress = progressMap.get(messageId);
        if (progress == null) {
            progress = new CallRecord();
            progressMap.put(messageId , progress);
        }  else {
            hasProgressEntry = true;
        }

        progress.type = chatType;
        progress.id = currentProgress;
        // The adapter can still be null before a subclass creates it; the progress is then only
        // stored and shown on the next redraw.
        if(null!=messageAdapter){
            messageAdapter.setMessages(messageList);
            messageAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Shows a rounded 80 by 85 dp thumbnail of the given image above the anchor view and schedules
     * its automatic close; if the thumbnail cannot be loaded nothing is shown.
     */
    private void showLatestPhoto(View v, long ori_Id) {
        Bitmap pb = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), ori_Id, 3, null);
        LogApi.d(logTag, "showLatestPhoto ori_Id = " + ori_Id + " bitmap is null = " + (pb == null));
        if (pb != null) {
            pb = SysApi.BitmapUtils.getRoundedCornerBitmap(Bitmap.createScaledBitmap(pb, AndroidUtils.dpToPx(getApplicationContext(), 80.0F), AndroidUtils.dpToPx(getApplicationContext(), 85.0F), false), 8.0F);
            // At 320 or 480 dpi the popup always moves to the lower offset; at 240 dpi it moves
            // only on the two listed device models or when the offer came from the attach button;
            // other densities keep the current offset.
            switch (this.screenDensityDpi) {
                case 240:
                    if ("VLE_U".equals(Build.MODEL) || "HUAWEI MT1-U06".equalsIgnoreCase(Build.MODEL)) {
                        setBubbleOffset(40, 157);
                    }
                    if (this.showLatestPhotoOnMenu) {
                        setBubbleOffset(40, 157);
                    }
                    break;
                case 320:
                case 480:
                    setBubbleOffset(40, 157);
                    break;
            }
            // Closing an open popup first fires the dismiss listener, which clears the show
            // preference, before the new bitmap is shown.
            dismissLatestPhoto();
            this.latestPhotoImage.setImageBitmap(pb);
            // The offsets are negated, so the popup sits 40 dp left and 157 or 373 dp above its
            // usual drop-down spot.
            this.latestPhotoPopup.showAsDropDown(v, -AndroidUtils.dpToPx(getApplicationContext(),
                    this.latestPhotoOffsetX), -AndroidUtils.dpToPx(getApplicationContext(), this.latestPhotoOffsetY));
            // Earlier close messages are not removed, so each show adds one more timer for message
            // 24.
            this.uiHandler.sendEmptyMessageDelayed(24, this.latestPhotoTimeout);
        }
    }
    /**
     * 第400个字符是字母时，在379~399之间最后一个非字母处断开
     */
    private void splitLongText(String message, List<String> result) {
        // The 21 characters at positions 379 to 399 are the window searched for a break; the
        // caller guarantees the message is longer than 400 characters.
        String temp = message.substring(379, 400);
        String types = "ABCDEFGHIJKLMNOPQRSTUVWXYZАБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯabcdefghijklmnopqrstuvwxyzабвгдеёжзийклмнопрстуфхцчшщъыьэюя";
        // Only the Latin and Cyrillic letters in this string count as letters; digits, punctuation
        // and all other characters count as break points.
        if (types.contains(message.substring(399, 400))) {
            int begin = -1;
            // The scan stops before index 0, so position 379 itself is never chosen as the break.
            int i = temp.length() - 1;
            while (true) {
                if (i <= 0) {
                    break;
                } else if (!types.contains("" + temp.toCharArray()[i])) {
                    begin = i;
                    break;
                } else {
                    i--;
                }
            }
            // Example: letters at 396 to 399 and a period at 395 give i = 16, so the chunk is the
            // first 396 characters, ending with the period.
            if (begin != -1) {
                result.add(message.substring(0, begin + 379 + 1));
                splitMessageText(message.substring(begin + 379 + 1, message.length()), result);
                return;
            }
            // The whole window is letters, so the word is cut at exactly 400 characters.
            result.add(message.substring(0, 400));
            splitMessageText(message.substring(400, message.length()), result);
            return;
        }
        // Character 399 is not a letter, so a cut at 400 does not split a word.
        result.add(message.substring(0, 400));
        splitMessageText(message.substring(400, message.length()), result);
    }

    /**
     * Static accessor for the conversation shared by every instance.
     */
    public static Conversation getConversation() {
        return currentConversation;
    }

    /**
     * Removes the first element of the caller's list, not the one at begin, and keeps it as
     * lastMessage, but only when the list holds more than begin items; otherwise the adapter gets
     * null. Example: with begin 20, a list of 21 loses its head, a list of 20 is left whole.
     */
    protected void takeFirstMessage(List<Message> messageList, int begin) {
        lastMessage = null;
        if ((messageList != null) && (!messageList.isEmpty()) && messageList.size() > begin) {
            lastMessage = messageList.remove(0);
        }
        messageAdapter.setLastMessage(lastMessage);
    }

    /**
     * Platform releases below API 9 only get a toast; otherwise recording starts with request code
     * 9 when the activity is not finishing and the SD card check passes.
     */
    protected void takeVideo(Context context) {
        if (Integer.parseInt(android.os.Build.VERSION.SDK) < 9) {
            AndroidUtils.showToastFromResource(context, by.pribevia.maxiphone2.R.string.can_not_take_video);
        } else if ((context == null || !((Activity) context).isFinishing()) && AndroidUtils.checkSdCard(context)) {
            ACT_Chat_TakeVideo.launch((Activity) context, 9);
        }
    }

    /**
     * Returns the size in bytes and stores the file's path in sharedFilePath; file URIs are
     * measured on disk, other URIs through the first row of a resolver cursor, and any exception
     * gives 0.
     */
    protected int getFileSizeFromUri(Uri data) {
        String filePath = data.toString();
        Cursor cursor = null;
        String size = "0";
        try {
            // For a file URI of a missing file, File.length returns 0.
            if (filePath.startsWith("file://")) {
                this.sharedFilePath = data.getPath();
                size = String.valueOf(new File(this.sharedFilePath).length());
            } else {
                // If the cursor has no row, sharedFilePath keeps its earlier value and the size
                // stays "0".
                cursor = UriPathResolver.getCursor(this, data);
                if (cursor != null && cursor.moveToNext()) {
                    this.sharedFilePath = cursor.getString(cursor.getColumnIndex("_data"));
                    size = cursor.getString(cursor.getColumnIndex("_size"));
                }
            }
        } catch (Exception e) {
            LogApi.e(logTag, "getVideoSizeFromUri get Exception");
            size = "0";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The parse runs outside the try, so a non-numeric or over-int-range _size string throws
        // from here; a null _size column gives 0.
        if (size != null) {
            return Integer.valueOf(size).intValue();
        }
        return 0;
    }

    /**
     * Hook that receives every uiHandler message this class does not handle itself.
     */
    protected void recordImStart(android.os.Message msg) {
    }

    /**
     * Opens the in-app file browser in browse mode 0 with request code 11, only when the SD card
     * check passes.
     */
    protected void isAppOnTop(Activity activity) {
        if (AndroidUtils.checkSdCard(activity)) {
            Intent openFileManger = new Intent(activity, ACT_FileBrowser.class);
            openFileManger.putExtra("param_browse_mode", 0);
            startActivityForResult(openFileManger, 11);
        }
    }

    /**
     * latestPhotoPopup must exist, so initLatestPhotoMenu (called from initViews) has to run
     * before this.
     */
    private void dismissLatestPhoto() {
        if (this.latestPhotoPopup.isShowing()) {
            this.latestPhotoPopup.dismiss();
        }
    }

    /**
     * The description becomes the text body and the coordinates travel as string extras on an
     * Intent; the message returned by the SDK is passed back unchanged.
     */
    protected TextMessage sendGeoLocationMessage(Conversation mConversation, String accuracy, String latitude, String longitude, String description ){

        LogApi.d(logTag, "sendGeoLocationMessage() accuracy = " + accuracy + " latitude = " + latitude + " longitude = " + longitude + " description = " + description);
        Intent extras = new Intent();
        extras.putExtra("accuracy", accuracy);
        extras.putExtra("latitude", latitude);
        extras.putExtra("longitude",longitude);
        TextMessage tMessage =mConversation.sendText(description, extras);

        return tMessage;
    }

    /**
     * Re-sends a received location to another conversation; without both latitude and longitude
     * nothing is sent, while a missing accuracy is passed on as null.
     */
    protected void sendForwardGeolocationMessage(Conversation conversation, TextMessage message) {
        String tempLatitude = message.getTextParam("latitude");
        String tempLongtitude = message.getTextParam("longitude");
        if (tempLatitude != null && tempLongtitude != null) {
            sendGeoLocationMessage(conversation, message.getTextParam("accuracy"), tempLatitude, tempLongtitude, message.getBody());
        } else {
            LogApi.d(logTag, "sendForwardGeolocationMessage() tempLatitude = " + tempLatitude + " tempLongtitude = " + tempLongtitude);
        }
    }

    /**
     * 将长文本按约400个字符拆分，优先在空格处断开
     */
    protected List<String> splitMessageText(String message, List<String> result) {
        // An empty string adds nothing, which ends the recursion.
        if (!"".equals(message)) {
            // Only spaces at position 379 or later are looked at; spaces earlier in the text are
            // never used as break points.
            int index = message.indexOf(" ", 379);
            // The chunk keeps the space, so it is 380 to 400 characters long. Example: the first
            // such space at 390 gives a 391-character chunk, and the rest is split again.
            if (379 <= index && index <= 399) {
                result.add(message.substring(0, index + 1));
                splitMessageText(message.substring(index + 1, message.length()), result);
            } else if (index == -1) {
                if (message.length() > 400) {
                    splitLongText(message, result);
                } else {
                    result.add(message);
                }
            } else if (index > 399) {
                splitLongText(message, result);
            }
        }
        return result;
    }

    /**
     * Must run before onPause and before the attach button is used, since it creates inputPanel
     * and the photo popup.
     */
    protected void initViews() {
        getWindow().setSoftInputMode(3);
        this.keyboardLayout = (ResizableLayout) findViewById(by.pribevia.maxiphone2.R.id.llList);
        // keyboardListener is read at this point, so a subclass must set it before calling
        // initViews for it to take effect.
        this.keyboardLayout.setOnKeyboardStateChangedListener(this.keyboardListener);
        // The voice controller shares chatActionListener with the voice player, so both send their
        // UI requests through the same switch.
        this.inputPanel = new VoiceTalkController(this,this.chatActionListener);
        initLatestPhotoMenu();
    }

    /**
     * Hook run by tryRefreshDataList, always with the key 19; the base class does nothing.
     */
    protected void updateMessageData(int requestKey){

    }

    /**
     * The send button is enabled and colored only while the input holds text.
     */
    protected void updateSendButton(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            this.sendButton.setEnabled(false);
            this.sendButton.setTextColor(getResources().getColor(by.pribevia.maxiphone2.R.color.color_19));
            return;
        }
        this.sendButton.setEnabled(true);
        this.sendButton.setTextColor(getResources().getColor(by.pribevia.maxiphone2.R.color.color_1));
    }

    /**
     * Hook called by onShareFileResult with the formatted file info text.
     */
    protected void sendFile(String fileInfo) {
    }

    /**
     * Turns the list's last visible position into a message index by taking off one for headers,
     * however many there are; example: position 10 with a header gives 9, which is also stored in
     * visibleIndex.
     */
    public int getLastVisibleIndex() {
        int index = this.chatListView.getLastVisiblePosition();
        index = chatListView.getHeaderViewsCount() > 0 ? index - 1 : index;
        this.visibleIndex = index;
        return this.visibleIndex;
    }

    /**
     * data must not be null here; a result without a URI is only logged.
     */
    protected void onImageResult(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            LogApi.e(logTag, "onActivityResultImageFile the uri is null");
        } else {
            sendImageFromUri(uri);
        }
    }

    /**
     * Result comes back with request code 10.
     */
    protected void startVideoPick() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(intent, 10);
    }

    /**
     * Result comes back with request code 201.
     */
    protected void startImagePick() {
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 201);
    }

    /**
     * Resolves the picked URI to a path, checks that the file exists and is a picture, compresses
     * it and opens the preview screen with request code 7; each failure shows its own message and
     * stops.
     */
    protected void sendImageFromUri(Uri uri) {
        String strUtfPath = UriPathResolver.getFilePath(this, uri);
        if (strUtfPath == null || "".equals(strUtfPath.trim())) {
            LogApi.d(logTag, "strUtfPath == null ! ");
        } else if (SysApi.FileUtils.isFileExist(strUtfPath)) {
            if (!SysApi.BitmapUtils.isFilePictrue(strUtfPath)) {
                AndroidUtils.showToastFromResource(ACT_Chat_Base.this, by.pribevia.maxiphone2.R.string.im_not_image);
                LogApi.d(logTag, "strUtfPath = " + strUtfPath);
                return;
            }

            // The compressor signals failure with this sentinel string instead of a path, which is
            // why it is compared before use.
            this.compressedImagePath = BitmapTools.compressTransferImage(this, strUtfPath, false);
            if ("compress_image_failed".equals(this.compressedImagePath)) {
                this.dialogUtil.showConfirmDialog(by.pribevia.maxiphone2.R.string.im_lack_memory_title, by.pribevia.maxiphone2.R.string.im_lack_memory_content);
                return;
            }

            this.requestCode = 5;
            Intent openImageIn = new Intent(this, ACT_Chat_Select_Image_View.class);
            openImageIn.putExtra("imageFilePath", this.compressedImagePath);
            startActivityForResult(openImageIn, 7);
        } else {
            AndroidUtils.showToastFromResource(this, by.pribevia.maxiphone2.R.string.image_recycled);
        }
    }

    /**
     * Runs the preview copy and the send on a new thread and hands the sent message back to the UI
     * thread; if the preview file is still missing after the copy, nothing is sent and no message
     * is shown.
     */
    protected void sendFileAsync(final Conversation conversation, final String path) {
        new Thread(new Runnable() {
            public void run() {
                MessageHelper.copyPreviewToSdCard(ACT_Chat_Base.this);
                boolean isPreviewExists = MessageHelper.isPreviewFileExist(path);
                LogApi.d(logTag, "sendFileOnPreviewNotExists() isPreviewExists = " + isPreviewExists);
                if (isPreviewExists) {
                    final Message message = conversation.sendFile(path, MessageHelper.getPreviewPath(path));
                    if (message != null) {
                        uiHandler.post(new Runnable() {
                            public void run() {
                                addNewMessageToList(message);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * With a preview file present the send happens on the calling thread; otherwise the copy and
     * send go to sendFileAsync.
     */
    protected void sendFile(Conversation conversation, String path) {
        boolean isPreviewExists = MessageHelper.isPreviewFileExist(path);
        LogApi.d(logTag, "sendFile() isPreviewExists = " + isPreviewExists + " path = " + path);

        if (isPreviewExists) {
            final Message message = conversation.sendFile(path, MessageHelper.getPreviewPath(path));
            if (message != null) {
                addNewMessageToList(message);
            }
        } else {
            sendFileAsync(conversation, path);
        }
    }

    /**
     * Appends a sent message at the end of the list and scrolls to it; returns false only for a
     * null message or list.
     */
    protected boolean addNewMessageToList(Message message) {
        boolean success = false;
        LogApi.d(logTag, "addNewMessageToList() message:" + message);
        if ((message != null) && (this.messageList != null)) {
            LogApi.d(logTag, "addNewMessageToList() msgId:" + message.getKeyId());
            this.messageList.add(message);
            // Kept in step with the list so the stored last-visible index follows the new row.
            this.visibleIndex++;
            this.messageAdapter.setMessages(this.messageList);
            // The redraw and scroll go through runOnUiThread, so callers on any thread may use
            // this; the last index is read when the runnable runs.
            runOnUiThread(new Runnable() {
                public void run() {
                    messageAdapter.notifyDataSetChanged();
                    chatListView.setSelection(messageList.size() - 1);
                }
            });
            success = true;
        }
        return success;
    }

    /**
     * Must run before onStop and onDestroy, which both use voicePlayer without a null check.
     */
    protected void initVoicePlayer() {
        this.voicePlayer = new EarpieceSpeakerController(this,this.chatActionListener);
        this.inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.voicePlayer.playStatusReceiver, new IntentFilter("com.huawei.rcs.message.EVENT_VOICE_PLAY"));

    }

    /**
     * Runs in onCreate before the receivers are registered and before the file size limit is read.
     */
    protected void initSubclass() {
    }

    /**
     * 文件发送,有超出大小,失败等不同的提示消息
     */
    protected void onShareFileResult(Intent data) {
        // Only image and video files are accepted; each rejection shows a toast and ends the
        // method.
        LogApi.d(logTag, "requestCode == SHARE_FILE");
        Uri uri = data.getData();
        if (uri != null) {
            // Must come before sharedFilePath is read, since this call is what sets it.
            int fileSize = getFileSizeFromUri(uri);
            String filePath = this.sharedFilePath;
            String fileType = MimeUtil.getMimeType(filePath);
            LogApi.e(logTag, "onActivityResultShareFile choooseFileName = " + this.sharedFilePath
                    + ", fileType = " + fileType + ", fileSize = " + fileSize);
            if ("image/*".equals(fileType) || "video/*".equals(fileType)) {
                this.requestCode = 4;
                // The limit is enforced only when the SDK version flag is off and a limit was
                // configured; a 0 limit lets every size through.
                if (!ImSettings.isSdkVersionSet() && maxFileSize != 0 && fileSize > maxFileSize) {
                    AndroidUtils.showToast(ACT_Chat_Base.this, String.format(getResources().getString(by.pribevia.maxiphone2.R.string.beyond_file_size), maxFileSizeText));
                    return;
                }

                // The size is shown in whole kilobytes; example: 2,560,000 bytes gives "2500K".
                sendFile(String.format(getResources().getString(by.pribevia.maxiphone2.R.string.show_file_info_before_send), fileSize / 1024 + "K"));
                return;
            }
            AndroidUtils.showToastFromResource(this, by.pribevia.maxiphone2.R.string.wrong_type_file);
        }
    }

    /**
     * Returns the _data path of the first row; when the query gives no row, the URI text itself is
     * turned into a path, and any exception gives null.
     */
    protected String getImageFilePathFromUri(Uri mediaUri) {
        String filePath = null;
        Cursor cursor = null;
        String[] projection = new String[]{"_data", "_id", "_data"};
        try {
            cursor = getContentResolver().query(mediaUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                filePath = cursor.getString(columnIndex);
            } else {
                filePath = Uri.decode(mediaUri.toString().replaceFirst("file:///", "/"));
            }
        } catch (Exception e) {
            LogApi.e(logTag, "getImageFilePathFromUri get Exception");
            filePath = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Returns the _data column of the first row, or null when there is no row or the query fails.
     */
    protected String getVideoFilePathFromUri(Uri uri) {
        Cursor cursor = null;
        String filePath = null;
        try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                filePath = cursor.getString(cursor.getColumnIndex("_data"));
            }
        } catch (Exception e) {
            LogApi.e(logTag, "getVideoFilePathFromUri get Exception");
            filePath = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Returns the _size column of the first row as text, or null when there is no row or the query
     * fails.
     */
    protected String getVideoFileSizeFromUri(Uri uri) {
        Cursor cursor = null;
        String fileSize = null;
        try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                fileSize = cursor.getString(cursor.getColumnIndex("_size"));
            }
        } catch (Exception e) {
            LogApi.e(logTag, "getVideoFileSizeFromUri get Exception");
            fileSize = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileSize;
    }

    /**
     * Opens a chooser for any openable file with request code 12 and shows a toast when no app can
     * handle it.
     */
    protected void startFileSelect() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("*/*");
        intent.addCategory("android.intent.category.OPENABLE");
        try {
            startActivityForResult(Intent.createChooser(intent,
                            getString(by.pribevia.maxiphone2.R.string.im_file_select)),
                    12);
        } catch (ActivityNotFoundException e) {
            AndroidUtils.showToast(this,
                    getString(by.pribevia.maxiphone2.R.string.im_file_select_error));
        }
    }

    /**
     * menuContentView must already be set; the popup takes focus and the key listener closes it on
     * key code 82.
     */
    protected void initAttachMenu() {
        this.attachPopup = new PopupWindow(this.menuContentView, -1, -2);
        this.attachPopup.setOutsideTouchable(true);
        this.attachPopup.setTouchable(true);
        this.attachPopup.setFocusable(true);
        this.menuContentView.setFocusableInTouchMode(true);
        this.menuContentView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == 82 && attachPopup.isShowing()) {
                    attachPopup.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the photo offer popup once; tapping it sends the photo through
     * attachMenuClickListener and closing it clears the show preference.
     */
    protected void initLatestPhotoMenu() {
        this.latestPhotoView = View.inflate(getApplicationContext(), by.pribevia.maxiphone2.R.layout.im_attach_latest_photo_menu, null);
        this.latestPhotoView.setOnClickListener(this.attachMenuClickListener);
        this.latestPhotoImage = (ImageView) this.latestPhotoView.findViewById(by.pribevia.maxiphone2.R.id.im_attach_latest_photo);
        this.latestPhotoPopup = new PopupWindow(this.latestPhotoView, -2, -2, true);
        this.latestPhotoPopup.setAnimationStyle(0);
        this.latestPhotoPopup.setBackgroundDrawable(new BitmapDrawable());
        this.latestPhotoPopup.setOnDismissListener(this.popupDismissListener);
    }

    /**
     * Does nothing when the input method service is not active or no focused view with a window
     * token exists.
     */
    protected void hideSoftInput() {
        if (this.inputMethodManager != null && this.inputMethodManager.isActive()) {
            View view = getCurrentFocus();
            if (view != null) {
                IBinder token = view.getWindowToken();
                if (token != null) {
                    this.inputMethodManager.hideSoftInputFromWindow(token, 2);
                }
            }
        }
    }

    /**
     * Finds the newest image added to external storage in the last 600 seconds and stores its id
     * and file URI for the attach button; returns true only when that id is nonzero.
     */
    private boolean hasLatestPhoto() {
        String[] projection = new String[]{"_id", "_data"};
        List<String> arrayList = new ArrayList<>();
        // date_added is in seconds, so the current time in milliseconds is divided by 1000 before
        // ten minutes are taken off; example: now T seconds gives a cutoff of T - 600.
        arrayList.add(String.valueOf((System.currentTimeMillis() / 1000) - 600));
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                "date_added > ? ",
                (String[]) arrayList.toArray(new String[arrayList.size()]), "date_added DESC LIMIT 1");
        if (cursor != null && cursor.moveToFirst()) {
            int ori_Id2 = cursor.getColumnIndex("_id");
            int img_filepath = cursor.getColumnIndex("_data");
            // The id is stored before the path becomes a URI, so it stays set even when that step
            // throws and false is returned.
            this.latestPhotoId = cursor.getLong(ori_Id2);
            String filetime = cursor.getString(img_filepath);
            try {
                this.latestPhotoUri = Uri.fromFile(new File(filetime));
                if (0 != this.latestPhotoId) {
                    return true;
                }
            } catch (Exception e) {
                LogApi.d(logTag, "hasLatestPhoto() data = " + filetime);
                e.printStackTrace();
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return false;
    }

    /**
     * Only logs the new orientation; value 2 is the landscape case.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == 2) {
            LogApi.d(logTag, "change to ORIENTATION_LANDSCAPE");
        } else {
            LogApi.d(logTag, "change to ORIENTATION_PORTRAIT");
        }
    }

    /**
     * Handles only request 203: it copies the file of the returned message to the chosen path and
     * shows a success or fail toast.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((data != null) && (Activity.RESULT_OK == resultCode) && (203 == requestCode)) {
            String savedPath = data.getStringExtra("saved_file_path");
            Message message = (Message) data.getSerializableExtra("param_message_entry");
            LogApi.i(logTag, "savedPath=" + savedPath + ", message=" + message);
            if ((message != null) && (message instanceof FileMessage)) {
                FileMessage localFile = (FileMessage) message;
                if ((!TextUtils.isEmpty(localFile.getFileName())) && (!TextUtils.isEmpty(savedPath))) {
                    LogApi.i(logTag, "src=" + localFile.getFileName() + ", savedPath=" + savedPath);
                }
                boolean copyresult = false;
                try {
                    copyresult = AndroidUtils.copyFileToDir(this, localFile.getFileName(), savedPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An IOException from the copy leaves the result false, so it shows the fail
                // toast.
                if (copyresult) {
                    Toast.makeText(this, "success", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "fail", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    public ChatListView getChatListView() {
        return this.chatListView;
    }

    public PowerManager.WakeLock getWakeLock() {
        return this.wakeLock;
    }

    /**
     * Passes the click to the attach menu adapter.
     */
    public void onClick_hideAttach(View v) {
        this.messageAttachHandler.onClick_hideAttach(v);
    }

    public void onClick_text(View v) {
        // The text row replaces the voice panel and takes focus.
        this.textInputLayout.setVisibility(View.VISIBLE);
        this.inputPanel.pttBar.setVisibility(View.GONE);
        this.inputEditText.setFocusable(true);
        this.inputEditText.requestFocus();
        this.inputEditText.setFocusableInTouchMode(true);
    }

    /**
     * The order matters: subclass setup, then receivers, then the size limit and the wake lock
     * used by onPause.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.gestureDetector = new GestureDetector(this, this.gestureListener);
        initSubclass();
        registerMessageReceivers();
        try {
            // The configured value is in kilobytes; example: "10240" gives 10,485,760 bytes. A
            // missing or non-numeric value leaves 0.
            this.maxFileSize = Integer.parseInt(SysApi.getDMConfig("./IM/RCS/Ext/RCS/MaxSizeFileTr")) * 1024;
        } catch (NumberFormatException nfe) {
            LogApi.d(logTag, "onCreate fileMaxSize Integer.parseInt error!");
        }
        this.maxFileSizeText = AndroidUtils.formatFileSize((long) this.maxFileSize).toString();
        LogApi.d(logTag, "onCreate fileMaxSize = " + this.maxFileSize + ", fileMaxSizeString = " + this.maxFileSizeText);
        this.powerManager = (PowerManager) getSystemService("power");
        // Only created here; onPause releases it if something acquired it.
        this.wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "mylock");
    }

    /**
     * Adds one item titled "menu" on top of whatever the superclass adds.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
        LogApi.d(logTag, "onCreateOptionsMenu");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregisters every receiver and clears the image cache unless both the SDK version flag and
     * skipCleanup are set.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (!ImSettings.isSdkVersionSet() || !this.skipCleanup) {
            this.voicePlayer.releaseProximity();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.progressReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.fileWarnReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.voicePlayer.playStatusReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.refreshReceiver);
            if (this.messageChangedReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(this.messageChangedReceiver);
            }
            if (this.messageAdapter != null) {
                this.messageAdapter.clearImageCache();
            }

        }
    }

    /**
     * Stops any voice recording in progress and any voice playback, and releases the wake lock if
     * it is held.
     */
    protected void onPause() {
        super.onPause();
        // inputPanel comes from initViews, so that must have run before the activity can pause.
        if (this.inputPanel.recording) {
            this.inputPanel.stopRecording(true);
        }
        VoiceMessage.stopCurrentVoice();
        if (this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
    }

    /**
     * Reloads the list on every start, since events arriving while stopped were dropped by
     * messageChangedReceiver.
     */
    protected void onStart() {
        super.onStart();
        this.isStopped = false;
        tryRefreshDataList();
    }

    /**
     * From here until the next onStart, messageChangedReceiver ignores events.
     */
    protected void onStop() {
        super.onStop();
        this.isStopped = true;
        this.voicePlayer.onStop();
    }

    /**
     * 尝试刷新处理
     */
    protected void tryRefreshDataList() {
        LogApi.d(logTag, "tryRefreshDataList mIsRefreshDataDelaying = " + isRefreshDelaying + ",mIsNeedRefreshData:" + needRefreshData);
        // First request: marks a refresh as owed and schedules message 20 for 200 ms later.
        // Example: a single call at time 0 leads to updateMessageData(19) at about 200 ms.
        if (!needRefreshData) {
            needRefreshData = true;
            uiHandler.sendEmptyMessageDelayed(20, 200);
        } else if (isRefreshDelaying) {
            needRefreshData = true;
        } else {
            needRefreshData = false;
            LogApi.d(logTag, "tryRefreshDataList start updateMessageData");
            this.updateMessageData(19);
        }
    }
}
