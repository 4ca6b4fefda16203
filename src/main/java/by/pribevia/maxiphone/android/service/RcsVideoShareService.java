/*
 * Shows two floating buttons during a phone call, one to open a chat with the other party and one
 * to start a video share, and keeps their visibility and enabled state in step with the call
 * screen and the contact's RCS capabilities. onStartCommand reads the contact number, records the
 * conversation's message count as a baseline, loads the contact's Phone and Capability, asks for a
 * capability check when a network is available, and starts a one-second polling loop on the
 * handler. The polling loop and four broadcast receivers then update the buttons; the receivers
 * are registered in onCreate and removed in onDestroy. On destroy the overlay is removed and file
 * messages added after the baseline are checked for cancelling.
 */
package by.pribevia.maxiphone.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import by.pribevia.maxiphone.android.activity.ACT_Chat;
import by.pribevia.maxiphone.android.activity.ACT_WarnningDialog;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.Capability;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.MessageConversation;

import java.util.List;

public class RcsVideoShareService extends Service implements View.OnClickListener {
    private static final String TAG = RcsVideoShareService.class.getSimpleName();

    /**
     * Number of the other party, first taken from the CS_CALL_CONTACT extra and later overwritten
     * with the current Phone's number in capabilityReceiver; chat, video share and file cancelling
     * all use it.
     */
    private String contactNumber;

    /**
     * Contact record from ContactApi for contactNumber; while it is null, the polling loop and
     * requestCapability keep the buttons disabled.
     */
    private Phone phone;

    /**
     * Read from phone whenever phone is set; its IM support flag, together with an RCS type other
     * than 255, decides whether the buttons are enabled.
     */
    private Capability capability;

    /**
     * Snapshot of the active network taken in loadPhoneInfo; both checkNetworkAndRequest and
     * networkReceiver read this stored value rather than querying again.
     */
    private NetworkInfo networkInfo;

    /**
     * Non-null once addButtonsToWindow has run, and onDestroy checks it before removing mLayout.
     */
    private WindowManager windowManager = null;

    /**
     * Last message of the conversation when the call started; cancelFileSending only logs it.
     */
    private com.huawei.rcs.message.Message initMessage = null;

    /**
     * Stays -1 when no contact number was supplied, and cancelFileSending then skips any work.
     */
    private int initMessageCount = -1;

    protected boolean active = false;

    private Button enterImButton;

    private Button shareVideoButton;

    /**
     * Overlay root holding both buttons, added to and removed from the window manager as one unit.
     */
    private LinearLayout mLayout;

    /**
     * Interval in milliseconds between visibility checks; 1000 gives one check per second.
     */
    private long handlerDelay = 1000;

    // Polls every handlerDelay ms whether an in-call screen is shown and updates the buttons
    private Handler handler = new Handler() {
        // Message code 2 drives the loop: each call posts another code 2 message, so a single post
        // from onStartCommand keeps it running until onDestroy removes the pending ones. Any other
        // code skips the check but still schedules the next tick.
        @Override
        public void handleMessage(Message paramAnonymousMessage) {
            switch (paramAnonymousMessage.what) {
            case 2:
                // Buttons are hidden unless one of three in-call activity class names is on top,
                // so leaving the call screen hides them within about one second.
                if (!AndroidUtils.isActivityOnTop(getApplicationContext(), "com.android.incallui.InCallActivity")
                        && !AndroidUtils.isActivityOnTop(getApplicationContext(), "com.android.phone.InCallScreen")
                        && !AndroidUtils.isActivityOnTop(getApplicationContext(),
                                "com.android.phone.SomcInCallScreen")) {
                    enterImButton.setVisibility(View.GONE);
                    shareVideoButton.setVisibility(View.GONE);
                } else {
                    enterImButton.setVisibility(View.VISIBLE);
                    shareVideoButton.setVisibility(View.VISIBLE);
                    // With the call screen shown, the buttons are enabled only if the contact was
                    // found, its RCS type is not 255 and it supports IM.
                    if ((phone == null) || (phone.getRCSType() == 255)
                            || (!capability.getIsSuptIm())) {
                        setButtonsEnabled(false);
                    } else {
                        setButtonsEnabled(true);
                    }
                }
                break;
            }
            handler.sendEmptyMessageDelayed(2, handlerDelay);
        }
    };

