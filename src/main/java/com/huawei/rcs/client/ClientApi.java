/*
 * Static entry point that brings up the native client stack once per process and keeps a few
 * persisted flags. initiateApi starts a message-loop thread, builds a log config from UpLogApi and
 * initializes SciSys, retrying once on failure. It then initializes the Usp modules in a fixed
 * order and registers three plugins against the login instance. Only after all that does it store
 * the context and set the init flag. The stored context is shared by the shortcut and tips-version
 * methods, which read and write the setting_config preferences and return fixed answers while it
 * is null; closeApi stops keep-alive and destroys SciSys.
 */
package com.huawei.rcs.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.rcs.login._LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.rcs.utils.SysInfoUtil;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogCfg;
import com.huawei.sci.SciSys;
import com.huawei.usp.UspDma;
import com.huawei.usp.UspHttp;
import com.huawei.usp.UspLogin;
import com.huawei.usp.UspProtocol;
import com.huawei.usp.UspSip;
import com.huawei.usp.UspStg;
import com.huawei.usp.UspStun;
import com.huawei.usp.UspSys;
import com.huawei.uspos.android.UspOsAndroid;

import java.io.File;
import java.util.regex.PatternSyntaxException;

public class ClientApi
{
    
    private static final String TAG = "ClientApi";
    
    private static final String TIPS_VERSION_REGULAR_EXPRESSION = "\\d{1}[.]\\d{1,2}[.]\\d{1,2}[.]\\d{1,5}[-]\\d{8}";
    
    /** 上下文 */
    private static Context mContext;
    
    /**
     * Set near the end of initiateApi, after the native modules are up, and never cleared in this
     * class, so every call after the first completed one returns at the guard.
     */
    private static boolean bInitFlag = false;
    
    /**
     * Handler bound to SAThread's looper; it stays null until that thread has run, which happens
     * asynchronously after initiateApi starts it.
     */
    public static Handler mSAHandler = null;
    
    /***************************************************************************
     * <br>功能简述: 校验版本号的格式是否规范 <br>功能详细描述: 示例：5.3.1.0-02130000 <br>注意: 
     * @param version
     * @return
     ***************************************************************************/
    private static boolean checkVersionStyle(String version)
    {
        // Null yields false without matching, and a caught exception is logged and also yields
        // false, so callers get false for anything that is not a well-formed version.
        try
        {
            if (null != version)
            {
                return version.matches(TIPS_VERSION_REGULAR_EXPRESSION);
            }
        }
        catch (PatternSyntaxException e)
        {
            SciLog.e(TAG, "checkVersionStyle() failed."
                    + "PatternSyntaxException error msg : " + e.getMessage(), e);
        }
        catch (NullPointerException e)
        {
            SciLog.e(TAG, "checkVersionStyle() failed."
                    + "NullPointerException error msg : " + e.getMessage(), e);
        }
        return false;
    }
    
    /**
     * Stops keep-alive with the context stored by initiateApi, then destroys SciSys. bInitFlag and
     * mContext are left unchanged, so a later initiateApi returns at its first check without
     * reinitializing.
     */
    public static void closeApi()
    {
        SysApi.KeepAlive.stopKeepAlive(mContext);
        SciSys.destory();
    }
    
