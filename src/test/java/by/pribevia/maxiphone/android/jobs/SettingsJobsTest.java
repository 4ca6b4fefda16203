package by.pribevia.maxiphone.android.jobs;

import static by.pribevia.maxiphone.android.jobs.FromStart.app;
import static by.pribevia.maxiphone.android.jobs.FromStart.back;
import static by.pribevia.maxiphone.android.jobs.FromStart.confirm;
import static by.pribevia.maxiphone.android.jobs.FromStart.dialog;
import static by.pribevia.maxiphone.android.jobs.FromStart.drag;
import static by.pribevia.maxiphone.android.jobs.FromStart.online;
import static by.pribevia.maxiphone.android.jobs.FromStart.open;
import static by.pribevia.maxiphone.android.jobs.FromStart.popup;
import static by.pribevia.maxiphone.android.jobs.FromStart.registered;
import static by.pribevia.maxiphone.android.jobs.FromStart.settingsFrom;
import static by.pribevia.maxiphone.android.jobs.FromStart.signIn;
import static by.pribevia.maxiphone.android.jobs.FromStart.simInBelarus;
import static by.pribevia.maxiphone.android.jobs.FromStart.tap;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapBeforeTheAnswer;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_JoynSettingsActivity;
import by.pribevia.maxiphone.android.activity.ACT_Login;
import by.pribevia.maxiphone.android.activity.ACT_LoginTip;
import by.pribevia.maxiphone.android.activity.ACT_LoginWelcome;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_TermServiceActivity;
import by.pribevia.maxiphone.android.activity.ACT_Upgrade;
import by.pribevia.maxiphone.android.activity.ACT_UploadLog;
import by.pribevia.maxiphone.android.push.google.MyFirebaseMessagingService;
import by.pribevia.maxiphone.android.push.google.MyJobService;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.shadows.ShadowSciPush;
import by.pribevia.maxiphone.shadows.ShadowSciUpgrade;
import by.pribevia.maxiphone.shadows.ShadowSciUplog;
import by.pribevia.maxiphone2.R;

import com.google.firebase.iid.FirebaseInstanceId;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciIm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipInputStream;

