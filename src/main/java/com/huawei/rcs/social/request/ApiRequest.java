package com.huawei.rcs.social.request;

import com.google.api.client.googleapis.MethodOverride;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.services.AbstractGoogleClient;
import com.google.api.client.http.EmptyContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpResponseInterceptor;
import com.google.api.client.http.UriTemplate;
import com.google.api.client.util.GenericData;
import com.google.common.base.Preconditions;

import java.io.IOException;

/**
 * Extends GenericData so that values put on a request fill the URI template variables in
 * buildRequestUrl; keys the template does not use are appended as query parameters.
 */
public abstract class ApiRequest<T> extends GenericData {

    private final AbstractGoogleClient client;
    private final String requestMethod;
    private final String urlTemplate;
    private final HttpContent content;
    private MediaHttpUploader uploader;
    private boolean disableGZipContent;
    private int connectTimeout = 20000;// 20s
    private int readTimeout = 60000;// 60s
    private Class<T> dataClass;
    private HttpHeaders requestHeaders = new HttpHeaders();
    private HttpHeaders responseHeaders;
    private int statusCode = -1;
    private String statusMessage;
    private boolean requiresAuth;

    /**
     * responseClass, client, requestMethod and urlTemplate must be non-null. content may be null.
     */
    protected ApiRequest(AbstractGoogleClient client, String requestMethod, String urlTemplate, HttpContent content, Class<T> responseClass) {
        this.dataClass = Preconditions.checkNotNull(responseClass);
        this.client = Preconditions.checkNotNull(client);
        this.requestMethod = Preconditions.checkNotNull(requestMethod);
        this.urlTemplate = Preconditions.checkNotNull(urlTemplate);
        this.content = content;

        // The User-Agent header is set only when the client has an application name.
        String userAgent = client.getApplicationName();
        if (userAgent != null) {
            requestHeaders.setUserAgent(userAgent);
        }
    }

    /**
     * Sets whether to disable GZip compression of HTTP content.
     * <p>
     * This setting is only applied when using media uploads.
     * </p>
     */
    public ApiRequest<T> setDisableGZipContent(boolean disableGZipContent) {
        this.disableGZipContent = disableGZipContent;
        return this;
    }

    /**
     * Executes the request and returns the HTTP response.
     * The caller should call {@link HttpResponse#disconnect} when the returned HTTP response object is no longer needed. However,
     * {@link HttpResponse#disconnect} does not have to be called if the response stream is properly closed. Example usage:
     * <pre>
     * final HttpResponse response = request.execute();
     * try {
     * // Process response...
     * } finally {
     * response.disconnect();
     * }
     * </pre>
     *
     * @return the HTTP response object
     *
     * @throws IOException I/O exception
     */
    public HttpResponse execute() throws IOException {
        return executeUnparsed(false);
    }

    /**
     * Executes the request and returns a parsed object result.
     */
    public T executeParsed() throws IOException {
        HttpResponse response = execute();
        T result;
        // Void.class means no body is expected. The body is ignored (closed unread) and null is
        // returned.
        if (Void.class.equals(dataClass)) {
            ((HttpResponse) response).ignore();
            result = null;
        } else {
            result = response.parseAs(dataClass);
        }
        return result;
    }

    /**
     * Sets the read timeout in milliseconds.
     * <p>
     * Default value is {@code 60000} (60 seconds). Use 0 for an infinite timeout; negative values are rejected.
     * </p>
     */
    public void setReadTimeout(int readTimeout) {
        // 0 means no read timeout.
        Preconditions.checkArgument(readTimeout >= 0);
        this.readTimeout = readTimeout;
    }

    /**
     * Marks a request that needs the user's token: without a client initializer (no credential)
     * it is not sent and fails with an IOException.
     */
    public void setRequiresAuth(boolean requiresAuth) {
        this.requiresAuth = requiresAuth;
    }

    /**
     * For uploads: the connection gets the 40 s connect timeout of the upload path.
     */
    public void setLongRunning(boolean longRunning) {
        this.connectTimeout = longRunning ? 40000 : 20000;
    }

    /**
     * Returns the HTTP headers used of every HTTP request.
     * <p>
     * Any changes to the returned {@link HttpHeaders} will apply to all subsequent HTTP
     * requests related to this request.
     * </p>
     */
    public final HttpHeaders getRequestHeaders() {
        return requestHeaders;
    }

