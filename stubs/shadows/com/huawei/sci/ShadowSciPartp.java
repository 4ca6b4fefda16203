/*
 * Stands in for the native participant lists of com.huawei.sci.SciPartp (SCI library): it keeps
 * each list the code builds (names and URIs) under the handle it hands out, until lstDelete.
 */
package com.huawei.sci;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DoNotInstrument
@Implements(value = SciPartp.class, isInAndroidSdk = false)
public class ShadowSciPartp {
    private static final Map<Long, List<String[]>> lists = new HashMap<Long, List<String[]>>();
    private static long nextHandle = 1;

    @Resetter
    public static synchronized void reset() {
        lists.clear();
        nextHandle = 1;
    }

    /** The URIs in a list, in the order they were added. */
    static synchronized List<String> uris(long list) {
        List<String> uris = new ArrayList<String>();
        List<String[]> entries = lists.get(list);
        if (entries != null) {
            for (String[] entry : entries) {
                uris.add(entry[1]);
            }
        }
        return uris;
    }

    /** A new list holding the given URIs, as the stack hands one to a callback. */
    static synchronized long listOf(List<String> uris) {
        long handle = lstCreate();
        for (String uri : uris) {
            lists.get(handle).add(new String[] {null, uri});
        }
        return handle;
    }

    @Implementation
    protected static synchronized long lstCreate() {
        lists.put(nextHandle, new ArrayList<String[]>());
        return nextHandle++;
    }

    @Implementation
    protected static long lstCreateWithType(int type) {
        return lstCreate();
    }

    @Implementation
    protected static synchronized long lstAddPartp(long list, String name, String uri) {
        List<String[]> entries = lists.get(list);
        if (entries == null) {
            return 0;
        }
        entries.add(new String[] {name, uri});
        return list * 1000 + entries.size();
    }

    @Implementation
    protected static synchronized int lstDelete(long list) {
        return lists.remove(list) == null ? 1 : 0;
    }

    @Implementation
    protected static synchronized int lstGetSize(long list) {
        List<String[]> entries = lists.get(list);
        return entries == null ? 0 : entries.size();
    }

    @Implementation
    protected static synchronized long lstGetPartp(long list, int index, String[] name) {
        List<String[]> entries = lists.get(list);
        if (entries == null || index < 0 || index >= entries.size()) {
            return 0;
        }
        // The callers read the name at 0, the URI at 1 and the role (a decimal string) at 3.
        String[] entry = entries.get(index);
        for (int i = 0; name != null && i < name.length && i < 4; i++) {
            name[i] = i == 0 ? entry[0] : i == 1 ? entry[1] : i == 3 ? "0" : null;
        }
        return list * 1000 + index + 1;
    }
}
