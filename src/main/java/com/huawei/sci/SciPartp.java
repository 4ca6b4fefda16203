package com.huawei.sci;

public class SciPartp {

   /**
    * Lists and participants are native handles held as long values; a handle stays valid only
    * until lstDelete is called on it.
    */
   public static native long lstAddPartp(long hList, String pszName, String pszUri);
   
   public static native long lstClone(long hList);

   public static native long lstCreate();
   /**
    * @ingroup Sciservice
    * @par Description
    *      create a participant list
    * @par
    *   
    * @param usInType
    *           [in,M],type of the list
    *
    * @return
    * @li  list handle
    *
    */
   public static native long lstCreateWithType(int usInType);
   public static native int lstDelete(long xIcsList);

   public static native long lstFindPartp(long hList, String pcUri);

   /**
    * pszName is an out array; the name is written into its first element.
    */
   public static native long lstGetPartp(long hList, int usIndex, String[] pszName);

   public static native int lstGetSize(long hList);

   public static native int lstRmvPartp(long hList, long hPartp);

   /**
    * xIcsList is a handle from lstCreate, lstCreateWithType or lstClone.
    */
   public static native int setWithPartpLst(long xIcsList,boolean usInFlag);
}
