/*
 * On any broadcast, exits the process when "key_auto_started" in "setting_config" is false; a
 * missing flag reads as true, so by default nothing happens.
 */
package by.pribevia.maxiphone.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class RcsServiceBoot extends BroadcastReceiver {

    public RcsServiceBoot() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        SharedPreferences spf = context.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        boolean isAutoStart = spf.getBoolean("key_auto_started", true);
        if (!isAutoStart) {
            System.exit(0);
        }
    }
}
