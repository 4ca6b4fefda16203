/*
 * Requests "svnapi", "uspstg" and "uspstgsvn" in that order, then calls native load and returns
 * its result.
 */
package com.huawei.usp;

public class UspStgSvn {

    private static native int load();

    public static int initial() {
        UspSys.loadLibrary("svnapi");
        UspSys.loadLibrary("uspstg");
        UspSys.loadLibrary("uspstgsvn");
        return load();
    }
}
