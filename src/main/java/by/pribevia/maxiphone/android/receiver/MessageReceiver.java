/*
 * Base broadcast receiver that turns an incoming RCS message into a status-bar notification, a
 * ringtone, a vibration and a screen wake-up. A subclass calls parseIntent to fill the message,
 * sender number, body and type label, then queueSender, which builds a MessageRecord and posts
 * handler message 0. That message runs updateCounts and the overridable handleNotification; the
 * subclass shown calls postNotification from there, which shows the notification one second later
 * through message 5. ringAndVibrate drives messages 3, 1 and 2 to alert once and release the wake
 * lock three seconds later. The static lists and counters are shared by every instance and reset
 * together by clearNotifications.
 */
package by.pribevia.maxiphone.android.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;

import by.pribevia.maxiphone.android.HwRCSApplication;
import by.pribevia.maxiphone.android.model.MessageRecord;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone.android.util.XSNotification;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.GroupConversation;

import java.util.ArrayList;
import java.util.List;

public class MessageReceiver extends BroadcastReceiver {

    /**
     * Records of notified messages since the last clear, newest first; isSenderNotified scans it
     * to count distinct senders, and popupInfos holds the records already handed to a popup.
     */
    public static final ArrayList<MessageRecord> senderInfos = new ArrayList<MessageRecord>();
    public static final ArrayList<MessageRecord> popupInfos = new ArrayList<MessageRecord>();

    /**
     * FIFO of records built by queueSender; updateCounts takes the oldest one each time handler
     * message 0 runs.
     */
    public static final ArrayList<MessageRecord> queuedSenders = new ArrayList<MessageRecord>();

    protected String senderNumber;
    protected MessageRecord currentSender;
    private final String logTag = "IM_" + this.getClass().getSimpleName();
    private String typeText = "";
    protected Context context;
    /**
     * Defaults to true and is overwritten from the "autoaccept" extra only for file messages when
     * the SDK version setting is set.
     */
    protected boolean autoAccept = true;
    /**
     * True while postNotification may schedule a notification; further calls on this instance are
     * ignored until message 5 has run and set it back.
     */
    private boolean popupPending = true;
    protected String body;

    /**
     * Number of distinct sender numbers since the last clear, while notifyCount counts every
     * message; both feed the multi-sender notification text.
     */
    static int senderCount = 0;
    private static int notifyCount = 0;

    /**
     * Gates ringAndVibrate: message 3 sets it false when an alert starts and message 2 sets it
     * true again three seconds later.
     */
    private static boolean needNotify = true;
    GroupConversation groupConversation = null;
    /**
     * Throttles group alerts: notifyGroupMessage clears it and message 4 restores it one second
     * later.
     */
    static boolean groupNotifyAllowed = true;
    com.huawei.rcs.message.Message message;

    public static int getSenderCount() {
        return senderCount;
    }

    public static void setSenderCount(int senderCount) {
        MessageReceiver.senderCount = senderCount;
    }

    /**
     * Linear search of senderInfos by number; a null senderNumber never matches, so it is then
     * counted as a new sender.
     */
    private boolean isSenderNotified(Context context, String senderNumber) {
        boolean isNotified = false;
        int senderSize = senderInfos.size();
        if (senderSize >= 1) {
            for (int i = 0; i < senderSize; i++) {
                LogApi.d(logTag, "mBO_ChatNty number = " + senderNumber + " sender = " + senderInfos.get(i).number);
                if (senderNumber != null && senderNumber.equals(senderInfos.get(i).number)) {
                    isNotified = true;
                    break;
                }
            }
        }

        return isNotified;
    }

    public static int getNotifyCount() {
        return notifyCount;
    }

    public static void setNotifyCount(int mNotifyCount) {
        MessageReceiver.notifyCount = mNotifyCount;
    }

