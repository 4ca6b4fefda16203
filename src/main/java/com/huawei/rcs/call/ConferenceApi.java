/*
 * Wraps the SciCall, SciMedia and SciSys conference stack in static methods and turns its
 * SciConfCb callbacks into LocalBroadcastManager intents and optional listener calls. All state is
 * static and shared: the context, the last conference id, an established flag, the device locks,
 * the terminate tone player and a participant list keyed by URI. Each participant entry holds this
 * file's own status codes: 2 while inviting, 4 once invited, 6 while kicking. createConf fills
 * that list and records a CallSession through _CallApi. Later callbacks look up that session by
 * id, set its status (1 outgoing, 4 connected, 0 terminated) and broadcast it. init or initiateApi
 * must run first, because the callback registration, broadcasts and tone lookup all use the stored
 * context.
 */
package com.huawei.rcs.call;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciConfCb;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ConferenceApi is the conference developer interface.
 * 
 * It provides developer interface to do conference related actions.
 * It provides the notification based on broadcast.
 *
 */
public class ConferenceApi {
	
	/**
	 * Used as the log tag and also as the tag for the keyguard, wake and Wi-Fi locks.
	 */
	private static final String TAG = "ConferenceApi";
	
	/** Indicate the error code of the conference. */
	public static final String PARAM_CONF_ERROR_CODE = "conference_error_code";
	
	/** Indicate the participant error code. */
	public static final String PARAM_PARTICIPANT_ERR_CODE = "conference_participant_error_code";
	
	/** Indicate the operated conference session id. */
    public static final String PARAM_CONFERENCE_SESSION_ID = "conference_session_id";
    
    /** Indicate the participant list of the conference. */
    public static final String PARAM_CONF_PARTICIPANT_LIST = "conference_participant_list";
    
    /** Indicate the operated conference participant. */
    public static final String PARAM_CONF_PARTICIPANT = "conference_participant";
    
    /** Indicate the conference status. */
    public static final String PARAM_CONF_STATUS = "conference_status";
    
    /**
     * Extra key for the peer dialog id sent by sendConferenceEnteredBroadcast. Unlike the other
     * keys, its value is the same as its own name.
     */
    public static final String PARAM_CONF_ID = "PARAM_CONF_ID";
	
    //status
	/** Call conference session is terminated. */
	public static final int CALL_CONF_STATUS_TERMED = 2;
	
	/** Call conference session is entered. */
    public static final int CALL_CONF_STATUS_ENTERED = 0;
    
    /** Call conference session is connected. */
	public static final int CALL_CONF_STATUS_CONNECTED = 1;
	
	/** Call conference session is outgoing. */
	public static final int CALL_CONF_STATUS_OUTGOING = 3;
    
    //state
    /**  Participant is idle. */
	public static final int PARTICIPANT_STATE_IDLE = 0;
	
    /**  Participant is booked. */
	public static final int PARTICIPANT_STATE_BOOKED = 1;
	
    /**  Participant is calling. */
	public static final int PARTICIPANT_STATE_CALLING = 2;
	
    /**  Participant is alert*/
 	public static final int PARTICIPANT_STATE_ALERTING = 3;
	
    /**  Participant is connected. */
 	public static final int PARTICIPANT_STATE_CONNECTED = 4;
	
    /**  Participant is disconnected. */
	public static final int PARTICIPANT_STATE_DISCONNECTED = 5;
    
    /** Conference status changed event. */
    public static final String EVENT_CALL_CONF_STATUS_CHANGED = "com.huawei.rcs.call.CONF_STATUS_CHANGED";
    
    /** Conference incoming event */
    public static final String EVENT_CONFERENCE_CALL_INCOMING = "com.huawei.rcs.call.CONF_INCOMING";
    
    
    /** Conference API update participant. */
    public static final String EVENT_CALL_CONF_PTPT_OPERATE_RESULT = "com.huawei.rcs.call.CONF_PTPT_OPERATTE_RESULLT";
    
    /** Conference API participant list changed. */
    public static final String EVENT_CALL_CONF_PTPT_LIST_CHANGED = "com.huawei.rcs.call.CONF_PTPT_LIST_CHANGED";
    
    //result
	/** Call the conference successfully. */
    public static final int CALL_CONF_ERROR_CODE_OK = 0;
    
    /** Failed to create new conference session. */
    public static final int CALL_CONF_ERROR_CODE_CREATE_FAILED = 1;
    
    /** Call participant operate result successfully. */
    public static final int CALL_CONF_PTPT_ERROR_CODE_OK = 0;
    
    /** Failed to add a new conference participant. */
    public static final int CALL_CONF_PTPT_ERROR_CODE_INVITE_FAILED = 1;
    
    /** Failed to remove a conference participant. */
    public static final int CALL_CONF_PTPT_ERROR_CODE_KICK_FAILED = 2; 
    
    //session terminated
    /** Indicate the session is terminated normally. */
	public static final int SESSION_TERMINATED_NORMAL = 0;
    
	/** Indicate the session is terminated because the peer is not available. */
    public static final int SESSION_TERMINATED_NOT_AVAILABLE = 1;
    
    /** Indicate the session is terminated because the peer is busy. */
    public static final int SESSION_TERMINATED_BUSY = 2; 
	
	/** The participant list. */
	private static List<ConfParticipant> existPartpsList = new ArrayList<ConfParticipant>();
    
 
	/** The conference listener. */
	private static ConferenceSessionListener mConferenceSessionListener;

	/** The context. */
	private static Context mContext;

    /** The conference session id. */
    private static long mConferenceSessionId;
    
	/** The audio manager. */
	private static AudioManager audioManager;

