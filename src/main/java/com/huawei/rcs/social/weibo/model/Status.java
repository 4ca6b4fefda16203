package com.huawei.rcs.social.weibo.model;

import com.google.api.client.util.Key;

/**
 * Model definition.
 *
 */
public final class Status {

  @Key("id")
  private Long id;
  
  @Key("user")
  private User user;
  
  @Key("created_at")
  private String createdAt;
  
  @Key("text")
  private String text;
  
  /**
   * Nested status of the same type; the converter follows it only one level deep.
   */
  @Key("retweeted_status")
  private Status retweetedStatus;
  
  /**
   * Must be non-null and non-empty for the converter to attach a photo.
   */
  @Key("thumbnail_pic")
  private String thumbnailPic;
  
  @Key("original_pic")
  private String originalPic;

  /**
   * @return id
   */
  public Long getId() {
    return id;
  }

  /**
   * @return the createdAt 
   */
  public String getCreatedAt() {
    return createdAt;
  }

  /**
   * @return the thumbnail picture url
   */
  public String getThumbnailPic() {
    return thumbnailPic;
  }

  /**
   * @return the original picture url
   */
  public String getOriginalPic() {
    return originalPic;
  }

  /**
   * @return the retweeted status
   */
  public Status getRetweetedStatus() {
    return retweetedStatus;
  }

  /**  
   * @return the text
   */
  public String getText() {
    return text;
  }

  /**
   * @return the user
   */
  public User getUser() {
    return user;
  }

  
}
