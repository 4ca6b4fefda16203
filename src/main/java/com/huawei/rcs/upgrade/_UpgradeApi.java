package com.huawei.rcs.upgrade;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciUpgrade;
import com.huawei.sci.SciUpgradeCb;
import com.huawei.usp.UspDma;
import com.huawei.usp.UspMessage;

import java.util.Locale;

/**
 * Shared static state for the upgrade flow. mContext, the allocated object id, the retry counter
 * and the locale overrides all live here, so the class is effectively a singleton and is not
 * guarded against concurrent use.
 */
public class _UpgradeApi {
  
  private static final String TAG = _UpgradeApi.class.getName();
  
  /**
   * Broadcast data key, for upgrade.
   */
  public static final String UPGRADE_NAME = "upgrade_name"; 
  /**
   * Broadcast data key, for the new version.
   */
  public static final String VERSION = "key_version"; 
  /**
   * Broadcast data key, for notification.
   */
  public static final String DONT_REMIND = "key_dont_remind"; 
  
  /**
   * Broadcast action for the new version.
   */
  public static final String NEW_VERSION_UPGRADE_NAME = "com.huawei.rcs.upgrade.NEW_VER_NOTIFICATION";
  /**
   * Broadcast data key. Result of checking for update.
   */
  public static final String EXTRA_CHECK_RESULT = "upgradeCheckResult";
  
  /**
   * manual upgrade.
   */
  public static final String MANUAL_UPGRADE = "manualUpgrade";
  /**
   * Broadcast data key for a manual upgrade.
   */
  public static final String EXTRA_MANUAL_UPGRADE = "manualUpgrade";
  /**
   * Broadcast data key. The result of upgrade information is stored in it.
   */
  public static final String EXTRA_DM_UPGRADE_INFO = "dmUpgradeInfo";
  /**
   * Broadcast action for checking whether the upgrade needs to be performed.
   */
  public static final String UPGRADE_CHECK_RESULT_NAME = "com.huawei.rcs.upgrade.CHECK_RESULT";
  /**
   * Force upgrade flag.
   */
  public static final int FORCED_UPDATE_FLAG = 1;
  /**
   * Result. success
   */
  public static final int RESULT_CODE_OK = 0;
  /*
   * Result. failed
   */
  public static final int RESULT_CODE_FAILED = 1;
  /**
   * Result. server disconnect
   */
  public static final int RESULT_CODE_SERVER_DISCONNECT = 2;
  /**
   * Result. being checking
   */
  public static final int REULT_CODE_CHECKING = 3;
  /**
   * Result. unknown
   */
  public static final int RESULT_CODE_UNKNOWN = 255;

  /**
   * Result code. check OK, no upgrade
   * @hide
   */
  public static final int NOTIFY_CODE_NO_NEW_VER = 0;
  /**
   * Result code. check timeout
   * @hide
   */
  public static final int NOTIFY_CODE_TIMEOUT = 1;
  /**
   * Result code . unknown error
   * @hide
   */
  public static final int NOTIFY_CODE_UNKNOWN = 255;
  
  /**
   * User cancelled the upgrade.
   */
  public static final int RESULT_USERCANCEL =902;
  
  /**
   * Network error during the upgrade.
   */
  public static final int RESULT_NETERROR = 903;
  
  /**
   * Perform MD5 check on the upgrade file, but the check failed.
   */
  public static final int RESULT_MD5ERROR = 905;
  
  public static final int RESULT_FAIL = 952;
  
  public static void close(){
  }
  /**
   * Checks whether the upgrade needs to be performed again in non-authorization status.
   * @param currentVer Source version
   * @return Indicates whether the API call is successful.
   */
  public static int checkNewVersionNonAuth(String currentVer) {
    // The object id is allocated once and reused for every later check; 0 means not yet allocated.
    if(uspUpgradeId == 0) {
      uspUpgradeId = UspDma.objAlloc(_LoginApi.getInstanceId(), 0);
    }
    SciUpgrade.initDmCfg();
    // The version is saved so that toBroadcastResult can repeat the same check after switching
    // servers.
    _UpgradeApi.curVersion = currentVer;
    UspMessage message = new UspMessage(_LoginApi.getInstanceId(), 70, 0, uspUpgradeId, 9); 
    message.addString(12, curVersion);
    return message.send();
  }
  
  /**
   * Checks whether the upgrade needs to be performed.
   * @return   Indicates whether the API call is successful.
   */
  public static int checkUpgrade(){
    return SciUpgrade.check();
  }
  
  /**
   * Fills the one-element arrays with output from the native layer. Returns -1 on any exception,
   * leaving the arrays unfilled, so callers may see null in chgDes[0].
   */
  private static int getUpgradeMeg(String[] upgradeVersion, String[] upgradeDataUrl, String[] changeDescription){
    try{
      String strLang , strRegionCode;
            if(Language != null){
        strLang=Language;
      } else{
        strLang= Locale.getDefault().getLanguage();
      }
            if(Country != null){
              strRegionCode=Country;
            } else {
              strRegionCode= Locale.getDefault().getCountry();
            }
            SciLog.d(TAG, "getUpgradeMeg() enter, lang = " + strLang + ", regionCode = " + strRegionCode);
            
            return SciUpgrade.getUpgradePackageInfo(strLang, strRegionCode, 
                                  upgradeVersion, upgradeDataUrl, changeDescription);
    }catch(Exception e){
        	SciLog.e(TAG, "getUpgradeMeg() error: ", e);
    }
    return -1;
  }
  
