/*
 * Shows a screen with two buttons that switch RCS messaging on or off, based on the flag stored
 * through ImSettings. Turning it on sends the user to the login screen, and that screen stores the
 * flag as on once a sign-in connects. Turning it off first signs out through LoginApi.logout, then
 * stores the flag as off, then opens the main screen with a force_logout extra. In each case this
 * screen closes itself. Back and the title's close handler only finish the activity.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;

public class ACT_JoynSettingsActivity
        extends ACT_AnalysisBase {
    private static final String                  TAG                    = ACT_JoynSettingsActivity.class.getSimpleName();




    /**
     * Created on the first Turn off tap and reused on later taps. It stays null if only Turn on is
     * ever used.
     */
    private ProgressDialog progressDialog;

    /**
     * Initialize the screen data and the enable/disable buttons.
     */
    private void initViews() {
        Button enableButton = (Button)findViewById(R.id.enable_rcs);
        // Turn on does not change the stored flag here. It opens the login screen and finishes
        // this one, so that signing in is the only path that switches RCS on.
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(ACT_JoynSettingsActivity.this, ACT_Login.class);
                // The login screen does not read this extra; its sign-in stores RCS on once it connects.
                intent.putExtra("enable_rcs", 3);
                startActivity(intent);
                finish();
            }
        });
        final Button disableButton = (Button)findViewById(R.id.disable_rcs);
        disableButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // A tap is ignored while the dialog from an earlier tap is still showing.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    final ACT_JoynSettingsActivity activity = ACT_JoynSettingsActivity.this;
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity);
                    }
                    // The dialog is shown and then dismissed within this same handler call, so it
                    // is on screen only while logout and the flag write run.
                    progressDialog.setMessage(getResources().getString(R.string.switch_rcs));
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();
                    // The sign-out is issued before the flag is cleared and before the main screen
                    // is opened with force_logout set to true.
                    LoginApi.logout();
                    ImSettings.setJoynEnabled(activity, false);
                    // This is normally true because show() ran just above, so the main screen is
                    // opened on the same tap.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        Intent appMainActivity = new Intent(activity, ACT_Main.class);
                        appMainActivity.putExtra("force_logout", true);
                        startActivity(appMainActivity);
                        finish();
                    }
                }
            }
        });
        // Only one button is usable at a time. When the stored flag is on, Turn on is disabled;
        // when it is off, Turn off is disabled.
        boolean bEnable = ImSettings.isJoynEnabled(this);
        LogApi.i(TAG, "initDataAndView bEnable = " + bEnable);
        if (bEnable) {
            enableButton.setEnabled(false);
        } else {
            disableButton.setEnabled(false);
        }
    }

    /**
     * Closes the screen without touching the stored flag or the sign-in state.
     */
    public void onClick_finish(View v) {
        finish();
    }


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up both buttons by id.
        super.setContentView(R.layout.joyn_setting);
        initViews();
    }


    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only closes the screen, like its title's back button; signing out is left to Turn
        // off. The key event is still passed on to the superclass afterwards.
        if ((KeyEvent.KEYCODE_BACK == keyCode)) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
