/*
 * Mutable address-book contact holding name parts, remarks, photo path, organisation, postal
 * address, lookup and sort keys, a starred value, a list of ContactInfo phones and a map of
 * emails. The constructor creates empty phone and email collections, so a fresh contact never
 * returns null from getPhones or getEmails until a setter passes null. getNote is the only
 * computed value; it asks the CapqUtil singleton to derive a note from the phone list.
 */
package com.huawei.rcs.contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BO_Contact {

	private long id;
	private String firstName;
	private String middleName;
	private String lastName;
	private String displayName;
	private String remarks; // 备注信息

	private String photoPath;
	
	private String organise;
	private String organise_title;

	private String city;
	private String country;
	private String postcode;
	private String state;
	private String street;

	private List<ContactInfo> phones = null; // 电话信息
	private HashMap<String, String> emails = null;
	private String lookupKey;
	
	private String sortkey;
	
	private int starred;
	
	/**
	 * Phone type codes are strings, and the email codes below reuse some of the same values with
	 * other meanings ("2" is mobile here but work for email). A type string is therefore only
	 * meaningful together with whether it came from phones or emails.
	 */
	public final static  String PHONE_TYPE_HOME = "1";
	public final static  String PHONE_TYPE_MOBILE = "2";
	public final static  String PHONE_TYPE_WORK = "3";
	public final static  String PHONE_TYPE_OTHER = "7";
	
	public final static  String EMAIL_TYPE_HOME = "1";
	public final static  String EMAIL_TYPE_WORK = "2";
	public final static  String EMAIL_TYPE_OTHER = "3";
	public final static  String EMAIL_TYPE_MOBILE = "4";

	public BO_Contact() {
		phones = new ArrayList<ContactInfo>();
		emails = new HashMap<String, String>();
	}

	public long getId() {
		return this.id;
	}

	public String getFirstName() {
		return this.firstName;
	}

	public String getMiddleName() {
		return this.middleName;
	}

	public String getLastName() {
		return this.lastName;
	}
	
	public String getDisplayName() {
		return this.displayName;
	}

	public String getRemarks() {
		return this.remarks;
	}

	public String getPhotoPath() {
		return this.photoPath;
	}
	
	public String getOrganise() {
		return this.organise;
	}

	public String getOrganiseTitle() {
		return this.organise_title;
	}

	public String getCity() {
		return this.city;
	}

	public String getCountry() {
		return this.country;
	}

	public String getPostcode() {
		return this.postcode;
	}

	public String getState() {
		return this.state;
	}

	public String getStreet() {
		return this.street;
	}
	
	/**
	 * Computed on every call rather than cached, so it follows the current phones list; if
	 * setPhones stored null, CapqUtil receives that null.
	 */
	public String getNote() {
		return CapqUtil.getInstance().getNote(this.phones);
	}

	/**
	 * Returns the live map, not a copy, so changes made by the caller alter this contact.
	 */
	public HashMap<String, String> getEmails() {
		return this.emails;
	}

	/**
	 * Also the live list; entries the caller adds are seen by getNote.
	 */
	public List<ContactInfo> getPhones(){
		return this.phones;
	}
	
	public String getLookupKey(){
		return this.lookupKey;
	}
	
	public String getSortkey(){
		return this.sortkey;
	}
	
	public int getStarred(){
		return this.starred;
	}
	
	public void setId(long ID) {
		this.id = ID;
	}
	
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	
	public void setOrganise(String organise) {
		this.organise = organise;
	}

	public void setOrganiseTitle(String organise_title) {
		this.organise_title = organise_title;
	}	

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * Replaces the list reference without copying; later changes to the passed list show through
	 * this contact.
	 */
	public void setPhones(List<ContactInfo> phones){
		this.phones = phones;
	}
	
	public void setEmails(HashMap<String, String> emails){
		this.emails = emails;
	}
	
	public void setLookupKey(String lookupKey){
		this.lookupKey = lookupKey;
	}
	
	public void setSortkey(String sortkey){
		this.sortkey = sortkey;
	}
	
	public void setStarred(int starred){
		this.starred = starred;
	}
}
