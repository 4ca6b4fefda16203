/*
 * Connects the app to the OMP module of the USP stack. Static setup starts and stops the library,
 * registers a receive callback and turns the OMP login plugin on or off, while an instance sends
 * self-open requests. init must run before anything else. initSetBack must run before any response
 * arrives, because the callback ends in sendOmpBroadCast, which uses the broadcast manager that
 * only initSetBack sets. Responses pass from ompOnRecvMsg through onRecvOmpRspMsg into
 * sendOmpBroadCast, which copies the message fields into a local broadcast and then frees the
 * object the response names. Sending is gated by the static isForbidSelfOpen flag, which all
 * instances share.
 */
package com.huawei.rcs.caasomp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspOmp;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

/**
 * 
 * OMP模块接入
 *
 */
public class CaasOmp {
    
    private static final String TAG = "CaasOmp";
    
    /** 默认优先级 */
    public static final int OMP_DFT_PRIORITY = 110;

    /**
     * 同业务代码对应的业务状态
     */
    public static final String BROADCAST_OMP_SELFOPEN_MSG = "com.huawei.rcs.caasomp.CaasOmp.BROADCAST_OMP_SELFOPEN_MSG";

    /**
     * The keys below are the names under which sendOmpBroadCast stores response fields. Receivers
     * of BROADCAST_OMP_SELFOPEN_MSG must read them back with these keys, as ints for all fields
     * except the body, which is a String.
     */
    public static final String PARAM_OMP_SELFOPEN_RETCODE = "result_code";

    public static final String PARAM_OMP_SELFOPEN_MSGID = "message_id";

    public static final String PARAM_OMP_SELFOPEN_BUSI_TYPE = "business_type";

    public static final String PARAM_OMP_SELFOPEN_MSGBODY_LEN = "message_body_len";

    public static final String PARAM_OMP_SELFOPEN_MSGBODY = "message_body";

    /**
     * Set only by initSetBack and null until then; sendOmpBroadCast dereferences it, so a response
     * handled before initSetBack would fail.
     */
    private static LocalBroadcastManager mLocalBroadcastManager = null;
    
    /**
     * 是否禁止发送独立业务开通消息，默认禁止
     */
    private static boolean isForbidSelfOpen = true;

    /**
     * 
     * 是否允许自选业务，默认禁止
     * 
     * @param isForbidSelfOpen
     *            是否允许自选业务。true，不允许；false，允许。
     */
    public static void forbidSelfOpen(boolean isForbidSelfOpen) {
        // The flag is static, so the change applies to the next sendSelfOpenMsg on every instance.
        CaasOmp.isForbidSelfOpen = isForbidSelfOpen;
    }

    /**
     * Only message number 200 is handled; any other number is logged as an error and dropped. Both
     * paths return 0.
     */
    private static UspSysCb ompOnRecvMsg = new UspSysCb() {
        @Override
        public int onRecvMsg(UspMessage uspMsg) {
        	
            SciLog.i(TAG, "ompOnRecvMsg uspMsg.getMsg() = " + uspMsg.getMsg());
            switch (uspMsg.getMsg()) {
            case 200: {
                onRecvOmpRspMsg(uspMsg);
                break;
            }
            default: {
                SciLog.e(TAG, "ompOnRecvMsg undeal msg " + uspMsg.getMsg());
                break;
            }
            }
            return 0;
        }
    };

    /**
     * OMP默认实例
     */
    private int iOmpId = 0;

    public CaasOmp() {
    }

    /**
     * start library
     *
     */
    public static void init() {
        SciLog.logApi(TAG, "CaasOmp init.");
        UspOmp.initial();
    }

    /**
     * Must follow init. It keeps the broadcast manager for later responses and binds ompOnRecvMsg
     * to the solution of the login instance that is current at the time of this call.
     */
    public static void initSetBack(Context context) {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        UspOmp.setCallback(UspSys.instanceSolutionGet(_LoginApi
                .getInstanceId()), ompOnRecvMsg);
    }

    /**
     * stop library
     *
     */
    public static void destroy() {
        UspOmp.destroy();
    }

    /**
     * 插件式使用申请<br>
     * <br>
     * 
     * @param uiPriority
     *            优先级,若使用则命令为{@link #OMP_DFT_PRIORITY}
     * @return 错误码（0:成功）
     */
    public static int addPlugin(int uiPriority) {
        // Sets item 24 of config group 29 (the same number as CaasCfg.CAAS_CFGID_UOMP) to 1 before
        // asking the login solution to add the plugin; rmvPlugin writes 0 to that item before
        // removal. The result of UspOmp is returned unchanged.
        SciLog.logApi(TAG, "CaasOmp addPlugin uiPriority:" + uiPriority);
        /** 登录窗口启用OMPPlugin标记 **/
        UspCfg.setUint(_LoginApi.getInstanceId(),
                29, 24,
                1);
        return UspOmp.loginAddPlugin(
                UspSys.instanceSolutionGet(_LoginApi.getInstanceId()),
                uiPriority);
    }

