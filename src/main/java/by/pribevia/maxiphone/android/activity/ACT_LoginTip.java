/*
 * Shows a swipeable guide of pages, with a row of indicator dots and a fading caption for each
 * page, and a start button that is enabled only on the last page. When opened from the welcome
 * flow with automatic account creation, it also registers the SIM's IMSI in the background and
 * listens on local broadcasts for login status and account results. These results are kept in
 * loginState, which decides what the start button does. A result that arrives while the progress
 * dialog is showing is acted on at once; otherwise it is stored and handled on the next start
 * press. Margins and sizes are scaled from a 480x800 design to the real screen before the pages
 * are set up.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.widget.TipLayout;
import by.pribevia.maxiphone.android.widget.TipRelativeLayout;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.provision.ProvisionApi;
import com.huawei.rcs.system.SysApi;

import java.util.ArrayList;
import java.util.List;

/** 引导页，用于显示引导图片应用可以通过滑动进行翻页 */
public class ACT_LoginTip extends ACT_AnalysisBase {

    /** 初始状态 */
    private final int stateNone = 1;

    /** 连接服务器失败状态 */
    private final int stateFailed = 2;

    /** 注册成功状态 */
    private final int stateRegistered = 3;

    /** 登录成功状态 */
    private final int stateLoggedIn = 4;

    /** 用户被锁定或禁用状态 */
    private final int stateUserDisabled = 5;

    /** 当前登录状态 */
    private int loginState = stateNone;

    /** 用户被锁定或禁用时的原因码 */
    private int userDisableStatus = -1;

    /** 用户提示对应消息 */
    private int failureMessageRes = R.string.login_connect_server_failed_msg;

    /** 指示最后失败文本对话框提供的按钮 */
    private int failureButtonMode = 0;

    /**
     * Button mode stored in failureButtonMode; any mode other than connectFailedMode gives a
     * failure dialog with a single OK button.
     */
    private int simNotSupportMode = 1;

    /**
     * When failureButtonMode equals this value, the failure dialog offers Cancel and Settings
     * buttons.
     */
    private int connectFailedMode = 2;


    /** 设计规范的宽度 */
    private final double designWidth = 480;

    /** 设计规范的高度 */
    private final double designHeight = 800;

    /** X坐标的缩放比例 (实际坐标 / 设计时的坐标) */
    private double scaleX = 1;

    /** Y坐标的缩放比例 (实际坐标 / 设计时的坐标) */
    private double scaleY = 1;

    /** 手机图片控件 */
    private ImageView phoneView = null;

    /** 用于滑动切换的Tip控件 */
    private TipLayout tipLayout = null;

    /** 切换控件根布局 */
    private TipRelativeLayout tipRelativeLayout = null;

    /** 页面指示控件的父布局 */
    private LinearLayout pointLayout = null;

    /** 引导文字的父布局 */
    private RelativeLayout fontView = null;

    /** 进入主界面的按钮 */
    private Button startButton = null;

    /** 页面总数 */
    private int pageCount = 0;

    /** 当前所处的页面 */
    private int currentPage = 0;

    /** 页面指示控件的指针引用 */
    private ImageView[] pointViews = null;

    /** 引导文字控件 */
    private TextView[] fontViews = null;

    /**
     * Created only on the welcome plus auto-create-account path; when null, requestRegister marks
     * failure and the send-SMS button does nothing.
     */
    private ProvisionApi provisionApi = null;

    /** 对话框 */
    private DialogUtil dialogUtil = null;

    /** 点缩小动画 */
    private Animation pointMinifyAnim = null;

    /** 点放大动画 */
    private Animation pointMagnifyAnim = null;

    /**
     * Applied to dots that are neither the old nor the new page, and on setup to every dot except
     * the first.
     */
    private Animation pointNullAnim = null;

    /** 文字显示动画*/
    private Animation alphaDisplayAnim = null;

    /** 文字消失动画*/
    private Animation alphaHideAnim = null;

    /** 文字不改变动画*/
    private Animation alphaNoChangeAnim = null;

    /** Handler instance */
    private Handler handler = new Handler();

    /** The IMSI */
    private String imsi = null;

