package com.huawei.sci;

/**
 * Log file configuration
 *
 */
public class SciLogCfg {
	/** directory of the log files */
	public String filePath;
	/** name of the log file */
	public String fileName;
	/** size of a log file in bytes */
	public long   fileSize;
	/** number of log files to write */
	public long   fileCount;
	/** whether to close the log function,if closeCache is true,the log function has been closed */
	public boolean closeCache;
}
