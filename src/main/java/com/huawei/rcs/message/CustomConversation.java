/*
 * Models a conversation that carries a display name, numbers and a thread id but does no
 * messaging. Every send, share and AsFailed method returns null, the draft methods return false or
 * null, read does nothing, and removeAllMessage returns 0. Only remove acts: it deletes the
 * thread's custom-chat rows through the MessageTable singleton. The constructor is protected, so
 * instances are made only within the package or by subclasses.
 */
package com.huawei.rcs.message;

import android.content.Intent;

public class CustomConversation extends Conversation {

    private static final long serialVersionUID = 1L;

    /**
     * Set only by the constructor and never changed, so getDisplayName returns whatever was
     * passed, null included.
     */
    private String displayName;

    /**
     * Fills the inherited numbers and threadId fields and fixes chatType at 4 for every instance,
     * so code branching on chatType sees that value.
     */
    protected CustomConversation(String numbers, String displayName, long threadId) {
        this.displayName = displayName;
        this.numbers = numbers;
        this.threadId = threadId;
        this.chatType = 4;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Callers get null here and from each overload below, so every result must be null-checked
     * before use.
     */
    @Override
    public TextMessage sendText(String body) {
        return null;
    }

    @Override
    public ImageMessage sendImage(String filepath) {
        return null;
    }

    @Override
    public VoiceMessage sendVoice(String filepath, int duration) {
        return null;
    }

    @Override
    public VideoMessage sendVideo(String filepath) {
        return null;
    }

    @Override
    public FileMessage sendFile(String filepath) {
        return null;
    }

    @Override
    public VcardMessage sendVcard(String filepath) {
        return null;
    }

    @Override
    public LocationMessage sendLocation(double latitude, double longitude, String label,
            String imageUri) {
        return null;
    }

    @Override
    public TextMessage sendText(String body, Intent options) {
        return null;
    }

    @Override
    public VoiceMessage sendVoice(String filepath, int duration, Intent options) {
        return null;
    }

    @Override
    public LocationMessage sendLocation(double latitude, double longitude, String label,
            String imageUri, Intent options) {
        return null;
    }

    @Override
    public TextMessage sendTextAsFailed(String body) {
        return null;
    }

    @Override
    public ImageMessage sendImageAsFailed(String filepath) {
        return null;
    }

    @Override
    public VoiceMessage sendVoiceAsFailed(String filepath, long duration) {
        return null;
    }

    @Override
    public VideoMessage sendVideoAsFailed(String filepath) {
        return null;
    }

    @Override
    public FileMessage sendFileAsFailed(String filepath) {
        return null;
    }

    @Override
    public VcardMessage sendVcardAsFailed(String filepath) {
        return null;
    }

    @Override
    public LocationMessage sendLocationAsFailed(double latitude, double longitude, String label,
            String imageUri) {
        return null;
    }

    @Override
    public ImageMessage sendImage(String file, String content) {
        return null;
    }

    @Override
    public ImageMessage shareImage(String file) {
        return null;
    }

    @Override
    public FileMessage sendFileAsFailed(String filepath, String name_filetype) {
        return null;
    }

    @Override
    public ImageMessage sendImage(String filepath, String content, Intent options) {
        return null;
    }

    @Override
    public FileMessage sendFile(String filepath, String name_formattype) {
        return null;
    }

    @Override
    public FileMessage sendFile(String filepath, String name_formattype, Intent options) {
        return null;
    }

    @Override
    public VideoMessage sendVideo(String filepath, String name_filetype) {
        return null;
    }

    @Override
    public VideoMessage sendVideo(String filepath, String name_formattype, Intent options) {
        return null;
    }

    @Override
    public void read() {

    }

    /**
     * Nothing is stored, so getDraft stays null whatever was passed here.
     */
    @Override
    public boolean saveDraft(String message) {
        return false;
    }

    @Override
    public boolean removeDraft() {
        return false;
    }

    @Override
    public String getDraft() {
        return null;
    }

    @Override
    public void remove() {
        // Deletion runs only for a positive thread id. Example: an instance built with threadId 0
        // or -1 returns without touching the table, while threadId 7 deletes thread 7's
        // custom-chat rows.
        if (threadId > 0) {
            MessageTable.getInstance().deleteCustomChatAllByThreadId(threadId);
        }
    }

    /**
     * Deletes nothing and reports 0; clearing the thread goes through remove instead.
     */
    @Override
    public int removeAllMessage() {
        return 0;
    }

}
