/*
 * User is the model for a Twitter user's id, screen name and avatar URL, which the parser fills
 * through @Key; absent fields stay null.
 */
package com.huawei.rcs.social.twitter.model;

import com.google.api.client.util.Key;

public final class User {
  @Key("id")
  private Long id;

  @Key("screen_name")
  private String screenName;

  @Key("profile_image_url")
  private String profileImageUrl;

  public Long getId() {
    return id;
  }

  public String getScreenName() {
    return screenName;
  }

  public String getProfileImageUrl() {
    return profileImageUrl;
  }
}
