/*
 * Drives the account and connection jobs from the launcher under Robolectric, using FromStart
 * helpers such as open, confirm, type, tap and signIn, and AppStart.follow. Every test starts from
 * a Belarus SIM and an online phone. Account state is checked in three places: the screens and
 * toasts, LoginApi.isImsConnected with SciCfg's autoLogin, and the passwords ShadowSciProvision
 * keeps per country code and number. Server events come in through NativeLogin.serverEnds and
 * connectivity broadcasts. The exit test puts a SecurityManager around the one call that exits,
 * and the DM server tests write is_commercial_version into ConfigUtil's static settings before the
 * launch.
 */
package by.pribevia.maxiphone.android.jobs;

import static by.pribevia.maxiphone.android.jobs.FromStart.app;
import static by.pribevia.maxiphone.android.jobs.FromStart.back;
import static by.pribevia.maxiphone.android.jobs.FromStart.confirm;
import static by.pribevia.maxiphone.android.jobs.FromStart.dialog;
import static by.pribevia.maxiphone.android.jobs.FromStart.longPress;
import static by.pribevia.maxiphone.android.jobs.FromStart.online;
import static by.pribevia.maxiphone.android.jobs.FromStart.open;
import static by.pribevia.maxiphone.android.jobs.FromStart.registered;
import static by.pribevia.maxiphone.android.jobs.FromStart.settingsFrom;
import static by.pribevia.maxiphone.android.jobs.FromStart.signIn;
import static by.pribevia.maxiphone.android.jobs.FromStart.simInBelarus;
import static by.pribevia.maxiphone.android.jobs.FromStart.tap;
import static by.pribevia.maxiphone.android.jobs.FromStart.text;
import static by.pribevia.maxiphone.android.jobs.FromStart.type;
import static by.pribevia.maxiphone.android.jobs.FromStart.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_Login;
import by.pribevia.maxiphone.android.activity.ACT_LoginForceLogout;
import by.pribevia.maxiphone.android.activity.ACT_LoginNetworkSetting;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_NetDetail;
import by.pribevia.maxiphone.android.activity.ACT_Register;
import by.pribevia.maxiphone.android.activity.ACT_Settings_Account_Management;
import by.pribevia.maxiphone.android.activity.ACT_Settings_ChangePassword;
import by.pribevia.maxiphone.android.activity.ACT_Settings_ResetPassword;
import by.pribevia.maxiphone.android.activity.ACT_Settings_ResetPassword_Do;
import by.pribevia.maxiphone.android.activity.ACT_TermServiceActivity;
import by.pribevia.maxiphone.android.activity.ACT_VerificationCode;
import by.pribevia.maxiphone.android.activity.ACT_WarnningDialog;
import by.pribevia.maxiphone.android.util.ConfigUtil;
import by.pribevia.maxiphone.shadows.NativeLogin;
import by.pribevia.maxiphone.shadows.ShadowSciProvision;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.SciCfg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.Permission;
import java.util.Properties;

