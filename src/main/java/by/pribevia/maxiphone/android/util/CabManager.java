/*
 * Runs the upload of the local address book through ContactSyncApi and tells the user how it is
 * going with a progress dialog, toasts and two-button dialogs. startUpload checks the network, the
 * local contacts and the IMS connection, then sets the static uploading flag, shows the progress
 * dialog and starts a sync. The sync's outcome comes back through onUploadDone or onMatchFailed,
 * and both only act while uploading is true. onDeviceChange asks the user whether to resume or
 * pause sync. A per-user flag in the "setting_config" preferences records whether an upload was
 * started.
 */
package by.pribevia.maxiphone.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import by.pribevia.maxiphone.android.activity.ACT_Setting_Friends_Management;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.contact_sync.ContactSyncApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;

import java.util.List;

public class CabManager
{

    private Context context;
    /**
     * Static, so every CabManager instance sees the same in-progress state. startUpload sets it,
     * and onUploadDone or onMatchFailed clear it.
     */
    private static boolean uploading = false;
    /**
     * In-memory flag that is set only by onUploadDone and cleared only by resetUploaded. It is
     * separate from the persisted flag that hasUploaded reads.
     */
    private static boolean uploaded = false;
    /**
     * Per instance. It is true while the device-change dialog is open and is cleared by its two
     * buttons. While it is true, the match-failed dialog and a second device-change dialog are not
     * shown.
     */
    private boolean dialogShowing = false;
    private DialogUtil dialogUtil = null;

    public CabManager(Context context)
    {
        this.context = context;
        dialogUtil = new DialogUtil(context);
    }

    public static synchronized void setUploading(boolean uploading)
    {
        CabManager.uploading = uploading;
    }

    public static boolean isUploading()
    {
        return uploading;
    }

    public static boolean isUploaded()
    {
        return uploaded;
    }

    /**
     * True only when the summary list is non-null and has at least one entry. A null result counts
     * as having no contacts.
     */
    private boolean hasContacts()
    {
        List<ContactSummary> mLocalContactList = ContactApi
                .getContactSummaryList(1);
        return (mLocalContactList != null && !mLocalContactList.isEmpty()) ? true : false;
    }

    private boolean isNetworkAvailable()
    {
        return SysApi.NetUtils.isNetworkAvailable(context);
    }

    /**
     * Persists the uploaded flag for the current user as soon as sync is enabled, without waiting
     * for onUploadDone.
     */
    private void startSync()
    {
        ContactSyncApi.enableSyncService(1);
        saveUploadedFlag(true);
    }

    /**
     * Used by the OK button of the device-change dialog, and by onDeviceChange directly when no
     * dialog is needed.
     */
    private void resumeSync()
    {
        ContactSyncApi.enableSyncService(1);
        ContactSyncApi.continueSyncWhenDeviceChange();
    }

    /**
     * Used only by the Cancel button of the device-change dialog. It undoes both calls made by
     * resumeSync.
     */
    private void pauseSync()
    {
        ContactSyncApi.disableSyncService(1);
        ContactSyncApi.terminateSyncWhenDeviceChange();
    }

    private void syncNow()
    {
        ContactSyncApi.invokeSync(1, 220);
        ContactSyncApi.enableSyncService(1);
    }

