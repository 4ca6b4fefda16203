/*
 * Holds a media item's URL and MIME type, both mapped to JSON by @Key; the setters return this for
 * chaining, and no getters are defined.
 */
package com.huawei.rcs.social.model;

import com.google.api.client.util.Key;

public class Media
{
    
    @Key
    private String url;
    
    @Key
    private String mimeType;
    
    public Media setUrl(String url)
    {
        this.url = url;
        return this;
    }
    
    public Media setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
        return this;
    }
    
}
