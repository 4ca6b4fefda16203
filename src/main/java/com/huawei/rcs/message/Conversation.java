package com.huawei.rcs.message;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.PushToTalkUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * A chat thread: single (chatType 1, MessageConversation), group (2), mass (3) or custom (4).
 * threadId is the thread's id in its message table and is also the conversation's key id.
 */
public abstract class Conversation implements Serializable {
    /**
     * Changing this value makes previously serialized conversations unreadable.
     */
    private static final long serialVersionUID = -1736452216548791152L;

    private static final String TAG = "IM_Conversation";

    protected long threadId;

    protected int chatType;

    protected Message lastMsg;

    protected int msgCount;

    protected int unReadMsgCount;

    protected String numbers;

    protected long msgKeyId;

    private long time;

    private String folderPath;

    /**
     * A chat folder chosen for a conversation key (a contact URI or a global group id).
     */
    public static class FolderInfo implements Serializable {
        private static final long serialVersionUID = 6108234452157362954L;

        public String convKey;

        public String folderPath;
    }

    public abstract TextMessage sendText(String text);

    public abstract TextMessage sendText(String text, Intent extras);

    public abstract TextMessage sendTextAsFailed(String text);

    public abstract ImageMessage sendImage(String file);

    public abstract ImageMessage sendImage(String file, String previewImagePath);

    public abstract ImageMessage sendImage(String file, String previewImagePath, Intent extras);

    public abstract ImageMessage sendImageAsFailed(String file);

    public abstract ImageMessage shareImage(String file);

    public abstract FileMessage sendFile(String file);

    public abstract FileMessage sendFile(String file, String previewImagePath);

    public abstract FileMessage sendFile(String file, String previewImagePath, Intent extras);

    public abstract FileMessage sendFileAsFailed(String file);

    public abstract FileMessage sendFileAsFailed(String file, String previewImagePath);

    public abstract VideoMessage sendVideo(String file);

    public abstract VideoMessage sendVideo(String file, String previewImagePath);

    public abstract VideoMessage sendVideo(String file, String previewImagePath, Intent extras);

    public abstract VideoMessage sendVideoAsFailed(String file);

    public abstract VoiceMessage sendVoice(String file, int duration);

    public abstract VoiceMessage sendVoice(String file, int duration, Intent extras);

    public abstract VoiceMessage sendVoiceAsFailed(String file, long duration);

    public abstract VcardMessage sendVcard(String file);

    public abstract VcardMessage sendVcardAsFailed(String file);

    public abstract LocationMessage sendLocation(double latitude, double longitude, String name, String address);

    public abstract LocationMessage sendLocation(double latitude, double longitude, String name, String address,
            Intent extras);

    public abstract LocationMessage sendLocationAsFailed(double latitude, double longitude, String name,
            String address);

    public abstract boolean saveDraft(String draft);

    public abstract String getDraft();

    public abstract boolean removeDraft();

    public abstract void read();

    public abstract void remove();

    public abstract int removeAllMessage();

    /**
     * Builds the location text body {"body", "longitude", "latitude", "accuracy"} from the extras
     * a location send carries; null when there are no extras or no longitude in them, which means
     * plain text.
     */
    public static String getTextLocationJson(String text, Intent extras) {
        // No extras means no location, so the caller sends plain text.
        if (extras == null) {
            return null;
        }
        return getTextLocationJson(text, extras.getStringExtra("longitude"), extras.getStringExtra("latitude"),
                extras.getStringExtra("accuracy"));
    }

    /**
     * The location text body for a label and its coordinates; null when longitude is empty.
     */
    public static String getTextLocationJson(String body, String longitude, String latitude, String accuracy) {
        // isEmpty also catches a null longitude. A missing latitude does not stop the body being
        // built; it is written as "".
        if (TextUtils.isEmpty(longitude)) {
            return null;
        }
        // Example: body "Home", longitude "116.3", latitude null and accuracy "" give body "Home",
        // longitude "116.3", latitude "" and accuracy "0".
        JSONObject json = new JSONObject();
        try {
            json.put("body", body == null ? "" : body);
            json.put("longitude", longitude);
            json.put("latitude", latitude == null ? "" : latitude);
            json.put("accuracy", TextUtils.isEmpty(accuracy) ? "0" : accuracy);
        } catch (JSONException e) {
            LogApi.e(TAG, "getTextLocationJson error:" + e.getMessage());
            return null;
        }
        return json.toString();
    }

