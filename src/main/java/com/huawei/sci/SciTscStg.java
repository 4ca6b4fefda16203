/*
 * Loads four native libraries in a fixed order when the class initializes, before the native load
 * call can run.
 */
package com.huawei.sci;

public class SciTscStg {
    static {
        SciSys.loadLib("tscsvn");
        SciSys.loadLib("tsm");
        SciSys.loadLib("stg_tsc");
        SciSys.loadLib("sci_stg_tsc");
    }

    public static native int load();
}
