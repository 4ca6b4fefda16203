/*
 * Reads the group table. A single instance, created when the class loads, queries PubGroupTable
 * through a static PubGroupDatabaseHelper, and isGroupExist uses that query to test whether any
 * row holds a given GroupUri.
 */
package com.huawei.rcs.pubgroup;

import android.database.Cursor;

import com.huawei.rcs.log.LogApi;

public class PubGroupDao {
    private static PubGroupDao sInstance = new PubGroupDao();
    private static PubGroupDatabaseHelper sHelper = new PubGroupDatabaseHelper();

    /**
     * Returns the one instance, made when the class loads.
     */
    public static PubGroupDao getInstance() {
        return sInstance;
    }

    /**
     * Each call opens the database through getWritableDatabase, which runs the helper's onCreate
     * the first time. The caller owns and must close the returned cursor.
     */
    protected Cursor queryPubGroup(String[] columns, String whereClause, String[] whereArgs, String orderBy) {
        return sHelper.getWritableDatabase().query("PubGroupTable", columns, whereClause, whereArgs, null, null, orderBy);
    }

    /**
     * Returns false for a null uri, for no matching row, and when the query throws. Only the row
     * count is read. The finally block closes any cursor that was opened.
     */
    public boolean isGroupExist(String pcGroupUri) {
        Cursor cr = null;
        boolean ret = false;
        if (pcGroupUri == null) {
            LogApi.e("SA_GROUP_DB", "isGroupExist groupId is null!");
        } else {
            try {
                cr = queryPubGroup(new String[]{"GroupName"}, "GroupUri=?", new String[]{pcGroupUri}, null);
                if (cr != null && cr.getCount() > 0) {
                    ret = true;
                }
            } catch (Exception e) {
                LogApi.e("SA_GROUP_DB", "isGroupExist catch exception" + e.getMessage());
            } finally {
                if (cr != null) {
                    cr.close();
                }
            }
        }
        return ret;
    }
}
