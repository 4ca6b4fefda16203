/*
 * Bootstraps the process-wide RCS client. onCreate prepares storage and the thread pool, applies
 * SDK settings, loads the TLS and NAT helpers and initialises preferences. It then registers local
 * broadcast receivers for calls, missed calls, log upload, upgrades, messages, group invites and
 * login status, and finally tries an auto-login. Group invites are deduplicated in static
 * collections that activities share by adding themselves as Popup listeners, and each invite
 * expires after a minute through a Handler. onTerminate unregisters the receivers and shuts the
 * pool down last. uncaughtException schedules a relaunch of the welcome screen and kills the
 * process.
 */
package by.pribevia.maxiphone.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import by.pribevia.maxiphone.android.activity.ACT_CallIncoming;
import by.pribevia.maxiphone.android.activity.ACT_ChatGroupInvite;
import by.pribevia.maxiphone.android.activity.ACT_Home_Chat;
import by.pribevia.maxiphone.android.activity.ACT_LoginWelcome;
import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_WarnningDialog;
import by.pribevia.maxiphone.android.receiver.NetCfgTriggerReceiver;
import by.pribevia.maxiphone.android.receiver.SingleMessageReceiver;
import by.pribevia.maxiphone.android.receiver.SingleMessageReceiver.Popup;
import by.pribevia.maxiphone.android.receiver.UpgradeReceiver;
import by.pribevia.maxiphone.android.receiver.UploadLogReceiver;
import by.pribevia.maxiphone.android.util.AppMediaProtector;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.ConfigUtil;
import by.pribevia.maxiphone.android.util.CountryUtil;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.util.PhoneUtil;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone.android.util.TaskExecutor;
import by.pribevia.maxiphone.android.util.XSNotification;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.caassys.CaasSockCfg;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.call._CallApi;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.social.client.cache.ToastUtil;
import com.huawei.rcs.stg.NatStgHelper;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.tls.DefaultTlsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Serves as both the Application object and a Thread.UncaughtExceptionHandler. The invite and
 * listener collections are static, so receivers and activities can reach them without a reference
 * to this instance.
 */
public class HwRCSApplication extends RCSApplication implements Thread.UncaughtExceptionHandler {

	/**
	 * Simple class name, used as the log tag and also, through prefsFileName, as the
	 * SharedPrefsHelper file name.
	 */
	private static final String logTag = HwRCSApplication.class.getSimpleName();

    /**
     * Invites still waiting for the user, in arrival order. groupInviteReceiver adds them and
     * groupInviteHandler removes them after 60 seconds. The field is null until initCollections
     * runs in onCreate.
     */
    public static ArrayList<GroupConversation> pendingGroupInvites;
    /**
     * A listener counts as the invite screen when its class name contains ACT_ChatGroupInvite, and
     * only such a listener is sent invite lists by this class.
     */
    public static ArrayList<SingleMessageReceiver.Popup> messageListeners;
    /**
     * Keyed by global group id, so a group already present is not queued again. This class never
     * removes entries, so the check still applies after the 60-second expiry.
     */
    public static HashMap<String, GroupConversation> groupConversations;

    /**
     * Set to true when a background SMS copy starts, and cleared only after the copy ends with a
     * non-negative result.
     */
    private static boolean isCopyingSms = false;

    /**
     * A no-arg Handler binds to the Looper of the thread that first initialises this class. Each
     * message has what 1 and carries in obj the GroupConversation that groupInviteReceiver queued.
     */
    static Handler groupInviteHandler = new Handler() {
        // Drops an expired group invite and refreshes an open invite screen.
        @Override
        public void handleMessage(Message msg) {

                // The invite leaves the pending list but stays in groupConversations, so a later
                // invite for the same group is still treated as a duplicate.
                GroupConversation conversion = (GroupConversation) msg.obj;
                getPendingGroupInvites().remove(conversion);
                getPendingGroupInvites().remove(conversion);

            // Finds a registered invite screen by its class name. Only the first match is
            // refreshed.
            Popup popup = null;
            for (Popup p : getMessageListeners()) {
                if (p.getClass().getName().indexOf("ACT_ChatGroupInvite") >= 0) {
                    popup = p;
                    break;
                }
            }

            // If no invite screen is registered, nothing is shown and the expired invite simply
            // disappears.
            if (popup != null) {
                popup.show(getPendingGroupInvites());
            }
        };
    };

