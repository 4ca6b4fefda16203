package com.huawei.rcs.social.client.cache;

import java.security.GeneralSecurityException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * TLS settings for the social sites' HTTP transport (SocialAdapterFactory): the platform's
 * hostname check and a TLS context over the platform's trusted certificates.
 */
public class SslSupport {

	/**
	 * This is the process-wide default verifier, so any
	 * HttpsURLConnection.setDefaultHostnameVerifier call made elsewhere also applies here.
	 */
	public static HostnameVerifier getHostnameVerifier() {
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}

	public static SSLContext getSslContext() throws GeneralSecurityException {
		SSLContext context = SSLContext.getInstance("TLS");
		// With null managers and a null random source, init uses the platform defaults: no client
		// key, the system's trusted CAs and the default SecureRandom.
		context.init(null, null, null);
		return context;
	}
}
