/*
 * Turns a parsed statuses response into an ActivityFeed by passing each Status through toActivity.
 * toActivity copies id, text, author, time and provider, adds a photo attachment when the status
 * has pictures, and nests a retweeted status as the target. A status whose conversion fails
 * becomes null and is left out of the feed with a log entry. A feed built from at least one status
 * gets the id "weibo.com".
 */
package com.huawei.rcs.social.weibo.convert;

import com.google.api.client.util.DateTime;
import com.huawei.rcs.social.model.Actor;
import com.huawei.rcs.social.model.Activity;
import com.huawei.rcs.social.model.ActivityFeed;
import com.huawei.rcs.social.model.Attachment;
import com.huawei.rcs.social.model.Attachments;
import com.huawei.rcs.social.model.Image;
import com.huawei.rcs.social.model.Link;
import com.huawei.rcs.social.model.Person;
import com.huawei.rcs.social.model.Provider;
import com.huawei.rcs.social.weibo.model.Status;
import com.huawei.rcs.social.weibo.model.StatusesResponse;
import com.huawei.rcs.social.weibo.model.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Convert status object to activity model.
 *
 */
public class StatusConverter {

  
  /**
   * Convert user to person.
   * 
   * @param user
   * @return person
   */
  public static Person toActor(User user) {
    // A null user yields an empty Person rather than null, so callers always get an object.
    Person actor = new Person();
    if (user != null) {
      actor.setId(String.valueOf(user.getId()));
      actor.setDisplayName(user.getScreenName());
      actor.setThumbnailUrl(user.getProfileImageUrl());
    }
    return actor;
  }
    

  /**
   * Parse time.
   * 
   * @param time 'Fri Aug 28 00:16:25 +0800 2009'.
   * @return Date.
   */
  public static Date parseDate(String time) {
    // ZZZZZ reads zone offsets such as "+0800", and Locale.ENGLISH lets "Fri" and "Aug" parse
    // whatever the device locale is.
    String pattern = "EEE MMM dd HH:mm:ss ZZZZZ yyyy";
    SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
    sdf.setLenient(true);
    Date date;
    try {
      date = sdf.parse(time);
    } catch (ParseException e) {
      // An unparseable time falls back to the current moment instead of failing the conversion.
      date = new Date();
      Logger.getLogger(StatusConverter.class.getName())
      .log(Level.SEVERE, "time format converting faied!", e);
    }
    return date;
  }

  private static boolean hasImage(Status status) {
    // The thumbnail must be non-null and non-empty, but the original only has to be non-empty, so
    // a null original still counts as an image.
    return status != null
        && status.getThumbnailPic() != null
        && !"".equals(status.getThumbnailPic())
        && !"".equals(status.getOriginalPic());
  }

  /**
   * Convert.
   * 
   * @param statuses.
   * @return result.
   */
  public static ActivityFeed toActivityStream(StatusesResponse statuses) {
    ActivityFeed result = new ActivityFeed();
    // No statuses gives an empty feed with neither id nor next page token set.
    if (statuses == null || statuses.getStatuses() == null || statuses.getStatuses().size() == 0) {
      return result;
    }
    
    for (Status status : statuses.getStatuses()) {
      System.out.println("------- index=" + 0 + ", status id:" + status.getId());
      Activity activity = toActivity(status);
      if (activity != null) {
        // Overwritten on each status, so the token ends up as the actor display name of the last
        // converted activity, which toActivity fills with the user id text.
        result.setNextPageToken(activity.getActor().getDisplayName());
        result.getItems().add(activity);
      } else {
        Logger.getLogger(StatusConverter.class.getName())
        .log(Level.SEVERE, "activityEntry is ingore , activityEntry = " + status);
        continue;
      }
    }
    result.setId("weibo.com");
    
    return result;
  }
  
  /**
   * Convert status to activity.
   * @param status.
   * @return activity.
   */
  public static Activity toActivity(Status status) {
    return toActivity(status, false);
  }

  /**
   * Convert status.
   * @param status.
   * @param isSecondary
   * @return activity.
   */
  public static Activity toActivity(Status status, boolean isSecondary) {
    if (status == null) {
      return null;
    }
    Activity activity = new Activity();

    // Any exception here, such as a status with no user, drops the whole status by returning null.
    try {
      Object id = status.getId();
      activity.setId(String.valueOf(id));

      // Content carries the status id text, not the post text, which goes into the title.
      activity.setContent(String.valueOf(id));

      activity.setVerb("post");
      activity.setTitle(status.getText());

      Actor actor = new Actor();
      // The actor display name gets the numeric user id and the actor id gets the screen name.
      actor.setDisplayName(String.valueOf(status.getUser().getId()));
      actor.setId(status.getUser().getScreenName());
      activity.setActor(actor);
      activity.setPublished(new DateTime(parseDate(status.getCreatedAt())));
      
      Provider provider = new Provider();
      provider.setDisplayName("新浪微博");
      provider.setId("weibo.com");
      activity.setProvider(provider);
      

      // has words and one photo.
      if (hasImage(status)) {
        // A single attachment group "photo" holds the thumbnail as its image and the original
        // picture as its link.
        Attachments aths = new Attachments();
        aths.setId("photo");
        aths.setAttachments(new ArrayList<Attachment>());
        
        Attachment ath = new Attachment();
        Image ths = new Image();
        ths.setUrl(status.getThumbnailPic());
        ath.setImage(ths);
        
        Link oth = new Link();
        oth.setUrl(status.getOriginalPic());
        ath.setLink(oth);
        
        aths.getAttachments().add(ath);
        activity.setObject(aths);
      }
    } catch (Exception e) {
      Logger.getLogger(StatusConverter.class.getName())
      .log(Level.SEVERE, 
          "It seems that ,the user field is empty , but it doesn't matter now,right? " 
              + " ,  status.id=" + status.getId()  + ",isSecondary="+isSecondary);
      return null;
    }

    
    // if share
    Status rs = status.getRetweetedStatus();
    // Only a top-level status follows its retweet: if A retweets B, A becomes "share" with B as
    // target, and B is converted with isSecondary true so B's own retweet is ignored. If B fails
    // to convert, A is dropped too.
    if (!isSecondary && rs != null) {
      activity.setVerb("share");
      Activity targetActivity = toActivity(rs, true);
      if (targetActivity != null) {
        activity.setTarget(targetActivity);
      } else {
        return null;
      }
    }
    
    return activity;
  }

  
}
