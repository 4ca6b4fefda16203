/*
 * Stands in for the native capability/presence module (SciCapq) and the operator's presence
 * server behind it, under Robolectric. It keeps which numbers hold an RCS account (their devices
 * are on) and what the user uploaded as his own presence. An RCS user whom the user adds as a
 * buddy shares his presence back (relation active, online); an RCS user who adds the user waits
 * for him (relation waiting) and is told to the client with his nickname. Answers come later on
 * the main looper through the SciCapq bridges to SciCapqCb, computed from what the code sent. The
 * module's configuration starts from what the operator's server provisions: buddy discovery by
 * address-book upload (CAB), which its discovery server (ShadowSciNab) runs; a value the code sets
 * takes its place. The server offers presence, so both of the module's display controls (upload
 * of the user's own info, list of online buddies) are on.
 * In a cellular call the module asks the peer's capabilities once the call is up.
 */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Implements(value = SciCapq.class, isInAndroidSdk = false)
public class ShadowSciCapq {
    /** numbers that hold an RCS account on the server, by the stack's number key (SciCfg.getOnlyUri) */
    private static final Set<String> rcsUsers = new HashSet<String>();
    /** what the user published of his own presence: upload type -> value */
    private static final Map<Long, String> myInfo = new HashMap<Long, String>();
    /** the module's configuration: "major:minor" -> value */
    private static final Map<String, String> cfg = new HashMap<String, String>();
    /** what the operator's server provisions to the module: "major:minor" -> value */
    private static final Map<String, String> provisioned = new HashMap<String, String>();
    /** the peer of the phone's cellular call, as the phone reported it */
    private static String csCallPeer;

    static {
        provisioned.put(SciCapq.EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_TYPE + ":" + SciCapq.EN_CPS_CFG_MINOR_BUTT,
                String.valueOf(SciCapq.EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_CAB));
    }

    /** The server side: a number signs up for RCS. */
    public static void signUp(String number) {
        rcsUsers.add(SciCfg.getOnlyUri(number));
    }

    /** The server side: a number signs up for RCS with a nickname and adds the user as a buddy. */
    public static void addsMe(final String number, final String nickName) {
        signUp(number);
        later(new Runnable() {
            public void run() {
                SciCapq.capqCbRcvAddBuddyReq(uri(number), nickName);
                SciCapq.capqCbNtyBuddyInfo(new SciCapqCb.BUDDY_PRES_NTY_INFO[] {
                        buddyInfo(number, nickName, SciCapqCb.EN_CAPQ_PRES_WAITING) });
            }
        });
    }

    public static String published(long uploadType) {
        return myInfo.get(uploadType);
    }

    @Resetter
    public static void reset() {
        rcsUsers.clear();
        myInfo.clear();
        cfg.clear();
        csCallPeer = null;
    }

    static String digits(String number) {
        return number == null ? "" : number.replaceAll("^.*:|@.*$|[^0-9]", "");
    }

    static boolean isRcsUser(String number) {
        return rcsUsers.contains(SciCfg.getOnlyUri(number));
    }

    static String uri(String number) {
        return "tel:+" + digits(number);
    }

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Implementation
    protected static int init() {
        return 0;
    }

    @Implementation
    protected static int setCfgValue(int major, int minor, String value) {
        cfg.put(major + ":" + minor, value);
        return 0;
    }

    @Implementation
    protected static String getCfgValue(int major, int minor) {
        String key = major + ":" + minor;
        return cfg.containsKey(key) ? cfg.get(key) : provisioned.get(key);
    }

    /** Discovery by address book upload runs when the configured discovery type is CAB. */
    @Implementation
    protected static boolean supportCabDiscovery() {
        return String.valueOf(SciCapq.EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_CAB).equals(
                getCfgValue(SciCapq.EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_TYPE, SciCapq.EN_CPS_CFG_MINOR_BUTT));
    }

    @Implementation
    protected static boolean getDispControl(long tag) {
        return tag == SciCapq.EN_CAPQ_DISP_CONTROL_UPLOAD_MY_INFO
                || tag == SciCapq.EN_CAPQ_DISP_CONTROL_SHOW_ONLINE_LIST;
    }

