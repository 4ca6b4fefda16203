package com.huawei.rcs.message;

/**
 * Group chat event listener.
 */
public interface GroupChatEventListener {    
    /**
     * Group chat is created.
     * @param chatId Chat ID
     * @param subject Subject of group chat
     */
    void onGroupChatCreated(String chatId, String subject);
    
    /**
     * Group chat is canceled.
     * @param chatId Chat ID
     * @param reason Cancel reason
     */
    void onGroupChatCanceled(String chatId, String reason);
    
    /**
     * Group chat members are updated.
     * @param chatId Chat ID
     */
    void onGroupChatMemberUpdate(String chatId);
    
    /**
     * A new member is added.
     * @param chatId Chat ID
     * @param invited The invited URI address
     * @param network True for added by network
     */
    void onGroupChatMemberAdded(String chatId, String invited, boolean network);
    
    /**
     * A member is deleted.
     * @param chatId Chat ID
     * @param removed The removed URI address
     * @param network True for deleted by network
     */
    void onGroupChatMemberDeleted(String chatId, String removed, boolean network);
    
    /**
     * Group chat is deleted.
     * @param chatId Chat ID
     * @param reason Delete reason
     */
    void onGroupChatDeleted(String chatId, String reason);
}
