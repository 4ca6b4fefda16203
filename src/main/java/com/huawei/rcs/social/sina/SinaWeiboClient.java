/*
 * Adapts the Sina Weibo REST API to the SocialService interface, on top of the google-api-client
 * JSON client base. The constructor records whether an HttpRequestInitializer was supplied and
 * reads the client id from client_secrets.json. Timeline, profile, uid and publish calls build
 * GetRequest or PostRequest objects bound to this client and send them through executeRequest.
 * StatusConverter then maps the parsed Weibo models into Activity, ActivityFeed or Person. Login
 * takes two calls in order: getUserId returns the authorization page URL, and getAuthToken takes
 * the redirect location that page led to and exchanges its code for an access token.
 */
package com.huawei.rcs.social.sina;

import com.google.api.client.auth.oauth2.AuthorizationCodeFlow;
import com.google.api.client.auth.oauth2.AuthorizationCodeRequestUrl;
import com.google.api.client.auth.oauth2.AuthorizationCodeTokenRequest;
import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.common.base.Preconditions;
import com.huawei.rcs.social.service.SocialService;
import com.huawei.rcs.social.token.OAuth2Token;
import com.huawei.rcs.social.token.OAuthToken;
import com.huawei.rcs.social.model.Activity;
import com.huawei.rcs.social.model.ActivityFeed;
import com.huawei.rcs.social.model.Person;
import com.huawei.rcs.social.request.ApiRequest;
import com.huawei.rcs.social.request.GetRequest;
import com.huawei.rcs.social.request.MultipartContent;
import com.huawei.rcs.social.request.PostRequest;
import com.huawei.rcs.social.weibo.model.Status;
import com.huawei.rcs.social.weibo.model.StatusesResponse;
import com.huawei.rcs.social.weibo.model.Uid;
import com.huawei.rcs.social.weibo.model.User;
import com.huawei.rcs.social.weibo.convert.ErrorChecker;
import com.huawei.rcs.social.weibo.convert.StatusConverter;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A client for accessing the Sina Weibo API.
 */
public class SinaWeiboClient extends AbstractGoogleJsonClient implements SocialService {

    /**
     * OAuth2 scopes set on every authorization flow this class builds; filled in by the static
     * initializer.
     */
    private static final String[] scopes;

    /**
     * True when the constructor got a non-null initializer. When it is false, getFeed sends the
     * app id as source and publishActivity refuses to post.
     */
    private boolean authorized = false;

    /**
     * Client id read from client_secrets.json, sent as the source parameter on timeline requests
     * made without an initializer.
     */
    private String clientId = "";

    /**
     * Shared classifier behind isAuthError and isRetryable.
     */
    private ErrorChecker converter = new ErrorChecker();

    /**
     * Kept so the authorization flow can run its token exchange over the same transport as the API
     * calls.
     */
    private HttpTransport httpTransport;

    static {
        log(Level.INFO, "SinaAdapter插件版本: " + GoogleUtils.VERSION);
        // Class initialization fails with an IllegalStateException unless google-api-client
        // reports exactly the version named in the message. A mismatched library therefore stops
        // this class from loading at all, instead of failing on the first call.
        Preconditions
                .checkState(
                        GoogleUtils.VERSION.equals("1.15.0-rc"),
                        "You are currently running with version %s of google-api-client. You need version 1.15.0-rc of google-api-client to run version 1.15.0-rc of the tinysocial API library.",
                        GoogleUtils.VERSION);
        scopes = new String[] {
            "statuses_to_me_read"
        };
    }

