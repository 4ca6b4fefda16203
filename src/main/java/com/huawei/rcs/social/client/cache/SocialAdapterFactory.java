/*
 * Builds one shared HTTP transport and Gson JSON factory and uses them to create per-domain social
 * clients, their OAuth request initializers and their bundled logos. getInstance creates the
 * singleton on first use and reads useProxy and the proxy settings at that moment. createAdapter
 * then picks a client builder by domain string and hands it the transport, the JSON factory and an
 * initializer from createInitializer. Domains are matched against the three strings in
 * SupportedDomains, and createAdapter returns null for any other.
 */
package com.huawei.rcs.social.client.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.api.client.auth.oauth.OAuthHmacSigner;
import com.google.api.client.auth.oauth.OAuthParameters;
import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.huawei.rcs.social.service.SocialService;
import com.huawei.rcs.social.token.OAuth1Token;
import com.huawei.rcs.social.token.OAuth2Token;
import com.huawei.rcs.social.token.OAuthToken;
import com.huawei.rcs.social.facebook.FacebookClient;
import com.huawei.rcs.social.sina.SinaWeiboClient;
import com.huawei.rcs.social.twitter.TwitterAdapter;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.GeneralSecurityException;

/**
 * 微博API对象的工厂类
 * 
 */
public class SocialAdapterFactory {

	/**
	 * Created lazily by getInstance and never reset, so proxy changes made after the first call do
	 * not reach the transport.
	 */
	private static SocialAdapterFactory instance = null;


	/**
	 * Also read on every call of AsyncImageLoader.openConnection.
	 */
	public static boolean useProxy = false;

	/**
	 * proxy host
	 */
	public static String proxyHost = "10.70.109.108";

	/**
	 * 代理服务器端口
	 */
	public static int proxyPort = 4562;

	public interface SupportedDomains {
		/**
		 * The same strings are compared literally in getLogo and createAdapter.
		 */
		public static final String[] DOMAINS = new String[] { "weibo.com", // 新浪微博
				"twitter.com", // twitter
				"facebook.com", // facebook
		};
	}

	private HttpTransport transport = null;
	private JsonFactory jsonFactory = null;

	private SocialAdapterFactory(HttpTransport transport, JsonFactory jsonFactory) {
		this.transport = transport;
		this.jsonFactory = jsonFactory;
	}

