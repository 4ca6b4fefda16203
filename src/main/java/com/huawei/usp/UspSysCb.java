package com.huawei.usp;

/**
 * USP system callback interface
 */
public interface UspSysCb {
    /** Message receive handler function */
    int onRecvMsg(UspMessage uspMsg);
}
