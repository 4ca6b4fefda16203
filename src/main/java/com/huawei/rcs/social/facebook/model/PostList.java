/*
 * Wraps the top-level data array of a post list, each element parsed into a FeedPost.
 */
package com.huawei.rcs.social.facebook.model;

import com.google.api.client.util.Key;

import java.util.List;

public final class PostList {
	@Key("data")
	private List<FeedPost> data;

	public List<FeedPost> getData() {
		return this.data;
	}
}
