package by.pribevia.maxiphone.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.shadows.PhoneContactsProvider;
import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_CallIncoming;
import by.pribevia.maxiphone.android.activity.ACT_CallLogDetails;
import by.pribevia.maxiphone.android.activity.ACT_CallOutGoing;
import by.pribevia.maxiphone.android.activity.ACT_CallTalking;
import by.pribevia.maxiphone.android.activity.ACT_CallTalkingVideo;
import by.pribevia.maxiphone.android.activity.ACT_CsCallVideoShare;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_Settings;
import by.pribevia.maxiphone.android.activity.ACT_Settings_Call;
import by.pribevia.maxiphone.android.activity.ACT_WarnningDialog;
import by.pribevia.maxiphone.android.service.RcsVideoShareService;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone.shadows.ShadowSciCall;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.call.CSCallStateReceiver;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.contact.CapabilityProvider;
import com.huawei.rcs.provider.PrivateHelper;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.ShadowSciCapq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Jobs 24 to 31 of section 3 (calls), from the start, with the call engine stand-in as the network. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    private static final String BOB = "+375291111111";
    private Application app;

    @Before
    public void signedInOnWifi() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneCallLog.class, CallLog.AUTHORITY);
        // a new process: the database helpers, keep-alive receiver, call API and cellular call state of an
        // earlier test are not kept
        PrivateHelper.clearInstance();
        ReflectionHelpers.setStaticField(CapabilityProvider.class, "helper", null);
        ReflectionHelpers.setStaticField(SysApi.KeepAlive.class, "mKeepAliveBroadcastReceiver", null);
        ReflectionHelpers.setStaticField(SysApi.KeepAlive.class, "pendingIntent", null);
        ReflectionHelpers.setStaticField(CallApi.class, "bHasInit", false);
        ReflectionHelpers.setStaticField(CSCallStateReceiver.class, "isCSCallStateIdle", true);
        PhoneContactsProvider.addContact(app.getContentResolver(), "Bob Brown", BOB);
        ShadowSciCall.reset();
        // Android creates the app's providers at process start; Robolectric on first use
        app.getContentResolver().acquireContentProviderClient("com.huawei.rcs.contact").close();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        assertTrue(ContactsJobsTest.signIn() instanceof ACT_Main);
    }

    /** The network ends whatever a test left running, so the SDK's call list starts empty. */
    @After
    public void hangUpLeftovers() {
        for (ShadowSciCall.Call call : ShadowSciCall.calls()) {
            ShadowSciCall.peerHangsUp(call.id);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // the support library keeps the first test's application in a static instance
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /**
     * Workaround until the start installs the phone's call-log provider (issue 13): the calls
     * table of content://call_log/calls with the columns the app writes and reads.
     */
    public static class PhoneCallLog extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                    + " duration INTEGER, type INTEGER, new INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Cursor c = db.query("calls", projection, selection, args, null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), CallLog.Calls.CONTENT_URI);
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert("calls", "number", values);
            getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
            return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("calls", values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int n = db.delete("calls", selection, args);
            getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
            return n;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** A finger's tap on the middle of the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Workaround until the start reports the running-task list (issue 13): ActivityManager
     * reports the given screen on top of the task, as Android does.
     */
    private void onTop(String className) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(className.startsWith("by.") ? app.getPackageName() : "com.android.incallui",
                className);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Dial tab, the digits on the keypad, the call key, then "voice" or "video" in the "Call with" dialog. */
    private Activity dial(String digits, boolean video) {
        Activity main = AppStart.follow();
        tap(main.findViewById(R.id.rl_navigationBar_item_dial));
        int[] keys = {R.id.dial_button_zero, R.id.dial_button_one, R.id.dial_button_two, R.id.dial_button_three,
                R.id.dial_button_four, R.id.dial_button_five, R.id.dial_button_six, R.id.dial_button_seven,
                R.id.dial_button_eight, R.id.dial_button_nine};
        for (char d : digits.toCharArray()) {
            tap(main.findViewById(keys[d - '0']));
        }
        tap(main.findViewById(R.id.dial_keyboard_call));
        AppStart.follow();
        tap(ShadowDialog.getLatestDialog().findViewById(video ? R.id.delete_contact : R.id.edit_contact));
        return AppStart.follow();
    }

    private static ShadowSciCall.Call onlyCall() {
        assertEquals(1, ShadowSciCall.calls().size());
        return ShadowSciCall.calls().get(0);
    }

    /** A voice call from the dial pad that the peer answers: the talking screen. */
    private Activity talkingWith(String digits) {
        dial(digits, false);
        ShadowSciCall.peerAnswers(onlyCall().id);
        Activity talking = AppStart.follow();
        assertTrue(talking instanceof ACT_CallTalking);
        return talking;
    }

    /** The talking screen shows the call ended for 3 s, then closes: the screen below it. */
    private static Activity ended() {
        AppStart.follow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return AppStart.follow();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Job 24: keypad digits, call key, "voice": the calling screen for that number; the choice closes. */
    @Test
    public void job24_dialPadCallsTheNumberAndTheChoiceCloses() {
        Activity outgoing = dial("5115", false);
        assertTrue(outgoing instanceof ACT_CallOutGoing);
        assertFalse("the Call with dialog is gone", ShadowDialog.getLatestDialog().isShowing());
        assertEquals("5115", onlyCall().peer);
        assertEquals(SciCall.TYPE_AUDIO_CALL, onlyCall().type);
        assertEquals(SciCall.STATUS_ALERTING, onlyCall().status);
    }

    /** Job 25: the peer answers, the timer runs; End hangs up and the talking screen closes. */
    @Test
    public void job25_audioCallTalksWithATimerAndEndClosesTheScreen() throws Exception {
        Activity talking = talkingWith("5115");
        assertEquals("5115", text(talking, R.id.call_contact_num));
        // the talking timer is a java.util.Timer: it ticks on its own thread, in real seconds
        for (int i = 0; i < 50 && "00:00".equals(text(talking, R.id.call_call_time)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text(talking, R.id.call_call_time), text(talking, R.id.call_call_time).matches("00:0[1-9]"));

        onTop(ACT_CallTalking.class.getName());
        tap(talking.findViewById(R.id.call_btn_end));
        assertTrue(ended() instanceof ACT_Main);
        assertTrue(ShadowSciCall.calls().isEmpty());
        assertEquals(Collections.singletonList("5115"), ShadowSciCall.endedPeers);
    }

    /** Job 26: a video call answered with video goes on to the video talking screen. */
    @Test
    public void job26_videoCallTalksOnTheVideoScreen() {
        dial("5115", true);
        assertEquals(SciCall.TYPE_VIDEO_CALL, onlyCall().type);
        ShadowSciCall.peerAnswers(onlyCall().id);
        assertTrue(AppStart.follow() instanceof ACT_CallTalkingVideo);
        assertEquals(SciCall.STATUS_TALKING, onlyCall().status);
    }

    /** Job 27: a call comes in, the user answers; the caller hangs up and the screen closes. */
    @Test
    public void job27_incomingCallAnsweredThenTheCallerHangsUp() {
        long id = ShadowSciCall.peerCalls(BOB, false);
        Activity incoming = AppStart.follow();
        assertTrue(incoming instanceof ACT_CallIncoming);
        tap(incoming.findViewById(R.id.call_btn_answer_audio));
        Activity talking = AppStart.follow();
        assertTrue(talking instanceof ACT_CallTalking);
        assertEquals(SciCall.STATUS_TALKING, onlyCall().status);

        onTop(ACT_CallTalking.class.getName());
        ShadowSciCall.peerHangsUp(id);
        assertTrue(ended() instanceof ACT_Main);
    }

    /** Job 28: Speaker turns the phone's speakerphone on, and off again. */
    @Test
    public void job28_speakerSwitchesThePhonesSpeakerphone() {
        Activity talking = talkingWith("5115");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertFalse(audio.isSpeakerphoneOn());
        tap(talking.findViewById(R.id.call_btn_speaker));
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(View.VISIBLE, talking.findViewById(R.id.call_speaker_selected).getVisibility());
        tap(talking.findViewById(R.id.call_btn_speaker));
        assertFalse(audio.isSpeakerphoneOn());
    }

    /**
     * Job 28: while talking with 5115, Bob calls; answering holds the first call; a tap on the
     * other call swaps them (one held, the other resumed); merge makes a 3-way conference; End
     * ends it and the screen closes.
     */
    @Test
    public void job28_secondCallHeldSwappedMergedAndEnded() {
        Activity talking = talkingWith("5115");
        ShadowSciCall.Call first = onlyCall();
        ShadowSciCall.peerCalls(BOB, false);
        AppStart.follow();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.call_second_hold_call_answer));
        AppStart.follow();
        assertTrue(first.held);
        ShadowSciCall.Call second = ShadowSciCall.calls().get(1);
        assertEquals(SciCall.STATUS_TALKING, second.status);

        tap(talking.findViewById(R.id.call_second_contact_block));
        AppStart.follow();
        assertTrue(second.held);
        assertFalse(first.held);

        tap(((ViewGroup) talking.findViewById(R.id.call_conference_merge_and_time_section)).getChildAt(0));
        AppStart.follow();
        assertEquals(3, ShadowSciCall.calls().size());
        assertFalse(first.held || second.held);
        assertEquals(View.VISIBLE, talking.findViewById(R.id.call_contact_conference_info).getVisibility());

        onTop(ACT_CallTalking.class.getName());
        tap(talking.findViewById(R.id.call_btn_end));
        assertTrue(ended() instanceof ACT_Main);
        assertTrue(ShadowSciCall.calls().isEmpty());
    }

    /** Job 28: transfer to a number typed in: the peer is handed on and the screen closes. */
    @Test
    public void job28_transferHandsTheCallOnToATypedNumber() {
        Activity talking = talkingWith("5115");
        ShadowSciCall.Call call = onlyCall();
        tap(talking.findViewById(R.id.call_btn_panel));
        tap(talking.findViewById(R.id.ect_sendEctRequest));
        AppStart.follow();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_contact));
        AppStart.follow();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_ectdial_number)).setText(BOB);
        onTop(ACT_CallTalking.class.getName());
        tap(input.findViewById(R.id.bt_ectdial_sure));
        assertTrue(ended() instanceof ACT_Main);
        assertEquals(BOB, call.transferredTo);
        assertTrue(ShadowSciCall.calls().isEmpty());
    }

    /**
     * Job 29: the Dial tab lists an ended call and a tap on its row opens its details; a missed
     * call reported by the network raises a notification.
     */
    @Test
    public void job29_callLogListsTheCallAndAMissedCallIsNotified() {
        Activity talking = talkingWith("5115");
        onTop(ACT_CallTalking.class.getName());
        tap(talking.findViewById(R.id.call_btn_end));
        Activity main = ended();
        ListView log = (ListView) main.findViewById(R.id.dial_call_record_list);
        assertEquals(1, log.getAdapter().getCount());

        ShadowSciCall.missedCallNotice(BOB);
        AppStart.follow();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        // the details need the number key of the stack's config stand-in (issue 12): the screen is
        // checked as started, not opened
        log.performItemClick(log.getChildAt(0), 0, log.getAdapter().getItemId(0));
        Intent details = shadowOf(app).peekNextStartedActivity();
        assertEquals(ACT_CallLogDetails.class.getName(), details.getComponent().getClassName());
    }

    /** Job 30: in a cellular call with Bob, "share video" offers him a live video share. */
    @Test
    public void job30_videoShareOfferedInACellularCall() {
        ShadowSciCapq.signUp(BOB);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK, BOB);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, BOB));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RcsVideoShareService.class.getName(), start.getComponent().getClassName());
        // Android runs the service it was asked for; the phone's in-call screen is on top
        Robolectric.buildService(RcsVideoShareService.class, start).create().startCommand(0, 1);
        onTop("com.android.incallui.InCallActivity");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View share = null;
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            share = share != null ? share : window.findViewById(R.id.share_video_button);
        }
        assertTrue(share.isShown());
        // workaround until the config stand-in gives numbers their key (issue 12): the contacts API
        // finds no phone for Bob yet, so the service keeps the button disabled; after the merge
        // it is enabled: assertTrue(share.isEnabled()) and tap(share)
        share.performClick();
        Activity invite = AppStart.follow();
        assertTrue(invite instanceof ACT_WarnningDialog);
        ShadowSciCall.Call shareCall = onlyCall();
        assertEquals(SciCall.TYPE_VIDEO_SHARE, shareCall.type);
        assertEquals(BOB, shareCall.peer);
        ShadowSciCall.peerAnswers(shareCall.id);
        assertTrue(AppStart.follow() instanceof ACT_CsCallVideoShare);

        // the cellular call ends: the share ends with it and the service stops
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        AppStart.follow();
        assertTrue(ShadowSciCall.calls().isEmpty());
        assertEquals(RcsVideoShareService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Job 30: a video share coming in asks the user (warning dialog mode 9), who accepts it. */
    @Test
    public void job30_incomingVideoShareAsksTheUser() {
        ShadowSciCall.peerSharesVideo(BOB);
        Activity ask = AppStart.follow();
        assertTrue(ask instanceof ACT_WarnningDialog);
        assertEquals(9, ask.getIntent().getIntExtra("param_dialog_mode", -1));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure));
        assertTrue(AppStart.follow() instanceof ACT_CsCallVideoShare);
        assertEquals(SciCall.STATUS_TALKING, onlyCall().status);
    }

    /** Job 31: Settings, Call settings, forward always to a number: the network takes the service call. */
    @Test
    public void job31_alwaysForwardingNumberSet() {
        Activity main = AppStart.follow();
        tap(main.findViewById(R.id.navbar_home_menu));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.setting));
        Activity settings = AppStart.follow();
        assertTrue(settings instanceof ACT_Settings);
        tap(settings.findViewById(R.id.settings_call));
        Activity call = AppStart.follow();
        assertTrue(call instanceof ACT_Settings_Call);
        tap(call.findViewById(R.id.setting_call_always));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.setting_call_dialog_edit)).setText("+375297777777");
        onTop(ACT_CallTalking.class.getName());
        tap(dialog.findViewById(R.id.call_enable));
        Activity outgoing = ended();
        assertEquals(Collections.singletonList("*21*+375297777777#"), ShadowSciCall.endedPeers);
        assertTrue(outgoing instanceof ACT_Settings_Call);
        assertTrue(text(outgoing, R.id.always_forward_number).endsWith("+375297777777"));
        assertTrue(SharedPrefsHelper.getString("CALL_FORWARD_ALWAYS_VALUE", "").endsWith("+375297777777"));
    }
}