	/**
	 * Created and acquired in acquierKeybuardWakeWifiLocks. It is set to null only when
	 * releaseKeybuardWakeWifiLocks finds it held.
	 */
	private static WifiManager.WifiLock wifiLock;

	/**
	 * Same life cycle as wifiLock. It has no timeout, so it stays held until
	 * releaseKeybuardWakeWifiLocks runs.
	 */
	private static PowerManager.WakeLock wakeLock;

	/** The keyguard lock. */
	private static KeyguardManager.KeyguardLock keyguardLock;
	
    /** The terminate tone player. */
    private static MediaPlayer mediaPlayerTerminate = null;
    
    /**
     * Set true by the talking callback and false by the terminated callback. While it is true,
     * createConf does nothing and returns null.
     */
    private static boolean isConferenceEstablished = false;
    
    /**
     * Takes three locks together: disables the keyguard, holds a screen wake lock that also wakes
     * the device, and holds a full Wi-Fi lock. Each call first releases any locks still held and
     * then makes new lock objects in the static fields.
     */
    private static void acquierKeybuardWakeWifiLocks() {
        LogApi.d(TAG, "makeSureScreenIsOn is called");
        // Releases any previous locks first, so that overwriting the fields below cannot leave an
        // older lock held with no reference to it.
        releaseKeybuardWakeWifiLocks();
        KeyguardManager mKeyguardManager = (KeyguardManager) mContext
                .getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = mKeyguardManager.newKeyguardLock(TAG);
        // The keyguard stays disabled until reenableKeyguard is called in
        // releaseKeybuardWakeWifiLocks.
        keyguardLock.disableKeyguard();
        PowerManager mPm = (PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time. The other flags keep it on
        // and bright while the lock is held.
        wakeLock = mPm
                .newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        wakeLock.acquire();
        WifiManager wifiMgr = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        // WIFI_MODE_FULL keeps the Wi-Fi radio fully active while the conference runs.
        wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
        wifiLock.acquire();
    }

    
    /**
     * Called at the start of createConf and after the terminated broadcast, so the list only ever
     * describes the current conference.
     */
    protected static void clearPartpsList() {
        existPartpsList.clear();       
    }

    
	/**
	 * Hands existing dialog ids and new URIs straight to the stack. It does not add the invitees
	 * to the participant list, and sendParticipantOperateResultBroadcast drops updates for URIs
	 * that are not in that list.
	 */
	public static void conferenceInvite(long sessionId, long[] dlgIds,
            String[] uris) {
	    SciLog.logApi(TAG, "conferenceInvite, sessionId:" + sessionId);
		SciCall.confInvite(sessionId, dlgIds, uris);
		
	}
	
	/**
     * It will create new conference session.
     *
     * @param dlgs
     *            participants
     * @param uris
     *            participants uri
     * 
     * @return newSession
     */
    public static CallSession createConf(List<CallSession> dlgs,
    		List<String> uris, Intent data) {
    	CallSession newSession = null;
    	// While a conference is established, no stack call is made and null is returned.
    	if(!isConferenceEstablished){
    		// Cleared before use so that stale entries from an earlier conference cannot match
    		// updates for this one.
    		clearPartpsList();
    		long sessionId;
    		long[] dlgIds = null;
    		String[] addUris = null;

    		List<String> participantList = new ArrayList<String>();

    		// Each existing call's session id becomes a dialog id and its peer number becomes a
    		// tracked URI. A null or empty list leaves dlgIds null.
    		if (null != dlgs && dlgs.size() > 0) {
    			dlgIds = new long[dlgs.size()];
    			for (int i = 0; i < dlgIds.length; i++) {
    				dlgIds[i] = dlgs.get(i).getSessionId();
    				final String gcIdentity = dlgs.get(i).getPeer().getNumber();
    				SciLog.logApi(TAG, "createConf peerNum in call : "
    						+ gcIdentity);
    				participantList.add(gcIdentity);
    			}
    		}

    		// Extra URIs go both to the stack and to the tracked list. For example, 2 calls plus 1
    		// URI gives 2 dialog ids, 1 URI and 3 tracked participants.
    		if (null != uris && uris.size() > 0) {
    			addUris = new String[uris.size()];
    			for (int i = 0; i < addUris.length; i++) {
    				addUris[i] = uris.get(i);
    				participantList.add(addUris[i]);
    			}
    		}

    		sessionId = initiateConference(dlgIds, addUris);

    		SciLog.logApi(TAG, "createConf sessionId: " + sessionId);
    		// initiateConference returns -1 when not logged in and 255 when the stack refuses, so
    		// any other value is a real session id. Every participant is marked inviting, so that
    		// its first connect or disconnect update is reported as an invite result.
    		if (255 != sessionId && -1 != sessionId) {
    			for (int i = 0; i < participantList.size(); ++i) {
    				setPartpStatusInviting(participantList.get(i));
    			}
    			// Status 1 is the outgoing value. sendConferenceTerminatedBroadcast checks for it
    			// and reports CREATE_FAILED if the session never moved past it. The session is
    			// recorded so that later callbacks can find it by id.
    			newSession = createNewCallConfSession(
    					0, 2,
    					sessionId, 1, false);
    			_CallApi.recordCallSession(newSession);
    		}    		  	
    	}
    	return newSession;					
	}
    
    /**
     * Creates the new call session.
     *
     * @param conversationTypeNum
     *            the conversation type num
     * @param InitNum
     *            the init num
     * @param sessionId
     *            the session id
     * @param status
     *            the status
     * @param isConference
     *            the is conference
     * @return the call api. call session
     */
    private static CallSession createNewCallConfSession(int conversationTypeNum,
			int InitNum, long sessionId, int status, boolean isConference) {
    	
    	// Only the conversation type, init number, id, status and conference flag vary. The first
    	// argument is always 0, the peer is an empty PeerInfo and the trailing flags are fixed.
    	return new CallSession(0, conversationTypeNum,
				InitNum, new PeerInfo(""), sessionId, status, isConference, true,
				false, false,null);
	} 

    
    /**
     * Returns the first entry whose number matches by SciCfg.compareUri, so two different
     * spellings of one URI can match. Returns null for a null uri or when nothing matches.
     */
    protected static ConfParticipant getConfParticipant(String uri) {
        if (null == uri) {
            return null;
        }
        for (int i = 0; i < existPartpsList.size(); ++i) {
            ConfParticipant partp = existPartpsList.get(i);
            if (SciCfg.compareUri(uri, partp.getPeerInfo().getNumber())) {
                return partp;
            }
        }
        return null;
    }
    
    /**
     * Returns a new list, so callers can iterate it while the shared list changes. The
     * ConfParticipant objects inside are the same instances.
     */
    protected static List<ConfParticipant> getConfParticipantList() {
        List<ConfParticipant> partpList = new ArrayList<ConfParticipant>();
        partpList.addAll(existPartpsList);
        return partpList;
    }
	
	/**
	 * Walks indexes 0 to count-1, maps each to a call id and counts those whose type is 3. For
	 * example, 3 calls with types 3, 1 and 3 give 2.
	 */
	public static long getConferenceAmount() {
		long callTotalAmount = SciCall.getCallCount();
		long current = 0;
		long confCount = 0;
		while(current < callTotalAmount){
			
			if(SciCall.getCallType(SciCall.getCallId(current)) == 3){
				
				confCount++;
			}
			
			current++;
		}
		return confCount;
		
	}
	/**
	 * Holds the id stored by the incoming, outgoing or established callback. It is 0 before any of
	 * them has run.
	 */
	public static long getConferenceId() {
        return mConferenceSessionId;
    }
	
	public static long getForegroundConference() {
		return SciCall.getFgConf();
	}
	
	public static long getParticipantAmount(long sessionId) {
		return SciCall.getConfPtptCount(sessionId);
	}
	
	/**
	 * Takes two stack calls: the first finds the URI at the given position, and the second turns
	 * that URI into its number.
	 */
	public static String getParticipantByIndex(long sessionId, long position) {		
		return SciCall.getConfPtptNum(sessionId, SciCall.getConfPtptUri(sessionId,position));
		
	}
	
	public static long getParticipantLeftAmount(long sessionId) {
		return SciCall.getConfLeftCount(sessionId);
	}
	
	/**
	 * The raw stack status goes through mapScParticipantStateCodeToSa, so any unknown code comes
	 * back as PARTICIPANT_STATE_IDLE.
	 */
	public static long getParticipantState(long sessionId, String participant) {
		long state = SciCall.getConfPtptStatus(sessionId, participant);
		return ConferenceApi.mapScParticipantStateCodeToSa(state);
	}
	
	/**
	 * Returns the number exactly as stored in the list rather than the caller's spelling, so later
	 * lookups and broadcasts all use one form.
	 */
	protected static String getPartpOriginalUri(String uri) {
        if (null == uri) {
            return null;
        }
        for (int i = 0; i < existPartpsList.size(); ++i) {
            ConfParticipant partp = existPartpsList.get(i);
            String strPartpUri = partp.getPeerInfo().getNumber();
            if (SciCfg.compareUri(uri, strPartpUri)) {
                return strPartpUri;
            }
        }
        return null;
    }
	
	public static int getSpeaker() {
		return SciMedia.getSpkPos();
	}
	
	public static void holdAudio(long sessionId) {
          SciLog.logApi(TAG, "holdAudio, sessionId:" + sessionId);
          SciCall.audioHold(sessionId);
	}
	
	/**
	 * Uses the same compareUri match as getConfParticipant. It returns true exactly when that
	 * method would return an entry.
	 */
	protected static boolean inPartpsList(String uri) {
        if (null == uri) {
            return false;
        }
        
        for (int i = 0; i < existPartpsList.size(); ++i) {
            ConfParticipant partp = existPartpsList.get(i);
            if (SciCfg.compareUri(uri, partp.getPeerInfo().getNumber())) {
                return true;
            }
        }

        return false;
    }

	
	/**
     * Init Conference API
     * 
     * @param ctx
     */

	protected static void init(Context ctx) {
       // Sets the context and registers the stack callback, but not audioManager. Only initiateApi
       // sets audioManager, and receiveConferenceEstablished reads it.
       mContext = ctx;
       SciConfCb.setCallback(sciConfCb);
       SciLog.logApi(TAG, "Conference API is init");
	}
	
	/**
     * Load Conference API
     * 
     * @param ctx
     */
	public static void initiateApi(Context ctx) {
	       mContext = ctx;
	       SciConfCb.setCallback(sciConfCb);
	       // Stored for receiveConferenceEstablished, which checks the speakerphone state when a
	       // conference connects.
	       audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	       SciLog.logApi(TAG, "Conference API is loaded");

}
	
	/**
	 * The stack writes the new id into the one-element array. The result is that id, or -1 when
	 * the login status is not 1, or 255 when SciCall.conf returns non-zero. On both failure paths
	 * the locks are released before returning.
	 */
	public static long initiateConference(long[] dlgIds, String[] uris) {
        long sessionId[] = { 0 };
        int ret;

        SciLog.logApi(TAG, "Initiate an conference");

        // The locks are taken before the login check. They are released here when this method
        // returns -1 or 255, and otherwise in receiveConferenceTerminated.
        acquierKeybuardWakeWifiLocks();
     
        if (1 != SciSys.getServerLoginStatus()) {// Service is not connected to IMS
            
            LogApi.e(TAG, "Service is not connected to IMS");
            
            sessionId[0] = -1L;
            releaseKeybuardWakeWifiLocks();
            
        } else
        {    		     
            // The first argument is always 0. A return value of 0 means success, and sessionId[0]
            // then holds the stack's new id.
            ret = SciCall.conf(0, sessionId, dlgIds, uris);          
            if (0 != ret) {  
                sessionId[0] = 255;
                releaseKeybuardWakeWifiLocks();
            }
        }

        return sessionId[0];
    }
	
	/**
	 * True when the stack reports at least one free participant slot left in this conference.
	 */
	public static boolean isAbleToConferenceInvite(long sessionId) {
		return (SciCall.getConfLeftCount(sessionId) > 0 ? true : false); 
	}
	public static boolean isAbleToHold(long sessionId){
		return SciCall.canHold(sessionId);
	}
	
	public static boolean isAbleToInitConference(){
		return SciCall.canConf();
	}
	
    public static boolean isAbleToUnhold(long sessionId) {
        
        return SciCall.canUnHold(sessionId);
    }
	
	public static boolean isAudioStop(long sessionId) {
		return SciCall.isStopAudio(sessionId);
	}   

    /**
     * Checks if is conference established.
     *
     * 
     * @return true, if is conference established
     */
    public static boolean isConferenceEstablished(){
    	return isConferenceEstablished;
    }
    
    /**
     * Status 4 is the invited code set by setPartpStatusInvited.
     */
    protected static boolean isPartpOnInvited(String uri) {
        return isPartpOnStatus(uri, 4);
    }

    /**
     * Status 2 is the inviting code set by createConf through setPartpStatusInviting.
     */
    protected static boolean isPartpOnInviting(String uri) {
        return isPartpOnStatus(uri, 2);
    }

    /**
     * Status 6 is the kicking code set by setPartpStatusKicking.
     */
    protected static boolean isPartpOnKicking(String uri) {
        return isPartpOnStatus(uri, 6);
    }
    
    /**
     * Only the first matching entry is checked. setPartpStatus removes a match before adding, and
     * it is the only place that adds to the list, so there is at most one entry per URI.
     */
    private static boolean isPartpOnStatus(String uri, int status) {
        if (null == uri) {
            return false;
        }

        for (int i = 0; i < existPartpsList.size(); ++i) {
            ConfParticipant partp = existPartpsList.get(i);
            if (SciCfg.compareUri(uri, partp.getPeerInfo().getNumber())) {
                if (partp.getStatus() == status) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }


    /**
     * To map the Participant state based on SC to Session API state
     *
     * @param stateSc
     * @return state in Session API
     */
    public static long mapScParticipantStateCodeToSa(long stateSc){
    	// Codes 0 to 5 map one to one. Anything else is logged and becomes IDLE; for example, 7
    	// maps to 0.
    	long state;
    	switch ((int)stateSc){
    	case 0:
    		state = PARTICIPANT_STATE_IDLE;
    		break;
    	case 1:
    		state = PARTICIPANT_STATE_BOOKED;
    		break;
    	case 2:
    		state = PARTICIPANT_STATE_CALLING;
    		break;
    	case 3:
    		state = PARTICIPANT_STATE_ALERTING;
    		break;
    	case 4:
    		state = PARTICIPANT_STATE_CONNECTED;
    		break;
    		
    	case 5:
    		state = PARTICIPANT_STATE_DISCONNECTED;
    		break;
    		
    	default:
    		LogApi.e(TAG, "mapScParticipantStateCodeToSa, Unknown code from SC");
    		state = PARTICIPANT_STATE_IDLE;
    	}
    	return state;
    }
    
    /**
     * To map the termination code based on SC to CallAPI state
     *
     * @param codeSc
     * @return state in Callapi
     */
	private static long mapScTerminatedCodeToSa(long codeSc){
		// Unknown reasons map to NOT_AVAILABLE, so startTerminateTone plays the call_failed tone
		// for them.
		long code;
		switch ((int)codeSc){
    
		case 0:
			code = SESSION_TERMINATED_NORMAL;
			break;
    	
		case 1:
			code = SESSION_TERMINATED_NOT_AVAILABLE;
			break;
    		    		
		case 2:
			code = SESSION_TERMINATED_BUSY;
			break;
    		
    	default:
    		LogApi.e(TAG, "mapScTerminatedCodeToSa, Unknown code from SC");
    		code = SESSION_TERMINATED_NOT_AVAILABLE;
    	}
     	return code;
     	
     }
     
    /**
     * Acts on mConferenceSessionId, not on a passed id. That field is 0 until a conference
     * callback has set it.
     */
    public static void muteConference() {
    	SciLog.logApi(TAG, "muteConference");
    	// The mute and unmute actions are done through the stack's audio stop and audio start
    	// calls on the last conference id seen.
    	SciCall.audioStop(mConferenceSessionId);
    }
    
  
    /**
     * Notify established conference sessions.
     *
     * @param sessionId the session id
     */
    private static void receiveConferenceEstablished(long sessionId) {
       	SciLog.logNty(TAG, "receiveConferenceEstablished, sessionId: "
				+ sessionId);
        
		// Stored for muteConference, unMuteConference and getConferenceId.
		mConferenceSessionId = sessionId;
		isConferenceEstablished = true;
		// Notification to the user that Conference has been established
		if (mConferenceSessionListener != null) {
			mConferenceSessionListener
					.onConferenceEstablished(sessionId);
			
		}
        
		// Keep the speaker on if it is already on.
		if(audioManager.isSpeakerphoneOn()){
			audioManager.setSpeakerphoneOn(true);
			LogApi.i(TAG, "receiveConferenceEstablished, audioManager.setSpeakerphoneOn(true)");
		}
		// The listener is told first, and then the CallSession is set to status 4 and broadcast.
		sendConferenceConnectedBroadcast(sessionId);
	}

    private static void receiveConferenceIncoming(long sessionId) {
        SciLog.logNty(TAG, "receiveConferenceIncoming, sessionId: "
                + sessionId);

        // No CallSession is recorded here, so the incoming intent carries only the session id.
        mConferenceSessionId = sessionId;
        boolean ret;
        Intent intent = new Intent(EVENT_CONFERENCE_CALL_INCOMING);
        intent.putExtra(PARAM_CONFERENCE_SESSION_ID, sessionId);
        ret = LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                intent);

        SciLog.logNty(TAG,
                "ConferenceApi sent receiveConferenceIncoming session id: " + sessionId
                        + " sendBroadcast:" + ret);

       
    }
    
    private static void receiveConferenceOutgoing(long sessionId) {
		SciLog.logNty(TAG, "receiveConferenceOutgoing, sessionId: "
				+ sessionId);

		// The outgoing broadcast needs a CallSession already recorded under this id, as createConf
		// does.
		mConferenceSessionId = sessionId;
		sendConferenceOutgoingBroadcast(sessionId);

		
	}
    
    
    private static void receiveConferenceTerminated(long sessionId, long reason) {
		SciLog.logNty(TAG, "receiveConferenceTerminated, sessionId: "
				+ sessionId + "reason: " + reason);
		// The reason was already mapped to a SESSION_TERMINATED_* value by sciConfCbTermed. The
		// tone starts before the locks are released.
		startTerminateTone(reason);
        releaseKeybuardWakeWifiLocks();
		isConferenceEstablished = false;

		// Notification to the user that conference call has been
		// terminated
		if (mConferenceSessionListener != null) {
			mConferenceSessionListener.onConferenceTerminated(sessionId,
					reason);
		}
		// Sent last because it sets the session to status 0, removes it from _CallApi and clears
		// the participant list.
		sendConferenceTerminatedBroadcast(sessionId, reason);
	}

    private static void receiveParticipantUpdate(long sessionId, String participant,
            long state) {
        SciLog.logNty(TAG, "receiveParticipantUpdate, sessionId: " + sessionId + " participant:"
                + participant + " state: " + state);
        
        
        // The listener gets every update with the raw stack status. The broadcast below filters
        // updates against the participant list.
        if (mConferenceSessionListener != null){
	        mConferenceSessionListener.onParticipantUpdate(sessionId,
	                participant, state);
        }
        sendParticipantOperateResultBroadcast(sessionId, participant, state);
    }
    
    private static void releaseKeybuardWakeWifiLocks() {
        // The keyguard lock is always dropped. The wake and Wi-Fi locks are released and set to
        // null only when they are held.
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }

        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    /**
     * Removes at most the first entry that matches by compareUri. A null uri or no match changes
     * nothing.
     */
    protected static void removePartpInList(String uri) {
        if (null == uri) {
            return;
        }
        int pos = -1;
        for (int i = 0; i < existPartpsList.size(); ++i) {
            ConfParticipant partp = existPartpsList.get(i);
            if (SciCfg.compareUri(uri, partp.getPeerInfo().getNumber())) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            existPartpsList.remove(pos);
        }
    }

	private static synchronized void sendConferenceConnectedBroadcast(long sessionId) {
	    boolean ret;
	    
	    // Needs a CallSession recorded under this id, from createConf or
	    // sendConferenceEnteredBroadcast. Without one, it logs and returns.
	    CallSession conference = _CallApi.getCallSessionById(sessionId);
	    if (null == conference) {
            LogApi.e(TAG, "sendConferenceConnectedBroadcast sessionId: " + sessionId + " is unexpected");
	        return;
	    }
	    
	    // Sets the same session status, 4, that sendConferenceEnteredBroadcast sets.
	    conference.setStatus(4);

        Intent intent = new Intent(EVENT_CALL_CONF_STATUS_CHANGED);
        intent.putExtra(PARAM_CONF_STATUS, CALL_CONF_STATUS_CONNECTED);
        intent.putExtra(PARAM_CONF_ERROR_CODE, CALL_CONF_ERROR_CODE_OK);
        intent.putExtra("call_session", conference);
        ret = LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                intent);

        SciLog.logNty(TAG,
                "ConferenceApi sent conferenceConnected session id: " + sessionId
                        + " sendBroadcast:" + ret);
	
	}
	
	/**
	 * If no session exists for this id, it creates one with init 1, status 4 and the conference
	 * flag set, so a conference joined this way also has a session. If one exists, it updates that
	 * session in place.
	 */
	protected static synchronized void sendConferenceEnteredBroadcast(long sessionId, long peerDlgId) {
		CallSession conference = _CallApi.getCallSessionById(sessionId);
		if (null == conference) {
			conference = createNewCallConfSession(
					0, 1,
					sessionId, 4, true);
			_CallApi.recordCallSession(conference);
		} else {
			conference.setStatus(4);
			conference.setIsConf(true);
		}

        Intent intent = new Intent(EVENT_CALL_CONF_STATUS_CHANGED);
        intent.putExtra(PARAM_CONF_STATUS, CALL_CONF_STATUS_ENTERED);
        intent.putExtra(PARAM_CONF_ERROR_CODE, CALL_CONF_ERROR_CODE_OK);
        intent.putExtra("call_session", conference);
        intent.putExtra(PARAM_CONF_ID, peerDlgId);
        boolean ret = LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                intent);
        
        SciLog.logNty(TAG, "EVENT_CALL_CONF_STATUS_CHANGED session id: "
				+ sessionId + ", sendBroadcast:" + ret
				+ ", confId:" + peerDlgId);

	}

