/*
 * Creates and migrates a local SQLite database with five tables: favourite contacts, per-number
 * capability flags, presence details, the user's own profile and address-book contacts.
 * getInstance hands out one shared helper. onCreate builds the current schema from the CREATE_*
 * strings. onUpgrade brings an older file forward by falling through one upgradeFromVersionN step
 * per version until it matches DATABASE_VERSION. Files at versions 1 and 2 are not migrated but
 * wiped and rebuilt.
 */
package com.huawei.rcs.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

public class PrivateHelper extends SQLiteOpenHelper {
    
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version. A matching
     * upgradeFromVersionN step and the CREATE_* strings must change together, so that fresh and
     * upgraded files end up with the same columns.
     */
    private static final int DATABASE_VERSION = 8;
    
    /**
     * Shared helper built by the first getInstance call and reset only by clearInstance.
     */
    private static PrivateHelper instance = null;

    private static final String CREATE_FAVOURITE_CONTACT_TBL = "CREATE TABLE FavouriteContact ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, ContactId INTEGER" + "); ";
    
    /**
     * Each CREATE_* string gives the full current schema, including columns that older files only
     * gain through the upgrade steps, such as only_number, bIsSuptFTvHTTP and bIsSuptBarCycle
     * here.
     */
    private static final String CREATE_CAPABILITY_TBL = "CREATE TABLE Capability ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, only_number TEXT, "
            + "sip_number TEXT, iActiveStatus INTEGER, iRCSType INTEGER, "
            + "iLastCheckTime LONG, bIsSuptIm INTEGER, bIsSuptFt INTEGER, "
            + "bIsSuptIs INTEGER, bIsSuptVs INTEGER, bIsSuptSp INTEGER, "
            + "bIsSuptDp INTEGER, bIsSuptMt INTEGER, bIsSuptCs INTEGER, "
            + "bIsSuptAc INTEGER, bIsSuptVc INTEGER, bIsSuptSms INTEGER, "
            + "bIsSuptLs INTEGER, bIsSuptNab INTEGER, bIsSuptPs INTEGER, "
            + "bIsSuptFTvHTTP INTEGER, bIsSuptBarCycle INTEGER" + "); ";

    /**
     * Presence already contains noteName and customText1 to customText8, which upgradeFromVersion5
     * and upgradeFromVersion7 add to older files.
     */
    private static final String CREATE_PRESENCE_TBL = "CREATE TABLE Presence ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, only_number TEXT, "
            + "sip_number TEXT, relation INTEGER, userType INTEGER, "
            + "sGroup TEXT, ideviceType INTEGER, autoDiscoveryFlag INTEGER, "
            + "iconPath TEXT,  iconEtag TEXT,  iconMD5 TEXT,  HDIconPath TEXT,  "
            + "HDIconEtag TEXT,  nickName TEXT,  noteName TEXT,  homePage TEXT,  "
            + "socialNetwork TEXT,  note TEXT,  bRead INTEGER, "
            + "customText1 TEXT,  customText2 TEXT,  customText3 TEXT,  "
            + "customText4 TEXT,  customText5 TEXT,  customText6 TEXT,  "
            + "customText7 TEXT,  customText8 TEXT" + "); ";

    private static final String CREATE_MYINFO_TBL = "CREATE TABLE MyInfo ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, sip_number TEXT, iconPath TEXT,  "
            + "iconEtag TEXT,  HDIconPath TEXT,  HDIconEtag TEXT,  "
            + "nickName TEXT,  homePage TEXT,  socialNetwork TEXT,  "
            + "note TEXT,  status INTEGER" + "); ";
    
    private static final String CREATE_CAB_TBL = "CREATE TABLE CABContact ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER, name TEXT, "
            + "contact_id LONG," + "raw_contact_id LONG," + "phones TEXT" + "); ";
    
    private PrivateHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    /**
     * Only drops the shared reference; the next getInstance call builds a new helper, which may
     * then use a different dbName.
     */
    public static void clearInstance(){
        instance = null;
    }
    
    /**
     * DROP TABLE IF EXISTS lets this run on a file that lacks some of these tables, as an old
     * version may.
     */
    private void dropAll(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS FavouriteContact");
        db.execSQL("DROP TABLE IF EXISTS Capability");
        db.execSQL("DROP TABLE IF EXISTS Presence");
        db.execSQL("DROP TABLE IF EXISTS MyInfo");
        db.execSQL("DROP TABLE IF EXISTS CABContact");
    }

    /**
     * Synchronized so two threads cannot both see null and build two helpers. After the first call
     * the dbName argument is ignored, because the existing helper is returned unchanged.
     */
    public static synchronized PrivateHelper getInstance(Context context, String dbName) {
        // initialize the instance if it is not already initialized
        if (instance == null) {
            instance = new PrivateHelper(context, dbName);
        }
        return instance;
    }

