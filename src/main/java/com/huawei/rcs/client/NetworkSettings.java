/*
 * Parcelable holder for a set of server endpoints (dm, ims, xcap and xcap proxy, syncML, rpg) plus
 * a domain and a call-factory URI, so the whole set can travel inside an Android Parcel.
 * writeToParcel and the private Parcel constructor, which CREATOR calls, move the fields in one
 * fixed order that both sides must share.
 */
package com.huawei.rcs.client;

import android.os.Parcel;
import android.os.Parcelable;

public class NetworkSettings implements Parcelable
{
    /**
     * Named mode codes 0, 1 and 2. dmMode itself is a long and is written to the parcel with no
     * check against them.
     */
    public static final int DM_MODE_HTTP = 2;
    
    public static final int DM_MODE_OFF = 0;
    
    public static final int DM_MODE_OMA = 1;
    
    /**
     * Android looks up this static field to rebuild instances; it delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<NetworkSettings> CREATOR = new Parcelable.Creator<NetworkSettings>()
    {
        
        @Override
        public NetworkSettings createFromParcel(Parcel source)
        {
            return new NetworkSettings(source);
        }
        
        @Override
        public NetworkSettings[] newArray(int size)
        {
            return new NetworkSettings[size];
        }
        
    };
    
    public String dmIp;
    
    public long dmPort;
    
    public long dmHttpPort;
    
    public long dmMode;
    
    public String domain;
    
    public String imsIp;
    
    public long imsPort;
    
    public String rpgServerAddr;
    
    public long rpgServerPort;
    
    public String xcapIp;
    
    public long xcapPort;
    
    public String xcapProxyIp;
    
    public long xcapProxyPort;
    
    public String callFactoryUri;
    
    public String syncMLServerIp;
    
    public long syncMLServerPort;
    
    public String syncMLServerUrl;
    
    public String syncMLServerUri;
    
    /**
     * Leaves every string null and every number zero. Parcel.writeString accepts null, so an empty
     * instance still round-trips.
     */
    public NetworkSettings()
    {
    }
    
    /**
     * Reads must match writeToParcel exactly, and the syncML fields come before rpgServerAddr,
     * rpgServerPort and callFactoryUri, which differs from the declaration order. A new field
     * needs a matching read and write at the same position in both methods.
     */
    private NetworkSettings(Parcel in)
    {
        dmIp = in.readString();
        dmPort = in.readLong();
        
        dmHttpPort = in.readLong();
        
        dmMode = in.readLong();
        
        domain = in.readString();
        
        imsIp = in.readString();
        imsPort = in.readLong();
        
        xcapIp = in.readString();
        xcapPort = in.readLong();
        
        xcapProxyIp = in.readString();
        xcapProxyPort = in.readLong();
        
        syncMLServerIp = in.readString();
        syncMLServerPort = in.readLong();
        syncMLServerUrl = in.readString();
        syncMLServerUri = in.readString();
        
        rpgServerAddr = in.readString();
        rpgServerPort = in.readLong();
        
        callFactoryUri = in.readString();
    }
    
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(dmIp);
        dest.writeLong(dmPort);
        
        dest.writeLong(dmHttpPort);
        
        dest.writeLong(dmMode);
        
        dest.writeString(domain);
        
        dest.writeString(imsIp);
        dest.writeLong(imsPort);
        
        dest.writeString(xcapIp);
        dest.writeLong(xcapPort);
        
        dest.writeString(xcapProxyIp);
        dest.writeLong(xcapProxyPort);
        
        dest.writeString(syncMLServerIp);
        dest.writeLong(syncMLServerPort);
        dest.writeString(syncMLServerUrl);
        dest.writeString(syncMLServerUri);
        
        dest.writeString(rpgServerAddr);
        dest.writeLong(rpgServerPort);
        
        dest.writeString(callFactoryUri);
    }
}
