/*
 * Declares the push module's native calls; initial() is the public entry that prepares them.
 */
package com.huawei.sci;

public class SciPush {


    public static native int destroy();
    public static native int disablePush(int iXpnsId,String pszData);
    public static native int enablePush(int iXpnsId,String pszData);
    public static native String getCfgValue(int iXpnsId,int iParaId);

    public static native boolean getIsSupportPush();

    /**
    * @par Description
    *   SDK services Push Initialization
    *
    */
    private static native int init(); 
    /**
     * Loads hw_push then sci_push before the native init, whose code it returns; the other natives
     * cannot bind until these libraries are loaded.
     */
    public static int initial() {
        SciSys.loadLib("hw_push");
        SciSys.loadLib("sci_push");
        return init();
    }

    public static native int setCfgValue(int iParaId, int iXpnsId, String pszParaVal);

}