    private static synchronized void sendConferenceOutgoingBroadcast(
            long sessionId) {
		boolean ret;

		CallSession conference = _CallApi.getCallSessionById(sessionId);
		if (null == conference) {
			LogApi.e(TAG, "sendConferenceOutgoingBroadcast sessionId: " + sessionId
					+ " is unexpected");
			return;
		}

		// Status 1 marks the session as outgoing. The terminated broadcast uses it to tell a
		// failed creation from a normal end.
		conference.setStatus(1);

		Intent intent = new Intent(EVENT_CALL_CONF_STATUS_CHANGED);
		intent.putExtra(PARAM_CONF_STATUS, CALL_CONF_STATUS_OUTGOING);
		intent.putExtra(PARAM_CONF_ERROR_CODE, CALL_CONF_ERROR_CODE_OK);
		intent.putExtra("call_session", conference);
		ret = LocalBroadcastManager.getInstance(mContext).sendBroadcast(
				intent);

		SciLog.logNty(TAG,
				"ConferenceApi sent conferenceOutgoing session id: " + sessionId
						+ " sendBroadcast:" + ret);

	}

	private static synchronized void sendConferenceTerminatedBroadcast(
			long sessionId, long reason) {
		boolean ret;

		CallSession conference = _CallApi.getCallSessionById(sessionId);
		if (null == conference) {
			LogApi.e(TAG, "sendConferenceTerminatedBroadcast sessionId: " + sessionId
					+ " is unexpected");
			return;
		}

		// Terminated while still outgoing means the conference was not created.
		int errorCode = CALL_CONF_ERROR_CODE_CREATE_FAILED;
		// For example, a session still at status 1 reports error 1 (CREATE_FAILED), while one at
		// status 4 reports error 0.
		if (conference.getStatus() != 1) {
			errorCode = CALL_CONF_ERROR_CODE_OK;
		}

		// Status 0 is set before the session object goes into the intent, so receivers see it as
		// terminated.
		conference.setStatus(0);

		Intent intent = new Intent(EVENT_CALL_CONF_STATUS_CHANGED);
		intent.putExtra(PARAM_CONF_STATUS, CALL_CONF_STATUS_TERMED);
		intent.putExtra(PARAM_CONF_ERROR_CODE, errorCode);
		intent.putExtra("call_session", conference);
		ret = LocalBroadcastManager.getInstance(mContext).sendBroadcast(
				intent);

		SciLog.logNty(TAG,
				"ConferenceApi sent conferenceTerminated session id: " + sessionId
						+ " errorCode: " + errorCode + " sendBroadcast:" + ret);
		
		// Done after sending, so receivers still got the session object. From here on, callbacks
		// for this id find no session and return early.
		_CallApi.removeCallSession(sessionId);
		ConferenceApi.clearPartpsList();
	}

