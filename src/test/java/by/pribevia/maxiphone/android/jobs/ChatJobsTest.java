package by.pribevia.maxiphone.android.jobs;

import static by.pribevia.maxiphone.android.jobs.ChatSteps.bubbles;
import static by.pribevia.maxiphone.android.jobs.ChatSteps.messagesWith;
import static by.pribevia.maxiphone.android.jobs.ChatSteps.newChat;
import static by.pribevia.maxiphone.android.jobs.ChatSteps.send;
import static by.pribevia.maxiphone.android.jobs.ChatSteps.settle;
import static by.pribevia.maxiphone.android.jobs.ChatSteps.signedInWithContacts;
import static by.pribevia.maxiphone.android.jobs.FromStart.ANN;
import static by.pribevia.maxiphone.android.jobs.FromStart.BOB;
import static by.pribevia.maxiphone.android.jobs.FromStart.addContact;
import static by.pribevia.maxiphone.android.jobs.FromStart.app;
import static by.pribevia.maxiphone.android.jobs.FromStart.back;
import static by.pribevia.maxiphone.android.jobs.FromStart.dialog;
import static by.pribevia.maxiphone.android.jobs.FromStart.find;
import static by.pribevia.maxiphone.android.jobs.FromStart.inPhoneApp;
import static by.pribevia.maxiphone.android.jobs.FromStart.longPress;
import static by.pribevia.maxiphone.android.jobs.FromStart.open;
import static by.pribevia.maxiphone.android.jobs.FromStart.tap;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapRow;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapRowWhenShown;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapText;
import static by.pribevia.maxiphone.android.jobs.FromStart.text;
import static by.pribevia.maxiphone.android.jobs.FromStart.textsOf;
import static by.pribevia.maxiphone.android.jobs.FromStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_Chat;
import by.pribevia.maxiphone.android.activity.ACT_IMReceived;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_VcardDetail;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.message.Message;
import com.huawei.sci.ShadowSciIm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 10-14 and 16 of gaps/jobs.md (the one-to-one chat) from the start; files and images: FileJobsTest. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Jobs 10-12: Home "+" with Bob picked opens his chat; typed texts go to him and show in the
     * chat in order, marked sent (one over 400 characters in parts of 400); back on Home his
     * conversation is listed with the newest text and opens his chat.
     */
    @Test
    public void newChatSendTextThenOpenItFromHome() throws Exception {
        Activity main = signedInWithContacts();
        Activity chat = newChat(main, null, "Bob Brown");
        assertTrue(chat instanceof ACT_Chat);
        send(chat, "hello");
        assertShows(bubbles(chat), "hello");
        send(chat, "see you");
        assertShows(bubbles(chat), "hello", "see you");
        assertFalse("a text still shows it is sending", find(bubbles(chat), new FromStart.Match() {
            public boolean is(View view) {
                return view instanceof ProgressBar && view.isShown(); // a message still being sent
            }
        }) != null);
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 450; i++) {
            longText.append((char) ('a' + i % 26));
        }
        send(chat, longText.toString());
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return messagesWith(BOB).size() == 4; // the parts go out from a worker thread
            }
        });
        AppStart.follow();
        List<Message> sent = messagesWith(BOB);
        assertEquals(4, sent.size());
        assertEquals("hello", sent.get(0).getBody());
        assertEquals(longText.substring(0, 400), sent.get(2).getBody());
        assertEquals(longText.substring(400), sent.get(3).getBody());
        assertTrue(ShadowSciIm.sentTexts().contains(BOB + ":hello"));
        assertEquals(16, sent.get(0).getStatus()); // sent, as the server answered
        assertEquals(5, bubbles(chat).getCount());

        assertTrue(back(chat) instanceof ACT_Main);
        ListView home = (ListView) main.findViewById(R.id.lvMessageList);
        assertShows(home, "Bob Brown", longText.substring(400));
        tapRowWhenShown(home, "Bob Brown");
        Activity reopened = AppStart.follow();
        assertTrue(reopened instanceof ACT_Chat);
        assertEquals(5, bubbles(reopened).getCount());
    }

    /**
     * Job 14: while the user chats with Ann, Bob's text (from "sip:...@ims", as the network names
     * him) raises a notification and no popup; tapping it opens Bob's chat, which holds the text
     * under his number; its details (Job 16) show, as tall as their lines, that it was received
     * and its length.
     */
    @Test
    public void receivedTextNotifiesAndOpensTheSendersChat() throws Exception {
        Activity annChat = newChat(signedInWithContacts(), null, "Ann Archer");
        ShadowSciIm.textFrom("sip:" + BOB + "@ims", "are you there?");
        assertSame(annChat, AppStart.follow()); // no popup over the app
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        assertEquals(1, bubbles(annChat).getCount()); // Ann's chat stays empty
        app().startActivity(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent());
        Activity chat = AppStart.follow();
        assertTrue(chat instanceof ACT_Chat);
        List<Message> received = messagesWith(BOB);
        assertEquals(1, received.size());
        assertEquals(BOB, received.get(0).getPeer().getNumber());
        assertEquals(2, bubbles(chat).getCount());

        longPress(bubbleOf(chat, received.get(0)));
        tap(dialog().findViewById(R.id.details_msg));
        String details = AppStart.screenTexts(chat).toString();
        assertTrue(details, details.contains(app().getString(R.string.Status_Recv)));
        assertTrue(details, details.contains("Length: 14 characters"));
        TextView shown = (TextView) dialog().findViewById(R.id.tvItemDetail);
        assertTrue(shown.getHeight() >= shown.getLayout().getHeight());
    }

    /**
     * Job 14: with the user on the phone's home screen (Back on Home), a text from a number that is
     * not in the contacts pops up; Reply opens the chat with that number.
     */
    @Test
    public void popupOfATextFromAnUnknownNumberOpensItsChat() throws Exception {
        Activity main = signedInWithContacts();
        back(main);
        ShadowSciIm.textFrom("sip:+375297777777@ims", "who is this?");
        Activity popup = AppStart.follow();
        assertTrue(popup instanceof ACT_IMReceived);
        assertTrue(AppStart.screenTexts(popup).containsAll(Arrays.asList("+375297777777", "who is this?")));
        Activity chat = open(popup.findViewById(R.id.btnIMPopupReply));
        assertTrue(chat instanceof ACT_Chat);
        assertEquals(2, bubbles(chat).getCount());
    }

    /**
     * Job 16: the avatar on a text from a number not in the contacts opens the number's page; the
     * number saved in the phone's contacts app, the page made anew (the phone turned) shows his
     * name and no Save button.
     */
    @Test
    public void numbersPageShowsTheNameOnceTheNumberIsSaved() throws Exception {
        Activity main = signedInWithContacts();
        ShadowSciIm.textFrom("sip:+375297777777@ims", "hi");
        tapRowWhenShown((ListView) main.findViewById(R.id.lvMessageList), "+375297777777");
        Activity page = open(AppStart.follow().findViewById(R.id.imContactIcon));
        assertTrue(page instanceof ACT_VcardDetail);
        inPhoneApp(page, null, null, new Runnable() {
            public void run() {
                addContact("Carl Clark", "+375297777777");
            }
        });
        page.recreate(); // the phone turned
        Activity saved = AppStart.follow();
        assertEquals("Carl Clark", text(saved, R.id.contact_name));
        assertEquals(View.GONE, saved.findViewById(R.id.add_contacts).getVisibility());
    }

    /**
     * Job 16: on a text from Bob, long press: Copy puts it on the clipboard; Forward lists the
     * contacts, and Ann, picked, gets it in her chat, which opens; there Delete removes it.
     */
    @Test
    public void copyForwardAndDeleteAMessage() throws Exception {
        Activity main = signedInWithContacts();
        ShadowSciIm.textFrom("sip:" + BOB + "@ims", "keep me");
        AppStart.follow();
        tapRowWhenShown((ListView) main.findViewById(R.id.lvMessageList), "Bob Brown");
        Activity chat = AppStart.follow();
        Message text = messagesWith(BOB).get(0);

        longPress(bubbleOf(chat, text));
        tap(dialog().findViewById(R.id.copy_mesg));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("keep me", clipboard.getText().toString());

        longPress(bubbleOf(chat, text));
        Activity picker = open(dialog().findViewById(R.id.forward_msg));
        ListView contacts = (ListView) picker.findViewById(R.id.listview);
        assertTrue(textsOf(contacts.getChildAt(0)).containsAll(Arrays.asList(
                app().getString(R.string.nav_bar_contactlist_menu_rcs), "Ann Archer")));
        tapRow(contacts, "Ann Archer");
        Activity annChat = open(picker.findViewById(R.id.btn_done));
        assertTrue(annChat instanceof ACT_Chat);
        settle(500); // the chat's list loads off the main thread
        assertEquals("keep me", messagesWith(ANN).get(0).getBody());
        assertTrue(ShadowSciIm.sentTexts().contains(ANN + ":keep me"));

        longPress(bubbleOf(annChat, messagesWith(ANN).get(0)));
        open(dialog().findViewById(R.id.delete_msg));
        assertTrue(messagesWith(ANN).isEmpty());
        assertEquals(1, bubbles(annChat).getCount());
    }

    /**
     * Job 13: the emoticon panel opens below the messages, which keep their room; a tapped face
     * goes into the field and is sent with the text.
     */
    @Test
    public void emoticonTappedGoesIntoTheText() throws Exception {
        Activity chat = newChat(signedInWithContacts(), null, "Bob Brown");
        open(chat.findViewById(R.id.ibGCBottomAttach));
        tapText(chat.getWindow().getDecorView(), chat.getString(R.string.im_menu_Expression));
        AppStart.follow();
        ViewPager faces = (ViewPager) chat.findViewById(R.id.addFaceView);
        assertTrue(bubbles(chat).getHeight() > faces.getHeight());
        GridView page = (GridView) faces.getChildAt(0);
        tap(page.getChildAt(0));
        AppStart.follow();
        String face = ((EditText) chat.findViewById(R.id.etIMMsg)).getText().toString();
        assertFalse(face.isEmpty());
        open(chat.findViewById(R.id.btnSend));
        assertEquals(face, messagesWith(BOB).get(0).getBody());
    }

    /**
     * The list's rows on the screen show these texts, top to bottom, among their other texts. The
     * lists load off the main thread: it waits for them to settle.
     */
    private static void assertShows(ListView list, String... texts) throws InterruptedException {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 20 && !shown.equals(Arrays.asList(texts)); i++) {
            settle(500);
            shown.clear();
            for (int row = 0; row < list.getChildCount(); row++) {
                if (list.getChildAt(row).isShown()) {
                    shown.addAll(textsOf(list.getChildAt(row)));
                }
            }
            shown.retainAll(Arrays.asList(texts));
        }
        assertEquals(Arrays.asList(texts), shown);
    }

    /** The bubble (the view that carries the message and takes the long press) in the chat's list. */
    private static View bubbleOf(Activity chat, final Message message) {
        View found = find(bubbles(chat), new FromStart.Match() {
            public boolean is(View view) {
                return view.isLongClickable() && view.getTag() instanceof Message
                        && ((Message) view.getTag()).getKeyId() == message.getKeyId();
            }
        });
        if (found == null) {
            throw new AssertionError("no bubble shows message " + message.getKeyId());
        }
        return found;
    }

}
