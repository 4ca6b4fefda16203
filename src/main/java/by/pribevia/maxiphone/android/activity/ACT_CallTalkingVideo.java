/*
 * Runs the screen shown during an active video call. onCreate binds it to the library's foreground
 * CallSession, builds the video surfaces and a set of floating windows (top bar, bottom bar,
 * keypad, more-panel, QoS panel and camera-switch bar), and registers broadcast receivers. Those
 * receivers and the click handlers then drive audio routing, DTMF, camera rotation and overlay
 * visibility. A Timer ticks once a second on a worker thread and posts tickRunnable to the UI
 * handler, which updates the call time and auto-hides the bars. When the call ends or the peer
 * drops video, the activity finishes, or hands over to the audio call screen.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.receiver.MessageReceiver;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.PhoneUtil;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone.android.widget.RCSVideoViewNew;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.call.VideoQosInfo;
import com.huawei.rcs.call._CallApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Nearly every handler dereferences callSession without a null check. It relies on onCreate
 * finishing early when no foreground call exists, so none of the later setup runs in that case.
 */
public class ACT_CallTalkingVideo extends ACT_AnalysisBase {

    private static final String logTag = ACT_CallTalkingVideo.class.getSimpleName();
    /**
     * Last sensor angle, in degrees, that passed the hysteresis test in onOrientationChanged2. It
     * starts at 270, so the first reading must differ from 270 by at least 45 degrees before it
     * counts.
     */
    private int lastOrientation = 270;
    /**
     * Display rotation index from 0 to 3, as chosen by onOrientationChanged2. cameraRotation turns
     * it into degrees.
     */
    private int displayRotation = 0;
    private RCSVideoViewNew videoFrame;
    private AudioManager audioManager;
    private AnimationDrawable signalAnimation;
    /**
     * Collects every DTMF digit sent during this activity so the keypad field shows the whole
     * sequence. It is created lazily by sendDigit.
     */
    private StringBuffer dtmfBuffer;
    private CallSession callSession;
    private SurfaceView localVideoView;
    private SurfaceView remoteVideoView;
    private ViewGroup localViewFrame;
    private ImageButton speakerButton;
    private ImageButton keyboardButton;
    private ImageButton exchangeCameraButton;
    private ImageButton muteButton;
    private ImageButton moreButton;
    private ImageView speakerSelected;
    private ImageView unreadBadge;
    private ImageView unreadMoreBadge;
    private ImageView panelSelected;
    private ImageView signalAnimationView;
    private ImageView signalView;
    private TextView callTimeView;
    private TextView endTimeView;
    private TextView contactNameView;
    private TextView dtmfNumberView;
    private ViewGroup exchangeCameraBar;
    private ViewGroup contactInfo;
    private ViewGroup bottomBar;
    private ViewGroup panelView;
    private ViewGroup topBar;
    private ViewGroup qosPanel;
    private ViewGroup qosExtend;
    private ViewGroup dtmfPanel;
    /**
     * Serves as both the minimum angle change that counts as a new orientation and the tolerance
     * around 90, 180 and 270 degrees in onOrientationChanged2.
     */
    private static final int ORIENTATION_HYSTERESIS = 45;
    /**
     * Number of one-second idle ticks that tickRunnable counts down before it hides the control
     * bars. Any user interaction resets countdown to this value.
     */
    private static final int COUNT_DOWN_TIMES = 3;
    /**
     * Delay in milliseconds between the greyed-out end-of-call screen appearing and the activity
     * finishing, as used by onCallEnded.
     */
    private static final int CONTROLLER_VIEW_DISAPPEAR_TIME = 3000;
    /**
     * Passed as both bounds to CallUtil.isRatioWithinRange in onCallEnded. That result decides
     * whether the termination tip is shown at once.
     */
    private static final int ELIMINATE_RATIO_VALUE = 0;
    /**
     * Strings sent through sendDigit and CallSession.sendDtmf. onClick_sendDtmf maps each keypad
     * button id to one of these.
     */
    private static final String DTMF_SIGN_0 = "0";
    private static final String DTMF_SIGN_1 = "1";
    private static final String DTMF_SIGN_8 = "8";
    private static final String DTMF_SIGN_9 = "9";
    private static final String DTMF_SIGN_2 = "2";
    private static final String DTMF_SIGN_3 = "3";
    private static final String DTMF_SIGN_4 = "4";
    private static final String DTMF_SIGN_5 = "5";
    private static final String DTMF_SIGN_6 = "6";
    private static final String DTMF_SIGN_7 = "7";
    private static final String DTMF_SIGN_WELL = "#";
    private static final String DTMF_SIGN_STAR = "*";
    /**
     * Call duration in seconds. startTimer recomputes it from the session start time, and the
     * timer task increments it each second before posting tickRunnable.
     */
    private int elapsedSeconds = 0;
    private final double originX = 0.0;
    private final double originY = 0.0;
    /**
     * Tracks whether audio should be on the loudspeaker. The headset and Bluetooth receivers
     * consult it, and initBottomBar overwrites it from AudioManager's real speakerphone state.
     */
    private boolean speakerOn = true;
    private boolean muted = false;
    /**
     * View visibility for the unread-message badges, read from the launch intent. Its default of 8
     * equals View.GONE, so the badges stay hidden unless the caller supplies a visibility.
     */
    private int unreadMore = 8;
    /**
     * Becomes true once the remote video stream arrives. Until then tickRunnable never auto-hides
     * the bars.
     */
    private boolean videoReady = false;
    /**
     * Set just before opening the chat screen. It stops onPause from posting the "back to video
     * call" notification, and onStart clears it.
     */
    private boolean leavingForChat;
    /**
     * Set by onNewIntent and consumed by onStart. It causes mute state and badge visibility to be
     * re-read from the intent when the activity comes back to the front.
     */
    private boolean intentPending;
    /**
     * Ticks left before the bars auto-hide. tickRunnable decrements it, and user actions reset it
     * to 3.
     */
    private int countdown = 3;
    /**
     * Created while the activity is constructed on the main thread. Posts through it therefore run
     * on the UI thread, which lets receivers and the timer task update views safely.
     */
    private final Handler handler = new Handler();
    private OrientationEventListener orientationEventListener;
    /**
     * Screen brightness captured in onCreate. It is restored on pause, on ending the call and on
     * dropping to voice, while onResume raises brightness to 0.8.
     */
    private float screenBrightness = 0.5f;
    private int panelWidth;
    private int panelHeight;
    private final String deviceModel = "HUAWEI P6-C00";
    /**
     * RelativeLayout params for the local video container. fullLayoutParams fills the parent;
     * localLayoutParams is the 120x160 dp preview at bottom-right; hiddenLayoutParams shrinks the
     * container to 1x1 px. All three are built in initLayoutParams, which must run before
     * ensureVideoViews uses fullLayoutParams.
     */
    RelativeLayout.LayoutParams fullLayoutParams = null;
    RelativeLayout.LayoutParams localLayoutParams = null;
    RelativeLayout.LayoutParams hiddenLayoutParams = null;

