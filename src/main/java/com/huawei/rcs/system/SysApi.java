package com.huawei.rcs.system;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.rcs.utils.SysInfoUtil;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciXBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * System-related Application Programming Interface (API) settings and utilities.
 */
public class SysApi {

    /**
     * Auto Start Tag
     **/
    public static final String AUTO_STARTED = "key_auto_started";

    /**
     * Crash Message Tag:
     **/
    public static final String CRASH_TAG = "crash_tag";

    /**
     * Application Programming Interface (API) operation result: Success
     **/
    /** @hide */
    public static final int ZOK = 0;

    /**
     * Application Programming Interface (API) operation result: Failure
     **/
    /** @hide */
    public static final int ZFAILED = 1;

    /**
     * Application Programming Interface (API) constant value: Major type: Android
     **/
    /** @hide */
    public static final String VALUE_MAJOR_TYPE_OS_ANDROID = "23";

    /**
     * Application Programming Interface (API) constant value: Major type: IOS
     **/
    /** @hide */
    public static final String VALUE_MAJOR_TYPE_OS_IOS = "10";

    /**
     * Application Programming Interface (API) constant value: Major type: Windows
     **/
    /** @hide */
    public static final String VALUE_MAJOR_TYPE_OS_WINDOWS = "01";

    /**
     * Application Programming Interface (API) constant value: Major type: Linux
     **/
    /** @hide */
    public static final String VALUE_MAJOR_TYPE_OS_LINUX = "02";

    /**
     * Application Programming Interface (API) constant value: Major type: RCS application
     **/
    /** @hide */
    public static final String VALUE_MAJOR_TYPE_APP_RCS = "00";

    /**
     * Application Programming Interface (API) constant value: Major type: UC application
     **/
    /** @hide */
    public static final String VALUE_MAJOR_TYPE_APP_UC = "01";

    /**
     * Application Programming Interface (API) constant value: Major type: Reserved
     **/
    /** @hide */
    public static final String VALUE_MAJOR_TYPE_APP_RESERVE = "00";

    /**
     * Application Programming Interface (API) constant value: Major type: IPC application
     **/
    /** @hide */
    public static final String VALUE_MAJOR_TYPE_APP_IPC = "03";

    /**
     * Application Programming Interface (API) constant value: Device type: PC
     **/
    /** @hide */
    public static final String VALUE_MAJOR_TYPE_PLATFORM_PC = SysApi.VALUE_MAJOR_TYPE_OS_WINDOWS;

    /**
     * Application Programming Interface (API) constant value: Device type: Mobile phone
     **/
    /** @hide */
    public static final String VALUE_MAJOR_TYPE_PLATFORM_MOBILE = SysApi.VALUE_MAJOR_TYPE_OS_LINUX;

    /**
     * Application Programming Interface (API) constant value: Device type: PAD
     **/
    /** @hide */
    public static final String VALUE_MAJOR_TYPE_PLATFORM_PAD = "03";

    /**
     * Application Programming Interface (API) constant value: Device type: CAMERA
     **/
    /** @hide */
    public static final String VALUE_MAJOR_TYPE_PLATFORM_CAMERA = "05";

    /**
     * Application Programming Interface (API) constant value: Device type: STB
     **/
    /** @hide */
    public static final String VALUE_MAJOR_TYPE_PLATFORM_STB = "04";

    /**
     * Application Programming Interface (API) constant value: Authentication algorithm: MD5
     **/
    public static final int VALUE_SYNCML_AUTH_ALGORITHM_MD5 = 0x00;

    /**
     * Application Programming Interface (API) constant value: Authentication algorithm: SHA256
     **/
    public static final int VALUE_SYNCML_AUTH_ALGORITHM_SHA256 = 0x01;

    /**
     * Notify filter: All
     **/
    public static final int NOTIFY_FILTER_ALL = 0x01;

    /**
     * Notify filter: User-Agent product name
     **/
    /** @hide */
    public static final int NOTIFY_FILTER_USER_AGENT_PRODUCT_NAME = 0x02;

    /**
     * Notify filter: None
     **/
    public static final int NOTIFY_FILTER_NONE = 0x03;

    /**
     * Broadcast message related to network connection
     **/
    public static final String EVENT_SYS_RECV_NOTIFY_MSG = "event_sys_recv_notify_msg";

    /**
     * Event parameter related to network connection
     **/
    /** @hide */
    public static final String PARAM_SYS_NOTIFY_EVENT = "param_sys_notify_event";

    /**
     * Preference key: RCS login
     **/
    public static final String RCS_LOGIN = "key_rcs_login";

    /**
     * DM address: Public user identity
     **/
    public static final String DM_RCS_IMPU = " ./3GPP_IMS/RCS/Public_user_identity_List/1/Public_user_identity";

    /**
     * DM address: User passWord
     **/
    public static final String DM_RCS_USERPWD = "./3GPP_IMS/RCS/Ext/RCS/UserPwd";

    /**
     * DM address: Maximum size of the file transmitted in a mass message
     **/
    public static final String DM_MASS_FILE_MAXSIZE = "./HuaweiExt/IM/MassFileMaxSize";

    /**
     * DM address: Maximum number of mass message members
     */
    public static final String DM_MASSMSG_MEMBER_MAXSIZE = "./IM/RCS/Ext/RCS/MassMsgMemberMaxSize";

    /**
     * DM address: Whether to support mass messages
     **/
    public static final String DM_IM_SUPPORT_MASSMESSAGE = "./HuaweiExt/IM/Supportmass";

    /**
     * DM address: Version information
     **/
    public static final String DM_VERS_VERSION = "./HuaweiExt/VERS/version";

    /**
     * DM address: Support for VoLTE
     **/
    public static final String DM_COMMON_SUPPORTVOLTE = "./HuaweiExt/Common/SupportVoLTE";

    /**
     * DM address: RCS application module
     **/
    public static final String DM_COMMON_RCSMODULES = "./HuaweiExt/Common/RCSModules";

    /**
     * DM address: Network Address Book (NAB) server address
     **/
    public static final String DM_OPENAPI_NABSERVERADDR = "./HuaweiExt/OpenApi/NABServerAddr";

    /**
     * DM address: Network Address Book (NAB) server address type
     **/
    public static final String DM_OPENAPI_NABSERVERADDRTYPE = "./HuaweiExt/OpenApi/NABServerAddrType";

    /**
     * DM address: SSO server address
     **/
    /** @hide */
    public static final String DM_OPENAPI_SSOSERVERADDR = "./HuaweiExt/OpenApi/SSOServerAddr";

    /**
     * DM address: SSO server address type
     **/
    /** @hide */
    public static final String DM_OPENAPI_SSOSERVERADDRTYPE = "./HuaweiExt/OpenApi/SSOServerAddrType";

    /**
     * DM address: Client configuration parameter
     **/
    public static final String DM_OPENAPI_DEVCFG = "./HuaweiExt/OpenApi/DevCfgParam";

    /**
     * DM address: Store address
     **/
    public static final String DM_OPENAPI_STOREADDRESS = "./HuaweiExt/OpenApi/StoreAddressParam";

    /**
     * DM address: Store access mode
     **/
    public static final String DM_OPENAPI_STOREACCESS = "./HuaweiExt/OpenApi/StoreAccessParam";

    /**
     * DM address: Whether to automatically upload Uplog files
     **/
    public static final String DM_OPENAPI_ISSUPPORTAUTOUPLOG = "./HuaweiExt/OpenApi/IsSupportAutoUplog";

    /**
     * DM address: NTP server parameter
     **/
    /** @hide */
    public static final String DM_OPENAPI_NTPSERVER = "./HuaweiExt/OpenApi/NTPServerParam";

    /**
     * DM address: Private user identity
     **/
    public static final String DM_OPENAPI_IMPI = "./3GPP_IMS/RCS/Private_user_identity";

    /**
     * DM address: Remote delivery timeout duration for online messages
     **/
    public static final String DM_OPENAPI_DELIVERY_TIMEOUT = "./APPLICATION/joyn/deliveryTimeout";

    /**
     * DM address: IM store-and-forward warning
     **/
    public static final String DM_OPENAPI_IMWARNSF = "./IM/RCS/Ext/RCS-e/imWarnSF";

    /**
     * DM address: MaxSize_IMShare
     **/
    public static final String DM_OPENAPI_MAXSIZEIMAGESHARE = "./3GPP_IMS/RCS/MaxSizeImageShare";

    /**
     * DM address: Maximum video share duration
     **/
    public static final String DM_OPENAPI_MAXTIMEVIDEOSHARE = "./3GPP_IMS/RCS/MaxTimeVideoShare";

    /**
     * DM address: Maximum ad hoc group size
     **/
    public static final String DM_OPENAPI_MAX_ADHOC_GROUP_SIZE = "./IM/RCS/Ext/RCS-e/max_adhoc_group_size";

    /**
     * DM address: Maximum message size for one-to-one chats
     **/
    public static final String DM_OPENAPI_MAXSIZE1TO1IM = "./IM/RCS/Ext/RCS-e/maxSize1to1Im";

    /**
     * DM address: Maximum message size for group chats
     **/
    public static final String DM_OPENAPI_MAXSIZEGROUPIM = "./IM/RCS/Ext/RCS-e/maxSizeGroupIm";

    /**
     * DM address: Maximum size of the file that can be shared
     **/
    public static final String DM_OPENAPI_MAXSIZEFILETR = "./IM/RCS/Ext/RCS/MaxSizeFileTr";

    /**
     * DM address: Automatic acceptance of group chats
     **/
    public static final String DM_OPENAPI_GROUP_AUTACCEPT = "./IM/RCS/Ext/RCS-e/AutAcceptGroupChat";

    /**
     * DM address: Automatic acceptance of chats
     **/
    /** @hide */
    public static final String DM_OPENAPI_AUTACCEPT = "./IM/RCS/Ext/RCS-e/AutAccept";

    /**
     * DM address: IM capability always on
     **/
    /** @hide */
    public static final String DM_OPENAPI_IMCAPALWAYSON = "./IM/RCS/Ext/RCS-e/imCapAlwaysON";

    /**
     * DM address: Automatic acceptance of file transfers
     **/
    /** @hide */
    public static final String DM_OPENAPI_FTAUTACCEPT = "./IM/RCS/Ext/RCS-e/ftAutAccept";

    /**
     * DM address: File transfer capability always on
     **/
    public static final String DM_OPENAPI_FTCAPALWAYSON = "./IM/RCS/Ext/RCS-e/fileCapAlwaysON";

    /**
     * DM address: Default file transfer mechanism
     **/
    public static final String DM_OPENAPI_FTDEFAULTMECH = "./APPLICATION/IM/ftDefaultMech";

    /**
     * DM address: HTTP file transfer capability always on
     **/
    public static final String DM_OPENAPI_FTHTTPCAPALWAYSON = "./APPLICATION/joyn/ftHTTPCapAlwaysOn";

    /**
     * DM address: Warning size of File Transfer (FT) files
     **/
    /** @hide */
    public static final String DM_OPENAPI_FTWARNSIZE = "./IM/RCS/Ext/RCS-e/ftWarnSize";

    /**
     * DM address: Whether to enable file transfer Store and Forward
     **/
    public static final String DM_OPENAPI_FT_STANDFW_ENABLED = "./APPLICATION/IM/ftStAndFwEnabled";

    /**
     * DM address: Message capabilities validity
     **/
    /** @hide */
    public static final String DM_OPENAPI_MSG_CAP_VALIDITY = "./CapDiscovery/Ext/RCS-e/msgCapValidity";

    /**
     * DM address: IM session start
     **/
    public static final String DM_OPENAPI_IMSESSIONSTART = "./IM/RCS/Ext/RCS-e/imSessionStart";

    /**
     * DM address: Messaging UX
     **/
    /** @hide */
    public static final String DM_OPENAPI_MESSAGING_UX = "./APPLICATION/joyn/messagingUX";

    /**
     * DM address: Profile Application Server (AS) address
     **/
    /** @hide */
    public static final String DM_OPENAPI_PROFILEASADDR = "./HuaweiExt/OpenApi/ProfileASAddr";

