package by.pribevia.maxiphone.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_Chat;
import by.pribevia.maxiphone.android.activity.ACT_ChatGroupChat;
import by.pribevia.maxiphone.android.activity.ACT_Home_Chat;
import by.pribevia.maxiphone.android.activity.ACT_Chat_Select_Image_View;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_SelectMultiRCSPhone;
import by.pribevia.maxiphone.android.model.CallRecord;
import by.pribevia.maxiphone2.R;

import com.huawei.doodle.Doodle_CreateActivity;
import com.huawei.rcs.location.HuaweiMapActivity;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.LocationMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.plugin.PluginInfo;
import com.huawei.rcs.plugin.PluginManager;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciImCb;
import com.huawei.sci.SciShare;
import com.huawei.sci.ShadowSciIm;
import com.huawei.sci.ShadowSciShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Jobs 13, 15, 21, 22 of gaps/jobs.md (files, images, location, doodle with the file-transfer server) and Home search. */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {
    private static int nextPeer = 1234570;
    private String peer = "+37529" + (nextPeer++);
    private Application app;
    private ACT_Main main;

    /** The user signs in from the launcher, as in ChatJobsTest, then uses ACT_Main's Home. */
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
        // The phone's shared storage is mounted, with room (the start does not say so yet: issue 13).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        Activity login = AppStart.launch();
        ((EditText) login.findViewById(R.id.login_edit_account)).setText("291234567");
        ((EditText) login.findViewById(R.id.login_edit_password)).setText("secret12");
        View button = login.findViewById(R.id.login_btn_login);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, button.getWidth() / 2f, button.getHeight() / 2f, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, button.getWidth() / 2f, button.getHeight() / 2f, 0));
        AppStart.follow();
        assertTrue(LoginApi.isImsConnected());
        main = Robolectric.buildActivity(ACT_Main.class).setup().get();
    }

    /** Opens a one-to-one chat from Home "+" with the peer picked. */
    private ACT_Chat openChatFromHome() {
        main.findViewById(R.id.navbar_chat_add).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ACT_SelectMultiRCSPhone.class.getName(), pick.getComponent().getClassName());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("NUMBER", new String[] {peer}).putExtra("ONE_TO_ONE", true));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT_Chat.class.getName(), open.getComponent().getClassName());
        ACT_Chat chat = Robolectric.buildActivity(ACT_Chat.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        return chat;
    }

    private List<Message> messages() {
        return MessageConversation.getConversationByNumber(peer).getMessageList(10);
    }

    /** Runs the main looper while the clock moves on by this much, letting worker threads finish. */
    private static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Taps the attach button, then the menu entry with this text. */
    private static void attach(ACT_Chat chat, int text) {
        chat.findViewById(R.id.ibGCBottomAttach).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(clickText(chat.getWindow().getDecorView(), chat.getString(text)));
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

    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Job 13: an image from the gallery and a file from the file menu go to the peer; each shows
     * its progress and ends sent.
     */
    @Test
    public void sendImageAndFileWithProgress() throws Exception {
        File png = picture(new File(app.getCacheDir(), "pic.png"));
        File doc = picture(new File(app.getCacheDir(), "scan.png"));
        ACT_Chat chat = openChatFromHome();
        attach(chat, R.string.add_image);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent preview = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ACT_Chat_Select_Image_View.class.getName(), preview.getComponent().getClassName());
        shadowOf(chat).receiveResult(preview, Activity.RESULT_OK, new Intent());
        attach(chat, R.string.im_file_select);
        Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_video).performClick();
        runFor(ShadowSciShare.STEP_MS);
        // The bubbles' progress, as the chat keeps it from the transfer's progress events.
        Map<Long, CallRecord> progress = ReflectionHelpers.getField(chat, "progressMap");
        long image = messages().get(0).getKeyId();
        assertEquals(50, progress.get(image).id);
        runFor(1000);
        List<Message> list = messages();
        assertEquals(2, list.size());
        assertTrue(list.get(0) instanceof ImageMessage);
        assertEquals(4, list.get(1).getType());
        for (Message message : list) {
            assertEquals(100, progress.get(message.getKeyId()).id);
            assertEquals(16, message.getStatus());
        }
        List<ShadowSciShare.Transfer> sent = ShadowSciShare.sent();
        assertEquals(peer, sent.get(sent.size() - 2).peer);
        assertTrue(Arrays.equals(sent.get(sent.size() - 1).content, Files.readAllBytes(doc.toPath())));
        assertEquals(3, ((ListView) chat.findViewById(R.id.lvMessageDetail)).getCount());
    }

    /** Job 15: a file the peer offers comes into the open chat as a file, and is stored once received. */
    @Test
    public void receiveFileInOpenChat() throws Exception {
        SciCfg.setDmParam(SysApi.DM_OPENAPI_FTAUTACCEPT, "1"); // the operator provisions auto-accept
        ACT_Chat chat = openChatFromHome();
        byte[] pdf = "%PDF-1.4 budget".getBytes("utf-8");
        // The sender as a number: SciCfg.getUriUserPart has no stand-in yet (issue 12).
        ShadowSciShare.offerFile(peer, "budget.pdf", pdf, SciShare.SHARE_TYPE_FILE);
        runFor(3 * ShadowSciShare.STEP_MS + 500);
        List<Message> list = messages();
        assertEquals(1, list.size());
        assertEquals(4, list.get(0).getType());
        FileMessage file = (FileMessage) list.get(0);
        assertEquals(4, file.getStatus()); // received
        assertTrue(file.getFileName(), file.getFileName().endsWith("/RCS/receivedFile/budget.pdf"));
        assertTrue(Arrays.equals(pdf, Files.readAllBytes(new File(file.getFileName()).toPath())));
        assertEquals(2, ((ListView) chat.findViewById(R.id.lvMessageDetail)).getCount());
    }

    /** Job 21: "Share location" opens the map at the phone's fix; sending it puts the fix in the chat. */
    @Test
    public void sendLocationFromPhoneFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ACT_Chat chat = openChatFromHome();
        attach(chat, R.string.im_share_location);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(HuaweiMapActivity.class.getName(), pick.getComponent().getClassName());
        HuaweiMapActivity map = Robolectric.buildActivity(HuaweiMapActivity.class, pick).setup().get();
        ShadowLooper.idleMainLooper();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.90);
        fix.setLongitude(27.56);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        runFor(500);
        map.findViewById(R.id.ll_show_location).performClick();
        for (int i = 0; i < 250 && !map.isFinishing(); i++) {
            runFor(50);
        }
        shadowOf(chat).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        ShadowLooper.idleMainLooper();
        List<Message> list = messages();
        assertEquals(1, list.size());
        assertTrue(list.get(0) instanceof LocationMessage);
        assertTrue(list.get(0).getBody(), list.get(0).getBody().startsWith("http://maps.google.com/?q=53.9,27.56&"));
        assertTrue(ShadowSciIm.sentTexts().contains(peer + ":" + list.get(0).getBody()));
        assertEquals(16, list.get(0).getStatus());
    }

    /** Job 22: a doodle drawn from a group's attach panel is sent to the group as an image and shows. */
    @Test
    public void doodleToGroup() throws Exception {
        for (PluginInfo plugin : PluginManager.getPlugins()) {
            if (plugin.getId() == 65284) {
                PluginManager.install(plugin); // Settings > Plug-ins > Doodle > install
            }
        }
        main.findViewById(R.id.navbar_chat_add).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("NUMBER", new String[] {peer, "+375292222222"}).putExtra("GROUP_TOPIC", "Trip"));
        ShadowLooper.idleMainLooper();
        Intent created = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT_ChatGroupChat.class.getName(), created.getComponent().getClassName());
        // Later the user opens the group from Home, as its row does (MainHomeView:1181); Home does
        // not list the row yet (HwRCSPreference.getCurUsername after sign-in, issue 15).
        GroupConversation conv = (GroupConversation) created.getSerializableExtra("CONVERSATION");
        ACT_ChatGroupChat.startWithSearchMsg(main, GroupConversation.getConversationByGroupId(conv.getGroupID()));
        Intent open = shadowOf(main).getNextStartedActivity();
        ACT_ChatGroupChat chat = Robolectric.buildActivity(ACT_ChatGroupChat.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pages = (ViewPager) chat.findViewById(R.id.menupages);
        View doodle = withTag((View) pages.getAdapter().instantiateItem(pages, 0), PluginInfo.class);
        doodle.performClick();
        ShadowActivity.IntentForResult canvas = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Doodle_CreateActivity.class.getName(), canvas.intent.getComponent().getClassName());
        Robolectric.buildActivity(Doodle_CreateActivity.class, canvas.intent).setup();
        File drawing = picture(new File(app.getFilesDir(), "doodle.png"));
        shadowOf(chat).receiveResult(canvas.intent, Activity.RESULT_OK, new Intent().putExtra("filePath", drawing.getPath()));
        runFor(1000);
        ListView list = (ListView) chat.findViewById(R.id.lvMessageDetail);
        assertEquals(2, list.getAdapter().getCount()); // the "load more" header and the image bubble
        List<Message> stored = GroupConversation.getConversationByGroupId(conv.getGroupID()).getMessageList(10);
        Message image = stored.get(stored.size() - 1);
        assertTrue(image instanceof ImageMessage);
        assertEquals(16, image.getStatus());
        List<ShadowSciShare.Transfer> sent = ShadowSciShare.sent();
        assertEquals(ShadowSciIm.group("Trip").globalId, sent.get(sent.size() - 1).peer);
    }

    /** Home search: a word finds the conversation whose messages hold it, and no other. */
    @Test
    public void searchWordFromHome() throws Exception {
        SciImCb.imCbRecvMsg("g-s1", "2026-12-12T20:00:00Z", "Peer", peer, "see you at the lake".getBytes("utf-8"),
                null, null, null, null, true, 0);
        SciImCb.imCbRecvMsg("g-s2", "2026-12-12T20:01:00Z", "Ann", "+375292222222", "hello".getBytes("utf-8"),
                null, null, null, null, true, 0);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.navbar_chat_search).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT_Home_Chat.class.getName(), next.getComponent().getClassName());
        ACT_Home_Chat search = Robolectric.buildActivity(ACT_Home_Chat.class, next).setup().get();
        runFor(500); // the conversations load off the main thread
        ListView list = (ListView) search.findViewById(R.id.lvMessageList);
        assertTrue(list.getAdapter().getCount() >= 2);
        ((EditText) search.findViewById(R.id.search_editText)).setText("lake");
        runFor(500);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(peer, ((Conversation) list.getAdapter().getItem(0)).getNumber());
        ((EditText) search.findViewById(R.id.search_editText)).setText("desert");
        runFor(500);
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty).getVisibility());
    }

    private static View withTag(View view, Class<?> type) {
        if (type.isInstance(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withTag(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
