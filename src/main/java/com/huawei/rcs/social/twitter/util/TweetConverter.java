/*
 * Maps Twitter model objects onto the generic social model: a tweet becomes an Activity, a
 * timeline becomes an ActivityFeed, and a User becomes a Person. convertTimeline calls
 * convertTweet for each tweet, and convertTweet calls buildPost. buildPost recurses once into a
 * retweeted status, which becomes the activity's target with the verb "share".
 */
package com.huawei.rcs.social.twitter.util;

import com.google.api.client.util.DateTime;
import com.huawei.rcs.social.model.Activity;
import com.huawei.rcs.social.model.ActivityFeed;
import com.huawei.rcs.social.model.Actor;
import com.huawei.rcs.social.model.Attachment;
import com.huawei.rcs.social.model.Attachments;
import com.huawei.rcs.social.model.Image;
import com.huawei.rcs.social.model.Link;
import com.huawei.rcs.social.model.Person;
import com.huawei.rcs.social.model.Provider;
import com.huawei.rcs.social.twitter.model.Tweet;
import com.huawei.rcs.social.twitter.model.TweetList;
import com.huawei.rcs.social.twitter.model.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TweetConverter {

	public static ActivityFeed convertTimeline(TweetList tlist) {
		ActivityFeed feed = new ActivityFeed();

		if (tlist != null && !tlist.isEmpty()) {
			for (Tweet t : tlist) {
				Activity activity = convertTweet(t);
				// This is overwritten for each tweet, so the page token ends as the last tweet's
				// numeric user id, which is what the actor's display name holds.
				feed.setNextPageToken(activity.getActor().getDisplayName());
				feed.getItems().add(activity);
			}

			// The id is set only for a non-empty list, so a null or empty list yields a feed with
			// no id and no items.
			feed.setId("twitter.com");
		}

		return feed;
	}

	public static Activity convertTweet(Tweet tweet) {
		Activity activity = buildPost(tweet, true);
		// A share gets a fixed title and loses its own photo object, while the retweeted post's
		// media stays on the target.
		if (activity.getVerb().equals("share")) {
			activity.setTitle("\u8f6c\u53d1");
			activity.setObject(null);
		}
		return activity;
	}

	public static Activity buildPost(Tweet tweet, boolean root) {
		Activity activity = new Activity();
		activity.setId(String.valueOf(tweet.getId()));
		activity.setContent(String.valueOf(tweet.getId()));
		activity.setVerb("post");
		activity.setTitle(tweet.getText());
		activity.setPublished(new DateTime(parseTwitterDate(tweet.getCreatedAt())));

		Actor actor = new Actor();
		// The display name holds the numeric user id and the id holds the screen name;
		// convertTimeline reads the display name.
		actor.setDisplayName(String.valueOf(tweet.getUser().getId()));
		actor.setId(tweet.getUser().getScreenName());
		activity.setActor(actor);

		Provider provider = new Provider();
		provider.setDisplayName("Twitter");
		provider.setId("twitter.com");
		activity.setProvider(provider);

		List<Tweet.Entities.Media> medias = tweet.getEntities().getMedia();
		if (medias != null && !medias.isEmpty()) {
			// just suport one image now
			Tweet.Entities.Media pic = medias.get(0);

			Attachments object = new Attachments();
			object.setId("photo");
			object.setAttachments(new ArrayList<Attachment>());

			Attachment one = new Attachment();

			Image moderateImage = new Image();
			// Only the first media item is used, with ":thumb" as the preview image and ":small"
			// as the link.
			moderateImage.setUrl(pic.getMediaUrl() + ":thumb");
			one.setImage(moderateImage);

			Link fullImage = new Link();
			fullImage.setUrl(pic.getMediaUrl() + ":small");
			one.setLink(fullImage);

			object.getAttachments().add(one);
			activity.setObject(object);
		}

		Tweet r = tweet.getRetweetedStatus();
		// The recursive call passes false, so a retweet inside a retweeted status is not followed.
		if (root && r != null) {
			activity.setVerb("share");
			activity.setTarget(buildPost(r, false));
		}
		return activity;
	}

	public static Person convertUser(User user) {
		Person person = new Person();
		person.setId(String.valueOf(user.getId()));
		person.setDisplayName(user.getScreenName());
		person.setThumbnailUrl(user.getProfileImageUrl());
		person.setProfileUrl("twitter.com/" + person.getDisplayName());
		return person;
	}

	public static Date parseTwitterDate(String strDate) {
		// Parses strings such as "Wed Aug 27 13:08:45 +0000 2008" with English names; on failure
		// it logs the error and uses the current time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
		dateFormat.setLenient(true);
		Date returnDate = null;
		try {
			returnDate = dateFormat.parse(strDate);
		} catch (ParseException e) {
			returnDate = new Date();
			Logger.getLogger(TweetConverter.class.getName()).log(Level.SEVERE, "time format converting faied!", e);
		}
		return returnDate;
	}
}
