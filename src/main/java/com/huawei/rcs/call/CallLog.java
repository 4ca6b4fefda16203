/*
 * Describes one call record: its peer, begin time as an epoch-millisecond string, duration in
 * seconds as a string, type, read flag and database id. Besides the raw getters, it formats the
 * begin time with date and time patterns the caller passes, and the duration with unit words the
 * caller passes. remove() deletes the record through CallLogs by its database id.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

import java.text.SimpleDateFormat;

public class CallLog
{
    /**
     * Six single-party types from 1 to 6, and a second group from 34 to 39, where each value is 33
     * more than the matching single-party type.
     */
    public static final int TYPE_AUDIO_INCOMING = 1;
    
    public static final int TYPE_AUDIO_OUTGOING = 2;
    
    public static final int TYPE_AUDIO_MISSING = 3;
    
    public static final int TYPE_VIDEO_INCOMING = 4;
    
    public static final int TYPE_VIDEO_OUTGOING = 5;
    
    public static final int TYPE_VIDEO_MISSING = 6;
    
    public static final int TYPE_AUDIO_MPTY_INCOMING = 34;
    
    public static final int TYPE_AUDIO_MPTY_OUTGOING = 35;
    
    public static final int TYPE_AUDIO_MPTY_MISSING = 36;
    
    public static final int TYPE_VIDEO_MPTY_INCOMING = 37;
    
    public static final int TYPE_VIDEO_MPTY_OUTGOING = 38;
    
    public static final int TYPE_VIDEO_MPTY_MISSING = 39;
    
    protected static final String MISSCALL_UNREAD = "1";
    
    private String beginTime;
    
    private String duration;
    
    private PeerInfo peerInfo;
    
    private int type;
    
    private boolean isRead;
    
    private String dbId;
    
    protected CallLog(PeerInfo peerInfo, String beginTime, String duration, int type, boolean isRead, String dbId)
    {
        this.peerInfo = peerInfo;
        this.beginTime = beginTime;
        this.duration = duration;
        this.type = type;
        this.isRead = isRead;
        this.dbId = dbId;
    }
    
    /**
     * Turns a count of seconds into text using the given unit words. Under a minute, only seconds
     * are shown. Under an hour, whole minutes are shown plus any leftover seconds: 125 gives "2
     * minute 5 second" with the words "minute" and "second".
     */
    private String adjustCallDuration(long callDuration, String hour, String minute, String second)
    {
        StringBuffer text = new StringBuffer();
        long diff = callDuration;
        if (diff < 60)
        {
            text.append(diff).append(" ").append(second);
        }
        else if (diff < 3600)
        {
            long m = (diff - diff % 60) / 60;
            if (diff % 60 == 0)
            {
                text.append(m).append(" ").append(minute).append(" ");
            }
            else
            {
                text.append(m).append(" ").append(minute).append(" ");
                long s = diff % 60;
                text.append(s).append(" ").append(second);
            }
        }
        else
        {
            // From one hour up, seconds are never shown and a partial minute rounds the minute
            // count up. 3630 gives one hour and one minute; 3661 gives m 61, msub 1 and s 1, so
            // the text is 1 hour 2 minute. 7199 gives msub 59, which rounds to 60 and carries into
            // 2 hour with no minutes.
            long h = (diff - diff % 3600) / 3600;
            long m = diff - 3600 * h;
            if (m == 0)
            {
                text.append(h).append(" ").append(hour);
            }
            else if (m < 60)
            {
                text.append(h).append(" ").append(hour).append(" ");
                text.append(1).append(minute).append(" ");
            }
            else if (m < 3600)
            {
                long msub = (m - m % 60) / 60;
                long s = m % 60;
                if (s == 0)
                {
                    text.append(h).append(" ").append(hour).append(" ");
                    text.append(msub).append(" ").append(minute).append(" ");
                }
                else
                {
                    msub++;
                    if (msub == 60)
                    {
                        h++;
                        text.append(h).append(" ").append(hour);
                    }
                    else
                    {
                        text.append(h).append(" ").append(hour).append(" ");
                        text.append(msub).append(" ").append(minute).append(" ");
                    }
                }
            }
        }
        return text.toString();
    }
    
    /**
     * Parses the string as epoch milliseconds and formats it with SimpleDateFormat in the default
     * locale and time zone; a non-numeric string throws NumberFormatException.
     */
    private String dateConvert(String time, String Pattern)
    {
        long time_long = Long.parseLong(time);
        SimpleDateFormat fmt = new SimpleDateFormat(Pattern);
        return fmt.format(time_long);
    }
    
    private String timeConvert(String time, String Pattern)
    {
        long time_long = Long.parseLong(time);
        SimpleDateFormat fmt = new SimpleDateFormat(Pattern);
        return fmt.format(time_long);
    }
    
    public String getBeginTime()
    {
        return beginTime;
    }
    
    /**
     * Formats the same instant twice, once with each pattern, and joins the two results with one
     * space; both helpers parse beginTime the same way.
     */
    public String getBeginTime(String datePattern, String timePattern)
    {
        return dateConvert(beginTime, datePattern) + " " + timeConvert(beginTime, timePattern);
    }
    
    public String getDbId()
    {
        return dbId;
    }
    
    public String getDuration()
    {
        return duration;
    }
    
    /**
     * duration must hold a whole number of seconds, or Long.parseLong throws.
     */
    public String getDuration(String hour, String minute, String second)
    {
        return adjustCallDuration(Long.parseLong(duration), hour, minute, second);
    }
    
    public PeerInfo getPeerInfo()
    {
        return peerInfo;
    }
    
    public int getType()
    {
        return type;
    }
    
    public boolean isRead()
    {
        return isRead;
    }
    
    /**
     * Deletes by dbId through the CallLogs singleton; this object's own fields are left unchanged.
     */
    public void remove()
    {
        
        CallLogs.getInstance().deleteCalllog(dbId);
        
    }
    
    protected void setBeginTime(String beginTime)
    {
        this.beginTime = beginTime;
    }
    
    protected void setDbId(String dbId)
    {
        this.dbId = dbId;
    }
    
    protected void setDuration(String duration)
    {
        this.duration = duration;
    }
    
    protected void setPeerInfo(PeerInfo peerInfo)
    {
        this.peerInfo = peerInfo;
    }
    
    protected void setRead(boolean read)
    {
        this.isRead = read;
    }
    
    protected void setType(int type)
    {
        this.type = type;
    }
}
