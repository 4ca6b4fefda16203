/*
 * Wraps content-provider access for single, group and mass messages, their groups and members,
 * file transfers, favorites and the backup tables, and turns rows into Message objects.
 * createInstance must run first: it sets the static context and ContentResolver that the provider
 * calls use, and getInstance returns null until then. Rows go in through the add and insert
 * helpers, change through the mark and update helpers, and come back through fillMessageList and
 * fillGroupMessageList, which map each row's box type, service and stored status to the message
 * type and MessageStatus callers see. Single messages pair an sms row with a msg_ext row keyed by
 * msg_id, and file messages pair their message row with a file_share row keyed by msg_id and
 * chat_type, so lookups often chain two or three queries. The query and update helpers log
 * provider exceptions and return null or 0, so callers see a missing result rather than an error.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.imb.ImbChatMemberTable;
import com.huawei.rcs.imb.ImbFileTransferTable;
import com.huawei.rcs.imb.ImbGroupChatTable;
import com.huawei.rcs.imb.ImbGroupMessageTable;
import com.huawei.rcs.imb.ImbSingleChatTable;
import com.huawei.rcs.imb.ImbSmsExtTable;
import com.huawei.rcs.imb.ImbSmsTable;
import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The message store behind every conversation and message object, over MessageProvider's tables
 * (RcsProviderHelper) and the sms table:
 * <ul>
 * <li>single chat: one sms row (address, body, type 1 inbox / 2 sent / 3 draft / 4 outbox /
 * 5 failed, status as a BaseMessageEntry status, read, service_center = the service such as
 * "rcs.im" or "rcs.file") plus its msg_ext row (global id, contribution ids, service kind);</li>
 * <li>group and mass chat: rcs_group_message rows, the group in rcs_groups, members in
 * rcs_group_members;</li>
 * <li>file transfers: file_share rows, tied to the message by msg_id and chat_type.</li>
 * </ul>
 */
public class MessageTable {
    private static final String TAG = "IM_MessageTable";

    /**
     * Shared by the provider calls here and by MessageConversation; set, together with mContext,
     * on every createInstance call.
     */
    public static ContentResolver mContentResolver;

    private static Context mContext;

    /**
     * Created once; static lookups that need instance methods, such as fillMessageList's global id
     * query and getConversationIdByAddress, check it for null first.
     */
    private static MessageTable sInstance;

    /** sms box types (Telephony). */
    private static final int SMS_INBOX = 1;
    /**
     * Box numbers are the values stored in the sms type column; when rows are read, every box
     * except inbox counts as sent by me.
     */
    private static final int SMS_SENT = 2;
    private static final int SMS_DRAFT = 3;
    private static final int SMS_OUTBOX = 4;
    private static final int SMS_FAILED = 5;

    /** Services stored in service_center, indexed by message type. */
    private static final String[] SERVICES = { null, "rcs.im", null, "rcs.location", "rcs.file", "rcs.image",
            "rcs.ptt", "rcs.video", "rcs.vcard" };

    /**
     * The five media content types start as the SERVICES entry at their index and can be replaced
     * through the setMessageContentType setters; the type mappings, transferTypeOf and
     * markAllMediaMessageTypeAsIm read the current values.
     */
    private static String sContentTypeFile = SERVICES[4];
    private static String sContentTypeImage = SERVICES[5];
    private static String sContentTypePtt = SERVICES[6];
    private static String sContentTypeVideo = SERVICES[7];
    private static String sContentTypeVcard = SERVICES[8];

    /**
     * Which messages a list query returns: with anchorId -1 the newest limit messages (all when
     * limit is not positive); with an anchor and latest, up to limit messages newer than it;
     * with an anchor and not latest, up to limit older ones, or with no limit the anchor and all
     * newer ones. Lists are always oldest first.
     */
    public static class ModeInfo {
        public int mode;

        /**
         * -1 means no anchor; getMessageList filters by _id for any value of 0 or above, so 0 is a
         * real anchor there.
         */
        public long anchorId;

        /**
         * Default -1 adds no LIMIT clause, so every matching row is returned.
         */
        public int limit = -1;

        /**
         * Only matters with an anchor: true selects the rows after it, ascending.
         */
        public boolean latest;

        /**
         * Leaves limit at -1 and latest false, so with an anchor of 0 or more the result is the
         * anchor row and everything newer, and with -1 the whole thread.
         */
        public static ModeInfo getModeInfo(int mode, long anchorId) {
            ModeInfo info = new ModeInfo();
            info.mode = mode;
            info.anchorId = anchorId;
            return info;
        }
    }

    /**
     * Inner (non-static) class, so an instance needs a MessageTable; queryExtInfo fills it from a
     * msg_ext or group message row.
     */
    public class MessageExtInfo {
        public boolean isHidden;

        public String peerName;
    }

    private MessageTable() {
    }

    public static synchronized void createInstance(Context context) {
        // Prefers the application context and falls back to the given one when it has none; the
        // resolver is replaced on each call while the singleton is created only on the first.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mContentResolver = mContext.getContentResolver();
        if (sInstance == null) {
            sInstance = new MessageTable();
        }
    }

    public static MessageTable getInstance() {
        return sInstance;
    }

    /**
     * Numbers are stored without the blanks and dashes of their display form.
     */
    public static String adjustNumber(String number) {
        if (number == null) {
            return null;
        }
        // Example: " 138 00-11 " trims to "138 00-11", loses its blank to give "13800-11" and its
        // dash to give "1380011"; a null number stays null.
        return number.trim().replace(" ", "").replace("-", "");
    }

    // ------------------------------------------------------------------ small query helpers

    private static String s(long value) {
        return String.valueOf(value);
    }

    private static String[] args(Object... values) {
        // Each value goes through String.valueOf, so numbers become decimal text and a null value
        // becomes the text "null".
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    private static Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String order) {
        // Provider failures are logged and returned as null, so callers treat an exception like a
        // missing row.
        try {
            return mContentResolver.query(uri, projection, where, whereArgs, order);
        } catch (Exception e) {
            LogApi.e(TAG, "query " + uri + " failed:" + e.getMessage());
            return null;
        }
    }

    private static long queryLong(Uri uri, String column, String where, String[] whereArgs, long def) {
        Cursor cursor = query(uri, new String[] { column }, where, whereArgs, null);
        if (cursor == null) {
            return def;
        }
        try {
            // Returns def both when no row matches and when the first row's value is NULL; only
            // the first row is read, which is why the COUNT(*) queries use this for their single
            // result.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : def;
        } finally {
            cursor.close();
        }
    }

    private static String queryString(Uri uri, String column, String where, String[] whereArgs) {
        Cursor cursor = query(uri, new String[] { column }, where, whereArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            // No row gives null, the same as a NULL column.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        try {
            // A failure counts as 0 rows updated, which the boolean update methods then report as
            // false.
            return mContentResolver.update(uri, values, where, whereArgs);
        } catch (Exception e) {
            LogApi.e(TAG, "update " + uri + " failed:" + e.getMessage());
            return 0;
        }
    }

    private static ContentValues values(String key, Object value) {
        ContentValues values = new ContentValues(1);
        putValue(values, key, value);
        return values;
    }

    private static void putValue(ContentValues values, String key, Object value) {
        // Booleans are stored as 1 or 0, any type other than Integer, Long and Boolean as its
        // toString text, and null as an explicit SQL NULL.
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else {
            values.put(key, value.toString());
        }
    }

