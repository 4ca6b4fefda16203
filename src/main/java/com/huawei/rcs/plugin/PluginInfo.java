/*
 * Holds one plugin's description as plain ints and strings, plus an optional list of numbered
 * custom attributes, and is Serializable so it can travel in an Intent extra. Install state is a
 * status flag that markInstalled only sets when an activity name is present. copyFrom copies the
 * descriptive fields but leaves id and status alone, and the copy constructor adds those two, so
 * an update through copyFrom keeps a stored plugin's install state.
 */
package com.huawei.rcs.plugin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PluginInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public static final int PLUGIN_STATUS_IDLE = 0;
	public static final int PLUGIN_STATUS_INSTALLED = 1;
	/**
	 * Passed as a status filter, this value means that entries of every status match.
	 */
	public static final int PLUGIN_STATUS_DUMMY = 0xff;
	public static final int PLUGIN_TYPE_UNDEF = 0xff;
	public static final int PLUGIN_TYPE_SOCIAL_NETWORK = 1;
	public static final int PLUGIN_TYPE_CONTENT_SHARING = 2;
	public static final int PLUGIN_ERROR_NONE = 0;
	public static final int PLUGIN_ERROR_INVAILD_ACTIVITY = 1;
	public static final int PLUGIN_ERROR_INVAILD_MAIN_ACTIVITY = 2;
	private int id;
	private int type;
	private int name;
	private int desc;
	private int icon;
	private int home;
	private int resId;
	private int mode;
	private String activity;
	private String mainActivity;
	private int status;
	private int altIcon;
	private List<PluginProperty> customAttrs;

	public PluginInfo() {
	}
	
	public PluginInfo(PluginInfo p) {
		copyFrom(p);
		id = p.id;
		status = p.status;
	}
	
	public PluginInfo(String activity) {
        this.activity = activity;
    }
	
	public void copyFrom(PluginInfo p){		
		name = p.name;
		mode = p.mode;
		desc = p.desc;
		icon = p.icon;
		altIcon = p.altIcon;
		mainActivity = p.mainActivity;
		activity = p.activity;
		resId = p.resId;
		home = p.home;
		// A non-null source list is copied into this object's own list, reusing that list if
		// present, but the PluginProperty elements themselves stay shared with p; a null source
		// list drops ours.
		if(p.customAttrs != null){
			if(customAttrs == null){
				customAttrs = new ArrayList<PluginProperty>();
			}
			customAttrs.clear();
			customAttrs.addAll(0, p.getCustomAttrs());
		}else if(customAttrs != null){
			customAttrs.clear();
			customAttrs = null;
		}
		type = p.type;
	}
	
	/**
	 * Returns 1 and leaves status unchanged when activity is null, otherwise sets the installed
	 * status and returns 0.
	 */
	public int markInstalled(){
		if(activity != null){
			status = PLUGIN_STATUS_INSTALLED;
		}else{
			return 1;
		}
		return 0;
	}
	
	public int markUninstalled(){
		status = PLUGIN_STATUS_IDLE;
		return 0;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Mode 1 selects the alternate icon; any other mode, including the 0 used by setIcon, selects
	 * the main icon.
	 */
	public void setIconForMode(int mode, int icon){
		if(mode == 1)
			this.altIcon = icon;
		else
			this.icon = icon;
	}
	
	public void setIcon(int icon){
		setIconForMode(0, icon);
	}

	/**
	 * Attributes are keyed by custom_ plus the index, so idx 3 gives custom_3; an existing key has
	 * its value replaced, otherwise a new entry is appended, so each key appears at most once.
	 */
	public void setCustomAttr(int idx, String val){
		if(customAttrs == null){
			customAttrs = new ArrayList<PluginProperty>();
		}
		for(PluginProperty pp: customAttrs){
			if(pp.id.equals("custom_"+String.valueOf(idx))){
				pp.value = val;
				return;
			}
		}
		PluginProperty pp = new PluginProperty();
		pp.id = "custom_"+String.valueOf(idx);
		pp.value = val;
		customAttrs.add(pp);
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getName() {
		return name;
	}

	public void setName(int name) {
		this.name = name;
	}

	public int getDesc() {
		return desc;
	}

	public void setDesc(int desc) {
		this.desc = desc;
	}

	public int getIconForMode(int mode){
		return mode == 1?altIcon:icon;
	}

	public int getIcon() {
		return getIconForMode(0);
	}

	public int getHome() {
		return home;
	}

	public void setHome(int home) {
		this.home = home;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	/**
	 * Returns an empty string rather than null when the list is missing or holds no entry for
	 * custom_ plus idx.
	 */
	public String getCustomAttr(int idx){
		if(customAttrs != null){
			for(PluginProperty pp: customAttrs){
				if(pp.id.equals("custom_"+String.valueOf(idx))){
					return pp.value;
				}
			}
		}
		return "";
	}

	public String getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(String mainActivity) {
		this.mainActivity = mainActivity;
	}

	/**
	 * Returns the live list, which may be null; a caller that changes it changes this plugin.
	 */
	public List<PluginProperty> getCustomAttrs(){
		return customAttrs;
	}
	
	public int getStatus() {
		return status;
	}

}
