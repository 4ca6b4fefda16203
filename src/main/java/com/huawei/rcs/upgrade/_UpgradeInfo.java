/*
 * Holds one upgrade record as a serializable bean: a version string, two pairs of string fields,
 * an integer flag and a description, each with its own getter and setter, plus an all-argument
 * constructor.
 */
package com.huawei.rcs.upgrade;

import java.io.Serializable;

public class _UpgradeInfo implements Serializable
{
    /**
     * The fixed serialVersionUID lets serialized instances be read back after compatible field
     * changes; changing it makes previously serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String newVersion;

    private String urlStr;

    private String urlMd5;

    private String url2Str;

    private String url2Md5;

    /**
     * No range is checked here, so any int passed to the constructor or setter is kept as is.
     */
    private int forceUpgradeFlag;

    private String changeDesStr;

    /**
     * Leaves every String field null and the flag at 0 until setters fill them.
     */
    public _UpgradeInfo()
    {
        super();
    }

    /**
     * Each argument is assigned straight to its field with no null checks, so callers must keep
     * this exact argument order.
     */
    public _UpgradeInfo(String newVersion, String urlStr, String urlMd5, String url2Str, String url2Md5,
            int forceUpgradeFlag, String changeDesStr)
    {
        super();
        this.newVersion = newVersion;
        this.urlStr = urlStr;
        this.urlMd5 = urlMd5;
        this.url2Str = url2Str;
        this.url2Md5 = url2Md5;
        this.forceUpgradeFlag = forceUpgradeFlag;
        this.changeDesStr = changeDesStr;
    }

    public String getChangeDesStr()
    {
        return changeDesStr;
    }

    public int getForceUpgradeFlag()
    {
        return forceUpgradeFlag;
    }

    public String getNewVersion()
    {
        return newVersion;
    }

    public String getUrl2Md5()
    {
        return url2Md5;
    }

    public String getUrl2Str()
    {
        return url2Str;
    }

    public String getUrlMd5()
    {
        return urlMd5;
    }

    public String getUrlStr()
    {
        return urlStr;
    }

    public void setChangeDesStr(String changeDesStr)
    {
        this.changeDesStr = changeDesStr;
    }

    public void setForceUpgradeFlag(int forceUpgradeFlag)
    {
        this.forceUpgradeFlag = forceUpgradeFlag;
    }

    public void setNewVersion(String newVersion)
    {
        this.newVersion = newVersion;
    }

    public void setUrl2Md5(String url2Md5)
    {
        this.url2Md5 = url2Md5;
    }

    public void setUrl2Str(String url2Str)
    {
        this.url2Str = url2Str;
    }

    public void setUrlMd5(String urlMd5)
    {
        this.urlMd5 = urlMd5;
    }

    public void setUrlStr(String urlStr)
    {
        this.urlStr = urlStr;
    }

    @Override
    public String toString()
    {
        // Output starts with "UpgradeInfo" rather than the class name, and null fields print as
        // "null".
        return "UpgradeInfo [newVersion=" + newVersion + ", urlStr=" + urlStr + ", urlMd5=" + urlMd5 + ", url2Str="
                + url2Str + ", url2Md5=" + url2Md5 + ", forceUpgradeFlag=" + forceUpgradeFlag + ", changeDesStr="
                + changeDesStr + "]";
    }

}
