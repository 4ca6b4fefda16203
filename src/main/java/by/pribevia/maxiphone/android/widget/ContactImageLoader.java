/*
 * Shows contact avatars in ImageViews. displayContact sets a placeholder right away, then a
 * five-thread pool loads the contact's photo and posts it back to the UI thread. viewTargets
 * remembers which contact each view was last asked to show, and both tasks drop any result for a
 * view that has since been given another contact. Loaded photos go into an LRU cache keyed by the
 * contact id as text and sized in kilobytes to one eighth of the heap.
 */
package by.pribevia.maxiphone.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import by.pribevia.maxiphone.android.util.AvatarUtil;

import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.contact.Phone;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactImageLoader {

    private LruCache<String, Bitmap> bitmapCache;
    /**
     * Weak keys let a discarded view drop out of the map. The synchronized wrapper is needed
     * because pool threads read the map while the UI thread writes it.
     */
    private Map<ImageView, Object> viewTargets = Collections.synchronizedMap(new WeakHashMap<ImageView, Object>());
    private ExecutorService executor;
    private Context context;
    /**
     * When true, a cache hit in displayContact ends there with no reload, and isSamePixels always
     * reports the bitmaps as different.
     */
    private boolean cacheDisabled = false;

    private class LoadRequest {
        public LoadRequest(Object target, ImageView view) {
            this.target = target;
            this.view = view;
        }

        public Object target;
        public ImageView view;
    }

    public ContactImageLoader(Context context) {
        this.context = context;
        this.executor = Executors.newFixedThreadPool(5);
        // Cache size is in kilobytes, as newBitmapCache measures each bitmap: one eighth of the
        // heap, e.g. a 64 MB heap gives 8192.
        int memClass = (int)(Runtime.getRuntime().maxMemory()/1024) / 8;
        this.bitmapCache = newBitmapCache(memClass);
    }

    public ContactImageLoader(Context context, boolean cacheDisabled) {
        this.cacheDisabled = cacheDisabled;
        this.context = context;
        this.executor = Executors.newFixedThreadPool(5);
        int memClass = (int)(Runtime.getRuntime().maxMemory()/1024) / 8;
        this.bitmapCache = newBitmapCache(memClass);
    }

    /** A bitmap cache whose limit is in kilobytes: each bitmap counts its size in KB. */
    public static LruCache<String, Bitmap> newBitmapCache(int maxKilobytes) {
        // For example, a 96 by 96 bitmap with 384 row bytes counts as 36, and a bitmap under 1 KB
        // counts as 0.
        return new LruCache<String, Bitmap>(maxKilobytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    /**
     * Returns 0 for null or for any type other than ContactSummary or Phone, so all such targets
     * share the cache key "0".
     */
    private long resolveContactId(Object target) {
        if (target == null) return 0;

        long contactId = 0;
        if (target instanceof ContactSummary) {
            contactId = ((ContactSummary) target).getContactId();
        } else if (target instanceof Phone) {
            contactId = ((Phone) target).getContactId();
        }

        return contactId;
    }

    private Bitmap loadPhoto(Context context, Object target) {
        if (target == null) return null;

        Bitmap bmp = null;
        if (target instanceof ContactSummary) {
            bmp = ((ContactSummary) target).getPhoto(this.context);
        } else if (target instanceof Phone) {
            bmp = ((Phone) target).getPhoto(this.context);
        }

        return bmp;
    }

    /**
     * A request is stale unless the view's current target equals the request's target. For
     * example, if a recycled list row is given contact B, a pending load for contact A becomes
     * stale.
     */
    private boolean isViewStale(LoadRequest request) {
        boolean isStale = true;
        Object oldTarget = this.viewTargets.get(request.view);
        if (oldTarget != null && oldTarget.equals(request.target)) {
            isStale = false;
        }

        return isStale;
    }

    public void clearCache() {
        this.bitmapCache.evictAll();
    }

    public void displayContact(Object target, ImageView view) {
        view.setImageResource(AvatarUtil.getAvatarResId(resolveContactId(target)));

        // This is recorded before any load is queued, so the tasks treat this target as current.
        viewTargets.put(view, target);

        long contactId = resolveContactId(target);
        // The cache key is the decimal id with no prefix, which matches the key PhotoLoadTask
        // uses.
        Bitmap bitmap = bitmapCache.get("" + contactId);
        if (bitmap != null && !bitmap.isRecycled()) {
            view.setImageBitmap(bitmap);
            if(cacheDisabled){
                return;
            }
        }

        // Unless cacheDisabled returned above, a load is queued even after a cache hit, so a
        // changed photo can replace the cached one.
        LoadRequest request = new LoadRequest(target, view);
        executor.submit(new PhotoLoadTask(request));
    }

    public boolean isSamePixels(Bitmap bitmap1, Bitmap bitmap2){
        if (cacheDisabled || bitmap1 == null || bitmap2 == null) return false;
        // Compares raw pixel bytes, so bitmaps of different sizes or configs give arrays that
        // differ.
        ByteBuffer buffer1 = ByteBuffer.allocate(bitmap1.getHeight() * bitmap1.getRowBytes());
        bitmap1.copyPixelsToBuffer(buffer1);
        ByteBuffer buffer2 = ByteBuffer.allocate(bitmap2.getHeight() * bitmap2.getRowBytes());
        bitmap2.copyPixelsToBuffer(buffer2);
        return Arrays.equals(buffer1.array(), buffer2.array());
    }

    class BitmapSetterTask implements Runnable {
        Bitmap bitmap;
        LoadRequest request;

        public BitmapSetterTask(Bitmap bitmap, LoadRequest request) {
            this.bitmap = bitmap;
            this.request = request;
        }

        @Override
        public void run() {
            // Checked again on the UI thread, because the view may have been rebound after the
            // task was posted.
            if (!isViewStale(request)) {
                if (bitmap != null) {
                    request.view.setImageBitmap(bitmap);
                }
            }
        }
    }

    class PhotoLoadTask implements Runnable {
        LoadRequest request;

        PhotoLoadTask(LoadRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            // skip if the view has been reused for another contact
            if (!isViewStale(request)) {
                // The photo is loaded on a pool thread. loadPhoto ignores its context argument and
                // uses the loader's own context.
                Bitmap bitmap = loadPhoto(context, request.target);
                long contactId = resolveContactId(request.target);

                Bitmap oldBitmap = bitmapCache.get("" + contactId);
                // When the new photo matches the cached one pixel for pixel, nothing is stored or
                // posted. A null photo is not cached, and its setter task leaves the view
                // unchanged.
                if(!isSamePixels(bitmap, oldBitmap)){
                    if (bitmap != null) {
                        bitmapCache.put("" + contactId, bitmap);
                    }

                    if (!isViewStale(request)) {
                        BitmapSetterTask bitmapSetterTask = new BitmapSetterTask(bitmap, request);
                        // The view's context must be an Activity, both for this cast and for
                        // posting to the UI thread.
                        Activity activity = (Activity) request.view.getContext();
                        activity.runOnUiThread(bitmapSetterTask);
                    }
                }
            }
        }
    }
}
