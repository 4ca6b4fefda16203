/*
 * Doodle plug-in screen. createPluginInfo builds the descriptor that points to this screen and to
 * the doodle creation activity. OnClick_Enter opens that activity directly, without the connection
 * check the base class applies. The other overrides only delegate to the base class.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import by.pribevia.maxiphone2.R;

import com.huawei.doodle.Doodle_CreateActivity;
import com.huawei.rcs.plugin.PluginInfo;

/**
 * Doodle plug-in class
 */
public class ACT_Plugin_Doodle extends ACT_Plugin_Base {
	
	/**
	 * Create Plug-in Object
	 */
	public static PluginInfo createPluginInfo () {
		
		// The descriptor is keyed by this class name, and the resource ids below give the screen
		// its title, icon, description and layout.
		PluginInfo plugin = new PluginInfo(ACT_Plugin_Doodle.class.getName());
		
		plugin.setId(65284);
		plugin.setHome(4);
		plugin.setName(R.string.plugins_item_title_doodle);
		plugin.setIcon(R.drawable.doodle_icon_new);
		plugin.setDesc(R.string.plugins_item_brief_doodle);
		plugin.setResId(R.layout.plugin_item_doodle);
		plugin.setType(2);
		plugin.setMainActivity(Doodle_CreateActivity.class.getName());
		
		return plugin;
	}
	
	/**
	 * Click to enter click event
	 */
	@Override
	public void OnClick_Enter(View view) {

		
		Intent intent = new Intent();
		
		try {
			// The main activity was set in createPluginInfo, so this always targets the doodle
			// creation screen.
			intent.setClassName(this, plugin.getMainActivity());
			
			//set the flags
			intent.setFlags(255);
			this.startActivity(intent);
			
		} catch (Exception e) {
			// A failed start is only printed.
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds no controls of its own to the shared detail views.
	 */
	@Override
	public void onPluginBound(PluginInfo plugin) {
		
	}
	
	/**
	 * The Android activity onCreate lC
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The Android activity onDestroy lC
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	/**
	 * The Android activity onResume lC
	 * 
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}

}
