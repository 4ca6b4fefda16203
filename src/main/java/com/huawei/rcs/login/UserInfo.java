package com.huawei.rcs.login;

/**
 * The account a user signs in with. _LoginApi copies it field by field to and from the native
 * SciLoginUserInfo (userName, passWord, authName, areaCode, countryCode).
 */
public class UserInfo
{
    /**
     * All fields start null; nothing here checks them, so _LoginApi gets whatever the caller set.
     */
    public String username;

    public String password;

    public String authname;

    public String countryCode;

    public String areaCode;

    public UserInfo()
    {
    }
}
