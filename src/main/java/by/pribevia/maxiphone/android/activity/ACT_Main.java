/*
 * Runs the main screen: a frame holding the home, contacts and dial views, switched by a bottom
 * navigation bar, plus the wiring that keeps those views current. onCreate starts the SDK modules
 * and builds the views. Only when the required permissions are granted does it register the local
 * and system broadcast receivers and content observers; their callbacks refresh the views, drive
 * contact-card upload through CabManager and react to login status changes. Handlers created in
 * the constructor debounce bursts of events by removing a pending message before posting a delayed
 * one. Flags such as isStopped, isBatteryLow, upgradeRequired and the static loginRetryPending
 * carry state between receivers and lifecycle callbacks, and onDestroy undoes the registrations.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.HwRCSApplication;
import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.push.PushManager;
import by.pribevia.maxiphone.android.util.CabManager;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.ConfigUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.FunctionTipsUtil;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.util.PhoneUtil;
import by.pribevia.maxiphone.android.util.PushRegistrationUtil;
import by.pribevia.maxiphone.android.widget.ConnectStatusHelper;
import by.pribevia.maxiphone.android.widget.FunctionTipView;
import by.pribevia.maxiphone.android.widget.MainContactsView;
import by.pribevia.maxiphone.android.widget.MainDialView;
import by.pribevia.maxiphone.android.widget.MainHomeView;
import by.pribevia.maxiphone.android.widget.NavigationBar;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.ConferenceApi;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.contact.FavoriteDbManager;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.contact_sync.ContactSyncApi;
import com.huawei.rcs.hme.HmeAudio;
import com.huawei.rcs.hme.HmeVideo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.upgrade.UpgradeApi;
import com.huawei.rcs.upgrade.UpgradeInfo;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类是RCS项目的主activity。
 *
 */
public class ACT_Main extends ACT_AnalysisBase implements NavigationBar.NavigationButtonListener
{
    
    /**
     * 日志统一前缀.
     */
    private final String logTag = getClass().getName();
    
    /**
     * RCS 应用交互导航栏.
     */
    private NavigationBar navigationBar;
    
    /**
     * RCS 应用包含相关视图的layout.
     */
    private FrameLayout containerLayout;
    
    /**
     * RCS 应用主页面.
     */
    private MainHomeView homeView;
    
    /**
     * RCS 应用联系人页面.
     */
    private MainContactsView contactsView;
    
    /**
     * RCS 应用拨号页面.
     */
    private MainDialView dialView;
    
    /**
     * RCS 应用功能向导.
     */
    private FunctionTipView functionTipView;
    
    /**
     * 联系人变化广播接收器.
     */
    private BroadcastReceiver contactChangeReceiver;
    
    /**
     * 群组联系人广播接收者.
     */
    private BroadcastReceiver groupContactReceiver;
    
    /**
     * 黑名单变化广播接收器.
     */
    private BroadcastReceiver blackListReceiver;
    
    /**
     * 批量登陆时设备电量不足广播接收器.
     */
    private BroadcastReceiver batteryLowReceiver;
    
    /**
     * 批量登陆时设备电量恢复广播接收器.
     */
    private BroadcastReceiver batteryOkayReceiver;
    
    /**
     * 关机广播接收器，收到后退出.
     */
    private BroadcastReceiver shutdownReceiver;
    
    /**
     * 升级提示框.
     */
    private ProgressDialog upgradeDialog;
    
    /**
     * 用户能力信息改变广播接收器.
     */
    private BroadcastReceiver capabilityReceiver;
    
    /**
     * 通话记录变化监听器.
     */
    private ContentObserver callLogObserver;
    
    /**
     * 收藏联系人变化监听器.
     */
    private ContentObserver favoriteObserver;
    
    /**
     * 用户联系人变化监听器.
     */
    private ContentObserver contactsObserver;
    
    /**
     * 卡片自动上传通讯录管理类.
     */
    private CabManager cabManager;
    
    /**
     * Fully qualified class name that isAtFriendPage compares with each running task's top
     * activity. It must match that class's real package and name, or the check returns false for
     * every task.
     */
    private final String friendsPageClassName = "by.pribevia.maxiphone.android.activity.ACT_Setting_Friends_Management";
    
    /**
     * Refreshes the home list when a message arrives or a message status changes. It is registered
     * in registerMessageChangeReceiver and removed in onDestroy.
     */
    private BroadcastReceiver messageChangeReceiver;
    
    /**
     * Handles delayed contact-card work: what=2 starts cabManager.initCab and what=3 hides the
     * receiving status. setReceivingStatus also posts hideReceivingRunnable on this handler.
     */
    private Handler cabHandler;
    
    /**
     * 批量登陆时设备电量是否不足.
     */
    private boolean isBatteryLow = false;
    
    /**
     * DM升级信息.
     */
    private UpgradeInfo dmUpgradeInfo = null;
    
    /**
     * Set by handleLaunchIntent when upgrade info arrives. While it is true, the next status
     * change other than 0 or 3 sends the user to ACT_Login with dmUpgradeInfo instead of showing
     * an error.
     */
    private boolean upgradeRequired = false;
    
    /**
     * Intent built in onImsStatusChanged to hand the upgrade info over to ACT_Login.
     */
    private Intent launchIntent = null;
    
    /**
     * 是否已显示登陆错误提示.
     */
    private static boolean loginRetryPending = false;
    
    /**
     * True before the first onStart and between onStop and onStart. The message receiver and the
     * polling thread in refreshMessagesIfNeeded skip view refreshes while it is set, and onStart
     * refreshes once to catch up.
     */
    private boolean isStopped = true;
    
    /**
     * Receives login status changes: status 1 runs the connected path, and every other status goes
     * to onImsStatusChanged.
     */
    private BroadcastReceiver imsStatusReceiver;
    
    /**
     * 电量恢复后显示的错误码.
     */
    private int lastErrorCode = 0;
    
    /**
     * Records whether the receiving indicator is up. Incoming-message broadcasts only extend an
     * indicator that is already shown; they never start one.
     */
    private boolean isReceivingShown = false;
    
    /**
     * Passes successful contact-sync results for service type 1 to cabManager.onUploadDone, unless
     * the friends management page is on top of a task.
     */
    private BroadcastReceiver syncOkReceiver;
    
    /**
     * Passes contact-sync failures for service type 1 to cabManager.onMatchFailed, unless the
     * friends management page is on top of a task.
     */
    private BroadcastReceiver syncFailedReceiver;
    
    /**
     * Passes contact-sync device changes to cabManager.onDeviceChange, unless the friends
     * management page is on top of a task.
     */
    private BroadcastReceiver deviceChangeReceiver;
    
    /**
     * Applies numberStateMap to the home view in one pass each time an UPDATE_CAPABILITY message
     * comes due.
     */
    private Handler capabilityHandler;
    
    /**
     * Holds the capability changes collected between debounced refreshes. It is keyed by phone
     * number, so repeated events for one number keep only the latest Phone, and it is cleared
     * after each flush.
     */
    private Map<String, Phone> numberStateMap = new HashMap<String, Phone>();
    
    /**
     * Runs three seconds after the last contact change (see scheduleContactPhotoUpdate) and copies
     * presence images into contacts that have no photo.
     */
    private Handler contactPhotoHandler;
    
    /**
     * Watches the contacts URI to schedule photo updates and refresh the contacts and home views.
     */
    private ContentObserver contactUriObserver;
    
    /**
     * Reports contact changes to dialView with onObserverChange(1), except while a contact sync
     * runs.
     */
    private ContentObserver dialContactsObserver;
    
