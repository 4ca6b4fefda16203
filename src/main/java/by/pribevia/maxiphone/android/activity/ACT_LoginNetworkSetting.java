/*
 * Edits the network settings used for login. These cover the device management (DM) mode and
 * addresses, RPG, IMS, XCAP and SyncML fields, the port held under config key 19, a main-device
 * flag and one numbered custom parameter. onCreate binds the views and the mode spinner.
 * showCurrentSettings then fills them from LoginApi config keys (through loadNetworkSettings),
 * ImSettings and SysApi. Saving is triggered by the save button or the back key. saveSettings
 * checks every numeric field first and only then writes through applySettings,
 * SysApi.setCustomPara, LoginApi.setConfig and ImSettings before closing. Spinner positions and
 * stored modes convert through indexToMode and modeToIndex.
 */
package by.pribevia.maxiphone.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import by.pribevia.maxiphone.android.util.ImSettings;
import com.huawei.rcs.client.NetworkSettings;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;

/**
 * 显示使用的服务器
 */
public class ACT_LoginNetworkSetting extends ACT_AnalysisBase
{

    /** The class name. */
    private static String className = ACT_LoginNetworkSetting.class.getName();

    /** DeviceManagement mode List. */
    private static final String[] dmModes = { "Disable DM", "OMA", "HTTP" };

    /** Spinner which includes the device management mode */
    private Spinner dmModeSpinner;

    /** DeviceManagement mode spinner adapter. */
    private ArrayAdapter<String> modeAdapter;

    /**
     * showModeLayout shows this group for modes 1 and 2 and hides it for mode 0.
     */
    private LinearLayout dmLayout;

    /**
     * Visible only for mode 0.
     */
    private LinearLayout noneDmLayout;

    /**
     * Shown for mode 2 and hidden for mode 1; mode 0 leaves its visibility as it was.
     */
    private LinearLayout httpDmLayout;
    
    /**
     * Function description: onCreate().
     * 
     * @param savedInstanceState
     *            the savedInstanceState.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_network_setting);

        dmModeSpinner = (Spinner)findViewById(R.id.DMMode_spinner);

        dmLayout = (LinearLayout)findViewById(R.id.DM_LinearLayout);
        noneDmLayout = (LinearLayout)findViewById(R.id.NoneDM_LinearLayout);
        httpDmLayout = (LinearLayout)findViewById(R.id.HTTP_DM_LinearLayout);

        dmIpEdit = (EditText)findViewById(R.id.DMIP_edit);
        dmPortEdit = (EditText)findViewById(R.id.DMPort_edit);
        rpgIpEdit = (EditText)findViewById(R.id.RPGIP_edit);
        rpgPortEdit = (EditText)findViewById(R.id.RPGPort_edit);
        dmHttpPortEdit = (EditText)findViewById(R.id.DMHTTPPort_edit);
        dmHttpsPortEdit = (EditText)findViewById(R.id.DMHTTPSPort_edit);
        mainDeviceCheckBox = (CheckBox) findViewById(R.id.is_main_device);

        domainEdit = (EditText)findViewById(R.id.Domain_edit);
        imsIpEdit = (EditText)findViewById(R.id.IMSIP_edit);
        imsPortEdit = (EditText)findViewById(R.id.IMSPort_edit);
        xcapIpEdit = (EditText)findViewById(R.id.XCAPIP_edit);
        xcapPortEdit = (EditText)findViewById(R.id.XCAPPort_edit);
        xcapProxyIpEdit = (EditText)findViewById(R.id.XCAPProxyIP_edit);
        xcapProxyPortEdit = (EditText)findViewById(R.id.XCAPProxyPort_edit);
        syncMlServerIpEdit = (EditText)findViewById(R.id.SyncMLServerIP_edit);
        syncMlServerPortEdit = (EditText)findViewById(R.id.SyncMLServerPort_edit);
        syncMlServerUrlEdit = (EditText)findViewById(R.id.SyncMLServerURL_edit);
        syncMlServerUriEdit = (EditText)findViewById(R.id.SyncMLServerURI_edit);
        customParaNameEdit = (EditText)findViewById(R.id.CustomParaName_edit);
        customParaValueEdit = (EditText)findViewById(R.id.CustomParaValue_edit);

        // The adapter lists dmModes in order, so spinner positions 0, 1 and 2 line up with stored
        // modes 0, 1 and 2.
        modeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, dmModes);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dmModeSpinner.setAdapter(modeAdapter);

        dmModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                    long id) {
                // Picking a mode swaps the visible layout groups at once. The mode itself is only
                // stored when the settings are saved.
                showModeLayout(indexToMode(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        dmModeSpinner.setVisibility(View.VISIBLE);
        // Runs after the adapter is set, so the setSelection call inside has positions to select
        // from.
        showCurrentSettings();
    }

    /**
     * 读取当前配置并显示在界面上
     */
    private void showCurrentSettings()
    {
        NetworkSettings networkSettings = loadNetworkSettings();
        // modeToIndex maps stored mode 0 to position 0 and 1 to 1. Any other stored value goes to
        // position 2.
        dmModeSpinner.setSelection(modeToIndex(networkSettings.dmMode));
        showModeLayout(networkSettings.dmMode);
        dmIpEdit.setText(networkSettings.dmIp);
        // Long ports are shown as decimal text. dmHttpPort keeps the NetworkSettings default when
        // key 18 was not all digits.
        dmPortEdit.setText(String.valueOf(networkSettings.dmPort));
        rpgIpEdit.setText(networkSettings.rpgServerAddr);
        rpgPortEdit.setText(String.valueOf(networkSettings.rpgServerPort));
        dmHttpPortEdit.setText(String.valueOf(networkSettings.dmHttpPort));

        //add mdp port
        String mdpPort = LoginApi.getConfig(19, 
                Integer.MAX_VALUE);
        // Key 19's value is read directly, outside NetworkSettings. On save it is written back
        // from dmHttpsPortEdit.
        dmHttpsPortEdit.setText(String.valueOf(mdpPort));
        
        // 是否为主设备
        mainDeviceCheckBox.setChecked(ImSettings.isMainDevice(this));
        
        domainEdit.setText(networkSettings.domain);
        imsIpEdit.setText(networkSettings.imsIp);
        imsPortEdit.setText(String.valueOf(networkSettings.imsPort));
        xcapIpEdit.setText(networkSettings.xcapIp);
        xcapPortEdit.setText(String.valueOf(networkSettings.xcapPort));
        xcapProxyIpEdit.setText(networkSettings.xcapProxyIp);
        xcapProxyPortEdit.setText(String.valueOf(networkSettings.xcapProxyPort));
        syncMlServerIpEdit.setText(networkSettings.syncMLServerIp);
        syncMlServerPortEdit.setText(String.valueOf(networkSettings.syncMLServerPort));
        syncMlServerUrlEdit.setText(networkSettings.syncMLServerUrl);
        syncMlServerUriEdit.setText(networkSettings.syncMLServerUri);

        // From here on, every edit of the custom parameter name looks up that parameter's stored
        // value and replaces the value field.
        customParaNameEdit.addTextChangedListener(customParaWatcher);
    }

