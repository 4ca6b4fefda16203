/*
 * Holds one public intent action string for call invitations.
 */
package com.huawei.rcs.call;

public class CallApiIntents
{
    public static final String CALL_INVITATION = "com.huawei.rcs.call.CALL_INVITATION";
}
