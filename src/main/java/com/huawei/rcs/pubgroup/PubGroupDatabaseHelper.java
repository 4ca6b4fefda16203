/*
 * Creates and migrates the SQLite schema for groups. onCreate makes PubGroupTable, which holds a
 * group's uri, url, name, number, description, bulletin, administrator, establish date, permit
 * type and etag. It also makes PubGroupMappingTable, which links a group uri to contact uris with
 * an owner flag, a status and a display name. onUpgrade takes a version 1 database forward by
 * adding MyDisplayName to the mapping table inside a transaction.
 */
package com.huawei.rcs.pubgroup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.rcs.log.LogApi;

public class PubGroupDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Read only in onCreate, which runs once for each newly created database, so it must be set
     * before the first open to have any effect.
     */
    protected static Boolean sUseExtendedSchema = Boolean.valueOf(false);
    private static PubGroupDatabaseHelper sInstance = null;

    /**
     * Passes a null context, null name and no cursor factory to SQLiteOpenHelper, so the database
     * is held in memory; version 2 is the schema that onCreate makes and onUpgrade brings version 1
     * to.
     */
    protected PubGroupDatabaseHelper() {
        super((Context) null, (String) null, (SQLiteDatabase.CursorFactory) null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE PubGroupTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, GroupUri TEXT, GroupUrl TEXT, GroupName TEXT,  GroupNumber TEXT,  Description TEXT,  Bulletin TEXT,  Administrator TEXT,  EstablishDate TEXT,  PermitType INTEGER,  Etag TEXT); ");
        // The flag picks which of two CREATE statements builds the mapping table.
        if (sUseExtendedSchema.booleanValue()) {
            db.execSQL("CREATE TABLE PubGroupMappingTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, GroupUri TEXT, ContactUri TEXT, IsOwner INTEGER,  Status INTEGER, MyDisplayName TEXT); ");
        } else {
            db.execSQL("CREATE TABLE PubGroupMappingTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, GroupUri TEXT, ContactUri TEXT, IsOwner INTEGER,  Status INTEGER, MyDisplayName TEXT); ");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an old version of 1 leads to a change; any other old version is logged and the
        // schema is left as it is.
        switch (oldVersion) {
            case 1:
                if (newVersion > 1) {
                    db.beginTransaction();
                    try {
                        addMyDisplayNameColumn(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable th) {
                        LogApi.e("PubGroupDatabaseHelper", "duplicate column name: MyDisplayName");
                    } finally {
                        db.endTransaction();
                    }
                }
                break;
            default:
                LogApi.e("PubGroupDatabaseHelper", "oldVersion invalid");
                return;
        }
    }

    /**
     * The new column is added with no default, so existing mapping rows read MyDisplayName as
     * NULL.
     */
    private void addMyDisplayNameColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE PubGroupMappingTable ADD COLUMN MyDisplayName TEXT;");
    }
}
