package com.huawei.rcs.social.weibo.model;

import com.google.api.client.util.Key;

/**
 * Model definition for User.
 *
 */
public final class User {

  @Key("id")
  private Long id;
  
  @Key("screen_name")
  private String screenName;
  
  /**
   * Copied into the person's thumbnail URL by the converter.
   */
  @Key("profile_image_url")
  private String profileImageUrl;
  
  
  /**
   * Default constructor.
   */
  public User() {      
  }

  /**
   * @return the id
   */
  public Long getId() {
    return id;
  }
  
  /**
   * @return the screen name
   */
  public String getScreenName() {
    return screenName;
  }

  
  /**
   * @return the profile image url
   */
  public String getProfileImageUrl() {
    return profileImageUrl;
  }

}
