/*
 * Base type for sinks that take a tag value, a numeric level and trace text.
 */
package com.huawei.rcs.utils.logger;

public abstract class Appender {
  public abstract void printTrace(String num, int level, String trace);
}
