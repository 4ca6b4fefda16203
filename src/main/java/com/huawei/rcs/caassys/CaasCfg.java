/*
 * Collects USP configuration group ids, item ids within those groups and item values, plus static
 * accessors that forward to UspCfg for the current login instance. Every accessor reads
 * _LoginApi.getInstanceId() at call time and returns UspCfg's result unchanged. The single-item
 * forms address one item by group and item id; the array forms add an index into an item that
 * holds several values. Group ids (CAAS_CFGID_*) go in the first argument, item ids in the second,
 * and value constants only as the value, because numbers repeat across the three kinds.
 */
package com.huawei.rcs.caassys;

import com.huawei.rcs.login._LoginApi;
import com.huawei.usp.UspCfg;

public class CaasCfg { 
	/**
	 * The same group that CaasOmpCfg's accessors use; CaasOmp also writes group 29 directly.
	 */
	public static final int CAAS_CFGID_UOMP = 29;

	public static final int CAAS_CFGID_UMEDIA_RMT = 10;

	/**
	 * Item ids in group CAAS_CFGID_UMEDIA_RMT; for example, setUint(CAAS_CFGID_UMEDIA_RMT,
	 * CAAS_UMEDIA_RMT_CFG_NAME_MIN_PORT, v) writes item 0 of group 10.
	 */
	public static final int CAAS_UMEDIA_RMT_CFG_NAME_MIN_PORT = 0;
    public static final int CAAS_UMEDIA_RMT_CFG_NAME_MAX_PORT = 1; 
    
    public static final int CAAS_CFGID_UDMA = 31;
    /**
     * Item ids 0 to 6 in group CAAS_CFGID_UDMA.
     */
    public static final int CAAS_UDMA_CFG_USRNAME = 0;
    public static final int CAAS_UDMA_CFG_PASSWORD = 1;
    public static final int CAAS_UDMA_CFG_DM_MODE = 2;
    public static final int CAAS_UDMA_CFG_DM_IP = 3;
    public static final int CAAS_UDMA_CFG_DM_PORT = 4;
    public static final int CAAS_UDMA_CFG_NOPLUSCOUNTRYCODE = 5;
    public static final int CAAS_UDMA_CFG_UPGRADE_CANCEL_TEM = 6;
    
    /**
     * Values 0 to 3 to store, not item ids.
     */
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_NAPTR_REQ = 0;
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_SRV_REQ = 1;
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_A_REQ = 2;
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_SRVA_REQ = 3;
    
    public static final int CAAS_UCFG_TYPE_REG = 3;
    public static final int CAAS_UREG_CFG_DNS_TYPE = 49;
    
    public static final int CAAS_CFGID_USIP = 30;
    /**
     * Item ids in group CAAS_CFGID_USIP.
     */
    public static final int CAAS_USIP_CFG_RANDOMPORT  = 12;    
    public static final int CAAS_USIP_CFG_LOCATION_INFO  = 14;
    public static final int CAAS_USIP_CFG_PANI_VALUE  = 15;
    public static final int CAAS_USIP_CFG_EXTHDL_VALUE  = 16;

    /**
     * Same item number as CaasOmpCfg.EN_OMP_CFG_OPEN_CAPABILITY, for use with CAAS_CFGID_UOMP.
     */
    public static final int CAAS_UOMP_CFG_OPEN_CAPABILITY = 22;
    
    public static final int CAAS_CFGID_UPORTAL = 33;
    public static final int CAAS_UPORTAL_CFG_WAIT_RSP_LEN = 31;
    
    public static final int CAAS_UREG_CFG_FLOWTIME = 26;
    public static final int CAAS_UREG_CFG_REQUEST_URI = 60;
    public static final int CAAS_UREG_CFG_EXTHDL_VALUE = 61;

    public static final int CAAS_CFGID_UMME = 40;

    /**
     * The UMME constants mix item ids with values.
     * CAAS_UMME_CFG_CODEC_TYPE_SOFT_ENCODE_JAVA_HARD_DECODE and
     * CAAS_UMME_CFG_LOCAL_VIDEO_ENCODE_MODE are both 2, one a value and the other an item id.
     */
    public static final int CAAS_UMME_CFG_HME_LOGPATH = 1;
    /**
     * 选择H264软编码/软解码模式
     */
    public static final int CAAS_UMME_CFG_CODEC_TYPE_SOFT_ENCODE_SOFT_DECODE = 1;

    /**
     * 选择H264软编码/java硬解码模式
     */
    public static final int CAAS_UMME_CFG_CODEC_TYPE_SOFT_ENCODE_JAVA_HARD_DECODE = 2;

    public static final int CAAS_UMME_CFG_LOCAL_VIDEO_ENCODE_MODE = 2;

