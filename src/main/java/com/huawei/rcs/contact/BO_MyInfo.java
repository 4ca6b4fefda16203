/*
 * Serializable holder for the local user's own profile: number, nick name, social network, self
 * note, homepage and an active status, each set and read through plain accessors.
 */
package com.huawei.rcs.contact;

import java.io.Serializable;

public class BO_MyInfo implements Serializable {
	private static final long serialVersionUID = 1;
	
	/**
	 * Status codes 0 to 7 for iActiveStatus; setActiveStatus does not check that a value lies in
	 * this range, so any int can be stored.
	 */
	public static final  int STAT_ONLINE = 0;
	public static final  int STAT_BUSY = 1;
	public static final  int STAT_AWAY = 2;
	public static final  int STAT_CALLING = 3;
	public static final  int STAT_OFFLINE = 4;
	public static final  int STAT_MEETING = 5;
	public static final  int STAT_NO_DISTURBING = 6;
	public static final  int STAT_REPAST = 7;
	
	private String strNumber;
	private String strNickName;
	private String strSocialNetwork;
	private String strSelfNote;
	private String strHomepage;
	
	/**
	 * Defaults to 0, which matches STAT_ONLINE until setActiveStatus is called.
	 */
	private int iActiveStatus;
	
	public String getNumber(){
		return strNumber;
	}
	
	public String getNickName(){
		return strNickName;
	}
	
	public String getSocialNetwork(){
		return strSocialNetwork;
	}
	
	public String getSelfNote(){
		return strSelfNote;
	}
	
	public String getHomepage(){
		return strHomepage;
	}
	
	public int getActiveStatus(){
		return iActiveStatus;
	}
	
	public void setNumber(String number){
		this.strNumber = number;
	}
	
	public void setNickName(String nickName){
		this.strNickName = nickName;
	}
	
	public void setSocialNetwork(String socialNetwork){
		this.strSocialNetwork = socialNetwork;
	}
	
	public void setSelfNote(String selfNote){
		this.strSelfNote = selfNote;
	}
	
	public void setHomepage(String homepage){
		this.strHomepage = homepage;
	}
	
	public void setActiveStatus(int activeStatus){
		this.iActiveStatus = activeStatus;
	}
	
	
}