/**
 * Jobs 2, 3, 5, 6, 7, 8 and 9 of section 1 (account and connection) from the start: the launcher,
 * sign-in on ACT_Login and taps on the screens that follow; then the rules they rest on. Job 1 is
 * SignInTest, job 4 ProvisioningJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs before each test, so the SIM and network are set before any launch; tests that need a
     * particular account call registered themselves.
     */
    @Before
    public void simInBelarusOnWifi() {
        simInBelarus();
        online();
    }

    /** Home menu -> Settings -> Account management. */
    private static Activity accountManagement(Activity main) {
        // settingsFrom opens Settings from main's home menu; open taps the account management row
        // and returns the activity then in front.
        Activity account = open(settingsFrom(main).findViewById(R.id.settings_account_management));
        assertTrue(account instanceof ACT_Settings_Account_Management);
        return account;
    }

    /** A wrong code typed and sent: whether the screen says so; the message is closed. */
    private static boolean wrongCodeSays(Activity code, int field, int button, String message) {
        // Types a fixed code that the callers expect to be refused; each caller later types the
        // right code, read from ShadowSciProvision.smsTo.
        type(code, field, "12345");
        // A refused code keeps the same code screen in front.
        assertTrue(open(code.findViewById(button)) == code);
        // The message is read before confirm() closes it, so the result reports what was on
        // screen.
        boolean says = AppStart.screenTexts(code).contains(message);
        confirm();
        return says;
    }

    @Test
    public void registerWithSmsCodeFillsTheLoginScreen() {
        Activity login = AppStart.launch();
        Activity register = open(login.findViewById(R.id.register));
        assertTrue(register instanceof ACT_Register);
        // The terms link opens the terms page, and its cancel button brings back the same register
        // instance.
        assertTrue(open(register.findViewById(R.id.register_service_link)) instanceof ACT_TermServiceActivity);
        assertTrue(open(AppStart.follow().findViewById(R.id.register_cancel)) == register);
        type(register, R.id.register_phone_number, "291234567");
        type(register, R.id.register_password, "secret12");
        type(register, R.id.register_confirm_password, "secret12");
        // The terms box is ticked before asking for a code; the rejection test does the same
        // before its cases.
        open(register.findViewById(R.id.termOfService));
        open(register.findViewById(R.id.verification_button));
        // Asking for the code shows a confirmation; confirm returns the activity in front after
        // it, here the code screen.
        Activity code = confirm();
        assertTrue(code instanceof ACT_VerificationCode);
        assertTrue(wrongCodeSays(code, R.id.verification_code, R.id.verification_button,
                "The verification code is wrong or has expired"));

        // The code ShadowSciProvision sent to this number, so the second try is the right one.
        type(code, R.id.verification_code, ShadowSciProvision.smsTo("291234567"));
        // A successful registration returns to the same login instance with the account and
        // password fields filled.
        assertTrue(open(code.findViewById(R.id.verification_button)) == login);
        assertEquals("291234567", text(login, R.id.login_edit_account));
        assertEquals("secret12", text(login, R.id.login_edit_password));
        // The stored password is keyed by the country code +375 and the national number.
        assertEquals("secret12", ShadowSciProvision.passwordOf("+375", "291234567"));
    }

    @Test
    public void registerRejectsBadInputAndTakenNumbers() {
        // Registered beforehand, so the last attempt, with valid fields, hits a number that is
        // already taken.
        registered("295556677", "secret12");
        Activity register = open(AppStart.launch().findViewById(R.id.register));
        open(register.findViewById(R.id.termOfService));
        // Each row holds a number, a password, its confirmation and the expected toast, with one
        // fault per row: a letter in the number, a mismatched confirmation, "short" of 5
        // characters, and a hyphen in "secret-1".
        String[][] cases = {
            {"29555x", "secret12", "secret12", register.getString(R.string.STATUS_WRONG_USERNAME_FORMAT)},
            {"295556677", "secret12", "secret13", register.getString(R.string.passwordNoMatch)},
            {"295556677", "short", "short", register.getString(R.string.password_length)},
            {"295556677", "secret-1", "secret-1", register.getString(R.string.password_content)},
        };
        // All three fields are retyped in each case, so no value carries over from the case
        // before.
        for (String[] c : cases) {
            type(register, R.id.register_phone_number, c[0]);
            type(register, R.id.register_password, c[1]);
            type(register, R.id.register_confirm_password, c[2]);
            open(register.findViewById(R.id.verification_button));
            // Each case checks the latest toast; with four distinct messages, a case that raised
            // no toast would still leave the previous text and fail.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The number field still holds 295556677 from the last case; only the passwords are set
        // right, so the one fault left is the taken number.
        type(register, R.id.register_password, "secret12");
        type(register, R.id.register_confirm_password, "secret12");
        open(register.findViewById(R.id.verification_button));
        confirm();
        // The duplicate number is reported on the screen after the confirmation, not as a toast.
        assertTrue(AppStart.screenTexts(register).contains(register.getString(R.string.STATUS_DUPLICATE_REGISTER)));
    }

    @Test
    public void resetForgottenPasswordWithSmsCodeThenSignIn() {
        registered("297654321", "oldpass1");
        Activity login = AppStart.launch();
        Activity reset = open(login.findViewById(R.id.resetPassword_id));
        assertTrue(reset instanceof ACT_Settings_ResetPassword);
        type(reset, R.id.phoneNum, "297654321");
        type(reset, R.id.new_password, "newpass2");
        type(reset, R.id.confirm_password, "newpass2");
        open(reset.findViewById(R.id.button_submit));
        Activity code = confirm();
        assertTrue(code instanceof ACT_Settings_ResetPassword_Do);
        // The reset screen's wrong-code message differs in wording from the registration screen's.
        assertTrue(wrongCodeSays(code, R.id.verifyCode, R.id.button_submit, "Wrong or expired verification code"));

        type(code, R.id.verifyCode, ShadowSciProvision.smsTo("297654321"));
        // A successful reset returns to the same login instance with the account filled in.
        assertTrue(open(code.findViewById(R.id.button_submit)) == login);
        assertEquals("297654321", text(login, R.id.login_edit_account));
        // Reaching ACT_Main with the new password shows the reset reached the account.
        assertTrue(signIn(login, "297654321", "newpass2") instanceof ACT_Main);
    }

    @Test
    public void changedPasswordSignsInAfterTheForcedLogout() {
        registered("292223344", "oldpass1");
        Activity main = signIn(AppStart.launch(), "292223344", "oldpass1");
        Activity change = open(accountManagement(main).findViewById(R.id.change_password));
        assertTrue(change instanceof ACT_Settings_ChangePassword);
        type(change, R.id.old_password, "oldpass1");
        type(change, R.id.new_password, "newpass2");
        type(change, R.id.confirm_password, "newpass2");
        // Submitting a changed password leads straight to the login screen rather than back to
        // settings.
        Activity login = open(change.findViewById(R.id.button_submit));

        assertEquals(login.getString(R.string.change_password_succeeded), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass2", ShadowSciProvision.passwordOf("+375", "292223344"));
        assertFalse(LoginApi.isImsConnected());
        // Besides the IMS link being down, the stack's autoLogin is 0 after the change.
        assertEquals(0, SciCfg.getSciLoginCfg().autoLogin);
        assertTrue(signIn(login, "292223344", "newpass2") instanceof ACT_Main);
    }

    @Test
    public void changePasswordLocksAfterThreeWrongOldPasswords() {
        registered("293334455", "oldpass1");
        Activity main = signIn(AppStart.launch(), "293334455", "oldpass1");
        Activity change = open(accountManagement(main).findViewById(R.id.change_password));
        type(change, R.id.old_password, "wrongpw1");
        type(change, R.id.new_password, "newpass2");
        type(change, R.id.confirm_password, "newpass2");
        // Three submits with the same wrong old password; confirm closes each answer before the
        // next submit.
        for (int i = 0; i < 3; i++) {
            open(change.findViewById(R.id.button_submit));
            confirm();
        }
        // After the third refusal the submit button is disabled, a toast says so, and the stored
        // password stays the old one.
        assertFalse(change.findViewById(R.id.button_submit).isEnabled());
        assertEquals(change.getString(R.string.input_password_error), ShadowToast.getTextOfLatestToast());
        assertEquals("oldpass1", ShadowSciProvision.passwordOf("+375", "293334455"));
    }

    @Test
    public void logOutIsAnsweredAtOnceThenAnotherNumberSignsIn() {
        registered("297777777", "other123");
        // signIn() with no arguments signs in the default account, 291234567, as the next check
        // shows.
        Activity account = accountManagement(signIn());
        assertEquals("291234567", text(account, R.id.contact_phonenum));
        // The logout button leads to ACT_Login without waiting for any timeout.
        Activity login = open(account.findViewById(R.id.account_logout));

        // the server's answer, well before the 30 s fallback
        assertTrue(login instanceof ACT_Login);
        assertFalse(LoginApi.isImsConnected());
        assertEquals(0, SciCfg.getSciLoginCfg().autoLogin);
        // a mistyped number that no account holds is refused (and the DM configuration offered)
        assertTrue(back(signIn(login, "297777778", "other123")) == login);
        assertTrue(AppStart.screenTexts(login).contains(login.getString(R.string.login_invalid_account_info)));
        assertFalse(LoginApi.isImsConnected());
        // The invalid-account dialog is closed before signing in with the right number.
        tap(dialog().findViewById(R.id.login_dialog_btn));
        Activity shown = accountManagement(signIn(login, "297777777", "other123"));
        // The account screen now shows the second number, not the one signed out earlier.
        assertEquals("297777777", text(shown, R.id.contact_phonenum));
    }

    /**
     * The end of the process: ACT_Main.exitApp's System.exit(0) would end the test JVM, so it is
     * refused here; the refusal unwinds the app's call, as nothing runs in a process after its end.
     */
    private static final class ProcessEnd extends SecurityManager {
        /**
         * Allows every other permission check, so installing this manager stops only the exit.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            // The message carries the status so the test can check it was 0.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void exitFromSettingsEndsTheProcess() {
        Activity main = signIn();
        Activity settings = settingsFrom(main);
        open(settings.findViewById(R.id.settings_exit));
        // Installed only around confirm(), the one call expected to exit; the finally block
        // removes it so later tests run without it.
        System.setSecurityManager(new ProcessEnd());
        try {
            confirm();
            fail("the process goes on");
        } catch (SecurityException ended) {
            assertEquals("exit 0", ended.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // After the exception unwinds the app's call, the main screen is still expected to be
        // finishing and the IMS link down.
        assertTrue(main.isFinishing());
        assertFalse(LoginApi.isImsConnected());
        // the stack's log is saved where the logs are collected for upload
        assertTrue(new File(UpLogApi.getCurrentLogPath() + "En_hrcs.log").length() > 0);
    }

    /** The IMS server ends the registration with this native reason. */
    private static Activity serverDrops(int nativeReason) {
        // Returns the activity in front after the server ends the registration, which may still be
        // the same screen.
        NativeLogin.serverEnds(nativeReason);
        return AppStart.follow();
    }

    @Test
    public void serverForcedLogoutLeadsBackToTheLoginScreen() {
        signIn();
        Activity forced = serverDrops(7); // forced off
        assertTrue(forced instanceof ACT_LoginForceLogout);
        Activity login = open(forced.findViewById(R.id.login_dialog_btn));
        assertTrue(login instanceof ACT_Login);
        assertFalse(LoginApi.isImsConnected());
        assertEquals(0, SciCfg.getSciLoginCfg().autoLogin);
    }

    /** Android's broadcast when the phone's network changes. */
    private static Activity networkChanged() {
        // Sent through the application context, so the app's registered receivers see the change;
        // follow then runs what they posted.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return AppStart.follow();
    }

    @Test
    public void lostNetworkShowsTheTipBarAndTheStackReconnects() {
        Activity main = signIn();
        // A null active network makes the phone look offline before the broadcast.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        networkChanged();
        assertEquals(main.getString(R.string.home_title_net_unavid), text(main, R.id.home_title_netconnect));
        assertEquals(main.getString(R.string.login_no_network), text(main, R.id.login_tip_bar_tip));
        assertTrue(open(main.findViewById(R.id.login_tip_bar_retry)) == main); // leaves for the phone's settings

        // Brings the network back; a second broadcast is needed before the stack reconnects.
        FromStart.online();
        networkChanged();
        assertTrue(LoginApi.isImsConnected());
        assertEquals(main.getString(R.string.home_title_im_receiveing), text(main, R.id.home_title_netconnect));
        // With the link back, the tip bar is hidden again.
        assertFalse(main.findViewById(R.id.login_tip_bar).isShown());
    }

    @Test
    public void disconnectReasonsRouteToTheirScreens() {
        Activity main = signIn();
        assertTrue(serverDrops(14) == main); // a reason of no screen of its own: "cannot connect", Details
        assertEquals(main.getString(R.string.home_title_net_unavid), text(main, R.id.home_title_netconnect));
        assertEquals(main.getString(R.string.login_cannot_connect_server), text(main, R.id.login_tip_bar_tip));
        Activity detail = open(main.findViewById(R.id.login_tip_bar_retry));
        assertTrue(detail instanceof ACT_NetDetail);
        assertTrue(back(detail) == main);

        // Each reason opens a dialog activity whose intent carries param_dialog_mode: reasons 18,
        // 28 and 17 give modes 8, 7 and 6, and -1 would mean the extra is missing.
        Activity dialog = serverDrops(18); // account disabled -> 29
        assertEquals(8, dialog.getIntent().getIntExtra("param_dialog_mode", -1));
        dialog = serverDrops(28); // -> 31
        assertEquals(7, dialog.getIntent().getIntExtra("param_dialog_mode", -1));
        dialog = serverDrops(17); // signed in elsewhere (7): the re-login dialog
        assertTrue(dialog instanceof ACT_WarnningDialog);
        assertEquals(6, dialog.getIntent().getIntExtra("param_dialog_mode", -1));
        assertTrue(AppStart.screenTexts(dialog).contains(dialog.getString(R.string.dialog_switch_user_content)));
    }

    @Test
    public void serverSettingsFromTheLoginLogoOfATestBuild() {
        // the operator's test build: ui_setting.xml with is_commercial_version 0
        ReflectionHelpers.<Properties>getStaticField(ConfigUtil.class, "settings").setProperty("is_commercial_version", "0");
        Activity login = AppStart.launch();
        // A long press on the login logo opens the network settings page.
        longPress(login.findViewById(R.id.icon_login_main));
        Activity network = AppStart.follow();
        assertTrue(network instanceof ACT_LoginNetworkSetting);
        // the DM server's address and port, as the DM mode the page opens in shows them
        assertTrue(network.findViewById(R.id.DMIP_edit).isShown());
        type(network, R.id.DMIP_edit, "127.0.0.1");
        type(network, R.id.DMPort_edit, "8443");
        // withText finds the save control by its label in the window's decor view; a successful
        // save returns to the same login instance.
        assertTrue(open(withText(network.getWindow().getDecorView(), network.getString(R.string.save_message))) == login);

        // The saved values are read back from the stack with getConfig under keys 1 and 2, as the
        // address and port just typed.
        assertEquals("127.0.0.1", LoginApi.getConfig(1, Integer.MAX_VALUE));
        assertEquals("8443", LoginApi.getConfig(2, Integer.MAX_VALUE));
    }

    @Test
    public void serverSettingsWithAPortTooLargeAreNotSaved() {
        ReflectionHelpers.<Properties>getStaticField(ConfigUtil.class, "settings").setProperty("is_commercial_version", "0");
        longPress(AppStart.launch().findViewById(R.id.icon_login_main));
        Activity network = AppStart.follow();
        type(network, R.id.DMIP_edit, "127.0.0.1");
        // 84430000000 is above both 65535, the largest TCP port, and 2147483647, the largest int,
        // and the page must refuse it.
        type(network, R.id.DMPort_edit, "84430000000");
        // A refused save keeps the network page in front instead of returning to login.
        assertTrue(open(withText(network.getWindow().getDecorView(), network.getString(R.string.save_message))) == network);
        // Checks only that the typed address was not stored, so any earlier value passes.
        assertFalse("127.0.0.1".equals(LoginApi.getConfig(1, Integer.MAX_VALUE))); // nothing saved
    }
}
