/*
 * Loads the native libraries, initializes the native base with a shared log config, and carries
 * messages both ways between Java objects and native handles. Outgoing UspMessages go through
 * sendMessage to driveJavaMessage, which builds a native message from the parameters and sends it.
 * Incoming native handles enter onRecvMsg with a guard flag and are either dispatched natively or
 * converted to a UspMessage. Converted messages are handed to the callback stored in mCallBackPool
 * under the instance, then the source pid. When initial installs a UspSysInterface, every
 * direction passes through it first and comes back via driveMsg.
 */
package com.huawei.usp;

import java.util.HashMap;

/**
 * USP system interface
 */
public class UspSys {
    // getOsPlatform
    public static final int J_UGP_WINDOWS = 1;
    /**
     * Platform codes, presumably matched against the result of getOsPlatform.
     */
    public static final int J_UGP_ANDROID = 2;
    public static final int J_UGP_IOS = 3;
    public static final int J_UGP_LINUX = 4;
    public static final int J_UGP_VXWORKS = 5;
    public static final int J_UGP_WINPHONE = 6;
    public static final int J_UGP_LITEOS = 7;

    //log cache size
    private static final int logCacheSize = 1024;

    /* private defines */
    private static final int JEN_GHOST_FLAG_MAIN_DRIVE = 0;
    /**
     * Guard flags that onRecvMsg switches on: 0 re-dispatches the native handle and 1 converts it
     * into a Java message.
     */
    private static final int JEN_GHOST_FLAG_UPPER_RUN = 1;
    private static final int JEN_GHOST_FLAG_BUTT = 255;

    /**
     * Parameter kinds that tvalGetPara reports in tvalInfo[0]; the conversion loops choose a
     * tvalGet* reader from this value, and any kind without a case is logged and skipped.
     */
    private static final int JEN_TVAL_TYPE_NULL = 0;
    private static final int JEN_TVAL_TYPE_UINT = 1;
    private static final int JEN_TVAL_TYPE_STR = 2;
    private static final int JEN_TVAL_TYPE_BSTR = 3;
    private static final int JEN_TVAL_TYPE_HANDLE = 4;
    private static final int JEN_TVAL_TYPE_BUNDLE = 5;
    private static final int JEN_TVAL_TYPE_BUTT = 255;

    /* public defines */
    /** Operation is success */
    public static final int JUSP_OK = 0;

    /** Operation is fail */
    public static final int JUSP_ERR = 1;

    /** message direct form where */
    /** < message is send as java bundle. */
    public static final int JUSP_DIR_SEND_MESSAGE = 100;

    /** < message is recv as jni struct. */
    public static final int JUSP_DIR_RECV_MESSAGE = 101;

    /** < message is driven by main loop. */
    public static final int JUSP_DIR_DRIVE_MESSAGE = 102;

    /* private variable */
    private static UspSysInterface mSysInterface = null;
    /**
     * When null or empty, loadLibrary uses the system search path; otherwise it loads
     * "<mLibPath>/lib<name>.so".
     */
    private static String mLibPath = null;
    /**
     * Substring list of libraries to skip; a name is skipped when this contains "L_<name>.", for
     * example "L_uspuvc." skips uspuvc.
     */
    private static String mLibIgnore = null;

    /* private static variable */
    private static UspLogCfg logCfg = new UspLogCfg(0, 0, logCacheSize);

    /**
     * Outer key is the instance id given to registerCallBack and inner key is the module id.
     * Lookups in driveCjniMessage use instanceSolutionGet of the message's instance, then the
     * message's source pid, so a module id must equal the source pid of the messages it should
     * receive.
     */
    @android.annotation.SuppressLint("UseSparseArrays")
    private static HashMap<Integer, HashMap<Integer, UspSysCb>> mCallBackPool
            = new HashMap<Integer, HashMap<Integer, UspSysCb>>();

    private native static int destroy();

    /**
     * Receives the logCfg object itself, so values set earlier by setLogConfig are what the native
     * base sees at initial.
     */
    private native static int init(String path, String tPath, UspLogCfg cfg);

    /* convert java message to jni message and send to C */
    private native static long createBundle();

    /**
     * The bundleAdd* and msgAdd* calls return the native status, which the GetRunner callbacks
     * pass back to loopGetter.
     */
    private native static int bundleAddUint(long bundle, int pid, int type, int value);

    private native static int bundleAddString(long bundle, int pid, int type, String value);

    private native static int bundleAddByteArray(long bundle, int pid, int type, byte[] value);

    private native static int bundleAddHandle(long bundle, int pid, int type, long value);

