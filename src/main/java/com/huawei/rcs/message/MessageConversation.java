/*
 * Sends single-chat messages of each kind to the conversation's number and manages the thread's
 * sms draft, read state and deletion. Each send checks canSend, hands number and content to the
 * Messaging singleton, and reads the id it returns back through MessageTable, so the caller gets a
 * typed message or null when any step fails. Most sends return a message id; the AsFailed media
 * variants return a file record id and use readBackRecord instead. Draft, read and remove methods
 * work on the thread id, which only saveDraft resolves from the number; the others do nothing, or
 * return false or 0, without one. They write through MessageTable's shared ContentResolver, so
 * MessageTable.createInstance must have run first.
 */
package com.huawei.rcs.message;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;

/**
 * A one-to-one conversation (chatType 1). Its messages are the sms rows of its thread; its draft
 * is the thread's single sms row of type 3.
 */
public class MessageConversation extends Conversation {
    private static final long serialVersionUID = 5137440367046339178L;

    private static final String TAG = "IM_MessageConversation";

    /**
     * Box type of a draft row in the sms table; MessageTable uses the same value as its draft box,
     * so its list queries skip the row saveDraft writes.
     */
    private static final int SMS_TYPE_DRAFT = 3;

    private String peerName;

    /**
     * chatType 1 is the single-chat type that readBack passes to MessageTable to read the sms
     * table; the thread id stays unset until setThreadId or ensureThreadId fills it.
     */
    protected MessageConversation() {
        this.chatType = 1;
    }

    /**
     * A thread as read from the store: number is the peer the send methods address, last the
     * newest message, size and unread the counts, and threadId the sms thread that the draft and
     * read methods act on.
     */
    protected MessageConversation(String number, Message last, int size, int unread, long threadId) {
        this.chatType = 1;
        this.numbers = number;
        this.lastMsg = last;
        this.msgCount = size;
        this.unReadMsgCount = unread;
        this.threadId = threadId;
    }

    /**
     * Lookup is done by ConversationTable with the context stored in MessagingApi; any null result
     * or thread creation is decided there.
     */
    public static MessageConversation getConversationByNumber(String number) {
        return ConversationTable.getConversation(MessagingApi.mContext, number);
    }

