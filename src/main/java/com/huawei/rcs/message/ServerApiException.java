/*
 * RemoteException for server API errors; each constructor copies a stack trace, either from a new
 * Exception built with the message or from the given exception.
 */
package com.huawei.rcs.message;

import android.os.RemoteException;

public class ServerApiException extends RemoteException {
    static final long serialVersionUID = 1;
    
    public ServerApiException(String s) {
        super();
        Exception e = new Exception(s);
        setStackTrace(e.getStackTrace());
    }
    
    public ServerApiException(Exception e) {
        super();
        setStackTrace(e.getStackTrace());
    }

}
