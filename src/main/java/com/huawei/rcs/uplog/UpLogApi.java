/*
 * Collects the SDK's log files, converts raw logs, picks a size-limited set of files, zips them
 * and hands the archive to SciUplog for upload; it also reacts to SciUplog's native callbacks.
 * initialApi must run first: it stores the Context, creates the single-thread executor and
 * registers sciUplogCb. The callback converts each closed log file on that executor, saves an
 * upload URL and broadcasts an upload request, and on a result deletes the archives and broadcasts
 * the outcome. Each upload path runs readyUploadInfo (copyLastLog, compressHMELog, extra config
 * and crash files, checkFileSize, logZipFiles) before calling SciUplog. All state is static:
 * mContext, the mFilePath override of the log directory, archiveLogPath and the executor.
 */
package com.huawei.rcs.uplog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.log.LogFileInfo;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciUplog;
import com.huawei.sci.SciUplogCb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *  包装类：主要进行日志文件的压缩和上传功能
 *
 */
public class UpLogApi {
    /**
     * RESULT_SUCCESS and UPLOAD_SUCCESS share the value 900. handlerResult compares the native
     * result with UPLOAD_SUCCESS, and RESULT_FAILED is the code it reports back to SciUplog after
     * a failure.
     */
    public static final int RESULT_SUCCESS = 900;
    public static final int RESULT_FAILED = 952;
    public static final int RESULT_USERCANCELED = 902;
    public static final int UPLOAD_SUCCESS = 900;
    public static final int UPLOAD_FAILED_FILE_DISEXIST = -1;
    public static final int UPLOAD_FAILED_TIME_OUT = -2;
    public static final int UPLOAD_FAILED_HTTP_FAILED = -3;

    /**
     *  crash标识
     */
    public static final String CRASH_TAG = "crash_tag";

    private static final String TAG = "UpLogApi";
    /**
     * Extra keys of the error-code broadcast that sciUplogCbLogErrorCode sends, one per string the
     * native side passes.
     */
    private static final String PARAM_LOG_ERRORCODE_CODE = "log_errorcode_code";
    private static final String PARAM_LOG_ERRORCODE_TIME = "log_errorcode_time";
    private static final String PARAM_LOG_ERRORCODE_DESC = "log_errorcode_desc";

    /**
     * SharedPreferences key in "setting_config". saveUrl writes the URL pushed by the native side
     * under it, getLogUrl reads it first, and a successful upload resets it.
     */
    private static final String UPLOAD_LOG_URL_TAG = "upload_log_url_tag";
    /**
     * Action of the local broadcast that carries native error codes to the application.
     */
    private static final String EVENT_UPLOAD_LOG_ERROR_CODE = "com.huawei.rcs.log.LOG_ERRORCODE";

    // 文件前缀
    private static final String COMPRESS_PREFIX = "En_";

    // 文件后缀
    private static final String COMPRESS_SUFFIX = "log";
    /**
     * Filters use these in two ways: endsWith for real suffix tests and contains for loose
     * matches, so ".zip" and "zip" also match any path that merely contains those letters.
     */
    private static final String TXT_SUFFIX = ".txt";
    private static final String COMPRESS_SUFFIX_NAME_ZIP = "zip";
    private static final String QOE_SUFFIX = ".csv";
    private static final String ZIP_SUFFIX = ".zip";

    /**
     * Working directory for the shell commands in dealCMD, and the prefix of the command paths
     * built by getRouteTable and getPortTable.
     */
    private static final String binPath = "/system/bin/";

    // feedback file name
    private static final String feedbackFileName = "feedback.txt";
    /**
     * Crash reports live in the current log directory. They are added to the upload list by name,
     * and checkFileSize lets them through by these same substrings.
     */
    private static final String crashLogFileName = "crashreport.txt";
    private static final String sdkCrashLogFileNmae = "SDKCrashreport.txt";

    /**
     * Appended to "/data/data/<package>" in readyUploadInfo; checkFileSize also matches these
     * strings as substrings when choosing files to pack.
     */
    private static final String paramPlistFileName = "/conf/param.plist";
    private static final String provisionFileName = "/provision.xml";
    private static final String provisionsFileName = "/provisions.xml";

    // 设备机型
    private static final String HARDWARE_MODEL = "************************* Hardware Model *************************";
    /**
     * The banners and labels here are the fixed headings of the device.info text that
     * createDeviceInfo and getNetworkInfo assemble, each followed by CRLF.
     */
    private static final String HARDWARE_MODEL_NAME = "Hardware Model Name:";

    // 屏幕分辨率
    private static final String SCREEN_RESOLUTION = "*********************** Screen Resolution ***********************";
    private static final String SCREEN_RESOLUTION_SIZE = "Screen Resolution Size:";

    // 操作系统信息
    private static final String OPERATION_SYSTEM_INFORMATION = "****************** Operation System Information ******************";
    private static final String OPERATION_SYSTEM_NAME = "Operation System Name:";
    private static final String CPU_INFO = "The Following Is CPU Information:";
    private static final String MEMORY_SIZE = "Memory Size:";

    // 网络信息
    private static final String NETWORK_INFORMATION = "********************** Network Information **********************";
    private static final String NETWORK_TYPE = "Network type:";
    private static final String IP_ADDRESS = "IP Address:";
    private static final String MAC_ADDRESS = "MAC Address:";
    private static final String DNS = "DNS:";
    private static final String DNS_ALTERNATE = "Alternate DNS:";
    private static final String GATEWAY = "Gateway:";
    private static final String ROUTE_TABLE = "Route Table:";
    private static final String PORT_TABLE = "Port Table:";

    // RCS版本信息
    private static final String RCS_INFORMATION = "************************ RCS Information ************************";
    private static final String RCS_VERSION = "RCS Version:";

    // hrc log文件路径
    private static String mFilePath = null;

    // hrc log文件名
    private static String mFileName = "hrcs.log";

    // hrc log压缩文件数
    private static long mFileCount = 40L;

    // hrc log压缩文件大小
    private static long mFileSize = 512000L;

    // 是否关闭本地缓存
    private static boolean mCloseCache = false;

    /**
     *
     * Context
     */
    private static Context mContext;

    /**
     * archiveLogPath 上传的压缩包路径
     */
    private static String archiveLogPath = "/storage/emulated/0/hrslog/log.zip";

    /**
     * 单个lemonlog文件达到设定值后调用此线程执行转换
     */
    private static ExecutorService mSingleThreadExecutor = null;

    /**
     * Both letter cases are checked because trace files can carry either prefix. copyLastLog and
     * checkOtherFile skip them as raw logs, and compressHMELog and deleteHMEEnLog act only on
     * them.
     */
    private static final String HMELOG_PREFIX = "HME_";
    private static final String HMELOG_PREFIX_V = "hme_";
    private static final String HME_TRACE_SUFFIX = ".pcm";

    // 设备信息文件路径
    private static String fileDir = "";

