package by.pribevia.maxiphone.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.huawei.rcs.contact.Phone;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads contact photos on a pool of five threads, caching bitmaps by contact id and binding each
 * view to its latest phone.
 */
public class PhoneImageLoader {

	private LruCache<String, Bitmap> bitmapCache;
	/**
	 * Weak keys let discarded views be collected; the synchronized wrapper is needed because
	 * worker threads read it.
	 */
	private Map<ImageView, Phone> phoneByView = 
		    Collections.synchronizedMap(new WeakHashMap<ImageView, Phone>());
	private Context context;
	private ExecutorService executor;

	public PhoneImageLoader(Context context) {
		this.context = context;
		executor = Executors.newFixedThreadPool(5);

		// Cache size is in the LruCache's default unit, one per entry, unless sizeOf is
		// overridden; the value is an eighth of max heap in kilobytes.
		final int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
		bitmapCache = new LruCache<String, Bitmap>(maxSize);
	}

	public void clearCache() {
		bitmapCache.evictAll();
	}

	public void display(Phone phone, ImageView imageToSet) {
		// Recording the binding first lets a pending task for a reused view see that it was
		// rebound.
		phoneByView.put(imageToSet, phone);
		// for quick access, try to display from cache
		Bitmap bitmap = bitmapCache.get(phone.getContactId() + "");
		if (bitmap != null) {
			imageToSet.setImageBitmap(bitmap);
		} else {
			// if bitmap not in cache it will be added and image will be set
			executor.submit(new ImageLoadTask(phone, imageToSet));
		}
	}

	public boolean isPhoneBoundTo(Phone phone, ImageView imageView) {
		Phone boundPhone = phoneByView.get(imageView);
		return boundPhone != null && boundPhone.equals(phone);
	}

	class ImageLoadTask implements Runnable {

		Phone phone;
		ImageView imageView;
		Bitmap bitmap;

		public ImageLoadTask(Phone phone, ImageView imageView) {
			this.phone = phone;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			bitmap = phone.getPhoto(context);
			// put bitmap in cache anyway, because if phone was rebound view,
			// it could be later recycled and this image could appear in rebound viewo
			bitmapCache.put(phone.getContactId() + "", bitmap);
			// The bitmap is set only if the view still shows this phone, and only on the UI
			// thread; imageView's context must be an Activity.
			if (isPhoneBoundTo(phone, imageView)) {
				((Activity) imageView.getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}
	};

}
