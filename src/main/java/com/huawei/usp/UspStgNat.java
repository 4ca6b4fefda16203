/*
 * Requests "uspstg" and then "uspstgnat", and only then calls native load.
 */
package com.huawei.usp;

public class UspStgNat {

    private static native int load();

    public static int initial() {
        UspSys.loadLibrary("uspstg");
        UspSys.loadLibrary("uspstgnat");
        return load();
    }
}
