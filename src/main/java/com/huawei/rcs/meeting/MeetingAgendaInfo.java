/*
 * Holds the agenda of one conference: its id, its cookie, the list of agenda items and a count,
 * all set once in the constructor.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

public class MeetingAgendaInfo implements Serializable {
    private static final long serialVersionUID = 1;
    
    private String              pConferenceId;
    private long                dwcookie;
    private List<MeetingAgendaParam> agendaList;
    private int                 iAgendaCount;
    
    public MeetingAgendaInfo(String aConferenceId,
            long aCookie,
            List<MeetingAgendaParam> aAgendaList,
            int iAgendaCount) {
        pConferenceId = aConferenceId;
        dwcookie = aCookie;
        this.agendaList = aAgendaList;
        // The count is stored separately and never checked against agendaList.size(); the list
        // reference is kept, not copied, so later changes to the caller's list show through
        // getAgendaList.
        this.iAgendaCount = iAgendaCount;
    }
    
    public int getAgendaCount() {
        return iAgendaCount;
    }
    
    public List<MeetingAgendaParam> getAgendaList() {
        return agendaList;
    }
    
    public String getConferenceId() {
        return pConferenceId;
    }
    
    public long getCookie() {
        return dwcookie;
    }
}