    public int getChatType() {
        return chatType;
    }

    /**
     * The pin-to-top table keys single chats as 0 and group chats as 1.
     */
    public int getExtType() {
        return isGroup() ? 1 : 0;
    }

    public long getKeyId() {
        return threadId;
    }

    public Message getLastMsg() {
        return lastMsg;
    }

    public int getMessageCount() {
        return msgCount;
    }

    public String getNumber() {
        return numbers;
    }

    public long getThreadId() {
        return threadId;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadMessageCount() {
        return unReadMsgCount;
    }

    public boolean isGroup() {
        return chatType == 2;
    }

    public boolean isTop() {
        // A weight of -1 means not pinned. Any other weight, including 0, counts as pinned.
        return TopConversation.getWeight(getExtType(), threadId).intValue() != -1;
    }

    public void toggleTop() {
        TopConversation.setTopConversation(getExtType(), threadId);
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public void setTime(long time) {
        this.time = time;
    }

    private List<Message> getMessages(long anchorId, int limit, boolean latest) {
        // By the public callers below, an anchorId or limit of -1 means no anchor or no limit.
        MessageTable.ModeInfo modeInfo = MessageTable.ModeInfo.getModeInfo(0, anchorId);
        modeInfo.limit = limit;
        modeInfo.latest = latest;
        return MessageTable.getMessageList(threadId, chatType, modeInfo);
    }

    /**
     * All messages, oldest first.
     */
    public List<Message> getAllMessageList() {
        // Passing -1 for both the anchor and the limit returns the whole thread.
        return getMessages(-1, -1, false);
    }

    /**
     * The newest limit messages, oldest first.
     */
    public List<Message> getMessageList(int limit) {
        return getMessages(-1, limit, false);
    }

    /**
     * The given message and every newer one, oldest first.
     */
    public List<Message> getMessageList(Message msg) {
        // msg must be non-null; there is no guard here.
        return getMessages(msg.getKeyId(), -1, false);
    }

    /**
     * Up to limit messages newer than msg, oldest first; null for no anchor or limit.
     */
    public List<Message> getLatestMessages(Message msg, int limit) {
        // These cases return null, not an empty list, so callers must check for null.
        if (limit <= 0 || msg == null) {
            return null;
        }
        return getMessages(msg.getKeyId(), limit, true);
    }

    /**
     * Up to limit messages older than msg, oldest first.
     */
    public List<Message> getMoreMessageList(Message msg, int limit) {
        // msg must be non-null; unlike getLatestMessages there is no guard.
        return getMessages(msg.getKeyId(), limit, false);
    }

    /**
     * Starts recording a voice message into a new file and returns its path, or null when the
     * recorder could not start.
     */
    public String startRecordVoice() {
        File dir = new File(FileTransferManager.RECEIVE_PTT_STORE_PATH);
        // A failure to create the folder is only logged. The start is still tried, and its result
        // alone decides whether a path is returned.
        if (!dir.exists() && !dir.mkdirs()) {
            LogApi.e(TAG, "startRecordVoice mkdirs failed:" + dir);
        }
        // The name is "ptt_<millis>.amr". Two starts within the same millisecond get the same
        // path.
        String path = new File(dir, "ptt_" + System.currentTimeMillis() + ".amr").getPath();
        if (PushToTalkUtil.getInstance(MessagingApi.mContext).rec4PttStart(path)) {
            return path;
        }
        return null;
    }

    public void stopRecordVoice() {
        PushToTalkUtil.getInstance(MessagingApi.mContext).rec4PttStop();
    }

    public void cancelRecordVoice(String path) {
        PushToTalkUtil.getInstance(MessagingApi.mContext).rec4PttStopAndDelete(path);
    }

    public int getVoiceRecordVolume() {
        return PushToTalkUtil.getInstance(MessagingApi.mContext).getMaxAmplitude();
    }
}
