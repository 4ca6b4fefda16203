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
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.activity.ACT_Chat;
import by.pribevia.maxiphone.android.activity.ACT_ChatGroupChatSetting;
import by.pribevia.maxiphone.android.activity.ACT_ChatGroupTopicSet;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_SelectMultiRCSPhone;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.MessageConversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Chat screens used as their user does: the emoticon panel of a chat, a group's topic and quitting it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatScreensJobsTest {
    private ACT_Main main;

    @Before
    public void signedInOnWifi() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        ContactsJobsTest.signIn();
        main = Robolectric.buildActivity(ACT_Main.class).setup().get();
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

    /** The clickable cell that holds the given word. */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger on the list row that shows the given word. */
    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, text)) {
                assertTrue(row.isShown());
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean hasText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Home "+" with the picked numbers: the intent of the chat it opens. */
    private Intent chatFromHome(Intent picked) {
        main.findViewById(R.id.navbar_chat_add).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ACT_SelectMultiRCSPhone.class.getName(), pick.getComponent().getClassName());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Job 12 with faces: Attach > Emoticons opens the faces below the message list, which keeps
     * its room; a face goes into the text, and Send sends it.
     */
    @Test
    public void faceFromEmoticonPanelIsSent() {
        String peer = "+375291230001";
        Activity chat = Robolectric.buildActivity(ACT_Chat.class,
                chatFromHome(new Intent().putExtra("NUMBER", new String[] {peer}).putExtra("ONE_TO_ONE", true)))
                .setup().get();
        ShadowLooper.idleMainLooper();
        tap(chat.findViewById(R.id.ibGCBottomAttach));
        tap(withText(chat.findViewById(R.id.menupages), chat.getString(R.string.im_menu_Expression)));
        View faces = chat.findViewById(R.id.addFaceView);
        View list = chat.findViewById(R.id.lvMessageDetail);
        assertTrue(faces.isShown());
        assertTrue(list.getHeight() > faces.getHeight());

        GridView page = (GridView) ((ViewPager) faces).getChildAt(0);
        page.performItemClick(page.getChildAt(0), 0, 0);
        String face = ((EditText) chat.findViewById(R.id.etIMMsg)).getText().toString();
        assertEquals(new String(Character.toChars(0x1F600)), face);
        tap(chat.findViewById(R.id.btnSend));
        assertEquals(face, MessageConversation.getConversationByNumber(peer).getMessageList(10).get(0).getBody());
    }

    /** A group's settings: Topic opens the topic screen, whose Done sets it; Quit, confirmed, leaves the group. */
    @Test
    public void groupTopicDoneThenQuit() {
        Intent group = chatFromHome(new Intent().putExtra("NUMBER", new String[] {"+375291230002", "+375291230003"})
                .putExtra("GROUP_TOPIC", "Trip"));
        GroupConversation conversation = (GroupConversation) group.getSerializableExtra("CONVERSATION");
        Activity settings = Robolectric.buildActivity(ACT_ChatGroupChatSetting.class, new Intent()
                .putExtra("ENTRANCE", "ENTER_CHAT_FROM_GROUP_CHAT_MANAGEMENT").putExtra("CONVERSATION", conversation))
                .setup().get();
        ListView rows = (ListView) settings.findViewById(R.id.lvMessageList);
        tapRow(rows, settings.getString(R.string.topic));
        Intent topicScreen = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity topic = Robolectric.buildActivity(ACT_ChatGroupTopicSet.class, topicScreen).setup().get();
        ((EditText) topic.findViewById(R.id.topic_input_edit)).setText("Ski trip");
        tap(withText(topic.getWindow().getDecorView(), topic.getString(R.string.done)));
        assertTrue(topic.isFinishing());
        assertEquals("Ski trip", shadowOf(topic).getResultIntent().getStringExtra("GroupTopic"));
        shadowOf(settings).receiveResult(topicScreen, Activity.RESULT_OK, shadowOf(topic).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(hasText(rows, "Ski trip"));

        rows.setSelection(rows.getCount() - 1);
        ShadowLooper.idleMainLooper();
        tap(settings.findViewById(R.id.quit_group_chat));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure));
        assertTrue(settings.isFinishing());
        assertEquals("quit group chat", shadowOf(settings).getResultIntent().getStringExtra("action"));
    }
}