    /**
     * @param transport HTTP交易层处理类
     * @param jsonFactory JSON转换工厂类
     * @param initializer HTTP请求控制器
     */
    public SinaWeiboClient(HttpTransport transport, JsonFactory jsonFactory,
            HttpRequestInitializer initializer) {
        // The anonymous Builder only passes the root URL, an empty service path and the
        // initializer to the superclass. Instances come from ClientBuilder.build, which calls this
        // constructor.
        super(new Builder(transport, jsonFactory, "https://api.weibo.com/2/", "", initializer,
                false) {

            @Override
            public AbstractGoogleJsonClient build() {
                return null;
            }
        });
        this.httpTransport = transport;
        // An initializer is taken to carry the access token, so its presence alone decides the
        // authorized flag.
        this.authorized = initializer != null;
        // The secrets resource must load here, because the result is dereferenced without a null
        // check.
        this.clientId = loadClientSecrets().getDetails().getClientId();
    }

    /**
     * 构造OAuth2授权码流程对象
     * @return AuthorizationCodeFlow, 读取ClientSecrets失败时返回null
     */
    private AuthorizationCodeFlow buildAuthorizationFlow(CredentialStore credentialStore) {
        // Secrets are read again from the classpath on each call; nothing is cached.
        GoogleClientSecrets clientSecrets = loadClientSecrets();
        if (clientSecrets == null) {
            log(Level.SEVERE,
                    "read social app meta failed!, it should be never happends in theory...");
            return null;
        }
        // The access token travels as a query parameter rather than in an Authorization header.
        Credential.AccessMethod accessMethod = BearerToken.queryParameterAccessMethod();
        GenericUrl tokenUrl = new GenericUrl("https://api.weibo.com/oauth2/access_token");
        // The client id and secret are sent as request parameters in the token exchange. The
        // authorization page URL comes from auth_uri in the secrets file.
        ClientParametersAuthentication authentication = new ClientParametersAuthentication(
                clientSecrets.getDetails().getClientId(), clientSecrets.getDetails()
                        .getClientSecret());
        String clientId = clientSecrets.getDetails().getClientId();
        String authorizationServerEncodedUrl = clientSecrets.getDetails().getAuthUri();
        AuthorizationCodeFlow.Builder builder = new AuthorizationCodeFlow.Builder(accessMethod,
                httpTransport, getJsonFactory(), tokenUrl, authentication, clientId,
                authorizationServerEncodedUrl).setScopes(scopes);
        // A null store leaves credentials unpersisted. newAuthorizationFlow always passes null.
        if (credentialStore != null) {
            builder.setCredentialStore(credentialStore);
        }
        return builder.build();
    }

    /**
     * 
     * @param request 新浪微博API请求Request
     * @param actionType 请求获取的内容类型,用于日志
     */
    private <T> T executeRequest(ApiRequest<T> request, String actionType) throws IOException {
        // IOExceptions pass through unchanged, while any other exception is rethrown as an
        // IOException carrying only its message. Callers therefore only ever see one checked
        // exception type.
        T response = null;
        log(Level.INFO, "第1次调用Request.execute()方法发送HTTP请求获取" + actionType);
        try {
            response = request.executeParsed();
            log(Level.INFO, "Request.execute()方法获取" + actionType + "成功");
        } catch (IOException ex) {
            log(Level.SEVERE, "请求发生IO异常" + ex.getClass().toString() + ":" + ex.getMessage()
                    + ",throw上层处理");
            throw ex;
        } catch (Exception ex2) {
            log(Level.SEVERE, "请求发生未知异常" + ex2.getClass().toString() + ":" + ex2.getMessage()
                    + ",转换成IOException throw上层处理");
            throw new IOException(ex2.getMessage());
        }
        return response;
    }

    private String getQueryParam(String httpPath, String paramName) {
        String param = "";
        if (httpPath == null || "".equals(httpPath))
            return param;
        String query = httpPath.substring(httpPath.indexOf("?", 0) + 1, httpPath.length());
        String[] params = query.split("&");
        if (params == null) {
            return param;
        }
        for (String paramStr : params) {
            if (paramStr.startsWith(paramName)) {
                param = paramStr.split("=")[1];
            }
        }
        return param;
    }