    /**
     * Thin wrapper around XSNotification. The title is passed twice, in the first and fourth
     * argument positions.
     */
    public static void showNotification(Context context, String title, String text,
            PendingIntent pendingIntent, int icon) {

        XSNotification notification = new XSNotification(context);
        notification.showNotification(title, text, icon, title, pendingIntent);
    }

    /**
     * True from the start of copySmsDataToRcs until a copy finishes with a non-negative result.
     */
    public static boolean isCopyingSms() {
        return isCopyingSms;
    }

    /**
     * Returns the shared list itself, not a copy, so callers see and make changes directly. It is
     * null before initCollections.
     */
    public static ArrayList<GroupConversation> getPendingGroupInvites() {
        return pendingGroupInvites;
    }

    /**
     * Same value as logTag. onCreate passes it to SharedPrefsHelper.init.
     */
    private final String prefsFileName = logTag;

    /**
     * Each receiver object is created once, in the constructor, so onCreate and onTerminate
     * register and unregister the same instance.
     */
    private BroadcastReceiver uploadLogReceiver;
    private BroadcastReceiver upgradeReceiver;
    private NetCfgTriggerReceiver netCfgTriggerReceiver;
    private SingleMessageReceiver singleMessageReceiver;

    /**
     * Builds the four receivers whose classes are defined elsewhere. The inline receivers and the
     * observer below are field initialisers, which run before this body.
     */
    public HwRCSApplication() {
        this.uploadLogReceiver = new UploadLogReceiver();
        this.upgradeReceiver = new UpgradeReceiver();
        this.netCfgTriggerReceiver = new NetCfgTriggerReceiver();
        this.singleMessageReceiver = new SingleMessageReceiver();
    }

    /**
     * Returns the live map keyed by global group id. It is null before initCollections.
     */
    public static HashMap<String, GroupConversation> getGroupConversations() {
        return groupConversations;
    }

    /**
     * Returns the live listener list that the group invite code scans.
     */
    public static ArrayList<SingleMessageReceiver.Popup> getMessageListeners() {
        return HwRCSApplication.messageListeners;
    }

