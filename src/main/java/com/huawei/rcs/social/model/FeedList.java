/*
 * Collects activity feeds by their id, the domain, and merges pages that arrive for a feed already
 * held instead of adding a second feed with the same id.
 */
package com.huawei.rcs.social.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class FeedList
{
    @Key
    private List<ActivityFeed> feeds = new ArrayList<ActivityFeed>(0);
    
    /**
     * A null or empty domain returns null without scanning; every held feed must have a non-null
     * id.
     */
    public ActivityFeed getFeed(String domain)
    {
        if (domain!=null && !"".equals(domain))
        {
            for (ActivityFeed feed : feeds)
            {
                if (feed.getId().equals(domain))
                {
                    return feed;
                }
            }            
        }

        return null;
    }
    
    public List<ActivityFeed> getFeeds()
    {
        return feeds;
    }

    /**
     * Null or empty feeds are ignored. A feed with a new id is stored as given, so later merges
     * write into that same ActivityFeed object. For a known id, atEnd true puts the new items
     * before the existing ones and false appends them after; e.g. existing [a,b] with new [c]
     * becomes [c,a,b] or [a,b,c].
     */
    public void addFeed(ActivityFeed feed, boolean atEnd)
    {
        if (null != feed && !feed.isEmpty())
        {
            if (null == getFeed(feed.getId()))
            {
                feeds.add(feed);
            }
            else
            {
                //将items合并到已有的同id feed中
                if (atEnd)
                {
                    getFeed(feed.getId()).getItems().addAll(0, feed.getItems());
                }
                else
                {
                    getFeed(feed.getId()).getItems().addAll(feed.getItems());
                }
            }
        }
    }

    /**
     * Matches on both the feed id and the next-page token; a held feed for the domain with a null
     * token throws rather than returning false.
     */
    public boolean hasFeed(String domain, String nextPageToken)
    {
        for (ActivityFeed f: feeds)
        {
            if(f.getId().equals(domain))
            {
                if (f.getNextPageToken().equals(nextPageToken))
                {
                    return true;
                }
            }
        }       
        return false;
    }

}
