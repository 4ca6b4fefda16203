/*
 * Forwards the push and unpush notifications, each carrying a long list handle, to the registered
 * Callback and returns its result.
 */
package com.huawei.sci;

public class SciPushCb {
   /** SCI Log tag field */
   private static final String TAG = "SciPushCb";

   /** receiver of the push events */
   static Callback mCallback;
   public interface Callback {
       int sciPushCbSetPush(long xNtfyDataParaEntryList);
       int sciPushCbSetUnPush(long xNtfyDataParaEntryList);
   }

   public static void setCallback(Callback cb) {
      mCallback = cb;
   }

   /**
    * With no receiver registered, logs an error under TAG and returns 1 without forwarding;
    * pushCbSetUnPush below follows the same rule.
    */
   public static int pushCbSetPush(long xNtfyDataParaEntryList) {
      if (null == mCallback) {
         SciLog.e(TAG, "pushCbSetPush null == SciPushCb.mCallback");
         return 1;     
      }

      return mCallback.sciPushCbSetPush(xNtfyDataParaEntryList);
   }

   public static int pushCbSetUnPush(long xNtfyDataParaEntryList) {
      if (null == mCallback) {
         SciLog.e(TAG, "pushCbSetUnPush null == SciPushCb.mCallback");
         return 1;     
      }

      return mCallback.sciPushCbSetUnPush(xNtfyDataParaEntryList);
   }
}
