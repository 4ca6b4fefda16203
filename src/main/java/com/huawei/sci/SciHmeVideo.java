/*
 * Declares native video calls. The static block loads hw_media, HME-Video, mvd_hme and
 * sci_call_hme_video in that order when the class initializes, so the libraries are in place
 * before any native method here runs. Most methods take an Object named surface to create or
 * delete local, remote, preview and assistant render targets. Each returns an int status from
 * native code.
 */
package com.huawei.sci;

import android.content.Context;

public class SciHmeVideo {
    static {
        SciSys.loadLib("hw_media");
        SciSys.loadLib("HME-Video");
        SciSys.loadLib("mvd_hme");
        SciSys.loadLib("sci_call_hme_video");
    }

    // initialize
    public static native int setup(Context context);

    public static native String getVersion();


    public static native int loglevel(long level);


    public static native int createLocalRender(Object surface);


    public static native int deleteLocalRender(Object surface);


    public static native int createRemoteSurface(Object surface);


    public static native int deleteRemoteSurface(Object surface);



    public static native int createLocalSurface(Object surface);

    public static native int deleteLocalSurface(Object  surface);

    public static native int createHMERender(Object  surface);

    public static native int deleteHMERender(Object  surface);

    public static native int createLocalPreviewSurface(Object  surface);

    /**
     * Unlike createLocalPreviewSurface it takes no argument, so callers cannot say which surface
     * to release.
     */
    public static native int deleteLocalPreviewSurface();

    public static native int createLocalPreview(Object  surface);
    public static native int deleteLocalPreview(Object  surface);

    public static native int setModeNativeRcs();

    public static native int setVideoMode(int mode);






    // 辅助流
    public static native int createAssistantSurface(Object surface);

    public static native int deleteAssistantSurface();

    public static native int createAssistantHMERender(Object  surface);

    public static native int deleteAssistantHMERender(Object  surface);




}
