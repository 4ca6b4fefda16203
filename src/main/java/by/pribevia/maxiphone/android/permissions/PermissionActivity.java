/*
 * Runs one permission request for a caller whose callback PermissionChecker holds under a key
 * passed in the intent. onCreate reads the permissions, key, showTip flag and tip texts. onResume
 * then either grants at once or issues the system request, and the result grants, shows the
 * settings dialog or denies. Grant and deny each take the callback out of PermissionChecker by
 * key, report to it and finish, and onDestroy removes by the same key again.
 */
package by.pribevia.maxiphone.android.permissions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import by.pribevia.maxiphone.android.activity.ACT_AnalysisBase;
import by.pribevia.maxiphone2.R;

import java.io.Serializable;

/**
 * PermissionActivity is responsible for applying permissions.
 * If a permission is already to be used when you apply for it, you will be directly granted, If a permission does not exists yet so will be asked for it.
 * If a permission is denied, a tip is shown to the user when showTip is set, otherwise PermissionActivity finishes.
 */

public class PermissionActivity extends ACT_AnalysisBase {

    /**
     * Lookup key for the caller's callback in PermissionChecker, read from the intent extra "key".
     */
    private String key;

    private String[] permissions;

    private boolean showTip;

    private PermissionChecker.Tip tip;

    /**
     * Set while the next onResume should check or request permissions. It is cleared right after a
     * request, so the following resume only re-arms it instead of requesting again.
     */
    private boolean pendingRequest;

    private String defaultTitle = null;

    private String defaultContent = null;

    private String defaultCancel = null;

    private String defaultSetting = null;

    private void showTipDialog() {
        // Each text falls back to its default string when the tip's value is null or empty, so a
        // partly filled tip still shows every label.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(TextUtils.isEmpty(tip.title) ? defaultTitle : tip.title);
        builder.setMessage(TextUtils.isEmpty(tip.content) ? defaultContent : tip.content);
        builder.setNegativeButton(TextUtils.isEmpty(tip.cancel) ? defaultCancel : tip.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                denyPermissions();
            }
        });
        // Opening settings leaves the activity open, so a later onResume with pendingRequest set
        // checks the permissions again.
        builder.setPositiveButton(TextUtils.isEmpty(tip.ensure) ? defaultSetting : tip.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionChecker.openSettings(PermissionActivity.this);//打开权限设置页面
            }
        });
        // Not cancelable, so the dialog can only close through one of its two buttons.
        builder.setCancelable(false);
        builder.show();
    }


    private void requestPermissions(String[] permissions) {
        // 0x40 must match the request code tested in onRequestPermissionsResult, or every result
        // is treated as a failure.
        requestPermissions(permissions, 0x40);
    }


    private void denyPermissions() {
        PermissionCallback firstCallback = PermissionChecker.removeCallback(key);
        if (firstCallback != null) {
            firstCallback.onDenied(permissions);
        }
        finish();
    }


    private void grantPermissions() {
        PermissionCallback firstCallback = PermissionChecker.removeCallback(key);
        if (firstCallback != null) {
            firstCallback.onGranted(permissions);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null || !getIntent().hasExtra("permission")) {
            finish();
            return;
        }

        defaultTitle = getString(R.string.str_permission_default_title);
        defaultContent = getString(R.string.str_permission_default_content);
        defaultCancel = getString(R.string.str_permission_default_cancel);
        defaultSetting = getString(R.string.str_permission_default_setting);

        pendingRequest = true;
        permissions = getIntent().getStringArrayExtra("permission");
        key = getIntent().getStringExtra("key");
        showTip = getIntent().getBooleanExtra("showTip", true);
        Serializable serializable = getIntent().getSerializableExtra("tip");
        // Without a passed tip, all four texts come from the default string resources loaded
        // above, which is why those are read first.
        if (serializable == null) {
            tip = new PermissionChecker.Tip(defaultTitle, defaultContent, defaultCancel, defaultSetting);
        } else {
            tip = (PermissionChecker.Tip) serializable;
        }
    }

    @Override
    protected void onDestroy() {
        PermissionChecker.removeCallback(key);
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grants only when the request code matches, every result is granted and a fresh check
        // confirms the permissions. Otherwise the tip dialog or an immediate denial follows,
        // depending on showTip.
        if (requestCode == 0x40 && PermissionChecker.isAllGranted(grantResults) && PermissionChecker.hasPermissions(this, permissions)) {
            grantPermissions();
        } else if (showTip) {
            showTipDialog();
        } else {
            denyPermissions();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRequest) {
            if (PermissionChecker.hasPermissions(this, permissions)) {
                grantPermissions();
            } else {
                requestPermissions(permissions);
                pendingRequest = false;
            }
        } else {
            pendingRequest = true;
        }
    }
}
