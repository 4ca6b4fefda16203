/*
 * Sends one message to many recipients at once, as a Conversation with chat type 3 that keeps a
 * thread id, a mass id and a list of member addresses. createMass turns a membership list into
 * chat URIs and asks Messaging to start the mass chat; getMassConversationByMassId rebuilds one
 * from stored tables using the newest stored message. Each working send method follows the same
 * chain: check the input, get the Messaging singleton, run MessagingApi checks, start a mass
 * transfer with threadId and pcMemberList, then load the stored message by the session id and
 * stamp its local time. creatMessage and sendMessage form a pair: the first stores an empty
 * message whose id the caller puts in the intent for the second.
 */
package com.huawei.rcs.message;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * {name=群发会话属性,E02E01,AlwaysRecord,Classified}<br/> A conversation that sends the same
 * messages to a group of recipients.<br>
 * this class is not thread safe.
 */
public class MassConversation extends Conversation {
    /**
     * Used for debugging.
     */
    private static final String TAG = "IMMassConversation";

    private static final long serialVersionUID = 3686619113249236683L;

    /**
     * {name=群组会话成员,E02E01,AlwaysRecord} pcMemberList pc member List.
     */
    private List<String> pcMemberList;

    /**
     * {name=群组会话ID,E02E01,AlwaysRecord} massId sub mass chat id.
     */
    private String massId = null;

    /**
     * Keeps the member list reference as given and sets chatType to 3, the same value passed as
     * the type argument to the MessageTable lookups below.
     */
    protected MassConversation(List<String> pcMemberList, Message lastMessage, long threadId, String massId) {
        this.pcMemberList = pcMemberList;
        this.lastMsg = lastMessage;
        this.threadId = threadId;
        chatType = 3;
        this.massId = massId;
    }

    /**
     * create mass with group membership.<br/>
     * createMass description:<br/>
     * {name=创建群组会话,E02E01,AlwaysRecord,Classified}<br/>
     * Members containing "Group" are replaced by the chat uri of that group.<br/>
     * @param membership
     *        mass群成员选择<br/>
     *        {name=群组成员,Selection,AlwaysRecord}, The membership to create the group
     *        conversation.
     * @return {name=结果返回值,E02E01}<br/>
     *         {text=群发会话对象,membership为空时返回空,E02E02}
     */
    public static MassConversation createMass(List<String> membership) {
        // Stays null for a null or empty membership, so callers get null instead of an exception.
        MassConversation mc = null;

        if ((membership == null) || membership.isEmpty()) {
            return mc;
        }

        Iterator<String> iterator = membership.iterator();
        List<String> chatUris = new ArrayList<String>();
        while (iterator.hasNext()) {
            String number = iterator.next();
            // The test is a case-sensitive substring match, so any entry containing "Group" is
            // looked up as a group name and is never used as an address itself.
            if (number.contains("Group")) {
                // group change to groupChatUri
                ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(number);
                // A group name with no stored entry is dropped without notice; for example
                // ["alice", "GroupX"] with no GroupX entry yields chatUris ["alice"].
                if (info != null) {
                    chatUris.add(info.getChatUri());
                }
            } else {
                chatUris.add(number);
            }
        }

        // chatUris can still be empty here if every entry was an unknown group, and it is passed
        // to initiateMassChat as is.
        mc = Messaging.getInstance().initiateMassChat(chatUris);
        return mc;
    }

    /**
     * Create a mass conversation.<br/>
     * {name=创建群发会话,E02E01,AlwaysRecord,Classified}<br/>
     * @param set <br/>
     *        {name=群组成员,Selection,AlwaysRecord} , The membership to create the group
     *        conversation.
     * @return {name=结果返回值,E02E01}<br/>
     *         {text=massId,E02E02}
     */
    public static String createMassByMemberList(List<String> set) {
        SciLog.logApi(TAG, "createMassByMemberList");

        // Any null from createMass, including for empty input, becomes a null mass id.
        MassConversation conversation = createMass(set);

        return (null == conversation) ? null : conversation.massId;
    }

