/*
 * Ties a native decoder handle to the surface lifecycle of a SurfaceView. init stores the handle
 * and view, then posts a task to the view that registers a SurfaceListener and toggles visibility
 * so a surface gets created. When a valid surface appears, surfaceCreated starts native decoding
 * under surfaceConfigLock. surfaceDestroyed and uninit stop it, and uninit clears the view,
 * listener, handle and lock so later callbacks do nothing.
 */
package com.huawei.videoengine;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.locks.ReentrantLock;

public class VtNativeDecoder
{
    private SurfaceView decSurfaceView = null;

    private SurfaceListener surfaceListener = null;

    /**
     * Serializes the start in surfaceCreated against uninit; uninit sets this field to null, after
     * which surfaceCreated returns without starting.
     */
    private ReentrantLock surfaceConfigLock = new ReentrantLock();

    /**
     * Opaque handle passed to the native methods; 0 means cleared, and surfaceCreated will not
     * start decoding while it is 0.
     */
    private long lnativeObject = 0;

    private boolean started = false;

    public VtNativeDecoder()
    {
        Log.i("VtNativeDecoder", "Enter VtNativeDecoder.");
    }

    public int init(final SurfaceView view, long nativeObject)
    {
        Log.i("VtNativeDecoder", "Enter init");

        lnativeObject = nativeObject;

        decSurfaceView = view;

        // The task runs later on the view's thread, so init returns 0 before the callback is
        // registered.
        decSurfaceView.post(new Runnable()
        {
            public void run()
            {
                // If uninit or a later init replaced decSurfaceView before this task ran, the
                // stale task registers nothing.
                if (decSurfaceView != view)
                {
                    return;
                }

                SurfaceHolder holder = view.getHolder();

                if (null == holder)
                {
                    Log.e("VtNativeDecoder", "decoder config failed holder = null");
                }
                else
                {
                    // Toggle visibility so the surface is recreated and the new callback fires
                    view.setVisibility(View.GONE);

                    surfaceListener = new SurfaceListener();

                    holder.addCallback(surfaceListener);

                    view.setVisibility(View.VISIBLE);
                }
            }
        });

        return 0;
    }

    public void uninit()
    {
        Log.i("VtNativeDecoder", "Enter uninit");
        // Kept in a local so the finally block unlocks the same lock even though the field is
        // nulled inside the try.
        ReentrantLock lock = surfaceConfigLock;
        if (lock != null)
        {
            lock.lock();
        }
        try
        {
            if (decSurfaceView != null)
            {
                // Runs before lnativeObject is zeroed, so native code still receives the live
                // handle.
                stopDecode(lnativeObject);

                decSurfaceView.getHolder().removeCallback(surfaceListener);

                decSurfaceView = null;
            }

            surfaceListener = null;

            // After uninit, a surfaceCreated that still arrives sees the null lock and returns.
            surfaceConfigLock = null;

            lnativeObject = 0;
        }
        finally
        {
            if (lock != null)
            {
                lock.unlock();
            }
        }
    }

    class SurfaceListener implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                int width, int height) {
            Log.i("VtNativeDecoder", "Enter surfaceChanged");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i("VtNativeDecoder", "Enter surfaceCreated");
            
            // Read into a local once, so a concurrent uninit nulling the field cannot cause an
            // unlock on a different object or on null.
            ReentrantLock lock = surfaceConfigLock;
            if (lock == null)
            {
                return;
            }

            lock.lock();

            try
            {
                Surface surface = holder.getSurface();
                
                // An invalid surface or a cleared handle is skipped and decoding is not started.
                if (surface.isValid() && lnativeObject != 0)
                {
                    Log.i("VtNativeDecoder", "Use valid surface to init decoder");

                    // The int result of startDecode is not checked here.
                    startDecode(lnativeObject, surface);

                }
            }
            finally
            {
                lock.unlock();
            }
            

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i("VtNativeDecoder", "Enter surfaceDestroyed");
            
            // Takes no lock and passes whatever handle is current, which is 0 once uninit has run.
            stopDecode(lnativeObject);
        }
        
    }

    public native int startDecode(long lnativeObject, Surface surface);
    
    public native void stopDecode(long lnativeObject);

}
