package com.huawei.rcs.social.client.cache;

import android.content.Context;
import android.util.Log;

import com.huawei.rcs.social.model.Activity;
import com.huawei.rcs.social.model.ActivityFeed;
import com.huawei.rcs.social.model.Connection;
import com.huawei.rcs.social.model.Connections;
import com.huawei.rcs.social.model.FeedList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to store the activity in a local cache and handle the
 * caches.
 */
public class ActivityRepo {

  private PageCursor cursor;
  //活动domain根节点,要查看的domain需要是该根节点的子节点
  private FeedList cache;
  private final String userId;
  private final int pageSize;

  private Context context;

  /**
   * Used when the requested page size is zero or negative.
   */
  private final int defaultSize = 20;

  /**
   * Construction,根据每个domain缓存的activity数目初始化cursor
   * 
   * @param context
   * @param userId
   * @param conns
   * @param pageSize
   */
  public ActivityRepo(Context context, String userId,
      Connections conns, int pageSize) {
    super();
    Log.d("SocialActivityList", "开始初始化ActivitiesRepo");
    this.userId = userId;
    this.pageSize = pageSize <= 0 ? defaultSize : pageSize;
    this.context = context;
    // Order matters: the cache has to be loaded and synced before PageCursor reads its feed
    // counts.
    CacheUtils.ensureCacheDir();
    cache = loadCache();
    syncDomains(conns);
    cursor = new PageCursor(cache);
  }

  /**
   * load/create activity cache
   * 
   * @return Current cache
   */
  private FeedList loadCache() {
    FeedList streams;
    // The cache file is per user, named "/<userId>-streams.json".
    streams = CacheUtils.readCacheObject(context, "/"+userId + "-streams.json",
        FeedList.class);
    if (streams == null) {
      streams = new FeedList();
      Log.d("SocialActivityList", "缓存为空");
    }
    Log.d("SocialActivityList", "读缓存完成");
    return streams;
  }

  /**
   * Removes cached feeds whose connection is gone; if any were removed, adds
   * feeds for authorized connections not yet cached and saves the cache.
   * 
   * @param conns
   */
  private void syncDomains(Connections conns) {
    Log.d("SocialActivityList", "Repo开始检查本地微博");
    List<Connection> domains = conns.getAuthorizedConnections();

    List<String> needDeleteDomains = new ArrayList<String>();
    for (ActivityFeed activityStreamCache : cache.getFeeds()) {
      // A feed is matched by its domain id and by the user id stored in nextPageToken.
      if (!conns.hasConnection(activityStreamCache.getId(), activityStreamCache.getNextPageToken())) {
        needDeleteDomains.add(activityStreamCache.getId());
        Log.d("SocialActivityList", "需要删除domain=" + activityStreamCache.getId() + "微博缓存");
      }
    }
    if (needDeleteDomains.isEmpty()) {
      Log.d("SocialActivityList", "Repo启动检测结束,没有要删除的微博缓存");
    } else {
      // Feeds for new connections are added only when a stale feed was removed, so with nothing to
      // delete no new feed is created or saved.
      List<ActivityFeed> toDelDomains = new ArrayList<ActivityFeed>();
      for (String domain : needDeleteDomains) {
        toDelDomains.add(cache.getFeed(domain));
      }
      cache.getFeeds().removeAll(toDelDomains);

      for (Connection domain : domains) {
        if (!cache.hasFeed(domain.getDomain(), domain.getUserId())) {
          ActivityFeed newStream = new ActivityFeed();
          newStream.setId(domain.getDomain());
          newStream.setNextPageToken(domain.getUserId());
          cache.getFeeds().add(newStream);
        }
      }
      Log.d("SocialActivityList", "Repo启动检测结束");
      saveCache();
    }

  }

  private void saveCache() {
    if (cache == null) {
      Log.d("SocialActivityList", "Repo为空,无法写缓存");
    } else {
      CacheUtils.writeCacheObject(context, cache, "/"+userId + "-streams.json");
      Log.d("SocialActivityList", "写缓存完成");
    }
  }

  /**
   * Add a list of activities to cache.
   * 
   * @param activities
   * @param index chrono
   */
  public void addStatus(ActivityFeed activities, int index) {
    if (activities == null || activities.isEmpty()) {
      Log.d("SocialActivityList", "增加到Repo的微博是空的");
      return;
    }

    // Index 0 means newer items, which are prepended; any other index appends older items.
    cache.addFeed(activities, index == 0 ? true : false);

    // A new domain starts with an empty window, 0 to 0.
    if (!cursor.hasDomain(activities.getId())) {
      cursor.initDomain(activities.getId(), 0);
    }

    if (cursor.hasDomain(activities.getId()) && index == 0) {
      // Newer items shift existing positions down, so both ends move by the added count. For
      // example, a window of 20 to 40 with 5 new items becomes 25 to 45.
      cursor.advance(activities.getId(), activities.getCount());
    }

    this.saveCache();
  }

  public void switchDomain(String domain) {
    cursor.resetCursor(domain);
    Log.d("SocialActivityList", "Repo完成domain=" + domain + "切换");
  }

