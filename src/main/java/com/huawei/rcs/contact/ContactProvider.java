package com.huawei.rcs.contact;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.provider.PrivateHelper;

/**
 * Exposes the MyInfo, Capability and Presence tables read-only. query maps a URI to a table name
 * through a static UriMatcher and runs the query on the database from a statically set
 * PrivateHelper. Insert, update and delete only log and return null or 0. The matcher and
 * ContactConsts.AUTHORITY are shared static state that setAuth rebuilds together.
 */
public class ContactProvider extends ContentProvider {

    /**
     * Overwrites the shared authority and replaces the matcher with a fresh one, so URIs under the
     * previous authority stop matching. CONTENT_URI constants already built in ContactConsts keep
     * the authority they were built with.
     */
    public static void setAuth(String auth) {
        LogApi.d(TAG, "setAuth auth = " + auth);
        ContactConsts.AUTHORITY = auth;
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(ContactConsts.AUTHORITY, ContactConsts.MyInfo.PATH_MYINFO,
                TABLE_MYINFO_ID);
        uriMatcher.addURI(ContactConsts.AUTHORITY, ContactConsts.Capability.PATH_CAPABILITY,
                TABLE_CAPABILITY_ID);
        uriMatcher.addURI(ContactConsts.AUTHORITY, ContactConsts.Presence.PATH_PRESENCE,
                TABLE_PRESENCE_ID);
    }

    public static void setHelper(PrivateHelper phelper) {
        helper = phelper;
    }

    private static final String TAG = "ContactProvider";

    private static final int TABLE_MYINFO_ID = 1;

    private static final int TABLE_CAPABILITY_ID = 2;

    private static final int TABLE_PRESENCE_ID = 3;

    private static UriMatcher uriMatcher;

    /**
     * Shared by all provider instances. query dereferences it without a null check, so setHelper
     * must be called before the first query.
     */
    private static PrivateHelper helper = null;

    static {
        // Builds the matcher with the default authority when the class loads, so query works even
        // if setAuth is never called.
        setAuth(ContactConsts.AUTHORITY);
    }

    /**
     * Private and assigned only here, so the logging branches in insert, update and delete always
     * run.
     */
    private boolean isSupIDU = false;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!isSupIDU) {
            LogApi.i(TAG, "not support delete uri = " + uri);
        }
        // No rows are removed; returning 0 reports that nothing changed.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isSupIDU) {
            LogApi.i(TAG, "not support insert uri = " + uri);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String tb = null;
        // For example, a URI with the current authority and path capability matches
        // TABLE_CAPABILITY_ID, so tb becomes Capability.
        int matchRst = uriMatcher.match(uri);
        LogApi.d(TAG, "query uri = " + uri.toString());

        switch (matchRst) {
            case TABLE_MYINFO_ID:
                tb = "MyInfo";
                break;
            case TABLE_CAPABILITY_ID:
                tb = "Capability";
                break;
            case TABLE_PRESENCE_ID:
                tb = "Presence";
                break;
            default:
                // Any other URI is rejected here, including one built under an earlier authority.
                throw new IllegalArgumentException("query unknown URI " + uri);
        }

        LogApi.d(TAG, "query table = " + tb);
        // Selection, arguments and sort order pass straight to SQLiteDatabase.query, with grouping
        // and having set to null. The caller owns the returned cursor.
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.query(tb, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!isSupIDU) {
            LogApi.i(TAG, "not support update uri = " + uri);
        }
        return 0;
    }

}
