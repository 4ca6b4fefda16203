/*
 * Detail screen for a social-network plug-in whose domain is kept in custom attribute 1.
 * onPluginBound loads the connection list, first from the "/connections" cache and otherwise from
 * presence item 3 of the own profile. It finds the entry for the domain and, when the plug-in is
 * installed, shows a connect or disconnect control, plus post and comment rows only while that
 * entry is active. Disconnecting resets the entry and writes the list back to the profile and the
 * cache. Connecting starts SocialConnectorActivity for a result, and onActivityResult re-reads the
 * cache and switches the views. The connections and connection fields are shared by the binding,
 * the click listener and the result handler.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.MyInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.plugin.PluginInfo;
import com.huawei.rcs.social.client.cache.CacheUtils;
import com.huawei.rcs.social.client.ui.SocialActivityList;
import com.huawei.rcs.social.client.ui.SocialConnectorActivity;
import com.huawei.rcs.social.model.Connection;
import com.huawei.rcs.social.model.Connections;

import java.util.ArrayList;

/**
 * Plug-in Facebook.
 */
public class ACT_Plugin_Facebook extends ACT_Plugin_Base {
	
	/**The network object **/
	private Connection connection = null;

	/**The network object Collection **/
	private Connections connections = null;
	
	/**Popup window object **/
	private DialogUtil dialog = null;
	
	/**
	 * Create Plug-in Object
	 */
	public static PluginInfo createPluginInfo () {
		
		// Custom attribute 1 is the domain used to look up this plug-in's connection, and a gray
		// icon is registered for mode 1.
		PluginInfo plugin = new PluginInfo(ACT_Plugin_Facebook.class.getName());
		
		plugin.setId(65282);
		plugin.setHome(2);
		plugin.setName(R.string.plugins_item_title_facebook);
		plugin.setIcon(R.drawable.plugs_icon_facebook);
		plugin.setDesc(R.string.plugins_item_brief_facebook);
		plugin.setResId(R.layout.plugin_item_facebook);
		plugin.setType(1);
		plugin.setMainActivity(SocialActivityList.class.getName());
		plugin.setCustomAttr(1, "facebook.com");
		plugin.setIconForMode(1, R.drawable.plugs_icon_facebook_gray);
		
		return plugin;
	}
	
