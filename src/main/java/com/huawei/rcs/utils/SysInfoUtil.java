/*
 * Reads the kernel's /proc/meminfo into a map of byte counts, joins the MemTotal and MemFree
 * figures with the JVM heap's maximum and usage rate, and logs them as one line.
 * startPrintSysMemInfo starts a daemon timer that repeats this logging every five minutes. The
 * shared formatters are built in the static block when the class loads, before any method can use
 * them.
 */
package com.huawei.rcs.utils;

import android.os.Build;

import com.huawei.sci.SciLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SysInfoUtil {
    private static String TAG = "SysInfoUtil";
    /**
     * Timer period in milliseconds: 300000 ms is five minutes.
     */
    private static final int PRINT_MEM_TIMER = 300000;
    private static NumberFormat numberFormat;
    private static DecimalFormat decimalFormat;
    /**
     * Stays null until the first successful startPrintSysMemInfo call, which is how later calls
     * detect that the timer is already running.
     */
    private static Timer mTimer = null;

    /**
     * Uses the default-locale NumberFormat, so grouping separators depend on the locale, e.g.
     * 102400 may become "102,400". Returns an empty string if formatting throws
     * ArithmeticException.
     */
    private static String format(long value){
        String ret = "";
        try {
            ret = numberFormat.format(value);
        } catch (ArithmeticException e){
            SciLog.e(TAG, "Format value failed, value=" + value);
        }
        return ret;
    }

    /**
     * A null or non-numeric string yields an empty string, so a key missing from the meminfo map
     * prints as blank.
     */
    private static String format(String str) {
        String ret = "";
        try{
            if (null != str){
                long value = Long.parseLong(str);
                ret = format(value);
            }
        } catch (NumberFormatException e) {
            SciLog.e(TAG, "Format string failed, str=" + str);
        }
        return ret;
    }

    public static HashMap<String, String> getSysMemoryInfo() {
        BufferedReader br = null;
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            br = new BufferedReader(new FileReader("/proc/meminfo"), 4096);
            String line;
            while ((line = br.readLine()) != null) {
                // A line such as "MemFree:  100 kB" splits into three tokens; lines with another
                // token count, such as ones without a unit, are skipped.
                String[] buf = line.split("\\s+");
                if (buf.length == 3) {
                    // Drops the trailing colon from the field name, e.g. "MemFree:" becomes
                    // "MemFree".
                    String key = buf[0].substring(0, buf[0].length() - 1);
                    Integer value = Integer.valueOf(buf[1]);
                    // Converts kB to bytes in long arithmetic, e.g. 100 becomes "102400";
                    // multiplying as int would overflow once a value passes about 2 GB.
                    map.put(key, String.valueOf(1024L * value));
                }
            }
        } catch (IOException e) {
            SciLog.e(TAG, "Read file error: " + e.getMessage());
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    SciLog.e(TAG, "close file error: " + e.getMessage());
                }
            }
        }

        return map;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    static {
        numberFormat = NumberFormat.getInstance();
        decimalFormat = new DecimalFormat("0.00");
    }

    public static void printSysMemInfo(){
        Runtime runtime = Runtime.getRuntime();
        long had = runtime.freeMemory();
        long max = runtime.maxMemory();
        // Used heap as a percentage of the maximum heap, e.g. total 20 MB, free 5 MB, max 60 MB
        // gives 15 / 60 * 100 = 25.00.
        double rate = (runtime.totalMemory() - had) * 100. / max;

        HashMap<String, String> sysMemoryInfo = getSysMemoryInfo();
        String total = format(sysMemoryInfo.get("MemTotal"));
        String free = format(sysMemoryInfo.get("MemFree"));

        StringBuffer buffer = new StringBuffer("Memory info of system<");
        buffer.append("MemTotal=").append(total).append(", ");
        buffer.append("MemFree=").append(free).append(">; ");
        buffer.append("Memory info of process<");
        buffer.append("MemMax=").append(format(max)).append(", ");
        buffer.append("MemRate=").append(decimalFormat.format(rate)).append(">.");
        SciLog.i(TAG, buffer.toString());
    }

    /**
     * Synchronized so that two concurrent callers cannot both create a timer; returns true only
     * for the call that actually starts it.
     */
    public synchronized static boolean startPrintSysMemInfo() {
        boolean ret = false;
        if (null != mTimer) {
            SciLog.i(TAG, "The task is started.");
        } else {
            ret = true;
            SciLog.i(TAG, "Start to print system mem info circularly.");
            // A daemon timer, so it does not keep the process alive.
            mTimer = new Timer(true);
            mTimer.schedule(new TimerTask() {
                public void run() {
                    try{
                        printSysMemInfo();
                    } catch (Exception e) {
                        SciLog.e(TAG, "printSysMemInfo failed, error msg is: " + e.getMessage());
                    }
                }
            }, 0, PRINT_MEM_TIMER);
        }
        return ret;
    }

}
