/*
 * Exposes a call-log table in a local SQLite database through a content provider, keyed by URIs
 * under a changeable authority. Incoming URIs are mapped by sURIMatcher to the whole table, a
 * single row by id, or rows filtered by number, and each operation turns that into a selection on
 * the "calls" table. All provider instances share one static helper, mDbHelper, which onCreate
 * fills with the default database and setDatabaseName can swap for a per-name file. Writes notify
 * both the given URI and the calls content URI so that cursors registered on either are refreshed.
 */
package com.huawei.rcs.call.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.FileUtils;

import java.io.File;

public class CallLogsProvider extends ContentProvider
{
    /**
     * Match codes returned by sURIMatcher; the static block, setAuth and the switch statements use
     * the literals 1, 2 and 3, which equal these constants.
     */
    private static final int CALLS = 1;
    
    private static final int CALLS_FILTER = 3;
    
    private static final int CALLS_ID = 2;
    
    /**
     * Default database file opened by onCreate, which passes the same string as a literal.
     */
    private static final String DATABASE_NAME = "new_caas_calllog.db";
    
    /**
     * Legacy file name that setDatabaseName renames into the per-name file when it still exists.
     */
    private static final String OLD_DATABASE_NAME = "caas_calllog.db";
    
    public static final String TABLE_CALLS = "calls";
    
    private static final String TAG = "CallLogsProvider";
    
    /**
     * Static, so every provider instance and the static methods use the same helper; it is null
     * until onCreate or setDatabaseName assigns it, and after clearDatabaseHelper.
     */
    private static DatabaseHelper mDbHelper;
    
    /**
     * Not final: setAuth replaces it and rebuilds AUTHORITY_URI.
     */
    private static String AUTHORITY =
            "com.huawei.rcs.call.provider";
    
    private static Uri AUTHORITY_URI =
            Uri.parse("content://" + AUTHORITY);
    
    /**
     * The -1 passed here is what match returns for an unregistered URI, which sends it to the
     * default branch of each switch.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(-1);
    
    static
    {
        sURIMatcher.addURI(AUTHORITY, "calls", 1);
        sURIMatcher.addURI(AUTHORITY, "calls/#", 2);
        sURIMatcher.addURI(AUTHORITY, "calls/filter/*", 3);
    }
    
    /**
     * Only nulls the shared helper reference; the cached DatabaseHelper instance stays, so a later
     * getInstance call returns that same object.
     */
    public static synchronized void clearDatabaseHelper()
    {
        DatabaseHelper.clearDbHelper();
    }
    
    public static String getAuthority()
    {
        return AUTHORITY;
    }
    
    private void notifyChange(Uri paramUri)
    {
        // Notifying the generic calls URI as well means observers of the whole table hear about
        // changes made through an id or other URI.
        ContentResolver localContentResolver = getContext().getContentResolver();
        localContentResolver.notifyChange(paramUri, null);
        localContentResolver.notifyChange(CallLogConsts.Calls.CONTENT_URI, null);
    }
    
    /**
     * Registers the same three patterns under the new authority; patterns added for earlier
     * authorities stay in the matcher, so URIs under any of them still match.
     */
    public static void setAuth(String authority)
    {
        AUTHORITY = authority;
        AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
        sURIMatcher.addURI(AUTHORITY, "calls", 1);
        sURIMatcher.addURI(AUTHORITY, "calls/#", 2);
        sURIMatcher.addURI(AUTHORITY, "calls/filter/*", 3);
    }
    
    /***************************************************************************
     * <br>功能简述: 切换到按名称区分的数据库，旧数据库文件存在时先重命名 
     * @param context
     * @param p
     ***************************************************************************/
    public static synchronized void setDatabaseName(Context context, String p)
    {
        // Closes the current helper before the file is renamed or a different file is opened.
        if (mDbHelper != null)
        {
            mDbHelper.close();
        }
        StringBuilder oldFileStr = new StringBuilder();
        String appPath = FileUtils.getAppPath(context);
        oldFileStr.append(appPath).append("/databases/").append("caas_calllog.db");
        StringBuilder fileStr = new StringBuilder();
        // For p equal to "user1" the target becomes appPath/databases/user1_calllog.db.
        fileStr.append(appPath).append("/databases/").append(p).append("_calllog.db");
        File oldFile = new File(oldFileStr.toString());
        if (oldFile.exists())
        {
            // If the rename fails the method returns before touching instance or mDbHelper, so the
            // helper closed above remains the one in use.
            if (!oldFile.renameTo(new File(fileStr.toString())))
            {
                LogApi.d(TAG, "database upgrade failed!");
                return;
            }
            else
            {
                // getInstance returns any cached instance regardless of the name passed, so the
                // cache must be cleared first or the old file would stay open.
                DatabaseHelper.clearInstance();
                mDbHelper = DatabaseHelper.getInstance(context, p + "_calllog.db");
                return;
            }
        }
        else
        {
            DatabaseHelper.clearInstance();
            mDbHelper = DatabaseHelper.getInstance(context, p + "_calllog.db");
            return;
        }
    }
    
