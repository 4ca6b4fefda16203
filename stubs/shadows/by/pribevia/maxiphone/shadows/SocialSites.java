/*
 * Answers the three sites' OAuth and posting endpoints from state held in memory by one instance.
 * install puts a SocialAdapterFactory built on that instance into the factory's static instance
 * field. Each request goes from buildRequest through answer to the handler for its host, which
 * checks the token or signature and then reads or adds posts. install or reset discards all users,
 * tokens and posts.
 */
package by.pribevia.maxiphone.shadows;

import com.google.api.client.auth.oauth.OAuthHmacSigner;
import com.google.api.client.auth.oauth.OAuthParameters;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.escape.CharEscapers;
import com.huawei.rcs.social.client.cache.SocialAdapterFactory;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stands in for the three social sites of the plug-ins: Facebook's Graph API (OAuth 2, token in
 * the query), Twitter's REST API (OAuth 1.0a, signed requests) and Sina Weibo's API v2 (OAuth 2).
 * It sits at the HTTP layer their clients use, google-http-client's HttpTransport (the library's
 * MockHttpTransport, each request answered here from what the client sends); install() gives it
 * to SocialAdapterFactory, whose single instance holds the transport every social client is built
 * with. Each site keeps the apps registered with it (the app's client_secrets.json, as its
 * developer entered them there), its users, the codes and tokens it issued and the posts.
 * signIn plays the site's sign-in page that the connector's WebView opens: the user signs in and
 * the page redirects to the app's completion URL. postAs plays a post made on the site itself.
 */
public class SocialSites extends MockHttpTransport {
    private static SocialSites current;

    private final JsonFactory json = new GsonFactory();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Site> sites = new HashMap<String, Site>();
    private long nextId = 1000001;

    private static final class Site {
        /** client id -> client secret, redirect URI */
        final Map<String, String[]> apps = new HashMap<String, String[]>();
        final Map<String, Long> users = new LinkedHashMap<String, Long>();
        final List<Post> posts = new ArrayList<Post>();
        /** authorization code or request token -> grant */
        final Map<String, Grant> grants = new HashMap<String, Grant>();
        /** access token -> grant (user 0: an app token) */
        final Map<String, Grant> tokens = new HashMap<String, Grant>();
    }

    private static final class Grant {
        String clientId;
        String redirectUri;
        String secret;
        String verifier;
        long user;
    }

    private static final class Post {
        long id;
        long user;
        String text;
        long created;
    }

    private SocialSites() {
        register("facebook.com", "facebook");
        register("twitter.com", "twitter");
        register("weibo.com", "sina");
    }

    /** The sites from now on answer the social clients; their state starts empty. */
    public static synchronized SocialSites install() {
        current = new SocialSites();
        SocialAdapterFactory factory = ReflectionHelpers.callConstructor(SocialAdapterFactory.class,
                ClassParameter.from(HttpTransport.class, current),
                ClassParameter.from(JsonFactory.class, current.json));
        ReflectionHelpers.setStaticField(SocialAdapterFactory.class, "instance", factory);
        return current;
    }

    public static synchronized void reset() {
        current = null;
        ReflectionHelpers.setStaticField(SocialAdapterFactory.class, "instance", null);
    }

    /** The app's registration with a site: what its developer entered there. */
    private void register(String domain, String module) {
        Site site = new Site();
        sites.put(domain, site);
        try {
            GoogleClientSecrets secrets = GoogleClientSecrets.load(json, new InputStreamReader(
                    SocialSites.class.getResourceAsStream("/com/huawei/rcs/social/" + module + "/client_secrets.json"), "UTF-8"));
            site.apps.put(secrets.getDetails().getClientId(), new String[] {
                secrets.getDetails().getClientSecret(), secrets.getDetails().getRedirectUris().get(0)});
        } catch (Exception e) {
            // an app that is not registered is refused by the site
        }
    }

