package by.pribevia.maxiphone.shadows;

import android.os.Handler;
import android.os.Looper;

import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallCb;
import com.huawei.sci.SciConfCb;
import com.huawei.sci.SciVshrCb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the native call engine behind com.huawei.sci.SciCall (SCI call library) and the IMS
 * network behind it. It keeps one record per call (peer, audio/video/share type, caller or callee,
 * status, hold and mute) and answers the code through the project's callback classes (SciCallCb,
 * SciVshrCb, SciConfCb), later on the main looper, as the stack does: a placed call goes
 * outgoing, then alerting; a call placed or answered while another talks puts that one on hold;
 * calls merge into a 3-way conference whose legs the engine mixes; a transfer hands the peer on and
 * ends the call; the remote side answers, rejects, hangs up, calls in or shares video through the
 * peer* methods, which a test drives as the network would. Everything else
 * keeps the default (0 / false / null) answer.
 */
@Implements(value = SciCall.class, isInAndroidSdk = false)
public class ShadowSciCall {

    /** One call of the engine. */
    public static class Call {
        public final long id;
        public final String peer;
        public int type;
        public final boolean caller;
        public int status;
        public boolean held;
        public boolean muted;
        public final StringBuilder dtmf = new StringBuilder();
        /** For a conference: the calls it mixes. For a transferred call: where the peer was sent. */
        public final List<Long> legs = new ArrayList<Long>();
        public String transferredTo;

        Call(long id, String peer, int type, boolean caller, int status) {
            this.id = id;
            this.peer = peer;
            this.type = type;
            this.caller = caller;
            this.status = status;
        }
    }

    private static final Map<Long, Call> calls = new LinkedHashMap<Long, Call>();
    /** Numbers of the calls the network has ended, oldest first. */
    public static final List<String> endedPeers = new ArrayList<String>();
    private static long nextId = 1;

    @Resetter
    public static synchronized void reset() {
        calls.clear();
        endedPeers.clear();
        nextId = 1;
    }

    public static synchronized Call call(long id) {
        return calls.get(id);
    }

    public static synchronized List<Call> calls() {
        return new ArrayList<Call>(calls.values());
    }

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static synchronized Call place(String nbr, int type, boolean caller, int status) {
        Call c = new Call(nextId++, nbr, type, caller, status);
        calls.put(c.id, c);
        return c;
    }

    /** The engine holds the call in talk when another call goes ahead of it. */
    private static void holdOthers(long id) {
        for (Call other : calls()) {
            if (other.id != id && other.type != SciCall.TYPE_CONF_CALL && other.status == SciCall.STATUS_TALKING
                    && !other.held) {
                other.held = true;
                SciCallCb.callCbHoldResult(other.id, 0L, 0L);
            }
        }
    }

    /** An outgoing call: the network reports it sent, then the peer's phone rings. */
    private static int dial(String nbr, final int type, long[] out) {
        if (nbr == null || nbr.length() == 0 || out == null || out.length == 0) {
            return 1;
        }
        final Call c = place(nbr, type, true, SciCall.STATUS_CALLING);
        out[0] = c.id;
        later(new Runnable() {
            public void run() {
                if (c.status != SciCall.STATUS_CALLING) {
                    return;
                }
                if (type == SciCall.TYPE_VIDEO_SHARE) {
                    c.status = SciCall.STATUS_ALERTING;
                    SciVshrCb.vshrCbAlerting(c.id, 0L, false, false);
                    return;
                }
                holdOthers(c.id);
                SciCallCb.callCbOutgoing(c.id, 0L);
                c.status = SciCall.STATUS_ALERTING;
                SciCallCb.callCbAlerting(c.id, 0L, false, type == SciCall.TYPE_VIDEO_CALL);
            }
        });
        return 0;
    }

    @Implementation
    protected static int audio(String nbr, long term, long[] out) {
        return dial(nbr, SciCall.TYPE_AUDIO_CALL, out);
    }

    @Implementation
    protected static int video(String nbr, long term, SciCall.VIDEO_WIN localWin, SciCall.VIDEO_WIN rmtWin,
            long[] out) {
        return dial(nbr, SciCall.TYPE_VIDEO_CALL, out);
    }

    @Implementation
    protected static int videoShare(String nbr, long term, SciCall.VIDEO_WIN win, long[] ids) {
        return dial(nbr, SciCall.TYPE_VIDEO_SHARE, ids);
    }

