package by.pribevia.maxiphone.android.jobs;

import static by.pribevia.maxiphone.android.jobs.FromStart.app;
import static by.pribevia.maxiphone.android.jobs.FromStart.dialog;
import static by.pribevia.maxiphone.android.jobs.FromStart.online;
import static by.pribevia.maxiphone.android.jobs.FromStart.open;
import static by.pribevia.maxiphone.android.jobs.FromStart.registered;
import static by.pribevia.maxiphone.android.jobs.FromStart.signIn;
import static by.pribevia.maxiphone.android.jobs.FromStart.simInBelarus;
import static by.pribevia.maxiphone.android.jobs.FromStart.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_LoginTip;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_OTPRegister;
import by.pribevia.maxiphone.shadows.NativeDm;
import by.pribevia.maxiphone.shadows.ShadowSciCfg;
import by.pribevia.maxiphone.shadows.ShadowSciProvision;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciCfg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Job 4 from the start: provisioning by SIM in an operator build that creates accounts
 * automatically (the stack's getIsRCSEA), and the OTP page of the DM configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningJobsTest {
    /**
     * The SIM's subscriber ID, later checked as registered by the provisioning server.
     */
    private static final String IMSI = "257021234567890";

    @Before
    public void simInBelarusOnWifi() {
        simInBelarus();
        TelephonyManager sim = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(sim).setSubscriberId(IMSI);
        // This number is the one the user is signed in as below.
        shadowOf(sim).setLine1Number("+375291234567");
        online();
    }

    @Test
    public void autoCreateAccountRegistersTheSimByChargedSmsAndOpensMain() throws Exception {
        ShadowSciCfg.setIsRCSEA(true); // the operator's build creates the account from the SIM
        Activity tip = AppStart.launch();
        assertTrue(tip instanceof ACT_LoginTip);
        // the provisioning server asks for a short message from the SIM, which the operator charges
        Dialog fee = dialog();
        // The dialog warns of the charge before anything is sent.
        assertEquals(tip.getString(R.string.fee_notify_msg),
                ((TextView) fee.findViewById(R.id.alert_dialog_message)).getText().toString());
        // Nothing is sent until the user confirms the charge.
        open(fee.findViewById(R.id.delete_sure));
        // the radio sends it and reports it sent
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Fires the sent PendingIntent with RESULT_OK, as the radio does after a successful send;
        // registration waits on this report.
        sms.getSentIntent().send(Activity.RESULT_OK);
        AppStart.follow();
        assertTrue(ShadowSciProvision.isSimRegistered(IMSI));

        // the last page of the guide, then start
        open(((ViewGroup) tip.findViewById(R.id.tip_point_view)).getChildAt(2));
        Activity main = open(tip.findViewById(R.id.tip_get_start_btn));

        assertTrue(main instanceof ACT_Main);
        // signed in as the SIM's number, verified
        assertTrue(LoginApi.isImsConnected());
        assertEquals("+375291234567", LoginApi.getCurUserName());
        // The account is marked verified, with no code typed.
        assertEquals(1, SciCfg.getSciLoginCfg().verified);
    }

    @Test
    public void refusedSignInIsConfiguredAgainWithTheSmsCodeOnTheOtpPage() {
        // The account's password differs from the one typed below, so the sign-in is refused.
        registered("291234567", "secret12");
        LoginApi.setConfig(68, Integer.MAX_VALUE, "1"); // the operator's build: the app reads the code SMS
        Activity otp = signIn(AppStart.launch(), "291234567", "secret13");

        // the DM server sent a code to the SIM's number and the page asks for it
        assertTrue(otp instanceof ACT_OTPRegister);
        assertTrue(otp.findViewById(R.id.check_code_layout).isShown());
        // a wrong code: the server asks again and sends a new code, the page waits for it
        type(otp, R.id.edit_check_code, "12345");
        open(otp.findViewById(R.id.check_code_button));
        // A wrong code shows no dialog, and the page stays on the code entry.
        assertFalse(dialog().isShowing());
        assertTrue(otp.findViewById(R.id.check_code_layout).isShown());
        // The latest code sent to the number, which is the new one sent after the wrong code.
        type(otp, R.id.edit_check_code, NativeDm.smsTo("+375291234567"));
        Activity next = open(otp.findViewById(R.id.check_code_button));

        assertTrue(LoginApi.isImsConnected());
        // The user name is in full international form, though the sign-in used only the local
        // digits.
        assertEquals("+375291234567", LoginApi.getCurUserName());
        // signed in: the OTP page opens the terms of service, the sign-in screen below it ACT_Main
        assertTrue(next instanceof ACT_Main);
    }
}
