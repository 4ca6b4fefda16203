/*
 * Wraps the rcs_groups table behind MessageProvider in static helpers: column-name and value
 * constants, inserts built from ChatGroupEntry values, single-column updates, and queries that
 * hand raw cursors back to the caller. Most writes address rows by appending "thread/<threadId>"
 * or a bare "<id>" to CONTENT_URI and pass no selection, so the provider decides which rows match
 * from the path alone. The other writes and the queries build a selection in which text values go
 * through sqlQuote. The getAllGroupInfo variants put a whole FROM/JOIN clause in the projection,
 * also counting rows in rcs_group_members per thread, and turn the result into a map keyed by
 * thread id. Inserts, updateCustomEntry and queryCustomEntry pass owner addresses through
 * MessageTable.adjustNumber, while queryByConversationId, queryByGlobalGroupId and
 * UpdateOwnerByChatUri use the address as given.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

import java.util.HashMap;

/**
 * Every member is static and the only state is the logger, so each call goes straight to a
 * ContentResolver that is either passed in or fetched from MessagingApi or MessageTable.
 */
public class GroupChatTable {
    /**
     * Base URI for every query, insert and update here; the thread/<id> and bare <id> forms used
     * by the update and delete helpers are derived from it with Uri.withAppendedPath.
     */
    public static final Uri CONTENT_URI =
            Uri.withAppendedPath(MessageProvider.CONTENT_URI, "chatgroup");
    /**
     * The identity of group entries
     * <P>
     * Type: INTEGER
     * </P>
     */
    public static final String ID = "_id";

    /**
     * Key of the map built by getAllGroupInfo and the column the member-count subquery joins on;
     * most updaters put this value in their thread/<id> path.
     */
    public static final String THREAD_ID = "thread_id";

    /**
     * addExtChatGroupEntry fills this from its groupDbId argument; udpateScGroupId overwrites it
     * later and queryByScGroupId searches on it.
     */
    public static final String SC_GROUP_ID = "sc_group_id";

    /**
     * Written on insert only when non-null; udpateChatGroupStatus(String) selects on it alone, and
     * queryByGlobalGroupId selects on it together with OWNER_ADDR.
     */
    public static final String GLOBAL_GROUP_ID = "global_group_id";

    /**
     * UpdateOwnerByChatUri and queryByChatUri select on this column through sqlQuote;
     * udpateGlobalGroupId and udpateGroupChatUri overwrite it.
     */
    public static final String CHAR_URI = "chat_uri";

    public static final String DATE = "date";
    /**
     * The remark name of a group
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String NAME = "name";

    /**
     * Never written by either insert path; only udpateChatGroupMyDispName sets it.
     */
    public static final String MY_DISPLAY_NAME = "my_display_name";
    /**
     * The subject of a group
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String SUBJECT = "subject";

    /**
     * addExtChatGroupEntry seeds it with the same text as SUBJECT. After that,
     * udpateServerChatGroupSubject and udpateChatGroupSubject change the two columns
     * independently.
     */
    public static final String SERVER_SUBJECT = "server_subject";

    /**
     * TYPE_INCOMING and TYPE_OUTGOING are the values defined for this column; the code here stores
     * whatever int the caller passes.
     */
    public static final String TYPE = "type";

    /**
     * Holds one of the STATUS_ values 0 to 6. getChatGroupStatusByThreadId reports -1, which lies
     * outside that range, when no row is read.
     */
    public static final String STATUS = "status";
    /**
     * The address of group owner
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String OWNER_ADDR = "owner_addr";
    /**
     * The chair man of ad-hoc group
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String CHAIR_MAN = "chair_man";

    /**
     * Set to 2 for rows added by addExtChatGroupEntry and to 4 for rows added by
     * addExtChatCustomEntry; queryCustomEntry tells custom rows apart by selecting on 4.
     */
    public static final String CHAT_TYPE = "chat_type";
    /**
     * group is saved to contact or not
     * <P>
     * Type: INTEGER
     * </P>
     */
    public static final String IS_SAVED_TO_CONTACT = "is_saved_to_contact";
    /**
     * group is display or hidden in chat list
     * <P>
     * Type: INTEGER
     * </P>
     */
    public static final String IS_DISP_IN_CHAT_LIST = "is_disp_in_chat_list";
    /**
     * The conversation id of the one to N conversation or group chat
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String CONVERSATION_ID = "conversation_id";

    public static final String CONTRIBUTION_ID = "contribution_id";

    public static final String REPLY_TO_CONTRIBUTION_ID = "reply_to_contribution_id";

    public static final String REPLY_TO = "reply_to";

    /**
     * Always written on a group insert. getGroupTypeByThreadId returns 0 both for a stored 0 and
     * for a missing row.
     */
    public static final String GROUP_TYPE = "group_type";

    // member count
    private static final String MEMBER_COUNT = "member_Count";
    /**
     * Used only inside the hand-built FROM clauses of the getAllGroupInfo variants; every other
     * helper reaches the table through CONTENT_URI.
     */
    public static final String TABLE = "rcs_groups";
    // type
    public static final int TYPE_INCOMING = 1;
    public static final int TYPE_OUTGOING = 2;

    // status
    public static final int STATUS_INVALID = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_NEEDACTIVE = 2;
    public static final int STATUS_END = 3;
    public static final int STATUS_NEEDEND = 4;
    public static final int STATUS_REJECTED = 5;
    public static final int STATUS_DUMMY_END = 6;

