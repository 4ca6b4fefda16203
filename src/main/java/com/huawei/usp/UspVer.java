package com.huawei.usp;

/*=============================================================================
|    JNI for UATK    |   USPSDK INTERFACE - DC Version Information Service
=============================================================================*/
public class UspVer {
    /******************************************************************************************
     * Get the v-catalyst's version
     *
     * @return String identifies the version
     *****************************************************************************************/
    public static native String getVersion();


    /******************************************************************************************
     * build time
     *
     * @return v-catalyst's build time
     *****************************************************************************************/
    public static native String getBuildTime();

    /******************************************************************************************
     * get the products' version number.
     *
     * @return v-catalyst's version number
     *****************************************************************************************/
    public static native String getProductVersion();

}