    @Override
    public void onCreate(Bundle amazingAndroidBundle)
    {
        super.onCreate(amazingAndroidBundle);
        // Lets the call screen show over the lock screen and dismiss a non-secure keyguard, so an
        // incoming video call is visible at once.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.call_talking_video);
        // Receivers are registered before the session check. That is why the early-exit branch
        // below has to unregister them itself; onDestroy skips cleanup when callSession is null.
        registerReceivers();

        callSession = CallApi.getForegroudCallSession();
        if (callSession == null) {
            LogApi.d(logTag, "ACT_CallTalkingVideo onCreate: no call is talking any more");
            unregisterReceivers();
            finish();
            return;
        }

        // Readings of ORIENTATION_UNKNOWN are dropped. Every other angle goes to
        // onOrientationChanged2, which updates the camera and render rotation.
        orientationEventListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != ORIENTATION_UNKNOWN) {
                    onOrientationChanged2(orientation);
                }
            }
        };
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            LogApi.e("V2OIP", "OrientationEventListener enable failed!!");
        }

        readIntentExtras();

        // Starts from rotation index 0 on single-camera devices and 1 otherwise.
        // CallUtil.calculateRotation turns that into the camera rotation value.
        int initialRotation = CallApi.getCameraCount() == 1 ? 0 : 1;
        applyCameraRotation(initialRotation);
        // initViews reads callSession (call time, peer name, QoS) and attaches the floating
        // windows, so it must follow the session lookup.
        initViews();

        // Panel sizes and layout params must exist before ensureVideoViews, because that method
        // applies fullLayoutParams to the local container.
        initPanelSizes();
        initLayoutParams();
        ensureVideoViews();
        callSession.showVideoWindow();

        // Creating the Timer here makes the first onResume call startTimer(1000). After onPause
        // has cancelled it, the timer is null and the next resume starts ticking immediately with
        // delay 0.
        timer = new Timer();
        screenBrightness = AndroidUtils.getScreenBrightness(this);
        LogApi.d(logTag, "ACT_CallTalkingVideo onCreate.........");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogApi.d(logTag, "ACT_CallTalkingVideo onStart.........");
        // onNewIntent only sets a flag. Extras are applied here so they take effect when the
        // activity becomes visible again.
        if (intentPending) {
            readIntentExtras();
            intentPending = false;
        }

        leavingForChat = false;

        // The video window is shown again only once a surface exists and the session id is not
        // 255; onStop hides it under the same condition.
        if (localVideoView != null || remoteVideoView != null) {
            if (255L != callSession.getSessionId()) {
                callSession.showVideoWindow();
            }
        }
        // The message receiver is registered only while the activity is started and is removed in
        // onStop. The call-state receivers live from onCreate to onDestroy.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(messageReceiver,
                new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING"));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogApi.d(logTag, "ACT_CallTalkingVideo onResume.........");
        // Clears message notifications and the pending "back to call" notification, since the user
        // is now looking at the call.
        MessageReceiver.clearNotifications(this);
        CallUtil.saveCurrentCallNumber();
        AndroidUtils.setScreenBrightness(this, 0.8f);
        PhoneUtil.cancelNotification(getApplicationContext(), Integer.MIN_VALUE);
        // timer is null only after onPause has cancelled it, so resuming after a pause starts at
        // once. The first resume after onCreate waits one second.
        if (timer == null) {
            startTimer(0);
        } else {
            startTimer(1000);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        AndroidUtils.setScreenBrightness(this, screenBrightness);
        LogApi.d(logTag, "ACT_CallTalkingVideo onPause.........");
        // Does nothing while finishing. Otherwise it posts a notification that reopens this
        // screen, unless the user went to chat, and stops the ticking timer.
        if (callSession != null && !ACT_CallTalkingVideo.this.isFinishing()) {
            if (!leavingForChat) {
                notifyInBackground();
            }
            cancelTimer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogApi.d(logTag, "ACT_CallTalkingVideo onStop.........");
        // Mirrors onStart: the library's video window is hidden while the activity is not visible,
        // and the message receiver is removed.
        if (localVideoView != null || remoteVideoView != null) {
            if (255L != callSession.getSessionId()) {
                callSession.hideVideoWindow();
            }
        }
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(messageReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogApi.d(logTag, "ACT_CallTalkingVideo onDestroy......... callSession:" + callSession);
        // A null callSession means onCreate exited early after already unregistering receivers and
        // never created the orientation listener. Cleanup is skipped so those objects are not
        // touched.
        if (callSession != null) {
            // Floating windows are removed before the video surfaces are released, and the timer
            // is cancelled so no more ticks get posted after destruction.
            removeWindows();
            releaseVideoViews();
            PhoneUtil.cancelNotification(this, Integer.MIN_VALUE);
            unregisterReceivers();
            cancelTimer();
            orientationEventListener.disable();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only records that a new intent arrived; onStart re-reads the extras.
        intentPending = true;
    }

    @Override
    public void onBackPressed() {
        LogApi.d(logTag, "ACT_CallTalkingVideo onBackPressed");
        // Going back from this screen ends the call before the default back handling runs.
        callSession.terminate();
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The signal-quality animation runs only while the window has focus.
        if (signalAnimation != null) {
            if (hasFocus) {
                signalAnimation.start();
            } else {
                signalAnimation.stop();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean processedKey;
        // Consumes the back key on key-down. The framework's default back handling therefore does
        // not start from it, while all other keys keep their normal behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            processedKey = true;
        } else {
            processedKey = super.onKeyDown(keyCode, keyEvent);
        }
        return processedKey;
    }

    public void onClick_downToVoiceCall(View v) {
        LogApi.d(logTag, "ACT_CallTalkingVideo onClick_downToVoiceCall");
        AndroidUtils.setScreenBrightness(this, screenBrightness);
        // Asks the library to drop video from the call. The switch to the audio screen happens
        // when the type-changed broadcast arrives and switchToAudioCall runs.
        callSession.removeVideo();
        panelView.setVisibility(View.GONE);
    }

    public void onClick_end(View v) {
        LogApi.d(logTag, "ACT_CallTalkingVideo onClick_end");
        AndroidUtils.setScreenBrightness(this, screenBrightness);
        // Only asks the library to terminate. The status broadcast with new status 0 then leads to
        // onCallEnded, which greys out the controls and finishes.
        callSession.terminate();
    }

    public void onClick_exchangeLocalRemoteWindow(View v) {
        LogApi.d(logTag, "ACT_CallTalkingVideo onClick_exchangeLocalRemoteWindow");
        // After swapping which stream sits in the small container, the hidden layout is applied
        // again if the local view was hidden, so the preview stays collapsed to 1x1 px.
        videoFrame.toggleLocalShow();
        if (localViewFrame.getBackground() == null) {
            hideLocalView();
        }
    }

    public void onClick_hideLocalVideo(View v) {
        LogApi.d(logTag, "ACT_CallTalkingVideo onClick_hideLocalVideo");
        if (localVideoView != null) {
            // A null background on localViewFrame is the marker that the local preview is hidden.
            // showLocalView and hideLocalView set and clear it.
            if (localViewFrame.getBackground() == null) {
                showLocalView();
            } else {
                hideLocalView();
            }
            panelView.setVisibility(View.GONE);
        }
    }

    public void onClick_mute(View v) {
        LogApi.d(logTag, "ACT_CallTalkingVideo onClick_mute");
        // The muted field is the only record of mute state here. It drives the button icon and is
        // passed on to the chat and audio call screens.
        if (muted) {
            callSession.unMute();
            muteButton.setImageResource(R.drawable.call_panel_mute);
            muted = false;
        } else {
            callSession.mute();
            muteButton.setImageResource(R.drawable.call_panel_mute_press);
            muted = true;
        }
    }
    public void onClick_keyboard(View view) {
        LogApi.d(logTag, "ACT_CallTalkingVideo onClick_keyboard");
        if (dtmfPanel != null) {
            if (panelSelected != null){
                // The keypad indicator's visibility serves as the toggle state. Opening the keypad
                // also closes the more-panel and QoS panel, and every toggle resets the auto-hide
                // countdown.
                if (panelSelected.isShown()) {
                    panelSelected.setVisibility(View.INVISIBLE);
                    keyboardButton.setImageResource(R.drawable.call_contrl_keyboard);
                    dtmfPanel.setVisibility(View.GONE);
                } else {
                    panelSelected.setVisibility(View.VISIBLE);
                    keyboardButton.setImageResource(R.drawable.call_contrl_keyboard_press);
                    dtmfPanel.setVisibility(View.VISIBLE);
                    dtmfPanel.bringToFront();
                }
            }
            if(panelView != null){
                if (panelView.isShown()) {
                    panelView.setVisibility(View.GONE);
                    signalAnimationView.setVisibility(View.INVISIBLE);
                    moreButton.setImageResource(R.drawable.call_contrl_panel);
                }
            }
            if(qosPanel != null){
                if (qosPanel.isShown()) {
                    qosPanel.setVisibility(View.GONE);
                }
            }
            countdown = 3;
        }
    }

    public void onClick_more(View view) {
        LogApi.d(logTag, "ACT_CallTalkingVideo onClick_more");
        // The call_panel_selected indicator is toggled independently of the panel itself. An open
        // keypad is closed and contact info is shown again before the more-panel is toggled.
        if (signalAnimationView != null ) {
            if (signalAnimationView.isShown()) {
                signalAnimationView.setVisibility(View.INVISIBLE);
            } else {
                signalAnimationView.setVisibility(View.VISIBLE);
            }
        }
        if (dtmfPanel != null) {
            if (dtmfPanel.isShown() && contactInfo != null) {
                dtmfPanel.setVisibility(View.GONE);
                panelSelected.setVisibility(View.INVISIBLE);
                keyboardButton.setImageResource(R.drawable.call_contrl_keyboard);
                contactInfo.setVisibility(View.VISIBLE);
            }
        }

        if (panelView != null) {
            if (panelView.isShown()) {
                panelView.setVisibility(View.GONE);
                moreButton.setImageResource(R.drawable.call_contrl_panel);
            } else {
                panelView.setVisibility(View.VISIBLE);
                moreButton.setImageResource(R.drawable.call_contrl_panel_press);
            }
        }
        if (qosPanel != null) {
            if (qosPanel.isShown()) {
                qosPanel.setVisibility(View.GONE);
            }
        }
        countdown = 3;
    }

    public void onClick_sendDtmf(View v) {
        LogApi.d(logTag, "ACT_CallTalkingVideo onClick_sendDtmf");
        // Each keypad button id maps to one DTMF character. Unknown ids are ignored.
        switch (v.getId()) {
            case R.id.call_dtmf_keyboard_1:
                sendDigit(DTMF_SIGN_1);
                break;
            case R.id.call_dtmf_keyboard_2:
                sendDigit(DTMF_SIGN_2);
                break;
            case R.id.call_dtmf_keyboard_3:
                sendDigit(DTMF_SIGN_3);
                break;
            case R.id.call_dtmf_keyboard_4:
                sendDigit(DTMF_SIGN_4);
                break;
            case R.id.call_dtmf_keyboard_5:
                sendDigit(DTMF_SIGN_5);
                break;
            case R.id.call_dtmf_keyboard_6:
                sendDigit(DTMF_SIGN_6);
                break;
            case R.id.call_dtmf_keyboard_7:
                sendDigit(DTMF_SIGN_7);
                break;
            case R.id.call_dtmf_keyboard_8:
                sendDigit(DTMF_SIGN_8);
                break;
            case R.id.call_dtmf_keyboard_9:
                sendDigit(DTMF_SIGN_9);
                break;
            case R.id.call_dtmf_keyboard_0:
                sendDigit(DTMF_SIGN_0);
                break;
            case R.id.call_dtmf_keyboard_star:
                sendDigit(DTMF_SIGN_STAR);
                break;
            case R.id.call_dtmf_keyboard_sharp:
                sendDigit(DTMF_SIGN_WELL);
                break;
            default:
                break;
        }
    }

    public void onClick_speaker(View v) {
        LogApi.d(logTag, "ACT_CallTalkingVideo onClick_speaker");
        // The toggle reads AudioManager's actual speakerphone state rather than speakerOn, so it
        // follows the real route even after a headset or Bluetooth change.
        boolean turnOnSpeaker = !audioManager.isSpeakerphoneOn();
        countdown = 3;
        if (turnOnSpeaker) {
            switchToSpeaker();
        } else {
            switchToHeadset();
        }
    }

    public void onClick_switchCamera(View v) {
        LogApi.d(logTag, "ACT_CallTalkingVideo onClick_switchCamera");
        // Switching needs at least two cameras. The button is disabled until the CAMERA_SWITCHED
        // broadcast re-enables it, which prevents overlapping switches, and rotation is recomputed
        // for the newly active camera.
        if (CallApi.getCameraCount() >= 2) {
            exchangeCameraButton.setEnabled(false);
            CallApi.switchCamera();
            applyCameraRotation(CallApi.getCamera());
        }
    }

    public void onClick_talkingVideoTochat(View v) {
        // The flag must be set before startActivity, because that call triggers onPause, which
        // checks it to skip the background notification. Mute state goes through shared
        // preferences for the chat screen.
        leavingForChat = true;
        AndroidUtils.setVisibilityIfChanged(panelView, View.GONE);
        AndroidUtils.setVisibilityIfChanged(unreadBadge, View.GONE);
        AndroidUtils.setVisibilityIfChanged(unreadMoreBadge, View.GONE);
        SharedPrefsHelper.putBoolean("mute_state", muted);
        startActivity(new Intent(this, ACT_Chat.class));
    }

    /**
     * Tapping the network-signal area closes the keypad and more-panel and reveals the QoS panel.
     * Touching the QoS panel hides it again.
     */
    private final View.OnClickListener showPanelsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ((dtmfPanel != null) && dtmfPanel.isShown()) {
                dtmfPanel.setVisibility(View.GONE);
            }
            if ((panelView != null) && panelView.isShown()) {
                panelView.setVisibility(View.GONE);
            }
            if (qosPanel != null) {
                qosPanel.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Setting timer to null is how onResume recognises a cancelled timer and restarts it without
     * delay.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // Updates the call time and hides the control bars after a few idle ticks once video is shown.
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            callTimeView.setText(PhoneUtil.formatDuration(elapsedSeconds));
            if (countdown > 0) {
                --countdown;
            } else {
                // Example: with countdown at 3, ticks one to three lower it to 0, and the fourth
                // tick hides contact info and the bottom bar. That only happens if video has
                // arrived and neither the keypad nor the more-panel is open; in every case
                // countdown then returns to 3.
                if (!(dtmfPanel != null && dtmfPanel.isShown()) && !(panelView != null && panelView.isShown()) && !(countdown < 0) && videoReady) {
                    if ((contactInfo != null) && (bottomBar != null)) {
                        if (contactInfo.isShown() || bottomBar.isShown()) {
                            contactInfo.setVisibility(View.GONE);
                            bottomBar.setVisibility(View.GONE);
                            countdown = COUNT_DOWN_TIMES;
                        } else {
                            countdown = COUNT_DOWN_TIMES;
                        }
                    }
                } else {
                    countdown = COUNT_DOWN_TIMES;
                }
            }
        }
    };
    private Timer timer;
    /**
     * Always returns false, so touches still reach the surface views. With the keypad open, a
     * touch closes it only when the bottom bar is hidden; otherwise each ACTION_DOWN toggles the
     * top info and bottom bar together and resets the countdown.
     */
    private final View.OnTouchListener videoTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogApi.d(logTag, "ACT_CallTalkingVideo onClick_videoFrame");
            if ((dtmfPanel != null) && dtmfPanel.isShown()) {
                if ((bottomBar != null) && bottomBar.isShown()) {
                    return false;
                } else {
                    dtmfPanel.setVisibility(View.GONE);
                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if ((contactInfo != null) && (bottomBar != null)) {
                        if (contactInfo.isShown() && bottomBar.isShown()) {
                            contactInfo.setVisibility(View.GONE);
                            bottomBar.setVisibility(View.GONE);
                            if ((moreButton != null) &&  (signalAnimationView != null) && (panelView != null)) {
                                moreButton.setImageResource(R.drawable.call_contrl_panel);
                                signalAnimationView.setVisibility(View.INVISIBLE);
                                panelView.setVisibility(View.GONE);
                            }
                        } else {
                            contactInfo.setVisibility(View.VISIBLE);
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                    if (panelView != null) {
                        if (panelView.isShown()) {
                            panelView.setVisibility(View.GONE);
                        }
                    }
                }
                countdown = COUNT_DOWN_TIMES;
            }
            return false;
        }
    };
    /**
     * Reacts only while speakerOn is true. A plug-in event with state 1 moves audio to the headset
     * route. On unplug it returns to the speaker, unless Bluetooth is available and SCO is not yet
     * on, in which case it only logs.
     */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApi.d(logTag, "ACT_CallTalkingVideo BroadcastReceiver onReceive: receive broadcast:" + intent.getAction());
            if (speakerOn) {
                if(1 == intent.getIntExtra("state",0)){
                    LogApi.d(logTag, "ACT_CallTalkingVideo BroadcastReceiver onReceive: receive broadcast:" + intent.getAction() + "is pluuged");
                    CallApi.switchSpeakerTo(3);
                    switchToHeadset();
                }
                else {
                    LogApi.d(logTag, "ACT_CallTalkingVideo BroadcastReceiver onReceive: receive broadcast:" + intent.getAction() + "is unpluuged");
                    if(_CallApi.isBluetoothAvailable() && !audioManager.isBluetoothScoOn()){
                        LogApi.d(logTag, "headerSetStateChangeReceiver BroadcastReceiver bluetooth is open cannot setSelected(true) ");
                    }
                    else {
                        CallApi.switchSpeakerTo(1);
                        switchToSpeaker();
                    }
                }
            }
        }
    };

    private final BroadcastReceiver callStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every session receiver compares the broadcast's session with the foreground session
            // through equals and ignores the rest, so events from other calls cannot end or alter
            // this screen.
            CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
            long sessionId = callSession.getSessionId();
            int oldStatus = intent.getIntExtra("old_status", 0);
            int newStatus =intent.getIntExtra("new_status", 0);
            LogApi.d(logTag, "ACT_CallTalking receive callStatusChanged broadcast: session id: " + sessionId + " oldStatus: " + oldStatus + " newStatus: " + newStatus);
            if (!(ACT_CallTalkingVideo.this.callSession.equals(callSession))) {
                LogApi.d(logTag, "ACT_CallTalkingVideo receive callTypeChanged invild session");
                return;
            }
            // New status 0 is the only status acted on here; it is handled as the call having
            // ended.
            switch (newStatus) {
                case 0:
                    ACT_CallTalkingVideo.this.onCallEnded();
                    break;
                default:
                    break;
            }
        }
    };

    private final BroadcastReceiver videoStreamReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
            LogApi.d(logTag, "ACT_CallTalkingVideo receive remoteVideoStreamArrived broadcast sessionId: " + callSession.getSessionId());
            if (!(ACT_CallTalkingVideo.this.callSession.equals(callSession))) {
                LogApi.d(logTag, "ACT_CallTalkingVideo receive callTypeChanged invild session");
                return;
            }
            ACT_CallTalkingVideo.this.onVideoStreamArrived();
        }
    };

    private final BroadcastReceiver typeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
            long sessionId = callSession.getSessionId();
            LogApi.d(logTag, "ACT_CallTalkingVideo receive callTypeChanged broadcast sessionId: " + sessionId);
            if (!(ACT_CallTalkingVideo.this.callSession.equals(callSession))) {
                LogApi.d(logTag, "ACT_CallTalkingVideo receive callTypeChanged invild session");
                return;
            }
            switchToAudioCall(sessionId);
        }
    };

    private final BroadcastReceiver cameraStartedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
            LogApi.d(logTag, "ACT_CallTalkingVideo receive cameraStarted broadcast sessionId: " + callSession.getSessionId());
            if (!(ACT_CallTalkingVideo.this.callSession.equals(callSession))) {
                LogApi.d(logTag, "ACT_CallTalkingVideo receive callTypeChanged invild session");
                return;
            }
            // The camera may start before surfaces exist, so they are created on demand. The local
            // view is then brought in front of the remote one.
            if (localVideoView == null) {
                ensureVideoViews();
            }
            localVideoView.setVisibility(View.VISIBLE);
            videoFrame.bringChildToFront(localVideoView);
        }
    };

    private final BroadcastReceiver cameraSwitchedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
            LogApi.d(logTag, "ACT_CallTalkingVideo receive cameraSwitched broadcast sessionId: " + callSession.getSessionId());
            if (!(ACT_CallTalkingVideo.this.callSession.equals(callSession))) {
                LogApi.d(logTag, "ACT_CallTalkingVideo receive callTypeChanged invild session");
                return;
            }
            // Hides and re-shows the local surface after the switch, re-enables the button that
            // onClick_switchCamera disabled, and raises the local view above the remote one.
            localVideoView.setVisibility(View.GONE);
            localVideoView.setVisibility(View.VISIBLE);
            exchangeCameraButton.setEnabled(true);
            videoFrame.bringChildToFront(localVideoView);
        }
    };

    private final BroadcastReceiver qosReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long sessionId =((CallSession) intent.getSerializableExtra("call_session")).getSessionId();
            // When the extra is missing, quality defaults to 1, which selects the normal signal
            // animation.
            int quality = intent.getIntExtra("call_qos", 1);
            onQualityChanged(sessionId, quality);
        }
    };

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A message counts only when this activity is running and the sender's number matches
            // the call peer according to AndroidUtils.compareNumbers. Both unread badges are then
            // shown.
            if (AndroidUtils.isActivityRunning(ACT_CallTalkingVideo.this, ACT_CallTalkingVideo.class.getName())) {
                LogApi.d(logTag, "messageReceiver onReceive()");
                Message message = (Message) intent.getSerializableExtra("message");
                if (message != null) {
                    String number = String.valueOf(ACT_CallTalkingVideo.this.callSession.getPeer().getNumber());
                    String msgNumber = message.getPeer().getNumber();
                    LogApi.d(logTag, "messageReceiver onReceive() msgId:" + message.getKeyId() + ",number:" + message.getPeer().getNumber() + ",currNumber:" + number);
                    if (AndroidUtils.compareNumbers(msgNumber, number)) {
                        AndroidUtils.setVisibilityIfChanged(unreadMoreBadge, View.VISIBLE);
                        AndroidUtils.setVisibilityIfChanged(unreadBadge, View.VISIBLE);
                    }
                }
            }
        }
    };

    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // State 1 equals AudioManager.SCO_AUDIO_STATE_CONNECTED. Any other state is treated as
            // disconnected, and audio goes back to the speaker only if speakerOn is set but the
            // speakerphone is actually off.
            int scoState = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", 0);
            LogApi.d(logTag, "bluetoothStateChangeReciever:" + scoState);
            if (scoState == 1) {
                LogApi.d(logTag, "bluetoothStateChangeReciever:BLUETOOTH_STATE_CONNECTED");
                switchToHeadset();
            } else {
                LogApi.d(logTag, "bluetoothStateChangeReciever:BLUETOOTH_STATE_DISCONNECTED");
                if (speakerOn && !audioManager.isSpeakerphoneOn()) {
                    CallApi.switchSpeakerTo(1);
                    switchToSpeaker();
                }
            }
        }
    };

    /**
     * Must mirror registerReceivers exactly. The headset and Bluetooth receivers are system
     * registrations, and the rest are local broadcasts on the application context.
     */
    private void unregisterReceivers() {
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(bluetoothStateReceiver);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(callStatusReceiver);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(videoStreamReceiver);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(typeChangedReceiver);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(cameraSwitchedReceiver);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(cameraStartedReceiver);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(qosReceiver);
    }

    private void registerReceivers() {
        registerReceiver(headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
        registerReceiver(bluetoothStateReceiver, new IntentFilter("android.media.SCO_AUDIO_STATE_CHANGED"));
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(callStatusReceiver,
                new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(videoStreamReceiver,
                new IntentFilter("com.huawei.rcs.call.VIDEO_STREAM_ARRIVED"));
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(typeChangedReceiver,
                new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(cameraSwitchedReceiver,
                new IntentFilter("com.huawei.rcs.call.CAMERA_SWITCHED"));
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(cameraStartedReceiver,
                new IntentFilter("com.huawei.rcs.call.CAMERA_STARTED"));
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(qosReceiver,
                new IntentFilter("com.huawei.rcs.call.QOS_REPORT"));
    }

    /**
     * removeWindowView only removes views tagged with a Boolean by addWindows or initQosPanel. The
     * camera bar is removed under the same two-camera condition under which it was added.
     */
    private void removeWindows() {
        removeWindowView(topBar);
        removeWindowView(bottomBar);
        removeWindowView(dtmfPanel);
        removeWindowView(qosPanel);
        removeWindowView(panelView);
        if (CallApi.getCameraCount() >= 2) {
            removeWindowView(exchangeCameraBar);
        }
    }

    private void notifyInBackground() {
        int icon = R.drawable.im_notification_icon;
        // A peer number replaces an empty or "unknown" display name. The notification's tap intent
        // reopens this activity.
        String name = callSession.getPeer().getName();
        if (TextUtils.isEmpty(name) || name.equals(getResources().getString(R.string.unknow))) {
            name = callSession.getPeer().getNumber();
        }
        String line1 = getString(R.string.im_back_to_video_call);
        Intent intent = new Intent(this, ACT_CallTalkingVideo.class);
        PhoneUtil.showNotification(getApplicationContext(), intent, icon, line1, "");
    }

    /**
     * Used after the call ends. The bars are forced visible, overlays are closed, the running time
     * is replaced with the end-time label, and the buttons are dimmed to alpha 0x4d (77 of 255,
     * about 30% opaque) and made unclickable.
     */
    private void disableControls() {
        ImageButton enableCam = (ImageButton) exchangeCameraBar.findViewById(R.id.exchange_camera_btn);
        ImageButton end = (ImageButton) bottomBar.findViewById(R.id.call_video_control_end);

        contactInfo.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        dtmfPanel.setVisibility(View.GONE);
        panelView.setVisibility(View.GONE);
        localViewFrame.setVisibility(View.GONE);

        contactNameView.setTextColor(getResources().getColor(R.color.color_11));
        callTimeView.setTextColor(getResources().getColor(R.color.color_11));
        callTimeView.setVisibility(View.GONE);
        endTimeView.setVisibility(View.VISIBLE);

        enableCam.getBackground().setAlpha(0x4d);
        enableCam.setClickable(false);
        end.setAlpha(0x4d);
        end.setClickable(false);
        speakerButton.setAlpha(0x4d);
        speakerButton.setClickable(false);
        keyboardButton.setAlpha(0x4d);
        keyboardButton.setClickable(false);
        moreButton.setAlpha(0x4d);
        moreButton.setClickable(false);
    }

    private void showLocalView() {
        // Which container is resized depends on the video frame's state. If the local stream is in
        // the top container, it returns to the small preview, or fills the parent when the frame
        // reports a changed layout; otherwise the remote container is set to fill.
        if (videoFrame.isTopLocalShow()) {
            if (!videoFrame.isLayoutChanged()) {
                videoFrame.getmLocalFrame().updateViewLayout(videoFrame.getmTopLocalContainer(), localLayoutParams);
            } else {
                videoFrame.getmLocalFrame().updateViewLayout(videoFrame.getmTopLocalContainer(), fullLayoutParams);
            }
        } else {
            videoFrame.getmRemoteFrame().updateViewLayout(videoFrame.getmRemoteContainer(), fullLayoutParams);
        }
        localViewFrame.setBackgroundResource(R.drawable.local_view_fram);
        localViewFrame.setEnabled(true);
    }

    private void hideLocalView() {
        // The preview is hidden by shrinking the active container to the 1x1 px params rather than
        // changing visibility. The cleared background marks the hidden state for the click
        // handlers.
        if (videoFrame.isTopLocalShow()) {
            videoFrame.getmLocalFrame().updateViewLayout(videoFrame.getmTopLocalContainer(), hiddenLayoutParams);
        } else {
            videoFrame.getmRemoteFrame().updateViewLayout(videoFrame.getmRemoteContainer(), hiddenLayoutParams);
        }
        localViewFrame.setBackgroundDrawable(null);
        localViewFrame.setEnabled(false);
    }

    private void switchToHeadset() {
        if (speakerSelected != null) {
            speakerSelected.setVisibility(View.INVISIBLE);
        }
        if (speakerButton != null) {
            speakerButton.setImageResource(R.drawable.call_contrl_speaker);
        }

        speakerOn = false;
        // The flag is cleared first, so the headset receiver ignores later plug events until the
        // speaker is chosen again.
        if(_CallApi.isBluetoothAvailable() && !audioManager.isBluetoothScoOn()){
            CallApi.switchSpeakerTo(2); //bluetooth
        } else {
            CallApi.switchSpeakerTo(3); //headset
        }
    }

    private void switchToSpeaker() {
        if (speakerSelected != null) {
            speakerSelected.setVisibility(View.VISIBLE);
        }
        if (speakerButton != null) {
            speakerButton.setImageResource(R.drawable.call_contrl_speaker_press);
        }

        speakerOn = true;
        // Turns Bluetooth SCO off before routing to the loudspeaker, so audio does not stay on a
        // connected Bluetooth device.
        _CallApi.turnBluetoothSco(false);
        CallApi.switchSpeakerTo(1);
    }

    private void onOrientationChanged2(int orientation) {
        int newdisplayRotation = 0;
        // Example: with lastOrientation 270 and a reading of 100, the difference of 170 passes the
        // test and lastOrientation becomes 100. Since |100−90| = 10 is within 45, the new rotation
        // is 1. Angles below 45 or above 315 leave it at 0.
        if (Math.abs(orientation - lastOrientation) >= ORIENTATION_HYSTERESIS) {
            lastOrientation = orientation;
            if ((orientation >= ORIENTATION_HYSTERESIS) && (360 - orientation >= ORIENTATION_HYSTERESIS)) {
                if (Math.abs(orientation - 90) <= ORIENTATION_HYSTERESIS) {
                    newdisplayRotation = 1;
                } else if ((Math.abs(orientation - 180)) <= ORIENTATION_HYSTERESIS) {
                    newdisplayRotation = 2;
                } else if ((Math.abs(orientation - 270)) <= ORIENTATION_HYSTERESIS) {
                    newdisplayRotation = 3;
                } else {
                    LogApi.e("V2OIP", "orientationChanged get wrong orientation:" + orientation
                            + ", getCameraOrientation with default displayRotation 0");
                    displayRotation = 0;
                }
            }
            // The camera is reconfigured only when the rotation index actually changes, which
            // avoids repeated library calls while the device wobbles.
            if (displayRotation != newdisplayRotation) {
                displayRotation = newdisplayRotation;
                CallApi.setCameraRotate(cameraRotation(displayRotation));
            }
        }
    }

    /**
     * Combines the library's current camera rotation with the display rotation. The result is
     * added for camera index 0 when two cameras exist, and subtracted otherwise.
     */
    private int cameraRotation(int displatyRot) {
        int orientation;
        int degrees = 0;
        boolean mirror;

        if (CallApi.getCameraCount() < 2) {
            LogApi.d("V2OIP", "getCameraOrientation getCameraCount " + CallApi.getCameraCount());
            mirror = false;
        } else {
            mirror = (CallApi.getCamera() == 0);
        }

        orientation = CallApi.getCameraRotate();
        switch (displatyRot) {
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 270;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 90;
                break;
            default:
                degrees = 0;
                LogApi.e("V2OIP", "getCameraOrientation wrong displayRotation " + displatyRot);
        }
        // The render rotation is set as a side effect on every call, before the camera value is
        // computed.
        CallApi.setVideoRenderRotate(degrees);

        // degrees translated: 0 => 0, 1 => 270, 2 => 180, 3 => 90

        if (mirror) {
            // Example: a camera rotation of 90 and display index 1 (270 degrees) give (90+270)%360
            // = 0 on the mirrored path and (90−270+360)%360 = 180 otherwise. Adding 360 keeps the
            // remainder non-negative.
            orientation = (orientation + degrees) % 360;
        } else {
            orientation = (orientation - degrees + 360) % 360;
        }
        return orientation;
    }

    private WindowManager.LayoutParams newWindowParams() {
        // The default constructor leaves width as MATCH_PARENT, so windows that never set a width
        // span the screen. Not-focusable plus not-touch-modal lets touches outside the small
        // window reach the video surfaces behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        return params;
    }

    /**
     * Creates window parameters for the bottom control bar window.
     */
    private WindowManager.LayoutParams bottomWindowParams() {
        WindowManager.LayoutParams bottomParams = newWindowParams();
        bottomParams.gravity = Gravity.BOTTOM;
        bottomParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        return bottomParams;
    }
    /**
     * Creates window parameters for the top control bar window.
     */
    private WindowManager.LayoutParams topWindowParams() {
        WindowManager.LayoutParams topParams = newWindowParams();
        topParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        topParams.gravity = Gravity.TOP;

        return topParams;
    }

    /**
     * Creates window parameters for the qos window.
     */
    private WindowManager.LayoutParams qosWindowParams() {
        WindowManager.LayoutParams qosParams = newWindowParams();
        qosParams.gravity = Gravity.TOP;
        // This offset is in raw pixels, not dp, so the gap below the top changes with screen
        // density.
        qosParams.y = 32;
        qosParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        return qosParams;
    }

    /**
     * Creates window parameters for the keyboard window.
     */
    private WindowManager.LayoutParams dtmfWindowParams() {
        WindowManager.LayoutParams dtmfParams = newWindowParams();
        int statusBarHeight = AndroidUtils.getStatusBarHeight(getApplicationContext());
        WindowManager windowManager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Example: on a 1920 px screen with a 72 px status bar at density 3, 222 dp is 666 px, so
        // the keypad gets 1920−72−666 = 1182 px. It sits 369 px (123 dp) above the bottom, above
        // the bottom bar.
        int maxDialPadHeight = outMetrics.heightPixels - statusBarHeight - AndroidUtils.dpToPx(getApplicationContext(), 222);
        dtmfParams.height = maxDialPadHeight;
        dtmfParams.gravity = Gravity.BOTTOM;
        dtmfParams.y = AndroidUtils.dpToPx(getApplicationContext(), 123);

        return dtmfParams;
    }

    /**
     * Creates window parameters for the panel window.
     */
    private WindowManager.LayoutParams panelWindowParams() {
        WindowManager.LayoutParams panelParams = newWindowParams();
        // The panel is 180 dp tall and raised 120 dp from the bottom edge, so it sits just above
        // the bottom bar.
        panelParams.height = AndroidUtils.dpToPx(getApplicationContext(), 180);
        panelParams.gravity = Gravity.BOTTOM;
        panelParams.y = AndroidUtils.dpToPx(getApplicationContext(), 120);

        return panelParams;
    }

    /**
     * Creates window parameters for the camera switch window.
     */
    private WindowManager.LayoutParams exchangeWindowParams() {
        // Built directly instead of through newWindowParams so both dimensions wrap the button. It
        // is anchored top-right, 42 dp down.
        WindowManager.LayoutParams exchangeParams = new WindowManager.LayoutParams();
        exchangeParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        exchangeParams.format = PixelFormat.RGBA_8888;
        exchangeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        exchangeParams.y = AndroidUtils.dpToPx(getApplicationContext(), 42);
        exchangeParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        exchangeParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        exchangeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return exchangeParams;
    }



    /**
     * Passes the session id, the unread badge visibility and the mute state to the audio call
     * screen, then finishes this one, so the onDestroy cleanup runs.
     */
    private void switchToAudioCall(long sessionId) {
        Toast.makeText(getApplicationContext(), (int) R.string.peer_switch_to_audio, Toast.LENGTH_LONG).show();

        Intent intent = new Intent(this, ACT_CallTalking.class);
        intent.putExtra("session_id",sessionId);
        intent.putExtra("talking_chat_unread_more", unreadMoreBadge.getVisibility());
        intent.putExtra("mute_state", muted);
        startActivity(intent);
        finish();
    }

    private void onQualityChanged(long sessionId, int quality) {
        LogApi.d(logTag, "ACT_CallTalkingVideo onNetworkQualityNotification: quality: " + quality + "sessionId: " + sessionId);
            // The QoS text is refreshed on the calling thread, and only once initQosPanel has
            // created the holder. The signal icon change is posted to the UI handler.
            if (qosViews != null) {
                updateQosInfo(sessionId);
            }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Quality 0, 1 and 2 select the good, normal and bad animations. Any other value
                // keeps the current background but still restarts its animation.
                switch (quality) {
                    case 0:
                        signalView.setBackgroundResource(R.drawable.call_signal_good_animation);
                        break;
                    case 1:
                        signalView.setBackgroundResource(R.drawable.call_signal_normal_animation);
                        break;
                    case 2:
                        signalView.setBackgroundResource(R.drawable.call_signal_bad_animation);
                        break;
                    default:
                        break;
                }
                signalAnimation = (AnimationDrawable) signalView.getBackground();
                signalAnimation.start();
            }
        });
    }

    private void removeWindowView(ViewGroup view) {
        // A Boolean tag marks views attached through the WindowManager; after removal the tag
        // becomes false. Null or untagged views are skipped.
        if ((view != null) && (view.getTag() != null) && (view.getTag() instanceof Boolean)) {
            WindowManager wndMgr = getWindowManager();
            wndMgr.removeView(view);
            view.setTag(false);
        }
    }

    private void sendDigit(String digit) {
        // Digits are neither recorded nor sent while the session id is -1. Example: pressing 1 and
        // then # makes the keypad field show "1#".
        if (-1L != callSession.getSessionId()) {
            if (dtmfBuffer == null) {
                dtmfBuffer = new StringBuffer(digit);
            } else {
                dtmfBuffer.append(digit);
            }
            dtmfNumberView.setText(dtmfBuffer);
            callSession.sendDtmf(digit);
        }
    }

    private void addWindows() {
        WindowManager wndMgr = getWindowManager();
        // Every view added here was inflated without a parent in initViews, so each becomes its
        // own window. The tags set afterwards let removeWindowView detach them later.
        wndMgr.addView(topBar, topWindowParams());
        wndMgr.addView(bottomBar, bottomWindowParams());
        wndMgr.addView(dtmfPanel, dtmfWindowParams());
        wndMgr.addView(qosPanel, qosWindowParams());
        wndMgr.addView(panelView, panelWindowParams());
        if (CallApi.getCameraCount() >= 2) {
            wndMgr.addView(exchangeCameraBar, exchangeWindowParams());
            exchangeCameraBar.setTag(true);
        }

        localViewFrame.setTag(true);
        topBar.setTag(true);
        bottomBar.setTag(true);
        dtmfPanel.setTag(true);
        panelView.setTag(true);
    }

    private void readIntentExtras() {
        // Missing extras fall back to not muted and visibility 8 (View.GONE), matching the field
        // defaults.
        muted = getIntent().getBooleanExtra("mute_state", false);
        unreadMore = getIntent().getIntExtra("talking_chat_unread_more", 8);
    }

    private void initLocalFrame() {
        localViewFrame = (ViewGroup) findViewById(R.id.local_viewframe_id);
    }

    private void initBottomBar() {
        bottomBar = (ViewGroup) getLayoutInflater().inflate(R.layout.call_video_bottom_portrait_bar, null);
        speakerButton = (ImageButton) bottomBar.findViewById(R.id.call_video_control_speaker);
        keyboardButton = (ImageButton) bottomBar.findViewById(R.id.call_video_control_keyboard);
        moreButton = (ImageButton) bottomBar.findViewById(R.id.call_video_control_more);
        unreadMoreBadge = (ImageView) bottomBar.findViewById(R.id.video_talking_chat_unread_more);
        // unreadMore is a View visibility constant and is applied directly.
        AndroidUtils.setVisibilityIfChanged(unreadMoreBadge, unreadMore);

        keyboardButton.setClickable(true);
        moreButton.setClickable(true);

        speakerSelected = (ImageView) bottomBar.findViewById(R.id.call_speaker_selected);
        panelSelected = (ImageView) bottomBar.findViewById(R.id.call_keyboard_selected);
        signalAnimationView = (ImageView)bottomBar.findViewById(R.id.call_panel_selected);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Speaker state is taken from the real audio route rather than assumed, and speakerOn is
        // synced to it.
        if (audioManager.isSpeakerphoneOn()) {
            speakerButton.setImageResource(R.drawable.call_contrl_speaker_press);
            speakerSelected.setVisibility(View.VISIBLE);
            speakerOn = true;
        } else {
            speakerButton.setImageResource(R.drawable.call_contrl_speaker);
            speakerOn = false;
        }
    }

    private void initDtmfPanel() {
        dtmfPanel = (ViewGroup) getLayoutInflater().inflate(R.layout.call_video_dtmf, null);
        dtmfNumberView = (TextView) dtmfPanel.findViewById(R.id.call_dtmf_number_entered);
    }

    private void initPanel() {
        panelView = (ViewGroup) getLayoutInflater().inflate(R.layout.call_video_panel_portrait, null);
        muteButton = (ImageButton) panelView.findViewById(R.id.call_panel_mute);
        unreadBadge = (ImageView) panelView.findViewById(R.id.video_talking_chat_unread);
        AndroidUtils.setVisibilityIfChanged(unreadBadge, unreadMore);
        // Disables the contact entry in the panel on one specific device model, compared
        // case-insensitively.
        if (Build.MODEL.equalsIgnoreCase(deviceModel)) {
            (panelView.findViewById(R.id.call_panel_contact)).setEnabled(false);
        }
    }

    private void initPanelSizes() {
        // Size of the local video preview in pixels, 120 by 160 dp, which becomes
        // localLayoutParams.
        panelWidth = AndroidUtils.dpToPx(this.getApplicationContext(), 120);
        panelHeight = AndroidUtils.dpToPx(this.getApplicationContext(), 160);
    }

    private void initLayoutParams() {
        localLayoutParams = createLocalLayoutParams(panelWidth, panelHeight);
        // A 1x1 px box at the preview's bottom-right position. hideLocalView uses it to collapse
        // the preview without removing the surface.
        hiddenLayoutParams = createLocalLayoutParams(1, 1);
        fullLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    private void initMuteState() {
        // Only the muted icon needs setting, because the layout's default icon already shows the
        // unmuted state.
        if (muted) {
            muteButton.setImageResource(R.drawable.call_panel_mute_press);
        }
    }

    private RelativeLayout.LayoutParams createLocalLayoutParams(int width, int height) {
        RelativeLayout.LayoutParams localParams = new RelativeLayout.LayoutParams(
                width,height);
        // Pins the preview to the bottom-right corner, inset by the margins defined in the
        // dimension resources.
        localParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        localParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        localParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.video_call_local_marginBottom);
        localParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.video_call_local_marginRight);
        return localParams;
    }

    private void initTopBar() {
        topBar = (ViewGroup)getLayoutInflater().inflate(R.layout.call_video_top_portrait_bar, null);
        exchangeCameraBar = (ViewGroup)getLayoutInflater().inflate(R.layout.video_call_land_exchange_camera, null);
        exchangeCameraButton = (ImageButton)exchangeCameraBar.findViewById(R.id.exchange_camera_btn);
        callTimeView = (TextView)topBar.findViewById(R.id.call_call_time);
        endTimeView = (TextView)topBar.findViewById(R.id.call_time_end);
        contactInfo = (ViewGroup)topBar.findViewById(R.id.call_contact_info);
        signalView = (ImageView)topBar.findViewById(R.id.call_network_sign);
        signalView.setBackgroundResource(R.drawable.call_signal_normal_animation);
        signalAnimation = (AnimationDrawable) signalView.getBackground();
        topBar.findViewById(R.id.call_network_section).setOnClickListener(showPanelsListener);
        signalView.setOnClickListener(showPanelsListener);
        contactNameView = (TextView)topBar.findViewById(R.id.call_contact_name);

        // getOccurDate is in milliseconds, so the difference is divided by 1000. Example: a call
        // that began 95,000 ms ago shows 95 seconds.
        int elapsedSeconds = (int) ((System.currentTimeMillis() - callSession .getOccurDate()) / 1000L);
        callTimeView.setText(PhoneUtil.formatDuration(elapsedSeconds));
        String name = callSession.getPeer().getName();

        // Conference calls get a fixed label. For other calls the peer name is used only when it
        // is non-empty; otherwise the layout's default text stays.
        if (callSession.isConf()) {
            contactNameView.setText(getString(R.string.lb_conf));
        } else if (!TextUtils.isEmpty(name)) {
            contactNameView.setText(name);
        }
    }

    private void initQosPanel() {
        // Inflation and view lookup happen only once, so repeated calls just refresh the values
        // and the tag.
        if (qosPanel == null) {
            qosPanel = (ViewGroup)getLayoutInflater().inflate(R.layout.call_qos_info, null);
        }
        if (qosViews == null) {
            qosViews = new QosViews();
            qosViews.qosTitle = (TextView) qosPanel.findViewById(R.id.call_qos_title);
            qosViews.delay = (TextView) qosPanel.findViewById(R.id.call_qos_delay);
            qosViews.jitter = (TextView) qosPanel.findViewById(R.id.call_qos_jitter);
            qosViews.lostRatio = (TextView) qosPanel.findViewById(R.id.call_qos_lost);
            qosViews.sendBitrate = (TextView) qosPanel.findViewById(R.id.call_qos_sendbitrate);
            qosViews.recvBitrate = (TextView) qosPanel.findViewById(R.id.call_qos_recvbitrate);
            qosViews.lostDetail = (TextView) qosPanel.findViewById(R.id.call_qos_lostdetail);

            qosExtend = (ViewGroup) qosPanel.findViewById(R.id.call_qos_video_extend);
            // The extended block with image size and frame rates is always shown on this video
            // screen.
            qosExtend.setVisibility(View.VISIBLE);
            qosViews.imageSize = (TextView) qosPanel.findViewById(R.id.call_qos_imagesize);
            qosViews.sendFrameRate = (TextView) qosPanel.findViewById(R.id.call_qos_sendframerate);
            qosViews.recvFrameRate = (TextView) qosPanel.findViewById(R.id.call_qos_recvframerate);
            qosPanel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    qosPanel.setVisibility(View.GONE);
                    return false;
                }
            });
        }

        updateQosInfo(callSession.getSessionId());
        // The Boolean tag lets removeWindowView detach the QoS window in onDestroy.
        qosPanel.setTag(true);
    }

    private void updateQosInfo(long sessionId) {
        String kbps = getResources().getString(R.string.call_talk_kbps);
        String fps = getResources().getString(R.string.call_talk_fps);
        String ms = getResources().getString(R.string.call_talk_ms);

        int extend[] = new int[8];
        // Fills the eight-slot array with extended parameters. Slot 0 selects the title, slots 1
        // to 5 form the loss detail, and slots 6 and 7 are added to the send and receive bitrates.
        _CallApi.getExtendPara(callSession.getSessionId(), 1, extend);
        VideoQosInfo vqi = callSession.getVideoQos();
        // Without video QoS data only the title is updated, and the value fields keep their
        // previous text.
        if (vqi == null) {
            setQosTitle(extend[0]);
            return;
        }
        // A zero delay or jitter is shown as "---" rather than "0 ms".
        if (vqi.getDelay() == 0) {
            qosViews.delay.setText("---");
        } else {
            qosViews.delay.setText(new StringBuffer("").append(vqi.getDelay()).append(ms));
        }

        if (vqi.getJitter() == 0) {
            qosViews.jitter.setText("---");
        } else {
            qosViews.jitter.setText(new StringBuffer("").append(vqi.getJitter()).append(ms));
        }

        double val;
        // The raw loss ratio is in hundredths of a percent. Example: 250 becomes 2.50 and is shown
        // as "2.50%".
        val = ((double) vqi.getLostRatio()) / 100;
        qosViews.lostRatio.setText(String.format("%.2f", val) + "%");

        // Joins the two getCallvideoInfo values with " x " to fill the image-size field.
        qosViews.imageSize.setText(new StringBuffer("").append(callSession.getCallvideoInfo(26)).append(" x ").append(callSession.getCallvideoInfo(27)));
        qosViews.sendFrameRate.setText(new StringBuffer("").append(vqi.getSendFramRate()).append(fps));
        qosViews.recvFrameRate.setText(new StringBuffer("").append(vqi.getRecvFramRate()).append(fps));

        // Bitrates are divided by 1024 and shown to two decimals, with the matching extend slot
        // appended after a plus. Example: 2048 and 512 give "2.00+0.50" followed by the kbps text.
        val = ((double) (vqi.getSendBitRate())) / 1024;
        StringBuffer sb = new StringBuffer(String.format("%.2f", val));
        val = ((double) (extend[6])) / 1024;
        sb.append("+").append(String.format("%.2f", val)).append(kbps);
        qosViews.sendBitrate.setText(sb);

        val = ((double) (vqi.getRecvBitRate())) / 1024;
        sb = new StringBuffer(String.format("%.2f", val));
        val = ((double) (extend[7])) / 1024;
        sb.append("+").append(String.format("%.2f", val)).append(kbps);
        qosViews.recvBitrate.setText(sb);

        // Under the hundredths scaling, 10000 is 100.00%. Loss detail appears only below that
        // value.
        if (vqi.getLostRatio() < 10000) {
            sb = new StringBuffer("").append(extend[1]).append(" (").append(extend[2]).append(" ").append(extend[3]).append(" ").append(extend[4]).append(") - ").append(extend[5]);
            qosViews.lostDetail.setText(sb);
        } else {
            qosViews.lostDetail.setText("---");
        }

        setQosTitle(extend[0]);
    }

    /**
     * Holds references to the QoS text fields, looked up once in initQosPanel, so updateQosInfo
     * does not repeat findViewById on every report.
     */
    class QosViews{
        TextView qosTitle;
        TextView delay;
        TextView jitter;
        TextView lostRatio;
        TextView imageSize;
        TextView sendFrameRate;
        TextView recvFrameRate;
        TextView sendBitrate;
        TextView recvBitrate;
        TextView lostDetail;
    }
    private QosViews qosViews;

    private void setQosTitle(int type) {
        // Types 1, 2 and 3 choose three specific titles; any other value, including 0, shows the
        // generic QoS title.
        switch (type){
            case 1:
                qosViews.qosTitle.setText(R.string.call_talk_qos_p2p);
                break;
            case 2:
                qosViews.qosTitle.setText(R.string.call_talk_qos_p2n);
                break;
            case 3:
                qosViews.qosTitle.setText(R.string.call_talk_qos_n2n);
                break;
            default:
                qosViews.qosTitle.setText(R.string.call_talk_qos);
                break;
        }
    }

    private void initViews() {
        // The order matters. The bars and panels must be inflated before initMuteState and
        // addWindows use them, and initQosPanel must create qosPanel before addWindows attaches
        // it.
        initTopBar();
        initBottomBar();
        initDtmfPanel();
        initPanel();
        initLocalFrame();
        initMuteState();
        initQosPanel();
        addWindows();
    }

    private void onCallEnded() {
        boolean eliminateRatio;

        // Clears the shared flags saying a chat is open during a call before anything else, so
        // other screens no longer see this call as active.
        SharedPrefsHelper.putBoolean("is_chating_on_call", false);
        SharedPrefsHelper.putBoolean("is_chating_on_video_call", false);
        CallUtil.saveCurrentCallNumber();
        eliminateRatio = CallUtil.isRatioWithinRange(ELIMINATE_RATIO_VALUE, ELIMINATE_RATIO_VALUE);
        // When the range check passes, the termination tip with the current call time text is
        // shown and finish is requested. The greyed-out controls and the delayed finish follow in
        // every case.
        if (eliminateRatio) {
            CallUtil.showCallTerminateTipWithDuration(this, this.callSession.getPeer().getNumber(), callTimeView.getText(),
                    10);
            finish();
        }
        disableControls();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, CONTROLLER_VIEW_DISAPPEAR_TIME);
    }

    private void onVideoStreamArrived() {
        // Set before posting, so auto-hiding by tickRunnable can start on the next tick.
        videoReady = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ((contactInfo!=null) && contactInfo.isShown()) {
                    contactInfo.setVisibility(View.GONE);
                }
                if ((bottomBar!=null) && bottomBar.isShown()) {
                    bottomBar.setVisibility(View.GONE);
                }
                if ((dtmfPanel!=null) && dtmfPanel.isShown()) {
                    dtmfPanel.setVisibility(View.GONE);
                }
                if ((panelView!=null) && panelView.isShown()) {
                    panelView.setVisibility(View.GONE);
                }
                if (localViewFrame != null) {
                    localViewFrame.setVisibility(View.VISIBLE);
                }
                if (videoFrame == null) {
                    ensureVideoViews();
                }
                // Once the remote stream appears, the local container shrinks from full screen to
                // the small bottom-right preview.
                videoFrame.getmLocalFrame().updateViewLayout(videoFrame.getmTopLocalContainer(), localLayoutParams);
            }
        });
    }

    /**
     * Can be called again safely: each part is created only if missing. A new local surface starts
     * full-screen until remote video arrives.
     */
    private void ensureVideoViews() {
        if (videoFrame == null) {
            videoFrame = (RCSVideoViewNew) findViewById(R.id.call_video_frame);
            videoFrame.setBackgroundColor(Color.BLACK);
        }
        if (remoteVideoView == null) {
            remoteVideoView = CallApi.createRemoteVideoView(getApplicationContext());
            remoteVideoView.setVisibility(View.VISIBLE);
            remoteVideoView.setOnTouchListener(videoTouchListener);
            videoFrame.setRemotSurfaceView(remoteVideoView);
        }

        if (localVideoView == null) {
            localVideoView = CallApi.createLocalVideoView(getApplicationContext());
            localVideoView.setVisibility(View.VISIBLE);
            localVideoView.setOnTouchListener(videoTouchListener);
            videoFrame.setLocalSurfaceView(localVideoView);
            videoFrame.getmLocalFrame().updateViewLayout(videoFrame.getmTopLocalContainer(), fullLayoutParams);
        }
    }

    private void releaseVideoViews() {
        // Each surface is hidden, detached from the frame and handed back to the library. The
        // fields are then nulled so the onStart and onStop checks skip the video window calls.
        if (localVideoView != null) {
            localVideoView.setVisibility(View.GONE);
            videoFrame.removeView(localVideoView);
            CallApi.deleteLocalVideoView(localVideoView);
            localVideoView = null;
        }
        if (remoteVideoView != null) {
            remoteVideoView.setVisibility(View.GONE);
            videoFrame.removeView(remoteVideoView);
            CallApi.deleteRemoteVideoView(remoteVideoView);
            remoteVideoView = null;
        }
    }

    private TimerTask timerTask = null;
    private void startTimer(int delay) {
        if (timer == null) {
            timer = new Timer();
        }
        // Cancelling the previous task keeps a single ticking task. The elapsed time is recomputed
        // from the session start, so time spent paused is not lost.
        if (timerTask != null) {
            timerTask.cancel();
        }
        elapsedSeconds = (int) ((System.currentTimeMillis() - callSession.getOccurDate()) / 1000L);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                ++elapsedSeconds;
                handler.post(tickRunnable);
            }
        };
        // Runs on the timer's own thread, so the task only increments the counter and leaves all
        // view changes to tickRunnable on the UI handler.
        timer.schedule(timerTask, delay, 1000L);
    }

    private void applyCameraRotation(int incomingRotation) {
        // The result of CallUtil.calculateRotation, given the current camera rotation and the
        // requested index, becomes the new camera rotation.
        int result = CallUtil.calculateRotation(this, CallApi.getCameraRotate(), incomingRotation);
        CallApi.setCameraRotate(result);
    }



}
