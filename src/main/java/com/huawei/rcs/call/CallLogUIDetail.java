package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

/**
 * Holds one call-log row of a single number, as read by CallLogs.getCallLogDetailByNumber, and
 * converts it to a CallLog for callers. The counterpart of CallLogUISummary for one row.
 */
public class CallLogUIDetail {

    private String callLogId;

    private String number;

    private String name;

    private String time;

    private String type;

    private String duration;

    /**
     * All values are the row's column strings: time in epoch milliseconds, duration in seconds,
     * type one of the CallLog.TYPE_* numbers.
     */
    public CallLogUIDetail(String callLogId, String number, String name, String time, String type,
            String duration) {
        this.callLogId = callLogId;
        this.number = number;
        this.name = name;
        this.time = time;
        this.type = type;
        this.duration = duration;
    }

    /**
     * Builds a new CallLog on every call. The detail query marks the number's rows as read, so the
     * CallLog is read.
     */
    public CallLog getCallLog() {
        // The peer gets no URI, only the row's name and number.
        PeerInfo peer = new PeerInfo(name, number, null);

        // Integer.parseInt throws NumberFormatException when type is null or not a number; time
        // and duration stay strings.
        return new CallLog(peer, time, duration, Integer.parseInt(type), true, callLogId);
    }
}
