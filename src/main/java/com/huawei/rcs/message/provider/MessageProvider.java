/*
 * Routes content-provider calls for messaging tables to one SQLite database. Each of query,
 * insert, update, delete and getType first offers the call to a static SmsProvider when
 * SmsTable.isSystemSms() is false. Only when that delegate declines, by a null result or a caught
 * exception, does the call go to the shared UriMatcher, which picks a table, and the SQL runs
 * here. The matcher, authority, CONTENT_URI and open helper are static, so setAuth and changeDB
 * change behaviour for every instance and for the other providers handed the same helper. Writes
 * to the main tables notify observers; writes to the _temp tables do not.
 */
package com.huawei.rcs.message.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.imb.ImbChatMemberTable;
import com.huawei.rcs.imb.ImbFavoriteMessageTable;
import com.huawei.rcs.imb.ImbFileTransferTable;
import com.huawei.rcs.imb.ImbGroupChatTable;
import com.huawei.rcs.imb.ImbGroupMessageTable;
import com.huawei.rcs.imb.ImbSingleChatTable;
import com.huawei.rcs.imb.ImbSmsExtTable;
import com.huawei.rcs.imb.ImbSmsTable;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.ChatMemberTable;
import com.huawei.rcs.message.FavoriteMessageTable;
import com.huawei.rcs.message.FileTransferTable;
import com.huawei.rcs.message.GroupChatTable;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.GroupMessageTable;
import com.huawei.rcs.message.HwRCSPreference;
import com.huawei.rcs.message.SingleChatTable;
import com.huawei.rcs.message.SmsExtTable;
import com.huawei.rcs.message.SmsTable;
import com.huawei.sci.FileUtils;

import java.io.File;

public class MessageProvider extends ContentProvider {
	/**
	 * Default database file opened by onCreate; changeDB may rename it to a per-user file name.
	 */
	public static final String DATABASE_NAME = "hw_rcs.db";
	
	/**
	 * Same path string that setAuth registers for MESSAGE_RAW_QUERY.
	 */
	public static final String MESSAGE_RAW_QUERY_PATH = "message_raw_query";

	/**
	 * Mutable: setAuth overwrites it and rebuilds CONTENT_URI and the matcher from the new value.
	 */
	static String AUTHORITY = "com.huawei.rcs.messaging";

	public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
  
	private static final String TAG = "MessageProvider";

	/**
	 * Match codes returned by uriMatcher. Each switch below picks a table and key column from
	 * these, so a new route needs an addURI in setAuth plus a case in every operation that should
	 * accept it.
	 */
	private static final int MSG_EXT = 1;

	private static final int MSG_EXT_ID = 2;

	private static final int MSG_EXT_MSG_ID = 3;

	private static final int MSG_EXT_GLOBALMSG_ID = 4;

	private static final int MSG_EXT_THREAD_ID = 5;

	private static final int CHAT_GROUP = 11;

	private static final int CHAT_GROUP_ID = 12;

	private static final int CHAT_GROUP_SCGROUP_ID = 13;

	private static final int CHAT_GROUP_THREAD_ID = 14;

	private static final int CHAT_MEMBER = 15;

	private static final int CHAT_MEMBER_ID = 16;

	private static final int CHAT_MEMBER_THREAD_ID = 17;

	private static final int CHAT_GROUP_MSG = 18;

	private static final int CHAT_GROUP_MSG_THREAD_ID = 19;

	private static final int FILE_SHARE = 21;

	private static final int FILE_SHARE_ID = 22;

	private static final int FILE_SHARE_MSG_ID = 23;

	private static final int FILE_SHARE_THREAD_ID = 24;

	private static final int SINGLE_CHAT = 25;

	private static final int SINGLE_CHAT_ID = 26;

	private static final int SINGLE_CHAT_THREAD_ID = 27;

	private static final int FAVORITE_MESSAGRE = 28;

	// temp table of IMB and Rcs
	private static final int MSG_SINGLE_TEMP = 29;
	private static final int MSG_SINGLE_EXT_TEMP = 30;
	private static final int CHAT_SINGLE_TEMP = 31;
	private static final int MSG_GROUP_TEMP = 32;
	private static final int CHAT_GROUP_TEMP = 33;
	private static final int CAHT_MEMBER_TEMP = 34;
	private static final int FILE_TRANSFER_TEMP = 35;
	private static final int CHAT_SINGLE_TEMP_ID = 36;
	private static final int CHAT_GROUP_TEMP_ID = 37;
	private static final int FAVORITE_MESSAGRE_TEMP = 38;
	
	/**
	 * Code for the raw-query path; query treats the selection string of such a call as a complete
	 * SQL statement and runs it through rawQuery.
	 */
	private static final int MESSAGE_RAW_QUERY = 39;

	private static UriMatcher uriMatcher;

	/**
	 * Shared by all instances and static methods; null until onCreate or changeDB assigns it, so
	 * InitImbDB, resumeDB and every operation need one of those to have run first.
	 */
	private static SQLiteOpenHelper openHelper;

	/**
	 * Created only by the constructor and only when SmsTable.isSystemSms() is false; each
	 * operation checks the same flag before using it.
	 */
	private static SmsProvider mSmsProvider;

