/*
 * Supplies the pages of a full-screen image viewer, one per image message. instantiateItem first
 * runs bindItemView, which inflates the page and stores its views and message data in shared
 * fields. It then picks full-image or progress mode, setting showBigImage, and showImage loads and
 * displays the bitmap; each step reads the shared fields, so they must run in that order within
 * one call. Bitmaps are held in two ImageCache instances keyed by message key id, one for full
 * images and one for previews. destroyItem recycles a position's cached bitmaps when its page is
 * removed.
 */
package by.pribevia.maxiphone.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.activity.ACT_Chat_ShowImage;
import by.pribevia.maxiphone.android.util.ImageCache;
import by.pribevia.maxiphone.android.util.BitmapTools;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.widget.MatrixView;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;

import java.util.List;

public class ShowImagePagerAdapter extends PagerAdapter {
	private static String LOG_TAG = ACT_Chat_ShowImage.class.getSimpleName();
	private Context context;
	/** cache size (KB) */ 
	private static final int CACHE_SIZE = Math.round(0.25f * Runtime.getRuntime().maxMemory() / 1024);
	/** cur bytes for file transfer*/
	private long fileCurSize = 0;
	List<ImageMessage> messages;
	public ShowImagePagerAdapter(Context cur, List<ImageMessage> messages) {
		this.context = cur;
        this.messages = messages;
	}
	private View itemView;
	private ImageView pressImage;
	private MatrixView bigImageView;
	private ImageView damageBigImageView;
	private ImageView cancelButton;
	/** cache of previewImage*/
	private ImageCache previewImageCache = new ImageCache(CACHE_SIZE);
	/** cache of bigImage*/
	private ImageCache bigImageCache = new ImageCache(CACHE_SIZE);
	private TextView progressText;
	/**
	 * Mode of the page being built: true shows the decoded full image, false the preview and
	 * progress views. Every path through instantiateItem sets it before showImage reads it.
	 */
	private boolean showBigImage = true;
	private String progressString;
	/**
	 * Status of the most recently bound message, overwritten on each bindItemView.
	 */
	public int transferStatus = 1;
	private Message message;
	private int transferType;
	private long msgId;
	private long fileTotalSize;
	private String fileName;
	/**
	 * Reads the page view and message stored in the tapped button's tags, so it acts on the page
	 * whose button was tapped.
	 */
	View.OnClickListener cancelDownloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both tags are set per page in bindItemView, so the listener does not depend on the
			// shared fields, which describe only the last page built.
			View page = (View) v.getTag();
			Message tappedMessage = (Message) v.getTag(R.id.cancelDownload);
			((TextView) page.findViewById(R.id.tvProgress)).setText(R.string.cancel_download); 
			AndroidUtils.setVisibilityIfChanged((ImageView) v, View.GONE);
			// The cancel acts on the message of the page whose button was tapped.
			try {
				((FileMessage) tappedMessage).cancel();
				tappedMessage.addExtendData("image_accept", true);
			} catch(Exception e) {
				LogApi.d(LOG_TAG, "onClick_cancelDownload failed");
				e.printStackTrace();
			}
		}
	};
	@Override
	public void destroyItem(View container, int position, Object object) {
		LogApi.d(LOG_TAG,"destroyItem() position=" + position
				+ ", mBigImageCache=" + bigImageCache.size()
				+ ", mPreviewImageCache=" + previewImageCache.size());
		// Both caches drop this position's bitmaps before its view is removed, so off-screen pages
		// keep no cached bitmaps.
		recycleCachedBitmap(bigImageCache, position);
		recycleCachedBitmap(previewImageCache, position);
		((ViewPager) container).removeView((View) object);
	}
	@Override
	public int getCount() {
		return messages.size();
	}
	@Override
	public int getItemPosition(Object object) { 
		// Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged
		// instead of reusing existing views.
		return POSITION_NONE;
	}
	@Override
	public Object instantiateItem(View container, int position) {
		bindItemView(container, position);
		// Sent images always open in full-image mode. Received ones with status 2, 32 or 64 show
		// progress instead, and the activity menu is disabled only while that page is the current
		// one.
		if(message.isSender()) {
			showImageView();
		} else {
			LogApi.d(LOG_TAG, "mMessage.getStatus() = " + message.getStatus());
			switch(message.getStatus()) {
				case 2:
				case 32:
				case 64:
					showProgress();
					if (position == ACT_Chat_ShowImage.getCurrentPosition()) {
						ACT_Chat_ShowImage.setMenuEnabled(false);
					}
					break;
				default:
					showImageView();
					if (position == ACT_Chat_ShowImage.getCurrentPosition()) {
						ACT_Chat_ShowImage.setMenuEnabled(true);
					}
					break;
			}
		}
		showImage((FileMessage) message, container, position);
		((ViewPager) container).addView(itemView);
		return itemView;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	/**
	 * Full mode checks the full-image cache and, on a miss or a recycled entry, decodes the
	 * message file resized to the screen's pixel size; preview mode takes the message's preview
	 * image. Only usable bitmaps are cached. Null is returned when none exists, which sends
	 * showImage to the damaged view.
	 */
	private Bitmap loadBitmap(FileMessage fileMessage) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int tempW = metrics.widthPixels;
		int tempH = metrics.heightPixels;
		Bitmap bmp = null;
		// The cache key is the message key id as a string, the same key recycleCachedBitmap
		// removes.
		String keyId = "" + fileMessage.getKeyId();
		if (showBigImage) {
			bmp = (Bitmap) bigImageCache.get(keyId);
			if (bmp == null || bmp.isRecycled()) {
				String filePath = fileMessage.getFileName();
				LogApi.d(LOG_TAG, "image filepath = " + filePath);
				if (!TextUtils.isEmpty(filePath)) {
					bmp = BitmapTools.decodeResizedBitmap(filePath, tempW,tempH);
				}
				if (bmp == null || bmp.isRecycled()) {
				} else {
					bigImageCache.put(keyId, bmp);
				}
			}
		} else {
			bmp = (Bitmap) previewImageCache.get(keyId);
			if (bmp == null || bmp.isRecycled()) {
				bmp = ((ImageMessage) fileMessage).getPreviewImage();
				if (bmp == null || bmp.isRecycled()) {
				} else {
					previewImageCache.put(keyId, bmp);
				}
			}
		}
		return bmp;
	}
	private void showBigImage(Bitmap bmp, View container, FileMessage mMessage) {
		if (showBigImage) {
			bigImageView.setImageBitmap(bmp);
			bigImageView.setViewPager((ViewPager) container);
			bigImageView.getBmpWidthAndHeight();
		} else {
			bigImageView.setVisibility(View.GONE);
			int status = mMessage.getStatus();
			// In preview mode, an incoming message with status 64 shows the failed-download icon
			// and text and hides the cancel button instead of showing the bitmap.
			if (64 == status
			 && !mMessage.isSender()) {
				AndroidUtils.setVisibilityIfChanged(cancelButton, View.GONE);
				pressImage.setImageResource(R.drawable.picture_download_faild);
				progressText.setText(R.string.image_download_failed);
			} else { // previewImage
				pressImage.setImageBitmap(bmp);
				
			}
			
		}
		// Cleared here and set in showDamagedImage, so the flag reflects the last display of this
		// message.
		mMessage.addExtendData("damage_image", false);
	}
	private void showDamagedImage(Bitmap bmp, FileMessage fileMessage, int position) {
		bigImageView.setVisibility(View.GONE);
		if(showBigImage) {
			damageBigImageView.setImageResource(R.drawable.picture_download_failed_big);
		} else { // preview_Image
			pressImage.setImageResource(R.drawable.picture_download_failed);
		}
		fileMessage.addExtendData("damage_image", true);
		// The error message appears only for the current page, not for neighbours the pager builds
		// ahead.
		if (ACT_Chat_ShowImage.getCurrentPosition() == position) {
			BitmapTools.showImageError(context, fileMessage.getFileName());
		}
	}
	private void bindItemView(View container, int position) {
		itemView = LayoutInflater.from(context).inflate(R.layout.show_image_item,null);
		LogApi.d(LOG_TAG, "position = " + position + " displayImagesInfoList.length = "
				+ messages.size() + " CACHE_SIZE=" + CACHE_SIZE);
		transferType = messages.get(position).getType();
		transferStatus = messages.get(position).getStatus();
		fileName = messages.get(position).getFileName();
		fileTotalSize = messages.get(position).getFileTotalSize();
		fileCurSize = messages.get(position).getFileCurSize();
		msgId = messages.get(position).getKeyId();
		LogApi.d(LOG_TAG,
				"instantiateItem msgId = " + msgId + " position = " + position
						+ " transferStatus = " + transferStatus
						+ " transferType = " + transferType + " fileSize = "
						+ fileTotalSize + "lastTimeProgress" + fileCurSize);
		progressText = (TextView) itemView.findViewById(R.id.tvProgress);
		pressImage = (ImageView) itemView.findViewById(R.id.pressImage);
		bigImageView = (MatrixView) itemView.findViewById(R.id.bigImge);
		damageBigImageView = (ImageView) itemView.findViewById(R.id.damageBigImge);
		LogApi.d(LOG_TAG, "instantiateItem bigImage = " + bigImageView);
		message = messages.get(position);
		cancelButton = (ImageView) itemView.findViewById(R.id.cancelDownload);
		// The plain tag holds the page view and the keyed tag holds the message;
		// cancelDownloadListener reads both back.
		cancelButton.setTag(itemView);
		cancelButton.setTag(R.id.cancelDownload, message);
		cancelButton.setOnClickListener(cancelDownloadListener);
	}
	private void recycleCachedBitmap(ImageCache cache, int discardPos) {
		// Positions outside the message list are ignored.
		if (discardPos < 0 || discardPos >= messages.size()) {
			return;
		}
		ImageMessage imgMsg = messages.get(discardPos);
		if (null != imgMsg) {
			String key = "" + imgMsg.getKeyId();
			if (null != cache) {
				// Removed before recycling, so the cache never hands out the recycled bitmap.
				Bitmap lastBmp = (Bitmap) cache.remove(key);
				if (null != lastBmp) {
					lastBmp.recycle();
				}
			}
		}
	}
	private void showImage(FileMessage fileMessage, View container, int position) {
		Bitmap bmp = loadBitmap(fileMessage);
		LogApi.d(LOG_TAG,"showImage() mIsShowBigImage = " + showBigImage
				+ ",status = " + fileMessage.getStatus() + ",bitmap = " + bmp
				+ ", isRecycled="
				+ (bmp == null ? false : bmp.isRecycled()));
		// EXIF-based rotation is applied after loading, in both modes, whenever the message has a
		// file name.
		if (!TextUtils.isEmpty(fileMessage.getFileName())) {
			bmp = BitmapTools.rotateBitmapByExif(bmp,
					fileMessage.getFileName());
		}
		// A null or recycled result goes to the damaged-image path.
		if (null != bmp && !bmp.isRecycled()) {
			LogApi.d(LOG_TAG, "showImage() bitmap position = " + position + ", size = "
					+ bmp.getRowBytes() * bmp.getHeight() / 1024 + " K");
			showBigImage(bmp, container, fileMessage);
		} else {
			showDamagedImage(bmp, fileMessage, position);
		}
	}
	private void showProgress() {
		showBigImage = false;
		AndroidUtils.setVisibilityIfChanged(bigImageView, View.GONE);
		AndroidUtils.setVisibilityIfChanged(progressText, View.VISIBLE);
		AndroidUtils.setVisibilityIfChanged(pressImage, View.VISIBLE);
		AndroidUtils.setVisibilityIfChanged(cancelButton, View.VISIBLE);
		String progressInfo = context.getResources().getString(
				R.string.download_progress);
		// Skipped when the total is 0, which leaves the layout's text. Integer math turns 51200 of
		// 204800 bytes into 25%, 50 and 200K.
		if (fileTotalSize != 0) {
			progressString = String.format(
					progressInfo, 
					((fileCurSize * 100) / fileTotalSize) + "%",
					(fileCurSize / 1024), 
					((fileTotalSize / 1024) + "K"));
			progressText.setText(progressString);
		}
	}
	private void showImageView() {
		showBigImage = true;
		AndroidUtils.setVisibilityIfChanged(bigImageView, View.VISIBLE);
		AndroidUtils.setVisibilityIfChanged(progressText, View.GONE);
		AndroidUtils.setVisibilityIfChanged(pressImage, View.GONE);
		AndroidUtils.setVisibilityIfChanged(cancelButton, View.GONE);
	}
	/** Clear caches for bigImage and previewImage */
	public void clearCaches() {
		if(null != bigImageCache) {
			bigImageCache.evictAll();
		}
		if(null != previewImageCache) {
			previewImageCache.evictAll();
		}
	}
}
