/*
 * One phone number of an address-book contact, used for listing, sorting and search highlighting.
 * The constructor derives full and short letter keys from the sort key and display name.
 * Capability and presence start empty and are attached later as private copies through
 * setCapability and setPres. Status, note, relation and RCS-user answers are not stored but
 * computed by the CapqUtil singleton from the current capability and presence, either of which may
 * be null.
 */
package com.huawei.rcs.contact;

import com.huawei.rcs.log.LogApi;

import java.io.Serializable;

public class BO_Phone implements Serializable {
	private static final String TAG = "Contact_BO_Phone";

	private static final long serialVersionUID = 1;

	private long id;
	private long contact_id;
	private long raw_contact_id;
	private String number;
	private String displayname;
	private int type;
	private String company;
	private String email;
	private String sortkey;
	private long photoid;
	private BO_Capability capability; //用于记录能力
	private BO_Pres pres; //用于记录在线状态
	private String fullLetter;
	private String shortLetter;
	private boolean bHasPhoneNum = false;

	private SearchMatchInfo mSearchInfo;

	public BO_Phone(long ID, long contactID, long raw_contactID, String number, String dn, int type,
			String sortkey, long photoid) {
		this.id = ID;
		this.contact_id = contactID;
		this.raw_contact_id = raw_contactID;
		this.number = number;
		this.displayname = dn;
		this.type = type;
		// A null sort key becomes "", so SortkeyUtils receives a non-null key and getSortkey never
		// returns null.
		this.sortkey = sortkey != null ? sortkey : "";
		this.photoid = photoid;
		this.capability = null;
		this.pres	= null;
		// Computed once here; setDisplayname later does not recompute fullLetter or shortLetter.
		this.fullLetter = SortkeyUtils.parseFullLetter(this.sortkey, this.displayname);
		this.shortLetter = SortkeyUtils.parseShortLetter(this.sortkey, this.displayname);
		this.bHasPhoneNum = false;
	}

	public long getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getType() {
		return type;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getContact_id() {
		return contact_id;
	}

	public String getSortkey() {
		return sortkey;
	}

	public long getPhotoId() {
		return photoid;
	}

	public BO_Capability getCapability() {
		return this.capability;
	}

	/**
	 * Stores a fresh copy made by BO_Capability.setCapability, so later changes to the caller's
	 * object do not leak in; null clears the capability.
	 */
	public void setCapability(BO_Capability capability) {
		this.capability = BO_Capability.setCapability(capability);
	}
	
	public String getFullLetter(){
		return this.fullLetter;
	}
	
	public String getShortLetter(){
		return this.shortLetter;
	}

	public BO_Pres getPres() {
		return pres;
	}

	/**
	 * Same copy rule as setCapability; null clears presence.
	 */
	public void setPres(BO_Pres pres) {
		this.pres = BO_Pres.setPres(pres);
	}

	public String getNote() {
		return CapqUtil.getInstance().getNote(this.capability, this.pres);
	}

	/**
	 * Recomputed on each call, so it follows the latest setCapability or setPres.
	 */
	public int getStatus() {
		return CapqUtil.getInstance().getStatus(this.capability, this.pres);
	}
	
	public int getStatusByIM(){
		return CapqUtil.getInstance().getStatusByIM(this.capability, this.pres);
	}

	public int getRelation() {
		return CapqUtil.getInstance().getRelation(this.pres);
	}

	public boolean isRcsUser() {
		return CapqUtil.getInstance().isRcsUser(this.capability);
	}

	public boolean getHasPhoneNum(){
		return this.bHasPhoneNum;
	}

	public void setHasPhoneNum(boolean hasPhoneNum){
		this.bHasPhoneNum = hasPhoneNum;
	}

	public long getRaw_contact_id() {
		return raw_contact_id;
	}

	public void setSearchMatchInfo(SearchMatchInfo info) {
		mSearchInfo = info;
	}

	protected SearchMatchInfo getSearchMatchInfo() {
		return mSearchInfo;
	}

	public void clearSearchMatchInfo() {
		mSearchInfo = null;
	}

	/**
	 * With no search info set, begin and end both read 0 and the content reads "", giving an empty
	 * match.
	 */
	public int getSearchMatchBegin() {
		return (mSearchInfo == null) ? 0 : mSearchInfo.getBegin();
	}

	public int getSearchMatchEnd() {
		return (mSearchInfo == null) ? 0 : mSearchInfo.getEnd();
	}

	public String getSearchMatchContent() {
		return (mSearchInfo == null) ? "" : mSearchInfo.getContent();
	}

	/**
	 * 功能：打印phone对象至log
	 */
	public void printBoPhone(String LogText){
		LogApi.d(TAG, LogText + " ID:" + this.id + " contact_id:" + this.contact_id + " number:" + this.number);
		printCapability(LogText, this.capability);
	}
	/**
	 * Logs nothing for a null capability, so a phone without capability data prints only the ID
	 * line from printBoPhone.
	 */
	public void printCapability(String LogText,BO_Capability capability){
		if (capability == null) {
			return;
		}
		LogApi.d(TAG, LogText + " uri:" + capability.getSipNumber() + " status:" + capability.getActiveStatus() +
			" iRCSType:" + capability.getRCSType() );
	}
}
