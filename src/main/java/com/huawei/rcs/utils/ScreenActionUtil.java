/*
 * Tracks whether the app is in the foreground and whether the screen is unlocked, and reports each
 * change to SciSys. One instance registers itself for screen-off and user-present broadcasts and
 * starts a daemon Timer. A one-shot check runs after 30 seconds and schedules the next, which
 * forms a loop. State lives in static fields shared by the receiver callbacks and the checks on
 * the timer thread. stopChkScreenStatus unregisters the receiver, cancels the timer and clears the
 * instance, so a later getInstance or startChkScreenStatus starts over with a new timer.
 */
package com.huawei.rcs.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenActionUtil extends BroadcastReceiver {
    private static Context mContext = null;
    private static String TAG = ScreenActionUtil.class.getSimpleName();
    /**
     * Last foreground state sent to SciSys, kept so that setAppOnForeGround is called only when
     * the state changes.
     */
    private static boolean bLastOnForeground = false;
    /**
     * Last unlock state sent to SciSys; the broadcasts set it, and so does the first switch to the
     * foreground.
     */
    private static boolean bLastUnLock = false;
    private static ScreenActionUtil instance = null;
    private static Timer timer = null;
    private static TimerTask onForegroundChkTask = null;

    /**
     * The gets singleton instance for this class<br>
     * To make sure only one instance always exist
     * @param mContext The ApplicationContext
     * @return the singleton instance of this class
     */
    public static synchronized ScreenActionUtil getInstance(Context mContext) {
        if (instance == null) {
            instance = new ScreenActionUtil(mContext);
        }
        return instance;
    }

    private ScreenActionUtil(Context mContext) {
        // The constructor writes the static context, so the context from whichever call creates
        // the instance is used for receiver registration and process lookups.
        this.mContext = mContext;
        bLastOnForeground = false;
        bLastUnLock = false;

        // Passing true makes the timer thread a daemon, so it does not keep the JVM alive.
        timer = new Timer(true);
        registerScreenLockAUnlockReceiver();
        startOnForegroundChk();
    }

    private boolean isOnForeground() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        final String packageName = mContext.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process named like the package is examined; its importance decides the
            // result at the first match, and no match or a null list means background.
            if (appProcess.processName.equals(packageName)) {
                if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == appProcess.importance) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    private void registerScreenLockAUnlockReceiver() {
        SciLog.d(TAG, "registerScreenLockAUnlockReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(this, filter);
    }

    /**
     * start to check screen status
     */
    public static synchronized void startChkScreenStatus(Context mContext) {
        SciLog.d(TAG, "startChkScreenStatus instance = " + instance);
        if (instance == null) {
            instance = new ScreenActionUtil(mContext);
        }
    }

    /**
     * start to check onForeground status every 30s
     */
    private synchronized void startOnForegroundChk() {
        synchronized (ScreenActionUtil.class) {
            if (timer == null) {
                return;
            }
            // Cancels any pending check so that at most one is scheduled.
            if (onForegroundChkTask != null) {
                onForegroundChkTask.cancel();
            }

            onForegroundChkTask = new TimerTask() {
                @Override
                public void run() {
                    onForegroundChk();
                }
            };

            // One-shot delay of 30,000 ms; the repetition comes from onForegroundChk calling back
            // into this method.
            timer.schedule(onForegroundChkTask, 30000L);
        }
    }

    /**
     * stop to check screen status and stop receiving the broadcast.
     */
    public static synchronized void stopChkScreenStatus() {
        SciLog.d(TAG, "stopChkScreenStatus instance = " + instance);
        if (instance != null) {
            // Unregisters while the instance is still set, because
            // unRegisterScreenLockAUnlockReceiver passes the static instance.
            unRegisterScreenLockAUnlockReceiver();
            stopOnForegroundChk();
            instance = null;
        }
    }

    /**
     * stop to check onForeground status for timer
     */
    private synchronized static void stopOnForegroundChk() {
        SciLog.d(TAG, "stopOnForegroundChk");
        if (timer != null) {
            timer.cancel();
        }
        if (onForegroundChkTask != null) {
            onForegroundChkTask.cancel();
        }
        timer = null;
        onForegroundChkTask = null;
    }

    private static void unRegisterScreenLockAUnlockReceiver() {
        SciLog.d(TAG, "unRegisterScreenLockAUnlockReceiver");
        mContext.unregisterReceiver(instance);
    }

    public boolean getbLastOnForeground() {
        return bLastOnForeground;
    }

    public void onForegroundChk() {
        if (isOnForeground()) {
            SciLog.d(TAG, "find on foreground, bLastOnForeground = " + bLastOnForeground + ", bLastUnLock = " + bLastUnLock);
            if (!bLastOnForeground) {
                bLastOnForeground = true;
                SciSys.setAppOnForeGround(true);
                // Reaching the foreground implies the user has unlocked, so unlock is reported too
                // if the last known state was locked.
                if (!bLastUnLock) {
                    bLastUnLock = true;
                    SciSys.setScreenUnLock(true);
                }
            }
        } else {
            SciLog.d(TAG, "find on background, bLastOnForeground = " + bLastOnForeground);
            // Only transitions are reported; repeated background results send nothing.
            if (bLastOnForeground) {
                bLastOnForeground = false;
                SciSys.setAppOnForeGround(false);
            }
        }

        // Runs on the timer thread and reschedules each time; after stopOnForegroundChk nulls
        // the timer this call does nothing.
        startOnForegroundChk();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            SciLog.e(TAG, "receive action is null");
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            SciLog.d(TAG, "receive unlock broadcast");
            bLastUnLock = true;
            SciSys.setScreenUnLock(true);
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            SciLog.d(TAG, "receive lock broadcast");
            bLastUnLock = false;
            SciSys.setScreenUnLock(false);
        }
    }
}