    private native static int bundleAddBundle(long bundle, int pid, int type, long subBundle);

    /**
     * Returns 0 when no native message could be created; driveJavaMessage checks for that.
     */
    private native static long createMsg(int instId, int srcPid, int dstPid, int srcRedId,
                                         int dstRedId, int msgId);

    private native static int msgAddUint(long msg, int pid, int flag, int value);

    private native static int msgAddString(long msg, int pid, int flag, String value);

    private native static int msgAddByteArray(long msg, int pid, int flag, byte[] value);

    private native static int msgAddHandle(long msg, int pid, int flag, long value);

    private native static int msgAddBundle(long msg, int pid, int flag, long bundle);

    /* get C message's header */
    private native static int msgGetHdr(long msg, int[] hdr, long[] firstPara);

    /* get value from para */
    private native static int bundleGetStart(long bundle, long[] firstPara);

    // returns 0 when the parameter was read
    private native static int tvalGetPara(long para, int[] pidInfo, long[] nextPara);

    /**
     * Each tvalGet* reader must match the kind that tvalGetPara reported for the same para.
     */
    private native static int tvalGetUint(long para);

    private native static String tvalGetString(long para);

    private native static byte[] tvalGetByteArray(long para);

    private native static long tvalGetHandle(long para);

    private native static long tvalGetBundle(long para);

    /**
     * Used for JUSP_DIR_DRIVE_MESSAGE, where the native handle is handed back untouched.
     */
    private native static int dispatchMsg(long msg);

    private native static int sendMsg(long msg);

    private native static int setAppKeepAliveTimeLen(int timeLen);

    private native static int appKeepAlive();

    /* public interface */
    public native static int getOsPlatform();

    public native static String getUsdkLibs();

    public native static int setLocalIp(String localIp);

    public native static int getInitialInstanceId();

    public native static int instanceAlloc();

    public native static void instanceFree(int instanceId);

    /**
     * Maps an instance id to the key under which its callbacks are looked up in mCallBackPool.
     */
    public native static int instanceSolutionGet(int instanceId);

    public native static int instanceSolutionSet(int instanceId, int solution);

    public native static int stateChange(int state);

    /***********************************************************************************************
     * convert java bundle to jni bundle
     *
     * @param jBundle java bundle
     * @return jni bundle
     **********************************************************************************************/
    private static long convertJavaBundle(final UspBundle jBundle) {
        // A 0 handle means creation failed; returning 0 lets callers, including the nested
        // doBundle, report failure.
        long bundle = UspSys.createBundle();

        if (0 == bundle) {
            return 0;
        }

        // Status returned from doBundle when a nested bundle cannot be converted.
        final int badRet = 1;
        // loopGetter passes the native bundle handle back as info, and each callback casts it to
        // long to add one field of the matching kind.
        jBundle.loopGetter(bundle, new UspBundle.GetRunner() {
            @Override
            public int doUint(Object info, int pid, int type, int value) {
                return UspSys.bundleAddUint((long) info, pid, type, value);
            }

            @Override
            public int doString(Object info, int pid, int type, String value) {
                return UspSys.bundleAddString((long) info, pid, type, value);
            }

            @Override
            public int doByteArray(Object info, int pid, int type, byte[] value) {
                return UspSys.bundleAddByteArray((long) info, pid, type, value);
            }

            @Override
            public int doHandle(Object info, int pid, int type, long value) {
                return UspSys.bundleAddHandle((long) info, pid, type, value);
            }

            @Override
            public int doBundle(Object info, int pid, int type, UspBundle value) {
                // Nested bundles recurse depth-first and are attached only after their own fields
                // are filled.
                long subBundle = convertJavaBundle(value);

                if (0 == subBundle) {
                    return badRet;
                }

                return bundleAddBundle((long) info, pid, type, subBundle);
            }
        });

        return bundle;
    }

