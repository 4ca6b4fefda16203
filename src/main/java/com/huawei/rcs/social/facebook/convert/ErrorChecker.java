/*
 * Classifies an HttpResponseException by case-sensitive substring search of its message, telling
 * OAuth failures apart from call-rate-limit failures.
 */
package com.huawei.rcs.social.facebook.convert;

import com.google.api.client.http.HttpResponseException;

public class ErrorChecker {
    /**
     * 响应消息中包含 OAuthException 时返回 true。
     */
    public boolean isOAuthError(HttpResponseException e) {
        // A null message throws NullPointerException here.
        return e.getMessage().contains("OAuthException");
    }

    /**
     * 请求次数超过限制（响应消息中包含 "Too Many Call"）时返回 true。
     */
    public boolean isRateLimitError(HttpResponseException e) {
        return e.getMessage().contains("Too Many Call");
    }
}
