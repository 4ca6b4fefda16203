/*
 * Holds an optional icon and an optional title for one popup entry; either may stay null, and the
 * popup then hides that part.
 */
package com.huawei.doodle;

import android.graphics.drawable.Drawable;

public class ActionItem {

	private Drawable  icon;
	private String    title;
	
	public ActionItem(){
		
	}
	public String getTitle(){
		return this.title;
	}
	public void setIcon(Drawable icon){
		this.icon = icon;
	}
	public void setTitle(String title){
		this.title = title;
	}
	public Drawable getIcon(){
		return this.icon;
	}
}