    /**
     * Looks up the logger on every call; all messages go to the logger named after this class.
     */
    private static void log(Level level, String string) {
        Logger.getLogger(SinaWeiboClient.class.getName()).log(level, string);
    }

    /**
     * Calls account/get_uid.json for the account the token belongs to. Returns 0 when the parsed
     * response is null, and getPerson reads 0 as "no id".
     */
    private Long fetchUid() throws IOException {
        log(Level.INFO, "获取新浪用户id");
        Uid uid = null;
        uid = (Uid) executeRequest(new GetRequest(this, "GET", "account/get_uid.json", null,
                Uid.class), "Account");

        return (uid != null) ? uid.getUid().longValue() : 0L;
    }

    /**
     * Loads client_secrets.json from this class's package. An IOException is logged and becomes a
     * null return, so each caller sees null on failure.
     */
    private GoogleClientSecrets loadClientSecrets() {
        GoogleClientSecrets clientSecrets = null;
        try {
            clientSecrets = GoogleClientSecrets.load(getJsonFactory(),
                    SinaWeiboClient.class.getResourceAsStream("client_secrets.json"));
        } catch (IOException e) {
            log(Level.SEVERE, "加载ClientSecrets信息失败");
        }
        return clientSecrets;
    }

    private AuthorizationCodeFlow newAuthorizationFlow() {
        return buildAuthorizationFlow(null);
    }

    @Override
    public ActivityFeed getFeed(String uid, String footprint, boolean nextDirect)
            throws IOException {
        // Returns at most 20 statuses from statuses/user_timeline.json. A null or empty uid gives
        // an empty feed without any request.
        log(Level.INFO, "获取新浪用户id=" + uid + "微博");
        ActivityFeed stream = new ActivityFeed();
        if (uid == null || "".equals(uid))
            return stream;
        GetRequest request = new GetRequest(this, "GET", "statuses/user_timeline.json", null,
                StatusesResponse.class);
        request.addParam("uid", uid);
        request.addParam("count", Integer.valueOf(20));

        log(Level.INFO, "参数uid=" + uid + ",参数count=" + 20 + ",参数footprint=" + footprint
                + ",参数since=" + nextDirect);

        // footprint is a status id. With nextDirect it is sent as since_id to ask for newer
        // statuses. Otherwise max_id is set one below it: footprint 1000 sends max_id=999, so that
        // status is not asked for again. A non-numeric footprint throws NumberFormatException
        // here.
        if (footprint != null && !"".equals(footprint)) {
            request.addParam(nextDirect ? "since_id" : "max_id",
                    (nextDirect) ? footprint
                            : String.valueOf(Long.valueOf(footprint).longValue() - 1L));
        }
        // Without an initializer, the app id sent as source is the only credential on the request.
        if (!this.authorized) {
            log(Level.INFO, "没有OAuthToken,采用匿名访问方式");
            request.put("source", this.clientId);
        }
        StatusesResponse _response = (StatusesResponse) executeRequest(request, "Activities");

        stream = StatusConverter.toActivityStream(_response);
        log(Level.INFO, "请求返回微博条数:" + stream.getCount());
        return stream;
    }

