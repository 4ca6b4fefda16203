/*
 * Shows a tip screen about call quality or network problems for the number in the "contact_number"
 * extra, with follow-up actions chosen by the "alert_mode_id" extra. onCreate reads the extras and
 * finds the views. It then fills in the name, number, avatar and an animated signal icon, and
 * applyAlertMode shows one layout and wires its buttons to shared listeners. Those listeners place
 * a regular call, start a call through CallUtil or open chat. Each listener and onClick_end clear
 * autoFinish before finishing, so the 10-second auto-close used by modes 10 and 11 does nothing
 * once the user has acted.
 */
package by.pribevia.maxiphone.android.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.PhoneUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;

public class ACT_CallTerminateTip extends ACT_AnalysisBase {

    private ImageView signalIcon;

    private TextView nameText;

    private TextView numberText;

    private ImageView avatarView;

    private String contactName;

    private String contactNumber;

    private TextView terminateTipSection;

    private ViewGroup csBtnSection;

    private ViewGroup bottomBtns;

    private ViewGroup rightPlusSection;

    private ViewGroup leftBtnSection;

    private ViewGroup rightBtnSection;

    private TextView bottomRightBtn;

    private TextView tipText;

    private ImageView videoBtnIcon;

    private ViewGroup otherModeLayout;

    private ViewGroup modeSixLayout;

    private AnimationDrawable signalAnimation;

    /**
     * Checked by the delayed runnable from scheduleAutoFinish; any user action sets it false.
     */
    private boolean autoFinish = true;

    /**
     * Defaults to 0 when the extra is missing, which selects the default branch of applyAlertMode.
     */
    private int alertModeId;

