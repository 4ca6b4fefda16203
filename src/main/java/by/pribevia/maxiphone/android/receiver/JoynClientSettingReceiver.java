/*
 * Opens the Joyn settings screen for any broadcast it receives, without reading the intent's
 * action or extras.
 */
package by.pribevia.maxiphone.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import by.pribevia.maxiphone.android.activity.ACT_JoynSettingsActivity;

import com.huawei.rcs.log.LogApi;

public class JoynClientSettingReceiver extends BroadcastReceiver {

    private static final String TAG = JoynClientSettingReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogApi.i(TAG, "onReceive start ACT_JoynSettingsActivity ");
        Intent jumpIntent = new Intent(context, ACT_JoynSettingsActivity.class);
        // A new task is needed because the receiver starts the activity from a non-activity
        // context.
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(jumpIntent);
    }
}
