/*
 * Holds the message bodies of one thread in insertion order. The list methods are synchronized on
 * the instance, and readers get a copy, so they can iterate while other threads add or remove.
 */
package com.huawei.rcs.message;

import java.util.ArrayList;
import java.util.List;

public class GroupMessageList {
    public static final int MESSAGE_TYPE_TEXT = 0;

    public static final int MESSAGE_TYPE_ADDMEMBER = 1;

    private long threadId;

    private List<GroupMessageBody> mGroupMessageList = new ArrayList<GroupMessageBody>();

    public GroupMessageList(long id) {
        threadId = id;
    }

    public synchronized void addMessageBody(int msgType, long msgId, String text, String globalmsgid) {
        GroupMessageBody body = new GroupMessageBody(msgType, msgId, text, globalmsgid);
        mGroupMessageList.add(body);
    }

    public synchronized List<GroupMessageBody> getMessageList() {
        // Shallow copy: the list is new, but its GroupMessageBody objects are shared, and their
        // setters are not synchronized.
        return new ArrayList<GroupMessageBody>(mGroupMessageList);
    }

    public synchronized void removeAllMessage() {
        mGroupMessageList.clear();
    }

    /**
     * Removes only the first body whose msgId matches: with ids 5, 7, 5 and msgId 5, the result is
     * 7, 5. When nothing matches, the list is left unchanged.
     */
    public synchronized void removeMessage(long msgId) {
        if (mGroupMessageList != null && mGroupMessageList.size() > 0) {
            for (int i = 0; i < mGroupMessageList.size(); i++) {
                if (msgId == mGroupMessageList.get(i).getMsgId()) {
                    mGroupMessageList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Mutable message record; getMsgType widens the stored int to long.
     */
    public static class GroupMessageBody {
        long msgId;

        int msgType;

        String text;

        String globalmsgid;

        public GroupMessageBody(int msgType, long msgId, String text, String globalmsgid) {
            this.msgType = msgType;
            this.msgId = msgId;
            this.text = text;
            this.globalmsgid = globalmsgid;
        }

        public String getGlobalMsgId() {
            return globalmsgid;
        }

        public long getMsgId() {
            return msgId;
        }

        public long getMsgType() {
            return msgType;
        }

        public String getText() {
            return text;
        }

        public void setGlobalMsgId(String mGlobalmsgid) {
            globalmsgid = mGlobalmsgid;
        }

        public void setMsgId(long mMsgId) {
            msgId = mMsgId;
        }

        public void setMsgType(int mMsgType) {
            msgType = mMsgType;
        }

        public void setText(String mText) {
            text = mText;
        }
    }
}
