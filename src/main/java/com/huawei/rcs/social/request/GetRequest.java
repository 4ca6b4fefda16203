/*
 * A JSON request that lets callers add parameters one at a time, and that raises a plain
 * HttpResponseException for responses that are not successful.
 */
package com.huawei.rcs.social.request;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;

import java.io.IOException;

public class GetRequest<T> extends JsonApiRequest<T> {

    public GetRequest(AbstractGoogleJsonClient abstractGoogleJsonClient, String requestMethod, String urlTemplate, Object content, Class<T> responseClass) {
        super(abstractGoogleJsonClient, requestMethod, urlTemplate, content, responseClass);
    }

    @Override
    protected IOException newExceptionOnError(HttpResponse response) {
        return new HttpResponseException(response);
    }

    /**
     * Values stored here are read by buildRequestUrl when it expands the URI template. They fill
     * matching template variables, and any that match none are appended as query parameters.
     */
    public void addParam(String key, Object value) {
        put(key, value);
    }
}
