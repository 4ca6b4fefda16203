/*
 * Stores small objects as JSON text files in the app's private files directory and names the
 * external-storage directory that the image cache uses. readCacheObject and writeCacheObject
 * mirror each other: Connections goes through its own parse and toString, and every other type
 * goes through the JSON factory from SocialAdapterFactory.
 */
package com.huawei.rcs.social.client.cache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.huawei.rcs.social.model.Connections;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * 缓存工具
 * 
 */
public class CacheUtils {

	// SDCARD的根目录
	public static String externalRootDir = Environment.getExternalStorageDirectory() + "/RCS_SOCIAL";;
	// 二级目录,文件夹名称
	public static String cacheDir = externalRootDir + "/social/.cache";

	/**
	 * 读取应用私有目录下的缓存文件，并反序列化为指定类型的对象
	 * 
	 * @param mContext
	 *            上下文
	 * @param cacheName
	 *            缓存文件名称
	 * @param clazz
	 *            目标对象类型
	 * @return 读取或反序列化失败时返回null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T readCacheObject(Context mContext, String cacheName, Class<T> clazz) {
		T result = null;
		// The cache name is appended to the files-directory path with no separator, so it needs a
		// leading slash to land inside that directory.
		String cacheFilePath = mContext.getFilesDir() + cacheName;
        String jsonStr="";
        try {
			BufferedReader br = new BufferedReader(new FileReader(cacheFilePath));
			try {
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					// Lines are joined without their line breaks, which JSON parsing tolerates.
					sb.append(line);
				}
				jsonStr = sb.toString();
			} finally {
				br.close();
			}
		} catch (IOException e) {
			Log.w("CacheUtils", "failed to read content of cache file " + cacheFilePath + ", caused="
					+ e.getMessage()+", message= This error should be ingored if it is the first time when app running");
			// A missing file, as on first run, yields null rather than an exception.
			return result;
		}

		Log.d("CacheUtils", " cache file is read completed, file = " + cacheFilePath+",content="+jsonStr);
		try {
			if (clazz.equals(Connections.class)) {
				result = (T) Connections.parse(jsonStr);
			} else {
				result = SocialAdapterFactory.getInstance().getJsonFactory().fromString(jsonStr, clazz);
			}
		} catch (IOException e) {
			Log.e("CacheUtils", "failed to deserialize cache content to object,file=" + cacheFilePath + ", caused="
					+ e.getMessage());
			return result;
		}

		if (result != null) {
			Log.d("CacheUtils", " cache file deserialized succeed ");
		} else {
			Log.e("CacheUtils", " cache file deserialized failed ");
		}
		return result;
	}

	/**
	 * 确保缓存文件夹存在的：确保文件夹在SDcard存在
	 */
	public static void ensureCacheDir() {
		// Uses cacheDir as computed at class load; changing externalRootDir later does not update
		// it.
		File sfc = new File(cacheDir);
		if (!sfc.exists()) {
			// 创建SD二级目录
			if (sfc.mkdirs()) {
				Log.d("CacheUtils", "创建图片缓存二级目录:" + cacheDir + " 用于存放图片文件");
			} else {
				Log.e("CacheUtils", "失败!!创建图片缓存二级目录:" + cacheDir + " 用于存放图片文件");
			}
		}
		// Logged whether or not mkdirs succeeded.
		Log.d("CacheUtils", cacheDir + " 文件目录均存在，可以读写");
	}

	/**
	 * 写入缓存
	 */
	public static void writeCacheObject(Context mContext, Object serializable, String cacheName) {
		String jsonStr = null;
		try {
			if (serializable instanceof Connections) {
				jsonStr = serializable.toString();
			} else {
				jsonStr = SocialAdapterFactory.getInstance().getJsonFactory().toPrettyString(serializable);
			}
		} catch (IOException ex) {
			Log.e("CacheUtils", "序列化失败！ causedBy=" + ex.getMessage());
		}

		// Built the same way as in readCacheObject, so the same cacheName reads back what is
		// written here.
		String cacheFilePath = mContext.getFilesDir() + cacheName;
		try {
			// If serialization failed, jsonStr is null and the write below throws a NullPointerException
			// that is not caught here.
			FileOutputStream fos = new FileOutputStream(cacheFilePath);
			try {
				// Bytes are written in the platform default charset, the same charset that
				// readCacheObject's FileReader uses to read them.
				fos.write(jsonStr.getBytes());
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			Log.e("CacheUtils", "文件保存入SD卡，失败了！ causedBy=" + e.getMessage());
		} catch (IOException e) {
			Log.e("CacheUtils", "文件保存入SD卡，失败了！ causedBy=" + e.getMessage());
		}

		// Logged even when the write failed.
		Log.d("CacheUtils", "cached file saved , location = " + cacheFilePath);
	}
}
