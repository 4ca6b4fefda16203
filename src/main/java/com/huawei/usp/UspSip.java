/*
 * Holds ids for SIP AKA challenge fields and messages and for a filter message, with native init
 * and destroy and callback registration under UspPid.JPID_SIP (5). The information-element and
 * message ids share the values 0xc8 and 0xc9. initial requests no library, so native init binds
 * only if its library was loaded earlier.
 */
package com.huawei.usp;

public class UspSip {

    public static final int JEN_USIP_IE_AKA_RAND = 0xc8;
    public static final int JEN_USIP_IE_AKA_AUTN = 0xc9;
    public static final int JEN_USIP_IE_AKA_RESULT = 0xca;
    public static final int JEN_USIP_IE_AKA_RESPONSE = 0xcb;
    public static final int JEN_USIP_IE_AKA_AUTS = 0xcc;
    public static final int JEN_USIP_IE_FILTER_BODY = 0xdc;
    public static final int JEN_USIP_MSG_AKA_REQ = 0xc8;
    public static final int JEN_USIP_MSG_AKA_RSP = 0xc9;
    public static final int JEN_USIP_MSG_FILTER = 0xd3;

    private static native void init();

    public static void initial() {
        init();
    }

    public static int setCallback(int msgId, UspSysCb callback) {
        return UspSys.registerCallBack(UspPid.JPID_SIP, msgId, callback);
    }

    private static native void destroy();

    public static void sipDestroy() {
        destroy();
    }
}
