/*
 * Starts the SciSys layer: init keeps the Context in a static field and passes SciSys a SciLogCfg
 * filled from UpLogApi's log file info, with no file path.
 */
package com.huawei.rcs.clientex;

import android.content.Context;
import android.util.Log;

import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.SciLogCfg;
import com.huawei.sci.SciSys;

public class ClientApi {

	public static final String SDK_VERSION = "1.3.130219.xxxx";
	private static Context mContext = null;
	
	public static void init(Context context, String version) {
		mContext = context;
		
		SciLogCfg conf = new SciLogCfg();
		conf.fileCount = UpLogApi.getLogFileInfo().fileCount;
		conf.fileSize = UpLogApi.getLogFileInfo().fileSize;
		conf.fileName = UpLogApi.getLogFileInfo().fileName;
		conf.filePath = null;
		
		// The result code is only logged, never returned to the caller.
		int result = SciSys.init(context, version, conf, -1L);  
		Log.d("ClientApi.init", "the result of sci_sys.init is " + result);
	}
	
	public static boolean isVersionChanged() {
		return false;
	}
}
