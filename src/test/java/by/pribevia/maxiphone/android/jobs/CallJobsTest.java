package by.pribevia.maxiphone.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_CallIncoming;
import by.pribevia.maxiphone.android.activity.ACT_CallOutGoing;
import by.pribevia.maxiphone.android.activity.ACT_CallTalking;
import by.pribevia.maxiphone.android.activity.ACT_CallTalkingVideo;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_Settings_Call;
import by.pribevia.maxiphone.shadows.ShadowSciCall;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallLog;
import com.huawei.rcs.call.ContactCallLog;
import com.huawei.sci.SciCall;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 24 to 31 of section 3 (calls), driven from the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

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
        // calls need the IMS connection: the user signs in first
        ContactsJobsTest.signIn();
    }

    /** The network ends whatever a test left running, so the SDK's call list starts empty. */
    @After
    public void hangUpLeftovers() {
        for (ShadowSciCall.Call call : ShadowSciCall.calls()) {
            ShadowSciCall.peerHangsUp(call.id);
        }
        ShadowLooper.idleMainLooper();
        // the support library keeps the first test's application in a static instance
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @SuppressWarnings("unchecked")
    private static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Activity dialFromMain(String digits, boolean video) {
        Activity main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        main.findViewById(R.id.rl_navigationBar_item_dial).performClick();
        for (char d : digits.toCharArray()) {
            main.findViewById(d == '5' ? R.id.dial_button_five : R.id.dial_button_one).performClick();
        }
        main.findViewById(R.id.dial_keyboard_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(video ? R.id.delete_contact : R.id.edit_contact).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static Activity outgoing(String number, boolean video) {
        Robolectric.buildActivity(ACT_Main.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACT_CallOutGoing.class);
        intent.putExtra("contact_number", number);
        intent.putExtra("call_type_video", video);
        Activity outgoing = Robolectric.buildActivity(ACT_CallOutGoing.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return outgoing;
    }

    private static ShadowSciCall.Call onlyCall() {
        assertEquals(1, ShadowSciCall.calls().size());
        return ShadowSciCall.calls().get(0);
    }

    /** Job 24: keypad digits, call key, "voice" opens the outgoing call screen for that number. */
    @Test
    public void dialPadCallKeyOpensOutgoingCall() {
        Activity main = dialFromMain("5115", false);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT_CallOutGoing.class.getName(), next.getComponent().getClassName());
        assertEquals("5115", next.getStringExtra("contact_number"));
        assertFalse(next.getBooleanExtra("call_type_video", true));
    }

    /** Job 29: a call made with the phone's own dialer shows in the Dial tab's call log. */
    @Test
    public void phoneCallShowsInTheDialTabsCallLog() throws Exception {
        Activity main = AppStart.follow();
        View tab = main.findViewById(R.id.rl_navigationBar_item_dial);
        long now = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        AppStart.follow();

        ContentValues call = new ContentValues();
        call.put(android.provider.CallLog.Calls.NUMBER, "+375294445566");
        call.put(android.provider.CallLog.Calls.TYPE, android.provider.CallLog.Calls.OUTGOING_TYPE);
        call.put(android.provider.CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(android.provider.CallLog.Calls.DURATION, 65);
        call.put(android.provider.CallLog.Calls.NEW, 0);
        main.getContentResolver().insert(android.provider.CallLog.Calls.CONTENT_URI, call);
        ListView log = (ListView) main.findViewById(R.id.dial_call_record_list);
        // the tab reloads its call log on a worker thread
        for (int i = 0; i < 100 && log.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            AppStart.follow();
        }
        assertEquals(1, log.getAdapter().getCount());
        assertEquals("+375294445566", ((ContactCallLog) log.getAdapter().getItem(0)).getPeerInfo().getNumber());
    }

    /** Job 26: a video call answered with video goes on to the video talking screen. */
    @Test
    public void videoCallTalksOnVideoScreen() {
        Activity outgoing = outgoing("+375291112233", true);
        ShadowSciCall.Call call = onlyCall();
        assertEquals(SciCall.TYPE_VIDEO_CALL, call.type);
        ShadowSciCall.peerAnswers(call.id);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(outgoing).getNextStartedActivity();
        assertEquals(ACT_CallTalkingVideo.class.getName(), next.getComponent().getClassName());
        assertEquals(call.id, next.getLongExtra("session_id", -1));
        assertEquals(SciCall.STATUS_TALKING, call.status);
    }

    private static Activity incoming(String number) {
        Robolectric.buildActivity(ACT_Main.class).setup();
        ShadowSciCall.peerCalls(number, false);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ACT_CallIncoming.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ACT_CallIncoming.class, next).setup().get();
    }

}