    private static void sendConferenceUpdateBroadcast(long sessionId, long listId) {
        boolean ret;
        CallSession conference = _CallApi.getCallSessionById(sessionId);
        if (null == conference) {
            LogApi.e(TAG, "sendConferenceUpdateBroadcast sessionId: " + sessionId
                    + " is unexpected");
            return;
        }

        // listId names a participant list owned by the stack. It is read by index below and then
        // deleted with confPtptLstDelete.
        long listSize = SciCall.confPtptLstGetSize(listId);
        
        if (listSize <= 0) {
            LogApi.e(TAG, "sendConferenceUpdateBroadcast No partp for conferece sessionId: "
                    + sessionId);
            return;
        }

        List<ConfParticipant> partpsList = new ArrayList<ConfParticipant>();
        // One-element arrays act as out-parameters, refilled for each index. The null arguments
        // are fields that are not read.
        String[] uri = new String[1];
        long[] status = new long[1];
        for (int i = 0; i < listSize; ++i) {
            
            SciCall.confPtptLstGetPtpt(listId, i, null, uri, status, null, null);
            // Participants not in the tracked list are skipped entirely: they are neither
            // broadcast individually nor included in the list intent.
            String originalUri = getPartpOriginalUri(uri[0]);
            if (null != originalUri) {
                ConfParticipant partp = new ConfParticipant(originalUri, (int) status[0]);
                // A participant reported as 5 while still marked inviting gets no individual
                // broadcast, but it is still added to the list sent below.
                if (5 == partp.getStatus()
                        && isPartpOnInviting(originalUri)) {
                    // no broadcast for a participant disconnected while being invited
                } else {
                    sendParticipantOperateResultBroadcast(sessionId, partp.getPeerInfo().getNumber(),
                            partp.getStatus());
                }
                partpsList.add(partp);

            }
        }// for

        SciCall.confPtptLstDelete(listId);

        if (partpsList.size() == 0) {
            LogApi.e(TAG, "sendConferenceUpdateBroadcast No partp in existed participant list");
            return;
        }

        Intent intent = new Intent(EVENT_CALL_CONF_PTPT_LIST_CHANGED);
        // ArrayList implements Serializable, so the whole list goes as a single extra.
        intent.putExtra(PARAM_CONF_PARTICIPANT_LIST, (Serializable) partpsList);
        ret = LocalBroadcastManager.getInstance(mContext)
                .sendBroadcast(intent);
        SciLog.logNty(TAG,
                "ConferenceApi sendConferenceUpdateBroadcast partpListId: " + listId
                        + ", result: " + ret);
    }

