/*
 * Hosts one of several dialogs, chosen by the integer mode in the launching intent: file-message
 * dialogs, service-term and account-switch prompts, and outgoing or incoming video-share sessions.
 * onCreate reads the mode, registers the broadcast receivers that mode needs, and calls the
 * matching show method; the static start helpers are how callers supply the mode. For video share,
 * callStatusReceiver and the delayed MSG_DISAPPEARED_ALTERING message update the shared flags
 * alerting, connected, cancelled, disappearedAlerting and resumed, and the idle status reads those
 * flags to choose a toast before finishing. The login-related modes use the same handler for
 * 30-second timeouts and send local broadcasts so other screens learn that this dialog closed.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import by.pribevia.maxiphone.android.listener.BackPressListener;
import by.pribevia.maxiphone.android.push.PushManager;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.NotifyUtil;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login._LoginApi;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.system.SysApi;

/**
 * 弹出警告对话框Activity
 */
public class ACT_WarnningDialog extends Activity implements
        BackPressListener
{
    private static final String TAG = ACT_WarnningDialog.class
            .getSimpleName();

    /**
     * Read from the param_dialog_mode extra in onCreate, and -1 when that extra is absent. It
     * selects the dialog shown, which receivers are registered and unregistered, what
     * dismissReceiver forwards, and the branch taken in showWarningMessage.
     */
    private int iDialogMode = -1;

    /**
     * Set when this session reports status 3. The reject branches of the idle handling clear it.
     */
    private boolean alerting = false;

    /**
     * Set once this session reports status 4; the idle handling then treats the end of the session
     * as normal rather than as a rejection.
     */
    private boolean connected = false;

    /** 对话框工具对象 */
    private DialogUtil dialogUtil = null;

    /**
     * 等待对话框
     */
    private ProgressDialog progressDialog = null;

    /**
     * Holds the last scheduled MSG_DISAPPEARED_ALTERING message. Only its non-null check is used,
     * to decide whether pending timeouts must be removed.
     */
    private Message timeoutMessage = null;

    /**
     * Set by the 30-second timeout in the handler; a later status 0 then shows the timeout toast.
     */
    protected boolean disappearedAlerting;

    /**
     * Set when the user chooses exit in the back-press confirmation. It stops the timeout from
     * terminating the session a second time and selects the cancel toast.
     */
    protected boolean cancelled = false;

    /**
     * Tracks onResume and onPause. Every toast branch of the idle handling requires it, so a
     * status 0 that arrives while paused skips the toasts and goes straight to the cleanup at the
     * end.
     */
    protected boolean resumed = false;

    /**
     * Session for modes 9 and 10, looked up in onCreate or created by shareVideo; the status
     * receiver matches broadcasts against it.
     */
    private CallSession callSession = null;

    /**
     * 视频共享呼叫状态改变广播接收器
     */
    private BroadcastReceiver callStatusReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogApi.d(TAG, "receive the  callStatusChangedReceiver !");
            if (null != intent)
            {
                // The session carried by the broadcast is matched against ours by session id, not
                // by reference.
                CallSession temp = (CallSession) intent
                        .getSerializableExtra("call_session");
                // Ignores broadcasts for any other session and for any call whose type is not 2,
                // and all broadcasts while this screen has no session of its own.
                if (temp == null
                        || callSession == null
                        || callSession.getSessionId() != temp
                                .getSessionId()
                        || 2 != temp.getType())
                {

                    LogApi.d(TAG,
                            "ACT_WarnningDialog receive the  callStatusChangedReceiver !");
                    return;
                }
                // A missing new_status extra defaults to 0 and is handled like the idle status.
                int newStatus = intent.getIntExtra("new_status", 0);
                LogApi.d(TAG, "callStatusChangedReceiver newStatus = "
                        + newStatus + "  CallSessionType =" + temp.getType());
                // Per the log lines: 0 is idle, 3 is alerting and 4 is connected; any other status
                // is ignored.
                switch (newStatus)
                {
                    // 会话结束
                    case 0:
                        LogApi.d(TAG, " CallSession.STATUS_IDLE");
                        // Always true here, because the guard above already returned for every
                        // other type.
                        if (temp.getType() == 2)
                        {
                            // Only the first matching branch runs. A fired timeout without a
                            // connection shows the timeout toast; a user cancel shows the cancel
                            // toast; ringing that was never answered, with no timeout or cancel,
                            // shows the reject toast; a connected session finishes silently; and
                            // in mode 10 a session that never rang also shows the reject toast.
                            if (disappearedAlerting
                                    && !connected
                                    && resumed)
                            {
                                dialogUtil.dismissProgressDialog();
                                Toast.makeText(
                                        ACT_WarnningDialog.this,
                                        R.string.im_menu_video_shared_altered_timeout,
                                        Toast.LENGTH_SHORT)
                                        .show();
                                finish();
                            }
                            else if (cancelled && resumed)
                            {
                                dialogUtil.dismissProgressDialog();
                                Toast.makeText(
                                        ACT_WarnningDialog.this,
                                        R.string.im_menu_video_shared_altered_cancel,
                                        Toast.LENGTH_SHORT)
                                        .show();
                                finish();
                            }
                            else if (alerting
                                    && !connected
                                    && disappearedAlerting == false
                                    && !cancelled && resumed)
                            {
                                dialogUtil.dismissProgressDialog();
                                Toast.makeText(
                                        ACT_WarnningDialog.this,
                                        R.string.im_menu_video_shared_altered_reject,
                                        Toast.LENGTH_SHORT)
                                        .show();
                                handler.removeMessages(MSG_DISAPPEARED_ALTERING);
                                alerting = false;
                                finish();
                            }
                            else if (alerting && connected
                                    && resumed)
                            {
                                dialogUtil.dismissProgressDialog();
                                handler.removeMessages(MSG_DISAPPEARED_ALTERING);
                                finish();
                            }
                            else if (resumed
                                    && iDialogMode == 10)
                            {
                                dialogUtil.dismissProgressDialog();
                                Toast.makeText(
                                        ACT_WarnningDialog.this,
                                        R.string.im_menu_video_shared_altered_reject,
                                        Toast.LENGTH_SHORT)
                                        .show();
                                handler.removeMessages(MSG_DISAPPEARED_ALTERING);
                                alerting = false;
                                finish();

                            }

                            // Closes a button dialog that is still open, such as the back-press
                            // confirmation, so it does not outlive the activity.
                            if (dialogUtil.isDialogShowing())
                            {
                                dialogUtil.dismissDialog();
                                finish();
                            }

                            // Releases the locks taken in onCreate for mode 9 whichever branch
                            // ran, including when the screen was paused.
                            AndroidUtils.releaseKeyguardLock();
                            AndroidUtils.releaseWakeLock();
                            AndroidUtils.releaseWifiLock();
                            finish();
                        }
                        break;

                    case 3:
                        LogApi.d(TAG, " CallSession.STATUS_ALERTING");
                        if (temp.getType() == 2)
                        {
                            alerting = true;
                        }

                        break;
                    case 4:
                        LogApi.d(TAG, " CallSession.STATUS_CONNECTED =="
                                + temp.getType());

                        if (temp.getType() == 2)
                        {
                            // Marking the session connected and removing the timeout stops the
                            // 30-second handler from terminating a share that is already running.
                            connected = true;
                            dialogUtil.dismissProgressDialog();
                            handler.removeMessages(MSG_DISAPPEARED_ALTERING);
                            // Opens the video-share screen for this session id; this activity
                            // stays open until status 0 arrives.
                            Intent intent2 = new Intent(
                                    ACT_WarnningDialog.this,
                                    ACT_CsCallVideoShare.class);
                            intent2.putExtra("is_video_share_from_im", false);
                            intent2.putExtra("PARAM_CALL_SESSION_ID",
                                            temp.getSessionId());
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent2);

                        }
                        LogApi.d(TAG, " CallSession.STATUS_CONNECTED");
                        break;
                    default:
                        break;
                }
            }

        }
    };

    /**
     * Posted by shareVideo 30 seconds after it starts a share. It carries the session in obj.
     */
    private static final int MSG_DISAPPEARED_ALTERING = 1;

    /**
     * Built without an explicit Looper, so it posts to the thread that creates the activity's
     * fields. Its cases cover the share timeout, the login timeout, the main-screen timeout and
     * the forced process exit.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {

                case MSG_DISAPPEARED_ALTERING:
                    LogApi.d(TAG, "WHAT_DISAPPEAR_ALTERTING  begin...");
                    // Uses the session captured when the message was scheduled, not the current
                    // field.
                    CallSession session = (CallSession) msg.obj;
                    // Skipped once the user has cancelled, because the exit button has already
                    // terminated the session.
                    if (session != null && cancelled == false)
                    {
                        session.termVideoShare();
                    }
                    // Set even when the session is null, so the next status 0 picks the timeout
                    // toast.
                    disappearedAlerting = true;

                    LogApi.d(TAG, "WHAT_DISAPPEAR_ALTERTING  end...");
                    break;
                // 切换用户时等待登录服务器应答超时处理
                case MSG_LOGIN_SC_NOT_RESPONSE:
                    // If the logout answer does not arrive within 30 seconds, cleans up exactly as
                    // a received answer would.
                    finishSwitchAccount();
                    LogApi.d(TAG,
                            "Switch Account  timeout  force logout(SC NO Response)");
                    break;
                // 进入主界面超时处理
                case MSG_ENTER_MAIN_ACT_TIMEOUT:
                    // Runs 30 seconds after enterHome, whether or not the main screen has
                    // appeared.
                    ACT_WarnningDialog.this.finish();
                    LocalBroadcastManager.getInstance(ACT_WarnningDialog.this)
                            .sendBroadcast(new Intent(
                                            ACTION_WHEN_TERM_SERVICE_DIALOG_DISMMIS));
                    break;
                case MSG_FORCE_EXIT_VOIPENGINE:
                    // Sent by exitApp one second after it finishes this screen and broadcasts, so
                    // listeners get that time before the process ends.
                    System.exit(0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 开始Activity
     * 
     * @param context 应用的上下文
     */
    public static void startDialog(Context context, int mode)
    {
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as a service or receiver, start
        // this activity.
        Intent intent = new Intent(context, ACT_WarnningDialog.class);
        intent.putExtra("param_dialog_mode", mode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startDialogWithMessage(Context context, int mode,
            com.huawei.rcs.message.Message message)
    {
        // The message is read back in showWarningMessage as a FileMessage; modes 0, 1 and 4 show
        // it, and without it the screen finishes at once.
        Intent intent = new Intent(context, ACT_WarnningDialog.class);
        intent.putExtra("param_dialog_mode", mode);
        intent.putExtra("message", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Acts only while DialogUtil's progress dialog is showing, such as the wait started by
     * shareVideo. It replaces that wait with a two-button confirmation and hides the video-share
     * button while the user decides.
     */
    @Override
    public void handleBackPressed()
    {
        LogApi.i(TAG, "--------- onBackPressed -------------");

        if (dialogUtil.getProgressDialog() != null && dialogUtil.getProgressDialog().isShowing())
        {
            LogApi.i(TAG, "show AlertDialog -----");

            dialogUtil.showDialogWithButtons(R.string.im_altert_dialog_title,
                    R.string.im_altert_dialog_content,
                    R.string.im_altert_dialog_cancle,
                    R.string.im_altert_dialog_exit,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            // Continue: brings back the waiting dialog and shows the video-share
                            // button again; the timeout stays scheduled.
                            dialogUtil.dismissDialog();
                            dialogUtil.showCancelableProgressDialog(
                                    R.string.im_menu_video_shared_waiting_receive,
                                    true);
                            sendVideoSharedButtonFlag(true);
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            // Exit: ends the session, drops the pending timeout and marks the
                            // share cancelled before closing.
                            if (callSession != null)
                            {
                                callSession.termVideoShare();
                            }

                            if (timeoutMessage != null)
                            {
                                handler.removeMessages(MSG_DISAPPEARED_ALTERING);
                            }

                            dialogUtil.dismissDialog();
                            cancelled = true;
                            sendVideoSharedButtonFlag(true);
                            finish();
                        }

                    });
           
            // Without this, back could dismiss the confirmation and leave the screen with no
            // dialog at all.
            dialogUtil.getDialog().setCancelable(false);
            sendVideoSharedButtonFlag(false);
        }

    }

    @Override
    public void onBackPressed()
    {
       // Keeps the default behaviour; the confirmation flow lives in handleBackPressed.
       super.onBackPressed();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must exist before registerReceivers and the show methods below, which all use it.
        dialogUtil = new DialogUtil(this, this);
        // Read before registerReceivers, which checks the mode to decide whether to listen for
        // call status.
        iDialogMode = getIntent().getIntExtra("param_dialog_mode", -1);
        LogApi.d(TAG, "ACT_WarnningDialog--->mDialogMode =" + iDialogMode);
        registerReceivers();

        // Modes 7 and 8 pass 1 and 2 to showDialogForMode, and mode 5 passes 0.
        if (iDialogMode == 6)
        {
            showSwitchUserDialog();
        }
        else if (iDialogMode == 7)
        {
            showDialogForMode(1);
        }
        else if (iDialogMode == 8)
        {
            showDialogForMode(2);
        }
        else if (iDialogMode == 5)
        {
            showDialogForMode(0);
        }
        else if (iDialogMode == 9)
        {
            // show video share inviting dialog
            long sessionId = getIntent().getLongExtra(
                    "PARAM_CALL_SESSION_ID", 0);
            // The id defaults to 0 when the extra is missing.
            callSession = CallApi.getCallSessionById(sessionId);
            if (null == callSession)
            {
                LogApi.d(TAG, "ACT_WarnningDialog.onCreate"
                        + "  mCallSession is null and return");
                // Returns before any locks are taken or any dialog is shown.
                return;
            }
            // Keeps the device awake and the lock screen out of the way while the invitation
            // rings; the button handlers and status 0 release these.
            AndroidUtils.disableKeyguard(this);
            AndroidUtils.acquireWakeLock(this);
            AndroidUtils.acquireWifiLock(this);
            showReceiveVideoShareDialog();

            NotifyUtil notifyUtil = new NotifyUtil(this);
            notifyUtil.ringAndVibrate();
        }
        else if (iDialogMode == 10)
        {
            // Mode 10 starts an outgoing share to the number in param_contact_number.
            shareVideo();
        }
        else
        {
            // Covers every remaining mode, including -1.
            showWarningMessage();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // dismissReceiver is assigned at construction, so this check always passes.
        if (dismissReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    dismissReceiver);
        }
        // Dismissing here still runs the listener set in showProgressDialog, which broadcasts
        // ACTION_WHEN_TERM_SERVICE_DIALOG_DISMMIS.
        if (iDialogMode == 5
                && progressDialog != null
                && progressDialog.isShowing())
        {

            progressDialog.dismiss();
            progressDialog = null;
        }
        dialogUtil.dismissProgressDialog();
        unregisterReceivers();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Clears the flag that showReceiveVideoShareDialog sets, whenever this screen leaves the
        // foreground.
        SharedPrefsHelper.putBoolean(
                "IS_VIDEOSHARE_INVITED_WINDOWS_SHOW",
                false);
        resumed = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

    }

    private static final int MSG_FORCE_EXIT_VOIPENGINE = 300;

    /**
     * Closes the screen, tells listeners the service-term dialog went away, then ends the process
     * one second later via MSG_FORCE_EXIT_VOIPENGINE.
     */
    private void exitApp()
    {
        this.finish();
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent(ACTION_WHEN_TERM_SERVICE_DIALOG_DISMMIS));
        handler.sendEmptyMessageDelayed(MSG_FORCE_EXIT_VOIPENGINE, 1000);
    }

    /**
     * Shows a cancelable wait, starts the share, reports failure by error code, schedules a
     * 30-second timeout carrying the session, and resets the session flags.
     */
    private void shareVideo()
    {
        dialogUtil.showCancelableProgressDialog(
                R.string.im_menu_video_shared_waiting_receive, true);

        String contact = getIntent().getStringExtra("param_contact_number");

        callSession = CallApi.initiateVideoShare(contact);

        LogApi.d(TAG, "shareVideo is click ...mCallSession=" + callSession
                + ", mCallSession.getSessionId()="
                + (null == callSession ? "null" : String.valueOf(callSession.getSessionId())));

        // A null session and a session id of 0xFF are both handled as failures.
        if (callSession == null
                || 0xFFL == callSession.getSessionId())
        {
            // A null session maps to -1, which falls to the generic failure toast; codes 3 and 2
            // get their own messages.
            int errorCode = (null == callSession) ? -1 : callSession.getErrCode();
            if (3 == errorCode)
            {
                Toast.makeText(this,
                        "CSCallStateReceiver has a or more cs call isCSCallStateIdle!",
                        Toast.LENGTH_SHORT).show();
            }
            else if (2 == errorCode)
            {
                Toast.makeText(this, "Service is not connected to IMS!",
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(this,
                        "Create Video share Session fail, unknow error!",
                        Toast.LENGTH_SHORT).show();
            }
            dialogUtil.dismissProgressDialog();
            finish();

        }

        // 超时处理
        if (timeoutMessage != null)
        {
            // Removes any earlier timeout first, so only one is pending at a time.
            handler.removeMessages(MSG_DISAPPEARED_ALTERING);
        }
        timeoutMessage = handler.obtainMessage(MSG_DISAPPEARED_ALTERING,
                callSession);
        // 30 * 1000 = 30000 ms before the handler marks the ring as timed out.
        handler.sendMessageDelayed(timeoutMessage, 30 * 1000);

        // Resetting after scheduling is fine, because the flags are read only when later
        // broadcasts or the timeout arrive.
        disappearedAlerting = false;
        alerting = false;
        connected = false;
        cancelled = false;
        
    }

    private static final int MSG_ENTER_MAIN_ACT_TIMEOUT = 200;

    /**
     * Replaces the choice dialog with an entering-home wait, saves the login data, and starts the
     * main screen; the 30-second timeout closes this screen if nothing else does.
     */
    private void enterHome()
    {
        dialogUtil.dismissDialog();

        showProgressDialog(1);
        _LoginApi.saveLoginSuccessInfo();

        handler.sendEmptyMessageDelayed(MSG_ENTER_MAIN_ACT_TIMEOUT, 30 * 1000);
        startActivity(new Intent(ACT_WarnningDialog.this, ACT_Main.class));
    }

    /**
     * Listens for the login status change before logging out, so the answer to the logout is
     * caught.
     */
    private void switchAccount()
    {
        dialogUtil.dismissDialog();

        LocalBroadcastManager.getInstance(this).registerReceiver(
                imsStatusReceiver,
                new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));

        // Called before the progress dialog and logout; the meaning of its arguments is not shown
        // here.
        SysApi.setParamAfterReject(0, 0);
        showProgressDialog(0);
        // If no login status answer arrives within 30 s, MSG_LOGIN_SC_NOT_RESPONSE runs
        // finishSwitchAccount instead.
        handler.sendEmptyMessageDelayed(MSG_LOGIN_SC_NOT_RESPONSE, 30 * 1000);
        LoginApi.logout();
    }

    /**
     * Reached either from imsStatusReceiver or from the 30-second timeout. Dismissing the progress
     * dialog triggers its listener, which finishes this screen and broadcasts the dismissal.
     */
    private void finishSwitchAccount()
    {

        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(imsStatusReceiver);
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }

        resetLoginCfg();
        PushManager.disablePush(ACT_WarnningDialog.this);
        // Removing the timeout keeps it from running this cleanup a second time after the receiver
        // already did.
        handler.removeMessages(MSG_LOGIN_SC_NOT_RESPONSE);
    }

    /**
     * "登录"状态改变广播接收器
     */
    private BroadcastReceiver imsStatusReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Status 1 counts as logged in; a missing extra gives -1, which counts as logged out.
            boolean isCurrUserLogined = intent.getIntExtra("new_status",
                    -1) == 1;
            int result = intent.getIntExtra("reason", -1);
            LogApi.d(TAG,
                    "Receivte ims connection staus change broadcast: status = "
                            + isCurrUserLogined + "result code = " + result);
            if (!isCurrUserLogined)
            {
                LogApi.d(TAG, "handle disconnect to ims server");
                // Only reasons 4 and 8 end the switch early; any other logout reason is left to
                // the 30-second timeout.
                if (4 == result
                        || 8 == result)
                {
                    finishSwitchAccount();
                }
            }
        }
    };

    /*
     * 用户强制退出时，没有应答则清除掉存储在内存中配置信息
     */
    private void resetLoginCfg()
    {
        // A new config with auto-login off, password remembered and verification off becomes the
        // current user's login config.
        LoginCfg loginCfg = new LoginCfg();
        loginCfg.isAutoLogin = false;
        loginCfg.isRememberPassword = true;
        loginCfg.isVerified = false;
        LoginApi.setCurrentUserLoginCfg(loginCfg);
    }

    /**
     * 显示等待对话框，0为切换账号，1为进入主界面
     * 
     * @param mode
     */
    private void showProgressDialog(int mode)
    {
        // Creates and shows a dialog only when none exists; a later call while one is held only
        // logs.
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);

            // Mode 0 shows the switch-account text and mode 1 the entering-home text; any other
            // mode leaves the message unset.
            if (mode == 0)
            {
                progressDialog.setMessage(getResources().getString(
                        R.string.switch_account));
            }
            else if (mode == 1)
            {
                progressDialog.setMessage(getResources().getString(
                        R.string.entering_home));
            }
            progressDialog.setIndeterminate(true);
            // Any dismissal, including from finishSwitchAccount or onDestroy, finishes this screen
            // and broadcasts that the service-term dialog closed.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    ACT_WarnningDialog.this.finish();
                    LocalBroadcastManager.getInstance(ACT_WarnningDialog.this)
                            .sendBroadcast(
                                    new Intent(ACTION_WHEN_TERM_SERVICE_DIALOG_DISMMIS));
                }
            });

            progressDialog.show();
        }
        else
        {
            LogApi.i(TAG, "showProgressDialog() null == mProgressDialog");
        }
    }

    /**
     * 警告界面对话框显示关闭
     */
    private static final String ACTION_WHEN_WARNNING_DIALOG_DISMMIS = "com.huawei.rcs.ACTION_WHEN_WARNNING_DIALOG_DISMMIS"; //$NON-NLS-N$

    /**
     * Sent whenever this screen closes in the service-term or exit flows.
     */
    private static final String ACTION_WHEN_TERM_SERVICE_DIALOG_DISMMIS = "com.huawei.rcs.ACTION_WHEN_TERM_SERVICE_DIALOG_DISMMIS"; //$NON-NLS-N$

    /**
     * Sent by dismissReceiver for modes 0 to 4.
     */
    private static final String ACTION_REFRESH_LISTVIEW = "com.huawei.rcs.ACTION_REFRESH_LISTVIEW";

    /**
     * Carries button_visiable_flag to show or hide the video-share button elsewhere.
     */
    private static final String ACTION_SHOW_VIDEO_SHARED_BUTTON = "com.huawei.rcs.ACTION_SHOW_VIDEO_SHARED_BUTTON";

    private void registerReceivers()
    {

        // Every mode listens for the warning-dismiss broadcast; only modes 9 and 10 also listen
        // for call status.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                dismissReceiver,
                new IntentFilter(ACTION_WHEN_WARNNING_DIALOG_DISMMIS));
        if (iDialogMode == 9
                || iDialogMode == 10)
        {
            // LocalBroadcastManager keeps one instance per application, so registering through the
            // application context reaches the same manager as using the activity.
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .registerReceiver(
                            callStatusReceiver,
                            new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
        }

    }

    /**
     * 对话框消失广播接收器
     */
    private BroadcastReceiver dismissReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Forwards a mode-specific broadcast before closing: modes 0 to 4 request a list
            // refresh, mode 5 signals the service-term dismissal, and modes 7 and 8 run exitApp.
            switch (iDialogMode)
            {

                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                            new Intent(ACTION_REFRESH_LISTVIEW));
                    break;

                case 5:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                            new Intent(ACTION_WHEN_TERM_SERVICE_DIALOG_DISMMIS));
                    break;

                case 7:
                case 8:

                    exitApp();
                    break;
                default:
                    break;
            }

            // Runs for every mode, including those with no case above.
            finish();

        }
    };

    private static final int MSG_LOGIN_SC_NOT_RESPONSE = 100;

    private void showSwitchUserDialog()
    {
        // Dismisses any earlier dialog before showing the single-button notice; its OK button
        // leads to exitApp.
        dialogUtil.dismissDialog();
        dialogUtil.showCancelableSingleButtonDialog(
                getString(R.string.dialog_title_tips),
                getString(R.string.dialog_switch_user_content),
                android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Log.i("handleSwitchUserDialog",
                                "LoginApi.isNeedGoToTips()="
                                        + LoginApi.isNeedGoToTips());
                        exitApp();
                    }
                }, false);
    }

    /**
     * Values 1 and 2 show the typed dialog where both buttons run exitApp; any other value shows
     * the dialog whose buttons switch account or enter home.
     */
    private void showDialogForMode(int typeCaseTimes)
    {
        if (typeCaseTimes == 1
                || typeCaseTimes == 2)
        {

            dialogUtil.showTermServiceDialogWithType(this,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            exitApp();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            exitApp();
                        }
                    }, typeCaseTimes);
        }
        else
        {
            dialogUtil.showTermServiceDialog(this,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            switchAccount();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            enterHome();
                        }
                    });
        }
    }

    /**
     * 解除广播接收器
     */
    private void unregisterReceivers()
    {
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(dismissReceiver);
        // Matches the check in registerReceivers; iDialogMode is set only in onCreate, so both
        // checks agree.
        if (iDialogMode == 9
                || iDialogMode == 10)
        {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .unregisterReceiver(callStatusReceiver);
        }

    }

    /**
     * callSession is non-null here because onCreate returns earlier when the lookup fails.
     */
    private void showReceiveVideoShareDialog()
    {
        String inCommingDispalyName = CallUtil.getContactDisplayName(this,
                callSession.getPeer().getNumber());
        LogApi.i(TAG,
                "showReceiveVideoShareDialog() null == inCommingDispalyName="
                        + inCommingDispalyName);
        // Reject ends the session and closes; accept checks the network and opens the share
        // screen; the third button closes without ending the session.
        dialogUtil.showThreeButtonDialog(
                R.string.im_menu_video_shared_altered_title,
                getString(R.string.video_share_invited_alert_content,
                        inCommingDispalyName),
                R.string.reject_video_share, R.string.accept_video_share,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialogUtil.dismissDialog();
                        if (callSession != null)
                        {
                            callSession.termVideoShare();
                        }
                        sendVideoSharedButtonFlag(true);
                        SharedPrefsHelper
                                .putBoolean(
                                        "IS_VIDEOSHARE_INVITED_WINDOWS_SHOW",
                                        false);
                        AndroidUtils.releaseKeyguardLock();
                        AndroidUtils.releaseWakeLock();
                        AndroidUtils.releaseWifiLock();
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialogUtil.dismissDialog();
                        // 接受对方的共享邀请
                        NetworkInfo info = AndroidUtils
                                .getActiveNetworkInfo(ACT_WarnningDialog.this);
                        // A null NetworkInfo does not count as unavailable, so the accept goes
                        // ahead when no active network is reported.
                        if (null != info && !info.isAvailable())
                        {
                            Toast.makeText(ACT_WarnningDialog.this,
                                    R.string.im_menu_video_shared_unconnnect,
                                    Toast.LENGTH_SHORT).show();
                            callSession.termVideoShare();
                            AndroidUtils.releaseKeyguardLock();
                            AndroidUtils.releaseWakeLock();
                            AndroidUtils.releaseWifiLock();
                            finish();
                            return;
                        }
                        // The locks stay held after accepting; status 0 releases them when the
                        // session ends.
                        callSession.acceptVideoShare();
                        Intent intent = new Intent(ACT_WarnningDialog.this,
                                ACT_CsCallVideoShare.class);
                        intent.putExtra("PARAM_CALL_SESSION_ID",
                                callSession.getSessionId());
                        intent.putExtra("is_receive_video_share", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        SharedPrefsHelper
                                .putBoolean(
                                        "IS_VIDEOSHARE_INVITED_WINDOWS_SHOW",
                                        false);

                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        dialogUtil.dismissDialog();
                        sendVideoSharedButtonFlag(true);
                        SharedPrefsHelper
                                .putBoolean(
                                        "IS_VIDEOSHARE_INVITED_WINDOWS_SHOW",
                                        false);
                        AndroidUtils.releaseKeyguardLock();
                        AndroidUtils.releaseWakeLock();
                        AndroidUtils.releaseWifiLock();
                        finish();

                    }
                });
        // Set true while the invitation is shown; every button and onPause set it back to false.
        SharedPrefsHelper.putBoolean(
                "IS_VIDEOSHARE_INVITED_WINDOWS_SHOW", true);
        sendVideoSharedButtonFlag(false);
    }

    /**
     * 广播视频共享按钮是否可见
     * 
     * @param state
     */
    private void sendVideoSharedButtonFlag(boolean state)
    {
        // Sent as a local broadcast, so only receivers registered with LocalBroadcastManager in
        // this app get it.
        Intent intent = new Intent(ACTION_SHOW_VIDEO_SHARED_BUTTON);
        intent.putExtra("button_visiable_flag", state);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void showWarningMessage()
    {
        // Reads the extra set by startDialogWithMessage; the cast assumes a FileMessage was
        // passed.
        FileMessage mFileMessage = (FileMessage) getIntent().getSerializableExtra(
                "message");
        LogApi.d(TAG, "show Warnning Dialog message=" + mFileMessage
                + ", mDialogMode=" + iDialogMode);

        // With mode -1 this check is false even without a message, and the switch then shows
        // nothing.
        if (mFileMessage == null && iDialogMode != -1)
        {
            finish();
        }
        else
        {
            // Only modes 0, 1 and 4 show a dialog; modes 2, 3 and any others fall to default.
            switch (iDialogMode)
            {
                case 0:
                    dialogUtil.showReceiverFileWarningDialog(mFileMessage);
                    break;

                case 1:
                    dialogUtil.showFileReceiveDialog(mFileMessage);
                    break;

                case 4:
                    dialogUtil.showUnsupportedFileDialog(mFileMessage);
                    break;

                default:
                    break;
            }
        }
    }
}
