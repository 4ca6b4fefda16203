/*
 * Records push-to-talk voice clips from the microphone into an AMR narrowband file and manages
 * audio focus around the recording. The single instance from getInstance keeps the first context
 * and holds at most one MediaRecorder. Every start, stop and error path goes through
 * stopAndRelease, which gives up focus and releases the recorder before a new one is made. Static
 * helpers check whether a clip can be played and request or abandon transient audio focus on the
 * ring stream.
 */
package com.huawei.rcs.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;

import java.io.File;
import java.io.IOException;

public class PushToTalkUtil {
    private static final String TAG = "PushToTalkUtil";
    private static final Logger logger = Logger.getLogger(TAG);
    /**
     * Created lazily by getInstance; later calls get the same object and ignore their context
     * argument.
     */
    private static PushToTalkUtil _PushToTalkUtil;

    public static void abandonAudioFocus(Context ctx) {
        if (ctx == null) {
            logger.debug("abandonAudioFocus mcontext is null!");
            return;
        }
        logger.debug("abandonAudioFocus");
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // The null listener here pairs with the null listener passed in requestAudioFocus.
        am.abandonAudioFocus(null);
    }

    public static boolean canPlayPtt(String fileName) {
        // True only when the SD card is reported present and a file exists at the path; false in
        // every other case.
        if (SysApi.FileUtils.isExistSDCard()) {
            if ((new File(fileName)).exists()) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    public static PushToTalkUtil getInstance(Context context) {
        if (_PushToTalkUtil == null) {
            _PushToTalkUtil = new PushToTalkUtil(context);
        }
        return _PushToTalkUtil;
    }

    public static void requestAudioFocus(Context ctx) {
        if (ctx == null) {
            logger.debug("requestAudioFocus ctx is null!");
            return;
        }
        logger.debug("requestAudioFocus");
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // Transient gain on the ring stream with no change listener, so the app gets no callback
        // if it loses focus.
        am.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    private MediaRecorder mediaRecorder = null;
    private Context mContext;

    private PushToTalkUtil(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * -1 means no recorder is active; otherwise this is MediaRecorder's peak amplitude since the
     * previous call.
     */
    public int getMaxAmplitude() {
        if (null == mediaRecorder) {
            return -1;
        } else {
            return mediaRecorder.getMaxAmplitude();
        }
    }

    public boolean rec4PttStart(String fileName) {
        logger.debug("start record ptt..");
        if (fileName == null) {
            logger.debug("ptt filename == null");
            return false;
        }
        // Releases any recorder still held from an earlier recording, so only one is open at a
        // time.
        stopAndRelease();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                logger.debug("onErrorListener start..");
                // On a recorder error, drops focus and frees the recorder; getMaxAmplitude then
                // returns -1.
                stopAndRelease();
            }
        });
        // MediaRecorder needs the source, then the output format, then the encoder and output
        // file, set in this order before prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(fileName);
        logger.debug("ptt preparing .. fileName = " + fileName);
        try {
            mediaRecorder.prepare();
            // Focus is requested only after prepare succeeds, so a failed prepare leaves focus
            // untouched.
            requestAudioFocus(mContext);
        } catch (IllegalStateException e) {
            logger.debug("ptt prepare error illegalstate.");
            logger.debug(e.toString());
            stopAndRelease();
            return false;
        } catch (IOException e) {
            logger.debug("ptt prepare error ioexception.");
            logger.debug(e.toString());
            stopAndRelease();
            return false;
        }
        // A start() failure gives up audio focus, releases the recorder and returns false.
        try {
            mediaRecorder.start();
        } catch (IllegalStateException e) {
            logger.debug("ptt start error ioexception.");
            logger.debug(e.toString());
            abandonAudioFocus(mContext);
            stopAndRelease();
            return false;
        }
        logger.debug("start record ptt over..");
        return true;
    }

    public void rec4PttStop() {
        stopAndRelease();
    }

    public void rec4PttStopAndDelete(String fileName) {
        stopAndRelease();
        // Stopping first releases the recorder before its output file is deleted.
        SysApi.FileUtils.deleteFile(fileName); // delete ptt file when stop sending.
    }

    /**
     * stop() throws if recording never started; release() still runs, and the field is cleared.
     */
    private void stopAndRelease() {
        if (mediaRecorder != null) {
            abandonAudioFocus(mContext);
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                logger.debug("stop or release error");
                logger.debug(e.toString());
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
