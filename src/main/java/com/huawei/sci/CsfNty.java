package com.huawei.sci;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Named notifications of the native stack, e.g. "NTY_CRS_USER_STATUS_CHANGED". Receivers
 * register for a name; the stack calls onNty with the name and an XBuffer handle, which is handed
 * to every receiver of that name in registration order.
 */
public class CsfNty {
    private static final String TAG = "CsfNty";

    /**
     * Guarded by the CsfNty class lock, which both methods hold while they touch the map.
     */
    private static final HashMap<String, List<INotifyReceiver>> mReceivers =
            new HashMap<String, List<INotifyReceiver>>();

    /**
     * A receiver registered twice for the same name is kept once.
     */
    public static synchronized void registerReceiver(INotifyReceiver receiver, String ntyName) {
        if (null == receiver || null == ntyName) {
            SciLog.e(TAG, "registerReceiver receiver or name is null");
            return;
        }
        List<INotifyReceiver> receivers = mReceivers.get(ntyName);
        if (null == receivers) {
            receivers = new ArrayList<INotifyReceiver>();
            mReceivers.put(ntyName, receivers);
        }
        // contains uses the receiver's equals, so receivers that compare equal count as one
        // registration.
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    /**
     * Entry of the native stack. Returns 0 when at least one receiver got the notification, 1
     * when none is registered for the name.
     */
    public static int onNty(String ntyName, int xbuf) {
        List<INotifyReceiver> receivers;
        synchronized (CsfNty.class) {
            List<INotifyReceiver> registered = mReceivers.get(ntyName);
            if (null == registered || registered.isEmpty()) {
                SciLog.e(TAG, "onNty no receiver for " + ntyName);
                return 1;
            }
            // A copy, so a receiver may register others while the notification is handed on.
            receivers = new ArrayList<INotifyReceiver>(registered);
        }
        // Receivers run outside the lock, so one of them may call registerReceiver. A receiver
        // added during this loop only gets later notifications.
        for (INotifyReceiver receiver : receivers) {
            receiver.onReceive(xbuf);
        }
        return 0;
    }
}
