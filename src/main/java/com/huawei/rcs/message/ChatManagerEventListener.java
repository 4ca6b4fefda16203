/*
 * Declares the callbacks a listener receives about chat groups and messages. These cover group
 * creation, deletion, invitation and re-creation errors, member additions, removals and updates,
 * subject changes, composing status, incoming text and location messages, and missed calls. Every
 * method returns nothing, so the caller gets no result back from a listener.
 */
package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

import java.util.List;

public interface ChatManagerEventListener {

    public void onChatGroupCreated(String nickName, String list);

    /**
     * Carries both a success flag and an int result code, so a listener can tell failures apart.
     */
    public void onChatGroupDeleted(String groupUri, String subject, boolean isSuccess, int result);

    public void onChatGroupInvited(String list, String uri);

    public void onChatGroupMemberAdded(String subject, String imsi, boolean isSuccess);

    public void onChatGroupMemberDeleted(String subject, String imsi, boolean isSuccess);

    public void onChatGroupMemberUpdate(String subject, long recordId);

    /**
     * Carries the group's participant details as a list of PeerInfo, with an int status for the
     * change.
     */
    public void onChatGroupPartpInfoChange(String groupChatUri, int status, List<PeerInfo> list);

    public void onChatGroupReCreatedError(String nickName, String peersNow);

    public void onChatGroupSubjectChange(String subject, String oldUri);

    public void onChatGroupSubjectModifyStat(String subject, boolean isChange);

    public void onReceiveComposingStatus(String imsi, boolean isTyping);

    /**
     * The last argument, named subject, is a long here.
     */
    public void onReceiveIncomingGroupLocationMessage(long threadId, long recordId, String oldUri, String nickName, String kmlData, String oldThumbUri, String dateTime, long subject);

    public void onReceiveIncomingGroupMessage(long threadId, long recordId, String oldUri, String nickName, String dateTime, String oldThumbUri, String msgId, long messageId);

    public void onReceiveIncomingMessage(long threadId, long recordId, String oldUri, String nickName, String dateTime, String oldThumbUri, String msgId);

    public void onReceiveLocationMessage(long threadId, long recordId, String oldUri, String nickName, String kmlData, String oldThumbUri);

    /**
     * missed is an int count or code, and dateTime arrives as a long, unlike the String dates of
     * the message callbacks.
     */
    public void onReceiveMissCall(int missed, String oldUri, String nickName, String kmlData, String oldThumbUri, long dateTime);

}
