package by.pribevia.maxiphone.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.huawei.rcs.provision.ProvisionApi;
import com.huawei.sci.SciCfg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 4 from the start: provisioning by SIM in an operator build that creates accounts
 * automatically (the stack's getIsRCSEA), and the OTP page of the DM configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProvisioningJobsTest {
    private static final String IMSI = "257021234567890";

    @Before
    public void simInBelarusOnWifi() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("by");
        shadowOf(telephony).setSubscriberId(IMSI);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    @After
    public void nextBuild() {
        ShadowSciCfg.setIsRCSEA(false);
    }

    @Test
    public void autoCreateAccountRegistersTheSimByChargedSmsAndOpensMain() throws Exception {
        ShadowSciCfg.setIsRCSEA(true); // the operator's build creates the account from the SIM
        Activity tip = AppStart.launch();
        assertTrue(tip instanceof ACT_LoginTip);
        // the provisioning server asks for a short message from the SIM, which the operator charges
        Dialog fee = ShadowDialog.getLatestDialog();
        assertEquals(tip.getString(R.string.fee_notify_msg),
                ((TextView) fee.findViewById(R.id.alert_dialog_message)).getText().toString());
        tap(fee.findViewById(R.id.delete_sure));
        AppStart.follow();
        // the radio sends it and reports it sent
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        sms.getSentIntent().send(Activity.RESULT_OK);
        AppStart.follow();
        assertTrue(ShadowSciProvision.isSimRegistered(IMSI));

        // the last page of the guide, then start
        tap(((ViewGroup) tip.findViewById(R.id.tip_point_view)).getChildAt(2));
        AppStart.follow();
        tap(tip.findViewById(R.id.tip_get_start_btn));
        Activity main = AppStart.follow();

        assertTrue(main instanceof ACT_Main);
        assertEquals(1, SciCfg.getSciLoginCfg().verified);
    }

    @Test
    public void refusedSignInIsConfiguredAgainWithTheSmsCodeOnTheOtpPage() {
        registered("291234567", "secret12");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+375291234567");
        LoginApi.setConfig(68, Integer.MAX_VALUE, "1"); // the operator's build: the app reads the code SMS
        Activity login = AppStart.launch();
        ((EditText) login.findViewById(R.id.login_edit_account)).setText("291234567");
        ((EditText) login.findViewById(R.id.login_edit_password)).setText("secret13");
        tap(login.findViewById(R.id.login_btn_login));
        Activity otp = AppStart.follow();

        // the DM server sent a code to the SIM's number and the page asks for it
        assertTrue(otp instanceof ACT_OTPRegister);
        assertTrue(otp.findViewById(R.id.check_code_layout).isShown());
        ((EditText) otp.findViewById(R.id.edit_check_code)).setText(NativeDm.smsTo("+375291234567"));
        tap(otp.findViewById(R.id.check_code_button));
        Activity next = AppStart.follow();

        assertTrue(LoginApi.isImsConnected());
        assertEquals("+375291234567", LoginApi.getCurUserName());
        // signed in: the OTP page opens the terms of service, the sign-in screen below it ACT_Main
        assertTrue(next instanceof ACT_Main);
    }

    /** An account the provisioning server holds, registered by SMS code through the SDK. */
    private static void registered(String number, String password) {
        ProvisionApi api = new ProvisionApi(RuntimeEnvironment.getApplication());
        api.requestVeriyCodeForRegister("+375", number);
        ShadowLooper.idleMainLooper();
        api.commitRegister("+375", number, password, ShadowSciProvision.smsTo(number));
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap on the middle of the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
