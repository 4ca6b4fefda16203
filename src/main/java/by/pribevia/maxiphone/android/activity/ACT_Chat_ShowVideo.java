/*
 * Plays one video on a SurfaceView, with a minutes:seconds countdown label and actions that depend
 * on how the screen was opened. Its source is either a VideoMessage passed as an extra by launch,
 * or path, duration and size extras supplied when coming from the recording preview. onCreate
 * reads the message and initViews fills the labels and registers the surface callback; onStart
 * creates the MediaPlayer, and each surfaceCreated call prepares it again, optionally seeking to a
 * saved position. A Timer thread counts the label down and posts ticks to uiHandler, while onPause
 * saves the position and stops the timer. In preview mode a send button returns RESULT_OK to the
 * caller and back asks whether to discard the recording.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.pribevia.maxiphone.android.adapter.BaseMessageAdapter;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.VideoMessage;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 这是 显示视频的界面。 第一个从拍照录制视频时的跳转，
 * 第二个从聊天页显示视频的跳转
 */
public class ACT_Chat_ShowVideo extends ACT_AnalysisBase
{
    private SurfaceView surfaceView;

    /**
     * Created in onStart and set to null by releasePlayer; preparePlayback resets and reloads it
     * every time the surface is created.
     */
    private MediaPlayer player;

    private Button playButton;

    private TextView timeText;

    /**
     * stopTimer sets this and timerTask to null, because a cancelled Timer or TimerTask cannot be
     * scheduled again, so startTimer must build new ones.
     */
    private Timer timer = null;

    private TimerTask timerTask = null;

    // 定时器延迟时间
    private int timerDelay = 1000;

    // 定时器周期时间
    private int timerPeriod = 1000;

    // 时间：分钟
    private int minutes;

    // 时间：秒
    private int seconds;

    /**
     * Length in seconds from the bundle extra; only set when there is no message, and reused by
     * the completion listener to restore the label.
     */
    private int duration;

    // 文件大小
    private long fileSize;

    private String filePath;

    /**
     * True at first so the first surface creation starts playing; pauseVideo and playback
     * completion clear it, so later surface creations only prepare and wait for the play button.
     */
    private boolean autoPlay = true;

    /**
     * Milliseconds taken from getCurrentPosition in pauseVideo; surfaceCreated seeks to it once
     * and then resets it to 0.
     */
    private int resumePosition;

    private PopupWindow menuPopup;

    private View menuView;

    private ImageButton menuButton;

    private RelativeLayout sendLayout;

    private DialogUtil dialogUtil;

    /**
     * Null when the screen was opened from the recording preview with plain bundle extras.
     */
    private VideoMessage message;

    private TextView sizeText;

    /**
     * Picks the data source: the message when present, otherwise the bundle extras. For example a
     * duration of 75 seconds gives minutes 1 and seconds 15, shown as "1:" plus the padded
     * seconds, and a size of 2048000 bytes shows as "2000K" through integer division.
     */
    private void initViews()
    {
        dialogUtil = new DialogUtil(ACT_Chat_ShowVideo.this);
        Bundle bundle = getIntent().getExtras();

        if (message != null)
        {
            minutes = message.getDuration() / 60;
            seconds = message.getDuration() % 60;
            filePath = message.getFileName();
            fileSize = message.getFileTotalSize();
        }
        else
        {
            // This branch needs the videoFileDuration, videoFilePath and videoFileSize extras that
            // the preview entry supplies.
            duration = bundle.getInt("videoFileDuration");
            minutes = duration / 60;
            seconds = duration % 60;
            filePath = bundle.getString("videoFilePath");
            fileSize = bundle.getLong("videoFileSize");
        }

        sizeText = (TextView) findViewById(R.id.showvideo_time_and_size);

        sizeText.setText(fileSize / 1024 + "K" + "  " + minutes + ":"
                + AndroidUtils.padTwoDigits(seconds));

        timeText = (TextView) findViewById(R.id.show_video_time);

        timeText.setText(minutes + ":" + AndroidUtils.padTwoDigits(seconds));

        menuButton = (ImageButton) findViewById(R.id.show_video_menu);

        sendLayout = (RelativeLayout) findViewById(R.id.rl_send_video);
        // A missing or false entranceFromPreview flag leaves the forward menu shown and the send
        // layout untouched.
        if (bundle.getBoolean("entranceFromPreview"))
        {

            // 隐藏转发按钮
            AndroidUtils.setVisibilityIfChanged(menuButton, View.GONE);
            menuButton.setEnabled(false);

            // 显示发送按钮
            AndroidUtils.setVisibilityIfChanged(sendLayout, View.VISIBLE);

        }

        playButton = (Button) findViewById(R.id.videoplay);
        ButtonClickListener btl = new ButtonClickListener();
        playButton.setOnClickListener(btl);

        if (player != null)
        {
            player.release();
        }
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.setOnClickListener(surfaceClickLis);
        // The surface buffer is fixed at 640x480 whatever the view size.
        surfaceView.getHolder().setFixedSize(surfaceWidth, surfaceHeight);
        // Push buffers were required on older Android versions for MediaPlayer video output; newer
        // versions ignore this setting.
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Playback is only prepared from this callback, because setDisplay needs a surface that
        // exists.
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        initMenu();
    }

