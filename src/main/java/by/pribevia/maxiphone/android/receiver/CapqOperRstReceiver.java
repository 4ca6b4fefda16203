package by.pribevia.maxiphone.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import by.pribevia.maxiphone.android.util.AvatarLoader;

import com.huawei.rcs.log.LogApi;

public class CapqOperRstReceiver extends BroadcastReceiver {
    private final String TAG = getClass().getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing status code defaults to 3, which shows nothing. Only the value 1 (the operation
        // failed) shows the "cannot connect to server" error.
        long iStatCode = intent.getLongExtra("operate_statcode", 3);
        LogApi.d(TAG, "receivede capq oper rst broadcast iStatCode = " + iStatCode);
        if (iStatCode == 1) {
            AvatarLoader.showStatusError(context, 3);
        }
    }

}
