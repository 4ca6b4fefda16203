/*
 * Describes one requested video window as a serializable value that cannot be changed after
 * construction: the attendee, the stream, the area, the resolution bounds and a priority. It only
 * stores values and returns them through getters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * One video window asked for in Participant.selectParticipantVideo; the ranges are checked there.
 */
public class MeetingVideoWinParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String attendName;
    private int streamId;
    private int area;
    /**
     * Meeting resolution type codes (MEETING_RESOLUTION_TYPE_*); min must not exceed max.
     */
    private int minResolution;
    private int maxResolution;
    private int priority;

    /**
     * Stores all six values without any check, so a pair such as min 3 with max 1 is accepted here
     * and only meets the range checks where the window is selected.
     */
    public MeetingVideoWinParams(String attendName,
            int streamId,
            int area,
            int minResolution,
            int maxResolution,
            int priority) {
        this.attendName = attendName;
        this.streamId = streamId;
        this.area = area;
        this.minResolution = minResolution;
        this.maxResolution = maxResolution;
        this.priority = priority;
    }

    public int getArea() {
        return area;
    }

    public String getAttendName() {
        return attendName;
    }

    public int getMaxResolution() {
        return maxResolution;
    }

    public int getMinResolution() {
        return minResolution;
    }

    public int getPriority() {
        return priority;
    }

    public int getStreamId() {
        return streamId;
    }
}
