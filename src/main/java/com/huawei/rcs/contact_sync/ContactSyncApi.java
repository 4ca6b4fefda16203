/*
 * Static entry point that starts, stops, enables and disables contact synchronization for two
 * services, NAB and push buddy discovery, and reads or writes sync configuration. Sync calls check
 * the service and sync type against the constants below, forward to static NABApi methods and
 * return one of the CONTACTSYNC_OPERATE codes. Configuration calls go straight to SciNab. init
 * must run first: until it stores an NABApi instance, invokeSync, terminateSync, enableSyncService
 * and disableSyncService return CONTACTSYNC_OPERATE_FAILED and do nothing. That instance is only
 * tested for null, and all the work runs through NABApi's static methods.
 */
package com.huawei.rcs.contact_sync;

import android.content.Context;

import com.huawei.rcs.nab.NABApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciNab;

public class ContactSyncApi {
    private static final String TAG = "ContactSyncApi";
    
    /**
     * Of these sync types, invokeSync accepts only 201 and 203 for the NAB service and only 220
     * for push buddy discovery. Any other value for a known service gives
     * CONTACTSYNC_OPERATE_INVAILD_PARMETER_COMBINATION.
     */
    public static final int CONTACTSYNC_TWO_WAY_SYNC                       = 200;
    public static final int CONTACTSYNC_SLOW_SYNC                          = 201;
    public static final int CONTACTSYNC_ONE_WAY_FROM_CLIENT_SYNC           = 202;
    public static final int CONTACTSYNC_REFRESH_FROM_CLIENT_SYNC           = 203;
    public static final int CONTACTSYNC_ONE_WAY_FROM_SERVER_SYNC           = 204;
    public static final int CONTACTSYNC_REFRESH_FROM_SERVER_SYNC           = 205;
    public static final int CONTACTSYNC_SDK_SELECTED_SYNC                  = 220;

    // 0     user ok; callback restore success
    // 1     result call failed to back up, call failed to restore
    // 2     call start twice
    // 3     Non-existent sync, operations provide parameters with sync type does not exist, such as stopping synchronization with undefined synchronization type
    // 4     Invalid parametervalue
    // 5     Invalid parameter combination
    // 6     Before synchronior terminite, user trigger restore
    public static final int CONTACTSYNC_OPERATE_OK                          = 0;
    /**
     * The service calls in this class also return FAILED whenever init has not yet run.
     */
    public static final int CONTACTSYNC_OPERATE_FAILED                      = 1;
    public static final int CONTACTSYNC_OPERATE_START_CALL_TWICE            = 2;
    public static final int CONTACTSYNC_OPERATE_INEXISTENT_SYNC             = 3;
    public static final int CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE      = 4;
    public static final int CONTACTSYNC_OPERATE_INVAILD_PARMETER_COMBINATION = 5;
    public static final int CONTACTSYNC_OPERATE_SYNC_IS_TERMINATING          = 6;

    /**
     * The failure codes are not contiguous (1, 5, 6, 61, 68, 81, 82, 85), so match them against
     * these constants rather than by range.
     */
    public static final int CONTACTSYNC_FAILED_CODE_NETWORK_SERVER_CONNECT_ERROR = 1;
    public static final int CONTACTSYNC_FAILED_CODE_NETWORK_DISCONNECT           = 5;
    public static final int CONTACTSYNC_FAILED_CODE_NETWORK_SWITCH               = 6;
    public static final int CONTACTSYNC_FAILED_CODE_SDK_ERROR                    = 61;
    public static final int CONTACTSYNC_FAILED_CODE_SYNC_IS_STOPED               = 85;
    public static final int CONTACTSYNC_FAILED_CODE_UI_IP_PORT_NOT_SET           = 82;
    public static final int CONTACTSYNC_FAILED_CODE_UI_USERNAME_PASS_NOT_SET     = 81;
    public static final int CONTACTSYNC_FAILED_CODE_SDK_TWO_WAY_SYNC_NOT_AVAILABLE = 68;

