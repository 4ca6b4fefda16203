/*
 * About screen. onCreate inflates the layout, then initViews fills the version and release date
 * labels and wires two click handlers. The terms link always opens ACT_TermServiceActivity. Only
 * on non-commercial builds does tapping the logo show a dialog with SDK version and build details.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

public class ACT_Settings_About extends ACT_AnalysisBase {

    protected DialogUtil dialogUtil;
    private ImageView logoView;
    private String sdkReleaseDate;
    private String sdkVersion;
    private String sdkBuildTime;
    private TextView registerServiceLinkView;
    private String appVersion;

    /**
     * Builds every view on the screen and must run after setContentView.
     */
    private void initViews() {
        dialogUtil = new DialogUtil(this);
        TextView versionView = (TextView) findViewById(R.id.tv_UIversion);
        TextView releaseDateView = (TextView) findViewById(R.id.tv_UIreleaseDate);
        logoView = (ImageView) findViewById(R.id.img_aboutLogo);
        String commercialTag;
        // Only inner builds attach the logo listener, so the SDK details dialog cannot be opened
        // on commercial builds.
        if (AndroidUtils.isCommercialVersion()) {
            commercialTag = getString(R.string.version_type_commercial);
        } else {
            commercialTag = getString(R.string.version_type_inner);
            logoView.setOnClickListener(logoClickListener);
        }

        appVersion = getString(R.string.app_version);
        sdkReleaseDate = getString(R.string.sdkReleaseDate);
        sdkVersion = SysApi.getSDKVersion();
        sdkBuildTime = SysApi.getSDKBuildTime();
        String verName = null;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String tmpVer = (String) info.versionName;
            int index = tmpVer.lastIndexOf(".");
            tmpVer = tmpVer.substring(1, index);
            verName = appVersion + tmpVer;
        } catch (PackageManager.NameNotFoundException e) {
            LogApi.e("ACT_Settings_About", "initView() caught exception.... " + e);

        }

        // A failed lookup leaves verName null, and the setting_about_unknown text is shown in
        // place of the number. Both branches append the build type tag.
        if (verName == null) {
            verName = appVersion + getString(R.string.setting_about_unknown);
            versionView.setText( verName + commercialTag );
        } else {
            versionView.setText( verName + commercialTag );
        }
        
        String releaseDate = AndroidUtils.getReleaseDate(this);

        releaseDateView.setText(getString(R.string.releaseDate) + releaseDate);

        registerServiceLinkView = (TextView) findViewById(R.id.register_service_link);
        registerServiceLinkView.setOnClickListener(new TermServiceClickListener());
        // The existing link text is wrapped in underline HTML; "&nbsp" has no trailing semicolon
        // and relies on lenient parsing.
        registerServiceLinkView.setText(Html.fromHtml("&nbsp<u>" + registerServiceLinkView.getText() + "</u>"));
    }

    private View.OnClickListener logoClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Puts app_version with the SDK version on the first line, and the sdkReleaseDate
            // string with the SDK build time on the second.
            dialogUtil.showTwoLineDialog(
                    getString(R.string.sdk_version_info),
                    (appVersion + sdkVersion)+"\n"+(sdkReleaseDate + sdkBuildTime));
        }
    };

    /**
     * Only finishes, returning to the screen that started this one.
     */
    public void onClick_gotoHome(View v) {
        finish();
    }

    private class TermServiceClickListener implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(ACT_Settings_About.this, ACT_TermServiceActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_about);
        initViews();
    }
}
