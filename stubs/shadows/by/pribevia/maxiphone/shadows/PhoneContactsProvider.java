/*
 * Keeps raw contacts and their data rows in SQLite, and serves contacts and data as views built
 * over them. A contact's id is its raw contact's id, and its name comes from the first name row,
 * or else from the first number row.
 */
package by.pribevia.maxiphone.shadows;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the phone's own contacts provider (authority com.android.contacts), which
 * Robolectric does not have: raw contacts and their data rows, one contact per raw contact, with
 * the contacts, data and phones views the app reads. The start (AppStart) registers it, as the
 * phone has it from the start.
 */
public class PhoneContactsProvider extends ContentProvider {
    private static final int CONTACTS = 1, CONTACT = 2, CONTACT_PHOTO = 3, RAW = 4, RAW_ONE = 5, DATA = 6,
            DATA_ONE = 7, PHONES = 8, PHONE_ONE = 9;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACT);
        MATCHER.addURI(a, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(a, "raw_contacts", RAW);
        MATCHER.addURI(a, "raw_contacts/#", RAW_ONE);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/#", DATA_ONE);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/phones/#", PHONE_ONE);
    }
    /** The addresses below the root that the provider serves. */
    private static final String[] BELOW = { "contacts", "raw_contacts", "data", "data/phones" };
    private static final String NAME = "'" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'";
    private static final String PHONE = "'" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
    private static final String PHOTO = "'" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database is in memory only, so contacts do not outlive this provider, unlike on the
        // phone.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                + " account_type TEXT, deleted INTEGER DEFAULT 0, starred INTEGER DEFAULT 0,"
                + " times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0,"
                + " custom_ringtone TEXT, send_to_voicemail INTEGER DEFAULT 0, version INTEGER DEFAULT 1,"
                + " dirty INTEGER DEFAULT 1, sourceid TEXT, aggregation_mode INTEGER DEFAULT 0)");
        StringBuilder cols = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            cols.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
        }
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0,"
                + " data_version INTEGER DEFAULT 0" + cols + ")");
        String name = "COALESCE((SELECT data1 FROM data WHERE raw_contact_id=r._id AND mimetype=" + NAME
                + " LIMIT 1), (SELECT data1 FROM data WHERE raw_contact_id=r._id AND mimetype=" + PHONE
                + " LIMIT 1), '')";
        // Several columns are fixed here where the phone's provider derives them:
        // display_name_source is always 40, in_visible_group is 1, photo_uri and photo_thumb_uri
        // are NULL, and lookup is just the id as text.
        db.execSQL("CREATE VIEW view_contacts AS SELECT r._id AS _id, r._id AS name_raw_contact_id,"
                + " CAST(r._id AS TEXT) AS lookup, " + name + " AS display_name, " + name + " AS display_name_alt, "
                + name + " AS sort_key, " + name + " AS sort_key_alt, 40 AS display_name_source,"
                + " (SELECT _id FROM data WHERE raw_contact_id=r._id AND mimetype=" + PHOTO
                + " AND data15 IS NOT NULL LIMIT 1) AS photo_id, NULL AS photo_file_id, NULL AS photo_uri,"
                + " NULL AS photo_thumb_uri, EXISTS (SELECT 1 FROM data WHERE raw_contact_id=r._id AND mimetype="
                + PHONE + ") AS has_phone_number, r.starred AS starred, 1 AS in_visible_group,"
                + " r.times_contacted AS times_contacted, r.last_time_contacted AS last_time_contacted,"
                + " r.custom_ringtone AS custom_ringtone, r.send_to_voicemail AS send_to_voicemail,"
                + " NULL AS contact_presence, NULL AS contact_status, NULL AS phonetic_name,"
                + " 0 AS contact_last_updated_timestamp FROM raw_contacts r WHERE r.deleted=0");
        // normalized_number is the stored data1 unchanged, where the phone's provider gives the
        // number in E.164 form. account_name and account_type are NULL, where it gives the raw
        // contact's account.
        db.execSQL("CREATE VIEW view_data AS SELECT d.*, d.raw_contact_id AS contact_id, c.display_name AS display_name,"
                + " c.display_name_alt AS display_name_alt, c.sort_key AS sort_key, c.sort_key_alt AS sort_key_alt,"
                + " c.photo_id AS photo_id, c.starred AS starred, c.lookup AS lookup, c.has_phone_number AS has_phone_number,"
                + " c.in_visible_group AS in_visible_group, c.times_contacted AS times_contacted,"
                + " c.last_time_contacted AS last_time_contacted, c.custom_ringtone AS custom_ringtone,"
                + " c.send_to_voicemail AS send_to_voicemail, NULL AS account_name, NULL AS account_type,"
                + " NULL AS photo_uri, NULL AS photo_thumb_uri, d.data1 AS number, d.data1 AS normalized_number"
                + " FROM data d JOIN view_contacts c ON c._id=d.raw_contact_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (MATCHER.match(uri)) {
        case CONTACT:
            qb.appendWhere("_id=" + ContentUris.parseId(uri));
        case CONTACTS:
            qb.setTables("view_contacts");
            break;
        case RAW_ONE:
            qb.appendWhere("_id=" + ContentUris.parseId(uri) + " AND ");
        case RAW:
            qb.setTables("raw_contacts");
            qb.appendWhere("deleted=0");
            break;
        case DATA_ONE:
            qb.appendWhere("_id=" + ContentUris.parseId(uri));
        case DATA:
            qb.setTables("view_data");
            break;
        case PHONE_ONE:
            qb.appendWhere("_id=" + ContentUris.parseId(uri) + " AND ");
        case PHONES:
            qb.setTables("view_data");
            qb.appendWhere("mimetype=" + PHONE);
            break;
        case CONTACT_PHOTO:
            qb.setTables("view_data");
            qb.appendWhere("mimetype=" + PHOTO + " AND contact_id=" + uri.getPathSegments().get(1));
            break;
        default:
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        Cursor c = qb.query(db, projection, selection, args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        switch (MATCHER.match(uri)) {
        case RAW:
            id = db.insert("raw_contacts", "account_name", values);
            break;
        case DATA:
            id = db.insert("data", "mimetype", values);
            break;
        default:
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        notifyChange();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n;
        switch (MATCHER.match(uri)) {
        case CONTACT:
        case RAW_ONE:
            n = db.update("raw_contacts", values, "_id=" + ContentUris.parseId(uri), null);
            break;
        case CONTACTS:
        case RAW:
            n = db.update("raw_contacts", values, selection, args);
            break;
        case DATA_ONE:
            n = db.update("data", values, "_id=" + ContentUris.parseId(uri), null);
            break;
        case DATA:
            n = db.update("data", values, selection, args);
            break;
        default:
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        notifyChange();
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n;
        switch (MATCHER.match(uri)) {
        case CONTACT:
        case RAW_ONE:
            selection = "_id=" + ContentUris.parseId(uri);
            args = null;
        case CONTACTS:
        case RAW:
            db.execSQL("CREATE TEMP TABLE IF NOT EXISTS gone (id INTEGER)");
            db.execSQL("DELETE FROM gone");
            db.execSQL("INSERT INTO gone SELECT _id FROM raw_contacts" + (selection == null ? "" : " WHERE " + selection),
                    args == null ? new Object[0] : args);
            db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT id FROM gone)");
            n = db.delete("raw_contacts", "_id IN (SELECT id FROM gone)", null);
            break;
        case DATA_ONE:
            n = db.delete("data", "_id=" + ContentUris.parseId(uri), null);
            break;
        case DATA:
            n = db.delete("data", selection, args);
            break;
        default:
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        notifyChange();
        return n;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = query(uri, new String[] { "data15" }, null, null, null);
        try {
            if (!c.moveToFirst() || c.getBlob(0) == null) {
                throw new FileNotFoundException(uri.toString());
            }
            File f = File.createTempFile("photo", ".jpg");
            FileOutputStream out = new FileOutputStream(f);
            out.write(c.getBlob(0));
            out.close();
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        } finally {
            c.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, where the phone's provider gives the MIME type of each of these
        // addresses.
        return null;
    }

    /**
     * Tells of a change at the root, as the phone's provider does. Android hands a change to the
     * observers of the addresses below it too (a change of the root reaches an observer of the phone
     * numbers); Robolectric does not, so they are told here.
     */
    private void notifyChange() {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(ContactsContract.AUTHORITY_URI, null);
        for (String path : BELOW) {
            Uri below = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, path);
            for (ContentObserver observer : shadowOf(resolver).getContentObservers(below)) {
                observer.dispatchChange(false, below);
            }
        }
    }

    /** Saves a contact as the phone's contacts app does: a raw contact with a name row and a number row. */
    public static long addContact(android.content.ContentResolver resolver, String name, String number) {
        long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        v.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        v.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        v.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        v.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        return raw;
    }
}