    /**
     * Constructs the request URL {@code client.getBaseUrl() + urlTemplate} using {@link UriTemplate#expand(String, String, Object, boolean)}
     */
    public GenericUrl buildRequestUrl() {
        // Passing this as the parameter map is what turns entries added with put into path values
        // or query parameters.
        String expandUrl = UriTemplate.expand(client.getBaseUrl(), urlTemplate, this, true);
        return new GenericUrl(expandUrl);
    }

    /**
     * Creates the exception thrown when a response is not successful; subclasses may override.
     */
    protected IOException newExceptionOnError(HttpResponse response) {
        return new HttpResponseException(response);
    }


    /**
     * Used only when no media uploader is set. HEAD is allowed only for a request whose method is
     * GET.
     */
    private HttpRequest buildHttpRequest(boolean usingHead) throws IOException {
        Preconditions.checkArgument(uploader == null);
        Preconditions.checkArgument(!usingHead || requestMethod.equals("GET"));
        String requestMethod = usingHead ? "HEAD" : this.requestMethod;
        HttpRequest httpRequest = getClient().getRequestFactory().buildRequest(requestMethod, buildRequestUrl(), content);
        httpRequest.setConnectTimeout(connectTimeout);
        httpRequest.setReadTimeout(readTimeout);
        // MethodOverride may rewrite the method to POST and carry the real one in an
        // X-HTTP-Method-Override header.
        new MethodOverride().intercept(httpRequest);

        httpRequest.setParser(getClient().getObjectParser());
        // Checks the method chosen before the override. A body-carrying method with no content
        // gets an empty body so a zero-length body is still sent.
        if (content == null && (requestMethod.equals("POST") || requestMethod.equals("PUT") || requestMethod.equals("PATCH"))) {
            httpRequest.setContent(new EmptyContent());
        }
        // Runs after the factory has built the request, so these headers replace factory defaults
        // that use the same names.
        httpRequest.getHeaders().putAll(requestHeaders);

        final HttpResponseInterceptor originalInterceptor = httpRequest.getResponseInterceptor();
        final HttpRequest finalHttpRequest = httpRequest;
        httpRequest.setResponseInterceptor(new HttpResponseInterceptor() {

            @Override
            public void interceptResponse(HttpResponse httpResponse) throws IOException {
                // Any interceptor installed by the request factory still runs first.
                if (originalInterceptor != null) {
                    originalInterceptor.interceptResponse(httpResponse);
                }
                // Throwing here, before HttpRequest raises its own HttpResponseException, lets a
                // subclass's newExceptionOnError decide which exception type the caller sees.
                if (!httpResponse.isSuccessStatusCode() && finalHttpRequest.getThrowExceptionOnExecuteError()) {
                    throw newExceptionOnError(httpResponse);
                }
            }
        });

        return httpRequest;
    }

    /**
     * Executes the request, either directly or through the media uploader, and records the
     * response headers, status code and status message.
     *
     * @param usingHead whether to use {@code HEAD} as the HTTP request method (if {@code true}, {@link #requestMethod} must be
     *                  {@code "GET"})
     * @return HTTP response object
     */
    private HttpResponse executeUnparsed(boolean usingHead) throws IOException {
        if (requiresAuth && getClient().getRequestFactory().getInitializer() == null) {
            throw new IOException("Missing accessToken when calling " + urlTemplate);
        }

        HttpResponse response;
        if (uploader == null) {
            response = buildHttpRequest(usingHead).execute();
        } else {
            GenericUrl httpRequestUrl = buildRequestUrl();
            // The upload path builds this request only to read the request factory's
            // throw-on-error setting.
            HttpRequest httpRequest = getClient().getRequestFactory().buildRequest(requestMethod, httpRequestUrl, content);

            httpRequest.setConnectTimeout(40000);
            boolean throwExceptionOnExecuteError = httpRequest.getThrowExceptionOnExecuteError();

            response = uploader.setInitiationHeaders(requestHeaders).setDisableGZipContent(disableGZipContent).upload(httpRequestUrl);
            // Sets the parser on the upload response's request so that parseAs in executeParsed
            // can decode it.
            response.getRequest().setParser(getClient().getObjectParser());

            if (throwExceptionOnExecuteError && !response.isSuccessStatusCode()) {
                throw newExceptionOnError(response);
            }
        }
        // Reached only on success. After a thrown error these keep their previous values, and
        // statusCode stays -1 if no call has succeeded yet.
        responseHeaders = response.getHeaders();
        statusCode = response.getStatusCode();
        statusMessage = response.getStatusMessage();
        return response;
    }

    /**
     * Returns the client; subclasses may override.
     */
    public AbstractGoogleClient getClient() {
        return client;
    }
}
