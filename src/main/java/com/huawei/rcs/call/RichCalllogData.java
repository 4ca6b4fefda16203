package com.huawei.rcs.call;

import android.net.Uri;

/**
 * Column keys and content URI for the eab_calllog table that RichAddressBookProvider creates.
 */
public class RichCalllogData {

    /** key of id*/
    public static final String KEY_ID = "_id";

    /** key of contact number*/
    public static final String KEY_CONTACT_NUMBER = "contact_number";
    
    /** key of calls id*/
    public static final String KEY_CALLS_ID = "calls_id";
    
    /** key of type*/
    public static final String KEY_TYPE = "type";
    
    /** content uri*/
    public static final Uri CONTENT_URI = Uri.withAppendedPath(RichAddressBookProvider.getAuthrutyUri(), "calllog");

}
