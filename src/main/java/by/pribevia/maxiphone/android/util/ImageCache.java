/*
 * An LRU cache of bitmaps keyed by string, where each entry's size is measured in KiB. maxSize is
 * therefore a budget in KiB, and evicted bitmaps are recycled.
 */
package by.pribevia.maxiphone.android.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ImageCache extends LruCache<String, Bitmap>{

	public ImageCache(int maxSize) {
		super(maxSize);
	}
	
	@Override
	protected int sizeOf(String key, Bitmap value) {
		return sizeOfBitmap(key, value);
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
			Bitmap newValue) {
		recycleBitmap(evicted, key, oldValue, newValue);
	}

	protected int sizeOfBitmap(String id, Bitmap icon) {
		// Integer division rounds down. A 100 x 100 bitmap with 400 bytes per row gives 40000/1024
		// = 39.
		return ((icon.getRowBytes() * icon.getHeight()) / 1024);
	}

	protected void recycleBitmap(boolean evicted, String id, Bitmap iconOld, Bitmap iconNew) {
		// Only evictions recycle. An explicit removal or a replacement by put leaves the old
		// bitmap to its holder.
		if (evicted && iconOld != null && !iconOld.isRecycled()) {
			iconOld.recycle();
		}
	}
}
