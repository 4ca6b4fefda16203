/*
 * Connects the app's social service interface to the Facebook Graph API, using the Google HTTP and
 * OAuth client library for requests and JSON parsing. Reads of a user's posts, profile lookups and
 * publishing of text or photo posts all send Graph requests and turn the replies into the shared
 * model types. A client built with a request initializer counts as authenticated; otherwise feed
 * reads add an app-level token that is fetched once with the client-credentials grant and then
 * cached. The user sign-in flow runs in two calls: getUserId loads the client secrets, builds the
 * authorization flow and returns the consent URL, and getAuthToken later uses that same flow and
 * secrets to exchange the code in the callback URL for a token.
 */
package com.huawei.rcs.social.facebook;

import com.google.api.client.auth.oauth2.AuthorizationCodeFlow;
import com.google.api.client.auth.oauth2.AuthorizationCodeTokenRequest;
import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.DateTime;
import com.google.common.base.Preconditions;
import com.huawei.rcs.social.service.SocialService;
import com.huawei.rcs.social.model.Activity;
import com.huawei.rcs.social.model.ActivityFeed;
import com.huawei.rcs.social.model.Person;
import com.huawei.rcs.social.request.ApiRequest;
import com.huawei.rcs.social.request.GetRequest;
import com.huawei.rcs.social.request.MultipartContent;
import com.huawei.rcs.social.request.PostRequest;
import com.huawei.rcs.social.token.OAuth2Token;
import com.huawei.rcs.social.token.OAuthToken;
import com.huawei.rcs.social.facebook.convert.ErrorChecker;
import com.huawei.rcs.social.facebook.convert.PostConverter;
import com.huawei.rcs.social.facebook.model.Author;
import com.huawei.rcs.social.facebook.model.FeedPost;
import com.huawei.rcs.social.facebook.model.PostList;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FacebookClient extends AbstractGoogleJsonClient implements SocialService {
  /**
   * Set only by the constructor when a request initializer is supplied; when false, getFeed
   * attaches the anonymous app token to its request.
   */
  private boolean authenticated = false;
  /**
   * Cache for the app-level token; once non-null, fetchAnonymousToken returns it without another
   * network call.
   */
  private OAuth2Token anonymousToken = null;
  /**
   * Filled lazily by fetchAnonymousToken and reloaded on every getUserId call;
   * buildAuthorizationFlow and getAuthToken need it to be non-null.
   */
  private GoogleClientSecrets clientSecrets = null;
  /**
   * Assigned only in getUserId, so getAuthToken works only after getUserId has run on the same
   * instance.
   */
  private AuthorizationCodeFlow authFlow = null;
  /**
   * Shared by isAuthError and isRetryable to classify HTTP error responses.
   */
  private ErrorChecker errorHandler = new ErrorChecker();
  private HttpTransport transport;
  /**
   * OAuth permissions requested in the authorization URL built by the flow.
   */
  private static final String[] scopes = {
      "read_stream", 
      "user_status", 
      "friends_status",
      "email",
      "user_likes",
      "user_actions.news"};
  static {
    // Runs at class load and throws IllegalStateException, so the class fails to initialize,
    // unless the loaded google-api-client reports exactly the version string checked here.
    Preconditions.checkState(
        com.google.api.client.googleapis.GoogleUtils.VERSION.equals("1.15.0-rc"),
        "You are currently running with version %s of google-api-client. "
            + "You need version 1.15.0-rc of google-api-client to run version "
            + "1.15.0-rc of the google API library.",
        com.google.api.client.googleapis.GoogleUtils.VERSION);
  }


  public FacebookClient(HttpTransport transport, JsonFactory jsonFactory,
      HttpRequestInitializer httpRequestInitializer) throws IOException {
    // The builder supplies the fixed root URL and service path used by the base JSON client.
    super(new FacebookClientBuilder(transport, jsonFactory, httpRequestInitializer));
    this.transport = transport;
    if (httpRequestInitializer != null) {      
      this.authenticated = true;
    }
  }

  /**
   * Needs clientSecrets to be loaded first. The bearer token is sent as a query parameter, and the
   * client id and secret are sent as request parameters. The token endpoint, client id and
   * authorization endpoint all come from the secrets file; the credential store is set only when
   * one is given.
   */
  private AuthorizationCodeFlow buildAuthorizationFlow(
      CredentialStore credentialStore) {
    Credential.AccessMethod m = BearerToken.queryParameterAccessMethod();
    GenericUrl url = new GenericUrl(clientSecrets.getDetails().getTokenUri());
    ClientParametersAuthentication cParAuthent = new ClientParametersAuthentication(
        clientSecrets.getDetails().getClientId(),
        clientSecrets.getDetails().getClientSecret());
    String clientId = clientSecrets.getDetails().getClientId();
    String uri = clientSecrets.getDetails().getAuthUri();
    AuthorizationCodeFlow.Builder builder = new AuthorizationCodeFlow.Builder(m, transport, getJsonFactory(), url,
        cParAuthent, clientId, uri).setScopes(scopes);
    if (credentialStore != null) {
      builder = builder.setCredentialStore(credentialStore);
    }
    return builder.build();
  }

  /**
   * Returns the value of the last query field whose name starts with query, or an empty string for
   * a null or empty URL. Everything after the first '?' is split on '&'; with no '?', indexOf
   * gives -1 and the whole string is scanned. For example, "cb?code=abc&state=1" with "code"
   * yields "abc".
   */
  private String getQueryParam(String callbackUrl, String query) {
    String value = "";
    if(callbackUrl == null || "".equals(callbackUrl)) 
      return value;
    String fields = callbackUrl.substring(callbackUrl.indexOf("?", 0) + 1, 
        callbackUrl.length());
    String []arrField = fields.split("&");
    if(arrField != null) {
      for(String f : arrField) {
        if(f.startsWith(query))
        {
          String []arrKV = f.split("=");
          value = arrKV[1];
        }
      }
    }
    return value;
  }

  public static void log(Level level, String msg) {
    Logger.getLogger(FacebookClient.class.getName()).log(level, msg);
  }

  /**
   * Parses a form-encoded token reply such as "access_token=T&expires=3600" into a token with
   * access token T and an expiry value of 3600. Returns null for null or empty input, for a reply
   * without access_token, or when any field lacks exactly one '=' or expires is not a number.
   * These failures are caught and logged here rather than thrown.
   */
  private OAuth2Token parseToken(String creds) {    
    OAuth2Token token = null;
    if (creds == null || "".equals(creds)) {
      return token;
    }
    try {
      String accessToken = null;
      Long expires = null;
      for (String keyValue : creds.split("&")) {
        String[] pair = keyValue.split("=");
        if (pair.length != 2) {
          throw new RuntimeException("Unexpected auth response");
        } else {
          if (pair[0].equals("access_token")) {
            accessToken = pair[1];
          }
          if (pair[0].equals("expires")) {
            expires = Long.valueOf(pair[1]);
          }
        }
      }
      if (accessToken != null) {
        token = new OAuth2Token(accessToken);
        if (expires != null) {
          token.setExpired(expires);
        }
        return token;
      }
    } catch (Exception e) {
      log(Level.SEVERE, "parseFacebookToken exception: " + e.getMessage());
    }    
    return token;
  }

  /**
   * Returns the cached app token when there is one; otherwise it loads the client secrets if
   * needed and requests a token with the client-credentials grant. Every failure (missing secrets,
   * I/O error, null response, unparsable reply) gives null rather than an exception. The caller is
   * responsible for caching the result.
   */
  private OAuth2Token fetchAnonymousToken() {    
    OAuth2Token token = null;
    if (anonymousToken != null) {
      token = anonymousToken;
      return token;
    }
    if (clientSecrets == null) {
      try {
        clientSecrets = GoogleClientSecrets.load(getJsonFactory(),
            FacebookClient.class.getResourceAsStream("client_secrets.json"));
      } catch (IOException e) {
        log(Level.INFO, "加载facebook client secret配置信息失败,异常:" + e.getMessage());
        return token;
      }
      // A resource missing from the classpath can still leave no usable secrets, so this guard
      // stops the code from reading details from a null object.
      if (clientSecrets == null) {           
        return token;
      }
    }
    String clientId = clientSecrets.getDetails().getClientId();
    String clientSecret = clientSecrets.getDetails().getClientSecret();
    String grantType = "client_credentials";
    String url = "https://graph.facebook.com/oauth/access_token";
    GetRequest<String> request = new GetRequest<String>(
        this, "GET", url, null, String.class);
    request.addParam("client_id", clientId);
    request.addParam("client_secret", clientSecret);
    request.addParam("grant_type", grantType);
    // the client secret is masked so that it never reaches the log
    String paramUrl = url + "?client_id=" + clientId + "&client_secret=" + "******"
        + "&grant_type=" + grantType;
    log(Level.INFO, "获取匿名facebook token GET URL--" + paramUrl);
    String creds = null;
    try {
      HttpResponse response = request.execute();
      if (null == response) {
        log(Level.SEVERE, "请求facebook匿名token,返回response=null");
        return token;
      }
      creds = response.parseAsString();
      log(Level.INFO, "获取匿名token返回字符串:" + "******");
    } catch (Exception e) {
      log(Level.SEVERE, "获取facebook匿名token失败,异常:" + e.getMessage());
      return token;
    }
    // parseToken already returns null on a malformed reply, so this method has no further checks.
    token = parseToken(creds);
    return token;
  }
  
  /**
   * No credential store is passed, so issued credentials are not persisted by the flow.
   */
  private AuthorizationCodeFlow getAuthorizationFlow() {    
    return buildAuthorizationFlow(null);
  }

  /**
   * Reads up to 10 posts of the given user. With a pagination timestamp, a forward read sends it
   * as "since"; a backward read sends it as "until".
   */
  @Override
  public ActivityFeed getFeed(String userId, String paginationToken,
      boolean isForward) throws IOException {
    String url = "https://graph.facebook.com/" + userId + "/posts";
    String paramUrl = url;
    GetRequest<PostList> request = new GetRequest<PostList>(
        this, "GET", url, null, PostList.class);
    request.addParam("limit", Integer.valueOf(10));
    paramUrl = paramUrl + "?limit=10";
    if (paginationToken != null && paginationToken.length() > 0) {
      String key = "until";
      if (isForward) {
        key = "since";
      } 
      if (!isForward) {
        // step back one second from the given time
        long ts = new DateTime(paginationToken).getValue() - 1000;
        paginationToken = new DateTime(ts).toString();
      }
      request.addParam(key, paginationToken);
      paramUrl = paramUrl + "&" + key + "=" + paginationToken;
    }
    
    if (!authenticated) {
      // Stores the result in the cache field, so later calls reuse the same app token and a failed
      // fetch is retried on the next call.
      anonymousToken = fetchAnonymousToken();
      if (anonymousToken != null) {
        request.addParam("access_token", anonymousToken.getAccessToken());
      } else {
        throw new IOException("Get facebook anonymous token failed");
      }
    }
    log(Level.INFO, "------------ 获取facebook posts, 打印请求url: GET " + paramUrl + "---------");
    PostList postList = request.executeParsed();
    ActivityFeed fb = PostConverter.convertPage(postList);
    log(Level.INFO, "请求返回微博条数:" +  fb.getCount());
    return fb;
  }

  /**
   * Publishes in two steps: a write that returns only the new object's id, then an authenticated
   * GET of that id to fetch the full post for conversion. Without an image it posts the message to
   * the user's feed; with an image it uploads a multipart photo whose caption is the message.
   */
  @Override
  public Activity publishActivity(String message, byte[] imageBuffer,
      Map<String, Object> extension) throws IOException {
    String url;
    FeedPost post;
    FeedPost feedPost;
    if (imageBuffer == null) {
      url = "https://graph.facebook.com/me/feed";
      GetRequest<FeedPost> request = new GetRequest<FeedPost>(
          this, "POST", url, null, FeedPost.class);
      request.setRequiresAuth(true);
      request.addParam("message", message);
      feedPost = request.executeParsed();
      log(Level.INFO, "https://graph.facebook.com/me/feed return :"  + feedPost.toString());
      // The POST reply only carries the id, so the post is read back to obtain all fields needed
      // by convertFullPost.
      url = "https://graph.facebook.com/" + feedPost.getId();
      GetRequest<FeedPost> request0 = new GetRequest<FeedPost>(this, "GET", url,
          null, FeedPost.class);
      request0.setRequiresAuth(true);
      post = request0.executeParsed();
      log(Level.INFO, "https://graph.facebook.com/ return :"  + post.toString());
    } else {
      String fileName = null;
      if(extension != null && extension.containsKey("filename")) {
        fileName = (String)extension.get("filename"); 
      }
      String contentType1 = "text/plain";    
      String contentType2 = "image/jpeg";
      // This boundary must match the one MultipartContent writes between parts; it is repeated by
      // hand in the Content-Type header below.
      String boundary = "END_OF_PART";
      ByteArrayContent content1 = new ByteArrayContent(contentType1, 
          message.getBytes("UTF-8"));
      ByteArrayContent content2= new ByteArrayContent(contentType2, imageBuffer);
      MultipartContent.ContentPart part1 =  new MultipartContent.ContentPart(content1, "message");
      // The upload is always labeled JPEG with a fixed part file name, whatever the bytes are.
      MultipartContent.ContentPart part2 = new MultipartContent.ContentPart(content2, "source", "test.jpg");
      MultipartContent mp =  new MultipartContent(part1, part2);
      url = "https://graph.facebook.com/me/photos";
      PostRequest<FeedPost> postreq = new PostRequest<FeedPost>(this, "POST", url, mp, FeedPost.class);      
      postreq.getRequestHeaders().setContentType("multipart/form-data; boundary="+boundary);
      postreq.setRequiresAuth(true);
      // Read timeout in milliseconds: 1000 * 120 gives 120000, two minutes, to allow for slow
      // image uploads.
      postreq.setReadTimeout(1000 * 120);
      FeedPost fb3 = postreq.executeParsed();
      log(Level.INFO, "https://graph.facebook.com/me/photos :"  + fb3.toString());
      url = "https://graph.facebook.com/" + fb3.getId();
      ApiRequest<FeedPost> request = new GetRequest<FeedPost>(this, "GET", url,
          null, FeedPost.class);
      request.setRequiresAuth(true);
      post = request.executeParsed();
    }
    Activity ac = PostConverter.convertFullPost(post);
    return ac;
  }
  
  /**
   * A null or empty id is rejected with IOException before any request; "me" and any other id
   * build the same URL with the field list id, name, link and picture.
   */
  @Override
  public Person getPerson(String userId) throws IOException {
    ApiRequest<Author> request;
    if (userId == null || "".equals(userId)) {
      throw new IOException("param invlide");
    }
    if (userId.equals("me")) {
      String url = "https://graph.facebook.com/me?fields=id,name,link,picture";
      request = new GetRequest<Author>(this, "GET", url, null, Author.class);
    } else {
      String url = "https://graph.facebook.com/" + userId
          + "?fields=id,name,link,picture";
      request = new GetRequest<Author>(this, "GET", url, null, Author.class);
    }
    Author a = request.executeParsed();
    return PostConverter.convertAuthor(a);
  }

  /**
   * Despite its name this returns the Facebook authorization URL, built with the configured scopes
   * and the first redirect URI from the secrets. As a side effect it reloads clientSecrets and
   * replaces authFlow, which getAuthToken relies on.
   */
  @Override
  public String getUserId() throws IOException {
    String userId = null;
    
    clientSecrets = GoogleClientSecrets.load(getJsonFactory(),
        FacebookClient.class.getResourceAsStream("client_secrets.json"));
    authFlow = getAuthorizationFlow();
    
    String redirectUrl = getClientSecrets().getDetails().getRedirectUris().get(0);
    String AuthorizationUrl = authFlow.newAuthorizationUrl()
        .setRedirectUri(redirectUrl).build();
    userId = AuthorizationUrl;
    return userId;
  }

  @Override
  public boolean isAuthError(HttpResponseException e) {  
    // Uses the same error classifier as isRetryable, but checks for OAuth errors instead of rate
    // limits.
    return errorHandler.isOAuthError(e);
  }

  // Authorization
  @Override
  public OAuthToken getAuthToken(String oauth_req_url) throws IOException {   
    // The callback URL is the redirect the user reached after consent; its "code" field holds the
    // authorization code.
    String authorizationCode = getQueryParam(oauth_req_url, "code");
    log(Level.INFO, "授权码AuthorizationCode is " +  authorizationCode);
    OAuth2Token auth2Token = null;
    // A callback without a code, for example when the user declined, returns null instead of
    // throwing.
    if (authorizationCode == null || "".equals(authorizationCode)) {
      log(Level.SEVERE, "授权码为空,授权失败");
      return auth2Token;
    }
    // The redirect URI must equal the one used in getUserId's authorization URL, so both read the
    // first entry from the same secrets.
    AuthorizationCodeTokenRequest authTokenReq = authFlow
        .newTokenRequest(authorizationCode).setRedirectUri(
        clientSecrets.getDetails().getRedirectUris().get(0));
    try {
      HttpResponse response = authTokenReq.executeUnparsed();
      if (null == response) {
        log(Level.SEVERE, "请求facebook token,返回response=null");
        throw new IOException("通讯异常，无法完成授权");
      }
      String creds = response.parseAsString();
      log(Level.INFO, "打印facebook token返回字符串:" + "******");
      auth2Token = parseToken(creds);
      
      if (auth2Token != null) {
        log(Level.INFO, "打印构造好的facebook token:[ accesstoken=" + "******" 
            + ", expired=" + auth2Token.getExpired() + " ]");
      }
      
    } catch (Exception e) {
      // Every failure in the exchange, including the null-response IOException above, is rethrown
      // as a new IOException carrying only the cause's message.
      throw new IOException("通讯异常，无法完成授权,causedBy=" + e.getMessage()); 
    }
    return auth2Token;
  }

  @Override
  public boolean isAuthorized() {   
    // Always reports authorized, whatever the token or authenticated state.
    return true;
  }

  @Override
  public boolean isRetryable(HttpResponseException e) {
    // Only rate-limit errors, as judged by the error checker, count as worth retrying.
    return errorHandler.isRateLimitError(e);
  }

  @Override
  public String getDomain() {    
    return "facebook.com";
  }

  @Override
  public String getDomainName() {
    return "Facebook";
  }

  /**
   * Chainable setters are overridden only to narrow their return type so callers keep the Facebook
   * builder type.
   */
  public static final class FacebookClientBuilder extends Builder {
    public FacebookClientBuilder(HttpTransport transport,
        JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
      // The root URL and the "data/" service path are passed to the base builder; the final false
      // argument is passed through unchanged.
      super(transport, jsonFactory, "http://facebook.com/", "data/",
          httpRequestInitializer, false);
    }

    @Override
    public FacebookClientBuilder setRootUrl(String rootUrl) {
      return (FacebookClientBuilder) super.setRootUrl(rootUrl);
    }
    
    @Override
    public FacebookClientBuilder setApplicationName(String applicationName) {
      return (FacebookClientBuilder) super.setApplicationName(applicationName);
    }
    
    // Build the Client object
    @Override
    public FacebookClient build() {
      // The constructor's IOException is logged and build returns null, so callers must check for
      // null.
      try {
        return new FacebookClient(getTransport(), getJsonFactory(),
            getHttpRequestInitializer());
      } catch (IOException e) {
        Logger.getLogger(FacebookClient.class.getName()).log(Level.SEVERE,
                    "Load Adatper's app credential failed!", e);
      }
      return null;
    }
  }

  /**
   * Returns null until fetchAnonymousToken or getUserId has loaded the secrets.
   */
  public GoogleClientSecrets getClientSecrets()
  {
    return this.clientSecrets;
  }
}
