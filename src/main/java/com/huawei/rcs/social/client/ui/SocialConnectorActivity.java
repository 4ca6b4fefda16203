/*
 * Runs a web-based authorization for the social domain given in the "domain" intent extra.
 * onCreate builds a token-less service adapter and fetches the authorization address on a worker
 * thread. The result goes to messageHandler, which loads the address (what 1) or logs and toasts a
 * failure (what 2 or 3). When the WebView starts loading a completion address, the token is read
 * from that address. handleAuthorization then checks it by fetching the user's profile, merges it
 * into the cached connections and fills the result intent. The activity then returns RESULT_OK and
 * finishes. Cookies are cleared both in finish and in onDestroy.
 */
package com.huawei.rcs.social.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.rcs.social.AppResources;
import com.huawei.rcs.social.client.cache.CacheUtils;
import com.huawei.rcs.social.client.cache.SocialAdapterFactory;
import com.huawei.rcs.social.client.cache.ToastUtil;
import com.huawei.rcs.social.service.SocialService;
import com.huawei.rcs.social.model.Connections;
import com.huawei.rcs.social.model.Person;
import com.huawei.rcs.social.token.OAuthToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 用户授权网页
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class SocialConnectorActivity extends Activity
{

    private WebView webView = null;

    private ProgressBar progressBar = null;

    private LinearLayout backButton = null;

    private TextView titleView = null;

    // Written by messageHandler from the worker thread's result; stays null until that message
    // arrives.
    String authorizationUrl = null;

    // Built with a null token; it supplies the authorization address, the domain, and the token
    // parsed from the completion address.
    private SocialService socialAdapter;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        public void handleMessage(android.os.Message msg)
        {
            Log.d("SocialConnectorActivity", "handleMessage---------msg.what =" + msg.what);
            super.handleMessage(msg);

            if (msg.what == 1)
            {
                if (msg.obj != null)
                {
                    // With a null obj the previous value, initially null, is loaded instead.
                    authorizationUrl = msg.obj.toString();
                }
                webView.loadUrl(authorizationUrl);
            }
            else if (msg.what == 2 )
            {
                Log.d("SocialConnectorActivity", "msg.what == 2");
            }
            else if (msg.what == 3)
            {
                Log.d("SocialConnectorActivity", "twitter链接不上是因为设备日期时间不对");
                ToastUtil.showToast("Device datetime incorrect, twitter refuse connect", 3000);
            }
        };
    };

    // Appends the localized site name for three recognized domain strings, matched
    // case-insensitively. Any other domain, including null, gets only the base text.
    private String buildConnectingTitle(String domain)
    {
        String title = super.getString(AppResources.String.social_connecting);

        if ("weibo.com".equalsIgnoreCase(domain))
        {
            title = title + " " + super.getString(AppResources.String.weibo_com);
        }
        else if ("twitter.com".equalsIgnoreCase(domain))
        {
            title = title + " " + super.getString(AppResources.String.twitter_com);
        }
        else if ("facebook.com".equalsIgnoreCase(domain))
        {
            title = title + " " + super.getString(AppResources.String.facebook_com);
        }
        return title;
    }

    // Set in onCreate and passed to the connection cache reads and writes.
    private Context activityContext;

    /**
     * 清除cookies
     */
    private void clearCookies()
    {
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * 获取到Authorization
     * 
     * @throws IOException
     */
    public void handleAuthorization(String domain, OAuthToken token, final Intent intent) throws IOException
    {
        Log.d("SocialConnectorActivity", "执行afterAuthorization方法");
        if (token == null)
        {
            Log.d("SocialConnectorActivity", "OAuthToken为空,无法继续执行afterAuthorization方法");
            intent.putExtra("success", false);
            return;
        }
        
        SocialService service;
        try
        {
            // This second adapter carries the new token, unlike the token-less one used for the
            // authorization page.
            service = SocialAdapterFactory.getInstance().createAdapter(domain, token);
        }
        catch (Exception e)
        {
            Log.i("SocialConnectorActivity", "afterAuthorization方法中，构造IAdapter失败,domain=" + domain);
            Log.e("SocialConnectorActivity", "构造插件异常,causedBy=" + e.getMessage());
            intent.putExtra("success", false);
            return;
        }

        Person person = service.getPerson("me");
        if (person == null)
        {
            Log.d("SocialConnectorActivity", "afterAuthorization方法获取用户社交资料失败");
            intent.putExtra("success", false);
            return;
        }

        Log.d("SocialConnectorActivity", "获取用户社交网站信息成功 , person:  >>> " + person.toString());
        Connections connections = CacheUtils.readCacheObject(activityContext, "/connections", Connections.class);
        if (connections == null)
        {
            connections = new Connections();
            connections.setConnections(new ArrayList());
        }

        connections.updateConnection(domain, person.getId(), token.toString());
        CacheUtils.writeCacheObject(activityContext, connections, "/connections");

        Log.d("SocialConnectorActivity", "刷新和保存Connections完成");
        intent.putExtra("success", true);
        intent.putExtra("message", getString(AppResources.String.connect_success));
        intent.putExtra("connections", connections.toString());
    }

    @Override
    public void finish()
    {
        // Cookies are cleared after every finish, whether it is triggered by the back button,
        // success or an error.
        super.finish();
        clearCookies();
        Log.d("SocialConnectorActivity", "调用了finish方法");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(AppResources.Layout.social_connector);

        activityContext = this;
        webView = (WebView) super.findViewById(AppResources.Id.webView);
        progressBar = (ProgressBar) super.findViewById(AppResources.Id.MobilizedProgress);
        backButton = (LinearLayout) super.findViewById(AppResources.Id.btn_back);
        titleView = (TextView) super.findViewById(AppResources.Id.title);

        // ProgressBar所在布局的颜色
        progressBar.getRootView().setBackgroundColor(getResources().getColor(android.R.color.white));
        // webView设置
        webView.getSettings().setJavaScriptEnabled(true); // js打开
        webView.getSettings().setSupportZoom(true); // support zoom
        webView.getSettings().setSavePassword(false);
        // webView背景以及隐藏webView
        webView.setBackgroundColor(getResources().getColor(android.R.color.white));
        // The WebView stays hidden behind the progress bar until the first page finishes loading.
        webView.setVisibility(View.INVISIBLE);
        // 显示progressBar
        progressBar.setVisibility(View.VISIBLE);

        final String domain = getIntent().getStringExtra("domain");
        titleView.setText(buildConnectingTitle(domain));

        // 返回按钮事件
        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                SocialConnectorActivity.this.finish();
            }
        });

        // A null adapter ends the activity before any thread starts or any WebView client is
        // attached.
        socialAdapter = SocialAdapterFactory.getInstance().createAdapter(domain, (OAuthToken) null);
        if (socialAdapter == null)
        {
            Log.e("SocialConnectorActivity",
                    "Create social adapter failed , mostly it is caued by wrong software configuration");
            SocialConnectorActivity.this.finish();
            return;
        }

        new Thread(new Runnable() {

            public void run()
            {
                Message msg = SocialConnectorActivity.this.messageHandler.obtainMessage();
                try
                {
                    // The value returned by getUserId is sent as the address to load.
                    msg.obj = socialAdapter.getUserId();
                    Log.d("SocialConnectorActivity", "authorizationUrl msg.obj = " + msg.obj);
                    msg.what = 1;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    Log.d("SocialConnectorActivity", "出现异常");
                    // A failure message containing "authentication challenge" maps to code 3 (the
                    // device-clock toast); any other failure maps to code 2. The activity is
                    // finished from this thread, but the message is still sent.
                    msg.what = (e.getMessage() != null && e.getMessage().contains("authentication challenge")) ? 3 : 2;
                    SocialConnectorActivity.this.finish();
                }
                msg.sendToTarget();
            }
        }).start();

        // authorizationUrl is usually still null here, because the worker thread posts it later.
        Log.d("SocialConnectorActivity", "Domain=" + socialAdapter.getDomainName() + "," + "授权链接: " + authorizationUrl);
        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url)
            {
                Log.d("SocialConnectorActivity", "onPageFinished被调用了,url=" + url);
                progressBar.setVisibility(View.GONE);
                // Reveals the WebView that onCreate hid, once any page has finished.
                webView.setVisibility(View.VISIBLE);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                Log.d("SocialConnectorActivity", "onPageStarted被调用了: " + url);

                // The completion address is caught when it starts loading, over either http or
                // https, so that page is never shown.
                if (url.startsWith("http://www.connect-gateway.example/sgw/connections/complete")
                        || url.startsWith("https://www.connect-gateway.example/sgw/connections/complete"))
                {
                    Intent intent = new Intent();
                    intent.putExtra("domain", socialAdapter.getDomain());
                    try
                    {
                        // The token is parsed from the completion address itself.
                        OAuthToken token = socialAdapter.getAuthToken(url);
                        Log.d("SocialConnectorActivity", "获取Token成功, domain=" + socialAdapter.getDomain());
                        handleAuthorization(socialAdapter.getDomain(), token, intent);
                    }
                    catch (IOException e)
                    {
                        Log.e("SocialConnectorActivity", "授权异常，异常信息" + e.getMessage());
                        intent.putExtra("success", false);
                        intent.putExtra("message", getString(AppResources.String.connect_failed));
                    }
                    
                    view.setVisibility(View.INVISIBLE);
                    ToastUtil.showToast("returning from target server...", 500);
                    // The WebView is detached from its parent so that no further pages load or
                    // show before the activity closes.
                    ViewGroup parent = (ViewGroup) view.getParent();
                    
                    if (parent != null)
                    {
                        parent.removeView(view);
                    }

                    // RESULT_OK is returned even on failure, so the caller must check the
                    // "success" extra.
                    SocialConnectorActivity.this.setResult(RESULT_OK, intent);
                    SocialConnectorActivity.this.finish();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
                Log.e("SocialConnectorActivity", "network failure caused connecting to site " + domain + " failed");
                ToastUtil.showToast("Failed to connect " + domain, 500);
                // Finishes without calling setResult, so the caller receives the default canceled
                // result.
                SocialConnectorActivity.this.finish();
            }
            
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
            {       
                // The user chooses whether to proceed or cancel; the load waits until one of the
                // two buttons calls the handler.
                AlertDialog ad=new AlertDialog.Builder(SocialConnectorActivity.this).create();  
                ad.setMessage(SocialConnectorActivity.this.getString(AppResources.String.ssl_error_prompt)); 
                ad.setButton(SocialConnectorActivity.this.getString(AppResources.String.ssl_error_yes), 
                        new DialogInterface.OnClickListener() {  
                            
                            @Override  
                            public void onClick(DialogInterface dialog, int which) {  
                                handler.proceed();  
                            }  
                        });  
                  
                ad.setButton2(SocialConnectorActivity.this.getString(AppResources.String.ssl_error_no), 
                        new DialogInterface.OnClickListener() {  
                  
                            @Override  
                            public void onClick(DialogInterface dialog, int which) {  
                                handler.cancel();  
                            }  
                        }); 
                ad.show();
            }

        });
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears cookies again for the case where the activity is destroyed without finish being
        // called.
        clearCookies();
        Log.d("SocialConnectorActivity", "调用了onDestroy方法");
    }
    
}