    // 回调函数
    private static SciUplogCb.Callback sciUplogCb = new SciUplogCb.Callback() {

        @Override
        public void sciUplogCbUplogFileClosed(String logFileName) {
            // The native side reports a finished log file here; conversion is handed to the
            // single-thread executor so that this callback returns without waiting on file work.
            SciLog.d(TAG, "access sciUplogCbUplogFileClosed");
            startCopyLogFile(logFileName);
        }

        @Override
        public void sciUplogCbUplogNotify(String logUrl) {
            // The URL is stored before the request broadcast goes out, so a receiver that starts
            // an upload can read it back through getLogUrl.
            startUpLoadLogBroadcast(logUrl);
        }

        @Override
        public void sciUplogCbUplogResult(int result, boolean b) {
            // Cleanup runs first, so the archives are already deleted and the preferences updated
            // when listeners receive the result broadcast.
            UpLogApi.handlerResult(result, b);
            SciLog.logNty(TAG, "EVENT_LOG_UPLOAD_RESULT: result:" + result);
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", result);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

        @Override
        public void sciUplogCbLogErrorCode(String flags, String time, String desc) {
            // Forwards the three native strings unchanged as broadcast extras; mContext must
            // already be set by initialApi.
            SciLog.d(TAG, " " + flags + " " + time + " " + desc);
            Intent intent = new Intent(EVENT_UPLOAD_LOG_ERROR_CODE);
            intent.putExtra(PARAM_LOG_ERRORCODE_CODE, flags);
            intent.putExtra(PARAM_LOG_ERRORCODE_TIME, time);
            intent.putExtra(PARAM_LOG_ERRORCODE_DESC, desc);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    };

    /**
     * 初始化API
     *
     * @param context
     *            应用程序的Context，其不能为空。
     */
    public static void initialApi(Context context) {
        // Must run before any upload or callback: broadcasts, preference access and log conversion
        // all depend on mContext and the executor set here.
        mContext = context;
        // A new executor is created on every call and the previous one is not shut down here.
        // Conversions submitted earlier keep running on the old thread.
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        SciUplogCb.setCallback(sciUplogCb);
    }

    // 启动压缩文件
    private static void startCopyLogFile(final String LogFileName) {
        // Conversions queued on one thread run strictly one at a time in arrival order, which
        // copyFilledLog's synchronized lock reinforces.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                UpLogApi.copyFilledLog(LogFileName);
            }
        };

        // Before initialApi the executor is null, and the closed file is then not converted here;
        // checkOtherFile or copyLastLog can pick it up later.
        if (mSingleThreadExecutor != null) {
            mSingleThreadExecutor.execute(runnable);
        }
    }