    /**
     * Any non-numeric port or parameter text leaves the settings unsaved.
     */
    private void saveSettings() {
        // Port fields may be blank (blank reads as 0) but must otherwise parse as int. The name
        // must parse only when a value is typed: name "abc" with value "x" blocks saving, while
        // name "abc" with an empty value passes.
        if (!isIntText(dmPortEdit) || !isIntText(rpgPortEdit) || !isIntText(dmHttpPortEdit)
                || !isIntText(imsPortEdit) || !isIntText(xcapPortEdit)
                || !isIntText(xcapProxyPortEdit) || !isIntText(syncMlServerPortEdit)
                || !isIntText(dmHttpsPortEdit)
                || (customParaValueEdit.getText().length() > 0 && !isIntText(customParaNameEdit))) {
            // finish is skipped here, so from the save button the screen stays open with the
            // entered text.
            return;
        }
        NetworkSettings networkSettings = new NetworkSettings();
        networkSettings.dmIp = dmIpEdit.getText().toString();
        networkSettings.rpgServerAddr = rpgIpEdit.getText().toString();
        networkSettings.dmPort = readIntText(dmPortEdit);
        networkSettings.rpgServerPort = readIntText(rpgPortEdit);
        networkSettings.dmHttpPort = readIntText(dmHttpPortEdit);
        // Converts the spinner position back to a stored mode.
        networkSettings.dmMode = indexToMode(dmModeSpinner.getSelectedItemPosition());
        
        networkSettings.domain = domainEdit.getText().toString();
        networkSettings.imsIp = imsIpEdit.getText().toString();
        networkSettings.imsPort = readIntText(imsPortEdit);
        networkSettings.xcapIp = xcapIpEdit.getText().toString();
        networkSettings.xcapPort = readIntText(xcapPortEdit);
        networkSettings.xcapProxyIp = xcapProxyIpEdit.getText().toString();
        networkSettings.xcapProxyPort = readIntText(xcapProxyPortEdit);        
        networkSettings.syncMLServerIp = syncMlServerIpEdit.getText().toString();
        networkSettings.syncMLServerPort = readIntText(syncMlServerPortEdit);
        networkSettings.syncMLServerUrl = syncMlServerUrlEdit.getText().toString();
        networkSettings.syncMLServerUri = syncMlServerUriEdit.getText().toString();

        String customParaName = customParaNameEdit.getText().toString();
        String customParaValue = customParaValueEdit.getText().toString();

        // The core settings are written before the custom parameter, the key 19 port and the
        // main-device flag.
        applySettings(networkSettings);

        // The parameter is stored only when both the name and the value are non-empty. A non-empty
        // value already forced the name check above, so readIntText cannot throw here.
        if (customParaName != null && customParaName.length() > 0) {
            if (customParaValue != null && customParaValue.length() > 0) {
                SysApi.setCustomPara(readIntText(customParaNameEdit), customParaValue);
            }
        }

        //modify mdp port
        String mdpPort = String.valueOf(readIntText(dmHttpsPortEdit));
        // The port is re-read through readIntText, so a blank field is stored as "0" and " 8443 "
        // as "8443".
        LoginApi.setConfig(19, 
                Integer.MAX_VALUE, mdpPort);
        
        // 是否为主设备
        boolean isMainDevice = mainDeviceCheckBox.isChecked();
        ImSettings.setMainDevice(this, isMainDevice);
        // The screen closes only after every write above has run.
        finish();
    }

