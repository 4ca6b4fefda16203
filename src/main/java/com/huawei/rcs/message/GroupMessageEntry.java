/*
 * Carries one group chat message: the inherited message fields plus operate and error codes,
 * metadata, a referrer URI, service kind, chat type and file mode, all exposed through plain
 * getters and setters with no validation.
 */
package com.huawei.rcs.message;

import android.content.Context;

public class GroupMessageEntry extends BaseMessageEntry {
    private int operatecode;

    private int errorcode;

    private String metadata;

    private String refferedByUri;

    private int serviceKind;

    private int chatType;

    private int fileMode;

    /**
     * Leaves this class's own fields at 0 or null; callers fill them through the setters.
     */
    public GroupMessageEntry(Context context) {
        super(context);
    }

    /**
     * Fills the inherited fields and this class's own fields from one set of values; refferedByUri
     * and fileMode are not parameters, so they stay null and 0 until their setters run.
     */
    public GroupMessageEntry(Context context, long messID, long thread_id, String address, String body, int read,
            int type, long date, int status, int operatecode, int errorcode, String metadata, String globalmsgid,
            String globalDate, int serviceKind, int chatType) {
        super(context);
        mId = messID;
        this.thread_id = thread_id;
        this.address = address;
        this.body = body;
        this.read = read;
        this.type = type;
        this.date = date;
        this.status = status;
        this.operatecode = operatecode;
        this.errorcode = errorcode;
        this.metadata = metadata;
        this.globalDate = globalDate;
        this.globalmsgid = globalmsgid;
        this.serviceKind = serviceKind;
        this.chatType = chatType;
    }

    /**
     * Overrides the base accessor to return this class's own chatType field, which the full
     * constructor and setChatType set.
     */
    @Override
    public int getChatType() {
        return chatType;
    }

    public int getErrorCode() {
        return errorcode;
    }

    public int getFileMode() {
        return fileMode;
    }

    public String getMetaData() {
        return metadata;
    }

    public int getOperateCode() {
        return operatecode;
    }

    public String getRefferedByUri() {
        return refferedByUri;
    }

    public int getServiceKind() {
        return serviceKind;
    }

    @Override
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setErrorCode(int errorcode) {
        this.errorcode = errorcode;
    }

    public void setFileMode(int fileMode) {
        this.fileMode = fileMode;
    }

    public void setMetaData(String metadata) {
        this.metadata = metadata;
    }

    public void setOperateCode(int operatecode) {
        this.operatecode = operatecode;
    }

    public void setRefferedByUri(String refferedByUri) {
        this.refferedByUri = refferedByUri;
    }

    public void setServiceKind(int serviceKind) {
        this.serviceKind = serviceKind;
    }
}
