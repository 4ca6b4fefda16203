/*
 * Shows a dialog-sized notice after a forced logout, with a single button. The back key is
 * swallowed, so only the button leaves this screen. The button opens ACT_Main. When SysApi reports
 * auto-created accounts, it passes navigation extras only. Otherwise it sets "force_logout",
 * stores a LoginCfg with auto-login, password memory and verification turned off, and closes.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.system.SysApi;

/**
 * 导致登录被强制下线的提示界面.
 */
public class ACT_LoginForceLogout extends ACT_AnalysisBase
{
    /**
     * 按钮监听器
     */
    private View.OnClickListener okClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            LogApi.d("active_view: ACT_LoginForceLogout", "the user clicked ok button.");
            
            // With auto-created accounts, ACT_Main gets the 1010 navigation extra and isShow
            // false, and the stored login settings are not touched.
            if(SysApi.isAutoCreateAccount()){
                Intent intent = new Intent(ACT_LoginForceLogout.this, ACT_Main.class);
                intent.putExtra("select_navigation_button", 1010);
                intent.putExtra("isShow", false);
                startActivity(intent);
            } else {
                Intent intent = new Intent(ACT_LoginForceLogout.this, ACT_Main.class);
                // 强制下线增加的判断设置
                intent.putExtra("force_logout", true);
                startActivity(intent);
                // ok button is clicked, the system is forcely logged out, so we can delete the login info.
                resetLoginConfig();
                finish();
            }
        }
    };

    /**
     * 加载资源ID对应对象,与业务功能相关ITEM单独封装 <br>
     */
    private void initViews()
    {
        // 根据屏幕宽度设置窗口大小
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        Window window = this.getWindow();
        // The width is the display width minus 35 dp converted by dpToPx; if that gives 105 px, a
        // 1080 px display yields a 975 px window. The height wraps the content.
        window.setLayout(width - AndroidUtils.dpToPx(this, 35.0F), LayoutParams.WRAP_CONTENT);

        Button dialogBtn = (Button) this.findViewById(R.id.login_dialog_btn);
        dialogBtn.setOnClickListener(okClickListener);
    }

    /**
     * ok button is clicked, the system is forcely logged out, so we can delete the login info.
     */
    private void resetLoginConfig () {
        // A fresh LoginCfg replaces the current user's config, so any field not set here keeps
        // LoginCfg's own default.
        LoginCfg loginCfg = new LoginCfg();
        loginCfg.isAutoLogin = false;
        loginCfg.isRememberPassword = false;
        loginCfg.isVerified = false;
        LoginApi.setCurrentUserLoginCfg(loginCfg);
    }
    
    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_force_logout);
        initViews();
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // CHECKSTYLE:OFF
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                // Returning true consumes the back key, so the user must press the button. Other
                // keys fall through to the default handling.
                return true;
            }
            default:
            {
                break;
            }
        }
        // CHECKSTYLE:ON
        return super.onKeyDown(keyCode, event);
    }

    /** {@inheritDoc} */
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /** {@inheritDoc} */
    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /** {@inheritDoc} */
    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
