package by.pribevia.maxiphone.shadows;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.huawei.sci.SciProvisionCb;
import com.huawei.usp.UspSys;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the native side of com.huawei.sci.SciProvision and the HTTP provisioning server
 * behind it (register, reset and change password with an SMS verification code), which cannot be
 * had here. It keeps a store of registered accounts (country code + number -> password), which the
 * IMS server of the login stand-in (NativeLogin) signs in against, and the codes it issued; the
 * code is "sent by SMS" into an outbox a test reads as the phone's user would (smsTo). Every
 * request is accepted (0) and answered later on the main looper through
 * SciProvisionCb.provCbPostProvisionResult(operation, raw status, message), with the stack's raw
 * codes: 0 done, 402 code sent and awaited, 201 already registered, 202 wrong code, 203 wrong old
 * password, 205 no code pending, 207 bad number format, 209 no such user.
 * Registration by SIM (operations 12 and 13): the server knows a SIM by its IMSI. For an unknown
 * IMSI it asks for a short message from the phone (408) and gives, through getShortMessageInfo, its
 * access number, the charge flag (1: the operator charges for it) and a text with a correlation id;
 * when asked for the result (getSmResultForRegisterWithImsi) it looks at what the phone sent over
 * the radio (Robolectric's SmsManager) and registers the IMSI with the number the message came from
 * (the phone's line number) (0) or reports the message missing (419). A known IMSI is registered at
 * once (0); a malformed one is refused (213). A registered SIM's number is then configured in the
 * stack and signed in, as the DM server configures a number (NativeDm.configure).
 */
@Implements(className = "com.huawei.sci.SciProvision", isInAndroidSdk = false)
public class ShadowSciProvision {
    private static final int OP_REGISTER = 0;
    private static final int OP_RESETPWD = 1;
    private static final int OP_CHANGEPWD = 2;
    private static final int OP_REGISTER_WITH_IMSI = 12;
    private static final int OP_GET_SM_RESULT = 13;
    /** The server's number for registration messages. */
    private static final String SMS_ACCESS_NUMBER = "7001";

    private static final Map<String, String> accounts = new HashMap<String, String>();
    private static final Map<String, String> pendingCodes = new HashMap<String, String>();
    private static final Map<String, String> smsOutbox = new HashMap<String, String>();
    private static final Random random = new Random();
    private static final Map<String, String> simAwaitingSms = new HashMap<String, String>();
    /** The SIMs the server holds: IMSI -> the SIM's number. */
    private static final Map<String, String> registeredSims = new HashMap<String, String>();
    private static String lastCorrelateId;

    @Resetter
    public static synchronized void reset() {
        accounts.clear();
        pendingCodes.clear();
        smsOutbox.clear();
        simAwaitingSms.clear();
        registeredSims.clear();
        lastCorrelateId = null;
    }

    /** Whether the server holds an account for this SIM. */
    public static synchronized boolean isSimRegistered(String imsi) {
        return registeredSims.containsKey(imsi);
    }

    /** The number of a SIM the server holds, or null. */
    static synchronized String numberOfSim(String imsi) {
        return registeredSims.get(imsi);
    }

    /** The last SMS the provisioning server sent to this number, or null. */
    public static synchronized String smsTo(String number) {
        return smsOutbox.get(number);
    }

    /** The password the server holds for this account, or null when it is not registered. */
    public static synchronized String passwordOf(String countryCode, String number) {
        return accounts.get(key(countryCode, number));
    }

    /**
     * The IMS server's password check, over the same accounts (NativeLogin): a held account takes
     * only its password; a number no account holds is refused.
     */
    static synchronized boolean signIn(String countryCode, String number, String password) {
        return password.equals(accounts.get(key(countryCode, number)));
    }

    /** An account configured by the operator's servers (NativeDm.configure) with its password. */
    static synchronized void hold(String countryCode, String number, String password) {
        accounts.put(key(countryCode, number), password);
    }

    private static String key(String countryCode, String number) {
        return countryCode + "|" + number;
    }

    private static void answer(final int operation, final int status) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SciProvisionCb.provCbPostProvisionResult(operation, status, "");
            }
        });
    }

    private static synchronized int sendCode(int operation, String countryCode, String number) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        pendingCodes.put(operation + key(countryCode, number), code);
        smsOutbox.put(number, code);
        return 402;
    }

    private static synchronized int checkCode(int operation, String countryCode, String number,
            String code) {
        String issued = pendingCodes.get(operation + key(countryCode, number));
        if (issued == null) {
            return 205;
        }
        if (!issued.equals(code)) {
            return 202;
        }
        pendingCodes.remove(operation + key(countryCode, number));
        return 0;
    }

    @Implementation
    protected static synchronized int requestVeriyCodeForRegister(String countryCode, String number) {
        int status;
        if (number == null || !number.matches("^\\+?\\d+")) {
            status = 207;
        } else if (accounts.containsKey(key(countryCode, number))) {
            status = 201;
        } else {
            status = sendCode(OP_REGISTER, countryCode, number);
        }
        answer(OP_REGISTER, status);
        return 0;
    }

    @Implementation
    protected static synchronized int commitRegister(String countryCode, String number,
            String password, String code) {
        int status = accounts.containsKey(key(countryCode, number)) ? 201
                : checkCode(OP_REGISTER, countryCode, number, code);
        if (status == 0) {
            accounts.put(key(countryCode, number), password);
        }
        answer(OP_REGISTER, status);
        return 0;
    }

    @Implementation
    protected static synchronized int requestVeriyCodeForResetPwd(String countryCode, String number) {
        int status = accounts.containsKey(key(countryCode, number))
                ? sendCode(OP_RESETPWD, countryCode, number) : 209;
        answer(OP_RESETPWD, status);
        return 0;
    }

    @Implementation
    protected static synchronized int commitResetPwd(String countryCode, String number,
            String password, String code) {
        int status = accounts.containsKey(key(countryCode, number))
                ? checkCode(OP_RESETPWD, countryCode, number, code) : 209;
        if (status == 0) {
            accounts.put(key(countryCode, number), password);
        }
        answer(OP_RESETPWD, status);
        return 0;
    }

    @Implementation
    protected static synchronized int changePwd(String countryCode, String number,
            String oldPassword, String newPassword) {
        String current = accounts.get(key(countryCode, number));
        int status = current == null ? 209 : !current.equals(oldPassword) ? 203 : 0;
        if (status == 0) {
            accounts.put(key(countryCode, number), newPassword);
        }
        answer(OP_CHANGEPWD, status);
        return 0;
    }

    @Implementation
    protected static synchronized int requestForRegisterWithImsi(String imsi) {
        int status;
        if (imsi == null || !imsi.matches("\\d{6,15}")) {
            status = 213;
        } else if (registeredSims.containsKey(imsi)) {
            status = 0;
        } else {
            lastCorrelateId = String.valueOf(100000 + random.nextInt(900000));
            simAwaitingSms.put(lastCorrelateId, imsi);
            status = 408;
        }
        answer(OP_REGISTER_WITH_IMSI, status);
        if (status == 0) {
            signInSim(imsi);
        }
        return 0;
    }

    @Implementation
    protected static synchronized int getShortMessageInfo(String[] number, int[] smCharge,
            String[] correlateId, String[] message) {
        if (lastCorrelateId == null) {
            return 1;
        }
        number[0] = SMS_ACCESS_NUMBER;
        smCharge[0] = 1;
        correlateId[0] = lastCorrelateId;
        message[0] = "REG " + lastCorrelateId;
        return 0;
    }

    @Implementation
    protected static synchronized int getSmResultForRegisterWithImsi(String correlateId,
            int retryCount) {
        String imsi = simAwaitingSms.get(correlateId);
        if (imsi == null) {
            return 1;
        }
        ShadowSmsManager radio = Shadow.extract(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams sent = radio.getLastSentTextMessageParams();
        boolean received = sent != null && SMS_ACCESS_NUMBER.equals(sent.getDestinationAddress())
                && ("REG " + correlateId).equals(sent.getText());
        if (received) {
            simAwaitingSms.remove(correlateId);
            TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            registeredSims.put(imsi, phone.getLine1Number());
        }
        answer(OP_GET_SM_RESULT, received ? 0 : 419);
        if (received) {
            signInSim(imsi);
        }
        return 0;
    }

    /** The registered SIM's number configured in the stack and signed in, after the answer. */
    private static void signInSim(String imsi) {
        NativeDm.configure(UspSys.getInitialInstanceId(), registeredSims.get(imsi));
    }

    @Implementation
    protected static synchronized int stopRegister() {
        return 0;
    }

    @Implementation
    protected static synchronized int stopResetPwd() {
        return 0;
    }

    @Implementation
    protected static synchronized int stopChangePwd() {
        return 0;
    }
}
