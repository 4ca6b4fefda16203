/*
 * Collects the fixed values the messaging code shares: content URIs for chat, file and group-chat
 * data, the column names used with them, and integer or string codes for chat types, transfer
 * protocols, statuses, directions, roles and message kinds. Every URI is built from one base URI,
 * which comes from the authority the message provider class returns when this class initializes.
 * The nested classes hold nothing but constants. Callers pair a URI from a ContentUri class with
 * the column names of the matching column class, and compare stored values against the code
 * classes. Direction codes are not the same in every class, so each value must be read with the
 * class that defines it.
 */
package com.huawei.rcs.message;

import android.net.Uri;

import com.huawei.rcs.message.provider.JoynMessageProvider;

public class MessageConsts {
    static String AUTHORITY = JoynMessageProvider.getAuth();
    
    // Constants for Uri
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static class ChatContentUri {
        // Chat definition content uri
        public static final Uri ALL_MESSAGE = Uri.withAppendedPath(CONTENT_URI, "chat");
        public static final Uri CONVERSATION = Uri.withAppendedPath(CONTENT_URI, "thread");
        public static final Uri CONVERSATION_MESSAGE = Uri.withAppendedPath(CONTENT_URI, "conversation_message");
        public static final Uri CONTACT_MESSAGE = Uri.withAppendedPath(CONTENT_URI, "contact_message");
    }
    
    // Constants for file transfer
    public static final class FileContentUri {
        // File definition content uri
        public static final Uri FILE_ALL = Uri.withAppendedPath(CONTENT_URI, "file");
        /**
         * The single-chat and group-chat lookups differ only by the group_ prefix in the segment,
         * for example file_message_id against file_group_message_id.
         */
        public static final Uri FILE_MESSAGE_ID = Uri.withAppendedPath(CONTENT_URI, "file_message_id");
        public static final Uri FILE_CONVERSATION_ID = Uri.withAppendedPath(CONTENT_URI, "file_conversation_id");

        public static final Uri FILE_GROUP_MESSAGE_ID = Uri.withAppendedPath(CONTENT_URI, "file_group_message_id");
        public static final Uri FILE_GROUP_CONVERSATION_ID = Uri.withAppendedPath(CONTENT_URI, "file_group_conversation_id");
    }
    
    /**
     * The codes start at 1, so 0 matches none of the chat types here.
     */
    public static final class ChatType {
        public static final int SINGLE = 1;
        public static final int GROUP = 2;
        public static final int MASS = 3;
    }
    
    /**
     * THREAD_ID and CONVERSATION_ID name two distinct columns, thread_id and conversation_id, so
     * they cannot replace each other in a projection or selection.
     */
    public static final class FavoriteMessage {
        public static final String ID = "_id";
        public static final String GROUP_CHAT_URI = "group_chat_uri";
        public static final String THREAD_ID = "thread_id";
        public static final String ISSENDER = "issender";
        public static final String FILE_TYPE = "file_type";
        public static final String DATE = "date";
        public static final String CHATTYPE = "chat_type";
        public static final String ADDRESS = "address";
        public static final String COLLECTDATE = "collectdate";
        public static final String GROUP_NAME = "group_name";
        public static final String TYPE = "type";
        public static final String BODY = "body";
        public static final String SUBJECT = "subject";
        public static final String CONTRIBUTION_ID = "contribution_id";
        public static final String SERVICEKIND = "service_kind";
        public static final String CONVERSATION_ID ="conversation_id";
        public static final String FILE_SIZE ="file_size";
        public static final String FILE_NAME ="file_name";
        public static final String FILE_TRANS_ID ="file_trans_id";
        public static final String FILE_PREVIEWIMAGE ="file_previewImage";
    }
    
    /**
     * UNKNOWN takes the next value, 2, after the two named protocols.
     */
    public static final class TransferPrototol {
        public static final int MSRP = 0;
        public static final int HTTP = 1;
        public static final int UNKNOWN = 2;
    }
    
    /**
     * The value 10 is not assigned, so the code after DISPLAYED (9) is UNDELIVERED (11).
     */
    public static final class FileStatus {
        public static final int READY = 0;
        public static final int ACCEPTED = 1;
        public static final int TRANSFERRING = 2;
        public static final int COMPLETED = 3;
        public static final int CANCELED = 4;
        public static final int REJECTED = 5;
        public static final int TERMINATED = 6;
        public static final int FAILED = 7;
        public static final int DELIVERED = 8;
        public static final int DISPLAYED = 9;
        public static final int UNDELIVERED = 11;
    }
    
    /**
     * Several column names differ from their constant names: CONVERSATION_ID is thread_id,
     * CONTACT_NUMBER is peer_uri, FILE_CONTENT is file_path and FILE_ICON is compress_path.
     * Queries should therefore use these constants rather than strings built from the constant
     * names.
     */
    public static final class File {
        public static final String ID ="_id";
        
        public static final String FILE_ICON = "compress_path";
        public static final String FILE_NAME = "file_name";
        public static final String FILE_SIZE = "file_size";
        public static final String FILE_CONTENT = "file_path";
        public static final String FILE_VALIDITY = "file_validity";
        public static final String DURATION = "file_duration";
        
