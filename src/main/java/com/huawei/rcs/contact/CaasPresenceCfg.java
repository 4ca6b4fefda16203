/*
 * Reads and writes presence settings through UspCfg, always for the instance id of the current
 * login and always in configuration group 61; enId picks the setting inside that group, and the
 * setters pass UspCfg's result straight back.
 */
package com.huawei.rcs.contact;

import com.huawei.rcs.login._LoginApi;
import com.huawei.usp.UspCfg;

public class CaasPresenceCfg {
    public static final int EN_PRESENCE_CFG_FORBIDDEN = 0;
    public static String getString(int enId) {
        return UspCfg.getString(_LoginApi.getInstanceId(),
                61, enId);
    }

    public static int getUint(int enId) {
        return UspCfg.getUint(_LoginApi.getInstanceId(),
                61, enId);
    }

    public static int setString(int enId, String strValue) {
        return UspCfg.setString(_LoginApi.getInstanceId(),
                61, enId, strValue);
    }

    public static int setUint(int enId, int value) {
        return UspCfg.setUint(_LoginApi.getInstanceId(),
                61, enId, value);
    }
}
