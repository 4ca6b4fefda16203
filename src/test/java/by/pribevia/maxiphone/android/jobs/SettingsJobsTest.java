package by.pribevia.maxiphone.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_JoynSettingsActivity;
import by.pribevia.maxiphone.android.activity.ACT_LoginTip;
import by.pribevia.maxiphone.android.activity.ACT_LoginWelcome;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_Plugin_Facebook;
import by.pribevia.maxiphone.android.activity.ACT_Settings;
import by.pribevia.maxiphone.android.activity.ACT_Settings_About;
import by.pribevia.maxiphone.android.activity.ACT_Settings_Chat;
import by.pribevia.maxiphone.android.activity.ACT_Settings_General;
import by.pribevia.maxiphone.android.activity.ACT_Settings_Plugin;
import by.pribevia.maxiphone.android.activity.ACT_Settings_Url;
import by.pribevia.maxiphone.android.activity.ACT_Upgrade;
import by.pribevia.maxiphone.android.activity.ACT_UploadLog;
import by.pribevia.maxiphone.android.push.PushManager;
import by.pribevia.maxiphone.android.push.google.MyFirebaseMessagingService;
import by.pribevia.maxiphone.android.push.google.MyJobService;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone.shadows.ShadowSciPush;
import by.pribevia.maxiphone.shadows.ShadowSciUpgrade;
import by.pribevia.maxiphone.shadows.ShadowSciUplog;
import by.pribevia.maxiphone2.R;

import com.google.firebase.iid.FirebaseInstanceId;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.plugin.PluginInfo;
import com.huawei.rcs.plugin.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.zip.ZipInputStream;

