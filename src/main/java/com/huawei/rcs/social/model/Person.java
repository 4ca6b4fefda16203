/*
 * Holds a social-network user profile, with an id, a display name, a thumbnail URL and a profile
 * URL, as a JSON-mapped object with plain getters and setters.
 */
package com.huawei.rcs.social.model;

import com.google.api.client.util.Key;

public class Person
{
    
    @Key
    private String id;
    
    @Key
    private String displayName;
    
    @Key
    private String thumbnailUrl;
    
    @Key
    private String profileUrl;
    
    public String getDisplayName()
    {
        return displayName;
    }
    
    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public String getProfileUrl()
    {
        return profileUrl;
    }
    
    public void setProfileUrl(String profileUrl)
    {
        this.profileUrl = profileUrl;
    }
    
     public void setThumbnailUrl(String thumbnailUrl)
     {
         this.thumbnailUrl = thumbnailUrl;
     }
     
    /**
     * Lists all four fields in a fixed order. Example: with only id and name set, the result is
     * "id=7, displayName=Ann, thumbnailUrl=null, profileUrl=null".
     */
    public String toString()
     {
        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(id);
        sb.append(", displayName=").append(displayName);
        sb.append(", thumbnailUrl=").append(thumbnailUrl);
        sb.append(", profileUrl=").append(profileUrl);
        return sb.toString();
     }

}
