package com.huawei.rcs.message.provider;

import android.database.sqlite.SQLiteDatabase;

/**
 * Builds the Telephony-style SMS schema inside the app's message database: sms (the same columns
 * as the sms_temp backup twin in RcsProviderHelper), threads and canonical_addresses. Triggers keep
 * each thread's date, snippet, message count and read flag in step with its sms rows.
 */
public class MmsSmsDatabaseHelper {

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,"
                + "person INTEGER, date INTEGER, protocol TEXT, type INTEGER DEFAULT 1, read INTEGER DEFAULT 0,"
                + "status INTEGER DEFAULT -1, reply_path_present TEXT, subject TEXT, body TEXT, service_center TEXT,"
                + "locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, seen INTEGER DEFAULT 0);");

        db.execSQL("CREATE TABLE IF NOT EXISTS threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0,"
                + "message_count INTEGER DEFAULT 0, recipient_ids TEXT, recipient INTEGER, snippet TEXT,"
                + "snippet_cs INTEGER DEFAULT 0, read INTEGER DEFAULT 1, type INTEGER DEFAULT 0,"
                + "error INTEGER DEFAULT 0, has_attachment INTEGER DEFAULT 0);");

        db.execSQL("CREATE TABLE IF NOT EXISTS canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT);");

        createTriggers(db);
    }

    private static void createTriggers(SQLiteDatabase db) {
        // Rows of type 3 (the draft box in SmsProvider's BOX_TYPE) are not counted. A thread reads
        // as read only when none of its sms rows has read = 0, so an empty thread gets read = 1.
        String refresh = "message_count = (SELECT COUNT(*) FROM sms WHERE sms.thread_id = threads._id AND sms.type != 3),"
                + " read = CASE (SELECT COUNT(*) FROM sms WHERE sms.thread_id = threads._id AND sms.read = 0)"
                + " WHEN 0 THEN 1 ELSE 0 END";
        // Date and snippet come from the row inserted last, even if its date is older than the
        // thread's current one.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS sms_update_thread_on_insert AFTER INSERT ON sms BEGIN"
                + " UPDATE threads SET date = new.date, snippet = new.body, " + refresh
                + " WHERE threads._id = new.thread_id; END;");
        // Refreshes both the old and the new thread, so moving a message corrects both counts.
        // Body edits do not fire this trigger and leave the snippet unchanged.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS sms_update_thread_on_update AFTER UPDATE OF read, type, thread_id ON sms BEGIN"
                + " UPDATE threads SET " + refresh
                + " WHERE threads._id = new.thread_id OR threads._id = old.thread_id; END;");
        // Only the count and read flag are refreshed; date and snippet keep the deleted row's
        // values.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS sms_update_thread_on_delete AFTER DELETE ON sms BEGIN"
                + " UPDATE threads SET " + refresh
                + " WHERE threads._id = old.thread_id; END;");
    }

    /**
     * The schema has no versioned steps of its own: whatever is missing is created.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS skips any table or trigger that already exists, so changed column lists or
        // trigger bodies never reach existing databases.
        onCreate(db);
    }
}
