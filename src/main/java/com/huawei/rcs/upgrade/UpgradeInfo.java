package com.huawei.rcs.upgrade;

import java.io.Serializable;

/**
 * Defines the data that the upgrade module provides for other modules.
 */
public class UpgradeInfo implements Serializable {

    /**
     * Fixed, because the object crosses components as a Serializable intent extra.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Only code in this package can create an instance, so receivers get it only through the
     * broadcast extra.
     */
    protected UpgradeInfo(String newVersion, String urlStr, String urlMd5,
            String url2Str, String url2Md5, int forceUpgradeFlag,
            String newVersionDesc) {
        this.newVersion = newVersion;
        this.urlStr = urlStr;
        this.urlMd5 = urlMd5;
        this.url2Str = url2Str;
        this.url2Md5 = url2Md5;
        this.forceUpgradeFlag = forceUpgradeFlag;
        this.newVersionDesc = newVersionDesc;
    }

    /**
     * Obtains the force upgrade flag.
     * @return Force upgrade flag. The value 1 indicates force upgrade.
     */
    public int getForceUpgradeFlag() {
        return this.forceUpgradeFlag;
    }
    /**
     * Obtains the new version.
     * @return New version
     */
    public String getNewVersion() {
        return this.newVersion;
    }
    /**
     * Obtains the description of the new version.
     * @return Description of the new version
     */
    public String getNewVersionDesc(){
        return this.newVersionDesc;
    }
    /**
     * Obtains the MD5 value of the second upgrade package.
     * @return  MD5 value of the second upgrade package
     */
    public String getUrl2Md5() {
        return this.url2Md5;
    }
    /**
     * Obtains the second upgrade package.
     * @return  Second upgrade package
     */
    public String getUrl2Str() {
        return this.url2Str;
    }
    /**
     * Obtains the MD5 value of the first upgrade package.
     * @return  MD5 value of the first upgrade package
     */
    public String getUrlMd5() {
        return this.urlMd5;
    }
    /**
     * Obtains the first upgrade package.
     * @return  First upgrade package
     */
    public String getUrlStr() {
        return this.urlStr;
    }

    protected void setForceUpgradeFlag(int forceUpgradeFlag) {
        this.forceUpgradeFlag = forceUpgradeFlag;
    }

    protected void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    protected void setNewVersionDesc(String newVersionDesc){
        this.newVersionDesc = newVersionDesc;
    }

    protected void setUrl2Md5(String url2Md5) {
        this.url2Md5 = url2Md5;
    }

    protected void setUrl2Str(String url2Str) {
        this.url2Str = url2Str;
    }

    protected void setUrlMd5(String urlMd5) {
        this.urlMd5 = urlMd5;
    }

    protected void setUrlStr(String urlStr) {
        this.urlStr = urlStr;
    }

    private int forceUpgradeFlag;
    private String newVersion;
    private String newVersionDesc;
    private String url2Md5;
    private String url2Str;
    private String urlMd5;
    private String urlStr;
}
