package by.pribevia.maxiphone.shadows;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLoginUserInfo;
import com.huawei.usp.UspSys;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the native device-management agent (libuspdma, message pid 70) and the operator's
 * DM (auto-configuration) server behind it, which cannot be had here. The server configures the
 * client of a number whose user confirms it with a one-time password (OTP) sent by SMS:
 * <ul>
 * <li>START_DM (msg 0): over the mobile network the network tells the server the subscriber: the
 * phone's SIM (its IMSI), which the provisioning server may hold with its number
 * (ShadowSciProvision); such a SIM's number is configured (below). Over any other network, or for a
 * SIM the server does not hold, NETWORK_AUTH_FAILED (511): the client is to give its number.</li>
 * <li>START_HTTPS_WITH_MSISDN (msg 7, the number in IE 10): a number that is not an optional "+"
 * and digits is refused (MSISDN_INVALID, 517); else the server sends an OTP by SMS to the number
 * (an outbox a test reads as the phone's user would: smsTo) and answers PWD_MISSED (512) with a
 * cookie (IE 23).</li>
 * <li>SciCfg.startHttpsWithOTP (ShadowSciCfg): the OTP of the last challenge configures the client.
 * A wrong OTP is answered as a new challenge: a new OTP by SMS to the same number and PWD_MISSED
 * (512), the server asking for the password again.</li>
 * <li>Configuring a number: the server gives the client the number as its IMS identity with a
 * password, held by the IMS server's accounts (ShadowSciProvision); the stack stores that user
 * (ShadowSciLogin) and registers with the IMS server (NativeLogin), whose answer is the sign-in.</li>
 * </ul>
 * Answers come later on the main looper, as the DM result (NTY_RESULT, msg 100, error code in IE 1)
 * through the code's own path UspSys.onRecvMsg.
 */
public final class NativeDm {
    static final int PID = 70;

    private static final int MSG_START_DM = 0;
    private static final int MSG_START_HTTPS_WITH_MSISDN = 7;
    private static final int NTY_RESULT = 100;
    private static final int IE_ERRCODE = 1;
    private static final int IE_MSISDN = 10;
    private static final int IE_COOKIE = 23;
    private static final int ERR_NETWORK_AUTH_FAILED = 511;
    private static final int ERR_PWD_MISSED = 512;
    private static final int ERR_MSISDN_INVALID = 517;
    private static final int GHOST_FLAG_UPPER_RUN = 1;

    private static final Map<String, String> smsOutbox = new HashMap<String, String>();
    private static final Random random = new Random();
    /** The last challenge: its number, OTP and the header to answer on. */
    private static String challengedNumber;
    private static String challengeOtp;
    private static int[] challengeHdr;

    private NativeDm() {
    }

    static synchronized void reset() {
        smsOutbox.clear();
        challengedNumber = null;
        challengeOtp = null;
        challengeHdr = null;
    }

    /** The last SMS the DM server sent to this number, or null. */
    public static synchronized String smsTo(String number) {
        return smsOutbox.get(number);
    }

    static int onMessage(ShadowUspSys.NativeMsg request) {
        int msgId = request.hdr[5];
        if (msgId == MSG_START_DM) {
            Context phone = RuntimeEnvironment.getApplication();
            NetworkInfo network = ((ConnectivityManager) phone.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            String imsi = ((TelephonyManager) phone.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            String number = network != null && network.getType() == ConnectivityManager.TYPE_MOBILE
                    ? ShadowSciProvision.numberOfSim(imsi) : null;
            if (number == null) {
                answer(request.hdr, ERR_NETWORK_AUTH_FAILED, null);
            } else {
                configure(request.hdr[0], number);
            }
            return UspSys.JUSP_OK;
        }
        if (msgId != MSG_START_HTTPS_WITH_MSISDN) {
            return UspSys.JUSP_ERR;
        }
        String number = ShadowUspSys.getString(request, IE_MSISDN);
        if (number == null || !number.matches("^\\+?\\d+")) {
            answer(request.hdr, ERR_MSISDN_INVALID, null);
            return UspSys.JUSP_OK;
        }
        challenge(request.hdr, number);
        return UspSys.JUSP_OK;
    }

    /** An OTP by SMS to the number, awaited on this header; answered PWD_MISSED with a cookie. */
    private static void challenge(int[] hdr, String number) {
        String cookie;
        synchronized (NativeDm.class) {
            challengedNumber = number;
            challengeOtp = String.valueOf(100000 + random.nextInt(900000));
            challengeHdr = hdr.clone();
            smsOutbox.put(number, challengeOtp);
            cookie = Long.toHexString(random.nextLong());
        }
        answer(hdr, ERR_PWD_MISSED, cookie);
    }

    /** SciCfg.startHttpsWithOTP: the client sends the OTP its user got for the last challenge. */
    static int startHttpsWithOtp(String otp) {
        final int[] hdr;
        final String number;
        synchronized (NativeDm.class) {
            hdr = challengeHdr;
            number = challengedNumber;
            if (challengeOtp == null) {
                return 0;
            }
            if (!challengeOtp.equals(otp)) {
                challenge(hdr, number);
                return 0;
            }
            challengeOtp = null;
            challengeHdr = null;
        }
        configure(hdr[0], number);
        return 0;
    }

    /**
     * The configuration of a number's client: the number as IMS identity with a password of the
     * server's choosing; the stack stores the user and registers with the IMS server as that user.
     */
    static void configure(int instId, String number) {
        SciLoginUserInfo user = new SciLoginUserInfo();
        user.userName = number;
        user.passWord = Long.toHexString(random.nextLong());
        user.countryCode = "";
        ShadowSciProvision.hold(user.countryCode, number, user.passWord);
        SciCfgLogin cfg = new SciCfgLogin();
        cfg.autoLogin = 1;
        cfg.remPass = 1;
        ShadowSciLogin.loginSetPara(user, cfg);
        NativeLogin.onMessage(new ShadowUspSys.NativeMsg(instId, PID, NativeLogin.PID, 0, 0, 0));
    }

    private static void answer(final int[] request, final int errcode, final String cookie) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                long msg = ShadowUspSys.put(new ShadowUspSys.NativeMsg(request[0], PID, request[1],
                        request[4], request[3], NTY_RESULT));
                ShadowUspSys.addUint(msg, IE_ERRCODE, 0, errcode);
                if (cookie != null) {
                    ShadowUspSys.addString(msg, IE_COOKIE, 0, cookie);
                }
                UspSys.onRecvMsg(GHOST_FLAG_UPPER_RUN, msg);
                ShadowUspSys.free(msg);
            }
        });
    }
}
