/*
 * On any broadcast it receives, opens the forced-logout screen; the intent's action and extras are
 * not read.
 */
package by.pribevia.maxiphone.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import by.pribevia.maxiphone.android.activity.ACT_LoginForceLogout;

import com.huawei.rcs.log.LogApi;

public class ForceLogoutReceiver extends BroadcastReceiver {
    private final String TAG = getClass().getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogApi.d(TAG, "receivede force logout broadcast");
        Intent jumpIntent = new Intent(context, ACT_LoginForceLogout.class);
        // Required because a receiver's context is not an activity and has no task to join.
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(jumpIntent);
    }

}
