/*
 * Exposes the single CABContact table as a content provider, and each operation runs directly on
 * the database of a statically shared PrivateHelper. setHelper must be called before any request:
 * while the helper is null, delete and update return -1 and insert and query return null. The Uri
 * passed to an operation never chooses the table; it only serves as the base of the Uri that
 * insert returns.
 */
package com.huawei.rcs.contact;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.provider.PrivateHelper;

public class CABContactProvider extends ContentProvider {
    private final static String TBL_CABCONTACT_NAME = "CABContact";
    public static String AUTHORITY = "com.huawei.rcs.CABcontact";
    private static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TBL_CABCONTACT_NAME);
    private static PrivateHelper helper = null;

    public static Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * Rebuilds CONTENT_URI from the new authority, replacing any Uri set earlier through
     * setContentUri.
     */
    public static void setAuth(String auth) {
        AUTHORITY = auth;
        CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TBL_CABCONTACT_NAME);
    }

    public static void setContentUri(Uri uri) {
        CONTENT_URI = uri;
    }

    public static void setHelper(PrivateHelper h) {
        helper = h;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (helper == null) {
            return -1;
        }
        return helper.getWritableDatabase()
                .delete(TBL_CABCONTACT_NAME, selection, selectionArgs);
    }

    public String getType(Uri uri) {
        return null;
    }

    /**
     * The new row id from the database insert is appended as the last path segment, so a uri
     * ending in CABContact with row id 7 gives one ending in CABContact/7.
     */
    public Uri insert(Uri uri, ContentValues values) {
        if (helper == null) {
            return null;
        }
        return Uri.withAppendedPath(uri, helper.getWritableDatabase()
                .insert(TBL_CABCONTACT_NAME, null, values) + "");
    }

    public boolean onCreate() {
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (helper == null) {
            return null;
        }
        // Each query returns its own cursor; the caller owns it and closes it when done.
        return helper.getReadableDatabase()
                .query(TBL_CABCONTACT_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (helper == null) {
            return -1;
        }
        return helper.getWritableDatabase()
                .update(TBL_CABCONTACT_NAME, values, selection, selectionArgs);
    }
}
