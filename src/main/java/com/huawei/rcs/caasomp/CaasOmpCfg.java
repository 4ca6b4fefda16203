/*
 * Holds the item numbers used inside config group CaasCfg.CAAS_CFGID_UOMP, plus four accessors
 * that read and write them for the current login instance. Each accessor fetches
 * _LoginApi.getInstanceId() on every call, passes the group and item to UspCfg and returns its
 * result unchanged. The constants fall into several numbering spaces: plain item ids, URL indices,
 * method codes and values to store. Equal numbers therefore do not mean the same item.
 */
package com.huawei.rcs.caasomp;

import com.huawei.rcs.caassys.CaasCfg;
import com.huawei.rcs.login._LoginApi;
import com.huawei.usp.UspCfg;

/**
 * 
 * OMP配置类
 *
 */
public class CaasOmpCfg {
    /** 注册成功的309地址(String) */
    public static final int EN_OMP_CFG_SERVER_IP = 0;

    /** 注册成功的309端口(String) */
    public static final int EN_OMP_CFG_SERVER_PORT = 1;

    public static final int EN_OMP_CFG_APP_KEY = 2;

    public static final int EN_OMP_CFG_USER_NAME = 3;

    public static final int EN_OMP_CFG_PASSWORD = 4;
    
    public static final int EN_OMP_CFG_MODIFY_PASSWORD = 5;

    public static final int EN_OMP_CFG_URL = 6;

    /** 一体化URL下标 */
    public static final int EN_OMP_CFG_GET_PICCODE = 0;

    /**
     * The URL indices reuse the numbers of the item ids above; for example, EN_OMP_CFG_GET_SMSCODE
     * and EN_OMP_CFG_SERVER_PORT are both 1, and index 5 has no URL constant here.
     */
    public static final int EN_OMP_CFG_GET_SMSCODE = 1;

    public static final int EN_OMP_CFG_REG_APPUSER = 2;

    public static final int EN_OMP_CFG_CANCEL_APPUSER = 3;

    public static final int EN_OMP_CFG_RESET_PASSWORD = 4;
    
    public static final int EN_OMP_CFG_QUERY_PASSWORD = 6;
    
    public static final int EN_OMP_CFG_REG_MULTIVIDEO = 7;
    
    public static final int EN_OMP_CFG_CANCEL_MULTIVIDEO = 8;
    
    public static final int EN_OMP_CFG_QUERY_MULTI_INFO = 9;

    /**
     * EN_OMP_CFG_BODY shares 7 with EN_OMP_CFG_REG_MULTIVIDEO, and EN_OMP_CFG_SELFOPEN_TIMEOUT
     * shares 8 with EN_OMP_CFG_CANCEL_MULTIVIDEO, so choose constants by name, not by value.
     */
    public static final int EN_OMP_CFG_BODY = 7;

    /** 一体化URL METHOD 下标 */
    public static final int EN_OMP_CFG_METHOD_TYPE = 5;

    /**
     * Method codes are values, not item ids: 1 for GET, 3 for POST, 4 for PUT and 5 for DELETE,
     * with no constant for 2.
     */
    public static final int EN_OMP_CFG_METHOD_GET = 1;

    public static final int EN_OMP_CFG_METHOD_POST = 3;

    public static final int EN_OMP_CFG_METHOD_PUT = 4;

    public static final int EN_OMP_CFG_METHOD_DELETE = 5;

    /** 注册成功的第一备份路由地址(String) */
    public static final int EN_OMP_CFG_SERVER_SPARE_IP0 = 9;

    /** 注册成功的第一备份路由端口(String) */
    public static final int EN_OMP_CFG_SERVER_SPARE_PORT0 = 10;

    /** 注册成功的第二备份路由地址(String) */
    public static final int EN_OMP_CFG_SERVER_SPARE_IP1 = 11;

    /** 注册成功的第二备份路由端口(String) */
    public static final int EN_OMP_CFG_SERVER_SPARE_PORT1 = 12;