    /**
     * Maps the key text to stack codes 0 to 11, for example "7" to 7, "*" to 10 and "#" to 11. Any
     * other text returns 1 without calling the stack. A null key throws NullPointerException at
     * the first equals call.
     */
    public static int sendDtmf(long sessionId, String key) {
	    
	    SciLog.logApi(TAG, "sendDtmf, sessionId:" + sessionId);

        char nKey;

        if (key.equals("0")) {
            nKey = 0;
        } else if (key.equals("1")) {
            nKey = 1;
        } else if (key.equals("2")) {
            nKey = 2;
        } else if (key.equals("3")) {
            nKey = 3;
        } else if (key.equals("4")) {
            nKey = 4;
        } else if (key.equals("5")) {
            nKey = 5;
        } else if (key.equals("6")) {
            nKey = 6;
        } else if (key.equals("7")) {
            nKey = 7;
        } else if (key.equals("8")) {
            nKey = 8;
        } else if (key.equals("9")) {
            nKey = 9;
        } else if (key.equals("*")) {
            nKey = 10;
        } else if (key.equals("#")) {
            nKey = 11;
        } else {           
            LogApi.e(TAG, "Unknown dtmf");
            return 1;
        }
        
        return SciCall.dtmf(sessionId, nKey);
    }

    /**
     * Turns a stack state into an operate result using the tracked status. For 0 or 5: if
     * inviting, error 1; if kicking, error 0; and in both cases the entry is removed. For 4: if
     * kicking, error 2; if inviting, error 0; and the entry becomes invited. In the remaining
     * cases the list is updated but nothing is broadcast. For example, createConf marks a URI
     * inviting, an update of 4 arrives, error 0 is broadcast and the entry becomes 4.
     */
    private static void sendParticipantOperateResultBroadcast(long sessionId, String uri,
            long state) {
        boolean ret;

        CallSession conference = _CallApi.getCallSessionById(sessionId);
        if (null == conference) {
            LogApi.e(TAG, "sendParticipantOperateResultBroadcast sessionId: " + sessionId
                    + " is unexpected");
            return;
        }

        if (!inPartpsList(uri)) {
            LogApi.e(TAG, "ConferenceApi sent participantOperateResult unknown participant: " + uri);
            return;
        }

        // Looks up the stored spelling so that the status checks and the broadcast participant use
        // the list's form of the URI.
        String partp = getPartpOriginalUri(uri);
        if (partp == null) {
            LogApi.e(TAG, "ConferenceApi sent receiveParticipantUpdate get uri failed");
            return;
        }

        int error = 0;
        switch ((int) state) {
            case 0:
            case 5:

                if (isPartpOnInviting(partp)) { // fail to be invited
                    error = 1;
                } else if (isPartpOnKicking(partp)) {
                                                    
                } else {
                    LogApi.d(TAG,
                            "ConferenceApi sent receiveParticipantUpdate already out conf ");
                    removePartpInList(partp);

                    // For an entry that is neither inviting nor kicking, a disconnect is not the
                    // result of a local request, so it is removed silently.
                    return; // no need to notify the app.
                }
                // remove the participant in list since it is left.
                removePartpInList(partp);
                break;

            case 4:
                if (isPartpOnKicking(partp)) {
                    error = 2;
                } else if (isPartpOnInviting(partp)) {
                                                       
                } else {
                    LogApi.d(TAG,
                            "ConferenceApi sent receiveParticipantUpdate already in conf ");
                    setPartpStatusInvited(partp);

                    // A connect for an entry that is neither inviting nor kicking only refreshes
                    // it to invited, with no broadcast.
                    return; // no need to notify the app.
                }
                setPartpStatusInvited(partp);
                break;

            // Other states, such as calling or alerting, leave the list unchanged and send
            // nothing.
            default:
                LogApi.d(TAG,
                        "ConferenceApi receive unsupported ParticipantUpdate state: " + state);
                return;
        }

        // The broadcast participant carries the stored URI and the raw state, not the list's
        // tracking code.
        ConfParticipant partpNew = new ConfParticipant(partp, (int) state);

        Intent intent = new Intent(EVENT_CALL_CONF_PTPT_OPERATE_RESULT);
        intent.putExtra(PARAM_CONF_PARTICIPANT, partpNew);
        intent.putExtra(PARAM_PARTICIPANT_ERR_CODE, error);
        ret = LocalBroadcastManager.getInstance(mContext)
                .sendBroadcast(intent);
        SciLog.logNty(TAG,
                "ConferenceApi sent receiveParticipantUpdate participant: " + partp
                        + ", state: " + state + ", errorCode: " + error + ", result: "
                        + ret);

    }

