/*
 * Describes who performed an activity, with an id, a display name and an image, as a JSON-mapped
 * object whose setters return this for chaining.
 */
package com.huawei.rcs.social.model;

import com.google.api.client.util.Key;

public class Actor
{
    
    @Key
    private String displayName;
    
    @Key
    private String id;
    
    @Key
    private Image image;
    
    public Actor setImage(Image image)
    {
        this.image = image;
        return this;
    }
    
    public Actor setId(String id)
    {
        this.id = id;
        return this;
    }
    
    public String getId()
    {
        return id;
    }
    
    public String getDisplayName()
    {
        return displayName;
    }
    
    public Actor setDisplayName(String displayName)
    {
        this.displayName = displayName;
        return this;
    }
}
