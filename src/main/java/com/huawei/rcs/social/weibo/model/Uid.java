package com.huawei.rcs.social.weibo.model;

import com.google.api.client.util.Key;

/**
 * Model definition for UID.
 *
 */
public final class Uid {
  
  /**
   * Filled from the JSON "uid" field; stays null when the response has no such field.
   */
  @Key("uid")
  private Long uid;

  /**
   * @return uid
   */
  public Long getUid() {
    return uid;
  }

}
