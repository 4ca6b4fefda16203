/*
 * An OAuthToken map preset with the OAuth 1 type. It stores the token and the token secret under
 * the keys token and tokenSecret, so both round-trip through OAuthToken's key=value text form.
 */
package com.huawei.rcs.social.token;

public class OAuth1Token extends OAuthToken
{
    
    private static final long serialVersionUID = 1L;
    
    public static final String TOKEN = "token";
    
    public static final String TOKEN_SECRET = "tokenSecret";
    
    public OAuth1Token()
    {
        put(OAuthToken.TYPE, OAuthToken.TYPE_OAUTH_1);
    }
    
    public String getToken()
    {
        return (String)get(TOKEN);
    }
    
    public void setToken(String token)
    {
        put(TOKEN, token);
    }
    
    public String getTokenSecret()
    {
        return (String)get(TOKEN_SECRET);
    }
    
    public void setTokenSecret(String tokenSecret)
    {
        put(TOKEN_SECRET, tokenSecret);
    }
    
}
