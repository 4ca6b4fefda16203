/*
 * Static front for SDK logging. The e, d and i methods pass straight to SciLog, while upload,
 * file-info and QoE calls go to UpLogApi or SciUplog. init sets up UpLogApi from a Context and
 * then writes the current log path into a UspCfg for the login instance. setLogFilePath repeats
 * that write after changing the path, so the native side follows the new location. Each upload
 * entry point replaces a size of zero or less with a default before handing it to a fresh
 * UpLogApi.
 */
package com.huawei.rcs.log;

import android.content.Context;

import com.huawei.rcs.login._LoginApi;
import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciUplog;
import com.huawei.usp.UspCfg;

public class LogApi
{

    public static final int RESULT_FAILED = 1;

    public static final int RESULT_TIMEOUT = 2;

    public static final int RESULT_NET_UNAVAILABLE = 3;

    public static final int RESULT_SUCCESS = 900;

    public static final String EVENT_LOG_UPLOAD_REQUEST =
            "com.huawei.rcs.log.UPLOAD_REQUEST";

    public static final String EVENT_LOG_UPLOAD_RESULT =
            "com.huawei.rcs.log.UPLOAD_RESULT";

    public static final String PARAM_LOG_UPLOAD_RESULT = "upload_result";

    private static final String TAG = "LogApi";

    /**
     * Holds Integer.MAX_VALUE, the same value NtyDmParmSmsReconfig passes as the minor type when
     * it reads login config.
     */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;

    public static String getConfig(int majorType, int minorType)
    {
        return null;
    }

    public static int setConfig(int majorType, int minorType, String value)
    {
        return 0;
    }

    public static void init(Context ctx)
    {

        // A null Context only skips UpLogApi.initialApi and logs an error; the log path is still
        // written to the native config below.
        if (ctx != null)
        {
            UpLogApi.initialApi(ctx);
        }
        else
        {
            SciLog.e(TAG, "init(), ctx = null");
        }

        // pass the current log path to the native configuration
        UspCfg pUspLog = new UspCfg(_LoginApi.getInstanceId(), 1);

        pUspLog.setString(14, UpLogApi.getCurrentLogPath());
    }

    public static void e(String tag, String msg)
    {
        SciLog.e(tag, msg);
    }

    public static void d(String tag, String msg)
    {
        SciLog.d(tag, msg);
    }

    public static void i(String tag, String msg)
    {
        SciLog.i(tag, msg);
    }

    /**
     * Being static synchronized, this locks LogApi.class, so two threads can't copy at once; no
     * other method here takes that lock.
     */
    public synchronized static void copyLastLog()
    {
        UpLogApi.copyLastLog();
    }

    public static void uploadLogQoe(int uploadLength)
    {
        SciLog.logApi(TAG, "uploadLogQoe maxSize = " + uploadLength);
        // Zero or negative sizes are replaced by 500 * 1024 = 512000; for example, -1 becomes
        // 512000, while 100000 passes through unchanged.
        if (uploadLength <= 0)
        {
            uploadLength = 500 * 1024;
        }
        // A new UpLogApi is built for each upload request, while path and file settings go through
        // its static methods.
        UpLogApi upLogApi = new UpLogApi();
        upLogApi.uploadLogQoe(uploadLength);
    }

    public static void uploadLog(int uploadLength)
    {
        SciLog.logApi(TAG, "uploadLog maxSize = " + uploadLength);
        // Same default as uploadLogQoe: a non-positive size becomes 512000.
        if (uploadLength <= 0)
        {
            uploadLength = 500 * 1024;
        }
        UpLogApi upLogApi = new UpLogApi();

        upLogApi.uploadLog(uploadLength);
    }

    public static void uploadLog(int uploadLength, String userAccount)
    {
        SciLog.logApi(TAG, "uploadLog maxSize = " + uploadLength
                + " additionalPath " + userAccount);
        // Same 512000 default for a non-positive size.
        if (uploadLength <= 0)
        {
            uploadLength = 500 * 1024;
        }
        UpLogApi upLogApi = new UpLogApi();

        upLogApi.uploadLog(uploadLength, userAccount);
    }

    public static void nonAuthUploadLog(int maxSize, String additionalPath)
    {
        SciLog.logApi(TAG, "nonAuthUploadLog maxSize = " + maxSize);
        // Same 512000 default, applied to maxSize.
        if (maxSize <= 0)
        {
            maxSize = 500 * 1024;
        }
        UpLogApi upLogApi = new UpLogApi();
        upLogApi.nonAuthUploadLog(maxSize, additionalPath);
    }

    public static void nonAuthUploadLog(int maxSize, String additionalPath,
            String userAccount)
    {
        SciLog.logApi(TAG, "nonAuthUploadLog maxSize = " + maxSize
                + " additionalPath " + additionalPath + " userAccount "
                + userAccount);
        // Same 512000 default, applied to maxSize.
        if (maxSize <= 0)
        {
            maxSize = 500 * 1024;
        }
        UpLogApi upLogApi = new UpLogApi();
        upLogApi.nonAuthUploadLog(maxSize, additionalPath, userAccount);
    }

    public static int setLogQoeEnable(boolean isEnable)
    {
        SciLog.logApi(TAG, "setLogQoeEnable isEnable = " + isEnable);
        // Returns SciUplog's int result unchanged.
        return SciUplog.setLogQoeEnable(isEnable);
    }

    public static LogFileInfo getLogFileInfo()
    {
        return UpLogApi.getLogFileInfo();
    }

    public static boolean setLogFileInfo(LogFileInfo info)
    {
        // A null info is rejected before UpLogApi sees it; any non-null info returns true,
        // whatever UpLogApi.setLogFileInfo does with it.
        if (info == null)
        {
            return false;
        }
        UpLogApi.setLogFileInfo(info);
        return true;
    }

    public static void setLogFileCount(int count)
    {
        UpLogApi.setLogFileCount(count);
    }

    public static void setLogFilePath(String userAccount)
    {
        SciLog.logApi(TAG, "setLogFilePath: " + userAccount);
        UpLogApi.setCurrentLogPath(userAccount);

        // The path is read back from UpLogApi rather than taken from userAccount, so the native
        // config gets whatever path setCurrentLogPath produced.
        UspCfg pUspLog = new UspCfg(_LoginApi.getInstanceId(), 1);
        pUspLog.setString(14, UpLogApi.getCurrentLogPath());
    }
}
