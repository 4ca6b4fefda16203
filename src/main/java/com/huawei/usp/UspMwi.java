/*
 * Holds one notification id and registers callbacks under UspPid.JPID_MWI (72), with no native
 * code.
 */
package com.huawei.usp;

public class UspMwi {
    public static final int JEN_UMWI_NTY_COMING = 0x64;

    public static int setCallback(int msgId, UspSysCb callback) {
        return UspSys.registerCallBack(UspPid.JPID_MWI, msgId, callback);
    }
}
