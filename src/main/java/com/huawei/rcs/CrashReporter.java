/*
 * Writes a crash report for a Throwable into a text file in the current upload-log directory.
 * saveCrashInfo drives the flow: it fills the shared deviceInfo map with the app version, the
 * crash time and each Build field it can read, turns the map into key=value lines, appends the
 * stack traces of the throwable and its causes, deletes any older report and writes the new text
 * through writeFile. Failures while collecting data or handling the file are logged and swallowed,
 * not passed to the caller.
 */
package com.huawei.rcs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashReporter
{
    private static final String TAG = CrashReporter.class.getSimpleName();
    
    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * building a new one.
     */
    private static CrashReporter INSTANCE = new CrashReporter();
    
    private String reportFileName;

    /**
     * Shared by both collect methods and read by saveCrashInfo; it is never cleared, so a later
     * report overwrites entries with the same keys and keeps the rest.
     */
    private Map<String, String> deviceInfo;
    
    public CrashReporter()
    {
        reportFileName = "crashreport.txt";
        deviceInfo = new HashMap<String, String>();
    }
    
    /**
     * Synchronized so that two threads racing past the null check cannot each create an instance.
     */
    public static synchronized CrashReporter getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new CrashReporter();
        }
        
        return INSTANCE;
    }
    
    /**
     * Adds versionName, versionCode and CrashTime to deviceInfo; if the package lookup fails,
     * nothing is added and the error is only logged.
     */
    private void collectPackageInfo(Context context)
    {
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);

            if (null != packageInfo)
            {
                // A missing versionName is stored as the literal text "null", so the report line
                // always has a value.
                String versionName = (null == packageInfo.versionName) ? "null"
                        : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
                
                // Pattern gives year, month, day, then hour:minute:second in 24-hour form, with
                // padding spaces kept in the output.
                SimpleDateFormat simplaDataFormate = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
                String crashTime = simplaDataFormate.format(new Date(System.currentTimeMillis()));
                deviceInfo.put("CrashTime", crashTime);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "an error occured when collect package info", ex);
        }

    }

    /**
     * Replaces the file's whole content with the text encoded in the platform default charset; an
     * IOException is logged and not rethrown.
     */
    private static void writeFile(final String name, final StringBuffer content)
    {
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(name);
            fos.write(content.toString().getBytes());
            fos.close();
        }
        catch (IOException e)
        {
            Log.e(TAG, "readfile ioexception", e);
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (Exception e)
                {
                    Log.e(TAG, "readfile exception", e);
                }
            }
        }
    }
    
    /**
     * Reads every field declared on Build by reflection and stores each value's string form under
     * the field's name.
     */
    private void collectDeviceInfo(Context ctx)
    {
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields)
        {
            try
            {
                field.setAccessible(true);
                // get(null) works because the fields read here are static; a field whose value is
                // null throws on toString, and that one field is logged and skipped while the loop
                // continues.
                deviceInfo.put(field.getName(), field.get(null).toString());
            }
            catch (Exception ex)
            {
                Log.e(TAG, "an error occured when collect device info", ex);
            }
        }
    }

    /**
     * The throwable must be non-null, since its trace is printed before any null check; the
     * context is used only for the package lookup.
     */
    public void saveCrashInfo(Context ctx, Throwable ex)
    {
        collectPackageInfo(ctx);
        collectDeviceInfo(ctx);
        
        StringBuffer deviceInfoBuff = new StringBuffer();
        
        // HashMap iteration order is unspecified, so the order of key=value lines can differ
        // between reports.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();
            deviceInfoBuff.append(key + "=" + value + "\n");
        }
        
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);

		Log.e(TAG, "new PrintWriter: ", ex);
        // printStackTrace already includes the cause chain; the loop below then appends each
        // cause's trace again as its own block and logs it.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null)
        {
            Log.e(TAG, "ex.getCause().", cause);
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        
        String result = stringWriter.toString();
        deviceInfoBuff.append(result);

        try
        {
            // The log path is joined to the file name with no separator, so it must already end in
            // one: for example a path of /logs/ gives /logs/crashreport.txt.
            String reportfilePathName = UpLogApi.getCurrentLogPath() + reportFileName;
            // Removing the old report first means each crash replaces the previous report instead
            // of adding to it.
            FileUtils.deleteFile(reportfilePathName);
            File reportfile = new File(reportfilePathName);
            if (!reportfile.exists())
            {
                File reportparent = new File(reportfile.getParent());
                if (!reportparent.exists())
                {
                    // A failed mkdirs is only logged; the write below is still tried and logs its
                    // own error if the directory is missing.
                    if (!reportparent.mkdirs())
                    {
                    	SciLog.e(TAG, "saveCrashInfo2File mkdirs failed");
                    }
                }
                
                try
                {
                    // createNewFile returns false when the file already exists or was not made;
                    // either way the write continues.
                    if (!reportfile.createNewFile())
                    {
                    	SciLog.e(TAG, "saveCrashInfo2File createNewFile failed");
                    }
                }
                catch (IOException e)
                {
                	Log.e(TAG, "an error occured while createNewFile ", e);
                }
            }
            // Runs whether or not the file existed, since FileOutputStream creates or truncates
            // it.
            writeFile(reportfilePathName, deviceInfoBuff);
        }
        catch (Exception e)
        {
            Log.e(TAG, "an error occured while writing file...", e);
        }
    }
}
