/*
 * Exposes a native MQTT module to Java. It holds request ids for subscribe, publish, unsubscribe
 * and disconnect, notification ids for message body and status, and information-element ids for
 * connection and message fields. initial asks UspSys to load "uspmqtt" and calls native init,
 * deactivate runs native destroy, loginAddPlugin passes a pid and an object id to native code, and
 * setCallback registers under UspPid.JPID_MQTT (82).
 */
package com.huawei.usp;

public class UspMqtt {

    public static final int JEN_UMQTT_NTY_BODY = 0x64;

    public static final int JEN_UMQTT_NTY_STATUS = 0x65;

    public static final int JEN_UMQTT_MSG_USER_SUB = 0x00;

    public static final int JEN_UMQTT_MSG_USER_PUB = 0x01;

    public static final int JEN_UMQTT_MSG_USER_UNSUB = 0x02;

    public static final int JEN_UMQTT_MSG_USER_DISCON = 0x03;

    /**
     * Information-element ids run from 0x00 to 0x08 and then jump to 0x0b; no constant here uses
     * 0x09 or 0x0a.
     */
    public static final int JEN_UMQTT_IE_SERVERADDR = 0x00;

    public static final int JEN_UMQTT_IE_PORT = 0x01;

    public static final int JEN_UMQTT_IE_TOPIC = 0x02;

    public static final int JEN_UMQTT_IE_USERNAME = 0x03;

    public static final int JEN_UMQTT_IE_PWD = 0x04;

    public static final int JEN_UMQTT_IE_PAYLOAD = 0x05;

    public static final int JEN_UMQTT_IE_QOS = 0x06;

    public static final int JEN_UMQTT_IE_KPALIVETMR = 0x07;

    public static final int JEN_UMQTT_IE_CLIENTID = 0x08;

    public static final int JEN_UMQTT_IE_MQTTTYPE = 0x0b;

    public static final int JEN_UMQTT_IE_AUTHORIZE = 0x0c;

    public static final int JEN_UMQTT_IE_MQTTSTATUS = 0x0d;

    private static native int init();

    public static int initial() {
        UspSys.loadLibrary("uspmqtt");
        return init();
    }

    public static int deactivate() {
        return destroy();
    }

    private static native int destroy();

    public static native int objAlloc(int pid, int objId);

    public static native void objFree(int ObjIndex);

    public static native int loginAddPlugin(int pid, int objId);

    public static int setCallback(int msgId, UspSysCb callback) {
        return UspSys.registerCallBack(UspPid.JPID_MQTT, msgId, callback);
    }
}