	static {
		// Builds the matcher at class load so the default authority's routes exist before any
		// instance handles a call.
		setAuth(AUTHORITY);
	}

	/**
	 * Stores a new SmsProvider in the static field, replacing any earlier one, and does so only
	 * when the system SMS flag is false.
	 */
	public MessageProvider() {
		LogApi.d(TAG, "MessageProvider()");
		if (!SmsTable.isSystemSms())
			mSmsProvider = new SmsProvider();
	}

	/**
	 * Hands the current database to RcsProviderHelper.InitImbDb; openHelper must already be set.
	 */
	public static void InitImbDB() {
		RcsProviderHelper.InitImbDb(openHelper.getReadableDatabase());
	}

	/**
	 * synchronized on the class so two concurrent changeDB calls cannot interleave closing and
	 * replacing the shared helper.
	 */
	public static synchronized void changeDB(Context context, String username) {
		if (openHelper != null) {
			openHelper.close();
		}
		String packageName = FileUtils.getAppPath(context);
		String curUsername = HwRCSPreference.getCurUsername();
		// With username u1, outfile ends in databases/hw_rcs.db and outfile2 in databases/u1im.db,
		// both under the app path.
		String outfile = packageName + "/databases/" + DATABASE_NAME;
		String outfile2 = packageName + "/databases/" + username + "im.db";

		File HwRcsDb = new File(outfile);
		// When no username is stored yet and the default file exists, it is renamed to the
		// per-user name so the new helper opens the same data. If renaming fails the method
		// returns here, with the helper closed above still in openHelper.
		if (curUsername == null && HwRcsDb.exists()) {
			if (!HwRcsDb.renameTo(new File(outfile2))) {
				LogApi.d(TAG, "database upgrade failed!");
				return;
			}
		}
		// Cleared before getInstance is asked for the per-user file; the helper it returns is then
		// pushed to JoynMessageProvider, SmsProvider and MmsSmsProvider so all of them use one
		// database.
		RcsProviderHelper.clearInstance();
		openHelper = RcsProviderHelper.getInstance(context, username + "im.db");
		JoynMessageProvider.setHelper(openHelper);
		mSmsProvider.setHelper(openHelper, context);
		MmsSmsProvider.setHelper(openHelper);
		// Saved last, so a later call that finds this name stored skips the rename step.
		HwRCSPreference.setCurUsername(username);
	}

	/**
	 * Returns whichever helper is current: the per-user one after changeDB, the default one after
	 * onCreate, or null before either.
	 */
	public static SQLiteOpenHelper getSQLiteOpenHelper() {
		return openHelper;
	}

	/**
	 * Notifies three URIs: the changed one, this provider's root and JoynMessageProvider's root,
	 * so observers on any of them hear of the write. The null argument means no observer is
	 * skipped.
	 */
	private void notifyChange(Uri uri) {
		ContentResolver cr = getContext().getContentResolver();
		cr.notifyChange(uri, null);
		cr.notifyChange(CONTENT_URI, null);
		cr.notifyChange(JoynMessageProvider.CONTENT_URI, null);
		LogApi.i(TAG, "notifyChange");
	}

	
	  /**
	   * Get the query cursor.
	   * 
	   * @param sql
	   *            The query sql.
	   * @param selectionArgs
	   *            You may include ?s in where clause in the query,which will be
	   *            replaced by the values from selectionArgs.
	   * @return The the query cursor.
	   */
	  private Cursor rawQuery(String sql, String[] selectionArgs) {
	    Cursor cursor = null;

	    // A null or empty statement returns null without touching the database; a cursor from here
	    // gets no notification URI, unlike the table queries in query.
	    if (!TextUtils.isEmpty(sql)) {
	      LogApi.i(TAG, "rawQuery sql : " + sql);
	      SQLiteDatabase db = openHelper.getReadableDatabase();

	      cursor = db.rawQuery(sql, selectionArgs);
	    }

	    return cursor;
	  }

