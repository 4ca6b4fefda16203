package by.pribevia.maxiphone.android.jobs;

import static by.pribevia.maxiphone.android.jobs.FromStart.ANN;
import static by.pribevia.maxiphone.android.jobs.FromStart.BOB;
import static by.pribevia.maxiphone.android.jobs.FromStart.addContact;
import static by.pribevia.maxiphone.android.jobs.FromStart.app;
import static by.pribevia.maxiphone.android.jobs.FromStart.dialog;
import static by.pribevia.maxiphone.android.jobs.FromStart.online;
import static by.pribevia.maxiphone.android.jobs.FromStart.open;
import static by.pribevia.maxiphone.android.jobs.FromStart.pass;
import static by.pribevia.maxiphone.android.jobs.FromStart.signIn;
import static by.pribevia.maxiphone.android.jobs.FromStart.tap;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapRow;
import static by.pribevia.maxiphone.android.jobs.FromStart.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.sci.ShadowSciCapq;

import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.List;

/**
 * The chat jobs' steps from the start (with FromStart): a phone whose contacts Bob and Ann hold RCS
 * accounts, the user signed in on Home, chats opened and used as the user does.
 */
final class ChatSteps {
    /**
     * Holds only static steps, so it is never instantiated.
     */
    private ChatSteps() {
    }

    /**
     * The phone holds Bob and Ann among its contacts (both RCS users on the server) and has room on
     * its storage; the user signs in and stays on Home until the automatic discovery (10 s after
     * sign-in) has marked them. Returns Home (ACT_Main).
     */
    static Activity signedInWithContacts() {
        online();
        addContact("Bob Brown", BOB);
        addContact("Ann Archer", ANN);
        ShadowSciCapq.signUp(BOB);
        ShadowSciCapq.signUp(ANN);
        // Robolectric reports 1000 blocks, all free and available, for the app's files directory
        // and for shared storage, so the app finds room on either.
        ShadowStatFs.registerStats(app().getFilesDir(), 1000, 1000, 1000);
        // The shared storage directory is made first so it exists on disk where the app and later
        // tests write.
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        Activity main = signIn();
        // Up to 30 passes of 1 s of app clock, ending early once both Bob and Ann are RCS
        // contacts. Discovery comes 10 s after sign-in, so 30 s leaves room. If they never show,
        // the loop still ends and Home is returned without failing here.
        for (int i = 0; i < 30 && ContactApi.getContactSummaryList(ContactApi.LIST_FILTER_RCS).size() < 2; i++) {
            main = pass(Duration.ofSeconds(1));
        }
        return main;
    }

    /** Runs the main looper in steps while worker threads finish their part. */
    static void settle(long millis) throws InterruptedException {
        // Each step sleeps 10 ms of real time so worker threads can run, then moves the main
        // looper 50 ms on. settle(500) is 10 steps: 100 ms real, 500 ms clock. A millis that is
        // not a multiple of 50 rounds up (120 gives 3 steps), and 0 runs none.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Home "+": picks the contacts shown under these names and taps Done; several names make a
     * group, whose topic is typed into the dialog that asks for it. Returns the chat that opens.
     * Home reloads its list off the main thread when it shows again (a reload takes a tap on its
     * header away): the user taps "+" once it has.
     */
    static Activity newChat(Activity main, String topic, String... names) throws InterruptedException {
        // Lets Home's reload finish first, since a reload during the tap would take it away.
        settle(500);
        Activity picker = open(main.findViewById(R.id.btn_chat_add));
        ListView list = (ListView) picker.findViewById(R.id.im_listview);
        for (String name : names) {
            tapRow(list, name);
        }
        tap(picker.findViewById(R.id.im_btn_done));
        // A null topic is a one-to-one chat: no topic dialog is expected.
        if (topic != null) {
            Dialog asks = dialog();
            ((EditText) asks.findViewById(R.id.topic_dialog_edit)).setText(topic);
            tap(asks.findViewById(R.id.topic_enable));
        }
        return AppStart.follow();
    }

    /** Types a text into the chat's field and taps Send. */
    static void send(Activity chat, String text) {
        type(chat, R.id.etIMMsg, text);
        open(chat.findViewById(R.id.btnSend));
    }

    /** The one-to-one conversation's messages with this number. */
    static List<Message> messagesWith(String number) {
        return MessageConversation.getConversationByNumber(number).getMessageList(10);
    }

    /** The chat's list: the "load more" header and a row per message. */
    static ListView bubbles(Activity chat) {
        return (ListView) chat.findViewById(R.id.lvMessageDetail);
    }

    /** Waits until Home's conversation list shows a row with this text (it loads off the main thread). */
    static void homeShows(Activity main, String text) throws InterruptedException {
        FromStart.waitForRow((ListView) main.findViewById(R.id.lvMessageList), text);
    }
}
