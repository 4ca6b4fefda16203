/*
 * One custom plugin attribute: a key such as custom_3, and its string value.
 */
package com.huawei.rcs.plugin;

import java.io.Serializable;

public class PluginProperty implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String value;
}