/**
 * Jobs 39-45 from the start: sign in, Home menu -> Settings, and the screens behind it, with the
 * stack's, the upgrade, log and push servers' stand-ins answering through the stack's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    @Before
    public void onWifi() {
        online();
    }

    private static Activity settings() {
        return settingsFrom(signIn());
    }

    /** Taps the row a check box sits in. */
    private static void tapRowOf(Activity screen, int checkBox) {
        tap((View) screen.findViewById(checkBox).getParent());
    }

    private static final int[] CHAT_SETTINGS = {R.id.notify_checkbox, R.id.send_report_checkbox,
        R.id.auto_group_invite_checkbox, R.id.auto_accept_file_checkbox};

    /** Job 39: the chat settings (check boxes, chat mode) stay as left, and the stack refuses read reports. */
    @Test
    public void job39_chatSettingsAreKeptAndReadReportsRefusedByTheStack() {
        Activity settings = settings();
        Activity chat = open(settings.findViewById(R.id.settings_chat));
        for (int box : CHAT_SETTINGS) {
            assertTrue(((CheckBox) chat.findViewById(box)).isChecked());
            tapRowOf(chat, box);
        }
        tap(chat.findViewById(R.id.im_session_mode_spinner));
        tapRow((ListView) popup(), "Single messages");
        assertSame(settings, back(chat));
        assertTrue(SciIm.imGetRefuseSentDisp());

        chat = open(settings.findViewById(R.id.settings_chat));
        for (int box : CHAT_SETTINGS) {
            assertFalse(((CheckBox) chat.findViewById(box)).isChecked());
        }
        assertTrue(AppStart.screenTexts(chat).contains("Single messages"));
    }

    /** Settings -> General -> Use Maxiphone, signed in: Turn on is greyed; returns Turn off. */
    private static View turnOffOffered(Activity general) {
        Activity joyn = open(general.findViewById(R.id.ll_switchRcs));
        assertTrue(joyn instanceof ACT_JoynSettingsActivity);
        assertFalse(joyn.findViewById(R.id.enable_rcs).isEnabled());
        assertTrue(joyn.findViewById(R.id.disable_rcs).isEnabled());
        return joyn.findViewById(R.id.disable_rcs);
    }

    /**
     * Job 40: roaming, auto-start and the extra-charge tip are stored where the app reads them;
     * Use Maxiphone -> Turn off signs out to the sign-in screen, whose sign-in turns it on again.
     */
    @Test
    public void job40_generalSettingsStored_rcsTurnedOffAndOnAgain() {
        Activity settings = settings();
        Activity general = open(settings.findViewById(R.id.settings_general));
        tapRowOf(general, R.id.cb_accept_romating);
        tapRowOf(general, R.id.cb_noExtraChargeTip);
        tapRowOf(general, R.id.autoStartId);
        assertTrue(ImSettings.isAcceptRoaming(app()));
        assertTrue(ImSettings.isNoExtraChargeTip(app()));
        // what the boot receiver reads
        assertFalse(app().getSharedPreferences("setting_config", Context.MODE_PRIVATE).getBoolean("key_auto_started", true));

        Activity login = open(turnOffOffered(general));
        assertTrue(login instanceof ACT_Login);
        assertFalse(LoginApi.isImsConnected());
        turnOffOffered(open(settingsFrom(signIn(login)).findViewById(R.id.settings_general)));
    }

    /** Job 40: Use Maxiphone left with Back changes nothing: still signed in, Turn off still offered. */
    @Test
    public void job40_leavingUseMaxiphoneWithBackKeepsTheUserSignedIn() {
        Activity general = open(settings().findViewById(R.id.settings_general));
        assertSame(general, back((Activity) turnOffOffered(general).getContext()));
        assertTrue(LoginApi.isImsConnected());
        turnOffOffered(general);
    }

    /**
     * Job 45, sign-out: Settings -> Account -> Sign out takes the token off the push server; it
     * stays off once the screens settle.
     */
    @Test
    public void job45_signingOutTakesTheTokenOffThePushServer() {
        shadowOf(app().getPackageManager()).installPackage(playServices());
        Activity account = open(settings().findViewById(R.id.settings_account_management));
        assertNotNull(ShadowSciPush.registeredToken());
        assertTrue(open(account.findViewById(R.id.account_logout)) instanceof ACT_Login);
        assertNull(ShadowSciPush.registeredToken());
    }

    /**
     * Job 42: the upgrade server has a newer package; the check made on sign-in offers it, and
     * Upgrade opens its address in the browser.
     */
    @Test
    public void job42_newerVersionOfferedAtSignInAndUpgradeOpensIt() {
        ShadowSciUpgrade.publish("V1.2.89.1-02230000", "https://upgrade.example/rcs.apk", 0, "Fixes");
        Activity upgrade = signIn();
        assertTrue(upgrade instanceof ACT_Upgrade);
        assertTrue(AppStart.screenTexts(upgrade).contains(app().getString(R.string.upgrade_dialog_btn_no)));
        tap(dialog().findViewById(R.id.delete_sure));
        Intent download = shadowOf(app()).peekNextStartedActivity(); // leaves the app: the browser
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://upgrade.example/rcs.apk", download.getDataString());
        assertTrue(AppStart.follow() instanceof ACT_Main);
    }

    /** Job 42, forced: a package marked forced signs the user out and offers only Upgrade. */
    @Test
    public void job42_forcedUpgradeSignsOutAndOffersOnlyUpgrade() {
        ShadowSciUpgrade.publish("V1.2.89.1-02230000", "https://upgrade.example/rcs.apk", 1, "Fixes");
        Activity upgrade = signIn();
        assertTrue(upgrade instanceof ACT_Upgrade);
        assertFalse(AppStart.screenTexts(upgrade).contains(app().getString(R.string.upgrade_dialog_btn_no)));
        tap(dialog().findViewById(R.id.delete_sure));
        assertEquals("https://upgrade.example/rcs.apk", shadowOf(app()).peekNextStartedActivity().getDataString());
        assertTrue(AppStart.follow() instanceof ACT_Login);
    }

    /**
     * Job 42, nothing newer: the "checking" notification shows, a second tap says a check is
     * running, and the answer says this is the latest version and takes the notification away.
     */
    @Test
    public void job42_checkFindingNothingNewerSaysLatestAndRemovesTheNotification() {
        ShadowSciUpgrade.publish("V1.2.88.5-02230000", "https://upgrade.example/rcs.apk", 0, "Same");
        Activity settings = settings();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        tapBeforeTheAnswer(settings.findViewById(R.id.upgrade_check));
        assertEquals(app().getString(R.string.upgrade_check_begin),
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
        tapBeforeTheAnswer(settings.findViewById(R.id.upgrade_check));
        assertEquals(app().getString(R.string.upgrade_checking), ShadowToast.getTextOfLatestToast());
        assertSame(settings, AppStart.follow()); // nothing opens
        assertEquals(app().getString(R.string.upgrade_newversion), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(nm).size());
    }

    /** Feedback -> accept the terms -> Send -> Submit; returns the upload screen, closed by then. */
    private static Activity uploadFrom(Activity settings) {
        Activity upload = open(settings.findViewById(R.id.settings_feedback));
        assertTrue(upload instanceof ACT_UploadLog);
        assertFalse(upload.findViewById(R.id.btn_upload_submit).isEnabled());
        tap(upload.findViewById(R.id.termOfService));
        tap(upload.findViewById(R.id.btn_upload_submit));
        AppStart.follow();
        assertSame(settings, confirm());
        return upload;
    }

    /** Job 43: the user sends the log; the log server gets the stack's log zipped, the screen closes. */
    @Test
    public void job43_feedbackSendsTheStacksLogAndCloses() throws Exception {
        Activity upload = uploadFrom(settings());
        assertTrue(upload.isDestroyed());
        assertEquals(app().getString(R.string.uplog_result_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowSciUplog.received().size());
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(ShadowSciUplog.received().get(0)));
        assertEquals("En_hrcs.log", zip.getNextEntry().getName());
    }

    /** Job 43, asked by the server: Feedback shows a badge until the log is sent. */
    @Test
    public void job43_serverRequestBadgesFeedbackUntilSent() {
        Activity settings = settings();
        View badge = settings.findViewById(R.id.act_setting_feedback_tips);
        assertFalse(badge.isShown());
        ShadowSciUplog.requestUpload();
        assertSame(settings, AppStart.follow());
        assertTrue(badge.isShown());
        uploadFrom(settings);
        assertEquals(1, ShadowSciUplog.received().size());
        assertFalse(badge.isShown());
    }

    /**
     * Job 44: About shows the version and leads to the terms; the features page loads its address
     * and clears its "new" mark; New features opens the guide.
     */
    @Test
    public void job44_aboutTermsFeaturesAndGuideShowTheirContent() {
        Activity settings = settings();
        Activity about = open(settings.findViewById(R.id.settings_about));
        assertTrue(AppStart.screenTexts(about).contains("Version 1.2.88" + app().getString(R.string.version_type_commercial)));
        Activity terms = open(about.findViewById(R.id.register_service_link));
        assertTrue(terms instanceof ACT_TermServiceActivity);
        assertTrue(AppStart.screenTexts(terms).contains(app().getString(R.string.terms_service_content)));
        assertSame(settings, back(back(terms)));

        View featuresMark = settings.findViewById(R.id.act_setting_features_tips);
        assertTrue(featuresMark.isShown());
        Activity features = open(settings.findViewById(R.id.ll_features));
        WebView web = (WebView) features.findViewById(R.id.setting_webview);
        assertEquals(app().getString(R.string.Features_URL), shadowOf(web).getLastLoadedUrl());
        Dialog loading = dialog();
        assertTrue(loading.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
        assertFalse(loading.isShowing());
        assertSame(settings, back(features));
        assertFalse(featuresMark.isShown());

        Activity guide = open(settings.findViewById(R.id.settings_new_features));
        assertTrue(guide instanceof ACT_LoginTip);
        assertTrue(AppStart.screenTexts(guide).contains("Chat with your contacts"));
        // its pages are swiped through; on the last, Get started closes it
        View start = guide.findViewById(R.id.tip_get_start_btn);
        View pages = guide.findViewById(R.id.tip_relativeLayou);
        for (int i = 0; i < 2; i++) {
            assertFalse(start.isEnabled());
            drag(pages, pages.getWidth() * 0.8f, pages.getHeight() / 2f, pages.getWidth() * 0.2f, pages.getHeight() / 2f);
            AppStart.follow();
        }
        assertSame(settings, open(start));
    }

    /** Job 44 on a 1080x1920 phone: the guide's page marks stay centred across the screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void job44_guideOnALargerScreenKeepsItsPageMarksCentred() {
        Activity guide = open(settings().findViewById(R.id.settings_new_features));
        View points = guide.findViewById(R.id.tip_point_view);
        assertEquals(guide.getWindow().getDecorView().getWidth(), points.getWidth());
        View middle = ((ViewGroup) points).getChildAt(1);
        int[] at = new int[2];
        middle.getLocationOnScreen(at);
        assertEquals(points.getWidth() / 2f, at[0] + middle.getWidth() / 2f, 1f);
    }

    /**
     * Job 45: on the first start with Play services the instance id gets its token and tells the
     * app, which keeps it; signing in registers it with the push server. A wake-up message then
     * notifies, and a tap on the notification while signed in opens the chats.
     */
    @Test
    public void job45_tokenOfTheFirstStartIsRegisteredAtSignIn_wakeUpMessageNotifies() throws Exception {
        shadowOf(app().getPackageManager()).installPackage(playServices());
        simInBelarus();
        registered("291234567", "secret12");
        Activity login = AppStart.launch();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        signIn(login);
        assertEquals(token, ShadowSciPush.registeredToken());

        fcmMessage("1");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent tap = shadowOf(nm).getAllNotifications().get(0).contentIntent;
        assertEquals(ACT_LoginWelcome.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
        tap.send();
        assertTrue(AppStart.follow() instanceof ACT_Main);
    }

    /** Without Play services no token is registered; a message not marked handleNow becomes a job. */
    @Test
    public void pushRules_noPlayServicesNoRegistration_deferredMessageRunsAsJob() throws Exception {
        signIn();
        assertNull(ShadowSciPush.registeredToken());

        fcmMessage("0");
        assertEquals(MyJobService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(0, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    private static void fcmMessage(String handleNow) {
        Intent fcm = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName());
        fcm.putExtra("handleNow", handleNow).putExtra("msgTitle", "Maxiphone").putExtra("msgBody", "New message");
        Robolectric.buildService(MyFirebaseMessagingService.class, fcm).create().startCommand(0, 1);
    }

    private static PackageInfo playServices() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.google.android.gms";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.enabled = true;
        return p;
    }
}
