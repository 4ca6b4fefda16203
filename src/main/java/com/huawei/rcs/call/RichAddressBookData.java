/*
 * Package-level constants naming the _id, contact number, presence sharing status and timestamp
 * columns, plus a content URI made by appending eab to the provider's authority URI.
 */
package com.huawei.rcs.call;

import android.net.Uri;

/**
 * CONTENT_URI is read from RichAddressBookProvider once, when this class first loads, so a later
 * setAuth call leaves it unchanged.
 */
public class RichAddressBookData {
    /**
     * _id
     */
    static final String KEY_ID = "_id";
    
    /**
     * contact_number
     */
    static final String KEY_CONTACT_NUMBER = "contact_number";
    
    /**
     * presence_sharing_status
     */
    static final String KEY_PRESENCE_SHARING_STATUS = "presence_sharing_status";
    
    /**
     * timestamp
     */
    static final String KEY_TIMESTAMP = "timestamp";
    /**
     * CONTENT_URI
     */
    static final Uri CONTENT_URI = Uri.withAppendedPath(RichAddressBookProvider.getAuthrutyUri(), "eab");
    
}