    protected Context context()
    {
        return getContext();
    }
    
    @Override
    public int delete(Uri paramUri, String paramString, String[] paramArrayOfString)
    {
        SQLiteDatabase localSQLiteDatabase = mDbHelper.getWritableDatabase();
        switch (sURIMatcher.match(paramUri))
        {
            default:
                // Only the whole-table URI is accepted, so a row is deleted by passing a selection
                // rather than an id URI.
                throw new UnsupportedOperationException(new StringBuilder().append("Cannot delete that URL: ")
                        .append(paramUri)
                        .toString());
            case 1:
        }
        // With a null selection, SQLiteDatabase.delete removes every row and returns the count.
        int j = localSQLiteDatabase.delete("calls", paramString, paramArrayOfString);
        notifyChange(paramUri);
        return j;
    }
    
    @Override
    public String getType(Uri paramUri)
    {
        String str = null;
        switch (sURIMatcher.match(paramUri))
        {
            case 1:
                // Directory type for both the table and filter URIs, item type for a single id.
                str = "vnd.android.cursor.dir/calls";
                break;
            case 2:
                str = "vnd.android.cursor.item/calls";
                break;
            case 3:
                str = "vnd.android.cursor.dir/calls";
                break;
            default:
                throw new IllegalArgumentException(new StringBuilder().append("Unknown URI: ")
                        .append(paramUri)
                        .toString());
        }
        return str;
    }
    
    @Override
    public Uri insert(Uri paramUri, ContentValues paramContentValues)
    {
        // Copies the values before inserting, and SQLiteDatabase.insert returns -1 on failure.
        long l = mDbHelper.getWritableDatabase().insert("calls", null, new ContentValues(paramContentValues));
        Uri localUri = null;
        // A failed insert still notifies observers but returns null instead of a row URI.
        if (l > 0L)
        {
            notifyChange(paramUri);
            localUri = ContentUris.withAppendedId(paramUri, l);
        }
        else
        {
            notifyChange(paramUri);
        }
        return localUri;
    }
    
    @Override
    public boolean onCreate()
    {
        mDbHelper = DatabaseHelper.getInstance(getContext(), "new_caas_calllog.db");
        return true;
    }
    
    @Override
    public Cursor query(Uri paramUri, String[] paramArrayOfString1, String paramString1, String[] paramArrayOfString2,
            String paramString2)
    {
        switch (sURIMatcher.match(paramUri))
        {
            case 1:
                break;
            case 2:
                paramString1 = DatabaseUtils.concatenateWhere(paramString1, "_id=?");
                paramArrayOfString2 = DatabaseUtils.appendSelectionArgs(paramArrayOfString2,
                        new String[] {String.valueOf(ContentUris.parseId(paramUri))});
                break;
            case 3:
                // The filter segment is a number, as in the platform call log's filter URI.
                paramString1 = DatabaseUtils.concatenateWhere(paramString1, "number=?");
                paramArrayOfString2 = DatabaseUtils.appendSelectionArgs(paramArrayOfString2,
                        new String[] {paramUri.getLastPathSegment()});
                break;
            default:
                throw new IllegalArgumentException(new StringBuilder().append("Unknown URL ").append(paramUri).toString());
        }
        // Opens the database lazily on first use; a missing helper here means onCreate or
        // setDatabaseName has not run since clearDatabaseHelper.
        SQLiteDatabase localSQLiteDatabase = mDbHelper.getReadableDatabase();
        Cursor localCursor = localSQLiteDatabase.query("calls",
                paramArrayOfString1,
                paramString1,
                paramArrayOfString2,
                null,
                null,
                paramString2,
                null);
        if (localCursor != null)
        {
            // Ties the cursor to the requested URI so the notifications sent by notifyChange can
            // refresh it.
            localCursor.setNotificationUri(getContext().getContentResolver(), paramUri);
            return localCursor;
        }
        return localCursor;
    }
    
    @Override
    public int update(Uri paramUri, ContentValues paramContentValues, String paramString, String[] paramArrayOfString)
    {
        int i = 0;
        SQLiteDatabase localSQLiteDatabase = mDbHelper.getWritableDatabase();
        switch (sURIMatcher.match(paramUri))
        {
            // Filter URIs reach this default branch too, so updates accept only the table or
            // single-id forms.
            default:
                throw new UnsupportedOperationException(new StringBuilder().append("Cannot update URL: ")
                        .append(paramUri)
                        .toString());
                case 1:
                break;
            case 2:
                // Restricts the update to the id in the URI on top of any caller selection, as
                // query does.
                paramString = DatabaseUtils.concatenateWhere(paramString, "_id=?");
                paramArrayOfString = DatabaseUtils.appendSelectionArgs(paramArrayOfString,
                        new String[] {String.valueOf(ContentUris.parseId(paramUri))});
        }
        i = localSQLiteDatabase.update("calls", paramContentValues, paramString, paramArrayOfString);
        notifyChange(paramUri);
        return i;
    }
    
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        private static final int DATABASE_VERSION = 3;
        
