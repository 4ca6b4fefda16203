/*
 * Stores and reads file transfer records through a content provider table at CONTENT_URI, with row
 * values mapped to and from FileTransferEntry objects. Inserts build ContentValues in one of two
 * ways: from a whole entry in addFileTransferEntryValues, or from a caller-chosen list of column
 * names in getContentValues, which updates also use. Readers either hand back a raw Cursor that
 * the caller must close, or copy the first matching row into a new FileTransferEntry through
 * fillSingleFileTransferInfoByCursor and close the cursor themselves. The ordinary status updaters
 * leave rows already at STATUS_FAILED or STATUS_COMPLETED untouched, while
 * forceUpdateTransferStatus writes regardless of the current status.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;

/**
 * Column names, constants and helpers for the file transfer table.
 */
public class FileTransferTable
{
    /**
     * The logger name is "IM_" plus the simple class name, which gives IM_FileTransferTable. Some
     * methods log through this logger and others through LogApi with TAG.
     */
    private static Logger logger = Logger.getLogger("IM_" + FileTransferTable.class.getSimpleName());
    
    /**
     * Tag used with LogApi in the full addFileTransferEntry, forceUpdateTransferStatus and
     * updateTransferStatusAndProgress.
     */
    private static final String TAG = "FileTransferTable";
    
    /**
     * Several methods address a single record by appending its numeric _id to this Uri, for
     * example CONTENT_URI/5 in updateTransferStatus and queryByRecordId.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "filetransfer");
    
    /**
     * The single "*" selects every column of the table. fillSingleFileTransferInfoByCursor depends
     * on this, because it looks up each column by name with getColumnIndexOrThrow.
     */
    static final String[] DEFAULT_PROJECTION = new String[] { "*" };
    
    /**
     * Row id. A record is reached either by appending it to CONTENT_URI or by matching it in a
     * where clause, as deleteFileByRecordId and updateGlobalMsgIdByRecordId do.
     */
    public static final String ID = "_id";
    
    /**
     * Message id of the transfer. Every lookup, update and delete by this column in this class
     * also matches CHAT_TYPE.
     */
    public static final String MSG_ID = "msg_id";
    
    public static final String THREAD_ID = "thread_id";
    
    public static final String TYPE = "type";
    
    public static final String FILE_NAME = "file_name";
    
    public static final String COMPRESS_PATH = "compress_path";
    
    public static final String FILE_SIZE = "file_size";
    
    public static final String FILE_TYPE = "file_type";
    
    /**
     * The constant's name and its column differ: values stored under FILE_CONTENT go to the
     * file_path column.
     */
    public static final String FILE_CONTENT = "file_path";
    
    /**
     * Stored in the file_duration column and always written on the full insert.
     */
    public static final String DURATION = "file_duration";
    
    /**
     * Transfer id. queryByTransferId returns rows with the highest _id first.
     */
    public static final String TRANSFER_ID = "transfer_id";
    
    public static final String GLOBAL_TRANS_ID = "global_trans_id";
    
    public static final String GLOBAL_MSG_ID = "global_msg_id";
    
    public static final String GLOBAL_DATE = "global_date";
    
    /**
     * Holds one of the STATUS_* codes below.
     */
    public static final String TRANSFER_STATUS = "transfer_status";
    
    /**
     * Outside getContentValues, only updateTransferStatusAndProgress writes this column, and only
     * when the reported size is positive.
     */
    public static final String TRANSFER_PROGRESS = "transfer_progress";
    
    public static final String PEER_NAME = "peer_name";
    
    public static final String PEER_URI = "peer_uri";
    
    public static final String CHAT_TYPE = "chat_type";
    
    public static final String FILE_DOWNLOAD_URL = "file_download_url";
    
    public static final String FILE_VALIDITY = "file_validity";
    
    public static final String TRANSFER_TYPE = "transfer_type";
    
    public static final String FILE_HASH = "file_hash";
    
    public static final String CONTRIBUTION_ID = "contribution_id";
    
    public static final String REPLY_TO_CONTRIBUTION_ID = "reply_to_contribution_id";
    
    public static final String REPLY_TO = "reply_to";

    /**
     * addFileTransferEntryValues stores this as an integer, and fillSingleFileTransferInfoByCursor
     * turns it back into a boolean.
     */
    public static final String NEED_DISPLAY = "need_display";     // 1 = need display, 0 = no need display
    
    public static final String FILE_ID = "file_id";
    
    public static final String SERVICE_KIND = "service_kind";
    
    public static final String TEXT_INFO = "text_info";
    
    /**
     * Direction codes for the TYPE column. updateFileReadyStatusAsFailed checks for TYPE_OUTGOING.
     */
    public static final int TYPE_INCOMING = 1;
    
    public static final int TYPE_OUTGOING = 2;
    
    public static final int TYPE_CMS_OUTGOING = 3;
    
    /**
     * Codes for the TRANSFER_STATUS column. The guarded updaters treat FAILED (7) and COMPLETED
     * (3) as final, and the status getters return FAILED when no row can be read.
     */
    public static final int STATUS_READY = 0;
    
    public static final int STATUS_ACCEPTED = 1;
    
    public static final int STATUS_TRANSFERRING = 2;
    
    public static final int STATUS_COMPLETED = 3;
    
    public static final int STATUS_CANCELED = 4;
    
