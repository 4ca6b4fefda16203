package com.huawei.rcs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplication;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspPid;
import com.huawei.usp.UspSys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * RCSApplication starts LoginApi; the login module's status messages must then reach the app as
 * the STATUS_CHANGED broadcast that ACT_Login waits for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class LoginStatusTest {

    private static void fromLoginModule(int msg, int oldStatus, int newStatus, int reason) {
        UspMessage message = new UspMessage(_LoginApi.getInstanceId(), UspPid.JPID_ULOGIN, UspPid.JPID_SA, 0, 0, msg);
        message.addUint(14, oldStatus);
        message.addUint(15, newStatus);
        message.addUint(16, reason);
        UspSys.driveMsg(UspSys.JUSP_DIR_RECV_MESSAGE, message);
    }

    @Test
    public void loginModuleStatusIsBroadcastWithMappedReason() {
        assertTrue(LoginApi.isInit());
        final List<Intent> received = new ArrayList<Intent>();
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));

        fromLoginModule(100, 2, 1, 0);
        // a disconnect always reports status 2; native reason 3 is an authentication failure
        fromLoginModule(101, 1, 0, 3);
        fromLoginModule(101, 1, 0, 5);

        ShadowLooper.idleMainLooper();
        assertEquals(3, received.size());
        assertEquals(1, received.get(0).getIntExtra("new_status", -9));
        assertEquals(-1, received.get(0).getIntExtra("reason", -9));
        assertEquals(2, received.get(1).getIntExtra("new_status", -9));
        assertEquals(_LoginApi.ERR_CODE_AUTH_FAILED, received.get(1).getIntExtra("reason", -9));
        assertEquals(_LoginApi.ERR_CODE_TEMP_NA_NET_UNAVAILABLE, received.get(2).getIntExtra("reason", -9));
    }
}
