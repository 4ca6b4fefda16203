package com.huawei.rcs.message.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * Thread bookkeeping of the in-app SMS store (the role of Telephony's mms-sms provider): one
 * thread per recipient address, recorded in canonical_addresses.
 */
public class MmsSmsProvider {
    private static SQLiteOpenHelper openHelper;

    public static void setHelper(SQLiteOpenHelper helper) {
        openHelper = helper;
    }

    /**
     * Returns the thread of the recipient, creating the address and the thread rows when missing;
     * 0 for an empty recipient.
     */
    static synchronized long getOrCreateThreadId(SQLiteDatabase db, String recipient) {
        if (TextUtils.isEmpty(recipient)) {
            return 0;
        }
        // Falls back to the helper given to setHelper, which must have run before this point.
        if (db == null) {
            db = openHelper.getWritableDatabase();
        }
        long addressId;
        // Addresses match as exact strings, so differently formatted forms of one number get
        // separate threads.
        Cursor cursor = db.query("canonical_addresses", new String[] { "_id" }, "address = ?",
                new String[] { recipient }, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                addressId = cursor.getLong(0);
            } else {
                ContentValues values = new ContentValues(1);
                values.put("address", recipient);
                addressId = db.insert("canonical_addresses", null, values);
            }
        } finally {
            cursor.close();
        }
        // The thread's recipient_ids holds this one address id as text; for example, address id 7
        // is stored as "7".
        String ids = String.valueOf(addressId);
        cursor = db.query("threads", new String[] { "_id" }, "recipient_ids = ?", new String[] { ids }, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues(4);
        values.put("recipient_ids", ids);
        values.put("recipient", addressId);
        // Creation time only until the first sms insert trigger overwrites the date.
        values.put("date", System.currentTimeMillis());
        values.put("message_count", 0);
        return db.insert("threads", null, values);
    }
}
