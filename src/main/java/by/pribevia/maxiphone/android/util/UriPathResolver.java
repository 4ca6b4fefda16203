package by.pribevia.maxiphone.android.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

public class UriPathResolver {

    /**
     *
     * @param context   activity which summon this method
     * @param uri       uri of the resource which path should be retrieved
     * @return          full path of the resource identified by uri
     */

    @SuppressLint("NewApi")
    public static String getFilePath(final Context context, final Uri uri) {
        // Document URIs from the storage access framework exist only from KitKat on.
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Document ids have the form "type:rest", e.g. "primary:DCIM/a.jpg", which maps to
                // the external storage directory plus "/DCIM/a.jpg".
                final String[] split = docId.split(":");
                final String type = split[0];
                // Only the primary volume is resolved; other volumes fall through to a null
                // return.
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider

                final String id = DocumentsContract.getDocumentId(uri);
                // The download document id must parse as a long, otherwise no path is resolved.
                final long downloadId;
                try {
                    downloadId = Long.parseLong(id);
                } catch (NumberFormatException e) {
                    return null;
                }
                final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), downloadId);

                return getDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(uri)) { // MediaProvider
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                // An unknown media type leaves this null, and the query is then made with a null
                // URI.
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // The row id, e.g. "42" from "image:42", is passed as a bound argument rather than
                // built into the selection.
                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{
                        split[1]
                };

                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {

            // For this authority, the last path segment is returned as the path without querying.
            if (isGooglePhotosUri(uri))
                return uri.getLastPathSegment();

            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        // Reached for unrecognised document providers and for schemes other than content or file.
        return null;
    }

    /**
     *
     * @param context       activity which summon this method
     * @param uri           uri of the resource which path should be retrieved
     * @param selection     selection Optional filter used with a "where" statement in the query
     * @param selectionArgs   selectionArgs Optional filter used with a "where" statement in the query
     * @return  full path of the resource identified by uri
     */

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            // Only the _data column is requested; the first row's value is returned and any
            // further rows are ignored.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
            else {
                return null;
            }

        } finally {
            if (cursor != null)
                cursor.close();
        }
    }


    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     *
     * @param context       activity which summon this method
     * @param uri           uri of the resource which cursor should be retrieved
     * @return              cursor for the resource, or null
     */

    @SuppressLint("NewApi")
    public static Cursor getCursor(Context context, Uri uri){
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        Cursor cursor = null;

        // Before KitKat the URI is queried directly with every column; from KitKat on, only _data
        // and _size are queried.
        if (isKitKat) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (isDownloadsDocument(uri)) {
                    final String id = DocumentsContract.getDocumentId(uri);
                    final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    // Unlike getFilePath, external storage documents are not handled here and
                    // return a null cursor.
                    cursor = queryData(context,contentUri,null,null);
                } else if (isMediaDocument(uri)) { // MediaProvider
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    final String selection = "_id=?";
                    final String[] selectionArgs = new String[]{
                            split[1]
                    };

                    cursor = queryData(context,contentUri,selection,selectionArgs);
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                cursor = queryData(context,uri,null,null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                cursor = queryData(context,uri,null,null);
            }
        } else {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        }
        // The caller owns the returned cursor and must close it; it may be null.
        return cursor;
    }

    /**
     *
     * @param context       activity which summon this method
     * @param uri           uri of the resource which cursor should be retrieved
     * @param selection     selection Optional filter used with a "where" statement in the query
     * @param selectionArgs   selectionArgs Optional filter used with a "where" statement in the query
     * @return              cursor with the _data and _size columns, or null
     */

    public static Cursor queryData(Context context, Uri uri, String selection, String[] selectionArgs){
        final String column = "_data";
        final String size = "_size";
        final String[] projection = {
                column,size
        };
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
}
