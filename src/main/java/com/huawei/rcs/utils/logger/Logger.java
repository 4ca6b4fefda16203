/*
 * Wraps SciLog under a tag made from the short class name. debug, info and warn all go to SciLog's
 * debug level; error and fatal go to error level, with the throwable's message appended.
 */
package com.huawei.rcs.utils.logger;

import com.huawei.sci.SciLog;

import java.io.Serializable;

public class Logger implements Serializable {
  private static final long serialVersionUID = -4770055528784359239L;
  public static final int DEBUG_LEVEL = 0;
  public static final int INFO_LEVEL = 1;
  public static final int WARN_LEVEL = 2;
  public static final int ERROR_LEVEL = 3;
  public static final int FATAL_LEVEL = 4;
  public static final int traceLevel = DEBUG_LEVEL;
  
  private String mClassname;
  
  private Logger(String classname) {
      // A qualified name keeps only its part after the last dot, e.g. "a.b.Foo" becomes "Foo"; a
      // name with no dot is kept whole.
      int dotIndex = classname.lastIndexOf('.');
      if (-1 != dotIndex) {
    	  classname = classname.substring(dotIndex + 1);
      }
     
	  mClassname = classname;
  }
  
  /**
   * Builds a new Logger on every call rather than reusing an earlier one for the same name.
   */
  public synchronized static Logger getLogger(String classname){
    return new Logger(classname);
  }
  
  /**
   * Always true, so callers that check it before logging always go on to log.
   */
  public boolean isActivated() {
    return true;
  }
  
  public void debug(String msg) {
      SciLog.d(mClassname, msg);
  }
  
  public void info(String msg) {
      SciLog.d(mClassname, msg);
  }
  
  public void warn(String msg) {
      SciLog.d(mClassname, msg);
  }
  
  public void error(String msg) {
      SciLog.e(mClassname, msg);
  }
  
  public void error(String msg, Throwable t) {
      // A throwable with no message appends the text "null".
      SciLog.e(mClassname, msg + ", error:" + t.getMessage());
  }

  public void fatal(String msg, Throwable t) {
      SciLog.e(mClassname, msg + ", error:" + t.getMessage());
  }

}