    public static final int STATUS_REJECTED = 5;
    
    public static final int STATUS_TERMINATED = 6;
    
    public static final int STATUS_FAILED = 7;
    
    public static final int STATUS_DELIVERED = 8;
    
    public static final int STATUS_DISPLAYED = 9;
    
    public static final int STATUS_SEND_LAST = 10;

    public static final int STATUS_UNDELIVERED = 11;

    public static final int STATUS_WAIT_TO_DOWNLOAD = 12;
    
    /**
     * Chat type codes. The two status getters map isGroup to the literal strings "2" (group) or
     * "1" (single), so they cannot look up the other chat types.
     */
    public static final int CHAT_TYPE_SINGLE = 1;
    
    public static final int CHAT_TYPE_GROUP = 2;
    
    public static final int CHAT_TYPE_MASS = 3;
    
    public static final int CHAT_TYPE_CUSTOM = 4;
    
    public static final int CHAT_TYPE_FAVORITE = 5;
    
    /**
     * Integer codes for kinds of file. In this class the FILE_TYPE column itself is written from a
     * String and read back into one.
     */
    public static final int FILE_TYPE_IMAGE = 0;
    
    public static final int FILE_TYPE_PTT = 1;
    
    public static final int FILE_TYPE_GENERIC = 2;
    
    public static final int FILE_TYPE_VIDEO = 3;
    
    /**
     * Name of the underlying table. It differs from the "filetransfer" path segment used in
     * CONTENT_URI.
     */
    public static final String TABLE = "file_share";
    
    // Insert the file transfer record into the database
    public static Uri addFileTransferEntry(ContentResolver resolver, long msgID, long threadId, int type, String filename,
            String compressName, String filetype, long filesize, String filecontent,
            int duration, long transferId, int transfer_status, String peername, String peeruri, String globalMsgId,
            String globalDate, String globalTransId, int chatType, String fileDownloadUrl, long fileValidity,
            int transfer_type, String contributionId, String replyToContId, String replyTo, String fileHash,
            boolean needDisplay, String fileId, int serviceKind, String text)
    {
        // For single chats with a positive message id, existing rows with the same msg_id and chat
        // type are deleted before the insert. Re-adding a message therefore leaves one row for it.
        // Group and other chat types, and ids of 0 or below, skip this step.
        if (msgID > 0 && CHAT_TYPE_SINGLE == chatType)
        {
            // The arguments are bound as strings. For example, msgID 42 and chatType 1 give {"42",
            // "1"}.
            int count = resolver.delete(CONTENT_URI, "msg_id = ? And chat_type = ?", new String[]
            { msgID + "", chatType + "" });
            logger.debug("addFileTransferEntry() delete first when add , msgId: " + msgID + ",count:" + count
                    + ",threadId:" + threadId + ",chattype:" + chatType);
        }
        // The parameters are copied onto a new entry so the insert goes through the same mapping
        // as any entry-based insert. The record id and progress are not set here.
        FileTransferEntry entry = new FileTransferEntry();
        entry.setPeerUri(peeruri);
        entry.setMessageID(msgID);
        entry.setThreadId(threadId);
        entry.setType(type);
        entry.setFileName(filename);
        entry.setCompressPath(compressName);
        entry.setFiletype(filetype);
        entry.setFilesize(filesize);
        entry.setFileContent(filecontent);
        entry.setDuration(duration);
        entry.setTransferId(transferId);
        entry.setStatus(transfer_status);
        entry.setPeerName(peername);
        entry.setGlobalMsgId(globalMsgId);
        entry.setGlobalTransId(globalTransId);
        entry.setGlobalDate(globalDate);
        entry.setChatType(chatType);
        entry.setFileDownloadUrl(fileDownloadUrl);
        entry.setFileValidity(fileValidity);
        entry.setTransferType(transfer_type);
        entry.setContributionId(contributionId);
        entry.setReplyToContId(replyToContId);
        entry.setReplyTo(replyTo);
        entry.setFilehash(fileHash);
        entry.setNeedDisplay(needDisplay);
        entry.setFileId(fileId);
        entry.setServiceKind(serviceKind);
        entry.setText(text);
        // This normalizes the peer uri through MessageTable.adjustNumber and leaves out null
        // optional strings, so those columns are absent from the insert.
        final ContentValues values = addFileTransferEntryValues(entry);
        // The provider's Uri for the new row is returned unchanged, and the log line below
        // includes it.
        final Uri insert = resolver.insert(CONTENT_URI, values);
        LogApi.i(TAG, "addFileTransferEntry() msgid:" + msgID + ", threadId:" + threadId + ", transferId:"
                + transferId + ", file:" + filename + ", uri:" + insert + ", contributionId:" + contributionId
                + ", replyToContId:" + replyToContId + ", replyTo:" + replyTo + " fileHash:" + fileHash
                + " serviceKind:" + serviceKind + " duration:" + duration + " fileDownloadUrl : " + fileDownloadUrl);
        return insert;
    }
    