    /** 页面改变监听器 */
    private TipLayout.OnViewChangeListener pageChangeListener = new TipLayout.OnViewChangeListener() {

        // Index pageCount is one past the last real page; reaching it only finishes the screen
        // when opened from settings. currentPage is updated after updatePointIndicator and
        // switchFontPage because both read it as the old page.
        @Override
        public void onPageChanged(int page) {

            // Indexes outside 0..pageCount are ignored.
            if (page < 0 || page > pageCount) {
                return;
            }
            if (page != pageCount) {
                // 更新页面指示控件
                updatePointIndicator(page);
                switchFontPage(page);
                currentPage = page;
                // With 3 pages, page 2 enables the start button and pages 0 and 1 disable it.
                if (page == pageCount - 1) {
                    enableStartButton();
                } else {
                    disableStartButton();
                }
            } else {
                if (isFromSetting()) {
                    finish();
                }
            }
        }

        // Returns true only for index pageCount, so the listener reports the move past the last
        // page as blocked.
        @Override
        public boolean shouldBlockPageChange(int page) {
            return page == pageCount;
        }
    };

    /**
     * Cross-fades the caption from currentPage to page, so it must run before currentPage changes.
     * The same page or an index outside 0..pageCount-1 does nothing.
     */
    private void switchFontPage(int page) {
        if(page >= 0 && page <= pageCount - 1) {
            if (currentPage != page) {
                for (int i = 0; i < pageCount; i++) {
                    // Captions that are neither old nor new are hidden and get the no-change
                    // animation, clearing any earlier fade.
                    if (currentPage != i && page != i) {
                        fontViews[i].setVisibility(View.INVISIBLE);
                        fontViews[i].startAnimation(alphaNoChangeAnim);
                    }
                }

                // Both are made visible so the old caption's fade-out is seen while the new one
                // fades in.
                fontViews[page].setVisibility(View.VISIBLE);
                fontViews[currentPage].setVisibility(View.VISIBLE);
                fontViews[page].startAnimation(alphaDisplayAnim);
                fontViews[currentPage].startAnimation(alphaHideAnim);
            }
        }
    }

    /**
     * Logs the click time, then delegates to onStartClicked.
     */
    private View.OnClickListener startClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            LogApi.d(ACT_LoginTip.class.getSimpleName(), "startBtn onClick(), time " + System.currentTimeMillis());

