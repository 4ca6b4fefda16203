/*
 * Receives login status notifications from the SDK and rebroadcasts them through
 * LocalBroadcastManager as STATUS_CHANGED intents. onReceive reads status, reason and detail
 * fields from the notification buffer and picks a handler by new status: connected, connecting,
 * disconnected, disconnecting (log only) or idle. Idle splits further into forced logout, retry
 * after a 503 detail, and plain idle. Every broadcast carries the SDK's current server login
 * status as old_status and the handler's own new_status code. The disconnected, idle and retry
 * handlers translate the SDK reason with mapReason, and the connected handler restarts keep-alive
 * from the SDK timer length.
 */
package com.huawei.rcs.login.ntyhandler;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.INotifyReceiver;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciXBuffer;

public class NtyUserStatusChanged implements INotifyReceiver
{
    private Context mContext = null;

    private final static String TAG = "NtyUserStatusChanged";

    private static final String successRate = "Success_Rate";

    private static final String successRateAutoTest = "Success_Rate_AutoTest";

    private static final String eventID = "Ca_L";

    /**
     * Built once from the constructor's Context and used for every broadcast, so status intents
     * stay within the app's process.
     */
    private LocalBroadcastManager mLBM;

    public NtyUserStatusChanged(Context context)
    {
        mContext = context;
        mLBM = LocalBroadcastManager.getInstance(mContext);
    }

    /**
     * Gives a label for a raw SDK reason; values not listed, such as 5 or 7, yield
     * "Reason_Unknown".
     */
    private String mapReasonToStr(int reason)
    {
        String loginReason = "Reason_Unknown";
        switch (reason)
        {
            case 1:
                loginReason = "Connect_Err";
                break;

            case 2:
                loginReason = "Server_Busy";
                break;

            case 3:
                loginReason = "Auth_Failed";
                break;

            case 4:
                loginReason = "Wrong_Local_Time";
                break;

            case 6:
                loginReason = "User_Cancle";
                break;

            case 8:
                loginReason = "Accesstoken_Invalid";
                break;

            case 9:
                loginReason = "Accesstoken_Expired";
                break;

            case 10:
                loginReason = "Appkey_Invalid";
                break;

            default:
                break;
        }

        return loginReason;
    }

    // maps the SDK disconnect reason to the reason code broadcast to the UI
    private int mapReason(int reason)
    {
        // Some codes are renumbered and others kept as they are: 0 becomes 4, 3 becomes 0 and 12
        // stays 12, while any unlisted code such as 13, 21 or -1 becomes 6.
        switch (reason)
        {
            case 0:
                reason = 4;
                break;

            case 1:
                reason = 1;
                break;

            case 2:
                reason = 2;
                break;

            case 3:
                reason = 0;
                break;

            case 4:
                reason = 3;
                break;

            case 5:
                reason = 10;
                break;

            case 6:
                reason = 8;
                break;

            case 7:
                reason = 5;
                break;

            case 8:
                reason = 26;
                break;

            case 9:
                reason = 27;
                break;

            case 10:
                reason = 28;
                break;

            case 11:
                reason = 7;
                break;

            case 12:
                reason = 12;
                break;

            case 16:
                reason = 16;
                break;

            case 17:
                reason = 17;
                break;

            case 18:
                reason = 18;
                break;

            case 19:
                reason = 19;
                break;

            case 20:
                reason = 20;
                break;

            case 25:
                reason = 25;
                break;

            case 29:
                reason = 29;
                break;

            case 31:
                reason = 31;
                break;

            case 32:
                reason = 32;
                break;

            case 33:
                reason = 33;
                break;

            case 34:
                reason = 34;
                break;

            case 35:
                reason = 35;
                break;

            case 36:
                reason = 36;
                break;

            case 37:
                reason = 37;
                break;

            case 38:
                reason = 38;
                break;

            default:
                reason = 6;
                break;
        }
        return reason;
    }

    private void onUserConnected(int reason)
    {
        SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: connected");
        // Keep-alive is restarted only when a Context was given; the status broadcast below is
        // sent either way.
        if (null != mContext)
        {
            // Stopping first means startKeepAlive below begins with the recalculated period rather
            // than the old one.
            SysApi.KeepAlive.stopKeepAlive(mContext);
            long interval = SciSys.getKeepAliveTimerLen();
            SciLog.i(TAG, "onUserConnected inteval = " + interval);
            // The new period is 80% of the SDK timer length in integer math; 600 gives 600 * 800 /
            // 1000 = 480, and 601 also gives 480.
            SysApi.KeepAlive.setKeepAlive((interval * 800) / 1000);
            SysApi.KeepAlive.startKeepAlive(mContext);
        }

        final Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
        intent.putExtra("old_status", SciSys.getServerLoginStatus());
        intent.putExtra("new_status", 1);
        // Both connected and connecting broadcast reason -1, whatever reason was passed in.
        intent.putExtra("reason", -1);
        mLBM.sendBroadcast(intent);
    }

    private void onUserConnecting(int reason)
    {
        SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: connecting");
        final Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
        intent.putExtra("old_status", SciSys.getServerLoginStatus());
        intent.putExtra("new_status", 3);
        intent.putExtra("reason", -1);
        mLBM.sendBroadcast(intent);
    }

