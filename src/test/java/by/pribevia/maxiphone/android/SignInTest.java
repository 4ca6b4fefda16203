package by.pribevia.maxiphone.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import by.pribevia.maxiphone.shadows.ShadowSciProvision;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.provision.ProvisionApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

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
        Application app = RuntimeEnvironment.getApplication();
        // a phone with a SIM from Belarus, online through Wi-Fi
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("by");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        Activity login = AppStart.launch();
        assertTrue(login instanceof ACT_Login);

        final List<Integer> statuses = new ArrayList<Integer>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getIntExtra("new_status", -1));
            }
        }, new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
        ((EditText) login.findViewById(R.id.login_edit_account)).setText("291234567");
        ((EditText) login.findViewById(R.id.login_edit_password)).setText("secret12");
        tap(login.findViewById(R.id.login_btn_login));
        Activity main = AppStart.follow();

        assertEquals("login status changes", Arrays.asList(1), statuses);
        assertTrue(LoginApi.isImsConnected());
        assertTrue(main instanceof ACT_Main);
        assertTrue(login.isDestroyed());
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fl_main_container);
        assertEquals(View.VISIBLE, child(tabs, MainHomeView.class).getVisibility());
        assertEquals(View.GONE, child(tabs, MainDialView.class).getVisibility());
        assertEquals(View.GONE, child(tabs, MainContactsView.class).getVisibility());
        assertTrue(main.findViewById(R.id.rl_navigationBar_item_home).isShown());
        assertTrue(main.findViewById(R.id.rl_navigationBar_item_dial).isShown());
        assertTrue(main.findViewById(R.id.rl_navigationBar_item_contacts).isShown());
    }

    /** Job 1: the country row opens the country list; the country picked there fills the row. */
    @Test
    public void countryPickedInTheListFillsTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("by");
        Activity login = AppStart.launch();
        TextView country = (TextView) login.findViewById(R.id.login_countrytext);
        assertEquals("(+375)Belarus", country.getText().toString());
        tap(country);
        Activity picker = AppStart.follow();
        assertTrue(picker instanceof ACT_LoginCountryCode);

        ListView list = (ListView) picker.findViewById(R.id.login_country_list);
        View row = list.getChildAt(2);
        assertEquals("Andorra+376", ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
        tapAt(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        assertTrue(AppStart.follow() == login);
        assertTrue(picker.isDestroyed());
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
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("by");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        ProvisionApi provision = new ProvisionApi(app); // an account registered by SMS code
        provision.requestVeriyCodeForRegister("+375", "291234567");
        AppStart.follow();
        provision.commitRegister("+375", "291234567", "secret12", ShadowSciProvision.smsTo("291234567"));
        Activity login = AppStart.launch();
        for (int i = 0; i < 3; i++) {
            ((EditText) login.findViewById(R.id.login_edit_account)).setText("291234567");
            ((EditText) login.findViewById(R.id.login_edit_password)).setText("wrong-" + i);
            tap(login.findViewById(R.id.login_btn_login));
            assertTrue(AppStart.follow() == login);
            assertTrue(AppStart.screenTexts(login).contains(login.getString(R.string.login_invalid_account_info)));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_btn));
        }
        // the fourth try, even with the right password, is refused on the phone for three minutes
        ((EditText) login.findViewById(R.id.login_edit_password)).setText("secret12");
        tap(login.findViewById(R.id.login_btn_login));
        assertTrue(AppStart.follow() == login);
        assertEquals(login.getString(R.string.input_password_error), ShadowToast.getTextOfLatestToast());
        assertFalse(LoginApi.isImsConnected());
    }

    /** A finger's tap on the middle of the view. */
    static void tap(View view) {
        tapAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger's tap at a point of the view (e.g. on a row of a list). */
    static void tapAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View child(ViewGroup group, Class<? extends View> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + group);
    }
}