        public static final String TRANSFERRED = "transfer_progress";
        public static final String STATE = "transfer_status";
        public static final String CONVERSATION_ID = "thread_id";
        public static final String TYPE = "file_type";
        public static final String CHAT_TYPE = "chat_type";
        public static final String MESSAGE_ID = "msg_id";
        public static final String CONTACT_NAME = "peer_name";
        public static final String CONTACT_NUMBER = "peer_uri";
        
        public static final String TRANSFER_PROTOTOL = "transfer_type";
        public static final String GLOBAL_TRANSFER_ID = "global_trans_id";
        /**
         * This is package-private, so only code in this package can refer to it.
         */
        static final String TRANSFER_ID = "transfer_id";
        public static final String FILE_DOWNLOAD_URL = "file_download_url";
        
        /**
         * DIRECTION maps to the column named type, the same name used by Chat.TYPE and
         * GroupConversation.DIRECTION.
         */
        public static final String DIRECTION = "type";
    }

    /**
     * Incoming is 1 and outgoing is 2 here and in GroupDirection, while MessageDirection uses 0
     * and 1. A value taken from one scheme cannot be compared with the other.
     */
    public static class FileDirection {
        public static final int INCOMING = 1;
        public static final int OUTGOING = 2;
    }
    
    // Constants for group chat
    public static final class GroupContentUri {
     // Group chat definition content uri
        public static final Uri CONVERSATION = Uri.withAppendedPath(CONTENT_URI, "group_conversation");
        public static final Uri CONVERSATION_GROUP_ID = Uri.withAppendedPath(CONTENT_URI, "conversation_group_id");
        public static final Uri ALL_MESSAGE = Uri.withAppendedPath(CONTENT_URI, "group_all_message");
        public static final Uri CONVERSATION_MESSAGE = Uri.withAppendedPath(CONTENT_URI, "group_conversation_message");
        public static final Uri ALL_MEMBER = Uri.withAppendedPath(CONTENT_URI, "group_all_member");
        public static final Uri CONVERSATION_MEMBER = Uri.withAppendedPath(CONTENT_URI, "group_conversation_member");
    }

    public static final class GroupConversation {
        public static final String ID = "_id";
        public static final String GROUP_ID = "global_group_id";
        
        public static final String SUBJECT = "subject";
        
        public static final String OWNER_NUMBER = "owner_addr";
        
        public static final String STATUS = "status";
        
        public static final String DIRECTION = "type";
        public static final String TIMESTAMP = "date";
        public static final String CHAT_URI = "chat_uri";
        
        /**
         * DATA1 and DATA2 carry generic names, but their columns are is_saved_to_contact and
         * is_disp_in_chat_list.
         */
        public static final String DATA1 = "is_saved_to_contact";
        public static final String DATA2 = "is_disp_in_chat_list";
        
        /**
         * This is package-private, unlike the other column names in this class.
         */
        static final String NAME = "name";
    }

    /**
     * The codes run without gaps from INVALID (0) to DUMMY_END (6).
     */
    public static class GroupStatus {
        public static final int INVALID = 0;
        public static final int READY = 1;
        public static final int NEEDACTIVE = 2;
        public static final int END = 3;
        public static final int NEEDEND = 4;
        public static final int REJECTED = 5;
        public static final int DUMMY_END = 6;
    }

    public static class GroupDirection {
        public static final int INCOMING = 1;
        public static final int OUTGOING = 2;
    }

    /**
     * The codes fall into bands: text at 1, 3 and 4, CLEAR_MARK at 30, member events 50 to 53,
     * group events 60 to 64 with 62 unused, and paired content kinds from 100 to 111, with NONE at
     * 130. In the 100 band each send code is even and its receive code is one higher, for example
     * PTT_SEND 104 and PTT_RECV 105.
     */
    public static final class GroupMessageType {
        public static final int CLEAR_MARK = 30;
        
        public static final int TEXT_RECV = 1;
        public static final int TEXT_SEND = 4;
        public static final int TEXT_DRAFT = 3;
        
        public static final int IMAGE_SEND = 102;
        public static final int IMAGE_RECV = 103;
        
        public static final int FILE_SEND = 100;
        public static final int FILE_RECV = 101;
        
        public static final int PTT_SEND = 104;
        public static final int PTT_RECV = 105;
        
        public static final int VCARD_SEND = 106;
        public static final int VCARD_RECV = 107;
        
        public static final int LOCATION_SEND = 108;
        public static final int LOCATION_RECV = 109;
        
        public static final int VIDEO_SEND = 110;
        public static final int VIDEO_RECV = 111;
        
        public static final int GROUP_INIVTE = 60;
        public static final int GROUP_END = 61;
        public static final int GROUP_CHAIRMAN_CHANGE = 63;
        public static final int GROUP_SUBJECT_CHANGE = 64;
        
        public static final int MEMBER_ENTER = 50;
        public static final int MEMBER_LEAVE = 51;
        public static final int MEMBER_INIVTE = 52;
        public static final int MEMBER_REJECT = 53;
        
