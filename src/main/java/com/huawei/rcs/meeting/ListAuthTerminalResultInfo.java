package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * List authorized terminal result information
 * @see ListAuthTerminalResult#getResultInfoList()
 * @see ListAuthTerminalResult#setListAuthTerminalResultInfo
 */
public class ListAuthTerminalResultInfo implements Serializable {
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 354022366695434492L;
    /**
     * Directory ID.
     * @see #getDirectoryID
     * @see #setDirectoryID
     */
    private String directoryID;
    /**
     * Directory name.
     * @see #getDirectoryName
     * @see #setDirectoryName
     */
    private String directoryName;
    /**
     * Terminal ID.
     * @see #getTerminalID
     * @see #setTerminalID
     */
    private String terminalID;
    /**
     * Terminal name.
     * @see #getTerminalName
     * @see #setTerminalName
     */
    private String terminalName;
    /**
     * Terminal type.
     * @see #getTerminalType
     * @see #setTerminalType
     */
    private int terminalType;
    /**
     * Terminal phone.
     * @see #getPhone
     * @see #setPhone
     */
    private String phone;
    /**
     * Terminal left phone.
     * @see #getLeftPhone
     * @see #setLeftPhone
     */
    private String leftPhone;
    /**
     * Terminal right phone.
     * @see #getRightPhone
     * @see #setRightPhone
     */
    private String rightPhone;
    /**
     * Terminal description.
     * @see #getDescription
     * @see #setDescription
     */
    private String description;

    /**
     * A new instance has all string fields null and a terminal type of 0.
     */
    public ListAuthTerminalResultInfo() {
    }

    /**
     * The arguments map one-to-one onto the MEETING_LIST_RESULT_FIELD_* flags in
     * ListAuthTerminalFilter. Fields not requested by the filter may stay null.
     */
    protected ListAuthTerminalResultInfo(String directoryID, String directoryName, String terminalID,
            String terminalName, int terminalType, String phone, String leftPhone, String rightPhone,
            String description) {
        this.directoryID = directoryID;
        this.directoryName = directoryName;
        this.terminalID = terminalID;
        this.terminalName = terminalName;
        this.terminalType = terminalType;
        this.phone = phone;
        this.leftPhone = leftPhone;
        this.rightPhone = rightPhone;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getDirectoryID() {
        return this.directoryID;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public String getLeftPhone() {
        return leftPhone;
    }

    public String getPhone() {
        return phone;
    }

    public String getRightPhone() {
        return rightPhone;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public String getTerminalName() {
        return this.terminalName;
    }

    /**
     * The int field is widened to long on return, so values always fit.
     */
    public long getTerminalType() {
        return terminalType;
    }

    /**
     * The setters are protected, so public callers see read-only data.
     */
    protected void setDescription(String description) {
        this.description = description;
    }

    protected void setDirectoryID(String id) {
        this.directoryID = id;
    }

    protected void setDirectoryName(String name) {
        this.directoryName = name;
    }

    protected void setLeftPhone(String phone) {
        this.leftPhone = phone;
    }

    protected void setPhone(String phone) {
        this.phone = phone;
    }

    protected void setRightPhone(String phone) {
        this.rightPhone = phone;
    }

    protected void setTerminalID(String id) {
        this.terminalID = id;
    }

    protected void setTerminalName(String name) {
        this.terminalName = name;
    }

    /**
     * The type is stored unchecked as an int.
     */
    protected void setTerminalType(int type) {
        this.terminalType = type;
    }
}
