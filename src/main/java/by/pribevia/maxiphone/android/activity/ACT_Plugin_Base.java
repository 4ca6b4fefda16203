/*
 * Shows the detail screen of one plug-in and lets the user install, uninstall or open it. onCreate
 * reads the PluginInfo from the "PluginObj" extra, inflates the layout the plug-in names and calls
 * showPluginInfo. showPluginInfo fills the shared views from the plug-in's status and then calls
 * the onPluginBound hook. OnClick_Operation switches the install state through PluginManager and
 * redraws the screen. OnClick_Enter opens the plug-in's main activity only when the cached
 * connection for its domain is active. Every method reads the plugin field, so onCreate must set
 * it before any click arrives.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.MyInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.plugin.PluginInfo;
import com.huawei.rcs.plugin.PluginManager;
import com.huawei.rcs.social.client.cache.CacheUtils;
import com.huawei.rcs.social.model.Connection;
import com.huawei.rcs.social.model.Connections;

/**
 * Plug the base class
 */
public class ACT_Plugin_Base  extends ACT_AnalysisBase {
	
    /**The plug-in object **/
	protected PluginInfo plugin = null;

	
	/**
	 * Click to enter click event
	 */
	public void OnClick_Enter(View view) {

		
		Intent intent = new Intent();
		
		try {
			// Reads the shared connection list from the "/connections" cache entry. Null means no
			// list has been cached yet, and the user gets the same toast as for an inactive
			// connection.
			Connections connections = CacheUtils.readCacheObject(this,
						"/connections", Connections.class);
			
			if(connections == null) {
				Toast.makeText(this, this.getString(R.string.plugins_not_bundling), Toast.LENGTH_SHORT).show();
				
			}
			else {
				// custom attribute 1 holds the network domain
				Connection connection = connections.getConnection(plugin.getCustomAttr(1));
				
				// Entry is allowed only when a connection exists for the plug-in's domain and its
				// state is STATE_ACTIVE.
				if(connection != null && connection.getState() == Connection.STATE_ACTIVE) {
					intent.setClassName(this, plugin.getMainActivity());
					
					intent.putExtra("domain", plugin.getCustomAttr(1));
					intent.putExtra("friendConnections", connections.toString());
					intent.putExtra("friendUserId", "0");
					
					Bundle bundle = new Bundle();
					
					MyInfo info = null;
					// The own profile is read only when the required permissions are granted.
					// Otherwise info stays null and both the photo and the name fall back to
					// defaults.
					if (PermissionChecker.hasPermissions(this, requiredPermissions)) {
						info = ContactApi.getMyInfo();
					}					
					Bitmap bm = info != null ? info.getPhoto(getBaseContext()) : null;
					if (bm == null) {
						// A missing profile or photo falls back to the bundled avatar_1 drawable.
						bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.avatar_1)).getBitmap();
					}

					bundle.putParcelable("friendIcon", bm);
					intent.putExtras(bundle);
					
					// The display name is presence item 1 of the own profile, or "me" when it cannot be read.
					intent.putExtra("friendDisplayName", info != null ? info.getMyPresence().getItemString(1) : "me");
					
					this.startActivity(intent);
					
				}
				else {
					Toast.makeText(this, this.getString(R.string.plugins_not_bundling), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			// Any exception, including a failed cache read or a start request with no matching
			// activity, is only printed, and the user sees no message.
			e.printStackTrace();
		}
	}
	/**
	 * Plug-in installation operation
	 */
	public void OnClick_Operation(View view) {

		// status 1 means the plug-in is installed
		switch (plugin.getStatus()) {
		case 1:

			LogApi.d("Plugin", "uninstall plug-in " + this.getString(plugin.getName()));
			
			PluginManager.uninstall(plugin);
			
			break;
			
		default:

			LogApi.d("Plugin", "install plug-in " + this.getString(plugin.getName()));
			
			PluginManager.install(plugin);
			break;
		}
		
		// Redraws from plugin.getStatus() after the manager call, so the button, the status text
		// and the entry row follow whatever status the call left.
		showPluginInfo();
	}
	
	
	/**
	 * This hook is called at the end of showPluginInfo, after the common views are set.
	 * Subclasses override it to add their own controls.
	 */
	public void onPluginBound(PluginInfo plugin) {
		
	}
	
	/**
     * Return
     */
    public void onClick_gotoHome(View view)
    {
    	finish();
    }
	
	/**
	 * The Android activity onCreate lC
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The caller must pass the PluginInfo as a Serializable under "PluginObj", because every
		// later method dereferences plugin.
		plugin = (PluginInfo)getIntent().getSerializableExtra("PluginObj");

		// The plug-in chooses the layout, so each layout it names must contain the view ids that
		// showPluginInfo looks up.
		setContentView(plugin.getResId());
		
		showPluginInfo();
	}
	
	/**
	 * The Android activity onDestroy lC
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	
	/**
	 * Runs from onCreate and again after each install toggle, so each branch resets every view it
	 * touches.
	 */
	public void showPluginInfo()
	{
		((ImageView)findViewById(R.id.img_plugins_icon)).setImageResource(plugin.getIcon());
		((TextView)findViewById(R.id.plugins_info_title)).setText(this.getString(plugin.getName()));

		TextView tvStatus = (TextView)findViewById(R.id.plugins_info_status);
		RelativeLayout rlEntry = (RelativeLayout)findViewById(R.id.plugins_info_entry);
		Button bOperation = (Button)findViewById(R.id.plugins_operation);
		
		if(plugin.getStatus() == 1) {
			
			tvStatus.setText(R.string.plugins_setting_installed_status);
			bOperation.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_orange_normal));
			bOperation.setText(R.string.plugins_uninstall);

			if(plugin.getMainActivity() != null)  {
				rlEntry.setVisibility(View.VISIBLE);
			}
			else {
				rlEntry.setVisibility(View.GONE);
			}
		}
		else {
			
			tvStatus.setText(R.string.plugins_setting_valid_status);

			bOperation.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_answer_normal));
			bOperation.setText(R.string.plugins_install);
			
			rlEntry.setVisibility(View.GONE);
		}
		
		// The hook runs after the shared views are set, so a subclass can change or hide them.
		onPluginBound(plugin);
	}
}
