/*
 * Stores favorited chat messages as rows of the "Favorite_message" table behind the message
 * content provider, and reads them back as FavoriteMessage objects. Rows are written two ways:
 * from a message id, by looking up the source message, its group or single chat, and any attached
 * file transfer in other tables, or from an already filled FavoriteMessage. Both write paths
 * branch on chat type: 2 or 3 fill the group columns, 1 fills the single-chat columns, and message
 * types 3 through 8 add the file columns. Reads either fetch one row by its _id or return every
 * row, walking the cursor from last to first. The class holds no state beyond its constants and
 * logger, so its static methods can be called in any order.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class FavoriteMessageTable {
    /**
     * Every insert, query and delete in this class targets this URI, which is the provider's base
     * URI with the table name appended as a path segment.
     */
    public static final Uri CONTENT_URI = Uri
            .withAppendedPath(MessageProvider.CONTENT_URI, "Favorite_message");

    /**
     * Column names of the favorite table; the methods here use these constants both as
     * ContentValues keys when writing and as getColumnIndex names when reading, so renaming one
     * changes the column the code touches.
     */
    public static final String ID = "_id";

    public static final String THREAD_ID = "thread_id";

    public static final String CONVERSATION_ID = "conversation_id";

    public static final String DATE = "date";

    public static final String COLLECTDATE = "collectdate";

    public static final String SUBJECT = "subject";

    public static final String TYPE = "type";

    public static final String SERVICEKIND = "service_kind";

    public static final String CHATTYPE = "chat_type";

    public static final String GROUP_NAME = "group_name";

    public static final String GROUP_CHAT_URI = "group_chat_uri";

    /**
     * The sender flag is written as integer 1 or 0, and readers treat only 1 as true.
     */
    public static final String ISSENDER = "issender";

    public static final String ADDRESS = "address";

    public static final String BODY = "body";

    public static final String CONTRIBUTION_ID = "contribution_id";

    public static final String FILE_NAME = "file_name";

    public static final String FILE_TYPE = "file_type";

    /**
     * When a row is built from a message id, this column is filled from the file transfer entry's
     * compress path.
     */
    public static final String FILE_PREVIEWIMAGE = "file_previewImage";

    public static final String FILE_SIZE = "file_size";

    public static final String FILE_TRANS_ID = "file_trans_id";

    /**
     * Holds the same string as the path segment appended to CONTENT_URI.
     */
    public static final String TABLE = "Favorite_message";

    private static Logger logger = Logger.getLogger(FavoriteMessageTable.class.getName());

    /**
     * All twenty column constants except TABLE; addFavoriteMessage uses this projection when it
     * re-queries the table to find the new row's id.
     */
    final static String[] DEFAULT_PROJECTION = new String[] {
            ID, THREAD_ID, CONVERSATION_ID, DATE, COLLECTDATE, SUBJECT, TYPE, SERVICEKIND,
            CHATTYPE, GROUP_NAME, GROUP_CHAT_URI, ISSENDER, ADDRESS, BODY, CONTRIBUTION_ID,
            FILE_NAME, FILE_TYPE, FILE_PREVIEWIMAGE, FILE_SIZE, FILE_TRANS_ID
    };

    private static String TAG = "FavoriteMessageTable";

    /**
     * Favorites a message by id: it loads the message, fills the columns from the group or single
     * chat lookups, inserts the row, then re-queries the whole table and returns the _id of the
     * last row the cursor yields. It returns 0 when the message, group message, group chat, single
     * chat or required file transfer is missing, when the query yields no row, or when the query
     * throws.
     */
    public static long addFavoriteMessage(
            final ContentResolver contentResolver, Context context, long messageId,
            int chatType, long collectDate) {
        // 0 is the "nothing added" result returned on every failure path.
        long favoriteMessageId = 0;
        Cursor cursor = null;
        // The capacity of 1 is only an initial size; ContentValues grows as more columns are put
        // below.
        ContentValues values = new ContentValues(1);
        values.put(FavoriteMessageTable.COLLECTDATE, collectDate);
        // The chat type is stored as a long and is later read back with getInt.
        values.put(FavoriteMessageTable.CHATTYPE, (long) chatType);
        // The message is loaded before branching because both branches need its service kind and
        // sender flag, and the single-chat branch also needs its type and contribution id.
        Message message = MessageTable.getInstance().getMessageByMessageId(messageId, chatType);
        if (message == null) {
            LogApi.d(TAG, "addFavoriteMessage: failed to find msg");
            return 0;
        }

        // Chat types 2 and 3 take the group path and type 1 takes the single-chat path; any other
        // value skips both branches, so the row is inserted with only the collect date and chat
        // type.
        if (chatType == 2 || chatType == 3) {
            GroupMessageEntry groupMessageEntry = GroupMessageTable
                    .getGroupMessageByMsgId(context, messageId);
            if (groupMessageEntry == null) {
                LogApi.d(TAG, "addFavoriteMessage: failed to find GroupMessage");
                return 0;
            }
            // The group message's thread id is the key used to find the owning chat group entry.
            long groupChatThreadId = groupMessageEntry.thread_id;
            LogApi.d(TAG, "getMessageList threadId =" + groupChatThreadId);
            ChatGroupEntry chatGroupEntry = MessageTable.getInstance()
                    .getGroupChatEntryByThreadId(groupChatThreadId);
            if (chatGroupEntry == null) {
                LogApi.d(TAG, "addFavoriteMessage: failed to find groupchat");
                return 0;
            }
            // In the group path, date, address and body come from the group message entry, while
            // subject, group name, URI, conversation id and contribution id come from the chat
            // group entry.
            values.put(FavoriteMessageTable.DATE, groupMessageEntry.getDate());
            values.put(FavoriteMessageTable.THREAD_ID, groupChatThreadId);
            values.put(FavoriteMessageTable.SERVICEKIND, message.getServiceKind());
            values.put(FavoriteMessageTable.SUBJECT, chatGroupEntry.getServerSubject());
            values.put(FavoriteMessageTable.GROUP_NAME, chatGroupEntry.getName());
            values.put(FavoriteMessageTable.GROUP_CHAT_URI, chatGroupEntry.getChatUri());
            values.put(FavoriteMessageTable.ADDRESS, groupMessageEntry.getAddress());
            values.put(FavoriteMessageTable.BODY, groupMessageEntry.getBody());
            // Stored as 1 or 0 so that readers can test equality with 1.
            if (true == message.isSender()) {
                values.put(FavoriteMessageTable.ISSENDER, 1);
            } else {
                values.put(FavoriteMessageTable.ISSENDER, 0);
            }
            values.put(FavoriteMessageTable.CONVERSATION_ID,
                    chatGroupEntry.getConversationId());
            values.put(FavoriteMessageTable.CONTRIBUTION_ID,
                    chatGroupEntry.getContributionId());
            // The group message type is mapped to a message type array, and only element 0 is
            // used, both as the stored TYPE and to decide whether file columns are needed.
            int[] groupMessagetype =
                    MessageTable.mapGroupMsgTypeToMessageType(groupMessageEntry.getType());
            values.put(FavoriteMessageTable.TYPE, groupMessagetype[0]);
            // For type values 3 through 8 a file transfer entry attached to the message is
            // required; if it is missing the method returns 0 before anything is inserted.
            if (groupMessagetype[0] == 4
                    || groupMessagetype[0] == 6
                    || groupMessagetype[0] == 7
                    || groupMessagetype[0] == 5
                    || groupMessagetype[0] == 3
                    || groupMessagetype[0] == 8) {
                FileTransferEntry fileTransferEntry = MessageTable.getInstance()
                        .getFileTransferEntryByAttachedMessageId(
                                messageId, chatType);
                if (fileTransferEntry == null) {
                    LogApi.d(TAG, "transferFile fileTransferEntry is null");
                    return 0;
                }
                values.put(FavoriteMessageTable.FILE_NAME, fileTransferEntry.getFileName());
                values.put(FavoriteMessageTable.FILE_TYPE, fileTransferEntry.getFiletype());
                values.put(FavoriteMessageTable.FILE_PREVIEWIMAGE,
                        fileTransferEntry.getCompressPath());
                values.put(FavoriteMessageTable.FILE_SIZE, fileTransferEntry.getFilesize());
                values.put(FavoriteMessageTable.FILE_TRANS_ID,
                        fileTransferEntry.getGlobalTransId());
            }
        } else if (chatType == 1) {
            // The message entry's thread id locates the single chat entry, which supplies the
            // conversation id. Unlike the group path, the contribution id here comes from the
            // message itself.
            MessageEntry messageEntry = MessageTable.getMessageEntryByMessageId(context, messageId);
            SingleChatEntry singleChatEntry = SingleChatTable.getSingleChatEntryByThreadId(context,
                    messageEntry.getThreadId());
            if (singleChatEntry == null) {
                LogApi.d(TAG, "addFavoriteMessage: failed to find signlechat");
                return 0;
            }
            // The single-chat path stores the message's own type with no mapping step, and the
            // file check below tests that same value.
            values.put(FavoriteMessageTable.TYPE, message.getType());
            values.put(FavoriteMessageTable.SERVICEKIND, message.getServiceKind());
            values.put(FavoriteMessageTable.THREAD_ID,
                    messageEntry.getThreadId());
            if (true == message.isSender()) {
                values.put(FavoriteMessageTable.ISSENDER, 1);
            } else {
                values.put(FavoriteMessageTable.ISSENDER, 0);
            }
            values.put(FavoriteMessageTable.ADDRESS, messageEntry.getAddress());
            values.put(FavoriteMessageTable.DATE, messageEntry.getDate());
            values.put(FavoriteMessageTable.BODY, messageEntry.getBody());
            values.put(FavoriteMessageTable.CONVERSATION_ID,
                    singleChatEntry.getConversationId());
            values.put(FavoriteMessageTable.CONTRIBUTION_ID,
                    message.getContributionId());
            // The same six type values as in the group path trigger the file transfer lookup, and
            // a missing entry aborts the insert.
            if (message.getType() == 4
                    || message.getType() == 6
                    || message.getType() == 7
                    || message.getType() == 5
                    || message.getType() == 3
                    || message.getType() == 8) {
                FileTransferEntry fileTransferEntry = MessageTable.getInstance()
                        .getFileTransferEntryByAttachedMessageId(
                                messageId, chatType);
                if (fileTransferEntry == null) {
                    LogApi.d(TAG, "transferFile fileTransferEntry is null");
                    return 0;
                }
                values.put(FavoriteMessageTable.FILE_NAME, fileTransferEntry.getFileName());
                values.put(FavoriteMessageTable.FILE_TYPE, fileTransferEntry.getFiletype());
                values.put(FavoriteMessageTable.FILE_PREVIEWIMAGE,
                        fileTransferEntry.getCompressPath());
                values.put(FavoriteMessageTable.FILE_SIZE, fileTransferEntry.getFilesize());
                values.put(FavoriteMessageTable.FILE_TRANS_ID,
                        fileTransferEntry.getGlobalTransId());
            }

        }
        // The Uri returned by insert is not used; the new id is found by the query below instead.
        contentResolver.insert(CONTENT_URI, values);
        try {
            // The query has no selection and no sort order, so moveToLast picks whichever row the
            // provider returns last, and its _id becomes the result.
            cursor = contentResolver.query(CONTENT_URI,
                    DEFAULT_PROJECTION, null, null, null);
            if (cursor != null
                    && cursor.moveToLast()) {
                favoriteMessageId = cursor
                        .getLong(cursor
                                .getColumnIndex(FavoriteMessageTable.ID));
            }
            // Returning here still runs the finally block, so the cursor is closed; a null or
            // empty cursor leaves the result at 0.
            return favoriteMessageId;
        } catch (final Exception e) {
            // A query failure is logged and the method falls through to return 0, even though the
            // row may already have been inserted.
            logger.error("getAllMessagesCount", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Fills the caller's ContentValues from the FavoriteMessage and inserts it, returning the
     * provider's Uri for the new row; the passed values object is modified in place.
     */
    public static Uri addFavoriteMessage(
            final ContentResolver contentResolver, Context context, ContentValues values,
            FavoriteMessage message) {
        addFavoriteMessageEntry(values, message);
        return contentResolver.insert(CONTENT_URI, values);
    }

    /**
     * Copies a FavoriteMessage into ContentValues without any database lookups. Collect date, chat
     * type and service kind are written for every chat type. The remaining columns are written
     * only for chat types 1, 2 and 3, with both branches taking the conversation id from
     * getFavoriteConversationId.
     */
    public static void addFavoriteMessageEntry(ContentValues values, final FavoriteMessage message) {
        values.put(FavoriteMessageTable.COLLECTDATE, message.getCollectDateTime());
        values.put(FavoriteMessageTable.CHATTYPE, (long) message.getChatType());
        values.put(FavoriteMessageTable.SERVICEKIND, message.getServiceKind());
        if (message.getChatType() == 2 || message.getChatType() == 3) {
            values.put(FavoriteMessageTable.DATE, message.getDateTime());
            values.put(FavoriteMessageTable.THREAD_ID, message.getthreadId());
            values.put(FavoriteMessageTable.SUBJECT, message.getSubject());
            values.put(FavoriteMessageTable.GROUP_NAME, message.getGroupName());
            values.put(FavoriteMessageTable.GROUP_CHAT_URI, message.getGroupChatUri());
            // The address comes from the peer's number, so the message must carry a non-null peer
            // for chat types 1, 2 and 3.
            values.put(FavoriteMessageTable.ADDRESS, message.getPeer().getNumber());
            values.put(FavoriteMessageTable.BODY, message.getBody());

            if (true == message.isSender()) {
                values.put(FavoriteMessageTable.ISSENDER, 1);
            } else {
                values.put(FavoriteMessageTable.ISSENDER, 0);
            }
            values.put(FavoriteMessageTable.CONVERSATION_ID,
                    message.getFavoriteConversationId());
            values.put(FavoriteMessageTable.CONTRIBUTION_ID,
                    message.getContributionId());
            values.put(FavoriteMessageTable.TYPE, message.getType());
            // The file columns are copied straight from the message's own fields for type values 3
            // through 8; other types leave them unset.
            if (message.getType() == 4
                    || message.getType() == 6
                    || message.getType() == 7
                    || message.getType() == 5
                    || message.getType() == 3
                    || message.getType() == 8) {
                values.put(FavoriteMessageTable.FILE_NAME, message.getFileName());
                values.put(FavoriteMessageTable.FILE_TYPE, message.getFileType());
                values.put(FavoriteMessageTable.FILE_PREVIEWIMAGE, message.getpreviewImage());
                values.put(FavoriteMessageTable.FILE_SIZE, message.getFileSize());
                values.put(FavoriteMessageTable.FILE_TRANS_ID, message.getFileTransId());
            }
        } else if (message.getChatType() == 1) {
            // The single-chat branch writes the same set of columns as the group branch, minus
            // subject, group name and group chat URI.
            values.put(FavoriteMessageTable.TYPE, message.getType());
            values.put(FavoriteMessageTable.THREAD_ID, message.getthreadId());
            if (true == message.isSender()) {
                values.put(FavoriteMessageTable.ISSENDER, 1);
            } else {
                values.put(FavoriteMessageTable.ISSENDER, 0);
            }
            values.put(FavoriteMessageTable.ADDRESS, message.getPeer().getNumber());
            values.put(FavoriteMessageTable.DATE, message.getDateTime());
            values.put(FavoriteMessageTable.BODY, message.getBody());
            values.put(FavoriteMessageTable.CONVERSATION_ID,
                    message.getFavoriteConversationId());
            values.put(FavoriteMessageTable.CONTRIBUTION_ID,
                    message.getContributionId());
            if (message.getType() == 4
                    || message.getType() == 6
                    || message.getType() == 7
                    || message.getType() == 5
                    || message.getType() == 3
                    || message.getType() == 8) {
                values.put(FavoriteMessageTable.FILE_NAME, message.getFileName());
                values.put(FavoriteMessageTable.FILE_TYPE, message.getFileType());
                values.put(FavoriteMessageTable.FILE_PREVIEWIMAGE, message.getpreviewImage());
                values.put(FavoriteMessageTable.FILE_SIZE, message.getFileSize());
                values.put(FavoriteMessageTable.FILE_TRANS_ID, message.getFileTransId());
            }
        }
    }

    /**
     * Deletes the row whose _id column equals the given value and returns the number of rows the
     * provider reports as deleted. The comparison is against the favorite table's own _id.
     */
    public static int deleteByMessageId(
            final ContentResolver contentResolver, long messageId) {
        // The value is a long, so the concatenated selection can contain only digits and an
        // optional minus sign.
        String selection = FavoriteMessageTable.ID + "='" + messageId + "'";
        return contentResolver.delete(CONTENT_URI, selection, null);
    }

    /**
     * Loads one favorite row by its _id with a "*" projection and turns the first matching row
     * into a FavoriteMessage. It returns null when no row matches, when the cursor is null, or
     * when the exception happens before the entry is created.
     */
    public static FavoriteMessage getFavoriteMessageEntryByMessageId(
            Context context, long messageId) {
        Cursor cursor = null;
        final ContentResolver contentResolver = context.getContentResolver();
        FavoriteMessage favoriteMessage = null;
        logger.debug("getFavoriteMessageEntryByMessageId message ID: "
                + messageId);

        String selection = FavoriteMessageTable.ID + "='" + messageId + "'";
        String[] projection = new String[] {
                "*"
        };

        if (CONTENT_URI == null) {
            return null;
        }

        try {
            cursor = contentResolver.query(CONTENT_URI, projection,
                    selection, null, null);
            if (cursor != null
                    && cursor.moveToFirst()) {
                // Column indexes are resolved by name once per query; getColumnIndex returns -1
                // for a column the cursor lacks, and the reads that follow would then throw into
                // the catch blocks below.
                final int indexId = cursor
                        .getColumnIndex(FavoriteMessageTable.ID);
                final int indexThreadId = cursor
                        .getColumnIndex(FavoriteMessageTable.THREAD_ID);
                final int indexConversationId = cursor
                        .getColumnIndex(FavoriteMessageTable.CONVERSATION_ID);
                final int indexDate = cursor
                        .getColumnIndex(FavoriteMessageTable.DATE);
                final int indexSubject = cursor
                        .getColumnIndex(FavoriteMessageTable.SUBJECT);
                final int indexType = cursor
                        .getColumnIndex(FavoriteMessageTable.TYPE);
                final int indexServiceKind = cursor
                        .getColumnIndex(FavoriteMessageTable.SERVICEKIND);
                final int indexChatType = cursor
                        .getColumnIndex(FavoriteMessageTable.CHATTYPE);
                final int indexAddress = cursor
                        .getColumnIndex(FavoriteMessageTable.ADDRESS);
                final int indexBody = cursor
                        .getColumnIndex(FavoriteMessageTable.BODY);
                final int indexContributionId = cursor
                        .getColumnIndex(FavoriteMessageTable.CONTRIBUTION_ID);
                final int indexCollectDate = cursor
                        .getColumnIndex(FavoriteMessageTable.COLLECTDATE);
                final int indexGroupName = cursor
                        .getColumnIndex(FavoriteMessageTable.GROUP_NAME);
                final int indexGroupChatUri = cursor
                        .getColumnIndex(FavoriteMessageTable.GROUP_CHAT_URI);
                final int indexISSENDER = cursor
                        .getColumnIndex(FavoriteMessageTable.ISSENDER);

                final int indexFileName = cursor
                        .getColumnIndex(FavoriteMessageTable.FILE_NAME);
                final int indexFileType = cursor
                        .getColumnIndex(FavoriteMessageTable.FILE_TYPE);
                final int indexFilePreviewImage = cursor
                        .getColumnIndex(FavoriteMessageTable.FILE_PREVIEWIMAGE);
                final int indexFileSize = cursor
                        .getColumnIndex(FavoriteMessageTable.FILE_SIZE);
                final int indexFileTransId = cursor
                        .getColumnIndex(FavoriteMessageTable.FILE_TRANS_ID);

                boolean isSender = false;
                // Only a stored 1 marks the sender; any other stored value leaves isSender false.
                if (1 == cursor.getInt(indexISSENDER)) {
                    isSender = true;
                }

                final PeerInfo sender = new PeerInfo(
                        cursor.getString(indexAddress));
                // The constructor takes the id, sender flag, peer, two empty strings, type and
                // chat type; the setters below set those fields again along with the rest.
                FavoriteMessage entry = new FavoriteMessage(
                        cursor.getLong(indexId), isSender, sender, "", "",
                        cursor.getInt(indexType), cursor.getInt(indexChatType));
                // The result is assigned before the setters run, so an exception raised by a later
                // cursor read returns this partly filled entry rather than null.
                favoriteMessage = entry;
                entry.setFavoriteConversationId(cursor
                        .getString(indexConversationId));
                entry.setContributionId(cursor
                        .getString(indexContributionId));
                entry.setDateTime(cursor.getLong(indexDate));
                entry.setBody(cursor.getString(indexBody));
                entry.setKeyId(cursor.getLong(indexId));
                entry.setthreadId(cursor.getLong(indexThreadId));
                entry.setPeer(sender);
                entry.setChatType(cursor.getInt(indexChatType));
                entry.setType(cursor.getInt(indexType));
                entry.setServiceKind(cursor.getInt(indexServiceKind));
                entry.setCollectDateTime(cursor.getLong(indexCollectDate));
                entry.setGroupName(cursor.getString(indexGroupName));
                entry.setGroupChatUri(cursor.getString(indexGroupChatUri));
                entry.setSubject(cursor.getString(indexSubject));
                entry.setSender(isSender);
                entry.setFileType(cursor.getString(indexFileType));
                entry.setFileName(cursor.getString(indexFileName));
                entry.setpreviewImage(cursor.getString(indexFilePreviewImage));
                entry.setFileSize(cursor.getLong(indexFileSize));
                entry.setFileTransId(cursor.getString(indexFileTransId));
            }
        } catch (NullPointerException e) {
            logger.error("getFavoriteMessageEntryByMessageId catch NullPointerException", e);
        } catch (final Exception e) {
            logger.error("getFavoriteMessageEntryByMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return favoriteMessage;
    }

    /**
     * Returns every favorite row as a FavoriteMessage. A non-positive limit becomes 100, and the
     * limit only sets the list's initial capacity; for example, limit 0 gives a list of capacity
     * 100 that still receives every row.
     */
    protected static List<FavoriteMessage> getMessageList(Context context, int limit) {
        if (limit <= 0) {
            limit = 100;
        }

        final List<FavoriteMessage> entryList = new ArrayList<FavoriteMessage>(limit);
        Cursor cursor = null;
        String[] projection = new String[] {
                "*"
        };
        final ContentResolver contentResolver = context.getContentResolver();

        // On this path the method returns null rather than a list, while an empty table yields an
        // empty list.
        if (CONTENT_URI == null) {
            return null;
        }

        // The query runs outside the try block, but the finally below still closes whatever cursor
        // was returned.
        cursor = contentResolver.query(CONTENT_URI, projection, null, null, null);
        try {
            // Reading starts at the last row and steps back with moveToPrevious, so the list is in
            // reverse provider order; rows returned as ids 1, 2, 3 become a list of 3, 2, 1.
            if (cursor != null
                    && cursor.moveToLast()) {

                final int indexId = cursor
                        .getColumnIndex(FavoriteMessageTable.ID);
                final int indexThreadId = cursor
                        .getColumnIndex(FavoriteMessageTable.THREAD_ID);
                final int indexConversationId = cursor
                        .getColumnIndex(FavoriteMessageTable.CONVERSATION_ID);
                final int indexDate = cursor
                        .getColumnIndex(FavoriteMessageTable.DATE);
                final int indexSubject = cursor
                        .getColumnIndex(FavoriteMessageTable.SUBJECT);
                final int indexType = cursor
                        .getColumnIndex(FavoriteMessageTable.TYPE);
                final int indexServiceKind = cursor
                        .getColumnIndex(FavoriteMessageTable.SERVICEKIND);
                final int indexChatType = cursor
                        .getColumnIndex(FavoriteMessageTable.CHATTYPE);
                final int indexISSENDER = cursor
                        .getColumnIndex(FavoriteMessageTable.ISSENDER);
                final int indexAddress = cursor
                        .getColumnIndex(FavoriteMessageTable.ADDRESS);
                final int indexBody = cursor
                        .getColumnIndex(FavoriteMessageTable.BODY);
                final int indexContributionId = cursor
                        .getColumnIndex(FavoriteMessageTable.CONTRIBUTION_ID);
                final int indexCollectDate = cursor
                        .getColumnIndex(FavoriteMessageTable.COLLECTDATE);
                final int indexGroupName = cursor
                        .getColumnIndex(FavoriteMessageTable.GROUP_NAME);
                final int indexGroupChatUri = cursor
                        .getColumnIndex(FavoriteMessageTable.GROUP_CHAT_URI);

                final int indexFileName = cursor
                        .getColumnIndex(FavoriteMessageTable.FILE_NAME);
                final int indexFileType = cursor
                        .getColumnIndex(FavoriteMessageTable.FILE_TYPE);
                final int indexFilePreviewImage = cursor
                        .getColumnIndex(FavoriteMessageTable.FILE_PREVIEWIMAGE);
                final int indexFileSize = cursor
                        .getColumnIndex(FavoriteMessageTable.FILE_SIZE);
                final int indexFileTransId = cursor
                        .getColumnIndex(FavoriteMessageTable.FILE_TRANS_ID);

                do {
                    // These values are boxed here and unboxed again when they are passed to the
                    // setters below.
                    Long id = cursor.getLong(indexId);
                    Long threadId = cursor.getLong(indexThreadId);
                    String addr = cursor.getString(indexAddress);
                    String body = cursor.getString(indexBody);
                    String convId = cursor.getString(indexConversationId);
                    Long date = cursor.getLong(indexDate);
                    Long favoriteDate = cursor.getLong(indexCollectDate);
                    String subject = cursor.getString(indexSubject);
                    int type = cursor.getInt(indexType);
                    int serviceKind = cursor.getInt(indexServiceKind);
                    int chatType = cursor.getInt(indexChatType);
                    Boolean isSender = false;
                    // The stored flag is read as a long and only the value 1 sets isSender to
                    // true.
                    if (1 == cursor.getLong(indexISSENDER)) {
                        isSender = true;
                    }

                    String groupName = cursor.getString(indexGroupName);
                    String groupChatUri = cursor.getString(indexGroupChatUri);
                    String contributionId = cursor
                            .getString(indexContributionId);

                    String fileName = cursor.getString(indexFileName);
                    String fileType = cursor.getString(indexFileType);
                    String previewImage = cursor.getString(indexFilePreviewImage);
                    String transId = cursor.getString(indexFileTransId);
                    long fileSize = cursor.getLong(indexFileSize);

                    // Logs every column of each row, including address and body, at debug level.
                    LogApi.d(TAG, "getMessageList id =" + id + " threadId = " + threadId
                            + " addr = " + addr + " body = " + body
                            + " ConvId = " + convId + " Date = " + date
                            + " Subject = " + subject + "ServiceKind = " + serviceKind
                            + " Type = " + type + " chatType = " + chatType
                            + " ContributionId = " + contributionId
                            + " groupName = " + groupName
                            + "groupChatUri" + groupChatUri
                            + " CollectDate = " + favoriteDate + "isSender =" + isSender
                            + "FileName =" + fileName + "FileType =" + fileType
                            + "previewImage =" + previewImage
                            + "FileSize =" + fileSize + "transid=" + transId);

                    final PeerInfo sender = new PeerInfo(
                            addr);
                    // The constructor receives true for the sender flag; setSender below replaces
                    // it with the stored value.
                    FavoriteMessage entry = new FavoriteMessage(id, true,
                            sender,
                            "", "", type, chatType);
                    entry.setKeyId(id);
                    entry.setthreadId(threadId);
                    entry.setPeer(sender);
                    entry.setBody(body);
                    entry.setFavoriteConversationId(convId);
                    entry.setContributionId(contributionId);
                    entry.setDateTime(date);
                    entry.setChatType(chatType);
                    entry.setType(type);
                    entry.setServiceKind(serviceKind);
                    entry.setCollectDateTime(favoriteDate);
                    entry.setGroupName(groupName);
                    entry.setGroupChatUri(groupChatUri);
                    entry.setSubject(subject);
                    entry.setSender(isSender);

                    entry.setFileName(fileName);
                    entry.setFileType(fileType);
                    entry.setpreviewImage(previewImage);
                    entry.setFileSize(fileSize);
                    entry.setFileTransId(transId);

                    // Entries are appended in the order visited, which is from the last cursor row
                    // to the first.
                    entryList.add(entry);
                } while (cursor.moveToPrevious());
            }
        } finally {
            // This method has no catch block, so a failure while reading is propagated to the
            // caller after the cursor is closed, unlike the single-row read above.
            if (cursor != null) {
                cursor.close();
            }
        }
        return entryList;
    }
}
