package by.pribevia.maxiphone.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The static half of PermissionActivity: checks permissions, and hands a request to
 * PermissionActivity while keeping its callback under a key that the activity passes back.
 */
public class PermissionChecker {

    /**
     * A callback cannot travel in the intent, so it waits here under its key until removeCallback
     * takes it out. Access is synchronized on this map.
     */
    private static final HashMap<String, PermissionCallback> callbacks = new HashMap<String, PermissionCallback>();

    /**
     * Only read and changed under the callbacks lock.
     */
    private static int nextKey = 0;

    /**
     * The texts of the dialog PermissionActivity shows after a refusal; an empty field falls back
     * to the activity's default string.
     */
    public static class Tip implements Serializable {
        private static final long serialVersionUID = 1L;

        String title;

        String content;

        String cancel;

        String ensure;

        public Tip(String title, String content, String cancel, String ensure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }

    /**
     * True only when every one of the permissions is granted to this process.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // An empty permission list gives true.
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts PermissionActivity for the permissions; the callback gets onGranted or onDenied once.
     */
    public static void requestPermissions(Context context, PermissionCallback callback, String[] permissions) {
        String key;
        synchronized (callbacks) {
            // Pre-increment, so the first key is "1". Keys stay distinct within the process.
            key = String.valueOf(++nextKey);
            callbacks.put(key, callback);
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permission", permissions);
        intent.putExtra("key", key);
        // Requests made here always ask for the refusal dialog.
        intent.putExtra("showTip", true);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A request the user cancels comes back with no results, which counts as not granted.
     */
    public static boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void openSettings(Context context) {
        // Opens this app's details page in the system settings, where the user can change its
        // permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static PermissionCallback removeCallback(String key) {
        synchronized (callbacks) {
            // An unknown or already removed key gives null, so each callback is handed out only
            // once.
            return callbacks.remove(key);
        }
    }
}
