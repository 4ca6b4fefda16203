/*
 * Drives press-and-hold voice recording for a chat screen. A touch listener on the PTT button
 * starts recording through the Conversation on press, and stops, cancels or discards it on release
 * or cancel. While recording, a UI Handler polls the record volume every 100 ms, ticks a seconds
 * timer up to a 30-second cap, and toggles a cancel look when the finger moves over the popup's
 * recording tag. setConversation must be called before any press, since every recording step uses
 * that conversation. A finished recording's path and duration go to the ChatActionListener through
 * onFileStatusChanged.
 */
package by.pribevia.maxiphone.android.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import by.pribevia.maxiphone.android.listener.ChatActionListener;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.VoiceMessage;
import com.huawei.rcs.system.SysApi;

/**
 * Helper class to manage recording of voice messages.
 */
public class VoiceTalkController implements OnTouchListener {
    private static final String logTag = "IM_" + VoiceTalkController.class.getSimpleName();
    public LinearLayout pttBar;
    public ImageButton voiceButton;
    /**
     * Set from startRecordVoice on a successful start, and set back to null whenever the recording
     * is discarded.
     */
    public String recordFilePath;
    public int recordDuration;
    /**
     * True only between a successful start and stopRecording, so release and cancel events do
     * nothing after a failed start.
     */
    public boolean recording;
    public boolean enabled = false;

    private Button pttButton;
    private View rootView;
    private TextView cancelText;
    private ImageView cancelIcon;
    private ImageView timerIcon;
    private ImageView changeIcon;
    private TextView timeText;
    private PopupWindow talkPopup;
    private ChatActionListener callback;

    /**
     * Changed only by setCancelState on the handler thread; checkTouchArea reads it so it sends a
     * message only when the state flips.
     */
    private boolean inCancelArea;
    private long recordStartTime;
    /**
     * Set on every press and cleared only when startRecording succeeds, so stopRecording leaves
     * the conversation alone after a failed start.
     */
    private boolean notStarted;
    /**
     * Screen bounds of the popup's recording tag, computed once on the first usable move event and
     * kept after that.
     */
    private Rect recordingTagRect;
    private int normalColor;
    private Conversation conversation;

    /**
     * Message codes dispatched by uiHandler.
     */
    private final int msgRefreshVolume = 1;
    private final int msgEnterCancelArea = 2;
    private final int msgLeaveCancelArea = 3;

    /**
     * Number of volume steps drawn by changeIcon, levels 0 to 6.
     */
    private final int volumeLevels = 7;
    /**
     * These have the same values as the literal codes that startRecording returns and onPressDown
     * checks.
     */
    private final int resultNoSdCard = 1;
    private final int resultNoSpace = 2;
    private final int resultRecordFailed = 3;
    private final short maxDurationSeconds = 30;
    private final long tickIntervalMs = 1000;
    private final long minFreeSpaceBytes = 1024 * 1024;
    /**
     * The delay before the popup appears; the first timer tick comes one interval after that, at
     * 1300 ms.
     */
    private final long minPressMs = 300;
    private final String defaultDurationText = "1";

    /**
     * Construct helper class.
     *
     * @param activity   Link to Activity wrapper to set some parameters
     * @param callback   Listener receiving chat actions
     */

    public VoiceTalkController(Activity activity, ChatActionListener callback) {
        this.callback = callback;

        // Get main view component
        pttBar = (LinearLayout) activity.findViewById(R.id.bottom_bar_ptt);
        pttButton = (Button) activity.findViewById(R.id.btnPTT);
        rootView = activity.findViewById(R.id.im_layout_root);

        // Set on listener
        pttButton.setOnTouchListener(this);

        // Get layout component
        View view = activity.getLayoutInflater().inflate(R.layout.im_talk_timer, null);
        // Views inside the inflated popup layout; setCancelState and showDuration switch them
        // between the recording look and the cancel look.
        cancelText = (TextView) view.findViewById(R.id.tvTalkCancle);
        timerIcon = (ImageView) view.findViewById(R.id.ivTalkTimer);
        cancelIcon = (ImageView) view.findViewById(R.id.ivTalkTimerCancel);
        changeIcon = (ImageView) view.findViewById(R.id.ivTalkChange);
        timeText = (TextView) view.findViewById(R.id.tvTalkEndTime);

        // Instantiate popup window for recording process
        talkPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Get main controller button
        voiceButton = (ImageButton) activity.findViewById(R.id.ibChatVoice);

        // Get normal text color from resources
        normalColor = activity.getResources().getColor(R.color.color_1);
    }

    /** Handle touch events on the PTT button */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reported on every touch event, before the action is examined.
        callback.onAction(5, 0, 0, null);

