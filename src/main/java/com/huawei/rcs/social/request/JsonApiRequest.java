/*
 * A JSON version of ApiRequest. If there is a body object, it is wrapped as JSON content built
 * with the client's JSON factory, and the client is exposed as an AbstractGoogleJsonClient. The
 * error hook and the GZip setter are overridden but keep the base behaviour. The setter returns
 * the JSON request type so calls can be chained.
 */
package com.huawei.rcs.social.request;

import com.google.api.client.googleapis.services.AbstractGoogleClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.JsonObjectParser;

import java.io.IOException;

public abstract class JsonApiRequest<T> extends ApiRequest<T> {

    private final Object data;

    protected JsonApiRequest(AbstractGoogleJsonClient client, String requestMethod, String urlTemplate, Object data, Class<T> responseClass) {
        // A null body stays null, and the base class then sends empty content for POST, PUT and
        // PATCH. Otherwise the object is serialized with the client's JSON factory, whichever
        // parser the client uses.
        super(client, requestMethod, urlTemplate, data == null ? null : client.getObjectParser() instanceof JsonObjectParser ? new JsonHttpContent(client.getJsonFactory(), data) : new JsonHttpContent(client.getJsonFactory(), data), responseClass);
        this.data = data;
    }

    public AbstractGoogleJsonClient getJsonClient() {
        // The cast holds because the constructor only accepts an AbstractGoogleJsonClient.
        return (AbstractGoogleJsonClient) super.getClient();
    }

    /**
     * See {@link ApiRequest#newExceptionOnError}.
     */
    @Override
    protected IOException newExceptionOnError(HttpResponse response) {
        return new HttpResponseException(response);
    }

    @Override
    public ApiRequest<T> setDisableGZipContent(boolean disableGZipContent) {
        // Delegates to buildHttpRequest, which only stores the flag through the base setter; no
        // HTTP request is built here.
        return buildHttpRequest(disableGZipContent);
    }

    /**
     * See {@link ApiRequest#setDisableGZipContent}.
     */
    public JsonApiRequest<T> buildHttpRequest(boolean disableGZipContent) {
        // The base setter returns this, so the cast to JsonApiRequest always succeeds.
        return (JsonApiRequest<T>) super.setDisableGZipContent(disableGZipContent);
    }

    /**
     * See {@link ApiRequest#getClient()}.
     */
    @Override
    public AbstractGoogleClient getClient() {
        return getJsonClient();
    }


}
