/*
 * Requests four libraries in a fixed order ending with "uspstgtsc", and only afterwards calls
 * native load, returning its result.
 */
package com.huawei.usp;

public class UspStgTsc {
    private static native int load();

    public static int initial() {
        UspSys.loadLibrary("tscsvn");
        UspSys.loadLibrary("usptsc");
        UspSys.loadLibrary("uspstg");
        UspSys.loadLibrary("uspstgtsc");
        return load();
    }
}