    /**
     * Set a listener for conference.
     *
     * 
     * @param listener
     *            Callback that would be notified for event based on conference
     *          
     */
    public static void setConferenceSessionListener(
            ConferenceSessionListener listener) {
        SciLog.logApi(TAG, "setConferenceSessionListener");
        mConferenceSessionListener = listener;
    }

    /**
     * Replaces rather than edits: any matching entry is removed and a new one is appended, which
     * also moves it to the end of the list.
     */
    private static void setPartpStatus(String uri, int status) {
        if (null == uri) {
            return;
        }

        removePartpInList(uri);

        ConfParticipant partp = new ConfParticipant(uri, status);
        existPartpsList.add(partp);
    }

    protected static void setPartpStatusInvited(String uri) {
        setPartpStatus(uri, 4);
    }

    protected static void setPartpStatusInviting(String uri) {
        setPartpStatus(uri, 2);
    }

    protected static void setPartpStatusKicking(String uri) {
        setPartpStatus(uri, 6);
    }
    
    
    /**
     * Each callback hands off to a ConferenceApi method and returns 0. It is registered by init
     * and initiateApi.
     */
    private static SciConfCb.Callback sciConfCb = new SciConfCb.Callback() {
        @Override
        public int sciConfCbConfUpdt(long confId, long evt, long listId) {
            ConferenceApi.sendConferenceUpdateBroadcast(confId, listId);

            return 0;
        }

        @Override
        public int sciConfCbIncoming(long sessionId, long peerDlgId) {
            ConferenceApi.receiveConferenceIncoming(sessionId);

            return 0;
        }

        @Override
        public int sciConfCbOutgoing(long sessionId, long peerDlgId) {
            ConferenceApi.receiveConferenceOutgoing(sessionId);

            return 0;
        }

        @Override
        public int sciConfCbPtptUpdt(long confId, long evt, String uri, long status) {
			// The stack URI is turned into a number before the update is matched against the
			// stored participant numbers.
			ConferenceApi.receiveParticipantUpdate(confId,SciCall.getConfPtptNum(confId, uri),status );
			return 0;
        }
      
        @Override
        public int sciConfCbTalking(long sessionId, long evt) {
            ConferenceApi.receiveConferenceEstablished(sessionId);

            return 0;
        }

        @Override
        public int sciConfCbTermed(long sessionId, long peerDlgId, long reason) {
            // The reason is mapped here, so the listener, the tone and the broadcast all get
            // SESSION_TERMINATED_* values.
            ConferenceApi.receiveConferenceTerminated(sessionId,
					ConferenceApi.mapScTerminatedCodeToSa(reason));

            return 0;
        }
    };
    