    // is saved to contact
    public static final int SAVED_TO_CONTACT = 1;
    /**
     * IS_SAVED_TO_CONTACT holds 1 or 0. getAllGroupInfoSaveInContact keeps rows equal to
     * SAVED_TO_CONTACT, and getIsSavedToContactByThreadId returns -1 when no row is read.
     */
    public static final int NOT_SAVED_TO_CONTACT = 0;

    // is display in chat list
    public static final int DISP_IN_CHAT_LIST = 1;
    /**
     * IS_DISP_IN_CHAT_LIST holds 1 or 0, and getAllGroupInfoDispInChatList keeps only rows equal
     * to DISP_IN_CHAT_LIST.
     */
    public static final int NOT_DISP_IN_CHAT_LIST = 0;

    /**
     * Names all 22 column constants of this class. member_Count is absent because it exists only
     * as an alias in the join built by the getAllGroupInfo variants, so cursors from the query
     * helpers below never carry it.
     */
    static final String[] DEFAULT_PROJECTION = new String[] {
            ID, THREAD_ID, SC_GROUP_ID, GLOBAL_GROUP_ID, CHAR_URI, DATE, NAME, MY_DISPLAY_NAME,
            SUBJECT, SERVER_SUBJECT, TYPE, STATUS, OWNER_ADDR, CHAIR_MAN, CHAT_TYPE,
            IS_SAVED_TO_CONTACT, IS_DISP_IN_CHAT_LIST, CONVERSATION_ID, CONTRIBUTION_ID,
            REPLY_TO_CONTRIBUTION_ID, REPLY_TO, GROUP_TYPE
    };

    private static Logger logger = Logger.getLogger(GroupChatTable.class.getName());

