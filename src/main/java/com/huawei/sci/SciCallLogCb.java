/*
 * Passes a newly added call log entry to one registered listener. Before that, it stamps the
 * entry's begin time with weekday 0 and the device's raw UTC offset in whole hours. The stamping
 * happens even when no listener is set, and a null entry is logged and rejected with 1 before any
 * stamping.
 */
package com.huawei.sci;

import java.util.Calendar;

public class SciCallLogCb {
	
	public static final int MISSED 	= 0;
	public static final int RECVED 	= 1;
	public static final int DIALED	= 2;
	
	public static class CALL_LOG {
        public char ucType;     /* 呼叫记录的类型 */
        public String pcPeerNumber; /* 呼叫UI显示号码，对方的号码或者第三方号码 */
        public String pcPeerDispName; /* 呼叫对端的显示其名。可能为空串。 */
        public String pcPeerUri;
        public boolean bOfferVideo; /* 呼叫是否带视频。 */
        public SciSys.SYS_TIME stBeginTime; /* 呼叫开始或者呼叫的时间 */
        public long dwDuration; /* 呼叫持续的时间，单位：秒。 */	
	}

    public static interface Callback {
        public int sciCallLogCbLogAdded(long lType, CALL_LOG pstCallLog);
    };

    static Callback mCallback = null;

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    static public int callLogCbLogAdded(long lType, CALL_LOG pstCallLog) {
        int ret = 1;

        if (pstCallLog == null) {

            SciLog.e("SCI_CALL_LOG", "callLogCbLogAdded callLog is null!");

            return ret;
        }

        {
            Calendar calendar = Calendar.getInstance();
            pstCallLog.stBeginTime.ucWeekDay = 0; // don't calculate week, set to default 0;
            // getRawOffset is in milliseconds and ignores daylight saving time. Integer division
            // truncates toward zero, so +5:30 (19,800,000 ms) becomes 5 and -3:30 becomes -3.
            byte tmpTz = (byte) (calendar.getTimeZone().getRawOffset()/1000/3600);
            pstCallLog.stBeginTime.iTimeZone = tmpTz;
            SciLog.d("SCI_CALL_LOG", "current week = %d", calendar.getTime().getDay());
            SciLog.d("SCI_CALL_LOG", "current timezone = %d", calendar.getTimeZone().getRawOffset()/1000/3600);
        }

        if (mCallback != null) {
            ret = mCallback.sciCallLogCbLogAdded(lType, pstCallLog);
        }

        return ret;

    }	
}