    public static final int CAAS_UMME_CFG_LOCAL_ASSIST_ENCODE_MODE = 3;

    /**
     * 0：本地视频不显示；
     * 1：本地视频小流显示；
     * 2：本地视频大流显示；
     */
    public static final int CAAS_UMME_CFG_LOCAL_VIDEO_DISPLAY_MODE = 4;

    public static final int CAAS_UMME_CFG_REMOTE_VIDEO_DISPLAY_MODE = 5;

    public static final int CAAS_UMME_CFG_LOCAL_ASSIST_DISPLAY_MODE = 6;

    public static final int CAAS_UMME_CFG_REMOTE_ASSIST_DISPLAY_MODE = 7;

    public static final int CAAS_UMME_CFG_SUPTARS = 8;

    /**
     * 0x01: 只OPEN编码器，不关闭； 0x02：只OPEN解码器，不关闭；
     * 0x04：先OPEN编码器，RX起来时，再OPEN解码器；
     * 0x08：先OPEN解码器，TX起来时，再OPEN编码器；
     */
    public static final int CAAS_UMME_CFG_PAUSE_MODE = 0;

    /**
     * 视频帧处理模式:
     * 0，无模式处理，不等比例缩放，不裁剪
     */
    public static final int CAAS_UMME_CFG_VIDEO_MODE_NONE = 0;

    /**
     * 视频帧处理模式:
     * 1：等比例缩放，短边补黑边；
     */
    public static final int CAAS_UMME_CFG_VIDEO_MODE_PAD = 1;

    /**
     * 视频帧处理模式:
     * 2，不等比例缩放，裁剪掉多余的上下部分; 该模式硬件编码不支持
     */
    public static final int CAAS_UMME_CFG_VIDEO_MODE_CROP = 2;

    /**
    * 视频帧处理模式:
    * 3，视频帧原样显示；该模式硬件编码不支持
    */
    public static final int CAAS_UMME_CFG_VIDEO_MODE_ORIG = 3;

    // 1:adjust to 320x240, 2:adjust to others
    public static final int CAAS_UMME_CFG_SOFT_ENCODE_RESOLUTION_ADJUST = 20;

    public static final int CAAS_UMME_CFG_AYSM_CODEC_MODE = 18;

    /**
     * 0-H263, 1-H264, 2-OTHERS,
     * hme only support h264
     */
    public static final int CAAS_UMME_CFG_CODEC_TYPE_H264 = 21;
    
    
    /**
     * 单个配置项使用
     */
    public static int getUint(int uicfgid, int uiItemID){
		// Single-item read. The instance id is fetched at each call, so a change of login instance
		// between calls sends later reads to the new instance.
		return UspCfg.getUint(_LoginApi.getInstanceId(), uicfgid, uiItemID);
	}
    
    public static int setUint(int uicfgid, int uiItemID, int iItemValue){
		return UspCfg.setUint(_LoginApi.getInstanceId(), uicfgid, uiItemID, iItemValue);
	}
    
    public static String getString(int uicfgid, int uiItemID){
		return UspCfg.getString(_LoginApi.getInstanceId(), uicfgid, uiItemID);
	}
    
    public static int setString(int uicfgid, int uiItemID, String sItemValue){
		return UspCfg.setString(_LoginApi.getInstanceId(), uicfgid, uiItemID, sItemValue);
	}
    
    /**
     * 			非单个配置项使用，保存数组使用
     */
    public static int arrayGetUint(int uicfgid, int uiItemID, int iIndex){
		// iIndex picks one element of a multi-valued item; the group and item arguments mean the
		// same as in the single-item forms.
		return UspCfg.arrayGetUint(_LoginApi.getInstanceId(), uicfgid, uiItemID, iIndex);
	}
    
    public static int arraySetUint(int uicfgid, int uiItemID, int iIndex, int iItemValue){
		return UspCfg.arraySetUint(_LoginApi.getInstanceId(), uicfgid, uiItemID, iIndex, iItemValue);
	}
    
    public static String arrayGetString(int uicfgid, int uiItemID, int iIndex){
		return UspCfg.arrayGetString(_LoginApi.getInstanceId(), uicfgid, uiItemID, iIndex);
	}
    
    public static int arraySetString(int uicfgid, int uiItemID, int iIndex, String sItemValue){
		return UspCfg.arraySetString(_LoginApi.getInstanceId(), uicfgid, uiItemID, iIndex, sItemValue);
	}
	
	/**
	 * Unlike the other accessors, it takes the value as a char and passes it through unchanged.
	 */
	public static int setPolicy(int cfgid, int item,char value){
    	return UspCfg.setPolicy(_LoginApi.getInstanceId(), cfgid, item, value);
	}
	
}
