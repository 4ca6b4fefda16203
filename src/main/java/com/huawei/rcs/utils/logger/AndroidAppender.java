/*
 * Prints a trace line through SciLog, tagged "[RCS][num]", choosing the SciLog call by numeric
 * level.
 */
package com.huawei.rcs.utils.logger;

import com.huawei.sci.SciLog;

public class AndroidAppender extends Appender {

    public synchronized void printTrace(String num, int level, String trace) {
        num = "[RCS][" + num + "]";
        // Level 1 logs as info, 2 as debug and 3 as error; any other value falls back to info.
        if (1 == level) {
            SciLog.i(num, trace);
        } else if (2 == level) {
            SciLog.d(num, trace);
        } else if (3 == level) {
            SciLog.e(num, trace);
        } else {
            SciLog.i(num, trace);
        }
    }
}
