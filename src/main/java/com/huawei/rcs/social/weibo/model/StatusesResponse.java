package com.huawei.rcs.social.weibo.model;

import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for response.
 *
 */
public final class StatusesResponse {

  /**
   * Null when the response has no "statuses" field, so callers must check before iterating.
   */
  @Key("statuses")
  private List<Status> statuses;
  
  static {
    // registers the null placeholder instance for Status
    Data.nullOf(Status.class);
  }
  
  /**
   * Default construtor.
   */
  public StatusesResponse() {
  }

  /**
   * @return the statuses
   */
  public List<Status> getStatuses() {
    return statuses;
  }
}