/**
 * Jobs 39-45: the screens behind Settings (Home ≡ → Settings), with the upgrade, log and push
 * servers' stand-ins answering through the stack's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private Application app;
    private ActivityController<? extends Activity> lastStarted;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows the next activity start of the app, as Android would. */
    private <T extends Activity> T started(Class<T> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", next);
        ComponentName c = next.getComponent() != null ? next.getComponent()
                : app.getPackageManager().resolveActivity(next, 0).activityInfo.getComponentName();
        assertEquals(expected.getName(), c.getClassName());
        lastStarted = Robolectric.buildActivity(expected, next.setComponent(c)).setup();
        return expected.cast(lastStarted.get());
    }

    /** Home ≡ → Settings. */
    private ACT_Settings openSettings() {
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        idle();
        main.findViewById(R.id.navbar_home_menu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.setting).performClick();
        return started(ACT_Settings.class);
    }

    private static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void job39_chatSettingsAreStoredWhenLeft() {
        openSettings().findViewById(R.id.settings_chat).performClick();
        ACT_Settings_Chat chat = started(ACT_Settings_Chat.class);
        ((CheckBox) chat.findViewById(R.id.send_report_checkbox)).performClick();
        ((CheckBox) chat.findViewById(R.id.notify_checkbox)).performClick();
        lastStarted.pause();
        assertFalse(MessagingApi.getAllowSendDisplayStatus());
        assertFalse(SharedPrefsHelper.getBoolean("key_request_notify", true));
    }

    @Test
    public void job40_generalSettingsStoreAutoStartAndSwitchRcsOpensJoynSettings() {
        openSettings().findViewById(R.id.settings_general).performClick();
        ACT_Settings_General general = started(ACT_Settings_General.class);
        general.findViewById(R.id.autoStartId).performClick();
        assertFalse(app.getSharedPreferences("setting_config", Context.MODE_PRIVATE).getBoolean("key_auto_started", true));
        general.findViewById(R.id.ll_switchRcs).performClick();
        ACT_JoynSettingsActivity joyn = started(ACT_JoynSettingsActivity.class);
        joyn.findViewById(R.id.enable_rcs).performClick();
        assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("enable_rcs", 0));
    }

    @Test
    public void job41_pluginInstallsAndWithoutBoundAccountSaysNotBound() throws Exception {
        openSettings().findViewById(R.id.settings_plugins).performClick();
        ACT_Settings_Plugin plugins = started(ACT_Settings_Plugin.class);
        ListView valid = (ListView) plugins.findViewById(R.id.plugins_setting_valid_list);
        for (int i = 0; i < 500 && valid.getAdapter() == null; i++) {
            Thread.sleep(10); // the plug-in list loads on a worker thread
            idle();
        }
        valid.performItemClick(null, 0, 0);
        ACT_Plugin_Facebook facebook = started(ACT_Plugin_Facebook.class);
        facebook.findViewById(R.id.plugins_operation).performClick();
        for (PluginInfo p : PluginManager.getPlugins()) {
            assertEquals(p.getActivity().equals(ACT_Plugin_Facebook.class.getName()) ? 1 : 0, p.getStatus());
        }
        facebook.findViewById(R.id.plugins_info_entry).performClick();
        assertEquals(app.getString(R.string.plugins_not_bundling), toast());
    }

    private void topTaskIs(Class<? extends Activity> top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, top);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void job42_manualCheckOffersNewerVersionForDownload() {
        ShadowSciUpgrade.publish("V1.2.89.1-02230000", "https://upgrade.example/rcs.apk", 0, "Fixes");
        topTaskIs(ACT_Settings.class);
        ACT_Settings settings = openSettings();
        assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.upgrade_check).getVisibility());
        settings.findViewById(R.id.upgrade_check).performClick();
        idle();
        ACT_Upgrade upgrade = started(ACT_Upgrade.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure).performClick();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://upgrade.example/rcs.apk", download.getDataString());
    }

    /**
     * The log server asks for the logs: Settings flags Feedback, whose screen takes the upload only
     * once the terms are accepted.
     */
    @Test
    public void job43_serverRequestFlagsFeedbackAndUploadNeedsTerms() {
        ShadowSciUplog.requestUpload();
        ACT_Settings settings = openSettings();
        idle();
        assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.act_setting_feedback_tips).getVisibility());
        settings.findViewById(R.id.settings_feedback).performClick();
        ACT_UploadLog upload = started(ACT_UploadLog.class);
        assertFalse(upload.findViewById(R.id.btn_upload_submit).isEnabled());
        ((CheckBox) upload.findViewById(R.id.termOfService)).performClick();
        assertTrue(upload.findViewById(R.id.btn_upload_submit).isEnabled());
    }

    /** Feedback -> Submit, confirmed: the stack's log goes zipped to the log server's address. */
    @Test
    public void job43_feedbackSubmitUploadsTheStacksLog() throws Exception {
        openSettings().findViewById(R.id.settings_feedback).performClick();
        ACT_UploadLog upload = started(ACT_UploadLog.class);
        ((CheckBox) upload.findViewById(R.id.termOfService)).performClick();
        upload.findViewById(R.id.btn_upload_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure).performClick();

        assertEquals(app.getString(R.string.uplog_result_success), toast());
        assertEquals(1, ShadowSciUplog.received().size());
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(ShadowSciUplog.received().get(0)));
        assertEquals("En_hrcs.log", zip.getNextEntry().getName());
    }

    @Test
    public void job44_aboutShowsVersionAndFeaturesAndGuideOpen() {
        ACT_Settings settings = openSettings();
        settings.findViewById(R.id.settings_about).performClick();
        ACT_Settings_About about = started(ACT_Settings_About.class);
        assertTrue(((TextView) about.findViewById(R.id.tv_UIversion)).getText().toString().contains("1.2.88"));
        settings.findViewById(R.id.ll_features).performClick();
        ACT_Settings_Url features = started(ACT_Settings_Url.class);
        assertEquals(app.getString(R.string.Features_URL), features.getIntent().getStringExtra("URL_DATA_STRING"));
        settings.findViewById(R.id.settings_new_features).performClick();
        assertTrue(started(ACT_LoginTip.class).getIntent().getBooleanExtra("is_from_setting", false));
    }

    /**
     * Job 45 from the start: on the first start with Play services the instance id gets its token
     * and tells the app, which keeps it; signing in registers it with the push server. A wake-up
     * message then notifies, and the notification opens the app.
     */
    @Test
    public void job45_tokenOfTheFirstStartIsRegisteredAtSignIn_wakeUpMessageNotifies() throws Exception {
        shadowOf(app.getPackageManager()).installPackage(playServices());
        FromStart.online();
        FromStart.startProcess();
        Activity login = AppStart.launch();
        FromStart.runStartedServices();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        FromStart.signIn(login);
        assertEquals(token, ShadowSciPush.registeredToken());

        fcmMessage("1");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ACT_LoginWelcome.class.getName(), tap.getComponent().getClassName());
    }

    private void fcmMessage(String handleNow) {
        Intent fcm = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        fcm.putExtra("handleNow", handleNow).putExtra("msgTitle", "Maxiphone").putExtra("msgBody", "New message");
        Robolectric.buildService(MyFirebaseMessagingService.class, fcm).create().startCommand(0, 1);
    }

    /** Without Play services no token is registered; a message not marked handleNow becomes a job. */
    @Test
    public void pushRules_noPlayServicesNoRegistration_deferredMessageRunsAsJob() {
        PushManager.saveRegId(app, "fcm-token-1");
        Robolectric.buildActivity(ACT_Main.class).setup().newIntent(new Intent());
        idle();
        assertNull(ShadowSciPush.registeredToken());

        fcmMessage("0");
        assertEquals(MyJobService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /**
     * Job 42 from the start: Settings -> check upgrade while the server has nothing newer. The
     * "checking" notification shows, a second tap says a check is running, and the answer says
     * this is the latest version and takes the notification away.
     */
    @Test
    public void job42_checkFindingNothingNewerSaysLatestAndRemovesTheNotification() {
        ShadowSciUpgrade.publish("V1.2.88.5-02230000", "https://upgrade.example/rcs.apk", 0, "Same");
        FromStart.online();
        Activity settings = FromStart.settingsFrom(FromStart.signIn(AppStart.launch()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        FromStart.tap(settings.findViewById(R.id.upgrade_check));
        assertEquals(app.getString(R.string.upgrade_check_begin),
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
        FromStart.tap(settings.findViewById(R.id.upgrade_check));
        assertEquals(app.getString(R.string.upgrade_checking), ShadowToast.getTextOfLatestToast());
        assertSame(settings, AppStart.follow()); // nothing opens
        assertEquals(app.getString(R.string.upgrade_newversion), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(nm).size());
    }

    private static PackageInfo playServices() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.google.android.gms";
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.enabled = true;
        return p;
    }
}
