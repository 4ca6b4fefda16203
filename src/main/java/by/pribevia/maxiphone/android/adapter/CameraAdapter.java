/*
 * Creates a MediaStore image entry, launches the camera to write a photo into it, and later turns
 * that entry back into a file path. takePicture inserts the row and keeps its content URI.
 * getImagePath gives a path only after a successful takePicture and returns null before one.
 * getRealPathFromUri reads the path from the media database, or falls back to parsing a file URI.
 */
package by.pribevia.maxiphone.android.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraAdapter {

    private Activity activity;
    /**
     * Content URI of the last inserted capture entry; stays null until an insert succeeds.
     */
    private Uri imageUri = null;

    public CameraAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the entry title: the literal IMG, an underscore, the current date and time in
     * yyyy-MM-dd HH:mm:ss form, then .jpg.
     */
    private String buildFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
        String filename = dateFormat.format(date) + ".jpg";
        return filename;
    }

    public String getImagePath() {
        return getRealPathFromUri(imageUri);
    }

    public String getRealPathFromUri(Uri contentUri) {
        LogApi.d("CameraAdapter", "getRealPathFromURI contentUri=" + contentUri);
        String strUtfPath = null;
        if (contentUri != null) {
            String[] proj = new String[]{ MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
            Cursor cursor = activity.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                strUtfPath = cursor.getString(column_index);
            } else {
                String uriStr = contentUri.toString();
                strUtfPath = uriStr.replaceFirst("file:///", "/");
                strUtfPath = Uri.decode(strUtfPath);
            }
            // Closed on both branches, including a cursor that had no rows.
            if (cursor != null) {
                cursor.close();
            }
            LogApi.d("CameraAdapter", "getRealPathFromURI strUtfPath = " + strUtfPath);
        }
        return strUtfPath;
    }

    public void takePicture(int requestCode) {
        String fileName = buildFileName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // If the insert throws, imageUri keeps its previous value and no capture starts. A
            // null return shows the same failure toast and no capture starts either.
            imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.im_camera_turnon_failed, Toast.LENGTH_LONG).show();
            LogApi.d("CameraAdapter", "imageUri is null");
            return;
        }
        if (imageUri == null) {
            Toast.makeText(activity, R.string.im_camera_turnon_failed, Toast.LENGTH_LONG).show();
            LogApi.d("CameraAdapter", "imageUri is null");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo to the inserted entry, and the activity learns of
        // completion through onActivityResult with requestCode.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        LogApi.d("CameraAdapter", "takeCapture" + imageUri.toString() + " fileName = " + fileName);
        activity.startActivityForResult(intent, requestCode);
    }
}
