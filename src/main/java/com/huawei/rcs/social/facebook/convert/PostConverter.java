package com.huawei.rcs.social.facebook.convert;

import com.google.api.client.util.DateTime;
import com.huawei.rcs.social.facebook.FacebookClient;
import com.huawei.rcs.social.facebook.model.Author;
import com.huawei.rcs.social.facebook.model.FeedPost;
import com.huawei.rcs.social.facebook.model.PostList;
import com.huawei.rcs.social.model.Activity;
import com.huawei.rcs.social.model.ActivityFeed;
import com.huawei.rcs.social.model.Actor;
import com.huawei.rcs.social.model.Attachment;
import com.huawei.rcs.social.model.Attachments;
import com.huawei.rcs.social.model.Image;
import com.huawei.rcs.social.model.Media;
import com.huawei.rcs.social.model.Person;
import com.huawei.rcs.social.model.Provider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Turns Graph API feed posts into the generic Activity model. A post that is not public or has an
 * unsupported status_type yields null and is skipped by convertPage.
 */
public class PostConverter {

    /**
     * A null list or an empty page returns an empty feed with no id set. A page whose data key is
     * absent throws on getData().size().
     */
    public static ActivityFeed convertPage(PostList posts) {
        ActivityFeed result = new ActivityFeed();

        if (posts == null || posts.getData().size() == 0) {
            return result;
        }
        FacebookClient.log(Level.INFO, "------------ 断点3 ---------");
        // Posts that convert to null are dropped, so the item count can be smaller than the page
        // size.
        for (FeedPost post : posts.getData()) {
            Activity a = convertPost(post);
            if (a != null) {
                // Overwritten on each kept post, so after the loop it holds the value from the
                // last kept post.
                result.setNextPageToken(a.getActor().getDisplayName());
                result.getItems().add(a);
            }
        }
        result.setId("facebook.com");

        return result;
    }

    /**
     * The post's from field must be non-null, or this throws. Private posts and unsupported status
     * types return null from the typed converters below.
     */
    public static Activity convertPost(FeedPost post) {
        if (post == null) {
            return null;
        }

        Activity a = new Activity();

        a.setId(post.getId());
        // Parsed twice, and parseTime falls back to the current time each time. A bad timestamp
        // can therefore give published and content slightly different instants.
        a.setPublished(new DateTime(parseTime(post.getCreatedTime())));
        a.setContent(new DateTime(parseTime(post.getCreatedTime())).toString());
        a.setVerb("post");
        Actor ac = new Actor();
        ac.setDisplayName(post.getFrom().getId());
        ac.setId(post.getFrom().getName());
        a.setActor(ac);
        Provider provider = new Provider();
        provider.setDisplayName("Facebook");
        provider.setId("facebook.com");
        a.setProvider(provider);

        String type = post.getType();
        if ("status".equals(type)) {
            a = convertStatus(a, post);
        } else if ("photo".equals(type)) {
            a = convertPhoto(a, post);
        } else if ("video".equals(type) || "swf".equals(type)) {
            a = convertVideo(a, post);
        } else if ("link".equals(type)) {
            a = convertLink(a, post);
        } else {
            // unsupported post type
            FacebookClient.log(Level.INFO,
                    "Facebook Post.type=" + type + ", 插件不支持此类型转换");
        }
        // For an unknown type this still returns the base activity with no title, not null.
        return a;

    }

    /**
     * Needs a non-null picture and picture data, or it throws.
     */
    public static Person convertAuthor(Author author) {
        Person person = new Person();
        person.setId(String.valueOf(author.getId()));
        person.setDisplayName(author.getName());
        person.setThumbnailUrl(author.getPicture().getData().getUrl());
        person.setProfileUrl(person.getProfileUrl());
        return person;
    }

