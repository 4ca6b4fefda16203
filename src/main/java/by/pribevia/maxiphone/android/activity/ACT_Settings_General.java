/*
 * Shows three general settings as check boxes: auto start, accept roaming and the no-extra-charge
 * tip. Each one is saved as soon as it is toggled. Auto start is stored in the private
 * SharedPreferences file "setting_config" under "key_auto_started", and the other two are stored
 * through ImSettings. One CheckedChangeListener routes changes by view id, and the onClick_ row
 * handlers only flip a box, so every save goes through that listener. The roaming row, the
 * charge-tip row and the RCS switch row, along with their divider lines, are visible only when
 * ImSettings.isSdkVersionSet() returns true.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;

public class ACT_Settings_General extends ACT_AnalysisBase
{
    private static final String TAG = ACT_Settings_General.class.getSimpleName();

    private CheckBox autoStartCheckBox;
    private CheckBox acceptRoamingCheckBox;
    private CheckBox noExtraChargeCheckBox;
    private LinearLayout switchRcsLayout = null;

    /**
     * A single instance serves all three boxes. The view id picks which setting to write, and ids
     * not listed here are ignored.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            switch (button.getId())
            {
                case R.id.autoStartId:
                    setAutoStarted(isChecked);
                    break;

                case R.id.cb_accept_romating:
                    ImSettings.setAcceptRoaming(ACT_Settings_General.this, isChecked);
                    break;

                case R.id.cb_noExtraChargeTip:
                    ImSettings.setNoExtraChargeTip(ACT_Settings_General.this, isChecked);
                    break;

            }
        }


    }

    private void setAutoStarted(boolean isAutoStarted)
    {
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences mSharedPreferences = getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor messageEditor = mSharedPreferences.edit();
        messageEditor.putBoolean("key_auto_started", isAutoStarted);
        // commit writes synchronously, so the value is stored before this method logs and returns.
        messageEditor.commit();
        LogApi.d(TAG, "setAutoStarted-isAutoStarted = " + isAutoStarted);
    }

    private boolean getAutoStarted()
    {
        SharedPreferences mSharedPreferences = getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        // Defaults to true when the key is absent, so on first launch the auto start box appears
        // checked.
        boolean isAutoStarted = mSharedPreferences.getBoolean("key_auto_started", true);
        LogApi.d(TAG, "getAutoStarted-isAutoStarted = " + isAutoStarted);
        return isAutoStarted;
    }

    /**************** Task *********************************************/

    public void onClick_acceptRomating(View view) {
    	// Flipping the box through setChecked fires CheckedChangeListener, which saves the new
    	// roaming value. The row click and the box share one save path.
    	acceptRoamingCheckBox.setChecked(!acceptRoamingCheckBox.isChecked());

    }

    public void onClick_autoStart(View view) {
    	autoStartCheckBox.setChecked(!autoStartCheckBox.isChecked());
    }
    
    /**
     * General Settings go to back 
     */
	public void onClick_gotoHome(View view) {
		finish();
	}

	public void onClick_noExtraChargeTip(View view) {
		noExtraChargeCheckBox.setChecked(!noExtraChargeCheckBox.isChecked());
	}

	public void onClick_switchRcs(View view) {
		// Starts whichever activity handles this implicit action. No extras are passed.
		startActivity(new Intent("gsma.joyn.settings.activity"));
	}

    /***************************************************************************/

	
	/**************** Activity LifeTime ********************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_general);

        CheckedChangeListener listener = new CheckedChangeListener();

        autoStartCheckBox = (CheckBox) findViewById(R.id.autoStartId);
        // The listener is attached before setChecked, so if the stored value differs from the
        // layout's initial state, it fires and writes the same value back.
        autoStartCheckBox.setOnCheckedChangeListener(listener);
        autoStartCheckBox.setChecked(getAutoStarted());

        acceptRoamingCheckBox = (CheckBox) findViewById(R.id.cb_accept_romating);
        acceptRoamingCheckBox.setOnCheckedChangeListener(listener);
        acceptRoamingCheckBox.setChecked(ImSettings.isAcceptRoaming(this));

        noExtraChargeCheckBox = (CheckBox) findViewById(R.id.cb_noExtraChargeTip);
        noExtraChargeCheckBox.setOnCheckedChangeListener(listener);
        noExtraChargeCheckBox.setChecked(ImSettings.isNoExtraChargeTip(this));

        switchRcsLayout = (LinearLayout) findViewById(R.id.ll_switchRcs);
        
        View llSetting_switchRcsLine = findViewById(R.id.ll_setting_switchRcs_line);
        View llSetting_acceptRomatingView = findViewById(R.id.ll_setting_accept_romating);
        View llSetting__acceptRomatingLine = findViewById(R.id.ll_setting_accept_romating_line);
        View llSetting_noExtraChargeTipView = findViewById(R.id.ll_setting_noExtraChargeTip);
        View llSetting_noExtraChargeTipLine = findViewById(R.id.ll_setting_noExtraChargeTip_line);
        
        // One flag controls all six views together, so each row and its divider line are always
        // shown or hidden as a pair.
        if (ImSettings.isSdkVersionSet())
        {
        	llSetting_acceptRomatingView.setVisibility(View.VISIBLE);
        	llSetting__acceptRomatingLine.setVisibility(View.VISIBLE);
        	llSetting_noExtraChargeTipView.setVisibility(View.VISIBLE);
        	llSetting_noExtraChargeTipLine.setVisibility(View.VISIBLE);
        	switchRcsLayout.setVisibility(View.VISIBLE);
        	llSetting_switchRcsLine.setVisibility(View.VISIBLE);
        }
        else
        {
        	llSetting_acceptRomatingView.setVisibility(View.GONE);
        	llSetting__acceptRomatingLine.setVisibility(View.GONE);
        	llSetting_noExtraChargeTipView.setVisibility(View.GONE);
        	llSetting_noExtraChargeTipLine.setVisibility(View.GONE);
        	switchRcsLayout.setVisibility(View.GONE);
        	llSetting_switchRcsLine.setVisibility(View.GONE);
        }

    }
    
    /***************************************************************************/
    
}
