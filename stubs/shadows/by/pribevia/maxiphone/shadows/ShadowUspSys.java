package by.pribevia.maxiphone.shadows;

import com.huawei.usp.UspSys;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the message functions of the native USP base library (libuspbase), which is not
 * available under Robolectric: native messages are kept here as handles with a header and a list
 * of parameters. A message the Java side sends (createMsg, msgAddUint, msgAddString, sendMsg) goes
 * to the module it is addressed to; the modules this stand-in holds are the login module
 * (NativeLogin) and the device-management agent (NativeDm). A message a module sends up is read by
 * the Java side through msgGetHdr / tvalGetPara / tvalGetUint / tvalGetString, as UspSys.onRecvMsg
 * does with a message of the real library.
 */
@Implements(value = UspSys.class, isInAndroidSdk = false)
public class ShadowUspSys {
    private static final int TVAL_TYPE_UINT = 1;
    private static final int TVAL_TYPE_STR = 2;

    private static final Map<Long, NativeMsg> messages = new HashMap<Long, NativeMsg>();
    private static final Map<Long, Tval> tvals = new HashMap<Long, Tval>();
    private static long lastHandle = 0;
    /** The application whose process the native state belongs to; a new one starts afresh. */
    private static Object process;

    /** A native message: header in UspMessage constructor order, then its parameters. */
    static final class NativeMsg {
        final int[] hdr;
        final List<Long> paras = new ArrayList<Long>();

        NativeMsg(int instId, int srcPid, int dstPid, int srcResId, int dstResId, int msgId) {
            hdr = new int[] { instId, srcPid, dstPid, srcResId, dstResId, msgId };
        }
    }

    private static final class Tval {
        final int type;
        final int pid;
        final int flag;
        final Object value;
        long next = 0;

        Tval(int type, int pid, int flag, Object value) {
            this.type = type;
            this.pid = pid;
            this.flag = flag;
            this.value = value;
        }
    }

    /**
     * Native state lives as long as the process: each test's new Application is a new process, so
     * the messages and the login module's state start afresh with it, and the stack's log records
     * the start (Robolectric does not call the resetters of shadows listed in
     * robolectric.properties).
     */
    static void checkProcess() {
        // asked outside the lock: while Robolectric creates the Application it holds the
        // application back from other threads, and its onCreate comes here too
        Object application = RuntimeEnvironment.getApplication();
        boolean started;
        synchronized (ShadowUspSys.class) {
            started = process != application;
            if (started) {
                process = application;
                messages.clear();
                tvals.clear();
                NativeLogin.reset();
            }
        }
        if (started) {
            ShadowSciSys.log("sys: stack started");
        }
    }

    static long put(NativeMsg msg) {
        checkProcess();
        synchronized (ShadowUspSys.class) {
            messages.put(++lastHandle, msg);
            return lastHandle;
        }
    }

    static synchronized void addUint(long msg, int pid, int flag, int value) {
        add(msg, new Tval(TVAL_TYPE_UINT, pid, flag, value));
    }

    static synchronized void addString(long msg, int pid, int flag, String value) {
        add(msg, new Tval(TVAL_TYPE_STR, pid, flag, value));
    }

    /** The first string parameter of a message with this id, or null. */
    static synchronized String getString(NativeMsg msg, int pid) {
        for (Long para : msg.paras) {
            Tval tval = tvals.get(para);
            if (tval != null && tval.type == TVAL_TYPE_STR && tval.pid == pid) {
                return (String) tval.value;
            }
        }
        return null;
    }

    private static void add(long msg, Tval tval) {
        List<Long> paras = messages.get(msg).paras;
        tvals.put(++lastHandle, tval);
        if (!paras.isEmpty()) {
            tvals.get(paras.get(paras.size() - 1)).next = lastHandle;
        }
        paras.add(lastHandle);
    }

    /** Frees a message and its parameters, as the library does once a message is handled. */
    static synchronized void free(long msg) {
        NativeMsg nativeMsg = messages.remove(msg);
        if (nativeMsg != null) {
            for (Long para : nativeMsg.paras) {
                tvals.remove(para);
            }
        }
    }

    @Implementation
    protected static long createMsg(int instId, int srcPid, int dstPid, int srcRedId, int dstRedId,
                                    int msgId) {
        return put(new NativeMsg(instId, srcPid, dstPid, srcRedId, dstRedId, msgId));
    }

    @Implementation
    protected static synchronized int msgAddUint(long msg, int pid, int flag, int value) {
        if (!messages.containsKey(msg)) {
            return UspSys.JUSP_ERR;
        }
        addUint(msg, pid, flag, value);
        return UspSys.JUSP_OK;
    }

    @Implementation
    protected static synchronized int msgAddString(long msg, int pid, int flag, String value) {
        if (!messages.containsKey(msg)) {
            return UspSys.JUSP_ERR;
        }
        addString(msg, pid, flag, value);
        return UspSys.JUSP_OK;
    }

    /** Hands the message to the module it is addressed to; the library owns it from here on. */
    @Implementation
    protected static int sendMsg(long msg) {
        NativeMsg nativeMsg;
        synchronized (ShadowUspSys.class) {
            nativeMsg = messages.get(msg);
        }
        if (nativeMsg == null) {
            return UspSys.JUSP_ERR;
        }
        int ret = UspSys.JUSP_ERR;
        if (nativeMsg.hdr[2] == NativeLogin.PID) {
            ret = NativeLogin.onMessage(nativeMsg);
        } else if (nativeMsg.hdr[2] == NativeDm.PID) {
            ret = NativeDm.onMessage(nativeMsg);
        }
        free(msg);
        return ret;
    }

    @Implementation
    protected static synchronized int msgGetHdr(long msg, int[] hdr, long[] firstPara) {
        NativeMsg nativeMsg = messages.get(msg);
        if (nativeMsg == null) {
            return UspSys.JUSP_ERR;
        }
        System.arraycopy(nativeMsg.hdr, 0, hdr, 0, nativeMsg.hdr.length);
        firstPara[0] = nativeMsg.paras.isEmpty() ? 0 : nativeMsg.paras.get(0);
        return UspSys.JUSP_OK;
    }

    @Implementation
    protected static synchronized int tvalGetPara(long para, int[] pidInfo, long[] nextPara) {
        Tval tval = tvals.get(para);
        if (tval == null) {
            return UspSys.JUSP_ERR;
        }
        pidInfo[0] = tval.type;
        pidInfo[1] = tval.pid;
        pidInfo[2] = tval.flag;
        nextPara[0] = tval.next;
        return UspSys.JUSP_OK;
    }

    @Implementation
    protected static synchronized int tvalGetUint(long para) {
        Tval tval = tvals.get(para);
        return (tval == null || tval.type != TVAL_TYPE_UINT) ? 0 : (Integer) tval.value;
    }

    @Implementation
    protected static synchronized String tvalGetString(long para) {
        Tval tval = tvals.get(para);
        return (tval == null || tval.type != TVAL_TYPE_STR) ? null : (String) tval.value;
    }
}