    /**
     * get mass conversation by massId.<br/>
     * {name= 根据massChatId获取群组会话对象,E02E01,AlwaysRecord,Classified}<br/>
     * @param massId <br/>
     *        {name=大群ID,Selection,AlwaysRecord}, The mass id.
     * @return {name=结果返回值,E02E01}<br/>
     *         {text=MassConversation对象,E02E02}
     */
    public static MassConversation getMassConversationByMassId(String massId) {
        SciLog.logApi(TAG, "getMassConversationByMassId massId:" + massId);

        MassConversation massConversation = null;

        // A thread id of zero or less means no stored group matches this massId, and null is
        // returned.
        long threadId = GroupMessageTable.getGroupThreadIdByName(null, massId);
        if (threadId <= 0) {
            SciLog.logApi(TAG, "The massId is invalid!");
            return massConversation;
        }

        MessageTable.ModeInfo modeInfo;
        // The backup setting only picks the first argument of the mode, 1 when enabled and 0
        // otherwise; the second argument is -1 in both cases.
        if (ChatManager.MessageConfig.getBool("CFG_IS_SUPT_CMS_BACKUP")) {
            modeInfo = MessageTable.ModeInfo.getModeInfo(1, -1);
        } else {
            modeInfo = MessageTable.ModeInfo.getModeInfo(0, -1);
        }
        // Limiting to one row means only the newest message is read, and it becomes the
        // conversation's last message.
        modeInfo.limit = 1;

        List<Message> result = MessageTable.getMessageList(threadId, 3, modeInfo);
        // With no stored messages the conversation is still built, just with a null last message.
        if ((result == null) || (result.size() < 1)) {
            massConversation = ConversationTable.getMassConversation(threadId, null, massId);
        } else {
            SciLog.d(TAG, "getMassConversationByMassId result.size():" + result.size());
            Message lastMessage = result.get(0);
            massConversation = ConversationTable.getMassConversation(threadId, lastMessage, massId);
        }

        return massConversation;
    }

    @Override
    public void read() {

    }

    @Override
    public boolean saveDraft(String text) {
        return false;
    }

    @Override
    public String getDraft() {
        return null;
    }

    @Override
    public boolean removeDraft() {
        return false;
    }

    @Override
    public void remove() {
        // Deletion runs only for a positive thread id, so an object never tied to a thread leaves
        // the tables untouched.
        if (this.threadId > 0) {
            ConversationTable.deleteMassConversation(this.threadId);
        }
    }

    @Override
    public ImageMessage sendImage(String imageFile) {
        return null;
    }

