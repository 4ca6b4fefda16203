/*
 * Incoming-call screen that shows the caller and sends the user's answer or rejection to the
 * CallSession. onCreate looks up the session by the id read from the intent, finishes at once if
 * there is none, and otherwise binds the views and registers a local broadcast receiver for call
 * status changes. The answer and reject buttons disable their own button group and call accept or
 * terminate; moving on is left to the receiver. On status 4 the receiver opens the audio or video
 * talking screen. On status 0 it posts a missed-call notification, and in both cases it closes
 * this screen. Pausing without finishing posts an ongoing incoming-call notification.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import by.pribevia.maxiphone.android.util.PhoneUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

/**
 * @ClassName ACT_CallIncoming 来电显示界面，处理用户接听或拒绝通话事件
 */
public class ACT_CallIncoming extends ACT_CallInintial {

    private static int videoCallType = 1;
    private static int audioCallType = 0;
    private ViewGroup videoBottomGroup;
    private ViewGroup audioBottomGroup;
    /**
     * Kept in a final field so the same instance is registered in onCreate and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession session = (CallSession) intent.getSerializableExtra("call_session");
            // A broadcast with no status extra reads as 0, which the switch treats as the call
            // ending.
            int newStatus = intent.getIntExtra("new_status", 0);
            
            LogApi.d("V2OIP", "ACT_CallIncoming receive callStatusChanged broadcast: session id: " + sessionId + "newStatus: "
                    + newStatus);
            // Only broadcasts for this screen's own session are handled; callSession is non-null
            // here because the receiver is registered only after the lookup succeeds.
            if (callSession.equals(session)) {
                switch (newStatus) {
                // Call established.
                case 4:
                    Intent intent2 = new Intent();
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Type 0 opens the audio talking screen; every other type opens the video one.
                    if (session.getType() == 0)
                        intent2.setClass(ACT_CallIncoming.this, ACT_CallTalking.class);
                    else
                        intent2.setClass(ACT_CallIncoming.this, ACT_CallTalkingVideo.class);
                    // The talking screen receives the session id, not the session object.
                    intent2.putExtra("session_id", session.getSessionId());
                    
                    startActivity(intent2);
                    stopAnimations();
                    ACT_CallIncoming.this.finish();
                    break;

                // Call ended before being answered.
                case 0:
                    // Removes the notification with id Integer.MIN_VALUE before the missed-call
                    // notification is posted.
                    PhoneUtil.cancelNotification(ACT_CallIncoming.this, Integer.MIN_VALUE);
                    showMissedCallNotification();
                    stopAnimations();
                    ACT_CallIncoming.this.finish();
                    break;
                }
            }
        }
    };
    /**
     * Description: 禁用当前来电类型对应的接听和拒绝按钮
     */
    private void showContactInfo() {
        if (callSession == null) {
            return;
        }
        
        // Type 1 disables the three buttons of the video group and type 0 the two of the audio
        // group, so the user cannot press again while accept or terminate is pending; other types
        // disable nothing.
        if (callSession.getType() == 1) {
            videoBottomGroup.findViewById(R.id.call_video_btn_answer_audio).setEnabled(false);
            videoBottomGroup.findViewById(R.id.call_btn_answer_video).setEnabled(false);
            videoBottomGroup.findViewById(R.id.call_video_btn_reject_video).setEnabled(false);
        } else if (callSession.getType() == 0) {
            audioBottomGroup.findViewById(R.id.call_btn_answer_audio).setEnabled(false);
            audioBottomGroup.findViewById(R.id.call_btn_reject_audio).setEnabled(false);
        }
    }
    /**
     * Description: 非wifi网络下显示来电提示并隐藏水印
     */
    private void initAnimations() {
        ViewGroup incomingAlert = (ViewGroup) findViewById(R.id.call_incoming_alert);
        // Off Wi-Fi the incoming alert is shown and the watermark is hidden; onResume starts the
        // animations only on Wi-Fi.
        if (!isWifiConnected()) {
            incomingAlert.setVisibility(View.VISIBLE);
            waterMarkLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Description: 判断是否是连接wifi
     * @return true: wifi状态  false: 其他状态
     */
    private boolean isWifiConnected() {
        // A SysApi network type of 1 is what this screen counts as Wi-Fi.
        return 1 == SysApi.NetUtils.getNetworkType(getApplication());
    }
    /**
     * Description: 注册广播接收器
     */
    private void registerStatusReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext())
        .registerReceiver(statusReceiver, new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
    }
    /**
     * Description: 在后台运行的时候，此方法可用于显示通知，以便接收到来电时用户能够实时感知。
     */
    private void showIncomingNotification() {
        String notifyTitle;
        if (callSession.getType() == 1)
            notifyTitle = getString(R.string.incoming_video_call_notify);
        else 
            notifyTitle = getString(R.string.incoming_voice_call_notify);
        
        // Falls back to the phone number when the contact name is null or empty.
        String dest = TextUtils.isEmpty(contactName) ? phoneNumber : contactName;
        String notifyContent = notifyTitle + ": " + dest;
        // Tapping the notification brings back this incoming-call screen.
        Intent intent = new Intent(this, ACT_CallIncoming.class);
        
        PhoneUtil.showNotification(getApplicationContext(), 
                intent, R.drawable.call_talking_notify_icon, notifyTitle, notifyContent);
    }
    /**
     * Description: 来电状态变为为IDEL时，说明该来电未被application接受，显示未接来电通知。
     */
    private void showMissedCallNotification() {
        String notifyTitle;
        if (callSession.getType() == 1)
            notifyTitle = getString(R.string.missed_video_call_notify);
        else 
            notifyTitle = getString(R.string.missed_voice_call_notify);
        
        String dest = TextUtils.isEmpty(contactName) ? phoneNumber : contactName;
        String notifyContent = notifyTitle + ": " + dest;
        // The missed-call notification opens the main screen, passing 1003 as the navigation
        // button to select.
        Intent intent = new Intent(this, ACT_Main.class);
        intent.putExtra("select_navigation_button", 1003);
        
        PhoneUtil.showNotification(getApplicationContext(), 
                intent, R.drawable.call_misssed_notify_icon, notifyTitle, notifyContent);
    }
    /**
     * Description: 取消注册广播接收器
     */
    private void unregisterStatusReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(statusReceiver);
    }
    