	/** Click to install / uninstall responses **/
	@Override
	public void OnClick_Operation(View view) {
		
		// Delegates unchanged, so uninstalling here leaves any stored connection as it is.
		super.OnClick_Operation(view);
	}

	
	/**
	 * Plugins bound operation
	 */
	@Override
	public void onPluginBound(PluginInfo plugin) {
		
		 /**Initializes operating information **/
		RelativeLayout post = (RelativeLayout) findViewById(R.id.plugins_item_func_post);
		RelativeLayout comment = (RelativeLayout) findViewById(R.id.plugins_item_func_comment);
		RelativeLayout button = (RelativeLayout) findViewById(R.id.plugins_connect_sina);

		
		/**Access to network data **/
		connections = CacheUtils.readCacheObject(this,
					"/connections", Connections.class);
		
		// On a cache miss, connections are rebuilt from presence item 3. If that cannot be parsed,
		// an empty list is used. The result is written back to the cache when presence was read.
		if(connections == null) {
			MyInfo info = null;
			if (PermissionChecker.hasPermissions(this, requiredPermissions)) {
				info = ContactApi.getMyInfo();
			}
			
			if(info != null) {
				connections = Connections.parse(info.getMyPresence().getItemString(3));
				
				if(connections == null) {
					connections = new Connections();
					connections.setConnections(new ArrayList<Connection>());
				}
				
				CacheUtils.writeCacheObject(this,connections, "/connections");
			} else {
				// Without permission the empty list is not cached, so the next binding tries the
				// profile again.
				connections = new Connections();
				connections.setConnections(new ArrayList<Connection>());
			}
		}
		
		// Null when the list has no entry for the domain, and every check below treats that as not
		// connected.
		connection = connections.getConnection(plugin.getCustomAttr(1));
		
		if(plugin.getStatus() == 1) {
			
			button.setVisibility(View.VISIBLE);
			
			if( connection !=  null && connection.getState() == Connection.STATE_ACTIVE) {
				post.setVisibility(View.VISIBLE);
				comment.setVisibility(View.VISIBLE);
				
				TextView connectText = (TextView) findViewById(R.id.plugins_connect_text);
				connectText.setText(getResources().getString(R.string.plugins_item_func_sina_disconnect));
			}
			else {
				post.setVisibility(View.GONE);
				comment.setVisibility(View.GONE);
				
				TextView connectText = (TextView) findViewById(R.id.plugins_connect_text);
				connectText.setText(getResources().getString(R.string.plugins_item_func_facebook_connect));
			}

			
			// The listener reads the plugin back from the clicked view's tag to get the domain it
			// passes to the connector.
			button.setTag(plugin);
			
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PluginInfo plugin = (PluginInfo) v.getTag();
					
					/**If already connected, click to disconnect**/
					if(connection != null && connection.getState() == Connection.STATE_ACTIVE) {
										// Only the first entry with this plug-in's domain is
										// reset: its state goes to STATE_UNKNOWN and its token and
										// user id are cleared.
										for(Connection cur : connections.getConnections()) {
											if(cur.getDomain().equals(ACT_Plugin_Facebook.this.plugin.getCustomAttr(1))) {
												cur.setState(Connection.STATE_UNKNOWN);
												cur.setCredentialToken(null);
												cur.setUserId(null);
												break;
											}
										}
										RelativeLayout post = (RelativeLayout) findViewById(R.id.plugins_item_func_post);
										RelativeLayout comment = (RelativeLayout) findViewById(R.id.plugins_item_func_comment);
										
										post.setVisibility(View.GONE);
										comment.setVisibility(View.GONE);
										
										TextView connectText = (TextView) findViewById(R.id.plugins_connect_text);
										connectText.setText(getResources().getString(R.string.plugins_item_func_facebook_connect));
										
										if(PermissionChecker.hasPermissions(ACT_Plugin_Facebook.this, requiredPermissions)) {
											// The profile's presence item 3 is updated only when
											// permissions are granted, while the cache write below
											// runs either way.
											ContactApi.getMyInfo().updateItem(ACT_Plugin_Facebook.this, 3L, 
													connections.toString());
										}
										CacheUtils.writeCacheObject(ACT_Plugin_Facebook.this, connections, "/connections");
					}
					else {
						// The connector gets the domain and is started for a result, with the
						// clicked view's id as the request code. onActivityResult does not check
						// that code.
						Intent intent = new Intent(ACT_Plugin_Facebook.this, SocialConnectorActivity.class);
						intent.putExtra("domain", plugin.getCustomAttr(1));
						
						startActivityForResult(intent, v.getId());
						
					}
				}
			});
		}
		else {
			// Not installed: the connect control and the post and comment rows are hidden.
			post.setVisibility(View.GONE);
			comment.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
		}
	}
	
	/**The Android activity onCreate lC **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

	}
	
	/**The Android activity onDestroy lC **/
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result except a cancel is handled here, and the connector must then return an intent
		// carrying "success" and "message".
		if(resultCode != RESULT_CANCELED) {
			Boolean success = data.getBooleanExtra("success", false);
			
			if(success) {
				
				// A "connections" extra must also be present, although the list itself is re-read
				// from the cache rather than taken from this extra.
				if(data.getStringExtra("connections") != null) {
					LogApi.e("mira", "plugin result is success");
					RelativeLayout post = (RelativeLayout) findViewById(R.id.plugins_item_func_post);
					RelativeLayout comment = (RelativeLayout) findViewById(R.id.plugins_item_func_comment);
					
					post.setVisibility(View.VISIBLE);
					comment.setVisibility(View.VISIBLE);
					
					
					TextView connectText = (TextView) findViewById(R.id.plugins_connect_text);
					connectText.setText(getResources().getString(R.string.plugins_item_func_sina_disconnect));
					
					connections = CacheUtils.readCacheObject(this,
								"/connections", Connections.class);
					
					// The fields and presence item 3 are refreshed only when the cache holds a
					// list.
					if(connections != null) {
						connection = connections.getConnection(plugin.getCustomAttr(1));
						
						if(PermissionChecker.hasPermissions(this, requiredPermissions)) {
							ContactApi.getMyInfo().updateItem(this, 3L, 
								connections.toString());
						}
					}
				}
			}
			else {
				LogApi.e("mira", "plugin result is failure");
			}
			
			
			
			// The connector's message is shown for success and failure alike.
			String text = data.getStringExtra("message");
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}
	/**The Android activity onResume lC **/
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}
}
