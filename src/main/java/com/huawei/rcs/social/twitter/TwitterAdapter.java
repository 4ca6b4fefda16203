/*
 * Adapts Twitter's REST and OAuth 1.0a endpoints to the SocialService interface. It reads user
 * timelines and profiles through GetRequest, turning the parsed Tweet, TweetList and User models
 * into ActivityFeed, Activity and Person through TweetConverter, and it posts status updates, with
 * or without an image, as multipart forms. Authorization takes two calls on one instance, in
 * order: getUserId fetches a temporary token and stores its secret in the shared HMAC signer, then
 * getAuthToken exchanges the callback's token and verifier for an access token, signed by that
 * same signer. Posting is refused unless the instance was built with a request initializer.
 */
package com.huawei.rcs.social.twitter;

import com.google.api.client.auth.oauth.OAuthAuthorizeTemporaryTokenUrl;
import com.google.api.client.auth.oauth.OAuthCredentialsResponse;
import com.google.api.client.auth.oauth.OAuthGetAccessToken;
import com.google.api.client.auth.oauth.OAuthGetTemporaryToken;
import com.google.api.client.auth.oauth.OAuthHmacSigner;
import com.google.api.client.auth.oauth.OAuthParameters;
import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.common.base.Preconditions;
import com.huawei.rcs.social.service.SocialService;
import com.huawei.rcs.social.model.Activity;
import com.huawei.rcs.social.model.ActivityFeed;
import com.huawei.rcs.social.model.Person;
import com.huawei.rcs.social.request.GetRequest;
import com.huawei.rcs.social.request.MultipartContent;
import com.huawei.rcs.social.request.PostRequest;
import com.huawei.rcs.social.token.OAuth1Token;
import com.huawei.rcs.social.token.OAuthToken;
import com.huawei.rcs.social.twitter.model.Tweet;
import com.huawei.rcs.social.twitter.model.TweetList;
import com.huawei.rcs.social.twitter.model.User;
import com.huawei.rcs.social.twitter.util.HttpErrorChecker;
import com.huawei.rcs.social.twitter.util.QueryStringParser;
import com.huawei.rcs.social.twitter.util.TweetConverter;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TwitterAdapter extends AbstractGoogleJsonClient implements SocialService {
  static {
    // Class initialization fails with IllegalStateException when the loaded google-api-client
    // reports any version other than the one named here.
    Preconditions.checkState(GoogleUtils.VERSION.equals("1.15.0-rc"),
        "You are currently running with version %s of google-api-client. "
            + "You need version 1.15.0-rc of google-api-client to run version "
            + "1.15.0-rc of the google API library.", GoogleUtils.VERSION);
  }

  /**
   * Kept so the OAuth temporary-token and access-token requests, which are built outside the
   * client's request factory, use the same transport.
   */
  private HttpTransport transport = null;
  private GoogleClientSecrets clientSecrets = null;
  /**
   * One signer shared by the request initializer, getUserId and getAuthToken; the token secret
   * that getUserId stores here is what signs the later access-token exchange.
   */
  private OAuthHmacSigner signer = null;
  /**
   * True exactly when a request initializer was supplied, taken as proof that an access token is
   * present; publishActivity checks it.
   */
  private boolean hasAccessToken = false;
  private HttpErrorChecker converter = new HttpErrorChecker();

  public TwitterAdapter(HttpTransport transport, JsonFactory jsonFactory,
      HttpRequestInitializer httpRequestInitializer) throws IOException {
    // The builder fixes the root URL and service path, but every request here passes an absolute
    // Twitter URL.
    super(new TwitterAdapterBuilder(transport, jsonFactory, httpRequestInitializer));
    this.transport = transport;
    if (httpRequestInitializer != null) {
      this.hasAccessToken = true;
    }
    // client_secrets.json is read from the classpath next to this class; its client id, secret,
    // auth URI, token URI and first redirect URI drive the OAuth calls below.
    clientSecrets =
        GoogleClientSecrets
            .load(getJsonFactory(), TwitterAdapter.class.getResourceAsStream("client_secrets.json"));

    // A non-null initializer must be an OAuthParameters whose signer is an OAuthHmacSigner, or
    // these casts throw ClassCastException.
    OAuthParameters params = (OAuthParameters) httpRequestInitializer;
    if (params == null) {
      signer = new OAuthHmacSigner();
    } else {
      signer = (OAuthHmacSigner) params.signer;
      params.consumerKey = clientSecrets.getDetails().getClientId();
    }
    // Both branches end with the app's client secret in the signer, so requests and token calls
    // are signed with it.
    signer.clientSharedSecret = clientSecrets.getDetails().getClientSecret();
  }

  private String extractQueryParam(String uri, String param) {
    // If the URI has no '?', indexOf gives -1 and the +1 makes the whole string be parsed as the
    // query.
    String query = uri.substring(uri.indexOf("?", 0) + 1, uri.length());
    QueryStringParser parser = new QueryStringParser(query);
    return parser.getParameter(param);
  }

  private static void log(Level level, String msg) {
    Logger.getLogger(TwitterAdapter.class.getName()).log(level, msg);
  }


  @Override
  public ActivityFeed getFeed(String userid, final String pageToken, final boolean isBackward)
      throws IOException {
    GetRequest<TweetList> getFeeds =
        new GetRequest<TweetList>(this, "GET",
            "https://api.twitter.com/1.1/statuses/user_timeline.json", null, TweetList.class);
    // Asks for 10 tweets of the given user with replies left out; a null or empty pageToken gives
    // the newest page.
    getFeeds.set("id", userid);
    getFeeds.set("count", 10);
    if (pageToken != null && pageToken.length() > 0) {
      String key = pageToken;
      // Going forward uses max_id = token - 1 so the tweet already shown is not repeated, e.g.
      // "1005" gives max_id=1004; going backward uses since_id=1005 unchanged, so only newer
      // tweets return. A non-numeric token throws NumberFormatException here.
      key = isBackward ? key : String.valueOf((Long.valueOf(key) - 1));
      String field = isBackward ? "since_id" : "max_id";
      getFeeds.set(field, key);
    }
    getFeeds.set("exclude_replies", true);
    TweetList list = getFeeds.executeParsed();
    ActivityFeed activityFeed = TweetConverter.convertTimeline(list);
    return activityFeed;
  }

  @Override
  public Activity publishActivity(String text, byte[] contentBytes, Map<String, Object> extParam)
      throws IOException {
    // Rejected before any network call when the instance was built without an initializer.
    if (!hasAccessToken) {
      log(Level.SEVERE, "Twitter微博插件没有accessToken,不能发布微博!!!");
      throw new IOException("Missing accessToken when calling post feed api");
    }
    log(Level.INFO, "发生内容:" + text);
    Activity activity = null;
    // Without image bytes the status goes alone to update.json; with bytes, update_with_media.json
    // gets the status plus an image part. The text must be non-empty in both branches.
    if (contentBytes == null) {
      if ("".equals(text)) {
        log(Level.SEVERE, "微博内容不能为空");
        throw new IOException("Feed text NOT be null");
      }
      ByteArrayContent jsonContent = new ByteArrayContent("text/plain", text.getBytes("UTF-8"));
      MultipartContent multipartContent =
          new MultipartContent(new MultipartContent.ContentPart(jsonContent, "status"));
      PostRequest<Tweet> createPost =
          new PostRequest<Tweet>(this, "POST", "https://api.twitter.com/1.1/statuses/update.json",
              multipartContent, Tweet.class);
      // The boundary in this header must match the one MultipartContent writes, or the server
      // cannot split the parts.
      createPost.getRequestHeaders().setContentType("multipart/form-data; boundary=END_OF_PART");
      Tweet tweet = createPost.executeParsed();
      // May return null, which is only logged, not turned into an error.
      activity = TweetConverter.buildPost(tweet, true);
      log(Level.INFO, activity != null ? activity.toString() : "返回微博是空的");
      return activity;
    } else {
      if ("".equals(text)) {
        log(Level.SEVERE, "微博内容不能为空");
        throw new IOException("Feed text NOT be null");
      }
      log(Level.INFO, "微博二进制内容不为空");
      ByteArrayContent jsonContent = new ByteArrayContent("text/plain", text.getBytes("UTF-8"));
      // The bytes are always sent as image/jpeg, whatever their real format.
      ByteArrayContent meida = new ByteArrayContent("image/jpeg", contentBytes);

      MultipartContent multipartContent =
          new MultipartContent(new MultipartContent.ContentPart(jsonContent, "status"),
              new MultipartContent.ContentPart(meida, "media[]", "123aaa"));

      PostRequest<Tweet> createPost =
          new PostRequest<Tweet>(this, "POST",
              "https://api.twitter.com/1.1/statuses/update_with_media.json", multipartContent,
              Tweet.class);
      createPost.getRequestHeaders().setContentType("multipart/form-data; boundary=END_OF_PART");
      // Media uploads are marked long-running and get a 120000 ms (two minute) read timeout, since
      // the image body can be large.
      createPost.setLongRunning(true);
      createPost.setReadTimeout(120000);
      Tweet tweet = createPost.executeParsed();
      activity = TweetConverter.buildPost(tweet, true);
      log(Level.INFO, activity != null ? activity.toString() : "返回微博是空的");
      return activity;
    }
  }

  @Override
  public Person getPerson(String userId) throws IOException {
    Person person = null;
    GetRequest<User> getUser = null;
    // A null or empty id returns null without a request; "me" uses verify_credentials for the
    // signed-in account.
    if (userId == null || userId.length() == 0) {
      return null;
    } else if (userId.equals("me")) {
      getUser =
          new GetRequest<User>(this, "GET",
              "https://api.twitter.com/1/account/verify_credentials.json?skip_status=true", null,
              User.class);
    } else {
      getUser =
          new GetRequest<User>(this, "GET",
              "https://dev.twitter.com/docs/api/1.1/get/users/show", null, User.class);
    }
    User user = getUser.executeParsed();
    // A null parse result gives a null Person rather than an exception.
    if (user != null) {
      person = TweetConverter.convertUser(user);
    }
    return person;
  }


  @Override
  public String getUserId() throws IOException {
    // Despite its name, this starts the OAuth flow and returns the URL where the user grants
    // access, not a user id.
    OAuthGetTemporaryToken temporaryToken =
        new OAuthGetTemporaryToken("https://api.twitter.com/oauth/request_token");
    temporaryToken.transport = transport;
    temporaryToken.signer = signer;
    temporaryToken.consumerKey = clientSecrets.getDetails().getClientId();
    // Takes the first redirect URI; client secrets with none make get(0) throw.
    temporaryToken.callback = clientSecrets.getDetails().getRedirectUris().get(0);
    OAuthCredentialsResponse temporaryTokenResponse;
    try {
      temporaryTokenResponse = temporaryToken.execute();
    } catch (java.io.IOException ex) {
      Logger.getLogger(TwitterAdapter.class.getName()).log(Level.SEVERE,
          "Can't get temp token from twitter ", ex);
      throw new IOException("网络异常，无法完成授权，请稍后重试，Can't get temp token from twitter,causedBy"
          + ex.getMessage());
    }
    // Must be stored before getAuthToken runs on this instance, or the access-token request is
    // signed without the temporary token's secret.
    signer.tokenSharedSecret = temporaryTokenResponse.tokenSecret;

    final String authorizationServerEncodedUrl = clientSecrets.getDetails().getAuthUri();
    OAuthAuthorizeTemporaryTokenUrl authorizeUrl =
        new OAuthAuthorizeTemporaryTokenUrl(authorizationServerEncodedUrl);
    authorizeUrl.temporaryToken = temporaryTokenResponse.token;
    return authorizeUrl.build();

  }

  @Override
  public boolean isAuthError(HttpResponseException e) {
    // Delegates to HttpErrorChecker.isUnauthorized.
    return converter.isUnauthorized(e);
  }

  @Override
  public OAuthToken getAuthToken(String callback) throws IOException {
    // The callback must be the redirect URL carrying oauth_token and oauth_verifier in its query;
    // a missing parameter is passed on as the parser returns it.
    final String preAuthorizedToken = extractQueryParam(callback, "oauth_token");
    final String verifier = extractQueryParam(callback, "oauth_verifier");
    Logger.getLogger(TwitterAdapter.class.getName()).log(Level.INFO,
        "preAuthorizedToken=" + preAuthorizedToken + ", verifier=" + verifier);

    // Resets the client secret so the signer holds the app secret along with the token secret set
    // in getUserId.
    signer.clientSharedSecret = clientSecrets.getDetails().getClientSecret();
    final String encodedUserAuthorizationUrl = clientSecrets.getDetails().getTokenUri();
    final OAuthGetAccessToken accessToken =
        new OAuthGetAccessToken(encodedUserAuthorizationUrl);
    Logger.getLogger(TwitterAdapter.class.getName()).log(Level.INFO,
        "encodedUserAuthorizationUrl=" + encodedUserAuthorizationUrl);
    accessToken.transport = transport;
    accessToken.signer = signer;
    accessToken.consumerKey = clientSecrets.getDetails().getClientId();
    accessToken.temporaryToken = preAuthorizedToken;
    accessToken.verifier = verifier;

    OAuthCredentialsResponse credentials = null;
    try {
      credentials = accessToken.execute();
    } catch (IOException ex) {
      Logger.getLogger(TwitterAdapter.class.getName()).log(Level.SEVERE, "get accesstoken failed",
          ex);
      // Rethrown unchanged after logging, unlike getUserId, which wraps the error in a new
      // message.
      throw ex;
    }
    OAuth1Token token = new OAuth1Token();
    token.setToken(credentials.token);
    token.setTokenSecret(credentials.tokenSecret);

    Logger.getLogger(TwitterAdapter.class.getName()).log(Level.INFO,
        "token=" + credentials.token + ",tokenSecret=***");
    return token;
  }

  @Override
  public boolean isAuthorized() {
    // Always reports false.
    return false;
  }

  @Override
  public boolean isRetryable(HttpResponseException e) {
    // Delegates to HttpErrorChecker.isRateLimited.
    return converter.isRateLimited(e);
  }


  @Override
  public String getDomain() {
    return "twitter.com";
  }

  @Override
  public String getDomainName() {
    return "Twitter";
  }


  public static final class TwitterAdapterBuilder extends AbstractGoogleJsonClient.Builder {

    public TwitterAdapterBuilder(HttpTransport transport, JsonFactory jsonFactory,
        HttpRequestInitializer httpRequestInitializer) {
      super(transport, jsonFactory, "https://twitter.com", "data/", httpRequestInitializer, false);
    }

    @Override
    public TwitterAdapterBuilder setRootUrl(String rootUrl) {
      // Overridden only to narrow the return type so chained calls stay on this builder.
      return (TwitterAdapterBuilder) super.setRootUrl(rootUrl);
    }

    @Override
    public TwitterAdapter build() {
      TwitterAdapter client = null;
      try {
        // A failure to load client_secrets.json is logged and build() returns null, so callers
        // must check the result.
        client =
            new TwitterAdapter(getTransport(), getJsonFactory(), getHttpRequestInitializer());
      } catch (IOException e) {
        Logger.getLogger(TwitterAdapter.class.getName()).log(Level.SEVERE,
            "Load Adatper's app credential failed!", e);
      }
      return client;
    }

    @Override
    public TwitterAdapterBuilder setApplicationName(String applicationName) {
      return (TwitterAdapterBuilder) super.setApplicationName(applicationName);
    }

  }

}
