/*
 * Binds a list of row maps to inflated item views, one slot per index i, where the value under
 * keys[i] goes into the view found by viewIds[i]. The slot index also selects special cases: slot
 * 8 shows only for forwarded rows, slots 4 and 5 hide for other rows, slots 3 and 5 carry a click
 * URL, and slot 4 renders HTML. Integer values become drawable resources and Bitmaps are shown
 * directly. Any other value is treated as an image URL and fetched asynchronously. The adapter
 * works on the caller's list directly, and none of its mutators notify data-set observers.
 */
package com.huawei.rcs.social.client.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.rcs.social.AppResources;
import com.huawei.rcs.social.client.cache.AsyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialActivityListAdapter extends BaseAdapter
{

    private LayoutInflater inflater;

    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>(0);

    private int itemLayoutId;

    /**
     * Parallel to viewIds by index; getView walks keys, so keys.length must not exceed
     * viewIds.length.
     */
    private String[] keys;

    /**
     * getView always reads slot 8, so this array needs at least nine entries or that lookup yields
     * null and fails.
     */
    private int[] viewIds;

    /**
     * Attached only to slots 3 and 5 of rows that have a video URL; the clicked view's tag holds
     * that URL.
     */
    private View.OnClickListener itemClickListener = null;

    public SocialActivityListAdapter(Context context, List<Map<String, Object>> items, int itemLayoutId, String[] keys, int[] viewIds)
    {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.itemLayoutId = itemLayoutId;
        this.keys = keys;
        this.viewIds = viewIds;
    }

    public void setItemClickListener(View.OnClickListener clickListener)
    {
        this.itemClickListener = clickListener;
    }

    /**
     * Sets the placeholder first so a recycled view never keeps the previous row's picture. The
     * URL is fetched only while SocialActivityList.hasNewData is set; otherwise the placeholder
     * stays.
     */
    public void loadImage(final ImageView imageView, String url)
    {
        imageView.setImageResource(AppResources.Drawable2.social_default);
        if (!SocialActivityList.hasNewData)
        {
            return;
        }

        AsyncImageLoader.loadThumbImage(url, new AsyncImageLoader.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl)
            {
                // A null or zero-width result leaves the placeholder in place.
                if (bitmap != null && bitmap.getWidth() > 0)
                {
                    imageView.setImageBitmap(bitmap);
                }
            }

        });
    }

    public void setItems(List<Map<String, Object>> list)
    {
        // Clears the old list before dropping it, so any other holder of that list sees it empty.
        this.items.clear();
        this.items = list;
    }

    public void prependItems(List<Map<String, Object>> list)
    {
        if (list == null || list.isEmpty())
            return;

        // Inserts at the front in the given order: items [c,d] plus [a,b] become [a,b,c,d].
        this.items.addAll(0, list);
    }

    public void appendItems(List<Map<String, Object>> list)
    {
        if (list == null || list.isEmpty())
            return;

        this.items.addAll(list);
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        // An out-of-range position is logged and answered with null rather than throwing; with 5
        // items, position 5 returns null.
        if (position < 0 || position >= items.size())
        {
            Log.e("SocialActivityList", "adapter.getItem--position=" + position + "越界,adapter.data.size[0-" + items.size()
                    + "]");
            return null;
        }
        else
        {
            return items.get(position);
        }
    }

    public long getItemId(int position)
    {
        // The position serves as the id, so ids shift after prependItems.
        return position;
    }

    /**
     * 视图按 viewIds 的下标存放；下标 8 的视图仅在转发消息时显示，
     * 非转发消息隐藏下标 4 和 5 的视图。
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(itemLayoutId, null);
            viewHolder = new ViewHolder();
            for (int i = 0; i < viewIds.length; i++)
            {
                // Views are keyed by the index as a string ("0", "1", …), which is how the binding
                // loop and slot 8 find them again.
                viewHolder.views.put(String.valueOf(i), convertView.findViewById(viewIds[i]));
            }
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> dataItem = items.get(position);
        // A row counts as forwarded when it has a "target" key, whatever that key's value is.
        boolean isForward = dataItem.containsKey("target");
        viewHolder.views.get(String.valueOf(8)).setVisibility((isForward ? View.VISIBLE : View.GONE));
        boolean hasVideoInfo = dataItem.containsKey("orginalPicUrl");
        String videoUrl = (hasVideoInfo) ? (String) dataItem.get("orginalPicUrl") : "";
        for (int i = 0; i < keys.length; i++)
        {
            View view = viewHolder.views.get(String.valueOf(i));
            // Hidden slots are skipped entirely, so their stale content is not rebound.
            if (!isForward && (i == 4 || i == 5))
            {
                view.setVisibility(View.GONE);
                continue;
            }
            view.setVisibility(View.VISIBLE);
            // 图片点击事件
            if ((i == 3 || i == 5) && hasVideoInfo && this.itemClickListener != null)
            {
                view.setTag(videoUrl);
                view.setOnClickListener(itemClickListener);
            }
            else if (i == 3 || i == 5)
            {
                // Clears the URL tag left by a previous row when this row has no video URL or no
                // listener is set.
                view.setTag(null);
            }
            // A missing key gives null, which hides an image slot and blanks a text slot.
            Object dataValue = (dataItem.containsKey(keys[i])) ? dataItem.get(keys[i]) : null;

            // ImageView
            if (view instanceof ImageView)
            {
                if (dataValue != null)
                {
                    if (dataValue instanceof Integer)
                    {
                        ((ImageView) view).setImageResource((Integer) dataValue);
                    }
                    else if (dataValue instanceof Bitmap)
                    {
                        ((ImageView) view).setImageBitmap((Bitmap) dataValue);
                    }
                    else
                    {
                        String urlStr = (dataValue != null) ? dataValue.toString() : "";
                        loadImage((ImageView) view, urlStr);
                    }
                }
                else
                {
                    view.setVisibility(View.GONE);
                }

            }
            else if (view instanceof TextView)
            {
                String dataStr = (dataValue != null) ? dataValue.toString() : "";
                // Only slot 4 is parsed as HTML; other text slots show the raw string.
                if (i == 4)
                {
                    ((TextView) view).setText(Html.fromHtml(dataStr), TextView.BufferType.SPANNABLE);
                }
                else
                {
                    ((TextView) view).setText(dataStr);
                }
            }
        }

        return convertView;
    }

    public class ViewHolder
    {
        Map<String, View> views = new HashMap<String, View>();
    }

}
