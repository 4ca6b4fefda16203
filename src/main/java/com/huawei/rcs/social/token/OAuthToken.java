/*
 * Stores an OAuth credential as a string-keyed map and converts it to and from a flat text form of
 * comma-separated key=value pairs. parse chooses the subclass from the tokenType entry: the OAuth
 * 1 type gives OAuth1Token, and any other value gives OAuth2Token. Input without tokenType gives
 * null. The same text is what a Connection keeps as its credentialToken.
 */
package com.huawei.rcs.social.token;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OAuthToken extends HashMap<String, Object>
{
    
    private static final long serialVersionUID = 1L;
    
    public static final String TYPE = "tokenType";
    
    public static final String TYPE_OAUTH_1 = "type_oauth_1";
    
    public static final String TYPE_OAUTH_2 = "type_oauth_2";
    
    /**
     * Example: "tokenType=type_oauth_2,accessToken=abc" yields an OAuth2Token with accessToken
     * "abc", and every value is stored as a String. An item with no equals sign throws inside the
     * try; the error is logged and the result becomes null.
     */
    public static OAuthToken parse(String tokenString)
    {
        
        OAuthToken authToken = null;
        if (tokenString == null || "".equals(tokenString))
        {
            return null;
        }
        
        try
        {
            Map<String, String> values = new HashMap<String, String>();
            
            for (String item : tokenString.split(","))
            {
                String[] keyValuePair = item.split("=");
                
                if (keyValuePair[0].equals(TYPE))
                {
                    if (keyValuePair[1].equals(TYPE_OAUTH_1))
                    {
                        authToken = new OAuth1Token();
                    }
                    else
                    {
                        authToken = new OAuth2Token();
                    }
                }
                
                // Every pair, tokenType included, is collected first and copied in after the loop,
                // so pairs that come before the tokenType item are kept too.
                values.put(keyValuePair[0], keyValuePair[1]);
            }
            
            if (authToken != null)
            {
                // This also overwrites the type set by the subclass constructor with the parsed
                // string, so an unknown type such as x yields an OAuth2Token whose getType returns
                // x.
                authToken.putAll(values);
            }
            else
            {
                Logger.getLogger(OAuthToken.class.getName()).log(Level.INFO, "----------- tokenString has no valid oauth type infomation");
            }
            
        }
        catch (Exception e)
        {
            Logger.getLogger(OAuthToken.class.getName()).log(Level.SEVERE, "----------- tokenString convert to OAuthToken object exception: " + e.getMessage());
            authToken = null;
        }

        return authToken;
    }

    /**
     * Logs an error for a missing or unknown type but still returns the stored value, which may be
     * null.
     */
    public String getType()
    {
        String token_type = (String)get(TYPE);
        if (token_type == null || (!token_type.equals(OAuthToken.TYPE_OAUTH_1) && !token_type.equals(OAuthToken.TYPE_OAUTH_2) ))
        {
            Logger.getLogger(OAuthToken.class.getName()).log(Level.SEVERE, "authToken  of "+ token_type+ " is support it yet!");
        }
        return token_type;
    }

    /**
     * Writes entries in the HashMap's iteration order, which is unspecified, separated by commas
     * with none trailing; a null value throws here, since toString is called on each value.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        
        Iterator<Entry<String, Object>> it = this.entrySet().iterator();
        while (it.hasNext())
        {
            Entry<String, Object> entry = it.next();
            String key = (String)entry.getKey();
            String value = entry.getValue().toString();
            
            sb.append(key).append("=").append(value);
            
            if (it.hasNext())
            {
                sb.append(",");
            }
        }
        
        return sb.toString();
    }
    
}
