/*
 * Carries the inputs for a contact search within one conference: meeting id and cookie, keyword,
 * query field, sort field and order, and a result window given by a start index and a return
 * count. The constructor fixes every value except phoneMode, which defaults to Integer.MAX_VALUE
 * until setPhoneMode changes it. The getters are protected, so only this package or subclasses
 * read the values.
 */
package com.huawei.rcs.meeting;

import com.huawei.rcs.log.LogApi;

import java.io.Serializable;

public class MeetingContactQueryParam implements Serializable {
    private static final long serialVersionUID = -2922756480704789062L;

    /**
     * Equal to Integer.MAX_VALUE.
     */
    private static final int MEETING_MAXINT = 2147483647;

    // 0：升序
    public static final int MEETING_CONTACT_SORTODER_ASC = 0;

    // 1：降序
    public static final int MEETING_CONTACT_SORTODER_DESC = 1;

    private String meetingId;
    private long cookie;
    private String keyword;
    private String queryField;
    private String sortField;
    private int startIndex;
    private int returnCount;
    private int sortOrder;
    /**
     * Reads back as 2147483647 unless setPhoneMode is called.
     */
    private int phoneMode = MEETING_MAXINT;

    public MeetingContactQueryParam(String aMeetingId, long aCookie, String aKeyword, String aQueryField, String aSortField, int aSortOder, int aStartIndex, int aReturnCount) {
        meetingId = aMeetingId;
        cookie = aCookie;
        keyword = aKeyword;
        queryField = aQueryField;
        sortField = aSortField;
        // sortOrder is meant to be one of the ASC or DESC constants but is not checked; startIndex
        // and returnCount are stored without bounds checks.
        sortOrder = aSortOder;
        startIndex = aStartIndex;
        returnCount = aReturnCount;
    }

    protected long getCookie() {
        return cookie;
    }

    protected String getKeyword() {
        return keyword;
    }

    protected String getMeetingId() {
        return meetingId;
    }

    protected int getPhoneMode() {
        return phoneMode;
    }

    protected String getQueryField() {
        return queryField;
    }

    protected int getReturnCount() {
        return returnCount;
    }

    protected String getSortField() {
        return sortField;
    }

    protected int getSortOrder() {
        return sortOrder;
    }

    protected int getStartIndex() {
        return startIndex;
    }

    /**
     * The only mutator. It logs the new value at debug level, then overwrites phoneMode with no
     * range check.
     */
    public void setPhoneMode(int aPhoneMode) {
        LogApi.d("MeetingContactQueryParam", "setPhoneMode = " + aPhoneMode);
        phoneMode = aPhoneMode;
    }
}
