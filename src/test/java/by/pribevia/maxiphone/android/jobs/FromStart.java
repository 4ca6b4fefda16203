package by.pribevia.maxiphone.android.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.widget.FunctionTipView;
import by.pribevia.maxiphone.shadows.PhoneContactsProvider;
import by.pribevia.maxiphone.shadows.ShadowSciProvision;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.provision.ProvisionApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps of the jobs from the start, as the user takes them (with AppStart, which plays Android):
 * sign-in on ACT_Login, taps and presses of a finger sent to the window that shows the view, rows,
 * menus, dialogs, Back.
 */
public final class FromStart {
    /** Contacts on the phone in several jobs: Bob Brown and Ann Archer. */
    public static final String BOB = "+375291111111";
    public static final String ANN = "+375292222222";

    private FromStart() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Wi-Fi is on. */
    public static void online() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** The phone's SIM is from Belarus. */
    public static void simInBelarus() {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("by");
    }

    /** A contact saved in the phone's address book; returns its raw contact id. */
    public static long addContact(String name, String number) {
        ContentProviderClient client = app().getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY);
        if (client == null) {
            Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        } else {
            client.close();
        }
        return PhoneContactsProvider.addContact(app().getContentResolver(), name, number);
    }

    /** An account the provisioning server holds, registered by SMS code through the SDK. */
    public static void registered(String number, String password) {
        ProvisionApi api = new ProvisionApi(app());
        api.requestVeriyCodeForRegister("+375", number);
        idle();
        api.commitRegister("+375", number, password, ShadowSciProvision.smsTo(number));
        idle();
    }

    /**
     * Registers 291234567, launches the app on a phone with a SIM from Belarus and signs in; returns
     * the screen that follows (ACT_Main).
     */
    public static Activity signIn() {
        simInBelarus();
        registered("291234567", "secret12");
        return signIn(AppStart.launch());
    }

    /** Signs in on ACT_Login as its user does; returns the screen that follows (ACT_Main). */
    public static Activity signIn(Activity login) {
        return signIn(login, "291234567", "secret12");
    }

    /**
     * Types the number and password on ACT_Login and taps Sign in; on Home, the first-run tip that
     * covers it is closed as its user closes it. Returns the screen that follows.
     */
    public static Activity signIn(Activity login, String number, String password) {
        type(login, R.id.login_edit_account, number);
        type(login, R.id.login_edit_password, password);
        Activity next = open(login.findViewById(R.id.login_btn_login));
        if (next instanceof ACT_Main) {
            closeTip(next);
        }
        return next;
    }

    /**
     * The tip over Home takes a tap only once it has shown for a while (a timer in real time): the
     * user waits for it and taps it away.
     */
    private static void closeTip(Activity main) {
        ViewGroup home = (ViewGroup) main.findViewById(R.id.rl_main);
        for (int i = 0; i < home.getChildCount(); i++) {
            View tip = home.getChildAt(i);
            for (int tries = 0; tip instanceof FunctionTipView && tip.isShown(); tries++) {
                assertTrue("the tip stays", tries < 100);
                sleep(50);
                tap(tip);
            }
        }
    }

    /** Home menu -> the entry with this id; returns the screen that follows. */
    public static Activity homeMenu(Activity main, int entry) {
        tap(main.findViewById(R.id.navbar_home_menu));
        return open(popup().findViewById(entry));
    }

    /** Home menu -> Settings. */
    public static Activity settingsFrom(Activity main) {
        return homeMenu(main, R.id.setting);
    }

    /** The content of the popup menu shown last. */
    public static View popup() {
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The confirming button of the dialog on top; returns the screen that follows. */
    public static Activity confirm() {
        return open(dialog().findViewById(R.id.delete_sure));
    }

    /** Taps the entry of the dialog on top that shows the text. */
    public static void tapDialogText(String text) {
        AppStart.follow();
        tapText(dialog().getWindow().getDecorView(), text);
    }

    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A tap on the view, then what follows; returns the screen on top. */
    public static Activity open(View view) {
        tap(view);
        return AppStart.follow();
    }

    /**
     * A finger's tap on the middle of a view that shows, sent to its window: what covers the view
     * gets it, as on a phone. A view scrolled out of sight is scrolled into view first.
     */
    public static void tap(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 0);
    }

    /** A finger held on the middle of the view past the long-press time. */
    public static void longPress(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 1000);
    }

    /**
     * A tap of which only the click runs, ahead of what waits on the main looper and of what the
     * click sets going there (a server's answer): the screen as the user sees it right after the
     * tap, before the network answers.
     */
    public static void tapBeforeTheAnswer(View view) {
        release(view, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        Runnable click = null;
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null && click == null;
                    m = ReflectionHelpers.getField(m, "next")) {
                if (m.getCallback() != null && m.getCallback().getClass().getName().equals("android.view.View$PerformClick")) {
                    click = m.getCallback();
                }
            }
        }
        assertNotNull(view + " took no click", click);
        view.removeCallbacks(click);
        click.run();
    }

    private static void touch(View view, float x, float y, long holdMillis) {
        release(view, x, y, holdMillis);
        idle();
    }

    /** A finger on the view's point, held for a while, then lifted. */
    private static void release(View view, float x, float y, long holdMillis) {
        float[] at = onScreen(view, x, y);
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        if (holdMillis > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, Math.max(down + 50, SystemClock.uptimeMillis()),
                MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    /** A finger's quick stroke across the view (a swipe), from one point of it to another. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        float[] from = onScreen(view, fromX, fromY);
        float dx = toX - fromX;
        float dy = toY - fromY;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 5 * i, MotionEvent.ACTION_MOVE,
                    from[0] + dx * i / 10, from[1] + dy * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, from[0] + dx, from[1] + dy, 0));
        frames(window, 700);
    }

    /**
     * Time passes frame by frame with the window drawn, as a phone's screen does (Robolectric draws
     * no frames): what moves as it is drawn (a pager settling on its page) comes to rest.
     */
    private static void frames(View window, long millis) {
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(screen);
        }
    }

    /** Where a point of the view is in its window; the view must show there (scrolled into view). */
    private static float[] onScreen(View view, float x, float y) {
        assertTrue(view + " does not show", view.isShown());
        if (!visibleAt(view, x, y)) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            idle();
        }
        assertTrue(view + " is not on the screen", visibleAt(view, x, y));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + x, at[1] + y};
    }

    private static boolean visibleAt(View view, float x, float y) {
        Rect visible = new Rect();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.getGlobalVisibleRect(visible) && visible.contains((int) (at[0] + x), (int) (at[1] + y));
    }

    /** Taps the view that shows this text (a text, or an image's description). */
    public static void tapText(View window, String text) {
        tap(withText(window, text));
    }

    /**
     * The view that shows the text (or has it as its description): of several, one that takes a
     * tap (itself or a view around it), as a button before a title.
     */
    public static View withText(View window, String text) {
        List<View> found = new ArrayList<View>();
        showing(window, text, found);
        assertTrue("nothing shows " + text, !found.isEmpty());
        for (View view : found) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    return view;
                }
            }
        }
        return found.get(0);
    }

    private static void showing(View view, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if ((view instanceof TextView && text.equals(((TextView) view).getText().toString()))
                || text.equals(view.getContentDescription())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showing(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** Scrolls the list to the row that shows the text and taps it. */
    public static void tapRow(ListView list, String text) {
        tapRow(list, position(list, text));
    }

    public static void tapRow(ListView list, int position) {
        tap(row(list, position));
        // the list takes the tap once it has shown the row pressed for a moment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /** The row at this position, scrolled into view. */
    public static View row(ListView list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()
                || list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
            list.setSelection(position);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17)); // a frame lays the rows out
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " does not show", row);
        return row;
    }

    /** The position of the list's row that shows the text. */
    public static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (textsOf(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Waits until the list shows the row (it loads off the main thread), then taps it. */
    public static void tapRowWhenShown(ListView list, String text) throws InterruptedException {
        waitForRow(list, text);
        AppStart.follow();
        tapRow(list, text);
    }

    /** Waits until the list has a row that shows the text (lists load off the main thread). */
    public static void waitForRow(final ListView list, final String text) throws InterruptedException {
        waitUntil(new Condition() {
            public boolean holds() {
                if (list.getAdapter() == null) {
                    return false;
                }
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (textsOf(list.getAdapter().getView(i, null, list)).contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public interface Match {
        boolean is(View view);
    }

    /** The first view in this one or below it (depth first) that matches, or null. */
    public static View find(View view, Match match) {
        if (match.is(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Home -> Settings -> Plug-ins -> the plug-in's page; Back three times leads home again. */
    public static Activity pluginPage(Activity main, String plugin) throws InterruptedException {
        Activity plugins = open(settingsFrom(main).findViewById(R.id.settings_plugins));
        final ListView valid = (ListView) plugins.findViewById(R.id.plugins_setting_valid_list);
        waitUntil(new Condition() {
            public boolean holds() {
                return valid.getAdapter() != null; // the plug-in list loads on a worker thread
            }
        });
        AppStart.follow();
        tapRow(valid, plugin);
        return AppStart.follow();
    }

    /** The user's Back key on the screen; returns the screen that shows then. */
    public static Activity back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return AppStart.follow();
    }

    /** Time passes (the app's delayed work runs); returns the screen on top then. */
    public static Activity pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        return AppStart.follow();
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper while work goes on in worker threads, up to 10 s. */
    public static void waitUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.holds(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("waited in vain", condition.holds());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The phone's own app that the screen handed over to (not part of the app): the screen goes to
     * the background while the user works there, then comes back; if it asked for a result, it gets
     * RESULT_OK with the address the other app hands back (if any).
     */
    public static void inPhoneApp(Activity screen, Intent request, Uri resultData, Runnable userThere) {
        AppStart.follow(); // the app hands over
        Instrumentation android = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        android.callActivityOnPause(screen);
        android.callActivityOnStop(screen);
        userThere.run();
        android.callActivityOnRestart(screen);
        android.callActivityOnStart(screen);
        if (request != null) {
            shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(resultData));
        }
        android.callActivityOnResume(screen);
    }

    /** A file on the phone's shared storage. */
    public static File onStorage(String path, byte[] content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        return file;
    }

    /** A picture (a JPEG of one colour) on the phone. */
    public static void writePicture(File file, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
