/*
 * Declares a call-log API with a private constructor; as shown every method does nothing or
 * returns null, so callers of getInstance, getAllGroupByContact and getLastOutGoingCallNumber must
 * handle null.
 */
package com.huawei.rcs.call;

import android.content.Context;

import java.util.List;

public class CallLogsEx {

    private CallLogsEx(Context context) {
    }

    public static CallLogs getInstance() {
        return null;
    }

    public void deleteAll() {
    }

    public void deleteAllByNumber(String number) {
    }

    public void deleteByCallLogId(String callLogId) {
    }

    public List<CallLogUISummary> getAllGroupByContact(int callType) {
        return null;
    }

    public String getLastOutGoingCallNumber() {
        return null;
    }

    public void insert(String name, String number, int callType, int action) {
    }

}
