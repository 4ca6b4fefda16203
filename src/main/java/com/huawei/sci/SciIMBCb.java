/*
 * Holds one application-supplied Callback in a static field. Three static cb methods forward their
 * arguments unchanged to it and return its result, or 1 when no callback is set. setCallback must
 * run before events arrive for them to reach the application, and a later call replaces the
 * earlier callback.
 */
package com.huawei.sci;

public class SciIMBCb {
	
	public interface Callback {

        int sciNotifyProcessReport(int process, long progress, long total, int result);

        int sciNotifyRecvBackUpMsg(String data, int fmlen, String g_fsvec, String service,
                                   int direction, long flag, String fd, long len, String fdname,
                                   String fdtype, String fd2, long len2, String fdname2, String fdname21,
                                   int int2, String fd3, String fd4, String fd5, boolean status);

        int sciNotifyRequestResult(int servcieType, long accState);
    }

    /**
     * Shared by all three forwarders; null until setCallback runs.
     */
    static Callback mCallback;

    public static void setCallback(Callback cb) {
        mCallback = cb;
    }

    /**
     * Unlike the group forwarders, these log nothing when the callback is missing, so a dropped
     * event leaves no trace beyond the return value 1.
     */
    public static int cbNotifyProcessReport(int process, long progress, long total, int result) {
        int rst = 1;
        if(mCallback != null) {
            rst = mCallback.sciNotifyProcessReport(process, progress, total, result);
        }

        return rst;
    }

    /**
     * 通知APK拉取的消息信息
     * 参数为消息的详细信息,参数说明:外部应用无需关注.
     */
    public static int cbNotifyRecvBackUpMsg(String data, int fmlen, String g_fsvec, String service, int direction, long flag, String fd, long len, String fdname, String fdtype, String fd2, long len2, String fdname2, String fdname21, int int2, String fd3, String fd4, String fd5, boolean status) {
        int rst = 1;
        if(mCallback != null) {
            rst = mCallback.sciNotifyRecvBackUpMsg(data, fmlen, g_fsvec, service, direction, flag, fd, len, fdname, fdtype, fd2, len2, fdname2, fdname21, int2, fd3, fd4, fd5, status);
        }

        return rst;
    }

    /**
     * 操作的结果返回
     */
    public static int cbNotifyRequestResult(int servcieType, long accState) {
        int rst = 1;
        if(mCallback != null) {
            rst = mCallback.sciNotifyRequestResult(servcieType, accState);
        }

        return rst;
    }


}
