/*
 * Serves three SQLite tables, MyInfo, Capability and Presence, through one content provider whose
 * URI matcher maps each table path to an id that every data method switches on. All instances and
 * the static methods share one static PrivateHelper. onCreate opens it under the default user
 * name, and changeDB reopens it for a given user and hands it to FavoriteDbManager,
 * CABContactProvider and ContactProvider. Writes go through insert, which updates the row keyed by
 * sip_number or only_number and inserts only when nothing matched, then posts a change under the
 * ContactConsts URI for that key. The static clearTable and refreshAllToOffline use the same
 * helper without a provider instance, so onCreate or changeDB must have set it first.
 */
package com.huawei.rcs.contact;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.provider.PrivateHelper;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciSys;

public class CapabilityProvider extends ContentProvider {

    /**
     * Matcher codes returned by uriMatcher.match; each public table name is paired with one, and
     * every switch in this class relies on the three values staying distinct.
     */
    private static final int TABLE_CAPABILITY_ID    = 2;
    public static final String TABLE_Capability     = "Capability";
    public static final String TABLE_MYINFO         = "MyInfo";
    private static final int TABLE_MYINFO_ID        = 1;
    public static final String TABLE_PRESENCE       = "Presence";
    private static final int TABLE_PRESENCE_ID      = 3;
    private static String TAG                       = "CapabilityProvider";
    /**
     * Default database name stem; onCreate opens template.db unless changeDB has already replaced
     * this value and the helper.
     */
    private static String USER_NAME                 = "template";
    static String AUTHORITY                         = "com.huawei.rcs.contact";
    static Uri CONTENT_MYINFO_URI                   = Uri.parse("content://"
                                                            + AUTHORITY + "/"
                                                            + TABLE_MYINFO);
    static Uri CONTENT_CAPABILITY_URI               = Uri.parse("content://"
                                                            + AUTHORITY + "/"
                                                            + TABLE_Capability);
    static Uri CONTENT_PRESENCE_URI                 = Uri.parse("content://"
                                                            + AUTHORITY + "/"
                                                            + TABLE_PRESENCE);
    /**
     * Shared database helper for the whole process; it is null until onCreate or changeDB runs,
     * and every data method dereferences it.
     */
    private static PrivateHelper helper             = null;
    private static UriMatcher uriMatcher            = new UriMatcher(
                                                            UriMatcher.NO_MATCH);
    static {
        // Registers the default authority only; setAuth replaces this matcher with one built for
        // another authority.
        uriMatcher.addURI(AUTHORITY, TABLE_MYINFO, TABLE_MYINFO_ID);
        uriMatcher.addURI(AUTHORITY, TABLE_Capability, TABLE_CAPABILITY_ID);
        uriMatcher.addURI(AUTHORITY, TABLE_PRESENCE, TABLE_PRESENCE_ID);
    }

    
    /**
     * Switches the shared helper to the named user's database. The old helper is closed and
     * PrivateHelper's cached instance cleared before a helper is requested for the new name. The
     * same helper is then pushed to the three other providers so they all read one database.
     */
    public static synchronized void changeDB(Context aobjContext, String aUser) 
    {
        if (null != helper) {
            helper.close();
        }
        USER_NAME = aUser;
        PrivateHelper.clearInstance();
        String strDBName = USER_NAME + ".db";
        // A database file named after the plain user name is kept if it already exists under the
        // app's databases folder; otherwise the encrypted user name is used, e.g. user u1 opens
        // u1.db only when databases/u1.db is present.
        if (!FileUtils.isFileExist(FileUtils.getAppPath(aobjContext) + "/databases/"+strDBName)) {
            // 把用户名加密后作为数据库名
            strDBName = SciSys.encryptData(USER_NAME) + ".db";
        }

        helper = PrivateHelper.getInstance(aobjContext, strDBName);
        FavoriteDbManager.setHelper(helper);
        CABContactProvider.setHelper(helper);
        ContactProvider.setHelper(helper);

    }
    