    /**
     * Passed to CallUtil.launchOutgoingCall by rcsCallListener; only mode 7 sets it true.
     */
    private boolean useRcs = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_terminate_tip);
        readIntentExtras();
        initAll();
    }

    private void readIntentExtras() {
        contactNumber = getIntent().getStringExtra("contact_number");
        alertModeId = getIntent().getIntExtra("alert_mode_id", 0);
    }

    /**
     * The signal animation runs only while the window has focus, and bindData must have created it
     * beforehand.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            signalAnimation.start();
        } else {
            signalAnimation.stop();
        }
    }

    private void initAll() {
        findViews();
        bindData();
        applyAlertMode();
    }

    private void findViews() {
        signalIcon = (ImageView) findViewById(R.id.call_network_sign);
        nameText = (TextView) findViewById(R.id.call_contact_name);
        numberText = (TextView) findViewById(R.id.call_contact_num);
        avatarView = (ImageView) findViewById(R.id.call_contact_icon);
        terminateTipSection = (TextView) findViewById(R.id.call_terminate_tip_section);
        tipText = (TextView) findViewById(R.id.call_tip_text);
        csBtnSection = (ViewGroup) findViewById(R.id.call_terminate_cs_btn_section);
        otherModeLayout = (ViewGroup) findViewById(R.id.layout_for_other_mode);
        rightPlusSection = (ViewGroup) findViewById(R.id.call_terminate_right_plus_section);
        bottomBtns = (ViewGroup) findViewById(R.id.call_terminate_bottom_btns);
        leftBtnSection = (ViewGroup) findViewById(R.id.call_terminate_left_btn_section);
        rightBtnSection = (ViewGroup) findViewById(R.id.call_terminate_right_btn_section);
        bottomRightBtn = (TextView) findViewById(R.id.call_terminate_bottom_btn_right);
        videoBtnIcon = (ImageView) findViewById(R.id.call_terminate_btn_cs_only);
        modeSixLayout = (ViewGroup) findViewById(R.id.layout_for_mode_6);
    }

    /**
     * Sets the animated background first, then takes it back as an AnimationDrawable for
     * onWindowFocusChanged; the display name and avatar are looked up from the number.
     */
    private void bindData() {
        signalIcon.setBackgroundResource(R.drawable.call_signal_bad_animation);
        signalAnimation = (AnimationDrawable) signalIcon.getBackground();
        numberText.setText(contactNumber);
        contactName = CallUtil.getContactDisplayName(getApplicationContext(),
                contactNumber);
        nameText.setText(contactName);
        Phone phone = ContactApi.getPhone(contactNumber);
        AvatarLoader.loadPhoneAvatar(phone, 0.0f, avatarView, getApplicationContext());
    }

    /**
     * Posts to the main thread; after 10000 ms it finishes only if no button has cleared
     * autoFinish.
     */
    private void scheduleAutoFinish() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (autoFinish) {
                    finish();
                }
            }
        }, 10000);
    }

    /**
     * Modes 4 and 5 show the single call button, 6 and 7 show quality-cost layouts, and 10 and 11
     * show the retry layout with auto-close; any other value only wires the left and right buttons
     * without changing visibility.
     */
    private void applyAlertMode() {
        switch (alertModeId) {
        case 4:
            tipText.setText(R.string.unavailable_network_voice);
            showCsLayout();
            break;
        case 5:
            tipText.setText(R.string.unavailable_network);
            showCsLayout();
            break;
        case 6:
            terminateTipSection.setText(R.string.cost_bad_quality);
            showModeSixLayout();
            break;
        case 7:
            useRcs = true;
            terminateTipSection.setText(R.string.cost_bad_quality);
            showVideoLayout();
            break;
        case 10:
            scheduleAutoFinish();
            tipText.setText(R.string.video_bad);
            showRetryLayout();
            break;
        case 11:
            scheduleAutoFinish();
            tipText.setText(R.string.audio_bad);
            showRetryLayout();
            break;
        default:
            leftBtnSection.setOnClickListener(csCallListener);
            rightBtnSection.setOnClickListener(rcsCallListener);
            break;
        }
    }

    /**
     * Replaces the single call button with the bottom pair plus a chat entry, and labels the right
     * bottom button as retry.
     */
    private void showRetryLayout() {
        tipText.setVisibility(View.VISIBLE);
        csBtnSection.setVisibility(View.GONE);
        bottomBtns.setVisibility(View.VISIBLE);
        rightPlusSection.setVisibility(View.VISIBLE);
        leftBtnSection.setOnClickListener(csCallListener);
        rightBtnSection.setOnClickListener(rcsCallListener);
        rightPlusSection.setOnClickListener(chatListener);
        bottomRightBtn.setText(R.string.call_terminate_retry);
    }

    /**
     * Reuses the single call button as a video-styled button that goes through rcsCallListener
     * with useRcs already true.
     */
    private void showVideoLayout() {
        otherModeLayout.setVisibility(View.VISIBLE);
        csBtnSection.setVisibility(View.VISIBLE);
        videoBtnIcon.setImageResource(R.drawable.call_answer_video);
        csBtnSection.setBackgroundResource(R.drawable.call_bg_answer_btn_selector);
        csBtnSection.setOnClickListener(rcsCallListener);
    }

    private void showCsLayout() {
        tipText.setVisibility(View.VISIBLE);
        csBtnSection.setVisibility(View.VISIBLE);
        csBtnSection.setOnClickListener(csCallListener);
    }

    /**
     * Hides the single call button and shows the bottom pair together with the mode 6 layout.
     */
    private void showModeSixLayout() {
        modeSixLayout.setVisibility(View.VISIBLE);
        csBtnSection.setVisibility(View.GONE);
        bottomBtns.setVisibility(View.VISIBLE);
        leftBtnSection.setOnClickListener(csCallListener);
        rightBtnSection.setOnClickListener(rcsCallListener);
    }

    /**
     * Places a regular call through PhoneUtil and then finishes.
     */
    private View.OnClickListener csCallListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogApi.d("V2OIP", "ACT_CallTerminateTip onclick cs call button");
            autoFinish = false;
            PhoneUtil.callNumber(ACT_CallTerminateTip.this, contactNumber);
            finish();
        }
    };

    /**
     * Starts the call through CallUtil, passing useRcs, and then finishes.
     */
    private View.OnClickListener rcsCallListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogApi.d("V2OIP", "ACT_CallTerminateTip onclick rcs call button");
            autoFinish = false;
            CallUtil.launchOutgoingCall(ACT_CallTerminateTip.this,
                    contactNumber, useRcs);
            finish();
        }
    };

    /**
     * Opens the chat screen for the same number and then finishes.
     */
    private View.OnClickListener chatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogApi.d("V2OIP", "ACT_CallTerminateTip onclick chat button");
            autoFinish = false;
            ACT_Chat.launch(ACT_CallTerminateTip.this, contactNumber);
            finish();
        }
    };

    /**
     * Closes the tip immediately and stops the pending auto-close from acting.
     */
    public void onClick_end(View v) {
        LogApi.d("V2OIP", "ACT_CallTerminateTip onClick_end");
        autoFinish = false;
        finish();
    }

}
