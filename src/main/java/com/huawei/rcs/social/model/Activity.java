/*
 * Holds one social-network activity as a JSON-mapped object. The client library fills each @Key
 * field from the JSON key of the same name, or writes it out under that key, and the attachments
 * holder sits under the key object. Most setters return this, so an activity can be built in one
 * chained expression. setTarget and setProvider return nothing. Two activities count as equal when
 * their ids match and their providers' ids match; title, content and the other fields play no
 * part.
 */
package com.huawei.rcs.social.model;

import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

public class Activity
{
    
    @Key
    private String id;
    
    @Key
    private Provider provider;
    
    @Key
    private DateTime published;
    
    @Key
    private String title;
    
    @Key
    private String verb;
    
    /**
     * Another activity nested inside this one, so activities can form a chain through target.
     */
    @Key
    private Activity target;
    
    @Key
    private String content;
    
    @Key
    private Actor actor;
    
    /**
     * Holds the activity's attachments under the JSON key object.
     */
    @Key("object")
    private Attachments object;
    
    public Activity setPublished(DateTime published)
    {
        this.published = published;
        return this;
    }
    
    public Activity setObject(Attachments object)
    {
        this.object = object;
        return this;
    }
    
    public Activity setActor(Actor actor)
    {
        this.actor = actor;
        return this;
    }
    
    public Activity setId(String id)
    {
        this.id = id;
        return this;
    }
    
    public Actor getActor()
    {
        return actor;
    }
    
    public void setTarget(Activity target)
    {
        this.target = target;
    }
    
    public void setProvider(Provider provider)
    {
        this.provider = provider;
    }
    
    public Activity setContent(String content)
    {
        this.content = content;
        return this;
    }
    
    public String getId()
    {
        return id;
    }
    
    public Activity setTitle(String title)
    {
        this.title = title;
        return this;
    }
    
    public String getContent()
    {
        return content;
    }
    
    public Activity getTarget()
    {
        return target;
    }
    
    public Activity setVerb(String verb)
    {
        this.verb = verb;
        return this;
    }
    
    public Attachments getObject()
    {
        return object;
    }
    
    /**
     * Compares ids first and then provider ids. This activity's id and provider must be non-null,
     * and so must the other activity's provider, or the call throws a NullPointerException.
     * Example: id "a1" with providers "p1" and "p1" is equal; "a1" with "p1" and "p2" is not.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj instanceof Activity)
        {
            Activity temp = (Activity)obj;
            if (id.equals(temp.getId()))
            {
                if (provider.getId().equals(temp.getProvider().getId()))
                {
                    result = true;
                }
            }
        }
        return result;
    }
    
    public DateTime getPublished()
    {
        return published;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public String getVerb()
    {
        return verb;
    }
    
    public Provider getProvider()
    {
        return provider;
    }
    
    /**
     * Writes only id, title and verb, e.g. "id=a1, title=Hi, verb=post"; a null field appears as
     * null.
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(id);
        sb.append(", title=").append(title);
        sb.append(", verb=").append(verb);
        return sb.toString();
    }
}
