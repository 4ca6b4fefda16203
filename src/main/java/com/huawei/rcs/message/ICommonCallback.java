/*
 * Single callback that reports status and command codes, together with two long counts named total
 * and failed and an untyped payload.
 */
package com.huawei.rcs.message;

public interface ICommonCallback {
    /**
     * Codes run from 1 to 17 with no gaps or repeats, so a new code needs a value that is not yet
     * used.
     */
    static final int STATUS_SINGLE_MESSAGE_SEND_FAIL = 1;

    static final int STATUS_SINGLE_FILE_SEND_FAIL = 2;

    static final int STATUS_GROUP_MESSAGE_SEND_FAIL = 3;

    static final int STATUS_GROUP_FILE_SEND_FAIL = 4;

    static final int CMD_SINGLE_RESEND_MESSAGE = 5;

    static final int CMD_SINGLE_RESEND_LOCATION = 6;

    static final int CMD_SINGLE_RESEND_FILE = 7;

    static final int CMD_GROUP_RESEND_MESSAGE = 8;

    static final int CMD_GROUP_RESEND_FILE = 9;

    static final int CMD_GROUP_RECREATE = 10;

    static final int CMD_GROUP_RESEND_LOCATION = 11;

    static final int CMD_GROUP_MESSAGE_ALL_FAIL = 12;

    static final int CMD_GROUP_REJOIN = 13;

    static final int STATUS_MASS_MESSAGE_SEND_FAIL = 14;

    static final int STATUS_MASS_FILE_SEND_FAIL = 15;

    static final int CMD_MASS_RESEND_MESSAGE = 16;

    static final int CMD_MASS_RESEND_FILE = 17;

    void handleMessage(int msgId, long totalNum, long failedNum, Object obj);
}
