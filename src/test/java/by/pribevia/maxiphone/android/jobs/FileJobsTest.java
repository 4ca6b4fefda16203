package by.pribevia.maxiphone.android.jobs;

import static by.pribevia.maxiphone.android.jobs.ChatSteps.bubbles;
import static by.pribevia.maxiphone.android.jobs.ChatSteps.messagesWith;
import static by.pribevia.maxiphone.android.jobs.ChatSteps.newChat;
import static by.pribevia.maxiphone.android.jobs.ChatSteps.send;
import static by.pribevia.maxiphone.android.jobs.ChatSteps.settle;
import static by.pribevia.maxiphone.android.jobs.ChatSteps.signedInWithContacts;
import static by.pribevia.maxiphone.android.jobs.FromStart.BOB;
import static by.pribevia.maxiphone.android.jobs.FromStart.app;
import static by.pribevia.maxiphone.android.jobs.FromStart.back;
import static by.pribevia.maxiphone.android.jobs.FromStart.drag;
import static by.pribevia.maxiphone.android.jobs.FromStart.find;
import static by.pribevia.maxiphone.android.jobs.FromStart.onStorage;
import static by.pribevia.maxiphone.android.jobs.FromStart.open;
import static by.pribevia.maxiphone.android.jobs.FromStart.pluginPage;
import static by.pribevia.maxiphone.android.jobs.FromStart.settingsFrom;
import static by.pribevia.maxiphone.android.jobs.FromStart.tap;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapRow;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapRowWhenShown;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapText;
import static by.pribevia.maxiphone.android.jobs.FromStart.text;
import static by.pribevia.maxiphone.android.jobs.FromStart.textsOf;
import static by.pribevia.maxiphone.android.jobs.FromStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_ChatGroupChat;
import by.pribevia.maxiphone.android.activity.ACT_FileBrowser;
import by.pribevia.maxiphone.android.model.CallRecord;
import by.pribevia.maxiphone2.R;