    /**
     * Does nothing unless an upload is in progress. Otherwise it dismisses the progress dialog and
     * clears uploading. If the device-change dialog is not open, it picks the message from the
     * network state: with no network it says matching is impossible, and otherwise it reports a
     * server connection failure. Both dialogs offer Settings and OK.
     */
    public void onMatchFailed(int errorCode, int serviceId)
    {
        if (uploading)
        {
            dismissDialog();
            uploading = false;
            if (!dialogShowing)
            {
                if (!isNetworkAvailable())
                {
                    dialogUtil.showConfigurableDialog(
                            context.getString(R.string.Match_Failed),
                            context.getString(R.string.Can_not_match),
                            R.string.settings, R.string.OK, settingsListener, dismissListener);
                }
                else
                {
                    dialogUtil.showConfigurableDialog(
                            context.getString(R.string.Match_Failed),
                            context.getString(R.string.login_connect_server_failed_msg),
                            R.string.settings, R.string.OK, settingsListener, dismissListener);
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: an already uploaded button is greyed out and disabled with
     * nothing else done, then the network, then the contacts, then the IMS connection. Only the
     * last check starts a sync. A repeated tap while uploading starts no second sync; it re-shows
     * the progress dialog, which showMatchingDialog does not stack, and shows a toast.
     */
    public void startUpload(View view)
    {
        if (view != null && uploaded)
        {
            view.setClickable(false);
            view.setBackgroundResource(R.drawable.d_button_hui_);
            return;
        }

        if (!isNetworkAvailable())
        {
            Toast.makeText(context,
                    context.getResources().getString(R.string.login_no_network),
                    Toast.LENGTH_SHORT).show();
        }
        else if (!hasContacts())
        {
            dialogUtil.showConfirmDialog(R.string.Match_Failed, R.string.Match_Failed_No_Contacts);
        }
        else if (LoginApi.isImsConnected())
        {
            if (!uploading)
            {
                // Set before syncNow, because onUploadDone and onMatchFailed ignore any result
                // that arrives while this flag is false.
                uploading = true;
                showMatchingDialog();
                syncNow();
            }
            else
            {
                showMatchingDialog();
                Toast.makeText(context, R.string.upload_log_ing, Toast.LENGTH_SHORT)
                        .show();
            }

        }
        else
        {
            Toast.makeText(context,
                    context.getResources().getString(R.string.can_not_connect_to_sevver),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ignored when no upload is in progress, for example after onMatchFailed has already cleared
     * the flag. A non-null view is greyed out and disabled so the upload cannot be started again.
     */
    public void onUploadDone(View view)
    {
        if (uploading)
        {
            uploaded = true;
            dismissDialog();
            if (view != null)
            {
                view.setBackgroundResource(R.drawable.d_button_hui_);
                view.setClickable(false);
            }

            uploading = false;
        }
    }

    /**
     * The key is the current user name followed by a fixed suffix, so each logged-in user has a
     * separate flag. commit writes it synchronously. hasUploaded builds the same key.
     */
    public void saveUploadedFlag(boolean bl)
    {
        String username = LoginApi.getCurUserName();
        String key = username + "cab has uploaded successfully";
        context.getSharedPreferences("setting_config", 0).edit()
                .putBoolean(key, bl).commit();
    }

    public void initCab()
    {
        LogApi.d("CabManager", " initCABApi() start");
        if (LoginApi.isImsConnected())
        {
            startSync();
        }
        else
        {
            Toast.makeText(context,
                    context.getResources().getString(R.string.nab_no_contented_im_msg),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Three cases. If an upload is in progress, sync resumes at once. If the dialog is not yet
     * open, the user is asked and the choice goes to upgradeOkListener or upgradeCancelListener.
     * If the dialog is already open, sync also resumes straight away.
     */
    public void onDeviceChange()
    {
        if (uploading)
        {
            resumeSync();
        }
        else if (!dialogShowing)
        {
            if (dialogUtil == null)
            {
                dialogUtil = new DialogUtil(context);
            }
            dialogUtil.showConfigurableDialog(
                    context.getString(R.string.ContactList_CAB_Dialog_title),
                    context.getString(R.string.Device_Change), R.string.upgrade_ok,
                    R.string.upgrade_cancel, upgradeOkListener, upgradeCancelListener);
            dialogShowing = true;
        }
        else
        {
            resumeSync();
        }
    }

    /**
     * Creates the DialogUtil if needed. The dialog is shown only when no progress dialog is
     * already up, so repeated calls do not stack dialogs.
     */
    public void showMatchingDialog()
    {
        if (dialogUtil == null)
        {
            dialogUtil = new DialogUtil(context);
        }

        DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                // Cancelling closes the activity only when this manager belongs to the
                // friends-management screen. In any other context, cancelling leaves the activity
                // as it is.
                if (context instanceof ACT_Setting_Friends_Management)
                {
                    dismissDialog();
                    ((Activity) context).finish();
                }
            }
        };

        if (!dialogUtil.isProgressShowing())
        {
            dialogUtil.showProgressDialog(R.string.Matching_address_book, listener);
        }
    }

    public void dismissDialog()
    {
        if (dialogUtil != null)
        {
            dialogUtil.dismissProgressDialog();
        }
    }

    private View.OnClickListener upgradeOkListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View arg0)
        {
            // Clearing dialogShowing lets a later device-change event show the dialog again.
            dialogUtil.dismissDialog();
            dialogShowing = false;
            resumeSync();
        }
    };

    private View.OnClickListener upgradeCancelListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View arg0)
        {
            dialogUtil.dismissDialog();
            dialogShowing = false;
            pauseSync();
        }
    };

    private View.OnClickListener settingsListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            Intent intent;
            dialogUtil.dismissDialog();
            // From API level 14 the button opens the general settings screen; below that it opens
            // the wireless settings.
            if (Build.VERSION.SDK_INT >= 14)
            {
                intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            }
            else
            {
                intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            }
            context.startActivity(intent);
        }
    };

    private View.OnClickListener dismissListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            dialogUtil.dismissDialog();
        }
    };

    /**
     * Reads the persisted per-user flag and returns false when it was never written.
     */
    public boolean hasUploaded()
    {
        String username = LoginApi.getCurUserName();
        String key = username + "cab has uploaded successfully";
        return context.getSharedPreferences("setting_config", 0).getBoolean(key,
                false);
    }

    /**
     * Clears only the in-memory flag. The persisted per-user preference keeps its value.
     */
    public void resetUploaded()
    {
        uploaded = false;
    }

}
