package by.pribevia.maxiphone.shadows;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.sci.SciLoginUserInfo;
import com.huawei.usp.UspSys;

/**
 * Stands in for the native login module (libusplogin, message pid 50) and the IMS server it signs
 * in to, which cannot be had here. It keeps what the stack keeps for sign-in: the user given
 * through SciLogin.loginSetPara and the server login status that
 * SciSys.getServerLoginStatus reports. A USER_LOGIN request (msg 0) is answered later on the main
 * looper, through the code's own path UspSys.onRecvMsg: SERVER_CONNECTED (msg 100, new state 1)
 * when a user name and password were given, else SERVER_DISCONNECTED (msg 101) with reason
 * AUTH_FAILED (3).
 */
final class NativeLogin {
    static final int PID = 50;

    private static final int MSG_USER_LOGIN = 0;
    private static final int NTY_SERVER_CONNECTED = 100;
    private static final int NTY_SERVER_DISCONNECTED = 101;
    private static final int IE_OLD_STATE = 14;
    private static final int IE_NEW_STATE = 15;
    private static final int IE_ERR_REASON = 16;
    private static final int REASON_AUTH_FAILED = 3;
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
        if (request.hdr[5] != MSG_USER_LOGIN) {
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
                boolean accepted = loginUser != null && !TextUtils.isEmpty(loginUser.userName)
                        && !TextUtils.isEmpty(loginUser.passWord);
                int oldStatus = status;
                status = accepted ? STATE_CONNECTED : STATE_DISCONNECTED;
                long msg = ShadowUspSys.put(new ShadowUspSys.NativeMsg(instId, PID, requester, loginObj,
                        requesterRes, accepted ? NTY_SERVER_CONNECTED : NTY_SERVER_DISCONNECTED));
                ShadowUspSys.addUint(msg, IE_OLD_STATE, 0, oldStatus);
                ShadowUspSys.addUint(msg, IE_NEW_STATE, 0, status);
                if (!accepted) {
                    ShadowUspSys.addUint(msg, IE_ERR_REASON, 0, REASON_AUTH_FAILED);
                }
                UspSys.onRecvMsg(GHOST_FLAG_UPPER_RUN, msg);
                ShadowUspSys.free(msg);
            }
        });
        return UspSys.JUSP_OK;
    }
}
