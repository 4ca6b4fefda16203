package by.pribevia.maxiphone.shadows;

import android.support.v4.content.LocalBroadcastManager;

import by.pribevia.maxiphone.android.util.TaskExecutor;

import com.google.firebase.iid.FirebaseInstanceId;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.ShadowSciCapq;
import com.huawei.sci.ShadowSciIm;
import com.huawei.sci.ShadowSciNab;
import com.huawei.sci.ShadowSciPartp;
import com.huawei.sci.ShadowSciShare;
import com.huawei.sci.ShadowSciVcard;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stands in for the process boundary: on a device each start of the app is a new process, so the
 * state a process keeps in static fields begins empty. Robolectric keeps static fields from test to
 * test; after each test this drops the process-wide LocalBroadcastManager of support-v4 (which is
 * bound to the Application that first asked for it and hands that context to every receiver), the
 * SDK's keep-alive receiver (registered with that Application: a later one cannot unregister it),
 * the call API with its calls and the cellular call state it follows, the app's database helpers,
 * and the state of the stand-ins (the stack's login store and configuration, the provisioning,
 * presence, messaging and group chat, file-transfer, address-book, DM, upgrade, log-upload and
 * push servers, with the messaging SDK and its message store, the vCard library, the call
 * engine), so the next test starts like a new install.
 * Registered in META-INF/services/org.robolectric.internal.ShadowProvider; Robolectric calls reset
 * after every test.
 */
public class ProcessStateReset implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        endClient();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ShadowSciLogin.reset();
        ShadowSciCfg.reset();
        ShadowSciProvision.reset();
        ShadowSciCapq.reset();
        ShadowSciIm.reset();
        ShadowSciPartp.reset();
        ShadowSciShare.reset();
        ShadowSciNab.reset();
        ShadowSciVcard.reset();
        NativeDm.reset();
        ShadowSciUpgrade.reset();
        ShadowSciUplog.reset();
        ShadowSciPush.reset();
        ShadowSciCall.reset();
        SocialSites.reset();
        ReflectionHelpers.setField(FirebaseInstanceId.getInstance(), "token", null);
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }

    /**
     * What the app sets up once per process and the next process sets up anew: the task pool of
     * the application, the client (ClientApi.initiateApi: its flag, its SA thread and its keep-alive
     * receiver), the call API (its flag, its calls, the cellular call state it follows), the
     * contacts database helpers, the contact caches and address-book module (with the user whose
     * capabilities they hold), the address-book match flags and the UI settings read from
     * ui_setting.xml.
     */
    private static void endClient() {
        // the worker threads of the app's task pool end with the process: none posts into the next.
        // Robolectric has already called the app's onTerminate, which shut the pool down and let go of
        // it while its busy workers go on and post to the main looper: wait for them here (the main
        // looper is cleared after this reset, so what they post does not reach the next test)
        TaskExecutor.shutdownExecutor();
        awaitIdleWorkers();
        if (com.huawei.rcs.client.ClientApi.mSAHandler != null) {
            com.huawei.rcs.client.ClientApi.mSAHandler.getLooper().quit();
            com.huawei.rcs.client.ClientApi.mSAHandler = null;
        }
        ReflectionHelpers.setStaticField(com.huawei.rcs.client.ClientApi.class, "bInitFlag", false);
        ReflectionHelpers.setStaticField(SysApi.KeepAlive.class, "mKeepAliveBroadcastReceiver", null);
        ReflectionHelpers.setStaticField(SysApi.KeepAlive.class, "pendingIntent", null);
        ReflectionHelpers.setStaticField(com.huawei.rcs.call.CallApi.class, "bHasInit", false);
        ReflectionHelpers.setStaticField(com.huawei.rcs.call._CallApi.class, "callSessionsHash", null);
        ReflectionHelpers.setStaticField(com.huawei.rcs.call.CSCallStateReceiver.class, "isCSCallStateIdle", true);
        com.huawei.rcs.provider.PrivateHelper.clearInstance();
        ReflectionHelpers.setStaticField(com.huawei.rcs.contact.CapabilityProvider.class, "helper", null);
        ReflectionHelpers.setStaticField(com.huawei.rcs.contact.ContactsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.huawei.rcs.contact.CapqUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(com.huawei.rcs.contact.CapabilityApi.class, "instance", null);
        ReflectionHelpers.setStaticField(com.huawei.rcs.contact.CapabilityApi.class, "strLastUser", null);
        ReflectionHelpers.setStaticField(com.huawei.rcs.nab.NABApi.class, "instance", null);
        ReflectionHelpers.setStaticField(by.pribevia.maxiphone.android.util.ConfigUtil.class, "settings", null);
        ReflectionHelpers.setStaticField(by.pribevia.maxiphone.android.util.CabManager.class, "uploading", false);
        ReflectionHelpers.setStaticField(by.pribevia.maxiphone.android.util.CabManager.class, "uploaded", false);
        ReflectionHelpers.setStaticField(by.pribevia.maxiphone.android.activity.ACT_Setting_Friends_Management.class,
                "syncing", false);
    }

    /**
     * Waits (10 s at most) until no thread-pool worker but this thread runs a task, leaving out one
     * asleep in Thread.sleep (the app's retry loops wait on the clock for seconds between tries).
     */
    private static void awaitIdleWorkers() {
        // A new process starts with none of the old workers. This wait gives up after 10 s and
        // does not count a worker asleep in Thread.sleep, so such a worker can still post into the
        // next test.
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; ) {
            quiet = busyWorker() ? 0 : quiet + 1;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean busyWorker() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] frames = thread.getValue();
            boolean worker = false;
            boolean idle = frames.length > 0 && frames[0].getMethodName().startsWith("sleep")
                    && Thread.class.getName().equals(frames[0].getClassName());
            for (StackTraceElement frame : frames) {
                if (ThreadPoolExecutor.class.getName().equals(frame.getClassName())) {
                    worker |= "runWorker".equals(frame.getMethodName());
                    idle |= "getTask".equals(frame.getMethodName());
                }
            }
            if (worker && !idle && thread.getKey() != Thread.currentThread()) {
                return true;
            }
        }
        return false;
    }
}