  public static void initialApi(Context context){
    mContext = context;
        SciUpgradeCb.setCallback(sciUpgradeCb);
  }
  
  /**
   * Checks whether upgrading.
   * @return Indicates whether the API call is successful.
   */
  public static boolean isCheckingForUpgradte(){
    return SciUpgrade.isChecking();
  }
  
  /**
   * Notifies the result of upgrade.
   * @param upgradeResult Upgrade result
   */
  public static int notifyUpgradeResult(int upgradeResult){
    return SciUpgrade.result(upgradeResult);
  }
  
  public static void setCountry(String country){
    Country=country;
  }
  
  public static void setLanguage(String language){
    Language=language;
  }
  
  private static String Language = null;
  private static String Country = null;
  /**
   * Swaps config pairs 1 and 2 with pairs 91 and 92, so calling it twice restores the first
   * server.
   */
  public static void switchIP() {
    String oldIP = SciLogin.getCfgValue(1, Integer.MAX_VALUE);
    String oldPort = SciLogin.getCfgValue(2, Integer.MAX_VALUE);
    String currentIP = SciLogin.getCfgValue(91, Integer.MAX_VALUE);
    String currentPort = SciLogin.getCfgValue(92, Integer.MAX_VALUE);
    SciLogin.setCfgValue(1, Integer.MAX_VALUE, currentIP);
    SciLogin.setCfgValue(2, Integer.MAX_VALUE, currentPort);
    SciLogin.setCfgValue(91, Integer.MAX_VALUE, oldIP);
    SciLogin.setCfgValue(92, Integer.MAX_VALUE, oldPort);
    SciLog.d(TAG, "The current IP is switched to " + currentIP + " :" + currentPort);
  }

  private static void startUpgradeBroadcast(String newVersion, String url,
      String urlMd5, String url2, String url2Md5, int force, String newVersionDesc) {
    Intent intent = new Intent(UpgradeApi.EVENT_UPGRADE_NEW_VERSION);
    // This flag has no effect on a local broadcast; it only matters for activity starts.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    UpgradeInfo upgradeInfo = new UpgradeInfo(newVersion, url, urlMd5,
        url2, url2Md5, force, newVersionDesc);
    intent.putExtra(UpgradeApi.PARAM_UPGRADE_INFO, upgradeInfo);
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
  }

  private static void startUpgradeCheckResultBroadcast(int iResult) {
    SciLog.d(TAG, "access startUpgradeCheckResultBroadcast send the upgrade check result broadcast, iResult is " + iResult);
    Intent intent = new Intent(UpgradeApi.EVENT_UPGRADE_CHECK_RESULT);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(UpgradeApi.PARAM_UPGRADE_CHECK_RESULT, iResult);
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
  }

  /**
   * On the first failure (iResult other than 0), it switches servers and retries once without
   * broadcasting. The next result, or any success, is broadcast and the counter is reset, so there
   * is at most one retry per check.
   */
  public static void toBroadcastResult(int iResult) {
    if (upgradeCheckNonAuthTimes == 0 && iResult != 0) {
      switchIP();
      upgradeCheckNonAuthTimes++;
      checkNewVersionNonAuth(curVersion);
      SciLog.d(TAG, "upgradeCheckNonAuthTimes is " + upgradeCheckNonAuthTimes + ", curVersion is " + curVersion);
    } else {
      startUpgradeCheckResultBroadcast(iResult);
      upgradeCheckNonAuthTimes = 0;
    }
  }

  public static void toBroadcastUpgradeInfo(String newVersion, String url,
      String urlMd5, String url2, String url2Md5, int force, String newVersionDesc) {
    // The counter is reset here too, so a later check may again retry once.
    startUpgradeBroadcast(newVersion, url, urlMd5, url2, url2Md5, force, newVersionDesc);
    upgradeCheckNonAuthTimes = 0;
  }

  private static int uspUpgradeId = 0;
  private static int upgradeCheckNonAuthTimes = 0;
  private static String curVersion = null;
  
  private static SciUpgradeCb.Callback sciUpgradeCb = new SciUpgradeCb.Callback() {
    @Override
    public void sciUpgradeCbUpgradeCheckNotify(int iResult) {
      SciLog.d(TAG, "access sciUpgradeCbUpgradeCheckNotify, iResult is " + iResult);
     // Broadcasts directly, without going through toBroadcastResult, so results from this path
     // never trigger a server switch.
     startUpgradeCheckResultBroadcast(iResult);
    }

    @Override
    public void sciUpgradeCbUpgradeNotify(String strNewVersion, String strUrl, String strUrlMd5, 
        String strUrl2, String strUrl2Md5, int bForceUpgrade) {
      SciLog.d(TAG, "access sciUpgradeCbUpgradeNotify");
      String[] chgDes = new String[1];
      String[] changeVer = new String[1];
      String[] changeDownloadUrl = new String[1];
      // The return code is ignored. Only the description is used; the version and URL passed in to
      // this method take priority over those fetched here.
      getUpgradeMeg(changeVer, changeDownloadUrl, chgDes);
      SciLog.d(TAG, "newVersion = " + strNewVersion +", url = " + strUrl
          + ", urlMd5 = " + strUrlMd5 + ", url2 = " + strUrl2 
          + ", url2Md5 = " + strUrl2Md5 
          + ", bForceUpgrade = " + bForceUpgrade 
          + ",chgDes[0] = " + chgDes[0]);
      startUpgradeBroadcast(strNewVersion, strUrl, strUrlMd5, strUrl2, strUrl2Md5, bForceUpgrade, chgDes[0]);
    }
  };
  
  private static Context mContext;
}
