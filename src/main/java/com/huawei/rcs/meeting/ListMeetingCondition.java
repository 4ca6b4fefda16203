package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * List meeting condition
 */
public class ListMeetingCondition implements Serializable {
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 6384253911295716767L;
    /**
     * List condition key.
     * @see #getKey()
     */
    private int key;
    /**
     * List condition value.
     * @see #getValue()
     */
    private String value;
    /**
     * List condition match type.
     * @see #getMatchType()
     */
    private int matchType;

    /**
     * Meeting ID.
     */
    public static final int MEETING_LIST_CONDITION_KEY_TYPE_MEETINGID = 0;
    /**
     * Subject.
     */
    public static final int MEETING_LIST_CONDITION_KEY_TYPE_SUBJECT = 1;
    /**
     * State.
     */
    public static final int MEETING_LIST_CONDITION_KEY_TYPE_STATE = 2;
    /**
     * Start time.
     */
    public static final int MEETING_LIST_CONDITION_KEY_TYPE_START_TIME = 3;
    /**
     * Scheduler name.
     */
    public static final int MEETING_LIST_CONDITION_KEY_TYPE_SCHEDULER_NAME = 4;

    /**
     * Equal
     */
    public static final int MEETING_MATCH_TYPE_EQUAL = 0;
    /**
     * Not Equal
     */
    public static final int MEETING_MATCH_TYPE_UNEQUAL = 1;
    /**
     * More
     */
    public static final int MEETING_MATCH_TYPE_MORE = 2;
    /**
     * Less
     */
    public static final int MEETING_MATCH_TYPE_LESS = 3;
    /**
     * Like
     */
    public static final int MEETING_MATCH_TYPE_LIKE = 4;

    /**
     * Parameterized constructor
     * 
     * @param key
     *            List condition key.
     * @param value
     *            List condition value.
     * @param matchType
     *            List condition match type.
     */
    public ListMeetingCondition(int key, String value, int matchType) {
        // The key is one of the MEETING_LIST_CONDITION_KEY_TYPE_* values, and matchType is one of
        // the MEETING_MATCH_TYPE_* values. Neither is checked here.
        this.key = key;
        // The value is always text, even for the state or start-time keys. For example, state 2 is
        // passed as "2".
        this.value = value;
        this.matchType = matchType;
    }

    /**
     * The getters are protected, so only package or subclass code reads the condition.
     */
    protected int getKey() {
        return key;
    }

    protected int getMatchType() {
        return matchType;
    }

    protected String getValue() {
        return value;
    }

}