    /** The callers pass the upload type and the value (SciCapq names them handler and account). */
    @Implementation
    protected static int uploadMyInfo(final long type, final String value) {
        final long op;
        if (type == SciCapq.EN_CAPQ_PRES_UPLOAD_NOTE) {
            op = SciCapqCb.EN_COPS_NTY_SET_NOTE;
        } else if (type == SciCapq.EN_CAPQ_PRES_UPLOAD_NICKNAME) {
            op = SciCapqCb.EN_COPS_NTY_SET_NICKNAME;
        } else if (type == SciCapq.EN_CAPQ_PRES_UPLOAD_HOMEPAGE) {
            op = SciCapqCb.EN_COPS_NTY_SET_HOMEPAGE;
        } else if (type == SciCapq.EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK) {
            op = SciCapqCb.EN_COPS_NTY_SET_SOCIALNETWORK;
        } else if (type == SciCapq.EN_CAPQ_PRES_UPLOAD_STATUS) {
            op = SciCapqCb.EN_COPS_NTY_SET_ACTIVESTATUS;
        } else if (type == SciCapq.EN_CAPQ_PRES_UPLOAD_ICON) {
            op = SciCapqCb.EN_COPS_NTY_SET_ICON;
        } else if (type >= SciCapq.EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_1 && type <= SciCapq.EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_8) {
            op = SciCapqCb.EN_COPS_NTY_SET_CUSTOM_TEXT_1 + type - SciCapq.EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_1;
        } else {
            return 1;
        }
        myInfo.put(type, value);
        later(new Runnable() {
            public void run() {
                SciCapq.capqCbPresOperRst(0, op, null, null, 0);
            }
        });
        return 0;
    }

    /**
     * The user adds a buddy (group, buddy's number, remark): an RCS user shares his presence back;
     * any other number is not found (state code 9).
     */
    @Implementation
    protected static int addBuddy(long handler, final String group, final String buddy, String remark) {
        final boolean rcs = isRcsUser(buddy);
        later(new Runnable() {
            public void run() {
                SciCapq.capqCbPresOperRst(0, SciCapqCb.EN_COPS_NTY_ADD_BUDDY_TO_GRP, uri(buddy), group, rcs ? 0 : 9);
                if (rcs) {
                    SciCapq.capqCbNtyBuddyInfo(new SciCapqCb.BUDDY_PRES_NTY_INFO[] {
                            buddyInfo(buddy, null, SciCapqCb.EN_CAPQ_PRES_ACTIVE) });
                }
            }
        });
        return 0;
    }

    /** A buddy's presence as the server notifies it: an RCS user, on line, in the given relation. */
    static SciCapqCb.BUDDY_PRES_NTY_INFO buddyInfo(String number, String nickName, int relation) {
        SciCapqCb.BUDDY_PRES_NTY_INFO info = new SciCapqCb.BUDDY_PRES_NTY_INFO();
        info.pcBuddyURI = uri(number);
        info.pcNickName = nickName;
        info.iFriendRelation = relation;
        info.iRCSType = SciCapqCb.USER_TYPE_RCS;
        info.iActiveStatus = 0;
        info.iRealStatus = 0;
        info.iLastCheckTime = System.currentTimeMillis() / 1000;
        info.stCap = capInfo(number).stCap;
        return info;
    }

    /** Capability query of one number: the server answers whether it holds an RCS account. */
    @Implementation
    protected static int query(long handler, final String number, boolean bUpdate) {
        answerCapability(number);
        return 0;
    }

    @Implementation
    protected static int optionQuery(long handler, final String number) {
        answerCapability(number);
        return 0;
    }

    /**
     * The phone's cellular call: the module keeps the peer of an outgoing (3) or ringing (2) call;
     * once the call is up (off-hook, 1) it asks the peer's capabilities in the call, which the peer
     * answers; idle (0) ends the call.
     */
    @Implementation
    protected static int notifyCsCallState(String account, int state) {
        if (state == SciCapq.EN_CAPQ_CS_CALL_STATE_OUTGOING || state == SciCapq.EN_CAPQ_CS_CALL_STATE_INCOMING) {
            csCallPeer = account;
        } else if (state == SciCapq.EN_CAPQ_CS_CALL_STATE_OFFHOOK && (account != null || csCallPeer != null)) {
            answerCapability(account != null ? account : csCallPeer);
        } else if (state == SciCapq.EN_CAPQ_CS_CALL_STATE_IDLE) {
            csCallPeer = null;
        }
        return 0;
    }

    static void answerCapability(final String number) {
        later(new Runnable() {
            public void run() {
                SciCapqCb.CAP_INFO info = capInfo(number);
                SciCapq.capqDbWriteCapInfo(0, number, info);
                SciCapq.capqCbNtyPeerCapInfo(0, number, info);
            }
        });
    }

    static SciCapqCb.CAP_INFO capInfo(String number) {
        SciCapqCb.CAP_INFO info = new SciCapqCb.CAP_INFO();
        boolean rcs = isRcsUser(number);
        info.iRCSType = rcs ? SciCapqCb.USER_TYPE_RCS : SciCapqCb.USER_TYPE_NOT_RCS;
        info.iLastCheckTime = System.currentTimeMillis() / 1000;
        info.stCap = new SciCapqCb.CAP();
        info.stCap.bIsSuptIm = rcs;
        info.stCap.bIsSuptFt = rcs;
        return info;
    }
}