    /**
     * The site's sign-in page at the given address (the authorization URL the app opened): the
     * user signs in and allows the app; answers the address the page redirects to.
     */
    public synchronized String signIn(String pageUrl, String userName) {
        GenericUrl page = new GenericUrl(pageUrl);
        String domain = domainOf(page.getHost());
        Site site = sites.get(domain);
        // Unlike the real sites, sign-in takes no password, and a user name not seen before on
        // this site becomes a new user there.
        long user = user(site, userName);
        if ("twitter.com".equals(domain)) {
            Grant grant = site.grants.get((String) page.getFirst("oauth_token"));
            if (grant == null) {
                throw new IllegalStateException("the sign-in page has no valid request token");
            }
            grant.user = user;
            grant.verifier = newToken();
            return grant.redirectUri + "?oauth_token=" + page.getFirst("oauth_token") + "&oauth_verifier=" + grant.verifier;
        }
        String clientId = (String) page.getFirst("client_id");
        String redirect = (String) page.getFirst("redirect_uri");
        String[] app = site.apps.get(clientId);
        if (app == null || !app[1].equals(redirect) || !"code".equals(page.getFirst("response_type"))) {
            throw new IllegalStateException("the site refuses the sign-in request " + pageUrl);
        }
        Grant grant = new Grant();
        grant.clientId = clientId;
        grant.redirectUri = redirect;
        grant.user = user;
        String code = newToken();
        site.grants.put(code, grant);
        return redirect + "?code=" + code;
    }

    /** A post the user makes on the site itself. */
    public synchronized void postAs(String domain, String userName, String text) {
        Site site = sites.get(domain);
        addPost(site, user(site, userName), text);
    }

    /** The texts the user has posted on the site, newest first. */
    public synchronized List<String> postsOf(String domain, String userName) {
        Site site = sites.get(domain);
        List<String> texts = new ArrayList<String>();
        for (Post p : timeline(site, user(site, userName), null, null)) {
            texts.add(p.text);
        }
        return texts;
    }

    /**
     * Users and posts on all three sites draw ids from one shared counter, so an id is never
     * repeated within an install: the first user named gets 1000001, and that user's first post
     * gets 1000002.
     */
    private long user(Site site, String name) {
        Long id = site.users.get(name);
        if (id == null) {
            id = nextId++;
            site.users.put(name, id);
        }
        return id;
    }

    private String nameOf(Site site, long user) {
        for (Map.Entry<String, Long> e : site.users.entrySet()) {
            if (e.getValue() == user) {
                return e.getKey();
            }
        }
        return null;
    }

    private Post addPost(Site site, long user, String text) {
        Post p = new Post();
        p.id = nextId++;
        p.user = user;
        p.text = text;
        // a new post is never older than the newest one: the clients page by time and by id
        p.created = site.posts.isEmpty() ? System.currentTimeMillis()
                : Math.max(System.currentTimeMillis(), site.posts.get(0).created + 1000);
        site.posts.add(0, p);
        return p;
    }

