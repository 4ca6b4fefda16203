/*
 * Switches voice-message playback between the loudspeaker and the earpiece from proximity sensor
 * readings, and shows a full-screen black view while the earpiece is in use. The caller has to
 * register playStatusReceiver: a status of 1 starts the sensor, unless manual mode is on, and the
 * first other status after playback ends it and puts the loudspeaker route back.
 * phoneStateListener keeps isPhoneCalling current, and every routing step does nothing while a
 * call is off-hook. The callbacks share the flags isPlaying, userStopped and speakerMode, and
 * releaseProximity must be called to free the sensor and the phone listener.
 */
package by.pribevia.maxiphone.android.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import by.pribevia.maxiphone2.R;

import by.pribevia.maxiphone.android.listener.ChatActionListener;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.VoiceMessage;

public class EarpieceSpeakerController implements ProximitySensor.ProximityListener {

    public BroadcastReceiver playStatusReceiver;
    ChatActionListener playbackCallback;

    View blackScreenView;
    private Context activity;
    boolean isPlaying = false;
    boolean isPhoneCalling = false;
    ProximitySensor proximityMonitor;
    private AudioManager audioManager;

    TelephonyManager telephonyManager;
    private boolean userStopped = false;
    private boolean speakerMode = true;
    private boolean manualMode = false;

    public EarpieceSpeakerController(Activity activity,
                                     ChatActionListener callback) {
        this.activity = activity;
        playbackCallback = callback;
        proximityMonitor = new ProximitySensor(activity, false, this);
        blackScreenView = activity.findViewById(R.id.call_black_screen);
        audioManager = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
        telephonyManager = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);

        // phoneStateListener is a field initializer, so it has already run before the constructor
        // body and is not null here.
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
        playStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives -1, and that broadcast is ignored. Because of the
                // isPlaying guard, only the first non-1 status after playback starts resets the
                // route, and repeated stop broadcasts do nothing.
                int playStatus = intent.getIntExtra("status", -1);
                LogApi.d("HearModeUtil", "onReceive() playStatus:" + playStatus);

                if (playStatus != -1) {
                    if (playStatus == 1) {
                        isPlaying = true;
                        if (!manualMode)
                            startProximity();
                    } else if (isPlaying) {
                        isPlaying = false;
                        // routeAudio(false) here brings back MODE_NORMAL with the loudspeaker and
                        // hides the black screen. The next line then turns the speakerphone off,
                        // but only when no call is active.
                        switchToEarpiece();
                        if (!isPhoneCalling)
                            audioManager.setSpeakerphoneOn(false);
                    }
                }
            }
        };
    }

    private void startProximity() {
        // The sensor is not started during a call. Clearing userStopped lets a later change from
        // earpiece back to loudspeaker show the speaker toast.
        if (!isPhoneCalling) {
            proximityMonitor.startListening();
            userStopped = false;
        }
    }

    /**
     * Nothing changes while a call is off-hook, so the call keeps its own audio routing. Earpiece
     * uses MODE_IN_CALL with the speakerphone off, and loudspeaker uses MODE_NORMAL with it on.
     * Each branch tells the callback first, with action 3.
     */
    private void applyAudioRoute(boolean useEarpiece ) {
        if (!isPhoneCalling) {
            if (useEarpiece) {
                playbackCallback.onAction(3, 0, 0, null);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(false);
            } else {
                playbackCallback.onAction(3, 3, 0, null);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
            }
        }
    }
    private void routeAudio(boolean useEarpiece ) {

        // Once the callback reports it is finished, both the audio change and the black-screen
        // update are skipped, so no view is touched after that point.
        boolean isDestroyed = playbackCallback.isFinished();
        if(!isDestroyed ) {
            applyAudioRoute(useEarpiece);
            updateBlackScreen(useEarpiece);
        }
    }
    /**
     * Stops sensor tracking and routes to the loudspeaker with the black screen hidden.
     * userStopped is set before routing so that updateBlackScreen does not show the speaker toast
     * for this change.
     */
    public void switchToEarpiece() {
        proximityMonitor.stopListening();
        userStopped = true;
        routeAudio(false);
    }

    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            LogApi.d("HearModeUtil", "onCallStateChanged() state:" + state);

            switch (state) {
                // Only off-hook counts as a call; ringing and idle both clear the flag.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isPhoneCalling = true;
                    break;
                default:
                    isPhoneCalling = false;
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @Override
    public void onStateChanged(int proximity) {

        // Playback is paused around the route change and resumed afterwards. A reading of 0 routes
        // to the earpiece and any other reading to the loudspeaker.
        VoiceMessage.pause();
        LogApi.d("HearModeUtil", "onProximityChanged() proximity:" + proximity);
        if (proximity == 0) {
            routeAudio(true);
            speakerMode = false;
        } else {
            routeAudio(false);
            speakerMode = true;
        }

        VoiceMessage.resume();
    }


    /**
     * updates the black screen if we are in earpiece mode
     **/
    public void updateBlackScreen(boolean useEarpiece) {
        if (useEarpiece) {
            playbackCallback.onAction(4, 1, 0, null);
            blackScreenView.setVisibility(View.VISIBLE);
            speakerMode = false;
        } else {
            playbackCallback.onAction(4, 0, 0, null);
            blackScreenView.setVisibility(View.GONE);
            // The toast only appears when moving from earpiece to loudspeaker under sensor
            // control. For example, near (0) sets speakerMode false, and a later far reading shows
            // it; a switch made through switchToEarpiece does not.
            if (!userStopped && !speakerMode) {
                Toast.makeText(activity, R.string.voice_play_mode_speaker,
                        Toast.LENGTH_SHORT).show();
            }
            speakerMode = true;
        }
    }

    public void releaseProximity() {
        proximityMonitor.release();
        // LISTEN_NONE removes the call-state listener that the constructor registered.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    public void setManualMode(boolean isOn) {
        manualMode = isOn;
    }
    public void onStop() {
        LogApi.d("HearModeUtil", "onStop() mIsPlaying:" + isPlaying
                + ",mIsPhoneCalling:" + isPhoneCalling);
        // Runs the same reset as the receiver's stop branch, so playback that is still active when
        // the screen stops leaves the loudspeaker route in place and the speakerphone off.
        if (isPlaying) {
            isPlaying = false;
            switchToEarpiece();
            if (!isPhoneCalling)
                audioManager.setSpeakerphoneOn(false);
        }
    }

    public void setManualModeAndRoute(boolean isOn) {
        manualMode = isOn;
        // The new mode only changes routing now if a voice message is playing. Turning manual mode
        // on forces the loudspeaker route and stops the sensor, and turning it off restarts the
        // sensor.
        if (VoiceMessage.isCurrentPlaying()) {
            if (isOn)
                switchToEarpiece();
            else
                startProximity();
        }
    }

}
