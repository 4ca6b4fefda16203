/*
 * Checks that contact sync results reach the app as local broadcasts. invokeSync refuses before
 * init and accepts after it; then a native failure callback is fed in. The test expects a failure
 * broadcast followed by an OK broadcast, each naming the service that invokeSync was given.
 */
package com.huawei.rcs.contact_sync;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciNabCb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Address book backup (job 37): the native sync results come back as the EVENT_CONTACTSYNC_*
 * broadcasts, naming the service whose sync was started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactSyncEventsTest {

    @Test
    public void syncResultsAreBroadcastForTheStartedService() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Intent> received = new ArrayList<Intent>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter(ContactSyncApi.EVENT_CONTACTSYNC_OK);
        filter.addAction(ContactSyncApi.EVENT_CONTACTSYNC_FAILED);
        // Registered before any sync starts, so no result broadcast is missed; delivery is posted
        // to the main looper and happens only once the looper is idled.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

        // Without init the call returns the failure code instead of starting a sync.
        assertEquals(ContactSyncApi.CONTACTSYNC_OPERATE_FAILED,
                ContactSyncApi.invokeSync(ContactSyncApi.CONTACTSYNC_SERVICE_NAB, ContactSyncApi.CONTACTSYNC_SLOW_SYNC));
        ContactSyncApi.init(context);
        assertEquals(ContactSyncApi.CONTACTSYNC_OPERATE_OK, ContactSyncApi.invokeSync(
                ContactSyncApi.CONTACTSYNC_SERVICE_NAB, ContactSyncApi.CONTACTSYNC_REFRESH_FROM_CLIENT_SYNC));
        // Simulates the native layer reporting a lost network for the sync just started.
        SciNabCb.nabSyncFailed(ContactSyncApi.CONTACTSYNC_FAILED_CODE_NETWORK_DISCONNECT, 0, 0);

        ShadowLooper.idleMainLooper();
        // Expected order is the failure from the callback first, then the OK broadcast; the index
        // checks below depend on it.
        assertEquals(2, received.size());
        assertEquals(ContactSyncApi.EVENT_CONTACTSYNC_FAILED, received.get(0).getAction());
        // The extra must equal the service passed to invokeSync.
        assertEquals(ContactSyncApi.CONTACTSYNC_SERVICE_NAB,
                received.get(0).getIntExtra(ContactSyncApi.PARAM_CONTACTSYNC_SERVICE_TYPE, -1));
        assertEquals(ContactSyncApi.CONTACTSYNC_FAILED_CODE_NETWORK_DISCONNECT,
                received.get(0).getIntExtra(ContactSyncApi.PARAM_CONTACTSYNC_FAILED_CODE, -1));
        assertEquals(ContactSyncApi.EVENT_CONTACTSYNC_OK, received.get(1).getAction());
        assertEquals(ContactSyncApi.CONTACTSYNC_SERVICE_NAB,
                received.get(1).getIntExtra(ContactSyncApi.PARAM_CONTACTSYNC_SERVICE_TYPE, -1));
    }
}