    /** 注册成功的第三备份路由地址(String) */
    public static final int EN_OMP_CFG_SERVER_SPARE_IP2 = 13;

    /** 注册成功的第三备份路由端口(String) */
    public static final int EN_OMP_CFG_SERVER_SPARE_PORT2 = 14;

    /** 独立业务开通超时 */
    public static final int EN_OMP_CFG_SELFOPEN_TIMEOUT = 8;

    /** 用户类型. 0:DM用户，1:MOSMP+DM用户 */
    public static final int EN_OMP_CFG_USER_TYPE = 23;

    /** 独立终端开通能力. (0x01: 本地会议, 0x02：混合会议，0x04：多媒体能力) */
    public static final int EN_OMP_CFG_OPEN_CAPABILITY = 22;

    /** 申请独立终端开通能力. (0x01: 本地会议, 0x02：混合会议，0x04：多媒体能力) */
    public static final int EN_OMP_CFG_APPLY_OPEN_CAPABILITY = 10;

    /** 查询独立终端开通能力. (0x01: 本地会议, 0x02：混合会议，0x04：多媒体能力) */
    public static final int EN_OMP_CFG_QUERY_OPEN_CAPABILITY = 11;

    /** 最大会议方数 */
    public static final int EN_OMP_CFG_MAX_CONF_PARTICIPANT = 17;

    /** 最大会议高清方数 */
    public static final int EN_OMP_CFG_MAX_CONF_HDVIDEO_PARTICIPANT = 18;

    /** 最大会议高清端口数 */
    public static final int EN_OMP_CFG_MAX_CONF_HDVIDEO_PORT = 19;

    /** 多方视频会议分辨率设置 0:默认；1:720P；2：1080P */
    public static final int EN_OMP_CFG_RESOLUTION = 20;
    
    /** 多方视频会议速率设置  */
    public static final int EN_OMP_CFG_RATE_ID = 21;
    
    /** 多方视频会议分辨率设置 0:默认 */
    public static final int EN_OMP_CFG_RESOLUTION_DEFAULT = 0;

    /** 多方视频会议分辨率设置 1:720P */
    public static final int EN_OMP_CFG_RESOLUTION_720P = 1;

    /** 多方视频会议分辨率设置 2:1080P */
    public static final int EN_OMP_CFG_RESOLUTION_1080P = 2;

    /** 终端硬件是否支持高清视频的开关配置项 **/
    public static final int EN_OMP_CFG_HARDWARE_ACCELERATION = 25;

    /**
     * Reads an integer item of the OMP group for the login instance current at call time. A
     * bit-flag item such as EN_OMP_CFG_OPEN_CAPABILITY yields the OR of its flags; for example,
     * local conference plus multimedia gives 0x01 | 0x04 = 5.
     */
    public static int getUint(int iItemID) {
        return UspCfg.getUint(_LoginApi.getInstanceId(), CaasCfg.CAAS_CFGID_UOMP, iItemID);

    }

    /**
     * Uses the same group and instance lookup as getUint; for EN_OMP_CFG_RESOLUTION, pass one of
     * the EN_OMP_CFG_RESOLUTION_* values 0, 1 or 2.
     */
    public static int setUint(int iItemID, int iItemValue) {
        return UspCfg.setUint(_LoginApi.getInstanceId(), CaasCfg.CAAS_CFGID_UOMP, iItemID, iItemValue);
    }
    
    /**
     * Items documented above as String, such as the server address and ports, go through this pair
     * and not through the uint pair.
     */
    public static String getString(int iItemID) {
        return UspCfg.getString(_LoginApi.getInstanceId(), CaasCfg.CAAS_CFGID_UOMP, iItemID);
    }

    public static int setString(int iItemID, String sItemValue) {
        return UspCfg.setString(_LoginApi.getInstanceId(), CaasCfg.CAAS_CFGID_UOMP, iItemID, sItemValue);
    }
}