    private static boolean compareVersion(String oldVersion, String newVersion)
    {
        SciLog.i(TAG, "oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        
        if (null == oldVersion || oldVersion.length() <= 0 || null == newVersion
                || newVersion.length() <= 0)
        {
            return false;
        }
        
        // The format check guarantees that both strings contain a hyphen and exactly four numeric
        // fields, so the substring calls and the shared loop index below stay in range.
        if (!checkVersionStyle(oldVersion) || !checkVersionStyle(newVersion))
        {
            return false;
        }
        
        int symbolIndex = oldVersion.indexOf('-');
        oldVersion = oldVersion.substring(0, symbolIndex);
        
        symbolIndex = newVersion.indexOf('-');
        newVersion = newVersion.substring(0, symbolIndex);
        
        String[] oldVersionNum = oldVersion.split("\\.");
        String[] newVersionNum = newVersion.split("\\.");
        
        for (int i = 0, len = oldVersionNum.length; i < len; i++)
        {
            // Fields are compared as integers, not as strings, so 10 ranks above 9.
            if (Integer.valueOf(newVersionNum[i]) > Integer.valueOf(oldVersionNum[i]))
            {
                return true;
            }
            else if (Integer.valueOf(newVersionNum[i]) < Integer.valueOf(oldVersionNum[i]))
            {
                return false;
            }
        }
        
        // All four fields are equal, which does not count as newer.
        return false;
    }
    
    /**
      * <br>功能简述: 获取so的路径
      * <br>注意: 
      * @return
      */
    public static String getLibPath()
    {
        // Pure pass-through to SciSys; no state is kept in this class.
        return SciSys.getLibPath();
    }
    
    /***************************************************************************
     * <br>功能简述: 获取SDK的打包时间 <br>注意: 
     ***************************************************************************/
    public static String getSDKBuildTime()
    {
        return SciSys.getBuildTime();
    }
    
    /***************************************************************************
     * <br>功能简述: 获取RCSE SDK版本号 <br>功能详细描述: SDK的版本号 <br>注意: 
     * @return 版本号，字符串类型，例"1.0.0.0"
     ***************************************************************************/
    public static String getSDKVersion()
    {
        return SciSys.getVersion();
    }
    
    /***************************************************************************
     * <br>功能简述: 初始化客户端 <br>功能详细描述: [重要]初始化客户端接口必须调用该接口 <br>注意: 
     * @param context 上下文
     * @param rootAuth
     ***************************************************************************/
    public static void initiateApi(Context context, String rootAuth)
    {
        // The guard only trips once the whole sequence below has finished and set the flag.
        if (bInitFlag)
        {
            Log.d("SA", "initiateApi has been initial.");
            return;
        }
        
        // Started before anything else; mSAHandler becomes usable once this thread has prepared
        // its looper, regardless of how the rest of this method goes.
        new SAThread().start();
        
        SciLogCfg param = new SciLogCfg();
        // Copies five log settings from UpLogApi into the config that SciSys.init takes;
        // getLogFileInfo is called once per field.
        param.fileCount = UpLogApi.getLogFileInfo().fileCount;
        param.fileSize = UpLogApi.getLogFileInfo().fileSize;
        param.fileName = UpLogApi.getLogFileInfo().fileName;
        param.filePath = UpLogApi.getLogFileInfo().fileDir;
        param.closeCache = UpLogApi.getLogFileInfo().closeCache;
        
        // Creates the hrslog directory directly under the SD card root. mkdir makes only the last
        // level, and a failure is logged without stopping initialization.
        final File logSDPath = new File(SysApi.FileUtils.getSDCardRoot() + "hrslog");
        if (!logSDPath.exists())
        {
            if (!logSDPath.mkdir())
            {
                SciLog.e(TAG, "initiateApi() failed."
                        + "Exception error msg : logSDPath.mkdir() failed");
            }
        }
        
        // A nonzero result triggers one destroy-and-retry below. The retry's own result is not
        // checked, and setup continues either way.
        int initRet = SciSys.init(context, rootAuth, param, -1L);
        SciLog.d(TAG, "ClentApi initiateApi result = " + initRet);
        // 初始化失败重试一次
        if (initRet != 0)
        {
            SciLog.e(TAG, "ClentApi initiateApi failed, try again");
            SciSys.destory();
            SciSys.init(context, rootAuth, param, -1L);
        }
        
        String appPath = FileUtils.getAppPath(context);
        // UspSys is initialized before the other Usp modules, with the app path passed for both
        // path arguments and an Android OS adapter built from the same context.
        UspSys.initial(appPath, appPath, new UspOsAndroid(context));
        
        UspProtocol.initial();
        UspHttp.initial();
        UspSip.initial();
        
        UspLogin.initial();
        // The instance id is looked up after UspLogin.initial and then used to register plugins
        // for UspDma, UspStg and UspStun, each initialized just before its plugin is added.
        int instanceId = UspSys.instanceSolutionGet(_LoginApi.getInstanceId());
        UspDma.initial();
        UspDma.loginAddPlugin(instanceId, 200);
        UspStg.initial();
        UspStg.loginAddPlugin(instanceId, 310);
        UspStun.initial();
        UspStun.loginAddPlugin(instanceId, 300);
        
        SciSys.initCds();
        
        // The context is stored only here, so until initiateApi reaches this point the
        // preference-backed methods below behave as if no context were set.
        mContext = context;
        
        bInitFlag = true;
        
        // 启动保活
        SysApi.KeepAlive.startKeepAlive(context);
        SciLog.d(TAG, "KeepAlive.startKeepAlive");
        
        SysInfoUtil.startPrintSysMemInfo();
    }
    
    /***************************************************************************
     * <br>功能简述: 是否自动创建账号 <br>功能详细描述: 是否自动创建账号 <br>注意: 
     ***************************************************************************/
    public static boolean isAutoCreateAccount()
    {
        return SciCfg.getIsRCSEA();
    }
    
    /***************************************************************************
     * <br>功能简述: 是否已创建桌面快捷方式 <br>功能详细描述: 是否已创建桌面快捷方式 <br>注意: 
     * @return true：已添加，false：没有添加
     ***************************************************************************/
    public static boolean isExistShortCut()
    {
        // Without a stored context this reports true, while a context whose preferences lack the
        // key reports false.
        if (null == mContext)
        {
            SciLog.d(TAG, "isExistShortCut(), mContext = null failed.");
            return true;
        }
        
        // Reads the same setting_config file that SettingsApi uses, under the key written by
        // setShortCutFlag.
        return mContext.getSharedPreferences("setting_config",
                Context.MODE_PRIVATE).getBoolean("key_create_short_cut", false);
    }
    
    /***************************************************************************
     * <br>功能简述: 获取当前版本提示版本号是否发生变化 <br>注意: 
     * @return
     ***************************************************************************/
    public static boolean isTipsVersionChanged()
    {
        if (null == mContext)
        {
            SciLog.d(TAG, "getTipsVersionChanged(), mContext = null failed.");
            return false;
        }
        
        final String soFileVersion =
                mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
                        .getString("tips_version_key",
                                "0.0.0.0-02230000");
        return compareVersion(soFileVersion, "1.2.88.12-02230000");
    }
    
    /**
     *  是否版本变化
     */
    public static boolean isVersionChanged()
    {
        // SciSys.isVersionChanged is queried once for the log and again for the return value.
        SciLog.d("SA", "isVersionChanged = %b", SciSys.isVersionChanged());
        return SciSys.isVersionChanged();
    }
    
    /***************************************************************************
     * <br>功能简述: 保存当前版本提示 <br>注意: 
     * @param tipVersion
     ***************************************************************************/
    public static void saveCurTipVersion(String tipVersion)
    {
        // With no context nothing is written. The value is stored as given without a format check,
        // and a malformed one later makes isTipsVersionChanged return false. commit writes
        // synchronously.
        if (null == mContext)
        {
            SciLog.d(TAG, "saveCurTipVersion(), mContext = null failed.");
            return;
        }
        
        mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
                .edit()
                .putString("tips_version_key", tipVersion)
                .commit();
    }
    
    /**
      * <br>功能简述: 设置so的路径
      * <br>注意: 
      * @param libPath
      */
    public static void setLibPath(String libPath)
    {
        SciSys.setLibPath(libPath);
    }
    
    /***************************************************************************
     * <br>功能简述: 是否已创建桌面快捷方式 <br>功能详细描述: 是否已创建桌面快捷方式 <br>注意: 
     * @param bFlag
     ***************************************************************************/
    public static void setShortCutFlag(boolean bFlag)
    {
        // Drops the flag when no context is stored; otherwise it commits the flag synchronously to
        // setting_config.
        if (null == mContext)
        {
            SciLog.e(TAG, "setShortCutKey(), mContext = null failed.");
            return;
        }
        
        mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("key_create_short_cut", bFlag)
                .commit();
    }
    
    /**
     * Message-loop thread: it prepares a Looper, publishes a Handler bound to it through
     * mSAHandler, then blocks in Looper.loop handling whatever is posted to that handler.
     */
    private static class SAThread extends Thread
    {
        @Override
        public void run()
        {
            setName("SAThread");
            Looper.prepare();
            
            // The no-argument Handler constructor binds to the current thread's looper, so it has
            // to come after Looper.prepare.
            mSAHandler = new Handler();
            
            Looper.loop();
        }
    }
}