    /***********************************************************************************************
     * convert jni bundle to java bundle
     *
     * @param jniBundle jni bundle
     * @return java bundle
     **********************************************************************************************/
    private static UspBundle convertJniBundle(long jniBundle) {
        // Result is null only when bundleGetStart fails; a bundle whose first parameter handle is
        // 0 yields an empty UspBundle.
        UspBundle bundle = null;

        long[] firstTval = new long[1];

        if (bundleGetStart(jniBundle, firstTval) != 0) {
            return bundle;
        }

        bundle = new UspBundle();

        if (0 == firstTval[0]) {
            return bundle;
        }

        long curTval = firstTval[0];
        // tvalInfo receives the parameter kind in [0], the pid in [1] and the type value in [2],
        // which is passed on to the add* method.
        int[] tvalInfo = new int[3];
        long[] nextTval = new long[1];

        for (; ; ) {
            // A nonzero status ends the walk early and returns the fields collected so far.
            if (tvalGetPara(curTval, tvalInfo, nextTval) != 0) {
                return bundle;
            }

            // An IllegalArgumentException from an add* call only drops that parameter; the walk
            // goes on to the next one.
            try {
                switch (tvalInfo[0]) {
                    case JEN_TVAL_TYPE_UINT:
                        bundle.addUint(tvalInfo[1], tvalInfo[2], tvalGetUint(curTval));
                        break;
                    case JEN_TVAL_TYPE_STR:
                        bundle.addString(tvalInfo[1], tvalInfo[2], tvalGetString(curTval));
                        break;
                    case JEN_TVAL_TYPE_BSTR:
                        bundle.addByteArray(tvalInfo[1], tvalInfo[2], tvalGetByteArray(curTval));
                        break;
                    case JEN_TVAL_TYPE_HANDLE:
                        bundle.addHandle(tvalInfo[1], tvalInfo[2], tvalGetHandle(curTval));
                        break;
                    case JEN_TVAL_TYPE_BUNDLE: {
                        // Nested native bundles convert recursively; a null result (bundleGetStart
                        // failed) is left out.
                        UspBundle subBundle = convertJniBundle(tvalGetBundle(curTval));
                        if (subBundle != null) {
                            bundle.addBundle(tvalInfo[1], tvalInfo[2], subBundle);
                        }
                    }
                    break;
                    default:
                        UspLog.d("USP", "not support bundle type " + tvalInfo[0]);
                        break;
                }
            } catch (IllegalArgumentException e) {
                UspLog.e("USP", "convertJniBundle exception");
            }

            // Parameters form a chain through nextTval, and a 0 handle marks the end.
            curTval = nextTval[0];

            if (0 == curTval) {
                break;
            }
        }

        return bundle;
    }

    /***********************************************************************************************
     * convert jni message to java message
     *
     * @param jniMsg jni message
     * @return java message
     **********************************************************************************************/
    private static UspMessage convertJniMessage(long jniMsg) {
        // Result is null only when msgGetHdr fails; the first six header ints feed the UspMessage
        // constructor and the parameter walk then matches convertJniBundle.
        UspMessage message = null;

        int[] header = new int[7];
        long[] firstTval = new long[1];

        if (msgGetHdr(jniMsg, header, firstTval) != 0) {
            return message;
        }

        // header decode
        message = new UspMessage(header[0], header[1], header[2], header[3], header[4], header[5]);

        if (0 == firstTval[0]) {
            return message;
        }

        long curTval = firstTval[0];
        int[] tvalInfo = new int[3];
        long[] nextTval = new long[1];

        // Same walk as convertJniBundle: stop early on a nonzero tvalGetPara, skip parameters that
        // throw IllegalArgumentException, and end on a 0 next handle.
        for (; ; ) {
            if (tvalGetPara(curTval, tvalInfo, nextTval) != 0) {
                return message;
            }

            try {
                switch (tvalInfo[0]) {
                    case JEN_TVAL_TYPE_UINT:
                        message.addUint(tvalInfo[1], tvalInfo[2], tvalGetUint(curTval));
                        break;
                    case JEN_TVAL_TYPE_STR:
                        message.addString(tvalInfo[1], tvalInfo[2], tvalGetString(curTval));
                        break;
                    case JEN_TVAL_TYPE_BSTR:
                        message.addByteArray(tvalInfo[1], tvalInfo[2], tvalGetByteArray(curTval));
                        break;
                    case JEN_TVAL_TYPE_HANDLE:
                        message.addHandle(tvalInfo[1], tvalInfo[2], tvalGetHandle(curTval));
                        break;
                    case JEN_TVAL_TYPE_BUNDLE: {
                        UspBundle subBundle = convertJniBundle(tvalGetBundle(curTval));
                        if (subBundle != null) {
                            message.addBundle(tvalInfo[1], tvalInfo[2], subBundle);
                        }
                    }
                    break;
                    default:
                        UspLog.d("USP", "not support type " + tvalInfo[0]);
                        break;
                }
            } catch (IllegalArgumentException e) {
                UspLog.e("USP", "convertJniMessage exception");
            }

            curTval = nextTval[0];

            if (0 == curTval) {
                break;
            }
        }

        return message;
    }

