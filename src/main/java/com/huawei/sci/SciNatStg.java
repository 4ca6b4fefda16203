package com.huawei.sci;

/**
 * There is no explicit init method; the static block loads both libraries the first time the class
 * is used, so calling load() comes after them.
 */
public class SciNatStg {
   /**
    * @par Description
    *   nat storage module; its libraries are loaded when the class is initialized
    *  
    */
   public static native int load();
   
   static {
      SciSys.loadLib("stg_nat");
      SciSys.loadLib("sci_stg_nat");
   }
}
