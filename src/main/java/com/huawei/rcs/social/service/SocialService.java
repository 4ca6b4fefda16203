/*
 * Declares the calls a client makes against one social network provider: reading a person, the
 * current user id and pages of a feed; publishing an activity; and fetching auth tokens. It also
 * classifies HTTP errors as retryable or as authorization failures. Because it extends
 * AppCredentials, every implementation also reports its domain and display name.
 */
package com.huawei.rcs.social.service;

import com.google.api.client.http.HttpResponseException;
import com.huawei.rcs.social.model.Activity;
import com.huawei.rcs.social.model.ActivityFeed;
import com.huawei.rcs.social.model.Person;
import com.huawei.rcs.social.token.OAuthToken;

import java.io.IOException;
import java.util.Map;

public interface SocialService extends AppCredentials
{
    
    public Person getPerson(String userId) throws IOException;
    
    public String getUserId() throws IOException;
    
    public ActivityFeed getFeed(String userId, String nextPageToken, boolean needParse) throws IOException;
    
    public Activity publishActivity(String userId, byte[] content, Map<String, Object> params)
        throws IOException;
    
    public OAuthToken getAuthToken(String type) throws IOException;

    public boolean isAuthorized();

    public boolean isRetryable(HttpResponseException orignEx);

    public boolean isAuthError(HttpResponseException orignEx);
    
}