            onStartClicked();
        }
    };

    /**
     * Maps a login status broadcast onto loginState. Status 1 marks logged in and goes to the main
     * screen only if the user is already waiting on the progress dialog. Statuses 2 and 4 are
     * sorted by reason code. Any other status, including -1 for a missing extra, is ignored.
     */
    private void onImsStatusChanged(int newStatus, int reason) {
        long dmMode = new Long(LoginApi.getConfig(0, Integer.MAX_VALUE)).longValue();

        switch (newStatus) {
            case 1: {
                loginState = stateLoggedIn;
                if (isProgressShowing()) {
                    gotoMainActivity();
                }
                break;
            }
            case 2:
            case 4:{
                LogApi.i("ACT_LoginTip","isProgressShowing()="+isProgressShowing());
                // Reason 14 sends a new register request instead of reporting failure.
                if (reason == 14) {
                    requestRegister();
                } else if (reason == 31) {
                    // Reasons 31 and 29 are stored so a later start press can open the matching
                    // warning dialog, 7 or 8.
                    loginState = stateUserDisabled;
                    userDisableStatus = reason;
                    if (isProgressShowing()){
                        ACT_WarnningDialog.startDialog(this, 7);
                    }
                } else if(reason == 29) {
                    loginState = stateUserDisabled;
                    userDisableStatus = reason;
                    if (isProgressShowing()){
                        ACT_WarnningDialog.startDialog(this, 8);
                    }
                } else {
                    // Every other reason becomes a connection failure with Cancel and Settings
                    // buttons.
                    showFailure(R.string.login_connect_server_failed_msg, connectFailedMode);
                }
                break;
            }
            default:
                break;
        }
    }

    private BroadcastReceiver imsStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras read as -1, which falls to the ignored default case.
            int newStatus = intent.getIntExtra("new_status", -1);
            int reason = intent.getIntExtra("reason", -1);

            LogApi.d(ACT_LoginTip.class.getSimpleName(), "Receivte ims connection staus change broadcast: newStatus = "
                    + newStatus + ", result code = " + reason);
            onImsStatusChanged(newStatus, reason);
        }
    };

    /** Account modification status receiver */
    private BroadcastReceiver rgpReceiver = new BroadcastReceiver() {
        // Type 111 with status 201 asks before sending an SMS. Types 111 and 112 then sort by
        // status: 200 marks the account registered, 202 gives the SIM-not-supported message with
        // one button, and any other status is a connection failure. Every other type is only
        // logged.
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", -1);
            int status = intent.getIntExtra("status", -1);
            String showMessage = intent.getStringExtra("message");

            LogApi.d(ACT_LoginTip.class.getSimpleName(), "Receive rpg back info, type = " + type + ", status = "
                    + status + ", showMessage = " + showMessage);
            if ((111 == type) && (201 == status)) {
                showTwoButtonDialog(R.string.Send_SMS, R.string.fee_notify_msg,
                        android.R.string.cancel, R.string.btn_send,
                        cancelClickListener,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // The dialog is dismissed before the SMS request, so a second tap
                                // cannot send it again.
                                resetDialog();
                                if (provisionApi != null) {
                                    provisionApi.requestSendSMS();
                                }
                            }
                        });
            } else if (111 == type || 112 == type) {
                switch (status) {
                case 200:
                    onLoginSuccess();
                    break;
                case 202:
                    showFailure(R.string.sim_not_support, simNotSupportMode);
                    break;
                default:
                    showFailure(R.string.login_connect_server_failed_msg, connectFailedMode);
                    break;
                }
            } else {
                LogApi.d(ACT_LoginTip.class.getSimpleName(), "RGP type is error, type = " + type);
            }
        }
    };

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this screen whenever the terms-of-service dismiss broadcast arrives.
            finish();
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Shared by the SMS confirmation and both failure dialogs; it always leaves the
            // screen.
            resetDialog();
            finish();
        }
    };

    private View.OnClickListener settingsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            resetDialog();
            Intent intent = null;
            // API 14 and later opens the general settings screen; older versions open wireless
            // settings. The guide is then closed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            } else {
                intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            }
            startActivity(intent);
            finish();
        }
    };

    /** Used to go to the main page; removed again in onDestroy */
    private Runnable goHomeRunnable = new Runnable() {

        @Override
        public void run() {
            LogApi.d(ACT_LoginTip.class.getSimpleName(), "go to Home page now.");
            // Posted 5 s after a login success that arrived while no progress dialog was showing,
            // so the screen can move on without a start press.
            proceedAfterRegistration();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Full screen is set before setContentView so the first layout pass already uses the whole
        // display.
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_tip);

        // This condition must match the one in onDestroy so each registered receiver is
        // unregistered. The receivers are in place before handleImsi sends the register request.
        if (isFromWelcome() && SysApi.isAutoCreateAccount()) {
            dialogUtil = new DialogUtil(this);
            provisionApi = new ProvisionApi(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(imsStatusReceiver,
                    new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
            LocalBroadcastManager.getInstance(this).registerReceiver(rgpReceiver,
                    new IntentFilter("com.huawei.rcs.ACCOUNT"));
            LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
                    new IntentFilter("com.huawei.rcs.ACTION_WHEN_TERM_SERVICE_DIALOG_DISMMIS"));
            // Kept in the field because requestRegister reads the field, not the handleImsi
            // argument.
            imsi = LoginApi.getImsiFromSim();
            handleImsi(imsi);
        }
        // Runs on every path, including when no registration takes place.
        initViews();
    }

    /**
     * Disables the start button and dims its text; it is called for every
     * page except the last.
     */
    protected void disableStartButton() {
        // Looks the button up if it is not yet cached, so this also works before findViews has
        // run.
        if (startButton == null) {
            startButton = (Button) findViewById(R.id.tip_get_start_btn);
        }
        startButton.setEnabled(false);
        startButton.setTextColor(Color.parseColor("#b6886d"));
    }

    /**
     * Counterpart of disableStartButton, called when the last page is reached; it restores the
     * white text.
     */
    protected void enableStartButton() {
        if (startButton == null) {
            startButton = (Button) findViewById(R.id.tip_get_start_btn);
        }
        startButton.setEnabled(true);
        startButton.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * The argument is not used. Registration is requested unless the state is already registered,
     * so proceedAfterRegistration sends no second request after a success.
     */
    private void handleImsi(String tempImsi) {
        // The SIM is registered once; after its registration the flow goes on to ACT_Main.
        if (loginState != stateRegistered) {
            requestRegister();
        }
    }

    private void initViews() {
        // Views are found first because scaling needs them. The factors are computed before
        // scaleViews since they start at 1, and page setup runs last on the scaled views.
        findViews();
        computeScale();
        scaleViews();
        setupPages();
    }

    private void computeScale() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Double fields make this floating-point division; a 720x1280 screen gives scaleX 1.5 and
        // scaleY 1.6.
        scaleX = width / designWidth;
        scaleY = height / designHeight;
    }

    private void findViews() {
        fontView = (RelativeLayout) findViewById(R.id.tip_font_view);
        phoneView = (ImageView) findViewById(R.id.tip_phone_view);
        tipLayout = (TipLayout) findViewById(R.id.tip_tiplayout);
        pointLayout = (LinearLayout) findViewById(R.id.tip_point_view);
        tipRelativeLayout = (TipRelativeLayout) findViewById(R.id.tip_relativeLayou);
        startButton = (Button) findViewById(R.id.tip_get_start_btn);
    }

    private void scaleViews() {
        scaleViewLayout(fontView);
        scaleViewLayout(tipLayout);
        scaleViewLayout(pointLayout);
        scaleViewLayout(phoneView);
        scaleButtonLayout(startButton);
    }

    /**
     * Multiplies margins and size by the scale factors. The view's layout params must be
     * RelativeLayout params or the cast fails. Negative width or height constants such as
     * MATCH_PARENT (-1) and WRAP_CONTENT (-2) are kept as they are.
     */
    private void scaleViewLayout(View view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int left = params.leftMargin;
        int top = params.topMargin;
        int right = params.rightMargin;
        int bottom = params.bottomMargin;

        // The cast truncates: a 7 px margin at scale 1.5 becomes 10 px, not 11.
        params.leftMargin = (int) (left * scaleX);
        params.topMargin = (int) (top * scaleY);
        params.rightMargin = (int) (right * scaleX);
        params.bottomMargin = (int) (bottom * scaleY);
        // Writes the same four values already assigned above.
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
        params.width = params.width > 0 ? (int) (params.width * scaleX) : params.width;
        params.height = params.height > 0 ? (int) (params.height * scaleY) : params.height;

        view.setLayoutParams(params);

    }

    /**
     * Same scaling as scaleViewLayout, applied to a Button; it needs RelativeLayout params too.
     */
    private void scaleButtonLayout(Button button) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
        int left = params.leftMargin;
        int top = params.topMargin;
        int right = params.rightMargin;
        int bottom = params.bottomMargin;

        params.leftMargin = (int) (left * scaleX);
        params.topMargin = (int) (top * scaleY);
        params.rightMargin = (int) (right * scaleX);
        params.bottomMargin = (int) (bottom * scaleY);
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
        params.width = params.width > 0 ? (int) (params.width * scaleX) : params.width;
        params.height = params.height > 0 ? (int) (params.height * scaleY) : params.height;

        button.setLayoutParams(params);

    }

    /**
     * 完成页面相关设置
     */
    private void setupPages() {
        if (tipLayout == null || tipRelativeLayout == null) {
            return;
        }

        currentPage = 0;
        // The dot and caption arrays are sized from this child count, so pointLayout and fontView
        // need at least this many children.
        pageCount = tipLayout.getChildCount();

        tipLayout.setOnViewChangeListener(pageChangeListener);
        // Links the root layout to the swipe view; the call name is used as it stands.
        tipRelativeLayout.setmTipLayout(tipLayout);

        // Animations load before setupPointViews and switchFontPage use them; in the other order
        // startAnimation would receive null.
        setupStartButton();
        loadPointAnims();
        setupPointViews();
        loadFontAnims();
        setupFontViews();
    }

    /**
     * 完成开始按钮的设置
     */
    private void setupStartButton() {
        if (startButton == null) {
            return;
        }

        // The horizontal padding is saved because setting a background drawable can replace the
        // padding. The vertical padding is then set to 0.
        int left = startButton.getPaddingLeft();
        int right = startButton.getPaddingRight();

        startButton.setBackgroundResource(R.drawable.tip_start_button_selector);
        startButton.setPadding(left, 0, right, 0);
        startButton.setOnClickListener(startClickListener);
        // Starts disabled; onPageChanged enables it only on the last page.
        startButton.setEnabled(false);
        // In non-commercial builds on the welcome plus auto-create path, a long press opens the
        // network setting screen and closes this one.
        if(isFromWelcome() && SysApi.isAutoCreateAccount() && !AndroidUtils.isCommercialVersion()){
            startButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(ACT_LoginTip.this, ACT_LoginNetworkSetting.class);
                    startActivity(intent);
                    finish();
                    return false;
                }
            });
        }
    }

    /**
     * 加载指示点动画
     */
    private void loadPointAnims() {
        pointMinifyAnim = AnimationUtils.loadAnimation(this, R.anim.scale_point_minify);
        // Fill-after keeps each dot at its animated end size instead of snapping back.
        pointMinifyAnim.setFillAfter(true);

        pointMagnifyAnim = AnimationUtils.loadAnimation(this, R.anim.scale_point_magnify);
        pointMagnifyAnim.setFillAfter(true);

        pointNullAnim = AnimationUtils.loadAnimation(this, R.anim.scale_point_null);
        pointNullAnim.setFillAfter(true);
    }

    /**
     * 完成指示点控件的设置，并为非首个指示点播放动画
     */
    private void setupPointViews() {
        if (pointViews == null) {
            pointViews = new ImageView[pageCount];
        }
        if (pointViews == null || tipLayout == null || pointLayout == null) {
            return;
        }

        // Each child of pointLayout must be an ImageView. Its index is stored as the tag, and a
        // click on it scrolls to that page.
        for (int i = 0; i < pageCount; i++) {
            pointViews[i] = (ImageView) pointLayout.getChildAt(i);
            pointViews[i].setEnabled(true);
            pointViews[i].setTag(Integer.valueOf(i));

            if (i != 0) {
                pointViews[i].startAnimation(pointNullAnim);
            }
            // A final copy of i is needed for the anonymous listener to capture.
            final int index = i;
            pointViews[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    tipLayout.scrollToPage(index);
                }
            });
        }
    }

    /**
     * Caption animations also keep their end alpha through fill-after.
     */
    private void loadFontAnims() {
        alphaDisplayAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_to_display);
        alphaDisplayAnim.setFillAfter(true);

        alphaHideAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_to_hide);
        alphaHideAnim.setFillAfter(true);

        alphaNoChangeAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_no_change);
        alphaNoChangeAnim.setFillAfter(true);
    }

    /**
     * Fills fontViews from fontView's children in page order; if fontView is missing, fontViews
     * stays null.
     */
    private void setupFontViews() {
        if(fontView != null) {
            if(fontViews == null) {
                fontViews = new TextView[pageCount];
            }

            for(int i = 0; i < pageCount; i++) {
                fontViews[i] = (TextView) fontView.getChildAt(i);
            }
        }
    }

    /**
     * 更新页面指示控件的状态
     *
     * @param page
     *            页面指针
     */
    private void updatePointIndicator(int page) {
        // The new dot is magnified and disabled, so the current page's dot ignores clicks. The old
        // dot is minified and enabled again.
        if (page < 0 || page > pageCount - 1) {
            return;
        }

        if (currentPage != page) {
            pointViews[page].setEnabled(false);
            pointViews[page].startAnimation(pointMagnifyAnim);

            pointViews[currentPage].setEnabled(true);
            pointViews[currentPage].startAnimation(pointMinifyAnim);

            for (int i = 0; i < pageCount; i++) {
                if (i != page && i != currentPage) {
                    // setAnimation attaches the neutral animation without starting it at once,
                    // unlike the two startAnimation calls.
                    pointViews[i].setAnimation(pointNullAnim);
                }
            }

        }
    }

    /**
     * Only shows when dialogUtil exists, which is on the registration path; the dialog is
     * cancelable.
     */
    private void showProgressDialog(int messageId) {
        if (dialogUtil != null) {
            dialogUtil.showCancelableProgressDialog(messageId, true);
        }
    }

    /**
     * Creates DialogUtil on demand and dismisses any open dialog first, so only one dialog is
     * visible.
     */
    private void showTwoButtonDialog(int titleRes, int messageRes, int leftButton, int rightButton, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        if (dialogUtil == null) {
            dialogUtil = new DialogUtil(this);
        }
        dialogUtil.dismissDialog();
        dialogUtil.showCancelableConfigurableDialog(getString(titleRes),
                getString(messageRes), leftButton, rightButton, leftListener,
                rightListener, false);
    }

    /**
     * Same one-dialog rule as showTwoButtonDialog, with a single button.
     */
    private void showOneButtonDialog(int titleRes, int messageRes, int buttonRes, View.OnClickListener listener) {
        if (dialogUtil == null) {
            dialogUtil = new DialogUtil(this);
        }
        dialogUtil.dismissDialog();
        dialogUtil.showCancelableSingleButtonDialog(getString(titleRes),
                getString(messageRes), buttonRes, listener, false);
    }

    /**
     * From settings the button just closes. On the registration path it acts on loginState;
     * otherwise it opens ACT_Login.
     */
    private void onStartClicked() {
        if (isFromSetting()) {
            finish();
            return;
        } else if (isFromWelcome() && SysApi.isAutoCreateAccount()) {
            switch (loginState) {
                // The request is still pending, so a progress dialog is shown. A later broadcast
                // sees isProgressShowing() true and acts at once, for example status 1 going
                // straight to the main screen.
                case stateNone:{
                    showProgressDialog(R.string.registing_with_imsi);
                    break;
                }
                case stateRegistered:{
                    proceedAfterRegistration();
                    break;
                }
                case stateLoggedIn:{
                    gotoMainActivity();
                    break;
                }
                case stateUserDisabled:{
                    // Only dmMode 2 opens a warning dialog, 7 for reason 31 and 8 for reason 29;
                    // any other value leaves the press with no effect.
                    long dmMode = new Long(LoginApi.getConfig(0, Integer.MAX_VALUE)).longValue();
                    LogApi.i("ACT_LoginTip","goToNextPage() dmMode="+dmMode+", isFromWelcome()="+isFromWelcome()
                            +", SysApi.isAutoCreateAccount() ="+SysApi.isAutoCreateAccount()+", mUserDisableStatue="+userDisableStatus);
                    if (isFromWelcome() && SysApi.isAutoCreateAccount() && dmMode == 2L){
                        dismissProgressDialog();
                        if (userDisableStatus == 31){
                            ACT_WarnningDialog.startDialog(this, 7);
                        }else if(userDisableStatus == 29){
                            ACT_WarnningDialog.startDialog(this, 8);
                        }
                    }
                    break;
                }
                // Covers stateFailed and shows the stored failure message and button mode.
                default:{
                    showFailureDialog();
                    break;
                }
            }
        } else {
            // Media extras are forwarded only when the list is non-empty; the type defaults to 0.
            List<Parcelable> uris = getIntent().getParcelableArrayListExtra("intent_extras_media_uri");

            Intent intent = new Intent(this, ACT_Login.class);
            if(uris != null && !uris.isEmpty()){
                intent.putParcelableArrayListExtra("intent_extras_media_uri", (ArrayList<? extends Parcelable>) uris);
                intent.putExtra("intent_extras_media_type",getIntent().getIntExtra("intent_extras_media_type", 0));
            }

            startActivity(intent);
            finish();
        }
    }

    /**
     * After a success, handleImsi sends no request because the state is registered, so this goes
     * on to gotoMainActivity.
     */
    private void proceedAfterRegistration() {
        handleImsi(imsi);
        gotoMainActivity();
    }

    private void gotoMainActivity(){
        // On the welcome plus auto-create path with dmMode 2, warning dialog 5 is shown and the
        // screen stays. Otherwise ACT_Main starts and this screen closes.
        long dmMode = new Long(LoginApi.getConfig(0, Integer.MAX_VALUE)).longValue();
        LogApi.i("ACT_LoginTip","dmMode="+dmMode+", isFromWelcome()="+isFromWelcome()
                +", SysApi.isAutoCreateAccount() ="+SysApi.isAutoCreateAccount()+", mUserDisableStatue="+userDisableStatus);
        if (isFromWelcome() && SysApi.isAutoCreateAccount() && dmMode == 2L){
            dismissProgressDialog();
            ACT_WarnningDialog.startDialog(this, 5);
        } else {
            startActivity(new Intent(this, ACT_Main.class));
            finish();
        }

    }

    private boolean isFromSetting() {
        Intent intent = getIntent();
        // A null intent or a missing extra counts as false.
        return intent != null ? intent.getBooleanExtra("is_from_setting", false) : false;
    }

    private boolean isFromWelcome() {
        Intent intent = getIntent();
        return intent != null ? intent.getBooleanExtra("is_from_welcome", false) : false;
    }

    /**
     * If the user is waiting, it proceeds now; otherwise goHomeRunnable is posted for 5000 ms.
     * onDestroy removes the runnable, so it does not run after the screen is destroyed.
     */
    private void onLoginSuccess() {
        loginState = stateRegistered;
        if (isProgressShowing()) {
            proceedAfterRegistration();
        } else if (handler != null) {
            handler.postDelayed(goHomeRunnable, 5 * 1000);
        }

    }

    private void showFailureDialog() {
        dismissProgressDialog();
        // Mode 2 gives Cancel and Settings. Mode 1, and the starting value 0 when no failure set a
        // mode, give OK only; both close the screen.
        if (connectFailedMode == failureButtonMode) {
            showTwoButtonDialog(R.string.dialog_title_tips, failureMessageRes, android.R.string.cancel,
                    R.string.settings, cancelClickListener, settingsClickListener);
        } else {
            showOneButtonDialog(R.string.dialog_title_tips, failureMessageRes, android.R.string.ok,
                    cancelClickListener);
        }
    }

    private void showFailure(int message, int button) {
        // The failure is recorded first so a later start press can show it. A dialog appears now
        // only if the user is already waiting.
        loginState = stateFailed;
        failureMessageRes = message;
        failureButtonMode = button;

        if (isProgressShowing()) {
            showFailureDialog();
        }
    }

    private boolean isProgressShowing() {
        // False when dialogUtil was never created, so a broadcast is then only stored.
        return dialogUtil == null ? false : dialogUtil.isProgressShowing();
    }

    private void dismissProgressDialog() {
        if (dialogUtil != null) {
            dialogUtil.dismissProgressDialog();
        }
    }

    private void resetDialog() {
        if (dialogUtil != null) {
            // Dismisses whatever dialog DialogUtil is showing before a listener acts.
            dialogUtil.dismissDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Same condition as in onCreate, so only receivers that were registered are unregistered.
        if (isFromWelcome() && SysApi.isAutoCreateAccount()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(imsStatusReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(rgpReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }
        if (handler != null) {
            // Removes a pending goHomeRunnable so it cannot start activities after this one is
            // destroyed.
            handler.removeCallbacks(goHomeRunnable);
        }
        super.onDestroy();
    }

    private void requestRegister() {
        // Without provisionApi the state fails but the message is unchanged. A non-zero result
        // also sets the register-failed message. Zero returns to stateNone to wait for broadcasts.
        // failureButtonMode is left as it was, so the dialog buttons follow the last stored mode.
        if (provisionApi == null) {
            loginState = stateFailed;
        } else if (provisionApi.requestForRegisterWithImsi(imsi) != 0) {
            loginState = stateFailed;
            failureMessageRes = R.string.registe_failed;
            LogApi.d(ACT_LoginTip.class.getSimpleName(), "requestForRegisterWithImsi() failed");
        } else {
            loginState = stateNone;
        }
    }
}
