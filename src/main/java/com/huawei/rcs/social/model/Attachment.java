/*
 * Describes one item attached to an activity: its id, name and description, plus one media, one
 * link and one image field, all mapped to JSON by @Key. Setters return this for chaining; only
 * media, link and image have getters.
 */
package com.huawei.rcs.social.model;

import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

public class Attachment
{
    
    @Key
    private Media media;
    
    @Key
    private Link link;
    
    @Key
    private Image image;
    
    @Key
    private String id;
    
    @Key
    private String name;
    
    @Key
    private String description;
    /**
     * Runs once when the class loads and asks the client library for its null-value instance of
     * Placeholder; the returned value is not kept.
     */
    static
    {
        Data.nullOf(Placeholder.class);
    }
    
    public Attachment setMedia(Media media)
    {
        this.media = media;
        return this;
    }
    
    public Attachment setLink(Link link)
    {
        this.link = link;
        return this;
    }
    
    public Attachment setImage(Image image)
    {
        this.image = image;
        return this;
    }
    
    public Attachment setId(String id)
    {
        this.id = id;
        return this;
    }
    
    public Media getMedia()
    {
        return media;
    }
    
    public Attachment setName(String name)
    {
        this.name = name;
        return this;
    }
    
    public Link getLink()
    {
        return link;
    }
    
    public Attachment setDescription(String description)
    {
        this.description = description;
        return this;
    }
    
    public Image getImage()
    {
        return image;
    }
}
