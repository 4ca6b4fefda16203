package com.huawei.rcs.social.twitter.model;

import com.google.api.client.util.Data;

import java.util.ArrayList;

/**
 * Top-level JSON array of tweets, as user_timeline returns it.
 */
@SuppressWarnings("serial")
public final class TweetList extends ArrayList<Tweet> {
  static {
    // creates the shared null instance for Tweet up front
    Data.nullOf(Tweet.class);
  }
}