    /**
     * Every supported status_type builds the title the same way; any other type rejects the post.
     */
    private static Activity convertStatus(Activity a, FeedPost post) {
        if (!isPublic(post)) {
            return null;
        }

        String status_type = post.getStatusType();

        if ("mobile_status_update".equals(status_type)) {
            /** 从手机发布状态 **/
            a.setTitle(joinMessage(post, ""));
        } else if ("app_created_story".equals(status_type)) {
            /** 通过facebook应用创建的 **/
            a.setTitle(joinMessage(post, ""));
        } else if ("approved_friend".equals(status_type)) {
            /** 通知添加的好友 **/
            a.setTitle(joinMessage(post, ""));
        } else {
            // unsupported type
            FacebookClient.log(Level.INFO,
                    "POST.type = 'status', 但是不支持POST.status_type = '" + status_type
                            + "'此类型");
            return null;
        }
        return a;
    }

    /**
     * Builds a "share" activity whose target carries a single link attachment.
     */
    private static Activity convertLink(Activity a, FeedPost post) {
        if (!isPublic(post)) {
            return null;
        }

        a.setVerb("share");
        a.setTitle(joinMessage(post, "A link sharing..."));
        Activity target = new Activity();
        target.setVerb("post");

        Actor actor = new Actor();
        actor.setDisplayName((String) null);
        actor.setImage((Image) null);
        actor.setId(post.getName());
        target.setActor(actor);
        Attachments attachments = new Attachments();
        attachments.setId("link");
        attachments.setAttachments(new ArrayList<Attachment>());
        Attachment attachment = new Attachment();
        // Pictures from the hprofile CDN path are left out as attachment images.
        if (post.getPicture() != null
                && !post.getPicture().contains(".fbcdn.net/hprofile")) {
            Image image = new Image();
            image.setUrl(post.getPicture());
            attachment.setImage(image);
        }
        attachment.setDescription(post.getLink());
        String temp = describe(post, "");
        attachment.setId("".equals(temp) ? temp : post.getLink());
        attachments.getAttachments().add(attachment);
        target.setObject(attachments);
        target.setTitle(temp);
        a.setTarget(target);

        return a;
    }

    /**
     * "added_photos" attaches the photo to the activity itself. Shared or app-created stories put
     * it on a nested target instead.
     */
    private static Activity convertPhoto(Activity a, FeedPost post) {
        if (!isPublic(post)) {
            return null;
        }

        String status_type = post.getStatusType();

        if ("added_photos".equals(status_type)) {
            /** 添加图片 **/
            a.setTitle(joinMessage(post, ""));
            a.setObject(buildPhotoAttachment(post));
        } else if ("shared_story".equals(status_type)
                || "app_created_story".equals(status_type)) {
            /** 分享图片 **/
            a.setVerb("share");
            a.setTitle(joinMessage(post, "A photo sharing..."));

            Activity target = new Activity();
            target.setVerb("post");

            Actor tr = new Actor();
            tr.setDisplayName(null);
            tr.setImage(null);
            tr.setId(post.getName());
            target.setActor(tr);
            target.setTitle(describe(post, ""));
            target.setObject(buildPhotoAttachment(post));

            a.setTarget(target);
        } else {
            // unsupported type
            FacebookClient.log(Level.INFO,
                    "POST.type = 'photo', 但是不支持POST.status_type = '" + status_type
                            + "'此类型");
            return null;
        }
        return a;
    }

    /**
     * Same shape as convertPhoto, but the shared target gets no verb here.
     */
    private static Activity convertVideo(Activity a, FeedPost post) {
        if (!isPublic(post)) {
            return null;
        }

        String status_type = post.getStatusType();

        if ("added_video".equals(status_type)) {
            /** 添加视频 **/
            a.setTitle(joinMessage(post, ""));
            a.setObject(buildVideoAttachment(post));
        } else if ("shared_story".equals(status_type)
                || "app_created_story".equals(status_type)) {
            /** 分享视频 **/
            a.setVerb("share");
            a.setTitle(joinMessage(post, "A video sharing..."));

            Activity target = new Activity();
            Actor tr = new Actor();
            tr.setDisplayName(null);
            tr.setImage(null);
            tr.setId(post.getName());
            target.setActor(tr);

            target.setTitle(describe(post, ""));
            target.setObject(buildVideoAttachment(post));
            a.setTarget(target);
        } else {
            // unsupported type
            FacebookClient.log(Level.INFO,
                    "POST.type = 'video/swf', 但是不支持POST.status_type = '"
                            + status_type + "'此类型");
            return null;
        }
        return a;
    }