    /**
     * Declared after initViews, but field initializers run at construction, so these values are
     * set before onCreate uses them.
     */
    private int surfaceHeight = 480;

    private int surfaceWidth = 640;

    /**
     * The surface is destroyed when the activity leaves the screen and created again on return, so
     * each creation rebuilds playback.
     */
    private final class SurfaceCallback implements SurfaceHolder.Callback
    {
        // 更改Surface
        @Override
        public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3)
        {

        }

        // 创建Surfaceview
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            LogApi.d("PlayerActivity", "surfaceCreated position = " + resumePosition);

            // Resume case: if pauseVideo saved, say, 12500 ms, the player is prepared and seeks
            // there; autoPlay is already false, so it stays paused until the play button is
            // pressed.
            if (resumePosition > 0 && !TextUtils.isEmpty(filePath))
            {
                try
                {
                    preparePlayback();
                    player.seekTo(resumePosition);
                    resumePosition = 0;
                }
                catch (IOException e)
                {
                    LogApi.e("PlayerActivity", e.toString());
                }
            }
            else
            {
                try
                {
                    preparePlayback();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

        }

        // 销毁Surfaceview
        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            LogApi.d("PlayerActivity", "mediaPlayer = " + player);
            try
            {
                // The player is released only while it is playing; after onPause has paused it,
                // the player is kept, and the next surfaceCreated resets and reuses it.
                if (player != null && player.isPlaying())
                {
                    releasePlayer();
                }
            }
            catch (Exception e)
            {
            }

        }

    }

    /**
     * Puts the message under the "Param_Mesage" key that onCreate reads and sets no
     * entranceFromPreview flag, so the screen opens in chat mode.
     */
    public static void launch(Context context, com.huawei.rcs.message.Message message)
    {
        Intent intent = new Intent(context, ACT_Chat_ShowVideo.class);
        intent.putExtra("Param_Mesage", message);
        context.startActivity(intent);
    }

    /**
     * Callers must ensure the player is non-null; nulling it lets onStart create a fresh one.
     */
    private void releasePlayer()
    {
        player.stop();
        player.release();
        player = null;
    }

    View.OnClickListener surfaceClickLis = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // A tap on the video only pauses; it saves no resumePosition, so the play button
            // continues from the player's paused state.
            if (player.isPlaying())
            {
                player.pause();
                stopTimer();
                playButton.setVisibility(View.VISIBLE);
            }
        }
    };

    private class ButtonClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            LogApi.d("PlayerActivity", "ButtonClickListener");
            // Play only works while external storage is mounted; errors thrown by start are logged
            // and otherwise ignored.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                try
                {
                    switch (v.getId())
                    {
                        case R.id.videoplay:
                            playButton.setVisibility(View.GONE);
                            player.start();
                            startTimer();
                            break;
                    }
                }
                catch (Exception e)
                {
                    LogApi.e("PlayerActivity", e.toString());
                }
            }
        }
    }

    /**
     * Called from onPause and before forwarding; the saved position is what surfaceCreated seeks
     * to, and clearing autoPlay stops the next preparation from starting playback by itself.
     */
    private void pauseVideo()
    {
        LogApi.d("PlayerActivity", "pauseVideo");
        if (player != null)
        {
            player.pause();
            resumePosition = player.getCurrentPosition();
        }

        LogApi.d("PlayerActivity", "surfaceDestroyed position = " + resumePosition);
        playButton.setVisibility(View.VISIBLE);
        stopTimer();
        autoPlay = false;
    }

    /**
     * Confirmed send: releases the player and returns RESULT_OK to the activity that started this
     * one.
     */
    private View.OnClickListener sendListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            dialogUtil.dismissDialog();
            releasePlayer();
            Intent intent = new Intent(ACT_Chat_ShowVideo.this, ACT_Chat_TakeVideo.class);
            setResult(RESULT_OK, intent);
            ACT_Chat_ShowVideo.this.finish();
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            dialogUtil.dismissDialog();
        }
    };

    /**
     * Discard: resets the recording flag on ACT_Chat_TakeVideo and finishes without setting a
     * result, so the caller receives RESULT_CANCELED.
     */
    private View.OnClickListener discardListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            dialogUtil.dismissDialog();
            ACT_Chat_TakeVideo.setRecordingStarted(false);
            ACT_Chat_ShowVideo.this.finish();
        }
    };

    public void onClick_Send(View v)
    {
        // The size is shown in whole kilobytes, for example 1536000 bytes becomes "1500K" in the
        // confirmation text.
        String message = String.format(getResources().getString(R.string.takevideo_sure_to_send),
                (fileSize / 1024) + "K");
        dialogUtil.showVideoSendDialog(message, cancelListener, sendListener);
    }

    public void onClick_ShowVideoMenu(View v)
    {
        // Any open popup is closed and a new focusable one is built on each press; the background
        // drawable lets it close on an outside touch or the back key.
        if (menuPopup != null && menuPopup.isShowing())
        {
            menuPopup.dismiss();
        }
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());

        menuPopup.showAsDropDown(v, 0, 0);
    }

    public void onClick_save(View v)
    {
        if (menuPopup != null && menuPopup.isShowing())
        {
            menuPopup.dismiss();
        }
        try
        {
            // Copies the file at filePath through AndroidUtils; failures are only logged.
            AndroidUtils.saveImageToSdCard(this, filePath);

        }
        catch (IOException e)
        {
            e.printStackTrace();
            LogApi.d("PlayerActivity", "onClick_save error");
        }
    }

    public void onClick_forward(View v)
    {
        if (menuPopup != null && menuPopup.isShowing())
        {
            menuPopup.dismiss();
        }
        // Pausing first saves the position and stops the countdown before the contact picker
        // covers this screen.
        pauseVideo();
        // Launch selecting single contact page
        BaseMessageAdapter.setCurrentMessage(message);
        // Chat type 2 is treated as a group conversation and opens the picker with request code
        // 902; other types use 5, the only code onActivityResult handles.
        boolean isGroupConversation = message.getChatType() == 2;
        ACT_SelectSinglePhone.start(ACT_Chat_ShowVideo.this,
                isGroupConversation ? 902 : 5);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_showvideo);
        // The message must be read before initViews, since initViews chooses its data source by
        // whether it is null.
        message = (VideoMessage) getIntent().getSerializableExtra("Param_Mesage");
        LogApi.d("PlayerActivity", "onCreate() mMessage:" + message);

        initViews();

        // An incoming message whose status is not 0 is marked as read on opening.
        if (message != null && !message.isSender() && message.getStatus() != 0)
        {
            message.read();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // 加载播放器
        if (player == null)
        {
            // Created here, before the surface callback fires, so preparePlayback has a player to
            // use.
            player = new MediaPlayer();
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stopping the timer here ends its thread, so no ticks arrive after the activity is
        // destroyed.
        stopTimer();
        if (player != null)
        {
            releasePlayer();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        pauseVideo();
    }

    // 处理UI的Handler
    private Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The handler is created on the main thread, so the Timer thread's what == 1 ticks
            // update the label on the UI thread.
            switch (msg.what)
            {
                case 1:
                    timeText.setText(minutes + ":" + AndroidUtils.padTwoDigits(seconds));
                    break;
                default:
                    break;
            }
        }
    };

    private void preparePlayback() throws IOException
    {
        // reset returns the player to the idle state so it can take a new data source after an
        // earlier preparation.
        player.reset();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDisplay(surfaceView.getHolder());// 设置视频输出
        LogApi.d("PlayerActivity", "play filename = " + filePath);
        // 装载视频文件
        player.setDataSource(filePath);
        // 准备视频文件
        player.prepare();
        // 播放视频
        if (autoPlay)
        {
            player.start();
            startTimer();
        }

        // 播放完后触发
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer arg0)
            {
                LogApi.d("PlayerActivity", "setOnCompletionListener");
                autoPlay = false;
                playButton.setVisibility(View.VISIBLE);
                stopTimer();
                // On completion the countdown is restored to the full length, so the label shows
                // the total again ready for replay.
                if (message != null)
                {
                    minutes = message.getDuration() / 60;
                    seconds = message.getDuration() % 60;
                }
                else
                {
                    minutes = duration / 60;
                    seconds = duration % 60;
                }
                timeText.setText(minutes + ":" + AndroidUtils.padTwoDigits(seconds));
            }
        });
    }

    /**
     * 开启计时
     */
    private void startTimer()
    {
        // Reuses an existing timer and task if present, otherwise creates them; stopTimer must run
        // between two starts because one task cannot be scheduled twice.
        LogApi.d("", "startTimer");
        if (timer == null)
        {
            timer = new Timer();
        }
        if (timerTask == null)
        {
            timerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    LogApi.d("", "startTimer run");

                    // Ticks count down only while the player is playing or null, and the label is
                    // refreshed before the decrement, so it lags one tick.
                    if (null == player || player.isPlaying())
                    {
                        if (uiHandler != null)
                        {
                            uiHandler.sendEmptyMessage(1);
                        }

                        // Countdown steps: 1:05 becomes 1:04, 0:05 becomes 0:04, 1:00 becomes
                        // 0:59, and 0:00 stays at 0:00.
                        if (seconds > 0 && minutes > 0)
                        {
                            seconds--;
                        }
                        else if (seconds > 0 && minutes == 0)
                        {
                            seconds--;
                        }
                        else if (seconds == 0 && minutes > 0)
                        {
                            minutes--;
                            seconds = 59;
                        }
                    }
                }
            };
        }
        if (timer != null && timerTask != null)
        {
            // The first tick comes after timerDelay (1000 ms), then one every timerPeriod (1000
            // ms).
            timer.schedule(timerTask, timerDelay, timerPeriod);
        }
    }

    private void stopTimer()
    {
        if (timer != null)
        {
            // Both are cancelled and set to null so the next startTimer builds a fresh pair.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void onClick_Back(View v)
    {
        Bundle bundle = getIntent().getExtras();
        // From the preview, back asks whether to discard the recording instead of closing at once.
        if (bundle.getBoolean("entranceFromPreview"))
        {
            dialogUtil.showVideoPreviewDialog(cancelListener, discardListener);
        }
        else
        {
            ACT_Chat_ShowVideo.this.finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        LogApi.d("PlayerActivity", "onKeyDown keyCode = " + keyCode);

        // Back is consumed here and follows the same rule as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            Bundle bundle = getIntent().getExtras();
            if (bundle.getBoolean("entranceFromPreview"))
            {
                dialogUtil.showVideoPreviewDialog(cancelListener, discardListener);
            }
            else
            {
                finish();
            }
            return true;

        }

        // Keys other than back reach the superclass.
        return super.onKeyDown(keyCode, event);
    }

    private void initMenu()
    {
        // The menu popup is built once here; onClick_ShowVideoMenu later replaces it with a
        // wrap-content popup of the same view.
        menuView = getLayoutInflater().inflate(R.layout.nav_bar_show_image_menu, null);
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setTouchable(true);
        menuPopup.setFocusable(true);
        menuView.setFocusableInTouchMode(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        LogApi.d("PlayerActivity", "onActivityResult");
        if (RESULT_OK == resultCode)
        {
            switch (requestCode)
            {
                // A contact chosen in the picker is passed as contactId; the message is forwarded
                // to that chat and this screen closes.
                case 5:
                    String number = data.getStringExtra("contactId");
                    LogApi.d("PlayerActivity", "onActivityResult number =" + number);

                    ACT_Chat.launchByForward(this, number, message);

                    ACT_Chat_ShowVideo.this.finish();
                    break;

            }
        }

    }
}