    /**
     * Each event and parameter name string equals the name of its own constant.
     */
    public static final String EVENT_CONTACTSYNC_PROGRESS               = "EVENT_CONTACTSYNC_PROGRESS";
    public static final String PARAM_CONTACTSYNC_SERVICE_TYPE           = "PARAM_CONTACTSYNC_SERVICE_TYPE";
    public static final String PARAM_CONTACTSYNC_DOWNLOAD_PROGRESS      = "PARAM_CONTACTSYNC_DOWNLOAD_PROGRESS";
    public static final String PARAM_CONTACTSYNC_UPLOAD_PROGRESS        = "PARAM_CONTACTSYNC_UPLOAD_PROGRESS";
    public static final String PARAM_CONTACTSYNC_PROGRESS               = "PARAM_CONTACTSYNC_PROGRESS";
    /**
     * These service types are the values accepted by invokeSync, terminateSync and the enable and
     * disable calls; they equal the matching CONFIG_MAJOR_TYPE values for NAB and push buddy
     * discovery.
     */
    public static final int CONTACTSYNC_SERVICE_NAB                     = 0;
    public static final int CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY    = 1;

    public static final String EVENT_CONTACTSYNC_OK                     = "EVENT_CONTACTSYNC_OK";
    public static final String PARAM_CONTACTSYNC_FAILED_TYPE            = "PARAM_CONTACTSYNC_FAILED_TYPE";
    public static final String EVENT_CONTACTSYNC_FAILED                 = "EVENT_CONTACTSYNC_FAILED";
    public static final String EVENT_CONTACTSYNC_TERMINATE_OK           = "EVENT_CONTACTSYNC_TERMINATE_OK";

    public static final String PARAM_CONTACTSYNC_FAILED_CODE              = "PARAM_CONTACTSYNC_FAILED_CODE";

    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_IP      = 0;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_PORT    = 1;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_USERNAME       = 2;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_PASSWORD       = 3;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_LOCALURI       = 4;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_SERVICE_URI = 5;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_IP_BACKUP   = 6;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_PORT_BACKUP = 7;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_TRANSPORT_TYPE     = 8;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_REQUEST_URI        = 9;
    public static final int CONTACTSYNC_CONFIG_MINOR_BUTT                  = 0x7FFFFFFF;
    
    public static final String EVENT_CONTACTSYNC_DEVICE_CHANGE = "EVENT_CONTACTSYNC_DEVICE_CHANGE";
    
    public static final int CONTACTSYNC_CONFIG_MAJOR_TYPE_NAB                   = 0; // for user tapping UI
    public static final int CONTACTSYNC_CONFIG_MAJOR_TYPE_PUSH_BUDDY_DISCOVERY  = 1; // for Push Buddy DisCovery
    public static final int CONTACTSYNC_CONFIG_MAJOR_TYPE_LOCAL_DATABASE        = 2; // for Local DB in system sciApp

    /**
     * Set by init and never cleared, not even by release; the class uses it only to check whether
     * init has run.
     */
    private static NABApi mNabApi = null;
    
    public static void init(Context context) {
        mNabApi = NABApi.getInstance(context);
    }

    /**
     * Stops both services through NABApi.terminateSync, unlike terminateSync, which uses
     * terminateSyncInThread. It does not check init, and it ignores the context.
     */
    public static void release(Context context) {
        NABApi.terminateSync(CONTACTSYNC_SERVICE_NAB);
        NABApi.terminateSync(CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY);
    }