	/**
	 * Passes the readable database and the resolver to RcsProviderHelper.onResume; openHelper must
	 * be set first.
	 */
	public static void resumeDB(ContentResolver resolver) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		RcsProviderHelper.onResume(db, resolver);
	}

	/**
	 * Replaces AUTHORITY and CONTENT_URI and builds a fresh matcher, so routes of an earlier
	 * authority stop matching. It also republishes the group-message URIs that other classes read
	 * from static fields.
	 */
	public static void setAuth(String auth) {
		AUTHORITY = auth;
		CONTENT_URI = Uri.parse("content://" + AUTHORITY);
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "msgext", MSG_EXT);
		uriMatcher.addURI(AUTHORITY, "msgext/#", MSG_EXT_ID);
		uriMatcher.addURI(AUTHORITY, "msgext/message/#", MSG_EXT_MSG_ID);
		// Global ids are text, so this route uses * and the operations quote the segment with
		// sqlEscapeString or appendWhereEscapeString.
		uriMatcher.addURI(AUTHORITY, "msgext/globalmessage/*",
				MSG_EXT_GLOBALMSG_ID);
		uriMatcher.addURI(AUTHORITY, "msgext/thread/#", MSG_EXT_THREAD_ID);

		uriMatcher.addURI(AUTHORITY, "chatgroup", CHAT_GROUP);
		uriMatcher.addURI(AUTHORITY, "chatgroup/#", CHAT_GROUP_ID);
		uriMatcher.addURI(AUTHORITY, "chatgroup/scgroup/#",
				CHAT_GROUP_SCGROUP_ID);
		uriMatcher.addURI(AUTHORITY, "chatgroup/thread/#", CHAT_GROUP_THREAD_ID);

		uriMatcher.addURI(AUTHORITY, "chatmember", CHAT_MEMBER);
		uriMatcher.addURI(AUTHORITY, "chatmember/#", CHAT_MEMBER_ID);
		uriMatcher.addURI(AUTHORITY, "chatmember/thread/#",
				CHAT_MEMBER_THREAD_ID);

		uriMatcher.addURI(AUTHORITY, "chatgroupmessage", CHAT_GROUP_MSG);
		uriMatcher.addURI(AUTHORITY, "chatgroupmessage/thread/#",
				CHAT_GROUP_MSG_THREAD_ID);

		uriMatcher.addURI(AUTHORITY, "filetransfer", FILE_SHARE);
		uriMatcher.addURI(AUTHORITY, "filetransfer/#", FILE_SHARE_ID);
		uriMatcher.addURI(AUTHORITY, "filetransfer/message/#", FILE_SHARE_MSG_ID);
		uriMatcher.addURI(AUTHORITY, "filetransfer/thread/#",
				FILE_SHARE_THREAD_ID);

		uriMatcher.addURI(AUTHORITY, "single_chat", SINGLE_CHAT);
		uriMatcher.addURI(AUTHORITY, "single_chat/#", SINGLE_CHAT_ID);
		uriMatcher.addURI(AUTHORITY, "single_chat/thread/#",
				SINGLE_CHAT_THREAD_ID);
		uriMatcher.addURI(AUTHORITY, "Favorite_message", FAVORITE_MESSAGRE);
		// temp table of IMB and Rcs
		uriMatcher.addURI(AUTHORITY, "sms_temp", MSG_SINGLE_TEMP);
		uriMatcher.addURI(AUTHORITY, "msgext_temp", MSG_SINGLE_EXT_TEMP);
		uriMatcher.addURI(AUTHORITY, "single_chat_temp", CHAT_SINGLE_TEMP);
		uriMatcher.addURI(AUTHORITY, "single_chat_temp/#", CHAT_SINGLE_TEMP_ID);
		uriMatcher.addURI(AUTHORITY, "chatgroupmessage_temp", MSG_GROUP_TEMP);
		uriMatcher.addURI(AUTHORITY, "chatgroup_temp", CHAT_GROUP_TEMP);
		uriMatcher.addURI(AUTHORITY, "chatgroup_temp/#", CHAT_GROUP_TEMP_ID);
		uriMatcher.addURI(AUTHORITY, "chatmember_temp", CAHT_MEMBER_TEMP);
		uriMatcher.addURI(AUTHORITY, "filetransfer_temp", FILE_TRANSFER_TEMP);
		uriMatcher.addURI(AUTHORITY, "Favorite_message_temp",
				FAVORITE_MESSAGRE_TEMP);

		uriMatcher.addURI(AUTHORITY, "message_raw_query", MESSAGE_RAW_QUERY);
		// Keeps SmsProvider on the same authority; setSmsAuth passes AUTHORITY, which was already
		// set to auth above.
		if (!SmsTable.isSystemSms())
			setSmsAuth(auth);

		// GroupMessageTable.CONTENT_URI becomes <root>/chatgroupmessage, and insert appends new
		// group-message row ids to it.
		GroupMessageTable.CONTENT_URI = Uri.withAppendedPath(CONTENT_URI,
				"chatgroupmessage");
		GroupConversation.MESSAGE_CONTENT_URI = GroupMessageTable.CONTENT_URI;
	}

	private static void setSmsAuth(String auth) {
		SmsProvider.setAuth(AUTHORITY);
	}

	/**
	 * SmsProvider gets the first try, and any count it returns, zero included, is final. Only an
	 * IllegalArgumentException from it lets the call fall through to this provider's tables.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		if (!SmsTable.isSystemSms()) {
			int retval = 0;
			try {
				retval = mSmsProvider.delete(uri, where, whereArgs);
				return retval;
			} catch (IllegalArgumentException e) {
				LogApi.d(TAG, "delete sms not match ,go on msg ,uri:" + uri
						+ ", error:" + e.getMessage());
			}
		}
		int count = 0;
		String segment = "";
		SQLiteDatabase db = openHelper.getWritableDatabase();
		LogApi.i(TAG, "delete uri = " + uri);
		switch (uriMatcher.match(uri)) {
		case MSG_EXT:
			count = db.delete("msg_ext", where, whereArgs);
			break;
		case MSG_EXT_ID:
			// For a numeric-id route the path value becomes the key condition and any caller where
			// is ANDed in parentheses. For example, msgext/12 with where read=1 deletes with
			// "_id=12 AND (read=1)", and whereArgs still bind the ? marks of where.
			segment = uri.getPathSegments().get(1);
			count = db.delete("msg_ext", "_id=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case MSG_EXT_MSG_ID:
			segment = uri.getPathSegments().get(2);
			count = db.delete("msg_ext", "msg_id=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case MSG_EXT_GLOBALMSG_ID:
			// Quoted because the * route can carry any text.
			segment = uri.getPathSegments().get(2);
			count = db.delete("msg_ext", "global_id="
					+ DatabaseUtils.sqlEscapeString(segment)
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case MSG_EXT_THREAD_ID:
			segment = uri.getPathSegments().get(2);
			count = db.delete("msg_ext", "thread_id=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case CHAT_GROUP:

			count = db.delete("rcs_groups", where, whereArgs);
			break;
		case CHAT_GROUP_ID:
			segment = uri.getPathSegments().get(1);
			count = db.delete("rcs_groups",
					"_id"
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case CHAT_GROUP_SCGROUP_ID:
			segment = uri.getPathSegments().get(2);
			count = db.delete("rcs_groups",
					"sc_group_id"
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case CHAT_GROUP_THREAD_ID:
			segment = uri.getPathSegments().get(2);
			count = db.delete("rcs_groups",
					"thread_id"
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case CHAT_MEMBER:
			count = db.delete("rcs_group_members", where, whereArgs);
			break;
		case CHAT_MEMBER_ID:
			segment = uri.getPathSegments().get(1);
			count = db.delete("rcs_group_members",
					"_id"
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case CHAT_MEMBER_THREAD_ID:
			segment = uri.getPathSegments().get(2);
			count = db.delete("rcs_group_members",
					"thread_id"
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case CHAT_GROUP_MSG:
			count = db.delete("rcs_group_message", where, whereArgs);
			break;
		case CHAT_GROUP_MSG_THREAD_ID:
			segment = uri.getPathSegments().get(2);
			count = db.delete("rcs_group_message",
					"thread_id"
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case FILE_SHARE:
			count = db.delete("file_share", where, whereArgs);
			break;
		case FILE_SHARE_ID:
			segment = uri.getPathSegments().get(1);
			count = db.delete("file_share", "_id=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case FILE_SHARE_MSG_ID:
			segment = uri.getPathSegments().get(2);
			count = db.delete("file_share", "msg_id=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case FILE_SHARE_THREAD_ID:
			segment = uri.getPathSegments().get(2);
			count = db.delete("file_share", "thread_id="
					+ segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case SINGLE_CHAT:
			count = db.delete("single_chat_conversation", where, whereArgs);
			break;
		case SINGLE_CHAT_ID:
			segment = uri.getPathSegments().get(1);
			count = db.delete("single_chat_conversation", "_id"
					+ "="
					+ segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case SINGLE_CHAT_THREAD_ID:
			segment = uri.getPathSegments().get(2);
			count = db.delete("single_chat_conversation",
					"thread_id"
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case FAVORITE_MESSAGRE:
			count = db.delete("Favorite_message", where, whereArgs);
			break;
		// Temp tables return directly, so deleting from them notifies no observers.
		case MSG_SINGLE_TEMP:
			return db.delete("sms_temp", where, whereArgs);
		case MSG_SINGLE_EXT_TEMP:
			return db.delete("msg_ext_temp", where, whereArgs);
		case CHAT_SINGLE_TEMP:
			return db.delete("single_chat_conversation_temp", where, whereArgs);
		case MSG_GROUP_TEMP:
			return db.delete("rcs_group_message_temp", where, whereArgs);
		case CHAT_GROUP_TEMP:
			return db.delete("rcs_groups_temp", where, whereArgs);
		case CAHT_MEMBER_TEMP:
			return db.delete("rcs_group_members_temp", where, whereArgs);
		case FILE_TRANSFER_TEMP:
			return db.delete("file_share_temp", where, whereArgs);
		case FAVORITE_MESSAGRE_TEMP:
			return db.delete("Favorite_message_temp", where,
					whereArgs);
		default:
			// An unmatched URI throws SQLException here, while query throws
			// IllegalArgumentException for the same case.
			throw new SQLException("Failed to delete row " + uri);
		}
		// Observers are told only when at least one row was removed.
		if (count > 0) {
			notifyChange(uri);
		}

		return count;
	}

	/**
	 * A non-null type from SmsProvider wins. Routes not listed here, such as Favorite_message, the
	 * _temp tables and the raw-query path, reach default and throw.
	 */
	@Override
	public String getType(Uri uri) {
		if (!SmsTable.isSystemSms()) {
			String type = null;
			type = mSmsProvider.getType(uri);
			if (null != type)
				return type;
		}
		String uriType = null;
		// dir is used for routes that can return many rows and item for single-row routes, all
		// with one subtype. As coded, the thread routes of chatgroup and single_chat report item,
		// while the other thread routes report dir.
		switch (uriMatcher.match(uri)) {
		case MSG_EXT:
			uriType = "vnd.android.cursor.dir/com.huawei.rcs.messaging";
			break;
		case MSG_EXT_ID:
			uriType = "vnd.android.cursor.item/com.huawei.rcs.messaging";
			break;
		case MSG_EXT_MSG_ID:
			uriType = "vnd.android.cursor.item/com.huawei.rcs.messaging";
			break;
		case MSG_EXT_GLOBALMSG_ID:
			uriType = "vnd.android.cursor.item/com.huawei.rcs.messaging";
			break;
		case MSG_EXT_THREAD_ID:
			uriType = "vnd.android.cursor.dir/com.huawei.rcs.messaging";
			break;
		case CHAT_GROUP:
			uriType = "vnd.android.cursor.dir/com.huawei.rcs.messaging";
			break;
		case CHAT_GROUP_ID:
			uriType = "vnd.android.cursor.item/com.huawei.rcs.messaging";
			break;
		case CHAT_GROUP_SCGROUP_ID:
			uriType = "vnd.android.cursor.item/com.huawei.rcs.messaging";
			break;
		case CHAT_GROUP_THREAD_ID:
			uriType = "vnd.android.cursor.item/com.huawei.rcs.messaging";
			break;
		case CHAT_MEMBER:
			uriType = "vnd.android.cursor.dir/com.huawei.rcs.messaging";
			break;
		case CHAT_MEMBER_ID:
			uriType = "vnd.android.cursor.item/com.huawei.rcs.messaging";
			break;
		case CHAT_MEMBER_THREAD_ID:
			uriType = "vnd.android.cursor.dir/com.huawei.rcs.messaging";
			break;
		case CHAT_GROUP_MSG:
			uriType = "vnd.android.cursor.dir/com.huawei.rcs.messaging";
			break;
		case CHAT_GROUP_MSG_THREAD_ID:
			uriType = "vnd.android.cursor.dir/com.huawei.rcs.messaging";
			break;
		case FILE_SHARE:
			uriType = "vnd.android.cursor.dir/com.huawei.rcs.messaging";
			break;
		case FILE_SHARE_ID:
			uriType = "vnd.android.cursor.item/com.huawei.rcs.messaging";
			break;
		case FILE_SHARE_MSG_ID:
			uriType = "vnd.android.cursor.item/com.huawei.rcs.messaging";
			break;
		case FILE_SHARE_THREAD_ID:
			uriType = "vnd.android.cursor.dir/com.huawei.rcs.messaging";
			break;
		case SINGLE_CHAT:
			uriType = "vnd.android.cursor.dir/com.huawei.rcs.messaging";
			break;
		case SINGLE_CHAT_ID:
			uriType = "vnd.android.cursor.item/com.huawei.rcs.messaging";
			break;
		case SINGLE_CHAT_THREAD_ID:
			uriType = "vnd.android.cursor.item/com.huawei.rcs.messaging";
			break;

		default:
			throw new IllegalArgumentException("Unsupported URI " + uri);

		}
		return uriType;

	}

	/**
	 * A non-null Uri from SmsProvider is returned at once and this provider does not insert.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!SmsTable.isSystemSms()) {
			Uri retval = null;
			retval = mSmsProvider.insert(uri, values);
			if (null != retval)
				return retval;
		}
		SQLiteDatabase db = openHelper.getWritableDatabase();
		LogApi.i(TAG, "insert uri = " + uri);
		// Every route of a table, with or without an id, inserts into that table; the id in the
		// path is ignored and SQLite assigns the new row id.
		switch (uriMatcher.match(uri)) {
		case MSG_EXT:
		case MSG_EXT_ID:
		case MSG_EXT_MSG_ID:
		case MSG_EXT_GLOBALMSG_ID:
		case MSG_EXT_THREAD_ID:
			// insert returns the new rowid, or -1 if SQLite rejects the row, and the id is
			// appended either way; rowid 42 gives <SmsExtTable.CONTENT_URI>/42.
			long id = db.insert("msg_ext", null, values);

			uri = ContentUris.withAppendedId(SmsExtTable.CONTENT_URI, id);
			break;
		case CHAT_GROUP:
		case CHAT_GROUP_ID:
		case CHAT_GROUP_SCGROUP_ID:
		case CHAT_GROUP_THREAD_ID:
			id = db.insert("rcs_groups", null, values);

			uri = ContentUris.withAppendedId(GroupChatTable.CONTENT_URI, id);
			break;
		case CHAT_MEMBER:
		case CHAT_MEMBER_ID:
		case CHAT_MEMBER_THREAD_ID:
			id = db.insert("rcs_group_members", null, values);

			uri = ContentUris.withAppendedId(ChatMemberTable.CONTENT_URI, id);
			break;
		case CHAT_GROUP_MSG:
		case CHAT_GROUP_MSG_THREAD_ID:
			id = db.insert("rcs_group_message", null, values);

			uri = ContentUris.withAppendedId(GroupMessageTable.CONTENT_URI, id);
			break;
		case FILE_SHARE:
		case FILE_SHARE_ID:
		case FILE_SHARE_MSG_ID:
		case FILE_SHARE_THREAD_ID:
			id = db.insert("file_share", null, values);

			uri = ContentUris.withAppendedId(FileTransferTable.CONTENT_URI, id);
			break;
		case SINGLE_CHAT:
		case SINGLE_CHAT_ID:
		case SINGLE_CHAT_THREAD_ID:
			id = db.insert("single_chat_conversation", null, values);

			uri = ContentUris.withAppendedId(SingleChatTable.CONTENT_URI, id);
			break;
		case FAVORITE_MESSAGRE:
			id = db.insert("Favorite_message", null, values);

			uri = ContentUris.withAppendedId(FavoriteMessageTable.CONTENT_URI,
					id);
			break;
		// Temp inserts return an id URI under the Imb table constants and skip notifyChange.
		case MSG_SINGLE_TEMP: {
			id = db.insert("sms_temp", null, values);
			return ContentUris.withAppendedId(ImbSmsTable.CONTENT_URI, id);
		}
		case MSG_SINGLE_EXT_TEMP: {
			id = db.insert("msg_ext_temp", null, values);
			return ContentUris.withAppendedId(ImbSmsExtTable.CONTENT_URI, id);
		}
		case CHAT_SINGLE_TEMP: {
			id = db.insert("single_chat_conversation_temp", null, values);
			return ContentUris.withAppendedId(ImbSingleChatTable.CONTENT_URI,
					id);
		}
		case MSG_GROUP_TEMP: {
			id = db.insert("rcs_group_message_temp", null, values);
			return ContentUris.withAppendedId(ImbGroupMessageTable.CONTENT_URI,
					id);
		}
		case CHAT_GROUP_TEMP: {
			id = db.insert("rcs_groups_temp", null, values);
			return ContentUris
					.withAppendedId(ImbGroupChatTable.CONTENT_URI, id);
		}
		case CAHT_MEMBER_TEMP: {
			id = db.insert("rcs_group_members_temp", null, values);
			return ContentUris.withAppendedId(ImbChatMemberTable.CONTENT_URI,
					id);
		}
		case FILE_TRANSFER_TEMP: {
			id = db.insert("file_share_temp", null, values);
			return ContentUris.withAppendedId(ImbFileTransferTable.CONTENT_URI,
					id);
		}
		case FAVORITE_MESSAGRE_TEMP: {
			id = db.insert("Favorite_message_temp", null, values);
			return ContentUris.withAppendedId(
					ImbFavoriteMessageTable.CONTENT_URI, id);
		}
		default:
			// Unmatched URIs, including the raw-query path and the temp id routes, end here.
			throw new SQLException("Failed to insert row into " + uri);

		}
		// uri now holds the new row's URI, so observers of that row, this root and
		// JoynMessageProvider's root are notified.
		notifyChange(uri);
		return uri;
	}

	/**
	 * Opens the default database file and gives SmsProvider the same helper; returning true tells
	 * Android the provider loaded. changeDB can later swap to a per-user file.
	 */
	@Override
	public boolean onCreate() {
		openHelper = RcsProviderHelper.getInstance(getContext(), DATABASE_NAME);
		if (!SmsTable.isSystemSms())
			mSmsProvider.setHelper(openHelper, getContext());
		return true;
	}

	/**
	 * A non-null cursor from SmsProvider is returned as is; otherwise the URI is matched here.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String where,
			String[] whereArgs, String sortOrder) {
		Cursor cr = null;
		if (!SmsTable.isSystemSms()) {
			cr = mSmsProvider.query(uri, projection, where, whereArgs,
					sortOrder);
			if (null != cr)
				return cr;
		}
		// Each case sets the table and, for id routes, a fixed condition through appendWhere.
		// SQLiteQueryBuilder ANDs that condition with the caller's where when both are present.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
		case MSG_EXT:
			qb.setTables("msg_ext");
			break;
		case MSG_EXT_ID:
			qb.setTables("msg_ext");
			// For msgext/12 with where read=1, the builder combines the two into a condition
			// equivalent to _id=12 AND read=1.
			qb.appendWhere("_id=");

			qb.appendWhere(uri.getPathSegments().get(1));

			break;
		case MSG_EXT_MSG_ID:
			qb.setTables("msg_ext");
			qb.appendWhere("msg_id=");

			qb.appendWhere(uri.getPathSegments().get(2));

			break;
		case MSG_EXT_GLOBALMSG_ID:
			qb.setTables("msg_ext");
			qb.appendWhere("global_id=");

			// Adds the text segment as a quoted SQL literal instead of raw text.
			qb.appendWhereEscapeString(uri.getPathSegments().get(2));

			break;
		case MSG_EXT_THREAD_ID:
			qb.setTables("msg_ext");
			qb.appendWhere("thread_id=");

			qb.appendWhere(uri.getPathSegments().get(2));

			break;
		case CHAT_GROUP:
			qb.setTables("rcs_groups");
			break;
		case CHAT_GROUP_ID:
			qb.setTables("rcs_groups");
			qb.appendWhere("_id=");

			qb.appendWhere(uri.getPathSegments().get(1));

			break;
		case CHAT_GROUP_SCGROUP_ID:
			qb.setTables("rcs_groups");
			qb.appendWhere("sc_group_id=");

			qb.appendWhere(uri.getPathSegments().get(2));

			break;
		case CHAT_GROUP_THREAD_ID:
			qb.setTables("rcs_groups");
			qb.appendWhere("thread_id=");

			qb.appendWhere(uri.getPathSegments().get(2));

			break;
		case CHAT_MEMBER:
			qb.setTables("rcs_group_members");
			break;
		case CHAT_MEMBER_ID:
			qb.setTables("rcs_group_members");
			qb.appendWhere("_id=");

			qb.appendWhere(uri.getPathSegments().get(1));

			break;
		case CHAT_MEMBER_THREAD_ID:
			qb.setTables("rcs_group_members");
			qb.appendWhere("thread_id=");

			qb.appendWhere(uri.getPathSegments().get(2));

			break;
		case CHAT_GROUP_MSG:
			qb.setTables("rcs_group_message");
			break;
		case CHAT_GROUP_MSG_THREAD_ID:
			qb.setTables("rcs_group_message");
			qb.appendWhere("thread_id=");

			qb.appendWhere(uri.getPathSegments().get(2));

			break;
		case FILE_SHARE:
			qb.setTables("file_share");
			break;
		case FILE_SHARE_ID:
			qb.setTables("file_share");
			qb.appendWhere("_id=");

			qb.appendWhere(uri.getPathSegments().get(1));

			break;
		case FILE_SHARE_MSG_ID:
			qb.setTables("file_share");
			qb.appendWhere("msg_id=");

			qb.appendWhere(uri.getPathSegments().get(2));

			break;
		case FILE_SHARE_THREAD_ID:
			qb.setTables("file_share");
			qb.appendWhere("thread_id=");

			qb.appendWhere(uri.getPathSegments().get(2));

			break;
		case SINGLE_CHAT:
			qb.setTables("single_chat_conversation");
			break;
		case SINGLE_CHAT_ID:
			qb.setTables("single_chat_conversation");
			qb.appendWhere("_id=");

			qb.appendWhere(uri.getPathSegments().get(1));

			break;
		case SINGLE_CHAT_THREAD_ID:
			qb.setTables("single_chat_conversation");
			qb.appendWhere("thread_id=");

			qb.appendWhere(uri.getPathSegments().get(2));

			break;
		case FAVORITE_MESSAGRE:
			qb.setTables("Favorite_message");
			break;
		// temp table of IMB and Rcs
		case MSG_SINGLE_TEMP:
			qb.setTables("sms_temp");
			break;
		case MSG_SINGLE_EXT_TEMP:
			qb.setTables("msg_ext_temp");
			break;
		case CHAT_SINGLE_TEMP:
			qb.setTables("single_chat_conversation_temp");
			break;
		case MSG_GROUP_TEMP:
			qb.setTables("rcs_group_message_temp");
			break;
		case CHAT_GROUP_TEMP:
			qb.setTables("rcs_groups_temp");
			break;
		case CAHT_MEMBER_TEMP:
			qb.setTables("rcs_group_members_temp");
			break;
		case FILE_TRANSFER_TEMP:
			qb.setTables("file_share_temp");
			break;
		case FAVORITE_MESSAGRE_TEMP:
			qb.setTables("Favorite_message_temp");
			break;
		// Here where is the whole SQL statement rather than a condition, and whereArgs bind its ?
		// marks. projection and sortOrder are not used, and the cursor gets no notification URI.
		case MESSAGE_RAW_QUERY:
		  return rawQuery(where, whereArgs);
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);

		}

		// No grouping or having clause is applied.
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, where, whereArgs, null, null,
				sortOrder);

		// Registers the cursor on the request URI so a notifyChange on that URI reaches its
		// observers.
		if (c != null) {
			ContentResolver resolver = getContext().getContentResolver();
			c.setNotificationUri(resolver, uri);
		}
		cr = c;
		return cr;

	}

	/**
	 * SmsProvider's count is final unless it throws UnsupportedOperationException, which lets the
	 * call fall through to the tables here.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		if (!SmsTable.isSystemSms()) {
			int retval = 0;
			try {
				retval = mSmsProvider.update(uri, values, where, whereArgs);
				return retval;
			} catch (UnsupportedOperationException e) {
				LogApi.d(TAG, "msg_update sms not match ,go on msg ,uri:" + uri
						+ ", error:" + e.getMessage());
			}
		}
		SQLiteDatabase db = openHelper.getWritableDatabase();
		int count = 0;
		int match = uriMatcher.match(uri);
		String segment = "";
		LogApi.i(TAG, "update uri = " + uri);
		switch (match) {
		case MSG_EXT:
			count = db.update("msg_ext", values, where, whereArgs);
			break;
		case MSG_EXT_ID:
			segment = uri.getPathSegments().get(1);
			// Id routes build the condition from the path alone and pass null args, so the
			// caller's where and whereArgs are not applied; msgext/12 updates exactly the rows
			// with _id=12.
			count = db.update("msg_ext", values, "_id=" + segment,
					null);
			break;
		case MSG_EXT_MSG_ID:
			segment = uri.getPathSegments().get(2);
			count = db.update("msg_ext", values, "msg_id="
					+ segment, null);
			break;
		case MSG_EXT_GLOBALMSG_ID:
			segment = uri.getPathSegments().get(2);
			// Quoted because the * route can carry any text.
			count = db.update("msg_ext", values, "global_id="
					+ DatabaseUtils.sqlEscapeString(segment), null);
			break;
		case MSG_EXT_THREAD_ID:
			segment = uri.getPathSegments().get(2);
			count = db.update("msg_ext", values, "thread_id="
					+ segment, null);
			break;
		case CHAT_GROUP:
			count = db.update("rcs_groups", values, where, whereArgs);
			break;
		case CHAT_GROUP_ID:
			segment = uri.getPathSegments().get(1);
			count = db.update("rcs_groups", values,
					"_id" + "=" + segment, null);
			break;
		case CHAT_GROUP_SCGROUP_ID:
			segment = uri.getPathSegments().get(2);
			count = db.update("rcs_groups", values,
					"sc_group_id" + "=" + segment, null);
			break;
		case CHAT_GROUP_THREAD_ID:

			segment = uri.getPathSegments().get(2);
			count = db.update("rcs_groups", values,
					"thread_id" + "=" + segment, null);
			break;
		case CHAT_MEMBER:
			count = db.update("rcs_group_members", values, where, whereArgs);
			break;
		case CHAT_MEMBER_ID:
			segment = uri.getPathSegments().get(1);
			count = db.update("rcs_group_members", values,
					"_id" + "=" + segment, null);
			break;
		case CHAT_MEMBER_THREAD_ID:
			segment = uri.getPathSegments().get(2);
			count = db.update("rcs_group_members", values,
					"thread_id" + "=" + segment, null);
			break;
		case CHAT_GROUP_MSG:
			count = db.update("rcs_group_message", values, where, whereArgs);
			break;
		case CHAT_GROUP_MSG_THREAD_ID:
			segment = uri.getPathSegments().get(2);
			count = db.update("rcs_group_message", values,
					"thread_id" + "=" + segment, null);
			break;
		case FILE_SHARE:
			count = db.update("file_share", values, where, whereArgs);
			break;
		case FILE_SHARE_ID:
			segment = uri.getPathSegments().get(1);
			count = db.update("file_share", values, "_id="
					+ segment, null);
			break;
		case FILE_SHARE_MSG_ID:
			segment = uri.getPathSegments().get(2);
			count = db.update("file_share", values, "msg_id="
					+ segment, null);
			break;
		case FILE_SHARE_THREAD_ID:
			segment = uri.getPathSegments().get(2);
			count = db.update("file_share", values, "thread_id="
					+ segment, null);
			break;
		case SINGLE_CHAT:
			count = db.update("single_chat_conversation", values, where, whereArgs);
			break;
		case SINGLE_CHAT_ID:
			segment = uri.getPathSegments().get(1);
			count = db.update("single_chat_conversation", values,
					"_id" + "=" + segment, null);
			break;
		case SINGLE_CHAT_THREAD_ID:
			segment = uri.getPathSegments().get(2);
			count = db.update("single_chat_conversation", values,
					"thread_id" + "=" + segment, null);
			break;
		case FAVORITE_MESSAGRE:
			count = db.update("Favorite_message", values, where,
					whereArgs);
			break;
		// temp table of IMB and Rcs
		case MSG_SINGLE_TEMP:
			// Temp-table updates return directly without notification, and apart from the two id
			// routes the rows are chosen only by the caller's where.
			return db.update("sms_temp", values, where, whereArgs);

		case MSG_SINGLE_EXT_TEMP: {
			return db.update("msg_ext_temp", values, where, whereArgs);
		}
		case CHAT_SINGLE_TEMP: {
			return db.update("single_chat_conversation_temp", values, where, whereArgs);
		}
		// single_chat_temp/# and chatgroup_temp/# are matched in setAuth but handled only here;
		// query, insert, delete and getType send them to default.
		case CHAT_SINGLE_TEMP_ID: {
			segment = uri.getPathSegments().get(1);
			return db.update("single_chat_conversation_temp", values, "_id="
					+ segment, null);
		}
		case MSG_GROUP_TEMP: {
			return db.update("rcs_group_message_temp", values, where,
					whereArgs);
		}
		case CHAT_GROUP_TEMP: {
			return db.update("rcs_groups_temp", values, where, whereArgs);
		}
		case CHAT_GROUP_TEMP_ID: {
			segment = uri.getPathSegments().get(1);
			return db.update("rcs_groups_temp", values, "_id="
					+ segment, null);
		}
		case CAHT_MEMBER_TEMP: {
			return db.update("rcs_group_members_temp", values, where, whereArgs);
		}
		case FILE_TRANSFER_TEMP: {
			return db.update("file_share_temp", values, where,
					whereArgs);
		}
		case FAVORITE_MESSAGRE_TEMP: {
			return db.update("Favorite_message_temp", values, where,
					whereArgs);
		}
		// From SmsProvider, this exception type means the call falls through; thrown here, it
		// reaches the caller.
		default:
			throw new UnsupportedOperationException("Cannot update URI " + uri);
		}
		// Observers hear of the update only when at least one row changed.
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}
}
