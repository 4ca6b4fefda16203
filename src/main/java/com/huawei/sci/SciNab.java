package com.huawei.sci;

/**
* @ingroup SciInt
* @defgroup SciNab
* @defgroup SciNab_Interface
* @par Prefix
*      Sci_nab
*/
public class SciNab {
    /** st sync mode type */
    public static final int SYNC_TYPE_TWO_WAY_SYNC = 200;
    /**
     * The sync type codes run without gaps from 200 to 205; the two hex values are 203 and 204, so
     * a new code must not reuse any number in that range.
     */
    public static final int SYNC_TYPE_SLOW_SYNC = 201;
    public static final int SYNC_TYPE_ONE_WAY_FROM_CLIENT_SYNC = 202;
    public static final int SYNC_TYPE_REFRESH_FROM_CLIENT_SYNC = 0xcb;
    public static final int SYNC_TYPE_ONE_WAY_FROM_SERVER_SYNC = 0xcc;
    public static final int SYNC_TYPE_REFRESH_FROM_SERVER_SYNC = 205;
    public static final int SYNC_TYPE_SDK_SELECTED_SYNC = 220;

    /**
     * Service types passed as usServiceType to syncStart, syncContinue and syncStop.
     */
    public static final int SERVICE_TYPE_NAB = 0;
    public static final int SERVICE_TYPE_PUSH_BUDDY_DISCOVERY = 1;

    /** nabupdatecontactdata oper type */
    public static final int OPER_SUCCESS = 0;
    public static final int OPER_FAIL = 1;
    public static final int OPER_ADD = 2;
    public static final int OPER_DEL = 3;
    public static final int OPER_MODIFY = 4;

    /** {@link SciNab#setConfigValue(int, int, String)} uKey */
    public static final int EN_NAB_XEVNT_COUNT = 100;
    public static final int EN_NAB_XEVNT_INDEX = 101;
    public static final int EN_NAB_XEVNT_NAME = 102;
    public static final int EN_NAB_XEVNT_NUMBER = 103;

    /**
    * @par Description
    *   set contact config value
    * @par
    *   
    * @param usType
    *           [in,M],type of config value
    *
    * @param uKey
    *           [in,M],current config key,{@link SciNab#EN_NAB_XEVNT_COUNT}
    *
    * @param pVal
    *           [in,M],contact config value
    *
    */
    public static native int setConfigValue(int usType, int uKey, String pVal);

    /**
    * @par Description
    *   get contact config value
    * @par
    *   
    * @param iElemType
    *           [in,M],type of config value
    *
    * @param iIndex
    *           [in,M],current config key {@link SciNab#EN_NAB_XEVNT_COUNT}
    *
    * @return config value string
    *
    */
    public static native String getConfigValue(int iElemType, int iIndex);
    public static native int nabDestroy();

    private static native int nabInit();
    /**
     * Both libraries have to be loaded before the native nabInit is called, or the call fails with
     * UnsatisfiedLinkError; the second library is loaded after the first.
     */
    public static int nabInital() {
        SciSys.loadLib("nab");
        SciSys.loadLib("sci_nab");
        return nabInit();
    }

    public static native int setMyNickName(String pszContent);

    /**
     * usServiceType takes a SERVICE_TYPE value and usSyncType takes a SYNC_TYPE value.
     */
    public static native int syncStart(int usServiceType, int usSyncType);

    public static native int syncContinue(int usServiceType);

    public static native int syncStop(int usServiceType);
}