        // Parse events
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onPressDown();
                break;
            case MotionEvent.ACTION_UP:
                // Release sends the recording, while a system cancel always discards it; both skip
                // stopping when no recording started.
                if (recording) {
                    stopRecording(false);
                    AndroidUtils.releaseWakeLock();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                checkTouchArea(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    stopRecording(true);
                    AndroidUtils.releaseWakeLock();
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the button still gets its own touch
        // handling.
        return false;
    }

    // Dispatches volume level refreshes and cancel-area state changes on the UI thread.
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgRefreshVolume:
                    refreshVoiceLevel();
                    break;
                case msgEnterCancelArea:
                    setCancelState(true);
                    break;
                case msgLeaveCancelArea:
                    setCancelState(false);
                    break;
                default:
                    break;
            }
        }
    };

    /** Display popup window voice message manager */
    private Runnable showPopupTask = new Runnable() {
        @Override
        public void run() {
            timeText.setText("");
            // Called 300 ms after a successful start; stopRecording removes it, so a release
            // before then never shows the popup.
            talkPopup.showAtLocation(rootView, Gravity.CENTER, 50, 50);
        }
    };

    /** Reflect recording process by timer */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Each tick adds one second and reschedules itself. Example: at 29 it becomes 30,
            // shows red and reschedules; the next tick finds 30, reports the limit, stops the
            // recorder and does not reschedule, so the loop ends.
            if (recordDuration < maxDurationSeconds) {
                recordDuration++;
                showDuration(recordDuration);

                // Schedule next tick
                uiHandler.postDelayed(timerTask, tickIntervalMs);
            } else if (recordDuration == maxDurationSeconds) {
                // Action 1 carries a string resource id, here the maximum-duration text.
                callback.onAction(1, R.string.im_ptt_duration_max, 0, null);
                conversation.stopRecordVoice();
                showDuration(recordDuration);
            } else {
                uiHandler.removeCallbacks(timerTask);
            }
        }
    };

    /** Set link to active conversation */
    public void setConversation(Conversation conv) {
        this.conversation = conv;
    }

    /** Update popup window voice level */
    private void refreshVoiceLevel() {
        // Scales volume to a 0-6 level. For example, 16384 / 32768 * 7 = 3.5 gives 3. On an HTC
        // model 9000 / 6000 * 7 = 10.5 gives 10, which is clamped to 6.
        int volume = conversation.getVoiceRecordVolume();
        int volumScala = 32768;
        if (Build.MODEL.contains("htc") || Build.MODEL.contains("HTC")) {
            volumScala = 6000;
        }
        int level = (int) (((double) volume / volumScala) * volumeLevels);
        if (level >= volumeLevels) {
            level = volumeLevels - 1;
        }
        LogApi.d(logTag, "voice changed value=" + volume + ",level=" + level);
        // A zero volume leaves the last drawn level unchanged.
        if (volume != 0) {
            changeIcon.getDrawable().setLevel(level);
        }
        // The poll reschedules itself every 100 ms, and only a negative volume ends the loop.
        if (volume >= 0) {
            uiHandler.sendEmptyMessageDelayed(msgRefreshVolume, 100);
        }
    }

    /** Display current recording duration */
    private void showDuration(long secondCount) {
        // Seconds 1-29 show in the normal color and 30 shows in red. Zero, negative or larger
        // values close the popup instead, unless the listener reports itself finished.
        if (secondCount > 0 && secondCount < maxDurationSeconds) {
            timeText.setTextColor(normalColor);
            timeText.setText(secondCount + "''");
        } else if (secondCount == maxDurationSeconds) {
            timeText.setTextColor(Color.RED);
            timeText.setText(secondCount + "''");
            LogApi.d(logTag, "secondCount = " + secondCount);
        } else if (!callback.isFinished()) {
            if (talkPopup.isShowing())
                talkPopup.dismiss();
        }
    }

    /** Check whether the touch point is over the recording tag (cancel) area */
    private void checkTouchArea(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // The tag's screen position is only usable once the popup has been laid out, so a zero
        // coordinate leaves the rect unset and the next move tries again.
        if (recordingTagRect == null) {
            int[] location = new int[2];
            View containerView = talkPopup.getContentView().findViewById(R.id.flTalkRecordingTag);
            containerView.getLocationOnScreen(location);
            if (location[0] != 0 && location[1] != 0) {
                recordingTagRect = new Rect(location[0], location[1], location[0] + containerView.getWidth(),
                        location[1] + containerView.getHeight());
            }
        }
        if (recordingTagRect != null) {
            // Sends a message only on a change of state, so repeated moves inside or outside the
            // tag do not flood the handler.
            if (x >= recordingTagRect.left && x <= recordingTagRect.right
                    && y >= recordingTagRect.top && y <= recordingTagRect.bottom) {
                if (!inCancelArea)
                    uiHandler.sendEmptyMessage(msgEnterCancelArea);
            } else {
                if (inCancelArea)
                    uiHandler.sendEmptyMessage(msgLeaveCancelArea);
            }
        }
    }

    /** Start recording voice to file */
    private int startRecording() {
        // Drops a popup still pending from an earlier press before a new start is tried.
        if (showPopupTask != null) {
            uiHandler.removeCallbacks(showPopupTask);
        }
        int result = 0;

        // Check if SD card exist
        if (SysApi.FileUtils.isExistSDCard()) {
            // Check if enough free space on SD card
            long freeSpace = SysApi.FileUtils.getAvailableSizeOfSDCard();
            if (freeSpace < minFreeSpaceBytes) {
                result = 2;
            } else {
                // A null path means recording did not start; result 3 is reported and no UI state
                // changes.
                recordFilePath = conversation.startRecordVoice();
                if (recordFilePath != null) {
                    recording = true;
                    // The popup, the first timer tick and the first volume poll are all scheduled
                    // here, so all of them begin only on a successful start.
                    uiHandler.postDelayed(showPopupTask, minPressMs);
                    uiHandler.postDelayed(timerTask, tickIntervalMs + minPressMs);

                    timerIcon.setVisibility(View.VISIBLE);
                    changeIcon.setVisibility(View.VISIBLE);
                    cancelIcon.setVisibility(View.GONE);
                    uiHandler.sendEmptyMessageDelayed(msgRefreshVolume, 100);
                    pttButton.setText(R.string.im_ptt_send);
                    pttButton.setBackgroundResource(R.drawable.im_ptt_pressed);

                    // Reset parameters
                    recordDuration = 0;
                    // Saved as a wall-clock timestamp in milliseconds.
                    recordStartTime = System.currentTimeMillis();
                    // Cleared here so that stopRecording will stop or discard this recording.
                    notStarted = false;
                    cancelText.setText(R.string.im_ptt_cancle);
                } else {
                    result = 3;
                }
            }
        } else {
            result = 1;
        }

        return result;
    }

    /** Set cancel state of voice record */
    private void setCancelState(boolean state) {
        // Shows the cancel icon and text while true, and the timer and volume icons with the
        // normal text while false.
        inCancelArea = state;
        if (state) {
            timerIcon.setVisibility(View.GONE);
            changeIcon.setVisibility(View.GONE);
            cancelIcon.setVisibility(View.VISIBLE);
            cancelText.setText(R.string.im_ptt_cancle2);
        } else {
            timerIcon.setVisibility(View.VISIBLE);
            changeIcon.setVisibility(View.VISIBLE);
            cancelIcon.setVisibility(View.GONE);
            cancelText.setText(R.string.im_ptt_cancle);
        }
    }

    /**
     * Start recording on press and report why it could not start
     */
    private void onPressDown() {
        // Action 2 is reported before any checks, so it is sent even when recording then fails to
        // start.
        callback.onAction(2, 0, 0, null);
        inCancelArea = false;
        notStarted = true;
        // Any voice message that is playing is stopped before recording begins.
        VoiceMessage.stopCurrentVoice();
        int result = startRecording();
        // Each failure code is reported as action 1 with its matching message resource.
        if (result == 1) {
            callback.onAction(1,
                    R.string.im_ptt_nosdcard, 0, null);
        } else if (result == 2) {
            callback.onAction(1,
                    R.string.im_ptt_sdcardnotenough, 0, null);
        } else if (result == 3) {
            callback.onAction(1,
                    R.string.keep_pressed_state, 0, null);
        }
    }

    /**
     * @param cancel to cancel the current voice message sending or not
     */
    public void stopRecording(boolean cancel) {
        // Cleared first, so later up or cancel events do nothing until the next successful start.
        recording = false;
        // When the listener reports itself finished, none of the popup, button or conversation
        // work below runs.
        if (!callback.isFinished()) {
            if (talkPopup.isShowing())
                talkPopup.dismiss();
            uiHandler.removeCallbacks(showPopupTask);
            uiHandler.removeCallbacks(timerTask);
            pttButton.setText(R.string.im_ptt_talk);
            pttButton.setBackgroundResource(R.drawable.im_ptt_normal);
            // Cancel, a recording under one second, or a release inside the cancel area all
            // discard the file. Only a release outside the cancel area stops and keeps it.
            if (!notStarted) {
                if (cancel) {
                    conversation.cancelRecordVoice(recordFilePath);
                    recordFilePath = null;
                    recordDuration = 0;
                } else if (recordStartTime < minPressMs || recordDuration < 1) {
                    callback.onAction(1, R.string.keep_pressed_state, 0, null);
                    conversation.cancelRecordVoice(recordFilePath);
                    recordFilePath = null;
                    recordDuration = 0;
                } else {
                    // Reset file path and duration if recording on cancelled state
                    if (inCancelArea) {
                        conversation.cancelRecordVoice(recordFilePath);
                        recordFilePath = null;
                        recordDuration = 0;
                    } else {
                        // Clamps the reported duration to the 30-second cap.
                        if (recordDuration >= maxDurationSeconds) {
                            recordDuration = maxDurationSeconds;
                        }
                        conversation.stopRecordVoice();
                        LogApi.d(logTag, "stopRecordNew() recordFilePath:" + recordFilePath + ", mRecordDuration:"
                                + recordDuration);
                        // The path and duration go to the listener only when the path is non-empty
                        // and at least one second was recorded.
                        if (recordFilePath != null && recordFilePath.length() > 0 && recordDuration > 0) {
                            callback.onFileStatusChanged(6, recordFilePath, recordDuration);
                        }
                    }
                    // Resets the timer text for the next recording on both the kept and the
                    // cancel-area paths.
                    timeText.setText(defaultDurationText);
                }
            }
        }
    }
}