    /**
     * Both buttons always share one enabled state; visibility is set separately by the polling
     * loop and buttonVisibleReceiver.
     */
    private void setButtonsEnabled(boolean enabled) {
        enterImButton.setEnabled(enabled);
        shareVideoButton.setEnabled(enabled);
    }

    /**
     * Works only on messages past the baseline count taken in onStartCommand. Example: with
     * initMessageCount 4 and 7 messages now, cnt is 3 and subList(4, 7) covers list positions 4 to
     * 6.
     */
    private void cancelFileSending() {
        LogApi.i(TAG, "cancelFileSending() mContact=" + contactNumber);
        try {
            if (!TextUtils.isEmpty(contactNumber)) {
                MessageConversation message = MessageConversation.getConversationByNumber(contactNumber);

                int cnt = message.getMessageCount() - initMessageCount;
                LogApi.i(TAG, "mInitMessage=" + initMessage + ", limit=" + cnt);

                // A count equal to the baseline means no messages were added, so the list is not
                // fetched.
                if (cnt != 0) {
                    List<com.huawei.rcs.message.Message> allMessageList = message.getAllMessageList();
                    LogApi.i(TAG, "allMessageList=" + allMessageList);

                    List<com.huawei.rcs.message.Message> cancelMessageList = allMessageList.subList(initMessageCount,
                            allMessageList.size());
                    LogApi.i(TAG, "cancelMessageList=" + cancelMessageList);
                    if (cancelMessageList != null) {
                        FileMessage fileMessage = null;
                        for (com.huawei.rcs.message.Message temp : cancelMessageList) {
                            // Only FileMessage instances of type 5 or 7 whose status is 32 are
                            // cancelled; every other message in the range is left alone.
                            if ((5 != temp.getType()) && (7 != temp.getType())) {
                                continue;
                            }
                            if (!(temp instanceof FileMessage)) {
                                continue;
                            }
                            fileMessage = (FileMessage) temp;
                            if (fileMessage.getStatus() == 32) {
                                fileMessage.cancel();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here is printed and swallowed, so onDestroy still goes on to
            // unregister receivers and stop the polling loop.
            e.printStackTrace();
        }
    }

    /**
     * add the widget to window.
     */
    private void addButtonsToWindow() {
        // Inflated with no parent because the window manager, not a view hierarchy, holds the
        // overlay.
        mLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cs_call_share_button, null);
        enterImButton = (Button) mLayout.findViewById(R.id.enter_im_button);
        enterImButton.setOnClickListener(this);

        shareVideoButton = (Button) mLayout.findViewById(R.id.share_video_button);
        shareVideoButton.setOnClickListener(this);

        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT lets the overlay sit above other apps' activities, such as the call
        // screen.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        // Not touch modal and not focusable, so touches outside the buttons and key input reach
        // the call screen underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With top-right gravity, x and y are offsets from that corner: 0 px from the right edge
        // and 100 px down.
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.x = 0;
        params.y = 100;

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        windowManager.addView(mLayout, params);
    }

    /**
     * Refuses to open the chat while the is_videoshare_calling flag is set; otherwise it sets the
     * two on-call chat flags before launching ACT_Chat for contactNumber, so they are already
     * stored when the chat starts.
     */
    private void startChat() {
        if (SharedPrefsHelper.getBoolean("is_videoshare_calling", false)) {
            Toast.makeText(this, getResources().getString(R.string.has_exist_cs_video_share_tip), Toast.LENGTH_SHORT)
                    .show();
            LogApi.d(TAG, "sharePicture() R.string.has_exist_cs_video_share_tip");
        } else {
            SharedPrefsHelper.putBoolean("is_chating_on_call", true);
            SharedPrefsHelper.putBoolean("is_chating_on_cscall", true);
            ACT_Chat.launch(this, contactNumber, true);
        }
    }

    /**
     * Uses the same guard as startChat but shows a different tip; otherwise it opens
     * ACT_WarnningDialog in dialog mode 10 with the contact number. FLAG_ACTIVITY_NEW_TASK is
     * needed because a service has no activity task to start into.
     */
    private void shareVideo() {
        LogApi.d(TAG, "shareVideo,mIsVideoSharing=" + SharedPrefsHelper.getBoolean("is_videoshare_calling", false));
        if (SharedPrefsHelper.getBoolean("is_videoshare_calling", false)) {
            Toast.makeText(this, getResources().getString(R.string.video_share_onclick_tip), Toast.LENGTH_SHORT).show();
            LogApi.d(TAG, "sharePicture() R.string.has_exist_cs_video_share_tip");
        } else {
            LogApi.d(TAG, "shareVideo.TYPE_VIDEO_SHARE inviting ...");
            Intent intent = new Intent(this, ACT_WarnningDialog.class);
            intent.putExtra("param_contact_number", contactNumber);
            intent.putExtra("param_dialog_mode", 10);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Three receivers use LocalBroadcastManager, so only broadcasts sent inside this app reach
     * them, while connectivity changes come from the system through the context's
     * registerReceiver.
     */
    private void registerReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(capabilityReceiver,
                new IntentFilter("com.huawei.rcs.contact.PHONEINFO_CHANGED"));

        LocalBroadcastManager.getInstance(this).registerReceiver(imsStatusReceiver,
                new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        LocalBroadcastManager.getInstance(this).registerReceiver(buttonVisibleReceiver,
                new IntentFilter("com.huawei.rcs.ACTION_SHOW_VIDEO_SHARED_BUTTON"));
    }

    /**
     * Each receiver is removed through the same manager it was registered with; mixing them up
     * would leave a receiver registered.
     */
    private void unregisterReceivers() {
        if (capabilityReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(capabilityReceiver);
        }

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        if (imsStatusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(imsStatusReceiver);
        }

        if (buttonVisibleReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(buttonVisibleReceiver);
        }
    }

    /**
     * If ContactApi finds no Phone, capability keeps its previous value, and later checks treat
     * the contact as unavailable through the null phone.
     */
    private void loadPhoneInfo() {
        phone = ContactApi.getPhone(contactNumber);
        if (phone != null) {
            capability = phone.getCapability();
        }

        networkInfo = AndroidUtils.getActiveNetworkInfo(this);
    }

    /**
     * Disables the buttons when IMS is not connected or the contact is unknown; otherwise it runs
     * checkRcsUser on a new thread so the calling thread is not blocked.
     */
    private void requestCapability() {
        LogApi.d(TAG, "requestCapability() LoginApi.isImsConnected() = " + LoginApi.isImsConnected()
                + " (mPhone != null) = " + (phone != null));
        if (!LoginApi.isImsConnected() || (phone == null)) {
            setButtonsEnabled(false);
            return;
        }

        new Thread() {
            @Override
            public void run() {
                phone.checkRcsUser(RcsVideoShareService.this);
            }
        }.start();
    }

    /**
     * Reads the networkInfo set by loadPhoneInfo, so it must run after it; with no usable network
     * the buttons are disabled and no capability request is made.
     */
    private void checkNetworkAndRequest() {
        if ((networkInfo != null) && networkInfo.isAvailable()) {
            LogApi.d(TAG, "networkReceiver networkinfo.isAvailable() = " + networkInfo.isAvailable());
            requestCapability();
            return;
        }
        setButtonsEnabled(false);
    }

    /**
     * Handles PHONEINFO_CHANGED broadcasts. It needs a current phone to compare against, ignores
     * the secretary number, and adopts the broadcast Phone only when its number matches, then
     * enables or disables the buttons by the same RCS type and IM rule as the polling loop.
     */
    private BroadcastReceiver capabilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
            // This local phone shadows the field, so the field is reached through
            // RcsVideoShareService.this.
            Phone phone = (Phone) paramAnonymousIntent.getSerializableExtra("phone");
            LogApi.d(TAG, "mCapabilityBroadcastReceiver onReceive() phone:" + phone);
            if (phone == null) {
                return;
            }

            String number = phone.getNumber();
            if (RcsVideoShareService.this.phone == null) {
                return;
            }
            // contactNumber is refreshed from the current phone before the secretary check and the
            // number comparison.
            contactNumber = RcsVideoShareService.this.phone.getNumber();
            LogApi.d(TAG, "mCapabilityBroadcastReceiver onReceive() number:" + number + ",name:"
                    + phone.getDisplayname() + ",mRecipient:" + contactNumber + ",status:"
                    + RcsVideoShareService.this.phone.getStatus());
            if (contactNumber != null) {
                if (AndroidUtils.isSecretaryNumber(paramAnonymousContext, contactNumber)) {
                    return;
                }
                if (AndroidUtils.compareNumbers(number, contactNumber)) {
                    RcsVideoShareService.this.phone = phone;
                    capability = RcsVideoShareService.this.phone.getCapability();
                    LogApi.d(TAG, "mPhone.getRCSType()--->" + RcsVideoShareService.this.phone.getRCSType());
                    LogApi.d(TAG, "mCapability.getIsSuptIm()--->" + capability.getIsSuptIm());
                    if ((RcsVideoShareService.this.phone.getRCSType() == 255)
                            || (!capability.getIsSuptIm())) {
                        setButtonsEnabled(false);
                    } else {
                        setButtonsEnabled(true);
                    }
                }
            }
        }
    };

    /**
     * On a connectivity change it requests capabilities again only if the stored networkInfo was
     * available; unlike checkNetworkAndRequest, it never disables the buttons.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
            String action = paramAnonymousIntent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                LogApi.d(TAG, "networkReceiver (networkinfo != null) = " + (networkInfo != null));
                if ((networkInfo != null) && networkInfo.isAvailable()) {
                    LogApi.d(TAG, "networkReceiver networkinfo.isAvailable() = " + networkInfo.isAvailable());
                    requestCapability();
                }
            }
        }
    };

    /**
     * Shows or hides both buttons from the button_visiable_flag extra, defaulting to hidden; the
     * next polling tick sets visibility again from the call screen state.
     */
    private final BroadcastReceiver buttonVisibleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
            String action = paramAnonymousIntent.getAction();
            if (action.equals("com.huawei.rcs.ACTION_SHOW_VIDEO_SHARED_BUTTON")) {
                LogApi.d(TAG, "receive the broadcastReceiver buttonVisiableReceiver");
                if (paramAnonymousIntent.getBooleanExtra("button_visiable_flag", false)) {
                    enterImButton.setVisibility(View.VISIBLE);
                    shareVideoButton.setVisibility(View.VISIBLE);
                } else {
                    enterImButton.setVisibility(View.GONE);
                    shareVideoButton.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Ignores the secretary number; a new_status of 1 triggers a capability request, and every
     * other value, including the -1 default, is ignored.
     */
    private BroadcastReceiver imsStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
            if (AndroidUtils.isSecretaryNumber(paramAnonymousContext, contactNumber)) {
                return;
            }
            int newStatus = paramAnonymousIntent.getIntExtra("new_status", -1);
            int resultCode = paramAnonymousIntent.getIntExtra("reason", -1);
            LogApi.d(TAG, "Receivte ims connection staus change broadcast: newStatus = " + newStatus + "result code = " + resultCode);
            switch (newStatus) {
                case 1:
                    requestCapability();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The service is only started, never bound; returning null rejects binding.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so each button's listener reaches the matching action.
        switch (v.getId()) {
        case R.id.enter_im_button:
            startChat();

            break;
        case R.id.share_video_button:
            shareVideo();
            break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceivers();
        addButtonsToWindow();
        LogApi.d(TAG, "RcsVideoShareService onCreate()");
    }

    @Override
    public void onDestroy() {
        // Removes the overlay and cancels file transfers before unregistering receivers and
        // stopping the polling loop.
        super.onDestroy();
        if (windowManager != null) {
            windowManager.removeView(mLayout);
        }

        cancelFileSending();
        LogApi.d(TAG, "RcsVideoShareService onDestroy()");
        unregisterReceivers();
        // Removing pending code 2 messages ends the self-rescheduling loop.
        handler.removeMessages(2);
        if (enterImButton != null) {
            enterImButton.setVisibility(View.GONE);
        }
        if (shareVideoButton != null) {
            shareVideoButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The conversation's message count and last message are taken when the call starts,
            // and cancelFileSending later uses that count as its baseline.
            contactNumber = intent.getStringExtra("CS_CALL_CONTACT");
            if (!TextUtils.isEmpty(contactNumber)) {
                MessageConversation conversation = MessageConversation.getConversationByNumber(contactNumber);
                initMessageCount = conversation.getMessageCount();
                initMessage = conversation.getLastMsg();
            }
        }

        // loadPhoneInfo must come first, because checkNetworkAndRequest reads the networkInfo and
        // phone it sets.
        loadPhoneInfo();
        checkNetworkAndRequest();
        LogApi.d(TAG, "RcsVideoShareService onStartCommand: mContact=" + contactNumber);
        handler.sendEmptyMessageDelayed(2, handlerDelay);
        // Returns the default start mode of Service.
        return super.onStartCommand(intent, flags, startId);
    }
}
