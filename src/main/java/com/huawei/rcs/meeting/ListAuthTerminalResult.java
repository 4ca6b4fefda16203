package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

/**
 * List authorized terminal result.
 */
public class ListAuthTerminalResult implements Serializable {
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
     * Total terminal number which matched with condition.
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
     * Terminal result information
     * @see #getResultInfoList()
     * @see #setListAuthTerminalResultInfo
     */
    private List<ListAuthTerminalResultInfo> resultInfoList;

    /**
     * The empty constructor leaves the list null, and the counts and flags zero or false.
     */
    protected ListAuthTerminalResult() {
    }

    /**
     * The list is kept by reference, so later changes to it by the caller show through
     * getResultInfoList.
     */
    protected ListAuthTerminalResult(int index, int total, boolean hasPrev, boolean hasNext, boolean hasFirst,
            boolean hasLast, List<ListAuthTerminalResultInfo> resultInfoList) {
        this.index = index;
        this.total = total;
        this.hasPrev = hasPrev;
        this.hasNext = hasNext;
        this.hasFirst = hasFirst;
        this.hasLast = hasLast;
        this.resultInfoList = resultInfoList;
    }

    public int getIndex() {
        return index;
    }

    /**
     * This may return null if the list was never set.
     */
    public List<ListAuthTerminalResultInfo> getResultInfoList() {
        return resultInfoList;
    }

    /**
     * The total counts every matching terminal, not only those in this page's list.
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
     * Only package or subclass code fills the result. Public callers can only read it.
     */
    protected void setListAuthTerminalResultInfo(List<ListAuthTerminalResultInfo> resultInfo) {
        this.resultInfoList = resultInfo;
    }

    protected void setTotal(int total) {
        this.total = total;
    }
}