    /**
     * Adds only_number to both tables and fills it from sip_number. Each row's sip_number is
     * passed through SysApi.PhoneUtils.getOnlyUri, and the result is written to every row with the
     * same sip_number. iCount counts the rows read from both cursors and, together with the
     * elapsed time, is only logged.
     */
    private void upgradeFromVersion3(SQLiteDatabase db) {
        // The columns must exist before the updates below write to them.
        db.execSQL("Alter TABLE Capability add only_number TEXT");
        db.execSQL("Alter TABLE Presence add only_number TEXT");
        long timeStart = System.currentTimeMillis();
        int iCount = 0;
        Cursor c = db.rawQuery("select sip_number from Capability", null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // The column index is looked up once per cursor rather than once per row.
                    int colIndex = c.getColumnIndex("sip_number");
                    do {
                        String sip_number = c.getString(colIndex);
                        db.execSQL("update Capability set only_number = ? where sip_number = ?",
                                new Object[] {SysApi.PhoneUtils.getOnlyUri(sip_number), sip_number});
                        iCount++;
                    } while (c.moveToNext());
                }
            } finally {
                // The finally block closes the cursor even when an update throws partway through
                // the loop.
                if (c != null) {
                    c.close();
                }
            }
        }

        Cursor cursor = db.rawQuery("select sip_number from Presence", null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int colIndex = cursor.getColumnIndex("sip_number");
                    do {
                        String sip_number = cursor.getString(colIndex);
                        db.execSQL("update Presence set only_number = ? where sip_number = ?",
                                new Object[] {SysApi.PhoneUtils.getOnlyUri(sip_number), sip_number});
                        iCount++;
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        
        LogApi.d("db", "upgradeFromVersion3 spent: " + (System.currentTimeMillis() - timeStart) + ", iCount = "
                + iCount);
    }

    private void upgradeFromVersion4(SQLiteDatabase db) {
        // The default makes existing rows read 0 instead of null.
        db.execSQL("Alter TABLE Capability add bIsSuptFTvHTTP"
                + " INTEGER default 0");
        LogApi.d("db", "upgradeFromVersion4 finish.");
    }
    
    private void upgradeFromVersion5(SQLiteDatabase db) {
        db.execSQL("Alter TABLE Presence add noteName"
                + " TEXT");
        LogApi.d("db", "upgradeFromVersion5 finish.");
    }
    
    private void upgradeFromVersion6(SQLiteDatabase db) {
        db.execSQL("Alter TABLE Capability add bIsSuptBarCycle"
                + " INTEGER default 0");
        LogApi.d("db", "upgradeFromVersion6 finish.");
    }
    
    private void upgradeFromVersion7(SQLiteDatabase db) {
        db.execSQL("Alter TABLE Presence add customText1"
                + " TEXT");
        db.execSQL("Alter TABLE Presence add customText2"
                + " TEXT");
        db.execSQL("Alter TABLE Presence add customText3"
                + " TEXT");
        db.execSQL("Alter TABLE Presence add customText4"
                + " TEXT");
        db.execSQL("Alter TABLE Presence add customText5"
                + " TEXT");
        db.execSQL("Alter TABLE Presence add customText6"
                + " TEXT");
        db.execSQL("Alter TABLE Presence add customText7"
                + " TEXT");
        db.execSQL("Alter TABLE Presence add customText8"
                + " TEXT");
        LogApi.d("db", "upgradeFromVersion7 finish.");
    }
    
    /**
     * Runs only when the database file does not exist yet. Existing files receive later schema
     * changes through onUpgrade instead.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_FAVOURITE_CONTACT_TBL);
        db.execSQL(CREATE_CAPABILITY_TBL);
        db.execSQL(CREATE_PRESENCE_TBL);
        db.execSQL(CREATE_MYINFO_TBL);
        db.execSQL(CREATE_CAB_TBL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases 3 to 7 fall through, each applying one step. A file at version 5 runs
        // upgradeFromVersion5, 6 and 7 in that order and so reaches version 8. newVersion is not
        // read; the chain always ends at the current schema.
        switch (oldVersion) {
            case 1:
            case 2:
                // Versions 1 and 2 lose all stored rows: the tables are dropped and recreated at
                // the current schema. The break skips the step chain because the new tables
                // already have every column.
                dropAll(db);
                onCreate(db);
                break;
            case 3:
                upgradeFromVersion3(db);
            case 4:
                upgradeFromVersion4(db);
            case 5:
                upgradeFromVersion5(db);
            case 6:
                upgradeFromVersion6(db);
            case 7:
                upgradeFromVersion7(db);
            // SQLiteOpenHelper calls onUpgrade only when the stored version is below
            // DATABASE_VERSION, so no other value reaches a step here.
            default:
                break;
        }
    }
    
}
