/*
 * Static entry point for call log operations, each delegating to the CallLogs singleton. Most
 * methods return the singleton's result directly. The contact-list and by-number queries instead
 * copy each summary or detail into a new list of ContactCallLog or CallLog, in the same order.
 * unBindCallLogDatabase clears the provider's database helper.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.net.Uri;

import com.huawei.rcs.call.provider.CallLogsProvider;
import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

public class CallLogApi
{
    /**
     * The three constant groups below reuse the values 0 to 4, so a number's meaning depends on
     * the method it is passed to; 1 is both CALLLOG_TYPE_AUDIO and CALLLOG_TYPE_DELETE_INCOMING.
     */
    public static final int CALLLOG_TYPE_ALL = 0;
    
    public static final int CALLLOG_TYPE_AUDIO = 1;
    
    public static final int CALLLOG_TYPE_VIDEO = 2;
    
    public static final int CALLLOG_TYPE_AUDIO_MPTY = 3;
    
    public static final int CALLLOG_TYPE_VIDEO_MPTY = 4;
    
    public static final int CALLLOG_TYPE_DELETE_INCOMING = 1;
    
    public static final int CALLLOG_TYPE_DELETE_OUTGOING = 2;
    
    public static final int CALLLOG_TYPE_DELETE_MISSED = 3;
    
    public static final int QUERY_FILTER_TYPE_ALL = 0;
    
    public static final int QUERY_FILTER_TYPE_ANSWERED = 1;
    
    public static final int QUERY_FILTER_TYPE_OUTGOING = 2;
    
    public static final int QUERY_FILTER_TYPE_MISSED = 3;
    
    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void init(Context context)
    {
    }
    
    /**
     * Passes the arguments in order with no checks and returns the Uri from insertCustomCallLog
     * unchanged.
     */
    public static Uri insertCustom(String displayName, String phoneNumber, String attribute, int direction, int type,
        long date, String duration)
    {
        return CallLogs.getInstance().insertCustomCallLog(displayName,
            phoneNumber,
            attribute,
            direction,
            type,
            date,
            duration);
    }
    
    public static void removeAll()
    {
        CallLogs.getInstance().deleteAllCalllogs();
    }
    
    public static void removeAllByNumber(String number)
    {
        CallLogs.getInstance().deleteAllCalllogByContact(number);
    }
    
    public static void removeCalllogsByNumberAndType(String number, int type)
    {
        CallLogs.getInstance().deleteCalllogByNumberAndType(number, type);
    }
    
    /**
     * Uses the update path of CallLogs rather than a delete call.
     */
    public static void removeUnreadMissCallRecords()
    {
        CallLogs.getInstance().updateUnreadMissCallRecords();
    }
    
    public static void removeUnreadMissCallRecordsByNumber(String number)
    {
        CallLogs.getInstance().updateUnreadMissCallRecordsByNumber(number);
    }
    
    public static List<CallLog> getCallLogsCombineMissedWithLimit(int limit)
    {
        return CallLogs.getInstance().getCallLogsCombineMissedWithLimit(limit);
    }
    
    /**
     * Each summary from getCallLogsByType is converted with getContactCallLog, keeping its order;
     * an empty result gives an empty new list.
     */
    public static List<ContactCallLog> getContactCallLogList(int type, int limit)
    {
        List<ContactCallLog> ls = new ArrayList<ContactCallLog>();
        List<CallLogUISummary> cls = CallLogs.getInstance().getCallLogsByType(type, limit);
        LogApi.d("V2OIP","getContactCallLogList callLogType:"+type+" limit:"+limit);
        if (!cls.isEmpty())
        {
            for (CallLogUISummary cl : cls)
            {
                ls.add(cl.getContactCallLog());
            }
        }
        return ls;
    }
    
    /**
     * Same conversion as above, but over the summaries from getAllCallLogsByType.
     */
    public static List<ContactCallLog> getAllContactCallLogList(int type, int limit)
    {
        List<ContactCallLog> ls = new ArrayList<ContactCallLog>();
        List<CallLogUISummary> cls = CallLogs.getInstance().getAllCallLogsByType(type, limit);
        LogApi.d("V2OIP","getAllContactCallLogList callLogType:"+type+" limit:"+limit);
        if (!cls.isEmpty())
        {
            for (CallLogUISummary cl : cls)
            {
                ls.add(cl.getContactCallLog());
            }
        }
        return ls;
    }
    
    /**
     * Returns the singleton's list as it is, rather than a converted copy.
     */
    public static List<CallLog> getCallLogList(int filterType, int limit)
    {
        return CallLogs.getInstance().getAllCallLogsList(filterType, limit);
    }
    
    /**
     * Converts each CallLogUIDetail for the number into its CallLog, keeping the order; no match
     * gives an empty list.
     */
    public static List<CallLog> getCallLogListByNumber(String number)
    {
        List<CallLog> ls = new ArrayList<CallLog>();
        List<CallLogUIDetail> cls = CallLogs.getInstance().getCallLogDetailByNumber(number);
        if (!cls.isEmpty())
        {
            for (CallLogUIDetail cl : cls)
            {
                ls.add(cl.getCallLog());
            }
        }
        return ls;
    }
    
    public static List<String> getCallLogIdListByType(int callType)
    {
        return CallLogs.getInstance().getCallLogIdListByType(callType);
    }
    
    public static String getLastOutGoingCallNumber()
    {
        return CallLogs.getInstance().getLastOutGoingCallNumber();
    }
    
    public void name()
    {
    }
    
    /**
     * Clears the CallLogsProvider database helper; nothing in this class reopens it.
     */
    public static void unBindCallLogDatabase()
    {
        LogApi.d("V2OIP", "unBindCallLogDatabase");
        CallLogsProvider.clearDatabaseHelper();
    }
}
