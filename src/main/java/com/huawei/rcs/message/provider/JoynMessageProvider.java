/*
 * Serves a chat database to other apps through ContentResolver calls, mapping each URI pattern to
 * one table, a join, or a filtered set of rows for one-to-one messages, threads, groups, group
 * messages, group members and file transfers. setAuth builds CONTENT_URI and the shared UriMatcher
 * from an authority string, and onCreate or setHelper supplies the static SQLiteOpenHelper. Every
 * public method calls the matcher, so setAuth must run before any URI arrives. query, insert,
 * update and delete switch on the same match codes. For one-to-one chat, SmsTable.isSystemSms()
 * decides whether sms is joined with msg_ext or msg_ext is used alone. Writes are gated by
 * isSupIDU and finish by notifying both the affected URI and the root CONTENT_URI.
 */
package com.huawei.rcs.message.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.FileTransferTable;
import com.huawei.rcs.message.MessageConsts;
import com.huawei.rcs.message.SmsTable;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciIm;

import java.util.HashMap;

public class JoynMessageProvider extends ContentProvider {

    private static final String TAG = "JoynMessageProvider";

    /**
     * Static, so every instance of the provider shares one helper. onCreate and setHelper both
     * assign it, and whichever runs last decides which database all instances use.
     */
    private static SQLiteOpenHelper openHelper;

    public static final String DATABASE_NAME = "hw_rcs.db";

    /**
     * Gates insert, update and delete. While it is false, each of them logs and returns null or 0
     * before opening the database. query and getType do not check it.
     */
    private boolean isSupIDU = false;

    /**
     * Used both for URI matching and for CONTENT_URI. setAuth replaces it and rebuilds both, so
     * this default holds only until that call.
     */
    private static String AUTHORITY = "org.gsma.joyn.chat";

    /**
     * Root URI of the authority. notifyChange signals it after every accepted write, in addition
     * to the specific URI.
     */
    static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Match codes returned by uriMatcher. To add a route, it needs a code here, an addURI call in
     * setAuth, and a case in each method meant to accept it.
     */
    private static final int CHAT = 1;

    private static final int CHAT_MSG_ID = 2;

    private static final int CHAT_THREAD_ID = 3;

    private static final int CHAT_ADDRESS = 4;

    private static final int THREAD = 5;

    private static final int THREAD_ID = 6;

    private static final int CHAT_GROUP = 11;

    private static final int CHAT_GROUP_ID = 12;

    private static final int CHAT_GROUP_THREAD_ID = 13;

    private static final int CHAT_MEMBER = 15;

    private static final int CHAT_MEMBER_ID = 16;

    private static final int CHAT_MEMBER_ADDRESS = 17;

    private static final int CHAT_MEMBER_THREAD_ID = 18;

    private static final int CHAT_GROUP_MSG = 19;

    private static final int CHAT_GROUP_MSG_ID = 20;

    private static final int CHAT_GROUP_MSG_THREAD_ID = 21;

    private static final int FILE_SHARE = 22;

    private static final int FILE_SHARE_ID = 23;

    private static final int FILE_SHARE_MSG_ID = 24;

    private static final int FILE_SHARE_THREAD_ID = 25;

    private static final int FILE_GROUP_SHARE_MSG_ID = 26;

    private static final int FILE_GROUP_SHARE_THREAD_ID = 27;

    /**
     * Built only in setAuth. Until then it is null, and every method that calls match on it fails.
     */
    private static UriMatcher uriMatcher;

    /**
     * Rewrites client column names into qualified columns of the sms/msg_ext join. Both tables
     * carry columns such as _id and thread_id, so bare names would be ambiguous in the joined
     * query. Example: a projection of read becomes msg_ext.read AS read, and im_type is read from
     * the service_center column.
     */
    private static final HashMap<String, String> sChatProjectionMap;

    /**
     * Projection for the threads/canonical_addresses join. _id and date come from threads, and
     * chat_uri exposes the address column of the joined canonical_addresses row.
     */
    private static final HashMap<String, String> sThreadProjectionMap;
    static {
        sChatProjectionMap = new HashMap<String, String>();
        sChatProjectionMap.put("_id", "sms._id AS _id");
        sChatProjectionMap.put("msg_id", "msg_ext.msg_id AS msg_id");
        sChatProjectionMap.put("thread_id", "sms.thread_id AS thread_id");
        sChatProjectionMap.put("read", "msg_ext.read AS read");
        sChatProjectionMap.put("address", "sms.address AS address");
        sChatProjectionMap.put("im_type", "service_center AS im_type");
        sChatProjectionMap.put("type", "sms.type AS type");
        sChatProjectionMap.put("status", "sms.status AS status");
        sChatProjectionMap.put("body", "sms.body AS body");
        sChatProjectionMap.put("date", "sms.date AS date");
        sChatProjectionMap.put("global_id", "msg_ext.global_id AS global_id");
        sChatProjectionMap.put("global_date", "msg_ext.global_date AS global_date");
    }
    static {
        sThreadProjectionMap = new HashMap<String, String>();
        sThreadProjectionMap.put("_id", "threads._id AS _id");
        sThreadProjectionMap.put("chat_uri", "address as chat_uri");
        sThreadProjectionMap.put("date", "threads.date AS date");
    }

