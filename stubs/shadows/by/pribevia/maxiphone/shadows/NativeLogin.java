package by.pribevia.maxiphone.shadows;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.sci.SciLoginUserInfo;
import com.huawei.usp.UspSys;

/**
 * Stands in for the native login module (libusplogin, message pid 50) and the IMS server it signs
 * in to, which cannot be had here. It keeps what the stack keeps for sign-in: the user given
 * through SciLogin.loginSetPara and the server login status that SciSys.getServerLoginStatus
 * reports. Requests are answered later on the main looper, through the code's own path
 * UspSys.onRecvMsg:
 * <ul>
 * <li>USER_LOGIN (msg 0): SERVER_CONNECTED (msg 100, new state 1) when the server takes the user's
 * password, and the stack marks the user verified in its login store (ShadowSciLogin); else
 * SERVER_DISCONNECTED (msg 101, new state 2) with reason AUTH_FAILED (3), which the app reads as a
 * wrong user name or password. The server's accounts are those of the provisioning server
 * (ShadowSciProvision: registered, reset or changed passwords, and those the DM server configured);
 * a number it does not hold is refused.</li>
 * <li>USER_LOGOUT (msg 1): SERVER_DISCONNECTED (new state 2) with reason DEACTED (6), the
 * registration ended at the user's request.</li>
 * <li>The phone's network (SciSys.notifyNetDisconnect / notifyNetConnect): a connected registration
 * is lost with the network, SERVER_DISCONNECTED with reason NET_UNAVAILABLE (5); when a network is
 * back, the stack registers again by itself: SERVER_CONNECTING (msg 102, new state 3), then the
 * server's answer as for USER_LOGIN.</li>
 * <li>The server ending a registration (serverEnds, the network's side): SERVER_DISCONNECTED with the
 * server's reason.</li>
 * </ul>
 * Every answer is also written to the stack's log (ShadowSciSys).
 */
public final class NativeLogin {
    static final int PID = 50;

    private static final int MSG_USER_LOGIN = 0;
    private static final int MSG_USER_LOGOUT = 1;
    private static final int NTY_SERVER_CONNECTED = 100;
    private static final int NTY_SERVER_DISCONNECTED = 101;
    private static final int NTY_SERVER_CONNECTING = 102;
    private static final int IE_OLD_STATE = 14;
    private static final int IE_NEW_STATE = 15;
    private static final int IE_ERR_REASON = 16;
    private static final int REASON_AUTH_FAILED = 3;
    private static final int REASON_NET_UNAVAILABLE = 5;
    private static final int REASON_DEACTED = 6;
    private static final int STATE_CONNECTED = 1;
    private static final int STATE_DISCONNECTED = 2;
    private static final int STATE_CONNECTING = 3;
    /** Upper run: the message is read into a Java message and driven to its registered module. */
    private static final int GHOST_FLAG_UPPER_RUN = 1;

    private static volatile int status = 0;
    private static volatile SciLoginUserInfo user;
    /** The header of the last request: where the module's notifications go. */
    private static volatile int[] requester;
    /** The registration was ended by the phone's network going away. */
    private static volatile boolean offline;

    private NativeLogin() {
    }

    static void reset() {
        status = 0;
        user = null;
        requester = null;
        offline = false;
    }

    static int getStatus() {
        ShadowUspSys.checkProcess();
        return status;
    }

    static void setUser(SciLoginUserInfo userInfo) {
        ShadowUspSys.checkProcess();
        user = userInfo;
    }