    private static long idOf(Uri uri) {
        // An insert returns the new row's uri, whose last segment is the row id; a failed insert
        // (null uri) or a non-numeric segment gives -1, which the insert methods here pass back as
        // their failure value.
        if (uri == null) {
            return -1;
        }
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Uri smsUri(long msgId) {
        return ContentUris.withAppendedId(SmsTable.Sms.CONTENT_URI, msgId);
    }

    private static int updateSms(long msgId, ContentValues values) {
        // Each update helper targets one table by its key: sms and group message rows by _id,
        // msg_ext rows by msg_id, file records by _id and groups by thread_id.
        return update(SmsTable.Sms.CONTENT_URI, values, "_id = ?", args(msgId));
    }

    private static int updateSmsExt(long msgId, ContentValues values) {
        return update(SmsExtTable.CONTENT_URI, values, "msg_id = ?", args(msgId));
    }

    private static int updateGroupMessage(long msgId, ContentValues values) {
        return update(GroupMessageTable.CONTENT_URI, values, "_id = ?", args(msgId));
    }

    private static int updateFile(long recordId, ContentValues values) {
        return update(FileTransferTable.CONTENT_URI, values, "_id = ?", args(recordId));
    }

    private static int updateGroup(long threadId, ContentValues values) {
        return update(GroupChatTable.CONTENT_URI, values, "thread_id = ?", args(threadId));
    }

    // ------------------------------------------------------------------ type and status mapping

    public static int mapServiceToMessageType(String service) {
        // Indices 0 to 2 are never tried, so "rcs.im" and any other unknown "rcs." service fall
        // through to text (1), and null or non-rcs services, the plain SMS rows, to 0. Each index
        // is tried against both the default entry and the configured content type; e.g. with the
        // image type set to "x/img", both "rcs.image" and "x/img" give 5.
        if (service == null) {
            return 0;
        }
        if (service.equals("rcs.enterprise_bulletin")) {
            return 26;
        }
        for (int i = 3; i < SERVICES.length; i++) {
            if (service.equals(SERVICES[i]) || service.equals(mapMessageTypeToService(i))) {
                return i;
            }
        }
        return service.startsWith("rcs.") ? 1 : 0;
    }

    /**
     * Inverse of mapServiceToMessageType for media types, returning the configured content type; 3
     * keeps the fixed location service, and every other type, text and notices included, maps to
     * "rcs.im".
     */
    public static String mapMessageTypeToService(int messageType) {
        switch (messageType) {
            case 4:
                return sContentTypeFile;
            case 5:
                return sContentTypeImage;
            case 6:
                return sContentTypePtt;
            case 7:
                return sContentTypeVideo;
            case 8:
                return sContentTypeVcard;
            case 3:
                return SERVICES[3];
            default:
                return SERVICES[1];
        }
    }

    /**
     * { message type, 1 when sent by me }. Drafts and clear marks map to 27, which carries no
     * displayable message; the notice of an invite the user had to 14, which the app words with its
     * sender (the inviter), and a member's entry to 11, which it words as joined; other notices to 9.
     */
    public static int[] mapGroupMsgTypeToMessageType(int groupType) {
        // For the file and media pairs the second element is (groupType & 1) ^ 1, since & binds
        // tighter than ^: an even type gives 1 and an odd one 0, e.g. 10 gives 1 and 11 gives 0.
        // Type 2 is matched as a bare number alongside the outbox constant.
        switch (groupType) {
            case GroupMessageTable.MESSAGE_TYPE_MEMBER_INIVTE:
                return new int[] { 14, 0 };
            case GroupMessageTable.MESSAGE_TYPE_MEMBER_ENTER:
                return new int[] { 11, 0 };
            case GroupMessageTable.MESSAGE_TYPE_INBOX:
                return new int[] { 1, 0 };
            case GroupMessageTable.MESSAGE_TYPE_OUTBOX:
            case 2:
                return new int[] { 1, 1 };
            case GroupMessageTable.MESSAGE_TYPE_DRAFT:
            case GroupMessageTable.MESSAGE_TYPE_CLEAR_MARK:
                return new int[] { 27, 1 };
            case GroupMessageTable.MESSAGE_TYPE_FILE_SEND:
            case GroupMessageTable.MESSAGE_TYPE_FILE_RECV:
                return new int[] { 4, groupType & 1 ^ 1 };
            case GroupMessageTable.MESSAGE_TYPE_IMAGE_SEND:
            case GroupMessageTable.MESSAGE_TYPE_IMAGE_RECV:
                return new int[] { 5, groupType & 1 ^ 1 };
            case GroupMessageTable.MESSAGE_TYPE_PTT_SEND:
            case GroupMessageTable.MESSAGE_TYPE_PTT_RECV:
                return new int[] { 6, groupType & 1 ^ 1 };
            case GroupMessageTable.MESSAGE_TYPE_VCARD_SEND:
            case GroupMessageTable.MESSAGE_TYPE_VCARD_RECV:
                return new int[] { 8, groupType & 1 ^ 1 };
            case GroupMessageTable.MESSAGE_TYPE_LOCATION_SEND:
            case GroupMessageTable.MESSAGE_TYPE_LOCATION_RECV:
                return new int[] { 3, groupType & 1 ^ 1 };
            case GroupMessageTable.MESSAGE_TYPE_VIDEO_SEND:
            case GroupMessageTable.MESSAGE_TYPE_VIDEO_RECV:
                return new int[] { 7, groupType & 1 ^ 1 };
            default:
                return new int[] { 9, 0 };
        }
    }

    /**
     * Stored BaseMessageEntry status to the MessageConsts.MessageStatus a Message reports.
     */
    public static int mapMsgEntryStatusToMsgStatus(int entryStatus, boolean isSend, int type) {
        // Sending and read states read differently by direction: an incoming row in sending state
        // shows as READ, and a read outgoing row as DELIVERED. The raw UNDELIVERED value, which
        // markOutgoingTextMessageStatusAsUndelivered stores, passes through unchanged, and unknown
        // statuses fall back to SENT for outgoing and READ for incoming rows.
        switch (entryStatus) {
            case BaseMessageEntry.MESSAGE_STATUS_SENDING:
                return isSend ? MessageConsts.MessageStatus.SENDING : MessageConsts.MessageStatus.READ;
            case BaseMessageEntry.MESSAGE_STATUS_SENT:
                return MessageConsts.MessageStatus.SENT;
            case BaseMessageEntry.MESSAGE_STATUS_DELIVERED:
                return MessageConsts.MessageStatus.DELIVERED;
            case BaseMessageEntry.MESSAGE_STATUS_READ:
                return isSend ? MessageConsts.MessageStatus.DELIVERED : MessageConsts.MessageStatus.READ;
            case BaseMessageEntry.MESSAGE_STATUS_FAILURE:
                return MessageConsts.MessageStatus.FAILED;
            case BaseMessageEntry.MESSAGE_STATUS_RECVING:
            case BaseMessageEntry.MESSAGE_STATUS_RECVED:
            case BaseMessageEntry.MESSAGE_STATUS_WAIT_TO_DOWNLOAD:
                return MessageConsts.MessageStatus.RECEIVED;
            case BaseMessageEntry.MESSAGE_STATUS_DRAFT:
                return MessageConsts.MessageStatus.DRAFT;
            case MessageConsts.MessageStatus.UNDELIVERED:
                return MessageConsts.MessageStatus.UNDELIVERED;
            default:
                return isSend ? MessageConsts.MessageStatus.SENT : MessageConsts.MessageStatus.READ;
        }
    }

    /**
     * Status of an sms row from its box type and status column: drafts, failed, queued and plain
     * SMS rows take the box's status, RCS rows their stored status.
     */
    public static int mapMsgStatusBySmsType(int smsType, int status) {
        // Box 6 is treated like the outbox. Other boxes defer to the entry status mapping with
        // isSend true for every box except inbox; e.g. a sent row (2) with a stored delivered
        // status shows DELIVERED.
        switch (smsType) {
            case SMS_DRAFT:
                return MessageConsts.MessageStatus.DRAFT;
            case SMS_FAILED:
                return MessageConsts.MessageStatus.FAILED;
            case SMS_OUTBOX:
            case 6:
                return status == BaseMessageEntry.MESSAGE_STATUS_FAILURE ? MessageConsts.MessageStatus.FAILED
                        : MessageConsts.MessageStatus.SENDING;
            default:
                return mapMsgEntryStatusToMsgStatus(status, smsType != SMS_INBOX, 0);
        }
    }

    // ------------------------------------------------------------------ message objects

    public static Message createMessage(int chatType, long id, boolean isSend, PeerInfo peer, int messageType,
            String globalMsgId, long threadId) {
        // Text and every unknown type (0, 1, 9, 11, 14, 26 and so on) become a TextMessage that is
        // given the messageType, so notices keep their own type; body, status and dates are left
        // to the fill methods.
        Message message;
        switch (messageType) {
            case 3:
                message = new LocationMessage(id, isSend, peer, globalMsgId, "", 3, chatType);
                break;
            case 4:
                message = new FileMessage(id, isSend, peer, globalMsgId, "", 4, chatType);
                break;
            case 5:
                message = new ImageMessage(id, isSend, peer, globalMsgId, "", null, chatType);
                break;
            case 6:
                message = new VoiceMessage(id, isSend, peer, globalMsgId, null, chatType);
                break;
            case 7:
                message = new VideoMessage(id, isSend, peer, globalMsgId, null, null, chatType);
                break;
            case 8:
                message = new VcardMessage(id, isSend, peer, globalMsgId, null, chatType);
                break;
            default:
                message = new TextMessage(id, isSend, peer, globalMsgId, "", messageType, chatType);
                break;
        }
        message.setConversationId(threadId);
        return message;
    }

    public static void setMessageRead(Message message, boolean isRead) {
        // Only FileMessage and its subclasses keep a read flag; other messages are left as they
        // are.
        if (message instanceof FileMessage) {
            ((FileMessage) message).setIsRead(isRead);
        }
    }

    private static int col(Cursor cursor, String name) {
        // A missing column gives -1, which str, lng and num turn into null or 0 instead of
        // failing, so the readers work on cursors of any projection.
        return cursor.getColumnIndex(name);
    }

    private static String str(Cursor cursor, String name) {
        int index = col(cursor, name);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long lng(Cursor cursor, String name) {
        int index = col(cursor, name);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    private static int num(Cursor cursor, String name) {
        int index = col(cursor, name);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    /**
     * One Message per sms row of the cursor, in cursor order (reverse puts each at the front).
     */
    public static void fillMessageList(List<Message> list, Cursor cursor, boolean reverse) {
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        do {
            // Each row costs one more msg_ext query for its global id, and none when
            // createInstance has not run.
            long id = lng(cursor, "_id");
            int smsType = num(cursor, "type");
            String service = str(cursor, "service_center");
            // Every box except inbox counts as sent, drafts and failed rows included.
            boolean isSend = smsType != SMS_INBOX;
            String address = str(cursor, "address");
            Message message = createMessage(1, id, isSend, new PeerInfo(address), mapServiceToMessageType(service),
                    sInstance != null ? sInstance.queryGlobalMsgId(id) : null, lng(cursor, "thread_id"));
            long date = lng(cursor, "date");
            message.setBody(str(cursor, "body"));
            message.setDateTime(date);
            // The stored date fills both the server and the local time fields.
            message.setLocalDateTime(date);
            // The raw service string is kept as the custom type next to the mapped message type.
            message.setCustomType(service);
            message.setStatus(mapMsgStatusBySmsType(smsType, num(cursor, "status")));
            setMessageRead(message, num(cursor, "read") == 1);
            if (reverse) {
                list.add(0, message);
            } else {
                list.add(message);
            }
        } while (cursor.moveToNext());
    }

    /**
     * One Message per rcs_group_message row of the cursor, in cursor order; drafts and clear marks
     * are skipped.
     */
    public static void fillGroupMessageList(List<Message> list, Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        do {
            // Drafts and clear marks map to 27 and are skipped; continue still advances the
            // cursor, because moveToNext sits in the loop's while condition.
            int[] res = mapGroupMsgTypeToMessageType(num(cursor, "type"));
            if (res[0] == 27) {
                continue;
            }
            boolean isSend = res[1] == 1;
            int chatType = num(cursor, "chat_type");
            // A chat_type of 0 is read as 2, the group chat type.
            Message message = createMessage(chatType == 0 ? 2 : chatType, lng(cursor, "_id"), isSend,
                    new PeerInfo(str(cursor, "address")), res[0], str(cursor, "global_id"), lng(cursor, "thread_id"));
            long date = lng(cursor, "date");
            message.setBody(str(cursor, "body"));
            message.setDateTime(date);
            message.setLocalDateTime(date);
            message.setGlobalMsgTime(str(cursor, "global_date"));
            message.setServiceKind(num(cursor, "service_kind"));
            message.setIsNeedHidden(num(cursor, "is_hidden") == 1);
            message.setStatus(mapMsgEntryStatusToMsgStatus(num(cursor, "status"), isSend, res[0]));
            // The read flag of a group row is its operate_code column.
            setMessageRead(message, num(cursor, "operate_code") == 1);
            list.add(message);
        } while (cursor.moveToNext());
    }

    /**
     * Messages of a thread as ModeInfo describes, oldest first.
     */
    public static List<Message> getMessageList(long threadId, int chatType, ModeInfo modeInfo) {
        boolean single = chatType == 1;
        Uri uri = single ? SmsTable.Sms.CONTENT_URI : GroupMessageTable.CONTENT_URI;
        // Type 3 rows are left out in both tables, and for groups clear marks as well.
        StringBuilder where = new StringBuilder("thread_id = ? AND type != ").append(SMS_DRAFT);
        if (!single) {
            where.append(" AND type != ").append(GroupMessageTable.MESSAGE_TYPE_CLEAR_MARK);
        }
        List<String> whereArgs = new ArrayList<String>();
        whereArgs.add(s(threadId));
        boolean ascending = false;
        // Without modeInfo both limit and anchor are -1: the whole thread, oldest first.
        int limit = modeInfo == null ? -1 : modeInfo.limit;
        long anchor = modeInfo == null ? -1 : modeInfo.anchorId;
        // Trace with anchor 50, limit 20 and latest false: _id < 50 DESC LIMIT 20 yields ids 49
        // down to 30, which the final reverse turns into 30 to 49. With latest true the same
        // anchor gives _id > 50 ASC, ids 51 to 70, already oldest first.
        if (anchor >= 0) {
            if (modeInfo.latest) {
                where.append(" AND _id > ?");
                ascending = true;
            } else if (limit > 0) {
                where.append(" AND _id < ?");
            } else {
                where.append(" AND _id >= ?");
                ascending = true;
            }
            whereArgs.add(s(anchor));
        }
        // The LIMIT travels inside the sort order string, since this query call has no limit
        // parameter.
        String order = "_id " + (ascending ? "ASC" : "DESC") + (limit > 0 ? " LIMIT " + limit : "");
        List<Message> list = new ArrayList<Message>();
        Cursor cursor = query(uri, null, where.toString(), whereArgs.toArray(new String[whereArgs.size()]), order);
        if (cursor != null) {
            try {
                if (single) {
                    fillMessageList(list, cursor, false);
                } else {
                    fillGroupMessageList(list, cursor);
                }
            } finally {
                cursor.close();
            }
        }
        // Descending queries are reversed so every mode returns oldest first.
        if (!ascending) {
            Collections.reverse(list);
        }
        return list;
    }

    public static List<Message> getGroupMessageListExt(String chatUri, long msgId, int limit, boolean latest) {
        // The chat uri is resolved to its thread, then listed as a group chat (type 2) with msgId
        // as the anchor.
        long threadId = GroupMessageTable.getGroupThreadIdByChatUri(null, chatUri);
        ModeInfo modeInfo = ModeInfo.getModeInfo(0, msgId);
        modeInfo.limit = limit;
        modeInfo.latest = latest;
        return getMessageList(threadId, 2, modeInfo);
    }

    /**
     * Messages over all threads of one table around an anchor id: newer ones when orderAsc (oldest
     * first), older ones otherwise (newest first).
     */
    private static List<Message> getAcrossThreads(boolean single, String column, long anchor, int limit,
            boolean orderAsc) {
        // Unlike getMessageList, only an anchor above 0 adds a filter, so 0 or -1 starts from the
        // newest row, or the oldest when ascending. The column may be _id or date, and no reversal
        // happens here.
        Uri uri = single ? SmsTable.Sms.CONTENT_URI : GroupMessageTable.CONTENT_URI;
        String where = "type != " + SMS_DRAFT + (single ? "" : " AND type != " + GroupMessageTable.MESSAGE_TYPE_CLEAR_MARK);
        String[] whereArgs = null;
        if (anchor > 0) {
            where += " AND " + column + (orderAsc ? " > ?" : " < ?");
            whereArgs = args(anchor);
        }
        String order = column + (orderAsc ? " ASC" : " DESC") + (limit > 0 ? " LIMIT " + limit : "");
        List<Message> list = new ArrayList<Message>();
        Cursor cursor = query(uri, null, where, whereArgs, order);
        if (cursor != null) {
            try {
                if (single) {
                    fillMessageList(list, cursor, false);
                } else {
                    fillGroupMessageList(list, cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    public static List<Message> getSingleChatMessageList(long msgId, int limit, boolean orderAsc) {
        return getAcrossThreads(true, "_id", msgId, limit, orderAsc);
    }

    public static List<Message> getGroupChatMessageList(long msgId, int limit, boolean orderAsc) {
        return getAcrossThreads(false, "_id", msgId, limit, orderAsc);
    }

    /**
     * Single and group messages together, ordered by date around dateTime.
     */
    public static List<Message> getAllMessageList(long dateTime, int limit, boolean orderAsc) {
        // Each table contributes up to limit rows, so the merge can hold twice the limit before
        // sorting. Example with limit 10: 10 single and 10 group rows are sorted by date and the
        // first 10 are kept.
        List<Message> list = getAcrossThreads(true, "date", dateTime, limit, orderAsc);
        list.addAll(getAcrossThreads(false, "date", dateTime, limit, orderAsc));
        final boolean asc = orderAsc;
        Collections.sort(list, new java.util.Comparator<Message>() {
            @Override
            public int compare(Message m1, Message m2) {
                // Compares by sign instead of casting the long difference to int, which could
                // overflow on large gaps.
                long d = m1.getDateTime() - m2.getDateTime();
                int result = d == 0 ? 0 : (d < 0 ? -1 : 1);
                return asc ? result : -result;
            }
        });
        // Copies the sublist so the returned list does not share state with the merged one.
        if (limit > 0 && list.size() > limit) {
            list = new ArrayList<Message>(list.subList(0, limit));
        }
        return list;
    }

    /**
     * One page (pageNo from 0) of the messages exchanged with a number, newest first.
     */
    public static List<Message> getAllMessage(Context context, String number, int limit, int pageNo) {
        List<Message> list = new ArrayList<Message>();
        // Finding the thread may create one for a number that has none.
        long threadId = getConversationIdByAddress(number);
        // Example: limit 20 and pageNo 2 give OFFSET 40, rows 41 to 60 counted from the newest; a
        // negative page counts as 0, and a limit of 0 or below returns the whole thread.
        String order = "_id DESC" + (limit > 0 ? " LIMIT " + limit + " OFFSET " + (Math.max(pageNo, 0) * limit) : "");
        Cursor cursor = query(SmsTable.Sms.CONTENT_URI, null, "thread_id = ? AND type != " + SMS_DRAFT,
                args(threadId), order);
        if (cursor != null) {
            try {
                fillMessageList(list, cursor, false);
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    public Message getMessageByMessageId(long msgId, int chatType) {
        List<Message> list = new ArrayList<Message>(1);
        // chatType 1 reads the sms table; any other value reads the group message table, mass
        // messages included.
        Cursor cursor = chatType == 1 ? query(SmsTable.Sms.CONTENT_URI, null, "_id = ?", args(msgId), null)
                : query(GroupMessageTable.CONTENT_URI, null, "_id = ?", args(msgId), null);
        if (cursor == null) {
            return null;
        }
        try {
            if (chatType == 1) {
                fillMessageList(list, cursor, false);
            } else {
                fillGroupMessageList(list, cursor);
            }
        } finally {
            cursor.close();
        }
        // null when no row matches, or when the group row is a draft or clear mark, which the fill
        // skips.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The conversations matching the keyword, each once: a message body holding it, or the peer's
     * number or name (names: number to contact name) or the group's topic containing it, as
     * ACT_Home_Chat's list shows them.
     */
    public static List<Conversation> searchTextMessagesByCondition(List<Conversation> conversations,
            HashMap<String, String> names, String keyword) {
        List<Conversation> result = new ArrayList<Conversation>();
        if (conversations == null) {
            return result;
        }
        for (Conversation conversation : conversations) {
            // Number and name match case-sensitively and the topic case-insensitively in the
            // default locale; the COUNT(*) LIKE query on the bodies runs only when those checks
            // fail, on the sms table for single chats and the group message table otherwise.
            String number = conversation.getNumber();
            String name = names == null ? null : names.get(number);
            String topic = conversation instanceof GroupConversation
                    ? ((GroupConversation) conversation).getTopic() : null;
            boolean single = conversation.getChatType() == 1;
            if ((number != null && number.contains(keyword)) || (name != null && name.contains(keyword))
                    || (topic != null && topic.toLowerCase(Locale.getDefault())
                            .contains(keyword.toLowerCase(Locale.getDefault())))
                    || queryLong(single ? SmsTable.Sms.CONTENT_URI : GroupMessageTable.CONTENT_URI, "COUNT(*)",
                            "thread_id = ? AND body LIKE ?", args(conversation.getThreadId(), "%" + keyword + "%"), 0) > 0) {
                result.add(conversation);
            }
        }
        return result;
    }

    /**
     * Group messages of the thread whose body contains the keyword and whose service is among
     * serviceCenters (any when null), before (direction 0) or after (1) msg, oldest first.
     */
    public static List<Message> searchGroupMessages(long threadId, String keyword, ArrayList<String> serviceCenters,
            Message msg, int searchDirection) {
        StringBuilder where = new StringBuilder("thread_id = ? AND body LIKE ?");
        List<String> whereArgs = new ArrayList<String>();
        whereArgs.add(s(threadId));
        // A null keyword becomes %%, which matches every non-null body.
        whereArgs.add("%" + (keyword == null ? "" : keyword) + "%");
        // searchDirection 1 selects messages after msg by key id; any other value, not just 0,
        // selects those before it.
        if (msg != null) {
            where.append(searchDirection == 1 ? " AND _id > ?" : " AND _id < ?");
            whereArgs.add(s(msg.getKeyId()));
        }
        List<Message> list = new ArrayList<Message>();
        Cursor cursor = query(GroupMessageTable.CONTENT_URI, null, where.toString(),
                whereArgs.toArray(new String[whereArgs.size()]), "_id ASC");
        if (cursor != null) {
            try {
                fillGroupMessageList(list, cursor);
            } finally {
                cursor.close();
            }
        }
        // The service filter runs on the built messages by mapping each type back to a service, so
        // text and notice messages match "rcs.im" and media types the current content types.
        if (serviceCenters != null && !serviceCenters.isEmpty()) {
            List<Message> filtered = new ArrayList<Message>();
            for (Message message : list) {
                if (serviceCenters.contains(mapMessageTypeToService(message.getType()))) {
                    filtered.add(message);
                }
            }
            return filtered;
        }
        return list;
    }

    // ------------------------------------------------------------------ threads and addresses

    /**
     * The sms thread of the number, created when missing (Telephony's threadID query).
     */
    public long getOrCreateThreadId(String number) {
        // Blanks and dashes are stripped first; an empty result returns 0 without a query.
        String recipient = adjustNumber(number);
        if (TextUtils.isEmpty(recipient)) {
            return 0;
        }
        // The mms-sms threadID endpoint is used when SmsTable reports the system SMS store,
        // otherwise a threadID path under this table's sms uri; the recipient goes in as a query
        // parameter, and the returned _id is the thread, 0 when none comes back.
        Uri uri = SmsTable.isSystemSms() ? Uri.parse("content://mms-sms/threadID")
                : Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "threadID");
        uri = uri.buildUpon().appendQueryParameter("recipient", recipient).build();
        return queryLong(uri, "_id", null, null, 0);
    }

    public static long getConversationIdByAddress(String address) {
        // 0 before createInstance has run.
        return sInstance == null ? 0 : sInstance.getOrCreateThreadId(address);
    }

    public static long getConversationIdByMessageId(long msgId) {
        // 0 when the message does not exist.
        return queryLong(SmsTable.Sms.CONTENT_URI, "thread_id", "_id = ?", args(msgId), 0);
    }

    /**
     * The signed-in user's address.
     */
    public String getMyAddress() {
        return HwRCSPreference.getCurUsername();
    }

    public static int getUnreadMessagesCount(long threadId) {
        // Counts only unread inbox rows, so drafts and sent rows never add to the number.
        return (int) queryLong(SmsTable.Sms.CONTENT_URI, "COUNT(*)", "thread_id = ? AND read = 0 AND type = " + SMS_INBOX,
                args(threadId), 0);
    }

    public static String queryPeerNameByUri(String uri) {
        // Takes the first msg_ext row for the address that has a peer name; with no sort order,
        // which row that is among several is unspecified.
        return queryString(SmsExtTable.CONTENT_URI, "peer_name", "address = ? AND peer_name IS NOT NULL", args(uri));
    }

    // ------------------------------------------------------------------ single chat messages

    private static long insertSms(long threadId, String address, String body, int smsType, int status, boolean read,
            String service, long date) {
        // The address is normalized through adjustNumber and seen is written with the same value
        // as read; returns the new sms id or -1.
        ContentValues values = new ContentValues(8);
        values.put("thread_id", threadId);
        values.put("address", adjustNumber(address));
        values.put("body", body);
        values.put("type", smsType);
        values.put("status", status);
        values.put("read", read ? 1 : 0);
        values.put("seen", read ? 1 : 0);
        values.put("service_center", service);
        values.put("date", date);
        return idOf(mContentResolver.insert(SmsTable.Sms.CONTENT_URI, values));
    }

    private static long addSingleMessage(long threadId, String contact, String body, int smsType, int status,
            boolean read, String service, String globalMsgId, String globalDate, String contributionId,
            String replyToContId, String replyTo, boolean needDisplay, int serviceKind, String peerName) {
        // The sms row gets the current time. The msg_ext row with the global id and reply fields
        // is added only when the sms insert produced an id, so a failed insert returns -1 with
        // nothing written.
        long msgId = insertSms(threadId, contact, body, smsType, status, read, service, System.currentTimeMillis());
        if (msgId > 0) {
            SmsExtTable.addExtMessage(mContentResolver, msgId, threadId, read, status, globalMsgId, globalDate, service,
                    contact, contributionId, replyToContId, replyTo, needDisplay, serviceKind, peerName, 0);
        }
        return msgId;
    }

    public long addOutgoingTextMessage(long threadId, String contact, String message, String globalMsgId,
            String service, String contributionId, String replyToContId, String replyTo, int popStatusExtCode,
            int serviceKind) {
        // Outgoing text rows start in the outbox, sending and read; markSms later moves them to
        // sent or failed.
        return addSingleMessage(threadId, contact, message, SMS_OUTBOX, BaseMessageEntry.MESSAGE_STATUS_SENDING, true,
                service, globalMsgId, null, contributionId, replyToContId, replyTo, true, serviceKind, null);
    }

    public long addOutgoingLocationMessage(long threadId, String contact, String body, String globalMsgId,
            String contributionId, String replyToContId, String replyTo, int serviceKind) {
        // Location rows differ from outgoing text rows only in their fixed location service.
        return addSingleMessage(threadId, contact, body, SMS_OUTBOX, BaseMessageEntry.MESSAGE_STATUS_SENDING, true,
                SERVICES[3], globalMsgId, null, contributionId, replyToContId, replyTo, true, serviceKind, null);
    }

    public long addIncomingTextMessage(long threadId, String contact, String content, String globalMsgId,
            String globalDate, String service, String contributionId, String replyToContId, String replyTo,
            boolean needDisplay, int serviceKind, String peerName) {
        // Incoming rows land in the inbox as received and unread; needDisplay and the peer name go
        // to msg_ext.
        return addSingleMessage(threadId, contact, content, SMS_INBOX, BaseMessageEntry.MESSAGE_STATUS_RECVED, false,
                service, globalMsgId, globalDate, contributionId, replyToContId, replyTo, needDisplay, serviceKind,
                peerName);
    }

    public long addOutgoingFileTransferAttachedTextMessage(long threadId, String contact, String body, String service,
            String contributionId, String replyToContId, String replyTo, int serviceKind) {
        return addSingleMessage(threadId, contact, body, SMS_OUTBOX, BaseMessageEntry.MESSAGE_STATUS_SENDING, true,
                service, null, null, contributionId, replyToContId, replyTo, true, serviceKind, null);
    }

    public long addIncomingFileTransferAttachedTextMessage(long threadId, String contact, String body, String service,
            String globalMsgId, String conversationId, String contributionId, String replyToContId, String replyTo,
            boolean needDisplay, int serviceKind) {
        // Incoming file-attached rows start in receiving state, whereas incoming text starts as
        // received.
        return addSingleMessage(threadId, contact, body, SMS_INBOX, BaseMessageEntry.MESSAGE_STATUS_RECVING, false,
                service, globalMsgId, conversationId, contributionId, replyToContId, replyTo, needDisplay, serviceKind,
                null);
    }

    private static void markSms(long msgId, int smsType, int status) {
        ContentValues values = new ContentValues(2);
        // A box type of 0 leaves the box as it is and only rewrites the status. The status goes to
        // both the sms row and its msg_ext row; e.g. markOutgoingTextMessageStatusAsSent sets box
        // 2 and SENT in sms and SENT in msg_ext.
        if (smsType > 0) {
            values.put("type", smsType);
        }
        values.put("status", status);
        updateSms(msgId, values);
        updateSmsExt(msgId, values("status", status));
    }

    public static void markOutgoingTextMessageStatusAsSending(long msgId) {
        markSms(msgId, SMS_OUTBOX, BaseMessageEntry.MESSAGE_STATUS_SENDING);
    }

    public static void markOutgoingTextMessageStatusAsSent(long msgId) {
        markSms(msgId, SMS_SENT, BaseMessageEntry.MESSAGE_STATUS_SENT);
    }

    public void markOutgoingTextMessageStatusAsFailure(long msgId) {
        markSms(msgId, SMS_FAILED, BaseMessageEntry.MESSAGE_STATUS_FAILURE);
    }

    public static void markOutgoingTextMessageStatusAsUndelivered(long msgId) {
        // Stores the MessageConsts UNDELIVERED value itself as the status, which
        // mapMsgEntryStatusToMsgStatus passes through unchanged.
        markSms(msgId, SMS_SENT, MessageConsts.MessageStatus.UNDELIVERED);
    }

    public static void markIncomingTextMessageStatusAsRecving(long msgId) {
        markSms(msgId, 0, BaseMessageEntry.MESSAGE_STATUS_RECVING);
    }

    public static void markTextMessageStatus(long msgId, int status) {
        markSms(msgId, 0, status);
    }

    public void markIncomingTextMessageAsRead(long msgId) {
        // Only the sms row is marked; markSmsExtMessageAsRead updates the msg_ext row on its own.
        ContentValues values = new ContentValues(2);
        values.put("read", 1);
        values.put("seen", 1);
        updateSms(msgId, values);
    }

    public void markSmsExtMessageAsRead(long msgId) {
        updateSmsExt(msgId, values("read", 1));
    }

    public void markSmsExtStatusAsSuccess(long msgId) {
        updateSmsExt(msgId, values("status", SmsExtTable.STATUS_IMDN_SUCCESS));
    }

    public boolean markAllMessageAsRead() {
        ContentValues values = new ContentValues(2);
        values.put("read", 1);
        values.put("seen", 1);
        // The result reports only whether sms rows changed, not the msg_ext update.
        int count = update(SmsTable.Sms.CONTENT_URI, values, "read = 0", null);
        update(SmsExtTable.CONTENT_URI, values("read", 1), "read = 0", null);
        return count > 0;
    }

    /**
     * Outgoing single messages still sending (after a restart nothing is sending any more) become
     * failed.
     */
    public static void markAllSendingMessageStatusAsFailed() {
        ContentValues values = new ContentValues(2);
        values.put("type", SMS_FAILED);
        values.put("status", BaseMessageEntry.MESSAGE_STATUS_FAILURE);
        // Every outbox row of every thread is moved, whatever its service.
        update(SmsTable.Sms.CONTENT_URI, values, "type = " + SMS_OUTBOX, null);
    }

    public static void markAllSendingGroupMessageStatusAsFailed() {
        GroupMessageTable.markAllSendingMessageStatusAsFailed(mContentResolver);
    }

    public void markAllSendingGroupMessageStatusAsFailed(long threadId) {
        GroupMessageTable.markAllSendingMessageStatusAsFailed(mContentResolver, threadId);
    }

    /**
     * Media rows whose service is one of the configurable content types are stored as plain IM.
     */
    public static void markAllMediaMessageTypeAsIm() {
        // Rows are matched against the content types as they are now, so rows stored under a value
        // a setter has since replaced do not match.
        update(SmsTable.Sms.CONTENT_URI, values("service_center", SERVICES[1]),
                "service_center IN (?, ?, ?, ?, ?)", new String[] { sContentTypeFile, sContentTypeImage,
                        sContentTypePtt, sContentTypeVideo, sContentTypeVcard });
    }

    public static void setMessageContentTypeFile(String type) {
        // Changes, for all callers from then on, which service type 4 maps to and which service
        // string mapServiceToMessageType reads as type 4.
        sContentTypeFile = type;
    }

    public static void setMessageContentTypeImage(String type) {
        sContentTypeImage = type;
    }

    public static void setMessageContentTypePtt(String type) {
        sContentTypePtt = type;
    }

    public static void setMessageContentTypeVcard(String type) {
        sContentTypeVcard = type;
    }

    public static void setMessageContentTypeVideo(String type) {
        sContentTypeVideo = type;
    }

    public void updateSmsBody(long msgId, String body) {
        updateSms(msgId, values("body", body));
    }

    public void updateSmsDate(long msgId, long date) {
        updateSms(msgId, values("date", date));
    }

    public static int getReadStatusByMsgId(long msgId) {
        // The read column of the sms row, 0 when the message does not exist.
        return (int) queryLong(SmsTable.Sms.CONTENT_URI, "read", "_id = ?", args(msgId), 0);
    }

    public static int getGroupReadStatusByMsgId(long msgId) {
        // Group read state lives in the operate_code column.
        return (int) queryLong(GroupMessageTable.CONTENT_URI, "operate_code", "_id = ?", args(msgId), 0);
    }

    public String queryGlobalMsgId(long msgId) {
        return queryString(SmsExtTable.CONTENT_URI, "global_id", "msg_id = ?", args(msgId));
    }

    public static long queryMsgId(String globalMsgId) {
        // -1 when no msg_ext row has the global id.
        return queryLong(SmsExtTable.CONTENT_URI, "msg_id", "global_id = ?", args(globalMsgId), -1);
    }

    public MessageExtInfo queryExtInfo(long msgId) {
        return queryExtInfo(SmsExtTable.CONTENT_URI, "msg_id = ?", msgId, true);
    }

    public MessageExtInfo queryGroupExtInfo(long msgId) {
        return queryExtInfo(GroupMessageTable.CONTENT_URI, "_id = ?", msgId, false);
    }

    private MessageExtInfo queryExtInfo(Uri uri, String where, long id, boolean withName) {
        // Only msg_ext rows carry peer_name, so the group variant reads is_hidden alone and leaves
        // peerName null; no row gives null rather than an empty info.
        Cursor cursor = query(uri, withName ? new String[] { "is_hidden", "peer_name" } : new String[] { "is_hidden" },
                where, args(id), null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            MessageExtInfo info = new MessageExtInfo();
            info.isHidden = cursor.getInt(0) == 1;
            info.peerName = withName ? cursor.getString(1) : null;
            return info;
        } finally {
            cursor.close();
        }
    }

    public static MessageEntry getMessageEntryByMessageId(Context context, long msgId) {
        // Built in two reads: the sms row supplies the base fields, then fillFromExt adds the
        // msg_ext fields when such a row exists; no sms row gives null.
        Cursor cursor = query(SmsTable.Sms.CONTENT_URI, null, "_id = ?", args(msgId), null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            MessageEntry entry = new MessageEntry(context);
            entry.setId(msgId);
            entry.setThreadId(lng(cursor, "thread_id"));
            entry.setAddress(str(cursor, "address"));
            entry.setBody(str(cursor, "body"));
            entry.setDate(lng(cursor, "date"));
            entry.setType(num(cursor, "type"));
            entry.setStatus(num(cursor, "status"));
            entry.setIsRead(num(cursor, "read") == 1);
            entry.setServiceType(str(cursor, "service_center"));
            entry.setChatType(1);
            fillFromExt(entry, msgId);
            return entry;
        } finally {
            cursor.close();
        }
    }

    private static void fillFromExt(MessageEntry entry, long msgId) {
        Cursor cursor = query(SmsExtTable.CONTENT_URI, null, "msg_id = ?", args(msgId), null);
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                entry.setGlobalMsgId(str(cursor, "global_id"));
                entry.setGlobalDate(str(cursor, "global_date"));
                entry.setContributionId(str(cursor, "contribution_id"));
                entry.setReplyToContributionId(str(cursor, "reply_to_contribution_id"));
                entry.setReplyTo(str(cursor, "reply_to"));
                entry.setNeedDisplay(num(cursor, "need_display") == 1);
                entry.setServiceKind(num(cursor, "service_kind"));
                entry.setPeerName(str(cursor, "peer_name"));
                // The instance id is read from the msg_ext body column.
                entry.setInstanceId(str(cursor, "body"));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The msg_ext parameters of a single message; an empty entry when it has none.
     */
    public static MessageEntry querySingleMessageExtParambyMsgId(long msgId) {
        // Unlike getMessageEntryByMessageId no sms row is read, so only the id and the msg_ext
        // fields are set.
        MessageEntry entry = new MessageEntry(mContext);
        entry.setId(msgId);
        fillFromExt(entry, msgId);
        return entry;
    }

    /**
     * Sent messages of the thread still waiting for their read report (status 1 in msg_ext).
     */
    public static List<MessageEntry> getSendNoticeFailedFromSmsExtByThreadId(long threadId) {
        List<MessageEntry> list = new ArrayList<MessageEntry>();
        Cursor cursor = query(SmsExtTable.CONTENT_URI, null, "thread_id = ? AND status = ?",
                args(threadId, SmsExtTable.STATUS_IMDN_FAILED), null);
        if (cursor == null) {
            return list;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    MessageEntry entry = new MessageEntry(mContext);
                    entry.setId(lng(cursor, "msg_id"));
                    entry.setThreadId(threadId);
                    entry.setStatus(num(cursor, "status"));
                    entry.setAddress(str(cursor, "address"));
                    entry.setGlobalMsgId(str(cursor, "global_id"));
                    // The service type comes from the msg_ext type column.
                    entry.setServiceType(str(cursor, "type"));
                    list.add(entry);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void saveInstanceIdByMsgId(long msgId, String instanceId) {
        SmsExtTable.updateInstanceIdByMsgId(mContentResolver, msgId, instanceId);
    }

    public void saveInstanceIdByGlobalMsgId(String globalMsgId, String instanceId) {
        SmsExtTable.updateInstanceIdByGlobalMsgId(mContentResolver, globalMsgId, instanceId);
    }

    // ------------------------------------------------------------------ single chat conversations

    public boolean checkChatConversationByThreadId(long threadId, boolean unused) {
        return SingleChatTable.checkConversationByThreadId(mContentResolver, threadId);
    }

    public void addSingleChatConversation(long threadId, String conversationId, String address, String subject,
            long date, int status, String number, String uri) {
        SingleChatTable.addExtSingleChat(mContentResolver, threadId, conversationId, address, date, subject, status,
                number, uri);
    }

    public String getChatConversationIdByThreadId(long threadId) {
        return SingleChatTable.getChatConversationIdByThreadId(mContentResolver, threadId);
    }

    public void updateSingleChatConversationId(long threadId, String conversationId) {
        SingleChatTable.updateConversationIdByThreadId(mContentResolver, threadId, conversationId);
    }

    // ------------------------------------------------------------------ group and mass messages

    private static long addGroupMessage(int chatType, long threadId, int type, String address, int read, int status,
            String body, String globalMsgId, String globalDate, int fileMode, String contributionId,
            String replyToContId, String replyTo, int serviceKind) {
        // Every group row is stamped with the current time; the other fixed positional values (0,
        // null, null, 0) are the same for every caller of this helper.
        ContentValues values = GroupMessageTable.addGroupMessageEntrytoValues(chatType, threadId, type, address,
                System.currentTimeMillis(), read, status, body, globalMsgId, 0, null, globalDate, fileMode,
                contributionId, replyToContId, replyTo, null, serviceKind, 0);
        return idOf(mContentResolver.insert(GroupMessageTable.CONTENT_URI, values));
    }

    public long addOutgoingTextGroupMessage(long threadId, String body, String globalMsgId, int status, long date,
            int serviceKind, int fileMode, String contributionId) {
        // Group texts are written as read and from the signed-in address; a negative status means
        // sending.
        return addGroupMessage(2, threadId, GroupMessageTable.MESSAGE_TYPE_OUTBOX, getMyAddress(), 1,
                status < 0 ? BaseMessageEntry.MESSAGE_STATUS_SENDING : status, body, globalMsgId, null, fileMode,
                contributionId, null, null, serviceKind);
    }

    public long addTextMassMessage(long threadId, String body, String globalMsgId, int status, String contributionId,
            String replyToContId, String replyTo, int fileMode, int serviceKind) {
        // Mass texts use chat type 3, and a negative file mode is raised to 0.
        return addGroupMessage(3, threadId, GroupMessageTable.MESSAGE_TYPE_OUTBOX, getMyAddress(), 1,
                status < 0 ? BaseMessageEntry.MESSAGE_STATUS_SENDING : status, body, globalMsgId, null,
                Math.max(fileMode, 0), contributionId, replyToContId, replyTo, serviceKind);
    }

    public long addOutgoingAttachGroupMessage(long threadId, int type, String body, String chatUri, int serviceKind,
            String contributionId, String replyToContId) {
        return addGroupMessage(2, threadId, type, getMyAddress(), 1, BaseMessageEntry.MESSAGE_STATUS_SENDING, body,
                null, null, GroupMessageTable.FILE_MODE_SEND, contributionId, replyToContId, chatUri, serviceKind);
    }

    public long addAttachMassMessage(long threadId, int type, String body, String contributionId,
            String replyToContId, String replyTo) {
        return addGroupMessage(3, threadId, type, getMyAddress(), 1, BaseMessageEntry.MESSAGE_STATUS_SENDING, body,
                null, null, GroupMessageTable.FILE_MODE_SEND, contributionId, replyToContId, replyTo, 0);
    }

    public long addIncomingAttachGroupMessage(ChatGroupEntry group, int type, String from, String body,
            String globalMsgId, long date, boolean isRead, boolean isAutoAccept, String globalDate,
            String contributionId, String replyToContId, String replyTo, int serviceKind) {
        // Auto-accepted files start as receiving; the rest wait to be downloaded.
        return addGroupMessage(2, group.getThreadId(), type, from, isRead ? 1 : 0,
                isAutoAccept ? BaseMessageEntry.MESSAGE_STATUS_RECVING : BaseMessageEntry.MESSAGE_STATUS_WAIT_TO_DOWNLOAD,
                body, globalMsgId, globalDate, GroupMessageTable.FILE_MODE_RECV, contributionId, replyToContId, replyTo,
                serviceKind);
    }

    private long addGroupNotice(long threadId, int type, String member, boolean isActive) {
        // A notice stores the member's address as both sender and body, and isActive true writes
        // the row as read.
        return addGroupMessage(2, threadId, type, member, isActive ? 1 : 0, BaseMessageEntry.MESSAGE_STATUS_RECVED,
                member, null, null, GroupMessageTable.FILE_MODE_NONE, null, null, null, 0);
    }

    public void addGroupInviteTextGroupMessage(long threadId, String member, boolean isActive) {
        addGroupNotice(threadId, GroupMessageTable.MESSAGE_TYPE_MEMBER_INIVTE, member, isActive);
    }

    public void addMemberEnterTextGroupMessage(long threadId, String member, boolean isActive) {
        addGroupNotice(threadId, GroupMessageTable.MESSAGE_TYPE_MEMBER_ENTER, member, isActive);
    }

    public void addClearMarkTextGroupMessage(long threadId, long date) {
        // A clear mark has no body and keeps its date as the global date text; the list queries
        // skip it while the row stays in the table.
        addGroupMessage(2, threadId, GroupMessageTable.MESSAGE_TYPE_CLEAR_MARK, getMyAddress(), 1,
                BaseMessageEntry.MESSAGE_STATUS_READ, null, null, String.valueOf(date), 0, null, null, null, 0);
    }

    public void markGroupMessageStatus(long msgId, int status) {
        updateGroupMessage(msgId, values("status", status));
    }

    public void markSendingGroupMessageStatusAsFailed(long msgId) {
        GroupMessageTable.markSendingMessageStatusAsFailed(mContentResolver, msgId);
    }

    public void markGroupMessageDataTime(long msgId, long date) {
        GroupMessageTable.udpateGroupMessageDateTime(mContentResolver, msgId, date);
    }

    public int updateGroupMessageBodyWithLocationInfo(long msgId, String body) {
        return updateGroupMessage(msgId, values("body", body));
    }

    public List<ChatMemberEntry> getGroupMemberListByThreadId(long threadId, int limit) {
        return GroupMessageTable.getGroupMemberListByThreadId(mContext, threadId, limit);
    }

    public void addGroupChatMember(long threadId, String nickName, String uri, int status, int role) {
        ChatMemberTable.addChatMember(mContentResolver, threadId, 0, nickName, uri, role, status);
    }

    /**
     * Sets the member's nickname and returns the members whose name changed (at most that one).
     */
    public List<PeerInfo> updateSingleGroupMemberNickName(long threadId, String memberUri, String nickName) {
        List<PeerInfo> changed = new ArrayList<PeerInfo>();
        // The where clause only matches when the nickname differs, so an unchanged name updates
        // nothing and returns an empty list; a null new name is compared as "". E.g. renaming
        // member "Al" to "Al" updates 0 rows, to "Bo" one row and returns one PeerInfo.
        int count = update(ChatMemberTable.CONTENT_URI, values("nickname", nickName),
                "thread_id = ? AND rcs_id = ? AND (nickname IS NULL OR nickname != ?)",
                new String[] { s(threadId), adjustNumber(memberUri), nickName == null ? "" : nickName });
        if (count > 0) {
            changed.add(new PeerInfo(nickName, memberUri, memberUri));
        }
        return changed;
    }

    // ------------------------------------------------------------------ groups

    private static ChatGroupEntry groupEntryBy(String column, String value) {
        // Two steps: the column match yields a thread id, then GroupChatTable builds the entry; a
        // null value or no matching row (thread 0) gives null.
        if (value == null) {
            return null;
        }
        long threadId = queryLong(GroupChatTable.CONTENT_URI, "thread_id", column + " = ?", new String[] { value }, 0);
        return threadId > 0 ? GroupChatTable.getGroupChatEntryByThreadId(mContext, threadId) : null;
    }

    public ChatGroupEntry getChatGroupEntryByGroupName(String groupName) {
        return groupEntryBy("name", groupName);
    }

    public ChatGroupEntry getChatGroupEntryChatUri(String chatUri) {
        return groupEntryBy("chat_uri", chatUri);
    }

    public ChatGroupEntry getChatGroupEntryConversationId(String conversationId) {
        return groupEntryBy("conversation_id", conversationId);
    }

    public ChatGroupEntry getChatGroupEntryGlobalGroupId(String globalGroupId) {
        return groupEntryBy("global_group_id", globalGroupId);
    }

    public ChatGroupEntry getChatGroupEntryByThreadId(long threadId) {
        return GroupChatTable.getGroupChatEntryByThreadId(mContext, threadId);
    }

    public ChatGroupEntry getGroupChatEntryByThreadId(long threadId) {
        return GroupChatTable.getGroupChatEntryByThreadId(mContext, threadId);
    }

    /**
     * A group name not used yet: the current time, made unique.
     */
    public String generateGroupName() {
        long stamp = System.currentTimeMillis();
        // Example: if a group named "1000" exists and "1001" does not, a start at 1000 returns
        // "1001"; each step is one group lookup.
        while (getChatGroupEntryByGroupName(String.valueOf(stamp)) != null) {
            stamp++;
        }
        return String.valueOf(stamp);
    }

    /**
     * A new rcs_groups row; until resetGroupThreadId its thread id is its own row id.
     */
    private long addGroup(int chatType, String name, String subject, long date, String globalGroupId, String chatUri,
            String conversationId, int status, String contributionId, String replyToContId, int groupType,
            long scGroupId) {
        // After the insert, the row is updated to use its own row id as thread id and to carry the
        // chat type, so it works before resetGroupThreadId gives it another thread; a failed
        // insert returns -1 and skips the update.
        Uri uri = GroupChatTable.addExtChatGroupEntry(mContentResolver, getMyAddress(), 0, scGroupId, globalGroupId,
                chatUri, date, name, subject, 0, status, 0, 1, conversationId, contributionId, replyToContId, groupType);
        long rowId = idOf(uri);
        if (rowId > 0) {
            ContentValues values = new ContentValues(2);
            values.put("thread_id", rowId);
            values.put("chat_type", chatType);
            update(GroupChatTable.CONTENT_URI, values, "_id = ?", args(rowId));
        }
        return rowId;
    }

    public long addOutgoingChatGroupEntry(int type, String name, String subject, long date, String globalGroupId,
            String chatUri, String conversationId, int status, String contributionId, String replyToContId) {
        return addGroup(2, name, subject, date, globalGroupId, chatUri, conversationId, status, contributionId,
                replyToContId, type, 0);
    }

    public long addIncomingChatGroupEntry(long threadId, long scGroupId, String name, String globalGroupId,
            String chatUri, String subject, long date, String conversationId, String contributionId,
            String replyToContId, int groupType) {
        // Incoming groups start with status 0 and keep the server group id.
        return addGroup(2, name, subject, date, globalGroupId, chatUri, conversationId, 0, contributionId,
                replyToContId, groupType, scGroupId);
    }

    public long addChatCustomEntry(int type, String name, String subject, long date) {
        // The new row id is returned as is, without the thread id update addGroup performs.
        Uri uri = GroupChatTable.addExtChatCustomEntry(mContentResolver, name, 0, date, subject, 0, 1);
        return idOf(uri);
    }

    public long queryCustomEntry(String ownerAddr) {
        Cursor cursor = GroupChatTable.queryCustomEntry(mContentResolver, ownerAddr);
        if (cursor == null) {
            return -1;
        }
        try {
            // -1 when there is no entry, otherwise its thread id.
            return cursor.moveToFirst() ? lng(cursor, "thread_id") : -1;
        } finally {
            cursor.close();
        }
    }

    public boolean updateCustomEntry(long threadId, String name, String subject, long date) {
        ContentValues values = new ContentValues(2);
        values.put("subject", subject);
        values.put("date", date);
        return updateGroup(threadId, values) > 0;
    }

    private static boolean resetThreadId(long rowId, long threadId) {
        return update(GroupChatTable.CONTENT_URI, values("thread_id", threadId), "_id = ?", args(rowId)) > 0;
    }

    public boolean resetGroupThreadId(long rowId, long threadId) {
        return resetThreadId(rowId, threadId);
    }

    public boolean resetMassThreadId(long rowId, long threadId) {
        ContentValues values = new ContentValues(2);
        values.put("thread_id", threadId);
        values.put("chat_type", 3);
        // Unlike resetGroupThreadId, also marks the row as a mass chat (type 3).
        return update(GroupChatTable.CONTENT_URI, values, "_id = ?", args(rowId)) > 0;
    }

    public void saveGroupGlobalGroupId(long threadId, String globalGroupId, String chatUri) {
        ContentValues values = new ContentValues(2);
        values.put("global_group_id", globalGroupId);
        values.put("chat_uri", chatUri);
        updateGroup(threadId, values);
    }

    public void markChatGroupStatusAsReady(long threadId) {
        updateGroup(threadId, values("status", MessageConsts.GroupStatus.READY));
    }

    public void updateGroupSubject(long threadId, String subject) {
        updateGroup(threadId, values("subject", subject));
    }

    public void updateServerGroupSubject(long threadId, String subject) {
        updateGroup(threadId, values("server_subject", subject));
    }

    public String getServerSubjectByThreadId(long threadId) {
        return queryString(GroupChatTable.CONTENT_URI, "server_subject", "thread_id = ?", args(threadId));
    }

    public boolean updateChatGroupIsDispInChatList(long threadId, int isDisp) {
        return updateGroup(threadId, values("is_disp_in_chat_list", isDisp)) > 0;
    }

    public boolean updateChatGroupIsSavedToContact(long threadId, int isSaved) {
        return updateGroup(threadId, values("is_saved_to_contact", isSaved)) > 0;
    }

    public void updateChatGroupOwnerByChatUri(String chatUri, String owner) {
        GroupChatTable.UpdateOwnerByChatUri(mContentResolver, chatUri, adjustNumber(owner));
    }

    /**
     * Removes the group's messages, members, file records and the group itself.
     */
    public boolean deleteGroupChatAllByThreadId(long threadId) {
        // File records are removed for both the mass (3) and group (2) chat types of the thread;
        // the result reports only whether the group row itself was deleted.
        GroupMessageTable.deleteByThreadId(mContentResolver, threadId);
        ChatMemberTable.deleteByThreadId(mContentResolver, threadId);
        FileTransferTable.deleteByThreadId(mContentResolver, threadId, 3);
        FileTransferTable.deleteByThreadId(mContentResolver, threadId, 2);
        return GroupChatTable.deleteByThreadId(mContentResolver, threadId) > 0;
    }

    public void deleteCustomChatAllByThreadId(long threadId) {
        // Only the messages and the entry are removed here.
        GroupMessageTable.deleteByThreadId(mContentResolver, threadId);
        GroupChatTable.deleteByThreadId(mContentResolver, threadId);
    }

    // ------------------------------------------------------------------ file transfers

    /**
     * A new file_share row; returns its record id. Parameters in the order the transfer paths
     * pass them.
     */
    public long addFileTransferEntry(long threadId, long msgId, String peerUri, String peerName, int type,
            String fileName, String compressPath, String fileType, long fileSize, String fileContent, int duration,
            long transferId, String globalMsgId, String globalDate, String globalTransId, int chatType,
            String fileDownloadUrl, long fileValidity, int status, String contributionId, String replyToContId,
            String replyTo, String fileHash, boolean needDisplay, int serviceKind, String text) {
        // The transfer type is derived from fileType through transferTypeOf; returns the record
        // id, or -1 when the insert fails.
        Uri uri = FileTransferTable.addFileTransferEntry(mContentResolver, msgId, threadId, type, fileName,
                compressPath, fileType, fileSize, fileContent, duration, transferId, status, peerName, peerUri,
                globalMsgId, globalDate, globalTransId, chatType, fileDownloadUrl, fileValidity,
                transferTypeOf(fileType), contributionId, replyToContId, replyTo, fileHash, needDisplay, null,
                serviceKind, text);
        return idOf(uri);
    }

    public long addFileTransferEntryExt(long threadId, long msgId, String peerUri, String peerName, int type,
            String fileName, String compressPath, String fileType, long fileSize, String fileContent, int duration,
            long transferId, String globalMsgId, String globalDate, String globalTransId, int chatType,
            String fileDownloadUrl, long fileValidity, int status, String contributionId, String replyToContId,
            String replyTo, String fileHash, boolean needDisplay, String fileId) {
        // Same as addFileTransferEntry, but stores a file id, with service kind 0 and no text.
        Uri uri = FileTransferTable.addFileTransferEntry(mContentResolver, msgId, threadId, type, fileName,
                compressPath, fileType, fileSize, fileContent, duration, transferId, status, peerName, peerUri,
                globalMsgId, globalDate, globalTransId, chatType, fileDownloadUrl, fileValidity,
                transferTypeOf(fileType), contributionId, replyToContId, replyTo, fileHash, needDisplay, fileId, 0,
                null);
        return idOf(uri);
    }

    /**
     * The FileTransferTable.FILE_TYPE_* of a service or mime type.
     */
    private static int transferTypeOf(String fileType) {
        // Both the configured content types and mime prefixes count, so "image/png" or the image
        // content type give IMAGE; the file and vcard types, anything else and null fall to
        // GENERIC.
        if (fileType == null) {
            return FileTransferTable.FILE_TYPE_GENERIC;
        }
        if (fileType.equals(sContentTypeImage) || fileType.startsWith("image")) {
            return FileTransferTable.FILE_TYPE_IMAGE;
        }
        if (fileType.equals(sContentTypePtt) || fileType.startsWith("audio")) {
            return FileTransferTable.FILE_TYPE_PTT;
        }
        if (fileType.equals(sContentTypeVideo) || fileType.startsWith("video")) {
            return FileTransferTable.FILE_TYPE_VIDEO;
        }
        return FileTransferTable.FILE_TYPE_GENERIC;
    }

    private static FileTransferEntry fileEntryBy(String where, String[] whereArgs) {
        // Two lookups, the matching record id and then the full entry; -1 (no match) gives null.
        long recordId = queryLong(FileTransferTable.CONTENT_URI, "_id", where, whereArgs, -1);
        return recordId > 0 ? FileTransferTable.getFileTransferInfoByRecordId(mContext, recordId) : null;
    }

    public FileTransferEntry getFileTransferEntryByRecordId(long recordId) {
        return FileTransferTable.getFileTransferInfoByRecordId(mContext, recordId);
    }

    public FileTransferEntry getFileTransferEntryByTransferId(long transferId) {
        return fileEntryBy("transfer_id = ?", args(transferId));
    }

    public FileTransferEntry getFileTransferEntryByGlobalTransId(String globalTransId) {
        return fileEntryBy("global_trans_id = ?", args(globalTransId));
    }

    public FileTransferEntry getFileMessageByGlobalTransId(String globalTransId) {
        return getFileTransferEntryByGlobalTransId(globalTransId);
    }

    public FileTransferEntry getFileTransferEntryByMsgId(long msgId, int chatType) {
        return fileEntryBy("msg_id = ? AND chat_type = ?", args(msgId, chatType));
    }

    public FileTransferEntry getFileTransferEntryByAttachedMessageId(long msgId, int chatType) {
        return FileTransferTable.getFileTransferInfoByAttachedMessageId(mContext, msgId, chatType);
    }

    /**
     * The file message of a file_share row, built from its attached message and the file data.
     */
    public FileMessage getFileMessageByRecordId(long recordId) {
        FileTransferEntry entry = getFileTransferEntryByRecordId(recordId);
        // Follows the record to its message id and chat type; each hop can yield null.
        return entry == null ? null : getFileMessageByMessageId(entry.getMessageID(), entry.getChatType());
    }

    /**
     * The MessageStatus a file message shows for its transfer status: waiting for accept (2),
     * transferring (32), done (16 sent / 4 received), failed (64), delivered (8), undelivered (9).
     */
    private static int mapFileStatusToMsgStatus(int transferStatus, boolean isSend) {
        // Incoming files that are ready or waiting to download show as DRAFT, and any status not
        // listed counts as FAILED.
        switch (transferStatus) {
            case FileTransferTable.STATUS_READY:
            case FileTransferTable.STATUS_WAIT_TO_DOWNLOAD:
                return isSend ? MessageConsts.MessageStatus.SENDING : MessageConsts.MessageStatus.DRAFT;
            case FileTransferTable.STATUS_ACCEPTED:
            case FileTransferTable.STATUS_TRANSFERRING:
            case FileTransferTable.STATUS_SEND_LAST:
                return MessageConsts.MessageStatus.SENDING;
            case FileTransferTable.STATUS_COMPLETED:
                return isSend ? MessageConsts.MessageStatus.SENT : MessageConsts.MessageStatus.RECEIVED;
            case FileTransferTable.STATUS_DELIVERED:
            case FileTransferTable.STATUS_DISPLAYED:
                return MessageConsts.MessageStatus.DELIVERED;
            case FileTransferTable.STATUS_UNDELIVERED:
                return MessageConsts.MessageStatus.UNDELIVERED;
            default:
                return MessageConsts.MessageStatus.FAILED;
        }
    }

    public FileMessage getFileMessageByTransferId(long transferId) {
        FileTransferEntry entry = getFileTransferEntryByTransferId(transferId);
        // Resolves through the record id, so it costs a transfer id lookup, a record read, and the
        // reads of getFileMessageByMessageId.
        return entry == null ? null : getFileMessageByRecordId(entry.getRecordId());
    }

    /**
     * The file message of a message id, its file fields filled from the file_share row.
     */
    public FileMessage getFileMessageByMessageId(long msgId, int chatType) {
        // Needs both a file_share row and a message row that builds a FileMessage; a text row
        // attached to a record gives null here, which getFileMessageToTextMessageByRecordId
        // covers.
        FileTransferEntry entry = getFileTransferEntryByMsgId(msgId, chatType);
        if (entry == null) {
            return null;
        }
        Message message = getMessageByMessageId(msgId, chatType);
        if (!(message instanceof FileMessage)) {
            return null;
        }
        FileMessage file = (FileMessage) message;
        file.setFileName(entry.getFileName());
        file.setFileTotalSize(entry.getFilesize());
        // The record's progress becomes the current size.
        file.setFileCurSize(entry.getProgress());
        file.setFileValidity(entry.getFileValidity());
        int status = mapFileStatusToMsgStatus(entry.getStatus(), file.isSender());
        // a sent file that got through keeps the status of its message (sent, delivered...)
        file.setFileStatus(file.isSender() && status == MessageConsts.MessageStatus.SENT ? file.getStatus() : status);
        file.setServiceKind(entry.getServiceKind());
        file.setPreViewfile(entry.getCompressPath());
        file.setText(entry.getText());
        file.setDuration(entry.getDuration());
        // Vcard messages also get the record's file content as their JSON data.
        if (file instanceof VcardMessage) {
            ((VcardMessage) file).setvCardJsonData(entry.getFileContent());
        }
        return file;
    }

    /**
     * The message of a file record read as the text message it is attached to.
     */
    public Message getFileMessageToTextMessageByRecordId(long recordId) {
        FileTransferEntry entry = getFileTransferEntryByRecordId(recordId);
        return entry == null ? null : getMessageByMessageId(entry.getMessageID(), entry.getChatType());
    }

    /**
     * The global transfer id of the file attached to a message.
     */
    public static String getFileTransferIddMessageId(long msgId, int chatType) {
        // null when the message has no attached file.
        return queryString(FileTransferTable.CONTENT_URI, "global_trans_id", "msg_id = ? AND chat_type = ?",
                args(msgId, chatType));
    }

    public static int getFileTransferStatusByGlobalTransId(String globalTransId, boolean isGroup) {
        return FileTransferTable.getFileTransferStatusByGlobalTransId(mContentResolver, globalTransId, isGroup);
    }

    public boolean updateFileTransferStatus(long recordId, int status) {
        return FileTransferTable.updateTransferStatus(mContentResolver, recordId, status) > 0;
    }

    public boolean updateFileTransferStatus(long recordId, int status, long progress, long total) {
        return FileTransferTable.updateTransferStatusAndProgress(mContentResolver, recordId, status, progress, total) > 0;
    }

    public void forceUpdateFileTransferStatus(long recordId, int status) {
        FileTransferTable.forceUpdateTransferStatus(mContentResolver, recordId, status);
    }

    public void updateFileTransferStatusBymsgId(String globalMsgId, int status) {
        // Updates every record with this global message id, whatever its chat type.
        update(FileTransferTable.CONTENT_URI, values("transfer_status", status), "global_msg_id = ?", args(globalMsgId));
    }

    public void updateFileTransferProgress(long recordId, int status, int progress, int total) {
        FileTransferTable.updateTransferStatusAndProgress(mContentResolver, recordId, status, progress, total);
    }

    public boolean updateFileTransferFullFileName(long recordId, String fileName) {
        return FileTransferTable.updateTransferFullFilename(mContentResolver, recordId, fileName) > 0;
    }

    public void updateTransferCompressedFilename(long recordId, String compressName) {
        FileTransferTable.updateTransferCompressedFilename(mContentResolver, recordId, compressName);
    }

    public static void updateThumbPath(String globalMsgId, String path) {
        FileTransferTable.updateThumbPath(mContentResolver, globalMsgId, path);
    }

    public int updateThumbPathByMsgId(long msgId, String path, int chatType) {
        return FileTransferTable.updateCompressedFilenameByMsgId(mContentResolver, msgId, path, chatType);
    }

    public void updateFileMsgIdAndFileContent(long recordId, long msgId, String fileContent, int chatType) {
        ContentValues values = new ContentValues(3);
        values.put("msg_id", msgId);
        values.put("file_path", fileContent);
        values.put("chat_type", chatType);
        updateFile(recordId, values);
    }

    public boolean saveFileTransferId(long recordId, long transferId) {
        return FileTransferTable.updateTransferId(mContentResolver, recordId, transferId) > 0;
    }

    public int saveFileGlobalMsgId(long recordId, String globalMsgId, int chatType, long msgId) {
        // Writes the global id to the file record and to the message, in msg_ext for chat type 1
        // and in the group message row otherwise; the result counts only the file update.
        int count = FileTransferTable.updateGlobalMsgIdByRecordId(mContentResolver, recordId, globalMsgId, chatType);
        if (chatType == 1) {
            SmsExtTable.updateGlobalMsgId(mContentResolver, msgId, globalMsgId);
        } else {
            GroupMessageTable.updateGlobalMsgId(mContentResolver, msgId, globalMsgId);
        }
        return count;
    }

    public long queryFileTransferId(long recordId) {
        // 0 when missing, whereas the record id lookups below return -1.
        return queryLong(FileTransferTable.CONTENT_URI, "transfer_id", "_id = ?", args(recordId), 0);
    }

    public long queryFileTransferRecordId(String globalTransId) {
        return queryLong(FileTransferTable.CONTENT_URI, "_id", "global_trans_id = ?", args(globalTransId), -1);
    }

    public long queryFileTransferRecordId(long transferId) {
        return queryLong(FileTransferTable.CONTENT_URI, "_id", "transfer_id = ?", args(transferId), -1);
    }

    public long queryFileTransferStatus(String globalTransId) {
        return queryLong(FileTransferTable.CONTENT_URI, "transfer_status", "global_trans_id = ?", args(globalTransId), -1);
    }

    public static String queryFileGlobalMsgId(long recordId) {
        return queryString(FileTransferTable.CONTENT_URI, "global_msg_id", "_id = ?", args(recordId));
    }

    public static long queryFileRecordIdByGlobalMsgId(String globalMsgId, int chatType) {
        return queryLong(FileTransferTable.CONTENT_URI, "_id", "global_msg_id = ? AND chat_type = ?",
                args(globalMsgId, chatType), -1);
    }

    public static long queryFileRecordIdByMsgId(String msgId, int chatType) {
        // The message id arrives as text and is bound as a string argument.
        return queryLong(FileTransferTable.CONTENT_URI, "_id", "msg_id = ? AND chat_type = ?", args(msgId, chatType), -1);
    }

    public static String queryFileTransIdByGlobalMsgId(String globalMsgId, int chatType) {
        return queryString(FileTransferTable.CONTENT_URI, "global_trans_id", "global_msg_id = ? AND chat_type = ?",
                args(globalMsgId, chatType));
    }

    public long queryUIDByGlobalMsgId(String globalMsgId) {
        return queryLong(FileTransferTable.CONTENT_URI, "msg_id", "global_msg_id = ?", args(globalMsgId), -1);
    }

    public static long queryMsgIdByFileId(String fileId) {
        return queryLong(SmsExtTable.CONTENT_URI, "msg_id", "file_id = ?", args(fileId), -1);
    }

    public int queryFileStatusByFileId(String fileId) {
        // -1 when no msg_ext row has the file id.
        return (int) queryLong(SmsExtTable.CONTENT_URI, "file_status", "file_id = ?", args(fileId), -1);
    }

    public void saveFileStatusByFileId(String fileId, int status) {
        SmsExtTable.updateFileStatusByFileId(mContentResolver, fileId, status);
    }

    /**
     * Every unfinished file transfer gets the status (after a restart none is running).
     */
    public static int updateAllFileMessageStatus(Context context, int status) {
        // Ready, accepted and transferring records all get the status; records in any other state
        // keep theirs.
        return update(FileTransferTable.CONTENT_URI, values("transfer_status", status),
                "transfer_status IN (?, ?, ?)", args(FileTransferTable.STATUS_READY, FileTransferTable.STATUS_ACCEPTED,
                        FileTransferTable.STATUS_TRANSFERRING));
    }

    /**
     * Single file messages still sending get the status; FAILED moves them to the failed box.
     */
    public static int updateAllSendingFileSmsStatus(Context context, int status) {
        // FAILED moves outbox rows to the failed box with the failure status; any other value
        // keeps them in the outbox with that value stored as is. Rows whose service is "rcs.im"
        // are excluded, and so, under SQL rules, are rows with a NULL service, since != never
        // matches NULL.
        boolean failed = status == MessageConsts.MessageStatus.FAILED;
        ContentValues values = new ContentValues(2);
        values.put("type", failed ? SMS_FAILED : SMS_OUTBOX);
        values.put("status", failed ? BaseMessageEntry.MESSAGE_STATUS_FAILURE : status);
        return update(SmsTable.Sms.CONTENT_URI, values, "type = " + SMS_OUTBOX + " AND service_center != ?",
                args(SERVICES[1]));
    }

    /**
     * Removes a transfer that is resumed under a new message: its file row and its old message.
     */
    public static void deleteMessageForResume(long recordId, long oldMsgId, int chatType) {
        // The file record goes first, then the old message: for single chat its sms row and its
        // msg_ext row, otherwise its group message row.
        FileTransferTable.deleteFileByRecordId(mContentResolver, recordId);
        if (chatType == 1) {
            mContentResolver.delete(smsUri(oldMsgId), null, null);
            SmsExtTable.deleteByMsgId(mContentResolver, oldMsgId);
        } else {
            GroupMessageTable.deleteByMsgId(mContentResolver, oldMsgId);
        }
    }

    // ------------------------------------------------------------------ favorites

    public static List<FavoriteMessage> getFavoritMessageList(int limit) {
        return FavoriteMessageTable.getMessageList(mContext, limit);
    }

    public static int deleteFavoriteMessage(long id) {
        return FavoriteMessageTable.deleteByMessageId(mContentResolver, id);
    }

    // ------------------------------------------------------------------ backup ("IMB") twins

    public static MessageEntry fillMessageEntry(long msgId, long threadId, String address, long date, int type,
            Integer read, String body, String globalMsgId, String contributionId, boolean needDisplay, String service,
            String replyToContId, String replyTo, boolean isLocked, int serviceKind) {
        // Builds an entry in memory only; a null read counts as unread.
        MessageEntry entry = new MessageEntry(mContext);
        entry.setId(msgId);
        entry.setThreadId(threadId);
        entry.setAddress(address);
        entry.setDate(date);
        entry.setType(type);
        entry.setIsRead(read != null && read.intValue() == 1);
        entry.setBody(body);
        entry.setGlobalMsgId(globalMsgId);
        entry.setContributionId(contributionId);
        entry.setNeedDisplay(needDisplay);
        entry.setServiceType(service);
        entry.setReplyToContributionId(replyToContId);
        entry.setReplyTo(replyTo);
        entry.setHasLocked(isLocked);
        entry.setServiceKind(serviceKind);
        return entry;
    }

    public static long addTempSingleIM(MessageEntry entry) {
        // Writes to the backup sms table, not the live one, and returns the backup row id or -1.
        ContentValues values = new ContentValues(9);
        values.put("thread_id", entry.getThreadId());
        values.put("address", entry.getAddress());
        values.put("date", entry.getDate());
        values.put("type", entry.getType());
        values.put("read", entry.getRead());
        values.put("status", entry.getStatus());
        values.put("body", entry.getBody());
        values.put("service_center", entry.getServiceType());
        values.put("locked", entry.isLocked() ? 1 : 0);
        return idOf(mContentResolver.insert(ImbSmsTable.CONTENT_URI, values));
    }

    public static void addTempSingleMsgExt(MessageEntry entry) {
        // The backup msg_ext row is built with SmsExtTable's own value builder.
        mContentResolver.insert(ImbSmsExtTable.CONTENT_URI, SmsExtTable.addExtMessageEntryValues(entry));
    }

    public static SingleChatEntry fillSingleChatEntryValues(long threadId, String conversationId, String address,
            long date, String subject, int status) {
        SingleChatEntry entry = new SingleChatEntry();
        entry.setThreadId(threadId);
        entry.setConversationId(conversationId);
        entry.setPeerUri(address);
        entry.setDate(date);
        entry.setSubject(subject);
        entry.setStatus(status);
        return entry;
    }

    public static void addTempSingleChat(SingleChatEntry entry) {
        mContentResolver.insert(ImbSingleChatTable.CONTENT_URI, SingleChatTable.addExtSingleChatEntryValues(entry));
    }

    public static FileTransferEntry fillFileTransferEntryValues(long msgId, long threadId, Integer type,
            String fileName, String compressPath, String fileType, long fileSize, String fileContent, int duration,
            long transferId, int status, String peerName, String peerUri, String globalTransId, String globalDate,
            String contributionId, int chatType, String replyToContId, long fileValidity, int transferType,
            String replyTo, String globalMsgId, String fileDownloadUrl, String fileHash, boolean needDisplay,
            String fileId, int serviceKind) {
        FileTransferEntry entry = new FileTransferEntry();
        entry.setMessageID(msgId);
        entry.setThreadId(threadId);
        // A null type becomes 0.
        entry.setType(type == null ? 0 : type.intValue());
        entry.setFileName(fileName);
        entry.setCompressPath(compressPath);
        entry.setFiletype(fileType);
        entry.setFilesize(fileSize);
        entry.setFileContent(fileContent);
        entry.setDuration(duration);
        entry.setTransferId(transferId);
        entry.setStatus(status);
        entry.setPeerName(peerName);
        entry.setPeerUri(peerUri);
        entry.setGlobalTransId(globalTransId);
        entry.setGlobalDate(globalDate);
        entry.setContributionId(contributionId);
        entry.setChatType(chatType);
        entry.setReplyToContId(replyToContId);
        entry.setFileValidity(fileValidity);
        entry.setTransferType(transferType);
        entry.setReplyTo(replyTo);
        entry.setGlobalMsgId(globalMsgId);
        entry.setFileDownloadUrl(fileDownloadUrl);
        entry.setFilehash(fileHash);
        entry.setNeedDisplay(needDisplay);
        entry.setFileId(fileId);
        entry.setServiceKind(serviceKind);
        return entry;
    }

    public static void addTempFileShare(FileTransferEntry entry) {
        mContentResolver.insert(ImbFileTransferTable.CONTENT_URI, FileTransferTable.addFileTransferEntryValues(entry));
    }

    public static ChatGroupEntry fillChatGroupEntry(String ownerAddr, long threadId, long scGroupId,
            String globalGroupId, String chatUri, long date, String name, String subject, int type, int status,
            int isSavedToContact, int isDispInChatList, String conversationId, String contributionId,
            String replyToContId) {
        ChatGroupEntry entry = new ChatGroupEntry();
        // The owner address is normalized like the stored numbers.
        entry.setOwnerAddr(adjustNumber(ownerAddr));
        entry.setThreadId(threadId);
        entry.setScGroupId(scGroupId);
        entry.setGlobalGroupId(globalGroupId);
        entry.setChatUri(chatUri);
        entry.setDate(date);
        entry.setName(name);
        entry.setSubject(subject);
        entry.setType(type);
        entry.setStatus(status);
        entry.setIsSavedToContact(isSavedToContact);
        entry.setIsDispInChatList(isDispInChatList);
        entry.setConversationId(conversationId);
        entry.setContributionId(contributionId);
        entry.setReplyToContributionId(replyToContId);
        return entry;
    }

    public static long addTempGroupChat(ChatGroupEntry entry) {
        // Returns the backup row id, which resetImbGroupThreadId can then give a thread, as
        // resetThreadId does for live groups.
        return idOf(mContentResolver.insert(ImbGroupChatTable.CONTENT_URI, GroupChatTable.addExtChatGroupEntryValues(entry)));
    }

    public static void resetImbGroupThreadId(long rowId, long threadId) {
        update(ImbGroupChatTable.CONTENT_URI, values("thread_id", threadId), "_id = ?", args(rowId));
    }

    public static GroupMessageEntry fillGroupMessageEntry(int chatType, long threadId, int type, String address,
            long date, boolean isRead, int status, String body, String globalMsgId, int errorCode, String metaData,
            String globalDate, int fileMode, String contributionId, String replyToContId, String replyTo,
            String refferedByUri, int serviceKind) {
        GroupMessageEntry entry = new GroupMessageEntry(mContext);
        entry.setChatType(chatType);
        entry.setThreadId(threadId);
        entry.setType(type);
        entry.setAddress(address);
        entry.setDate(date);
        entry.setIsRead(isRead);
        entry.setStatus(status);
        entry.setBody(body);
        entry.setGlobalMsgId(globalMsgId);
        entry.setErrorCode(errorCode);
        entry.setMetaData(metaData);
        entry.setGlobalDate(globalDate);
        entry.setFileMode(fileMode);
        entry.setContributionId(contributionId);
        entry.setReplyToContributionId(replyToContId);
        entry.setReplyTo(replyTo);
        entry.setRefferedByUri(refferedByUri);
        entry.setServiceKind(serviceKind);
        return entry;
    }

    public static long addTmpGroupChatMessage(GroupMessageEntry entry) {
        return idOf(mContentResolver.insert(ImbGroupMessageTable.CONTENT_URI,
                GroupMessageTable.addGroupMessageEntryValues(entry)));
    }

    public static ChatMemberEntry fillChatMemberEntry(long threadId, long recordId, String nickName, String rcsUri,
            int role, int status) {
        ChatMemberEntry entry = new ChatMemberEntry();
        entry.setThreadId(threadId);
        entry.setRecordId(recordId);
        entry.setNickName(nickName);
        entry.setRcsUri(rcsUri);
        entry.setRole(role);
        entry.setStatus(status);
        return entry;
    }

    public static void addTmpChatMember(ChatMemberEntry entry) {
        mContentResolver.insert(ImbChatMemberTable.CONTENT_URI, ChatMemberTable.addChatMemberValues(entry));
    }

    public static boolean chatMemberIsExistInTmpTable(long threadId) {
        // True when the backup member table has any row for the thread.
        return queryLong(ImbChatMemberTable.CONTENT_URI, "COUNT(*)", "thread_id = ?", args(threadId), 0) > 0;
    }

    /**
     * Copies the system SMS store into the app's sms table (threads by address), returning how
     * many rows were copied.
     */
    public static int copySmsToRcs() {
        // Reads the system store oldest first, so the copied rows are inserted in date order.
        Cursor cursor = query(Uri.parse("content://sms"), new String[] { "address", "body", "date", "type", "read" },
                null, null, "date ASC");
        if (cursor == null) {
            return 0;
        }
        int count = 0;
        try {
            if (cursor.moveToFirst()) {
                do {
                    String address = cursor.getString(0);
                    // Each address gets its thread through getOrCreateThreadId, so rows of one
                    // normalized number share a thread.
                    long threadId = sInstance.getOrCreateThreadId(address);
                    // Copied rows keep the system box type, read flag and date, get status -1 and
                    // no service, so they read back as plain SMS (type 0); only inserts that
                    // return an id are counted.
                    if (insertSms(threadId, address, cursor.getString(1), cursor.getInt(3), -1, cursor.getInt(4) == 1,
                            null, cursor.getLong(2)) > 0) {
                        count++;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return count;
    }
}