    /**
     * Returns JUSP_ERR when no map exists for the instance solution or no callback exists for the
     * source pid; otherwise returns the callback's own result. For example, a callback registered
     * for module 7 on instance 3 is reached when instanceSolutionGet yields 3 and the source pid
     * is 7.
     */
    private static int driveCjniMessage(UspMessage message) {
        int ret = JUSP_ERR;

        // let register drive
        HashMap<Integer, UspSysCb> registerInst = mCallBackPool
                .get(instanceSolutionGet(message.getInstId()));

        if (null == registerInst) {
            return ret;
        }

        // let register drive
        UspSysCb registerMod = registerInst.get(message.getSrcPid());

        if (registerMod != null) {
            ret = registerMod.onRecvMsg(message);
        }

        return ret;
    }

    /**
     * Builds a native message from the header getters, copies every parameter through loopGetter,
     * and returns sendMsg's status; the per-parameter add statuses are not consulted.
     */
    private static int driveJavaMessage(final UspMessage message) {
        int ret = JUSP_ERR;

        final int badRet = 1;
        long createMsg = createMsg(message.getInstId(), message.getSrcPid(), message.getDstPid(),
                                   message.getSrcResId(), message.getDstResId(), message.getMsg());

        if (0 == createMsg) {
            return ret;
        }

        message.loopGetter(createMsg, new UspBundle.GetRunner() {
            @Override
            public int doUint(Object info, int pid, int type, int value) {
                return UspSys.msgAddUint((long) info, pid, type, value);
            }

            @Override
            public int doString(Object info, int pid, int type, String value) {
                return UspSys.msgAddString((long) info, pid, type, value);
            }

            @Override
            public int doByteArray(Object info, int pid, int type, byte[] value) {
                return UspSys.msgAddByteArray((long) info, pid, type, value);
            }

            @Override
            public int doHandle(Object info, int pid, int type, long value) {
                return UspSys.msgAddHandle((long) info, pid, type, value);
            }

            @Override
            public int doBundle(Object info, int pid, int type, UspBundle value) {
                // A nested bundle is converted to a native bundle first and then attached to the
                // message.
                long cjniBundle = convertJavaBundle(value);
                if (0 == cjniBundle) {
                    return badRet;
                }
                return UspSys.msgAddBundle((long) info, pid, type, cjniBundle);
            }
        });

        ret = sendMsg(createMsg);
        return ret;
    }

    /**
     * Public so a UspSysInterface can finish delivery after its own sendMessage. SEND and RECV
     * expect a UspMessage, while DRIVE expects a boxed Long handle that unboxes via the cast. Any
     * other type returns JUSP_ERR.
     */
    public static int driveMsg(int type, Object message) {
        int ret = JUSP_ERR;

        switch (type) {
            case JUSP_DIR_SEND_MESSAGE:
                ret = driveJavaMessage((UspMessage) message);
                break;

            case JUSP_DIR_RECV_MESSAGE:
                ret = driveCjniMessage((UspMessage) message);
                break;

            case JUSP_DIR_DRIVE_MESSAGE:
                ret = dispatchMsg((long) message);
                break;

            default:
                break;
        }

        return ret;
    }

    /* main drive flag 0 dispatches the native message, upper run flag 1 converts it to a java message */
    public static int onRecvMsg(int guardType, long message) {
        // Each branch catches Throwable, so a failure is logged and reported as JUSP_ERR rather
        // than thrown to the caller. In the main drive case the long handle is boxed and later
        // unboxed by driveMsg.
        int ret = JUSP_ERR;

        switch (guardType) {
            case JEN_GHOST_FLAG_MAIN_DRIVE:
                try {
                    ret = sendMessage(JUSP_DIR_DRIVE_MESSAGE, message);
                } catch (Throwable e) {
                    UspLog.e("USP", "onRecvMsg Throwable " + e);
                }

                break;

            case JEN_GHOST_FLAG_UPPER_RUN: {
                try {
                    // convert jni msg to java and send it with flag
                    UspMessage javaMsg = convertJniMessage(message);

                    // A failed header read gives null, and then nothing is delivered and JUSP_ERR
                    // is returned.
                    if (javaMsg != null) {
                        ret = sendMessage(JUSP_DIR_RECV_MESSAGE, javaMsg);
                    }
                } catch (Throwable e) {
                    UspLog.e("USP", "onRecvMsg Throwable " + e);
                }

                break;
            }

            default:
                break;
        }

        return ret;
    }

    /**
     * With an interface installed, delivery happens wherever it calls driveMsg; without one,
     * driveMsg runs at once on the calling thread.
     */
    private static int sendMessage(int type, Object message) {
        if (mSysInterface != null) {
            // send direct to upper
            return mSysInterface.sendMessage(type, message);
        } else {
            return driveMsg(type, message);
        }
    }