    /**
     * Independent variant that does not check privacy. A null type returns only the id.
     */
    public static Activity convertFullPost(FeedPost post) {
        if (post == null) {
            return null;
        }

        Activity a = new Activity();
        a.setId(post.getId());
        if (post.getType() == null) {
            return a;
        }
        a.setPublished(new DateTime(parseTime(post.getCreatedTime())));
        a.setContent(new DateTime(parseTime(post.getCreatedTime())).toString());

        // A status post is kept only when its status_type is exactly "mobile_status_update".
        if (post.getType().equals("status")) {
            if (post.getStatusType() == null
                    || !post.getStatusType().equals("mobile_status_update")) {
                return null;
            } else {
                a.setTitle(post.getMessage());
                return a;
            }
        } else if (post.getType().equals("photo")) {
            // Throws if status_type is null. It matches "added_photo", whereas convertPhoto
            // matches "added_photos".
            if (post.getStatusType().equals("added_photo")) {
                /** 添加图片 **/
                a.setObject(new Attachments());
                a.getObject().setAttachments(new ArrayList<Attachment>());
                Attachment at = new Attachment();
                at.setName("photo");
                if (post.getPicture() != null) {
                    Image image = new Image();
                    image.setUrl(post.getPicture());
                    at.setImage(image);
                }
                a.getObject().getAttachments().add(at);

                String title = "";
                // Title rule: "story,message", or whichever one is present, otherwise a default.
                // This repeats for each type below.
                if (post.getStory() != null && post.getMessage() != null) {
                    title = title + post.getStory() + "," + post.getMessage();
                } else if (post.getStory() != null) {
                    title = title + post.getStory();
                } else if (post.getMessage() != null) {
                    title = title + post.getMessage();
                } else {
                    title = "A photo sharing...";
                }

                a.setVerb("post");
                a.setTitle(title);
                return a;

            } else if (post.getStatusType().equals("shared_story")
                    || post.getStatusType().equals("app_created_story")) {
                /** 分享图片 **/
                Activity target = new Activity();
                target.setObject(new Attachments());
                target.getObject().setAttachments(new ArrayList<Attachment>());
                Attachment at = new Attachment();
                at.setName("photo");
                target.setVerb("post");
                target.getObject().getAttachments().add(at);
                if (post.getDescription() != null) {
                    at.setId(post.getDescription());
                }
                if (post.getPicture() != null) {
                    Image image = new Image();
                    image.setUrl(null);
                    at.setImage(image);
                }
                at.setDescription(post.getLink());

                Actor tr = new Actor();
                tr.setDisplayName(null);
                tr.setImage(null);
                tr.setId(post.getName() + "," + post.getCaption());
                target.setActor(tr);

                String title = "";
                if (post.getStory() != null && post.getMessage() != null) {
                    title = title + post.getStory() + "," + post.getMessage();
                } else if (post.getStory() != null) {
                    title = title + post.getStory();
                } else if (post.getMessage() != null) {
                    title = title + post.getMessage();
                } else {
                    title = "A photo sharing...";
                }
                a.setVerb("share");
                a.setTitle(title);
                a.setTarget(target);
            }
        } else if (post.getType().equals("link")) {
            /** 发表链接 **/
            Activity target = new Activity();
            target.setObject(new Attachments());
            target.getObject().setAttachments(new ArrayList<Attachment>());
            Attachment at = new Attachment();
            at.setName("link");

            target.setVerb("post");
            target.getObject().getAttachments().add(at);
            if (post.getDescription() != null) {
                at.setId(post.getDescription());
            } else {
                at.setId(post.getLink());
            }
            if (post.getPicture() != null
                    && !post.getPicture().contains(".fbcdn.net/hprofile")) {
                Image image = new Image();
                image.setUrl(null);
                at.setImage(image);
            }
            at.setDescription(post.getLink());

            Actor tr = new Actor();
            tr.setDisplayName(null);
            tr.setImage(null);
            // The caption is appended only when it is present; the photo branch appends it even
            // when it is null.
            tr.setId(post.getName()
                    + (post.getCaption() != null ? "," + post.getCaption()
                            : ""));
            target.setActor(tr);

            String title = "";
            if (post.getStory() != null && post.getMessage() != null) {
                title = title + post.getStory() + "," + post.getMessage();
            } else if (post.getStory() != null) {
                title = title + post.getStory();
            } else if (post.getMessage() != null) {
                title = title + post.getMessage();
            } else {
                title = "A link sharing...";
            }
            a.setVerb("share");
            a.setTitle(title);
            a.setTarget(target);
        } else if (post.getType().equals("video")
                || post.getType().equals("swf")) {
            /** 视频 **/
            if (post.getStatusType().equals("added_video")) {
                a.setObject(new Attachments());
                a.getObject().setAttachments(new ArrayList<Attachment>());
                Attachment at = new Attachment();
                at.setName("video");
                a.setVerb("post");
                a.getObject().getAttachments().add(at);
                // Example: name "Clip" and message "hi" give "Clip,hi". Name alone gives "Clip,",
                // with the trailing comma kept.
                String temp = "";
                if (post.getName() != null) {
                    temp = post.getName() + ",";
                }
                if (post.getMessage() != null) {
                    temp = temp + post.getMessage();
                }
                if (temp.length() > 0) {
                    at.setId(temp);
                }
                if (post.getPicture() != null) {
                    Image image = new Image();
                    image.setUrl(null);
                    at.setImage(image);
                }
                at.setMedia(new Media());
                at.getMedia().setUrl(post.getType());
                at.getMedia().setMimeType(post.getSource());
                return a;
            } else if (post.getStatusType().equals("shared_story")
                    || post.getStatusType().equals("app_created_story")) {
                /** 分享视频 **/
                Activity target = new Activity();
                target.setObject(new Attachments());
                target.getObject().setAttachments(new ArrayList<Attachment>());
                Attachment at = new Attachment();
                at.setName("video");

                target.setVerb("post");
                target.getObject().getAttachments().add(at);
                if (post.getDescription() != null) {
                    at.setId(post.getDescription());
                }
                if (post.getPicture() != null) {
                    Image image = new Image();
                    image.setUrl(null);
                    at.setImage(image);
                }
                at.setMedia(new Media());
                at.getMedia().setUrl(post.getType());
                at.getMedia().setMimeType(post.getSource());

                Actor tr = new Actor();
                tr.setDisplayName(null);
                tr.setImage(null);
                tr.setId(post.getName());
                target.setActor(tr);

                String title = "";
                if (post.getStory() != null && post.getMessage() != null) {
                    title = title + post.getStory() + "," + post.getMessage();
                } else if (post.getStory() != null) {
                    title = title + post.getStory();
                } else if (post.getMessage() != null) {
                    title = title + post.getMessage();
                } else {
                    title = "A video sharing...";
                }
                a.setVerb("share");
                a.setTitle(title);
                a.setTarget(target);
            }
        } else {
            /** 其他 **/
            FacebookClient.log(Level.INFO, "发现 Facebook Post 插件不支持的type=");
        }

        Provider provider = new Provider();
        provider.setDisplayName("Facebook");
        provider.setId("facebook.com");
        a.setProvider(provider);

        return a;
    }

