/*
 * Shows, in a WebView with JavaScript and zoom enabled, the web page whose address comes in the
 * intent extra URL_DATA_STRING, with a progress dialog covering the load. onCreate wires the
 * views, opens the dialog, installs the clients, starts the load and records in the setting_config
 * preferences that the features page was read. The chrome client dismisses the dialog once
 * progress reaches 100; the home button finishes the activity, and onDestroy destroys the WebView.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;

/**
 *  Shows the web page passed in the intent
 *
 */

public class ACT_Settings_Url extends ACT_AnalysisBase implements OnClickListener{
	
	private final String tag = "ACT_SettingUrl";
	private WebView webView;
	private ImageButton homeButton;
	private DialogUtil loadingDialog;
	/**
	 * Passed to the progress dialog; cancelling it takes no extra action.
	 */
	private DialogInterface.OnCancelListener cancelListener = new android.content.DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.navbar_home:
				onClick_gotoHome();
				break;
			default:
				break;
		}
	}
	
	public void onClick_gotoHome() {	
		finish();
	}

	/**
	 * Marks the features page as read in the settings config
	 */
	private void markFeaturesRead() {
		SharedPreferences pref = getSharedPreferences("setting_config", Context.MODE_PRIVATE);
		Editor edit = pref.edit();
		// commit writes synchronously, so the flag is stored before onCreate continues.
		edit.putBoolean("is_read_features", true).commit();
	}

	private void showLoadingDialog() {
		// Each call creates a new DialogUtil, and the chrome client dismisses through this field,
		// so it must exist before any progress callback arrives.
		loadingDialog = new DialogUtil(this);
		LogApi.d(tag, "showProgressDialog(), loadingurl started");
		loadingDialog.showProgressDialog(R.string.URL_Loading, cancelListener);
	}
	
	private void initViews() {
		homeButton = (ImageButton) findViewById(R.id.navbar_home);
		webView = (WebView) findViewById(R.id.setting_webview);
		
		homeButton.setOnClickListener(this);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
	}
	
	private void initWebView() {
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress values run up to 100; the dialog is dismissed only when the page
				// reports it has fully loaded.
				if(newProgress >= 100) {
					loadingDialog.dismissProgressDialog();
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		String loadUrlString = intent.getStringExtra("URL_DATA_STRING");
		LogApi.d(tag, "initData(), loadUrlString = " + loadUrlString);
		if(loadUrlString != null) {
			webView.loadUrl(loadUrlString);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_url);

		initViews();
		// Called before initWebView and initData so that loadingDialog is already set when
		// onProgressChanged first runs.
		showLoadingDialog();
		initWebView(); 
		initData(); 
		markFeaturesRead();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogApi.d(tag, "onDestroy() webView.destroy() ");
		webView.setVisibility(View.GONE);
		webView.removeAllViews();
		webView.destroy();
	}

}
