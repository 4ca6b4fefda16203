/*
 * Stores RCS group-chat members as rows of a content-provider table and maps member role and
 * status codes between two numbering schemes. Writes go through a ContentResolver to CONTENT_URI,
 * or to its "thread/<groupId>" and "<rowId>" sub-paths, so the provider scopes each delete or
 * update. Reads select by thread id and, where an address is given, by an address normalised with
 * MessageTable.adjustNumber, the same form used on insert. Only constants are shared between
 * calls. An instance method hooks provider change notifications to a ChatMemberObserver callback.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.system.SysApi;

public class ChatMemberTable {

    private static final String TAG = "ChatMemberTable";

    public static final int CONF_INFO_STA_INVALID = -1;
    public static final int CONF_INFO_STA_FULL = 0;
    public static final int CONF_INFO_STA_PARTIAL = 1;
    public static final int CONF_INFO_STA_DEL = 2;

    public static final String TABLE = "rcs_group_members";

    public static final String ID = "_id";
    public static final String THREAD_ID = "thread_id";
    public static final String NICKNAME = "nickname";
    public static final String RCS_ID = "rcs_id";
    public static final String ROLE = "role";
    public static final String STATUS = "status";

    public static final int ROLE_NONE = 0;
    public static final int ROLE_PARTICIPANT = 1;
    public static final int ROLE_INITIATOR = 2;

    public static final int PARTCP_STATUS_DEFAULT = 0;
    public static final int PARTCP_STATUS_CONNED = 1;
    public static final int PARTCP_STATUS_DISCED = 2;
    public static final int PARTCP_STATUS_DELETED = 3;
    public static final int PARTCP_STATUS_PENDING = 4;
    public static final int PARTCP_STATUS_DISCING = 5;
    public static final int PARTCP_STATUS_REJECTED = 6;

    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "chatmember");
    /**
     * Cursors from the query methods here have columns in this order, so column index 2 is rcs_id
     * and index 5 is status.
     */
    static final String[] DEFAULT_PROJECTION = new String[]{ID, THREAD_ID, RCS_ID, NICKNAME, ROLE, STATUS};

    /**
     * Codes 0 to 2 come back unchanged, and any other value collapses to 0. For example, 7 gives
     * 0, the same as ROLE_NONE.
     */
    public static int convertMTCPartpRoleToSAPartpRole(int r) {
        switch (r) {
            case ROLE_NONE:
                return 0;
            case ROLE_PARTICIPANT:
                return 1;
            case ROLE_INITIATOR:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Each known status moves up by one, so PARTCP_STATUS_CONNED (1) gives 2.
     * PARTCP_STATUS_REJECTED (6) has no case and falls to 0, as does an unknown value such as -1.
     */
    public static int convertMTCStatusToSAStatus(int s) {
        switch (s) {
            case PARTCP_STATUS_DEFAULT:
                return 1;
            case PARTCP_STATUS_CONNED:
                return 2;
            case PARTCP_STATUS_DISCED:
                return 3;
            case PARTCP_STATUS_DELETED:
                return 4;
            case PARTCP_STATUS_PENDING:
                return 5;
            case PARTCP_STATUS_DISCING:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * gId becomes the row's thread id. The result is the provider's URI for the new row, or null
     * when the insert throws SQLiteConstraintException, which is logged here; other exceptions
     * reach the caller.
     */
    public static Uri addChatMember(ContentResolver c, long gId, long cId, String nickName, String uri, int role, int status) {
        ChatMemberEntry cme = new ChatMemberEntry();
        cme.setThreadId(gId);
        cme.setRcsUri(uri);
        cme.setRole(role);
        cme.setStatus(status);
        cme.setNickName(nickName);

        ContentValues values = addChatMemberValues(cme);
        Uri retUri = null;
        try {
            retUri = c.insert(CONTENT_URI, values);
        } catch (SQLiteConstraintException e) {
            LogApi.e(TAG, "addChatMember exception : " + e.getMessage());
        }
        return retUri;
    }

    /**
     * A null entry gives null. The address is stored after adjustNumber, so later lookups that
     * normalise the same way can match it exactly.
     */
    public static ContentValues addChatMemberValues(ChatMemberEntry entry) {
        if (entry == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        String rcsId = MessageTable.adjustNumber(entry.getRcsUri());
        values.put("thread_id", Long.valueOf(entry.getThreadId()));
        values.put("nickname", entry.getNickName());
        values.put("rcs_id", rcsId);
        values.put("role", Integer.valueOf(entry.getRole()));
        values.put("status", Integer.valueOf(entry.getStatus()));
        return values;
    }

    /**
     * Removes every member under the group's thread path and returns the provider's count of
     * deleted rows.
     */
    public static int deleteByThreadId(ContentResolver c, long groupId) {
        return c.delete(Uri.withAppendedPath(CONTENT_URI, "thread/" + groupId), null, null);
    }

    /**
     * The address is normalised as on insert and then matched exactly, not by the suffix rule of
     * getWhereByAddress. Doubling quotes keeps an address like a'b inside the literal.
     */
    public static int deleteMemberByRcsUri(ContentResolver c, long groupId, String imAddress) {
        return c.delete(Uri.withAppendedPath(CONTENT_URI, "thread/" + groupId), "rcs_id='" + escapeSqlLiteral(MessageTable.adjustNumber(imAddress)) + "'", null);
    }

    public static int deleteMemberByRecordId(ContentResolver c, long groupId, long recordId) {
        // recordId is a long, so it goes into the selection unquoted.
        return c.delete(Uri.withAppendedPath(CONTENT_URI, "thread/" + groupId), "_id = " + recordId, null);
    }

    /**
     * A null or empty address gives null. Numbers at least getMaxUriLenForCmp characters long
     * match by suffix on getOnlyUri's result, while shorter ones need exact equality. With a limit
     * of 11, a 13-character number uses LIKE '%…' and an 8-character one uses =.
     */
    protected static String getWhereByAddress(String columnName, String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        String number = MessageTable.adjustNumber(address);
        String where = null;
        if (number.length() >= SysApi.PhoneUtils.getMaxUriLenForCmp()) {
            where = columnName + " LIKE '%" + escapeSqlLiteral(SysApi.PhoneUtils.getOnlyUri(number)) + "'";
        } else {
            where = columnName + " = '" + escapeSqlLiteral(number) + "'";
        }
        LogApi.d(TAG, "getWhereByAddress where = " + where);
        return where;
    }

    // Doubles single quotes so the value stays inside a quoted SQL literal.
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The thread id is compared as a quoted literal, and the address part follows the length rule
     * of getWhereByAddress. No sort order is passed, so the provider decides row order.
     */
    public static Cursor queryByAddress(ContentResolver c, long threadId, String address) {
        return c.query(
                CONTENT_URI,
                DEFAULT_PROJECTION,
                "thread_id='" + threadId + "' and " + getWhereByAddress("rcs_id", address),
                null,
                null);
    }

    public static Cursor queryByThreadId(ContentResolver c, long groupId) {
        return c.query(
                CONTENT_URI,
                DEFAULT_PROJECTION,
                "thread_id='" + groupId + "'",
                null,
                null);
    }

    /**
     * memberId is the row _id, not a thread id, because the row URI scopes the update. The return
     * value is the number of rows changed.
     */
    public static int udpateChatMemberDisplayName(ContentResolver c, long memberId, String name) {
        Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(memberId));
        ContentValues values = new ContentValues(1);
        values.put("nickname", name);
        return c.update(uri, values, null, null);
    }

    /**
     * Changes only the role column of the single row with this _id.
     */
    public static int udpateChatMemberRole(ContentResolver c, long memberId, int role) {
        Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(memberId));
        ContentValues values = new ContentValues(1);
        values.put("role", Integer.valueOf(role));
        return c.update(uri, values, null, null);
    }

    /**
     * Changes only the status column; a value passed here is stored as given.
     */
    public static int udpateChatMemberStatus(ContentResolver c, long memberId, int status) {
        Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(memberId));
        ContentValues values = new ContentValues(1);
        values.put("status", Integer.valueOf(status));
        return c.update(uri, values, null, null);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. notifyForDescendants is true, so changes under the thread/ and row-id paths also fire
     * the callback. Returns the registered observer, for the caller to unregister from the
     * resolver, or null when no observer is given.
     */
    public ContentObserver registerChatMemberObserver(ContentResolver resolver, final ChatMemberObserver observer) {
        if (observer != null) {
            ContentObserver obs = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // The callback gets neither selfChange nor the changed URI, so the observer
                    // has to query again to learn what changed.
                    observer.onChatMemberChange();
                }
            };
            resolver.registerContentObserver(ChatMemberTable.CONTENT_URI, true, obs);
            Log.i("ConversationEntry", "Register Info Observer.");
            return obs;
        }
        return null;
    }
}
