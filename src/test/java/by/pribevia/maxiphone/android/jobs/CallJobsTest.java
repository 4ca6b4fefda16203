package by.pribevia.maxiphone.android.jobs;

import static by.pribevia.maxiphone.android.jobs.FromStart.BOB;
import static by.pribevia.maxiphone.android.jobs.FromStart.addContact;
import static by.pribevia.maxiphone.android.jobs.FromStart.app;
import static by.pribevia.maxiphone.android.jobs.FromStart.dialog;
import static by.pribevia.maxiphone.android.jobs.FromStart.idle;
import static by.pribevia.maxiphone.android.jobs.FromStart.longPress;
import static by.pribevia.maxiphone.android.jobs.FromStart.online;
import static by.pribevia.maxiphone.android.jobs.FromStart.open;
import static by.pribevia.maxiphone.android.jobs.FromStart.pass;
import static by.pribevia.maxiphone.android.jobs.FromStart.popup;
import static by.pribevia.maxiphone.android.jobs.FromStart.row;
import static by.pribevia.maxiphone.android.jobs.FromStart.settingsFrom;
import static by.pribevia.maxiphone.android.jobs.FromStart.signIn;
import static by.pribevia.maxiphone.android.jobs.FromStart.tap;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapRow;
import static by.pribevia.maxiphone.android.jobs.FromStart.text;
import static by.pribevia.maxiphone.android.jobs.FromStart.type;
import static by.pribevia.maxiphone.android.jobs.FromStart.waitUntil;
import static by.pribevia.maxiphone.android.jobs.FromStart.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_CallIncoming;
import by.pribevia.maxiphone.android.activity.ACT_CallLogDetails;
import by.pribevia.maxiphone.android.activity.ACT_CallOutGoing;
import by.pribevia.maxiphone.android.activity.ACT_CallSelectMultiPhone;
import by.pribevia.maxiphone.android.activity.ACT_CallTalking;
import by.pribevia.maxiphone.android.activity.ACT_CallTalkingVideo;
import by.pribevia.maxiphone.android.activity.ACT_CsCallVideoShare;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_Settings;
import by.pribevia.maxiphone.android.activity.ACT_Settings_Call;
import by.pribevia.maxiphone.android.activity.ACT_WarnningDialog;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone.shadows.ShadowSciCall;
import by.pribevia.maxiphone2.R;

