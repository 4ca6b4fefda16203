/*
 * Loads "uspprotocol" and starts its native code in initial, and stops it in deactivate.
 */
package com.huawei.usp;

public class UspProtocol {
    private static native int init();

    public static int initial() {
        UspSys.loadLibrary("uspprotocol");
        return init();
    }

    private static native int destroy();

    public static int deactivate() {
        return destroy();
    }
}
