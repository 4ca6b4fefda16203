/*
 * Builds, looks up and deletes the conversation list of a messaging client by querying the SMS
 * provider and the group-message provider through content resolvers. getConversationList(int)
 * collects one-to-one threads from the sms table, group and mass threads from the group message
 * table, and custom entries. It sorts them newest first, puts pinned threads in front, attaches
 * folder paths and trims the list to the limit. The fill helpers turn aggregated cursor rows, one
 * per thread from GROUP BY thread_id, into Conversation subclasses that each carry a Message for
 * the row the aggregate selected. Most queries use MessageTable.mContentResolver, which must be
 * set before these static methods run. Deletion removes sms rows at once and clears extension and
 * file-transfer records on a background thread.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.FileTransUtils;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Has only static members; the logger is its only static field that is not final.
 */
public class ConversationTable {
    private static final String C_GROUP_STATUS = "groupStatus";
    private static final String C_MEMBER_SIZE = "memberCount";
    /**
     * Alias for count(*) in the per-thread aggregate queries; the fill methods and
     * getGroupConversation read the column back under this name.
     */
    private static final String C_SIZE = "RowCount";
    /**
     * Alias for sum(read = 0): SQLite counts the comparison as 1 or 0, so the sum is the number of
     * rows in the group whose read column is 0.
     */
    private static final String C_UNREAD = "unreadSize";
    private static final String TAG = "IM_ConversationTable";
    private static Logger logger = Logger.getLogger(TAG);

    /**
     * Device model names checked against Build.MODEL. The methods below compare Build.MODEL with
     * equal string literals, not these constants, so editing a constant here does not change their
     * behavior.
     */
    public static final String HTC_DESIRE = "HTC Desire";
    public static final String HTC_DESIRE_HD_A9191 = "HTC Desire HD A9191";
    public static final String HTC_ONE_S = "HTC One S";
    public static final String HTC_S510B = "HTC S510b";
    public static final String HTC_S720E = "HTC S720e";
    public static final String HTC_Z710E = "HTC Z710e";
    public static final String HTC_Z715E = "HTC Z715e";

