/*
 * Plain holder for one single-chat conversation row, filled and read through setters and getters,
 * whose identity is the pair of record id and thread id.
 */
package com.huawei.rcs.message;

public class SingleChatEntry {

    private long recordId;

    private long threadId;

    private String conversationId;

    private long date;

    private int status;

    private String number;

    private String subject;
    
    private String uri;

    private int unReadCount;
    
    private String peerUri;

    public String getConversationId() {
        return conversationId;
    }

    public long getDate() {
        return date;
    }

    public String getNumber() {
        return number;
    }
    
    public String getPeerUri() {
        return peerUri;
    }

    public long getRecordId() {
        return recordId;
    }

    /**
     * Compares only record id and thread id, and ignores conversation id, date and the other
     * fields. Because of instanceof, a subclass instance with the same pair also matches.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof SingleChatEntry)) {
            return false;
        }

        final SingleChatEntry e = (SingleChatEntry) object;
        if (recordId != e.getRecordId() || threadId != e.getThreadId()) {
            return false;
        }

        return true;
    }

    public int getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public long getThreadId() {
        return threadId;
    }

    public int getUnReadCount() {
        return unReadCount;
    }
    
    public String getUri() {
        return uri;
    }

    /**
     * Hashes the record id and thread id, so entries that are equal share a hash bucket.
     */
    @Override
    public int hashCode() {
        // Folds each long into an int with high-xor-low, then combines them as 31 times the record
        // part plus the thread part; for example record 5 and thread 7 give 162.
        return 31 * (int) (recordId ^ (recordId >>> 32)) + (int) (threadId ^ (threadId >>> 32));
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setNumber(String number) {
        this.number = number;
    }
    
    public void setPeerUri(String peerUri) {
        this.peerUri = peerUri;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
    
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Reports only the ids, status and unread count under a fixed ChatGroupInfo label;
     * conversation id, URIs and subject are left out.
     */
    public String toString() {
        return "ChatGroupInfo: recordId=" + recordId + "; threadId=" + threadId + "; status=" + status + "; unReadCount="
                + unReadCount;
    }

}
