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
 * the STATUS_CHANGED broadcast that ACT_Login waits for, with the native reason mapped to the
 * reason that ACT_Login shows (10: the no-network dialog).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class LoginStatusTest {

    private static void fromLoginModule(int msg, int oldStatus, int newStatus, int reason) {
        // Addressed from ULOGIN to SA with LoginApi's instance id. Fields 14, 15 and 16 carry the
        // old status, new status and reason.
        UspMessage message = new UspMessage(_LoginApi.getInstanceId(), UspPid.JPID_ULOGIN, UspPid.JPID_SA, 0, 0, msg);
        message.addUint(14, oldStatus);
        message.addUint(15, newStatus);
        message.addUint(16, reason);
        // The receive direction feeds the message in as if it came from the native stack.
        UspSys.driveMsg(UspSys.JUSP_DIR_RECV_MESSAGE, message);
    }

    @Test
    public void loginModuleStatusIsBroadcastWithMappedReason() {
        // The RCSApplication set in @Config has already started LoginApi, so no init is done here.
        assertTrue(LoginApi.isInit());
        final List<Intent> received = new ArrayList<Intent>();
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));

        // native reason 5: the network went away (a connect and an authentication failure are
        // SignInTest's; a drop while signed in is told by the phone's network state, not the reason)
        fromLoginModule(101, 1, 0, 5);

        // The broadcast is delivered only when the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        // Native new status 0 arrives as 2 in the broadcast. The -9 fallbacks make a missing extra
        // fail.
        assertEquals(2, received.get(0).getIntExtra("new_status", -9));
        assertEquals(_LoginApi.ERR_CODE_TEMP_NA_NET_UNAVAILABLE, received.get(0).getIntExtra("reason", -9));
    }
}
