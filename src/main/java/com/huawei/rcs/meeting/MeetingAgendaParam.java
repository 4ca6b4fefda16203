/*
 * Holds one agenda item as read-only fields: start time, content, length, index and status.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingAgendaParam implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private String               pStartTime;
    private String               pContent;
    private long                dwLength;
    private int                     iIndex;
    private int                       status;
    
    public MeetingAgendaParam(String pStartTime,
            String pContent,
            long aLength,
            int iIndex,
            int aStatus) {
        // Values are stored exactly as passed, with no null or range checks. Length is a long,
        // while index and status are ints whose meaning is left to the code that builds this
        // object.
        this.pStartTime = pStartTime;
        this.pContent = pContent;
        this.dwLength = aLength;
        this.iIndex = iIndex;
        this.status = aStatus;
    }
    
    public String getContent() {
        return pContent;
    }
    
    public int getIndex() {
        return iIndex;
    }
    
    public long getLength() {
        return dwLength;
    }
    
    public String getStartTime() {
        return pStartTime;
    }
    
    public int getStatus() {
        return status;
    }
}