    /**
     * Reads TRANSFER_STATUS from the first row matching msg_id and chat type, where isGroup picks
     * chat type 2 over 1. STATUS_FAILED is returned when the query gives no cursor, finds no rows,
     * or throws while reading.
     */
    public static int getFileTransferStatusByMsgId(ContentResolver resolver, long msgId, boolean isGroup)
    {
        String chatType = isGroup ? "2" : "1";
        // Both values are written into the clause as quoted literals. For example, msgId 7 with
        // isGroup false gives msg_id='7' and chat_type='1'.
        String where = MSG_ID + "='" + msgId + "' and " + CHAT_TYPE + "='" + chatType + "'";
        final Cursor cursor = resolver.query(CONTENT_URI, new String[]
        { TRANSFER_STATUS }, where, null, null);
        int status = FileTransferTable.STATUS_FAILED;
        if (null == cursor)
        {
            return status;
        }
        try
        {
            // If several rows match, only the first is read. No sort order is passed, so which row
            // comes first is up to the provider.
            if (cursor.moveToFirst())
            {
                status = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            Log.e("FileTransferEntry", "getFileTransferStatusByMsgId catch exception" + e.getMessage());
        }
        finally
        {
            // The cursor is closed in finally, so it is released on both the normal path and the
            // exception path.
            cursor.close();
        }
        
        return status;
    }
    
    /**
     * Like getFileTransferStatusByMsgId, but the global transfer id is a bound argument.
     * String.valueOf turns a null id into the literal text "null", which is then matched as that
     * text.
     */
    public static int getFileTransferStatusByGlobalTransId(ContentResolver resolver, String globalTransId, boolean isGroup)
    {
        String chatType = isGroup ? "2" : "1";
        String where = GLOBAL_TRANS_ID + "=? and " + CHAT_TYPE + "='" + chatType + "'";
        Cursor cursor = resolver.query(CONTENT_URI, new String[]
        { TRANSFER_STATUS }, where, new String[]
        { String.valueOf(globalTransId) }, null);
        
        int status = FileTransferTable.STATUS_FAILED;
        if (null == cursor)
        {
            return status;
        }
        
        // An exception while reading is caught with no logging, and status stays STATUS_FAILED.
        try
        {
            if (cursor.moveToFirst())
            {
                status = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            cursor.close();
        }
        
        return status;
    }
    
    /**
     * Updates one row, addressed by appending recordId to CONTENT_URI. Negative ids do nothing and
     * return 0. The where clause makes FAILED and COMPLETED final: a row at 7 asked to become 2
     * stays at 7, and the count is 0. A provider exception is logged and also yields 0.
     */
    public static int updateTransferStatus(ContentResolver cr, long recordId, int transferStatus)
    {
        int ret = 0;
        if (recordId >= 0)
        {
            try
            {
                final Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(recordId));
                
                ContentValues values = new ContentValues(1);
                values.put(TRANSFER_STATUS, transferStatus);
                
                // With the current constants this reads transfer_status not in(7,3).
                String where = "transfer_status not in(" + STATUS_FAILED + "," + STATUS_COMPLETED + ")";
                ret = cr.update(uri, values, where, null);
            }
            catch (Exception e)
            {
                logger.error("updateTransferStatus() e = " + e);
            }
            
            logger.debug("updateTransferStatus()" + " recordId:" + recordId + ",transferStatus:" + transferStatus
                    + ",count:" + ret);
        }
        
        return ret;
    }

    /**
     * Same as updateTransferStatus but with no where clause. It can therefore move a row out of
     * FAILED or COMPLETED, for example from 7 back to STATUS_READY. It is visible only to this
     * package and subclasses.
     */
    protected static int forceUpdateTransferStatus(ContentResolver cr, long recordId, int transferStatus)
    {
        int ret = 0;
        if (recordId >= 0)
        {
            try
            {
                final Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(recordId));
                
                ContentValues values = new ContentValues(1);
                values.put(TRANSFER_STATUS, transferStatus);
                ret = cr.update(uri, values, null, null);
                
            }
            catch (Exception e)
            {
                LogApi.e(TAG, "forceUpdateTransferStatus : " + e);
            }
            
            LogApi.i(TAG, "forceUpdateTransferStatus" + " recordId : " + recordId + " transferStatus : "
                    + transferStatus + " count : " + ret);
        }
        return ret;
    }
    
    /**
     * The status is always written. Progress and file size are written only when positive, so 0 or
     * a negative value keeps what is stored. For example, status 2, transferedSize 5000 and
     * totalSize 0 writes the status and progress 5000 and leaves file_size alone. The same
     * final-state guard applies, so a late report does not change a completed or failed row.
     */
    public static int updateTransferStatusAndProgress(ContentResolver cr, long recordId, int transferStatus,
            long transferedSize, long totalSize)
    {
        int ret = 0;
        if (recordId >= 0)
        {
            try
            {
                final Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(recordId));
                
                // Capacity 3 matches the most values this method can put: status, progress and
                // size.
                ContentValues values = new ContentValues(3);
                
                values.put(TRANSFER_STATUS, transferStatus);
                if (transferedSize > 0)
                {
                    values.put(TRANSFER_PROGRESS, transferedSize);
                }
                if (totalSize > 0)
                {
                    values.put(FILE_SIZE, totalSize);
                }
                String where = "transfer_status not in(" + STATUS_FAILED + "," + STATUS_COMPLETED + ")";
                ret = cr.update(uri, values, where, null);
            }
            catch (Exception e)
            {
                logger.error("updateTransferStatusAndProgress" + " e = " + e);
            }
            
            LogApi.i(TAG, "updateTransferStatusAndProgress" + " recordId : " + recordId + " transferStatus : "
                    + transferStatus + " transferedSize : " + transferedSize + " totalSize : " + totalSize
                    + " count : " + ret);
        }
        
