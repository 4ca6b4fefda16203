/*
 * Shows and hides login connection feedback: an inline tip bar found in an activity's layout and a
 * custom alert dialog for failed authentication. All state is held in static fields, so only one
 * tip bar and one dialog are tracked at a time across the app. showTipBar hides the previously
 * bound bar before binding a new one. showAuthFailedDialog dismisses any old dialog, builds a new
 * one through createDialog, which looks up the title, message and button views, and only then sets
 * their texts.
 */
package by.pribevia.maxiphone.android.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;

public class ConnectStatusHelper {
   
    /**
     * The tip bar bound by the last bindTipBar call; its tag is set to Boolean true while shown,
     * and hideTipBar relies on that tag before acting.
     */
    private static ViewGroup tipBar = null;
    /**
     * The one shared dialog; titleView, messageView and confirmButton are looked up from its
     * window in createDialog and stay pointing at that dialog's views until the next createDialog.
     */
    private static AlertDialog dialog = null;
    private static TextView titleView = null;
    private static TextView messageView = null;
    private static Button confirmButton = null;

    /**
     * Result code 10 maps to the no-network text; every other code, including unknown ones, maps
     * to the cannot-connect-to-server text.
     */
    private static int getTipMessageId(long resultCode) {
        int messageId;
        if ((long)10 == resultCode) {
            LogApi.d("active_view: LoginFailedTipBar",
                    "getTipMessageId(), No Internet access");
            messageId = R.string.login_no_network;
        } else {
            LogApi.d("active_view: LoginFailedTipBar",
                    "getTipMessageId(), Cannot connect to server");
            messageId = R.string.login_cannot_connect_server;
        }
        return messageId;
    }

    /**
     * Acts only on a bar whose tag is a Boolean, which bindTipBar sets; clearing the reference
     * makes later calls no-ops until the next bind.
     */
    public static void hideTipBar() {
        if (tipBar != null && tipBar.getTag() != null
                && tipBar.getTag() instanceof Boolean) {
            tipBar.setTag(false);
            tipBar.setVisibility(View.GONE);
            tipBar = null;
        }
    }

    /**
     * Precondition: createDialog must have run first, since the three view fields are null until
     * then.
     */
    private static void setDialogTexts(int titleId, int msgId, int btnId) {
        titleView.setText(titleId);
        messageView.setText(msgId);
        confirmButton.setText(btnId);
    }

    /**
     * Hiding first resets the old bar, possibly in another activity, before the lookup binds the
     * bar from this activity.
     */
    public static void showTipBar(final Activity activity, long resultCode,
            int retryBtnTextResId) {
        LogApi.d("active_view: LoginFailedTipBar", "showTipBar statusCode: "
                + resultCode);
        hideTipBar();
        bindTipBar(activity, resultCode, retryBtnTextResId);
    }

    public static void showAuthFailedDialog(Context ctx) {
        LogApi.d("active_view: LoginFailedTipBar",
                "showAlertDialog for _LoginApi.ERR_CODE_AUTH_FAILED");
        // Dismissing the old dialog first keeps a single dialog on screen, since the field is
        // about to be overwritten.
        dismissDialog();
        createDialog(ctx, true);
        setDialogTexts(R.string.login_connect_server_failed,
                R.string.login_invalid_account_info,
                R.string.login_common_ok_button);
        // OK only cancels the dialog; there is no other action.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * The dialog is shown before its window content is replaced; cancelable dialogs also close on
     * an outside touch, others ignore both back and outside touches.
     */
    private static void createDialog(Context ctx, boolean bCancelable) {
        dialog = new AlertDialog.Builder(ctx).create();
        dialog.show();
        if (bCancelable) {
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setCancelable(false);
        }
        Window alertWindow = dialog.getWindow();
        // Width is the display width less AndroidUtils.dpToPx(ctx, 35); height is
        // AndroidUtils.dpToPx(ctx, 150).
        alertWindow.setLayout(
                alertWindow.getWindowManager().getDefaultDisplay().getWidth()
                        - AndroidUtils.dpToPx(ctx, 35.0F),
                AndroidUtils.dpToPx(ctx, 150.0F));
        alertWindow.setContentView(R.layout.login_status_dialog);
        titleView = (TextView) alertWindow.findViewById(R.id.login_dialog_title);
        messageView = (TextView) alertWindow.findViewById(R.id.login_dialog_msg);
        confirmButton = (Button) alertWindow.findViewById(R.id.login_dialog_btn);
    }

    /**
     * The field is not cleared, so repeated calls dismiss the same dialog again.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.hide();
            }
            dialog.dismiss();
        }
    }

    /**
     * Code 10 (no network) labels the button with the settings text and ignores resid; any other
     * code uses the caller's resid.
     */
    private static void bindTipBar(final Activity activity, long resultCode,
            int resid) {
        tipBar = (ViewGroup) activity.findViewById(R.id.login_tip_bar);
        TextView tipView = (TextView) activity
                .findViewById(R.id.login_tip_bar_tip);
        Button retryBtn = (Button) activity
                .findViewById(R.id.login_tip_bar_retry);
        tipView.setText(getTipMessageId(resultCode));
        if ((long)10 == resultCode) {
            retryBtn.setText(R.string.nav_bar_home_menu_setting);
        } else {
            retryBtn.setText(resid);
        }
        tipBar.setVisibility(View.VISIBLE);
        // The Boolean tag is what lets hideTipBar recognise a shown bar.
        tipBar.setTag(true);
        tipBar.bringToFront();
    }

}
