package by.pribevia.maxiphone.android.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone2.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Steps of the jobs from the start, as the user and Android take them (with AppStart). */
final class FromStart {
    private FromStart() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Wi-Fi is on. */
    static void online() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** Android creates the app's content providers when its process starts; Robolectric on first use. */
    static void startProcess() throws Exception {
        PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            app().getContentResolver().acquireContentProviderClient(provider.authority.split(";")[0]).close();
        }
    }

    /** Runs the services the app was asked to start, as Android does. */
    static void runStartedServices() throws Exception {
        Intent start;
        while ((start = shadowOf(app()).getNextStartedService()) != null) {
            String name = app().getPackageManager().resolveService(start, 0).serviceInfo.name;
            Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create().startCommand(0, 1);
        }
        idle();
    }

    /** Signs in on ACT_Login as its user does; returns the screen that follows (ACT_Main). */
    static Activity signIn(Activity login) {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("by");
        ((EditText) login.findViewById(R.id.login_edit_account)).setText("291234567");
        ((EditText) login.findViewById(R.id.login_edit_password)).setText("secret12");
        tap(login.findViewById(R.id.login_btn_login));
        return AppStart.follow();
    }

    /** Home menu -> Settings. */
    static Activity settingsFrom(Activity main) {
        tap(main.findViewById(R.id.navbar_home_menu));
        idle();
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.setting));
        return AppStart.follow();
    }

    /** A tap on a view that shows. */
    static void tap(View view) {
        assertTrue(view + " does not show", view.isShown());
        view.performClick();
    }

    /** Scrolls the list to the row that shows the text and taps it. */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (textsOf(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.setSelection(i);
                idle();
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the main looper while work goes on in worker threads, up to 10 s. */
    static void waitUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.holds(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("waited in vain", condition.holds());
    }
}
