package by.pribevia.maxiphone.android.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.util.DisplayMetrics;

import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * including all image processing some methods
 */
public class BitmapTools {
	/**
	 * bmp image extension
	 */
	private static String bmpExt = "bmp";
	/**
	 * jpg image extension
	 */
	private static String jpgExt = "jpg";
	/**
	 * jpeg image extension
	 */
	private static String jpegExt = "jpeg";
	/**
	 * png image extension
	 */
	private static String pngExt = "png";
	/**
	 * gif image extension
	 */
	private static String gifExt = "gif";
	/**
	 * specified the side max threshold for the thumbnail
	 */
	private static double maxSideThreshold = 240;
	/**
	 * screen resolution object
	 */
	private static DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * screen width
	 */
	private static int screenWidth = displayMetrics.widthPixels;
	/**
	 * screen height
	 */
	private static int screenHeight = displayMetrics.heightPixels;
	
	/**
	 * specified the max size of the compress image
	 */
	private static long maxFileSize = 256000;
	
	/**
	 * specified the max long side size of the compress image
	 */
	private static double maxLongSide = 2000;
	
	/**
	 * specified the min short side size of the compress image
	 */
	private static double minShortSide = 250;

    /**
     * Target bounds for calculateCompressSize2: the landscape limit is 1280 wide by 720 high, and
     * portrait swaps them to 720 by 1280.
     */
    private static int shortSide = 720;
    private static int longSide = 1280;
	/**
	 * Maps the EXIF orientation to a clockwise rotation of 0, 90, 180 or 270 degrees. Unknown
	 * orientations give 0, and an IOException gives defVal, or 0 when sourcePath is null.
	 */
	private static int readExifRotation(String sourcePath,int defVal){
		int degree = 0;
		// on a read error the default is used, unless there is no path
		int errorDegree = null == sourcePath ? 0 : defVal;
	    ExifInterface exifInterface;
	    try {
	        exifInterface = new ExifInterface(sourcePath);
	        if ( null != exifInterface) {
	            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
	            switch (orientation) {
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                    degree = 90;
	                break;
	                case ExifInterface.ORIENTATION_ROTATE_180:
	                    degree = 180;
	                break;
	                case ExifInterface.ORIENTATION_ROTATE_270:
	                    degree = 270;
	                break;
	                default:
	                degree = 0;
	            }
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	        degree = errorDegree;
	    }
	    return degree;
	}
	
	/**
     * Rotate Bitmap by exif information
     * @param bitmap
     *            Bitmap which need to be rotated
     * @param bitmapPath
     *            bitmap file path
     * @return rotated bitmap
     */
    public static Bitmap rotateBitmapByExif(Bitmap bitmap, String bitmapPath) {
        // A null path returns null even when a bitmap was passed in, so callers must not assume
        // they get their bitmap back.
        if (null == bitmapPath) return null;
        int degree = 0;
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(bitmapPath);
            if (null != exifInterface) {
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        degree = 0;
                }
            }
        } catch (IOException e) {
            // A read error leaves degree at 0, so the bitmap comes back unrotated.
            e.printStackTrace();
        }
        if (degree != 0) {
            // Suppose the bitmap is not recycled
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // When rotated, the input bitmap is not recycled here, and the caller still owns it.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }
    
	
	/**
	 * decode image file to Bitmap
	 * @param filePath : the file path to decode
	 * @param maxWidth : the maximal image width
	 * @param maxHeight: the maximal image height
	 * @return the Bitmap decoded, if the image is too large, automatically change to the noraml size
	 */
	public static Bitmap decodeResizedBitmap(String filePath, int maxWidth, int maxHeight){
		BitmapFactory.Options options = new BitmapFactory.Options();
        FileInputStream fis = null;
        Bitmap bitmapResource = null;
        try {
            fis = new FileInputStream(filePath);
            options.inJustDecodeBounds = true;
            // This pass only fills outWidth and outHeight; in bounds mode decodeFile returns no
            // pixels.
            bitmapResource = BitmapFactory.decodeFile(filePath, options);
            // The sample size is computed from the bounds read above, so it must come before
            // inJustDecodeBounds is cleared.
            options.inSampleSize = SysApi.BitmapUtils.calculateInSampleSize(options, maxWidth, maxHeight);// CalculateBitmapScale宽高的缩放值
            options.inJustDecodeBounds = false; // 关掉开关，下次再decodeFile图片时才会真正的解析
            // The real decode reads from the stream opened before the bounds pass.
            bitmapResource = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
        } catch (FileNotFoundException e) {
            LogApi.e("BitmapTools", "resizeImageByScreenPix FileNotFoundException" + e);
        } catch (OutOfMemoryError outError) {
            LogApi.e("BitmapTools", "resizeImageByScreenPix OutOfMemoryError" + outError);
        } catch (IOException es) {
            LogApi.e("BitmapTools", "resizeImageByScreenPix IOException catch" + es);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException io) {
                    LogApi.e("BitmapTools", "resizeImageByScreenPix IOException finally" + io);
                }
            }
        }
        // options still holds the full source size, not the sampled size. The scale factors below
        // are computed against it, even though the decoded bitmap may already be smaller.
        int w = options.outWidth;
        int h = options.outHeight;
        LogApi.d("BitmapTools", "resizeImage srcWidth = "+w+" srcHeight = "+h);
        if(null==bitmapResource) {
        	return null;
        }
        // A ratio above 1 means that side is over its limit. For example, 3000x1000 with a limit
        // of 1500x1500 gives ratioX 2 and ratioY 0.67.
        float ratioX = (float) w / maxWidth;
        float ratioY = (float) h / maxHeight;
        LogApi.d("BitmapTools", "resizeImage ratioWidth = "+ratioX+" ratioHeight = "+ratioY);
        if (ratioX <= 1 && ratioY <= 1) {
            // all <= 1
            LogApi.d("BitmapTools", "all <= 1 ,org resizeImage w = "+bitmapResource.getWidth()+" h = "+bitmapResource.getHeight());
            return bitmapResource;
        }
        Bitmap bitmap = null;
        int newWidth = maxWidth;
        int newHeight = maxHeight;
        // Only the side that is too large is pinned to its limit, and the other side keeps the
        // aspect ratio. Continuing the example, 3000x1000 becomes 1500x500.
        if (ratioX <= 1 && ratioY > 1) {
            newWidth = (int) ((float) w * maxHeight / h);
        } else if (ratioX > 1 && ratioY > 1) {
            // When both sides are over, the larger ratio decides which side is pinned, so both end
            // up within the limits.
            if (ratioX > ratioY) {
                newHeight = (int) ((float) h * maxWidth / w);
            } else {
                newWidth = (int) ((float) w * maxHeight / h);
            }
        } else if (ratioX > 1 && ratioY <= 1) {
            newHeight = (int) ((float) h * maxWidth / w);
        }
        LogApi.d("BitmapTools", "resizeImage newWidth = "+newWidth+" newHeight = "+newHeight);
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / w;
        float scaleHeight = ((float) newHeight) / h;
        matrix.postScale(scaleWidth, scaleHeight);
        try {
            // The source rectangle uses w and h from the bounds pass. This only matches the
            // decoded bitmap when inSampleSize came out as 1.
            bitmap = Bitmap.createBitmap(bitmapResource, 0, 0, w, h, matrix, true);
            LogApi.d("BitmapTools", "end resizeImage w = "+bitmapResource.getWidth()+" h = "+bitmapResource.getHeight());
        } catch (Exception ex) {
            LogApi.e("BitmapTools", "resizeImageByScreenPix" + ex);
        } catch (OutOfMemoryError oo) {
            LogApi.e("BitmapTools", "resizeImageByScreenPix" + oo);
        } finally {
            // The source is recycled only after a successful scale. On failure it is returned
            // unscaled.
            if (bitmap != null) {
                bitmapResource.recycle();
            }
        }
        if (bitmap != null) {
            return bitmap;
        }
        return bitmapResource;
	}
	
	
	/**
	 * decode the image bounds, only return the option width and height, not return the image
	 * @param filePath: the input image path name
	 */
	public static BitmapFactory.Options decodeImageBounds(String filePath){
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options;
	}
	
	/**
	 * Returns the original path when there is no SD card, a copy when no compression is needed,
	 * the thumbnail path on success, or the literal "compress_image_failed" when zooming fails.
	 */
	public static String compressTransferImage(Activity activity, String filePath,boolean dicardOrigImg){
		if(SysApi.FileUtils.isExistSDCard()==false){
			return filePath;
		}
		String fileName = filePath;
		int degree =  readExifRotation(filePath,0);
        //initial the options param
        BitmapFactory.Options options = decodeImageBounds(fileName);
        int width  = options.outWidth;
        int height = options.outHeight;
        // This refreshes displayMetrics, but screenWidth and screenHeight were copied once when
        // the class loaded and do not change here.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        int longSideValue = width > height ? width:height;
        int shortSideValue = width < height ? width:height;
        //checkout the image size and file size
        File imgFile = new File(fileName);
        long fileSize = imgFile.length();
        LogApi.d("BitmapTools", "compressTransferImage, image size:"+width+"*"+height+",fileSize = "+fileSize+",sys screen:"+screenWidth+"*"+screenHeight);
        //if image size is good,just return
        if (needsCompression(width, height, longSideValue, shortSideValue, fileSize)) {
        	return MessageHelper.copyMediaFile(5, fileName);
        }
        //start to calculate the zoom param and zoom image size
        int[] zoomImageSize = calculateCompressSize2(width, height,screenWidth, screenHeight);
        LogApi.d("BitmapTools", "compressTransferImage() calculateCompressSize(),picSize:"+width+"*"+height+",screenSize:"+screenWidth+"*"+screenHeight+", resultSize:"+zoomImageSize[0]+"*"+zoomImageSize[1]);
        //after calculate the image size according screen size and picsize
        Bitmap bitmap = SysApi.BitmapUtils.zoomImage(activity, fileName,zoomImageSize[0],zoomImageSize[1]);
        if(bitmap!=null){
        	if(degree!=0){
        		Matrix m = new Matrix();  
        		m.postRotate(degree);
        		try{
        			// If rotation runs out of memory, the unrotated bitmap is still saved.
        			bitmap =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false); 
        		}catch(OutOfMemoryError error){
        			LogApi.e("BitmapTools", "compressTransferImage"+error);
        		}
        	}
        	LogApi.d("BitmapTools", "compressTransferImage after create thubmil :"+bitmap.getWidth()+"*"+bitmap.getHeight());
        	return saveThumbnail(bitmap, filePath);
        }else{
        	return "compress_image_failed";
        }
	}
	
	public static void showImageError(Context mContext,String path){
		if(! fileExists(path)){
    		AndroidUtils.showToastFromResource(mContext, R.string.  get_iamge_failed);
    	}else{
    		AndroidUtils.showToastFromResource(mContext, R.string.  open_image_error);
    	}
	}
	
	/**
	 * True means no resize is needed. That holds when the image fits the screen and is at most
	 * 256000 bytes; or is small enough with a long side of at most 2000; or is a large file with a
	 * short side of at most 250 and a long side of at most 2000.
	 */
	private static boolean needsCompression(int width, int height, int longSideValue, int shortSideValue,
			long fileSize) {
		// Image fits the screen and the file size limit
		if( width <= screenWidth
				&& height <= screenHeight 
				&& fileSize <= maxFileSize){
			return true;
		}else if(fileSize <= maxFileSize && longSideValue <= maxLongSide){
			return true;
		}else if(fileSize > maxFileSize && shortSideValue <= minShortSide && longSideValue <= maxLongSide){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Calculates the size of the compressed image.
	 * Long and narrow images get 2000 on the long side, narrow images get 250 on the short side,
	 * the rest is limited to 1280*720 (720*1280 for portrait images).
	 * @param picWidth: the image width
	 * @param picHeight:the image height
	 * @param screenWidth: not used
	 * @param screenHeight: not used
	 * @return the resized image bounds, width first
	 */
	private static int[] calculateCompressSize2(int picWidth, int picHeight, int screenWidth,int screenHeight) {
		int longSideValue = picWidth > picHeight ? picWidth:picHeight;
        int shortSideValue = picWidth < picHeight ? picWidth:picHeight;
        int maxLong = picWidth > picHeight ? longSide:shortSide;
        int maxShort = picWidth > picHeight ? shortSide:longSide;
        // The pic is out of range
		if(longSideValue > maxLongSide){
			int afterBirAndHeight = (int)(shortSideValue * maxLongSide / longSideValue);
			if(afterBirAndHeight < minShortSide){
				if(longSideValue == picHeight){
					return new int[]{afterBirAndHeight, (int)maxLongSide};
				}else{
					return new int[]{(int)maxLongSide, afterBirAndHeight};
				}
			}
		}
		// Narrow images: the short side is scaled to 250, used only if the long side then stays
		// within 2000 but exceeds the normal bound. For example, 200x1500 gives 1875, so the
		// result is 250x1875.
		int afterShortAndLong = (int)(longSideValue * minShortSide / shortSideValue);
		if(afterShortAndLong <= maxLongSide){
			if(longSideValue == picHeight && afterShortAndLong > maxShort){
				return new int[]{(int)minShortSide, afterShortAndLong};
			}
			if(longSideValue == picWidth && afterShortAndLong > maxLong){
				return new int[]{afterShortAndLong, (int)minShortSide};
			}
		}

        // Otherwise the width is fitted to maxLong. If the height still overflows, the height is
        // fitted to maxShort instead.
        if (picWidth >= maxLong) {
            // Integer arithmetic truncates. For example, 1600x900 gives 900*1280/1600 = 720, so
            // the result is 1280x720.
            int scaledHeight = (picHeight * maxLong) / picWidth;
            if (scaledHeight <= maxShort) {
                return new int[] {maxLong, scaledHeight};
            }
        }
        
        if (picHeight >= maxShort) {
            int scaledWidth = (picWidth *  maxShort) / picHeight;
            return new int[]{ scaledWidth, maxShort};
        }
        
        // Images within both bounds keep their size.
        return new int[]{picWidth, picHeight};
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public static Bitmap getVideoFrame(String filePath, int width, int height) {
		LogApi.d("BitmapTools", "getVideoImageAndDuration() file:"+filePath);
		MediaMetadataRetriever media = new MediaMetadataRetriever();
	    Bitmap bitmap = null;
	    // setDataSource throws IllegalArgumentException for a path it cannot open; no frame then.
	    try {
	        media.setDataSource(filePath);
	        bitmap = media.getFrameAtTime();
	    } catch (IllegalArgumentException e) {
	        LogApi.e("BitmapTools", "getVideoFrame() setDataSource failed: " + e.getMessage());
	    }
  	    // A width or height of 0 keeps the full-size frame.
  	    if (width != 0 && height != 0) {
  	        // 1 = ThumbnailUtils scale-up flag
  	        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, 1);
  	    }
  	    try {
  	        // release() declares IOException from API 29 on.
  	        media.release();
  	    } catch (IOException e) {
  	        LogApi.e("BitmapTools", "getVideoFrame() release failed: " + e.getMessage());
  	    }
	    return bitmap;
	}

	/**
	 * Saves the bitmap as JPEG in the Thumbnail folder.
	 * @param thumb the bitmap to save, recycled afterwards
	 * @param path the original image path
	 * @return the path of the saved file, or the original path if the bitmap is unusable
     */
	private static String saveThumbnail(Bitmap thumb, String path){
		// The path must contain a separator, or lastIndexOf returns -1 and substring throws.
		String lastName = path.substring(path.lastIndexOf(File.separator));
		String newPath = SysApi.DEFAULT_FILE_STORED_LOCATION + File.separator + "Thumbnail" + lastName;
		// A free file name is taken, so an existing thumbnail is not overwritten.
		String newName = SysApi.FileUtils.existThenRenameFile(newPath);
		LogApi.d("BitmapTools", "compressTransferImage newPath = "+newPath+" newName = "+newName);
		File newImgFile = new File(newName);
		if(newImgFile.getParentFile().exists()==false){
			if(!newImgFile.getParentFile().mkdirs()){
				LogApi.i("BitmapTools", "getCompressPath()-->mkdirs fail!");
			}
		}
		if(thumb!=null&&!thumb.isRecycled()){
			try{
				OutputStream outputStream = new FileOutputStream(newImgFile);
				thumb.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
				outputStream.flush();
				outputStream.close();
				// The bitmap is recycled in all cases, so callers must not use it afterwards.
				thumb.recycle();
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch (IOException es){
				es.printStackTrace();
			}finally{
				thumb.recycle();
			}
			LogApi.d("BitmapTools", "compressTransferImage, ret compressed image:"+newName);
			return newName;
		}else{
			LogApi.d("BitmapTools", "compressTransferImage, compress else path:"+path);
		}
		return path;
	}

	 private static boolean fileExists(String path)
    {
        return new File(path).exists();
    }
	
}
