/*
 * Parses a query string eagerly in the constructor into a map that getParameter reads, where a
 * repeated key keeps its last value. hasNextPair moves a shared cursor (segmentStart, segmentEnd,
 * equalsPos) to the next non-empty '&' segment. readKey and readValue then cut that segment,
 * URL-decoding only the value.
 */
package com.huawei.rcs.social.twitter.util;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class QueryStringParser {
	private final String query;
	private int segmentEnd = -1;
	private int segmentStart;
	private int equalsPos;
	private String cachedKey;
	private String cachedValue;
	private Map<String, String> params = new HashMap<String, String>();

	public QueryStringParser(String query) {
		this.query = query;
		while (hasNextPair()) {
			String key = readKey();
			String value = readValue();
			params.put(key, value);
		}
	}

	private boolean hasNextPair() {
		int limit = query.length();
		while (segmentEnd != limit) {
			segmentStart = (segmentEnd == -1) ? 0 : segmentEnd + 1;
			segmentEnd = query.indexOf('&', segmentStart);
			if (segmentEnd == -1) {
				segmentEnd = limit;
			}

			if (segmentEnd <= segmentStart) {
				continue; // empty pair
			}

			equalsPos = query.indexOf('=', segmentStart);
			// An '=' found past this segment belongs to a later pair: for "a&b=1" it sits at 3,
			// beyond segmentEnd 1, so "a" becomes a key with a null value.
			if (equalsPos == -1 || equalsPos > segmentEnd) {
				equalsPos = segmentEnd;
			}
			cachedKey = null;
			cachedValue = null;
			// We found a pair.
			return true;
		}
		// There is no next pair.
		return false;
	}

	private String readKey() {
		if (cachedKey == null) {
			cachedKey = query.substring(segmentStart, equalsPos);
		}
		return cachedKey;
	}

	private String readValue() {
		if (cachedValue == null) {
			if (equalsPos == segmentEnd) {
				return null;
			}
			try {
				cachedValue = URLDecoder.decode(query.substring(equalsPos + 1, segmentEnd));
			} catch (Exception e) {
				throw new Error(e);
			}
		}
		return cachedValue;
	}

	public String getParameter(String name) {
		return params.get(name);
	}
}