    /**
     * Does nothing unless at least one notification was counted; otherwise it cancels every
     * notification this app has shown and resets both counters and lists, so the next message
     * starts again at one sender and one message. queuedSenders is left as it is.
     */
    public static void clearNotifications(Context context) {
        if (notifyCount > 0) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
            notifyCount = 0;
            senderCount = 0;
            senderInfos.clear();
            popupInfos.clear();
        }
    }

    private void showNotification(Context context, String title, String text, Intent intent) {
        NotificationManager notMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String contentText = text;
        // With several senders the text is replaced by the im_senders format, for example 3
        // senders and 7 messages fill it with "3" and "7".
        if (senderCount > 1) {
            contentText = String.format(context.getString(R.string.im_senders), senderCount + "", notifyCount + "");
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
        // replaced by those of the latest intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // When the main screen is in front, the notification is cancelled again one second after
        // it is shown; the cancel is scheduled before the show but runs after it.
        if (isCurrentActivityMain(context)) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    (new XSNotification(context)).cancelNotification();
                }
            }, 1000);
        }
        HwRCSApplication.showNotification(context, title, contentText, contentIntent, R.drawable.im_notification_icon);
    }

    /**
     * Maps the message type codes to a "received ..." label in typeText and replaces body with a
     * matching placeholder text; any other type keeps the message body and leaves typeText
     * unchanged, empty by default.
     */
    private void setTypeDescription(int type) {
        switch (type) {
            case 6:
                typeText = context.getResources().getString(R.string.im_receive_ptt);
                body = context.getResources().getString(R.string.im_ptt_descption);
                break;

            case 5:
                typeText = context.getResources().getString(R.string.im_receive_image);
                body = context.getResources().getString(R.string.im_image_descption);
                break;

            case 3:
                typeText = context.getResources().getString(R.string.im_receive_location);
                body = context.getResources().getString(R.string.im_location_descption);
                break;

            case 8:
                typeText = context.getResources().getString(R.string.im_receive_vcard);
                body = context.getResources().getString(R.string.im_vcard_descption);
                break;
            case 7:
                typeText = context.getResources().getString(R.string.im_receive_video);
                body = context.getResources().getString(R.string.im_video_descption);
                break;

            case 4:
                typeText = context.getResources().getString(R.string.im_receive_file);
                body = context.getResources().getString(R.string.im_file_descption);
                break;
        }
    }

    /**
     * Reads the top activity of the most recent task; with no task the name stays empty and the
     * result is false.
     */
    private boolean isCurrentActivityMain(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(10);
        String currentActivityName = "";
        if (runningTaskInfos.size() >= 1) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            currentActivityName = topActivity.getClassName();
        }
        LogApi.d(logTag, "isNeedClearJustSentNotification currentActivityName: " + currentActivityName);
        return currentActivityName.equals(ACT_Main.class.getName());
    }

    /**
     * Snapshots the current message fields into a record. The name is the secretary label for
     * secretary numbers, otherwise the contact's display name, falling back to the contact's
     * number; it stays null when no contact is found, and getNotifyText then uses the raw number.
     */
    private MessageRecord createSenderInfo(Context mContext) {
        MessageRecord senderInfo = new MessageRecord();
        senderInfo.number = senderNumber;
        senderInfo.message = this.message;
        senderInfo.body = body;

        LogApi.d(logTag, "getSenderInfo senderNumber = " + senderNumber);
       if (AndroidUtils.isSecretaryNumber(mContext, senderNumber)) {
            senderInfo.name = mContext.getString(R.string.secretary);
        } else {
            phone = ContactApi.getPhone(senderNumber);
            if (phone != null) {
                senderInfo.name = phone.getDisplayname();
                if(TextUtils.isEmpty(senderInfo.name))
                	senderInfo.name = phone.getNumber();
            }
        }

        // The message key id is kept in time, which tryToShowPopup in the subclass uses to detect
        // a record that is already in the popup list.
        senderInfo.time = this.message.getKeyId();

        return senderInfo;
    }

    /**
     * wake the screen with a full wake lock when it is off
     *
     * @param context Context
     */
    @SuppressWarnings("deprecation")
	private void acquireWakeLock(Context context) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // Acts only while the screen is off; a lock this instance still holds is released first so
        // that only one is held, and the new lock also turns the screen on.
        if (!pm.isScreenOn()) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }

            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "NewMessageAcquierWakeLock");
            wakeLock.acquire();
        } else {
            LogApi.d(logTag, "acquierWakeLock screen on is true!");
        }
    }

    /**
     * Takes the oldest queued record, or builds one from the current fields when the queue is
     * empty. Negative counters, for example -1 set through a setter, are clamped to 0 before
     * counting. The sender is checked against senderInfos before the record is added, so the new
     * record never matches itself; note that the check uses the senderNumber field, not the
     * record's number.
     */
    private void updateCounts() {
        if (queuedSenders.size() > 0) {

            currentSender = queuedSenders.get(0);
            queuedSenders.remove(0);
        } else {
            currentSender = createSenderInfo(context);
        }

        senderCount = senderCount < 0 ? 0 : senderCount;
        notifyCount = notifyCount < 0 ? 0 : notifyCount;
        if (!isSenderNotified(context, senderNumber)) {
            senderCount++;
        }
        notifyCount++;

        // Inserting at index 0 keeps the list newest first.
        senderInfos.add(0, currentSender);

        LogApi.d(logTag, "onReceive broadcast senderNumber = " + senderNumber + " senderCount = " + senderCount
                + " onlyNtyCount = " + notifyCount);
    }

    /**
     * Held only between message 1 and message 2 of the same instance; releaseWakeLock and
     * acquireWakeLock both clear it after releasing.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * release the wake lock if it is held
     *
     * @param context Context
     */
    private void releaseWakeLock(Context context) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private void startRing() {
        // Plays the default notification sound unless the sound preference, default true, is off;
        // a ringtone that is already playing is stopped so the sound restarts.
        if (SharedPrefsHelper.getBoolean("key_request_sound_notify", true)) {
            LogApi.d(logTag, "startRing() to play");
            Uri audioUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, audioUri);
            if (ringtone != null) {
                if (ringtone.isPlaying()) {
                    ringtone.stop();
                }
                ringtone.play();
            }
        }
    }

    private void startVibrate() {
        AudioManager vm = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Vibrates only if the preference, default true, is on and the ringer settings allow
        // vibration; the pattern waits 500 ms, vibrates 500 ms, and repeat index -1 plays it once.
        if (SharedPrefsHelper.getBoolean("key_request_vibrate_notify", true) && vm != null && vm.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER)) {
            LogApi.d(logTag, "startVibrate() to vibrate");
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                long[] pattern = {500,500};
                v.cancel();
                v.vibrate(pattern, -1);
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * creates the receiver; all shared counters are changed from these messages or from that
     * thread.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    updateCounts();
                    handleNotification(context);
                    break;

                case 1:
                    if (SharedPrefsHelper.getBoolean("key_request_notify", true)) {
                        startRing();
                        startVibrate();
                        acquireWakeLock(context);
                    }
                    break;

                case 2:
                    releaseWakeLock(context);
                    needNotify = true;
                    break;

                case 3:
                    needNotify = false;
                    break;
                case 4:
                	groupNotifyAllowed = true;
                    break;
                case 5:
                    // Reopens postNotification before showing; a missing bundle leaves title and
                    // content empty.
                    popupPending = true;
                    String title = "";
                    String content = "";
                    Bundle data = msg.getData();
                    if (data != null) {
                        title = data.getString("bundle_key_title");
                        content = data.getString("bundle_key_content");
                    }
                    showNotification(context, title, content, (Intent) msg.obj);
                    break;
            }
        }
    };

    /**
     * Hook called from message 0 after updateCounts; subclasses build the title and text here and
     * pass them to postNotification.
     */
    protected void handleNotification(Context context) {
    }

    /**
     * Title and text travel in the message bundle and the tap intent in obj; message 5 shows them
     * after 1000 ms.
     */
    protected void postNotification(Context context, String title, String text, Intent intent) {
        if (popupPending) {
            popupPending = false;
            Bundle data = new Bundle();
            data.putString("bundle_key_title", title);
            data.putString("bundle_key_content", text);
            Message msg = Message.obtain(handler, 5, intent);
            msg.setData(data);

            handler.sendMessageDelayed(msg, 1000);
        }
    }

    private Phone phone;

    /**
     * Returns false when the intent carries no "message" extra, and callers must then stop. A
     * group message (chat type 2) also resolves its GroupConversation. body is read before
     * setTypeDescription, so non-text types end up with the placeholder body.
     */
    protected boolean parseIntent(Context context, Intent intent) {

        this.message = (com.huawei.rcs.message.Message) intent
                .getSerializableExtra("message");

        if (null == message) {
            LogApi.d(logTag, "getIntentExtras() message is null return");
            return false;
        }
        if(message.getChatType() == 2) {
            groupConversation = GroupConversation.getConversationByMessage(message);
        }
        body = message.getBody();
        senderNumber = message.getPeer().getNumber();
        setTypeDescription(message.getType());

        if (ImSettings.isSdkVersionSet()
                && (message instanceof com.huawei.rcs.message.FileMessage)) {
            this.autoAccept = intent.getBooleanExtra("autoaccept", true);
        }
        return true;
    }

    /**
     * Builds the record now, while the fields still describe this message, and lets message 0
     * count and display it.
     */
    protected void queueSender() {
        queuedSenders.add(createSenderInfo(context));
        handler.sendEmptyMessage(0);
    }

    /**
     * A type 1 message gives "name: body"; any other type gives the name followed by the type
     * label, where the name falls back to the number when no name was found.
     */
    protected String getNotifyText() {
        String notifyText = "";
        String name = (currentSender.name != null) ? currentSender.name : currentSender.number;

        if (currentSender.message.getType() == 1) {
            notifyText = name + ": " + currentSender.body;
        } else {
            notifyText = name + " " + typeText;
        }
        return notifyText;
    }

    /**
     * Skipped during an active call or while a previous alert window is open. Message 3 closes the
     * window at once, message 1 plays the alert after it, and message 2, three seconds later,
     * reopens the window and releases the wake lock.
     */
    protected void ringAndVibrate() {
        if (!CallUtil.hasActiveCallSession()) {
            LogApi.d(logTag, "ringAndVibrateNotify() mIsNeedNotify=" + needNotify);
            if (needNotify) {
                handler.sendEmptyMessage(3);
                handler.sendEmptyMessageDelayed(2, 3000);
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stores the context used by the handler and helpers; subclasses call this first.
        this.context = context;

    }

}
