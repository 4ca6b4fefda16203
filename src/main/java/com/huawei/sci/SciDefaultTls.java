/*
 * A static block loads four native libraries once, when the class initializes, so the native
 * load() can be bound before it is called.
 */
package com.huawei.sci;

public class SciDefaultTls {
    public native static int load();
    static {
        String sPath = SciSys.getLibPath();
        // A non-empty SciSys.getLibPath() makes the block load the .so files by absolute path; a
        // null or empty path falls back to SciSys.loadLib with bare names, in the same order.
        if (sPath != null && sPath.length() != 0) {
            System.load(sPath+"/libcryptotsc.so");
            System.load(sPath+"/libssltsc.so");
            System.load(sPath+"/libusptls.so");
            System.load(sPath+"/libsci_tls_default.so");
        } else {
            SciSys.loadLib("cryptotsc");
            SciSys.loadLib("ssltsc");
            SciSys.loadLib("usptls");
            SciSys.loadLib("sci_tls_default");
        }
    }
}
