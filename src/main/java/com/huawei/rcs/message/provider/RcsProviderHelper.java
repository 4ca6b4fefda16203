/*
 * Builds and migrates the SQLite database behind the RCS message providers, and keeps a parallel
 * set of _temp tables that can be filled beside the live ones. getInstance hands out one shared
 * helper per process. onCreate lays out the live tables and their indexes after delegating SMS
 * tables to MmsSmsDatabaseHelper, then creates the _temp set; onUpgrade brings older databases
 * forward block by block. InitImbDb resets the _temp set, and onResume drops the live tables,
 * renames the _temp tables into their place, notifies observers and builds a new empty _temp set.
 * Index names are built from table and column names, so every index create and drop must match the
 * table names in use.
 */
package com.huawei.rcs.message.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.ChatMemberTable;
import com.huawei.rcs.message.FavoriteMessageTable;
import com.huawei.rcs.message.FileTransferTable;
import com.huawei.rcs.message.GroupChatTable;
import com.huawei.rcs.message.GroupMessageTable;
import com.huawei.rcs.message.SingleChatTable;
import com.huawei.rcs.message.SmsExtTable;
import com.huawei.rcs.message.SmsTable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RcsProviderHelper extends SQLiteOpenHelper {
    private static final String TAG = "RcsProviderHelper";
    /**
     * Must equal the highest "oldVersion < N" block in onUpgrade (76 today); raising it means
     * adding a new block there and updating the matching CREATE TABLE text in both onCreate and
     * createImbTable.
     */
    public static final int DATABASE_VERSION = 76;
    /**
     * Process-wide cached helper, read and written by getInstance under the class lock and reset
     * by clearInstance.
     */
    private static RcsProviderHelper instance = null;

    /**
     * Set only in the constructor; onCreate, onUpgrade and the version 57 step all call into it,
     * so it must be built before SQLiteOpenHelper invokes those callbacks.
     */
    MmsSmsDatabaseHelper mSmsDatabaseHelper;
    /**
     * Passes a null cursor factory, so queries get the default cursor; the database file is opened
     * lazily by SQLiteOpenHelper, not here.
     */
    protected RcsProviderHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
        if (isCreateSmsTable()) {
            mSmsDatabaseHelper = new MmsSmsDatabaseHelper();
        }
    }
    /**
     * Returns true whatever SmsTable.isSystemSms() reports, because the if body is empty, so the
     * SMS helper is always built and its onCreate and onUpgrade always run.
     */
    private boolean isCreateSmsTable(){
        if (SmsTable.isSystemSms()){
        }
        return true;
    }
    /**
     * Synchronized so two threads cannot both see null and build two helpers; only the first
     * call's context and name are used, and later arguments are ignored until clearInstance runs.
     */
    public static synchronized RcsProviderHelper getInstance(Context context, String databaseName) {
        if (instance == null) {
            instance = new RcsProviderHelper(context, databaseName);
        }
        return instance;
    }
	
    /**
     * Only drops the cached reference; the next getInstance builds a new helper with whatever
     * context and name it is then given.
     */
    public static void clearInstance() {
        instance = null;
    }
	
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The SMS helper's tables are created first, before any RCS table.
        if (isCreateSmsTable()) {
            mSmsDatabaseHelper.onCreate(db);
        }
		// create msg_ext table
        db.execSQL("CREATE TABLE msg_ext (_id INTEGER PRIMARY KEY, msg_id INTEGER, thread_id INTEGER, global_id TEXT, "
                + "global_date TEXT, type TEXT, read INTEGER DEFAULT 0,status INTEGER DEFAULT 0,"
                + "currentNumber INTEGER DEFAULT 0,totalNumber INTEGER DEFAULT 0,RefNumber INTEGER DEFAULT 0,"
                + "body TEXT,address TEXT,date INTEGER,need_display INTEGER DEFAULT 1,contribution_id TEXT,"
                + "reply_to TEXT,reply_to_contribution_id TEXT,file_id TEXT,file_status INTEGER DEFAULT 255,"
                + "service_kind INTEGER DEFAULT 0,peer_name TEXT,backup_id INTEGER DEFAULT 0,is_hidden INTEGER DEFAULT 0);");
		
       // Column lists here must stay identical to rcs_groups_temp in createImbTable, since
       // onResume swaps one for the other by renaming.
       db.execSQL("CREATE TABLE rcs_groups (_id INTEGER PRIMARY KEY, thread_id INTEGER, sc_group_id INTEGER, "
                + "global_group_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, name TEXT, my_display_name TEXT, "
                + "subject TEXT, server_subject TEXT, type INTEGER DEFAULT 0, status INTEGER DEFAULT 0, owner_addr TEXT,"
                + "chair_man TEXT,chat_type INTEGER DEFAULT 2, is_saved_to_contact INTEGER DEFAULT 0, "
                + "is_disp_in_chat_list INTEGER DEFAULT 1, conversation_id TEXT, contribution_id TEXT, "
                + "reply_to_contribution_id TEXT, reply_to TEXT, group_type INTEGER DEFAULT 0);");

        // Creates idx_rcs_groups_thread_id; the _temp copy gets idx_rcs_groups_temp_thread_id, so
        // the two sets never clash while both tables exist.
        createIndex(db, "rcs_groups", "thread_id");
        createIndex(db, "rcs_groups", "global_group_id");
        createIndex(db, "rcs_groups", "name");

        db.execSQL("CREATE TABLE rcs_group_members (_id INTEGER PRIMARY KEY, thread_id INTEGER, nickname TEXT, "
                + "rcs_id TEXT, role INTEGER DEFAULT 0, status INTEGER DEFAULT 0);");

        createIndex(db, "rcs_group_members", "thread_id");
        createIndex(db, "rcs_group_members", "rcs_id");


        db.execSQL("CREATE TABLE rcs_group_message (_id INTEGER PRIMARY KEY, thread_id INTEGER, type INTEGER, "
                + "address TEXT, date INTEGER DEFAULT 0, read INTEGER DEFAULT 0, status INTEGER DEFAULT 0, "
                + "file_mode INTEGER DEFAULT 0, global_date TEXT, body TEXT, global_id TEXT, chat_type INTEGER DEFAULT 2, "
                + "operate_code INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, meta_data TEXT, contribution_id TEXT,"
                + "reply_to TEXT,reply_to_contribution_id TEXT,service_kind INTEGER DEFAULT 0,reffered_by_uri TEXT,"
                + "backup_id  INTEGER DEFAULT 0, is_hidden  INTEGER DEFAULT 0);");

        createIndex(db, "rcs_group_message", "thread_id");
        createIndex(db, "rcs_group_message", "date");

        db.execSQL("CREATE TABLE file_share (_id INTEGER PRIMARY KEY, msg_id INTEGER, thread_id INTEGER, type INTEGER, "
                + "file_name TEXT, file_size INTEGER, file_type TEXT, file_path TEXT, compress_path TEXT, "
                + "file_duration INTEGER, transfer_id INTEGER, global_trans_id TEXT, file_hash TEXT, global_msg_id TEXT, "
                + "global_date TEXT, transfer_status INTEGER, transfer_progress INTEGER, peer_name TEXT, peer_uri TEXT, "
                + "chat_type INTEGER DEFAULT 0, need_display INTEGER DEFAULT 1, file_download_url TEXT, "
                + "file_validity INTEGER, transfer_type INTEGER, contribution_id TEXT,reply_to TEXT,"
                + "reply_to_contribution_id TEXT,file_id TEXT,service_kind INTEGER DEFAULT 0, text_info TEXT);");

        db.execSQL("CREATE TABLE single_chat_conversation (_id INTEGER PRIMARY KEY, thread_id INTEGER, "
                + "conversation_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, subject TEXT, status INTEGER DEFAULT 0,"
                + "number TEXT, uri TEXT); ");

        // Shares one CREATE statement with the _temp copy through the table-name argument, so the
        // live and _temp favourite tables cannot drift apart.
        creatFavoriteMesaageTable(db, "Favorite_message");

        // temp table
        createImbTable(db);
    }

    /**
     * The _temp tables mirror the live ones so data can be filled in beside them and then swapped
     * in by onResume. The RCS _temp tables carry the same columns as the live ones, so the swap
     * keeps the current schema.
     */
    public static void createImbTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sms_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,person INTEGER, "
                + "date INTEGER, protocol TEXT, type INTEGER DEFAULT 1, read INTEGER DEFAULT 0,status INTEGER DEFAULT -1,"
                + "reply_path_present TEXT, subject TEXT, body TEXT,service_center TEXT,locked INTEGER DEFAULT 0,"
                + "error_code INTEGER DEFAULT 0,seen INTEGER DEFAULT 0);");

        db.execSQL("CREATE TABLE msg_ext_temp (_id INTEGER PRIMARY KEY, msg_id INTEGER, thread_id INTEGER, "
                + "global_id TEXT, global_date TEXT, type TEXT, read INTEGER DEFAULT 0,status INTEGER DEFAULT 0,"
                + "currentNumber INTEGER DEFAULT 0,totalNumber INTEGER DEFAULT 0,RefNumber INTEGER DEFAULT 0,"
                + "body TEXT,address TEXT,date INTEGER,need_display INTEGER DEFAULT 1,contribution_id TEXT,"
                + "reply_to TEXT,reply_to_contribution_id TEXT,file_id TEXT,file_status INTEGER DEFAULT 255,"
                + "service_kind INTEGER DEFAULT 0,peer_name TEXT,backup_id INTEGER DEFAULT 0,is_hidden INTEGER DEFAULT 0);");

        db.execSQL("CREATE TABLE rcs_groups_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, sc_group_id INTEGER, "
                + "global_group_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, name TEXT, my_display_name TEXT, "
                + "subject TEXT, server_subject TEXT, type INTEGER DEFAULT 0, status INTEGER DEFAULT 0, owner_addr TEXT,"
                + "chair_man TEXT,chat_type INTEGER DEFAULT 2, is_saved_to_contact INTEGER DEFAULT 0, "
                + "is_disp_in_chat_list INTEGER DEFAULT 1, conversation_id TEXT, contribution_id TEXT, "
                + "reply_to_contribution_id TEXT, reply_to TEXT, group_type INTEGER DEFAULT 0);");

        createIndex(db, "rcs_groups_temp", "thread_id");
        createIndex(db, "rcs_groups_temp", "global_group_id");
        createIndex(db, "rcs_groups_temp", "name");

        db.execSQL("CREATE TABLE rcs_group_members_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, nickname TEXT, "
                + "rcs_id TEXT, role INTEGER DEFAULT 0, status INTEGER DEFAULT 0);");
        createIndex(db, "rcs_group_members_temp", "thread_id");
        createIndex(db, "rcs_group_members_temp", "rcs_id");

        db.execSQL("CREATE TABLE rcs_group_message_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, type INTEGER, "
                + "address TEXT, date INTEGER DEFAULT 0, read INTEGER DEFAULT 0, status INTEGER DEFAULT 0, "
                + "file_mode INTEGER DEFAULT 0, global_date TEXT, body TEXT, global_id TEXT, chat_type INTEGER DEFAULT 2, "
                + "operate_code INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, meta_data TEXT, contribution_id TEXT,"
                + "reply_to TEXT,reply_to_contribution_id TEXT,service_kind INTEGER DEFAULT 0,reffered_by_uri TEXT,"
                + "backup_id  INTEGER DEFAULT 0, is_hidden  INTEGER DEFAULT 0);");

        createIndex(db, "rcs_group_message_temp", "thread_id");
        createIndex(db, "rcs_group_message_temp", "date");

        db.execSQL("CREATE TABLE file_share_temp (_id INTEGER PRIMARY KEY, msg_id INTEGER, thread_id INTEGER, "
                + "type INTEGER, file_name TEXT, file_size INTEGER, file_type TEXT, file_path TEXT, compress_path TEXT, "
                + "file_duration INTEGER, transfer_id INTEGER, global_trans_id TEXT, file_hash TEXT, global_msg_id TEXT, "
                + "global_date TEXT, transfer_status INTEGER, transfer_progress INTEGER, peer_name TEXT, peer_uri TEXT, "
                + "chat_type INTEGER DEFAULT 0, need_display INTEGER DEFAULT 1, file_download_url TEXT, "
                + "file_validity INTEGER, transfer_type INTEGER, contribution_id TEXT,reply_to TEXT,"
                + "reply_to_contribution_id TEXT,file_id TEXT,service_kind  INTEGER DEFAULT 0, text_info TEXT);");

        db.execSQL("CREATE TABLE single_chat_conversation_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, "
                + "conversation_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, subject TEXT, status INTEGER DEFAULT 0,"
                + "number TEXT, uri TEXT); ");

        creatFavoriteMesaageTable(db, "Favorite_message_temp");
    }

    /**
     * Builds the favourite-message table under the given name; the name is concatenated into the
     * SQL, so only fixed names like the two used here should be passed.
     */
    private static void creatFavoriteMesaageTable(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY, thread_id INTEGER, chat_type INTEGER, "
                + "type INTEGER, service_kind INTEGER, body TEXT, issender TEXT, address TEXT, group_name TEXT, "
                + "group_chat_uri TEXT, conversation_id TEXT, contribution_id TEXT,collectdate INTEGER DEFAULT 0, "
                + "date INTEGER DEFAULT 0, subject TEXT, file_name TEXT, file_type TEXT, file_previewImage TEXT, "
                + "file_trans_id TEXT, file_size INTEGER); ");

    }

    /**
     * Index names follow idx_<table>_<column>, e.g. ("rcs_group_message", "date") gives "CREATE
     * INDEX idx_rcs_group_message_date ON rcs_group_message (date);"; without IF NOT EXISTS this
     * throws if that name is already taken.
     */
    private static void createIndex(SQLiteDatabase db, String tableName, String col) {
        db.execSQL("CREATE INDEX " + "idx_" + tableName + "_" + col + " ON " + tableName + " (" + col + ");");
    }

    /**
     * Drops by the same derived name that createIndex used; without IF EXISTS it throws when no
     * index of that name exists, so it must only follow a matching createIndex.
     */
    private static void deleteIndex(SQLiteDatabase db, String tableName, String col) {
        db.execSQL("DROP INDEX " + "idx_" + tableName + "_" + col + ";");
    }

    /**
     * A null database is ignored; otherwise the _temp set is dropped before being recreated, which
     * leaves every _temp table empty and keeps the CREATE statements, which lack IF NOT EXISTS,
     * from failing.
     */
    public static void InitImbDb(SQLiteDatabase db) {
        if (db != null) {
            // deleteImbDb's own null check is redundant here, but it keeps that method usable on
            // its own.
            RcsProviderHelper.deleteImbDb(db);
            RcsProviderHelper.createImbTable(db);
        }
    }

    /**
     * Expects the seven _temp indexes to exist, as after createImbTable; the table drops use IF
     * EXISTS, but the index drops do not.
     */
    private static void deleteImbDb(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        // Indexes are dropped by name first; dropping the tables afterwards would also remove
        // them, but the names would then be gone before deleteIndex ran.
        deleteIndex(db, "rcs_groups_temp", "thread_id");
        deleteIndex(db, "rcs_groups_temp", "global_group_id");
        deleteIndex(db, "rcs_groups_temp", "name");

        deleteIndex(db, "rcs_group_members_temp", "thread_id");
        deleteIndex(db, "rcs_group_members_temp", "rcs_id");

        deleteIndex(db, "rcs_group_message_temp", "thread_id");
        deleteIndex(db, "rcs_group_message_temp", "date");

        db.execSQL("Drop TABLE if exists sms_temp");
        db.execSQL("Drop TABLE if exists msg_ext_temp");
        db.execSQL("Drop TABLE if exists rcs_groups_temp");
        db.execSQL("Drop TABLE if exists rcs_group_members_temp");
        db.execSQL("Drop TABLE if exists rcs_group_message_temp");
        db.execSQL("Drop TABLE if exists file_share_temp");
        db.execSQL("Drop TABLE if exists single_chat_conversation_temp");
        db.execSQL("Drop TABLE if exists Favorite_message_temp");
    }

    /**
     * A null database returns at once; the resolver must be non-null, since notifyDbChange calls
     * it without a check.
     */
    public static void onResume(SQLiteDatabase db, ContentResolver resolver) {
        if (null == db) {
            return;
        }
        // step 1: delete original tables
        db.execSQL("Drop TABLE if exists sms");
        // Live tables are dropped before renaming because ALTER TABLE RENAME fails when the target
        // name already exists.
        db.execSQL("Drop TABLE if exists msg_ext");
        db.execSQL("Drop TABLE if exists rcs_groups");
        db.execSQL("Drop TABLE if exists rcs_group_members");
        db.execSQL("Drop TABLE if exists rcs_group_message");
        db.execSQL("Drop TABLE if exists file_share");
        db.execSQL("Drop TABLE if exists single_chat_conversation");
        db.execSQL("Drop TABLE if exists Favorite_message");
        // step 2: rename temp tables to the original names
        db.execSQL("Alter TABLE sms_temp rename to  sms;");
        // No notification follows the sms rename on its own; the change is announced after msg_ext
        // under SmsExtTable's URI.
        db.execSQL("Alter TABLE msg_ext_temp rename to  msg_ext;");
        // Each notification is sent right after its table's rename, so an observer that re-queries
        // sees the new table under the old name.
        notifyDbChange(resolver, SmsExtTable.CONTENT_URI);
        db.execSQL("Alter TABLE rcs_groups_temp rename to  rcs_groups;");
        notifyDbChange(resolver, GroupChatTable.CONTENT_URI);
        db.execSQL("Alter TABLE rcs_group_members_temp rename to  rcs_group_members;");
        notifyDbChange(resolver, ChatMemberTable.CONTENT_URI);
        db.execSQL("Alter TABLE rcs_group_message_temp rename to  rcs_group_message;");
        notifyDbChange(resolver, GroupMessageTable.CONTENT_URI);
        db.execSQL("Alter TABLE file_share_temp rename to  file_share;");
        notifyDbChange(resolver, FileTransferTable.CONTENT_URI);
        db.execSQL("Alter TABLE single_chat_conversation_temp rename to  single_chat_conversation;");
        notifyDbChange(resolver, SingleChatTable.CONTENT_URI);
        db.execSQL("Alter TABLE Favorite_message_temp rename to  Favorite_message;");
        notifyDbChange(resolver, FavoriteMessageTable.CONTENT_URI);
        // step 3: delete indexes
        deleteIndex(db, "rcs_groups_temp", "thread_id");
        // SQLite keeps an index's name when its table is renamed, so these names now belong to
        // indexes on the live tables; dropping them frees the names so createImbTable can recreate
        // the _temp indexes without a clash.
        deleteIndex(db, "rcs_groups_temp", "global_group_id");
        deleteIndex(db, "rcs_groups_temp", "name");

        deleteIndex(db, "rcs_group_members_temp", "thread_id");
        deleteIndex(db, "rcs_group_members_temp", "rcs_id");

        deleteIndex(db, "rcs_group_message_temp", "thread_id");
        deleteIndex(db, "rcs_group_message_temp", "date");

        // Leaves a new, empty _temp set ready for the next fill and swap.
        createImbTable(db);
    }

    /**
     * Sends a change for the given table URI and also for both provider-wide URIs, so observers
     * registered on either provider hear about every swapped table.
     */
    private static void notifyDbChange(ContentResolver resolver, Uri contentUri) {
        resolver.notifyChange(contentUri, null);
        resolver.notifyChange(MessageProvider.CONTENT_URI, null);
        resolver.notifyChange(JoynMessageProvider.CONTENT_URI, null);
        LogApi.i(TAG, "Resume notifyDbChange");
    }

    /**
     * Each block tests oldVersion below its own version, so a database at any older version runs
     * every later block in order; for example oldVersion 70 runs the blocks for 71 through 76, and
     * a fresh database skips all of this because onCreate already builds the final schema.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        LogApi.d(TAG, "onUpgrade oldVersion: " + oldVersion + ", newVersion: " + newVersion);
        // ALTER TABLE ADD throws if the column already exists, so each column must be added in
        // exactly one block.
        if (oldVersion < 20) {
            db.execSQL("Alter TABLE rcs_group_message add global_date TEXT");
            db.execSQL("Alter TABLE rcs_group_message add global_id TEXT");
        }
        if (oldVersion < 54) {
            db.execSQL("Alter TABLE rcs_groups add is_saved_to_contact INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE rcs_groups add is_disp_in_chat_list INTEGER DEFAULT 1");
        }

        if (oldVersion < 55) {
            LogApi.d(TAG, "onUpgrade 55 add SmsExtTable col: currentNumber,totalNumber,refNumber");
            db.execSQL("Alter TABLE msg_ext add currentNumber INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE msg_ext add totalNumber INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE msg_ext add RefNumber INTEGER DEFAULT 0");
        }

        // Adds file_mode at once, but the data backfill in onUpgradeTO56 runs on another thread,
        // so this method can return before those rows are updated.
        if(oldVersion <56){
            onUpgradeTO56(db, oldVersion, newVersion);
        }

        // Runs the SMS helper's onCreate on a database that predates version 57, when its tables
        // were first introduced.
        if (oldVersion < 57) {
            mSmsDatabaseHelper.onCreate(db);
        }

        if (oldVersion < 58) {
            db.execSQL("Alter TABLE file_share add file_download_url TEXT");
            db.execSQL("Alter TABLE file_share add file_validity INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE file_share add transfer_type INTEGER DEFAULT 0");
            LogApi.d(TAG, "onUpgrade " + 58 + " add GroupMessageTable.FILE_MODE and update data");
        }
		
        if (oldVersion < 59) {
            db.execSQL("Alter TABLE rcs_groups add chat_type INTEGER DEFAULT 2");
            db.execSQL("Alter TABLE rcs_group_message add chat_type INTEGER DEFAULT 2");
            LogApi.d(TAG, "onUpgrade "+ 59+ " add GroupChatTable.CHAT_TYPE and update data");
        }
        // single_chat_conversation is created here without number and uri; the version 72 block
        // adds those two columns, so a database upgraded from below 60 ends up with the same
        // columns as onCreate.
        if (oldVersion < 60) {
            //add single chat table
            db.execSQL("CREATE TABLE single_chat_conversation (_id INTEGER PRIMARY KEY, thread_id INTEGER, "
                    + "conversation_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, subject TEXT, "
                    + "status INTEGER DEFAULT 0); ");
            LogApi.d(TAG, "onUpgrade "+ 59+ " add SingleChatTable");
            
            //add some col to sms
            db.execSQL("Alter TABLE msg_ext add contribution_id TEXT");
            db.execSQL("Alter TABLE msg_ext add reply_to_contribution_id TEXT");
            db.execSQL("Alter TABLE msg_ext add reply_to TEXT");
            LogApi.d(TAG, "onUpgrade " + 59
                + " add SmsExtTable col: contributionId,reply-to,reply-to-contributionId");
            
            //add some col to groupchat 
            db.execSQL("Alter TABLE rcs_groups add contribution_id TEXT");
            db.execSQL("Alter TABLE rcs_groups add reply_to_contribution_id TEXT");
            LogApi.d(TAG, "onUpgrade " + 59
                + " add GroupChatTable col: contributionId, reply-to-contributionId");
            
            //add some col to groupMessage 
            db.execSQL("Alter TABLE rcs_group_message add contribution_id TEXT");
            db.execSQL("Alter TABLE rcs_group_message add reply_to_contribution_id TEXT");
            db.execSQL("Alter TABLE rcs_group_message add reply_to TEXT");
            LogApi.d(TAG, "onUpgrade " + 59
                + " add GroupMessageTable col: contributionId,reply-to,reply-to-contributionId");
            
            //add some col to sharedfile table
            db.execSQL("Alter TABLE file_share add contribution_id TEXT");
            db.execSQL("Alter TABLE file_share add reply_to_contribution_id TEXT");
            db.execSQL("Alter TABLE file_share add reply_to TEXT");
            LogApi.d(TAG, "onUpgrade " + 59
                + " add FileTransferTable col: contributionId,reply-to,reply-to-contributionId");
		
            db.execSQL("Alter TABLE rcs_groups add chair_man TEXT");
            LogApi.d(TAG, "onUpgrade "+ 60+ " add GroupChatTable.CHAIR_MAN and update data");
        }
            
        if(oldVersion < 61){
            db.execSQL("Alter TABLE file_share add file_hash TEXT");
        }

        if (oldVersion < 62) {
            db.execSQL("Alter TABLE rcs_groups add conversation_id TEXT");
            db.execSQL("Alter TABLE rcs_groups add reply_to TEXT");
        }
        
        if (oldVersion < 63) {
            db.execSQL("Alter TABLE msg_ext add need_display INTEGER DEFAULT 1");
            db.execSQL("Alter TABLE file_share add need_display INTEGER DEFAULT 1");
        }
        
        if(oldVersion < 64){
            db.execSQL("Alter TABLE rcs_group_message add reffered_by_uri TEXT");
            db.execSQL("Alter TABLE msg_ext add file_id TEXT");
            db.execSQL("Alter TABLE msg_ext add file_status INTEGER DEFAULT 255");
        }
            
        if(oldVersion < 65){
            db.execSQL("Alter TABLE msg_ext add service_kind INTEGER DEFAULT 0");
        }
            
        if(oldVersion < 66){
            db.execSQL("Alter TABLE file_share add file_id TEXT");
        }
        if(oldVersion < 67){
            db.execSQL("Alter TABLE rcs_group_message add service_kind INTEGER DEFAULT 0");
        }
        if(oldVersion < 68){
            db.execSQL("Alter TABLE rcs_groups add server_subject TEXT");
        }
       
        if(oldVersion < 69){
            db.execSQL("Alter TABLE file_share add service_kind INTEGER DEFAULT 0");
        }
        
        if(oldVersion <  70){
            db.execSQL("Alter TABLE rcs_groups add my_display_name TEXT");
        }
        
        if(oldVersion < 71){
            db.execSQL("Alter TABLE msg_ext add peer_name TEXT");
        }
        
        // This relies on the table existing, which holds either because onCreate made it or
        // because the version 60 block ran earlier in this same pass.
        if(oldVersion < 72){
            db.execSQL("Alter TABLE single_chat_conversation add number TEXT");
            db.execSQL("Alter TABLE single_chat_conversation add uri TEXT");
        }
        if(oldVersion < 73){
            db.execSQL("Alter TABLE rcs_groups add group_type INTEGER DEFAULT 0");
        }
        if (oldVersion < 74) {
            db.execSQL("Alter TABLE msg_ext add backup_id INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE rcs_group_message add backup_id INTEGER DEFAULT 0");
        }
        if (oldVersion < 75) {
            db.execSQL("Alter TABLE msg_ext add is_hidden INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE rcs_group_message add is_hidden INTEGER DEFAULT 0");
        }
        // The final block; a new schema change needs a new block after it with a matching
        // DATABASE_VERSION.
        if (oldVersion < 76) {
            db.execSQL("Alter TABLE file_share add text_info TEXT");
        }
        // The SMS helper upgrades its own tables last, after every RCS step, and receives the same
        // version pair.
        if (isCreateSmsTable()) {
            mSmsDatabaseHelper.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * Only the column is added on the caller's thread; the row values are filled in later by the
     * submitted task, which captures db and uses it after onUpgrade has returned.
     */
    private void onUpgradeTO56(final SQLiteDatabase db, int oldVersion, int newVersion) {
        LogApi.d(TAG, "onUpgrade "+56+" add GroupMessageTable.FILE_MODE and update data");
        db.execSQL("Alter TABLE rcs_group_message add file_mode INTEGER DEFAULT 0");

        // The steps must stay in this order: every row is reset to 0, sent-file types become 1,
        // received-file types become 2, and only then are thumbnailed rows set to 3, which depends
        // on the sent rows already being 1.
        Runnable thread=new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                ContentValues cv=new ContentValues();
                //default is 0
                cv.put("file_mode", Integer.valueOf(0));
                // A null where clause updates every row, and update returns how many rows matched,
                // which is only used in the log line.
                int messageCount =db.update("rcs_group_message", cv, null, null);
                //Send the file
                cv.clear();
                cv.put("file_mode", Integer.valueOf(1));
                String[] selectionArgs = new String[]{"100", "102", "104", "106", "110"};
                // The type values are passed as bound arguments rather than concatenated into the
                // SQL; the two lists of five are kept as given.
                int sendFileConut = db.update("rcs_group_message", cv,
                    "type in(?,?,?,?,?)", selectionArgs);
                //Receive the files and preview image
                cv.clear();
                cv.put("file_mode", Integer.valueOf(2));
                selectionArgs = new String[]{"101", "103", "105", "107", "111"};
                int receFileCount = db.update("rcs_group_message", cv, 
                    "type in(?,?,?,?,?)", selectionArgs);
                // Counts the rows set to 3, adding one update result per matching file_share row.
                int receFileIconConut = 0;

                //Group chat files that have a thumbnail are marked with the icon mode, except sent files
                Cursor c = null;
                try {
                    // Picks the msg_id of group-chat file records (chat_type 2) whose
                    // compress_path is longer than 10 characters; rows with a null compress_path
                    // fail the length test and are left out.
                    c = db.query("file_share", new String[] {"msg_id"},
                        "length(compress_path)>10 AND chat_type=?", 
                        new String[]{"2"},
                        null, null, null);
                    // moveToFirst returns false on an empty result, so with no matching files no
                    // update runs and the count stays 0.
                    if (c.moveToFirst()) {
                        cv.clear();
                        cv.put("file_mode", Integer.valueOf(3));
                        do {
                            // The file_mode<>1 guard keeps sent files at 1; for example, a message
                            // of type 103 set to 2 above becomes 3 if its _id equals such a
                            // msg_id, while one of type 102 stays 1 even if it matches.
                            receFileIconConut += db.update("rcs_group_message", cv, 
                                "_id=" + c.getInt(0) + " AND file_mode<>1", null);
                        } while (c.moveToNext());
                    }
                    LogApi.d(TAG, "onUpgradeTO56 thread sendFileConut:" + sendFileConut
                        + " receFileCount:" + receFileCount
                        + " receFileIconConut:" + receFileIconConut
                        + ",useTime:" + (System.currentTimeMillis() - time)
                        + ",messageCount:" + messageCount);
                    
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        };
        // A new single-thread executor is created for this one task, so the backfill runs off the
        // caller's thread and is not waited for.
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
        singleThreadExecutor.submit(thread);
    }
}
