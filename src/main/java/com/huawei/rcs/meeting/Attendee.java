/*
 * Serializable holder for one meeting attendee: name, several phone numbers, email, account ID,
 * role and PIN. Values are stored as given, without checks. The public constructor leaves the PIN
 * null; only the protected constructor and the protected setPinCode can set it, so outside callers
 * can read the PIN but not write it.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class Attendee implements Serializable {
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -304850759145193360L;
    private String accountId;
    private String email;
    private String leftNumber;
    private String name;
    private String number;
    private String pinCode;
    private String rightNumber;
    private int role;
    private String smsNumber;

    /**
     * All strings start null and role starts at 0.
     */
    public Attendee() {
    }

    /**
     * Create and init Attendee object.
     * 
     * @param name
     *            Attendee's name
     * @param number
     *            Attendee's number
     * @param leftNumber
     *            Attendee's left phone
     * @param rightNumber
     *            Attendee's right phone
     * @param smsNumber
     *            Attendee's sms number
     * @param email
     *            Attendee's email
     * @param accountId
     *            Attendee's account id
     * @param role
     *            Attendee role
     */
    public Attendee(String name, String number, String leftNumber, String rightNumber, String smsNumber,
            String email, String accountId, int role) {
        // Parameters are assigned as passed, with no copying or null checks.
        this.name = name;
        this.number = number;
        this.leftNumber = leftNumber;
        this.rightNumber = rightNumber;
        this.smsNumber = smsNumber;
        this.email = email;
        this.accountId = accountId;
        this.role = role;
    }

    /**
     * Takes the same arguments as the public constructor, with the PIN inserted just before role.
     */
    protected Attendee(String name, String number, String leftNumber, String rightNumber, String smsNumber,
            String email, String accountId, String pin, int role) {
        this.name = name;
        this.number = number;
        this.leftNumber = leftNumber;
        this.rightNumber = rightNumber;
        this.smsNumber = smsNumber;
        this.email = email;
        this.accountId = accountId;
        this.pinCode = pin;
        this.role = role;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getEmail() {
        return this.email;
    }

    public String getLeftNumber() {
        return this.leftNumber;
    }

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }

    /**
     * May be null when the attendee came from the public constructor or the no-arg constructor.
     */
    public String getPinCode() {
        return this.pinCode;
    }

    public String getRightNumber() {
        return this.rightNumber;
    }

    public int getRole() {
        return this.role;
    }

    public String getSmsNumber() {
        return this.smsNumber;
    }

    public void setAccountId(String Value) {
        this.accountId = Value;
    }

    public void setEmail(String Value) {
        this.email = Value;
    }

    public void setLeftNumber(String Value) {
        this.leftNumber = Value;
    }

    public void setName(String Value) {
        this.name = Value;
    }

    public void setNumber(String Value) {
        this.number = Value;
    }

    /**
     * Protected, unlike the other setters, so only this package or subclasses can change the PIN.
     */
    protected void setPinCode(String pin) {
        this.pinCode = pin;
    }

    public void setRightNumber(String Value) {
        this.rightNumber = Value;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSmsNumber(String Value) {
        this.smsNumber = Value;
    }
}
