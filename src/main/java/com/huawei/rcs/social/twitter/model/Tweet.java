/*
 * Tweet is the model for one status in Twitter's JSON as parsed by google-http-client; only the
 * fields annotated with @Key are filled, and unknown keys are dropped because Tweet does not
 * extend GenericJson. A retweet nests the original tweet in retweetedStatus, and entities hold the
 * media list as Entities and Media objects, which extend GenericJson and so also keep keys they do
 * not declare.
 */
package com.huawei.rcs.social.twitter.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

public final class Tweet {
  @Key
  private Long id;

  @Key("created_at")
  private String createdAt;

  @Key("text")
  private String text;

  @Key("entities")
  private Entities entities;

  @Key("user")
  private User user;

  @Key("retweeted_status")
  private Tweet retweetedStatus;

  public Long getId() {
    return id;
  }

  public Entities getEntities() {
    return entities;
  }

  public String getCreatedAt() {
    return createdAt;
  }

  public String getText() {
    return text;
  }

  public User getUser() {
    return user;
  }

  public Tweet getRetweetedStatus() {
    return retweetedStatus;
  }

  public final static class Entities extends GenericJson {
    static {
      // creates the shared null instance for Media up front
      Data.nullOf(Media.class);
    }

    /**
     * Null when the tweet carries no media.
     */
    @Key("media")
    private List<Media> media;

    public List<Media> getMedia() {
      return media;
    }

    public final static class Media extends GenericJson {
      @Key("media_url")
      private String mediaUrl;

      public String getMediaUrl() {
        return mediaUrl;
      }
    }
  }
}
