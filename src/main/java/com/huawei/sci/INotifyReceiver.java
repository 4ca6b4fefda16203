package com.huawei.sci;

/**
 * Receiver of a named notification of the native stack (see CsfNty). xbuf is the handle of the
 * SciXBuffer carrying the notification's fields; it is valid only during the call.
 */
public interface INotifyReceiver {
    /**
     * Runs on the thread that called CsfNty.onNty, outside the CsfNty lock. Read what is needed
     * before returning.
     */
    void onReceive(int xbuf);
}
