/*
 * Mutable holder of log file count, file size and cache size, which the constructor stores
 * unchanged.
 */
package com.huawei.usp;

public class UspLogCfg {
    public int fileCnt;
    public int fileSize;
    public int cacheSize;

    public UspLogCfg(int fileCnt, int fileSize, int cacheSize) {
        this.fileCnt = fileCnt;
        this.fileSize = fileSize;
        this.cacheSize = cacheSize;
    }
}
