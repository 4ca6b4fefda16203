/*
 * Serves one SQLite table, FavouriteContact, as a content provider. Reads and writes go through a
 * static PrivateHelper, which setHelper must supply before any insert, delete or query. Insert
 * first removes rows with the same ContactId, so this path keeps at most one row per contact. Both
 * insert and delete then notify observers of CONTENT_URI. Update changes nothing and returns 0,
 * and getType returns null.
 */
package com.huawei.rcs.contact;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.rcs.provider.PrivateHelper;

/**
 * operate favorite contact in database, include insert, delete and query data.
 */
public class FavoriteDbManager extends ContentProvider
{
    /**
     * Static, so one helper is shared by every instance of the provider.
     */
    private static PrivateHelper helper = null;
    private static final String  TBL_FAVCONTACT_NAME = "FavouriteContact"; 
    private static Context mContext = null;
    
    /**
     * The authority of the favourite contact provider; query it through {@link #CONTENT_URI}.
     */
    public static final String AUTHORITY = "com.huawei.rcs.favouritecontact";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY +"/" + TBL_FAVCONTACT_NAME);
    
    /**
     * The uri argument is ignored; the observers of CONTENT_URI are always the ones notified.
     */
    private static void notifyChange(Uri uri)
    {
        ContentResolver cr = mContext.getContentResolver();
        cr.notifyChange(CONTENT_URI, null);
    }

    protected void init(Context cxt)
    {
        mContext = cxt;
    }

    public static void setHelper(PrivateHelper helperPara)
    {
        helper = helperPara;
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs)
    {
        SQLiteDatabase db = helper.getWritableDatabase();

        // Observers are notified before the rows are removed; the method returns the count SQLite
        // reports as deleted.
        notifyChange(uri);

        return db.delete(TBL_FAVCONTACT_NAME, where, selectionArgs);
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        SQLiteDatabase db = helper.getWritableDatabase();

        // replace any existing record of the same contact
        db.delete(TBL_FAVCONTACT_NAME, " ContactId = ?",
                new String[] { values.getAsString("ContactId") });

        long id = db.insert(TBL_FAVCONTACT_NAME, "ContactId", values);   

        notifyChange(uri);

        // SQLite insert yields the new row id, or -1 on error, and it is appended as text; for
        // example, id 7 gives uri followed by /7.
        return Uri.withAppendedPath(uri, id + "");
    }

    @Override
    public boolean onCreate()
    {
        mContext = getContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs,
            String sortOrder)
    {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TBL_FAVCONTACT_NAME, columns, selection, selectionArgs, 
                                                 null, null, sortOrder);               
        return cursor;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
