/*
 * Sends the app's authorization traffic as local broadcasts: requests for business or per-app
 * authorization, a wake-up notice for a call, and the authorization result. init must run first,
 * because every sender posts through the LocalBroadcastManager that only init stores; init also
 * initializes the CaaSCallManager singleton with the same context. Each sender builds an Intent
 * with one of the action strings and puts its arguments under the PARAM_ keys, so receivers must
 * read the extras with the same keys and types. Local broadcasts reach only receivers registered
 * in this process.
 */
package com.huawei.rcs.caassys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.service.call.CaaSCallManager;

/**
 * 应用鉴权器
 */
public class AuthApi {

	private static String TAG = "AuthApi";
	
	/**
	 * These values are passed as authType and carried under PARAM_APP_AUTHTYPE; the methods here
	 * pass them through without checking that they lie between 0 and 3.
	 */
	public static final int AUTH_TYPE_LOGIN = 0;
	public static final int AUTH_TYPE_CALL = 1;
	public static final int AUTH_TYPE_ACCPET = 2;
	public static final int AUTH_TYPE_INVITATION = 3;
	
    /**
     * Extra keys shared by all senders. PARAM_SESSION_ID holds a long, PARAM_AUTH_RESULT a
     * boolean, PARAM_APP_AUTHTYPE an int and PARAM_APP_BUNDLE a Bundle, which fixes the getter
     * each receiver must use.
     */
    public static final String PARAM_AUTH_RESULT = "auth_result";
    public static final String PARAM_SESSION_ID = "session_id";
    public static final String PARAM_INVITE_NUMBER = "invite_number";
    public static final String PARAM_CALL_TYPE = "call_type";
    public static final String PARAM_CALL_NUMBER = "call_number";
    public static final String PARAM_CALL_IS_CONF = "is_conf";
    public static final String PARAM_APP_AUTHTYPE = "auth_type";
    public static final String PARAM_APP_NAME = "app_name";
    public static final String PARAM_APP_USERID = "app_userid";
    public static final String PARAM_APP_PACKAGENAME = "app_packagename";
    public static final String PARAM_APP_KEY = "app_key";
    public static final String PARAM_APP_BUNDLE = "app_bundle";

    /**
     * The gain-auth action uses the auth name prefix while the other three use the call prefix, so
     * receivers must register the exact strings.
     */
    public static final String BROADCAST_APPLICATION_GAIN_AUTH = "com.huawei.rcs.auth.BROADCAST_APPLICATION_AUTH";

    public static final String BROADCAST_APPLICATION_AUTH_RESULT = "com.huawei.rcs.call.BROADCAST_APPLICATION_AUTH_RESULT";

    public static final String BROADCAST_APPLICATION_WAKE_UP = "com.huawei.rcs.call.BROADCAST_APPLICATION_WAKE_UP";
    
    public static final String BROADCAST_APPLICATION_BUSINESS_AUTH = "com.huawei.rcs.call.BROADCAST_APPLICATION_BUSINESS";

    private static LocalBroadcastManager mLocalBroadcastManager = null;
	
	/**
	 * Must come before every send, since the senders dereference mLocalBroadcastManager. Calling
	 * it again replaces the manager and calls CaaSCallManager's init again.
	 */
	public static void init(Context context) {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		
		CaaSCallManager.getInstance().init(context);
		return;
	}
	
    /**
     * 发送业务授权广播请求
     * 
     * @param businessType  业务类型
     * @param userID        用户账号
     * @param appID        应用包名
     * @return void
     */
    public static void sendBusinessAuthBroadCast(String userID, String appID, int businessType, Bundle bundle) {
        // businessType travels under the auth-type key and appID under the app-key key, so a
        // receiver reads them as PARAM_APP_AUTHTYPE and PARAM_APP_KEY. Unlike
        // sendGainAuthBroadCast, no app name or package name is attached.
        Intent requestAuthIntent = new Intent(BROADCAST_APPLICATION_BUSINESS_AUTH);
        requestAuthIntent.putExtra(AuthApi.PARAM_APP_AUTHTYPE, businessType);
        requestAuthIntent.putExtra(AuthApi.PARAM_APP_USERID, userID);
        requestAuthIntent.putExtra(AuthApi.PARAM_APP_KEY, appID);
        requestAuthIntent.putExtra(AuthApi.PARAM_APP_BUNDLE, bundle);

        mLocalBroadcastManager.sendBroadcast(requestAuthIntent);
    }

    /**
     * 发送获取应用授权广播请求
     * 
     * @param appName       应用名称
     * @param userID           用户账号
     * @param appID           应用包名
     * @param authType     事件类型[呼出/呼入]
     * @return void
     */
    public static void sendGainAuthBroadCast(String appName, String userID, String appID, String packagename, int authType, Bundle bundle) {

        // appID and packagename go in separate extras, PARAM_APP_KEY and PARAM_APP_PACKAGENAME; a
        // null bundle is still put and reads back as null.
        Intent requestAuthIntent = new Intent(BROADCAST_APPLICATION_GAIN_AUTH);
        requestAuthIntent.putExtra(AuthApi.PARAM_APP_AUTHTYPE, authType);
        requestAuthIntent.putExtra(AuthApi.PARAM_APP_NAME, appName);
        requestAuthIntent.putExtra(AuthApi.PARAM_APP_USERID, userID);
        requestAuthIntent.putExtra(AuthApi.PARAM_APP_KEY, appID);
        requestAuthIntent.putExtra(AuthApi.PARAM_APP_PACKAGENAME, packagename);
        requestAuthIntent.putExtra(AuthApi.PARAM_APP_BUNDLE, bundle);

        mLocalBroadcastManager.sendBroadcast(requestAuthIntent);
    }

    /**
     * 发送应用激活信息广播
     * 
     * @param callSessionId
     *            呼叫sessionId
     * @param number
     *            呼叫号码
     * @param appKey
     *            许可Key
     * @return void
     */
    public static void sendWakeUpBroadCast(long callSessionId, String number, String appKey) {
        // The Bundle attached here is always new and empty, so receivers get a non-null but empty
        // PARAM_APP_BUNDLE. The session id is a long extra.
        Bundle bundleActive = new Bundle();
        Intent activeIntent = new Intent(AuthApi.BROADCAST_APPLICATION_WAKE_UP);
        activeIntent.putExtra(AuthApi.PARAM_SESSION_ID, callSessionId);
        activeIntent.putExtra(AuthApi.PARAM_INVITE_NUMBER, number);
        activeIntent.putExtra(AuthApi.PARAM_APP_KEY, appKey);
        activeIntent.putExtra(AuthApi.PARAM_APP_BUNDLE, bundleActive);

        mLocalBroadcastManager.sendBroadcast(activeIntent);
    }

    public static void setAuthResult(boolean authResult, int authType, String appKey, Bundle bundle) {
        LogApi.d(TAG, "setAuthResult authResult=" + authResult + ",authType = " + authType);

        // The caller's appKey and bundle are put back under the same keys the request broadcasts
        // use, next to the boolean result.
        Intent resultIntent = new Intent(BROADCAST_APPLICATION_AUTH_RESULT);
        resultIntent.putExtra(PARAM_AUTH_RESULT, authResult);
        resultIntent.putExtra(PARAM_APP_AUTHTYPE, authType);
        resultIntent.putExtra(PARAM_APP_KEY, appKey);
        resultIntent.putExtra(PARAM_APP_BUNDLE, bundle);

        mLocalBroadcastManager.sendBroadcast(resultIntent);
    }
	
}