import com.huawei.doodle.Doodle_CreateActivity;
import com.huawei.rcs.location.HuaweiMapActivity;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.LocationMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.plugin.PluginInfo;
import com.huawei.sci.SciShare;
import com.huawei.sci.ShadowSciIm;
import com.huawei.sci.ShadowSciShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Jobs 13, 15, 21, 22 of gaps/jobs.md (files, images, location, doodle) from the start, with the file-transfer server. */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {
    private static final byte[] PDF = "%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\n%%EOF\n".getBytes();

    private static byte[] png() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The attach button, then the menu entry with this text. */
    private static void attach(Activity chat, int entry) {
        open(chat.findViewById(R.id.ibGCBottomAttach));
        tapText(chat.getWindow().getDecorView(), chat.getString(entry));
    }

    /** The file menu: the phone's files, a folder, a file in it. */
    private static Activity pickFile(Activity chat, String folder, String name) {
        attach(chat, R.string.im_file_select);
        Activity browser = AppStart.follow();
        assertTrue(browser instanceof ACT_FileBrowser);
        tapRow((ListView) browser.findViewById(R.id.list_file), folder);
        tapRow((ListView) browser.findViewById(R.id.list_file), name);
        return AppStart.follow();
    }

    /**
     * Job 13: from the file menu, a picture (previewed, then sent as an image) and a PDF (sent as a
     * file) go to Bob; each shows its progress and ends sent, with its content on the server.
     */
    @Test
    public void sendAnImageAndAPdfWithProgress() throws Exception {
        Activity chat = newChat(signedInWithContacts(), null, "Bob Brown");
        onStorage("Download/pic.png", png());
        File pdf = onStorage("Download/budget.pdf", PDF);
        Activity preview = pickFile(chat, "Download", "pic.png");
        tapText(preview.getWindow().getDecorView(), app().getString(android.R.string.ok));
        AppStart.follow();
        assertTrue(pickFile(chat, "Download", "budget.pdf") == chat);
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return ShadowSciShare.sent().size() == 2; // the file's preview is made off the main thread
            }
        });
        settle(1000);
        List<Message> list = messagesWith(BOB);
        assertEquals(2, list.size());
        assertTrue(list.get(0) instanceof ImageMessage);
        assertEquals(4, list.get(1).getType());
        // The bubbles' progress, as the chat keeps it from the transfer's progress events.
        Map<Long, CallRecord> progress = ReflectionHelpers.getField(chat, "progressMap");
        for (Message message : list) {
            assertEquals(100, progress.get(message.getKeyId()).id);
            assertEquals(16, message.getStatus());
        }
        assertEquals(BOB, ShadowSciShare.sent().get(0).peer);
        assertTrue(Arrays.equals(PDF, ShadowSciShare.sent().get(1).content));
        assertTrue(Arrays.equals(PDF, Files.readAllBytes(pdf.toPath())));
        assertEquals(3, bubbles(chat).getCount());
    }

    /**
     * Job 15: a pdf Bob offers comes into the open chat with Accept (the operator provisions no
     * auto-accept); accepted, it is stored as a file and opens in the phone's pdf viewer.
     */
    @Test
    public void receiveAFileInTheOpenChatAndOpenIt() throws Exception {
        ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.View");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        final Activity chat = newChat(signedInWithContacts(), null, "Bob Brown");
        // The chat re-reads its list on a worker thread as it shows, and drops a change that comes
        // while a read runs; on a phone that read ends long before a file comes, here the clock leaps.
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return !(Boolean) ReflectionHelpers.getField(chat, "isUpdating");
            }
        });
        ShadowSciShare.offerFile("sip:" + BOB + "@ims", "budget.pdf", PDF, SciShare.SHARE_TYPE_FILE);
        assertTrue(AppStart.follow() == chat);
        assertShows(bubbles(chat), chat.getString(R.string.accept_video_share));
        AppStart.saveScreen(chat, new File("target/file-offered.png"));
        tapText(bubbles(chat), chat.getString(R.string.accept_video_share));
        settle(1000);
        List<Message> list = messagesWith(BOB);
        assertEquals(1, list.size());
        assertEquals(4, list.get(0).getType());
        FileMessage file = (FileMessage) list.get(0);
        assertEquals(4, file.getStatus()); // received
        assertTrue(file.getFileName(), file.getFileName().endsWith("/RCS/receivedFile/budget.pdf"));
        assertTrue(Arrays.equals(PDF, Files.readAllBytes(new File(file.getFileName()).toPath())));
        assertShows(bubbles(chat), "budget  0.51KB"); // the name without its suffix, then the size
        assertEquals(2, bubbles(chat).getCount());
        tap(find(bubbles(chat), new FromStart.Match() {
            public boolean is(View view) {
                return view.getId() == R.id.rlReceiveFileContent && view.isShown();
            }
        }));
        Intent view = shadowOf(app()).peekNextStartedActivity();
        assertEquals(viewer, app().getPackageManager().resolveActivity(view, 0).activityInfo.getComponentName());
        assertEquals(file.getFileName(), view.getData().getPath());
    }

    /**
     * Looks at the chat until a row it shows holds this text, up to 10 s: the chat re-reads its
     * list on a worker thread after each change, and that read may finish late on a busy phone.
     */
    private static void assertShows(ListView list, String text) throws InterruptedException {
        for (int i = 0; i < 1000 && !shownTexts(list).contains(text); i++) {
            settle(50);
        }
        assertTrue(shownTexts(list).toString(), shownTexts(list).contains(text));
    }

    /** The texts of the rows the list shows. */
    private static List<String> shownTexts(ListView list) {
        List<String> shown = new ArrayList<String>();
        for (int row = 0; row < list.getChildCount(); row++) {
            if (list.getChildAt(row).isShown()) {
                for (String text : textsOf(list.getChildAt(row))) {
                    shown.add(text.trim());
                }
            }
        }
        return shown;
    }

    /**
     * Job 21: "Share location" opens the map at the phone's fix; sending it puts the fix in the chat,
     * its bubble on the sent side.
     */
    @Test
    public void sendTheLocationFromThePhonesFix() throws Exception {
        Activity chat = newChat(signedInWithContacts(), null, "Bob Brown");
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        attach(chat, R.string.im_share_location);
        final Activity map = AppStart.follow();
        assertTrue(map instanceof HuaweiMapActivity);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.90);
        fix.setLongitude(27.56);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        settle(500);
        tap(map.findViewById(R.id.ll_show_location));
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return map.isFinishing(); // the address is looked up off the main thread
            }
        });
        assertTrue(AppStart.follow() == chat);
        List<Message> list = messagesWith(BOB);
        assertEquals(1, list.size());
        assertTrue(list.get(0) instanceof LocationMessage);
        assertTrue(list.get(0).getBody(), list.get(0).getBody().startsWith("http://maps.google.com/?q=53.9,27.56&"));
        assertTrue(ShadowSciIm.sentTexts().contains(BOB + ":" + list.get(0).getBody()));
        assertEquals(16, list.get(0).getStatus());
        final ListView rows = bubbles(chat);
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return rows.findViewById(R.id.layoutMapBackground) != null; // the chat re-reads its list
            }
        });
        AppStart.follow();
        int[] at = new int[2];
        rows.findViewById(R.id.layoutMapBackground).getLocationInWindow(at);
        assertTrue(at[0] > rows.getWidth() / 2);
    }

    /**
     * Job 22: with Doodle installed (Settings > Plug-ins), a drawing made from a group's attach
     * panel is sent to the group as an image and shows; one made in Bob's chat goes to him.
     */
    @Test
    public void doodleSentToAGroupAndToAContact() throws Exception {
        Activity main = signedInWithContacts();
        Activity page = pluginPage(main, "Doodle");
        open(page.findViewById(R.id.plugins_operation));
        assertEquals(page.getString(R.string.plugins_setting_installed_status), text(page, R.id.plugins_info_status));
        Activity canvas = open(page.findViewById(R.id.plugins_info_entry)); // its page opens the canvas too
        assertTrue(canvas instanceof Doodle_CreateActivity);
        assertTrue(back(canvas) == page);
        back(back(back(page))); // the page, the plug-in list, Settings

        // the group is made from Home "+" with a first text, then opened from its row on Home
        Activity created = newChat(main, "Trip", "Bob Brown", "Ann Archer");
        send(created, "hi all");
        back(created);
        tapRowWhenShown((ListView) main.findViewById(R.id.lvMessageList), "Trip(3)");
        Activity chat = AppStart.follow();
        assertTrue(chat instanceof ACT_ChatGroupChat);
        doodleIn(chat);
        settle(1000);
        assertEquals(3, bubbles(chat).getAdapter().getCount()); // the "load more" header, the text and the image
        GroupConversation group = (GroupConversation) chat.getIntent().getSerializableExtra("CONVERSATION");
        List<Message> stored = GroupConversation.getConversationByGroupId(group.getGroupID()).getMessageList(10);
        Message image = stored.get(stored.size() - 1);
        assertTrue(image instanceof ImageMessage);
        assertEquals(16, image.getStatus());
        assertEquals(ShadowSciIm.group("Trip").globalId, ShadowSciShare.sent().get(0).peer);

        back(chat);
        Activity bobChat = newChat(main, null, "Bob Brown");
        doodleIn(bobChat);
        settle(1000);
        assertTrue(messagesWith(BOB).get(0) instanceof ImageMessage);
        assertEquals(16, messagesWith(BOB).get(0).getStatus());
        assertEquals(BOB, ShadowSciShare.sent().get(1).peer);
    }

    /**
     * Attach, Doodle (on the panel's last page: a one-to-one chat offers more entries than fit one
     * page), a stroke on the canvas, Send: back in the chat once the drawing is saved.
     */
    private static void doodleIn(Activity chat) throws InterruptedException {
        open(chat.findViewById(R.id.ibGCBottomAttach));
        ViewPager panel = (ViewPager) chat.findViewById(R.id.menupages);
        for (int i = 1; i < panel.getAdapter().getCount(); i++) {
            drag(panel, panel.getWidth() * 0.8f, panel.getHeight() / 2f, panel.getWidth() * 0.2f, panel.getHeight() / 2f);
        }
        final Activity canvas = open(find(chat.getWindow().getDecorView(), new FromStart.Match() {
            public boolean is(View view) {
                return view.getTag() instanceof PluginInfo && view.isShown();
            }
        }));
        assertTrue(canvas instanceof Doodle_CreateActivity);
        drag(canvas.findViewById(com.huawei.doodle.DoodleResources.IdRes.sv), 20, 20, 120, 100); // a stroke
        tap(canvas.findViewById(com.huawei.doodle.DoodleResources.IdRes.hand_write_btn_send));
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return canvas.isFinishing(); // the drawing is saved off the main thread
            }
        });
        assertTrue(AppStart.follow() == chat);
    }

}
