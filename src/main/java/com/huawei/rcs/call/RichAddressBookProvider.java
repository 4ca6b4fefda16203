/*
 * Exposes one SQLite table, eab_calllog in eab.db, through an Android content provider. A static
 * UriMatcher maps calllog to the whole table and calllog/<number> to one row by _id; delete,
 * update, query and getType throw IllegalArgumentException for other URIs, and insert throws
 * SQLException. Writes notify the content resolver so cursors from query, which register on their
 * own URI, can refresh. The authority, its URI and the matcher are shared static state that
 * setAuth replaces together, and applyBatch runs a batch inside one database transaction.
 */
package com.huawei.rcs.call;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class RichAddressBookProvider extends ContentProvider {
    private static final String TAG = "RichAddressBookProvider";

    /**
     * Default authority; setAuth can replace it, and the matcher and AUTHORITY_URI are rebuilt
     * from it there.
     */
    private static String AUTHORITY = "com.huawei.rcs.eab";

    private static Uri AUTHORITY_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);

    public static final String CALLLOG_TABLE = "eab_calllog";

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int CALLLOGS_INDEX = 1;

    private static final int CALLLOG_ID_INDEX = 2;

    private DatabaseHelper openHelper;

    /**
     * RichCalllogData and RichAddressBookData build their CONTENT_URI from this value when they
     * load, so setAuth has to run before either class is first touched.
     */
    protected static Uri getAuthrutyUri() {
        return AUTHORITY_URI;
    }

    /**
     * Rebuilds the matcher from scratch rather than adding to it, so only the new authority's
     * calllog paths match afterwards.
     */
    public static void setAuth(String auth) {
        AUTHORITY = auth;
        AUTHORITY_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "calllog", CALLLOGS_INDEX);
        uriMatcher.addURI(AUTHORITY, "calllog/#", CALLLOG_ID_INDEX);
    }

    /**
     * Replaces only the URI; AUTHORITY and the matcher keep their values, so matching still
     * follows the last setAuth authority or the default.
     */
    protected static void setAuthrutyUri(Uri uri) {
        AUTHORITY_URI = uri;
    }

    static {
        // Runs after the field initializers above, so these entries use the default authority and
        // the fresh matcher.
        uriMatcher.addURI(AUTHORITY, "calllog", CALLLOGS_INDEX);
        uriMatcher.addURI(AUTHORITY, "calllog/#", CALLLOG_ID_INDEX);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
        case CALLLOGS_INDEX:
            count = db.delete(CALLLOG_TABLE, selection, selectionArgs);
            break;
        case CALLLOG_ID_INDEX:
            // getPathSegments() of calllog/5 is [calllog, 5], so index 1 is the row id; with
            // selection type = ? the clause becomes _id = 5 AND (type = ?).
            count = db.delete(CALLLOG_TABLE,
                    RichCalllogData.KEY_ID + " = " + uri.getPathSegments().get(1)
                            + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("delete unsupportted uri : " + uri);
        }
        // Observers of the URI are notified whatever count is, including zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (uriMatcher.match(uri)) {
        case CALLLOGS_INDEX:
            // The dir type marks a set of rows and the item type a single row, matching the two
            // matcher codes.
            type = "vnd.android.cursor.dir/com.huawei.rcs.calllog";
            break;
        case CALLLOG_ID_INDEX:
            type = "vnd.android.cursor.item/com.huawei.rcs.calllog";
            break;
        default:
            throw new IllegalArgumentException("getType unsupported uri :  " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        Uri rtn = null;
        switch (uriMatcher.match(uri)) {
        case CALLLOGS_INDEX:
        case CALLLOG_ID_INDEX:
            // The id in a calllog/<number> URI is ignored; the row always gets a new _id.
            // db.insert returns -1 on failure, which fails the check below.
            long rowId = db.insert(CALLLOG_TABLE, null, values);
            if (rowId > 0) {
                // For rowId 7 this yields the calllog URI with /7 appended, built from
                // RichCalllogData.CONTENT_URI rather than the incoming URI.
                rtn = ContentUris.withAppendedId(RichCalllogData.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(rtn, null);
                return rtn;
            }
        }
        // Reached both for a failed insert and for an unmatched URI.
        throw new SQLException("insert uri : " + uri);
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened or created on the first
        // getWritableDatabase call.
        openHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // openFileHelper resolves the file by querying this provider for the _data column of
            // the URI.
            return super.openFileHelper(uri, mode);
        } catch (FileNotFoundException e) {
            LogApi.e(TAG, "openFile file not found exception");
            // A new exception is thrown, so the caller sees no message from the original one.
            throw new FileNotFoundException();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Rows are ordered by contact number unless the caller passes a non-empty sortOrder.
        String orderBy = RichCalllogData.KEY_CONTACT_NUMBER;

        switch (uriMatcher.match(uri)) {
        case CALLLOGS_INDEX:
            qb.setTables(CALLLOG_TABLE);
            if (!TextUtils.isEmpty(sortOrder)) {
                orderBy = sortOrder;
            }
            break;

        case CALLLOG_ID_INDEX:
            qb.setTables(CALLLOG_TABLE);
            // SQLiteQueryBuilder joins this condition to any selection with AND, giving the same
            // row restriction as delete and update.
            qb.appendWhere(RichCalllogData.KEY_ID + " = " + uri.getPathSegments().get(1));
            if (!TextUtils.isEmpty(sortOrder)) {
                orderBy = sortOrder;
            }
            break;
        default:
            throw new IllegalArgumentException("query unknown uri :  " + uri);
        }

        SQLiteDatabase db = openHelper.getWritableDatabase();

        Cursor c = qb.query(db, // Database to query
                projection, // Columns to return from the query
                selection, // Columns for the where clause
                selectionArgs, // Values for the where clause
                null, // don't group the rows
                null, // don't filter by row groups
                orderBy // sort order
                );

        if (c != null) {
            // Lets the notifyChange calls in delete, update and insert reach this cursor.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
        case CALLLOGS_INDEX:
            count = db.update(CALLLOG_TABLE, values, selection, selectionArgs);
            break;

        case CALLLOG_ID_INDEX:
            // Same clause shape as in delete: for calllog/5 and selection type = ? it becomes _id
            // = 5 AND (type = ?).
            String setWhere = RichCalllogData.KEY_ID
                    + " = "
                    + uri.getPathSegments().get(1);
            if (!TextUtils.isEmpty(selection)) {
                setWhere += " AND (" + selection + ')';
            }
            count = db.update(CALLLOG_TABLE, values, setWhere, selectionArgs);
            break;

        default:
            throw new IllegalArgumentException("update unsupported uri :  " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Version 11 is compared with the stored version on open; a higher value triggers onUpgrade.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "eab.db";

        private static final int DATABASE_VERSION = 11;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        private void createDb(SQLiteDatabase db) {
            // IF NOT EXISTS lets onUpgrade call this again even when a table was not dropped.
            final String CREATE_EAB_CALLLOG_TABLE = "CREATE TABLE IF NOT EXISTS " + CALLLOG_TABLE
                    + " (" + RichCalllogData.KEY_ID + " integer primary key autoincrement, "
                    + RichCalllogData.KEY_CONTACT_NUMBER + " TEXT, " + RichCalllogData.KEY_CALLS_ID
                    + " TEXT, " + RichCalllogData.KEY_TYPE + " TEXT)";
            db.execSQL(CREATE_EAB_CALLLOG_TABLE);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createDb(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Cursor c = null;
            try {
                // Lists every table so any whose name starts with eab_calllog can be dropped;
                // their rows are lost on upgrade.
                c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null);
                while (c.moveToNext()) {
                    String tableName = c.getString(0);
                    if (tableName.startsWith(CALLLOG_TABLE)) {
                        String drop_table = "DROP TABLE " + tableName;
                        db.execSQL(drop_table);
                    }
                }
            } catch (Exception e) {
                // The error is only logged, and createDb still runs below.
                LogApi.e(TAG, "onUpgrade exception : " + e.getMessage());
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            createDb(db);
        }

    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        ContentProviderResult[] results = null;
        // super.applyBatch calls this provider's insert, update and delete, which use the same
        // helper's database, so their writes join this transaction.
        db.beginTransaction();
        try {
            results = super.applyBatch(operations);
            // Skipped when an operation throws, so endTransaction then rolls back every write in
            // the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return results;
    }

    
}
