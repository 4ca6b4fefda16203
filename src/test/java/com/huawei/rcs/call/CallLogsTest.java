/*
 * Drives the call SDK end to end: it registers the call log and address book providers, feeds a
 * native incoming-then-terminated callback, and checks the local broadcasts and the missed entry
 * read back through CallLogApi. Two more records are then written straight through CallLogs, so
 * the outgoing filter and the newest-first limit are checked against three records.
 */
package com.huawei.rcs.call;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.call.provider.CallLogsProvider;
import com.huawei.sci.SciCallCb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls and the RCS call log (dial tab). The SDK keeps static state (CallApi, CallLogs and the
 * providers' database helpers), so the whole path is one test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallLogsTest {

    @Test
    public void callsAreLoggedAndReadBackNewestFirstWithVideoTypes() {
        Context context = RuntimeEnvironment.getApplication();
        // Both providers are registered before the SDK starts, so its inserts and queries resolve
        // to them under Robolectric.
        Robolectric.setupContentProvider(CallLogsProvider.class, CallLogsProvider.getAuthority());
        Robolectric.setupContentProvider(RichAddressBookProvider.class, "com.huawei.rcs.eab");
        CallApi.init(context);
        // Turns the system call log option off; the reads below expect the records in the SDK's
        // own log.
        CallApi.setCustomCfg(CallApi.CFG_USE_SYS_CALLLOG, CallApi.CFG_VALUE_NO);
        CallApi.setConfig(CallApi.CONFIG_MAJOR_PLAY_INCOMING_RING, 0, CallApi.CFG_VALUE_NO);
        final List<Intent> events = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter("com.huawei.rcs.call.INVITATION");
        filter.addAction("com.huawei.rcs.call.STATUS_CHANGED");
        // LocalBroadcastManager delivers through a main-looper handler, so nothing reaches the
        // list until the looper is idled.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                events.add(intent);
            }
        }, filter);

        // an audio call comes in and the peer hangs up before it is answered
        SciCallCb.callCbIncoming(7L, false, false, false, true, "Bob", "sip:+100@ims", "+100", null, null, null);
        SciCallCb.callCbTermed(7L, 0L, 0L, 0L, 0L, 0L, null, null);
        ShadowLooper.idleMainLooper();
        assertEquals(2, events.size());
        assertEquals("com.huawei.rcs.call.INVITATION", events.get(0).getAction());
        // The test pins the raw status values carried by the termination event: from 2 to 0.
        assertEquals(2, events.get(1).getIntExtra("old_status", -1));
        assertEquals(0, events.get(1).getIntExtra("new_status", -1));
        List<CallLog> missed = CallLogApi.getCallLogList(CallLogApi.QUERY_FILTER_TYPE_MISSED, 0);
        assertEquals(1, missed.size());
        assertEquals("+100", missed.get(0).getPeerInfo().getNumber());
        assertEquals(CallLog.TYPE_AUDIO_MISSING, missed.get(0).getType());

        CallLogs logs = CallLogs.getInstance();
        logs.insertCallLogRecord("100", "A", "sip:100@x", CallLog.TYPE_AUDIO_INCOMING, 10, 1000L, null, null);
        // The number is given with a space, and the outgoing read below expects it back as 200, so
        // the space is dropped along the way.
        logs.insertCallLogRecord("2 00", "B", "sip:200@x", CallLog.TYPE_VIDEO_OUTGOING, 20, 3000L, null, null);

        List<CallLog> outgoing = CallLogApi.getCallLogList(CallLogApi.QUERY_FILTER_TYPE_OUTGOING, 0);
        assertEquals(1, outgoing.size());
        assertEquals("200", outgoing.get(0).getPeerInfo().getNumber());
        assertEquals(CallLog.TYPE_VIDEO_OUTGOING, outgoing.get(0).getType());

        // Three records exist at this point. Going by the expected order, the missed call, stamped
        // with the current clock, is newest. The record whose sixth argument is 3000 comes next,
        // and the one with 1000 falls outside the limit of 2.
        List<CallLog> latest = CallLogApi.getCallLogList(CallLogApi.QUERY_FILTER_TYPE_ALL, 2);
        assertEquals(2, latest.size());
        assertEquals(CallLog.TYPE_AUDIO_MISSING, latest.get(0).getType());
        assertEquals(CallLog.TYPE_VIDEO_OUTGOING, latest.get(1).getType());
    }
}