    public static Uri getMessageContentUri() {
        return SmsTable.Sms.CONTENT_URI;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    /**
     * Resolves the thread lazily: a non-positive id with a number asks MessageTable for the
     * number's thread, and the answer is kept for later calls. Only saveDraft calls this; e.g.
     * threadId 0 and number "123" take whatever id the thread query returns, while an empty number
     * leaves 0.
     */
    private long ensureThreadId() {
        if (threadId <= 0 && !TextUtils.isEmpty(numbers)) {
            threadId = MessageTable.getInstance().getOrCreateThreadId(numbers);
        }
        return threadId;
    }

    /**
     * Fetched on each use rather than cached, so canSend's null check sees the singleton as it is
     * at call time.
     */
    private static Messaging messaging() {
        return Messaging.getInstance();
    }

    /**
     * Turns the id a Messaging send call returns into the stored message; an id of 0 or below
     * means nothing was stored and gives null. The row is read with chatType 1 (the sms table),
     * and a row of another kind, e.g. a text row read back for an ImageMessage, also gives null
     * instead of a ClassCastException.
     */
    private <T extends Message> T readBack(long msgId, Class<T> kind) {
        if (msgId <= 0) {
            return null;
        }
        Message message = MessageTable.getInstance().getMessageByMessageId(msgId, 1);
        return kind.isInstance(message) ? kind.cast(message) : null;
    }

    /**
     * Reads the file message of a transfer session: the session id is looked up as a file_share
     * record id, and a match of the expected kind gets its local time set to now. A
     * RemoteException from the session is logged and yields null, as do a null session and a
     * record of another kind.
     */
    private <T extends Message> T readBack(IFileTransferSession session, Class<T> kind) {
        if (session == null) {
            return null;
        }
        try {
            FileMessage message = MessageTable.getInstance().getFileMessageByRecordId(session.getSessionId());
            if (kind.isInstance(message)) {
                message.setLocalDateTime(System.currentTimeMillis());
                return kind.cast(message);
            }
        } catch (RemoteException e) {
            LogApi.e(TAG, "readBack session error:" + e.getMessage());
        }
        return null;
    }

    private <T extends Message> T readBackRecord(long recordId, Class<T> kind) {
        // For the AsFailed media paths, which return a file_share record id rather than a message
        // id; getFileMessageByRecordId follows the record to its message, and an id of 0 or below
        // skips the query.
        FileMessage message = recordId > 0 ? MessageTable.getInstance().getFileMessageByRecordId(recordId) : null;
        return kind.isInstance(message) ? kind.cast(message) : null;
    }

    private boolean canSend(String content) {
        // Every send path that uses this needs a peer number, non-empty content (the text or the
        // file path) and a Messaging instance; failing any check returns null to the caller
        // without touching the store.
        return !TextUtils.isEmpty(numbers) && !TextUtils.isEmpty(content) && messaging() != null;
    }

    private static int serviceKind(Intent extras) {
        // Reads the int extra "serviceKind", 0 when the extras or that extra are absent; it is the
        // only part of the extras the file transfers use.
        return extras == null ? 0 : extras.getIntExtra("serviceKind", 0);
    }

    /**
     * The map link that location messages carry, the same form the group send builds.
     */
    private static String locationLink(double latitude, double longitude, String name, String address) {
        // Example with latitude 1.5, longitude 2.5, name "A B" and no address: the query part
        // becomes q=1.5,2.5&version=1.0&title=A%20B. An empty name or address leaves its parameter
        // out, and Uri.encode keeps either value from breaking the query string.
        StringBuilder content = new StringBuilder("http://maps.google.com/?q=");
        content.append(latitude).append(',').append(longitude).append("&version=1.0");
        if (!TextUtils.isEmpty(name)) {
            content.append("&title=").append(Uri.encode(name));
        }
        if (!TextUtils.isEmpty(address)) {
            content.append("&subTitle=").append(Uri.encode(address));
        }
        return content.toString();
    }

    @Override
    public TextMessage sendText(String text) {
        return sendText(text, null);
    }

    /**
     * Extras with a longitude turn the text into a location body, which the stack sends as a
     * location.
     */
    @Override
    public TextMessage sendText(String text, Intent extras) {
        if (!canSend(text)) {
            return null;
        }
        // getTextLocationJson decides from the text and extras whether a location body replaces
        // the text; null keeps the plain text as the body.
        String location = getTextLocationJson(text, extras);
        long msgId = messaging().sendTextMessageNew(numbers, location != null ? location : text, extras);
        return readBack(msgId, TextMessage.class);
    }

    @Override
    public TextMessage sendTextAsFailed(String text) {
        if (!canSend(text)) {
            return null;
        }
        // Stores an outgoing text already marked failed, without sending it, and reads it back the
        // same way as a normal send.
        return readBack(messaging().addOutgoingAndMarkStatusAsFailure(numbers, text), TextMessage.class);
    }

    @Override
    public ImageMessage sendImage(String file) {
        return sendImage(file, null, null);
    }

    @Override
    public ImageMessage sendImage(String file, String previewImagePath) {
        return sendImage(file, previewImagePath, null);
    }

    @Override
    public ImageMessage sendImage(String file, String previewImagePath, Intent extras) {
        if (!canSend(file)) {
            return null;
        }
        // transferImageFile returns a message id, so readBack rather than readBackRecord builds
        // the result.
        return readBack(messaging().transferImageFile(numbers, file, -1, previewImagePath, serviceKind(extras), null, 0),
                ImageMessage.class);
    }

    @Override
    public ImageMessage sendImageAsFailed(String file) {
        if (!canSend(file)) {
            return null;
        }
        // The fourth argument is the message type the record gets: 5 image here, and 4 file, 7
        // video, 6 voice and 8 vcard in the other AsFailed calls, the same numbers as the indices
        // of MessageTable's service table.
        return readBackRecord(messaging().transferShareFileAsFailed(numbers, file, 0, 5, null), ImageMessage.class);
    }

    @Override
    public ImageMessage shareImage(String file) {
        // Sharing an image is the same as sending it with no preview and no extras.
        return sendImage(file);
    }

    @Override
    public FileMessage sendFile(String file) {
        return sendFile(file, null, null);
    }

    @Override
    public FileMessage sendFile(String file, String previewImagePath) {
        return sendFile(file, previewImagePath, null);
    }

    @Override
    public FileMessage sendFile(String file, String previewImagePath, Intent extras) {
        if (!canSend(file)) {
            return null;
        }
        return readBack(messaging().transferFile(numbers, file, -1, previewImagePath, serviceKind(extras), 0, null),
                FileMessage.class);
    }

    @Override
    public FileMessage sendFileAsFailed(String file) {
        return sendFileAsFailed(file, null);
    }

    @Override
    public FileMessage sendFileAsFailed(String file, String previewImagePath) {
        if (!canSend(file)) {
            return null;
        }
        return readBackRecord(messaging().transferShareFileAsFailed(numbers, file, 0, 4, previewImagePath),
                FileMessage.class);
    }

    @Override
    public VideoMessage sendVideo(String file) {
        return sendVideo(file, null, null);
    }

    @Override
    public VideoMessage sendVideo(String file, String previewImagePath) {
        return sendVideo(file, previewImagePath, null);
    }

    @Override
    public VideoMessage sendVideo(String file, String previewImagePath, Intent extras) {
        if (!canSend(file)) {
            return null;
        }
        return readBack(messaging().transferVideoFile(numbers, file, -1, previewImagePath, serviceKind(extras), 0),
                VideoMessage.class);
    }

    @Override
    public VideoMessage sendVideoAsFailed(String file) {
        if (!canSend(file)) {
            return null;
        }
        return readBackRecord(messaging().transferShareFileAsFailed(numbers, file, 0, 7, null), VideoMessage.class);
    }

    @Override
    public VoiceMessage sendVoice(String file, int duration) {
        return sendVoice(file, duration, null);
    }

    @Override
    public VoiceMessage sendVoice(String file, int duration, Intent extras) {
        if (!canSend(file)) {
            return null;
        }
        // The duration is passed to transferPttFile unchanged.
        return readBack(messaging().transferPttFile(numbers, file, duration, -1, serviceKind(extras)), VoiceMessage.class);
    }

    @Override
    public VoiceMessage sendVoiceAsFailed(String file, long duration) {
        if (!canSend(file)) {
            return null;
        }
        // Unlike sendVoice, the failed variant takes the duration as a long and stores it on the
        // record, with type 6.
        return readBackRecord(messaging().transferShareFileAsFailed(numbers, file, duration, 6, null), VoiceMessage.class);
    }

    @Override
    public VcardMessage sendVcard(String file) {
        if (!canSend(file)) {
            return null;
        }
        return readBack(messaging().transferVcardFile(numbers, file, -1, null), VcardMessage.class);
    }

    @Override
    public VcardMessage sendVcardAsFailed(String file) {
        if (!canSend(file)) {
            return null;
        }
        return readBackRecord(messaging().transferShareFileAsFailed(numbers, file, 0, 8, null), VcardMessage.class);
    }

    @Override
    public LocationMessage sendLocation(double latitude, double longitude, String name, String address) {
        return sendLocation(latitude, longitude, name, address, null);
    }

    @Override
    public LocationMessage sendLocation(double latitude, double longitude, String name, String address, Intent extras) {
        // Only the number and Messaging are checked: the built link is never empty, so there is no
        // content check as in canSend.
        if (TextUtils.isEmpty(numbers) || messaging() == null) {
            return null;
        }
        long msgId = messaging().sendLocationMessage(numbers, locationLink(latitude, longitude, name, address), extras);
        return readBack(msgId, LocationMessage.class);
    }

    @Override
    public LocationMessage sendLocationAsFailed(double latitude, double longitude, String name, String address) {
        if (TextUtils.isEmpty(numbers) || messaging() == null) {
            return null;
        }
        long msgId = messaging().addLocationAndMarkStatusAsFailure(numbers, locationLink(latitude, longitude, name, address));
        return readBack(msgId, LocationMessage.class);
    }

    /**
     * Replaces the thread's draft; an empty draft only removes the old one.
     */
    @Override
    public boolean saveDraft(String draft) {
        // ensureThreadId runs first so a conversation built from a number alone can still save;
        // with neither a thread nor a number the draft is refused.
        if (ensureThreadId() <= 0) {
            return false;
        }
        // Deleting the old draft before inserting keeps one draft row per thread; an empty draft
        // stops after this delete and counts as success.
        removeDraft();
        if (TextUtils.isEmpty(draft)) {
            return true;
        }
        ContentValues values = new ContentValues(6);
        values.put("thread_id", threadId);
        values.put("address", numbers);
        values.put("body", draft);
        values.put("type", SMS_TYPE_DRAFT);
        // Written as read, so read()'s update of read = 0 rows never touches the draft.
        values.put("read", 1);
        values.put("date", System.currentTimeMillis());
        Uri uri = MessageTable.mContentResolver.insert(SmsTable.Sms.CONTENT_URI, values);
        // The insert result is the only success signal; a null uri returns false after the old
        // draft is already gone.
        return uri != null;
    }

    @Override
    public String getDraft() {
        // Unlike saveDraft this does not resolve the thread, so a conversation without a thread id
        // reports no draft.
        if (threadId <= 0) {
            return null;
        }
        Cursor cursor = MessageTable.mContentResolver.query(SmsTable.Sms.CONTENT_URI, new String[] { "_id", "body" },
                "thread_id = ? AND type = ?", new String[] { String.valueOf(threadId), String.valueOf(SMS_TYPE_DRAFT) },
                "date DESC");
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                // Besides returning the body, records the draft row's id in msgKeyId; with date
                // DESC only the newest row counts.
                msgKeyId = cursor.getLong(0);
                return cursor.getString(1);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    @Override
    public boolean removeDraft() {
        if (threadId <= 0) {
            return false;
        }
        // Returns true whenever a thread id exists, whether or not a draft row was deleted.
        MessageTable.mContentResolver.delete(SmsTable.Sms.CONTENT_URI, "thread_id = ? AND type = ?",
                new String[] { String.valueOf(threadId), String.valueOf(SMS_TYPE_DRAFT) });
        return true;
    }

    /**
     * Marks every unread message of the thread as read.
     */
    @Override
    public void read() {
        if (threadId <= 0) {
            return;
        }
        ContentValues values = new ContentValues(1);
        values.put("read", 1);
        // Only the sms rows of this thread change; the local unread count is then reset to match.
        MessageTable.mContentResolver.update(SmsTable.Sms.CONTENT_URI, values, "thread_id = ? AND read = 0",
                new String[] { String.valueOf(threadId) });
        unReadMsgCount = 0;
    }

    @Override
    public void remove() {
        if (threadId > 0) {
            ConversationTable.deleteConversation(MessagingApi.mContext, threadId);
            // Besides deleting the conversation through ConversationTable, drops its
            // TopConversation entry, keyed by extension type and thread id.
            TopConversation.removeTopConversation(getExtType(), threadId);
        }
    }

    @Override
    public int removeAllMessage() {
        if (threadId <= 0) {
            return 0;
        }
        // Same deletion as remove, but the TopConversation entry is kept and ConversationTable's
        // result is returned; 0 without a thread.
        return ConversationTable.deleteConversation(MessagingApi.mContext, threadId);
    }
}
