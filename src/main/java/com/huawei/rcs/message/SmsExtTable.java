/*
 * Static helpers around the provider's msgext content URI, which the constants name as the msg_ext
 * table of per-message extension data keyed by msg_id. Both insert paths first delete rows with
 * the same msg_id and then insert, so adding the same msgId again replaces its earlier row.
 * addExtMessage builds a MessageEntry and converts it with addExtMessageEntryValues, while
 * addFileMsgExt fills the values directly with file fields. The other methods query, update or
 * delete by msg_id, thread_id, global id, file id or address. They return cursors the caller must
 * close, or counts of affected rows.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

public class SmsExtTable {

	private static Logger logger = Logger.getLogger("IM_SmsExtTable");

    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "msgext");
    public static final String TABLE = "msg_ext";
    public static final String ID = "_id";
    public static final String MSG_ID = "msg_id";
    public static final String THREAD_ID = "thread_id";
    public static final String READ = "read";
    public static final String STATUS = "status";
    public static final String TYPE = "type";
    public static final String GLOBAL_MSG_ID = "global_id";
    public static final String ADDRESS = "address";
    public static final String CONTRIBUTION_ID = "contribution_id";
    public static final String REPLY_TO_CONTRIBUTION_ID = "reply_to_contribution_id";
    public static final String REPLY_TO ="reply_to";
    public static final String NEED_DISPLAY = "need_display";
    public static final String PEER_NAME = "peer_name";
    public static final String DATE = "date";
    public static final String GLOBAL_DATE = "global_date";
    public static final String BACKUP_ID = "backup_id";
    /**
     * Names the body column; addFileMsgExt stores a path-and-size text there and the instance-id
     * updaters overwrite it.
     */
    public static final String INSTANCE_ID = "body";
    public static final String IS_HIDDEN = "is_hidden";
    public static final String FILE_STATUS = "file_status";
    public static final String FILE_ID = "file_id";
    public static final String SERVICE_KIND = "service_kind";
    /**
     * Index columns that updateIndexInfo writes together.
     */
    public static final String CURRENT_NUMBER = "currentNumber";
    public static final String TOTAL_NUMBER = "totalNumber";
    public static final String REF_NUMBER = "RefNumber";

	static final String TAG = "IM_SmsExtTable";
	/**
	 * Values stored as integers in the read and need_display columns.
	 */
	public static final int READ_YES = 1;
	public static final int READ_NO = 0;
	/**
	 * Codes for the status column; the add methods store status as its decimal string.
	 */
	public static final int STATUS_IMDN_SUCCESS = 0;
	public static final int STATUS_IMDN_FAILED = 1;
	public static final int STATUS_IMDN_REFUSED = 2;
	public static final int NEED_DISPLAY_YES = 1;
	public static final int NEED_DISPLAY_NO = 0;

    static final String[] DEFAULT_PROJECTION = { "*" };

	/**
	 * Replaces the extension row for msgId by deleting, then inserting values built from all the
	 * arguments through a MessageEntry. The delete count is only logged. Returns the URI that
	 * insert gives back.
	 */
	public static Uri addExtMessage(ContentResolver resolver, long msgId,
			long threadId, boolean isRead, int status, String globalMsgId,
			String globalDate, String serviceType, String address,
			String contributionId, String replyToContributionId, String replyTo,
			boolean needDisplay, int serviceKind, String peerName, int backupId) {
        
	    // The selection is unquoted, e.g. msg_id = 12. Removing earlier rows first keeps the
	    // insert below from adding a second row for the message.
	    int count = resolver.delete(SmsExtTable.CONTENT_URI, SmsExtTable.MSG_ID + " = " + msgId, null);
        logger.debug("addExtMessage() first when add ,msgId: " + msgId + ",globalMsgId:" + globalMsgId + ",count:" + count+",serviceKind:"+serviceKind);
        
		MessageEntry entry = new MessageEntry(null);
		entry.setId(msgId);
		entry.setThreadId(threadId);
		entry.setIsRead(isRead);
		entry.setStatus(status);
		entry.setGlobalMsgId(globalMsgId);
		entry.setServiceType(serviceType);
		entry.setAddress(address);
		entry.setContributionId(contributionId);
		entry.setReplyToContributionId(replyToContributionId);
		entry.setReplyTo(replyTo);
		entry.setNeedDisplay(needDisplay);
		entry.setServiceKind(serviceKind);
		entry.setGlobalDate(globalDate);
		entry.setPeerName(peerName);
		entry.setBackupId(backupId);

		ContentValues values = SmsExtTable
				.addExtMessageEntryValues(entry);

		logger.debug("addExtMessage() threadId:" + threadId + ",msgId:" + msgId
				+ ",replyTo: " + replyTo + ", replyToContId: "
				+ replyToContributionId+",serviceKind:"+serviceKind);

		return resolver.insert(CONTENT_URI, values);
	}

	/**
	 * Always writes msg_id, thread_id and status as decimal strings, plus read, service_kind,
	 * backup_id, need_display and address. Optional string fields are added only when non-null, so
	 * an insert leaves those columns to the provider's default. Returns null for a null entry.
	 */
	public static ContentValues addExtMessageEntryValues(MessageEntry entry) {
		ContentValues values = null;
		if (entry == null) {
			return null;
		}

		values = new ContentValues();
		values.put(MSG_ID, String.valueOf(entry.getId()));
		values.put(THREAD_ID, String.valueOf(entry.getThreadId()));
		values.put(READ, entry.getRead());
		values.put(STATUS, String.valueOf(entry.getStatus()));
		values.put(SERVICE_KIND, entry.getServiceKind());
		values.put(BACKUP_ID, entry.getBackupId());

		// Stores the contact URI from ChatManager.getContactUri when it is non-null, and otherwise
		// the raw address.
		String nameUri = ChatManager.getContactUri(entry.getAddress());
		if (nameUri == null) {
			values.put(ADDRESS, entry.getAddress());
		} else {
			values.put(ADDRESS, nameUri);
		}
		if (entry.getGlobalMsgId() != null)
			values.put(GLOBAL_MSG_ID, entry.getGlobalMsgId());
		if (entry.getGlobalDate() != null)
			values.put(GLOBAL_DATE, entry.getGlobalDate());
		if (entry.getServiceType() != null)
			values.put(TYPE, entry.getServiceType());
		if (entry.getContributionId() != null)
			values.put(CONTRIBUTION_ID, entry.getContributionId());
		if (entry.getReplyToContributionId() != null)
			values.put(REPLY_TO_CONTRIBUTION_ID, entry.getReplyToContributionId());
		if (entry.getReplyTo() != null)
			values.put(REPLY_TO, entry.getReplyTo());
		if (entry.getPeerName() != null)
		    values.put(PEER_NAME, entry.getPeerName());
		
		// The boolean becomes NEED_DISPLAY_YES (1) or NEED_DISPLAY_NO (0).
		values.put(NEED_DISPLAY, entry.getNeedDisplay() == true ? NEED_DISPLAY_YES
				: NEED_DISPLAY_NO);

		return values;
	}

	/**
	 * File-message version of addExtMessage. It uses the same delete-then-insert by msgId but
	 * fills the values directly and also writes file_id, file_status and a body text.
	 * Contribution, reply, peer name, service kind and backup id are not set.
	 */
	public static Uri addFileMsgExt(ContentResolver resolver, long msgId,
			long threadId, boolean isRead, int status, String globalMsgId,
			String globalDate, String serviceType, String address,
			boolean needDisplay, String filePath, long fileSize, int fileStatus, String fileId) {
	
	    int count = resolver.delete(SmsExtTable.CONTENT_URI, SmsExtTable.MSG_ID + " = " + msgId, null);
        logger.debug("addFileMsgExt() first when add ,msgId: " + msgId + ",globalMsgId:" + globalMsgId + ",count:" + count);
        
		// The 3 is only an initial capacity; the map grows as more values are added.
		ContentValues values = new ContentValues(3);
		values.put(MSG_ID, String.valueOf(msgId));
		values.put(THREAD_ID, String.valueOf(threadId));
		values.put(READ, (isRead == true ? READ_YES : READ_NO));
		values.put(STATUS, String.valueOf(status));

		String nameUri = ChatManager.getContactUri(address);
		if (nameUri == null) {
			values.put(ADDRESS, address);
		} else {
			values.put(ADDRESS, nameUri);
		}
		if (globalMsgId != null)
			values.put(GLOBAL_MSG_ID, globalMsgId);
		if (globalDate != null)
			values.put(GLOBAL_DATE, globalDate);
		if (serviceType != null)
			values.put(TYPE, serviceType);
		// Joins path and size, e.g. "/a/b.jpg" and 2048 give "/a/b.jpg size:2048". A null path
		// becomes the text "null size:2048".
		String content = filePath + " size:" + fileSize;
		values.put(INSTANCE_ID, content);
		values.put(FILE_ID, fileId);
		values.put(FILE_STATUS, fileStatus);
		values.put(NEED_DISPLAY, (needDisplay == true ? NEED_DISPLAY_YES
				: NEED_DISPLAY_NO));

		return resolver.insert(CONTENT_URI, values);
	}

	/**
	 * Deletes through the path thread/<id>, leaving row selection to the provider's URI matching.
	 */
	public static int deleteByThreadId(ContentResolver resolver, long threadId) {
		Uri deleteUri = Uri.withAppendedPath(CONTENT_URI, "thread/"
				+ threadId);
		return resolver.delete(deleteUri, null, null);
	}

	/**
	 * Deletes through the path message/<id>. Any exception returns 0.
	 */
	public static int deleteByMsgId(ContentResolver resolver, long msgId) {
		Uri deleteUri = Uri.withAppendedPath(CONTENT_URI, "message/" + msgId);
		int count = 0;
		try {
			count = resolver.delete(deleteUri, null, null);
		} catch (Exception e) {
		}
		return count;
	}

	/**
	 * Unquoted selection, e.g. thread_id = 7, with no sort order; the caller closes the cursor.
	 */
	public static Cursor queryByThreadId(ContentResolver resolver, long threadId) {
		StringBuilder builder = new StringBuilder(THREAD_ID);
		builder.append(" = ");
		builder.append(threadId);
		Cursor cursor = resolver.query(CONTENT_URI, DEFAULT_PROJECTION,
				builder.toString(), null, null);

		return cursor;
	}

	/**
	 * Quoted selection, e.g. msgId 12 gives msg_id='12'; the caller closes the cursor.
	 */
	public static Cursor queryByMsgId(ContentResolver resolver, long msgId) {
		StringBuilder builder = new StringBuilder(MSG_ID);
		builder.append("=");
		builder.append("'");
		builder.append(msgId);
		builder.append("'");
		Cursor cursor = resolver.query(CONTENT_URI, DEFAULT_PROJECTION,
				builder.toString(), null, null);

		return cursor;
	}

	/**
	 * Binds the global id as an argument. String.valueOf turns a null id into the text "null",
	 * which is then matched literally.
	 */
	public static Cursor queryByGlobalMsgId(ContentResolver resolver,
			String globalMsgId) {
		StringBuilder builder = new StringBuilder(GLOBAL_MSG_ID);
		builder.append("=?");
		Cursor cursor = resolver.query(CONTENT_URI, DEFAULT_PROJECTION,
				builder.toString(), new String[] {String.valueOf(globalMsgId)}, null);

		return cursor;
	}

	/**
	 * Binds fileId the same way, so a null fileId is matched as the text "null".
	 */
	public static Cursor queryByFileId(ContentResolver resolver, String fileId) {
		StringBuilder builder = new StringBuilder(FILE_ID);
		builder.append("=?");
		Cursor cursor = resolver.query(CONTENT_URI, DEFAULT_PROJECTION,
				builder.toString(), new String[] {String.valueOf(fileId)}, null);

		return cursor;
	}

	/**
	 * Sets file_status on rows with msg_id='<id>'. Any exception leaves count at 0.
	 */
	public static int updateFileStatusByMsgId(ContentResolver resolver,
			long msgId, int fileStatus) {
		StringBuilder builder = new StringBuilder(MSG_ID);
		builder.append("=");
		builder.append("'");
		builder.append(msgId);
		builder.append("'");

		int count = 0;
		try {
			ContentValues values = new ContentValues(1);
			values.put(FILE_STATUS, fileStatus);

			count = resolver
					.update(CONTENT_URI, values, builder.toString(), null);
		} catch (Exception e) {
		}

		return count;
	}

	/**
	 * Same update keyed by a bound file_id argument; an exception returns 0.
	 */
	public static int updateFileStatusByFileId(ContentResolver resolver,
			String fileId, int fileStatus) {
		StringBuilder builder = new StringBuilder(FILE_ID);
		builder.append("=?");

		int count = 0;
		try {
			ContentValues values = new ContentValues(1);
			values.put(FILE_STATUS, fileStatus);

			count = resolver
					.update(CONTENT_URI, values, builder.toString(), new String[] {String.valueOf(fileId)});
		} catch (Exception e) {
		}

		return count;
	}

	/**
	 * Has no try block, so provider exceptions reach the caller, unlike the helpers that return 0.
	 */
	public static int updateGlobalMsgId(ContentResolver resolver, long msgId,
			String globalMsgId) {
		StringBuilder builder = new StringBuilder(MSG_ID);
		builder.append("=");
		builder.append("'");
		builder.append(msgId);
		builder.append("'");

		ContentValues values = new ContentValues(1);
		values.put(GLOBAL_MSG_ID, globalMsgId);

		int count = resolver.update(CONTENT_URI, values, builder.toString(),
				null);

		return count;
	}

	/**
	 * Like updateGlobalMsgId, this overwrites one column for msg_id='<id>' and lets exceptions
	 * propagate.
	 */
	public static int updateContributionId(ContentResolver resolver,
			long msgId, String contributionId) {
		StringBuilder builder = new StringBuilder(MSG_ID);
		builder.append("=");
		builder.append("'");
		builder.append(msgId);
		builder.append("'");

		ContentValues values = new ContentValues(1);
		values.put(CONTRIBUTION_ID, contributionId);

		int count = resolver.update(CONTENT_URI, values, builder.toString(),
				null);

		return count;
	}

	/**
	 * Writes backup_id for msg_id='<id>'; exceptions propagate to the caller.
	 */
	public static int updateBackupId(ContentResolver resolver, long msgId,
			int backUpId) {
		StringBuilder builder = new StringBuilder(MSG_ID);
		builder.append("=");
		builder.append("'");
		builder.append(msgId);
		builder.append("'");

		ContentValues values = new ContentValues(1);
		values.put(BACKUP_ID, backUpId);

		int count = resolver.update(CONTENT_URI, values, builder.toString(),
				null);

		return count;
	}

	/**
	 * Overwrites the body column (INSTANCE_ID) for msg_id='<id>'. Any exception returns 0.
	 */
	public static int updateInstanceIdByMsgId(ContentResolver resolver,
			long msgId, String instanceId) {
		StringBuilder builder = new StringBuilder(MSG_ID);
		builder.append("=");
		builder.append("'");
		builder.append(msgId);
		builder.append("'");

		int count = 0;
		try {
			ContentValues values = new ContentValues(1);
			values.put(INSTANCE_ID, instanceId);

			count = resolver
					.update(CONTENT_URI, values, builder.toString(), null);
		} catch (Exception e) {
		}

		return count;
	}

	/**
	 * Same body update keyed by a bound global id argument; a null id binds as "null".
	 */
	public static int updateInstanceIdByGlobalMsgId(ContentResolver resolver,
			String globalMsgId, String instanceId) {
		StringBuilder builder = new StringBuilder(GLOBAL_MSG_ID);
		builder.append("=?");

		int count = 0;
		try {
			ContentValues values = new ContentValues(1);
			values.put(INSTANCE_ID, instanceId);

			count = resolver
					.update(CONTENT_URI, values, builder.toString(), new String[] {String.valueOf(globalMsgId)});
		} catch (Exception e) {
		}

		return count;
	}

	/**
	 * Stores is_hidden as 1 for true and 0 for false. Any exception returns 0.
	 */
	public static int updateIsHiddenByMsgId(ContentResolver resolver,
			long msgId, boolean isHidden) {
		StringBuilder builder = new StringBuilder(MSG_ID);
		builder.append("=");
		builder.append("'");
		builder.append(msgId);
		builder.append("'");

		int hiddenFlag = isHidden ? 1 : 0;
		int count = 0;
		try {
			ContentValues values = new ContentValues(1);
			values.put(IS_HIDDEN, hiddenFlag);

			count = resolver
					.update(CONTENT_URI, values, builder.toString(), null);
		} catch (Exception e) {
		}

		return count;
	}

	/**
	 * Matches addresses by substring: replyTo is wrapped in % wildcards, so "123" matches any
	 * address that contains 123. A % or _ inside replyTo also acts as a LIKE wildcard.
	 */
	public static Cursor queryByUri(ContentResolver resolver,
			String replyTo) {
		 StringBuilder builder = new StringBuilder(ADDRESS);
		  builder.append(" like ?");

		  Cursor cursor = resolver.query(CONTENT_URI, DEFAULT_PROJECTION,
		    builder.toString(), new String[] {"%" + replyTo + "%"}, null);

		  return cursor;
	}
    
    /**
     * Writes current, total and ref numbers into currentNumber, totalNumber and RefNumber on rows
     * with an unquoted msg_id = <id>. It uses the resolver held statically by MessageTable and
     * logs the affected count before returning it.
     */
    protected static int updateIndexInfo(long msgId,int current,int total,int refNum){
        StringBuilder builder = new StringBuilder(MSG_ID);
        builder.append("=");
        builder.append(msgId);
        ContentValues values = new ContentValues();
        values.put(CURRENT_NUMBER, current);
        values.put(TOTAL_NUMBER, total);
        values.put(REF_NUMBER, refNum);
        
        ContentResolver resolver = MessageTable.mContentResolver;
        
        int count = resolver.update(CONTENT_URI, values, builder.toString(), null);
        LogApi.d(TAG, "updateIndexInfo msgId:"+msgId+",currentNumber:"+current+",totalNumber:"+total
                +",refNumber:"+refNum+",count:"+count);
        return count;
    }
	
}
