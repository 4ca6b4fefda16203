package com.huawei.rcs.upgrade;

import android.content.Context;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciUpgrade;

/**
 * The public face of the upgrade module. Results come back to the app as local broadcasts, so init
 * must run first with a Context, otherwise the callbacks have nothing to broadcast with.
 */
public class UpgradeApi {
   /**
    *  Broadcast action for checking whether the upgrade needs to be performed.
    */
    public static final String EVENT_UPGRADE_CHECK_RESULT = "com.huawei.rcs.upgrade.CHECK_RESULT";
    /**
     * Broadcast action for the new version.
     */
    public static final String EVENT_UPGRADE_NEW_VERSION = "com.huawei.rcs.upgrade.NEW_VERSION";
    
   /**
     * Broadcast data key. check result
     */
    public static final String PARAM_UPGRADE_CHECK_RESULT = "check_result";
   /**
     * Broadcast data key. upgrade information
     */
    public static final String PARAM_UPGRADE_INFO = "upgrade_info";
    
    /**
     * Result. success
     */
    public static final int RESULT_OK = 0;
    /**
     * Result. failed
     */
    public static final int RESULT_FAILED = 1;
    /**
     * Result. server disconnect
     */
    public static final int RESULT_SERVER_DISCONNECT = 2;
    /**
     * Result. being checking
     */
    public static final int RESULT_CHECKING = 3;
    /**
     * unknown
     */
    public static final int RESULT_UNKNOWN = 255;
    
    /**
     * Force upgrade status
     */
    public static final int STATUS_FORCED_UPDATE = 1;
    
    /**
     *User cancelled the upgrade.
     */
    public static final int UPGRADE_RESULT_USERCANCEL = 902;
    
    /**
     * Result code. check OK, no upgrade
     * @hide
     */
    public static final int CHECK_RESULT_NO_NEW_VERSION = 0;
    /**
     * Result code. check timeout
     * @hide
     */
    public static final int CHECK_RESULT_TIMEOUT = 1;
    /**
     * Result code. unknown error
     * @hide
     */
    public static final int CHECK_RESULT_UNKNOWN = 255;
    
    /**
     * Checks whether the upgrade needs to be performed.
     * @return  Indicates whether the API call is successful. The value is execution result code. 0: success
     */
    public static int checkNewVersion(){
      SciLog.logApi("UpgradeApi", "checkNewVersion");
      // Returns at once with a call result code. The actual outcome arrives later as an
      // EVENT_UPGRADE_CHECK_RESULT broadcast.
      return SciUpgrade.check();
    }
    
    /**
     * Checks whether the upgrade needs to be performed again in non-authorization status.
     * @param currentVer Version.(source version)
     * @return  Indicates whether the API call is successful. The value is execution result code. 0: success
     */
    public static int checkNewVersionNonAuth(String currentVer){
      SciLog.logApi("UpgradeApi", "checkNewVersionNonAuth");
      // If the first attempt fails, it is retried once against the alternate server before the
      // result is broadcast.
      return _UpgradeApi.checkNewVersionNonAuth(currentVer);
    }
  
    /**
     * Obtains the upgrade checking status.
     * @return  Checking status
     * true:Checking for update.
     * false:Not checking for update.
     */
    public static boolean getCheckingStatus(){
      return SciUpgrade.isChecking();
    }
  
    /**
     * Initiates DM.
     * @param context  Application context
     */
    public static void init(Context context){
        // Installs the native upgrade callback and keeps the context used for every later
        // broadcast.
        _UpgradeApi.initialApi(context);
    }
    
    /**
     * Notifies the result of upgrade.
     * @param upgradeResult Upgrade result
     */
    public static int notifyUpgradeResult(int upgradeResult){
        return _UpgradeApi.notifyUpgradeResult(upgradeResult);
    }
    
    /**
     * Sets the language to be upgraded from.
     * @param language Language
     * @param country Country
     */
    public static void setLanguageAndCountry(String language, String country){
        // A null value for either argument leaves the device locale in use for that part when
        // package info is fetched.
        SciLog.logApi("", "Set DM language :" + language +
                        ", country :" + country);
        _UpgradeApi.setLanguage(language);
        _UpgradeApi.setCountry(country);
    }
}