        public static final int NONE = 130;
    }

    /**
     * The value 3 is not assigned. The two FT_ codes continue at 5 and 6 after FAILURE (4).
     */
    public static final class GroupMessageStatus {
        public static final int SENDING = 0;
        public static final int SENT = 1;
        public static final int RECEIVED = 2;
        public static final int FAILURE = 4;
        
        public static final int FT_RECVING = 5;
        public static final int FT_RECVED = 6;
    }

    /**
     * CONTACT_NUMBER maps to the column rcs_id, not to a column named after a number.
     */
    public static final class GroupMember {
        public static final String ID ="_id";
        public static final String CONVERSATION_ID = "thread_id";
        
        public static final String STATUS = "status";
        public static final String NICKNAME = "nickname";
        public static final String CONTACT_NUMBER = "rcs_id";

        public static final String ROLE = "role";
    }
    
    public static class GroupMemberRole {
        public static final int ROLE_NONE = 0;
        public static final int ROLE_PARTICIPANT = 1;
        public static final int ROLE_INITIATOR = 2;
    }
    
    public static class GroupMemberStatus {
        public static final int DEFAULT = 0;
        public static final int CONNECTED = 1;
        public static final int DISCONNECTED = 2;
        public static final int DELETED = 3;
        public static final int PENDING = 4;
        public static final int DISCONNECTING = 5;
        /**
         * REJECTED is protected, so outside this package only subclasses of GroupMemberStatus can
         * see it.
         */
        protected static final int REJECTED = 6;
    }
    
    // Constants for chat
    public static final class Type {
        /**
         * ALL is 0 and the six specific kinds take 1 to 6.
         */
        public static final int ALL = 0;
        public static final int INBOX = 1;
        public static final int SENT = 2;
        public static final int DRAFT = 3;
        public static final int OUTBOX = 4;
        public static final int FAILED = 5;
        public static final int QUEUED = 6;
    }
    
    public static final class MessageType {
        /**
         * Each kind is an exact string with the rcs. prefix. The ImType codes mostly start with
         * rcs.im, but IPSMS is rcs.ipsms and SYSTEM is rcs.sysim, so a prefix test on rcs.im would
         * miss both.
         */
        public static final String LOCATION = "rcs.location";
        public static final String VCARD = "rcs.vcard";
        public static final String IMAGE = "rcs.image";
        public static final String FILE = "rcs.file";
        public static final String PTT = "rcs.ptt";
        public static final String VIDEO = "rcs.video";

        public static final class ImType {
            public static final String OFFLINE_SMS = "rcs.im.offline_sms";
            public static final String FORCE_SMS = "rcs.im.force_sms";
            public static final String OFFLINE_STORE = "rcs.im.offline_store";
            public static final String IPSMS = "rcs.ipsms";
            public static final String NORMAL = "rcs.im";
            public static final String SYSTEM = "rcs.sysim";
        }
    }

    public static final class MessageStatus {
        /**
         * These two are package-private. COMPLETE and the public READ are both 0, so a stored 0
         * matches both constants.
         */
        static final int NONE = -1;
        static final int COMPLETE = 0;
        
        /**
         * The public codes are 0, 2, 4, 8, 9, 16, 32 and 64. The numbers are not in the order the
         * constants are declared, so each one should be compared by name.
         */
        public static final int READ = 0;
        public static final int RECEIVED = 4;
        public static final int SENDING = 32;
        public static final int SENT = 16;
        public static final int FAILED = 64;
        public static final int DELIVERED = 8;
        public static final int UNDELIVERED = 9;
        public static final int DRAFT = 2;
    }
    
    /**
     * This class is protected, so only this package and subclasses of MessageConsts can use these
     * direction codes.
     */
    protected static final class MessageDirection {
        public static final int INCOMING = 0;
        public static final int OUTGOING = 1;
    }

    public static class Chat {
        public static final String ID = "_id";
       
        public static final String CONVERSATION_ID = "thread_id";
        public static final String CONTACT_NUMBER = "address";
        public static final String MESSAGE_ID = "msg_id";
        public static final String MESSAGE_TYPE = "im_type";
        
        public static final String MESSAGE_STATUS = "status";
        public static final String TIMESTAMP = "date";
        public static final String READ = "read";
        public static final String BODY = "body";
        
        public static final String GLOBAL_MESSAGE_ID = "global_id";
        public static final String GLOBAL_MESSAGE_DATE = "global_date";
        public static final String TYPE = "type";

        /**
         * These three protected keys use camelCase strings, unlike the snake_case column names
         * above.
         */
        protected static final String REF_NUMBER = "RefNumber";
        protected static final String TOTAL_NUMBER = "totalNumber";
        protected static final String CURRENT_NUMBER = "currentNumber";
    }
    
    /**
     * The column names match GroupConversation's ID, TIMESTAMP and CHAT_URI: _id, date and
     * chat_uri.
     */
    public static final class ChatConversation {
        public static final String ID = "_id";
        public static final String TIMESTAMP = "date";
        public static final String CHAT_URI = "chat_uri";
    }

}
