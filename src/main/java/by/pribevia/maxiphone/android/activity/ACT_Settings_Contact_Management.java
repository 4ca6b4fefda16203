/*
 * Lets the user back up or restore contacts through ContactSyncApi while IMS is connected, and
 * shows a progress dialog that is driven by local broadcasts. onCreate registers four receivers,
 * for the OK, failed, progress and terminate-OK events, and onDestroy unregisters them. Each
 * receiver acts only on service type 0, the same type this activity passes to invokeSync and
 * terminateSync. isBackup is set by startBackup or startRestore before the dialog opens, and it
 * picks the upload or download wording for the title, progress, success and failure texts.
 * Cancelling the dialog terminates the sync and shows a stopping message, which the terminate
 * receiver later dismisses.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact_sync.ContactSyncApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;

public class ACT_Settings_Contact_Management extends ACT_AnalysisBase
{

    protected static final String TAG = ACT_Settings_Contact_Management.class.getSimpleName();

    /**
     * Static, so it is shared by every instance and can be read through isSyncRunning without an
     * activity. onClick_Restore sets it true, and the OK and failed receivers clear it.
     */
    private static boolean syncRunning = false;

    /**
     * onCreate assigns a fresh DialogUtil here, and showSyncDialog creates one if the field is
     * still null.
     */
    private DialogUtil progressDialog = null;

    /**
     * Must be set before showSyncDialog, because the dialog title and the later progress, success
     * and failure texts all read it.
     */
    private boolean isBackup; // true = backuping

    // The broadcast receiver of sync ok.
    private BroadcastReceiver syncOkReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogApi.d(TAG, "nabSyncOKReceiver, entre...");
            // The flag is cleared before the service-type check, so an OK event of any service
            // type resets it.
            syncRunning = false;
            int serviceType = intent.getIntExtra("PARAM_CONTACTSYNC_SERVICE_TYPE", -1);
            // Only service type 0 is handled. A missing extra gives -1, so that event is ignored
            // after the flag has been cleared.
            if (serviceType == 0)
            {
                onSyncOk();
            }
        }

    };

    // The broadcast receiver of sync progress.
    private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            int serviceType = intent.getIntExtra("PARAM_CONTACTSYNC_SERVICE_TYPE", -1);
            if (serviceType == 0)
            {
                // A missing extra yields -1, which is shown as is. For example, a backup at 42
                // displays the Upload_Contacts text followed by "  42%".
                int progress = intent.getIntExtra("PARAM_CONTACTSYNC_PROGRESS", -1);
                LogApi.d(TAG, "nabSyncProgressReceiver, progress is " + progress);
                onSyncProgress(progress);
            }
        }

    };

    private BroadcastReceiver syncFailedReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogApi.d(TAG, "nabSyncFailedReceiver, entre...");
            // As in the OK receiver, the flag is cleared for every service type, not only type 0.
            syncRunning = false;
            int serviceType = intent.getIntExtra("PARAM_CONTACTSYNC_SERVICE_TYPE", -1);
            if (serviceType == 0)
            {
                // Both values are forwarded, but onSyncFailed picks its message from isBackup
                // alone, so different failure types show the same toast.
                int type = intent.getIntExtra("PARAM_CONTACTSYNC_FAILED_TYPE", -1);

                int sessionErrorCode = intent.getIntExtra("PARAM_CONTACTSYNC_FAILED_CODE", -1);
                onSyncFailed(type, sessionErrorCode);
            }
        }
    };

    /**
     * After send stop command, nab will invoke this receiver when nab stop
     * successfully.
     */

    private BroadcastReceiver syncStopReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogApi.d(TAG, "nabSyncStopOkReceiver, enter..");
            int serviceType = intent.getIntExtra("PARAM_CONTACTSYNC_SERVICE_TYPE", -1);
            if (serviceType == 0)
            {
                LogApi.d(TAG, "nabSyncStopOkReceiver, nab stop ok");
                // Confirms the cancel, then closes the stopping dialog that onSyncStopping put up.
                AndroidUtils.showToastFromResource(ACT_Settings_Contact_Management.this, R.string.cancel_backup);
                dismissDialog();
            }
        }
    };

    /**
     * True from onClick_Restore until an OK or failed broadcast arrives. It is static, so it keeps
     * its value after this activity is destroyed.
     */
    public static boolean isSyncRunning()
    {
        return syncRunning;
    }

    private void showProgress(final int progress)
    {
        // Does nothing if no dialog exists, so a late progress broadcast cannot fail here.
        if (progressDialog != null)
        {
            // Two spaces separate the label from the percentage, and the label follows the current
            // isBackup value.
            String text = getString(isBackup ? R.string.Upload_Contacts : R.string.Downloads_Contacts) + "  " + progress + "%";
            progressDialog.getProgressDialog().setMessage(text);
        }
    }

    // underline the register service link text
    private void underlineRegisterLink()
    {
        TextView registerServerTv = (TextView) findViewById(R.id.register_service_link);
        if (null != registerServerTv)
        {
            // Reads the label from the layout so the underlined text matches the resource.
            CharSequence serverText = registerServerTv.getText();

            // The leading "&nbsp" puts a space before the underlined link text; fromHtml turns the
            // u tag into an underline span.
            String html = "&nbsp" + "<u>" + serverText + "</u>";
            registerServerTv.setText(Html.fromHtml(html));
        }
    }

    /**
     * Invoke this method when detect contacts sync is unavailable.
     */
    private void showNoImMessage()
    {
        // Uses the application context and a long toast when ContactSyncApi cannot be used because
        // IMS is down.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.nab_no_contented_im_msg), Toast.LENGTH_LONG).show();
    }

    private void showSyncDialog()
    {
        Context context = this;
        if (progressDialog == null)
        {
            progressDialog = new DialogUtil(context);
        }
        // If the user cancels the dialog, for example with the back key, this stops sync type 0
        // and swaps in the stopping dialog. The terminate-OK receiver then closes it.
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                ContactSyncApi.terminateSync(0);
                onSyncStopping();
            }
        };
        // The title is chosen from isBackup, which is why the callers set that flag first.
        progressDialog.showProgressDialog(isBackup ? R.string.Upload_Contacts : R.string.Downloads_Contacts, cancelListener);
    }

    private void dismissDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismissProgressDialog();
        }
    }

    protected void onSyncProgress(int progress)
    {
        showProgress(progress);
    }

    protected void onSyncFailed(int type, int sessionErrorCode)
    {
        // Closes the progress dialog before the failure toast, so the toast is not shown over a
        // stale dialog.
        dismissDialog();
        Toast.makeText(this, getResources().getString(isBackup ? R.string.backupfailed : R.string.restorefailed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the stopping progress while the sync is being terminated.
     */
    protected void onSyncStopping()
    {
        if (progressDialog != null)
        {
            // Does nothing when there is no dialog. Otherwise it replaces the progress display
            // with the stopping text.
            progressDialog.showCancelableProgressDialog(R.string.nab_stop_ing, false);
        }
    }

    protected void startBackup()
    {
        // The flag is assigned before showSyncDialog, because the dialog title reads it.
        isBackup = true;
        showSyncDialog();
    }

    protected void onSyncOk()
    {
        LogApi.d(TAG, "------nab syncOK -----");
        // Closes the dialog first, then picks the success text with the same isBackup flag that
        // chose the title.
        dismissDialog();
        Toast.makeText(this, getResources().getString(isBackup ? R.string.backupSuccess : R.string.restoreSuccess), Toast.LENGTH_SHORT).show();
    }

    protected void startRestore()
    {
        // Clearing the flag makes the dialog and the result toasts use the restore and download
        // strings.
        isBackup = false;
        showSyncDialog();
    }

    /***************************************************************************/
    // Activity Lifecycle
    /***************************************************************************/

    /**
     * Registers the sync broadcast receivers and underlines the register
     * service link.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(by.pribevia.maxiphone2.R.layout.setting_contact_management);

        // Each activity instance gets its own dialog helper, so broadcasts update only this
        // screen's dialog.
        progressDialog = new DialogUtil(this);

        // register broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncOkReceiver, new IntentFilter("EVENT_CONTACTSYNC_OK"));
        // Every receiver registered here has a matching unregister call in onDestroy. Keep the two
        // lists in step.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncFailedReceiver, new IntentFilter("EVENT_CONTACTSYNC_FAILED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(syncProgressReceiver, new IntentFilter("EVENT_CONTACTSYNC_PROGRESS"));
        LocalBroadcastManager.getInstance(this).registerReceiver(syncStopReceiver, new IntentFilter("EVENT_CONTACTSYNC_TERMINATE_OK"));

        underlineRegisterLink();

    }

    /**
     * Dismisses the dialog, unregisters the sync receivers and then calls
     * the super method onDestroy().
     */
    @Override
    protected void onDestroy()
    {
        // Closes any open dialog first, so its window is not left attached to the destroyed
        // activity.
        dismissDialog();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncOkReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncFailedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncProgressReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncStopReceiver);
        super.onDestroy();
    }

    /***************************************************************************/
    // Load Buttons for this activity.
    /***************************************************************************/

    /**
     * when perform method onClick_BackUp, then will pops up a dialog which
     * contains two buttons ,the Backup button will perform some operations
     * such as ContactSyncApi.invokeSync(0,203); and startBackup() method
     * operations, while click no button will hidden the dialog.
     */
    public void onClick_BackUp(View view)
    {
        // Backup is offered only while IMS is connected. Otherwise the user just sees the
        // unavailable toast.
        if (LoginApi.isImsConnected())
        {

            // This is a separate helper for the yes/no prompt, kept apart from progressDialog,
            // which shows sync progress.
            final DialogUtil dialog = new DialogUtil(this);
            View.OnClickListener noLis = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismissDialog();
                }
            };
            dialog.showDialogWithButtons(R.string.Contacts_Management,
                    R.string.BackupContacts_Mes,
                    R.string.Backup,
                    R.string.alert_dialog_btn_no,
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Order matters here. The prompt closes first, then startBackup sets
                            // isBackup and opens the progress dialog, and only then does
                            // invokeSync start type 0 so broadcasts find the dialog ready.
                            dialog.dismissDialog();
                            startBackup();
                            ContactSyncApi.invokeSync(0, 203);
                        }
                    }, noLis);

        }
        else
        {
            /* LoginApi.isImsConnected() value is fale, then pops up a toast. */
            showNoImMessage();
        }

    }

    /**
     * Starts restoring the contacts when IMS is connected.
     */
    public void onClick_Restore(View view)
    {
        if (LoginApi.isImsConnected())
        {
            // Restore starts at once, with no confirmation. startRestore opens the dialog before
            // invokeSync, and syncRunning is set for the duration.
            startRestore();
            syncRunning = true;
            ContactSyncApi.invokeSync(0, 201);
        }
        else
        {
            /* LoginApi.isImsConnected() value is fale, then show this message. */
            showNoImMessage();
        }
    }

    /**
     * Contacts Management activity go to back
     */
    public void onClick_gotoBack(View view)
    {
        finish();
    }

    /**
     * click Activity text go to Term Service page
     */
    public void onClick_gotoTermService(View view)
    {
        // Opens the terms screen with an explicit intent and keeps this activity on the back
        // stack.
        Intent intent = new Intent(this, ACT_TermServiceActivity.class);
        startActivity(intent);
    }

    /***************************************************************************/

}
