/*
 * Reads and writes group-chat and mass-message rows through the content provider at CONTENT_URI,
 * and looks up members in ChatMemberTable and threads in GroupChatTable. Inserts and full-row
 * updates build their ContentValues in addGroupMessageEntrytoValues, which sets the chat type: 2
 * on the group paths and 3 on the mass paths. Each reader queries, maps the first row (or every
 * row), closes the cursor in a finally block, and returns a default value when there is no row or
 * an exception occurs. Some methods use the resolver they are given and others use the shared
 * static MessageTable.mContentResolver, so that field must be set before any of them runs. The
 * status writers only overwrite rows whose current status matches a filter, so the order of status
 * changes matters.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Group messages table (rcs_group_message), mainly holding chat messages.
 */
public class GroupMessageTable {

    /**
     * Tag passed to LogApi in updateAllTransferingFileStatus; the other methods log through the
     * logger field below.
     */
    private static final String TAG = "GroupMessageTable";

    public static final String TABLE = "rcs_group_message";

    /**
     * Shared logger for the static helpers; it is created once when the class loads.
     */
    private static Logger logger = Logger.getLogger(GroupMessageTable.class.getName());

    /**
     * Base URI for every query, insert, update and delete here; deleteByThreadId appends
     * "thread/<id>" to it, and registerInfoObserver watches it together with its descendants.
     */
    public static Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "chatgroupmessage");

    // Group message fields taken from db
    public static final String ID = "_id";              // long record id
    public static final String THREAD_ID = "thread_id"; // long
    public static final String TYPE = "type";           // int
    public static final String ADDRESS = "address";     // text
    public static final String DATE = "date";           // long
    public static final String GLOBAL_DATE = "global_date"; // text
    public static final String READ = "read";           // int
    public static final String STATUS = "status";       // int
    public static final String GLOBAL_MSG_ID = "global_id"; // text
    /**
     * Insert paths write the caller's backupId; both cloud update methods write 0 here;
     * updateBackupId changes it alone.
     */
    public static final String BACKUP_ID = "backup_id"; // int
    public static final String BODY = "body";           // text
    public static final String OPERATE_CODE = "operate_code"; // int
    public static final String ERROR_CODE = "error_code"; // int
    public static final String META_DATA = "meta_data"; // text
    public static final String FILE_MODE = "file_mode"; // int
    public static final String CHAT_TYPE = "chat_type"; // int
    public static final String SERVICE_KIND = "service_kind"; // int
    public static final String CONTRIBUTION_ID = "contribution_id"; // text
    public static final String REPLY_TO_CONTRIBUTION_ID = "reply_to_contribution_id"; // text
    public static final String REPLY_TO = "reply_to"; // text
    public static final String IS_HIDDEN = "is_hidden"; // int 0 - false, 1 - true
    public static final String REFFERED_BY_URI = "reffered_by_uri"; // text

    /**
     * Selects every column, so getGroupMessageEntry can find each column it reads by name.
     */
    static final String[] DEFAULT_PROJECTION = {"*"};

    //Message Type
    public static final int MESSAGE_TYPE_INBOX = 1;
    public static final int MESSAGE_TYPE_OUTBOX = 4;
    public static final int MESSAGE_TYPE_CLEAR_MARK = 30;
    /**
     * Draft rows use this type, so the draft helpers can find and replace a thread's draft by
     * filtering on thread_id and type together.
     */
    protected static final int MESSAGE_TYPE_DRAFT = 3;
    public static final int MESSAGE_TYPE_FILE_SEND = 100;
    public static final int MESSAGE_TYPE_FILE_RECV = 101;
    public static final int MESSAGE_TYPE_IMAGE_SEND = 102;
    public static final int MESSAGE_TYPE_IMAGE_RECV = 103;
    public static final int MESSAGE_TYPE_PTT_SEND = 104;
    public static final int MESSAGE_TYPE_PTT_RECV = 105;
    public static final int MESSAGE_TYPE_VCARD_SEND = 106;
    public static final int MESSAGE_TYPE_VCARD_RECV = 107;
    public static final int MESSAGE_TYPE_LOCATION_SEND = 108;
    public static final int MESSAGE_TYPE_LOCATION_RECV = 109;
    public static final int MESSAGE_TYPE_VIDEO_SEND = 110;
    public static final int MESSAGE_TYPE_VIDEO_RECV = 111;
    public static final int MESSAGE_TYPE_GROUP_INIVTE = 60;
    public static final int MESSAGE_TYPE_GROUP_END = 61;
    public static final int MESSAGE_TYPE_NONE = 130;

    public static final int MESSAGE_TYPE_SUBJECT_CHANGE = 64;
    public static final int MESSAGE_TYPE_CHAIRMAN_CHANGE = 63;

    public static final int MESSAGE_TYPE_GROUP_NOTIPS = 200;  //  Notification not display

    // Message Readed Status (field: read)
    public static final int READ_NO = 0;
    public static final int READ_YES = 1;

    // Message Operational Code (field: operate_code)
    public static final int OPERATE_CODE_NONE = 0;
    public static final int OPERATE_CODE_READ = 1;

    // 群组成员变化相关的消息类型
    public static final int MESSAGE_TYPE_MEMBER_ENTER = 50; // 用户进入群组
    public static final int MESSAGE_TYPE_MEMBER_LEAVE = 51; // 用户离开群组
    public static final int MESSAGE_TYPE_MEMBER_INIVTE = 52; // 用户邀请加入群组
        public static final int MESSAGE_TYPE_MEMBER_REJECT = 53; // 用户拒绝加入群组
        public static final int MESSAGE_TYPE_RECV_GROUP_INVITE_IN_MULTI_DEV = 65; // 收到其他设备上发给自己得群组邀请

    // field: FILE_MODE
    public static final int FILE_MODE_NONE = 0x00;//default file mode
    public static final int FILE_MODE_SEND = 0x01;//send file mode
    public static final int FILE_MODE_RECV = 0x02;//recv file mode
    public static final int FILE_MODE_RECV_ICON = 0x03;//recv group icon file mode

    /**
     * Lists the same values as the *_RECV constants for file, image, audio, vCard and video (101,
     * 103, 105, 107, 111); the location receive type 109 is not included.
     */
    static final Integer[] FILE_RECEIVE_TYPE = {
            101, 103,  //message of type : File,image
            105,    //message of type : Audio
            107,    // message vcard
            111 // message video
          };

    /**
     * Replaces the single draft of a thread: any old draft row is deleted and a new row of type
     * MESSAGE_TYPE_DRAFT holding the text as its body is inserted.
     */
    public static void addGroupDraftMessage(long threadId, String message) {
        // A thread id of 0 does nothing, matching the 0 that the thread-lookup helpers return when
        // no thread is found.
        if (0 != threadId) {
            // delete first
            delGroupDraftMessageByThreadId(MessageTable.mContentResolver, threadId);

            // Inserted with an empty address, read set to READ_YES, status -1, no global id and
            // backup id 0; the date comes from the clock inside addGroupMessageEntry.
            Uri query = addGroupMessageEntry(MessageTable.mContentResolver,
                    threadId, MESSAGE_TYPE_DRAFT, "", System.currentTimeMillis(), READ_YES,
                    -1, message, "", 0, "", "", 0,null,null,null,null,0,0);

            // Expects the URI returned by insert to end in the numeric row id; that id is used
            // only for the log line.
            long msgId = Long.parseLong(query.getLastPathSegment());

            logger.debug("addGroupDraftMessage threadId = " + threadId + " msgId = " + msgId);
        }
    }

    /**
     * Builds the column map shared by both insert paths and both cloud update paths; chatType is
     * the only value that separates group rows (2) from mass rows (3).
     */
    public static ContentValues addGroupMessageEntrytoValues(int chatType,long threadId,int type,String address,long date,int read, int status,
            String body,String global_id, int errorcode, String meta_data, String globalDate,
            int fileMode,String contribution_id,String reply_to_contribution_id,String reply_to,String reffered_by_uri, int serviceKind,int backupId) {
        ContentValues values = new ContentValues();
        // Beauti the address
        String addr = MessageTable.adjustNumber(address);

        // Every column from thread_id to backup_id is written unconditionally, so an update
        // through these values overwrites all of them, including with null strings.
        values.put(THREAD_ID, threadId);
        values.put(TYPE, type);
        values.put(ADDRESS, addr);
        values.put(DATE, date);
        values.put(GLOBAL_DATE, globalDate);
        values.put(READ, read);
        values.put(STATUS, status);
        values.put(GLOBAL_MSG_ID, global_id);
        values.put(BODY, body);
        values.put(ERROR_CODE, errorcode);
        values.put(META_DATA, meta_data);
        values.put(FILE_MODE, fileMode);
        values.put(CHAT_TYPE, chatType);
        values.put(SERVICE_KIND, serviceKind);
        values.put(BACKUP_ID,backupId);
        // The three contribution and reply columns are written only when non-null, so a cloud
        // update that passes null leaves the stored values unchanged.
        if (contribution_id != null) {
        	values.put(CONTRIBUTION_ID, contribution_id);
        }
        if (reply_to_contribution_id != null) {
        	values.put(REPLY_TO_CONTRIBUTION_ID, reply_to_contribution_id);
        }
        if (reply_to != null) {
        	values.put(REPLY_TO, reply_to);
        }
        // Unlike the three columns above, reffered_by_uri is always written; the mass paths pass
        // null, so a mass update clears it.
        values.put(REFFERED_BY_URI, reffered_by_uri);
        return values;
    }

    /**
     * Builds insert values from a GroupMessageEntry; unlike addGroupMessageEntrytoValues it writes
     * no backup_id, so the provider's default or existing value applies.
     */
    public static ContentValues addGroupMessageEntryValues(com.huawei.rcs.message.GroupMessageEntry entry) {
        ContentValues values = new ContentValues();
        // Beauti the address
        String addr = MessageTable.adjustNumber(entry.getAddress());

        values.put(THREAD_ID, entry.getThreadId());        //long
        values.put(TYPE, entry.getType());        //int
        values.put(ADDRESS, addr);        //text
        values.put(DATE, entry.getDate());      //long
        values.put(GLOBAL_DATE, entry.getGlobalDate());
        values.put(READ, entry.getRead());        //int
        values.put(STATUS, entry.getStatus());        //int
        values.put(GLOBAL_MSG_ID, entry.getGlobalMsgId());
        values.put(BODY, entry.getBody());        //text
        values.put(ERROR_CODE, entry.getErrorCode());
        values.put(META_DATA, entry.getMetaData());
        values.put(FILE_MODE, entry.getFileMode());
        // Chat type is fixed to 2, the same value addGroupMessageEntry uses, so these values
        // always describe a group row and never a mass row.
        values.put(CHAT_TYPE, 2);
        values.put(SERVICE_KIND, entry.getServiceKind());
        // As in addGroupMessageEntrytoValues, null contribution or reply fields are left out
        // instead of being written as null.
        if (entry.getContributionId() != null) {
        	values.put(CONTRIBUTION_ID, entry.getContributionId());
        }
        if (entry.getReplyToContributionId() != null) {
        	values.put(REPLY_TO_CONTRIBUTION_ID, entry.getReplyToContributionId());
        }
        if (entry.getReplyTo() != null) {
        	values.put(REPLY_TO, entry.getReplyTo());
        }
        values.put(REFFERED_BY_URI, entry.getRefferedByUri());
        return values;
    }

    /**
     * Inserts one group row (chat type 2) and returns the provider's row URI.
     */
    public static Uri addGroupMessageEntry(ContentResolver resolver,
            long threadId, int type, String address, long date,
            int read, int status, String body, String global_id,
            int errorcode, String meta_data, String globalDate,
            int fileMode,String contribution_id,String reply_to_contribution_id,String reply_to,String reffered_by_uri,int serviceKind,int backupId) {
        // The stored date is System.currentTimeMillis() at insert time, not the date argument;
        // globalDate is stored unchanged.
        ContentValues values = addGroupMessageEntrytoValues(2,threadId,type,address,System.currentTimeMillis(),read,status,body,global_id,
                        errorcode,meta_data,globalDate,fileMode,contribution_id,reply_to_contribution_id,reply_to,reffered_by_uri,serviceKind,backupId);

        logger.debug("addGroupMessageEntry threadId=" + threadId
                + " address = " + address + " globalmsgid = " + global_id);
        return resolver.insert(CONTENT_URI, values);
    }

    /**
     * Inserts one mass-message row (chat type 3); unlike the group insert, it stores the date
     * argument, no referred-by URI and backup id 0.
     */
    public static Uri addMassMessageEntry(ContentResolver resolver,
            long threadId, int type, String address, long date,
            int read, int status, String body, String globalmsgId,
            int errorcode, String meta_data, String globalDate,
            int fileMode,String contribution_id,String reply_to_contribution_id,String reply_to,int serviceKind) {
        // The null in this argument list is reffered_by_uri, so the column is written as null, and
        // the trailing 0 sets backup_id.
        ContentValues values = addGroupMessageEntrytoValues(3,threadId,type,address,date,read,status, body,globalmsgId,
                errorcode,meta_data,globalDate,fileMode,contribution_id,reply_to_contribution_id,reply_to,null,serviceKind,0);

        logger.debug("addMassMessageEntry threadId=" + threadId
                + " address = " + address + "globalmsgid = " + globalmsgId
                + " chattype:" + Integer.valueOf(3));
        return resolver.insert(CONTENT_URI, values);
    }

    /**
     * Delete Group Chat Draft Message by group name
     *
     * @param context
     * @param groupName
     */
    public static void delGroupDraftMessage(Context context, String groupName) {
        // Resolves the name to a thread id first; when the name matches no group the id is 0 and
        // nothing is deleted.
        long threadId = getGroupThreadIdByName(context.getContentResolver(), groupName);
        if (0 != threadId) {
            delGroupDraftMessageByThreadId(context.getContentResolver(), threadId);
        }
    }

    /**
     * Delete Group Chat Draft Message by thread Id
     *
     * @param resolver
     * @param threadId
     */
    public static void delGroupDraftMessageByThreadId(ContentResolver resolver, long threadId) {
        // Matches only draft rows of the thread, so the thread's other messages stay; the delete
        // goes through the shared resolver.
        String where = THREAD_ID + "='" + threadId + "' AND " + TYPE + "='" + MESSAGE_TYPE_DRAFT + "'";
        MessageTable.mContentResolver.delete(CONTENT_URI, where, null);
    }

    /**
     * Delete Group Message by Message Id (raw Id in message table)
     *
     * @param resolver
     * @param msgId
     * @return
     */
    public static int deleteByMsgId(ContentResolver resolver, long msgId) {
        // Deletes at most the one row with this _id and returns the provider's count of deleted
        // rows, 0 when the id is absent.
        String where = ID + "='" + msgId + "'";
        return resolver.delete(CONTENT_URI, where, null);
    }

    /**
     * Delete Group Message by thread Id
     *
     * @param resolver
     * @param threadId
     * @return
     */
    public static int deleteByThreadId(ContentResolver resolver, long threadId) {
        // Selection and arguments are null; the thread id is carried in the "thread/<id>" path, so
        // the provider must decode that path to limit the delete.
        return resolver.delete(Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId),
                null, null);
    }

    /**
     * Get User Defined Date Time for a specific Group Message
     *
     * @param context
     * @param msgId
     * @return
     */
    public static Long getGroupDateTimeMessageByMsgId(Context context, long msgId) {
        // Stays 0 when there is no row or the query throws, so callers cannot tell a missing
        // message from a stored date of 0.
        Long value = (long) 0;
        Cursor cursor = null;

        try {
            cursor = queryByMsgId(context.getContentResolver(), msgId);

            if (null != cursor) {
                // Only the first row matters because _id is unique.
                if (cursor.moveToFirst()) {
                    int dateIndex = cursor.getColumnIndex(DATE);

                    value = cursor.getLong(dateIndex);
                }
            }
        } catch (Exception ex) {
            logger.error("getGroupDateTimeMessageByMsgId exception = " + ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        logger.debug("getGroupDateTimeMessageByMsgId msgId = "
                + msgId);

        return value;
    }

    /**
     * Get One Draft Message by thread Id
     *
     * @param context
     * @param threadId
     * @return
     */
    public static TextMessage getGroupDraftMessageByThreadId(Context context, long threadId) {
        // Stays null when the thread has no draft, which is how callers learn that no draft
        // exists.
        TextMessage msg = null;
        String body = "";
        Cursor cursor = null;
        try {
            String column[] = DEFAULT_PROJECTION;
            // Same thread_id and type filter that delGroupDraftMessageByThreadId deletes with.
            String where = THREAD_ID + "='" + threadId + "' AND " + TYPE + "='"
                    + MESSAGE_TYPE_DRAFT + "'";

            cursor = MessageTable.mContentResolver.query(CONTENT_URI,
                    column, where, null, null);

            // Only the first draft row is read; addGroupDraftMessage deletes older drafts before
            // inserting, so normally there is only one.
            if (cursor != null && cursor.moveToFirst()) {
                int bodyIndex = cursor.getColumnIndex(BODY);
                body = cursor.getString(bodyIndex);

                int addrIndex = cursor.getColumnIndex(ADDRESS);
                String addr = cursor.getString(addrIndex);

                int IdIndex = cursor.getColumnIndex(ID);
                long msgId = cursor.getLong(IdIndex);

                PeerInfo peer = new PeerInfo(addr);
                // Only id, address and body come from the row; the other text arguments are empty
                // strings and the trailing 2 is passed unchanged.
                msg = new TextMessage(msgId, true, peer, "", "", body/*draft*/, 2); // here only set body(draft text) other data are not required
                // Status 2 and the conversation id are set after construction; the conversation id
                // is the thread id the caller asked for.
                msg.setStatus(2);
                msg.setConversationId(threadId);

                logger.debug(" getDraftByConversationId body = "
                        + body);
            }
        } catch (Exception ex) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + ex);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return msg;
    }

    /**
     * Get the amount of group participators
     *
     * @param context
     * @param groupName
     * @return
     */
    public static int getGroupMemberCount(Context context, String groupName) {
        // Counts rows of ChatMemberTable, not this message table, for the thread found by name.
        int ret = 0;
        Cursor cursor = null;

        // An unknown name gives thread id 0, so the count query then runs against thread 0.
        long groupThreadId = getGroupThreadIdByName(MessageTable.mContentResolver,
                groupName);

        try {
            // The projection is a COUNT(*) expression, so the cursor has a single row whose first
            // column holds the count.
            String column[] = {"COUNT(*)"};
            String where = THREAD_ID + "='" + groupThreadId
                    + "'";
            cursor = MessageTable.mContentResolver.query(
                    ChatMemberTable.CONTENT_URI, column, where, null,
                    null);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    // For example 4 member rows give 4 here, and the method returns 5 because the
                    // caller counts as a member; with no rows or an error it returns 1.
                    ret = cursor.getInt(0);
                }
            }

        } catch (Exception ex) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + ex);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        logger.debug("getGroupMemberCount groupName = " + groupName + "groupThreadId = "
                + groupThreadId + "count = " + ret);

        // count plus one for self
        return ret + 1;
    }

    /**
     * Get a hash map of the group participators
     *
     * @param resolver
     * @param threadId
     * @return
     */
    public static HashMap<String, ChatMemberEntry> getGroupMemberHashByThreadId(ContentResolver resolver, long threadId) {
        // Keyed by the normalised address and holding the raw rcs_id in each entry, so lookups
        // must use the same normalisation.
        HashMap<String, ChatMemberEntry> map = new HashMap<String, ChatMemberEntry>();
        Cursor cursor = null;
        try {
            // Member rows come from ChatMemberTable, whose address column is "rcs_id" and not this
            // table's ADDRESS constant.
            cursor = ChatMemberTable.queryByThreadId(resolver, threadId);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int IdIndex = cursor.getColumnIndex(ID);
                    int addrIndex = cursor.getColumnIndex("rcs_id");
                    int statusIndex = cursor.getColumnIndex(STATUS);
                    int nickNameindex = cursor.getColumnIndex("nickname");
                    do {
                        ChatMemberEntry entry = new ChatMemberEntry();
                        entry.setRecordId(cursor.getLong(IdIndex));
                        entry.setStatus(cursor.getInt(statusIndex));
                        String addr = cursor.getString(addrIndex);
                        // The key is SysApi.PhoneUtils.getOnlyUri(rcs_id), while the entry keeps
                        // the original rcs_id as its URI.
                        String groupmemberaddress = SysApi.PhoneUtils.getOnlyUri(addr);
                        entry.setRcsUri(addr);
                        entry.setNickName(cursor.getString(nickNameindex));
                        logger.debug("getGroupMemberHashByThreadId addr = "+ addr +" getOnlyUri address = " + groupmemberaddress);
                                // Two rows that normalise to the same key collapse into one; the
                                // later row in cursor order wins.
                                map.put(groupmemberaddress, entry);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        logger.debug("getGroupMemberHashByThreadId threadId = "
                + threadId);
        return map;
    }

    protected static List<ChatMemberEntry> getGroupMemberListByGroupName(Context context,
            String groupName, int limit) {
        // An unknown group name gives thread id 0 here and is then handled like any other thread
        // id.
        long groupThreadId = getGroupThreadIdByName(context.getContentResolver(),
                groupName);

        return getGroupMemberListByThreadId(context, groupThreadId, limit);
    }

    protected static List<ChatMemberEntry> getGroupMemberListByThreadId(Context context,
            long threadId, int limit) {
        // Returns an empty list when the thread has no members or the query fails; the limit is
        // passed in and written only to the log.
        List<ChatMemberEntry> list = new ArrayList<ChatMemberEntry>();

        Cursor cursor = null;
        try {
            cursor = ChatMemberTable.queryByThreadId(context.getContentResolver(), threadId);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int IdIndex = cursor.getColumnIndex(ID);
                    int threadIdIndex = cursor.getColumnIndex(THREAD_ID);
                    int nickNameindex = cursor.getColumnIndex("nickname");
                    int addrIndex = cursor.getColumnIndex("rcs_id");
                    int roleIndex = cursor.getColumnIndex("role");
                    int statusIndex = cursor.getColumnIndex(STATUS);

                    do {
                        long id = cursor.getLong(IdIndex);
                        long tid = cursor.getLong(threadIdIndex);
                        String nickName = cursor.getString(nickNameindex);
                        String dbAddress = cursor.getString(addrIndex);
                        int role = cursor.getInt(roleIndex);
                        int status = cursor.getInt(statusIndex);
                        // The stored rcs_id is passed through
                        // CountryCodeUtil.addCountryCodeToNumber, and the result is what goes into
                        // the entry; the raw value appears only in the log.
                        String address = CountryCodeUtil.addCountryCodeToNumber(dbAddress);

                        logger.debug("getGroupMemberListByThreadId number = " + address + " db_address = " + dbAddress);
                        ChatMemberEntry entry = new ChatMemberEntry(context, id, tid, address, nickName, role, status);
                        list.add(entry);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        logger.debug("getGroupMemberListByThreadId threadId = "
                + threadId + "limit = " + limit);

        return list;
    }

    /**
    * Get the address and status for group members by thread Id
    *
    * @param threadId
    * @return map of address to status for all members of the group
    */
    public static HashMap<String, Integer> getGroupMemberNumberAndStatus(long threadId) {
        // Maps each member's raw rcs_id to its status; empty or null addresses are skipped.
        HashMap<String, Integer> list = new HashMap<String, Integer>();
        Cursor cursor = null;

        try {
            cursor = ChatMemberTable.queryByThreadId(MessageTable.mContentResolver, threadId);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int addrIndex = cursor.getColumnIndex("rcs_id");
                    int statusIndex = cursor.getColumnIndex(STATUS);
                    do {
                        String num = cursor.getString(addrIndex);
                        int status = cursor.getInt(statusIndex);
                        // A repeated rcs_id replaces the earlier status, so the last row in cursor
                        // order is kept.
                        if(!TextUtils.isEmpty(num)){
                            list.put(num, status);
                        }

                        logger.debug("getGroupMemberNumberAndStatus address = " + num
                                + " status = " + status);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            logger.error("getGroupMemberNumbers() content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + ex);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Get the address of group members by thread Id
     *
     * @param threadId
     * @return ArrayList<phoneNumber> include all the participate joined group
     */
    public static List<String> getGroupMemberNumbers(long threadId) {
        // Returns raw rcs_id values in cursor order; duplicates are kept and empty or null values
        // are dropped.
        List<String> list = new ArrayList<String>();
        Cursor cursor = null;

        try {
            cursor = ChatMemberTable.queryByThreadId(MessageTable.mContentResolver, threadId);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int addrIndex = cursor.getColumnIndex("rcs_id");
                    do {
                        String num = cursor.getString(addrIndex);
                        if(!TextUtils.isEmpty(num)){
                            list.add(num);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            logger.error("getGroupMemberNumbers() content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + ex);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Get the accurate group member address by short/simple address
     *
     * @param threadId
     * @param address
     * @return
     */
    protected static String getGroupMemberbyAddress(long threadId, String address) {
        Cursor cursor = null;
        String phoneNum = null;

        try {
            // Matching of the short address against members happens inside
            // ChatMemberTable.queryByAddress; only the first hit is used.
            cursor = ChatMemberTable.queryByAddress(MessageTable.mContentResolver, threadId, address);

            if (cursor != null && cursor.moveToFirst()) {
                // Returns the full rcs_id of the first matching member, or null when none matches
                // or the query throws.
                phoneNum = cursor.getString(cursor.getColumnIndex("rcs_id"));
            }
        } catch (Exception ex) {
            logger.error("getGroupMemberbyAddress() caught exception = " + ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        logger.info("getGroupMemberbyAddress() address = " + phoneNum);

        return phoneNum;
    }

    /**
     * Get one specific Group Message by global message Id
     *
     * @param context
     * @param globalId
     * @return
     */
    public static GroupMessageEntry getGroupMessageByGlobalMsgId(Context context, String globalId) {
        // Both single-message readers hand the positioned cursor to getGroupMessageEntry and close
        // it afterwards, so the returned entry keeps no hold on the cursor.
        GroupMessageEntry entry = null;
        Cursor cursor = null;

        try {
            // Matches on global_id; when several rows share it, only the first row the provider
            // returns is used.
            cursor = queryByGlobalMsgId(context.getContentResolver(), globalId);

            if (null != cursor && cursor.moveToFirst()) {
                entry = getGroupMessageEntry(context, cursor);
            }
        } catch (Exception ex) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return entry;
    }

    /**
     * Get one specific Group Message by message Id
     *
     * @param context
     * @param msgId
     * @return
     */
    public static GroupMessageEntry getGroupMessageByMsgId(Context context, long msgId) {
        GroupMessageEntry entry = null;
        Cursor cursor = null;

        try {
            // Returns null when no row has this _id or when the query or mapping throws.
            cursor = queryByMsgId(context.getContentResolver(), msgId);

            if (null != cursor && cursor.moveToFirst()) {
                entry = getGroupMessageEntry(context, cursor);
            }
        } catch (Exception ex) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        logger.debug("getGroupMessageByMsgId msgId = " + msgId);

        return entry;
    }

    /**
     * Maps the row at the cursor's current position; callers must call moveToFirst (or move
     * otherwise) first, and they keep ownership of the cursor and close it.
     */
    private static GroupMessageEntry getGroupMessageEntry(Context context, Cursor cursor) {
        GroupMessageEntry entry = null;

        // A null cursor gives null and not an exception, matching the other lookups' "not found"
        // result.
        if(cursor== null) {
            return entry;
        }

        GroupMessageEntry msg = null;

        // All indexes are resolved before any read; a missing column gives index -1 and the
        // following get call throws, which the calling methods catch.
        int typeIndex = cursor.getColumnIndex(TYPE);
        int idIndex = cursor.getColumnIndex(ID);
        int threadIdIndex = cursor.getColumnIndex(THREAD_ID);
        int addrIndex = cursor.getColumnIndex(ADDRESS);
        int bodyIndex = cursor.getColumnIndex(BODY);
        int readIndex = cursor.getColumnIndex(READ);
        int statusIndex = cursor.getColumnIndex(STATUS);
        int dateIndex = cursor.getColumnIndex(DATE);
        int operateIndex = cursor.getColumnIndex(OPERATE_CODE);
        int errorIndex = cursor.getColumnIndex(ERROR_CODE);
        int metaIndex = cursor.getColumnIndex(META_DATA);
        int globalIdIndex = cursor.getColumnIndex(GLOBAL_MSG_ID);
        int global_date = cursor.getColumnIndex(GLOBAL_DATE);
        int contribution_id = cursor.getColumnIndex(CONTRIBUTION_ID);
        int reply_to_contribution_id = cursor.getColumnIndex(REPLY_TO_CONTRIBUTION_ID);
        int reply_to = cursor.getColumnIndex(REPLY_TO);
        int reffered_by_uri = cursor.getColumnIndex(REFFERED_BY_URI);

        int serviceKindIndex = cursor.getColumnIndex(SERVICE_KIND);
        int messageTypeIndex = cursor.getColumnIndex(CHAT_TYPE);

        // Numeric columns read as 0 when they hold SQL NULL, so an unset read, status or service
        // kind comes back as 0.
        long id = cursor.getLong(idIndex);
        int type = cursor.getInt(typeIndex);
        long threadId = cursor.getLong(threadIdIndex);
        String addr = cursor.getString(addrIndex);
        String body = cursor.getString(bodyIndex);
        int read = cursor.getInt(readIndex);
        int status = cursor.getInt(statusIndex);
        long date = cursor.getLong(dateIndex);
        int opereate_code = cursor.getInt(operateIndex);
        int error_code = cursor.getInt(errorIndex);
        String meta_data = cursor.getString(metaIndex);
        String globalId = cursor.getString(globalIdIndex);
        String globaldate = cursor.getString(global_date);
        String contributionId = cursor.getString(contribution_id);
        String replValue = cursor.getString(reply_to_contribution_id);
        String replyTo = cursor.getString(reply_to);
        String refferedby = cursor.getString(reffered_by_uri);
        int serviceKind = cursor.getInt(serviceKindIndex);
        int messageType = cursor.getInt(messageTypeIndex);
        // The constructor receives the core fields and chat type; the contribution, reply and
        // referred-by fields are applied through setters afterwards.
        msg = new GroupMessageEntry(context, id, threadId,
                addr, body, read, type, date, status, opereate_code,
                error_code, meta_data, globalId, globaldate,serviceKind,messageType);
        // These four may be null, because the insert paths write the contribution and reply
        // columns only when they have a value.
        msg.setContributionId(contributionId);
        msg.setReplyToContributionId(replValue);
        msg.setReplyTo(replyTo);
        msg.setRefferedByUri(refferedby);
        entry = msg;
        return entry;
    }

    /**
     * Get service kind for deliver messag
     *
     * @param resolver
     * @param msgId
     * @return
     */
    public static int getGroupServiceKindByMsgId(ContentResolver resolver, long msgId) {
        // Returns 0 when the message is missing or the query throws, so 0 also stands for "not
        // found".
        Cursor cursor = null;
        int serviceKind = 0;

        try {
            cursor = queryByMsgId(resolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                logger.debug("getGroupServiceKindByMsgId msgId=" + msgId);
                int iServiceKind = cursor.getColumnIndex(SERVICE_KIND);

                logger.debug("getGroupServiceKindByMsgId iServiceKind=" + iServiceKind);
                // If SERVICE_KIND is missing from the row, the index is -1 and getInt throws,
                // which is caught below and leaves the default 0.
                serviceKind = cursor.getInt(iServiceKind);

                logger.debug("getGroupServiceKindByMsgId serviceKind=" + serviceKind);
            }

        } catch (Exception ex) {
            logger.error("getMassThreadIdByMsgId exception.");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return serviceKind;
    }

    /**
     * 获取ChatUri的threadId
     * @param resolver
     * @param address
     * @return
     */
    public static long getGroupThreadIdByChatUri(ContentResolver resolver, String address){

        Cursor cursor = null;
        // Lookup through GroupChatTable; returns 0 when no group row matches the chat URI or an
        // error occurs.
        long iTheadId = 0;

        try {
            // Queries through the shared MessageTable.mContentResolver, not the resolver argument.
            cursor = GroupChatTable.queryByChatUri(MessageTable.mContentResolver, address);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int threadIdIndex = cursor.getColumnIndex(THREAD_ID);
                    iTheadId = cursor.getLong(threadIdIndex);
                }
            }
        } catch (Exception ex) {
            logger.error("content://com.huawei.rcs.messaging/chatgroup caught exception = " + ex);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return iTheadId;
    }

    /**
     * Get thread Id by message Id
     *
     * @param context
     * @param msgId
     * @return
     */
    public static long getGroupThreadIdByMsgId(Context context, long msgId) {
        Cursor cursor = null;
        // Uses -1 for "not found", unlike the name and chat-URI lookups, which use 0; callers must
        // check the right sentinel.
        long threadId = -1;

        try {
            cursor = queryByMsgId(context.getContentResolver(), msgId);
            if (cursor != null && cursor.moveToFirst()) {
                int threadIdIndex = cursor.getColumnIndex(THREAD_ID);
                threadId = cursor.getLong(threadIdIndex);
            }

        } catch (Exception ex) {
            logger.error("getGroupThreadIdByMsgId exception.");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return threadId;
    }

    /**
     * Get thread Id by group name
     *
     * @param resolver
     * @param groupName
     * @return
     */
    public static long getGroupThreadIdByName(ContentResolver resolver, String groupName) {
        Cursor cursor = null;
        // Returns 0 when no group matches; the draft, member-count and mark-as-read helpers all
        // take 0 to mean "no thread".
        long threadId = 0;

        try {
            cursor = GroupChatTable.queryByGroupName(MessageTable.mContentResolver, groupName);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int threadIdIndex = cursor.getColumnIndex(THREAD_ID);
                    threadId = cursor.getLong(threadIdIndex);
                }
            }
        } catch (Exception ex) {
            logger.error("content://com.huawei.rcs.messaging/chatgroup caught exception = " + ex);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return threadId;
    }
    /**
    * get last group message timestamp
    *
    * @param context
    * @param threadId
    * @return long timestamp default return -1
    */
    protected static long getLastMessageTime(Context context, long threadId) {
        Cursor cursor = null;
        // Returns -1 when the thread has no rows or the query throws; otherwise the date of the
        // row chosen by queryLatestMessage.
        long timeStamp = -1;
        try {
            // queryLatestMessage picks the highest _id, so this is the date of the last inserted
            // row, which need not be the largest date.
            cursor = queryLatestMessage(context.getContentResolver(), threadId);
            if (cursor != null && cursor.moveToFirst()) {
                int dateIndex = cursor.getColumnIndex(DATE);
                long date = cursor.getLong(dateIndex);
                timeStamp = date;
            }
        } catch (Exception ex) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = " + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timeStamp;
    }

    /**
     * Set flag for all Group Messages as read
     *
     * @return
     */
    public static boolean markAllMessageStatusAsRead() {
        // Marks every unread row in the whole table read, across all threads, through the shared
        // resolver.
        ContentValues values = new ContentValues(1);
        values.put(READ, READ_YES);

        // Only rows whose read value is still READ_NO are touched, so the returned count covers
        // only rows that actually changed.
        String selection = READ + "='" + READ_NO + "'";
        int count = MessageTable.mContentResolver.update(CONTENT_URI, values, selection,
                null);

        logger.debug("markAllMessageStatusAsRead count = "
                + count);

        // True when at least one row changed; false also when everything was already read.
        return (count > 0) ? true : false;
    }

    /**
     * Set flag for all Group Message as read under one thread Id
     *
     * @param resolver
     * @param threadId
     * @return
     */
    public static boolean markAllMessageStatusAsRead(ContentResolver resolver, long threadId) {
        // Thread-scoped version; the resolver argument is not used and the shared resolver
        // performs the update.
        String selection = THREAD_ID + "='" + threadId + "' AND " + READ + "='"
                + READ_NO + "'";

        ContentValues values = new ContentValues(1);
        values.put(READ, READ_YES);

        int count = MessageTable.mContentResolver.update(CONTENT_URI, values,
                selection, null);

        logger.debug("markAllMessageStatusAsRead count = "
                + count);

        return (count > 0) ? true : false;
    }

    /**
     * Set flag for all Group Message as read by group chat name
     *
     * @param resolver
     * @param groupName
     * @return
     */
    public static boolean markAllMessageStatusAsReadByGroupName(ContentResolver resolver,
            String groupName) {
        // If the name is unknown the thread id is 0, and the update then targets thread 0.
        long threadId = getGroupThreadIdByName(resolver, groupName);
        logger.debug("markAllMessageStatusAsReadByGroupName groupName = "
                + groupName);
        return markAllMessageStatusAsRead(resolver, threadId);
    }

    /**
     * Set all sending outbox and location Group Messages as failed for one thread Id
     *
     * @param resolver
     * @param threadId
     * @return
     */
    public static boolean markAllOutboxSendingMessageStatusAsFailed(ContentResolver resolver,
            long threadId) {
        // Matches rows of type 4 (outbox) or 108 (location send) in the thread whose status is
        // still 0; other types and statuses stay as they are.
        String selection = THREAD_ID + "='" + threadId + "' AND ("
                + TYPE + "='" + MESSAGE_TYPE_OUTBOX + "' OR " + TYPE + "='" + MESSAGE_TYPE_LOCATION_SEND + "') AND "
                + STATUS + "='" + 0 + "'";

        ContentValues values = new ContentValues(1);
        // Writes status 4, the same value every mark-as-failed method here writes.
        values.put(STATUS, 4);

        int count = resolver.update(CONTENT_URI, values, selection, null);

        logger.debug("markAllOutboxSendingMessageStatusAsFailed count = "
                + count);

        return (count > 0) ? true : false;
    }

    /**
     * Set all sending or pending Group Message as failed
     *
     * @param resolver
     * @return
     */
    public static boolean markAllSendingMessageStatusAsFailed(ContentResolver resolver) {
        try {
            ContentValues values = new ContentValues(1);
            values.put(STATUS, 4);

            // Covers the whole table, for every type: any row with status 0 or 5 becomes 4.
            String selection = STATUS + "='" + 0 + "' OR " + STATUS
                    + "='" + 5 + "'";
            int count = resolver.update(CONTENT_URI, values, selection, null);

            logger.debug("All markAllSendingMessageStatusAsFailed count = " + count);

            // False both when nothing matched and when the update threw; the exception is only
            // logged.
            return (count > 0) ? true : false;
        } catch (Exception e) {
            logger.error("markAllSendingMessageStatusAsFailed " + e.toString());
        }
        return false;

    }

    /**
     * Set all sending Group Messages as failed for one thread Id
     *
     * @param resolver
     * @param threadId
     * @return
     */
    public static boolean markAllSendingMessageStatusAsFailed(ContentResolver resolver,
            long threadId) {

        // Unlike the outbox variant this has no type filter: every row of the thread with status 0
        // becomes 4, and rows with status 5 are not included.
        String selection =THREAD_ID + "='" + threadId + "' AND "
                  + STATUS + "='"+ 0 + "'";

        ContentValues values = new ContentValues(1);
        values.put(STATUS, 4);

        int count = resolver.update(CONTENT_URI, values, selection, null);

        logger.debug("markAllSendingMessageStatusAsFailed count = "
                + count);

        return (count > 0) ? true : false;
    }

    /**
     * Set all Group Messages without operation code as OperationCode read
     *
     * @return
     */
    public static boolean markMessageOprateCode() {
        // Table-wide: every row with operate code OPERATE_CODE_NONE becomes OPERATE_CODE_READ,
        // through the shared resolver.
        ContentValues values =  new ContentValues(1);
        values.put(OPERATE_CODE,OPERATE_CODE_READ);
        // Rows with any other operate code keep it.
        String where = OPERATE_CODE + "='"+OPERATE_CODE_NONE+"'";

        int count = MessageTable.mContentResolver.update(CONTENT_URI, values,where,null);

        logger.debug("markMessageOprateCode count=" + count);

        return count > 0 ? true:false;
    }

    /**
     * Set the OperationCode of a Group Message by Id
     *
     * @param resolver
     * @param msgId
     * @param operCode
     * @return
     */
    public static boolean markMessageOprateCode(ContentResolver resolver, long msgId, int operCode) {
        // Sets any operate code on a single row; true only if that _id exists.
        String selection = ID +"='" + msgId + "'";

        ContentValues values = new ContentValues(1);
        values.put(OPERATE_CODE, operCode);

        int count = resolver.update(CONTENT_URI, values, selection, null);

        logger.debug("markMessageOprateAsOpRead msgId=" + msgId + " count=" + count);

        return (count > 0) ? true : false;
    }

    /**
     * Set a sending message as failed by message Id
     *
     * @param resolver
     * @param msgId
     * @return
     */
    public static boolean markSendingMessageStatusAsFailed(ContentResolver resolver, long msgId) {
        try {
        // Matches the row only while its status is still 0, so a message that has already moved to
        // another status is left as it is and false is returned.
        String selection = ID + "='" + msgId + "' AND " + STATUS + "='"
                + 0 + "'";
        logger.debug("markSendingMessageStatusAsFailed where = "
                + selection);
        ContentValues values = new ContentValues(1);
        values.put(STATUS, 4);

        int count = resolver.update(CONTENT_URI, values, selection, null);

        logger.debug("markSendingMessageStatusAsFailed msgId="
                + msgId + " count=" + count);

        return (count > 0) ? true : false;
            } catch (Exception e) {
                logger.debug("markSendingMessageStatusAsFailed caught exception" + e.getMessage());
            }
        return false;
    }

    /**
     * to querey the group message according to global_ID
     *
     * @param resolver
     * @param globalMsgId
     * @return Cursor instance
     */
    public static Cursor queryByGlobalMsgId(ContentResolver resolver, String globalMsgId) {
        // Bound as a selection argument; String.valueOf turns a null id into the text "null",
        // which matches only rows storing that literal text.
        String where = GLOBAL_MSG_ID + "=?";
        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where,
                new String[] {String.valueOf(globalMsgId)}, null);
    }

    /**
     * to querey the group message according to server message id
     *
     * @param resolver
     * @param messageId The transaction id returned by the server
     * @return Cursor instance
     */
    public static Cursor queryByGlobalTransId(ContentResolver resolver, String messageId) {
        // Same query as queryByGlobalMsgId: the server transaction id is looked up in the
        // global_id column.
        String where = GLOBAL_MSG_ID + "=?";
        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where,
                new String[] {String.valueOf(messageId)}, null);
    }

    /**
     * to querey the group message according to Message id
     *
     * @param resolver
     * @param msgId
     * @return Cursor instance
     */
    public static Cursor queryByMsgId(ContentResolver resolver, long msgId) {
        // Callers own the returned cursor and must close it; it may be null if the provider
        // returns none.
        String where = ID + "='" + msgId + "'";
        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, null);
    }

    /**
     * to querey the group message according to status
     *
     * @param resolver
     * @param threadId
     * @param status The group message status
     * @return Cursor instance
     */
    public static Cursor queryByStatus(ContentResolver resolver, long threadId, int status) {
        // Caller-supplied status and thread id are compared as quoted values; the caller closes
        // the returned cursor.
        String where = THREAD_ID + "='" + threadId + "' AND "
                + STATUS + "='" + status + "'";

        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, null);
    }

    /**
     * to querey the group message according to threadid; ascending by date when
     * limit is below 1, otherwise descending and limited
     *
     * @param resolver
     * @param threadId the threadId of the group message
     * @param limit
     * @return Cursor instance
     */
    public static Cursor queryByThreadId(ContentResolver resolver, long threadId, int limit) {
        String where = THREAD_ID + "='" + threadId + "'";

        // For example limit 0 gives "date ASC" with no limit, and limit 20 gives "date DESC LIMIT
        // 20"; the LIMIT rides inside the sort order, so the provider must add the sort string to
        // its SQL unchanged.
        String orderBy = DATE + (limit < 1 ? " ASC" : " DESC") + (limit < 1 ? "" : " LIMIT " + limit) ;
        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, orderBy);
    }

    /**
     * to querey the latest group message
     *
     * @param resolver
     * @param threadId
     * @return Cursor instance
     */
    protected static Cursor queryLatestMessage(ContentResolver resolver, long threadId) {
        // Unlike the other selections, the thread id here is compared without quotes.
        String where = THREAD_ID + "=" + threadId;
        // "Latest" means the highest _id, using the same trick of putting LIMIT inside the sort
        // string, so at most one row comes back.
        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, ID +" DESC limit 1");
    }

    /**
     * Change the group message date time as we want
     *
     * @param resolver ContentResolver instance
     * @param msgId The message id
     * @param date Date time value
     * @return the count of the updated records
     */
    public static int udpateGroupMessageDateTime(ContentResolver resolver, long msgId, long date) {
        // Writes the given date to one row and returns the number of rows changed, 0 when the id
        // is absent.
        String where = ID + "='" + msgId + "'";

        ContentValues values = new ContentValues(1);
        values.put(DATE, date);

        int count = resolver.update(CONTENT_URI, values, where, null);
        logger.debug("udpateGroupMessageDateTime msgId=" + msgId + " count = " + count);

        return count;
    }

    /**
     * @param resolver
     * @param msgId
     * @param status
     * @return
     */
    public static int udpateGroupMessageStatus(ContentResolver resolver, long msgId, int status) {
        // Builds the _id selection, then adds a guard on the current status that depends on the
        // requested status.
        StringBuffer sb = new StringBuffer();

        sb.append(ID).append("='").append(msgId).append("'");

        ContentValues values = new ContentValues();
        values.put(STATUS, status);

        int count = 0;
        // Only statuses 0 to 6 are handled; any other value skips the update and returns 0.
        switch (status) {
            case 0:
            case 1:
            case 5: {
                // Requests for 0, 1 or 5 apply unless the row's current status is 3; for example a
                // row at 4 asked to go to 1 is updated.
                sb.append(" and ").append(STATUS).append(" not in (").append(3).append(")");
                count = resolver.update(CONTENT_URI, values, sb.toString(), null);
                break;
            }

            case 2:
            case 3:
            case 4:
            case 6: {
                // Requests for 2, 3, 4 or 6 apply unless the row is already at 4 or 3; for example
                // a row at 4 asked to go to 2 stays at 4 and the count is 0.
                sb.append(" and ").append(STATUS).append(" not in (").append(4).append(",").append(3).append(")");
                count = resolver.update(CONTENT_URI, values, sb.toString(), null);
                break;
            }

            // Unknown status values leave count at 0, and nothing is written.
            default:
                break;
        }

        logger.debug("udpateGroupMessageStatus msgId=" + msgId + " status=" + status + " count=" + count);

        return count;
    }

    protected static int updateAllTransferingFileStatus(ContentResolver cr, int status) {
        ContentValues values = new ContentValues(1);
        values.put(STATUS, status);

        // Table-wide, for every type: each row with status 0 or 5 gets the given status, whatever
        // the row's message type.
        String selection = STATUS + " = '" + 0 + "' OR "
                + STATUS + " = '" + 5 + "'";
        int count = cr.update(CONTENT_URI, values, selection, null);

        LogApi.i(TAG, "updateAllTransferingFileStatus status : " + status + " count : " + count);

        return count;
    }

    /**
     * Change Group Message backup Id by message Id
     *
     * @param resolver
     * @param msgId
     * @param backupId
     * @return
     */
    public static int updateBackupId(ContentResolver resolver, long msgId, int  backupId) {
        // Returns the provider's update count; 0 means no row has this _id.
        String where = ID + "='" + msgId + "'";

        ContentValues values = new ContentValues(1);
        values.put(BACKUP_ID, backupId);
        logger.debug("updateBackupId msgId=" + msgId + " backupId = " + backupId);
        return resolver.update(CONTENT_URI, values, where, null);
    }

    /**
     * Update cloud group message
     *
     * @param resolver ContentResolver instance
     * @param threadId
     * @param type
     * @param address
     * @param date
     * @param read
     * @param status
     * @param body
     * @param global_id Server side message id
     * @param errorcode Error code to indicate the reason
     * @param meta_data
     * @param globalDate Server side message date
     * @param fileMode
     * @param contribution_id
     * @param reply_to_contribution_id
     * @param reply_to
     * @param reffered_by_uri
     * @param msgId Group message id in the group message table
     * @param serviceKind
     * @return the count of the updated records
     */
    public static int updateCloudGroupMessageEntry(ContentResolver resolver, long threadId, int type,
            String address,long date,int read, int status, String body,
            String global_id,int errorcode, String meta_data, String globalDate,
            int fileMode,String contribution_id,String reply_to_contribution_id,String reply_to,String reffered_by_uri, long msgId,int serviceKind) {
        // Rewrites every column that addGroupMessageEntrytoValues writes, on the row selected by
        // msgId, keeping chat type 2.
        String where = ID + "='" + msgId + "'";

        // The date argument is stored here, unlike in addGroupMessageEntry, and backup_id is reset
        // to 0.
        ContentValues values = addGroupMessageEntrytoValues(2, threadId, type, address, date, read, status,
                body,global_id,errorcode,meta_data,globalDate,fileMode,contribution_id
                ,reply_to_contribution_id,reply_to,reffered_by_uri,serviceKind,0);

        logger.debug("updateCloudGroupMessageEntry threadId=" + threadId
                + " address = " + address + " globalmsgid = " + global_id + " serviceKind = " + serviceKind);

        return resolver.update(CONTENT_URI, values, where, null);
    }

    /**
     * Update cloud mass message
     *
     * @param resolver
     * @param threadId
     * @param type
     * @param address
     * @param date
     * @param read
     * @param status
     * @param body
     * @param global_id
     * @param errorcode
     * @param meta_data
     * @param globalDate
     * @param fileMode
     * @param contribution_id
     * @param reply_to_contribution_id
     * @param reply_to
     * @param msgId
     * @param serviceKind
     * @return
     */
    public static int updateCloudMassMessageEntry(ContentResolver resolver, long threadId, int type,
            String address, long date,int read, int status, String body, String global_id,
            int errorcode, String meta_data, String globalDate,int fileMode,String contribution_id,
            String reply_to_contribution_id,String reply_to,long msgId, int serviceKind) {
        // Mass version of the cloud update: chat type 3, no referred-by URI, and backup_id reset
        // to 0.
        String where = ID + "='" + msgId + "'";

        // The null here is reffered_by_uri, so an update through this path always clears that
        // column.
        ContentValues values = addGroupMessageEntrytoValues(3, threadId, type, address, date, read, status,
                body,global_id,errorcode,meta_data,globalDate,fileMode,contribution_id
                ,reply_to_contribution_id,reply_to,null,serviceKind,0);

        logger.debug("addMassMessageEntry threadId=" + threadId
                + " address = " + address + "globalmsgid = " + global_id
                + " chattype:" + Integer.valueOf(3) + " serviceKind = " + serviceKind);

        return resolver.update(CONTENT_URI, values, where, null);
    }

    /**
     * Change Group Message global message Id by message Id
     *
     * @param resolver
     * @param msgId
     * @param globalId
     * @return
     */
    public static int updateGlobalMsgId(ContentResolver resolver, long msgId, String globalId) {
        // Global id is set once the server id is known; 0 is returned when no row has this _id.
        String where = ID + "='" + msgId + "'";

        ContentValues values = new ContentValues(1);
        values.put(GLOBAL_MSG_ID, globalId);
        logger.debug("updateGlobalMsgId msgId=" + msgId + " globalMsgId = " + globalId);
        return resolver.update(CONTENT_URI, values, where, null);
    }

    /**
     * Set whether a record is hidden
     *
     * @param resolver
     * @param entryId
     * @param isHidden
     *            true: to set the record as hidden false: to set the record is
     *            displayed
     * @return the number of update records
     */
    public static int updateIsHiddenByMsgId(ContentResolver resolver, long entryId,
            boolean isHidden) {
        String where = ID + "='" + entryId + "'";

        // True is stored as 1 and false as 0, the two values listed for is_hidden.
        int hidden = isHidden ? 1 : 0;
        ContentValues values = new ContentValues(1);
        values.put(IS_HIDDEN, hidden);

        return resolver.update(CONTENT_URI, values, where, null);
    }

    /**
     * Replaces only the body of one row; despite the mass naming it works on any row with this
     * _id.
     */
    public static int updateMassBody(ContentResolver resolver,long msgId, String body) {
        String where = ID + "='" + msgId + "'";

        ContentValues values = new ContentValues(1);
        values.put(BODY,body);
        logger.debug("updateMassGlobalMsgId msgId=" + msgId + "body = " + body);

        return resolver.update(CONTENT_URI, values, where, null);
    }

    /**
     * Register Group Message change observer
     *
     * @param resolver
     * @param observer
     * @return the registered observer, for the caller to unregister from the resolver, or null
     *         when no observer is given
     */
    public ContentObserver registerInfoObserver(ContentResolver resolver, final GroupMessageObserver observer) {
        // An instance method, unlike the rest of the class, so a GroupMessageTable object is
        // needed; each call registers a new observer, and the caller must unregister it on the
        // same resolver.
        if (observer != null) {
            // The observer is notified for changes to the table URI and to any URI below it. The
            // Handler is built on the calling thread, so that thread needs a Looper.
            ContentObserver obs = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    observer.onGroupMessageInfoChange();
                }
            };
            // Every change under CONTENT_URI, including row and thread sub-paths, calls
            // onGroupMessageInfoChange with no detail about which row changed.
            resolver.registerContentObserver(CONTENT_URI, true, obs);
            logger.debug("Register Info Observer.");
            return obs;
        }
        // A null observer registers nothing, and the null return tells the caller there is nothing
        // to unregister.
        return null;
    }
}