        /**
         * Process-wide cache created by getInstance; while it is set, every getInstance call
         * returns it whatever name is passed.
         */
        private static DatabaseHelper instance = null;
        
        public DatabaseHelper(Context paramContext, String databaseName)
        {
            super(paramContext, databaseName, null, DATABASE_VERSION);
        }
        
        public static void clearDbHelper()
        {
            // Writes the outer class's static mDbHelper, not this class's instance field.
            mDbHelper = null;
        }
        
        public static void clearInstance()
        {
            instance = null;
        }
        
        private void createDb(SQLiteDatabase db)
        {
            // A fresh table already has the information, pai_uri and pai_sip_uri columns, so new
            // databases start at version 3 and onUpgrade is never run for them.
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT,number TEXT,date INTEGER,duration INTEGER,type INTEGER,new INTEGER,name TEXT,numbertype INTEGER,numberlabel TEXT,countryiso TEXT,voicemail_uri TEXT,is_read INTEGER,geocoded_location TEXT,lookup_uri TEXT,matched_number TEXT,normalized_number TEXT,photo_id INTEGER NOT NULL DEFAULT 0,sip_uri TEXT,formatted_number TEXT,information TEXT,pai_uri TEXT,pai_sip_uri TEXT);");
        }
        
        /**
         * Synchronized so two callers cannot each create a helper when instance is null.
         */
        public static synchronized DatabaseHelper getInstance(Context paramContext, String databaseName)
        {
            if (instance == null)
            {
                instance = new DatabaseHelper(paramContext, databaseName);
            }
            return instance;
        }
        
        private void upgradeDbToVersion2(SQLiteDatabase paramSQLiteDatabase)
        {
            paramSQLiteDatabase.execSQL("ALTER TABLE calls ADD COLUMN information TEXT;");
        }
        
        private void upgradeDbToVersion3(SQLiteDatabase paramSQLiteDatabase)
        {
            paramSQLiteDatabase.execSQL("ALTER TABLE calls ADD COLUMN pai_uri TEXT;");
            paramSQLiteDatabase.execSQL("ALTER TABLE calls ADD COLUMN pai_sip_uri TEXT;");
        }
        
        @Override
        public void onCreate(SQLiteDatabase paramSQLiteDatabase)
        {
            createDb(paramSQLiteDatabase);
        }
        
        /***************************************************************************
         * <br>功能简述: 逐级升级数据库，某一级失败则停止 
         * @param paramSQLiteDatabase
         * @param oldVersion
         * @param newVersion
         ***************************************************************************/
        @Override
        public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int oldVersion, int newVersion)
        {
            LogApi.d("CallLogsProvider", new StringBuilder().append("Upgrading database from version ")
                    .append(oldVersion)
                    .append(" to ")
                    .append(newVersion)
                    .append(".")
                    .toString());
            // Steps run in order and fall through: from version 1 both steps run, from 2 only the
            // second, and any other old version returns without changes.
            switch (oldVersion)
            {
                default:
                    return;
                case 1:
                    if (newVersion <= 1)
                    {
                        return;
                    }
                    // Each step has its own transaction; endTransaction in finally rolls back
                    // unless setTransactionSuccessful was reached.
                    paramSQLiteDatabase.beginTransaction();
                    try
                    {
                        upgradeDbToVersion2(paramSQLiteDatabase);
                        paramSQLiteDatabase.setTransactionSuccessful();
                    }
                    catch (Throwable localThrowable2)
                    {
                        LogApi.e("CallLogsProvider", localThrowable2.getMessage());
                        
                        // A failed step to version 2 returns here, so the step to version 3 is not
                        // tried on that upgrade.
                        return;
                    }
                    finally
                    {
                        paramSQLiteDatabase.endTransaction();
                    }
                case 2:
            }
            // Guards against a target of 2, so the version 3 columns are only added when
            // newVersion is at least 3.
            if (newVersion <= 2)
            {
                return;
            }
            paramSQLiteDatabase.beginTransaction();
            try
            {
                upgradeDbToVersion3(paramSQLiteDatabase);
                paramSQLiteDatabase.setTransactionSuccessful();
                
                return;
            }
            catch (Throwable localThrowable1)
            {
                LogApi.e("CallLogsProvider", localThrowable1.getMessage());
                
                return;
            }
            finally
            {
                paramSQLiteDatabase.endTransaction();
            }
        }
    }
}
