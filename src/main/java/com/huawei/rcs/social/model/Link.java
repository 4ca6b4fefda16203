/*
 * Holds a link's URL, mapped to JSON under url by @Key; setUrl returns this so it can be chained.
 */
package com.huawei.rcs.social.model;

import com.google.api.client.util.Key;

public class Link
{
    
    @Key
    private String url;
    
    public String getUrl()
    {
        return url;
    }
    
    public Link setUrl(String url)
    {
        this.url = url;
        return this;
    }
    
}
