/*
 * Downloads remote images, caches them on external storage under names derived from an MD5 of the
 * URL, and delivers them through ImageCallback. loadThumbImage and loadImageWithCallback first
 * trim CacheUtils.cacheDir and look there for the file. A hit is decoded directly. A miss is
 * fetched on a background thread, saved, given a fresh modification time and posted to a Handler
 * created on the calling thread. The static pendingUrls map is shared by both paths so a URL
 * already being downloaded is not fetched twice, and the big-image path reports progress to a
 * SocialActivityList and stops once SocialActivityList.isRunning becomes true.
 */
package com.huawei.rcs.social.client.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.huawei.rcs.social.client.ui.SocialActivityList;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	/**
	 * Keys are URLs whose download has started. An entry is removed when a big-image download
	 * fails, and the whole map is cleared whenever trimCacheDir deletes files, so those URLs can
	 * be fetched again.
	 */
	public static Map<String, String> pendingUrls = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Free space on external storage in whole megabytes, truncated; for example 5120 available
	 * blocks of 4096 bytes give 20971520 bytes, which is 20.
	 */
	private static int getAvailableSpaceMb() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / 1048576;
		return (int) sdFreeMB;
	}

	/**
	 * 从一个URL地址加载Bitmap图像
	 * 
	 * @param url
	 *            远程图片URL地址
	 * @return 根据该远程图片URL地址生成的Bitmap对象
	 */
	public static Bitmap loadImageFromUrl(String url) {
		// Returns null on any failure, including a null connection from openConnection, which
		// surfaces here as an exception and is only logged.
		Bitmap bitmap = null;
		try {
			URLConnection conn = openConnection(url);
			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), 8192);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			copyStream(bis, baos, null);
			baos.flush();
			byte[] bytes = baos.toByteArray();
			// The whole response is buffered in memory before decoding, and decodeByteArray
			// returns null if the bytes are not a decodable image.
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			bis.close();
			baos.close();
		} catch (Exception e) {
			Log.e("AsyncImageLoader", "loadImageFromUrl failed, url= " + url + ", caused=" + e.getMessage());
		}
		return bitmap;
	}

	/**
	 * 采用了2次采样率,带下载进度通知
	 * 
	 * @param url
	 *            远程图片URL地址
	 * @param context
	 *            接收下载进度的SocialActivityList
	 * @return 返回指定大图图
	 */
	public static Bitmap loadBigImageFromUrl(String url, Context context) {
		URLConnection conn = null;
		try {
			conn = openConnection(url);
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			((SocialActivityList) context).postMessage(0, 100);
			int contentLength = conn.getContentLength();
			Log.d("AsyncImageLoader", "connection.getContentLength() = " + contentLength);
			((SocialActivityList) context).postMessage(0, contentLength);
			bis = new BufferedInputStream(conn.getInputStream(), 8000);
			baos = new ByteArrayOutputStream();
			// Passing the context makes copyStream post progress and abort with an IOException
			// once SocialActivityList.isRunning becomes true.
			copyStream(bis, baos, context);
			baos.flush();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;// 宽和高均缩小为原来的1/2
			byte[] bytes = baos.toByteArray();
			// inSampleSize 2 halves width and height, so a 2000x1500 image decodes to 1000x750
			// with about a quarter of the pixel memory.
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			bis.close();
			baos.close();
			return bitmap;
		} catch (IOException e) {
			Log.e("AsyncImageLoader", "loadBigImageFromUrl:IOException异常: 调用一次interrupt()终止线程");
			// Removing the URL lets a later call start the download again after a cancel or a
			// network error.
			pendingUrls.remove(url);
		} catch (Exception e) {
			pendingUrls.remove(url);
			Log.e("AsyncImageLoader", e.getMessage());
		}
		return null;
	}

	public static Drawable loadImageWithCallback(final String url, final Context context, final ImageCallback callback) {
		// The no-argument Handler binds to the calling thread's Looper, so this method must be
		// called from a thread that has one, and the callback runs on that thread rather than on
		// the download thread.
		final Handler waitBigImageHandler = new Handler() {
			public void handleMessage(Message message) {
				callback.onImageLoaded((Bitmap) message.obj, url);
			}
		};
		try {
			if (!ToastUtil.isEmpty(url)) {
				final String fileName = toCacheFileName(url);
				// Trimming first may delete the very file looked up next, in which case the image
				// is downloaded again.
				trimCacheDir(CacheUtils.cacheDir);
				File cacheFile = new File(CacheUtils.cacheDir, fileName);
				if (cacheFile != null && cacheFile.exists()) {
					FileInputStream cacheIn = new FileInputStream(cacheFile);
					try {
						// Even a cache hit goes through the handler's queue, so the callback runs
						// after this method returns, not during it.
						waitBigImageHandler.sendMessage(waitBigImageHandler.obtainMessage(0,
								BitmapFactory.decodeStream(cacheIn)));
					} finally {
						cacheIn.close();
					}
				} else {
					if (!ToastUtil.isNetworkAvailable((SocialActivityList) context)) {
						ToastUtil.showToast("无连接可用", 0);
						return null;
					}
					// put returns the previous value, so null means no download for this URL was
					// pending, and a repeated call while one is in flight does nothing.
					if (pendingUrls.put(url, url) == null) {
						// Resetting the shared flag clears any earlier cancel; if it is set to
						// true elsewhere, copyStream aborts and both the save and the callback are
						// skipped.
						SocialActivityList.isRunning = false;
						// Shutting down right after submit lets the one queued task finish and
						// then releases the thread.
						ExecutorService threadPool = Executors.newSingleThreadExecutor();
						threadPool.submit(new Runnable() {
							public void run() {
								try {
									pendingUrls.put(url, url);
									Bitmap bitmap = loadBigImageFromUrl(url, context);
									if (bitmap != null && !SocialActivityList.isRunning) {
										saveBitmap(bitmap, CacheUtils.cacheDir + "/" + fileName);
										touchFile(CacheUtils.cacheDir, fileName);
									}
									if (!SocialActivityList.isRunning) {
										Message msg = waitBigImageHandler.obtainMessage(0, bitmap);
										waitBigImageHandler.sendMessage(msg);
									}
								} catch (Exception e) {
									pendingUrls.remove(url);
								}
							}
						});
						threadPool.shutdown();
					}

				}
			}
		} catch (Exception ex) {
		}
		// Always returns null; the image arrives only through the callback.
		return null;
	}

	public static void saveBitmap(Bitmap bitmap, String absolutePath) {
		if (bitmap == null) {
			Log.w("bm", " trying to save null bitmap");
			return;
		}
		// Saving is skipped when less than 10 MB is free on external storage.
		if (10 > getAvailableSpaceMb()) {
			Log.w("FREE_SD_SPACE_NEEDED_TO_CACHE", "Low free space onsd, do not cache");
			return;
		}
		File file = new File(absolutePath);
		try {
			file.createNewFile();
			OutputStream outputStream = new FileOutputStream(file);

			// Names from toCacheFileName are hex digits, so cache files never end in jpg or jpeg
			// and take the PNG branch, where the quality value has no effect.
			if (absolutePath.endsWith("jpg") || absolutePath.endsWith("jpeg")) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			} else {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			}
			outputStream.flush();
			outputStream.close();
			Log.d("AsyncImageLoader", "Image saved to sd completed, filePath= " + absolutePath);
		} catch (FileNotFoundException ex) {
			Log.e("AsyncImageLoader", "target file Not Found Exception" + ex.getMessage());
		} catch (IOException ex) {
			Log.e("AsyncImageLoader", "save file failed , caused= " + ex.getMessage());
		}
	}

	/**
	 * Copy the content of the input stream into the output stream
	 * 
	 * @param input
	 * @param output
	 * @param context
	 *            receives progress notifications; null copies without progress
	 * @throws IOException
	 */
	public static void copyStream(InputStream input, OutputStream output, Context context) throws IOException {
		byte[] data = new byte[256];
		int count;
		// With a null context the stream is copied in 256-byte chunks until read returns -1, with
		// no progress messages and no cancellation.
		if (context == null) {
			while ((count = input.read(data)) >= 0) {
				output.write(data, 0, count);
			}
		} else {
			Log.d("AsyncImageLoader", "bis.available() = " + input.available());
			int fileSize = 0;
			while ((count = input.read(data)) >= 0) {
				// Checked once per chunk, so a cancel takes effect within one 256-byte read and
				// the caller never decodes the partial data.
				if (SocialActivityList.isRunning) {
					throw new IOException("终止线程,抛出一个IO异常");
				}
				fileSize += data.length;
				output.write(data, 0, count);
				((SocialActivityList) context).postMessage(1, fileSize);
			}
			((SocialActivityList) context).postMessage(2, 0);
		}
	}

	/**
	 * 加载网络图片
	 * 
	 * @param url
	 * @param callback
	 */
	public static void loadThumbImage(final String url, final ImageCallback callback) {
		// The same Looper rule as in loadImageWithCallback applies: the callback runs on the
		// thread that called this method.
		final Handler waitSmallImageHandler = new Handler() {
			public void handleMessage(Message message) {
				callback.onImageLoaded((Bitmap) message.obj, url);
			}
		};

		try {
			if (!ToastUtil.isEmpty(url)) {
				final String fileName = toCacheFileName(url);
				trimCacheDir(CacheUtils.cacheDir);
				File cacheFile = new File(CacheUtils.cacheDir, fileName);
				if (cacheFile != null && cacheFile.exists()) {
					FileInputStream cacheIn = new FileInputStream(cacheFile);
					try {
						waitSmallImageHandler.sendMessage(waitSmallImageHandler.obtainMessage(0,
								BitmapFactory.decodeStream(cacheIn)));
					} finally {
						cacheIn.close();
					}
					return;
				}

				// A successful download leaves its entry in place, so later calls are answered
				// from the cache file until trimCacheDir clears the map.
				if (!pendingUrls.containsKey(url)) {
					pendingUrls.put(url, url);
					new Thread() {
						public void run() {
							Bitmap bitmap = loadImageFromUrl(url);
							if (bitmap != null) {
								saveBitmap(bitmap, CacheUtils.cacheDir + "/" + fileName);
								touchFile(CacheUtils.cacheDir, fileName);
							}

							// The callback is invoked even when the download failed, with a null
							// bitmap.
							Message message = waitSmallImageHandler.obtainMessage(0, bitmap);
							waitSmallImageHandler.sendMessage(message);
						}
					}.start();
				}
			}
		} catch (Exception e) {
			Log.e("AsyncImageLoader", "loadThumbImage failed, url= " + url + ", caused=" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * update last modified
	 * 
	 * @param cacheDir
	 * @param fileName
	 */
	public static void touchFile(String cacheDir, String fileName) {
		File file = new File(cacheDir, fileName);
		// A fresh modification time places the file last in trimCacheDir's oldest-first ordering,
		// so it is among the last to be deleted.
		file.setLastModified(System.currentTimeMillis());
	}

	/**
	 * used when caching file
	 * 
	 * @param httpUrl
	 */
	public static String toCacheFileName(String httpUrl) {
		return md5(httpUrl);
	}

	/**
	 * Clean cache files
	 * 
	 * @param cacheDir
	 */
	public static void trimCacheDir(String cacheDir) {
		File dir = new File(cacheDir);
		File files[] = dir.listFiles();
		if (files == null || files.length == 0)
			return;
		// Sums the sizes of every entry that listFiles returns.
		int dirSize = 0;
		for (int i = 0; i < files.length; i++)
			dirSize += files[i].length();
		// 缓存超过100MB或SD卡剩余空间不足10MB时，删除较旧的一半文件
		if (dirSize > 1.048576E08F || 10 > getAvailableSpaceMb()) {
			// Deletes half the files rounded down plus one: 9 files give (int) 5.5 = 5 deletions,
			// 10 files give 6, and a single file gives 1.
			int removeFactor = (int) ((0.5D * files.length) + 1.0D);
			// FileTimeComparator orders files by ascending modification time, so the first
			// removeFactor entries are the oldest.
			Arrays.sort(files, new FileTimeComparator());
			for (int i = 0; i < removeFactor; i++)
				files[i].delete();
			pendingUrls.clear();
		}
	}

	/**
	 * get md5 for url
	 * 
	 * @param s
	 */
	public static String md5(String s) {
		String ret = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the hash of a non-ASCII URL depends
			// on it.
			digest.update(s.getBytes());

			byte[] bytes = digest.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// Masking keeps a negative byte from being sign-extended, which would otherwise
				// turn -1 into ffffffff.
				int b = 0xFF & bytes[i];
				sb.append(Integer.toHexString(b));
			}
			ret = sb.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Returns an empty string if MD5 is unavailable.
		return ret;
	}

	/**
	 * 打开到对应URL地址的连接，并根据当前配置的代理设置来在必要时设置代理服务器。
	 * 
	 * @param urlString
	 *            待访问的URL
	 * @return 已经配置好的连接对象。
	 */
	public static URLConnection openConnection(String urlString) {
		try {
			URL url = new URL(urlString);
			Log.d("AsyncImageLoader", "urls=" + urlString);
			URLConnection conn = null;
			// The proxy settings are read on every call, unlike SocialAdapterFactory's transport,
			// which keeps the settings it was built with.
			if (SocialAdapterFactory.useProxy) {
				InetSocketAddress addr = new InetSocketAddress(SocialAdapterFactory.proxyHost,
						SocialAdapterFactory.proxyPort);
				Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
				conn = url.openConnection(proxy);
			}

			else {
				conn = url.openConnection();
			}
			return conn;
		} catch (Exception e) {
			Log.e("AsyncImageLoader", e.getMessage());
		}
		// Returns null when the URL is malformed or opening fails, and callers then fail inside
		// their own catch blocks.
		return null;
	}
}