    @Override
    public ImageMessage sendImage(String imageFile, String previewFile) {
        // The call is logged only when a preview is given; the two-argument form logs nothing
        // otherwise.
        if(null != previewFile){
            SciLog.logApi(TAG, "sendImage imageFile:" + imageFile + " previewImage:" + previewFile);
        }
        
        ImageMessage imageMsg = null;

        if (TextUtils.isEmpty(imageFile)) {
            return imageMsg;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging) {
            return imageMsg;
        }

        // The second argument is true only on this image path; video, voice, vcard and file sends
        // pass false.
        if (MessagingApi.checGroupkShareFileError(imageFile, true)) {
            return imageMsg;
        }

        if (MessagingApi.checkPreviewFileSizeError(previewFile)) {
            return imageMsg;
        }

        // The transfer goes to this object's pcMemberList, not to the members stored for the
        // thread.
        IFileTransferSession file = messaging.transferMassImageFile(this.threadId, pcMemberList, imageFile, -1, previewFile);

        if (null == file) {
            return imageMsg;
        }

        try {
            // The transfer's session id is used as the record id of the stored message; a
            // RemoteException from either call yields null.
            FileMessage msg = MessageTable.getInstance().getFileMessageByRecordId(file.getSessionId());

            // The instanceof test also covers a null result, so imageMsg stays null unless an
            // ImageMessage is found.
            if (msg instanceof ImageMessage) {
                imageMsg = (ImageMessage)msg;
            }
            if (null != imageMsg) {
                imageMsg.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
            imageMsg = null;
        }

        return imageMsg;
    }

    @Override
    public ImageMessage sendImage(String imageFile, String previewFile, Intent intent) {
        return null;
    }

    @Override
    public TextMessage sendText(String text) {
        SciLog.logApi(TAG, "sendText threadId:" + this.threadId);
        // Sends with a null intent, so getTextLocationJson decides from the text alone.
        return sendText(text, null);
    }

    @Override
    public TextMessage sendText(String text, Intent intent) {
        if (null != intent) {
            SciLog.logApi(TAG, "sendText intent");
        }
        
        TextMessage textMsg = null;

        Messaging messaging = Messaging.getInstance();
        if (null == messaging) {
            return textMsg;
        }
        
        // A non-null result means the text carries a location; it is then sent as a location file,
        // and plain text is sent otherwise.
        String locationMsg = Conversation.getTextLocationJson(text, intent);

        if (null != locationMsg) {
            LogApi.d(TAG, "sendMassTextMsg locationMsg:" + locationMsg);
            IFileTransferSession file = messaging.transferMassLocaionFile(this.threadId, pcMemberList, locationMsg);
            if (null != file) {
                try {
                    // The stored file record is read back in text-message form; a RemoteException
                    // is swallowed and leaves textMsg null.
                    Message msg = MessageTable.getInstance().getFileMessageToTextMessageByRecordId(file.getSessionId());
                    if (msg instanceof TextMessage) {
                        textMsg = (TextMessage)msg;
                    }
                } catch (RemoteException e) {
                }
            }
        } else {
            // The returned id is looked up with type 3; if no TextMessage is stored under it, null
            // is returned.
            long msgId = messaging.sendMassTextMessage(this.threadId, pcMemberList, text, intent);
            Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, 3);
            if (msg instanceof TextMessage) {
                textMsg = (TextMessage)msg;
            }
        }

        return textMsg;
    }

    @Override
    public VideoMessage sendVideo(String videoFile) {
        SciLog.logApi(TAG, "sendVideo videoFile:" + videoFile);
        // Delegates with no preview, so the preview size check gets null.
        return sendVideo(videoFile, null);
    }

