package com.huawei.rcs.social.service;

/**
 * Domain (e.g. "facebook.com") and display name that identify the provider.
 */
public interface AppCredentials
{
    public String getDomain();
    
    public String getDomainName();
}
