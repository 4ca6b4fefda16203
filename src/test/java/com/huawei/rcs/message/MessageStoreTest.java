/*
 * Exercises the message store against a freshly registered MessageProvider in each test. Messages
 * are written through MessageTable or through the ChatManager callbacks the stack would call. They
 * are read back through MessageConversation, MessageTable, GroupMessageTable and
 * ConversationTable. setUp rebuilds the provider's static helper and the MessageTable singleton,
 * so no rows carry over between tests.
 */
package com.huawei.rcs.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.message.provider.RcsProviderHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The message store under the chat screens: single chat messages kept per thread in the in-app sms
 * table and listed in pages, their send status, drafts, unread counts and read marks, file
 * transfer records and their status, group messages, and incoming messages from the stack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageStoreTest {
    /**
     * Default peer; most tests keep all their messages in its thread.
     */
    private static final String PEER = "+375291234567";

    private MessageTable table;

    @Before
    public void setUp() {
        // The open helper is static, so it is closed and cleared before the provider is registered
        // again; otherwise one test's database could be reused by the next.
        if (MessageProvider.getSQLiteOpenHelper() != null) {
            MessageProvider.getSQLiteOpenHelper().close();
        }
        RcsProviderHelper.clearInstance();
        Robolectric.setupContentProvider(MessageProvider.class, "com.huawei.rcs.messaging");
        MessageTable.createInstance(RuntimeEnvironment.getApplication());
        table = MessageTable.getInstance();
    }

    /**
     * Writes an outgoing text whose global id is g- followed by the body, so tests can find its
     * row again through ChatManager.queryMsgId.
     */
    private long send(long threadId, String body) {
        return table.addOutgoingTextMessage(threadId, PEER, body, "g-" + body, "rcs.im", null, null, null, -1, 0);
    }

    /**
     * Joins bodies with single spaces in list order; an empty list gives an empty string.
     */
    private static String bodies(List<Message> list) {
        StringBuilder sb = new StringBuilder();
        for (Message m : list) {
            sb.append(m.getBody()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void singleChatMessagesAreListedInPagesOldestFirst() {
        long threadId = table.getOrCreateThreadId(PEER);
        assertTrue(threadId > 0);
        // Asking again for the same peer returns the existing thread instead of creating a new
        // one.
        assertEquals(threadId, table.getOrCreateThreadId(PEER));
        assertTrue(threadId != table.getOrCreateThreadId("+375297654321"));
        for (int i = 1; i <= 5; i++) {
            send(threadId, "m" + i);
        }
        MessageConversation conv = new MessageConversation(PEER, null, 0, 0, threadId);

        // The expected bodies fix the paging rules. A page holds the newest three (m3 m4 m5),
        // oldest first, and more before m3 gives m1 m2. A list from m4 includes m4 itself, and the
        // latest one after m3 is m4.
        List<Message> page = conv.getMessageList(3);
        assertEquals("m3 m4 m5", bodies(page));
        assertEquals("m1 m2", bodies(conv.getMoreMessageList(page.get(0), 10)));
        assertEquals("m4 m5", bodies(conv.getMessageList(page.get(1))));
        assertEquals("m4", bodies(conv.getLatestMessages(page.get(0), 1)));
        assertEquals(5, conv.getAllMessageList().size());
        assertTrue(page.get(0) instanceof TextMessage && page.get(0).isSender());
        assertEquals("g-m3", page.get(0).getGlobalMsgId());
    }

    @Test
    public void sendStatusFollowsTheStack() {
        long threadId = table.getOrCreateThreadId(PEER);
        long sent = send(threadId, "a");
        long failed = send(threadId, "b");
        // A new outgoing message starts as SENDING. The type argument 1 is used for every
        // single-chat lookup here, while the group test passes 2.
        assertEquals(MessageConsts.MessageStatus.SENDING, table.getMessageByMessageId(sent, 1).getStatus());

        // the stack's delivery reports reach the store through the chat manager's callbacks
        ChatManager chat = ManagerFactory.createChatManager();
        chat.setContext(RuntimeEnvironment.getApplication()); // as Messaging does
        assertEquals(sent, chat.queryMsgId("g-a"));
        // Delivery result 1 marks the row SENT and -1 marks it FAILED, as the two checks that
        // follow expect.
        chat.onMessageDeliveryStatusUpdate(sent, 1, null);
        chat.onMessageDeliveryStatusUpdate(failed, -1, null);
        assertEquals(MessageConsts.MessageStatus.SENT, table.getMessageByMessageId(sent, 1).getStatus());
        assertEquals(MessageConsts.MessageStatus.FAILED, table.getMessageByMessageId(failed, 1).getStatus());

        long pending = send(threadId, "c");
        // Only rows still SENDING change: the pending message becomes FAILED, while the one
        // already SENT keeps its status.
        MessageTable.markAllSendingMessageStatusAsFailed();
        assertEquals(MessageConsts.MessageStatus.FAILED, table.getMessageByMessageId(pending, 1).getStatus());
        assertEquals(MessageConsts.MessageStatus.SENT, table.getMessageByMessageId(sent, 1).getStatus());
    }

    @Test
    public void draftIsOnePerThreadAndNotAMessage() {
        long threadId = table.getOrCreateThreadId(PEER);
        send(threadId, "hello");
        MessageConversation conv = new MessageConversation(PEER, null, 0, 0, threadId);
        assertNull(conv.getDraft());

        // Saving twice leaves one draft, the latest, and the draft never shows up among the
        // thread's messages.
        assertTrue(conv.saveDraft("first"));
        assertTrue(conv.saveDraft("second"));
        assertEquals("second", conv.getDraft());
        assertEquals("hello", bodies(conv.getAllMessageList()));

        conv.removeDraft();
        assertNull(conv.getDraft());
    }

    @Test
    public void incomingMessagesAreUnreadUntilRead() {
        ChatManager chat = ManagerFactory.createChatManager();
        // Two incoming messages from the peer, as the stack would report them; they land in the
        // same thread that getOrCreateThreadId returns below.
        chat.onReceiveIncomingMessage("g-in1", "Ann", PEER, "hi", null, false, 0, 0, 0, null, null, null, null, true,
                0, 0);
        chat.onReceiveIncomingMessage("g-in2", "Ann", PEER, "there", null, false, 0, 0, 0, null, null, null, null,
                true, 0, 0);
        long threadId = table.getOrCreateThreadId(PEER);
        send(threadId, "mine");
        // Only the two incoming messages count as unread; the own outgoing one does not.
        assertEquals(2, MessageTable.getUnreadMessagesCount(threadId));

        long first = chat.queryMsgId("g-in1");
        Message incoming = table.getMessageByMessageId(first, 1);
        assertEquals("hi", incoming.getBody());
        assertEquals(PEER, incoming.getPeer().getNumber());
        assertEquals(MessageConsts.MessageStatus.RECEIVED, incoming.getStatus());
        // Reading one message lowers the thread's count by exactly one, and reading the
        // conversation then clears the rest.
        incoming.read();
        assertEquals(1, MessageTable.getUnreadMessagesCount(threadId));

        MessageConversation conv = new MessageConversation(PEER, null, 3, 1, threadId);
        conv.read();
        assertEquals(0, MessageTable.getUnreadMessagesCount(threadId));
        assertEquals(0, conv.getUnreadMessageCount());
    }

    @Test
    public void fileTransferRecordTracksItsMessageAndStatus() {
        long threadId = table.getOrCreateThreadId(PEER);
        // An outgoing file is a message row plus a transfer record that points to it by message id
        // and carries global transfer id gt-1. The record can then be found by each of its three
        // ids.
        long msgId = table.addOutgoingFileTransferAttachedTextMessage(threadId, PEER, "[File]", "rcs.file", null, null,
                null, 0);
        long recordId = table.addFileTransferEntry(threadId, msgId, PEER, null, FileTransferTable.TYPE_OUTGOING,
                "/sdcard/a.pdf", null, "rcs.file", 2048, null, 0, 0L, null, null, "gt-1", 1, null, 0L,
                FileTransferTable.STATUS_READY, null, null, null, null, true, 0, null);
        assertTrue(recordId > 0);

        FileMessage file = table.getFileMessageByRecordId(recordId);
        assertNotNull(file);
        assertEquals(msgId, file.getKeyId());
        assertEquals(recordId, table.getFileTransferEntryByGlobalTransId("gt-1").getRecordId());
        assertEquals(recordId, table.getFileTransferEntryByMsgId(msgId, 1).getRecordId());

        // The status update is visible both from the record and from the query by global transfer
        // id.
        assertTrue(table.updateFileTransferStatus(recordId, FileTransferTable.STATUS_TRANSFERRING));
        assertEquals(FileTransferTable.STATUS_TRANSFERRING, table.getFileTransferEntryByRecordId(recordId).getStatus());
        assertEquals(FileTransferTable.STATUS_TRANSFERRING, table.queryFileTransferStatus("gt-1"));

        // Removes the record and its message together, so neither lookup finds anything
        // afterwards.
        MessageTable.deleteMessageForResume(recordId, msgId, 1);
        assertNull(table.getFileTransferEntryByRecordId(recordId));
        assertNull(table.getMessageByMessageId(msgId, 1));
    }

    @Test
    public void groupMessagesAreStoredPerGroup() {
        // The group's thread id comes from the group entry. The group can be found by its name
        // and, once saved, by its global group id.
        long threadId = table.addOutgoingChatGroupEntry(0, "grp1", "Topic", 1000L, null, null, null, 0, null, null);
        assertTrue(threadId > 0);
        assertEquals(threadId, table.getChatGroupEntryByGroupName("grp1").getThreadId());
        table.saveGroupGlobalGroupId(threadId, "gg-1", "sip:grp1@x");
        assertEquals("grp1", table.getChatGroupEntryGlobalGroupId("gg-1").getName());

        long m1 = table.addOutgoingTextGroupMessage(threadId, "one", "gm-1", -1, -1L, 0, 0, null);
        table.addOutgoingTextGroupMessage(threadId, "two", "gm-2", -1, -1L, 0, 0, null);
        GroupMessageTable.addGroupDraftMessage(threadId, "draft");

        // With a limit of 2, the list holds the two sent messages in send order, and the first one
        // starts as SENDING.
        List<Message> list = MessageTable.getMessageList(threadId, 2, MessageTable.ModeInfo.getModeInfo(0, -1));
        assertEquals("one two", bodies(list));
        assertEquals(MessageConsts.MessageStatus.SENDING, list.get(0).getStatus());

        // The stack's send confirmation marks the group message SENT; group lookups pass type 2.
        ManagerFactory.createChatManager().onGroupChatSendMsgOk(m1);
        assertEquals(MessageConsts.MessageStatus.SENT, table.getMessageByMessageId(m1, 2).getStatus());
    }

    @Test
    public void conversationListShowsEachThreadWithItsLastMessageAndUnreadCount() throws InterruptedException {
        // Initialises the messaging layer and orders conversations by time before any message is
        // written.
        Messaging.getInstance(RuntimeEnvironment.getApplication());
        ChatManager.MessageConfig.set("CFG_GET_MESSAGES_ORDER_BY_DATETIME", "1");
        ChatManager chat = ManagerFactory.createChatManager();
        chat.onReceiveIncomingMessage("g-x1", "Bob", "+111", "old", null, false, 0, 0, 0, null, null, null, null,
                true, 0, 0);
        // The pauses give the three messages distinct timestamps, so the expected order does not
        // hinge on ties.
        Thread.sleep(5);
        chat.onReceiveIncomingMessage("g-x2", "Ann", PEER, "from ann", null, false, 0, 0, 0, null, null, null, null,
                true, 0, 0);
        Thread.sleep(5);
        send(table.getOrCreateThreadId(PEER), "reply");

        // The peer's thread comes first because its last message, the reply, is newest. It holds
        // two messages with one unread, and the +111 thread follows.
        List<Conversation> list = ConversationTable.getConversationList(10);
        assertEquals(2, list.size());
        Conversation first = list.get(0);
        assertEquals(PEER, first.getNumber());
        assertEquals("reply", first.getLastMsg().getBody());
        assertEquals(2, first.getMessageCount());
        assertEquals(1, first.getUnreadMessageCount());
        assertEquals("+111", list.get(1).getNumber());
    }

    @Test
    public void fileSharedAsFailedShowsAsFailedFileMessage() {
        Messaging.getInstance(RuntimeEnvironment.getApplication());
        long threadId = table.getOrCreateThreadId(PEER);
        MessageConversation conv = new MessageConversation(PEER, null, 0, 0, threadId);

        // Sharing as failed yields a message of type 4 with FAILED status and a FAILED transfer
        // record, leaving exactly one message in the thread.
        FileMessage file = conv.sendFileAsFailed("/sdcard/report.pdf");
        assertNotNull(file);
        assertEquals(4, file.getType());
        assertEquals(MessageConsts.MessageStatus.FAILED, file.getStatus());
        assertEquals(FileTransferTable.STATUS_FAILED,
                table.getFileTransferEntryByMsgId(file.getKeyId(), 1).getStatus());
        assertEquals(1, conv.getAllMessageList().size());
    }
}
