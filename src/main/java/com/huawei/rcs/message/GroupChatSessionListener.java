/*
 * Operations that GroupChatSession delegates to, each keyed by group name; GroupChatSession turns
 * any exception thrown here into a RemoteException.
 */
package com.huawei.rcs.message;

import java.util.List;

public interface GroupChatSessionListener {

    void addParticipants(String groupName, List<Participant> participants) throws Exception;

    void leaveGroup(String groupName) throws Exception;

    void removeParticipants(String groupName, List<Participant> participants) throws Exception;

    long sendGroupTextMessage(String groupName, String message) throws Exception;

}