  public List<Activity> nextPage(String domain) {
    Log.d("SocialActivityList", "Repo 准备读取domain=" + domain + "下一页微博");
    List<Activity> pageRecords;
    // A null, empty or exhausted domain gives an empty list, never null.
    if (domain == null || "".equals(domain) || !cursor.hasNextPage(domain)) {
      Log.d("SocialActivityList", "domain=" + domain + "没有下一页微博了");
      pageRecords = new ArrayList<Activity>();
    } else {
      Map<String, Integer> indexRange = cursor.nextRange(domain);
      int start = indexRange.get("start");
      int end = indexRange.get("end");
      Log.d("SocialActivityList", "Repo读取domain=" + domain + "下一页" + (end - start) + "条微博");
      // The sublist is copied so the page does not depend on later changes to the cache.
      pageRecords = cache.getFeed(domain) == null ? new ArrayList<Activity>(0)
          : new ArrayList<Activity>(cache.getFeed(domain).getItems().subList(start, end));
    }
    
    return pageRecords;
  }
  
  /**
   * Get the latest text for sync.
   *
   * @return String
   */
  public String getLatestText(String domain) {
    if (cache.getFeed(domain) != null && !cache.getFeed(domain).isEmpty()) {
      // Item 0 is the newest entry; its content holds the status id.
      return cache.getFeed(domain).getItems().get(0).getContent();
    } else {
      return "";
    }
  }

  /**
   * Get the oldest text for async.
   * 
   * @return String
   */
  public String getOldestText(String domain) {
  
    if (cache.getFeed(domain) != null && !cache.getFeed(domain).isEmpty()) {
      int size = cache.getFeed(domain).getCount();
      // The last item is the oldest entry.
      return cache.getFeed(domain).getItems().get(size - 1).getContent();
    } else {
      return "";
    }
  }

  public int getCount(String domain) {
    return cache.getFeed(domain) == null ? 0 : cache.getFeed(domain).getCount();
  }

  /**
   * Navigator to asist the activities pagination.
   *
   */
  private class PageCursor {

    /**
     * Start and end hold unread positions per domain; paging moves start up toward end.
     */
    private Map<String, Integer> starts;// key is domain
    private Map<String, Integer> ends;

    /**
     * Construct PageCursor.
     * 
     * @param domainAndSize contains a mapping from domain to cached activity counts
     */
    PageCursor(FeedList domainAndSize) {
      starts = new HashMap<String, Integer>();
      ends = new HashMap<String, Integer>();
      for (ActivityFeed domainWithSize : domainAndSize.getFeeds()) {   
        initDomain(domainWithSize.getId(), domainWithSize.getCount());
      }
      Log.d("SocialActivityList", "PageCursor初始化完成");
    }

    /**
     * Init a domain position.
     * 
     * @param domain like weibo.cn
     * @param size the size got in the repo now
     */
    private void initDomain(String domain, int size) {
      // An existing window is kept as it is so earlier advances are not lost.
      if (!hasDomain(domain)) {//如果已经主动更新过该domain,就不要再初始化,防止出现覆盖错误.
        starts.put(domain, 0);
        ends.put(domain, size);
      }
    }

    /**
     * Return true if present.
     * 
     * @param domain like weibo.cn
     * 
     * @return boolean
     */
    private boolean hasDomain(String domain) {
      return starts.containsKey(domain) && ends.containsKey(domain);
    }

    /**
     * Set the position back to zero.
     * 
     * @param domain like weibo.cn
     */
    private void resetCursor(String domain) {
      // Only for domains already known and still in the cache.
      if (starts.containsKey(domain) && cache.getFeed(domain)!=null) {
        starts.put(domain, 0);
        ends.put(domain, cache.getFeed(domain).getCount());
        Log.d("SocialActivityList", "PageCursor重置domain=" + domain + "游标,start=" + starts.get(domain) + ",end=" + ends.get(domain));
      }
    }

    /**
     * Advance the position.
     * 
     * @param domain like weibo.cn
     * @param inc the size to advance
     */
    private void advance(String domain, int inc) {
      if (inc > 0 && starts.containsKey(domain) && ends.containsKey(domain)) {
        starts.put(domain, starts.get(domain) + inc);
        ends.put(domain, ends.get(domain) + inc);
        Log.d("SocialActivityList", "PageCursor将domain=" + domain + "前后游标移动" + inc);
      }
    }

    /**
     * Return true if has next page.
     * 
     * @param domain like weibo.cn
     * 
     * @return boolean
     */
    private boolean hasNextPage(String domain) {
      // Unknown domains count as 0 to 0, meaning there is no next page.
      int start =
          starts.containsKey(domain) ? starts.get(domain) : 0;
      int end =
          ends.containsKey(domain) ? ends.get(domain) : 0;

      boolean has = start < end;
      Log.d("SocialActivityList", "PageCursor.hasNextPage=" + has + ",start=" + start + ",end=" + end);
      return has;
    }

    private Map<String, Integer> nextRange(String domain) {
      Map<String, Integer> positionRange = new HashMap<String, Integer>();
      if (hasNextPage(domain)) {
        positionRange.put("start", starts.get(domain));
        // The page is cut short at end. For example, with start 40, end 45 and a page size of 20,
        // the range is 40 to 45.
        int end = starts.get(domain) + pageSize > ends.get(domain) ?
            ends.get(domain) : starts.get(domain) + pageSize;
        positionRange.put("end", end);
        // Start moves to the page end, so each range is returned only once until the next reset.
        starts.put(domain, end);
        Log.d("SocialActivityList", "PageCursor移动domain=" + domain + "游标,起始位置=" + positionRange.get("start")
            + ", 结束位置=" + end);
      }

      return positionRange;
    }

  }
  
  
}
