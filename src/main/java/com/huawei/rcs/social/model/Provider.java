package com.huawei.rcs.social.model;

import com.google.api.client.util.Key;

/**
 * Social network provider with its id and display name.
 */
public class Provider 
{
	/**
	 * Provider id is used by Activity.equals.
	 */
	@Key
    private String id;
	
	@Key	
	private String displayName;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
