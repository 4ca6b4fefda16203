/*
 * Wraps the list of attachments that an activity carries under its object key, together with an
 * id, mapped to JSON by @Key.
 */
package com.huawei.rcs.social.model;

import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

public class Attachments
{
    
    @Key
    private String id;
    
    @Key
    private List<Attachment> attachments;
    /**
     * Runs once at class load and asks the library for its null-value instance of Attachment,
     * discarding the result.
     */
    static
    {
        Data.nullOf(Attachment.class);
    }
    
    public Attachments setId(String id)
    {
        this.id = id;
        return this;
    }
    
    public List<Attachment> getAttachments()
    {
        return attachments;
    }
    
    public void setAttachments(List<Attachment> attachments)
    {
        this.attachments = attachments;
    }
    
}
