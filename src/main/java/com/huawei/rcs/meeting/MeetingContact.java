/*
 * Read-only serializable record of one contact: name, account, phone and SMS numbers, email,
 * position, description and phone mode. It can only be built through the protected constructor.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingContact implements Serializable {
    private static final long serialVersionUID = 5939784038819453966L;

    private String name;
    private String account;
    private String phoneNumber;
    private String smsNumber;
    private String emailAddr;
    private String position;
    private String description;
    private int phoneMode;

    /**
     * Argument order differs from field order: account comes fifth, after the email address. Most
     * parameters are Strings, so a misplaced argument still compiles.
     */
    protected MeetingContact(String aName, String aPhoneNumber, String aSmsNumber, String aEmailAddr, String account, String aPosition, String aDesc, int aPhoneMode) {
        name = aName;
        phoneNumber = aPhoneNumber;
        smsNumber = aSmsNumber;
        emailAddr = aEmailAddr;
        this.account = account;
        position = aPosition;
        description = aDesc;
        phoneMode = aPhoneMode;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public String getEmailAddr() {
        return emailAddr;
    }

    public String getAccount() {
        return account;
    }

    public String getPosition() {
        return position;
    }

    public String getDescription() {
        return description;
    }

    public int getPhoneMode() {
        return phoneMode;
    }
}
