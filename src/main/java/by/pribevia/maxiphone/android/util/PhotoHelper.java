/*
 * Gets an avatar image from the camera or a picker, turns the returned URI into something a crop
 * activity can open, and starts that crop. It also resolves content URIs to file paths, names
 * unique files and compresses bitmaps. It is a lazily built singleton, and the static activity
 * field always holds the Activity from the most recent getInstance call; it starts every activity
 * and builds FileProvider URIs. There are two flows: takePhoto writes to a cache file that
 * cropCachedPhoto then crops, and pickImage returns a URI that cropImage resolves and crops. Both
 * crops write their result to PORTRAIT_URI.
 */
package by.pribevia.maxiphone.android.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.huawei.rcs.log.LogApi;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoHelper {

    /**
     * Fixed target for every crop, on the root of external storage; each crop overwrites it.
     */
    public static final Uri PORTRAIT_URI = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/portrait.jpg");
    /**
     * Replaced on every getInstance call, so the instance always acts through the newest Activity
     * passed in.
     */
    private static Activity activity;
    private Uri tempUri = null;
    /**
     * Used only by pickImage on Android N and above, as the output URI target.
     */
    private File galleryFile = new File(Environment.getExternalStorageDirectory().getPath(), "IMAGE_GALLERY_NAME.jpg");

    /**
     * Holder idiom: INSTANCE is built once, when this class is first used, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        public static final PhotoHelper INSTANCE = new PhotoHelper(activity);
    }

    /**
     * The activity is stored before the holder is touched, so the first construction already sees
     * it. Later calls only swap the activity.
     */
    public static PhotoHelper getInstance(Activity activityl) {
        activity = activityl;
        return InstanceHolder.INSTANCE;
    }

    private PhotoHelper(Activity act){
        activity = act;
    }

    private Uri toFileUri(Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isMediaProviderDocument(uri)) {
            String path = getImageDocumentPath(uri);
            if (path != null) {
                return Uri.fromFile(new File(path));
            }
        }
        return uri;
    }

    private boolean isMediaProviderDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, then re-encodes at 3 points lower each pass (97,
     * 94, …) until the size in KB is at most targetSize or the quality is no longer above 0. For
     * example, a targetSize of 50 with 80 KB at quality 100 keeps lowering the quality until the
     * output is 50 KB or less. Returns null for a null bitmap or an empty result.
     */
    public static ByteArrayOutputStream compressBitmap(Bitmap scaleBitmap, float targetSize)
    {
        if (null == scaleBitmap)
        {
            LogApi.d("CameraAdapter", "Input scaleBitmap is null!");
            return null;
        }
        int compressTarget = 100;
        float resultSize = 0;
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, arrayOutputStream);
        resultSize = ((float) arrayOutputStream.toByteArray().length / 1024);
        LogApi.d("CameraAdapter", "arrayOutputStream size = " + resultSize
                + " compressTarget = " + compressTarget
                + " targetSize:" + targetSize);
        while (resultSize > targetSize && compressTarget > 0)
        {
            arrayOutputStream.reset();
            compressTarget -= 3;
            scaleBitmap.compress(Bitmap.CompressFormat.JPEG, compressTarget, arrayOutputStream);
            resultSize = ((float) arrayOutputStream.toByteArray().length / 1024);
            LogApi.d("CameraAdapter", "arrayOutputStream size = " + resultSize
                    + "compressTarget = " + compressTarget);
        }
        if (arrayOutputStream.toByteArray().length == 0)
        {
            LogApi.d("CameraAdapter", "Compress bitmap failed!");
            return null;
        }
        LogApi.d("CameraAdapter", "arrayOutputStream size = " + resultSize);
        return arrayOutputStream;
    }

    /**
     * When the name is taken, it appends "(n)" before the extension. For example, "a.jpg" becomes
     * "a(1).jpg", then "a(2).jpg". A name whose only dot is at index 0, such as ".x", is treated
     * as having no extension and becomes ".x(1)". It returns null for a null name, a file outside
     * dir, a failed create or an IOException.
     */
    public static File createUniqueFile(String destName, File dir) {
        if (destName == null) {
            return null;
        }
        File file = new File(dir, destName);
        if (file.exists()) {
            String name = destName;
            String ext = "";
            int dotPos = destName.lastIndexOf('.');
            if (dotPos > 0) {
                name = destName.substring(0, dotPos);
                ext = destName.substring(dotPos);
            }
            int sequence = 0;
            while (file.exists()) {
                sequence++;
                file = new File(dir, name + '(' + sequence + ')' + ext);
            }
        }
        try {
            // Creating the file here reserves the name, so a later call cannot pick the same one.
            if (!isInsideDir(dir, file) || !file.createNewFile()) {
                file = null;
            }
        } catch (IOException e) {
            Log.w("CameraAdapter", e);
            file = null;
        }
        return file;
    }

    /**
     * Compares canonical paths, so ".." segments or links in destName that resolve outside dir
     * fail the check. The trailing separator stops "/a/bc" from matching base "/a/b". A null dir
     * accepts any file.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        if (dir == null) {
            return true;
        }
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Builds "<external>/<package>/Files" when external storage is mounted, otherwise
     * "data/data/<package>/Files". Both directory levels are created if missing. A failed mkdirs
     * is only logged, and the path is returned anyway.
     */
    public static String getFilesStoreDir(Context context) {
        String filePath;
        if (isExternalStorageMounted(context)) {
            filePath = Environment.getExternalStorageDirectory() + (File.separator + context.getPackageName());
        } else {
            filePath = "data" + File.separator + "data" + File.separator + context.getPackageName();
        }
        File storeDir = new File(filePath);
        if (!storeDir.exists()) {
            if (!storeDir.mkdirs()) {
                LogApi.e("CameraAdapter", "getFilesStoreDir()-->first mkdirs fail!");
            }
        }
        File realStoreDir = new File(filePath + File.separator + "Files");
        if (!realStoreDir.exists()) {
            if (!realStoreDir.mkdirs()) {
                LogApi.e("CameraAdapter", "getFilesStoreDir()-->second mkdirs fail!");
            }
        }
        return filePath + File.separator + "Files";
    }

    public static boolean isExternalStorageMounted(Context context) {
        return Environment.getExternalStorageState().equals("mounted");
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getImageDocumentPath(Uri uri) {
        String documentId = DocumentsContract.getDocumentId(uri);
        String[] split = documentId.split(":");
        String type = split[0];
        Uri contentUri = getMediaUriForType(type);
        if (contentUri == null) {
            return null;
        }
        return getDataColumn(activity, contentUri, "_id=?", new String[]{split[1]});
    }

    /**
     * Reads only the "_data" column of the first matching row. It returns null when there is no
     * cursor or no rows. The finally block closes the cursor even on the early return.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = new String[]{"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                String string = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                return string;
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies in 1 KB chunks and overwrites any existing file. IOExceptions are printed and not
     * rethrown, so the caller gets no signal that the copy failed.
     */
    private void copyUriToFile(Context context, Uri dataUri, String filePath) {
        InputStream is = null;
        BufferedOutputStream bos = null;
        try {
            is = context.getContentResolver().openInputStream(dataUri);
            bos = new BufferedOutputStream(new FileOutputStream(filePath, false));
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public String getFilePath(Context context, Uri uri) {
        String filePath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (UriPathResolver.isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // Only the primary volume is mapped. For example, "primary:DCIM/x.jpg" becomes
                // "<external>/DCIM/x.jpg".
                if ("primary".equalsIgnoreCase(split[0])) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (UriPathResolver.isDownloadsDocument(uri)) {
                String destName;
                String id = DocumentsContract.getDocumentId(uri);
                // A "raw:" id already carries the absolute path after its 4-character prefix.
                if (id != null && id.startsWith("raw:")) {
                    filePath = id.substring(4);
                } else {
                    String[] downloadUris = new String[]{
                            "content://downloads/public_downloads",
                            "content://downloads/my_downloads"
                    };
                    for (String contentUriStr : downloadUris) {
                        // Long.valueOf throws NumberFormatException on a non-numeric id. That
                        // happens inside the try, so the next table or the copy is tried.
                        try {
                            Uri contentUri = ContentUris.withAppendedId(Uri.parse(contentUriStr), Long.valueOf(id));
                            String path = getDataColumn(context, contentUri, null, null);
                            if (path != null) {
                                return path;
                            }
                        } catch (Exception e) {
                        }
                    }
                    // When neither downloads table has a path, the content is copied into a
                    // uniquely named file under cache/documents, and that copy's path is returned.
                    File cacheDir = getDocumentsDir(context);
                    File file = createUniqueFile(getDisplayName(context, uri), cacheDir);
                    if (file != null) {
                        destName = file.getAbsolutePath();
                        copyUriToFile(context, uri, destName);
                        filePath = destName;
                    }
                }
            } else if (isMediaProviderDocument(uri)) {
                // The type selects the MediaStore table, and the part after the colon is the row
                // id used in the "_id=?" lookup.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                filePath = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else {
            String scheme = uri.getScheme();
            if ("content".equalsIgnoreCase(scheme)) {
                // Google Photos URIs keep their path in the last segment. Other content URIs are
                // looked up through the _data column.
                if (UriPathResolver.isGooglePhotosUri(uri)) {
                    filePath = uri.getLastPathSegment();
                } else {
                    filePath = getDataColumn(context, uri, null, null);
                }
            } else if ("file".equalsIgnoreCase(scheme)) {
                filePath = uri.getPath();
            }
        }
        return filePath;
    }

    public void cropCachedPhoto(int requestCode) {
        Uri uri;
        File file = new File(getPhotoCachePath());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(activity, "by.pribevia.maxiphone.provider", file);
        }
        activity.startActivityForResult(buildCropIntent(uri), requestCode);
    }

    /**
     * One fixed cache file shared by takePhoto and cropCachedPhoto.
     */
    private String getPhotoCachePath() {
        return getFilesStoreDir((Context) activity) + File.separator +  "ui_photo_cache_file.png";
    }

    /**
     * When the resolver knows a MIME type for the URI, the name comes from the "_display_name"
     * column of the first row. Otherwise it is the file name of getFilePath's result, or the text
     * after the last '/' of the URI string.
     */
    public String getDisplayName(Context context, Uri uri) {
        String displayName = null;
        if (context.getContentResolver().getType(uri) != null || context == null) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int id = cursor.getColumnIndex("_display_name");
                cursor.moveToFirst();
                displayName = cursor.getString(id);
                cursor.close();
            }
        } else {
            String filePath = getFilePath(context, uri);
            if (filePath == null) {
                displayName = getFileName(uri.toString());
            } else {
                displayName = new File(filePath).getName();
            }
        }
        return displayName;
    }

    /**
     * For example, "x/y/z.jpg" gives "z.jpg". A string without '/' is returned whole, because
     * lastIndexOf gives -1 and the substring starts at 0.
     */
    public String getFileName(String filePath) {
        if (filePath == null) {
            return null;
        }
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }

    private Uri getMediaUriForType(String type) {
        if ("image".equals(type)) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        return null;
    }

    /**
     * Created on demand under the app cache directory. It holds the copies made by getFilePath.
     */
    public File getDocumentsDir(Context context) {
        File cacheDir = new File(context.getCacheDir(), "documents");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public void takePhoto(int requestCode) {
        try {
            File photoFile = new File(getPhotoCachePath());
            if (photoFile.exists()) {
                boolean delResult = photoFile.delete();
                if (!delResult) {
                    Log.d("tag", "takePhoto()-->delete fail!");
                }
            }
            File f = new File(getPhotoCachePath());
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                Uri photoUri = Uri.fromFile(f);
                intent.putExtra("output", photoUri);
                activity.startActivityForResult(intent, requestCode);
                Log.d("tag", "takePhoto()" + photoUri.toString());
            } else {
                Uri photoUri = FileProvider.getUriForFile(activity, "by.pribevia.maxiphone.provider", f);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            LogApi.e("CameraAdapter", "Exception: " + e.getMessage());
        }
    }

    /**
     * Opens a picker for openable images. From Android N on it also attaches galleryFile as the
     * output URI, with read and write grants.
     */
    public void pickImage(int requestCode){
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
           activity.startActivityForResult(intent, requestCode);
        } else {
           Uri photoUri = FileProvider.getUriForFile(activity, "by.pribevia.maxiphone.provider", galleryFile);
           intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
           intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
           intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
           activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Below N the URI goes through toFileUri. From N on it is resolved to a path and wrapped in a
     * FileProvider URI, so the crop activity gets a URI it is granted access to.
     */
    public void cropImage(Uri uri, int requestCode) {
        Uri toFileUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            toFileUri = toFileUri(uri);
        } else {
            String path = getFilePath(activity, uri);
            // getFilePath may return null; the original URI is then passed on as is.
            toFileUri = path == null ? uri
                    : FileProvider.getUriForFile(activity, "by.pribevia.maxiphone.provider", new File(path));
        }
        activity.startActivityForResult(buildCropIntent(toFileUri), requestCode);
    }

    /**
     * Asks for a square 1:1 crop scaled to 120x120 and saved as JPEG to PORTRAIT_URI. Read and
     * write grants let the crop app open content URIs.
     */
    private static Intent buildCropIntent(Uri dataUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(dataUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("output", PORTRAIT_URI);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }
}
