package com.huawei.sci;

/**
 * Account provisioning facade of the native stack (register, reset and change password).
 * Results arrive through SciProvisionCb.
 */
public class SciProvision {

    /**
     * "Veriy" is spelled as it stands. The native symbol is built from this name, so the spelling
     * must stay.
     */
    public static native int requestVeriyCodeForRegister(String username, String password);

    public static native int commitRegister(String username, String password, String verifyCode,
            String requestId);

    public static native int stopRegister();

    /**
     * The same applies to this name.
     */
    public static native int requestVeriyCodeForResetPwd(String username, String password);

    public static native int commitResetPwd(String username, String password, String verifyCode,
            String requestId);

    public static native int stopResetPwd();

    public static native int changePwd(String username, String oldPassword, String newPassword,
            String requestId);

    public static native int stopChangePwd();

    public static native int requestForRegisterWithImsi(String imsi);

    public static native int getSmResultForRegisterWithImsi(String correlateId, int retryCount);

    /** Fills element 0 of each array with the short message to send for the IMSI registration. */
    public static native int getShortMessageInfo(String[] number, int[] smCharge,
            String[] correlateId, String[] message);

    /**
     * All of these return the native call's status at once. The outcome arrives later through
     * SciProvisionCb.
     */
    public static native int stopOperation(int operationType);
}
