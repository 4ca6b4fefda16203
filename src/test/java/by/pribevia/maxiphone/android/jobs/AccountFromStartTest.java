package by.pribevia.maxiphone.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_Login;
import by.pribevia.maxiphone.android.activity.ACT_LoginNetworkSetting;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_Settings_ChangePassword;
import by.pribevia.maxiphone.android.util.ConfigUtil;
import by.pribevia.maxiphone.shadows.ShadowSciCfg;
import by.pribevia.maxiphone.shadows.ShadowSciProvision;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.provision.ProvisionApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Properties;

/**
 * Jobs 1 (the three-strike lock of sign-in), 5 (change password), 7 (exit) and 9 (server settings)
 * from the start: the launcher, sign-in on ACT_Login and taps on the screens that follow.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFromStartTest {

    @Before
    public void simInBelarusOnWifi() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("by");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** An account the provisioning server holds, registered by SMS code through the SDK. */
    private static void registered(String number, String password) {
        ProvisionApi api = new ProvisionApi(RuntimeEnvironment.getApplication());
        api.requestVeriyCodeForRegister("+375", number);
        ShadowLooper.idleMainLooper();
        api.commitRegister("+375", number, password, ShadowSciProvision.smsTo(number));
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap on the middle of the view, then what follows. */
    private static Activity tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return AppStart.follow();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Activity signIn(Activity login, String number, String password) {
        assertTrue(login instanceof ACT_Login);
        type(login, R.id.login_edit_account, number);
        type(login, R.id.login_edit_password, password);
        return tap(login.findViewById(R.id.login_btn_login));
    }

    /** Home menu -> Settings. */
    private static Activity settings(Activity main) {
        tap(main.findViewById(R.id.navbar_home_menu));
        return tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.setting));
    }

    /**
     * An operator build whose stack has no DM SDK (SciCfg.getSdkVersion 0): a refused sign-in is not
     * sent on to the DM configuration (NetCfgTriggerReceiver, ProvisioningJobsTest).
     */
    @Implements(className = "com.huawei.sci.SciCfg", isInAndroidSdk = false)
    public static class BuildWithoutDmSdk extends ShadowSciCfg {
        @Implementation
        protected static int getSdkVersion() {
            return 0;
        }
    }

    @Test
    @Config(shadows = BuildWithoutDmSdk.class)
    public void signInLocksAnAccountAfterThreeWrongPasswords() {
        registered("291234567", "secret12");
        Activity login = AppStart.launch();
        for (int i = 0; i < 3; i++) {
            assertTrue(signIn(login, "291234567", "wrong-" + i) instanceof ACT_Login);
            assertTrue(AppStart.screenTexts(login).contains(login.getString(R.string.login_invalid_account_info)));
            ShadowDialog.getLatestDialog().cancel();
        }
        // the fourth try, even with the right password, is refused on the phone for three minutes
        assertTrue(signIn(login, "291234567", "secret12") instanceof ACT_Login);
        assertEquals(login.getString(R.string.input_password_error), ShadowToast.getTextOfLatestToast());
        assertFalse(LoginApi.isImsConnected());
    }

    @Test
    public void changedPasswordSignsInAfterTheForcedLogout() {
        registered("292223344", "oldpass1");
        Activity main = signIn(AppStart.launch(), "292223344", "oldpass1");
        Activity account = tap(settings(main).findViewById(R.id.settings_account_management));
        Activity change = tap(account.findViewById(R.id.change_password));
        assertTrue(change instanceof ACT_Settings_ChangePassword);
        type(change, R.id.old_password, "oldpass1");
        type(change, R.id.new_password, "newpass2");
        type(change, R.id.confirm_password, "newpass2");
        Activity login = tap(change.findViewById(R.id.button_submit));

        assertEquals("newpass2", ShadowSciProvision.passwordOf("+375", "292223344"));
        assertTrue(login instanceof ACT_Login);
        assertFalse(LoginApi.isImsConnected());
        assertTrue(signIn(login, "292223344", "newpass2") instanceof ACT_Main);
    }

    @Test
    @Config(shadows = AccountJobsTest.ShadowProcessEnd.class)
    public void exitFromSettingsEndsTheProcess() {
        AccountJobsTest.ShadowProcessEnd.ended = false;
        Activity settings = settings(signIn(AppStart.launch(), "293334455", "secret12"));
        tap(settings.findViewById(R.id.settings_exit));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure));

        assertFalse(LoginApi.isImsConnected());
        assertTrue(AccountJobsTest.ShadowProcessEnd.ended);
    }

    @Test
    public void serverSettingsFromTheLoginLogoOfATestBuild() {
        // the operator's test build: ui_setting.xml with is_commercial_version 0
        Properties uiSettings = ReflectionHelpers.getStaticField(ConfigUtil.class, "settings");
        uiSettings.setProperty("is_commercial_version", "0");
        try {
            Activity login = AppStart.launch();
            login.findViewById(R.id.icon_login_main).performLongClick();
            Activity network = AppStart.follow();
            assertTrue(network instanceof ACT_LoginNetworkSetting);
            type(network, R.id.IMSIP_edit, "127.0.0.1");
            type(network, R.id.IMSPort_edit, "5060");
            // Back saves the settings
            network.onBackPressed();
            assertTrue(AppStart.follow() instanceof ACT_Login);

            assertEquals("127.0.0.1", LoginApi.getConfig(3, Integer.MAX_VALUE));
            assertEquals("5060", LoginApi.getConfig(4, Integer.MAX_VALUE));
        } finally {
            uiSettings.setProperty("is_commercial_version", "1");
        }
    }
}
