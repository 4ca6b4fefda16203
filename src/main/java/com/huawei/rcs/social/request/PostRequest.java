/*
 * A request that takes its body as a ready HttpContent, such as a MultipartContent form, instead
 * of serializing an object to JSON. Responses that are not successful surface as
 * HttpResponseException, and the client is exposed as an AbstractGoogleJsonClient.
 */
package com.huawei.rcs.social.request;

import com.google.api.client.googleapis.services.AbstractGoogleClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;

import java.io.IOException;

public class PostRequest<T> extends ApiRequest<T> {

    private final Object data;

    public PostRequest(AbstractGoogleJsonClient client, String requestMethod, String urlTemplate, Object data, Class<T> responseClass) {
        // The body is cast, not converted. Callers must pass an HttpContent or null, otherwise
        // construction fails with ClassCastException.
        super(client, requestMethod, urlTemplate, (HttpContent) data, responseClass);
        this.data = data;
    }

    public AbstractGoogleJsonClient getJsonClient() {
        // The cast holds because the constructor only accepts an AbstractGoogleJsonClient.
        return (AbstractGoogleJsonClient) super.getClient();
    }


    @Override
    protected IOException newExceptionOnError(HttpResponse response) {
        return new HttpResponseException(response);

    }

    @Override
    public AbstractGoogleClient getClient() {
        // Returns the same client as the base class, typed for JSON use.
        return getJsonClient();
    }

}
