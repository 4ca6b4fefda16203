/*
 * When the user unlocks the device (ACTION_USER_PRESENT), asks the app through a local broadcast
 * to mark the conversation read. Other actions are only logged.
 */
package by.pribevia.maxiphone.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;

public class LockScreenReceiver extends BroadcastReceiver {

    private static final String TAG = LockScreenReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        LogApi.d(TAG, "mLockScreenReceiver onReceive() intent.getAction()=" + intent.getAction());
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            Intent iConversationRead = new Intent("com.huawei.rcs.ACTION_MARK_CONVERSATION_READ");
            // LocalBroadcastManager delivers only to receivers registered in this app's process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(iConversationRead);
        }
    }

}