    public static int invokeSync(int serviceType, int syncType) {
        SciLog.logApi(TAG, "invokeSync.");
        int ret = CONTACTSYNC_OPERATE_FAILED;
        if (mNabApi == null) {
            SciLog.logApi(TAG, "startSync mNabApi is null.");
            return ret;
        }
        // Example traces: invokeSync(0, 203) returns whatever NABApi.invokeSyncByUI returns,
        // invokeSync(0, 200) returns 5, and invokeSync(3, 201) returns 4.
        if (serviceType == CONTACTSYNC_SERVICE_NAB) {
            if (syncType == CONTACTSYNC_REFRESH_FROM_CLIENT_SYNC || syncType == CONTACTSYNC_SLOW_SYNC) {
                ret = NABApi.invokeSyncByUI(serviceType, syncType);
            } else {
                SciLog.logApi(TAG, "startSync invalid syncType:" + syncType);
                ret = CONTACTSYNC_OPERATE_INVAILD_PARMETER_COMBINATION;
            }
        } else if (serviceType == CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY) {
            if (syncType == CONTACTSYNC_SDK_SELECTED_SYNC) {
                // For push buddy discovery, the NABApi result is discarded and OK is reported.
                NABApi.invokeSyncByUI(serviceType, syncType);
                ret = CONTACTSYNC_OPERATE_OK;
            } else {
                ret = CONTACTSYNC_OPERATE_INVAILD_PARMETER_COMBINATION;
            }
        } else {
            ret = CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE;
        }
        return ret;
    }

    public static int terminateSync(int serviceType) {
        SciLog.logApi(TAG, "terminateSync");
        int ret = CONTACTSYNC_OPERATE_FAILED;
        if (mNabApi == null) {
            return ret;
        }
        // Here OK only reports that the stop request was passed to NABApi for a known service
        // type.
        if (serviceType == CONTACTSYNC_SERVICE_NAB) {
            NABApi.terminateSyncInThread(CONTACTSYNC_SERVICE_NAB);
            ret = CONTACTSYNC_OPERATE_OK;
        } else if (serviceType == CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY) {
            NABApi.terminateSyncInThread(CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY);
            ret = CONTACTSYNC_OPERATE_OK;
        } else {
            ret = CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE;
        }
        return ret;
    }

    /**
     * Neither device-change call checks init, and both always return OK whatever NABApi does.
     */
    public static int continueSyncWhenDeviceChange() {
        NABApi.continueSyncWhenDeviceChange();
        return CONTACTSYNC_OPERATE_OK;
    }
    
    public static int terminateSyncWhenDeviceChange() {
        NABApi.terminateSyncWhenDeviceChange();
        return CONTACTSYNC_OPERATE_OK;
    }

    /**
     * disable contact sync service
     * @param serviceType the sync service to disable
     * @return operate result code
     */
    public static int disableSyncService(int serviceType) {
        int ret = CONTACTSYNC_OPERATE_FAILED;
        if (mNabApi == null) {
            return ret;
        }
        // Only push buddy discovery can be disabled; passing the NAB service returns 4.
        if (serviceType == CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY) {
            NABApi.setIsUserAllowCAB(false);
            ret = CONTACTSYNC_OPERATE_OK;
        } else {
            ret = CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE;
        }
        return ret;
    }

    /**
     * enable contact sync service
     * @param serviceType the sync service to enable
     * @return operate result code
     */
    public static int enableSyncService(int serviceType) {
        int ret = CONTACTSYNC_OPERATE_FAILED;
        if (mNabApi == null) {
            return ret;
        }
        if (serviceType == CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY) {
            // Turns the CAB permission back on and then requests a sync through
            // invokeCabSyncbySDKDelayed with the argument 10. Enabling an already enabled service
            // repeats both steps.
            NABApi.setIsUserAllowCAB(true);
            NABApi.invokeCabSyncbySDKDelayed(10);
            ret = CONTACTSYNC_OPERATE_OK;
        } else {
            ret = CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE;
        }
        return ret;
    }

    /**
     * Passes the value straight to SciNab. The major type selects NAB, push buddy discovery or the
     * local database, and the minor type selects a field such as server IP or password; nothing is
     * validated here.
     */
    public static void setConfigValue(int containerMajorType, int containerMinorType, String value) {
        SciNab.setConfigValue(containerMajorType, containerMinorType, value);
    }

    /**
     * Returns SciNab's value unchanged, using the same major and minor pairs as setConfigValue.
     */
    public static String getConfigValue(int containerMajorType, int containerMinorType) {
        return SciNab.getConfigValue(containerMajorType, containerMinorType);
    }
}