    /**
     * Reflects the most recent setAuth call, or the default authority if setAuth has not run.
     */
    public static String getAuth() {
        return AUTHORITY;
    }

    /**
     * @param address
     *            : the address for query where
     * @return the query where
     */
    protected static String getWhereByAddress(String address) {
        // Returns null for a null or empty address, so the caller adds no address filter.
        // Otherwise it builds a condition on sms.address that also excludes messages whose thread
        // has type 1. Example with a short address ab'c: sms.address = 'ab''c' and sms.thread_id
        // not in (select _id from threads where type = 1).
        String where = null;
        if (TextUtils.isEmpty(address)) {
            where = null;
        } else {
            // The check uses >=, so an address exactly as long as the limit already takes the LIKE
            // branch. In that branch the value is first reduced by getOnlyUri, then matched as a
            // suffix through the leading %. Shorter addresses must match exactly.
            if (address.length() >= SysApi.PhoneUtils.getMaxUriLenForCmp()) {
                where = "sms.address LIKE '" + "%"
                        + escapeQuotes(SysApi.PhoneUtils.getOnlyUri(address)) + "' and "
                        + "sms.thread_id not in (select _id from threads where type = 1)";
            } else {
                where = "sms.address = '" + escapeQuotes(address) + "' and "
                        + "sms.thread_id not in (select _id from threads where type = 1)";
            }

            LogApi.d(TAG, "getWhereByAddress where = " + where);
        }
        return where;
    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal
    private static String escapeQuotes(String value) {
        // Example: ab'c becomes ab''c, which SQLite reads back as ab'c inside a quoted literal. A
        // null value stays null.
        return value == null ? null : value.replace("'", "''");
    }

    private void notifyChange(Uri uri) {
        Context context = this.getContext();
        ContentResolver resolver = context.getContentResolver();
        resolver.notifyChange(uri, null);
        resolver.notifyChange(CONTENT_URI, null);
        LogApi.i(TAG, "notifyChange");
    }

    public static void setAuth(String auth) {
        // Rebuilds the matcher from scratch, so patterns registered under an earlier authority
        // stop matching. Callers must use the new authority after this call.
        LogApi.d(TAG, "setAuth auth = " + auth);
        AUTHORITY = auth;
        // CONTENT_URI is recomputed together with AUTHORITY, so notifyChange always targets the
        // current root.
        CONTENT_URI = Uri.parse("content://" + AUTHORITY);

        // In addURI, # matches one all-digit segment and * matches any one segment. So chat/42
        // resolves to CHAT_MSG_ID, while chat/abc resolves to NO_MATCH.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "chat", CHAT);
        uriMatcher.addURI(AUTHORITY, "chat/#", CHAT_MSG_ID);
        uriMatcher.addURI(AUTHORITY, "conversation_message/#", CHAT_THREAD_ID);
        // The * pattern lets the address segment contain non-digits. query passes that segment to
        // getWhereByAddress.
        uriMatcher.addURI(AUTHORITY, "contact_message/*", CHAT_ADDRESS);
        uriMatcher.addURI(AUTHORITY, "thread", THREAD);
        uriMatcher.addURI(AUTHORITY, "thread/#", THREAD_ID);

        // file share
        uriMatcher.addURI(AUTHORITY, "file", FILE_SHARE);
        uriMatcher.addURI(AUTHORITY, "file/#", FILE_SHARE_ID);
        uriMatcher.addURI(AUTHORITY, "file_message_id/#", FILE_SHARE_MSG_ID);
        uriMatcher.addURI(AUTHORITY, "file_conversation_id/#", FILE_SHARE_THREAD_ID);
        // The group file routes use the same file_share table as the one-to-one routes. The
        // methods tell them apart by adding chat_type 2 instead of 1.
        uriMatcher.addURI(AUTHORITY, "file_group_message_id/#", FILE_GROUP_SHARE_MSG_ID);
        uriMatcher.addURI(AUTHORITY, "file_group_conversation_id/#", FILE_GROUP_SHARE_THREAD_ID);

        // group
        uriMatcher.addURI(AUTHORITY, "group_conversation", CHAT_GROUP);
        uriMatcher.addURI(AUTHORITY, "group_conversation/#", CHAT_GROUP_THREAD_ID);
        // The group id segment is text, so query, update and delete quote it through
        // appendWhereEscapeString or sqlEscapeString instead of appending it bare.
        uriMatcher.addURI(AUTHORITY, "conversation_group_id/*", CHAT_GROUP_ID);

        // group all message
        uriMatcher.addURI(AUTHORITY, "group_all_message", CHAT_GROUP_MSG);
        uriMatcher.addURI(AUTHORITY, "group_all_message/#", CHAT_GROUP_MSG_ID);
        uriMatcher.addURI(AUTHORITY, "group_conversation_message/#", CHAT_GROUP_MSG_THREAD_ID);

        // group member
        uriMatcher.addURI(AUTHORITY, "group_all_member", CHAT_MEMBER);
        uriMatcher.addURI(AUTHORITY, "group_all_member/#", CHAT_MEMBER_ID);
        uriMatcher.addURI(AUTHORITY, "group_conversation_member/#", CHAT_MEMBER_THREAD_ID);
    }

    public static void setHelper(SQLiteOpenHelper sopenHelper) {
        // Replaces the helper that onCreate installed. Because the field is static, the change
        // applies to every instance.
        openHelper = sopenHelper;
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        // Returns the number of rows removed, or 0 when writes are disabled. Routes with an id
        // segment build column=segment and append the caller's where in parentheses after AND.
        // Routes without one pass where and selectionArgs straight through. Example: chat/42 with
        // where read=1 gives _id=42 AND (read=1).
        int count = 0;

        if (!isSupIDU) {
            LogApi.i(TAG, "not support delete uri = " + uri);
            return count;
        }

        // The writable database is opened only after the gate, so a disabled provider never
        // creates or opens the file for deletes.
        SQLiteDatabase db = (SQLiteDatabase) openHelper.getWritableDatabase();
        LogApi.i(TAG, "delete uri = " + uri);

        // A URI that matches no route falls to default and throws SQLException, so no change
        // notification goes out for it.
        switch (uriMatcher.match(uri)) {
            case CHAT:
                // msg_ext rows are removed before sms rows, using the same condition. count is
                // reassigned by the second call, so the method returns the number of sms rows
                // deleted.
                count = db.delete("msg_ext", where, selectionArgs);
                count = db.delete("sms", where, selectionArgs);
                LogApi.i(TAG, "delete chat count = " + count);
                break;

            case CHAT_MSG_ID:
                // get(1) is the numeric id, because segment 0 is the route name such as chat. The
                // # pattern admits only digits, so the id is concatenated without quotes.
                count = db.delete("msg_ext", "_id="
                        + uri.getPathSegments().get(1)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), selectionArgs);
                count = db.delete("sms", "_id="
                        + uri.getPathSegments().get(1)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), selectionArgs);
                LogApi.i(TAG, "delete msg id count = " + count);
                break;

            case CHAT_THREAD_ID:
                count = db.delete("msg_ext", "thread_id="
                        + uri.getPathSegments().get(1)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), selectionArgs);
                count = db.delete("sms", "thread_id="
                        + uri.getPathSegments().get(1)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), selectionArgs);
                LogApi.i(TAG, "delete thread id count = " + count);
                break;

            case CHAT_GROUP:
                count = db.delete("rcs_groups", where, selectionArgs);
                break;

            case CHAT_GROUP_ID:
                // sqlEscapeString wraps the text id in single quotes and doubles any inner quote.
                // Example: segment g'1 becomes global_group_id='g''1'.
                count = db.delete("rcs_groups",
                        "global_group_id="
                                + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1))
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        selectionArgs);
                break;

            case CHAT_GROUP_THREAD_ID:
                count = db.delete("rcs_groups", "thread_id="
                        + uri.getPathSegments().get(1)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), selectionArgs);
                break;

            case CHAT_GROUP_MSG:
                count = db.delete("rcs_group_message", where, selectionArgs);
                break;

            case CHAT_GROUP_MSG_ID:
                count = db.delete("rcs_group_message", "_id="
                        + uri.getPathSegments().get(1)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), selectionArgs);
                break;

            case CHAT_GROUP_MSG_THREAD_ID:
                count = db.delete("rcs_group_message", "thread_id"
                        + "=" + uri.getPathSegments().get(1)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), selectionArgs);
                break;

            case CHAT_MEMBER:
                count = db.delete("rcs_group_members", where, selectionArgs);
                break;

            case CHAT_MEMBER_ID:
                count = db.delete("rcs_group_members", "_id="
                        + uri.getPathSegments().get(1)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), selectionArgs);
                break;

            case CHAT_MEMBER_THREAD_ID:
                count = db.delete("rcs_group_members",
                        "thread_id=" + uri.getPathSegments().get(1)
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        selectionArgs);
                break;

            case FILE_SHARE:
                count = db.delete("file_share", where, selectionArgs);
                break;

            case FILE_SHARE_ID:
                count = db.delete("file_share",
                        "_id=" + uri.getPathSegments().get(1)
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        selectionArgs);
                break;

            case FILE_SHARE_MSG_ID:
                // One-to-one file routes add chat_type=1 after the caller's condition. Example:
                // file_message_id/7 with where status=0 yields msg_id=7 AND (status=0) AND
                // chat_type=1.
                count = db.delete(
                        "file_share",
                        "msg_id="
                                + uri.getPathSegments().get(1)
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "") + " AND "
                                + "chat_type" + "="
                                + String.valueOf(1), selectionArgs);
                break;

            case FILE_SHARE_THREAD_ID:
                count = db
                        .delete(
                                "file_share",
                                "thread_id="
                                        + uri.getPathSegments().get(1)
                                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "")
                                        + " AND " + "chat_type" + "="
                                        + String.valueOf(1),
                                selectionArgs);
                break;

            case FILE_GROUP_SHARE_MSG_ID:
                // Same shape for group file routes, with chat_type=2. Example:
                // file_group_message_id/7 with an empty where yields msg_id=7 AND chat_type=2.
                count = db.delete(
                        "file_share",
                        "msg_id="
                                + uri.getPathSegments().get(1)
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "") + " AND "
                                + "chat_type" + "="
                                + String.valueOf(2), selectionArgs);
                break;

            case FILE_GROUP_SHARE_THREAD_ID:
                count = db
                        .delete(
                                "file_share",
                                "thread_id="
                                        + uri.getPathSegments().get(1)
                                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "")
                                        + " AND " + "chat_type" + "="
                                        + String.valueOf(2),
                                selectionArgs);
                break;

            default:
                throw new SQLException("Failed to delete row " + uri);
        }

        // Reached only after a matched route. Observers are notified first, and then the database
        // handle is closed.
        notifyChange(uri);
        db.close();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Routes that can return several rows get the dir MIME type, and routes naming a single
        // row get the item type. A route like conversation_message/# selects a whole thread, so it
        // counts as a collection even though it ends in a number. Unknown URIs throw
        // IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
            case CHAT:
            case CHAT_THREAD_ID:
            case CHAT_ADDRESS:
            case THREAD:
            case CHAT_GROUP:
            case CHAT_MEMBER:
            case CHAT_MEMBER_THREAD_ID:
            case CHAT_GROUP_MSG:
            case CHAT_GROUP_MSG_THREAD_ID:
            case FILE_SHARE:
            case FILE_SHARE_THREAD_ID:
            case FILE_GROUP_SHARE_THREAD_ID:
                return "vnd.android.cursor.dir/com.huawei.rcs.messaging";

            case CHAT_MSG_ID:
            case THREAD_ID:
            case CHAT_GROUP_ID:
            case CHAT_GROUP_THREAD_ID:
            case CHAT_MEMBER_ID:
            case CHAT_MEMBER_ADDRESS:
            case CHAT_GROUP_MSG_ID:
            case FILE_SHARE_ID:
            case FILE_SHARE_MSG_ID:
            case FILE_GROUP_SHARE_MSG_ID:
                return "vnd.android.cursor.item/com.huawei.rcs.messaging";

            default:
                throw new IllegalArgumentException("Unsupported URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the new row's URI, or null when writes are disabled. Within each family every
        // pattern inserts into the same table, and any id segment in the URI is not read.
        Uri newUri = null;
        if (!isSupIDU) {
            LogApi.i(TAG, "not support insert uri = " + uri);
            return newUri;
        }

        SQLiteDatabase db = (SQLiteDatabase) openHelper.getWritableDatabase();
        long rowId = 0;
        LogApi.i(TAG, "insert uri = " + uri);

        switch (uriMatcher.match(uri)) {
            case CHAT:
            case CHAT_MSG_ID:
            case CHAT_THREAD_ID:
                // With the app-managed sms table, the message is first written to sms with type 2.
                // Its row id is then put into values as msg_id, which links the msg_ext row
                // created next. When isSystemSms() is true, nothing goes into sms, and values must
                // already carry msg_id.
                if (!SmsTable.isSystemSms()) {
                    values.put("type", 2);
                    rowId = db.insert("sms", null, values);
                    newUri = ContentUris.withAppendedId(MessageConsts.ChatContentUri.ALL_MESSAGE,
                            rowId);
                    values.put("msg_id", rowId);
                    LogApi.i(TAG, "insert sms uri = " + newUri + " msg_rowId = " + rowId);
                }

                // The msg_ext row gets msg_id and a fresh global id from
                // SciIm.imGenerateGlobalMsgId(). It also gets address when non-empty, thread_id
                // when positive, and im_type stored under the type column. The 7 is only an
                // initial size hint.
                ContentValues im_values = new ContentValues(7);
                im_values.put("msg_id", values.getAsLong("msg_id"));
                im_values.put("global_id", SciIm.imGenerateGlobalMsgId());
                String address = (String) values.get("address");
                if (!TextUtils.isEmpty(address)) {
                    im_values.put("address", address);
                }

                // thread_id must be present in values as an Integer, because it is cast and
                // unboxed before the > 0 check. Zero or negative ids are left out of msg_ext.
                Integer thread_id = (Integer) values.get("thread_id");
                if (thread_id > 0) {
                    im_values.put("thread_id", thread_id);
                }

                String imdo = (String) values.get("im_type");
                if (!TextUtils.isEmpty(imdo)) {
                    im_values.put("type", imdo);
                }

                // The msg_ext row id is not kept, and the returned URI is built from the sms row
                // id. Example: sms row 15 gives ALL_MESSAGE/15. When no sms row is written, rowId
                // is still 0, so the URI ends in /0.
                db.insert("msg_ext", null, im_values);

                newUri = ContentUris.withAppendedId(MessageConsts.ChatContentUri.ALL_MESSAGE,
                        rowId);
                break;

            case CHAT_GROUP:
            case CHAT_GROUP_ID:
            case CHAT_GROUP_THREAD_ID:
                // Each group route, with or without an id segment, inserts the caller's values
                // unchanged into rcs_groups. The returned URI appends the new row id to
                // GroupContentUri.CONVERSATION.
                rowId = db.insert("rcs_groups", null, values);
                newUri = ContentUris.withAppendedId(MessageConsts.GroupContentUri.CONVERSATION,
                        rowId);
                break;

            case CHAT_MEMBER:
            case CHAT_MEMBER_ID:
            case CHAT_MEMBER_ADDRESS:
            case CHAT_MEMBER_THREAD_ID:
                rowId = db.insert("rcs_group_members", null, values);
                newUri = ContentUris.withAppendedId(
                        MessageConsts.GroupContentUri.CONVERSATION_MEMBER, rowId);
                break;

            case CHAT_GROUP_MSG:
            case CHAT_GROUP_MSG_ID:
            case CHAT_GROUP_MSG_THREAD_ID:
                rowId = db.insert("rcs_group_message", null, values);
                newUri = ContentUris.withAppendedId(MessageConsts.GroupContentUri.ALL_MESSAGE,
                        rowId);
                break;

            // Values go into file_share as given. chat_type is not added here, so the caller sets
            // it, and the query, update and delete routes rely on it being 1 or 2.
            case FILE_SHARE:
            case FILE_SHARE_ID:
            case FILE_SHARE_MSG_ID:
            case FILE_SHARE_THREAD_ID:
                rowId = db.insert("file_share", null, values);
                newUri = ContentUris.withAppendedId(FileTransferTable.CONTENT_URI, rowId);
                break;

            // Any other match code, including NO_MATCH, throws SQLException before notifyChange
            // runs.
            default:
                throw new SQLException("Failed to insert row into " + uri);
        }

        // Observers of the new row's URI and of the root are both notified.
        notifyChange(newUri);
        return newUri;
    }

    @Override
    public boolean onCreate() {
        // Takes the helper for hw_rcs.db from RcsProviderHelper. uriMatcher is still unset after
        // this, and remains so until setAuth is called.
        openHelper = RcsProviderHelper.getInstance(getContext(), DATABASE_NAME);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Builds one SQLiteQueryBuilder per call. Each route sets a table or join, an optional
        // projection map, and a fixed where prefix. qb.query then ANDs the caller's selection with
        // that prefix and applies selectionArgs and sortOrder. tableName starts as msg_ext, and
        // chat routes keep it when the system sms table is in use.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String tableName = "msg_ext";
        String where = null;
        int match = uriMatcher.match(uri);
        LogApi.i(TAG, "query match = " + match);

        switch (match) {

            case CHAT_GROUP:
                qb.setTables("rcs_groups");
                break;

            case CHAT_GROUP_ID:
                qb.setTables("rcs_groups");
                // appendWhereEscapeString quotes the text id, giving for example
                // global_group_id='g1'.
                qb.appendWhere("global_group_id=");
                qb.appendWhereEscapeString(uri.getPathSegments().get(1));
                break;

            case CHAT_GROUP_THREAD_ID:
                qb.setTables("rcs_groups");
                // Numeric thread segments are appended without quotes. For example,
                // group_conversation/3 adds thread_id=3.
                qb.appendWhere("thread_id=");
                where = uri.getPathSegments().get(1);
                qb.appendWhere(where);
                break;

            case CHAT_GROUP_MSG:
                qb.setTables("rcs_group_message");
                break;

            case CHAT_GROUP_MSG_ID:
                qb.setTables("rcs_group_message");
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            case CHAT_GROUP_MSG_THREAD_ID:
                qb.setTables("rcs_group_message");
                qb.appendWhere("thread_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            case CHAT_MEMBER:
                qb.setTables("rcs_group_members");
                break;

            case CHAT_MEMBER_ID:
                qb.setTables("rcs_group_members");
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            case CHAT_MEMBER_ADDRESS:
                qb.setTables("rcs_group_members");
                qb.appendWhere("rcs_id=");
                qb.appendWhereEscapeString(uri.getPathSegments().get(1));
                break;

            case CHAT_MEMBER_THREAD_ID:
                qb.setTables("rcs_group_members");
                qb.appendWhere("thread_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            case CHAT:

                // With the app-managed sms table, messages come from sms joined to msg_ext on
                // msg_ext.msg_id = sms._id, and the projection map qualifies the columns.
                // Otherwise only msg_ext is queried, with raw column names and no map.
                if (!SmsTable.isSystemSms()) {
                    tableName = "sms" + " INNER JOIN "
                            + tableName
                            + " ON "
                            + "msg_ext"
                            + "."
                            + "msg_id"
                            + " = "
                            + "sms" + "." + "_id";
                    qb.setProjectionMap(sChatProjectionMap);
                }
                LogApi.i(TAG, "table = " + tableName);
                qb.setTables(tableName);
                break;

            case CHAT_MSG_ID:
                if (SmsTable.isSystemSms()) {
                    LogApi.i(TAG, "table = " + tableName);
                    qb.setTables(tableName);
                } else {
                    tableName = "sms" + " INNER JOIN "
                            + tableName
                            + " ON "
                            + "msg_ext"
                            + "."
                            + "msg_id"
                            + " = "
                            + "sms" + "." + "_id";
                    LogApi.i(TAG, "table = " + tableName);
                    qb.setTables(tableName);
                    qb.setProjectionMap(sChatProjectionMap);
                }

                // The filter names msg_ext.msg_id, a column that exists in either table mode.
                // Example: chat/42 adds msg_ext.msg_id=42.
                qb.appendWhere("msg_ext" + "." + "msg_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));

                break;

            case CHAT_THREAD_ID:
                if (SmsTable.isSystemSms()) {
                    qb.setTables(tableName);
                } else {
                    tableName = "sms" + " INNER JOIN "
                            + tableName
                            + " ON "
                            + "msg_ext"
                            + "."
                            + "msg_id"
                            + " = "
                            + "sms" + "." + "_id";
                    qb.setTables(tableName);
                    qb.setProjectionMap(sChatProjectionMap);
                }
                // Qualifying thread_id with msg_ext keeps the condition unambiguous when sms,
                // which also has thread_id, is joined in.
                qb.appendWhere("msg_ext" + "."
                        + "thread_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            case CHAT_ADDRESS:

                if (SmsTable.isSystemSms()) {
                    qb.setTables(tableName);
                } else {
                    tableName = "sms" + " INNER JOIN "
                            + tableName
                            + " ON "
                            + "msg_ext"
                            + "."
                            + "msg_id"
                            + " = "
                            + "sms" + "." + "_id";
                    qb.setTables(tableName);
                    qb.setProjectionMap(sChatProjectionMap);
                }

                where = getWhereByAddress(uri.getPathSegments().get(1));
                LogApi.i(TAG, "table = " + tableName + " where = " + where);
                // A null where, from an empty address, leaves the result unfiltered by address.
                if (where != null) {
                    qb.appendWhere(where);
                }
                break;

            case THREAD:
                qb.setProjectionMap(sThreadProjectionMap);
                // Each thread row is joined to its canonical_addresses entry through
                // recipient_ids, so chat_uri can expose the address. The projection map was set
                // first; the builder only applies it when the query runs, so the order of these
                // calls does not matter.
                tableName = "threads" + " INNER JOIN " +
                        "canonical_addresses" + " ON " + "canonical_addresses"
                        + "." + "_id" + " = " + "threads" + "."
                        + "recipient_ids";
                qb.setTables(tableName);
                LogApi.i(TAG, "table = " + tableName);
                break;

            case THREAD_ID:
                qb.setProjectionMap(sThreadProjectionMap);
                tableName = "threads" + " INNER JOIN " +
                        "canonical_addresses" + " ON "
                        + "canonical_addresses" + "." + "_id" + " = "
                        + "threads" + "." + "recipient";
                qb.setTables(tableName);
                // Restricts the join to one thread. _id is qualified with threads because
                // canonical_addresses has an _id column too.
                qb.appendWhere("threads" + "." + "_id" + '=');
                qb.appendWhere(uri.getPathSegments().get(1));
                LogApi.i(TAG, "table = " + tableName);
                break;

            case FILE_SHARE:
                qb.setTables("file_share");
                break;

            case FILE_SHARE_ID:
                qb.setTables("file_share");
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            case FILE_SHARE_MSG_ID:

                // appendWhere concatenates its pieces verbatim, so the AND and the chat_type test
                // are added as separate fragments. Example: file_message_id/7 yields msg_id=7 AND
                // chat_type=1.
                tableName = "file_share";

                qb.setTables(tableName);
                qb.appendWhere("msg_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                qb.appendWhere(" AND ");
                qb.appendWhere("chat_type" + "=");
                qb.appendWhere(String.valueOf(1));
                LogApi.i(TAG, "AND = " + tableName);
                break;

            case FILE_GROUP_SHARE_MSG_ID:
                qb.setTables("file_share");
                // Group counterpart of the message-id route. Example: file_group_message_id/7
                // yields msg_id=7 AND chat_type=2.
                qb.appendWhere("msg_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                qb.appendWhere(" AND ");
                qb.appendWhere("chat_type" + "=");
                qb.appendWhere(String.valueOf(2));
                break;

            case FILE_SHARE_THREAD_ID:

                tableName = "file_share";

                qb.setTables(tableName);
                // Example: file_conversation_id/4 yields thread_id=4 AND chat_type=1.
                qb.appendWhere("thread_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));

                qb.appendWhere(" AND ");
                qb.appendWhere("chat_type" + "=");
                qb.appendWhere(String.valueOf(1));
                break;

            case FILE_GROUP_SHARE_THREAD_ID:
                qb.setTables("file_share");
                qb.appendWhere("thread_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                qb.appendWhere(" AND ");
                qb.appendWhere("chat_type" + "=");
                qb.appendWhere(String.valueOf(2));
                break;

            default:
                // For an unmatched URI, query throws IllegalArgumentException, while delete throws
                // SQLException and update throws UnsupportedOperationException.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A readable database is requested on every call. groupBy and having are always null.
        Cursor ret = qb.query(openHelper.getReadableDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder);

        if (ret != null) {
            // Registering the request URI lets this cursor hear notifyChange calls made for that
            // exact URI.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        // Returns the number of rows changed, or 0 when writes are disabled. Chat routes update
        // sms with all values when it is app-managed, then update msg_ext with a subset, and
        // report the msg_ext count. The caller's where is used only by routes without an id
        // segment. selectionArgs is passed as null everywhere, so where must carry literal values
        // instead of ? placeholders.
        int count = 0;

        if (!isSupIDU) {
            LogApi.i(TAG, "not support update uri = " + uri);
            return count;
        }
        SQLiteDatabase db = (SQLiteDatabase) openHelper.getWritableDatabase();
        count = 0;
        LogApi.i(TAG, "update uri = " + uri);

        switch (uriMatcher.match(uri)) {

            case CHAT:
                if (!SmsTable.isSystemSms()) {
                    count = db.update("sms", values, where, null);
                    LogApi.i(TAG, "CHAT update sms count = " + count);
                }

                ContentValues im_values = new ContentValues(7);
                // read is cast to Integer and copied even when absent. Example: values with
                // read=1, thread_id=5 and address x give msg_ext read=1, address=x, thread_id=5.
                // thread_id must be present as an Integer, for the same unboxing reason as in
                // insert.
                im_values.put("read", (Integer) values.get("read"));
                String address = (String) values.get("address");
                if (!TextUtils.isEmpty(address)) {
                    im_values.put("address", address);
                }

                Integer thread_id = (Integer) values.get("thread_id");
                if (thread_id > 0) {
                    im_values.put("thread_id", thread_id);
                }

                String imdo = (String) values.get("im_type");
                if (!TextUtils.isEmpty(imdo)) {
                    im_values.put("type", imdo);
                }
                count = db.update("msg_ext", im_values, where, null);
                LogApi.i(TAG, "CHAT update sms ext count = " + count);
                break;

            case CHAT_MSG_ID:
                if (!SmsTable.isSystemSms()) {
                    // The same number addresses sms by _id and msg_ext by msg_id, because insert
                    // stores the sms row id as msg_ext.msg_id.
                    count = db.update("sms", values, "_id="
                            + uri.getPathSegments().get(1), null);
                    LogApi.i(TAG, "CHAT_MSG_ID update sms count = " + count);
                }

                ContentValues im_values_id = new ContentValues(7);
                im_values_id.put("read", (Integer) values.get("read"));
                String address_id = (String) values.get("address");
                if (!TextUtils.isEmpty(address_id)) {
                    im_values_id.put("address", address_id);
                }

                Integer thread_id_id = (Integer) values.get("thread_id");
                if (thread_id_id > 0) {
                    im_values_id.put("thread_id", thread_id_id);
                }

                String imdo_id = (String) values.get("im_type");
                if (!TextUtils.isEmpty(imdo_id)) {
                    im_values_id.put("type", imdo_id);
                }
                count = db.update("msg_ext", im_values_id,
                        "msg_id=" + uri.getPathSegments().get(1), null);
                LogApi.i(TAG, "CHAT_MSG_ID update sms ext count = " + count);
                break;

            case CHAT_THREAD_ID:
                if (!SmsTable.isSystemSms()) {
                    // All rows of the thread are updated in sms, and then the matching msg_ext
                    // rows by their own thread_id column.
                    count = db.update("sms", values,
                            "thread_id=" + uri.getPathSegments().get(1), null);
                    LogApi.i(TAG, "CHAT_THREAD_ID update sms count = " + count);
                }

                ContentValues im_values_TdId = new ContentValues(7);
                im_values_TdId.put("read", (Integer) values.get("read"));
                String address_id_TdId = (String) values.get("address");
                if (!TextUtils.isEmpty(address_id_TdId)) {
                    im_values_TdId.put("address", address_id_TdId);
                }

                Integer thread_id_id_TdId = (Integer) values.get("thread_id");
                if (thread_id_id_TdId > 0) {
                    im_values_TdId.put("thread_id", thread_id_id_TdId);
                }

                String imdo_id_TdId = (String) values.get("im_type");
                if (!TextUtils.isEmpty(imdo_id_TdId)) {
                    im_values_TdId.put("type", imdo_id_TdId);
                }
                count = db.update("msg_ext", im_values_TdId,
                        "thread_id=" + uri.getPathSegments().get(1), null);
                LogApi.i(TAG, "CHAT_THREAD_ID update sms ext count = " + count);
                break;

            case CHAT_GROUP:
                count = db.update("rcs_groups", values, where, null);
                break;

            case CHAT_GROUP_ID:
                // The text group id is quoted by sqlEscapeString. Example: segment g1 gives
                // global_group_id='g1'.
                count = db.update("rcs_groups", values,
                        "global_group_id="
                                + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)),
                        null);
                break;

            case CHAT_GROUP_THREAD_ID:
                count = db.update("rcs_groups", values,
                        "thread_id=" + uri.getPathSegments().get(1), null);
                break;

            case CHAT_GROUP_MSG:
                count = db.update("rcs_group_message", values, where, null);
                break;

            case CHAT_GROUP_MSG_ID:
                count = db.update("rcs_group_message", values,
                        "_id=" + uri.getPathSegments().get(1), null);
                break;

            case CHAT_GROUP_MSG_THREAD_ID:
                count = db.update("rcs_group_message", values,
                        "thread_id=" + uri.getPathSegments().get(1), null);
                break;

            case CHAT_MEMBER:
                count = db.update("rcs_group_members", values, where, null);
                break;

            case CHAT_MEMBER_ID:
                count = db.update("rcs_group_members", values,
                        "_id=" + uri.getPathSegments().get(1), null);
                break;

            case CHAT_MEMBER_ADDRESS:
                count = db.update("rcs_group_members", values,
                        "rcs_id=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)),
                        null);
                break;

            case CHAT_MEMBER_THREAD_ID:
                count = db.update("rcs_group_members", values,
                        "thread_id=" + uri.getPathSegments().get(1), null);
                break;

            case FILE_SHARE:
                count = db.update("file_share", values, where, null);
                break;

            case FILE_SHARE_ID:
                count = db.update("file_share", values,
                        "_id=" + uri.getPathSegments().get(1), null);
                break;

            case FILE_SHARE_MSG_ID:

                // chat_type=1 limits the update to one-to-one file rows with that message id.
                // Group rows with the same msg_id stay untouched.
                count = db.update("file_share", values,
                        "msg_id="
                                + uri.getPathSegments().get(1) + " and "
                                + "chat_type=1", null);
                break;

            case FILE_SHARE_THREAD_ID:

                count = db.update("file_share", values,
                        "thread_id="
                                + uri.getPathSegments().get(1) + " and "
                                + "chat_type=1", null);
                break;

            default:
                // Any other match code throws before a notification is sent.
                throw new UnsupportedOperationException("Cannot update URI " + uri);
        }

        // The URI and the root are notified after every matched update, even when count is 0.
        notifyChange(uri);
        return count;
    }
}
