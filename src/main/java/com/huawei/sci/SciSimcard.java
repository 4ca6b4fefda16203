/*
 * Exposes the SIM card natives; init() loads simcard and then scisimcard, and runs the native
 * setup, discarding its result.
 */
package com.huawei.sci;

public class SciSimcard {
    public static native int getCardImsi(String szCardName,String[] pszImsi);
    public static void init() {
        SciSys.loadLib("simcard");
        SciSys.loadLib("scisimcard");
        simcardInit();
    }

    public static native int initCard(String pszSlotId);
    private static native int simcardInit();
    public static native int setSupportAkaFlag();

   /**
    * @par Description
    *   uninitialization of the module.
    *
    */
    public static native int uninitCard();
}
