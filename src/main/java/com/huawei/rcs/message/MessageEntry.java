/*
 * Holds the stored fields of one RCS message on top of BaseMessageEntry, using plain getters and
 * setters, and looks up the linked file transfer record for the service types that carry an
 * attachment. getAttachFileTransferInfo is the only method with logic. It depends on serviceType
 * having been set and on the inherited mContext and mId identifying this message.
 */
package com.huawei.rcs.message;

import android.content.Context;

public class MessageEntry extends BaseMessageEntry {
    
    /**
     * The serviceType field is compared against six of these values in getAttachFileTransferInfo.
     * SMS, IP-SMS and IM are not among the six.
     */
    protected static final String SERVICE_TYPE_SMS = "";
    protected static final String SERVICE_TYPE_IPSMS = "rcs.ipsms";
    protected static final String SERVICE_TYPE_IM = "rcs.im";
    protected static final String SERVICE_TYPE_FILE = "rcs.file";
    protected static final String SERVICE_TYPE_PTT = "rcs.ptt";
    protected static final String SERVICE_TYPE_IMAGE = "rcs.image";
    protected static final String SERVICE_TYPE_LOCATION = "rcs.location";
    protected static final String SERVICE_TYPE_VIDEO = "rcs.video";
    protected static final String SERVICE_TYPE_VCARD = "rcs.vcard";
    
    private String peerName;
    private String serviceType;
    private String instanceId;
    private String globalDate;
    private String globalMsgId;
    /**
     * This is an int kept apart from the serviceType string. It is readable and settable only
     * within the package or subclasses.
     */
    private int serviceKind;
    private String subject;
    private int backupId;
    private boolean isLocked;
    
    protected MessageEntry(Context context){        
        super(context);
    }

    
    /**
     * Only file, ptt, image, video, location and vcard messages carry an attached transfer record; every
     * other type, IM and IP-SMS included, gets null. Throws if serviceType was never set, since
     * equals is called on it.
     */
    protected FileTransferEntry getAttachFileTransferInfo(int status){
        if(serviceType.equals(SERVICE_TYPE_FILE) || serviceType.equals(SERVICE_TYPE_PTT) || serviceType.equals(SERVICE_TYPE_IMAGE) || serviceType.equals(SERVICE_TYPE_VIDEO)
            || serviceType.equals(SERVICE_TYPE_LOCATION) || serviceType.equals(SERVICE_TYPE_VCARD)){
            // The lookup key is the inherited mId plus the caller's status. The record found is
            // the one whose attached message id matches this entry's id in the base class.
            return FileTransferTable.getFileTransferInfoByAttachedMessageId(mContext, mId, status);
        }else{
            return null;
        }
    }

   
    /**
     * backupId can be read publicly but can only be set through the protected setter.
     */
    public int getBackupId() {
        return backupId;
    }

    @Override
    public String getGlobalDate() {
        return globalDate;
    }

    @Override
    public String getGlobalMsgId() {
        return globalMsgId;
    }



    protected String getInstanceId() {
        return instanceId;
    }

    public String getPeerName() {
        return peerName;
    }

    protected int getServiceKind() {
        return serviceKind;
    }



    public String getServiceType() {
        return serviceType;
    }



    protected String getSubject() {
        return subject;
    }

    protected boolean isLocked() {
        return isLocked;
    }

    protected void setBackupId(int backupId) {
        this.backupId = backupId;
    }


    @Override
    public void setGlobalDate(String globalDate) {
        this.globalDate = globalDate;
    }


    @Override
    public void setGlobalMsgId(String globalMsgId) {
        this.globalMsgId = globalMsgId;
    }

    /**
     * This setter is named differently from its field, but it is the only writer of the isLocked
     * flag read by isLocked().
     */
    protected void setHasLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }


    protected void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    protected void setServiceKind(int serviceKind) {
        this.serviceKind = serviceKind;
    }

    /**
     * This value decides whether getAttachFileTransferInfo queries the transfer table at all, so
     * set it before calling that method.
     */
    protected void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    protected void setSubject(String subject) {
        this.subject = subject;
    }
    
    
    
}