    /**
     * Description: 从Intent中读取通话会话ID
     */
    @Override
    protected void readIntentExtras() {
        // This sets sessionId, and onCreate uses it for the lookup; the
        // default is -1 when the extra is missing.
        sessionId = getIntent().getLongExtra("session_id", -1);

    }
    
    @Override
    protected void onCallBound() {
        // Both bottom groups are looked up, but only the one matching the call type is made
        // visible.
        videoBottomGroup = (ViewGroup) findViewById(R.id.call_inconming_bottom_video);
        audioBottomGroup = (ViewGroup) findViewById(R.id.call_inconming_bottom_audio);
        
        // Type 1 shows the video title icon and video buttons; any other type shows the audio
        // buttons and only sets the voice icon background.
        if (callSession.getType() == 1) {
            callTypeIcon.setVisibility(View.VISIBLE);
            callTypeIcon.setBackgroundResource(R.drawable.title_video_call);
            videoBottomGroup.setVisibility(View.VISIBLE);
        } else {
            audioBottomGroup.setVisibility(View.VISIBLE);
            callTypeIcon.setBackgroundResource(R.drawable.title_voice_call);
        }
    }

    @Override
    public void initCallViews() {
        // The parent's views are set up first, then the Wi-Fi-dependent alert and watermark state.
        super.initCallViews();
        initAnimations();
    }

    /**
     * Description: 接受来电
     * @param view
     */
    public void onClick_audioAnswer(View view) {
        LogApi.d("V2OIP", "ACT_CallIncoming onClick_audioAnswer");
        showContactInfo();
        // Accepting does not change the screen; the receiver opens the talking screen when status
        // 4 arrives.
        callSession.accept(0);
    }
    
    /**
     * Description: 拒绝通话
     * @param view
     */
    public void onClick_reject(View view) {
        LogApi.d("V2OIP", "ACT_CallIncoming onClick_reject");
        showContactInfo();
        // The screen is closed by the receiver's status-0 branch, not here.
        callSession.terminate();
    }
    
    /**
     * Description: 视频接听
     * @param view
     */
    public void onClick_videoAnswer(View view) {
        LogApi.d("V2OIP", "ACT_CallIncoming onClick_videoAnswer");
        showContactInfo();
        // The video level is set to 0 before accepting, so it is in place when the video call
        // starts.
        CallApi.setVideoLevel(0);
        callSession.accept(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogApi.d("V2OIP", "ACT_CallIncoming onCreate");
        // Depends on sessionId having been set from the intent during super.onCreate.
        callSession = CallApi.getCallSessionById(sessionId);
        // A missing session finishes the screen before any views are bound or the receiver is
        // registered.
        if (callSession == null) {
            LogApi.d("V2OIP", "ACT_CallIncoming onCreate callSession is null");
            finish();
        } else {
            // phoneNumber is set before initCallViews, and the notifications use it when there is
            // no contact name.
            phoneNumber = callSession.getPeer().getNumber();
            initCallViews();
            registerStatusReceiver();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogApi.d("V2OIP", "ACT_CallIncoming onDestroy");
        // Unregistering here ends status handling, so no broadcast reaches this activity after it
        // is destroyed.
        unregisterStatusReceiver();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Either volume key silences the ringing, and the event still goes to super, so the
        // default volume handling runs too.
        if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            LogApi.d("V2OIP", "ACT_CallIncoming onKeyDown: KeyEvent.KEYCODE_VOLUME_DOWN");
            callSession.stopAlerting();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        LogApi.d("V2OIP", "ACT_CallIncoming onPause");
        // The notification is posted only when the screen is left while still alive, such as when
        // another app covers it, not while it is closing.
        if(!this.isFinishing()){
            showIncomingNotification();
        }
    }
    
    @Override
    public void onResume() {
        LogApi.d("V2OIP", "ACT_CallIncoming onResume");
        // Animations run only on Wi-Fi; off Wi-Fi initAnimations shows the static incoming alert
        // instead.
        if (isWifiConnected()) {
            startAnimations();
        }
        super.onResume();
    }
    @Override
    public void onStart() {
        LogApi.d("V2OIP", "ACT_CallIncoming onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogApi.d("V2OIP", "ACT_CallIncoming onStop");
    }
}
