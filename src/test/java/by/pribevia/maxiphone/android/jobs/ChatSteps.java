package by.pribevia.maxiphone.android.jobs;

import static by.pribevia.maxiphone.android.jobs.FromStart.app;
import static by.pribevia.maxiphone.android.jobs.FromStart.online;
import static by.pribevia.maxiphone.android.jobs.FromStart.signIn;
import static by.pribevia.maxiphone.android.jobs.FromStart.tap;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapRow;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.shadows.PhoneContactsProvider;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.sci.ShadowSciCapq;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

/**
 * The chat jobs' steps from the start (with AppStart and FromStart): a phone whose contacts Bob
 * and Ann hold RCS accounts, the user signed in on Home, chats opened and used as the user does.
 */
final class ChatSteps {
    static final String BOB = "+375291111111";
    static final String ANN = "+375292222222";

    private ChatSteps() {
    }

    /**
     * The phone holds Bob and Ann among its contacts (both RCS users on the server) and has room on
     * its storage; the user signs in and stays on Home until the automatic discovery (10 s after
     * sign-in) has marked them. Returns Home (ACT_Main).
     */
    static Activity signedInWithContacts() {
        online();
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        PhoneContactsProvider.addContact(app().getContentResolver(), "Bob Brown", BOB);
        PhoneContactsProvider.addContact(app().getContentResolver(), "Ann Archer", ANN);
        ShadowSciCapq.signUp(BOB);
        ShadowSciCapq.signUp(ANN);
        ShadowStatFs.registerStats(app().getFilesDir(), 1000, 1000, 1000);
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        signIn(AppStart.launch());
        for (int i = 0; i < 30 && ContactApi.getContactSummaryList(ContactApi.LIST_FILTER_RCS).size() < 2; i++) {
            pass(Duration.ofSeconds(1));
        }
        return AppStart.follow();
    }

    /** Time passes (the main looper runs its delayed work). */
    static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Runs the main looper in steps while worker threads finish their part. */
    static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Home "+": picks the contacts shown under these names and taps Done; several names make a
     * group, whose topic is typed into the dialog that asks for it. Returns the chat that opens.
     */
    static Activity newChat(Activity main, String topic, String... names) {
        tap(main.findViewById(R.id.btn_chat_add));
        Activity picker = AppStart.follow();
        ListView list = (ListView) picker.findViewById(R.id.im_listview);
        for (String name : names) {
            tapRow(list, name);
        }
        tap(picker.findViewById(R.id.im_btn_done));
        if (topic != null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.topic_dialog_edit)).setText(topic);
            tap(dialog.findViewById(R.id.topic_enable));
        }
        return AppStart.follow();
    }

    /** Types a text into the chat's field and taps Send. */
    static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.etIMMsg)).setText(text);
        tap(chat.findViewById(R.id.btnSend));
        AppStart.follow();
    }

    /** A finger's tap on the middle of a child view that shows, as its parent gets it. */
    static void touch(ViewGroup parent, View child) {
        assertTrue(child + " does not show", child.isShown());
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the cell that shows this text (attach menu entries, dialog entries). */
    static void tapText(View root, String text) {
        View view = withText(root, text);
        assertTrue("no view shows " + text, view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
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

    /** Waits until the list shows the row (it loads off the main thread), then taps it. */
    static void tapRowWhenShown(final ListView list, final String text) {
        try {
            FromStart.waitUntil(new FromStart.Condition() {
                public boolean holds() {
                    for (int i = 0; i < list.getAdapter().getCount(); i++) {
                        if (FromStart.textsOf(list.getAdapter().getView(i, null, list)).contains(text)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        AppStart.follow();
        tapRow(list, text);
    }
}