    // 发送上传日志广播
    private static void startUpLoadLogBroadcast(String logUrl) {
        Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_REQUEST");
        // The request is sent through LocalBroadcastManager, so only receivers registered in the
        // same process get it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SciLog.logNty(TAG, "EVENT_LOG_UPLOAD_REQUEST: logUrl:" + logUrl);
        saveUrl(logUrl);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 关闭API
     *
     * 当不再使用API时，调用此接口用于关闭API。
     */
    public static void closeApi() {
    }

    // 检查所有日志文件大小，超过设定大小后，除去一部分日志文件
    private List<String> checkFileSize(List<String> fileList, int fileMaxSize) {
        // Picks the files to pack under a byte budget. A path must contain one of the upload
        // markers, must not be one of the output archives or a .pcm trace, and must contain a
        // known extension. Survivors are taken newest first until the next one would overflow
        // fileMaxSize. A null list gives null; an exception returns whatever was chosen so far.
        SciLog.d(TAG, " checkFileSize() start!, fileMaxSize = " + fileMaxSize);
        if (null == fileList) {
            return null;
        }
        SciLog.d(TAG, "checkFileSize(), cur files are : " + fileList);

        // Running byte total of the files chosen so far; it starts at zero so that an empty
        // selection yields an empty list.
        long totalSize = 0;
        List<String> listName = new ArrayList<String>();

        try {
            // 降序排列文件
            Map<String, Long> map = new TreeMap<String, Long>();
            // A TreeMap keyed by path drops duplicates, so a crash or provision file that is both
            // listed in the directory and appended by readyUploadInfo is counted once.
            for (String file : fileList) {
                // 除开转换后的二进制log，其他log文件不作处理
                if (file.contains(COMPRESS_PREFIX) || file.contains(COMPRESS_SUFFIX_NAME_ZIP)
                        || file.contains(QOE_SUFFIX) || file.contains(crashLogFileName)
                        || file.contains(provisionsFileName) || file.contains(provisionFileName)
                        || file.contains(paramPlistFileName) || file.contains(sdkCrashLogFileNmae)) {
                    // Excludes the archives this class writes (log.zip, the current
                    // archiveLogPath, qoe.zip) so an old archive is never packed into a new one.
                    if (!(file.equals(getZipPath()) || file.equals(archiveLogPath) || file.equals(getQoeZipPath())
                            || file.contains(HME_TRACE_SUFFIX))) {
                        if (file.contains(TXT_SUFFIX) || file.contains(".log") || file.contains(QOE_SUFFIX)
                                || file.contains(".xml") || file.contains(".plist") || file.contains(".zip")) {
                            // Storing the negated modification time makes an ascending sort yield
                            // newest first: files changed at times 1000 and 2000 map to -1000 and
                            // -2000, and -2000 sorts first.
                            map.put(file, (new File(file).lastModified() * -1));
                        }
                    }
                }
            }

            List<Map.Entry<String, Long>> list = new ArrayList<Map.Entry<String, Long>>(map.entrySet());
            // Sorts by the stored value and not by the TreeMap's path order, so the list runs from
            // the most recently modified file to the oldest.
            Collections.sort(list, new Comparator<Map.Entry<String, Long>>() {
                @Override
                public int compare(Map.Entry<String, Long> arg0, Map.Entry<String, Long> arg1) {
                    return arg0.getValue().compareTo(arg1.getValue());
                }
            });

            // feedback.txt is taken first and unconditionally, even when it alone exceeds
            // fileMaxSize; its size still counts against the budget for the rest.
            String feedBackFilePath = getCurrentLogPath() + feedbackFileName;
            if (SysApi.FileUtils.isFileExist(feedBackFilePath)) {
                totalSize = totalSize + (new File(feedBackFilePath)).length();
                listName.add(feedBackFilePath);
        	}
        
            for (Map.Entry<String, Long> mapping : list) {
                String filePath = mapping.getKey();
                File file = new File(filePath);
                // Stops at the first file that does not fit instead of skipping it. Example with a
                // 100-byte budget: sizes 60, 50, 10 in newest-first order give only the 60-byte
                // file, because the 50-byte file ends the loop.
                if ((totalSize + file.length()) > fileMaxSize) {
                    break;
                }
                totalSize = totalSize + file.length();
                listName.add(filePath);
            }
            SciLog.d(TAG, " checkFileSize() end! result files size is : " + totalSize);
            SciLog.d(TAG, " checkFileSize() end! result files are : " + listName);
        } catch (Exception e) {
            // Any exception leaves listName with the files accepted before it, and those are still
            // zipped and uploaded.
            SciLog.e(TAG, "checkFileSize() failed! error message : " + e.getMessage());
        }
        return listName;
    }

    /**
     * 日志提交采用HTTP post 方式进行提交
     *
     * @return int 成功返回SCI__OK，失败返回错误码
     */
    public int uploadLog(int fileMaxSize) {
        // Authenticated upload: builds log.zip in the current log directory and sends it to the
        // URL from getLogUrl. A nonzero return means the native call failed at once; the final
        // result arrives through sciUplogCbUplogResult.
        SciLog.d(TAG, "====================Start upload log========================");
        // This path is the same one getZipPath returns, which is the file uploaded below and
        // deleted by handlerResult.
        String tmpPath = getCurrentLogPath() + "log.zip";
        readyUploadInfo(fileMaxSize, tmpPath);
        int result = SciUplog.upload(getLogUrl(), getZipPath());
        // On an immediate failure the application gets the upload-result broadcast with the value
        // 1 instead of a native result code.
        if (result != 0) {
            SciLog.d(TAG, "SciUplog.upload return failed");
            // 发送广播给应用
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        // The per-trace HME zips made by compressHMELog are removed whether or not the upload call
        // succeeded; log.zip itself stays until handlerResult runs.
        deleteHMEEnLog();
        SciLog.d(TAG, "====================End upload log========================");
        return result;
    }

    // 增加附加路径下的log文件
    public int uploadLog(int fileMaxSize, String pathDir) {
        // Same as the single-argument upload, but the files in pathDir are first zipped into
        // addtion.zip, which then goes into log.zip as one entry.
        SciLog.d(TAG, "====================Start upload log========================");
        String tmpPath = getCurrentLogPath() + "log.zip";
        readyUploadInfo(fileMaxSize, pathDir, tmpPath);

        int result = SciUplog.upload(getLogUrl(), getZipPath());
        if (result != 0) {
            SciLog.d(TAG, "SciUplog.upload return failed");
            // 发送广播给应用
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        deleteHMEEnLog();
        // Removes the per-file zips that compressAdditionalPathLog left in pathDir; the caller's
        // original files stay.
        deleteAdditionalPathLog(pathDir);
        SciLog.d(TAG, "====================End upload log========================");
        return result;
    }

    // 非鉴权方式上传日志
    public int nonAuthUploadLog(int fileMaxSize, String packetName) {
        // Upload without authentication. Config items 1 and 2 from LoginApi serve as server host
        // and port; if either is missing the call fails with 1 and broadcasts that result.
        String serverIp = LoginApi.getConfig(1, Integer.MAX_VALUE);
        String serverPort = LoginApi.getConfig(2, Integer.MAX_VALUE);
        String tmpPath;
        int result;
        if ((serverIp == null) || (serverPort == null)) {
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.d(TAG, "getNonAuthLogUrl get parameter failed IP:" + serverIp + "Port:" + serverPort);
            result = 1;
        } else {
            // Builds a unique archive name, for example "<user>#Mobile_Android<release>_<six
            // digits>_<yyyyMMddHHmmss>.zip", inside the current log directory.
            packetName = getNonAuthZipPacketName(packetName, "Mobile");
            tmpPath = getCurrentLogPath() + packetName;
            readyUploadInfo(fileMaxSize, tmpPath);
            // Recording the archive here lets handlerResult and the next readyUploadInfo delete
            // it, since its name differs on every call.
            archiveLogPath = tmpPath;
            // A port value that is not a decimal number makes Long.parseLong throw out of this
            // method. The final upload URL is the server's base URL with the archive name
            // appended.
            result = SciUplog.nonAuthUpload(getNonAuthUploadLogUrl(serverIp, Long.parseLong(serverPort)) + packetName,
                    tmpPath);
            if (result != 0) {
                SciLog.d(TAG, "SciUplog.upload return failed");
                Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
                intent.putExtra("upload_result", 1);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            deleteHMEEnLog();
        }
        return result;
    }

    // 向非鉴权方式传入路径参数
    public int nonAuthUploadLog(int fileMaxSize, String pathDir, String packetName) {
        String serverIp = LoginApi.getConfig(1, Integer.MAX_VALUE);
        String serverPort = LoginApi.getConfig(2, Integer.MAX_VALUE);
        String tmpPath;
        int result;
        if ((serverIp == null) || (serverPort == null)) {
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.d(TAG, "getNonAuthLogUrl get parameter failed IP:" + serverIp + "Port:" + serverPort);
            result = 1;
        } else {
            // Identical to the two-argument form except that the device type in the archive name
            // is "STB" and the files under pathDir are included.
            packetName = getNonAuthZipPacketName(packetName, "STB");
            tmpPath = getCurrentLogPath() + packetName;
            readyUploadInfo(fileMaxSize, pathDir, tmpPath);
            archiveLogPath = tmpPath;
            result = SciUplog.nonAuthUpload(getNonAuthUploadLogUrl(serverIp, Long.parseLong(serverPort)) + packetName,
                    tmpPath);
            if (result != 0) {
                SciLog.d(TAG, "SciUplog.upload return failed");
                Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
                intent.putExtra("upload_result", 1);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            deleteHMEEnLog();
        }
        return result;
    }

    // 获取非鉴权方式日志上传路径
    private String getNonAuthUploadLogUrl(String serverHost, long serverPort) {
        // Wraps the native lookup of the unauthenticated base URL; it returns null when the native
        // result is nonzero.
        SciLog.d(TAG, "getNonAuthLogUrl() start!,SrvAddr = " + serverHost + " SrvPort =" + serverPort);
        String[] outPUt = new String[1];
        // The native call fills the one-element array as an output parameter and returns 0 on
        // success.
        int result = getNonAuthLogUploadUrl(serverHost, serverPort, outPUt);

        if (result == 0) {
            return outPUt[0];
        }
        return null;
    }

    private static int getNonAuthLogUploadUrl(String serverHost, long serverPort, String[] outPutUrl) {
        return SciUplog.getNonAuthUploadUrl(serverHost, serverPort, outPutUrl);
    }

    // 获取非鉴权方式上传文件包名
    private static String getNonAuthZipPacketName(String userID, String deviceType) {
        // The name joins the user ID, device type, Android release, a random number and a local
        // timestamp, so two uploads in the same second still differ.
        String osVersion = Build.VERSION.RELEASE;
        // 六位随机数
        String SSDID = String.valueOf(new SecureRandom().nextInt(899999) + 100000);
        Date dt = new Date();
        SimpleDateFormat sft = new SimpleDateFormat("yyyyMMddHHmmss");
        String logtime = sft.format(dt);
        return userID + "#" + deviceType + "_Android" + osVersion + "_" + SSDID + "_" + logtime + UpLogApi.ZIP_SUFFIX;
    }

    // 拷贝qoe log文件到工作目录
    public static synchronized void copyLastQoeFile() {
        // 获取所有原始log文件
        List<String> allFile = SysApi.FileUtils.getListFiles(getQoePathInWorkPath(), null, true);
        // Nothing in the QoE work directory means there is nothing to copy.
        if (null == allFile || allFile.size() <= 0) {
            return;
        }

        String destPath = getCurQoePath();
        // With isDelete false the originals stay, except that moveFile2ZipPath deletes a source
        // whose copy in the target directory is already newer.
        for (String filePath : allFile) {
            // isDelete：false
            moveFile2ZipPath(filePath, destPath, false);
        }
    }

    // 上传qoe日志文件
    public int uploadLogQoe(int fileMaxSize) {
        // QoE upload: copies the QoE files into the current QoE directory, picks them by size,
        // zips them into qoe.zip and sends that to the same URL as the ordinary logs. The initial
        // result 1 is returned when the directory cannot be listed.
        SciLog.d(TAG, "====================Start upload QoE========================");
        int result = 1;
        copyLastQoeFile();

        List<String> allFile = SysApi.FileUtils.getListFiles(getCurQoePath(), null, true);
        if (null == allFile) {
            SciLog.d(TAG, "uploadLogQoE(), allFile is null, upload failed!");
            return result;
        }
        // 压缩所需的文件列表
        List<String> fileList = checkFileSize(allFile, fileMaxSize);
        // Deleted so the zip is rebuilt from scratch; checkFileSize already keeps the old qoe.zip
        // out of the file list.
        if (SysApi.FileUtils.isFileExist(getQoeZipPath())) {
            SysApi.FileUtils.deleteFile(getQoeZipPath());
        }
        logZipFiles(fileList, getQoeZipPath());
        // Unlike uploadLog, the HME zips are not removed here, because this path never creates
        // them.
        result = SciUplog.upload(getLogUrl(), getQoeZipPath());
        if (result != 0) {
            SciLog.d(TAG, "SciUplog.upload QoE return failed");
            // 发送广播给应用
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        SciLog.d(TAG, "====================End upload QoE========================");
        return result;
    }

    // 日志压缩包的路径
    private static String getZipPath() {
        // Fixed archive name; when mFilePath has been set this path follows it.
        return getCurrentLogPath() + "log.zip";
    }

    // 夹杂其他路径 的压缩包目录
    private static String getTMPZipPath() {
        // Temporary archive of the extra directory's files; it becomes one entry of log.zip and is
        // deleted by handlerResult.
        return getCurrentLogPath() + "addtion.zip";
    }

    // qoeLog压缩包的路径
    private static String getQoeZipPath() {
        return getCurQoePath() + "qoe.zip";
    }

    // 准备上传日志，检查、压缩日志
    private void readyUploadInfo(int maxSize, String zipPath) {
        // Preparation order matters: raw logs are converted and moved first, and HME traces are
        // zipped, so the following listing already sees the En_ files and HME zips that
        // checkFileSize selects.
        SciLog.d(TAG, "readyUploadInfo() start!, maxSize = " + maxSize);
        // Flushes the native log and converts raw logs, so lines still in memory reach the upload.
        copyLastLog();
        compressHMELog();
        List<String> allFile = SysApi.FileUtils.getListFiles(getCurrentLogPath(), null, true);
        if (null == allFile) {
            SciLog.d(TAG, "readyUploadInfo(), allFile is null, upload failed!");
            return;
        }

        // Without a Context the package data directory is unknown, so no archive is built and the
        // following upload call finds no zip.
        if (mContext == null) {
            SciLog.d(TAG, "readyUploadInfo(), mContext is null, upload failed!");
            return;
        }
        // Configuration files come from the app's private data directory and are packed only if
        // they exist.
        String rcsData = "/data/data/" + mContext.getApplicationContext().getPackageName();

        String rcsProvisionsFilePath = rcsData + provisionsFileName;
        if (SysApi.FileUtils.isFileExist(rcsProvisionsFilePath)) {
            allFile.add(rcsProvisionsFilePath);
        }

        String rcsProvisionFilePath = rcsData + provisionFileName;
        if (SysApi.FileUtils.isFileExist(rcsProvisionFilePath)) {
            allFile.add(rcsProvisionFilePath);
        }

        String rcsParamPlistFilePath = rcsData + paramPlistFileName;
        if (SysApi.FileUtils.isFileExist(rcsParamPlistFilePath)) {
            allFile.add(rcsParamPlistFilePath);
        }

        // Crash reports already in the log directory are added again here; the TreeMap in
        // checkFileSize removes the duplicate.
        String rcsCrashLogFilePath = getCurrentLogPath() + crashLogFileName;
        if (SysApi.FileUtils.isFileExist(rcsCrashLogFilePath)) {
            allFile.add(rcsCrashLogFilePath);
        }

        String rcsSDKCrashLogFilePath = getCurrentLogPath() + sdkCrashLogFileNmae;
        if (SysApi.FileUtils.isFileExist(rcsSDKCrashLogFilePath)) {
            allFile.add(rcsSDKCrashLogFilePath);
        }

        // Old archives are removed before selection so a leftover zip from a previous run cannot
        // be packed or uploaded.
        if (SysApi.FileUtils.isFileExist(zipPath)) {
            SysApi.FileUtils.deleteFile(zipPath);
        }

        if (SysApi.FileUtils.isFileExist(archiveLogPath)) {
            SysApi.FileUtils.deleteFile(archiveLogPath);
        }

        // 删除不符合的log文件，支持控制上传文件大小
        List<String> fileList = checkFileSize(allFile, maxSize);
        // An empty selection writes no zip at all, so the upload that follows has no file to send.
        logZipFiles(fileList, zipPath);
        SciLog.d(TAG, "readyUploadInfo() end!");
    }

    // 准备上传日志，检查、压缩日志, 增加附加路径下的log
    private void readyUploadInfo(int maxSize, String pathDir, String zipPath) {
        // Old archives are deleted first here, before any conversion, unlike the two-argument
        // version.
        SciLog.d(TAG, "readyUploadInfo with extra start!, maxSize = " + maxSize);
        if (SysApi.FileUtils.isFileExist(zipPath)) {
            SysApi.FileUtils.deleteFile(zipPath);
        }
        if (SysApi.FileUtils.isFileExist(getTMPZipPath())) {
            SysApi.FileUtils.deleteFile(getTMPZipPath());
        }
        if (SysApi.FileUtils.isFileExist(archiveLogPath)) {
            SysApi.FileUtils.deleteFile(archiveLogPath);
        }

        copyLastLog();
        compressHMELog();
        // Zips each non-zip file in pathDir next to the original; the originals have no upload
        // marker in their names, so checkFileSize then selects only these zips.
        compressAdditionalPathLog(pathDir);

        List<String> allFile = SysApi.FileUtils.getListFiles(getCurrentLogPath(), null, true);
        if (null == allFile) {
            SciLog.d(TAG, "readyUploadInfo(), allFile is null, upload failed!");
            return;
        }

        if (mContext == null) {
            SciLog.d(TAG, "readyUploadInfo(), mContext is null, upload failed!");
            return;
        }
        String rcsData = "/data/data/" + mContext.getApplicationContext().getPackageName();

        String rcsProvisionsFilePath = rcsData + provisionsFileName;
        if (SysApi.FileUtils.isFileExist(rcsProvisionsFilePath)) {
            allFile.add(rcsProvisionsFilePath);
        }

        String rcsProvisionFilePath = rcsData + provisionFileName;
        if (SysApi.FileUtils.isFileExist(rcsProvisionFilePath)) {
            allFile.add(rcsProvisionFilePath);
        }

        String rcsParamPlistFilePath = rcsData + paramPlistFileName;
        if (SysApi.FileUtils.isFileExist(rcsParamPlistFilePath)) {
            allFile.add(rcsParamPlistFilePath);
        }

        String rcsCrashLogFilePath = getCurrentLogPath() + crashLogFileName;
        if (SysApi.FileUtils.isFileExist(rcsCrashLogFilePath)) {
            allFile.add(rcsCrashLogFilePath);
        }

        String rcsSDKCrashLogFilePath = getCurrentLogPath() + sdkCrashLogFileNmae;
        if (SysApi.FileUtils.isFileExist(rcsSDKCrashLogFilePath)) {
            allFile.add(rcsSDKCrashLogFilePath);
        }

        // The extra directory gets its own full budget and becomes addtion.zip, which is then
        // counted once more as a single file against the same budget in the main selection.
        List<String> additionalTempFile = SysApi.FileUtils.getListFiles(pathDir, null, true);

        List<String> fileList = checkFileSize(additionalTempFile, maxSize);
        logZipFiles(fileList, getTMPZipPath());
        // logZipFiles writes nothing for an empty selection, so addtion.zip is added only when it
        // was really created.
        if (SysApi.FileUtils.isFileExist(getTMPZipPath())) {
            allFile.add(getTMPZipPath());
        }

        fileList = checkFileSize(allFile, maxSize);
        logZipFiles(fileList, zipPath);
        SciLog.d(TAG, "readyUploadInfo() end!");
    }

    // 移动source文件到目标路径并判断是否删除日志源文件，用于删除转换后的非zip日志、Lemonlog
    private static void moveFile2ZipPath(String filePath, String destPath, boolean isDelete) {
        // Copies a file into destPath under the same name and deletes the source when isDelete is
        // set. If the target already exists and is newer, the source is deleted without copying,
        // even when isDelete is false.
        SciLog.d(TAG, " moveFile2ZipPath() start! file is " + filePath);
        // Name after the last "/"; a path with no "/" gives lastIndexOf -1, so the whole path is
        // used as the name.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        File sFile = new File(filePath);
        if (!sFile.exists()) {
            SciLog.d(TAG, " copyZip2CurPath() failed! file : " + filePath + " not exist!");
            return;
        }
        File desFile = new File(destPath + fileName);
        // A newer target means this file was already moved, so only the source is removed.
        if (desFile.exists() && desFile.lastModified() > sFile.lastModified()) {
            if (!sFile.delete()) {
                LogApi.e(TAG, "moveFile2ZipPath delete failed");
            }
            return;
        }
        // 拷贝所有文件
        SysApi.FileUtils.copyfile(sFile, desFile, true);
        // Sources are removed only after the copy call, so a failing delete leaves two copies and
        // only logs an error.
        if (isDelete) {
            if (!sFile.delete()) {
                LogApi.e(TAG, "moveFile2ZipPath delete2 failed");
            }
        }
        SciLog.d(TAG, " moveFile2ZipPath() end!");
    }

    // 转换日志源文件到工作目录
    private static synchronized void copyLog2ZipPath(String filePath, boolean isDelete) {
        // Converts one raw log into an En_ file in the current log directory using the native
        // fixupXLogFile, and deletes the source when isDelete is set. Empty paths are ignored.
        SciLog.d(TAG, "copyLogToCurPath() start! filePath = " + filePath + " ,isDelete = " + isDelete);
        // 空文件不处理
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // 除开转换后的二进制log，其他log文件不作拷贝
        if ((filePath.contains(COMPRESS_PREFIX) && filePath.endsWith(COMPRESS_SUFFIX))
                || filePath.endsWith(COMPRESS_SUFFIX_NAME_ZIP) || filePath.endsWith(TXT_SUFFIX)
                || filePath.endsWith(QOE_SUFFIX)) {
            // Already-converted En_ logs, zips, text files and QoE CSVs are never converted a
            // second time.
            return;
        }

        try {
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
            File sourFile = new File(filePath);
            // Replaces the extension with "log" and adds the prefix: "hrcs.log" becomes
            // "En_hrcs.log". A name without a dot has lastIndexOf -1, so the whole name is dropped
            // and the result is "En_log".
            String desFileName = COMPRESS_PREFIX + fileName.substring(0, fileName.lastIndexOf(".") + 1)
                    + COMPRESS_SUFFIX;
            File desFile = SysApi.FileUtils.createFile(getCurrentLogPath() + File.separator + desFileName);
            if (null == desFile) {
                return;
            }
            // A failed conversion is only logged; the source is still deleted below when isDelete
            // is true.
            int ret = SciUplog.fixupXLogFile(filePath, desFile.getPath());
            if (ret != 0) {
                SciLog.d(TAG, "fixupXLogFile() failed. result = " + ret);
            }
            if (isDelete && sourFile.exists()) {
                if (!sourFile.delete()) {
                    SciLog.e(TAG, "copyLog2ZipPath delete failed");
                }
            }

        } catch (Exception e) {
            SciLog.e(TAG, "copyLogToCurPath() failed! error message : " + e.getMessage());
        }
    }

    // 拷贝填写完整的log文件
    private static synchronized void copyFilledLog(String LogFileName) {
        // The time is read before conversion because copyLog2ZipPath deletes the file, and
        // File.lastModified then returns 0.
        long time = new File(LogFileName).lastModified();
        // lemonlog文件转换
        copyLog2ZipPath(LogFileName, true);

        // 处理非本次log
        checkOtherFile(time);
    }

    // 拷贝非此次log产生的日志
    private static void checkOtherFile(long lastModifyTime) {
        // Handles raw logs left over from earlier runs: files modified before lastModifyTime are
        // converted and deleted, and when the current log path differs from the work path,
        // converted logs, text files and zips are moved there.
        SciLog.d(TAG, "checkOtherFile() start! modifyTime = " + lastModifyTime);
        // 获取所有原始log文件
        List<String> allFile = SysApi.FileUtils.getListFiles(getLogPathInWorkPath(), "", true);
        // 没有新增的日志文件，直接返回
        if ((null == allFile) || (allFile.size() <= 1)) {
            // One file or none means only the log just closed is present, so there is nothing
            // older to process.
            return;
        }

        String logPath = getCurrentLogPath();
        // When both paths are the same, moving would copy files onto themselves, so the first
        // branch is skipped.
        boolean isCurPath = logPath.equals(getLogPathInWorkPath());

        for (String file : allFile) {
            if (!(isCurPath)
                    && (file.contains(COMPRESS_PREFIX) || file.endsWith(TXT_SUFFIX) || file
                    .endsWith(COMPRESS_SUFFIX_NAME_ZIP))) {
                // Moved with deletion so the work directory does not hold the same files again on
                // the next pass.
                moveFile2ZipPath(file, logPath, true);
            } else if (file.contains(COMPRESS_PREFIX) || file.contains(HMELOG_PREFIX) || file.contains(HMELOG_PREFIX_V)) {
                // 删除之前发送完成的日志，不做处理
            } else if (file.endsWith(COMPRESS_SUFFIX)) {
                File sourceFile = new File(file);
                // Only files older than the log just closed are converted; a newer file is the one
                // still being written.
                if (sourceFile.lastModified() < lastModifyTime) {
                    // 只处理非本次的日志文件
                    copyLog2ZipPath(file, true);
                }
            }
        }
    }

    // 拷贝日志文件到工作目录
    public static synchronized void copyLastLog() {
        SciLog.d(TAG, "----------------------------------------");
        // Asks the native logger to flush before listing, so the conversions below see complete
        // files; a failure is only logged.
        if (SciUplog.getFlushLog() != 0) {
            SciLog.d(TAG, "getFlushLog() failed.");
        }

        // 获取所有原始log文件
        List<String> allFile = SysApi.FileUtils.getListFiles(getLogPathInWorkPath(), null, true);
        // An unlistable or empty work directory leaves nothing to convert.
        if (null == allFile || allFile.size() <= 0) {
            return;
        }

        String logPath = getCurrentLogPath();
        for (String file : allFile) {
            // Raw logs are converted but kept, since the native logger may still be writing them.
            // All other files are moved with deletion, and only when an SD card is present; QoE
            // CSVs are left in place.
            if (!file.contains(COMPRESS_PREFIX) && !file.contains(HMELOG_PREFIX) && !file.contains(HMELOG_PREFIX_V)
                    && file.endsWith(COMPRESS_SUFFIX)) {
                // isDelete 为false, 保留原始log文件
                copyLog2ZipPath(file, false);
            } else if (SysApi.FileUtils.isExistSDCard() && !file.contains(QOE_SUFFIX)) {
                // 当卡没有挂载时，不允许转移文件
                // isDelete : true
                moveFile2ZipPath(file, logPath, true);
            }
        }
    }

    // 执行命令并返回其输出
    private static String dealCMD(String[] openCmd) {
        // Runs a command with stderr merged into stdout and returns everything it printed. An
        // exception is logged and yields what was read so far, usually ""; a null stream yields
        // null.
        StringBuffer stringBuffer = new StringBuffer();
        try {
            ProcessBuilder pb = new ProcessBuilder(openCmd);
            pb.directory(new File(getBinPath()));
            pb.redirectErrorStream(true);
            Process p = pb.start();
            InputStream inputStream = p.getInputStream();
            if (null == inputStream) {
                return null;
            }
            byte[] b = new byte[1024];
            int len = 0;
            // Each chunk is decoded separately with the default charset, so a multi-byte character
            // split across two 1024-byte reads may decode wrongly.
            while ((len = inputStream.read(b)) != -1) {
                stringBuffer = stringBuffer.append(new String(b, 0, len));
            }
            inputStream.close();
        } catch (Exception e) {
            SciLog.e(TAG, "CMDExecute run failed! error message : " + e.getMessage(), e);
        }
        return stringBuffer.toString();
    }

    private static String getBinPath() {
        return binPath;
    }

    // 获取cpu的信息
    private static String getCpuName() {
        // Returns the words after the second token of the first /proc/cpuinfo line. "Processor :
        // ARMv7 rev 1" splits into five tokens and gives "ARMv7 rev 1 " with a trailing space. A
        // read error gives "".
        final String[] cpuName = {""};
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
            String line = br.readLine();
            if (null != line) {
                String[] cpuText = line.split("\\s+");
                for (int i = 2; i < cpuText.length; i++) {
                    cpuName[0] += cpuText[i] + " ";
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getCpuName(): BufferedReader read failed, error message: " + e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LogApi.e(TAG, "getCpuName(): BufferedReader close failed, error message: " + e.getMessage());
                }
            }
        }
        return cpuName[0];
    }

    // 获取手机分辨率参数
    private static String getScreenResolution(Context context) {
        // Reports width*height in pixels of the default display, for example "1080*1920".
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
    }

    // 获取系统信息
    private static String getOSName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    // 获取设备型号
    private static String getDeviceModel() {
        return Build.MODEL;
    }

    // 获取网络连接类型
    private static String getNetworkType(Context context) {
        // "no network" is returned when nothing is active or the active network is not available;
        // otherwise the type name of the active network.
        String strNetworkType = "no network";
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            strNetworkType = networkInfo.getTypeName();
        }
        return strNetworkType;
    }

    // 获取网络信息
    private static String getNetworkInfo(Context context) {
        // Builds the network part of the device report. Without a WifiManager or DHCP info it
        // returns "", so the whole section is then empty even when mobile data is in use.
        StringBuilder networkInfo = new StringBuilder();

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager) {
            return "";
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (null == dhcpInfo) {
            return "";
        }

        // 添加网络类型
        networkInfo.append(NETWORK_TYPE + getNetworkType(context) + "\r\n");

        // 添加IP地址
        networkInfo.append(IP_ADDRESS + SysApi.NetUtils.getIP(context) + "\r\n");

        // 添加MAC
        networkInfo.append(MAC_ADDRESS + getLocalMacAddress(context) + "\r\n");

        // 添加DNS
        networkInfo.append(DNS + intToIp(dhcpInfo.dns1) + "\r\n");

        // 添加DNS备用
        networkInfo.append(DNS_ALTERNATE + intToIp(dhcpInfo.dns2) + "\r\n");

        // 添加网关
        networkInfo.append(GATEWAY + intToIp(dhcpInfo.gateway) + "\r\n");

        // 添加路由表
        networkInfo.append(ROUTE_TABLE + "\r\n" + getRouteTable() + "\r\n");

        // 添加端口表
        networkInfo.append(PORT_TABLE + "\r\n" + getPortTable() + "\r\n");

        return networkInfo.toString();
    }

    // 把整数形式的ip转成字符串
    private static String intToIp(int paramInt) {
        return "" + (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "." + (0xFF & paramInt >> 16) + "."
                + (0xFF & paramInt >> 24);
    }

    // 获取应用版本号
    private static int getCurVersion(Context context) {
        // Falls back to 0 when the package lookup fails.
        int packageCode = 0;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogApi.e(TAG, "getPackageName failed, error message: " + e.getMessage());
        }
        if (null != packageInfo) {
            packageCode = packageInfo.versionCode;
        }
        return packageCode;
    }

    // 获取系统路由表信息，返回字符串（执行linux命令cat /proc/net/route）
    private static String getRouteTable() {
        // The output of cat on /proc/net/route goes into the report as text, in the form dealCMD
        // returns it.
        return dealCMD(new String[]{binPath + "cat", "/proc/net/route"});
    }

    // 获取系统中所有运行的port信息，返回字符串（执行linux命令netstat）
    private static String getPortTable() {
        return dealCMD(new String[]{binPath + "netstat"});
    }

    /**
     * Returns "no network" when there is no WifiManager or connection info, and "mac address is
     * null" when the platform gives no address.
     */
    private static String getLocalMacAddress(Context context) {
        String strMacAddr = "no network";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager) {
            return strMacAddr;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return strMacAddr;
        }
        strMacAddr = wifiInfo.getMacAddress();
        if (strMacAddr == null) {
            strMacAddr = "mac address is null";
        }
        return strMacAddr;
    }

    // 获取系统总内存
    private static String getTotalMemory(Context context) {
        // The size stays 0 when the file cannot be read, so the report then shows a zero size
        // instead of failing.
        String totalMemory = null;
        BufferedReader br = null;
        long size = 0;
        try {
            br = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            String line = br.readLine();
            if (line != null) {
                // 第一行第二列为总内存，单位KB
                String[] text = line.split("\\s+");
                // The first /proc/meminfo line reads like "MemTotal: 2048000 kB"; the second token
                // in kB times 1024 gives 2097152000 bytes, which formatFileSize turns into a
                // readable size.
                size = Integer.valueOf(text[1]).intValue() * 1024L;
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getTotalMemory(): BufferedReader catch failed, error message: " + e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LogApi.e(TAG, "getTotalMemory(): BufferedReader close failed, error message: " + e.getMessage());
                }
            }
        }
        // 换算为可读的大小字符串
        totalMemory = Formatter.formatFileSize(context, size);
        return totalMemory;
    }

    // 删除压缩后的HME日志包
    private static synchronized void deleteHMEEnLog() {
        // Removes the per-trace zips that compressHMELog made; the .log and .txt traces themselves
        // are kept.
        SciLog.d(TAG, "---------------Start deleteHMEEnLog---------------------");
        List<String> allFile = SysApi.FileUtils.getListFiles(getCurrentLogPath(), null, true);
        if (null == allFile || allFile.size() <= 0) {
            return;
        }

        for (String filePath : allFile) {
            // Only HME-prefixed names ending in .zip are deleted, so other archives in the same
            // directory are left alone.
            if (filePath.contains(HMELOG_PREFIX) || filePath.contains(HMELOG_PREFIX_V)) {
                if (filePath.endsWith(ZIP_SUFFIX)) {
                    File sourceFile = new File(filePath);
                    if (!sourceFile.delete()) {
                        SciLog.e(TAG, "copyLog2ZipPath delete failed");
                    }
                }
            }
        }
    }

    // 删除附加路径下的压缩日志包
    private static synchronized void deleteAdditionalPathLog(String pathDir) {
        // Runs after the upload, so the zips made for this request are gone before the next call
        // zips pathDir again.
        SciLog.d(TAG, "---------------Start deleteAdditionalPathLog---------------------");
        List<String> allFile = SysApi.FileUtils.getListFiles(pathDir, null, true);
        if (null == allFile || allFile.size() <= 0) {
            return;
        }

        // Only the zip that compressAdditionalPathLog made of each file goes; the caller's own zips stay.
        for (String filePath : allFile) {
            // The zip is looked up only when the file name has an extension after the last "/",
            // which is exactly when compressLog could build a name for it.
            if (!filePath.endsWith(ZIP_SUFFIX) && filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
                File zipFile = new File(pathDir + File.separator
                        + filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")) + ZIP_SUFFIX);
                if (!zipFile.delete()) {
                    SciLog.e(TAG, "copyLog2ZipPath delete failed");
                }
            }
        }
    }

    // 压缩hme_trace文件到log路径
    private static synchronized void compressHMELog() {
        // Zips every HME trace ending in log or .txt into the current log directory; the upload
        // filter then takes these zips through the "zip" match and skips .pcm traces.
        SciLog.d(TAG, "---------------Start compressHMELog---------------------");
        List<String> allFile = SysApi.FileUtils.getListFiles(getCurrentLogPath(), null, true);
        if (null == allFile || allFile.size() <= 0) {
            return;
        }

        for (String filePath : allFile) {
            if ((filePath.contains(HMELOG_PREFIX) || filePath.contains(HMELOG_PREFIX_V))
                    && (filePath.endsWith(COMPRESS_SUFFIX) || filePath.endsWith(TXT_SUFFIX))) {
                compressLog(filePath, getCurrentLogPath());
            }
        }
    }

    // 压缩附加路径下的文件到该路径
    private static synchronized void compressAdditionalPathLog(String pathDir) {
        // Every file in pathDir other than an existing zip gets its own zip in the same directory,
        // and readyUploadInfo then packs those zips.
        SciLog.d(TAG, "---------------Start compressAdditionalPathLog---------------------");
        List<String> allFile = SysApi.FileUtils.getListFiles(pathDir, null, true);
        if (null == allFile || allFile.size() <= 0) {
            return;
        }

        // A zip already there is the caller's and goes in as it is: zipped onto its own name it would be lost.
        for (String filePath : allFile) {
            if (!filePath.endsWith(ZIP_SUFFIX)) {
                compressLog(filePath, pathDir);
            }
        }

    }

    // 压缩单个日志文件, filePath: 源文件地址， fileAddress： 放置压缩包的地址
    private static void compressLog(String filePath, String fileAddress) {
        // Writes one zip named after the source with its extension replaced by .zip. Without a dot
        // after the last "/", substring throws and the error is only logged, so no zip is made.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            // "trace.log" in any directory becomes "trace.zip" inside fileAddress.
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")) + ".zip";
            String fileLocation = fileAddress + File.separator + fileName;
            File zip = new File(fileLocation);
            File[] srcFile = new File[1];
            srcFile[0] = new File(filePath);
            SysApi.FileUtils.zipFiles(srcFile, zip);
        } catch (Exception e) {
            SciLog.e(TAG, "compressLog() failed! error message : " + e.getMessage());
        }
    }

    // 压缩指定的文件为zip
    private void logZipFiles(List<String> listPath, String zipPath) {
        // Packs the listed files into one zip. An empty list writes nothing, and callers check for
        // the zip's existence because of that.
        File zip = new File(zipPath);
        if (0 == listPath.size()) {
            return;
        }
        List<File> srcList = new ArrayList<File>();
        for (int i = 0; i < listPath.size(); i++) {
            srcList.add(new File(listPath.get(i)));
        }

        Object[] objs = srcList.toArray();
        File[] srcFile = new File[objs.length];
        for (int i = 0; i < objs.length; i++) {
            srcFile[i] = (File) objs[i];
            Log.e("km", "sss[i]" + srcFile[i]);
        }
        // The output is written through SysApi.FileUtils; any earlier archive at zipPath has
        // already been deleted by the callers.
        SysApi.FileUtils.zipFiles(srcFile, zip);
    }

    // 获取SD卡中的日志路径
    public static String getLogPathInSDCard() {
        // These paths come from the native SciSys layer; only the current log path can be
        // overridden from Java.
        return SciSys.getLogPathInSDCard();
    }

    // 获取QoE日志在SD卡中的位置
    private static String getQoePathInSDCard() {
        return SciSys.getLogQoePathInSDCard();
    }

    // 获取QoE包在内部存储区的位置
    private static String getQoePathInWorkPath() {
        return SciSys.getLogQoePathInWorkPath();
    }

    // 获取QoE包的当前位置
    private static String getCurQoePath() {
        return SciSys.getCurLogQoePath();
    }

    /**
     * 获取Log目录
     *
     * @return 路径
     */
    public static String getCurrentLogPath() {
        // mFilePath, set by setLogFileInfo or setCurrentLogPath, takes precedence over the native
        // current log path, and with it every archive and conversion path follows.
        String curLogPath;
        if (!TextUtils.isEmpty(mFilePath)) {
            curLogPath = mFilePath;
        } else {
            curLogPath = SciSys.getCurLogPath();
        }

        return curLogPath;
    }

    public static String getLogPathInWorkPath() {
        return SciSys.getLogPathInWorkPath();
    }

    /**
     * Counts below 2 are rejected with 1 before reaching the native layer.
     */
    public static int setLogFileCount(int fileCount) {
        if (fileCount < 2) {
            return 1;
        } else {
            return SciUplog.setLogFileCount(fileCount);
        }
    }

    /**
     * Passes the flag to the native layer, which decides whether error codes reach
     * sciUplogCbLogErrorCode.
     */
    public static int setLogNtyErrCode(boolean flagValue) {
        return SciUplog.setLogNtyErrCode(flagValue);
    }

    /**
     * 上传结果处理
     *
     * param int 上传结果
     */
    private static void handlerResult(int paramInt, boolean b) {

        // 删除压缩包
        SysApi.FileUtils.deleteFile(getZipPath());
        // All three archives are deleted on every result, success or failure, so a retry always
        // rebuilds them.
        SysApi.FileUtils.deleteFile(getTMPZipPath());
        SysApi.FileUtils.deleteFile(archiveLogPath);
        // Any code other than 900 counts as failure and is reported back with RESULT_FAILED,
        // unless the native side set b.
        switch (paramInt) {
            case UPLOAD_SUCCESS: {
                if (null != mContext) {
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                            "setting_config", Context.MODE_PRIVATE);
                    // A null value removes the saved URL, so the next getLogUrl asks the native
                    // layer again; the crash flag is reset in the same preferences file.
                    sharedPreferences.edit().putString(UPLOAD_LOG_URL_TAG, null).commit();
                    sharedPreferences.edit().putBoolean(CRASH_TAG, false).commit();
                }
            }
            break;

            default: {
                if (!b) {
                    notifyUploadLogResult(RESULT_FAILED);
                }
            }
            break;
        }
    }

    private static int notifyUploadLogResult(int result) {
        return SciUplog.result(result);
    }

    /**
     * Only positive counts and sizes and non-empty strings replace the stored values; closeCache
     * is always overwritten. A null argument changes nothing.
     */
    public static void setLogFileInfo(LogFileInfo logFileInfo) {
        if (logFileInfo != null) {
            if (logFileInfo.fileCount > 0) {
                mFileCount = logFileInfo.fileCount;
            }
            if (logFileInfo.fileSize > 0) {
                mFileSize = logFileInfo.fileSize;
            }
            if (!TextUtils.isEmpty(logFileInfo.fileDir)) {
                mFilePath = logFileInfo.fileDir;
            }
            if (!TextUtils.isEmpty(logFileInfo.fileName)) {
                mFileName = logFileInfo.fileName;
            }
            // The count, size, name and cache flag are only stored here and returned by
            // getLogFileInfo; only fileDir changes behaviour in this class, through
            // getCurrentLogPath.
            mCloseCache = logFileInfo.closeCache;
        }
    }

    /**
     * Returns a new object on each call; fileDir is null until a directory has been set.
     */
    public static LogFileInfo getLogFileInfo() {

        LogFileInfo logFileInfo = new LogFileInfo();
        logFileInfo.fileCount = mFileCount;
        logFileInfo.fileSize = mFileSize;
        logFileInfo.fileDir = mFilePath;
        logFileInfo.fileName = mFileName;
        logFileInfo.closeCache = mCloseCache;
        return logFileInfo;

    }

    /**
     * A path that does not exist is ignored and the previous log directory stays in use.
     */
    public static void setCurrentLogPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            SciLog.d(TAG, "setCurrentLogPath is not exist.");
            return;
        } else {
            mFilePath = path;
        }
    }

    /**
     * The URL is saved with commit, which writes synchronously, so it is on disk before the
     * request broadcast that follows.
     */
    private static void saveUrl(String url) {
        if (mContext == null) {
        	SciLog.e(TAG, "mContext == null");
        } else {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("setting_config",
                    Context.MODE_PRIVATE);
            sharedPreferences.edit().putString(UPLOAD_LOG_URL_TAG, url).commit();
        }
    }

    /**
     * 从配置文件中获取日志上传路径
     */
    private String getLogUrl() {
        // Prefers the URL pushed by the native side and asks SciUplog for a default only when none
        // is stored. It returns "" when both are missing and null without a Context.
        if (mContext == null) {
        	return null;
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        String url = sharedPreferences.getString(UPLOAD_LOG_URL_TAG, "");
        if (TextUtils.isEmpty(url)) {
            String[] output = new String[1];
            // The native call fills the one-element array and returns 0 on success; otherwise url
            // stays "".
            int result = getAutoLogUploadUrl(output);

            if (result == 0) {
                url = output[0];
            }
        }
        return url;
    }

    private static int getAutoLogUploadUrl(String[] outPutUrl) {
        return SciUplog.getUrl(outPutUrl);
    }

    //获取当前机型
    private static void createDeviceInfo(Context context) {
        // fileDir must be set before printInfo, which appends to the file named there; createFile
        // first replaces any old report.
        fileDir = getDeviceInfoSaveFileDir(context);
        createFile(fileDir);
        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append(HARDWARE_MODEL);
        deviceInfo.append("\r\n");
        deviceInfo.append(HARDWARE_MODEL_NAME + getDeviceModel());
        deviceInfo.append("\r\n\r\n\r\n");

        deviceInfo.append(SCREEN_RESOLUTION);
        deviceInfo.append("\r\n");
        deviceInfo.append(SCREEN_RESOLUTION_SIZE + getScreenResolution(context));
        deviceInfo.append("\r\n\r\n\r\n");

        deviceInfo.append(OPERATION_SYSTEM_INFORMATION);
        deviceInfo.append("\r\n");
        deviceInfo.append(OPERATION_SYSTEM_NAME + getOSName());
        deviceInfo.append("\r\n");
        deviceInfo.append(CPU_INFO + getCpuName());
        deviceInfo.append("\r\n");
        deviceInfo.append(MEMORY_SIZE + getTotalMemory(context));
        deviceInfo.append("\r\n\r\n\r\n");

        deviceInfo.append(NETWORK_INFORMATION);
        deviceInfo.append("\r\n");
        // getNetworkInfo may return "", leaving only the banner and blank lines in this section.
        deviceInfo.append(getNetworkInfo(context));
        deviceInfo.append("\r\n\r\n\r\n");

        deviceInfo.append(RCS_INFORMATION);
        deviceInfo.append("\r\n");
        deviceInfo.append(RCS_VERSION + getCurVersion(context));
        deviceInfo.append("\r\n");

        // The report goes out in one write so that its sections stay in order.
        printInfo(deviceInfo.toString());
    }

    /**
     * The report is stored on external storage when an SD card is present, otherwise in the app's
     * private data directory; both paths end in RCS/log/device.info.
     */
    private static String getDeviceInfoSaveFileDir(Context context) {
        String path = null;
        if (SysApi.FileUtils.isExistSDCard()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator
                    + "RCS"
                    + File.separator
                    + "log"
                    + File.separator
                    + "device.info";
        } else {
            path = "/data/data/"
                    + context.getPackageName()
                    + File.separator
                    + "RCS"
                    + File.separator
                    + "log"
                    + File.separator
                    + "device.info";
        }
        return path;
    }

    /**
     * Replaces an existing file with an empty one, or creates it together with its parent
     * directories. Failures are only logged.
     */
    private static void createFile(String filePath) {
        try {
            File storagePathFile = new File(filePath);
            if (storagePathFile.exists()) {
                // If the old file cannot be deleted it stays, and printInfo then appends the new
                // report after the old content.
                boolean delResult = storagePathFile.delete();
                // 如果删除旧文件成功
                if (delResult) {
                    // Here only one directory level is created with mkdir, unlike the new-file
                    // branch below, which uses mkdirs.
                    File dir = new File(storagePathFile.getParent());
                    if (!dir.exists()) {
                        if (!dir.mkdir()) {
                        	LogApi.e(TAG, " createFile mkdir1 failed");
                        }
                    }
                    if (!storagePathFile.createNewFile()) {
                    	LogApi.e(TAG, " createFile createNewFile failed");
                    }
                }
            } else {
                if (!storagePathFile.exists()) {
                    File dir = new File(storagePathFile.getParent());
                    if (!dir.exists()) {
                        if (!dir.mkdirs()) {
                        	LogApi.e(TAG, " createFile mkdir2 failed");
                        }
                    }
                    try {
                        if (!storagePathFile.createNewFile()) {
                        	LogApi.e(TAG, " createFile createNewFile2 failed");
                        }
                    } catch (IOException e) {
                    	LogApi.e(TAG, " createFile createNewFile2 failed, IOException: " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
        	LogApi.e(TAG, " newFile  failed, Exception: " + e.getMessage());
        }
    }

    /**
     * Appends the text and a CRLF to the file at fileDir and creates the file if needed; errors
     * are logged and the writer is always closed.
     */
    private static void printInfo(String content) {
        PrintWriter printWriter = null;
        try {
            File file = new File(fileDir);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                	LogApi.e(TAG, "printInfo createNewFile failed");
                }
            }
            // Opened in append mode, so a report is never truncated here; createFile is what
            // clears the previous one.
            printWriter = new PrintWriter(new FileWriter(file, true));
            printWriter.print(content);
            printWriter.print("\r\n");
        } catch (FileNotFoundException fileException) {
        	LogApi.e(TAG, "printInfo(): new File failed, error message: " + fileException.getMessage());
        } catch (Exception e) {
        	LogApi.e(TAG, "printInfo(): (new FileWriter failed, error message: " + e.getMessage());
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }
}
