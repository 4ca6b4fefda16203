/*
 * Keeps the calls table in SQLite and serves it whole or one row by id. Each insert, update and
 * delete is announced on the calls address.
 */
package by.pribevia.maxiphone.shadows;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;

/**
 * Stands in for the phone's own call-log provider (authority call_log, content://call_log/calls),
 * which Robolectric does not have: the calls table with the columns of CallLog.Calls that the app
 * writes and reads. The start (AppStart) registers it, as the phone has it from the start.
 */
public class PhoneCallLogProvider extends ContentProvider {
    private static final int CALLS = 1, CALL = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        // No filter address (calls/filter/…) is matched here, unlike the phone's provider, so such
        // an address throws.
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALL);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database is in memory only, so calls do not outlive this provider, unlike on the
        // phone.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                + " duration INTEGER, type INTEGER, new INTEGER, name TEXT, numbertype INTEGER,"
                + " numberlabel TEXT)");
        return true;
    }

    /** The rows an address and selection name: all calls, or the one whose id ends the address. */
    private static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
        case CALLS:
            return selection;
        case CALL:
            return "_id=" + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
        default:
            throw new IllegalArgumentException("unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("calls");
        Cursor c = qb.query(db, projection, where(uri, selection), args, null, null, sortOrder,
                uri.getQueryParameter(CallLog.Calls.LIMIT_PARAM_KEY));
        c.setNotificationUri(getContext().getContentResolver(), CallLog.Calls.CONTENT_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != CALLS) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        long id = db.insert("calls", "number", values);
        notifyChange();
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = db.update("calls", values, where(uri, selection), args);
        notifyChange();
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = db.delete("calls", where(uri, selection), args);
        notifyChange();
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == CALL ? CallLog.Calls.CONTENT_ITEM_TYPE : CallLog.Calls.CONTENT_TYPE;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
    }
}