        return ret;
    }
    
    /** Returns the registered observer, for the caller to unregister, or null when none is given. */
    public ContentObserver registerInfoObserver(ContentResolver resolver, final FileTransferObserver observer)
    {
        // Unlike the rest of this class, this is an instance method. A null observer registers
        // nothing.
        if (observer != null)
        {
            // The anonymous ContentObserver holds the given listener. The resolver keeps both
            // reachable until the returned object is unregistered.
            ContentObserver obs = new ContentObserver(new Handler())
            {
                @Override
                public void onChange(boolean selfChange)
                {
                    // selfChange is not passed on. The listener gets a notice with no arguments
                    // and must query again to see what changed.
                    super.onChange(selfChange);
                    // The callback runs on the Looper of the thread that registers the observer,
                    // because Handler() binds to it; that thread must have a Looper.
                    observer.onFileTransferInfoChange();
                }
            };
            // notifyForDescendants is true, so a change reported on a record Uri such as
            // CONTENT_URI/5 also reaches this observer.
            resolver.registerContentObserver(CONTENT_URI, true, obs);
            Log.i("FileTransferEntry", "Register Info Observer.");
            return obs;
        }
        return null;
    }
    
    /**
     * Builds an entry from the first row for recordId. It returns null when recordId is -1
     * (queryByRecordId then returns null without querying), when no row exists, or when an
     * exception is thrown before the entry is created. The cursor is closed in every case.
     */
    public static FileTransferEntry getFileTransferInfoByRecordId(Context context, long recordId)
    {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        FileTransferEntry entry = null;
        try
        {
            cursor = queryByRecordId(resolver, recordId);
            if (null != cursor && cursor.moveToFirst())
            {
                entry = new FileTransferEntry(context);
                fillSingleFileTransferInfoByCursor(context, entry, cursor);
            }
        }
        catch (Exception e)
        {
            logger.error("getFileTransferInfoByRecordId", e);
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        
        return entry;
    }
    
    /**
     * Same flow as getFileTransferInfoByRecordId, but rows are selected by msg_id and chat type
     * through queryByMessageId, and only the first match is used.
     */
    public static FileTransferEntry getFileTransferInfoByAttachedMessageId(Context context, long msgId, int chatType)
    {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        FileTransferEntry entry = null;
        try
        {
            cursor = queryByMessageId(resolver, msgId, chatType);
            if (null != cursor && cursor.moveToFirst())
            {
                entry = new FileTransferEntry(context);
                fillSingleFileTransferInfoByCursor(context, entry, cursor);
            }
        }
        catch (Exception e)
        {
            logger.error("getFileTransferInfoByRecordId", e);
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        
        return entry;
    }

    /**
     * Same flow again, matching global_trans_id and chat type. Both values are bound as arguments
     * in queryByGlobalTransferId.
     */
    public static FileTransferEntry getFileTransferInfoByGlobalTransferid(Context context, String globalTransId, int chatType)
    {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        FileTransferEntry entry = null;
        try
        {
            cursor = queryByGlobalTransferId(resolver, globalTransId, chatType);
            if (null != cursor && cursor.moveToFirst())
            {
                entry = new FileTransferEntry(context);
                fillSingleFileTransferInfoByCursor(context, entry, cursor);
            }
        }
        catch (Exception e)
        {
            logger.error("getFileTransferInfoByRecordId", e);
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }

        return entry;
    }

    /**
     * Copies the listed columns of the cursor's current row into entry. The caller must position
     * the cursor first. A null entry or cursor makes this a no-op. getColumnIndexOrThrow throws
     * IllegalArgumentException for an absent column, and the three public callers catch and log
     * it.
     */
    private static void fillSingleFileTransferInfoByCursor(Context context, FileTransferEntry entry, Cursor cursor)
    {
        if (null != entry && null != cursor)
        {
            entry.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow(FileTransferTable.ID)));
            entry.setMessageID(cursor.getLong(cursor.getColumnIndexOrThrow(FileTransferTable.MSG_ID)));
            entry.setThreadId(cursor.getLong(cursor.getColumnIndexOrThrow(FileTransferTable.THREAD_ID)));
            entry.setType(cursor.getInt(cursor.getColumnIndexOrThrow(FileTransferTable.TYPE)));
            entry.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(FileTransferTable.FILE_NAME)));
            entry.setCompressPath(cursor.getString(cursor.getColumnIndexOrThrow(FileTransferTable.COMPRESS_PATH)));
            entry.setFilesize(cursor.getLong(cursor.getColumnIndexOrThrow(FileTransferTable.FILE_SIZE)));
            entry.setFiletype(cursor.getString(cursor.getColumnIndexOrThrow(FileTransferTable.FILE_TYPE)));
            entry.setFileContent(cursor.getString(cursor.getColumnIndexOrThrow(FileTransferTable.FILE_CONTENT)));
            entry.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(FileTransferTable.DURATION)));
            entry.setTransferId(cursor.getLong(cursor.getColumnIndexOrThrow(FileTransferTable.TRANSFER_ID)));
            entry.setGlobalTransId(cursor.getString(cursor.getColumnIndexOrThrow(FileTransferTable.GLOBAL_TRANS_ID)));
            entry.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(FileTransferTable.TRANSFER_STATUS)));
            entry.setProgress(cursor.getLong(cursor.getColumnIndexOrThrow(FileTransferTable.TRANSFER_PROGRESS)));
            entry.setPeerName(cursor.getString(cursor.getColumnIndexOrThrow(PEER_NAME)));
            entry.setPeerUri(cursor.getString(cursor.getColumnIndexOrThrow(PEER_URI)));
            entry.setChatType(cursor.getInt(cursor.getColumnIndexOrThrow(CHAT_TYPE)));
            entry.setFileDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow(FILE_DOWNLOAD_URL)));
            entry.setFileValidity(cursor.getLong(cursor.getColumnIndexOrThrow(FILE_VALIDITY)));
            entry.setTransferType(cursor.getInt(cursor.getColumnIndexOrThrow(TRANSFER_TYPE)));
            entry.setFilehash(cursor.getString(cursor.getColumnIndexOrThrow(FILE_HASH)));
            // Any stored value other than exactly 1 gives false.
            entry.setNeedDisplay(1 == cursor.getInt(cursor.getColumnIndexOrThrow(NEED_DISPLAY)));   // 1 = need display
            entry.setServiceKind(cursor.getInt(cursor.getColumnIndexOrThrow(SERVICE_KIND)));
        }
    }
    
    /**
     * Returns the provider's cursor as it is. The caller owns it, must close it, and must handle
     * null.
     */
    public static Cursor getFileTransferInfoInCursorByAttachedMessageId(Context context, long msgId, int chatType)
    {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = queryByMessageId(resolver, msgId, chatType);
        
        return cursor;
    }
    
    /**
     * Returns null without querying when recordId is -1. Otherwise the caller must close the
     * returned cursor.
     */
    public static Cursor getFileTransferInfoInCursorByRecordId(Context context, long recordId)
    {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = queryByRecordId(resolver, recordId);
        
        return cursor;
    }
    
    /**
     * The transfer id is written into the clause as a quoted literal, and rows are sorted by _id
     * descending.
     */
    public static Cursor queryByTransferId(ContentResolver resolver, long transferId)
    {
        final String where = TRANSFER_ID + "='" + transferId + "'";
        Cursor cursor = resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, ID + " DESC");
        
        return cursor;
    }
    
    /**
     * The message id arrives here as a String and is bound as an argument, while the chat type is
     * written into the clause as a literal. queryByMessageId does the same lookup with a long id.
     */
    public static Cursor queryByMsgId(ContentResolver resolver, String msgId, int chatType)
    {
        final String where = MSG_ID + "=? and " + CHAT_TYPE + "='" + chatType + "'";
        Cursor cursor = resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, new String[]
        { String.valueOf(msgId) }, null);
        
        return cursor;
    }
    
    /**
     * Both values are written into the clause as quoted literals. For example, msgId 42 and
     * chatType 2 give msg_id='42' and chat_type='2'.
     */
    public static Cursor queryByMessageId(ContentResolver resolver, long msgId, int chatType)
    {
        final String where = MSG_ID + "='" + msgId + "' and " + CHAT_TYPE + "='" + chatType + "'";
        Cursor cursor = resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, null);
        
        return cursor;
    }
    
    /**
     * Matches the global message id, bound as an argument, within one chat type.
     */
    public static Cursor queryByGlobalMsgId(ContentResolver resolver, String globalMsgId, int chatType)
    {
        final String where = GLOBAL_MSG_ID + "=? and " + CHAT_TYPE + "='" + chatType + "'";
        Cursor cursor = resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, new String[]
        { String.valueOf(globalMsgId) }, null);
        
        return cursor;
    }
    
    /**
     * Matches the global transfer id across all chat types, unlike queryByGlobalTransferId, which
     * also filters on chat type.
     */
    public static Cursor queryByGlobalTransId(ContentResolver resolver, String globalTransId)
    {
        final String where = GLOBAL_TRANS_ID + "=?";
        Cursor cursor = resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, new String[]
        { String.valueOf(globalTransId) }, null);
        
        return cursor;
    }
    
    /**
     * Both values are bound. For example, globalTransId "abc" and chatType 2 give the arguments
     * {"abc", "2"}.
     */
    private static Cursor queryByGlobalTransferId(ContentResolver resolver, String globalTransId, int chatType)
    {
        String selection =GLOBAL_TRANS_ID + "= ? and " + CHAT_TYPE + "= ?";
        Cursor cursor = resolver.query(CONTENT_URI, DEFAULT_PROJECTION, 
                selection, 
                new String[]{ globalTransId,chatType + ""},
                null);
        
        return cursor;
    }
    
    /**
     * Only -1 means no record, and it returns null without touching the provider. Other values,
     * including other negative numbers, are still queried.
     */
    public static Cursor queryByRecordId(ContentResolver resolver, long recordId)
    {
        Cursor cursor = null;
        
        if (recordId != -1)
        {
            // based on the record id to query the file record
            final Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(recordId));
            
            cursor = resolver.query(uri, DEFAULT_PROJECTION, null, null, null);
        }
        
        return cursor;
    }
    
    /**
     * Asks the provider for COUNT(*) over the whole table as the only projected column. The caller
     * reads the result from column 0 after moveToFirst and must close the cursor.
     */
    public static Cursor queryFileRecordCount(ContentResolver resolver)
    {
        final String[] proj = { "COUNT(*)" };
        Cursor cur = resolver.query(CONTENT_URI, proj, null, null, null);
        return cur;
    }
    
    /**
     * Writes only the columns named in projection to the row at the entry's record id, and returns
     * the count changed. A null info or projection makes getContentValues return null, and the
     * method then returns 0 before info is dereferenced.
     */
    public static int updateFileTransfer(ContentResolver cr, FileTransferEntry info, String[] projection)
    {
        ContentValues values = getContentValues(info, projection);
        if (null == values)
        {
            return 0;
        }
        
        final Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(info.getRecordId()));
        
        return cr.update(uri, values, null, null);
    }
    
    /**
     * Only -1 is skipped, returning 0. Otherwise it returns the number of rows the provider
     * changed.
     */
    public static int updateTransferId(ContentResolver cr, long recordId, long transferId)
    {
        int ret = 0;
        if (recordId != -1)
        {
            final Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(recordId));
            
            ContentValues values = new ContentValues(1);
            values.put(TRANSFER_ID, transferId);
            ret = cr.update(uri, values, null, null);
        }
        
        return ret;
    }
    
    /**
     * Updates the compress path of every row with that msg_id and chat type, not just the first.
     */
    public static int updateCompressedFilenameByMsgId(ContentResolver cr, long msgId, String compressName, int chatType)
    {
        final String where = MSG_ID + "='" + msgId + "' and " + CHAT_TYPE + "='" + chatType + "'";
        ContentValues values = new ContentValues(1);
        values.put(COMPRESS_PATH, compressName);
        
        return cr.update(CONTENT_URI, values, where, null);
    }
    
    /**
     * Sets COMPRESS_PATH on every row with this global message id in any chat type. It is the same
     * column that updateTransferCompressedFilename and updateCompressedFilenameByMsgId write.
     */
    public static int updateThumbPath(ContentResolver cr, String globalMsgId, String path)
    {
        final String where = GLOBAL_MSG_ID + "=?";
        ContentValues values = new ContentValues(1);
        values.put(COMPRESS_PATH, path);
        
        return cr.update(CONTENT_URI, values, where, new String[]
        { String.valueOf(globalMsgId) });
    }
    
    /**
     * Uses a where clause on _id plus chat type instead of a record Uri. A row whose chat type
     * differs is left unchanged, and 0 is returned.
     */
    public static int updateGlobalMsgIdByRecordId(ContentResolver cr, long recordId, String globalMsgId, int chatType)
    {
        final String where = ID + "='" + recordId + "' and " + CHAT_TYPE + "='" + chatType + "'";
        ContentValues values = new ContentValues(1);
        values.put(GLOBAL_MSG_ID, globalMsgId);
        return cr.update(CONTENT_URI, values, where, null);
    }
    
    /**
     * Sets STATUS_FAILED on every outgoing row still at READY and on every row at TRANSFERRING in
     * either direction. For example, an outgoing row at 0 and an incoming row at 2 both become 7,
     * while an incoming row at 0 stays 0.
     */
    public static int updateFileReadyStatusAsFailed(ContentResolver cr)
    {
        ContentValues values = new ContentValues(1);
        values.put(FileTransferTable.TRANSFER_STATUS, FileTransferTable.STATUS_FAILED);
        // ready record which type is outgoing or which status is transferring
        String where = "(" + FileTransferTable.TRANSFER_STATUS + "='" + FileTransferTable.STATUS_READY + "' and "
                + FileTransferTable.TYPE + "='" + FileTransferTable.TYPE_OUTGOING + "')" + " or "
                + FileTransferTable.TRANSFER_STATUS + "='" + FileTransferTable.STATUS_TRANSFERRING
                + "'";
        // Returns the number of rows changed across the whole table.
        return cr.update(FileTransferTable.CONTENT_URI, values, where, null);
    }

    /**
     * Builds values only for the names in projection, compared with equals against the column
     * constants. Names without a branch, such as FILE_HASH, NEED_DISPLAY or unknown strings, are
     * skipped. Returns null when info or projection is null; otherwise the set may be empty.
     * Elements of projection must not be null, because string.equals is called on each one.
     */
    public static ContentValues getContentValues(FileTransferEntry info, String[] projection)
    {
        ContentValues values = null;
        if (null != info && null != projection)
        {
            values = new ContentValues();
            
            for (String string : projection)
            {
                // Including ID writes the entry's record id as well. That matters when the short
                // addFileTransferEntry inserts with this projection.
                if (string.equals(ID))
                {
                    values.put(string, info.getRecordId());
                }
                else if (string.equals(MSG_ID))
                {
                    values.put(string, info.getMessageID());
                }
                else if (string.equals(THREAD_ID))
                {
                    values.put(string, info.getThreadId());
                }
                else if (string.equals(TYPE))
                {
                    values.put(string, info.getType());
                }
                else if (string.equals(CHAT_TYPE))
                {
                    values.put(string, info.getChatType());
                }
                else if (string.equals(FILE_NAME))
                {
                    values.put(string, info.getFileName());
                }
                else if (string.equals(FILE_SIZE))
                {
                    values.put(string, info.getFilesize());
                }
                else if (string.equals(FILE_TYPE))
                {
                    values.put(string, info.getFiletype());
                }
                else if (string.equals(FILE_CONTENT))
                {
                    values.put(string, info.getFileContent());
                }
                else if (string.equals(COMPRESS_PATH))
                {
                    // Compress path, global ids, global date and download url are left out when
                    // null, so an update keeps the stored value. File name, type, content, peer
                    // name and peer uri are written even when null.
                    if (info.getCompressPath() != null)
                    {
                        values.put(string, info.getCompressPath());
                    }
                }
                else if (string.equals(DURATION))
                {
                    values.put(string, info.getDuration());
                }
                else if (string.equals(TRANSFER_ID))
                {
                    values.put(string, info.getTransferId());
                }
                else if (string.equals(GLOBAL_TRANS_ID))
                {
                    if (info.getGlobalTransId() != null)
                    {
                        values.put(string, info.getGlobalTransId());
                    }
                }
                else if (string.equals(GLOBAL_MSG_ID))
                {
                    if (info.getGlobalMsgId() != null)
                    {
                        values.put(string, info.getGlobalMsgId());
                    }
                }
                else if (string.equals(GLOBAL_DATE))
                {
                    if (info.getGlobalDate() != null)
                    {
                        values.put(string, info.getGlobalDate());
                    }
                }
                else if (string.equals(TRANSFER_STATUS))
                {
                    values.put(string, info.getStatus());
                }
                else if (string.equals(TRANSFER_PROGRESS))
                {
                    values.put(string, info.getProgress());
                }
                else if (string.equals(PEER_NAME))
                {
                    values.put(string, info.getPeerName());
                }
                else if (string.equals(PEER_URI))
                {
                    values.put(string, info.getPeerUri());
                }
                else if (string.equals(FILE_DOWNLOAD_URL))
                {
                    if (info.getFileDownloadUrl() != null)
                    {
                        values.put(string, info.getFileDownloadUrl());
                    }
                }
                else if (string.equals(FILE_VALIDITY))
                {
                    values.put(string, info.getFileValidity());
                }
                else if (string.equals(TRANSFER_TYPE))
                {
                    values.put(string, info.getTransferType());
                }
            }
        }
        
        return values;
    }
    
    /**
     * Deletes by _id through a where clause on CONTENT_URI. Returns the number of rows removed,
     * which is 0 when no row has that id.
     */
    public static int deleteFileByRecordId(ContentResolver resolver, long recordId)
    {
        final String where = FileTransferTable.ID + "='" + recordId + "'";
        return resolver.delete(CONTENT_URI, where, null);
    }
    
    /**
     * Removes every row with that msg_id and chat type. Returns the count.
     */
    public static int deleteFileByMsgId(ContentResolver resolver, long msgId, int chatType)
    {
        final String where = FileTransferTable.MSG_ID + "='" + msgId + "' and " + CHAT_TYPE + "='" + chatType + "'";
        return resolver.delete(CONTENT_URI, where, null);
    }

    /**
     * Updates FILE_NAME of the row addressed by recordId. Returns the number of rows changed.
     */
    public static int updateTransferFullFilename(ContentResolver cr, long recordId, String filename)
    {
        final Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(recordId));
        
        ContentValues values = new ContentValues(1);
        values.put(FILE_NAME, filename);
        return cr.update(uri, values, null, null);
    }
    
    
    /**
     * Updates COMPRESS_PATH of the row addressed by recordId. Returns the number of rows changed.
     */
    public static int updateTransferCompressedFilename(ContentResolver cr, long recordId, String compressName)
    {
        final Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(recordId));
        
        ContentValues values = new ContentValues(1);
        values.put(COMPRESS_PATH, compressName);
        return cr.update(uri, values, null, null);
    }
    
    /**
     * Inserts only the projected columns. Returns null without inserting when info or projection
     * is null. The peer uri is stored as given, unlike the full insert, which passes it through
     * MessageTable.adjustNumber.
     */
    public static Uri addFileTransferEntry(
        ContentResolver resolver,
        FileTransferEntry info,
        String[] projection)
    {
        ContentValues values = getContentValues(info, projection);
        if (values == null)
        {
            return null;
        }
        
        return resolver.insert(CONTENT_URI, values);
    }
    
    /**
     * Maps the insert-time fields of info. Numeric fields are always written. Optional strings are
     * written only when non-null, except file id and file content, which are written only when
     * non-empty. Returns null for a null info.
     */
    public static ContentValues addFileTransferEntryValues(FileTransferEntry info)
    {
        ContentValues values = null;
        if (null != info)
        {
            values = new ContentValues();
            // The adjusted peer uri is stored instead of the raw one, and a null result leaves
            // PEER_URI out.
            String peerUri = MessageTable.adjustNumber(info.getPeerUri());            
            // msg_id and thread_id are stored as decimal strings; for example, 42 becomes "42".
            // The lookups in this class match them against quoted literals or bound strings.
            values.put(MSG_ID, String.valueOf(info.getMessageID()));
            values.put(THREAD_ID, String.valueOf(info.getThreadId()));
            values.put(TYPE, info.getType());
            values.put(FileTransferTable.FILE_SIZE, info.getFilesize());
            values.put(DURATION, info.getDuration());
            values.put(TRANSFER_ID, info.getTransferId());
            values.put(TRANSFER_STATUS, info.getStatus());
            values.put(CHAT_TYPE, info.getChatType());
            values.put(FILE_VALIDITY, info.getFileValidity());
            values.put(TRANSFER_TYPE, info.getTransferType());
            
            if (info.getFileName() != null)
            {
                values.put(FILE_NAME, info.getFileName());
            }
            if (info.getCompressPath() != null)
            {
                values.put(COMPRESS_PATH, info.getCompressPath());
            }
            if (info.getFilehash() != null)
            {
                values.put(FILE_HASH, info.getFilehash());
            }
            // TextUtils.isEmpty skips both null and zero-length values. The other optional strings
            // are skipped only when null, so a zero-length file name is still stored.
            if (!TextUtils.isEmpty(info.getFileId()))
            {
                values.put(FILE_ID, info.getFileId());
            }
            if (info.getFiletype() != null)
            {
                values.put(FILE_TYPE, info.getFiletype());
            }
            if (info.getPeerName() != null)
            {
                values.put(PEER_NAME, info.getPeerName());
            }
            if (peerUri != null)
            {
                values.put(PEER_URI, peerUri);
            }
            if (!TextUtils.isEmpty(info.getFileContent()))
            {
                values.put(FILE_CONTENT, info.getFileContent());
            }
            if (info.getGlobalMsgId() != null)
            {
                values.put(GLOBAL_MSG_ID, info.getGlobalMsgId());
            }
            if (info.getGlobalDate() != null)
            {
                values.put(GLOBAL_DATE, info.getGlobalDate());
            }
            if (info.getGlobalTransId() != null)
            {
                values.put(GLOBAL_TRANS_ID, info.getGlobalTransId());
            }
            if (info.getFileDownloadUrl() != null)
            {
                values.put(FILE_DOWNLOAD_URL, info.getFileDownloadUrl());
            }
            if (info.getContributionId() != null)
            {
                values.put(CONTRIBUTION_ID, info.getContributionId());
            }
            if (info.getReplyToContId() != null)
            {
                values.put(REPLY_TO_CONTRIBUTION_ID, info.getReplyToContId());
            }
            if (info.getReplyTo() != null)
            {
                values.put(REPLY_TO, info.getReplyTo());
            }
            if (info.getText() != null)
            {
                values.put(TEXT_INFO, info.getText());
            }
            // Encoded as 1 or 0 to match the comparison with 1 that
            // fillSingleFileTransferInfoByCursor makes.
            values.put(NEED_DISPLAY, (true == info.getNeedDisplay()) ? 1 : 0);
            // Always written, with no null or range check.
            values.put(SERVICE_KIND, info.getServiceKind());
        }
        
        return values;
    }
    
    /**
     * Removes every transfer row of one conversation for the given chat type. Returns the count.
     */
    public static int deleteByThreadId(ContentResolver cr, long threadId, int chatType)
    {
        final String where = THREAD_ID + "='" + threadId + "' and " + CHAT_TYPE + "='" + chatType + "'";
        return cr.delete(CONTENT_URI, where, null);
    }
    
    /**
     * Returns all columns for a conversation. The caller must close the cursor and handle null.
     */
    protected static Cursor getFilesByThreadId(ContentResolver cr, long threadId, int chatType)
    {
        final String where = THREAD_ID + "='" + threadId + "' and " + CHAT_TYPE + "='" + chatType + "'";
        return cr.query(CONTENT_URI, DEFAULT_PROJECTION, where, null, null);
    }
    
    /**
     * Same thread and chat type filter as getFilesByThreadId, but the caller supplies the
     * projection in info.
     */
    protected static Cursor getSpecialInfo(ContentResolver cr, String[] info, long threadId, int chatType)
    {
        final String where = THREAD_ID + "='" + threadId + "' and " + CHAT_TYPE
                             + "='"
                             + chatType + "'";
        return cr.query(CONTENT_URI, info, where, null, null);
    }
    
    /**
     * Returns COMPRESS_PATH then FILE_NAME for each row of the conversation, so two rows give [c1,
     * f1, c2, f2]. Returns an empty list when the cursor is null or has no rows. If reading
     * throws, the exception is logged and the list holds the pairs added before the failure.
     */
    public static ArrayList<String> getAllFilePathInConversation(ContentResolver cr, long threadId, int chatType)
    {
        Cursor cursor = getSpecialInfo(cr, new String[]
        { FILE_NAME, COMPRESS_PATH }, threadId, chatType);
        
        ArrayList<String> list = new ArrayList<String>();
        if (null == cursor)
        {
            return list;
        }
        
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    
                    // getColumnIndex would give -1 for an absent column, but both columns are in
                    // the projection passed above.
                    String path = cursor.getString(cursor.getColumnIndex(COMPRESS_PATH));
                    
                    String filePath = cursor.getString(cursor.getColumnIndex(FILE_NAME));
                    
                    // Null values are added as null elements, so callers must check each one.
                    list.add(path);
                    list.add(filePath);
                }
                while (cursor.moveToNext());
            }
            
        }
        catch (Exception e)
        {
            logger.error("getAllFilePathInConversation", e);
        }
        finally
        {
            // The cursor is closed in finally, whether the loop ends normally or by exception.
            cursor.close();
        }
        
        return list;
    }
    
}
