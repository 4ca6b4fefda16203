package by.pribevia.maxiphone.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_Login;
import by.pribevia.maxiphone.android.activity.ACT_LoginForceLogout;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_Register;
import by.pribevia.maxiphone.android.activity.ACT_Settings_Account_Management;
import by.pribevia.maxiphone.android.activity.ACT_Settings_ChangePassword;
import by.pribevia.maxiphone.android.util.CountryUtil;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.SciCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.rcs.provision.ProvisionApi;
import by.pribevia.maxiphone.shadows.ShadowSciProvision;
import by.pribevia.maxiphone2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 2, 3, 5, 6, 7 and 8 of section 1 (account and connection), driven through the app's own
 * screens, and the rules they rest on. Job 4 (OTP provisioning) is switched off by the stack's build
 * flags; job 9's screen is reached from it only (this commercial build ignores the long press on
 * ACT_Login's logo).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void simInBelarus() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("by");
        // The app also checks the network's type name, which Robolectric's NetworkInfo leaves unset.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** Opens the screen that `from` started, over it, as the activity manager would. */
    private static ActivityController<? extends Activity> open(ActivityController<? extends Activity> from) {
        Intent next = shadowOf(from.get()).peekNextStartedActivity();
        from.pause();
        ActivityController<? extends Activity> to;
        try {
            to = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        from.stop();
        return to;
    }

    /** Closes a finished screen and hands its result back to the screen below. */
    private static void back(ActivityController<? extends Activity> from, ActivityController<? extends Activity> to) {
        assertTrue(from.get().isFinishing());
        from.pause();
        to.restart();
        IntentForResult request = shadowOf(to.get()).getNextStartedActivityForResult();
        shadowOf(to.get()).receiveResult(request.intent, shadowOf(from.get()).getResultCode(),
                shadowOf(from.get()).getResultIntent());
        to.resume();
        from.stop().destroy();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete_sure).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registerWithSmsCodeFillsTheLoginScreen() {
        ActivityController<ACT_Login> login = Robolectric.buildActivity(ACT_Login.class).setup();
        login.get().findViewById(R.id.register).performClick();
        ActivityController<? extends Activity> register = open(login);
        type(register.get(), R.id.register_phone_number, "291234567");
        type(register.get(), R.id.register_password, "secret12");
        type(register.get(), R.id.register_confirm_password, "secret12");
        register.get().findViewById(R.id.termOfService).performClick();
        register.get().findViewById(R.id.verification_button).performClick();
        confirmDialog();

        ActivityController<? extends Activity> code = open(register);
        type(code.get(), R.id.verification_code, ShadowSciProvision.smsTo("291234567"));
        code.get().findViewById(R.id.verification_button).performClick();
        ShadowLooper.idleMainLooper();
        back(code, register);
        back(register, login);

        assertEquals("291234567", text(login.get(), R.id.login_edit_account));
        assertEquals("secret12", text(login.get(), R.id.login_edit_password));
        assertEquals("secret12", ShadowSciProvision.passwordOf("+375", "291234567"));
    }

    /** An account the provisioning server already holds, registered through the SDK. */
    private static void registered(String number, String password) {
        ProvisionApi api = new ProvisionApi(RuntimeEnvironment.getApplication());
        api.requestVeriyCodeForRegister("+375", number);
        ShadowLooper.idleMainLooper();
        api.commitRegister("+375", number, password, ShadowSciProvision.smsTo(number));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void resetForgottenPasswordWithSmsCode() {
        registered("297654321", "oldpass1");
        ActivityController<ACT_Login> login = Robolectric.buildActivity(ACT_Login.class).setup();
        login.get().findViewById(R.id.resetPassword_id).performClick();
        ActivityController<? extends Activity> reset = open(login);
        type(reset.get(), R.id.phoneNum, "297654321");
        type(reset.get(), R.id.new_password, "newpass2");
        type(reset.get(), R.id.confirm_password, "newpass2");
        reset.get().findViewById(R.id.button_submit).performClick();
        confirmDialog();

        ActivityController<? extends Activity> code = open(reset);
        type(code.get(), R.id.verifyCode, ShadowSciProvision.smsTo("297654321"));
        code.get().findViewById(R.id.button_submit).performClick();
        ShadowLooper.idleMainLooper();
        back(code, reset);
        back(reset, login);

        assertEquals("297654321", text(login.get(), R.id.login_edit_account));
        assertEquals("newpass2", ShadowSciProvision.passwordOf("+375", "297654321"));
    }

    /**
     * ACT_Main.exitApp calls System.exit(0), which would end the test JVM: the exit is recorded here
     * instead; what exitRcs does before it (saving the stack's log) runs as written.
     */
    @Implements(ACT_Main.class)
    public static class ShadowProcessEnd extends ShadowActivity {
        static boolean ended;

        @Implementation
        protected void exitApp() {
            ended = true;
        }
    }

    private static ActivityController<ACT_Main> main() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(ACT_Main.class).setup();
    }

    /** Home menu -> Settings. */
    private static ActivityController<? extends Activity> settings(ActivityController<ACT_Main> main) {
        main.get().findViewById(R.id.navbar_home_menu).performClick();
        Object homeView = ReflectionHelpers.getField(main.get(), "homeView");
        ((PopupWindow) ReflectionHelpers.getField(homeView, "navMenuPopup")).getContentView()
                .findViewById(R.id.setting).performClick();
        return open(main);
    }

    /** ACT_Main is singleTask: a screen above that starts it is closed and ACT_Main gets the intent. */
    private static void backToMain(ActivityController<? extends Activity> from, ActivityController<ACT_Main> main) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(ACT_Main.class.getName(), intent.getComponent().getClassName());
        try {
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                    app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        from.pause().stop().destroy();
        main.newIntent(intent);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Change password for a registered +375 account, opened as Settings -> Account management opens
     * it (with the signed-in user's name).
     */
    private static Activity changePasswordOf(String number, String password) {
        registered(number, password);
        Context app = RuntimeEnvironment.getApplication();
        // the country that signing in leaves behind
        app.getSharedPreferences("upgrade_name", Context.MODE_PRIVATE).edit()
                .putString("last_user_country_name", CountryUtil.getCountryName(app, "BY")).commit();
        Intent intent = new Intent(app, ACT_Settings_ChangePassword.class).putExtra("username", "+375" + number);
        return Robolectric.buildActivity(ACT_Settings_ChangePassword.class, intent).setup().get();
    }

    @Test
    public void changePasswordOnTheServerAndDropsAutoLogin() {
        Context app = RuntimeEnvironment.getApplication();
        Activity change = changePasswordOf("291112233", "oldpass1");
        type(change, R.id.old_password, "oldpass1");
        type(change, R.id.new_password, "newpass2");
        type(change, R.id.confirm_password, "newpass2");
        change.findViewById(R.id.button_submit).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("newpass2", ShadowSciProvision.passwordOf("+375", "291112233"));
        assertEquals(app.getString(R.string.change_password_succeeded), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SciCfg.getSciLoginCfg().autoLogin);
    }

    /** Types the number and password on ACT_Login and taps Log in; the server answers. */
    private static void logIn(Activity login, String number, String password) {
        type(login, R.id.login_edit_account, number);
        type(login, R.id.login_edit_password, password);
        login.findViewById(R.id.login_btn_login).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void logOutIsAnsweredAtOnceThenAnotherNumberSignsIn() {
        main(); // the permissions ACT_Main needs
        ActivityController<ACT_Login> login = Robolectric.buildActivity(ACT_Login.class).setup();
        logIn(login.get(), "291234567", "secret12");
        ActivityController<ACT_Main> main = (ActivityController<ACT_Main>) open(login);
        ActivityController<? extends Activity> settings = settings(main);
        settings.get().findViewById(R.id.settings_account_management).performClick();
        ActivityController<? extends Activity> account = open(settings);
        assertEquals("291234567", text(account.get(), R.id.contact_phonenum));

        account.get().findViewById(R.id.account_logout).performClick();
        ShadowLooper.idleMainLooper(); // the server's answer, well before the 30 s fallback
        assertFalse(LoginApi.isImsConnected());
        settings.pause().stop().destroy();
        backToMain(account, main);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ACT_Login.class.getName(), next.getComponent().getClassName());
        assertTrue(main.get().isFinishing());
        assertEquals(0, SciCfg.getSciLoginCfg().autoLogin);

        logIn(Robolectric.buildActivity(ACT_Login.class, next).setup().get(), "297777777", "other123");
        assertTrue(LoginApi.isImsConnected());
        Activity shown = Robolectric.buildActivity(ACT_Settings_Account_Management.class).setup().get();
        assertEquals("297777777", text(shown, R.id.contact_phonenum));
    }

    /** The IMS server holds the account the provisioning server registered: only its password signs in. */
    @Test
    public void wrongPasswordIsRefusedAndTheRightOneSignsIn() {
        registered("296665544", "secret12");
        Activity login = Robolectric.buildActivity(ACT_Login.class).setup().get();
        logIn(login, "296665544", "secret13");
        assertFalse(LoginApi.isImsConnected());
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.login_invalid_account_info),
                text(failed, R.id.login_dialog_msg));

        failed.findViewById(R.id.login_dialog_btn).performClick();
        logIn(login, "296665544", "secret12");
        assertTrue(LoginApi.isImsConnected());
    }

    /** From the start: Home menu -> Settings -> Exit; the singleTask ACT_Main, brought back, ends the process. */
    @Test
    @Config(shadows = ShadowProcessEnd.class)
    public void exitFromSettingsEndsTheProcess() {
        ShadowProcessEnd.ended = false;
        Activity main = ContactsJobsTest.signIn();
        main.findViewById(R.id.navbar_home_menu).performClick();
        Object homeView = ReflectionHelpers.getField(main, "homeView");
        ((PopupWindow) ReflectionHelpers.getField(homeView, "navMenuPopup")).getContentView()
                .findViewById(R.id.setting).performClick();
        Activity settings = AppStart.follow();
        settings.findViewById(R.id.settings_exit).performClick();
        confirmDialog();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);

        assertTrue(AppStart.follow() == main);
        assertTrue(settings.isDestroyed());
        assertTrue(ShadowProcessEnd.ended);
        // the stack's log is saved where the logs are collected for upload
        assertTrue(new File(UpLogApi.getCurrentLogPath() + "En_hrcs.log").length() > 0);
    }

    @Test
    public void serverForcedLogoutOpensTheForcedOfflineScreen() {
        ActivityController<ACT_Main> main = main();
        // the IMS server drops the user: native disconnect reason 7 (forced off)
        UspMessage kick = new UspMessage(_LoginApi.getInstanceId(), 50, 200, 0, 0, 101);
        kick.addUint(16, 7);
        UspSys.driveMsg(101, kick);
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ACT_LoginForceLogout.class.getName(), next.getComponent().getClassName());
    }

    /** The server sends the login module's DISCONNECTED (101) with this native reason. */
    private static void disconnectedBy(int nativeReason) {
        UspMessage msg = new UspMessage(_LoginApi.getInstanceId(), 50, 200, 0, 0, 101);
        msg.addUint(16, nativeReason);
        UspSys.driveMsg(101, msg);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void disconnectReasonsRouteToTheirScreens() {
        ActivityController<ACT_Main> main = main();
        Context app = RuntimeEnvironment.getApplication();
        disconnectedBy(18); // account disabled -> 29
        assertEquals(8, shadowOf(main.get()).getNextStartedActivity().getIntExtra("param_dialog_mode", -1));
        disconnectedBy(28); // -> 31
        assertEquals(7, shadowOf(main.get()).getNextStartedActivity().getIntExtra("param_dialog_mode", -1));
        disconnectedBy(3); // authentication failed -> 0
        assertEquals(ACT_LoginForceLogout.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        disconnectedBy(14); // any other reason: "not connected" in the home title
        assertEquals(app.getString(R.string.home_title_net_unavid), text(main.get(), R.id.home_title_netconnect));
    }

    @Test
    public void changePasswordLocksAfterThreeWrongOldPasswords() {
        Context app = RuntimeEnvironment.getApplication();
        Activity change = changePasswordOf("293334455", "oldpass1");
        type(change, R.id.old_password, "wrongpw1");
        type(change, R.id.new_password, "newpass2");
        type(change, R.id.confirm_password, "newpass2");
        for (int i = 0; i < 3; i++) {
            assertTrue(change.findViewById(R.id.button_submit).isEnabled());
            change.findViewById(R.id.button_submit).performClick();
            ShadowLooper.idleMainLooper();
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure).performClick();
        }
        assertTrue(!change.findViewById(R.id.button_submit).isEnabled());
        assertEquals(app.getString(R.string.input_password_error), ShadowToast.getTextOfLatestToast());
        assertEquals("oldpass1", ShadowSciProvision.passwordOf("+375", "293334455"));
    }

    @Test
    public void registerRejectsBadInputAndTakenNumbers() {
        registered("295556677", "secret12");
        Activity register = Robolectric.buildActivity(ACT_Register.class).setup().get();
        register.findViewById(R.id.termOfService).performClick();
        String[][] cases = {
            {"29555x", "secret12", "secret12", register.getString(R.string.STATUS_WRONG_USERNAME_FORMAT)},
            {"295556677", "secret12", "secret13", register.getString(R.string.passwordNoMatch)},
            {"295556677", "short", "short", register.getString(R.string.password_length)},
            {"295556677", "secret-1", "secret-1", register.getString(R.string.password_content)},
        };
        for (String[] c : cases) {
            type(register, R.id.register_phone_number, c[0]);
            type(register, R.id.register_password, c[1]);
            type(register, R.id.register_confirm_password, c[2]);
            register.findViewById(R.id.verification_button).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        type(register, R.id.register_password, "secret12");
        type(register, R.id.register_confirm_password, "secret12");
        register.findViewById(R.id.verification_button).performClick();
        confirmDialog();
        assertEquals(register.getString(R.string.STATUS_DUPLICATE_REGISTER),
                text(ShadowDialog.getLatestDialog(), R.id.alert_dialog_message));
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
