package com.huawei.usp;

/**
 * USP uvc device management
 */
public class UspUvc {

    public static void initial() {
        // This only loads the library. There is no native init step, so the camera methods below
        // rely on this having been called first.
        UspSys.loadLibrary("uspuvc");
    }

    /********************************************************************
     * @method open camera
     *
     * @param[in]      devPath
     * @param[in|out]  null
     * @param[out]     null
     *
     * @return jni instance for camera
     *
     *******************************************************************/
    public native static long openCamera(String devPath);

    /********************************************************************
     * @method close camera
     *
     * @param[in]      camera
     * @param[in|out]  null
     * @param[out]     null
     *
     * @return 0 inidicate success to operate camera, otherwise error happened
     *
     *******************************************************************/
    public native static int closeCamera(long camera);

    /********************************************************************
     * @method get the status to whether support external buzzer and led.
     *
     * @param[in]      jni handle realted to servive
     * @param[in|out]  null
     * @param[out]     null
     *
     * @return 0 inidicate support external buzzer and led, otherwise not support
     *
     *******************************************************************/
    public native static int isSupportLedBuzzer(long camera);

    /********************************************************************
     * @method get the status to whether support PTZ.
     *
     * @param[in]      jni handle realted to servive
     * @param[in|out]  null
     * @param[out]     null
     *
     * @return 0 inidicate support PTZ, otherwise not support
     *
     *******************************************************************/
    public native static int isSupportPanTiltZoom(long camera);

    /********************************************************************
     * @method control external buzzer and led.
     *
     * @param[in]      jni handle realted to servive
     * @param[in]      control type
     * @param[in|out]  null
     * @param[out]     null
     *
     * @return 0 inidicate success, otherwise error happened
     *
     *******************************************************************/
    public native static int controlCamera(long camera, int ctrlType);
}
