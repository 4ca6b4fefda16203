/*
 * initial loads "uspsocks5" and starts it, deactivate stops it, and test passes a server, a local
 * IP, a destination IP and a port to native code.
 */
package com.huawei.usp;

public class UspSocks5 {
    private static native int init();

    public static int initial() {
        UspSys.loadLibrary("uspsocks5");
        return init();
    }

    public static int deactivate() {
        return destroy();
    }

    public static native int test(String server, String localIp, String destIp, int destPort);

    private static native int destroy();
}
