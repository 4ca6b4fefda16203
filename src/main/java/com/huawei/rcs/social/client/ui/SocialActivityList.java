/*
 * Shows one friend's social feed for a chosen domain in a pull-to-refresh list, backed by a local
 * ActivityRepo cache and a SocialService adapter per domain. On create it reads the friend and the
 * domain from the Intent. A background thread then builds the repository, and a main-thread
 * Handler either shows the first cached page or starts a refresh when the cache is empty. Pulling
 * down or the refresh button runs RefreshTask, which fetches items newer than the cache head and
 * prepends them; reaching the list end runs LoadMoreTask, which takes the next cached page or,
 * when that is empty, fetches older items from the network. Thumbnails load only for rows visible
 * when scrolling stops, the filter menu switches domain, and canRefresh keeps refreshes from
 * overlapping or starting before the repository exists.
 */
package com.huawei.rcs.social.client.ui;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.client.http.HttpResponseException;
import com.google.api.client.util.DateTime;
import com.huawei.rcs.social.AppResources;
import com.huawei.rcs.social.client.cache.ActivityRepo;
import com.huawei.rcs.social.client.cache.AsyncImageLoader;
import com.huawei.rcs.social.client.cache.CacheUtils;
import com.huawei.rcs.social.client.cache.SocialAdapterFactory;
import com.huawei.rcs.social.client.cache.ToastUtil;
import com.huawei.rcs.social.service.SocialService;
import com.huawei.rcs.social.model.Activity;
import com.huawei.rcs.social.model.ActivityFeed;
import com.huawei.rcs.social.model.Attachment;
import com.huawei.rcs.social.model.Attachments;
import com.huawei.rcs.social.model.Connection;
import com.huawei.rcs.social.model.Connections;
import com.huawei.rcs.social.token.OAuthToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class SocialActivityList extends ListActivity {
	private LinearLayout backButton = null;
	private ImageView refreshButton = null;
	private ProgressBar refreshProgress=null;
	private ActivityListView listView = null;

	private TextView filterTitle = null;
	/**
	 * Static and reassigned in every onCreate; the filter menu container is hidden whenever a
	 * thumbnail is tapped, the refresh button is pressed or a filter row is chosen.
	 */
	public static LinearLayout filterLayout = null;
	private LinearLayout filterButton = null;
	private GenericListAdapter filterAdapter = null;
	private SocialActivityListAdapter adapter = null;
	private ListView filterListView = null;

	/**
	 * Shown when the current domain has no items to display; hidden when a refresh starts or items
	 * are loaded.
	 */
	private LinearLayout loginTipBar;
	private ImageButton loginTipBarCancel;

	/**
	 * Visible while the repository is built on the worker thread; the init Handler hides it on
	 * every outcome.
	 */
	private ProgressBar mobilizedProgress = null;

	//下面成员变量是输入信息
	private String friendUserId;
	/**
	 * Every row shows this name and icon because all rows are the friend's own activities; a null
	 * icon falls back to the default avatar drawable in toAdapterItems.
	 */
	private String friendDisplayName;
	private Bitmap friendIcon;
	/**
	 * friend connections对象, 利用Json数据构建对象
	 * @see {@link Connections#parse(String)}
	 * */
	private Connections friendConnections;
	/**第一次进入时,用户指定要加载的domain*/
	private String domain;

	/**当前登录用户的 connections */
	private Connections connections;

	private Context context = null;
	private ActivityRepo repository = null;

	private LinearLayout viewAreaContainer;
	private LinearLayout.LayoutParams viewAreaParams;
	private ViewArea viewArea;
	/**是否能够刷新*/
	private boolean canRefresh = false;

	public static boolean isRunning = false;
	public static boolean imageClicked = false;
	/**
	 * Lower bounds for how long a load or refresh takes, so the progress indicators stay on screen
	 * long enough to be seen.
	 */
	final private long minLoadMillis = 2000;
	final private long minRefreshMillis = 2000;
	/**
	 * Set to true after each change to the adapter's items.
	 */
	public static boolean hasNewData = true;

	/**
	 * 格式化时间
	 * @param dateTime Google API提供的时间
	 * @return 格式化后的字符串
	 * */
	private static String formatTime(DateTime dateTime){
		String str="";
		// Any failure, such as a null DateTime making getValue throw, is printed and leaves the
		// result as the empty string.
		try{
			CharSequence d = DateFormat.format("yyyy-MM-dd kk:mm:ss", dateTime.getValue());
			str = d.toString();
		}catch(Exception ex){ ex.printStackTrace();	}
		return str;
	}
	/**
	 * 返回域名的友好支持名
	 * @param domain 微博域
	 * @return 域名的友好支持名
	 * */
	private String getDomainTitle(String domain){
		// The comparison ignores case, and any other value is returned as given, so an already
		// translated title passed in from the filter menu passes through unchanged.
		if ("weibo.com".equalsIgnoreCase(domain)) {
			domain = super.getString(AppResources.String.weibo_com);
		} else if ("twitter.com".equalsIgnoreCase(domain)) {
			domain = super.getString(AppResources.String.twitter_com);
		} else if ("facebook.com".equalsIgnoreCase(domain)) {
			domain = super.getString(AppResources.String.facebook_com);
		}
		return domain;
	}
	//通过域名+用户名称，构建标题
	private String buildTitle(String domain, String displayName) {
		// The title is the display name, then the social_of string resource, then the friendly
		// domain name.
		String domainTitle = getDomainTitle(domain);
		return displayName + super.getString(AppResources.String.social_of) + domainTitle;
	}
	/**
	 * Turns each Activity into a map keyed by the adapter's from-names. "pic" is always present,
	 * possibly null, while "targetPic" is added only when the reposted item has an image;
	 * loadVisibleThumbnails relies on that difference when choosing which image to load.
	 */
	private List<Map<String, Object>> toAdapterItems(List<Activity> items) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Activity item : items) {
			Map<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("id", item.getId());
			if (friendIcon == null) {
				hashMap.put("head", AppResources.Drawable2.social_avatar_1);
			} else {
				hashMap.put("head", friendIcon);
			}
			hashMap.put("name", friendDisplayName);
			hashMap.put("content", item.getTitle());

			// 处理主微博的图片 imageView
			Attachments attachments = item.getObject();
			// Only the first attachment is used; a null attachment list or an empty one means no
			// picture.
			List<Attachment> attachs = attachments != null ? attachments.getAttachments() : null;
			Attachment attach = attachs != null && !attachs.isEmpty() ? attachs.get(0) : null;
			if (attach != null && attach.getImage() != null) {
				hashMap.put("pic", attach.getImage().getUrl()); //中等大小的缩略图
				if (attach.getLink() != null) {
					hashMap.put("orginalPicUrl", attach.getLink().getUrl());//原始大图 URL
				}
			} else {
				hashMap.put("pic", null);
			}
			// 处理次微博的内容和缩略图 targetView
			if (item.getTarget() != null) {
				// The reposted item is shown as its actor's name, bold inside an HTML font tag,
				// followed by a colon and the reposted title; "target" flags that such content
				// exists.
				String msg = "<font color='#007cbe'><b>@"+ item.getTarget().getActor().getDisplayName()+ "</b></font>: "+ item.getTarget().getTitle();
				hashMap.put("targetActorAndContent", msg);
				hashMap.put("target", true);
				//次微博的图片imageView
				Attachments percentAttachements = item.getTarget().getObject();
				List<Attachment> percentAttachs = percentAttachements!=null ? percentAttachements.getAttachments() : null;
				Attachment percentAttach = percentAttachs!=null && !percentAttachs.isEmpty() ? percentAttachs.get(0) : null;
				if (percentAttach != null && percentAttach.getImage()!= null) {
					hashMap.put("targetPic", percentAttach.getImage().getUrl());
				} 
				if (percentAttach != null && percentAttach.getLink()!= null) {
					hashMap.put("orginalPicUrl", percentAttach.getLink().getUrl());
				} 
			}
			hashMap.put("from", item.getProvider().getDisplayName());
			hashMap.put("time", formatTime(item.getPublished()));
			list.add(hashMap);
		}
		return list;
	}
	private void reloadFromRepository() {
		// Replaces the adapter's whole item list with the page the repository yields for the
		// current domain. The login tip is shown when that page is empty.
		List<Activity> items = repository.nextPage(domain);
		List<Map<String, Object>> hashMaps = toAdapterItems(items);
		if(hashMaps.isEmpty()){
			showLoginTip();
		}else{
			loginTipBar.setVisibility(View.GONE);
		}
		hasNewData = true;
		adapter.setItems(hashMaps);
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
	}
	/**
	 * The background method sets one of these before returning, and the result handler switches on
	 * it to pick the toast. Auth errors and retryable HTTP errors get their own states; every
	 * other IOException becomes EXCEPTION.
	 */
	private enum LoadState {
		SUCCESS, NO_NETWORK,
		EXCEPTION, OAUTH_EXCEPTION, RATE_LIMIT_EXCEPTION
	}
	/**
	 * Does nothing while canRefresh is false. The pull gesture passes false because it does not
	 * need setRefreshing; the button and the auto-refresh pass true so the list header enters its
	 * refreshing state.
	 */
	private void startRefresh(final boolean setRefreshing) {
		if(canRefresh){
			if(setRefreshing)listView.setRefreshing();
			canRefresh=false; //不能再次刷新
			refreshButton.setVisibility(View.GONE);
			refreshProgress.setVisibility(View.VISIBLE);
			loginTipBar.setVisibility(View.GONE);
			new RefreshTask().execute();
		}
	}
	class RefreshTask extends AsyncTask<Void, Void, ActivityFeed> {
		private LoadState resultState ;
		/**
		 * Captured on the UI thread when the task is created, so a domain switch made through the
		 * filter while the request runs is detected in showRefreshResult.
		 */
		private final String taskDomain = domain;
		@Override
		protected ActivityFeed doInBackground(Void... arg0) {
			Log.d("SocialActivityList","执行 AsyncTask--doInBackground 方法刷新微博");
			ActivityFeed feed = null;
			//检查是否有网络连接，无的话就直接返回。
			if (!isNetworkAvailable()) { 
				Log.d("SocialActivityList","网络连接异常");
				resultState = LoadState.NO_NETWORK;
				  return null;
			}else{
				String domainUid = friendConnections.getUserId(taskDomain);
				// Passed with true to getFeed so that only items newer than the cached head are
				// requested.
				String lastFootPrint = repository.getLatestText(taskDomain);	//此参数是为了增量获取
				OAuthToken accessToken = connections.getToken(taskDomain);
				// Starts as an empty feed, so when there is no token and the adapter is not
				// authorized, the task still ends in SUCCESS with nothing new.
				feed = new ActivityFeed();
				SocialService api;
				try{
					api = SocialAdapterFactory.getInstance().createAdapter(taskDomain, accessToken);
				}catch(Exception ex){
					Log.e("SocialActivityList","构造插件异常:" +ex.getMessage());
					resultState = LoadState.EXCEPTION;
					return null;
				}
				//记录开始时间
				long start = System.currentTimeMillis();
				try {
					// A token is used when present; otherwise the request goes ahead only if the
					// adapter reports itself authorized without one.
					if (accessToken != null || api.isAuthorized()) {
						Log.d("SocialActivityList","刷新微博参数: domain = '"+ domain +"', domainUid= '"+ domainUid + "'");
						Log.d("SocialActivityList","accessToken = '"
								+ (accessToken!=null? "******" : "null 匿名访问") + "'");
						Log.d("SocialActivityList","lastFootPrint = '"+ lastFootPrint + "'");
						feed = api.getFeed(domainUid, lastFootPrint, true);
					}
				} catch (IOException e) {
					Log.e("SocialActivityList","Activity catch到刷新异常信息:" + e.getMessage());
					// Only HTTP response errors are classified, and the auth check comes first, so
					// an error that is both an auth error and retryable reports OAUTH_EXCEPTION.
					if (e instanceof HttpResponseException) {
						HttpResponseException ex = (HttpResponseException) e;
						if (api.isAuthError(ex)){
							resultState = LoadState.OAUTH_EXCEPTION;
							return null;
						}
						if (api.isRetryable(ex)) {
							resultState = LoadState.RATE_LIMIT_EXCEPTION;
							return null;
						}
					}
					resultState = LoadState.EXCEPTION;
					return null;
				}
				//加载消息的时间，不能少于最短时间minRefreshMillis,否则显示不出来进度提示
				long running = System.currentTimeMillis() - start;
				// Example: if the request took 500 ms the thread sleeps 1500 ms; if it took 2500
				// ms there is no sleep. An interrupted sleep is logged and the result still counts
				// as SUCCESS.
				if(running<minRefreshMillis){
					long sleepTime = minRefreshMillis - running;
					try {
						Log.d("SocialActivityList","刷新微博线程模拟休眠"+sleepTime+"毫秒");
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						Log.e("SocialActivityList","线程休眠异常了:"+e.getMessage());
					}
				}
				Log.d("SocialActivityList","一共获取了"+feed.getCount()+"条新微博");
				resultState = LoadState.SUCCESS;
			}
			return feed;
		}
		protected void showRefreshResult(ActivityFeed feed){
			Log.d("SocialActivityList","执行 AsyncTask--onPostExecute 方法");
			switch (resultState) {
			case SUCCESS:
				// Results are kept only when the feed is non-null and non-empty and the domain is
				// still the one the task started with; otherwise the "no new items" toast is shown
				// and the feed is dropped.
				if (feed != null && !feed.isEmpty() && TextUtils.equals(taskDomain, domain)) {
					//要把最新的缓存数据插入到表头
					repository.addStatus(feed, 0);
					hasNewData = true;
					adapter.prependItems(toAdapterItems(feed.getItems()));
					adapter.notifyDataSetChanged();
					ToastUtil.showToast("微博有刷新啦", Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast("没有新微博哦", Toast.LENGTH_SHORT);
				}
				break;
			case NO_NETWORK:
				ToastUtil.showToast("网络连接有问题啊", Toast.LENGTH_SHORT);
				break;
			case OAUTH_EXCEPTION:
				ToastUtil.showToast("授权认证异常,请重新绑定", Toast.LENGTH_SHORT);
				break;
			case RATE_LIMIT_EXCEPTION:
				ToastUtil.showToast("流控异常,请一段时间后再试", Toast.LENGTH_SHORT);
				break;
			case EXCEPTION:
				ToastUtil.showToast("客户端刷新时发生了异常", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
			// Runs after every state, so the button, the list header and canRefresh always
			// recover, even after an error.
			refreshProgress.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);
			listView.onRefreshComplete();
			canRefresh=true; //可以再刷新了
		}
		@Override
		protected void onPostExecute(ActivityFeed result) {
			showRefreshResult(result);
		}
	}
	/**
	 * Unlike RefreshTask, this task is not guarded by a flag; each load-more callback starts a new
	 * one.
	 */
	class LoadMoreTask extends AsyncTask<Void, Void, ActivityFeed> {
		private LoadState resultState ;
		private final String taskDomain = domain;
		private boolean fetchedFromNetwork = false;
		protected ActivityFeed loadNextPage(Void... arg0){
			Log.d("SocialActivityList","加载下一页微博");
			long start = System.currentTimeMillis();
			ActivityFeed feed = new ActivityFeed(); 
			// The cache is tried first; the network is contacted only when the cache has no
			// further page for this domain.
			List<Activity> pageItems = repository.nextPage(taskDomain);
			feed.setItems(pageItems);
			//缓存里已经没有可加载的内容啦,要尝试网络加载
			if(feed.isEmpty()){
				if(!isNetworkAvailable()){
					Log.d("SocialActivityList","网络连接异常");
					resultState = LoadState.NO_NETWORK;
					return null;
				}else{
					OAuthToken accessToken = connections.getToken(taskDomain);
					SocialService api=null;
					try{
						api = SocialAdapterFactory.getInstance().createAdapter(taskDomain, accessToken);
					}catch(Exception ex){
						Log.e("SocialActivityList","构造插件异常:" +ex.getMessage());
						resultState = LoadState.EXCEPTION;
						return null;
					}
					//从网络中获取消息
					try {
						if (accessToken != null || api.isAuthorized()) {
							Log.d("SocialActivityList","缓存里没有更多微博,要网络加载");
							//IMPORTANT 在此获取的是表尾更早一页的时间位置
							String footPrint = repository.getOldestText(taskDomain);
							String domainUid = friendConnections.getUserId(taskDomain);
							Log.d("SocialActivityList","网络请求参数footprint:"+footPrint+", uid="+domainUid);
							// false together with the oldest footprint asks for items older than
							// the cache tail; fetchedFromNetwork is set only after the call
							// returns normally.
							feed = api.getFeed(domainUid, footPrint, false);
							fetchedFromNetwork = true;
						}
					} catch (IOException e) {
						Log.d("SocialActivityList","Activity catch到网络加载异常,异常信息:" + e.getMessage());
						if (e instanceof HttpResponseException) {
							HttpResponseException ex = (HttpResponseException) e;
							if (api.isAuthError(ex)){
								resultState = LoadState.OAUTH_EXCEPTION;
								return null;
							}
							if (api.isRetryable(ex)) {
								resultState = LoadState.RATE_LIMIT_EXCEPTION;
								return null;
							}
						} 
						resultState = LoadState.EXCEPTION;
						return null;
					}
				}
			}
			//加载本地或者网络消息的时间，不能少于最短时间minLoadMillis,否则显示不出来进度提示
			long running = System.currentTimeMillis() - start;
			if(running<minLoadMillis){
				long sleepTime = minLoadMillis - running;
				try {
					Log.d("SocialActivityList","加载微博线程模拟休眠"+sleepTime+"毫秒");
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					Log.e("SocialActivityList","线程休眠异常:"+e.getMessage());
				}
			}
			resultState = LoadState.SUCCESS;
			return feed;
		}
		protected void showLoadMoreResult(ActivityFeed feed){
			switch(resultState){
			case SUCCESS :
				if (feed != null && !feed.isEmpty() && TextUtils.equals(taskDomain, domain)) {
					//要把追加的信息，插入到缓存末尾
					if(fetchedFromNetwork)
						repository.addStatus(feed, 1);
					adapter.appendItems(toAdapterItems(feed.getItems()));
					adapter.notifyDataSetChanged();
					ToastUtil.showToast("加载成功,数量" + feed.getCount() + "条",Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast("没有更多微博",Toast.LENGTH_SHORT);
				} 
				break;
			case NO_NETWORK:
				ToastUtil.showToast("网络连接有问题啊",Toast.LENGTH_SHORT);   
				break;
			case OAUTH_EXCEPTION : 
				ToastUtil.showToast("授权认证异常,请重新绑定",Toast.LENGTH_SHORT);
				break;
			case RATE_LIMIT_EXCEPTION : 
				ToastUtil.showToast("流控异常,请一段时间后再试",Toast.LENGTH_SHORT); 
				break;
			case EXCEPTION : 
				ToastUtil.showToast("客户端网络加载时发生了异常",Toast.LENGTH_SHORT); 
				break;
			}
			// Called for every outcome so the list's load-more footer always ends.
			listView.onLoadMoreComplete();
		}
		@Override
		protected ActivityFeed doInBackground(Void... params) {
			return loadNextPage(params);
		}
		@Override
		protected void onPostExecute(ActivityFeed result) {
			showLoadMoreResult(result);
		}
	}
	/**
	 * True only when the logged-in user's connection for the current domain exists and is active;
	 * a null connections object yields false.
	 */
	private boolean isDomainBound() {
		if(connections==null) return false;
		Connection conn = connections.getConnection(domain);
		if (conn == null) return false;
		return conn.getState() == Connection.STATE_ACTIVE;
	}
	private void showLoginTip() {//只显示提示条，不显示菜单列表
		loginTipBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns false and finishes the activity with a result whose success extra is false only when
	 * the domain is not bound and an adapter built without a token is not authorized. If creating
	 * that adapter throws, the error is printed and the method returns true.
	 */
	private boolean ensureBound() {
		if (!isDomainBound()) {
			try {
				SocialService api = SocialAdapterFactory.getInstance().createAdapter(domain, (OAuthToken) null);
				if (!api.isAuthorized()) {
					Intent it = new Intent();
					it.putExtra("success", false);
					it.putExtra("message", "没有绑定");
					setResult(android.app.Activity.RESULT_OK, it);
					finish();
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	private boolean isNetworkAvailable() {
		return ToastUtil.isNetworkAvailable(this);
	}

	/**
	 * Creates a fresh Handler on each call, on the UI thread, so image callbacks notify the
	 * adapter there. The message codes are local to this call and only IMG_SUCCESS touches the
	 * adapter.
	 */
	private void loadVisibleThumbnails(final int firstVisibleItem, final int lastVisibleItem) {
		Log.d("SocialActivityList","Listview滑动停止,加载Index=[" + firstVisibleItem+ " - " + lastVisibleItem+ "]范围的微博缩略图");
		final int IMG_SUCCESS = 0;
		final int IMG_FAILED = 1;
		final int IMG_IGNORE = 2;
		//有新数据，图片加载后，更新adapter
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case IMG_IGNORE :
					Log.d("SocialActivityList","Handler获取到IMG_IGNORE,index="+ msg.arg1+" "+msg.obj +",不需要再处理");
					break;
				case IMG_FAILED :
					Log.e("SocialActivityList","Handler获取到IMG_FAILED,index="+ msg.arg1+ "微博图片加载失败");
					break;
				case IMG_SUCCESS : 
					Log.d("SocialActivityList","Handler获取到IMG_SUCCESS,index="+ msg.arg1+"微博图片加载成功,刷新ListView");
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};
		//加载图片
		for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
			final int index = i;
			final Map<String, Object> hashMap = (Map<String, Object>) adapter.getItem(i);
			if(hashMap==null){
				handler.obtainMessage(IMG_IGNORE, index, 0, "缺失hashmap数据").sendToTarget(); 
				continue;
			}
			// The item's own picture wins; the reposted picture is used only when "pic" is null.
			String findKey = "";
			if(hashMap.get("pic")!=null){
				findKey = "pic";
			}else if(hashMap.containsKey("targetPic")){
				findKey = "targetPic";
			}
			// tag1 is set after a successful load. This check must come before the String cast
			// below, because by then the key holds a Bitmap rather than a URL, and it stops
			// reloading when rows scroll back into view.
			if(hashMap.containsKey("tag1") && (Boolean)hashMap.get("tag1")){
				handler.obtainMessage(IMG_IGNORE, index, 0, "图片之前已经加载过了").sendToTarget();
				continue;
			}
			if("".equals(findKey)){
				handler.obtainMessage(IMG_IGNORE, index, 0, "微博不带图片").sendToTarget();
				continue;
			}
			final String key = findKey;
			AsyncImageLoader.loadThumbImage((String)hashMap.get(findKey), new AsyncImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUri) {
					if(bitmap==null){
						Log.w("SocialActivityList","index="+index+"返回Bitmap为空");
						handler.obtainMessage(IMG_FAILED, index, 0).sendToTarget();
					}else{
						Log.d("SocialActivityList","index="+index+"返回Bitmap不为空");
						// The URL entry is replaced by the decoded Bitmap, and tag1 marks the row
						// as done.
						hashMap.put(key, bitmap);
						hashMap.put("tag1", true);
						handler.obtainMessage(IMG_SUCCESS, index, 0, key).sendToTarget();
					}
				}
			});
		}
	}
	public Thread workerThread = null;
	ProgressBar imageProgressBar=null;
	/**
	 * Returns at once if ensureBound has finished the activity. Otherwise the repository is built
	 * on a new thread, and the outcome is posted to a Handler made here on the UI thread.
	 */
	private void initRepositoryAsync(){
		if(!ensureBound()){
			return; //未绑定，就赶紧结束这个Activity，同时通知调用者这是一个无效的操作
		}
		final int INIT_SUCCESS_NOT_EMPTY = 0;
		final int INIT_SUCCESS_EMPTY = 1;
		final int INIT_FAILURE = 2;
		//我们要显示微博情况，首先查询缓存，如果有就显示，如果没有，就需要先刷新，然后再去查询
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				mobilizedProgress .setVisibility(View.GONE);
				// Refresh is enabled on every outcome, including INIT_FAILURE.
				canRefresh = true; //此时，可以刷新啦
				switch (msg.what) {
				case INIT_SUCCESS_NOT_EMPTY :
					loginTipBar.setVisibility(View.GONE);
					Log.d("SocialActivityList","Handler收到SUCCESS_NOT_EMPTY消息");
					// The count check ran on the worker thread; the first page itself is read here
					// on the UI thread.
					adapter.setItems(toAdapterItems(repository.nextPage(domain)));
					adapter.notifyDataSetChanged();
					//提示缓存加载成功
					ToastUtil.showToast("微博缓存加载完毕啦", Toast.LENGTH_SHORT);
					break;
				case INIT_SUCCESS_EMPTY :  
					showLoginTip();
					Log.d("SocialActivityList","Handler收到SUCCESS_EMPTY消息,缓存微博是空的,准备自动刷新");
					//提示缓存加载成功，但内容是空的，稍后会自动刷新。
					ToastUtil.showToast("微博缓存是空的,自动刷新啦", Toast.LENGTH_SHORT);
					// Works because canRefresh was set to true a few lines above; passing true
					// puts the list header into its refreshing state.
					startRefresh(true);
					break;
				case INIT_FAILURE : 
					Log.d("SocialActivityList","Handler收到FAILURE消息");
					ToastUtil.showToast("微博缓存加载失败啊!!", Toast.LENGTH_SHORT);
					break;
				}
				super.handleMessage(msg);
			}
		};
		//启动线程加载指定微博的缓存
		Runnable r = new Runnable() {
			public void run() {
				// The field is assigned on the worker thread and first read on the UI thread after
				// a message arrives; the filter button checks it for null before use.
				repository = new ActivityRepo(context, friendUserId, friendConnections, 0);
				Log.d("SocialActivityList","ActivityRepository对象构造完成");
				if(repository!=null && repository.getCount(domain)>0){
					Log.d("SocialActivityList","Repo有domain="+domain+"缓存");
					handler.obtainMessage(INIT_SUCCESS_NOT_EMPTY).sendToTarget();
				}else if(repository!=null && repository.getCount(domain)==0) {
					Log.d("SocialActivityList","Repo没有domain="+domain+"缓存");
					handler.obtainMessage(INIT_SUCCESS_EMPTY).sendToTarget();
				}else{
					Log.d("SocialActivityList","Repo对象是空的,初始化失败");
					handler.obtainMessage(INIT_FAILURE).sendToTarget();
				}
			}
		};
		//启动异步加载线程
		Log.d("SocialActivityList","异步加载微博Repo线程启动");
		new Thread(r).start();
	}
	// 构造过滤菜单列表
	private List<Map<String, Object>> buildFilterItems() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<String> domains = new ArrayList<String>();
		List<Connection> conns = connections.getConnections();
		for (Connection conn : conns) {
			if (conn.getState() == Connection.STATE_ACTIVE) {
				domains.add(conn.getDomain());
			}
		}
		List<Connection> friendConns = friendConnections.getConnections();
		for (Connection conn : friendConns) {
			if (conn.getState() == Connection.STATE_ACTIVE) {
				Map<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("icon", SocialAdapterFactory.getInstance().getSmallLogo(conn.getDomain()));
				hashMap.put("title", getDomainTitle(conn.getDomain()));
				hashMap.put("count",  repository.getCount(conn.getDomain()));
				hashMap.put("domain",   conn.getDomain());
				list.add(hashMap);
			}
		}
		return list;
	}
	/**
	 * The static imageClicked flag blocks a second dialog while one is being opened; it is reset
	 * here only when the tapped view carries no URL.
	 */
	private View.OnClickListener createImageClickListener() {
		return  new View.OnClickListener() {
			public void onClick(final View v) {
				if (imageClicked) {//如果已经试图点击了，那么就直接返回，不再处理该事件
					Log.d("SocialActivityList","点击过了缩略图,不能再点了");
					return;
				}
				imageClicked = true;
				//点了图片,可以强制将 filter menu 给隐藏
				filterLayout.setVisibility(View.GONE);
				ImageView imageView = (ImageView) v;
				Log.d("SocialActivityList","缩略图被点击了!!");
				// The view's tag holds the URL of the full-size image to load.
				final String url = (String) v.getTag();

				if (url == null || "".equals(url)) {//如果点了微博，但是不带图片，那么imageClicked应该重置
					imageClicked = false;
				} else {
					final ImageViewerDialog.Builder builder = new ImageViewerDialog.Builder(SocialActivityList.this);
					LayoutInflater inflater = LayoutInflater.from(SocialActivityList.this);
					View layout = inflater.inflate(AppResources.Layout.social_media_fullimage_content, null);
					imageProgressBar = (ProgressBar) layout.findViewById(AppResources.Id.rectangleProgressBar);
					imageProgressBar.setVisibility(View.GONE);
					viewAreaContainer = (LinearLayout) layout.findViewById(AppResources.Id.ll_viewArea);
					viewAreaParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					viewAreaParams.gravity = Gravity.CENTER;
					// The thumbnail already shown in the row is displayed at once; this cast needs
					// the ImageView's drawable to be a BitmapDrawable.
					Drawable drawable = imageView.getDrawable();
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					viewArea = new ViewArea(SocialActivityList.this, bitmap,
							new ViewArea.OnAreaTouchListener() {
								@Override
								public void onTouchUp() {
									builder.dismissDialog();
								}
					});
					viewAreaContainer.addView(viewArea, viewAreaParams);
					builder.setContentView2(layout);
					builder.showDialog();
					// The full image replaces the thumbnail only when a bitmap with a positive
					// width arrives.
					AsyncImageLoader.loadImageWithCallback(url, SocialActivityList.this,
							new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap,String imageUrl) {
							if(bitmap!=null && bitmap.getWidth()>0){
								viewArea.setImage(bitmap);
							}
						}
					});
					// A tap on the layout, or a touch-up on the image area, closes the dialog.
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							builder.dismissDialog();
						}
					});
				}
			}
		};
	}
	/**
	 * Posts a progress code to uiHandler; arg1 carries the maximum for code 0 and the current
	 * progress for code 1.
	 */
	public void postMessage(int what, int arg1) {  
		Message msg = new Message(); 
		msg.what = what;
		msg.arg1 = arg1;
		uiHandler.sendMessage(msg);
	} 
	int state = 1;
	
	//大图加载进度的消息处理
	private Handler uiHandler = new Handler(){
		public void handleMessage(Message msg){
			Thread current = Thread.currentThread();
			if(!current.isInterrupted()){
				switch(msg.what){
				case 0 : //开始加载
					imageProgressBar.setVisibility(View.VISIBLE);
					int maxPro = msg.arg1;
					imageProgressBar.setMax(maxPro);
					break;
				case 1: //增量
					imageProgressBar.setProgress(msg.arg1);
					break;
				case 2: //加载完成
					imageProgressBar.setProgress(0);
					imageProgressBar.setVisibility(View.GONE);
					break;
				case -1: 
					Log.d("SocialActivityList",msg.getData().getString("error"));
					break;
				default : break;
				}
			}
		super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(AppResources.Layout.activity_entries_list);
		{//初始化全局化的变量,把上次残留的一下变量初始化
			workerThread=null;
			isRunning = false;
			imageClicked = false;
			hasNewData = true;
			context = this;

			this.friendUserId = getIntent().getStringExtra("friendUserId");
			this.friendDisplayName=getIntent().getStringExtra("friendDisplayName");
			this.friendIcon=(Bitmap)getIntent().getParcelableExtra("friendIcon");
			this.friendConnections = Connections.parse(getIntent().getStringExtra("friendConnections"));
			this.domain=getIntent().getStringExtra("domain");
			// Falls back to an empty connection list so later lookups and the filter menu loop
			// still work when nothing is cached.
			this.connections = CacheUtils.readCacheObject(this, "/connections", Connections.class);
			if (connections == null) {
				this.connections = new Connections();
				this.connections.setConnections(new ArrayList<Connection>());
			}
		}
		{//初始化控件
			this.backButton = (LinearLayout) super.findViewById(AppResources.Id.btn_back);
			this.filterButton = (LinearLayout) super.findViewById(AppResources.Id.filter);
			this.filterTitle = (TextView) this.filterButton.findViewById(AppResources.Id.title);
			this.filterListView = (ListView) super.findViewById(AppResources.Id.filterListView);
			filterLayout = (LinearLayout) super.findViewById(AppResources.Id.filterParent);

			this.refreshButton = (ImageView) super.findViewById(AppResources.Id.refresh);
			this.refreshProgress=(ProgressBar) super.findViewById(AppResources.Id.pbRefresh);
			
			this.loginTipBar = (LinearLayout) super.findViewById(AppResources.Id.login_tip_bar);
			this.loginTipBarCancel =  (ImageButton) super.findViewById(AppResources.Id.login_tip_bar_cancel);
			this.mobilizedProgress =  (ProgressBar) super.findViewById(AppResources.Id.MobilizedProgress);

			this.filterTitle.setText(buildTitle(domain, friendDisplayName));

			this.listView = (ActivityListView) getListView();
		    this.listView.setCacheColorHint(0);

			//初始化 UI 后,走线程异步加载缓存里的微博啦。
		    initRepositoryAsync();

		    // The adapter starts empty; items arrive later from the init Handler, RefreshTask or
		    // LoadMoreTask.
		    List<Map<String,Object>> aList = new  ArrayList<Map<String,Object>>();
			// Each from-key is bound to the view id at the same position in the second array.
			this.adapter = new SocialActivityListAdapter(this, aList, AppResources.Layout.activity_entries_item,
					new String[] { 
					"head", 
					"name",
					"content",
					"pic",
					"targetActorAndContent",
					"targetPic",
					"time",
					"from" }, 
					new int[] { 
					AppResources.Id.head,
					AppResources.Id.name, 
					AppResources.Id.content,
					AppResources.Id.pic,
					AppResources.Id.parentFeedContent, 
					AppResources.Id.parentFeedPic,
					AppResources.Id.time, 
					AppResources.Id.from,
					AppResources.Id.layoutParentFeed});
			this.adapter.setItemClickListener(createImageClickListener());
			this.listView.setAdapter( adapter ); 

			((ActivityListView) listView).setonRefreshListener(new ActivityListView.RefreshListener() {
				// The pull gesture passes false, so setRefreshing is not called on this path.
				public void onRefresh() {
					startRefresh(false);
				}
			});
			((ActivityListView) listView).setOnLoadMoreListener(new ActivityListView.LoadMoreListener() {
				public void onLoadMore() {
					new LoadMoreTask().execute();
				}
			});
			((ActivityListView) listView).setOnScrollIdleListener(new ActivityListView.ScrollIdleListener() {
				public void onScrollIdle(int first, int last) {
					// Thumbnails are fetched only for the rows visible when scrolling stops, not
					// for the whole list.
					loadVisibleThumbnails(first, last);
				}
			});
			this.backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final SocialActivityList app = SocialActivityList.this;
					app.finish();
				}
			});
			
			this.refreshButton.setOnTouchListener(new View.OnTouchListener() { 
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true consumes every touch event, so the button's press state and
					// the refresh happen only here.
					switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						filterLayout.setVisibility(View.GONE); 
						refreshButton.setImageResource(AppResources.Drawable2.social_refresh_hover);
						break;
					case MotionEvent.ACTION_UP:
						try {  
							refreshButton.setImageResource(AppResources.Drawable2.social_refresh);
							startRefresh(true); 
						} catch (Exception e) { 
							e.printStackTrace();
						} 
						break;
					default:
						break;
					}
					return true;
				}
			});
			this.filterButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) { 
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: 
						filterButton.setBackgroundResource(AppResources.Drawable2.social_triangle_hover); 
						break;
					case MotionEvent.ACTION_UP: 
						filterButton.setBackgroundResource(AppResources.Drawable2.social_triangle); 
						// The menu opens only after the worker thread has assigned the repository,
						// because buildFilterItems reads counts from it.
						if( repository != null){
							if (filterLayout.getVisibility() == View.GONE) {
								filterLayout.setVisibility(View.VISIBLE); 
								// The adapter and listener are rebuilt on each opening so the
								// per-domain counts are current.
								filterAdapter = new GenericListAdapter(SocialActivityList.this,buildFilterItems(),
										AppResources.Layout.activity_entries_filter_menu_item, new String[] {
										"icon", "title", "count" }, new int[] {
												AppResources.Id.icon, AppResources.Id.title, AppResources.Id.count });
								filterListView.setAdapter(filterAdapter);
								filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@SuppressWarnings("rawtypes")
									@Override
									public void onItemClick(AdapterView<?> parent, View listView,int positionOnListView, long lng) {
										Map map =(Map) parent.getItemAtPosition(positionOnListView);
										String title = map.get("title").toString();
										filterTitle.setText(buildTitle(title, friendDisplayName));

										filterLayout.setVisibility(View.GONE); 
										// The domain changes before ensureBound, which may finish
										// the activity; switching and reloading happen only when
										// the domain is usable.
										domain = map.get("domain").toString();
										if(ensureBound()){
											repository.switchDomain(domain);
											reloadFromRepository();
										}
								}
								});
							} else {
								filterLayout.setVisibility(View.GONE);
							}
						}
						break;
					default:
						break;
					}
					return true;
				}
			});   
			this.loginTipBarCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides the tip only; the list and the current domain are unchanged.
					loginTipBar.setVisibility(View.GONE);
				}
			});
		}
	}
}
