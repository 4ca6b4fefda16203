/*
 * Process-wide mutable static settings and two shared bitmap slots; any code in the process can
 * read or replace them without synchronization.
 */
package com.huawei.doodle;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

public class DoodleConfig {
	public static int displayFlag = 0;
	public static boolean enabled = true;
	public static String basePath = "/data/data/" +
            "com.huawei.doodle/" + "files/";
	public static DisplayMetrics  displayMetrics;
	public static Bitmap mainBitmap = null;
	public static Bitmap secondBitmap = null;
}