    /**
     * True only when the post and its privacy are non-null and the privacy value is exactly
     * "EVERYONE". Each call also logs the outcome.
     */
    private static boolean isPublic(FeedPost post) {
        boolean ret = true;

        if (post == null) {
            ret = false;
        } else {
            if (post == null || post.getPrivacy() == null
                    || !"EVERYONE".equals(post.getPrivacy().getValue())) {
                ret = false;
            }

            String temp = "";
            if (post.getPrivacy() != null) {
                temp = post.getPrivacy().getValue();
            }

            FacebookClient.log(Level.INFO, "Post ID = " + post.getId()
                    + (ret ? "是公开的" : ("是不公开的(privacy='" + temp + "')")));
        }
        return ret;
    }

    /**
     * Caption and description are concatenated with no separator. The default is used only when
     * both are missing or empty.
     */
    private static String describe(FeedPost post, String defaultValue) {
        if (post == null) {
            return "";
        }

        String result = "";

        if (post.getCaption() != null) {
            result = post.getCaption();
        }

        if (post.getDescription() != null) {
            result = result + post.getDescription();
        }

        if ("".equals(result) && !"".equals(defaultValue)) {
            result = defaultValue;
        }

        return result;
    }

    /**
     * Produces "story,message". The comma is added only when the message is non-empty; for
     * example, story "S" with message "M" gives "S,M", and story "S" alone gives "S".
     */
    private static String joinMessage(FeedPost post, String defaultValue) {
        if (post == null) {
            return "";
        }

        String result = "";

        if (post.getMessage() != null) {
            result = post.getMessage();
        }

        if (post.getStory() != null) {
            result = post.getStory() + ("".equals(result) ? "" : ",") + result;
        }

        if ("".equals(result) && !"".equals(defaultValue)) {
            result = defaultValue;
        }

        return result;
    }

