/*
 * Holds one feed post parsed from JSON, with each @Key field filled from the member of that quoted
 * name. The poster nests as an Author and privacy as a one-field Privacy object. The getters
 * return the parsed values as they are.
 */
package com.huawei.rcs.social.facebook.model;

import com.google.api.client.util.Key;

public final class FeedPost {
	@Key("id")
	private String id;

	@Key("message")
	private String message;

	@Key("from")
	private Author from;

	/**
	 * Kept as the raw timestamp string from the JSON; no date parsing happens here.
	 */
	@Key("created_time")
	private String createdTime;

	@Key("privacy")
	private Privacy privacy;

	@Key("caption")
	private String caption;

	@Key("description")
	private String description;

	@Key("link")
	private String link;

	@Key("name")
	private String name;

	/**
	 * Here picture is a plain URL string, unlike Author, where the same key maps to a nested
	 * object.
	 */
	@Key("picture")
	private String picture;

	/**
	 * status_type and type are separate JSON keys, both kept as raw strings.
	 */
	@Key("status_type")
	private String statusType;

	@Key("story")
	private String story;

	@Key("type")
	private String type;

	@Key("source")
	private String source;

	public String getId() {
		return this.id;
	}

	public String getMessage() {
		return this.message;
	}

	public String getCreatedTime() {
		return this.createdTime;
	}

	public Privacy getPrivacy() {
		return this.privacy;
	}

	public Author getFrom() {
		return this.from;
	}

	public String getCaption() {
		return this.caption;
	}

	public String getDescription() {
		return this.description;
	}

	public String getLink() {
		return this.link;
	}

	public String getName() {
		return this.name;
	}

	public String getPicture() {
		return this.picture;
	}

	public String getStatusType() {
		return this.statusType;
	}

	public String getStory() {
		return this.story;
	}

	public String getType() {
		return this.type;
	}

	public String getSource() {
		return this.source;
	}

	/**
	 * Only the value member of the privacy object is mapped.
	 */
	public static final class Privacy {
		@Key("value")
		private String value;

		public String getValue() {
			return this.value;
		}
	}
}
