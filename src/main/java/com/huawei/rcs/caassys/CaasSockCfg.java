/*
 * Reads and writes integer and string settings of configuration module 8 in UspCfg, for the
 * instance id that _LoginApi reports at call time. Each accessor fetches that id again on every
 * call, so calls follow whichever login instance is current, and each returns UspCfg's result
 * unchanged.
 */
package com.huawei.rcs.caassys;

import com.huawei.rcs.login._LoginApi;
import com.huawei.usp.UspCfg;

public class CaasSockCfg
{
    /**
     * Keys and values for the accessors below; nothing in this class checks that a param or value
     * is one of them.
     */
    public static final int USOCK_CFG_TRUST_CA_FILE = 5;
    
    public static final int USOCK_CFG_PROXY_MODE = 10;
    
    public static final int USOCK_CFG_PROXY_DOMAIN = 11;
    
    public static final int USOCK_CFG_PROXY_NAME = 12;
    
    public static final int USOCK_CFG_PROXY_PASSWD = 13;
    
    public static final int USOCK_CFG_PROXY_SERVER_IP = 14;
    
    public static final int USOCK_CFG_PROXY_SERVER_PORT = 15;
    
    public static final int USOCK_CFG_TLS_MODE = 17;
    
    public static final int USOCK_CFG_TLS_VERIFY_MODE = 18;
    
    public static final int USOCK_CFG_IPV6_PRIORITY = 20;
    
    /**
     * Value constants, separate from the keys above; the EN_USOCK_UTLS_METHOD_* values skip 1, and
     * the EN_USOCK_CFG_UTLS_VERY_* values run from 0 to 3.
     */
    public static final int EN_USOCK_UTLS_METHOD_VER1_0 = 0;
    
    public static final int EN_USOCK_UTLS_METHOD_VER1_2 = 2;
    
    public static final int EN_USOCK_CFG_UTLS_VERY_NONE = 0;
    
    public static final int EN_USOCK_CFG_UTLS_VERY_REQUIRE = 1;
    
    public static final int EN_USOCK_CFG_UTLS_VERY_OPTION = 2;
    
    public static final int EN_USOCK_CFG_UTLS_VERY_OPTION_NO_CA = 3;
    
    public static int getUint(int param)
    {
        return UspCfg.getUint(_LoginApi.getInstanceId(), 8, param);
    }
    
    public static int setUint(int param, int value)
    {
        return UspCfg.setUint(_LoginApi.getInstanceId(), 8, param, value);
    }
    
    public static String getString(int param)
    {
        return UspCfg.getString(_LoginApi.getInstanceId(), 8, param);
    }
    
    public static int setString(int param, String value)
    {
        return UspCfg.setString(_LoginApi.getInstanceId(), 8, param, value);
    }
}
