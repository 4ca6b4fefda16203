/*
 * Records one account link to a social domain: the domain, the user id there, a state code and a
 * credential string. toString and parse use a flat text form of comma-separated key=value pairs.
 * credentialToken is placed last so that its value may itself contain commas and equals signs. A
 * new connection starts in STATE_UNKNOWN until a state is set or parsed.
 */
package com.huawei.rcs.social.model;

public class Connection
{
    /**
     * State codes; Connections.getToken only yields a token for a connection in STATE_ACTIVE.
     */
    public static int STATE_UNKNOWN = -1;
    
    public static int STATE_ACTIVE = 1;
    
    public static int STATE_INVALID = 2;
    
    private String domain;
    
    private String userId;
    
    private int state;
    
    private String credentialToken;
    
    public Connection()
    {
        this.state = STATE_UNKNOWN;
    }
    
    public Connection(String domain)
    {
        this.domain = domain;
        this.state = STATE_UNKNOWN;
    }
    
    /**
     * Reads the form that toString produces. Everything from the credentialToken key onward is cut
     * off first and kept whole, and the one character before it, the separating comma, is dropped.
     * The rest is split on commas, and each pair on equals. Example:
     * "domain=d,userId=u,state=1,credentialToken=a=b,c" gives domain d, user u, state 1 and token
     * "a=b,c". Unknown keys are ignored; a pair with no value, or a non-numeric state, throws.
     */
    public static Connection parse(String input)
    {
        
        String credentialToken = null;
        
        int credentialToken_index = input.indexOf("credentialToken");
        if (credentialToken_index >=0)
        {
            credentialToken = input.substring(credentialToken_index);
            input = input.substring(0, credentialToken_index - 1);
        }
        
        Connection connection = new Connection();
        for (String item : input.split(","))
        {
            String[] keyValuePair = item.split("=");
            
            if (keyValuePair[0].equals("domain"))
            {
                connection.setDomain(keyValuePair[1]);
            }
            else if (keyValuePair[0].equals("userId"))
            {
                connection.setUserId(keyValuePair[1]);
            }
            else if (keyValuePair[0].equals("state"))
            {
                connection.setState(Integer.valueOf(keyValuePair[1]));
            }
        }
        
        if (credentialToken != null)
        {
            connection.setCredentialToken(credentialToken.substring("credentialToken=".length()));
        }
        
        return connection;
    }
    
    public String getUserId()
    {
        return userId;
    }
    
    public void setState(int state)
    {
        this.state = state;
    }
    
    public void setUserId(String userId)
    {
        this.userId = userId;
    }
    
    public int getState()
    {
        return state;
    }
    
    public void setDomain(String domain)
    {
        this.domain = domain;
    }
    
    public String getDomain()
    {
        return domain;
    }
    
    public void setCredentialToken(String credentialToken)
    {
        this.credentialToken = credentialToken;
    }
    
    public String getCredentialToken()
    {
        return credentialToken;
    }
    
    /**
     * Skips domain and userId when they are null or empty, always writes state, and appends
     * credentialToken last. Example: a connection with only domain d gives "domain=d,state=-1".
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        
        if (domain != null && domain.length() > 0)
        {
            sb.append("domain").append("=").append(domain).append(",");
        }
        
        if (userId != null && userId.length() >0)
        {
            sb.append("userId").append("=").append(userId).append(",");
        }
        
        sb.append("state").append("=").append(state);
        
        if (credentialToken != null && credentialToken.length()>0)
        {
            sb.append(",").append("credentialToken").append("=").append(credentialToken);
        }
         
        return sb.toString();
    }
    
}
