/*
 * Unsynchronized list of ChatMemberEntry objects for one thread id; getMemberList returns the live
 * list, so callers' changes show up here.
 */
package com.huawei.rcs.message;

import java.util.ArrayList;
import java.util.List;

public class GroupRemoveMemberList {

    private long threadId;

    private List<ChatMemberEntry> mGroupMemberList = new ArrayList<ChatMemberEntry>();

    public GroupRemoveMemberList(long id) {
        threadId = id;
    }

    public void addMember(ChatMemberEntry groupMemberBody) {
        mGroupMemberList.add(groupMemberBody);
    }

    public List<ChatMemberEntry> getMemberList() {
        return mGroupMemberList;
    }

    public void removeAllMember() {
        mGroupMemberList.clear();
    }

}
