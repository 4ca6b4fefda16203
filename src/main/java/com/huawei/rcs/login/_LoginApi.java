/*
 * Static facade that drives login, logout and device-management provisioning through the Sci and
 * Usp native layers, and reports their results to the app as local broadcasts. initialApi must run
 * first: it stores the context, registers the native callbacks, builds the LocalBroadcastManager
 * that every callback sends through, and registers the connectivity receiver that closeApi later
 * removes. Each login variant validates its input, frees any previous login object, allocates a
 * new one under the shared instance id and sends message 50. Status, DM and upgrade events come
 * back through the callback objects below and are turned into intents carrying the ERR_CODE
 * values. State is shared in static fields: mContext, loginId, loginResId and dmResId.
 */
package com.huawei.rcs.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.client.SettingsApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.ntyhandler.NtyUserStatusChanged;
import com.huawei.rcs.login.ntyhandler.ParseUdhSmsHandler;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.upgrade.UpgradeApi;
import com.huawei.rcs.upgrade._UpgradeApi;
import com.huawei.rcs.utils.ScreenActionUtil;
import com.huawei.sci.CsfNty;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciLoginUserInfo;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciSysCb;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspDma;
import com.huawei.usp.UspLogin;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspMwi;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class _LoginApi {
    /**
     * Reason codes carried in the "reason" extra of the login broadcasts. mapReason turns native
     * disconnect reasons into these; for example, native 5 becomes
     * ERR_CODE_TEMP_NA_NET_UNAVAILABLE (10). Some broadcasts carry reasons that have no constant
     * here, such as 40, 43, or the 16–18, 34, 41 and 42 results of mapReason.
     */
    public static final int ERR_CODE_AUTH_CANCEL = 8;
    public static final int ERR_CODE_AUTH_FAILED = 0;
    public static final int ERR_CODE_AUTH_FAILED_RELOGIN = 7;
    public static final int ERR_CODE_CONF_DISABLED = 29;
    public static final int ERR_CODE_CONF_OTP_INVALID = 32;
    public static final int ERR_CODE_CONF_RECONFIG_CONFIRM_ACK = 37;
    public static final int ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST = 36;
    public static final int ERR_CODE_CONF_RECONFIG_REQUEST = 35;
    public static final int ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY = 38;
    public static final int ERR_CODE_CONF_TMP_DISABLED = 31;
    public static final int ERR_CODE_CONNCET_ERR = 1;
    public static final int ERR_CODE_DEACTED = 4;
    public static final int ERR_CODE_SERVER_BUSY = 2;
    public static final int ERR_CODE_SRV_FORCE_LOGOUT = 5;
    public static final int ERR_CODE_TEMP_ACTION_NEEDED = 30;
    public static final int ERR_CODE_TEMP_DORMANT = 33;
    public static final int ERR_CODE_TEMP_MSISDN_INVALID = 25;
    public static final int ERR_CODE_TEMP_NATWORK_AUTH_FAILED = 19;
    public static final int ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED = 27;
    public static final int ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID = 26;
    public static final int ERR_CODE_TEMP_NA_APPKEY_INVALID = 28;
    public static final int ERR_CODE_TEMP_NA_CANCEL_ACCOUNT = 15;
    public static final int ERR_CODE_TEMP_NA_CONNECTING = 11;
    public static final int ERR_CODE_TEMP_NA_DISCONNECTED = 12;
    public static final int ERR_CODE_TEMP_NA_NET_UNAVAILABLE = 10;
    public static final int ERR_CODE_TEMP_NA_NOREG_USER = 14;
    public static final int ERR_CODE_TEMP_NA_UNKNOWN_ERR = 13;
    public static final int ERR_CODE_TEMP_PWD_MISSED = 20;
    public static final int ERR_CODE_UNKNOWN_ERR = 6;
    public static final int ERR_CODE_WRONG_LOCAL_TIME = 3;
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_STATUS = "status";
    /**
     * DM tree paths, read and written through SciCfg.getDmParam and setDmParam. login(UserInfo,
     * LoginCfg) reads DM_VERS_VERSION and may write DM_VERS_VALIDITY.
     */
    public static final String DM_TOKEN = "./HuaweiExt/TOKEN/token";
    public static final String DM_TOKEN_VALIDITY = "./HuaweiExt/TOKEN/validity";
    public static final String DM_IMS_IMPI = "./3GPP_IMS/RCS/Private_user_identity";
    public static final String DM_VERS_VALIDITY = "./HuaweiExt/VERS/validity";
    public static final String DM_VERS_VERSION = "./HuaweiExt/VERS/version";
    /**
     * setOauthInfo returns RESULT_SUCCEED (0) or RESULT_FAILED (1), and compares the SciCfg setter
     * results against RESULT_SUCCEED.
     */
    public static final int RESULT_COUNTRY_CODE_ERROR = 102;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_IMSI_ERROR = 101;
    public static final int RESULT_OK = 100;
    public static final int RESULT_SUCCEED = 0;
    public static final int RESULT_USER_ERROR = 103;

    /**
     * Special values of DM_VERS_VERSION. When the stored version equals any of them, HTTP-mode
     * login leaves DM_VERS_VALIDITY as it is instead of resetting it to "0".
     */
    private static final String DM_VERS_ACTION_NEEDED = "-2";
    private static final String DM_VERS_DISABLE = "-1";
    private static final String DM_VERS_DORMANT = "-3";

    /**
     * Set by initialApi and read by most helpers and callbacks. getImsiFromSim, hasLogined and
     * setImsiStatus return early without it; the other users need initialApi to have run.
     */
    public static Context mContext;

    /**
     * Ordered list of DM parameter paths that callers walk by index through getDMparamsLength and
     * getDMparamsType. Reordering it changes what each index returns.
     */
    private static final String[] DM_PARAMS = { "./HuaweiExt/IM/MaxMessageSize", "./HuaweiExt/IM/SupportIcon",
            "./APPLICATION/IM/imMsgTech", "./3GPP_IMS/RCS/SecondaryDevicePar/GeoLocPush",
            "./IM/RCS/Ext/RCS-e/imCapAlwaysON", "./HuaweiExt/IM/ModeType", "./IM/RCS/CONF-FCTY-URI",
            "./IMS conferencing/RCS/Conf_Factory_URI", "./IM/RCS/AS_URI", "./HuaweiExt/IM/RMCSipUri",
            "./HuaweiExt/Other/TransportTypeForPS", "./HuaweiExt/Other/TransportTypeForWifi",
            "./HuaweiExt/Other/TransportTypeForPC", "./CapDiscovery/Ext/RCS-e/querytype",
            "./3GPP_IMS/RCS/IntUrlFmt", "./IM/RCS/Ext/RCS/MaxSizeFileTr", "./HuaweiExt/Common/RCSModules",
            "./HuaweiExt/Common/RCSFramework" };
    /**
     * Modes compared against the configured DM mode in login(UserInfo, LoginCfg). Only
     * EN_DMA_DM_MODE_HTTP (2) triggers the DM version, MSISDN and device-info setup.
     * EN_DMA_DM_MODE_OMA_AGENT is used when no mode is configured.
     */
    private static int EN_DMA_DM_MODE_OFF = 0;
    private static int EN_DMA_DM_MODE_OMA_AGENT = 1;
    private static int EN_DMA_DM_MODE_HTTP = 2;
    /**
     * When true, HTTP-mode login keeps the stored DM_VERS_VALIDITY rather than resetting it to
     * "0". Changed only through setRestartConfigValidity.
     */
    private static boolean restartConfigValidity = false;
    /**
     * Upper bound on the length of the username, password, appKey and accessToken that the login
     * methods accept. Longer values are rejected with only a log line.
     */
    private static int MAX_LOGIN_PARAM_LEN = 128;
    /**
     * Cached native instance id. It is volatile so the double-checked initialisation in
     * getInstanceId publishes the value across threads; 0 means it has not been fetched yet.
     */
    private static volatile int uiInstId = 0;
    /**
     * Resource ids taken from the last DM message. loginResId is that message's destination and
     * becomes the parent when sendMsisdnCmdToDma allocates a DMA object. dmResId is that DMA
     * object; it is freed and reset to 0 as soon as a DM message arrives.
     */
    private static int loginResId = 0;
    private static int dmResId = 0;
    /**
     * Handle of the current UspLogin object. Each login variant frees it when it is positive
     * before allocating a replacement, and logout and pushRefreshRegister address their messages
     * to it.
     */
    private static int loginId = 0;
    /**
     * Kept so that closeApi can unregister the same receiver instance that initialApi registered.
     */
    private static NetworkConnectivityReceiver connectivityReceiver;
    private static LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Stored by setClientVersion and passed to SciCfg only inside setDeviceInfo, so it must be set
     * before an HTTP-mode login to take effect.
     */
    private static String clientVersion;

    /**
     * Login status callback, registered by initialApi. Message 100 (logged as connected) restarts
     * keep-alive and broadcasts STATUS_CHANGED. Message 101 (disconnected) forces new_status to 2
     * and maps the native reason through mapReason. Message 102 (connecting) broadcasts the
     * reported statuses, and 104 reports the online instance amount from field 26. Every path
     * returns 0.
     */
    private static UspSysCb mOnRecvMsg = new UspSysCb() {

        @Override
        public int onRecvMsg(UspMessage uspMsg) {
            SciLog.d("LoginApi", "login recv msg " + uspMsg.getMsg());
            // All five fields are read for every message, defaulting to 0 when absent, even though
            // each case uses only some of them.
            int oldStatus = uspMsg.getUint(14, 0);
            int newStatus = uspMsg.getUint(15, 0);
            int reason = uspMsg.getUint(16, 0);
            int svrType = uspMsg.getUint(17, 0);
            int currentOnlineInstanceId = uspMsg.getUint(26, 0);
            switch (uspMsg.getMsg())
            {
                case 100:
                {
                    SciLog.logNty("LoginApi", "EVENT_LOGIN_STATUS_CHANGED: connected");
                    if (null != mContext)
                    {
                        // Stopping before setting and starting again restarts the running
                        // keep-alive with the timer length the native layer now reports. This is
                        // skipped when no context is stored.
                        SysApi.KeepAlive.stopKeepAlive(mContext);
                        SysApi.KeepAlive.setKeepAlive(SciSys.getKeepAliveTimerLen());
                        SysApi.KeepAlive.startKeepAlive(mContext);
                    }
                    Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
                    intent.putExtra("old_status", oldStatus);
                    intent.putExtra("new_status", newStatus);
                    // -1 marks a transition with no failure reason; only the disconnected case
                    // fills "reason" from mapReason.
                    intent.putExtra("reason", -1);
                    mLocalBroadcastManager.sendBroadcast(intent);
                    break;
                }

                case 103:
                    SciLog.i("LoginApi", "login disconnecting");
                    break;

                case 101:
                {
                    // For example, native reason 3 becomes ERR_CODE_AUTH_FAILED (0), and any
                    // unlisted value becomes ERR_CODE_UNKNOWN_ERR (6).
                    int errParam = mapReason(reason);
                    int detailReason = uspMsg.getUint(12, 0);
                    int srvMsgId = uspMsg.getUint(18, 0);
                    String errDesc = uspMsg.getString(13);
                    Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
                    intent.putExtra("old_status", oldStatus);
                    intent.putExtra("new_status", 2);
                    intent.putExtra("reason", errParam);
                    intent.putExtra("servertype", svrType);
                    intent.putExtra("detailreason", detailReason);
                    intent.putExtra("errordescription", errDesc);
                    intent.putExtra("suberrorcode", srvMsgId);
                    mLocalBroadcastManager.sendBroadcast(intent);
                    SciLog.logNty(
                            "LoginApi",
                            "EVENT_LOGIN_STATUS_CHANGED: DISCONNECTED Reason:" + errParam + ", serverType:"
                                    + svrType + ", errParam:" + detailReason + ", errDesc:" + errDesc
                                    + ", subErrPara:" + srvMsgId);
                    break;
                }

                case 102:
                {
                    Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
                    intent.putExtra("old_status", oldStatus);
                    intent.putExtra("new_status", newStatus);
                    intent.putExtra("reason", -1);
                    mLocalBroadcastManager.sendBroadcast(intent);
                    SciLog.logNty("LoginApi", "EVENT_LOGIN_STATUS_CHANGED: Connecting");
                    break;
                }

                case 104:
                {
                    Intent intent = new Intent("com.huawei.rcs.login.EVENT_INSTANCE_AMOUNT_CHANGED");
                    intent.putExtra("PARAM_INSTANCE_AMOUNT", currentOnlineInstanceId);
                    mLocalBroadcastManager.sendBroadcast(intent);
                    SciLog.logNty("LoginApi", "EVENT_INSTANCE_AMOUNT_CHANGED current online instance amount : "
                            + currentOnlineInstanceId);
                    break;
                }

                default:
                    SciLog.i("LoginApi", "login recv undeal msg " + uspMsg.getMsg());
                    break;
            }

            return 0;
        }
    };

    /**
     * Only message 100 produces a broadcast, and it has no extras. The action matches the one
     * sciSysCbMwiComing sends, so receivers handle both paths the same way.
     */
    private static UspSysCb mOnRecvMwiMsg = new UspSysCb() {

        @Override
        public int onRecvMsg(UspMessage uspMsg) {
            switch (uspMsg.getMsg())
            {
                case 100:
                {
                    SciLog.d("LoginApi", "mOnRecvMwiMsg start");
                    Intent intent = new Intent("event_sys_mwi_recv_msg");
                    mLocalBroadcastManager.sendBroadcast(intent);
                    break;
                }

            }

            return 0;
        }
    };

    /**
     * For message 211, forwards the notify event string from field 220 under the same action and
     * extra key that sciSysCbRecvNotifyMsg uses. Other messages are ignored.
     */
    private static UspSysCb mOnRecvSipMsg = new UspSysCb() {

        @Override
        public int onRecvMsg(UspMessage uspMsg) {
            switch (uspMsg.getMsg())
            {
                case 211:
                {
                    String notify_event = uspMsg.getString(220);
                    SciLog.d("LoginApi", "sciSysCbRecvNotifyMsg notify:" + notify_event);
                    Intent intent = new Intent("event_sys_recv_notify_msg");
                    intent.putExtra("param_sys_notify_event", notify_event);
                    mLocalBroadcastManager.sendBroadcast(intent);
                    break;
                }
            }
            return 0;
        }
    };

    /**
     * DM callback, registered by initialApi. Message 100 dispatches on errcode to a dedicated
     * broadcast; any unlisted code goes out as DM_NOTIFY_RESULT carrying the raw value. Message
     * 101 carries an upgrade check result.
     */
    private static UspSysCb mOnRecvDmMsg = new UspSysCb() {

        @Override
        public int onRecvMsg(UspMessage uspMsg) {
            loginResId = uspMsg.getDstResId();
            dmResId = uspMsg.getSrcResId();
            int errcode = uspMsg.getUint(1, 0);
            String errstr = uspMsg.getString(23);
            // Freeing the sending DMA object and resetting dmResId to 0 is what makes
            // sendMsisdnCmdToDma allocate a new object on its next call.
            if (dmResId != 0) {
                UspDma.objFree(dmResId);
                dmResId = 0;
            }

            SciLog.d("LoginApi", "mOnRecvDmMsg msg :" + uspMsg.getMsg() + ",errcode: " + errcode);
            if (uspMsg.getMsg() == 100) {
                switch (errcode)
                {
                    case 511:
                        ntyNetworkAuthFailed();
                        break;

                    case 512:
                        // The error string from field 23 is passed along as the payload of the
                        // password-missed handling.
                        ParseUdhSmsHandler.onPasswordMissed(mContext, errstr);
                        break;

                    case 513:
                        sendReconfigBroadcast(ERR_CODE_CONF_RECONFIG_REQUEST);
                        break;

                    case 514:
                        sendReconfigBroadcast(ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST);
                        break;

                    case 515:
                        sendReconfigBroadcast(ERR_CODE_CONF_RECONFIG_CONFIRM_ACK);
                        break;

                    case 516:
                        sendReconfigBroadcast(ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY);
                        break;

                    case 517:
                        ntyMsisdnInvalid();
                        break;

                    case 521:
                    {
                        ntyWaitUserAccept();
                        break;
                    }
                    default:
                    {
                        Intent intent = new Intent("com.huawei.rcs.login.DM_NOTIFY_RESULT");
                        intent.putExtra("DM_REASON", errcode);
                        mLocalBroadcastManager.sendBroadcast(intent);
                        break;
                    }
                }
            }

            if (101 == uspMsg.getMsg()) {
                // Field 13 defaults to 4 when absent. That is neither 0 nor a code
                // upgradeRetExchange maps, so a message without it is reported as result 0xFF.
                int errorcode = uspMsg.getUint(13, 4);
                // On 0, the package details from fields 14 to 20 are forwarded as one upgrade-info
                // broadcast, with the force flag also defaulting to 4.
                if (0 == errorcode) {
                    String name = uspMsg.getString(14);
                    String version = uspMsg.getString(15);
                    String size = uspMsg.getString(16);
                    String md5 = uspMsg.getString(17);
                    String fileUrl = uspMsg.getString(20);
                    int forceflag = uspMsg.getUint(18, 4);
                    String description = uspMsg.getString(19);

                    _UpgradeApi.toBroadcastUpgradeInfo(fileUrl, name, version, size, md5, forceflag,
                            description);
                }
                else {
                    int exchangeValue = upgradeRetExchange(errorcode);
                    _UpgradeApi.toBroadcastResult(exchangeValue);
                }
            }
            return 0;
        }
    };

    /**
     * Legacy system callbacks installed through SciSysCb.setCallback. The three server-status
     * hooks do nothing and return 0. The MWI and notify hooks broadcast the same actions as
     * mOnRecvMwiMsg and mOnRecvSipMsg.
     */
    private static SciSysCb.Callback sciSysCb = new SciSysCb.Callback() {

        @Override
        public boolean sysCbChkIfAppOnForeGround() {
            boolean bOnForeground;
            // onForegroundChk runs first so that getbLastOnForeground returns a value refreshed by
            // this call rather than by the previous one.
            ScreenActionUtil.getInstance(mContext).onForegroundChk();
            bOnForeground = ScreenActionUtil.getInstance(mContext).getbLastOnForeground();
            SciLog.d("LoginApi", "sysCbChkIfAppOnForeGround bOnForeground = " + bOnForeground);
            return bOnForeground;
        }

        @Override
        public int sciSysCbServerConnected() {
            return 0;
        }

        @Override
        public int sciSysCbServerDisconnected(long parameter) {
            return 0;
        }

        @Override
        public int sciSysCbServerTempUnavailable(long parameter) {
            return 0;
        }

        // Looks the server name up in the bundled hosts.xml asset
        @Override
        public int sciSysCbQueryIpByName(String serverName, String[] ipAddressStr) {
            // Parses the asset on every call and takes the first host element whose name text
            // equals serverName, writing its address text into ipAddressStr[0]. Entries missing
            // either child, or its text, are skipped. The return value is 0 in every case,
            // including no match or a parse error, so a hit shows only as a value written into
            // ipAddressStr[0].
            InputStream input = null;
            try {
                input = mContext.getResources().getAssets().open("hosts.xml");
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                docFactory.setValidating(false);
                DocumentBuilder db = docFactory.newDocumentBuilder();
                Document document = db.parse(input);
                Element elemnentfriend = document.getDocumentElement();
                NodeList nodelist01 = elemnentfriend.getElementsByTagName("host");
                for (int i = 0; i < nodelist01.getLength(); i++) {
                    Element elemnentfriend01 = (Element) nodelist01.item(i);
                    Node nameNode = elemnentfriend01.getElementsByTagName("name").item(0);
                    Node AddressNode = elemnentfriend01.getElementsByTagName("address").item(0);
                    if (nameNode != null && AddressNode != null && nameNode.getFirstChild() != null
                            && AddressNode.getFirstChild() != null
                            && nameNode.getFirstChild().getNodeValue().equals(serverName)) {
                        ipAddressStr[0] = AddressNode.getFirstChild().getNodeValue();
                        break;
                    }
                }
            } catch (Exception e) {
                SciLog.e("LoginApi", "Read hosts.xml failed", e);
            } finally {
                // Closing in finally releases the asset stream even when parsing throws; a close
                // error is only logged.
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception ex) {
                        SciLog.e("LoginApi", "InputStream close failed", ex);
                    }
                }
            }

            return 0;
        }

        @Override
        public int sciSysCbMwiComing() {
            SciLog.d("LoginApi", "sciSysCbMwiComing start old interface");
            Intent intent = new Intent("event_sys_mwi_recv_msg");
            mLocalBroadcastManager.sendBroadcast(intent);
            return 0;
        }

        @Override
        public int sciSysCbRecvNotifyMsg(String notify_event) {
            SciLog.d("LoginApi", "sciSysCbRecvNotifyMsg notify event old:" + notify_event);
            Intent intent = new Intent("event_sys_recv_notify_msg");
            intent.putExtra("param_sys_notify_event", notify_event);
            mLocalBroadcastManager.sendBroadcast(intent);
            return 0;
        }
    };

    /**
     * Removes the user's config files and then records the current SIM's IMSI as not logged in,
     * the reverse of what saveLoginSuccessInfo records.
     */
    public static void clearUserCfg() {
        SciCfg.clearCfgFilesForUser();

        String simIsmi = getImsiFromSim();
        setImsiStatus(simIsmi, false);

        SciLog.d("LoginApi", "clearUserCfg() end.");
    }

    /**
     * Undoes the registrations made by initialApi. The connectivity receiver is unregistered
     * through mContext, so initialApi must have run. Call this once per initialApi, since Android
     * rejects unregistering a receiver that is no longer registered.
     */
    public static void closeApi() {
        unregisterNetworkConnectReceiver();
        ParseUdhSmsHandler.unregisterParseUdhSmsReceiver();
    }

    public static int delUser(String userName) {
        return SciLogin.delUser(userName);
    }

    public static String[] getAllUsers() {
        return SciLogin.getAllUser();
    }

    /**
     * Copies the native current-user record, including the password, unconditionally.
     * getLastUserInfo and getUserInfo copy the password only when remember-password is set.
     * Returns null when there is no current user.
     */
    public static UserInfo getCurUserInfo() {
        SciLoginUserInfo sciLoginUserInfo = SciCfg.getCurUserInfo();
        if (null == sciLoginUserInfo) {
            return null;
        }

        UserInfo userInfo = new UserInfo();
        userInfo.countryCode = sciLoginUserInfo.countryCode;
        userInfo.areaCode = sciLoginUserInfo.areaCode;
        userInfo.username = sciLoginUserInfo.userName;
        userInfo.authname = sciLoginUserInfo.authName;
        userInfo.password = sciLoginUserInfo.passWord;

        return userInfo;
    }

    public static int getDMparamsLength() {
        return DM_PARAMS.length;
    }

    /**
     * _position must be between 0 and getDMparamsLength() - 1; anything else throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getDMparamsType(int _position) {
        return DM_PARAMS[_position];
    }

    /**
     * Requires API level 26 and an active network. Writes the first DNS server into config item 36
     * and the second into slot 1 of the same array. Returns true whenever the link reports a DNS
     * list, even an empty one, so true does not mean anything was written.
     */
    public static boolean getDnsServers(Context context) {
        if (context == null) {
            return false;
        }

        if (android.os.Build.VERSION.SDK_INT < 26) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        Network network = connectivityManager.getActiveNetwork();

        if (network == null) {
            return false;
        }

        LinkProperties linkProperties = connectivityManager.getLinkProperties(network);

        if (linkProperties != null) {
            List<InetAddress> dnsServers = linkProperties.getDnsServers();
            if (dnsServers != null) {
                if (dnsServers.size() > 0) {
                    UspCfg.setString(getInstanceId(), 36, 0, dnsServers.get(0).getHostAddress());
                }
                if (dnsServers.size() > 1) {
                    UspCfg.arraySetString(getInstanceId(), 36, 0, 1, dnsServers.get(1).getHostAddress());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when there is no stored context, no telephony service, or an empty subscriber
     * id. The IMSI is logged only in encrypted form.
     */
    public static String getImsiFromSim() {
        String imsi = null;

        if (mContext == null) {
            return imsi;
        }

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            imsi = telephonyManager.getSubscriberId();
            if (imsi != null && imsi.length() > 0) {
                SciLog.d("LoginApi",
                        "getImsi success, imsi is " + SciSys.encryptData(imsi));
                return imsi;
            }
        }

        SciLog.d("LoginApi", "getImsi failed");
        return null;
    }

    /**
     * If UspSys returns 0, the value is not cached and the next call asks again.
     */
    public static int getInstanceId() {
        if (uiInstId == 0) {
            synchronized (_LoginApi.class) {
                if (uiInstId == 0) {
                    uiInstId = UspSys.getInitialInstanceId();
                }
            }
        }
        return uiInstId;
    }

    /**
     * Defaults to true both when no context is given and when the flag has never been stored.
     */
    private static boolean getIsMainDevice(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("setting_config",
                    Context.MODE_PRIVATE);
            boolean result = preferences.getBoolean("key_is_main_device", true);

            return result;
        }
        return true;
    }

    /**
     * The password is copied only when the last user's stored config has remember-password on;
     * otherwise it keeps UserInfo's default.
     */
    public static UserInfo getLastUserInfo() {
        SciLoginUserInfo sciLoginUserInfo = SciLogin.getLastUserInfo();
        if (null == sciLoginUserInfo) {
            return null;
        }

        UserInfo userInfo = new UserInfo();
        userInfo.countryCode = sciLoginUserInfo.countryCode;
        userInfo.areaCode = sciLoginUserInfo.areaCode;
        userInfo.username = sciLoginUserInfo.userName;
        userInfo.authname = sciLoginUserInfo.authName;

        LoginCfg cfg = getLastUserLoginCfg();
        if ((cfg != null) && (cfg.isRememberPassword)) {
            userInfo.password = sciLoginUserInfo.passWord;
        }

        SciLog.d("LoginApi", "getLastUserInfo userInfo.username:" + userInfo.username);

        return userInfo;
    }

    /**
     * The native flags are ints: exactly 1 becomes true and any other value becomes false.
     */
    public static LoginCfg getLastUserLoginCfg() {
        SciCfgLogin sciCfgLogin = SciLogin.getLastUserLoginCfg();
        if (null == sciCfgLogin) {
            return null;
        }

        LoginCfg loginCfg = new LoginCfg();
        loginCfg.isRememberPassword = (sciCfgLogin.remPass == 1);
        loginCfg.isAutoLogin = (sciCfgLogin.autoLogin == 1);
        loginCfg.isVerified = (sciCfgLogin.verified == 1);

        return loginCfg;
    }

    protected static int getLoginId() {
        return loginId;
    }

    /**
     * A null or empty userName returns null without a native lookup. As in getLastUserInfo, the
     * password is filled only when remember-password is set for that user.
     */
    public static UserInfo getUserInfo(String userName) {
        UserInfo userInfo = null;

        if (!TextUtils.isEmpty(userName)) {
            SciLoginUserInfo sciLoginUserInfo = SciLogin.getUserInfo(userName);
            if (sciLoginUserInfo != null) {
                userInfo = new UserInfo();
                userInfo.countryCode = sciLoginUserInfo.countryCode;
                userInfo.areaCode = sciLoginUserInfo.areaCode;
                userInfo.username = sciLoginUserInfo.userName;
                userInfo.authname = sciLoginUserInfo.authName;

                LoginCfg loginCfg = getUserLoginCfg(userName);
                if ((loginCfg != null) && (loginCfg.isRememberPassword)) {
                    userInfo.password = sciLoginUserInfo.passWord;
                }

            }
        }

        return userInfo;
    }

    public static LoginCfg getUserLoginCfg(String userName) {
        LoginCfg loginCfg = null;
        if (!TextUtils.isEmpty(userName)) {
            SciCfgLogin sciCfgLogin = SciLogin.getUserLoginCfg(userName);
            if (sciCfgLogin != null) {
                loginCfg = new LoginCfg();
                loginCfg.isRememberPassword = (sciCfgLogin.remPass == 1);
                loginCfg.isAutoLogin = (sciCfgLogin.autoLogin == 1);
                loginCfg.isVerified = (sciCfgLogin.verified == 1);
            }
        }

        return loginCfg;
    }

    /**
     * Looks up a boolean in "setting_config", keyed by the encrypted name. The same preference
     * file holds the IMSI flags written by setImsiStatus.
     */
    private static boolean hasLogined(String name) {
        if (mContext == null) {
            SciLog.d("LoginApi", "hadLogined() faled, mContext = null");
            return false;
        }

        SharedPreferences preferences = mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        String encryptName = SciSys.encryptData(name);
        boolean hasLogin = preferences.getBoolean(encryptName, false);

        return hasLogin;
    }

    public static int initLastUserInfo() {
        return SciLogin.initLastUserInfo();
    }

    /**
     * Order matters. mContext is stored first because the callbacks and helpers read it. The
     * native callbacks are bound to the solution instance derived from getInstanceId. The
     * broadcast manager that every callback uses is created near the end. This must run before any
     * login, logout or closeApi call.
     */
    public static void initialApi(Context context) {
        mContext = context;
        SettingsApi.initialApi(context);

        SciSysCb.setCallback(sciSysCb);

        // The callbacks are attached to the id returned by instanceSolutionGet, not to the raw
        // instance id that the login messages use.
        int initInstId = UspSys.instanceSolutionGet(getInstanceId());
        UspLogin.setCallback(initInstId, mOnRecvMsg);
        UspDma.setCallback(initInstId, mOnRecvDmMsg);
        UspMwi.setCallback(initInstId, mOnRecvMwiMsg);

        CsfNty.registerReceiver(new NtyUserStatusChanged(context), "NTY_CRS_USER_STATUS_CHANGED");

        LogApi.init(context);
        UpgradeApi.init(context);

        registerNetworkConnectReceiver();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        getDnsServers(context);

        SciCfg.setLocalUri(SysApi.NetUtils.getIP(mContext));
    }

    /**
     * True only when the native login status is 1.
     */
    public static boolean isImsConnected() {
        SciLog.d("LoginApi", "server login status: " + SciSys.getServerLoginStatus());
        return (1 == SciSys.getServerLoginStatus());
    }

    public static boolean isLastUserVerified() {
        SciCfgLogin lastUserLoginCfg = SciLogin.getLastUserLoginCfg();
        return ((lastUserLoginCfg != null) && (lastUserLoginCfg.verified == 1));
    }

    /**
     * Records the tip version when it has changed. Returns true if it changed, or if no true flag
     * is stored for the encrypted userName; it returns false only for a flagged user with an
     * unchanged version. A null or empty userName therefore always gives true.
     */
    public static boolean isNeedGoToTips(String userName) {
        boolean needToTips = false;
        boolean bNeedChangeVersion = ClientApi.isTipsVersionChanged();
        if (bNeedChangeVersion) {
            ClientApi.saveCurTipVersion("1.2.88.12-02230000");
        }

        if (userName != null && userName.length() > 0) {
            needToTips = hasLogined(userName);
        }

        if (!needToTips || bNeedChangeVersion) {
            return true;
        }

        return false;
    }

    public static boolean isRestartConfigValidity() {
        return restartConfigValidity;
    }

    /**
     * Short login path. It checks only for null, always sets remember-password and auto-login,
     * skips the login-time check and DM setup, and sends message 50 with auto-login 1 and no
     * verify field.
     */
    public static void login(UserInfo userInfo) {
        if (null == userInfo) {
            SciLog.e("LoginApi", "login failed userInfo is null");
            return;
        }

        int instanceId = getInstanceId();

        SciLoginUserInfo sciLoginUserInfo = new SciLoginUserInfo();
        SciCfgLogin sciCfgLogin = new SciCfgLogin();
        sciLoginUserInfo.countryCode = userInfo.countryCode;
        sciLoginUserInfo.areaCode = userInfo.areaCode;
        sciLoginUserInfo.passWord = userInfo.password;
        sciLoginUserInfo.userName = userInfo.username;
        sciLoginUserInfo.authName = userInfo.authname;
        sciCfgLogin.remPass = 1;
        sciCfgLogin.autoLogin = 1;

        // The previous login object is freed before a new one is allocated. loginId then addresses
        // every later logout and refresh.
        if (loginId > 0) {
            UspLogin.objFree(loginId);
        }
        loginId = UspLogin.objAlloc(instanceId, 0);

        SysApi.NetUtils.netConnect(mContext, false);

        SciLogin.loginSetPara(sciLoginUserInfo, sciCfgLogin);

        UspMessage uspMsg;

        // Message 50 with a last argument of 0 starts login; logout sends 1 and
        // pushRefreshRegister sends 2 on the same login object.
        uspMsg = new UspMessage(instanceId, 50, 0, loginId, 0);
        uspMsg.addUint(1, sciCfgLogin.autoLogin == 1 ? 1 : 0);
        uspMsg.send();
    }

    /**
     * Full login. The login-time check runs before the null checks, so a non-zero result
     * broadcasts STATUS_CHANGED (old and new status 3, reason 43) and returns, even for null
     * arguments. The username must be non-null and at most 128 chars, while a null password is
     * accepted. In HTTP DM mode, the DM version, MSISDN and device details are prepared before the
     * login object is created.
     */
    public static void login(UserInfo userInfo, LoginCfg loginCfg) {
        SciLog.d("LoginApi", "user login");

        int instanceId = getInstanceId();
        long mode = EN_DMA_DM_MODE_OMA_AGENT;

        // The DM mode comes from config item 0 as a decimal string. An empty value keeps
        // EN_DMA_DM_MODE_OMA_AGENT, and a non-numeric value throws NumberFormatException.
        String strMode = LoginApi.getConfig(0, Integer.MAX_VALUE);
        if (!TextUtils.isEmpty(strMode)) {
            mode = Long.valueOf(strMode);
        }
        if (SciCfg.checkLoginTime() != 0) {
            Intent intentLsChd = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
            intentLsChd.putExtra("old_status", 3);
            intentLsChd.putExtra("new_status", 3);
            intentLsChd.putExtra("reason", 43);
            mLocalBroadcastManager.sendBroadcast(intentLsChd);
            return;
        }

        if (null == userInfo || null == loginCfg) {
            SciLog.e("LoginApi", "login failed userInfo or loginCfg is null");
            return;
        }
        else if ((null == userInfo.username) || (userInfo.username.length() > MAX_LOGIN_PARAM_LEN)) {
            SciLog.e("LoginApi", "login failed userInfo username is incorrect");
            return;
        }
        else if ((null != userInfo.password) && (userInfo.password.length() > MAX_LOGIN_PARAM_LEN)) {
            SciLog.e("LoginApi", "login failed userInfo password is incorrect");
            return;
        }

        if (mode == EN_DMA_DM_MODE_HTTP) {
            // Validity is reset to "0" only when the version is none of -1, -2 or -3 and the
            // restart flag is off.
            String dmVersion = SciCfg.getDmParam(DM_VERS_VERSION);
            if (!dmVersion.equals(DM_VERS_DISABLE) && !dmVersion.equals(DM_VERS_ACTION_NEEDED)
                    && !dmVersion.equals(DM_VERS_DORMANT) && !isRestartConfigValidity()) {
                SciCfg.setDmParam(DM_VERS_VALIDITY, "0");
            }

            // The MSISDN is the username when it already starts with the country code, otherwise
            // the two joined. For example, country code "12" and username "3456789" give
            // "123456789".
            if (userInfo.username.startsWith(userInfo.countryCode)) {
                SciCfg.setMsisdn(userInfo.username);
            }
            else {
                SciCfg.setMsisdn(userInfo.countryCode + userInfo.username);
            }
            setDeviceInfo(mContext);
        }

        SciLoginUserInfo sciLoginUserInfo = new SciLoginUserInfo();
        SciCfgLogin sciCfgLogin = new SciCfgLogin();

        sciLoginUserInfo.countryCode = userInfo.countryCode;
        sciLoginUserInfo.areaCode = userInfo.areaCode;
        sciLoginUserInfo.passWord = userInfo.password;
        sciLoginUserInfo.userName = userInfo.username;
        sciLoginUserInfo.authName = userInfo.authname;

        sciCfgLogin.remPass = loginCfg.isRememberPassword ? 1 : 0;
        sciCfgLogin.autoLogin = loginCfg.isAutoLogin ? 1 : 0;
        sciCfgLogin.verified = loginCfg.isVerified ? 1 : 0;

        if (loginId > 0) {
            UspLogin.objFree(loginId);
        }
        loginId = UspLogin.objAlloc(instanceId, 0);

        SysApi.NetUtils.netConnect(mContext, false);

        SciLogin.loginSetPara(sciLoginUserInfo, sciCfgLogin);

        UspMessage uspMsg;

        uspMsg = new UspMessage(instanceId, 50, 0, loginId, 0);
        uspMsg.addUint(1, loginCfg.isAutoLogin ? 1 : 0);
        // Besides auto-login, this variant sends SciLogin.getVerify() as field 2.
        uspMsg.addUint(2, SciLogin.getVerify() ? 1 : 0);
        uspMsg.send();
    }

    /**
     * Token login. appKey is required and at most 128 chars; accessToken may be null. autoLogin is
     * unboxed, so passing null throws NullPointerException. initLoginCfg runs before the key and
     * token are stored, and then message 50 starts login.
     */
    public static void login(String appKey, String accessToken, Boolean autoLogin) {
        SciLog.d("LoginApi", "user login with app key and access token.");

        int instanceId = getInstanceId();

        if ((appKey == null) || (appKey.length() > MAX_LOGIN_PARAM_LEN)) {
            SciLog.e("LoginApi", "login failed appKey is incorrect");
            return;
        }

        if ((accessToken != null) && (accessToken.length() > MAX_LOGIN_PARAM_LEN)) {
            SciLog.e("LoginApi", "login failed accessToken is incorrect");
            return;
        }

        if (loginId > 0) {
            UspLogin.objFree(loginId);
        }
        loginId = UspLogin.objAlloc(instanceId, 0);

        SysApi.NetUtils.netConnect(mContext, false);

        SciLogin.initLoginCfg();
        SciCfg.setAppKey(appKey);
        SciCfg.setAccessToken(accessToken);

        UspMessage uspMsg;

        uspMsg = new UspMessage(instanceId, 50, 0, loginId, 0);
        uspMsg.addUint(1, autoLogin.booleanValue() ? 1 : 0);
        uspMsg.send();
    }

    /**
     * Clears the verified flag in the stored login config first, then sends message 50 with
     * argument 1 to the current loginId. The login object itself is not freed here.
     */
    public static void logout() {
        SciLog.d("LoginApi", "user logout");

        int instanceId = getInstanceId();

        UspMessage uspMsg;

        SciCfgLogin loginCfg = SciCfg.getSciLoginCfg();
        loginCfg.verified = 0;
        SciCfg.setSciLoginCfg(loginCfg);
        uspMsg = new UspMessage(instanceId, 50, 0, loginId, 1);
        uspMsg.send();
    }

    /**
     * Maps native disconnect reasons to the reason codes broadcast by the 101 status case. Several
     * results (16–18, 34, 41, 42) have no named constant, and native 100 gives 12, which equals
     * ERR_CODE_TEMP_NA_DISCONNECTED. Unlisted reasons, including 12, 13, 21–27 and 30, become
     * ERR_CODE_UNKNOWN_ERR.
     */
    private static int mapReason(int reason) {
        int ret;
        switch (reason) {
            case 1:
                ret = 1;
                break;
            case 2:
                ret = 2;
                break;
            case 3:
                ret = 0;
                break;
            case 4:
                ret = 3;
                break;
            case 5:
                ret = ERR_CODE_TEMP_NA_NET_UNAVAILABLE;
                break;
            case 6:
                ret = 4;
                break;
            case 7:
                ret = 5;
                break;
            case 8:
                ret = 8;
                break;
            case 9:
                ret = 26;
                break;
            case 10:
                ret = 27;
                break;
            case 11:
                ret = 28;
                break;
            case 14:
                ret = 16;
                break;
            case 15:
                ret = 17;
                break;
            case 16:
                ret = 18;
                break;
            case 17:
                ret = 7;
                break;
            case 18:
                ret = 29;
                break;
            case 19:
                ret = 33;
                break;
            case 20:
                ret = 34;
                break;
            case 28:
                ret = 31;
                break;
            case 29:
                ret = 32;
                break;
            case 31:
                ret = 41;
                break;
            case 32:
                ret = 42;
                break;
            case 100:
                ret = 12;
                break;
            default:
                ret = ERR_CODE_UNKNOWN_ERR;
                break;
        }
        return ret;
    }

    /**
     * Text used only in the log, for the four reconfig reasons; any other value prints
     * "Reason_Unknown".
     */
    private static String mapReasonToStr(int reason) {
        String ret;
        switch (reason) {
            case ERR_CODE_CONF_RECONFIG_REQUEST:
                ret = "Reconfig_Request";
                break;
            case ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST:
                ret = "Reconfig_Confirm_Request";
                break;
            case ERR_CODE_CONF_RECONFIG_CONFIRM_ACK:
                ret = "Reconfig_Confirm_Ack";
                break;
            case ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY:
                ret = "Reconfig_Confirm_Notify";
                break;
            default:
                ret = "Reason_Unknown";
                break;
        }
        return ret;
    }

    /**
     * Sent for DM errcode 517; the reason extra is always ERR_CODE_TEMP_MSISDN_INVALID (25).
     */
    private static void ntyMsisdnInvalid() {
        SciLog.logNty("LoginApi", "send Msisdn Invalid broadcast to UI");
        Intent intent = new Intent("com.huawei.rcs.login.MSISDN_INVALID");
        intent.putExtra("reason", ERR_CODE_TEMP_MSISDN_INVALID);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Sent for DM errcode 511, with reason ERR_CODE_TEMP_NATWORK_AUTH_FAILED (19).
     */
    private static void ntyNetworkAuthFailed() {
        SciLog.logNty("LoginApi", "send Network Auth Failed broadcast to UI");
        Intent intent = new Intent("com.huawei.rcs.login.NETWORK_AUTH_FAILED");
        intent.putExtra("reason", ERR_CODE_TEMP_NATWORK_AUTH_FAILED);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Sent for DM errcode 521; reason 40 has no named constant.
     */
    private static void ntyWaitUserAccept() {
        SciLog.logNty("LoginApi", "send Wait User Accept The Terms of Service broadcast to UI");
        Intent intent = new Intent("com.huawei.rcs.login.ACCEPT_TERMS_OF_SERVICE");
        intent.putExtra("reason", 40);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Sends message 50 with argument 2 on the current login object, so a login must already have
     * allocated loginId.
     */
    public static void pushRefreshRegister() {
        int instanceId = getInstanceId();

        UspMessage uspMsg = new UspMessage(instanceId, 50, 0, loginId, 2);
        uspMsg.send();
    }

    /**
     * Registers against mContext, which is why initialApi stores the context before calling this.
     */
    private static void registerNetworkConnectReceiver() {
        connectivityReceiver = new NetworkConnectivityReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(connectivityReceiver, filter);
    }

    /**
     * Does nothing unless auto-create-account is on. In that case it flags the SIM IMSI as logged
     * in and stores a login config with auto-login, remember-password and verified all true.
     */
    public static void saveLoginSuccessInfo() {
        if (ClientApi.isAutoCreateAccount()) {
            String simIsmi = getImsiFromSim();
            setImsiStatus(simIsmi, true);

            LoginCfg loginCfg = new LoginCfg();
            loginCfg.isAutoLogin = true;
            loginCfg.isRememberPassword = true;
            loginCfg.isVerified = true;
            LoginApi.setCurrentUserLoginCfg(loginCfg);

            SciLog.d("LoginApi", "saveLoginSuccessInfo() end.");
        }
    }

    /**
     * Allocates a DMA object under loginResId only when none is held. It then sends message 200
     * carrying msisdn, pwd and params in fields 10, 11 and 23, with type as the last argument, and
     * returns send()'s result. loginResId stays 0 until the first DM message has arrived.
     */
    public static int sendMsisdnCmdToDma(String msisdn, String pwd, int type, String params) {
        int instanceId = getInstanceId();
        UspMessage uspMsg;
        if (dmResId == 0) {
            dmResId = UspDma.objAlloc(instanceId, loginResId);
        }
        uspMsg = new UspMessage(instanceId, 200, 70, loginResId,
                dmResId, type);
        uspMsg.addString(10, msisdn);
        uspMsg.addString(11, pwd);
        uspMsg.addString(23, params);

        return uspMsg.send();
    }

    /**
     * The reason is logged by name through mapReasonToStr and broadcast as PARAM_RECONFIG with the
     * raw code; for example, DM errcode 513 arrives here as 35.
     */
    private static void sendReconfigBroadcast(int reason) {
        SciLog.logNty("LoginApi", "EVENT_PARAM_RECONFIG: reason " + mapReasonToStr(reason));
        Intent intent = new Intent("com.huawei.rcs.login.PARAM_RECONFIG");
        intent.putExtra("reason", reason);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    public static void setClientVersion(String version) {
        clientVersion = version;
    }

    /**
     * Pushes the device identity into the config for HTTP-mode login. This covers the IMSI (null
     * when this is not the main device), the IMEI, vendor, model, OS release, client version and
     * language. It then sets the MCC and MNC derived from the IMSI, and a default config FQDN when
     * none is set.
     */
    private static void setDeviceInfo(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String ismi = manager.getSubscriberId();
        String imei = manager.getDeviceId();
        String mcc, mnc = "";
        boolean isMainDevice = getIsMainDevice(context);
        if (!isMainDevice) {
            ismi = null;
        }

        SciCfg.setImsi(ismi);
        SciCfg.setImei(imei);
        SciCfg.setDevType("Tablet");

        // Spaces are removed, and then the model is cut to 10 chars and the vendor to 4; for
        // example, vendor "Foo Bar" becomes "FooB".
        String devModel = android.os.Build.MODEL.replace(" ", "");
        if (devModel.length() > 10) {
            devModel = devModel.substring(0, 10);
        }
        String devVendor = android.os.Build.MANUFACTURER.replace(" ", "");
        if (devVendor.length() > 4) {
            devVendor = devVendor.substring(0, 4);
        }

        SciCfg.setTerminalVendor(devVendor);
        SciCfg.setTerminalModel(devModel);
        SciCfg.setTerminalSWVer(android.os.Build.VERSION.RELEASE);

        SciLog.d("LoginApi", "setClientVersion = " + clientVersion);
        SciCfg.setClientVersion(clientVersion);
        String language = Locale.getDefault().getLanguage();
        if (language != null) {
            SciCfg.setDmLanguage(language);
        }

        mcc = "";
        mnc = "";
        // MCCs whose IMSI carries a three-digit MNC
        String[] spNets = new String[] { "302", "310", "311", "316", "338", "346", "722", "732" };
        // Needs more than 6 digits. The MCC is the first three; the MNC is the next two, or three
        // for listed MCCs. For IMSI "3101234567890" the MNC is "123", and for "2341534567890" it
        // is "15". Without an IMSI, both stay empty.
        if (ismi != null && ismi.length() > 6) {
            mcc = ismi.substring(0, 3);
            mnc = ismi.substring(3, 5);
            for (String country : spNets) {
                SciLog.d("LoginApi", "setDeviceInfo: special country:" + country);
                if (country.equals(mcc)) {
                    mnc = ismi.substring(3, 6);
                    break;
                }
            }
        }
        // The MNC is stored unpadded here; only the FQDN below pads a two-digit MNC.
        SciCfg.setMCC(mcc);
        SciCfg.setMNC(mnc);

        // A missing, empty or single-space config value 1 is replaced by a derived FQDN. For
        // example, MCC "234" and MNC "15" give "config.rcs.mnc015.mcc234.pub.3gppnetwork.org".
        String fqdn = SciLogin.getCfgValue(1, Integer.MAX_VALUE);
        if (" ".equals(fqdn) || fqdn == null || fqdn.length() == 0) {
            String strMNC = mnc;
            if (2 == strMNC.length()) {
                strMNC = "0" + strMNC;
            }
            SciLogin.setCfgValue(1, Integer.MAX_VALUE,
                    "config.rcs.mnc" + strMNC + ".mcc" + mcc + ".pub.3gppnetwork.org");
        }

    }

    /**
     * Stores the flag under the encrypted IMSI; commit writes it synchronously.
     */
    private static void setImsiStatus(String imsi, boolean status) {
        if (mContext == null) {
            SciLog.d("LoginApi", "setImsiLoginStatus() faled, mContext = null");
            return;
        }

        SharedPreferences preferences = mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        String encryptImsi = SciSys.encryptData(imsi);
        preferences.edit().putBoolean(encryptImsi, status).commit();
    }

    /**
     * Stops at the first failing setter, so when the app key fails the access token is not
     * written.
     */
    public static int setOauthInfo(String appKey, String accessToken) {
        if (SciCfg.setAppKey(appKey) != RESULT_SUCCEED) {
            SciLog.e("SA", "setOauthInfo: set application key failed");
            return RESULT_FAILED;
        }

        if (SciCfg.setAccessToken(accessToken) != RESULT_SUCCEED) {
            SciLog.e("SA", "setOauthInfo: set application access token failed");
            return RESULT_FAILED;
        }
        return RESULT_SUCCEED;
    }

    public static void setRestartConfigValidity(boolean validity) {
        restartConfigValidity = validity;
    }

    /**
     * Unlike setDeviceInfo, a null IMSI or IMEI leaves the stored value alone. A configured MCC
     * (item 100) or MNC (item 101) takes precedence over the values derived from the IMSI. A
     * derived two-digit MNC is zero-padded before it is stored, so "15" becomes "015".
     */
    public static void setSelfOpenAccountInfo(String myImsi, String myImei) {
        String devVendor = android.os.Build.MANUFACTURER.replace(" ", "");
        String devModel = android.os.Build.MODEL.replace(" ", "");
        String mcc, mnc;

        if (myImsi != null) {
            SciCfg.setImsi(myImsi);
        }

        if (myImei != null) {
            SciCfg.setImei(myImei);
        }

        if (devModel.length() > 10) {
            devModel = devModel.substring(0, 10);
        }

        if (devVendor.length() > 4) {
            devVendor = devVendor.substring(0, 4);
        }

        SciCfg.setTerminalVendor(devVendor);
        SciCfg.setTerminalModel(devModel);
        SciCfg.setTerminalSWVer(android.os.Build.VERSION.RELEASE);

        String[] spNets = new String[] { "302", "310", "311", "316", "338", "346", "722", "732" };
        mcc = null;
        mnc = null;
        if (myImsi != null && myImsi.length() > 6) {
            mcc = myImsi.substring(0, 3);
            mnc = myImsi.substring(3, 5);
            for (String country : spNets) {
                SciLog.d("LoginApi", "setSelfOpenAccountInfo: special country:" + country);
                if (country.equals(mcc)) {
                    mnc = myImsi.substring(3, 6);
                    break;
                }
            }
        }
        String strCfgMcc = SciLogin.getCfgValue(100, Integer.MAX_VALUE);
        if (strCfgMcc != null && strCfgMcc.length() != 0) {
            SciCfg.setMCC(strCfgMcc);
        } else if (mcc != null) {
            SciCfg.setMCC(mcc);
        }
        String strCfgMnc = SciLogin.getCfgValue(101, Integer.MAX_VALUE);
        if (strCfgMnc != null && strCfgMnc.length() != 0) {
            SciCfg.setMNC(strCfgMnc);
        } else if (mnc != null) {
            if (2 == mnc.length()) {
                mnc = "0" + mnc;
            }
            SciCfg.setMNC(mnc);
        }
    }

    /**
     * Passes in the receiver registered by initialApi and drops the reference afterwards.
     */
    private static void unregisterNetworkConnectReceiver() {
        mContext.unregisterReceiver(connectivityReceiver);
        connectivityReceiver = null;
    }

    /**
     * Maps the native upgrade error code to the broadcast result: 1 becomes 0, 3 becomes 1, and
     * anything else becomes 0xFF.
     */
    private static int upgradeRetExchange(int errorcode) {
        int ret = 0xFF;
        switch (errorcode) {
            case 1:
                ret = 0;
                break;
            case 3:
                ret = 1;
                break;
        }
        return ret;
    }
}
