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
 * password, else SERVER_DISCONNECTED (msg 101, new state 2) with reason AUTH_FAILED (3), which the
 * app reads as a wrong password. The server's accounts are those of the provisioning server
 * (ShadowSciProvision: registered, reset or changed passwords); a number it does not hold yet is
 * taken with any non-empty password and held with it from then on.</li>
 * <li>USER_LOGOUT (msg 1): SERVER_DISCONNECTED (new state 2) with reason DEACTED (6), the
 * registration ended at the user's request.</li>
 * </ul>
 * Every answer is also written to the stack's log (ShadowSciSys).
 */
final class NativeLogin {
    static final int PID = 50;

    private static final int MSG_USER_LOGIN = 0;
    private static final int MSG_USER_LOGOUT = 1;
    private static final int NTY_SERVER_CONNECTED = 100;
    private static final int NTY_SERVER_DISCONNECTED = 101;
    private static final int IE_OLD_STATE = 14;
    private static final int IE_NEW_STATE = 15;
    private static final int IE_ERR_REASON = 16;
    private static final int REASON_AUTH_FAILED = 3;
    private static final int REASON_DEACTED = 6;
    private static final int STATE_CONNECTED = 1;
    private static final int STATE_DISCONNECTED = 2;
    /** Upper run: the message is read into a Java message and driven to its registered module. */
    private static final int GHOST_FLAG_UPPER_RUN = 1;

    private static volatile int status = 0;
    private static volatile SciLoginUserInfo user;

    private NativeLogin() {
    }

    static void reset() {
        status = 0;
        user = null;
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
        final int instId = request.hdr[0];
        final int requester = request.hdr[1];
        final int loginObj = request.hdr[4];
        final int requesterRes = request.hdr[3];
        final SciLoginUserInfo loginUser = user;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean connected = msgId == MSG_USER_LOGIN && accepts(loginUser);
                int oldStatus = status;
                status = connected ? STATE_CONNECTED : STATE_DISCONNECTED;
                long msg = ShadowUspSys.put(new ShadowUspSys.NativeMsg(instId, PID, requester, loginObj,
                        requesterRes, connected ? NTY_SERVER_CONNECTED : NTY_SERVER_DISCONNECTED));
                ShadowUspSys.addUint(msg, IE_OLD_STATE, 0, oldStatus);
                ShadowUspSys.addUint(msg, IE_NEW_STATE, 0, status);
                if (!connected) {
                    ShadowUspSys.addUint(msg, IE_ERR_REASON, 0,
                            msgId == MSG_USER_LOGOUT ? REASON_DEACTED : REASON_AUTH_FAILED);
                }
                ShadowSciSys.log("login: " + (msgId == MSG_USER_LOGOUT ? "logout" : "login")
                        + (loginUser == null ? "" : " " + loginUser.userName) + " -> status " + status);
                UspSys.onRecvMsg(GHOST_FLAG_UPPER_RUN, msg);
                ShadowUspSys.free(msg);
            }
        });
        return UspSys.JUSP_OK;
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
