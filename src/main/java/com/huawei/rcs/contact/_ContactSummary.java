/*
 * Mutable holder for one contact's summary: id, display name, photo id, sort key, RCS flag, note,
 * status, a string map of domains and optional search-match info. Setters store values as given,
 * and TransferUtil reads them to build the public ContactSummary.
 */
package com.huawei.rcs.contact;

import java.util.HashMap;

public class _ContactSummary {
    private long contactId;
    private String displayName;
    private long photoId;
    private String sortkey;
    private boolean isRcsUser;
    private String note;
    
    private int status;
    
    private HashMap<String, String> domains;
    
    private SearchMatchInfo mSearchInfo;
    
    /**
     * Defaults are contact id 0, photo id -1, status 255, null strings, a fresh empty domains map
     * and no search info.
     */
    public _ContactSummary() {
        this.contactId = 0;
        this.displayName = null;
        this.photoId = -1;
        this.sortkey = null;
        this.isRcsUser = false;
        this.status = 255;
        this.note = null;
        this.domains = new HashMap<String, String>();
    }
    
    /**
     * Uses the same defaults as the no-argument constructor for everything except the four given
     * fields.
     */
    public _ContactSummary(long contactId, String displayName, long photoId, String sortkey) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.photoId = photoId;
        this.sortkey = sortkey;
        this.isRcsUser = false;
        this.status = 255;
        this.note = null;
        this.domains = new HashMap<String, String>();
    }

    public long getContactId() {
        return contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getPhotoId() {
        return photoId;
    }

    public String getSortkey() {
        return sortkey;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    public boolean isRcsUser() {
        return isRcsUser;
    }

    public void setRcsUser(boolean isRcsUser) {
        this.isRcsUser = isRcsUser;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns the live map, so a caller that adds entries changes this summary's domains.
     * setDomains can also replace the map with null.
     */
    public HashMap<String, String> getDomains() {
        return domains;
    }

    public void setDomains(HashMap<String, String> domains) {
        this.domains = domains;
    }

    /**
     * return match content, from begin to end
     */
    public String getSearchMatchContent() {
        // Without search info, all three match getters fall back to an empty string and a begin
        // and end of 0; this also holds after clearSearchMatchInfo.
        return mSearchInfo == null ? "" : mSearchInfo.getContent();
    }
    
    /**
     * return match begin
     */
    public int getSearchMatchBegin() {
        return mSearchInfo == null ? 0 : mSearchInfo.getBegin();
    }
    
    /**
     * return match end
     */
    public int getSearchMatchEnd() {
        return mSearchInfo == null ? 0 : mSearchInfo.getEnd();
    }
    
    /**
     * Protected so that classes in the package, such as TransferUtil, can pass the raw object on
     * as a whole.
     */
    protected SearchMatchInfo getSearchMatchInfo() {
        return mSearchInfo;
    }
    
    public void setSearchMatchInfo(SearchMatchInfo mSearchInfo) {
        this.mSearchInfo = mSearchInfo;
    }
    
    public void clearSearchMatchInfo() {
        mSearchInfo = null;
    }
    
}
