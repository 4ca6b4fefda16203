package by.pribevia.maxiphone.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_Chat;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_SelectMultiRCSPhone;
import by.pribevia.maxiphone.android.activity.ACT_TurnToChat;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.sci.ShadowSciIm;
import com.huawei.sci.SciImCb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 10-16 of gaps/jobs.md section 2: the one-to-one chat (files and images: FileJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static int nextPeer = 1234560;
    /** A new peer for each test: the message store outlives one test. */
    private String peer = "+37529" + (nextPeer++);
    private Application app;
    private ACT_Main main;

    /** The user signs in from the launcher (AppStart, as SignInTest), then uses ACT_Main's Home. */
    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("by");
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
        Activity login = AppStart.launch();
        ((EditText) login.findViewById(R.id.login_edit_account)).setText("291234567");
        ((EditText) login.findViewById(R.id.login_edit_password)).setText("secret12");
        View button = login.findViewById(R.id.login_btn_login);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, button.getWidth() / 2f, button.getHeight() / 2f, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, button.getWidth() / 2f, button.getHeight() / 2f, 0));
        AppStart.follow();
        assertTrue(LoginApi.isImsConnected());
        // Home as the user sees it once signed in (ACT_Login's own move on is the sign-in job's).
        main = Robolectric.buildActivity(ACT_Main.class).setup().get();
    }

    /** Opens a one-to-one chat from Home "+" with one number picked. */
    private ACT_Chat openChatFromHome() {
        main.findViewById(R.id.navbar_chat_add).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ACT_SelectMultiRCSPhone.class.getName(), pick.getComponent().getClassName());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("NUMBER", new String[] {peer}).putExtra("ONE_TO_ONE", true));
        return start(shadowOf(main).getNextStartedActivity());
    }

    private ACT_Chat start(Intent open) {
        assertEquals(ACT_Chat.class.getName(), open.getComponent().getClassName());
        assertEquals(peer, open.getStringExtra("papam_number"));
        ACT_Chat chat = Robolectric.buildActivity(ACT_Chat.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        return chat;
    }

    /** The network delivers a text from the peer. */
    private void peerSends(String globalId, String text) throws Exception {
        SciImCb.imCbRecvMsg(globalId, "2026-12-12T20:00:00Z", "Peer", peer, text.getBytes("utf-8"), null, null,
                null, null, true, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private List<Message> messages() {
        return MessageConversation.getConversationByNumber(peer).getMessageList(10);
    }

    /** Clicks the clickable cell around the text (menu entries built by the app). */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Job 10: a conversation shows on Home; tapping it opens its chat. */
    @Test
    public void browseConversationsOnHome() throws Exception {
        ListView list = (ListView) main.findViewById(R.id.lvMessageList);
        int before = list.getAdapter().getCount();
        peerSends("g-10", "hi there");
        assertEquals(before + 1, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(peer, open.getStringExtra("papam_number"));
        ACT_Chat chat = start(open);
        assertEquals(2, ((ListView) chat.findViewById(R.id.lvMessageDetail)).getCount());
    }

    /** Jobs 11, 12: a new chat from Home "+"; a typed text is shown and goes to the peer. */
    @Test
    public void sendTextFromNewChat() {
        ACT_Chat chat = openChatFromHome();
        ((EditText) chat.findViewById(R.id.etIMMsg)).setText("hello");
        chat.findViewById(R.id.btnSend).performClick();
        ShadowLooper.idleMainLooper();
        List<Message> list = messages();
        assertEquals(1, list.size());
        assertEquals("hello", list.get(0).getBody());
        assertTrue(ShadowSciIm.sentTexts().contains(peer + ":hello"));
        System.out.println("STATUS " + list.get(0).getStatus());
        assertEquals(2, ((ListView) chat.findViewById(R.id.lvMessageDetail)).getCount());
    }

    /** Job 14: an incoming text raises a notification; tapping it opens the sender's chat. */
    @Test
    public void receiveNotifyAndQuickReply() throws Exception {
        peerSends("g-14", "are you there?");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ACT_TurnToChat.class.getName(), tap.getComponent().getClassName());
        ACT_TurnToChat turn = Robolectric.buildActivity(ACT_TurnToChat.class, tap).setup().get();
        start(shadowOf(turn).getNextStartedActivity());
    }

    /** Job 14: a text that comes while the app is in front raises no popup screen over it. */
    @Test
    public void textWhileTheAppIsInFrontRaisesNoPopup() throws Exception {
        peerSends("g-15", "hello");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Job 16: long-press a bubble; "copy" puts the text on the clipboard, "delete" removes the message. */
    @Test
    public void copyAndDeleteMessage() throws Exception {
        peerSends("g-16", "keep me");
        ACT_Chat chat = openChatFromHome();
        ListView lv = (ListView) chat.findViewById(R.id.lvMessageDetail);
        View row = lv.getAdapter().getView(1, null, lv);
        Message msg = messages().get(0);
        View bubble = findTagged(row, msg);
        assertNotNull(bubble);
        assertTrue(bubble.performLongClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.copy_mesg).performClick();
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("keep me", cb.getText().toString());
        bubble.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_msg).performClick();
        assertTrue(messages().isEmpty());
    }

    /** The view of a list row that carries the message and takes the long-press. */
    private static View findTagged(View view, Object tag) {
        if (view.isLongClickable() && view.getTag() instanceof Message
                && ((Message) view.getTag()).getKeyId() == ((Message) tag).getKeyId()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Texts over 400 characters go out as parts of 400, in order. */
    @Test
    public void longTextIsSplitInParts() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 450; i++) {
            text.append((char) ('a' + i % 26));
        }
        ACT_Chat chat = openChatFromHome();
        ((EditText) chat.findViewById(R.id.etIMMsg)).setText(text);
        chat.findViewById(R.id.btnSend).performClick();
        for (int i = 0; i < 100 && messages().size() < 2; i++) {
            Thread.sleep(20);
        }
        List<Message> list = messages();
        assertEquals(2, list.size());
        assertEquals(text.substring(0, 400), list.get(0).getBody());
        assertEquals(text.substring(400), list.get(1).getBody());
    }
}
