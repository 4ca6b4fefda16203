package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Holds one contact's summary for display: id, name, photo id, sort key, RCS flag, status, note, a
 * domain map and optional search-match info. Setters are protected, so values come through the
 * constructor, same-package code or subclasses, while public code only reads. The search-match
 * getters return 0 and an empty string when no match info is set. getPhoto loads the bitmap
 * through the ContactsManager singleton using the stored contact and photo ids.
 */
public class ContactSummary {
    public ContactSummary() {
        // do nothing
    }

    /** contact id */
    private long contactId;

    /** display name */
    private String displayName;

    /**
     * Stored by reference, and getDomains returns that same map, so a caller's changes to it show
     * up here.
     */
    private HashMap<String, String> domains;

    private long photoId;

    private boolean isRcsUser;

    private int status;

    /** note */
    private String note;

    /** search matched info */
    private SearchMatchInfo mSearchInfo;

    private String sortkey;

    protected void setContactId(long contactId) {
        this.contactId = contactId;
    }

    protected void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    protected void setDomains(HashMap<String, String> domains) {
        this.domains = domains;
    }

    protected void setNote(String note) {
        this.note = note;
    }

    /**
     * The parameter is named photoColor but is stored as photoId, which getPhoto passes to
     * ContactsManager.
     */
    protected void setPhotoId(long photoColor) {
        photoId = photoColor;
    }

    protected void setSearchMatchInfo(SearchMatchInfo matchInfo) {
        mSearchInfo = matchInfo;
    }

    /**
     * Leaves domains and search info null, so getDomains returns null until setDomains is called.
     */
    public ContactSummary(long contactId, String displayName, long photoId, String sortkey,
            boolean isRcsUser, int status, String note) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.photoId = photoId;
        this.sortkey = sortkey;
        this.isRcsUser = isRcsUser;
        this.status = status;
        this.note = note;
    }

    public long getContactId() {
        return contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public HashMap<String, String> getDomains() {
        return domains;
    }

    public String getNote() {
        return note;
    }

    public Bitmap getPhoto(Context context) {
        // Reads only contactId and photoId; the result is whatever ContactsManager returns for
        // that pair.
        return ContactsManager.getInstance().getContactPhoto(contactId, photoId);
    }

    public long getPhotoId() {
        return photoId;
    }

    public int getSearchMatchBegin() {
        // With no match info set, both begin and end are 0, so callers see an empty match range.
        return mSearchInfo == null ? 0 : mSearchInfo.getBegin();
    }

    /** get search result info */
    public String getSearchMatchContent() {
        // Returns an empty string rather than null when no match info is set, so callers can use
        // the result without a null check.
        return mSearchInfo == null ? "" : mSearchInfo.getContent();
    }

    public int getSearchMatchEnd() {
        return mSearchInfo == null ? 0 : mSearchInfo.getEnd();
    }

    public String getSortkey() {
        return sortkey;
    }

    public int getStatus() {
        return status;
    }

    public boolean isRcsUser() {
        return isRcsUser;
    }

    protected void setRcsUser(boolean isRcsUser) {
        this.isRcsUser = isRcsUser;
    }

    protected void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    protected void setStatus(int status) {
        this.status = status;
    }
}
