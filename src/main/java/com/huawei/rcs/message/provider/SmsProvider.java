/*
 * Runs the app's own sms table behind the URIs that setAuth registers, once setHelper has supplied
 * the database helper and context. Each call maps its URI to a match code, adds a row, box or
 * thread filter to the caller's selection, and runs on the sms table, whose triggers keep the
 * threads rows current. Successful inserts, and updates and deletes that change rows, notify
 * observers. The sms/threadID query instead maps a recipient to a thread id through
 * MmsSmsProvider.
 */
package com.huawei.rcs.message.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.SmsTable;

/**
 * The in-app SMS store, served under MessageProvider's authority when system SMS is off. It
 * answers only sms/... URIs: query and insert return null and getType null for others, delete
 * throws IllegalArgumentException and update UnsupportedOperationException, which MessageProvider
 * takes as "not mine".
 */
public class SmsProvider {
    private static final String TAG = "SmsProvider";

    /**
     * Match codes: SMS_INBOX to SMS_OUTBOX must stay consecutive and equal to their BOX_TYPE
     * index, because query and insert index BOX_TYPE by code and insert tests that range.
     */
    private static final int SMS_ALL = 0;
    private static final int SMS_ID = 1;
    private static final int SMS_INBOX = 2;
    private static final int SMS_SENT = 3;
    private static final int SMS_DRAFT = 4;
    private static final int SMS_OUTBOX = 5;
    private static final int SMS_CONVERSATIONS = 6;
    private static final int SMS_CONVERSATIONS_ID = 7;
    private static final int SMS_THREAD_ID = 8;

    /** Telephony message box of each box URI. */
    private static final int[] BOX_TYPE = { 0, 0, 1, 2, 3, 4 };

    /**
     * Static and shared by all instances; null until setAuth runs, and until then match returns
     * NO_MATCH for every URI.
     */
    private static UriMatcher sMatcher;

    /**
     * Set by setHelper, which must run before query, insert, update or delete use it or mContext.
     */
    private SQLiteOpenHelper openHelper;

    private Context mContext;

    public static void setAuth(String auth) {
        // Replaces any earlier matcher, so only the latest authority is served; # matches digits
        // only, so sms/inbox and sms/threadID keep their own codes.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(auth, "sms", SMS_ALL);
        matcher.addURI(auth, "sms/#", SMS_ID);
        matcher.addURI(auth, "sms/inbox", SMS_INBOX);
        matcher.addURI(auth, "sms/sent", SMS_SENT);
        matcher.addURI(auth, "sms/draft", SMS_DRAFT);
        matcher.addURI(auth, "sms/outbox", SMS_OUTBOX);
        matcher.addURI(auth, "sms/conversations", SMS_CONVERSATIONS);
        matcher.addURI(auth, "sms/conversations/#", SMS_CONVERSATIONS_ID);
        matcher.addURI(auth, "sms/threadID", SMS_THREAD_ID);
        sMatcher = matcher;
        SmsTable.Sms.resetUris();
    }

    public void setHelper(SQLiteOpenHelper helper, Context context) {
        openHelper = helper;
        mContext = context;
    }

    private int match(Uri uri) {
        return sMatcher == null ? UriMatcher.NO_MATCH : sMatcher.match(uri);
    }

    private void notifyChange(Uri uri) {
        ContentResolver resolver = mContext.getContentResolver();
        resolver.notifyChange(uri, null);
        resolver.notifyChange(SmsTable.Sms.CONTENT_URI, null);
        resolver.notifyChange(MessageProvider.CONTENT_URI, null);
    }

    /**
     * Each side is wrapped in parentheses so an OR in the caller's selection cannot widen the
     * added filter: "a=1 OR b=2" with "_id = ?" gives "(a=1 OR b=2) AND (_id = ?)". An empty side
     * returns the other unchanged.
     */
    private static String concat(String where1, String where2) {
        if (TextUtils.isEmpty(where1)) {
            return where2;
        }
        if (TextUtils.isEmpty(where2)) {
            return where1;
        }
        return "(" + where1 + ") AND (" + where2 + ")";
    }

