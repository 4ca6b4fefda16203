/*
 * Lists the plugins reported by PluginManager in two sections: status 1 goes to the installed list
 * and status 0 to the valid list. loadPlugins filters them on a worker thread, stores both lists
 * in fields, then sends message pluginFlag. The handler reads those fields on the main thread,
 * hides any empty section and binds new adapters. Loading runs in both onCreate and onResume, so
 * the first display loads twice. Tapping an item in either list starts the plugin's activity by
 * class name and passes the PluginInfo as the "PluginObj" extra.
 */
package by.pribevia.maxiphone.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import by.pribevia.maxiphone.android.adapter.Setting_PluginAdapter;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.plugin.PluginInfo;
import com.huawei.rcs.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;

public class ACT_Settings_Plugin extends ACT_AnalysisBase {
	private final String logTag = "Plugin";
	/**
	 * The message code the worker thread sends and the handler switches on. Both sides must use
	 * this same value.
	 */
	private final int pluginFlag = 1;
	private ListView installedListView, validListView;
	private Setting_PluginAdapter installedAdapter, validAdapter;
	private List<PluginInfo> installedPlugins, validPlugins;

	// keeps the plugins whose status is 1
	private List<PluginInfo> filterInstalled(List<PluginInfo> list) {
		List<PluginInfo> result = new ArrayList<PluginInfo>();
		if (list != null) {
			for (PluginInfo plugin : list) {
				// Plugins with any status other than 1 are left out of this list. A null input
				// gives an empty list, never null.
				if (plugin.getStatus() == 1) {
					result.add(plugin);
				}
			}
		}
		return result;
	}

	@SuppressLint("HandlerLeak")
	private void loadPlugins() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// getPlugins is called separately for each list. The fields are written on the
				// worker thread and read only after the handler receives the message.
				installedPlugins = filterInstalled(PluginManager.getPlugins());
				validPlugins = filterValid(PluginManager.getPlugins());
				// View work is handed to the handler, because views may only be touched on the
				// thread that created them.
				handler.sendEmptyMessage(pluginFlag);
			}
		}).start();
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates it. This field initializer
	 * runs during activity construction, so messages are handled on the main thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case pluginFlag:

				// The filters never return null, so an empty list is what hides the installed
				// section.
				if (installedPlugins == null || installedPlugins.size() == 0) {
					findViewById(R.id.plugins_setting_installed).setVisibility(
							View.GONE);
				} else {
					findViewById(R.id.plugins_setting_installed).setVisibility(
							View.VISIBLE);
				}

				if (validPlugins == null || validPlugins.size() == 0) {
					findViewById(R.id.plugins_setting_valid).setVisibility(
							View.GONE);
				} else {
					findViewById(R.id.plugins_setting_valid).setVisibility(
							View.VISIBLE);
				}

				// A new adapter replaces the previous one on each load, so the list shows the
				// latest filtered data.
				installedAdapter = new Setting_PluginAdapter(
						getApplicationContext(), installedPlugins);
				installedListView.setAdapter(installedAdapter);

				validAdapter = new Setting_PluginAdapter(
						getApplicationContext(), validPlugins);
				validListView.setAdapter(validAdapter);

				break;
			}
			
		};

	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent i = new Intent();
			// The item comes from whichever list was tapped, which is what lets one listener serve
			// both lists.
			PluginInfo obj = (PluginInfo) parent.getAdapter()
					.getItem(position);
			if (obj != null) {
				// Sets this app's context with the activity class name the plugin reports.
				i.setClassName(ACT_Settings_Plugin.this, obj.getActivity());
				i.putExtra("PluginObj", obj);
				startActivity(i);
				LogApi.d(logTag, "click plug-in item");
			} else {
				LogApi.e(logTag, "obj is null");
			}
		}
	};

	// keeps the plugins whose status is 0
	private List<PluginInfo> filterValid(List<PluginInfo> list) {
		List<PluginInfo> result = new ArrayList<PluginInfo>();
		if (list != null) {
			for (PluginInfo plugin : list) {
				if (plugin.getStatus() == 0) {
					result.add(plugin);
				}
			}
		}
		return result;
	}

	public void onClick_gotoHome(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_plugin);

		installedListView = (ListView) findViewById(R.id.plugins_setting_installed_list);
		validListView = (ListView) findViewById(R.id.plugins_setting_valid_list);

		installedListView.setOnItemClickListener(itemClickListener);
		validListView.setOnItemClickListener(itemClickListener);

		loadPlugins();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on resume makes both lists reflect any status change made in a plugin's
		// activity.
		loadPlugins();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