    @Override
    public VideoMessage sendVideo(String videoFile, String previewFile) {
        if(null != previewFile){
            SciLog.logApi(TAG, "sendVideo videoFile:" + videoFile + " previewImage:" + previewFile);
        }
        
        VideoMessage videoMsg = null;

        if (TextUtils.isEmpty(videoFile)) {
            return videoMsg;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging) {
            return videoMsg;
        }

        if (MessagingApi.checGroupkShareFileError(videoFile, false)) {
            return videoMsg;
        }

        // Videos get an extra time check that images, voice and files do not.
        if (MessagingApi.checkShareTimeError(videoFile)) {
            return videoMsg;
        }

        // The preview may be null here; the check result alone decides whether sending stops.
        if (MessagingApi.checkPreviewFileSizeError(previewFile)) {
            return videoMsg;
        }

        // Same chain as sendImage, with the video check and a VideoMessage type test.
        IFileTransferSession file = messaging.transferMassVideoFile(this.threadId, pcMemberList, videoFile, -1, previewFile);
        if (null == file) {
            return videoMsg;
        }

        try {
            FileMessage msg = MessageTable.getInstance().getFileMessageByRecordId(file.getSessionId());

            if (msg instanceof VideoMessage) {
                videoMsg = (VideoMessage)msg;
            }
            if (null != videoMsg) {
                videoMsg.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
            videoMsg = null;
        }

        return videoMsg;
    }

    @Override
    public VideoMessage sendVideo(String videoFile, String previewFile, Intent intent) {
        return null;
    }

    @Override
    public LocationMessage sendLocation(double longitude, double latitude, String name, String address) {
        return null;
    }

    @Override
    public LocationMessage sendLocation(double longitude, double latitude, String name, String address, Intent intent) {
        return null;
    }

    @Override
    public VoiceMessage sendVoice(String voiceFile, int duration) {
        SciLog.logApi(TAG, "sendVoice voiceFile:" + voiceFile + " duration:" + duration);
        
        VoiceMessage voiceMsg = null;

        if (TextUtils.isEmpty(voiceFile)) {
            return voiceMsg;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging) {
            return voiceMsg;
        }

        if (MessagingApi.checGroupkShareFileError(voiceFile, false)) {
            return voiceMsg;
        }

        // The duration is passed to the transfer unchanged, with no range check here, and no
        // preview is sent for voice.
        IFileTransferSession file = messaging.transferMassPttFile(this.threadId, pcMemberList, voiceFile, duration, -1);

        if (null == file) {
            return voiceMsg;
        }

        try {
            FileMessage msg = MessageTable.getInstance().getFileMessageByRecordId(file.getSessionId());

            // A non-voice record is treated as a failed send and null is returned.
            if (msg instanceof VoiceMessage) {
                voiceMsg = (VoiceMessage)msg;
            }
            if (null != voiceMsg) {
                voiceMsg.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
            voiceMsg = null;
        }

        return voiceMsg;
    }

    @Override
    public VoiceMessage sendVoice(String absoluteFilePath, int duration, Intent intent) {
        return null;
    }

    @Override
    public VcardMessage sendVcard(String absoluteFilePath) {
        SciLog.logApi(TAG, "sendVcard vcardFile:" + absoluteFilePath);
        
        VcardMessage vcardMsg = null;

        if (TextUtils.isEmpty(absoluteFilePath)) {
            return vcardMsg;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging) {
            return vcardMsg;
        }

        if (MessagingApi.checGroupkShareFileError(absoluteFilePath, false)) {
            return vcardMsg;
        }

        // vCards are sent without a preview, so null is passed where the other transfers take a
        // preview file.
        IFileTransferSession file = messaging.transferMassVcardFile(this.threadId, pcMemberList, absoluteFilePath, -1, null);
        if (null == file) {
            return vcardMsg;
        }

        try {
            FileMessage msg = MessageTable.getInstance().getFileMessageByRecordId(file.getSessionId());

            // Only a VcardMessage is returned; any other stored type yields null.
            if (msg instanceof VcardMessage) {
                vcardMsg = (VcardMessage)msg;
            }
            if (null != vcardMsg) {
                vcardMsg.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
        }

        return vcardMsg;
    }

    @Override
    public FileMessage sendFile(String imageFile) {
        SciLog.logApi(TAG, "sendFile file:" + imageFile);
        // Passes a null thumbnail and null intent, so the duration becomes 0 and nothing extra is
        // logged.
        return sendFile(imageFile, null, null);
    }

    @Override
    public FileMessage sendFile(String file, String thumbnailFile) {
        if(null != thumbnailFile){
            SciLog.logApi(TAG, "sendFile threadId:" + this.threadId + " file:" + file + " previewImage:" + thumbnailFile);
        }
        // Delegates with a null intent, so the file duration sent is 0.
        return sendFile(file, thumbnailFile, null);
    }

    @Override
    public FileMessage sendFile(String file, String thumbnailFile, Intent intent) {
        FileMessage fileMsg = null;

        if (TextUtils.isEmpty(file)) {
            return fileMsg;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging) {
            return fileMsg;
        }

        int duration = 0;
        if (null != intent) {
            // A missing extra reads as -1, which the next step turns into 0.
            duration = intent.getIntExtra("fileDuration", 
                -1);
        }
        // Negative values become 0; for example no intent gives 0, an extra of -5 gives 0 and an
        // extra of 30 gives 30.
        duration = (duration > -1) ? duration : 0;

        if (MessagingApi.checGroupkShareFileError(file, false)) {
            return fileMsg;
        }

        // A null thumbnail is passed to the size check as is.
        if (MessagingApi.checkPreviewFileSizeError(thumbnailFile)) {
            return fileMsg;
        }

        // The clamped duration is only forwarded; this class sets no limit on it.
        IFileTransferSession fileTransferMsg = messaging.transferMassFile(this.threadId, pcMemberList, file, -1, thumbnailFile, duration);

        if (null == fileTransferMsg) {
            return fileMsg;
        }

        try {
            // No subtype check is made, so any stored FileMessage kind is returned.
            fileMsg = MessageTable.getInstance().getFileMessageByRecordId(fileTransferMsg.getSessionId());
            if (null != fileMsg) {
                fileMsg.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
            fileMsg = null;
        }
        return fileMsg;
    }

    @Override
    public ImageMessage shareImage(String imageFile) {
        return null;
    }

    @Override
    public ImageMessage sendImageAsFailed(String imageFile) {
        return null;
    }

    @Override
    public TextMessage sendTextAsFailed(String text) {
        return null;
    }

    @Override
    public VideoMessage sendVideoAsFailed(String videoFile) {
        return null;
    }

    @Override
    public LocationMessage sendLocationAsFailed(double longitude, double latitude, String name, String address) {
        return null;
    }

    @Override
    public VoiceMessage sendVoiceAsFailed(String absoluteFilePath, long time) {
        return null;
    }

    @Override
    public VcardMessage sendVcardAsFailed(String absoluteFilePath) {
        return null;
    }

    @Override
    public FileMessage sendFileAsFailed(String fileFile, String previewFile) {
        return null;
    }

    @Override
    public FileMessage sendFileAsFailed(String absoluteFilePath) {
        return null;
    }

    /**
     * Get the group members,return the participants.<br/>
     * {name=获取大群成员列表,E02E01,AlwaysRecord,Classified}<br/>
     * @return {text=成员列表,E02E02}
     */
    public List<String> getMembers() {
        // Members are read from the group table for the thread, not from pcMemberList, so the two
        // lists can differ.
        return GroupMessageTable.getGroupMemberNumbers(threadId);
    }

    /**
     * get mass ID.<br/>
     * {name=获取群发ID,E02E01,AlwaysRecord,Classified}<br/>
     * @return {textarray=,E02E02}{text=群发ID,E02E02}
     */
    public String getMassId() {
        // Returns the mass id given at construction, which can be null.
        SciLog.logApi(TAG, "getMassId massId:" + massId);
        return massId;
    }

    @Override
    public int removeAllMessage() {
        return 0;
    }

    /**
     * create a transfer message in this mass conversation.<br/>
     * creat message description:<br/>
     * {name=通过透传文件的形式发送普通消息,E02E01,AlwaysRecord,Classified }<br/>
     * @param type {name=消息类型,Selection,AlwaysRecord,Classified,-RCSCommonTransfer},消息类型<br/>
     *        only type 1 is accepted.
     * @param transferIntent <br/>
     *        {name=消息参数,Selection,AlwaysRecord,Classified,-RCSCommonTransfer} ,
     *        the transfer intent. <br/>
     *        <b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;serviceKind</b><br/>
     *        {name=业务类型,Selection,AlwaysRecord,Classified,-RCSCommonTransfer}<br/>
     *        definition:must be 2.<br/>
     * @return {name=结果返回值,E02E01}<br/>
     *         {text=null,E02E02}{text=消息体对象,E02E02}
     */
    public TextMessage creatMessage(int type, Intent transferIntent) {
        TextMessage msg = null;
        // The checks run in order: null intent, then type, then serviceKind; the first failure
        // returns null.
        if (null == transferIntent) {
            SciLog.logApi(TAG, "creatMessage intent null");
            return msg;
        }
        
        if (1 != type) {
            SciLog.logApi(TAG, "creatMessage type is not 1");
            return msg;
        }

        // An intent without the extra reads as 0 and fails the serviceKind test.
        int serviceKind = transferIntent.getIntExtra("serviceKind", 
            0);
        if (2 != serviceKind) {
            SciLog.logApi(TAG, "creatMessage serviceKind is not 2");
            return msg;
        }

        // Stores an empty mass text message in this thread, with nulls and -1 for the content
        // fields and only serviceKind set; its id is what sendMessage later expects in the
        // intent's messageId extra.
        long msg_id = MessageTable.getInstance().addTextMassMessage(this.threadId, 
            null, null, -1, null, null, null, -1, serviceKind);
        SciLog.logApi(TAG, "CreatMessage msg_id:" + msg_id);

        // The new row is read back with type 3; if it is not a TextMessage the method returns null
        // even though the row was added.
        Message m = MessageTable.getInstance().getMessageByMessageId(msg_id, 3);
        if (m instanceof TextMessage) {
            msg = (TextMessage)m;
        }

        if (null != msg) {
            // The id and service kind are set on the returned object so it carries the values that
            // were just stored.
            msg.setMessageId(msg_id);
            msg.setServiceKind(serviceKind);

            SciLog.logApi(TAG, "CreatMessage messageId:" + msg.getMessageId() + " serviceKind:" + msg.getServiceKind());
        }
        return msg;
    }

    /**
     * send message, allow user to send transfer message.<br/>
     * sendMessage description:<br/>
     * {name=通过透传文件的形式发送普通消息,E02E01,AlwaysRecord,Classified }<br/>
     * @param body <br/>
     *        {name=消息内容, Text,AlwaysRecord,Classified,SendEmptyValue,-RCSCommonTransfer}<br/>
     *        definition:message body.<br/>
     * @param transferIntent <br/>
     *        {name=消息参数,Selection,AlwaysRecord,Classified,-RCSCommonTransfer} ,
     *        the transfer intent.
     *        <b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;serviceKind</b><br/>
     *        {name=业务类型,Selection,AlwaysRecord,Classified,-RCSCommonTransfer}<br/>
     *        definition:must be 2.<br/>
     *        <b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;messageId</b><br/>
     *        definition:id of the message created by creatMessage.<br/>
     * @return {name=结果返回值,E02E01}<br/>
     *         {text=true成功,其它失败,E02E02}
     */
    public boolean sendMessage(String body, Intent transferIntent) {
        boolean success = false;
        
        // Nothing is sent without an intent, since both the service kind and the expected message
        // id come from it.
        if (null == transferIntent) {
            SciLog.logApi(TAG, "sendText intent null");
            return success;
        }

        // As in creatMessage, a missing serviceKind reads as 0 and is rejected.
        int serviceKind = transferIntent.getIntExtra("serviceKind", 
            0);
        if (2 != serviceKind) {
            SciLog.logApi(TAG, "sendMessage serviceKind is not 2");
            return success;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging) {
            return success;
        }
        
        // A missing messageId reads as -1, so success then depends on the send also returning -1.
        long messageId = transferIntent.getLongExtra("messageId", 
            -1);
        SciLog.logApi(TAG, "creatMassMessage messageId:" + messageId);

        // The whole intent goes to the mass text send, so the stored message is matched through
        // its extras.
        long msgId = messaging.sendMassTextMessage(this.threadId, pcMemberList, body, transferIntent);

        // Success means the send returned the same id that creatMessage made; for example,
        // messageId 42 in the intent and 42 returned gives true, while 43 gives false.
        success = (msgId == messageId) ? true : false;

        return success;
    }
}
