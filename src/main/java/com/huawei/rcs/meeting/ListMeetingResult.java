package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

/**
 * List meeting result
 */
public class ListMeetingResult implements Serializable {
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 6587242505681797403L;
    /**
     * Page index.
     * @see #getIndex()
     * @see #setIndex
     */
    private int index;
    /**
     * Total meeting number which matched with condition.
     * @see #getTotal()
     * @see #setTotal
     */
    private int total;
    /**
     * Whether has previous page.
     * @see #hasPrev()
     * @see #setHasPrev
     */
    private boolean hasPrev;
    /**
     * Whether has next page.
     * @see #hasNext()
     * @see #setHasNext
     */
    private boolean hasNext;
    /**
     * Whether has first page.
     * @see #hasFirst()
     * @see #setHasFirst
     */
    private boolean hasFirst;
    /**
     * Whether has last page.
     * @see #hasLast()
     * @see #setHasLast
     */
    private boolean hasLast;
    /**
     * Meeting result information list.
     * @see #getResultInfoList()
     * @see #setListMeetingResultInfo
     */
    private List<ListMeetingResultInfo> resultInfoList;

    /**
     * The empty constructor leaves the list null, and the counts and flags zero or false.
     */
    protected ListMeetingResult() {
    }

    /**
     * The list is stored by reference, so caller changes to it stay visible.
     */
    protected ListMeetingResult(int index, int total, boolean hasPrev, boolean hasNext, boolean hasFirst,
            boolean hasLast, List<ListMeetingResultInfo> meetingResultInfoList) {
        this.index = index;
        this.total = total;
        this.hasPrev = hasPrev;
        this.hasNext = hasNext;
        this.hasFirst = hasFirst;
        this.hasLast = hasLast;
        this.resultInfoList = meetingResultInfoList;
    }

    public int getIndex() {
        return index;
    }

    /**
     * This may return null when nothing was set.
     */
    public List<ListMeetingResultInfo> getResultInfoList() {
        return resultInfoList;
    }

    /**
     * The total is the count of all matches, while the list holds only one page.
     */
    public int getTotal() {
        return total;
    }

    public boolean hasFirst() {
        return hasFirst;
    }

    public boolean hasLast() {
        return hasLast;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public boolean hasPrev() {
        return hasPrev;
    }

    protected void setHasFirst(boolean hasFirst) {
        this.hasFirst = hasFirst;
    }

    protected void setHasLast(boolean hasLast) {
        this.hasLast = hasLast;
    }

    protected void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    protected void setHasPrev(boolean hasPrev) {
        this.hasPrev = hasPrev;
    }

    protected void setIndex(int index) {
        this.index = index;
    }

    /**
     * Only package or subclass code fills the result.
     */
    protected void setListMeetingResultInfo(List<ListMeetingResultInfo> meetingInfo) {
        this.resultInfoList = meetingInfo;
    }

    protected void setTotal(int total) {
        this.total = total;
    }

}
