/*
 * Plain data holder for a log file's name, directory, size, count and cache flag.
 */
package com.huawei.rcs.log;

public class LogFileInfo
{
    public String fileName;
    public String fileDir;
    public long fileSize;
    public long fileCount;
    public boolean closeCache;
}
