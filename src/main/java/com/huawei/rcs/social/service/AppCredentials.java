package com.huawei.rcs.social.service;

/**
 * Key and secret that identify this application to the provider.
 */
public interface AppCredentials
{
    public String getAppKey();
    
    public String getAppSecret();
}
