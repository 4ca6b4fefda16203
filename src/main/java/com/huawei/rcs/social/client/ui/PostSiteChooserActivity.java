/*
 * Lets the user choose a site to post to. onCreate loads cached Connections, adds one for each
 * supported domain that is missing, and writes the list back to the cache. It then captures text
 * and an image from an ACTION_SEND intent and shows the sites. Tapping an active site opens
 * SocialPostFeedActivity with the domain, the connections, the shared text and the image uri, then
 * finishes. Tapping any other site shows a toast.
 */
package com.huawei.rcs.social.client.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.rcs.social.AppResources;
import com.huawei.rcs.social.client.cache.CacheUtils;
import com.huawei.rcs.social.client.cache.SocialAdapterFactory;
import com.huawei.rcs.social.client.cache.ToastUtil;
import com.huawei.rcs.social.service.SocialService;
import com.huawei.rcs.social.model.Connection;
import com.huawei.rcs.social.model.Connections;
import com.huawei.rcs.social.token.OAuthToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostSiteChooserActivity extends ListActivity {

	/**
	 * Static fields, so they outlive the instance. connections is set in onCreate and read by the
	 * click listener.
	 */
	private static Context sContext = null;

	private static Connections connections = null;

	private String sharedContent = "";

	private Uri sharedImageUri = null;

	/**
	 * A non-null argument is returned unchanged; otherwise the result is the cached Connections,
	 * or a new empty one when nothing is cached. The cache is read in both cases.
	 */
	public static Connections loadConnections(Context context, Connections connections) {
		boolean loadObject = false;

		if (connections == null) {
			loadObject = true;
		}

		Connections cachedConnections = CacheUtils.readCacheObject(context, "/connections", Connections.class);

		if(cachedConnections == null) {
			cachedConnections = new Connections();
			cachedConnections.setConnections(new ArrayList<Connection>());
		}


		return loadObject ? cachedConnections : connections;
	}

	/**
	 * One map per connection, holding "domain" and "img". img is the color logo for an active
	 * connection, the default logo for an unknown one, and left out otherwise, which makes
	 * GenericListAdapter hide the image.
	 */
	public static List<Map<String, Object>> buildSiteItems(Connections connections) {

		List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
		Map<String,Object> item;
		for (Connection connection : connections.getConnections()) {

			item = new HashMap<String, Object>();

			item.put("domain", connection.getDomain());

			if(connection.getState() == Connection.STATE_ACTIVE){
				item.put("img", SocialAdapterFactory.getInstance().getColorLogo(connection.getDomain()));
			}else if(connection.getState() == Connection.STATE_UNKNOWN){
				item.put("img", SocialAdapterFactory.getInstance().getDefaultLogo(connection.getDomain()));
			}
		
			
			items.add(item);
		}

		return items;
	}

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	private void handleSharedIntent() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String action = intent.getAction();

		if (null != action && null != extras) {

			if (Intent.ACTION_SEND.equals(action)) {

				Log.d("PostSiteChooserActivity", "action: " + action);
				Log.d("PostSiteChooserActivity", "extras: " + extras.toString());

				// Joins subject, text, email, cc and bcc, skipping empty parts and putting a
				// newline after each one except bcc. A subject "A" and a text "B" give "A\nB\n".
				sharedContent = (isEmpty(extras.getString(Intent.EXTRA_SUBJECT)) ? "" : extras.getString(Intent.EXTRA_SUBJECT) + "\n")
								+ (isEmpty(extras.getString(Intent.EXTRA_TEXT)) ? "" : extras.getString(Intent.EXTRA_TEXT) + "\n")
								+ (isEmpty(extras.getString(Intent.EXTRA_EMAIL)) ? "" : extras.getString(Intent.EXTRA_EMAIL) + "\n")
								+ (isEmpty(extras.getString(Intent.EXTRA_CC)) ? "" : extras.getString(Intent.EXTRA_CC) + "\n")
								+ (isEmpty(extras.getString(Intent.EXTRA_BCC)) ? "" : extras.getString(Intent.EXTRA_BCC));

				// A failure reading the image is logged, and sharedImageUri keeps its previous
				// value.
				if (extras.containsKey(Intent.EXTRA_STREAM)) {
					try {
						sharedImageUri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);

					} catch (Exception e) {
						Log.e("PostSiteChooserActivity", e.getMessage());
					}
				}
			}
		}
	}

	public void setupSiteList() {
		// The keys and view ids pair up by index: the domain text goes to the domain view and the
		// logo to the img view.
		GenericListAdapter adapter = new GenericListAdapter(this, buildSiteItems(connections),
				AppResources.Layout.stub_user_profile,
				new String[]{"domain", "img"},
				new int[]{AppResources.Id.domain, AppResources.Id.img});

		setListAdapter(adapter);

		ListView list = getListView();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The domain is taken from the tapped row's text and looked up again in
				// connections.
				String domain = ((TextView) view.findViewById(AppResources.Id.domain)).getText().toString();

				if(connections.getConnection(domain).getState() != Connection.STATE_ACTIVE){
					ToastUtil.showToast("要发微博请先绑定站点！", 1200);

				}else{
					Log.i("PostSiteChooserActivity", "你点了发微博按钮！");

					Intent intent = new Intent(view.getContext(), SocialPostFeedActivity.class);
					intent.putExtra("domain", domain);
					// connections is passed as its toString form, not as an object.
					intent.putExtra("connections", connections.toString());
					intent.putExtra("sharedContent", sharedContent);
					intent.putExtra("sharedImageUri", sharedImageUri);

					startActivity(intent);
					// Finishing means Back from the post screen does not return to this chooser.
					finish();
				}
			}});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("PostSiteChooserActivity", "onCreate()------------");

		super.onCreate(savedInstanceState);

		sContext = this;

		connections = loadConnections(sContext, null);

		// Missing domains are added only when the cached count differs from the number of
		// supported domains. Each adapter is built with a null token just to read its domain, and
		// a domain whose adapter fails to build is skipped.
		if(connections.getConnections().size() != SocialAdapterFactory.SupportedDomains.DOMAINS.length){
			for (String domain : SocialAdapterFactory.SupportedDomains.DOMAINS) {
				SocialService plugin = null;
				try {
					plugin = SocialAdapterFactory.getInstance().createAdapter(domain, (OAuthToken) null);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("PostSiteChooserActivity", domain + "构造插件异常:" + e.getMessage());
					continue;
				}

				boolean apiConnNotExists = true;
				plugin.getDomain();
				for (Connection connection : connections.getConnections()) {
					if (connection.getDomain().equals(plugin.getDomain())) {
						apiConnNotExists = false;
					}
				}

				if (apiConnNotExists) {
					Connection apiConn = new Connection(plugin.getDomain());
					connections.getConnections().add(apiConn);
				}

			}
		}

		// The possibly extended list is written back to the cache on every create.
		CacheUtils.writeCacheObject(sContext, connections, "/connections");

		// The shared content is captured and the list is built only after connections is ready,
		// because buildSiteItems and the click listener read it.
		handleSharedIntent();

		setupSiteList();

	}

	@Override
	protected void onResume() {
		Log.i("PostSiteChooserActivity", "onResume()------------");

		super.onResume();

	}

}
