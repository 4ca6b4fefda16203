/*
 * Drives sign-in end to end under Robolectric. Each test first sets up the phone through FromStart
 * helpers: the SIM country, the network and a registered account. It then launches the app with
 * AppStart.launch and types into and taps ACT_Login's views, using AppStart.follow to get
 * whichever activity is in front afterwards. The first test also listens on the local broadcast
 * bus for login status changes and checks the three tab views of ACT_Main. The second follows the
 * country row through ACT_LoginCountryCode and back, and the third, under the BuildWithoutDmSdk
 * shadow, checks the lock after three refused passwords.
 */
package by.pribevia.maxiphone.android;

import static by.pribevia.maxiphone.android.jobs.FromStart.online;
import static by.pribevia.maxiphone.android.jobs.FromStart.registered;
import static by.pribevia.maxiphone.android.jobs.FromStart.simInBelarus;
import static by.pribevia.maxiphone.android.jobs.FromStart.tap;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapRow;
import static by.pribevia.maxiphone.android.jobs.FromStart.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.activity.ACT_Login;
import by.pribevia.maxiphone.android.activity.ACT_LoginCountryCode;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.widget.MainContactsView;
import by.pribevia.maxiphone.android.widget.MainDialView;
import by.pribevia.maxiphone.android.widget.MainHomeView;
import by.pribevia.maxiphone2.R;

import by.pribevia.maxiphone.shadows.ShadowSciCfg;

import com.huawei.rcs.login.LoginApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 1, sign in: from the launcher to ACT_Login, sign in with a number and password, ACT_Main opens;
 * the country list; the three-strike lock.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void signInFromTheLauncherOpensMainWithItsThreeTabs() {
        // a phone with a SIM from Belarus, online through Wi-Fi
        simInBelarus();
        online();
        // The number and password registered here are the ones typed below, so the sign-in is
        // expected to succeed.
        registered("291234567", "secret12");
        Activity login = AppStart.launch();
        assertTrue(login instanceof ACT_Login);

        // The list is final so the anonymous receiver can add to it; the test later expects it to
        // hold exactly one status, 1, so no broadcast or an extra one both fail.
        final List<Integer> statuses = new ArrayList<Integer>();
        // Registered on the application's LocalBroadcastManager before the login tap, so status
        // broadcasts sent during the sign-in are caught; registering after the tap could miss
        // them.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the fallback when an intent carries no "new_status"; such an intent would
                // put -1 in the list and break the equality check.
                statuses.add(intent.getIntExtra("new_status", -1));
            }
        }, new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
        type(login, R.id.login_edit_account, "291234567");
        type(login, R.id.login_edit_password, "secret12");
        tap(login.findViewById(R.id.login_btn_login));
        // follow returns the activity now in front, which after a successful sign-in is expected
        // to be ACT_Main.
        Activity main = AppStart.follow();

        assertEquals("login status changes", Arrays.asList(1), statuses);
        assertTrue(LoginApi.isImsConnected());
        assertTrue(main instanceof ACT_Main);
        // ACT_Login must be destroyed, not just hidden, once ACT_Main opens.
        assertTrue(login.isDestroyed());
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fl_main_container);
        // Of the three tab views in the container, only the home view is visible at first; dial
        // and contacts are GONE, not INVISIBLE.
        assertEquals(View.VISIBLE, child(tabs, MainHomeView.class).getVisibility());
        assertEquals(View.GONE, child(tabs, MainDialView.class).getVisibility());
        assertEquals(View.GONE, child(tabs, MainContactsView.class).getVisibility());
        // isShown needs the view and every ancestor visible, so the navigation bar items must be
        // on screen, not just present.
        assertTrue(main.findViewById(R.id.rl_navigationBar_item_home).isShown());
        assertTrue(main.findViewById(R.id.rl_navigationBar_item_dial).isShown());
        assertTrue(main.findViewById(R.id.rl_navigationBar_item_contacts).isShown());
    }

    /** Job 1: the country row opens the country list; the country picked there fills the row. */
    @Test
    public void countryPickedInTheListFillsTheLoginScreen() {
        simInBelarus();
        Activity login = AppStart.launch();
        TextView country = (TextView) login.findViewById(R.id.login_countrytext);
        // The row's text comes from the Belarus SIM set above, in the form (+code)Country.
        assertEquals("(+375)Belarus", country.getText().toString());
        tap(country);
        Activity picker = AppStart.follow();
        assertTrue(picker instanceof ACT_LoginCountryCode);

        // The row is picked by its text as the list holds it, the country name followed by its
        // dialling code.
        tapRow((ListView) picker.findViewById(R.id.login_country_list), "Andorra+376");
        // The picker closes and the same ACT_Login instance (==) comes back, not a new one.
        assertTrue(AppStart.follow() == login);
        assertTrue(picker.isDestroyed());
        // The TextView read before the tap now shows the picked country, so the row is updated on
        // the existing screen.
        assertEquals("(+376)Andorra", country.getText().toString());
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

    /** Job 1: three wrong passwords are refused by the server; then the phone locks the account. */
    @Test
    @Config(shadows = BuildWithoutDmSdk.class)
    public void signInLocksAnAccountAfterThreeWrongPasswords() {
        simInBelarus();
        online();
        registered("291234567", "secret12");
        Activity login = AppStart.launch();
        // Three rounds with three different wrong passwords: wrong-0, wrong-1, wrong-2.
        for (int i = 0; i < 3; i++) {
            type(login, R.id.login_edit_account, "291234567");
            type(login, R.id.login_edit_password, "wrong-" + i);
            tap(login.findViewById(R.id.login_btn_login));
            // A refused password leaves the same login screen in front and shows the
            // invalid-account message.
            assertTrue(AppStart.follow() == login);
            assertTrue(AppStart.screenTexts(login).contains(login.getString(R.string.login_invalid_account_info)));
            // The error dialog is closed through its own button before the next round types again.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_btn));
        }
        // the fourth try, even with the right password, is refused on the phone for three minutes
        type(login, R.id.login_edit_password, "secret12");
        tap(login.findViewById(R.id.login_btn_login));
        assertTrue(AppStart.follow() == login);
        // The fourth try is answered with a toast rather than the dialog, and the IMS connection
        // stays down.
        assertEquals(login.getString(R.string.input_password_error), ShadowToast.getTextOfLatestToast());
        assertFalse(LoginApi.isImsConnected());
    }

    /**
     * Scans only the direct children and returns the first one of the class; a missing tab throws
     * AssertionError with the class name and the group, so the test fails with a readable message.
     */
    private static View child(ViewGroup group, Class<? extends View> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + group);
    }
}
