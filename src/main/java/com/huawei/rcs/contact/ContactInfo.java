package com.huawei.rcs.contact;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stores the attributes of a user contact, like:
 * <ol>
 * <li>contact
 * <li>capabilities
 * </ol>
 */
public class ContactInfo implements Parcelable {
    public static final int RCS_CAPABLE = 0x00;

    public static final int RCSE_CAPABLE = 0x01;

    public static final int RCS_ACTIVE = 0x01;

    public static final int RCS_REVOKED = 0x03;

    public static final int RCS_BLOCKED = 0x04;

    public static final int RCS_PENDING_OUT = 0x05;

    public static final int RCS_PENDING = 0x06;

    public static final int RCS_CANCELLED = 0x07;

    /**
     * Builds instances through ContactInfo(Parcel), which must read fields in the same order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {

        @Override
        public ContactInfo createFromParcel(Parcel in) {

            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {

            return new ContactInfo[size];
        }
    };

    private Capabilities capabilities = null;

    private String contactNumber = null;

    private int contactType;

    private String interNumber = null;

    private String sipNumber = null;

    private String note;

    private long id = 0;

    private int rcsType = 0;

    private int iFriendRelation;

    private int status;

    private long contactId = 0;

    private long rawContactId = 0;

    private long rcsDwCookie = 0;

    public ContactInfo() {
    }

    /**
     * Reads capabilities, contact number, status and cookie from the parcel.
     * 
     * @param in
     */
    public ContactInfo(Parcel in) {

        // A leading byte above zero means a Capabilities block follows. Only capabilities, contact
        // number, status and cookie travel through a parcel; ids, type, note and the other fields
        // come back at their defaults.
        if (in.readByte() > 0) {
            capabilities = Capabilities.CREATOR.createFromParcel(in);
        } else {
            capabilities = null;
        }
        contactNumber = in.readString();
        status = in.readInt();
        rcsDwCookie = in.readLong();
    }

    /**
     * Copies only the number, the cookie and the Capabilities reference, which is shared and not
     * cloned. rcsType, relation and status are set to 255 rather than copied.
     */
    public ContactInfo(ContactInfo contactInfo) {
        contactNumber = contactInfo.getContact();
        rcsDwCookie = contactInfo.getRcsDwCookie();
        capabilities = contactInfo.capabilities;
        // Sets 255 in type, relation and status as a value none of the RCS_ constants above uses.
        rcsType = 255;
        iFriendRelation = 255;
        status = 255;
        note = null;
    }

    /**
     * Like the copy constructor, this starts rcsType, relation and status at 255 instead of 0.
     */
    public ContactInfo(String contactNumber, int contactType) {
        this.contactNumber = contactNumber;
        this.contactType = contactType;
        rcsType = 255;
        iFriendRelation = 255;
        status = 255;
        note = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get capabilities information of the contact.
     */
    public Capabilities getCapabilities() {
        return capabilities;
    }

    /**
     * Get the contact number of the contact information.
     */
    public String getContact() {
        return contactNumber;
    }

    /**
     * get contact id.
     * 
     * @return
     */
    public long getContactId() {
        return contactId;
    }

    /**
     * get contact type.
     * 
     * @return int
     */
    public int getContactType() {
        return contactType;
    }

    /**
     * get relation with the contact.
     * 
     * @return
     */
    public int getFriendRelation() {
        return iFriendRelation;
    }

    /**
     * get _id in contact DB.
     * 
     * @return
     */
    public long getId() {
        return id;
    }

    public String getInterNumber() {
        return interNumber;
    }

    /**
     * get note.
     * 
     * @return String
     */
    public String getNote() {
        return note;
    }

    /**
     * Get the RCS type of the contact.
     */
    public int getRCSType() {
        return rcsType;
    }

    /**
     * get raw contact id.
     * 
     * @return
     */
    public long getRawContactId() {
        return rawContactId;
    }

    public long getRcsDwCookie() {
        return rcsDwCookie;
    }

    public String getSipNumber() {
        return sipNumber;
    }

    /**
     * Returns a status derived from rcsType, the raw status and the friend relation, not the field
     * set by setRcsStatus.
     */
    public int getStatus() {
        return CapqUtil.getInstance().getStatus(rcsType, status, iFriendRelation);
    }

    /**
     * Whether the contact is an RCS/RCSE user.
     */
    public boolean isRcsUser() {
        return CapqUtil.getInstance().isRcsUser(rcsType);
    }

    /**
     * Set capabilities information of the contact.
     */
    public void setCapabilities(Capabilities capabilities) {
        this.capabilities = capabilities;
    }

    /**
     * Set contact number of the contact information.
     */
    public void setContact(String contact) {
        this.contactNumber = contact;
    }

    /**
     * set contact id.
     * 
     * @param contactId
     */
    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    /**
     * set contact type.
     * 
     * @param contactType
     */
    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    /**
     * set relation with the contact.
     * 
     * @param friendRelation
     */
    public void setFriendRelation(int friendRelation) {
        this.iFriendRelation = friendRelation;
    }

    /**
     * set _id in contact DB.
     * 
     * @param id
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setInterNumber(String interNumber) {
        this.interNumber = interNumber;
    }

    /**
     * set note.
     * 
     * @param note
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Set the RCS type of the contact.
     */
    public void setRCSType(int rCSStatus) {
        rcsType = rCSStatus;
    }

    /**
     * set raw contact id.
     * 
     * @param rawContactId
     */
    public void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }

    public void setRcsDwCookie(long rcsDwCookie) {
        this.rcsDwCookie = rcsDwCookie;
    }

    /**
     * Sets the raw status that getStatus combines with rcsType and the relation.
     */
    public void setRcsStatus(int status) {
        this.status = status;
    }

    /**
     * @param mSipNumber
     */
    public void setSipNumber(String mSipNumber) {
        this.sipNumber = mSipNumber;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(" contactNumber: ").append(contactNumber).append("\n RCS Status : ").append(
                status).append("\n- RCS rcsDwCookie : ").append(rcsDwCookie).append("\n");
        if (capabilities != null) {
            result.append("- Capabilities: ").append(capabilities.toString()).append("\n");
        }
        return result.toString();
    }

    /**
     * Write the capabilities, contact number, status and cookie into out.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {

        // presence flag first, matching the parcel constructor
        out.writeByte((byte) (capabilities != null ? 1 : 0));
        if (capabilities != null) {
            capabilities.writeToParcel(out, flags);
        }
        out.writeString(contactNumber);
        out.writeInt(status);
        out.writeLong(rcsDwCookie);
    }

}
