/*
 * Registers collecting receivers with CsfNty under two notification names. It checks that onNty
 * hands its payload only to the receivers of its own name, returning 0 when that name has
 * receivers and 1 when it has none.
 */
package com.huawei.sci;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CsfNtyTest {

    private static INotifyReceiver collect(final List<Integer> into) {
        return new INotifyReceiver() {
            @Override
            public void onReceive(int xbuf) {
                into.add(xbuf);
            }
        };
    }

    @Test
    public void notificationGoesOnlyToTheReceiversOfItsName() {
        List<Integer> status = new ArrayList<Integer>();
        List<Integer> other = new ArrayList<Integer>();
        INotifyReceiver statusReceiver = collect(status);
        CsfNty.registerReceiver(statusReceiver, "TEST_STATUS_CHANGED");
        // The same receiver registered twice under one name still gets the notification once, as
        // the size check below expects.
        CsfNty.registerReceiver(statusReceiver, "TEST_STATUS_CHANGED");
        CsfNty.registerReceiver(collect(other), "TEST_OTHER");

        assertEquals(0, CsfNty.onNty("TEST_STATUS_CHANGED", 7));
        // No receiver is registered under this name, so nothing is called and the return value is
        // 1.
        assertEquals(1, CsfNty.onNty("TEST_NOBODY", 8));

        assertEquals(1, status.size());
        assertEquals(7, status.get(0).intValue());
        assertEquals(0, other.size());
    }
}
