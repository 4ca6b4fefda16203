/*
 * Receives a post author's JSON, with the parser filling each @Key field from the member of that
 * name; the picture URL sits nested under picture then data.
 */
package com.huawei.rcs.social.facebook.model;

import com.google.api.client.util.Key;

public final class Author {
	@Key("id")
	private String id;

	@Key("name")
	private String name;

	@Key("picture")
	private AuthorPicture picture;

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public AuthorPicture getPicture() {
		return this.picture;
	}

	public static final class AuthorPicture {
		@Key("data")
		private PictureData data;

		public PictureData getData() {
			return this.data;
		}

		public static final class PictureData {
			@Key("url")
			private String url;

			/**
			 * Reached through getPicture().getData().getUrl(); an absent level leaves null.
			 */
			public String getUrl() {
				return this.url;
			}
		}
	}
}
