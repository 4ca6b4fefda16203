/*
 * Holds one address-book contact's name parts, company, address, favourite flag, phones, email map
 * and photo id. Its setters are protected, so only this package or subclasses fill it in, while
 * its getters are public. Two getters derive values: getNote takes the first presence item found
 * on the phone list, and getPhoto loads the bitmap from ContactsManager by contact id.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *
 * contact
 * 
 */
public class Contact {
	private long id;
	private String sortkey; //sort key
	private String displayName;
	private String firstName;
	private String middleName;
	private String lastName;
	private int starred; //Whether this contact is marked as a favourite;
	private String organise; //the contact company
	private String organise_title;//the contact company_title
	private String remarks;
	private String country;
	private String city;
	private String state;
	private String postcode;
	private String street;
	/**
	 * Null until setPhones; getNote treats null as having no phones.
	 */
	private List<Phone> phones = null;
	private long photoId;

	/**
	 * Null until setEmails; getEmails returns this map itself.
	 */
	private HashMap<String,String> emails = null;
	
	/**
	 * Type codes are kept as strings, and the same digit means different things in the two groups:
	 * "2" is mobile for phones but work for emails.
	 */
	public static final String PHONE_TYPE_HOME   ="1";
    public static final String PHONE_TYPE_MOBILE ="2";
    public static final String PHONE_TYPE_WORK   ="3";
    public static final String PHONE_TYPE_OTHER  ="7";

    public static final String EMAIL_TYPE_HOME   ="1";
    public static final String EMAIL_TYPE_WORK   ="2";
    public static final String EMAIL_TYPE_OTHER  ="3";
    public static final String EMAIL_TYPE_MOBILE ="4";

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getDisplayName() 
	{
        return displayName;
    }

	public HashMap<String, String> getEmails() {
		return emails;
	}

	public String getFirstName() {
		return firstName;
	}

	public long getId() {
		return id;
	}

	public String getLastName() {
		return lastName;
	}

	public String getMiddleName() {
		return middleName;
	}
	

	/**
	 * Walks phones in list order, skipping null entries and phones without presence. It returns
	 * item 0 of the first presence found, even if that item is null. With no phones or no presence
	 * it returns the empty string.
	 */
	public String getNote() {
		String not="";
		List<Phone> phone=phones;
		
		if (phone!=null)
		{
			for(Iterator iterator=phone.iterator();iterator.hasNext();){
				Phone p=(Phone) iterator.next();
				if (p!=null )
				{	
					Presence pre=p.getPresence();
					if (pre!=null)
						return pre.getItemString(0);
				}
			}
		}
		return not;
	}

	public String getOrganise() 
	{
        return organise;
    }
	
	public String getOrganise_title() 
	{
        return organise_title;
    }

	public List<Phone> getPhones() 
	{
        return phones;
    }

	/**
	 * The context argument is not used, and the photo is looked up by contact id, not by photoId.
	 */
	public Bitmap getPhoto(Context context)
	{
		return ContactsManager.getInstance().getPhoto(id);
	}

	public long getPhotoId() 
	{
		return photoId;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getSortkey() 
	{
        return sortkey;
    }

	public int getStarred() {
		return starred;
	}

	public String getState() {
		return state;
	}

	public String getStreet() {
		return street;
	}

	protected void setCity(String city) {
		this.city = city;
	}

	protected void setCountry(String country) {
		this.country = country;
	}

	protected void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	protected void setEmails(HashMap<String, String> emails) {
		this.emails = emails;
	}

	protected void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	protected void setId(long id) {
		this.id = id;
	}

	protected void setLastName(String lastName) {
		this.lastName = lastName;
	}

	protected void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	

	protected void setOrganise(String organise) 
	{
		this.organise = organise;
    }

	protected void setOrganise_title(String organise_title)
	{
		this.organise_title = organise_title;
    }

	protected void setPhones(List<Phone> phones) {
		this.phones = phones;
	}

	protected void setPhotoId(long photoId)
	{
		this.photoId = photoId;
	}

	protected void setPostcode(String postcode) 
	{
        this.postcode = postcode;
    }

	protected void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	protected void setSortkey(String sortkey) 
	{
        this.sortkey = sortkey;
    }

	protected void setStarred(int starred) 
	{
        this.starred = starred;
    }

	protected void setState(String state)
	{
		this.state = state;
	}

	protected void setStreet(String street) {
		this.street = street;
	}


}