    /**
     * DM address: Profile AS address type
     **/
    /** @hide */
    public static final String DM_OPENAPI_PROFILEASADDRTYPE = "./HuaweiExt/OpenApi/ProfileASAddrType";

    /**
     * DM address: Public Account AS address
     **/
    /** @hide */
    public static final String DM_OPENAPI_PUBLICACCOUNTASADDR = "./HuaweiExt/OpenApi/PublicAccountASAddr";

    /**
     * DM address: Public Account AS address type
     **/
    /** @hide */
    public static final String DM_OPENAPI_PUBLICACCOUNTASADDRTYPE = "./HuaweiExt/OpenApi/PublicAccountASAddrType";

    /**
     * DM address: Title of the notification message
     **/
    public static final String SHOW_MESSAGE_TITLE = "./HuaweiExt/MSG/title";

    /**
     * DM address: Content of the notification message
     **/
    public static final String SHOW_MESSAGE_VALUE = "./HuaweiExt/MSG/message";

    /**
     * DM address: Accept button of the notification message
     **/
    public static final String SHOW_MESSAGE_ACCEPT_BTN = "./HuaweiExt/MSG/Accept_btn";

    /**
     * DM address: Reject button of the notification message
     **/
    public static final String SHOW_MESSAGE_REJECT_BTN = "./HuaweiExt/MSG/Reject_btn";

    /**
     * Preference key marking that the shortcut has been created
     **/
    public static final String KET_CREATE_SHORT_CUT = "key_create_short_cut";

    /**
     * Version string for tips
     **/
    public static final String TIPS_VERSION = "1.2.88.12" + SysApi.VERSION_SUFFIX;

    /**
     * Tag for the TIPs version
     **/
    public static final String TIPS_VERSION_KEY = "tips_version_key";

    /**
     * Configuration file flag
     **/
    public static final String SETTING_CONFIG = "setting_config";

    /**
     * Default storage path of files
     */
    public static final String DEFAULT_FILE_STORED_LOCATION = FileUtils.getSaveFilePath();

    private static final String DEFAULT_STORE_PATH = "RCS";
    /**
     * Default storage path of the compressed file
     */
    private static final String DEFAULT_COMPRESSED_STORE_PATH = FileUtils.getSaveFilePath() + "/Compressed/";
    private static final String VERSION_SUFFIX = "-02230000";

    private static final String TAG = SysApi.class.getSimpleName();
    private static final String loopbackIp = "lo";
    private static final String usbNetWork = "usb";
    private static final String[] NAMES_3G_AND_2G = {"ccmni", "cc2mni", "eth", "ppp", "rmnet"};

    /**
     * Generates a random AES initialization vector.
     *
     * @return String Result
     */
    public static String CreatRandAesIv() {
        return SciSys.CreatRandAesIv();
    }

    /**
     * Encrypts the joint user data.
     *
     * @param srcType  Source type of the data to be encrypted
     * @param jointVal data info to be encrypted
     * @return String Encrypted data, or null on failure
     */
    public static String EncryptJointData(int srcType, SysJointInfo jointVal) {
        String result = null;

        // A zero handle means the native buffer could not be created, so null is returned and
        // nothing needs freeing.
        long xBuffer = SciXBuffer.XBufCreate("SysJointInfo");
        if (0 == xBuffer) {
            LogApi.e(TAG, "EncryptJointData SciXBuffer.XBufCreate failed!");
            return result;
        }

        // Field indexes 0 to 14 fix the layout that the native encryption reads. Every getter must
        // return non-null, because each .length() call dereferences the value.
        SciXBuffer.XBufAddStrWithLen(xBuffer, 0, jointVal.getParam_A(), jointVal.getParam_A().length());
        SciXBuffer.XBufAddStrWithLen(xBuffer, 1, jointVal.getPhone(), jointVal.getPhone().length());
        SciXBuffer.XBufAddStrWithLen(xBuffer, 2, jointVal.getFix(), jointVal.getFix().length());
        SciXBuffer.XBufAddStrWithLen(xBuffer, 3, jointVal.getParam_B(), jointVal.getParam_B().length());
        SciXBuffer.XBufAddStrWithLen(xBuffer, 4, jointVal.getParam_SRC(), jointVal.getParam_SRC().length());
        SciXBuffer.XBufAddStrWithLen(xBuffer, 5, jointVal.getNonce(), jointVal.getNonce().length());
        SciXBuffer.XBufAddStrWithLen(xBuffer, 6, jointVal.getSmsCode(), jointVal.getSmsCode().length());
        SciXBuffer.XBufAddStrWithLen(xBuffer, 7, jointVal.getPasswdLen(), jointVal.getPasswdLen().length());
        SciXBuffer.XBufAddStrWithLen(xBuffer, 8, jointVal.getPasswd(), jointVal.getPasswd().length());
        SciXBuffer.XBufAddStrWithLen(xBuffer, 9, jointVal.getInviteCodeLen(), jointVal.getInviteCodeLen().length());
        SciXBuffer.XBufAddStrWithLen(xBuffer, 10, jointVal.getInviteCode(), jointVal.getInviteCode().length());
        SciXBuffer.XBufAddStrWithLen(xBuffer, 11, jointVal.getParam_C(), jointVal.getParam_C().length());
        SciXBuffer.XBufAddStrWithLen(xBuffer, 12, jointVal.getAppID(), jointVal.getAppID().length());
        SciXBuffer.XBufAddStrWithLen(xBuffer, 13, jointVal.getAesKey(), jointVal.getAesKey().length());
        SciXBuffer.XBufAddStrWithLen(xBuffer, 14, jointVal.getAesIv(), jointVal.getAesIv().length());

        result = SciSys.EncryptJointData(srcType, xBuffer);

        // The native buffer is released on every path that created it. If an exception is thrown
        // between creation and this line, the buffer is not released.
        SciXBuffer.XBufDelete(xBuffer);
        return result;
    }

    private static int SetIpAddress(String ipAddress) {
        return SciCfg.SetIpAddress(ipAddress);
    }

    private static int SetIpType(int ipType) {
        return SciCfg.SetIpType(ipType);
    }

    /**
     * Encrypts the incoming data using AES.
     *
     * @param bstrVal   Incoming data
     * @param aeskeyStr AES key
     * @param ivStr     AES-cbc initialization vector
     * @return String Encrypted data, or null if an argument is missing
     */
    public static String aes128cbcEncryptData(byte[] bstrVal, String aeskeyStr, String ivStr) {
        String result = null;

        if (null == bstrVal) {
            LogApi.e("SysApi", "aes128cbcEncryptData bstrVal is null!");
        } else if (null == aeskeyStr || aeskeyStr.length() <= 0) {
            LogApi.e("SysApi", "aes128cbcEncryptData aeskeyString is null!");
        } else if (null == ivStr || ivStr.length() <= 0) {
            LogApi.e("SysApi", "aes128cbcEncryptData ivString is null!");
        } else {
            result = SciSys.aes128cbcEncryptData(bstrVal, aeskeyStr, ivStr);
        }

        return result;
    }

    /**
     * Decrypts the incoming data using AES.
     *
     * @param bstrVal   Incoming data
     * @param aeskeyStr AES key
     * @param ivStr     AES-cbc initialization vector
     * @return String Decrypted data, or null if an argument is missing
     */
    public static String aes128cbcDecryptData(byte[] bstrVal, String aeskeyStr, String ivStr) {
        String result = null;

        if (null == bstrVal) {
            LogApi.e(TAG, "aes128cbcDecryptData bstrVal is null!");
        } else if (null == aeskeyStr || aeskeyStr.length() <= 0) {
            LogApi.e(TAG, "aes128cbcDecryptData aeskeyString is null!");
        } else if (null == ivStr || ivStr.length() <= 0) {
            LogApi.e(TAG, "aes128cbcDecryptData ivString is null!");
        } else {
            result = SciSys.aes128cbcDecryptData(bstrVal, aeskeyStr, ivStr);
        }

        return result;
    }

    /**
     * Whether this is a commercial version.
     *
     * @return boolean
     */
    public static boolean isCommercialVersion() {
        return SciCfg.getDisNetworkCfg();
    }

    /**
     * Obtains the encrypted APK signature.
     *
     * @param context Context
     * @return String
     */
    public static String getEncryApkSig(Context context) {
        return SciSys.getEnApkSig(context);
    }

    /**
     * Creates shortcuts.
     *
     * @param context      Context
     * @param tipsInString Information displayed in tips
     * @param imgInt       Image displayed in tips
     */
    public static void createShortCut(Context context, String tipsInString, int imgInt) {
        if ((TextUtils.isEmpty(tipsInString)) || (null == context)) {
            return;
        }

        // A shortcut is created only when neither the stored preference flag nor the launcher
        // database shows an existing one. The flag is then set so later calls skip the launcher
        // query.
        if (!isExistShortCut(context) && !hasShortcut(context, tipsInString)) {
            setupShortcut(context, tipsInString, imgInt);
            setShortCutFlag(context, true);
        }
    }

    private static boolean hasShortcut(Context context, String title) {
        String url;
        // Launchers before SDK level 8 publish favourites under a different authority.
        // Build.VERSION.SDK is the string form of the level.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            url = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            url = "content://com.android.launcher2.settings/favorites?notify=true";
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(url), null, "title=?",
                    new String[]{title}, null);
            // Any row whose title matches counts as an existing shortcut.
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            LogApi.e(TAG, "hasShortcut Exception:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    private static boolean isExistShortCut(Context context) {
        boolean created = false;
        try {
            if (context == null) {
                LogApi.d(TAG, "isExistShortCut(), mContext = null failed.");
            } else {
                created = context.getSharedPreferences(SETTING_CONFIG, Context.MODE_PRIVATE)
                        .getBoolean(KET_CREATE_SHORT_CUT, false);
            }
        } catch (Exception e) {
            // A preference that cannot be read counts as not created.
        }
        return created;
    }

    private static void setShortCutFlag(Context context, boolean created) {
        try {
            if (context == null) {
                LogApi.e(TAG, "setShortCutKey(), mContext = null failed.");
            } else {
                context.getSharedPreferences(SETTING_CONFIG, Context.MODE_PRIVATE).edit()
                        .putBoolean(KET_CREATE_SHORT_CUT, created).commit();
            }
        } catch (Exception e) {
            SciLog.e(TAG, "setupShortcut error:" + e.getMessage());
        }
    }