	/**
	 * 单例模式实现<br>
	 * 属性：HttpTransport ，JsonFactory 使用单例
	 * 
	 * @return 工厂对象
	 */
	public static SocialAdapterFactory getInstance() {
		if (instance == null) {
			HttpTransport transport = null;
			try {
				if (useProxy) {
					// Both branches install the hostname verifier and SSL socket factory from
					// SslSupport, and only the proxy differs.
					transport = new NetHttpTransport.Builder().setHostnameVerifier(SslSupport.getHostnameVerifier())
							.setSslSocketFactory(SslSupport.getSslContext().getSocketFactory())
							.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort))).build();
				} else {
					transport = new NetHttpTransport.Builder().setHostnameVerifier(SslSupport.getHostnameVerifier())
							.setSslSocketFactory(SslSupport.getSslContext().getSocketFactory()).build();
				}
			} catch (GeneralSecurityException e) {
				// On failure the transport stays null but the instance is still cached, so every
				// later createAdapter call throws IllegalArgumentException.
				Log.e("SocialAdapterFactory", "initializing http transprant failed , caused=" + e.getMessage());
			}
			instance = new SocialAdapterFactory(transport, new GsonFactory());
		}
		return instance;
	}
	
	public static enum LogoStyle {
		COLOR, GRAY,SMALL
	};
	
	public Bitmap getDefaultLogo(String domain)
	{
		return getLogo(domain,LogoStyle.GRAY);
	}
	
	public Bitmap getColorLogo(String domain)
	{
		return getLogo(domain,LogoStyle.COLOR);
	}
	public Bitmap getSmallLogo(String domain)
	{
		return getLogo(domain,LogoStyle.SMALL);
	}
	
	public Bitmap getLogo(String domain,LogoStyle style)
	{
		Class<?> adapterClazz = null;
		if (domain.equals("weibo.com")) {
			adapterClazz = SinaWeiboClient.class;
		} else if (domain.equals("twitter.com")) {
			adapterClazz = TwitterAdapter.class;
		} else if (domain.equals("facebook.com")) {
			adapterClazz = FacebookClient.class;
		} 
		
		// domain must be one of the three supported strings, because adapterClazz stays null for
		// any other.
		String modulePackage = adapterClazz.getPackage().getName();
		// The logo is a classpath resource next to the client class; for example, a class in
		// package a.b.c with GRAY resolves to a/b/c/logo_gray.png.
		String logoImagePath = modulePackage.replace(".", "/");

		if (style == LogoStyle.GRAY) {
			logoImagePath += "/logo_gray.png";
		} else if (style == LogoStyle.COLOR) {
			logoImagePath += "/logo_color.png";

		} else if (style == LogoStyle.SMALL) {
			logoImagePath += "/logo_small_color.png";

		}
		InputStream is = adapterClazz.getClassLoader().getResourceAsStream(logoImagePath);
		if (is != null) {
			return BitmapFactory.decodeStream(is);
		} else {
			return null;
		}
	}

	/**
	 * 根据授权token对象创建对应的Google Http请求的初始化器<br>
	 * 工厂使用凭证对象初始化进行的请求
	 * 
	 * @param aToken
	 *            token对象
	 * @return Google API客户端组件使用的接口
	 */
	public HttpRequestInitializer createInitializer(OAuthToken aToken) {
		HttpRequestInitializer initializer = null;
		if (aToken != null) {
			// The type string picks the token subclass to cast to, and an unknown type or a null
			// token yields a null initializer.
			if (aToken.getType().equals("type_oauth_2")) {
				OAuth2Token token = (OAuth2Token) aToken;
				// OAuth 2 tokens are sent as an access_token query parameter rather than an
				// Authorization header.
				initializer = new Credential(BearerToken.queryParameterAccessMethod()).setAccessToken(token
						.getAccessToken());
			} else if (aToken.getType().equals("type_oauth_1")) {
				OAuth1Token token = (OAuth1Token) aToken;
				OAuthParameters initializer2 = new OAuthParameters();
				OAuthHmacSigner signer = new OAuthHmacSigner();
				// OAuth 1 requests are signed with HMAC using the token secret, and the token
				// value goes into the request parameters.
				signer.tokenSharedSecret = token.getTokenSecret();
				initializer2.signer = signer;
				initializer2.token = token.getToken();
				initializer = initializer2;
			}
		}
		return initializer;
	}

	/**
	 * 创建指定域对应的具体微博客户端的SDK使用的API包装器<br>
	 * 
	 * @param domain
	 *            域名称
	 * @param token
	 *            进行此次请求的凭证
	 * @return 微博客户端SDK适配器对象
	 * @throws IllegalArgumentException
	 *             如果HTTP传输对象为NULL
	 */
	public SocialService createAdapter(String domain, OAuthToken token) throws IllegalArgumentException {
		SocialService adapter = null;
		HttpRequestInitializer initializer = createInitializer(token);
		// Checked after the initializer is built, so a null transport fails here before any client
		// builder sees it.
		if (transport == null) {
			throw new IllegalArgumentException("HttpTransport can't be NULL");
		}
		if (domain.equals("weibo.com")) {
			adapter = new SinaWeiboClient.ClientBuilder(transport, jsonFactory, initializer).build();
		} else if (domain.equals("twitter.com")) {
			adapter = new TwitterAdapter.TwitterAdapterBuilder(transport, jsonFactory, initializer).build();
		} else if (domain.equals("facebook.com")) {
			adapter = new FacebookClient.FacebookClientBuilder(transport, jsonFactory, initializer).build();
		}
		// Unsupported domains return null after this warning instead of throwing.
		if (adapter == null) {
			Log.w("SocialFactory",
					"Can't find the request domain's adapter plugin instance, please check the domain information , domain="
							+ domain);
		}
		return adapter;
	}

	/**
	 * Get the JSON conversion factory
	 * 
	 * @return
	 */
	public JsonFactory getJsonFactory() {
		// The same Gson-based factory is used by CacheUtils to read and write cached objects.
		return jsonFactory;
	}
	
}