    /**
     * The image is always set, even when its URL is null.
     */
    private static Attachments buildPhotoAttachment(FeedPost post) {
        Attachments attachments = new Attachments();
        attachments.setId("photo");
        attachments.setAttachments(new ArrayList<Attachment>());
        Attachment attachment = new Attachment();

        Image image = new Image();
        image.setUrl(post.getPicture());
        attachment.setImage(image);
        attachment.setDescription(post.getLink());
        attachment.setId(describe(post, ""));

        attachments.getAttachments().add(attachment);

        return attachments;
    }

    /**
     * Media reuses the post type as its url and the source as its mime type.
     */
    private static Attachments buildVideoAttachment(FeedPost post) {
        Attachments attachments = new Attachments();
        attachments.setId("video");
        attachments.setAttachments(new ArrayList<Attachment>());
        Attachment attachment = new Attachment();

        if (post.getPicture() != null) {
            Image image = new Image();
            image.setUrl(post.getPicture());
            attachment.setImage(image);
        }
        if (post.getLink() != null) {
            attachment.setDescription(post.getLink());
        }
        attachment.setId(describe(post, ""));

        Media media = new Media();
        media.setUrl(post.getType());
        media.setMimeType(post.getSource());
        attachment.setMedia(media);

        attachments.getAttachments().add(attachment);

        return attachments;
    }

    /**
     * Expects a timestamp like "...T10:20:30+00:00" or "...T10:20:30Z" and returns the current
     * time on any parse or length failure. A null input throws.
     */
    public static Date parseTime(String input) {
        String gtmZoneId = "+00:00";
        String ret = null;
        // A "Z" is rewritten to "+00:00" so that both forms share the same layout.
        input = input.replace("Z", gtmZoneId);
        Date temp = null;
        try {
            // drop the colon of the zone offset so that the "Z" pattern can parse it
            ret = input.substring(0, 22) + input.substring(23);
            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ssZ");
            temp = (Date) df.parse(ret);
        }
        catch (ParseException e) {
            // Falling back to the current time means a bad timestamp looks like a fresh post.
            temp = new Date();
            Logger.getLogger(PostConverter.class.getName())
                    .log(Level.SEVERE, "time format converting faied!", e);
        }
        catch (IndexOutOfBoundsException e) {
            temp = new Date();
            Logger.getLogger(PostConverter.class.getName())
                    .log(Level.SEVERE, "time format converting faied!", e);
        }
        return temp;
    }

}
