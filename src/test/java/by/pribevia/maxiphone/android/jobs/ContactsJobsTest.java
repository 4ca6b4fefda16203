package by.pribevia.maxiphone.android.jobs;

import static by.pribevia.maxiphone.android.jobs.FromStart.BOB;
import static by.pribevia.maxiphone.android.jobs.FromStart.addContact;
import static by.pribevia.maxiphone.android.jobs.FromStart.app;
import static by.pribevia.maxiphone.android.jobs.FromStart.back;
import static by.pribevia.maxiphone.android.jobs.FromStart.dialog;
import static by.pribevia.maxiphone.android.jobs.FromStart.drag;
import static by.pribevia.maxiphone.android.jobs.FromStart.homeMenu;
import static by.pribevia.maxiphone.android.jobs.FromStart.idle;
import static by.pribevia.maxiphone.android.jobs.FromStart.inPhoneApp;
import static by.pribevia.maxiphone.android.jobs.FromStart.find;
import static by.pribevia.maxiphone.android.jobs.FromStart.longPress;
import static by.pribevia.maxiphone.android.jobs.FromStart.online;
import static by.pribevia.maxiphone.android.jobs.FromStart.open;
import static by.pribevia.maxiphone.android.jobs.FromStart.pass;
import static by.pribevia.maxiphone.android.jobs.FromStart.popup;
import static by.pribevia.maxiphone.android.jobs.FromStart.position;
import static by.pribevia.maxiphone.android.jobs.FromStart.settingsFrom;
import static by.pribevia.maxiphone.android.jobs.FromStart.signIn;
import static by.pribevia.maxiphone.android.jobs.FromStart.tap;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapBeforeTheAnswer;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapDialogText;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapRow;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapText;
import static by.pribevia.maxiphone.android.jobs.FromStart.text;
import static by.pribevia.maxiphone.android.jobs.FromStart.textsOf;
import static by.pribevia.maxiphone.android.jobs.FromStart.type;
import static by.pribevia.maxiphone.android.jobs.FromStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_BlackListMessage;
import by.pribevia.maxiphone.android.activity.ACT_Chat;
import by.pribevia.maxiphone.android.activity.ACT_ContactDetail;
import by.pribevia.maxiphone.android.activity.ACT_ContactWhoCanSeeMe;
import by.pribevia.maxiphone.android.activity.ACT_FriendYouMayKnow;
import by.pribevia.maxiphone.android.activity.ACT_SelectMultiContact;
import by.pribevia.maxiphone.android.activity.ACT_SelectMultiRCSPhone;
import by.pribevia.maxiphone.android.activity.ACT_SelectSinglePhone;
import by.pribevia.maxiphone.android.activity.ACT_Setting_Friends_Management;
import by.pribevia.maxiphone.android.activity.ACT_Settings_Contact_Management;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.contact_sync.ContactSyncApi;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.VcardMessage;
import com.huawei.sci.SciImCb;
import com.huawei.sci.ShadowSciCapq;
import com.huawei.sci.ShadowSciNab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Contacts and profile, jobs 32 to 38 of gaps/jobs.md, from the start: the user signs in and taps
 * through the screens (the profile editor with its picture is in ProfileJobsTest). The phone's own
 * contacts app is played where the app hands over to it; the presence, discovery and address-book
 * servers are the stand-ins ShadowSciCapq and ShadowSciNab.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    static final String ALICE = "+375292222222";
    static final String CARL = "+375293333333";
    private ContentResolver phone;

    /** A new install on a phone that is online and holds Alice, who has no Maxiphone account. */
    @Before
    public void phone() {
        online();
        addContact("Alice Archer", ALICE);
        phone = app().getContentResolver();
    }

    /** Job 32: "+" opens the phone's editor; the contact saved there is listed; the menu filters the list. */
    @Test
    public void contactAddedInThePhoneEditorIsListedAndTheMenuFiltersTheList() throws Exception {
        ShadowSciCapq.signUp(BOB);
        Activity main = contactsTab(signIn());
        assertEquals(Arrays.asList("Alice Archer"), listed(main));

        tap(main.findViewById(R.id.navbar_contact_add));
        Intent editor = shadowOf(app()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, editor.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, editor.getData());
        inPhoneApp(main, null, null, new Runnable() {
            public void run() {
                addContact("Bob Brown", BOB);
            }
        });
        main = pass(Duration.ofSeconds(3)); // the list reloads 3 s after the last change of the address book
        assertEquals(Arrays.asList("Alice Archer", "Bob Brown"), listed(main));

        // the app uploads the address book for discovery by itself, 10 s after sign-in and 10 s more
        main = pass(Duration.ofSeconds(20));
        filter(main, R.id.menu_rcs);
        assertEquals(app().getString(R.string.nav_bar_contactlist_menu_rcs), text(main, R.id.navbar_contactlist_menu));
        assertEquals(Arrays.asList("Bob Brown"), listed(main));
        assertTrue(row(main, "Bob Brown").findViewById(R.id.rcs_online).isShown());
        AppStart.saveScreen(main, new File("target/contacts-rcs.png"));
        filter(main, R.id.menu_blacklist);
        assertEquals(Collections.emptyList(), listed(main));
        assertTrue(main.findViewById(R.id.navbar_contactlist_add_to_blacklist).isShown());
        filter(main, R.id.menu_contacts);
        assertEquals(Arrays.asList("Alice Archer", "Bob Brown"), listed(main));
    }

    /** Job 32: a search made again after a contact is added in the phone's editor finds him too. */
    @Test
    public void searchMadeAgainAfterAContactIsAddedFindsHim() throws Exception {
        Activity main = contactsTab(signIn());
        open(main.findViewById(R.id.navbar_contactlist_contacts));
        type(main, R.id.search_edit, "Arc");
        assertEquals(Arrays.asList("Alice Archer"), listed(main));
        main = back(main); // leaves the search and empties its box

        tap(main.findViewById(R.id.navbar_contact_add));
        inPhoneApp(main, null, null, new Runnable() {
            public void run() {
                addContact("Carl Archer", CARL);
            }
        });
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return !ContactApi.searchPhone("Carl", 1, false).isEmpty(); // the SDK rereads the phones 1.8 s after a change
            }
        });
        open(main.findViewById(R.id.navbar_contactlist_contacts));
        type(main, R.id.search_edit, "Arc");
        assertEquals(Arrays.asList("Alice Archer", "Carl Archer"), listed(main));
    }

    /**
     * Job 33: a contact's page and its menu: edit in the phone's editor, send the card to a
     * Maxiphone user, invite by SMS (offered to a contact without an account), delete.
     */
    @Test
    public void detailMenuEditsSendsTheCardInvitesAndDeletes() throws Exception {
        ShadowSciCapq.signUp(BOB);
        addContact("Bob Brown", BOB);
        Activity main = contactsTab(signInAndDiscover());
        tapRow(list(main), "Alice Archer");
        Activity detail = AppStart.follow();
        assertTrue(detail instanceof ACT_ContactDetail);
        assertTrue(AppStart.screenTexts(detail).containsAll(Arrays.asList("Alice Archer", ALICE)));

        menu(detail, "Edit");
        Intent edit = shadowOf(detail).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        final long alice = ContentUris.parseId(edit.getData());
        inPhoneApp(detail, edit, null, new Runnable() {
            public void run() {
                ContentValues name = new ContentValues();
                name.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "Alice Arden");
                phone.update(ContactsContract.Data.CONTENT_URI, name, "raw_contact_id=? AND mimetype=?", new String[] {
                        String.valueOf(alice), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE });
            }
        });
        AppStart.follow();
        assertEquals("Alice Arden", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());
        AppStart.saveScreen(detail, new File("target/contact-detail.png"));

        menu(detail, "Invite to Maxiphone");
        Intent sms = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + ALICE, sms.getDataString());
        assertEquals(app().getString(R.string.tell_friendcontent), sms.getStringExtra("sms_body"));

        menu(detail, "Send contact card");
        Activity pick = AppStart.follow();
        assertTrue(pick instanceof ACT_SelectSinglePhone);
        tapRow(list(pick), "Bob Brown");
        tap(pick.findViewById(R.id.btn_done));
        Activity chat = AppStart.follow();
        assertTrue(chat instanceof ACT_Chat);
        List<Message> sent = MessageConversation.getConversationByNumber(BOB).getMessageList(10);
        assertTrue(sent.get(sent.size() - 1) instanceof VcardMessage);
        final View messages = chat.findViewById(R.id.lvMessageDetail);
        final FromStart.Match vcardName = new FromStart.Match() {
            public boolean is(View view) {
                return view.getId() == R.id.tvVcardName && view.isShown();
            }
        };
        FromStart.waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return find(messages, vcardName) != null; // the chat loads its messages off the main thread
            }
        });
        View card = find(messages, vcardName);
        assertEquals(Arrays.asList("Alice Arden", ALICE), textsOf((View) card.getParent()));
        main = back(chat);

        tapRow(list(main), "Alice Arden");
        detail = AppStart.follow();
        menu(detail, "Delete");
        tapDialogText(app().getString(R.string.delete));
        main = pass(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("Bob Brown"), listed(main));
    }

    /**
     * Job 34: the empty favorite cell on Home opens the picker; the picked contact fills the cell; its delete mark
     * removes it. The picker left with Back, a star on Bob's page fills the cell again.
     */
    @Test
    public void favoritePickedOnHomeFillsACellAndItsDeleteMarkRemovesIt() throws Exception {
        Activity main = favoritesWithBobAContact();
        ViewPager pages = (ViewPager) main.findViewById(R.id.pages);
        Activity pick = open(find(main.getWindow().getDecorView(), ADD_CELL));
        assertTrue(pick instanceof ACT_SelectMultiContact);
        tapRow(list(pick), "Bob Brown");
        tap(pick.findViewById(R.id.btn_done));
        final Activity home = AppStart.follow();
        assertEquals(0, pages.getCurrentItem());
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return bobsCell(home) != null; // loaded on a worker thread
            }
        });
        View cell = bobsCell(home);
        assertTrue(ContactApi.isFavoriteContact(((ContactSummary) cell.getTag()).getContactId()));
        AppStart.saveScreen(home, new File("target/home-favorite.png"));

        pass(Duration.ofSeconds(1)); // Home's list refreshes once more (a refresh takes the finger off)
        longPress(cell);
        tap(cell.findViewById(R.id.delete_fav_button));
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return bobsCell(home) == null;
            }
        });
        assertEquals(0, ContactApi.getFavoriteContactCount());

        tap(find(home.getWindow().getDecorView(), ADD_CELL)); // the first tap ends the delete marks
        pick = open(find(home.getWindow().getDecorView(), ADD_CELL));
        assertTrue(pick instanceof ACT_SelectMultiContact);
        assertTrue(back(pick) == home);
        tapRow(list(contactsTab(home)), "Bob Brown");
        tap(AppStart.follow().findViewById(R.id.collection_fav));
        back(AppStart.follow());
        open(home.findViewById(R.id.rl_navigationBar_item_home));
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return bobsCell(home) != null;
            }
        });
    }

    /** Job 34: a contact ticked in the favorites picker is still ticked where the picker's search finds him. */
    @Test
    public void contactTickedInThePickerStaysTickedInItsSearch() throws Exception {
        Activity main = favoritesWithBobAContact();
        Activity pick = open(find(main.getWindow().getDecorView(), ADD_CELL));
        tapRow(list(pick), "Bob Brown");
        tap(find(pick.getWindow().getDecorView(), new FromStart.Match() {
            public boolean is(View view) {
                return "Search".equals(view.getContentDescription());
            }
        }));
        type(pick, R.id.search_edit, "Bob");
        View bob = FromStart.row(list(pick), position(list(pick), "Bob Brown"));
        assertTrue(((CheckBox) bob.findViewById(R.id.checkbox)).isChecked());
    }

    /** The empty favorite cell on Home, which opens the favorites picker. */
    private static final FromStart.Match ADD_CELL = new FromStart.Match() {
        public boolean is(View view) {
            return "GOTO_ADD_FAVORITES".equals(view.getTag());
        }
    };

    /** Bob is a contact; the user signs in and swipes Home's pages from the recent calls to the favorites. */
    private static Activity favoritesWithBobAContact() throws Exception {
        addContact("Bob Brown", BOB);
        Activity main = signIn();
        ViewPager pages = (ViewPager) main.findViewById(R.id.pages);
        drag(pages, pages.getWidth() * 0.1f, pages.getHeight() / 2f, pages.getWidth() * 0.9f, pages.getHeight() / 2f);
        AppStart.follow();
        assertEquals(0, pages.getCurrentItem());
        return main;
    }

    /**
     * Job 35: Contacts menu -> Blocked -> Block adds a Maxiphone user; his messages stay off Home
     * and are listed under Settings -> Chat settings -> messages from blocked contacts.
     */
    @Test
    public void blockedSendersMessagesAreHiddenAndListedApart() throws Exception {
        ShadowSciCapq.signUp(BOB);
        addContact("Bob Brown", BOB);
        Activity main = contactsTab(signInAndDiscover());
        filter(main, R.id.menu_blacklist);
        tap(main.findViewById(R.id.navbar_contactlist_add_to_blacklist));
        Activity pick = AppStart.follow();
        assertTrue(pick instanceof ACT_SelectMultiRCSPhone);
        tapRow((ListView) pick.findViewById(R.id.im_listview), "Bob Brown");
        tap(pick.findViewById(R.id.im_btn_done));
        main = AppStart.follow();
        assertEquals(Arrays.asList("Bob Brown"), listed(main));

        SciImCb.imCbRecvMsg("g-35", "2026-12-12T20:00:00Z", "Bob", BOB, "buy now".getBytes("utf-8"), null, null, null,
                null, true, 0);
        main = pass(Duration.ofSeconds(2));
        tap(main.findViewById(R.id.rl_navigationBar_item_home));
        main = AppStart.follow();
        assertFalse(AppStart.screenTexts(main).contains("buy now"));

        Activity settings = settingsFrom(main);
        tap(settings.findViewById(R.id.settings_chat));
        Activity chatSettings = AppStart.follow();
        tap(chatSettings.findViewById(R.id.find_black_list_message_layout));
        final Activity blocked = AppStart.follow();
        assertTrue(blocked instanceof ACT_BlackListMessage);
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return AppStart.screenTexts(AppStart.follow()).contains("buy now");
            }
        });
        AppStart.saveScreen(blocked, new File("target/blocked-messages.png"));
    }

    /**
     * Job 36: "who can see me" lists the Maxiphone contacts; one made visible becomes a buddy who
     * shows under Online; a stranger who added the user is among the friends he may know.
     */
    @Test
    public void whoCanSeeMeMakesABuddyOnlineAndFriendsYouMayKnowListsAStranger() throws Exception {
        ShadowSciCapq.signUp(BOB);
        addContact("Bob Brown", BOB);
        Activity main = signInAndDiscover();
        ShadowSciCapq.addsMe(CARL, "Carl");
        main = pass(Duration.ofSeconds(2));
        Activity my = homeMenu(main, R.id.myinfo);
        tap(my.findViewById(R.id.go_to_mayknow));
        Activity mayKnow = AppStart.follow();
        assertTrue(mayKnow instanceof ACT_FriendYouMayKnow);
        assertTrue(AppStart.screenTexts(mayKnow).contains("Carl"));
        my = back(mayKnow);

        tap(my.findViewById(R.id.contact_name));
        Activity edit = AppStart.follow();
        ((EditText) edit.findViewById(R.id.contact_name_edit)).setText("Ivan"); // the screen asks for a name first
        tap(edit.findViewById(R.id.contact_name_edit_button));
        tapText(edit.getWindow().getDecorView(), "Who can see me");
        Activity seeMe = AppStart.follow();
        assertTrue(seeMe instanceof ACT_ContactWhoCanSeeMe);
        ListView people = list(seeMe);
        // his row starts as "Visible" while he is no buddy: the user turns him off and on again
        tapRow(people, "Bob Brown");
        tapText(((ACT_ContactWhoCanSeeMe) seeMe).popupWindow.getContentView(), "Cannot see me");
        tapRow(people, "Bob Brown");
        tapText(((ACT_ContactWhoCanSeeMe) seeMe).popupWindow.getContentView(), "Can see me");
        AppStart.follow();
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return ContactApi.getContactSummaryList(ContactApi.LIST_FILTER_ONLINE).size() == 1;
            }
        });
        back(seeMe);
        back(edit);
        main = contactsTab(back(my));
        filter(main, R.id.menu_online);
        assertEquals(Arrays.asList("Bob Brown"), listed(main));
    }

    /** Job 37: Settings -> Contacts backup keeps the address book on the server; restore brings back a lost contact. */
    @Test
    public void backupThenRestoreBringsBackADeletedContact() throws Exception {
        final long bob = addContact("Bob Brown", BOB);
        Activity settings = settingsFrom(signIn());
        tap(settings.findViewById(R.id.settings_contacts_backup));
        Activity backup = AppStart.follow();
        assertTrue(backup instanceof ACT_Settings_Contact_Management);
        tap(backup.findViewById(R.id.contact_backup));
        tapDialogText(app().getString(R.string.Backup));
        AppStart.follow();
        assertEquals(app().getString(R.string.backupSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowSciNab.storedCount());

        // the user deletes Bob in the phone's contacts app
        inPhoneApp(backup, null, null, new Runnable() {
            public void run() {
                phone.delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, bob), null, null);
            }
        });
        AppStart.follow();
        assertEquals(Arrays.asList("Alice Archer"), names(ContactApi.getContactSummaryList(ContactApi.LIST_FILTER_ALL)));
        tap(backup.findViewById(R.id.contact_restore));
        AppStart.follow();
        assertEquals(app().getString(R.string.restoreSuccess), ShadowToast.getTextOfLatestToast());
        // back in the phone's address book
        assertEquals(Arrays.asList("Alice Archer", "Bob Brown"), names(ContactApi.getContactSummaryList(ContactApi.LIST_FILTER_ALL)));
    }

    /**
     * Job 38: Settings -> Find friends: the address book is matched by the discovery server while
     * "Matching…" shows; the contact whose number (saved in national form, with separators) has an
     * account gets the Maxiphone badge.
     */
    @Test
    public void findFriendsMatchesTheAddressBookAndBadgesTheMatch() throws Exception {
        addContact("Carl Cole", "8 029 333-33-33");
        ShadowSciCapq.signUp(CARL);
        Activity settings = settingsFrom(signIn());
        tap(settings.findViewById(R.id.act_friends_management));
        Activity friends = AppStart.follow();
        assertTrue(friends instanceof ACT_Setting_Friends_Management);
        tapBeforeTheAnswer(friends.findViewById(R.id.button_submit));
        Dialog matching = dialog();
        assertTrue(matching.isShowing());
        assertTrue(textsOf(matching.getWindow().getDecorView()).contains(app().getString(R.string.Matching_address_book)));
        friends = AppStart.follow();
        assertFalse(matching.isShowing());

        Activity main = contactsTab(back(back(friends)));
        filter(main, R.id.menu_rcs);
        assertEquals(Arrays.asList("Carl Cole"), listed(main));
        assertTrue(row(main, "Carl Cole").findViewById(R.id.rcs_online).isShown());
    }

    /** A contact's star: with eight favorites already (Home has eight cells) it adds no ninth. */
    @Test
    public void starAddsNoNinthFavorite() throws Exception {
        addContact("Bob Brown", BOB);
        List<Long> fans = new ArrayList<Long>();
        for (int i = 0; i < 8; i++) {
            fans.add(addContact("Fan " + i, "+37529000000" + i));
        }
        Activity main = contactsTab(signIn());
        for (long fan : fans) {
            ContactApi.addFavoriteContact(fan);
        }
        tapRow(list(main), "Bob Brown");
        Activity detail = AppStart.follow();
        tap(detail.findViewById(R.id.collection_fav));
        assertEquals(app().getString(R.string.favorite_over_eight), ShadowToast.getTextOfLatestToast());
        assertEquals(8, ContactApi.getFavoriteContactCount());
    }

    /** Address book sync: only backup/restore of the address book and discovery by upload reach the servers. */
    @Test
    public void syncRejectsOtherServiceAndTypePairs() {
        signIn();
        final List<Intent> answered = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                answered.add(intent);
            }
        }, new IntentFilter(ContactSyncApi.EVENT_CONTACTSYNC_OK));
        assertEquals(ContactSyncApi.CONTACTSYNC_OPERATE_INVAILD_PARMETER_COMBINATION, ContactSyncApi.invokeSync(0, 220));
        assertEquals(ContactSyncApi.CONTACTSYNC_OPERATE_INVAILD_PARMETER_COMBINATION, ContactSyncApi.invokeSync(1, 203));
        assertEquals(ContactSyncApi.CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE, ContactSyncApi.invokeSync(2, 201));
        idle();
        assertEquals(Collections.emptyList(), answered); // no server ran a sync for them
    }

    // ---- steps

    /** Signs in and lets the app's own address-book discovery run (10 s after sign-in, then 10 s more). */
    private static Activity signInAndDiscover() {
        signIn();
        return pass(Duration.ofSeconds(20));
    }

    private static Activity contactsTab(Activity main) {
        return open(main.findViewById(R.id.rl_navigationBar_item_contacts));
    }

    /** The Contacts tab's menu: a filter. */
    private static void filter(Activity main, int item) {
        tap(main.findViewById(R.id.navbar_contactlist_menu));
        open(popup().findViewById(item));
    }

    /** A contact page's menu: the entry with this label. */
    private static void menu(Activity detail, String entry) {
        tap(detail.findViewById(R.id.navbar_detail_contacts));
        tapText(popup(), entry);
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.listview);
    }

    /** The names the Contacts tab lists. */
    private static List<String> listed(Activity main) {
        ListView list = list(main);
        List<ContactSummary> shown = new ArrayList<ContactSummary>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ContactSummary) {
                shown.add((ContactSummary) list.getAdapter().getItem(i));
            }
        }
        return names(shown);
    }

    private static List<String> names(List<ContactSummary> contacts) {
        List<String> names = new ArrayList<String>();
        for (ContactSummary contact : contacts) {
            names.add(contact.getDisplayName());
        }
        return names;
    }

    /** The row of the Contacts tab that shows the name. */
    private static View row(Activity main, String name) {
        return FromStart.row(list(main), position(list(main), name));
    }

    /** The favorite cell (tagged with its contact) that shows Bob's name. */
    private static View bobsCell(Activity home) {
        return find(home.getWindow().getDecorView(), new FromStart.Match() {
            public boolean is(View view) {
                return view.getTag() instanceof ContactSummary && view.isShown() && textsOf(view).contains("Bob Brown");
            }
        });
    }
}
