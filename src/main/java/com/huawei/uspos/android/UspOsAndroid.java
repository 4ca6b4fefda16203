package com.huawei.uspos.android;

import android.content.Context;
import android.os.Handler;

import com.huawei.sci.SciSys;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysInterface;

/**
 * Android side of the USP system (UspSys.initial). Messages the application sends are driven at
 * once on the caller's thread, so the caller gets the send result. Messages coming up from the
 * native stack (received and main-loop drive messages) arrive on the stack's threads; they are
 * posted to the application's main looper and driven there, after the native call has returned.
 */
public class UspOsAndroid implements UspSysInterface {

    private final Handler mHandler;

    public UspOsAndroid(Context context) {
        // This is the main looper, not the caller's. Posted messages therefore run on the
        // application's main thread, whichever thread the native stack calls from.
        mHandler = new Handler(context.getMainLooper());
    }

    @Override
    public int sendMessage(final int type, final Object obj) {
        if (UspSys.JUSP_DIR_SEND_MESSAGE == type) {
            return UspSys.driveMsg(type, obj);
        }

        boolean posted = mHandler.post(new Runnable() {
            @Override
            public void run() {
                UspSys.driveMsg(type, obj);
            }
        });
        // For a posted message, the result only says whether it was queued. The result of driveMsg
        // itself is dropped.
        return posted ? UspSys.JUSP_OK : UspSys.JUSP_ERR;
    }

    /**
     * The same library directory as the Sci libraries (ClientApi.setLibPath); empty by default,
     * so libraries load by name from the platform's search path.
     */
    @Override
    public String getLibPath() {
        return SciSys.getLibPath();
    }

    /**
     * No library is left out.
     */
    @Override
    public String getLibIgnore() {
        return "";
    }

    /**
     * The application ships no third-party library that has to be loaded before the USP ones.
     */
    @Override
    public void loadThirdLibrary() {
    }
}