    static int onMessage(ShadowUspSys.NativeMsg request) {
        final int msgId = request.hdr[5];
        if (msgId != MSG_USER_LOGIN && msgId != MSG_USER_LOGOUT) {
            return UspSys.JUSP_ERR;
        }
        final int[] to = requester = request.hdr.clone();
        final SciLoginUserInfo loginUser = user;
        offline = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (msgId == MSG_USER_LOGIN) {
                    register(to, loginUser);
                } else {
                    report(to, NTY_SERVER_DISCONNECTED, STATE_DISCONNECTED, REASON_DEACTED, "logout", loginUser);
                }
            }
        });
        return UspSys.JUSP_OK;
    }

    /** The phone lost its network (SciSys.notifyNetDisconnect): a registration there is gone. */
    static int netDisconnect() {
        ShadowUspSys.checkProcess();
        final int[] to = requester;
        if (status == STATE_CONNECTED && to != null) {
            offline = true;
            final SciLoginUserInfo loginUser = user;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    report(to, NTY_SERVER_DISCONNECTED, STATE_DISCONNECTED, REASON_NET_UNAVAILABLE, "network lost",
                            loginUser);
                }
            });
        }
        return UspSys.JUSP_OK;
    }

    /** A network is back (SciSys.notifyNetConnect): a registration the network ended is made again. */
    static int netConnect() {
        ShadowUspSys.checkProcess();
        final int[] to = requester;
        if (offline && to != null) {
            offline = false;
            final SciLoginUserInfo loginUser = user;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    report(to, NTY_SERVER_CONNECTING, STATE_CONNECTING, -1, "reconnect", loginUser);
                    register(to, loginUser);
                }
            });
        }
        return UspSys.JUSP_OK;
    }

    /**
     * The network's side: the IMS server ends the signed-in user's registration with this native
     * reason (7 forced off, 17 signed in elsewhere, 18 and 28 account disabled ...).
     */
    public static void serverEnds(final int nativeReason) {
        final int[] to = requester;
        final SciLoginUserInfo loginUser = user;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report(to, NTY_SERVER_DISCONNECTED, STATE_DISCONNECTED, nativeReason, "ended by server", loginUser);
            }
        });
    }

    /** USER_LOGIN at the IMS server: connected, or refused for an unknown account or a wrong password. */
    private static void register(int[] to, SciLoginUserInfo loginUser) {
        if (accepts(loginUser)) {
            ShadowSciLogin.verified(loginUser.userName);
            report(to, NTY_SERVER_CONNECTED, STATE_CONNECTED, -1, "login", loginUser);
        } else {
            report(to, NTY_SERVER_DISCONNECTED, STATE_DISCONNECTED, REASON_AUTH_FAILED, "login", loginUser);
        }
    }

    /** Sends the login module's notification up to the requester of the last request. */
    private static void report(int[] to, int nty, int newStatus, int reason, String what,
            SciLoginUserInfo loginUser) {
        int oldStatus = status;
        status = newStatus;
        long msg = ShadowUspSys.put(new ShadowUspSys.NativeMsg(to[0], PID, to[1], to[4], to[3], nty));
        ShadowUspSys.addUint(msg, IE_OLD_STATE, 0, oldStatus);
        ShadowUspSys.addUint(msg, IE_NEW_STATE, 0, status);
        if (reason >= 0) {
            ShadowUspSys.addUint(msg, IE_ERR_REASON, 0, reason);
        }
        ShadowSciSys.log("login: " + what + (loginUser == null ? "" : " " + loginUser.userName)
                + " -> status " + status);
        UspSys.onRecvMsg(GHOST_FLAG_UPPER_RUN, msg);
        ShadowUspSys.free(msg);
    }

    /** The server's check of the user's password against the account it holds for the number. */
    private static boolean accepts(SciLoginUserInfo loginUser) {
        if (loginUser == null || TextUtils.isEmpty(loginUser.userName)
                || TextUtils.isEmpty(loginUser.passWord)) {
            return false;
        }
        String countryCode = loginUser.countryCode == null ? "" : loginUser.countryCode;
        String number = loginUser.userName;
        if (countryCode.length() > 0 && number.startsWith(countryCode)) {
            number = number.substring(countryCode.length());
        }
        return ShadowSciProvision.signIn(countryCode, number, loginUser.passWord);
    }
}