    /**
     * Text alone goes to statuses/update.json, and text with imgBytes goes as multipart to the
     * upload host. Both paths need the authorized flag and reject empty content with an
     * IOException before any request is made.
     */
    @Override
    public Activity publishActivity(String content, byte[] imgBytes,
            Map<String, Object> parameters) throws IOException {
        if (!this.authorized) {
            log(Level.SEVERE, "新浪微博插件没有accessToken,不能发布微博!!!");
            throw new IOException("Missing accessToken when calling post feed api");
        }
        Activity activity;
        if (imgBytes == null) {
            if ("".equals(content)) {
                log(Level.SEVERE, "微博内容不能为空");
                throw new IOException("Feed text NOT be null"); // 微博内容不为空
            }
            // The text-only post reuses GetRequest with method POST and an absolute URL.
            GetRequest request = new GetRequest(this, "POST",
                    "https://api.weibo.com/2/statuses/update.json", null, Status.class);

            request.addParam("status", content);
            Status weibo = (Status) executeRequest(request, "Activities");

            activity = StatusConverter.toActivity(weibo);
            log(Level.INFO, activity != null ? activity.toString() : "返回微博是空的");
        } else {

            if ("".equals(content)) {
                log(Level.SEVERE, "微博内容不能为空");
                throw new IOException("Feed text NOT be null"); // 微博内容不为空
            }
            log(Level.INFO, "微博二进制内容不为空");
            // The text is encoded as UTF-8, so non-ASCII characters reach the server intact.
            com.google.api.client.http.ByteArrayContent textPart = new ByteArrayContent(
                    "text/plain", content.getBytes("UTF-8"));
            // The image is labelled image/jpeg whatever format the bytes actually hold.
            com.google.api.client.http.ByteArrayContent imagePart = new ByteArrayContent(
                    "image/jpeg", imgBytes);
            MultipartContent.ContentPart weiboText = new MultipartContent.ContentPart(
                    textPart, "status");
            MultipartContent.ContentPart weiboImg = new MultipartContent.ContentPart(
                    imagePart, "pic", "123aaa");

            MultipartContent multipartContent = new MultipartContent(weiboText, weiboImg);
            // Uploads go to a different host from the client's root URL, hence the absolute URL.
            PostRequest request = new PostRequest(this, "POST",
                    "https://upload.api.weibo.com/2/statuses/upload.json", multipartContent,
                    Status.class);
            // The boundary named here has to match the one MultipartContent writes, or the
            // server cannot split the parts.
            request.getRequestHeaders().setContentType("multipart/form-data; boundary=END_OF_PART");
            log(Level.INFO, "------- 测试Multipart Type in 新浪插件:" + multipartContent.getType());
            // A 120000 ms read timeout, two minutes, gives a large image upload time to finish
            // before the read gives up.
            request.setLongRunning(true);
            request.setReadTimeout(120000);
            Status weibo = (Status) executeRequest(request, "Activities");
            activity = StatusConverter.toActivity(weibo);
            log(Level.INFO, activity != null ? activity.toString() : "返回微博是空的");
        }
        return activity;
    }

    /**
     * "me", in any case and with surrounding whitespace, resolves the current account through
     * fetchUid and returns a Person holding only that id, or an empty id when the uid is 0. A null
     * or empty userId returns a blank Person. Any other id loads users/show.json and converts the
     * User.
     */
    @Override
    public Person getPerson(String userId) throws IOException {
        Person person;
        if (userId != null && userId.trim().toLowerCase().equals("me")) {
            Long newPiSysAccoutId = fetchUid();
            String sinaAccoutId = (newPiSysAccoutId > 0L) ? String.valueOf(newPiSysAccoutId) : "";
            log(Level.INFO, "getSinaAccountId获取的用户id=" + sinaAccoutId);
            person = new Person();
            person.setId(sinaAccoutId);
            return person;
        }
        person = new Person();
        if (userId == null || "".equals(userId))
            return person;
        GetRequest request = new GetRequest(this, "GET", "users/show.json", null, User.class);
        request.addParam("uid", userId);
        User user = (User) executeRequest(request, "Profile");

        person = StatusConverter.toActor(user);
        if (person != null)
            log(Level.INFO, "getProfile获取的用户id=" + person.getId());
        return person;
    }

    @Override
    public String getUserId() {
        // Returns the OAuth2 authorization page URL, not an account id. The URL carries the client
        // id, the scopes and the first redirect URI from client_secrets.json.
        AuthorizationCodeRequestUrl authorizationUrl = newAuthorizationFlow().newAuthorizationUrl()
                .setRedirectUri(loadClientSecrets().getDetails().getRedirectUris().get(0));
        // Asks Weibo for its mobile layout of the login page.
        authorizationUrl.put("display", "mobile");
        return authorizationUrl.build();
    }

