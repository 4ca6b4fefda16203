package by.pribevia.maxiphone.android.jobs;

import static by.pribevia.maxiphone.android.jobs.ChatSteps.homeShows;
import static by.pribevia.maxiphone.android.jobs.ChatSteps.newChat;
import static by.pribevia.maxiphone.android.jobs.ChatSteps.send;
import static by.pribevia.maxiphone.android.jobs.ChatSteps.settle;
import static by.pribevia.maxiphone.android.jobs.ChatSteps.signedInWithContacts;
import static by.pribevia.maxiphone.android.jobs.FromStart.ANN;
import static by.pribevia.maxiphone.android.jobs.FromStart.BOB;
import static by.pribevia.maxiphone.android.jobs.FromStart.app;
import static by.pribevia.maxiphone.android.jobs.FromStart.back;
import static by.pribevia.maxiphone.android.jobs.FromStart.confirm;
import static by.pribevia.maxiphone.android.jobs.FromStart.onStorage;
import static by.pribevia.maxiphone.android.jobs.FromStart.open;
import static by.pribevia.maxiphone.android.jobs.FromStart.popup;
import static by.pribevia.maxiphone.android.jobs.FromStart.row;
import static by.pribevia.maxiphone.android.jobs.FromStart.tap;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapRow;
import static by.pribevia.maxiphone.android.jobs.FromStart.type;
import static by.pribevia.maxiphone.android.jobs.FromStart.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_Chat;
import by.pribevia.maxiphone.android.activity.ACT_ChatGroupChat;
import by.pribevia.maxiphone.android.activity.ACT_ChatGroupInvite;
import by.pribevia.maxiphone.android.activity.ACT_Home_Chat;
import by.pribevia.maxiphone.android.activity.ACT_LoginWelcome;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_SelectSinglePhone;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.ShadowSciIm;
import com.huawei.sci.ShadowSciShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 17-20 and 23 of gaps/jobs.md (group chat, search, share, batch transfer) from the start; doodle: FileJobsTest. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest {
    /**
     * Job 17: Home "+" with Bob and Ann picked and a topic typed makes the group on the server and
     * opens it; a text typed there goes to the group. Ann's reply, while the new chat is open,
     * shows in it under her name (stored under her number), and the list read again on that
     * refresh keeps the text sent. Back on Home the group is listed.
     */
    @Test
    public void createGroupFromHomeChatAndFindItOnHome() throws Exception {
        Activity main = signedInWithContacts();
        Activity chat = newChat(main, "Trip", "Bob Brown", "Ann Archer");
        assertTrue(chat instanceof ACT_ChatGroupChat);
        assertEquals("Trip", ((TextView) chat.findViewById(R.id.group_chat_topic)).getText().toString());
        assertEquals(Arrays.asList(BOB, ANN), ShadowSciIm.group("Trip").members);
        send(chat, "hello all");
        assertEquals(Arrays.asList("hello all"), ShadowSciIm.group("Trip").texts);
        settle(500);
        ShadowSciIm.groupTextFrom("Trip", "sip:" + ANN + "@ims", "count me in");
        AppStart.follow();
        settle(500);
        ListView list = (ListView) chat.findViewById(R.id.lvMessageDetail);
        assertEquals(3, list.getAdapter().getCount()); // the "load more" header and two messages
        List<String> shown = FromStart.textsOf(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("hello all", "Ann Archer", "count me in")));
        assertEquals(ANN, ((Message) list.getAdapter().getItem(2)).getPeer().getNumber());

        chat.onBackPressed();
        assertTrue(AppStart.follow() instanceof ACT_Main);
        homeShows(main, "Trip(3)");
    }

    /**
     * Job 18: Bob invites the user to a group: the invite pops up with his name, to join or
     * decline. A declined group is gone from the phone. Joining makes the user a member on the
     * server and the group is on Home, its chat and Home telling who invited him. Later, in
     * Bob's chat, Ann's text to the group raises a notification that opens the group.
     */
    @Test
    public void inviteShownJoinedAndTheGroupOnHome() throws Exception {
        Activity main = signedInWithContacts();
        ShadowSciIm.inviteFrom("sip:" + BOB + "@ims", "Poker night", Arrays.asList(BOB, ANN));
        tap(AppStart.follow().findViewById(R.id.tvGroupPopupReject));
        assertTrue(AppStart.follow() instanceof ACT_Main);
        assertTrue(MessagingApi.getConversations(50).isEmpty()); // no group, thread or notice kept
        ShadowSciIm.inviteFrom("sip:" + BOB + "@ims", "Party", Arrays.asList(BOB, ANN));
        Activity invite = AppStart.follow();
        assertTrue(invite instanceof ACT_ChatGroupInvite);
        List<String> texts = AppStart.screenTexts(invite);
        assertTrue(texts.toString(), texts.contains(app().getString(R.string.group_chat_invite_option_message, "Bob Brown")));
        assertTrue(texts.contains(app().getString(R.string.group_chat_invite_option_accept)));
        assertTrue(texts.contains(app().getString(R.string.group_chat_invite_option_refuse)));
        assertNull(ShadowSciIm.group("Party"));
        tap(invite.findViewById(R.id.tvGroupPopupAccept));
        assertTrue(AppStart.follow() instanceof ACT_Main);
        assertNotNull(ShadowSciIm.group("Party"));
        homeShows(main, "Party(3)");
        String notice = app().getString(R.string.im_group_chat_des_invited_with) + " Bob Brown";
        ListView home = (ListView) main.findViewById(R.id.lvMessageList);
        assertEquals(2, home.getAdapter().getCount()); // its header and Party: no "Poker night"
        homeShows(main, notice);
        tapRow(home, "Party(3)");
        Activity party = AppStart.follow();
        FromStart.waitForRow((ListView) party.findViewById(R.id.lvMessageDetail), notice);
        back(party);

        newChat(main, null, "Bob Brown");
        ShadowSciIm.groupTextFrom("Party", "sip:" + ANN + "@ims", "welcome!");
        AppStart.follow();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        app().startActivity(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent());
        party = AppStart.follow();
        assertTrue(party instanceof ACT_ChatGroupChat);
        assertEquals("Party", ((TextView) party.findViewById(R.id.group_chat_topic)).getText().toString());
    }
    /**
     * Job 18: in a group the user joined, a member leaves (the server names him by his URI); the
     * group's settings then show only the members left.
     */
    @Test
    public void aMemberWhoLeavesIsGoneFromTheGroupsSettings() throws Exception {
        Activity main = signedInWithContacts();
        ShadowSciIm.inviteFrom("sip:" + BOB + "@ims", "Party", Arrays.asList(BOB, ANN));
        tap(AppStart.follow().findViewById(R.id.tvGroupPopupAccept));
        assertTrue(AppStart.follow() instanceof ACT_Main);
        homeShows(main, "Party(3)");
        tapRow((ListView) main.findViewById(R.id.lvMessageList), "Party(3)");
        Activity party = AppStart.follow();
        ShadowSciIm.leaves("Party", "sip:" + ANN + "@ims");
        AppStart.follow();
        Activity settings = groupSettings(party);
        assertEquals(Arrays.asList("Bob Brown", ""),
                FromStart.textsOf(settings.findViewById(R.id.im_group_chat_Avatar))); // and the "add" cell
    }

    /**
     * Job 19: Home search: a word finds the conversation whose messages hold it, and no other;
     * tapping it opens that chat. Job 23 stays hidden: Home's menu offers no file transfer.
     */
    @Test
    public void aWordFoundBySearchFromHome() throws Exception {
        Activity main = signedInWithContacts();
        Activity search = searchedForLakeFromHome(main);
        ListView list = (ListView) search.findViewById(R.id.lvMessageList);
        AppStart.follow();
        assertEquals(BOB, ((Conversation) list.getAdapter().getItem(0)).getNumber());
        FromStart.tapRow(list, "Bob Brown");
        assertTrue(AppStart.follow() instanceof ACT_Chat);

        tap(main.findViewById(R.id.navbar_home_menu));
        View menu = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertFalse(menu.findViewById(R.id.fileTransfer).isShown());
    }

    /** Job 19: a word found, then one found nowhere, then the box cleared: every conversation shows again. */
    @Test
    public void aClearedSearchShowsEveryConversationAgain() throws Exception {
        Activity search = searchedForLakeFromHome(signedInWithContacts());
        final ListView list = (ListView) search.findViewById(R.id.lvMessageList);
        ((EditText) search.findViewById(R.id.search_editText)).setText("boat");
        FromStart.waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return !list.isShown(); // "nothing found" instead
            }
        });
        tap(search.findViewById(R.id.search_clear));
        AppStart.follow();
        assertEquals(2, list.getAdapter().getCount());
    }

    /** Job 19: a conversation with a number not among the contacts is found under that number. */
    @Test
    public void aNumberNotInTheContactsIsFoundUnderItsNumber() throws Exception {
        Activity main = signedInWithContacts();
        String stranger = "+375293333333";
        ShadowSciIm.textFrom("sip:" + stranger + "@ims", "lake at noon?");
        AppStart.follow();
        homeShows(main, "lake at noon?");
        tap(main.findViewById(R.id.btn_chat_search));
        Activity search = AppStart.follow();
        final ListView list = (ListView) search.findViewById(R.id.lvMessageList);
        ((EditText) search.findViewById(R.id.search_editText)).setText("lake");
        FromStart.waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        AppStart.follow();
        assertTrue(FromStart.textsOf(list).toString(), FromStart.textsOf(list).contains(stranger));
    }

    /**
     * Two texts come in; once Home shows both (it reloads its list off the main thread, and the
     * reload that swaps the empty list for the conversations takes a tap on its header away), the
     * user taps search and looks for "lake", which one conversation holds. Returns the search screen.
     */
    private static Activity searchedForLakeFromHome(Activity main) throws InterruptedException {
        ShadowSciIm.textFrom("sip:" + BOB + "@ims", "see you at the lake");
        ShadowSciIm.textFrom("sip:" + ANN + "@ims", "hello");
        AppStart.follow();
        homeShows(main, "see you at the lake");
        homeShows(main, "hello");
        tap(main.findViewById(R.id.btn_chat_search));
        Activity search = AppStart.follow();
        assertTrue(search instanceof ACT_Home_Chat);
        final ListView list = (ListView) search.findViewById(R.id.lvMessageList);
        ((EditText) search.findViewById(R.id.search_editText)).setText("lake");
        FromStart.waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1; // searched off the main thread
            }
        });
        return search;
    }

    /**
     * Job 20: a photo shared from another app (the user picks this app in the share sheet) goes to
     * the contact picked for it; his chat opens and sends it.
     */
    @Test
    public void photoSharedFromAnotherAppGoesToThePickedContact() throws Exception {
        signedInWithContacts();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.png");
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        app().startActivity(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo))
                .setClassName(app(), ACT_LoginWelcome.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity picker = AppStart.follow();
        assertTrue(picker instanceof ACT_SelectSinglePhone);
        FromStart.tapRow((ListView) picker.findViewById(R.id.listview), "Bob Brown");
        tap(picker.findViewById(R.id.btn_done));
        Activity chat = AppStart.follow();
        assertTrue(chat instanceof ACT_Chat);
        FromStart.waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return !ShadowSciShare.sent().isEmpty(); // compressed and sent off the main thread
            }
        });
        settle(1000);
        List<Message> sent = MessageConversation.getConversationByNumber(BOB).getMessageList(10);
        assertTrue(sent.get(0) instanceof ImageMessage);
        assertEquals(16, sent.get(0).getStatus());
        assertEquals(BOB, ShadowSciShare.sent().get(0).peer);
        chat.recreate(); // the phone turned: the chat, made anew, does not send the photo again
        AppStart.follow();
        settle(1000);
        assertEquals(1, ShadowSciShare.sent().size());
        assertEquals(1, MessageConversation.getConversationByNumber(BOB).getMessageList(10).size());
    }

    /**
     * Job 20: two videos shared from another app go to a group picked for them (a group saved to
     * the contacts is offered). The operator allows files up to 1 KB: the small one is sent, the
     * one over it is refused with the limit's toast.
     */
    @Test
    public void videosSharedFromAnotherAppGoToThePickedGroup() throws Exception {
        Activity main = signedInWithContacts();
        Activity chat = newChat(main, "Trip", "Bob Brown", "Ann Archer");
        send(chat, "hi all");
        Activity settings = groupSettings(chat);
        tapRow((ListView) settings.findViewById(R.id.lvMessageList), settings.getString(R.string.save_to_contact));
        assertSame(chat, back(settings));
        chat.onBackPressed();
        assertSame(main, AppStart.follow());
        SciCfg.setDmParam("./IM/RCS/Ext/RCS/MaxSizeFileTr", "1"); // KB, as the operator provisions it
        File big = onStorage("DCIM/big.mp4", new byte[2048]);
        File clip = onStorage("DCIM/clip.mp4", "a short clip".getBytes());
        app().startActivity(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/mp4")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(Uri.fromFile(big), Uri.fromFile(clip))))
                .setClassName(app(), ACT_LoginWelcome.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity picker = AppStart.follow();
        tapRow((ListView) picker.findViewById(R.id.listview), "Trip");
        tap(picker.findViewById(R.id.btn_done));
        assertTrue(AppStart.follow() instanceof ACT_ChatGroupChat);
        FromStart.waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return !ShadowSciShare.sent().isEmpty(); // sent off the main thread
            }
        });
        settle(1000);
        assertEquals(1, ShadowSciShare.sent().size());
        assertEquals("clip.mp4", ShadowSciShare.sent().get(0).name);
        assertEquals(app().getString(R.string.beyond_file_size, "1KB"), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Job 18: the group's menu -> Settings shows its members: Topic opens the topic screen, whose
     * Done shows the new topic; back in the chat it is the chat's title, beside the count of
     * members with the user (the app renames the group on the phone only). Quit, confirmed, closes
     * the chat, leaves the group on the server and removes it with its texts from the phone.
     */
    @Test
    public void groupRenamedThenQuitFromItsSettings() throws Exception {
        Activity main = signedInWithContacts();
        Activity chat = newChat(main, "Trip", "Bob Brown", "Ann Archer");
        send(chat, "hi all");
        Activity settings = groupSettings(chat);
        assertEquals(Arrays.asList("Bob Brown", "Ann Archer", ""),
                FromStart.textsOf(settings.findViewById(R.id.im_group_chat_Avatar))); // and the "add" cell
        tapRow((ListView) settings.findViewById(R.id.lvMessageList), settings.getString(R.string.topic));
        Activity topic = AppStart.follow();
        type(topic, R.id.topic_input_edit, "Ski trip");
        assertSame(settings, open(withText(topic.getWindow().getDecorView(), topic.getString(R.string.done))));
        assertTrue(AppStart.screenTexts(settings).contains("Ski trip"));
        assertSame(chat, back(settings));
        assertEquals("Ski trip", ((TextView) chat.findViewById(R.id.group_chat_topic)).getText().toString());
        assertEquals("(3)", ((TextView) chat.findViewById(R.id.group_chat_num)).getText().toString());
        assertNotNull(ShadowSciIm.group("Trip")); // the topic kept on the phone

        settings = groupSettings(chat);
        ListView rows = (ListView) settings.findViewById(R.id.lvMessageList);
        row(rows, rows.getCount() - 1); // the list's foot
        tap(settings.findViewById(R.id.quit_group_chat));
        assertSame(main, confirm());
        assertNull(ShadowSciIm.group("Trip")); // the server told
        assertTrue(MessagingApi.getConversations(50).isEmpty()); // the group and its texts are gone
    }

    /** The group chat's menu -> Settings. */
    private static Activity groupSettings(Activity chat) {
        tap(chat.findViewById(R.id.navbar_setting));
        return open(popup().findViewById(R.id.menu_chat_setting));
    }
}
