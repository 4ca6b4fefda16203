package by.pribevia.maxiphone.shadows;

import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.huawei.rcs.system.SysApi;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Stands in for the process boundary: on a device each start of the app is a new process, so the
 * state a process keeps in static fields begins empty. Robolectric keeps static fields from test to
 * test; after each test this drops the process-wide LocalBroadcastManager of support-v4 (which is
 * bound to the Application that first asked for it and hands that context to every receiver) and
 * the state of the upgrade, log-upload and push stand-ins, so the next test starts like a new
 * process. Registered in META-INF/services/org.robolectric.internal.ShadowProvider; Robolectric
 * calls reset after every test.
 */
public class ProcessStateReset implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ShadowSciUpgrade.reset();
        ShadowSciUplog.reset();
        ShadowSciPush.reset();
        // the social sites, the instance id (push) and the keep-alive receiver of the signed-in state
        SocialSites.reset();
        ReflectionHelpers.setField(FirebaseInstanceId.getInstance(), "token", null);
        ReflectionHelpers.setStaticField(SysApi.KeepAlive.class, "mKeepAliveBroadcastReceiver", null);
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