    @Override
    public boolean isAuthError(HttpResponseException e) {
        return converter.isTokenError(e);
    }

    @Override
    public OAuthToken getAuthToken(String redirectLocation) throws IOException {
        // The redirect location is the URL the authorization page sent the browser to; its code
        // parameter is the one-time authorization code.
        String authorizeCode = getQueryParam(redirectLocation, "code");
        log(Level.INFO, "授权码AuthorizationCode is " + authorizeCode);
        if (authorizeCode == null || "".equals(authorizeCode)) {

            log(Level.SEVERE, "授权码为空,授权失败");
            throw new IOException("程序发生错误，无法完成授权，请稍后重试");
        }
        AuthorizationCodeFlow authorizationFlow = newAuthorizationFlow();
        // The flow is null only when client_secrets.json could not be read.
        if (authorizationFlow == null) {

            log(Level.SEVERE, "构造AuthorizationCodeFlow对象失败");
            throw new IOException("程序发生错误，无法完成授权，请稍后重试");
        }
        AuthorizationCodeTokenRequest authRequest = authorizationFlow
                .newTokenRequest(authorizeCode);
        if (authRequest == null) {

            log(Level.SEVERE, "构造AuthorizationCodeTokenRequest对象失败");
            throw new IOException("程序发生错误，无法完成授权，请稍后重试");
        }
        // This must be the same first redirect URI that getUserId put in the authorization URL.
        // OAuth2 token endpoints check that the two match.
        authRequest.setRedirectUri(loadClientSecrets().getDetails().getRedirectUris().get(0));
        TokenResponse tokenResponse = null;
        try {
            // Both failure branches turn every error into an IOException with a user-facing
            // message, and keep only the original message.
            tokenResponse = authRequest.execute();
        } catch (IOException e) {

            e.printStackTrace();
            log(Level.SEVERE, "获取TokenResponse发生IOException异常,异常信息" + e.getMessage());
            throw new IOException("通讯异常，无法完成授权,causedBy=" + e.getMessage());
        } catch (Exception e) {

            e.printStackTrace();
            log(Level.SEVERE,
                    "获取TokenResponse发生未知异常,类型" + e.getClass().toString() + ",异常信息" + e.getMessage());
            throw new IOException("通讯异常，无法完成授权,causedBy=" + e.getMessage());
        }
        if (tokenResponse == null) {
            log(Level.SEVERE, "返回TokenResponse为null");
            throw new IOException("通讯异常，无法完成授权");
        }
        log(Level.INFO, "获取TokenResponse成功,时效"
                + tokenResponse.getExpiresInSeconds() + "秒");
        OAuth2Token auth2Token = new OAuth2Token();
        auth2Token.setAccessToken(tokenResponse.getAccessToken());
        // The expiry is the lifetime in seconds reported by the token response, not an absolute
        // time.
        auth2Token.setExpired(tokenResponse.getExpiresInSeconds());
        return auth2Token;
    }

    @Override
    public boolean isAuthorized() {
        return true;
    }

    @Override
    public boolean isRetryable(HttpResponseException e) {
        return converter.isRateLimitError(e);
    }

    @Override
    public String getDomain() {
        return "weibo.com";
    }

    @Override
    public String getDomainName() {
        return "新浪微博";
    }

    /**
     * 
     * A builder for SinaWeiboClient
     */
    public static final class ClientBuilder extends Builder {

        /**
         * Uses the same root URL and empty service path as the constructor's internal builder.
         */
        public ClientBuilder(HttpTransport transport, JsonFactory jsonFactory,
                HttpRequestInitializer initializer) {
            super(transport, jsonFactory, "https://api.weibo.com/2/", "", initializer, false);
        }

        @Override
        public SinaWeiboClient build() {
            return new SinaWeiboClient(this.getTransport(), getJsonFactory(),
                    getHttpRequestInitializer());
        }
    }
}
