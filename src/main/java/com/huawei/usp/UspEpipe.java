/*
 * Passes uspepipe to UspSys.loadLibrary before the native init, then exposes native object
 * allocation, release and teardown.
 */
package com.huawei.usp;

public class UspEpipe 
{
		private native static int init();
		
		public static int initial() 
		{	
			UspSys.loadLibrary("uspepipe");
			return init();
		}
		
	    public native static int objAlloc(int use, int exuse);
	    public native static void objFree(int objId);
	    public native static int destroy();	

}
