/*
 * Classifies a Google HTTP client response exception by its status code, treating 401 as
 * unauthorized and 429 as rate limited.
 */
package com.huawei.rcs.social.twitter.util;

import com.google.api.client.http.HttpResponseException;

public class HttpErrorChecker {
	public boolean isUnauthorized(HttpResponseException e) {
		return e.getStatusCode() == 401;
	}

	public boolean isRateLimited(HttpResponseException e) {
		return e.getStatusCode() == 429;
	}
}