    /**
     * Empties one table and resets its sqlite_sequence counter to 0 so the next AUTOINCREMENT id
     * starts again at 1; unknown URIs throw IllegalArgumentException, and every matched case
     * returns 0.
     */
    public static  int clearTable(Uri uri) {
    	String table;

        switch (uriMatcher.match(uri)) {
        case TABLE_MYINFO_ID:
            table = TABLE_MYINFO;
            break;
        case TABLE_CAPABILITY_ID:
            table = TABLE_Capability;
            break;
        case TABLE_PRESENCE_ID:
            table = TABLE_PRESENCE;
            break;
        default:
            throw new IllegalArgumentException("clearTable unknown URI " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from " + table);
        db.execSQL("update sqlite_sequence set seq = 0 where name= '" + table + "'");
        
    	return 0;
    }

    /**
     * Posts a change for one record: code, the record's key value, is appended to the
     * ContactConsts URI of the table chosen by files, not to the incoming uri. For an id outside
     * the three tables nothing is notified, and the log shows uri with code appended.
     */
    private void notifyChange(Uri uri, int files, String code) {
        ContentResolver resolver = getContext().getContentResolver();
        Uri retUri = Uri.withAppendedPath(uri, code);
        switch (files) {
        case TABLE_MYINFO_ID:
            retUri = Uri.withAppendedPath(ContactConsts.MyInfo.CONTENT_URI, code);
            resolver.notifyChange(retUri, null);
            break;
        case TABLE_CAPABILITY_ID:
            retUri = Uri.withAppendedPath(ContactConsts.Capability.CONTENT_URI, code);
            resolver.notifyChange(retUri, null);
            break;
        case TABLE_PRESENCE_ID:
            retUri = Uri.withAppendedPath(ContactConsts.Presence.CONTENT_URI, code);
            resolver.notifyChange(retUri, null);
            break;
        default:
            
            break;
        }
        LogApi.i(TAG, "notifyChange retUri = "+retUri);
    }

    /**
     * Sets iActiveStatus to 4 on every Capability row whose iRCSType is not 255. CapqUtil's status
     * tables call 4 Offline and 255 unknown, so rows of unknown type keep their status. Only the
     * Capability URI is accepted.
     */
    public static int refreshAllToOffline(Uri uri) {
        switch (uriMatcher.match(uri)) {
        case TABLE_CAPABILITY_ID:
        {
            ContentValues values = new ContentValues();
            values.put("iActiveStatus", 4);
            SQLiteDatabase db = helper.getWritableDatabase();
            db.update(TABLE_Capability, values, " iRCSType != ?", new String[]{String.valueOf(255)});
            return 0;
        }
        default:
            throw new IllegalArgumentException("refreshAllToOffline unknown URI "
                    + uri);
        }
    }
    /**
     * Rebuilds the three content URIs and a fresh matcher for another authority; after this, URIs
     * on the previous authority fall to NO_MATCH and the data methods throw for them.
     */
    public static  void setAuth(String auth)
    {
        AUTHORITY                       = auth;
        CONTENT_MYINFO_URI              = Uri.parse("content://" + AUTHORITY
                + "/"+TABLE_MYINFO);
        CONTENT_CAPABILITY_URI          = Uri.parse("content://" + AUTHORITY
                + "/"+TABLE_Capability);
        CONTENT_PRESENCE_URI            = Uri.parse("content://" + AUTHORITY
                + "/"+TABLE_PRESENCE);
        uriMatcher                      = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, TABLE_MYINFO, TABLE_MYINFO_ID);
        uriMatcher.addURI(AUTHORITY, TABLE_Capability, TABLE_CAPABILITY_ID);
        uriMatcher.addURI(AUTHORITY, TABLE_PRESENCE, TABLE_PRESENCE_ID);
    }


    /**
     * Deletes with the caller's selection in the matched table and returns the row count from
     * SQLiteDatabase.delete; no change notification is posted.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table;
        switch (uriMatcher.match(uri)) {
        case TABLE_MYINFO_ID:
            table = TABLE_MYINFO;
            break;
        case TABLE_CAPABILITY_ID:
            table = TABLE_Capability;
            break;
        case TABLE_PRESENCE_ID:
            table = TABLE_PRESENCE;
            break;
        default:
            throw new IllegalArgumentException("delete unknown URI " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        return  db.delete(table, selection, selectionArgs);
    }


    /**
     * No MIME type is reported for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }


    /**
     * Works as an upsert keyed per table: MyInfo by sip_number, Capability and Presence by
     * only_number.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int rows = 0;
        long id = -1;
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
        case TABLE_MYINFO_ID:
            // An update that matches leaves id at -1, so the returned URI ends in /-1. Only a
            // zero-row update leads to the delete and insert, whose row id is returned instead, or
            // -1 if SQLiteDatabase.insert fails.
            rows = db.update(TABLE_MYINFO, values, " sip_number = ?", new String[]{values.getAsString("sip_number")});
            if (rows == 0) {
                db.delete(TABLE_MYINFO, " sip_number = ?", new String[]{values.getAsString("sip_number")});
                id = db.insert(TABLE_MYINFO, null, values);
            }
            // The notification is sent whether the row was updated or inserted.
            notifyChange(uri, TABLE_MYINFO_ID, values.getAsString("sip_number"));
            break;
        case TABLE_CAPABILITY_ID:
            rows = db.update(TABLE_Capability, values, " only_number = ?", new String[]{values.getAsString("only_number")});
            if (rows == 0) {
                db.delete(TABLE_Capability, " only_number = ?", new String[]{values.getAsString("only_number")});
                id = db.insert(TABLE_Capability, null, values);
            }
            notifyChange(uri, TABLE_CAPABILITY_ID, values.getAsString("only_number"));
            break;
        case TABLE_PRESENCE_ID:
            rows = db.update(TABLE_PRESENCE, values, " only_number = ?", new String[]{values.getAsString("only_number")});
            if (rows == 0) {
                db.delete(TABLE_PRESENCE, " only_number = ?", new String[]{values.getAsString("only_number")});
                id = db.insert(TABLE_PRESENCE, null, values);
            }
            notifyChange(uri, TABLE_PRESENCE_ID, values.getAsString("only_number"));
            break;

        default:
            throw new IllegalArgumentException("insert unknown URI " + uri);
        }
        return Uri.withAppendedPath(uri, ""+id);
    }


    /**
     * Creates the helper only if changeDB has not already set one, and on every call re-shares
     * whichever helper exists with the other providers.
     */
    @Override
    synchronized public boolean onCreate() {
        if (null == helper) {
            helper = PrivateHelper.getInstance(getContext(), USER_NAME + ".db");
        }
        FavoriteDbManager.setHelper(helper);
        CABContactProvider.setHelper(helper);
        ContactProvider.setHelper(helper);
        return true;
    }


    /**
     * Plain table query with caller-supplied projection, selection and order; the cursor is
     * returned open and the caller must close it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        String table;
        switch (uriMatcher.match(uri)) {
        case TABLE_MYINFO_ID:
            table = TABLE_MYINFO;
            break;
        case TABLE_CAPABILITY_ID:
            table = TABLE_Capability;
            break;
        case TABLE_PRESENCE_ID:
            table = TABLE_PRESENCE;
            break;
        default:
            throw new IllegalArgumentException("query unknown URI " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }


    /**
     * Updates through this provider change nothing and report 0 rows; insert performs the keyed
     * update instead.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

}
