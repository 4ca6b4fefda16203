package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * List authorized terminal filter
 */
public class ListAuthTerminalFilter implements Serializable {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 5384470724768890082L;
    /**
     * Result field
     * @see #getResultField
     */
    private int resultField;
    /**
     * Sort by ascending order flag.
     * @see #isAscend
     */
    private boolean isAscend;
    /**
     * Page index.
     * @see #getPageIndex
     */
    private int pageIndex;
    /**
     * Page size.
     * @see #getPageSize
     */
    private int pageSize;
    /**
     * Directory ID.
     */
    public static final int MEETING_LIST_RESULT_FIELD_DIRENTORY_ID = 0x1;
    /**
     * Directory name.
     */
    public static final int MEETING_LIST_RESULT_FIELD_DIRECTORY_NAME = 0x2;
    /**
     * Terminal ID.
     */
    public static final int MEETING_LIST_RESULT_FIELD_TERMINAL_ID = 0x4;
    /**
     * Terminal name.
     */
    public static final int MEETING_LIST_RESULT_FIELD_TERMINAL_NAME = 0x8;
    /**
     * Terminal type.
     */
    public static final int MEETING_LIST_RESULT_FIELD_TERMINAL_TYPE = 0x10;
    /**
     * Terminal phone.
     */
    public static final int MEETING_LIST_RESULT_FIELD_TERMINAL_PHONE = 0x20;
    /**
     * Terminal left phone.
     */
    public static final int MEETING_LIST_RESULT_FIELD_TERMINAL_LEFTPHONE = 0x40;
    /**
     * Terminal right phone.
     */
    public static final int MEETING_LIST_RESULT_FIELD_TERMINAL_RIGHTPHONE = 0x80;
    /**
     * Terminal description.
     */
    public static final int MEETING_LIST_RESULT_FIELD_TERMINAL_DESCRIPTION = 0x100;

    /**
     * Parameterized constructor
     * 
     * @param resultField
     *            Result field
     * @param isAscend
     *            Sort by ascending order flag
     * @param pageIndex
     *            Page index
     * @param pageSize
     *            Page size
     */
    public ListAuthTerminalFilter(int resultField, boolean isAscend, int pageIndex, int pageSize) {
        // The resultField is a bitwise OR of the MEETING_LIST_RESULT_FIELD_* flags. For example,
        // 0x4 | 0x8 = 0xC asks for the terminal ID and name.
        this.resultField = resultField;
        this.isAscend = isAscend;
        // Page values are stored unchecked, so zero or negative values pass through as given.
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    /**
     * The getters are protected, so only package or subclass code can read the filter back.
     */
    protected int getPageIndex() {
        return pageIndex;
    }

    protected int getPageSize() {
        return pageSize;
    }

    protected int getResultField() {
        return resultField;
    }

    protected boolean isAscend() {
        return isAscend;
    }
}