    /**
     * Function description: modeToIndex.
     * 
     * @param mode
     *            the mode
     * @return int the integer
     */
    private int modeToIndex(final long mode) {
        // Mode 0 gives 0 and mode 1 gives 1; any other value, negative ones included, gives 2.
        return mode == 0 ? 0 : mode == 1 ? 1 : 2;
    }

    /**
     * Function description: indexToMode.
     * 
     * @param index
     *            the index
     * @return long the mode
     */
    private long indexToMode(final int index) {
        // Position 0 gives 0 and position 1 gives 1; any other position gives 2, the last of the
        // three spinner entries.
        return index == 0 ? 0 : index == 1 ? 1 : 2;
    }

    /**
     * Function description: onClick_saveNetworkSettings.
     * 
     * @param v
     *            the view.
     */
    public void onClick_saveNetworkSettings(View v)
    {
        // Bound from the layout; saves and closes only when validation passes.
        saveSettings();
    }

    /**
     * Function description: readIntText.
     * 
     * @param v
     *            the EditText view.
     * @return int the integer
     */
    private int readIntText(final EditText v)
    {
        String s = v.getText().toString().trim();
        // The text is trimmed and empty text gives 0. Non-numeric or out-of-int-range text makes
        // Integer.parseInt throw NumberFormatException, which isIntText turns into false.
        return s != null && s.length() > 0 ? Integer.parseInt(s) : 0;
    }

