/*
 * Groups the call log rows that belong to one number into a single summary. The constructor
 * records the first row and increaseTimes appends each further row, keeping parallel lists of
 * type, duration and date plus a counter for each kind of call. getCallLogSummary builds a
 * CallLogUISummary from the first row added and the counters. equals(String) lets a caller decide
 * which group a row belongs to.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.system.SysApi;

import java.sql.Time;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallLoProcessor
{
    /**
     * An ack equal to this, ignoring case, counts a missed call as unread.
     */
    static final String MISSCALL_UNREAD = "1";
    
    static final int MAX_SIZE_CALLLOG = 1024;
    
    static final String LOG_TAG = "HWRCSSDK";
    
    String myName;
    
    String myNumber;
    
    String myUri;
    
    int myUnReadMissingTimes;
    
    int voiceMissingCount;
    
    int voiceComingCount;
    
    int voiceOutgoingCount;
    
    int videoMissingCount;
    
    int videoComingCount;
    
    int videoOutgoingCount;
    
    /**
     * Parallel lists: index n of each list holds the n-th row added.
     */
    List<Integer> myCallLogType = new ArrayList<Integer>();
    
    List<String> myCallLogDuration = new ArrayList<String>();
    
    List<Long> myDates = new ArrayList<Long>();
    
    String myLogId;
    
    String ack;
    
    /**
     * Maps a log id to a type that replaces the row's own type; the map reference comes straight
     * from the constructor.
     */
    HashMap<String, Integer> richCallLogs;
    
    public CallLoProcessor(String logId, String name, String number, String uri, String date, int type, String myAck,
        String duration, HashMap<String, Integer> rcs)
    {
        ack = myAck;
        myName = name;
        myNumber = number;
        myUri = uri;
        voiceMissingCount = 0;
        // Must be assigned before increaseTimes runs, because that method reads it; a null map
        // makes that call throw.
        richCallLogs = rcs;
        myLogId = logId;
        increaseTimes(logId, date, type, ack, duration);
    }
    
    private String getDateInFormat(long date)
    {
        // java.sql.Date.toString gives a year-month-day string in the default time zone, so the
        // comparison below tests for the same calendar day.
        java.sql.Date checkedTime = new java.sql.Date(date);
        java.sql.Date now = new java.sql.Date(System.currentTimeMillis());
        String month = (new DecimalFormat("00")).format(checkedTime.getMonth() + 1);
        String day = (new DecimalFormat("00")).format(checkedTime.getDate());
        
        Time formatter = new Time(date);
        
        String hour = (new DecimalFormat("00")).format(formatter.getHours());
        String minute = (new DecimalFormat("00")).format(formatter.getMinutes());
        
        // Example: a call today at 9:05 shows "09:05", and a call on 7 March of another day shows
        // "03-07"; getMonth is zero-based, hence the +1 above.
        if (checkedTime.toString().equals(now.toString()))
        {
            return hour + ":" + minute;
            
        }
        else
        {
            return month + "-" + day;
        }
        
    }
    
    /**
     * Splits both values on commas. Returns true when both lists have the same length and each
     * entry of compareNumber matches some entry of myNumber under SysApi.PhoneUtils.compareUri, in
     * any order. Entries are matched one at a time, so "a,a" against "a,b" gives true. Null on
     * either side gives false. This method overloads Object.equals rather than overriding it.
     */
    public boolean equals(String compareNumber)
    {
        if (compareNumber == null || myNumber == null)
        {
            return false;
        }
        String[] compareNumberList = compareNumber.split(",");
        String[] myNumberList = myNumber.split(",");
        if (compareNumberList.length != myNumberList.length)
        {
            return false;
        }
        int i = 0, j = 0;
        for (i = 0; i < compareNumberList.length; i++)
        {
            for (j = 0; (j < myNumberList.length)
                && !(SysApi.PhoneUtils.compareUri(compareNumberList[i], myNumberList[j])); j++)
            {
                
            }
            if (j == myNumberList.length)
            {
                return false;
            }
        }
        return i == compareNumberList.length;
    }
    
    public CallLogUISummary getCallLogSummary()
    {
        // Index 0 always exists because the constructor adds the first row; it is the first row
        // added, not necessarily the one with the latest date.
        Integer tp = myCallLogType.get(0);
        
        return new CallLogUISummary(myName,
            myNumber,
            myUri,
            getDateInFormat(myDates.get(0)),
            tp,
            myCallLogDuration.get(0),
            -1,
            myCallLogType.size(),
            myLogId,
            myUnReadMissingTimes,
            voiceMissingCount,
            voiceComingCount,
            voiceOutgoingCount,
            videoMissingCount,
            videoComingCount,
            videoOutgoingCount,
            myDates.get(0));
        
    }
    
    public void increaseTimes(String logId, String date, int type, String ack, String duration)
    {
        myCallLogDuration.add(duration);
        // A rich call log entry for this id replaces the passed type before anything is counted.
        Integer tpMap = richCallLogs.get(logId);
        if (tpMap != null)
        {
            type = tpMap.intValue();
        }
        
        myCallLogType.add(type);
        // Types outside the six single-party kinds, such as 34 to 39, are stored in the list but
        // raise no counter.
        switch (type)
        {
            case CallLog.TYPE_AUDIO_INCOMING:
                voiceComingCount++;
                break;
            case CallLog.TYPE_AUDIO_OUTGOING:
                voiceOutgoingCount++;
                break;
            case CallLog.TYPE_VIDEO_INCOMING:
                videoComingCount++;
                break;
            case CallLog.TYPE_VIDEO_OUTGOING:
                videoOutgoingCount++;
                break;
            case CallLog.TYPE_AUDIO_MISSING:
                voiceMissingCount++;
                if ((ack != null) && (ack.equalsIgnoreCase(MISSCALL_UNREAD)))
                {
                    myUnReadMissingTimes++;
                }
                break;
            case CallLog.TYPE_VIDEO_MISSING:
                videoMissingCount++;
                if ((ack != null) && (ack.equalsIgnoreCase(MISSCALL_UNREAD)))
                {
                    myUnReadMissingTimes++;
                }
                break;
            default:
                break;
        }
        
        // Parsed last, so a non-numeric date throws after the duration and type have already been
        // appended.
        myDates.add(Long.parseLong(date));
    }
}
