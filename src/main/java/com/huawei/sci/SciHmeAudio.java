/*
 * Loads four native audio libraries in a fixed order when the class initializes, then exposes two
 * native calls.
 */
package com.huawei.sci;

public class SciHmeAudio {
    static {
        SciSys.loadLib("hw_media");
        SciSys.loadLib("HME-Audio");
        SciSys.loadLib("mvc_hme");
        SciSys.loadLib("sci_call_hme_audio");
    }

    public static native int setup();

    public static native int loglevel(long module, long level);



}