    public static void startAudio(long sessionId) {
	    SciLog.logApi(TAG, "startAudio, sessionId:" + sessionId);

        SciCall.audioStart(sessionId);
		
	}
    
    private static void startTerminateTone(long reason) {
		// Stops any tone still playing first, so at most one player exists at a time.
		stopTerminateTone();
	
		String packageName = mContext.getPackageName();
		int resId = 0;// no tone

		switch ((int) reason) {
		case SESSION_TERMINATED_BUSY:
			// The resource is looked up by name in the app's raw resources. If no resource has
			// that name, the result is 0 and no tone plays.
			resId = mContext.getResources().getIdentifier("busy", "raw",
					packageName);
			break;
		case SESSION_TERMINATED_NOT_AVAILABLE:
			resId = mContext.getResources().getIdentifier("call_failed", "raw",
					packageName);
			break;
		case SESSION_TERMINATED_NORMAL:
			resId = 0;
			break;
		default:
			break;
		}

		if (resId != 0) {
			// play the tone and stop it after a short delay
			mediaPlayerTerminate = MediaPlayer.create(mContext, resId);
			if (mediaPlayerTerminate != null) {
				mediaPlayerTerminate.setLooping(true);
				mediaPlayerTerminate.start();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						stopTerminateTone();
					}
				}, 2500);
			}
		}
	}
    
    public static void stopAudio(long sessionId) {
	    SciLog.logApi(TAG, "stopAudio, sessionId:" + sessionId);
        SciCall.audioStop(sessionId);
		
	}
    
    /**
     * Stop terminate tone.
     */
    private static synchronized void stopTerminateTone() {
        // synchronized because the delayed Runnable, startTerminateTone and terminateSession can
        // all reach this method.
        if (mediaPlayerTerminate != null) {
            mediaPlayerTerminate.stop();
            mediaPlayerTerminate.release();
            mediaPlayerTerminate = null;
        }
    }
    
    /**
     * Leaves the choice of the next speaker position to SciMedia. getSpeaker reports the result.
     */
    public static void switchSpeaker() {
	    SciLog.logApi(TAG, "switchSpeaker");
	    SciMedia.switchSpk();
		
	}
	
	public static void switchSpeakerTo(int spk) {
	    SciLog.logApi(TAG, "switchSpeakerTo speaker:"+spk);
		SciMedia.switchSpkTo(spk);
		
	}

	public static void terminateSession(long sessionId) {
	    SciLog.logApi(TAG, "terminateSession, sessionId:" + sessionId);
		
		// Stop the terminate tone, just in case.
		stopTerminateTone();
		// Passes reason 0. Lock release, the tone and the broadcasts happen later, when the stack
		// reports termination through sciConfCbTermed.
		SciCall.term(sessionId, 0L);

	}
	
	public static void unMuteConference() {
		SciLog.logApi(TAG, "unMuteConference");
		// Reverses muteConference on the same stored id, which is 0 if no conference callback has
		// run.
		SciCall.audioStart(mConferenceSessionId);
	}
	
	public static void unholdAudio(long sessionId) {
	    SciLog.logApi(TAG, "unholdAudio, sessionId:" + sessionId);
		SciCall.audioUnHold(sessionId);
	}

	/**
	 * Listener which is notified of the event based on conference.
	 *
	 * 
	 */
	public interface ConferenceSessionListener {

		


		/**
		 * On conference established.
		 *
		 * @param sessionId
		 *            the session id
		 * @return the sci error code
		 */
		public abstract int onConferenceEstablished(long sessionId);


		/**
		 * On conference terminated.
		 *
		 * @param sessionId
		 *            the session id
		 * @param terminateReason
		 *            the reason
		 * @return the sci error code
		 */
		public abstract int onConferenceTerminated(long sessionId, long terminateReason);



        /**
         * Notify the updated status of a Participant
         *
         * @param sessionId
         * @param participant
         * @param status
         * @return the sci error code
         */
        public abstract int onParticipantUpdate(long sessionId, String participant, long status);

	}


    
    
}//end
