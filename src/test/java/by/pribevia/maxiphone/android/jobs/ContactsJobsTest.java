package by.pribevia.maxiphone.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.AppStart;
import com.huawei.rcs.login.LoginApi;
import by.pribevia.maxiphone.android.activity.ACT_ContactDetail;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_MyInfoDetail;
import by.pribevia.maxiphone.android.activity.ACT_Setting_Friends_Management;
import by.pribevia.maxiphone.android.activity.ACT_Settings;
import by.pribevia.maxiphone.android.activity.ACT_Settings_Contact_Management;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.shadows.PhoneContactsProvider;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.CapabilityProvider;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.contact_sync.ContactSyncApi;
import com.huawei.rcs.provider.PrivateHelper;
import com.huawei.sci.ShadowSciCapq;
import com.huawei.sci.ShadowSciNab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Contacts and profile (jobs 32-38 of gaps/jobs.md) from the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    private Application app;
    private long bob;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        // a new process: the app's database helper of an earlier test is not kept
        PrivateHelper.clearInstance();
        ReflectionHelpers.setStaticField(CapabilityProvider.class, "helper", null);
        // Android creates the app's providers at process start; Robolectric on first use
        app.getContentResolver().acquireContentProviderClient("com.huawei.rcs.contact").close();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        bob = PhoneContactsProvider.addContact(app.getContentResolver(), "Bob Brown", "+375291111111");
        PhoneContactsProvider.addContact(app.getContentResolver(), "Alice Archer", "+375292222222");
    }

    private ACT_Main openContactsTab() {
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        main.findViewById(R.id.rl_navigationBar_item_contacts).performClick();
        idle();
        return main;
    }

    private static void idle() {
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

    /** Job 32: the Contacts tab lists the phone's contacts by sort key, indexed by initial; "tell" invites by SMS. */
    @Test
    public void contactsTabListsSortedContactsWithIndexAndInvitesBySms() {
        ACT_Main main = openContactsTab();
        ListView list = (ListView) main.getContactsView().findViewById(R.id.listview);
        assertEquals(Arrays.asList("Alice Archer", "Bob Brown"), names(list));
        Map<String, Integer> index = ReflectionHelpers.getField(main.getContactsView(), "letterPositions");
        assertEquals(Integer.valueOf(1), index.get("B"));

        View footer = ReflectionHelpers.getField(main.getContactsView(), "footerView");
        footer.findViewById(R.id.tell).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(app.getString(R.string.tell_friendcontent), sms.getStringExtra("sms_body"));
    }

    /** Job 33: tapping a contact opens its detail page; its star makes it a favorite (job 34's list). */
    @Test
    public void tappingContactOpensDetailWhereTheStarMakesAFavorite() {
        ACT_Main main = openContactsTab();
        ListView list = (ListView) main.getContactsView().findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ACT_ContactDetail.class.getName(), next.getComponent().getClassName());

        ACT_ContactDetail detail = Robolectric.buildActivity(ACT_ContactDetail.class, next).setup().get();
        assertEquals("Bob Brown", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("+375291111111", ((TextView) detail.findViewById(R.id.phone)).getText().toString());
        detail.findViewById(R.id.collection_fav).performClick();
        assertTrue(ContactApi.isFavoriteContact(bob));
    }

    /** Job 34: a favorite fills the first avatar cell of Home's favorites page. */
    @Test
    public void favoriteAppearsOnHome() throws Exception {
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        ContactApi.addFavoriteContact(bob);
        View[] cells = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "homeView"), "favoriteViews");
        for (int i = 0; i < 100 && !(cells[0].getTag() instanceof ContactSummary); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(bob, ((ContactSummary) cells[0].getTag()).getContactId());
    }

    /** Signs in from the launcher as SignInTest does; returns ACT_Main. */
    static Activity signIn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("by");
        Activity login = AppStart.launch();
        ((EditText) login.findViewById(R.id.login_edit_account)).setText("291234567");
        ((EditText) login.findViewById(R.id.login_edit_password)).setText("secret12");
        View button = login.findViewById(R.id.login_btn_login);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        return AppStart.follow();
    }

    /** A tap on a view a finger can reach: shown and taking clicks. */
    private static void tap(View view) {
        assertTrue(view.isShown() && view.isClickable());
        view.performClick();
    }

    /** Taps the dialog's button that carries the given label. */
    private static void tapDialogButton(int label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = (TextView) dialog.findViewById(R.id.delete_cancel);
        if (!button.getText().toString().equals(dialog.getContext().getString(label))) {
            button = (TextView) dialog.findViewById(R.id.delete_sure);
        }
        button.performClick();
        idle();
    }

    /** Job 37: Settings -> Contacts backup keeps the address book on the server; restore brings back a lost contact. */
    @Test
    public void backupThenRestoreBringsBackADeletedContact() {
        signIn();
        assertTrue(LoginApi.isImsConnected());
        Activity settings = Robolectric.buildActivity(ACT_Settings.class).setup().get();
        settings.findViewById(R.id.settings_contacts_backup).performClick();
        Activity backup = Robolectric.buildActivity(ACT_Settings_Contact_Management.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        backup.findViewById(R.id.contact_backup).performClick();
        tapDialogButton(R.string.Backup);
        assertEquals(app.getString(R.string.backupSuccess), ShadowToast.getTextOfLatestToast());

        ContactApi.deleteContact(bob);
        assertEquals(1, ContactApi.getContactSummaryList(ContactApi.LIST_FILTER_ALL).size());
        backup.findViewById(R.id.contact_restore).performClick();
        idle();
        assertEquals(app.getString(R.string.restoreSuccess), ShadowToast.getTextOfLatestToast());
        List<String> names = new ArrayList<String>();
        for (ContactSummary c : ContactApi.getContactSummaryList(ContactApi.LIST_FILTER_ALL)) {
            names.add(c.getDisplayName());
        }
        assertEquals(Arrays.asList("Alice Archer", "Bob Brown"), names);
    }

    /**
     * Job 38: Settings -> Find RCS contacts -> Submit uploads the address book for matching; the
     * contact whose number (written with separators here) holds an RCS account is marked RCS.
     */
    @Test
    public void findRcsContactsMarksTheMatchedContact() {
        PhoneContactsProvider.addContact(app.getContentResolver(), "Carl Cole", "+375 29 333-33-33");
        ShadowSciCapq.signUp("+375293333333");
        Activity main = signIn();
        main.findViewById(R.id.navbar_home_menu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.setting).performClick();
        Activity settings = AppStart.follow();
        tap(settings.findViewById(R.id.act_friends_management));
        Activity friends = AppStart.follow();
        assertTrue(friends instanceof ACT_Setting_Friends_Management);
        tap(friends.findViewById(R.id.button_submit));
        AppStart.follow();

        List<String> rcs = new ArrayList<String>();
        for (ContactSummary c : ContactApi.getContactSummaryList(ContactApi.LIST_FILTER_RCS)) {
            rcs.add(c.getDisplayName());
        }
        assertEquals(Arrays.asList("Carl Cole"), rcs);
    }

    /** Job 36: with presence offered by the server, Home ≡ offers My info, which opens the profile. */
    @Test
    public void homeMenuOffersMyInfo() {
        Activity main = signIn();
        main.findViewById(R.id.navbar_home_menu).performClick();
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.myinfo));
        assertTrue(AppStart.follow() instanceof ACT_MyInfoDetail);
    }

    /** Detail page: with eight favorites already, the star adds no ninth (Home has eight cells). */
    @Test
    public void starAddsNoNinthFavorite() {
        openContactsTab();
        for (int i = 0; i < 8; i++) {
            ContactApi.addFavoriteContact(PhoneContactsProvider.addContact(app.getContentResolver(), "F" + i, "+37529000000" + i));
        }
        Intent intent = new Intent(app, ACT_ContactDetail.class).putExtra("ID", bob);
        ACT_ContactDetail detail = Robolectric.buildActivity(ACT_ContactDetail.class, intent).setup().get();
        detail.findViewById(R.id.collection_fav).performClick();
        assertFalse(ContactApi.isFavoriteContact(bob));
        assertEquals(app.getString(R.string.favorite_over_eight), ShadowToast.getTextOfLatestToast());
    }

    /** Address book sync: only backup/restore of the address book and discovery by upload are accepted. */
    @Test
    public void syncRejectsOtherServiceAndTypePairs() {
        openContactsTab();
        assertEquals(ContactSyncApi.CONTACTSYNC_OPERATE_INVAILD_PARMETER_COMBINATION, ContactSyncApi.invokeSync(0, 220));
        assertEquals(ContactSyncApi.CONTACTSYNC_OPERATE_INVAILD_PARMETER_COMBINATION, ContactSyncApi.invokeSync(1, 203));
        assertEquals(ContactSyncApi.CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE, ContactSyncApi.invokeSync(2, 201));
        idle();
        assertEquals(0, ShadowSciNab.storedCount());
    }
}