    // Quotes a value as an SQL string literal; null becomes 'null'
    private static String sqlQuote(String value) {
        // sqlEscapeString wraps the text in single quotes and doubles any quote inside it, so a'b
        // becomes 'a''b' and the value cannot end the literal early inside the selection.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Changes OWNER_ADDR on every row whose chat URI matches, not just one, and returns the
     * updated-row count from the provider. The address is stored as passed, without
     * MessageTable.adjustNumber.
     */
    public static int UpdateOwnerByChatUri(ContentResolver resolver, String chatUri,
            String origOwnerAddr) {
        int count = 0;
        ContentValues values = new ContentValues(1);
        String whereClause = CHAR_URI + "=" + sqlQuote(chatUri);
        values.put(OWNER_ADDR, origOwnerAddr);
        count = resolver.update(GroupChatTable.CONTENT_URI, values, whereClause, null);

        return count;
    }

    /**
     * Inserts a custom-chat row holding only the thread id, the DATE column, the name, the
     * normalised owner and the two visibility flags. Global id, chat URI, subject and status are
     * not put, so they get whatever the provider or table supplies. Returns the URI from
     * ContentResolver.insert, and any exception from the insert reaches the caller.
     */
    public static Uri addExtChatCustomEntry(ContentResolver contentResolver, String ownerAddr,
            long threadId, long groupDbId, String customName, int isSavedToContact,
            int isDispInChatList) {

        ContentValues values = new ContentValues();
        String origOwnerAddr = MessageTable.adjustNumber(ownerAddr);
        values.put(THREAD_ID, threadId);
        values.put(DATE, groupDbId);
        values.put(NAME, customName);
        values.put(OWNER_ADDR, origOwnerAddr);

        values.put(IS_SAVED_TO_CONTACT, isSavedToContact);
        values.put(IS_DISP_IN_CHAT_LIST, isDispInChatList);

        // custom chat type
        int type = 4;
        values.put(CHAT_TYPE, type);
        Uri newItem = contentResolver.insert(GroupChatTable.CONTENT_URI, values);

        return newItem;
    }

    /**
     * Packs the arguments into a ChatGroupEntry and reuses addExtChatGroupEntryValues, so both
     * ways of building group rows share one column mapping. The subject seeds both SUBJECT and
     * SERVER_SUBJECT. Unlike addExtChatCustomEntry, an insert failure is logged and null is
     * returned, so callers must check for null.
     */
    public static Uri addExtChatGroupEntry(ContentResolver contentResolver, String ownerAddr,
            long threadId, long groupDbId, String globalId, String chatUri, long date,
            String groupName, String subject, int type, int status, int isSavedToContact,
            int isDispInChatList, String conversationId, String contributionId,
            String replyToContributionId, int groupType) {
        ChatGroupEntry chatGroupEntry = new ChatGroupEntry();
        chatGroupEntry.setOwnerAddr(MessageTable.adjustNumber(ownerAddr));
        chatGroupEntry.setThreadId(threadId);
        chatGroupEntry.setScGroupId(groupDbId);
        chatGroupEntry.setGlobalGroupId(globalId);
        chatGroupEntry.setChatUri(chatUri);
        chatGroupEntry.setDate(date);
        chatGroupEntry.setName(groupName);
        chatGroupEntry.setSubject(subject);
        chatGroupEntry.setServerSubject(subject);
        chatGroupEntry.setType(type);
        chatGroupEntry.setStatus(status);
        chatGroupEntry.setIsSavedToContact(isSavedToContact);
        chatGroupEntry.setIsDispInChatList(isDispInChatList);
        chatGroupEntry.setConversationId(conversationId);
        chatGroupEntry.setContributionId(contributionId);
        chatGroupEntry.setReplyToContributionId(replyToContributionId);
        chatGroupEntry.setGroupType(groupType);
        // The entry built above is never null, so these values are never null either.
        ContentValues values = GroupChatTable.addExtChatGroupEntryValues(chatGroupEntry);

        Uri newItem = null;
        try {
            newItem = contentResolver.insert(GroupChatTable.CONTENT_URI, values);
        } catch (Exception e) {
            logger.error("addExtChatGroupEntry caught exception " + e.toString());
        }

        return newItem;
    }

    /**
     * Numeric fields are always put. Text fields are put only when non-null, so a null in the
     * entry leaves that column out of the insert instead of writing NULL. CHAT_TYPE is forced to 2
     * whatever the entry holds. Returns null only for a null entry.
     */
    public static ContentValues addExtChatGroupEntryValues(ChatGroupEntry chatGroupEntry) {

        if (chatGroupEntry == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        // Normalised up front, so the null check further down tests the adjusted address rather
        // than the raw one.
        String origOwnerAddr = MessageTable.adjustNumber(chatGroupEntry.getOwnerAddr());

        values.put(THREAD_ID, chatGroupEntry.getThreadId());
        values.put(SC_GROUP_ID, chatGroupEntry.getScGroupId());
        values.put(DATE, chatGroupEntry.getDate());
        values.put(TYPE, chatGroupEntry.getType());
        values.put(STATUS, chatGroupEntry.getStatus());
        values.put(IS_SAVED_TO_CONTACT, chatGroupEntry.getIsSavedToContact());
        values.put(IS_DISP_IN_CHAT_LIST, chatGroupEntry.getIsDispInChatList());
        // ad-hoc group chat type
        int chatType = 2;
        values.put(CHAT_TYPE, chatType);
        values.put(GROUP_TYPE, chatGroupEntry.getGroupType());

        if (chatGroupEntry.getGlobalGroupId() != null) {
            values.put(GLOBAL_GROUP_ID, chatGroupEntry.getGlobalGroupId());
        }

        if (chatGroupEntry.getChatUri() != null) {
            values.put(CHAR_URI, chatGroupEntry.getChatUri());
        }

        if (chatGroupEntry.getName() != null) {
            values.put(NAME, chatGroupEntry.getName());
        }

        if (origOwnerAddr != null) {
            values.put(OWNER_ADDR, origOwnerAddr);
        }

        if (chatGroupEntry.getSubject() != null) {
            values.put(SUBJECT, chatGroupEntry.getSubject());
        }

        if (chatGroupEntry.getServerSubject() != null) {
            values.put(SERVER_SUBJECT, chatGroupEntry.getServerSubject());
        }

        if (chatGroupEntry.getConversationId() != null) {
            values.put(CONVERSATION_ID, chatGroupEntry.getConversationId());
        }

        if (chatGroupEntry.getContributionId() != null) {
            values.put(CONTRIBUTION_ID, chatGroupEntry.getContributionId());
        }

        if (chatGroupEntry.getReplyToContributionId() != null) {
            values.put(REPLY_TO_CONTRIBUTION_ID, chatGroupEntry.getReplyToContributionId());
        }

        return values;
    }

    /**
     * Deletes through the thread/<threadId> path with no selection, leaving the choice of rows to
     * MessageProvider; returns the provider's deleted-row count.
     */
    public static int deleteByThreadId(ContentResolver contentResolver, long threadId) {
        Uri deleteUri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
        return contentResolver.delete(deleteUri, null, null);
    }

    /*
     * Function: Get all group info Return: The info of All Group which is query
     */
    protected static HashMap<Long, ChatGroupEntry> getAllGroupInfo(StringBuilder whereClause) {
        // Runs the caller-built clause and turns each row into a ChatGroupEntry keyed by thread
        // id; a later row with the same thread id replaces the earlier one. Returns null, not an
        // empty map, when the cursor is null, has no rows or the query throws, including a null
        // context from MessagingApi. The cursor is closed in finally on every path.
        Cursor groupCursor = null;
        HashMap<Long, ChatGroupEntry> groupInfoMaps = null;
        try {
            // The single projection entry carries the whole FROM/JOIN clause; the trailing
            // "--" comments out the rest of the query built by the provider.
            groupCursor = MessagingApi.getContext().getContentResolver().query(CONTENT_URI,
                    new String[] {
                        whereClause.toString()
                    }, null, null, null);
            if (groupCursor != null) {
                if (groupCursor.moveToFirst()) {
                    groupInfoMaps = new HashMap<Long, ChatGroupEntry>();

                    // Column indexes are resolved once, before the loop. MEMBER_COUNT resolves
                    // only because the clause selects the member_Count alias; the query helpers
                    // with DEFAULT_PROJECTION would not supply it.
                    int indexId = groupCursor.getColumnIndex(ID);
                    int indexThreadId = groupCursor.getColumnIndex(THREAD_ID);
                    int indexScGroupId = groupCursor.getColumnIndex(SC_GROUP_ID);
                    int indexName = groupCursor.getColumnIndex(NAME);
                    int indexOwnerAddr = groupCursor.getColumnIndex(OWNER_ADDR);
                    int indexMyDispName = groupCursor.getColumnIndex(MY_DISPLAY_NAME);
                    int indexChairMan = groupCursor.getColumnIndex(CHAIR_MAN);
                    int indexGlobalGroupId = groupCursor.getColumnIndex(GLOBAL_GROUP_ID);
                    int indexChatUri = groupCursor.getColumnIndex(CHAR_URI);
                    int indexSubject = groupCursor.getColumnIndex(SUBJECT);
                    int indexServerSubject = groupCursor.getColumnIndex(SERVER_SUBJECT);
                    int indexType = groupCursor.getColumnIndex(TYPE);
                    int indexStatus = groupCursor.getColumnIndex(STATUS);
                    int indexMemberCount = groupCursor.getColumnIndex(MEMBER_COUNT);
                    int indexIsSavedToContact = groupCursor.getColumnIndex(IS_SAVED_TO_CONTACT);
                    int indexIsDispInChatList = groupCursor.getColumnIndex(IS_DISP_IN_CHAT_LIST);
                    int indexContributionId = groupCursor.getColumnIndex(CONTRIBUTION_ID);

                    int indexReplyToContributionId = groupCursor
                            .getColumnIndex(REPLY_TO_CONTRIBUTION_ID);

                    int indexGroupType = groupCursor.getColumnIndex(GroupChatTable.GROUP_TYPE);
                    do {
                        ChatGroupEntry chatGroupEntry = new ChatGroupEntry();

                        chatGroupEntry.setRecordId(groupCursor.getLong(indexId));

                        chatGroupEntry.setThreadId(groupCursor.getLong(indexThreadId));
                        chatGroupEntry.setScGroupId(groupCursor.getLong(indexScGroupId));

                        chatGroupEntry.setName(groupCursor.getString(indexName));
                        chatGroupEntry.setOwnerAddr(groupCursor.getString(indexOwnerAddr));
                        chatGroupEntry.setMyDispName(groupCursor.getString(indexMyDispName));
                        chatGroupEntry.setChairMan(groupCursor.getString(indexChairMan));

                        chatGroupEntry.setGlobalGroupId(groupCursor.getString(indexGlobalGroupId));
                        chatGroupEntry.setChatUri(groupCursor.getString(indexChatUri));
                        chatGroupEntry.setSubject(groupCursor.getString(indexSubject));
                        chatGroupEntry.setServerSubject(groupCursor.getString(indexServerSubject));
                        chatGroupEntry.setType(groupCursor.getInt(indexType));

                        chatGroupEntry.setStatus(groupCursor.getInt(indexStatus));
                        chatGroupEntry
                                .setIsSavedToContact(groupCursor.getInt(indexIsSavedToContact));

                        chatGroupEntry
                                .setIsDispInChatList(groupCursor.getInt(indexIsDispInChatList));
                        chatGroupEntry.setContributionId(groupCursor.getString(indexContributionId));
                        chatGroupEntry.setReplyToContributionId(
                                groupCursor.getString(indexReplyToContributionId));
                        // add me
                        chatGroupEntry.setMemberCount(groupCursor.getInt(indexMemberCount) + 1);
                        chatGroupEntry.setGroupType(groupCursor.getInt(indexGroupType));
                        // The member count set above is the joined count plus one; for example, 3
                        // rows in rcs_group_members for this thread give 4. This loop does not
                        // fill in the conversation id.
                        groupInfoMaps.put(chatGroupEntry.getThreadId(), chatGroupEntry);

                    } while (groupCursor.moveToNext());
                }
            }
        } catch (Exception e) {

            logger.error("getAllGroupInfo() caught exception = " + e);

        } finally {

            if (groupCursor != null) {
                groupCursor.close();
            }
        }

        return groupInfoMaps;
    }

    /*
     * Function: Get all group info display in chat list Return: The info of All Group in this
     * condition which is query
     */
    protected static HashMap<Long, ChatGroupEntry> getAllGroupInfoDispInChatList() {
        // Produces: *,member_Count FROM rcs_groups LEFT JOIN ( SELECT thread_id as ctid,count(*)
        // as member_Count FROM rcs_group_members GROUP BY thread_id) ON thread_id = ctid  where
        // is_disp_in_chat_list = 1 AND owner_addr = '<address>' --. The LEFT JOIN keeps groups
        // with no member rows. The address comes from getMyAddress and is compared without
        // adjustNumber.
        String ownerAddr = MessageTable.getInstance().getMyAddress();

        // 50 is only the initial capacity, and the StringBuilder grows past it to hold the full
        // clause.
        StringBuilder whereClause = new StringBuilder(50);
        whereClause.append("*,").append(MEMBER_COUNT).append(" FROM ").append(TABLE)
                .append(" LEFT JOIN ( SELECT ").append(THREAD_ID).append(" as ctid,count(*) as ")
                .append(MEMBER_COUNT).append(" FROM ").append("rcs_group_members")
                .append(" GROUP BY ").append(THREAD_ID).append(") ON ")
                .append(THREAD_ID).append(" = ctid ").append(" where ").append(IS_DISP_IN_CHAT_LIST)
                .append(" = ").append(DISP_IN_CHAT_LIST).append(" AND ").append(OWNER_ADDR)
                .append(" = " + sqlQuote(ownerAddr)).append(" --");

        return getAllGroupInfo(whereClause);
    }

    /*
     * Function: Get all group info save in contact Return: The info of All Group in this
     * condition which is query
     */
    protected static HashMap<Long, ChatGroupEntry> getAllGroupInfoSaveInContact() {
        // Same clause as getAllGroupInfoDispInChatList except that the filter is
        // is_saved_to_contact = 1, still limited to the local user's address.
        String ownerAddr = MessageTable.getInstance().getMyAddress();

        StringBuilder whereClause = new StringBuilder(50);
        whereClause.append("*,").append(MEMBER_COUNT).append(" FROM ").append(TABLE)
                .append(" LEFT JOIN ( SELECT ").append(THREAD_ID).append(" as ctid,count(*) as ")
                .append(MEMBER_COUNT).append(" FROM ").append("rcs_group_members")
                .append(" GROUP BY ").append(THREAD_ID).append(") ON ")
                .append(THREAD_ID).append(" = ctid ").append(" where ").append(IS_SAVED_TO_CONTACT)
                .append(" = ").append(SAVED_TO_CONTACT).append(" AND ").append(OWNER_ADDR)
                .append(" = " + sqlQuote(ownerAddr)).append(" --");

        return getAllGroupInfo(whereClause);
    }

    /*
     * Function: Get all group info Return: The info of All Group
     */
    protected static HashMap<Long, ChatGroupEntry> getAllGroupInfo() {

        // There is no WHERE part: the clause ends right after the join condition with --, so every
        // group row of every owner comes back.
        StringBuilder whereClause = new StringBuilder(50);
        whereClause.append("*,").append(MEMBER_COUNT).append(" FROM ").append(TABLE)
                .append(" LEFT JOIN ( SELECT ").append(THREAD_ID).append(" as ctid,count(*) as ")
                .append(MEMBER_COUNT).append(" FROM ").append("rcs_group_members")
                .append(" GROUP BY ").append(THREAD_ID).append(") ON ")
                .append(THREAD_ID).append(" = ctid --");

        return getAllGroupInfo(whereClause);
    }

    /**
     * Reads NAME from the first row for the thread. Returns null when there is no row, when the
     * stored name is null, or when anything throws. A null cursor from queryByThreadId also ends
     * in the catch, because moveToFirst is called on it directly.
     */
    public static String getChatGroupNameByThreadId(Context context, long thrId) {

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        String displayName = null;

        try {

            cursor = queryByThreadId(contentResolver, thrId);

            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(NAME);
                displayName = cursor.getString(index);
            }
        } catch (Exception e) {
            logger.error("getChatGroupNameByThreadId caught exception = " + e);
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return displayName;
    }

    /**
     * Same pattern as getChatGroupNameByThreadId, but reads SUBJECT, not SERVER_SUBJECT.
     */
    public static String getChatGroupSubjectByThreadId(Context context, long thrId) {

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        String subject = null;

        try {
            cursor = queryByThreadId(contentResolver, thrId);

            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(SUBJECT);
                subject = cursor.getString(index);
            }
        } catch (Exception e) {
            logger.error("getChatGroupNameByThreadId caught exception = " + e);
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return subject;
    }

    /**
     * -1 means no row or a failure. It lies outside STATUS_INVALID to STATUS_DUMMY_END (0 to 6),
     * so callers can tell it apart from any stored status.
     */
    public static int getChatGroupStatusByThreadId(Context context, long thrId) {

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        int status = -1;

        try {
            cursor = queryByThreadId(contentResolver, thrId);

            if (cursor.moveToFirst()) {

                int index = cursor.getColumnIndexOrThrow(STATUS);
                status = cursor.getInt(index);
            }
        } catch (Exception e) {
            logger.error("getChatGroupStatusByThreadId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return status;
    }

    /**
     * -1 means no row or a failure, distinct from SAVED_TO_CONTACT (1) and NOT_SAVED_TO_CONTACT
     * (0).
     */
    public static int getIsSavedToContactByThreadId(Context context, long thrId) {

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        int isSavedToContact = -1;

        try {
            cursor = queryByThreadId(contentResolver, thrId);

            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(IS_SAVED_TO_CONTACT);
                isSavedToContact = cursor.getInt(index);
            }
        } catch (Exception e) {
            logger.error("getChatGroupStatusByThreadId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isSavedToContact;
    }

    /**
     * Falls back to 0, the same value a stored group type of 0 gives, so the result alone cannot
     * show whether the row exists.
     */
    protected static int getGroupTypeByThreadId(Context context, long thrId) {

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        int groupType = 0;

        try {
            cursor = queryByThreadId(contentResolver, thrId);

            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(GROUP_TYPE);
                groupType = cursor.getInt(index);
            }
        } catch (Exception e) {
            logger.error("getGroupTypeByThreadId caught exception = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return groupType;
    }

    /**
     * Forwards the id to ChatMemberTable.queryByThreadId unchanged; the returned cursor belongs to
     * the caller, who must close it.
     */
    public static Cursor getChatMembersInCursorByConversationId(Context context, long conversationId) {

        ContentResolver contentResolver = context.getContentResolver();
        return ChatMemberTable.queryByThreadId(contentResolver, conversationId);
    }

    /**
     * Builds a full ChatGroupEntry from the first row for the thread. Returns null for a
     * non-positive id, for no row, or for any exception. It queries through
     * MessageTable.mContentResolver; if that is null, the call lands in the catch and returns
     * null. Unlike getAllGroupInfo, this sets the conversation id but not the member count or the
     * reply-to contribution id.
     */
    public static ChatGroupEntry getGroupChatEntryByThreadId(Context context, long thrId) {

        ContentResolver contentResolver = MessageTable.mContentResolver;
        Cursor cursor = null;
        ChatGroupEntry chatGroupEntry = null;

        // Checked before any query, so ids of 0 and below never reach the provider.
        if (thrId <= 0) {
            return null;
        }
        try {
            cursor = queryByThreadId(contentResolver, thrId);

            // Only the first row is used; if several rows share the thread id, the rest are
            // ignored.
            if (cursor.moveToFirst()) {
                int indexId = cursor.getColumnIndex(ID);
                int indexThreadId = cursor.getColumnIndex(GroupChatTable.THREAD_ID);
                int indexScGroupId = cursor.getColumnIndex(GroupChatTable.SC_GROUP_ID);
                int indexName = cursor.getColumnIndex(GroupChatTable.NAME);
                int indexOwnerAddr = cursor.getColumnIndex(GroupChatTable.OWNER_ADDR);
                int indexChairMan = cursor.getColumnIndex(GroupChatTable.CHAIR_MAN);
                int indexGlobalGroupId = cursor.getColumnIndex(GroupChatTable.GLOBAL_GROUP_ID);
                int indexChatUri = cursor.getColumnIndex(GroupChatTable.CHAR_URI);

                int indexSubject = cursor.getColumnIndex(GroupChatTable.SUBJECT);
                int indexServerSubject = cursor.getColumnIndex(GroupChatTable.SERVER_SUBJECT);

                int indexMyDispName = cursor.getColumnIndex(GroupChatTable.MY_DISPLAY_NAME);

                int indexType = cursor.getColumnIndex(GroupChatTable.TYPE);
                int indexStatus = cursor.getColumnIndex(GroupChatTable.STATUS);
                int indexIsSavedToContact =
                        cursor.getColumnIndex(GroupChatTable.IS_SAVED_TO_CONTACT);
                int indexIsDispInChatList =
                        cursor.getColumnIndex(GroupChatTable.IS_DISP_IN_CHAT_LIST);
                int indexContributionId = cursor.getColumnIndex(GroupChatTable.CONTRIBUTION_ID);
                int indexConversationId = cursor.getColumnIndex(GroupChatTable.CONVERSATION_ID);
                int indexGroupType = cursor.getColumnIndex(GroupChatTable.GROUP_TYPE);

                chatGroupEntry = new ChatGroupEntry();

                chatGroupEntry.setRecordId(cursor.getLong(indexId));
                chatGroupEntry.setThreadId(cursor.getLong(indexThreadId));
                chatGroupEntry.setScGroupId(cursor.getLong(indexScGroupId));
                chatGroupEntry.setName(cursor.getString(indexName));
                chatGroupEntry.setOwnerAddr(cursor.getString(indexOwnerAddr));
                chatGroupEntry.setChairMan(cursor.getString(indexChairMan));
                chatGroupEntry.setGlobalGroupId(cursor.getString(indexGlobalGroupId));
                chatGroupEntry.setChatUri(cursor.getString(indexChatUri));

                chatGroupEntry.setSubject(cursor.getString(indexSubject));
                chatGroupEntry.setServerSubject(cursor.getString(indexServerSubject));

                chatGroupEntry.setMyDispName(cursor.getString(indexMyDispName));
                chatGroupEntry.setType(cursor.getInt(indexType));

                chatGroupEntry.setStatus(cursor.getInt(indexStatus));
                chatGroupEntry.setIsSavedToContact(cursor.getInt(indexIsSavedToContact));
                chatGroupEntry.setIsDispInChatList(cursor.getInt(indexIsDispInChatList));
                chatGroupEntry.setContributionId(cursor.getString(indexContributionId));
                chatGroupEntry.setConversationId(cursor.getString(indexConversationId));
                chatGroupEntry.setGroupType(cursor.getInt(indexGroupType));
            }
        } catch (Exception e) {
            logger.error("getGroupChatEntryByThreadId caught exception = " + e);
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return chatGroupEntry;
    }

    /**
     * Returns the raw cursor over DEFAULT_PROJECTION for rows with this thread id, and the caller
     * must close it. The id is embedded as a quoted literal, e.g. thread_id='42'. Nothing is
     * caught here, so provider errors reach the caller, and ContentResolver.query may also return
     * null.
     */
    public static Cursor queryByThreadId(ContentResolver contentResolver, long thrId) {

        String selection = THREAD_ID + "='" + thrId + "'";
        Cursor cursor = contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION, selection, null,
                null);

        return cursor;
    }

    /**
     * Same contract as queryByThreadId, matching chat_uri against the escaped value.
     */
    public static Cursor queryByChatUri(ContentResolver contentResolver, String chatUri) {

        String selection = CHAR_URI + "=" + sqlQuote(chatUri);
        Cursor cursor = contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION, selection, null,
                null);

        return cursor;
    }

    /**
     * Matches both the conversation id and the owner address, so the same conversation stored
     * under another owner is not returned. Unlike the other query helpers, it catches exceptions
     * and returns null, so callers must handle a null cursor.
     */
    public static Cursor queryByConversationId(ContentResolver contentResolver,
            String conversationId, String ownerAddr) {

        String selection =
                CONVERSATION_ID + "=" + sqlQuote(conversationId) + " AND " + OWNER_ADDR + "="
                        + sqlQuote(ownerAddr);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION, selection, null, null);
        } catch (Exception e) {
            logger.error("queryByConversationId caught exception" + e.getMessage());
        }
        return cursor;
    }

    /**
     * Addresses the row by appending the bare threadId to CONTENT_URI, with no thread/ prefix and
     * no selection. It overwrites DATE, NAME, owner and both flags in one update and returns the
     * provider's updated-row count.
     */
    public static int updateCustomEntry(ContentResolver resolver, String groupName,
            long threadId, long date, String ownerAddr, int isSavedToContact,
            int isDispInChatList) {

        int nRet = 0;

        Uri updateUri = Uri.withAppendedPath(CONTENT_URI, "" + threadId);

        ContentValues values = new ContentValues(6);

        // The owner address is stored normalised, the same way addExtChatCustomEntry stores it,
        // and groupName is stored as the name.
        String origOwnerAddr = MessageTable.adjustNumber(ownerAddr);
        values.put(DATE, date);
        values.put(NAME, groupName);
        values.put(OWNER_ADDR, origOwnerAddr);

        values.put(IS_SAVED_TO_CONTACT, isSavedToContact);
        values.put(IS_DISP_IN_CHAT_LIST, isDispInChatList);

        nRet = resolver.update(updateUri, values, null, null);

        return nRet;
    }

    /**
     * Sets the global group id and the chat URI together through the thread/<thrId> path. A null
     * argument is put as SQL NULL, not skipped. Exceptions are logged and give 0.
     */
    public static int udpateGlobalGroupId(ContentResolver contentResolver, long thrId,
            String globalGroupId, String chatUri) {

        int nRet = 0;

        try {
            Uri updateUri = Uri.withAppendedPath(CONTENT_URI, "thread/" + thrId);
            ContentValues values = new ContentValues(2);
            values.put(GLOBAL_GROUP_ID, globalGroupId);
            values.put(CHAR_URI, chatUri);
            nRet = contentResolver.update(updateUri, values, null, null);
        } catch (Exception e) {

            logger.error("udpateGlobalGroupId caught exception = " + e);
        }

        return nRet;
    }
    /**
     * Uses the bare <groupDbId> path, like udpateGroupName, rather than thread/<id>; returns the
     * updated-row count, and exceptions propagate.
     */
    public static int udpateThreadId(ContentResolver resolver, long groupDbId, long thrId) {

        int nRet = 0;

        Uri updateUri = Uri.withAppendedPath(CONTENT_URI, "" + groupDbId);

        ContentValues values = new ContentValues(1);

        values.put(THREAD_ID, thrId);

        nRet = resolver.update(updateUri, values, null, null);

        return nRet;
    }
    /**
     * Exceptions are logged and give 0; otherwise returns the updated-row count.
     */
    public static int udpateScGroupId(ContentResolver contentResolver, long thrId,
            long scGroupId) {

        int nRet = 0;

        try {
            Uri updateUri = Uri.withAppendedPath(CONTENT_URI, "thread/" + thrId);

            ContentValues values = new ContentValues(1);

            values.put(SC_GROUP_ID, scGroupId);

            nRet = contentResolver.update(updateUri, values, null, null);
        } catch (Exception e) {

            logger.error("udpateScGroupId caught exception = " + e);
        }
        return nRet;
    }

    /**
     * Has no try/catch, unlike udpateGlobalGroupId, so provider exceptions reach the caller.
     */
    public static int udpateGroupChatUri(ContentResolver contentResolver, long thrId, String chatUri) {

        int nRet = 0;

        Uri updateUri = Uri.withAppendedPath(CONTENT_URI, "thread/" + thrId);

        ContentValues values = new ContentValues(1);

        values.put(CHAR_URI, chatUri);

        nRet = contentResolver.update(updateUri, values, null, null);

        return nRet;
    }

    /**
     * Changes only SUBJECT. SERVER_SUBJECT, seeded with the same text on insert, keeps its value
     * unless udpateServerChatGroupSubject is called.
     */
    public static int udpateChatGroupSubject(ContentResolver contentResolver, long thrId,
            String displayName) {

        int nRet = 0;

        try {
            Uri updateUri = Uri.withAppendedPath(CONTENT_URI, "thread/" + thrId);

            ContentValues values = new ContentValues(1);

            values.put(SUBJECT, displayName);

            nRet = contentResolver.update(updateUri, values, null, null);
        } catch (Exception e) {

            logger.error("udpateChatGroupSubject caught exception = " + e);
        }
        return nRet;
    }

    /**
     * Selects by global group id with no owner filter, so every row sharing that id gets the new
     * status. Any exception leaves the result at 0 and is not logged.
     */
    public static int udpateChatGroupStatus(ContentResolver contentResolver, String groupId,
            int nStatus) {

        int nRet = 0;
        String selection = GLOBAL_GROUP_ID + "=" + sqlQuote(groupId);

        try {

            ContentValues values = new ContentValues(1);

            values.put(STATUS, nStatus);

            nRet = contentResolver.update(CONTENT_URI, values, selection, null);

        } catch (Exception e) {

        }

        return nRet;
    }

    /**
     * Thread-based overload that updates through thread/<thrId>. As with the global-id overload,
     * an exception leaves the result at 0 without logging.
     */
    public static int udpateChatGroupStatus(ContentResolver contentResolver, long thrId,
            int nStatus) {

        int nRet = 0;

        try {

            Uri updateUri = Uri.withAppendedPath(CONTENT_URI, "thread/" + thrId);

            ContentValues values = new ContentValues(1);

            values.put(STATUS, nStatus);

            nRet = contentResolver.update(updateUri, values, null, null);

        } catch (Exception e) {

        }

        return nRet;
    }

    /**
     * Same thread/<thrId> single-column update; a null chairMan is stored as NULL, and exceptions
     * propagate.
     */
    public static int udpateChatGroupChairMan(ContentResolver resolver, long thrId,
            String chairMan) {

        int nRet = 0;

        Uri updateUri = Uri.withAppendedPath(CONTENT_URI, "thread/" + thrId);

        ContentValues values = new ContentValues(1);

        values.put(CHAIR_MAN, chairMan);

        nRet = resolver.update(updateUri, values, null, null);

        return nRet;
    }

    /**
     * The only writer of MY_DISPLAY_NAME; exceptions propagate to the caller.
     */
    public static int udpateChatGroupMyDispName(ContentResolver resolver, long thrId,
            String myDispName) {

        int nRet = 0;
        Uri updateUri = Uri.withAppendedPath(CONTENT_URI, "thread/" + thrId);

        ContentValues values = new ContentValues(1);

        values.put(MY_DISPLAY_NAME, myDispName);

        nRet = resolver.update(updateUri, values, null, null);

        return nRet;
    }

    /**
     * Same thread/<threadId> pattern; the flag read back by getIsSavedToContactByThreadId and
     * filtered on by getAllGroupInfoSaveInContact.
     */
    public static int udpateChatGroupIsSavedToContact(ContentResolver resolver, long threadId,
            int isSavedToContact) {

        int nRet = 0;
        Uri updateUri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);

        ContentValues values = new ContentValues(1);

        values.put(IS_SAVED_TO_CONTACT, isSavedToContact);

        nRet = resolver.update(updateUri, values, null, null);

        return nRet;
    }

    /**
     * Same thread/<threadId> pattern; the value is what queryByConversationId later matches on.
     */
    public static int udpateConversationId(ContentResolver resolver, long threadId,
            String conversationId) {

        int nRet = 0;
        Uri updateUri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);

        ContentValues values = new ContentValues(1);

        values.put(CONVERSATION_ID, conversationId);

        nRet = resolver.update(updateUri, values, null, null);

        return nRet;
    }

    public static int udpateContributionId(ContentResolver resolver, long threadId,
            String contributionId) {

        int nRet = 0;
        Uri updateUri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);

        ContentValues values = new ContentValues(1);

        values.put(CONTRIBUTION_ID, contributionId);

        nRet = resolver.update(updateUri, values, null, null);

        return nRet;
    }

