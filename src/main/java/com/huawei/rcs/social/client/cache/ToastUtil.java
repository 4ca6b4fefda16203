/*
 * Static helpers for the client: reshow a shared toast with new text, check whether any network is
 * connected, and test a string for null or zero length.
 */
package com.huawei.rcs.social.client.cache;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * Null until something else assigns it; while null, showToast does nothing.
	 */
	public static Toast toast = null;

  public static void showToast(String msge, int length) {
    if (toast != null) {
      toast.setText(msge);
      toast.setDuration(length);
      toast.show();
    }
  }
  
  public static boolean isNetworkAvailable(Activity activity) {
    Context context = activity.getApplicationContext();
    // 获取手机所有连接管理器对象（包括对wi-fi,net等连接的管理）
    ConnectivityManager connectivity = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivity != null) {
      // 获取网络连接管理的对象
      NetworkInfo[] info = connectivity.getAllNetworkInfo();
      if (info != null) {
        // Returns true at the first network that is both available and connected; a missing
        // manager or info array falls through to false.
        for (int i = 0; i < info.length; i++) {
          if (info[i].isAvailable()
              && info[i].getState() == NetworkInfo.State.CONNECTED) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  public static boolean isEmpty(String content) {
    return content == null || content.length() == 0;
  }
}
