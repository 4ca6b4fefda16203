/*
 * Robolectric test that a message passed up through UspOsAndroid.sendMessage reaches the callback
 * registered for its pid. It is delivered only when the main looper runs its queued work, not
 * during the call.
 */
package com.huawei.uspos.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.usp.UspMessage;
import com.huawei.usp.UspPid;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UspOsAndroidTest {

    @Test
    public void messageFromTheStackReachesItsModuleOnTheMainLooperAfterTheCall() {
        final List<UspMessage> received = new ArrayList<UspMessage>();
        final int loginPid = 50;
        UspSys.registerCallBack(loginPid, UspSys.instanceSolutionGet(0), new UspSysCb() {
            @Override
            public int onRecvMsg(UspMessage uspMsg) {
                received.add(uspMsg);
                return 0;
            }
        });
        UspOsAndroid os = new UspOsAndroid(RuntimeEnvironment.getApplication());
        // The second argument matches the pid the callback was registered for. The last one, 100,
        // is what getMsg returns below.
        UspMessage connected = new UspMessage(0, loginPid, UspPid.JPID_SA, 0, 0, 100);

        assertEquals(UspSys.JUSP_OK, os.sendMessage(UspSys.JUSP_DIR_RECV_MESSAGE, connected));
        // sendMessage has already answered JUSP_OK, yet the callback has not run, so delivery must
        // have been queued.
        assertEquals(0, received.size());

        // Running the main looper's pending tasks carries out the queued delivery.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(100, received.get(0).getMsg());
    }
}
