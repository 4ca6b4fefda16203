/*
 * Holds login credentials and region codes as plain public fields.
 */
package com.huawei.sci;

public class SciLoginUserInfo {
	public String userName;
	public String passWord;
	public String authName;
	public String areaCode;
	public String countryCode;
}
