/*
 * Holds one text message whose stored body may be plain text or a JSON object, and resends it on
 * the path that matches its chat type. The JSON form is parsed lazily into a transient cache the
 * first time the body or a named parameter is read; plain text is wrapped so it reads the same
 * way. Resending picks one of four routes from the chat type, the message's own type and the
 * normal/extended flag: the platform SMS manager, a file-message resend for locations, or the
 * matching Messaging call. A static helper loads the newest SMS for a contact's thread.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage extends Message {
    private static final int TEXT_TYPE_EXT_MESSAGE = 1;
    private static final int TEXT_TYPE_MESSAGE = 0;
    private static final long serialVersionUID = -4756841962521128825L;
    /**
     * Lazily built view of body that always carries a "body" key once set; transient, so after
     * deserialization it is rebuilt from body on the next read.
     */
    private transient JSONObject mJsonObject;

    protected TextMessage(long msgId, boolean isOutgoing, PeerInfo peer, String address, String groupChatId, int status, int chatType) {
        super(msgId, isOutgoing, peer, address, groupChatId, status, chatType);
    }

    /**
     * Keeps bodyJson unparsed; initJson turns it into the cached JSON view only when a getter
     * first needs it.
     */
    protected TextMessage(long msgId, boolean isOutgoing, PeerInfo peer, String address, String groupChatId, String bodyJson, int messageStatus) {
        super(msgId, isOutgoing, peer, address, groupChatId, 1, messageStatus);
        this.body = bodyJson;
    }

    /**
     * Returns the newest SMS in the contact's thread, or null when there is none or when any
     * exception during query or filling is logged and swallowed.
     */
    protected static Message getLastestSms(String contact) {
        LogApi.d(TAG, "getLastestSms " + contact);
        // The thread id comes from getOrCreateThreadId, so a contact with no thread gets one
        // created before the query runs; rows whose service_center starts with "rcs." are
        // excluded.
        String where = "address is not null and thread_id = " + MessageTable.getInstance().getOrCreateThreadId(contact) + " and service_center not like 'rcs.%'";
        List<Message> list = new ArrayList<>(1);
        Cursor cursor = null;
        try {
            // The row limit is appended to the sort order, so at most the single highest _id row
            // comes back.
            cursor = MessagingApi.mContext.getContentResolver().query(SmsTable.Sms.CONTENT_URI, null, where, null, "_id DESC limit 1");
            MessageTable.fillMessageList(list, cursor, false);
            LogApi.d(TAG, "getLastestSms cursor size:" + cursor.getCount() + ",message size:" + list.size());
        } catch (Exception e) {
            LogApi.e(TAG, "getLastestSms error" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        return (Message) list.get(0);
    }

    /**
     * Does nothing while a cache exists or body is empty, in which case getBody falls back to the
     * raw body. For example, "hello" fails to parse and becomes {"body":"hello"}, while {"x":1}
     * parses but has no "body" key and becomes {"body":"{\"x\":1}"}.
     */
    private void initJson() {
        if (this.mJsonObject == null && !TextUtils.isEmpty(this.body)) {
            try {
                this.mJsonObject = new JSONObject(this.body);
                if (this.mJsonObject.optString("body", null) == null) {
                    this.mJsonObject = new JSONObject();
                    try {
                        this.mJsonObject.put("body", this.body);
                    } catch (JSONException e) {
                        LogApi.e(TAG, "initJson catch JSONException : " + e.getMessage());
                    }
                }
            } catch (JSONException e2) {
                this.mJsonObject = new JSONObject();
                try {
                    this.mJsonObject.put("body", this.body);
                } catch (JSONException e3) {
                    LogApi.e(TAG, "initJson catch JSONException : " + e3.getMessage());
                }
            }
        }
    }

    protected void setContent(String content) {
        this.body = content;
    }

    @Override
    public String getBody() {
        // For a body {"body":"hi","lat":"1"} this returns "hi"; for plain text it returns the text
        // itself.
        initJson();
        if (this.mJsonObject != null) {
            return this.mJsonObject.optString("body", "");
        }
        return this.body;
    }

    public String getContent() {
        return getBody();
    }

    /**
     * Reads any other key from the same cached JSON, e.g. "lat" gives "1" in the example above; an
     * empty key, an empty body or an absent key gives null.
     */
    public String getTextParam(String key) {
        String value = null;
        if (!TextUtils.isEmpty(key)) {
            initJson();
            if (this.mJsonObject != null) {
                value = this.mJsonObject.optString(key, null);
            }
        }
        return value;
    }

    @Override
    public void reSend(Context context) {
        reSendTextMsg(context, 0);
    }

    public void reSendExt(Context context) {
        reSendTextMsg(context, 1);
    }

    /**
     * Type 0 is the normal resend and 1 the extended one. Nothing happens unless the local id is
     * positive and a Messaging instance exists; chat types other than 1, 2 and 3 are ignored.
     */
    public void reSendTextMsg(Context context, int type) {
        long msgId = getMsgId();
        String messageId = getGlobalMsgId();
        Messaging messaging = Messaging.getInstance();
        if (msgId > 0 && messaging != null) {
            switch (getChatType()) {
                case 1:
                    // A message type of 0 goes out as a plain SMS through the platform, whatever
                    // the type argument is.
                    if (getType() == 0) {
                        LogApi.i(TAG, "reSendSMS");
                        SmsManager smsMgr = SmsManager.getDefault();
                        // divideMessage splits long text into parts that are sent as one multipart
                        // message, with no sent or delivery intents; a send failure is only
                        // logged.
                        ArrayList<String> msgs = smsMgr.divideMessage(this.body);
                        try {
                            smsMgr.sendMultipartTextMessage(getPeer().getNumber(), null, msgs, null, null);
                        } catch (Exception e) {
                            LogApi.i(TAG, "reSendSMS error" + e.getMessage());
                        }
                    } else if (type == 0) {
                        FileMessage msg = MessageTable.getInstance().getFileMessageByMessageId(msgId, 1);
                        if (msg != null) {
                            LogApi.i(TAG, "resend single location by file.");
                            msg.reSend(context);
                            return;
                        }
                        LogApi.i(TAG, "number = " + getPeer().getNumber());
                        messaging.resendTextMessage(getPeer().getNumber(), this.body, msgId, this.type);
                    } else {
                        LogApi.i(TAG, "number = " + getPeer().getNumber());
                        messaging.resendTextMessageExt(getPeer().getNumber(), this.body, msgId, this.type);
                    }
                    break;
                case 2:
                    // The group name is found through the group thread id of this message; when it
                    // is null nothing is resent.
                    String groupId = GroupChatTable.getChatGroupNameByThreadId(context, GroupMessageTable.getGroupThreadIdByMsgId(context, msgId));
                    LogApi.i(TAG, "groupName = " + groupId);
                    if (groupId != null) {
                        if (type == 0) {
                            FileMessage msgExts = MessageTable.getInstance().getFileMessageByMessageId(msgId, 2);
                            if (msgExts != null) {
                                LogApi.i(TAG, "resend group location by file.");
                                msgExts.reSend(context);
                                return;
                            }
                            LogApi.i(TAG, "resend group message.");
                            messaging.resendGroupTextMessage(groupId, msgId, this.body);
                            return;
                        }
                        messaging.resendGroupTextMessageExt(groupId, msgId, this.body);
                        return;
                    }
                    return;
                case 3:
                    // Mass messages are resent to all current member numbers of the thread, and
                    // only for the normal type; the extended type does nothing here.
                    if (type == 0) {
                        long threadId = GroupMessageTable.getGroupThreadIdByMsgId(context, msgId);
                        messaging.resendMassTextMessage(threadId, msgId, messageId, GroupMessageTable.getGroupMemberNumbers(threadId), this.body);
                        return;
                    }
                    return;
            }
        }
    }
}
