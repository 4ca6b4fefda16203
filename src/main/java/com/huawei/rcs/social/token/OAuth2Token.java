/*
 * An OAuthToken map preset with the OAuth 2 type, keeping the access token under accessToken and
 * an expiry value under expired.
 */
package com.huawei.rcs.social.token;

public class OAuth2Token extends OAuthToken
{
    
    private static final long serialVersionUID = 1L;
    
    public static final String ACCESS_TOKEN = "accessToken";
    
    public static final String EXPIRED = "expired";
    
    public OAuth2Token()
    {
        put(OAuthToken.TYPE, OAuthToken.TYPE_OAUTH_2);
    }
    
    public OAuth2Token(String accessToken)
    {
        put(ACCESS_TOKEN, accessToken);
        put(OAuthToken.TYPE, OAuthToken.TYPE_OAUTH_2);
    }
    
    public String getAccessToken()
    {
        return (String)get(ACCESS_TOKEN);
    }
    
    public void setExpired(Long expired)
    {
        put(EXPIRED, expired);
    }

    public void setAccessToken(String accessToken)
    {
        put(ACCESS_TOKEN, accessToken);
    }
    
    /**
     * Returns 0 when no expiry key is present; a key that is present with a null value gives null.
     */
    public Long getExpired()
    {
        if (this.containsKey(EXPIRED))
        {
            return (Long)get(EXPIRED);
        }
        return 0L;
    }


}
