/*
 * Holds one contact's presence items in a map keyed by the integer TYPE_* codes, with a separate
 * friend-relation value. Package code fills the map through the protected setters, and the getters
 * read it back. Text items are returned as stored. For the photo item, the map holds a normalized
 * URI rather than an image. getItemBitmap uses that URI to find the contact's presence record
 * through CapabilityApi, then decodes the icon file named there from the app's files directory,
 * scaled down toward 90x90. Getters return null until the matching setter has been called.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.FileUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Presence implements Serializable {
	private static final long serialVersionUID = -296913672475189956L;

	public static final int TYPE_NOTE = 0;

	/**
	 * 昵称信息
	 */
	public static final int TYPE_NICKNAME = 1;
	
	public static final int TYPE_HOMEPAGE = 2;
	
	public static final int TYPE_SNS_ACCESS_INFO = 3;


	
	/**
	 * 业务状态,取值如下：
	 * EN_STATUS_TYPE_ONLINE   = 0,   //在线
 	 * EN_STATUS_TYPE_BUSY     = 1,   //忙碌
 	 * EN_STATUS_TYPE_AWAY     = 2,   //离开
 	 * EN_STATUS_TYPE_CALLING  = 3,   //通话中
 	 * EN_STATUS_TYPE_OFFLINE  = 4,   //离线
 	 * EN_STATUS_TYPE_MEETING  = 5,   //会议中
     * EN_STATUS_TYPE_NO_DISTURBING = 6, // 请勿打扰
     * EN_STATUS_TYPE_REPAST = 7, // 用餐中
     * EN_STATUS_TYPE_STB_ONLINE = 8, // STB在线
     * EN_STATUS_TYPE_TV_OPEN   = 9, //电视开机
     * EN_STATUS_TYPE_TV_CLOSE  = 10, // 电视关机
     * 
	 */
	public static final int TYPE_STATUS = 4;
	
	public static final int TYPE_NOTENAME = 7;
	
	/**
	 * 个人头像路径默认为Bitmap
	 */
	public static final int TYPE_PHOTO = 5;
	
	public static final int TYPE_ADD_BUDDY = 10;
	
	public static final int TYPE_RMV_BUDDY = 11;
	
	public static final int TYPE_GET_PRE_RULES = 18;
	
	public static final int TYPE_MOD_PRE_RULES = 19;
	
	public static final int TYPE_DEL_PRE_RULES = 20;
	
	public static final int TYPE_DEL_BUDDY_NOTIFY = 21;
	
	public static final int TYPE_CUSTOM_TEXT_1 = 20;
	
	public static final int TYPE_CUSTOM_TEXT_2 = 21;

	public static final int TYPE_CUSTOM_TEXT_3 = 22;
	
	public static final int TYPE_CUSTOM_TEXT_4 = 23;
	
	public static final int TYPE_CUSTOM_TEXT_5 = 24;
	
	public static final int TYPE_CUSTOM_TEXT_6 = 25;
	
	public static final int TYPE_CUSTOM_TEXT_7 = 26;
	
	public static final int TYPE_CUSTOM_TEXT_8 = 27;
	
	public static final int TYPE_SET_CUSTOM_TEXT_1 = 28;
	
	public static final int TYPE_SET_CUSTOM_TEXT_2 = 29;
	
	public static final int TYPE_SET_CUSTOM_TEXT_3 = 30;

	public static final int TYPE_SET_CUSTOM_TEXT_4 = 31;
	
	public static final int TYPE_SET_CUSTOM_TEXT_5 = 32;
	
	public static final int TYPE_SET_CUSTOM_TEXT_6 = 33;
	
	public static final int TYPE_SET_CUSTOM_TEXT_7 = 34;
	
	public static final int TYPE_SET_CUSTOM_TEXT_8 = 35;

	public static final int EN_STATUS_TYPE_ONLINE  = 0;

	public static final int EN_STATUS_TYPE_BUSY    = 1;
	
	public static final int EN_STATUS_TYPE_AWAY    = 2;
	
	public static final int EN_STATUS_TYPE_CALLING   = 3;
	
	public static final int EN_STATUS_TYPE_OFFLINE   = 4;
	
	public static final int EN_STATUS_TYPE_MEETING   = 5;
	
	public static final int EN_STATUS_TYPE_NO_DISTURBING = 6;

 	public static final int EN_STATUS_TYPE_REPAST = 7; 

 	public static final int EN_STATUS_TYPE_STB_ONLINE = 8;

 	public static final int EN_STATUS_TYPE_TV_OPEN = 9;

 	public static final int EN_STATUS_TYPE_TV_CLOSE = 10;
 	
 	public static final int PRESENCE_RULES_LST_URI = 0;
 	
 	public static final int PRESENCE_RULES_LST_ACT_PRIVILEDGE = 1;
 	
 	public static final int EN_CAPQ_PRES_BUFF = 255;
 	public static final int EN_CAPQ_PRES_NORMAL = 0; 
 	public static final int EN_CAPQ_PRES_PENDING = 1; 
 	public static final int EN_CAPQ_PRES_ACTIVE = 2;
 	public static final int EN_CAPQ_PRES_WAITING = 3; 
 	public static final int EN_CAPQ_PRES_DELING = 4;
 	public static final int EN_CAPQ_PRES_BLOCK = 5;

	private static final String TAG = "Contact_Presence";
	
	/**
	 * Only setPresToHashMap and setPresPhotoToHashMap write to this map, and both store Strings,
	 * so the String casts in the getters hold.
	 */
	private HashMap<Integer,Object> presMap = new HashMap<Integer,Object>();
	/**
	 * Stays 0 until setFriendRelation is called.
	 */
	private int iFriendRelation;
	
	public Presence() 
	{
		
	}

	/**
	 * Keeps only the file name from the stored path and resolves it under the app's "files"
	 * directory. It decodes the image in two passes and returns null if the path is blank, the
	 * file is missing or decoding runs out of memory.
	 */
	private Bitmap getPhotoByPath(Context context, String path){
		
		Bitmap b = null;

		// A null or whitespace-only path returns null without touching the file system.
		if(path == null || path.trim().equals(""))
			return b;
		
		FileInputStream fis = null;
		try {
			// Drops any directory part, e.g. "icons/p1.jpg" becomes "p1.jpg", read from
			// <appPath>/files/p1.jpg; a slash only at index 0 is kept.
			if(path.lastIndexOf("/") > 0)
			{
				path = path.substring(path.lastIndexOf("/")+1);
			}
			String strAppPath = FileUtils.getAppPath(context);
			String newFilename = strAppPath+"/files"+ "/" + path;
			LogApi.d(TAG, "getPhotoByPath filename:"+path+", newFilename:"+newFilename); 

			BitmapFactory.Options options = new BitmapFactory.Options();
		    // The first pass fills only the image width and height in options, without allocating
		    // pixels, so the sample size can be chosen before the real decode.
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(newFilename, options);
		    options.inJustDecodeBounds = false;
		    // A sample size above 1 shrinks the decoded bitmap toward 90x90, limiting memory for
		    // large photos.
		    options.inSampleSize = SysApi.BitmapUtils.calculateInSampleSize(options, 90, 90);
			fis = SysApi.getFileInputStream(newFilename);
			b = BitmapFactory.decodeStream(fis, null,options); 
			LogApi.d(TAG, "getPhotoByPath bitmap " + b);

		} catch (OutOfMemoryError e) {	
			LogApi.e(TAG, "getPhotoByPath OutOfMemoryError Exception "+ e.getMessage());
		}catch (FileNotFoundException e) {
			LogApi.e(TAG, "getPhotoByPath FileNotFoundException Exception "+ e.getMessage());
		} finally {
			// The stream is closed whether decoding succeeded or failed; a close error is only
			// logged.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) 
				{
					LogApi.e(TAG, "getPhotoByPath Exception "+ e.getMessage());
				}
			}
		}
		return b;
	}

	/**
	 * 获取好友关系
	 * @return
	 */
	public int getFriendRelation()
	{
		return iFriendRelation;
	}
	
	/**
	 * 获取一个bitmap类型的item
	 */
	public Bitmap getItemBitmap(int type,Context context) {
		String uri = null;
		Bitmap bitmap = null;
		// For a photo type this value is the URI stored by setPresPhotoToHashMap, used below as
		// the key into the capability presence map.
		uri = (String) presMap.get(type);
		if (uri == null) {
			return null;
		}
		CapabilityApi capabilityApi = CapabilityApi.getInstance(context);
		Map<String,PresAllInfo> presList = capabilityApi.getPres();
		PresAllInfo presInfo = (PresAllInfo)presList.get(uri);	
		// Returns null when no presence record is cached for this URI, even if a photo URI was
		// set.
		if(presInfo == null)
			return null;
		bitmap = getPhotoByPath(context, presInfo.strIconPath);	
		return bitmap;
	}

		
	
	/**
	 * 获取一个string类型的item
	 */
	public String getItemString(int type) {
		String result = null;
		// Returns null when no item was stored for this type.
		result = (String)presMap.get(type);
		return result;
	}
	
	protected void setFriendRelation(int iFriendRelation)
	{
		this.iFriendRelation = iFriendRelation;
	}
	
    protected int setPresPhotoToHashMap(Integer type,String uri)
    {
    	// 去掉号码中的空格和连字符
    	uri = uri.replaceAll(" ", "");
		uri = uri.replaceAll("-", "");
		uri = SysApi.PhoneUtils.getOnlyUri(uri);
    	presMap.put(type, uri);
    	// Always returns 0.
    	return 0;
    }

	protected int setPresToHashMap(Integer type, String context) {
		// A later call with the same type replaces the earlier value.
		presMap.put(type, context);
		return 0;
	}
}