import com.huawei.sci.SciCall;
import com.huawei.sci.ShadowSciCapq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Jobs 24 to 31 of section 3 (calls), from the start, with the call engine stand-in as the network. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    @Before
    public void signedInOnWifi() {
        addContact("Bob Brown", BOB);
        online();
        assertTrue(signIn() instanceof ACT_Main);
    }

    /** Dial tab, the digits on the keypad, the call key, then "voice" or "video" in the "Call with" dialog. */
    private Activity dial(String digits, boolean video) {
        return call(keyIn(digits), video);
    }

    /** The call key under the typed digits, then "voice" or "video". */
    private static Activity call(Activity main, boolean video) {
        tap(main.findViewById(R.id.dial_keyboard_call));
        AppStart.follow();
        tap(dialog().findViewById(video ? R.id.delete_contact : R.id.edit_contact));
        return AppStart.follow();
    }

    /** Dial tab, the digits on the keypad: Home with them typed. */
    private static Activity keyIn(String digits) {
        Activity main = AppStart.follow();
        tap(main.findViewById(R.id.rl_navigationBar_item_dial));
        int[] keys = {R.id.dial_button_zero, R.id.dial_button_one, R.id.dial_button_two, R.id.dial_button_three,
                R.id.dial_button_four, R.id.dial_button_five, R.id.dial_button_six, R.id.dial_button_seven,
                R.id.dial_button_eight, R.id.dial_button_nine};
        for (char d : digits.toCharArray()) {
            tap(main.findViewById(keys[d - '0']));
        }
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
        return pass(Duration.ofSeconds(3));
    }

    /** Waits until the list, which its worker thread fills, shows this many rows. */
    private static void waitForRows(final ListView list, final int expected) throws InterruptedException {
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return list.getAdapter() != null && list.getAdapter().getCount() == expected;
            }
        });
    }

    /**
     * Job 24: keypad digits of Bob's number list him; call key, "voice": the calling screen for
     * those digits; the choice closes.
     */
    @Test
    public void job24_dialPadFindsAContactCallsTheNumberAndTheChoiceCloses() {
        Activity main = keyIn("2911");
        ListView found = (ListView) main.findViewById(R.id.dial_call_search_list);
        assertTrue(found.isShown() && FromStart.textsOf(found.getChildAt(0)).contains("Bob Brown"));
        Activity outgoing = call(main, false);
        assertTrue(outgoing instanceof ACT_CallOutGoing);
        assertFalse("the Call with dialog is gone", dialog().isShowing());
        assertEquals("2911", onlyCall().peer);
        assertEquals(SciCall.TYPE_AUDIO_CALL, onlyCall().type);
        assertEquals(SciCall.STATUS_ALERTING, onlyCall().status);
    }

    /** Job 24: a number pasted on the keypad keeps the digit typed after it. */
    @Test
    public void job24_digitTypedAfterAPastedNumberIsAppended() {
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("number", "291234"));
        Activity main = AppStart.follow();
        tap(main.findViewById(R.id.rl_navigationBar_item_dial));
        longPress(main.findViewById(R.id.dial_keyboard_call));
        tap(withText(dialog().getWindow().getDecorView(), app().getString(R.string.dialpad_paste)));
        tap(main.findViewById(R.id.dial_button_five));
        assertEquals("2912345", text(main, R.id.dial_keyboard_entered));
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
        tap(talking.findViewById(R.id.call_btn_end));
        assertTrue(ended() instanceof ACT_Main);
        assertTrue(ShadowSciCall.calls().isEmpty());
        assertEquals(Collections.singletonList("5115"), ShadowSciCall.endedPeers);
    }

    /** Job 25: the peer answers and hangs up at once, before the talking screen opens: it closes unseen. */
    @Test
    public void job25_callEndedBeforeTheTalkingScreenOpens() {
        dial("5115", false);
        ShadowSciCall.peerAnswers(onlyCall().id);
        ShadowSciCall.peerHangsUp(onlyCall().id);
        assertTrue(ended() instanceof ACT_Main);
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
        ShadowSciCall.peerHangsUp(id);
        assertTrue(ended() instanceof ACT_Main);
    }

    /** Job 28: Speaker turns the phone's speakerphone on, and off again; Mute on the panel mutes the call. */
    @Test
    public void job28_speakerAndMute() {
        Activity talking = talkingWith("5115");
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        assertFalse(audio.isSpeakerphoneOn());
        tap(talking.findViewById(R.id.call_btn_speaker));
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(View.VISIBLE, talking.findViewById(R.id.call_speaker_selected).getVisibility());
        tap(talking.findViewById(R.id.call_btn_speaker));
        assertFalse(audio.isSpeakerphoneOn());
        tap(talking.findViewById(R.id.call_btn_panel));
        tap(talking.findViewById(R.id.call_panel_mute));
        assertTrue(onlyCall().muted);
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
        tap(dialog().findViewById(R.id.call_second_hold_call_answer));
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
        tap(talking.findViewById(R.id.call_btn_end));
        assertTrue(ended() instanceof ACT_Main);
        assertTrue(ShadowSciCall.calls().isEmpty());
    }

    /**
     * Job 28: the user takes a cellular call and the talking screen shows 5115 on hold; a tap on
     * Resume with no call held to resume leaves it working: once Bob's call held 5115 and ended,
     * Resume resumes 5115.
     */
    @Test
    public void job28_resumeTakesAnotherTapAfterOneWithNothingToResume() {
        Activity talking = talkingWith("5115");
        ShadowSciCall.Call first = onlyCall();
        cellularCall(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, BOB);
        cellularCall(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        View resume = talking.findViewById(R.id.call_unhold_switcher);
        assertTrue(resume.isShown());
        tap(resume); // the engine held no call: there is nothing to resume
        AppStart.follow();

        long bob = ShadowSciCall.peerCalls(BOB, false);
        AppStart.follow();
        tap(dialog().findViewById(R.id.call_second_hold_call_answer));
        AppStart.follow();
        assertTrue(first.held);
        ShadowSciCall.peerHangsUp(bob);
        AppStart.follow();
        assertTrue(resume.isShown());
        tap(resume);
        AppStart.follow();
        assertFalse(first.held);
    }

    /** Job 28: transfer to a number typed in: the peer is handed on and the screen closes. */
    @Test
    public void job28_transferHandsTheCallOnToATypedNumber() {
        Activity talking = talkingWith("5115");
        ShadowSciCall.Call call = onlyCall();
        tap(talking.findViewById(R.id.call_btn_panel));
        tap(talking.findViewById(R.id.ect_sendEctRequest));
        AppStart.follow();
        tap(dialog().findViewById(R.id.delete_contact));
        AppStart.follow();
        Dialog input = dialog();
        ((EditText) input.findViewById(R.id.et_ectdial_number)).setText(BOB);
        tap(input.findViewById(R.id.bt_ectdial_sure));
        assertTrue(ended() instanceof ACT_Main);
        assertEquals(BOB, call.transferredTo);
        assertTrue(ShadowSciCall.calls().isEmpty());
    }

    /**
     * Job 28: while talking with 5115, Add call picks Bob from the contacts: 5115 is held while
     * Bob's call rings; Bob answers; Transfer puts the two through to each other (attended
     * transfer) and the screen closes.
     */
    @Test
    public void job28_addCallFromTheContactsThenAttendedTransfer() throws Exception {
        Activity talking = talkingWith("5115");
        ShadowSciCall.Call first = onlyCall();
        tap(talking.findViewById(R.id.call_btn_panel));
        tap(talking.findViewById(R.id.call_panel_add_call));
        Activity picker = AppStart.follow();
        assertTrue(picker instanceof ACT_CallSelectMultiPhone);
        ListView contacts = (ListView) picker.findViewById(R.id.im_listview);
        assertEquals(1, contacts.getCount());
        tapRow(contacts, "Bob Brown");
        tap(withText(picker.getWindow().getDecorView(), app().getString(R.string.done)));
        assertTrue(AppStart.follow() instanceof ACT_CallTalking);
        assertTrue(first.held);
        ShadowSciCall.Call second = ShadowSciCall.calls().get(1);
        assertEquals(BOB, second.peer);
        assertEquals(SciCall.STATUS_ALERTING, second.status);

        ShadowSciCall.peerAnswers(second.id);
        AppStart.follow();
        assertEquals(SciCall.STATUS_TALKING, second.status);
        tap(talking.findViewById(R.id.call_btn_panel));
        tap(talking.findViewById(R.id.ect_sendEctRequest));
        assertTrue(ended() instanceof ACT_Main);
        assertEquals("5115", second.transferredTo);
        assertTrue(ShadowSciCall.calls().isEmpty());
    }

    /**
     * Job 29: Bob's call rings out unanswered (a missed call, notified) and a call to 5115 is
     * ended; the Dial tab lists both, Missed only Bob's. His row opens his details, where a long
     * press deletes the call; back on the Dial tab, a long press on a row clears the whole log.
     */
    @Test
    public void job29_callLogFiltersOpensDetailsAndDeletes() throws Exception {
        long missed = ShadowSciCall.peerCalls(BOB, false);
        assertTrue(AppStart.follow() instanceof ACT_CallIncoming);
        ShadowSciCall.peerHangsUp(missed);
        AppStart.follow();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        tap(talkingWith("5115").findViewById(R.id.call_btn_end));
        Activity main = ended();
        longPress(main.findViewById(R.id.dial_backspace_button)); // clears the number typed
        ListView log = (ListView) main.findViewById(R.id.dial_call_record_list);
        waitForRows(log, 2);

        tap(main.findViewById(R.id.navbar_dial_menu));
        tap(popup().findViewById(R.id.menu_call_log_missed));
        waitForRows(log, 1);
        tapRow(log, 0);
        Activity details = AppStart.follow();
        assertTrue(details instanceof ACT_CallLogDetails);
        assertEquals("Bob Brown", text(details, R.id.contact_name));
        ListView calls = (ListView) details.findViewById(R.id.listview);
        assertEquals(2, calls.getCount()); // the header and Bob's call
        longPress(row(calls, 1));
        tap(dialog().findViewById(R.id.delete_sure));
        assertEquals(1, calls.getCount());

        assertTrue(open(withText(details.getWindow().getDecorView(), "Back")) instanceof ACT_Main);
        tap(main.findViewById(R.id.navbar_dial_menu));
        tap(popup().findViewById(R.id.menu_call_log_all));
        waitForRows(log, 1);
        longPress(row(log, 0));
        tap(withText(dialog().getWindow().getDecorView(), app().getString(R.string.dial_clear)));
        tap(dialog().findViewById(R.id.delete_sure));
        waitForRows(log, 0);
    }

    /** Job 29: a missed call from a saved Bahamas number opens its details with the call. */
    @Test
    public void job29_detailsOfAMissedCallFromANorthAmericanNumber() throws Exception {
        addContact("Cleo Carib", "+12425551234");
        ShadowSciCall.peerHangsUp(ShadowSciCall.peerCalls("+12425551234", false));
        AppStart.follow();
        Activity main = AppStart.follow();
        tap(main.findViewById(R.id.rl_navigationBar_item_dial));
        ListView log = (ListView) main.findViewById(R.id.dial_call_record_list);
        waitForRows(log, 1);
        tapRow(log, 0);
        Activity details = AppStart.follow();
        assertTrue(details instanceof ACT_CallLogDetails);
        assertEquals("Cleo Carib", text(details, R.id.contact_name));
        assertEquals(2, ((ListView) details.findViewById(R.id.listview)).getCount()); // the header and the call
    }

    /** The phone's cellular call changes state, as the phone tells the apps. */
    private void cellularCall(int state, String extraState, String number) {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle();
    }

    /** Job 30: in a cellular call with Bob, "share video" offers him a live video share. */
    @Test
    public void job30_videoShareOfferedInACellularCall() {
        ShadowSciCapq.signUp(BOB);
        // Bob's cellular call rings, the user takes it
        cellularCall(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, BOB);
        cellularCall(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, BOB);
        // the phone's own in-call screen (another app's task, which the start does not report) is
        // on top while Android runs the service the app started
        ActivityManager.RunningTaskInfo inCall = new ActivityManager.RunningTaskInfo();
        inCall.topActivity = new ComponentName("com.android.incallui", "com.android.incallui.InCallActivity");
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(inCall));
        AppStart.follow();
        View share = null;
        for (View window : windows()) {
            share = share != null ? share : window.findViewById(R.id.share_video_button);
        }
        assertTrue(share.isShown());
        assertTrue(share.isEnabled());
        tap(share);
        Activity invite = AppStart.follow();
        assertTrue(invite instanceof ACT_WarnningDialog);
        ShadowSciCall.Call shareCall = onlyCall();
        assertEquals(SciCall.TYPE_VIDEO_SHARE, shareCall.type);
        assertEquals(BOB, shareCall.peer);
        ShadowSciCall.peerAnswers(shareCall.id);
        assertTrue(AppStart.follow() instanceof ACT_CsCallVideoShare);

        // the cellular call ends: the share ends with it and the service stops, taking its buttons
        cellularCall(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        AppStart.follow();
        assertTrue(ShadowSciCall.calls().isEmpty());
        for (View window : windows()) {
            assertNull(window.findViewById(R.id.share_video_button));
        }
    }

    /** The windows the app added to the screen itself (over other apps). */
    private static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** Job 30: a video share coming in asks the user (warning dialog mode 9), who accepts it. */
    @Test
    public void job30_incomingVideoShareAsksTheUser() {
        ShadowSciCall.peerSharesVideo(BOB);
        Activity ask = AppStart.follow();
        assertTrue(ask instanceof ACT_WarnningDialog);
        assertEquals(9, ask.getIntent().getIntExtra("param_dialog_mode", -1));
        tap(dialog().findViewById(R.id.delete_sure));
        assertTrue(AppStart.follow() instanceof ACT_CsCallVideoShare);
        assertEquals(SciCall.STATUS_TALKING, onlyCall().status);
    }

    /**
     * Job 31: Settings, Call settings, left and opened again (its rows kept as shown), forward
     * always to a number: the network takes the service call.
     */
    @Test
    public void job31_alwaysForwardingNumberSet() {
        Activity settings = settingsFrom(AppStart.follow());
        assertTrue(settings instanceof ACT_Settings);
        assertTrue(open(settings.findViewById(R.id.settings_call)) instanceof ACT_Settings_Call);
        assertTrue(FromStart.back(AppStart.follow()) instanceof ACT_Settings);
        Activity call = open(settings.findViewById(R.id.settings_call));
        assertTrue(call instanceof ACT_Settings_Call);
        tap(call.findViewById(R.id.setting_call_always));
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.setting_call_dialog_edit)).setText("+375297777777");
        tap(dialog.findViewById(R.id.call_enable));
        Activity outgoing = ended();
        assertEquals(Collections.singletonList("*21*+375297777777#"), ShadowSciCall.endedPeers);
        assertTrue(outgoing instanceof ACT_Settings_Call);
        assertTrue(text(outgoing, R.id.always_forward_number).endsWith("+375297777777"));
        assertTrue(SharedPrefsHelper.getString("CALL_FORWARD_ALWAYS_VALUE", "").endsWith("+375297777777"));
    }
}