    /**
     * The extra value goes last, to match the ? that concat appends after the caller's selection:
     * {"x"} and "5" give {"x", "5"}, and null args give {"5"}.
     */
    private static String[] concatArgs(String[] args, String extra) {
        if (args == null) {
            return new String[] { extra };
        }
        String[] all = new String[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = extra;
        return all;
    }

    /**
     * Item type for one row and for sms/threadID, whose query returns one row; directory type for
     * the other matched URIs.
     */
    public String getType(Uri uri) {
        switch (match(uri)) {
            case SMS_ID:
            case SMS_THREAD_ID:
                return "vnd.android.cursor.item/sms";
            case UriMatcher.NO_MATCH:
                return null;
            default:
                return "vnd.android.cursor.dir/sms";
        }
    }

    public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
        int code = match(uri);
        if (code == UriMatcher.NO_MATCH) {
            return null;
        }
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Resolves the recipient query parameter to a thread, creating address and thread rows if
        // needed, hence the writable database; an empty recipient yields 0, and the one-row cursor
        // gets no notification URI.
        if (code == SMS_THREAD_ID) {
            long threadId = MmsSmsProvider.getOrCreateThreadId(openHelper.getWritableDatabase(),
                    uri.getQueryParameter("recipient"));
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id" }, 1);
            cursor.addRow(new Object[] { threadId });
            return cursor;
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("sms");
        String groupBy = null;
        switch (code) {
            // The id from the last path segment is bound as an argument, not spliced into the SQL.
            case SMS_ID:
                where = concat(where, "_id = ?");
                whereArgs = concatArgs(whereArgs, uri.getLastPathSegment());
                break;
            // Box URIs filter on the Telephony type from BOX_TYPE: sms/sent is code 3, giving
            // "type = 2".
            case SMS_INBOX:
            case SMS_SENT:
            case SMS_DRAFT:
            case SMS_OUTBOX:
                where = concat(where, "type = " + BOX_TYPE[code]);
                break;
            // Groups rows per thread; in the default projection snippet is a bare column, which
            // SQLite takes from one row of each group. A caller's projection is still grouped.
            case SMS_CONVERSATIONS:
                if (projection == null) {
                    projection = new String[] { "thread_id", "body AS snippet", "COUNT(*) AS msg_count" };
                }
                groupBy = "thread_id";
                break;
            case SMS_CONVERSATIONS_ID:
                where = concat(where, "thread_id = ?");
                whereArgs = concatArgs(whereArgs, uri.getLastPathSegment());
                break;
            default:
                break;
        }
        Cursor cursor = qb.query(db, projection, where, whereArgs, groupBy, null, sortOrder);
        if (cursor != null) {
            cursor.setNotificationUri(mContext.getContentResolver(), uri);
        }
        return cursor;
    }

    public Uri insert(Uri uri, ContentValues initialValues) {
        int code = match(uri);
        // Single-row, per-thread and threadID URIs cannot take inserts and return null, like
        // unknown URIs.
        if (code == UriMatcher.NO_MATCH || code == SMS_ID || code == SMS_CONVERSATIONS_ID || code == SMS_THREAD_ID) {
            return null;
        }
        ContentValues values = new ContentValues(initialValues);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // Box URIs override any caller type: sms/outbox, code 5, stores type 4.
        if (code >= SMS_INBOX && code <= SMS_OUTBOX) {
            values.put("type", BOX_TYPE[code]);
        }
        if (!values.containsKey("date")) {
            values.put("date", System.currentTimeMillis());
        }
        Long threadId = values.getAsLong("thread_id");
        // A missing or non-positive thread_id is derived from the address; an empty address gives
        // thread 0.
        if (threadId == null || threadId <= 0) {
            values.put("thread_id", MmsSmsProvider.getOrCreateThreadId(db, values.getAsString("address")));
        }
        // The insert trigger then sets the thread's date, snippet, count and read flag.
        long rowId = db.insert("sms", null, values);
        LogApi.i(TAG, "insert uri = " + uri + " rowId = " + rowId);
        // SQLiteDatabase.insert returns -1 on failure, which yields null and no notification.
        if (rowId < 0) {
            return null;
        }
        // Built on SmsTable.Sms.CONTENT_URI, so an insert through sms/inbox returns sms/<id>.
        Uri newUri = ContentUris.withAppendedId(SmsTable.Sms.CONTENT_URI, rowId);
        notifyChange(newUri);
        return newUri;
    }

    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int code = match(uri);
        // Only the whole table, one row or one thread can be updated; box, conversation-list and
        // threadID URIs throw as well, not only unknown URIs.
        switch (code) {
            case SMS_ALL:
                break;
            case SMS_ID:
                where = concat(where, "_id = ?");
                whereArgs = concatArgs(whereArgs, uri.getLastPathSegment());
                break;
            case SMS_CONVERSATIONS_ID:
                where = concat(where, "thread_id = ?");
                whereArgs = concatArgs(whereArgs, uri.getLastPathSegment());
                break;
            default:
                throw new UnsupportedOperationException("URI " + uri + " not supported");
        }
        int count = openHelper.getWritableDatabase().update("sms", values, where, whereArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    public int delete(Uri uri, String where, String[] whereArgs) {
        int code = match(uri);
        // Same scope as update; the delete trigger recounts the thread but leaves its threads row
        // in place.
        switch (code) {
            case SMS_ALL:
                break;
            case SMS_ID:
                where = concat(where, "_id = ?");
                whereArgs = concatArgs(whereArgs, uri.getLastPathSegment());
                break;
            case SMS_CONVERSATIONS_ID:
                where = concat(where, "thread_id = ?");
                whereArgs = concatArgs(whereArgs, uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = openHelper.getWritableDatabase().delete("sms", where, whereArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
}
