/*
 * Sets up the application process at start-up: it tracks a static foreground flag, optionally
 * dumps logcat into a crash report file on a background thread, and clears the app's data once
 * when a preference asks for it and the package name matches. It then installs a crash handler
 * that chains to the previous default handler, and finally initializes LoginApi. The foreground
 * flag is the shared state here: a status broadcast of 1 clears it, and any activity start sets it
 * again. onCreate's order matters, because data clearing runs before the crash handler exists.
 */
package com.huawei.rcs;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.ScreenActionUtil;
import com.huawei.sci.SciLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class RCSApplication extends Application {

    private static final String tag = RCSApplication.class.getSimpleName();
    private static Context appContext;
    /**
     * Starts true; statusReceiver sets it false and onActivityStarted sets it back to true, so it
     * reflects whichever event came last.
     */
    private static boolean foreground = true;
    private static LocalBroadcastManager localBroadcastManager;
    CrashReporter crashReporter = CrashReporter.getInstance();
    /**
     * Field initializers run when the instance is built, before onCreate installs the new handler,
     * so this holds the previous handler; reading it later would return the new handler and make
     * the crash handler call itself.
     */
    Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread
            .getDefaultUncaughtExceptionHandler();

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1 and leaves the flag unchanged; only the value 1 clears
            // it, and nothing here sets it true.
            int status = intent.getIntExtra("new_status", -1);
            if (status == 1) {
                foreground = false;
            }
        }
    };

    /**
     * Runs logcat once in dump mode (-d), keeping the DEBUG tag at Info, MyApp at Debug and
     * silencing every other tag, then streams its output to saveSdkCrashLog; the stream is closed
     * here even though the reader around it is closed there too.
     */
    private void getSdkCrashLog() {
        InputStream inputStream = null;
        try {
            // Dump the last lines of logcat to collect crash output
            List<String> commandBuilder = new ArrayList<String>();
            commandBuilder.add("/system/bin/logcat");
            commandBuilder.add("-d");
            commandBuilder.add("-t 1000");
            commandBuilder.add("DEBUG:I");
            commandBuilder.add("MyApp:D");
            commandBuilder.add("*:S");

            Runtime mRuntime = Runtime.getRuntime();
            // Passing an argument array means no shell parses the command, so each element reaches
            // logcat as one argument.
            Process mProcess = mRuntime.exec(commandBuilder
                    .toArray(new String[commandBuilder.size()]));
            inputStream = mProcess.getInputStream();
            saveSdkCrashLog(inputStream);
        } catch (Exception e) {
            SciLog.e(tag, "getSDKCrashLog error");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SciLog.e(tag, "getSDKCrashLog catch IOException");
                }
            }
        }
    }

    /**
     * Copies every line to the temp file, adding a newline to each, and counts them; with 50 or
     * more lines the temp file is renamed to SDKCrashreport.txt in outputfilepath, otherwise it is
     * deleted, so 49 lines leave no report and 50 keep one.
     */
    private static void writeLogFile(File logTempFile, BufferedReader reader,
            String outputfilepath) {
        int readLineNum = 0;
        String line = "";
        int needNum = 50;
        OutputStream os = null;
        try {
            os = new FileOutputStream(logTempFile);
            while ((line = reader.readLine()) != null) {
                line += '\n';
                // getBytes uses the platform default charset, and the line is encoded twice, once
                // for the data and once for the length.
                os.write(line.getBytes(), 0, line.getBytes().length);
                readLineNum++;
            }
            // Keep the report only when enough lines were captured
            if (readLineNum >= needNum) {
                String filepath = outputfilepath + File.separator
                        + "SDKCrashreport.txt";
                File logOutputFile = SysApi.FileUtils.createFile(filepath);
                if (logOutputFile == null) {
                    // When the report file cannot be created, the temp file is left in place; the
                    // finally block still closes the stream.
                    return;
                }
                boolean isSuccess = logTempFile.renameTo(logOutputFile);
                if (!isSuccess) {
                    SciLog.e(tag, "delete file failed");
                }
            } else {
                boolean isSuccess;
                isSuccess = logTempFile.delete();
                if (!isSuccess) {
                    SciLog.e(tag, "delete file failed");
                }
            }
            os.flush();
        } catch (OutOfMemoryError e) {
            SciLog.e("readfile out of memory", e.getMessage());
        } catch (IOException e) {
            SciLog.e("readfile", e.getMessage());
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                SciLog.e("outputstream close catch exception", e.getMessage());
            }
        }
    }

    /**
     * Picks the log directory: the app's private /data/data/<package>/hrslog by default, or the SD
     * card root with "hrslog" appended directly when an SD card exists; the temp file is "temp"
     * inside that directory.
     */
    private void saveSdkCrashLog(InputStream inputStream) {
        BufferedReader reader = null;
        String logpath = "/data/data/" + getPackageName() + "/hrslog";
        if (SysApi.FileUtils.isExistSDCard()) {
            logpath = SysApi.FileUtils.getSDCardRoot() + "hrslog";
        }
        File logTempFile = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String tempPath = logpath + File.separator + "temp";
            logTempFile = SysApi.FileUtils.createFile(tempPath);
            if (logTempFile == null) {
                return;
            }
            writeLogFile(logTempFile, reader, logpath);
        } catch (IOException e) {
            Log.e(tag, "saveSDKCrashLog():catch exception" + e.getMessage());
        } catch (IndexOutOfBoundsException e) {
            Log.e(tag, "saveSDKCrashLog():catch exception" + e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Log.e(tag, "saveSDKCrashLog():catch IOException" + e.getMessage());
            }
        }
    }

    /**
     * Deletes children depth-first before the directory itself, since File.delete fails on a
     * non-empty directory; it stops at the first failed child and returns false, and a null
     * argument also returns false.
     */
    private static boolean deleteRecursively(File baseFile) {
        boolean deleteSuccess = true;
        String[] files = null;
        if (baseFile != null && baseFile.isDirectory()) {
            files = baseFile.list();
            File temp;
            for (int i = 0; i < files.length; i++) {
                temp = new File(baseFile, files[i]);
                deleteSuccess = deleteRecursively(temp);
                if (!deleteSuccess) {
                    return deleteSuccess;
                }
            }
        }

        if (baseFile != null) {
            deleteSuccess = baseFile.delete();
        } else {
            deleteSuccess = false;
        }

        return deleteSuccess;
    }

    /**
     * Replaces the process-wide default handler. For each crash it cancels all notifications,
     * marks crash_tag in setting_config with commit so the flag is written synchronously before
     * the process may die, and saves the crash details before classifying the error.
     */
    private void installCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                boolean isMainThread = false;
                boolean isCausedBySDK = false;
                boolean isSqliteException = false;
                {
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                            Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancelAll();

                    SharedPreferences preferences = getApplicationContext()
                            .getSharedPreferences("setting_config",
                                    Context.MODE_PRIVATE);
                    preferences.edit().putBoolean("crash_tag", true).commit();

                    crashReporter.saveCrashInfo(getApplicationContext(),
                            throwable);

                    // The fully qualified class name is matched against the SQLite package prefix.
                    if (throwable.getClass().getName()
                            .startsWith("android.database.sqlite")) {
                        isSqliteException = true;
                    }

                    // Any stack frame whose class name starts with com.huawei.sci.SciSys marks the
                    // crash as coming from the SDK; one match is enough.
                    for (StackTraceElement element : throwable.getStackTrace()) {
                        if (element.getClassName().startsWith(
                                "com.huawei.sci.SciSys")) {
                            isCausedBySDK = true;
                            break;
                        }
                    }

                    Looper mainLooper = Looper.getMainLooper();
                    Looper curLooper = Looper.myLooper();
                    // The handler runs on the thread that threw, so myLooper belongs to that
                    // thread; a thread without a looper returns null and counts as not main.
                    if (mainLooper.equals(curLooper)) {
                        isMainThread = true;
                    }
                    LogApi.e(tag, "startCrashLogCatch isCausedBySDK : " + isCausedBySDK
                                    + " isSqliteException : "
                                    + isSqliteException + " isMainThread : "
                                    + isMainThread);
                    // Swallow SQLite errors off the main thread or raised from the SDK
                    if (isSqliteException && !isMainThread) {
                        return;
                    }
                    if (isSqliteException && isCausedBySDK) {
                        return;
                    }

                    // Reached for every non-SQLite error, and for SQLite errors on the main thread
                    // with no SciSys frame; e.g. a SQLiteException on a worker thread returns
                    // early, so only that thread ends and the previous handler never sees it.
                    defaultExceptionHandler.uncaughtException(thread,
                            throwable);
                }
            }
        });
    }

    /**
     * The app data directory is taken as the parent of the cache directory; every entry in it
     * except "lib", the cache directory included, is deleted recursively, and per-entry failures
     * are ignored.
     */
    private void clearApplicationData() {
        File cache = getCacheDir();
        if (cache == null) {
            Log.d(tag, "clearApplicationData(), enter, getCacheDir return null.");
            return;
        }
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteRecursively(new File(appDir, s));
                }
            }
        }
    }

    private String getSaveFilePath() {
        return SysApi.FileUtils.getSaveFilePath();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isForeground() {
        return foreground;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(tag, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(tag, "onCreate");
        // Registered through LocalBroadcastManager, so only in-process broadcasts of this action
        // reach statusReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                statusReceiver, new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // foreground becomes true whenever any activity starts.
                foreground = true;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }
        });
        appContext = this;
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        SharedPreferences preferences = getSharedPreferences("setting_config",
                Context.MODE_PRIVATE);
        // The key_create_short_cut preference gates the logcat dump, which runs on a new
        // single-thread executor so reading the process output does not block onCreate.
        if (preferences != null
                && preferences.getBoolean("key_create_short_cut", false)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getSdkCrashLog();
                }
            };

            Executors.newSingleThreadExecutor().submit(runnable);
        }

        boolean needClearData = true;
        if (preferences != null) {
            // Defaults to true, so a first launch with no stored value clears data; it is set
            // false after clearing, so the clearing happens once.
            needClearData = preferences.getBoolean("key_clear_data", true);
        }
        if (preferences != null && needClearData) {
            String pkgName = getPackageName();
            // Clearing only happens for this exact package name; any other package keeps its data
            // and leaves the preference true.
            if ("com.huawei.rcs".equals(pkgName)) {
                clearApplicationData();
                if (SysApi.FileUtils.isExistSDCard()) {
                    // The save-file directory is deleted as well, but only when an SD card is
                    // present.
                    deleteRecursively(new File(getSaveFilePath()));
                }
                preferences.edit().putBoolean("key_clear_data", false).commit();
            }
        }

        // Installed after data clearing, so a crash during clearing or earlier in onCreate goes to
        // the previous default handler.
        installCrashHandler();

        LoginApi.init(this, "V1.2.88.21-02230000");
    }

    @Override
    public void onLowMemory() {
        Log.d(tag, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        Log.d(tag, "onTerminate");
        // Android calls onTerminate only in emulated environments, so on devices this shutdown
        // path normally does not run.
        LoginApi.close();
        ScreenActionUtil.stopChkScreenStatus();
        super.onTerminate();
    }
}
