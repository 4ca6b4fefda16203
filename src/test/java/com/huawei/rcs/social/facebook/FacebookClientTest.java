/*
 * Runs FacebookClient.getFeed against a mock HTTP transport that records every requested URL and
 * answers each request with the same two-post page. It then checks the request path and paging
 * parameters, and that only the public post comes out as an activity.
 */
package com.huawei.rcs.social.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.google.api.client.util.DateTime;
import com.huawei.rcs.social.model.Activity;
import com.huawei.rcs.social.model.ActivityFeed;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 41, reading a Facebook feed: the graph page is fetched, paged back from the token, and only
 * public posts of a supported kind reach the feed.
 */
public class FacebookClientTest {

    /**
     * Two posts by the same author. The first is public (EVERYONE) and has both a story and a
     * message; the second is private (SELF) and is expected to be dropped.
     */
    private static final String PAGE = "{\"data\":["
            + "{\"id\":\"1\",\"from\":{\"id\":\"42\",\"name\":\"Ann\"},\"created_time\":\"2013-05-08T08:00:00+00:00\","
            + "\"privacy\":{\"value\":\"EVERYONE\"},\"type\":\"status\",\"status_type\":\"mobile_status_update\","
            + "\"story\":\"Ann updated\",\"message\":\"Hello\"},"
            + "{\"id\":\"2\",\"from\":{\"id\":\"42\",\"name\":\"Ann\"},\"created_time\":\"2013-05-08T07:00:00+00:00\","
            + "\"privacy\":{\"value\":\"SELF\"},\"type\":\"status\",\"status_type\":\"mobile_status_update\","
            + "\"message\":\"Secret\"}]}";

    @Test
    public void feedPagesBackFromTokenAndKeepsOnlyPublicPosts() throws Exception {
        final List<String> urls = new ArrayList<String>();
        // Records each URL before answering, so the request parameters can be inspected after the
        // call.
        MockHttpTransport transport = new MockHttpTransport() {
            @Override
            public LowLevelHttpRequest buildRequest(String method, String url) {
                urls.add(url);
                return new MockLowLevelHttpRequest(url) {
                    @Override
                    public LowLevelHttpResponse execute() {
                        return new MockLowLevelHttpResponse().setContentType("application/json").setContent(PAGE);
                    }
                };
            }
        };
        // Adds nothing to requests, since the test needs no real user token.
        HttpRequestInitializer userToken = new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest request) {
            }
        };
        FacebookClient client = new FacebookClient(transport, new GsonFactory(), userToken);
        // The paging token is an RFC 3339 time.
        String token = "2013-05-08T10:00:00.000Z";

        ActivityFeed feed = client.getFeed("42", token, false);

        GenericUrl sent = new GenericUrl(urls.get(0));
        assertEquals("/42/posts", sent.getRawPath());
        assertEquals("10", sent.getFirst("limit"));
        // until is expected 1000 ms before the token time, so paging back from 10:00:00.000 asks
        // for posts up to 09:59:59.
        assertEquals(DateTime.parseRfc3339(token).getValue() - 1000,
                DateTime.parseRfc3339((String) sent.getFirst("until")).getValue());
        assertEquals(1, feed.getCount());
        Activity post = feed.getItems().get(0);
        assertEquals("1", post.getId());
        // The title joins story and message with a comma: Ann updated and Hello give Ann
        // updated,Hello.
        assertEquals("Ann updated,Hello", post.getTitle());
        assertEquals("facebook.com", feed.getId());
        assertTrue(post.getProvider().getDisplayName().equals("Facebook"));
    }
}
