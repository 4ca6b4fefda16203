package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * A message as stored in favorites, with the extra file, group and thread fields that favorites
 * keep. TAG is built from Message, not from this class, so log lines use the base class name.
 */
public class FavoriteMessage extends Message {
    protected final static String TAG = "IM_" + Message.class.getSimpleName();

    private static final long serialVersionUID = 3935634353571408964L;

    /**
     * Zero means the collect time was never set; the other numeric fields below also start at 0
     * and the strings at null until the setters run.
     */
    protected long collectdateTime = 0;
    protected String conversationId;
    protected String contributionId;
    protected long threadId = 0;
    protected String groupchaturi;
    protected String groupname;
    protected String transid;
    protected String filetype;
    protected String filename;
    protected long filesize = 0;
    protected String subject = null;
    protected String previewImage = null;
    /**
     * This field is never read in this class. getServiceKind and setServiceKind use the inherited
     * serviceKind instead.
     */
    protected int servicekind = 0;

    public FavoriteMessage(long id, boolean isSend, PeerInfo peerInfo, String content,
            String timestamp, int messageType, int serviceSubKind) {
        super(id, isSend, peerInfo, content, timestamp, messageType, serviceSubKind);
    }

    public String getBody() {
        return this.body;
    }

    public int getChatType() {
        return this.chatType;
    }

    /**
     * Collect Date time of this message
     * 
     * @return Collect date time of message.
     */
    public long getCollectDateTime() {
        return this.collectdateTime;
    }

    /**
     * Unique Contribution unique Identifier set per instance
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @return the Unique Contribution Identifier
     */
    public String getContributionId() {
        return this.contributionId;
    }

    public long getDateTime() {
        return this.dateTime;
    }

    /**
     * Unique Conversation unique Identifier set per instance
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @return the Unique Conversation Identifier
     */
    public String getFavoriteConversationId() {
        return this.conversationId;
    }

    /**
     * File name of chat message
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @return name of the file
     */
    public String getFileName() {
        return this.filename;
    }

    /**
     * File size of chat message
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * 
     * @return size of the file
     */
    public long getFileSize() {
        return this.filesize;
    }

    /**
     * Unique File transfer ID set per instance
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @return the Unique File transfer ID
     */
    public String getFileTransId() {
        return this.transid;
    }

    /**
     * File type of chat message
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @return type of the file
     */
    public String getFileType() {
        return this.filetype;
    }

    /**
     * Unique Groupchat URI set per instance
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @return the Unique Groupchat URI
     */
    public String getGroupChatUri() {
        return this.groupchaturi;
    }

    /**
     * Unique Groupchat name set per instance
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @return the Unique Groupchat name
     */
    public String getGroupName() {
        return this.groupname;
    }

    /**
     * The key id is also what getMsgId returns and what removefavorite deletes by, so it must be
     * set before either is used.
     */
    public long getKeyId() {
        return this.keyId;
    }

    /**
     * Returns the favorite row key, not a separate message id, so code that is given a favorite
     * through the base class gets the key id.
     */
    @Override
    protected long getMsgId() {
        return this.keyId;
    }

    public PeerInfo getPeer() {
        return peer;
    }

    public int getServiceKind() {
        return this.serviceKind;
    }

    /**
     * Get Subject for the File, usually immaterial filename of chat message
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @return Subject for the file.
     */
    public String getSubject() {
        return this.subject;
    }

    public int getType() {
        return type;
    }

    /**
     * Get PreviewImage for File in case of image or video filetype of chat
     * message
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @return previewImage in case of file type is image of video.
     */
    public String getpreviewImage() {
        return this.previewImage;
    }

    /**
     * Thread of the this conversation Exchange
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @return group Thread of the Message
     */
    public Long getthreadId() {

        return this.threadId;

    }

    /**
     * Check whether this message is outgoing/sent by the user
     * 
     * @return true if send to remote side, otherwise false
     */
    public boolean isSender() {
        return this.isSender;
    }

    /**
     * Remove this message from the favorites.
     * 
     * @return always 0
     */
    public int removefavorite() {

        int deliveryStatus = 0;

        // Deletes by keyId, so if setKeyId was never called the key is 0 and that is the value
        // passed to the delete.
        MessageTable.deleteFavoriteMessage(this.keyId);
        return deliveryStatus;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * Collect date stamp of this message
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @param dateStamp
     * @return void
     */
    public void setCollectDateTime(long dateStamp) {
        this.collectdateTime = dateStamp;
    }

    /**
     * Unique Contribution unique Identifier set per instance
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @param conrID
     * @return void
     */
    public void setContributionId(String conrID) {
        this.contributionId = conrID;
    }

    /**
     * Date stamp of this message
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @param dateStamp
     * @return void
     */
    public void setDateTime(long dateStamp) {
        this.dateTime = dateStamp;
    }

    /**
     * Unique Conversation unique Identifier set per instance
     * 
     * @param conversID
     * @return void
     */
    public void setFavoriteConversationId(String conversID) {
        this.conversationId = conversID;
    }

    /**
     * File name of chat message
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @param fName
     * @return void
     */
    public void setFileName(String fName) {
        this.filename = fName;
    }

    /**
     * File size of chat message
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @param fSize
     * @return void
     */
    public void setFileSize(long fSize) {
        this.filesize = fSize;
    }

    /**
     * Unique File transfer ID set per instance
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @param fileUniqueID
     * @return void
     */
    public void setFileTransId(String fileUniqueID) {
        this.transid = fileUniqueID;
    }

    /**
     * File type of chat message
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @param fType
     * @return void
     */
    public void setFileType(String fType) {
        this.filetype = fType;
    }

    /**
     * Unique Groupchat URI set per instance
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @param uri
     * @return void
     */
    public void setGroupChatUri(String uri) {
        this.groupchaturi = uri;
    }

    /**
     * Unique Groupchat name set per instance
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @param name
     * @return void
     */
    public void setGroupName(String name) {
        this.groupname = name;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    /**
     * Set the peer information, who sent this message.
     * 
     * @param peer
     * @return void
     */
    public void setPeer(PeerInfo peer) {
        this.peer = peer;
    }

    public void setSender(boolean isSender) {
        this.isSender = isSender;
    }

    public void setServiceKind(int kind) {
        this.serviceKind = kind;
    }

    /**
     * Subject for the File, usually immaterial filename of chat message
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @param subjectname
     * @return void
     */
    public void setSubject(String subjectname) {
        this.subject = subjectname;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * PreviewImage for File in case of image or video filetype of chat message
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @param previewImageName
     * @return void
     */
    public void setpreviewImage(String previewImageName) {
        this.previewImage = previewImageName;
    }

    /**
     * Thread of the this conversation Exchange
     * <p>
     * Note: This is internal usage
     * </p>
     * 
     * @param threadid
     */
    public void setthreadId(Long threadid) {
        this.threadId = threadid;
    }
}
