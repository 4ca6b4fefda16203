/*
 * Read-only serializable result of a meeting command: the meeting id and cookie it concerns, plus
 * a result and a separate result code, all set once by the protected constructor.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingEventBaseInfo implements Serializable {
    private static final long serialVersionUID = -2285690377260023375L;
    
    private String meetingId;
    private long cookie;
    private int  cmdResult;
    private int  cmdRstCode;
    
    /**
     * Both int results are stored exactly as passed; nothing here ties cmdRstCode to cmdResult.
     */
    protected MeetingEventBaseInfo(String aMeetingId, long aCookie, int aCMDResult, int aCMDRstCode) {
        meetingId = aMeetingId;
        cookie = aCookie;
        cmdResult = aCMDResult;
        cmdRstCode = aCMDRstCode;
    }
    
    public int getCmdResult() {
        return cmdResult;
    }
    
    public int getCmdRstCode() {
        return cmdRstCode;
    }
    
    public long getCookie() {
        return cookie;
    }
    
    public String getMeetingId() {
        return meetingId;
    }
}