    /**
     * Supplementary-service number of the network: the GSM MMI code of the service (the even code
     * activates with "*", the odd one deactivates with "#"), to which the target number is added:
     * call waiting 0/1, forwarding always 2/3, busy 4/5, no answer 6/7, unreachable 8/9, hiding the
     * caller id 16/17.
     */
    @Implementation
    protected static String getSSOpNumber(int ssOpType) {
        String[] services = {"43", "21", "67", "61", "62", null, null, null, "31"};
        int service = ssOpType / 2;
        if (ssOpType < 0 || service >= services.length || services[service] == null) {
            return null;
        }
        return (ssOpType % 2 == 0 ? "*" : "#") + services[service];
    }

    /**
     * A service call: the application server takes the request, answers with its short
     * announcement and ends the call a second later.
     */
    @Implementation
    protected static int SSOp(int ssOpType, String ptptNum, long cookie, long[] callID) {
        String code = getSSOpNumber(ssOpType);
        if (code == null) {
            return 1;
        }
        String request = code + (ptptNum == null || ptptNum.length() == 0 ? "" : "*" + ptptNum) + "#";
        int ret = dial(request, SciCall.TYPE_AUDIO_CALL, callID);
        if (ret == 0) {
            final long id = callID[0];
            peerAnswers(id);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    termed(id);
                }
            }, 1000);
        }
        return ret;
    }

    /** The network: the called party answers. */
    public static void peerAnswers(final long id) {
        later(new Runnable() {
            public void run() {
                Call c = call(id);
                if (c == null || !c.caller || c.status != SciCall.STATUS_ALERTING) {
                    return;
                }
                c.status = SciCall.STATUS_TALKING;
                if (c.type == SciCall.TYPE_VIDEO_SHARE) {
                    SciVshrCb.vshrCbTalking(c.id, 0L, "");
                } else {
                    SciCallCb.callCbTalking(c.id, 0L, false, c.type == SciCall.TYPE_VIDEO_CALL, "");
                }
            }
        });
    }

    /** The network: the other party ends the call (or declines it while it rings). */
    public static void peerHangsUp(final long id) {
        later(new Runnable() {
            public void run() {
                termed(id);
            }
        });
    }

    /** The network: a call comes in from number; returns the id the engine gives it. */
    public static long peerCalls(final String number, final boolean video) {
        final Call c = place(number, video ? SciCall.TYPE_VIDEO_CALL : SciCall.TYPE_AUDIO_CALL, false,
                SciCall.STATUS_INCOMING);
        later(new Runnable() {
            public void run() {
                SciCallCb.callCbIncoming(c.id, false, video, false, true, number, "tel:" + number, number, "", "",
                        "");
            }
        });
        return c.id;
    }

    /** The network: number shares its camera with the user (a video share comes in). */
    public static long peerSharesVideo(final String number) {
        final Call c = place(number, SciCall.TYPE_VIDEO_SHARE, false, SciCall.STATUS_INCOMING);
        later(new Runnable() {
            public void run() {
                SciVshrCb.vshrCbIncoming(c.id, number, "tel:" + number, number, 0, "", "");
            }
        });
        return c.id;
    }

    /**
     * A 3-way conference of calls in talk (held or not): the engine mixes them in a conference
     * call, resumes the held ones, reports each as a connected participant, then the conference in
     * talk.
     */
    @Implementation
    protected static int conf(long term, long[] ids, final long[] dlgs, String[] nums) {
        if (ids == null || ids.length == 0 || dlgs == null || dlgs.length < 2) {
            return 1;
        }
        for (long dlg : dlgs) {
            Call leg = call(dlg);
            if (leg == null || leg.status != SciCall.STATUS_TALKING) {
                return 1;
            }
        }
        final Call conf = place("conference", SciCall.TYPE_CONF_CALL, true, SciCall.STATUS_CALLING);
        for (long dlg : dlgs) {
            conf.legs.add(dlg);
        }
        ids[0] = conf.id;
        later(new Runnable() {
            public void run() {
                SciConfCb.confCbOutgoing(conf.id, 0L);
                for (Long id : conf.legs) {
                    Call leg = call(id);
                    if (leg.held) {
                        leg.held = false;
                        SciCallCb.callCbUnHoldResult(leg.id, 0L, 0L, false);
                    }
                    SciConfCb.confCbPtptUpdt(conf.id, conf.id, "tel:" + leg.peer, SciConfCb.CONF_PTPT_STATUS_CONNED);
                }
                conf.status = SciCall.STATUS_TALKING;
                SciConfCb.confCbTalking(conf.id, 0L);
            }
        });
        return 0;
    }

    @Implementation
    protected static String getConfPtptNum(long conf, String uri) {
        return uri != null && uri.startsWith("tel:") ? uri.substring("tel:".length()) : uri;
    }

    @Implementation
    protected static synchronized long getFgConf() {
        for (Call c : calls.values()) {
            if (c.type == SciCall.TYPE_CONF_CALL && c.status == SciCall.STATUS_TALKING && !c.held) {
                return c.id;
            }
        }
        return 0;
    }

    /**
     * A transfer: the network takes the request for the call in talk, the peer is handed on, the
     * transfer reports done and the call ends here.
     */
    private static int transfer(long id, final String target) {
        final Call c = call(id);
        if (c == null || c.status != SciCall.STATUS_TALKING || target == null || target.length() == 0) {
            return 1;
        }
        later(new Runnable() {
            public void run() {
                SciCallCb.callCbTransferResult(c.id, 0L, 0L);
                c.transferredTo = target;
                SciCallCb.callCbTransferTermed(c.id, 0L, 0L);
                termed(c.id);
            }
        });
        return 0;
    }

    /** Blind transfer of the call to a number. */
    @Implementation
    protected static int callUTrsf(long call, String target, long cookie) {
        return transfer(call, target);
    }

    /** Attended transfer: the peer of the call is put through to the peer of the other call. */
    @Implementation
    protected static int callATrsf(long fg, long bg, long cookie) {
        final Call other = call(bg);
        if (other == null || other.status != SciCall.STATUS_TALKING) {
            return 1;
        }
        int ret = transfer(fg, other.peer);
        if (ret == 0) {
            later(new Runnable() {
                public void run() {
                    termed(other.id);
                }
            });
        }
        return ret;
    }

    private static void termed(long id) {
        Call c = call(id);
        if (c == null) {
            return;
        }
        c.status = SciCall.STATUS_TERMED;
        // the engine still counts the call while its termination is reported
        if (c.type == SciCall.TYPE_CONF_CALL) {
            // the conference reports its end first, then each call it mixed
            SciConfCb.confCbTermed(c.id, c.id, 0L);
            for (Long leg : c.legs) {
                termed(leg);
            }
        } else if (c.type == SciCall.TYPE_VIDEO_SHARE) {
            SciVshrCb.vshrCbTermed(c.id, 0L, 0L, 0L, 0L, 0L);
        } else {
            SciCallCb.callCbTermed(c.id, 0L, 0L, 0L, 0L, 0L, null, null);
        }
        synchronized (ShadowSciCall.class) {
            calls.remove(id);
            endedPeers.add(c.peer);
        }
    }

    @Implementation
    protected static int termX(final long call, long cookie) {
        if (call(call) == null) {
            return 1;
        }
        later(new Runnable() {
            public void run() {
                termed(call);
            }
        });
        return 0;
    }

    private static int answer(final long id, final int type) {
        final Call c = call(id);
        if (c == null || c.caller || c.status != SciCall.STATUS_INCOMING) {
            return 1;
        }
        c.status = SciCall.STATUS_ANSWERING;
        later(new Runnable() {
            public void run() {
                if (c.status != SciCall.STATUS_ANSWERING) {
                    return;
                }
                if (type != SciCall.TYPE_VIDEO_SHARE) {
                    holdOthers(c.id);
                }
                c.status = SciCall.STATUS_TALKING;
                c.type = type;
                if (type == SciCall.TYPE_VIDEO_SHARE) {
                    SciVshrCb.vshrCbTalking(c.id, 0L, "");
                } else {
                    SciCallCb.callCbTalking(c.id, 0L, false, type == SciCall.TYPE_VIDEO_CALL, "");
                }
            }
        });
        return 0;
    }

    @Implementation
    protected static int audioAnswer(long call, long term) {
        return answer(call, SciCall.TYPE_AUDIO_CALL);
    }

    @Implementation
    protected static int videoAnswer(long call, long term, SciCall.VIDEO_WIN localWin, SciCall.VIDEO_WIN rmtWin) {
        Call c = call(call);
        return answer(call, c != null && c.type == SciCall.TYPE_VIDEO_CALL ? SciCall.TYPE_VIDEO_CALL
                : SciCall.TYPE_AUDIO_CALL);
    }

    @Implementation
    protected static int videoShareAnswer(long call, long term, SciCall.VIDEO_WIN win) {
        return answer(call, SciCall.TYPE_VIDEO_SHARE);
    }

    @Implementation
    protected static int audioHold(final long call) {
        final Call c = call(call);
        if (c == null || c.status != SciCall.STATUS_TALKING || c.held) {
            return 1;
        }
        later(new Runnable() {
            public void run() {
                c.held = true;
                SciCallCb.callCbHoldResult(c.id, 0L, 0L);
            }
        });
        return 0;
    }

    @Implementation
    protected static int audioUnHold(final long call) {
        final Call c = call(call);
        if (c == null || !c.held) {
            return 1;
        }
        later(new Runnable() {
            public void run() {
                c.held = false;
                SciCallCb.callCbUnHoldResult(c.id, 0L, 0L, false);
            }
        });
        return 0;
    }

    @Implementation
    protected static boolean isHold(long callId) {
        Call c = call(callId);
        return c != null && c.held;
    }

    @Implementation
    protected static boolean canHold(long callId) {
        Call c = call(callId);
        return c != null && c.status == SciCall.STATUS_TALKING && !c.held;
    }

    @Implementation
    protected static boolean canUnHold(long callId) {
        return isHold(callId);
    }

    @Implementation
    protected static int audioStop(long callId) {
        Call c = call(callId);
        if (c == null) {
            return 1;
        }
        c.muted = true;
        return 0;
    }

    @Implementation
    protected static int audioStart(long callId) {
        Call c = call(callId);
        if (c == null) {
            return 1;
        }
        c.muted = false;
        return 0;
    }

    @Implementation
    protected static boolean isStopAudio(long callId) {
        Call c = call(callId);
        return c != null && c.muted;
    }

    /** DTMF digits go only on a call in talk; codes 10 and 11 are * and #. */
    @Implementation
    protected static int dtmf(long callId, char ch) {
        Call c = call(callId);
        if (c == null || c.status != SciCall.STATUS_TALKING || ch > SciCall.DTMF_POUND) {
            return 1;
        }
        c.dtmf.append(ch == SciCall.DTMF_STAR ? '*' : ch == SciCall.DTMF_POUND ? '#' : (char) ('0' + ch));
        return 0;
    }

    @Implementation
    protected static int rmvVideo(final long callId) {
        final Call c = call(callId);
        if (c == null || c.type != SciCall.TYPE_VIDEO_CALL) {
            return 1;
        }
        later(new Runnable() {
            public void run() {
                c.type = SciCall.TYPE_AUDIO_CALL;
                SciCallCb.callCbVideoRemoved(c.id, 0L);
            }
        });
        return 0;
    }

    @Implementation
    protected static synchronized long getCallCount() {
        return calls.size();
    }

    @Implementation
    protected static synchronized long getCallId(long index) {
        return index < 0 || index >= calls.size() ? 0 : new ArrayList<Long>(calls.keySet()).get((int) index);
    }

    @Implementation
    protected static int getCallType(long callId) {
        Call c = call(callId);
        return c == null ? 0 : c.type;
    }

    @Implementation
    protected static int getCallStatus(long callId) {
        Call c = call(callId);
        return c == null ? SciCall.STATUS_IDLE : c.status;
    }

    @Implementation
    protected static boolean isCaller(long callId) {
        Call c = call(callId);
        return c != null && c.caller;
    }

    @Implementation
    protected static String getPeerNum(long callId) {
        Call c = call(callId);
        return c == null ? null : c.peer;
    }

    private static synchronized long foreground(int type) {
        for (Call c : calls.values()) {
            if (!c.held && (type < 0 ? c.type != SciCall.TYPE_CONF_CALL : c.type == type)
                    && c.status != SciCall.STATUS_INCOMING
                    && c.status != SciCall.STATUS_TERMED) {
                return c.id;
            }
        }
        return 0;
    }

    @Implementation
    protected static long getFgCall() {
        return foreground(-1);
    }

    @Implementation
    protected static long getFgAudioCall() {
        return foreground(SciCall.TYPE_AUDIO_CALL);
    }

    @Implementation
    protected static boolean existFgAudioCall() {
        return foreground(SciCall.TYPE_AUDIO_CALL) != 0;
    }

    @Implementation
    protected static boolean existFgVideoCall() {
        return foreground(SciCall.TYPE_VIDEO_CALL) != 0;
    }

    @Implementation
    protected static synchronized boolean existEstablishingCall() {
        for (Call c : calls.values()) {
            if (c.status == SciCall.STATUS_CALLING || c.status == SciCall.STATUS_ALERTING) {
                return true;
            }
        }
        return false;
    }
}
