/*
 * Static logging helpers. logDebug hands its two arguments to the Android log, and logInfo and
 * logWarn build the same bracketed line and print it to standard output. Only consoleEnabled is
 * read here, and it decides whether logInfo and logWarn print anything.
 */
package com.huawei.rcs.location;

import android.util.Log;

public class LocateLogger
{
    // log level is enabled or not
    private static boolean logEnabled = true;
    
    /**
     * When false, logInfo and logWarn print nothing; logDebug ignores it.
     */
    private static boolean consoleEnabled = true;
    
    // trace(staticstics log) is enabled or not
    private static boolean traceEnabled = false;
    
    // register start time
    private static long startTime = System.currentTimeMillis();
    
    // last reached time
    private static long lastTime = System.currentTimeMillis();
    
    public static void logDebug(String level, String classInfo)
    {
        // The level argument becomes the Android log tag and classInfo becomes the logged message.
        Log.d(level, classInfo);
    }
    public static void logInfo(String level, String classInfo, String methodName, String msg)
    {
        if (consoleEnabled)
        {
            // Each part is wrapped in brackets, so a call yields a line such as
            // "[Location][LocateUtils][getGeoPoint][lat:1.0lon:2.0]"; a null part is written as
            // "null".
            StringBuffer strBuffer = new StringBuffer();
            strBuffer.append("[");
            strBuffer.append(level);
            strBuffer.append("]");
            
            strBuffer.append("[");
            strBuffer.append(classInfo);
            strBuffer.append("]");
            
            strBuffer.append("[");
            strBuffer.append(methodName);
            strBuffer.append("]");
            
            strBuffer.append("[");
            strBuffer.append(msg);
            strBuffer.append("]");
            System.out.println(strBuffer.toString());
        }
    }
    
    /**
     * Same output format as logInfo; nothing in the printed line tells a warning apart from an
     * info message.
     */
    public static void logWarn(String level, String classInfo, String methodName, String msg)
    {
        if (consoleEnabled)
        {
            StringBuffer strBuffer = new StringBuffer();
            strBuffer.append("[");
            strBuffer.append(level);
            strBuffer.append("]");
            
            strBuffer.append("[");
            strBuffer.append(classInfo);
            strBuffer.append("]");
            
            strBuffer.append("[");
            strBuffer.append(methodName);
            strBuffer.append("]");
            
            strBuffer.append("[");
            strBuffer.append(msg);
            strBuffer.append("]");
            System.out.println(strBuffer.toString());
        }
    }
}