    /** The user's posts, newest first, newer than since / not newer than until (ids or times). */
    private List<Post> timeline(Site site, long user, Long sinceExclusive, Long untilInclusive) {
        List<Post> list = new ArrayList<Post>();
        for (Post p : site.posts) {
            if (p.user == user && (sinceExclusive == null || p.id > sinceExclusive)
                    && (untilInclusive == null || p.id <= untilInclusive)) {
                list.add(p);
            }
        }
        return list;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String domainOf(String host) {
        if (host.endsWith("facebook.com")) {
            return "facebook.com";
        }
        if (host.endsWith("twitter.com")) {
            return "twitter.com";
        }
        if (host.endsWith("weibo.com")) {
            return "weibo.com";
        }
        return null;
    }

    @Override
    public LowLevelHttpRequest buildRequest(final String method, final String url) {
        return new MockLowLevelHttpRequest(url) {
            @Override
            public LowLevelHttpResponse execute() throws IOException {
                return answer(method, url, this);
            }
        };
    }

    private synchronized LowLevelHttpResponse answer(String method, String url, MockLowLevelHttpRequest request)
            throws IOException {
        GenericUrl u = new GenericUrl(url);
        Map<String, String> params = new HashMap<String, String>();
        for (String key : u.keySet()) {
            params.put(key, String.valueOf(u.getFirst(key)));
        }
        readBody(request, params);
        String domain = domainOf(u.getHost());
        Site site = domain == null ? null : sites.get(domain);
        if (site == null) {
            return reply(404, "text/plain", "no such host: " + u.getHost());
        }
        String path = u.getRawPath();
        if ("facebook.com".equals(domain)) {
            return facebook(site, method, path, params);
        }
        if ("twitter.com".equals(domain)) {
            return twitter(site, method, url, path, params, request.getFirstHeaderValue("Authorization"));
        }
        return weibo(site, method, path, params);
    }

    /** Form fields of a url-encoded body, parts of a multipart one. */
    private void readBody(MockLowLevelHttpRequest request, Map<String, String> params) throws IOException {
        if (request.getStreamingContent() == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        request.getStreamingContent().writeTo(out);
        String body = out.toString("UTF-8");
        String type = request.getContentType() == null ? "" : request.getContentType();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String field : body.split("&")) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    params.put(CharEscapers.decodeUri(field.substring(0, eq)), CharEscapers.decodeUri(field.substring(eq + 1)));
                }
            }
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : body.split(boundary)) {
                int headerEnd = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (headerEnd > 0 && name > 0 && name < headerEnd) {
                    String field = part.substring(name + 6, part.indexOf('"', name + 6));
                    String value = part.substring(headerEnd + 4);
                    params.put(field, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
                }
            }
        }
    }

    private MockLowLevelHttpResponse reply(int status, String type, String body) {
        return new MockLowLevelHttpResponse().setStatusCode(status).setContentType(type).setContent(body);
    }

    private MockLowLevelHttpResponse json(int status, Object body) throws IOException {
        return reply(status, "application/json; charset=UTF-8", json.toString(body));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String time(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** An OAuth 2 token exchange: the code must have been issued to this app for this redirect. */
    private Grant redeemCode(Site site, Map<String, String> p) {
        String[] app = site.apps.get(p.get("client_id"));
        Grant grant = site.grants.get(p.get("code"));
        if (app == null || !app[0].equals(p.get("client_secret")) || !"authorization_code".equals(p.get("grant_type"))
                || grant == null || !grant.clientId.equals(p.get("client_id"))
                || !grant.redirectUri.equals(p.get("redirect_uri"))) {
            return null;
        }
        site.grants.remove(p.get("code"));
        return grant;
    }

    // Facebook Graph API

    private LowLevelHttpResponse facebook(Site site, String method, String path, Map<String, String> p)
            throws IOException {
        if (path.equals("/oauth/access_token")) {
            String token = newToken();
            if ("client_credentials".equals(p.get("grant_type"))) {
                String[] app = site.apps.get(p.get("client_id"));
                if (app == null || !app[0].equals(p.get("client_secret"))) {
                    return facebookError("Error validating client secret.");
                }
                site.tokens.put(token, new Grant());
                return reply(200, "text/plain; charset=UTF-8", "access_token=" + token);
            }
            Grant grant = redeemCode(site, p);
            if (grant == null) {
                return facebookError("Invalid verification code format.");
            }
            site.tokens.put(token, grant);
            // The stub reports an expiry but never checks it: a token it issues stays valid until
            // the next install or reset, whereas real Facebook access tokens expire.
            return reply(200, "text/plain; charset=UTF-8", "access_token=" + token + "&expires=5183999");
        }
        Grant grant = site.tokens.get(p.get("access_token"));
        if (grant == null) {
            return facebookError("An active access token must be used to query information about the current user.");
        }
        String[] segments = path.substring(1).split("/");
        String first = "me".equals(segments[0]) ? String.valueOf(grant.user) : segments[0];
        if (!first.matches("\\d+(_\\d+)?")) {
            return facebookError("(#803) Some of the aliases you requested do not exist: " + first);
        }
        if (segments.length == 2 && "feed".equals(segments[1]) && "POST".equals(method)) {
            if (grant.user == 0 || !first.equals(String.valueOf(grant.user)) || p.get("message") == null) {
                return facebookError("(#200) The user hasn't authorized the application to perform this action");
            }
            Post post = addPost(site, grant.user, p.get("message"));
            return json(200, map("id", grant.user + "_" + post.id));
        }
        if (segments.length == 2 && "posts".equals(segments[1]) && "GET".equals(method) && first.indexOf('_') < 0) {
            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            Long since = p.get("since") == null ? null : DateTime.parseRfc3339(p.get("since")).getValue();
            Long until = p.get("until") == null ? null : DateTime.parseRfc3339(p.get("until")).getValue();
            int limit = p.get("limit") == null ? 25 : Integer.parseInt(p.get("limit"));
            for (Post post : timeline(site, Long.parseLong(first), null, null)) {
                if ((since == null || post.created / 1000 > since / 1000)
                        && (until == null || post.created / 1000 <= until / 1000) && data.size() < limit) {
                    data.add(facebookPost(site, post));
                }
            }
            return json(200, map("data", data));
        }
        if (segments.length == 1 && "GET".equals(method)) {
            int underscore = first.indexOf('_');
            for (Post post : site.posts) {
                if (underscore > 0 && first.equals(post.user + "_" + post.id)) {
                    return json(200, facebookPost(site, post));
                }
            }
            String name = underscore > 0 ? null : nameOf(site, Long.parseLong(first));
            if (name == null) {
                return facebookError("(#803) Some of the aliases you requested do not exist: " + first);
            }
            return json(200, map("id", first, "name", name, "link", "https://www.facebook.com/" + first,
                    "picture", map("data", map("url", "https://graph.facebook.com/" + first + "/picture"))));
        }
        return facebookError("Unknown path components: " + path);
    }

    private Map<String, Object> facebookPost(Site site, Post post) {
        return map("id", post.user + "_" + post.id,
                "from", map("id", String.valueOf(post.user), "name", nameOf(site, post.user)),
                "message", post.text,
                "created_time", time(post.created, "yyyy-MM-dd'T'HH:mm:ssXXX"),
                "privacy", map("value", "EVERYONE"),
                "type", "status",
                "status_type", "mobile_status_update");
    }

    private LowLevelHttpResponse facebookError(String message) throws IOException {
        return json(400, map("error", map("message", message, "type", "OAuthException", "code", 190)));
    }

    // Twitter REST API with OAuth 1.0a

    private LowLevelHttpResponse twitter(Site site, String method, String url, String path, Map<String, String> p,
            String authorization) throws IOException {
        Map<String, String> oauth = new HashMap<String, String>();
        if (authorization != null && authorization.startsWith("OAuth ")) {
            for (String field : authorization.substring(6).split(",")) {
                String[] kv = field.trim().split("=", 2);
                if (kv.length == 2) {
                    oauth.put(kv[0], CharEscapers.decodeUri(kv[1].replace("\"", "")));
                }
            }
        }
        String[] app = site.apps.get(oauth.get("oauth_consumer_key"));
        if (app == null) {
            return twitterError(401, 32, "Could not authenticate you.");
        }
        String token = oauth.get("oauth_token");
        if (path.equals("/oauth/request_token")) {
            // The stub checks only the signature and the callback here and in the branches below;
            // it keeps no record of oauth_nonce and sets no limit on the age of oauth_timestamp,
            // whereas Twitter refuses requests whose timestamp is too far from its clock.
            if (!signed(method, url, oauth, app[0], null) || !app[1].equals(oauth.get("oauth_callback"))) {
                return twitterError(401, 32, "Could not authenticate you.");
            }
            Grant grant = new Grant();
            grant.clientId = oauth.get("oauth_consumer_key");
            grant.redirectUri = oauth.get("oauth_callback");
            grant.secret = newToken();
            String requestToken = newToken();
            site.grants.put(requestToken, grant);
            return reply(200, "text/html; charset=utf-8", "oauth_token=" + requestToken + "&oauth_token_secret="
                    + grant.secret + "&oauth_callback_confirmed=true");
        }
        if (path.equals("/oauth/access_token")) {
            Grant grant = site.grants.get(token);
            if (grant == null || grant.verifier == null || !grant.verifier.equals(oauth.get("oauth_verifier"))
                    || !signed(method, url, oauth, app[0], grant.secret)) {
                return twitterError(401, 89, "Invalid or expired token.");
            }
            site.grants.remove(token);
            Grant access = new Grant();
            access.clientId = grant.clientId;
            access.user = grant.user;
            access.secret = newToken();
            String accessToken = grant.user + "-" + newToken();
            site.tokens.put(accessToken, access);
            return reply(200, "text/html; charset=utf-8", "oauth_token=" + accessToken + "&oauth_token_secret="
                    + access.secret + "&user_id=" + grant.user + "&screen_name=" + nameOf(site, grant.user));
        }
        Grant grant = site.tokens.get(token);
        if (grant == null || !signed(method, url, oauth, app[0], grant.secret)) {
            return twitterError(401, 89, "Invalid or expired token.");
        }
        if (path.endsWith("/account/verify_credentials.json")) {
            return json(200, twitterUser(site, grant.user));
        }
        if (path.equals("/1.1/statuses/user_timeline.json")) {
            long user = p.get("id") != null ? Long.parseLong(p.get("id")) : grant.user;
            Long since = p.get("since_id") == null ? null : Long.valueOf(p.get("since_id"));
            Long max = p.get("max_id") == null ? null : Long.valueOf(p.get("max_id"));
            int count = p.get("count") == null ? 20 : Integer.parseInt(p.get("count"));
            List<Map<String, Object>> tweets = new ArrayList<Map<String, Object>>();
            for (Post post : timeline(site, user, since, max)) {
                if (tweets.size() < count) {
                    tweets.add(tweet(site, post));
                }
            }
            return json(200, tweets);
        }
        if (path.equals("/1.1/statuses/update.json") && "POST".equals(method)) {
            if (p.get("status") == null || p.get("status").length() == 0) {
                return twitterError(403, 170, "Missing required parameter: status.");
            }
            return json(200, tweet(site, addPost(site, grant.user, p.get("status"))));
        }
        return twitterError(404, 34, "Sorry, that page does not exist.");
    }

    /** Checks the request's HMAC-SHA1 signature with the app's and the token's secrets. */
    private boolean signed(String method, String url, Map<String, String> oauth, String clientSecret, String tokenSecret) {
        OAuthParameters check = new OAuthParameters();
        check.callback = oauth.get("oauth_callback");
        check.consumerKey = oauth.get("oauth_consumer_key");
        check.nonce = oauth.get("oauth_nonce");
        check.signatureMethod = oauth.get("oauth_signature_method");
        check.timestamp = oauth.get("oauth_timestamp");
        check.token = oauth.get("oauth_token");
        check.verifier = oauth.get("oauth_verifier");
        check.version = oauth.get("oauth_version");
        OAuthHmacSigner signer = new OAuthHmacSigner();
        signer.clientSharedSecret = clientSecret;
        signer.tokenSharedSecret = tokenSecret;
        check.signer = signer;
        try {
            check.computeSignature(method, new GenericUrl(url));
        } catch (GeneralSecurityException e) {
            return false;
        }
        return "HMAC-SHA1".equals(check.signatureMethod) && check.signature.equals(oauth.get("oauth_signature"));
    }

    private Map<String, Object> twitterUser(Site site, long user) {
        return map("id", user, "screen_name", nameOf(site, user),
                "profile_image_url", "https://pbs.twimg.com/profile_images/" + user + "/normal.png");
    }

    private Map<String, Object> tweet(Site site, Post post) {
        return map("id", post.id, "created_at", time(post.created, "EEE MMM dd HH:mm:ss Z yyyy"),
                "text", post.text, "entities", map(), "user", twitterUser(site, post.user));
    }

    private LowLevelHttpResponse twitterError(int status, int code, String message) throws IOException {
        List<Object> errors = new ArrayList<Object>();
        errors.add(map("message", message, "code", code));
        return json(status, map("errors", errors));
    }

    // Sina Weibo API v2 with OAuth 2

    private LowLevelHttpResponse weibo(Site site, String method, String path, Map<String, String> p)
            throws IOException {
        if (path.equals("/oauth2/access_token")) {
            Grant grant = redeemCode(site, p);
            if (grant == null) {
                return weiboError(400, 21325, "invalid_grant", path);
            }
            String token = newToken();
            site.tokens.put(token, grant);
            return json(200, map("access_token", token, "expires_in", 157679999, "remind_in", "157679999",
                    "uid", String.valueOf(grant.user)));
        }
        Grant grant = site.tokens.get(p.get("access_token"));
        boolean anonymous = grant == null && site.apps.containsKey(p.get("source"));
        if (grant == null && !anonymous) {
            return weiboError(403, 21301, "auth faild!", path);
        }
        if (path.equals("/2/account/get_uid.json") && grant != null) {
            return json(200, map("uid", grant.user));
        }
        if (path.equals("/2/users/show.json")) {
            long user = p.get("uid") != null && p.get("uid").matches("\\d+") ? Long.parseLong(p.get("uid")) : 0;
            if (nameOf(site, user) == null) {
                return weiboError(400, 20003, "User does not exists!", path);
            }
            return json(200, weiboUser(site, user));
        }
        if (path.equals("/2/statuses/user_timeline.json")) {
            long user = p.get("uid") != null ? Long.parseLong(p.get("uid")) : grant.user;
            Long since = p.get("since_id") == null ? null : Long.valueOf(p.get("since_id"));
            Long max = p.get("max_id") == null ? null : Long.valueOf(p.get("max_id"));
            int count = p.get("count") == null ? 20 : Integer.parseInt(p.get("count"));
            List<Map<String, Object>> statuses = new ArrayList<Map<String, Object>>();
            for (Post post : timeline(site, user, since, max)) {
                if (statuses.size() < count) {
                    statuses.add(weiboStatus(site, post));
                }
            }
            return json(200, map("statuses", statuses, "total_number", statuses.size()));
        }
        if (path.equals("/2/statuses/update.json") && "POST".equals(method) && grant != null) {
            if (p.get("status") == null || p.get("status").length() == 0) {
                return weiboError(400, 20008, "content is null!", path);
            }
            return json(200, weiboStatus(site, addPost(site, grant.user, p.get("status"))));
        }
        return weiboError(404, 10014, "request api not found!", path);
    }

    private Map<String, Object> weiboUser(Site site, long user) {
        return map("id", user, "screen_name", nameOf(site, user),
                "profile_image_url", "https://tvax1.sinaimg.cn/crop.0.0.50.50/" + user + ".jpg");
    }

    private Map<String, Object> weiboStatus(Site site, Post post) {
        return map("id", post.id, "created_at", time(post.created, "EEE MMM dd HH:mm:ss Z yyyy"),
                "text", post.text, "user", weiboUser(site, post.user));
    }

    private LowLevelHttpResponse weiboError(int status, int code, String error, String path) throws IOException {
        return json(status, map("error", error, "error_code", code, "request", path));
    }
}
