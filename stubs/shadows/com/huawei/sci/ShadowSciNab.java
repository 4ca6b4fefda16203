/*
 * Stands in for the native address book module (SciNab) and the network address book and
 * contact-discovery (CAB) servers behind it, under Robolectric. The server keeps the contacts last
 * backed up; a sync runs later on the main looper through the SciNabCb callbacks: backup reads the
 * phone's contacts, restore writes back the stored ones the phone lacks, discovery uploads the
 * numbers and reports those holding an RCS account (ShadowSciCapq) through the capability path.
 */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(value = SciNab.class, isInAndroidSdk = false)
public class ShadowSciNab {
    /** the server's copy of the address book */
    private static final List<SciNabCb.CONTACT_DATA> stored = new ArrayList<SciNabCb.CONTACT_DATA>();
    private static boolean running;

    public static int storedCount() {
        return stored.size();
    }

    @Resetter
    public static void reset() {
        stored.clear();
        running = false;
    }

    @Implementation
    protected static int nabInit() {
        return 0;
    }

    @Implementation
    protected static int syncStart(final int serviceType, final int syncType) {
        if (running) {
            return 1;
        }
        running = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                running = false;
                sync(serviceType, syncType);
            }
        });
        return 0;
    }

    @Implementation
    protected static int syncStop(int serviceType) {
        running = false;
        return 0;
    }

    private static List<SciNabCb.CONTACT_DATA> readPhone(int serviceType) {
        List<SciNabCb.CONTACT_DATA> list = new ArrayList<SciNabCb.CONTACT_DATA>();
        long[] ids = SciNabCb.nabGetContactIdList(serviceType);
        for (int i = 0; ids != null && i < ids.length; i++) {
            SciNabCb.CONTACT_DATA[] out = new SciNabCb.CONTACT_DATA[1];
            if (SciNabCb.nabGetContactData(serviceType, ids[i], out) == 0 && out[0] != null) {
                list.add(out[0]);
            }
        }
        return list;
    }

    private static String key(SciNabCb.CONTACT_DATA d) {
        return d.pcName + "|" + ShadowSciCapq.digits(d.pcMobile);
    }

    private static void sync(int serviceType, int syncType) {
        List<SciNabCb.CONTACT_DATA> phone = readPhone(serviceType);
        if (serviceType == SciNab.SERVICE_TYPE_PUSH_BUDDY_DISCOVERY) {
            for (SciNabCb.CONTACT_DATA d : phone) {
                String[] numbers = { d.pcMobile, d.pcHomeTel, d.pcCompanyTel, d.pcOtherPhone };
                for (String n : numbers) {
                    if (n != null && ShadowSciCapq.isRcsUser(n)) {
                        SciCapqCb.CAP_INFO info = ShadowSciCapq.capInfo(n);
                        SciCapq.capqDbWriteCapInfo(0, n, info);
                        SciCapq.capqCbNtyPeerCapInfo(0, n, info);
                    }
                }
            }
        } else if (syncType == SciNab.SYNC_TYPE_REFRESH_FROM_CLIENT_SYNC) {
            stored.clear();
            stored.addAll(phone);
        } else {
            List<String> have = new ArrayList<String>();
            for (SciNabCb.CONTACT_DATA d : phone) {
                have.add(key(d));
            }
            for (SciNabCb.CONTACT_DATA d : new ArrayList<SciNabCb.CONTACT_DATA>(stored)) {
                if (!have.contains(key(d))) {
                    SciNabCb.nabUpdateContactData(SciNabCb.OPER_ADD, d, new String[1]);
                }
            }
            if (syncType == SciNab.SYNC_TYPE_SLOW_SYNC || syncType == SciNab.SYNC_TYPE_TWO_WAY_SYNC) {
                List<String> kept = new ArrayList<String>();
                for (SciNabCb.CONTACT_DATA d : stored) {
                    kept.add(key(d));
                }
                for (SciNabCb.CONTACT_DATA d : phone) {
                    if (!kept.contains(key(d))) {
                        stored.add(d);
                    }
                }
            }
        }
        SciNabCb.nabSyncProgress(0, 0, 100, syncType);
        SciNabCb.nabSyncOk(0);
    }
}
