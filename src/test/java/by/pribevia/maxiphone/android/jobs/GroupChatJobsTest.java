package by.pribevia.maxiphone.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.HwRCSApplication;
import by.pribevia.maxiphone.android.activity.ACT_ChatGroupChat;
import by.pribevia.maxiphone.android.activity.ACT_ChatGroupInvite;
import by.pribevia.maxiphone.android.activity.ACT_FileBrowser;
import by.pribevia.maxiphone.android.activity.ACT_FileTransfer;
import by.pribevia.maxiphone.android.activity.ACT_SelectSinglePhone;
import by.pribevia.maxiphone.android.activity.ACT_Home_Chat;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_SelectMultiRCSPhone;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.HwRCSPreference;
import com.huawei.rcs.message.Message;
import com.huawei.sci.ShadowSciIm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 17-23 of gaps/jobs.md section 2: group chat, search, share, batch transfer (location, doodle: FileJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest {
    private static final String BOB = "+375291111111";
    private static final String ANN = "+375292222222";

    private ACT_Main main;

    @Before
    public void onWifi() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        signedInUser();
    }

    /** The signed-in user, as the message provider records it on login: the lists show his groups. */
    private static void signedInUser() {
        HwRCSPreference.setCurUsername("+375290000000");
    }

    /** Home "+": the picked numbers become a group with this topic; returns the intent opening it. */
    private Intent createGroupFromHome(String topic, String... numbers) {
        main.findViewById(R.id.navbar_chat_add).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ACT_SelectMultiRCSPhone.class.getName(), pick.getComponent().getClassName());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("NUMBER", numbers).putExtra("GROUP_TOPIC", topic));
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT_ChatGroupChat.class.getName(), open.getComponent().getClassName());
        return open;
    }

    private static void waitFor(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 250 && (count < 0 ? list.getAdapter().getCount() == 0 : list.getAdapter().getCount() != count); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Job 17: Home "+" with two numbers creates the group on the server; a text typed in it is kept. */
    @Test
    public void createGroupFromHomeAndChat() {
        HwRCSPreference.setCurUsername(null); // not signed in (no sign-in stand-in in this test)
        Intent open = createGroupFromHome("Trip", BOB, ANN);
        ACT_ChatGroupChat chat = Robolectric.buildActivity(ACT_ChatGroupChat.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Trip", ((TextView) chat.findViewById(R.id.group_chat_topic)).getText().toString());
        assertEquals(Arrays.asList(BOB, ANN), ShadowSciIm.group("Trip").members);

        ((EditText) chat.findViewById(R.id.etIMMsg)).setText("hello all");
        chat.findViewById(R.id.btnSend).performClick();
        ShadowLooper.idleMainLooper();
        GroupConversation conv = (GroupConversation) open.getSerializableExtra("CONVERSATION");
        List<Message> stored = GroupConversation.getConversationByGroupId(conv.getGroupID()).getMessageList(10);
        assertEquals("hello all", stored.get(stored.size() - 1).getBody());
        assertEquals("", ((EditText) chat.findViewById(R.id.etIMMsg)).getText().toString());
    }

    /** Job 18: a remote user's invite pops up ACT_ChatGroupInvite; accepting joins the group on the server. */
    @Test
    public void groupInvitePopupAccept() {
        ShadowSciIm.inviteFrom("sip:" + BOB + "@ims", "Party", Arrays.asList(BOB, ANN));
        ShadowLooper.idleMainLooper();
        // The app's invite receiver queued it for the popup screen it starts.
        assertEquals("Party", HwRCSApplication.installCrashHandler().get(0).getTopic());
        Activity invite = Robolectric.buildActivity(ACT_ChatGroupInvite.class).setup().get();
        assertNull(ShadowSciIm.group("Party"));
        invite.findViewById(R.id.tvGroupPopupAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowSciIm.group("Party"));
    }

    /** Job 19: Home search opens ACT_Home_Chat over the conversation list (the keyword filter: see report). */
    @Test
    public void searchConversationsFromHome() throws InterruptedException {
        createGroupFromHome("Skiing", BOB, ANN);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.navbar_chat_search).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT_Home_Chat.class.getName(), next.getComponent().getClassName());
        ACT_Home_Chat search = Robolectric.buildActivity(ACT_Home_Chat.class, next).setup().get();
        ListView list = (ListView) search.findViewById(R.id.lvMessageList);
        waitFor(list, -1); // until the conversations, loaded off the main thread, are listed
        assertTrue(list.getAdapter().getCount() > 0);
    }

    /** A small PNG in the app's files, standing in for a photo or a drawing. */
    private static File png(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Job 20: a photo shared from another app, sent into the group picked for it (ACT_SelectSinglePhone's hand-on). */
    @Test
    public void sharePhotoIntoGroup() throws Exception {
        Intent group = createGroupFromHome("Trip", BOB, ANN);
        ShadowLooper.idleMainLooper();
        List<Uri> uris = Arrays.asList(Uri.fromFile(png("shared.png")));
        ACT_ChatGroupChat.startWithMedia(main, (GroupConversation) group.getSerializableExtra("CONVERSATION"),
                new ArrayList<Uri>(uris), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        ACT_ChatGroupChat chat = Robolectric.buildActivity(ACT_ChatGroupChat.class, open).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.lvMessageDetail);
        waitFor(list, 2);
        assertEquals(2, list.getAdapter().getCount()); // the "load more" header and the image bubble
    }

    /** Job 23: batch transfer takes files from ACT_FileBrowser and receivers from ACT_SelectMultiRCSPhone. */
    @Test
    public void batchFileTransferPicksFilesAndReceivers() throws Exception {
        ACT_FileTransfer transfer = Robolectric.buildActivity(ACT_FileTransfer.class).setup().get();
        transfer.findViewById(R.id.file_transfer_choose_files).performClick();
        ShadowActivity.IntentForResult files = shadowOf(transfer).getNextStartedActivityForResult();
        assertEquals(ACT_FileBrowser.class.getName(), files.intent.getComponent().getClassName());
        shadowOf(transfer).receiveResult(files.intent, Activity.RESULT_OK,
                new Intent().putExtra("filePathArray", new String[] {png("a.png").getPath()}));
        transfer.findViewById(R.id.file_transfer_choose_receivers).performClick();
        ShadowActivity.IntentForResult people = shadowOf(transfer).getNextStartedActivityForResult();
        assertEquals(101, people.requestCode);
        shadowOf(transfer).receiveResult(people.intent, Activity.RESULT_OK,
                new Intent().putExtra("NUMBER", new String[] {BOB, ANN}));
        transfer.findViewById(R.id.file_transfer_start_send).performClick();
        ShadowLooper.idleMainLooper();
        // Not signed in to IMS here: the run stops with the "disconnected" toast.
        assertEquals(transfer.getString(R.string.im_disconnect), ShadowToast.getTextOfLatestToast());
    }
}
