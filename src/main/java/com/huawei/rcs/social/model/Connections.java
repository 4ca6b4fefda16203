/*
 * Keeps the list of a user's domain connections and stores it as one string: each connection's
 * text form, joined by #, which parse splits again. getConnection, getUserId and updateConnection
 * act on the first connection whose domain matches. updateConnection either refreshes the matching
 * entry or appends a new active one. getToken turns an active connection's stored credential into
 * an OAuthToken.
 */
package com.huawei.rcs.social.model;

import com.huawei.rcs.social.token.OAuthToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Connections
{
    private List<Connection> connections = new ArrayList<Connection>(0);
    
    /**
     * Returns null for null or empty input, and also when any part fails to parse, so callers get
     * either every connection or none. Example: "domain=a,state=1#domain=b,state=2" yields two
     * connections.
     */
    public static Connections parse(String tokenString)
    {
        Connections connctions = null;
        if (tokenString == null || "".equals(tokenString))
        {
            return null;
        }
        
        try
        {
            connctions = new Connections();
            connctions.setConnections(new ArrayList<Connection>());
            String[] connctionStrings = tokenString.split("#");
            for (String string : connctionStrings)
            {
                Connection connection = Connection.parse(string);
                connctions.getConnections().add(connection);
            }
        }
        catch (Exception e)
        {
            Logger.getLogger(Connections.class.getName()).log(Level.SEVERE, "Connections.from method exception: " + e.getMessage());
            connctions = null;
        }
        
        return connctions;
    }
    
    /**
     * Skips connections that have no domain, and returns null when none matches.
     */
    public Connection getConnection(String domain)
    {
        for (Connection connection : connections)
        {
            if (connection.getDomain() != null && connection.getDomain().equals(domain))
            {
                return connection;
            }
        }
        
        return null;
    }
    
    public List<Connection> getConnections()
    {
        return connections;
    }
    
    /**
     * The first entry for the domain is set active with the new user id and credential, and the
     * method then returns; otherwise a new active connection is appended. Every stored connection
     * needs a non-null domain, since getDomain().equals is called on each one in turn.
     */
    public void updateConnection(String domain, String userId, String credentialToken)
    {
        Logger.getLogger(Connections.class.getName()).log(Level.INFO, "刷新 userId:\"" + userId + "\"到Connections对象的字段domain： \""+ domain+ "\"");
        
        // The list can be null after setConnections(null); starting a fresh list lets the append
        // below proceed.
        if (connections == null)
        {
            connections = new ArrayList<Connection>();
        }
        
        for (Connection connection : connections)
        {
            if (connection.getDomain().equals(domain))
            {
                connection.setState(Connection.STATE_ACTIVE);
                connection.setUserId(userId);
                connection.setCredentialToken(credentialToken);
                Logger.getLogger(Connections.class.getName()).log(Level.INFO, "刷新 Connection信息成功");
                return;
            }
        }
        
        Connection connection = new Connection();
        connection.setDomain(domain);
        connection.setState(Connection.STATE_ACTIVE);
        connection.setUserId(userId);
        connection.setCredentialToken(credentialToken);
        connections.add(connection);
    }
    
    public void setConnections(List<Connection> connections)
    {
        this.connections = connections;
    }
    
    /**
     * True only when some connection matches both the domain and the user id; a connection whose
     * domain matches must have a non-null user id.
     */
    public boolean hasConnection(String domain, String userId)
    {
        for (Connection connection : connections)
        {
            if (connection.getDomain().equals(domain))
            {
                if (connection.getUserId().equals(userId))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the parsed token of the first connection for the domain that is STATE_ACTIVE and has
     * a non-empty credential; inactive or token-less entries for that domain are passed over. The
     * result is also null when OAuthToken.parse finds no type in the credential.
     */
    public OAuthToken getToken(String domain)
    {
        for (Connection connection : connections)
        {
            if (connection.getDomain().equals(domain))
            {
                if(connection.getState() == Connection.STATE_ACTIVE)
                {
                    if (connection.getCredentialToken() !=null && !"".equals(connection.getCredentialToken()))
                    {
                        return OAuthToken.parse(connection.getCredentialToken());
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Counts a connection as authorized when it has a non-empty user id, whatever its state; the
     * returned list is new but holds the stored connection objects.
     */
    public List<Connection> getAuthorizedConnections()
    {
        List<Connection> ret = new ArrayList<Connection>();
        for (Connection connection : connections)
        {
            if (connection.getUserId() != null && !"".equals(connection.getUserId()))
            {
                ret.add(connection);
            } 
        }
        return ret;
    }
    
    /**
     * Returns an empty string, not null, when no connection has the domain; a matching connection
     * with no user id still gives null.
     */
    public String getUserId(String domain)
    {
        for (Connection connection : connections)
        {
            if (connection.getDomain().equals(domain))
            {
                return connection.getUserId();
            }
        }
        
        return "";
    }
    
    /**
     * Joins the connections with # and no trailing separator, the form that parse reads back; an
     * empty list gives an empty string and a null list gives null.
     */
    public String toString()
    {
        if (connections == null)
        {
            return null;
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            Iterator<Connection> iter = connections.iterator();
            while (iter.hasNext())
            {
                sb.append(iter.next().toString());
                if (iter.hasNext())
                {
                    sb.append("#");
                }
            }
            
            return sb.toString();
        }
    }
    
}
