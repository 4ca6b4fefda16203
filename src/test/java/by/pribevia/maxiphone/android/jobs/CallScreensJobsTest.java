package by.pribevia.maxiphone.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import by.pribevia.maxiphone.android.activity.ACT_CallIncoming;
import by.pribevia.maxiphone.android.activity.ACT_CallTalking;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.shadows.ShadowSciCall;
import by.pribevia.maxiphone2.R;

import com.huawei.sci.SciCall;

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

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Jobs 25, 27 and 28 of section 3 (calls): the controls of the ringing and talking screens, used as the callee does. */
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

    /**
     * Jobs 27, 28 and 25: an incoming call rings with pulses that end in turn; Answer talks; the
     * panel opens within the screen and its Mute mutes the call; End hangs up, shows that the
     * call ended, then closes the screen.
     */
    @Test
    public void answerMuteThenHangUp() {
        ShadowSciCall.peerCalls("+375294445566", false);
        ShadowLooper.idleMainLooper();
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ACT_CallIncoming.class.getName(), ring.getComponent().getClassName());
        Activity incoming = Robolectric.buildActivity(ACT_CallIncoming.class, ring).setup().get();
        // each ring pulse ends, which hides it, and the ring goes on with the next pulses
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, incoming.findViewById(R.id.call_dynamic1).getVisibility());
        assertEquals(View.GONE, incoming.findViewById(R.id.call_dynamic2).getVisibility());
        tap(incoming.findViewById(R.id.call_btn_answer_audio));
        ShadowSciCall.Call call = ShadowSciCall.calls().get(0);
        assertEquals(SciCall.STATUS_TALKING, call.status);

        Activity talking = next(incoming);
        assertEquals(ACT_CallTalking.class, talking.getClass());
        // Android reports the talking screen on top of its task
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(talking, ACT_CallTalking.class);
        shadowOf((ActivityManager) talking.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        tap(talking.findViewById(R.id.call_btn_panel));
        tap(talking.findViewById(R.id.call_panel_mute));
        assertTrue(call.muted);

        tap(talking.findViewById(R.id.call_btn_end));
        assertTrue(ShadowSciCall.calls().isEmpty());
        assertTrue(talking.findViewById(R.id.call_end_word).isShown());
        assertFalse(talking.isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(talking.isFinishing());
    }
}
