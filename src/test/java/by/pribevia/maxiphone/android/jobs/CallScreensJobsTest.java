package by.pribevia.maxiphone.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import by.pribevia.maxiphone.android.activity.ACT_CallOutGoing;
import by.pribevia.maxiphone.android.activity.ACT_CallTalking;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.shadows.ShadowSciCall;
import by.pribevia.maxiphone2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Job 28 of section 3 (calls): the in-call panel of the talking screen, used as its user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CallScreensJobsTest {

    @Before
    public void onWifiWithPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        ContactsJobsTest.signIn();
        Robolectric.buildActivity(ACT_Main.class).setup();
    }

    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger on the middle of a control that shows on the screen. */
    private static void tap(View view) {
        assertTrue(view.isShown());
        Rect onScreen = new Rect();
        assertTrue(view.getGlobalVisibleRect(onScreen));
        assertEquals(view.getHeight(), onScreen.height());
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Job 28: the call panel opens within the screen and its Mute mutes the call. */
    @Test
    public void panelOpensWithinTheScreenAndMuteMutes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACT_CallOutGoing.class)
                .putExtra("contact_number", "+375291112233").putExtra("call_type_video", false);
        Activity outgoing = Robolectric.buildActivity(ACT_CallOutGoing.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowSciCall.Call call = ShadowSciCall.calls().get(0);
        ShadowSciCall.peerAnswers(call.id);
        ShadowLooper.idleMainLooper();
        Activity talking = next(outgoing);
        assertEquals(ACT_CallTalking.class, talking.getClass());

        tap(talking.findViewById(R.id.call_btn_panel));
        tap(talking.findViewById(R.id.call_panel_mute));
        assertTrue(call.muted);
    }
}
