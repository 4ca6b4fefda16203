/*
 * Holds the URL of an image, mapped to JSON under url; setUrl returns this for chaining.
 */
package com.huawei.rcs.social.model;

import com.google.api.client.util.Key;

public class Image
{
    
    @Key
    private String url;
    
    public String getUrl()
    {
        return url;
    }
    
    public Image setUrl(String url)
    {
        this.url = url;
        return this;
    }
    
}