    private boolean isIntText(final EditText v)
    {
        try {
            // Valid means readIntText does not throw, so blank text counts as valid.
            readIntText(v);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Function description: loadNetworkSettings.
     * 
     * @return NetworkSettings the networkSettings.
     */
    private static NetworkSettings loadNetworkSettings()
    {
        NetworkSettings networkSettings = new NetworkSettings();
        // Each value is fetched with the config key number as the first argument and
        // Integer.MAX_VALUE as the second, the same pair used by applySettings to write it.
        networkSettings.dmIp = LoginApi.getConfig(1,
                Integer.MAX_VALUE);
        networkSettings.dmPort = Long.valueOf(LoginApi.getConfig(
                2, Integer.MAX_VALUE));

        String strVal = LoginApi.getConfig(18,
                Integer.MAX_VALUE);
        // Key 18 is parsed only when it is all digits, e.g. "8080"; null or any other text leaves
        // dmHttpPort at its default.
        if (strVal != null && strVal.matches("^[0-9]+$")) {
            networkSettings.dmHttpPort = Long.valueOf(strVal);
        }
        networkSettings.dmMode = Long.valueOf(LoginApi.getConfig(
                0, Integer.MAX_VALUE));
        networkSettings.domain = LoginApi.getConfig(5,
                Integer.MAX_VALUE);
        networkSettings.imsIp = LoginApi.getConfig(3,
                Integer.MAX_VALUE);
        networkSettings.imsPort = Long.valueOf(LoginApi.getConfig(
                4, Integer.MAX_VALUE));

        // remote para group
        networkSettings.rpgServerAddr = LoginApi.getConfig(7,
                Integer.MAX_VALUE);
        networkSettings.rpgServerPort = Long.valueOf(LoginApi.getConfig(
                8, Integer.MAX_VALUE));

        return networkSettings;
    }

    /**
     * Function description: applySettings.
     * 
     * @param networkSettings
     *            the networkSettings.
     */
    private void applySettings(final NetworkSettings networkSettings)
    {
        // Logs the DM and IMS values before they are written.
        LogApi.i(className, "networkSettings=\n"
                + " networkSettings.dmIp=" + networkSettings.dmIp + "\n"
                + " networkSettings.dmMode=" + networkSettings.dmMode + "\n"
                + " networkSettings.dmPort=" + networkSettings.dmPort + "\n"
                + " networkSettings.dmHttpPort=" + networkSettings.dmHttpPort + "\n"
                + " networkSettings.imsIp=" + networkSettings.imsIp + "\n"
                + " networkSettings.imsPort=" + networkSettings.imsPort);
        // Null strings are stored as "". Numeric fields are stored as decimal text, so dmPort 5060
        // becomes "5060".
        LoginApi.setConfig(
                1, 
                Integer.MAX_VALUE, 
                networkSettings.dmIp == null ? "" : networkSettings.dmIp);
        // The mode is written as "0", "1" or "2", as produced by indexToMode.
        LoginApi.setConfig(
                0, 
                Integer.MAX_VALUE, 
                "" + networkSettings.dmMode);
        LoginApi.setConfig(
                2,
                Integer.MAX_VALUE, 
                "" + networkSettings.dmPort);
        // Key 18 is written even when loading left dmHttpPort at its default.
        LoginApi.setConfig(
                18, 
                Integer.MAX_VALUE, 
                networkSettings.dmHttpPort + "");
        LoginApi.setConfig(
                5, 
                Integer.MAX_VALUE, 
                networkSettings.domain == null ? "" : networkSettings.domain);
        LoginApi.setConfig(
                3,
                Integer.MAX_VALUE,
                networkSettings.imsIp == null ? "" : networkSettings.imsIp);
        LoginApi.setConfig(
                4,
                Integer.MAX_VALUE,
                "" + networkSettings.imsPort);
        // Set the remote param group config
        LoginApi.setConfig(
                7, 
                Integer.MAX_VALUE,
                networkSettings.rpgServerAddr == null ? "" : networkSettings.rpgServerAddr);
        LoginApi.setConfig(
                8,
                Integer.MAX_VALUE, 
                "" + networkSettings.rpgServerPort);
    }

    private void showModeLayout(final long mode)
    {
        // Modes outside 0..2 match no case and leave every layout group unchanged.
        switch ((int)mode) {
        case 0:
            dmLayout.setVisibility(View.GONE);
            noneDmLayout.setVisibility(View.VISIBLE);
            break;
        case 1:
            httpDmLayout.setVisibility(View.GONE);
            noneDmLayout.setVisibility(View.GONE);
            dmLayout.setVisibility(View.VISIBLE);
            break;
        case 2:
            httpDmLayout.setVisibility(View.VISIBLE);
            noneDmLayout.setVisibility(View.GONE);
            dmLayout.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
    private EditText dmIpEdit;

    private EditText dmPortEdit;

    private EditText rpgIpEdit;

    private EditText rpgPortEdit;

    private EditText dmHttpPortEdit;

    /**
     * Edits the value of config key 19, which showCurrentSettings and saveSettings handle
     * directly.
     */
    private EditText dmHttpsPortEdit;

    private CheckBox mainDeviceCheckBox;

    private EditText domainEdit;

    private EditText imsIpEdit;

    private EditText imsPortEdit;

    private EditText xcapIpEdit;

    private EditText xcapPortEdit;

    private EditText xcapProxyIpEdit;

    private EditText xcapProxyPortEdit;

    private EditText syncMlServerIpEdit;

    private EditText syncMlServerPortEdit;

    private EditText syncMlServerUrlEdit;

    private EditText syncMlServerUriEdit;

    /**
     * Custom parameter id. It must parse as int when a value is saved, and the watcher parses it
     * as long.
     */
    private EditText customParaNameEdit;

    private EditText customParaValueEdit;

    /**
     * Keeps the value field in step with the parameter id typed in the name field.
     */
    private TextWatcher customParaWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String strName = customParaNameEdit
                    .getText()
                    .toString()
                    .trim();
            long id;
            String value = null;
            try {
                // A name such as "7" loads SysApi.getCustomPara(7). Non-numeric text is caught,
                // leaving value null.
                id = Long.parseLong(strName);
                value = SysApi.getCustomPara(id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // A missing or empty stored value clears the field, so no value from a previous id
            // stays visible.
            if (value != null && value.length() > 0) {
                customParaValueEdit.setText(value);
            } else {
                customParaValueEdit.setText("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            // nothing
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // nothing
        }
    };

    @Override
    public void onBackPressed() {
       // Save runs first: on valid input it stores everything and calls finish, and
       // super.onBackPressed still runs afterwards. On invalid input nothing is stored, but back
       // still closes the screen.
       saveSettings();
       super.onBackPressed();
    }
    /**
     * Function description:onDestroy().
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
