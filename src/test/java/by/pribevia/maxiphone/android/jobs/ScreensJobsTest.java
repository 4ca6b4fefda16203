package by.pribevia.maxiphone.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.shadows.PhoneContactsProvider;
import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_ContactDetail;
import by.pribevia.maxiphone.android.activity.ACT_LoginTip;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_SelectMultiRCSPhone;
import by.pribevia.maxiphone.android.activity.ACT_Settings;
import by.pribevia.maxiphone.android.widget.MainContactsView;
import by.pribevia.maxiphone.android.widget.MainDialView;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactSummary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen's tabs, the contacts filter and contact menu, a picker and the guide, tapped as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        // Android creates the app's providers at process start; Robolectric on first use
        app.getContentResolver().acquireContentProviderClient("com.huawei.rcs.contact").close();
    }

    /** A finger's tap on the middle of a view that shows. */
    private static void tap(View view) {
        assertTrue(view + " shows", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ContactSummary) {
                names.add(((ContactSummary) item).getDisplayName());
            }
        }
        return names;
    }

    private View popupItem(int id) {
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The activity the app started last, started as Android would. */
    private <T extends Activity> T started(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The entry of the open popup menu that carries the given label. */
    private View popupItem(String label) {
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (label.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError("no " + label + " in the menu");
    }

    @Test
    public void dialAndContactsTabsShowWhenTapped() {
        PhoneContactsProvider.addContact(app.getContentResolver(), "Bob Brown", "+375291111111");
        ACT_Main main = (ACT_Main) ContactsJobsTest.signIn();
        MainDialView dial = ReflectionHelpers.getField(main, "dialView");

        tap(main.findViewById(R.id.rl_navigationBar_item_dial));
        assertTrue(dial.isShown());
        tap(main.findViewById(R.id.dial_button_five));
        assertEquals("5", ((TextView) main.findViewById(R.id.dial_keyboard_entered)).getText().toString());
        assertTrue(main.findViewById(R.id.dial_keyboard_call).isShown());

        tap(main.findViewById(R.id.rl_navigationBar_item_contacts));
        MainContactsView contacts = main.getContactsView();
        assertTrue(contacts.isShown() && !dial.isShown());
        ListView list = (ListView) contacts.findViewById(R.id.listview);
        assertTrue(list.getHeight() > 0);
        assertEquals(Arrays.asList("Bob Brown"), names(list));
    }

    /** The title names the list shown; picking another filter, or deleting a contact, redraws it. */
    @Test
    public void contactsFilterAndDeleteRedrawTheList() {
        PhoneContactsProvider.addContact(app.getContentResolver(), "Bob Brown", "+375291111111");
        PhoneContactsProvider.addContact(app.getContentResolver(), "Alice Archer", "+375292222222");
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        tap(main.findViewById(R.id.rl_navigationBar_item_contacts));
        TextView title = (TextView) main.findViewById(R.id.navbar_contactlist_menu);
        ListView list = (ListView) main.getContactsView().findViewById(R.id.listview);
        assertEquals(app.getString(R.string.nav_bar_contactlist_menu_contacts), title.getText().toString());
        assertEquals(Arrays.asList("Alice Archer", "Bob Brown"), names(list));

        tap(title);
        popupItem(R.id.menu_rcs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.nav_bar_contactlist_menu_rcs), title.getText().toString());
        assertEquals(new ArrayList<String>(), names(list)); // neither number holds an account
        tap(title);
        popupItem(R.id.menu_contacts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Alice Archer", "Bob Brown"), names(list));

        // Bob's page: its menu deletes him, and the list no longer shows him
        list.performItemClick(list.getChildAt(1), 1, 0);
        ACT_ContactDetail detail = started(ACT_ContactDetail.class);
        tap(detail.findViewById(R.id.navbar_detail_contacts));
        popupItem(app.getString(R.string.delete)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure).performClick();
        assertTrue(detail.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Alice Archer"), names(list));
    }

    /** Home's "New chat" opens the picker; its Done answers the tap (at least one contact is needed). */
    @Test
    public void pickerDoneAnswersTheTap() {
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        tap(main.findViewById(R.id.btn_chat_add));
        ACT_SelectMultiRCSPhone picker = started(ACT_SelectMultiRCSPhone.class);
        assertTrue(picker.findViewById(R.id.im_listview).getHeight() > 0);
        tap(picker.findViewById(R.id.im_btn_done));
        assertEquals(app.getString(R.string.toast_min_selected, 1), ShadowToast.getTextOfLatestToast());
    }

    /** Settings > New features: the guide's pages are swiped through; on the last, Get started closes it. */
    @Test
    public void guideSwipesToItsLastPage() {
        ACT_Settings settings = Robolectric.buildActivity(ACT_Settings.class).setup().get();
        tap(settings.findViewById(R.id.settings_new_features));
        ACT_LoginTip guide = started(ACT_LoginTip.class);
        View start = guide.findViewById(R.id.tip_get_start_btn);
        View pages = guide.findViewById(R.id.tip_relativeLayou);
        assertTrue(pages.isShown() && pages.getHeight() > 0);
        for (int i = 0; i < 2; i++) {
            assertFalse(start.isEnabled());
            swipeLeft(pages);
        }
        assertTrue(start.isEnabled());
        tap(start);
        assertTrue(guide.isFinishing());
    }

    /** A finger's quick swipe from right to left across the view. */
    private static void swipeLeft(View view) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float right = view.getWidth() * 0.8f;
        float left = view.getWidth() * 0.2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (right + left) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, left, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, left, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