    /**
     * Deletes every sms row of a thread and returns how many rows the provider removed. The
     * thread's address is read first because the IM record and the conversation folder are keyed
     * by address, and they can no longer be found once the rows are gone. Extension rows and
     * file-transfer data are removed afterwards on a background thread.
     */
    public static int deleteConversation(final Context context, final long conversationId) {
        ContentResolver cr = MessageTable.mContentResolver;
        // The thread id is a long, so the quoted literal holds only digits and maybe a minus sign.
        String where = "thread_id='" + conversationId + "'";
        Cursor cursor = null;
        String address = null;
        try {
            cursor = cr.query(SmsTable.Sms.CONTENT_URI, null, where, null, null);
            // Only the first row's address is used; if the query throws or the thread has no rows,
            // address stays null.
            if ((cursor != null) && (cursor.moveToFirst()))
            {
                String number = cursor.getString(cursor.getColumnIndex("address"));
                address = number;
            }
        }
        catch (Exception localException)
        {
            logger.error("getAddressByConversationId exception.");
        } finally {
            if (cursor != null) {
            	cursor.close();
            }
        }
        // This runs before the empty-address check, so it gets whatever the lookup produced, null
        // included.
        SciIm.imClearRecord(address);
		if (!TextUtils.isEmpty(address)) {
			// The folder key is the normalized URI of the address, the same key fillWithFolder
			// uses for one-to-one conversations.
			String onlyUri = SysApi.PhoneUtils.getOnlyUri(address);
			ChatManager.romoveFolder(onlyUri);
			LogApi.i(TAG, "deleteConversation romoveFolder address : " + address + " onlyUri : " + onlyUri);
		}

        int rows = 0;
        try {
            // This runs synchronously, so rows counts only sms rows and not the extension or
            // file-transfer rows cleared later.
            rows = cr.delete(SmsTable.Sms.CONTENT_URI, " thread_id = " + conversationId, null);
            // The order matters: file paths are read from the file-transfer table before its
            // records are deleted, because after the delete getAllFilePathInConversation would
            // find nothing to remove from disk.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    logger.info("start new thread for delet conversationId = " + conversationId);
                    deleteExtensionMessageByConversationId(context, conversationId);
                    FileTransUtils.FileDeleteUtils.deleteFileList(FileTransferTable.getAllFilePathInConversation(
                                MessageTable.mContentResolver, conversationId, 1));
                    deleteFileTransferRecordByConversationId(context, conversationId);
                    logger.info("over new thread for delet conversationId = " + conversationId);
                }
            };
            // Each call creates a new single-thread executor, and the method returns without
            // waiting for the cleanup to finish.
            Executors.newSingleThreadExecutor().submit(runnable);
        } catch (Exception e) {
            logger.error("deleteConversation exception = " + e);
        }
        logger.debug("Delete conversation, ID = " + conversationId + " (" + rows + " rows)");
        return rows;
    }

    /**
     * Removes the thread's message-extension rows through SmsExtTable and logs how many went.
     */
    private static void deleteExtensionMessageByConversationId(Context context, long conversationId) {
        ContentResolver cr = MessageTable.mContentResolver;
        int rows = SmsExtTable.deleteByThreadId(cr, conversationId);
        logger.debug("Delete message extension information: conversation Id = " + conversationId + ", number of rows = " + rows);
    }

    /**
     * Removes the file-transfer records of the thread and logs the count; it runs only after the
     * file paths have been collected.
     */
    private static void deleteFileTransferRecordByConversationId(Context context, long conversationId) {
        ContentResolver cr = MessageTable.mContentResolver;
        int rows = FileTransferTable.deleteByThreadId(cr, conversationId, 1);
        logger.debug("Delete file transfer conversation: conversation Id = " + conversationId + ", number of rows = " + rows);
    }

    /**
     * Hands deletion of a group chat's messages to the MessageTable singleton and returns its
     * success flag.
     */
    protected static boolean deleteMassConversation(long threadId) {
        return MessageTable.getInstance().deleteGroupChatAllByThreadId(threadId);
    }

    /**
     * Appends one CustomConversation per row, built from owner address, name and thread id, with
     * its time taken from the date column. Returns at once for a null or empty cursor.
     */
    private static void fillCustomConversation(Cursor cursor, List<Conversation> list) {
        if ((cursor == null) || (!cursor.moveToFirst())) {
            return;
        }

        int idxThreadId = cursor.getColumnIndex("thread_id");
        int idxName = cursor.getColumnIndex("name");
        int idxOwnerAddr = cursor.getColumnIndex("owner_addr");
        int idxDate = cursor.getColumnIndex("date");
        do {
            long threadId = cursor.getLong(idxThreadId);
            String name = cursor.getString(idxName);
            String ownerAddr = cursor.getString(idxOwnerAddr);
            long date = cursor.getLong(idxDate);
            CustomConversation customConversation = new CustomConversation(ownerAddr, name, threadId);
            customConversation.setTime(date);
            list.add(customConversation);
        } while (cursor.moveToNext());
    }

    /**
     * Turns aggregated group-message rows, one per thread, into GroupConversation entries. A row
     * is skipped when its thread is not in groupInfos, which holds only the groups the caller
     * chose, or when its chat_type is not 2. Message counts come from the row's RowCount and
     * unreadSize; name, subject, status and flags come from the ChatGroupEntry.
     */
    private static void fillGroupConversation(Cursor cursor, List<Conversation> list, HashMap<Long, ChatGroupEntry> groupInfos)
    {
        if ((cursor == null) || (!cursor.moveToFirst())) {
            return;
        }

        int idxId = cursor.getColumnIndex("_id");
        int idxThreadId = cursor.getColumnIndex("thread_id");
        int idxAddress = cursor.getColumnIndex("address");
        int idxBody = cursor.getColumnIndex("body");
        int idxType = cursor.getColumnIndex("type");
        int idxDate = cursor.getColumnIndex("date");
        int idxStatus= cursor.getColumnIndex("status");
        // These two aliases exist only because getGroupCoversationList puts them into its
        // projection; a cursor without them would get index -1.
        int idxSize = cursor.getColumnIndex(C_SIZE);
        int idxUnread = cursor.getColumnIndex(C_UNREAD);
        int idxGlobalMsgId = cursor.getColumnIndex("global_id");
        int idxGlobalMsgTime = cursor.getColumnIndex("global_date");
        int idxOperateCode = cursor.getColumnIndex("operate_code");
        int idxChatType = cursor.getColumnIndex("chat_type");
        // Since this is a do-while, continue jumps to the moveToNext test, so a skipped row moves
        // to the next one instead of looping.
        do {
            long threadId = cursor.getLong(idxThreadId);
            if (groupInfos.containsKey(threadId)) {
                ChatGroupEntry chatGroupEntry = groupInfos.get(threadId);
                long id = cursor.getLong(idxId);
                String address = cursor.getString(idxAddress);
                int size = cursor.getInt(idxSize);
                int unread = cursor.getInt(idxUnread);
                String globalMsgId = cursor.getString(idxGlobalMsgId);
                String globalMsgTime = cursor.getString(idxGlobalMsgTime);
                String body = cursor.getString(idxBody);
                int type = cursor.getInt(idxType);
                long date = cursor.getLong(idxDate);
                int chatType = cursor.getInt(idxChatType);

                // The mapper returns a pair: index 0 becomes the message type, and index 1 equal
                // to 1 sets isSend.
                int[] res = MessageTable.mapGroupMsgTypeToMessageType(type);
                boolean isSend = res[1] == 1;
                int messageType = res[0];
                PeerInfo peerInfo = new PeerInfo(address);
                // The status depends on the raw status column, the direction and the raw group
                // type, not on the mapped message type.
                int status = MessageTable.mapMsgEntryStatusToMsgStatus(cursor.getInt(idxStatus), isSend, type);
                if (2 != chatType) {
                    LogApi.i(TAG, "fillGroupConversation is not group");
                    continue;
                }
				// Type 27 entries are not counted and carry no displayable message
				if (messageType == 27 && size > 0) {
					// Example: RowCount 5 whose selected row has type 27 reports 4; the size > 0
					// guard keeps a count of 0 from going negative.
					size--;
				}
				boolean isHidden = false;
				// The hidden flag comes from group extension info looked up by message id and
				// stays false when there is none.
				MessageTable.MessageExtInfo msgExtInfoEntry = MessageTable.getInstance().queryGroupExtInfo(id);
				if (msgExtInfoEntry != null) {
					isHidden = msgExtInfoEntry.isHidden;
				}
				// For type 27 the conversation is built with a null message, so it carries no last
				// message to show.
				Message message = (messageType != 27) ? MessageTable.createMessage(2, id, isSend,
						peerInfo, messageType, globalMsgId, threadId) : null;
                if (messageType != 27)
                {
                    message.setLocalDateTime(date);
                    message.setDateTime(date);
                    message.setGlobalMsgTime(globalMsgTime);
                    message.setBody(body);
                    message.setStatus(status);
                    message.setIsNeedHidden(isHidden);
                    // The message is marked read only when operate_code equals 1.
                    MessageTable.setMessageRead(message, cursor.getInt(idxOperateCode) == 1);
                }
                // Counts and the message come from the aggregated row, and the group's descriptive
                // fields come from its ChatGroupEntry.
                GroupConversation groupConversation = new GroupConversation(chatGroupEntry.getName(), chatGroupEntry.getSubject(),
                        chatGroupEntry.getGlobalGroupId(), chatGroupEntry.getChatUri(), message, size, unread, threadId,
                        chatGroupEntry.getStatus(), chatGroupEntry.getIsSavedToContact(), chatGroupEntry.getIsDispInChatList(),
                        chatGroupEntry.getGroupType());
                groupConversation.setServerSubject(chatGroupEntry.getServerSubject());
                groupConversation.setMemberCount(chatGroupEntry.getMemberCount());
                groupConversation.setTime(date);
                groupConversation.setOwnerAddr(chatGroupEntry.getOwnerAddr());
                groupConversation.setChairMan(chatGroupEntry.getChairMan());
                // Numbers is set to the address of the row the aggregate selected, not to the
                // group's member list.
                groupConversation.setNumbers(address);
                list.add(groupConversation);
            } else {
                LogApi.d(TAG, "fillGroupConversation() no groupInfo thread:" + threadId);
            }
        } while (cursor.moveToNext());
    }

    /**
     * Builds MassConversation entries from rows with chat_type 3 and skips all others. Unlike the
     * group path it uses no RowCount or unread counts. Each row also costs one more query, to
     * fetch the thread's member numbers.
     */
    private static void fillMassConversation(Cursor cursor, List<Conversation> list) {
        if ((cursor == null) || (!cursor.moveToFirst())) {
            return;
        }

        int idxId = cursor.getColumnIndex("_id");
        int idxThreadId = cursor.getColumnIndex("thread_id");
        int idxAddress = cursor.getColumnIndex("address");
        int idxBody = cursor.getColumnIndex("body");
        int idxType = cursor.getColumnIndex("type");
        int idxDate = cursor.getColumnIndex("date");
        int idxStatus= cursor.getColumnIndex("status");
        int idxGlobalMsgId = cursor.getColumnIndex("global_id");
        int idxGlobalMsgTime = cursor.getColumnIndex("global_date");
        int idxOperateCode = cursor.getColumnIndex("operate_code");
        int idxChatType = cursor.getColumnIndex("chat_type");
        do {
            long threadId = cursor.getLong(idxThreadId);
            long id = cursor.getLong(idxId);
            String address = cursor.getString(idxAddress);
            String globalMsgId = cursor.getString(idxGlobalMsgId);
            String globalMsgTime = cursor.getString(idxGlobalMsgTime);
            String body = cursor.getString(idxBody);
            int type = cursor.getInt(idxType);
            long date = cursor.getLong(idxDate);
            int chatType = cursor.getInt(idxChatType);

            int[] res = MessageTable.mapGroupMsgTypeToMessageType(type);
            boolean isSend = res[1] == 1;
            int messageType = res[0];
            PeerInfo peerInfo = new PeerInfo(address);
            int status = MessageTable.mapMsgEntryStatusToMsgStatus(cursor.getInt(idxStatus), isSend, type);
            // In this do-while loop, continue goes straight to the moveToNext test.
            if (3 != chatType) {
                continue;
            }

            boolean isHidden = false;
            MessageTable.MessageExtInfo msgExtInfoEntry = MessageTable.getInstance().queryGroupExtInfo(id);
            if (msgExtInfoEntry != null) {
                isHidden = msgExtInfoEntry.isHidden;
            }
            // chatType is always 3 at this point, because of the check above.
            Message message = MessageTable.createMessage(chatType, id, isSend, peerInfo, messageType, globalMsgId, threadId);
            message.setLocalDateTime(date);
            message.setDateTime(date);
            message.setGlobalMsgTime(globalMsgTime);
            message.setBody(body);
            message.setStatus(status);
            message.setIsNeedHidden(isHidden);
            MessageTable.setMessageRead(message, cursor.getInt(idxOperateCode) == 1);
            // One lookup per thread; each number list feeds the MassConversation, which gets no
            // name.
            List<String> numbers = GroupMessageTable.getGroupMemberNumbers(threadId);
            MassConversation massConversation = new MassConversation(numbers, message, threadId, null);
            massConversation.setTime(date);
            list.add(massConversation);
        } while (cursor.moveToNext());
    }

    /**
     * Turns aggregated sms rows, one per thread, into MessageConversation entries. The peer URI
     * prefers the contact's URI and otherwise falls back to one derived from the address. The
     * conversation key follows a separate rule, so peer URI and key can differ.
     */
    private static void fillMessageConversation(Cursor cursor, List<Conversation> list)
    {
        if ((cursor == null) || (!cursor.moveToFirst())) {
            return;
        }

        LogApi.d(TAG, "fillMessageConversation size:" + cursor.getCount() + ",msgList:" + list.size());

        int idxId = cursor.getColumnIndex("_id");
        int idxThreadId = cursor.getColumnIndex("thread_id");
        int idxAddress = cursor.getColumnIndex("address");
        int idxBody = cursor.getColumnIndex("body");
        int idxType = cursor.getColumnIndex("type");
        int idxDate = cursor.getColumnIndex("date");
        int idxServiceCenter = cursor.getColumnIndex("service_center");
        int idxStatus= cursor.getColumnIndex("status");
        int idxSize = cursor.getColumnIndex(C_SIZE);
        int idxUnread = cursor.getColumnIndex(C_UNREAD);
        do {
            long id = cursor.getLong(idxId);
            long threadId = cursor.getLong(idxThreadId);
            String address = cursor.getString(idxAddress);
            String serviceCenter = cursor.getString(idxServiceCenter);
            int size = cursor.getInt(idxSize);
            int unread = cursor.getInt(idxUnread);
            String body = cursor.getString(idxBody);
            int type = cursor.getInt(idxType);
            long date = cursor.getLong(idxDate);

            // Sms type 1 counts as received and every other type as sent; fillMessageConversations
            // uses the same rule.
            boolean isSend = type != 1;
            PeerInfo peerInfo = new PeerInfo(address);
            // A non-null contact URI becomes the peer URI; otherwise the URI is built from the raw
            // address by adjustNumberToUri.
            String eabUri = ChatManager.getContactUri(address);
            if (eabUri == null)
            {
                peerInfo.setUri(SysApi.PhoneUtils.adjustNumberToUri(address));
            }
            else
            {
                peerInfo.setUri(eabUri);
            }
            LogApi.i(TAG, "fillMessageConversation eab_uri : " + eabUri + " address : " + address);
            // The contact URI stays the conversation key only when the private IM extension is
            // supported and a contact URI was found; in every other case the raw address is the
            // key.
            if (!Messaging.getInstance().getIsSuptPrvImExt() || eabUri == null) {
                eabUri = address;
            }
            boolean isHidden = false;
            // Extension info looked up by sms id supplies the hidden flag and the peer's display
            // name. Without it the name is left unset and the message is not hidden.
            MessageTable.MessageExtInfo msgExtInfoEntry = MessageTable.getInstance().queryExtInfo(id);
            if (msgExtInfoEntry != null)
            {
                isHidden = msgExtInfoEntry.isHidden;
                peerInfo.setName(msgExtInfoEntry.peerName);
            }

            // The message type comes from the service_center string, and the status from the sms
            // type together with the status column.
            int messageType =  MessageTable.mapServiceToMessageType(serviceCenter);
            int status = MessageTable.mapMsgStatusBySmsType(type, cursor.getInt(idxStatus));
            // Chat type 1 with no global message id, since sms rows are looked up by local id.
            Message message = MessageTable.createMessage(1, id, isSend, peerInfo, messageType, null, threadId);
            message.setDateTime(date);
            // This overload reads from the cursor, so it must run while the cursor is still on
            // this row, before moveToNext.
            message.setGlobalMsgTime(cursor);
            message.setLocalDateTime(date);
            message.setBody(body);
            message.setStatus(status);
            message.setIsNeedHidden(isHidden);
            // The raw service_center string is kept as the custom type, null included.
            message.setCustomType(serviceCenter);

            // Size and unread are per-thread aggregates, not counts for this one message.
            MessageConversation messageConversation = new MessageConversation(eabUri, message, size, unread, threadId);
            messageConversation.setTime(date);
            list.add(messageConversation);
        } while (cursor.moveToNext());
    }

    /**
     * Builds MessageConversation entries from the cursor of getConversationList(Context, int),
     * whose projection has a count column. Returns null for a null or empty cursor, and the caller
     * turns that into an empty list. Every row costs two more queries: one for the global message
     * id and one for the thread's unread count.
     */
    private static List<MessageConversation> fillMessageConversations(Context context, Cursor cursor) {
        if ((cursor == null) || (!cursor.moveToFirst())) {
            return null;
        }

        List<MessageConversation> list = new ArrayList<MessageConversation>(cursor.getCount());
        do {
            long msgId = cursor.getLong(cursor.getColumnIndex("_id"));
            long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
            String number = cursor.getString(cursor.getColumnIndex("address"));
            String serviceCenter = cursor.getString(cursor.getColumnIndex("service_center"));
            int size = cursor.getInt(cursor.getColumnIndex("count"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String body = cursor.getString(cursor.getColumnIndex("body"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            String globalMsgId = MessageTable.getInstance().queryGlobalMsgId(msgId);
            Message message = null;
            // Unread is counted by a separate query per thread, because this projection has no
            // unread aggregate.
            int unread = MessageTable.getUnreadMessagesCount(threadId);
            // These models keep the sms table in a different order, so the latest body is read separately
            if (getSmsTableReadReverseModel() || (Build.MODEL.equals("HTC Desire") && !getRcsImType(serviceCenter))
                    || Build.MODEL.equals("HTC S510b")) {
                body = getLatestBodyByConversionId(context, threadId);
            }
            // The message class is chosen from service_center. Null or "rcs.im" gives a text
            // message; mapped type 4 gives a file; mapped type 5 gives an image; "rcs.location"
            // gives a location; "rcs.enterprise_bulletin" gives text type 26; anything else gives
            // text type 1. The null test comes first, so the later equals calls never run on null.
            if ((serviceCenter == null) || (serviceCenter.equals("rcs.im"))) {
                // Center is 0 when service_center is null and 1 for "rcs.im".
                int center = serviceCenter == null ? 0 : 1;
                message = new TextMessage(msgId, type != 1, new PeerInfo(number), globalMsgId, "", center, 1);
                ((TextMessage)message).setContent(body);
            } else if (MessageTable.mapServiceToMessageType(serviceCenter) == 4) {
                // For file messages the body column holds the file name.
                message = new FileMessage(msgId, type != 1, new PeerInfo(number), globalMsgId, "", 4, 1);
                ((FileMessage)message).setFileName(body);
            } else if (MessageTable.mapServiceToMessageType(serviceCenter) == 5) {
                // For image messages the body is passed to the constructor instead of being set
                // afterwards.
                message = new ImageMessage(msgId, type != 1, new PeerInfo(number), globalMsgId, "", body, 1);
            } else if (serviceCenter.equals("rcs.location")) {
                message = new LocationMessage(msgId, type != 1, new PeerInfo(number), globalMsgId, "", 3, 1);
                ((LocationMessage)message).setBody(body);
            } else if (serviceCenter.equals("rcs.enterprise_bulletin")) {
                message = new TextMessage(msgId, type != 1, new PeerInfo(number), globalMsgId, "", 26, 1);
                ((TextMessage)message).setContent(body);
            } else {
                message = new TextMessage(msgId, type != 1, new PeerInfo(number), globalMsgId, "", 1, 1);
                ((TextMessage)message).setContent(body);
            }

            // Sms type 3 forces status 2; every other type keeps the raw status column.
            message.setStatus(type == 3 ? 2 : status);
            message.setGlobalMsgTime(cursor);

            // Here the raw address is the conversation key, with no contact-URI lookup as in
            // fillMessageConversation.
            list.add(new MessageConversation(number, message, size, unread, threadId));
        } while (cursor.moveToNext());

        return list;
    }

	/**
	 * Sets the folder path on each conversation from the current folder list. One-to-one
	 * conversations, chat type 1, are keyed by the normalized URI of their number, the same key
	 * deleteConversation uses. Group conversations, chat type 2, are keyed by global group id.
	 * Other chat types are left alone.
	 */
	private static void fillWithFolder(List<Conversation> conversationList) {
		if (conversationList == null) {
			LogApi.e(TAG, "fillWithFolder conversationList is null");
			return;
		}
		List<Conversation.FolderInfo> list = ChatManager.getConvFolderList();
		// With no folders at all, the loop is skipped and every folder path keeps the value it
		// already had.
		if (list.size() == 0) {
			LogApi.i(TAG, "fillWithFolder convFolderList is empty");
			return;
		}
		// The size is read once; the loop changes entries but never adds or removes any.
		for (int i = 0, volume = conversationList.size(); i < volume; ++i) {
			Conversation conversation = conversationList.get(i);
			if (conversation.getChatType() == 1) {
				String onlyUri = SysApi.PhoneUtils.getOnlyUri(conversation.getNumber());
				Conversation.FolderInfo folderInfo = ChatManager.getFolderByConvKey(onlyUri);
				// A conversation without a matching folder gets a null path, which clears any
				// earlier one.
				String folderPath = null;
				if (folderInfo != null) {
					folderPath = folderInfo.folderPath;
				}
				LogApi.i(TAG, "fillWithFolder messageConv onlyUri : " + onlyUri + " folderPath : " + folderPath);
				conversation.setFolderPath(folderPath);
			} else if (conversation.getChatType() == 2) {
				// Group entries here come from fillGroupConversation, which builds
				// GroupConversation objects for chat type 2.
				String globalGrpId = ((GroupConversation) conversation).getGlobalGroupId();
				Conversation.FolderInfo folderInfo = ChatManager.getFolderByConvKey(globalGrpId);
				String folderPath = null;
				if (folderInfo != null) {
					folderPath = folderInfo.folderPath;
				}
				LogApi.i(TAG, "fillWithFolder groupConv globalGrpId : " + globalGrpId + " folderPath : " + folderPath);
				((GroupConversation) conversation).setFolderPath(folderPath);
			}
		}
	}

    /**
     * Builds a placeholder group conversation with only the global group id, the folder path and
     * chat type 2 set; all other fields keep the defaults of the no-argument constructor.
     */
    private static GroupConversation generateGroupConv(String globalGrpId, String folderPath) {
        GroupConversation conversation = new GroupConversation();
        conversation.setGlobalGroupId(globalGrpId);
        conversation.setFolderPath(folderPath);
        conversation.chatType = 2;

        return conversation;
    }

    /**
     * Builds a placeholder one-to-one conversation with only the number, the folder path and chat
     * type 1 set.
     */
    private static MessageConversation generateMsgConv(String number, String folderPath) {
        MessageConversation conversation = new MessageConversation();
        conversation.setNumbers(number);
        conversation.setFolderPath(folderPath);
        conversation.chatType = 1;

        return conversation;
    }

    /**
     * Returns the aggregated conversation for a single number, or a new placeholder when the
     * thread has no matching sms row. The number is normalized to its URI user part to find the
     * thread id. The where clause also leaves out threads whose threads.type is 1, the same
     * exclusion the main list uses.
     */
    protected static MessageConversation getConversation(Context reserve, String number) {
        String userPart = MessageUtil.getUriUserPart(MessageTable.adjustNumber(number));
        long threadId = MessageTable.getConversationIdByAddress(userPart);
        String where = "address is not null and thread_id = " + threadId+
                " and thread_id not in (select _id from threads where type = 1) ";
        List<Conversation> list = new ArrayList<Conversation>(1);
        // The helper appends at most one conversation here, since the where clause pins a single
        // thread_id and the query groups by thread_id.
        getMessageCoversationList(list, where, 1);
        LogApi.d(TAG, "getConversation() number :" + userPart + ", address : " + number + ", threadId:" + threadId + ", isEmpty:" + list.isEmpty());
        MessageConversation messageConversation = null;
        if (list.isEmpty()) {
            messageConversation = new MessageConversation();
            // The placeholder stores the number in the same form fillMessageConversation uses as
            // key: the original number when the private IM extension is supported, the user part
            // otherwise.
            if (Messaging.getInstance().getIsSuptPrvImExt()) {
                messageConversation.setNumbers(number);
            } else {
                messageConversation.setNumbers(userPart);
            }
            messageConversation.setThreadId(threadId);
        } else {
            messageConversation = (MessageConversation)list.get(0);
        }

        return messageConversation;
    }

    /**
     * Assembles the full conversation list. Pinned one-to-one and group threads are left out of
     * the main queries, then fetched by getTopConversationList and put in front in weight order.
     * Trimming happens after that, so pinned entries always survive it. Example: limit 20 with 3
     * pinned and 25 other conversations returns the 3 pinned followed by the 17 newest others.
     */
    protected static List<Conversation> getConversationList(int conversationLimit)
    {
        long startTime = System.currentTimeMillis();
        // A negative limit would make ArrayList throw, so conversationLimit must be 0 or more; 0
        // means the list is not trimmed at the end.
        List<Conversation> list = new ArrayList<Conversation>(conversationLimit);
        String topIds_single = null;
        String topIds_group = null;
        HashMap<Long, ChatGroupEntry> chatGroupEntrys = null;
        // Argument 0 asks for pinned one-to-one thread ids and 1 for pinned group ids. A set such
        // as {4, 9} is joined to "4,9" for the NOT IN clause.
        Set<Long> threads = TopConversation.getConversationIds(0);
        topIds_single = threads.isEmpty() ? null : TextUtils.join(",", threads);
        String where =TextUtils.isEmpty(topIds_single) ?
                "address is not null and address != '' and thread_id not in (select _id from threads where type = 1) and thread_id > 0" :
                "address is not null and address != '' and thread_id not in (select _id from threads where type = 1) and thread_id > 0"
                + " and  thread_id not in (" + topIds_single + ")";
        getMessageCoversationList(list, where, conversationLimit);
        // Every entry so far came from fillMessageConversation, so each one is a
        // MessageConversation; this sets the conversation-level peer name from the number.
        for (Conversation conv : list) {
            ((MessageConversation)conv).setPeerName(MessageTable.queryPeerNameByUri(conv.getNumber()));
        }
        threads = TopConversation.getConversationIds(1);
        topIds_group = threads.isEmpty() ? null : TextUtils.join(",", threads);
        chatGroupEntrys = GroupChatTable.getAllGroupInfoDispInChatList();
        // Without group entries, neither the normal group list nor pinned groups are loaded,
        // because getTopConversationList checks the same map.
        if (null != chatGroupEntrys)
        {
            LogApi.i(TAG, "getConversationList groupInfos is not empty");
            getGroupCoversationList(list, topIds_group, false, conversationLimit, chatGroupEntrys);
        }
        // Mass and custom conversations are not filtered by the pinned ids.
        getMassCoversationList(list, conversationLimit);
        getCustomCoversationList(list);
        if (!list.isEmpty()) {
            // Newest first by conversation time, before the pinned list is put in front.
            sortConversationList(list);
        }
        List<Conversation> topList = getTopConversationList(topIds_single, topIds_group, chatGroupEntrys);
        if (!topList.isEmpty()) {
            list.addAll(0, topList);
        }
        LogApi.i(TAG, "getMessageConversationList() limit: " + conversationLimit +
                ", useTime : " + (System.currentTimeMillis() - startTime));
        LogApi.i(TAG, "getMessageConversationList() conversationList size : " + list.size());
        // Folder paths are set for the whole list, pinned entries included, before the list is
        // trimmed.
        fillWithFolder(list);
        if ((conversationLimit <= 0) || (list.size() <= conversationLimit)) {
            return list;
        }
        // subList returns a view backed by the full list, not a separate copy.
        list = list.subList(0, conversationLimit);

        return list;
    }

    /**
     * Lists one-to-one conversations through the provider's own query, using the context's
     * resolver instead of MessageTable.mContentResolver. Example: limit 10 gives the order clause
     * "date DESC  LIMIT 10", and limit 0 gives just "date DESC". Returns null only when the
     * provider hands back a null cursor; an empty result or an exception gives an empty list.
     */
    protected static List<MessageConversation> getConversationList(Context context, int limit) {
        logger.debug("getMessageConversationList Build.MODEL: " + Build.MODEL);

        String orderBy = "date DESC " + (limit < 1 ? "" : " LIMIT " + limit);
        Cursor cursor = null;
        List<MessageConversation> list = null;
        try {
            // max(date) together with the appended GROUP BY yields one row per thread; SQLite
            // takes the other bare columns from the row with the largest date.
            String[] columns = { "_id", "address", "thread_id", "service_center", "max(date) as date",
                    "count(1) as count", "body", "type", "status"};
            // The selection closes the provider's parenthesis to append a GROUP BY clause
            cursor = context.getContentResolver().query(SmsTable.Sms.CONTENT_URI, columns,
                    "address is not null and address != '' and thread_id not in (select _id from threads where type = 1)) group by (thread_id ",
                    null, orderBy);
            if (cursor == null) {
                LogApi.e(TAG, "SmsTable.Sms.CONTENT_URI query failed!");
                return null;
            }

            list = fillMessageConversations(context, cursor);
        } catch (Exception e) {
            logger.error("getMessageConversationList caught exception = " + e);
            // The cursor is closed here and set to null, so the finally block does not close it a
            // second time.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        if (list == null) {
            list = new ArrayList<MessageConversation>();
        }
        return list;
    }

    /**
     * Appends the custom conversations from GroupChatTable's custom-entry query with no selection.
     * Failures are only logged, and the cursor is always closed.
     */
    private static void getCustomCoversationList(List<Conversation> list) {
        Cursor cursor = null;
        try {
            cursor = GroupChatTable.queryCustomEntry(MessageTable.mContentResolver, null);
            if ((null != cursor) && (cursor.moveToFirst())) {
                fillCustomConversation(cursor, list);
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryGlobalGroupId", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Finds the group message with this id, turns it into a Message, reads its thread id and hands
     * both to the two-argument overload. Returns null when no row matches, or when a step throws.
     */
    protected static GroupConversation getGroupConversation(long messageId) {
        Cursor cursor = null;
        GroupConversation groupConversation = null;
        try {
            List<Message> messagelist = new ArrayList<Message>(2);
            cursor = MessageTable.mContentResolver.query(GroupMessageTable.CONTENT_URI, new String[] { "*" }, "_id=" + messageId, null, null);
            MessageTable.fillGroupMessageList(messagelist, cursor);
            if (messagelist.isEmpty()) {
                return groupConversation;
            }
            Message message = (Message)messagelist.get(0);
            // The cursor is moved back to the first row before thread_id is read, whatever
            // position fillGroupMessageList left it in.
            cursor.moveToFirst();
            long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
            groupConversation = getGroupConversation(threadId, message);
        } catch (Exception localException) {
            logger.error("getMessageByMessageId", localException);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return groupConversation;
    }

    /**
     * Builds one GroupConversation for a thread, with counts taken live from the database. Returns
     * null when the thread has no ChatGroupEntry or when a query throws. RowCount and unreadSize
     * are counted over the thread's group messages. The member count is the number of member rows
     * plus one. A null message leaves numbers and time unset.
     */
    protected static GroupConversation getGroupConversation(long threadId, Message message) {
        GroupConversation groupConversation = null;
        Cursor cursor1 = null;
        Cursor cursor2 = null;
        try {
            ChatGroupEntry chatGroupEntry = GroupChatTable.getGroupChatEntryByThreadId(null, threadId);
            if (null == chatGroupEntry) {
                logger.error("getGroupConversation chatGroupEntry is null");
                return null;
            }
            String[] columns = new String[] {"count(*) as RowCount", "sum(read=0) as unreadSize"};
            String where = "thread_id=" + threadId;
            cursor1 = MessageTable.mContentResolver.query(GroupMessageTable.CONTENT_URI, columns, where, null, null);
            int size = 0;
            int unread = 0;
            // An empty result leaves both counts at 0.
            if (cursor1.moveToFirst()) {
                size = cursor1.getInt(cursor1.getColumnIndex(C_SIZE));
                unread = cursor1.getInt(cursor1.getColumnIndex(C_UNREAD));
            }
            String[] columns2 = new String[] {"count(*) as RowCount"};
            String where2 = "thread_id=" + threadId;
            cursor2 = MessageTable.mContentResolver.query(ChatMemberTable.CONTENT_URI, columns2, where2, null, null);
            int memberCount = 0;
            if (cursor2.moveToFirst()) {
                // Example: 4 member rows in ChatMemberTable give a member count of 5.
                memberCount = cursor2.getInt(cursor1.getColumnIndex(C_SIZE)) + 1;
            }
            groupConversation = new GroupConversation(chatGroupEntry.getName(), chatGroupEntry.getSubject(),
                    chatGroupEntry.getGlobalGroupId(), chatGroupEntry.getChatUri(), message, size, unread,
                    threadId, chatGroupEntry.getStatus(), chatGroupEntry.getIsSavedToContact(),
                    chatGroupEntry.getIsDispInChatList(), chatGroupEntry.getGroupType());
            groupConversation.setMemberCount(memberCount);
            groupConversation.setServerSubject(chatGroupEntry.getServerSubject());
            if (null != message){
              groupConversation.setNumbers(message.getPeer().getNumber());
              groupConversation.setTime(message.getDateTime());
            }
            groupConversation.setOwnerAddr(chatGroupEntry.getOwnerAddr());
            groupConversation.setChairMan(chatGroupEntry.getChairMan());
        } catch (Exception e) {
            logger.error("getGroupConversation", e);
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        }

        return groupConversation;
    }

    /**
     * Lists groups saved to contacts. When pinned group ids exist, it runs the query twice, first
     * for the pinned threads (IN) and then for the rest (NOT IN), and adds both results. The final
     * sort is by topic and time, so pinned groups are not kept in front. The limit applies to each
     * query and again to the merged list.
     */
    protected static List<Conversation> getGroupConversationListSaveInContact(int conversationLimit) {
        List<Conversation> conversationList = new ArrayList<Conversation>(conversationLimit);
        String topIds = null;
        Set<Long> threads = TopConversation.getConversationIds(1);
        topIds = threads.isEmpty() ? null : TextUtils.join(",", threads);
        HashMap<Long, ChatGroupEntry> groupInfos = GroupChatTable.getAllGroupInfoSaveInContact();
        if (null != groupInfos) {
            if (!TextUtils.isEmpty(topIds)) {
                getGroupCoversationList(conversationList, topIds, true, conversationLimit, groupInfos);
                getGroupCoversationList(conversationList, topIds, false, conversationLimit, groupInfos);
            } else {
                getGroupCoversationList(conversationList, topIds, false, conversationLimit, groupInfos);
            }
        }
        if (!conversationList.isEmpty()) {
            // Groups come before any other type; two groups are ordered by topic, or newest first
            // when either topic is null.
            sortGroupConversationListSaveInContact(conversationList);
        }
        if ((conversationLimit <= 0) || (conversationList.size() <= conversationLimit)) {
            return conversationList;
        }
        conversationList = conversationList.subList(0, conversationLimit);
        return conversationList;
    }

    /**
     * Runs the per-thread group-message query and appends the results through
     * fillGroupConversation. The selection is type<>200 AND chat_type=2, with an optional pinned
     * filter. Example: topIds "4,9", isTop false, limit 20 gives "type<>?  AND chat_type=? AND
     * thread_id NOT IN (4,9)) GROUP BY thread_id ORDER BY date DESC, _id DESC LIMIT 20--". Limit 0
     * leaves out the LIMIT clause.
     */
    private static void getGroupCoversationList(List<Conversation> list, String topIds, boolean isTop, int limit,
            HashMap<Long, ChatGroupEntry> groupInfos) {
        Cursor cursor = null;
        try {
            StringBuilder where = new StringBuilder(100);
            where.append("type");
            where.append("<>?  AND ");
            where.append("chat_type");
            where.append("=?");
            String[] whereArgs = new String[] { "200", "2" };
            // Without pinned ids, isTop has no effect, and every group thread matches.
            if(!TextUtils.isEmpty(topIds)){
                where.append(" AND ");
                where.append("thread_id");
                if(!isTop){
                    where.append(" NOT");
                }
                where.append(" IN (");
                where.append(topIds);
                where.append(")");
            }
            // Closes the provider's selection parenthesis and comments out what the provider appends
            where.append(") GROUP BY ");
            where.append("thread_id");
            where.append(" ORDER BY ");
            where.append("date");
            where.append(" DESC");
            where.append(", ");
            where.append("_id");
            where.append(" DESC");
            if (limit > 0) {
                where.append(" LIMIT ");
                where.append(limit);
            }
            where.append("--");
            LogApi.d(TAG, "where = " + where.toString());

            String[] columns = null;
            if (ChatManager.MessageConfig.getBool("CFG_IS_SUPT_CMS_BACKUP")) {
                // With this option, max(date) makes SQLite take the thread's newest row by date.
                columns = new String[]{
                        "_id", "thread_id", "address",
                        "body", "read",
                        "type", "status",
                        "count(*) as " + C_SIZE,
                        "sum(read = 0) as " + C_UNREAD,
                        "max(date) AS date",
                        "global_id",
                        "chat_type", "global_date",
                        "operate_code"};
            } else {
                // Without the option, the trailing max(_id) makes SQLite take the row with the
                // highest _id, and date is that row's date.
                columns = new String[]{
                        "_id", "thread_id", "address",
                        "body", "read",
                        "type", "status",
                        "count(*) as " + C_SIZE,
                        "sum(read = 0) as " + C_UNREAD,
                        "date",
                        "global_id",
                        "chat_type", "global_date",
                        "operate_code", " max(_id)"};
            }
            // The sort order argument is null because ordering and limit are already inside the
            // selection.
            cursor = MessageTable.mContentResolver.query(GroupMessageTable.CONTENT_URI, columns,
                    where.toString(), whereArgs, null);
            if ((cursor == null)) {
                LogApi.e(TAG, "GroupMessageTable.CONTENT_URI query failed!");
                return;
            }
            fillGroupConversation(cursor, list, groupInfos);
        } catch (Exception e) {
            logger.error("getMessageConversationList caught exception = " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the body of the newest message in a thread, read through the provider's conversation
     * URI sorted by date descending. Returns null when the query fails or the thread is empty. The
     * message id is only logged.
     */
    private static String getLatestBodyByConversionId(Context context, long conversationId) {
        String body = null;
        long msgId = 0;
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = { "*" };
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(conversationId));
        String sortOrder = " date desc";
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, null, null, sortOrder);
            if ((cursor != null) && (cursor.moveToFirst())) {
                body = cursor.getString(cursor.getColumnIndex("body"));
                msgId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            logger.error("getLatestBodyByConversionId catch exception");
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        logger.debug("getLatestBodyByConversionId conversationid = " + conversationId + " msgid = " + msgId);
        return body;
    }

    /**
     * Builds a MassConversation from a thread's member rows, using each row's rcs_id as a number.
     * Returns null for a thread id of 0 or less, for a thread with no member rows, and when the
     * query throws. The message and name are passed through as given.
     */
    protected static MassConversation getMassConversation(long threadId, Message message, String name) {
        if (threadId <= 0) {
            logger.debug("getMassConversation() threadId is invalid!");
            return null;
        }
        Cursor cursor = null;
        MassConversation conversation = null;
        try {
            List<String> numbers = new ArrayList<String>();
            cursor = ChatMemberTable.queryByThreadId(MessageTable.mContentResolver, threadId);
            if ((cursor != null) && cursor.moveToFirst()) {
                int idxRcsId = cursor.getColumnIndex("rcs_id");
                do {
                    numbers.add(cursor.getString(idxRcsId));
                } while (cursor.moveToNext());
                conversation = new MassConversation(numbers, message, threadId, name);
            }
        } catch (Exception e) {
            logger.error("getMassConversation", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return conversation;
    }

    /**
     * Runs the per-thread query for rows with chat_type 3 and appends them through
     * fillMassConversation. Unlike the group query, it has no pinned filter, orders by _id alone,
     * and always adds max(_id) to the projection.
     */
    private static void getMassCoversationList(List<Conversation> list, int limit)
    {
        Cursor cursor = null;
        try {
            StringBuilder where = new StringBuilder(100);
            where.append("type")
                    .append("<>?  AND ").append("chat_type").append("=?");
            // Example: limit 20 gives "type<>?  AND chat_type=?) GROUP BY thread_id ORDER BY _id
            // DESC LIMIT 20--".
            String[] whereArgs = new String[] { "200", "3" };
            // Closes the provider's selection parenthesis and comments out what the provider appends
            where.append(") GROUP BY ").append("thread_id").append(" ORDER BY ")
                    .append("_id").append(" DESC");
            if (limit > 0) {
                where.append(" LIMIT ").append(limit);
            }
            where.append("--");
            LogApi.d(TAG, "where = " + where.toString());

            String[] columns = new String[] {
                    "_id", "thread_id", "address",
                    "body", "read",
                    "type", "status",
                    "count(*) as " + C_SIZE,
                    "sum(read = 0) as " + C_UNREAD,
                    "date",
                    "global_id",
                    "chat_type", "global_date",
                    "operate_code", " max(_id)"};
            cursor = MessageTable.mContentResolver.query(GroupMessageTable.CONTENT_URI, columns, where.toString(), whereArgs, null);
            if ((cursor == null)) {
                LogApi.e(TAG, "GroupMessageTable.CONTENT_URI query failed!");
                return;
            }
            fillMassConversation(cursor, list);
        } catch (Exception e) {
            logger.error("getMassCoversationList caught exception = " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds a full SELECT over the sms table, grouped by thread_id, and sends it as the selection
     * of the raw-query URI with no projection. The SQL has no ORDER BY, so callers sort the rows
     * they get: getConversationList sorts by time and getTopConversationList by pin weight.
     * Failures are logged, and nothing is appended.
     */
    private static void getMessageCoversationList(List<Conversation> list, String where, int limit) {
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder(200);
            sql.append("select ");
            sql.append("_id").append(',');
            sql.append("thread_id").append(',');
            sql.append("address").append(',');
            sql.append("body").append(',');
            sql.append("read").append(',');
            sql.append("type").append(',');
            // With either option the row is the thread's newest by date; without them the bare
            // max(_id) aggregate picks its newest by id, as for the group conversations.
            if(ChatManager.MessageConfig.getBool("CFG_IS_SUPT_CMS_BACKUP") ||
                    ChatManager.MessageConfig.getBool("CFG_GET_MESSAGES_ORDER_BY_DATETIME")) {
                sql.append("max(").append("date").append(") AS ").append("date").append(',');
            } else {
                sql.append("date").append(',').append("max(_id)").append(',');
            }
            sql.append("service_center").append(',');
            sql.append("status").append(',');
            sql.append("count(*) as ").append(C_SIZE).append(',');
            sql.append("sum(read = 0) as ").append(C_UNREAD);
            // The caller's where text is wrapped in parentheses so its AND and OR terms stay
            // grouped before GROUP BY. Example: "... sum(read = 0) as unreadSize from sms where
            // (thread_id = 7) GROUP BY thread_id".
            sql.append(" from ").append("sms").append(" where (").append(where).append(") GROUP BY ").append("thread_id");
            LogApi.i(TAG, "getMessageCoversationList selection : " + sql.toString());
            cursor = MessageTable.mContentResolver.query(SmsTable.Sms.RAW_QUERY_CONTENT_URI, null, sql.toString(), null, null);
            if (cursor == null) {
                LogApi.e(TAG, "SmsCONTENT_URI query failed!");
                return;
            }
            fillMessageConversation(cursor, list);
        } catch (Exception e) {
            logger.error("getMessageConversationList caught exception = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True only for a non-empty string that starts with "rcs.". Example: "rcs.location" gives
     * true, while null or "" gives false.
     */
    private static boolean getRcsImType(String serviceCenter) {
        return (!TextUtils.isEmpty(serviceCenter)) && (serviceCenter.startsWith("rcs."));
    }

    /**
     * Compares case-insensitively, unlike the plain equals checks in fillMessageConversations.
     */
    private static boolean getSmsTableReadReverseModel() {
        return (Build.MODEL.equalsIgnoreCase("HTC One S")) || (Build.MODEL.equalsIgnoreCase("HTC Z715e"))
                || (Build.MODEL.equalsIgnoreCase("HTC Z710e")) || (Build.MODEL.equalsIgnoreCase("HTC Desire HD A9191"))
                || (Build.MODEL.equalsIgnoreCase("HTC S720e"));
    }

    /**
     * Counts the rows the redirected query returns by stepping through them one by one. An empty
     * result or any exception gives 0.
     */
    public static int getThreadCount(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        int count = 0;
        try {
            // The projection redirects the query to the threads table
            cursor = contentResolver.query(SmsTable.Sms.CONTENT_URI, new String[] { "* from threads--" }, null, null, null);
            if (cursor.moveToFirst()) {
                do{
                    count++;
                }while(cursor.moveToNext());
            } else {
                count = 0;
            }
            logger.debug("getThreadCount count = " + count);
        } catch (Exception e) {
            logger.error("getThreadCount", e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return count;
    }

    /**
     * Loads pinned group threads, then pinned one-to-one threads, with no limit on either, and
     * orders them by pin weight, highest first. Group pins need the group map; without it they are
     * skipped.
     */
    private static List<Conversation> getTopConversationList(String topIds_single, String topIds_group, HashMap<Long, ChatGroupEntry> groupInfos) {
        logger.debug("getTopConversationList() topIds_single:" + topIds_single + ",topIds_group:" + topIds_group);
        List<Conversation> list = new ArrayList<Conversation>();
        if (!TextUtils.isEmpty(topIds_group) && groupInfos != null) {
            getGroupCoversationList(list, topIds_group, true, 0,  groupInfos);
        }
        if (!TextUtils.isEmpty(topIds_single)) {
            String where = "address is not null and address != '' and thread_id in (" + topIds_single + ")";
            getMessageCoversationList(list, where, 0);
        }
        if (!list.isEmpty()) {
            Collections.sort(list, new Comparator<Conversation>(){
                public int compare(Conversation conv1, Conversation conv2)
                {
                    // The weight key type is 1 for group conversations (chat type 2) and 0
                    // otherwise, matching the argument given to getConversationIds. Example:
                    // weights 3 and 7 put the weight-7 conversation first.
                    int type1 = (conv1.getChatType() == 2 ? 1 : 0);
                    Integer weight1 = TopConversation.getWeight(type1, conv1.getThreadId());
                    int type2 = (conv2.getChatType() == 2 ? 1 : 0);
                    Integer weight2 = TopConversation.getWeight(type2, conv2.getThreadId());
                    return weight2.compareTo(weight1);
                }
            });
        }
        return list;
    }

    /**
     * Counts unread rows across the whole sms table, with no thread filter. An aggregate without
     * GROUP BY returns one row. Returns 0 when the cursor is null, the table is empty or the query
     * throws.
     */
    protected static int getTotalUnreadMessageCount() {
        Cursor cursor = null;
        int unreadMsgCount = 0;
        try {
            StringBuilder sql = new StringBuilder(200);
            sql.append("select ");
            sql.append("_id").append(',');
            sql.append("read").append(',');
            sql.append("sum(read = 0) as ").append(C_UNREAD);
            sql.append(" from ").append("sms");
            LogApi.i(TAG, "getTotalUnreadMessageCount selection : " + sql.toString());
            cursor = MessageTable.mContentResolver.query(SmsTable.Sms.RAW_QUERY_CONTENT_URI, null, sql.toString(), null, null);
            if (cursor == null) {
                LogApi.e(TAG, "getTotalUnreadMessageCount query failed!");
                return 0;
            }

            if (cursor.moveToFirst()) {
                unreadMsgCount = cursor.getInt(cursor.getColumnIndex(C_UNREAD));
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getTotalUnreadMessageCount caught exception = " + e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return unreadMsgCount;
    }

    /**
     * Sorts newest first by conversation time. Example: times 100 and 200 put the 200 entry first.
     */
    private static void sortConversationList(List<Conversation> conversationList) {
        Collections.sort(conversationList, new Comparator<Conversation>(){
            public int compare(Conversation conv1, Conversation conv2) {
                return Long.valueOf(conv2.getTime()).compareTo(Long.valueOf(conv1.getTime()));
            }
        });
    }

    /**
     * Puts group conversations before every other kind. Two groups are ordered by topic with
     * String.compareTo, which is case-sensitive; if either topic is null, they are ordered newest
     * first. Two entries that are not groups are ordered newest first.
     */
    private static void sortGroupConversationListSaveInContact(List<Conversation> conversationList) {
        Collections.sort(conversationList, new Comparator<Conversation>(){
            public int compare(Conversation conv1, Conversation conv2) {
                int compareResult;
                if ((conv1 instanceof GroupConversation) && (conv2 instanceof GroupConversation)) {
                    String topic1 = ((GroupConversation)conv1).getTopic();
                    String topic2 = ((GroupConversation)conv2).getTopic();
                    if ((topic1 == null) || (topic2 == null)) {
                        compareResult = Long.valueOf(conv2.getTime()).compareTo(Long.valueOf(conv1.getTime()));
                    } else {
                        compareResult = topic1.compareTo(topic2);
                    }
                } else if (conv1 instanceof GroupConversation) {
                    compareResult = -1;
                } else if (conv2 instanceof GroupConversation) {
                    compareResult = 1;
                } else {
                    compareResult = Long.valueOf(conv2.getTime()).compareTo(Long.valueOf(conv1.getTime()));
                }

                return compareResult;
            }
        });
    }
}