    /**
     * Reports call log changes to dialView with onObserverChange(0).
     */
    private ContentObserver callLogsObserver;
    
    /**
     * Built in the constructor and registered in onCreate for incoming messages and group invites.
     * It calls setReceivingStatus(false), which only extends an indicator that is already visible.
     */
    private BroadcastReceiver receivingImReceiver;
    
    /**
     * The what value used by capabilityHandler. Removing pending messages of this value before
     * posting again is what merges a burst of changes into one refresh.
     */
    private static final int UPDATE_CAPABILITY = 100;
    
    /**
     * 隐藏正在接收状态.
     */
    private Runnable hideReceivingRunnable;
    
    /**
     * 构造方法.
     */
    public ACT_Main()
    {
        // The handlers use the no-argument Handler constructor, so they bind to the looper of the
        // thread that constructs the activity. Their messages and postDelayed runnables are
        // handled on that thread.
        cabHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    // Posted by scheduleAutoUpload ten seconds after an eligible connection.
                    // onCreate creates cabManager before any path that can schedule this message.
                    case 2: //延迟执行自动上传通讯录卡片
                        LogApi.d(logTag, " cabHandler --- home 页面 ,用户同意---执行自动上传");
                        cabManager.initCab();
                        
                        break;
                    case 3:
                        LogApi.d(logTag, " cabHandler --- home 页面 ,隐藏正在接收状态...");
                        hideReceivingStatus();
                        break;
                    default:
                        break;
                }
            }
        };
        
        capabilityHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                // 刷新联系人能力
                    case UPDATE_CAPABILITY:
                        LogApi.d(logTag, "registCapabilityReceiver EVENT_CAPABILITY_CHANGED start "
                                + "mNumberStateMap=" + String.valueOf(numberStateMap));
                        // Example: broadcasts for numbers A, B and then A again within 500 ms
                        // leave two entries, with A holding its latest Phone. This single pass
                        // refreshes avatars and favorite positions for both, then clears the map
                        // so the next burst starts empty.
                        homeView.refreshAvatarsByPhones(numberStateMap);
                        homeView.locateFavoritePhones(numberStateMap);
                        numberStateMap.clear();
                        LogApi.d(logTag, "registCapabilityReceiver EVENT_CAPABILITY_CHANGED end");
                        break;
                    default:
                        break;
                }
            }
            
        };
        
        contactPhotoHandler = new Handler()
        {
            @Override
            public void handleMessage(android.os.Message msg)
            {
                // Scans the summary list selected by 2. For each contact without a photo, it walks
                // the contact's phones and writes the first non-null image returned by
                // getItemBitmap(5, ...) as the contact photo. Phones that are null or have no
                // presence are skipped.
                List<ContactSummary> contacts = ContactApi.getContactSummaryList(2);
                Bitmap bitmap;
                long contactId;
                for (ContactSummary contactSummary : contacts)
                {
                    if (null == contactSummary.getPhoto(ACT_Main.this))
                    {
                        contactId = contactSummary.getContactId();
                        for (Phone temPhone : ContactApi.getContact(contactId).getPhones())
                        {
                            if (null == temPhone || null == temPhone.getPresence())
                            {
                                continue;
                            }
                            bitmap = temPhone.getPresence().getItemBitmap(5, ACT_Main.this);
                            if (null != bitmap)
                            {
                                updateContactPhoto(contactId, bitmap);
                                // The break leaves only the inner phone loop, so at most one image
                                // is written per contact and the outer loop goes on with the next
                                // contact.
                                break;
                            }
                        }
                    }
                }
                super.handleMessage(msg);
            };
        };
        
        receivingImReceiver = new BroadcastReceiver()
        {
            
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LogApi.d(logTag, "BroadcastReceiver, receiveringIM.");
                
                // Passing false means this never starts the indicator; it only restarts the
                // five-second hide timer when the indicator is already showing.
                setReceivingStatus(false);
                
            }
        };
        
        hideReceivingRunnable = new Runnable()
            {
                
                @Override
                public void run()
                {
                    // The flag is cleared before hiding, so later message broadcasts extend
                    // nothing until a new connection calls setReceivingStatus(true).
                    isReceivingShown = false;
                    hideReceivingStatus();
                }
            };
    }
    
    /**
     * 黑名单变化广播接收者.
     */
    private void registerBlackListReceiver()
    {
        
        // Black list changes arrive as a local broadcast and only ask the home view to refresh.
        blackListReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LogApi.d(logTag, "onReceive onBlackListChange");
                
                homeView.requestRefresh();
            }
        };
        
        LocalBroadcastManager.getInstance(this).registerReceiver(blackListReceiver,
                new IntentFilter("EVENT_BLACK_LIST_CHANGE"));
    }
    
    /**
     * 批量登陆电量不足时,注销登陆.
     */
    private void registerBatteryLowReceiver()
    {
        batteryLowReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // The flag makes repeated low-battery broadcasts show the toast and log out only
                // once, until the battery-okay broadcast clears it.
                if (!isBatteryLow)
                {
                    Toast.makeText(
                            ACT_Main.this,
                            "RCS is logout because of quantity of "
                                    + "electricity is too low,please charge up!",
                            Toast.LENGTH_SHORT).show();
                    LoginApi.logout();
                    
                    isBatteryLow = true;
                    
                }
                
            }
        };
        
        IntentFilter itFilter = new IntentFilter(Intent.ACTION_BATTERY_LOW);
        // Registered on the Context rather than LocalBroadcastManager because battery events are
        // platform broadcasts. registerAllReceivers calls this only when
        // ImSettings.isSdkVersionSet().
        registerReceiver(batteryLowReceiver, itFilter);
    }
    
    /**
     * 批量登陆电量恢复正常后,提示重新登陆.
     */
    private void registerBatteryOkayReceiver()
    {
        batteryOkayReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Acts only after a low-battery logout. It shows the tip bar with lastErrorCode
                // and marks a login retry as pending, so the next connection skips the upgrade
                // check.
                if (isBatteryLow)
                {
                    Toast.makeText(ACT_Main.this,
                            "quantity of electricity is Okey,please retry to login!", Toast.LENGTH_SHORT).show();
                    
                    showNetUnavailableStatus(lastErrorCode, R.string.Details);
                    loginRetryPending = true;
                    
                    isBatteryLow = false;
                }
                
            }
        };
        
        IntentFilter itFilter = new IntentFilter(Intent.ACTION_BATTERY_OKAY);
        registerReceiver(batteryOkayReceiver, itFilter);
    }
    
    /**
     * 设备关机时,注销并退出.
     */
    private void registerShutdownReceiver()
    {
        shutdownReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // On shutdown, all notifications are cleared and the user is logged out before
                // exitRcs. If the intent has no isShow extra, false is used and no exiting dialog
                // appears.
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();
                LoginApi.logout();
                
                exitRcs(intent.getBooleanExtra("isShow", false));
            }
        };
        
        IntentFilter itFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
        registerReceiver(shutdownReceiver, itFilter);
    }
    
    /**
     * 注销所有广播.
     */
    private void unregisterReceivers()
    {
        // These four were registered through LocalBroadcastManager in registerAllReceivers, so
        // they are removed through it rather than with Context.unregisterReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(imsStatusReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceChangeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(capabilityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(blackListReceiver);
        
        unregisterStatusReceivers();
        
        // Mirrors the isSdkVersionSet guard in registerAllReceivers. batteryLowReceiver stays null
        // when that method never ran, and the three system receivers are registered together, so
        // one null test covers all three.
        if (ImSettings.isSdkVersionSet() && batteryLowReceiver != null)
        {
            // 批量登陆
            unregisterReceiver(batteryLowReceiver);
            unregisterReceiver(batteryOkayReceiver);
            unregisterReceiver(shutdownReceiver);
        }
    }
    
    /**
     * IMS连接初始化功能时需要调用到的方法.
     */
    private void initOnImsConnected()
    {
        // Acts only when the connection already exists at creation time; otherwise the status
        // receiver runs card discovery, and possibly the upgrade check, when status 1 arrives.
        if (LoginApi.isImsConnected())
        {
            checkRcsUpgrade();
            scheduleCabDiscovery();
        }
    }
    
    /**
     * 判断卡片发现功能是否支持并且未上传卡片的情况下执行卡片的卡片的自动上传操作.
     */
    private void scheduleCabDiscovery()
    {
        // Auto upload is scheduled only when the SDK supports card discovery and cabManager
        // records no upload. onCreate calls resetUploaded before the first call here.
        if (ContactApi.isSupportCabDiscovery() && !cabManager.isUploaded())
        {
            scheduleAutoUpload();
        }
        else
        {
            LogApi.d(logTag, "current no support cab discovery");
        }
    }
    
    /**
     * Skipped during an active call. manualUpgrade in the upgrade_name preferences is written as
     * false with commit, which writes synchronously, so the value is stored before checkNewVersion
     * starts.
     */
    private void checkRcsUpgrade()
    {
        if (!CallUtil.hasActiveCallSession())
        {
            LogApi.d(logTag, "access checkForRcsUpdating");
            SharedPreferences sp = getSharedPreferences("upgrade_name", MODE_PRIVATE);
            sp.edit().putBoolean("manualUpgrade", false).commit();
            UpgradeApi.checkNewVersion();
        }
    }
    
    /**
     * Registers the three observers that unregisterContentObservers removes. They must stay
     * together, because that method tests only callLogObserver for null.
     */
    private void registerObservers()
    {
        registerCallLogObserver();
        registerFavoriteObserver();
        registerContactsObserver();
    }
    
    /**
     * 广播接收器，接收新消息及消息状态变化广播.
     */
    private void registerMessageChangeReceiver()
    {
        messageChangeReceiver = new BroadcastReceiver()
        {
            /**
             * mMessageChangedReceiver定义.
             */
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LogApi.d(logTag, "mMessageChangedReceiver onReceive action:" + intent.getAction());
                
                // The message travels as a Serializable extra named message; a broadcast without
                // it is only logged.
                com.huawei.rcs.message.Message msg = (com.huawei.rcs.message.Message) intent
                        .getSerializableExtra("message");
                
                if (null == msg)
                {
                    LogApi.d(logTag, "mMessageChangedReceiver onReceive message is null");
                    return;
                }
                
                LogApi.d(logTag, "messageId=" + msg.getKeyId() + "status=" + msg.getStatus());
                
                // While the activity is stopped the view is not refreshed. onStart calls
                // tryRefreshDataList, so updates missed here are picked up on return.
                if (isStopped)
                {
                    LogApi.d(logTag, "mMessageChangedReceiver onReceive activity is on Stop no need fresh");
                    return;
                }
                
                homeView.tryRefreshDataList();
            }
        };
        
        IntentFilter itFilter = new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        itFilter.addAction("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
        // Registered through the application context, while unregisterMessageChangeReceiver uses
        // this. LocalBroadcastManager.getInstance returns one shared instance per process, so
        // registration and removal still reach the same manager.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(messageChangeReceiver, itFilter);
    }
    
    /**
     * 注销消息变化接收器.
     */
    private void unregisterMessageChangeReceiver()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageChangeReceiver);
    }
    
    /**
     * 注册通话记录变化监听器.
     */
    private void registerCallLogObserver()
    {
        callLogObserver = new ContentObserver(new Handler())
        {
            @Override
            public void onChange(boolean selfChange)
            {
                // The home view re-reads call logs on any change under CallLog.CONTENT_URI,
                // including descendants such as the calls table, because notifyForDescendants is
                // true.
                homeView.onCallLogChange();
            }
        };
        
        getContentResolver().registerContentObserver(CallLog.CONTENT_URI, true, callLogObserver);
    }
    
    /**
     * 注册收藏联系人变化监听器.
     */
    private void registerFavoriteObserver()
    {
        
        favoriteObserver = new ContentObserver(new Handler())
        {
            @Override
            public void onChange(boolean selfChange)
            {
                homeView.reloadFavorites();
            }
        };
        
        // Watches the FavoriteDbManager table and its descendants, and reloads the home view's
        // favorites on any change.
        getContentResolver().registerContentObserver(FavoriteDbManager.CONTENT_URI, true, favoriteObserver);
    }
    
    /**
     * 注册用户联系人变化监听器.
     */
    private void registerContactsObserver()
    {
        contactsObserver = new ContentObserver(new Handler())
        {
            @Override
            public void onChange(boolean selfChange)
            {
                // Changes written while a contact sync runs do not trigger a contact list reload.
                if (!ACT_Settings_Contact_Management.isSyncRunning())
                {
                    homeView.onContactListChange();
                }
            }
        };
        
        // The same contacts URI is also watched by contactUriObserver and dialContactsObserver, so
        // one contact change fires all three observers.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
    }
    
    /**
     * 注销观察者.
     */
    private void unregisterContentObservers()
    {
        // callLogObserver stands for all three observers from registerObservers; when it is null,
        // none were registered and nothing is removed.
        if (callLogObserver == null)
        {
            return;
        }
        getContentResolver().unregisterContentObserver(callLogObserver);
        getContentResolver().unregisterContentObserver(favoriteObserver);
        getContentResolver().unregisterContentObserver(contactsObserver);
    }
    
    /**
     * 广播接收器，通讯录变化广播，群组联系人变化广播.
     */
    private void registerGroupReceivers()
    {
        registerContactChangeReceiver();
        registerGroupContactReceiver();
    }
    
    /**
     * 广播接收器，群组联系人变化广播.
     */
    private void registerGroupContactReceiver()
    {
        groupContactReceiver = new BroadcastReceiver()
        {
            
            /**
             * 群组联系人变化广播接收器定义.
             */
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Argument 2 selects the list refreshed for group contacts; contactChangeReceiver
                // passes 1.
                contactsView.refreshList(2);
            }
        };
        
        // 注册广播接收者
        IntentFilter itFilter = new IntentFilter(
                "com.huawei.rcs.message.EVENT_MESSAGE_GROUUP_CONVERSATION_CONTACT_CHANGED_NOTIFY");
        LocalBroadcastManager.getInstance(this).registerReceiver(groupContactReceiver, itFilter);
    }
    
    /**
     * 注销联系人及群组联系人变化接收器.
     */
    private void unregisterGroupReceivers()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(contactChangeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(groupContactReceiver);
    }
    
    /**
     * 广播接收器，用户通讯录变化广播.
     */
    private void registerContactChangeReceiver()
    {
        contactChangeReceiver = new BroadcastReceiver()
        {
            /**
             * 联系人变化广播接收器定义.
             */
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Shares the PHONEINFO_CHANGED action with capabilityReceiver, so each such
                // broadcast both refreshes the contacts list and adds to the capability map.
                contactsView.refreshList(1);
            }
        };
        
        // 注册广播接收者,联系人列表变化
        IntentFilter itFilter = new IntentFilter("com.huawei.rcs.contact.PHONEINFO_CHANGED");
        LocalBroadcastManager.getInstance(this).registerReceiver(contactChangeReceiver, itFilter);
    }
    
    /**
     * 用户通讯录.
     */
    private void registerContactObservers()
    {
        registerContactUriObserver();
    }
    
    /**
     * 注销.
     */
    private void unregisterContactObserver()
    {
        if (contactUriObserver == null)
        {
            return;
        }
        getContentResolver().unregisterContentObserver(contactUriObserver);
    }
    
    private void registerContactUriObserver()
    {
        // This string is the same URI as ContactsContract.Contacts.CONTENT_URI.
        Uri uri = Uri.parse("content://com.android.contacts/contacts");
        contactUriObserver = new ContentObserver(new Handler())
        {
            @Override
            public void onChange(boolean selfChange)
            {
                if (!ACT_Settings_Contact_Management.isSyncRunning())
                {
                    // Photo updates are debounced: each change restarts the three-second delay
                    // before the scan.
                    scheduleContactPhotoUpdate();
                    
                    contactsView.tryRefreshList(1);
                    
                    refreshHomeView();
                }
            }
        };
        
        getContentResolver().registerContentObserver(uri, true, contactUriObserver);
    }
    
    private void scheduleContactPhotoUpdate()
    {
        // Example: changes at 0 s, 1 s and 2.5 s leave a single message 15 due at 5.5 s, so
        // contactPhotoHandler scans once. Removing before sending keeps at most one message
        // pending.
        if (contactPhotoHandler.hasMessages(15))
        {
            contactPhotoHandler.removeMessages(15);
        }
        contactPhotoHandler.sendEmptyMessageDelayed(15, 3000);
    }
    
    private void registerCallAndContactObservers()
    {
        registerDialContactsObserver();
        
        registerCallLogsObserver();
        
    }
    
    private void unregisterCallObservers()
    {
        // dialContactsObserver stands for both observers from registerCallAndContactObservers;
        // when it is null, neither is removed.
        if (dialContactsObserver == null)
        {
            return;
        }
        getContentResolver().unregisterContentObserver(dialContactsObserver);
        getContentResolver().unregisterContentObserver(callLogsObserver);
    }
    
    private void registerDialContactsObserver()
    {
        dialContactsObserver = new ContentObserver(new Handler())
        {
            @Override
            public void onChange(boolean selfChange)
            {
                if (ACT_Settings_Contact_Management.isSyncRunning())
                {
                    return;
                }
                // Acts only when dialView exists; contact changes during a sync are ignored before
                // this check.
                if (dialView != null)
                {
                    dialView.onObserverChange(1);
                }
            }
        };
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, dialContactsObserver);
    }
    
    /**
     * 处理IMS未连接时的状态变化.
     */
    private void onImsStatusChanged(int newStatus, int resultCode)
    {
        // Every status change closes the upgrade progress dialog first, whatever branch follows.
        dismissUpgradeDialog();
        
        switch (newStatus)
        {
            // Status 0 changes nothing on screen; status 3 shows the connecting text and spinner.
            case 0:
                break;
            
            // 正在连接
            case 3:
                showConnectStatus();
                break;
            
            default:
                // Every other status goes through this chain in order: pending upgrade, no
                // network, result code 5, result code 0, then 31 and 29, which open warning
                // dialogs, and finally the generic tip bar unless a low-battery logout is in
                // effect.
                cancelUpgradeNotification();
                
                // 如果需要升级,则执行升级流程
                if (upgradeRequired)
                {
                    // A pending upgrade overrides all error handling: ACT_Login receives the DM
                    // upgrade info and this activity finishes.
                    launchIntent = new Intent(ACT_Main.this, ACT_Login.class);
                    launchIntent.putExtra("dmUpgradeInfo", dmUpgradeInfo);
                    
                    if (launchIntent != null)
                    {
                        startActivity(launchIntent);
                        finish();
                    }
                    
                    break;
                }
                
                // 无网络
                if (!isNetworkAvailable())
                {
                    // Without a network, reason code 10 and the settings hint are shown whatever
                    // resultCode was received.
                    showNetUnavailableStatus(10, R.string.nav_bar_home_menu_setting);
                    loginRetryPending = true;
                    break;
                }
                
                // 被强制登出
                if (5 == resultCode)
                {
                    LogApi.d(logTag, "receivede force logout broadcast");
                    // FLAG_ACTIVITY_NEW_TASK is added only here; resultCode 0 below starts the
                    // same activity without it.
                    Intent intent = new Intent(this, ACT_LoginForceLogout.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                }
                
                if (resultCode == 0)
                {
                    startActivity(new Intent(this, ACT_LoginForceLogout.class));
                    break;
                }
                
                // Example: newStatus 2 with resultCode 31 and a working network opens warning
                // dialog 7 and leaves loginRetryPending unchanged. With resultCode 12 it shows the
                // tip bar and sets the flag, unless isBatteryLow is true.
                if (31 == resultCode)
                {
                    ACT_WarnningDialog.startDialog(this, 7);
                }
                
                else if (29 == resultCode)
                {
                    ACT_WarnningDialog.startDialog(this, 8);
                }
                
                // 批量登陆电量低时不提示
                else if (!isBatteryLow)
                {
                    showNetUnavailableStatus(resultCode, R.string.Details);
                    loginRetryPending = true;
                    break;
                }
                
                break;
        }
    }
    
    private void updateContactPhoto(long contactId, Bitmap resizedBitmap)
    {
        try
        {
            // Ids of zero or less are skipped, and any exception in this method is caught and only
            // logged.
            if (contactId > 0)
            {
                ByteArrayOutputStream bos;
                byte[] bytes;
                
                bos = new ByteArrayOutputStream();
                // The bitmap is stored as PNG bytes in data15, the blob column that Android uses
                // for photo data rows.
                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bytes = bos.toByteArray();
                
                // 查询指定Raw_contact_id的数据
                ContentValues contactContentValues = new ContentValues();
                contactContentValues.put("data15", bytes);
                // Queries this contact's phone data rows for their raw contact id and photo id; a
                // contact with several phone rows yields several rows here.
                Cursor rawContactPhoneCursor = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[] {"raw_contact_id", "photo_id"}, "contact_id=" + contactId, null, null);
                
                try
                {
                    
                    if ((rawContactPhoneCursor != null) && rawContactPhoneCursor.moveToFirst())
                    {
                        long raw_id;
                        int raw_id_index;
                        int photo_id_index;
                        long phone_id;
                        
                        // 获取对应列的索引
                        photo_id_index = rawContactPhoneCursor.getColumnIndex("photo_id");
                        raw_id_index = rawContactPhoneCursor.getColumnIndex("raw_contact_id");
                        do
                        {
                            // A row whose photo_id is zero or less gets a photo data row inserted
                            // for its raw_contact_id. Example: rows (raw 7, photo 0) and (raw 9,
                            // photo 42) cause an insert only for raw contact 7.
                            phone_id = rawContactPhoneCursor.getLong(photo_id_index);
                            // 没有头像时才写入头像
                            if (phone_id <= 0)
                            {
                                raw_id = rawContactPhoneCursor.getLong(raw_id_index);
                                // The same ContentValues object is reused: mimetype and
                                // raw_contact_id are overwritten for each insert, while data15
                                // keeps the image bytes.
                                contactContentValues.put("mimetype", "vnd.android.cursor.item/photo");
                                contactContentValues.put("raw_contact_id", raw_id);
                                getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                                        contactContentValues);
                            }
                        }
                        while (rawContactPhoneCursor.moveToNext());
                    }
                }
                
                finally
                {
                    
                    // The cursor is closed on every path, including when an insert throws.
                    if (rawContactPhoneCursor != null)
                    {
                        rawContactPhoneCursor.close();
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogApi.e(logTag, "updateContactPhoto Exception5 " + e);
        }
    }
    
    private void initSdks(Application app)
    {
        // The media, plugin, call and conference modules always start. The contact, sync and
        // messaging modules start only when the permissions are granted; otherwise a toast
        // explains why.
        HmeAudio.setup(app);
        HmeVideo.setup(app);
        com.huawei.rcs.plugin.PluginManager.init(getApplicationContext());
        initPlugins();
        CallApi.init(app);
        ConferenceApi.initiateApi(app);
        CallApi.setConfig(5, 65535, "2");
        CallApi.setConfig(4, 65535, "0");
        CallApi.setConfig(2, 65535, "66");
        if (PermissionChecker.hasPermissions(this, requiredPermissions))
        {
            ContactApi.init(app);
            ContactSyncApi.init(app);
            MessagingApi.init(app);
        }
        else
        {
            Toast.makeText(this, getString(R.string.str_permission_default_content), Toast.LENGTH_LONG).show();
        }
        // Push setup and HwRCSApplication.copySmsDataToRcs run whether or not the permissions were
        // granted.
        PushManager.init(app);
        PushRegistrationUtil.setContext(app);
        HwRCSApplication.copySmsDataToRcs();
    }
    
    private void handleLaunchIntent(Intent intent)
    {
        // 收到DM升级信息时注销并进入升级流程
        UpgradeInfo info = null;
        
        // An intent that carries dmUpgradeInfo starts the upgrade path: login config becomes
        // non-automatic, a progress dialog shows and the user is logged out. onImsStatusChanged
        // completes the hand-off at the next status other than 0 or 3.
        info = (UpgradeInfo) intent.getSerializableExtra("dmUpgradeInfo");
        
        if (info != null)
        {
            dmUpgradeInfo = (UpgradeInfo) intent.getSerializableExtra("dmUpgradeInfo");
            
            setLoginConfig();
            
            upgradeRequired = true;
            showUpgradeDialog();
            
            LoginApi.logout();
        }
        
        // A force_logout intent clears notifications, resets the friends page sync flag and
        // replaces this activity with ACT_Login, adding enable_rcs=3 when isSdkVersionSet. The
        // early return skips enablePush.
        if (intent.getBooleanExtra("force_logout", false))
        {
            LogApi.i(logTag, "force logout.");
            NotificationManager notiManager;
            notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notiManager.cancelAll();
            
            ACT_Setting_Friends_Management.setSyncing(false);
            Intent loginIntent = new Intent(this, ACT_Login.class);
            if (ImSettings.isSdkVersionSet())
            {
                loginIntent.putExtra("enable_rcs", 3);
            }
            startActivity(loginIntent);
            finish();
            // Signed out: the token stays off the push server until the next sign-in registers it.
            return;
        }
        // Reached for any intent without force_logout, including one that carries upgrade info.
        PushManager.enablePush(this);
    }
    
    private void navigateTo(Intent intent, int value)
    {
        LogApi.i(logTag, "navigation to " + value);
        // The value comes from the select_navigation_button extra: 1001, 1002 and 1003 pick a tab,
        // 1010 exits, and -1 (extra missing) or any other value does nothing.
        switch (value)
        {
        
            case 1001:
                navigationBar.setSelectedItem(R.id.rl_navigationBar_item_home);
                break;
            
            case 1002:
                navigationBar.setSelectedItem(R.id.rl_navigationBar_item_contacts);
                break;
            case 1003:
                navigationBar.setSelectedItem(R.id.rl_navigationBar_item_dial);
                break;
            
            case 1010:
                exitRcs(intent.getBooleanExtra("isShow", false));
                break;
            
            default:
                break;
        }
    }
    
    private void registerCallLogsObserver()
    {
        
        callLogsObserver = new ContentObserver(new Handler())
        {
            @Override
            public void onChange(boolean selfChange)
            {
                if (dialView != null)
                {
                    dialView.onObserverChange(0);
                }
            }
        };
        
        // CallLog.Calls.CONTENT_URI lies under CallLog.CONTENT_URI, so one call log change fires
        // both this observer and callLogObserver.
        getContentResolver().registerContentObserver(android.provider.CallLog.Calls.CONTENT_URI, true, callLogsObserver);
    }
    
    private void refreshHomeView()
    {
        // Called from contactUriObserver; refreshes the home view's call logs and data list only
        // when the view exists.
        if (homeView != null)
        {
            homeView.onCallLogChange();
            homeView.tryRefreshDataList();
        }
    }
    
    private void exitApp()
    {
        LogApi.i(logTag, "exit RCS");
        
        finish();
        
        // System.exit(0) ends the whole process right after finish is requested, so no code after
        // an exitApp call runs.
        System.exit(0);
    }
    
    /**
     * 显示新功能向导.
     */
    private void showFunctionTips()
    {
        // A show_feature value of 0 (case ignored) turns tips off. Any other value goes on, and so
        // does a null one, since equalsIgnoreCase(null) is false.
        if ("0".equalsIgnoreCase(ConfigUtil.getSetting("show_feature")))
        {
            return;
        }
        
        FunctionTipsUtil tipsUtil = new FunctionTipsUtil(this);
        
        boolean shouldShow = tipsUtil.isTipShown("sp_item_home");

        if (shouldShow)
        {
            LogApi.i(logTag, "Add tips succeed!");
            // The tip view is built with 1000, kept on screen for 5000 ms and added on top of the
            // main RelativeLayout rl_main.
            functionTipView = new FunctionTipView(this, 1000);
            functionTipView.setHoldOnDuration(5000); // 5秒
            
            RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
            mainLayout.addView(functionTipView);
        }
    }
    
    /**
     * 隐藏连接状态显示.
     */
    private void hideConnectStatus()
    {
        // Hides the status text, the spinner and the tip bar together; the status receiver calls
        // this when status 1 arrives.
        if (homeView == null)
        {
            LogApi.e(logTag, "hideConnectStatus(), mainHomeView is null.");
        }
        else
        {
            TextView homeConnectStatus = (TextView) homeView.findViewById(R.id.home_title_netconnect);
            homeConnectStatus.setVisibility(View.GONE);
            
            ProgressBar progress = (ProgressBar) homeView.findViewById(R.id.home_title_progress);
            progress.setVisibility(View.GONE);
            
            ConnectStatusHelper.hideTipBar();
        }
    }
    
    /**
     * 显示连接状态.
     */
    private void showConnectStatus()
    {
        // Connecting state: the text and spinner are shown, and the tip bar is hidden so an
        // earlier error tip does not stay up.
        if (homeView == null)
        {
            LogApi.e(logTag, "showConnectStatus(), mainHomeView is null.");
        }
        else
        {
            TextView homeConnectStatus = (TextView) homeView.findViewById(R.id.home_title_netconnect);
            homeConnectStatus.setVisibility(View.VISIBLE);
            homeConnectStatus.setText(R.string.home_title_net_connectting);
            
            ProgressBar progress = (ProgressBar) homeView.findViewById(R.id.home_title_progress);
            progress.setVisibility(View.VISIBLE);
            ConnectStatusHelper.hideTipBar();
        }
    }
    
    /**
     * 判断当前是否处于好友页面.
     */
    private boolean isAtFriendPage()
    {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Checks every task, not only the front one; returns true if the friends page is the top
        // activity of any running task.
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < taskInfoList.size(); i++)
        {
            if (friendsPageClassName.equals(taskInfoList.get(i).topActivity.getClassName()))
            {
                LogApi.d(logTag, "isAtFriendPage(), current activity is FriendsPage.");
                return true;
            }
        }
        return false;
    }
    
    /**
     * Uses the same title text and spinner as the connect status, so whichever state was set last
     * stays visible until a hide method clears it.
     */
    private void showReceivingStatus()
    {
        if (homeView == null)
        {
            LogApi.e(logTag, "showReceiveingStatus(), mainHomeView is null.");
        }
        else
        {
            TextView homeConnectStatus = (TextView) homeView.findViewById(R.id.home_title_netconnect);
            homeConnectStatus.setVisibility(View.VISIBLE);
            homeConnectStatus.setText(R.string.home_title_im_receiveing);
            
            ProgressBar progress = (ProgressBar) homeView.findViewById(R.id.home_title_progress);
            progress.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Unlike hideConnectStatus, this leaves the tip bar as it is.
     */
    private void hideReceivingStatus()
    {
        if (homeView == null)
        {
            LogApi.e(logTag, "hidenReceiveingStatus(), mainHomeView is null.");
        }
        else
        {
            TextView homeConnectStatus = (TextView) homeView.findViewById(R.id.home_title_netconnect);
            homeConnectStatus.setVisibility(View.GONE);
            
            ProgressBar progress = (ProgressBar) homeView.findViewById(R.id.home_title_progress);
            progress.setVisibility(View.GONE);
        }
    }
    
    private void refreshMessagesIfNeeded()
    {
        // Polls only while HwRCSApplication reports an SMS copy in progress; otherwise it returns
        // at once.
        if (!HwRCSApplication.isCopyingSms())
        {
            LogApi.d(logTag, "message had copied");
            return;
        }
        LogApi.d(logTag, "messages had not copied");
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                LogApi.d(logTag, "start refresh");
                int size = 0;
                // Stops when copying ends or after 10 rounds of 2 s, so polling lasts about 20 s
                // at most. A refresh skipped while stopped still counts as a round, but an
                // interrupted sleep is logged and not counted.
                while (HwRCSApplication.isCopyingSms() && size < 10)
                {
                    try
                    {
                        Thread.sleep(2000);
                        if (!isStopped)
                        {
                            homeView.tryRefreshDataList();
                        }
                        size++;
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                LogApi.d(logTag, "refresh end");
            }
        }).start();
    }
    
    /**
     * 一般错误连接状态显示.
     */
    private void showNetUnavailableStatus(int reasonCode, int hintRes)
    {
        // Shows the unavailable text without a spinner. hideTipBar runs before showTipBar, so only
        // the new tip, with this reason code and hint, stays on screen.
        if (homeView == null)
        {
            LogApi.e(logTag, "shoonwConnectStatus(), mainHomeView is null.");
        }
        else
        {
            TextView homeConnectStatus = (TextView) homeView.findViewById(R.id.home_title_netconnect);
            homeConnectStatus.setVisibility(View.VISIBLE);
            homeConnectStatus.setText(R.string.home_title_net_unavid);
            
            ProgressBar progress = (ProgressBar) homeView.findViewById(R.id.home_title_progress);
            progress.setVisibility(View.GONE);
            
            ConnectStatusHelper.hideTipBar();
            
            ConnectStatusHelper.showTipBar(ACT_Main.this, reasonCode, hintRes);
        }
    }
    
    /**
     * 取消通知，保存日志，执行退出操作.
     */
    private void exitRcs(boolean isShowNotification)
    {
        LogApi.d("active_view: ACT_Main", "exitRCS(), exit RCS.");
        // The exiting dialog shows only when asked for. Notifications are cancelled and the last
        // log copied before the process exits.
        if (isShowNotification)
        {
            DialogUtil dialogUtil = new DialogUtil(this);
            dialogUtil.showCancelableProgressDialog(R.string.exiting, false);
        }
        
        NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notiManager.cancelAll();
        LogApi.copyLastLog();
        
        exitApp();
    }
    
    private void setReceivingStatus(boolean isLogin)
    {
        LogApi.d(logTag, "setReceiveingStatus, isLogin = " + isLogin + " isShowReceiveing = " + isReceivingShown);
        // Example: login at 0 s shows the indicator and schedules the hide for 5 s. A message at 3
        // s moves the hide to 8 s, and a message at 9 s, after the runnable has cleared the flag,
        // shows nothing.
        if (isLogin || isReceivingShown)
        {
            isReceivingShown = true;
            
            showReceivingStatus();
            
            // Removing the runnable before posting it again keeps a single pending hide.
            cabHandler.removeCallbacks(hideReceivingRunnable);
            cabHandler.postDelayed(hideReceivingRunnable, 5000);
        }
        else
        {
            
            LogApi.d(logTag, "setReceiveingStatus, isShowReceiveing == false .");
        }
    }
    
    private void registerReceivingIM()
    {
        LogApi.d(logTag, "registReceiveingIM");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        filter.addAction("com.huawei.rcs.message.EVENT_GROUP_INVITE");
        // Uses the application context's LocalBroadcastManager, as unregisterReceivingIM does.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receivingImReceiver, filter);
    }
    
    private void initReceivingStatus()
    {
        // If the connection exists when the activity is created, the indicator starts now, so a
        // connection made before the receivers were registered still gets it.
        if (LoginApi.isImsConnected())
        {
            LogApi.d(logTag, "---initReceiveingStatus---");
            setReceivingStatus(true);
        }
    }
    
    private void unregisterStatusReceivers()
    {
        // Removes the two contact-sync receivers; unregisterReceivers calls this.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncOkReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncFailedReceiver);
    }
    
    private void registerSyncReceivers()
    {
        // Both receivers ignore results unless the service type is 1 and the friends page is not
        // on top of a task.
        registerSyncFailedReceiver();
        registerSyncOkReceiver();
    }
    
    private void setLoginConfig()
    {
        // Configuration applied to the current user before the upgrade logout: no auto login,
        // password remembered, not verified.
        LoginCfg loginCfg = new LoginCfg();
        loginCfg.isAutoLogin = Boolean.FALSE;
        loginCfg.isRememberPassword = Boolean.TRUE;
        loginCfg.isVerified = Boolean.FALSE;
        LoginApi.setCurrentUserLoginCfg(loginCfg);
    }
    
    private void showUpgradeDialog()
    {
        // An indeterminate dialog with the upgrade title; dismissUpgradeDialog closes it at the
        // next status change.
        upgradeDialog = new ProgressDialog(ACT_Main.this);
        upgradeDialog.setMessage(getResources().getString(R.string.upgrade_dialog_title));
        upgradeDialog.setIndeterminate(true);
        upgradeDialog.show();
    }
    
    private void dismissUpgradeDialog()
    {
        // Does nothing when no dialog was created; otherwise it hides the dialog if it is showing
        // and then dismisses it.
        if (upgradeDialog != null)
        {
            if (upgradeDialog.isShowing())
            {
                upgradeDialog.hide();
            }
            upgradeDialog.dismiss();
        }
    }
    
    private void unregisterReceivingIM()
    {
        LogApi.d(logTag, "unRegistReceiveringIM");
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receivingImReceiver);
    }
    
    /**
     * The string resource id doubles as the notification id, so this cancels only a notification
     * posted under that same id.
     */
    private void cancelUpgradeNotification()
    {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.string.New_Version_Available);
    }
    
    private void initViews()
    {
        // All three views sit in one FrameLayout, and only home stays visible, matching the home
        // tab. Each case in onNavigationButtonClick likewise leaves exactly one of them visible.
        containerLayout = (FrameLayout) findViewById(R.id.fl_main_container);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar_main);
        homeView = new MainHomeView(this);
        contactsView = new MainContactsView(this);
        dialView = new MainDialView(this);
        containerLayout.addView(contactsView);
        contactsView.setVisibility(View.GONE);
        containerLayout.addView(homeView);
        containerLayout.addView(dialView);
        dialView.setVisibility(View.GONE);
    }
    
    private void initNavigationListener()
    {
        // The activity itself is the listener; onNavigationButtonClick switches the views.
        navigationBar.setOnNavigationBarClickListener(this);
    }
    
    private void checkLoginOnStart()
    {
        // Acts only when not connected; if a network is present nothing is shown here, and the
        // status receiver handles later changes.
        if (!LoginApi.isImsConnected())
        {
            promptNetworkSetting();
        }
    }
    
    private void promptNetworkSetting()
    {
        // Uses the same reason code 10 and settings hint as the no-network branch of
        // onImsStatusChanged, and also marks a login retry as pending.
        if (!isNetworkAvailable())
        {
            showNetUnavailableStatus(10, R.string.nav_bar_home_menu_setting);
            loginRetryPending = true;
        }
    }
    
    private boolean isNetworkAvailable()
    {
        if (!SysApi.NetUtils.isNetworkAvailable(this))
        {
            LogApi.d(logTag, "isNetworkAvailable(), the net work is bad.");
            return false;
        }
        return true;
    }
    
    private void scheduleAutoUpload()
    {
        List<ContactSummary> contactList;
        // Argument 1 selects the list to check. An empty list schedules nothing; otherwise what=2
        // runs cabManager.initCab after 10 s, and each call queues its own message.
        contactList = ContactApi.getContactSummaryList(1);
        if (contactList.size() > 0)
        {
            cabHandler.sendEmptyMessageDelayed(2, 10000);
        }
    }
    
    private void registerAllReceivers()
    {
        registerImsStatusReceiver();
        registerCapabilityReceiver();
        registerDeviceChangeReceiver();
        registerBlackListReceiver();
        
        registerSyncReceivers();
        
        // The battery and shutdown receivers are system registrations, made only when
        // isSdkVersionSet, which is the same test unregisterReceivers uses.
        if (ImSettings.isSdkVersionSet())
        {
            registerBatteryLowReceiver();// 批量登陆电量 Low
            registerBatteryOkayReceiver(); // 批量登陆电量 Okay
            registerShutdownReceiver();// 关机退出
        }
    }
    
    private void registerImsStatusReceiver()
    {
        imsStatusReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Missing extras read as -1, which the switch handles like any other status that
                // is not 1.
                int newStatus = intent.getIntExtra("new_status", -1);
                int reasonCode = intent.getIntExtra("reason", -1);
                
                LogApi.d(logTag, "Receivte ims connection staus change broadcast: newStatus = " + newStatus
                        + "result code = " + reasonCode);
                
                intent.getIntExtra("old_status", -1);
                
                switch (newStatus)
                {
                    // Connected path: hide the connecting UI and try card discovery. The upgrade
                    // check runs only when no login retry is pending and is_using_dm_upgrade is 1.
                    // Then the receiving indicator shows and push starts from DM settings.
                    case 1:
                        // 隐藏连接状态显示
                        hideConnectStatus();
                        
                        // 卡片发现处理流程
                        scheduleCabDiscovery();
                        
                        if (!loginRetryPending)
                        {
                            if ("1".equalsIgnoreCase(ConfigUtil.getSetting("is_using_dm_upgrade")))

                            {
                                checkRcsUpgrade();
                            }
                        }
                        
                        setReceivingStatus(true);
                        PushRegistrationUtil.initPushFromDm(ACT_Main.this);
                        break;
                    
                    default:
                        onImsStatusChanged(newStatus, reasonCode);
                        break;
                }
            }
        };
        
        LocalBroadcastManager.getInstance(this).registerReceiver(imsStatusReceiver,
                new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
    }
    
    private void registerCapabilityReceiver()
    {
        // 注册广播接收者:联系人能力变化
        capabilityReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Each PHONEINFO_CHANGED broadcast adds its Phone to numberStateMap and restarts
                // the 500 ms timer, so a burst is applied in one pass once it goes quiet.
                Phone phone = (Phone) intent.getSerializableExtra("phone");
                if (null == phone)
                {
                    LogApi.d(logTag, "registCapabilityReceiver onReceive phone is null");
                    return;
                }
                
                String number = phone.getNumber();
                LogApi.d(logTag, "registCapabilityReceiver onReceive phone=" + number);
                
                // 取得好友对应的电话号码和能力信息
                numberStateMap.put(number, phone);
                
                capabilityHandler.removeMessages(UPDATE_CAPABILITY);
                capabilityHandler.sendEmptyMessageDelayed(UPDATE_CAPABILITY, 500);
            }
        };
        
        IntentFilter intentFilter = new IntentFilter("com.huawei.rcs.contact.PHONEINFO_CHANGED");
        LocalBroadcastManager.getInstance(this).registerReceiver(capabilityReceiver, intentFilter);
    }
    
    private void registerDeviceChangeReceiver()
    {
        deviceChangeReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LogApi.d(logTag, "nabSyncDeviceChangeReceiver, enter");
                
                // Skipped while the friends management page is on top of any task.
                if (!isAtFriendPage())
                {
                    cabManager.onDeviceChange();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceChangeReceiver,
                new IntentFilter("EVENT_CONTACTSYNC_DEVICE_CHANGE"));
    }
    
    private void registerSyncOkReceiver()
    {
        syncOkReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LogApi.d(logTag, "nabSyncOKReceiver, enter");
                
                if (!isAtFriendPage())
                {
                    int serviceType = intent.getIntExtra("PARAM_CONTACTSYNC_SERVICE_TYPE", -1);
                    LogApi.d(logTag, "nabSyncOKReceiver, serviceType is " + serviceType);
                    // Only service type 1 reaches cabManager, and the contacts view's submit
                    // button is passed along with it.
                    if (serviceType == 1)
                    {
                        cabManager.onUploadDone(contactsView.getButtonSubmit());
                    }
                }
            }
        };
        
        LocalBroadcastManager.getInstance(this).registerReceiver(syncOkReceiver,
                new IntentFilter("EVENT_CONTACTSYNC_OK"));
    }
    
    private void registerSyncFailedReceiver()
    {
        syncFailedReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LogApi.d(logTag, "nabSyncFailedReceiver, enter");
                
                if (!isAtFriendPage())
                {
                    int serviceType = intent.getIntExtra("PARAM_CONTACTSYNC_SERVICE_TYPE", -1);
                    LogApi.d(logTag, "nabSyncFailedReceiver, serviceType is " + serviceType);
                    
                    if (serviceType == 1)
                    {
                        // A missing failure type or code arrives as -1.
                        int failedType = intent.getIntExtra("PARAM_CONTACTSYNC_FAILED_TYPE", -1);
                        int failedCode = intent.getIntExtra("PARAM_CONTACTSYNC_FAILED_CODE", -1);
                        cabManager.onMatchFailed(failedType, failedCode);
                    }
                }
            }
        };
        
        LocalBroadcastManager.getInstance(this).registerReceiver(syncFailedReceiver,
                new IntentFilter("EVENT_CONTACTSYNC_FAILED"));
    }
    
    /**
     * Returns the CabManager created in onCreate; it is null before that.
     */
    public CabManager getCabManager()
    {
        return cabManager;
    }
    
    /**
     * Plugins are registered and then stored with savePlugins; initSdks calls this after
     * PluginManager.init.
     */
    public void initPlugins()
    {
        registerPlugins();
        com.huawei.rcs.plugin.PluginManager.savePlugins();
    }
    
    public void registerPlugins()
    {
        // Registers four plugin info objects through updatePlugin, each replacing any earlier
        // entry the manager holds for it.
        com.huawei.rcs.plugin.PluginManager.updatePlugin(ACT_Plugin_Facebook.createPluginInfo());
        com.huawei.rcs.plugin.PluginManager.updatePlugin(ACT_Plugin_Sina_Weibo.createPluginInfo());
        com.huawei.rcs.plugin.PluginManager.updatePlugin(ACT_Plugin_Twitter.buildPluginInfo());
        com.huawei.rcs.plugin.PluginManager.updatePlugin(ACT_Plugin_Doodle.createPluginInfo());
    }
    
    public MainContactsView getContactsView()
    {
        return contactsView;
    }
    
    @Override
    protected void onActivityResult(int req, int res, Intent data)
    {
        super.onActivityResult(req, res, data);
        
        // Successful results are sent on to the contacts and dial views; Home's view gets every
        // result (it checks RESULT_OK itself and ends its wait for the favorites picker on any).
        // Each view has to filter by request code.
        if (Activity.RESULT_OK == res)
        {
            if (contactsView != null)
            {
                contactsView.onActivityResult(req, res, data);
            }
            if (dialView != null)
            {
                dialView.onActivityResult(req, res, data);
            }
        }
        if (homeView != null)
        {
            homeView.onActivityResult(req, res, data);
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters here: the SDKs start, then the content view is set, then initViews
        // finds the container and the bar. cabManager is created before any receiver that calls it
        // is registered.
        super.onCreate(savedInstanceState);
        
        // 初始化布局
        setContentView(R.layout.main);
        
        // 初始化RCS SDK
        initSdks(getApplication());
        
        // 初始化视图
        initViews();
        
        // 初始化底部导航按钮监听器
        initNavigationListener();
        // Tips are added to rl_main once the layout and views exist.
        showFunctionTips();
        
        // 实例化卡片发现功能类
        cabManager = new CabManager(this);
        
        // 已授权时才注册监听
        if (PermissionChecker.hasPermissions(this, requiredPermissions))
        {
            // Everything in this block is skipped without permissions, leaving those receiver and
            // observer fields null, except receivingImReceiver, which the constructor builds.
            registerReceivingIM();
            initReceivingStatus();
            // 注册通话记录, 收藏记录, 联系人发生变化Observer
            registerObservers();
            
            // 注册imsStatusReceiver、capabilityReceiver、deviceChangeReceiver等
            registerAllReceivers();
            
            // 通讯录变化广播接收器
            registerGroupReceivers();
            
            registerContactObservers();
            
            registerCallAndContactObservers();
            
            registerMessageChangeReceiver();
        }
        
        // Upload state is reset on each creation, before initOnImsConnected can check isUploaded.
        cabManager.resetUploaded();
        
        // 判断当前登陆状态
        checkLoginOnStart();
        
        // IMS连接初始化功能
        if ("1".equalsIgnoreCase(ConfigUtil.getSetting("is_using_dm_upgrade")))
        {
            // Runs the upgrade check and card discovery now only when the DM upgrade setting is 1
            // and the connection already exists.
            initOnImsConnected();
        }
        
        // 延迟更新联系人头像
        scheduleContactPhotoUpdate();
    }
    
    @Override
    protected void onDestroy()
    {
        // onDestroy unregisters everything registered in onCreate, but registration there depends
        // on permissions; without them the unregister helpers skip what was never registered.
        super.onDestroy();
        
        // loginRetryPending is static, so it is reset here; otherwise a new instance would inherit
        // the pending-retry state and skip the upgrade check on connection.
        LogApi.d(logTag, "OnDestroy");
        
        // 登陆失败重连标志置false
        loginRetryPending = false;
        
        // 注销广播
        unregisterReceivers();
        
        // 注销观察者
        unregisterContentObservers();
        
        if (null != homeView)
        {
            // The home view drops its queued messages and its avatar cache before the activity
            // goes away.
            homeView.removePendingMessages();
            homeView.clearAvatarCache();
        }
        
        // 注销群通知变化广播
        unregisterGroupReceivers();
        
        // 注销联系人观察者
        unregisterContactObserver();
        
        // 释放联系人视图
        contactsView.releaseOverlay();
        contactsView.clearAdapterImages();
        
        unregisterCallObservers();
        
        unregisterMessageChangeReceiver();
        
        unregisterReceivingIM();
        
        // 释放连接状态提示
        ConnectStatusHelper.dismissDialog();
        
        // 隐藏登录成功提示
        PhoneUtil.cancelNotification(this, R.string.connected_sever);
        
        // 升级时隐藏升级提示
        cancelUpgradeNotification();
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Back does not finish the activity: it opens the home screen in a new task and
                // returns true, so this activity stays alive in the background.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onNavigationButtonClick(View clickedView)
    {
        // Any tab tap first closes a dialog that cabManager has open.
        cabManager.dismissDialog();
        int id = clickedView.getId();
        switch (id)
        {
            case R.id.rl_navigationBar_item_home:
                // Home and dial also hide the contacts overlay from getTvOverlay; the contacts tab
                // leaves it as it is.
                contactsView.getTvOverlay().setVisibility(View.GONE);
                contactsView.setVisibility(View.GONE);
                homeView.setVisibility(View.VISIBLE);
                dialView.setVisibility(View.GONE);
                break;
            
            case R.id.rl_navigationBar_item_dial:
                contactsView.getTvOverlay().setVisibility(View.GONE);
                contactsView.setVisibility(View.GONE);
                homeView.setVisibility(View.GONE);
                dialView.setVisibility(View.VISIBLE);
                break;
            
            case R.id.rl_navigationBar_item_contacts:
                contactsView.setVisibility(View.VISIBLE);
                homeView.setVisibility(View.GONE);
                dialView.setVisibility(View.GONE);
                // 正在上传卡片时显示匹配对话框
                if (CabManager.isUploading() && !ACT_Setting_Friends_Management.isSyncing())
                {
                    // On the contacts tab, the matching dialog reopens only while a card upload
                    // runs and the friends page is not syncing.
                    cabManager.showMatchingDialog();
                }
                break;
            
            default:
                break;
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        
        int value = intent.getIntExtra("select_navigation_button", -1);
        // Tab or exit selection runs before the upgrade and force-logout checks; an exit value
        // (1010) ends the process before those checks are reached.
        navigateTo(intent, value);
        
        handleLaunchIntent(intent);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        
        // Hides the contacts view's keyboard whenever the screen is paused.
        contactsView.hideKeyboard();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        LogApi.d(logTag, "ACT_Main.onResume() end....");
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        isStopped = false;
        // Catches up on refreshes the message receiver skipped while stopped, then polls while an
        // SMS copy is in progress.
        homeView.tryRefreshDataList();
        
        // 主页定时刷新消息
        refreshMessagesIfNeeded();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        
        // Stops message-driven refreshes until the next onStart.
        isStopped = true;
    }
}
