/*
 * Holds one page of activities for a feed id, together with the token that names the next page, as
 * a JSON-mapped object.
 */
package com.huawei.rcs.social.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class ActivityFeed
{
    
    @Key
    private String id;
    
    /**
     * Starts as an empty list; setItems can replace it with any list, including null, which
     * getCount handles.
     */
    @Key
    private List<Activity> items = new ArrayList<Activity>(0);
    
    @Key
    private String nextPageToken;
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public void setItems(List<Activity> items)
    {
        this.items = items;
    }
    
    public List<Activity> getItems()
    {
        return items;
    }
    
    public void setNextPageToken(String nextPageToken)
    {
        this.nextPageToken = nextPageToken;
    }
    
    public String getNextPageToken()
    {
        return nextPageToken;
    }
    
    /**
     * Returns 0 for both a null and an empty list, so callers need not null-check items first.
     */
    public int getCount()
    {
        if (items == null || items.isEmpty())
        {
            return 0;
        }
        return items.size();
    }
    
    public boolean isEmpty()
    {
        return getCount() <= 0;
    }
    
}
