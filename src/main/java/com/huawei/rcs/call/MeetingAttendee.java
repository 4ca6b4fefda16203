package com.huawei.rcs.call;

import java.io.Serializable;

/**
 * Serializable attendee record; changing fields affects compatibility with the fixed
 * serialVersionUID.
 */
public class MeetingAttendee implements Serializable {

	private static final long serialVersionUID = -304850759145193361L;
    /**
     * name
     */
	private String name;
	/**
	 * email
	 */
	private String email;
	
	/**
     * number
     */
	private String number;
	/**
     * smsNumber
     */
	private String smsNumber;
	
	/**
	 * leftNumber and rightNumber are set only through their setters; no constructor fills them.
	 */
	private String leftNumber;
	private String rightNumber;

	/**
     * accountId
     */
	private String accountId;
	/**
     * pinCode
     */
	private String pinCode;
	/**
     * role
     */
	private int role ; 
	
	/**
	 * Leaves every field null and role 0 until the setters are used.
	 */
	public MeetingAttendee() {
        
    }
	
	/**
	 * MeetingAttendee
	 * @param name
	 * @param number
	 * @param smsNumber
	 * @param email
	 * @param accountId
	 * @param role
	 */
	public MeetingAttendee(String name, String number, String smsNumber, String email, String accountId, int role) {
        
        this.name = name;
        this.number = number;
        this.smsNumber = smsNumber;
        this.email = email;
        this.accountId = accountId;
        this.role = role;
        
    }
	
	/**
	 * MeetingAttendee
	 * @param name
	 * @param number
	 * @param smsNumber
	 * @param email
	 * @param accountId
	 * @param pinCode
	 * @param role
	 */
	protected MeetingAttendee(String name, String number, String smsNumber, String email, String accountId, String pinCode, int role) {
        
        this.name = name;
        this.number = number;
        this.smsNumber = smsNumber;
        this.email = email;
        this.accountId = accountId;
        this.pinCode = pinCode;
        this.role = role;
        
    }
	
	/**
     * getAccountID
     */
	public String getAccountId() {
		return accountId;
	}
	
	/**
     * getEmail
     */
	public String getEmail() {
		return email;
	}
	
	/**
     * getLeftNumber
     */
	public String getLeftNumber() {
		return leftNumber;
	}
	
	/**
     * getName
     */
	public String getName() {
		return name;
	}
	
	/**
     * getNumber
     */
	public String getNumber() {
		return number;
	}
	
	/**
     * getPinCode
     */
	public String getPinCode() {
		return pinCode;
	}
	
	/**
     * getRightNumber
     */
	public String getRightNumber() {
		return rightNumber;
	}

	/**
     * getRole
     */
	public int getRole() {
		return role;
	}
	
	/**
     * getSmsNumber
     */
	public String getSmsNumber() {
		return smsNumber;
	}
	
	/**
     * setAccountID
     * @param accountID
     */
	public void setAccountId(String accountID) {
		this.accountId = accountID;
	}

	/**
     * setEmail
     * @param email
     */
	public void setEmail(String email) {
		this.email = email;
	}
	
	/**
     * setLeftNumber
     * @param leftNumber
     */
	public void setLeftNumber(String leftNumber) {
		this.leftNumber = leftNumber;
	}
	
	/**
     * setName
     * @param name
     */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
     * setNumber
     * @param number
     */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
     * setPinCode
     * @param pinCode
     */
	protected void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}
	
	/**
     * setRightNumber
     * @param rightNumber
     */
	public void setRightNumber(String rightNumber) {
		this.rightNumber = rightNumber;
	}
	
	/**
     * setRole
     * @param role
     */
	public void setRole(int role) {
		this.role = role;
	}
	
	/**
     * setSmsNumber
     * @param smsNumber
     */
	public void setSmsNumber(String smsNumber) {
		this.smsNumber = smsNumber;
	}
}
