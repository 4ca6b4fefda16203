/*
 * Serializable presence data for one buddy: friend relation, device type, group, nick name, social
 * network, note name, homepage, self note and eight custom text slots. setPres returns an
 * independent copy, which lets a holder such as BO_Phone keep its own instance. The custom text
 * slots have only protected setters, so only code in this package or a subclass can fill them.
 */
package com.huawei.rcs.contact;

import java.io.Serializable;

public class BO_Pres implements Serializable {
	private static final long serialVersionUID = 1;

	/**
	 * Both ints are stored as given, with no range check.
	 */
	private int iFriendRelation;
	private int iDeviceType;
	private String strGrpName;
	private String strNickName;
	private String strSocialNetwork;
	private String strNoteName;
	private String strHomepage;
	private String strSelfNote;
	/**
	 * Eight free-form text slots; this class gives them no meaning and only stores, copies and
	 * returns them.
	 */
	private String strCustomText1;
	private String strCustomText2;
	private String strCustomText3;
	private String strCustomText4;
	private String strCustomText5;
	private String strCustomText6;
	private String strCustomText7;
	private String strCustomText8;

	public BO_Pres() {
	}

	/**
	 * Returns null for null input, otherwise a new object with all sixteen fields copied. The
	 * custom texts go through their getters and setters while the rest are read directly, and both
	 * ways give the same values.
	 */
	public static BO_Pres setPres(BO_Pres pres) {
		if (pres == null) {
			return null;
		}
		BO_Pres bo = new BO_Pres();

		bo.iFriendRelation = pres.iFriendRelation;
		bo.iDeviceType = pres.iDeviceType;
		bo.strGrpName = pres.strGrpName;
		bo.strNickName = pres.strNickName;
		bo.strNoteName = pres.strNoteName;
		bo.strHomepage = pres.strHomepage;
		bo.strSocialNetwork = pres.strSocialNetwork;
		bo.strSelfNote = pres.strSelfNote;

		bo.setCustomText1(pres.getCustomText1());
		bo.setCustomText2(pres.getCustomText2());
		bo.setCustomText3(pres.getCustomText3());
		bo.setCustomText4(pres.getCustomText4());
		bo.setCustomText5(pres.getCustomText5());
		bo.setCustomText6(pres.getCustomText6());
		bo.setCustomText7(pres.getCustomText7());
		bo.setCustomText8(pres.getCustomText8());

		return bo;
	}

	public int getFriendRelation() {
		return iFriendRelation;
	}

	public int getDeviceType() {
		return iDeviceType;
	}

	public String getGrpName() {
		return strGrpName;
	}

	public String getNickName() {
		return strNickName;
	}

	public String getSocialNetwork() {
		return strSocialNetwork;
	}

	public String getNoteName() {
		return strNoteName;
	}

	public String getHomepage() {
		return strHomepage;
	}

	public String getSelfNote() {
		return strSelfNote;
	}

	public String getCustomText1() {
		return strCustomText1;
	}

	/**
	 * Protected, unlike the other setters, so setPres in this class can copy the slot while
	 * callers in other packages cannot write it.
	 */
	protected void setCustomText1(String text) {
		this.strCustomText1 = text;
	}

	public String getCustomText2() {
		return strCustomText2;
	}

	protected void setCustomText2(String text) {
		this.strCustomText2 = text;
	}

	public String getCustomText3() {
		return strCustomText3;
	}

	protected void setCustomText3(String text) {
		this.strCustomText3 = text;
	}

	public String getCustomText4() {
		return strCustomText4;
	}

	protected void setCustomText4(String text) {
		this.strCustomText4 = text;
	}

	public String getCustomText5() {
		return strCustomText5;
	}

	protected void setCustomText5(String text) {
		this.strCustomText5 = text;
	}

	public String getCustomText6() {
		return strCustomText6;
	}

	protected void setCustomText6(String text) {
		this.strCustomText6 = text;
	}

	public String getCustomText7() {
		return strCustomText7;
	}

	protected void setCustomText7(String text) {
		this.strCustomText7 = text;
	}

	public String getCustomText8() {
		return strCustomText8;
	}

	protected void setCustomText8(String text) {
		this.strCustomText8 = text;
	}

	/**
	 * The public setters store values as given; null strings are kept and returned by the getters.
	 */
	public void setFriendRelation(int friendRelation) {
		this.iFriendRelation = friendRelation;
	}

	public void setDeviceType(int deviceType) {
		this.iDeviceType = deviceType;
	}

	public void setGrpName(String grpName) {
		this.strGrpName = grpName;
	}

	public void setNickName(String nickName) {
		this.strNickName = nickName;
	}

	public void setSocialNetwork(String socialNetwork) {
		this.strSocialNetwork = socialNetwork;
	}

	public void setNoteName(String noteName) {
		this.strNoteName = noteName;
	}

	public void setHomepage(String homepage) {
		this.strHomepage = homepage;
	}

	public void setSelfNote(String self_note) {
		this.strSelfNote = self_note;
	}
}
