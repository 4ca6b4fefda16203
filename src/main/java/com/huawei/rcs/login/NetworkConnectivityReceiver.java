/*
 * Broadcast receiver that turns connectivity changes into SysApi.NetUtils calls. A lost Ethernet
 * link, or no usable active network, reports a disconnect; otherwise it reports a connection with
 * netConnect(context, true).
 */
package com.huawei.rcs.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;

public class NetworkConnectivityReceiver extends BroadcastReceiver
{
    private static final String TAG = NetworkConnectivityReceiver.class
            .getName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // Ethernet is checked first, so when Ethernet is in use but down, a disconnect is reported
        // even if another network is available.
        if (SysApi.NetUtils.isUseEthernet()
                && (false == SysApi.NetUtils.isEtherNetConnected(context)))
        {
            SciLog.d(TAG, "Ethernet network connection change to unavailable");
            SysApi.NetUtils.notifyNetDisconnect(context);
        }
        else if (activeNetInfo != null && activeNetInfo.isAvailable())
        {
            SciLog.d(TAG, "network connection change to available");
            SysApi.NetUtils.netConnect(context, true);
        }
        else
        {
            // A null active network info also lands here and is reported as a disconnect.
            SciLog.d(TAG, "network connection change to unavailable");
            SysApi.NetUtils.notifyNetDisconnect(context);
        }
    }
}