    private void onUserDisconnected(int reason, long detailreason,
            long servertype, String errDesc, long subErrCode)
    {
        // The parameter is overwritten with the mapped code, so the log and the intent both show
        // the mapped value, not the raw one.
        reason = mapReason(reason);
        SciLog.logNty(TAG,
                "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason:" + reason
                        + " detailreason:" + detailreason + " servertype:"
                        + servertype + " subErrCode:" + subErrCode
                        + " errDesc:" + errDesc);
        final Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
        intent.putExtra("old_status", SciSys.getServerLoginStatus());
        intent.putExtra("new_status", 2);
        intent.putExtra("reason", reason);
        // Only this disconnect broadcast carries servertype, suberrorcode and errordescription;
        // intents for other statuses lack those extras.
        intent.putExtra("detailreason", detailreason);
        intent.putExtra("servertype", servertype);
        intent.putExtra("suberrorcode", subErrCode);
        intent.putExtra("errordescription", errDesc);
        mLBM.sendBroadcast(intent);
    }

    private void onUserDisconnecting(int reason)
    {
        SciLog.logNty(TAG,
                "EVENT_LOGIN_STATUS_CHANGED: disconnecting reason " + reason);

    }

    private void onUserIdle(int reason, long detailreason)
    {
        // The mapped value goes into its own variable because the check below compares the raw
        // reason.
        int mappedReason = mapReason(reason);
        SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: idle, reason "
                + mappedReason + ";detailreason:" + detailreason);

        // raw SDK reason 3: authentication failed
        if (3 == reason
                && ClientApi.isAutoCreateAccount())
        {
            // Only auto-created accounts have their user config cleared here; otherwise the stored
            // config is left in place.
            _LoginApi.clearUserCfg();
        }

        final Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
        intent.putExtra("old_status", SciSys.getServerLoginStatus());
        intent.putExtra("new_status", 2);
        intent.putExtra("reason", mappedReason);
        intent.putExtra("detailreason", detailreason);
        mLBM.sendBroadcast(intent);
    }

    private void onUserIdleForServerForceLogout()
    {
        SciLog.logNty(TAG,
                "EVENT_LOGIN_STATUS_CHANGED: disconnected, force logout");
        if (ClientApi.isAutoCreateAccount())
        {
            _LoginApi.clearUserCfg();
        }
        // clear all notifications shown by the app
        ((NotificationManager)_LoginApi.mContext
                .getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        final Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("old_status", SciSys.getServerLoginStatus());
        intent.putExtra("new_status", 2);
        // The fixed 5 equals mapReason(7), the raw reason that routes to this handler; only this
        // intent also gets FLAG_ACTIVITY_NEW_TASK.
        intent.putExtra("reason", 5);
        mLBM.sendBroadcast(intent);
    }

    private void onUserRetryLogin(int reason, long detailReason, long expire)
    {
        reason = mapReason(reason);
        SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason "
                + reason + " detailreason = " + detailReason
                + " expires " + expire);
        final Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
        intent.putExtra("old_status", SciSys.getServerLoginStatus());
        // new_status 5 is used only by this handler, and the expire extra appears only in this
        // intent.
        intent.putExtra("new_status", 5);
        intent.putExtra("reason", reason);
        intent.putExtra("detailreason", detailReason);
        intent.putExtra("expire", expire);
        mLBM.sendBroadcast(intent);
    }

    @Override
    public void onReceive(int xbuf)
    {
        int newStatus;
        int reason;
        long detailreason;
        long subErrCode;
        long serverType;
        long expire;
        String errDesc;

        // Fields are read by numeric ID with defaults of 0 or an empty string, so a missing status
        // field takes the status-0 branch.
        newStatus = SciXBuffer.XBufGetFiledIntX(xbuf, 102, 0, 0);
        reason = SciXBuffer.XBufGetFiledIntX(xbuf, 103, 0, 0);
        detailreason = SciXBuffer.XBufGetFiledLongX(xbuf, 14, 0, 0L);
        serverType = SciXBuffer.XBufGetFiledLongX(xbuf, 41, 0, 0L);
        subErrCode = SciXBuffer.XBufGetFiledLongX(xbuf, 43, 0, 0L);
        errDesc = SciXBuffer.XBufGetFiledStrX(xbuf, 42, 0, "");
        SciLog.i(TAG, "onReceive: detailreason = " + detailreason + " reason = "
                + reason + " newStatus = " + newStatus + " servertype = "
                + serverType + " errDesc = " + errDesc + " subErrCode = "
                + subErrCode);
        // A status outside 0-4 is only logged above and sends no broadcast.
        if (1 == newStatus)
        {
            onUserConnected(reason);
        }
        else if (3 == newStatus)
        {
            onUserConnecting(reason);
        }
        else if (2 == newStatus)
        {
            onUserDisconnected(reason, detailreason, serverType, errDesc,
                    subErrCode);
        }
        else if (4 == newStatus)
        {
            // Status 4 only logs; no intent is broadcast for it.
            onUserDisconnecting(reason);
        }
        else if (0 == newStatus)
        {
            // Within status 0, the raw reason is checked before detailreason, so reason 7 takes
            // the forced logout path even when detailreason is 503.
            if (7 == reason)
            {
                onUserIdleForServerForceLogout();
            }
            else
            {
                // A 503 detail reads the extra expire field and sends status 5 instead of the
                // plain idle broadcast; reason 1 with detail 503 broadcasts new_status 5 with
                // reason mapReason(1) = 1.
                if (503 == detailreason)
                {
                    expire = SciXBuffer.XBufGetFiledLongX(xbuf, 17, 0, 0L);
                    onUserRetryLogin(reason, detailreason, expire);
                }
                else
                {
                    onUserIdle(reason, detailreason);
                }
            }
        }
    }
}
