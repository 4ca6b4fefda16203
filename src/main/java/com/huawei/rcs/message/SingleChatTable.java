/*
 * Wraps the provider's single_chat content URI, which the constants name as the
 * single_chat_conversation table, with static helpers to read, insert, update and delete
 * one-to-one chat rows. Reads go through queryByThreadId or queryByNumber, which order rows by
 * date descending so that the first cursor row is the newest match. The getters then read only
 * that first row and close the cursor in a finally block. Inserts turn a SingleChatEntry into
 * ContentValues through addExtSingleChatEntryValues. Some methods take a ContentResolver argument
 * and others use the resolver held statically by MessageTable; if that field is null, the
 * resulting exception is caught and the empty result is returned.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class SingleChatTable {
    private static Logger logger = Logger.getLogger(SingleChatTable.class.getName());

    private static String TAG = "SingleChatTable";
    /**
     * Every query, insert and update here targets this URI; the delete and thread-id update
     * helpers append path segments to it.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "single_chat");
    public static final String TABLE = "single_chat_conversation";
    /**
     * A single "*" selects all columns.
     */
    protected static final String[] DEFAULT_PROJECTION = {"*"};
    public static final String ID = "_id";
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String PEER_URI = "chat_uri";
    public static final String DATE = "date";
    public static final String THREAD_ID = "thread_id";
    public static final String NUMBER = "number";
    public static final String SUBJECT = "subject";
    public static final String STATUS = "status";
    public static final String URI = "uri";
    /**
     * Integer codes for the STATUS column; addExtSingleChat and udpateStatusByThreadId store
     * whatever int they are passed.
     */
    public static final int STATUS_INVALID = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_NEEDACTIVE = 2;
    public static final int STATUS_END = 3;
    public static final int STATUS_NEEDEND = 4;
    public static final int STATUS_REJECTED = 5;
	/**
	 * Returns a cursor holding only the uri column for every row, with no filter or order; the
	 * caller owns the cursor and must close it.
	 */
	public static Cursor queryUriList(
			ContentResolver contentResolver) {
       String[] SUCUSSFUL_PROJECTION = {URI};
        Cursor cursor = contentResolver.query(CONTENT_URI,
                SUCUSSFUL_PROJECTION, null, null, null);
        return cursor;
    }
    /**
     * Collects the uri column of every row in cursor order. Returns an empty list when there are
     * no rows, the cursor is null or any exception occurs, and closes the cursor on every path.
     */
    public static List<String> getUriList(Context context) {
        ContentResolver contentResolver = MessageTable.mContentResolver;
        List<String> numbersList = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = queryUriList(contentResolver);
            if (cursor != null) {
                // moveToFirst returns false for an empty result, which skips the loop; the
                // do-while reads the first row before advancing.
                if (cursor.moveToFirst()) {
                    LogApi.d(TAG, "getUriList size:" + cursor.getCount());
                    do {
                        String number = cursor.getString(cursor
                                .getColumnIndex(URI));
                        LogApi.i(TAG, "getUriList uri : " + number);
                        numbersList.add(number);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception SQLiteException) {
            LogApi.e(TAG, "getUriList caught exception = " + SQLiteException);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return numbersList;
    }
    /**
     * Builds an entry from the newest row for threadId, filling only record id, thread id,
     * conversation id, subject and status. Returns null when threadId is not positive, no row
     * matches or the query throws.
     */
    public static SingleChatEntry getSingleChatEntryByThreadId(Context context,
			long threadId) {
		ContentResolver resolver = MessageTable.mContentResolver;
		Cursor cursor = null;
		SingleChatEntry chatextentry = null;
		// Non-positive ids skip the provider entirely; threadId 0, for example, returns null at
		// once.
		if (threadId > 0){
			try
			{
				cursor = queryByThreadId(resolver, threadId);
				if (cursor.moveToFirst()) {
					int nrecord_id = cursor.getColumnIndex(ID);
					int nthread_id = cursor.getColumnIndex(THREAD_ID);
					int nconversation_id = cursor.getColumnIndex(CONVERSATION_ID);
					int nSubject = cursor.getColumnIndex(SUBJECT);
					int nStatus = cursor.getColumnIndex(STATUS);
					
					chatextentry = new SingleChatEntry();
					
					chatextentry.setRecordId(cursor.getLong(nrecord_id));
					chatextentry.setThreadId(cursor.getLong(nthread_id));
					chatextentry.setConversationId(cursor.getString(nconversation_id));
					chatextentry.setSubject(cursor.getString(nSubject));
					chatextentry.setStatus(cursor.getInt(nStatus));
					
				}
			} catch (Exception e)
			{
				logger.error("getGroupChatEntryByThreadId caught exception = " + e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return chatextentry;
	}
	/**
	 * Returns conversation_id from the newest row for threadId, or null when no row matches, the
	 * value is null or the read fails. getColumnIndexOrThrow turns a missing column into an
	 * exception, which the catch below handles.
	 */
	public static String getChatConversationIdByThreadId(ContentResolver resolver ,long threadId) {
		String   conversationId = null;
		Cursor cursor = null;
		try
		{
			cursor = queryByThreadId(resolver, threadId);
			if (cursor.moveToFirst()) {
				int nconversation_id = cursor.getColumnIndexOrThrow(CONVERSATION_ID);
				conversationId = cursor.getString(nconversation_id);
				
			}
		} catch (Exception e)
		{
			logger.error("getChatConversationIdByThreadId caught exception = " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		logger.info("getChatConversationIdByThreadId conversationId = "+ conversationId);
		
		return conversationId;
	}
	/**
	 * True only when a row exists for threadId and its conversation_id column can be read, even if
	 * the value itself is null. The id is fetched just for the log line.
	 */
	public static boolean checkConversationByThreadId(ContentResolver resolver ,long threadId) {
		boolean result = false;
		String   conversationId = null;
		Cursor cursor = null;
		try
		{
			cursor = queryByThreadId(resolver, threadId);
			if (cursor.moveToFirst()) {
				int nconversation_id = cursor.getColumnIndexOrThrow(CONVERSATION_ID);
				conversationId = cursor.getString(nconversation_id);
				result = true; 

			}
		} catch (Exception e)
		{
			logger.error("checkConversationByThreadId caught exception = " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		logger.info("checkConversationByThreadId conversationId = "+ conversationId +" result = " + result);
		
		return result;
	}
	/**
	 * Returns the uri of the newest row whose number equals the argument. A null or empty number
	 * logs an error and returns null without querying.
	 */
	public static String getUriByNumber(Context context, String number) {
		String uri = null;

         ContentResolver resolver = MessageTable.mContentResolver;
		
         if(!TextUtils.isEmpty(number))
         {
        	Cursor cursor = null;
			try 
			{
				cursor = queryByNumber(resolver,number);
				if (cursor.moveToFirst()) {
					uri = cursor.getString(cursor.getColumnIndex(URI));
				} 
			} catch (Exception e) 
			{
				LogApi.e(TAG, "getUriByNumber caught exception = " + e);
			} finally 
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
         }
         else
         {
        	 LogApi.e(TAG, "getUriByNumber number is empty");
         }
		return uri;
	}
    /**
     * Binds the number as a selection argument to number=?, so it is compared as a literal value;
     * rows come newest first.
     */
    public static Cursor queryByNumber(ContentResolver resolver ,String number) {
    	StringBuilder strBuilder = new StringBuilder(NUMBER);
		strBuilder.append("=?");
		Cursor cursor = resolver.query(CONTENT_URI, DEFAULT_PROJECTION,
				strBuilder.toString(), new String[] {String.valueOf(number)}, DATE + " DESC");
		
		return cursor;
	}
    /**
     * Builds a quoted selection, for example threadId 42 gives thread_id='42'. Callers rely on the
     * date DESC order to make the first row the newest.
     */
    public static Cursor queryByThreadId(ContentResolver resolver ,long threadId) {
		StringBuilder strBuilder = new StringBuilder(THREAD_ID);
		strBuilder.append("=");
		strBuilder.append("'");
		strBuilder.append(threadId);
		strBuilder.append("'");
		Cursor cursor = resolver.query(CONTENT_URI, DEFAULT_PROJECTION,
				strBuilder.toString(), null, DATE + " DESC");
		
		return cursor;
	}
   

	/**
	 * Packs the arguments into a SingleChatEntry and inserts the converted values. address is
	 * stored in the chat_uri column (PEER_URI) and uri in the uri column. Returns whatever insert
	 * returns for the new row.
	 */
	public static Uri addExtSingleChat(ContentResolver resolver,long threadId, String conversationId, String address,
			long date, String subject, int status, String number, String uri) {
		SingleChatEntry entry = new SingleChatEntry();
		entry.setThreadId(threadId);
		entry.setConversationId(conversationId);
		entry.setPeerUri(address);
		entry.setDate(date);
		entry.setSubject(subject);
		entry.setStatus(status);
		entry.setNumber(number);
		entry.setUri(uri);
		
		ContentValues values = addExtSingleChatEntryValues(entry);
		LogApi.i(TAG,"addExtSingleChat threadId = "+ threadId );
		
		return resolver.insert(CONTENT_URI, values);
	}

	/**
	 * Maps all eight entry fields to their columns, including null ones, so an insert writes every
	 * column listed here. The record id is not copied, which leaves _id to the provider. Returns
	 * null for a null entry.
	 */
	public static ContentValues addExtSingleChatEntryValues(SingleChatEntry entry) {
		ContentValues values = null;
		
		if(entry == null)
		{
			return null;
		}
		
		values = new ContentValues();
		values.put(THREAD_ID,entry.getThreadId());
		values.put(CONVERSATION_ID,entry.getConversationId());
		values.put(PEER_URI, entry.getPeerUri());
		values.put(DATE, entry.getDate());
		values.put(SUBJECT, entry.getSubject());
		values.put(STATUS, entry.getStatus());
		values.put(NUMBER, entry.getNumber());
		values.put(URI, entry.getUri());

		LogApi.i(TAG,"addExtSingleChat threadId = "+ entry.getThreadId() );
		
		return values;
	}
	
	/**
	 * Deletes through the path thread/<id>, e.g. .../single_chat/thread/7, so the provider's URI
	 * matching picks the rows. Returns the number of rows deleted.
	 */
	public static int deleteByThreadId(ContentResolver resolver, long threadId) {
		Uri deleteUri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
		return resolver.delete(deleteUri, null, null);
		
	}

	/**
	 * Appends the old id directly as a path segment (e.g. .../single_chat/15) with no selection,
	 * so the rows that change depend on how the provider maps that path. It sets thread_id to
	 * newThreadId.
	 */
	public static int udpateThreadId(ContentResolver resolver, long oldThreadId,
			long newThreadId) {
		int count = 0;
		Uri updateUri = Uri.withAppendedPath(CONTENT_URI, oldThreadId+"");
		
		ContentValues values = new ContentValues(1);
		values.put(THREAD_ID, newThreadId);

		count = resolver.update(updateUri, values, null, null);
		
		return count;
	}

	/**
	 * Sets conversation_id on rows matching thread_id='<id>'. Any exception leaves count at 0, so
	 * 0 covers both "no match" and "failure".
	 */
	public static int updateConversationIdByThreadId(ContentResolver resolver ,
			long threadId, String conversationID) {
		StringBuilder builder = new StringBuilder(THREAD_ID);
		builder.append("=");
		builder.append("'");
		builder.append(threadId);
		builder.append("'");

		int count = 0;
		try {
			ContentValues values = new ContentValues(1);
			values.put(CONVERSATION_ID, conversationID);

			count = resolver
					.update(CONTENT_URI, values, builder.toString(), null);
		} catch (Exception e) {
		}

		return count;
	}

	/**
	 * Takes the thread id as a String and binds it as a selection argument instead of quoting a
	 * long. Any exception yields 0.
	 */
	public static int udpateStatusByThreadId(ContentResolver resolver ,String threadId,
			int status) {
		StringBuilder builder = new StringBuilder(THREAD_ID);
		builder.append("=?");

		int count = 0;
		try {
			ContentValues values = new ContentValues(1);
			values.put(STATUS, status);

			count = resolver
					.update(CONTENT_URI, values, builder.toString(), new String[] {String.valueOf(threadId)});
		} catch (Exception e) {
		}
		
		return count;
	}
   
}
