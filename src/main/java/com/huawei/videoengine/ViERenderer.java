package com.huawei.videoengine;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Views the video engine draws into. The engine renders into the view's surface itself (handed
 * over through SciHmeVideo), so a plain SurfaceView serves both the OpenGL ES and the other
 * render path. Releasing surfaces and the local render resources is the engine's work.
 */
public class ViERenderer {

    /**
     * useOpenGLES2 does not change the view: both render paths get a plain SurfaceView.
     */
    public static SurfaceView createRenderer(Context context, boolean useOpenGLES2) {
        return new SurfaceView(context);
    }

    /**
     * Each call gives a new view. The engine receives its surface separately.
     */
    public static SurfaceView createLocalRenderer(Context context) {
        return new SurfaceView(context);
    }

    /** Makes the engine drop the surface of the view, which then is no longer drawn into. */
    public static native void setSurfaceNull(SurfaceView view);

    public static native void freeLocalRenderResource();
}
