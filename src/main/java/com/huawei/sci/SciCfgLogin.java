/*
 * Holds three login settings as long fields, with no behavior.
 */
package com.huawei.sci;

public class SciCfgLogin {
    public long autoLogin;
    public long remPass;
    public long verified;
}
