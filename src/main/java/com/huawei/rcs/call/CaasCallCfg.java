/*
 * Reads and writes integer and string settings of configuration module 4 in UspCfg. The instance
 * id is taken from _LoginApi on each call, and UspCfg's result is returned unchanged.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.login._LoginApi;
import com.huawei.usp.UspCfg;

public class CaasCallCfg
{
    /**
     * Keys for the accessors below; any other int is forwarded in the same way.
     */
    public static final int EN_CALL_CFG_SPTAVPF = 52;
    
    public static final int EN_CALL_CFG_PLAY_SOUND_WITHOUT_100REL = 54;
    
    public static int getUint(int param)
    {
        return UspCfg.getUint(_LoginApi.getInstanceId(), 4, param);
    }
    
    public static int setUint(int param, int value)
    {
        return UspCfg.setUint(_LoginApi.getInstanceId(), 4, param, value);
    }
    
    public static String getString(int param)
    {
        return UspCfg.getString(_LoginApi.getInstanceId(), 4, param);
    }
    
    public static int setString(int param, String value)
    {
        return UspCfg.setString(_LoginApi.getInstanceId(), 4, param, value);
    }
}
