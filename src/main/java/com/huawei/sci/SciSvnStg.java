package com.huawei.sci;

/**
 * @ingroup SciService
 * @defgroup SciSvn
*/
/**
 * @defgroup SciSvn_Interface
 * @ingroup SciSvn
 */
public class SciSvnStg {
    /**
    * @par Description
    *       svn storage module; its libraries are loaded when the class is initialized
    */
    public static native int load();

    static {
        // Three libraries are loaded in this order when the class is initialized, ahead of the
        // native load() call.
        SciSys.loadLib("svnapi");
        SciSys.loadLib("stg_svn");
        SciSys.loadLib("sci_stg_svn");
    }
}