    /**
     * Copies system SMS into the RCS store at most once, guarded by the HAVE_COPY_SMS_DATA
     * preference, and runs the work on TaskExecutor so the caller is not blocked.
     * SharedPrefsHelper and the executor must already be initialised.
     */
    public static void copySmsDataToRcs() {

        // This SDK setting is applied on every call, even when the copy is then skipped.
        MessagingApi.setConfig(200, 0, "0");

        boolean haveCopied = SharedPrefsHelper.getBoolean(
                "HAVE_COPY_SMS_DATA", false);
        if (haveCopied) {
            LogApi.d(logTag, "messages had copied");
            return;
        }
        // Set before the task is queued, so isCopyingSms() reports true even while the task waits
        // for a pool thread.
        isCopyingSms = true;

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LogApi.d(logTag, "ready to copy message");
                // Retries while copySMSToRCS returns 0, for up to 10 attempts, sleeping after each
                // zero result. The waits grow by 400 ms: 1000, 1400, and so on up to 4600, or 28 s
                // in total if all ten attempts return 0. An interrupt only cuts one wait short.
                int tryCount = 0;
                int result = 0;
                int sleepTime = 1000;
                do {
                    result = MessagingApi.copySMSToRCS();
                    LogApi.d(logTag, "setNotSysSmsDB tryCount==" + tryCount
                            + ",result==" + result);
                    ++tryCount;
                    if (result == 0) {
                        try {
                            Thread.sleep(sleepTime);
                            sleepTime += 400;
                        } catch (InterruptedException e) {
                        }
                    }
                } while (result == 0 && tryCount < 10);

                // A negative result leaves both the preference flag and isCopyingSms unchanged, so
                // the copy is retried on the next call and isCopyingSms() keeps reporting true.
                if (result >= 0) {
                    // A result of 0 after all ten attempts also passes this check, so the flag is
                    // stored and later calls do not retry.
                    LogApi.d(logTag, "message copied end");
                    SharedPrefsHelper.putBoolean("HAVE_COPY_SMS_DATA",
                            true);
                    isCopyingSms = false;
                }
            }
        });
    }

    private String readAppVersion(Context context) {
        String version = fullVersion;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            int loc = version.indexOf(versionSuffix);
            if (loc > 0) {
                version = version.substring(0, loc);
            }
            LogApi.d(logTag, "appVersion = " + version);
        } catch (Exception e) {
            LogApi.e(logTag, "NameNotFoundException---" + e.getMessage());
        }

        return version;
    }

    /**
     * 自动登陆应用。
     */
    private void autoLogin(Context context) {
        // Both lookups use the last user name LoginApi recorded. A null loginCfg skips everything,
        // as does a config that is not verified or did not remember the password.
        String userName = LoginApi.getLastUserName();
        LoginCfg loginCfg = LoginApi.getLoginCfg(userName);
        UserInfo userInfo = LoginApi.getUserInfo(userName);

        if (loginCfg != null && loginCfg.isVerified && loginCfg.isRememberPassword) {
            // 调用自动登陆:只有当用户之前登陆成功后，才启用自动登陆。
            HashMap<String, Object> url_vlaue = new HashMap<String, Object>();
            url_vlaue.put("LoginRequest", "Forstart_Again");
            if (SysApi.isAutoCreateAccount()) {
                String imsi = LoginApi.getImsiFromSim();

                String countryCode = null;
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String simCountryIso = tm.getSimCountryIso();
                if (!TextUtils.isEmpty(simCountryIso)) {
                    // The SIM's ISO code is upper-cased, mapped to a country name and then to a
                    // country code through CountryUtil.
                    simCountryIso = simCountryIso.toUpperCase(Locale.getDefault());

                    String countryName = CountryUtil.getCountryName(this, simCountryIso);
                    countryCode = CountryUtil.getCountryCode(this, countryName);

                    LogApi.i(logTag, "checkAutoLogin() countryCode=" + countryCode);
                }
                if (TextUtils.isEmpty(imsi) || TextUtils.isEmpty(countryCode)) {

                    LogApi.i(logTag, "checkAutoLogin() imsi or countryCode is null.");
                }
            } else {
                // Only the branch where accounts are not auto-created calls LoginApi.login, using
                // the stored user info and config.
                LoginApi.login(userInfo, loginCfg);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can load.
        // It needs the base context that super has just attached.
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onConfigurationChanged(Configuration arg0) {
        LogApi.d(logTag, "onConfigurationChanged");

        super.onConfigurationChanged(arg0);
    }

    /**
     * The order of steps matters. The static collections and the thread pool exist before any
     * receiver can fire. SDK configuration comes before the TLS and NAT helpers load. Preferences
     * are initialised before the photo observer can read them. autoLogin runs only after every
     * receiver is registered.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogApi.d(logTag, "onCreate");

        try {
            // A failure here is only printed, and startup continues.
            AppMediaProtector.ensureNoMedia(SysApi.DEFAULT_FILE_STORED_LOCATION);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Must come before receiver registration, because groupInviteReceiver and
        // groupInviteHandler use these collections. Each call replaces them with new, empty ones.
        initCollections();
        // Initialize the thread pool first.
        TaskExecutor.initExecutor();

        // Settings load before any SDK call. onTerminate later reads is_using_dm_upgrade through
        // ConfigUtil.
        ConfigUtil.loadSettings(this);

        com.huawei.rcs.caassys.AuthApi.init(this);
        CaasSockCfg.setUint(18, 0);

        LoginApi.setConfig(16, Integer.MAX_VALUE, "RCS-client/OMA1.0 HW-Win/V1.0");
        LoginApi.setConfig(98, Integer.MAX_VALUE, "upload");
        LoginApi.setConfig(99, Integer.MAX_VALUE, "upload");

        // Load ssl and stg.
        SysApi.loadTls(new DefaultTlsHelper());
        SysApi.loadStg(new NatStgHelper());

        SysApi.setDMVersion(readAppVersion(getApplicationContext()));

        // Must come before anything that reads SharedPrefsHelper, including the photo observer,
        // resetChatState and copySmsDataToRcs.
        SharedPrefsHelper.init(this, prefsFileName);

        // The social plug-in screens report through this one toast (ToastUtil.showToast).
        ToastUtil.toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        // Every receiver goes through LocalBroadcastManager, so only broadcasts sent inside this
        // process through the same manager reach them.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                this.callInvitationReceiver, new IntentFilter("com.huawei.rcs.call.INVITATION"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                this.missedCallReceiver, new IntentFilter("com.huawei.rcs.call.MISS_CALL"));

        // The same uploadLogReceiver instance gets two filters, request and result. The single
        // unregisterReceiver call in onTerminate removes it for both.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                this.uploadLogReceiver, new IntentFilter("com.huawei.rcs.log.UPLOAD_REQUEST"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                this.uploadLogReceiver, new IntentFilter("com.huawei.rcs.log.UPLOAD_RESULT"));
        LocalBroadcastManager.getInstance(this).registerReceiver(
                this.messageStatusReceiver,
                new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED"));

        // As with the log receiver, one upgradeReceiver instance listens for both the new-version
        // and the check-result actions.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                this.upgradeReceiver, new IntentFilter("com.huawei.rcs.upgrade.NEW_VERSION"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                this.upgradeReceiver, new IntentFilter("com.huawei.rcs.upgrade.CHECK_RESULT"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                this.singleMessageReceiver,
                new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                this.groupInviteReceiver, new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_INVITE"));

        LocalBroadcastManager.getInstance(this).registerReceiver(
                this.switchUserReceiver,
                new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));

        // The same condition is checked again in onTerminate, so netCfgTriggerReceiver is
        // unregistered only when it was registered here.
        if (ImSettings.isSdkVersionSet()) {
            ImSettings.setDmSdkVersion(this, 3);
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    this.netCfgTriggerReceiver,
                    new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
        }

        // Watches external images and their descendant URIs, so a new photo can set
        // is_allowed_show_latest_photo.
        getContentResolver().registerContentObserver(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                this.photoObserver);

        autoLogin(this);

        // Writes false to is_uploading_logs on every start, so a true value from an earlier run
        // does not persist.
        clearUploadingFlag();

        ACT_Home_Chat.clearLastSearch();

        // Runs last, after autoLogin, and resets the chat preferences to their defaults.
        resetChatState();
    }

    @Override
    public void onLowMemory() {
        LogApi.d(logTag, "onLowMemory");

        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        LogApi.d(logTag, "onTerminate");

        // unreg the broadcast receiver
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(this.callInvitationReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(this.missedCallReceiver);

        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(this.uploadLogReceiver);

        // upgradeReceiver is unregistered only when the setting equals "1", ignoring case.
        String isUseDmUpgrade = ConfigUtil.getSetting("is_using_dm_upgrade");
        if ("1".equalsIgnoreCase(isUseDmUpgrade)) {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .unregisterReceiver(this.upgradeReceiver);
        }

        // Unregistering removes a receiver from every filter it was registered with.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.singleMessageReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(this.groupInviteReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.switchUserReceiver);
        if (ImSettings.isSdkVersionSet()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    this.netCfgTriggerReceiver);
        }

        getContentResolver().unregisterContentObserver(this.photoObserver);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.messageStatusReceiver);

        // Release the thread pool finally.
        TaskExecutor.shutdownExecutor();

        super.onTerminate();
    }

    /**
     * versionSuffix is the text readAppVersion cuts off, and fullVersion is its fallback when the
     * package lookup fails.
     */
    private final String versionSuffix = "-02230000";
    private final String fullVersion = "V1.2.88.5" + versionSuffix;

    /**
     * Handles a call invitation that carries its session in the call_session extra. It picks an
     * audio route and then acts on the total number of sessions CallApi reports.
     */
    BroadcastReceiver callInvitationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApi.d(logTag, "callInvitationReceiver.onReceive()");
            CallSession session = (CallSession) (intent
                    .getSerializableExtra("call_session"));
            if (session == null) {
                LogApi.d(logTag, "callInvitationReceiver.onReceive(), session is null");
            } else {
                LogApi.d(logTag, "session.getType()=" + session.getType());

                List<CallSession> liSessions = CallApi.getCallSessionList();
                if (liSessions != null) {
                    int size = liSessions.size();
                    LogApi.d(logTag, "callSessionCount ==" + size);

                    AudioManager audioManager = (AudioManager) HwRCSApplication.this
                            .getSystemService(Context.AUDIO_SERVICE);
                    // The route follows a fixed priority: wired headset gives 3, otherwise
                    // Bluetooth gives 2, otherwise 1. It is applied for every session count before
                    // any screen opens.
                    if (audioManager.isWiredHeadsetOn()) {

                        LogApi.d(logTag, "callInvitationReceiver:WiredHead CONNECTED");
                        CallApi.switchSpeakerTo(3);
                    } else if (_CallApi.isBluetoothAvailable()) {

                        LogApi.d(logTag, "callInvitationReceiver:BLUETOOTH_STATE_CONNECTED");
                        CallApi.switchSpeakerTo(2);
                    } else {
                        CallApi.switchSpeakerTo(1);
                    }

                    // With exactly one session, a type 2 invite, which the log labels video share,
                    // opens ACT_WarnningDialog in mode 9, and any other type opens
                    // ACT_CallIncoming. FLAG_ACTIVITY_NEW_TASK is required because a receiver
                    // context is not an activity.
                    if (size == 1) {
                        if (2 == session.getType()) {
                            LogApi.d(logTag, "CallSession.TYPE_VIDEO_SHARE inviting ...");
                            Intent intentWarnning = new Intent(context, ACT_WarnningDialog.class);
                            intentWarnning.putExtra("PARAM_CALL_SESSION_ID",
                                    session.getSessionId());
                            intentWarnning
                                    .putExtra(
                                            "param_dialog_mode",
                                            9);
                            intentWarnning.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intentWarnning);
                        } else {
                            LogApi.d(logTag, "onReceive(), go to ACT_CallIncoming class.");
                            Intent incomingCallIntent = new Intent(context, ACT_CallIncoming.class);
                            incomingCallIntent.putExtra("session_id", session.getSessionId());
                            incomingCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            context.startActivity(incomingCallIntent);
                        }
                    } else if (size == 2) {
                        // With two sessions, a type 2 invite has termVideoShare called at once.
                        // Any other invite has it called only when the other session is type 2.
                        // Three or more sessions get the audio route and nothing else.
                        if (2 != session.getType()) {

                            Iterator<CallSession> it = liSessions.iterator();
                            while (it.hasNext()) {
                                CallSession csTmp = it.next();
                                if (!csTmp.equals(session)
                                        && 2 == csTmp.getType()) {
                                    LogApi.d(logTag, "termIP CALL ...");

                                    session.termVideoShare();
                                    break;
                                }
                            }
                        } else {
                            LogApi.d(logTag, "termVideoShare ...");
                            session.termVideoShare();
                        }
                    }
                }
            }

        }
    };

    /**
     * Skips the notification while a call is active. Otherwise the caller extra becomes the label,
     * replaced by the contact's display name when one is found. For example, a caller saved as
     * "Home" gives the title "<missed call text>: Home".
     */
    BroadcastReceiver missedCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogApi.d(logTag, "receive call miss call broadcast");
            boolean hasCall = CallUtil.hasActiveCallSession();

            if (hasCall) {

                LogApi.d(logTag, "is calling , quit send miss call broadcast");
                return;
            }

            String sessionId = intent.getStringExtra("caller");
            Phone phone = ContactApi.getPhone(sessionId);

            if (phone != null) {
                String name = phone.getDisplayname();
                if (!TextUtils.isEmpty(name)) {
                    sessionId = name;
                }
            }

            String title = context.getString(R.string.missed_voice_call_notify) + ": " + sessionId;
            String text = context.getString(R.string.missed_voice_call_notify);

            Intent it = new Intent(context, ACT_Main.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Opens ACT_Main with select_navigation_button set to 1003. PhoneUtil.showNotification
            // takes the text before the title.
            it.putExtra("select_navigation_button", 1003);
            PhoneUtil.showNotification(context, it, R.drawable.call_misssed_notify_icon, text,
                    title);
        }
    };

    /**
     * Any external-image change sets is_allowed_show_latest_photo to true, unless
     * is_taking_picture_from_attach is set or the flag is already true. resetChatState clears the
     * flag on each start.
     */
    private ContentObserver photoObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {

            boolean isAttachPhotos = SharedPrefsHelper.getBoolean(
                    "is_taking_picture_from_attach", false);
            boolean isTaking = SharedPrefsHelper.getBoolean(
                    "is_allowed_show_latest_photo", false);
            if (!isAttachPhotos && !isTaking) {

                LogApi.d(logTag, "HwRCSApplication photoObserver");
                SharedPrefsHelper.putBoolean("is_allowed_show_latest_photo", true);
            }
        }

    };

    /**
     * Reads the message extra and only logs when it is null.
     */
    private BroadcastReceiver messageStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            LogApi.d(logTag, "receive mStatusChangedReceiver broadcast");

            com.huawei.rcs.message.Message message = (com.huawei.rcs.message.Message) intent
                    .getSerializableExtra("message");
            if (message == null) {
                LogApi.d(logTag, "receive mStatusChangedReceiver broadcast, message == null");
            }
        }
    };

    /**
     * Queues an invite the first time its global group id is seen and schedules its removal 60,000
     * ms later. A duplicate skips the queue but still shows the invite UI. A registered invite
     * screen is refreshed in place; otherwise ACT_ChatGroupInvite is launched in a new task.
     */
    BroadcastReceiver groupInviteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApi.d(logTag, "receive a group chat invite");

            GroupConversation conversion = (GroupConversation) intent
                    .getSerializableExtra("conversion");
            if (conversion != null) {

                if (getGroupConversations().get(conversion.getGlobalGroupId()) == null) {
                    getGroupConversations().put(conversion.getGlobalGroupId(), conversion);
                    getPendingGroupInvites().add(conversion);
                    // The message carries the invite object itself, so handleMessage removes
                    // exactly that entry.
                    groupInviteHandler
                            .sendMessageDelayed(
                                    groupInviteHandler.obtainMessage(1, conversion), 60 * 1000);
                }

                Popup popup = null;
                for (Popup p : getMessageListeners()) {
                    if (p.getClass().getName().indexOf("ACT_ChatGroupInvite") >= 0) {
                        popup = p;
                        break;
                    }
                }

                if (popup == null) {
                    Intent activityIntent = new Intent(context, ACT_ChatGroupInvite.class);
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(activityIntent);
                } else {
                    popup.show(getPendingGroupInvites());
                }

            } else {
                LogApi.d(logTag, "receive a group chat invite conversion == null");
            }
        }
    };

	/**
	 * On a login status change whose reason extra equals 7, opens ACT_WarnningDialog in mode 6.
	 * The new_status extra is only logged. Missing extras default to -1 and take no action.
	 */
	private BroadcastReceiver switchUserReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

            int newStatus = intent.getIntExtra("new_status", -1);
            int oldStatus = intent.getIntExtra("reason", -1);
            if (oldStatus == 7) {
                LogApi.d(logTag, "receive mSwitchUserReceiver broadcast newStatus="+newStatus);
            	ACT_WarnningDialog.startDialog(context, 6);
            }

		}
	};

    /**
     * Replaces all three static collections with empty ones, dropping any earlier invites and
     * listeners.
     */
    private void initCollections() {

        pendingGroupInvites = new ArrayList<GroupConversation>();
        messageListeners = new ArrayList<Popup>();
        groupConversations = new HashMap<String, GroupConversation>();
    }

    /**
     * Resets the chat flags in SharedPrefsHelper's file at each start, so values from an earlier
     * run do not carry over.
     */
    private void resetChatState() {
        SharedPrefsHelper.putString("key_Chatting_user", "");
        SharedPrefsHelper.putBoolean("is_chating_on_call", false);
        SharedPrefsHelper.putBoolean("is_chating_on_video_call", false);
        SharedPrefsHelper.putBoolean("is_allowed_show_latest_photo", false);
        SharedPrefsHelper.putBoolean("is_taking_picture_from_attach", false);
    }

    /**
     * Uses the separate setting_config file rather than SharedPrefsHelper's. commit() writes
     * synchronously before returning.
     */
    private void clearUploadingFlag() {
        SharedPreferences sp = getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        sp.edit().putBoolean("is_uploading_logs", false).commit();
    }

    /**
     * Logs the message and thread name when both are non-null, then restarts in every case, even
     * with a null exception.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        if (ex != null && thread != null) {

            LogApi.e("uncaughtException", "exception = " + ex.getMessage() + "|||| at Thread = "
                    + thread.getName());

        }
        restartApp();
    }

    /**
     * Schedules ACT_LoginWelcome 500 ms ahead with an RTC alarm, then kills its own process. The
     * alarm is held by the system service, so it fires after this process has gone. RTC does not
     * wake a sleeping device, so the relaunch can wait until the device wakes.
     */
    private void restartApp() {

        Intent it = new Intent(getApplicationContext(), ACT_LoginWelcome.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, it, 0);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pintent);

        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
