/*
 * Names the columns of an aggregation table and builds its content URI when the class loads, by
 * appending "aggregation" to RichAddressBookProvider's authority URI.
 */
package com.huawei.rcs.call;

import android.net.Uri;

public class AggregationData
{
    static final String KEY_ID = "_id";
    
    static final String KEY_RCS_NUMBER = "rcs_number";
    
    static final String KEY_RCS_RAW_CONTACT_ID = "rcs_raw_contact_id";
    
    static final String KEY_RAW_CONTACT_ID = "raw_contact_id";
    
    static Uri CONTENT_URI = Uri.withAppendedPath(RichAddressBookProvider.getAuthrutyUri(), "aggregation");
}
