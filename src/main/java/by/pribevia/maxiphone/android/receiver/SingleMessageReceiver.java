/*
 * Concrete message receiver for one-to-one and group RCS messages. onReceive parses the message
 * and stops while calls or video sharing make an alert unwanted. With the SDK version setting it
 * rejects blacklisted senders and sends incoming files to a warning dialog; otherwise it schedules
 * file messages that have no preview image for rejection after 30 seconds. It then queues an alert
 * unless the user already has that chat or group open. handleNotification, run later by the base
 * handler, may show a popup for one-to-one messages and posts a notification whose tap opens the
 * chat or, with several senders, the main screen.
 */
package by.pribevia.maxiphone.android.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import by.pribevia.maxiphone.android.model.MessageRecord;
import by.pribevia.maxiphone.android.activity.ACT_CallTalking;
import by.pribevia.maxiphone.android.activity.ACT_CallTalkingVideo;
import by.pribevia.maxiphone.android.activity.ACT_Chat;
import by.pribevia.maxiphone.android.activity.ACT_IMReceived;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_TurnToChat;
import by.pribevia.maxiphone.android.activity.ACT_WarnningDialog;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.call._CallApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.FileMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SingleMessageReceiver extends MessageReceiver {
    private final String logTag = "IM_" + this.getClass().getSimpleName();
    /**
     * Registry of popup screens; findPopupActivity searches it so a popup already shown is
     * refreshed instead of a new one being started.
     */
    public static final ArrayList<Popup> popupActivities = new ArrayList<Popup>();

    public interface Popup {
        public void show(Object... params);
    }

    /**
     * Read from the "key_Chatting_user" preference in onReceive and compared with the sender or
     * the group ID to suppress alerts for the open chat.
     */
    private String chattingNumber;
    /**
     * Files waiting for the delayed check; each run of fileRejectTask handles and removes the
     * head, so the checks run in arrival order, one per posted file.
     */
    private List<FileMessage> fileMessages = new ArrayList<FileMessage>();

    Handler delayHandler = new Handler();

    /**
     * Refreshes the oldest file's status and rejects it if it still has status 2 after the 30
     * second delay; the entry is removed either way.
     */
    private Runnable fileRejectTask = new Runnable() {
        @Override
        public void run() {
            LogApi.d(logTag, "do runable run() fileMessages.size():"
                    + fileMessages.size());

            if (fileMessages.size() > 0) {
                FileMessage fileMessage = fileMessages.get(0);
                LogApi.d(logTag, "do runable run() status :" + fileMessage.getStatus());

                fileMessage.update();
                if (fileMessage.getStatus() == 2) {
                    fileMessage.reject();
                    LogApi.d(logTag, "reject a filemessage ");
                }
                fileMessages.remove(0);
            }
        }
    };

    /**
     * Returns the first registered popup whose class name contains the text, or null when none
     * does.
     */
    public static Popup findPopupActivity(String name) {
        Iterator<Popup> iterator = popupActivities.iterator();
        Popup target;
        while (iterator.hasNext()) {
            target = iterator.next();
            if (target.getClass().getName().indexOf(name) >= 0) {
                return target;
            }
        }
        return null;
    }

    /**
     * Without a registered ACT_IMReceived it starts that activity in a new task; otherwise it
     * hands the whole popupInfos list to the existing one.
     */
    private void startPopupActivity(Context context, String message, String title) {
        Popup imReceivedActivity = findPopupActivity("ACT_IMReceived");

        LogApi.d(logTag, "startPopupActivity");
        if (imReceivedActivity == null) {
            Intent actIMRecieved = new Intent(context, ACT_IMReceived.class);
            actIMRecieved.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(actIMRecieved);
        } else {
            imReceivedActivity.show(popupInfos);
        }
    }

    /**
     * True means skip the message. That holds when a conference or two-call state is busy, when
     * there is exactly one call session and it either is not the only living call or a call or
     * chat screen is up, when the intent has no message, no sender or a type 0 message, during a
     * single live call for group messages or senders other than the current call number, and
     * during video sharing. parseIntent runs only in the last branch, so a false result also means
     * the message fields are filled, which onReceive relies on.
     */
    private boolean isAvoidNotification(Context context, Intent intent) {
        boolean avoid = true;
        // 判断是否处于会议通话
        boolean isInConferenceOrTwoCall = CallUtil.isCallBusy();
        if (isInConferenceOrTwoCall) {
            LogApi.d(logTag, "isAvoidNotification() isInConferenceOrTwoCall = " + isInConferenceOrTwoCall);
        } else {
            long callSessionCount = _CallApi.getCallSessionAmount();
            boolean isOnlyOneLivingCall = CallUtil.isOnlyOneLivingCall();
            // 判断存在call session的数目
            if (1 == callSessionCount
                    && (!isOnlyOneLivingCall || isOneLivingCallViewTop())) {
                LogApi.d(logTag, "isAvoidNotification() callCount = " + callSessionCount
                        + " hasOnlyOneLivingCall = " + isOnlyOneLivingCall);
            } else {
                if (!parseIntent(context, intent)
                        || TextUtils.isEmpty(senderNumber) || message.getType() == 0) {
                    LogApi.d(logTag, "isAvoidNotification() senderNumber = " + senderNumber + " or is sms");
                } else {
                    // 判断当前通话是否是目标号码
                    int chatType = message.getChatType();
                    String currentCallNumber = SharedPrefsHelper.getString("current_call_number", "");
                    LogApi.d(logTag, "isAvoidNotification() chatType:" + chatType + ",msgId :" + message.getKeyId() + ",currentCallNumber:" + currentCallNumber + ", senderNumber:" + senderNumber);
                    if (CallUtil.isOnlyOneLivingCall() && (chatType == 2 || isOtherSender(currentCallNumber))) {
                        return avoid;
                    }
                    // 共享是否前台接受邀请或是处于共享通话
                    if (SharedPrefsHelper.getBoolean("is_videoshare_calling", false) || SharedPrefsHelper.getBoolean("IS_VIDEOSHARE_INVITED_WINDOWS_SHOW", false)) {
                        return avoid;
                    }
                    LogApi.d(logTag, "isAvoidNotification() = false");
                    avoid = false;
                }
            }
        }

        return avoid;
    }

    /**
     * True when AndroidUtils.compareNumbers says the sender differs from the given number.
     */
    private boolean isOtherSender(String number) {
        LogApi.d(logTag, "number is: " + number + " SenderNumber is "
                + senderNumber);
        return !AndroidUtils.compareNumbers(senderNumber, number);
    }

    /**
     * True when the top activity is outside the app's activity package or is the ACT_IMReceived
     * popup itself; a null class name gives false.
     */
    private boolean isNotInRcsPage(Context context) {
        boolean isTip = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(10);
        String currentActivityName = "";
        if (runningTaskInfos.size() >= 1) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            currentActivityName = topActivity.getClassName();
        }

        if (currentActivityName == null) {
            LogApi.d(logTag, "currentActivityName is null");
        } else {
            LogApi.d(logTag, "currentActivityName = " + currentActivityName);
            if (currentActivityName.indexOf("by.pribevia.maxiphone.android.activity") < 0 || currentActivityName.equals(ACT_IMReceived.class.getName())) {
                LogApi.d(logTag, "not in RCS page");
                isTip = true;
            }
        }

        return isTip;
    }

    /**
     * No popup during an active call session; otherwise only when no other screen of the app is in
     * front.
     */
    private boolean shouldShowPopup(Context context) {
        boolean isStartNotification = true;
        if (CallUtil.hasActiveCallSession()) {
            isStartNotification = false;
        } else {
            isStartNotification = isNotInRcsPage(context);
        }
        return isStartNotification;
    }

    /**
     * Message key ids stored in time prevent the same message from being added twice; a new record
     * goes to the front of popupInfos.
     */
    private void tryToShowPopup(Context context) {
        for (MessageRecord senderInfo : popupInfos) {
            if (senderInfo.time == currentSender.time) {
                LogApi.d(logTag, "tryToShowPopup() already have this message id:" + currentSender.time);
                return;
            }
        }
        popupInfos.add(0, currentSender);
        startPopupActivity(context, currentSender.number, currentSender.body);
    }

    /**
     * With at most one sender the tap opens ACT_TurnToChat, with the sender number for chat type 1
     * or the group conversation otherwise; with more senders it opens ACT_Main.
     */
    private Intent createContentIntent(Context context) {
        Intent intent;
        if (senderCount <= 1) {
            intent = new Intent(context, ACT_TurnToChat.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (message.getChatType() == 1) {
                intent.putExtra("papam_number",
                        senderNumber);
            } else {
                intent.putExtra("CONVERSATION", groupConversation);
                intent.putExtra("IsGroupChat", true);
            }
        } else {
            intent = new Intent(context, ACT_Main.class);
        }
        return intent;
    }

    /**
     * Alerts only if group notifications are enabled, no group alert happened in the last second
     * and the group is not the open chat; message 4 lifts the throttle after 1000 ms.
     */
    private void notifyGroupMessage() {
        if (SharedPrefsHelper.getBoolean("key_request_notify_group_chat", true)
                && groupNotifyAllowed
                && !groupConversation.getGroupID().equals(chattingNumber)) {
            groupNotifyAllowed = false;
            handler.sendEmptyMessageDelayed(4, 1000);
            queueSender();
            ringAndVibrate();
        }
    }

    /**
     * Alerts only if notifications are enabled and the sender is not the user currently open in
     * the chat screen.
     */
    private void notifySingleMessage() {
        if (SharedPrefsHelper.getBoolean("key_request_notify", true)
                && isOtherSender(chattingNumber)) {
            queueSender();
            ringAndVibrate();
        }
    }


    /**
     * True when either call screen is running, or when the chat screen is on top.
     */
    private boolean isOneLivingCallViewTop() {
        boolean isLivingCallViewTop = false;

        isLivingCallViewTop = (AndroidUtils.isActivityRunning(context, ACT_CallTalking.class.getName()) ||
                (AndroidUtils.isActivityRunning(context, ACT_CallTalkingVideo.class.getName())) ||
                AndroidUtils.isActivityOnTop(context, ACT_Chat.class.getName()));

        LogApi.d(logTag, "isOneLivingCallViewTop = " + isLivingCallViewTop);

        return isLivingCallViewTop;
    }


    /**
     * Uses the record that updateCounts just set. One-to-one messages may open the popup and use
     * the app name as title; group messages use the group topic, or a default when it is empty,
     * and only with the SDK version setting is the text prefixed with "topic:".
     */
    @Override
    protected void handleNotification(Context context) {
        String topic;
        String text;
        if (currentSender.message.getChatType() == 1) {
            if (shouldShowPopup(context)) {
                LogApi.d(logTag, "sendNotification() --> tryToShowPopup()");
                tryToShowPopup(context);
            } else {
                LogApi.d(logTag, "sendNotification() --> newNotification() senderCount=" + senderCount);
            }

            topic = context.getResources().getString(R.string.app_name);
            text = getNotifyText();
        } else {
            topic = groupConversation.getTopic();
            if (TextUtils.isEmpty(topic)) {
                topic = context.getString(R.string.topic_group_chat);
            }

            StringBuilder builder = new StringBuilder();
            if (ImSettings.isSdkVersionSet()) {
                builder = builder.append(topic).append(":").append(getNotifyText());
            } else {
                builder = builder.append(getNotifyText());
            }
            text = builder.toString();
        }

        postNotification(context, topic, text, createContentIntent(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base call must come first so that context is set before any helper uses it.
        super.onReceive(context, intent);
        LogApi.d(logTag, "onReceive meaase broadcast");

        if (isAvoidNotification(context, intent)) {
            return;
        }

        // With the SDK version setting, a blacklisted sender is refused, a file by rejecting it
        // and any other message by declining the invite, and the message gets no alert.
        if (ImSettings.isSdkVersionSet()) {
            if (ImSettings.isBlackListed(this.context, senderNumber)) {
                if (message instanceof FileMessage) {
                    LogApi.d(logTag, "onReceive message is File and sender in blacklist.");
                    ((FileMessage) message).reject();
                } else {
                    LogApi.d(logTag, "onReceive message is not File and sender in blacklist.");
                    ImSettings.declineSingleInvite(senderNumber);
                }
                return;
            } else if (message instanceof FileMessage) {
                LogApi.d(logTag, "onReceive message is File and sender not in blacklist. mIsFileAutoAccept=" + autoAccept);
                FileMessage fileMessage = (FileMessage) message;
                String fileName = fileMessage.getFileName();
                // Checks run in this order: unsupported file name, then size above the limit, then
                // auto-accept; each passes its own code to the warning dialog, and a file that
                // meets none of them gets no dialog.
                if (!AndroidUtils.isFileSupported(this.context, fileName)) {
                    ACT_WarnningDialog.startDialogWithMessage(this.context, 4, message);
                } else if (fileMessage.getFileTotalSize() > ImSettings.getMaxFileSize()) {
                    ACT_WarnningDialog.startDialogWithMessage(this.context, 1, message);
                } else if (autoAccept) {
                    ACT_WarnningDialog.startDialogWithMessage(this.context, 0, message);
                } else {
                    LogApi.d(logTag, "onReceive message is File and sender not in blacklist. without dialog");
                }
            }
        } else {
            // Without the SDK setting, a type 4 message, the type setTypeDescription labels as a
            // file, that has no preview image is queued and checked again after 30 seconds.
            if (message.getType() == 4) {
                FileMessage fileMessage = (FileMessage) message;
                if (fileMessage.getPreviewImage() == null) {     // reject it later if it is still pending
                    LogApi.d(logTag, "receive a filemessage and do post runable");
                    fileMessages.add(fileMessage);
                    delayHandler.postDelayed(fileRejectTask, 30 * 1000);
                }
            }
        }
        // The open chat is read only now, after file handling, and decides whether the group or
        // single alert path is suppressed.
        chattingNumber = SharedPrefsHelper.getString("key_Chatting_user", "");
        LogApi.d(logTag, "onReceive chatType:" + message.getChatType() + ",msgId :" + message.getKeyId() + ",chatingNumber:" + chattingNumber + ", senderNumber:" + senderNumber);
        if (message.getChatType() == 2) {
            notifyGroupMessage();
        } else {
            notifySingleMessage();
        }
    }
}
