package com.huawei.usp;

/**
 * USP system interface
 */
public interface UspSysInterface {
    /**
     * Message receive handler function
     *
     * @param type    message type, detail logic as follow:<br/>
     *                JUSP_DIR_SEND_MESSAGE : obj is JAVA-SDK created message;<br/>
     *                JUSP_DIR_RECV_MESSAGE : obj is a JAVA message converted from a NATIVE-SDK message;<br/>
     *                JUSP_DIR_DRIVE_MESSAGE : obj is NATIVE-SDK created long id message;<br/>
     *                call UspSys.driveMsg with type and obj to drive it
     * @param obj     message
     * @return status, 0 for success, 1 for fail
     */
    int sendMessage(int type, Object obj);

    /**
     * Get third party library path
     *
     * @return library path
     */
    String getLibPath();

    /**
     * Get ignore third party library name
     *
     * @return ignore library name
     */
    String getLibIgnore();

    /**
     *
     * Load third party library in order to call it's method
     */
    void loadThirdLibrary();

}