    public static int sendMessage(UspMessage message) {
        return sendMessage(JUSP_DIR_SEND_MESSAGE, message);
    }

    /* callbacks are kept per instance, then per module id */
    public static int registerCallBack(int moduleId, int instId, UspSysCb ucb) {
        // check avoid NullPointerException and Create if is null
        HashMap<Integer, UspSysCb> registerInst = mCallBackPool.get(instId);
        // The first registration for an instance creates its inner map.
        if (null == registerInst) {
            registerInst = new HashMap<Integer, UspSysCb>();
        }

        // Registering the same module id again replaces the earlier callback, and a null ucb is
        // stored and treated as absent by driveCjniMessage.
        registerInst.put(moduleId, ucb);

        // save instance
        mCallBackPool.put(instId, registerInst);

        return JUSP_OK;
    }

    /**
     * Removing the last module of an instance also drops the instance's map; the method returns
     * JUSP_OK even when nothing was registered.
     */
    public static int unregisterCallBack(int moduleId, int instId) {
        HashMap<Integer, UspSysCb> registerInst = mCallBackPool.get(instId);

        if (null != registerInst) {
            registerInst.remove(moduleId);

            if (registerInst.size() == 0) {
                mCallBackPool.remove(instId);
            } else {
                mCallBackPool.put(instId, registerInst);
            }
        }

        return JUSP_OK;
    }

    /**
     * With mLibPath "/data/libs" and name "uspstun", the full path loaded is
     * "/data/libs/libuspstun.so".
     */
    public static void loadLibrary(String libNameWithoutPrefix) {
        if ((null != mLibIgnore) && mLibIgnore.contains("L_" + libNameWithoutPrefix + ".")) {
            UspLog.i("USP", " lib" + libNameWithoutPrefix + " is in ignore");
        } else {
            try {
                if ((null == mLibPath) || "".equals(mLibPath)) {
                    System.loadLibrary(libNameWithoutPrefix);
                } else {
                    System.load(mLibPath + "/lib" + libNameWithoutPrefix + ".so");
                }
            } catch (UnsatisfiedLinkError uie) {
                UspLog.i("USP", "load exception " + libNameWithoutPrefix + ": " + uie);
                UspLog.flush();
                throw uie;
            }
        }
    }

    /**
     * The interface must be stored and the third-party libraries loaded before uspbase, so that
     * mLibPath and mLibIgnore already apply to it. A null interface selects direct delivery
     * through driveMsg. A nonzero native init status becomes JUSP_ERR.
     */
    public static int initial(String path, String tPath, UspSysInterface sysInterface) {
        mSysInterface = sysInterface;

        if (null != mSysInterface) {
            mSysInterface.loadThirdLibrary();
            mLibPath = mSysInterface.getLibPath();
            mLibIgnore = mSysInterface.getLibIgnore();
        }

        loadLibrary("uspbase");

        int ret = init(path, tPath, logCfg);

        if (ret != 0) {
            UspLog.e("USP", "usp system load err iRet:" + ret);
            return JUSP_ERR;
        }

        return JUSP_OK;
    }

    /**
     * Returns the native destroy status unchanged.
     */
    public static int deactivate() {
        return destroy();
    }


    /**
     * Set app keep alive time length
     *
     * @param timeLen app keep alive length
     * @return JUSP_OK for success, JUSP_ERR for fail
     */
    public static int setKeepAliveTimeLen(int timeLen) {
        // The native status is returned as is.
        int ret = setAppKeepAliveTimeLen(timeLen);

        return ret;
    }

    /**
     * App keep alive
     *
     * @return JUSP_OK for success, JUSP_ERR for fail
     */
    public static int keepAlive() {
        return appKeepAlive();
    }

    /**
     * Set USP sdk log's excepted config -
     * do this can let sdk log deploy at a user create config.
     *
     * @param logConfig sdk's log config
     * @return JUSP_OK for success, JUSP_ERR for fail
     */
    public static int setLogConfig(UspLogCfg logConfig) {
        // A null config leaves logCfg unchanged and reports JUSP_ERR.
        if (null == logConfig) {
            UspLog.e("USP", "setLogConfig logConfig is null");
            return JUSP_ERR;
        }

        // Fields are copied into the existing logCfg rather than replacing it, so the object
        // passed to init at initial carries these values.
        logCfg.fileCnt = logConfig.fileCnt;
        logCfg.fileSize = logConfig.fileSize;
        logCfg.cacheSize = logConfig.cacheSize;

        return JUSP_OK;
    }

}