    private static void setupShortcut(Context context, String name, int iconRes) {
        try {
            LogApi.d(TAG, "invoke setupShortcut");
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // "duplicate" false asks the launcher not to add a second icon with the same name.
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), iconRes));

            // The shortcut launches the class of the passed context, so the caller must supply the
            // Activity it wants to be opened.
            Intent launch = new Intent(context, context.getClass());
            launch.setAction(Intent.ACTION_MAIN);
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);

            context.sendBroadcast(shortcut);
        } catch (Exception e) {
            SciLog.e(TAG, "setupShortcut error:" + e.getMessage());
        }
    }

    /**
     * Type of the DM information
     *
     * @param parmName DM data address
     * @return String DM information
     */
    public static String getDMConfig(String parmName) {
        String Value;
        // These four addresses hold large values and are read through a separate native call.
        // Every other address goes through getDMParamConfig.
        if (SysApi.SHOW_MESSAGE_VALUE.equals(parmName) || SysApi.DM_OPENAPI_DEVCFG.equals(parmName) ||
                SysApi.DM_RCS_USERPWD.equals(parmName) || SysApi.DM_OPENAPI_IMPI.equals(parmName)) {
            Value = SciCfg.getDmLargeParam(parmName);
        } else {
            Value = SciSys.getDMParamConfig(parmName);
        }
        LogApi.d(TAG, "getDMConfig" + " parmNameStr = " + parmName);
        return Value;
    }

    /**
     * Set DM version information
     *
     * @param version DmVersionInfo
     * @return
     */
    public static int setDMVersion(DmVersionInfo version) {
        return SciCfg.setDmCurVersion(version.getVersionInfo());
    }

    /**
     * Set DM version information
     *
     * @param version
     * @return int
     */
    public static int setDMVersion(String version) {

        // The version suffix is appended, so "1.2.3" is stored as "1.2.3-02230000".
        return SciCfg.setDmCurVersion(version + VERSION_SUFFIX);
    }

    public static String getCustomPara(final long dwKey) {
        return SciCfg.getCustomPara(dwKey);
    }

    public static void setCustomPara(final long dwKey, final String valueStr) {
        // Empty values are ignored, so a custom parameter cannot be cleared through this method.
        if (!TextUtils.isEmpty(valueStr)) {
            SciCfg.setCustomPara(dwKey, valueStr);
        }
    }

    /**
     * Opens an input stream on a file.
     *
     * @param file file to read
     * @return stream, or null if the file is null
     * @throws FileNotFoundException
     */
    public static FileInputStream getFileInputStream(File file) throws FileNotFoundException {
        if (file == null) {
            LogApi.e(TAG, "getFileInputStream file is null");
            return null;
        }
        return new FileInputStream(file);
    }

    /**
     * Opens an input stream on a file path.
     *
     * @param path file path to read
     * @return stream, or null if the path is empty
     * @throws FileNotFoundException
     */
    public static FileInputStream getFileInputStream(String path) throws FileNotFoundException {
        if (TextUtils.isEmpty(path)) {
            LogApi.e(TAG, "getFileInputStream path is null");
            return null;
        }
        return new FileInputStream(path);
    }

    /**
     * Obtains the URL link for inviting friends through an SMS message.
     *
     * @return String
     */
    /** @hide */
    public static String getInviteFriendSmsContent() {
        return SciCfg.inviteFriend();
    }

    private static boolean getIpv6Scene() {
        return SciCfg.getIpv6Scene();
    }

    private static String getLocalIP() {
        return SciCfg.getLocalIP();
    }

    /**
     * Obtains the SDK version number.
     *
     * @return String
     */
    public static String getSDKVersion() {
        return SciSys.getVersion();
    }

    /**
     * Obtains the SDK build time.
     *
     * @return String
     */
    public static String getSDKBuildTime() {
        return SciSys.getBuildTime();
    }

    /**
     * Whether support IPv4&v6 dual stack.
     *
     * @return Boolean：true support.false not support
     */
    private static boolean getSupportIpv6() {
        return SciCfg.getSupportIpv6();
    }

    /**
     * Sets whether the SIP stack is shared.
     *
     * @param enable whether shared
     */
    /** @hide */
    public static void setSharingSipStack(boolean enable) {
        SciSys.setSharingSipStack(enable);
    }

    /**
     * Sets whether keepalive is enabled.
     *
     * @param enable whether enabled
     */
    public static void setKeepAliveEnable(boolean enable) {
        SciSys.setKeepAliveEnable(enable);
    }

    /**
     * North interface: Adds the HTTP specified header parameters.
     *
     * @param paramInt 【0--EA Authentication parameters】
     *                 【1--Client version information
     * @return int
     * - 0 succeeded
     * - 1 failed
     */
    /** @hide */
    public static int setNotifyFilter(int paramInt, String valueStr) {
        return SciSys.setNotifyFilter(paramInt, valueStr);
    }

    /**
     * Sets the configuration version and its validity after a rejection.
     *
     * @param version configuration version
     * @param time    validity
     * @return int
     */
    /** @hide */
    public static int setParamAfterReject(int version, int time) {
        return SciCfg.setVers(version, time);
    }

    /**
     * Sets the configuration version and its validity.
     *
     * @param version  configuration version
     * @param validity validity
     * @return int
     */
    public static int setConfigVersionsInfo(int version, int validity) {
        SciLog.logApi(TAG, "setConfigVersionInfo: version = " + version + " validity = " + validity);
        return SciCfg.setVers(version, validity);
    }

    /**
     * Loads data from local files. StgHelper, implemented by the upper-layer application, is used to persist data to
     * local memory and allows the SDK to read the data.
     *
     * @param storage Implemented by the upper-layer application
     * @return int
     */
    public static int loadStg(StgHelper storage) {
        return storage.load();
    }

    /**
     * Loads the TLS data through the helper implemented by the upper-layer application.
     *
     * @param tls Implemented by the upper-layer application
     * @return int
     */
    public static int loadTls(TlsHelper tls) {
        return tls.load();
    }

    /**
     * Sets whether the application is in the foreground.
     *
     * @param state Whether the application is in the foreground. 【true】 foreground. 【false】 background
     * @return int
     */
    public static int setAppOnForeGround(boolean state) {


        return SciSys.setAppOnForeGround(state);
    }

    /**
     * Sets the TMS authentication algorithm.
     *
     * @param algorithmType 0：MD5 1：SHA256
     * @return int
     */
    /** @hide */
    public static int setTmsAuthAlgorithm(int algorithmType) {
        SciLog.logApi(TAG, "setTmsAuthAlgorithm: AlgorithmType = " + algorithmType);
        return SciCfg.setTmsAuthAlgorithm(algorithmType);
    }

    /**
     * Sets the certificate installation path.
     *
     * @param caPath Certificate path set by the client
     * @return int Whether the operation is successful
     * - 0: Operation succeeded
     * - 1: Operation failed
     */
    /** @hide */
    public static int setTrustCaFilePath(String caPath) {
        int result;
        // An empty path is passed as null, so "" and null behave the same in the native layer.
        if (caPath == null || caPath.equals("")) {
            result = SciCfg.setTrustCaFilePath(null);
        } else {
            result = SciCfg.setTrustCaFilePath(caPath);
        }

        return result;
    }

    /**
     * Sets whether the network connected over the HTTP protocol is multiplexed.
     *
     * @param enable whether multiplexed
     * @return int result code
     */
    /** @hide */
    public static int setShareHttpConnect(boolean enable) {
        return SciCfg.setShareHttpConnect(enable ? 1 : 0);
    }

    /**
     * Sets the level of saving log.
     *
     * @param level Output log selectable level. It is in the bottom 0~3 bits, which include the exception, warning,
     *              debug, and information log from high to low
     * @return int
     */
    public static int setLogLevel(int level) {
        return SciCfg.setLogLevel(level);
    }

    /**
     * Determines whether to enable or disable log encryption.
     *
     * @param bEncrypted true: Enable log encryption.
     *                   false: Disable log encryption.
     * @return int
     */
    public static int setLogEncrypt(boolean bEncrypted) {
        return SciCfg.setLogEncrypt(bEncrypted ? 1 : 0);
    }

    /**
     * Sets the log display time in milliseconds.
     *
     * @param millisec Time in milliseconds
     * @return int
     */
    public static int setLogDispTimeInMs(int millisec) {
        return SciCfg.setLogDispTimeInMs(millisec);
    }

    /**
     * Escapes a condition value for a SQLite LIKE clause.
     *
     * @param condition condition value
     * @return escaped value, or "" for null
     */
    public static String sqliteConditionTranslate(String condition) {
        // Null is mapped to "" so callers can concatenate the result directly.
        if (condition == null) {
            return "";
        }
        // The single quote is doubled for SQL string literals. The LIKE wildcards "_", "%", "["
        // and "^" are prefixed with "/", so the query using this value must declare "/" as its
        // ESCAPE character. Example: "a_b%" becomes "a/_b/%".
        return condition.replace("'", "''").replace("_", "/_").replace("[", "/[").replace("^", "/^")
                .replace("%", "/%");
    }

    /**
     * Keepalive implementation for long connection when device sleep.
     */
    public static final class KeepAlive {
        private static final String BROADCAST_KEEPALIVE = ".KEEPALIVE";
        private static PendingIntent pendingIntent = null;
        private static KeepAliveBrdReceiver mKeepAliveBroadcastReceiver;
        /**
         * Default interval is 4 minutes (240000 ms). setKeepAlive replaces it with a value given
         * in seconds.
         */
        private static long KeepAliveInterval = 4 * 60 * 1000;

        private static PendingIntent getPendingIntent(Context context) {
            // One PendingIntent is created lazily and then cached. cancel() in resetAlarm only
            // works because it is given this same instance that was used to set the alarm.
            if (pendingIntent == null) {
                Intent intent = new Intent();
                // The action is prefixed with the package name, so the broadcast matches only this
                // application's receiver filter.
                intent.setAction(context.getPackageName() + BROADCAST_KEEPALIVE);
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            }

            return pendingIntent;
        }

        /**
         * Sends a keepalive.
         */
        public static void keepAlive() {
            SciSys.keepAlive();
        }

        /**
         * Reset keepalive alarm
         *
         * @param context
         */
        private static void resetAlarm(Context context) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(getPendingIntent(context));
        }

        /**
         * Set keepalive alarm
         *
         * @param context
         * @param baseTime
         * @param interval
         * @param bCancel
         */
        private static void setAlarm(Context context, long baseTime, long interval, boolean bCancel) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = getPendingIntent(context);

            if (bCancel) {
                am.cancel(pi);
            }
            // On KitKat and later, set() may be batched or deferred by the system. setExact keeps
            // the keepalive on time.
            if (SysInfoUtil.isKitKatOrLater()) {
                // Uses ELAPSED_REALTIME_WAKEUP so the alarm counts time spent asleep and wakes the
                // device. The base time must therefore come from SystemClock.elapsedRealtime(),
                // not wall-clock time.
                am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, baseTime + interval, pi);
            } else {
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, baseTime + interval, pi);
            }
        }

        /**
         * Set the keepalive interval(unit: second).
         *
         * @param interval
         */
        public static void setKeepAlive(long interval) {
            LogApi.d(TAG, "resetKeepAlive interval(s):" + interval);

            // The value is in seconds; 300 becomes 300000 ms. It takes effect from the next time
            // the alarm is set.
            KeepAliveInterval = interval * 1000;

            LogApi.d(TAG, "resetKeepAlive KeepAliveInterval(ms):" + KeepAliveInterval);
        }

        /**
         * Start keepalive for long connection when device sleep.
         *
         * @param context
         */
        public static void startKeepAlive(Context context) {
            // A non-null receiver marks keepalive as running, so repeated start calls neither
            // register twice nor reset the timer.
            if (mKeepAliveBroadcastReceiver == null) {
                LogApi.d(TAG, "startKeepAlive interval(ms):" + KeepAliveInterval);

                mKeepAliveBroadcastReceiver = new KeepAliveBrdReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(context.getPackageName() + BROADCAST_KEEPALIVE);
                context.registerReceiver(mKeepAliveBroadcastReceiver, filter);

                setAlarm(context, SystemClock.elapsedRealtime(), KeepAliveInterval, true);
            }
        }

        /**
         * Stop keepalive for long connection when device sleep.
         *
         * @param context
         */
        public static void stopKeepAlive(Context context) {
            if (mKeepAliveBroadcastReceiver != null) {
                LogApi.d(TAG, "stopKeepAlive");

                // The alarm is cancelled before the receiver is unregistered, so no further
                // broadcast is scheduled for a receiver that is gone.
                resetAlarm(context);

                context.unregisterReceiver(mKeepAliveBroadcastReceiver);
                mKeepAliveBroadcastReceiver = null;
            }
        }

        /**
         * Receiver for keepalive when device sleep.
         */
        private static class KeepAliveBrdReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogApi.d(TAG, "KeepAliveBrdReceiver keepAlive.");
                SciSys.keepAlive();
                // The alarm fires only once, so each keepalive re-arms the next one. Stopping the
                // chain requires stopKeepAlive to cancel the pending alarm.
                setAlarm(context, SystemClock.elapsedRealtime(), KeepAliveInterval, true);
            }
        }
    }

    /**
     * In inner APIs, isDbShare indicates whether to share the database.
     *
     * @return Boolean：true shared.false not shared.
     * @hide
     */
    public static boolean isDbShare() {
        return SciCfg.getIsDbShare();
    }

    /**
     * North interface: Check whether isRcsEa is set.
     *
     * @return boolean Indicates whether to use authorities for authentication: 【true】Yes. 【false】No
     */
    public static boolean isAutoCreateAccount() {
        return SciCfg.getIsRCSEA();
    }

    /**
     * Phone number related utilities.
     */
    public static final class PhoneUtils {
        private static String COUNTRY_CODE = "+86";
        private static String COUNTRY_AREA_CODE = "0";

        /**
         * Adjusts a number to the URI format.
         *
         * @param numberString
         * @return URI, or null if the number is empty
         */
        public static String adjustNumberToUri(String numberString) {
            String strUri = null;

            if (TextUtils.isEmpty(numberString)) {
                return strUri;
            }
            return SciCfg.adjustNumberToUriX(numberString);
        }

        /**
         * Obtains the phone number from the URI address.
         *
         * @param uri
         * @return String phone number.
         */
        public static String extractNumberFromUri(String uri) {
            final String SCHEME_SIP = "sip:";
            final String SCHEME_TEL = "tel:";


            String number = null;

            if (TextUtils.isEmpty(uri)) {
                LogApi.e(TAG, "extractNumberFromUri uri is empty");
                return number;
            }

            try {
                String tmpURI = uri;

                // Strips a display-name wrapper such as "Name <sip:...>" down to the bracketed
                // part. With no ">", substring throws and the method returns null.
                int index1 = tmpURI.indexOf("<");
                if (index1 >= 0) {
                    int index2 = tmpURI.indexOf(">", index1);
                    tmpURI = tmpURI.substring(index1 + 1, index2);
                }

                // After a "tel:" scheme, only the part after the scheme is kept.
                int startIndex = tmpURI.indexOf(SCHEME_TEL);
                if (startIndex >= 0) {
                    startIndex += SCHEME_TEL.length();
                    tmpURI = tmpURI.substring(startIndex);
                }

                // For "sip:", takes the user part up to "@". A SIP URI without "@" gives an end
                // index of -1; substring then throws and null is returned.
                startIndex = tmpURI.indexOf(SCHEME_SIP);
                if (startIndex >= 0) {
                    int endIndex = tmpURI.indexOf("@", startIndex);
                    startIndex += SCHEME_SIP.length();
                    tmpURI = tmpURI.substring(startIndex, endIndex);
                }

                String formatNumber;

                // URI parameters after ";" (such as ";phone-context=...") are dropped before the
                // number is normalised.
                int index = tmpURI.indexOf(";");
                if (index >= 0) {
                    formatNumber = tmpURI.substring(0, index);
                } else {
                    formatNumber = tmpURI;
                }

                number = formatNumberToInternational(formatNumber);

            } catch (Exception e) {
                LogApi.e(TAG, "extractNumberFromUri exception formatNumber is null");
            }

            return number;
        }

        /**
         * To standard international phone number format.
         *
         * @param number
         * @return Phone number.
         */
        public static String formatNumberToInternational(String number) {
            if (TextUtils.isEmpty(number)) {
                LogApi.e(TAG, "formatNumberToInternational number is empty");
                return null;
            }

            // Separators and surrounding whitespace are removed first, so the prefix checks see
            // only digits and "+".
            String num = PhoneNumberUtils.stripSeparators(number.trim());
            String internationalCode = COUNTRY_CODE.substring(1);
            // Assumes COUNTRY_CODE is "+" plus two digits. "00" plus the code is four characters,
            // so substring(4) drops exactly that prefix. Example: "008613800000000" becomes
            // "+8613800000000".
            if (num.startsWith("00" + internationalCode)) {
                num = COUNTRY_CODE + num.substring(4);
            } else if (COUNTRY_AREA_CODE.length() > 0
                    && num.startsWith(COUNTRY_AREA_CODE)) {
                num = COUNTRY_CODE + num.substring(1);
            } else if (!num.startsWith("+")) {
                num = COUNTRY_CODE + num;
            }

            return num;
        }

        public static boolean isSimCardReady(Context context) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return TelephonyManager.SIM_STATE_READY == tm.getSimState();
        }

        /**
         * Formats the call duration.
         *
         * @param second
         * @return String Phone call duration.
         */
        public static String getCallDurationTime(int second) {
            String time = null;
            // Negative durations return null and zero returns "00:00". These are the only
            // non-formatted results.
            if (second < 0) {
                return time;
            } else if (second == 0) {
                return "00:00";
            }
            int sec;
            int minute;
            int allminute;
            int hour;
            // Worked example for 3725 s: hour 1, allminute 62, minute 2, sec 5, giving "01:02:05".
            // Under an hour the result is "MM:SS", so 125 s gives "02:05".
            hour = second / 3600;
            allminute = second / 60;

            sec = second % 60;
            // The modulo keeps only the minutes left over after whole hours are removed.
            minute = allminute >= 60 ? allminute % 60 : allminute;
            DecimalFormat format = new DecimalFormat("00");
            String hourStr = format.format(hour);
            String minuteStr = format.format(minute);
            String secStr = format.format(sec);
            if (hour > 0) {
                time = hourStr + ":" + minuteStr + ":" + secStr;
            } else {
                time = minuteStr + ":" + secStr;
            }
            return time;
        }

        /**
         * Remove the space, hyphen, and parentheses of the phone number
         *
         * @param number
         * @return String Format phone number.
         */
        public static String phoneNumFomat(String number) {
            // Null or blank input yields "" rather than null. Callers such as getOnlyUri rely on
            // that to detect an empty number.
            if (number != null && !number.trim().equals("")) {
                number = number.replace(" ", "");
                number = number.replace("-", "");
                number = number.replace("(", "");
                number = number.replace(")", "");
            } else {
                number = "";
            }
            return number;
        }

        /**
         * Get the only uri of a phone number.
         *
         * @param number phone number, no need to call getOnlyIdentity first
         * @return String the only uri of the phone number
         */
        /** @hide */
        public static String getOnlyUri(String number) {
            String onlyUri;

            String format = phoneNumFomat(number);

            // Empty input returns "" without calling the native layer.
            if (TextUtils.isEmpty(format)) {
                return "";
            }

            onlyUri = SciCfg.getOnlyUri(format);

            return onlyUri;
        }

        /**
         * Sets the maximum URI length used when URIs are compared.
         *
         * @return int
         */
        /** @hide */
        public static int setMaxUriLenForCmp(int iLength) {
            return SciCfg.setMaxUriLenForCmp(iLength);
        }

        /**
         * Obtains the maximum URI length used when URIs are compared.
         */
        /** @hide */
        public static int getMaxUriLenForCmp() {
            return SciCfg.getMaxUriLenForCmp();
        }

        /**
         * Compares the URIs and matches whether they are the same.
         */
        /** @hide */
        public static boolean compareUri(String str1, String str2) {
            // Both sides are stripped of spaces, hyphens and parentheses before the native
            // comparison, so "138-0000" and "(138)0000" are compared as "1380000".
            return SciCfg.compareUri(phoneNumFomat(str1), phoneNumFomat(str2));
        }

        /**
         * Switch to configure whether a mobile number is added with a prefix before the number is carried.
         *
         * @param isOpen Determines whether a prefix is added.
         *               true: Add a prefix.
         *               false: Do not add a prefix.
         * @return
         */
        /** @hide */
        public static int setMobileNumberPrefixSwitch(boolean isOpen) {
            return CountryCodeUtil.setAddNumberPrefixSwitch(isOpen);
        }

        /**
         * Configure the prefix to be added before the number is carried.
         *
         * @param countryCode Country code
         * @param areaCode    Regional code
         * @param numberLen   Length of a mobile number.
         * @param numberHead  Number head
         * @return
         */
        /** @hide */
        public static int setMoblieNumberPrefixParam(
                String countryCode, String areaCode,
                int numberLen, String[] numberHead) {
            return CountryCodeUtil.setAddNumberPrefixParam(
                    countryCode, areaCode, numberLen, numberHead);
        }
    }

    /**
     * System time-related.
     */
    public static final class TimeUtils {
        private static SimpleDateFormat GLOBAL_SDF = null;

        /**
         * Formats the data as the time.
         *
         * @param value
         * @return String
         */
        private static String formatDate(byte value) {
            // Pads single digits to two characters, so 7 becomes "07" and 12 stays "12".
            if (value < 10) {
                return "0" + value;
            }
            return "" + value;
        }

        /**
         * Transfer the date time to local Data Time.
         *
         * @return String
         */
        public static String getDateTime(long time) {
            String timeStr = "";

            // Zero and negative times return "" before the native conversion is tried.
            if (time <= 0)
                return timeStr;

            SciSys.SYS_TIME[] pSysTime = new SciSys.SYS_TIME[1];
            long ret = SciSys.transferTime2SysTime(time, pSysTime);
            // Any nonzero code from transferTime2SysTime yields "" rather than a partial date.
            if (0 != ret)
                return timeStr;

            SciSys.SYS_TIME sys_time = pSysTime[0];
            if (null == sys_time)
                return timeStr;

            timeStr = sys_time.wYear + "-" + TimeUtils.formatDate(sys_time.ucMonth) + "-" + TimeUtils.formatDate(sys_time.ucDay)
                    + " " + TimeUtils.formatDate(sys_time.ucHour) + ":" + TimeUtils.formatDate(sys_time.ucMinute);

            /*
             * Current system time.
             */
            String currentTime = new SimpleDateFormat("yyyy-MM-dd hh:mm")
                    .format(new Date());
            // Compares only the date part: the index of the first space in "yyyy-MM-dd hh:mm" is
            // 10, so both strings are cut to "yyyy-MM-dd". A same-day stamp such as "2020-05-06
            // 09:30" is shortened to "09:30"; a same-year stamp keeps "05-06 09:30".
            if (currentTime.substring(0, currentTime.indexOf(" ")).equals(
                    timeStr.substring(0, currentTime.indexOf(" ")))) {
                // The end index comes from currentTime, not timeStr. Both are 16 characters long
                // ("yyyy-MM-dd" plus " HH:mm"), so the cut is only correct while wYear has four
                // digits.
                timeStr = timeStr.substring(currentTime.indexOf(" ") + 1,
                        currentTime.length());
            } else if (currentTime.substring(0, currentTime.indexOf("-")).equals(
                    timeStr.substring(0, currentTime.indexOf("-")))) {
                // Drops the year and its dash, keeping "MM-dd HH:mm". Stamps from another year
                // keep the full "yyyy-MM-dd HH:mm".
                timeStr = timeStr.substring(timeStr.indexOf("-") + 1,
                        timeStr.length());
            }

            return timeStr;
        }

        /**
         * Formats the time in the Greenwich time format.
         *
         * @return String.
         */
        public static synchronized String getGreenWichTime(long time) {
            // Holding the class lock covers the lazy init and the format call together.
            // SimpleDateFormat is not thread-safe, and this single instance is shared by every
            // caller.
            initGreenWichSDF();
            return GLOBAL_SDF.format(new Date(time));
        }

        private static synchronized void initGreenWichSDF() {
            // Built once and reused. The pattern has no explicit time zone, so output follows the
            // device default zone with a numeric offset such as "+0800".
            if (GLOBAL_SDF == null)
                GLOBAL_SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        }
    }

    /**
     * Bitmap a pic.
     */
    public static final class BitmapUtils {
        private static double DISPLAY_IMAGE_MAX_VALUE = 210;

        private static final String TAG = BitmapUtils.class.getSimpleName();

        private static final String[] picFormats = {"bmp", "jpg", "png", "tiff", "gif",
                "jpeg", "tga", "exif", "fpx", "svg", "psd", "cdr", "pcd", "dxf",
                "ufo", "eps", "ai", "raw"};

        /**
         * Determine whether the file is picture format or not.
         *
         * @param filePath file path
         */
        public static boolean isFilePictrue(String filePath) {
            boolean flag = false;
            if (filePath == null || filePath.trim().equals("")) {
                return flag;
            }
            // With no dot, lastIndexOf returns -1 and the whole path is compared as the extension.
            // Matching ignores case, so "JPG" is accepted.
            String extName = filePath.substring(filePath.lastIndexOf(".") + 1);
            for (int i = 0; i < picFormats.length; i++) {
                String element = picFormats[i];
                if (element.equalsIgnoreCase(extName)) {
                    return true;
                }
            }
            return flag;
        }

        public static int calculateInSampleSize(BitmapFactory.Options opt,
                                                int reqWidth, int reqHeight) {
            int h = opt.outHeight;
            int w = opt.outWidth;
            int ratio = 1;
            // No down-sampling is needed when the source already fits both requested sides.
            if (reqWidth >= w && reqHeight >= h) {
                return ratio;
            }
            int widthRatio = Math.round((float) w / (float) reqWidth);
            int heightRatio = Math.round((float) h / (float) reqHeight);
            // Takes the smaller ratio so neither side drops below the request. Example: 4000x3000
            // to 210x157 gives round(19.05)=19 and round(19.11)=19, so 19 is used.
            ratio = widthRatio < heightRatio ? widthRatio : heightRatio;
            return ratio;
        }

        /**
         * get Bitmap from newPath.
         *
         * @param context
         * @param picturePath file path of big image
         * @return Bitmap from file.
         */
        public static Bitmap createBitMap(Context context, String picturePath) {
            Bitmap bitmap = null;
            /**
             * Reads the image bounds.
             */
            BitmapFactory.Options options = getBitmapOptions(picturePath);
            int w = options.outWidth;
            int h = options.outHeight;
            int imageSize = w > h ? w : h;

            LogApi.d(TAG, "createBitMap image size:" + w + "*" + h + " picturePath = " + picturePath);
            // A non-positive size means the bounds decode failed, for example because the file is
            // not an image or the path is empty. Null is returned.
            if ((w <= 0) || (h <= 0))
                return bitmap;

            // Images whose longer side is at most 210 px are decoded at full size.
            if (imageSize <= DISPLAY_IMAGE_MAX_VALUE) {
                FileInputStream is = null;
                try {
                    // The options object still holds inJustDecodeBounds = true from the bounds
                    // read, so it must be cleared before a real decode.
                    options.inJustDecodeBounds = false;
                    is = SysApi.getFileInputStream(picturePath);
                    bitmap = BitmapFactory.decodeStream(is, null, options);
                    LogApi.d(TAG, "createBitMap bitmap " + bitmap);
                } catch (OutOfMemoryError e) {
                    LogApi.e(TAG, "createBitMap OutOfMemoryError Exception " + e.getMessage());
                } catch (FileNotFoundException e) {
                    LogApi.e(TAG, "createBitMap FileNotFoundException Exception " + e.getMessage());
                } finally {
                    if (null != is) {
                        try {
                            is.close();
                        } catch (Exception ex) {
                            LogApi.e(TAG, "createBitMap Exception " + ex.getMessage());
                        }
                    }
                }
            } else {
                double scale = 1;
                if (w > h) {
                    // Scales the longer side to 210 px and keeps the aspect ratio. Example:
                    // 1000x500 uses scale 0.21 and gives 210x105.
                    scale = (float) DISPLAY_IMAGE_MAX_VALUE / w;
                } else {
                    scale = (float) DISPLAY_IMAGE_MAX_VALUE / h;
                }

                w = (int) (w * scale);
                h = (int) (h * scale);
                bitmap = zoomImage(context, picturePath, w, h);
                if (bitmap == null) {
                    bitmap = null;
                }
            }
            return bitmap;
        }

        private static String createCompressImageFile(String path, Bitmap bitmap, int quality) {
            OutputStream os = null;
            String savePath = getCompressImageFile(path);
            if (savePath == null) {
                return path;
            }
            File file = new File(savePath);

            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    LogApi.e(TAG, "createCompressImageFile mkdirs failed");
                }
            }

            try {
                os = new FileOutputStream(file);

                // A recycled bitmap cannot be compressed. In that case the original path is
                // returned, and the file just opened is left empty.
                if (!bitmap.isRecycled()) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                    os.flush();
                    LogApi.d(TAG, "createCompressImageFile() small compressed image:" + savePath);
                } else {
                    savePath = path;
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            LogApi.e(TAG, "os close exception:" + e.getMessage());
                        }
                    }
                    LogApi.d(TAG, "createCompressImageFile(), compress else path:" + path);

                }
            } catch (Exception e) {
                LogApi.e(TAG, "output file stream exception:" + e.getMessage());
                // Any write failure falls back to the source path, so callers always get a usable
                // path string.
                savePath = path;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        LogApi.e(TAG, "os close exception:" + e.getMessage());
                    }
                }
            }

            return savePath;
        }

        /**
         * create compressed image file.
         *
         * @param bitmap 原始bitmap
         * @param path   image file
         */
        public static String createBitMapCompressFile(Context context, Bitmap bitmap, String path) {
            LogApi.d(TAG, "createBitMapCompressFile() bitmap:" + bitmap);

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int imageSize = w > h ? w : h;

            LogApi.d(TAG, "createBitMapCompressFile image size:" + w + "*" + h);
            if ((w <= 0) || (h <= 0))
                return null;

            if (imageSize > DISPLAY_IMAGE_MAX_VALUE) {
                double scale = 1;
                if (w > h) {
                    scale = (float) DISPLAY_IMAGE_MAX_VALUE / w;
                } else {
                    scale = (float) DISPLAY_IMAGE_MAX_VALUE / h;
                }

                w = (int) (w * scale);
                h = (int) (h * scale);
                // This overload recycles the passed bitmap, so the caller's bitmap must not be
                // used after this call when the image was larger than 210 px.
                bitmap = zoomImage(context, bitmap, w, h, bitmap.getWidth(), bitmap.getHeight());
            }

            // JPEG quality 60 is used for bitmaps supplied in memory.
            return bitmap != null ? createCompressImageFile(path, bitmap, 60) : null;
        }

        /**
         * create compressed image file.
         *
         * @param picturePath file path of big image
         * @return compressed image file path.
         */
        public static String createBitMapCompressFile(Context context, String picturePath) {
            LogApi.d(TAG, "createBitMapCompressFile, big image picturePath = " + picturePath);
            BitmapFactory.Options options = getBitmapOptions(picturePath);
            int w = options.outWidth;
            int h = options.outHeight;
            int imageSize = w > h ? w : h;

            LogApi.d(TAG, "createBitMapCompressFile image size:" + w + "*" + h);
            if ((w <= 0) || (h <= 0))
                return null;

            // Images that are already small are returned by their original path, and no file is
            // written.
            if (imageSize <= DISPLAY_IMAGE_MAX_VALUE) {
                return picturePath;
            }

            double scale = 1;
            if (w > h) {
                scale = (float) DISPLAY_IMAGE_MAX_VALUE / w;
            } else {
                scale = (float) DISPLAY_IMAGE_MAX_VALUE / h;
            }

            String path = getCompressImageFile(picturePath);
            int result = zoomImage2Path(context, picturePath,
                    (int) (w * scale), (int) (h * scale), path, 30);
            // Only a failed decode returns 1. The private writer always returns 0, so write errors
            // still yield the target path.
            if (1 == result) {
                return null;
            } else {
                return path;
            }

        }

        /**
         * create path of compressed file.
         *
         * @param path path of origin image.
         * @return path or null.
         */
        private static String getCompressImageFile(String path) {
            String compressImagePath;

            // Without external storage, null is returned. Callers that build a File from this
            // result must handle null.
            if (!FileUtils.isExistSDCard()) {
                LogApi.d(TAG, "getCompressImageFile(), not compress,quality:has no sdcard");
                return null;
            }

            // cut suffix name
            String fileName = path;

            int index = path.lastIndexOf(File.separator);
            if (index != -1) {
                fileName = fileName.substring(index + 1);
            }

            index = fileName.lastIndexOf(".");
            // The file name is cut at its last dot, and the compressed copy is always saved with a
            // ".jpeg" extension in the Compressed directory.
            if (index > 0) {
                fileName = fileName.substring(0, index);
            }

            compressImagePath = DEFAULT_COMPRESSED_STORE_PATH + fileName + ".jpeg";
            // A numbered name is used when the target already exists, for example "a.jpeg" becomes
            // "a(1).jpeg".
            String newName = FileUtils.existThenRenameFile(compressImagePath);
            LogApi.d(TAG, "getCompressImageFile() fileName = " + compressImagePath + " newName = " + newName);

            return newName;
        }

        /**
         * 得到bitmap的大小
         */
        private static BitmapFactory.Options getBitmapOptions(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image dimensions; no pixels are allocated. An empty path leaves
            // outWidth and outHeight at their unset value, which the callers treat as failure.
            options.inJustDecodeBounds = true;
            if (!TextUtils.isEmpty(path)) {
                BitmapFactory.decodeFile(path, options);
            }

            return options;
        }

        /**
         * 按比例缩小图片.
         */
        public static Bitmap zoomImage(Context context, String path, final int newWidth,
                                       final int newHeight) {
            Bitmap resizedBitmap = null;
            LogApi.d(TAG, "access zoomImage path: " + path);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            FileInputStream is = null;
            try {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                opts.inJustDecodeBounds = false;
                // Down-sampling at decode time keeps memory low. The exact size is then reached by
                // the matrix scale in the bitmap overload.
                opts.inSampleSize = calculateInSampleSize(opts, newWidth,
                        newHeight);
                is = SysApi.getFileInputStream(path);
                resizedBitmap = BitmapFactory.decodeStream(is, null, opts);
            } catch (OutOfMemoryError e) {
                LogApi.e(TAG, "zoomImage OutOfMemoryError Exception " + e.getMessage());
            } catch (FileNotFoundException e) {
                LogApi.e(TAG, "zoomImage FileNotFoundException Exception " + e.getMessage());
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (Exception ex) {
                        LogApi.e(TAG, "zoomImage Exception " + ex.getMessage());
                    }
                }
            }

            // Passes the original image dimensions, but the decoded bitmap has already been
            // down-sampled. The matrix scale is therefore computed against the full size.
            return resizedBitmap != null ? zoomImage(context, resizedBitmap, newWidth, newHeight, opts.outWidth,
                    opts.outHeight) : null;
        }

        /**
         * 按比例缩小图片.
         */
        private static Bitmap zoomImage(Context context, Bitmap bitmap,
                                        final int newWidth, final int newHeight, int srcWidth,
                                        int srcHeight) {
            Bitmap resizedBitmap = null;
            FileOutputStream out = null;
            int width = srcWidth;
            int height = srcHeight;
            Matrix matrix = new Matrix();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            matrix.postScale(scaleWidth, scaleHeight);

            // The resized image goes through a temporary JPEG file in the external cache. With no
            // external cache, null is returned and the input bitmap is not recycled.
            File cacheFile = context.getExternalCacheDir();
            if (null == cacheFile) {
                LogApi.e(TAG, "zoomImage(), getExternalCacheDir() return null.");
                return null;
            }
            String cacheFilePath = cacheFile.getAbsolutePath()
                    + File.separator + "temp"
                    + System.currentTimeMillis();
            LogApi.d(TAG, "zoomImage()  newWidth = " + newWidth
                    + ",newHeight = " + newHeight + ",tempFile:"
                    + cacheFilePath);

            try {
                // createBitmap reads width x height pixels from the source bitmap. These must not
                // exceed the bitmap's real size, or it throws and the catch logs the error.
                resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                File file = new File(cacheFilePath);
                if (!file.getParentFile().exists()) {
                    if (!file.getParentFile().mkdirs()) {
                        LogApi.e(TAG, "zoomImage mkdirs failed");
                    }
                }

                out = new FileOutputStream(file);
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();

                LogApi.d(TAG, "zoomImage() end w = " + resizedBitmap.getWidth() + " h = "
                        + resizedBitmap.getHeight());

            } catch (OutOfMemoryError e) {
                LogApi.e(TAG, "zoomImage() createBitmap:" + e.getMessage());
            } catch (Exception e) {
                LogApi.e(TAG, "zoomImage() createBitmap exception ");
            } finally {
                // Both bitmaps are recycled whatever the outcome. The returned bitmap is decoded
                // fresh from the temporary file, which is not deleted afterwards.
                if (resizedBitmap != null) {
                    resizedBitmap.recycle();
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        LogApi.e(TAG, "os close exception:" + e.getMessage());
                    }
                }
            }

            Bitmap retBitmap = null;
            FileInputStream is = null;
            try {
                is = SysApi.getFileInputStream(cacheFilePath);
                retBitmap = BitmapFactory.decodeStream(is);
            } catch (OutOfMemoryError e) {
                LogApi.e(TAG, "zoomImage2 OutOfMemoryError Exception " + e.getMessage());
            } catch (FileNotFoundException e) {
                LogApi.e(TAG, "zoomImage2 FileNotFoundException Exception " + e.getMessage());
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (Exception ex) {
                        LogApi.e(TAG, "zoomImage2 Exception " + ex.getMessage());
                    }
                }
            }

            return retBitmap;
        }

        private static int zoomImage2Path(Context context, Bitmap bitmap,
                                          final int newWidth, final int newHeight, int srcWidth,
                                          int srcHeight, String filePath, int quality) {
            Bitmap resizedBitmap = null;
            FileOutputStream out = null;
            int width = srcWidth;
            int height = srcHeight;
            Matrix matrix = new Matrix();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            LogApi.d(TAG, "zoomImage2Path scaleWidth=" + scaleWidth
                    + "scaleHeight=" + scaleHeight);
            matrix.postScale(scaleWidth, scaleHeight);

            try {
                resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                LogApi.d(TAG, "zoomImage2Path resizedBitmap.getWidth = "
                        + resizedBitmap.getWidth()
                        + "resizedBitmap.getHeight = " + resizedBitmap.getHeight());
                File file = new File(filePath);
                if (!file.getParentFile().exists()) {
                    if (!file.getParentFile().mkdirs()) {
                        LogApi.e(TAG, "zoomImage2Path mkdirs failed");
                    }
                }
                out = new FileOutputStream(file);
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
            } catch (OutOfMemoryError e) {
                LogApi.e(TAG, "zoomImage2Path() createBitmap:" + e.getMessage());
            } catch (Exception e) {
                LogApi.e(TAG, "zoomImage2Path() createBitmap exception ");
            } finally {
                if (resizedBitmap != null) {
                    resizedBitmap.recycle();
                }
                // The input bitmap is always recycled here, so it belongs to this method once
                // passed in.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        LogApi.e(TAG, "os close exception:" + e.getMessage());
                    }
                }
            }
            // Returns 0 even when scaling or writing failed; only the exceptions are logged.
            return 0;
        }

        /**
         * 按比例缩小图片.
         */
        public static int zoomImage2Path(Context context, String path,
                                         final int newWidth, final int newHeight, String filePath, int quality) {
            LogApi.d(TAG, "zoomImage2Path newWidth = " + newWidth + ", newHeight = "
                    + newHeight + ", path = " + path);
            Bitmap resizedBitmap = null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            FileInputStream is = null;
            try {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = calculateInSampleSize(opts, newWidth,
                        newHeight);
                LogApi.d(TAG, "zoomImage2Path opts.inSampleSize = " + opts.inSampleSize);
                is = SysApi.getFileInputStream(path);
                resizedBitmap = BitmapFactory.decodeStream(is, null, opts);
            } catch (OutOfMemoryError e) {
                LogApi.e(TAG, "zoomImage2Path OutOfMemoryError Exception " + e.getMessage());
            } catch (FileNotFoundException e) {
                LogApi.e(TAG, "zoomImage2Path FileNotFoundException Exception " + e.getMessage());
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (Exception ex) {
                        LogApi.e(TAG, "zoomImage2Path Exception " + ex.getMessage());
                    }
                }
            }

            if (resizedBitmap != null) {
                LogApi.d(TAG, "zoomImage2Path newWidth = " + newWidth + "newHeight=" + newHeight
                        + "srcWidth=" + opts.outWidth + "srcHeight=" + opts.outHeight);
                return zoomImage2Path(context, resizedBitmap, newWidth,
                        newHeight, opts.outWidth, opts.outHeight, filePath,
                        quality);
            } else {
                // 1 signals that the source could not be decoded.
                return 1;
            }
        }

        public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
            try {
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

                RectF rectF = new RectF(rect);

                Paint paint = new Paint();
                Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                int color = 0xff424242;
                paint.setColor(color);
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                // SRC_IN keeps the image pixels only where the rounded rectangle was drawn, so the
                // corners become transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                canvas.drawBitmap(bitmap, rect, rect, paint);

                return output;
            } catch (Exception e) {
                LogApi.d(TAG, "getRoundedCornerBitmap caughtexception:" + e.getMessage());
                return null;
            }
        }

        /**
         * Create compressed image file path by thumbnail image path.
         *
         * @param imageName Thumbnail image name.
         * @return path or null.
         */
        public static String createPreviewImagePath(String imageName) {
            if (TextUtils.isEmpty(imageName)) {
                // With no name, the current millisecond time is used as the base, giving a name
                // like "1600000000000.jpeg".
                imageName = "" + System.currentTimeMillis();
            } else {
                int index = imageName.lastIndexOf(".");
                if (index > 0) {
                    imageName = imageName.substring(0, index);
                }
            }

            String compressImagePath = DEFAULT_COMPRESSED_STORE_PATH + imageName + ".jpeg";

            File path = new File(DEFAULT_COMPRESSED_STORE_PATH);
            if (!path.exists()) {
                if (!path.mkdirs()) {
                    LogApi.e(TAG, "createCompressImageFile mkdirs failed");
                }
            }

            String newName = FileUtils.existThenRenameFile(compressImagePath);

            return newName;
        }
    }

    /**
     * Represents the network type.
     */
    public static final class NetUtils {
        public static final int NETWORK_TYPE_WIFI = 0x01;
        public static final int NETWORK_TYPE_2G = 0x03;
        public static final int NETWORK_TYPE_3G = 0x02;
        public static final int NETWORK_TYPE_4G = 0x05;
        public static final int NETWORK_TYPE_UNKNOWN = 0x04;
        private static final String TAG = NetUtils.class.getSimpleName();

        private static final int USE_NET_ALL = 0x00;
        private static final int USE_NET_TYPE_WIFI = 0x01;
        private static final int USE_NET_TYPE_ETHERNET = 0x02;
        private static final int USE_NET_TYPE_BLUETOOTH = 0x03;
        private static final int USE_NET_TYPE_PPPOE = 0x04;

        private static final Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");

        private static int NETWORK_TYPE_LTE = 13;
        private static boolean bIsUseEthernet = false;
        private static long MAX_TIME_LEN = 10 * 1000; //Second
        private static int MAX_IP_LEN = 64;

        /**
         * Get APN.
         *
         * @param context
         * @return String APN.
         */
        private static String getAPN(Context context) {
            if (context == null)
                return "";

            String apn = "";
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(apnUri,
                        null, null, null, null);
                // If the query returns null, moveToFirst throws, and the catch leaves the APN as
                // "".
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("apn");
                    if (index >= 0)
                        apn = cursor.getString(index);
                }
            } catch (Exception e) {
                LogApi.e(TAG, "getAPN:catch exception:" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            return apn;
        }

        private static NetworkInfo getActiveNetworkInfo(Context context) {
            NetworkInfo networkInfo = null;
            if (null != context) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                }
            }
            return networkInfo;
        }

        public static String getIP(Context context) {
            if (null == context)
                return "0.0.0.0";

            String ip = "0.0.0.0";
            if (SysApi.getIpv6Scene()) {
                // Holds at most 64 addresses. More non-link-local IPv6 addresses than that would
                // overflow the array.
                String strLocalIP[] = new String[MAX_IP_LEN];
                int nIP = 0;
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Class<?> connectivityManagerClass = connMgr.getClass();
                try {
                    Method getActiveLinkProperties = connectivityManagerClass
                            .getMethod("getActiveLinkProperties");
                    Object ActiveLinkProperties = getActiveLinkProperties.invoke(connMgr);
                    if (ActiveLinkProperties == null)
                        return ip;

                    Class<?> linkPropertiesClass = Class
                            .forName("android.net.LinkProperties");
                    Method getAddressesMethod = linkPropertiesClass
                            .getMethod("getAddresses");
                    @SuppressWarnings("unchecked")
                    Collection<InetAddress> c = (Collection<InetAddress>) getAddressesMethod.invoke(ActiveLinkProperties);

                    for (InetAddress ad : c) {
                        if (ad instanceof Inet6Address) {
                            String hostAddrStr = ad.getHostAddress();
                            // Link-local IPv6 addresses starting with "fe80" are skipped. The
                            // check is a substring match, so "fe80" appearing anywhere in the
                            // address also excludes it.
                            if ((hostAddrStr.indexOf("fe80") > -1) ||
                                    (hostAddrStr.indexOf("FE80") > -1)) {
                                /* Excludes local Address. */
                                continue;
                            }
                            strLocalIP[nIP++] = hostAddrStr;
                            LogApi.d(TAG, "getIP() " + strLocalIP[nIP - 1]);
                        }
                    }

                    if (!TextUtils.isEmpty(strLocalIP[0])) {
                        LogApi.d(TAG, "getIP() " + strLocalIP[0]);
                        // The first global IPv6 address is handed to the native layer. The IP that
                        // is actually in use is then read back from the native layer instead of
                        // being taken from the list.
                        SysApi.SetIpAddress(strLocalIP[0]);
                    }

                    /* Obtains the ip actually used. */
                    ip = SysApi.getLocalIP();
                    if (ip == null)
                        ip = "0.0.0.0";
                } catch (Exception e) {
                    LogApi.e(TAG, "getActiveLinkProperties exception:" + e.getMessage());
                    return ip;
                }
            } else {
                // Outside the IPv6 scene the native IP type is set to 0 before an IPv4 address is
                // looked up.
                SysApi.SetIpType(0);
                /**
                 * Obtains the Wifi service of the android system.
                 */
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                /**
                 * Checks whether Wifi is opened.
                 */

                if (wm != null && wm.isWifiEnabled() && !bIsUseEthernet && wm.getConnectionInfo() != null
                        && wm.getConnectionInfo().getIpAddress() != 0) {
                    /**
                     * Obtains the Wifi connection information.
                     */
                    WifiInfo wi = wm.getConnectionInfo();

                    /**
                     * Obtains the Wifi IP address and translates it to the String form.
                     */

                    if (wi != null) {
                        int ipAddress = wi.getIpAddress();
                        ip = Formatter.formatIpAddress(ipAddress);
                    }

                } else {
                    ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    Class<?> connectivityManagerClass = connMgr.getClass();
                    try {
                        Method getActiveLinkProperties = connectivityManagerClass.getMethod("getActiveLinkProperties");
                        Object ActiveLinkProperties = getActiveLinkProperties.invoke(connMgr);

                        /**
                         * No link properties: report 0.0.0.0.
                         */
                        if (ActiveLinkProperties == null)
                            ip = "0.0.0.0";
                        else {
                            Class<?> linkPropertiesClass = Class.forName("android.net.LinkProperties");
                            Method getAddressesMethod = linkPropertiesClass.getMethod("getAddresses");
                            @SuppressWarnings("unchecked")
                            Collection<InetAddress> c = (Collection<InetAddress>) getAddressesMethod.invoke(ActiveLinkProperties);
                            for (InetAddress ad : c) {
                                if (ad instanceof Inet4Address) {
                                    return ad.getHostAddress();
                                }
                            }

                            return "0.0.0.0";
                        }
                    } catch (Exception e) {
                        LogApi.e(TAG, "getActiveLinkProperties exception:" + e.getMessage());
                        return ip;
                    }
                }
            }
            return ip;
        }

        /**
         * Get Wifi SSID.
         *
         * @param context
         * @return String Wifi SSID.
         */
        private static String getWifiSSID(Context context) {
            String wifiSSID = null;
            try {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wm.getConnectionInfo() != null) {
                    wifiSSID = wm.getConnectionInfo().getSSID();
                }
                if (wifiSSID == null)
                    wifiSSID = null;
            } catch (Exception e) {
                LogApi.d(TAG, "getWifiSSID(),get wifi ssid is error.");
            }

            return wifiSSID;
        }

        /**
         * Whether network is available. No matter which Apn or WLAN,networkType is not UNKOW will be true.
         *
         * @param context
         * @return
         * - true available
         * - false unavailable
         */
        public static boolean isNetworkAvailable(Context context) {
            boolean ret = false;
            NetworkInfo networkInfo = getActiveNetworkInfo(context);
            if (networkInfo != null) {
                LogApi.d(TAG, "isNetworkAvailable(), networkInfo.getTypeName = " + networkInfo.getTypeName());
                if (networkInfo.isAvailable()
                        && !TextUtils.isEmpty(networkInfo.getTypeName())
                        && !"UNKNOW".equalsIgnoreCase(networkInfo
                        .getTypeName())) {
                    ret = true;
                }
            }

            return ret;
        }

        /**
         * To get the type of accessed network.
         *
         * @param context
         * @return Network Type
         * - 1 NETWORK_TYPE_WIFI
         * - 2 NETWORK_TYPE_3G
         * - 3 NETWORK_TYPE_2G
         * - 4 NETWORK_TYPE_UNKNOWN
         * - 5 NETWORK_TYPE_4G
         */
        public static int getNetworkType(Context context) {
            int type = NETWORK_TYPE_UNKNOWN;
            if (null == context) {
                return type;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (null == info) {
                    return type;
                }

                // The type starts at Wi-Fi, so an active network that is neither a connected Wi-Fi
                // nor a connected mobile network (such as Ethernet) is reported as Wi-Fi.
                type = NETWORK_TYPE_WIFI;
                NetworkInfo netWifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo netMobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (netWifiInfo != null
                        && netWifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                    type = NETWORK_TYPE_WIFI;
                } else if (netMobileInfo != null
                        && netMobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                    int subTye = netMobileInfo.getSubtype();
                    // Subtypes below UMTS (GPRS, EDGE and earlier) and CDMA count as 2G. Subtype
                    // 13 counts as 4G, and everything else counts as 3G.
                    if (subTye < TelephonyManager.NETWORK_TYPE_UMTS
                            || subTye == TelephonyManager.NETWORK_TYPE_CDMA) {
                        type = NETWORK_TYPE_2G;
                    } else if (subTye == NETWORK_TYPE_LTE) {
                        type = NETWORK_TYPE_4G;
                    } else {
                        type = NETWORK_TYPE_3G;
                    }
                }
            }

            return type;
        }

        /**
         * Set use ethernet net.
         *
         * @param UseEthernet
         * @return void
         */
        public static void setUseEthernet(boolean UseEthernet) {
            LogApi.d(TAG, "setUseEthernet() UseEthernet:" + UseEthernet);
            bIsUseEthernet = UseEthernet;
            // The native net type is set to Ethernet even when the flag is turned off.
            SciCfg.setUseNetType(USE_NET_TYPE_ETHERNET);
        }

        /**
         * Get use ethernet net.
         *
         * @return boolean
         */
        public static boolean isUseEthernet() {
            return bIsUseEthernet;
        }

        public static boolean isEtherNetConnected(Context context) {
            boolean isConnected = false;

            if (null == context)
                return isConnected;

            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == connMgr)
                return isConnected;

            /* Gets all available network connections. */
            final NetworkInfo[] arrNetworkInfo = connMgr.getAllNetworkInfo();
            if (null == arrNetworkInfo)
                return isConnected;

            for (int index = 0; index < arrNetworkInfo.length; index++) {
                // Stops at the first connected network that is Ethernet or of an unlisted type.
                // Unlisted types switch the native layer to PPPoE. Wi-Fi and mobile connections
                // alone yield false.
                if (arrNetworkInfo[index].getState() ==
                        NetworkInfo.State.CONNECTED) {
                    switch (arrNetworkInfo[index].getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        case ConnectivityManager.TYPE_WIMAX:
                        case ConnectivityManager.TYPE_BLUETOOTH:
                        case ConnectivityManager.TYPE_DUMMY:
                            isConnected = false;
                            break;
                        case ConnectivityManager.TYPE_ETHERNET:
                            isConnected = true;
                            return isConnected;
                        default:
                            LogApi.d(TAG, "isEtherNetConnected ," + "type[" + arrNetworkInfo[index].getType() + "].");
                            isConnected = true;
                            SciCfg.setUseNetType(USE_NET_TYPE_PPPOE);
                            return isConnected;
                    }   // end of switch
                }   // end of if
            }

            return isConnected;
        }

        /**
         * Net connect.
         * <p>
         * Description: only network connected, notify sip stack.
         *
         * @param context
         * @param bForcedWifi if use wifi, true don't use wifi,set false
         */
        public static void netConnect(Context context, boolean bForcedWifi) {
            if (context == null)
                return;

            // Ethernet is used only when it is enabled and Wi-Fi is not forced. If Ethernet mode
            // is on but no Ethernet link is up, nothing is notified.
            if (!bForcedWifi && bIsUseEthernet) {
                //try to connect use Ethernet
                if (isEtherNetConnected(context)) {
                    //set Dns Servers
                    _LoginApi.getDnsServers(context);
                    SciSys.notifyNetConnect(1, "0.0.0.0", "null", null);
                }
            } else {
                notifyNetConnect(context);
            }
        }

        /**
         * Notify net connect.
         *
         * @param context
         * @return void
         */
        public static void notifyNetConnect(Context context) {
            if (context == null)
                return;

            NetworkInfo networkInfo = getActiveNetworkInfo(context);
            // Nothing is notified while no network is available, so the DNS servers are refreshed
            // only for a usable link.
            if (networkInfo == null || !networkInfo.isAvailable())
                return;

            /* Set Dns Servers. */
            _LoginApi.getDnsServers(context);
            int type = networkInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    String ip = getIP(context);
                    String apn = getAPN(context);
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            /* 2G upstream. */
                            SciSys.notifyNetConnect(8, ip, null, apn);
                            break;
                        default:
                            // Before SDK level 11 the LTE constant did not exist, so an unknown
                            // subtype is treated as 4G there.
                            boolean is_4g = (Build.VERSION.SDK_INT >= 11) ? (networkInfo.getSubtype() == NETWORK_TYPE_LTE)
                                    : (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UNKNOWN);
                            if (is_4g) {
                                /* 4G upstream. */
                                SciSys.notifyNetConnect(20, ip, "LTE", apn);
                            } else {
                                /* 3G upstream. */
                                SciSys.notifyNetConnect(5, ip, null, apn);
                            }
                            break;
                    }
                    break;
                default:
                    // Non-mobile types are notified as a Wi-Fi-style connection with the SSID,
                    // unless Ethernet mode is on and the type is below the Ethernet type.
                    if (type >= ConnectivityManager.TYPE_ETHERNET || !bIsUseEthernet) {
                        SciSys.notifyNetConnect(1, getIP(context), getWifiSSID(context), null);
                    } else {
                        LogApi.i(TAG, "notifyNetConnect  use Ethernet type:" + type);
                    }
                    break;
            }
        }

        /**
         * Notify net disconnect.
         *
         * @return void
         */
        public static void notifyNetDisconnect(Context context) {
            // While Ethernet mode is on and an Ethernet link is up, a disconnect is not passed to
            // the native layer.
            if (bIsUseEthernet && isEtherNetConnected(context)) {
                LogApi.i(TAG, "notifyNetDisconnect Ethernet is available:");
            } else {
                SciSys.notifyNetDisconnect();
            }
        }

        /**
         * Sets dns query timeout duration.
         *
         * @param timeLen duration in seconds
         * @return int
         */
        public static int setDnsQryOnceTimeLen(long timeLen) {
            LogApi.d(TAG, "setDnsQryOnceTimeLen timeLen = " + timeLen + "s.");
            // MAX_TIME_LEN is 10000 and is compared against seconds, so the cap is 10000 s. The
            // result is then sent in milliseconds, for example 5 s becomes 5000.
            if (timeLen > MAX_TIME_LEN)
                timeLen = MAX_TIME_LEN;
            /* Translates it to millisecond. */
            timeLen *= 1000;
            return SciCfg.setDnsQryOnceTimeLen(timeLen);
        }

        /**
         * Sets dns query total timeout duration.
         *
         * @param timeLen duration in seconds
         * @return int
         */
        public static int setDnsTotalQryTimeLen(long timeLen) {
            LogApi.d(TAG, "setDnsTotalQryTimeLen timeLen = " + timeLen + "s.");
            // The same cap and seconds-to-milliseconds conversion applies to the total DNS query
            // time.
            if (timeLen > MAX_TIME_LEN)
                timeLen = MAX_TIME_LEN;
            /* Translates it to millisecond. */
            timeLen *= 1000;
            return SciCfg.setDnsTotalQryTimeLen(timeLen);
        }
    }


    /**
     * File operation related.
     */
    public static final class FileUtils {
        private static final String TAG = FileUtils.class.getSimpleName();
        private static List<String> fileList;

        /**
         * Create file.
         *
         * @param filePath filePath.
         * @return File.
         * @throws IOException
         */
        public static File createFile(String filePath) throws IOException {
            if (TextUtils.isEmpty(filePath)) {
                LogApi.d(TAG, "filePath is null.");
                return null;
            }

            File file = null;
            // Collapses doubled separators, so "a//b" becomes "a/b". The path is used as a regex,
            // which works for "/" as the separator.
            String path = filePath.replaceAll(File.separator + File.separator, File.separator);
            file = new File(path);
            // A path with no parent directory makes getParentFile() return null and throws here.
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    LogApi.e(TAG, "createFile mkdirs failed");
                }
            }
            // An existing file is returned as-is rather than replaced.
            if (file.createNewFile()) {
                Log.i(TAG, "make success");
            } else {
                Log.i(TAG, "the file is exits");
            }

            return file;
        }

        /**
         * Delete file.
         *
         * @param filePath file to delete.
         */
        public static void deleteFile(final String filePath) {
            Log.d(TAG, "deleteFile() filePath:" + filePath);
            if (null != filePath) {
                File face = new File(filePath);
                if (!face.delete()) {
                    LogApi.e(TAG, "deleteFile failed");
                }
            }
        }

        /**
         * Returns a path that does not exist yet, numbering the file name if needed.
         *
         * @param filePath filePath
         * @return file path.
         */
        public static String existThenRenameFile(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                LogApi.e(TAG, "existThenRenameFile filePath is empty.");
                return null;
            }
            File newFile = new File(filePath);
            String title = null;
            String filename = newFile.getName();
            int index = filename.lastIndexOf(".");
            int i = 0;
            if (-1 != index) {
                title = filename.substring(0, index);
                String extension = filename.substring(index + 1);
                // Counts upward until a free name is found. Example: "a.txt" and "a(1).txt" both
                // exist, so "a(2).txt" is returned.
                while (true) {
                    if (newFile.exists()) {
                        ++i;
                        filename = title + "(" + i + ")" + "." + extension;
                        newFile = new File(newFile.getParent(), filename);
                    } else {
                        break;
                    }
                }
            } else {
                title = filename;
                while (true) {
                    if (newFile.exists()) {
                        ++i;
                        filename = title + "(" + i + ")";
                        newFile = new File(newFile.getParent(), filename);
                    } else {
                        break;
                    }
                }
            }
            // A bare file name with no directory has a null parent, giving "null/..." as the
            // result.
            String newName = newFile.getParent() + File.separator + filename;
            return newName;
        }

        /**
         * Gets the directory path of internal SD card.
         */
        public static String getSDCardRoot() {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }

        /**
         * Get external storage's available space.
         *
         * @return long
         * 0 - if none external disk or available space less than 0
         */
        private static long getExternaltStorageAvailableSpace() {
            long externalStorageAvailableSpace = 0;
            boolean externalStorageExist = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);

            if (externalStorageExist) {
                File path = Environment.getExternalStorageDirectory();
                if (path.exists()) {
                    try {
                        LogApi.e(TAG, "getExternaltStorageAvailableSpace start tyr catch");
                        StatFs stat = new StatFs(path.getPath());
                        long blockSize = stat.getBlockSize();
                        long availableBlocks = stat.getAvailableBlocks();
                        // Available bytes are block size times free blocks. Failures and unmounted
                        // storage give 0.
                        externalStorageAvailableSpace = blockSize * availableBlocks;
                    } catch (IllegalArgumentException e) {
                        LogApi.e(TAG, "getExternaltStorageAvailableSpace IllegalArgumentException:" + e.getMessage());
                    }
                }
            }

            return externalStorageAvailableSpace;
        }

        private static long getKitKatStorageAvailableSpace(String path) {
            long externalStorageAvailableSpace = 0;

            boolean externalStorageExist = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);

            if (externalStorageExist) {
                File tmpPath = new File(path);
                if (tmpPath.exists()) {
                    StatFs stat = new StatFs(path);
                    long blockSize = stat.getBlockSize();
                    long availableBlocks = stat.getAvailableBlocks();
                    externalStorageAvailableSpace = blockSize * availableBlocks;
                }
            }

            return externalStorageAvailableSpace;
        }

        private static String getKitKatSavePath() {
            String savePath = null;
            long maxAvailableSpace = 0;

            if (RCSApplication.getAppContext() == null) {
                LogApi.e(TAG, "The Application is not init by RCSApplication!!");
                return savePath;
            } else {
                // On KitKat and later, the app-specific directory on the volume with the most free
                // space is chosen. Space is measured at the mount point before "Android" in the
                // path.
                File[] files = RCSApplication.getAppContext().getExternalFilesDirs(null);
                if (files != null) {
                    for (File file : files) {
                        if (file != null && file.exists()) {
                            String path = file.getAbsolutePath();
                            int androidIndex = path.indexOf("Android");
                            if (androidIndex != -1) {
                                String mountPoint = path.substring(0, androidIndex);
                                long tmpAvailableSpace = getKitKatStorageAvailableSpace(mountPoint);
                                // Using "<=" means that on a tie, the later volume in the list
                                // wins.
                                if (maxAvailableSpace <= tmpAvailableSpace) {
                                    maxAvailableSpace = tmpAvailableSpace;
                                    savePath = path;
                                }
                            }
                        }
                    }
                }
                return savePath;
            }

        }

        private static long compareValue(long ex, long sd2, long emmc) {
            // Returns the largest of the three sizes. getSaveFilePath compares the result against
            // each input to decide which storage supplied it, checking the external directory
            // first.
            if (ex <= sd2) {
                ex = sd2;
            }

            if (ex > emmc) {
                emmc = ex;
            }

            return emmc;
        }

        /**
         * Get the directory that saves the files received or sent.
         *
         * @return String directory path
         */
        public static String getSaveFilePath() {
            String filePath = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                filePath = FileUtils.getKitKatSavePath();
            } else {
                /* Obtains the remaining space of SD card. */
                long sizeOfExs = getExternaltStorageAvailableSpace();
                long sizeOfSdcard2 = getSdcard2StorageAvailableSpace();
                long sizeOfEmmc = getEmmcStorageAvailableSpace();
                long flashSize = compareValue(sizeOfExs, sizeOfSdcard2, sizeOfEmmc);

                if (flashSize == sizeOfExs) {
                    filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                } else if (flashSize == sizeOfSdcard2) {
                    filePath = getSdcard2StorageDirectory();
                } else if (flashSize == sizeOfEmmc) {
                    filePath = getEmmcStorageDirectory();
                }
                /* Makes sure that files can still be saved when no SD card. */
                if (RCSApplication.getAppContext() != null && 0 == flashSize) {
                    filePath = RCSApplication.getAppContext().getFilesDir().getAbsolutePath();
                }
            }

            /* This path is only used to save various files, it should create a sub-directory. */
            filePath += File.separator + DEFAULT_STORE_PATH;
            return filePath;
        }

        /**
         * Whether SD card exists.
         *
         * @return
         * - true exists
         * - false does not exist.
         */
        public static boolean isExistSDCard() {
            long availableSizeOfSDCard = getAvailableSizeOfSDCard();

            return availableSizeOfSDCard > 0;
        }

        /**
         * Get available size of SD card.
         *
         * @return long available size of SD card.
         */
        public static long getAvailableSizeOfSDCard() {
            long flashSize = 0;
            long sizeOfExs = getExternaltStorageAvailableSpace();
            long sizeOfSdcard2 = getSdcard2StorageAvailableSpace();
            long sizeOfEmmc = getEmmcStorageAvailableSpace();
            flashSize = compareValue(sizeOfExs, sizeOfSdcard2, sizeOfEmmc);

            return flashSize;
        }

        private static long getSdcard2StorageAvailableSpace() {
            long externalStorageAvailableSpace = 0;
            boolean externalStorageExist = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);

            if (externalStorageExist) {
                File path = new File(getSdcard2StorageDirectory());
                if (path.exists()) {
                    try {
                        LogApi.e(TAG, "getSdcard2StorageAvailableSpace start tyr catch");
                        StatFs stat = new StatFs(path.getPath());
                        long blockSize = stat.getBlockSize();
                        long availableBlocks = stat.getAvailableBlocks();
                        externalStorageAvailableSpace = blockSize * availableBlocks;
                    } catch (IllegalArgumentException e) {
                        LogApi.e(TAG, "getSdcard2StorageAvailableSpace IllegalArgumentException:" + e.getMessage());
                    }
                }
            }

            return externalStorageAvailableSpace;
        }

        private static long getEmmcStorageAvailableSpace() {
            long externalStorageAvailableSpace = 0;
            File path = new File(getEmmcStorageDirectory());
            if (path.exists()) {
                try {
                    LogApi.e(TAG, "getEmmcStorageAvailableSpace start tyr catch");
                    StatFs stat = new StatFs(path.getPath());
                    long blockSize = stat.getBlockSize();
                    long availableBlocks = stat.getAvailableBlocks();
                    externalStorageAvailableSpace = blockSize * availableBlocks;
                } catch (IllegalArgumentException e) {
                    LogApi.e(TAG, "getEmmcStorageAvailableSpace IllegalArgumentException:" + e.getMessage());
                }
            }

            return externalStorageAvailableSpace;
        }

        public static long getSystemAvailableSpace() {
            String filesDir = null;
            if (RCSApplication.getAppContext() != null) {
                filesDir = RCSApplication.getAppContext().getFilesDir().getAbsolutePath();
            }

            if (TextUtils.isEmpty(filesDir)) {
                return 0;
            }

            File path = new File(filesDir);
            if (!path.exists()) {
                return 0;
            }

            StatFs stat = new StatFs(filesDir);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            return blockSize * availableBlocks;
        }

        private static final String getEmmcStorageDirectory() {
            String dir = "/mnt/emmc";
            return dir;
        }

        private static final String getSdcard2StorageDirectory() {
            String dir = "/mnt/sdcard2";
            return dir;
        }

        public static boolean isFileExist(String filePathString) {
            if (TextUtils.isEmpty(filePathString))
                return false;

            File tmpFile = new File(filePathString);
            return tmpFile.exists();
        }

        /**
         * Copy InputStream to OutputStream.
         *
         * @param target input stream, cannot be null
         * @param file   output file, cannot be null
         */
        private static void writeToOutFile(File file, FileInputStream target) {
            OutputStream os = null;
            try {
                os = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies in 1 KB chunks until the end of the stream. An IOException leaves a
                // partially written destination file.
                while ((len = target.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                }
            } catch (IOException e) {
                LogApi.e(TAG, "writeToOutFile:" + e.getMessage());
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception e) {
                    LogApi.e(TAG, "writeToOutFile:" + e.getMessage());
                }
            }

        }

        /**
         * copy file to another path.
         *
         * @param source    origin file path
         * @param desFile   target file
         * @param overWrite while target file is exist, whether delete target or not. true:delete, false reserve
         * @return copy result
         */
        public static boolean copyfile(final File source, final File desFile, final boolean overWrite) {
            boolean result = false;

            if (!source.exists()) {
                return result;
            }

            if (!source.isFile()) {
                return result;
            }

            if (!source.canRead()) {
                return result;
            }

            if (!desFile.getParentFile().exists()) {
                if (!desFile.getParentFile().mkdirs()) {
                    LogApi.e(TAG, "copyfile mkdirs failed");
                }
            }

            // Without overwrite, an existing destination is still overwritten by FileOutputStream.
            // The flag only controls whether it is deleted first.
            if (desFile.exists() && overWrite) {
                if (!desFile.delete()) {
                    LogApi.e(TAG, "copyfile delete failed");
                }
            }

            FileInputStream target = null;
            try {
                target = SysApi.getFileInputStream(source);
                writeToOutFile(desFile, target);
                // Success is reported only when the destination matches the source length,
                // because writeToOutFile does not rethrow.
                result = desFile.length() == source.length();
            } catch (IOException e) {
                LogApi.e(TAG, "copyfile:" + e.getMessage());
            } finally {
                try {
                    if (target != null) {
                        target.close();
                    }
                } catch (Exception e) {
                    LogApi.e(TAG, "copyfile:" + e.getMessage());
                }
            }

            return result;
        }

        /**
         * Compress files into a zip.
         *
         * @param srcFiles files array to be compressed
         * @param desFile  target file
         */
        public static void zipFiles(File[] srcFiles, File desFile) {
            ZipOutputStream output = null;
            try {
                output = new ZipOutputStream(new FileOutputStream(desFile));
                for (int i = 0; i < srcFiles.length; i++) {
                    zipFilesToStream(srcFiles[i], output);
                }
                output.close();
            } catch (IOException e) {
                LogApi.e(TAG, "output zip file stream exception:" + e.getMessage());
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    LogApi.e(TAG, "output stream close exception:" + e.getMessage());
                }
            }
        }

        /**
         * Compress file into a zip output stream.
         *
         * @param srcFile origin file
         * @param output  compressed output stream
         */
        private static void zipFilesToStream(File srcFile, ZipOutputStream output) {
            byte[] buffer = new byte[1024];
            FileInputStream input = null;
            try {
                input = SysApi.getFileInputStream(srcFile);
                // Entries are named by file name alone, so two sources with the same name from
                // different directories produce duplicate-entry errors.
                output.putNextEntry(new ZipEntry(srcFile.getName()));
                int len = 0;
                while ((len = input.read(buffer)) > 0) {
                    output.write(buffer, 0, len);
                }
                output.closeEntry();
                input.close();
            } catch (IOException e) {
                LogApi.e(TAG, "input file stream exception:" + e.getMessage());
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    LogApi.e(TAG, "input stream close exception:" + e.getMessage());
                }
            }

        }

        /**
         * Get file path list in directory.
         *
         * @param curPath       directory to search
         * @param extFormat     extend format
         * @param bSubDirectory including subDir or not
         * @return list of file path
         */
        private static List<String> getListFiles(File curPath, String extFormat,
                                                 boolean bSubDirectory) {
            // Without bSubDirectory, a directory itself is treated as a file entry and matched by
            // its name.
            if (curPath.isDirectory() && bSubDirectory) {
                File[] files = curPath.listFiles();
                if (files == null)
                    return fileList;

                for (int index = 0; index < files.length; index++) {
                    getListFiles(files[index], extFormat, bSubDirectory);
                }
            } else {
                String filePath = curPath.getAbsolutePath();
                if (extFormat == null || extFormat.equals("")) {
                    fileList.add(filePath);
                } else {
                    String fileName = filePath;
                    int index = filePath.lastIndexOf(".");
                    String fileFormat = "";
                    if (index != -1)
                        fileFormat = fileName.substring(index + 1, fileName.length());

                    // Extension matching is case-sensitive and excludes the dot, so "txt" matches
                    // "a.txt" but not "a.TXT".
                    if (fileFormat.equals(extFormat)) {
                        fileList.add(filePath);
                    }
                }
            }

            return fileList;
        }

        /**
         * Get file path list from directory.
         *
         * @param curPathString directory to begin search
         * @param extFormat     file's extend format
         * @param bSubDirectory whether including subDir
         * @return list
         */
        public static List<String> getListFiles(String curPathString, String extFormat, boolean bSubDirectory) {
            // The static list is reset on each public call. Concurrent calls share it and would
            // mix their results.
            fileList = new ArrayList<String>();
            File rootFolder = new File(curPathString);
            return getListFiles(rootFolder, extFormat, bSubDirectory);
        }
    }

}