    public static int udpateReplyToContributionId(ContentResolver resolver, long threadId,
            String replyToContributionId) {

        int nRet = 0;
        Uri updateUri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);

        ContentValues values = new ContentValues(1);

        values.put(REPLY_TO_CONTRIBUTION_ID, replyToContributionId);

        nRet = resolver.update(updateUri, values, null, null);

        return nRet;
    }

    /**
     * Same thread/<threadId> pattern; getAllGroupInfoDispInChatList only returns rows where this
     * is 1.
     */
    public static int udpateChatGroupIsDispInChatList(ContentResolver resolver, long threadId,
            int isDispInChatList) {

        int nRet = 0;
        Uri updateUri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);

        ContentValues values = new ContentValues(1);

        values.put(IS_DISP_IN_CHAT_LIST, isDispInChatList);

        nRet = resolver.update(updateUri, values, null, null);

        return nRet;
    }

    /**
     * Uses the bare <groupDbId> path, like udpateThreadId, rather than thread/<id>; writes NAME,
     * the column getChatGroupNameByThreadId reads.
     */
    public static int udpateGroupName(ContentResolver resolver, long groupDbId, String groupName) {

        int nRet = 0;

        Uri updateUri = Uri.withAppendedPath(CONTENT_URI, "" + groupDbId);

        ContentValues values = new ContentValues(1);

        values.put(NAME, groupName);

        nRet = resolver.update(updateUri, values, null, null);

        return nRet;
    }

    /**
     * Writes SERVER_SUBJECT only, leaving SUBJECT as it is.
     */
    public static int udpateServerChatGroupSubject(ContentResolver contentResolver, long thrId,
            String subject) {

        int nRet = 0;

        Uri updateUri = Uri.withAppendedPath(CONTENT_URI, "thread/" + thrId);

        ContentValues values = new ContentValues(1);

        values.put(SERVER_SUBJECT, subject);

        nRet = contentResolver.update(updateUri, values, null, null);

        return nRet;
    }

    /**
     * Embeds the id as a quoted literal, e.g. sc_group_id='7'; the caller must close the returned
     * cursor.
     */
    public static Cursor queryByScGroupId(ContentResolver contentResolver, long scGroupId) {

        String selection = SC_GROUP_ID + "='" + scGroupId + "'";
        Cursor cursor = contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION, selection, null,
                null);

        return cursor;
    }

    /**
     * Both values go through sqlQuote, so quotes in the global id cannot break the selection. The
     * owner is compared as passed, without adjustNumber.
     */
    public static Cursor queryByGlobalGroupId(ContentResolver contentResolver,
            String globalGroupId, String ownerAddr) {

        String selection =
                GLOBAL_GROUP_ID + "=" + sqlQuote(globalGroupId) + " AND " + OWNER_ADDR + "="
                        + sqlQuote(ownerAddr);
        Cursor cursor = contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION, selection, null,
                null);

        return cursor;
    }

    /**
     * Exact match on NAME across all owners, so several rows can come back.
     */
    public static Cursor queryByGroupName(ContentResolver contentResolver, String groupName) {

        String selection = NAME + "=" + sqlQuote(groupName);
        Cursor cursor = contentResolver.query(CONTENT_URI, DEFAULT_PROJECTION, selection, null,
                null);

        return cursor;
    }

    /**
     * When adjustNumber yields null, the owner filter is dropped and custom rows of every owner
     * are returned. Otherwise only rows whose stored owner equals the normalised address match,
     * which is the form addExtChatCustomEntry and updateCustomEntry store.
     */
    public static Cursor queryCustomEntry(ContentResolver resolver, String ownerAddr) {

        String origOwnerAddr = MessageTable.adjustNumber(ownerAddr);
        String selection = null;

        // chat type 4 marks custom entries
        if (origOwnerAddr == null) {
            selection = CHAT_TYPE + "=" + "'4'";
        } else {
            selection = CHAT_TYPE + "=" + "'4'" + " AND "
                    + OWNER_ADDR + "=" + sqlQuote(origOwnerAddr);
        }

        Cursor cursor = resolver.query(CONTENT_URI, DEFAULT_PROJECTION, selection, null, null);

        return cursor;
    }
}