    /**
     * 插件式使用释放<br>
     * <br>
     * 
     * @param uiPriority
     *            优先级,若使用则命令为{@link #OMP_DFT_PRIORITY}
     * @return 错误码（0:成功）
     */
    public static int rmvPlugin(int uiPriority) {
        SciLog.logApi(TAG, "CaasOmp rmvPlugin uiPriority:" + uiPriority);
        /** 登录窗口启用OMPPlugin标记 **/
        UspCfg.setUint(_LoginApi.getInstanceId(),
                29, 24,
                0);
        return UspOmp.loginRmvPlugin(
                UspSys.instanceSolutionGet(_LoginApi.getInstanceId()),
                uiPriority);
    }

    /**
     * 发送独立业务开通消息<br>
     * <br>
     * 
     * @param iBusinessType
     *            业务类型
     * @param iResId
     *            资源ID
     * @return 错误码（0:成功）
     */
    public int sendSelfOpenMsg(int iBusinessType, int iResId) {
        // A call is blocked only when the flag is set and the app is in the foreground. With the
        // default true, a call from the background still goes through, and forbidSelfOpen(false)
        // lets every call through. A blocked call returns 1 and allocates nothing.
        if (isForbidSelfOpen && RCSApplication.isForeground()) {
            SciLog.logApi(TAG, "not allowed send open message to OMP");
            return 1;
        }
        // Each call allocates a new OMP object and overwrites iOmpId with it; that id becomes the
        // destination resource of the outgoing message.
        iOmpId = UspOmp.objAlloc(_LoginApi.getInstanceId(), iResId);
        SciLog.logApi(TAG, "sendSelfOpenMsg: this.iOmpId = " + iOmpId);
        UspMessage uspMsg = new UspMessage(_LoginApi.getInstanceId(),
                69, iResId, iOmpId, 10);
        // The business type goes in uint tag 2, the same tag from which sendOmpBroadCast reads the
        // business type of a response.
        uspMsg.addUint(2, iBusinessType);
        return uspMsg.send();
    }

    /**
     * close library<br>
     * <br>
     * 
     * @return 错误码（0:成功）
     */
    public int close() {
        return 0;
    }

    /**
     * 处理独立业务开通响应消息<br>
     * <br>
     * 
     * @param uspMsg
     * @return 错误码（0:成功）
     */
    private static int onRecvOmpRspMsg(UspMessage uspMsg) {
        /** 事件发送 **/
        return sendOmpBroadCast(uspMsg, BROADCAST_OMP_SELFOPEN_MSG);
    }

    @SuppressWarnings("deprecation")
    public static int sendOmpBroadCast(UspMessage message, String broadcast) {

        // Accepts any message and action string, though the extras use the self-open key names.
        // Uint fields missing from the message fall back to 0; the body is whatever getString(3)
        // returns.
        Intent ompMsgIntent = new Intent(broadcast);
        /** 响应关联COOKIE **/
        int iCookie = message.getSrcResId();
        /** 错误码 **/
        int iRetCode = message.getUint(0, 0);
        /** 消息ID **/
        int resId = message.getDstResId();
        /** 业务类型 **/
        int iBusiNessType = message.getUint(2, 0);
        /** 消息体长度 **/
        int iOmpSelfOpenMsgBodyLen = message.getUint(
                4, 0);
        /** 消息体数据 **/
        String sOmpSelfOpenMsgBody = message.getString(3);
        
        SciLog.logNty(TAG,"mOnRecvOmpMsg: iCookie = " + resId + ", iRetCode = "
                + iRetCode + ", iBusiNessType = " + iBusiNessType);
        
        ompMsgIntent.putExtra(CaasOmp.PARAM_OMP_SELFOPEN_BUSI_TYPE,
                iBusiNessType);
        ompMsgIntent.putExtra(CaasOmp.PARAM_OMP_SELFOPEN_RETCODE,
                iRetCode);
        ompMsgIntent.putExtra(CaasOmp.PARAM_OMP_SELFOPEN_MSGID,
                resId);
        ompMsgIntent.putExtra(CaasOmp.PARAM_OMP_SELFOPEN_MSGBODY_LEN,
                iOmpSelfOpenMsgBodyLen);
        ompMsgIntent.putExtra(CaasOmp.PARAM_OMP_SELFOPEN_MSGBODY,
                sOmpSelfOpenMsgBody);

        // The broadcast goes out before the object is freed, and only a positive source resource
        // id is freed, so a cookie of 0 releases nothing. Always returns 0.
        mLocalBroadcastManager.sendBroadcast(ompMsgIntent);
        if (iCookie > 0) {
            /** 释放响应关联内存 **/
            UspOmp.objFree(iCookie);
        }
        return 0;
    }

}
