package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

/**
 * List meeting filter
 */
public class ListMeetingFilter implements Serializable {
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -6845980563833182608L;
    /**
     * result field
     * @see #getResultField
     */
    private int resultField;
    /**
     * Sort by ascending order flag
     * @see #isAscend
     */
    private boolean isAscend;
    /**
     * List meeting condition List
     * @see #getConditionList()
     */
    private List<ListMeetingCondition> conditionList;
    /**
     * page Index
     * @see #getPageIndex()
     */
    private int pageIndex;
    /**
     * page size.
     * @see #getPageSize()
     */
    private int pageSize;
    /**
     * Include invited conference.
     * @see #isIncludeInvitedMeeting
     */
    private boolean isIncludeInvitedMeeting;
    /**
     * Start time.
     */
    public static final int MEETING_LIST_RESULT_FIELD_START_TIME = 0x1;
    /**
     * Subject.
     */
    public static final int MEETING_LIST_RESULT_FIELD_SUBJECT = 0x2;
    /**
     * Meeting ID.
     */
    public static final int MEETING_LIST_RESULT_FIELD_MEETINGID = 0x4;
    /**
     * Sub Meeting ID.
     */
    public static final int MEETING_LIST_RESULT_FIELD_SUB_MEETINGID = 0x8;
    /**
     * State.
     */
    public static final int MEETING_LIST_RESULT_FIELD_STATE = 0x10;
    /**
     * Length.
     */
    public static final int MEETING_LIST_RESULT_FIELD_LENGTH = 0x20;
    /**
     * Time Zone.
     */
    public static final int MEETING_LIST_RESULT_FIELD_TIMEZONE = 0x40;
    /**
     * Scheduler name.
     */
    public static final int MEETING_LIST_RESULT_FIELD_SCHEDULER_NAME = 0x80;
    /**
     * Media type.
     */
    public static final int MEETING_LIST_RESULT_FIELD_MEDIA_TYPE = 0x100;
    /**
     * Total size.
     */
    public static final int MEETING_LIST_RESULT_FIELD_TOTAL_SIZE = 0x200;
    /**
     * Account ID.
     */
    public static final int MEETING_LIST_RESULT_FIELD_ACCOUNT_ID = 0x400;
    /**
     * Access number.
     */
    public static final int MEETING_LIST_RESULT_FIELD_ACCESS_NUMBER = 0x800;

    /**
     * Parameterized constructor
     * 
     * @param resultField
     *            result field
     * @param isAscend
     *            sort by ascending order flag
     * @param conditionList
     *            condition list.
     * @param pageIndex
     *            page index
     * @param pageSize
     *            page size
     * @param isIncludeInvitedMeeting
     *            include invited conference.
     */
    public ListMeetingFilter(int resultField, boolean isAscend, List<ListMeetingCondition> conditionList,
            int pageIndex, int pageSize, boolean isIncludeInvitedMeeting) {
        // The resultField is a bitwise OR of the flags below. For example, 0x1 | 0x2 | 0x4 = 0x7
        // asks for the start time, subject and meeting ID.
        this.resultField = resultField;
        this.isAscend = isAscend;
        // The list is kept by reference without copying, and it may be null.
        this.conditionList = conditionList;
        // Paging values are stored unchecked.
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.isIncludeInvitedMeeting = isIncludeInvitedMeeting;
    }

    /**
     * This returns the same list instance the caller passed in.
     */
    protected List<ListMeetingCondition> getConditionList() {
        return this.conditionList;
    }

    protected int getPageIndex() {
        return pageIndex;
    }

    protected int getPageSize() {
        return pageSize;
    }

    /**
     * Get resultField value
     * 
     * @return result field
     */
    protected int getResultField() {
        return resultField;
    }

    protected boolean isAscend() {
        return isAscend;
    }

    /**
     * When this is true, meetings the user was invited to are included as well as those the user
     * scheduled.
     */
    protected boolean isIncludeInvitedMeeting() {
        return isIncludeInvitedMeeting;
    }
}
